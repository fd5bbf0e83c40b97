/*
 * Copies the top-level keys of a JSON object into a String map.
 */
package com.velrirel.utils.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class StringUtil {
    /**
     * The plugin extras as a string map.
     */
    public static Map<String, String> jsonToMap(JSONObject json) {
        Map<String, String> map = new HashMap<String, String>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // optString gives each value as text, so {"n":1} maps n to "1".
            map.put(key, json.optString(key));
        }
        return map;
    }
}
