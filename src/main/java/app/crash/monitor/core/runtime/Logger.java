package app.crash.monitor.core.runtime;

/**
 * The type of AppHolder.logger; nothing logs through it yet.
 */
public class Logger {
}
