/*
 * Stand-in for com.crashlytics.android.answers.CustomEvent (com.crashlytics.sdk.android:answers), which is not on
 * Maven Central: a named event with its attributes, for Answers.logCustom.
 */
package com.crashlytics.android.answers;

import java.util.LinkedHashMap;
import java.util.Map;

public class CustomEvent {
	private final String eventName;
	private final Map<String, String> customAttributes = new LinkedHashMap<>();

	public CustomEvent(String eventName) {
		this.eventName = eventName;
	}

	public CustomEvent putCustomAttribute(String key, String value) {
		customAttributes.put(key, value);
		return this;
	}

	@Override
	public String toString() {
		return customAttributes.isEmpty() ? eventName : eventName + " " + customAttributes;
	}
}
