package com.wang.avi;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;

/**
 * Stand-in for the AVLoadingIndicatorView library's indicator (not served by any registry): a
 * drawing that an AVLoadingIndicatorView hosts, sizes, draws and animates.
 */
public abstract class Indicator {

	private View host;

	public abstract void draw(Canvas canvas, Paint paint);

	public abstract ArrayList<ValueAnimator> onCreateAnimators();

	void setHost(View host) {
		this.host = host;
	}

	public int getWidth() {
		return host == null ? 0 : host.getWidth() - host.getPaddingLeft() - host.getPaddingRight();
	}

	public int getHeight() {
		return host == null ? 0 : host.getHeight() - host.getPaddingTop() - host.getPaddingBottom();
	}

	public void postInvalidate() {
		if (host != null) {
			host.postInvalidate();
		}
	}

	public void addUpdateListener(ValueAnimator animator, ValueAnimator.AnimatorUpdateListener listener) {
		animator.addUpdateListener(listener);
	}
}
