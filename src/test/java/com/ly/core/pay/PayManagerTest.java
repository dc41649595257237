/*
 * Drives PayManager under Robolectric and checks the exact sequence of native callbacks that
 * ShadowJniPayManager records. setUp resets both singletons, so in every test the agents reload
 * and start uninitialized. Work posted to the main looper runs only at idle(), so tests call
 * idle() before they assert callbacks sent through the UI thread.
 */
package com.ly.core.pay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static stubs.PayExample.request;

import android.app.Activity;
import android.os.Looper;

import com.ly.child.BaseAgent;
import com.ly.child.BasePayAgent;
import com.ly.child.pay.PayOrderStatus;
import com.ly.child.pay.PayRequest;
import com.ly.core.base.BaseManager;
import com.ly.core.market.MarketManager;
import com.ly.core.utils.ThreadUtil;

import java.lang.reflect.Field;
import java.util.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.ShadowJniPayManager;

@RunWith(RobolectricTestRunner.class)
public class PayManagerTest {

    private final List<String> mCalls = ShadowJniPayManager.sCalls;
    private Activity mActivity;
    private PayManager mPayManager;

    @Before
    public void setUp() throws Exception {
        // Both singletons are static; without this reset a test would reuse agents that an earlier
        // test already initialized and left holding orders.
        field(PayManager.class, "mInstance").set(null, null);
        field(MarketManager.class, "mInstance").set(null, null);
        // sCalls is static and shared across all tests.
        mCalls.clear();
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        ThreadUtil.init();
        mPayManager = PayManager.getInstance();
    }

    @Test
    public void startLoadsPluginsAndMarketAgentAndACheckWithNoAgentEnds() throws Exception {
        assertNull(mPayManager.getPayAgent(""));
        ((List<?>) field(BaseManager.class, "mAgentList").get(MarketManager.getInstance())).clear();
        // isSupportPay stays true even with the market list emptied. The check below, with
        // PayManager's own list emptied too, has no agent to wait for and still finishes with an
        // empty array.
        assertTrue(mPayManager.isSupportPay());
        ((List<?>) field(BaseManager.class, "mAgentList").get(mPayManager)).clear();
        mPayManager.checkWaitHandleOrder(mActivity);
        idle();
        assertEquals(Arrays.asList("nativeOnCheckWaitHandleOrderFinish([])"), mCalls);
    }

    @Test
    public void payInitsTheAgentFirstThenRoutesByTypeOrToTheMarket() {
        pay(1, "", "M1");
        pay(2, "", "M2");
        pay(3, "Stub", "P1");
        pay(4, "sTUB", "P2");
        pay(5, "card", "C1");
        assertEquals(Arrays.asList(
                "nativeOnPayFinish(1, 1, 102, 支付失败，支付正在初始化，请稍后再试！, null, null)",
                "nativeOnPayFinish(2, 1, 0, null, M2, null)",
                "nativeOnPayFinish(3, 1, 102, 支付失败，支付正在初始化，请稍后再试！, null, null)",
                "nativeOnPayFinish(4, 1, 0, null, P2, null)",
                "nativeOnPayFinish(5, 1, 101, 支付失败，没有可用的支付方式，请稍后再试！, null, null)"), mCalls);
    }

    @Test
    public void checkSendsMarketOrdersFirstOnceThenReplaysAListedOrder() {
        // Ids 1 and 2 only start init, so P0 and M0 never wait; only P1 and M1 do.
        pay(1, "stub", "P0");
        pay(2, "", "M0");
        pay(3, "stub", "P1");
        pay(4, "", "M1");
        mCalls.clear();
        // Two checks and a late null finish give only one callback, with market order M1 listed
        // before plugin order P1.
        mPayManager.checkWaitHandleOrder(mActivity);
        mPayManager.checkWaitHandleOrder(mActivity);
        idle();
        mPayManager.onCheckWaitHandleOrderFinish(mPayManager.getPayAgent("stub"), null);
        idle();
        // The stub agent that lists P1 replays it and answers unpaid. No agent lists X9, which
        // gives 108.
        mPayManager.payOrderNum(mActivity, request(5, null, "P1"));
        mPayManager.payOrderNum(mActivity, request(6, null, "X9"));
        assertEquals(Arrays.asList(
                "nativeOnCheckWaitHandleOrderFinish([{\"orderNum\":\"M1\",\"status\":0},{\"orderNum\":\"P1\",\"status\":0}])",
                "nativeOnPayFinish(5, 1, 0, null, P1, null)",
                "nativeOnPayFinish(6, 1, 108, 补单失败，订单号有误，请稍后再试！, null, null)"), mCalls);
    }

    @Test
    public void nullListAddsNoOrdersAndARefusedReplayGivesTheOther108() throws Exception {
        RefusingAgent agent = new RefusingAgent();
        ((List<BaseAgent>) field(BaseManager.class, "mAgentList").get(mPayManager)).add(agent);
        // The first check gets null from RefusingAgent and lists nothing. The second lists R1, and
        // the agent refuses to replay it, which gives 108 with the other message.
        mPayManager.checkWaitHandleOrder(mActivity);
        idle();
        agent.mOrders = Arrays.asList(new PayOrderStatus());
        agent.mOrders.get(0).orderNum = "R1";
        mPayManager.checkWaitHandleOrder(mActivity);
        idle();
        mPayManager.payOrderNum(mActivity, request(1, null, "R1"));
        assertEquals(Arrays.asList(
                "nativeOnCheckWaitHandleOrderFinish([])",
                "nativeOnCheckWaitHandleOrderFinish([{\"orderNum\":\"R1\",\"status\":0}])",
                "nativeOnPayFinish(1, 1, 108, 补单失败，订单号不存在，请稍后再试！, null, null)"), mCalls);
    }

    @Test
    public void onPayFinishFromAnotherThreadReachesNativeOnTheUiThread() throws Exception {
        // onPayFinish is called off the UI thread, so its callback waits in the main looper until
        // idle. A fresh response has result 0.
        Thread thread = new Thread(() -> mPayManager.onPayFinish(null, request(1, null, null), PayFactory.createPayResponse()));
        thread.start();
        thread.join();
        assertTrue(mCalls.isEmpty());
        idle();
        assertEquals(Arrays.asList("nativeOnPayFinish(1, 0, 0, null, null, null)"), mCalls);
    }

    @Test
    public void threadUtilRunsInlineOnTheUiThreadAndPostAlwaysQueues() {
        List<String> ran = new ArrayList<String>();
        // On the main thread, runOnUiThread runs at once, while post queues even there until idle.
        ThreadUtil.post(() -> ran.add("posted"));
        ThreadUtil.runOnUiThread(() -> ran.add("inline"));
        assertTrue(ThreadUtil.isUiThread());
        assertEquals(Arrays.asList("inline"), ran);
        idle();
        assertEquals(Arrays.asList("inline", "posted"), ran);
    }

    private void pay(int id, String payType, String orderNum) {
        mPayManager.pay(mActivity, request(id, payType, orderNum));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Field field(Class<?> clazz, String name) throws Exception {
        Field field = clazz.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** Reports mOrders, null at first, and refuses every replay. */
    private static class RefusingAgent extends BasePayAgent {
        List<PayOrderStatus> mOrders;
        public int getInitStatus() { return 2; }
        public void init(Activity activity) {}
        public String getPayType() { return "refuse"; }
        public void pay(Activity activity, PayRequest payRequest) {}
        public boolean payOrderNum(Activity activity, PayRequest payRequest) { return false; }
        public boolean checkWaitHandleOrder(Activity activity) {
            PayManager.getInstance().onCheckWaitHandleOrderFinish(this, mOrders);
            return true;
        }
    }
}
