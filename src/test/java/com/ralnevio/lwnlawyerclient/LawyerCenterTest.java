/*
 * Covers the lawyer centre tab of MainActivity: profile header, the info row of its list, tag
 * labels, the medal button and the swipe that collapses and expands the header. lawyerTab opens
 * the tab and waits until the backend's name appears and the loading dialog is gone. swipe sends a
 * down, move and up on one view, then idles the main looper. The last test logs out on the server
 * and checks that a MainActivity opening straight onto this tab goes to login.
 */
package com.ralnevio.lwnlawyerclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnevio.lwnlawyerclient.Activity.GrowMedalActivity;
import com.ralnevio.lwnlawyerclient.Activity.LWNLoginActivity;
import com.ralnevio.lwnlawyerclient.Activity.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** Job 10: the lawyer centre tab: header, info row, tags, medal button, swipe collapse/expand. */
public class LawyerCenterTest extends AppTest {

    @Test
    public void lawyerTabShowsProfileAndOpensMedals() throws Exception {
        login();
        MainActivity main = lawyerTab();

        assertEquals("LV.2", text(main, R.id.lc_level));
        assertEquals("用心解答每一个问题", text(main, R.id.lc_sign));
        assertEquals("1", text(main, R.id.lc_pingjia));
        assertEquals("2", text(main, R.id.lc_jiejue));
        assertEquals("260", text(main, R.id.lc_jifen));
        assertEquals("专长：婚姻家庭", text(main, R.id.textView_sign_one));
        assertEquals("8年经验", text(main, R.id.textView_sign_two));
        assertEquals("合伙人", text(main, R.id.textView_sign_three));

        ListView info = (ListView) main.findViewById(R.id.listView_lawyer);
        // The info row is built straight from the adapter, so its fields can be read without a
        // layout pass.
        View row = info.getAdapter().getView(0, null, info);
        assertEquals("上海", text(row, R.id.li_location));
        assertEquals("婚姻家庭、房产继承", text(row, R.id.li_lingyu));
        assertEquals("8年", text(row, R.id.li_year));
        assertEquals("上海明远律师事务所", text(row, R.id.li_jigou));

        // The medal button opens GrowMedalActivity with index 1, the medal page.
        main.findViewById(R.id.lc_jiangzhang).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(GrowMedalActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("index", -1));
    }

    @Test
    public void swipeUpCollapsesAndSwipeDownExpands() throws Exception {
        login();
        MainActivity main = lawyerTab();
        View root = main.findViewById(R.id.rel_ayout_con);
        View medal = main.findViewById(R.id.lc_jiangzhang);
        View list = main.findViewById(R.id.listView_lawyer);
        int height = main.getResources().getDisplayMetrics().heightPixels;

        // A 5 px drag is too small to move anything, so the header stays expanded and the list
        // stays in place.
        swipe(root, 150, 145);
        assertTrue(medal.isClickable());
        assertEquals(0f, list.getTranslationY(), 0f);

        // A 200 px upward drag collapses the header. The medal button stops taking clicks and the
        // list shifts up by three fifths of the screen height plus 10. The division comes first,
        // so a height of 800 gives -(160 × 3) - 10 = -490.
        swipe(root, 250, 50);
        assertFalse(medal.isClickable());
        assertEquals(-(height / 5 * 3) - 10, list.getTranslationY(), 0f);

        // A downward drag expands the header, putting both the name and the list back at 0.
        swipe(root, 10, 250);
        assertTrue(medal.isClickable());
        assertEquals(0f, main.findViewById(R.id.lc_name).getTranslationY(), 0f);
        assertEquals(0f, list.getTranslationY(), 0f);

        swipe(root, 250, 50);
        // After a collapse, a downward drag on the list followed by an idle scroll state also
        // expands. The listener is taken from AbsListView's private field so the idle call can be
        // made directly.
        swipe(list, 50, 250);
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
        scroll.onScrollStateChanged((AbsListView) list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(medal.isClickable());
        assertEquals(0f, list.getTranslationY(), 0f);
    }

    @Test
    public void expiredLoginOnLawyerTabOpensLogin() throws Exception {
        JSONObject reply = login();
        get("lawylogout?uid=1001&token=" + reply.getString("token"));
        // An activity that was never set up is enough to call saveIndex(3), so the next launch
        // opens on the lawyer tab and meets the expired token.
        Robolectric.buildActivity(MainActivity.class).get().saveIndex(3);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(main::isFinishing);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("登录已过期，请重新登录", toastText());
        assertEquals(LWNLoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    private MainActivity lawyerTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_lawyer).performClick();
        waitFor(() -> "张明远".equals(text(main, R.id.lc_name)));
        // The loading dialog must be closed once the profile has loaded.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        return main;
    }

    /** A drag from fromY to toY on the view, then the 500 ms animations run. */
    private static void swipe(View view, float fromY, float toY) {
        // All three events share one down time and x = 100 and are spaced 100 ms apart, so only
        // the change in y matters.
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_MOVE, 100, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 200, MotionEvent.ACTION_UP, 100, toY, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
