/*
 * Turns a GET request object into its response. getResponse opens a connection to the address that
 * executeToREST builds. getResponseStr reads that stream to the end and returns it as a string. An
 * IOException at either step becomes a ServiceException with NETWORK_NOT_AVAILABLE.
 */
package com.privilin.countryradio.net;

import com.privilin.countryradio.exception.ErrorCode;
import com.privilin.countryradio.exception.ServiceException;
import com.privilin.countryradio.request.BaseGetRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * GETs the request's REST address. Any network failure becomes a ServiceException.
 */
public class HttpGetConnector {
    private BaseGetRequest request;

    public HttpGetConnector(BaseGetRequest request) {
        this.request = request;
    }

    public InputStream getResponse() throws ServiceException {
        try {
            return new URL(request.executeToREST()).openConnection().getInputStream();
        } catch (IOException e) {
            throw new ServiceException(ErrorCode.NETWORK_NOT_AVAILABLE, e);
        }
    }

    /** The whole body as UTF-8 text. */
    public String getResponseStr() throws ServiceException {
        InputStream in = getResponse();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies 4 KB at a time until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) != -1;) {
                out.write(buffer, 0, n);
            }
            in.close();
            // Bytes are decoded only after the whole body is read, so a multi-byte character split
            // across two reads stays whole.
            return out.toString("UTF-8");
        } catch (IOException e) {
            throw new ServiceException(ErrorCode.NETWORK_NOT_AVAILABLE, e);
        }
    }
}
