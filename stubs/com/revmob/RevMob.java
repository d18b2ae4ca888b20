// Plain stand-in for the RevMob SDK (no ad server here): the session starts and every ad is
// received at once, each callback posted to the main thread as the network's answer would be.
package com.revmob;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.revmob.ads.banner.RevMobBanner;
import com.revmob.ads.interstitial.RevMobFullscreen;

public class RevMob {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static RevMob startWithListener(Activity activity, final RevMobAdsListener listener, String appId) {
        MAIN.post(new Runnable() {
            public void run() {
                listener.onRevMobSessionStarted();
            }
        });
        return new RevMob();
    }

    public RevMobBanner createBanner(Activity activity, RevMobAdsListener listener) {
        received(listener);
        return new RevMobBanner(activity);
    }

    public RevMobFullscreen createFullscreen(Activity activity, RevMobAdsListener listener) {
        received(listener);
        return new RevMobFullscreen();
    }

    private static void received(final RevMobAdsListener listener) {
        MAIN.post(new Runnable() {
            public void run() {
                listener.onRevMobAdReceived();
            }
        });
    }
}
