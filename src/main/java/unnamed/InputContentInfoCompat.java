/*
 * Presents content handed over by an input method, a content URI with its description and a link
 * URI, through one API across Android versions. From API 25 it delegates to the platform
 * InputContentInfo. Below that it holds the three values itself; there requestPermission does
 * nothing and unwrap returns null. wrap turns a platform object back into this class.
 */
package unnamed;

import android.content.ClipDescription;
import android.net.Uri;
import android.os.Build;
import android.view.inputmethod.InputContentInfo;

public final class InputContentInfoCompat {
	private final InputContentInfoImpl impl;

	public InputContentInfoCompat(Uri contentUri, ClipDescription description, Uri linkUri) {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
			this.impl = new InputContentInfoApi25(contentUri, description, linkUri);
		}
		else {
			this.impl = new InputContentInfoBase(contentUri, description, linkUri);
		}
	}

	/**
	 * Returns null for null input, and also on releases before API 25, where the platform class
	 * does not exist.
	 */
	public static InputContentInfoCompat wrap(Object inputContentInfo) {
		if(inputContentInfo == null) {
			return null;
		}
		else {
			return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1?new InputContentInfoCompat(new InputContentInfoApi25(inputContentInfo)):null;
		}
	}

	public Uri getContentUri() {
		return this.impl.getContentUri();
	}

	public ClipDescription getDescription() {
		return this.impl.getDescription();
	}

	public Uri getLinkUri() {
		return this.impl.getLinkUri();
	}

	public void requestPermission() {
		this.impl.requestPermission();
	}

	public Object unwrap() {
		return this.impl.unwrap();
	}

	/**
	 * Used by wrap to adopt an existing implementation without building a new one.
	 */
	private InputContentInfoCompat(InputContentInfoImpl impl) {
		this.impl = impl;
	}

	private static final class InputContentInfoApi25 implements InputContentInfoImpl {
		final InputContentInfo info;

		InputContentInfoApi25(Object inputContentInfo) {
			// The cast throws ClassCastException if another kind of object is passed.
			this.info = (InputContentInfo)inputContentInfo;
		}

		@Override
		public Object unwrap() {
			return this.info;
		}

		@Override
		public Uri getContentUri() {
			return this.info.getContentUri();
		}

		@Override
		public void requestPermission() {
			this.info.requestPermission();
		}

		@Override
		public Uri getLinkUri() {
			return this.info.getLinkUri();
		}

		@Override
		public ClipDescription getDescription() {
			return this.info.getDescription();
		}

		InputContentInfoApi25(Uri contentUri, ClipDescription description, Uri linkUri) {
			this.info = new InputContentInfo(contentUri, description, linkUri);
		}
	}

	private interface InputContentInfoImpl {
		Object unwrap();

		Uri getContentUri();

		void requestPermission();

		Uri getLinkUri();

		ClipDescription getDescription();
	}

	private static final class InputContentInfoBase implements InputContentInfoImpl {
		private final Uri contentUri;
		private final ClipDescription description;
		private final Uri linkUri;

		InputContentInfoBase(Uri contentUri, ClipDescription description, Uri linkUri) {
			this.contentUri = contentUri;
			this.description = description;
			this.linkUri = linkUri;
		}

		@Override
		public Object unwrap() {
			return null;
		}

		@Override
		public Uri getContentUri() {
			return this.contentUri;
		}

		/**
		 * Without the platform object there is nothing to request.
		 */
		@Override
		public void requestPermission() {
		}

		@Override
		public Uri getLinkUri() {
			return this.linkUri;
		}

		@Override
		public ClipDescription getDescription() {
			return this.description;
		}
	}
}
