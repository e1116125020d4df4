/*
 * Exercises the KMLklPos module through Host.call. Trades return results that later calls find
 * again by order, trace or reference number, and basic info echoes system properties. Printing
 * writes each job to lkl-printer.txt in the print.dir folder. The @Before and @After pair point
 * print.dir and lkl.records at a fresh TemporaryFolder for each test and clear them afterwards, so
 * records and printouts do not carry over between tests. Separate tests launch PrinterActivity
 * directly to check that it outlives a printer error and a lost service, and check that a late
 * activity result is not taken as the next call's answer.
 */
package com.dorrobex.moduleTlPayPos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Looper;
import android.widget.TextView;

import com.dorrobex.moduleTlPayPos.lkl.activity.PrinterActivity;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class KMLklPosTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Before
    public void settings() {
        // Both properties are set before any test builds its Host, so the module writes into this
        // test's folder.
        System.setProperty("print.dir", dir.getRoot().getPath());
        System.setProperty("lkl.records", new File(dir.getRoot(), "records").getPath());
    }

    @After
    public void clear() {
        System.clearProperty("print.dir");
        System.clearProperty("lkl.records");
    }

    private static JSONObject call(Host host, String method, String params) throws Exception {
        return host.call("KMLklPos", method, params, 0).get(0).getJSONObject("ret");
    }

    @Test
    public void tradesReachThePaymentApp() throws Exception {
        Host host = new Host(null);
        JSONObject sale = call(host, "sale_bank_sync", "{\"amount\":1234,\"transcheck\":\"A1\",\"kmextra\":{\"k\":1}}");
        JSONObject result = sale.getJSONObject("result");
        // The amount is given in hundredths: 1234 comes back as amt 12.34.
        assertEquals("12.34", result.getString("amt"));
        assertEquals("A1", result.getString("order_no"));
        assertEquals(1, sale.getJSONObject("kmextra").getInt("k"));
        String trace = result.getString("batchbillno");
        // The sale's trace is found again by looking up its transcheck A1 and is then used to void
        // it. The refund names the sale by its refernumber, and reprint returns the same trace.
        assertEquals(trace, call(host, "get_trans_info_sync", "{\"transcheck\":\"A1\"}").getJSONObject("result").getString("batchbillno"));
        assertEquals(0, call(host, "void_bank_sync", "{\"origtraceno\":\"" + trace + "\",\"transcheck\":\"A2\"}").getInt("errno"));
        assertEquals(0, call(host, "refund_bank_sync", "{\"amount\":100,\"origrefno\":\"" + result.getString("refernumber") + "\",\"transcheck\":\"A3\"}").getInt("errno"));
        assertEquals(trace, call(host, "reprint_sync", "{\"origtraceno\":\"" + trace + "\"}").getJSONObject("result").getString("batchbillno"));
    }

    @Test
    public void basicInfoFromTheDeviceService() throws Exception {
        Host host = new Host(null);
        assertEquals("exist usdk", call(host, "is_exists_sdk_sync", "{}").getString("errmsg"));
        JSONObject info = call(host, "get_basic_info_sync", "{}").getJSONObject("result");
        assertEquals(System.getProperty("lkl.merchant.no"), info.getString("merchid"));
        assertEquals(System.getProperty("lkl.terminal.no"), info.getString("terid"));
        assertEquals(System.getProperty("lkl.model"), info.getString("model"));
        assertEquals("Lkl", info.getString("vendor"));
        assertEquals(8, info.getInt("paychannel"));
    }

    @Test
    public void printsTextQrCodeAndImage() throws Exception {
        Host host = new Host(null);
        String page = "[{\"text\":\"Total\",\"size\":\"32\",\"bold\":\"1\",\"locate\":\"3\"},{\"text\":\"small\",\"size\":\"16\"},"
                + "{\"qrcode\":\"A1\"},{\"url\":\"" + new File("example/logo.png").toURI() + "\"}]";
        JSONObject printed = call(host, "print_sync", "{\"content\":" + page + "}");
        assertEquals("打印成功", printed.getJSONObject("result").getString("reason"));
        // Two copies of the same page are sent in one multi_print call.
        assertEquals(0, call(host, "multi_print_sync", "{\"content\":[" + page + "," + page + "]}").getInt("errno"));
        String paper = new String(Files.readAllBytes(new File(dir.getRoot(), "lkl-printer.txt").toPath()), StandardCharsets.UTF_8);
        // The paper starts with the print_sync page. Size 32 with bold 1 and locate 3 is written
        // as LARGE CENTER bold, size 16 with no locate as SMALL LEFT, and the QR code as a 192x192
        // bitmap.
        assertTrue(paper.startsWith("[LARGE CENTER bold] Total\n[SMALL LEFT] small\n[bitmap 192x192 at 0: "));
        // The logo read from example/logo.png is drawn as a 120x48 bitmap.
        assertTrue(paper.contains("[bitmap 120x48 at 0: "));
        // Total appears three times, once from print_sync and once for each of the two multi_print
        // copies. The split count minus one counts it because other text follows every Total.
        assertEquals(3, paper.split("Total").length - 1);
        assertEquals("打印内容不能为空", call(host, "multi_print_sync", "{\"content\":[]}").getString("errmsg"));
    }

    @Test
    public void printerScreenOutlivesAPrinterErrorAndALostService() throws Exception {
        // on a device an exception that no thread catches ends the app
        List<Throwable> crashes = Collections.synchronizedList(new ArrayList<>());
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Any exception that escapes a thread lands in crashes instead of ending the run, so it
        // can be asserted below.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            // The Host is built but not kept; the screen below is launched straight through
            // Robolectric.
            new Host(null);
            // the printer fails each job: its output folder is a plain file
            System.setProperty("print.dir", dir.newFile("jammed").getPath());
            Intent intent = new Intent().putExtra("content", "[{\"text\":\"x\"}]");
            ActivityController<PrinterActivity> screen = Robolectric.buildActivity(PrinterActivity.class, intent).setup();
            // Running the main looper's queued work lets the screen reach its error text.
            shadowOf(Looper.getMainLooper()).idle();
            TextView message = screen.get().findViewById(R.id.textView);
            assertEquals("打印机未知错误", message.getText().toString());
            // An exception thrown on a background thread would arrive later, so the test waits
            // before it expects the list to be empty.
            Thread.sleep(200);
            assertEquals(List.of(), crashes);
            // the device service goes away, then the user taps retry
            for (ServiceConnection connection : shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections()) {
                // Each bound connection is told that it lost its service, with a null component
                // name.
                connection.onServiceDisconnected(null);
            }
            screen.get().findViewById(R.id.submit_button).performClick();
            // The retry then shows a service error on the screen, and no crash is recorded.
            assertEquals("打印服务异常，请重试", message.getText().toString());
            // Pausing, stopping and destroying the screen runs its teardown while the crash
            // handler is still installed.
            screen.pause().stop().destroy();
        } finally {
            // The previous handler is restored in finally so the other tests keep the default
            // behaviour.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    // in a test of its own: what an earlier Host of the same test installed would stay
    public void withoutTheAppOrDevice() throws Exception {
        Host host = new Host(Set.of());
        assertEquals("not exist usdk", call(host, "is_exists_sdk_sync", "{}").getString("errmsg"));
        // With no payment app, the sale only times out.
        assertEquals("0等待超时", call(host, "sale_bank_sync", "{\"amount\":1,\"timeout\":1}").getString("errmsg"));
        // the device service is missing: the printer screen ends with -2 and a reason
        assertEquals("998:交易失败:拉卡拉返回交易失败:绑定服务异常找不到lkl_cloudpos_mdx_service服务",
                call(host, "print_sync", "{\"content\":[{\"text\":\"x\"}]}").getString("errmsg"));
    }

    @Test
    public void cancelGivesTheAppsReason() throws Exception {
        Host host = new Host(null);
        // A lookup of an unknown transcheck comes back as a cancel, with the app's reason appended
        // to the text.
        assertEquals("0:交易失败:拉卡拉返回交易取消:原交易不存在",
                call(host, "get_trans_info_sync", "{\"transcheck\":\"none\"}").getString("errmsg"));
        // a refusal without a reason is a failure all the same
        assertEquals("0:交易失败:拉卡拉返回交易失败:", call(host, "sale_bank_sync", "{\"amount\":0,\"transcheck\":\"Z1\"}").getString("errmsg"));
    }

    @Test
    public void aLateResultOfAnEarlierCallIsNotTheNextCallsAnswer() throws Exception {
        Host host = new Host(null);
        // The sale is answered in full; its result is not checked here.
        call(host, "sale_bank_sync", "{\"amount\":100,\"transcheck\":\"L1\"}");
        // the answer to a sale that had already timed out comes in
        ((KMLklPos) host.module("KMLklPos")).onActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("order_no", "L0"));
        // get_basic_info_sync still returns its own result, the terminal number, rather than the
        // stray answer carrying order L0.
        assertEquals(System.getProperty("lkl.terminal.no"), call(host, "get_basic_info_sync", "{}").getJSONObject("result").getString("terid"));
    }
}
