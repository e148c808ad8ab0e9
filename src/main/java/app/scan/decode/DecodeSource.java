package app.scan.decode;

/**
 * 用于产生条码源
 *
 */
public interface DecodeSource {
}
