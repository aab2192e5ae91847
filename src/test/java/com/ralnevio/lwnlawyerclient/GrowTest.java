/*
 * Drives the grow tab of MainActivity and the standalone GrowMedalActivity against the test
 * backend after a login through the shared base class. Each test builds a fresh activity and,
 * through levelHeader, waits until the grow reply has filled the FAQ list. It then checks the
 * level header, FAQ expansion, a medal toast, the pager position and the points web page. Other
 * tests cut the network and rebuild the grow fragment, or log out on the server first. These check
 * the offline toast and the expired-login path, which finishes the activity and starts
 * LWNLoginActivity.
 */
package com.ralnevio.lwnlawyerclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralnevio.lwnlawyerclient.Activity.GrowMedalActivity;
import com.ralnevio.lwnlawyerclient.Activity.LWNLoginActivity;
import com.ralnevio.lwnlawyerclient.Activity.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Job 9: the grow centre tab (level header, FAQ, medal wall, points page) and GrowMedalActivity. */
public class GrowTest extends AppTest {

    @Test
    public void growTabShowsLevelFaqMedalsAndPoints() throws Exception {
        login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_grow).performClick();
        View header = levelHeader(main);

        // The three level labels are fixed text, while the content line, score and bar below all
        // come from the grow reply for this lawyer.
        assertEquals("LV.1", text(header, R.id.gc_level_one));
        assertEquals("LV.2", text(header, R.id.gc_level_two));
        assertEquals("LV.3", text(header, R.id.gc_level_three));
        // Level 2 with 40 points still needed to reach the next level; the returning-tab test
        // expects this gap to shrink after an answer.
        assertEquals("当前等级2级，距离下个等级还需要40积分", text(header, R.id.gc_level_content));
        assertEquals("300", text(header, R.id.gc_level_score));
        assertEquals(86, ((ProgressBar) header.findViewById(R.id.progress_level)).getProgress());

        ExpandableListView faq = (ExpandableListView) main.findViewById(R.id.gc_level);
        assertEquals(4, faq.getExpandableListAdapter().getGroupCount());
        // The FAQ list carries header views, so flat position getHeaderViewsCount() is its first
        // group, and clicking it expands group 0.
        faq.performItemClick(null, faq.getHeaderViewsCount(), 0);
        assertTrue(faq.isGroupExpanded(0));

        ListView medals = (ListView) main.findViewById(R.id.list_xunzhang);
        // The first medal row is built straight from the adapter, so its button can be clicked
        // without a layout pass.
        View row = medals.getAdapter().getView(0, null, medals);
        row.findViewById(R.id.gc_daren).performClick();
        assertEquals("月答题数过百，好棒！", toastText());

        // The points tab moves the pager to index 2, the third grow page; settle runs pending work
        // so the WebView has recorded its load before the URL is read.
        main.findViewById(R.id.grow_jifen).performClick();
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager_grow);
        assertEquals(2, pager.getCurrentItem());
        settle();
        WebView points = (WebView) main.findViewById(R.id.jifen_web);
        assertEquals(backend.baseUrl() + "mygrowth", shadowOf(points).getLastLoadedUrl());
    }

    @Test
    public void returningToGrowTabFetchesNewPoints() throws Exception {
        // The reply's token is reused below to answer a question as this lawyer on the server.
        JSONObject reply = login();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.main_tab_grow).performClick();
        levelHeader(controller.get());

        get("lawyanswquestion?uid=1001&token=" + reply.getString("token") + "&questionid=101&content=ok");
        // Answering question 101 earns points, so the gap falls from 40 to 35; the pause and
        // resume must trigger a refetch, which waitFor polls for.
        controller.pause().resume();
        waitFor(() -> "当前等级2级，距离下个等级还需要35积分".equals(
                text(levelHeader(controller.get()), R.id.gc_level_content)));
    }

    @Test
    public void growTabWithoutNetworkOrWithExpiredLogin() throws Exception {
        JSONObject reply = login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ConnectivityManager manager = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is kept so it can be put back; clearing it makes the app see no
        // connection.
        NetworkInfo network = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);
        main.findViewById(R.id.main_tab_grow).performClick();
        FragmentManager fragments = main.getSupportFragmentManager();
        Fragment grow = fragments.findFragmentById(R.id.main_content);
        // Detaching and reattaching the grow fragment rebuilds its view, so it tries to load again
        // while offline.
        fragments.beginTransaction().detach(grow).commitNow();
        fragments.beginTransaction().attach(grow).commitNow();
        // The pager keeps its three pages even with no data.
        assertEquals(3, ((ViewPager) main.findViewById(R.id.viewpager_grow)).getAdapter().getCount());
        settle();
        // The network is restored only after settle, so the offline load has already failed; the
        // expiry check below needs a connection again.
        shadowOf(manager).setActiveNetworkInfo(network);
        assertEquals("请连接网络，稍后重试...", toastText());
        // No grow reply arrived, so the FAQ adapter was never set.
        assertNull(((ExpandableListView) main.findViewById(R.id.gc_level)).getExpandableListAdapter());

        get("lawylogout?uid=1001&token=" + reply.getString("token"));
        // saveIndex(2) makes the next MainActivity open on the grow tab, where the logged-out
        // token gets the expiry reply.
        main.saveIndex(2);
        MainActivity growFirst = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(growFirst::isFinishing);
        assertEquals("登录已过期，请重新登录", toastText());
        assertEquals(LWNLoginActivity.class.getName(),
                shadowOf(growFirst).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void medalActivityOpensOnIndexAndGoesBack() throws Exception {
        login();
        // Extra index 1 selects the medal page, which the pager position and the highlighted medal
        // label confirm below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GrowMedalActivity.class).putExtra("index", 1);
        GrowMedalActivity medal = Robolectric.buildActivity(GrowMedalActivity.class, intent).setup().get();
        waitFor(() -> ((ListView) medal.findViewById(R.id.list_xunzhang)).getAdapter() != null);
        // The loading dialog must be gone once the list has data.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, ((ViewPager) medal.findViewById(R.id.viewpager_grow)).getCurrentItem());
        assertEquals(medal.getResources().getColor(R.color.theme_color),
                ((TextView) medal.findViewById(R.id.grow_xunzhang)).getCurrentTextColor());
        assertEquals("当前等级2级，距离下个等级还需要40积分", text(levelHeader(medal), R.id.gc_level_content));

        medal.findViewById(R.id.growmedal_back).performClick();
        assertTrue(medal.isFinishing());
    }

    @Test
    public void medalActivityWithExpiredLoginOpensLogin() throws Exception {
        JSONObject reply = login();
        get("lawylogout?uid=1001&token=" + reply.getString("token"));
        // Built with no extras and a token already logged out on the server.
        GrowMedalActivity medal = Robolectric.buildActivity(GrowMedalActivity.class).setup().get();
        waitFor(medal::isFinishing);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("登录已过期，请重新登录", toastText());
        assertEquals(LWNLoginActivity.class.getName(),
                shadowOf(medal).getNextStartedActivity().getComponent().getClassName());
    }

    /** Waits for the grow reply and returns the header of the level page's FAQ list. */
    private static View levelHeader(Activity activity) throws Exception {
        waitFor(() -> {
            ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.gc_level);
            return list != null && list.getExpandableListAdapter() != null;
        });
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.gc_level);
        // ExpandableListView.getAdapter returns the flat adapter that includes header views, so
        // position 0 is the level header rather than a FAQ group.
        return list.getAdapter().getView(0, null, list);
    }
}
