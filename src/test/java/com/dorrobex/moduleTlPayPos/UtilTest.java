/*
 * Unit checks of Util: the answer shape with errno, errmsg and result, amount conversions and
 * zero-filling, bitmaps from a string and from a URL, and map and JSON array conversions.
 */
package com.dorrobex.moduleTlPayPos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void resultShape() throws Exception {
        // A null result leaves out the result key entirely.
        JSONObject fail = Util.apiJsonResult(1, "no", null);
        assertEquals(1, fail.getInt("errno"));
        assertFalse(fail.has("result"));
        Map<String, Object> result = new HashMap<>();
        result.put("sign", "S");
        JSONObject ok = Util.apiJsonSuccResult(result);
        assertEquals(0, ok.getInt("errno"));
        assertEquals("success", ok.getString("errmsg"));
        assertEquals("S", ok.getJSONObject("result").getString("sign"));
    }

    @Test
    public void amountConversions() {
        // zerofilling pads to 12 digits, 123 to 000000000123; changeF2Y gives two decimals, 1234
        // to 12.34; changeY2F must give exactly 29 for 0.29, whose double product with 100 is just
        // under 29.
        assertEquals("000000000123", Util.zerofilling(123));
        assertEquals("12.34", Util.changeF2Y(1234));
        assertEquals(29, Util.changeY2F(0.29));
    }

    @Test
    public void imagesFromAStringAndAUrl() throws Exception {
        File logo = new File("example/logo.png");
        // ISO-8859-1 maps each byte to one char, so the PNG's bytes pass through the String
        // unchanged.
        String image = new String(Files.readAllBytes(logo.toPath()), StandardCharsets.ISO_8859_1);
        assertEquals(120, Util.strToBitmap(image).getWidth());
        // each fetch closes its stream: no file stays open
        int open = new File("/proc/self/fd").list().length;
        // /proc/self/fd lists this process's open descriptors, so 50 fetches that each left a
        // stream open would exceed the margin of 25.
        for (int i = 0; i < 50; i++) {
            assertEquals(120, Util.getLocalOrNetBitmap(logo.toURI().toString()).getWidth());
        }
        assertTrue(new File("/proc/self/fd").list().length < open + 25);
    }

    @Test
    public void mapConversions() throws Exception {
        Map<String, Object> response = new HashMap<>();
        response.put("REJCODE_CN", "ok");
        response.put("TRACE_NO", null);
        // Upper-case keys are lowered and lose their underscores: REJCODE_CN becomes rejcodecn.
        Map<String, Object> lower = Util.transfromUpperCase(response);
        assertEquals("ok", lower.get("rejcodecn"));
        Map<String, String> keys = new HashMap<>();
        keys.put("rejcodecn", "msg");
        keys.put("traceno", "traceno");
        keys.put("absent", "x");
        // Keys are renamed by the map; absent has no source and TRACE_NO is null, so only msg is
        // left.
        Map<String, Object> converted = Util.convertResult(lower, keys);
        assertEquals(1, converted.size());
        assertEquals("ok", converted.get("msg"));

        // Of the three elements two are kept, the object first, and its number values become
        // strings: size 24 becomes "24".
        List<Object> list = Util.jsonArrayToList(new JSONArray("[{\"text\":\"a\",\"size\":24},[1],5]"));
        assertEquals(2, list.size());
        assertEquals("24", ((Map<?, ?>) list.get(0)).get("size"));
    }
}
