/*
 * Exercises the FuiouPos module through Host. It covers trades and their reversals,
 * pre-authorisation calls, basic terminal info, printing to files, the missing-app and cancel
 * paths, and two calls made at once. Most tests call a _sync method and read the ret of its first
 * answer. start instead invokes the jsmethod by reflection on a thread of its own while the test
 * pumps the main looper. That is how concurrent calls and later-cancelled calls are driven.
 */
package com.dorrobex.moduleTlPayPos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class FuiouPosTest {

    @Rule
    public TemporaryFolder prints = new TemporaryFolder();

    @After
    public void clean() {
        System.clearProperty("print.dir");
    }

    private static JSONObject call(Host host, String method, String params) throws Exception {
        return host.call("FuiouPos", method, params, 0).get(0).getJSONObject("ret");
    }

    @Test
    public void tradesEchoTheAmountAndOrder() throws Exception {
        Host host = new Host(null);
        JSONObject sale = call(host, "sale_bank_sync", "{\"amount\":100,\"transcheck\":\"A1\"}").getJSONObject("result");
        // Amount 100 comes back zero-padded to 12 digits, and transcheck comes back as
        // ordernumber.
        assertEquals("000000000100", sale.getString("amount"));
        assertEquals("A1", sale.getString("ordernumber"));
        // The void names the sale by origtraceno and gets that trace back as oldtrace.
        JSONObject voided = call(host, "void_bank_sync", "{\"amount\":100,\"transcheck\":\"A2\",\"origtraceno\":\""
                + sale.getString("traceno") + "\"}").getJSONObject("result");
        assertEquals(sale.getString("traceno"), voided.getString("oldtrace"));
        JSONObject refund = call(host, "refund_bank_sync", "{\"amount\":100,\"transcheck\":\"A3\",\"origtraceno\":\"" + sale.getString("traceno")
                + "\",\"origrefno\":\"" + sale.getString("referenceno") + "\",\"origdate\":\"1217\"}").getJSONObject("result");
        assertEquals(23, refund.getInt("transtype"));
        // the refund names its original sale
        assertEquals(sale.getString("traceno"), refund.getString("oldtrace"));
        assertEquals(sale.getString("referenceno"), refund.getString("oldrefno"));
        assertEquals("1217", refund.getString("transmmdd"));
    }

    @Test
    public void preAuthorisationCallsSendTheirTypeAndAuthNumber() throws Exception {
        Host host = new Host(null);
        // The authno from a pre-authorisation sale feeds both the void and the completion that
        // follow.
        String authNo = call(host, "sale_bank_auth_sync", "{\"amount\":500,\"transcheck\":\"P1\"}").getJSONObject("result").getString("authno");
        String params = "{\"amount\":500,\"transcheck\":\"P2\",\"origauthno\":\"" + authNo + "\",\"origdate\":\"1217\",\"origtraceno\":\"000001\"}";
        // Both methods share one params string. Each must echo authno, and each must return
        // origdate as transmmdd.
        for (String method : new String[]{"void_bank_auth_sync", "sale_bank_auth_complete_sync"}) {
            JSONObject result = call(host, method, params).getJSONObject("result");
            assertEquals(authNo, result.getString("authno"));
            assertEquals("1217", result.getString("transmmdd"));
        }
        assertEquals(34, call(host, "void_bank_auth_complete_sync", params).getJSONObject("result").getInt("transtype"));
    }

    @Test
    public void basicInfoNamesTheMerchantAndTerminalOfTheInstalledApp() throws Exception {
        Host host = new Host(null);
        // With Host(null) the app is present, and the answer text is compared exactly.
        assertEquals("exist FuiouSdk", call(host, "is_exists_sdk_sync", "{}").getString("errmsg"));
        JSONObject info = call(host, "get_basic_info_sync", "{}").getJSONObject("result");
        // The expected values come from system properties, so the test follows whatever the build
        // configures.
        assertEquals(System.getProperty("fuiou.merchant.no"), info.getString("merchid"));
        assertEquals(System.getProperty("fuiou.terminal.no"), info.getString("terid"));
        assertEquals(System.getProperty("fuiou.merchant.name"), info.getString("merchname"));
        assertEquals(10, info.getInt("paychannel"));
    }

    @Test
    public void printsThroughTheAppOrThePrinterScreen() throws Exception {
        // Points print output at the temporary folder, where the files are looked up below.
        System.setProperty("print.dir", prints.getRoot().getPath());
        Host host = new Host(null);
        // The expected lines map size 32 to size3 and 16 to size1, and locate 3 to center, 1 to
        // left and 2 to right. Items without a size print as size2, and the image item without a
        // locate prints centred.
        JSONObject printed = call(host, "print_sync", "{\"content\":[{\"text\":\"欢迎光临\",\"size\":32,\"locate\":3,\"bold\":1},"
                + "{\"text\":\"金额 1.00\",\"size\":16,\"locate\":1},{\"qrcode\":\"https://pay.example/A1\",\"locate\":2},"
                + "{\"url\":\"" + new File("example/logo.png").toURI() + "\"}]}");
        assertEquals("PRINT SUCCESS END", printed.getJSONObject("result").getString("reason"));
        // Files named fuiou-* are the print jobs, and the first one listed is taken.
        File[] files = prints.getRoot().listFiles((dir, name) -> name.startsWith("fuiou-"));
        List<String> lines = Files.readAllLines(files[0].toPath(), StandardCharsets.UTF_8);
        assertEquals(Arrays.asList("center size3 bold 欢迎光临", "left size1 金额 1.00", "right size2 [two-dimension] https://pay.example/A1"), lines.subList(0, 3));
        // the image goes as its picture
        assertTrue(lines.get(3).startsWith("center size2 [bmp] "));
        // Strips the prefix and decodes the rest as Base64. A successful decode proves the line
        // carries a real image, not just a marker.
        byte[] png = Base64.decode(lines.get(3).substring("center size2 [bmp] ".length()), Base64.DEFAULT);
        assertEquals(120, BitmapFactory.decodeByteArray(png, 0, png.length).getWidth());
        // The same two pages are printed once without and once with vendor 1. Only the first check
        // reads the reason text, and the second checks errno 0 only.
        String pages = "\"content\":[[{\"text\":\"商户联\"}],[{\"text\":\"客户联\"}]],\"wait\":10";
        assertEquals("PRINT SUCCESS END", call(host, "multi_print_sync", "{" + pages + "}").getJSONObject("result").getString("reason"));
        assertEquals(0, call(host, "multi_print_sync", "{\"vendor\":1," + pages + "}").getInt("errno"));
        assertEquals("打印内容不能为空", call(host, "multi_print_sync", "{\"content\":[]}").getString("errmsg"));
    }

    @Test
    public void withoutTheAppSaysSoAndTimesOut() throws Exception {
        Host host = new Host(Set.of());
        assertEquals("not exist FuiouSdk", call(host, "is_exists_sdk_sync", "{}").getString("errmsg"));
        // The timeout message is prefixed with 21, the same number used as the request code in the
        // cancel test.
        assertEquals("21等待超时", call(host, "sale_bank_sync", "{\"amount\":100,\"transcheck\":\"A1\",\"timeout\":1}").getString("errmsg"));
    }

    @Test
    public void aCancelCarriesTheAppsReason() throws Exception {
        JSONObject ret = call(new Host(null), "sale_bank_sync", "{\"amount\":0,\"transcheck\":\"A1\"}");
        assertEquals(1, ret.getInt("errno"));
        // Amount 0 makes the app refuse. errmsg is the request code 21, a fixed failure text, and
        // the app's own reason after the last colon.
        assertEquals("21:交易失败:富友返回交易失败:金额无效", ret.getString("errmsg"));
    }

    /** Calls a _sync method on a thread of its own, as a second script would; the answer goes to ret[0]. */
    private static Thread start(Host host, String method, String params, JSONObject[] ret) throws Exception {
        Object module = host.module("FuiouPos");
        Method m = module.getClass().getMethod("jsmethod_" + method, UZModuleContext.class);
        // No context callback is given, so the answer is taken from the method's return value
        // instead.
        UZModuleContext context = new UZModuleContext(params, host.activity, null);
        Thread thread = new Thread(() -> {
            try {
                ret[0] = new JSONObject(m.invoke(module, context).toString());
            } catch (Exception e) {
                // Wraps reflection failures so the thread ends with the cause. ret[0] then stays
                // null, and the later assertion fails.
                throw new IllegalStateException(e);
            }
        });
        thread.start();
        return thread;
    }

    @Test
    public void aCancelWithoutAReasonIsAnError() throws Exception {
        Host host = new Host(Set.of());
        JSONObject[] sale = new JSONObject[1];
        Thread thread = start(host, "sale_bank_sync", "{\"amount\":100,\"transcheck\":\"C1\",\"timeout\":5}", sale);
        // Pumps the looper so the sale can open the app's screen before the cancel arrives.
        for (int i = 0; i < 20; i++) {
            host.pump();
        }
        // the user leaves the app's screen with back
        ((FuiouPos) host.module("FuiouPos")).onActivityResult(21, Activity.RESULT_CANCELED, null);
        // Main-thread work queued by the module runs only when pumped, so pumping continues until
        // the sale thread returns.
        while (thread.isAlive()) {
            host.pump();
        }
        // A cancel with no intent data has no reason, so the message ends right after the last
        // colon.
        assertEquals("21:交易失败:富友返回交易失败:", sale[0].getString("errmsg"));
    }

    @Test
    public void twoCallsAtOnceEachGetTheirOwnAnswer() throws Exception {
        Host host = new Host(null);
        JSONObject[] sale = new JSONObject[1];
        JSONObject[] info = new JSONObject[1];
        Thread first = start(host, "sale_bank_sync", "{\"amount\":100,\"transcheck\":\"T1\",\"timeout\":2}", sale);
        // The sleeps let each call start waiting before the next step, so both calls are in flight
        // together.
        Thread.sleep(100);
        Thread second = start(host, "get_basic_info_sync", "{}", info);
        Thread.sleep(100);
        // Pumps until both threads have their answers, since each may need main-thread work to
        // finish.
        while (first.isAlive() || second.isAlive()) {
            host.pump();
        }
        // Each thread must get its own answer: the sale keeps T1, and the info call gets the
        // configured terminal number.
        assertEquals("T1", sale[0].getJSONObject("result").getString("ordernumber"));
        assertEquals(System.getProperty("fuiou.terminal.no"), info[0].getJSONObject("result").getString("terid"));
    }
}
