// Stand-in for Firebase Authentication: the signed-in user. Its ID tokens are issued
// here, unsigned, as a JWT whose payload names the user.
package com.google.firebase.auth;

import com.alibaba.fastjson.JSONObject;
import com.google.android.gms.tasks.Task;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

public final class FirebaseUser {
    private final String email;

    FirebaseUser(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        JSONObject payload = new JSONObject();
        payload.put("email", email);
        payload.put("iat", System.currentTimeMillis() / 1000);
        payload.put("jti", UUID.randomUUID().toString());
        Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
        return Task.forResult(new GetTokenResult(
                encoder.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8)) + "."
                        + encoder.encodeToString(payload.toJSONString().getBytes(StandardCharsets.UTF_8)) + "."));
    }
}
