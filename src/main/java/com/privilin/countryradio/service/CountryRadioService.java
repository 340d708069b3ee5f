/*
 * Fetches radio data over HTTP and turns it into results by pairing a request with a ReadioParser.
 * Each parsing method wraps a URL in a ReadioRequest, sends it through an HttpGetConnector and
 * hands the response to the parser: as a stream for XML program lists, or as a string for JSON
 * schedules and the channel map. getPlayUrl skips parsing and returns the String from
 * HttpGetConnectorString.GetString. No state is kept between calls, and each call builds new
 * connectors and parsers.
 */
package com.privilin.countryradio.service;

import com.privilin.countryradio.entity.ReadioEntity;
import com.privilin.countryradio.entity.ResultEntity;
import com.privilin.countryradio.exception.ServiceException;
import com.privilin.countryradio.net.HttpGetConnector;
import com.privilin.countryradio.net.HttpGetConnectorString;
import com.privilin.countryradio.net.HttpPostConnector;
import com.privilin.countryradio.parser.BaseParser;
import com.privilin.countryradio.parser.ReadioParser;
import com.privilin.countryradio.request.BaseGetRequest;
import com.privilin.countryradio.request.BasePostRequest;
import com.privilin.countryradio.request.ReadioRequest;

import java.io.InputStream;
import java.util.Map;

public class CountryRadioService {

    public ResultEntity<ReadioEntity> getXmlConnector(String url) throws ServiceException {
        BaseGetRequest request = new ReadioRequest(url);
		BaseParser parser = new ReadioParser();
		// The unchecked cast holds because ReadioParser's stream overload returns
		// ResultEntity<ReadioEntity>.
		return (ResultEntity<ReadioEntity>) getEntities(request, parser);
	}
    
    public String getPlayUrl(String url) throws ServiceException {
        HttpGetConnectorString httpGetConnectorString = new HttpGetConnectorString();
        return httpGetConnectorString.GetString(url);
    }

	/**
	 * The getEntities overloads are chosen by the declared request type, and both hand the raw
	 * response stream to the parser, which ReadioParser closes.
	 */
	private ResultEntity<?> getEntities (BasePostRequest request, BaseParser parser)
			throws ServiceException {
	    HttpPostConnector httpPostConnector = new HttpPostConnector(request);
	    InputStream in = httpPostConnector.getResponse();
		return parser.executeToObject(in);
	}
	
	private ResultEntity<?> getEntities (BaseGetRequest request, BaseParser parser)
			throws ServiceException {
	    HttpGetConnector connector = new HttpGetConnector(request);
	    InputStream in = connector.getResponse();
		return parser.executeToObject(in);
	}
    
	private ResultEntity<?> postEntities (BasePostRequest post,BaseParser parser)
	        throws ServiceException {

	    HttpPostConnector connector = new HttpPostConnector(post);
	    InputStream in = connector.getResponse();
	    return parser.executeToObject(in);
	}
	
    public ResultEntity getJsonConnector(String url) throws ServiceException {
        BaseGetRequest request = new ReadioRequest(url);
        BaseParser parser = new ReadioParser();
        return getJsonEntities(request, parser);
    }
    
    private ResultEntity<?> getJsonEntities(BaseGetRequest request, BaseParser parser)
            throws ServiceException {
        HttpGetConnector connector = new HttpGetConnector(request);
        // The body is read as a string, so the JSON overload of executeToObject is used rather
        // than the stream one.
        String data = connector.getResponseStr();
        return parser.executeToObject(data);
    }
    
    public Map getJsonMap(String url) throws ServiceException {
        BaseGetRequest request = new ReadioRequest(url);
        BaseParser parser = new ReadioParser();
        HttpGetConnector connector = new HttpGetConnector(request);
        String data = connector.getResponseStr();
        // May return null; see ReadioParser.executeToMap.
        return parser.executeToMap(data);
    }
}
