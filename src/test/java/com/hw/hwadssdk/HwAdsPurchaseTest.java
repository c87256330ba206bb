/*
 * Robolectric tests of purchase verification through HwAdsInterface. Each order is kept in the
 * "pending_purchase_orders" JSON list of the "HwSDK" preferences until gameBrain's /verify request
 * confirms it; only then is the hwpurchase Adjust event sent and the order removed. The tests
 * check when orders stay, leave, expire or are capped by reading that list, the recorded requests
 * and the recorded Adjust events.
 */
package com.hw.hwadssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** Purchase verification: pending orders, the gamebrain /verify answer, retries, expiry and the cap. */
public class HwAdsPurchaseTest extends HwAdsTestBase {

    SharedPreferences prefs() {
        return activity.getSharedPreferences("HwSDK", 0);
    }

    /**
     * Reads the stored list, "[]" when absent; wrapping the checked exception lets it run inside
     * waitFor conditions.
     */
    JSONArray pending() {
        try {
            return new JSONArray(prefs().getString("pending_purchase_orders", "[]"));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the first hwpurchase event, or null when no purchase was tracked.
     */
    AdjustEvent purchaseEvent() {
        for (AdjustEvent event : Adjust.events) {
            if ("hwpurchase".equals(event.eventToken)) {
                return event;
            }
        }
        return null;
    }

    void start() throws Exception {
        gameBrain(config());
        initSdk("100", "yes", "no");
        waitFor(HwAdsInterface::isRewardLoad);
    }

    /**
     * Builds one stored order in the shape written to preferences; only id, token, timestamp and
     * retry count vary, the price being "1.99".
     */
    static JSONObject order(String orderId, String purchaseToken, long timestamp, int retryCount) throws Exception {
        return new JSONObject().put("orderId", orderId).put("purchaseToken", purchaseToken).put("productId", "gems")
                .put("purchaseType", 0).put("number", "1.99").put("currency", "USD").put("adjustDifferentPurchaseToken", "")
                .put("timestamp", timestamp).put("retryCount", retryCount);
    }

    @Test
    public void paidPurchasesVerifiedAtOnceAreTrackedAndRemoved() throws Exception {
        start();
        gameBrain.markPaid("token-paid");
        gameBrain.markPaid("token-paid2");
        // The email set here is expected on the purchase event as the "em" partner parameter.
        HwAdsInterface.HwAnalyticsUserFBValue("a@b.c", "fb9");
        HwAdsInterface.HwAnalyticsPurchaseSecondVerify("HwPurchase", "4.99", "USD", "token-paid", "gems", 0, "GPA.1", "");
        HwAdsInterface.HwAnalyticsPurchaseSecondVerify("HwPurchase", "4.99", "USD", "token-paid2", "gems", 0, "GPA.12", "");
        // lastIndexOf greater than indexOf means at least two hwpurchase tokens: with tokens [x,
        // hwpurchase, y, hwpurchase] that is 3 > 1, while a single one gives equal indexes and the
        // wait goes on.
        waitFor(() -> pending().length() == 0 && adjustTokens().lastIndexOf("hwpurchase") > adjustTokens().indexOf("hwpurchase"));
        assertEquals("both verified orders leave the list", 0, pending().length());
        // The request carries the token, product, package, isSubscription=0 for purchaseType 0,
        // and the transaction id.
        assertTrue(gameBrain.requests.contains("/verify?gb_id=100&purchaseToken=token-paid&productId=gems&packageName="
                + activity.getPackageName() + "&isSubscription=0&transactionId=GPA.1&verifySource=sdk"));
        AdjustEvent purchase = purchaseEvent();
        // Revenue is the price times 0.65: 4.99 gives 3.2435.
        assertEquals(4.99 * 0.65, purchase.revenue, 1e-9);
        assertEquals("a@b.c", purchase.partnerParameters.get("em"));
        List<Object[]> firebaseEvents = FirebaseAnalytics.getInstance(activity).events;
        assertEquals("purchase", firebaseEvents.get(firebaseEvents.size() - 1)[0]);
    }

    @Test
    public void unpaidOrFailedVerificationKeepsTheOrder() throws Exception {
        start();
        HwAdsInterface.HwAnalyticsPurchaseSecondVerify("HwPurchase", "4.99", "USD", "token-unpaid", "gems", 0, "GPA.2", "");
        waitFor(() -> gameBrain.requests.toString().contains("transactionId=GPA.2"));
        // The first order was seen by the server but never marked paid; stopping the server makes
        // the second request fail, so both orders must stay.
        gameBrain.stop();
        HwAdsInterface.HwAnalyticsPurchaseSecondVerify("HwPurchase", "0.99", "USD", "token-offline", "coins", 0, "GPA.3", "");
        Thread.sleep(500);
        assertEquals(2, pending().length());
        assertEquals(null, purchaseEvent());
    }

    @Test
    public void pendingOrdersAreRetriedAndExpired() throws Exception {
        long now = System.currentTimeMillis();
        // One order is 8 days old, one is new with no retries, one is new with retryCount 3.
        JSONArray orders = new JSONArray().put(order("GPA.old", "token-old", now - 8 * 86400000L, 0))
                .put(order("GPA.retry", "token-retry", now, 0)).put(order("GPA.spent", "token-spent", now, 3));
        // commit writes synchronously, so the list is in place before the SDK starts.
        prefs().edit().putString("pending_purchase_orders", orders.toString()).commit();
        gameBrain(config());
        gameBrain.markPaid("token-retry");
        gameBrain.markPaid("token-spent");
        initSdk("100", "no", "no");
        waitFor(() -> pending().length() == 1 && purchaseEvent() != null);
        // Waits on after the list first drops to one, so any later change would show up.
        Thread.sleep(2500);
        assertEquals(pending().toString(), 1, pending().length());
        // The 8-day-old order is dropped, GPA.retry is verified and removed, and GPA.spent stays
        // even though its token is marked paid.
        assertEquals("GPA.spent", pending().getJSONObject(0).getString("orderId"));
        // purchaseEvent finds the retried order: 1.99 times 0.65 is 1.2935.
        assertEquals(1.99 * 0.65, purchaseEvent().revenue, 1e-9);
    }

    @Test
    public void verificationGatesAndTheListCap() throws Exception {
        start();
        // An event name other than "HwPurchase" saves nothing.
        HwAdsInterface.HwAnalyticsPurchaseSecondVerify("Purchase", "1", "USD", "token-a", "gems", 0, "GPA.10", "");
        assertEquals(0, pending().length());
        for (int i = 0; i < 25; i++) {
            // purchaseType 2 is neither a product nor a subscription: saved, never sent
            HwAdsInterface.HwAnalyticsPurchaseSecondVerify("HwPurchase", "1", "USD", "token-" + i, "gems", 2, "GPA.2" + i, "");
        }
        HwAdsInterface.HwAnalyticsPurchaseSecondVerify("HwPurchase", "1", "USD", "token-b", "gems", 0, "order-without-prefix", "");
        Thread.sleep(300);
        // After 25 type-2 orders and one whose transaction id lacks the "GPA." prefix, the list
        // holds 20, and no verify request was made.
        assertEquals(20, pending().length());
        assertFalse(gameBrain.requests.toString().contains("/verify"));
    }
}
