/*
 * GET request that returns the URL given at construction, unchanged.
 */
package com.privilin.countryradio.request;

public class ReadioRequest extends BaseGetRequest {
    private String url;
    
    public ReadioRequest(String url){
        this.url = url;
    }
    @Override
    public String executeToREST() {
        return url;
    }
}
