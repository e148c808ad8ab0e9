package download.segment;

/**
 * A range request bound to a segment; offset is the next byte it will read.
 */
public class RequestRecord {
    public volatile long offset;
}
