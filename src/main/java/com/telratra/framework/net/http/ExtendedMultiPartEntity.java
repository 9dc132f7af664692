/*
 * Multipart HTTP entity that reports upload progress. writeTo wraps the destination in a
 * CountingOutputStream, so every byte of the multipart body passes through it. After each piece is
 * written, the listener receives the running total of bytes sent.
 */
package com.telratra.framework.net.http;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

public class ExtendedMultiPartEntity extends MultipartEntity {
    private final ProgressListener mListener;

    public interface ProgressListener {
        void transferred(long bytes);
    }

    public ExtendedMultiPartEntity(ProgressListener l) {
        super();
        mListener = l;
    }

    public ExtendedMultiPartEntity(HttpMultipartMode mode, ProgressListener l) {
        super(mode);
        mListener = l;
    }

    public ExtendedMultiPartEntity(HttpMultipartMode mode, String boundary, Charset charset, ProgressListener l) {
        super(mode, boundary, charset);
        mListener = l;
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        // A new counter wraps every writeTo call, so each write of the entity starts counting
        // again from zero.
        super.writeTo(new CountingOutputStream(outstream, mListener));
    }

    public static class CountingOutputStream extends FilterOutputStream {
        private final ProgressListener mListener;
        private static final int BUFFER_SIZE = 2 * 1024;
        /**
         * Cumulative byte count for this stream across all writes; this total, not the size of a
         * piece, is passed to the listener.
         */
        private long mTransferred;

        public CountingOutputStream(OutputStream out, ProgressListener l) {
            super(out);
            mListener = l;
            mTransferred = 0;
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            int writeSize;
            int tempsize = 0;
            while ((len - tempsize)  > 0) {
                writeSize = len - tempsize;
                if (writeSize > BUFFER_SIZE) {
                    writeSize = BUFFER_SIZE;
                }
                // tempsize is the offset inside the caller's range, so off is added to reach the
                // right place in b.
                out.write(b, tempsize+off, writeSize);
                tempsize += writeSize;
                mTransferred += writeSize;
                mListener.transferred(mTransferred);

            }

        }

        @Override
        public void write(int b) throws IOException {
            // Single-byte writes add exactly one to the total and report it at once.
            out.write(b);
            mTransferred++;
            mListener.transferred(mTransferred);
        }

    }
}
