/*
 * Shows an error state as a vertical, centered stack of an icon, a message and a button inflated
 * from a layout. Each constructor runs init, which reads the message, button text and icon from
 * XML attributes into fields and then calls updateViews. Every setter also changes one field and
 * then calls updateViews, so the fields hold the state and updateViews copies them onto the child
 * views.
 */
package com.alamkanak.seriesaddict.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.alamkanak.seriesaddict.R;

public class ErrorView extends LinearLayout {

    private ImageView iconView;
    private TextView messageView;
    private Button button;

    private String message;
    private String buttonText;
    private Drawable iconDrawable;

    public ErrorView(Context context) {
        super(context);
        init(null, 0);
    }

    public ErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public ErrorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * A null message or icon leaves whatever the child view already shows, while a null button
     * text hides the button, so the button's visibility depends only on buttonText.
     */
    private void updateViews() {
        if (message != null) {
            messageView.setText(message);
        }

        if (buttonText != null) {
            button.setText(buttonText);
            button.setVisibility(VISIBLE);
        } else {
            button.setVisibility(GONE);
        }

        if (iconDrawable != null) {
            iconView.setImageDrawable(iconDrawable);
        }
    }

    private void init(AttributeSet attrs, int defStyle) {
        // The attributes are read with defStyle as the default style attribute. The indices below
        // follow the order of R.styleable.ErrorView.
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ErrorView, defStyle, 0);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);

        // Attaches the inflated children to this layout, which findViewById below then searches,
        // so the lookups must come after the inflate.
        LayoutInflater.from(getContext()).inflate(R.layout.view_error, this, true);
        iconView = findViewById(R.id.imageView);
        messageView = findViewById(R.id.textView);
        button = findViewById(R.id.button);

        // Index 2 is the message and index 0 the button text; either is null when its attribute is
        // unset.
        message = a.getString(2);
        buttonText = a.getString(0);

        if (a.hasValue(1)) {
            iconDrawable = a.getDrawable(1);
            // Make sure iconDrawable is drawn if it's animated.
            if (iconDrawable != null) {
                iconDrawable.setCallback(this);
            }
        }

        // The typed array must not be used after this, and all its values are already copied into
        // fields.
        a.recycle();

        updateViews();
    }

    public String getButtonText() {
        return buttonText;
    }

    public Drawable getIconDrawable() {
        return iconDrawable;
    }

    public String getMessage() {
        return message;
    }

    public void setButtonText(@StringRes int id) {
        buttonText = getContext().getString(id);
        updateViews();
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
        updateViews();
    }

    public void setIconRes(@DrawableRes int id) {
        iconDrawable = androidx.core.content.ContextCompat.getDrawable(getContext(), id);
        updateViews();
    }

    public void setIconRes(Drawable drawable) {
        this.iconDrawable = drawable;
        updateViews();
    }

    public void setMessage(@StringRes int id) {
        message = getContext().getString(id);
        updateViews();
    }

    public void setMessage(String message) {
        this.message = message;
        updateViews();
    }

    /**
     * Goes straight to the inner button, so a user can only trigger it while buttonText is
     * non-null and the button is visible.
     */
    public void setOnButtonClickListener(OnClickListener listener) {
        button.setOnClickListener(listener);
    }

}
