/*
 * Shows a short custom toast whose layout and text come from toast_custom. Each showCustom
 * inflates that layout, builds and shows a new Toast, and posts message 1 so the Handler cancels
 * it about one second later. The instance remembers only the latest toast.
 */
package com.ralnevio.lwnlawyerclient.Lib;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnevio.lwnlawyerclient.R;

public class ToastView_custom extends View
{
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this view, so
     * instances must be created on a thread with a Looper, normally the UI thread. Message 1 is
     * the only one handled.
     */
    private Handler m_Handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 1:
                    cancelToast();
                    break;
                
                default:
                    break;
            }
        }
    };

    public ToastView_custom(Context context)
    {
        super(context);
    }

    private Toast mToast;

    public void showCustom(Activity activity, String string_content)
    {
        View view_custom = activity.getLayoutInflater().inflate(
                R.layout.toast_custom, null);
        // A new Toast is made on each call. The one shown before and its pending cancel go first,
        // so mToast, the only one cancelToast cancels, is the one on screen.
        m_Handler.removeMessages(1);
        cancelToast();
        mToast = new Toast(activity);
        mToast.setView(view_custom);
        mToast.show();
        // 一秒后取消提示
        Message delayMsg = m_Handler.obtainMessage(1);
        // 1000 ms is shorter than the default short Toast duration, so this message ends the toast
        // early rather than letting it time out.
        m_Handler.sendMessageDelayed(delayMsg, 1000);
        TextView textView_content = (TextView) view_custom
                .findViewById(R.id.toast_text);
        textView_content.setText(string_content);
    }

    /**
     * Does nothing before the first showCustom; afterwards it cancels only the most recent toast.
     */
    public void cancelToast()
    {
        if (mToast != null)
        {
            mToast.cancel();
        }
    }
}
