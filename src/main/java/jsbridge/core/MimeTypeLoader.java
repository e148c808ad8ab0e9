package jsbridge.core;

/**
 * Named only as app.util.LastModifiedComparator's parameter, which keeps no member of it.
 */
public class MimeTypeLoader {
}
