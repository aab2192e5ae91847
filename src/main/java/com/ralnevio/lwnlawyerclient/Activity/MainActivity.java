/*
 * Sends the user to login when no token is stored; otherwise it shows the lawyer's header and a
 * five-tab bar whose tabs swap fragments in one container. tabIds and fragments are parallel
 * arrays, so index i of one matches index i of the other. A fragment is added the first time its
 * tab is chosen and is only hidden and shown after that, so it keeps its state. The static
 * savedIndex lets another screen choose the tab the next MainActivity opens on, and the loginOut
 * broadcast returns the user to login.
 */
package com.ralnevio.lwnlawyerclient.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.ralnevio.lwnlawyerclient.Fragment.KWNHomeFragment;
import com.ralnevio.lwnlawyerclient.Fragment.KWNMySetFragment;
import com.ralnevio.lwnlawyerclient.Fragment.LWNGrowCenterFragment;
import com.ralnevio.lwnlawyerclient.Fragment.LWNLawyerCenterFragment;
import com.ralnevio.lwnlawyerclient.Fragment.LWNMyQuestionFragment;
import com.ralnevio.lwnlawyerclient.Lib.KFWTools;
import com.ralnevio.lwnlawyerclient.Lib.LWNDataLoader;
import com.ralnevio.lwnlawyerclient.Model.LWNModel_lawyerInfo;
import com.ralnevio.lwnlawyerclient.Model.LWNModel_user;
import com.ralnevio.lwnlawyerclient.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.analytics.MobclickAgent;

/**
 * 启动页面:没有token时打开登录页,否则显示头部信息和五个标签页
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

    /** 下一次打开主页时显示的标签 */
    private static int savedIndex = 0;

    /** 当前显示的标签 */
    public int selectId = 0;

    /**
     * Order must match the fragments array built in onCreate (home, question, grow, lawyer, set);
     * showTab uses the same index for both.
     */
    private final int[] tabIds = {R.id.main_tab_home, R.id.main_tab_question, R.id.main_tab_grow,
            R.id.main_tab_lawyer, R.id.main_tab_set};
    private Fragment[] fragments;
    private KWNHomeFragment homeFragment;
    private View headView;

    /**
     * On the logout broadcast it opens login and finishes this activity; it is registered in
     * onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver loginOutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            toLogin();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no token the activity finishes before any view, receiver or fragment is set up, so
        // those fields stay null; onResume and onDestroy check for that.
        if (LWNModel_user.getInstance().getString_token(this) == null) {
            toLogin();
            return;
        }
        setContentView(R.layout.activity_main);
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        }
        headView = findViewById(android.R.id.content);
        LWNDataLoader.LoadHeadView(headView, LWNModel_lawyerInfo.getInstance());
        findViewById(R.id.mainhead_portrait).setOnClickListener(this);
        findViewById(R.id.mainhead_message).setOnClickListener(this);
        for (int id : tabIds) {
            findViewById(id).setOnClickListener(this);
        }
        registerReceiver(loginOutReceiver, new IntentFilter(getString(R.string.broadcast_loginOut)));

        homeFragment = new KWNHomeFragment();
        LWNMyQuestionFragment myQuestionFragment = new LWNMyQuestionFragment();
        // The question and lawyer-centre fragments start loading with this activity before they
        // are attached, while the home fragment waits until showTab first adds it.
        myQuestionFragment.LoadMyQuestionDataWithActivity(this);
        LWNLawyerCenterFragment lawyerCenterFragment = new LWNLawyerCenterFragment();
        lawyerCenterFragment.LoadDataWithActivity(this);
        fragments = new Fragment[]{homeFragment, myQuestionFragment, new LWNGrowCenterFragment(),
                lawyerCenterFragment, new KWNMySetFragment()};
        // Opens the tab another screen saved, then resets it. Example: after saveIndex(3) the next
        // MainActivity opens the lawyer centre tab, and later ones open tab 0.
        showTab(savedIndex);
        savedIndex = 0;
    }

    /** 保存标签位置,下一次打开主页时显示它 */
    public void saveIndex(int index) {
        // Static, so it only takes effect when a MainActivity is next created; the running one
        // keeps its current tab.
        savedIndex = index;
    }

    private void showTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Hides every other fragment that is already added, and paints only the chosen tab's label
        // in the theme colour.
        for (int i = 0; i < fragments.length; i++) {
            if (i != index && fragments[i].isAdded()) {
                transaction.hide(fragments[i]);
            }
            ((TextView) findViewById(tabIds[i])).setTextColor(getResources().getColor(
                    i == index ? R.color.theme_color : R.color.color_item_content));
        }
        // A fragment that is already added is just shown again with its views and data; on first
        // selection it is added to main_content.
        if (fragments[index].isAdded()) {
            transaction.show(fragments[index]);
        } else {
            // 首页在创建视图之前拿到页面,数据在视图创建之后才返回
            if (fragments[index] == homeFragment) {
                homeFragment.LoadDataWithActivity(this);
            }
            transaction.add(R.id.main_content, fragments[index]);
        }
        // commitNow applies the transaction at once, so isAdded already reflects it on the next
        // tab click.
        transaction.commitNow();
        selectId = index;
    }

    private void toLogin() {
        Intent intent = new Intent(this, LWNLoginActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mainhead_portrait:
                // Request code 300 ties the profile screen's result to the expired-token check in
                // onActivityResult.
                startActivityForResult(new Intent(this, LWNEditProfileActivity.class), 300);
                break;
            case R.id.mainhead_message:
                startActivity(new Intent(this, LWNMessageCenter.class));
                break;
            default:
                // Maps the clicked view id back to its tab index; an id that is not a tab matches
                // nothing and changes nothing.
                for (int i = 0; i < tabIds.length; i++) {
                    if (tabIds[i] == v.getId()) {
                        showTab(i);
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 300:登录已过期
        if (requestCode == 300 && resultCode == 300) {
            KFWTools.tokenInvalid(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // headView is null when onCreate went to login early; otherwise the header is reloaded
        // each time the activity returns, for example after the profile screen.
        if (headView != null) {
            LWNDataLoader.reloadHeadView(headView, LWNModel_lawyerInfo.getInstance());
        }
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // fragments is set only after the receiver is registered, so a non-null array means there
        // is a registration to undo; unregistering a receiver that was never registered throws
        // IllegalArgumentException.
        if (fragments != null) {
            unregisterReceiver(loginOutReceiver);
        }
    }
}
