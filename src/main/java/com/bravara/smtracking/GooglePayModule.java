/*
 * Bridges Google Play Billing to uni-app JavaScript by forwarding each call to one SubscribeUtil
 * held by the module. init creates that SubscribeUtil and connects it, so it must succeed before
 * the other calls. pay, consume and acknowledge answer with code -3 "do not init google pay" when
 * init never ran, and so does getProductIdPrice. Each method passes the JSONObject produced by
 * SubscribeUtil straight to the JS callback, and all run on the UI thread.
 */
package com.bravara.smtracking;

import android.app.Activity;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

public class GooglePayModule extends UniModule {
    String TAG = "GooglePayModule";
    /**
     * Created lazily by init and reused afterwards; the other methods use its null state to detect
     * that init never ran.
     */
    private SubscribeUtil subscribeUtil = null;

    /**
     * Echoes a fixed {"code":"success"} to the callback; options are only logged.
     */
    @UniJSMethod(uiThread = true)
    public void testAsyncFunc(JSONObject options, UniJSCallback callback) {
        Log.e(TAG, "testAsyncFunc--" + options);
        if (callback != null) {
            JSONObject data = new JSONObject();
            data.put("code", "success");
            callback.invoke(data);
        }
    }

    //谷歌支付模块初始化
    @UniJSMethod(uiThread = true)
    public void init(UniJSCallback callback) {
        Log.e(TAG, "google pay int");
        if (callback == null) {
            return;
        }
        // The context is cast to Activity because SubscribeUtil later launches the billing flow
        // from it.
        Activity activity = (Activity) mUniSDKInstance.getContext();
        // A second init reuses the same SubscribeUtil, but initGooglePay builds and connects a new
        // BillingClient each time.
        if (subscribeUtil == null) {
            subscribeUtil = new SubscribeUtil();
        }
        // The connection listener can report more than once: first the setup result, later -2 on
        // disconnect.
        subscribeUtil.initGooglePay(activity, data -> {
            callback.invoke(data);
        });

    }

    //谷歌支付
    @UniJSMethod(uiThread = true)
    public void pay(JSONObject options, UniJSCallback callback) {
        Log.e(TAG, "google pay");
        if (callback == null) {
            return;
        }

        // productType is handed to Play Billing unchanged, so it must be one of its product type
        // strings such as "inapp" or "subs".
        String skuId = options.getString("skuId");
        String orderCode = options.getString("orderCode");
        String productType = options.getString("productType");

        if (subscribeUtil == null) {
            JSONObject jsonData = new JSONObject();
            jsonData.put("code", -3);
            jsonData.put("data", "do not init google pay");
            callback.invoke(jsonData);
            return;
        }
        // This callback carries the purchase outcome too: 0 with a purchase token, 1 for cancel, 2
        // for failure, or -1/-2 when the product lookup finds nothing.
        subscribeUtil.payQuerySku(skuId, orderCode, productType, data -> {
            callback.invoke(data);
        });
    }

    //消费
    @UniJSMethod(uiThread = true)
    public void consume(String purchaseToken, UniJSCallback callback) {
        Log.e(TAG, "google pay consume");
        if (callback == null) {
            return;
        }
        if (subscribeUtil == null) {
            JSONObject jsonData = new JSONObject();
            jsonData.put("code", -3);
            jsonData.put("data", "do not init google pay");
            callback.invoke(jsonData);
            return;
        }
        subscribeUtil.handleConsume(purchaseToken, data -> {
            callback.invoke(data);
        });
    }

    /**
     * Acknowledging is for subscriptions and non-consumable purchases, using the token pay
     * delivered.
     */
    @UniJSMethod(uiThread = true)
    public void acknowledge(String purchaseToken, UniJSCallback callback) {
        if (callback == null) {
            return;
        }
        if (subscribeUtil == null) {
            JSONObject jsonData = new JSONObject();
            jsonData.put("code", -3);
            jsonData.put("data", "do not init google pay");
            callback.invoke(jsonData);
            return;
        }
        subscribeUtil.handleAcknowledge(purchaseToken, data -> {
            callback.invoke(data);
        });
    }

    //获取skuid的价格
    @UniJSMethod(uiThread = true)
    public void getProductIdPrice(JSONArray options, Boolean isSubscribe, UniJSCallback callback) {
        if (subscribeUtil == null) {
            if (callback != null) {
                JSONObject jsonData = new JSONObject();
                jsonData.put("code", -3);
                jsonData.put("data", "do not init google pay");
                callback.invoke(jsonData);
            }
            return;
        }
        subscribeUtil.getProductIdPrice(options, isSubscribe, (data) -> {
            callback.invoke(data);
        });

    }

}
