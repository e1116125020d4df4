/*
 * Keeps named values in one map whose keys are upper-cased on every get and put, so lookups ignore
 * case. Typed getters turn a missing key into an empty string or null, and getByte turns text into
 * bytes.
 */
package com.dorrobex.moduleTlPayPos.lkl.data;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import org.json.JSONStringer;

public class BaseData implements Serializable {
    private HashMap<String, Object> paraMap = new HashMap();

    public BaseData() {
    }

    /**
     * A missing key gives "" rather than null; a present value goes through toString, so an
     * Integer 5 comes back as "5".
     */
    public String getValue(String fieldName) {
        fieldName = fieldName.toUpperCase();
        return !this.paraMap.containsKey(fieldName) ? "" : this.paraMap.get(fieldName).toString();
    }

    /**
     * Returns null for a missing key, the stored array for byte[], and UTF-8 bytes for a String.
     * Any other stored type fails the String cast, which is caught, so it also yields null.
     */
    public byte[] getByte(String fieldName) {
        fieldName = fieldName.toUpperCase();
        if (!this.paraMap.containsKey(fieldName)) {
            return null;
        } else {
            byte[] result = null;
            Object obj = this.paraMap.get(fieldName);
            if (obj instanceof byte[]) {
                return (byte[]) obj;
            } else {
                try {
                    result = ((String) obj).getBytes("UTF8");
                } catch (Exception e) {
                }

                return result;
            }
        }
    }

    public Object getObjValue(String fieldName) {
        fieldName = fieldName.toUpperCase();
        return !this.paraMap.containsKey(fieldName) ? null : this.paraMap.get(fieldName);
    }

    /**
     * Values that are not Integer, String, Bitmap, byte[], List or JSONStringer, null included,
     * are dropped without error, and any earlier value stays in place.
     */
    public void putValue(String fieldName, Object value) {
        fieldName = fieldName.toUpperCase();
        if (value instanceof Integer) {
            this.paraMap.put(fieldName, value);
        } else if (value instanceof String) {
            this.paraMap.put(fieldName, value);
        } else {
            // A Bitmap is kept as PNG bytes, so getObjValue later returns a byte[] and not the
            // Bitmap. PNG ignores the quality argument, and a failed compress stores nothing.
            if (value instanceof Bitmap) {
                try {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    ((Bitmap) value).compress(Bitmap.CompressFormat.PNG, 0, baos);
                    this.paraMap.put(fieldName, baos.toByteArray());
                } catch (Exception e) {
                }
            } else if (value instanceof byte[]) {
                this.paraMap.put(fieldName, value);
            } else if (value instanceof List || value instanceof JSONStringer) {
                this.paraMap.put(fieldName, value);
            }
        }

    }

    /**
     * Returns the live map, so anything written through it skips the upper-casing and the type
     * filter.
     */
    public HashMap<String, Object> getMap() {
        return this.paraMap;
    }
}
