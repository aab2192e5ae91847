/*
 * Shows a two-tab message center: page 0 lists question-related messages (LWNModel_message) and
 * page 1 lists system messages, each inside a pull-to-refresh layout with a second layout shown
 * when the first page comes back empty. Pages of ten are fetched by GET requests whose URLs come
 * from LWNNetworkCenter. Each JSON reply carries a code and a msg. On code 10000 the parsed page
 * replaces or extends the accumulated list, and a Handler message (1 or 2 for a first page, 3 or 4
 * otherwise) updates the adapter and ends the spinner. The offset start and the current tab type
 * are shared by every fetch path. A tap reports an item read and opens a detail or linked screen,
 * a long press offers deletion, and the clean button clears the unread counts of the current tab.
 */
package com.ralnevio.lwnlawyerclient.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnevio.lwnlawyerclient.Adapter.LWNAdapter_home;
import com.ralnevio.lwnlawyerclient.Adapter.LWNAdapter_messageCenter;
import com.ralnevio.lwnlawyerclient.Adapter.LWNAdapter_messageSystem;
import com.ralnevio.lwnlawyerclient.LWNNetwork.LWNNetworkCenter;
import com.ralnevio.lwnlawyerclient.Lib.LWNJsonToData;
import com.ralnevio.lwnlawyerclient.Lib.LWNSwip.LWSwipeRefreshLayout;
import com.ralnevio.lwnlawyerclient.Lib.ToastView_custom;
import com.ralnevio.lwnlawyerclient.Model.LWNModel_message;
import com.ralnevio.lwnlawyerclient.Model.LWNModel_messageSystem;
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
 * 消息中心
 *
 */
public class LWNMessageCenter extends Activity implements LWSwipeRefreshLayout.OnRefreshListener, LWSwipeRefreshLayout.OnLoadListener{

    /**
     * Reference to this activity, used as the context inside anonymous listeners and request
     * callbacks, where a bare this would name the inner object.
     */
    private LWNMessageCenter activity_self;

    /**
     * Both adapters stay null until the first page of their tab arrives; handler messages 1 and 2
     * create them, and messages 3 and 4 check for null before notifying.
     */
    private LWNAdapter_messageCenter adapter_dongtai;
    private LWNAdapter_messageSystem adapter_xitong = null;

    /**
     * The fields marked ViewInject are filled by ViewUtils.inject in onCreate, so they are null
     * before that call.
     */
    @ViewInject(R.id.mc_back)
    private ImageButton button_back;
    @ViewInject(R.id.mc_clean)
    private Button button_clean;

    @ViewInject(R.id.mc_wait)
    private TextView textView_dongtai;
    @ViewInject(R.id.mc_already)
    private TextView textView_xitong;
    @ViewInject(R.id.mc_cursor)
    private ImageView cursor;
    @ViewInject(R.id.mc_viewpager)
    private ViewPager pagerView_mc;

    /**
     * These list views and page roots are inflated and found in InitViewPager; setRefresh looks up
     * the refresh layouts inside the page roots, so it must run afterwards.
     */
    private ListView listView_dongtai;
    private ListView listView_xitong;
    private View view_dongtai;
    private View view_xitong;

    /**
     * The data layouts wrap the lists, and the nulldata layouts replace them when a first page
     * reply has no data array. All four report to this activity's onRefresh and onLoad, which pick
     * the tab by type, not by which layout fired.
     */
    private LWSwipeRefreshLayout dongtai_data_refresh;
    private LWSwipeRefreshLayout xitong_data_refresh;
    private LWSwipeRefreshLayout nulldata_refreshdongtai;
    private LWSwipeRefreshLayout nulldata_refreshsystem;
    /**
     * The single-page arrays hold only the latest parsed reply. The All lists accumulate every
     * page and are the lists handed to the adapters, so they are cleared and refilled in place.
     * Click positions index straight into them.
     */
    private ArrayList<LWNModel_messageSystem> array_xitong;
    private ArrayList<LWNModel_message> array_dongtai;
    private ArrayList<LWNModel_message> array_Alldongtai;
    private ArrayList<LWNModel_messageSystem> array_Allxitong;
    private List<View> listViews; // Tab页面列表
    /**
     * Index of the previously selected page; onPageSelected uses it as the starting point of the
     * cursor animation, then updates it.
     */
    private int currIndex = 0; // 当前页卡编号
    /**
     * Set in initMCView to half the screen width in pixels, the distance the cursor moves between
     * the two tabs; for example a 1080 px wide screen gives 540.
     */
    int one; // 页卡1 -> 页卡2 偏移量
    /**
     * Set by onPageSelected and by the tab header clicks. It decides which list onLoad, onRefresh,
     * onResume and a successful delete reload, and which value the clean button sends.
     */
    private int type = 0; // 0 动态消息，1 系统消息
    /**
     * The one entry of the long-press dialog; choosing it deletes the message, because the
     * dialog's click handler ignores which entry was picked.
     */
    private String[] items = {"删除该消息"};
    /**
     * Offset sent as the first paging value. A request made while it is 0 replaces the accumulated
     * list; any other value appends to it.
     */
    private int start = 0;
    /**
     * True while the long-press dialog is up, so the list's item click listeners skip opening the
     * pressed item; cleared on cancel or when the delete choice is made.
     */
    private boolean isShow = false;
    /**
     * Rebuilt on each long press by showDialog.
     */
    AlertDialog.Builder alertDialog = null;
    /**
     * Only uploadQuestionMessageFromNetwork uses this field; the other request methods fetch the
     * instance into a local variable.
     */
    LWNNetworkCenter center = LWNNetworkCenter.getInstance();

    /**
     * The setup calls below run in a set order: the arrays exist before any reply, the pages are
     * inflated before their refresh layouts are looked up, and the layouts exist before the first
     * fetch touches them. onResume then fetches the current tab's first page again, and that reply
     * also replaces the list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);
        activity_self = this;

        // Must follow setContentView, since the injected views are looked up in the layout it
        // sets.
        ViewUtils.inject(this);

        /* 初始化消息中心页面 */
        initMCView();

        /* 初始化viewpager */
        InitViewPager();

        /* 初始化textview */
        InitTextView();

        /* 初始化刷新 */
        setRefresh();

        /* 获取服务器数据 */
        getDongtaiMessageFromNetwork();
    }

    /**
     * 初始化消息中心页面
     */
    private void initMCView(){

        /* 初始化list集合 */
        array_Alldongtai = new ArrayList<>();
        // The fetch callbacks call clear and addAll on these lists, so they must exist before the
        // first request in onCreate.
        array_Allxitong = new ArrayList<>();

        /* 返回 */
        button_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Hands result code 20, with an empty intent, back to whichever screen started
                // this one for a result.
                setResult(20, intent);
                finish();
            }
        });

        /* 清空 */
        button_clean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the current tab's type, so the clean request targets the list that is
                // showing.
                cleanUnreadFromNetwork(type);
            }
        });

        // Measures the display to get the tab width; the cursor offsets in onPageSelected are
        // multiples of it.
        DisplayMetrics dm = new DisplayMetrics();
        activity_self.getWindowManager().getDefaultDisplay().getMetrics(dm);
        one = dm.widthPixels / 2;
    }

    /**
     * 初始化TextView
     */
    private void InitTextView() {

        // Each header click listener carries its page index, which matches the page order in
        // InitViewPager.
        textView_dongtai.setOnClickListener(new MyOnClickListener(0));
        textView_xitong.setOnClickListener(new MyOnClickListener(1));
    }

    /**
     * 初始化底部划线
     */
    private void InitImageView() {

        // An identity translation, so the cursor image sits at its unshifted origin under the
        // first tab.
        Matrix matrix = new Matrix();
        matrix.postTranslate(0, 0);
        cursor.setImageMatrix(matrix);// 设置动画初始位置
    }

    /**
     * 初始化刷新
     */
    private void setRefresh(){

        // The four layouts get the same colours, both pull directions and this activity as
        // listener. Only the question list starts in the refreshing state, because onCreate
        // fetches that tab first.
        dongtai_data_refresh = (LWSwipeRefreshLayout) view_dongtai.findViewById(R.id.dongtai_data_refresh);

        dongtai_data_refresh.setColor(android.R.color.holo_blue_light, android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        dongtai_data_refresh.setMode(LWSwipeRefreshLayout.Mode.BOTH);
        dongtai_data_refresh.setLoadNoFull(false);
        dongtai_data_refresh.setOnRefreshListener(this);
        dongtai_data_refresh.setOnLoadListener(this);
        dongtai_data_refresh.setRefreshing(true);

        xitong_data_refresh = (LWSwipeRefreshLayout) view_xitong.findViewById(R.id.xitong_data_refresh);

        xitong_data_refresh.setColor(android.R.color.holo_blue_light, android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        xitong_data_refresh.setMode(LWSwipeRefreshLayout.Mode.BOTH);
        xitong_data_refresh.setLoadNoFull(false);
        xitong_data_refresh.setOnRefreshListener(this);
        xitong_data_refresh.setOnLoadListener(this);

        // The empty-data layouts are wired to the same listeners, so pulling on an empty page
        // still reloads the current tab through type.
        nulldata_refreshdongtai = (LWSwipeRefreshLayout) view_dongtai.findViewById(R.id.nulldata_refreshdongtai);

        nulldata_refreshdongtai.setColor(android.R.color.holo_blue_light, android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        nulldata_refreshdongtai.setMode(LWSwipeRefreshLayout.Mode.BOTH);
        nulldata_refreshdongtai.setLoadNoFull(false);
        nulldata_refreshdongtai.setOnRefreshListener(this);
        nulldata_refreshdongtai.setOnLoadListener(this);

        nulldata_refreshsystem = (LWSwipeRefreshLayout) view_xitong.findViewById(R.id.nulldata_refreshsystem);

        nulldata_refreshsystem.setColor(android.R.color.holo_blue_light, android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        nulldata_refreshsystem.setMode(LWSwipeRefreshLayout.Mode.BOTH);
        nulldata_refreshsystem.setLoadNoFull(false);
        nulldata_refreshsystem.setOnRefreshListener(this);
        nulldata_refreshsystem.setOnLoadListener(this);
    }

    @Override
    public void onLoad() {
        // start is one offset shared by both tabs. It moves by 10 per load, the page size both
        // tabs request. A refresh, a tab change, onResume, a clean and a return from the
        // question detail all put it back to 0.
        start += 10;
        if (type == 0){
            getDongtaiMessageFromNetwork();
        }else if (type == 1){
            getSystemMessageFromNetwork();
        }
    }

    /**
     * With start at 0 the reply takes the first-page path and replaces the accumulated list
     * instead of appending to it.
     */
    @Override
    public void onRefresh() {
        start = 0;
        if (type == 0){
            getDongtaiMessageFromNetwork();
        }else if (type == 1){
            getSystemMessageFromNetwork();
        }
    }

    /**
     * 初始化viewPager
     */
    private void InitViewPager() {

        // Page order is fixed here: index 0 is the question message page and index 1 the system
        // page, matching the values of type and the header indexes.
        listViews = new ArrayList<View>();
        view_dongtai = View.inflate(this, R.layout.view_mc_dongtai, null);
        view_xitong = View.inflate(this, R.layout.view_mc_xitong, null);
        listViews.add(view_dongtai);
        listViews.add(view_xitong);
        pagerView_mc.setAdapter(new LWNAdapter_home(listViews)); // 设置适配器
        pagerView_mc.setCurrentItem(0); // 设置初始显示页
        // The page change listener performs the fetch for the newly selected page.
        pagerView_mc.setOnPageChangeListener(new MyOnPageChangeListener()); // 设置滑动监听器
        listView_dongtai = (ListView) view_dongtai.findViewById(R.id.listView_dongtai);
        listView_dongtai.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                /* 弹窗未显示时进入问题详情 */
                if (!isShow) {
                    // position is used directly as an index into array_Alldongtai.
                    selectDongtaiItem(position);
                }
            }
        });

        listView_xitong = (ListView) view_xitong.findViewById(R.id.listView_xitong);
        listView_xitong.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (!isShow) {
                    selectXiTongItem(position);
                }
            }
        });

        // Long-press handling is added only after both list views have been found above.
        setListClick();
    }

    private void setListClick(){
        listView_dongtai.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                // flag 1 and flag 0 each choose one of two dialog titles; any other flag leaves
                // the title empty.
                String title = "";
                if (array_Alldongtai.get(position).getFlag() == 1){
                    title = "用户评价消息";
                }else if (array_Alldongtai.get(position).getFlag() == 0){
                    title = "用户追问消息";
                }
                showDialog(title, array_Alldongtai.get(position).getId());
                // Returning false leaves the long press unconsumed. showDialog has already set
                // isShow, so the item click listener skips opening the item if a click also
                // arrives.
                return false;
            }
        });

        listView_xitong.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                // The system message's own title heads the dialog, and its id is the one deleted.
                showDialog(array_Allxitong.get(position).getTitle(), array_Allxitong.get(position).getId());
                return false;
            }
        });
    }

    /**
     * isShow is set before the dialog appears and is cleared either by cancelling or by choosing
     * the delete entry (in deletMessage). msg_id is final so the click handler can capture it.
     */
    private void showDialog(String title, final String msg_id) {

        isShow = true;
        alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(title);
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                isShow = false;
            }
        });
        alertDialog.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                deletMessage(msg_id);
            }
        }).create().show();
    }

    /**
     * 选择动态消息条目
     * @param position
     */
    private void selectDongtaiItem(int position) {

        // Opens the question detail with request code 200; onActivityResult reloads this list from
        // its first page when that screen returns.
        Intent intent = new Intent();
        LWNModel_message model_dongtai = array_Alldongtai.get(position);
        intent.putExtra("questionid", model_dongtai.getQuestion_id());
        intent.setClass(this, LWNQuestionDetailActivity.class);
        startActivityForResult(intent, 200);

        // Reports the question's messages as read. The report is sent after the detail screen is
        // started and does not wait for or affect it.
        String string_url = LWNNetworkCenter.getInstance().uploadQuestionUnreadCount(model_dongtai.getQuestion_id(), activity_self);
        uploadQuestionMessageFromNetwork(string_url);
    }

    /**
     * 选择系统消息条目
     */
    private void selectXiTongItem(int position) {

        // The read report is sent before the automatic value is inspected, so it goes out even
        // when no screen is opened.
        LWNModel_messageSystem item = array_Allxitong.get(position);

        String string_url = LWNNetworkCenter.getInstance().uploadSystemUnreadCount(item.getId(), activity_self);
        uploadQuestionMessageFromNetwork(string_url);

        // automatic picks the follow-up screen: 1 opens the item's link in LWNSkipWebViewActivity,
        // 2 and 3 open GrowMedalActivity at index 0 or 1, and any other number only sends the read
        // report. A non-numeric value makes parseInt throw a NumberFormatException.
        int automatic = Integer.parseInt(item.getAutomatic());
        if (automatic == 1) {
            String skipUrl = item.getLink();
            Intent intent = new Intent();
            intent.setClass(this,LWNSkipWebViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("skipurl", skipUrl);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (automatic == 2) {
            Intent intent = new Intent();
            intent.setClass(this,GrowMedalActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("index", 0);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (automatic == 3) {
            Intent intent = new Intent();
            intent.setClass(this,GrowMedalActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("index", 1);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /*
   * 跳转网页的方法
   */
    private void skipWeb(String url){

        // Queries the package manager for activities that accept a VIEW intent for the URL. The
        // intent is started only when at least one exists; otherwise a long toast asks the user to
        // check the browser.
        Uri content_url = Uri.parse(url);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        PackageManager pm= getPackageManager();
        intent.setData(content_url);
        List<ResolveInfo> listInfo = pm.queryIntentActivities(intent, 0);
        if(listInfo.size()>0){
            startActivity(intent);
        }else{
            Toast.makeText(this,"请检查浏览器，稍后重试",Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 200, the question detail, is handled; the list is reloaded from offset
        // 0 whatever result code or data comes back.
        switch (requestCode) {
            case 200:
                start = 0;
                getDongtaiMessageFromNetwork();
                break;
            default:
                break;
        }
    }

    /**
     * 网络请求动态消息数据
     */
    public void getDongtaiMessageFromNetwork() {

        // Without a network, a toast is shown and both the refreshing and the loading states end,
        // so no spinner is left running.
        LWNNetworkCenter center = LWNNetworkCenter.getInstance();

        if (!center.checkNetworkState(activity_self)) {
            ToastView_custom toast = new ToastView_custom(activity_self);
            toast.showCustom(activity_self, "检查网络,稍后重试");
            dongtai_data_refresh.setRefreshing(false);
            dongtai_data_refresh.setLoading(false);
        } else {

            // Requests 10 items starting at the shared offset, e.g. start 20 asks for items 20 to
            // 29. The reply is placed by this request's offset, since start may be reset meanwhile.
            final int from = start;
            String string_url = LWNNetworkCenter.getInstance().getDongtaiMessage("" + start, "" + 10, activity_self);

            HttpUtils http = center.getUtils();
            // A cache expiry of 0 keeps the GET from being answered from HttpUtils' response
            // cache, so each pull returns current server data.
            http.configDefaultHttpCacheExpiry(0);
            http.send(HttpRequest.HttpMethod.GET, string_url, new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                    try {
                        // A reply that is not JSON, or lacks code or msg, throws here and is
                        // handled in the catch block below.
                        JSONObject jsonObject = new JSONObject(objectResponseInfo.result.toString());
                        String string_code = jsonObject.getString("code");
                        String string_msg = jsonObject.getString("msg");
                        switch (string_code) {

                            case "10000":

                                JSONArray json_array = jsonObject.getJSONArray("data");
                                array_dongtai = LWNJsonToData.getDongtaiWithJsonString(json_array);
                                // A first-page reply clears the list and adds the new items to the
                                // same object, then message 1 builds or notifies the adapter. A
                                // later page is appended and message 3 is sent; for example, after
                                // offsets 0 and 10 the list holds 20 rows.
                                if (from == 0) {
                                    if (array_Alldongtai != null) {
                                        array_Alldongtai.clear();
                                    }
                                    array_Alldongtai.addAll(array_dongtai);
                                    handler.sendEmptyMessage(1);
                                }else {
                                    array_Alldongtai.addAll(array_dongtai);
                                    handler.sendEmptyMessage(3);
                                }
                                break;

                            // Builds a short centred toast with the error drawable placed before
                            // the text, by adding an ImageView at index 0 of the toast's default
                            // view cast to LinearLayout.
                            case "10001":

                                dongtai_data_refresh.setRefreshing(false);
                                Toast toast = Toast.makeText(activity_self.getApplicationContext(), string_msg, Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                LinearLayout toastView = (LinearLayout) toast.getView();
                                ImageView imageCodeProject = new ImageView(activity_self.getApplicationContext());
                                imageCodeProject.setImageResource(R.drawable.error);
                                toastView.addView(imageCodeProject, 0);
                                toast.show();
                                break;

                            // The message is shown and the login screen is opened only when a
                            // token is stored; with no token, only the refresh state ends.
                            case "10003":

                                dongtai_data_refresh.setRefreshing(false);
                                String token = LWNModel_user.getInstance().getString_token(activity_self);
                                if (token != null){
                                    Toast toast2 = Toast.makeText(activity_self.getApplicationContext(), string_msg, Toast.LENGTH_SHORT);
                                    toast2.setGravity(Gravity.CENTER, 0, 0);
                                    LinearLayout toastView2 = (LinearLayout) toast2.getView();
                                    ImageView imageCodeProject2 = new ImageView(activity_self.getApplicationContext());
                                    imageCodeProject2.setImageResource(R.drawable.error);
                                    toastView2.addView(imageCodeProject2, 0);
                                    toast2.show();
                                    Intent intent = new Intent();
                                    intent.putExtra("name","DemoUser");
                                    intent.setClass(activity_self, LWNLoginActivity.class);
                                    startActivity(intent);
                                }
                                break;

                            // optJSONArray returns null when data is absent or not an array. A
                            // first-page reply with no data empties the list and swaps in the
                            // empty-data layout. Any other reply under this code sends message 3
                            // and shows msg.
                            case "10009":

                                dongtai_data_refresh.setRefreshing(false);
                                dongtai_data_refresh.setLoading(false);
                                JSONArray json_array2 = jsonObject.optJSONArray("data");

                                if (from == 0 && json_array2 == null){
                                    nulldata_refreshdongtai.setRefreshing(false);
                                    if (array_Alldongtai != null){
                                        array_Alldongtai.clear();
                                        dongtai_data_refresh.setVisibility(View.GONE);
                                        nulldata_refreshdongtai.setVisibility(View.VISIBLE);
                                    }
                                }else {
                                    handler.sendEmptyMessage(3);
                                    ToastView_custom toast4 = new ToastView_custom(activity_self);
                                    toast4.showCustom(activity_self, string_msg);
                                }
                                break;

                            // Any other code ends both states and shows msg in the same error
                            // toast.
                            default:
                                dongtai_data_refresh.setRefreshing(false);
                                dongtai_data_refresh.setLoading(false);
                                Toast toast3 = Toast.makeText(activity_self.getApplicationContext(), string_msg, Toast.LENGTH_SHORT);
                                toast3.setGravity(Gravity.CENTER, 0, 0);
                                LinearLayout toastView3 = (LinearLayout) toast3.getView();
                                ImageView imageCodeProject3 = new ImageView(activity_self.getApplicationContext());
                                imageCodeProject3.setImageResource(R.drawable.error);
                                toastView3.addView(imageCodeProject3, 0);
                                toast3.show();
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A reply that cannot be read ends the refresh or load like message 3.
                        handler.sendEmptyMessage(3);
                        ToastView_custom toast = new ToastView_custom(activity_self);
                        toast.showCustom(activity_self, "检查网络,稍后重试");
                    }
                }

                // Transport failures only stop the spinners; nothing is shown and the list is left
                // as it was.
                @Override
                public void onFailure(HttpException e, String s) {
                    dongtai_data_refresh.setRefreshing(false);
                    dongtai_data_refresh.setLoading(false);
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {

                }
            });
        }
    }

    /**
     * 网络请求系统消息数据
     */
    public void getSystemMessageFromNetwork() {

        // Mirrors the question fetch: the same network check, the same paging by the captured
        // offset, and the same cache setting, with handler messages 2 and 4.
        LWNNetworkCenter center = LWNNetworkCenter.getInstance();

        if (!center.checkNetworkState(activity_self)) {
            ToastView_custom toast = new ToastView_custom(activity_self);
            toast.showCustom(activity_self, "检查网络,稍后重试");
            xitong_data_refresh.setRefreshing(false);
            xitong_data_refresh.setLoading(false);
        } else {

            // The system tab asks for 10 items per request, starting at the shared offset. The reply
            // is placed by this request's offset, since start may be reset meanwhile.
            final int from = start;
            String string_url = LWNNetworkCenter.getInstance().getSystemMessage("" + start, "" + 10, activity_self);

            HttpUtils http = center.getUtils();
            http.configDefaultHttpCacheExpiry(0);
            http.send(HttpRequest.HttpMethod.GET, string_url, new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                    try {
                        JSONObject jsonObject = new JSONObject(objectResponseInfo.result.toString());
                        String string_code = jsonObject.getString("code");
                        String string_msg = jsonObject.getString("msg");
                        switch (string_code) {

                            // Returns instead of breaking, so the shared code after the switch
                            // does not run for a page that was parsed successfully.
                            case "10000":

                                JSONArray json_array = jsonObject.getJSONArray("data");
                                array_xitong = LWNJsonToData.getSystemWithJsonString(json_array);
                                if (from == 0) {
                                    // The size check only skips clearing a list that is already
                                    // empty; the result is the same either way.
                                    if (array_Allxitong != null && array_Allxitong.size() != 0) {
                                        array_Allxitong.clear();
                                    }
                                    array_Allxitong.addAll(array_xitong);
                                    handler.sendEmptyMessage(2);
                                }else {
                                    array_Allxitong.addAll(array_xitong);
                                    handler.sendEmptyMessage(4);
                                }
                                return;

                            case "10001":

                                xitong_data_refresh.setRefreshing(false);

                                Toast toast = Toast.makeText(activity_self.getApplicationContext(), string_msg, Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                LinearLayout toastView = (LinearLayout) toast.getView();
                                ImageView imageCodeProject = new ImageView(activity_self.getApplicationContext());
                                imageCodeProject.setImageResource(R.drawable.error);
                                toastView.addView(imageCodeProject, 0);
                                toast.show();
                                return;

                            // When a token is stored, the login screen opens and this activity
                            // finishes. The break then falls through to the code after the switch.
                            case "10003":

                                xitong_data_refresh.setRefreshing(false);
                                String token = LWNModel_user.getInstance().getString_token(activity_self);
                                if (token != null){
                                    Toast toast3 = Toast.makeText(activity_self.getApplicationContext(), string_msg, Toast.LENGTH_SHORT);
                                    toast3.setGravity(Gravity.CENTER, 0, 0);
                                    LinearLayout toastView3 = (LinearLayout) toast3.getView();
                                    ImageView imageCodeProject3 = new ImageView(activity_self.getApplicationContext());
                                    imageCodeProject3.setImageResource(R.drawable.error);
                                    toastView3.addView(imageCodeProject3, 0);
                                    toast3.show();
                                    Intent intent = new Intent();
                                    intent.putExtra("name","DemoUser");
                                    intent.setClass(activity_self, LWNLoginActivity.class);
                                    startActivity(intent);
                                    activity_self.finish();
                                }
                                break;

                            // Handled by the code after the switch, which examines the data array.
                            case "10009":

                                break;

                            default:

                                xitong_data_refresh.setRefreshing(false);
                                xitong_data_refresh.setLoading(false);
                                Toast toast2 = Toast.makeText(activity_self.getApplicationContext(), string_msg, Toast.LENGTH_SHORT);
                                toast2.setGravity(Gravity.CENTER, 0, 0);
                                LinearLayout toastView2 = (LinearLayout) toast2.getView();
                                ImageView imageCodeProject2 = new ImageView(activity_self.getApplicationContext());
                                imageCodeProject2.setImageResource(R.drawable.error);
                                toastView2.addView(imageCodeProject2, 0);
                                toast2.show();
                                return;
                        }

                        // Only the cases that break reach this point, 10003 and 10009; the others
                        // return. For example, a first-page 10009 reply with no data array empties
                        // the list and shows the empty-data layout.
                        xitong_data_refresh.setRefreshing(false);
                        xitong_data_refresh.setLoading(false);

                        JSONArray json_array2 = jsonObject.optJSONArray("data");
                        if (from == 0 && json_array2 == null){
                            if (array_Allxitong != null && array_Allxitong.size() != 0) {
                                array_Allxitong.clear();
                            }
                            xitong_data_refresh.setVisibility(View.GONE);
                            nulldata_refreshsystem.setVisibility(View.VISIBLE);
                            nulldata_refreshsystem.setRefreshing(false);
                        }else {
                            handler.sendEmptyMessage(4);
                            ToastView_custom toast2 = new ToastView_custom(activity_self);
                            toast2.showCustom(activity_self, string_msg);
                        }
                    } catch (Exception e) {
                        // An unreadable reply ends both states through message 4 and shows the
                        // network toast.
                        handler.sendEmptyMessage(4);
                        ToastView_custom toast = new ToastView_custom(activity_self);
                        toast.showCustom(activity_self, "检查网络,稍后重试");
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    xitong_data_refresh.setRefreshing(false);
                    xitong_data_refresh.setLoading(false);
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {

                }

            });
        }
    }

    /**
     * 上报单条消息已读
     */
    public void uploadQuestionMessageFromNetwork(String string_url) {

        // Fire-and-forget report: failures are ignored, and among the reply codes only 10003 acts.
        if (!center.checkNetworkState(activity_self)) {
            ToastView_custom toast = new ToastView_custom(activity_self);
            toast.showCustom(activity_self, "检查网络,稍后重试");
        } else {

            HttpUtils http = center.getUtils();
            http.send(HttpRequest.HttpMethod.GET, string_url, new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                    try {
                        JSONObject jsonObject = new JSONObject(objectResponseInfo.result.toString());
                        String string_code = jsonObject.getString("code");
                        String string_msg = jsonObject.getString("msg");
                        switch (string_code) {

                            case "10000":

                                break;

                            case "10001":

                                break;

                            case "10003":

                                // Opens login and finishes this activity without checking for a
                                // stored token, unlike the list fetches.
                                Intent intent = new Intent();
                                intent.putExtra("name", "DemoUser");
                                intent.setClass(activity_self, LWNLoginActivity.class);
                                startActivity(intent);
                                activity_self.finish();
                                break;

                            default:

                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {

                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {

                }
            });
        }
    }

    /**
     * 网络请求清除个数
     */
    public void cleanUnreadFromNetwork(final int type) {

        // The parameter type shadows the field. The value captured at the click decides both the
        // request and which list is reloaded afterwards, even if the tab changes while the request
        // is pending.
        LWNNetworkCenter center = LWNNetworkCenter.getInstance();

        if (!center.checkNetworkState(activity_self)) {
            ToastView_custom toast = new ToastView_custom(activity_self);
            toast.showCustom(activity_self, "检查网络,稍后重试");
        } else {

            // A modal progress dialog blocks further input until the reply or the failure
            // dismisses it.
            final ProgressDialog proDialog = ProgressDialog.show(activity_self, "", "清除中，请稍候...");

            // type is sent as the string "0" or "1".
            String string_url = LWNNetworkCenter.getInstance().cleanUnreadCount("" + type, activity_self);

            HttpUtils http = center.getUtils();
            http.send(HttpRequest.HttpMethod.GET, string_url, new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                    proDialog.dismiss();
                    try {
                        JSONObject jsonObject = new JSONObject(objectResponseInfo.result.toString());
                        String string_code = jsonObject.getString("code");
                        String string_msg = jsonObject.getString("msg");
                        switch (string_code) {

                            case "10000":

                                ToastView_custom toast = new ToastView_custom(activity_self);
                                toast.showCustom(activity_self, string_msg);
                                // After a successful clean, the same tab is reloaded from its
                                // first page so the cleared counts show up.
                                start = 0;
                                if (type == 0){
                                    getDongtaiMessageFromNetwork();
                                }else {
                                    getSystemMessageFromNetwork();
                                }
                                break;

                            case "10001":

                                ToastView_custom toast2 = new ToastView_custom(activity_self);
                                toast2.showCustom(activity_self, string_msg);
                                break;

                            case "10003":

                                String token = LWNModel_user.getInstance().getString_token(activity_self);
                                if (token != null){
                                    Toast toast3 = Toast.makeText(activity_self.getApplicationContext(), string_msg, Toast.LENGTH_SHORT);
                                    toast3.setGravity(Gravity.CENTER, 0, 0);
                                    LinearLayout toastView3 = (LinearLayout) toast3.getView();
                                    ImageView imageCodeProject3 = new ImageView(activity_self.getApplicationContext());
                                    imageCodeProject3.setImageResource(R.drawable.error);
                                    toastView3.addView(imageCodeProject3, 0);
                                    toast3.show();
                                    Intent intent = new Intent();
                                    intent.putExtra("name","DemoUser");
                                    intent.setClass(activity_self, LWNLoginActivity.class);
                                    startActivity(intent);
                                    activity_self.finish();
                                }
                                break;

                            default:

                                Toast toast4 = Toast.makeText(activity_self.getApplicationContext(), string_msg, Toast.LENGTH_SHORT);
                                toast4.setGravity(Gravity.CENTER, 0, 0);
                                LinearLayout toastView4 = (LinearLayout) toast4.getView();
                                ImageView imageCodeProject4 = new ImageView(activity_self.getApplicationContext());
                                imageCodeProject4.setImageResource(R.drawable.error);
                                toastView4.addView(imageCodeProject4, 0);
                                toast4.show();
                                break;
                        }
                    } catch (Exception e) {
                        proDialog.dismiss();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    proDialog.dismiss();
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {

                }
            });
        }
    }

    /**
     * Clears isShow first so item taps work again once the dialog's choice is made. The progress
     * dialog stays up until the reply or the failure arrives.
     */
    public void deletMessage(String n_id){
        isShow = false;
        final ProgressDialog proDialog = ProgressDialog.show(activity_self, "", "清除中，请稍候...");
        LWNNetworkCenter center = LWNNetworkCenter.getInstance();
        String string_url = LWNNetworkCenter.getInstance().deletMessage(n_id, activity_self);

        HttpUtils http = center.getUtils();
        http.send(HttpRequest.HttpMethod.GET, string_url, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                // Dismissed before parsing, so the dialog closes whatever the reply contains; the
                // catch block dismisses again for replies that cannot be read.
                proDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(objectResponseInfo.result.toString());
                    String string_code = jsonObject.getString("code");
                    String string_msg = jsonObject.getString("msg");
                    switch (string_code) {

                        case "10000":

                            // Reloads whichever tab type names at the time the reply arrives,
                            // from its first page.
                            start = 0;
                            if (type == 0){
                                getDongtaiMessageFromNetwork();
                            }else {
                                getSystemMessageFromNetwork();
                            }

                            break;

                        case "10001":

                            Toast toast = Toast.makeText(activity_self.getApplicationContext(), string_msg, Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            LinearLayout toastView = (LinearLayout) toast.getView();
                            ImageView imageCodeProject = new ImageView(activity_self.getApplicationContext());
                            imageCodeProject.setImageResource(R.drawable.error);
                            toastView.addView(imageCodeProject, 0);
                            toast.show();
                            break;

                        // When a token is stored, the message is shown and login is opened; this
                        // activity is not finished here.
                        case "10003":

                            String token = LWNModel_user.getInstance().getString_token(activity_self);
                            if (token != null){
                                Toast toast3 = Toast.makeText(activity_self.getApplicationContext(), string_msg, Toast.LENGTH_SHORT);
                                toast3.setGravity(Gravity.CENTER, 0, 0);
                                LinearLayout toastView3 = (LinearLayout) toast3.getView();
                                ImageView imageCodeProject3 = new ImageView(activity_self.getApplicationContext());
                                imageCodeProject3.setImageResource(R.drawable.error);
                                toastView3.addView(imageCodeProject3, 0);
                                toast3.show();
                                Intent intent = new Intent();
                                intent.putExtra("name","DemoUser");
                                intent.setClass(activity_self, LWNLoginActivity.class);
                                startActivity(intent);
                            }
                            break;

                        default:

                            Toast toast2 = Toast.makeText(activity_self.getApplicationContext(), string_msg, Toast.LENGTH_SHORT);
                            toast2.setGravity(Gravity.CENTER, 0, 0);
                            LinearLayout toastView2 = (LinearLayout) toast2.getView();
                            ImageView imageCodeProject2 = new ImageView(activity_self.getApplicationContext());
                            imageCodeProject2.setImageResource(R.drawable.error);
                            toastView2.addView(imageCodeProject2, 0);
                            toast2.show();
                            break;
                    }
                } catch (Exception e) {
                    proDialog.dismiss();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                proDialog.dismiss();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }
        });
    }


    /**
     * 处理数据
     */
    private Handler handler = new Handler() {

        // Created while the activity is constructed, so it is bound to the main thread's looper
        // and its view updates run there.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // First page of questions: shows the list layout, hides the empty one and stops
                // refreshing. The adapter is created on first use and only notified after that.
                case 1:
                    /* 动态消息 */
                    dongtai_data_refresh.setVisibility(View.VISIBLE);
                    nulldata_refreshdongtai.setVisibility(View.GONE);
                    dongtai_data_refresh.setRefreshing(false);
                    if (adapter_dongtai == null) {
                        adapter_dongtai = new LWNAdapter_messageCenter(view_dongtai.getContext(), R.layout.view_mc_dongtai, array_Alldongtai);
                        listView_dongtai.setAdapter(adapter_dongtai);
                    } else {
                        adapter_dongtai.notifyDataSetChanged();
                    }
                    break;

                // Same as message 1 for the system page, using array_Allxitong and the system
                // layouts.
                case 2:
                    /* 系统消息 */
                    xitong_data_refresh.setRefreshing(false);
                    xitong_data_refresh.setVisibility(View.VISIBLE);
                    nulldata_refreshsystem.setVisibility(View.GONE);
                    if (adapter_xitong == null) {
                        adapter_xitong = new LWNAdapter_messageSystem(view_xitong.getContext(), R.layout.view_mc_xitong, array_Allxitong);
                        listView_xitong.setAdapter(adapter_xitong);
                    } else {
                        adapter_xitong.notifyDataSetChanged();
                    }
                    break;

                // Ends refreshing and loading on both question layouts and refreshes the rows if
                // an adapter exists. Sent for later pages, for 10009 replies that are not an empty
                // first page, and for unreadable replies.
                case 3:

                    dongtai_data_refresh.setRefreshing(false);
                    dongtai_data_refresh.setLoading(false);
                    nulldata_refreshdongtai.setRefreshing(false);
                    if (adapter_dongtai != null) {
                        adapter_dongtai.notifyDataSetChanged();
                    }
                    break;

                // The system-page counterpart of message 3.
                case 4:

                    xitong_data_refresh.setRefreshing(false);
                    xitong_data_refresh.setLoading(false);
                    nulldata_refreshsystem.setRefreshing(false);
                    if (adapter_xitong != null) {
                        adapter_xitong.notifyDataSetChanged();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 页面切换效果
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        /**
         * Moves the cursor from the old page's offset to the new one; with one = 540, going from
         * page 0 to page 1 animates x from 0 to 540. It then resets start, sets type, fetches the
         * new page's first items and recolours the headers.
         */
        @Override
        public void onPageSelected(int position) {

            Animation animation = new TranslateAnimation(one * currIndex, one * position, 0, 0);

            cursor.startAnimation(animation);

            start = 0;
            switch (position) {
                case 0:
                    type = 0;
                    getDongtaiMessageFromNetwork();
                    textView_dongtai.setTextColor(getResources().getColor(R.color.theme_color));
                    textView_xitong.setTextColor(getResources().getColor(R.color.color_item_content));
                    break;
                case 1:
                    type = 1;
                    getSystemMessageFromNetwork();
                    textView_xitong.setTextColor(getResources().getColor(R.color.theme_color));
                    textView_dongtai.setTextColor(getResources().getColor(R.color.color_item_content));
                    break;
            }
            // Updated only after the animation has been built, because the animation needs the old
            // index as its start point.
            currIndex = position;
            // Fill-after keeps the cursor at its end offset once the 300 ms move is over.
            animation.setFillAfter(true);
            animation.setDuration(300);
            cursor.startAnimation(animation);
        }
    }

    /**
     * 头标点击监听
     */
    public class MyOnClickListener implements View.OnClickListener {

        /**
         * Page index this header selects; 0 chooses the question tab, and any other value is
         * treated as the system tab.
         */
        private int index = 0;

        public MyOnClickListener(int tab) {
            index = tab;
        }

        @Override
        public void onClick(View v) {

            if (index == 0) {
                type = 0;
                textView_dongtai.setTextColor(getResources().getColor(R.color.theme_color));
                textView_xitong.setTextColor(getResources().getColor(R.color.color_item_content));
            }else {
                type = 1;
                textView_xitong.setTextColor(getResources().getColor(R.color.theme_color));
                textView_dongtai.setTextColor(getResources().getColor(R.color.color_item_content));
            }
            // ViewPager calls onPageSelected only when the page actually changes, so tapping the
            // header of the page already showing just recolours the headers and fetches nothing.
            pagerView_mc.setCurrentItem(index);
        }
    }

    /**
     * Starts analytics page tracking, then reloads the current tab from offset 0, so returning to
     * this screen from another activity refreshes the list.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SplashScreen"); // 统计页面
        MobclickAgent.onResume(this);
        start = 0;
        if(type==0){
            getDongtaiMessageFromNetwork();
        }else if(type==1){
            getSystemMessageFromNetwork();
        }
    }

    @Override
    protected void onPause() {
        // Ends the analytics page and session begun in onResume, under the same page name.
        super.onPause();
        MobclickAgent.onPageEnd("SplashScreen");
        MobclickAgent.onPause(this);
    }
}
