// Stand-in for Google's mobile-ads SDK (not served to this build): it serves no ad.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize LARGE_BANNER = new AdSize();
}
