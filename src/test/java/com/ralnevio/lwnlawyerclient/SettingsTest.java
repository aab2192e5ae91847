/*
 * Tests the settings tab of MainActivity after a login. Its rows open the password screen and the
 * about screen, and log out. The tab's update check compares against the newest version code taken
 * from a system property, which each test sets and which is cleared after every test. The
 * connectivity shadow is set to Wi-Fi, to mobile data or to no network to choose which update
 * reply appears. settingsOnWifi does the shared setup, and settle is called before each check so
 * queued work has run.
 */
package com.ralnevio.lwnlawyerclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.ralnevio.lwnlawyerclient.Activity.LWNAboutusActivity;
import com.ralnevio.lwnlawyerclient.Activity.LWNFindMM;
import com.ralnevio.lwnlawyerclient.Activity.LWNLoginActivity;
import com.ralnevio.lwnlawyerclient.Activity.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Job 11: the settings tab: change password, about, update check, log out. */
public class SettingsTest extends AppTest {
    /**
     * Read as the newest version. The app shows version 1.0, so a value of 2 means an update is
     * available and 1 means none.
     */
    private static final String LATEST = "umeng.update.latestVersionCode";

    /**
     * Clears the property so one test's version never carries into the next.
     */
    @After
    public void clearLatestVersion() {
        System.clearProperty(LATEST);
    }

    @Test
    public void settingsOpenPasswordAndAboutAndLogOut() throws Exception {
        login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_set).performClick();

        // Changing the password reuses LWNFindMM, the forgot-password screen.
        main.findViewById(R.id.myset_xiugaimm).performClick();
        assertEquals(LWNFindMM.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.myset_aboutus).performClick();
        Intent about = shadowOf(main).getNextStartedActivity();
        LWNAboutusActivity aboutUs = Robolectric.buildActivity(LWNAboutusActivity.class, about).setup().get();
        assertEquals("来问律师端", ((TextView) aboutUs.findViewById(R.id.aboutus_name)).getText().toString());
        assertEquals("版本 1.0", ((TextView) aboutUs.findViewById(R.id.aboutus_version)).getText().toString());

        // Logout finishes main, starts the login screen, removes the stored token and closes its
        // progress dialog.
        main.findViewById(R.id.myset_loginout).performClick();
        waitFor(main::isFinishing);
        assertEquals(LWNLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertNull(main.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("token", null));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void logOutRefusedByServerClosesDialog() throws Exception {
        // Logging the token out over HTTP first makes the app's own logout fail. Its dialog shows
        // while the request runs and must close on the refusal.
        JSONObject reply = login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_set).performClick();
        get("lawylogout?uid=1001&token=" + reply.getString("token"));

        main.findViewById(R.id.myset_loginout).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void updateOnWifiShowsBadgeThenDialogWhoseButtonsBringBadgeBack() throws Exception {
        System.setProperty(LATEST, "2");
        // With a newer version on Wi-Fi, opening the tab alone shows the update toast and the
        // badge, but no dialog.
        MainActivity main = settingsOnWifi();
        View badge = main.findViewById(R.id.show_new);
        assertEquals("有更新", toastText());
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Each button in turn. Tapping update hides the badge and shows the dialog titled with the
        // new version, and either button brings the badge back. reset clears the last dialog so
        // each round sees its own.
        for (int button : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            ShadowAlertDialog.reset();
            main.findViewById(R.id.myset_update).performClick();
            settle();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            assertEquals("发现新版本2", shadowOf(dialog).getTitle().toString());
            assertEquals(View.GONE, badge.getVisibility());
            dialog.getButton(button).performClick();
            settle();
            assertEquals(View.VISIBLE, badge.getVisibility());
        }
    }

    @Test
    public void updateWithoutNewVersionOrWithoutWifiOrConnection() throws Exception {
        System.setProperty(LATEST, "1");
        MainActivity main = settingsOnWifi();
        // When nothing is newer, opening the tab shows no toast at all.
        assertEquals(0, ShadowToast.shownToastCount());

        main.findViewById(R.id.myset_update).performClick();
        settle();
        assertEquals("已经是最新的版本啦！", toastText());
        assertEquals(View.GONE, main.findViewById(R.id.show_new).getVisibility());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // On mobile data the check refuses with the Wi-Fi-only toast, and no alert dialog stays
        // open.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        main.findViewById(R.id.myset_update).performClick();
        settle();
        assertEquals("没有wifi连接， 只在wifi下更新", toastText());
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // With no active network the check ends in the timeout toast.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        main.findViewById(R.id.myset_update).performClick();
        settle();
        assertEquals("超时", toastText());
    }

    @Test
    public void updateAnswerAfterLeavingSettingsIsDropped() throws Exception {
        login();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        controller.get().findViewById(R.id.main_tab_set).performClick();
        controller.pause().stop().destroy();
        settle();
    }

    private MainActivity settingsOnWifi() throws Exception {
        login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        main.findViewById(R.id.main_tab_set).performClick();
        settle();
        return main;
    }
}
