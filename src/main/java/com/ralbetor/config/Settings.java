package com.ralbetor.config;

/**
 * Build settings read across the app.
 */
public final class Settings {

    /** Logcat and file logging through Logger. */
    public static final boolean LOG = false;

    /** Debug-only texts and the test options screen. */
    public static final boolean DEBUG = true;

    public static final boolean ENABLE_CRASHLYTICS = false;

    /** How long before check-in or check-out its notification may be shown, in milliseconds. */
    public static final long DELAY_FOR_CURRENT_RESERVATION_NOTIFY = 60 * 60 * 1000L;

    /** Scheme of the server, without "://". */
    public static final String SERVER_SCHEME = "http";

    /** Host and port of the server, without a trailing "/"; the system property ralbetor.server.host overrides it. */
    public static final String SERVER_HOST = "localhost:8085";

    /** Key sent as api_key while MainPreferences holds none. */
    public static final String API_KEY = "YOUR_RELEASE_API_KEY";

    private Settings() {
    }
}
