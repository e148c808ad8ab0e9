package jsbridge.core;

/**
 * The context an AsyncHandler gets with its call; it carries nothing yet.
 */
public class CallContext {
}
