package com.example.whatsappstatussave.create.status.utils;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Page transform for the image viewers. DEPTH: the page leaving to the left slides as usual, the
 * page coming from the right stays in place, fading in and growing from 75% as it is uncovered.
 */
public class ReaderViewPagerTransformer implements ViewPager.PageTransformer {

    public enum TransformType {
        DEPTH
    }

    private static final float MIN_SCALE_DEPTH = 0.75f;
    private final TransformType mTransformType;

    public ReaderViewPagerTransformer(TransformType transformType) {
        mTransformType = transformType;
    }

    @Override
    public void transformPage(View page, float position) {
        float alpha = 1f;
        float scale = 1f;
        float translationX = 0f;
        if (mTransformType == TransformType.DEPTH) {
            if (position < -1 || position > 1) {
                // Off screen
                alpha = 0f;
            } else if (position > 0) {
                alpha = 1f - position;
                scale = MIN_SCALE_DEPTH + (1f - MIN_SCALE_DEPTH) * (1f - position);
                // Cancels the default slide, so the page stays behind the one leaving
                translationX = page.getWidth() * -position;
            }
        }
        page.setAlpha(alpha);
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setTranslationX(translationX);
    }
}
