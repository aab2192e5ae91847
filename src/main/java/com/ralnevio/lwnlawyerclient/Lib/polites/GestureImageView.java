package com.ralnevio.lwnlawyerclient.Lib.polites;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 手势图片控件
 *
 * The view an Animation is updated for. A plain ImageView; it adds no behaviour of its own.
 */
public class GestureImageView extends ImageView {

    public GestureImageView(Context context) {
        super(context);
    }

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GestureImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
