/*
 * Lists the morning and afternoon reminder times and lets the user change each one through a
 * 24-hour time picker. A chosen time is saved to preferences, both alarms are rescheduled, and
 * then the list is rebuilt from the stored values.
 */
package com.example.insai.activity;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TimePicker;

import com.example.insai.R;
import com.example.insai.utils.AlarmSetClock;
import com.example.insai.utils.SPUtil;

/**
 * 运动提醒：上午和下午两个时间，点击修改
 */
public class AlarmListActivity extends Activity implements AdapterView.OnItemClickListener {
	/**
	 * Row labels. Index i matches AlarmSetClock.KEYS[i], so the two arrays must stay in the same
	 * order.
	 */
	private static final String[] NAMES = {"上午提醒  ", "下午提醒  "};
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm_list);
		ListView list = (ListView) findViewById(R.id.lv_alarm);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		showTimes();
	}

	private void showTimes() {
		// Cleared first, so each refresh replaces the two rows instead of adding more.
		adapter.clear();
		for (int i = 0; i < NAMES.length; i++) {
			adapter.add(NAMES[i] + AlarmSetClock.getTime(this, i));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		// The list position doubles as the alarm index. A stored "15:00" splits into "15" and "00"
		// to seed the picker.
		String[] time = AlarmSetClock.getTime(this, position).split(":");
		new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker picker, int hourOfDay, int minute) {
				// Zero-padded, so 9:05 is stored as "09:05", the HH:mm form that getTime and
				// setAlarms parse.
				SPUtil.put(AlarmListActivity.this, AlarmSetClock.KEYS[position], String.format("%02d:%02d", hourOfDay, minute));
				// Rescheduled right after saving, so the new time takes effect without restarting.
				AlarmSetClock.setAlarms(AlarmListActivity.this);
				showTimes();
			}
		}, Integer.parseInt(time[0]), Integer.parseInt(time[1]), true).show();
	}
}
