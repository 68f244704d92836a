/*
 * Shows a label and a value side by side from an inflated layout. init reads each from XML
 * attributes and updateViews pushes them to the text views; setLabel and setValue also call
 * updateViews.
 */
package com.alamkanak.seriesaddict.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alamkanak.seriesaddict.R;

public class LabelValueView extends LinearLayout {

    private TextView labelView;
    private TextView valueView;

    private String label;
    private String value;

    public LabelValueView(Context context) {
        super(context);
        init(null, 0);
    }

    public LabelValueView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public LabelValueView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * A null label or value is shown as the text N/A, so after setValue(null) the view displays
     * N/A while getValue returns null.
     */
    private void updateViews() {
        if (label == null) {
            labelView.setText("N/A");
        } else {
            labelView.setText(label);
        }

        if (value == null) {
            valueView.setText("N/A");
        } else {
            valueView.setText(value);
        }
    }

    private void init(AttributeSet attrs, int defStyle) {
        setOrientation(LinearLayout.HORIZONTAL);

        LayoutInflater.from(getContext()).inflate(R.layout.view_label_value, this, true);
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.LabelValueView, defStyle, 0);

        // Index 0 is the label and index 1 is the value, following the order of
        // R.styleable.LabelValueView.
        label = a.getString(0);
        value = a.getString(1);

        a.recycle();

        // The text views are looked up only after inflation, and updateViews needs both, so it has
        // to run last here.
        labelView = findViewById(R.id.textViewLabel);
        valueView = findViewById(R.id.textViewValue);
        updateViews();
    }

    public void setLabel(String label) {
        this.label = label;
        updateViews();
    }

    public void setValue(String value) {
        this.value = value;
        updateViews();
    }

    /**
     * Returns the stored string, which is null when N/A is displayed.
     */
    public String getValue() {
        return value;
    }

}
