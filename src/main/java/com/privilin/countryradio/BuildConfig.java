package com.privilin.countryradio;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
