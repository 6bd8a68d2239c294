/*
 * Stand-in for the MaterialTapTargetPrompt library (uk.co.samuelwall.materialtaptargetprompt),
 * written for this project: the served releases lack OnHidePromptListener. Lays a coloured circle
 * with the primary and secondary texts over the activity, around the target view. A tap on the
 * target, or anywhere when auto dismiss is on, hides it: onHidePrompt is called at once and
 * onHidePromptComplete once it has faded out.
 */
package uk.co.samuelwall.materialtaptargetprompt;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The Builder collects the target, the texts, the styling and the listener. show returns null
 * without a target; otherwise it adds a full-window PromptView to the decor view and fades it in.
 * The view lays the texts below the target when the target's centre is in the upper half and above
 * it otherwise, clamped to a margin. It sizes the outer circle to reach every corner of the text
 * block. Before each draw it lays out again if the target moved. A touch inside the inner circle,
 * or anywhere with auto dismiss on, hides the prompt once: onHidePrompt is called at once, then
 * the view is removed and onHidePromptComplete is called.
 */
public class MaterialTapTargetPrompt {

    public interface OnHidePromptListener {
        void onHidePrompt(MotionEvent event, boolean tappedTarget);

        void onHidePromptComplete();
    }

    private final Builder builder;
    private final PromptView view;
    private boolean hiding;

    private MaterialTapTargetPrompt(Builder builder) {
        this.builder = builder;
        view = new PromptView(builder.activity);
    }

    public static class Builder {
        private final Activity activity;
        private View target;
        private String primaryText, secondaryText;
        private int backgroundColour = 0xF43F51B5, primaryTextGravity = Gravity.START, secondaryTextGravity = Gravity.START;
        private Interpolator interpolator;
        private int maxTextWidth;
        private Typeface primaryTypeface, secondaryTypeface;
        private boolean autoDismiss = true;
        private OnHidePromptListener listener;

        public Builder(Activity activity) {
            this.activity = activity;
            maxTextWidth = Math.round(280 * activity.getResources().getDisplayMetrics().density);
        }

        public Builder setTarget(View target) { this.target = target; return this; }
        public Builder setPrimaryText(String text) { primaryText = text; return this; }
        public Builder setSecondaryText(String text) { secondaryText = text; return this; }
        public Builder setBackgroundColour(int colour) { backgroundColour = colour; return this; }
        public Builder setPrimaryTextGravity(int gravity) { primaryTextGravity = gravity; return this; }
        public Builder setSecondaryTextGravity(int gravity) { secondaryTextGravity = gravity; return this; }
        public Builder setAnimationInterpolator(Interpolator interpolator) { this.interpolator = interpolator; return this; }
        public Builder setPrimaryTextTypeface(Typeface typeface) { primaryTypeface = typeface; return this; }
        public Builder setSecondaryTextTypeface(Typeface typeface) { secondaryTypeface = typeface; return this; }
        public Builder setAutoDismiss(boolean autoDismiss) { this.autoDismiss = autoDismiss; return this; }
        public Builder setOnHidePromptListener(OnHidePromptListener listener) { this.listener = listener; return this; }

        /** The widest the texts may be, as a dimension resource. */
        public Builder setMaxTextWidth(int dimenRes) {
            maxTextWidth = activity.getResources().getDimensionPixelSize(dimenRes);
            return this;
        }

        /** Shows the prompt; without a target there is nothing to show and null is returned. */
        public MaterialTapTargetPrompt show() {
            if (target == null) return null;
            MaterialTapTargetPrompt prompt = new MaterialTapTargetPrompt(this);
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            decor.addView(prompt.view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            prompt.view.setAlpha(0f);
            prompt.view.animate().alpha(1f).setDuration(250).setInterpolator(interpolator).start();
            return prompt;
        }
    }

    private void hide(MotionEvent event, boolean tappedTarget) {
        if (hiding) return;
        hiding = true;
        if (builder.listener != null) builder.listener.onHidePrompt(event, tappedTarget);
        view.animate().alpha(0f).setDuration(200).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
                if (builder.listener != null) builder.listener.onHidePromptComplete();
            }
        }).start();
    }

    private class PromptView extends FrameLayout implements ViewTreeObserver.OnPreDrawListener {
        private final LinearLayout texts;
        private final Rect targetRect = new Rect(), lastRect = new Rect();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int margin;
        private float outerRadius, innerRadius;

        PromptView(Context context) {
            super(context);
            setWillNotDraw(false);
            setClickable(true);
            margin = Math.round(16 * getResources().getDisplayMetrics().density);
            texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.addView(text(context, builder.primaryText, 20, builder.primaryTypeface, builder.primaryTextGravity));
            texts.addView(text(context, builder.secondaryText, 16, builder.secondaryTypeface, builder.secondaryTextGravity));
            addView(texts, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }

        private TextView text(Context context, String value, int sp, Typeface typeface, int gravity) {
            TextView text = new TextView(context);
            text.setText(value);
            text.setTextSize(sp);
            text.setTextColor(0xFFFFFFFF);
            text.setMaxWidth(builder.maxTextWidth);
            text.setGravity(gravity);
            if (typeface != null) text.setTypeface(typeface);
            text.setVisibility(value == null ? GONE : VISIBLE);
            return text;
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            getViewTreeObserver().addOnPreDrawListener(this);
        }

        @Override
        protected void onDetachedFromWindow() {
            getViewTreeObserver().removeOnPreDrawListener(this);
            super.onDetachedFromWindow();
        }

        /** Follows the target when it moves, e.g. while its list scrolls. */
        @Override
        public boolean onPreDraw() {
            findTarget();
            if (!targetRect.equals(lastRect)) requestLayout();
            return true;
        }

        private void findTarget() {
            int[] target = new int[2], self = new int[2];
            builder.target.getLocationInWindow(target);
            getLocationInWindow(self);
            targetRect.set(target[0] - self[0], target[1] - self[1],
                    target[0] - self[0] + builder.target.getWidth(), target[1] - self[1] + builder.target.getHeight());
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            findTarget();
            lastRect.set(targetRect);
            int width = texts.getMeasuredWidth(), height = texts.getMeasuredHeight();
            int x = Math.max(margin, Math.min(getWidth() - margin - width, targetRect.centerX() - width / 2));
            int y = targetRect.centerY() < getHeight() / 2 ? targetRect.bottom + margin : targetRect.top - margin - height;
            texts.layout(x, y, x + width, y + height);
            innerRadius = Math.max(targetRect.width(), targetRect.height()) / 2f + margin / 2f;
            outerRadius = innerRadius;
            for (int cx : new int[]{x, x + width}) {
                for (int cy : new int[]{y, y + height}) {
                    outerRadius = Math.max(outerRadius, (float) Math.hypot(cx - targetRect.centerX(), cy - targetRect.centerY()) + margin);
                }
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            paint.setColor(builder.backgroundColour);
            canvas.drawCircle(targetRect.centerX(), targetRect.centerY(), outerRadius, paint);
            paint.setColor(0x66FFFFFF);
            canvas.drawCircle(targetRect.centerX(), targetRect.centerY(), innerRadius, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                float dx = event.getX() - targetRect.centerX(), dy = event.getY() - targetRect.centerY();
                boolean tappedTarget = dx * dx + dy * dy <= innerRadius * innerRadius;
                if (tappedTarget || builder.autoDismiss) hide(event, tappedTarget);
            }
            return true;
        }
    }
}
