/*
 * decode runs on the calling thread: it opens a native Speex instance and a streaming 8 kHz mono
 * AudioTrack, then reads, decodes and plays one length-prefixed frame at a time. It stops when the
 * file ends or setStop(true) arrives from another thread, and finally closes the file, stops and
 * releases the track and closes Speex.
 */
package com.telratra.app.utils.speex.encode;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;

/**
 * 播放语音文件：读出 SpeexRecorder 写的帧（2字节长度 + Speex 数据），解码（本地 speex 库）后用 AudioTrack 播放。
 * setStop(true) 在下一帧前停止。
 */
public class SpeexDecoder {

    private static final int SAMPLE_RATE = 8000;

    private final File mFile;
    /**
     * Volatile so a stop set from another thread is seen by the loop, which checks it before each
     * frame.
     */
    private volatile boolean mStop;

    public SpeexDecoder(File file) {
        mFile = file;
    }

    public void setStop(boolean stop) {
        mStop = stop;
    }

    public void decode() throws Exception {
        Speex speex = new Speex();
        speex.init();
        int frameSize = speex.getFrameSize();
        // The track buffer holds at least one frame of 16-bit samples, frameSize * 2 bytes, e.g.
        // 320 bytes when frameSize is 160.
        int bufferSize = Math.max(AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT), frameSize * 2);
        AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
        DataInputStream in = new DataInputStream(new FileInputStream(mFile));
        try {
            track.play();
            short[] pcm = new short[frameSize];
            while (!mStop) {
                int length;
                try {
                    // The unsigned big-endian 2-byte length matches DataOutputStream.writeShort in
                    // SpeexRecorder; end of input here is the normal end of the file.
                    length = in.readUnsignedShort();
                } catch (EOFException end) {
                    break;
                }
                byte[] frame = new byte[length];
                in.readFully(frame);
                int n = speex.decode(frame, pcm, length);
                if (n > 0) {
                    track.write(pcm, 0, n);
                }
            }
        } finally {
            in.close();
            track.stop();
            track.release();
            speex.close();
        }
    }
}
