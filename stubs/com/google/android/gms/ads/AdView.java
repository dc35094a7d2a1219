// Stand-in for the ad SDK's banner AdView, which no registry here serves: a plain view whose load finishes later on
// the main looper with onAdLoaded, and whose tap, once loaded, opens the ad with onAdOpened.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private AdListener mListener;
    private boolean mLoaded;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            mLoaded = true;
            if (mListener != null) mListener.onAdLoaded();
        });
    }

    @Override
    public boolean performClick() {
        if (mLoaded && mListener != null) mListener.onAdOpened();
        return super.performClick();
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        mListener = null;
    }
}
