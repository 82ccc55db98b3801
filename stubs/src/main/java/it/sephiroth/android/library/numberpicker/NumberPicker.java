/*
 * Small stand-in for NumberPicker of the it.sephiroth.android.library.numberpicker library (not
 * served by any registry), written from the app's calls: a '-' button, the value and a '+'
 * button. The range and the starting value come from the XML attributes android:min, android:max
 * and android:progress (defaults 1, 100 and the minimum).
 */
package it.sephiroth.android.library.numberpicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NumberPicker extends LinearLayout {

    // Sorted by attribute id, as obtainStyledAttributes requires.
    private static final int[] ATTRS = { android.R.attr.max, android.R.attr.progress, android.R.attr.min };

    private final TextView valueView;
    private final int min;
    private final int max;
    private int progress;

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        max = a.getInt(0, 100);
        min = a.getInt(2, 1);
        progress = a.getInt(1, min);
        a.recycle();

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        valueView = new TextView(context);
        valueView.setGravity(Gravity.CENTER);
        valueView.setMinEms(2);
        addView(createButton(context, "-", -1));
        addView(valueView);
        addView(createButton(context, "+", 1));
        setProgress(progress);
    }

    private Button createButton(Context context, String text, final int step) {
        Button button = new Button(context);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setProgress(progress + step);
            }
        });
        return button;
    }

    private void setProgress(int value) {
        progress = Math.max(min, Math.min(max, value));
        valueView.setText(String.valueOf(progress));
    }

    public int getProgress() {
        return progress;
    }
}
