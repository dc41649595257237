/*
 * Carries one pay call: the caller's id and string values by key, such as payType and orderNum.
 */
package com.ly.child.pay;

import java.util.HashMap;
import java.util.Map;

public class PayRequest {

    private int mId;
    /**
     * A key that was never set reads as null, the same as a key that was set to null.
     */
    private Map<String, String> mValues = new HashMap<String, String>();

    /** The id is the native caller's, handed back with the result. */
    public PayRequest(int id){
        mId = id;
    }

    public int getId(){
        return mId;
    }

    public String getValue(String key){
        return mValues.get(key);
    }

    public void setValue(String key, String value){
        mValues.put(key, value);
    }

    public String getOrderNum(){
        return getValue("orderNum");
    }
}
