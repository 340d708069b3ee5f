package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the analytics service's agent, which is not served: it takes the screens' resume
 * and pause calls and reports nothing.
 */
public class MobclickAgent {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
