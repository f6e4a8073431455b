/*
 * Builds store links for each app variant, adding a cross-promotion referrer that names the
 * running app when the target is another variant. The running app is resolved once, in the
 * constructor, from WallpaperApp's package name, and every market getter passes its fixed variant
 * to one shared builder; subclasses can replace individual getters.
 */
package com.jalsavel.skyatdawnlw.common.pref;

import com.jalsavel.skyatdawnlw.common.WallpaperApp;

/**
 * Provides links to the Play Store for various url and cross promotion.
 */
public class StoreLinks {

    /** This is the app this links is being used. Used to for attribution. */
    private AppVariant currentApp;

    /**
     * currentApp is null when the running package matches no AppVariant; every link then carries
     * no referrer.
     */
    public StoreLinks() {
        currentApp = AppVariant.fromPackageName(WallpaperApp.getAppPackageName());
    }

    /**
     * Example: running as SUNRISE_PRO and asking for AURORA_PRO gives the market details link for
     * the aurora pro package plus a referrer whose percent-encoded value decodes to
     * utm_source=sunrisepro&utm_medium=crosspromo.
     */
    private String buildMarketLink(AppVariant app) {
        // A link to the running app itself, or any link when the running app is unknown, stays a
        // plain details link; the null check also keeps getShortName from being called on null.
        if (app == currentApp ||  currentApp == null) { // self link
            return "market://details?id=" + app.getPackageName();
        } else { // crosspromo
            return "market://details?id=" + app.getPackageName() +
                    "&referrer=utm_source%3D" + currentApp.getShortName() + "%26utm_medium%3Dcrosspromo";
        }
    }

    public String getAuroraProUrl() {
        return buildMarketLink(AppVariant.AURORA_PRO);
    }

    public String getSunriseProUrl() {
        return buildMarketLink(AppVariant.SUNRISE_PRO);
    }

    public String getNoonskyProUrl() {
        return buildMarketLink(AppVariant.NOONSKY_PRO);
    }

    public String getSunsetProUrl() {
        return buildMarketLink(AppVariant.SUNSET_PRO);
    }

    public String getNightskyProUrl() {
        return buildMarketLink(AppVariant.NIGHTSKY_PRO);
    }

    public String getThunderProUrl() {
        return buildMarketLink(AppVariant.THUNDER_PRO);
    }

    public String getUltimateUrl() {
        return buildMarketLink(AppVariant.ULTIMATE);
    }

    public String getSunriseLiteUrl() {
        return buildMarketLink(AppVariant.SUNRISE_LITE);
    }

    public String getNoonskyLiteUrl() {
        return buildMarketLink(AppVariant.NOONSKY_LITE);
    }

    public String getSunsetLiteUrl() {
        return buildMarketLink(AppVariant.SUNSET_LITE);
    }

    public String getNightskyLiteUrl() {
        return buildMarketLink(AppVariant.NIGHTSKY_LITE);
    }

    public String getAuroraLiteUrl() {
        return buildMarketLink(AppVariant.AURORA_LITE);
    }

    public String getSkydreamLiteUrl() {
        return buildMarketLink(AppVariant.SKYDREAM_LITE);
    }

    public String getThunderLiteUrl() {
        return buildMarketLink(AppVariant.THUNDER_LITE);
    }

    public String getIllumaLiteUrl() {
        return buildMarketLink(AppVariant.ILLUMA_LITE);
    }

    public String getIllumaProUrl() {
        return buildMarketLink(AppVariant.ILLUMA_PRO);
    }

    public String getKoiwfUrl() {
        return buildMarketLink(AppVariant.KOIWF);
    }

    /**
     * Fixed web links, built without currentApp, so they never carry a referrer.
     */
    public String getDreamNightProWebUrl() {
        return "http://links.example/Pro";
    }

    public String getDreamNightFreeWebUrl() {
        return "http://links.example/Free";
    }
}
