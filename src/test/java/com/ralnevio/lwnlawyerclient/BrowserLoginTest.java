/*
 * Drives LWNLognWebActivity through confirming and cancelling a browser login, checking which
 * views it shows, when it finishes, its result code and what the server records. Each test logs in
 * where a token is needed, then opens the screen with or without a code extra. It clicks buttons
 * and runs the main looper until network replies land. cancelOnServer then asks the server to
 * cancel again, and after the screen has cancelled the tests expect reply code "10002".
 */
package com.ralnevio.lwnlawyerclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.ralnevio.lwnlawyerclient.Activity.LWNLoginActivity;
import com.ralnevio.lwnlawyerclient.Activity.LWNLognWebActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 14: confirming a browser login by scanned code. */
public class BrowserLoginTest extends AppTest {

    private static final String CODE = "WEB-5F8A21";
    private LWNLognWebActivity screen;
    private String token;

    /**
     * Leaves the extra out when code is null, which is how the failure view is reached. setup runs
     * the activity through create, start and resume.
     */
    private void open(String code) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LWNLognWebActivity.class);
        if (code != null) {
            intent.putExtra("code", code);
        }
        screen = Robolectric.buildActivity(LWNLognWebActivity.class, intent).setup().get();
    }

    private boolean shown(int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * The order matters: login must store the token before the screen opens. Waiting for
     * cancel_web shows that the confirm reply has been handled.
     */
    private void confirm() throws Exception {
        token = login().getString("token");
        open(CODE);
        screen.findViewById(R.id.logn).performClick();
        waitFor(() -> shown(R.id.cancel_web));
    }

    /**
     * Uses the token saved by confirm, so it must run after confirm or after the test sets token
     * itself.
     */
    private JSONObject cancelOnServer() throws Exception {
        return get("lawycancelweblogin?uid=1001&token=" + token);
    }

    @Test
    public void confirmShowsLoggedInViewAndCancelWebFinishes() throws Exception {
        confirm();
        assertTrue(shown(R.id.bagrounded));
        assertFalse(shown(R.id.baground) || shown(R.id.logn) || shown(R.id.cancel));

        screen.findViewById(R.id.cancel_web).performClick();
        waitFor(screen::isFinishing);
        assertEquals("10002", cancelOnServer().getString("code"));
    }

    @Test
    public void unknownCodeStaysAndExpiredLoginOpensLoginScreen() throws Exception {
        token = login().getString("token");
        open("WEB-000000");
        screen.findViewById(R.id.logn).performClick();
        // Uses settle rather than waitFor because nothing visible changes for an unknown code; the
        // asserts then check that nothing moved.
        settle();
        assertTrue(shown(R.id.logn));
        assertFalse(shown(R.id.cancel_web));
        assertFalse(screen.isFinishing());

        get("lawylogout?uid=1001&token=" + token);
        // After the server logout, the same click is refused as expired, so the screen finishes
        // and starts the login screen.
        screen.findViewById(R.id.logn).performClick();
        waitFor(screen::isFinishing);
        assertEquals("登录已过期，请重新登录", toastText());
        assertEquals(LWNLoginActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failureViewWithoutCodeAndCancelBeforeConfirmClose() throws Exception {
        open(null);
        assertTrue(shown(R.id.fail_bagrounded));
        assertFalse(shown(R.id.logn) || shown(R.id.cancel) || shown(R.id.cancel_web));
        screen.findViewById(R.id.lognweb_back).performClick();
        assertTrue(screen.isFinishing());

        login();
        open(CODE);
        assertFalse(shown(R.id.fail_bagrounded));
        screen.findViewById(R.id.cancel).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void backWhileLoggedInAsksOrQuitsWithResult600() throws Exception {
        confirm();
        screen.findViewById(R.id.lognweb_back).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您是否要退出浏览器的登录", shadowOf(dialog).getTitle().toString());
        // Declining the dialog must keep the screen open; settle gives any stray reply time to
        // arrive.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        assertFalse(screen.isFinishing());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press only warns with a toast; the second one finishes the screen with
        // result 600.
        assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出程序", toastText());
        assertFalse(screen.isFinishing());
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(screen.isFinishing());
        assertEquals(600, shadowOf(screen).getResultCode());

        // Resets the server so that the second confirm starts from the seeded state.
        backend.reset();
        confirm();
        screen.findViewById(R.id.lognweb_back).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(screen::isFinishing);
        assertEquals("10002", cancelOnServer().getString("code"));
    }
}
