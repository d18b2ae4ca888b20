// Plain stand-in for the RevMob SDK (no ad server here): a full-screen ad that shows nothing.
package com.revmob.ads.interstitial;

public class RevMobFullscreen {

    public void show() {
    }
}
