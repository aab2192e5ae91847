/*
 * Shows the user's consultation records in a list, with pull-down refresh and pull-up paging.
 * onCreateView builds the view and starts the first request. onRefresh resets the offset to 0 and
 * onLoad moves it forward by 20, and both call getMyQuestionFromNetwork. That method's callback
 * turns the server's code into list content, a message, an empty-state layout or a switch to the
 * login screen. Loaded records build up in one list, shared by the adapter and the item click
 * handler, which opens the detail screen for the tapped record. LoadMyQuestionDataWithActivity
 * must be called before the view is created, since every request and message uses that activity.
 */
package com.ralnevio.lwnlawyerclient.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralnevio.lwnlawyerclient.Activity.LWNLoginActivity;
import com.ralnevio.lwnlawyerclient.Activity.LWNQuestionDetailActivity;
import com.ralnevio.lwnlawyerclient.Activity.MainActivity;
import com.ralnevio.lwnlawyerclient.Adapter.LWNAdapter_myQuestionList;
import com.ralnevio.lwnlawyerclient.LWNNetwork.LWNNetworkCenter;
import com.ralnevio.lwnlawyerclient.Lib.LWNJsonToData;
import com.ralnevio.lwnlawyerclient.Lib.LWNSwip.LWSwipeRefreshLayout;
import com.ralnevio.lwnlawyerclient.Lib.ToastView_custom;
import com.ralnevio.lwnlawyerclient.Model.LWNModel_myQuestion;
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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *
 * 获取用户咨询记录
 *
 */
public class LWNMyQuestionFragment extends Fragment implements LWSwipeRefreshLayout.OnRefreshListener, LWSwipeRefreshLayout.OnLoadListener{
    /**
     * Offset of the first record in the most recently requested page. It moves in steps of 20, the
     * page size sent with each request, and is stepped back when a page fails. Example: after two
     * successful pull-ups it is 40, so the request asks for records 40 to 59.
     */
    private int start = 0;
    @ViewInject(R.id.listView_myQuestion)
    private ListView listView_myquestion;
    private LWSwipeRefreshLayout myQuestion_data_refresh;
    /**
     * Second refresh layout, shown in place of the list layout when the first page comes back with
     * code 10009. Its pulls go to the same handlers.
     */
    private LWSwipeRefreshLayout nulldata_refreshquestion;
    private LWNAdapter_myQuestionList adapter_myquestion=null;
    private boolean isResume=false;
    /**
     * Holds only the page parsed from the latest successful response; its records are then copied
     * into array_AllmyQuestion.
     */
    private ArrayList<LWNModel_myQuestion> array_myQuestion;
    /**
     * Every record loaded so far, in order. The adapter displays it and selectMyquestionItem
     * indexes it by list position.
     */
    private ArrayList<LWNModel_myQuestion> array_AllmyQuestion;
    /**
     * Set only through LoadMyQuestionDataWithActivity. Used for the network check, the request
     * URL, messages and the login redirect.
     */
    MainActivity activity_self;
    LayoutInflater mInflater;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Kept for InitListContent, which inflates a layout with it after each successful load.
        mInflater=inflater;
        View rootView = inflater.inflate(R.layout.fragment_my_question, container, false);
        // Fills the fields marked with ViewInject, here the list view, from rootView.
        ViewUtils.inject(this, rootView);
        myQuestion_data_refresh=(LWSwipeRefreshLayout)rootView.findViewById(R.id.myQuestion_data_refresh);
        nulldata_refreshquestion=(LWSwipeRefreshLayout)rootView.findViewById(R.id.nulldata_refreshquestion);
        // The adapter is bound to this list object. Refreshes clear it and refill it in place so
        // the adapter keeps seeing the same list. A new view gets a new list, so its first load
        // starts from record 0 and builds a new adapter for the new ListView.
        array_AllmyQuestion=new ArrayList<>();
        adapter_myquestion=null;
        start=0;
        // Listeners and the spinner are set up before the first request, so its callback can stop
        // the indicator started here.
        setRefresh();
        getMyQuestionFromNetwork();
        return rootView;
    }

    /*此方法用以与Activity的耦合*/
    public void LoadMyQuestionDataWithActivity(MainActivity activity_main)
    {
        activity_self=activity_main;
    }

    private void setRefresh()
    {
        myQuestion_data_refresh.setColor(
                android.R.color.holo_blue_light,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        //设置上拉加载和下拉刷新模式
        myQuestion_data_refresh.setMode(LWSwipeRefreshLayout.Mode.BOTH);
        //设置上拉加载不自动填满屏幕高度。如果设置自动填满屏幕，则上拉距离较大，位于底部状态是loading状态。有系统默认样式但布局设计会收限制
        myQuestion_data_refresh.setLoadNoFull(false);

        myQuestion_data_refresh.setOnRefreshListener(this);
        myQuestion_data_refresh.setOnLoadListener(this);
        // Shows the spinner for the first load from onCreateView. Only the list layout is started
        // this way.
        myQuestion_data_refresh.setRefreshing(true);


        nulldata_refreshquestion.setColor(
                android.R.color.holo_blue_light,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);



        // Same mode and listeners as the list layout, so a pull on the empty-state view also runs
        // onRefresh or onLoad.
        nulldata_refreshquestion.setMode(LWSwipeRefreshLayout.Mode.BOTH);
        nulldata_refreshquestion.setLoadNoFull(false);
        nulldata_refreshquestion.setOnRefreshListener(this);
        nulldata_refreshquestion.setOnLoadListener(this);

    }
    @Override
    public void onLoad() {
        // The offset moves forward before the request is sent. The success handler then sees an
        // offset != 0 and appends the page; a failed load steps it back, so the next pull-up asks
        // for the same page again.
        start += 20;
        getMyQuestionFromNetwork();
    }

    @Override
    public void onRefresh() {
        // Back to the first page. The success handler then drops the collected records and keeps
        // only this page; e.g. with 60 records loaded, a refresh leaves at most 20.
        start = 0;
        getMyQuestionFromNetwork();
    }

    private void getMyQuestionFromNetwork() {
        LWNNetworkCenter center = LWNNetworkCenter.getInstance();
        // Without network nothing is sent. The indicators stop and a pending pull-up is undone, so
        // start again points at the last page loaded.
        if (!center.checkNetworkState(activity_self)) {
            ToastView_custom toast=new ToastView_custom(activity_self);
            toast.showCustom(activity_self, "检查网络，稍后重试");
            myQuestion_data_refresh.setLoading(false);
            myQuestion_data_refresh.setRefreshing(false);
            nulldata_refreshquestion.setRefreshing(false);
            if (start > 0) start -= 20;
        } else {
            // The offset this request asks for; the answer is placed by it, even if a pull has
            // changed start meanwhile.
            final int offset = start;
            String string_url = LWNNetworkCenter.getInstance().getMyQusetion(start + "", "20",activity_self);
            HttpUtils http = center.getUtils();
            // An expiry of 0 keeps a repeated GET for the same offset from being answered out of
            // the client's response cache.
            http.configDefaultHttpCacheExpiry(0);
            http.send(HttpRequest.HttpMethod.GET, string_url, new RequestCallBack<Object>() {
                @Override
                public void onLoading(long total, long current, boolean isUploading) {

                }

                @Override
                public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                    // The indicators stop before the code is read, so they stop on every answer,
                    // including ones that fail to parse.
                    myQuestion_data_refresh.setLoading(false);
                    myQuestion_data_refresh.setRefreshing(false);
                    nulldata_refreshquestion.setRefreshing(false);
                    try {
                        JSONObject jsonObject = new JSONObject(objectResponseInfo.result.toString());
                        // getString throws when code or msg is missing; the catch below then steps
                        // start back.
                        String string_code = jsonObject.getString("code");
                        String string_msg = jsonObject.getString("msg");
                        switch (string_code) {
                            case "10000": {
                                nulldata_refreshquestion.setVisibility(View.GONE);
                                myQuestion_data_refresh.setVisibility(View.VISIBLE);
                                JSONArray json_array = jsonObject.getJSONArray("data");
                                array_myQuestion = LWNJsonToData.getMyQuestionWithJsonString(json_array);
                                // An offset of 0 replaces the held records, any other offset
                                // appends. Example: with 20 records held, a pull-up at offset 20
                                // that returns 20 records leaves 40.
                                if (offset == 0) {
                                    if (array_AllmyQuestion.size() != 0) {
                                        array_AllmyQuestion.clear();
                                    }
                                    array_AllmyQuestion.addAll(array_myQuestion);
                                } else {
                                    array_AllmyQuestion.addAll(array_myQuestion);
                                }
                                InitListContent();
                                return;
                            }
                            case "10001": {
                                // The server refused this page, so the advance is undone and the
                                // next pull-up asks for it again.
                                if (start > 0) start -= 20;
                                ToastView_custom toast=new ToastView_custom(activity_self.getApplicationContext());
                                toast.showCustom(activity_self, string_msg);
                                return;
                            }
                            case "10003": {
                                // The login screen opens and this activity finishes only when a
                                // token is stored. Without one, this answer only stops the
                                // indicators.
                                String token = LWNModel_user.getInstance().getString_token(activity_self);
                                if (token != null) {
                                    ToastView_custom toast=new ToastView_custom(activity_self);
                                    toast.showCustom(activity_self, "未登录");
                                    Intent intent = new Intent();
                                    intent.putExtra("name", "TestUser");
                                    intent.setClass(activity_self, LWNLoginActivity.class);
                                    startActivity(intent);
                                    activity_self.finish();
                                }
                                return;
                            }
                            case "10009":
                                ToastView_custom toast=new ToastView_custom(activity_self);
                                toast.showCustom(activity_self, string_msg);
                                // Only a first-page answer swaps in the empty-state layout; for a
                                // later page, the list already shown stays.
                                if (offset == 0) {
                                    nulldata_refreshquestion.setVisibility(View.VISIBLE);
                                    myQuestion_data_refresh.setVisibility(View.GONE);
                                }
                                return;
                        }
                        // This is reached by any code not listed above.
                        if (start > 0) start -= 20;
                        ToastView_custom toast_else=new ToastView_custom(activity_self.getApplicationContext());
                        toast_else.showCustom(activity_self, string_msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (start > 0) start -= 20;
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // The null checks let a late failure pass through without touching a missing
                    // layout.
                    if (myQuestion_data_refresh != null && myQuestion_data_refresh.isLoading())
                        myQuestion_data_refresh.setLoading(false);
                    if (myQuestion_data_refresh != null && myQuestion_data_refresh.isRefreshing())
                        myQuestion_data_refresh.setRefreshing(false);
                    nulldata_refreshquestion.setRefreshing(false);
                    if (start > 0) start -= 20;
                }

            });
        }
    }

    public void InitListContent() {
        // The click listener is set again on each call, replacing the previous one.
        listView_myquestion.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectMyquestionItem(position);
            }
        });
        // This inflated copy is never attached to the screen; it only supplies a context for
        // building the adapter.
        View fragment_myquestion = mInflater.inflate(R.layout.fragment_my_question, null);
        // The adapter gets array_AllmyQuestion itself, so later pages need only
        // notifyDataSetChanged.
        if (adapter_myquestion == null) {
            adapter_myquestion = new LWNAdapter_myQuestionList(fragment_myquestion.getContext(), R.layout.fragment_my_question, array_AllmyQuestion);
            listView_myquestion.setAdapter(adapter_myquestion);
        } else {
            adapter_myquestion.notifyDataSetChanged();
        }
    }
    public void selectMyquestionItem(int position) {
        Intent intent = new Intent();
        // The clicked position is used directly as an index into array_AllmyQuestion, the list
        // given to the adapter.
        LWNModel_myQuestion model_myquestion = array_AllmyQuestion.get(position);
        Bundle bundle = new Bundle();
        // The detail screen reads the record's id and solved flag from these two keys.
        bundle.putString("questionid", model_myquestion.getId());
        bundle.putString("questionsolve", model_myquestion.getIs_solve());
        intent.putExtras(bundle);
        // The detail screen is opened from getActivity() rather than from activity_self.
        intent.setClass(getActivity(), LWNQuestionDetailActivity.class);
        startActivity(intent);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Opens the page-tracking span under "MainScreen"; onPause closes it under the same name.
        MobclickAgent.onPageStart("MainScreen"); //统计页面
    }
    @Override
    public void onPause() {
        super.onPause();
        isResume=true;
        // Closes the span opened in onResume, so each visible period is counted once.
        MobclickAgent.onPageEnd("MainScreen");
    }
}
