/*
 * Stand-in for the ImageCropView library (com.naver.android.helloyako.imagecrop), written for this
 * project: the registry does not serve it. Shows an image file with a crop frame of the set aspect
 * ratio; dragging moves the frame and pinching resizes it. getCroppedImage returns the framed part
 * of the image.
 */
package com.naver.android.helloyako.imagecrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.naver.android.helloyako.imagecrop.util.BitmapLoadUtils;

public class ImageCropView extends ImageView {

    private static final int MAX_SIZE = 2048;
    private Bitmap bitmap;
    private int aspectX = 1, aspectY = 1;
    /** The frame, in the bitmap's pixels. */
    private final RectF crop = new RectF();
    private final RectF shown = new RectF();
    private final Matrix matrix = new Matrix();
    private final Path shade = new Path();
    private final Paint shadePaint = new Paint(), framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector scaleDetector;
    private float lastX, lastY;
    private int lastPointers;

    public ImageCropView(Context context) {
        this(context, null);
    }

    public ImageCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        shadePaint.setColor(0x99000000);
        framePaint.setColor(0xFFFFFFFF);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                resizeCrop(detector.getScaleFactor());
                return true;
            }
        });
    }

    public void setImageFilePath(String path) {
        bitmap = BitmapLoadUtils.decode(path, MAX_SIZE, MAX_SIZE, true);
        setImageBitmap(bitmap);
        resetCrop();
    }

    public void setAspectRatio(int aspectRatioWidth, int aspectRatioHeight) {
        aspectX = aspectRatioWidth;
        aspectY = aspectRatioHeight;
        resetCrop();
    }

    public boolean isChangingScale() {
        return scaleDetector.isInProgress();
    }

    public Bitmap getViewBitmap() {
        return bitmap;
    }

    public Bitmap getCroppedImage() {
        if (bitmap == null) return null;
        int left = Math.max(0, Math.round(crop.left)), top = Math.max(0, Math.round(crop.top));
        int width = Math.max(1, Math.min(bitmap.getWidth() - left, Math.round(crop.width())));
        int height = Math.max(1, Math.min(bitmap.getHeight() - top, Math.round(crop.height())));
        return Bitmap.createBitmap(bitmap, left, top, width, height);
    }

    /** The frame as {left, top, right, bottom} in the image's pixels. */
    public float[] getPositionInfo() {
        return new float[]{crop.left, crop.top, crop.right, crop.bottom};
    }

    public void applyPositionInfo(float[] info) {
        if (info == null || info.length < 4 || bitmap == null) return;
        crop.set(info[0], info[1], info[2], info[3]);
        keepInside();
    }

    /** The largest frame of the ratio that fits, centred. */
    private void resetCrop() {
        if (bitmap == null) return;
        float width = bitmap.getWidth(), height = bitmap.getHeight();
        if (width * aspectY > height * aspectX) width = height * aspectX / aspectY;
        else height = width * aspectY / aspectX;
        float left = (bitmap.getWidth() - width) / 2, top = (bitmap.getHeight() - height) / 2;
        crop.set(left, top, left + width, top + height);
        invalidate();
    }

    private void resizeCrop(float factor) {
        if (bitmap == null) return;
        float maxFactor = Math.min(bitmap.getWidth() / crop.width(), bitmap.getHeight() / crop.height());
        float minFactor = Math.min(1f, 16f / Math.min(crop.width(), crop.height()));
        factor = Math.max(minFactor, Math.min(maxFactor, factor));
        float cx = crop.centerX(), cy = crop.centerY(), halfW = crop.width() * factor / 2, halfH = crop.height() * factor / 2;
        crop.set(cx - halfW, cy - halfH, cx + halfW, cy + halfH);
        keepInside();
    }

    private void keepInside() {
        crop.offset(Math.max(0, -crop.left) - Math.max(0, crop.right - bitmap.getWidth()),
                Math.max(0, -crop.top) - Math.max(0, crop.bottom - bitmap.getHeight()));
        invalidate();
    }

    private float imageScale() {
        float[] values = new float[9];
        getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X] == 0 ? 1 : values[Matrix.MSCALE_X];
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) return super.onTouchEvent(event);
        scaleDetector.onTouchEvent(event);
        int pointers = event.getPointerCount();
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && pointers == 1 && lastPointers == 1 && !scaleDetector.isInProgress()) {
            float scale = imageScale();
            // Here a one-finger drag moves the frame over a fixed image, and a pinch resizes the
            // frame. In the library the frame stays put while dragging and pinching pan and zoom
            // the image under it.
            crop.offset((event.getX() - lastX) / scale, (event.getY() - lastY) / scale);
            keepInside();
        }
        lastX = event.getX();
        lastY = event.getY();
        // After a finger lifts, the next move only takes the new position, so the frame does not jump.
        lastPointers = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? 0 : pointers;
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) return;
        matrix.set(getImageMatrix());
        matrix.postTranslate(getPaddingLeft(), getPaddingTop());
        matrix.mapRect(shown, crop);
        shade.reset();
        shade.setFillType(Path.FillType.EVEN_ODD);
        shade.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        shade.addRect(shown, Path.Direction.CW);
        canvas.drawPath(shade, shadePaint);
        canvas.drawRect(shown, framePaint);
    }
}
