/*
 * Exercises the APIModuleTlPayPos module through Host: a sale followed by a lookup with the same
 * transcheck, a refusal, multi-page printing, and the behaviour when the payment app is absent.
 * Each call reads the ret object of the first answer.
 */
package com.dorrobex.moduleTlPayPos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Set;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class APIModuleTlPayPosTest {

    static JSONObject call(Host host, String module, String method, String params) throws Exception {
        return host.call(module, method, params, 0).get(0).getJSONObject("ret");
    }

    /**
     * Reads the whole file <app>.txt under the print.dir system property as UTF-8.
     */
    static String printed(String app) throws Exception {
        return new String(Files.readAllBytes(Paths.get(System.getProperty("print.dir"), app + ".txt")), StandardCharsets.UTF_8);
    }

    @Test
    public void saleIsFoundByTransInfo() throws Exception {
        Host host = new Host(null);
        JSONObject sale = call(host, "APIModuleTlPayPos", "sale_bank_sync", "{\"amount\":150,\"transcheck\":\"T1\"}");
        assertEquals(0, sale.getInt("errno"));
        JSONObject result = sale.getJSONObject("result");
        // The amount comes back as a 12-digit zero-padded string: 150 becomes 000000000150.
        assertEquals("000000000150", result.getString("amount"));
        // A lookup by transcheck T1 must return the same trace and reference numbers as the sale
        // made with T1.
        JSONObject info = call(host, "APIModuleTlPayPos", "get_trans_info_sync", "{\"transcheck\":\"T1\"}").getJSONObject("result");
        assertEquals(result.getString("traceno"), info.getString("traceno"));
        assertEquals(result.getString("refno"), info.getString("refno"));
    }

    @Test
    public void refusalIsAnErrorWithKmextra() throws Exception {
        // Amount 0 is refused, and the kmextra object is echoed back unchanged in the error.
        JSONObject ret = call(new Host(null), "APIModuleTlPayPos", "sale_bank_sync", "{\"amount\":0,\"kmextra\":{\"k\":7}}");
        assertEquals(1, ret.getInt("errno"));
        // errmsg joins a code, a fixed failure text and the app's reason with colons.
        assertEquals("1:交易失败:无效金额", ret.getString("errmsg"));
        assertEquals(7, ret.getJSONObject("kmextra").getInt("k"));
    }

    @Test
    public void printsEachPageThroughTheApp() throws Exception {
        Host host = new Host(null);
        // nanoTime makes the mark unique, so text left in usdk.txt by an earlier run cannot match.
        String mark = "p" + System.nanoTime();
        assertEquals(0, call(host, "APIModuleTlPayPos", "multi_print_sync", "{\"content\":[[{\"text\":\"" + mark
                + "-1\"},{\"qrcode\":\"Q\"}],[{\"text\":\"" + mark + "-2\"}]]}").getInt("errno"));
        String out = printed("usdk");
        // The qrcode item prints as an image placeholder right after page one's text line. Both
        // pages end up in the same usdk.txt.
        assertTrue(out, out.contains(mark + "-1\n[图片 ") && out.contains(mark + "-2\n"));
        assertEquals("打印内容不能为空", call(host, "APIModuleTlPayPos", "multi_print_sync", "{\"content\":[]}").getString("errmsg"));
    }

    @Test
    public void withoutTheAppItTimesOut() throws Exception {
        // An empty set makes the app check fail, unlike the Host(null) used in the other tests
        // here.
        Host host = new Host(Set.of());
        assertEquals(1, call(host, "APIModuleTlPayPos", "is_usdk_sync", "{}").getInt("errno"));
        // A timeout of 1 ends the wait early instead of waiting for an answer that never comes.
        JSONObject ret = call(host, "APIModuleTlPayPos", "balance_bank_sync", "{\"timeout\":1}");
        assertEquals("等待超时", ret.getString("errmsg"));
    }
}
