package com.uzmap.pkg.uzcore.uzmodule;

/** Stand-in for the host engine's app description: the widget id and name from config.xml. */
public class AppInfo {
    public String appId;
    public String appName;
}
