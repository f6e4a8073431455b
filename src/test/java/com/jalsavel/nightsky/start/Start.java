package com.jalsavel.nightsky.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start: runs the wallpaper (lite or pro) in its host, Robolectric, through {@link WallpaperHost}.
 * {@code mvn -q test-compile exec:exec@start -Dstart=lite|pro}
 */
public class Start {
    public static void main(String[] args) {
        // JUnitCore constructs WallpaperHost itself, so the variant is passed as a system
        // property; it defaults to lite.
        System.setProperty("start.variant", args.length > 0 ? args[0] : "lite");
        Result result = new JUnitCore().run(WallpaperHost.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Exits with 1 on any failure, so the calling build sees it.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
