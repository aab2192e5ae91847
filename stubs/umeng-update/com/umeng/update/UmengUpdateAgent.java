// Plain stand-in for Umeng's update SDK (no update server can be had), written for this project.
// The latest version comes from Java system properties: umeng.update.latestVersionCode (none set:
// no update) and umeng.update.latestVersionName (default: the code). update() compares it with the
// app's versionCode and tells the update listener on the main thread (time out with no connection);
// nothing is downloaded.
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

    private static final String LATEST_VERSION_CODE = "umeng.update.latestVersionCode";
    private static final String LATEST_VERSION_NAME = "umeng.update.latestVersionName";

    private static final int STATUS_HAS_UPDATE = 0;
    private static final int STATUS_NO_UPDATE = 1;
    private static final int STATUS_NO_WIFI = 2;
    private static final int STATUS_TIME_OUT = 3;
    private static final int BUTTON_UPDATE = 6;
    private static final int BUTTON_LATER = 7;

    // Kept as set; the stand-in has no server to send them to.
    private static String appkey;
    private static String channel;
    private static boolean updateOnlyWifi = true;
    private static boolean deltaUpdate;
    private static boolean updateAutoPopup = true;
    private static boolean richNotification;
    private static int updateUIStyle;
    private static UmengUpdateListener updateListener;
    private static UmengDialogButtonListener dialogListener;
    private static UmengDownloadListener downloadListener;

    private UmengUpdateAgent() {
    }

    public static void setAppkey(String key) {
        appkey = key;
    }

    public static void setChannel(String name) {
        channel = name;
    }

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
        updateOnlyWifi = onlyWifi;
    }

    public static void setDeltaUpdate(boolean delta) {
        deltaUpdate = delta;
    }

    public static void setUpdateAutoPopup(boolean autoPopup) {
        updateAutoPopup = autoPopup;
    }

    public static void setRichNotification(boolean rich) {
        richNotification = rich;
    }

    /**
     * The style is stored but never read, so update shows a dialog whenever auto popup is on; in
     * Umeng's agent this setting chooses between an update dialog and a notification.
     */
    public static void setUpdateUIStyle(int style) {
        updateUIStyle = style;
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        updateListener = listener;
    }

    public static void setDialogListener(UmengDialogButtonListener listener) {
        dialogListener = listener;
    }

    public static void setDownloadListener(UmengDownloadListener listener) {
        downloadListener = listener;
    }

    public static void update(final Context context) {
        final UmengUpdateListener listener = updateListener;
        final boolean autoPopup = updateAutoPopup;
        final UpdateResponse response;
        final int status;
        NetworkInfo network = activeNetwork(context);
        if (network == null || !network.isConnected()) {
            // No connection: the update server can't be reached, as when it times out.
            response = null;
            status = STATUS_TIME_OUT;
        } else if (updateOnlyWifi && network.getType() != ConnectivityManager.TYPE_WIFI) {
            response = null;
            status = STATUS_NO_WIFI;
        } else {
            response = latestVersionAbove(appVersionCode(context));
            status = response != null ? STATUS_HAS_UPDATE : STATUS_NO_UPDATE;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onUpdateReturned(status, response);
                }
                if (status == STATUS_HAS_UPDATE && autoPopup) {
                    showUpdateDialog(context, response);
                }
            }
        });
    }

    public static void showUpdateDialog(Context context, UpdateResponse response) {
        String title = "发现新版本";
        if (response != null) {
            title = title + response.versionName;
        }
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // No download server can be had, so the choice is only reported.
                        reportButton(BUTTON_UPDATE);
                    }
                })
                .setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        reportButton(BUTTON_LATER);
                    }
                })
                .show();
    }

    private static void reportButton(int status) {
        if (dialogListener != null) {
            dialogListener.onClick(status);
        }
    }

    @SuppressWarnings("deprecation")
    private static NetworkInfo activeNetwork(Context context) {
        try {
            ConnectivityManager manager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return manager == null ? null : manager.getActiveNetworkInfo();
        } catch (SecurityException e) {
            return null;
        }
    }

    @SuppressWarnings("deprecation")
    private static int appVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    // The latest version, when the setting names one newer than the app's; otherwise null.
    private static UpdateResponse latestVersionAbove(int appVersionCode) {
        String code = System.getProperty(LATEST_VERSION_CODE);
        if (code == null) {
            return null;
        }
        int latest;
        try {
            latest = Integer.parseInt(code.trim());
        } catch (NumberFormatException e) {
            return null;
        }
        if (latest <= appVersionCode) {
            return null;
        }
        return new UpdateResponse(latest, System.getProperty(LATEST_VERSION_NAME, String.valueOf(latest)));
    }
}
