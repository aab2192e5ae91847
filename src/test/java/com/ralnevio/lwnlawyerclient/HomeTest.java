/*
 * Exercises the home tab of MainActivity: the to-do list of questions in the lawyer's field and
 * the accepted list, both loaded from the test backend in pages of twenty. openHome logs in and
 * waits for a given row count. Tests then tap rows, drag the swipe layouts to load more or
 * refresh, switch tabs, or cut the network or backend to check the toasts. Real draw traversals
 * are on for every test, and addTodoQuestions grows the server's question list so paging can be
 * reached.
 */
package com.ralnevio.lwnlawyerclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnevio.lwnlawyerclient.Activity.LWNLoginActivity;
import com.ralnevio.lwnlawyerclient.Activity.LWNQuestionDetailActivity;
import com.ralnevio.lwnlawyerclient.Activity.MainActivity;
import com.ralnevio.lwnlawyerclient.Lib.LWNSwip.LWSwipeRefreshLayout;
import com.ralnevio.lwnlawyerclient.Model.LWNModel_myGoodAtList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;



/** Job 5: the home tab's to-do and accepted lists. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest extends AppTest {
    /**
     * Set by openHome so a test can pause and resume the same activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void drawForReal() {
        // The refresh spinner calls its listener when its view animation ends while drawn.
        ShadowView.setUseRealDrawTraversals(true);
    }

    @After
    public void drawAsBefore() {
        // Switched back off so the setting does not carry into later tests.
        ShadowView.setUseRealDrawTraversals(false);
    }

    @Test
    public void todoItemOpensQuestionAndListReloadsOnReturn() throws Exception {
        ListView list = openHome(3);
        // The tapped row leaves the list at once (3 to 2); since the question was never answered,
        // the reload on resume brings it back.
        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LWNQuestionDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("101", next.getStringExtra("questionid"));
        assertEquals(2, count(list));

        LWNQuestionDetailActivity detail = Robolectric.buildActivity(LWNQuestionDetailActivity.class, next).setup().get();
        ListView rows = (ListView) detail.findViewById(R.id.listView_question);
        waitFor(() -> rows.getAdapter() != null);
        // The detail screen loads the tapped question, whose text opens its first row.
        assertTrue(text(rows.getAdapter().getView(0, null, rows), R.id.wen_content).startsWith("结婚前男方父母出资买的房子"));

        controller.pause().resume();
        waitFor(() -> count(list) == 3);
    }

    @Test
    public void pagesOfTwentyLoadOnPullUpAtTheEndAndRefreshOnPullDown() throws Exception {
        // The 3 seeded questions plus 22 new ones make 25, so the first page holds 20 and one
        // pull-up at the end brings the last 5.
        addTodoQuestions(22);
        ListView list = openHome(20);
        View refresh = main.findViewById(R.id.home_gooddata_refresh);

        // Pulling up before reaching the end loads nothing, so the count stays 20.
        drag(refresh, 300, 100);
        settle();
        assertEquals(20, count(list));

        scrollTo(list, 19);
        ConnectivityManager manager = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // At the end but offline, a pull-up shows the network toast and loads nothing.
        shadowOf(manager).setActiveNetworkInfo(null);
        drag(refresh, 300, 100);
        waitFor(() -> "检查网络,稍后重试".equals(toastText()));
        shadowOf(manager).setActiveNetworkInfo(network);
        drag(refresh, 300, 100);
        waitFor(() -> count(list) == 25);
        scrollTo(list, 24);
        // At 25 rows another pull-up finds no more and says so, leaving the count alone.
        drag(refresh, 300, 100);
        waitFor(() -> "没有更多了".equals(toastText()));
        assertEquals(25, count(list));

        get("lawyanswquestion?uid=1001&token=" + token() + "&questionid=101&content=ok");
        // Answering 101 on the server takes it off the to-do list. A pull-down refresh reloads
        // only the first page, 20 rows, now starting with 102.
        scrollTo(list, 0);
        drag(refresh, 20, 400);
        waitFor(() -> count(list) == 20);
        assertEquals("102", ((LWNModel_myGoodAtList) list.getAdapter().getItem(0)).getId());

        shadowOf(manager).setActiveNetworkInfo(null);
        // A refresh that fails offline must still stop the spinner.
        drag(refresh, 20, 400);
        waitFor(() -> "检查网络,稍后重试".equals(toastText()));
        assertFalse(((LWSwipeRefreshLayout) refresh).isRefreshing());
    }

    @Test
    public void emptyFirstPageShowsEmptyStateWhichAlsoRefreshes() throws Exception {
        login();
        // Answering all three seeded questions leaves the first page empty, so the list layout
        // hides and the empty layout shows instead.
        for (String id : new String[] {"101", "102", "103"}) {
            get("lawyanswquestion?uid=1001&token=" + token() + "&questionid=" + id + "&content=ok");
        }
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View listLayout = main.findViewById(R.id.home_gooddata_refresh);
        View emptyLayout = main.findViewById(R.id.nulldata_homemy);
        waitFor(() -> listLayout.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, emptyLayout.getVisibility());

        addTodoQuestions(1);
        // A pull-down on the empty layout also refreshes; with one new question the list layout
        // returns with one row.
        drag(emptyLayout, 20, 400);
        ListView list = (ListView) main.findViewById(R.id.listView_wait);
        waitFor(() -> listLayout.getVisibility() == View.VISIBLE && count(list) == 1);
    }

    @Test
    public void acceptedTabListsTakenQuestionsAndOpensThem() throws Exception {
        openHome(3);
        TextView waitTab = (TextView) main.findViewById(R.id.wait);
        TextView acceptedTab = (TextView) main.findViewById(R.id.already);
        // Switching to the accepted tab moves the pager to page 1 and swaps the two label colours.
        acceptedTab.performClick();
        ListView accepted = (ListView) main.findViewById(R.id.listView_already);
        waitFor(() -> count(accepted) == 3);
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewpager_home)).getCurrentItem());
        assertEquals(main.getResources().getColor(R.color.theme_color), acceptedTab.getCurrentTextColor());
        assertEquals(main.getResources().getColor(R.color.color_item_content), waitTab.getCurrentTextColor());
        Animation slide = main.findViewById(R.id.cursor).getAnimation();
        // The cursor's slide ends half a screen across, under the second of two tabs. mToXValue is
        // read by reflection because the animation offers no getter for it.
        float toX = ReflectionHelpers.getField(slide, "mToXValue");
        assertEquals(main.getResources().getDisplayMetrics().widthPixels / 2, toX, 0f);

        accepted.performItemClick(null, 0, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LWNQuestionDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("107", next.getStringExtra("questionid"));

        // With lwn.baseUrl pointed at port 1 on localhost, the pull-down fails, the network toast
        // shows and the spinner stops.
        System.setProperty("lwn.baseUrl", "http://127.0.0.1:1/LWNLayerClient/");
        LWSwipeRefreshLayout refresh = (LWSwipeRefreshLayout) main.findViewById(R.id.home_alldata_refresh);
        drag(refresh, 20, 400);
        waitFor(() -> "检查网络,稍后重试".equals(toastText()));
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void expiredLoginOnEitherTabOpensLogin() throws Exception {
        openHome(3);
        get("lawylogin?phone=" + PHONE + "&password=" + PASSWORD);
        // The fresh server login just above leaves the app holding an older token, so loading the
        // accepted tab gets the expiry reply.
        main.findViewById(R.id.already).performClick();
        waitFor(() -> main.isFinishing());
        assertEquals(LWNLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("登录已过期，请重新登录", toastText());

        // A new MainActivity meets the same expiry while loading the to-do tab at start.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> again.isFinishing());
        assertEquals(LWNLoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyThumbnailListGivesTextRow() throws Exception {
        ListView list = openHome(3);
        backend.answerRaw("lawygoodatlist", "{\"code\":\"10000\",\"msg\":\"成功\",\"data\":[{\"id\":\"101\","
                + "\"question\":\"房子怎么分？\",\"question_area\":\"1\",\"question_type\":\"0\",\"time\":\"2016-06-12 09:30\","
                + "\"img_thumbnail\":[],\"question_img\":[]}]}");
        // With empty img_thumbnail and question_img arrays, the row still shows the question text
        // in item_wait_content.
        drag(main.findViewById(R.id.home_gooddata_refresh), 20, 400);
        waitFor(() -> count(list) == 1);
        assertEquals("房子怎么分？", text(row(list, 0), R.id.item_wait_content));
    }

    /**
     * The login runs first, so the activity starts with a stored token. waitFor then blocks until
     * the to-do list shows the expected number of rows.
     */
    private ListView openHome(int expected) throws Exception {
        login();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        ListView list = (ListView) main.findViewById(R.id.listView_wait);
        waitFor(() -> count(list) == expected);
        return list;
    }

    /** Adds to-do questions in the lawyer's field to the server, older than the seeded ones. */
    private static void addTodoQuestions(int n) throws Exception {
        // The question array is edited only while holding the lock on serverState().
        synchronized (serverState()) {
            JSONArray questions = serverQuestions();
            for (int i = 0; i < n; i++) {
                // Times step down by one minute per question: i = 0 is 23:59, i = 1 is 23:58 and i
                // = 60 is 22:59. Each later one therefore sorts older than the one before.
                questions.put(new JSONObject().put("id", String.valueOf(5000 + i)).put("question", "问题" + i)
                        .put("question_area", "0").put("question_type", "0").put("taken_by", "")
                        .put("time", String.format("2016-05-01 %02d:%02d", 23 - i / 60, 59 - i % 60)).put("details", new JSONArray()));
            }
        }
    }
}
