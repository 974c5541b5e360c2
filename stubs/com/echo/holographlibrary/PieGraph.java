/*
 * Stand-in for the HoloGraphLibrary chart library, which no package registry serves: only the
 * members this app calls. Draws each slice as its share of a ring; the inner circle ratio (out of
 * 255) is the part of the radius left empty in the middle.
 */
package com.echo.holographlibrary;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;

/**
 * animateToGoalValues copies the slice list and current values at the start, then on each frame
 * moves every value toward its goal and redraws, so slices added later are not animated. onDraw
 * draws nothing when the values sum to zero or less, and a ratio of 255 or more draws a
 * full-radius ring.
 */
public class PieGraph extends View {
	private final ArrayList<PieSlice> slices = new ArrayList<PieSlice>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int innerCircleRatio = 0;
	private int duration = 300;
	private Interpolator interpolator;

	public PieGraph(Context context) {
		super(context);
	}

	public PieGraph(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInnerCircleRatio(int ratio) {
		innerCircleRatio = ratio;
		invalidate();
	}

	public void addSlice(PieSlice slice) {
		slices.add(slice);
		invalidate();
	}

	public void removeSlices() {
		slices.clear();
		invalidate();
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setInterpolator(Interpolator interpolator) {
		this.interpolator = interpolator;
	}

	/** Moves every slice from its value to its goal value over the duration. */
	public void animateToGoalValues() {
		final float[] from = new float[slices.size()];
		for (int i = 0; i < from.length; i++) {
			from[i] = slices.get(i).getValue();
		}
		final ArrayList<PieSlice> animated = new ArrayList<PieSlice>(slices);
		ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
		animator.setDuration(duration);
		if (interpolator != null) {
			animator.setInterpolator(interpolator);
		}
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				float f = animation.getAnimatedFraction();
				for (int i = 0; i < from.length; i++) {
					PieSlice slice = animated.get(i);
					slice.setValue(from[i] + (slice.getGoalValue() - from[i]) * f);
				}
				invalidate();
			}
		});
		animator.start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float total = 0;
		for (PieSlice slice : slices) {
			total += slice.getValue();
		}
		if (total <= 0) {
			return;
		}
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		// The ring runs from the inner circle to the edge; its middle line is drawn as an arc.
		float ring = radius - radius * innerCircleRatio / 255f;
		if (ring <= 0) {
			ring = radius;
		}
		float mid = radius - ring / 2;
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		RectF oval = new RectF(cx - mid, cy - mid, cx + mid, cy + mid);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(ring);
		float start = -90;
		for (PieSlice slice : slices) {
			float sweep = slice.getValue() / total * 360;
			paint.setColor(slice.getColor());
			canvas.drawArc(oval, start, sweep, false, paint);
			start += sweep;
		}
	}
}
