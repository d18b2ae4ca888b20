// Plain stand-in for the RevMob SDK (no ad server here): a banner view that stays blank.
package com.revmob.ads.banner;

import android.content.Context;
import android.view.View;

public class RevMobBanner extends View {

    public RevMobBanner(Context context) {
        super(context);
    }

    public void show() {
    }
}
