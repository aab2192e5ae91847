/*
 * Shows a confirm screen for a scanned code that the launching intent passes in its "code" extra.
 * The user can log in with that code or, once logged in, end the browser login. onCreate reads the
 * code, and inItview binds the views and picks the starting layout. Clicks go through onClick to
 * codeLogn or cancelWebLogn; each checks the network, sends an uncached GET with a URL from
 * LWNNetworkCenter, and acts on the "code" field of the JSON reply. The shared isoutLogn flag, set
 * once the login is active, makes both back paths ask before leaving.
 */
package com.ralnevio.lwnlawyerclient.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.ralnevio.lwnlawyerclient.LWNNetwork.LWNNetworkCenter;
import com.ralnevio.lwnlawyerclient.Lib.ToastView_custom;
import com.ralnevio.lwnlawyerclient.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class LWNLognWebActivity extends Activity implements View.OnClickListener {
    private ImageButton lognweb_back;
    /**
     * In the confirm layout, baground shows with the logn and cancel buttons. In the logged-in
     * layout, bagrounded shows with cancel_web. fail_bagrounded shows alone when no code arrived.
     */
    private ImageView logn, cancel, baground, bagrounded, cancel_web, fail_bagrounded;
    /**
     * Starts empty, but onCreate sets it to null when the extras lack "code", so later checks test
     * for both null and empty.
     */
    private String saoCode = "";
    /**
     * False until the screen enters the logged-in layout. While it is true, the toolbar back
     * button asks for confirmation and the hardware back key needs a double press.
     */
    private boolean isoutLogn = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logn_frament_view);
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            // Only read when extras exist; without an intent or extras the empty default stays and
            // inItview shows the failure layout.
            saoCode = intent.getExtras().getString("code");
        }
        inItview();
    }

    private void inItview() {
        lognweb_back = (ImageButton) findViewById(R.id.lognweb_back);
        logn = (ImageView) findViewById(R.id.logn);
        cancel = (ImageView) findViewById(R.id.cancel);
        baground = (ImageView) findViewById(R.id.baground);
        bagrounded = (ImageView) findViewById(R.id.bagrounded);
        cancel_web = (ImageView) findViewById(R.id.cancel_web);
        fail_bagrounded = (ImageView) findViewById(R.id.fail_bagrounded);
        cancel.setOnClickListener(this);
        logn.setOnClickListener(this);
        cancel_web.setOnClickListener(this);
        lognweb_back.setOnClickListener(this);

        // A null or empty code leaves nothing to send, so every action view is hidden except the
        // failure background. lognweb_back stays visible, and isoutLogn stays false, so back just
        // closes the screen.
        if ((saoCode == null || saoCode.equals("")) && !"123".equals(saoCode)) {
            fail_bagrounded.setVisibility(View.VISIBLE);
            logn.setVisibility(View.GONE);
            cancel_web.setVisibility(View.GONE);
            cancel.setVisibility(View.GONE);
            bagrounded.setVisibility(View.GONE);
            baground.setVisibility(View.GONE);
        }

        // The code "123" skips the request and opens straight in the logged-in layout, the same
        // views that a "10000" login reply sets.
        if ("123".equals(saoCode)) {
            baground.setVisibility(View.GONE);
            bagrounded.setVisibility(View.VISIBLE);
            logn.setVisibility(View.GONE);
            cancel.setVisibility(View.GONE);
            cancel_web.setVisibility(View.VISIBLE);
            isoutLogn = true;
        }
    }

    @Override
    public void onClick(View v) {
        // The toolbar back button and cancel both close the screen; logn starts the login and
        // cancel_web ends it. Any other id is ignored.
        switch (v.getId()) {
            case R.id.lognweb_back:
                // Once logged in, leaving asks whether to end the browser login; before that, back
                // just finishes.
                if (isoutLogn) {
                    getBackshowDialog();
                } else {
                    finish();
                }

                break;
            case R.id.logn:
                codeLogn(saoCode);
                break;
            case R.id.cancel:
                finish();
                break;
            case R.id.cancel_web:
                cancelWebLogn();
                break;
            default:
                break;

        }

    }

    /**
     * "Yes" runs cancelWebLogn, which closes the screen only if the server confirms. "No" has a
     * null listener, so the dialog just closes.
     */
    private void getBackshowDialog() {
        new AlertDialog.Builder(this).setTitle("您是否要退出浏览器的登录").setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cancelWebLogn();
            }
        }).setNegativeButton("否", null).show();

    }

    /**
     * Opens a progress dialog first, and every path below closes it: the no-network branch,
     * onSuccess and onFailure. The HTTP callbacks touch views directly, so they rely on HttpUtils
     * delivering them on the UI thread.
     */
    private void codeLogn(String code) {
        final ProgressDialog dialog = ProgressDialog.show(this, "", "登录中，请稍后。");
        LWNNetworkCenter netWorkUtils = LWNNetworkCenter.getInstance();
        // Without a connection no request is sent; the dialog closes at once and a retry toast
        // shows.
        boolean isNetWork = netWorkUtils.checkNetworkState(this);
        if (!isNetWork) {
            dialog.dismiss();
            ToastView_custom toast = new ToastView_custom(this);
            toast.showCustom(this, "检查网络，稍后重试");
        } else {

            HttpUtils http = netWorkUtils.getUtils();
            String string_url = LWNNetworkCenter.getInstance().getLogn(code, this);

            // Expiry 0 makes each GET reach the server instead of reusing a cached reply to the
            // same URL.
            http.configCurrentHttpCacheExpiry(0);
            http.send(HttpRequest.HttpMethod.GET, string_url,
                    new RequestCallBack<Object>() {

                        @Override
                        public void onSuccess(ResponseInfo<Object> responseInfo) {
                            dialog.dismiss();
                            try {
                                // A reply that is not JSON or lacks "code" or "msg" throws and is
                                // caught below, which shows the network message; the progress
                                // dialog is already closed by then.
                                JSONObject jsonObject = new JSONObject(
                                        responseInfo.result.toString());
                                String string_code = jsonObject
                                        .getString("code");

                                String string_msg = jsonObject
                                        .getString("msg");
                                int i = -1;
                                // Turns the server code string into a small index: "10000" gives
                                // 0, "10001" gives 1, "10003" gives 2, and anything else gives -1.
                                // Only indexes 0 and 2 change the screen below.
                                switch (string_code) {
                                    case "10000":
                                        i = 0;

                                        break;

                                    case "10001":
                                        i = 1;
                                        break;

                                    case "10003":
                                        i = 2;
                                        break;

                                    default:
                                        break;
                                }
                                switch (i) {
                                    // Success switches to the logged-in layout, the same one the
                                    // "123" code opens with, and sets isoutLogn so back now asks
                                    // first.
                                    case 0:
                                        baground.setVisibility(View.GONE);
                                        bagrounded.setVisibility(View.VISIBLE);
                                        logn.setVisibility(View.GONE);
                                        cancel.setVisibility(View.GONE);
                                        cancel_web.setVisibility(View.VISIBLE);
                                        isoutLogn = true;
                                        break;


                                    // For "10003" the server's own msg is shown, then
                                    // LWNLoginActivity starts and this screen finishes, so back
                                    // will not return here.
                                    case 2:
                                        ToastView_custom toast = new ToastView_custom(LWNLognWebActivity.this);
                                        toast.showCustom(LWNLognWebActivity.this, string_msg);
                                        Intent intent = new Intent();
                                        intent.putExtra("name", "SampleName");
                                        intent.setClass(LWNLognWebActivity.this, LWNLoginActivity.class);
                                        startActivity(intent);
                                        finish();
                                        break;

                                    default:
                                        break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                new ToastView_custom(LWNLognWebActivity.this).showCustom(LWNLognWebActivity.this, "检查网络，稍后重试");
                            }

                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            dialog.dismiss();
                            new ToastView_custom(LWNLognWebActivity.this).showCustom(LWNLognWebActivity.this, "检查网络，稍后重试");
                        }
                    });
        }
    }

    /**
     * Ends the browser login with a request that needs no code, from either the cancel_web button
     * or the back dialog. It handles the progress dialog and network check the same way codeLogn
     * does.
     */
    private void cancelWebLogn() {
        final ProgressDialog dialog = ProgressDialog.show(this, "", "请稍后...");
        LWNNetworkCenter netWorkUtils = LWNNetworkCenter.getInstance();
        boolean isNetWork = netWorkUtils.checkNetworkState(this);
        if (!isNetWork) {
            dialog.dismiss();
            ToastView_custom toast = new ToastView_custom(this);
            toast.showCustom(this, "检查网络，稍后重试");
        } else {
            HttpUtils http = netWorkUtils.getUtils();
            String string_url = LWNNetworkCenter.getInstance().getCancelWebLogn(this);

            http.configCurrentHttpCacheExpiry(0);
            http.send(HttpRequest.HttpMethod.GET, string_url,
                    new RequestCallBack<Object>() {

                        @Override
                        public void onSuccess(ResponseInfo<Object> responseInfo) {
                            dialog.dismiss();
                            try {
                                JSONObject jsonObject = new JSONObject(
                                        responseInfo.result.toString());
                                String string_code = jsonObject
                                        .getString("code");

                                String string_msg = jsonObject
                                        .getString("msg");
                                int i = -1;
                                // The same code-to-index mapping as in codeLogn, with the cases in
                                // a different order.
                                switch (string_code) {
                                    case "10000":
                                        i = 0;

                                        break;


                                    case "10003":
                                        i = 2;
                                        break;
                                    case "10001":
                                        i = 1;
                                        break;

                                    default:
                                        break;
                                }
                                switch (i) {
                                    // Only "10000" closes the screen; other codes leave it open in
                                    // the logged-in layout with no message.
                                    case 0:
                                        finish();
                                        break;
                                    case 1:


                                        break;

                                    case 2:
                                        break;

                                    default:
                                        break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                dialog.dismiss();
                                new ToastView_custom(LWNLognWebActivity.this).showCustom(LWNLognWebActivity.this, "检查网络，稍后重试");
                            }

                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            dialog.dismiss();
                            new ToastView_custom(LWNLognWebActivity.this).showCustom(LWNLognWebActivity.this, "检查网络，稍后重试");
                        }
                    });
        }

    }

    /**
     * Time of the last back press that showed the "press again" toast; starting at 0 makes the
     * first press always fall into the toast branch.
     */
    private long firstTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && isoutLogn) {
            // Two presses within 500 ms exit. For example, a press at t=10000 gives 10000-0>500,
            // so the toast shows and firstTime becomes 10000; a press at t=10300 gives 300, which
            // is not over 500, so the screen finishes.
            if (System.currentTimeMillis() - firstTime > 500) {
                firstTime = System.currentTimeMillis();
                ToastView_custom toast = new ToastView_custom(this);
                toast.showCustom(this, "再按一次退出程序");
            } else {
                Intent intent = new Intent();// 创建Intent对象
                // Sends result code 600 with an empty intent to the activity that started this
                // one. The super call is skipped, so the key event stops here.
                setResult(600, intent);
                finish();
            }
            return true;
        } else {
            // Before login, or for any other key, the default handling applies; for back that
            // closes the screen.
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and onResume here pair with page end and onPause in onPause, so the time on
        // this screen is counted.
        MobclickAgent.onPageStart("SplashScreen"); //统计页面，"SplashScreen"为页面名称
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SplashScreen");
        MobclickAgent.onPause(this);
    }
}
