/*
 * Static helpers for the module. apiJsonResult builds the errno/errmsg/result JSON envelope that
 * KmSign returns to script code. The remaining methods stand alone: a time-stamped serial string,
 * zero padding, JSON-array flattening, decoding bitmaps from a string or URL, black-and-white
 * conversion, and a check for a resolvable Intent. The only shared state is SUCC_CODE, which
 * apiJsonSuccResult reads on each call.
 */
package com.dorrobex.kmsign;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Util {

    /**
     * Non-final, so any change to it alters the errno of every later success reply.
     */
    public static int SUCC_CODE = 0;

    /**
     * 将ApiClould自定义的错误码与错误消息，封装为JSONObject
     *
     * @param code      : 错误码
     * @param message   : 错误消息
     * @param resultMap : 结果集合
     */
    public static JSONObject apiJsonResult(Integer code, String message,
                                           Map<String, Object> resultMap) {

        JSONObject jsonObject = new JSONObject();

        try {
            // The "result" key is added only when resultMap is non-null, so error replies carry
            // just errno and errmsg.
            jsonObject.put("errno", code);
            jsonObject.put("errmsg", message);

            if (resultMap != null) {
                JSONObject jsonObjectResult = new JSONObject(resultMap);
                jsonObject.put("result", jsonObjectResult);
            }
        } catch (JSONException e) {
            // If put fails, the caller receives null rather than a partial envelope.
            jsonObject = null;
            e.printStackTrace();
        }

        return jsonObject;
    }

    public static JSONObject apiJsonSuccResult(Map<String, Object> resultMap)
            throws JSONException {
        return apiJsonResult(SUCC_CODE, "success", resultMap);
    }


    /**
     * 获取交易检查流水号
     */
    public static String getTransCheck(String transcheck) {
        // Produces a 14-digit yyyyMMddHHmmss stamp in Asia/Shanghai time, followed by transcheck.
        // With a 12-digit suffix from zerofilling, the result is 26 characters.
        Date today = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        String dateNow = format.format(today);

        dateNow = dateNow.concat(transcheck);
        return dateNow;
    }

    /**
     * 将交易流水号补够12位
     */
    public static String zerofilling(Integer number) {
        // Pads to a width of 12, and the width includes the sign. For example, 42 gives
        // "000000000042" and -5 gives "-00000000005", while longer numbers are not cut.
        return String.format("%012d", number);
    }

    /**
     * JSONObject elements become Map<String,String> one level deep through getString, nested
     * arrays are kept as JSONArray, and other values are added as they are. Any JSONException
     * discards all work and returns null.
     */
    public static List<Object> jsonArrayToList(JSONArray jsonArray) {
        List<Object> list = new ArrayList<Object>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                Object object = jsonArray.get(i);
                if (object instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) object;
                    Iterator iterator = jsonObject.keys();
                    Map<String, String> map = new HashMap<String, String>();
                    while (iterator.hasNext()) {
                        String key = (String) iterator.next();
                        String value = jsonObject.getString(key);
                        map.put(key, value);
                    }
                    list.add(map);
                } else if (object instanceof JSONArray) {
                    JSONArray jo = (JSONArray) object;
                    list.add(jo);
                } else {
                    list.add(object);
                }

            }
        } catch (JSONException e) {
            return null;
        }

        return list;
    }

    /**
     * 字符串转成bitmap类型
     */
    public static Bitmap strToBitmap(String iso) {
        // ISO-8859-1 maps each char from 0 to 255 to exactly one byte, so the string must carry
        // raw image bytes one per char. decodeByteArray returns null when the bytes are not a
        // decodable image.
        byte[] bytes = iso.getBytes(StandardCharsets.ISO_8859_1);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * 将字符串都转小写,且去除_
     */
    public static Map<String, Object> transfromUpperCase(Map<String, Object> params) {
        Map<String, Object> result = new HashMap<String, Object>();
        if (params == null || params.isEmpty()) {
            return result;
        }
        for (String s : params.keySet()) {
            // For example, "User_Name" becomes "username". Keys that collapse to the same form
            // overwrite each other, and which one survives depends on HashMap iteration order.
            result.put(s.toLowerCase().replace("_", ""), params.get(s));
        }
        return result;
    }

    /**
     * 获取图片
     */
    public static Bitmap getLocalOrNetBitmap(String url) {
        Bitmap bitmap = null;

        // java.net.URL handles whatever schemes it supports, such as http: and file:. The input
        // stream is closed by try-with-resources, and an IOException is logged so the method
        // returns null.
        try (InputStream in = new BufferedInputStream(new URL(url).openStream(),
                1024 * 2)) {

            ByteArrayOutputStream dataStream = new ByteArrayOutputStream();

            final byte[] tmpBytes = new byte[1024 * 10];
            BufferedOutputStream bos = new BufferedOutputStream(dataStream,
                    1024 * 2);
            int count;
            while ((count = in.read(tmpBytes)) != -1) {
                bos.write(tmpBytes, 0, count);

            }
            // The flush is needed so that bytes still held in the 2 KB buffer reach dataStream
            // before toByteArray reads it.
            bos.flush();

            byte[] bytes = dataStream.toByteArray();
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IOException e) {
            Log.d("getLocalOrNetBitmap", e.getMessage());
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Opaque ARGB white and black, used as the only two output colours.
     */
    private static final int WHITE = 0xFFFFFFFF;
    private static final int BLACK = 0xFF000000;

    /**
     * 图片转为1bit点阵图(其实是RGB_565的图)
     */
    public static Bitmap convertTo1Bit(Bitmap bitmap) {
        Bitmap grayBitmap = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.RGB_565);

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                int index = i * width + j;
                pixels[index] = WHITE;
                // Any pixel that is not exactly opaque white, including a partly transparent one
                // or a near-white 0xFFFEFFFF, ends up black.
                int pixel = bitmap.getPixel(j, i);
                // 非纯白像素一律置为黑色
                if (pixel != WHITE) {
                    pixels[index] = BLACK;
                }
            }
        }
        // The stride equals the width, so the row-major array filled above is written in one call.
        grayBitmap.setPixels(pixels, 0, width, 0, 0, width, height);

        return grayBitmap;
    }

    public static boolean isIntentExisting(Intent intent, Context context) {
        PackageManager packageManager = context.getPackageManager();
        // MATCH_DEFAULT_ONLY limits the query to activities that accept CATEGORY_DEFAULT, which is
        // the set that startActivity can launch implicitly.
        List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(
                intent, PackageManager.MATCH_DEFAULT_ONLY);
        return resolveInfo.size() > 0;
    }
}
