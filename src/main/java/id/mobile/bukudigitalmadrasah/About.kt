/*
 * Only inflates the about layout when created; the screen keeps no state of its own and reacts to
 * nothing afterwards.
 */
package id.mobile.bukudigitalmadrasah

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import id.farelmedia.bukusiswaalquranhadistrevisi2020.R

/**
 * Shows the app's name and version.
 */
class About : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.about)
    }
}
