/*
 * Tests OpenActivity's start-up screens. These are the default values it copies into default
 * SharedPreferences, a terms dialog with two clickable links, a language picker, a popup menu, an
 * exit dialog and a cross-promotion banner dialog. Links are checked twice. With no activity able
 * to view https, a toast says there is no browser; after installBrowser registers one, the data
 * Uri of the started intent is compared. Dialogs are reached through ShadowDialog.getLatestDialog,
 * and the main looper is idled after clicks that post work.
 */
package com.telbevia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telbevia.android.LanguageAdapter;
import com.squareup.picasso.PicassoProvider;
import com.telbevia.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OpenActivityTest {
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // selctedPos is static and outlives a single test. It is reset to -1, the value under
        // which Done answers "Please select language".
        LanguageAdapter.selctedPos = -1;
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // Gives ANDROID_ID a fixed value before any activity starts.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private OpenActivity launch(Intent intent) {
        ActivityController<OpenActivity> controller = Robolectric.buildActivity(OpenActivity.class, intent).setup();
        idle();
        return controller.get();
    }

    private OpenActivity launchToLanguageScreen() {
        OpenActivity activity = launch(null);
        // On a first run the latest dialog is the terms dialog; Start dismisses it and leads to
        // the language screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.startbutton).performClick();
        idle();
        return activity;
    }

    private void installBrowser() {
        // Registers a package and a VIEW filter for https so intent resolution finds a handler for
        // the links.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, filter);
    }

    private static Uri nextStartedUri(OpenActivity activity) {
        // getNextStartedActivity removes the intent it returns, so each call checks the next link
        // opened.
        return shadowOf(activity).getNextStartedActivity().getData();
    }

    @Test
    public void firstLaunchCopiesDefaultsShowsTermsAndStartEndsOnLanguageScreen() {
        OpenActivity activity = launch(null);
        // The defaults are stored as strings, not ints.
        assertEquals("1", prefs.getString("inter_splash", null));
        assertEquals("15000", prefs.getString("loadingad", null));
        assertEquals("0", prefs.getString("native_exit_dialog", null));
        assertEquals("1", prefs.getString("rate_app_mode", null));

        Dialog terms = ShadowDialog.getLatestDialog();
        TextView text = terms.findViewById(R.id.termstext);
        assertTrue(text.getText().toString().startsWith("By Continuing, you accept our Term of services"));
        // Exactly two spans: index 0 opens the terms page and index 1 the site root, as checked
        // later.
        assertEquals(2, ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class).length);

        terms.findViewById(R.id.startbutton).performClick();
        idle();
        // The default true in each getBoolean makes the assertion fail if the key was never
        // written.
        assertFalse(prefs.getBoolean("termsncondonce", true));
        assertFalse(terms.isShowing());
        assertEquals(View.GONE, activity.findViewById(R.id.ad_loading_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.langLay).getVisibility());
        assertFalse(prefs.getBoolean("LANG_SHOWN", true));
    }

    @Test
    public void laterLaunchSkipsTermsAndLanguageScreen() {
        // With both flags already false, the launch must show neither the terms dialog nor the
        // language screen.
        prefs.edit().putBoolean("termsncondonce", false).putBoolean("LANG_SHOWN", false).commit();
        OpenActivity activity = launch(null);
        // Robolectric resets shown dialogs between tests, so null means this launch showed none.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(View.GONE, activity.findViewById(R.id.ad_loading_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.langLay).getVisibility());
    }

    @Test
    public void offlineConsentFailureRunsTheSplashFlowOnce() {
        // No active network makes the app offline. Filtering shown dialogs by termstext checks
        // that the terms dialog appeared once rather than twice.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        launch(null);
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.termstext) != null).count());
    }

    @Test
    public void termsLinksOpenTheBrowserOrSayThereIsNone() {
        OpenActivity activity = launch(null);
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.termstext);
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        links[0].onClick(text);
        assertEquals("No browser available to open the link", ShadowToast.getTextOfLatestToast());

        installBrowser();
        links[0].onClick(text);
        assertEquals(Uri.parse("https://apps.example/p/terms-of-use.html"), nextStartedUri(activity));
        links[1].onClick(text);
        assertEquals(Uri.parse("https://apps.example"), nextStartedUri(activity));
    }

    @Test
    public void pickedLanguageIsStoredAndAppliedAndDoneNeedsOne() {
        OpenActivity activity = launchToLanguageScreen();
        View done = activity.findViewById(R.id.donelang);
        done.performClick();
        // The toast uses a custom view, so its text is read from textViewToast instead of
        // getTextOfLatestToast.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.textViewToast);
        assertEquals("Please select language", toast.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.langLay).getVisibility());

        RecyclerView languages = activity.findViewById(R.id.recycler_language);
        // RecyclerView creates item views only after measure and layout. Without them, or in a box
        // too small to reach position 2, findViewHolderForAdapterPosition returns null.
        languages.measure(0, 0);
        languages.layout(0, 0, 1000, 2000);
        languages.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(2, LanguageAdapter.selctedPos);
        // Position 2 is expected to be Spanish, and the picked code is stored and applied to the
        // resources at once.
        assertEquals("es", prefs.getString("languageToLoad", null));
        assertEquals("es", activity.getResources().getConfiguration().locale.getLanguage());

        done.performClick();
        // Done hides the language layout as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.langLay).getVisibility());
    }

    @Test
    public void menuLinksOpenTheBrowserOrSayThereIsNone() {
        OpenActivity activity = launchToLanguageScreen();
        activity.findViewById(R.id.menubutton).performClick();
        // The menu is a ListPopupWindow with two entries. Entry 0 is tapped before a browser
        // exists, and entry 1, the terms page, after.
        ListView menu = shadowOf(app).getLatestListPopupWindow().getListView();
        assertEquals(2, menu.getAdapter().getCount());
        menu.performItemClick(null, 0, 0);
        assertEquals("No browser available to open the link", ShadowToast.getTextOfLatestToast());

        installBrowser();
        activity.findViewById(R.id.menubutton).performClick();
        // The ListView obtained from the first popup is clicked again after the menu is reopened.
        menu.performItemClick(null, 1, 1);
        assertEquals(Uri.parse("https://apps.example/p/terms-of-use.html"), nextStartedUri(activity));
    }

    @Test
    public void backShowsTheExitDialogWhoseButtonsFinish() {
        OpenActivity activity = launchToLanguageScreen();
        activity.findViewById(R.id.langLay).setVisibility(View.GONE);
        // With native_exit_dialog at "1", back is expected to show the exit dialog. Its ad
        // container is expected to hold no children here.
        prefs.edit().putString("native_exit_dialog", "1").commit();
        activity.onBackPressed();
        idle();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertEquals(0, ((LinearLayout) exit.findViewById(R.id.layoutContainer_dialog)).getChildCount());
        exit.findViewById(R.id.btnYes).performClick();
        assertTrue(activity.isFinishing());
        // Yes both finishes and opens the store search for the publisher.
        assertEquals(Uri.parse("http://market.android.com/search?q=pub:Example+Studio"), nextStartedUri(activity));

        OpenActivity other = launch(null);
        other.onBackPressed();
        // No finishes the second activity without starting any other.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnNo).performClick();
        assertTrue(other.isFinishing());
        assertNull(shadowOf(other).getNextStartedActivity());
    }

    @Test
    public void crossPromotionBannerOpensTheStoreAndTheInstallIsLogged() {
        // Both extras make OpenActivity show the banner dialog. The banner address points at
        // loopback port 1, so the image fetch never reaches a real host.
        Intent promo = new Intent(app, OpenActivity.class)
                .putExtra(OpenActivity.APP_PACKAGE_NAME, "com.example.sketchmaker")
                .putExtra(OpenActivity.APP_BANNER_URL, "http://127.0.0.1:1/banner.png");
        // PicassoProvider supplies Picasso with its context, and the banner image load needs it.
        Robolectric.setupContentProvider(PicassoProvider.class);
        OpenActivity activity = launch(promo);
        Dialog banner = ShadowDialog.getLatestDialog();
        assertNotNull(banner.findViewById(R.id.image));
        assertEquals("com.example.sketchmaker", app.getSharedPreferences(OpenActivity.FCM_CROSS_PROMO_PREF, 0)
                .getString("appPackageNameFromFCM", null));

        banner.findViewById(R.id.image).performClick();
        assertEquals(Uri.parse("market://details?id=com.example.sketchmaker"), nextStartedUri(activity));
        assertFalse(banner.isShowing());
        // Firebase Analytics writes logged events under this tag, so the select_content event must
        // name the promoted package.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .anyMatch(l -> l.msg.startsWith("logEvent select_content") && l.msg.contains("com.example.sketchmaker")));

        // A repeated promotion intent must show a new banner dialog, not reuse the dismissed one.
        activity.onNewIntent(promo);
        assertTrue(ShadowDialog.getLatestDialog() != banner && ShadowDialog.getLatestDialog().isShowing());

        // The package-added broadcast carries the promoted package, and idling delivers it. The
        // install event is then expected in the analytics log.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.sketchmaker")));
        idle();
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .anyMatch(l -> l.msg.startsWith("logEvent cross_promo_app_installed")));
    }
}
