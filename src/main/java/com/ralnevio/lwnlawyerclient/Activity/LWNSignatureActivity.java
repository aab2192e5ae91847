/*
 * Edits either the user's signature or the introduction, chosen by the int index extra: 1 for
 * signature, 2 for introduction. onCreate reads index and the current content. initview then
 * injects the views, wires the buttons and puts the content in the field with the cursor at its
 * end. Save hides the keyboard, refuses unchanged or empty text, picks the endpoint and field key
 * from index and hands them to saveDataToServer. That method POSTs the text and, on code 10000,
 * toasts the server message and closes. Back hides the keyboard and closes without saving.
 */
package com.ralnevio.lwnlawyerclient.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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

//修改签名或介绍
public class LWNSignatureActivity extends Activity implements View.OnClickListener {

    @ViewInject(R.id.signature_back)
    private ImageButton signature_back;

    @ViewInject(R.id.save_buttonView)
    private ImageButton save_buttonView;

    @ViewInject(R.id.editt_content_data)
    private EditText editt_content_data;

    //状态     1:修改签名   2:修改介绍
    private int index = -1;

    /**
     * Set in initview and used as the context for toasts and the progress dialog, including inside
     * the network callback.
     */
    private LWNSignatureActivity activity;

    /**
     * Rebuilt from index on each save. content holds the original text from the intent and is the
     * baseline for the unchanged check.
     */
    private String saveUrl = "";
    private String content = "";

    private int maxNum = -1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_singture);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        index = bundle.getInt("index");
        content = bundle.getString("content");
        initview();
    }

    private void initview() {
        // Must run before the listeners and setText below, because the view fields are null until
        // they are injected.
        ViewUtils.inject(this);
        activity = this;
        save_buttonView.setOnClickListener(this);
        signature_back.setOnClickListener(this);
        editt_content_data.setText(content);
        // Puts the cursor after the last character, so typing adds to the end of the existing
        // text.
        editt_content_data.setSelection(content.length()); 
    }

    /**
     * 计算字数，一个汉字=两个英文字母，一个中文标点=两个英文标点
     */
    private long calculateLength(CharSequence c) {
        double len = 0;
        for (int i = 0; i < c.length(); i++) {
            int tmp = c.charAt(i);
            if (tmp > 0 && tmp < 127) {
                len += 0.5;
            } else {
                len++;
            }
        }
        return Math.round(len);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save_buttonView:
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(save_buttonView.getWindowToken(), 0);
                LWNNetworkCenter center = LWNNetworkCenter.getInstance();
                RequestParams param = null;
                String saveData = editt_content_data.getText().toString();
                // The unchanged check runs first. If the original content was empty and the field
                // is still empty, the user sees the no-change message rather than the empty one.
                if (saveData.equals(content)) {
                    ToastView_custom toast = new ToastView_custom(activity);
                    toast.showCustom(activity, "您没有做任何更改哦");
                    return;
                }
                if (saveData.equals("") || saveData.length() == 0) {
                    ToastView_custom toast = new ToastView_custom(activity);
                    toast.showCustom(activity, "请先输入内容！");
                    return;
                }
                // The index picks both the endpoint and the field key passed to getSavesigntrue.
                // Index 1 gives updatelawysignatu with signatu, and index 2 gives updatelawyintro
                // with intro.
                if (index == 1) {
                    saveUrl = LWNNetworkCenter.LWNBaseUrl_POST + "updatelawysignatu";
                    param = center.getSavesigntrue(this, saveData, "signatu");
                } else if (index == 2) {
                    saveUrl = LWNNetworkCenter.LWNBaseUrl_POST + "updatelawyintro";
                    param = center.getSavesigntrue(this, saveData, "intro");
                }
                //保存传递内容
                saveDataToServer(saveUrl, center, param);
                break;
            case R.id.signature_back:
                // Reuses the inputManager variable declared in the save case. It is in scope
                // because both cases share one switch block, and it is assigned here before use.
                inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(signature_back.getWindowToken(), 0);
                finish();
                break;
        }
    }

    //保存数据
    private void saveDataToServer(String url, LWNNetworkCenter center, RequestParams param) {
        // The dialog is dismissed in every code branch, on an unreadable reply and in onFailure.
        final ProgressDialog proDialog = ProgressDialog.show(activity, "", getResources().getString(R.string.toast_send));
        HttpUtils http = center.getUtils();
        http.configDefaultHttpCacheExpiry(0);
        http.send(HttpRequest.HttpMethod.POST, url, param, new RequestCallBack<Object>() {

            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result.toString());
                    String string_code = jsonObject.getString("code");
                    String string_msg = jsonObject.getString("msg");
                    ToastView_custom toast = new ToastView_custom(activity);
                    // 10000 shows the server msg and closes the screen. 10002 shows the msg and
                    // keeps the editor open for another try. Any other code only closes the
                    // dialog.
                    switch (Integer.parseInt(string_code)) {
                        case 10000:
                            proDialog.dismiss();
                            toast.showCustom(activity, string_msg);
                            finish();
                            break;
                        case 10002:
                            proDialog.dismiss();
                            toast.showCustom(activity, string_msg);
                            break;
                        default:
                            proDialog.dismiss();
                            break;
                    }

                } catch (Exception e) {
                    // An unreadable body, a missing field or a non-integer code ends here with a
                    // fixed save-failed toast, and the editor stays open.
                    e.printStackTrace();
                    proDialog.dismiss();
                    new ToastView_custom(activity).showCustom(activity, "保存失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                proDialog.dismiss();
                ToastView_custom toast = new ToastView_custom(activity);
                toast.showCustom(activity, "保存失败");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics page timing uses the name SplashScreen and is closed by onPageEnd in onPause.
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
