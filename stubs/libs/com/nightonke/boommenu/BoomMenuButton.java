/*
 * Stand-in for the BoomMenu library (com.nightonke.boommenu), written for this project: the
 * registry does not serve it. A round button with one dot per menu entry; a tap opens the added
 * buttons in a grid over the screen, and a tap on one of them calls its listener with its index.
 */
package com.nightonke.boommenu;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.widget.GridLayout;

import com.nightonke.boommenu.BoomButtons.ButtonPlaceEnum;
import com.nightonke.boommenu.BoomButtons.TextOutsideCircleButton;
import com.nightonke.boommenu.Piece.PiecePlaceEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a round indigo button, darker while pressed, with one dot per piece count placed on a
 * ring. Each dot takes the matching builder's piece colour, or white past the end of the builder
 * list. A tap closes any open dialog and opens a new one with each builder's button in a grid. The
 * grid has at most as many columns as the place enum gives, and nothing opens while the list is
 * empty.
 */
public class BoomMenuButton extends View {

    private final List<TextOutsideCircleButton.Builder> builders = new ArrayList<>();
    private ButtonPlaceEnum buttonPlaceEnum = ButtonPlaceEnum.SC_3_4;
    private PiecePlaceEnum piecePlaceEnum = PiecePlaceEnum.DOT_3_4;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Dialog menu;

    public BoomMenuButton(Context context) {
        this(context, null);
    }

    public BoomMenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boom();
            }
        });
    }

    public void clearBuilders() {
        builders.clear();
        invalidate();
    }

    public void addBuilder(TextOutsideCircleButton.Builder builder) {
        builders.add(builder);
        invalidate();
    }

    public void setButtonPlaceEnum(ButtonPlaceEnum buttonPlaceEnum) {
        this.buttonPlaceEnum = buttonPlaceEnum;
    }

    public void setPiecePlaceEnum(PiecePlaceEnum piecePlaceEnum) {
        this.piecePlaceEnum = piecePlaceEnum;
        invalidate();
    }

    /** Closes the open menu, if any. */
    public void reboom() {
        if (menu != null && menu.isShowing()) menu.dismiss();
    }

    private void boom() {
        if (builders.isEmpty()) return;
        reboom();
        Context context = getContext();
        menu = new Dialog(context);
        menu.requestWindowFeature(Window.FEATURE_NO_TITLE);
        menu.setCanceledOnTouchOutside(true);
        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(Math.max(1, Math.min(buttonPlaceEnum.columns, builders.size())));
        int pad = Util.dp2px(12);
        grid.setPadding(pad, pad, pad, pad);
        for (int i = 0; i < builders.size(); i++) {
            grid.addView(builders.get(i).build(context, i, menu));
        }
        menu.setContentView(grid);
        if (menu.getWindow() != null) menu.getWindow().setBackgroundDrawable(new ColorDrawable(0xEEFFFFFF));
        menu.show();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = Util.dp2px(56);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, radius = Math.min(cx, cy);
        paint.setColor(isPressed() ? 0xFF303F9F : 0xFF3F51B5);
        canvas.drawCircle(cx, cy, radius, paint);
        int dots = piecePlaceEnum.dots;
        float dot = radius / 8f, ring = dots == 1 ? 0 : radius / 2.2f;
        for (int i = 0; i < dots; i++) {
            double angle = 2 * Math.PI * i / dots - Math.PI / 2;
            float x = cx + (float) (ring * Math.cos(angle)), y = cy + (float) (ring * Math.sin(angle));
            paint.setColor(Color.WHITE);
            canvas.drawCircle(x, y, dot * 1.4f, paint);
            paint.setColor(i < builders.size() ? builders.get(i).resolvedPieceColor(getContext()) : Color.WHITE);
            canvas.drawCircle(x, y, dot, paint);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }
}
