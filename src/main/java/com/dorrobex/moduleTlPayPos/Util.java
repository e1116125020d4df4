/*
 * Static helpers for a payment terminal module. They build JSON reply objects shaped as errno,
 * errmsg and an optional result, convert amounts between fen and yuan, and reshape maps and JSON
 * arrays. They also turn byte strings, URLs and QR text into Android Bitmaps, and check which
 * payment apps are installed on the device. The methods share no state apart from SUCC_CODE. The
 * app checks all go through isIntentExisting or isPkgExisting, or through the SDK's SytFactory.
 */
package com.dorrobex.moduleTlPayPos;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.ixdevo.shouyintong.sdk.api.SytFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Util {
    /**
     * Colours are ARGB ints with full alpha. These are the only two colours written by
     * convertTo1Bit and create2DCode.
     */
    private static final int WHITE = 0xFFFFFFFF;
    private static final int BLACK = 0xFF000000;
    /**
     * Package and activity names of payment apps; the *_CLS pairs build explicit intents, while
     * HF_PKG and YEE_PKG are only matched against the installed package list.
     */
    private static final String USDK_PKG = "com.allinpay.usdk";
    private static final String USDK_CLS = "com.allinpay.usdk.MainActivity";
    private static final String LKL_PKG = "com.lkl.cloudpos.payment";
    private static final String LKL_CLS = "com.lkl.cloudpos.payment.activity.MainMenuActivity";
    private static final String FUIOU_PKG = "com.fuiou.pay.fzgpos";
    private static final String FUIOU_CLS = "com.fuiou.pay.fzgpos.support.PosSupportActivity";
    private static final String HF_PKG = "com.telravik.pos.cashier";
    private static final String YEE_PKG = "com.calmeto.service";

    /**
     * Action of the implicit intent used by is_lepos_sdk; any activity declaring it counts as
     * present.
     */
    private static final String SUMMI_INTENT_ACTION = "sunmi.payment.L3";
    private static final String SUMMI_INTENT_RESULT = "sunmi.payment.L3.RESULT";
    /**
     * Public and not final, with no initializer here, so it holds 0 until something assigns it;
     * apiJsonSuccResult reads its current value on every call.
     */
    public static int SUCC_CODE;

    /**
     * @Description 生成 JSONObject 类型的返回值
     * @param errno 错误码，整数
     * @param errmsg 错误信息，字符串
     * @param result 成功时的返回参数，字典
     * @return JSONObject 类型的返回值
     */
    public static JSONObject apiJsonResult(Integer errno, String errmsg, Map<String, Object> result) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("errno", errno);
            ret.put("errmsg", errmsg);
            // A null result leaves the "result" key out entirely rather than storing a JSON null;
            // a JSONException makes the whole method return null.
            if (result != null) {
                ret.put("result", new JSONObject(result));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return ret;
    }

    /**
     * @Description 生成成功时的返回值
     * @param result 成功时的返回参数，字典
     */
    public static JSONObject apiJsonSuccResult(Map<String, Object> result) {
        // Always pairs SUCC_CODE with the message "success", so callers get the same envelope as
        // apiJsonResult.
        return apiJsonResult(SUCC_CODE, "success", result);
    }

    /**
     * @Description 根据时间戳和后缀生成交易校验码
     * @param suffix 后缀
     * @return 校验码
     */
    public static String getTransCheck(String suffix) {
        Date date = new Date();
        // A new formatter per call avoids sharing a SimpleDateFormat between threads; the output
        // is 14 digits in Shanghai time regardless of the device time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        // The suffix is appended unchanged; a null suffix makes concat throw NullPointerException.
        return sdf.format(date).concat(suffix);
    }

    /**
     * @Description 将int型的整数转换成长度为12的String类型，如果位数不足，左边以零补齐
     * @param num 要转换的整数
     * @return 长度为12以零补齐后的String
     */
    public static String zerofilling(Integer num) {
        // Left-pads with zeros to width 12, e.g. 42 gives "000000000042"; a negative value keeps
        // its sign inside the width, so -7 gives "-00000000007".
        return String.format("%012d", num);
    }

    /**
     * @Description 将JSONArray 转化为List（在遍历时，因为元素类型不确定,采用instanceof来判断元素类型）
     */
    public static List<Object> jsonArrayToList(JSONArray jsonArray) {
        List<Object> list = new ArrayList<>();
        try {
            // Each element is handled by type: objects become maps, nested arrays are kept as
            // JSONArray, and any other element (strings, numbers, nulls) is skipped.
            for (int i = 0; i < jsonArray.length(); i++) {
                Object obj = jsonArray.get(i);
                if (obj instanceof JSONObject) {
                    JSONObject json_data = (JSONObject)obj;
                    Iterator<String> it = json_data.keys();
                    HashMap<String, String> hashMap = new HashMap<>();
                    while (it.hasNext()) {
                        String keyName = it.next();
                        // getString coerces non-string values to their text form, so a number 5 is
                        // stored as "5" and nested objects become their JSON text.
                        hashMap.put(keyName, json_data.getString(keyName));
                    }
                    list.add(hashMap);
                } else if (obj instanceof JSONArray) {
                    list.add(obj);
                }
            }
        } catch (JSONException e) {
            // Any JSONException discards the partly built list and returns null, so callers must
            // check for null, not for an empty list.
            return null;
        }
        return list;
    }

    /**
     * string to bitmap对象
     */
    public static Bitmap strToBitmap(String string) {
        // ISO-8859-1 maps each char back to the one byte it was made from.
        byte[] bitmapArray = string.getBytes(StandardCharsets.ISO_8859_1);
        // decodeByteArray returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
    }

    /**
     * 将map中key值转为小写，去除结果中的下划线
     *
     * @param result
     * @return key值转换成小写，去除下划线的map
     */
    public static Map<String, Object> transfromUpperCase(Map<String, Object> result) {
        Map<String, Object> resultMap = new HashMap<>();
        // A null or empty input yields an empty map, never null.
        if (result != null && !result.isEmpty()) {
            for (String key : result.keySet()) {
                // "TRANS_AMT" becomes "transamt"; keys that collapse to the same form, such as
                // "A_B" and "ab", overwrite each other, and the input map's iteration order
                // decides which value survives.
                String updateKey = key.toLowerCase().replace("_", "");
                resultMap.put(updateKey, result.get(key));
            }
        }

        return resultMap;
    }

    //url得到bitmap对象
    public static Bitmap getLocalOrNetBitmap(String url) {
        // Any URL scheme that URL.openStream supports works here; a MalformedURLException is an
        // IOException, so a bad URL also ends in null.
        try (InputStream in = new BufferedInputStream(new URL(url).openStream(),
                    2048)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            BufferedOutputStream bout = new BufferedOutputStream(out, 2048);
            byte[] b = new byte[1024*10];
            int len;
            while ((len = in.read(b)) != -1) {
                bout.write(b, 0, len);
            }
            // Flushing is required before toByteArray, otherwise up to 2048 bytes still held in
            // the BufferedOutputStream would be missing from the image data.
            bout.flush();

            byte[] bitmapArray = out.toByteArray();
            // Returns null if the downloaded bytes are not an image.
            return BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        } catch (IOException e) {
            Log.d("getLocalOrNetBitmap", e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * bitmap对象转化为1bit的bitmap对象，每个像素点只占1bit
     * @param bitmap bitmap对象
     * @return 1bit的bitmap对象
     */
    public static Bitmap convertTo1Bit(Bitmap bitmap) {
        // The output has the source's size but uses RGB_565, so no alpha is kept.
        Bitmap mBitmap = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.RGB_565);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int blackOrWhite;
        int[] pixels = new int[width * height];
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                int pix = i * width + j;
                // Every pixel starts white and is only turned black by the test below.
                pixels[pix] = WHITE;
                int pixel = bitmap.getPixel(j, i);
                int red = (pixel & 0x00FF0000) >> 16; // 取高两位
                int green = (pixel & 0x0000FF00) >> 8; // 取中两位
                int blue = pixel & 0x000000FF; // 取低两位
                blackOrWhite = (red + green + blue) / 3;
                // Only an exactly opaque white source pixel stays white; 0xFFFEFEFE or any
                // transparent pixel becomes black.
                if (pixel != WHITE) {
                    pixels[pix] = BLACK;
                }
            }
        }
        // The stride equals width because pixels was filled row by row with index i * width + j.
        mBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return mBitmap;
    }

    /**
     * @Description 判断应用程序是否安装
     * @param intent 要跳转的intent
     * @param context 当前的上下文
     * @return 该intent的应用是否安装
     */
    public static boolean isIntentExisting(Intent intent, Context context) {
        final PackageManager packageManager = context.getPackageManager();
        // MATCH_DEFAULT_ONLY limits implicit matches to activities in the default category; an
        // intent with an explicit component resolves only to that one activity.
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    /**
     * @Description 根据映射关系，转换结果字典
     * @param map 需要转换的结果集合
     * @param keysMap key-->value的映射字典
     * @return newMap 转化后的字典
     */
    public static Map<String, Object> convertResult(Map<String, Object> map, Map<String, String> keysMap) {
        Map<String, Object> newMap = new HashMap<>();

        // Iterates keysMap, not map, so source keys without a mapping are dropped.
        Set<Map.Entry<String, String>> set = keysMap.entrySet();
        Iterator<Map.Entry<String, String>> it = set.iterator();

        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            if (map.containsKey(entry.getKey())) {
                Object value = map.get(entry.getKey());
                // Null values are skipped. Example: map {amt:100, ref:null} with keysMap
                // {amt:amount, ref:refNo} gives {amount:100}.
                if (value != null) {
                    newMap.put(entry.getValue(), value);
                }
            }
        }

        return newMap;
    }

    /**
     * 分转元 **************************************************
     */
    public static String changeF2Y(int fen)
    {
        // Rounds to 2 decimals half up, then goes through double, so trailing zeros are lost:
        // 1234 gives "12.34", but 1200 gives "12.0".
        return Double.toString(new BigDecimal(fen).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP).doubleValue());
    }

    /**
     * 元转分 **************************************************
     */
    public static int changeY2F(double dis){
        // Rounds to two decimals before scaling, and again after it, since 0.29*100 is
        // 28.999999999999996.
        DecimalFormat df = new DecimalFormat("#.00"); //四舍五入转换成2位小数

        // DecimalFormat rounds HALF_EVEN by default, so 0.125 formats as "0.12", not "0.13"; the
        // text is parsed back into a double.
        double result =  Double.valueOf(df.format(dis));

        // Math.round turns 0.29*100 = 28.999999999999996 into 29 before the cast to int.
        return (int) Math.round(result*100);

    }

    /**
     * 生成二维码 **************************************************
     */
    public static Bitmap create2DCode(String str, int requestMinWidth, int requestMinHeight)
    {
        try
        {
            // The matrix may be larger than the requested minimum, so the real width and height
            // are read back from it.
            BitMatrix matrix = new MultiFormatWriter().encode(str, BarcodeFormat.QR_CODE, requestMinWidth, requestMinHeight);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            // Unset entries stay 0, which is fully transparent in ARGB_8888, so the background is
            // transparent rather than white.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y))
                    {
                        pixels[(y * width + x)] = BLACK;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        }
        catch (WriterException e)
        {
            // An encoding failure is only printed, and the caller receives null.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 判断Sunmi是否安装 **************************************************
     */
    public static boolean is_lepos_sdk(Context context)
    {
        Intent intent = new Intent();
        // Uses an action only, so any installed activity handling it makes this true.
        intent.setAction(SUMMI_INTENT_ACTION);
        if (isIntentExisting(intent, context))
            return true;
        else
            return false;
    }

    /**
     * 判断台分SDK是否安装 **************************************************
     */
    public static boolean is_tlpos_sdk(Context context)
    {
        //检查台分SDK
        Intent intent = new Intent();
        // Uses an explicit component, so only that exact package and activity count.
        intent.setComponent(new ComponentName(USDK_PKG, USDK_CLS));
        if (isIntentExisting(intent, context))
            return true;
        else
            return false;
    }

    /**
     * 判断拉卡拉SDK是否安装 **************************************************
     */
    public static boolean is_lklpos_sdk(Context context) {

        //检查拉卡拉SDK
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(LKL_PKG, LKL_CLS));
        if (isIntentExisting(intent, context))
            return true;
        else
            return false;

    }

    /**
     * 判断易联趣SDK是否安装 **************************************************
     */
    public static boolean is_yepos_sdk(Context context)
    {
        try
        {
            // Any exception from the SDK, including one thrown while creating it, is treated as
            // not installed.
            if (SytFactory.createSytIml(context).isSytInstalled())
            {
                return true;
            }
            return false;
        }
        catch (Exception e) {}
        return false;
    }

    /**
     * 判断富友SDK是否安装 **************************************************
     */
    public static boolean is_fypos_sdk(Context context)
    {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(FUIOU_PKG, FUIOU_CLS));
        if (isIntentExisting(intent, context))
            return true;
        else
            return false;
    }

    /**
     * 判断汇付SDK是否安装 **************************************************
     */
    public static boolean is_hfpos_sdk(Context context) {
        // Matches by package name only, so it is true even if the app exposes no resolvable
        // activity.
        return isPkgExisting(HF_PKG, context);
    }

    /**
     * 判断易宝SDK是否安装 **************************************************
     */
    public static boolean is_yeepos_sdk(Context context) {
        if (isPkgExisting(YEE_PKG, context))
            return true;
        else
            return false;
    }

    /**
     * @Description 判断应用程序是否安装
     * @param pkgName 包名
     *
     */
    public static boolean isPkgExisting(String pkgName, Context context) {
        // Null or empty names are rejected before querying the PackageManager.
        if (pkgName == null || pkgName.isEmpty()) {
            return false;
        }
        // Flag 0 requests basic package info only; the list is then scanned linearly for an exact
        // name match.
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        if (packages == null || packages.isEmpty()) {
            return false;
        }
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo packageInfo = packages.get(i);
            if (pkgName.equals(packageInfo.packageName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * @Description 得到pos厂商
     *
     */
    public static String getPosVendor(Context ctx) {
        // Stays "" when no vendor matches or when a check throws.
        String vendor = "";
        try {
            // centerm
            if (isPkgExisting("com.centerm.smartposservice", ctx)) {
                vendor = Constants.VENDOR_CENTERM;
            }
            // landi
            else if (Build.BRAND.equals(Constants.VENDOR_LIANDI)) {
                vendor = Constants.VENDOR_LIANDI;
            }

        } catch (Exception e){
            e.printStackTrace();
        }
        return vendor;
    }
}
