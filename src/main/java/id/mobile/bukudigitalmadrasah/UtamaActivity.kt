/*
 * Main screen: onCreate builds the layout, loads a large banner and one interstitial ad, and wires
 * three buttons that each open a PDF activity and then show the interstitial if it has loaded. It
 * also sets up the toolbar and navigation drawer, and writes an Indonesian date line and a
 * time-of-day greeting. The date depends on dayName, so onCreate computes dayName before calling
 * updateDate and updateGreeting. interstitialAd is shared between the load callback, the
 * full-screen callback and the button listeners. The drawer and options menu open other screens,
 * store pages, a share chooser and a version dialog, and Back asks before exiting.
 */
package id.mobile.bukudigitalmadrasah

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.format.DateFormat
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.material.navigation.NavigationView

import id.farelmedia.bukusiswaalquranhadistrevisi2020.R
import id.mobile.bukudigitalmadrasah.ActivityPdf.PdfMain1
import id.mobile.bukudigitalmadrasah.ActivityPdf.PdfMain2
import id.mobile.bukudigitalmadrasah.ActivityPdf.PdfMain3

import java.util.Calendar


/**
 * Passes itself to the NavigationView in onCreate, so drawer item clicks arrive in
 * onNavigationItemSelected.
 */
class UtamaActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {


    /**
     * Assigned in onCreate and then dereferenced with !!, so it must not be read before onCreate
     * runs.
     */
    private var adView: AdView? = null
    /**
     * Must be assigned before updateDate runs, because updateDate writes to it through !!.
     */
    private var tvDate: TextView? = null
    lateinit var tvMainSalam: TextView
    /**
     * Holds either an Indonesian day name or the locale-formatted name, and is read only by
     * updateDate.
     */
    private var dayName: String? = null
    private lateinit var animation: Animation

    /**
     * "Ya" ends the process with System.exit(0); "Tidak" has an empty handler, so the dialog just
     * closes and the activity stays.
     */
    private fun showExitDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(" Peringatan Keluar")
        builder.setMessage("Apakah  Ingin Keluar ?")
        builder.setIcon(R.mipmap.ic_launcher)
        builder.setPositiveButton("Ya") { _, _ ->
            System.exit(0)
            moveTaskToBack(true)
        }
        builder.setNegativeButton("Tidak"){_: DialogInterface, _: Int ->  }
        builder.show()
    }

    /**
     * Builds the date from three formatted pieces: "d" is the day without a leading zero, "M" is
     * the month number, and "yyyy" is the year. For example, day "5" and month "3" give "Rabu, 5
     * Maret" followed by the year when dayName is "Rabu".
     */
    private fun updateDate() {
        val mCal = Calendar.getInstance()
        val time = mCal.time
        val tanggal = DateFormat.format("d", time) as String
        val bulan = DateFormat.format("M", time) as String
        val tahun = DateFormat.format("yyyy", time) as String

        var strBulan: String? = null
        // "M" always yields 1 to 12, so one branch of the when below always sets strBulan.
        val iBulan = Integer.parseInt(bulan)

        when (iBulan){
            1->strBulan="Januari"
            2->strBulan="Februari"
            3->strBulan="Maret"
            4->strBulan="April"
            5->strBulan="Mei"
            6->strBulan="Juni"
            7->strBulan="Juli"
            8->strBulan="Agustus"
            9->strBulan="September"
            10->strBulan="Oktober"
            11->strBulan="November"
            12->strBulan="Desember"
        }

        // dayName is interpolated directly, so it would print as "null" if onCreate had not set it
        // first.
        val strDate = "$dayName, $tanggal $strBulan $tahun"
        tvDate!!.text = strDate
    }

    /**
     * HOUR_OF_DAY runs from 0 to 23, and the four ranges together cover all of it, so exactly one
     * greeting is always set. For example, hour 13 falls in siang and hour 17 in sore.
     */
    private fun updateGreeting(){
        val mCal = Calendar.getInstance()
        val hours = mCal.get(Calendar.HOUR_OF_DAY)
        val pagi = 0..11
        val siang = 12..14
        val sore = 15..17
        val malam = 18..23

        when (hours) {
            in pagi -> tvMainSalam.text = "Selamat Pagi \nPengguna Buku Digital Madrasah"
            in siang -> tvMainSalam.text = "Selamat Siang \nPengguna Buku Digital Madrasah"
            in sore -> tvMainSalam.text = "Selamat Sore \nPengguna Buku Digital Madrasah"
            in malam -> tvMainSalam.text = "Selamat Malam \nPengguna Buku Digital Madrasah"
        }
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Handle navigation view item clicks here.
        val id = item.itemId

        // Each handled item does its action and returns true at once, so it skips the
        // drawer-closing line at the end.
        if (id == R.id.tampil1) {
            Toast.makeText(this, "Tentang Aplikasi", Toast.LENGTH_LONG).show()
            startActivity(Intent(applicationContext, About::class.java))
            return true
        } else if (id == R.id.tampil2) {
            Toast.makeText(this, "Berikan Bintang", Toast.LENGTH_LONG).show()
            // The market: URI needs a store app. If nothing handles it, the catch opens the same
            // page over http. That second startActivity is not guarded.
            try {
                // Go to store market
                startActivity(Intent("android.intent.action.VIEW",
                    Uri.parse("market://details?id=$packageName")))
            } catch (ex: ActivityNotFoundException) {
                // Go to the browser
                startActivity(Intent("android.intent.action.VIEW",
                    Uri.parse("http://play.google.com/store/apps/details?id=$packageName")))
            }
            return true
        } else if (id == R.id.tampil3) {
            Toast.makeText(this, "Versi Aplikasi", Toast.LENGTH_LONG).show()
            // A dialog with only the app name and version strings and no buttons, so it closes
            // only by touching outside it or pressing Back.
            AlertDialog.Builder(this).apply {
                setTitle(R.string.app_name)
                setMessage(R.string.versi_app)

                show()
            }
            return true
        } else if (id == R.id.nav_send) {
            Toast.makeText(this, "Aplikasi Lain", Toast.LENGTH_LONG).show()
            // An ACTION_VIEW intent in the BROWSABLE category, for the publisher's store page. It
            // is not wrapped in a try, unlike the rating item.
            val webken = Intent()
            webken.action = Intent.ACTION_VIEW
            webken.addCategory(Intent.CATEGORY_BROWSABLE)
            webken.data = Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Publisher")
            startActivity(webken)
            return true
        }

        // Reached only for item ids other than the four above.
        findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
        return true
    }

    /**
     * super is never called, so Back always shows the exit dialog instead of finishing the
     * activity.
     */
    override fun onBackPressed() {
        showExitDialog()
    }
    // Menampilkan Ads
    private var interstitialAd: InterstitialAd? = null
    /**
     * The class's simple name. Some log calls below use the literal "TAG" instead.
     */
    private val TAG = UtamaActivity::class.java.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_utama)

        // The completion listener is empty, so the banner and interstitial requests below go out
        // without waiting for initialization.
        MobileAds.initialize(this, object : OnInitializationCompleteListener {
            override fun onInitializationComplete(initializationStatus: InitializationStatus) {}
        })

        // Menampilkan Iklan Banner //
        adView=findViewById(R.id.adView)
        val adSize = AdSize.LARGE_BANNER
        adView!!.adSize = adSize

        // The same request object is used for both the banner and the interstitial load.
        val adRequest=AdRequest.Builder().build()
        adView!!.loadAd(adRequest)

        // Loads asynchronously with the ad unit id from a string resource. Only the callback sets
        // interstitialAd, so clicks before it arrives find it null.
        InterstitialAd.load(
            this,getString(R.string.ADSinterstitial), adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    Log.d("TAG", adError.message)
                    // On failure the field stays null, and every button click afterwards only
                    // logs.
                    interstitialAd = null

                }

                override fun onAdLoaded(ad: InterstitialAd) {
                    interstitialAd = ad
                    // Attached once the ad has loaded: before that there is no ad to attach it to.
                    ad.setFullScreenContentCallback(object: FullScreenContentCallback() {
                        /** Called when fullscreen content is dismissed.*/
                        override fun onAdDismissedFullScreenContent() {
                            Log.d(TAG, "Ad was dismissed")
                        }
                        /** Called when fullscreen content failed to show.*/
                        override fun onAdFailedToShowFullScreenContent(adError: com.google.android.gms.ads.AdError) {
                            Log.d(TAG, "Ad failed to show.")
                        }

                        /** Called when fullscreen content is shown.*/
                        override fun onAdShowedFullScreenContent() {
                            // Clearing the field after showing makes the ad appear once. onCreate
                            // is the only place that loads one, so later clicks on this screen
                            // only log.
                            Log.d(TAG, "Ad showed fullscreen content.")
                            // Make sure to set your reference to null so you don't
                            // show it a second time.
                            interstitialAd = null
                        }
                    })
                }
            })

        // Tempat Deklarasi Tombol Buat Membuka PDF

        var tmblA1 = findViewById<Button>(R.id.tmbl1)
            // Each of the three listeners starts its PDF activity first and then shows the
            // interstitial if one is loaded. They differ only in the target class and the log tag.
            tmblA1.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    val porti1 = Intent(application, PdfMain1::class.java)
                    startActivity(porti1)
                    // Tampilkan Ads
                    if (interstitialAd != null) {
                        interstitialAd?.show(this@UtamaActivity)
                    } else {
                        Log.d(TAG, "The interstitial ad wasn't ready yet.")
                    }
                }
            })
        var tmblA2 = findViewById<Button>(R.id.tmbl2)
            tmblA2.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    val porti2 = Intent(application, PdfMain2::class.java)
                    startActivity(porti2)
                    // Tampilkan Ads
                    if (interstitialAd != null) {
                        interstitialAd?.show(this@UtamaActivity)
                    } else {
                        Log.d("TAG", "The interstitial ad wasn't ready yet.")
                    }
                }
            })
        var tmblA3 = findViewById<Button>(R.id.tmbl3)
            tmblA3.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    val porti3 = Intent(application, PdfMain3::class.java)
                    startActivity(porti3)
                    // Tampilkan ads
                    if (interstitialAd != null) {
                        interstitialAd?.show(this@UtamaActivity)
                    } else {
                        Log.d("TAG", "The interstitial ad wasn't ready yet.")
                    }
                }
            })

        // Untuk Membuat Tema Awal di Header
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        val drawerLayout = findViewById<DrawerLayout>(R.id.drawer_layout)
        // The toggle ties the toolbar's drawer icon to drawerLayout. syncState makes the icon
        // match the drawer's current open or closed state.
        val toggle = ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open,
            R.string.navigation_drawer_close)
        drawerLayout.setDrawerListener(toggle)
        toggle.syncState()

        val navigationView = findViewById<NavigationView>(R.id.nav_view)
        navigationView.setNavigationItemSelectedListener(this)

        //anim salam
        tvDate = findViewById(R.id.tvDate)
        tvMainSalam = findViewById(R.id.tvMainSalam)
        // Loaded from an animation resource and started once, on the greeting view.
        animation = AnimationUtils.loadAnimation(this, R.anim.anim_tv)
        tvMainSalam.startAnimation(animation)

        val mCal = Calendar.getInstance()
        // "EEEE" gives the day name in the device locale. Only English names are translated below;
        // any other name stays as formatted, because dayName is set to localDayName first.
        val localDayName = DateFormat.format("EEEE", mCal.time) as String
        this.dayName = localDayName
        when {
            localDayName.equals("sunday", ignoreCase = true) -> this.dayName = "Minggu"
            localDayName.equals("monday", ignoreCase = true) -> this.dayName = "Senin"
            localDayName.equals("tuesday", ignoreCase = true) -> this.dayName = "Selasa"
            localDayName.equals("wednesday", ignoreCase = true) -> this.dayName = "Rabu"
            localDayName.equals("thursday", ignoreCase = true) -> this.dayName = "Kamis"
            localDayName.equals("friday", ignoreCase = true) -> this.dayName = "Jumat"
            localDayName.equals("saturday", ignoreCase = true) -> this.dayName = "Sabtu"
        }
        // These run last because they need tvDate, tvMainSalam and dayName, all assigned just
        // above.
        updateDate()
        updateGreeting()

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_awal, menu)
        // Returning true lets the inflated menu be shown.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle action bar item clicks here.

        when(item.itemId) {
            // Shares a fixed store link as plain text through a chooser, with a placeholder
            // subject.
            R.id.share_button -> {
                Toast.makeText(this, "Share", Toast.LENGTH_LONG).show()
                val sharee = Intent(Intent.ACTION_SEND)
                sharee.type = "text/plain"
                //Intent.EXTRA_SUBJECT adalah id default untuk aplikasi Bagikan pada aplikasi seperti g-mail, facebook, watsapp, dan lain-lain
                sharee.putExtra(Intent.EXTRA_SUBJECT, "Subject Here")
                val shareBody = "http://play.google.com/store/apps/details?id=id.samplepublisher.bukusiswaalquranhadistrevisi2020"

                sharee.putExtra(Intent.EXTRA_TEXT, shareBody)

                startActivity(Intent.createChooser(sharee, "Share via"))
            }
            // Opens the Pengembang page. Unhandled ids go to super, and handled ones fall through
            // to return true.
            R.id.pengembang -> {
                Toast.makeText(this, "Pengembang", Toast.LENGTH_LONG).show()
                val halpengem = Intent(applicationContext, Pengembang::class.java)
                startActivity(halpengem)
            }
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

}
