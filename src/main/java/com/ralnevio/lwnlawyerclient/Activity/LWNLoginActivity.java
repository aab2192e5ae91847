/*
 * Login screen that checks the phone and password locally, then POSTs them through the shared
 * network center. On success it stores the returned lawyer info, token and id before opening
 * MainActivity. Other buttons open the forgot-password screen, open LWNLogin_Join with a preset
 * join URL, and switch the password field between hidden and plain text. Back must be pressed
 * twice within half a second to close the screen.
 */
package com.ralnevio.lwnlawyerclient.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ralnevio.lwnlawyerclient.LWNNetwork.LWNNetworkCenter;
import com.ralnevio.lwnlawyerclient.Lib.LWNJsonToData;
import com.ralnevio.lwnlawyerclient.Lib.ToastView_custom;
import com.ralnevio.lwnlawyerclient.Model.LWNModel_user;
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

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class LWNLoginActivity extends Activity {
    @ViewInject(R.id.login_in_button)
    private Button button_loginIn;
    @ViewInject(R.id.button_wangjimima)
    private Button button_wangjimima;
    @ViewInject(R.id.login_join_button)
    private Button login_join_button;

    @ViewInject(R.id.login_show)

    private ImageButton button_show;

    @ViewInject(R.id.login_phone)
    private AutoCompleteTextView atextView_phone;
    @ViewInject(R.id.login_password)
    private AutoCompleteTextView atextView_password;
    /**
     * False means the password is hidden, which matches the field's starting state; each press of
     * the show button flips it.
     */
    private Boolean bool_isShow = false;
    /**
     * Kept so the anonymous callbacks can reach the activity directly.
     */
    private LWNLoginActivity activity_self;
    /**
     * Passed to the join screen as skipurl, together with isjoin set to true.
     */
    private String joinurl = "http://www.mikecrm.com/f.php?t=SMD5Fr";
    /**
     * Time in milliseconds of the last back press that was not taken as an exit; 0 means none yet.
     */
    private long firsttime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ViewUtils.inject(this);
        activity_self = this;
        initView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A press more than 500 ms after the recorded one only records the time and shows a
            // hint, while one within 500 ms finishes the screen. For example, presses at t=1000
            // and t=1300 exit, but at t=1000 and t=1600 the second press just restarts the window.
            // Returning true keeps the default back handling from also running.
            if (System.currentTimeMillis() - firsttime > 500) {
                firsttime = System.currentTimeMillis();
                ToastView_custom toast = new ToastView_custom(activity_self.getApplicationContext());
                toast.showCustom(activity_self, "再按一次退出程序");
            } else {
                this.finish();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    private void initView() {
        button_wangjimima.setOnClickListener(new View.OnClickListener() {// 忘记密码
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra("name", "findMM");
                        intent.setClass(LWNLoginActivity.this, LWNFindMM.class);
                        startActivity(intent);

                    }
                });
        button_show.setOnClickListener(new View.OnClickListener() {// 显示或隐藏密码

                    @Override
                    public void onClick(View v) {
                        // When the password is shown, this restores the password variation and the
                        // hidden icon. When it is hidden, it switches to plain text with the show
                        // icon.
                        if (bool_isShow) {

                            button_show.setImageDrawable(getResources().getDrawable(R.drawable.login_hidden));
                            atextView_password.setInputType(InputType.TYPE_CLASS_TEXT
                                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        } else {

                            button_show.setImageDrawable(getResources().getDrawable(R.drawable.login_show));
                            atextView_password.setInputType(InputType.TYPE_CLASS_TEXT);
                        }
                        bool_isShow = !bool_isShow;
                    }

                });
        button_loginIn.setOnClickListener(new View.OnClickListener() {// 登录
                    @Override
                    public void onClick(View v) {
                        attemptLogin();
                    }
                });
        login_join_button.setOnClickListener(new View.OnClickListener() {// 加入

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LWNLoginActivity.this, LWNLogin_Join.class);
                Bundle bundle = new Bundle();
                bundle.putString("skipurl", joinurl);
                bundle.putBoolean("isjoin", true);
                intent.putExtras(bundle);
                startActivity(intent);

            }
        });
    }

    /**
     * Checks run in order and stop at the first problem: empty phone, then empty password, then
     * phone format. So with an empty password the phone format is not checked yet. The request is
     * sent only when all checks pass and the network center reports a connection.
     */
    public void attemptLogin() {
        // Reset errors.
        atextView_phone.setError(null);
        atextView_password.setError(null);

        // Store values at the time of the login attempt.
        String phone = atextView_phone.getText().toString();
        String password = atextView_password.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Check for a phone number.
        if (TextUtils.isEmpty(phone)) {
            atextView_phone.setError(getString(R.string.error_field_phone));
            focusView = atextView_phone;
            cancel = true;
        }

        // Check for a password, then for a valid phone number.
        if (TextUtils.isEmpty(password) && !cancel) {
            atextView_password.setError(getString(R.string.error_field_password));
            focusView = atextView_password;
            cancel = true;
        }

        else if (!isPhoneValid(phone) && !cancel) {
            atextView_phone.setError(getString(R.string.error_invalid_phone));
            focusView = atextView_phone;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt login and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else {
            // Perform the login request if the network is available.
            final LWNNetworkCenter center = LWNNetworkCenter.getInstance();
            if (center.checkNetworkState(this)) {
                getLoginFromNetwork(phone, password);
            } else {
                new ToastView_custom(this).showCustom(this, "请连接网络");
            }

        }
    }

    /**
     * Same 11-digit rule as the forgot-password screen: 1, then 3, 5 or 8, then nine more digits.
     */
    private boolean isPhoneValid(String phone) {
    	String telRegex = "[1][358]\\d{9}";  
        return TextUtils.isEmpty(phone) ? false : phone.matches(telRegex);
    }

    public void getLoginFromNetwork(String string_phone, String string_password) {

        // Modal progress dialog, dismissed in onFailure and at the start of onSuccess.
        final ProgressDialog proDialog = ProgressDialog.show(this, "", "登录中，请稍候...");
        LWNNetworkCenter center = LWNNetworkCenter.getInstance();

        // The network center builds the POST parameters from the phone, password and context. The
        // endpoint is the POST base URL with lawylogin appended.
        RequestParams params = LWNNetworkCenter.getInstance().getLogin(string_phone, string_password, activity_self);
        HttpUtils http = center.getUtils();
        http.send(HttpRequest.HttpMethod.POST, LWNNetworkCenter.LWNBaseUrl_POST + "lawylogin", params, new RequestCallBack<Object>() {

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onFailure(HttpException e, String s) {
                proDialog.dismiss();
                new ToastView_custom(activity_self).showCustom(activity_self, "网络错误，稍后重试");
            }

            @Override
            public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
              
                  proDialog.dismiss();
                 try {
                    JSONObject jsonObject = new JSONObject(objectResponseInfo.result.toString());
                    String string_code = jsonObject.getString("code");
                    String string_msg = jsonObject.getString("msg");
                    Toast toast;
                    ImageView imageCodeProject;
                    LinearLayout toastView;
                    switch (Integer.parseInt(string_code)) {
                        case 10000:// 登陆成功
                            // token and id are read with getString, so a success reply missing
                            // either one throws into the catch and shows the network error toast
                            // before anything is saved.
                            String string_token = jsonObject.getString("token");
                            String string_uid = jsonObject.getString("id");

                      
                            // Lawyer info is saved before the token and uid. A missing lawyerInfo
                            // object therefore also aborts before any credentials are stored.
                            LWNJsonToData.saveLawyerInfoWithJsonString(jsonObject.getJSONObject("lawyerInfo"));// 储存信息

                            LWNModel_user.getInstance().setString_token(activity_self, string_token);
                            LWNModel_user.getInstance().setString_uid(activity_self, string_uid);

                            ToastView_custom toast1 = new ToastView_custom(activity_self);
                            toast1.showCustom(activity_self, string_msg);

                            // Hides the keyboard before leaving so it does not stay open over the
                            // next screen.
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
                            if (imm.isActive()) {  
                                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                            }  
                            // 利用TimerTask延时关闭当前页面
                            TimerTask task = new TimerTask() {
                                @Override
                                public void run() {
                                    LWNLoginActivity.this.finish();
                                }
                            };
                            // A Timer thread calls finish two seconds after scheduling; the finish
                            // call after startActivity closes the screen straight away.
                            Timer timer = new Timer();
                            timer.schedule(task, 2000);
                            Intent intent = new Intent(LWNLoginActivity.this, MainActivity.class);
                            Bundle bundle = new Bundle();
                            // MainActivity receives isNewLogin set to true in its extras.
                            bundle.putBoolean("isNewLogin", true);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            LWNLoginActivity.this.finish();
                            break;
                        // Codes 10001, 10003 and any other code all show the server's msg in a
                        // centred toast with an error icon placed before the text.
                        case 10001:
                            toast = Toast.makeText(LWNLoginActivity.this.getApplicationContext(),
                                    string_msg, Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            // The toast's default view is cast to LinearLayout so the icon can be
                            // inserted at index 0, ahead of the message.
                            toastView = (LinearLayout) toast.getView();
                            imageCodeProject = new ImageView(LWNLoginActivity.this.getApplicationContext());
                            imageCodeProject.setImageResource(R.drawable.error);
                            toastView.addView(imageCodeProject, 0);
                            toast.show();
                            break;
                        case 10003:
                            toast = Toast.makeText(LWNLoginActivity.this.getApplicationContext(),
                                    string_msg, Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toastView = (LinearLayout) toast.getView();
                            imageCodeProject = new ImageView(LWNLoginActivity.this.getApplicationContext());
                            imageCodeProject.setImageResource(R.drawable.error);
                            toastView.addView(imageCodeProject, 0);
                            toast.show();
                            break;
                        default:
                            toast = Toast.makeText(LWNLoginActivity.this.getApplicationContext(),
                                    string_msg, Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toastView = (LinearLayout) toast.getView();
                            imageCodeProject = new ImageView(LWNLoginActivity.this.getApplicationContext());
                            imageCodeProject.setImageResource(R.drawable.error);
                            toastView.addView(imageCodeProject, 0);
                            toast.show();
                            break;
                    }

                } catch (Exception e) {
                    // A non-JSON reply, a missing code or msg, or a non-numeric code lands here.
                    // The dialog is dismissed again before the network error toast is shown.
                    e.printStackTrace();
                    proDialog.dismiss();
                    new ToastView_custom(activity_self).showCustom(activity_self, "网络错误，稍后重试");
                }
              

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // 设置"SplashScreen"为统计界面的名称
        MobclickAgent.onPageStart("SplashScreen");
        // The page start is recorded before the session resume, and onPause ends them in the
        // reverse order under the same page name.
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
