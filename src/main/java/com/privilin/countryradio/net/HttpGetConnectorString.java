package com.privilin.countryradio.net;

import com.privilin.countryradio.exception.ServiceException;
import com.privilin.countryradio.request.ReadioRequest;

/**
 * GETs an address and gives its body as text.
 */
public class HttpGetConnectorString {

    public String GetString(String url) throws ServiceException {
        return new HttpGetConnector(new ReadioRequest(url)).getResponseStr();
    }
}
