package id.mobile.bukudigitalmadrasah

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity

import com.facebook.shimmer.ShimmerFrameLayout

import id.farelmedia.bukusiswaalquranhadistrevisi2020.R

/**
 * Shows the shimmer title full screen, then opens UtamaActivity after splashDelayMillis (5000 ms).
 */
class SplashActivity : AppCompatActivity() {
    companion object {
        // Run the next activity automatically after 5 seconds
        private val splashDelayMillis = 5000
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.splash)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)

        //Menambahkan efek shimmer pada judul utama aplikasi
        val shimLayout = findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container)
        shimLayout.startShimmer()


        // The posted callback is never removed in this class, so it runs 5000 ms later whatever
        // the user does in the meantime.
        Handler().postDelayed({
            // Start another activity after delaying for a few seconds
            startActivity(Intent(this@SplashActivity, UtamaActivity::class.java))
            // Finishing the splash keeps it off the back stack, so Back from UtamaActivity does
            // not return to it.
            finish()
        }, splashDelayMillis.toLong())

    }
}
