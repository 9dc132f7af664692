/*
 * Bridge to a native speex codec: init loads the library, then opens the codec at compression
 * level 4, and the native methods can only run once the library is loaded.
 */
package com.telratra.app.utils.speex.encode;

class Speex 
{
    private static final int DEFAULT_COMPRESSION = 4;
    public void init() 
    {
        load();
        open(DEFAULT_COMPRESSION);
    }
    
    private void load() 
    {
        // Any Throwable is swallowed, so a failed load is not reported here and only shows up when
        // open then fails to link.
        try 
        {
            System.loadLibrary("speex");
        }
        catch (Throwable e) 
        {
        }
    }

    public native int getFrameSize();

    public native int open(int compression);

    public native int decode(byte[] encoded, short[] lin, int size);

    public native int encode(short[] lin, int offset, byte[] encoded, int size);

    public native void close();
}
