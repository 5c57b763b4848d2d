/*
 * Wraps one Play Billing client and is itself the client's PurchasesUpdatedListener, so purchase
 * results arrive in onPurchasesUpdated. initGooglePay builds and connects the client. payQuerySku
 * looks up one product, stores the caller's listener in paySkuListener and launches the purchase
 * flow. Purchase outcomes later reach that stored listener, and the caller then finishes a
 * purchase with handleConsume or handleAcknowledge. getProductIdPrice uses the older SkuDetails
 * queries to fetch prices and rewrites their currency symbols through replaceCurrencySymbol. Every
 * result is a JSONObject with "code" and "data" delivered to a SubscribeListener.
 */
package com.bravara.smtracking;

import android.app.Activity;
import android.util.ArrayMap;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

public class SubscribeUtil implements PurchasesUpdatedListener {

    /**
     * Activity the billing flow is launched from; set by initGooglePay.
     */
    private Activity mContext;
    private static final String TAG = "SubscribeUtil";
    private BillingClient billingClient;
    /**
     * Shared between payQuerySku and onPurchasesUpdated; each payQuerySku overwrites it, so only
     * the latest payer hears purchase results. While it is null those results are dropped.
     */
    private SubscribeListener paySkuListener = null;

    /**
     * Currency code to symbol map, refilled during each price query and kept for the life of this
     * object.
     */
    ArrayMap<String, String> currencyArrayMap = new ArrayMap<>();
    /**
     * One JSONObject reused by every getProductIdPrice call; each call overwrites its "list",
     * "code" and "data" before handing the same object to the listener.
     */
    JSONObject priceData = new JSONObject();


    /**
     * Connection results: code 0 on setup OK, -1 on any other setup response, -2 when the service
     * later disconnects. Nothing here reconnects; a new initGooglePay call builds a fresh client.
     */
    public void initGooglePay(Activity context, SubscribeListener listener) {
        mContext = context;
        billingClient = BillingClient.newBuilder(context).enablePendingPurchases().setListener(this).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    JSONObject jsonData = new JSONObject();
                    jsonData.put("code", 0);
                    jsonData.put("data", "billingService connecte success");
                    listener.resultData(jsonData);
                } else {
                    JSONObject jsonData = new JSONObject();
                    jsonData.put("code", -1);
                    jsonData.put("data", "billingService connecte failed");
                    listener.resultData(jsonData);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                JSONObject jsonData = new JSONObject();
                jsonData.put("code", -2);
                jsonData.put("data", "billingService Disconnected");
                listener.resultData(jsonData);
            }
        });

    }

    //谷歌商品支付
    public void payQuerySku(String skuId, String orderId, String productType, SubscribeListener paySkuListener) {
        Log.e(TAG, "skuId --> " + skuId + ", " + orderId + ", " + productType);
        // Stored before the query so that onPurchasesUpdated, which fires after the billing flow,
        // can report to this caller.
        this.paySkuListener = paySkuListener;
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        productList.add(QueryProductDetailsParams.Product.newBuilder()
                // 设置商品ID
                .setProductId(skuId).setProductType(productType).build());
        QueryProductDetailsParams productDetailsQueryParams = QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build();
        billingClient.queryProductDetailsAsync(productDetailsQueryParams, (billingResult, productDetailsList) -> {
            // process returned productDetailsList
            Log.e(TAG, "productDetailsList.size()--" + productDetailsList.size());
            // An empty product list, for example an unknown skuId, reports code -2 and no flow
            // starts.
            if (productDetailsList.size() > 0) {
                ProductDetails productDetails = productDetailsList.get(0);
                Log.e(TAG, productDetails.toString());
                List<BillingFlowParams.ProductDetailsParams> paramsList = new ArrayList<>();
                // In-app products have no subscription offers, so this is null for them and the
                // else branch builds params without an offer token.
                List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetailsList = productDetails.getSubscriptionOfferDetails();
                if (subscriptionOfferDetailsList != null) {
                    // 只取第一个订阅方案
                    for (ProductDetails.SubscriptionOfferDetails sub : subscriptionOfferDetailsList) {
                        paramsList.add(
                                BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails)
                                        // 设置offerToken（对于订阅商品是必需的）
                                        .setOfferToken(sub.getOfferToken())
                                        .build()
                        );
                        break;
                    }
                } else {
                    paramsList.add(
                            BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails)
                                    .build()
                    );
                }


                // Empty only when a subscription comes back with an empty offer list; that case
                // reports code -1.
                if (paramsList.size() > 0) {
                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(paramsList).setObfuscatedAccountId(orderId).build();
                    // 启动支付流程
                    billingClient.launchBillingFlow(mContext, billingFlowParams);

                } else {
                    JSONObject jsonData = new JSONObject();
                    jsonData.put("code", -1);
                    jsonData.put("data", "product size is 0");
                    paySkuListener.resultData(jsonData);
                }

            } else {
                JSONObject jsonData = new JSONObject();
                jsonData.put("code", -2);
                jsonData.put("data", "product count is 0");
                paySkuListener.resultData(jsonData);
            }
        });

    }

    //处理购买
    private void handlePurchase(Purchase purchase) {
        // Only purchased, not yet acknowledged purchases send code 0 with the purchase token;
        // pending or already acknowledged purchases send nothing.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // 未确认的购买，把purchaseToken交给回调
            if (!purchase.isAcknowledged()) {
                if (paySkuListener != null) {
                    JSONObject jsonData = new JSONObject();
                    jsonData.put("code", 0);
                    jsonData.put("data", purchase.getPurchaseToken());
                    paySkuListener.resultData(jsonData);
                }
            }
        }
    }

    // 处理订阅商品
    public void handleAcknowledge(String purchaseToken, SubscribeListener listener) {
        // Play requires subscriptions and non-consumables to be acknowledged or it refunds them;
        // the listener gets code 0 once the call completes.
        AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchaseToken).build();
        billingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult -> {
            JSONObject jsonData = new JSONObject();
            jsonData.put("code", 0);
            jsonData.put("data", "handleAcknowledge success");
            listener.resultData(jsonData);
        });
    }

    // 处理消耗型一次性型
    public void handleConsume(String purchaseToken, SubscribeListener listener) {
        // Consuming also acknowledges the purchase and lets the same product be bought again.
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();

        ConsumeResponseListener consumeResponseListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String outToken) {
                // Only an OK response reaches the listener; any other response produces no
                // callback at all.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    JSONObject jsonData = new JSONObject();
                    jsonData.put("code", 0);
                    jsonData.put("data", "handleConsume success");
                    listener.resultData(jsonData);
                }
            }
        };
        billingClient.consumeAsync(consumeParams, consumeResponseListener);
    }


    //谷歌支付结果处理
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // A successful update can carry several purchases; each goes through handlePurchase and
        // may send its own code 0.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            if (paySkuListener != null) {
                JSONObject jsonData = new JSONObject();
                jsonData.put("code", 1);
                jsonData.put("data", "user cancel");
                paySkuListener.resultData(jsonData);
            }

        } else {
            if (paySkuListener != null) {
                JSONObject jsonData = new JSONObject();
                jsonData.put("code", 2);
                jsonData.put("data", "pay failed");
                paySkuListener.resultData(jsonData);
            }

        }
    }


    // 替换价格中的货币符号
    public String replaceCurrencySymbol(String originPrice, String priceCode, String myCurrency) {
        // Changes the price only when it starts with "$" and a symbol is known. If myCurrency
        // equals priceCode it is prefixed, so "CAD" and "$4.99" give "CAD$4.99". If the price does
        // not already start with the symbol, "$" is replaced, so "HK$" and "$78.00" give
        // "HK$78.00". "$0.99" with symbol "$" stays as it is.
        String afterPrice = originPrice;
        if (originPrice.startsWith("$") && myCurrency != null) {
            if (myCurrency.equals(priceCode)) {
                afterPrice = myCurrency + originPrice;
            } else if (!originPrice.startsWith(myCurrency)) {
                afterPrice = originPrice.replace("$", myCurrency);
            }
        }
        return afterPrice;
    }

    // 获取商品价格
    public void getProductIdPrice(JSONArray options, Boolean isSubscribe, SubscribeListener listener) {
        // Products whose productType is "inapp", in any letter case, go to the in-app list; every
        // other type goes to the subscription list.
        List<String> inAppSkuInfo = new ArrayList<>();
        List<String> subsSkuInfo = new ArrayList<>();

        for (int i = 0; i < options.size(); i++) {
            JSONObject skuInfo = options.getJSONObject(i);
            if (skuInfo.getString("productType").equalsIgnoreCase("inapp")) {
                inAppSkuInfo.add(skuInfo.getString("productId"));
            } else {
                subsSkuInfo.add(skuInfo.getString("productId"));
            }
            Log.e(TAG, "inAppSkuInfo ##: " + inAppSkuInfo + subsSkuInfo);
        }
        // Both parameter sets are built, but only the one chosen by isSubscribe is queried. For
        // [inapp A, subs B] with isSubscribe false, only A is priced.
        SkuDetailsParams subsParams = SkuDetailsParams.newBuilder().setType(BillingClient.SkuType.SUBS).setSkusList(subsSkuInfo).build();
        SkuDetailsParams inAppParams = SkuDetailsParams.newBuilder().setType(BillingClient.SkuType.INAPP).setSkusList(inAppSkuInfo).build();
        Log.e(TAG, "skuSync");

        // 查询价格（订阅商品需要传入subsParams）
        billingClient.querySkuDetailsAsync(isSubscribe ? subsParams : inAppParams, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuList) {
                Log.e(TAG, "billingResult" + billingResult);
                Log.e(TAG, "skuList -> " + skuList);
                Log.e(TAG, "billingResult.getResponseCode()" + billingResult.getResponseCode());
                List<JSONObject> arrayList = new ArrayList<>();
                // Only an OK response reaches the listener; other responses produce no callback.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    for (SkuDetails skuDetails : skuList) {
                        String priceCurrencyCode = skuDetails.getPriceCurrencyCode();
                        String price = skuDetails.getPrice();
                        String originalPrice = skuDetails.getOriginalPrice();
                        // Rebuilt from every currency for each SKU; getSymbol uses the device's
                        // default locale, so the symbols found depend on that locale.
                        for (Currency currency : Currency.getAvailableCurrencies()) {
                            String currencyCode = currency.getCurrencyCode();
                            String currencySymbol = currency.getSymbol();
                            currencyArrayMap.put(currencyCode, currencySymbol);
                        }
                        String myCurrency;
                        // With no symbol for the code, the code itself is used, which makes
                        // replaceCurrencySymbol prefix it.
                        if (currencyArrayMap.get(priceCurrencyCode) == null) {
                            myCurrency = priceCurrencyCode;
                        } else {
                            myCurrency = currencyArrayMap.get(priceCurrencyCode);
                        }
                        String replacePrice = replaceCurrencySymbol(price, priceCurrencyCode, myCurrency);
                        // SkuDetails is serialized with fastjson into a JSONObject, and the three
                        // derived price fields are added to it.
                        JSONObject jsonSkuDetails = JSONObject.parseObject(JSONObject.toJSONString(skuDetails));
                        String replaceOriginPrice = replaceCurrencySymbol(originalPrice, priceCurrencyCode, myCurrency);
                        jsonSkuDetails.put("replacePrice", replacePrice);
                        jsonSkuDetails.put("myCurrency", myCurrency);
                        jsonSkuDetails.put("originFormatPrice", replaceOriginPrice);
                        arrayList.add(jsonSkuDetails);
                    }
                    // Response shape: "list" of priced products, "code" set to the billing
                    // response code, and "data" set to the debug message.
                    priceData.put("list", arrayList);
                    priceData.put("code", billingResult.getResponseCode());
                    priceData.put("data", billingResult.getDebugMessage());
                    listener.resultData(priceData);
                }
            }
        });

    }

    /**
     * Single callback through which every result of this class reaches the caller.
     */
    public interface SubscribeListener {
        void resultData(JSONObject data);
    }
}
