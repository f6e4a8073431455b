/*
 * Builds and starts the intents that settings screens use to reach the store, the web, e-mail,
 * sharing, a home-screen shortcut and the screensaver settings, and reads the app's own package
 * data for version and device strings. Most launches go through openActivity, which logs instead
 * of crashing when no app handles an intent. Preference helpers attach click listeners and do
 * nothing for a null preference. Version lookups go through getPackageInfo, which yields null when
 * the package can't be read, and each caller turns that into null or an empty name.
 */
package com.jalsavel.skyatdawnlw.common.util;

import android.app.Activity;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.provider.Settings;
import android.widget.Toast;

import com.jalsavel.common.R;
import com.jalsavel.skyatdawnlw.common.LabelProvider;
import com.jalsavel.skyatdawnlw.common.activity.WelcomeActivity;

import java.util.Set;

import util.log.Logger;

/** Intents the screens open (store, web, e-mail, share, shortcut) and facts about the installed app. */
public final class IntentHelper {

    private static final String FACEBOOK_URL = "http://links.example/Facebook";
    private static final String FEEDBACK_EMAIL = "feedback@links.example";

    private IntentHelper() {
    }

    public static void openUrl(Context context, String url) {
        // NEW_TASK lets a non-activity context, such as a service, start the view.
        openActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void openFacebookPage(Activity activity) {
        openUrl(activity, FACEBOOK_URL);
    }

    public static void shareText(Activity activity, String appName, String text) {
        // The chooser wraps this ACTION_SEND intent, so the sent text lies in the chooser's
        // EXTRA_INTENT; the message template takes the app name and the text as its two arguments.
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, appName)
                .putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.tell_friend_message_text, appName, text));
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.tell_friend_dialog_title)));
    }

    /** @return a mailto link to the developer, with the app's name and version as subject and the device as body */
    public static String buildFeedbackLink(String appName, Context context) {
        // Uri.encode turns spaces into %20, so the name "Sky App" plus a version v gives
        // subject=Sky%20App%20v.
        return "mailto:" + FEEDBACK_EMAIL + "?subject=" + Uri.encode(appName + " " + getVersionName(context))
                + "&body=" + Uri.encode(getDeviceInfo(context));
    }

    public static void openEmail(Activity activity, String link) {
        // SENDTO with a mailto uri limits the choice to e-mail apps.
        openActivity(activity, new Intent(Intent.ACTION_SENDTO, Uri.parse(link)));
    }

    public static void setupWindow(Activity activity) {
        activity.getWindow().setFormat(PixelFormat.RGBA_8888);
    }

    public static void setupFeedbackPreference(final PreferenceActivity activity, Preference pref, final LabelProvider labels) {
        if (pref != null) {
            // The link is built at click time, so it carries the device and version current then;
            // returning true marks the click handled.
            pref.setOnPreferenceClickListener(p -> {
                openEmail(activity, buildFeedbackLink(labels.getAppName(activity), activity));
                return true;
            });
        }
    }

    public static void setupRatePreference(final PreferenceActivity activity, Preference pref) {
        if (pref != null) {
            pref.setOnPreferenceClickListener(p -> {
                // The market scheme opens the store listing for this exact package id.
                openUrl(activity, "market://details?id=" + activity.getPackageName());
                return true;
            });
        }
    }

    /** Adds a launcher shortcut (the launcher's INSTALL_SHORTCUT broadcast) that opens the given welcome activity. */
    public static void setupShortcutPreference(final PreferenceActivity activity, Preference pref,
            final Class<? extends WelcomeActivity> welcomeActivity) {
        if (pref != null) {
            pref.setOnPreferenceClickListener(p -> {
                Intent shortcut = new Intent(activity, welcomeActivity).setAction(Intent.ACTION_MAIN);
                // The launcher receives the shortcut as a broadcast with its target, label and
                // icon; nothing comes back, so the toast shows no matter what the launcher does.
                activity.sendBroadcast(new Intent("com.android.launcher.action.INSTALL_SHORTCUT")
                        .putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcut)
                        .putExtra(Intent.EXTRA_SHORTCUT_NAME, activity.getApplicationInfo().loadLabel(activity.getPackageManager()))
                        .putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                                Intent.ShortcutIconResource.fromContext(activity, activity.getApplicationInfo().icon)));
                Toast.makeText(activity, R.string.create_shortcut_result, Toast.LENGTH_SHORT).show();
                return true;
            });
        }
    }

    /** @return whether this app is a paid build: decided by its package name, not by any setting */
    public static boolean isProVersion(Context context) {
        // Any package name not ending in .lite counts as paid.
        return !context.getPackageName().endsWith(".lite");
    }

    public static void launchDaydream(Activity activity) {
        openActivity(activity, new Intent(Settings.ACTION_DREAM_SETTINGS));
    }

    /** @return "versionName (versionCode)", or null when the package cannot be read */
    public static String getVersionInfo(Context context) {
        PackageInfo info = getPackageInfo(context);
        // The version_summary string receives versionName, then versionCode.
        return info == null ? null : context.getString(R.string.version_summary, info.versionName, info.versionCode);
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // An unreadable package gives an empty name, which getDeviceInfo and the feedback subject
        // then carry.
        return info == null ? "" : info.versionName;
    }

    public static void showDeveloperInfo(Activity activity) {
        Toast.makeText(activity, activity.getString(R.string.developer_info, getDeviceInfo(activity)), Toast.LENGTH_LONG).show();
    }

    public static void onWallpaperCreated(Service service) {
        Logger.debug("Wallpaper created: " + service.getClass().getSimpleName() + ", " + getVersionName(service));
    }

    public static ApplicationInfo getAppInfo(Context context) throws PackageManager.NameNotFoundException {
        // Unlike getPackageInfo, this passes NameNotFoundException on to the caller.
        return context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
    }

    public static boolean isAnyPackageInstalled(Context context, Set<String> packageNames) {
        // Stops at the first installed package; an empty set gives false.
        for (String packageName : packageNames) {
            try {
                context.getPackageManager().getPackageInfo(packageName, 0);
                return true;
            } catch (PackageManager.NameNotFoundException ignored) {
                // not installed
            }
        }
        return false;
    }

    /** @return whether the device can show live wallpapers at all */
    public static boolean isExtraCheckPassed(Context context) {
        // Reads the system feature flag that marks live wallpaper support.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LIVE_WALLPAPER);
    }

    public static String getDeviceInfo(Context context) {
        // Gives maker, model, Android release, API level, package name and version name in one
        // line, used in the feedback mail body and the developer toast.
        return Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE
                + " (API " + Build.VERSION.SDK_INT + "), " + context.getPackageName() + " " + getVersionName(context);
    }

    private static void openActivity(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // A missing handler is logged as a warning with the intent, and the caller goes on as
            // if nothing happened.
            Logger.warn(e, "No app opens " + intent);
        }
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 asks for the basic package record only.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
