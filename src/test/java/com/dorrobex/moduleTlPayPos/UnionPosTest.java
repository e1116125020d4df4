/*
 * Checks which payment SDK possdk_sync names for the set of apps a Host is built with, and the
 * error it gives when none is present.
 */
package com.dorrobex.moduleTlPayPos;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Set;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class UnionPosTest {

    /**
     * Each call builds a new Host with the given apps and returns the first answer's ret object.
     */
    private static JSONObject possdk(Set<String> apps) throws Exception {
        return new Host(apps).call("UnionPos", "possdk_sync", "{}", 0).get(0).getJSONObject("ret");
    }

    @Test
    public void namesTheFirstInstalledAppInTheCodesOrder() throws Exception {
        // Set.of has no fixed order, so LePos must come from the order the module checks in, not
        // from the set.
        assertEquals("LePos", possdk(Set.of("FuiouPos", "LePos", "YeePos")).getJSONObject("result").getString("sdk"));
    }

    @Test
    public void findsThePaymentSdkByItsPackage() throws Exception {
        assertEquals("KMYePos", possdk(Set.of("KMYePos", "HfPos")).getJSONObject("result").getString("sdk"));
    }

    @Test
    public void cannotTellWithoutAnyApp() throws Exception {
        JSONObject ret = possdk(Set.of());
        assertEquals(1, ret.getInt("errno"));
        assertEquals("无法判断", ret.getString("errmsg"));
    }
}
