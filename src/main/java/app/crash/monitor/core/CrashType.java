package app.crash.monitor.core;

/**
 * The kinds of crash the collector reports.
 */
public enum CrashType {
    JAVA("java");

    private final String key;

    CrashType(String key) {
        this.key = key;
    }

    public String key() {
        return key;
    }
}
