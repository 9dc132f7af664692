/*
 * run is meant for its own thread: it blocks until setRecording(true), then records 8 kHz mono
 * 16-bit audio from the microphone one Speex frame at a time. Each encoded frame is appended to
 * mFileName behind a 2-byte length, and recording stops once setRecording(false) is seen at the
 * top of the loop. Callbacks run on that thread, and once the wait is over onRecorderStop always
 * comes last, also after an error.
 */
package com.telratra.app.utils.speex.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.telratra.app.utils.speex.encode.SpeexEncoder;
import com.telratra.app.utils.speex.util.SpeexException;

import java.io.DataOutputStream;
import java.io.FileOutputStream;

/**
 * 录音线程：setRecording(true) 开始，setRecording(false) 结束。8kHz 单声道录音，Speex 编码后按帧
 * （2字节长度 + 数据）写入文件。回调（录音线程上）报告开始、每秒时长、音量、结束和错误。
 */
public class SpeexRecorder implements Runnable {

    public interface SpeexRecorderCallback {
        void onRecorderStart(SpeexRecorder recorder);

        void onRecorderStop(SpeexRecorder recorder);

        void onRecorderError(SpeexRecorder recorder, SpeexException e);

        void onRecorderInterval(SpeexRecorder recorder, int second);

        void onRecorderAmplitude(SpeexRecorder recorder, double amplitude);
    }

    private static final int SAMPLE_RATE = 8000;

    private final String mFileName;
    private volatile boolean mRecording;
    private SpeexRecorderCallback mCallback;

    public SpeexRecorder(String fileName) {
        mFileName = fileName;
    }

    public void setCallback(SpeexRecorderCallback callback) {
        mCallback = callback;
    }

    public boolean isRecording() {
        return mRecording;
    }

    /**
     * Setting the flag under the monitor and calling notifyAll wakes a run still waiting to start;
     * setting false during recording ends the loop after the current frame.
     */
    public void setRecording(boolean recording) {
        synchronized (this) {
            mRecording = recording;
            notifyAll();
        }
    }

    @Override
    public void run() {
        synchronized (this) {
            // The loop re-checks the flag after each wakeup. An interrupt before start returns
            // without opening the microphone or the file and without any callback.
            while (!mRecording) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
        AudioRecord record = null;
        SpeexEncoder encoder = null;
        DataOutputStream out = null;
        try {
            encoder = new SpeexEncoder();
            int frameSize = encoder.getFrameSize();
            int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT), frameSize * 2);
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            // An AudioRecord that failed to initialise, as without microphone permission, becomes
            // a SpeexException before the output file is created.
            if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                throw new SpeexException("no permission to record", SpeexException.STATE_ERROR_INVALID_OPERATION);
            }
            out = new DataOutputStream(new FileOutputStream(mFileName));
            record.startRecording();
            if (mCallback != null) mCallback.onRecorderStart(this);
            short[] pcm = new short[frameSize];
            long samples = 0;
            int lastSecond = 0;
            while (mRecording) {
                int read = record.read(pcm, 0, frameSize);
                if (read <= 0) {
                    throw new SpeexException("recording failed", SpeexException.STATE_ERROR_INVALID_OPERATION);
                }
                // The amplitude is the root mean square of the samples read: samples 3, 4 and 0
                // give sqrt(25 / 3), about 2.89.
                double sum = 0;
                for (int i = 0; i < read; i++) {
                    sum += pcm[i] * pcm[i];
                }
                if (mCallback != null) mCallback.onRecorderAmplitude(this, Math.sqrt(sum / read));
                byte[] frame = encoder.encode(pcm, read);
                out.writeShort(frame.length);
                out.write(frame);
                samples += read;
                // Whole seconds come from the running sample count, so 8000 samples give 1, and
                // onRecorderInterval fires only when that count changes.
                int second = (int) (samples / SAMPLE_RATE);
                if (second != lastSecond) {
                    lastSecond = second;
                    if (mCallback != null) mCallback.onRecorderInterval(this, second);
                }
            }
        } catch (SpeexException e) {
            if (mCallback != null) mCallback.onRecorderError(this, e);
        } catch (Throwable e) {
            if (mCallback != null) {
                mCallback.onRecorderError(this, new SpeexException(String.valueOf(e.getMessage()), SpeexException.STATE_ERROR));
            }
        } finally {
            // Resetting the flag makes isRecording false even after an error. Stopping the
            // recorder and closing the stream swallow their exceptions so onRecorderStop still
            // runs.
            mRecording = false;
            if (record != null) {
                try {
                    record.stop();
                } catch (Exception ignored) {
                }
                record.release();
            }
            if (encoder != null) {
                encoder.close();
            }
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
            if (mCallback != null) mCallback.onRecorderStop(this);
        }
    }
}
