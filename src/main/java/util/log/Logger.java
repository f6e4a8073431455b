package util.log;

import timber.log.Timber;

/**
 * The app's small static logger; everything goes through Timber and the trees planted into it.
 */
public final class Logger {

    private Logger() {
    }

    public static void debug(String message) {
        // Logs only through planted Timber trees. With none planted, every call is dropped.
        Timber.d(message);
    }

    public static void warn(String message) {
        Timber.w(message);
    }

    public static void warn(Throwable t, String message) {
        Timber.w(t, message);
    }

    public static void error(Throwable t, String message) {
        Timber.e(t, message);
    }
}
