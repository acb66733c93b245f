/*
 * The button's label is saved at construction so onFinish can put it back. Each tick disables the
 * button and shows whole seconds left, so 59,500 ms left shows 59秒.
 */
package com.example.insai.utils;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 验证码按钮的倒计时：计时中按钮显示剩余秒数且不可点击，结束后恢复
 */
public class TimerCount extends CountDownTimer {
	private final Button button;
	private final CharSequence text;

	public TimerCount(long millisInFuture, long countDownInterval, Button button) {
		super(millisInFuture, countDownInterval);
		this.button = button;
		this.text = button.getText();
	}

	@Override
	public void onTick(long millisUntilFinished) {
		button.setEnabled(false);
		button.setText(millisUntilFinished / 1000 + "秒");
	}

	@Override
	public void onFinish() {
		button.setText(text);
		button.setEnabled(true);
	}
}
