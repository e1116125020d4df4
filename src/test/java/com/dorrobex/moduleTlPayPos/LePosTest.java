/*
 * Drives the LePos module through Host.call under Robolectric and checks the JSON each method
 * returns: sales, refunds and voids answered by the L3 app, lookup and reprint by transaction
 * number, terminal info, printing, and timeouts. Every test builds its own Host, with null or with
 * an empty app set, and call unwraps the first answer's ret object. Printers write into a per-test
 * temporary folder passed as the system property print.dir. The @Before sets that property and the
 * @After clears it, so later test classes don't inherit it, and printed reads the files back.
 */
package com.dorrobex.moduleTlPayPos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Set;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class LePosTest {

    /**
     * Each test gets a new folder, so L3.txt and SunmiPrinter.txt hold only that test's output.
     */
    @Rule
    public TemporaryFolder prints = new TemporaryFolder();
    private Host host;

    @Before
    public void printDir() {
        System.setProperty("print.dir", prints.getRoot().getPath());
    }

    @After
    public void settingsBack() {
        System.clearProperty("print.dir");
    }

    /**
     * Returns the first answer's ret object, which holds errno, errmsg and, when the call
     * succeeds, result.
     */
    private JSONObject call(String method, String params) throws Exception {
        return host.call("LePos", method, params, 0).get(0).getJSONObject("ret");
    }

    private String printed(String file) throws Exception {
        return new String(Files.readAllBytes(prints.getRoot().toPath().resolve(file)), StandardCharsets.UTF_8);
    }

    @Test
    public void saleRefundAndVoidComeBackFromTheL3App() throws Exception {
        host = new Host(null);
        // The sale's refno and traceno feed the refund and the void below, so the three calls must
        // run in this order on one Host.
        JSONObject sale = call("sale_bank_sync", "{\"amount\":100,\"transcheck\":\"S1\"}").getJSONObject("result");
        assertEquals("002", sale.getString("transtype"));
        assertEquals(100, sale.getInt("amount"));
        assertEquals("S1", sale.getString("transticketno"));
        assertTrue(sale.getString("refno").endsWith(sale.getString("traceno")));
        JSONObject refund = call("refund_bank_sync", "{\"amount\":40,\"transcheck\":\"R1\",\"origrefno\":\""
                + sale.getString("refno") + "\"}").getJSONObject("result");
        assertEquals("004", refund.getString("transtype"));
        assertEquals(40, refund.getInt("amount"));
        // The void names only the original trace number and no amount, yet answers 100, the amount
        // of the sale it voids.
        JSONObject voided = call("void_bank_sync", "{\"transcheck\":\"V1\",\"origtraceno\":\""
                + sale.getString("traceno") + "\"}").getJSONObject("result");
        assertEquals("003", voided.getString("transtype"));
        assertEquals(100, voided.getInt("amount"));
    }

    @Test
    public void findsAndReprintsATrade() throws Exception {
        host = new Host(null);
        String traceno = call("sale_bank_sync", "{\"amount\":5,\"transcheck\":\"S2\"}").getJSONObject("result").getString("traceno");
        // Lookup and reprint both find the sale by its transcheck S2; reprint returns the trace
        // number under voucherno and writes the transId into L3.txt.
        assertEquals(traceno, call("get_trans_info_sync", "{\"transcheck\":\"S2\"}").getJSONObject("result").getString("traceno"));
        assertEquals(traceno, call("reprint_sync", "{\"transcheck\":\"S2\"}").getJSONObject("result").getString("voucherno"));
        assertTrue(printed("L3.txt").contains("transId: S2"));
    }

    @Test
    public void readsTheTerminalInfo() throws Exception {
        host = new Host(null);
        // errno 0 here; in withoutTheAppOrTheOrderNumber, a Host with an empty app set gives 1 for
        // the same call.
        assertEquals(0, call("is_exists_sdk_sync", "{}").getInt("errno"));
        JSONObject info = call("get_basic_info_sync", "{}").getJSONObject("result");
        assertEquals(System.getProperty("l3.terminalId"), info.getString("terid"));
        assertEquals("Sunmi", info.getString("vendor"));
        assertEquals(5, info.getInt("paychannel"));
    }

    @Test
    public void printsPagesWithTheirFormatOnThePrinter() throws Exception {
        host = new Host(null);
        // With page 2 the content prints twice. Each item's format shows in the printer file as
        // alignment letter, size and B, for example size 32 bold with locate 1 gives C 38 B, and
        // size 16 with locate 2 gives R 18. The QR code becomes a 192x192 bitmap.
        assertEquals(0, call("print_sync", "{\"page\":2,\"content\":[{\"text\":\"签购单\",\"bold\":1,\"size\":32,\"locate\":1},"
                + "{\"text\":\"1.00\",\"size\":16,\"locate\":2},{\"qrcode\":\"S1\"}]}").getInt("errno"));
        assertEquals(0, call("multi_print_sync", "{\"content\":[[{\"text\":\"一\"}],[{\"text\":\"二\"}]]}").getInt("errno"));
        String page = "C 38 B | 签购单\nR 18 | 1.00\nC 24 | bitmap 192x192\n--------\n";
        // Bitmap .png file names vary, so they are stripped before comparing; each multi_print
        // page shows two empty L 24 lines before its text, and every page ends with a dashed cut
        // line.
        assertEquals(page + page + "L 24 | \nL 24 | \nL 24 | 一\n--------\nL 24 | \nL 24 | \nL 24 | 二\n--------\n",
                printed("SunmiPrinter.txt").replaceAll(" \\S+\\.png", ""));
    }

    @Test
    public void printerStatusReceiverGoesWithThePrinter() throws Exception {
        host = new Host(null);
        assertEquals(0, call("print_sync", "{\"page\":1,\"content\":[{\"text\":\"一\"}]}").getInt("errno"));
        // After printing, the application has no receiver left for the printer's NORMAL_ACTION
        // intent.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication())
                .hasReceiverForIntent(new Intent("woyou.aidlservice.jiuv5.NORMAL_ACTION")));
    }

    @Test
    public void withoutTheAppOrTheOrderNumber() throws Exception {
        // With an empty app set the app check gives errno 1, and a sale with timeout 1 ends with
        // the error text 0等待超时.
        host = new Host(Set.of());
        assertEquals(1, call("is_exists_sdk_sync", "{}").getInt("errno"));
        assertEquals("0等待超时", call("sale_bank_sync", "{\"amount\":1,\"transcheck\":\"S3\",\"timeout\":1}").getString("errmsg"));
        // Without a transcheck, lookup and reprint both fail with the same required-field message.
        assertEquals("交易单号必填", call("get_trans_info_sync", "{}").getString("errmsg"));
        assertEquals("交易单号必填", call("reprint_sync", "{}").getString("errmsg"));
    }

    @Test
    public void aFailedResultIsAnError() throws Exception {
        host = new Host(null);
        // The unknown trace number 999999 comes back as a failed result, and the module turns it
        // into an errmsg rather than a result.
        assertEquals("1:交易失败:原交易不存在", call("void_bank_sync", "{\"transcheck\":\"V2\",\"origtraceno\":\"999999\"}").getString("errmsg"));
    }

    @Test
    public void ignoresAResultForAnotherTransType() throws Exception {
        host = new Host(Set.of());
        // A result broadcast with transType 0 is sent 200 ms after the query starts; it must be
        // skipped, so the query still times out after its 1 second with 18等待超时.
        Intent other = new Intent("sunmi.payment.L3.RESULT").putExtra("transType", 0).putExtra("resultCode", 0);
        new Handler(Looper.getMainLooper()).postDelayed(() -> host.activity.sendBroadcast(other), 200);
        assertEquals("18等待超时", call("get_trans_info_sync", "{\"transcheck\":\"Q1\",\"timeout\":1}").getString("errmsg"));
    }
}
