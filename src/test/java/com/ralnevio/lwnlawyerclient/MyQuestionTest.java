/*
 * Tests the my-questions tab of MainActivity with real draw traversals switched on, since the
 * refresh layout's callbacks depend on drawing. openTab() logs in, builds the main activity,
 * switches to the tab and waits for a given row count. The tests then open question details, page
 * by pull-up, replace the list by pull-down, switch the network off and on, detach and reattach
 * the tab, and end the session. Seed questions are changed directly in the server's question
 * array, under its lock, before the screen asks for them.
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
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ListView;

import com.ralnevio.lwnlawyerclient.Activity.LWNLoginActivity;
import com.ralnevio.lwnlawyerclient.Activity.LWNQuestionDetailActivity;
import com.ralnevio.lwnlawyerclient.Activity.MainActivity;
import com.ralnevio.lwnlawyerclient.Lib.LWNSwip.LWSwipeRefreshLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowView;

import java.util.ArrayList;
import java.util.List;


/** Job 8: the my-questions tab. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyQuestionTest extends AppTest {
    /**
     * Main activity of the current test, set by openTab() or by the test itself.
     */
    private MainActivity main;

    @Before
    public void drawForReal() {
        // The refresh spinner calls its listener when its view animation ends while drawn.
        ShadowView.setUseRealDrawTraversals(true);
    }

    @After
    public void drawAsBefore() {
        // The flag is static, so it is reset here; other test classes then keep the default
        // behaviour.
        ShadowView.setUseRealDrawTraversals(false);
    }

    @Test
    public void solvedQuestionOpensWithoutAnswerInput() throws Exception {
        // The seeded three questions taken by lawyer 1001; row 1 is the solved one.
        ListView list = openTab(3);
        assertEquals("已解决", text(row(list, 1), R.id.item_wait_state));
        list.performItemClick(null, 1, 1);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals("106", next.getStringExtra("questionid"));
        // "1" marks the question solved, and the detail page then hides its answer input.
        assertEquals("1", next.getStringExtra("questionsolve"));
        LWNQuestionDetailActivity detail = Robolectric.buildActivity(LWNQuestionDetailActivity.class, next).setup().get();
        assertEquals(View.GONE, detail.findViewById(R.id.qd_inputView).getVisibility());
    }

    @Test
    public void unsolvedQuestionOpensWithAnswerInput() throws Exception {
        ListView list = openTab(3);
        // Row 0 is not solved, so its detail page shows the answer input.
        assertEquals("待评价", text(row(list, 0), R.id.item_wait_state));
        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LWNQuestionDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("107", next.getStringExtra("questionid"));
        LWNQuestionDetailActivity detail = Robolectric.buildActivity(LWNQuestionDetailActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.qd_inputView).getVisibility());
    }

    @Test
    public void pagesOfTwentyLoadOnPullUpAndRefreshReplacesThem() throws Exception {
        synchronized (serverState()) {
            JSONArray questions = serverQuestions();
            // Adds 20 questions taken by 1001, each with one reply; with the three seeded ones
            // that makes 23, more than the first page of 20.
            for (int i = 0; i < 20; i++) {
                JSONObject reply = new JSONObject().put("id", String.valueOf(6000 + i)).put("type", "0")
                        .put("lawyer_id", "1001").put("content", "回答" + i).put("time", "2016-05-01 09:00");
                questions.put(new JSONObject().put("id", String.valueOf(5000 + i)).put("question", "问题" + i)
                        .put("question_area", "0").put("question_type", "0").put("taken_by", "1001")
                        .put("time", String.format("2016-05-01 08:%02d", 59 - i)).put("details", new JSONArray().put(reply)));
            }
        }
        ListView list = openTab(20);
        View refresh = main.findViewById(R.id.myQuestion_data_refresh);

        // Scrolls to row 19, the last of the first page, so the upward drag asks for the next
        // page.
        scrollTo(list, 19);
        ConnectivityManager manager = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // With no network the first pull-up only shows the network toast; the saved NetworkInfo is
        // put back afterwards.
        shadowOf(manager).setActiveNetworkInfo(null);
        drag(refresh, 300, 100);
        waitFor(() -> "检查网络，稍后重试".equals(toastText()));
        shadowOf(manager).setActiveNetworkInfo(network);
        drag(refresh, 300, 100);
        // The second pull-up appends the remaining 3, giving 23.
        waitFor(() -> count(list) == 23);
        scrollTo(list, 22);
        drag(refresh, 300, 100);
        // A pull-up at row 22 finds nothing more: the toast shows, the count stays 23 and the list
        // layout stays visible instead of switching to the empty state.
        waitFor(() -> "没有更多了".equals(toastText()));
        assertEquals(23, count(list));
        assertEquals(View.VISIBLE, refresh.getVisibility());

        scrollTo(list, 0);
        // A pull-down from the top replaces the list with the first page of 20 instead of
        // appending to it.
        drag(refresh, 20, 400);
        waitFor(() -> count(list) == 20);
    }

    @Test
    public void emptyFirstPageShowsEmptyStateAndPullingItReloads() throws Exception {
        List<JSONObject> answered = new ArrayList<>();
        synchronized (serverState()) {
            JSONArray questions = serverQuestions();
            // Walks backwards so that remove(i) does not shift the indexes still to be visited;
            // the removed questions are kept to be put back later.
            for (int i = questions.length() - 1; i >= 0; i--) {
                if ("1001".equals(questions.getJSONObject(i).optString("taken_by"))) {
                    answered.add(questions.getJSONObject(i));
                    questions.remove(i);
                }
            }
        }
        login();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_question).performClick();
        View listLayout = main.findViewById(R.id.myQuestion_data_refresh);
        View emptyLayout = main.findViewById(R.id.nulldata_refreshquestion);
        // An empty first page hides the list layout and shows the empty-state layout and a toast.
        waitFor(() -> listLayout.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, emptyLayout.getVisibility());
        assertEquals("暂无问题", toastText());

        ConnectivityManager manager = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);
        // With the network off, pulling the empty-state layout gives the network toast and stops
        // its spinner.
        drag(emptyLayout, 20, 400);
        waitFor(() -> "检查网络，稍后重试".equals(toastText()));
        assertFalse(((LWSwipeRefreshLayout) emptyLayout).isRefreshing());
        shadowOf(manager).setActiveNetworkInfo(network);

        synchronized (serverState()) {
            for (JSONObject question : answered) {
                serverQuestions().put(question);
            }
        }
        // The three questions are back on the server, so this pull loads them and swaps the
        // layouts back.
        drag(emptyLayout, 20, 400);
        ListView list = (ListView) main.findViewById(R.id.listView_myQuestion);
        waitFor(() -> count(list) == 3);
        assertEquals(View.VISIBLE, listLayout.getVisibility());
        assertEquals(View.GONE, emptyLayout.getVisibility());
    }

    @Test
    public void recreatedViewShowsTheList() throws Exception {
        openTab(3);
        FragmentManager fragments = main.getSupportFragmentManager();
        Fragment tab = fragments.findFragmentById(R.id.main_content);
        // Detaching and reattaching with commitNow destroys and rebuilds the tab's view at once;
        // the list is looked up again because the old view is gone.
        fragments.beginTransaction().detach(tab).commitNow();
        fragments.beginTransaction().attach(tab).commitNow();
        ListView list = (ListView) main.findViewById(R.id.listView_myQuestion);
        waitFor(() -> count(list) == 3);
    }

    @Test
    public void expiredLoginOpensLogin() throws Exception {
        login();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first tab's list has to load its 3 rows before the session is ended.
        ListView todo = (ListView) main.findViewById(R.id.listView_wait);
        waitFor(() -> count(todo) == 3);
        get("lawylogin?phone=" + PHONE + "&password=" + PASSWORD);
        // After the second direct login, switching to the tab ends in the not-logged-in toast,
        // finishes main and starts the login screen.
        main.findViewById(R.id.main_tab_question).performClick();
        waitFor(() -> "未登录".equals(toastText()));
        assertTrue(main.isFinishing());
        assertEquals(LWNLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Logs in, builds MainActivity, opens the tab and waits for expected rows; the built activity
     * is kept in main for the caller's intent checks.
     */
    private ListView openTab(int expected) throws Exception {
        login();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_question).performClick();
        ListView list = (ListView) main.findViewById(R.id.listView_myQuestion);
        waitFor(() -> count(list) == expected);
        return list;
    }
}
