// Stand-in for One Tap sign-in (Google Identity Services): the entry point to its client.
package com.google.android.gms.auth.api.identity;

import android.content.Context;

public final class Identity {
    public static SignInClient getSignInClient(Context context) {
        return new SignInClient(context);
    }
}
