/*
 * A FrameLayout that gives its measured height the same value as its measured width, and hands the
 * width to the base class as the height when its size changes.
 */
package com.example.whatsappstatussave.create.status.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SquareFrameLayout extends FrameLayout {

    public SquareFrameLayout(Context context) {
        super(context);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The super call measures the children first, and the size it recorded is then replaced,
        // with the width spec used for both dimensions.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(widthMeasureSpec, widthMeasureSpec);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The width w is passed in place of h, so the base class always sees a square size.
        super.onSizeChanged(w, w, oldw, oldh);
    }
}
