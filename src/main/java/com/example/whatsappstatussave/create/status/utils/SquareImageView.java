/*
 * An ImageView that gives its height the same value as its width during measuring and size
 * changes, in the same way as SquareFrameLayout.
 */
package com.example.whatsappstatussave.create.status.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * for size of image 1:1
 */

public class SquareImageView extends ImageView {
    public SquareImageView(Context context)
    {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs ) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // After the normal measure pass, the width spec is stored as both the measured width and
        // the measured height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The new width is also given as the height, so the base class handles a square size.
        super.onSizeChanged(w, w, oldw, oldh);
    }

}
