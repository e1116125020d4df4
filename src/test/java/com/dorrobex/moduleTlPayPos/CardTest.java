/*
 * Tests the Card module against a terminal whose readers are primed through system properties. It
 * covers swipe and M1 reads, stopping readers that are waiting, timeouts, calls made before init,
 * and rebinding on resume. start sets the card data, builds a Host and runs init_card. clean
 * clears the properties and runs the module's own clean, so one test's state does not reach the
 * next.
 */
package com.dorrobex.moduleTlPayPos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import androidx.test.platform.app.InstrumentationRegistry;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class CardTest {

    private Host host;

    /** A terminal whose readers hold these cards (empty: none), with the card module set up for vendor 1. */
    private void start(String track2, String m1card) throws Exception {
        System.setProperty("centerm.track2", track2);
        System.setProperty("centerm.m1card", m1card);
        host = new Host(null);
        // Waits 300 ms on init_card so the module is set up before the test makes its first call.
        host.call("Card", "init_card", "{\"vendor\":1}", 300);
    }

    @After
    public void clean() throws Exception {
        System.clearProperty("centerm.track2");
        System.clearProperty("centerm.m1card");
        // Runs the module's clean with a null context. It is skipped when the test never created a
        // Host.
        if (host != null) {
            ((Card) host.module("Card")).clean(null);
        }
    }

    private JSONObject call(String method, String params, long waitMs) throws Exception {
        JSONObject answer = host.call("Card", method, params, waitMs).get(0);
        // Failures arrive under err and successes under ret. Returning whichever one is present
        // lets tests read errmsg the same way in both cases.
        return answer.has("err") ? answer.getJSONObject("err") : answer.getJSONObject("ret");
    }

    @Test
    public void readsTheSwipedCardTheM1CardAndSetsTheTone() throws Exception {
        start("6212345678901234=30011010000", "M1-7788");
        JSONObject swipe = call("start_swipe", "{}", 1000).getJSONObject("result");
        // cardinfo is the part of the primed track 2 before '=': 6212345678901234 out of
        // 6212345678901234=30011010000.
        assertEquals("6212345678901234", swipe.getString("cardinfo"));
        assertEquals("3", swipe.getString("cardtype"));
        JSONObject m1 = call("start_m1card", "{}", 1000).getJSONObject("result");
        assertEquals("M1-7788", m1.getString("cardinfo"));
        assertEquals("2", m1.getString("cardtype"));
        assertEquals("执行成功", call("set_prompt_tone", "{\"enable\":0}", 1000).getString("errmsg"));
    }

    @Test
    public void stopsReadersWaitingForACard() throws Exception {
        start("", "");
        // With no card, start_swipe keeps waiting. The 300 ms call only starts it, so stop_swipe
        // has a running read to cancel.
        host.call("Card", "start_swipe", "{}", 300);
        assertEquals("取消刷卡", call("stop_swipe", "{}", 1000).getString("errmsg"));
        host.call("Card", "start_m1card", "{}", 300);
        assertEquals("M1卡停止读卡", call("stop_m1card", "{}", 1000).getString("errmsg"));
    }

    @Test
    public void swipeTimesOutWithoutACard() throws Exception {
        start("", "");
        // timeout 1 combined with a 2000 ms wait lets the module's own timeout fire and report
        // errno 1.
        JSONObject err = call("start_swipe", "{\"timeout\":1}", 2000);
        assertEquals(1, err.getInt("errno"));
        assertEquals("刷卡等待超时了，请重新唤起", err.getString("errmsg"));
    }

    @Test
    public void swipeCalledBeforeTheServiceConnectsWaitsForIt() throws Exception {
        System.setProperty("centerm.track2", "6212345678901234=30011010000");
        host = new Host(null);
        Card card = (Card) host.module("Card");
        List<JSONObject> answers = Collections.synchronizedList(new ArrayList<>());
        // The context callback keeps only ret, from whichever thread it is called on. A
        // synchronized list lets the script thread and the test thread share it.
        UZModuleContext context = new UZModuleContext("{\"vendor\":1}", host.activity, (ret, err, delete) -> answers.add(ret));
        // a script thread: init and swipe at once, while the main thread delivers the connection
        Thread script = new Thread(() -> {
            card.jsmethod_init_card(context);
            card.jsmethod_start_swipe(context);
        });
        script.start();
        // Pumps the main looper up to 300 times while the script thread runs, so the service
        // connection can be delivered and the waiting swipe can finish. The loop stops as soon as
        // an answer appears.
        for (int i = 0; i < 300 && answers.isEmpty(); i++) {
            host.pump();
        }
        // The first answer must carry the card data, showing that the swipe waited for the
        // connection instead of failing.
        assertEquals("6212345678901234", answers.get(0).getJSONObject("result").getString("cardinfo"));
    }

    @Test
    public void refusesCallsBeforeInitAndABadTone() throws Exception {
        host = new Host(null);
        // No init_card is called here, so the module refuses. For the tone, enable 0 is accepted
        // in another test while 5 is refused.
        assertEquals("未初始化", call("start_swipe", "{}", 500).getString("errmsg"));
        assertEquals("参数错误", call("set_prompt_tone", "{\"enable\":5}", 500).getString("errmsg"));
    }

    @Test
    public void rebindsTheDeviceServiceWhenTheAppResumes() throws Exception {
        start("", "");
        // Counts the bound service connections before the pause and resume cycle.
        int bound = shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(host.activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(host.activity);
        // 30 pumps give the resume handling time to bind again.
        for (int i = 0; i < 30; i++) {
            host.pump();
        }
        // Exactly one more bound connection after resume shows the module rebound its device
        // service.
        assertEquals(bound + 1, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
    }
}
