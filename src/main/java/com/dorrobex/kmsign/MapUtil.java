/*
 * Static helpers that reshape parameter maps. KmSign uses sortMapByKey to give getSign a
 * key-ordered view, and the other two methods turn request-style array maps or JSON text into flat
 * HashMaps.
 */
package com.dorrobex.kmsign;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MapUtil {
    /**
     * 使用 Map按key进行排序
     */
    public static Map sortMapByKey(Map<String, String> map) {
        // Returns null instead of an empty map when the input is null or empty.
        if (map == null || map.isEmpty()) {
            return null;
        }

        // TreeMap with MapKeyComparator keeps keys in compareTo order, so iteration yields "A"
        // before "a" before "b".
        Map<String, String> sortMap = new TreeMap<String, String>(
                new MapKeyComparator());

        sortMap.putAll(map);

        return sortMap;
    }

    public static Map arrayStringToString(Map<String, String[]> params) {
        Map<String, String> result = new HashMap<String, String>(16);
        if (params == null || params.isEmpty()) {
            return result;
        }

        for (Map.Entry<String, String[]> entry : params.entrySet()) {
            // Only the first element of each array is kept, and it is trimmed. For example, {"x":
            // [" 1 ", "2"]} becomes {"x": "1"}.
            String val = entry.getValue()[0].trim();
            result.put(entry.getKey(), val);
        }

        return result;
    }

    public static Map jsonStrToMap(String jsonStr) {
        Map<String, Object> keyValueMap = new HashMap<String, Object>(16);
        try {
            // Null, empty or unparsable text all yield an empty map, because a parse error is only
            // logged. Values stay as org.json objects, so nested objects are not flattened.
            if (jsonStr != null && jsonStr.length() > 0) {
                JSONObject jsonObject = new JSONObject(jsonStr);
                Iterator iter = jsonObject.keys();
                while (iter.hasNext()) {
                    String key = (String) iter.next();
                    Object value = jsonObject.get(key);
                    keyValueMap.put(key, value);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return keyValueMap;
    }
}
