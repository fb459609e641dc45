/*
 * Declares three callbacks, each with a placement name: a failure, one loaded m object, or a list
 * of them.
 */
package com.miterix.pillreminder.listener;

import com.google.android.gms.ads.formats.m;

import java.util.List;

public interface NativeAdListener {

    void onAdFailed(String placementName);

    void onNativeAdLoaded(m ad, String placementName);

    void onNativeAdsLoaded(List<m> ad, String placementName);
}
