/*
 * Tests LWNReportActivity, the free-text report screen, opened for question 101 through the
 * questionId extra. open builds the screen into the shared report field, and submit types text and
 * presses save. Results are read from toasts, from whether the screen finishes, and from the
 * reports the backend stored.
 */
package com.ralnevio.lwnlawyerclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.ralnevio.lwnlawyerclient.Activity.LWNReportActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 7: free-text report of a question. */
public class ReportTest extends AppTest {

    private LWNReportActivity report;

    private void open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LWNReportActivity.class)
                .putExtra("questionId", "101");
        report = Robolectric.buildActivity(LWNReportActivity.class, intent).setup().get();
    }

    private void submit(String text) {
        ((EditText) report.findViewById(R.id.edit_report_data)).setText(text);
        report.findViewById(R.id.save_reportView).performClick();
    }

    @Test
    public void reportIsStoredAndScreenCloses() throws Exception {
        login();
        open();
        submit("回答含有广告链接");
        waitFor(report::isFinishing);

        assertEquals("举报成功，我们会尽快处理", toastText());
        JSONArray reports = backend.reports();
        assertEquals(1, reports.length());
        JSONObject stored = reports.getJSONObject(0);
        assertEquals("101", stored.getString("questionid"));
        assertEquals("回答含有广告链接", stored.getString("data"));
        // The report is stored under the logged-in lawyer's id.
        assertEquals("1001", stored.getString("lawyer_id"));
    }

    @Test
    public void emptyTextIsRefusedAndBlankTextFailsOnServer() throws Exception {
        login();
        open();
        // Empty text is refused at once without a request. Whitespace-only text passes the local
        // check, but the server refuses it, so nothing is stored and the screen stays open.
        submit("");
        assertEquals("请输入内容...", toastText());

        submit("   ");
        waitFor(() -> "操作失败".equals(toastText()));
        assertFalse(report.isFinishing());
        assertEquals(0, backend.reports().length());

        report.findViewById(R.id.report_back).performClick();
        assertTrue(report.isFinishing());
    }

    @Test
    public void malformedReplyClosesDialogWithFailureText() throws Exception {
        login();
        open();
        // Until reset, the report endpoint answers with a non-JSON body. Even this failure must
        // dismiss the progress dialog and keep the screen open.
        backend.answerRaw("lawyReport", "not json");
        submit("回答含有广告链接");
        waitFor(() -> "操作失败".equals(toastText()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(report.isFinishing());
    }
}
