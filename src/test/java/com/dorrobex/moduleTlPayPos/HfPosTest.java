/*
 * Drives the HfPos module through Host.call with JSON parameters and checks the ret object of the
 * first reply. Sales, refunds, voids and pre-authorisations succeed, and basic info echoes system
 * properties. Printing, refusals and timeouts give fixed errmsg texts. Each test builds its own
 * Host: the one built from null reports the SDK as present, and the one built from an empty set
 * reports it as absent. System properties set to force a timeout are cleared in finally blocks, so
 * the other tests get the normal answer.
 */
package com.dorrobex.moduleTlPayPos;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Set;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class HfPosTest {

    private Host host;

    /**
     * A wait of 0 is passed and only the first reply's ret object is read; a call that gives no
     * reply makes get(0) throw.
     */
    private JSONObject call(String method, String params) throws Exception {
        return host.call("HfPos", method, params, 0).get(0).getJSONObject("ret");
    }

    private void assertSuccess(JSONObject ret) throws Exception {
        // The whole ret JSON is the assertion message, so a failure shows errmsg next to errno.
        assertEquals(ret.toString(), 0, ret.getInt("errno"));
    }

    @Test
    public void salesRefundsAndVoidsGoThroughTheCashier() throws Exception {
        host = new Host(null);
        JSONObject sale = call("sale_bank_sync", "{\"amount\":100,\"transcheck\":\"A1\",\"kmextra\":{\"k\":1}}");
        assertSuccess(sale);
        // The kmextra object passed in is handed back unchanged next to the result.
        assertEquals(1, sale.getJSONObject("kmextra").getInt("k"));
        // The refund and the void name the sale by its transcheck A1 through transcheckTl, each
        // with a fresh transcheck of its own.
        assertSuccess(call("refund_bank_sync", "{\"amount\":100,\"transcheck\":\"A2\",\"transcheckTl\":\"A1\"}"));
        assertSuccess(call("void_bank_sync", "{\"amount\":100,\"transcheck\":\"A3\",\"transcheckTl\":\"A1\"}"));
    }

    @Test
    public void preAuthorisationsGoThroughTheCashier() throws Exception {
        host = new Host(null);
        assertSuccess(call("sale_bank_auth_sync", "{\"amount\":500,\"transcheck\":\"P1\"}"));
        assertSuccess(call("void_bank_auth_sync", "{\"origauthno\":\"123456\",\"origdate\":\"0501\",\"transcheck\":\"P2\"}"));
        assertSuccess(call("sale_bank_auth_complete_sync", "{\"amount\":500,\"origauthno\":\"123456\",\"origdate\":\"0501\",\"transcheck\":\"P3\"}"));
        assertSuccess(call("void_bank_auth_complete_sync", "{\"origauthno\":\"123456\",\"origdate\":\"0501\",\"transcheck\":\"P4\"}"));
    }

    @Test
    public void reportsMerchantAndDeviceWithOrWithoutLogin() throws Exception {
        host = new Host(null);
        assertEquals("exist telravik", call("is_exists_sdk_sync", "{}").getString("errmsg"));
        for (String params : new String[]{"{}", "{\"isLogin\":true}"}) {
            JSONObject result = call("get_basic_info_sync", params).getJSONObject("result");
            // With and without isLogin, merchid and terid must equal these system properties, so
            // the test holds for whatever values they are given.
            assertEquals(System.getProperty("telravik.huifuId"), result.getString("merchid"));
            assertEquals(System.getProperty("telravik.deviceId"), result.getString("terid"));
            assertEquals("合利宝", result.getString("branch"));
        }
    }

    @Test
    public void printsEachCopyOnThePrinterScreen() throws Exception {
        host = new Host(null);
        assertSuccess(call("multi_print_sync", "{\"wait\":10,\"content\":[[{\"text\":\"第一联\"}],[{\"text\":\"第二联\"}]]}"));
        // An empty content array is refused with its own errmsg instead of printing nothing.
        assertEquals("打印内容不能为空", call("multi_print_sync", "{\"content\":[]}").getString("errmsg"));
    }

    @Test
    public void failsOrTimesOutWhenTheCashierCannotAnswer() throws Exception {
        host = new Host(null);
        // An amount of 0 is refused, and the module's failure text is passed through as errmsg.
        assertEquals("SALE:交易失败:交易金额有误:0", call("sale_bank_sync", "{\"amount\":0,\"transcheck\":\"B1\"}").getString("errmsg"));
        // With this property set, the sale gets no answer it accepts and ends in the timeout text;
        // the finally block clears it so the other tests are not affected.
        System.setProperty("telravik.payType.SALE", "W002");
        try {
            assertEquals("SALE等待超时", call("sale_bank_sync", "{\"amount\":100,\"transcheck\":\"B2\",\"timeout\":1}").getString("errmsg"));
        } finally {
            System.clearProperty("telravik.payType.SALE");
        }
    }

    @Test
    public void aPrintWhileASaleWaitsDoesNotAnswerTheSale() throws Exception {
        host = new Host(null);
        Object module = host.module("HfPos");
        // The module is called directly on a worker thread with its own UZModuleContext, which
        // leaves the test thread free to pump the host and to issue the print.
        UZModuleContext context = new UZModuleContext("{\"amount\":100,\"transcheck\":\"B3\",\"timeout\":20}", host.activity, null);
        String[] sale = new String[1];
        System.setProperty("telravik.payType.SALE", "W002"); // the sale's answer is not for it: it waits on
        try {
            Thread thread = new Thread(() -> {
                // The worker gets a looper of its own before it calls the module.
                Looper.prepare();
                sale[0] = String.valueOf(((HfPos) module).jsmethod_sale_bank_sync(context));
            });
            thread.start();
            // The host is pumped twenty times before the print call, while the sale is still
            // waiting.
            for (int i = 0; i < 20; i++) {
                host.pump();
            }
            assertSuccess(call("multi_print_sync", "{\"content\":[[{\"text\":\"第一联\"}]]}"));
            // Pumping goes on until the sale thread ends. Once isAlive reports it dead, the
            // worker's write to sale[0] is visible here.
            while (thread.isAlive()) {
                host.pump();
            }
        } finally {
            System.clearProperty("telravik.payType.SALE");
        }
        // The print succeeded, yet the sale still ends in its timeout: the print's answer was not
        // taken as the sale's.
        assertEquals("SALE等待超时", new JSONObject(sale[0]).getString("errmsg"));
    }

    @Test
    public void waitsInVainWithoutTheCashier() throws Exception {
        host = new Host(Set.of());
        assertEquals("not exist telravik", call("is_exists_sdk_sync", "{}").getString("errmsg"));
        // With no SDK, a refund given no transcheck waits out its timeout.
        assertEquals("REFUND等待超时", call("refund_bank_sync", "{\"amount\":1,\"timeout\":1}").getString("errmsg"));
    }
}
