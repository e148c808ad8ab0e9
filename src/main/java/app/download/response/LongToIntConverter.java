/*
 * A single-method contract that maps a long value to an int.
 */
package app.download.response;

public interface LongToIntConverter {

  int convert(long longValue);
}
