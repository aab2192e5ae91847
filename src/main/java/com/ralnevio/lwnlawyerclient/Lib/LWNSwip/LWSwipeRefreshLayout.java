/*
 * Watches each touch before passing it on unchanged. On release, an upward drag longer than the
 * touch slop starts a load if canLoad allows it. The loading flag blocks further loads until the
 * caller clears it with setLoading(false). Mode controls pull-to-refresh through setEnabled and
 * pull-up loading through canLoad.
 */
package com.ralnevio.lwnlawyerclient.Lib.LWNSwip;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 下拉刷新、上拉加载的布局。下拉刷新由支持库的SwipeRefreshLayout完成;
 * 列表滑到底部后再向上拉,调用OnLoadListener.onLoad,直到setLoading(false)。
 */
public class LWSwipeRefreshLayout extends SwipeRefreshLayout {

    /** 哪种手势可用 */
    public enum Mode {
        PULL_FROM_START, PULL_FROM_END, BOTH, DISABLED
    }

    public interface OnRefreshListener extends SwipeRefreshLayout.OnRefreshListener {
    }

    public interface OnLoadListener {
        void onLoad();
    }

    /**
     * The default BOTH leaves refresh enabled and allows loading.
     */
    private Mode mode = Mode.BOTH;
    private OnLoadListener onLoadListener;
    private boolean loading = false;
    /** 为true时,内容没有填满布局就不加载 */
    private boolean loadNoFull = false;
    private float downY;
    /** 布局里的内容视图(刷新圆圈之外的那个子视图) */
    private View content;
    private final int touchSlop;

    public LWSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public LWSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // 刷新圆圈在构造时加入,布局里的内容视图在它之后
        content = getChildAt(getChildCount() - 1);
    }

    public void setColor(int... colorResIds) {
        setColorSchemeResources(colorResIds);
    }

    public void setMode(Mode mode) {
        this.mode = mode;
        // setEnabled switches only the refresh gesture; pull-up is checked against the mode
        // separately in canLoad.
        setEnabled(mode == Mode.BOTH || mode == Mode.PULL_FROM_START);
    }

    public void setLoadNoFull(boolean loadNoFull) {
        this.loadNoFull = loadNoFull;
    }

    public void setOnLoadListener(OnLoadListener listener) {
        onLoadListener = listener;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // Example: with a slop of 16 px, a press at y=500 released at y=480 travels 20 px
                // upward and may load, while one released at 490 travels only 10 px and does not.
                // The flag is set before onLoad so that a second release cannot start another
                // load.
                if (downY - event.getY() > touchSlop && canLoad()) {
                    setLoading(true);
                    onLoadListener.onLoad();
                }
                break;
        }
        // Every event still reaches SwipeRefreshLayout, so refreshing and child scrolling work as
        // usual.
        return super.dispatchTouchEvent(event);
    }

    // 上拉加载的条件:模式允许、有监听、不在刷新或加载中、内容已到底部
    private boolean canLoad() {
        if (onLoadListener == null || loading || isRefreshing()
                || (mode != Mode.BOTH && mode != Mode.PULL_FROM_END)) {
            return false;
        }
        // If the content can still scroll down, it is not at the bottom yet.
        if (content.canScrollVertically(1)) {
            return false;
        }
        // With loadNoFull on, content that fits without scrolling cannot load; with it off, even a
        // short list loads on any pull-up.
        return !loadNoFull || content.canScrollVertically(-1);
    }
}
