// Stand-in for Google's mobile-ads SDK (not served to this build): it serves no ad.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(String message) {
        super(message);
    }
}
