/*
 * Drives the forgot-password flow through Robolectric. The login screen's forgot button starts
 * LWNFindMM, which sends an SMS code. Once the code is verified, LWNFindMM starts LWNResetMM with
 * the account id as an extra. Submitting a new password there finishes the reset screen with a
 * result that, passed back by hand, closes the find screen too. The shared find field is filled by
 * openFind, so each test calls openFind before any helper that reads it. Server-side effects are
 * checked through the backend's recorded SMS codes and requests, and through direct login calls
 * with the old and new passwords.
 */
package com.ralnevio.lwnlawyerclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralnevio.lwnlawyerclient.Activity.LWNFindMM;
import com.ralnevio.lwnlawyerclient.Activity.LWNLoginActivity;
import com.ralnevio.lwnlawyerclient.Activity.LWNResetMM;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Job 4: forgot / change password, LWNFindMM then LWNResetMM. */
public class PasswordResetTest extends AppTest {

    /**
     * Set only by openFind. sendButton, sendCode, verify and openReset all dereference it, so
     * calling them first throws a NullPointerException.
     */
    private LWNFindMM find;

    private void openFind() {
        LWNLoginActivity login = Robolectric.buildActivity(LWNLoginActivity.class).setup().get();
        login.findViewById(R.id.button_wangjimima).performClick();
        // getNextStartedActivity returns the intent the click queued rather than launching it, so
        // the test builds LWNFindMM itself from that same intent and keeps its extras.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(LWNFindMM.class.getName(), next.getComponent().getClassName());
        find = Robolectric.buildActivity(LWNFindMM.class, next).setup().get();
    }

    private Button sendButton() {
        return (Button) find.findViewById(R.id.findMM_send);
    }

    private void sendCode(String phone) throws Exception {
        ((EditText) find.findViewById(R.id.findMM_phone)).setText(phone);
        sendButton().performClick();
    }

    private void verify(String code) {
        ((EditText) find.findViewById(R.id.findMM_yanzhengma)).setText(code);
        find.findViewById(R.id.findMM_next).performClick();
    }

    /**
     * Builds the reset screen straight from an id extra and skips code verification, so a test can
     * reach it unverified.
     */
    private LWNResetMM openReset(String id) {
        return Robolectric.buildActivity(LWNResetMM.class,
                new Intent(find, LWNResetMM.class).putExtra("id", id)).setup().get();
    }

    private static void submit(LWNResetMM reset, String password) {
        ((EditText) reset.findViewById(R.id.reset_mm)).setText(password);
        reset.findViewById(R.id.reset_finish).performClick();
    }

    @Test
    public void codeVerifiedNewPasswordSetAndBothScreensClose() throws Exception {
        openFind();
        sendCode(PHONE);
        // Waiting for the sent-code toast first means the send request has been answered, so
        // lastSmsCode gives the new code and not null.
        waitFor(() -> "验证码已发送".equals(toastText()));
        verify(backend.lastSmsCode(PHONE));
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the intent it found, since a lambda can only
        // capture effectively final locals.
        waitFor(() -> (next[0] = shadowOf(find).getNextStartedActivity()) != null);
        assertEquals(LWNResetMM.class.getName(), next[0].getComponent().getClassName());
        // The verified phone's account is expected under id 1001, the same uid the other tests log
        // in with.
        assertEquals("1001", next[0].getStringExtra("id"));

        LWNResetMM reset = Robolectric.buildActivity(LWNResetMM.class, next[0]).setup().get();
        submit(reset, "neu2024");
        waitFor(reset::isFinishing);
        // The reset screen must finish with result code 110. That code is then handed to the find
        // screen, and it is what makes find finish.
        assertEquals(110, shadowOf(reset).getResultCode());
        assertEquals("密码重置成功", toastText());
        // The two activities were built separately, so the result is delivered to find by hand
        // through receiveResult.
        shadowOf(find).receiveResult(next[0], shadowOf(reset).getResultCode(), shadowOf(reset).getResultIntent());
        assertTrue(find.isFinishing());
        assertTrue(backend.lastRequest("resetpassword").startsWith("POST"));
        // The recorded request line holds only the method, path and query, so the new password
        // must travel in the POST body to be absent from it.
        assertFalse(backend.lastRequest("resetpassword").contains("neu2024"));

        // 10000 means the login is accepted. The old PASSWORD now gets 10001, the code the
        // backend's error replies carry.
        assertEquals("10000", get("lawylogin?phone=" + PHONE + "&password=neu2024").getString("code"));
        assertEquals("10001", get("lawylogin?phone=" + PHONE + "&password=" + PASSWORD).getString("code"));
    }

    @Test
    public void sendCodeChecksPhoneAndCountsDown() throws Exception {
        openFind();
        EditText phone = (EditText) find.findViewById(R.id.findMM_phone);
        // A seven-digit number fails the format check and an empty one fails the required check.
        // Each sets its own error on the field, and the button stays enabled.
        sendCode("1381234");
        assertEquals(find.getString(R.string.error_invalid_phone), String.valueOf(phone.getError()));
        sendCode("");
        assertEquals(find.getString(R.string.error_field_phone), String.valueOf(phone.getError()));
        assertTrue(sendButton().isEnabled());

        // An unregistered number passes the local check, so the button disables and the countdown
        // runs even though the server refuses the number.
        sendCode("13900000000");
        assertFalse(sendButton().isEnabled());
        waitFor(() -> "该手机号尚未注册".equals(toastText()));
        // After the first second the label reads 59. The loop adds 59 more seconds, 60 in all, so
        // the label reaches 0. One more tick restores the resend text and re-enables the button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59秒后重新发送", sendButton().getText().toString());
        for (int second = 2; second <= 60; second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals("0秒后重新发送", sendButton().getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("重新发送验证码", sendButton().getText().toString());
        assertTrue(sendButton().isEnabled());
    }

    @Test
    public void emptyWrongAndExpiredCodesAreRefused() throws Exception {
        openFind();
        ((EditText) find.findViewById(R.id.findMM_phone)).setText(PHONE);
        // This is asserted without waiting, so the empty code is refused by the click itself, with
        // the network-error toast rather than a wrong-code one.
        verify("");
        assertEquals("网络错误，稍后重试", toastText());

        sendCode(PHONE);
        waitFor(() -> "验证码已发送".equals(toastText()));
        String code = backend.lastSmsCode(PHONE);
        // Picks a six-digit code sure to differ from the real one: 654321 if the sent code is
        // 123456, otherwise 123456.
        verify(code.equals("123456") ? "654321" : "123456");
        waitFor(() -> "验证码错误".equals(toastText()));

        // After expireCodes the correct code gets the expired reply instead of moving on.
        backend.expireCodes();
        verify(code);
        waitFor(() -> "验证码已过期，请重新获取".equals(toastText()));
        // None of the refused attempts started the reset screen.
        assertNull(shadowOf(find).getNextStartedActivity());
    }

    @Test
    public void resetRefusedWithoutVerificationOrPassword() throws Exception {
        openFind();
        // A reset screen opened before any code was verified must refuse the submit, even though
        // it has an id extra.
        LWNResetMM unverified = openReset("1001");
        submit(unverified, "neu2024");
        waitFor(() -> "请先验证手机号".equals(toastText()));
        // The toast's LinearLayout view has an ImageView as its first child, so the app puts an
        // icon into the platform text toast.
        assertTrue(((LinearLayout) ShadowToast.getLatestToast().getView()).getChildAt(0) instanceof ImageView);
        assertFalse(unverified.isFinishing());

        sendCode(PHONE);
        waitFor(() -> "验证码已发送".equals(toastText()));
        verify(backend.lastSmsCode(PHONE));
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(find).getNextStartedActivity()) != null);
        LWNResetMM reset = Robolectric.buildActivity(LWNResetMM.class, next[0]).setup().get();
        // An empty password is refused and the screen stays open.
        submit(reset, "");
        waitFor(() -> "密码不能为空".equals(toastText()));
        assertFalse(reset.isFinishing());

        // Backing out finishes the reset screen, and its result goes to find with no data. find
        // stays open, so only a successful reset closes both screens.
        reset.findViewById(R.id.reset_back).performClick();
        assertTrue(reset.isFinishing());
        shadowOf(find).receiveResult(next[0], shadowOf(reset).getResultCode(), null);
        assertFalse(find.isFinishing());
        // The original password still logs in because nothing was reset.
        assertEquals("10000", get("lawylogin?phone=" + PHONE + "&password=" + PASSWORD).getString("code"));
    }

    @Test
    public void resetShowButtonTogglesPasswordVisibility() throws Exception {
        openFind();
        LWNResetMM reset = openReset("1001");
        EditText password = (EditText) reset.findViewById(R.id.reset_mm);
        // The first click switches the field to plain text, and the second restores the password
        // variation.
        reset.findViewById(R.id.reset_show).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT, password.getInputType());
        reset.findViewById(R.id.reset_show).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
    }
}
