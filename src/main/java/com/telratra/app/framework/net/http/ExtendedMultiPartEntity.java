/*
 * Multipart request body that reports upload progress. writeTo wraps the target stream in a
 * CountingOutputStream, which forwards the bytes and passes the running byte total to the
 * ProgressListener after each piece. A new counter is made on every writeTo call, so the totals
 * start again from zero each time the entity is written.
 */
package com.telratra.app.framework.net.http;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

// 扩展MultipartEntity，可监听已上传的字节数
public class ExtendedMultiPartEntity extends MultipartEntity {

	public interface ProgressListener {
		void transferred(long num);
	}

	public static class CountingOutputStream extends FilterOutputStream {

		private final ProgressListener mListener;
		private long mTransferred;

		public CountingOutputStream(final OutputStream out,
				final ProgressListener listener) {
			super(out);
			mListener = listener;
			mTransferred = 0;
		}

		@Override
		public void write(byte[] b, int off, int len) throws IOException {
			int main = 0;
			// Splits a write into pieces of at most BUFFER_SIZE bytes so progress is reported
			// between them; for len 5000 the listener sees 2048, then 4096, then 5000.
			while (len > main) {
				int once = len - main;
				if (once > BUFFER_SIZE) {
					once = BUFFER_SIZE;
				}
				this.out.write(b, off + main, once);
				main += once;
				this.mTransferred += once;
				// The listener is called with no null check, so each constructor needs a non-null
				// listener.
				mListener.transferred(this.mTransferred);
			}
		}

		@Override
		public void write(int b) throws IOException {
			out.write(b);
			this.mTransferred++;
			mListener.transferred(this.mTransferred);
		}
	}

	private static final int BUFFER_SIZE = 2048;

	private final ProgressListener mListener;

	public ExtendedMultiPartEntity(final ProgressListener listener) {
		super();
		this.mListener = listener;
	}

	public ExtendedMultiPartEntity(final HttpMultipartMode mode,
			final ProgressListener listener) {
		super(mode);
		this.mListener = listener;
	}

	public ExtendedMultiPartEntity(HttpMultipartMode mode,
			final String boundary, final Charset charset,
			final ProgressListener listener) {
		super(mode, boundary, charset);
		this.mListener = listener;
	}

	@Override
	public void writeTo(final OutputStream outStream) throws IOException {
		super.writeTo(new CountingOutputStream(outStream, this.mListener));
	}

}
