/*
 * Tests FireBaseAuthModule on a Robolectric activity, with a UniSDKInstance whose SIGNINBACK
 * listener collects every event the module sends. A sign-in runs in two steps: googleSign starts
 * the account chooser, and the test then returns a made-up chooser result through
 * onActivityResult, as the host runtime would. Each test checks the "code" of the events, and some
 * also check the user they carry.
 */
package com.bravara.smtracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.firebase.auth.FirebaseUser;

import io.dcloud.feature.uniapp.UniSDKInstance;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FireBaseAuthModuleTest {
    /**
     * Events in arrival order; the tests read them by index, so an extra or missing event shifts
     * every later check.
     */
    private final List<Map<String, Object>> events = new ArrayList<>();
    private Activity activity;
    private FireBaseAuthModule module;

    @Before
    @SuppressWarnings("unchecked")
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UniSDKInstance instance = new UniSDKInstance(activity);
        // The listener is added before the module exists, so events sent during initFirebaseAuth
        // are caught too; the cast assumes each event payload is a Map.
        instance.addEventListener("SIGNINBACK", data -> events.add((Map<String, Object>) data));
        module = new FireBaseAuthModule();
        module.mUniSDKInstance = instance;
        // A non-empty client id lets googleSign start the chooser;
        // googleSignWithoutAClientIdSendsMinus2 calls this again with "" to take that away.
        module.initFirebaseAuth("server-client-id");
    }

    /** googleSign, then the chooser's result handed back as the runtime forwards it. */
    private void signInWith(Intent chooserResult) {
        module.googleSign();
        // Robolectric records the request googleSign started the chooser with, so passing back its
        // request code matches the result to that very request.
        module.onActivityResult(shadowOf(activity).getLastIntentSenderRequest().requestCode, Activity.RESULT_OK,
                chooserResult);
    }

    /**
     * The extras "id" and "googleIdToken" are the ones the SignInClient stub reads from a chooser
     * result; with no "id" it reports the chooser as closed.
     */
    private static Intent account(String id, String googleIdToken) {
        return new Intent().putExtra("id", id).putExtra("googleIdToken", googleIdToken);
    }

    @Test
    public void googleSignSendsTheChosenAccount() {
        // A JWT whose payload holds the email, so the module can read the email from it.
        String googleToken = HostExample.googleIdToken("ada@example.com");
        signInWith(account("ada-id", googleToken));
        assertEquals(1, events.size());
        assertEquals("1", events.get(0).get("code"));
        Map<?, ?> user = (Map<?, ?>) events.get(0).get("obj");
        assertEquals("ada-id", user.get("userId"));
        assertEquals("ada@example.com", user.get("email"));
        // The user's idToken is not the Google token that was handed in.
        assertNotEquals(googleToken, user.get("idToken"));
    }

    @Test
    public void getUserInfoGivesTheSignedInUserUntilSignOut() {
        signInWith(account("bo-id", HostExample.googleIdToken("bo@example.com")));
        List<Object> answers = new ArrayList<>();
        // getUserInfo answers through the callback, here with the FirebaseUser, so answers.get(0)
        // is that user.
        module.getUserInfo(answers::add);
        assertEquals("bo@example.com", ((FirebaseUser) answers.get(0)).getEmail());
        module.signOut();
        module.getUserInfo(answers::add);
        // After signOut the same call answers null.
        assertNull(answers.get(1));
    }

    @Test
    public void googleSignWithoutAClientIdSendsMinus2() {
        module.initFirebaseAuth("");
        module.googleSign();
        assertEquals("-2", events.get(0).get("code"));
        // No chooser request was recorded, so googleSign stopped before starting one.
        assertNull(shadowOf(activity).getLastIntentSenderRequest());
    }

    @Test
    public void aChooserThatCannotStartSendsMinus1() {
        // Robolectric then throws when the chooser's IntentSender is started, and the module
        // answers "-1".
        shadowOf(activity).setThrowIntentSenderException(true);
        module.googleSign();
        assertEquals("-1", events.get(0).get("code"));
    }

    @Test
    public void eachFailedSignInSendsItsCodeAndAPasswordSendsNothing() {
        // A null result makes the stub throw ApiException with CommonStatusCodes.CANCELED, which
        // is 16; this code comes as the number 16, not as a string like the others.
        signInWith(null);
        assertEquals(16, events.get(0).get("code"));
        // A token that is not a JWT gives "-3", with the exception itself as "msg".
        signInWith(account("cy-id", "not-a-jwt"));
        assertEquals("-3", events.get(1).get("code"));
        assertTrue(events.get(1).get("msg") instanceof Exception);
        // An account with an id but no Google ID token sends no event, so the count stays at the
        // two from above.
        signInWith(new Intent().putExtra("id", "cy-id"));
        assertEquals(2, events.size());
    }
}
