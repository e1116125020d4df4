/* Stand-in for the host engine's answer of a {@code _sync} method: the JSON handed back to the script. */
package com.uzmap.pkg.uzcore.uzmodule;

import org.json.JSONObject;

public class ModuleResult {

    private final JSONObject result;

    public ModuleResult(JSONObject result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return String.valueOf(result);
    }
}
