package com.privilin.countryradio.utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MapUtil {

    /**
     * Copies of the list's maps in which each whole number that Gson read as a Double (17.0) is an
     * Integer again. No list gives an empty list.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static List<Map> getSafeMapWhenInteger(List<Map> list) {
        List<Map> safe = new ArrayList<Map>();
        if (list == null) {
            return safe;
        }
        for (Map map : list) {
            Map copy = new LinkedHashMap();
            for (Object key : map.keySet()) {
                Object value = map.get(key);
                if (value instanceof Double && (Double) value == ((Double) value).intValue()) {
                    value = ((Double) value).intValue();
                }
                copy.put(key, value);
            }
            safe.add(copy);
        }
        return safe;
    }
}
