/*
 * Shows report reasons in a list, one string per row, and turns a tap on a row into a report about
 * the question whose id was passed to the constructor. Taps on rows 0 to 3 send that row's text
 * with the question id straight to LWNReportActivity.saveReport. A tap on row 4 opens
 * LWNReportActivity with the question id instead, then closes the popup held statically by
 * LWNQuestionDetailActivity if it is showing. A tap on any other row does nothing.
 */
package com.ralnevio.lwnlawyerclient.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralnevio.lwnlawyerclient.Activity.LWNQuestionDetailActivity;
import com.ralnevio.lwnlawyerclient.Activity.LWNReportActivity;
import com.ralnevio.lwnlawyerclient.R;

import java.util.List;

public class LWNAdapter_reportList extends BaseAdapter {
    private LayoutInflater mInflater;
    private Activity context_this;
    private List<String> list;
    private Intent intent = null;
    private Bundle bundle = null;
    private String questionId = "";
    public LWNAdapter_reportList(Activity context, List<String> list,String question) {
        mInflater = LayoutInflater.from(context);
        context_this = context;
        questionId = question;
        this.list = list;
    }
    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_report, parent, false);
            mHolder.itemdata = (TextView) convertView.findViewById(R.id.itemdata);
            convertView.setTag(mHolder);
        }
        else {
            mHolder = (ViewHolder) convertView.getTag(); //注意：这里用的是复用的convertView中的holder对象 不是新建的holder
        }
        mHolder.itemdata.setText(list.get(position));

        // The listener captures this call's position, so a recycled row reports its current item,
        // not the one it first showed. For example, a view first made for row 4 and reused for row
        // 1 saves the row 1 text.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (position) {
                    case 0:
                        LWNReportActivity.saveReport(list.get(position), questionId, context_this);
                        break;
                    case 1:
                        LWNReportActivity.saveReport(list.get(position), questionId, context_this);
                        break;
                    case 2:
                        LWNReportActivity.saveReport(list.get(position), questionId, context_this);

                        break;
                    case 3:
                        LWNReportActivity.saveReport(list.get(position), questionId, context_this);

                        break;
                    // Only this row leaves the list. The question id travels under the key
                    // "questionId", and the popup is checked with isShowing before it is
                    // dismissed.
                    case 4:
                        Intent intent = new Intent();
                        intent.setClass(context_this,
                                LWNReportActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("questionId", questionId);
                        intent.putExtras(bundle);
                        context_this.startActivity(intent);
                        if (LWNQuestionDetailActivity.reportpopupWindow.isShowing()){
                            LWNQuestionDetailActivity.reportpopupWindow.dismiss();
                        }

                        break;
                    default:
                        break;
                }

            }
        });

        return convertView;
    }
    class ViewHolder {
        private TextView itemdata;
    }
}
