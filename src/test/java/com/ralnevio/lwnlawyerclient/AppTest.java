package com.ralnevio.lwnlawyerclient;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnevio.lwnlawyerclient.Lib.LWNJsonToData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;

import backend.LawyerBackend;

/**
 * Base of the app's tests: the app runs in Robolectric against the back-end replacement, started
 * once on a free port of this machine and reset before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final String PHONE = "13812345678";
    protected static final String PASSWORD = "lvshi2016";
    protected static LawyerBackend backend;

    @Before
    public void startBackend() throws Exception {
        if (backend == null) {
            backend = LawyerBackend.start();
        }
        backend.reset();
        System.setProperty("lwn.baseUrl", backend.baseUrl());
    }

    /** Logs the seeded lawyer in on the server and stores token, uid and lawyer as the login screen does. */
    protected JSONObject login() throws Exception {
        JSONObject reply = get("lawylogin?phone=" + PHONE + "&password=" + PASSWORD);
        RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
                .putString("token", reply.getString("token")).putString("uid", reply.getString("id")).commit();
        LWNJsonToData.saveLawyerInfoWithJsonString(reply.getJSONObject("lawyerInfo"));
        return reply;
    }

    /** A GET to the back end straight from the test, for setting up or checking its state. */
    protected JSONObject get(String endpointAndQuery) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(backend.baseUrl() + endpointAndQuery).openConnection();
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Runs the main looper until the condition holds (network replies arrive from worker threads). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not reached in time");
    }

    /** Lets pending replies arrive and runs the looper for a while. */
    protected static void settle() throws Exception {
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The token the app has stored. */
    protected static String token() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("token", "");
    }

    /** The back-end replacement's live state; its questions are changed under its lock. */
    protected static Object serverState() throws Exception {
        Field state = LawyerBackend.class.getDeclaredField("state");
        state.setAccessible(true);
        return state.get(backend);
    }

    /** The server's live data (questions, system_messages, ...), changed under serverState()'s lock. */
    protected static JSONObject serverData() throws Exception {
        Object state = serverState();
        Field data = state.getClass().getDeclaredField("data");
        data.setAccessible(true);
        return (JSONObject) data.get(state);
    }

    protected static JSONArray serverQuestions() throws Exception {
        return serverData().getJSONArray("questions");
    }

    protected static int count(ListView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    protected static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static void scrollTo(ListView list, int position) {
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** A finger drag from fromY to toY on the view, then time for the spinner animation. */
    protected static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 100, toY, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Text of the latest toast, whether a platform text toast or the app's custom toast. */
    protected static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        View text = toast.getView() == null ? null : toast.getView().findViewById(R.id.toast_text);
        return text instanceof TextView ? ((TextView) text).getText().toString() : ShadowToast.getTextOfLatestToast();
    }
}
