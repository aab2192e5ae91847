/*
 * Shows the signed-in lawyer's profile page and animates it between an expanded and a collapsed
 * header. Each time the fragment resumes, it fetches the lawyer's info over HTTP. On success the
 * data is stored in the LWNModel_lawyerInfo singleton, and initView then fills every view from
 * that singleton. A vertical swipe on the root view, or a tap on the down arrow, calls viewChange
 * or viewReduction. These run matching fade, move and scale animations and flip the shared
 * isExpanded flag, which every entry point checks first. Touch and scroll listeners on the list
 * record the last drag direction so the header can be restored when the list stops at its top.
 */
package com.ralnevio.lwnlawyerclient.Fragment;

import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnevio.lwnlawyerclient.Activity.GrowMedalActivity;
import com.ralnevio.lwnlawyerclient.Activity.LWNLoginActivity;
import com.ralnevio.lwnlawyerclient.Activity.MainActivity;
import com.ralnevio.lwnlawyerclient.Adapter.LWNAdapter_lawyerInfo;
import com.ralnevio.lwnlawyerclient.LWNNetwork.LWNNetworkCenter;
import com.ralnevio.lwnlawyerclient.Lib.CircularImage;
import com.ralnevio.lwnlawyerclient.Lib.LWNJsonToData;
import com.ralnevio.lwnlawyerclient.Model.LWNModel_lawyerInfo;
import com.ralnevio.lwnlawyerclient.Model.LWNModel_user;
import com.ralnevio.lwnlawyerclient.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * Acts as its own click listener for the medal button and its own touch listener for the root
 * view. Views are bound by xUtils injection rather than findViewById.
 */
public class LWNLawyerCenterFragment extends Fragment implements View.OnTouchListener, View.OnClickListener {
    //--------------------------------相关控件-------------------------------//
    /**顶部信息视图*/
    @ViewInject(R.id.lc_bg)
    private ImageView lc_bg;
    /**头像*/
    @ViewInject(R.id.lc_portrait)
    private CircularImage imageView_portrait;
    /**勋章*/
    @ViewInject(R.id.lc_la_xunzhang)
    private LinearLayout view_xunzhang;
    /**姓名*/
    @ViewInject(R.id.lc_name)
    private TextView textView_name;
    /**个性签名*/
    @ViewInject(R.id.lc_sign)
    private TextView textView_sign;
    /**背景*/
    @ViewInject(R.id.lc_innerback)
    private ImageView lc_innerback;
    /**等级*/
    @ViewInject(R.id.lc_level)
    private TextView textView_level;
    /**勋章*/
    @ViewInject(R.id.lc_jiangzhang)
    private ImageButton button_jiangzhang;
    /**底部*/
    @ViewInject(R.id.lc_moveback)
    private LinearLayout view_moveBack;
    /**评价*/
    @ViewInject(R.id.lc_pingjia)
    private TextView textView_pingjia;
    /**解决*/
    @ViewInject(R.id.lc_jiejue)
    private TextView textView_jiejue;
    /**积分*/
    @ViewInject(R.id.lc_jifen)
    private TextView textView_jifen;
    /**头像背景*/
    @ViewInject(R.id.lc_qbg)
    private ImageView imageView_qbg;
    /**下箭头*/
    @ViewInject(R.id.lc_down)
    private ImageButton button_down;
    /**标签*/
    @ViewInject(R.id.line_labs)
    private LinearLayout line_labs;
    /**标签第一行*/
    @ViewInject(R.id.textView_sign_one)
    private TextView textView_sign_one;
    /**标签第二行*/
    @ViewInject(R.id.textView_sign_two)
    private TextView textView_sign_two;
    /**标签第三行*/
    @ViewInject(R.id.textView_sign_three)
    private TextView textView_sign_three;
    /**分割线*/
    @ViewInject(R.id.imageView_labs_line)
    private ImageView imageView_labs_line;
    //--------------------------------数据源-------------------------------//
    private MainActivity mainActivity;
    Bitmap bitmap;
    //--------------------------------其他-------------------------------//
    private LayoutInflater mflater;

    Matrix matrix = new Matrix();
    /**保存移动之前的Y*/
    private float oldY = 0;
    /**移动之后的Y*/
    private float newY = 0;

    private Window window;
    /**屏幕的高*/
    private int windowHeight = 0;
    /**屏幕的宽*/
    private int windowWidth = 0;

    /**是否全部显示的动画*/
    private boolean isExpanded = true;
    /**
     * Receives a blank footer and an adapter in initView, and slides up with the header when the
     * page collapses.
     */
    @ViewInject(R.id.listView_lawyer)
    private ListView list_lawyer;
    /**
     * Keeps the footer that is currently attached, so the next initView can remove it before
     * adding a fresh one.
     */
    private View blankView = null;
    /**
     * Holds the down-Y minus the up-Y of the last finished touch on the list. A negative value
     * means the finger moved downward: for example, down at 300 and up at 500 gives -200. It
     * starts at -1, so it counts as "downward" until the first gesture ends.
     */
    private float listTochheight = -1;
    /**
     * Y of the last ACTION_DOWN on the list, read when the matching ACTION_UP arrives.
     */
    private float myy = -1;
    private float newy = -1;
    @ViewInject(R.id.rel_ayout_con)
    private RelativeLayout rel_ayout_con;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The views stay empty here; they are filled only after the network call succeeds and
        // initView runs.
        View rootView = inflater.inflate(R.layout.fragment_lawyercenter, container, false);
        // Fills every @ViewInject field from rootView; any field used before this line would still
        // be null.
        ViewUtils.inject(this, rootView);
        // The root listener returns true, so it consumes the whole gesture and is sure to receive
        // the ACTION_UP that decides the swipe.
        rootView.setOnTouchListener(this);
        return rootView;
    }

    /**
     * Runs from the success callback each time fresh data is saved, so it must tolerate being
     * called repeatedly on the same views. It reads everything from the LWNModel_lawyerInfo
     * singleton, which therefore has to be filled first.
     */
    private void initView() {
        this.button_jiangzhang.setOnClickListener(this);
        LWNModel_lawyerInfo lawyer = LWNModel_lawyerInfo.getInstance();
        // The placeholder drawable is shown while the portrait loads and again if loading fails.
        BitmapUtils bitmapUtils = new BitmapUtils(this.getActivity());
        bitmapUtils.configDefaultLoadingImage(R.drawable.qd_youtouxiang);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.qd_youtouxiang);
        bitmapUtils.display(this.imageView_portrait, lawyer.getHead_src());
        textView_name.setText(lawyer.getRealname());
        textView_level.setText("LV." + lawyer.getString_class());
        textView_sign.setText(lawyer.getSignatu());
        textView_pingjia.setText(lawyer.getEvaluation());
        textView_jiejue.setText(lawyer.getSolvecount());
        textView_jifen.setText(lawyer.getIntegral());
        // A label that is not numeric throws here. The exception reaches the catch in onSuccess,
        // and the rest of this setup is skipped. Values other than 0, 1 or 2 leave the previous
        // medal image in place.
        int jiangzhang = Integer.parseInt(LWNModel_lawyerInfo.getInstance().getLabel());
        switch (jiangzhang) {
            case 0:
                this.button_jiangzhang.setImageDrawable(getResources().getDrawable(R.drawable.lc_jz_no));
                break;
            case 1:
                this.button_jiangzhang.setImageDrawable(getResources().getDrawable(R.drawable.lc_jz_daren_small));
                break;
            case 2:
                this.button_jiangzhang.setImageDrawable(getResources().getDrawable(R.drawable.lc_jz_mingxing_small));
                break;
        }
        //-----防止重复添加-------//
        if (list_lawyer!=null&&blankView!=null){
            list_lawyer.removeFooterView(blankView);
        }
        //-----添加空白脚-------//
        mflater = LayoutInflater.from(getActivity());
        blankView = mflater.inflate(R.layout.centen_blankfoot, null);
        list_lawyer.addFooterView(blankView);

        // Passes null as the third argument, so the list's content comes from whatever the adapter
        // builds on its own; the footer already added above is placed after it.
        LWNAdapter_lawyerInfo lawyerInfo = new LWNAdapter_lawyerInfo(this.getActivity(), R.layout.fragment_lawyercenter, null);
        list_lawyer.setAdapter(lawyerInfo);
        // Each call installs new touch and scroll listeners, replacing those set by an earlier
        // call.
        setscrollList();


        //---------------获取屏幕的长宽-----------------//
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        windowHeight = displayMetrics.heightPixels;
        windowWidth = displayMetrics.widthPixels;
        //---------------下箭头监听-----------------//
        button_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The faded arrow stays clickable, so a tap while collapsed is ignored.
                if (isExpanded) {
                    viewChange();
                }
            }
        });
        // Fills the three tag lines from the same model object used above.
        setLab(lawyer);
        //-----防止重复动画---------//
        if (!isExpanded) {
            // When data reloads while the page is collapsed, the portrait is scaled to half size
            // again so it matches the collapsed layout.
            scaleView(this.imageView_portrait, 0.5f, 0.5f, 0.5f, true);
        }
    }


    /**
     * Stores the host activity reference passed in by the caller.
     */
    public void LoadDataWithActivity(MainActivity activity_main) {
        this.mainActivity = activity_main;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lc_jiangzhang:
                Intent intent = new Intent(this.getActivity(), GrowMedalActivity.class);
                Bundle bundle = new Bundle();
                // The receiving activity reads "index" from the extras; 1 is the value this page
                // sends.
                bundle.putInt("index", 1);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Refetching on every resume means the page shows current data after the user returns from
        // another screen.
        getLawyerInfoFromNetwork();
        // Begins Umeng page statistics; onPause ends the same page name, so the two calls must
        // stay paired.
        MobclickAgent.onPageStart("MainScreen"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainScreen"); //统计页面
    }

    /**
     * description: 网络请求,获取律师信息
     */
    public void getLawyerInfoFromNetwork() {
        final ProgressDialog proDialog = ProgressDialog.show(this.getActivity(), "", getResources().getString(R.string.toast_wait));
        LWNNetworkCenter center = LWNNetworkCenter.getInstance();
        String string_url = LWNNetworkCenter.getInstance().getLawyerInfo(this.getActivity());
        HttpUtils http = center.getUtils();
        // Sets the cache expiry to 0 on the HttpUtils instance returned by getUtils, so this GET
        // is not answered from xUtils' response cache.
        http.configCurrentHttpCacheExpiry(0);
        http.send(HttpRequest.HttpMethod.GET,
                string_url,
                new RequestCallBack<Object>() {
                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                        proDialog.dismiss();
                        try {
                            // Parses the body as JSON. A missing "code" or "msg" key throws
                            // JSONException, which lands in the catch below.
                            JSONObject jsonObject = new JSONObject(objectResponseInfo.result.toString());
                            String string_code = jsonObject.getString("code");
                            String string_msg = jsonObject.getString("msg");
                            // A code string that is not numeric throws NumberFormatException,
                            // which is also caught below. 10000 means success.
                            switch (Integer.parseInt(string_code)) {
                                case 10000:
                                    JSONObject json_object = jsonObject.getJSONObject("data");
                                    // Saving must come before initView, because initView reads
                                    // only from the singleton that this call fills.
                                    LWNJsonToData.saveLawyerInfoWithJsonString(json_object);
                                    initView();
                                    break;
                                case 10001: /**参数错误*/
                                    Toast toast = Toast.makeText(getActivity().getApplicationContext(), string_msg, Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    // The toast's default view is cast to LinearLayout, and the
                                    // error icon is inserted at index 0 so it appears before the
                                    // message text.
                                    LinearLayout toastView = (LinearLayout) toast.getView();
                                    ImageView imageCodeProject = new ImageView(getActivity().getApplicationContext());
                                    imageCodeProject.setImageResource(R.drawable.error);
                                    toastView.addView(imageCodeProject, 0);
                                    toast.show();
                                    break;
                                case 10003:/**token过时，重新获取*/
                                    // When a token is stored, the server message is shown and the
                                    // user is sent to login. Finishing the host activity also
                                    // removes this fragment. With no token, nothing happens.
                                    String token = LWNModel_user.getInstance().getString_token(getActivity());
                                    if (token != null) {
                                        Toast toast1 = Toast.makeText(getActivity().getApplicationContext(), string_msg, Toast.LENGTH_SHORT);
                                        toast1.setGravity(Gravity.CENTER, 0, 0);
                                        LinearLayout toastView1 = (LinearLayout) toast1.getView();
                                        ImageView imageCodeProject1 = new ImageView(getActivity().getApplicationContext());
                                        imageCodeProject1.setImageResource(R.drawable.error);
                                        toastView1.addView(imageCodeProject1, 0);
                                        toast1.show();
                                        Intent intent = new Intent();
                                        intent.setClass(getActivity(), LWNLoginActivity.class);
                                        startActivity(intent);
                                        getActivity().finish();
                                    }
                                    break;
                                // Any other code shows the server's message with the same
                                // error-icon toast used for 10001.
                                default:
                                    Toast toast1 = Toast.makeText(getActivity().getApplicationContext(), string_msg, Toast.LENGTH_SHORT);
                                    toast1.setGravity(Gravity.CENTER, 0, 0);
                                    LinearLayout toastView1 = (LinearLayout) toast1.getView();
                                    ImageView imageCodeProject1 = new ImageView(getActivity().getApplicationContext());
                                    imageCodeProject1.setImageResource(R.drawable.error);
                                    toastView1.addView(imageCodeProject1, 0);
                                    toast1.show();
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        proDialog.dismiss();
                    }
                });
    }

    /**
     * description: 视图移动
     *
     */
    public void moveView(View view_move, float distance) {
        ObjectAnimator.ofFloat(view_move, "translationY", -distance).setDuration(500).start();
    }

    /**
     * description: 视图渐变
     *
     */
    public void shadeView(View view_shade, Boolean hide) {
        if (hide) {
            Animation animation = new AlphaAnimation(1, 0);
            animation.setDuration(500);
            animation.setFillAfter(true);
            view_shade.startAnimation(animation);
        } else {
            Animation animation = new AlphaAnimation(0, 1);
            animation.setDuration(500);
            animation.setFillAfter(true);
            view_shade.startAnimation(animation);
        }
    }

    /**
     * description: 视图缩放
     *
     */
    public void scaleView(View view_scale, float size, float position_x, float position_y, boolean ischange) {
        // Collapsing (ischange true) scales from full size down to size. Restoring starts from
        // 0.5, which matches the state the collapse left behind. Pivots are fractions of the
        // view's own size: 0.5, 0.5 is the center. For textView_level, -0.5, -1 puts the pivot
        // half a width to the left and one height above the view.
        ScaleAnimation animation = null;
        if (ischange) {
            animation = new ScaleAnimation(1f, size, 1f, size, Animation.RELATIVE_TO_SELF, position_x, Animation.RELATIVE_TO_SELF, position_y);
        } else {
            animation = new ScaleAnimation(0.5f, size, 0.5f, size, Animation.RELATIVE_TO_SELF, position_x, Animation.RELATIVE_TO_SELF, position_y);
        }
        animation.setDuration(500);
        animation.setFillAfter(true);
        view_scale.startAnimation(animation);
    }

    /**
     * description: 向上移动
     *
     */
    public void propertyView(View view, boolean change) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int windowHeight = displayMetrics.heightPixels;
        if (change) {
            // Integer division runs before the multiply. For a 1920-pixel-high screen, 1920 / 5 *
            // 3 = 1152, so collapsing sets translationY to -1162. translationY is an absolute
            // offset, not a step, so expanding sets it back to 0.
            ObjectAnimator.ofFloat(view, "translationY", -(windowHeight / 5 * 3) - 10).setDuration(500).start();
        } else {
            ObjectAnimator.ofFloat(view, "translationY", 0).setDuration(500).start();
        }
    }

    /**
     * description: 上下滑动时切换视图
     *
     * @param view
     * @param motionEvent
     * @return
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                oldY = motionEvent.getY();
                break;
            case MotionEvent.ACTION_UP:
                newY = motionEvent.getY();
                if (newY - oldY > 10) {
                    if (!isExpanded) {
                        viewReduction();
                    }
                } else if (newY - oldY < -10) {
                    if (isExpanded) {
                        viewChange();
                    }
                }

                break;
        }
        // Returning true keeps the root view receiving the rest of the gesture.
        return true;
    }

    /**
     * Collapses the header. The signature, medals and arrow fade out, the name and bottom block
     * slide up, the portrait, ring and level shrink to half size, and the list and tag row move
     * up. The medal button is disabled while the header is collapsed.
     */
    private void viewChange() {

        button_jiangzhang.setClickable(false);
        shadeView(textView_sign, true);
        shadeView(view_xunzhang, true);
        shadeView(button_down, true);
        /**移动的高度*/
        int move = 0;
        /**移动的高度*/
        int backMove = 0;
        // The pixel offsets are tuned for exact screen widths only; any other width, such as 768,
        // falls back to 80 and 180.
        switch (windowWidth) {

            case 480:
                move = 20;
                backMove = 210;
                break;
            case 720:
                move = 90;
                backMove = 250;
                break;
            case 1080:
                move = 160;
                backMove = 400;
                break;
            case 1440:
                move = 320;
                backMove = 400;
                break;
            default:
                move = 80;
                backMove = 180;
                break;

        }
        // Adds 100 to every case. For a 1080-pixel-wide screen, move is 160 and backMove becomes
        // 400 + 100 = 500. So the name rises 160 pixels and the bottom block rises 500.
        backMove = backMove + 100;
        moveView(textView_name, move);
        moveView(view_moveBack, backMove);
        // The top background always rises a fixed 180 pixels, whatever the screen width.
        moveView(lc_bg, 180);
        /**直接缩放*/
        scaleView(imageView_portrait, 0.5f, 0.5f, 0.5f, true);
        scaleView(imageView_qbg, 0.5f, 0.5f, 0.5f, true);
        scaleView(textView_level, 0.5f, -0.5f, -1f, true);
        /**直接向上移动*/
        propertyView(list_lawyer, true);
        propertyView(line_labs, true);
        propertyView(imageView_labs_line, true);
        // Set last; onTouch, the arrow listener and the scroll listener all check this flag, so a
        // second collapse cannot start.
        isExpanded = false;
    }

    /**
     * Reverses viewChange. It fades the views back in, returns every translated view to 0, and
     * scales from the half size left by the collapse back to full. It also makes the medal button
     * clickable again.
     */
    private void viewReduction() {

        button_jiangzhang.setClickable(true);
        /**渐变*/
        shadeView(textView_sign, false);
        shadeView(view_xunzhang, false);
        shadeView(button_down, false);
        /**移动*/
        moveView(textView_name, 0);
        moveView(view_moveBack, 0);
        moveView(lc_bg, 0);
        propertyView(list_lawyer, false);
        propertyView(line_labs, false);
        propertyView(imageView_labs_line, false);
        /**缩放*/
        scaleView(imageView_portrait, 1.0f, 0.5f, 0.5f, false);
        scaleView(imageView_qbg, 1.0f, 0.5f, 0.5f, false);
        scaleView(textView_level, 1.0f, -0.5f, -1f, false);
        isExpanded = true;
    }

    /**
     * The first line's text depends on the numeric specialty code. Codes 7 to 10, and any code not
     * listed, leave the line's previous text unchanged. A non-numeric code throws, and the
     * exception passes up through initView.
     */
    private void setLab(LWNModel_lawyerInfo lawyerInfo) {
        // The years of experience are shown with a "years of experience" suffix; the position goes
        // unchanged into the third line.
        textView_sign_two.setText(lawyerInfo.getLife() + "年经验");
        textView_sign_three.setText(lawyerInfo.getPosition());
        int kind_content = Integer.parseInt(lawyerInfo.getGoodatfield());
        switch (kind_content) {
            case 0:
                this.textView_sign_one.setText("专长：婚姻家庭");
                break;
            case 1:
                this.textView_sign_one.setText("专长：房屋买卖");
                break;
            case 2:
                this.textView_sign_one.setText("专长：债务纠纷");
                break;
            case 3:
                this.textView_sign_one.setText("专长：劳动争议");
                break;
            case 4:
                this.textView_sign_one.setText("专长：交通肇事");
                break;
            case 5:
                this.textView_sign_one.setText("专长：刑事案件");
                break;
            case 6:
                this.textView_sign_one.setText("专长：其他类型");
                break;
            case 11:
                this.textView_sign_one.setText("专长：公司注册");
                break;
            case 12:
                this.textView_sign_one.setText("专长：投资融资");
                break;
            case 13:
                this.textView_sign_one.setText("专长：股权期权");
                break;
            case 14:
                this.textView_sign_one.setText("专长：合同事项");
                break;
            case 15:
                this.textView_sign_one.setText("专长：知识产权");
                break;
            case 16:
                this.textView_sign_one.setText("专长：财税事务");
                break;
            case 17:
                this.textView_sign_one.setText("专长：劳动人事");
                break;
            case 18:
                this.textView_sign_one.setText("专长：债务纠纷");
                break;
            case 19:
                this.textView_sign_one.setText("专长：其他问题");
                break;

        }
    }

    /**
     * Wires two listeners that share state: the touch listener records the direction of the last
     * drag, and the scroll listener reads it when scrolling stops.
     */
    private void setscrollList() {
        this.list_lawyer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                // Masking off the pointer index makes multi-touch down and up events compare equal
                // to ACTION_DOWN and ACTION_UP.
                switch (action & MotionEvent.ACTION_MASK) {

                    case MotionEvent.ACTION_DOWN:
                        myy = motionEvent.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        newy = motionEvent.getY();
                        listTochheight = myy - newy;
                        break;
                }
                // Returning false leaves the event to the list, so normal scrolling still works.
                return false;
            }
        });

        list_lawyer.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

                // This is the top offset of the first child on screen; 0 means that child sits
                // flush with the list's top edge.
                int hei = absListView.getChildAt(0).getTop();

                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // The page is restored only when it is collapsed, the last drag went
                        // downward and scrolling stopped at the very top of the list.
                        if (listTochheight < 0 && hei == 0 && !isExpanded) {
                            viewReduction();
                        }
                        break;
                }


            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }
}
