/*
 * Exercises the message center against the test backend after a real login, across its two lists:
 * the dongtai list and, behind mc_already, the system-message list. The tests cover row contents,
 * clicks, paging by pull-up, reloading by pull-down, clearing unread flags, long-press deletion
 * and an expired session. open() logs in, keeps the token for direct backend calls and waits for
 * the four seeded dongtai rows. Server-side effects are read back through unread(), which looks a
 * message up by id in the first page of 20. The touch helpers send MotionEvents and advance the
 * main looper's clock so that long presses and drags act as on a device.
 */
package com.ralnevio.lwnlawyerclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.ralnevio.lwnlawyerclient.Activity.GrowMedalActivity;
import com.ralnevio.lwnlawyerclient.Activity.LWNLoginActivity;
import com.ralnevio.lwnlawyerclient.Activity.LWNMessageCenter;
import com.ralnevio.lwnlawyerclient.Activity.LWNQuestionDetailActivity;
import com.ralnevio.lwnlawyerclient.Activity.LWNSkipWebViewActivity;
import com.ralnevio.lwnlawyerclient.Activity.MainActivity;
import com.ralnevio.lwnlawyerclient.Adapter.LWNAdapter_messageCenter;
import com.ralnevio.lwnlawyerclient.Model.LWNModel_message;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

/** Job 12: the message center. */
public class MessageCenterTest extends AppTest {

    /**
     * Activity under test, set by open() or by a test that builds it from an intent.
     */
    private LWNMessageCenter screen;
    /**
     * Token from the login, passed with uid 1001 by unread() and by the direct deletemessage
     * calls.
     */
    private String token;

    private void open() throws Exception {
        token = login().getString("token");
        screen = Robolectric.buildActivity(LWNMessageCenter.class).setup().get();
        // count() gives -1 while the list or its adapter is missing, so this wait also covers the
        // adapter being attached.
        waitFor(() -> count(R.id.listView_dongtai) == 4);
        // onCreate and onResume both fetch the first page: let the second reply arrive too
        settle();
    }

    private ListView list(int id) {
        return (ListView) screen.findViewById(id);
    }

    private int count(int id) {
        ListView list = list(id);
        // -1 keeps "no list or no adapter yet" apart from an empty adapter's 0, which the
        // empty-state test asserts.
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    private View row(int listId, int position) {
        ListView list = list(listId);
        // Builds a fresh row from the adapter with no recycled view, so it shows current data even
        // before the ListView lays it out.
        return list.getAdapter().getView(position, null, list);
    }

    private String unread(String endpoint, String id) throws Exception {
        // Only the first 20 messages are searched; a deleted id, or one beyond that page, gives
        // null, which the delete tests use to show removal.
        JSONArray data = get(endpoint + "?uid=1001&token=" + token + "&start=0&count=20").optJSONArray("data");
        for (int i = 0; data != null && i < data.length(); i++) {
            if (data.getJSONObject(i).getString("id").equals(id)) {
                return data.getJSONObject(i).getString("isunread");
            }
        }
        return null;
    }

    private static void idleFor(long ms) {
        // Moves the main looper's clock forward by ms and runs the tasks that fall due, so posted
        // callbacks such as the long-press check fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // Builds the event at the horizontal centre of the view and height y, with no meta keys.
        MotionEvent event = MotionEvent.obtain(now, now, action, view.getWidth() / 2f, y, 0);
        view.dispatchTouchEvent(event);
        // Returned to the pool after dispatch, since obtain() hands out pooled events.
        event.recycle();
    }

    /** Robolectric draws nothing, so the end of the spinner's animation, which calls onRefresh, is delivered here. */
    private static void pullDown(View refresh) throws Exception {
        // The drag from 50 to 350 pulls the layout down far enough to start its spinner.
        drag(refresh, 50, 350);
        // onAnimationEnd is protected on View, hence the reflective lookup and setAccessible.
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        for (int i = 0; i < ((ViewGroup) refresh).getChildCount(); i++) {
            View child = ((ViewGroup) refresh).getChildAt(i);
            // The spinner child is found by its simple class name; if no child matches, no refresh
            // callback is delivered.
            if (child.getClass().getSimpleName().equals("CircleImageView")) {
                end.invoke(child);
            }
        }
    }

    private void longPress(int listId, int position) {
        // Idling first lets pending layout finish, so child positions are valid.
        idleFor(100);
        ListView list = list(listId);
        // getChildAt takes an index among the visible children, so the adapter position is offset
        // by the first visible position; a row that is off screen gives null here.
        View child = list.getChildAt(position - list.getFirstVisiblePosition());
        // Touches the vertical centre of the row, in the list's coordinates.
        float y = child.getTop() + child.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, y);
        // Holding for the long-press timeout plus a 200 ms margin lets the ListView's long-press
        // check fire before the release.
        idleFor(ViewConfiguration.getLongPressTimeout() + 200);
        touch(list, MotionEvent.ACTION_UP, y);
        // Lets the dialog and other work posted by the long press run.
        idleFor(100);
    }

    @Test
    public void followUpOpensQuestionMarksItReadAndBackReturns20() throws Exception {
        // Starts from the main screen to check that its message button opens the center, so open()
        // is not used here.
        token = login().getString("token");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.mainhead_message).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(LWNMessageCenter.class.getName(), started.getComponent().getClassName());
        // Built from the captured intent, so any extras set by the main screen reach the center.
        screen = Robolectric.buildActivity(LWNMessageCenter.class, started).setup().get();
        waitFor(() -> count(R.id.listView_dongtai) == 4);

        View first = row(R.id.listView_dongtai, 0);
        assertEquals("上海网友  追问了你", text(first, R.id.item_mcdongtai_name));
        assertEquals("隐瞒的那部分钱我能多分一些吗？", text(first, R.id.item_mcdongtai_content));
        assertEquals(View.VISIBLE, first.findViewById(R.id.dongtai_newmessage).getVisibility());
        assertEquals("上海网友  评价了你", text(row(R.id.listView_dongtai, 1), R.id.item_mcdongtai_name));

        list(R.id.listView_dongtai).performItemClick(first, 0, 0);
        ShadowActivity.IntentForResult opened = shadowOf(screen).getNextStartedActivityForResult();
        Intent question = opened.intent;
        // Started for a result with request code 200; the result is delivered back further down.
        assertEquals(200, opened.requestCode);
        assertEquals(LWNQuestionDetailActivity.class.getName(), question.getComponent().getClassName());
        assertEquals("107", question.getStringExtra("questionid"));
        // The click also marks message 2001 read on the server; the request is asynchronous, so
        // the test waits for it.
        waitFor(() -> "0".equals(unread("dongtaimessage", "2001")));
        // Opening the detail with the same intent checks that question id 107 leads to a page with
        // at least three entries.
        ListView detail = (ListView) Robolectric.buildActivity(LWNQuestionDetailActivity.class, question).setup().get()
                .findViewById(R.id.listView_question);
        waitFor(() -> detail.getAdapter() != null && detail.getAdapter().getCount() >= 3);

        // Handing RESULT_OK back for the detail intent leads the center to reload, after which row
        // 0 has lost its unread marker.
        shadowOf(screen).receiveResult(question, Activity.RESULT_OK, null);
        waitFor(() -> row(R.id.listView_dongtai, 0).findViewById(R.id.dongtai_newmessage).getVisibility() == View.GONE);

        screen.findViewById(R.id.mc_back).performClick();
        // Leaving by the back button sets result code 20 and finishes.
        assertEquals(20, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void systemMessagesOpenLinkLevelOrMedalPageAndAreMarkedRead() throws Exception {
        open();
        // Switches to the system tab, which loads its own list.
        screen.findViewById(R.id.mc_already).performClick();
        waitFor(() -> count(R.id.listView_xitong) == 5);
        ListView system = list(R.id.listView_xitong);
        assertEquals("系统维护通知", text(row(R.id.listView_xitong, 0), R.id.message_systemTitle));

        // Positions map to seeded messages: 3 is a link that opens the web page, 2 and 1 open the
        // medal page, and 0 starts nothing; each is passed as both position and id, with no view.
        system.performItemClick(null, 3, 3);
        Intent link = shadowOf(screen).getNextStartedActivity();
        assertEquals(LWNSkipWebViewActivity.class.getName(), link.getComponent().getClassName());
        assertEquals(backend.baseUrl() + "notice?id=3002", link.getStringExtra("skipurl"));
        LWNSkipWebViewActivity page = Robolectric.buildActivity(LWNSkipWebViewActivity.class, link).setup().get();
        assertEquals(backend.baseUrl() + "notice?id=3002",
                shadowOf((WebView) page.findViewById(R.id.skipweb_web)).getLastLoadedUrl());

        for (int index = 0; index < 2; index++) {
            // Position 2 gives index 0 and position 1 gives index 1, so the medal index runs
            // opposite to list position.
            system.performItemClick(null, 2 - index, 2 - index);
            Intent medal = shadowOf(screen).getNextStartedActivity();
            assertEquals(GrowMedalActivity.class.getName(), medal.getComponent().getClassName());
            assertEquals(index, medal.getIntExtra("index", -1));
        }

        system.performItemClick(null, 0, 0);
        assertNull(shadowOf(screen).getNextStartedActivity());
        // Each clicked row is marked read on the server, including row 0, which opened nothing;
        // 3001 was not clicked and is not checked.
        for (String id : new String[] {"3002", "3003", "3004", "3005"}) {
            waitFor(() -> "0".equals(unread("systemmessage", id)));
        }
    }

    /** Ten more system messages for the seeded lawyer, newer than the seeded five. */
    private static void addSystemMessages() throws Exception {
        // Holds the server state's monitor while its data changes, as the other tests that edit it
        // do.
        synchronized (serverState()) {
            JSONArray messages = serverData().getJSONArray("system_messages");
            // Ids run from 3110 to 3119, with dates on days 10 to 19.
            for (int i = 10; i < 20; i++) {
                messages.put(new JSONObject().put("id", "31" + i).put("lawyid", "1001").put("automatic", "0")
                        .put("title", "通知" + i).put("content", "").put("time", "2016-07-" + i + " 10:00").put("isunread", "0"));
            }
        }
    }

    @Test
    public void pullUpLoadsTheNextSystemPageWithoutSkipping() throws Exception {
        // Added before open() so the first fetch of the system tab already sees fifteen messages.
        addSystemMessages();
        open();
        screen.findViewById(R.id.mc_already).performClick();
        waitFor(() -> count(R.id.listView_xitong) > 0);
        settle();
        // Selecting the last row puts the list at its bottom, which the upward drag needs in order
        // to page.
        list(R.id.listView_xitong).setSelection(count(R.id.listView_xitong) - 1);
        idleFor(100);
        // An upward drag from 300 to 50 on the refresh layout asks for the next page.
        drag(screen.findViewById(R.id.xitong_data_refresh), 300, 50);
        settle();
        // Ten added plus five seeded make 15, and the oldest seeded message comes last, so the
        // next page starts right after the first, with no skipped rows and no repeats.
        assertEquals(15, count(R.id.listView_xitong));
        assertEquals("欢迎加入来问律师", text(row(R.id.listView_xitong, 14), R.id.message_systemTitle));
    }

    @Test
    public void recycledFollowUpRowShowsOnlyItsOwnPictures() {
        // Two follow-up rows with the same image path: the first has two pictures and the second
        // has one.
        ArrayList<LWNModel_message> messages = new ArrayList<>();
        for (int pictures = 2; pictures >= 1; pictures--) {
            LWNModel_message message = new LWNModel_message();
            message.setFlag(0);
            message.setQuestion_type("0");
            message.setQuestion_area("0");
            message.setIsunread("0");
            message.setArray_image(new ArrayList<>(Collections.nCopies(pictures, "photo/add-502-a.png")));
            messages.add(message);
        }
        // A plain Activity is enough as the adapter's context.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LWNAdapter_messageCenter adapter = new LWNAdapter_messageCenter(activity, R.layout.view_mc_dongtai, messages);
        // Row 0 is bound twice so the second call goes through the convertView path, then that
        // view is bound to row 1.
        View twoPictures = adapter.getView(0, adapter.getView(0, null, null), null);
        // The adapter reuses the view it is given, so it has to reset the picture strip for each
        // row.
        assertSame(twoPictures, adapter.getView(1, twoPictures, null));
        ViewGroup strip = (ViewGroup) twoPictures.findViewById(R.id.line_image);
        assertEquals(View.VISIBLE, strip.getChildAt(0).getVisibility());
        // After the one-picture row is bound, the second slot is GONE instead of still showing the
        // earlier row's picture.
        assertEquals(View.GONE, strip.getChildAt(1).getVisibility());
    }

    @Test
    public void pullUpEndsWithNoMoreAndPullDownReloads() throws Exception {
        open();
        ListView dongtai = list(R.id.listView_dongtai);
        View refresh = screen.findViewById(R.id.dongtai_data_refresh);
        // Row 3 is the last of the four, so the upward drag starts at the end of the list.
        dongtai.setSelection(3);
        idleFor(100);
        drag(refresh, 300, 50);
        // With only four messages there is no further page, so the pull-up ends with the no-more
        // toast and the count stays 4.
        waitFor(() -> "没有更多了".equals(toastText()));
        assertEquals(4, count(R.id.listView_dongtai));

        get("deletemessage?uid=1001&token=" + token + "&id=2001");
        // 2001 was deleted on the server behind the screen, so the pull-down from the top has to
        // fetch fresh data, leaving 3 rows with the review row first.
        dongtai.setSelection(0);
        idleFor(100);
        pullDown(refresh);
        waitFor(() -> count(R.id.listView_dongtai) == 3);
        assertEquals("上海网友  评价了你", text(row(R.id.listView_dongtai, 0), R.id.item_mcdongtai_name));

        // With no active network the refresh reports the network toast and the spinner has to
        // stop.
        shadowOf(screen.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        pullDown(refresh);
        waitFor(() -> "检查网络,稍后重试".equals(toastText()));
        assertFalse(((SwipeRefreshLayout) refresh).isRefreshing());
    }

    @Test
    public void emptyTabsShowEmptyStateThatCanStillBeRefreshed() throws Exception {
        open();
        // All nine seeded messages, four dongtai and five system, are deleted on the server.
        for (String id : new String[] {"2001", "2002", "2003", "2004", "3001", "3002", "3003", "3004", "3005"}) {
            get("deletemessage?uid=1001&token=" + token + "&id=" + id);
        }
        // A pull-down on an empty result hides the list layout and shows the empty-state layout in
        // its place.
        pullDown(screen.findViewById(R.id.dongtai_data_refresh));
        waitFor(() -> screen.findViewById(R.id.dongtai_data_refresh).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.nulldata_refreshdongtai).getVisibility());
        assertEquals(0, count(R.id.listView_dongtai));

        // The system tab shows its own empty-state layout once its load comes back empty.
        screen.findViewById(R.id.mc_already).performClick();
        waitFor(() -> screen.findViewById(R.id.xitong_data_refresh).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.nulldata_refreshsystem).getVisibility());

        // The backend is restored and the login repeated before the empty-state layout is pulled,
        // giving it five messages to fetch.
        backend.reset();
        login();
        // The empty-state layout has its own pull-to-refresh; a load that succeeds swaps the
        // visibility back.
        pullDown(screen.findViewById(R.id.nulldata_refreshsystem));
        waitFor(() -> count(R.id.listView_xitong) == 5);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.xitong_data_refresh).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.nulldata_refreshsystem).getVisibility());
    }

    @Test
    public void clearUnreadClearsOnlyTheShownTab() throws Exception {
        open();
        // Clearing on the dongtai tab leaves system message 3002 unread, as the assertions below
        // show.
        screen.findViewById(R.id.mc_clean).performClick();
        waitFor(() -> "已全部标为已读".equals(toastText()));
        assertEquals("0", unread("dongtaimessage", "2001"));
        assertEquals("0", unread("dongtaimessage", "2003"));
        assertEquals("1", unread("systemmessage", "3002"));
        waitFor(() -> row(R.id.listView_dongtai, 0).findViewById(R.id.dongtai_newmessage).getVisibility() == View.GONE);

        screen.findViewById(R.id.mc_already).performClick();
        waitFor(() -> count(R.id.listView_xitong) == 5);
        // Row 0 of the system tab stays unread until the clear is pressed on that tab.
        assertEquals(View.VISIBLE, row(R.id.listView_xitong, 0).findViewById(R.id.system_newmessage).getVisibility());
        screen.findViewById(R.id.mc_clean).performClick();
        waitFor(() -> "0".equals(unread("systemmessage", "3005")));
        assertEquals("0", unread("systemmessage", "3002"));
        // System rows hide their marker with INVISIBLE, where dongtai rows use GONE.
        waitFor(() -> row(R.id.listView_xitong, 0).findViewById(R.id.system_newmessage).getVisibility() == View.INVISIBLE);
    }

    @Test
    public void longPressDeletesFromEitherTab() throws Exception {
        open();
        // Pages past the end first, so deletion is checked after the list has tried to load more.
        list(R.id.listView_dongtai).setSelection(3);
        idleFor(100);
        drag(screen.findViewById(R.id.dongtai_data_refresh), 300, 50);
        waitFor(() -> "没有更多了".equals(toastText()));
        list(R.id.listView_dongtai).setSelection(0);
        longPress(R.id.listView_dongtai, 1);
        // The dialog title follows the kind of message; row 1 is the review notice.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("用户评价消息", shadowOf(dialog).getTitle().toString());
        // The long press must not also fire the item click.
        assertNull(shadowOf(screen).getNextStartedActivity());
        // Item 0 is the delete action; afterwards the list holds 3 rows and the server no longer
        // returns 2003.
        shadowOf(dialog).clickOnItem(0);
        waitFor(() -> count(R.id.listView_dongtai) == 3);
        assertNull(unread("dongtaimessage", "2003"));

        screen.findViewById(R.id.mc_already).performClick();
        waitFor(() -> count(R.id.listView_xitong) == 5);
        // Row 0 of the system tab is message 3005.
        longPress(R.id.listView_xitong, 0);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("系统维护通知", shadowOf(dialog).getTitle().toString());
        shadowOf(dialog).clickOnItem(0);
        waitFor(() -> count(R.id.listView_xitong) == 4);
        assertNull(unread("systemmessage", "3005"));
    }

    @Test
    public void cancelledDeleteDialogFreesClicksAndMissingMessageIsReported() throws Exception {
        open();
        longPress(R.id.listView_dongtai, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("用户追问消息", shadowOf(dialog).getTitle().toString());
        assertNull(shadowOf(screen).getNextStartedActivity());
        // After the dialog is cancelled, an ordinary tap has to open the question again.
        dialog.cancel();
        idleFor(100);
        list(R.id.listView_dongtai).performItemClick(null, 0, 0);
        assertEquals(LWNQuestionDetailActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        get("deletemessage?uid=1001&token=" + token + "&id=2003");
        // 2003 was already deleted on the server, so deleting row 1 from the dialog ends in the
        // message-missing toast.
        longPress(R.id.listView_dongtai, 1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor(() -> "消息不存在".equals(toastText()));
    }

    @Test
    public void expiredLoginOpensLoginScreen() throws Exception {
        open();
        get("lawylogin?phone=" + PHONE + "&password=" + PASSWORD);
        // After a second direct login, the screen's token counts as expired: the pull-down starts
        // the login screen with the expired toast, and the 4 rows stay.
        pullDown(screen.findViewById(R.id.dongtai_data_refresh));
        // peek leaves the intent in place for the getNextStartedActivity below.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(LWNLoginActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("登录已过期，请重新登录", toastText());
        assertEquals(4, count(R.id.listView_dongtai));

        // Clearing with the expired token also leads to login, and this time the center finishes.
        screen.findViewById(R.id.mc_clean).performClick();
        waitFor(() -> screen.isFinishing());
        assertEquals(LWNLoginActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
