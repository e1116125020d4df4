/*
 * Static helpers for hex conversion, a length-marked padding scheme and its reverse, string
 * encryption built on them, and an installed-app check. encryption chains the pieces: the text's
 * bytes become upper-case hex, handleInfo pads that hex to a multiple of eight characters, and the
 * result goes to TradeTools.des3EncodeCBC with the given key.
 */
package com.calmeto.smartpos;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class Tools {

    public static String bytesToHexString(byte[] bArray) {
        StringBuffer sb = new StringBuffer(bArray.length);
        String sTemp;
        for (int i = 0; i < bArray.length; i++) {
            // Masking with 0xFF maps a negative byte into 0..255, so -1 becomes "FF" and 10
            // becomes "a", padded to "0A".
            sTemp = Integer.toHexString(0xFF & bArray[i]);
            if (sTemp.length() < 2)
                sb.append(0);
            sb.append(sTemp.toUpperCase());
        }
        return sb.toString();
    }

    public static byte[] hexStringToByte(String hex) {
        // Expects upper-case hex as bytesToHexString produces; with an odd length the last
        // character is ignored.
        int len = (hex.length() / 2);
        byte[] result = new byte[len];
        char[] achar = hex.toCharArray();
        for (int i = 0; i < len; i++) {
            int pos = i * 2;
            result[i] = (byte) (toByte(achar[pos]) << 4 | toByte(achar[pos + 1]));
        }
        return result;
    }

    private static byte toByte(char c) {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    public static String handleInfo(String data) {
        StringBuffer dataBuffer = new StringBuffer(data);
        int temp = data.length() % 8;

        int lastLen = 0;
        lastLen = 0 - temp;

        if (temp != 0) {
            if (lastLen == 1) {
                data = "0" + dataBuffer.toString();
            } else {
                int count = 0;
                for (int i = 0; i < (8 - temp - 1); i++) {
                    count++;
                    dataBuffer.append("F");
                }
                // The leading digit records how many F characters were added, which getData later
                // strips. Example: 10 characters give temp 2, so 5 F's are added and "5" is
                // prefixed, 16 characters in all.
                data = count + dataBuffer.toString();
            }
        } else {
            // Already a multiple of eight: a leading 7 and seven F's add a full block of eight, so
            // getData can still read the count.
            data = "7" + data + "FFFFFFF";
        }
        return data;
    }

    public static String getData(String result) {
        int reduceLen;
        // Reads the pad count from the first character, then drops that character and that many
        // trailing ones: "5ABCDEF0123FFFFF" gives back "ABCDEF0123".
        reduceLen = Integer.parseInt(result.substring(0, 1));
        return result.substring(1, result.length() - reduceLen);
    }

    public static String encryption(String msg, String keyTwo) {
        String result = "";
        // A null or empty message, or any exception while encoding, yields the empty string
        // instead of an error.
        if (!TextUtils.isEmpty(msg)) {
            try {
                msg = bytesToHexString(msg.getBytes());
                msg = Tools.handleInfo(msg);
                result= TradeTools.des3EncodeCBC(msg, keyTwo);
            } catch (Exception e) {
                System.out.println("------encryption------err=="+e);
                e.printStackTrace();
            }
        }
        return result;
    }


    /**
     * 判断第三方应用是否存在
     */
    public static boolean isAppInstalled(Context context,String name) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(name, 0);// 通过包名判断是否安装
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
