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

    /** Measures as a blank banner: the width that it is given, the 50 dp of a standard banner high. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                Math.round(50 * getResources().getDisplayMetrics().density));
    }
}
