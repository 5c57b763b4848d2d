// Stand-in for One Tap sign-in (Google Identity Services): what a sign-in asks for.
package com.google.android.gms.auth.api.identity;

public final class BeginSignInRequest {
    GoogleIdTokenRequestOptions googleIdTokenRequestOptions;

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private final BeginSignInRequest request = new BeginSignInRequest();

        /**
         * Ignored here; in the library these options decide whether saved passwords are offered.
         */
        public Builder setPasswordRequestOptions(PasswordRequestOptions options) {
            return this;
        }

        public Builder setGoogleIdTokenRequestOptions(GoogleIdTokenRequestOptions options) {
            request.googleIdTokenRequestOptions = options;
            return this;
        }

        /**
         * Ignored here; in the library this can sign in a lone account without showing the
         * chooser.
         */
        public Builder setAutoSelectEnabled(boolean autoSelectEnabled) {
            return this;
        }

        public BeginSignInRequest build() {
            return request;
        }
    }

    public static final class PasswordRequestOptions {
        public static Builder builder() {
            return new Builder();
        }

        public static final class Builder {
            public Builder setSupported(boolean supported) {
                return this;
            }

            public PasswordRequestOptions build() {
                return new PasswordRequestOptions();
            }
        }
    }

    public static final class GoogleIdTokenRequestOptions {
        boolean supported;
        String serverClientId;

        public static Builder builder() {
            return new Builder();
        }

        public static final class Builder {
            private final GoogleIdTokenRequestOptions options = new GoogleIdTokenRequestOptions();

            public Builder setSupported(boolean supported) {
                options.supported = supported;
                return this;
            }

            public Builder setServerClientId(String serverClientId) {
                options.serverClientId = serverClientId;
                return this;
            }

            /**
             * Ignored here, so no account is left out; the library limits the chooser to accounts
             * that signed in before.
             */
            public Builder setFilterByAuthorizedAccounts(boolean filterByAuthorizedAccounts) {
                return this;
            }

            public GoogleIdTokenRequestOptions build() {
                return options;
            }
        }
    }
}
