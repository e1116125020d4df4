package com.calmeto.smartpos;

import android.content.Context;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The merchant's keys (ConstantValue) and the 3DES step of Tools.encryption.
 */
public class TradeTools {

    /** The key handed to PaymentService.init: the merchant's app id. */
    public static String getInitKey(Context context) {
        return ConstantValue.I;
    }

    /** The 3DES key of the request fields: the merchant's app key. */
    public static String getKey(Context context) {
        return ConstantValue.K;
    }

    /**
     * 3DES-CBC (zero IV, no padding: Tools.handleInfo pads to whole blocks) of the text's bytes under
     * a hex key of 16 (K1K2K1) or 24 bytes; the cipher text comes back as hex.
     */
    public static String des3EncodeCBC(String data, String hexKey) throws Exception {
        byte[] key = Tools.hexStringToByte(hexKey);
        if (key.length == 16) {
            byte[] full = new byte[24];
            System.arraycopy(key, 0, full, 0, 16);
            System.arraycopy(key, 0, full, 16, 8);
            key = full;
        }
        Cipher cipher = Cipher.getInstance("DESede/CBC/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DESede"), new IvParameterSpec(new byte[8]));
        return Tools.bytesToHexString(cipher.doFinal(data.getBytes(StandardCharsets.US_ASCII)));
    }
}
