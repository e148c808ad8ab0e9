/*
 * Base type whose subclasses turn a raw frame of a given size into a decode result.
 */
package app.scan.decode;

import com.google.zxing.Result;

/**
 * 用于创建产生条码源
 */
public abstract class SourceFactory implements
        DecodeSource {
    public abstract Result analyze(byte[] data, int width, int height);
}
