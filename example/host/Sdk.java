/*
 * Runs SDK calls chosen by system properties against a freshly started Host and prints each answer
 * as one JSON line. start builds the Host, reads -Dparams once and, for each name in -Dcall,
 * stores the name in call, sends it through dgApi, calmeto or sytApi, then pumps the Host until a
 * new answer arrives or the wait runs out. Every listener, callback and receiver reports through
 * answer(), which stamps the current call name and appends to the shared answers list. start
 * prints only the entries added since that call began.
 */
package host;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Layout;

import com.calmeto.smartpos.Callback;
import com.calmeto.smartpos.PrintController;
import com.calmeto.smartpos.PrintUnit;
import com.calmeto.smartpos.TradeController;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.ixdevo.shouyintong.sdk.action.base.BaseReq;
import com.ixdevo.shouyintong.sdk.api.SytApi;
import com.ixdevo.shouyintong.sdk.api.SytFactory;
import com.telravik.pos.pay.sdk.api.DgApi;
import com.telravik.pos.pay.sdk.enums.DgPage;
import com.telravik.pos.pay.sdk.listener.DgPrintListener;
import com.telravik.pos.pay.sdk.listener.DgScanListener;
import com.telravik.pos.pay.sdk.printer.VectorFormat;
import com.telravik.pos.pay.sdk.printer.line.BarCodeLine;
import com.telravik.pos.pay.sdk.printer.line.DivisionLine;
import com.telravik.pos.pay.sdk.printer.line.ImgLine;
import com.telravik.pos.pay.sdk.printer.line.Line;
import com.telravik.pos.pay.sdk.printer.line.QRLine;
import com.telravik.pos.pay.sdk.printer.line.TextDivisionLine;
import com.telravik.pos.pay.sdk.printer.line.TextLine;
import com.telravik.pos.pay.sdk.printer.line.ThreeColumnLine;
import com.telravik.pos.pay.sdk.printer.line.TwoColumnLine;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The library's example: a caller app of the SDKs that the library holds, and nothing more. The Host starts the
 * app and puts the stand-in apps and devices on it; each call goes through the SDK's own classes with its input
 * from -Dparams, and each answer or callback is printed as JSON:
 * {@code mvn -q -Pexample test -Dexample=Sdk -Dsdk=DgApi|calmeto|SytApi -Dcall=A,B -Dparams='{...}'}.
 * <ul>
 * <li>DgApi: print (params.lines, one object a Line: text, two, three, division, textDivision, qr, barcode or img, a
 * picture file; size, bold and align give the format), scan (params.cont), open (params.page, a DgPage).</li>
 * <li>calmeto: init (PrintController.init), print (params.type and params.printInfo), doPrint
 * (TradeController.doPrint of params.type and params.units, one text a unit).</li>
 * <li>SytApi, built by SytFactory: a request class of sdk/action, its fields from params, whose answer comes
 * through handleAction; or a method of SytApi that takes nothing.</li>
 * </ul>
 */
@RunWith(RobolectricTestRunner.class)
public class Sdk {

    /**
     * Synchronized so listeners on any thread can append while start reads its size and prints;
     * each entry is one answer object carrying the call name.
     */
    private final List<JSONObject> answers = Collections.synchronizedList(new ArrayList<>());
    private Host host;
    /**
     * answer() reads this when the answer is made, not when the request went out, so each answer
     * is stamped with whichever call is current at that moment.
     */
    private String call;

    @Test
    public void start() throws Exception {
        String apps = System.getProperty("apps", "");
        // An empty -Dapps gives null, which makes Host install every app of apps.json; "a,b"
        // installs just those two.
        host = new Host(apps.isEmpty() ? null : new HashSet<>(Arrays.asList(apps.split(","))));
        JSONObject params = new JSONObject(System.getProperty("params", "{}"));
        String sdk = System.getProperty("sdk");
        // Built once before the loop, so its result receiver is registered a single time and every
        // SytApi call in -Dcall shares it.
        SytApi syt = sdk.equals("SytApi") ? syt() : null;
        // -Dcall and -Dsdk have no default: if either is absent, the split or equals call above
        // throws NullPointerException.
        for (String name : System.getProperty("call").split(",")) {
            call = name;
            // With two answers already recorded, before is 2 and only entries from index 2 on are
            // printed for this call.
            int before = answers.size();
            if (sdk.equals("DgApi")) {
                dgApi(params);
            } else if (sdk.equals("calmeto")) {
                calmeto(params);
            } else {
                sytApi(syt, params);
            }
            // Stops at the first new answer or after -Dwait ms; if nothing arrives in time, this
            // call prints nothing.
            await(() -> answers.size() > before);
            for (JSONObject answer : answers.subList(before, answers.size())) {
                System.out.println(answer);
            }
        }
    }

    /**
     * pairs alternate key and value: answer("fail", 3, "message", "x") gives {"call":...,
     * "fail":3, "message":"x"}; an odd count overruns the array and ends up wrapped in
     * IllegalStateException.
     */
    private void answer(Object... pairs) {
        try {
            JSONObject answer = new JSONObject().put("call", call);
            for (int i = 0; i < pairs.length; i += 2) {
                // A Gson tree is reparsed from its text into an org.json object, so it nests as
                // JSON instead of being stored as a string.
                Object value = pairs[i + 1] instanceof JsonElement ? new JSONObject(pairs[i + 1].toString()) : pairs[i + 1];
                // null is turned into JSONObject.NULL because putting a plain null removes the
                // key, and the field would vanish from the output.
                answer.put((String) pairs[i], value == null ? JSONObject.NULL : value);
            }
            answers.add(answer);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void await(BooleanSupplier done) {
        // The deadline is fixed once, and the condition is tested before each pump, so a call that
        // has already answered costs no pumping.
        for (long end = System.currentTimeMillis() + Long.getLong("wait", 5000); !done.getAsBoolean()
                && System.currentTimeMillis() < end; ) {
            // Each pump runs the main looper for 10 ms and routes started activities, which is how
            // callbacks posted to the main thread reach the listeners.
            host.pump();
        }
    }

    private void dgApi(JSONObject params) throws Exception {
        DgApi api = DgApi.getInstance(host.activity);
        if (call.equals("print")) {
            List<Line> lines = new ArrayList<>();
            JSONArray list = params.getJSONArray("lines");
            for (int i = 0; i < list.length(); i++) {
                lines.add(line(list.getJSONObject(i)));
            }
            api.print(lines, new DgPrintListener() {
                @Override
                public void success() {
                    answer("success", true);
                }

                @Override
                public void fail(int code, String message) {
                    answer("fail", code, "message", message);
                }
            });
        } else if (call.equals("scan")) {
            api.scan(params.optBoolean("cont"), new DgScanListener() {
                @Override
                public void onSuccess(String result) {
                    answer("result", result);
                }

                @Override
                public void onError(int code, String message) {
                    answer("error", code, "message", message);
                }

                @Override
                public void onTimeout() {
                    answer("timeout", true);
                }

                @Override
                public void onCancel() {
                    answer("cancel", true);
                }
            });
        } else { // open: the cashier app shows the page and answers nothing, so its log is the answer
            // page must name a DgPage constant, otherwise valueOf throws IllegalArgumentException;
            // its value is the path handed to open.
            String path = DgPage.valueOf(params.getString("page")).value;
            // The log count before open marks where the new lines begin, so earlier lines under
            // the same tag are not reported.
            int logs = ShadowLog.getLogsForTag("DgPayService").size();
            api.open(path);
            await(() -> ShadowLog.getLogsForTag("DgPayService").size() > logs);
            List<ShadowLog.LogItem> all = ShadowLog.getLogsForTag("DgPayService");
            for (ShadowLog.LogItem log : all.subList(logs, all.size())) {
                answer("page", path, "cashier", log.msg);
            }
        }
    }

    private static Line line(JSONObject l) throws Exception {
        // Defaults are size 28, not bold and ALIGN_NORMAL; "center" becomes ALIGN_CENTER, and a
        // word that names no constant throws IllegalArgumentException.
        VectorFormat format = new VectorFormat(l.optInt("size", 28), l.optBoolean("bold"),
                Layout.Alignment.valueOf("ALIGN_" + l.optString("align", "normal").toUpperCase()));
        // Keys are tested in this order, and the first match wins: an object holding both text and
        // qr becomes a TextLine.
        if (l.has("text")) {
            return new TextLine(l.getString("text"), format);
        } else if (l.has("two")) {
            return new TwoColumnLine(l.getJSONArray("two").getString(0), l.getJSONArray("two").getString(1), format);
        } else if (l.has("three")) {
            JSONArray c = l.getJSONArray("three");
            // Unlike the other kinds, the three-column line takes no format, so size, bold and
            // align are ignored for it.
            return new ThreeColumnLine(c.getString(0), c.getString(1), c.getString(2));
        } else if (l.has("division")) {
            return new DivisionLine(l.getBoolean("division")); // true: solid, false: dashed
        } else if (l.has("textDivision")) {
            return new TextDivisionLine(l.getString("textDivision"), format);
        } else if (l.has("qr")) {
            return new QRLine(l.getString("qr"), format);
        } else if (l.has("barcode")) {
            // The two numbers are fixed here and are not read from params.
            return new BarCodeLine(l.getString("barcode"), 380, 64, format);
        }
        // Any object without one of the keys above is read as a picture, so a missing img key
        // throws JSONException.
        return new ImgLine(new FileInputStream(l.getString("img")), format);
    }

    private void calmeto(JSONObject params) throws Exception {
        Callback callback = new Callback() {
            @Override
            public void onSuccess() {
                answer("success", true);
            }

            @Override
            public void onError(int code, String msg) {
                answer("error", code, "message", msg);
            }
        };
        if (call.equals("init")) {
            PrintController.getInstance().init(host.activity);
            // init hands over no callback, so after one pump the success answer is made here.
            host.pump();
            answer("init", true);
        } else if (call.equals("print")) {
            // Missing keys become type 0 and printInfo "".
            PrintController.getInstance().print(params.optInt("type"), params.optString("printInfo"), callback);
        } else {
            List<PrintUnit> units = new ArrayList<>();
            JSONArray list = params.getJSONArray("units");
            for (int i = 0; i < list.length(); i++) {
                units.add(new PrintUnit(list.getString(i)));
            }
            TradeController.getInstance().doPrint(params.optInt("type"), units, callback);
        }
    }

    /** The SDK as KMYePos builds it, and a receiver of the payment app's answers that hands them to it. */
    private SytApi syt() {
        SytApi api = SytFactory.createSytIml(host.activity);
        // The action is the app's package name followed by a fixed suffix; each broadcast goes to
        // handleAction, whose response becomes an answer.
        host.activity.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The regex drops everything up to the last dot, so a class com.x.action.A$Resp is
                // reported as A$Resp.
                api.handleAction(intent, resp -> answer("resp", resp.getClass().getName().replaceFirst(".*\\.", ""),
                        "fields", new Gson().toJsonTree(resp)));
            }
        }, new IntentFilter(host.activity.getPackageName() + ".com.ixdevo.L3.RESULT"));
        return api;
    }

    private void sytApi(SytApi api, JSONObject params) throws Exception {
        Class<?> request;
        try {
            // A call X names the nested class X$Req in the action package; Gson below fills its
            // fields from params by field name.
            request = Class.forName("com.ixdevo.shouyintong.sdk.action." + call + "$Req");
        } catch (ClassNotFoundException e) {
            // If there is no such request class, the call is taken as a no-argument SytApi method
            // whose return value is the answer; an unknown name throws NoSuchMethodException out
            // of start.
            answer("return", SytApi.class.getMethod(call).invoke(api));
            return;
        }
        // If sendReq accepts the request, the answer comes later through the registered receiver;
        // only a refusal answers at once.
        if (!api.sendReq((BaseReq) new Gson().fromJson(params.toString(), request))) {
            answer("sent", false);
        }
    }
}
