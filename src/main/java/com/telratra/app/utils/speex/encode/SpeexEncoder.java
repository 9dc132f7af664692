/*
 * Owns one native Speex instance, initialised in the constructor and freed by close. encode turns
 * a frame of PCM into bytes trimmed to the encoded length, or an empty array when encoding returns
 * 0 or less.
 */
package com.telratra.app.utils.speex.encode;

/**
 * Speex 编码（本地 speex 库）：一次编一帧 PCM。
 */
public class SpeexEncoder {

    private final Speex mSpeex = new Speex();

    public SpeexEncoder() {
        mSpeex.init();
    }

    public int getFrameSize() {
        return mSpeex.getFrameSize();
    }

    public byte[] encode(short[] pcm, int size) {
        byte[] buffer = new byte[size * 2];
        int n = mSpeex.encode(pcm, 0, buffer, size);
        byte[] frame = new byte[Math.max(n, 0)];
        System.arraycopy(buffer, 0, frame, 0, frame.length);
        return frame;
    }

    public void close() {
        mSpeex.close();
    }
}
