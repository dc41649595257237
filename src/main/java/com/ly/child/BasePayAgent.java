/*
 * Adds payment to an agent: a type used to pick it, a pay call, replay of an order by its number,
 * and a report of the orders still waiting.
 */
package com.ly.child;

import android.app.Activity;

import com.ly.child.pay.PayRequest;

public abstract class BasePayAgent extends BaseAgent {

    public abstract String getPayType();

    public abstract void pay(Activity activity, PayRequest payRequest);

    /**
     * False when the agent does not hold the order.
     */
    public abstract boolean payOrderNum(Activity activity, PayRequest payRequest);

    /**
     * True when the agent will report its waiting orders to PayManager.onCheckWaitHandleOrderFinish.
     */
    public abstract boolean checkWaitHandleOrder(Activity activity);
}
