package com.uzmap.pkg.uzcore;

/**
 * Stand-in for the host engine's web view (not the engine itself): the page a module belongs to.
 * The engine hands it to every module it creates; here it only carries the activity the page runs in.
 */
public class UZWebView {

    private final UZAppActivity activity;

    public UZWebView(UZAppActivity activity) {
        this.activity = activity;
    }

    public UZAppActivity getContext() {
        return activity;
    }
}
