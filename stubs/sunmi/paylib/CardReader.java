// Stand-in for the card reader of the terminal's pay hardware (a device). A check finds the card that
// example/settings.properties puts in the reader, when it is of a type asked for: sunmi.card = mag
// (tracks sunmi.card.track1..3), ic (sunmi.card.atr) or rf (sunmi.card.uuid), and calls the matching
// callback. With no such card (none) it calls onError when the check's timeout (seconds) is up.
// cancelCheckCard stops the check.
package sunmi.paylib;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.sunmi.pay.hardware.aidl.AidlConstants.CardType;
import com.sunmi.pay.hardware.aidlv2.readcard.CheckCardCallbackV2;
import com.sunmi.pay.hardware.aidlv2.readcard.ReadCardOptV2;

class CardReader extends ReadCardOptV2.Stub {

    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void checkCard(int cardType, CheckCardCallbackV2 callback, int timeout) {
        handler.removeCallbacksAndMessages(null);
        String card = System.getProperty("sunmi.card", "none");
        int type = card.equals("mag") ? CardType.MAGNETIC.getValue()
                : card.equals("ic") ? CardType.IC.getValue() : card.equals("rf") ? CardType.NFC.getValue() : 0;
        boolean found = (cardType & type) != 0;
        handler.postDelayed(() -> answer(found ? card : "none", callback), found ? 0 : timeout * 1000L);
    }

    private static void answer(String card, CheckCardCallbackV2 callback) {
        try {
            switch (card) {
                case "mag":
                    Bundle tracks = new Bundle();
                    for (int i = 1; i <= 3; i++) {
                        tracks.putString("TRACK" + i, System.getProperty("sunmi.card.track" + i, ""));
                    }
                    callback.findMagCard(tracks);
                    break;
                case "ic":
                    callback.findICCard(System.getProperty("sunmi.card.atr"));
                    break;
                case "rf":
                    callback.findRFCard(System.getProperty("sunmi.card.uuid"));
                    break;
                default:
                    callback.onError(-1, "检卡超时");
            }
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void cancelCheckCard() {
        handler.removeCallbacksAndMessages(null);
    }
}
