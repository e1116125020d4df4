/*
 * Stand-in for the Allinpay payment app's client jar (outside code): values keyed by field name, which is
 * upper-cased, crossing to the app by Java serialization inside RequestData and ResponseData.
 */
package com.allinpay.usdk.core.data;

import java.io.Serializable;
import java.util.HashMap;

public class BaseData implements Serializable {
    private HashMap<String, Object> paraMap = new HashMap<>();

    /** A missing field reads as "". */
    public String getValue(String fieldName) {
        Object value = paraMap.get(fieldName.toUpperCase());
        return value == null ? "" : value.toString();
    }

    /** A null value is not stored. */
    public void putValue(String fieldName, Object value) {
        if (value != null) {
            paraMap.put(fieldName.toUpperCase(), value);
        }
    }

    public HashMap<String, Object> getMap() {
        return paraMap;
    }
}
