/*
 * UnionPos reports which payment SDK is on the device so the script can choose a module. It asks
 * the Util probes in a fixed order, and the first that matches sets the sdk name in a success
 * result. If none matches, or a probe throws, it returns an error result instead.
 */
package com.dorrobex.moduleTlPayPos;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.ModuleResult;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.HashMap;
import java.util.Map;

public class UnionPos extends UZModule {

    private static final String TLPOS = "TlPos";
    private static final String LEPOS = "LePos";
    private static final String LKLPOS = "KMLklPos";
    private static final String YEPOS = "KMYePos";
    private static final String FUIOU = "FuiouPos";
    private static final String HUIFU = "HfPos";
    private static final String YEEPOS = "YeePos";

    /**
     * Status codes passed to Util.apiJsonResult; 1 marks the failure returned when no SDK is
     * found.
     */
    public static final int RET_SUCCESS_CODE = 0;
    public static final int RET_ERROR_CODE = 1;


    public UnionPos(UZWebView webView) {
        super(webView);
    }

    public ModuleResult jsmethod_possdk_sync(UZModuleContext moduleContext) {
        Map<String, Object> result = new HashMap<String, Object>();
        try {
            // Order matters: a device that passes more than one probe is reported as the first
            // match in this chain.
            if (Util.is_tlpos_sdk(this.getContext())) {
                result.put("sdk", TLPOS);
                return new ModuleResult(Util.apiJsonSuccResult(result));
            } else if (Util.is_lepos_sdk(this.getContext())) {
                result.put("sdk", LEPOS);
                return new ModuleResult(Util.apiJsonSuccResult(result));
            } else if (Util.is_lklpos_sdk(this.getContext())) {
                result.put("sdk", LKLPOS);
                return new ModuleResult(Util.apiJsonSuccResult(result));
            } else if (Util.is_yepos_sdk(this.getContext())) {
                result.put("sdk", YEPOS);
                return new ModuleResult(Util.apiJsonSuccResult(result));
            } else if (Util.is_fypos_sdk(this.getContext())) {
                result.put("sdk", FUIOU);
                return new ModuleResult(Util.apiJsonSuccResult(result));
            } else if (Util.is_hfpos_sdk(this.getContext())) {
                result.put("sdk", HUIFU);
                return new ModuleResult(Util.apiJsonSuccResult(result));
            } else if (Util.is_yeepos_sdk(this.getContext())) {
                result.put("sdk", YEEPOS);
                return new ModuleResult(Util.apiJsonSuccResult(result));
            }
        } catch (Exception e) {
            // An exception from a probe stops the chain, and the call falls through to the same
            // error result as finding no SDK.
            e.printStackTrace();
        }

        return new ModuleResult(Util.apiJsonResult(RET_ERROR_CODE, "无法判断", null));
    }

}
