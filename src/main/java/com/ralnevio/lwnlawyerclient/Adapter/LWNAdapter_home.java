package com.ralnevio.lwnlawyerclient.Adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 通用的ViewPager适配器
 *
 * Pages over a fixed list of already built views: page i is list.get(i). The list is kept by
 * reference, so the caller must call notifyDataSetChanged after changing it.
 */
public class LWNAdapter_home extends PagerAdapter {

    private List<View> listViews;

    public LWNAdapter_home(List<View> listViews) {
        this.listViews = listViews;
    }

    @Override
    public int getCount() {
        return listViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * 添加页面，返回的对象就是页面本身
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = listViews.get(position);
        container.addView(view);
        return view;
    }

    /**
     * 移除页面
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
