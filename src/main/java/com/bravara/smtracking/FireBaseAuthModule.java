/*
 * Connects Google One Tap sign-in to Firebase Authentication for the uni-app JavaScript layer.
 * initFirebaseAuth must run first, because it sets the shared mAuth, oneTapClient and
 * signInRequest that every other method uses. googleSign starts the One Tap request and launches
 * its UI under REQ_ONE_TAP. The chosen account comes back through onActivityResult, which turns
 * the Google ID token into a Firebase credential, signs in, then fetches a fresh Firebase ID
 * token. Sign-in outcomes are never returned to a caller; they are fired as the global event
 * "SIGNINBACK" with a code and msg.
 */
package com.bravara.smtracking;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.util.Log;

import com.google.android.gms.auth.api.identity.BeginSignInRequest;
import com.google.android.gms.auth.api.identity.BeginSignInResult;
import com.google.android.gms.auth.api.identity.Identity;
import com.google.android.gms.auth.api.identity.SignInClient;
import com.google.android.gms.auth.api.identity.SignInCredential;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.auth.GoogleAuthProvider;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.HashMap;
import java.util.Map;

public class FireBaseAuthModule extends UniModule {

    /**
     * Log tag for every Log.e call in this module.
     */
    private String TAG = "FireBaseAuthModule";

    /**
     * Set only by initFirebaseAuth and null before it; getUserInfo, signOut and onActivityResult
     * dereference it.
     */
    private FirebaseAuth mAuth;
    /**
     * Built by initFirebaseAuth; googleSign starts sign-in with it and onActivityResult reads the
     * returned credential with it.
     */
    private SignInClient oneTapClient;
    private BeginSignInRequest signInRequest;
    /**
     * Holds the Google ID token from the last One Tap result that carried one.
     */
    private String googleIdToken;

    /**
     * Runs off the UI thread; clientId goes to setServerClientId. The request offers both saved
     * passwords and Google ID tokens and lists every Google account on the device, not only ones
     * used before. With auto-select off the user must always pick an account. Calling this again
     * replaces the client and the request.
     */
    @UniJSMethod(uiThread = false)
    public void initFirebaseAuth(String clientId) {
        //初始化FirebaseAuth
        mAuth = FirebaseAuth.getInstance();
        Log.e(TAG, "clientId ==> " + clientId);
        // The sign-in client is bound to the uni-app instance's context, the same context
        // googleSign later casts to Activity.
        oneTapClient = Identity.getSignInClient(mUniSDKInstance.getContext());
        signInRequest = BeginSignInRequest.builder()
                .setPasswordRequestOptions(BeginSignInRequest.PasswordRequestOptions.builder()
                        .setSupported(true)
                        .build())
                .setGoogleIdTokenRequestOptions(BeginSignInRequest.GoogleIdTokenRequestOptions.builder()
                        .setSupported(true)
                        // Your server's client ID, not your Android client ID.
                        .setServerClientId(clientId)
                        .setFilterByAuthorizedAccounts(false)
                        .build())
                .setAutoSelectEnabled(false)
                .build();
    }

    /**
     * Request code shared by startIntentSenderForResult in googleSign and the switch case in
     * onActivityResult; the two must match or the result is ignored.
     */
    private static final int REQ_ONE_TAP = 2;  //请求id

    /**
     * Returns nothing. A failure to start sign-in is reported here as SIGNINBACK, and a successful
     * start continues in onActivityResult. The listeners are registered against the Activity, so
     * the Tasks API drops them when that Activity stops.
     */
    @UniJSMethod(uiThread = false)
    public void googleSign() {
        Log.e(TAG, "google sign click");
        oneTapClient.beginSignIn(signInRequest)
                .addOnSuccessListener((Activity) mUniSDKInstance.getContext(), new OnSuccessListener<BeginSignInResult>() {
                    @Override
                    public void onSuccess(BeginSignInResult result) {
                        try {
                            if (mUniSDKInstance != null) {
                                // When the context is not an Activity, the One Tap UI is not
                                // launched and no event is fired.
                                if (mUniSDKInstance.getContext() instanceof Activity) {
                                    Log.e(TAG, "启动了");
                                    ((Activity) mUniSDKInstance.getContext()).startIntentSenderForResult(result.getPendingIntent().getIntentSender(),
                                            REQ_ONE_TAP, null, 0, 0, 0);
                                }
                            }
                        } catch (IntentSender.SendIntentException e) {
                            // The pending intent could not be sent; reported with code "-1".
                            Log.e(TAG, "Couldn't start One Tap UI: " + e.getLocalizedMessage());
                            Map<String, Object> informationMap = new HashMap<>();
                            informationMap.put("code", "-1");
                            informationMap.put("msg", e.getMessage());
                            mUniSDKInstance.fireGlobalEventCallback("SIGNINBACK",informationMap);
                        }
                    }

                })
                .addOnFailureListener((Activity) mUniSDKInstance.getContext(), new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // beginSignIn itself failed, for example when no usable credential is
                        // available; reported with code "-2".
                        Log.e(TAG, "fail ==> " + e.getLocalizedMessage());
                        Map<String, Object> informationMap = new HashMap<>();
                        informationMap.put("code", "-2");
                        informationMap.put("msg", e.getMessage());
                        mUniSDKInstance.fireGlobalEventCallback("SIGNINBACK",informationMap);
                    }
                });
    }

    /**
     * Passes the current FirebaseUser object, or null when nobody is signed in, straight to the
     * callback; a null callback makes this a no-op.
     */
    @UniJSMethod(uiThread = false)
    public void getUserInfo(UniJSCallback uniJSCallback) {
        if (uniJSCallback == null){
            return;
        }
        uniJSCallback.invoke(mAuth.getCurrentUser());
    }

    @UniJSMethod(uiThread = false)
    public void signOut(){
        mAuth.signOut();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG,"onActivityResult "+requestCode+" resultCode ==> "+resultCode+" data ==> "+data);
        switch (requestCode) {
            case REQ_ONE_TAP:
                try {
                    // Throws ApiException when the user cancels or the intent carries no
                    // credential; the catch below turns that into an event.
                    SignInCredential credential = oneTapClient.getSignInCredentialFromIntent(data);
                    String idToken = credential.getGoogleIdToken();
                    // A credential with no Google ID token, such as a saved password, skips this
                    // branch, and no SIGNINBACK event is fired for it.
                    if (idToken != null) {
                        Log.e(TAG, "onActivityResult Got ID token");
                        googleIdToken = idToken;
                        // The second argument is the access token; the Firebase credential is
                        // built from the ID token alone.
                        AuthCredential firebaseCredential = GoogleAuthProvider.getCredential(idToken, null);
                        mAuth.signInWithCredential(firebaseCredential)
                                .addOnCompleteListener((Activity) mUniSDKInstance.getContext(), new OnCompleteListener<AuthResult>() {
                                    @Override
                                    public void onComplete(Task<AuthResult> task) {
                                        if (task.isSuccessful()) {
                                            // Sign in success, send the signed-in user's information
                                            Log.e(TAG,"请求成功");
                                            FirebaseUser user = mAuth.getCurrentUser();
                                            user.getIdToken(true).addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                                                @Override
                                                public void onComplete(Task<GetTokenResult> task) {
                                                    String idToken = task.getResult().getToken();
                                                    Map<String, Object> informationMap = new HashMap<>();
                                                    Map<String, Object> userInfoMap = new HashMap<>();
                                                    userInfoMap.put("idToken", idToken);
                                                    // userId is the One Tap credential's identifier, not
                                                    // the Firebase user's uid.
                                                    userInfoMap.put("userId", credential.getId());
                                                    userInfoMap.put("email", user.getEmail());

                                                    // Success event: code "1", msg "success", and obj
                                                    // holding idToken, userId and email.
                                                    informationMap.put("code", "1");
                                                    informationMap.put("msg", "success");
                                                    informationMap.put("obj", userInfoMap);
                                                    mUniSDKInstance.fireGlobalEventCallback("SIGNINBACK",informationMap);
                                                }
                                            });
                                        } else {
                                            // If sign in fails, report the error
                                            Log.e(TAG,"请求失败");
                                            Map<String, Object> informationMap = new HashMap<>();
                                            informationMap.put("code", "-3");
                                            // Here msg is the Exception object itself rather than
                                            // its message string.
                                            informationMap.put("msg", task.getException());
                                            mUniSDKInstance.fireGlobalEventCallback("SIGNINBACK",informationMap);
                                        }
                                    }
                                });

                    }
                } catch (ApiException e) {
                    // Cancellation is only logged differently; it still falls through and fires
                    // the event below with its status code.
                    if (e.getStatusCode() == CommonStatusCodes.CANCELED){
                        Log.e(TAG, "取消登录了");
                    }
                    Log.e(TAG,"getStatusCode ==> "+e.getStatusCode()+ " msg ==> "+e);
                    Map<String, Object> informationMap = new HashMap<>();
                    // Unlike the other paths, which send string codes such as "-1", this one sends
                    // the integer status code.
                    informationMap.put("code", e.getStatusCode());
                    informationMap.put("msg", e.getMessage());
                    mUniSDKInstance.fireGlobalEventCallback("SIGNINBACK",informationMap);
                }
                break;
        }
    }
}
