/*
 * Shows one question's detail as a list and lets the user reply to it, report it and view its
 * images in a full-screen pager. onCreate reads the question id and an optional solved flag from
 * the intent, wires the listeners, then loads the detail by GET. A successful response becomes a
 * one-element model list handed to LWNAdapter_questionDetail. Sending a reply POSTs the input text
 * and, on success, rebuilds the adapter in the same way from the detail that comes back. Both
 * requests follow one pattern: progress dialog, network check, then a JSON envelope with code and
 * msg, where only code 10000 updates the list.
 */
package com.ralnevio.lwnlawyerclient.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ralnevio.lwnlawyerclient.Adapter.LWNAdapter_home;
import com.ralnevio.lwnlawyerclient.Adapter.LWNAdapter_questionDetail;
import com.ralnevio.lwnlawyerclient.Adapter.LWNAdapter_reportList;
import com.ralnevio.lwnlawyerclient.LWNNetwork.LWNNetworkCenter;
import com.ralnevio.lwnlawyerclient.Lib.LWNJsonToData;
import com.ralnevio.lwnlawyerclient.Lib.LWNKeyboardListenRelativeLayout;
import com.ralnevio.lwnlawyerclient.Lib.ToastView_custom;
import com.ralnevio.lwnlawyerclient.Model.LWNModel_questionAdd;
import com.ralnevio.lwnlawyerclient.Model.LWNModel_questionDetail;
import com.ralnevio.lwnlawyerclient.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as the one click listener for back, report, input and send, and onClick picks the action by
 * view id.
 */
public class LWNQuestionDetailActivity extends Activity implements View.OnClickListener{

    @ViewInject(R.id.qd_back)
    private ImageButton button_back;                    //返回按钮

    @ViewInject(R.id.qd_jubao)
    private Button button_jubao;                        //举报按钮

    @ViewInject(R.id.listView_question)
    private ListView listView_question;                 //问题列表

    private LWNAdapter_questionDetail adpter_detail;    //适配器

    @ViewInject(R.id.qd_inputView)
    private RelativeLayout qd_inputView;                //输入视图

    @ViewInject(R.id.qd_textView)
    private AutoCompleteTextView textView_input;        //输入TextView

    @ViewInject(R.id.qd_send)
    private ImageButton imageButton_send;               //发送按钮

    /**
     * Holds this activity so the anonymous callbacks can pass it as a context.
     */
    private LWNQuestionDetailActivity activity_qd;      //当前页面

    LWNKeyboardListenRelativeLayout relativeLayout;

    /**
     * Static, so every instance of this screen shares and overwrites one value. The row click
     * listener stores the tapped row's adapter view type here.
     */
    private static int viewType = -1;                              //当前页面listview 需要的

    private String questionid = "";                     //问题ID

    /**
     * The empty default lets inItView call equals with no null check when the intent has no
     * questionsolve extra.
     */
    private String is_solve = "";                       //判断是否已解决

    /**
     * Reassigned from model_questionDetail on each list tap that gets past the keyboard step.
     */
    ArrayList<LWNModel_questionAdd> model_questionAdd = null;    //追加及其追加数据类

    /**
     * Static and public, so LWNAdapter_reportList can close the report popup. The screen that
     * opened it clears it when destroyed.
     */
    public static PopupWindow reportpopupWindow = null;          //举报弹出框

    /**
     * The report list and its views are rebuilt each time the report popup opens.
     */
    private List<String> list = null;        //存放举报数据

    private ListView report_list;            //举报列表

    private LinearLayout listparent = null;  //父view

    private ProgressBar progress_bar;      //等待进度条

    private LWNModel_questionDetail model_questionDetail = null;

    /**
     * Replaced on each successful load or send. The adapter receives a list that holds only this
     * one model.
     */
    private ArrayList<LWNModel_questionDetail> list_questionDetail = null;

    private ViewPager detail_show_image = null;             //查看图片

    private ImageButton detail_showback_image = null;       //关闭展示图片

    /**
     * A new window is created each time images are shown, and the field keeps only the latest.
     */
    private PopupWindow showpopupWindow = null;             //展示图片的框

    BitmapUtils bitmapUtils = null;

    private LinearLayout line_intor = null;

    private ImageButton line_intor_two = null;

    private ImageButton line_intor_one = null;

    /**
     * Reused across calls to getPopupShowImg, which clears it first so each popup holds only its
     * own images.
     */
    List<View> viewList = new ArrayList<View>();     //展示图片的视图

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_detail);
        ViewUtils.inject(this);
        activity_qd = this;

        // getExtras is dereferenced directly, so this screen needs an intent that carries extras.
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        questionid = bundle.getString("questionid");

        // questionsolve is optional. Without it, is_solve stays empty and the reply bar stays
        // visible.
        if (bundle.containsKey("questionsolve")){
            is_solve = intent.getStringExtra("questionsolve");
        }

        // inItView runs before the request so the listeners and bitmapUtils exist before any data
        // arrives.
        inItView();

        getQDFromNetwork();
    }

    private void inItView(){
        // Only the value "1" hides the reply bar. Any other value, including the empty default,
        // keeps it.
        if (is_solve.equals("1")){
            qd_inputView.setVisibility(View.GONE);
        }

        // getPopupShowImg relies on bitmapUtils, so that method can only run after inItView.
        bitmapUtils = new BitmapUtils(this);

        textView_input.setOnClickListener(this);

        button_jubao.setOnClickListener(this);

        button_back.setOnClickListener(this);

        imageButton_send.setOnClickListener(this);

        listView_question.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                InputMethodManager imm = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard before any other handling, so tapping any row closes it.
                // The token comes from the input, which exists even when hidden or unfocused.
                imm.hideSoftInputFromWindow(
                        textView_input.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);

                // model_questionDetail is assigned before the adapter is set, so any row that can
                // be tapped has a loaded model behind it.
                ArrayList<String> question_img = model_questionDetail.getQuestion_img();

                model_questionAdd = model_questionDetail.getArray_questionadd();

                // Row 0 is never handled past this point, and row 1 is also skipped when the
                // question has images.
                if (question_img != null && position == 1){
                    return;
                }else if (position <= 0){
                    return;
                }

                viewType = listView_question.getAdapter().getItemViewType(position);

                int index = 0;

                // Turns the row into an addition index by dropping the leading rows. With images,
                // position 4 gives index 2; without images, position 4 gives 3.
                if (question_img != null){
                    index = position - 2;
                }else {
                    index = position - 1;
                }

                // For view type 1, walks the additions, skips those with no images, and stops once
                // it reaches the addition at index.
                if (viewType == 1){
                    ArrayList<String> img_thum;
                    for (int i = 0; i < model_questionAdd.size(); i++){
                        img_thum = model_questionAdd.get(i).getContentadd_img();

                        if (img_thum == null){
                            continue;
                        }

                        if (index == i){
                            return;
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds and shows the report popup. The id goes to the report adapter, which can close the
     * popup through the static field.
     */
    private void getPopupWindown(String id){
        // Copies the report reasons from the string-array resource into a new list on each call.
        String[] reportItems = getResources().getStringArray(R.array.report_data);

        list = new ArrayList<String >();

        if (list != null){
            for (int i = 0; i < reportItems.length; i ++){
                list.add(reportItems[i]);
            }
        }

        // The default display's width and height in pixels set the size of the list panel.
        int screnWidth = getWindowManager().getDefaultDisplay().getWidth();
        int screnHeight = getWindowManager().getDefaultDisplay().getHeight();

        View pView = getLayoutInflater().inflate(R.layout.report_popupview, null);

        report_list = (ListView)pView.findViewById(R.id.report_list);

        listparent = (LinearLayout)pView.findViewById(R.id.listparent);

        // Divides before multiplying, so each size is truncated first. A 1080 by 1920 screen gives
        // 180*5 = 900 wide and 128*7 = 896 high, while a width of 1079 gives 179*5 = 895.
        LinearLayout.LayoutParams layoutParams =  new LinearLayout.LayoutParams(
                screnWidth / 6 * 5 , screnHeight / 15 * 7);

        listparent.setLayoutParams(layoutParams);

        LWNAdapter_reportList reportAdapter = new LWNAdapter_reportList(LWNQuestionDetailActivity.this,list,id);

        report_list.setAdapter(reportAdapter);

        report_list.setDividerHeight(2);

        //包括list的布局
        reportpopupWindow = new PopupWindow(pView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,true);

        // A background drawable is set so the popup reacts to outside touches and the back key.
        reportpopupWindow.setBackgroundDrawable(new BitmapDrawable());
        reportpopupWindow.setOutsideTouchable(true);
        reportpopupWindow.setFocusable(true);
        reportpopupWindow.setAnimationStyle(R.style.reportpopwindow_anim_style);

        // button_jubao only supplies the window token. Gravity.CENTER with zero offsets centers
        // the popup.
        reportpopupWindow.showAtLocation(button_jubao, Gravity.CENTER,0,0);

        // Taps that reach the full-screen background, rather than a list row, close the popup.
        pView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reportpopupWindow.isShowing()){
                    reportpopupWindow.dismiss();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.qd_back:
                // Hides the keyboard before finish so it does not stay open over the previous
                // screen.
                InputMethodManager imm = (InputMethodManager) this
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(
                        textView_input.getWindowToken(), 0);

                finish();
                break;

            case R.id.qd_jubao:
                getPopupWindown(questionid);
                break;

            // Tapping the input moves the list toward its end. It passes the list's bottom edge in
            // pixels, plus one, as the position to select.
            case R.id.qd_textView:
                listView_question.setSelection(listView_question.getBottom() + 1);
                break;

            case R.id.qd_send:
                // Empty input shows a toast and sends nothing. Whitespace-only text has a nonzero
                // length and is sent.
                if (textView_input.getText().length() == 0){
                    ToastView_custom toast = new ToastView_custom(activity_qd.getApplicationContext());
                    toast.showCustom(activity_qd,"请输入内容");
                    break;
                }
                sendMessageToNetwork();
                break;
        }
    }

    /**
     * Loads the question detail by GET. On code 10000 it rebuilds the adapter and attaches the
     * scroll listener; any other code only shows the server's msg.
     */
    public void getQDFromNetwork(){
        // The dialog is dismissed on each outcome: the offline check, success, a parse error and a
        // transport failure.
        final ProgressDialog proDialog = ProgressDialog.show(activity_qd, "",
                getResources().getString(R.string.toast_wait));

        LWNNetworkCenter center = LWNNetworkCenter.getInstance();

        // Without a connection no request is sent, and any list already shown stays as it is.
        if (!center.checkNetworkState(this)){
            proDialog.dismiss();
            ToastView_custom toast = new ToastView_custom(LWNQuestionDetailActivity.this);
            toast.showCustom(LWNQuestionDetailActivity.this,"检查网络，稍后重试");
            return;
        }

        String string_url = LWNNetworkCenter.getInstance().getQuestionDetail(questionid,activity_qd);

        HttpUtils http = center.getUtils();

        // An expiry of 0 keeps a cached GET response from being reused, so each call fetches the
        // detail again.
        http.configCurrentHttpCacheExpiry(0);

        http.send(HttpRequest.HttpMethod.GET, string_url, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                proDialog.dismiss();
                try {
                    // A body that is not JSON, or one missing code or msg, throws into the catch
                    // below, and then no toast is shown.
                    JSONObject jsonObject = new JSONObject(objectResponseInfo.result.toString());

                    String string_code = jsonObject.getString("code");

                    String string_msg = jsonObject.getString("msg");

                    switch (string_code){

                        case "10000":
                            JSONObject json_object = jsonObject.getJSONObject("data");

                            model_questionDetail = LWNJsonToData.getQuestionDetail(json_object);

                            list_questionDetail = new ArrayList<>();

                            list_questionDetail.add(model_questionDetail);

                            adpter_detail = new LWNAdapter_questionDetail(
                                    listView_question.getContext(),
                                    R.layout.activity_question_detail,
                                    list_questionDetail, LWNQuestionDetailActivity.this);

                            listView_question.setAdapter(adpter_detail);

                            listView_question.setSelection(listView_question.getBottom() + 1);

                            // The scroll listener is attached only after a successful load, and it
                            // hides the keyboard as soon as a touch drag begins.
                            listView_question.setOnScrollListener(new AbsListView.OnScrollListener() {
                                int listViewScrollState;

                                @Override
                                public void onScrollStateChanged(AbsListView view, int scrollState) {

                                    listViewScrollState = scrollState;

                                    switch (scrollState) {
                                        case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                                            //隐藏键盘
                                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                            imm.hideSoftInputFromWindow(LWNQuestionDetailActivity.this.textView_input.getWindowToken(), 0);
                                            break;
                                    }
                                }

                                @Override
                                public void onScroll(AbsListView view, int firstVisibleItem,
                                                     int visibleItemCount, int totalItemCount) {

                                }
                            });
                            break;
                        // 10001, 10003 and every other code show msg in the same way and leave the
                        // list unchanged.
                        case "10001":
                            ToastView_custom toast = new ToastView_custom(
                                    activity_qd.getApplicationContext());
                            toast.showCustom(activity_qd,string_msg);
                            break;
                        case "10003":
                            ToastView_custom toast_10003 = new ToastView_custom(
                                    activity_qd.getApplicationContext());
                            toast_10003.showCustom(activity_qd,string_msg);
                            break;
                        default:
                            ToastView_custom toast_other = new ToastView_custom(
                                    activity_qd.getApplicationContext());
                            toast_other.showCustom(activity_qd,string_msg);
                            break;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    proDialog.dismiss();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                proDialog.dismiss();
                ToastView_custom toast = new ToastView_custom(LWNQuestionDetailActivity.this);
                toast.showCustom(LWNQuestionDetailActivity.this,"检查网络，稍后重试");
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }
        });

    }

    /**
     * Posts the input text as a reply to questionid. On code 10000 it shows the detail returned in
     * the response instead of fetching it again.
     */
    public void sendMessageToNetwork(){
        final ProgressDialog proDialog = ProgressDialog.show(activity_qd, "",
                getResources().getString(R.string.toast_send));

        LWNNetworkCenter center = LWNNetworkCenter.getInstance();

        if (!center.checkNetworkState(this)){
            proDialog.dismiss();
            ToastView_custom toast = new ToastView_custom(LWNQuestionDetailActivity.this);
            toast.showCustom(LWNQuestionDetailActivity.this,"检查网络，稍后重试");
            return;
        }

        // The endpoint is a fixed path added to LWNBaseUrl_POST. LWNNetworkCenter.sendMessage
        // builds the parameters from the text and question id.
        String url = LWNNetworkCenter.LWNBaseUrl_POST + "lawyanswquestion";

        final String content = textView_input.getText().toString();

        RequestParams params = LWNNetworkCenter.getInstance().sendMessage(content,questionid,activity_qd);

        HttpUtils http = center.getUtils();

        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                proDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(objectResponseInfo.result.toString());

                    String string_code = jsonObject.getString("code");

                    String string_msg = jsonObject.getString("msg");

                    switch (string_code){

                        case "10000":
                            JSONObject json_object = jsonObject.getJSONObject("data");

                            // The fields take the new detail, so the item click listener reads the
                            // same model as the refreshed list.
                            model_questionDetail = LWNJsonToData.getQuestionDetail(json_object);

                            list_questionDetail = new ArrayList<>();

                            list_questionDetail.add(model_questionDetail);

                            adpter_detail = new LWNAdapter_questionDetail(
                                    listView_question.getContext(),
                                    R.layout.activity_question_detail,
                                    list_questionDetail, LWNQuestionDetailActivity.this);

                            // A new adapter replaces the old one. Any scroll listener attached
                            // earlier by getQDFromNetwork stays on the list.
                            listView_question.setAdapter(adpter_detail);

                            listView_question.setSelection(listView_question.getBottom() + 1);

                            // The input is cleared only on success, so after an error code or a
                            // failed request the text stays for another attempt.
                            textView_input.setText("");
                            break;
                        case "10001":
                            ToastView_custom toast = new ToastView_custom(
                                    activity_qd.getApplicationContext());
                            toast.showCustom(activity_qd,string_msg);
                            break;
                        case "10003":
                            ToastView_custom toast_10003 = new ToastView_custom(
                                    activity_qd.getApplicationContext());
                            toast_10003.showCustom(activity_qd,string_msg);
                            break;
                        default:
                            ToastView_custom toast_other = new ToastView_custom(
                                    activity_qd.getApplicationContext());
                            toast_other.showCustom(activity_qd,string_msg);
                            break;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    proDialog.dismiss();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                proDialog.dismiss();
                ToastView_custom toast = new ToastView_custom(LWNQuestionDetailActivity.this);
                toast.showCustom(LWNQuestionDetailActivity.this,"检查网络，稍后重试");
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }
        });
    }

    /**
     * Builds a full-screen pager with one ImageView per URL and shows it over the screen.
     * array_img's size is read after the loop, so it has to be non-null.
     */
    public void getPopupShowImg(ArrayList<String> array_img){
        viewList.clear();

        View pView = getLayoutInflater().inflate(R.layout.popushow_image, null);

        detail_show_image = (ViewPager)pView.findViewById(R.id.detail_show_image);

        detail_showback_image = (ImageButton)pView.findViewById(R.id.detail_showback_image);

        line_intor = (LinearLayout)pView.findViewById(R.id.line_intor);

        progress_bar = (ProgressBar)pView.findViewById(R.id.progress_bar);

        if (array_img != null){
            for (int i = 0; i < array_img.size(); i ++){
                ImageView imageView = new ImageView(this);

                // Loading is asynchronous. Each view goes into viewList at once and is filled in
                // when its bitmap arrives.
                bitmapUtils.display(imageView,array_img.get(i), new BitmapLoadCallBack<ImageView>() {
                    @Override
                    public void onLoadCompleted(ImageView imageView, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                        // One progress bar serves all images: any onPreLoad shows it, and each
                        // completed load hides it.
                        progress_bar.setVisibility(View.GONE);
                        imageView.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onLoadFailed(ImageView imageView, String s, Drawable drawable) {

                    }

                    @Override
                    public void onPreLoad(ImageView container, String uri, BitmapDisplayConfig config) {
                        super.onPreLoad(container, uri, config);
                        progress_bar.setVisibility(View.VISIBLE);
                    }
                });
                viewList.add(imageView);
            }
        }

        // LWNAdapter_home gets the views built above as the pager's pages.
        detail_show_image.setAdapter(new LWNAdapter_home(viewList));

        line_intor_one = (ImageButton)pView.findViewById(R.id.detail_showback_image);

        line_intor_two = (ImageButton)pView.findViewById(R.id.detail_showback_image);

        line_intor_one.setOnClickListener(this);

        line_intor_two.setOnClickListener(this);

        // Same full-screen, focusable setup as the report popup, with its own animation style.
        showpopupWindow = new PopupWindow(pView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,true);

        showpopupWindow.setBackgroundDrawable(new BitmapDrawable());
        showpopupWindow.setOutsideTouchable(true);
        showpopupWindow.setFocusable(true);
        showpopupWindow.setAnimationStyle(R.style.showImagepopwindow_anim_style);

        showpopupWindow.showAtLocation(button_jubao, Gravity.CENTER,0,0);

        // A view keeps only one click listener, so this dismiss handler is the one the close
        // button runs.
        detail_showback_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showpopupWindow.isShowing()){
                    showpopupWindow.dismiss();
                }
            }
        });

        // The first two children of line_intor act as page dots. Tapping the second jumps to page
        // 1 and leaves only the first clickable, so the current page's dot ignores taps.
        line_intor.getChildAt(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detail_show_image.setCurrentItem(1);
                line_intor.getChildAt(1).setClickable(false);
                line_intor.getChildAt(0).setClickable(true);
            }
        });

        line_intor.getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detail_show_image.setCurrentItem(0);
                line_intor.getChildAt(0).setClickable(false);
                line_intor.getChildAt(1).setClickable(true);
            }
        });

        // One image hides the second dot, and two images show it. Any other count leaves the
        // layout's own visibility.
        if (array_img.size() == 1){
            line_intor.getChildAt(1).setVisibility(View.GONE);
        }else if (array_img.size() == 2){
            line_intor.getChildAt(1).setVisibility(View.VISIBLE);
        }

        // onPageScrolled reports the page at the left edge: 0 until the second page fully arrives,
        // then 1. The pressed dot follows the drag, and the current page's dot stops being
        // clickable.
        detail_show_image.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                if (position == 0){
                    line_intor.getChildAt(position).setPressed(true);
                    line_intor.getChildAt(position + 1).setPressed(false);

                    line_intor.getChildAt(position).setClickable(false);
                    line_intor.getChildAt(position + 1).setClickable(true);
                }else {
                    line_intor.getChildAt(position).setPressed(true);
                    line_intor.getChildAt(position - 1).setPressed(false);

                    line_intor.getChildAt(position).setClickable(false);
                    line_intor.getChildAt(position - 1).setClickable(true);
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Page and session timing start here, and onPause closes them under the same page name.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SplashScreen"); //统计页面
        MobclickAgent.onResume(this);       //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SplashScreen");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static field may hold a popup opened by another instance of this screen. Comparing
        // the content view's context, which is the activity that inflated it, leaves such a popup
        // alone.
        if (reportpopupWindow != null && reportpopupWindow.getContentView().getContext() == this){
            reportpopupWindow.dismiss();
            reportpopupWindow = null;
        }
    }

}
