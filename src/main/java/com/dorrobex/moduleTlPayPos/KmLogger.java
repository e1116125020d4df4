/*
 * Exposes logging to JavaScript through one static KmXlog. record writes one entry, getFolder
 * reports the log folder for a tag, and getAllLogFile lists the files found in that folder.
 */
package com.dorrobex.moduleTlPayPos;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.ModuleResult;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class KmLogger extends UZModule {
    /**
     * Static, so every module instance writes through the same KmXlog.
     */
    private static KmXlog kmXlog = new KmXlog();

    public KmLogger(UZWebView webView) {
        super(webView);
    }

    public void jsmethod_record(UZModuleContext moduleContext) {
        // The level defaults to Constants.LOG_LEVEL_INFO when the caller gives none.
        String level = moduleContext.optString("level", Constants.LOG_LEVEL_INFO);
        String url = moduleContext.optString("url", "");
        String tag = moduleContext.optString("tag", "");
        String msg = moduleContext.optString("msg", "");
        JSONObject extra = moduleContext.optJSONObject("extra");

        // An entry with a blank url or a blank msg is dropped silently, and JS receives no result
        // either way.
        if (url.trim().length() == 0) {
            return;
        }

        if (msg.trim().length() == 0) {
            return;
        }

        kmXlog.record(level, url, tag, msg, extra);
    }


    public ModuleResult jsmethod_getFolder_sync(UZModuleContext moduleContext) {
        String tag = moduleContext.optString("tag");
        String folder = kmXlog.getLogFolder(tag);

        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("path", folder);
        return new ModuleResult(Util.apiJsonSuccResult(data));
    }

    public ModuleResult jsmethod_getAllLogFile_sync(UZModuleContext moduleContext) {
        JSONObject json;
        String tag = moduleContext.optString("tag");
        String path = kmXlog.getLogFolder(tag);

        try {
            ArrayList<String> list = kmXlog.getAllLogFile(path);

            Map<String, Object> data = new HashMap<String, Object>();
            Map<String, String> logList = new LinkedHashMap<String, String>();

            // Files are keyed by their position as strings, "0", "1" and so on, and the
            // LinkedHashMap keeps that order in the JSON.
            int i = 0;
            for (String item : list) {
                logList.put(i + "", item);
                i++;
            }

            data.put("path", path);
            data.put("list", logList);
            json = Util.apiJsonSuccResult(data);
        } catch (Exception e) {
            // Any failure while listing the folder becomes an error result with the exception
            // message.
            json = Util.apiJsonResult(Constants.RET_ERROR_CODE, e.getMessage(), null);
        }
        return new ModuleResult(json);
    }
}
