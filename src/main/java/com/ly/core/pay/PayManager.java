/*
 * Routes payment requests from native code to pay agents and reports results back through
 * JniPayManager. pay picks an agent by payType or falls back to the market agent, and payOrderNum
 * reuses orders gathered by the last checkWaitHandleOrder round. During a round, mIsChecking,
 * mCheckAgentsList and mCheckOrderList are shared state: each agent that accepts the check is
 * expected to answer through onCheckWaitHandleOrderFinish. The round closes once every accepted
 * agent has answered.
 */
package com.ly.core.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.ly.child.BaseAgent;
import com.ly.child.BasePayAgent;
import com.ly.child.pay.PayOrderStatus;
import com.ly.child.pay.PayRequest;
import com.ly.child.pay.PayResponse;
import com.ly.core.base.BaseManager;
import com.ly.core.market.MarketManager;
import com.ly.core.nativ.JniPayManager;
import com.ly.core.utils.ThreadUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayManager extends BaseManager{

    /**
     * Created lazily on the first getInstance call, which also runs init once.
     */
    private static PayManager mInstance = null;
    private String PAY_DEFAULT_OPERATOR_CMCC = "";
    private String PAY_DEFAULT_OPERATOR_UNICOM = "";
    private String PAY_DEFAULT_OPERATOR_TELECOM = "";
    private String PAY_DEFAULT_OPERATOR_OTHER = "";

    private String mPayTypes = "";
    private String mCurrentPayType;
    private boolean mIsChecking = false;
    /**
     * Agents that accepted the current check round and have not yet answered.
     */
    private List<BasePayAgent> mCheckAgentsList = new ArrayList<BasePayAgent>();
    /**
     * Orders reported per agent; the LinkedHashMap keeps agents in answer order, which fixes the
     * order of the combined JSON array.
     */
    private Map<BasePayAgent, List<PayOrderStatus>> mCheckOrderList = new LinkedHashMap<BasePayAgent, List<PayOrderStatus>>();

    public static PayManager getInstance(){
        if (mInstance == null){
            mInstance = new PayManager();
            mInstance.init();
        }
        return mInstance;
    }

    @Override
    public void init() {
        super.init();
    }

    @Override
    protected String getPluginsPackagePath() {
        return "pay";
    }

    @Override
    protected Class getPluginBaseClass() {
        return BasePayAgent.class;
    }

    /**
     * True when a market agent exists or at least one agent is in mAgentList.
     */
    public boolean isSupportPay(){
        BasePayAgent payAgent = MarketManager.getInstance().getMarketPayAgent();
        if (payAgent != null) {
            return true;
        }
        return mAgentList.size()>0;
    }
    
    /**
     * Matches payType case-insensitively and returns the first matching agent, or null for an
     * empty type or no match.
     */
    public BasePayAgent getPayAgent(String payType){
    	if (!TextUtils.isEmpty(payType)){
	    	Iterator<BaseAgent> iter = mAgentList.iterator();
	        while(iter.hasNext()) {
	        	BasePayAgent payAgent = (BasePayAgent)iter.next();
	        	if (payType.equalsIgnoreCase(payAgent.getPayType())){
	        		return payAgent;
	        	}
	        }
        }
        return null;
    }

    /**
     * A non-empty payType searches only mAgentList, so an unknown type fails even when a market
     * agent exists; an empty type uses the market agent.
     */
    public void pay(Activity activity, PayRequest payRequest){
        String payType = payRequest.getValue("payType");
        BasePayAgent payAgent = null;
        if (!TextUtils.isEmpty(payType)){
        	payAgent = getPayAgent(payType);
        }
        else{
	        payAgent = MarketManager.getInstance().getMarketPayAgent();
	    }
        
        if (payAgent == null){
            PayResponse payResponse = PayFactory.createPayResponse();
            payResponse.setResultFail();
            payResponse.setError_NoPay();
            onPayFinish(payAgent, payRequest, payResponse);
            return;
        }
        
        // 2 means the agent has finished initializing
        if (payAgent.getInitStatus() != 2){
            payAgent.init(activity);
            PayResponse payResponse = PayFactory.createPayResponse();
            payResponse.setResultFail();
            payResponse.setError_Initing();
            onPayFinish(payAgent, payRequest, payResponse);
            return;
        }
        payAgent.pay(activity, payRequest);
    }

    /**
     * Only orders from the most recent check round can be found, and a new round clears them
     * first; the first agent whose list holds a matching orderNum is used.
     */
    public void payOrderNum(Activity activity, PayRequest payRequest){
        BasePayAgent payAgent = null;

        for (Map.Entry<BasePayAgent, List<PayOrderStatus>> entry: mCheckOrderList.entrySet()) {
            BasePayAgent agent = entry.getKey();
            List<PayOrderStatus> order = entry.getValue();
            for (PayOrderStatus orderStatus : order) {
                if (TextUtils.equals(orderStatus.orderNum, payRequest.getOrderNum())){
                    payAgent = agent;
                    break;
                }
            }
            if (payAgent != null) {
                break;
            }
        }

        if (payAgent == null){
            PayResponse payResponse = PayFactory.createPayResponse();
            payResponse.setResultFail();
            payResponse.setErrorCode(108);
            payResponse.setErrorMsg("补单失败，订单号有误，请稍后再试！");
            onPayFinish(payAgent, payRequest, payResponse);
            return;
        }
        boolean ret = payAgent.payOrderNum(activity, payRequest);
        // A false return from the agent is reported as a failure; on success the agent is left to
        // report the result itself.
        if (!ret) {
            PayResponse payResponse = PayFactory.createPayResponse();
            payResponse.setResultFail();
            payResponse.setErrorCode(108);
            payResponse.setErrorMsg("补单失败，订单号不存在，请稍后再试！");
            onPayFinish(payAgent, payRequest, payResponse);
            return;
        }
    }

    /**
     * Returns early while a round is running, so a second call cannot reset the shared lists
     * mid-round.
     */
    public void checkWaitHandleOrder(Activity activity){
        if (mIsChecking) {
            return;
        }
        mIsChecking = true;
        mCheckAgentsList.clear();
        mCheckOrderList.clear();
        BasePayAgent payAgent = MarketManager.getInstance().getMarketPayAgent();
        if (payAgent != null){
            if (payAgent.checkWaitHandleOrder(activity)){
                mCheckAgentsList.add(payAgent);
            }
        }
        Iterator<BaseAgent> iter = mAgentList.iterator();
        while(iter.hasNext()) {
            payAgent = (BasePayAgent)iter.next();
            if (payAgent != null){
                if (payAgent.checkWaitHandleOrder(activity)){
                    mCheckAgentsList.add(payAgent);
                }
            }
        }
        // With no agent accepting the check, the round is closed at once; the null agent and null
        // list lead to an empty "[]" being sent to native code.
        if (mCheckAgentsList.isEmpty()) {
            onCheckWaitHandleOrderFinish(null, null);
        }
    }
    
    /**
     * Result fields are read inside the runnable, so they are taken when the UI thread runs it,
     * not at call time.
     */
    public void onPayFinish(final BasePayAgent agent, final PayRequest payRequest, final PayResponse payResponse){
    	ThreadUtil.runOnUiThread(() -> JniPayManager.nativeOnPayFinish(payRequest.getId(), payResponse.getResult(),
                payResponse.getErrorCode(), payResponse.getErrorMsg(),
                payResponse.getOrderNum(), payResponse.getExtraParams()));
    }

    /**
     * The mIsChecking test runs on the caller's thread, but the list changes are posted to the
     * main-thread handler, so answers are applied one at a time there.
     */
    public void onCheckWaitHandleOrderFinish(final BasePayAgent payAgent,
                                             final List<PayOrderStatus> statusList){
        if (!mIsChecking){
            return;
        }
        ThreadUtil.post(() -> {

            // Removing a null agent changes nothing, which lets the empty-round call in
            // checkWaitHandleOrder reach the final step.
            mCheckAgentsList.remove(payAgent);
            if (statusList != null) {
                mCheckOrderList.put(payAgent, statusList);
            }

            // 所有结果都返回
            if (mCheckAgentsList.isEmpty()) {
                // Example: agent A reports two orders and agent B reports null. The array then
                // holds A's two orders as {"orderNum","status"} objects.
                List<PayOrderStatus> allOrderList = new ArrayList<PayOrderStatus>();
                for (Map.Entry<BasePayAgent, List<PayOrderStatus>> entry: mCheckOrderList.entrySet()) {
                    List<PayOrderStatus> orderList = entry.getValue();
                    allOrderList.addAll(orderList);
                }

                JSONArray jsonArray = new JSONArray();
                for (PayOrderStatus payOrderStatus: allOrderList) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("orderNum", payOrderStatus.orderNum);
                        jsonObject.put("status", payOrderStatus.status);
                        jsonArray.put(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                String orderListJson = jsonArray.toString();
                JniPayManager.nativeOnCheckWaitHandleOrderFinish(orderListJson);

                // Cleared only after native code has been told, so a new round can start only
                // after this one is reported.
                mIsChecking = false;
            }
        });
    }
    
    
}
