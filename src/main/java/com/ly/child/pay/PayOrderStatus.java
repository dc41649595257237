/*
 * Holds one waiting order's number and status, which starts at 0.
 */
package com.ly.child.pay;

public class PayOrderStatus {

    public String orderNum;
    public int status;
}
