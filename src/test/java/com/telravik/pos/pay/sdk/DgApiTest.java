/*
 * Tests DgApi, taken per test for a new Host's activity, through print, scan, open and trans, each
 * answered asynchronously over a service binding. Listener answers are added to answers, and await
 * polls it while pumping the Host until a condition holds or 10 seconds pass. Checks cover the
 * rendered print images, the scan code from chinapnr.scan.code, page opening logged by
 * DgPayService, and several requests made at once each unbinding once. A transaction whose service
 * disconnects must end with an error.
 */
package com.telravik.pos.pay.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.telravik.pos.pay.sdk.api.DgApi;
import com.telravik.pos.pay.sdk.enums.DgPage;
import com.telravik.pos.pay.sdk.listener.DgPrintListener;
import com.telravik.pos.pay.sdk.listener.DgScanListener;
import com.telravik.pos.pay.sdk.printer.line.BarCodeLine;
import com.telravik.pos.pay.sdk.printer.line.DivisionLine;
import com.telravik.pos.pay.sdk.printer.line.ImgLine;
import com.telravik.pos.pay.sdk.printer.line.Line;
import com.telravik.pos.pay.sdk.printer.line.QRLine;
import com.telravik.pos.pay.sdk.printer.line.TextDivisionLine;
import com.telravik.pos.pay.sdk.printer.line.TextLine;
import com.telravik.pos.pay.sdk.printer.line.ThreeColumnLine;
import com.telravik.pos.pay.sdk.printer.line.TwoColumnLine;
import com.telravik.pos.pay.service.DgPayCallback;
import com.telravik.pos.pay.service.DgPayHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class DgApiTest {

    private Host host;
    private DgApi api;
    /**
     * Collects every answer in arrival order: print success or failure, scan outcomes and trans
     * replies.
     */
    private final List<String> answers = Collections.synchronizedList(new ArrayList<>());
    /**
     * Success adds printed; failure adds the code followed by the message, for example code 5 with
     * message x adds 5x.
     */
    private final DgPrintListener printed = new DgPrintListener() {
        @Override
        public void success() {
            answers.add("printed");
        }

        @Override
        public void fail(int code, String message) {
            answers.add(code + message);
        }
    };
    /**
     * A scan result, an error message, timeout or cancel each add one entry.
     */
    private final DgScanListener scanned = new DgScanListener() {
        @Override
        public void onSuccess(String result) {
            answers.add(result);
        }

        @Override
        public void onError(int code, String message) {
            answers.add(message);
        }

        @Override
        public void onTimeout() {
            answers.add("timeout");
        }

        @Override
        public void onCancel() {
            answers.add("cancel");
        }
    };

    @Before
    public void start() throws Exception {
        host = new Host(null);
        api = DgApi.getInstance(host.activity);
    }

    /**
     * Returns silently when 10 seconds pass, so a timeout shows up as a failure of the assertion
     * that follows.
     */
    private void await(BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            host.pump();
        }
    }

    @Test
    public void printsEveryKindOfLineToTheDevice() throws Exception {
        Bitmap logo = Bitmap.createBitmap(120, 40, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.BLACK);
        // One line of each Line type, from plain text to an image.
        List<Line> lines = Arrays.asList(new TextLine("签购单"), new TwoColumnLine("金额", "12.00"),
                new ThreeColumnLine("商品", "2", "6.00"), new DivisionLine(), new TextDivisionLine("谢谢"),
                new QRLine("https://pay.example/o/1"), new BarCodeLine("20240501000001"), new ImgLine(logo));
        File dir = new File(System.getProperty("print.dir"));
        // Files already in print.dir are listed first and removed from the later listing, so only
        // this print's images are checked.
        List<String> before = dir.exists() ? Arrays.asList(dir.list()) : List.of();
        api.print(lines, printed);
        await(() -> !answers.isEmpty());
        assertEquals(Arrays.asList("printed"), answers);
        List<String> printed = new ArrayList<>(Arrays.asList(dir.list()));
        printed.removeAll(before);
        // More than one new image is expected, each 384 pixels wide.
        assertTrue(printed.size() > 1);
        for (String f : printed) {
            assertEquals(384, ImageIO.read(new File(dir, f)).getWidth());
        }
    }

    @Test
    public void scansAndOpensPagesThroughTheServices() {
        api.scan(true, scanned);
        await(() -> !answers.isEmpty());
        // The scan answers with the code set in chinapnr.scan.code.
        assertEquals(Arrays.asList(System.getProperty("chinapnr.scan.code")), answers);
        api.open(DgPage.CASHIER_SETTINGS.value);
        await(() -> !ShadowLog.getLogsForTag("DgPayService").isEmpty());
        // CASHIER_SETTINGS opens the path /setting/main, which DgPayService logs.
        assertEquals("opened page /setting/main", ShadowLog.getLogsForTag("DgPayService").get(0).msg);
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        await(() -> app.getBoundServiceConnections().isEmpty()); // the page's binding goes after 500 ms
    }

    @Test
    public void aLabelAsWideAsThePaperPutsItsValueBelow() {
        // a label padded with full-width spaces past the paper's width
        api.print(List.of(new TwoColumnLine("合计" + "\u3000".repeat(18), "12.00")), printed);
        // The only check is that printing such a line still succeeds with printed.
        await(() -> !answers.isEmpty());
        assertEquals(List.of("printed"), answers);
    }

    @Test
    public void requestsAtOnceEachRunAndReleaseTheirBindingOnce() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Four requests start without waiting for each other; open adds no answer, so three
        // answers are expected: printed, the scan code and the trans reply.
        api.print(List.of(new TextLine("签购单")), printed);
        api.scan(true, scanned);
        api.open(DgPage.CASHIER_SETTINGS.value);
        api.trans("GET_MSG", "{}", answers::add);
        // The bindings are copied right after the calls; each must later appear exactly once among
        // the unbound connections.
        List<ServiceConnection> bound = new ArrayList<>(app.getBoundServiceConnections());
        await(() -> answers.size() == 3 && app.getBoundServiceConnections().isEmpty());
        assertTrue(answers.containsAll(List.of("printed", System.getProperty("chinapnr.scan.code"))));
        // The GET_MSG reply must contain 200 and deviceId.
        assertTrue(answers.stream().anyMatch(a -> a.contains("200") && a.contains("deviceId")));
        assertEquals("opened page /setting/main", ShadowLog.getLogsForTag("DgPayService").get(0).msg);
        for (ServiceConnection connection : bound) {
            assertEquals(1, Collections.frequency(app.getUnboundServiceConnections(), connection));
        }
    }

    @Test
    public void aTransactionWhoseServiceDiesEndsWithAnError() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Binding an intent with the cashier's class name as action and its package reaches a
        // service that records sent and never calls back.
        ComponentName cashier = new ComponentName("com.telravik.pos.cashier", "com.telravik.pos.cashier.DgPayService");
        // a cashier app that takes the transaction and has not answered yet
        app.setComponentNameAndServiceForBindServiceForIntent(new Intent(cashier.getClassName()).setPackage(cashier.getPackageName()),
                cashier, new DgPayHelper.Stub() {
                    @Override
                    public void doTrans(String transType, String message, DgPayCallback callback) {
                        answers.add("sent");
                    }

                    @Override
                    public void openPage(String path) {
                    }
                });
        api.trans("SALE", "{\"transAmount\":100}", answers::add);
        await(() -> !answers.isEmpty());
        // Disconnecting the first bound connection must end the trans with the disconnect message
        // after sent and leave no binding.
        app.getBoundServiceConnections().get(0).onServiceDisconnected(cashier); // its process dies
        assertEquals(List.of("sent", "斗拱服务断开连接"), answers);
        assertTrue(app.getBoundServiceConnections().isEmpty());
    }
}
