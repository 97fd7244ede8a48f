/*
 * Shows a developer page with a large banner ad, two labels and an email action. onCreate sets up
 * the window, the ad and the labels. KirimEmail is a separate entry point that opens an email
 * chooser and can be called at any time after the activity exists.
 */
package id.mobile.bukudigitalmadrasah

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.TextView
import android.widget.Toast

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

import id.farelmedia.bukusiswaalquranhadistrevisi2020.R

class Pengembang : Activity() {
    lateinit var email: TextView
    lateinit var nama: TextView
    lateinit var mAdView: AdView

    /**
     * Builds an ACTION_SEND intent typed message/rfc822, with one fixed recipient, a fixed subject
     * and an empty body, and hands it to a chooser so the user picks the mail app; the View
     * argument is not read.
     */
    fun KirimEmail(view: View) {
        val i = Intent(Intent.ACTION_SEND)
        i.type = "message/rfc822"
        i.putExtra(Intent.EXTRA_EMAIL, arrayOf("support@developer.example"))
        i.putExtra(Intent.EXTRA_SUBJECT, "Emis Feeder")
        i.putExtra(Intent.EXTRA_TEXT, "")
        // If no activity can take the chooser intent, the exception is caught and a short toast is
        // shown instead of a crash.
        try {
            startActivity(Intent.createChooser(i, "Send Email..."))
        } catch (ex: ActivityNotFoundException) {
            Toast.makeText(this, "There are no email clients installed", Toast.LENGTH_SHORT).show()
        }

    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestWindowFeature has to come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.pengembang)
        // The completion listener is empty, so the banner request below is sent without waiting
        // for initialization to finish.
        MobileAds.initialize(this, object : OnInitializationCompleteListener {
            override fun onInitializationComplete(initializationStatus: InitializationStatus) {}

        })
        // Menampilkan Iklan //
        var bannerView : AdView = findViewById(R.id.adView)
        val adSize = AdSize.LARGE_BANNER
        // bannerView and mAdView below are both looked up by R.id.adView, so the size is
        // set on the same view that then loads the request.
        bannerView.adSize = adSize

        mAdView=findViewById(R.id.adView)
        val adRequest=AdRequest.Builder().build()
        mAdView.loadAd(adRequest)

        // Sambungkan Object Dengan ID //
        nama = findViewById(R.id.nama)
        email = findViewById(R.id.emailtext)
        nama.text = "Tentang" //setting the text
        email.text = "Kirim Email" //setting the text

    }
}
