/*
 * Fills a single profile row with a lawyer's details taken from the LWNModel_lawyerInfo singleton.
 * getCount is pinned at 1, so getView runs for one row. It inflates or reuses the layout, looks up
 * nine text views, and copies one model field into each. Only the area is translated, as a numeric
 * index into a fixed table of region names; the other fields are shown as given.
 */
package com.ralnevio.lwnlawyerclient.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralnevio.lwnlawyerclient.Model.LWNModel_lawyerInfo;
import com.ralnevio.lwnlawyerclient.R;

import java.util.List;

public class LWNAdapter_lawyerInfo extends ArrayAdapter {

    int                  head_count ;
    int                  foot_count ;
    private LayoutInflater mInflater;
    private Context context_this;

    public LWNAdapter_lawyerInfo(Context context, int resource, List objects) {
        super(context, resource, objects);
        context_this = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Always one row; the list passed in does not drive the count.
        return 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // 返回的 view
        View view;

        // Recycle
        if (convertView == null) {

            // 创建
            view = mInflater.inflate(R.layout.item_lawyerinfo, parent,false);


        } else {

            // 复用
            view = convertView;
        }

        TextView textView_location = (TextView) view.findViewById(R.id.li_location);
        TextView textView_lingyu = (TextView) view.findViewById(R.id.li_lingyu);
        TextView textView_zhiye = (TextView) view.findViewById(R.id.li_zizhi);
        TextView textView_year = (TextView) view.findViewById(R.id.li_year);
        TextView textView_jiaoyu = (TextView) view.findViewById(R.id.li_jiaoyu);
        TextView textView_jigou = (TextView) view.findViewById(R.id.li_jigou);
        TextView textView_zhiwei = (TextView) view.findViewById(R.id.li_zhiwei);
        TextView textView_address = (TextView) view.findViewById(R.id.li_address);
        TextView textView_jianjie = (TextView) view.findViewById(R.id.li_jianli);

        LWNModel_lawyerInfo lawyerInfo = LWNModel_lawyerInfo.getInstance();

        // 34 region names; the area index must fall in 0 to 33, so for example area "2" picks the
        // third entry.
        String[] string_location = {"北京","上海","天津","重庆","黑龙江省","吉林省","辽宁省","河北省","山西省","内蒙古","山东省","安徽省","江苏省","浙江省","江西省","福建省","河南省","湖北省","湖南省","广东省","广西","海南省","四川省","贵州省","云南省","西藏","陕西省","甘肃省","青海省","宁夏","新疆","香港","澳门","台湾省"};




        int good_at_field = Integer.parseInt(lawyerInfo.getGoodatfield());

        // A non-numeric area throws NumberFormatException, and a number outside 0 to 33 throws
        // ArrayIndexOutOfBoundsException on the next line.
        int location = Integer.parseInt(lawyerInfo.getArea());

        textView_location.setText(string_location[location]);

        textView_lingyu.setText(lawyerInfo.getShanchang());

        textView_zhiye.setText(lawyerInfo.getQualificati());

        // The year suffix is appended to the raw value, so a life of "5" displays as "5年".
        textView_year.setText(lawyerInfo.getLife() + "年");

        textView_jiaoyu.setText(lawyerInfo.getEducation());

        textView_jigou.setText(lawyerInfo.getMechanism());

        textView_zhiwei.setText(lawyerInfo.getPosition());

        textView_address.setText(lawyerInfo.getOffice_address());

        textView_jianjie.setText(lawyerInfo.getIntro());

        return view;
    }

}
