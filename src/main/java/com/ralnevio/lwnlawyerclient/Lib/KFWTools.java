/*
 * Static Android helpers. One forces a re-login after a token failure: it shows a custom toast
 * and, one second later, opens the login screen and clears the user session. The others report
 * whether the SIM is ready, whether external storage is mounted, and the screen width in
 * density-independent units.
 */
package com.ralnevio.lwnlawyerclient.Lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.ralnevio.lwnlawyerclient.Activity.LWNLoginActivity;
import com.ralnevio.lwnlawyerclient.Model.LWNModel_user;
import com.ralnevio.lwnlawyerclient.R;

import java.util.Timer;
import java.util.TimerTask;

public class KFWTools
{
    /**
     * 处理token过期,重新登录的方法
     *
     * @param activity_self
     */
    public static void tokenInvalid(final Activity activity_self)
    {
        // 重新登录
        ToastView_custom toast = new ToastView_custom(activity_self);
        toast.showCustom(activity_self, activity_self.getResources()
                .getString(R.string.tokenInvalid));
        // run executes on the Timer's own background thread, not the UI thread, about 1000 ms
        // after scheduling. The delay leaves the toast visible before the calling activity goes
        // away.
        TimerTask task = new TimerTask()
        {
            @Override
            public void run()
            {
                // jump
                Intent intent = new Intent();
                intent.setClass(activity_self, LWNLoginActivity.class);
                // The login screen starts with request code 300 before the caller is finished, and
                // the user model's loginOut runs only after both, using the finishing activity as
                // its context.
                activity_self.startActivityForResult(intent, 300);
                activity_self.finish();
                LWNModel_user.getInstance().loginOut(activity_self);
            }
        };
        new Timer().schedule(task, 1000);
    }
    
    /**
     * @param context
     * @return
     * @Description: 显示手机SIM卡是否存在
     */
    public static Boolean getSimState(Context context)
    {
        Boolean sim_state = true;
        TelephonyManager telMgr = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        switch (telMgr.getSimState())
        {
            case TelephonyManager.SIM_STATE_READY:
                // 有装SIM卡
                sim_state = true;
                break;
            case TelephonyManager.SIM_STATE_ABSENT:
                // 无装SIM卡
                sim_state = false;
                break;
            // Any state other than READY counts as no SIM, including unknown, locked and not-ready
            // states, so only SIM_STATE_READY yields true.
            default:
                sim_state = false;
                break;
        }
        return sim_state;
    }

    /**
     * @return 返回是否有sd卡
     */
    public static boolean getSDCard()
    {
        String sdStatus = Environment.getExternalStorageState();
        // Only the fully mounted read-write state counts; for example, MEDIA_MOUNTED_READ_ONLY
        // returns false.
        if (!sdStatus.equals(Environment.MEDIA_MOUNTED))
            return false;
        else
            return true;
    }

    /**
     * @param activity
     * @return 屏幕宽度(dp)
     */
    public static float getFixSize(Activity activity)
    {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        float density = dm.density;
        float width_screen = dm.widthPixels;
        // Pixels divided by density: a 1080-pixel-wide screen at density 3.0 gives 360.
        return width_screen / density;
    }
}
