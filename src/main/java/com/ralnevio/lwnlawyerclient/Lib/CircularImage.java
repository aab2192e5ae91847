package com.ralnevio.lwnlawyerclient.Lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像
 *
 * An ImageView whose picture is clipped to the largest circle centred in the view, so anything
 * outside that circle (corners included) is left undrawn.
 */
public class CircularImage extends ImageView {

    private Path path_circle = new Path();

    public CircularImage(Context context) {
        super(context);
    }

    public CircularImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        path_circle.reset();
        path_circle.addCircle(width / 2, height / 2, Math.min(width, height) / 2, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(path_circle);
        super.onDraw(canvas);
        canvas.restore();
    }
}
