/*
 * Base for POST requests; subclasses build the full HttpPost.
 */
package com.privilin.countryradio.request;

import java.io.UnsupportedEncodingException;

import org.apache.http.client.methods.HttpPost;

public abstract class BasePostRequest extends  BaseRequest {
    public abstract HttpPost executeToEntity() throws UnsupportedEncodingException;
}
