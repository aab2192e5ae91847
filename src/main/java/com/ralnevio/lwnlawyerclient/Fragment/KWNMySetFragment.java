/*
 * Settings screen: its buttons open LWNFindMM and LWNAboutusActivity, check for an app update
 * through UmengUpdateAgent, and log out through LWNNetworkCenter. The update check runs once when
 * the view is created and again on each tap. isOnclick separates a silent check, which only shows
 * or hides the show_new badge, from a tapped one, which also shows toasts and the update dialog.
 * The Umeng settings are global, and checkVersion resets them through setDefault before installing
 * its own listener. Logout sends a GET and, on code 10000, clears the stored user and broadcasts
 * the logout action.
 */
package com.ralnevio.lwnlawyerclient.Fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralnevio.lwnlawyerclient.Activity.LWNAboutusActivity;
import com.ralnevio.lwnlawyerclient.Activity.LWNFindMM;
import com.ralnevio.lwnlawyerclient.LWNNetwork.LWNNetworkCenter;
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
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import org.json.JSONObject;

public class KWNMySetFragment extends Fragment implements View.OnClickListener {

    @ViewInject(R.id.myset_xiugaimm)
    private ImageButton myset_xiugaimm;

    @ViewInject(R.id.myset_aboutus)
    private ImageButton myset_aboutus;

    @ViewInject(R.id.myset_loginout)
    private Button myset_loginout;

    @ViewInject(R.id.show_new)
    private ImageView show_new;

    @ViewInject(R.id.myset_update)
    private ImageButton myset_update;

    /**
     * Becomes true on the first tap of the update button and is never cleared, so every later
     * update result in this fragment is handled as a tapped check.
     */
    private boolean isOnclick = false;
    /**
     * Kept in a field so the update listener can close it when any result arrives. loginOut uses
     * its own local dialog, which this listener never touches.
     */
    private ProgressDialog proDialog = null;

   @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_myset, null);
       ViewUtils.inject(this, rootView);
       InitMySetView();
       // Silent check: isOnclick is still false here unless the fragment was tapped before, so
       // only the badge changes.
       checkVersion();
       return rootView;
   }


    public void InitMySetView(){
        myset_aboutus.setOnClickListener(this);
        myset_loginout.setOnClickListener(this);
        myset_xiugaimm.setOnClickListener(this);
        myset_update.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.myset_xiugaimm:
                Intent xiuintent = new Intent();
                xiuintent.setClass(getActivity(), LWNFindMM.class);
                startActivity(xiuintent);


                break;
            case R.id.myset_aboutus:
                Intent intent = new Intent();
                intent.setClass(getActivity(), LWNAboutusActivity.class);
                startActivity(intent);
                break;
            case R.id.myset_update:
                // The flag and the progress dialog must be set before checkVersion, because the
                // result listener reads both.
                isOnclick = true;
                proDialog = ProgressDialog.show(getActivity(), "","获取中");

                checkVersion();
                // Must come after checkVersion: setDefault inside it clears the dialog listener,
                // so a listener set earlier would be lost.
                popDialog();
                break;

            case R.id.myset_loginout:
                loginOut();
                break;

            default:
                break;
        }
    }

    private void checkVersion() {
        setDefault();
        // Undoes the auto-popup that setDefault just turned on, so only this listener decides
        // whether the update dialog appears.
        UmengUpdateAgent.setUpdateAutoPopup(false);
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateResponse) {
                if(proDialog != null){
                    if(proDialog.isShowing()){
                        proDialog.dismiss();
                    }
                }
                // The answer can come after the user has left this screen, with nothing left to
                // show a toast or dialog on.
                if (getActivity() == null) {
                    return;
                }
                switch (updateStatus)
                {
                    case 0: // has update
                        Toast.makeText(getActivity(), "有更新", Toast.LENGTH_SHORT).show();
                        // A tapped check hides the badge and shows Umeng's update dialog. A silent
                        // check only shows the badge. The dialog listener from popDialog can show
                        // the badge again.
                        if(isOnclick){
                            show_new.setVisibility(View.GONE);
                            UmengUpdateAgent.showUpdateDialog(getActivity(), updateResponse);
                        }else{
                            show_new.setVisibility(View.VISIBLE);
                        }
                        break;

                    case 1: // has no update
                        if(isOnclick){
                            Toast.makeText(getActivity(), "已经是最新的版本啦！", Toast.LENGTH_SHORT).show();
                        }
                        show_new.setVisibility(View.GONE);
                        break;
                    case 2: // none wifi
                        Toast.makeText(getActivity(), "没有wifi连接， 只在wifi下更新", Toast.LENGTH_SHORT).show();
                        break;
                    case 3: // time out
                        Toast.makeText(getActivity(), "超时", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
        // Starts the check. The result comes back later in the listener set above.
        UmengUpdateAgent.update(getActivity());
    }

    /**
     * 重置参数
     */
    private void setDefault() {
        // These agent settings are global to the app. Resetting them here keeps each check from
        // running with a listener or options left over from an earlier call.
        UmengUpdateAgent.setAppkey(null);
        UmengUpdateAgent.setChannel(null);
        UmengUpdateAgent.setUpdateOnlyWifi(true); // 仅在Wi-Fi接入情况下才进行自动提示更新。
        UmengUpdateAgent.setDeltaUpdate(false); // 关闭增量更新。
        UmengUpdateAgent.setUpdateAutoPopup(true); // 恢复自动弹出更新提示。
        UmengUpdateAgent.setRichNotification(true);
        UmengUpdateAgent.setUpdateUIStyle(0);
        UmengUpdateAgent.setUpdateListener(null);
        UmengUpdateAgent.setDialogListener(null);
        UmengUpdateAgent.setDownloadListener(null);
    }

    /**
     * 弹出Dialog回调
     */
    private void popDialog() {
        // Both button statuses handled here make the badge visible again after a tapped check hid
        // it. Any other status leaves the badge as it is.
        UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener() {
            @Override
            public void onClick(int status) {
                switch (status) {
                    case 6: {
                        show_new.setVisibility(View.VISIBLE);

                        break;
                    }
                    case 7: {
                        show_new.setVisibility(View.VISIBLE);
                        break;
                    }
                }
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MainScreen"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainScreen");
    }


    /**
     *  退出登录
     *
     */
    private void loginOut() {
        // A new dialog for each logout. It is closed on success, on a parse error and on network
        // failure.
        final ProgressDialog proDialog = ProgressDialog.show(getActivity(), "", "登录中，请稍候...");

        LWNNetworkCenter center = LWNNetworkCenter.getInstance();

        String string_url = LWNNetworkCenter.getInstance().getLoginOut(getActivity());
        HttpUtils http = center.getUtils();
        http.send(HttpRequest.HttpMethod.GET, string_url, new RequestCallBack<Object>() {

            @Override
            public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                proDialog.dismiss();
                try {

                    JSONObject jsonObject = new JSONObject(objectResponseInfo.result.toString());
                    String string_code = jsonObject.getString("code");
                    // The message is read only to check that it exists: org.json throws when the
                    // key is missing, which sends the reply to the catch block.
                    jsonObject.getString("msg");
                    // Only code 10000 clears the stored login and broadcasts. Any other code
                    // leaves the user logged in without a message. A malformed reply or a
                    // non-numeric code throws and ends in the catch, which says so.
                    switch (Integer.parseInt(string_code)){
                        case 10000:
                            //移除登录信息
                            LWNModel_user user = LWNModel_user.getInstance();
                            user.loginOut(getActivity());
                            // The action name comes from a string resource, so a receiver must
                            // register for the same string to learn of the logout.
                            Intent mIntent = new Intent(getResources().getString(R.string.broadcast_loginOut));
                            getActivity().sendBroadcast(mIntent);
                            break;
                        default:

                            break;
                    }
                }catch (Exception e){
                  e.printStackTrace();
                    proDialog.dismiss();
                    Toast.makeText(proDialog.getContext(), "网络错误，稍后重试", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A network failure only closes the dialog. No toast is shown and the login state
                // is unchanged.
                proDialog.dismiss();

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }
        });
    }
}
