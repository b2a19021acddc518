package com.syvenia.facetraining;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvenia.mdlExtension.Colors;

/**
 * Panel on the training screen: a line of text, with an icon before it when one is shown.
 */
public class PanelFrame extends LinearLayout {

    private final ImageView icon;
    private final TextView text;

    public PanelFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setGravity(Gravity.CENTER);
        this.icon = new ImageView(context);
        this.icon.setAdjustViewBounds(true);
        this.addView(this.icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        this.text = new TextView(context);
        this.text.setTextColor(Colors.TEXT);
        this.text.setTextSize(18);
        this.addView(this.text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setText(String str) {
        this.text.setText(str);
    }

    /**
     * Shows the icon of resId, or none for 0, with title beside it.
     */
    public void showFace(int resId, String title) {
        this.icon.setImageResource(resId);
        this.text.setText(title);
    }
}
