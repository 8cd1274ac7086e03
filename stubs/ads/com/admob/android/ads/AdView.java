/*
 * Stand-in for the ad SDK's banner view (the ad service is not rebuilt): an empty view that
 * shows no ad and asks no server.
 */
package com.admob.android.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
