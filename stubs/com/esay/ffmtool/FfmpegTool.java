/*
 * Stand-in for esay ffmtool (native ffmpeg video tool, not served by any registry). No video codec
 * is available here, so every clip or compress request reports failure ("not available") through
 * the caller's VideoResult, synchronously, which the caller already handles (clip state 2, the
 * "compress failed" toast).
 */
package com.esay.ffmtool;

import android.content.Context;

public class FfmpegTool {

    private static final String NOT_AVAILABLE = "not available";
    private static FfmpegTool sInstance;

    private FfmpegTool() {
    }

    public static synchronized FfmpegTool getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FfmpegTool();
        }
        return sInstance;
    }

    public void clipVideo(String videoPath, String outPath, int startSecond, int lengthSecond, int type, VideoResult result) {
        if (result != null) {
            result.clipResult(-1, NOT_AVAILABLE, outPath, false, type);
        }
    }

    public void compressVideo(String videoPath, String outPath, int type, VideoResult result) {
        if (result != null) {
            result.clipResult(-1, NOT_AVAILABLE, outPath, false, type);
        }
    }

    public interface VideoResult {
        void clipResult(int result, String message, String outpath, boolean isOk, int left);
    }
}
