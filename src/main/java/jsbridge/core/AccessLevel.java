package jsbridge.core;

/**
 * A handler's permission (ApiHandler.getPermission).
 */
public enum AccessLevel {
    PROTECTED
}
