package com.gartavik.users.UtilEntities;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that can be tapped: a click is also announced as a click for accessibility.
 */
public class CustomTapableImageView extends AppCompatImageView {

    public CustomTapableImageView(Context context) {
        super(context);
    }

    public CustomTapableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
