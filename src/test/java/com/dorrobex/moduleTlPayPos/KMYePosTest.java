/*
 * Tests the KMYePos module through Host.call and through the SDK's two SytApi routes. Trades echo
 * amount and transcheck and give a transtype for each kind. Pre-authorisations chain through the
 * authno and traceno they return, and printing writes syt- files under print.dir. host() creates
 * the Host lazily, so a test that first assigns a Host built from an empty set, where the app is
 * reported absent, uses that one for every later call. The send helper registers a receiver for
 * the app's result broadcast, sends a request and pumps the host until a response arrives; the
 * last test uses it to compare balances and trade lists on both routes.
 */
package com.dorrobex.moduleTlPayPos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.ixdevo.shouyintong.sdk.action.QueryBalanceInfo;
import com.ixdevo.shouyintong.sdk.action.SwipeCardTrans;
import com.ixdevo.shouyintong.sdk.action.TransQueryList;
import com.ixdevo.shouyintong.sdk.action.base.BaseReq;
import com.ixdevo.shouyintong.sdk.action.base.BaseResp;
import com.ixdevo.shouyintong.sdk.api.DefaultApiImpV1;
import com.ixdevo.shouyintong.sdk.api.SytApi;
import com.ixdevo.shouyintong.sdk.api.SytFactory;
import com.ixdevo.shouyintong.sdk.info.TradeInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class KMYePosTest {

    private Host host;

    private Host host() throws Exception {
        // Reuses the Host a test already assigned, or builds one from null the first time it is
        // needed.
        return host != null ? host : (host = new Host(null));
    }

    private JSONObject call(String method, String params) throws Exception {
        return host().call("KMYePos", method, params, 0).get(0).getJSONObject("ret");
    }

    @Test
    public void saleRefundAndVoidEchoTheOrderAndVoidTheTraceGiven() throws Exception {
        // The parameters use lenient syntax, with unquoted keys and single quotes, which
        // org.json's JSONObject accepts.
        JSONObject sale = call("sale_bank_sync", "{amount:120,transcheck:'S1',kmextra:{k:1}}");
        assertEquals(1, sale.getJSONObject("kmextra").getInt("k"));
        JSONObject r = sale.getJSONObject("result");
        assertEquals(120, r.getInt("amount"));
        assertEquals("S1", r.getString("transcheck"));
        // Each kind of trade reports its own transtype: 002 for this sale, and 004 and 003 for the
        // refund and void below.
        assertEquals("002", r.getString("transtype"));
        r = call("refund_bank_sync", "{amount:20,transcheck:'R1',oritranscheck:'S1'}").getJSONObject("result");
        assertEquals("004", r.getString("transtype"));
        assertEquals(20, r.getInt("amount"));
        // the void names the sale by its trace number only: the app voids that sale's amount
        r = call("void_bank_sync", "{transcheck:'V1',origtraceno:'" + sale.getJSONObject("result").getString("traceno") + "'}")
                .getJSONObject("result");
        assertEquals("003", r.getString("transtype"));
        assertEquals(120, r.getInt("amount"));
        assertEquals("V1", r.getString("transcheck"));
    }

    @Test
    public void preAuthCallsAndAFailedResultCode() throws Exception {
        JSONObject auth = call("sale_bank_auth_sync", "{amount:300,transcheck:'P1'}").getJSONObject("result");
        // The authno returned by the pre-authorisation is passed as origauthno to the void, the
        // completion and the void of the completion.
        String authNo = auth.getString("authno");
        assertEquals(300, auth.getInt("amount"));
        assertEquals(authNo, call("void_bank_auth_sync", "{amount:300,origauthno:'" + authNo + "',transcheck:'P2'}")
                .getJSONObject("result").getString("authno"));
        JSONObject done = call("sale_bank_auth_complete_sync", "{amount:300,origauthno:'" + authNo + "',transcheck:'P3'}")
                .getJSONObject("result");
        assertEquals("002", done.getString("transtype"));
        // Undoing the completion names both the authno and the completion's own traceno.
        JSONObject undone = call("void_bank_auth_complete_sync", "{origauthno:'" + authNo + "',transcheck:'P4',origtraceno:'"
                + done.getString("traceno") + "'}").getJSONObject("result");
        // The amount of 300 comes back although this request named none.
        assertEquals(300, undone.getInt("amount"));
        assertEquals("P4", undone.getString("transcheck"));
        // the app refuses an amount of 0 with resultCode 1
        assertEquals("pre_auth:交易失败[1]:交易金额错误", call("sale_bank_auth_sync", "{amount:0,transcheck:'P5'}").getString("errmsg"));
        // Without a transcheck the request itself fails, and the text names the pre_auth action.
        assertEquals("pre_auth调用请求失败", call("sale_bank_auth_sync", "{amount:1}").getString("errmsg"));
    }

    @Test
    public void basicInfoSignsInAndTheAppIsFound() throws Exception {
        JSONObject r = call("get_basic_info_sync", "{}").getJSONObject("result");
        assertEquals(System.getProperty("syt.merchid"), r.getString("merchid"));
        assertEquals(System.getProperty("syt.terid"), r.getString("terid"));
        assertEquals(5, r.getInt("paychannel"));
        assertEquals("exist ixdevo", call("is_exists_sdk_sync", "{}").getString("errmsg"));
    }

    @Test
    public void printsPagesThroughTheAppAndCopiesThroughBothWays() throws Exception {
        JSONObject ret = call("print_sync", "{page:2,content:[{text:'T',bold:'1',size:'32',locate:'2'},{qrcode:'Q'}]}");
        assertEquals(0, ret.getInt("errno"));
        // Only file names starting with syt- are taken, and the last one in sorted order is read.
        String[] prints = new File(System.getProperty("print.dir")).list((dir, name) -> name.startsWith("syt-"));
        Arrays.sort(prints);
        List<String> lines = Files.readAllLines(new File(System.getProperty("print.dir"), prints[prints.length - 1]).toPath());
        assertEquals(List.of("R2B T", "C1  [image"), List.of(lines.get(0), lines.get(1).substring(0, 10)));
        assertEquals(lines.get(0), lines.get(2));
        String copies = "{content:[[{text:'A'}],[{text:'B'}]]";
        assertEquals(0, call("multi_print_sync", copies + "}").getInt("errno"));
        // Adding vendor:1 sends the same copies along the other way.
        assertEquals(0, call("multi_print_sync", copies + ",vendor:1}").getInt("errno"));
        assertEquals("打印内容不能为空", call("multi_print_sync", "{content:[]}").getString("errmsg"));
    }

    @Test
    public void withoutTheAppBadSalesFailAtOnceAndAReplyForAnotherTypeIsIgnored() throws Exception {
        // The Host is assigned before the first call so that host() returns this one.
        host = new Host(Set.of());
        assertEquals("not exist ixdevo", call("is_exists_sdk_sync", "{}").getString("errmsg"));
        // Bad input fails at once even with no app: an amount of 0 and a missing transcheck each
        // get their own errmsg.
        assertEquals("金额错误", call("sale_bank_sync", "{amount:0,transcheck:'S2'}").getString("errmsg"));
        assertEquals("统一支付单号错误", call("sale_bank_sync", "{amount:5}").getString("errmsg"));
        // A result broadcast with actionType pos_sign and resultCode 0 is posted to go out 100 ms
        // later, while the sale is waiting.
        Intent other = new Intent(host.activity.getPackageName() + ".com.ixdevo.L3.RESULT")
                .putExtra("actionType", "pos_sign").putExtra("resultCode", 0).putExtra("merchantId", "M");
        new Handler(Looper.getMainLooper()).postDelayed(() -> host.activity.sendBroadcast(other), 100);
        // The sale still times out, so a reply for another action type is not taken as its answer.
        assertEquals("swipe_trans等待超时", call("sale_bank_sync", "{amount:5,transcheck:'S3',timeout:1}").getString("errmsg"));
        assertEquals("print_ticket等待超时", call("print_sync", "{page:1,timeout:1,content:[{text:'x'}]}").getString("errmsg"));
    }

    @Test
    public void withoutTheAppBothSdkRoutesSayItIsNotInstalled() throws Exception {
        host = new Host(Set.of());
        // Both SDK routes, the factory's and DefaultApiImpV1, agree that the app is missing.
        assertFalse(SytFactory.createSytIml(host.activity).isSytInstalled());
        assertFalse(new DefaultApiImpV1(host.activity).isSytInstalled());
    }

    /** Sends a request through the SDK and waits for the answer that its handler gets from the app's broadcast. */
    private <T extends BaseResp> T send(SytApi api, BaseReq req) {
        List<BaseResp> got = new ArrayList<>();
        // Each broadcast is handed to the SDK's handleAction, which adds the parsed response to
        // got.
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                api.handleAction(intent, got::add);
            }
        };
        // The receiver is registered before sendReq so an answer that arrives during the first
        // pump is not missed.
        host.activity.registerReceiver(receiver, new IntentFilter(host.activity.getPackageName() + ".com.ixdevo.L3.RESULT"));
        assertTrue(api.sendReq(req));
        // At most 300 pumps are made, and the loop ends early once a response has arrived.
        for (int i = 0; i < 300 && got.isEmpty(); i++) {
            host.pump();
        }
        // If no response came, got.get(0) below throws IndexOutOfBoundsException and the test
        // fails there.
        host.activity.unregisterReceiver(receiver);
        @SuppressWarnings("unchecked")
        T resp = (T) got.get(0);
        return resp;
    }

    @Test
    public void balanceAndTradeListComeBackParsedOnBothRoutes() throws Exception {
        host();
        for (SytApi api : new SytApi[]{SytFactory.createSytIml(host.activity), new DefaultApiImpV1(host.activity)}) {
            // The balance is read before the sale so the 150 it adds can be checked: a balance of
            // B must become B + 150.
            int before = this.<QueryBalanceInfo.Resp>send(api, new QueryBalanceInfo.Req()).amount;
            SwipeCardTrans.Req sale = new SwipeCardTrans.Req();
            sale.amount = 150;
            // The order id carries the route's class name, so the sales made through the two
            // routes differ in the trade list.
            sale.customOrderId = "O-" + api.getClass().getSimpleName();
            TradeInfo done = this.<SwipeCardTrans.Resp>send(api, sale).tradeInfo;
            assertEquals(before + 150, this.<QueryBalanceInfo.Resp>send(api, new QueryBalanceInfo.Req()).amount);
            TransQueryList.Resp list = send(api, new TransQueryList.Req());
            // The list's last entry must be this sale, with the same order id, flow id and amount
            // of 150.
            TradeInfo last = list.tradeInfoList.get(list.tradeInfoList.size() - 1);
            assertEquals(sale.customOrderId, last.getCustomOrderId());
            assertEquals(done.getFlowId(), last.getFlowId());
            assertEquals(150, last.getAmount());
        }
    }
}
