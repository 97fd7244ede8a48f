/*
 * Drives the app's main screens under Robolectric. Most tests build UtamaActivity; the rest build
 * the splash, a book relay or a follow-up screen. Each test acts through views, menus or lifecycle
 * calls, then checks the next started intent, dialogs, toasts or logs. Time is steered in two
 * ways: idleFor advances the main looper, and shiftClock moves the clock the app reads by
 * installing a default time zone with a chosen offset. The default time zone is global JVM state,
 * so restoreZone puts the captured zone back after every test.
 */
package id.mobile.bukudigitalmadrasah

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout

import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.material.navigation.NavigationView

import id.farelmedia.bukusiswaalquranhadistrevisi2020.R
import id.mobile.bukudigitalmadrasah.ActivityPdf.PdfMain1
import id.mobile.bukudigitalmadrasah.ActivityPdf.PdfMain2
import id.mobile.bukudigitalmadrasah.ActivityPdf.PdfMain3

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

import java.time.Duration
import java.time.Instant
import java.time.ZoneOffset
import java.util.SimpleTimeZone
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class MainScreensTest {
    /**
     * Read when the instance is built, before any test shifts the zone; JUnit makes a new instance
     * for each test.
     */
    private val zone = TimeZone.getDefault()

    @After
    fun restoreZone() = TimeZone.setDefault(zone)

    /**
     * setup() runs create, start, postCreate, resume and visible, so views, menus and listeners
     * exist before the test acts.
     */
    private fun utama() = Robolectric.buildActivity(UtamaActivity::class.java).setup().get()

    /**
     * Removes and returns the oldest intent this activity started that no earlier call has taken,
     * or null if there is none.
     */
    private fun started(activity: Activity) = shadowOf(activity).nextStartedActivity

    /**
     * Runs the main-looper tasks that fall due within the span and advances the looper clock by
     * it; idleFor(0) runs only tasks already due.
     */
    private fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /**
     * Fires a drawer item as if it were tapped, which reaches the navigation listener the activity
     * registered.
     */
    private fun drawer(activity: UtamaActivity, item: Int) =
        activity.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(item, 0)

    /**
     * Runs work already queued on the looper, such as filling the Toolbar menu, before the item is
     * fired.
     */
    private fun optionsMenu(activity: UtamaActivity, item: Int) {
        idleFor(0)
        activity.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(item, 0)
    }

    /**
     * Collects, depth first, the text of every TextView under the view, including hidden ones;
     * views that are neither a TextView nor a ViewGroup add nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The app reads the clock through Calendar: a default time zone moves its local time. */
    private fun shiftClock(millis: Long) = TimeZone.setDefault(SimpleTimeZone(millis.toInt(), "test"))

    /**
     * The splash must start nothing at 4999 ms and must start UtamaActivity at 5000 ms. Only
     * create() runs, so the delay is scheduled from onCreate.
     */
    @Test
    fun splashShimmersFullScreenThenOpensUtamaAfterFiveSeconds() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).create().get()
        assertTrue(splash.findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).isShimmerStarted)
        assertTrue(splash.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN != 0)
        idleFor(4999)
        assertNull(started(splash))
        idleFor(1)
        assertEquals(UtamaActivity::class.java.name, started(splash).component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun dateIsTodayWithIndonesianDayAndMonthNames() {
        val hari = listOf("Senin", "Selasa", "Rabu", "Kamis", "Jumat", "Sabtu", "Minggu")
        val bulan = listOf("Januari", "Februari", "Maret", "April", "Mei", "Juni", "Juli", "Agustus",
            "September", "Oktober", "November", "Desember")
        // Offsets of 0 to 6 days visit each weekday once. The largest offset, 6 × 86,400,000 =
        // 518,400,000 ms, still fits the int that SimpleTimeZone takes.
        for (days in 0L..6L) {
            shiftClock(days * 86_400_000)
            // The expected date is computed the same way the shifted zone sees it: the UTC date
            // plus the offset in days. For example, a 2-day offset on a UTC Monday gives a local
            // Wednesday.
            val today = Instant.now().plus(Duration.ofDays(days)).atOffset(ZoneOffset.UTC).toLocalDate()
            val text = utama().findViewById<TextView>(R.id.tvDate).text.toString()
            // dayOfWeek.value runs from 1 (Monday) to 7 (Sunday), so the -1 indexes hari, which
            // starts at Senin. Month 3 with day 5 gives "5 Maret".
            assertEquals("${hari[today.dayOfWeek.value - 1]}, ${today.dayOfMonth} ${bulan[today.monthValue - 1]} ${today.year}", text)
        }
    }

    @Test
    fun greetingFollowsTheHourAtTheEdgesOfItsRangesAndIsAnimated() {
        // Each pair is the first or last hour of a greeting range: 0–11 Pagi, 12–14 Siang, 15–17
        // Sore, 18–23 Malam. Trace for hour 14: if the current UTC time is 10:00 (36,000,000 ms
        // into the day), the offset is 52,200,000 − 36,000,000 = 16,200,000 ms, so local time
        // reads 14:30.
        mapOf(0 to "Pagi", 11 to "Pagi", 12 to "Siang", 14 to "Siang", 15 to "Sore", 17 to "Sore", 18 to "Malam",
            23 to "Malam").forEach { (hour, salam) ->
            // local time hour:30 today
            shiftClock((hour * 60 + 30) * 60_000L - System.currentTimeMillis() % 86_400_000)
            // Only create() runs, so the greeting text and its animation are both set during
            // onCreate.
            val activity = Robolectric.buildActivity(UtamaActivity::class.java).create().get()
            val tvMainSalam = activity.findViewById<TextView>(R.id.tvMainSalam)
            assertEquals("Selamat $salam \nPengguna Buku Digital Madrasah", tvMainSalam.text.toString())
            // A non-null animation only shows that one was attached; its kind is not checked.
            assertNotNull(tvMainSalam.animation)
        }
    }

    @Test
    fun bookButtonsOpenTheirBooksAndNoInterstitialIsShown() {
        val activity = utama()
        mapOf(R.id.tmbl1 to PdfMain1::class.java, R.id.tmbl2 to PdfMain2::class.java, R.id.tmbl3 to PdfMain3::class.java)
            .forEach { (button, book) ->
                activity.findViewById<Button>(button).performClick()
                // Each loop iteration takes the intent started by its own click, because started()
                // consumes one intent per call.
                assertEquals(book.name, started(activity).component!!.className)
            }
        // The ads library on this classpath fails every interstitial load. Each of the three book
        // clicks therefore logs the not-ready message, and each click still starts its book.
        assertEquals(3, ShadowLog.getLogs().count { it.msg == "The interstitial ad wasn't ready yet." })
    }

    @Test
    @Config(shadows = [ShadowInterstitialAd::class])
    fun aLoadedInterstitialShowsAfterTheFirstBookOnly() {
        val activity = utama()
        activity.findViewById<Button>(R.id.tmbl1).performClick()
        activity.findViewById<Button>(R.id.tmbl2).performClick()
        // The first click shows the loaded ad and the second click finds none ready, giving
        // exactly one of each log message.
        assertEquals(1, ShadowLog.getLogs().count { it.msg == "Ad showed fullscreen content." })
        assertEquals(1, ShadowLog.getLogs().count { it.msg == "The interstitial ad wasn't ready yet." })
    }

    @Test
    fun bookScreenOpensItsBookInWebActivityAndFinishes() {
        // create() alone already starts the viewer and finishes, so the relay completes before it
        // is ever shown.
        val book = Robolectric.buildActivity(PdfMain2::class.java).create().get()
        val web = started(book)
        assertEquals(WebActivity::class.java.name, web.component!!.className)
        assertEquals(book.getString(R.string.web_buku2), web.getStringExtra("web"))
        assertEquals(book.getString(R.string.judul_buku2), web.getStringExtra("judul"))
        assertTrue(book.isFinishing)
    }

    @Test
    fun adsStandInServesNoneAndTheFailureIsLogged() {
        val activity = utama()
        assertTrue(activity.findViewById<View>(R.id.adView) is AdView)
        // The library's InterstitialAd.load fails at once with a message that starts "No ad
        // service", and the app logs that failure under the tag TAG.
        assertTrue(ShadowLog.getLogsForTag("TAG").any { it.msg.startsWith("No ad service") })
    }

    @Test
    fun drawerAboutOpensAboutWithNameAndVersion() {
        val activity = utama()
        drawer(activity, R.id.tampil1)
        // Building About from the intent the drawer started gives it the same launch; texts then
        // scans the whole decor view, toolbar included.
        val about = Robolectric.buildActivity(About::class.java, started(activity)).setup().get()
        val shown = texts(about.window.decorView)
        assertTrue(shown.contains(about.getString(R.string.app_name)))
        assertTrue(shown.contains(about.getString(R.string.versi_app)))
    }

    @Test
    fun drawerRatingOpensTheStoreOrTheWebPageWithoutAStoreApp() {
        val activity = utama()
        drawer(activity, R.id.tampil2)
        // By default Robolectric starts any intent without resolving it, so the market link is
        // accepted as is.
        assertEquals("market://details?id=${activity.packageName}", started(activity).dataString)

        val page = Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=${activity.packageName}"))
        // A ResolveInfo for an invented browser package makes only the http store page resolvable.
        val browser = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } }
        shadowOf(activity.packageManager).addResolveInfoForIntent(page, browser)
        // With activity checks on, starting an intent that nothing resolves throws
        // ActivityNotFoundException. The market link now fails, and the app starts the web page in
        // its place.
        shadowOf(activity.application).checkActivities(true)
        drawer(activity, R.id.tampil2)
        assertEquals(page.dataString, started(activity).dataString)
    }

    @Test
    fun drawerVersionShowsNameAndVersion() {
        val activity = utama()
        drawer(activity, R.id.tampil3)
        val dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        // The version dialog shows the app name as its title and the version string as its
        // message.
        assertEquals(activity.getString(R.string.app_name), dialog.title)
        assertEquals(activity.getString(R.string.versi_app), dialog.message)
    }

    @Test
    fun drawerOtherAppsOpensTheDeveloperPageAndAnyOtherItemClosesTheDrawer() {
        val activity = utama()
        drawer(activity, R.id.nav_send)
        val page = started(activity)
        assertEquals(Intent.ACTION_VIEW, page.action)
        assertTrue(page.hasCategory(Intent.CATEGORY_BROWSABLE))
        assertEquals("https://play.google.com/store/apps/developer?id=Sample+Publisher", page.dataString)

        val drawerLayout = activity.findViewById<DrawerLayout>(R.id.drawer_layout)
        drawerLayout.openDrawer(GravityCompat.START, false)
        // share_button is not a drawer item. It stands for any unmatched id and is passed straight
        // to the listener.
        activity.onNavigationItemSelected(RoboMenuItem(R.id.share_button))
        // Idling 1000 ms runs the drawer's queued close steps.
        idleFor(1000)
        drawerLayout.computeScroll() // the frame that ends the slide: Robolectric draws none here
        idleFor(0)
        // The drawer counts as closed only after the slide has settled.
        assertFalse(drawerLayout.isDrawerOpen(GravityCompat.START))
    }

    @Test
    fun shareOpensTheChooserWithTheStoreLink() {
        val activity = utama()
        optionsMenu(activity, R.id.share_button)
        val chooser = started(activity)
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the share intent in EXTRA_INTENT. The link is compared with a fixed
        // package id, not built from activity.packageName.
        val share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("http://play.google.com/store/apps/details?id=id.samplepublisher.bukusiswaalquranhadistrevisi2020",
            share.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun developerScreenShowsItsBannerAndTextsAndSendsEmailOrSaysThereIsNoEmailApp() {
        val activity = utama()
        optionsMenu(activity, R.id.pengembang)
        val developer = Robolectric.buildActivity(Pengembang::class.java, started(activity)).setup().get()
        // mAdView, nama and email are read as fields of Pengembang.
        assertEquals(AdSize.LARGE_BANNER, developer.mAdView.adSize)
        assertEquals("Tentang", developer.nama.text.toString())
        assertEquals("Kirim Email", developer.email.text.toString())

        developer.email.performClick()
        // The first click starts a chooser around an email intent addressed through EXTRA_EMAIL.
        val email = started(developer).getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("message/rfc822", email.type)
        assertEquals("support@developer.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)!![0])

        // With activity checks on and no email app resolvable, the second click cannot start
        // anything, and the app reports this with a toast.
        shadowOf(developer.application).checkActivities(true)
        developer.email.performClick()
        assertEquals("There are no email clients installed", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun backAsksBeforeLeavingAndNoKeepsTheApp() {
        val activity = utama()
        activity.onBackPressed()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // The message is compared exactly as the app shows it, including the double space.
        assertEquals("Apakah  Ingin Keluar ?", shadowOf(dialog).message)
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // An AlertDialog button posts its dismissal to the looper, so the dialog is only closed
        // after this idle.
        idleFor(0)
        assertFalse(dialog.isShowing)
        // The activity is not finishing, which shows that the negative answer keeps the app open.
        assertFalse(activity.isFinishing)
    }
}
