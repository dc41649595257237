/*
 * Runs work on the Android main thread through one shared Handler. init must be called on the UI
 * thread to record it; before that, runOnUiThread always posts and isUiThread returns false.
 */
package com.ly.core.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class ThreadUtil {

    static final Handler mHandler = new Handler(Looper.getMainLooper()){
        public void handleMessage(Message msg) {

        }
    };
    static Thread mUiThread = null;

    public static void init(){
        mUiThread = Thread.currentThread();
    }
    public static Handler getHandler(){
        return mHandler;
    }

    public static void runOnUiThread(Runnable action){
        if (Thread.currentThread() != mUiThread) {
            mHandler.post(action);
        } else {
            action.run();
        }
    }

    /**
     * Always enqueues, even on the UI thread, so the action runs after the current work finishes.
     */
    public static void post(Runnable action){
        mHandler.post(action);
    }

    public static boolean isUiThread(){
        return Thread.currentThread() == mUiThread;
    }
}
