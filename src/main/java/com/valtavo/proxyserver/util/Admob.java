/*
 * Loads ads into the activity it is given. The banner and native views are looked up by id in that
 * activity's layout, so loadBannerAd and loadNativeEx work only after its content view holds
 * R.id.adView or R.id.nativeAd. An interstitial is built fresh on each call.
 */
package com.valtavo.proxyserver.util;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.valtavo.proxyserver.R;

/**
 * Loads the ads of a screen: the banner and native views of its layout, and interstitials.
 */
public class Admob {
    private final Activity activity;

    public Admob(Activity activity) {
        this.activity = activity;
    }

    public void loadBannerAd() {
        AdView adView = (AdView) activity.findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * The interstitial shows itself as soon as it has loaded.
     */
    public void loadAdmobIntertial() {
        // The listener captures this final local, so it shows the very ad whose load just
        // finished; every call makes and shows another one.
        final InterstitialAd interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(activity.getString(R.string.interstitial_ad_unit_id));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                interstitialAd.show();
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public void loadNativeEx() {
        NativeExpressAdView adView = (NativeExpressAdView) activity.findViewById(R.id.nativeAd);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
