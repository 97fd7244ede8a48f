/*
 * Exercises WebActivity under Robolectric. Each test launches it through web() with a PDF address
 * and a title as extras. Tests then drive the WebView's clients, the bottom navigation, the
 * download listener, the file chooser and the storage-permission flow. The WebView loads nothing:
 * tests call its registered callbacks themselves and read back the shadow's loaded URL, history
 * and invocation counters. ShadowFileChooserParams parses chooser results in place of the WebView
 * provider. Permission state lives in shared preferences and the shadow package manager, so a
 * single test can launch the activity twice to see first-run and later behaviour.
 */
package id.mobile.bukudigitalmadrasah

import android.Manifest
import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.Button
import android.widget.ProgressBar

import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AlertDialog

import com.google.android.material.bottomnavigation.BottomNavigationView

import id.farelmedia.bukusiswaalquranhadistrevisi2020.R

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowFileChooserParams::class])
class WebActivityTest {
    /**
     * The last path segment, buku.pdf, is the file name the download test expects to be guessed.
     */
    private val url = "https://example.com/buku/buku.pdf"
    private val app = RuntimeEnvironment.getApplication()

    /**
     * setup() runs the full start-up, including the storage-permission step that the permission
     * tests observe.
     */
    private fun web(): WebActivity = Robolectric.buildActivity(WebActivity::class.java,
        Intent(app, WebActivity::class.java).putExtra("web", url).putExtra("judul", "Buku")).setup().get()

    private fun WebActivity.webView() = findViewById<WebView>(R.id.webView)

    private fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /**
     * Clicks the positive button of the newest dialog, then idles so the posted dismissal and any
     * work the click queued can run.
     */
    private fun clickAllowInLatestDialog() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleFor(0)
    }

    /**
     * Takes the next intent started for result, together with its request code.
     */
    private fun nextStartedForResult(activity: Activity) = shadowOf(activity).nextStartedActivityForResult

    @Test
    fun loadsTheBookUnderItsTitleWithUpArrowAndProgress() {
        val activity = web()
        assertEquals(url, shadowOf(activity.webView()).lastLoadedUrl)
        assertEquals("Buku", activity.supportActionBar!!.title)
        assertTrue(activity.supportActionBar!!.displayOptions and ActionBar.DISPLAY_HOME_AS_UP != 0)
        val progress = activity.findViewById<ProgressBar>(R.id.progres)
        assertEquals(View.VISIBLE, progress.visibility)
        // At 100 the progress bar turns INVISIBLE, not GONE, so it keeps its space in the layout.
        shadowOf(activity.webView()).webChromeClient.onProgressChanged(activity.webView(), 100)
        assertEquals(View.INVISIBLE, progress.visibility)
    }

    @Test
    fun errorShowsTheErrorLayoutAndAGoodRetryHidesIt() {
        val activity = web()
        val view = activity.webView()
        val client = shadowOf(view).webViewClient
        val errorLayout = activity.findViewById<View>(R.id.lLayoutRequestError)
        val retry = activity.findViewById<Button>(R.id.btnRetry)
        // Before any error, retry must not reload the page.
        retry.performClick()
        assertEquals(0, shadowOf(view).reloadInvocations)

        client.onReceivedError(view, -2, "offline", url)
        assertEquals(View.VISIBLE, errorLayout.visibility)
        retry.performClick()
        assertEquals(1, shadowOf(view).reloadInvocations)
        // After a successful finish, the error layout stays up for 199 ms and hides at 200 ms, so
        // the hide runs 200 ms after onPageFinished.
        client.onPageFinished(view, url)
        idleFor(199)
        assertEquals(View.VISIBLE, errorLayout.visibility)
        idleFor(1)
        assertEquals(View.GONE, errorLayout.visibility)

        // A new error after the hide shows the layout again.
        client.onReceivedError(view, -2, "offline", url)
        assertEquals(View.VISIBLE, errorLayout.visibility)
    }

    @Test
    fun bottomNavigationGoesBackAndForwardOnlyWithHistoryAndRefreshes() {
        val activity = web()
        val shadow = shadowOf(activity.webView())
        val menu = activity.findViewById<BottomNavigationView>(R.id.nav_web).menu
        menu.performIdentifierAction(R.id.navigation_backward, 0)
        menu.performIdentifierAction(R.id.navigation_forward, 0)
        // With empty history, neither navigation action reaches the WebView.
        assertEquals(0, shadow.goBackInvocations + shadow.goForwardInvocations)

        // Two entries leave the second one current. Back then moves to the first, which makes
        // forward possible, so each is called once.
        shadow.pushEntryToHistory(url)
        shadow.pushEntryToHistory("https://example.com/buku/lain.pdf")
        menu.performIdentifierAction(R.id.navigation_backward, 0)
        menu.performIdentifierAction(R.id.navigation_forward, 0)
        assertEquals(1, shadow.goBackInvocations)
        assertEquals(1, shadow.goForwardInvocations)
        menu.performIdentifierAction(R.id.navigation_refresh, 0)
        assertEquals(1, shadow.reloadInvocations)
    }

    @Test
    fun downloadIsEnqueuedIntoDownloadsUnderTheGuessedName() {
        val activity = web()
        // The content disposition is empty, so the name is guessed from the address and gives
        // buku.pdf.
        shadowOf(activity.webView()).downloadListener.onDownloadStart(url, "agent", "", "application/pdf", 10)
        val downloads = shadowOf(activity.getSystemService(DownloadManager::class.java))
        // Index 0 is the single request this one download enqueued.
        val request = shadowOf(downloads.getRequest(0))
        assertEquals(Uri.parse(url), request.uri)
        assertTrue(request.destination.toString().endsWith("/Download/buku.pdf"))
        assertEquals("Downloading file", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun fileChooserHandsTheChosenFileOrNullOnCancelBackToThePage() {
        val activity = web()
        val chosen = mutableListOf<Array<Uri>?>()
        // A minimal set of chooser params. Only createIntent matters to the app; the other getters
        // just fill in the abstract class.
        val params = object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf("*/*")
            override fun isCaptureEnabled() = false
            override fun getTitle() = null
            override fun getFilenameHint() = null
            override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT).setType("*/*")
        }
        val file = Uri.parse("content://files/buku.pdf")
        // Two rounds, each opening the chooser again: first OK with the file as data, then cancel
        // with no data.
        for ((result, data) in listOf(Activity.RESULT_OK to Intent().setData(file), Activity.RESULT_CANCELED to null)) {
            // Returning true means the app takes the chooser request and will answer the callback
            // itself.
            assertTrue(shadowOf(activity.webView()).webChromeClient.onShowFileChooser(activity.webView(), { chosen.add(it) }, params))
            // Delivers the result against the intent the app started, so it reaches
            // onActivityResult with that intent's request code.
            shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, result, data)
        }
        // The parsed result holds the one chosen file on OK and is null on cancel.
        assertArrayEquals(arrayOf(file), chosen[0])
        assertNull(chosen[1])
    }

    @Test
    fun storagePermissionIsAskedOnceThenOfferedInSettings() {
        val first = web()
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(first).lastRequestedPermission.requestedPermissions[0])
        // The platform sends a permission request as an activity started for result, so its
        // request code, 100, appears here.
        assertEquals(100, nextStartedForResult(first).requestCode)

        // The second launch in the same test finds the permission already recorded as asked, with
        // no rationale to show. It asks through a dialog that leads to the app's settings page.
        val later = web()
        assertNull(shadowOf(later).lastRequestedPermission)
        clickAllowInLatestDialog()
        val settings = nextStartedForResult(later)
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.action)
        assertEquals("package:${app.packageName}", settings.intent.dataString)
        assertEquals("Buka Pengaturan dan Izinkan Penyimpanan", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun storagePermissionRationaleAsksAgainAndARefusalIsTold() {
        // commit writes synchronously, so the launch below reads the flag.
        app.getSharedPreferences("permissionStatus", Context.MODE_PRIVATE).edit()
            .putBoolean(Manifest.permission.WRITE_EXTERNAL_STORAGE, true).commit()
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true)
        val activity = web()
        clickAllowInLatestDialog()
        // After Allow in the rationale dialog, the permission is requested again with the same
        // code.
        assertEquals(100, shadowOf(activity).lastRequestedPermission.requestCode)

        val refused = intArrayOf(PackageManager.PERMISSION_DENIED)
        activity.onRequestPermissionsResult(100, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), refused)
        // A refusal while a rationale is still wanted shows the explanation dialog again.
        assertTrue((ShadowDialog.getLatestDialog() as AlertDialog).isShowing)
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, false)
        activity.onRequestPermissionsResult(100, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), refused)
        // Once no rationale is wanted, a refusal is reported only by this toast.
        assertEquals("Tidak diberikan izin.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun backWithoutALoadedInterstitialFinishes() {
        val activity = web()
        activity.onBackPressed()
        // With no interstitial ready, back finishes the activity at once and logs the not-ready
        // message.
        assertTrue(activity.isFinishing)
        assertTrue(ShadowLog.getLogsForTag("TAG").any { it.msg == "The interstitial ad wasn't ready yet." })
    }
}
