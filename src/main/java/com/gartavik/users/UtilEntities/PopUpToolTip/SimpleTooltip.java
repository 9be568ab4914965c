/*
 * Builds the tooltip once in the constructor and positions it on each show. The Builder collects
 * settings, and build hands it to the private constructor. The constructor inflates the content
 * layout, draws a triangle arrow from a Path and stacks content and arrow in a vertical
 * LinearLayout ordered by gravity. It then wraps that layout in a PopupWindow. show measures the
 * stack, computes screen coordinates from the anchor and opens the window; dismiss closes it. The
 * anchor is read only in show, so it must be set by then.
 */
package com.gartavik.users.UtilEntities.PopUpToolTip;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * Tooltip in a PopupWindow centred above (Gravity.TOP) or below the anchor view, with a small
 * arrow pointing at it.
 */
public class SimpleTooltip {

    private final Builder builder;
    private final PopupWindow popupWindow;
    private final LinearLayout rootView;
    private final View contentView;

    private SimpleTooltip(Builder builder) {
        this.builder = builder;
        Context context = builder.context;
        // Inflated with no parent, so the layout root's layout parameters are dropped and it wraps
        // its content inside rootView.
        contentView = LayoutInflater.from(context).inflate(builder.contentLayoutId, null);
        float density = context.getResources().getDisplayMetrics().density;
        // Any gravity other than Gravity.TOP, including the default 0, places the tooltip below
        // the anchor.
        boolean above = builder.gravity == Gravity.TOP;
        Path path = new Path();
        // The triangle sits in a 2x1 box. When above, the base runs along the top from (0,0) to
        // (2,0) and the tip at (1,1) points down at the anchor. When below, the base lies at y 1
        // and the tip at (1,0) points up.
        path.moveTo(0, above ? 0 : 1);
        path.lineTo(2, above ? 0 : 1);
        path.lineTo(1, above ? 1 : 0);
        path.close();
        ShapeDrawable arrowDrawable = new ShapeDrawable(new PathShape(path, 2, 1));
        // arrowColor defaults to 0, which is fully transparent, if the builder never set it.
        arrowDrawable.getPaint().setColor(builder.arrowColor);
        View arrowView = new View(context);
        arrowView.setBackground(arrowDrawable);
        // 16 dp wide and 8 dp tall, converted to pixels; PathShape scales the 2x1 path to this
        // size.
        LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams((int) (16 * density), (int) (8 * density));
        arrowParams.gravity = Gravity.CENTER_HORIZONTAL;

        rootView = new LinearLayout(context);
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setPadding(builder.padding, builder.padding, builder.padding, builder.padding);
        // The arrow goes on the anchor side: after the content when above, before it when below.
        if (above) {
            rootView.addView(contentView);
            rootView.addView(arrowView, arrowParams);
        } else {
            rootView.addView(arrowView, arrowParams);
            rootView.addView(contentView);
        }
        // Only the content area dismisses on tap; the padding and the arrow do not.
        if (builder.dismissOnInsideTouch) {
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        popupWindow = new PopupWindow(rootView, builder.width, ViewGroup.LayoutParams.WRAP_CONTENT, builder.modal);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(builder.dismissOnOutsideTouch);
    }

    public void show() {
        View anchor = builder.anchorView;
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Measured before showing because the window has no size yet, and the natural width and
        // height are needed for centring and for placing it above.
        rootView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Centres the tooltip on the anchor: an anchor at x 100 and 200 wide with a 120-wide
        // tooltip gives 100 + 100 - 60 = 140.
        int x = location[0] + anchor.getWidth() / 2 - rootView.getMeasuredWidth() / 2;
        // When above, the popup's bottom sits margin pixels over the anchor's top; when below, its
        // top sits margin pixels under the anchor's bottom.
        int y = builder.gravity == Gravity.TOP
                ? location[1] - rootView.getMeasuredHeight() - builder.margin
                : location[1] + anchor.getHeight() + builder.margin;
        // Only negative coordinates are clamped to 0, which keeps a tooltip near the left or top
        // edge on screen.
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, Math.max(0, x), Math.max(0, y));
        if (builder.animated) {
            // Only the content fades from 0 to 1 over animationDuration milliseconds; the arrow
            // appears at once.
            contentView.setAlpha(0f);
            contentView.animate().alpha(1f).setDuration(builder.animationDuration);
        }
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    /**
     * Searches only the inflated content, for example to fill in text after build.
     */
    public <T extends View> T findViewById(int id) {
        return contentView.findViewById(id);
    }

    public static class Builder {
        private final Context context;
        private View anchorView;
        private int gravity;
        private int margin;
        private boolean dismissOnOutsideTouch;
        private boolean dismissOnInsideTouch;
        private int arrowColor;
        private boolean modal;
        /**
         * Every other setting defaults to Java's zero value: no margin or padding, gravity 0
         * (below), a transparent arrow and no animation.
         */
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private boolean animated;
        private int padding;
        private long animationDuration;
        private int contentLayoutId;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder anchorView(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder margin(int margin) {
            this.margin = margin;
            return this;
        }

        public Builder dismissOnOutsideTouch(boolean dismissOnOutsideTouch) {
            this.dismissOnOutsideTouch = dismissOnOutsideTouch;
            return this;
        }

        public Builder dismissOnInsideTouch(boolean dismissOnInsideTouch) {
            this.dismissOnInsideTouch = dismissOnInsideTouch;
            return this;
        }

        public Builder arrowColor(int arrowColor) {
            this.arrowColor = arrowColor;
            return this;
        }

        /** A modal tooltip takes the focus, so a touch outside it reaches nothing underneath. */
        public Builder modal(boolean modal) {
            this.modal = modal;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder animated(boolean animated) {
            this.animated = animated;
            return this;
        }

        public Builder padding(int padding) {
            this.padding = padding;
            return this;
        }

        public Builder animationDuration(long animationDuration) {
            this.animationDuration = animationDuration;
            return this;
        }

        /**
         * Must be set before build, because the constructor inflates this layout id immediately.
         */
        public Builder contentView(int contentLayoutId) {
            this.contentLayoutId = contentLayoutId;
            return this;
        }

        public SimpleTooltip build() {
            // Each call creates a new tooltip with its own window from the builder's current
            // settings.
            return new SimpleTooltip(this);
        }
    }
}
