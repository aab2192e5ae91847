/*
 * Drives the login screen under Robolectric and checks what a submitted form leads to. Each test
 * builds a fresh LWNLoginActivity with open() and fills and submits the form through type(). It
 * then checks the toast, the next started activity, the "userInfo" shared preferences and the
 * requests the test backend recorded. The screen field is shared by the helpers and replaced on
 * every open(), so open() has to run before type() or any view lookup.
 */
package com.ralnevio.lwnlawyerclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnevio.lwnlawyerclient.Activity.LWNLoginActivity;
import com.ralnevio.lwnlawyerclient.Activity.LWNLogin_Join;
import com.ralnevio.lwnlawyerclient.Activity.MainActivity;
import com.ralnevio.lwnlawyerclient.Model.LWNModel_lawyerInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2 (log in) and 3 (join). */
public class LoginTest extends AppTest {

    /**
     * Activity under test; null until open() runs, then used by type() and by the assertions of
     * the same test.
     */
    private LWNLoginActivity screen;

    private void open() {
        // setup() takes the activity through create, start and resume, so its views and click
        // listeners exist before findViewById is called.
        screen = Robolectric.buildActivity(LWNLoginActivity.class).setup().get();
    }

    /**
     * Both fields are set before the click, so the click handler validates exactly these values;
     * empty strings go through unchanged to reach the required-field errors.
     */
    private void type(String phone, String password) {
        ((EditText) screen.findViewById(R.id.login_phone)).setText(phone);
        ((EditText) screen.findViewById(R.id.login_password)).setText(password);
        screen.findViewById(R.id.login_in_button).performClick();
    }

    /**
     * Returns null when the key was never written, which lets the wrong-password test show that no
     * token was saved.
     */
    private static String stored(String key) {
        return RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE)
                .getString(key, null);
    }

    @Test
    public void loginStoresTokenAndLawyerAndOpensMain() throws Exception {
        // The singleton outlives a single test, so its real name is blanked first; otherwise a
        // name left by an earlier login would satisfy the later check.
        LWNModel_lawyerInfo.getInstance().setRealname("");
        open();
        type(PHONE, PASSWORD);
        // The screen finishes itself after starting the main screen, so finishing marks the end of
        // the asynchronous login.
        waitFor(() -> screen.isFinishing());

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isNewLogin", false));
        assertEquals("登录成功", toastText());
        assertEquals("1001", stored("uid"));
        assertTrue(backend.lastRequest("lawylogin").startsWith("POST"));
        // The raw password text must not appear anywhere in what the backend recorded for the
        // login request.
        assertFalse(backend.lastRequest("lawylogin").contains(PASSWORD));
        assertEquals("张明远", LWNModel_lawyerInfo.getInstance().getRealname());
        // Calls lawyinfo with the stored token, so the check covers the saved token value and not
        // only its presence.
        assertEquals("10000", get("lawyinfo?uid=1001&token=" + stored("token")).getString("code"));
    }

    @Test
    public void invalidInputSendsNothing() throws Exception {
        open();
        EditText phone = (EditText) screen.findViewById(R.id.login_phone);
        EditText password = (EditText) screen.findViewById(R.id.login_password);

        type("", PASSWORD);
        assertEquals(screen.getString(R.string.error_field_phone), String.valueOf(phone.getError()));
        // This second submission shows the password error and clears the earlier phone error, so
        // each submit re-validates from scratch.
        type(PHONE, "");
        assertEquals(screen.getString(R.string.error_field_password), String.valueOf(password.getError()));
        assertNull(phone.getError());
        // An eleven-digit number that the screen still rejects as invalid, so the phone check is
        // more than a length test.
        type("12812345678", PASSWORD);
        assertEquals(screen.getString(R.string.error_invalid_phone), String.valueOf(phone.getError()));

        // Lets queued work run, so a request started by mistake would show up as a toast or a
        // started activity before the null checks.
        settle();
        assertNull(ShadowToast.getLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordShowsErrorToastWithIcon() throws Exception {
        open();
        type(PHONE, "wrong");
        // Waits on the toast text rather than on finishing, because a failed login leaves the
        // activity open.
        waitFor(() -> "手机号或密码错误".equals(toastText()));

        // The custom toast view is a LinearLayout whose first child is the icon.
        LinearLayout toastView = (LinearLayout) ShadowToast.getLatestToast().getView();
        assertTrue(toastView.getChildAt(0) instanceof ImageView);
        assertFalse(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertNull(stored("token"));
    }

    @Test
    public void showButtonTogglesPasswordVisibility() {
        open();
        EditText password = (EditText) screen.findViewById(R.id.login_password);
        // The expected hidden state: the text class combined with the password variation.
        int hidden = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;

        // The first click reveals the password, leaving only the plain text class; the second
        // restores the hidden value.
        screen.findViewById(R.id.login_show).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT, password.getInputType());
        screen.findViewById(R.id.login_show).performClick();
        assertEquals(hidden, password.getInputType());
    }

    @Test
    public void backTwiceQuitsOnlyWithinHalfASecond() throws Exception {
        open();
        // One ACTION_DOWN event is reused for all three presses; only the time between calls
        // matters.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        // The first press is consumed (returns true) and shows a hint toast instead of finishing.
        assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出程序", toastText());
        assertFalse(screen.isFinishing());
        // Sleeps 600 ms of real time, past the half-second window, so the next press counts as a
        // new first press and does not finish.
        Thread.sleep(600);
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(screen.isFinishing());
        // This press comes straight after the previous one, inside the window, so the activity
        // finishes.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void joinButtonOpensJoinFormPage() {
        open();
        screen.findViewById(R.id.login_join_button).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(LWNLogin_Join.class.getName(), next.getComponent().getClassName());
        // The url is kept before building the join page so the page can be checked to load exactly
        // the url it was given.
        String url = next.getStringExtra("skipurl");

        // Building the join activity from the captured intent hands it the same extras the login
        // screen set.
        LWNLogin_Join join = Robolectric.buildActivity(LWNLogin_Join.class, next).setup().get();
        assertEquals("申请加入", ((TextView) join.findViewById(R.id.skipweb_title)).getText().toString());
        assertTrue(url.startsWith("http"));
        assertEquals(url, shadowOf((WebView) join.findViewById(R.id.skipweb_web)).getLastLoadedUrl());
    }
}
