/*
 * Checks LWNQuestionDetailActivity against the backend's seeded questions. Each test logs in,
 * opens a question id through the questionid extra, and waits until the list reaches the row count
 * that question should give. It then reads row views through the shared helpers and presses the
 * send, report and image views. Results are checked in toasts, in the popups Robolectric records
 * for the application, and in server state read back over HTTP. The private helpers at the end
 * build the screen, find its list, return the latest popup and build a report-reason row from that
 * popup's adapter.
 */
package com.ralnevio.lwnlawyerclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ralnevio.lwnlawyerclient.Activity.LWNQuestionDetailActivity;
import com.ralnevio.lwnlawyerclient.Activity.LWNReportActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Job 6: the question detail screen, its answer box, image viewer and report popup. */
public class QuestionDetailTest extends AppTest {

    @Test
    public void sentAnswerJoinsTheListAndInputClears() throws Exception {
        login();
        LWNQuestionDetailActivity detail = open("107");
        ListView rows = rows(detail);
        // Question 107 starts with three rows, so a sent answer must appear as a fourth row at
        // index 3.
        waitFor(() -> count(rows) == 3);
        TextView input = (TextView) detail.findViewById(R.id.qd_textView);
        input.setText("可以主张多分。");
        detail.findViewById(R.id.qd_send).performClick();
        waitFor(() -> count(rows) == 4);
        View answer = row(rows, 3);
        assertEquals("可以主张多分。", text(answer, R.id.lawyer_content));
        // The name view holds the logged-in lawyer's name and title on two lines.
        assertEquals("张明远\n律师", text(answer, R.id.lawyer_name));
        // The input clears only on success. When the server refuses an answer, the text stays in
        // the box.
        assertEquals("", input.getText().toString());
        // Reads the question back from the server to show the answer was stored as its last detail
        // entry.
        JSONArray entries = get("questiondetail?uid=1001&token=" + token() + "&questionid=107")
                .getJSONObject("data").getJSONArray("questiondetails");
        assertEquals("可以主张多分。", entries.getJSONObject(entries.length() - 1).getString("content"));
    }

    @Test
    public void ratedQuestionShowsImagesFollowUpsRepliesAndRating() throws Exception {
        login();
        ListView rows = rows(open("106"));
        // Question 106 yields six rows: the question first and the rating row last, with replies
        // between and image views on rows 1 and 3.
        waitFor(() -> count(rows) == 6);
        assertTrue(text(row(rows, 0), R.id.wen_content).startsWith("前夫一直不付抚养费"));
        assertEquals("上海\n网友", text(row(rows, 0), R.id.wen_name));
        assertEquals(View.GONE, row(rows, 1).findViewById(R.id.qd_imageTwo).getVisibility());
        assertTrue(text(row(rows, 2), R.id.lawyer_content).startsWith("可以。带上离婚判决书"));
        assertNotNull(row(rows, 3).findViewById(R.id.qd_imageOne));
        assertTrue(text(row(rows, 4), R.id.lawyer_content).startsWith("可以，调解书和判决书有同等效力"));
        View rating = row(rows, 5);
        assertEquals("回答很专业，也很耐心，谢谢张律师！", text(rating, R.id.pingjia));
        assertEquals("上海\n网友", text(rating, R.id.yonghu_name_one));
        assertEquals("2016-06-06 12:00", text(rating, R.id.wen_time));
        // Each rating bar carries its own score, 5 and 4, compared as floats with zero tolerance.
        assertEquals(5f, ((RatingBar) rating.findViewById(R.id.item_qd_fw)).getRating(), 0f);
        assertEquals(4f, ((RatingBar) rating.findViewById(R.id.item_qd_zy)).getRating(), 0f);

        // Question 108 is a second case, where the name on the rating row differs from the asker's
        // name shown on 106.
        ListView adopted = rows(open("108"));
        waitFor(() -> count(adopted) == 3);
        assertEquals("来问\n小助手", text(row(adopted, 2), R.id.yonghu_name_one));
    }

    @Test
    public void emptyOrRefusedAnswerKeepsTheList() throws Exception {
        login();
        LWNQuestionDetailActivity detail = open("105");
        ListView rows = rows(detail);
        waitFor(() -> count(rows) == 2);
        // Empty input is refused without a request, so the toast is there at once with no wait.
        detail.findViewById(R.id.qd_send).performClick();
        assertEquals("请输入内容", toastText());

        TextView input = (TextView) detail.findViewById(R.id.qd_textView);
        input.setText("我来回答");
        detail.findViewById(R.id.qd_send).performClick();
        // The server refuses the answer. The typed text stays, and the list keeps its two rows.
        waitFor(() -> "该问题已被其他律师接受".equals(toastText()));
        assertEquals("我来回答", input.getText().toString());
        assertEquals(2, count(rows));
    }

    @Test
    public void loadFailuresShowTheServerMessage() throws Exception {
        login();
        // For a question id the server doesn't know, the server's message is shown and the list
        // never gets an adapter.
        LWNQuestionDetailActivity missing = open("999");
        waitFor(() -> "问题不存在".equals(toastText()));
        assertNull(rows(missing).getAdapter());
        missing.findViewById(R.id.qd_jubao).performClick();
        // The report popup still opens, but the server refuses the report, so nothing is stored.
        reportRow(0).performClick();
        waitFor(() -> "操作失败".equals(toastText()));
        assertEquals(0, backend.reports().length());

        get("lawylogin?phone=" + PHONE + "&password=" + PASSWORD);
        // Logging in again over HTTP replaces the token the app holds, so the app's next request
        // is answered as expired.
        LWNQuestionDetailActivity expired = open("101");
        waitFor(() -> "登录已过期，请重新登录".equals(toastText()));
        assertNull(rows(expired).getAdapter());
    }

    @Test
    public void imageRowsOpenTheViewerOnTheirOwnPictures() throws Exception {
        login();
        LWNQuestionDetailActivity detail = open("101");
        ListView rows = rows(detail);
        waitFor(() -> count(rows) == 2);
        View images = row(rows, 1);
        // Tapping the second picture opens the viewer on page 1 of 2, and the indicator row's
        // second child is visible.
        images.findViewById(R.id.qd_imageTwo).performClick();
        PopupWindow viewer = latestPopup();
        assertTrue(viewer.isShowing());
        ViewPager pager = (ViewPager) viewer.getContentView().findViewById(R.id.detail_show_image);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, ((ViewGroup) viewer.getContentView().findViewById(R.id.line_intor)).getChildAt(1).getVisibility());
        // The back view dismisses the viewer popup.
        viewer.getContentView().findViewById(R.id.detail_showback_image).performClick();
        assertFalse(viewer.isShowing());

        LWNQuestionDetailActivity followUp = open("106");
        ListView followUpRows = rows(followUp);
        waitFor(() -> count(followUpRows) == 6);
        // A follow-up's image opens only its own single picture. With one page, the indicator
        // row's second child is hidden.
        row(followUpRows, 3).findViewById(R.id.qd_imageOne).performClick();
        PopupWindow single = latestPopup();
        assertEquals(1, ((ViewPager) single.getContentView().findViewById(R.id.detail_show_image)).getAdapter().getCount());
        assertEquals(View.GONE, ((ViewGroup) single.getContentView().findViewById(R.id.line_intor)).getChildAt(1).getVisibility());
    }

    @Test
    public void firstRowOfAdditionImagesOpensThemWhenTheQuestionHasNone() throws Exception {
        // Edits the seeded question under the server state lock before the app loads it. Without
        // its pictures and its first detail entry, question 106 yields four rows, and the first
        // image row then comes from the additions.
        synchronized (serverState()) {
            JSONArray questions = serverQuestions();
            for (int i = 0; i < questions.length(); i++) {
                if ("106".equals(questions.getJSONObject(i).getString("id"))) {
                    questions.getJSONObject(i).remove("pictures");
                    questions.getJSONObject(i).getJSONArray("details").remove(0);
                }
            }
        }
        login();
        ListView rows = rows(open("106"));
        waitFor(() -> count(rows) == 4);
        row(rows, 1).findViewById(R.id.qd_imageOne).performClick();
        assertEquals(1, ((ViewPager) latestPopup().getContentView().findViewById(R.id.detail_show_image)).getAdapter().getCount());
    }

    @Test
    public void reportReasonsReportAtOnceAndOtherOpensReportScreen() throws Exception {
        login();
        LWNQuestionDetailActivity detail = open("102");
        waitFor(() -> count(rows(detail)) == 1);
        detail.findViewById(R.id.qd_jubao).performClick();
        assertTrue(latestPopup().isShowing());
        ListView reasons = (ListView) latestPopup().getContentView().findViewById(R.id.report_list);
        // The popup lists five report reasons.
        assertEquals(5, reasons.getAdapter().getCount());
        // Reason 1 reports at once, storing its text as the data together with the question id.
        reportRow(1).performClick();
        waitFor(() -> "举报成功，我们会尽快处理".equals(toastText()));
        assertEquals("色情低俗", backend.reports().getJSONObject(0).getString("data"));
        assertEquals("102", backend.reports().getJSONObject(0).getString("questionid"));

        LWNQuestionDetailActivity again = open("102");
        again.findViewById(R.id.qd_jubao).performClick();
        PopupWindow popup = latestPopup();
        // The last reason, index 4, starts LWNReportActivity with questionId and dismisses the
        // popup without sending anything, so only the earlier report is stored.
        reportRow(4).performClick();
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(LWNReportActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("102", next.getStringExtra("questionId"));
        assertFalse(popup.isShowing());
        assertEquals(1, backend.reports().length());
    }

    @Test
    public void rowTapOnSolvedQuestionWithNothingFocusedKeepsTheScreen() throws Exception {
        login();
        // The questionsolve extra marks the question solved, which hides the input area and leaves
        // no view focused.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LWNQuestionDetailActivity.class)
                .putExtra("questionid", "106").putExtra("questionsolve", "1");
        LWNQuestionDetailActivity detail = Robolectric.buildActivity(LWNQuestionDetailActivity.class, intent).setup().get();
        ListView rows = rows(detail);
        waitFor(() -> count(rows) == 6);
        assertEquals(View.GONE, detail.findViewById(R.id.qd_inputView).getVisibility());
        assertNull(detail.getCurrentFocus());
        // A row tap in that state must leave the screen open.
        rows.performItemClick(row(rows, 2), 2, 2);
        assertFalse(detail.isFinishing());
    }

    private static LWNQuestionDetailActivity open(String questionId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LWNQuestionDetailActivity.class)
                .putExtra("questionid", questionId);
        return Robolectric.buildActivity(LWNQuestionDetailActivity.class, intent).setup().get();
    }

    private static ListView rows(LWNQuestionDetailActivity detail) {
        return (ListView) detail.findViewById(R.id.listView_question);
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Asks the adapter for a fresh row view instead of reading the list's children. Clicking it
     * works only because the listener sits on the row view itself.
     */
    private static View reportRow(int position) {
        ListView reasons = (ListView) latestPopup().getContentView().findViewById(R.id.report_list);
        ListAdapter adapter = reasons.getAdapter();
        return adapter.getView(position, null, reasons);
    }
}
