/*
 * Lazily creates one manager that loads pay agents listed under plugins/market and gives out the
 * first of them.
 */
package com.ly.core.market;

import com.ly.child.BasePayAgent;
import com.ly.core.base.BaseManager;

public class MarketManager extends BaseManager {

    private static MarketManager mInstance = null;

    public static MarketManager getInstance(){
        if (mInstance == null){
            // init runs only when the instance is created, so the list loads once per instance.
            mInstance = new MarketManager();
            mInstance.init();
        }
        return mInstance;
    }

    @Override
    protected String getPluginsPackagePath() {
        return "market";
    }

    @Override
    protected Class getPluginBaseClass() {
        return BasePayAgent.class;
    }

    /**
     * The market channel's first agent, or null when it lists none.
     */
    public BasePayAgent getMarketPayAgent(){
        // The cast holds because init adds only BasePayAgent subclasses.
        return mAgentList.isEmpty() ? null : (BasePayAgent) mAgentList.get(0);
    }
}
