/*
 * Contract for a source that reports a length and a file name and opens an InputStream for its
 * content.
 */
package com.telratra.app.utils.http;

import java.io.IOException;
import java.io.InputStream;

public interface PartSource
{
    public abstract long getLength();

    public abstract String getFileName();
    
    public abstract InputStream createInputStream() throws IOException;
}
