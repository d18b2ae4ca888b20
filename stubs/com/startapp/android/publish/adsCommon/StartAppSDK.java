// Plain stand-in for the StartApp SDK (no ad server here).
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {

    public static void init(Context context, String appId) {
    }
}
