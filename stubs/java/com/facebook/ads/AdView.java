// Stand-in for Audience Network ads, written for this project. It does only what the app calls.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/**
 * A banner that shows no ad and draws nothing. It takes no room unless its parent gives it an
 * exact size.
 */
public class AdView extends View {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void loadAd() {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
    }
}
