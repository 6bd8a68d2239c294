/*
 * Stand-in for the BoomMenu library (com.nightonke.boommenu), written for this project: the
 * registry does not serve it. One menu button: a coloured circle with its image, the text below.
 * The shadow is the platform's elevation shadow, so the shadow offsets are kept but not drawn.
 */
package com.nightonke.boommenu.BoomButtons;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nightonke.boommenu.Util;

public class TextOutsideCircleButton extends LinearLayout {

    private TextOutsideCircleButton(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public static class Builder {
        private OnBMClickListener listener;
        private boolean rotateImage = true, shadowEffect = true, rippleEffect = true;
        private int shadowOffsetX, shadowOffsetY, shadowRadius = Util.dp2px(2), shadowColor = 0x44000000;
        private String normalText = "";
        private Rect imageRect, imagePadding = new Rect();
        private int normalColor = 0xFF3F51B5, normalColorRes, pieceColor = Color.WHITE, pieceColorRes;
        private int normalTextColor = Color.BLACK, highlightedTextColor = Color.BLACK, unableTextColor = Color.GRAY;
        private TextUtils.TruncateAt ellipsize = TextUtils.TruncateAt.MIDDLE;
        private int maxLines = 1, textSize = 10, buttonRadius = Util.dp2px(40);
        private Drawable normalImageDrawable;

        public Builder listener(OnBMClickListener listener) { this.listener = listener; return this; }
        public Builder rotateImage(boolean rotateImage) { this.rotateImage = rotateImage; return this; }
        public Builder shadowEffect(boolean shadowEffect) { this.shadowEffect = shadowEffect; return this; }
        public Builder shadowOffsetX(int shadowOffsetX) { this.shadowOffsetX = shadowOffsetX; return this; }
        public Builder shadowOffsetY(int shadowOffsetY) { this.shadowOffsetY = shadowOffsetY; return this; }
        public Builder shadowRadius(int shadowRadius) { this.shadowRadius = shadowRadius; return this; }
        public Builder shadowColor(int shadowColor) { this.shadowColor = shadowColor; return this; }
        public Builder normalText(String normalText) { this.normalText = normalText; return this; }
        public Builder imageRect(Rect imageRect) { this.imageRect = imageRect; return this; }
        public Builder imagePadding(Rect imagePadding) { this.imagePadding = imagePadding; return this; }
        public Builder rippleEffect(boolean rippleEffect) { this.rippleEffect = rippleEffect; return this; }
        public Builder normalColor(int color) { normalColor = color; normalColorRes = 0; return this; }
        public Builder normalColorRes(int colorRes) { normalColorRes = colorRes; return this; }
        public Builder normalTextColor(int color) { normalTextColor = color; return this; }
        public Builder highlightedTextColor(int color) { highlightedTextColor = color; return this; }
        public Builder unableTextColor(int color) { unableTextColor = color; return this; }
        public Builder ellipsize(TextUtils.TruncateAt ellipsize) { this.ellipsize = ellipsize; return this; }
        public Builder maxLines(int maxLines) { this.maxLines = maxLines; return this; }
        public Builder textSize(int sp) { textSize = sp; return this; }
        public Builder pieceColor(int color) { pieceColor = color; pieceColorRes = 0; return this; }
        public Builder pieceColorRes(int colorRes) { pieceColorRes = colorRes; return this; }
        public Builder buttonRadius(int buttonRadius) { this.buttonRadius = buttonRadius; return this; }
        public Builder normalImageDrawable(Drawable drawable) { normalImageDrawable = drawable; return this; }

        /** The colour of this button's dot on the closed menu button. */
        public int resolvedPieceColor(Context context) {
            return pieceColorRes != 0 ? context.getResources().getColor(pieceColorRes) : pieceColor;
        }

        /** Makes the button; a tap closes the menu and reports index to the listener. */
        public TextOutsideCircleButton build(Context context, final int index, final DialogInterface menu) {
            TextOutsideCircleButton button = new TextOutsideCircleButton(context);
            int size = 2 * buttonRadius;
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(normalColorRes != 0 ? context.getResources().getColor(normalColorRes) : normalColor);
            final ImageView image = new ImageView(context);
            image.setBackground(rippleEffect
                    ? new RippleDrawable(ColorStateList.valueOf(highlightedTextColor), circle, null) : circle);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            image.setDuplicateParentStateEnabled(true);
            image.setImageDrawable(normalImageDrawable);
            Rect r = imageRect != null ? imageRect : new Rect(buttonRadius / 2, buttonRadius / 2, size - buttonRadius / 2, size - buttonRadius / 2);
            image.setPadding(Math.max(0, r.left + imagePadding.left), Math.max(0, r.top + imagePadding.top),
                    Math.max(0, size - r.right + imagePadding.right), Math.max(0, size - r.bottom + imagePadding.bottom));
            if (shadowEffect) {
                image.setElevation(shadowRadius);
                // Below API 28 this stub does not apply the builder's shadow colour, while the
                // library draws its own shadow in that colour on every version.
                if (Build.VERSION.SDK_INT >= 28) image.setOutlineSpotShadowColor(shadowColor);
            }
            button.addView(image, new LayoutParams(size, size));

            TextView text = new TextView(context);
            text.setText(normalText);
            text.setGravity(Gravity.CENTER);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            text.setMaxLines(maxLines);
            text.setEllipsize(ellipsize);
            text.setTextColor(new ColorStateList(new int[][]{{-android.R.attr.state_enabled},
                    {android.R.attr.state_pressed}, {}}, new int[]{unableTextColor, highlightedTextColor, normalTextColor}));
            text.setDuplicateParentStateEnabled(true);
            LayoutParams textParams = new LayoutParams(Math.max(size, Util.dp2px(80)), LayoutParams.WRAP_CONTENT);
            textParams.topMargin = Util.dp2px(4);
            button.addView(text, textParams);

            if (rotateImage) {
                image.setRotation(-180);
                image.animate().rotation(0).setDuration(300).start();
            }
            button.setPadding(Util.dp2px(6), Util.dp2px(6), Util.dp2px(6), Util.dp2px(6));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menu.dismiss();
                    if (listener != null) listener.onBoomButtonClick(index);
                }
            });
            return button;
        }
    }
}
