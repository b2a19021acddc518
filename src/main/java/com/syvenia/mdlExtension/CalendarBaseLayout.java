package com.syvenia.mdlExtension;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * LinearLayout base of the calendar views.
 */
public class CalendarBaseLayout extends LinearLayout {

    public CalendarBaseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the margins in px, keeping the view's other layout parameters.
     */
    public void setViewMargins(View view, int left, int top, int right, int bottom) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.setMargins(left, top, right, bottom);
        view.setLayoutParams(params);
    }
}
