// Stand-in for the ad SDK's AdMob adapter class, which no registry here serves: only the key that
// a request's network extras bundle (such as "npa") is filed under.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
