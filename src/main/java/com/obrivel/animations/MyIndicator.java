/*
 * Draws a row of ten filled circles that pulse one after another as a loading indicator. One
 * repeating animator per circle writes its scale into scaleFloats and requests a redraw. Draw
 * reads that array on each frame.
 */
package com.obrivel.animations;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.wang.avi.Indicator;

import java.util.ArrayList;

/**
 * actual loading animation using library
 */
public class MyIndicator extends Indicator {
    public  static final float SCALE = 1.5f;
    static final int numOfDots = 10;

    private float[] scaleFloats = new float[]{SCALE, SCALE, SCALE, SCALE, SCALE, SCALE, SCALE, SCALE, SCALE, SCALE, SCALE};

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // Dots are 15 px apart, and the row is centred. The radius is also capped so that the ten
        // dots, the outer two at full SCALE, fit the width. For 300×300: radius
        // min(22.5, 165/(18+3)) ≈ 7.86, step ≈ 30.71, first centre 150−4.5·30.71 ≈ 11.79.
        float radius = Math.min((Math.min(getWidth(), getHeight()) - 30.0f)/12.0f,
                (getWidth() - 15.0f*(numOfDots-1))/(2*(numOfDots-1) + 2*SCALE));
        // Starts the row 4.5 steps left of the middle so the ten centres sit symmetrically around
        // it.
        float x = getWidth()/2-(radius*2+15)*(numOfDots-1)/2;
        float y = getHeight()/2;

        // The bound, length − 1, draws ten circles, one for each animated entry.
        for(int i = 0;i<scaleFloats.length-1;i++){
            canvas.save();
            float translateX = x + radius*2*i + 15*i;
            canvas.translate(translateX,y);
            canvas.scale(scaleFloats[i],scaleFloats[i]);
            canvas.drawCircle(0,0,radius,paint);
            canvas.restore();
        }
    }

    @Override
    public ArrayList<ValueAnimator> onCreateAnimators() {
        ArrayList<ValueAnimator> animators = new ArrayList<>();
        int[] delays = new int[numOfDots];
        for(int i = 1; i<=numOfDots; i++){
            // Delays run 50, 100, … 500 ms, so neighbouring circles start their pulse 50 ms apart.
            delays[i-1] = i*50;
        }
        for (int i = 0; i <numOfDots; i++) {
            final int index = i;
            // Each circle shrinks from 1.5 to 0.45 and back over 800 ms and repeats without end;
            // the start delay offsets only the first cycle, which keeps the stagger.
            ValueAnimator scaleAnim = ValueAnimator.ofFloat(SCALE, SCALE * 0.3f, SCALE);
            scaleAnim.setDuration(800);
            scaleAnim.setRepeatCount(ValueAnimator.INFINITE);
            scaleAnim.setStartDelay(delays[i]);
            addUpdateListener(scaleAnim, new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    scaleFloats[index] = (float) animation.getAnimatedValue();
                    postInvalidate();
                }
            });
            animators.add(scaleAnim);
        }
        return animators;
    }
}
