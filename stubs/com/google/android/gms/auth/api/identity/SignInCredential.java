// Stand-in for One Tap sign-in (Google Identity Services): the account that the chooser returned.
package com.google.android.gms.auth.api.identity;

public final class SignInCredential {
    private final String id;
    private final String googleIdToken;

    SignInCredential(String id, String googleIdToken) {
        this.id = id;
        this.googleIdToken = googleIdToken;
    }

    public String getId() {
        return id;
    }

    /** Null when a saved password was chosen. */
    public String getGoogleIdToken() {
        return googleIdToken;
    }
}
