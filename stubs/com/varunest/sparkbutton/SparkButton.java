/*
 * Stand-in for the SparkButton library, which no registry here serves: a star that a tap flips
 * between checked (filled) and unchecked (hollow), reporting the new state to its listener. It
 * plays no animation.
 */
package com.varunest.sparkbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SparkButton extends ImageView {
    private boolean checked;
    private SparkEventListener listener;

    public SparkButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChecked(false);
        setOnClickListener(v -> {
            setChecked(!checked);
            if (listener != null) listener.onEvent(this, checked);
        });
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        setImageResource(checked ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
    }

    public void setEventListener(SparkEventListener listener) {
        this.listener = listener;
    }
}
