/*
 * Custom ImageView that, once started, draws an animated progress indicator over its image. The
 * indicator is two sets of eight points orbiting a circle sized to the view height, plus a
 * translucent arc whose length follows the progress value. start launches one background thread
 * that advances the angle arrays teta and teta2 every 10 ms and calls postInvalidate. onDraw reads
 * those arrays on the UI thread to place the points. setProgress starts the animation if needed
 * and stores the arc size in persent.
 */
package mivorix.karnaweb.mivorix.CustomClass;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

public class XProgres extends ImageView {

    private boolean isferst = true;
    private int indext = 0, X1, X2, Y1, Y2, gh, XY, getwidth, qW = 0, qH = 0;
    private int[] items;
    private HorizontalScrollView scv;
    private int step = 1, tool;
    /**
     * Angles in degrees for ten points per set; index 9 moves fastest and decides when a set
     * wraps. The x arrays are scratch copies used while reversing.
     */
    private float[] teta = new float[10], tetax = new float[10], teta2 = new float[10], tetax2 = new float[10];
    private float persent = 1;
    Paint paint, paint2, paintrec;
    private boolean canStart = false;

    public XProgres(Context context) {
        super(context);
        initialize();
    }

    public XProgres(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public XProgres(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    public void initialize() {
        paint = new Paint();
        paint.setStrokeWidth(3);
        paint.setColor(Color.parseColor("#ff008f"));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);

        paint2 = new Paint();
        paint2.setStrokeWidth(3);
        paint2.setColor(Color.parseColor("#ff008f"));
        paint2.setAntiAlias(true);
        paint2.setStyle(Paint.Style.STROKE);

        paintrec = new Paint();
        paintrec.setStrokeWidth(5);
        paintrec.setColor(Color.parseColor("#00ffff"));
        paintrec.setAlpha(100);
        paintrec.setAntiAlias(true);
        paintrec.setStyle(Paint.Style.STROKE);

    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Until start runs, only the image itself is drawn.
        if (canStart) {
            X1 = 0;
            X2 = 0;
            qH = getHeight();
            qW = getWidth();

            // Places each point on a circle of radius qH/2 centred in the view. Sine gives x and
            // cosine gives y, so 0 degrees sits at the bottom and 90 at the right. Only indexes 1
            // to 8 are drawn.
            for (int i = 1; i < 9; i++)
                canvas.drawPoint((int) (qW / 2 + qH / 2 * Math.sin(teta[i] * 3.1415 / 180)), (int) (qH / 2 + qH / 2 * Math.cos(teta[i] * 3.1415 / 180)), paint);
            // The -90 shift puts this set's 0 degrees at the left.
            for (int i = 1; i < 9; i++)
                canvas.drawPoint((int) (qW / 2 + qH / 2 * Math.sin((teta2[i] - 90) * 3.1415 / 180)), (int) (qH / 2 + qH / 2 * Math.cos((teta2[i] - 90) * 3.1415 / 180)), paint2);
            // The 4 px inset keeps the 5 px arc stroke inside the view bounds.
            RectF rec = new RectF(qW / 2 - (qH / 2) + 4, 4, qW / 2 + qH / 2 - 4, qH - 4);


            // The arc starts at 90 - persent and sweeps 2 * persent, centred on 90 degrees, the
            // bottom in Canvas angles. For example, persent 90 gives start 0 and sweep 180, the
            // lower half; persent 180 gives start -90 and sweep 360, a full ring.
            canvas.drawArc(rec, 45 - (persent - 45), persent * 2, false, paintrec);

        }

    }

    public void start() {
        // The flag ensures each view starts at most one animation thread.
        if (!canStart) {
            canStart = true;
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The loop has no exit condition. Each tick adds i/3 degrees to point i, so
                    // point 9 moves 3 degrees per tick and point 0 stays still.
                    while (true)
                    {
                        // After 61 ticks teta[9] reaches 183. It is then reset to 0 and the array
                        // is mirrored, and step becomes 3, which switches on the second set.
                        if (teta[9] <= 180)
                            for (int i = 0; i < 10; i++)
                                teta[i] += (float) i/3;
                        else
                        {
                            teta[9] = 0;
                            step = 3;
                            for (int i = 0; i < 10; i++)
                                tetax[i] = teta[i];
                            for (int i = 0; i < 10; i++)
                                teta[i] = tetax[9 - i];
                        }

                        // The second set stays still until the first set has wrapped once.
                        if (step > 1)
                        {
                            if (teta2[9] <= 180)
                                for (int i = 0; i < 10; i++)
                                    teta2[i] += (float) i/3;
                            else
                            {
                                teta2[9] = 0;
                                for (int i = 0; i < 10; i++)
                                    tetax2[i] = teta2[i];
                                for (int i = 0; i < 10; i++)
                                    teta2[i] = tetax2[9 - i];
                            }
                        }

                        // postInvalidate is used because this loop runs off the UI thread.
                        postInvalidate();
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            thread.start();
        }
    }

    public void setProgress(int persent0){
        if (!canStart) {
            start();
        }
        // persent holds the arc sweep in degrees (0..180)
        if(persent0 > 100) {
            persent = 180;
        }else if(persent0 < 1){
            persent = 1;
        }else{
            persent = 180 * persent0 / 100;
        }
    }

}
