/*
 * Executes the HttpPost that the request builds and returns the response body as a stream. An
 * IOException becomes a ServiceException with NETWORK_NOT_AVAILABLE.
 */
package com.privilin.countryradio.net;

import com.privilin.countryradio.exception.ErrorCode;
import com.privilin.countryradio.exception.ServiceException;
import com.privilin.countryradio.request.BasePostRequest;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.impl.client.HttpClients;

/**
 * Sends the request's HttpPost. Any network failure becomes a ServiceException.
 */
public class HttpPostConnector {
    private BasePostRequest request;

    public HttpPostConnector(BasePostRequest request) {
        this.request = request;
    }

    public InputStream getResponse() throws ServiceException {
        try {
            // createSystem builds a client that takes its proxy and other settings from the JVM
            // system properties.
            return HttpClients.createSystem().execute(request.executeToEntity()).getEntity()
                    .getContent();
        } catch (IOException e) {
            throw new ServiceException(ErrorCode.NETWORK_NOT_AVAILABLE, e);
        }
    }
}
