/*
 * Follows battery level and charging state through the battery-changed broadcast while this
 * reference-counted resource is started, and flags low battery once enabled. Each update
 * recomputes the low-battery flag and pauses the accelerometer tracker while the flag is set,
 * unpausing it when the flag clears. The fields are volatile, so values written by the receiver
 * are visible to getter calls on other threads.
 */
package com.jalsavel.skyatdawnlw.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.jalsavel.skyatdawnlw.common.render.draw.RefCountedResource;

import util.log.Logger;

public class BatteryMonitor extends RefCountedResource {
	private final Context context;
	private final AccelerometerTracker accelerometer;
	
	private final BatteryReceiver receiver = new BatteryReceiver();

	/**
	 * Fraction of charge from 0 to 1, starting at full until the first broadcast arrives.
	 */
	private volatile float level = 1.0f;
	
	private volatile boolean enabled = false;
	private volatile boolean charging = false;
	private volatile boolean lowBattery = false;

	public BatteryMonitor(Context context, AccelerometerTracker tiltListener) {
		this.context = context;
		this.accelerometer = tiltListener;
	}

	@Override
	protected void onStart() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);

		// For this sticky broadcast, registerReceiver returns the last battery intent, so the
		// state is known at once without waiting for a change.
		Intent intent = context.registerReceiver(receiver, intentFilter);
		onBatteryChanged(intent);
	}

	@Override
	protected void onStop() {
		try {
			context.unregisterReceiver(receiver);
		} catch (Exception e) {
			Logger.error(e, "Unable to unregister battery receiver");
		}
	}

	private void onBatteryChanged(Intent intent) {
		// Example: level 45 with scale 100 gives 0.45. If both extras are missing, each is -1, and
		// -1/-1 yields 1.0.
		float level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		float scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
		int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
		// A full battery counts as charging.
		boolean charging = (status == BatteryManager.BATTERY_STATUS_CHARGING) || (status == BatteryManager.BATTERY_STATUS_FULL);
		
		level = level / scale;

		this.level = level;
		this.charging = charging;

		updateLowBattery();
	}

	private void updateLowBattery() {
		// The threshold is 10% while charging and 20% otherwise, and the flag is always false
		// while disabled. Example: a level of 0.15 is low when unplugged but not while charging.
		lowBattery = enabled && (charging ? level <= 0.10f : level <= 0.20f);
		// Runs on every update, so the tracker is unpaused as soon as the flag clears.
		accelerometer.setPaused(lowBattery);
	}
	
	public float getLevel() {
		return level;
	}

	public boolean isCharging() {
		return charging;
	}
	
	public void setEnabled(boolean value) {
		enabled = value;
		updateLowBattery();
	}

	public boolean isLowBattery() {
		return lowBattery;
	}

	class BatteryReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action != null && action.equals(Intent.ACTION_BATTERY_CHANGED)) {
				onBatteryChanged(intent);
			}
		}
	}
}
