/*
 * Draws a row of four filled circles whose sizes pulse in turn, for use as a loading indicator.
 * Four repeating animators write scales into a shared array and request redraws, and draw reads
 * that array on each frame.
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
public class MyCustomIndicator extends Indicator {
    public static final float SCALE = 1.0f;

    private float[] scaleFloats = new float[]{SCALE, SCALE, SCALE, SCALE, SCALE};

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // Circles sit 4 px apart; for 100×100 the radius is (100−8)/12 ≈ 7.67, the step is 19.33,
        // and the centres fall at 30.67, 50, 69.33 and 88.67.
        float radius = (Math.min(getWidth(), getHeight()) - 8.0f)/12.0f;
        float x = getWidth()/2-(radius*2+4);
        float y = getHeight()/2;

        for(int i = 0;i<scaleFloats.length-1;i++){
            canvas.save();
            float translateX = x + radius*2*i + 4 * i;
            canvas.translate(translateX,y);
            canvas.scale(scaleFloats[i],scaleFloats[i]);
            canvas.drawCircle(0,0,radius,paint);
            canvas.restore();
        }
    }

    @Override
    public ArrayList<ValueAnimator> onCreateAnimators() {
        ArrayList<ValueAnimator> animators = new ArrayList<>();
        int[] delays = new int[]{120, 240, 360, 480};
        for (int i = 0; i <4; i++) {
            final int index = i;
            // Each circle shrinks to 0.3 and back over 750 ms, forever; delays of 120 to 480 ms
            // stagger the starts so the dip travels along the row.
            ValueAnimator scaleAnim = ValueAnimator.ofFloat(1, 0.3f, 1);
            scaleAnim.setDuration(750);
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
