package com.gartavik.users.UtilEntities.PopoverView;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Overlay that covers a parent ViewGroup and shows a content layout next to a rect of it. A tap
 * outside the content dismisses it.
 */
public class PopoverView extends FrameLayout {

    public static final int ARROW_DIRECTION_UP = 1;

    private final View contentView;
    private Point contentSize;

    public PopoverView(Context context, int layoutId) {
        super(context);
        contentView = LayoutInflater.from(context).inflate(layoutId, this, false);
        contentView.setClickable(true);
        addView(contentView);
        setBackgroundColor(0x33000000);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmissPopover(false);
            }
        });
    }

    public void setContentSizeForViewInPopover(Point size) {
        contentSize = size;
    }

    /** The view's frame in window coordinates. */
    public static Rect getFrameForView(View v) {
        int[] location = new int[2];
        v.getLocationInWindow(location);
        return new Rect(location[0], location[1], location[0] + v.getWidth(), location[1] + v.getHeight());
    }

    /**
     * Direction 1 (arrow up) puts the content below the rect, any other value above it. The content
     * is centred on the rect and kept inside the group. It shows and hides without animation.
     */
    public void showPopoverFromRectInViewGroup(ViewGroup group, Rect rect, int arrowDirection, boolean animated) {
        int[] groupLocation = new int[2];
        group.getLocationInWindow(groupLocation);
        Rect frame = new Rect(rect);
        frame.offset(-groupLocation[0], -groupLocation[1]);
        int width = Math.min(contentSize.x, group.getWidth());
        int top = arrowDirection == ARROW_DIRECTION_UP ? frame.bottom : Math.max(0, frame.top - contentSize.y);
        int height = Math.max(0, Math.min(contentSize.y, group.getHeight() - top));
        LayoutParams params = new LayoutParams(width, height);
        params.leftMargin = Math.max(0, Math.min(frame.centerX() - width / 2, group.getWidth() - width));
        params.topMargin = top;
        contentView.setLayoutParams(params);
        group.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void dissmissPopover(boolean animated) {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }
}
