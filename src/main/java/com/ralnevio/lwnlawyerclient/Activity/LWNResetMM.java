/*
 * Lets the user enter a new password and send it, together with the id from the launching intent,
 * as a POST to the resetpassword endpoint. onCreate reads the id extra, injects the annotated
 * views and wires the back, show/hide and finish buttons to onClick. The show button flips
 * bool_isShow and switches the field between masked and plain text. finishFindmm shows a progress
 * dialog, sends the request and reports the outcome with a centred toast that carries a success or
 * error icon. On code 10000 it returns result code 110 to the caller and closes.
 */
package com.ralnevio.lwnlawyerclient.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ralnevio.lwnlawyerclient.LWNNetwork.LWNNetworkCenter;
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

//重设密码
public class LWNResetMM extends Activity implements View.OnClickListener {
    /**
     * Filled from the id extra in onCreate and sent with every reset request.
     */
    private String id = "";
    @ViewInject(R.id.reset_back)
    private ImageButton reset_back;

    @ViewInject(R.id.reset_mm)
    private AutoCompleteTextView atextView_mm;

    @ViewInject(R.id.reset_show)
    private ImageButton reset_show;

    @ViewInject(R.id.reset_finish)
    private Button reset_finish;

    /**
     * False while the password is masked. Each click on the show button inverts it after the icon
     * and input type have been switched.
     */
    private Boolean bool_isShow = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resetmm);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The extras bundle must exist; a missing "id" leaves id null when the request is built.
        id = bundle.getString("id");
        // Injection must run after setContentView, because the annotated fields are looked up in
        // that layout. It must also run before initResetView, which uses those fields.
        ViewUtils.inject(this);
        initResetView();
    }

    private void initResetView() {
        reset_finish.setOnClickListener(this);
        reset_show.setOnClickListener(this);
        reset_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reset_back:
                finish();
                break;
            case R.id.reset_show:
                // The branch follows the current state. When the text is shown, it is re-masked
                // with the password variation and the hidden icon. When masked, plain
                // TYPE_CLASS_TEXT without the password variation makes the characters visible.
                if (bool_isShow) {
                    reset_show.setImageDrawable(getResources().getDrawable(R.drawable.login_hidden));
                    atextView_mm.setInputType(InputType.TYPE_CLASS_TEXT |
                            InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    reset_show.setImageDrawable(getResources().getDrawable(R.drawable.login_show));
                    atextView_mm.setInputType(InputType.TYPE_CLASS_TEXT);
                }
                bool_isShow = bool_isShow ? false : true;
                break;
            case R.id.reset_finish:
                String mm = atextView_mm.getText().toString();
                // The text is sent as typed; no empty or length check runs before the request.
                finishFindmm(mm);
                break;
        }
    }

    //重设密码
    private void finishFindmm(final String mm) {
        final ProgressDialog dialog = ProgressDialog.show(LWNResetMM.this, "", "重置中，请稍后");
        LWNNetworkCenter center = LWNNetworkCenter.getInstance();
        // The reset goes out as a POST with the new password and id in the body.
        RequestParams params = center.finishMMSetting(mm, this, id);
        HttpUtils http = center.getUtils();
        http.send(HttpRequest.HttpMethod.POST,
                LWNNetworkCenter.LWNBaseUrl_POST + "resetpassword", params, new RequestCallBack<Object>() {
                    public void onSuccess(ResponseInfo<Object> responseInfo) {
                        dialog.dismiss();
                        Toast toast;
                        LinearLayout toastView;
                        ImageView imageCodeProject;
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result.toString());
                            String string_msg = jsonObject.getString("msg");
                            String string_code = jsonObject.getString("code");
                            // The server's msg is the toast text for both known codes. The toast's
                            // default view is cast to a LinearLayout so an icon can be inserted
                            // before the message at index 0.
                            toast = Toast.makeText(getApplicationContext(), string_msg, Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toastView = (LinearLayout) toast.getView();
                            imageCodeProject = new ImageView(getApplicationContext());
                            // For a code other than 10000 or 10002 the toast is built but never
                            // shown, so the user sees only the dialog close.
                            switch (Integer.parseInt(string_code)) {
                                case 10000://重置成功
                                    imageCodeProject.setImageResource(R.drawable.success);
                                    toastView.addView(imageCodeProject, 0);
                                    toast.show();
                                    //设置intent
                                    Intent intent = new Intent();
                                    // Result code 110 tells the launching activity that the reset
                                    // succeeded; the intent carries no extras.
                                    setResult(110, intent);
                                    finish();
                                    break;
                                case 10002://失败提示
                                    imageCodeProject.setImageResource(R.drawable.error);
                                    toastView.addView(imageCodeProject, 0);
                                    toast.show();
                                    break;
                            }
                        } catch (Exception e) {
                            // Reached when the body is not JSON, lacks code or msg, or has a code
                            // that is not an integer. A generic network-error toast with the error
                            // icon is shown instead of the server text.
                            e.printStackTrace();
                            dialog.dismiss();
                            toast = Toast.makeText(getApplicationContext(), "网络错误，稍后重试", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toastView = (LinearLayout) toast.getView();
                            imageCodeProject = new ImageView(getApplicationContext());
                            imageCodeProject.setImageResource(R.drawable.error);
                            toastView.addView(imageCodeProject, 0);
                            toast.show();
                        }
                    }

                    public void onFailure(HttpException e, String s) {
                        dialog.dismiss();
                        // A transport failure shows the same network-error toast as an unreadable
                        // reply.
                        Toast toast = Toast.makeText(getApplicationContext(), "网络错误，稍后重试", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        LinearLayout toastView = (LinearLayout) toast.getView();
                        ImageView imageCodeProject = new ImageView(getApplicationContext());
                        imageCodeProject.setImageResource(R.drawable.error);
                        toastView.addView(imageCodeProject, 0);
                        toast.show();
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page timing uses the name SplashScreen and is ended in onPause.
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
