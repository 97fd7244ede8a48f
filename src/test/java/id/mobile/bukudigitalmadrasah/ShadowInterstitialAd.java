/*
 * Replaces InterstitialAd.load in tests that list this class in @Config shadows. The app then
 * receives a working ad instead of an immediate load failure, and the ad's show call reaches
 * whatever full-screen callback the app set.
 */
package id.mobile.bukudigitalmadrasah;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * An ads service that has an interstitial: it arrives later on the main looper, and showing it
 * tells its full-screen callback.
 */
@Implements(InterstitialAd.class)
public class ShadowInterstitialAd {
    @Implementation
    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback callback) {
        // Posting instead of calling directly makes the load asynchronous: the app gets the ad
        // only after load returns and the looper runs.
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(new InterstitialAd() {
            @Override
            public void show(Activity activity) {
                // This is the callback the app set on the ad after loading it; if it is null, show
                // does nothing.
                FullScreenContentCallback shown = getFullScreenContentCallback();
                if (shown != null) {
                    shown.onAdShowedFullScreenContent();
                }
            }
        }));
    }
}
