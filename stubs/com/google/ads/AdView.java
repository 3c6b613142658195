/*
 * Stand-in for the AdMob SDK's AdView (com.google.ads), which no package registry serves: a view
 * that takes the SDK's calls and shows no ad.
 */
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private AdRequest request;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** With no ad in it, the view takes no room beyond its minimum size. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getSuggestedMinimumWidth(), getSuggestedMinimumHeight());
    }

    /** Keeps the request; no ad is fetched, so the view stays empty. */
    public void loadAd(AdRequest request) {
        this.request = request;
    }

    public void stopLoading() {
        request = null;
    }

    public void destroy() {
        request = null;
    }
}
