/*
 * Loads plugin agents named in a classpath resource into a list that subclasses read. Each
 * subclass chooses the resource name and the base type its agents must have.
 */
package com.ly.core.base;

import com.ly.child.BaseAgent;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public abstract class BaseManager {

    protected List<BaseAgent> mAgentList = new ArrayList<BaseAgent>();

    /**
     * Creates each class named in the classpath resource plugins/<getPluginsPackagePath()>, one a
     * line, that is a getPluginBaseClass(); others are skipped.
     */
    public void init() {
        InputStream in = getClass().getClassLoader().getResourceAsStream("plugins/" + getPluginsPackagePath());
        if (in == null) {
            return;
        }
        Scanner scanner = new Scanner(in, "UTF-8");
        // Scanner splits on any whitespace, so names also work when separated by spaces. The list
        // keeps the order of the file, and a name that fails to load or construct is printed and
        // skipped.
        while (scanner.hasNext()) {
            try {
                Class<?> clazz = Class.forName(scanner.next());
                if (getPluginBaseClass().isAssignableFrom(clazz)) {
                    // newInstance needs a public no-argument constructor. A second call to init
                    // appends a second set of agents.
                    mAgentList.add((BaseAgent) clazz.newInstance());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        scanner.close();
    }

    protected abstract String getPluginsPackagePath();

    protected abstract Class getPluginBaseClass();
}
