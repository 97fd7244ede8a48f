/*
 * Shows, inside a WebView, a web page whose address comes in the launching intent. The screen also
 * has a progress bar, an error panel with a retry button, a bottom bar for back, forward and
 * refresh, file upload and download, a banner ad, and an interstitial ad shown when back is
 * pressed. onCreate sets things up in order: it asks for external-storage write access, starts
 * loading the interstitial, configures the WebView and its two clients, loads the page, then loads
 * the banner. The retry button and ProgressWebViewClient share the flags loadError and retrying,
 * which decide when the error panel appears and when it is hidden again. Permission outcomes come
 * back through onRequestPermissionsResult, onActivityResult and onPostResume, and each path calls
 * onStoragePermissionGranted when access is granted.
 */
package id.mobile.bukudigitalmadrasah

import android.Manifest
import android.app.Activity
import android.app.DownloadManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.provider.Settings
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.webkit.DownloadListener
import android.webkit.URLUtil
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.material.bottomnavigation.BottomNavigationView

import id.farelmedia.bukusiswaalquranhadistrevisi2020.R

/**
 * The launching intent must carry the page address under the extra "web", because it is
 * dereferenced with !!. It may also carry an action-bar title under "judul".
 */
class WebActivity : AppCompatActivity() {
    /**
     * Assigned in onCreate; every member that dereferences it with !! assumes onCreate has already
     * run.
     */
    private var webView: WebView? = null
    private var errorLayout: LinearLayout? = null

    private val FILE_CHOOSER_REQUEST_CODE = 100
    private val LEGACY_FILE_CHOOSER_REQUEST_CODE = 1

    private var uploadMessage: ValueCallback<Uri>? = null
    /**
     * Holds the page's pending upload request from onShowFileChooser until onActivityResult
     * answers it. At most one request is held at a time, and the field is nulled once answered.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null

    /**
     * Store named "permissionStatus"; the key is the permission name, and the value becomes true
     * once the permission has been requested on a launch where it was missing.
     */
    private var preferences: SharedPreferences? = null
    /**
     * This equals FILE_CHOOSER_REQUEST_CODE (both 100) but they don't collide: this one is matched
     * only in onRequestPermissionsResult, the other only in onActivityResult. There, 101 keeps the
     * settings return apart from the chooser return.
     */
    private val PERMISSION_REQUEST_CODE = 100
    private val SETTINGS_REQUEST_CODE = 101
    private var progressBar: ProgressBar? = null
    /**
     * Set just before the app-settings screen opens; while true, onPostResume re-checks the
     * permission on each resume.
     */
    private var returnedFromSettings: Boolean = false

    lateinit var adView: AdView
    /**
     * Non-null only between a successful load and the moment the ad shows; onBackPressed reads it.
     */
    private var interstitialAd: InterstitialAd? = null

    /**
     * loadError is true from onReceivedError until the retry button reloads. retrying is true from
     * that tap until a page finishes without error.
     */
    private var loadError = false
    private var retrying = false

    private var errorLayoutHandler: Handler? = null

    /**
     * The handler ignores the message code; every message it receives hides the error layout.
     */
    private fun createErrorLayoutHandler(): Handler {
        // A Handler built without a Looper binds to the creating thread's looper. It is created in
        // onCreate on the main thread, so handleMessage may change the view.
        return object : Handler() {
            override fun handleMessage(msg: Message) {
                errorLayout!!.visibility = View.GONE
                super.handleMessage(msg)
            }
        }
    }

    private fun sendDelayedErrorMessage() {
        // Here 10 * 1000 is only the message code; the second argument is the delay, so the error
        // panel disappears 200 ms after this call.
        errorLayoutHandler!!.sendEmptyMessageDelayed(10 * 1000, 200)
    }

    // Nothing to do yet once storage access is granted.
    private fun onStoragePermissionGranted() {
    }

    /**
     * Links page loading to the progress bar and the error panel. Building it shows the bar at
     * once, since the first load starts right after it is installed.
     */
    private inner class ProgressWebViewClient(private val progressBar: ProgressBar) : WebViewClient() {

        init {
            progressBar.visibility = View.VISIBLE
        }

        override fun onPageFinished(view: WebView, url: String) {
            // Trace: a retry tap sets retrying, reloads and clears loadError. If the reload fails,
            // onReceivedError sets loadError again before this runs, so the panel stays and
            // retrying stays set for the next attempt. If the reload succeeds, the panel is hidden
            // and retrying is cleared.
            if (!loadError && retrying) {
                sendDelayedErrorMessage()
                retrying = false
            }

            progressBar.visibility = View.INVISIBLE
            super.onPageFinished(view, url)
        }

        override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
            // Setting the flag arms the retry button and stops onPageFinished from hiding the
            // panel.
            loadError = true
            showErrorLayout()

            super.onReceivedError(view, errorCode, description, failingUrl)
        }

        /**
         * Every link the page follows loads in this same WebView; returning true tells the WebView
         * the host has handled it.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            view.loadUrl(url)
            return true
        }
    }

    private fun showErrorLayout() {
        errorLayout!!.visibility = View.VISIBLE
    }

    /**
     * The return value decides whether the tapped item shows as selected. Backward returns true
     * even with no history. Forward returns false when nothing lies ahead. Refresh always returns
     * true, and unknown ids return false.
     */
    private val navigationListener = object : BottomNavigationView.OnNavigationItemSelectedListener {
        override fun onNavigationItemSelected(item: MenuItem): Boolean {
            when (item.itemId) {
                R.id.navigation_backward -> {
                    if (this@WebActivity.webView?.canGoBack()!!) {
                        this@WebActivity.webView?.goBack()
                        return true
                    } else {
                        return true
                    }
                }
                R.id.navigation_forward -> {
                    if (this@WebActivity.webView?.canGoForward()!!) {
                        this@WebActivity.webView?.goForward()
                        return true
                    } else {
                        return false
                    }
                }
                R.id.navigation_refresh -> {
                    this@WebActivity.webView?.reload()
                    return true
                }
            }
            return false
        }
    }

    /**
     * Only closes the dialog; the permission stays denied and the stored flag stays set.
     */
    private object SettingsCancelListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.cancel()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // The user may have changed the permission in system settings, so the permission is
        // re-checked directly and the result code is not consulted.
        if (requestCode == SETTINGS_REQUEST_CODE) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                onStoragePermissionGranted()
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode == FILE_CHOOSER_REQUEST_CODE) {
                // With no pending upload request there is nothing to answer, so the method
                // returns.
                val filePathCallback = filePathCallback ?: return
                // Hands the chooser's answer to the page. The field is then cleared so the
                // callback is answered once and a later chooser can store a new one.
                filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent))
                this@WebActivity.filePathCallback = null
            }
        } else {
            if (requestCode == LEGACY_FILE_CHOOSER_REQUEST_CODE) {
                val uploadMsg = uploadMessage ?: return
                var result: Uri? = null
                if (intent != null && resultCode == Activity.RESULT_OK) {
                    result = intent.data
                }
                uploadMsg.onReceiveValue(result)
                uploadMessage = null
            }
        }
    }

    /**
     * The back key never walks web history; the bottom bar does that. It always finishes the
     * activity, showing the interstitial first if one has loaded.
     */
    override fun onBackPressed() {
        if (interstitialAd != null) {
            interstitialAd?.show(this)
        } else {
            Log.d("TAG", "The interstitial ad wasn't ready yet.")
        }
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // This must run before any WebView exists, so it precedes setContentView, which
            // inflates the WebView.
            WebView.enableSlowWholeDocumentDraw()
        }

        setContentView(R.layout.activity_web)

        preferences = getSharedPreferences("permissionStatus", Context.MODE_PRIVATE)
        // Three paths when access is missing. If the system says to explain, an explanation dialog
        // asks again. If it doesn't and the stored flag is false, as on a first launch, the system
        // prompt appears directly. If it doesn't and the flag is true, as after "don't ask again",
        // a dialog sends the user to app settings.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                //Show an explanation to the user *asynchronously* -- don't block
                //this thread waiting for the user's response! After the user
                //sees the explanation, try again to request the permission.

                val builder = AlertDialog.Builder(this)
                builder.setTitle("Izinkan akses penyimpanan")
                builder.setMessage("Untuk menyimpan data dibutuhkan akses media penyimpanan")
                builder.setPositiveButton("Izinkan", object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        dialog.cancel()
                        //Prompt the user once explanation has been shown
                        ActivityCompat.requestPermissions(
                            this@WebActivity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), PERMISSION_REQUEST_CODE)
                    }
                })
                builder.setNegativeButton("Batal", PermissionCancelListener)
                builder.show()

            } else {

                if (!preferences!!.getBoolean(Manifest.permission.WRITE_EXTERNAL_STORAGE, false)) {
                    //Just request the permission, the user didn't say never ask again!
                    ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), PERMISSION_REQUEST_CODE)

                } else {
                    val builder = AlertDialog.Builder(this)
                    builder.setTitle("Izinkan akses penyimpanan")
                    builder.setMessage("Untuk menyimpan data dibutuhkan akses media penyimpanan")
                    builder.setPositiveButton("Izinkan", object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface, which: Int) {
                            dialog.cancel()
                            returnedFromSettings = true
                            // Opens this app's own details page in system settings; the return
                            // comes through onActivityResult with SETTINGS_REQUEST_CODE.
                            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            val uri = Uri.fromParts("package", packageName, null)
                            intent.data = uri
                            startActivityForResult(intent, SETTINGS_REQUEST_CODE)
                            Toast.makeText(baseContext, "Buka Pengaturan dan Izinkan Penyimpanan", Toast.LENGTH_SHORT).show()
                        }
                    })
                    builder.setNegativeButton("Batal", SettingsCancelListener)
                    builder.show()
                }
            }
            // Written on every launch where access is missing, right after the prompt or dialog
            // appears and before the user answers. commit writes synchronously, so the next such
            // launch sees true.
            val editor = preferences!!.edit()
            editor.putBoolean(Manifest.permission.WRITE_EXTERNAL_STORAGE, true)
            editor.commit()

        } else {
            onStoragePermissionGranted()
        }

        val webURL = intent.getStringExtra("web")
        val webJudul = intent.getStringExtra("judul")

        // Acts only while loadError is true, so taps on a healthy page do nothing. Clearing
        // loadError after reload() is fine because loading callbacks run on this same main thread
        // and cannot interleave with this listener.
        findViewById<Button>(R.id.btnRetry).setOnClickListener(View.OnClickListener { view: View? ->
            if (view!!.id == R.id.btnRetry && loadError) {
                retrying = true
                webView!!.reload()
                loadError = false
            }
        })

        // Create an ad request.
        val adRequest = AdRequest.Builder().build()

        // Loading starts early so the ad may be ready when back is pressed; the ad unit id comes
        // from resources.
        InterstitialAd.load(
            this,
            this.getString(R.string.ADSinterstitial),
            adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    Log.d("TAG", adError.message)
                    // With a failed load the field stays null, so back only logs and finishes.
                    interstitialAd = null
                }

                override fun onAdLoaded(newAd: InterstitialAd) {
                    interstitialAd = newAd
                    // Attached once the ad has loaded: before that there is no ad to attach it to.
                    newAd.setFullScreenContentCallback(object : FullScreenContentCallback() {
                        override fun onAdDismissedFullScreenContent() {
                            // Called when fullscreen content is dismissed.
                            Log.d("TAG", "Ad was dismissed")
                        }

                        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                            // Called when fullscreen content failed to show.
                            Log.d("TAG", "Ad failed to show.")
                        }

                        override fun onAdShowedFullScreenContent() {
                            // Called when fullscreen content is shown.
                            Log.d("TAG", "Ad showed fullscreen content.")
                            // Clearing the field once the ad shows means each loaded ad is shown
                            // at most once.
                            interstitialAd = null
                        }
                    })
                }
            }
        )

        // The panel and its handler are assigned before ProgressWebViewClient is installed,
        // because its callbacks use both.
        errorLayout = findViewById(R.id.lLayoutRequestError)
        errorLayoutHandler = createErrorLayoutHandler()

        progressBar = findViewById(R.id.progres)

        webView = findViewById(R.id.webView)
        // JavaScript and DOM storage are on for the page's scripts, and file access is off.
        // Overview mode with a wide viewport lays pages out at their viewport width and zooms out
        // to fit the screen. The fixed user-agent string replaces the device default.
        webView!!.settings.javaScriptEnabled = true
        webView!!.settings.domStorageEnabled = true
        webView!!.settings.allowFileAccess = false
        webView!!.settings.loadWithOverviewMode = true
        webView!!.settings.useWideViewPort = true
        webView!!.settings.setSupportZoom(true)
        webView!!.isScrollbarFadingEnabled = false
        webView!!.settings.builtInZoomControls = true
        webView!!.settings.userAgentString = "Mozilla/5.0 (Android 4.4; Mobile; rv:41.0) Gecko/41.0 Firefox/41.0"

        // progressBar must already be assigned above, or the !! throws.
        webView!!.webViewClient = ProgressWebViewClient(progressBar!!)

        webView!!.webChromeClient = object : WebChromeClient() {
            // This client and ProgressWebViewClient both drive the bar: any progress update shows
            // it, and progress 100 or onPageFinished hides it.
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                progressBar!!.visibility = View.VISIBLE
                // 100 means the page is fully loaded
                if (newProgress == 100) {
                    progressBar!!.visibility = View.INVISIBLE
                }
            }

            // For Android API >= 21 (5.0 OS)
            override fun onShowFileChooser(webView: WebView, filePathCallback: ValueCallback<Array<Uri>>, fileChooserParams: WebChromeClient.FileChooserParams): Boolean {
                // Double check that we don't have any existing callbacks
                if (this@WebActivity.filePathCallback != null) {
                    // An earlier request still waiting is answered with null, so the page's
                    // previous chooser ends instead of hanging.
                    this@WebActivity.filePathCallback!!.onReceiveValue(null)
                    this@WebActivity.filePathCallback = null
                }
                this@WebActivity.filePathCallback = filePathCallback
                val intent = fileChooserParams.createIntent()
                try {
                    startActivityForResult(intent, FILE_CHOOSER_REQUEST_CODE)
                } catch (e: ActivityNotFoundException) {
                    // With no app to pick files, the callback is dropped and false is returned,
                    // telling the WebView the callback will not be invoked.
                    this@WebActivity.filePathCallback = null
                    return false
                }
                return true
            }
        }
        // The page starts loading here; a missing "web" extra throws at this !!.
        webView!!.loadUrl(webURL!!)

        webView!!.setDownloadListener(object : DownloadListener {
            // Each download goes to DownloadManager and is saved in the public Downloads
            // directory. The file name is guessed from the URL, the Content-Disposition header and
            // the MIME type; for example, ".../book.pdf" with no header and type application/pdf
            // gives "book.pdf".
            override fun onDownloadStart(url: String, userAgent: String, contentDisposition: String, mimeType: String, contentLength: Long) {
                val request = DownloadManager.Request(Uri.parse(url))
                val filename = URLUtil.guessFileName(url, contentDisposition, mimeType)
                // Media scanning and a completion notification are requested only on API 11 and
                // above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    request.allowScanningByMediaScanner()
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                }

                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename)
                val dm = getSystemService(DOWNLOAD_SERVICE) as DownloadManager
                dm.enqueue(request)
                val chooseFileIntent = Intent(Intent.ACTION_OPEN_DOCUMENT)
                chooseFileIntent.addCategory(Intent.CATEGORY_OPENABLE)
                chooseFileIntent.setType("*/*")

                Toast.makeText(applicationContext, "Downloading file", Toast.LENGTH_LONG).show()
            }
        })

        // Shows the up arrow; the title is the optional "judul" extra.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setTitle(webJudul)

        adView = findViewById(R.id.adView)
        adView.loadAd(adRequest)

        // Set the AdSize.
        adView.adSize = AdSize.LARGE_BANNER

        // Set the adListener.
        adView.adListener = object : AdListener() {
            // The banner is made visible only when an ad actually arrives.
            override fun onAdLoaded() {
                adView.visibility = View.VISIBLE
            }
        }

        adView.loadAd(AdRequest.Builder().build())

        val navView = findViewById<BottomNavigationView>(R.id.nav_web)
        // Registering the listener enables the back, forward and refresh items.
        navView.setOnNavigationItemSelectedListener(navigationListener)
    }

    override fun onPostResume() {
        super.onPostResume()
        // Once returnedFromSettings is set, every later resume re-checks the permission.
        if (returnedFromSettings) {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                onStoragePermissionGranted()
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when(requestCode) {
            PERMISSION_REQUEST_CODE -> {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onStoragePermissionGranted()
                } else {
                    // Should we show an explanation?
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // Show an explanation to the user *asynchronously* -- don't block
                        // this thread waiting for the user's response! After the user
                        // sees the explanation, try again to request the permission.

                        val builder = AlertDialog.Builder(this)
                        builder.setTitle("Izinkan akses penyimpanan")
                        builder.setMessage("Untuk menyimpan data dibutuhkan akses media penyimpanan")
                        builder.setPositiveButton("Izinkan", object : DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface, which: Int) {
                                dialog.cancel()
                                //Prompt the user once explanation has been shown
                                ActivityCompat.requestPermissions(
                                    this@WebActivity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), PERMISSION_REQUEST_CODE)
                            }
                        })
                        builder.setNegativeButton("Batal", RationaleCancelListener)
                        builder.show()
                    } else {
                        // Permission denied and no explanation may be shown: just tell the user.
                        Toast.makeText(baseContext, "Tidak diberikan izin.", Toast.LENGTH_SHORT).show()
                    }
                }
            }
            else -> return
        }
    }

    /**
     * Like SettingsCancelListener and RationaleCancelListener, this only closes its own dialog;
     * the permission remains as the user left it.
     */
    private object PermissionCancelListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.cancel()
        }
    }

    private object RationaleCancelListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.cancel()
        }
    }
}
