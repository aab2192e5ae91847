/*
 * Lets a user who forgot the password prove ownership of a phone number. The send button validates
 * the number, disables itself behind a 60-second countdown and asks the server to send a code. The
 * next button sends the phone and code for checking. The countdown is one Runnable reposted on a
 * shared Handler each second, with recLen as the counter they share, and sendCodeFailed cuts it
 * short. A successful check opens LWNResetMM for a result, and a result of 110 closes this screen
 * as well.
 */
package com.ralnevio.lwnlawyerclient.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;

import com.ralnevio.lwnlawyerclient.LWNNetwork.LWNNetworkCenter;
import com.ralnevio.lwnlawyerclient.Lib.ToastView_custom;
import com.ralnevio.lwnlawyerclient.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class LWNFindMM extends Activity {
    @ViewInject(R.id.findMM_back)
    private ImageButton button_back;
    @ViewInject(R.id.findMM_send)
    private Button button_send;
    @ViewInject(R.id.findMM_next)
    private Button button_next;
    @ViewInject(R.id.findMM_yanzhengma)
    private AutoCompleteTextView atextView_yanzhengma;
    @ViewInject(R.id.findMM_phone)
    private AutoCompleteTextView atextView_phone;
    /**
     * Seconds left before the send button is re-enabled. The runnable counts it down and puts it
     * back to 60 once it reaches zero, so every countdown starts from 60.
     */
    int recLen = 60;
    /**
     * Created along with the activity, so posted runnables run on the thread that built it, which
     * is why they may touch button_send.
     */
    Handler handler = new Handler();

    /**
     * Each run lowers recLen by one and reposts itself a second later. Starting from 60, the label
     * shows 59, 58 … 0, and the run after 0 re-enables the button, so the button stays disabled
     * for about 61 seconds.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            if (recLen == 0) {
                button_send.setText("重新发送验证码");
                button_send.setBackgroundColor(getResources().getColor(R.color.theme_color));
                button_send.setEnabled(true);
                // Reset so the next press of send counts from 60 again.
                recLen = 60;
            } else {
                recLen--;
                button_send.setText(recLen + "秒后重新发送");
                handler.postDelayed(this, 1000);
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findmm);
        ViewUtils.inject(this);
        initFindMMView();
    }

    private void initFindMMView() {
        button_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        button_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String string_phone = atextView_phone.getText().toString();
                String string_yanzhengma = atextView_yanzhengma.getText().toString();
                // Both fields must be filled before the check request is sent; an empty one stops
                // here with a toast.
                if (string_phone.equals("") || string_yanzhengma.equals("")) {
                    ToastView_custom toast = new ToastView_custom(LWNFindMM.this);
                    toast.showCustom(LWNFindMM.this, "网络错误，稍后重试");
                    return;
                }
                verifyCodeFromNetwork(string_phone, string_yanzhengma);
            }
        });
        button_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                receiveCode();
            }
        });

    }

    /**
     * The first tick is delayed one second, so for that second the button keeps its old label
     * while already greyed out and disabled, which blocks a second request.
     */
    private void beginToTimerTask() {
        handler.postDelayed(runnable, 1000);
        button_send.setBackgroundColor(getResources().getColor(R.color.line_color));
        button_send.setEnabled(false);
    }

    /**
     * Validates the phone field and only then starts the countdown and the code request. An empty
     * or malformed number puts an error on the field and focuses it, and nothing is sent.
     */
    public void receiveCode() {
        // Reset errors.
        atextView_phone.setError(null);

        // Store the phone number at the time of the request.
        String phone = atextView_phone.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Check for a valid phone number.
        if (TextUtils.isEmpty(phone)) {
            atextView_phone.setError(getString(R.string.error_field_phone));
            focusView = atextView_phone;
            cancel = true;
        } else if (!isPhoneValid(phone)) {
            atextView_phone.setError(getString(R.string.error_invalid_phone));
            focusView = atextView_phone;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't request a code and focus the
            // field with the error.
            focusView.requestFocus();
        } else {
            beginToTimerTask();// 倒计时
            getCodeFromNetwork(phone);// 后台发送

        }
    }

    /**
     * The whole string must match: 11 digits, with 1 first and 3, 5 or 8 second. For example
     * 13812345678 passes, while 12812345678 and the ten-digit 1381234567 fail.
     */
    private boolean isPhoneValid(String phone) {
        String telRegex = "[1][358]\\d{9}";// "[1]"代表第1位为数字 1, "[358]"代表第二位可以为 3、5、8 中的一个
											// "\\d{9}"代表后面是可以是 0～9 的数字，有 9 位.(11位）
        return TextUtils.isEmpty(phone) ? false : phone.matches(telRegex);
    }

    /**
     * Asks the server to send a code to the number. Codes 10000 and 10002 show the server's msg.
     * Any other code shows nothing and leaves the countdown running.
     */
    private void getCodeFromNetwork(String string_phone) {// 请求发送验证码
        LWNNetworkCenter center = LWNNetworkCenter.getInstance();
        String sendCodeUrl = center.getSendCode(string_phone);

        HttpUtils http = center.getUtils();
        http.send(HttpRequest.HttpMethod.GET, sendCodeUrl, new RequestCallBack<Object>() {

            @Override
            public void onFailure(HttpException e, String s) {
                sendCodeFailed();
            }

            @Override
            public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                // A reply that is not JSON, lacks msg or code, or has a non-numeric code throws
                // into the catch, which treats it like a failed request.
                try {
                    JSONObject jsonObject = new JSONObject(objectResponseInfo.result.toString());
                    String msg = jsonObject.getString("msg");
                    String code = jsonObject.getString("code");
                    ToastView_custom toast = new ToastView_custom(LWNFindMM.this);
                    switch (Integer.parseInt(code)) {
                        case 10000:
                            toast.showCustom(LWNFindMM.this, msg);
                            break;
                        case 10002:
                            toast.showCustom(LWNFindMM.this, msg);
                            break;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    sendCodeFailed();
                }

            }

        });
    }

    /**
     * 验证码没有发出: 停止倒计时, 恢复发送按钮并提示
     */
    private void sendCodeFailed() {
        // Cancels the pending tick, then runs the runnable once with recLen at 0. That takes its
        // re-enable branch and resets recLen to 60 at once, instead of waiting out the countdown.
        handler.removeCallbacks(runnable);// 停止倒计时
        recLen = 0;
        runnable.run();
        new ToastView_custom(LWNFindMM.this).showCustom(LWNFindMM.this, "网络错误，稍后重试");
    }

    private void verifyCodeFromNetwork(String string_phone, String string_code) {
        // Shown before the request and dismissed first in both callbacks, so it does not outlive
        // the reply.
        final ProgressDialog dialog = ProgressDialog.show(LWNFindMM.this, "", "发送中，请稍后");
        LWNNetworkCenter center = LWNNetworkCenter.getInstance();
        String verifyCodeUrl = center.verifySendCode(string_phone, string_code);
        HttpUtils http = center.getUtils();
        http.send(HttpRequest.HttpMethod.GET, verifyCodeUrl, new RequestCallBack<Object>() {

            @Override
            public void onFailure(HttpException e, String s) {
                dialog.dismiss();
                ToastView_custom toast = new ToastView_custom(LWNFindMM.this);
                toast.showCustom(LWNFindMM.this, "网络错误，稍后重试");
            }

            @Override
            public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                dialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(objectResponseInfo.result.toString());
                    String msg = jsonObject.getString("msg");
                    String code = jsonObject.getString("code");
                    // Unlike getString, optString does not throw when id is absent, so a reply
                    // without an id still reaches the switch.
                    String id = jsonObject.optString("id");
                    ToastView_custom toast = new ToastView_custom(LWNFindMM.this);
                    switch (Integer.parseInt(code)) {
                        case 10000:// 验证成功，进入重置密码页面
                            Intent intent = new Intent();
                            intent.putExtra("id", id);
                            intent.setClass(LWNFindMM.this, LWNResetMM.class);
                            // Request code 100 ties the reset screen's result back to
                            // onActivityResult below.
                            startActivityForResult(intent, 100);
                            break;
                        case 10002:
                            toast.showCustom(LWNFindMM.this, msg);
                            break;
                        case 10005:
                            toast.showCustom(LWNFindMM.this, msg);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastView_custom toast = new ToastView_custom(LWNFindMM.this);
                    toast.showCustom(LWNFindMM.this, "网络错误，稍后重试");
                }

            }

        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result of 110 from the request-100 screen closes this one. Any other result, such
        // as backing out, leaves the user here to try again.
        if (requestCode == 100) {
            if (resultCode == 110) {
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 设置"SplashScreen"为统计界面的名称
        MobclickAgent.onPageStart("SplashScreen");
        // The page start is recorded before the session resume, and onPause ends them in the
        // reverse order.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // "SplashScreen"需要与onPageStart函数的参数保持一致
        MobclickAgent.onPageEnd("SplashScreen");
        MobclickAgent.onPause(this);
    }
}
