/*
 * Gives shake feedback from one shared instance: vibration plus a short beep when a shake starts,
 * then an acknowledge or a negative tone for the outcome. addSound must run first with a Context,
 * because it sets up the vibrator and the tone generator that every play method checks for null;
 * until it does, the sounds are silent no-ops.
 */
package com.telratra.app.shake;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;

/**
 * 摇摇声音辅助类: the phone vibrates when a shake starts, and a tone tells whether the shake found
 * something.
 */
public class NeedForSound {

    /**
     * Length of every tone in milliseconds.
     */
    private static final int TONE_DURATION = 200;
    /**
     * Created lazily by getInstance on first use, so addSound settings persist across callers.
     */
    private static NeedForSound needForSound;

    private ToneGenerator toneGenerator;
    private Vibrator vibrator;

    public static NeedForSound getInstance() {
        if (needForSound == null) {
            needForSound = new NeedForSound();
        }
        return needForSound;
    }

    /**
     * The application context is used so the service lookup does not hold the caller's context;
     * the vibrator is fetched again on each call, but the tone generator is built once.
     */
    public void addSound(Context context) {
        vibrator = (Vibrator) context.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (toneGenerator == null) {
            try {
                toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME / 2);
            } catch (RuntimeException e) {
                // Creating a ToneGenerator can throw; the field then stays null and play quietly
                // does nothing.
                toneGenerator = null;
            }
        }
    }

    public void playStartSound() {
        if (vibrator != null) {
            // Vibrates for 300 ms before the start beep.
            vibrator.vibrate(300);
        }
        play(ToneGenerator.TONE_PROP_BEEP);
    }

    public void playEndSound() {
        play(ToneGenerator.TONE_PROP_ACK);
    }

    public void playNothingSound() {
        play(ToneGenerator.TONE_PROP_NACK);
    }

    private void play(int tone) {
        if (toneGenerator != null) {
            toneGenerator.startTone(tone, TONE_DURATION);
        }
    }
}
