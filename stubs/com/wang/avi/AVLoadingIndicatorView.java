package com.wang.avi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the AVLoadingIndicatorView library: a plain view, drawn by its layout's
 * background, that shows and hides.
 */
public class AVLoadingIndicatorView extends View {
    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void smoothToShow() {
        setVisibility(VISIBLE);
    }

    public void smoothToHide() {
        setVisibility(GONE);
    }
}
