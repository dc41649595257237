/*
 * Base for pluggable agents: each reports an init status and initializes on an Activity.
 */
package com.ly.child;

import android.app.Activity;

public abstract class BaseAgent {

    /**
     * 2 means the agent has finished initializing.
     */
    public abstract int getInitStatus();

    public abstract void init(Activity activity);
}
