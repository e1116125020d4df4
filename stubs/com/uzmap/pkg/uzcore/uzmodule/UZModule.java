/*
 * Stand-in for the host engine's module base class (not the engine itself). The engine creates a
 * module with the page's web view and calls its {@code jsmethod_*} methods for the script.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import android.content.Intent;

import com.uzmap.pkg.uzcore.UZAppActivity;
import com.uzmap.pkg.uzcore.UZWebView;

import java.io.File;

public class UZModule {

    private final UZWebView webView;

    public UZModule(UZWebView webView) {
        this.webView = webView;
    }

    public UZAppActivity getContext() {
        return webView.getContext();
    }

    public void startActivity(Intent intent) {
        getContext().runOnUiThread(() -> getContext().startActivity(intent));
    }

    /** The result comes back through {@link #onActivityResult}. */
    public void startActivityForResult(Intent intent, int requestCode) {
        getContext().runOnUiThread(() -> getContext().startActivityForResult(this, intent, requestCode));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Called when the page that holds the module closes. */
    protected void onClean() {
    }

    /** Maps a script path such as {@code fs://data/x} to a path under the app's files folder. */
    public String makeRealPath(String path) {
        String relative = path.startsWith("fs://") ? path.substring("fs://".length()) : path;
        return new File(getContext().getFilesDir(), relative).getAbsolutePath();
    }

    /** A param of a feature in the app's config.xml. */
    public String getFeatureValue(String feature, String param) {
        return getContext().getFeatureValue(feature, param);
    }
}
