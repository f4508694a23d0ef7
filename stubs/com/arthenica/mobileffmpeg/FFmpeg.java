/*
 * Stand-in for mobile-ffmpeg's FFmpeg, whose Android native libraries can't run on this host: it hands
 * the same arguments on to the host's ffmpeg program (Debian's package ffmpeg), waits for it and returns
 * its exit code, 0 on success. Config.printLastCommandOutput logs what it printed.
 */
package com.arthenica.mobileffmpeg;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpeg {
    public static int execute(String[] arguments) {
        List<String> command = new ArrayList<>();
        command.add("ffmpeg");
        command.addAll(Arrays.asList(arguments));
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            process.getOutputStream().close();
            Config.lastCommandOutput = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            return process.waitFor();
        } catch (IOException e) {
            Config.lastCommandOutput = e.toString();
            return 1;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            Config.lastCommandOutput = e.toString();
            return 255;
        }
    }
}
