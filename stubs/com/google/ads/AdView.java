// Stand-in for the ad service's AdView: the ad service is not rebuilt here, so no ad is fetched.
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

/** Shows as a plain box of the banner's size where the ad would be. */
public class AdView extends View {
    private final AdSize adSize;

    public AdView(Activity activity, AdSize adSize, String adUnitId) {
        super(activity);
        this.adSize = adSize;
        setBackgroundColor(Color.rgb(90, 120, 160));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize(Math.round(adSize.width * density), widthMeasureSpec),
                resolveSize(Math.round(adSize.height * density), heightMeasureSpec));
    }

    /** The ad service is not rebuilt: the box stays as it is. */
    public void loadAd(AdRequest adRequest) {
    }
}
