/*
 * Parses JSON text into a given class with one shared Gson instance and turns Gson's parse
 * failures into JOSN_PARSER_ERROR.
 */
package com.privilin.countryradio.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.privilin.countryradio.exception.ErrorCode;
import com.privilin.countryradio.exception.ServiceException;

public class JSONUtils {
    private static final Gson GSON = new Gson();

    /** Text that is not JSON of that type becomes a ServiceException. */
    public static <T> T fromJson(String json, Class<T> clazz) throws ServiceException {
        try {
            // Empty text gives null here rather than an exception.
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            throw new ServiceException(ErrorCode.JOSN_PARSER_ERROR, e);
        }
    }
}
