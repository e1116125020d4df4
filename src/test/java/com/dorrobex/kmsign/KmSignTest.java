/*
 * Calls KmSign.getSign_sync with a params object and checks the returned ret. Valid input yields a
 * signature. A missing params object or a missing key yields errno and an error message.
 */
package com.dorrobex.kmsign;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class KmSignTest {

    private Host host;

    @Before
    public void start() throws Exception {
        host = new Host(null);
    }

    private JSONObject sign(String params) throws Exception {
        // Only the first answer is read, and its ret holds errno, errmsg and result.
        return host.call("KmSign", "getSign_sync", params, 0).get(0).getJSONObject("ret");
    }

    @Test
    public void signsSortedPairsWithTheConfiguredKey() throws Exception {
        // One input covers every rule at once: keys out of order, a value padded with spaces, an
        // empty value and an existing sign entry.
        JSONObject ret = sign("{\"params\":{\"b\":2,\"a\":\" 1 \",\"c\":\"\",\"sign\":\"x\"}}");
        assertEquals(0, ret.getInt("errno"));
        // MD5("a1b2KEY"), upper case: blank values and the sign itself are left out, values trimmed
        assertEquals("F4CC572A395FE4DAEDA06631EDDC0601", ret.getJSONObject("result").getString("sign"));
    }

    @Test
    public void refusesWithoutParamsOrKey() throws Exception {
        assertEquals("params不能为空", sign("{}").getString("errmsg"));
        // field names the configuration entry to read the key from. With "otherkey" no key is
        // found, so the call fails with errno 1.
        JSONObject noKey = sign("{\"params\":{\"a\":1},\"field\":\"otherkey\"}");
        assertEquals(1, noKey.getInt("errno"));
        assertEquals("appkey不能为空", noKey.getString("errmsg"));
    }
}
