/*
 * Tracks device tilt from the accelerometer and remaps it into screen axes for the current display
 * rotation. The sensor listener is registered only while three flags agree: resumed via onResume,
 * enabled via setEnabled, and not paused via setPaused. Each of these setters recomputes that
 * condition through updateListening. The tilt fields are public and written from the sensor
 * callback without locking.
 */
package com.jalsavel.skyatdawnlw.common;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Surface;
import android.view.WindowManager;

import util.log.Logger;

public class AccelerometerTracker {

	/**
	 * X and Y tilt in screen axes, in raw accelerometer units, rewritten on each sensor event.
	 */
	public float tiltX;
	public float tiltY;
	public float tiltZ;
	public boolean tiltReady;
	
	private final Context context;
	
	/**
	 * Both are fetched the first time listening starts, so they stay null until then.
	 */
	private SensorManager sensorManager = null;
	private Sensor accelerometer = null;

	private boolean landscape;
	private int displayRotation;

	private boolean resumed = false;
	private boolean enabled = false;
	private boolean listening = false;
	private boolean paused = false;

	private final SensorListener listener = new SensorListener();
	
	public AccelerometerTracker(Context context) {
		this.context = context;

		updateRotation();
	}

	/**
	 * Clears both enabled and resumed, so a later onResume alone will not restart listening;
	 * setEnabled(true) is needed as well. The catch also covers the case where the sensor manager
	 * was never fetched.
	 */
	public synchronized void stopListening() {
		enabled = false;
		resumed = false;
		
		try {
			sensorManager.unregisterListener(listener);
		} catch (Exception e) {
			Logger.warn(e, "Attempting to unregister listener for accelerometer failed");
		}

		listening = false;
	}

	public synchronized void onResume() {
		resumed = true;
		updateListening();
	}

	public synchronized void onPause() {
		resumed = false;
		updateListening();
	}
	
	public synchronized void setEnabled(boolean value) {
		enabled = value;
		updateListening();
	}

	public synchronized void setPaused(boolean value) {
		paused = value;
		updateListening();
	}

	/**
	 * Example: after onResume and setEnabled(true) with paused false, shouldListen is true and the
	 * listener registers; a later setPaused(true) unregisters it, and setPaused(false) registers
	 * it again without fetching the sensor anew.
	 */
	private synchronized void updateListening() {
		boolean shouldListen = resumed && enabled && !paused;

		if (shouldListen) {
			// The listening guard keeps repeated calls from registering the same listener twice.
			if (!listening) {
				Sensor sensor = accelerometer;
				if (sensor == null) {
					sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
					sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

					accelerometer = sensor;
				}

				sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
				listening = true;
			}
		} else {
			if (listening) {
				try {
					sensorManager.unregisterListener(listener);
				} catch (Exception e) {
					Logger.error(e, "Unable to unregister listener for accelerometer");
				}
				listening = false;
			}
		}
	}

	/**
	 * Reads the orientation and display rotation once and caches them; call it again after a
	 * configuration change, because onSensorChanged uses the cached displayRotation.
	 */
	public void updateRotation() {
		try {
			WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			landscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
			displayRotation = windowManager.getDefaultDisplay().getRotation();

		} catch (Exception e) {
			// Just incase not able to grab these right now
			landscape = true;
			displayRotation = Surface.ROTATION_0;
		}
	}

	private class SensorListener implements SensorEventListener {

		@Override
		public void onSensorChanged(SensorEvent event) {
			float gx = event.values[0];
			float gy = event.values[1];

			// Copied to a local so that one event uses a single rotation value throughout the
			// switch.
			int rotation = displayRotation;

			Logger.debug("gx" + gx + ",gy=" + gy);

			// Maps device axes to screen axes. Example at ROTATION_90 with gx=2 and gy=5: tiltX=-5
			// and tiltY=2. Any other rotation value leaves the previous tilt unchanged.
			switch (rotation) {
				case Surface.ROTATION_0:
					tiltX = gx;
					tiltY = gy;
					break;

				case Surface.ROTATION_90:
					tiltX = -gy;
					tiltY = gx;
					break;

				case Surface.ROTATION_180:
					tiltX = -gx;
					tiltY = -gy;
					break;

				case Surface.ROTATION_270:
					tiltX = gy;
					tiltY = -gx;
					break;
			}
		}

		/**
		 * Accuracy changes are ignored.
		 */
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	}
}
