/*
 * Base for GET requests; formatUrl collapses double hyphens.
 */
package com.privilin.countryradio.request;

public abstract class BaseGetRequest extends BaseRequest {
    public abstract String executeToREST();
    
    public String formatUrl(String url) {
        return url.replace("--", "-");
    }
}
