/*
 * Declares the static entry points that hand pay results and waiting-order lists to native code.
 */
package com.ly.core.nativ;

/**
 * Callbacks into the game's native code; the game's own library implements them.
 */
public class JniPayManager {

    public static native void nativeOnPayFinish(int id, int result, int errorCode, String errorMsg,
                                                String orderNum, String extraParams);

    public static native void nativeOnCheckWaitHandleOrderFinish(String orderListJson);
}
