/*
 * Abstract parser contract that turns a response stream or string into a ResultEntity, or a string
 * into a Map, failing with ServiceException; it also holds the encoding and status constants that
 * subclasses share.
 */
package com.privilin.countryradio.parser;

import com.privilin.countryradio.entity.ResultEntity;
import com.privilin.countryradio.exception.ServiceException;

import java.io.InputStream;
import java.util.Map;

public abstract class BaseParser {
    protected final String ENCODE = "UTF-8";
    protected final int ERROR_CODE_SUCCESS = 1;
    protected final int ERROR_CODE_FAILURE = 2;
    protected final String DEFAULT_ERROR_MESSAGE = "Default Error Message!";
    
    public abstract ResultEntity executeToObject(InputStream in) throws ServiceException;
    public abstract ResultEntity executeToObject(String data) throws ServiceException;
    public abstract Map executeToMap(String data)throws ServiceException;
}
