/*
 * TextView that paints its own rounded background and, when state is 1, a lighter rounded bar
 * whose width follows progress. Each setter stores its value and calls invalidate, so onDraw picks
 * up the change. TextView draws the text last, on top of both shapes.
 */
package com.example.insai.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 圆角按钮：显示文字；状态1时按进度(0-100)填充
 */
public class AnimDownloadProgressButton extends TextView {
	private static final int BACKGROUND = Color.parseColor("#FF2E7D32");
	private static final int PROGRESS = Color.parseColor("#FF81C784");

	/**
	 * paint and rect are reused on every draw, so onDraw allocates nothing.
	 */
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private float radius;
	/**
	 * Only 1 turns the progress fill on; any other value shows the plain background.
	 */
	private int state;
	private float progress;

	public AnimDownloadProgressButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
	}

	public void setState(int state) {
		this.state = state;
		invalidate();
	}

	public void setProgress(float progress) {
		this.progress = progress;
		invalidate();
	}

	/** 显示文字和百分比，并按百分比填充 */
	public void setProgressText(String text, float progress) {
		setProgress(progress);
		// The label shows progress truncated: ("Loading ", 42.7f) shows "Loading 42%", while the
		// bar fills 42.7%.
		setText(text + (int) progress + "%");
	}

	public void setCurrentText(CharSequence text) {
		setText(text);
	}

	public String getCurrentText() {
		return getText().toString();
	}

	public void setButtonRadius(float radius) {
		this.radius = radius;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		rect.set(0, 0, getWidth(), getHeight());
		paint.setColor(BACKGROUND);
		canvas.drawRoundRect(rect, radius, radius, paint);
		if (state == 1) {
			// Width scales linearly: a 300 px wide button at progress 40 gets a right edge of 120.
			// Values outside 0-100 are not clamped.
			rect.right = getWidth() * progress / 100;
			paint.setColor(PROGRESS);
			canvas.drawRoundRect(rect, radius, radius, paint);
		}
		// Called after the shapes so that the text lands on top of them.
		super.onDraw(canvas);
	}
}
