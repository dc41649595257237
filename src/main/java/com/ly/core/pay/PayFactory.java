/*
 * Creates blank responses with result 0 for agents to fill in.
 */
package com.ly.core.pay;

import com.ly.child.pay.PayResponse;

public class PayFactory {

    public static PayResponse createPayResponse(){
        return new PayResponse();
    }
}
