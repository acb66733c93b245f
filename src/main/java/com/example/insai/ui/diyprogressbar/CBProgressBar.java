/*
 * Ring progress view. updateProgress stores a value and schedules a redraw after renderRate
 * milliseconds, and onDraw paints a light-gray full ring and then a green arc clockwise from the
 * top.
 */
package com.example.insai.ui.diyprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条：灰色底环上按进度(0-100)画出彩色圆弧
 */
public class CBProgressBar extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	/**
	 * Expected in 0-100 and not clamped.
	 */
	private int progress;
	/** 进度变化后延迟多少毫秒重绘 */
	private int renderRate;

	public CBProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(12);
	}

	public void setRenderRate(int renderRate) {
		this.renderRate = renderRate;
	}

	public void updateProgress(int progress) {
		this.progress = progress;
		// With renderRate left at 0, the redraw is posted with no delay.
		postInvalidateDelayed(renderRate);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Insets the oval by half of the 12 px stroke so the ring is not clipped at the view's
		// edges.
		float half = paint.getStrokeWidth() / 2;
		oval.set(half, half, getWidth() - half, getHeight() - half);
		paint.setColor(Color.LTGRAY);
		canvas.drawArc(oval, 0, 360, false, paint);
		paint.setColor(Color.parseColor("#FF2E7D32"));
		// -90 degrees is the top. Progress 33 sweeps 360*33/100f = 118.8 degrees; dividing by 100f
		// keeps the fraction that integer division would drop.
		canvas.drawArc(oval, -90, 360 * progress / 100f, false, paint);
	}
}
