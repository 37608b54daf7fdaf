/*
 * Robolectric tests of SubscriptionServiceImpl against the local HTTP server, plus a direct check
 * of its response wrapper and of the lines PurchaseQueryLogger writes. Every service call takes a
 * listener that stores its arguments in the shared got reference. Async.take runs the main looper
 * until that value appears and then clears it, so each helper makes exactly one call and takes
 * exactly one answer before the next call. userId is random for each test instance, so the
 * server's paid state starts empty for this user even though the server keeps it in static maps
 * across tests.
 */
package payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import backend.StandInServer;

import com.garbelix.sdk.GPCSDKConstant;
import com.garbelix.sdk.bean.GPCGeneralResponse;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.payment.bean.GPCPaymentClientPurchase;
import com.garbelix.sdk.payment.bean.GPCPaymentPayload;
import com.garbelix.sdk.payment.bean.GPCSubscriptionPayload;
import com.garbelix.sdk.payment.service.bean.GPCNotifySubscriptionResultState;
import com.garbelix.sdk.utils.modules.ModulesManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import payment.query.log.PurchaseQueryLogger;
import payment.subscription.SubscriptionServiceImpl;
import payment.subscription.model.ReceiptData;
import payment.subscription.model.SubscriptionDetail;
import payment.subscription.model.SubscriptionNotifyResult;
import support.Async;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    private final SubscriptionServiceImpl service = new SubscriptionServiceImpl();
    private final String userId = UUID.randomUUID().toString();
    private final AtomicReference<Object[]> got = new AtomicReference<>();

    @Before
    public void startServer() throws Exception {
        Async.startServer();
    }

    private SubscriptionDetail check(List<ReceiptData> receipts) throws InterruptedException {
        service.checkSubscription(userId, "1051", "vip", receipts, "{}", (e, detail) -> got.set(new Object[] {e, detail}));
        Object[] checked = Async.take(got);
        // A check with nothing paid still has to come back without an error; only the payload is
        // missing.
        assertFalse(((GPCException) checked[0]).isOccurred());
        return (SubscriptionDetail) checked[1];
    }

    private boolean available() throws InterruptedException {
        // Returns the boolean the listener received. The server says true only once the
        // user_id:vip pair has been marked paid.
        service.isSubscriptionAvailable(userId, "1051", "vip", (e, b, info) -> got.set(new Object[] {e, b}));
        return (Boolean) Async.take(got)[1];
    }

    private Object[] notifyPurchase(String transactionId) throws InterruptedException {
        // The server takes the product from productId in signed_data to look up payment, and it
        // remembers transactionId so it can refuse a repeat.
        service.notifySubscription(GPCSDKConstant.PaymentType.GOOGLE_PLAY, userId, "1051", "{\"productId\":\"vip\"}", "sig",
            transactionId, "{}", (e, r, info) -> got.set(new Object[] {e, r}));
        return Async.take(got);
    }

    @Test
    public void checkAvailableAndNotifyAnswerUnpaidUntilPaid() throws Exception {
        // One receipt is not JSON. The check must still succeed without an error and, with nothing
        // paid, give no payload.
        List<ReceiptData> receipts = Arrays.asList(new ReceiptData("{\"orderId\":\"1\"}"), new ReceiptData("not json"));
        assertNull(check(receipts).getSubscriptionPayload());
        assertFalse(available());
        Object[] refused = notifyPurchase("t1");
        // An unpaid notify surfaces as error 120504. The server's own 120412 is kept as its cause,
        // and the result state is FAIL.
        assertEquals(120504, ((GPCException) refused[0]).getCodeInteger());
        assertEquals("120412", ((GPCException) ((GPCException) refused[0]).getCause()).getCode());
        assertEquals(GPCNotifySubscriptionResultState.FAIL, ((SubscriptionNotifyResult) refused[1]).state);

        // Marks vip paid straight in the server's memory. The expiry and payload given here must
        // come back unchanged through check.
        StandInServer.markPaid(userId, "vip", 1900000000000L, "{\"cha_id\":\"c1\",\"server_id\":\"7\",\"lv\":\"3\"}");
        // An empty receipt list is enough once the subscription is paid, because the server
        // answers from its own record.
        GPCSubscriptionPayload payload = check(Collections.emptyList()).getSubscriptionPayload();
        assertEquals(1900000000000L, payload.getExpiredAt());
        GPCPaymentPayload paymentPayload = payload.getAssociatedPaymentPayload();
        assertEquals("c1", paymentPayload.getChaId());
        // The payload's server_id string "7" comes back as the int 7. Keys other than cha_id and
        // server_id, here lv, end up in getVaules.
        assertEquals(7, paymentPayload.getServerId());
        assertEquals(Collections.singletonMap("lv", "3"), paymentPayload.getVaules());
        assertTrue(available());

        // A new transaction on a paid subscription succeeds and returns the user id that the
        // server sent back as u_id.
        Object[] accepted = notifyPurchase("t2");
        assertFalse(((GPCException) accepted[0]).isOccurred());
        assertEquals(GPCNotifySubscriptionResultState.SUCCESS, ((SubscriptionNotifyResult) accepted[1]).state);
        assertEquals(userId, ((SubscriptionNotifyResult) accepted[1]).userId);
        // Repeating t2 makes the server answer 120413, which the service must treat as success
        // with no error. Because that reply has no data, the result carries no user id.
        Object[] repeated = notifyPurchase("t2");
        assertFalse("120413 is a success", ((GPCException) repeated[0]).isOccurred());
        assertEquals(GPCNotifySubscriptionResultState.SUCCESS, ((SubscriptionNotifyResult) repeated[1]).state);
        assertNull(((SubscriptionNotifyResult) repeated[1]).userId);
    }

    @Test
    public void transportFailureAndSuccessThatIsNoObjectAreErrorCodes() throws Exception {
        String serverUrl = ModulesManager.getServerUrl();
        // The extra path is one the server does not route, so each request gets a 400 "bad
        // request" reply; the service must report it as 121302 with cause -1. The finally restores
        // the URL because ModulesManager's setting outlives this test.
        ModulesManager.setServerUrl(serverUrl + "/unreachable");
        try {
            service.checkSubscription(userId, "1051", "vip", null, "{}", (e, detail) -> got.set(new Object[] {e, detail}));
            GPCException lost = (GPCException) Async.take(got)[0];
            assertEquals("121302", lost.getCode());
            assertEquals("-1", ((GPCException) lost.getCause()).getCode());
        } finally {
            ModulesManager.setServerUrl(serverUrl);
        }
        AtomicReference<Integer> code = new AtomicReference<>();
        // Each of the three callbacks records a different value, so the asserted code shows which
        // branch onFinished chose.
        new SubscriptionServiceImpl.RequestFinishListenerWrapper() {
            public void onSuccessData(JSONObject json) {
                code.set(0);
            }

            public void onFailureResponse(GPCGeneralResponse response) {
                code.set(response.getError().getCode());
            }

            public void onErrorCode(int errorCode) {
                code.set(errorCode);
            }
        }.onFinished(GPCException.noneException(), "{\"error\":{\"code\":0},\"data\":[1]}", null);
        assertEquals(5001, (int) code.get());
    }

    @Test
    public void purchaseQueryLogs() {
        GPCPaymentClientPurchase purchase = new GPCPaymentClientPurchase("o1", "vip", 5L, "tok");
        // The expected line puts ### between the fields, with an empty field between the purchase
        // and the extra.
        PurchaseQueryLogger.logEvent("payment.query", GPCSDKConstant.PaymentType.GOOGLE_PLAY, purchase, "ext");
        assertEquals("payment.query: [GooglePlay]###" + purchase.toAllString() + "######ext###", lastEvent());

        // Purchases are numbered from [0]. A second call with the same count logs nothing, while a
        // null list counts as a change and logs one more line.
        PurchaseQueryLogger.logPurchaseResults(GPCSDKConstant.PaymentType.GOOGLE_PLAY, Collections.singletonList(purchase));
        int logged = ShadowLog.getLogsForTag("SDKEventHelper").size();
        assertTrue(lastEvent().endsWith("[GooglePlay]###[0]" + purchase.toAllString() + "###"));
        PurchaseQueryLogger.logPurchaseResults(GPCSDKConstant.PaymentType.GOOGLE_PLAY, Collections.singletonList(purchase));
        assertEquals("same count: not logged", logged, ShadowLog.getLogsForTag("SDKEventHelper").size());
        PurchaseQueryLogger.logPurchaseResults(GPCSDKConstant.PaymentType.GOOGLE_PLAY, null);
        assertEquals(logged + 1, ShadowLog.getLogsForTag("SDKEventHelper").size());
    }

    private static String lastEvent() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SDKEventHelper");
        // The message of the newest SDKEventHelper item; if nothing was logged yet, get throws an
        // index error.
        return logs.get(logs.size() - 1).msg;
    }
}
