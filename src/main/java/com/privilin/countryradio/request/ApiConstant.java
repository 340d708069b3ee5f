/*
 * Shared request constants: service endpoints, a token, a phone label, a channel id and a terminal
 * type, all compile-time String values.
 */
package com.privilin.countryradio.request;

public interface ApiConstant {
    public final static String API_XML_URL = "http://playbill.station.example/index.php?post=playbill&channelID=18&date=";
    public final static String API_XML_URL_LIVING = "http://media.station.example/mms4/videoPlayInterface/mobileGetOneChannel.jspa?";
    public final static String API_XML_URL_ALL_LIVING = "http://media.station.example/mms4/videoPlayInterface/mobileGetChannels.jspa?";
    public final static String API_XML_URL_RECORDING = "http://media.station.example/mms4/videoPlayInterface/mobileGetSchedules.jspa?";
    public final static String API_SINA_URL = "http://m.weibo.cn/n/example_station";
    public final static String API_TOKEN = "API_TOKEN_PLACEHOLDER";
    public final static String API_PHONE = "iphone";
    /**
     * ReadioParser.executeToMap picks the channel whose channelId equals this value.
     */
    public final static String API_ID = "17";
    public final static String API_TERMINALTYPE = "AndroidPhoneClient";
}
