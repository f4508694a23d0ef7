/*
 * Stand-in for mobile-ffmpeg's Config: keeps what the last FFmpeg.execute printed (see FFmpeg.java).
 */
package com.arthenica.mobileffmpeg;

import android.util.Log;

public class Config {
    static String lastCommandOutput = "";

    public static void printLastCommandOutput(int logPriority) {
        Log.println(logPriority, "mobile-ffmpeg", lastCommandOutput);
    }
}
