package app.download.result;

/**
 * What a chunk does after a failure: give up (RETURN) or send its request again (CONTINUE).
 */
public enum ResultCode {
    RETURN,
    CONTINUE
}
