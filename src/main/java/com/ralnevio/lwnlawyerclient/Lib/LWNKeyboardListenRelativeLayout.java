/*
 * A RelativeLayout subclass that adds no behaviour. Its three constructors only forward to the
 * matching RelativeLayout ones, so it can be built in code or inflated from XML, with or without a
 * default style.
 */
package com.ralnevio.lwnlawyerclient.Lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 软键盘监听布局
 *
 * A plain RelativeLayout; it adds no behaviour of its own.
 */
public class LWNKeyboardListenRelativeLayout extends RelativeLayout {

    public LWNKeyboardListenRelativeLayout(Context context) {
        super(context);
    }

    public LWNKeyboardListenRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LWNKeyboardListenRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
