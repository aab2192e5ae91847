/*
 * Lets a lawyer view and change their profile: each time the screen resumes, refreshData fetches
 * the lawyer record with an HTTP GET, stores it in lawyerInfo and setData fills the portrait, real
 * name, signature and intro. Tapping the signature or intro row opens LWNSignatureActivity with an
 * index and the current text. Tapping the picture row opens PhotoSelectorActivity under request
 * code 210. The chosen file is decoded by ImageLoader into photo and then uploaded by updePhoto as
 * a POST. The portrait is replaced with that bitmap only when the server answers code 10000.
 */
package com.ralnevio.lwnlawyerclient.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnevio.lwnlawyerclient.LWNNetwork.LWNNetworkCenter;
import com.ralnevio.lwnlawyerclient.Lib.CircularImage;
import com.ralnevio.lwnlawyerclient.Lib.KFWActivityCenter;
import com.ralnevio.lwnlawyerclient.Lib.LWNJsonToData;
import com.ralnevio.lwnlawyerclient.Lib.ToastView_custom;
import com.ralnevio.lwnlawyerclient.Lib.photoselector.model.PhotoModel;
import com.ralnevio.lwnlawyerclient.Lib.photoselector.ui.PhotoSelectorActivity;
import com.ralnevio.lwnlawyerclient.Model.LWNModel_lawyerInfo;
import com.ralnevio.lwnlawyerclient.Model.LWNModel_user;
import com.ralnevio.lwnlawyerclient.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

/**
 * One onClick handles all four rows registered in inItView and tells them apart by view id.
 */
public class LWNEditProfileActivity extends Activity implements View.OnClickListener {
    /**
     * Set in inItView during onCreate and used as the Context inside dialogs and network
     * callbacks, which all run later.
     */
    private LWNEditProfileActivity activity;
    @ViewInject(R.id.profile_back)
    private ImageButton profile_back;
    @ViewInject(R.id.line_pic)
    private LinearLayout line_pic;
    @ViewInject(R.id.line_signature)
    private LinearLayout line_signature;
    @ViewInject(R.id.line_intro)
    private LinearLayout line_intro;

    @ViewInject(R.id.signature_textview)
    private TextView signature_textview;
    @ViewInject(R.id.intro_textview)
    private TextView intro_textview;
    @ViewInject(R.id.select_pic)
    private LinearLayout select_pic;
    @ViewInject(R.id.select_picView)
    private CircularImage select_picView;
    private String[] items = {"选择本地图片", "拍照", "取消"};
    private String picPath = "";
    /**
     * Last bitmap decoded from the photo selector; the upload success branch shows it instead of
     * reloading the old head_src.
     */
    private Bitmap photo = null;
    private Bitmap newphoto = null;
    /**
     * Stays null until a refreshData response with code 10000 arrives, so every reader has to
     * allow for null until then.
     */
    private LWNModel_lawyerInfo lawyerInfo = null;
    @ViewInject(R.id.real_name) private TextView real_name ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editprofile);
        inItView();

    }

    private void inItView(){
        // Fills every @ViewInject field from the layout; the listener calls below would throw on
        // null views if this ran later.
        ViewUtils.inject(this);
        activity = this;
        line_pic.setOnClickListener(this);
        line_signature.setOnClickListener(this);
        line_intro.setOnClickListener(this);
        profile_back.setOnClickListener(this);

// 获取屏幕分辨率
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        final DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int widthPixels = outMetrics.widthPixels;
        int heightPixels = outMetrics.heightPixels;
    }
    /**
     * Only called right after lawyerInfo is assigned from a successful response, so lawyerInfo is
     * never null here.
     */
    private void setData(){
        BitmapUtils bitmapUtils = new BitmapUtils(activity);
//加载网络图片

        bitmapUtils.configDefaultLoadingImage(R.drawable.qd_youtouxiang);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.qd_youtouxiang);

        // Loads head_src without blocking, showing the default drawable while loading and again if
        // the load fails.
        bitmapUtils.display(select_picView, lawyerInfo.getHead_src());
        intro_textview.setText(lawyerInfo.getIntro());
        signature_textview.setText(lawyerInfo.getSignatu());
        real_name.setText(lawyerInfo.getRealname());


    }

    /**
     * Reloads on every resume, including the return from the editor and photo screens, so the
     * fields show what the server currently holds.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshData();
        // Paired with onPageEnd in onPause under the same page name, so the page time is counted
        // between resume and pause.
        MobclickAgent.onPageStart("SplashScreen"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onClick(View view) {
        // Any other id falls through the switch and does nothing.
        switch (view.getId()){
            case R.id.profile_back:
                finish();
                break;
            case R.id.line_pic:   //选择头像
            {
                // Called before the selector starts, ahead of its launch.
                KFWActivityCenter.getInstance().setTakephoto_state(0);
                Intent intent = new Intent();
                intent.setClass(this, PhotoSelectorActivity.class);
                // Request code 210 is the only one onActivityResult handles, so the two numbers
                // have to match.
                this.startActivityForResult(intent, 210);
            }
                break;
            case R.id.line_signature:
            {
                Intent signatureintent = new Intent();
                signatureintent.setClass(this, LWNSignatureActivity.class);
                Bundle signaturebundle = new Bundle();
                // Both text rows open the same editor, and the index tells it which field to edit:
                // 1 for the signature here, 2 for the intro below.
                signaturebundle.putInt("index", 1);   //签名
                // If the row is tapped before the first refresh finishes, the editor gets an empty
                // string rather than a null.
                if (lawyerInfo!=null){
                    signaturebundle.putString("content",lawyerInfo.getSignatu());
                } else {
                    signaturebundle.putString("content","");
                }
                signatureintent.putExtras(signaturebundle);
                startActivity(signatureintent);
            }

                break;
            case R.id.line_intro:
            {
                Intent introintent = new Intent();
                introintent.setClass(this, LWNSignatureActivity.class);
                Bundle introbundle = new Bundle();
                introbundle.putInt("index", 2);  //个人简介
                // Same null fallback as the signature row.
                if (lawyerInfo!=null){
                    introbundle.putString("content",lawyerInfo.getIntro());
                } else {
                    introbundle.putString("content","");
                }
                introintent.putExtras(introbundle);
                startActivity(introintent);
            }
                break;
        }
    }
    private void inItData() {
        new AlertDialog.Builder(this)
                .setTitle("请选择")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                Intent intent = new Intent();
                            /* 开启Pictures画面Type设定为image */
                                intent.setData(Uri.parse("content://media/internal/images/media"));
                                intent.setAction(Intent.ACTION_PICK);
                                LWNEditProfileActivity.this.startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1);
                                break;
                            case 1:

                                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                    /** 启动系统相机 */
                                    Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    LWNEditProfileActivity.this.startActivityForResult(i, 2);
                                } else {
                                    Toast.makeText(activity, "请检查SD卡是否正确", Toast.LENGTH_LONG).show();
                                }
                                break;
                        }
                    }
                }).create().show();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes, and a null data intent for them, are ignored.
        switch (requestCode){
            case 210:
            {
                // RESULT_PHOTOS is the selector's success code. Any other result, including a cancel, leaves
                // the picture unchanged.
                if (resultCode == PhotoSelectorActivity.RESULT_PHOTOS) {
                    try {
                        // A null intent or an empty list throws here or on get(0), and the catch
                        // below turns that into the failure toast.
                        final ArrayList<PhotoModel> array_path = (ArrayList<PhotoModel>) data.getSerializableExtra("photos");
                        String path = "file://" + array_path.get(0).getOriginalPath();
                        if (array_path != null) {
                            ImageLoader.getInstance().loadImage(path, new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    // photo is set before the upload starts, so the success branch
                                    // of updePhoto can show the new bitmap.
                                    photo = loadedImage;
                                    updePhoto(array_path.get(0).getOriginalPath());
                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                    ToastView_custom toast = new ToastView_custom(activity);
                                    toast.showCustom(activity, "保存失败，请重新拍照更换");
                                }
                            });
                        }
                    } catch (Exception e) {
                        ToastView_custom toast = new ToastView_custom(activity);
                        toast.showCustom(activity, "保存失败，请重新拍照更换");
                    }
                }
            }
                break;
        }
    }
    /**
     * Shows a progress dialog that both callbacks dismiss, so it closes on success, on a server
     * error code and on a network failure.
     */
    private void updePhoto(String imagedir){
        //网络连接
        final ProgressDialog proDialog = ProgressDialog.show(activity, "", getResources().getString(R.string.toast_send));
        LWNNetworkCenter center = LWNNetworkCenter.getInstance();
        // The request parameters, including the image file, are built by LWNNetworkCenter from the
        // given path.
        RequestParams params = center.updePhoto(activity,imagedir);
        String url = LWNNetworkCenter.LWNBaseUrl_POST + "/updatelawyphoto";
        final HttpUtils http = center.getUtils();
        // The request is sent without blocking, and the callbacks are where the dialog and
        // portrait are updated.
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                proDialog.dismiss();
                try {
                    // The code arrives as a string and is parsed to an int. A missing field or a
                    // non-numeric value lands in the catch, which shows the failure toast.
                    JSONObject jsonObject = new JSONObject(objectResponseInfo.result.toString());
                    String string_code = jsonObject.getString("code");
                    String string_msg = jsonObject.getString("msg");
                    final ToastView_custom toast = new ToastView_custom(activity);
                    switch (Integer.parseInt(string_code)) {
                        case 10000: {
                            toast.showCustom(activity, string_msg);
                            BitmapUtils bitmapUtils = new BitmapUtils(activity);
//加载网络图片

                            bitmapUtils.configDefaultLoadingImage(R.drawable.qd_youtouxiang);
                            bitmapUtils.configDefaultLoadFailedImage(R.drawable.qd_youtouxiang);

                            // The locally decoded photo is shown. Only without it does BitmapUtils
                            // load the stored head_src, which still holds the value from the last
                            // refreshData, so the old portrait cannot land over the new one.
                            if (photo!=null){
                                select_picView.setImageBitmap(photo);
                            } else if (lawyerInfo != null) {
                                bitmapUtils.display(select_picView, lawyerInfo.getHead_src());
                            }
                        }
                        break;
                        // Any code other than 10000 shows the server's message and leaves the
                        // current portrait alone.
                        default: {
                            toast.showCustom(activity, string_msg);
                        }
                        break;
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                    new ToastView_custom(activity).showCustom(activity, "保存失败，请重新拍照更换");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                proDialog.dismiss();
                ToastView_custom toast = new ToastView_custom(activity);
                toast.showCustom(activity, "保存失败，请重新拍照更换");
            }
        });

    }
    private void SavePicInLocal(Bitmap bitmap) {
        FileOutputStream fos = null;
        ByteArrayOutputStream baos = null;
        boolean baosOpened = false;
        BufferedOutputStream bos = null;
        boolean bosOpened = false;
        try {
            String saveDir = Environment.getExternalStorageDirectory() + "/meitian_photos";
            File dir = new File(saveDir);
            if (!dir.exists()) {
                dir.mkdir();
            }

            SimpleDateFormat t = new SimpleDateFormat("yyyyMMddssSSS");
            String filename = "MT" + (t.format(new Date())) + ".jpg";
            File file = new File(saveDir, filename);
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG,
                    100, fos);
            picPath = file.getPath();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (baosOpened) {
                try {
                    baos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (bosOpened) {
                try {
                    bos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds the screen state from the server. The dialog is closed on every path: no network,
     * each response code, a parse error and a transport failure.
     */
    private void refreshData() {
        final ProgressDialog proDialog = ProgressDialog.show(this, "", getResources().getString(R.string.toast_wait));
        LWNNetworkCenter center = LWNNetworkCenter.getInstance();
        //网络判断
        if (!center.checkNetworkState(this)) {
            new ToastView_custom(this).showCustom(this, "请检查网络，稍后重试");
            proDialog.dismiss();
            return;
        }
        // getLawyerInfo returns the full GET URL for the current user's lawyer record.
        String string_url = LWNNetworkCenter.getInstance().getLawyerInfo(this);
        HttpUtils http = center.getUtils();
        // A cache expiry of zero keeps the HTTP cache from answering this GET, so changes made in
        // the editor screens show up on the next resume.
        http.configCurrentHttpCacheExpiry(0);
        http.send(HttpRequest.HttpMethod.GET, string_url, new RequestCallBack<Object>() {


            @Override
            public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                proDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(objectResponseInfo.result.toString());
                    String string_code = jsonObject.getString("code");
                    String string_msg = jsonObject.getString("msg");
                    switch (Integer.parseInt(string_code)) {
                        // 10000 is the success code, and only this branch replaces lawyerInfo and
                        // redraws the views.
                        case 10000: {
                            JSONObject json_object = jsonObject.getJSONObject("data");
                            // The parsed model replaces the previous one entirely, so setData
                            // always shows one consistent record.
                            lawyerInfo = LWNJsonToData.saveLawyerInfoWithJsonString(json_object);
                            setData();
                        }
                        break;
                        case 10001:
                        {
                            ToastView_custom toast = new ToastView_custom(LWNEditProfileActivity.this);
                            toast.showCustom(LWNEditProfileActivity.this, string_msg);
                        }
                        break;
                        // 10003 closes the screen with result 300 only while a token is stored;
                        // with a null token nothing is shown and the screen stays open.
                        case 10003:
                        {
                            String token = LWNModel_user.getInstance().getString_token(activity);
                            if (token!=null) {
                                ToastView_custom toast = new ToastView_custom(LWNEditProfileActivity.this);
                                toast.showCustom(LWNEditProfileActivity.this, string_msg);
                                // The result has to be set before finish so the calling activity
                                // receives 300 in its own onActivityResult.
                                setResult(300);
                                finish();
                            }
                        }
                        break;
                        default: {
                            ToastView_custom toast = new ToastView_custom(LWNEditProfileActivity.this);
                            toast.showCustom(LWNEditProfileActivity.this, string_msg);
                        }
                        break;
                    }
                } catch (Exception e) {
                    proDialog.dismiss();
                    e.printStackTrace();
                    new ToastView_custom(LWNEditProfileActivity.this).showCustom(LWNEditProfileActivity.this, "请检查网络，稍后重试");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                proDialog.dismiss();
                new ToastView_custom(LWNEditProfileActivity.this).showCustom(LWNEditProfileActivity.this, "请检查网络，稍后重试");
            }
        });
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Ends the page timing started in onResume; both calls use the same page name so the pair
        // matches.
        MobclickAgent.onPageEnd("SplashScreen");
        MobclickAgent.onPause(this);
    }
}
