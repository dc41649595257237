/*
 * Keeps each paid order in a waiting list and reports every pay as failed through
 * PayManager.onPayFinish; payOrderNum answers only for listed orders, and checkWaitHandleOrder
 * passes PayManager a copy of the list.
 */
package stubs;

import android.app.Activity;
import android.text.TextUtils;

import com.ly.child.BasePayAgent;
import com.ly.child.pay.PayOrderStatus;
import com.ly.child.pay.PayRequest;
import com.ly.child.pay.PayResponse;
import com.ly.core.pay.PayFactory;
import com.ly.core.pay.PayManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for a billing SDK (a pay plugin and the market channel's agent). It takes no money:
 * every pay answers unpaid and its order stays waiting.
 */
public class StubPayAgent extends BasePayAgent {

    private int mInitStatus;
    private List<PayOrderStatus> mWaitOrderList = new ArrayList<PayOrderStatus>();

    @Override
    public int getInitStatus() {
        return mInitStatus;
    }

    @Override
    public void init(Activity activity) {
        mInitStatus = 2;
    }

    @Override
    public String getPayType() {
        return "stub";
    }

    @Override
    public void pay(Activity activity, PayRequest payRequest) {
        PayOrderStatus orderStatus = new PayOrderStatus();
        orderStatus.orderNum = payRequest.getOrderNum();
        mWaitOrderList.add(orderStatus);
        reportUnpaid(payRequest);
    }

    @Override
    public boolean payOrderNum(Activity activity, PayRequest payRequest) {
        for (PayOrderStatus orderStatus : mWaitOrderList) {
            if (TextUtils.equals(orderStatus.orderNum, payRequest.getOrderNum())) {
                reportUnpaid(payRequest);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean checkWaitHandleOrder(Activity activity) {
        PayManager.getInstance().onCheckWaitHandleOrderFinish(this, new ArrayList<PayOrderStatus>(mWaitOrderList));
        return true;
    }

    private void reportUnpaid(PayRequest payRequest) {
        PayResponse payResponse = PayFactory.createPayResponse();
        payResponse.setResultFail();
        payResponse.setOrderNum(payRequest.getOrderNum());
        PayManager.getInstance().onPayFinish(this, payRequest, payResponse);
    }
}
