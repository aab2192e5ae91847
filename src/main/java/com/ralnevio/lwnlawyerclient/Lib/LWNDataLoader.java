/*
 * Fills a header view with a lawyer's real name, an "LV." level label and a portrait loaded
 * asynchronously from the lawyer's head image URL. The two methods run identical steps, so either
 * one may be used for a first load or a refresh. Both expect convertView to contain mainhead_name
 * and mainhead_level text views and a mainhead_portrait CircularImage; otherwise the casts or
 * setText calls throw.
 */
package com.ralnevio.lwnlawyerclient.Lib;

import android.view.View;
import android.widget.TextView;

import com.ralnevio.lwnlawyerclient.Model.LWNModel_lawyerInfo;
import com.ralnevio.lwnlawyerclient.R;
import com.lidroid.xutils.BitmapUtils;

public class LWNDataLoader
{
    /**
     * 
     * @param convertView
     *            传过来的view
     * @param lawyer
     *            律师对象
     */
    public static void LoadHeadView(View convertView,
            LWNModel_lawyerInfo lawyer)
    {
        // 声明控件
        TextView textView_name = (TextView) convertView
                .findViewById(R.id.mainhead_name);
        TextView textView_level = (TextView) convertView
                .findViewById(R.id.mainhead_level);
        CircularImage imageView_portrait = (CircularImage) convertView
                .findViewById(R.id.mainhead_portrait);
        // 塞数据
        textView_name.setText(lawyer.getRealname());
        // The level text is "LV." followed by the class string; for example, class "3" shows
        // "LV.3", and a null class shows "LV.null".
        textView_level.setText("LV." + lawyer.getString_class());
        // A new BitmapUtils is built on every call, and the same placeholder drawable is used both
        // while loading and when loading fails, so a bad URL leaves the default portrait.
        BitmapUtils bitmapUtils = new BitmapUtils(convertView.getContext());
        bitmapUtils.configDefaultLoadingImage(R.drawable.qd_youtouxiang);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.qd_youtouxiang);
        bitmapUtils.display(imageView_portrait, lawyer.getHead_src());
    }

    /**
     * 
     * @param convertView
     *            传过来的view
     * @param lawyer
     *            律师对象
     */
    public static void reloadHeadView(View convertView,
            LWNModel_lawyerInfo lawyer)
    {
        // 声明控件
        TextView textView_name = (TextView) convertView
                .findViewById(R.id.mainhead_name);
        TextView textView_level = (TextView) convertView
                .findViewById(R.id.mainhead_level);
        CircularImage imageView_portrait = (CircularImage) convertView
                .findViewById(R.id.mainhead_portrait);
        // 塞数据
        textView_name.setText(lawyer.getRealname());
        // Same steps as LoadHeadView: text fields are overwritten and the portrait is requested
        // again from head_src.
        textView_level.setText("LV." + lawyer.getString_class());
        BitmapUtils bitmapUtils = new BitmapUtils(convertView.getContext());
        bitmapUtils.configDefaultLoadingImage(R.drawable.qd_youtouxiang);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.qd_youtouxiang);
        bitmapUtils.display(imageView_portrait, lawyer.getHead_src());
    }
}
