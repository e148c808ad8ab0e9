package jsbridge.core;

/**
 * A handler's permission (Handler2.getPermission).
 */
public enum AccessLevel {
    PROTECTED
}
