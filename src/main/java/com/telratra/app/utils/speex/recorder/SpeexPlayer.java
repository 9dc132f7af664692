/*
 * Plays a speex file by running its SpeexDecoder's decode on a background thread and reporting
 * start, stop and failure to an optional callback. startPlay stops any earlier run, waits for that
 * thread to end, clears the decoder's stop flag and then starts a new thread. The worker posts
 * messages to a Handler, so callbacks run on the Looper thread that built the player rather than
 * on the worker. stop raises the decoder's stop flag and drops the callback.
 */
package com.telratra.app.utils.speex.recorder;

import android.os.Handler;
import android.os.Message;

import com.telratra.app.utils.speex.encode.SpeexDecoder;
import com.telratra.app.utils.speex.util.SpeexException;

import java.io.File;

public class SpeexPlayer
{
    public static interface SpeexPlayerCallback
    {
        void onPlayerStart(SpeexPlayer player);

        void onplayerStop(SpeexPlayer player);

        void onPlayerError(SpeexPlayer player, SpeexException exception);
    }

    private static final int MSG_WHAT_START = 1;

    private static final int MSG_WHAT_STOP = 2;

    private static final int MSG_WHAT_ERROR = 3;

    private SpeexDecoder speexdec = null;

    private Thread th;

    // Most recent playback thread; kept after stop() so a restart can wait for it to end.
    private Thread lastThread;

    private SpeexPlayerCallback callback = null;

    /**
     * Starts true, so isPlaying reports true before any playback has run; the worker sets it true
     * on entry and false on exit.
     */
    private boolean playing = true;

    public SpeexPlayer(String fileString) throws Exception
    {
        speexdec = new SpeexDecoder(new File(fileString));
    }

    public void setCallback(SpeexPlayerCallback callback)
    {
        this.callback = callback;
    }

    public boolean isPlaying()
    {
        return playing;
    }

    public void startPlay()
    {
        // stop raises the decoder's stop flag before the join, so the previous thread is asked to
        // finish before this waits on it and reuses the same decoder.
        stop();
        if (lastThread != null)
        {
            try
            {
                lastThread.join();
            }
            catch (InterruptedException e)
            {
                // Restores the interrupt flag; playback still starts even though the wait was cut
                // short.
                Thread.currentThread().interrupt();
            }
        }
        try
        {
            if (speexdec != null)
            {
                // Clears the flag that stop just set, otherwise the new thread's decode would
                // start with the stop request still raised.
                speexdec.setStop(false);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        RecordPlayThread rpt = new RecordPlayThread();
        th = new Thread(rpt);
        lastThread = th;
        th.start();
    }

    public void stop()
    {
        try
        {
            if (th != null && speexdec != null)
            {
                speexdec.setStop(true);
                // The callback is cleared only when a thread exists, so after stopping a running
                // player setCallback must be called again before startPlay to get any events.
                callback = null;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Cleared in every case, while lastThread keeps the reference for the next startPlay to
        // join.
        th = null;
    }

    class RecordPlayThread implements Runnable
    {
        public void run()
        {
            playing = true;
            hPlay.sendEmptyMessage(MSG_WHAT_START);
            try
            {
                if (speexdec != null)
                {
                    speexdec.decode();
                }
            }
            catch (Exception e)
            {
                // The exception travels to the Handler as msg.obj, and execution continues below,
                // so an error is always followed by a STOP message.
                Message msg = new Message();
                msg.what = MSG_WHAT_ERROR;
                msg.obj = e;
                hPlay.sendMessage(msg);
            }
            playing = false;
            hPlay.sendEmptyMessage(MSG_WHAT_STOP);
        }
    }

    private Handler hPlay = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
            case MSG_WHAT_START:
                if (callback != null)
                {
                    callback.onPlayerStart(SpeexPlayer.this);
                }
                break;
            case MSG_WHAT_STOP:
                if (callback != null)
                {
                    callback.onplayerStop(SpeexPlayer.this);
                }
                break;
            case MSG_WHAT_ERROR:
                if (callback != null)
                {
                    // Wrapping keeps only the original message, and the state stays at its default
                    // STATE_ERROR.
                    callback.onPlayerError(SpeexPlayer.this, new SpeexException((Exception) msg.obj));
                }
                break;
            }
            super.handleMessage(msg);
        }
    };
}
