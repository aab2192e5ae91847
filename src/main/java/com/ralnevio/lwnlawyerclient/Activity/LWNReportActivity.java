/*
 * Lets a user type a report about a question and submit it by POST to the lawyReport endpoint.
 * onCreate reads the optional questionId extra, then wires the back and save buttons to onClick.
 * Save rejects empty text with a toast; otherwise it passes the text, the question id and this
 * activity to the static saveReport. saveReport shows a progress dialog, sends the request and, on
 * a success code, toasts the server message and closes the screen. onResume starts analytics page
 * timing and onPause ends it.
 */
package com.ralnevio.lwnlawyerclient.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.ralnevio.lwnlawyerclient.LWNNetwork.LWNNetworkCenter;
import com.ralnevio.lwnlawyerclient.Lib.ToastView_custom;
import com.ralnevio.lwnlawyerclient.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * 举报提交界面
 */
public class LWNReportActivity extends Activity implements View.OnClickListener{
    @ViewInject(R.id.report_back)
    private ImageButton report_back;

    @ViewInject(R.id.edit_report_data)
    private EditText edit_report_data;

    @ViewInject(R.id.save_reportView)
    private ImageButton save_reportView;

    /**
     * Stays empty when the launching intent has no questionId extra, and the report is then sent
     * with an empty id.
     */
    private String questionid = "";

    /**
     * Kept so the click handler can pass this activity to the static saveReport, which uses it to
     * show dialogs and toasts and to finish the screen.
     */
    private Activity activity = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        ViewUtils.inject(this);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle.containsKey("questionId")) {
            questionid = bundle.getString("questionId");
        }

        activity = this;
        inItView();
    }

    private void inItView(){
        report_back.setOnClickListener(this);
        save_reportView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.report_back:
                finish();
                break;
            case R.id.save_reportView:
                String data = edit_report_data.getText().toString();
                // Text made only of spaces is not empty, so it passes this check and is submitted.
                if (data.equals("") || data.length() == 0){
                    ToastView_custom toast = new ToastView_custom(this);
                    toast.showCustom(this,"请输入内容...");
                }else {
                    saveReport(data,questionid,activity);
                }
                break;
        }
    }

    //提交举报
    public static void saveReport(String data, String questionId, final Activity context) {
        // The dialog is modal over the passed activity and is dismissed on every outcome: before
        // the code switch, in the catch and in onFailure.
        final ProgressDialog dialog = ProgressDialog.show(context, "", "提交中，请稍候...");
        LWNNetworkCenter center = LWNNetworkCenter.getInstance();
        RequestParams param = LWNNetworkCenter.getInstance().getReport(data,context,questionId);
        String url = LWNNetworkCenter.LWNBaseUrl_POST + "lawyReport";
        HttpUtils http = center.getUtils();
        // The setting is made on the instance returned by getUtils, so it stays in effect for any
        // later request sent through that same instance.
        http.configDefaultHttpCacheExpiry(0);
        http.send(HttpRequest.HttpMethod.POST, url, param, new RequestCallBack<Object>() {
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                try {
                    // The body must be JSON whose "code" parses as an integer; any failure closes
                    // the dialog and shows the failure text.
                    JSONObject jsonObject = new JSONObject(responseInfo.result.toString());
                    String string_code = jsonObject.getString("code");
                    String string_msg = jsonObject.getString("msg");
                    ToastView_custom toast = new ToastView_custom(context);
                    dialog.dismiss();
                    // Codes other than 10000 and 10002 close the dialog without any message and
                    // leave the screen open. 10000 shows the server's msg and closes the report
                    // screen, and 10002 shows a fixed failure text.
                    switch (Integer.parseInt(string_code)) {
                        case 10000://提交成功
                            toast.showCustom(context, string_msg);
                            context.finish();
                            break;
                        case 10002:
                            toast.showCustom(context, "操作失败");
                            break;
                    }
                } catch (Exception e) {
                    dialog.dismiss();
                    new ToastView_custom(context).showCustom(context, "操作失败");
                }
            }

            public void onFailure(HttpException e, String s) {
                dialog.dismiss();
                new ToastView_custom(context).showCustom(context, "操作失败");
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Page timing is recorded under the name SplashScreen and is paired with onPageEnd in
        // onPause.
        MobclickAgent.onPageStart("SplashScreen");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SplashScreen");
        MobclickAgent.onPause(this);
    }
}
