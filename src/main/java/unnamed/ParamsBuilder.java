/*
 * Fluent builder for KeyParams: each setter stores one value and returns this, and build passes
 * them all to the KeyParams constructor.
 */
package unnamed;

public final class ParamsBuilder {
    /**
     * Every int field starts at -1 and keyBytes at null, and build passes these through for any
     * value never set.
     */
    private int keyFormat= -1;
    private int ivSize= -1;
    private int tagSize= -1;
    private int saltSize= -1;
    private int outputSize= -1;
    private byte[] keyBytes;

    public ParamsBuilder() {
    }

    /**
     * Copies every field of an existing KeyParams so a caller can change some values and build a
     * new one.
     */
    ParamsBuilder(KeyParams params, byte[] ignored) {
        keyFormat = params.keyFormat;
        ivSize = params.ivSize;
        tagSize = params.tagSize;
        keyBytes = params.keyBytes;
        saltSize = params.saltSize;
        outputSize = params.outputSize;
    }

    public ParamsBuilder setKeyFormat(int keyFormat) {
        this.keyFormat = keyFormat;
        return this;
    }

    public ParamsBuilder setIvSize(int ivSize) {
        this.ivSize = ivSize;
        return this;
    }

    public ParamsBuilder setTagSize(int tagSize) {
        this.tagSize = tagSize;
        return this;
    }

    /**
     * The array is kept by reference, so changes made to it before build are seen by build.
     */
    public ParamsBuilder setKeyBytes(byte[] keyBytes) {
        this.keyBytes = keyBytes;
        return this;
    }

    public ParamsBuilder setSaltSize(int saltSize) {
        this.saltSize = saltSize;
        return this;
    }

    public ParamsBuilder setOutputSize(int outputSize) {
        this.outputSize = outputSize;
        return this;
    }

    public KeyParams build() {
        KeyParams rb = new KeyParams(keyFormat, ivSize, tagSize, keyBytes, saltSize, outputSize, null);
        return rb;
    }
}
