package com.bravara.smtracking;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingStore;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Plays the uni-app runtime, which can't be had here: makes the host instance on an Activity,
 * creates both modules as the runtime does and calls each @UniJSMethod the way a page does,
 * printing every answer and event. It asserts nothing; run it with mvn -B test -Dtest=HostExample.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    /** A Google ID token as the One Tap chooser hands one back: a JWT naming the account. */
    static String googleIdToken(String email) {
        Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
        return encoder.encodeToString("{\"alg\":\"RS256\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + encoder.encodeToString(("{\"email\":\"" + email + "\"}").getBytes(StandardCharsets.UTF_8)) + ".signature";
    }

    private static UniJSCallback print(String call) {
        return data -> System.out.println(call + " -> " + JSON.toJSONString(data));
    }

    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UniSDKInstance instance = new UniSDKInstance(activity);
        instance.addEventListener("SIGNINBACK", print("event SIGNINBACK"));
        GooglePayModule pay = new GooglePayModule();
        pay.mUniSDKInstance = instance;
        FireBaseAuthModule auth = new FireBaseAuthModule();
        auth.mUniSDKInstance = instance;
        BillingStore.addProduct("coins_100", BillingClient.SkuType.INAPP, "$0.99", "$1.99", "USD");
        BillingStore.addProduct("vip_month", BillingClient.SkuType.SUBS, "$4.99", "$5.99", "EUR");

        pay.testAsyncFunc(JSONObject.parseObject("{\"from\":\"index\"}"), print("testAsyncFunc"));
        pay.init(print("init"));
        pay.getProductIdPrice(JSONArray.parseArray("[{\"productId\":\"coins_100\",\"productType\":\"inapp\"},"
                + "{\"productId\":\"gems_5\",\"productType\":\"inapp\"}]"), false, print("getProductIdPrice inapp"));
        pay.getProductIdPrice(JSONArray.parseArray("[{\"productId\":\"vip_month\",\"productType\":\"subs\"}]"),
                true, print("getProductIdPrice subs"));
        JSONObject coins = JSONObject.parseObject("{\"skuId\":\"coins_100\",\"orderCode\":\"A-1\",\"productType\":\"inapp\"}");
        pay.pay(coins, print("pay, store answers unpaid"));
        BillingStore.setNextFlowResponse(BillingClient.BillingResponseCode.OK);
        pay.pay(coins, data -> {
            print("pay, paid").invoke(data);
            pay.consume(((JSONObject) data).getString("data"), print("consume"));
        });
        BillingStore.setNextFlowResponse(BillingClient.BillingResponseCode.OK);
        pay.pay(JSONObject.parseObject("{\"skuId\":\"vip_month\",\"orderCode\":\"A-2\",\"productType\":\"subs\"}"), data -> {
            print("pay subscription, paid").invoke(data);
            pay.acknowledge(((JSONObject) data).getString("data"), print("acknowledge"));
        });

        auth.initFirebaseAuth("1234-example.apps.googleusercontent.com");
        auth.googleSign();
        // The chooser, started for the request code that googleSign gave, returns an account.
        Intent account = new Intent().putExtra("id", "ada@example.com")
                .putExtra("googleIdToken", googleIdToken("ada@example.com"));
        auth.onActivityResult(shadowOf(activity).getLastIntentSenderRequest().requestCode, Activity.RESULT_OK, account);
        auth.getUserInfo(print("getUserInfo"));
        auth.signOut();
        auth.getUserInfo(print("getUserInfo after signOut"));
    }
}
