/*
 * Stand-in for com.crashlytics.android.answers.Answers (com.crashlytics.sdk.android:answers), which is not on Maven
 * Central and whose service is gone: it keeps the events logged in memory (events) and writes them to the log.
 * Nothing goes to the network.
 */
package com.crashlytics.android.answers;

import android.util.Log;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Answers extends Kit {
	/** The events logged, oldest first. */
	public final List<CustomEvent> events = new CopyOnWriteArrayList<>();

	public static Answers getInstance() {
		return Fabric.getKit(Answers.class);
	}

	public void logCustom(CustomEvent event) {
		events.add(event);
		Log.d("Answers", "Logged custom event: " + event);
	}
}
