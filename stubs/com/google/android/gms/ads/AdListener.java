// Stand-in for Google's mobile-ads SDK (not served to this build): it serves no ad.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
