// Stand-in for One Tap sign-in (Google Identity Services): starts the account chooser and reads
// its result. The chooser is played by the host: its result Intent carries the extras "id" and,
// for a Google account, "googleIdToken".
package com.google.android.gms.auth.api.identity;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.Task;

public final class SignInClient {
    private final Context context;

    SignInClient(Context context) {
        this.context = context;
    }

    public Task<BeginSignInResult> beginSignIn(BeginSignInRequest request) {
        BeginSignInRequest.GoogleIdTokenRequestOptions idTokenOptions = request.googleIdTokenRequestOptions;
        String serverClientId = idTokenOptions == null ? null : idTokenOptions.serverClientId;
        if (idTokenOptions != null && idTokenOptions.supported && (serverClientId == null || serverClientId.isEmpty())) {
            return Task.forException(new IllegalArgumentException("Google ID tokens need a server client id"));
        }
        Intent chooser = new Intent("com.google.android.gms.auth.api.identity.CHOOSE_ACCOUNT")
                .putExtra("serverClientId", serverClientId);
        return Task.forResult(new BeginSignInResult(
                PendingIntent.getActivity(context, 0, chooser, PendingIntent.FLAG_IMMUTABLE)));
    }

    public SignInCredential getSignInCredentialFromIntent(Intent data) throws ApiException {
        if (data == null || data.getStringExtra("id") == null) {
            throw new ApiException(CommonStatusCodes.CANCELED, "the account chooser was closed");
        }
        return new SignInCredential(data.getStringExtra("id"), data.getStringExtra("googleIdToken"));
    }
}
