/*
 * Checks helpers the app relies on: the expired-login flow in MainActivity, the timed custom
 * toast, the header refresh on resume, the JSON parsers in LWNJsonToData and the FlingAnimation
 * step maths. Parser tests fetch replies from the test backend with the token held in the token
 * field. They then strip or alter keys to show which entries or fields each parser drops. Fling is
 * driven directly with 16 ms steps and a listener that records each move and counts completions.
 */
package com.ralnevio.lwnlawyerclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnevio.lwnlawyerclient.Activity.LWNLoginActivity;
import com.ralnevio.lwnlawyerclient.Activity.MainActivity;
import com.ralnevio.lwnlawyerclient.Lib.LWNJsonToData;
import com.ralnevio.lwnlawyerclient.Lib.ToastView_custom;
import com.ralnevio.lwnlawyerclient.Lib.polites.FlingAnimation;
import com.ralnevio.lwnlawyerclient.Lib.polites.FlingAnimationListener;
import com.ralnevio.lwnlawyerclient.Model.LWNModel_lawyerInfo;
import com.ralnevio.lwnlawyerclient.Model.LWNModel_message;
import com.ralnevio.lwnlawyerclient.Model.LWNModel_myGoodAtList;
import com.ralnevio.lwnlawyerclient.Model.LWNModel_questionDetail;
import com.ralnevio.lwnlawyerclient.Model.LWNModel_user;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Job 15: helpers the app calls. */
public class HelpersTest extends AppTest {

    /**
     * Set by each test before it calls data(), which puts it in the query.
     */
    private String token;

    /**
     * Appends uid and token with & when a query already exists and with ? otherwise, so
     * questiondetail?questionid=106 becomes questiondetail?questionid=106&uid=1001&token=….
     */
    private JSONObject data(String endpointAndQuery) throws Exception {
        return get(endpointAndQuery + (endpointAndQuery.contains("?") ? "&" : "?") + "uid=1001&token=" + token);
    }

    @Test
    public void expiredTokenShowsToastThenOpensLoginAndClearsUserData() throws Exception {
        token = login().getString("token");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LWNModel_user.getInstance().setString_userPhone(main, PHONE);
        LWNModel_user.getInstance().setString_deviceToken(main, "device");
        // Tapping the portrait starts the edit screen for result with request code 300.
        main.findViewById(R.id.mainhead_portrait).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(300, edit.requestCode);

        // Handing back result code 300 makes MainActivity treat the login as expired: the toast
        // comes at once, while finishing and clearing come later, so the token is still stored
        // here.
        shadowOf(main).receiveResult(edit.intent, 300, null);
        assertEquals("登录已过期，请重新登录", toastText());
        assertFalse(main.isFinishing());
        assertEquals(token, LWNModel_user.getInstance().getString_token(main));

        waitFor(() -> main.isFinishing());
        // The login screen is started for result with the same request code 300.
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LWNLoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(300, login.requestCode);
        // Token, uid, phone and device token are all cleared once the flow finishes.
        waitFor(() -> LWNModel_user.getInstance().getString_token(main) == null);
        assertNull(LWNModel_user.getInstance().getString_uid(main));
        assertNull(LWNModel_user.getInstance().getString_userPhone(main));
        assertNull(LWNModel_user.getInstance().getString_deviceToken(main));
    }

    @Test
    public void customToastShowsTextAndCancelsAfterASecond() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new ToastView_custom(activity).showCustom(activity, "已保存");
        Toast toast = ShadowToast.getLatestToast();
        assertEquals("已保存", toastText());
        // The toast is still showing at 900 ms but cancelled by 1100 ms, so it closes at about one
        // second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertFalse(shadowOf(toast).isCancelled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(shadowOf(toast).isCancelled());
    }

    @Test
    public void headerShowsNameAndLevelAgainOnResume() throws Exception {
        JSONObject info = login().getJSONObject("lawyerInfo");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertEquals("LV." + info.getString("class"),
                ((TextView) main.findViewById(R.id.mainhead_level)).getText().toString());

        // Only the shared lawyer model changes, with no new fetch, so the new name and level can
        // only appear if the header rereads the model on resume.
        LWNModel_lawyerInfo.getInstance().setRealname("李四");
        LWNModel_lawyerInfo.getInstance().setString_class("5");
        controller.pause().resume();
        assertEquals("李四", ((TextView) main.findViewById(R.id.mainhead_name)).getText().toString());
        assertEquals("LV.5", ((TextView) main.findViewById(R.id.mainhead_level)).getText().toString());
    }

    @Test
    public void listParsersStopAtTheFirstBadEntry() throws Exception {
        token = login().getString("token");
        JSONArray todo = data("lawygoodatlist?start=0&count=20").getJSONArray("data");
        // All three to-do entries parse.
        assertEquals(3, LWNJsonToData.getGoodAtListWithJsonString(todo).size());
        // With question removed from entry 1, only entry 0 survives: parsing stops at the first
        // bad entry instead of skipping it.
        todo.getJSONObject(1).remove("question");
        ArrayList<LWNModel_myGoodAtList> questions = LWNJsonToData.getGoodAtListWithJsonString(todo);
        assertEquals(1, questions.size());
        assertEquals(2, questions.get(0).getQuestion_img().size());
        // Thumbnail and image lists are optional: entry 0 still parses without them, with those
        // fields null.
        todo.getJSONObject(0).remove("img_thumbnail");
        todo.getJSONObject(0).remove("question_img");
        assertNull(LWNJsonToData.getGoodAtListWithJsonString(todo).get(0).getImg_thumbnail());
        assertNull(LWNJsonToData.getGoodAtListWithJsonString(todo).get(0).getQuestion_img());

        JSONArray mine = data("lawymyquestion?start=0&count=20").getJSONArray("data");
        // A missing is_solve in entry 2 leaves entries 0 and 1.
        mine.getJSONObject(2).remove("is_solve");
        assertEquals(2, LWNJsonToData.getMyQuestionWithJsonString(mine).size());

        JSONArray messages = data("dongtaimessage?start=0&count=20").getJSONArray("data");
        List<LWNModel_message> parsed = LWNJsonToData.getDongtaiWithJsonString(messages);
        assertEquals(4, parsed.size());
        // Entry 0 has no images and no fraction: the image list comes back empty while the
        // fraction stays null.
        assertTrue(parsed.get(0).getArray_image().isEmpty());
        assertNull(parsed.get(0).getFw_fraction());
        assertEquals("5", parsed.get(1).getFw_fraction());
        // An unexpected flag value at entry 2 cuts the parsed list to two.
        messages.getJSONObject(2).put("flag", "x");
        assertEquals(2, LWNJsonToData.getDongtaiWithJsonString(messages).size());

        JSONArray system = data("systemmessage?start=0&count=20").getJSONArray("data");
        assertEquals(5, LWNJsonToData.getSystemWithJsonString(system).size());
        // A missing link at entry 3 leaves three entries.
        system.getJSONObject(3).remove("link");
        assertEquals(3, LWNJsonToData.getSystemWithJsonString(system).size());
    }

    @Test
    public void questionDetailKeepsFollowUpsWholeOrNotAtAllAndCommentOptional() throws Exception {
        token = login().getString("token");
        JSONObject detail = data("questiondetail?questionid=106").getJSONObject("data");
        LWNModel_questionDetail whole = LWNJsonToData.getQuestionDetail(detail);
        assertEquals(3, whole.getArray_questionadd().size());
        assertEquals("张明远", whole.getArray_questionadd().get(0).getRealname());
        assertEquals(1, whole.getArray_questionadd().get(1).getContentadd_img().size());
        assertEquals("4", whole.getComment().getZy_fraction());

        // Without comment, the comment is null. A follow-up without realname discards the whole
        // follow-up list, yet the single question image is still kept.
        detail.remove("comment");
        detail.getJSONArray("questiondetails").getJSONObject(2).remove("realname");
        LWNModel_questionDetail broken = LWNJsonToData.getQuestionDetail(detail);
        assertNull(broken.getArray_questionadd());
        assertNull(broken.getComment());
        assertEquals(1, broken.getQuestion_img().size());

        // With question_img and islawyansw gone, the id survives but question and question_img
        // come back null. A missing key blanks some fields rather than failing the whole detail.
        detail.remove("question_img");
        detail.remove("islawyansw");
        LWNModel_questionDetail cut = LWNJsonToData.getQuestionDetail(detail);
        assertEquals("106", cut.getId());
        assertNull(cut.getQuestion());
        assertNull(cut.getQuestion_img());
    }

    @Test
    public void lawyerInfoIsNullWhenAKeyIsMissing() throws Exception {
        JSONObject info = login().getJSONObject("lawyerInfo");
        LWNModel_lawyerInfo saved = LWNJsonToData.saveLawyerInfoWithJsonString(info);
        assertNotNull(saved);
        // solvecount arrives as a JSON number and is kept as a string.
        assertEquals(info.getInt("solvecount") + "", saved.getSolvecount());
        info.remove("class");
        // Without the class key the parser returns null rather than a partial model.
        assertNull(LWNJsonToData.saveLawyerInfoWithJsonString(info));
    }

    @Test
    public void flingMovesByVelocityTimesTimeAndDecaysUntilAnAxisReachesTheThreshold() {
        final List<float[]> moves = new ArrayList<>();
        final int[] completed = {0};
        FlingAnimation fling = new FlingAnimation();
        fling.setListener(new FlingAnimationListener() {
            @Override
            public void onComplete() {
                completed[0]++;
            }

            @Override
            public void onMove(float dx, float dy) {
                moves.add(new float[] {dx, dy});
            }
        });
        // One 16 ms step moves 1000 × 0.016 = 16 on x and -200 × 0.016 = -3.2 on y.
        fling.setVelocityX(1000);
        fling.setVelocityY(-200);
        assertTrue(fling.update(null, 16));
        assertEquals(16f, moves.get(0)[0], 0.001f);
        assertEquals(-3.2f, moves.get(0)[1], 0.001f);
        assertTrue(fling.update(null, 16));
        // The second x move is 15.2, so speed drops 5% per step (1000 to 950).
        assertEquals(15.2f, moves.get(1)[0], 0.001f);
        assertEquals(0, completed[0]);

        // updates counts the two true calls so far plus each later true one; the final false call
        // is added in the check below.
        int updates = 2;
        while (fling.update(null, 16)) {
            updates++;
        }
        // There are 59 calls in all. After 58 decays the y speed is 200 × 0.95^58 ≈ 10.2, and
        // after 59 it is about 9.7, so the fling ends once that axis falls in that range.
        assertEquals(59, updates + 1);
        assertEquals(1, completed[0]);
        // The last call still reports a move before completing, so there is one move per call.
        assertEquals(updates + 1, moves.size());

        // The same object can be started again; 10.5 decays to 9.975 after one step, so the first
        // update already ends it and completes a second time.
        fling.setVelocityX(1000);
        fling.setVelocityY(10.5f);
        assertFalse(fling.update(null, 16));
        assertEquals(2, completed[0]);
    }
}
