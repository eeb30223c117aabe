package unnamed;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.crypto.AesCipherDataSource;
import com.google.android.exoplayer2.util.Util;

/**
 * Sources of "enc_" licences: the bytes of the upstream are decrypted by ExoPlayer's AES cipher
 * data source, keyed by the licence.
 */
public final class EncryptedSourceFactory {
    public static final class Factory implements DataSource.Factory {
        private byte[] key;
        private DataSource.Factory upstream;

        public Factory setKey(String key) {
            this.key = Util.getUtf8Bytes(key);
            return this;
        }

        public Factory setUpstreamFactory(DataSource.Factory upstream) {
            this.upstream = upstream;
            return this;
        }

        @Override
        public DataSource createDataSource() {
            return new AesCipherDataSource(key, upstream.createDataSource());
        }
    }
}
