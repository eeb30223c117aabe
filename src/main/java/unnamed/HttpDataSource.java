/*
 * Opens an HttpURLConnection for a URL and sets a tag through ThreadStatsTagger while the
 * connection is in use. open replaces the tag supplier with a constant, applies that value as the
 * tag and keeps the connection. close then clears the tag and disconnects that connection.
 */
package unnamed;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public final class HttpDataSource extends BaseDataSource {
	private ValueSupplier allocator;
	private final ValueSupplier defaultAllocator;
	private UrlRequest urlRequest;
	private HttpURLConnection connection;

	HttpDataSource() {
		super();
		MinusOneSupplier minusOneSupplier = MinusOneSupplier.INSTANCE;
		DefaultValueSupplier defaultId = DefaultValueSupplier.INSTANCE;
		// Before open is called, this supplier yields -1.
		this.allocator = minusOneSupplier;
		this.defaultAllocator = defaultId;
		this.urlRequest = null;
	}

	@Override
	public final void close() {
		HttpURLConnection httpURLConnection = this.connection;
		ThreadStatsTagger.clearTag();
		if(httpURLConnection != null) {
			httpURLConnection.disconnect();
		}
	}

	public final URLConnection open(URL url, int pos) throws IOException {
		this.allocator = new ConstantValueSupplier(26624);
		this.urlRequest = new UrlRequest(url);
		ThreadStatsTagger.setTag(((Integer)this.allocator.get()).intValue(), -1);
		UrlRequest urlRequest = this.urlRequest;
		urlRequest.getClass();
		HttpURLConnection connection = (HttpURLConnection)urlRequest.url.openConnection();
		this.connection = connection;
		return connection;
	}
}
