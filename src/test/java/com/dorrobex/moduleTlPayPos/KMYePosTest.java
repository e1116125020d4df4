package com.dorrobex.moduleTlPayPos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ixdevo.shouyintong.sdk.action.QueryBalanceInfo;
import com.ixdevo.shouyintong.sdk.action.SwipeCardTrans;
import com.ixdevo.shouyintong.sdk.action.TransQueryList;
import com.ixdevo.shouyintong.sdk.action.base.BaseReq;
import com.ixdevo.shouyintong.sdk.action.base.BaseResp;
import com.ixdevo.shouyintong.sdk.api.DefaultApiImpV1;
import com.ixdevo.shouyintong.sdk.api.SytApi;
import com.ixdevo.shouyintong.sdk.api.SytFactory;
import com.ixdevo.shouyintong.sdk.info.TradeInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class KMYePosTest {

    private Host host;

    @Before
    public void start() throws Exception {
        host = new Host(null);
    }

    /** Sends a request through the SDK and waits for the answer that its handler gets from the app's broadcast. */
    private <T extends BaseResp> T send(SytApi api, BaseReq req) {
        List<BaseResp> got = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                api.handleAction(intent, got::add);
            }
        };
        host.activity.registerReceiver(receiver, new IntentFilter(host.activity.getPackageName() + ".com.ixdevo.L3.RESULT"));
        assertTrue(api.sendReq(req));
        for (int i = 0; i < 300 && got.isEmpty(); i++) {
            host.pump();
        }
        host.activity.unregisterReceiver(receiver);
        @SuppressWarnings("unchecked")
        T resp = (T) got.get(0);
        return resp;
    }

    @Test
    public void balanceAndTradeListComeBackParsedOnBothRoutes() {
        for (SytApi api : new SytApi[]{SytFactory.createSytIml(host.activity), new DefaultApiImpV1(host.activity)}) {
            int before = this.<QueryBalanceInfo.Resp>send(api, new QueryBalanceInfo.Req()).amount;
            SwipeCardTrans.Req sale = new SwipeCardTrans.Req();
            sale.amount = 150;
            sale.customOrderId = "O-" + api.getClass().getSimpleName();
            TradeInfo done = this.<SwipeCardTrans.Resp>send(api, sale).tradeInfo;
            assertEquals(before + 150, this.<QueryBalanceInfo.Resp>send(api, new QueryBalanceInfo.Req()).amount);
            TransQueryList.Resp list = send(api, new TransQueryList.Req());
            TradeInfo last = list.tradeInfoList.get(list.tradeInfoList.size() - 1);
            assertEquals(sale.customOrderId, last.getCustomOrderId());
            assertEquals(done.getFlowId(), last.getFlowId());
            assertEquals(150, last.getAmount());
        }
    }
}
