/*
 * Checks the Scan module's init_scan and quick_scan for vendors 1 and 2, on two screen sizes, for
 * an unknown vendor, a service that never connects, and rebinding on resume. The code to return is
 * set through the system property scan.code. The @After clears that property and calls the
 * module's clean, so no binding is carried into the next test.
 */
package com.dorrobex.moduleTlPayPos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Set;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    private Host host;

    @After
    public void clean() throws Exception {
        System.clearProperty("scan.code");
        ((Scan) host.module("Scan")).clean(null);
    }

    /**
     * Runs init_scan and then quick_scan with the same vendor. It returns the err object when the
     * answer has one, otherwise ret, so callers read errno and errmsg either way.
     */
    private JSONObject scan(int vendor) throws Exception {
        String params = "{\"vendor\":" + vendor + "}";
        host.call("Scan", "init_scan", params, 300);
        JSONObject answer = host.call("Scan", "quick_scan", params, 1000).get(0);
        return answer.has("err") ? answer.getJSONObject("err") : answer.getJSONObject("ret");
    }

    @Test
    public void scansTheCodeWithCentermOrLandi() throws Exception {
        System.setProperty("scan.code", "134567890123456789");
        host = new Host(null);
        assertEquals("134567890123456789", scan(1).getJSONObject("result").getString("qrcode"));
        assertEquals("134567890123456789", scan(2).getJSONObject("result").getString("qrcode"));
    }

    @Test
    @Config(qualifiers = "w1024dp-h768dp-mdpi")
    public void scansWithCentermOnA1024By768Screen() throws Exception {
        // The same scan as above, run under a 1024 by 768 mdpi screen configuration.
        System.setProperty("scan.code", "134567890123456789");
        host = new Host(null);
        assertEquals("134567890123456789", scan(1).getJSONObject("result").getString("qrcode"));
    }

    @Test
    public void failsWhenTheCentermServiceNeverConnects() throws Exception {
        // With an empty app set the service for vendor 1 never connects, and the scan fails with
        // an errmsg.
        host = new Host(Set.of());
        assertEquals("唤起扫码失败", scan(1).getString("errmsg"));
    }

    @Test
    public void refusesAnUnknownVendor() throws Exception {
        host = new Host(null);
        // Vendor 3 is refused under the err key with errno 999.
        JSONObject err = scan(3);
        assertEquals(999, err.getInt("errno"));
        assertEquals("不支持机器类型", err.getString("errmsg"));
    }

    @Test
    public void rebindsTheCentermServiceWhenTheAppResumes() throws Exception {
        host = new Host(null);
        host.call("Scan", "init_scan", "{\"vendor\":1}", 300);
        // Counts bound connections after init_scan, then pauses and resumes the activity. Pumping
        // the Host 30 times lets the resume's work run, after which exactly one more connection
        // must be bound.
        int bound = shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(host.activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(host.activity);
        for (int i = 0; i < 30; i++) {
            host.pump();
        }
        assertEquals(bound + 1, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
    }
}
