package com.lorsaria.memorycleaner.views;

/**
 * An app, identified by its internal name and its display name.
 */

public class App {
    private String appIntName;
    private String appName;

    /**
     * Both values are stored as given, with no null check, and no setter changes them.
     */
    public App(String argIntName, String argName) {
        appIntName = argIntName;
        appName = argName;
    }

    public String getIntName() {
        return appIntName;
    }

    public String getName() {
        return appName;
    }
}
