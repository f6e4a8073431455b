package com.jalsavel.skyatdawnlw.common.pref;

public class AmazonStoreLinks extends StoreLinks {

    @Override
    public String getSunriseProUrl() {
        return "amzn://apps/android?p=com.jalsavel.skyatdawnlw";
    }

    @Override
    public String getSunriseLiteUrl() {
        return "amzn://apps/android?p=com.jalsavel.skyatdawnlw.lite";
    }

    @Override
    public String getNoonskyProUrl() {
        return "amzn://apps/android?p=com.jalsavel.noonsky.pro";
    }

    @Override
    public String getNoonskyLiteUrl() {
        return "amzn://apps/android?p=com.jalsavel.noonsky.lite";
    }

    @Override
    public String getSunsetProUrl() {
        return "amzn://apps/android?p=com.jalsavel.sunset.pro";
    }

    @Override
    public String getSunsetLiteUrl() {
        return "amzn://apps/android?p=com.jalsavel.sunset.lite";
    }

    @Override
    public String getNightskyProUrl() {
        return "amzn://apps/android?p=com.jalsavel.nightsky.pro";
    }

    @Override
    public String getNightskyLiteUrl() {
        return "amzn://apps/android?p=com.jalsavel.nightsky.lite";
    }

    /**
     * The web links differ from the inherited ones only in their fixed strings and carry no
     * attribution.
     */
    @Override
    public String getDreamNightProWebUrl() {
        return "http://links.example/ProA";
    }

    @Override
    public String getDreamNightFreeWebUrl() {
        return "http://links.example/FreeA";
    }
}
