/*
 * Holds keyed values passed between outside systems and a print program, all in one map whose keys
 * are upper-cased on every put and get, so lookups ignore case. putValue stores only Integer,
 * String, Bitmap, byte[], List and JSONStringer values, and turns a Bitmap into PNG bytes; any
 * other value, null included, is dropped. The getters read the same map back as a string, bytes or
 * a raw object, returning "" or null for a missing key.
 */
package com.dorrobex.moduleTlPayPos.centerm.printer.data;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import org.json.JSONStringer;

/**
 * 数据交互类，用于外部系统与第三方打印软件之间的数据交互
 */
public class BaseData implements Serializable {

    /**
     * Never holds null values, since putValue stores nothing for null.
     */
    private HashMap<String, Object> paraMap;

    public BaseData() {
        this.paraMap = new HashMap<String, Object>();
    }

    /**
     * 根据标识获取值
     *
     * @param key 字段标识
     * @return 根据字段标识返回字符串
     */
    public String getValue(String key) {
        // Upper-casing here matches putValue, so "amount" finds a value put as "Amount"; a null
        // key throws here.
        key = key.toUpperCase();
        if (paraMap.containsKey(key)) {
            // Integer, List and JSONStringer values come back through their toString; a byte array
            // gives the array's default text, not its contents.
            return paraMap.get(key).toString();
        } else {
            return "";
        }
    }

    /**
     * 根据标识获取值
     *
     * @param key 字段标识
     * @return 根据字段标识返回 byte[] 对象
     */
    public byte[] getByte(String key) {
        key = key.toUpperCase();
        if (!paraMap.containsKey(key)) {
            return null;
        }

        Object temp = paraMap.get(key);
        // Bitmaps were stored as PNG bytes, so they come back here unchanged.
        if (temp instanceof byte[]) {
            return (byte[]) temp;
        }

        byte[] value = null;
        try {
            // Only String values convert; for an Integer, List or JSONStringer the cast fails
            // inside the try and null is returned.
            value = ((String) temp).getBytes("UTF8");
        } catch (Exception ex) {
        }
        return value;
    }


    /**
     * 写插入一个对象到 HashMap 中
     *
     * @param key 字段标识
     * @param value 对象
     */
    public void putValue(String key, Object value) {
        key = key.toUpperCase();
        // Each accepted type is stored as is except Bitmap; any other type falls through every
        // branch and the call has no effect.
        if (value instanceof Integer) {
            paraMap.put(key, value);
        } else if (value instanceof String) {
            paraMap.put(key, value);
        } else if (value instanceof Bitmap) {
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                ((Bitmap) value).compress(Bitmap.CompressFormat.PNG, 0, baos);
                paraMap.put(key, baos.toByteArray());
            } catch (Exception ex) {
            }
        } else if (value instanceof byte[]) {
            paraMap.put(key, value);
        } else if (value instanceof List) {
            paraMap.put(key, value);
        } else if (value instanceof JSONStringer) {
            paraMap.put(key, value);
        }
    }

    /**
     * Returns the live map, so changes by the caller alter this object; keys added directly here
     * skip upper-casing and may be missed by the getters.
     */
    public HashMap<String, Object> getMap() {
        return paraMap;
    }

    /**
     * 根据标识获取对象
     *
     * @param key 字段标识
     * @return 根据字段标识返回对象，不存在时返回 null
     */
    public Object getObjValue(String key) {
        key = key.toUpperCase();
        if (!paraMap.containsKey(key)) {
            return null;
        } else {
            return paraMap.get(key);
        }
    }
}
