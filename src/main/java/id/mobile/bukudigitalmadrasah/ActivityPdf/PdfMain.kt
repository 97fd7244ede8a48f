/*
 * Each numbered subclass fixes one pair of string resource ids. The shared onCreate resolves both
 * ids to text, sends them to WebActivity as intent extras and closes itself, so these screens only
 * relay a book to the viewer.
 */
package id.mobile.bukudigitalmadrasah.ActivityPdf

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import id.farelmedia.bukusiswaalquranhadistrevisi2020.R
import id.mobile.bukudigitalmadrasah.WebActivity

/**
 * Opens one book in WebActivity ("web" = its PDF address, "judul" = its title), then finishes.
 */
open class PdfMain(private val judul: Int, private val web: Int) : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val buku = Intent(this, WebActivity::class.java)
        buku.putExtra("web", getString(web))
        buku.putExtra("judul", getString(judul))
        startActivity(buku)
        // Finishing right after the start keeps this relay off the back stack, so leaving the
        // viewer does not return to an empty screen.
        finish()
    }
}

class PdfMain1 : PdfMain(R.string.judul_buku1, R.string.web_buku1)

class PdfMain2 : PdfMain(R.string.judul_buku2, R.string.web_buku2)

class PdfMain3 : PdfMain(R.string.judul_buku3, R.string.web_buku3)
