/*
 * Drives the GeetestUtils module through Host.call with JSON parameters and checks the events it
 * answers with. With a non-empty appid, the pre-fetch check reports "1", and requestToken answers
 * loading and then auth carrying that app id. With an empty appid, the check reports "0", and the
 * second answer is a failure event with its error code.
 */
package com.dorrobex.KmGeetest;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class GeetestUtilsTest {

    private Host host;

    @Before
    public void start() throws Exception {
        host = new Host(null);
    }

    private static String event(JSONObject answer) throws Exception {
        // Events nest their name under ret.result.eventtype. stopLoading's answer is the
        // exception, with eventtype directly under ret.
        return answer.getJSONObject("ret").getJSONObject("result").getString("eventtype");
    }

    @Test
    public void registeredAppGetsItsTokenThenClosesThePage() throws Exception {
        // register gives no answer within the 100 ms wait, so the returned list is empty.
        assertEquals(0, host.call("GeetestUtils", "register", "{\"appid\":\"app-1\"}", 100).size());
        assertEquals("1", host.call("GeetestUtils", "isPreGetTokenResultValidate", "{}", 100).get(0)
                .getJSONObject("ret").getString("ispreget"));
        // requestToken yields at least two answers. Index 0 is the loading event and index 1 is
        // the outcome.
        List<JSONObject> answers = host.call("GeetestUtils", "requestToken", "{}", 100);
        assertEquals("loading", event(answers.get(0)));
        assertEquals("auth", event(answers.get(1)));
        assertEquals("app-1", answers.get(1).getJSONObject("ret").getJSONObject("result")
                .getJSONObject("info").getString("app_id"));
        assertEquals("stoploading", host.call("GeetestUtils", "stopLoading", "{}", 100).get(0)
                .getJSONObject("ret").getString("eventtype"));
    }

    @Test
    public void requestWithoutPreFetchFails() throws Exception {
        // An empty appid is what makes the later pre-fetch check fail.
        host.call("GeetestUtils", "register", "{\"appid\":\"\"}", 100);
        assertEquals("0", host.call("GeetestUtils", "isPreGetTokenResultValidate", "{}", 100).get(0)
                .getJSONObject("ret").getString("ispreget"));
        List<JSONObject> answers = host.call("GeetestUtils", "requestToken", "{}", 100);
        assertEquals("reqtokenfail", event(answers.get(1)));
        assertEquals("-20200", answers.get(1).getJSONObject("ret").getJSONObject("result")
                .getJSONObject("info").getString("errorCode"));
    }
}
