/*
 * Shows two paged lists of questions in a ViewPager: a to-do tab and an accepted tab. Each tab is
 * filled from the server in pages of displaynum rows, inside swipe layouts that support pull-down
 * refresh and pull-up load. A refresh or a tab change sets the shared offset start back to 0 and
 * reloads the first page, while a load adds displaynum to start and appends the next page. Each
 * HTTP answer is sorted by its code, merged into that tab's backing list and reported to the
 * Handler by message number, which builds or notifies the adapter. activity_self, set only by
 * LoadDataWithActivity, is passed to every request, toast and login redirect.
 */
package com.ralnevio.lwnlawyerclient.Fragment;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnevio.lwnlawyerclient.Activity.LWNLoginActivity;
import com.ralnevio.lwnlawyerclient.Activity.LWNQuestionDetailActivity;
import com.ralnevio.lwnlawyerclient.Activity.MainActivity;
import com.ralnevio.lwnlawyerclient.Adapter.LWNAdapter_home;
import com.ralnevio.lwnlawyerclient.Adapter.LWNAdapter_myGoodAt;
import com.ralnevio.lwnlawyerclient.LWNNetwork.LWNNetworkCenter;
import com.ralnevio.lwnlawyerclient.Lib.LWNJsonToData;
import com.ralnevio.lwnlawyerclient.Lib.LWNSwip.LWSwipeRefreshLayout;
import com.ralnevio.lwnlawyerclient.Lib.ToastView_custom;
import com.ralnevio.lwnlawyerclient.Model.LWNModel_myGoodAtList;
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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registered as both the refresh and the load listener on all four swipe layouts, so onRefresh and
 * onLoad pick the tab from currIndex rather than from the layout that fired.
 */
public class KWNHomeFragment extends Fragment
        implements LWSwipeRefreshLayout.OnLoadListener,
        LWSwipeRefreshLayout.OnRefreshListener {

    /**
     * Host activity, set only in LoadDataWithActivity. It is the context for network checks,
     * requests and toasts, and its selectId and saveIndex are used when the session has expired.
     */
    private MainActivity activity_self;

    /**
     * Filled by ViewUtils.inject in onCreateView, so it is null before that; its two pages come
     * from listViews.
     */
    @ViewInject(R.id.viewpager_home)
    private ViewPager pagerView_home = null;

    /**
     * Last parsed page of the accepted list, kept only until its rows are copied into
     * array_Alltotal.
     */
    private ArrayList<LWNModel_myGoodAtList> array_all;
    /**
     * Backing list of adapter_wait. When data arrives it is cleared and refilled in place rather
     * than reassigned, since the adapter keeps the reference it was built with.
     */
    private ArrayList<LWNModel_myGoodAtList> array_AllmyGoodAt;
    /**
     * Backing list of adapter_already, changed in place in the same way as array_AllmyGoodAt.
     */
    private ArrayList<LWNModel_myGoodAtList> array_Alltotal;
    /**
     * Last parsed page of the to-do list, kept only until it is appended to array_AllmyGoodAt.
     */
    private ArrayList<LWNModel_myGoodAtList> array_myGoodAt;

    /**
     * Slid sideways by onPageSelected, one_two pixels for each tab index.
     */
    @ViewInject(R.id.cursor)
    private ImageView cursor;// 动画图片
    /**
     * 0 is the to-do tab and 1 the accepted tab. onRefresh, onLoad and onResume choose their
     * request by it, and onPageSelected updates it only after the new tab's request has started.
     */
    private int currIndex = 0;// 当前页卡编号
    /**
     * Half the screen width in pixels, which is the cursor's travel per tab. It stays 0 until
     * LoadDataWithActivity measures it, for example 540 on a 1080-pixel wide display.
     */
    private int one_two = 0;
    // 两个按钮TextView
    @ViewInject(R.id.wait)
    private TextView textView_wait;
    @ViewInject(R.id.already)
    private TextView textView_already;

    /**
     * Page layouts inflated in InitViewPager; setRefresh looks up the swipe layouts inside them,
     * so InitViewPager has to run first.
     */
    private View view_wait = null;
    private View view_already = null;

    // 多页卡
    private List<View> listViews;
    /**
     * Built lazily by the Handler on the first page of data, so each stays null until a request
     * for its tab succeeds.
     */
    private LWNAdapter_myGoodAt adapter_wait = null;
    private LWNAdapter_myGoodAt adapter_already = null;

    /**
     * Each tab has a list layout and a separate empty-state layout, and both answer refresh and
     * load through this fragment.
     */
    private LWSwipeRefreshLayout home_gooddata_refresh;// 待办
    private LWSwipeRefreshLayout nulldata_homemy;
    private LWSwipeRefreshLayout home_alldata_refresh;// 已接受
    private LWSwipeRefreshLayout nulldata_homeother;
    /**
     * Offset of the next page for whichever tab is shown. Both tabs share it, which is why a tab
     * change resets it to 0.
     */
    private int start = 0;
    /**
     * Page size sent with every request and the step by which start moves.
     */
    private int displaynum = 20;

    private ListView listView_wait;
    private ListView listView_already;

    /**
     * Kept from onCreateView so InitViewPager can inflate the two pages with it.
     */
    LayoutInflater mInflater;

    /**
     * Message numbers: 1 and 2 show a first page of the to-do and accepted tabs, and 3 and 4 show
     * an appended page. Network callbacks send them after changing the backing lists, so adapter
     * work runs on the looper of the thread that created the fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1: // 待办
                    // A first page makes both the list and the empty-state layout visible and
                    // stops the list's pull-down spinner.
                    home_gooddata_refresh.setVisibility(View.VISIBLE);
                    nulldata_homemy.setVisibility(View.VISIBLE);
                    home_gooddata_refresh.setRefreshing(false);
                    // The adapter is built on the first page only, and only while the fragment is
                    // attached, because getActivity is its context. Later first pages just notify
                    // it of the cleared and refilled list.
                    if (adapter_wait == null) {
                        if (getActivity() != null) {
                            adapter_wait = new LWNAdapter_myGoodAt(getActivity(), R.layout.view_home_wait, array_AllmyGoodAt);
                            listView_wait.setAdapter(adapter_wait);
                        }
                    } else {
                        adapter_wait.notifyDataSetChanged();
                    }
                    break;
                case 2: // 已接受
                    home_alldata_refresh.setVisibility(View.VISIBLE);
                    nulldata_homeother.setVisibility(View.VISIBLE);
                    home_alldata_refresh.setRefreshing(false);
                    if (adapter_already == null) {
                        // Built over array_Alltotal, which the callbacks keep changing in place
                        // from then on.
                        adapter_already = new LWNAdapter_myGoodAt(getActivity(), R.layout.view_home_already, array_Alltotal);
                        listView_already.setAdapter(adapter_already);
                    } else {
                        adapter_already.notifyDataSetChanged();
                    }
                    break;
                case 3:// 待办
                    // Cases 3 and 4 follow an appended page: they notify the existing adapter and
                    // end the pull-up spinner instead of the pull-down one.
                    adapter_wait.notifyDataSetChanged();
                    home_gooddata_refresh.setLoading(false);
                    break;
                case 4:
                    adapter_already.notifyDataSetChanged();
                    home_alldata_refresh.setLoading(false);
                    break;
            }
        }
    };

    /**
     * Stores the host, measures half the screen width once and loads the to-do tab at the current
     * start. For example, a 720-pixel wide display gives one_two 360.
     */
    public void LoadDataWithActivity(MainActivity activity_main) {
        activity_self = activity_main;
        // one_two is 0 only before the first call, so later calls skip the measurement.
        if (one_two == 0) {
            DisplayMetrics dm = new DisplayMetrics();
            activity_self.getWindowManager().getDefaultDisplay().getMetrics(dm);
            one_two = dm.widthPixels / 2;
        }
        // Always loads the to-do tab, whatever currIndex holds.
        getMyGoodAtListFromNetwork();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Stored before InitViewPager, which inflates through mInflater.
        mInflater = inflater;
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        // Injection fills the ViewInject fields, and the Init methods below dereference them, so
        // it has to come first.
        ViewUtils.inject(this, rootView);
        InitImageView();
        InitViewPager();
        InitTextView();
        // Runs after InitViewPager because it searches view_wait and view_already, which
        // InitViewPager inflates.
        setRefresh();
        return rootView;
    }

    /**
     * Gives all four swipe layouts the same colours, both pull directions and this fragment as
     * listener. Only the two to-do layouts start spinning at once; the accepted ones spin when
     * their tab is selected.
     */
    private void setRefresh() {
        home_gooddata_refresh = (LWSwipeRefreshLayout) view_wait.findViewById(R.id.home_gooddata_refresh);
        home_gooddata_refresh.setColor(android.R.color.holo_blue_light, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        home_gooddata_refresh.setMode(LWSwipeRefreshLayout.Mode.BOTH);
        home_gooddata_refresh.setLoadNoFull(false);
        home_gooddata_refresh.setOnRefreshListener(this);
        home_gooddata_refresh.setOnLoadListener(this);
        home_gooddata_refresh.setRefreshing(true);
        nulldata_homemy = (LWSwipeRefreshLayout) view_wait.findViewById(R.id.nulldata_homemy);
        nulldata_homemy.setColor(android.R.color.holo_blue_light, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        nulldata_homemy.setMode(LWSwipeRefreshLayout.Mode.BOTH);
        nulldata_homemy.setLoadNoFull(false);
        nulldata_homemy.setOnRefreshListener(this);
        nulldata_homemy.setOnLoadListener(this);
        nulldata_homemy.setRefreshing(true);

        home_alldata_refresh = (LWSwipeRefreshLayout) view_already.findViewById(R.id.home_alldata_refresh);
        home_alldata_refresh.setColor(android.R.color.holo_blue_light, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        home_alldata_refresh.setMode(LWSwipeRefreshLayout.Mode.BOTH);
        home_alldata_refresh.setLoadNoFull(false);
        home_alldata_refresh.setOnRefreshListener(this);
        home_alldata_refresh.setOnLoadListener(this);
        nulldata_homeother = (LWSwipeRefreshLayout) view_already.findViewById(R.id.nulldata_homeother);
        nulldata_homeother.setColor(android.R.color.holo_blue_light, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        nulldata_homeother.setMode(LWSwipeRefreshLayout.Mode.BOTH);
        nulldata_homeother.setLoadNoFull(false);
        nulldata_homeother.setOnRefreshListener(this);
        nulldata_homeother.setOnLoadListener(this);
    }

    @Override
    public void onLoad() {
        // The step of displaynum must match the page size sent in each request, otherwise pages
        // overlap or skip. For example, the third page is requested with start 40. A load that
        // fails steps start back, so the next pull-up asks for the same page again.
        start = start + displaynum;
        // The to-do branch checks the network itself and steps start back when offline. The
        // accepted branch leaves both to getMyAllListFromNetwork.
        if (currIndex == 0) {// 待办
            LWNNetworkCenter center = LWNNetworkCenter.getInstance();
            if (!center.checkNetworkState(activity_self)) {
                ToastView_custom toast = new ToastView_custom(activity_self);
                toast.showCustom(activity_self, "\u68c0\u67e5\u7f51\u7edc,\u7a0d\u540e\u91cd\u8bd5");
                home_gooddata_refresh.setLoading(false);
                start = start - displaynum;
            } else {
                getMyGoodAtListFromNetwork();
            }
        } else {// 已接受
            getMyAllListFromNetwork();
        }
    }

    /**
     * Pull-down reload. Because start goes back to 0, the answer replaces the tab's list instead
     * of being appended to it.
     */
    @Override
    public void onRefresh() {
        start = 0;
        if (currIndex == 0) {// 待办
            LWNNetworkCenter center = LWNNetworkCenter.getInstance();
            if (!center.checkNetworkState(activity_self)) {
                ToastView_custom toast = new ToastView_custom(activity_self);
                toast.showCustom(activity_self, "\u68c0\u67e5\u7f51\u7edc,\u7a0d\u540e\u91cd\u8bd5");
                // When offline, both to-do spinners are stopped here, since no request is sent and
                // no callback will stop them.
                home_gooddata_refresh.setRefreshing(false);
                nulldata_homemy.setRefreshing(false);
            } else {
                getMyGoodAtListFromNetwork();
            }
        } else {// 已接受
            getMyAllListFromNetwork();
        }
    }

    /**
     * 初始化动画
     */
    private void InitImageView() {
        // An identity translation places the cursor at the left, under the to-do label.
        Matrix matrix = new Matrix();
        matrix.postTranslate(0, 0);
        cursor.setImageMatrix(matrix);// 设置动画初始位置
    }

    /**
     * 初始化TextView
     */
    private void InitTextView() {
        // A click only colours the labels and moves the pager; the page change listener then loads
        // the data.
        textView_wait.setOnClickListener(new MyOnClickListener(0));
        textView_already.setOnClickListener(new MyOnClickListener(1));

    }

    /**
     * 初始化ViewPager
     */
    private void InitViewPager() {
        // The backing lists are created here, before any adapter exists, so the Handler can build
        // adapters over them and the callbacks can add to them.
        listViews = new ArrayList<View>();
        array_AllmyGoodAt = new ArrayList<LWNModel_myGoodAtList>();
        array_Alltotal = new ArrayList<LWNModel_myGoodAtList>();

        // Inflated with no parent. listViews passes them to LWNAdapter_home in tab order, so page
        // 0 is the to-do list and page 1 the accepted list, matching currIndex.
        view_wait = mInflater.inflate(R.layout.view_home_wait, null);
        view_already = mInflater.inflate(R.layout.view_home_already, null);

        listViews.add(view_wait);
        listViews.add(view_already);
        pagerView_home.setAdapter(new LWNAdapter_home(listViews));
        pagerView_home.setCurrentItem(0);
        // Each tab change goes through MyOnPageChangeListener, which reloads the newly shown tab.
        pagerView_home.setOnPageChangeListener(new MyOnPageChangeListener());
        listView_wait = (ListView) view_wait.findViewById(R.id.listView_wait);
        listView_wait.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectWaitItem(position);
            }
        });
        listView_already = (ListView) view_already.findViewById(R.id.listView_already);
        listView_already.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectAlreadyItem(position);
            }
        });
    }

    /**
     * Opens the tapped question in the detail screen, passing its id under questionid, then
     * removes that row from the to-do list and notifies adapter_wait.
     */
    private void selectWaitItem(int position) {
        Intent intent = new Intent();
        // position indexes array_AllmyGoodAt directly, which lines up because adapter_wait is
        // built over this same list.
        LWNModel_myGoodAtList model_myGoodAtList = array_AllmyGoodAt.get(position);
        Bundle bundle = new Bundle();
        bundle.putString("questionid", model_myGoodAtList.getId());
        intent.putExtras(bundle);
        intent.setClass(getActivity(), LWNQuestionDetailActivity.class);
        startActivity(intent);
        // The row is removed only after its id has been read into the intent.
        array_AllmyGoodAt.remove(position);
        adapter_wait.notifyDataSetChanged();
    }

    /**
     * Same as selectWaitItem, but for the accepted tab, array_Alltotal and adapter_already.
     */
    private void selectAlreadyItem(int position) {
        Intent intent = new Intent();
        LWNModel_myGoodAtList model_myGoodAtList = array_Alltotal.get(position);
        Bundle bundle = new Bundle();
        bundle.putString("questionid", model_myGoodAtList.getId());
        intent.putExtras(bundle);
        intent.setClass(getActivity(), LWNQuestionDetailActivity.class);
        startActivity(intent);
        array_Alltotal.remove(position);
        adapter_already.notifyDataSetChanged();
    }

    /**
     * 从网络获取我的擅长问题数据列表待办
     */
    public void getMyGoodAtListFromNetwork() {
        // Requests one page of the to-do list at the current start, without a network check of its
        // own. onLoad, onRefresh, onResume and the page listener check before calling;
        // LoadDataWithActivity does not. Code 10000 merges a page, 10001 and unknown codes step
        // start back, 10003 sends a user with a stored token to login, and 10009 marks no more
        // rows.
        LWNNetworkCenter center = LWNNetworkCenter.getInstance();
        // The page size is displaynum, the same step that onLoad adds to start.
        String string_url = LWNNetworkCenter.getInstance().getMyGoodAtList(start + "", displaynum + "", activity_self);
        // The answer is placed by the offset it was asked for, even if a pull has changed start
        // meanwhile.
        final int offset = start;
        HttpUtils http = center.getUtils();
        // A cache expiry of 0 on the shared HttpUtils keeps GET answers from being served from
        // cache, so a refresh reaches the server.
        http.configDefaultHttpCacheExpiry(0);
        http.send(HttpRequest.HttpMethod.GET, string_url, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                // Any answer, even one that later fails to parse, stops the pull-down spinner
                // first.
                if (home_gooddata_refresh != null && home_gooddata_refresh.isRefreshing()) {
                    home_gooddata_refresh.setRefreshing(false);
                }
                try {
                    // The body has to be a JSON object with code and msg. getString throws if
                    // either is missing, which lands in the catch below.
                    JSONObject jsonObject = new JSONObject(objectResponseInfo.result.toString());
                    String string_code = jsonObject.getString("code");
                    String string_msg = jsonObject.getString("msg");
                    switch (string_code) {
                        case "10000"://成功
                            JSONArray json_array = jsonObject.getJSONArray("data");
                            array_myGoodAt = LWNJsonToData.getGoodAtListWithJsonString(json_array);
                            // Offset 0 replaces the list and sends 1, and any other offset appends
                            // and sends 3. For example, a load at offset 20 adds up to 20 rows
                            // after the first 20.
                            if (offset == 0) {
                                if ((array_AllmyGoodAt != null & array_AllmyGoodAt.size() != 0)) {
                                    array_AllmyGoodAt.clear();
                                }
                                array_AllmyGoodAt.addAll(array_myGoodAt);
                                handler.sendEmptyMessage(1);
                            } else {
                                array_AllmyGoodAt.addAll(array_myGoodAt);
                                handler.sendEmptyMessage(3);
                            }
                            break;
                        case "10001":
                            home_gooddata_refresh.setRefreshing(false);
                            home_gooddata_refresh.setLoading(false);
                            // Guarded so that a failed first page leaves start at 0 rather than at
                            // minus displaynum.
                            if (start > 0) start = start - displaynum;
                            ToastView_custom toast = new ToastView_custom(activity_self);
                            toast.showCustom(activity_self, string_msg);
                            break;
                        // Redirects only when a token is stored. With no token, the answer just
                        // stops the spinners.
                        case "10003":// 登录过期,跳转登录页
                            home_gooddata_refresh.setRefreshing(false);
                            home_gooddata_refresh.setLoading(false);
                            String str_token = LWNModel_user.getInstance().getString_token(activity_self);
                            if (str_token != null) {
                                ToastView_custom toast1 = new ToastView_custom(activity_self);
                                toast1.showCustom(activity_self, string_msg);
                                // saveIndex(1) is called on the host before it finishes, only when
                                // its selectId is 1.
                                if (activity_self.selectId == 1) {
                                    activity_self.saveIndex(1);
                                }
                                Intent intent = new Intent();
                                intent.putExtra("name", "SampleName");
                                intent.setClass(activity_self, LWNLoginActivity.class);
                                startActivity(intent);
                                // Finishing the host after starting login takes the home screen
                                // off the back stack.
                                activity_self.finish();
                            }
                            break;
                        case "10009":// 没有更多数据了
                            home_gooddata_refresh.setRefreshing(false);
                            home_gooddata_refresh.setLoading(false);
                            JSONArray json_array1 = jsonObject.optJSONArray("data");
                            // A first page with no data array clears the list and swaps to the
                            // empty-state layout. Otherwise the server's msg is shown and the rows
                            // already listed stay.
                            if (offset == 0 && json_array1 == null) {
                                nulldata_homemy.setRefreshing(false);
                                if (array_AllmyGoodAt != null) {
                                    array_AllmyGoodAt.clear();
                                    home_gooddata_refresh.setVisibility(View.GONE);
                                    nulldata_homemy.setVisibility(View.VISIBLE);
                                }
                            } else {
                                ToastView_custom toast2 = new ToastView_custom(activity_self);
                                toast2.showCustom(activity_self, string_msg);
                            }
                            break;
                        default:// 其他情况
                            home_gooddata_refresh.setRefreshing(false);
                            home_gooddata_refresh.setLoading(false);
                            if (start > 0) start = start - displaynum;
                            ToastView_custom toast3 = new ToastView_custom(activity_self);
                            toast3.showCustom(activity_self, string_msg);
                            break;
                    }
                } catch (Exception e) {
                    home_gooddata_refresh.setLoading(false);
                    if (start > 0) start = start - displaynum;
                    ToastView_custom toast4 = new ToastView_custom(activity_self);
                    toast4.showCustom(activity_self, "\u68c0\u67e5\u7f51\u7edc,\u7a0d\u540e\u91cd\u8bd5");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A transport failure stops both to-do spinners, steps start back under the same
                // guard as a bad code, and shows the network toast.
                if (home_gooddata_refresh != null) {
                    home_gooddata_refresh.setRefreshing(false);
                }
                if (home_gooddata_refresh != null && home_gooddata_refresh.isLoading()) {
                    home_gooddata_refresh.setLoading(false);
                }
                nulldata_homemy.setRefreshing(false);
                if (start > 0) start = start - displaynum;
                ToastView_custom toast = new ToastView_custom(activity_self);
                toast.showCustom(activity_self, "\u68c0\u67e5\u7f51\u7edc,\u7a0d\u540e\u91cd\u8bd5");
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onCancelled() {

            }
        });

    }

    /**
     * 从网络获取所有问题数据列表已接受
     */
    public void getMyAllListFromNetwork() {
        // Accepted-tab counterpart of getMyGoodAtListFromNetwork, except that it checks the
        // network itself, which is why onLoad's accepted branch calls it unchecked.
        LWNNetworkCenter center = LWNNetworkCenter.getInstance();
        if (!center.checkNetworkState(activity_self)) {
            ToastView_custom toast = new ToastView_custom(activity_self);
            toast.showCustom(activity_self, "\u68c0\u67e5\u7f51\u7edc,\u7a0d\u540e\u91cd\u8bd5");
            home_alldata_refresh.setRefreshing(false);
            home_alldata_refresh.setLoading(false);
            nulldata_homeother.setRefreshing(false);
            // Steps start back just as a failed answer would, since onLoad has already added
            // displaynum before calling here.
            if (start > 0) start = start - displaynum;
        } else {
            // displaynum is the same step that onLoad adds to start.
            String string_url = LWNNetworkCenter.getInstance().getAllList(start + "", displaynum + "", activity_self);
            // Captured in the same way as in the to-do request, so the answer is placed by the
            // offset it asked for.
            final int offset = start;
            HttpUtils http = center.getUtils();
            http.configDefaultHttpCacheExpiry(0);
            http.send(HttpRequest.HttpMethod.GET, string_url, new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                    // Unlike the to-do callback, the pull-down spinner is stopped inside each
                    // non-success case below, not before parsing; on success the Handler stops it.
                    try {
                        JSONObject jsonObject = new JSONObject(objectResponseInfo.result.toString());
                        String string_code = jsonObject.getString("code");
                        String string_msg = jsonObject.getString("msg");
                        switch (string_code) {
                            case "10000":// 成功
                                JSONArray json_array = jsonObject.getJSONArray("data");
                                array_all = LWNJsonToData.getGoodAtListWithJsonString(json_array);
                                // Offset 0 replaces array_Alltotal and sends 2, and later offsets
                                // append and send 4.
                                if (offset == 0) {
                                    if ((array_Alltotal.size() != 0)) {
                                        array_Alltotal.clear();
                                    }
                                    array_Alltotal.addAll(array_all);
                                    handler.sendEmptyMessage(2);
                                } else {
                                    array_Alltotal.addAll(array_all);
                                    handler.sendEmptyMessage(4);
                                }
                                break;
                            case "10001":
                                home_alldata_refresh.setRefreshing(false);
                                home_alldata_refresh.setLoading(false);
                                if (start > 0) start = start - displaynum;
                                ToastView_custom toast = new ToastView_custom(activity_self);
                                toast.showCustom(activity_self, string_msg);
                                break;
                            case "10003":// 登录过期,跳转登录页
                                home_alldata_refresh.setRefreshing(false);
                                home_alldata_refresh.setLoading(false);
                                String str_token = LWNModel_user.getInstance().getString_token(activity_self);
                                if (str_token != null) {
                                    ToastView_custom toast1 = new ToastView_custom(activity_self);
                                    toast1.showCustom(activity_self, string_msg);
                                    if (activity_self.selectId == 1) {
                                        activity_self.saveIndex(1);
                                    }
                                    Intent intent = new Intent();
                                    intent.putExtra("name", "SampleName");
                                    intent.setClass(activity_self, LWNLoginActivity.class);
                                    startActivity(intent);
                                    activity_self.finish();
                                }
                                break;
                            case "10009":// 没有更多数据了
                                home_alldata_refresh.setRefreshing(false);
                                home_alldata_refresh.setLoading(false);
                                JSONArray json_array1 = jsonObject.optJSONArray("data");
                                // Same empty-state test as the to-do tab: with no data array on a
                                // first page, nulldata_homeother is shown in place of the list.
                                if (offset == 0 && json_array1 == null) {
                                    nulldata_homeother.setRefreshing(false);
                                    if (array_Alltotal != null) {
                                        array_Alltotal.clear();
                                        home_alldata_refresh.setVisibility(View.GONE);
                                        nulldata_homeother.setVisibility(View.VISIBLE);
                                    }
                                } else if (array_Alltotal != null) {
                                    ToastView_custom toast2 = new ToastView_custom(activity_self);
                                    toast2.showCustom(activity_self, string_msg);
                                }
                                break;
                            default:// 其他情况
                                home_alldata_refresh.setRefreshing(false);
                                home_alldata_refresh.setLoading(false);
                                if (start > 0) start = start - displaynum;
                                ToastView_custom toast3 = new ToastView_custom(activity_self);
                                toast3.showCustom(activity_self, string_msg);
                                break;
                        }
                    } catch (Exception e) {
                        // The catch resets both spinners and steps start back, as for a failed
                        // code.
                        home_alldata_refresh.setRefreshing(false);
                        home_alldata_refresh.setLoading(false);
                        if (start > 0) start = start - displaynum;
                        ToastView_custom toast4 = new ToastView_custom(activity_self);
                        toast4.showCustom(activity_self, "\u68c0\u67e5\u7f51\u7edc,\u7a0d\u540e\u91cd\u8bd5");
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // A transport failure stops every spinner of the accepted tab, steps start
                    // back under the usual guard and shows the network toast.
                    home_alldata_refresh.setRefreshing(false);
                    home_alldata_refresh.setLoading(false);
                    nulldata_homeother.setRefreshing(false);
                    if (start > 0) start = start - displaynum;
                    ToastView_custom toast = new ToastView_custom(activity_self);
                    toast.showCustom(activity_self, "\u68c0\u67e5\u7f51\u7edc,\u7a0d\u540e\u91cd\u8bd5");
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {

                }

                @Override
                public void onCancelled() {

                }
            });
        }
    }

    /**
     * Set by the first onPause and never cleared, so the first onResume after creation skips the
     * reload and every later one reloads.
     */
    private boolean isResume = false;


    @Override
    public void onResume() {
        super.onResume();
        // Each resume restarts paging, so the reload replaces the list instead of appending.
        start = 0;
        // The getActivity check skips the reload while the fragment is detached.
        if (isResume && getActivity() != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The reload starts 100 ms after resume: the wait runs on a new thread and
                        // the reload on the main thread, where its toast and spinners live.
                        Thread.sleep(100);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (currIndex == 0) {// 待办
                                    LWNNetworkCenter center = LWNNetworkCenter.getInstance();
                                    if (!center.checkNetworkState(activity_self)) {
                                        ToastView_custom toast = new ToastView_custom(activity_self);
                                        toast.showCustom(activity_self, "\u68c0\u67e5\u7f51\u7edc,\u7a0d\u540e\u91cd\u8bd5");
                                        // When offline, the pull-down spinners of both tabs are
                                        // stopped, since no request will end them.
                                        home_alldata_refresh.setRefreshing(false);
                                        home_gooddata_refresh.setRefreshing(false);
                                    } else {
                                        getMyGoodAtListFromNetwork();
                                    }
                                } else {// 已接受
                                    getMyAllListFromNetwork();
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
        // Paired with onPageEnd in onPause under the same page name, so the analytics library can
        // time the screen.
        MobclickAgent.onPageStart("MainScreen");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Records that the fragment has been shown, which arms the reload in the next onResume.
        isResume = true;
        MobclickAgent.onPageEnd("MainScreen");

    }

    /**
     * 页卡切换监听
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Read again from one_two on each page change, so it follows LoadDataWithActivity even
         * when that runs after onCreateView built this listener.
         */
        int one = one_two;// 页卡1 -> 页卡2 偏移量

        /**
         * Slides the cursor from the old tab to the new one, resets start, starts the first-page
         * load of the new tab and recolours the labels.
         */
        @Override
        public void onPageSelected(int position) {
            one = one_two;
            // Goes from x one*currIndex to one*position while currIndex still holds the old tab.
            // With one at 540, a move from tab 0 to tab 1 slides from 0 to 540 pixels.
            Animation animation = new TranslateAnimation(one * currIndex, one * position, 0, 0);
            cursor.startAnimation(animation);
            // Reset before the request, so its answer replaces the new tab's list.
            start = 0;
            switch (position) {
                case 0:
                    home_gooddata_refresh.setRefreshing(true);
                    LWNNetworkCenter center = LWNNetworkCenter.getInstance();
                    if (!center.checkNetworkState(activity_self)) {
                        ToastView_custom toast = new ToastView_custom(activity_self);
                        toast.showCustom(activity_self, "\u68c0\u67e5\u7f51\u7edc,\u7a0d\u540e\u91cd\u8bd5");
                        home_gooddata_refresh.setRefreshing(false);
                    } else {
                        getMyGoodAtListFromNetwork();
                    }
                    textView_wait.setTextColor(getResources().getColor(R.color.theme_color));
                    textView_already.setTextColor(getResources().getColor(R.color.color_item_content));
                    break;
                case 1:
                    // No network check here, because getMyAllListFromNetwork does its own.
                    home_alldata_refresh.setRefreshing(true);
                    getMyAllListFromNetwork();
                    textView_already.setTextColor(getResources().getColor(R.color.theme_color));
                    textView_wait.setTextColor(getResources().getColor(R.color.color_item_content));
                    break;
                default:
                    break;
            }
            // Updated only after the animation has read the old tab for its starting x.
            currIndex = position;
            // Fill-after and the 300 ms duration are set before this second start, so this run
            // keeps the cursor at the end of the slide.
            animation.setFillAfter(true);// True:图片停在动画结束位置
            animation.setDuration(300);
            cursor.startAnimation(animation);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * Tab label click: colours the labels at once and moves the pager, whose listener then loads
     * data when the page changes.
     */
    public class MyOnClickListener implements View.OnClickListener {
        /**
         * 0 for the to-do label and 1 for the accepted label, matching the pager's page order.
         */
        private int index = 0;

        public MyOnClickListener(int position) {
            index = position;
        }

        @Override
        public void onClick(View v) {
            if (index == 0) {
                textView_wait.setTextColor(getResources().getColor(R.color.theme_color));
                textView_already.setTextColor(getResources().getColor(R.color.color_item_content));
            } else {
                textView_already.setTextColor(getResources().getColor(R.color.theme_color));
                textView_wait.setTextColor(getResources().getColor(R.color.color_item_content));
            }
            pagerView_home.setCurrentItem(index);
        }
    }

}
