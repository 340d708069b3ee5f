package com.privilin.countryradio.request;

/**
 * Base of the GET and POST requests.
 */
public abstract class BaseRequest {
}
