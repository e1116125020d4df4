/*
 * Stand-in for the host engine's call context (not the engine itself): the params that the script
 * passed, read with the JSONObject opt calls, and the callback that success/error answer through.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import com.uzmap.pkg.uzcore.UZAppActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class UZModuleContext extends JSONObject {

    /** Whoever called the module: the script's callback. */
    public interface Callback {
        void answer(JSONObject ret, JSONObject err, boolean delete);
    }

    private final UZAppActivity context;
    private final Callback callback;

    public UZModuleContext(String params, UZAppActivity context, Callback callback) throws JSONException {
        super(params == null || params.isEmpty() ? "{}" : params);
        this.context = context;
        this.callback = callback;
    }

    public UZAppActivity getContext() {
        return context;
    }

    public void success(JSONObject ret, boolean delete) {
        callback.answer(ret, null, delete);
    }

    public void error(JSONObject ret, JSONObject err, boolean delete) {
        callback.answer(ret, err == null ? new JSONObject() : err, delete);
    }
}
