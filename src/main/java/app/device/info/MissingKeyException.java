/*
 * Unchecked exception whose message names the missing target, every source name that was searched
 * and the entry names actually found.
 */
package app.device.info;

import java.util.Arrays;

public class MissingKeyException extends RuntimeException {

    public MissingKeyException(String target, String[] sources, String[] entryNames) {
        super("Could not find '" + target + "'. Looked for: " + Arrays.toString(sources) + ", but only found: " + Arrays.toString(entryNames) + '.');
    }
}
