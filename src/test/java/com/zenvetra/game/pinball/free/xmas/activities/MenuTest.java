/*
 * Exercises the launch path and the menu activity as a user would: button clicks, the help dialog
 * and its page, the options menu, the rate and what's-new dialogs, the options screen, layout on
 * large screens and the ad row's lifecycle. It also covers DataManager's first-run flag, sound and
 * vibration. launch reuses Start.launch, so each menu test first passes the splash and then builds
 * the activity the splash started, cast to menu. Helpers read the next started activity's class
 * and reach DataManager's private sound pool through reflection. Several tests rely on launch
 * counts and preferences that carry over between launch calls in one test.
 */
package com.zenvetra.game.pinball.free.xmas.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.zenvetra.game.pinball.free.xmas.AskForRateManager;
import com.zenvetra.game.pinball.free.xmas.R;
import com.zenvetra.game.pinball.free.xmas.Start;
import com.zenvetra.game.pinball.free.xmas.adview.AdView_Base;
import com.zenvetra.game.pinball.free.xmas.managers.DataManager;

import java.io.File;
import java.util.concurrent.TimeUnit;

import magmamobile.app.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** The launch, the menu's jobs, its dialogs and the options screen, as a user taps them. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    /**
     * A sound id passed straight to DataManager.playSound; its raw resource is the one checked for
     * playback.
     */
    static final int CLICK = 1871674018;

    @SuppressWarnings("unchecked")
    static ActivityController<menu> launch() throws Exception {
        // Unchecked cast: Start.launch returns whatever activity the splash started, and
        // theLaunchShowsTheSplashThenOpensTheMenu asserts that this is menu.
        return (ActivityController<menu>) Start.launch();
    }

    static Class<?> started(menu m) throws Exception {
        // Each call takes the next intent from the shadow's queue, so successive calls see
        // successive starts.
        return Class.forName(shadowOf(m).getNextStartedActivity().getComponent().getClassName());
    }

    static SoundPool pool() {
        // DataManager keeps its SoundPool in a private static field named pool. Reading it by
        // reflection lets the pool's shadow report which resources were played.
        return ReflectionHelpers.getStaticField(DataManager.class, "pool");
    }

    @Test
    public void theLaunchShowsTheSplashThenOpensTheMenu() {
        main splash = Robolectric.buildActivity(main.class).setup().get();
        // After setup the splash shows one view, deviceid is already set and nothing has started.
        // Only once SPLASH_MS of looper time has passed does it start the menu and finish.
        assertEquals(1, ((ViewGroup) splash.findViewById(android.R.id.content)).getChildCount());
        assertNotNull(DataManager.deviceid);
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(SplashActivity.SPLASH_MS, TimeUnit.MILLISECONDS);
        assertEquals(menu.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void theMenuButtonsOpenTheirScreensWithAClickAndALabel() throws Exception {
        menu m = launch().get();
        m.findViewById(R.id.btnNew).performClick();
        assertEquals(select.class, started(m));
        m.findViewById(R.id.btnOptions).performClick();
        assertEquals(options.class, started(m));
        m.findViewById(R.id.btnOtherApps).performClick();
        Intent other = shadowOf(m).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, other.getAction());
        assertTrue(other.getDataString().startsWith("market://search"));
        // Each of the three buttons plays the click sound once, giving three playbacks on the
        // pool. The tracker's sent list must hold all three page names.
        assertEquals(3, shadowOf(pool()).getResourcePlaybacks(R.raw.snd_1871674018).size());
        assertTrue(GoogleAnalyticsTracker.getInstance().sent.containsAll(
                java.util.Arrays.asList("/Pinball-Select", "/Pinball-Options", "/Pinball-Other")));
    }

    @Test
    public void helpShowsHowToPlayAndOnTheFirstRunClosingItOpensTheOptions() throws Exception {
        menu m = launch().get();
        // firsttime is true on a fresh launch, and that is why closing help here opens the
        // options.
        assertTrue(DataManager.firsttime);
        m.findViewById(R.id.btnHelp).performClick();
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        // The help dialog's dismiss message carries its WebViewClient as obj. The WebView is then
        // taken from the client's mWebview field, so no view id is needed.
        Object client = ((Message) ReflectionHelpers.getField(help, "mDismissMessage")).obj;
        WebView page = ReflectionHelpers.getField(client, "mWebview");
        assertEquals("http://www.help.example/pinball/howtoplay-en.html", shadowOf(page).getLastLoadedUrl());
        ((WebViewClient) client).onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        ViewGroup layout = (ViewGroup) page.getParent();
        layout.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(help.isShowing());
        assertEquals(options.class, started(m));

        // a later run: closing help opens nothing
        DataManager.firsttime = false;
        // With firsttime cleared by hand, dismissing the dialog directly must start nothing.
        m.findViewById(R.id.btnHelp).performClick();
        ShadowDialog.getLatestDialog().dismiss();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(m).getNextStartedActivity());
    }

    @Test
    public void theHelpPageFollowsTheLanguageAndFallsBackToEnglish() throws Exception {
        // Each case pairs a locale qualifier with the expected page file: French has its own page
        // and Swedish falls back to the English one. setQualifiers changes the configuration
        // before launch builds the activities.
        String[][] cases = {{"fr", "howtoplay-fr.html"}, {"sv", "howtoplay-en.html"}};
        for (String[] c : cases) {
            RuntimeEnvironment.setQualifiers(c[0]);
            menu m = launch().get();
            m.findViewById(R.id.btnHelp).performClick();
            Object client = ((Message) ReflectionHelpers.getField(ShadowDialog.getLatestDialog(), "mDismissMessage")).obj;
            WebView page = ReflectionHelpers.getField(client, "mWebview");
            assertTrue(shadowOf(page).getLastLoadedUrl().endsWith(c[1]));
        }
    }

    @Test
    public void theOptionsMenuExitsShowsNewsAndThePrivacyPolicy() throws Exception {
        menu m = launch().get();
        // Menu item 1 shows an alert dialog, item 2 starts a view intent for the policy page
        // without finishing, and item 0 finishes. Exit is clicked last so the first two act on a
        // live activity.
        shadowOf(m).clickMenuItem(1);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        shadowOf(m).clickMenuItem(2);
        Intent policy = shadowOf(m).getNextStartedActivity();
        assertEquals("http://www.privacy.example/pinball.html", policy.getDataString());
        assertFalse(m.isFinishing());
        shadowOf(m).clickMenuItem(0);
        assertTrue(m.isFinishing());
    }

    @Test
    public void theRateQuestionComesOnceAfterEnoughLaunches() throws Exception {
        // LAUNCHES launches show no dialog, and the question appears on launch LAUNCHES + 1.
        // Accepting it opens the store details for this package. Two more launches leave the
        // shown-dialog count at 1, so the question is not asked again.
        for (int i = 0; i < AskForRateManager.LAUNCHES; i++) launch();
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        menu m = launch().get();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(m.getString(R.string.rateTitle), shadowOf(ask).getTitle());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("market://details?id=" + m.getPackageName(), shadowOf(m).getNextStartedActivity().getDataString());
        launch();
        launch();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void aMissingMarketIsLoggedWithTheLineThatCalledTheLog() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Storing ratelaunches at LAUNCHES makes the next launch the one that asks.
        // checkActivities(true) makes the positive button's intent fail because no activity
        // handles it. The last entry under the game's log tag must start with the calling file and
        // line in brackets.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("ratelaunches", AskForRateManager.LAUNCHES).commit();
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        launch();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        java.util.List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("-= Pinball =-");
        assertTrue(logs.get(logs.size() - 1).msg.startsWith("[AskForRateManager.java:"));
    }

    @Test
    public void whatsNewShowsOnceAfterAnUpdateOfAFreshInstall() throws Exception {
        // A first launch on a fresh install shows nothing. Raising the installed versionName to
        // 1.1 makes the next launch show the news dialog. After its positive button is pressed, a
        // further launch adds no dialog.
        launch();
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.1";
        launch();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        launch();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void onLargeScreensTheMenuShowsItsButtonsAboveAStripOfAds() throws Exception {
        // On each screen size the last button must end at or above the top of the view with that
        // id, and that view must be visible and no taller than 90 dp in pixels. For example, a
        // density of 2.625 allows 90 × 2.625 = 236.25 px.
        for (String screen : new String[] {"w411dp-h891dp", "w800dp-h1280dp"}) {
            RuntimeEnvironment.setQualifiers(screen);
            menu m = launch().get();
            View ad = m.findViewById(121978), button = m.findViewById(R.id.btnOtherApps);
            int[] a = new int[2], b = new int[2];
            ad.getLocationOnScreen(a);
            button.getLocationOnScreen(b);
            assertTrue(screen, button.getHeight() > 0 && b[1] + button.getHeight() <= a[1]);
            assertTrue(screen, ad.getHeight() > 0 && ad.getHeight() <= 90 * m.getResources().getDisplayMetrics().density);
        }
    }

    @Test
    public void theOptionsHoldMultitouchAndShowWhatsNew() throws Exception {
        options o = Robolectric.buildActivity(options.class).setup().get();
        // The read uses a default of false, so a true result means a stored value rather than the
        // default.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(o).getBoolean("multitouch", false));
        // List item 1 opens the news dialog, whose text starts with 1.0. Accepting it stores 1.0
        // as lastversion.
        shadowOf(o.getListView()).performItemClick(1);
        AlertDialog news = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(((TextView) news.findViewById(android.R.id.text1)).getText().toString().startsWith("1.0"));
        news.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("1.0", PreferenceManager.getDefaultSharedPreferences(o).getString("lastversion", ""));
    }

    @Test
    public void dataManagerMarksTheFirstRunOnlyAndPlaysAndVibrates() {
        Context app = RuntimeEnvironment.getApplication();
        DataManager.init(app);
        String id = DataManager.deviceid;
        assertTrue(DataManager.firsttime);
        // The static context is cleared by reflection before the second init. After that init
        // firsttime is false and deviceid is unchanged, so both outlast the first init.
        ReflectionHelpers.setStaticField(DataManager.class, "context", null);
        DataManager.init(app);
        assertFalse(DataManager.firsttime);
        assertEquals(id, DataManager.deviceid);

        DataManager.playSound(CLICK);
        assertTrue(shadowOf(pool()).wasResourcePlayed(R.raw.snd_1871674018));
        // vibrate(40) must reach the system Vibrator as 40 ms.
        DataManager.vibrate(40);
        assertEquals(40, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void theAdRowFollowsTheMenuAndTheCacheIsEmptiedOnExit() throws Exception {
        ActivityController<menu> c = launch();
        AdView_Base ad = (AdView_Base) c.get().findViewById(121978);
        // The ad view holds one child while resumed; pause empties it and resume puts one back. A
        // page.html created in the cache dir must be gone once the activity is destroyed.
        assertEquals(1, ad.getChildCount());
        c.pause();
        assertEquals(0, ad.getChildCount());
        c.resume();
        assertEquals(1, ad.getChildCount());
        File cached = new File(c.get().getCacheDir(), "page.html");
        assertTrue(cached.createNewFile());
        c.pause().stop().destroy();
        assertFalse(cached.exists());
    }
}
