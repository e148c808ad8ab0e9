/*
 * Decodes a barcode from the centre of a camera preview frame given as planar YUV bytes. analyze
 * picks a centred square whose side is cropRatio times the frame's shorter edge and passes it to
 * decodeCrop. decodeCrop applies the hints to the shared reader, wraps the crop as a luminance
 * source and calls decodeInternal. decodeInternal tries a hybrid binarizer first and, when
 * tryHarder is set, a global-histogram one. Failures come back as null rather than exceptions, and
 * the reader is reset after every attempt.
 */
package app.scan.decode;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.king.zxing.DecodeFormatManager;
import app.scan.res.ResultCallback;
import com.king.zxing.util.LogUtils;

import java.util.Map;
import java.util.Objects;

/**
 * 根据定义的比例来截取预览帧中的矩形
 */
public class CropDecoder extends
        SourceFactory {
    public boolean tryHarder = true;
    /**
     * Fraction of the shorter frame edge used as the crop side. A value above 1 makes the
     * rectangle larger than the frame; the luminance source constructor then throws, and the catch
     * in decodeCrop returns null.
     */
    public float cropRatio = 0.8F;
    public ResultCallback resultCallback = null;
    public Map<DecodeHintType, ?> hints = DecodeFormatManager.DEFAULT_HINTS;
    /**
     * One reader serves every call, so decodeCrop sets its hints before each decode and resets it
     * afterwards.
     */
    public MultiFormatReader reader = new MultiFormatReader();

    @Override
    public Result analyze(byte[] data, int width, int height) {
        LogUtils.d(String.format("width:%d, height:%d", width, height));

        // square crop centred in the frame, side = cropRatio * shorter edge
        int side = (int) (Math.min(width, height) * cropRatio);
        // For a 640x480 frame with ratio 0.8: side is 384, left is (640-384)/2 = 128 and top is
        // (480-384)/2 = 48, so the crop covers x 128..511 and y 48..431. An odd leftover pixel is
        // lost to the integer division.
        int x = width - side;
        int left = (x / 2) + 0;
        x = height - side;
        int top = (x / 2) + 0;
        int right = left + side;
        int bottom = top + side;

        return decodeCrop(data, width, height, left, top, right - left, bottom - top);
    }

    public Result decodeCrop(byte[] data, int dataWidth, int dataHeight, int left, int top, int width, int height) {
        Result rawResult = null;
        try {
            long start = System.currentTimeMillis();
            reader.setHints(hints);
            // Only the luminance plane at the front of the array is read, and the crop is not
            // mirrored.
            LuminanceSource source = new PlanarYUVLuminanceSource(data, dataWidth, dataHeight, left, top, width, height, false);
            rawResult = decodeInternal(source, tryHarder);

            if (rawResult == null) {
                ResultCallback callback = resultCallback;
                if (callback != null) {
                    if (rawResult == null) {
                        Objects.requireNonNull(callback);
                    }
                    if (rawResult == null) {
                        Objects.requireNonNull(resultCallback);
                    }
                }
            }
            if (rawResult != null) {
                long resultTime = System.currentTimeMillis() - start;
                LogUtils.d("Found barcode in " + resultTime + " ms");
            }
        } catch (Exception e) {
            // do nothing
        } finally {
            // Runs after success, failure and a caught exception alike, so the next frame starts
            // from a cleared reader.
            reader.reset();
        }
        return rawResult;
    }

    public final Result decodeInternal(LuminanceSource source, boolean isTryHarder) {
        Result result = null;
        try {
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (Exception e1) {
            // do nothing
        }
        // Null here means neither binarizer found a code. Every decode exception, including
        // not-found, is swallowed, so callers only ever see null.
        if (isTryHarder && result == null) {
            try {
                result = reader.decodeWithState(new BinaryBitmap(new GlobalHistogramBinarizer(source)));
            } catch (Exception e2) {
                // do nothing
            }
        }
        return result;
    }
}
