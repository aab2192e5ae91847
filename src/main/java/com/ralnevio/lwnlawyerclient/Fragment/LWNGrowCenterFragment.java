/*
 * Shows a three-page growth screen (level, medals, points) in a ViewPager, with a row of tab
 * labels and a sliding cursor under them. onCreateView reads the starting page, sizes the cursor
 * step, puts in three empty placeholder pages and then requests the level data. Only a reply with
 * code "10000" writes class and points into the shared LWNModel_lawyerInfo singleton and rebuilds
 * the pages from it through InitViewPager. Tab clicks and page swipes both recolor the three
 * labels, and a page change also slides the cursor using currIndex and move. After the first
 * pause, every resume requests the data again and rebuilds the pages.
 */
package com.ralnevio.lwnlawyerclient.Fragment;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnevio.lwnlawyerclient.Activity.LWNLoginActivity;
import com.ralnevio.lwnlawyerclient.Adapter.LWNAdapter_growLevel;
import com.ralnevio.lwnlawyerclient.Adapter.LWNAdapter_growXunzhang;
import com.ralnevio.lwnlawyerclient.Adapter.LWNAdapter_home;
import com.ralnevio.lwnlawyerclient.LWNNetwork.LWNNetworkCenter;
import com.ralnevio.lwnlawyerclient.Lib.ToastView_custom;
import com.ralnevio.lwnlawyerclient.Model.LWNModel_lawyerInfo;
import com.ralnevio.lwnlawyerclient.Model.LWNModel_user;
import com.ralnevio.lwnlawyerclient.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 成长中心Fragment
 */
public class LWNGrowCenterFragment extends Fragment {

    //主页ViewPager
    @ViewInject(R.id.viewpager_grow)
    private ViewPager  pagerView_grow=null;

    /**
     * Pages handed to the pager adapter, in the order level, medals, points. Both page builders
     * replace its contents rather than append to it.
     */
    private List<View>  listViews;
    /**
     * Cursor step in pixels, one third of the screen width; for example, 1080 px gives 360. It is
     * computed only while still 0, so it keeps its value when the fragment's view is recreated.
     */
    private int move = 0;//设置游标的移动
    /**
     * Page the cursor sits on. It starts from the "index" argument, and each onPageSelected uses
     * it as the animation start before overwriting it.
     */
    private int currIndex = 0;  // ViewPager 当前的位置
    /**
     * Inflater from the latest onCreateView. Both page builders reuse it, including the one run
     * later from the network callback.
     */
    LayoutInflater mInflater;
    private int setId=0;

    /**
     * Its visible offset comes only from TranslateAnimation with fill-after, not from a change to
     * its layout position.
     */
    @ViewInject(R.id.grow_cursor)
    private ImageView cursor;// 移动游标

    @ViewInject(R.id.grow_level)
    private TextView textView_level;

    @ViewInject(R.id.grow_xunzhang)
    private TextView textView_xunzhang;

    @ViewInject(R.id.grow_jifen)
    private TextView textView_jifen;

    private ExpandableListView listView_level;

    /**
     * Pages built by InitViewPager. setPager inflates its own local copies and leaves these fields
     * untouched.
     */
    private View view_level = null;
    private View view_xunzhang = null;
    private View view_jifen = null;

    /**
     * WebView on the points page; InitViewPager finds it and skipWeb drives it.
     */
    private WebView jifen_web;
    /**
     * Set in InitViewPager to LWNNetworkCenter.LWNBaseUrl_POST plus "mygrowth"; it stays empty
     * until the first successful reply.
     */
    private String jifenUrl="";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The "index" argument picks the first page shown: 0 level, 1 medals, 2 points. This
        // matches the tab listeners and the page order.
        Bundle argum = getArguments();
        if ((argum != null) && (argum.containsKey("index"))) {
         currIndex=argum.getInt("index");
        }
        mInflater=inflater;
        View view = inflater.inflate(R.layout.fragment_lwngrow_center, container, false);
        // Fills the @ViewInject fields from this view. It must come before InitView, which uses
        // the cursor, the labels and pagerView_grow.
        ViewUtils.inject(this, view); //注入view和事件

        /**
         * 获取控件的宽度
         */
        if (move == 0) {
            DisplayMetrics dm = new DisplayMetrics();// 获取分辨率
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Integer division drops the remainder, so a 1081 px screen also gives 360.
            move = (dm.widthPixels) / 3;
        }
        // InitView runs first so the pager has placeholder pages and a listener before any reply
        // arrives; a successful reply then swaps in the full pages.
        InitView();
        getlevelFromNetwork();//网络获取分数和等级
        return view;
    }

    private void InitView() {

        // An identity matrix with a zero translation leaves the cursor image at its layout origin.
        Matrix matrix = new Matrix();
        matrix.postTranslate(0, 0);
        cursor.setImageMatrix(matrix);// 设置游标
        /**设置点击监听*/
        textView_level.setOnClickListener(new MyGrowOnClickListener(0));
        textView_xunzhang.setOnClickListener(new MyGrowOnClickListener(1));
        textView_jifen.setOnClickListener(new MyGrowOnClickListener(2));
        setPager();
    }

    private void setPager() {
        if (listViews == null) {
            listViews = new ArrayList<>();
        }
        // A recreated view starts again from three placeholder pages.
        listViews.clear();
        View view_level = mInflater.inflate(R.layout.view_grow_level, null);
        View view_xunzhang = mInflater.inflate(R.layout.view_grow_xunzhang, null);
        View view_jifen = mInflater.inflate(R.layout.view_grow_jifen, null);
        listViews.add(view_level);
        listViews.add(view_xunzhang);
        listViews.add(view_jifen);
        // A new adapter is created on every call, so a repeated call replaces the pages instead of
        // adding to them.
        pagerView_grow.setAdapter(new LWNAdapter_home(listViews));
        pagerView_grow.setOnPageChangeListener(new MyOnPageChangeListener());
        pagerView_grow.setCurrentItem(currIndex);     //跳转
    }

    /**
     * Recolors the three labels to mark the chosen tab and moves the pager there. If the page
     * actually changes, onPageSelected then applies the same colors again and moves the cursor.
     */
    private class MyGrowOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyGrowOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            switch (index) {
                case 0://等级
                    textView_level.setTextColor(getResources().getColor(R.color.theme_color));
                    textView_xunzhang.setTextColor(getResources().getColor(R.color.color_item_content));
                    textView_jifen.setTextColor(getResources().getColor(R.color.color_item_content));
                    break;
                case 1://勋章

                    textView_level.setTextColor(getResources().getColor(R.color

                            .color_item_content));
                    textView_xunzhang.setTextColor(getResources().getColor(R.color.theme_color));
                    textView_jifen.setTextColor(getResources().getColor(R.color.color_item_content));
                    break;
                case 2://积分

                    textView_level.setTextColor(getResources().getColor(R.color.color_item_content));
                    textView_xunzhang.setTextColor(getResources().getColor(R.color.color_item_content));
                    textView_jifen.setTextColor(getResources().getColor(R.color.theme_color));
                    break;
            }
            pagerView_grow.setCurrentItem(index);
        }
    }


    /**
     * Builds the full pages from LWNModel_lawyerInfo, so it must run after the callback's setters.
     * A non-numeric class or points string makes parseInt throw, and the callback's catch handles
     * that. By then the pager already holds the new pages, so the level page is left without its
     * header and lists.
     */
    private void InitViewPager() {
        listViews = new ArrayList<>();
        jifenUrl = LWNNetworkCenter.LWNBaseUrl_POST + "mygrowth";

        view_level=mInflater.inflate(R.layout.view_grow_level, null);          //成长值页面
        view_xunzhang=mInflater.inflate(R.layout.view_grow_xunzhang, null);    //勋章墙页面
        view_jifen=mInflater.inflate(R.layout.view_grow_jifen, null);          //积分页面


        // The points page is a web page, and its URL starts loading as soon as the view is found,
        // before the pages go into the pager.
        jifen_web = (WebView) view_jifen.findViewById(R.id.jifen_web);
        skipWeb(jifenUrl);

        listViews.add(view_level);
        listViews.add(view_xunzhang);
        listViews.add(view_jifen);

        // A new adapter replaces the placeholder pages. The new listener reads move at
        // construction, so move is already set.
        pagerView_grow.setAdapter(new LWNAdapter_home(listViews));
        pagerView_grow.setOnPageChangeListener(new MyOnPageChangeListener());//设置监听器
        pagerView_grow.setCurrentItem(currIndex);     //跳转

        /**成长值*/
        ExpandableListView listView=(ExpandableListView)view_level.findViewById(R.id.gc_level);

        // Inflated with the list as parent but not attached, so its layout params suit the list.
        // addHeaderView below attaches it before setAdapter.
        View listHeadView=mInflater.inflate(R.layout.item_growlevel_head, listView, false);

        ImageView imageView_b = (ImageView) listHeadView.findViewById(R.id.gc_level_back);
        TextView textlevel_one = (TextView) listHeadView.findViewById(R.id.gc_level_one);
        TextView textlevel_two = (TextView) listHeadView.findViewById(R.id.gc_level_two);
        TextView textlevel_three = (TextView) listHeadView.findViewById(R.id.gc_level_three);
        TextView textlevel_content = (TextView) listHeadView.findViewById(R.id.gc_level_content);
        ProgressBar progressBar_level = (ProgressBar) listHeadView.findViewById(R.id.progress_level);
        TextView textlevel_score = (TextView) listHeadView.findViewById(R.id.gc_level_score);


        /**等级*/
        int level = Integer.parseInt(LWNModel_lawyerInfo.getInstance().getString_class());
        // Level 1 has no lower level, so its header uses the other background and hides the
        // previous-level label. For level 3 the three labels read LV.2, LV.3 and LV.4.
        if(level==1){//等级为1级
            imageView_b.setImageDrawable(getResources().getDrawable(R.drawable.gc_level_headbn));
            textlevel_one.setVisibility(View.INVISIBLE);
        }else{
            imageView_b.setImageDrawable(getResources().getDrawable(R.drawable.gc_level_headb));
            textlevel_one.setVisibility(View.VISIBLE);
            textlevel_one.setText("LV."+String.valueOf(level-1));
        }
        /**积分与经验*/
        int score = Integer.parseInt(LWNModel_lawyerInfo.getInstance().getIntegral());
        int score_n = Integer.parseInt(LWNModel_lawyerInfo.getInstance().getNextintegral());
        // Points still needed; for example, integral 30 and nextintegral 120 give 90.
        int score_need = score_n - score;

        textlevel_two.setText("LV."+String.valueOf(level));
        textlevel_three.setText("LV."+String.valueOf(level+1));
        textlevel_content.setText("当前等级"+String.valueOf(level)+"级，距离下个等级还需要"+String.valueOf(score_need)+"积分");
        // This label shows the raw next-threshold string, not the difference.
        textlevel_score.setText(LWNModel_lawyerInfo.getInstance().getNextintegral());

        // Float division keeps the fraction: 30/120 gives 0.25, so progress is 25. With
        // nextintegral "0" the ratio is Infinity, or NaN at 0/0, and the int cast turns these into
        // Integer.MAX_VALUE or 0.
        float pro= Float.parseFloat(LWNModel_lawyerInfo.getInstance().getIntegral())/ Float.parseFloat(LWNModel_lawyerInfo.getInstance().getNextintegral());
        int int_pro=(int)(pro*100);

        // The percentage is passed as it is; ProgressBar clamps it to its own range.
        progressBar_level.setProgress(int_pro);

        listView.addHeaderView(listHeadView);
        // A null group indicator removes the default expand arrow from the groups.
        listView.setGroupIndicator(null);
        listView.setAdapter(new LWNAdapter_growLevel(getActivity()));

        /**勋章墙*/
        ListView xunzhangListView = (ListView) view_xunzhang.findViewById(R.id.list_xunzhang);
        LWNAdapter_growXunzhang xunzhang = new LWNAdapter_growXunzhang(view_xunzhang.getContext(), R.layout.view_grow_xunzhang, null, getActivity());
        xunzhangListView.setAdapter(xunzhang);
    }

    /**
     * Loads url into jifen_web, which InitViewPager must already have found. It then enables
     * JavaScript and installs a client that handles each link the page opens.
     */
    private void skipWeb(String url) {
        jifen_web.loadUrl(url);
        //设置可以支持js
        jifen_web.getSettings().setJavaScriptEnabled(true);
        //设置点击网页里面的链接还是在当前的webview里跳转
        jifen_web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link in this same view and returning true keeps navigation inside
                // the points page instead of passing it to another app.
                view.loadUrl(url);
                return true;
            }
        });
    }


    // 初始化viewpager切换时让游标移动的动画
    public class MyOnPageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {

        /**
         * Copy of move taken when the listener is constructed. Every listener is created after
         * onCreateView has set move, so it holds the one-third step.
         */
        int one = move;

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {

            // Moves the cursor from the old tab slot to the new one. With a 360 px step, going
            // from page 0 to page 2 moves from 0 to 720 px; both X values are offsets from the
            // cursor's layout position.
            Animation animation = new TranslateAnimation(one * currIndex, one * position, 0, 0);
            cursor.startAnimation(animation);

            switch (position) {
                case 0://等级
                    textView_level.setTextColor(getResources().getColor(R.color.theme_color));
                    textView_xunzhang.setTextColor(getResources().getColor(R.color.color_item_content));
                    textView_jifen.setTextColor(getResources().getColor(R.color.color_item_content));
                    break;
                case 1://勋章
                    textView_level.setTextColor(getResources().getColor(R.color.color_item_content));
                    textView_xunzhang.setTextColor(getResources().getColor(R.color.theme_color));
                    textView_jifen.setTextColor(getResources().getColor(R.color.color_item_content));
                    break;
                case 2://积分
                    textView_level.setTextColor(getResources().getColor(R.color.color_item_content));
                    textView_xunzhang.setTextColor(getResources().getColor(R.color.color_item_content));
                    textView_jifen.setTextColor(getResources().getColor(R.color.theme_color));
                    break;
            }
            // Updated here so the next selection starts its animation from this page's slot.
            currIndex = position;
            animation.setFillAfter(true);// True:图片停在动画结束位置
            animation.setDuration(300);
            cursor.startAnimation(animation);
        }
    }

    //用于储存成长中心等级积分
    public void getlevelFromNetwork(){

        // Connectivity is checked first. When offline, a toast is shown, no request is sent and
        // the placeholder pages stay.
        LWNNetworkCenter center=LWNNetworkCenter.getInstance();
        if(center.checkNetworkState(getActivity())==false){//无网络
            ToastView_custom toast = new ToastView_custom(getActivity());
            toast.showCustom(getActivity(),"请连接网络，稍后重试...");
        }else{
            String string_url= LWNNetworkCenter.getInstance().getGrowInfo(getActivity());

            HttpUtils http = center.getUtils();
            // An expiry of 0 keeps a repeated GET, such as the one on resume, from being answered
            // by an earlier cached reply.
            http.configDefaultHttpCacheExpiry(0);
            http.send(HttpRequest.HttpMethod.GET, string_url, new RequestCallBack<Object>() {
                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                }
                @Override
                public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                    try {
                        // The reply must be a JSON object with "code" and "msg". A missing key
                        // throws JSONException, which the catch below handles.
                        JSONObject data = new JSONObject(objectResponseInfo.result.toString());
                        String string_code=data.getString("code");
                        String string_msg=data.getString("msg");

                        switch (string_code){
                            case "10000"://获取成功
                                JSONObject data_info = data.getJSONObject("data");
                                // All four values go into the shared singleton before
                                // InitViewPager reads them back; "label" is stored but not read in
                                // this fragment.
                                LWNModel_lawyerInfo model_lawyer=LWNModel_lawyerInfo.getInstance();
                                model_lawyer.setString_class(data_info.getString("class"));
                                model_lawyer.setIntegral(data_info.getString("integral"));
                                model_lawyer.setLabel(data_info.getString("label"));
                                model_lawyer.setNextintegral(data_info.getString("nextintegral"));
                                /**视图初始化*/
                                InitViewPager();
                                break;
                            // For "10001" and for any unlisted code, the server's msg is shown in
                            // a centered toast, with an error icon added at index 0 so it sits
                            // before the text.
                            case "10001":
                                Toast toast = Toast.makeText(getActivity().getApplicationContext(), string_msg, Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                LinearLayout toastView = (LinearLayout) toast.getView();
                                ImageView imageCodeProject = new ImageView(getActivity().getApplicationContext());
                                imageCodeProject.setImageResource(R.drawable.error);
                                toastView.addView(imageCodeProject, 0);
                                toast.show();
                                break;
                            case "10003":
                                // For "10003", the toast is shown, the login screen opens and the
                                // hosting activity finishes, but only when a token is stored; with
                                // no token this code does nothing.
                                if (LWNModel_user.getInstance().getString_token(getActivity()) != null) {
                                    Toast toast_token = Toast.makeText(getActivity().getApplicationContext(), string_msg, Toast.LENGTH_SHORT);
                                    toast_token.setGravity(Gravity.CENTER, 0, 0);
                                    LinearLayout toastView_token = (LinearLayout) toast_token.getView();
                                    ImageView imageCodeProjectToken = new ImageView(getActivity().getApplicationContext());
                                    imageCodeProjectToken.setImageResource(R.drawable.error);
                                    toastView_token.addView(imageCodeProjectToken, 0);
                                    toast_token.show();

                                    //设置重新登录
                                    Intent intent = new Intent();
                                    intent.putExtra("name", "SampleUser");
                                    intent.setClass(getActivity(), LWNLoginActivity.class);
                                    startActivity(intent);
                                    getActivity().finish();
                                }
                                break;
                            default:
                                Toast toast_default = Toast.makeText(getActivity().getApplicationContext(), string_msg, Toast.LENGTH_SHORT);
                                toast_default.setGravity(Gravity.CENTER, 0, 0);
                                LinearLayout toastView_default = (LinearLayout) toast_default.getView();
                                ImageView imageCodeProject_default = new ImageView(getActivity().getApplicationContext());
                                imageCodeProject_default.setImageResource(R.drawable.error);
                                toastView_default.addView(imageCodeProject_default, 0);
                                toast_default.show();
                                break;
                        }
                    } catch (Exception e) {
                        // A reply missing a key or with a non-number figure keeps the placeholder
                        // pages; the message is shown while the screen is still there.
                        if (getActivity() != null) {
                            ToastView_custom toast = new ToastView_custom(getActivity());
                            toast.showCustom(getActivity(),"请连接网络，稍后重试...");
                        }
                    }
                }
                @Override
                public void onFailure(HttpException e, String s) {
                }

                @Override
                public void onCancelled() {
                }
            });
        }
    }

    /**
     * False until the first onPause, so the first onResume skips a refetch that onCreateView has
     * already made.
     */
    private boolean isResume = false;

    @Override
    public void onResume() {
        super.onResume();
        // The activity check skips the refetch when the fragment is no longer attached.
        if (isResume && getActivity() != null) {
            // The refetch waits 100 ms on a separate thread, then runs on the main thread, where
            // its toasts live; it is dropped when the pages are gone by then.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(100);
                        pagerView_grow.post(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() != null) {
                                    getlevelFromNetwork();//网络获取分数和等级
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
        // Analytics page timing: this start pairs with the onPageEnd in onPause under the same
        // page name.
        MobclickAgent.onPageStart("MainScreen");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Set on every pause, so each later resume refetches and rebuilds the pages.
        isResume = true;
        MobclickAgent.onPageEnd("MainScreen");
    }

}
