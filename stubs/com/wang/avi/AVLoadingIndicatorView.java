/*
 * Draws and animates the Indicator passed to setIndicator; unlike the library, which also reads
 * indicator and colour from layout attributes, this stub ignores them, drawing nothing until
 * setIndicator is called.
 */
package com.wang.avi;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * Stand-in for the AVLoadingIndicatorView library (not served by any registry): a View that draws
 * its Indicator with one Paint and runs the indicator's animators while it is attached and shown.
 */
public class AVLoadingIndicatorView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Indicator indicator;
	private ArrayList<ValueAnimator> animators = new ArrayList<>();

	public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.FILL);
	}

	public void setIndicator(Indicator indicator) {
		stopAnimators();
		this.indicator = indicator;
		indicator.setHost(this);
		startAnimators();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (indicator != null) {
			canvas.save();
			canvas.translate(getPaddingLeft(), getPaddingTop());
			indicator.draw(canvas, paint);
			canvas.restore();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		startAnimators();
	}

	@Override
	protected void onDetachedFromWindow() {
		stopAnimators();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if (visibility == VISIBLE) {
			startAnimators();
		} else {
			stopAnimators();
		}
	}

	private void startAnimators() {
		if (indicator == null || !animators.isEmpty() || !isAttachedToWindow() || !isShown()) {
			return;
		}
		animators = indicator.onCreateAnimators();
		for (ValueAnimator animator : animators) {
			animator.start();
		}
	}

	private void stopAnimators() {
		for (ValueAnimator animator : animators) {
			animator.cancel();
		}
		animators = new ArrayList<>();
	}
}
