package jsbridge.core;

/**
 * The type of ApiFilter.rules; nothing sets it.
 */
public class FilterRules {
}
