package com.evmelin.skins;

import android.app.Application;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;

import com.evmelin.skins.admob.AdmobStatus;
import com.evmelin.skins.model.PlayMarketBanner;
import com.evmelin.skins.utils.Constant;
import com.evmelin.skins.utils.SharedPrefs;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the app-wide ad state and the promo banners that SkinPreviewActivity reads.
 */
public class MyApplication extends Application {

    public static AdmobStatus admobStatus;
    public static InterstitialAd mInterstitialAd;
    public static List<PlayMarketBanner> banners = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // An absent choice counts as personalised.
        boolean personalised = SharedPrefs.loadBooleanPrefs(Constant.ADMOB_PERSONALISED, true, this);
        admobStatus = personalised ? AdmobStatus.PERSONALIZED : AdmobStatus.NON_PERSONALIZED;

        loadBanners();

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.loadAd(getAdRequest());
    }

    /**
     * Reads the banners from res/values/banners.xml, where each index of the three arrays is one
     * banner.
     */
    private void loadBanners() {
        Resources res = getResources();
        String[] texts = res.getStringArray(R.array.banner_texts);
        String[] packages = res.getStringArray(R.array.banner_packages);
        TypedArray images = res.obtainTypedArray(R.array.banner_images);
        banners = new ArrayList<>();
        for (int i = 0; i < texts.length; i++) {
            banners.add(new PlayMarketBanner(texts[i], packages[i], images.getResourceId(i, 0)));
        }
        images.recycle();
    }

    /**
     * A request for the current status; a non-personalised one carries npa=1. Null with no status.
     */
    public static AdRequest getAdRequest() {
        if (admobStatus == AdmobStatus.PERSONALIZED) {
            return new AdRequest.Builder().build();
        }
        if (admobStatus == AdmobStatus.NON_PERSONALIZED) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            return new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }
        return null;
    }
}
