// Stand-in for the ad SDK's AdListener, which no registry here serves: only the callback the app overrides.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
