/*
 * Reuses the web page activity unchanged, retitling it "申请加入" only when the starting intent
 * carries a true "isjoin" extra.
 */
package com.ralnevio.lwnlawyerclient.Activity;

import android.os.Bundle;

/**
 * 申请加入:在网页页面里打开加入表单
 */
public class LWNLogin_Join extends LWNSkipWebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra("isjoin", false)) {
            textView_title.setText("申请加入");
        }
    }
}
