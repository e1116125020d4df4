/*
 * Tests the TlPos module against the payment app: pre-authorization and lookup, the app's reverse
 * parameter, printing, and error paths. close_reserve_sync changes the app's saved data. That test
 * therefore points allinpay.data at a temporary folder and clears the property in finally, so
 * other tests go back to the default file.
 */
package com.dorrobex.moduleTlPayPos;

import static com.dorrobex.moduleTlPayPos.APIModuleTlPayPosTest.call;
import static com.dorrobex.moduleTlPayPos.APIModuleTlPayPosTest.printed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Set;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class TlPosTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void preAuthThenTransInfoWithPaychannel() throws Exception {
        Host host = new Host(null);
        JSONObject auth = call(host, "TlPos", "sale_bank_auth_sync", "{\"amount\":900,\"transcheck\":\"A9\"}").getJSONObject("result");
        assertEquals("A9", auth.getString("orderno"));
        // The lookup by transcheck A9 must find the pre-auth just made; the app searches its
        // journal newest first, so an older entry with the same transcheck is not returned.
        JSONObject info = call(host, "TlPos", "get_trans_info_sync", "{\"transcheck\":\"A9\"}").getJSONObject("result");
        assertEquals(auth.getString("authno"), info.getString("authno"));
        // The lookup reports paychannel 4 alongside the pre-auth's authno.
        assertEquals(4, info.getInt("paychannel"));
    }

    @Test
    public void closeReserveSetsTheAppParameter() throws Exception {
        System.setProperty("allinpay.data", new File(dir.getRoot(), "allinpay.data").getPath());
        try {
            Host host = new Host(null);
            assertEquals(0, call(host, "TlPos", "close_reserve_sync", "{}").getInt("errno"));
            String para = call(host, "TlPos", "get_all_usdk_para_sync", "{}").getJSONObject("result").getString("usdkpara");
            // A new data file starts IS_ORDER_REVERSE at 1, so reading 0 here shows the effect of
            // close_reserve_sync.
            assertEquals(0, new JSONObject(para).getInt("IS_ORDER_REVERSE"));
        } finally {
            System.clearProperty("allinpay.data");
        }
    }

    @Test
    public void printsThroughTheAppOrThePrinterScreen() throws Exception {
        Host host = new Host(null);
        String mark = "t" + System.nanoTime();
        // print_sync goes through the app, which appends to usdk.txt; the nanoTime mark finds this
        // run's line.
        assertEquals(0, call(host, "TlPos", "print_sync", "{\"content\":[{\"text\":\"" + mark + "\"}]}").getInt("errno"));
        assertTrue(printed("usdk").contains(mark + "\n"));
        JSONObject ret = call(host, "TlPos", "multi_print_sync", "{\"vendor\":1,\"content\":[[{\"text\":\"a\"}],[{\"text\":\"b\"}]]}");
        // Using ret.toString() as the message shows the whole answer if errno is not 0.
        assertEquals(ret.toString(), 0, ret.getInt("errno"));
    }

    @Test
    public void refusalAndTimeoutAreErrors() throws Exception {
        // absent has an empty app set: the SDK check answers not exist usdk, and a sale with
        // timeout 1 times out with 5等待超时.
        Host absent = new Host(Set.of());
        assertEquals("not exist usdk", call(absent, "TlPos", "is_exists_sdk_sync", "{}").getString("errmsg"));
        assertEquals("5等待超时", call(absent, "TlPos", "sale_bank_sync", "{\"amount\":1,\"timeout\":1}").getString("errmsg"));
        // The app refuses an amount of 0 with REJCODE 13; the module's errmsg becomes 2:交易失败:无效金额
        // and returns kmextra as sent.
        JSONObject ret = call(new Host(null), "TlPos", "void_bank_sync", "{\"amount\":0,\"kmextra\":{\"k\":1}}");
        assertEquals("2:交易失败:无效金额", ret.getString("errmsg"));
        assertEquals(1, ret.getJSONObject("kmextra").getInt("k"));
    }
}
