// Plain stand-in for the StartApp SDK (no ad server here): a banner view that stays blank.
package com.startapp.android.publish.ads.banner;

import android.content.Context;
import android.view.View;

public class Banner extends View {

    public Banner(Context context) {
        super(context);
    }
}
