/*
 * Stand-in for the ShineButton library (com.sackcentury.shinebuttonlib), written for this project:
 * the served release needs AndroidX. A checkable image button: a tap toggles it, tells the
 * check listener of the change and then the click listener; checked shows it in colour, unchecked
 * in grey. Without an image it draws a heart. After init it bounces when it becomes checked.
 */
package com.sackcentury.shinebuttonlib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * Each tap toggles the checked state and then passes the tap to the listener given to
 * setOnClickListener, which only stores it so the toggling listener stays in place. setChecked
 * ignores an unchanged value. Otherwise it tints the button pink or grey, bounces down from 1.3
 * scale once init has given an activity, then tells the check listener. Without an image the
 * button measures 32 dp and draws a heart, filled when checked.
 */
public class ShineButton extends ImageView {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(View view, boolean checked);
    }

    private static final int CHECKED_COLOR = 0xFFE91E63, NORMAL_COLOR = 0xFF9E9E9E;
    private boolean checked;
    private Activity activity;
    private OnCheckedChangeListener checkListener;
    private OnClickListener clickListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path heart = new Path();

    public ShineButton(Context context) {
        this(context, null);
    }

    public ShineButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setChecked(!checked);
                if (clickListener != null) clickListener.onClick(v);
            }
        });
        applyColour();
    }

    /** Enables the bounce shown when the button becomes checked. */
    public void init(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        clickListener = listener;
    }

    public void setOnCheckStateChangeListener(OnCheckedChangeListener listener) {
        checkListener = listener;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        if (this.checked == checked) return;
        this.checked = checked;
        applyColour();
        if (checked && activity != null) {
            setScaleX(1.3f);
            setScaleY(1.3f);
            animate().scaleX(1f).scaleY(1f).setDuration(250).start();
        }
        if (checkListener != null) checkListener.onCheckedChanged(this, checked);
    }

    private void applyColour() {
        setColorFilter(checked ? CHECKED_COLOR : NORMAL_COLOR, PorterDuff.Mode.SRC_IN);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getDrawable() != null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int size = Math.round(32 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getDrawable() != null) return;
        float w = getWidth() - getPaddingLeft() - getPaddingRight(), h = getHeight() - getPaddingTop() - getPaddingBottom();
        float s = Math.min(w, h), x = getPaddingLeft() + (w - s) / 2, y = getPaddingTop() + (h - s) / 2;
        heart.reset();
        heart.moveTo(x + s / 2, y + s * 0.9f);
        heart.cubicTo(x - s * 0.1f, y + s * 0.45f, x + s * 0.2f, y, x + s / 2, y + s * 0.28f);
        heart.cubicTo(x + s * 0.8f, y, x + s * 1.1f, y + s * 0.45f, x + s / 2, y + s * 0.9f);
        paint.setColor(checked ? CHECKED_COLOR : NORMAL_COLOR);
        paint.setStyle(checked ? Paint.Style.FILL : Paint.Style.STROKE);
        paint.setStrokeWidth(s / 12);
        canvas.drawPath(heart, paint);
    }
}
