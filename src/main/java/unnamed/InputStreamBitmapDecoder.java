/*
 * Decodes a Bitmap from a stream by reading the whole stream into memory and building an
 * ImageDecoder source. It then passes the requested size and options to BitmapSourceDecoder.
 * handles always returns true, so every stream is accepted.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.ImageDecoder;

import java.io.IOException;
import java.io.InputStream;

public final class InputStreamBitmapDecoder implements DataDecoder<InputStream, Bitmap> {

    private final BitmapSourceDecoder decoder;

    public InputStreamBitmapDecoder() {
        this.decoder = new BitmapSourceDecoder();
    }

    @Override
    public DecodedResource<Bitmap> decode(final InputStream inputStream, final int width, final int height, final DecodeOptions options) throws IOException {
        return this.decoder.decode(ImageDecoder.createSource(ByteBufferReader.readAll(inputStream)), width, height, options);
    }

    @Override
    public boolean handles(final InputStream inputStream, final DecodeOptions options) throws IOException {
        return true;
    }
}
