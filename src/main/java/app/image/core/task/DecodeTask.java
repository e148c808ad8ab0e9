package app.image.core.task;

import app.image.core.Result;
import app.image.core.request.ImageFactory;
import app.image.core.request.ImageRequest;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes the bytes, halving the size while it stays at least the requested width and height,
 * keeps the bitmap in the memory cache and answers every request waiting on the key; a request
 * without a key is answered alone.
 */
public class DecodeTask implements Task {
    public final byte[] data;

    public DecodeTask(byte[] data) {
        this.data = data;
    }

    @Override
    public String getKey() {
        return "decode";
    }

    @Override
    public void execute(ImageRequest request) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inSampleSize = 1;
        while (request.width > 0 && request.height > 0
                && options.outWidth / (options.inSampleSize * 2) >= request.width
                && options.outHeight / (options.inSampleSize * 2) >= request.height) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (bitmap == null) {
            throw new IllegalStateException("cannot decode " + request.url);
        }
        ImageFactory factory = ImageFactory.getInstance();
        Result<Bitmap> result = new Result<>();
        result.data = bitmap;
        if (request.key == null) {
            request.callback.onSuccess(result);
            return;
        }
        factory.getMemoryCache().put(request.key, bitmap);
        for (ImageRequest waiting : factory.tagRequests.remove(request.key)) {
            waiting.callback.onSuccess(result);
        }
    }
}
