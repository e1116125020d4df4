/*
 * Bridges script calls to a card reader. jsmethod_init_card picks a vendor reader, the start and
 * stop calls forward to it, and the reader reports back through handler messages that become
 * success or error callbacks. Every jsmethod except init_card stores its context in
 * uzModuleContext, and results go to whichever context was stored last. Calls made before a reader
 * exists report an error instead. The module registers with EventBus when it is built and
 * unregisters in clean, and it rebinds the reader's service when the activity resumes.
 */
package com.dorrobex.moduleTlPayPos;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.dorrobex.moduleTlPayPos.card.BaseCard;
import com.dorrobex.moduleTlPayPos.card.CardMessage;
import com.dorrobex.moduleTlPayPos.card.M1CardInfo;
import com.dorrobex.moduleTlPayPos.card.SwipeCardInfo;
import com.dorrobex.moduleTlPayPos.card.centerm.CentermCard;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class Card extends UZModule {
    /**
     * Both onError and onSuccess reply through this context, so it stays null until some jsmethod
     * other than init_card has run.
     */
    UZModuleContext uzModuleContext;
    /**
     * Vendor reader chosen by jsmethod_init_card; it is null until then, and every other call
     * checks for that.
     */
    private BaseCard baseCard = null;

    public Card(UZWebView webView) {
        super(webView);
        EventBus.getDefault().register(this);
    }

    public void jsmethod_init_card(UZModuleContext moduleContext) {
        // Only vendor 1 creates a CentermCard, handing it the handler for its results; any other
        // value leaves baseCard as it was and sends no callback.
        if (moduleContext.optInt("vendor") == 1) {
            baseCard = new CentermCard(getContext(), handler);
        }
    }

    /**
     * Created without a Looper argument, so it runs on the Looper of the thread that constructs
     * the module; the reader posts its outcomes here keyed by CardMessage codes, with payloads in
     * the message Bundle.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            int msgId = msg.what;
            Bundle bundle = msg.getData();
            switch (msgId) {
                // Swipe and M1 results arrive as a Serializable under the "result" key and are
                // reported with cardtype 3 and 2 respectively.
                case CardMessage.swipe:
                    SwipeCardInfo swipeCardInfo = (SwipeCardInfo) bundle.getSerializable("result");
                    Map param = new HashMap<String, String>();
                    param.put("cardinfo", swipeCardInfo.getCardno());
                    param.put("cardtype", "3");
                    onSuccess(param);
                    break;
                case CardMessage.m1card:
                    M1CardInfo m1CardInfo = (M1CardInfo) bundle.getSerializable("result");
                    param = new HashMap<String, String>();
                    param.put("cardinfo", m1CardInfo.getCardInfo());
                    param.put("cardtype", "2");
                    onSuccess(param);
                    break;
                case CardMessage.success:
                    // A plain success carries no data, so the result map is null.
                    onSuccess(null);
                    break;
                case CardMessage.fail:
                    String error = bundle.getString("error");
                    onError(Constants.RET_ERROR_CODE, error);
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well, which does nothing
            // for a plain Handler.
            return false;
        }
    });

    public void jsmethod_start_m1card(UZModuleContext moduleContext) {
        this.uzModuleContext = moduleContext;
        // The timeout is given in seconds and falls back to 60 when it is absent or not positive,
        // then it is converted to milliseconds; for example 30 becomes 30000.
        int timeout = moduleContext.optInt("timeout",60);
        if(timeout <= 0){
            timeout = 60 ;
        }
        timeout =  timeout * 1000 ;
        // The context was stored before this check, so the not-initialized error reaches this
        // caller.
        if (baseCard == null) {
            onError(Constants.RET_ERROR_CODE, "未初始化");
            return;
        }
        baseCard.m1CardGetType(timeout);
    }

    public void jsmethod_stop_m1card(UZModuleContext moduleContext) {
        this.uzModuleContext = moduleContext;
        if (baseCard == null) {
            onError(Constants.RET_ERROR_CODE, "未初始化");
            return;
        }
        baseCard.stopM1Card();
    }

    public void jsmethod_start_swipe(UZModuleContext moduleContext) {
        int timeout = moduleContext.optInt("timeout",60);
        if(timeout <= 0){
            timeout = 60 ;
        }
        timeout =  timeout * 1000 ;
        this.uzModuleContext = moduleContext;
        if (baseCard == null) {
            onError(Constants.RET_ERROR_CODE, "未初始化");
            return;
        }
        baseCard.swipeCard(timeout);
    }

    public void jsmethod_stop_swipe(UZModuleContext moduleContext) {
        this.uzModuleContext = moduleContext;
        if (baseCard == null) {
            onError(Constants.RET_ERROR_CODE, "未初始化");
            return;
        }
        baseCard.stopSwipeCard();
    }

    public void jsmethod_set_prompt_tone(UZModuleContext moduleContext) {
        this.uzModuleContext = moduleContext;
        int enable = moduleContext.optInt("enable",0);
        // Only 0 or 1 is accepted, and 0 is used when the value is absent; this check runs before
        // the init check, so a bad value is reported even without a reader.
        if((enable != 0) && (enable != 1)){
            onError(Constants.RET_ERROR_CODE,"参数错误");
            return;
        }
        if (baseCard == null) {
            onError(Constants.RET_ERROR_CODE, "未初始化");
            return;
        }
        baseCard.setPromptTone(enable);
    }

    /**
     * Releases the reader, if any, and stops receiving lifecycle events.
     */
    public void clean(View view) {
        if (baseCard != null) {
            baseCard.clean();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers these on a background thread; on resume the reader's service is bound
     * again through bindService(false), while pause and any other string are ignored.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void receiveOnResume(String event) {
        if (baseCard == null) {
            return;
        }
        if (event.equals(Constants.EVENT_BUS_ONRESUME)) {
            baseCard.bindService(false);
            return;
        }
        if (event.equals(Constants.EVENT_BUS_ONPAUSE)) {
            return;
        }
    }

    protected void onError(int errorCode, String hint) {
        onError(errorCode, hint, true);
    }

    /**
     * With report false nothing is sent; otherwise Util.apiJsonResult builds the error JSON with
     * no data.
     */
    protected void onError(int errorCode, String hint, boolean report) {
        if (report) {
            JSONObject ret = Util.apiJsonResult(errorCode, hint, null);
            uzModuleContext.error(null, ret, false);
        }
    }

    protected void onSuccess() {
        JSONObject ret = Util.apiJsonResult(Constants.RET_SUCCESS_CODE, "执行成功", null);
        uzModuleContext.success(ret, false);
    }

    /**
     * Wraps the map, or null, as the data of a success result with a fixed hint.
     */
    protected void onSuccess(Map map) {
        JSONObject ret = Util.apiJsonResult(Constants.RET_SUCCESS_CODE, "执行成功", map);
        uzModuleContext.success(ret, false);
    }
}
