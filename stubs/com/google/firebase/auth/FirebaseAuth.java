// Stand-in for Firebase Authentication: signs in the user that a Google ID token names.
// It reads the token's "email" claim and checks no signature.
package com.google.firebase.auth;

import com.alibaba.fastjson.JSONObject;
import com.google.android.gms.tasks.Task;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public final class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        String[] parts = credential.idToken.split("\\.", -1);
        String email = null;
        try {
            if (parts.length == 3) {
                email = JSONObject.parseObject(new String(Base64.getUrlDecoder().decode(parts[1]),
                        StandardCharsets.UTF_8)).getString("email");
            }
        } catch (RuntimeException notJson) {
            // not a JWT: refused below
        }
        if (email == null) {
            return Task.forException(new IllegalArgumentException("The supplied auth credential is malformed"));
        }
        currentUser = new FirebaseUser(email);
        return Task.forResult(new AuthResult());
    }

    public void signOut() {
        currentUser = null;
    }
}
