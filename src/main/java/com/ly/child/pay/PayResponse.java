/*
 * Holds the outcome an agent reports for one pay request: result, error code and message, order
 * number and extra params.
 */
package com.ly.child.pay;

public class PayResponse {

    /**
     * Starts at 0, so a new response reads as paid until setResultFail is called.
     */
    private int mResult;
    private int mErrorCode;
    private String mErrorMsg;
    private String mOrderNum;
    private String mExtraParams;

    /**
     * 0 means paid, 1 failed.
     */
    public int getResult(){
        return mResult;
    }

    public void setResultFail(){
        mResult = 1;
    }

    public int getErrorCode(){
        return mErrorCode;
    }

    public void setErrorCode(int errorCode){
        mErrorCode = errorCode;
    }

    public String getErrorMsg(){
        return mErrorMsg;
    }

    public void setErrorMsg(String errorMsg){
        mErrorMsg = errorMsg;
    }

    /**
     * These set only the code and the message, so the result stays as it was; a failure also needs
     * setResultFail.
     */
    public void setError_NoPay(){
        setErrorCode(101);
        setErrorMsg("支付失败，没有可用的支付方式，请稍后再试！");
    }

    public void setError_Initing(){
        setErrorCode(102);
        setErrorMsg("支付失败，支付正在初始化，请稍后再试！");
    }

    public String getOrderNum(){
        return mOrderNum;
    }

    public void setOrderNum(String orderNum){
        mOrderNum = orderNum;
    }

    /**
     * No method in this class assigns mExtraParams, so it stays null.
     */
    public String getExtraParams(){
        return mExtraParams;
    }
}
