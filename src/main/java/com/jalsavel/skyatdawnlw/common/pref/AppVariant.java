/*
 * Enumerates the app builds by package name and short name, and resolves a package name back to
 * its constant through a lookup map filled once when the class initialises. The short name is what
 * StoreLinks places in the referrer of cross-promotion links.
 */
package com.jalsavel.skyatdawnlw.common.pref;

import java.util.HashMap;

public enum AppVariant {
    AURORA_LITE("com.jalsavel.aurora.lite", "auroralite"),
    AURORA_PRO("com.jalsavel.aurora.pro", "aurorapro"),
    SUNRISE_LITE("com.jalsavel.skyatdawnlw.lite", "sunriselite"),
    SUNRISE_PRO("com.jalsavel.skyatdawnlw", "sunrisepro"),
    NOONSKY_LITE("com.jalsavel.noonsky.lite", "noonskylite"),
    NOONSKY_PRO("com.jalsavel.noonsky.pro", "noonskypro"),
    SUNSET_LITE("com.jalsavel.sunset.lite", "sunsetlite"),
    SUNSET_PRO("com.jalsavel.sunset.pro", "sunsetpro"),
    NIGHTSKY_LITE("com.jalsavel.nightsky.lite", "nightskylite"),
    NIGHTSKY_PRO("com.jalsavel.nightsky.pro", "nightskypro"),
    SKYDREAM_LITE("com.jalsavel.skydream.lite", "skydreamlite"),
    THUNDER_LITE("com.jalsavel.thunder.lite", "thunderlite"),
    THUNDER_PRO("com.jalsavel.thunder.pro", "thunderpro"),
    ULTIMATE("com.jalsavel.daynight.pro", "ultimate"),
    ILLUMA_LITE("com.jalsavel.hexapole.lite", "illumalite"),
    ILLUMA_PRO("com.jalsavel.hexapole.pro", "illumapro"),
    KOIWF("com.jalsavel.koiwf", "koiwf");;

    private final String packageName;
    private final String shortName;

    /**
     * Keyed by package name; since every package name below is distinct, each constant has its own
     * entry.
     */
    private static final HashMap<String, AppVariant> byPackageName = new HashMap<String, AppVariant>();
    static {
        for (AppVariant app : AppVariant.values()) {
            byPackageName.put(app.getPackageName(), app);
        }
    }

    private AppVariant(String packageName, String shortName) {
        this.packageName = packageName;
        this.shortName = shortName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getShortName() {
        return shortName;
    }

    /**
     * Returns null for a package name that matches no constant, including null itself.
     */
    public static AppVariant fromPackageName(String packageName) {
        return byPackageName.get(packageName);
    }
}
