/*
 * Exercises the SybPos module through the call and printed helpers shared from
 * APIModuleTlPayPosTest, each test with a new Host(null). It covers the sale echo, basic info
 * mapped from the allinpay.* system properties, printing, and a refusal that returns the caller's
 * kmextra.
 */
package com.dorrobex.moduleTlPayPos;

import static com.dorrobex.moduleTlPayPos.APIModuleTlPayPosTest.call;
import static com.dorrobex.moduleTlPayPos.APIModuleTlPayPosTest.printed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class SybPosTest {

    @Test
    public void saleEchoesTheOrder() throws Exception {
        JSONObject result = call(new Host(null), "SybPos", "sale_bank_sync", "{\"amount\":250,\"transcheck\":\"S1\"}").getJSONObject("result");
        // The amount comes back zero-filled to 12 digits, 250 as 000000000250, and ordernumber
        // repeats the transcheck.
        assertEquals("000000000250", result.getString("amount"));
        assertEquals("S1", result.getString("ordernumber"));
        assertEquals(6, result.getString("traceno").length());
    }

    @Test
    public void basicInfoIsMapped() throws Exception {
        JSONObject result = call(new Host(null), "SybPos", "get_basic_info_sync", "{}").getJSONObject("result");
        assertEquals(System.getProperty("allinpay.merchid"), result.getString("merchid"));
        assertEquals(System.getProperty("allinpay.terid"), result.getString("terid"));
        assertEquals("SybPos", result.getString("vendor"));
    }

    @Test
    public void printsTheContent() throws Exception {
        // A nanoTime mark makes the text unique, so this test's line can be picked out among any
        // earlier output in the syb print file.
        String mark = "s" + System.nanoTime();
        assertEquals(0, call(new Host(null), "SybPos", "print_sync", "{\"content\":[{\"text\":\"" + mark + "\"}]}").getInt("errno"));
        assertTrue(printed("syb").contains(mark + "\n"));
    }

    @Test
    public void refusalIsAnErrorWithKmextra() throws Exception {
        // An amount of 0 is refused: errmsg carries the refusal text, and the kmextra object given
        // in the request comes back in ret.
        JSONObject ret = call(new Host(null), "SybPos", "refund_bank_sync", "{\"amount\":0,\"kmextra\":{\"k\":2}}");
        assertEquals("3:交易失败:无效金额", ret.getString("errmsg"));
        assertEquals(2, ret.getJSONObject("kmextra").getInt("k"));
    }
}
