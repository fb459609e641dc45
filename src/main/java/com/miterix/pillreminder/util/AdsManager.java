package com.miterix.pillreminder.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.google.android.gms.ads.formats.m;
import com.miterix.pillreminder.listener.NativeAdListener;

/**
 * Loads the native ads the screens show and hands them to the screen that asked. The ad network's
 * SDK is not part of this build (see README), so every request answers "no ad": onAdFailed is
 * posted to the listener, and ad frames stay empty.
 */
public final class AdsManager {

    /** The screen that receives the answer of the last request. */
    public NativeAdListener listener;
    public boolean enabled;

    /** Asks for one ad of the placement ("banner" or "native_medium"). */
    public void loadNativeAd(Context context, final String placement, boolean retry) {
        answerNoAd(placement);
    }

    /** Asks for count ads of the placement, for a list. */
    public void loadNativeAds(Context context, final String placement, int count) {
        answerNoAd(placement);
    }

    /** Shows a loaded ad in the frame. */
    public void showNativeAd(m ad, FrameLayout frame) {
        frame.removeAllViews();
    }

    /** A screen that goes lets go of the listener, so late answers do not reach it. */
    public void release(NativeAdListener screen) {
        if (listener == screen)
            listener = null;
    }

    // Posted, as the SDK answers later: callers set the listener right after asking.
    private void answerNoAd(final String placement) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null)
                    listener.onAdFailed(placement);
            }
        });
    }
}
