package com.game.main;

import static com.game.main.GameServicesTest.signIn;
import static com.hx.game.ttamj.huawei.TestApp.backend;
import static com.hx.game.ttamj.huawei.TestApp.idle;
import static com.hx.game.ttamj.huawei.TestApp.requests;
import static com.hx.game.ttamj.huawei.TestApp.seed;
import static com.hx.game.ttamj.huawei.TestApp.startMain;
import static com.hx.game.ttamj.huawei.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.StandIn;
import com.xy.utils.SpUtils;

import java.util.Arrays;
import java.util.Collections;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

    /** The game buys action 1 and waits for the store's checkout (requestCode 6666). */
    private static IntentForResult checkout(BaseMain main, int action) throws Exception {
        BaseMain.iPay.action(action, null);
        // The order goes through the backend before checkout opens, so it is polled with peek,
        // which leaves it queued for the get below.
        waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        IntentForResult checkout = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(6666, checkout.requestCode);
        return checkout;
    }

    private static JSONObject order() {
        // Exactly one order must exist, so callers clear backend.orders before a second purchase
        // in the same test.
        assertEquals(1, backend.orders.size());
        return backend.orders.values().iterator().next();
    }

    /** Goods -> local order -> checkout for its product and order; cancelling reaches the game as a fail. */
    @Test
    public void cancelledPurchaseReachesGame() throws Exception {
        seed();
        BaseMain main = startMain();
        signIn(main);
        IntentForResult checkout = checkout(main, 1);
        JSONObject order = order();
        assertEquals("1", order.getString("actionId"));
        // The order carries the signed-in player's openId as userInfo.
        assertEquals(com.huawei.hms.support.hwid.StandIn.OPEN_ID, order.getString("userInfo"));
        assertEquals("gems_60", checkout.intent.getStringExtra(IapClient.EXTRA_PRODUCT_ID));
        // The store receives the local orderSn as the developer payload, tying the payment to the
        // backend order.
        assertEquals(order.getString("orderSn"), checkout.intent.getStringExtra(IapClient.EXTRA_DEVELOPER_PAYLOAD));
        shadowOf(main).receiveResult(checkout.intent, Activity.RESULT_CANCELED, checkout.intent);
        assertEquals(Collections.singletonList("window.payResult(1,false,'pay fail')"), Cocos2dxJavascriptJavaBridge.calls);
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
    }

    /** Before sign-in a purchase signs in; a failed checkout is a fail; a paid one is consumed, then callPayBack(1) closes the order. */
    @Test
    public void purchaseOutcomes() throws Exception {
        seed();
        BaseMain main = startMain();
        idle(1500);
        // The start's own sign-in is taken off the queue so that the next read sees only the
        // purchase's request.
        shadowOf(main).getNextStartedActivityForResult(); // the start's sign-in, left unanswered
        BaseMain.iPay.action(1, null);
        idle(0);
        // Before sign-in, a purchase starts the sign-in (code 1000) and asks for no goods.
        assertEquals(1000, shadowOf(main).getNextStartedActivityForResult().requestCode);
        assertEquals(0, requests("/api/goods/getGameGoodsByAId"));

        seed();
        main = startMain();
        signIn(main);
        // With this failCode the store refuses before checkout, so the game gets a fail and no
        // activity is started.
        StandIn.failCode = 60003;
        BaseMain.iPay.action(2, null);
        waitFor(() -> !Cocos2dxJavascriptJavaBridge.calls.isEmpty());
        assertEquals(Collections.singletonList("window.payResult(2,false,'pay fail')"), Cocos2dxJavascriptJavaBridge.calls);
        assertNull(shadowOf(main).getNextStartedActivityForResult());

        // Clearing the recorded calls and orders lets the paid purchase below be checked on its
        // own.
        Cocos2dxJavascriptJavaBridge.calls.clear();
        backend.orders.clear();
        StandIn.failCode = 0;
        StandIn.paid = true;
        IntentForResult checkout = checkout(main, 1);
        shadowOf(main).receiveResult(checkout.intent, Activity.RESULT_OK, checkout.intent);
        idle(0);
        // A paid result is reported as success before the order is closed.
        assertEquals(Collections.singletonList("window.payResult(1,true,'pay success')"), Cocos2dxJavascriptJavaBridge.calls);
        String orderSn = order().getString("orderSn");
        // callPayBack(1) confirms delivery to the game. It clears the stored orderSn and updates
        // the backend order.
        BaseMain.iPay.callPayBack(1);
        idle(0);
        assertEquals("商品已发放", ShadowToast.getTextOfLatestToast());
        assertEquals("", SpUtils.getStr(main, "orderSn"));
        // The backend status change is asynchronous, so the test waits until it reads 4.
        waitFor(() -> backend.orders.get(orderSn).optInt("status") == 4);
    }

    /** A paid purchase whose result never came back is offered by gameMain and delivered on "领取". */
    @Test
    public void lostOrderDeliveredFromGameMain() throws Exception {
        seed();
        BaseMain main = startMain();
        signIn(main);
        StandIn.paid = true;
        IntentForResult checkout = checkout(main, 1);
        Iap.getIapClient(main).parsePurchaseResultInfoFromIntent(checkout.intent); // the store took the money
        BaseMain.iPay.gameMain();
        idle(0);
        AlertDialog lost = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("补单提示", shadowOf(lost).getTitle().toString());
        // The negative button is "领取", which hands the item to the game through payResultByLost.
        lost.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertEquals(Arrays.asList("window.payResultByLost(1)"), Cocos2dxJavascriptJavaBridge.calls);
    }
}
