/*
 * Drives the YeePos module, which trades through a bound service whose TradeController keeps a
 * process-wide instance. The @Before clears that static field by reflection, so each test binds
 * again. call creates one Host lazily per test, which lets serviceAbsent set its own Host first.
 * The tests cover sales, refunds, voids, pre-auth and completions, basic info from the calmeto.*
 * properties, multi-page printing, an absent service, service errors, and a late error from an
 * earlier timed-out trade.
 */
package com.dorrobex.moduleTlPayPos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calmeto.smartpos.TradeController;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Set;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class YeePosTest {

    private Host host;

    @Before
    public void start() throws Exception {
        // the process-wide controller would keep the binding of an earlier test's app
        Field instance = TradeController.class.getDeclaredField("tradeController");
        instance.setAccessible(true);
        // A null target works here because the field is static; setAccessible lets
        // getDeclaredField's result be written whatever its access.
        instance.set(null, null);
    }

    private JSONObject call(String method, String params) throws Exception {
        // A Host set before the first call is kept, as serviceAbsent does with an empty app set.
        if (host == null) host = new Host(null);
        return host.call("YeePos", method, params, 0).get(0).getJSONObject("ret");
    }

    @Test
    public void tradesAnswerThroughTheService() throws Exception {
        // the first call binds; the init reply (terminal data, another business type) is not its answer
        JSONObject sale = call("sale_bank_sync", "{\"amount\":1234,\"transcheck\":\"S1\",\"kmextra\":{\"k\":1}}");
        // The sale succeeds with an empty result object, and kmextra comes back as sent.
        assertEquals(0, sale.getInt("errno"));
        assertEquals(0, sale.getJSONObject("result").length());
        assertEquals(1, sale.getJSONObject("kmextra").getInt("k"));
        // Refund and void name the sale through transcheckTl S1.
        assertEquals(0, call("refund_bank_sync", "{\"transcheck\":\"R1\",\"transcheckTl\":\"S1\"}").getInt("errno"));
        assertEquals(0, call("void_bank_sync", "{\"transcheck\":\"V1\",\"transcheckTl\":\"S1\"}").getInt("errno"));
    }

    @Test
    public void preAuthCalls() throws Exception {
        assertEquals(0, call("sale_bank_auth_sync", "{\"amount\":500,\"transcheck\":\"A1\"}").getInt("errno"));
        // The completion's amount of 500 fen should reach the service logged as transAmount 5.0
        // with businessType 7, under the CalmetoService log tag.
        assertEquals(0, call("sale_bank_auth_complete_sync", "{\"amount\":500,\"origauthno\":\"A1\",\"transcheck\":\"C1\"}").getInt("errno"));
        // the completion reaches the service with its amount
        assertTrue(ShadowLog.getLogsForTag("CalmetoService").stream()
                .anyMatch(log -> log.msg.contains("transAmount='5.0'") && log.msg.contains("businessType='7'")));
        // Each void names its original by origauthno: the completion by C1, the pre-auth by A1.
        assertEquals(0, call("void_bank_auth_complete_sync", "{\"origauthno\":\"C1\",\"transcheck\":\"C2\"}").getInt("errno"));
        assertEquals(0, call("void_bank_auth_sync", "{\"origauthno\":\"A1\",\"transcheck\":\"A2\"}").getInt("errno"));
    }

    @Test
    public void basicInfoFromTheInstalledService() throws Exception {
        assertEquals(0, call("is_exists_sdk_sync", "{}").getInt("errno"));
        JSONObject result = call("get_basic_info_sync", "{}").getJSONObject("result");
        assertEquals(System.getProperty("calmeto.merchid"), result.getString("merchid"));
        assertEquals(System.getProperty("calmeto.terid"), result.getString("terid"));
        // model is expected to equal the calmeto.batchno property, and paychannel is 13.
        assertEquals(System.getProperty("calmeto.batchno"), result.getString("model"));
        assertEquals(13, result.getInt("paychannel"));
    }

    @Test
    public void multiPrintThroughThePrinterScreen() throws Exception {
        // A two-page content with wait 10 prints, while an empty content array is refused with an
        // errmsg.
        JSONObject ret = call("multi_print_sync", "{\"wait\":10,\"content\":[[{\"text\":\"page 1\"}],[{\"text\":\"page 2\"}]]}");
        assertEquals(ret.toString(), 0, ret.getInt("errno"));
        assertEquals("打印内容不能为空", call("multi_print_sync", "{\"content\":[]}").getString("errmsg"));
    }

    @Test
    public void serviceAbsent() throws Exception {
        host = new Host(Set.of());
        assertEquals(1, call("is_exists_sdk_sync", "{}").getInt("errno"));
        // With an empty app set the sale's timeout text carries the prefix 1_1.
        assertEquals("1_1等待超时", call("sale_bank_sync", "{\"amount\":1,\"transcheck\":\"S9\",\"timeout\":1}").getString("errmsg"));
    }

    @Test
    public void serviceErrorReachesTheCaller() throws Exception {
        // Without a transcheck the service answers with an error, passed on as errno 1 with an
        // errmsg starting 1_1:交易失败[01].
        JSONObject ret = call("sale_bank_sync", "{\"amount\":100}");
        assertEquals(1, ret.getInt("errno"));
        assertTrue(ret.getString("errmsg"), ret.getString("errmsg").startsWith("1_1:交易失败[01]"));
    }

    @Test
    public void lateErrorOfAnEarlierTradeIsNotTheNextOnesAnswer() throws Exception {
        // the service refuses the first sale after it has timed out, while the second one waits
        System.setProperty("calmeto.late", "1500");
        // The first sale times out after its 1 second. The second, with timeout 5, must get its
        // own success and not the first sale's refusal; the property is cleared in finally.
        try {
            assertEquals("1_1等待超时", call("sale_bank_sync", "{\"amount\":100,\"timeout\":1}").getString("errmsg"));
            JSONObject ret = call("sale_bank_sync", "{\"amount\":100,\"transcheck\":\"S2\",\"timeout\":5}");
            assertEquals(ret.toString(), 0, ret.getInt("errno"));
        } finally {
            System.clearProperty("calmeto.late");
        }
    }
}
