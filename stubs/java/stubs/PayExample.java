/*
 * Drives PayManager through five pays, a wait-order check and two payOrderNum calls on a
 * Robolectric activity, running queued main-looper tasks before the payOrderNum calls.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ly.child.pay.PayRequest;
import com.ly.core.pay.PayManager;
import com.ly.core.utils.ThreadUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: the game's part, on a Robolectric Activity. */
@RunWith(RobolectricTestRunner.class)
public class PayExample {

    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ThreadUtil.init();
        PayManager payManager = PayManager.getInstance();
        payManager.pay(activity, request(1, "", "M1"));
        payManager.pay(activity, request(2, "", "M2"));
        payManager.pay(activity, request(3, "STUB", "P1"));
        payManager.pay(activity, request(4, "Stub", "P2"));
        payManager.pay(activity, request(5, "card", "C1"));
        payManager.checkWaitHandleOrder(activity);
        shadowOf(Looper.getMainLooper()).idle();
        payManager.payOrderNum(activity, request(6, null, "P2"));
        payManager.payOrderNum(activity, request(7, null, "X9"));
    }

    public static PayRequest request(int id, String payType, String orderNum) {
        PayRequest payRequest = new PayRequest(id);
        payRequest.setValue("payType", payType);
        payRequest.setValue("orderNum", orderNum);
        return payRequest;
    }
}
