// Plain stand-in for the RevMob SDK (no ad server here): the callbacks, which do nothing
// unless overridden.
package com.revmob;

public abstract class RevMobAdsListener {

    public void onRevMobSessionStarted() {
    }

    public void onRevMobSessionNotStarted(String message) {
    }

    public void onRevMobAdReceived() {
    }

    public void onRevMobAdNotReceived(String message) {
    }

    public void onRevMobAdDismissed() {
    }

    public void onRevMobAdClicked() {
    }

    public void onRevMobAdDisplayed() {
    }
}
