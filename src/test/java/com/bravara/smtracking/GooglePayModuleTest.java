/*
 * Tests GooglePayModule against the BillingStore stub, which answers every billing call at once on
 * the test thread. Each module call answers a JSONObject through one shared callback into answers,
 * and last() reads the newest. BillingStore keeps its catalog, purchases and next answers in
 * static fields, so setUp resets them and adds the same two products before each test. Billing
 * calls need init first; paidToken does init, makes the next flow succeed and pays, giving the
 * purchase token that consume and acknowledge take.
 */
package com.bravara.smtracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingStore;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GooglePayModuleTest {
    /**
     * Every answer in arrival order; the callback's cast assumes each answer is a JSONObject.
     */
    private final List<JSONObject> answers = new ArrayList<>();
    private final UniJSCallback callback = data -> answers.add((JSONObject) data);
    private GooglePayModule module;

    @Before
    public void setUp() {
        // Static store state outlives a test; without this, purchases and set answers would carry
        // over.
        BillingStore.reset();
        // Arguments are id, type, price, original price and currency code: coins is in-app at
        // $0.99 in USD, vip a subscription with "$" prices in EUR.
        BillingStore.addProduct("coins", "inapp", "$0.99", "$1.99", "USD");
        BillingStore.addProduct("vip", "subs", "$4.99", "$5.99", "EUR");
        module = new GooglePayModule();
        module.mUniSDKInstance = new UniSDKInstance(Robolectric.buildActivity(Activity.class).setup().get());
    }

    /**
     * Throws IndexOutOfBoundsException if nothing has answered yet.
     */
    private JSONObject last() {
        return answers.get(answers.size() - 1);
    }

    private String pay(String skuId, String productType) {
        module.pay(JSONObject.parseObject("{\"skuId\":\"" + skuId + "\",\"orderCode\":\"A-1\",\"productType\":\""
                + productType + "\"}"), callback);
        // On success "data" holds the purchase token; otherwise a text such as "user cancel".
        return last().getString("data");
    }

    private String paidToken(String skuId, String productType) {
        module.init(callback);
        // The store answers unpaid by default and returns to that after each flow, so this has to
        // be set right before each pay.
        BillingStore.setNextFlowResponse(BillingResponseCode.OK);
        String token = pay(skuId, productType);
        assertEquals(0, (int) last().getInteger("code"));
        assertNotNull(token);
        return token;
    }

    @Test
    public void testAsyncFuncAnswersSuccess() {
        module.testAsyncFunc(new JSONObject(), callback);
        assertEquals("success", last().getString("code"));
    }

    @Test
    public void initAnswersWhetherBillingConnected() {
        module.init(callback);
        assertEquals(0, (int) last().getInteger("code"));
        // A setup code other than OK, here 3, makes init answer -1.
        BillingStore.setConnectResponse(3);
        module.init(callback);
        assertEquals(-1, (int) last().getInteger("code"));
    }

    @Test
    public void everyBillingCallBeforeInitAnswersMinus3() {
        // No init was called in this test, so each billing call answers -3.
        module.pay(JSONObject.parseObject("{\"skuId\":\"coins\",\"productType\":\"inapp\"}"), callback);
        module.consume("token", callback);
        module.acknowledge("token", callback);
        module.getProductIdPrice(new JSONArray(), false, callback);
        // One answer per call, with none added.
        assertEquals(4, answers.size());
        for (JSONObject answer : answers) {
            assertEquals(-3, (int) answer.getInteger("code"));
        }
    }

    @Test
    public void getProductIdPriceListsTheStoresProductsOfTheAskedType() {
        module.init(callback);
        // Three asks: coins is in-app and in the store, gone is not in the store, and vip is a
        // subscription.
        JSONArray asked = JSONArray.parseArray("[{\"productId\":\"coins\",\"productType\":\"inapp\"},"
                + "{\"productId\":\"gone\",\"productType\":\"inapp\"},{\"productId\":\"vip\",\"productType\":\"subs\"}]");
        // With false only the in-app ask is answered: gone is not found and vip is of the other
        // type, so the list holds coins alone.
        module.getProductIdPrice(asked, false, callback);
        JSONArray list = last().getJSONArray("list");
        assertEquals(1, list.size());
        assertEquals("coins", list.getJSONObject(0).getString("sku"));
        // The symbol is taken from the price "$0.99", and originFormatPrice is the original price
        // "$1.99".
        assertEquals("$", list.getJSONObject(0).getString("myCurrency"));
        assertEquals("$1.99", list.getJSONObject(0).getString("originFormatPrice"));

        // With true only vip comes back; its "$4.99" in EUR is shown as "€4.99", and its original
        // "$5.99" as "€5.99".
        module.getProductIdPrice(asked, true, callback);
        JSONObject vip = last().getJSONArray("list").getJSONObject(0);
        assertEquals(0, (int) last().getInteger("code"));
        assertEquals("€4.99", vip.getString("replacePrice"));
        assertEquals("€", vip.getString("myCurrency"));
        assertEquals("€5.99", vip.getString("originFormatPrice"));
    }

    @Test
    public void replaceCurrencySymbolPutsTheSymbolInPlaceOfTheDollar() {
        SubscribeUtil util = new SubscribeUtil();
        // "$" is replaced by the given symbol for a currency other than USD; a price without "$"
        // such as "4,99 €", or a null symbol, leaves the price as it is.
        assertEquals("€4.99", util.replaceCurrencySymbol("$4.99", "EUR", "€"));
        assertEquals("$4.99", util.replaceCurrencySymbol("$4.99", "USD", "$"));
        assertEquals("CHF$4.99", util.replaceCurrencySymbol("$4.99", "CHF", "CHF"));
        assertEquals("4,99 €", util.replaceCurrencySymbol("4,99 €", "EUR", "€"));
        assertEquals("$4.99", util.replaceCurrencySymbol("$4.99", "EUR", null));
    }

    @Test
    public void payAnswersWithThePurchaseTokenThatConsumeTakes() {
        String token = paidToken("coins", "inapp");
        // The token from pay is what consume takes; the first consume answers "handleConsume
        // success".
        module.consume(token, callback);
        assertEquals("handleConsume success", last().getString("data"));
        int answered = answers.size();
        // The stub answers ITEM_NOT_OWNED for a token already consumed, and the module then
        // answers nothing at all.
        module.consume(token, callback);
        assertEquals("a consumed token gets no answer", answered, answers.size());
    }

    @Test
    public void payAnswersEachOutcomeOfTheBillingFlow() {
        module.init(callback);
        // With no response set the store answers USER_CANCELED, giving "user cancel" and code 1.
        assertEquals("user cancel", pay("coins", "inapp"));
        assertEquals(1, (int) last().getInteger("code"));
        // Any other failing code, here 6, gives "pay failed" and code 2.
        BillingStore.setNextFlowResponse(6);
        assertEquals("pay failed", pay("coins", "inapp"));
        assertEquals(2, (int) last().getInteger("code"));
        // gone is not in the catalog, so no product is found and pay answers -2.
        pay("gone", "inapp");
        assertEquals(-2, (int) last().getInteger("code"));
    }

    @Test
    public void aPaidSubscriptionIsAcknowledged() {
        // The subscription's token from a paid flow is acknowledged, answering code 0.
        module.acknowledge(paidToken("vip", "subs"), callback);
        assertEquals(0, (int) last().getInteger("code"));
        assertEquals("handleAcknowledge success", last().getString("data"));
    }
}
