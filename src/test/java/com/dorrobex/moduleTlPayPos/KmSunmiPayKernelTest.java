/*
 * Tests card reading through the KmSunmiPayKernel module. Connect must come first, and the
 * sunmi.card property chooses the kind of card the reader finds. Each kind of card returns a field
 * that must equal a matching system property. Every call passes a timeout of 1. With no card the
 * check ends in an error, unless a cancel arrives first, in which case no reply comes at all.
 */
package com.dorrobex.moduleTlPayPos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class KmSunmiPayKernelTest {

    private Host host;

    private List<JSONObject> call(String method, long waitMs) throws Exception {
        return host.call("KmSunmiPayKernel", method, "{\"timeout\":1}", waitMs);
    }

    private JSONObject checkCard(String card) throws Exception {
        // The property is not cleared, so the kind set last stays in place for later calls.
        System.setProperty("sunmi.card", card);
        return call("checkCard", 5000).get(0).getJSONObject("ret");
    }

    @Test
    public void connectsAndReadsEachKindOfCard() throws Exception {
        host = new Host(null);
        assertEquals("success", call("connect", 2000).get(0).getJSONObject("ret").getString("errmsg"));
        assertEquals(System.getProperty("sunmi.card.track2"), checkCard("mag").getJSONObject("result").getString("track2"));
        assertEquals(System.getProperty("sunmi.card.atr"), checkCard("ic").getJSONObject("result").getString("atr"));
        assertEquals(System.getProperty("sunmi.card.uuid"), checkCard("rf").getJSONObject("result").getString("uuid"));
    }

    @Test
    public void refusesToCheckBeforeConnect() throws Exception {
        host = new Host(null);
        // Without connect the check is refused at once.
        assertEquals("未连接", checkCard("mag").getString("errmsg"));
    }

    @Test
    public void withNoCardTheReaderReportsAnErrorUnlessCancelled() throws Exception {
        host = new Host(null);
        call("connect", 2000);
        assertEquals("检卡错误:检卡超时", checkCard("none").getString("errmsg"));
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            try {
                call("cancelCheckCard", 0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }, 300);
        // sunmi.card is still none from the check above. The cancel posted for 300 ms later ends
        // this check, and no reply comes back within the 4000 ms wait.
        assertTrue(call("checkCard", 4000).isEmpty());
    }
}
