/*
 * Sends one custom event per screen view to Answers, tagged with the screen name, the activity's
 * class and a device string set beforehand.
 */
package com.jalsavel.skyatdawnlw.common.util;

import android.app.Activity;
import android.content.Context;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

/** Reports screen views as Answers custom events, with the device they come from. */
public class Analytics {

    /**
     * Put into every event as it stands, so it stays empty until setDeviceInfo runs.
     */
    private String deviceInfo = "";

    public Analytics(Context context) {
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void trackScreen(Activity activity, String screenName) {
        Answers.getInstance().logCustom(new CustomEvent("screen_view")
                .putCustomAttribute("screen", screenName)
                .putCustomAttribute("activity", activity.getClass().getSimpleName())
                .putCustomAttribute("device", deviceInfo));
    }
}
