// Replacement of an Android ffmpeg runner: runs the host's ffmpeg (or the program named by the
// system property "ffmpeg") with the given arguments on a background thread and reports on the
// main thread.
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

public class CommandRunner {

    private static CommandRunner instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Thread running;

    public static CommandRunner getInstance(Context context) {
        if (instance == null) {
            instance = new CommandRunner();
        }
        return instance;
    }

    /**
     * Calls onStart at once, then each output line to onProgress, then onSuccess or onFailure with
     * the whole output by ffmpeg's exit code, then onFinish.
     */
    public void execute(final String[] command, final CommandResponseHandler handler) throws CommandRunningException {
        if (running != null && running.isAlive()) {
            throw new CommandRunningException("ffmpeg is already running");
        }
        handler.onStart();
        running = new Thread(new Runnable() {
            @Override
            public void run() {
                List<String> arguments = new ArrayList<>(Arrays.asList(command));
                arguments.add(0, System.getProperty("ffmpeg", "ffmpeg"));
                StringBuilder output = new StringBuilder();
                boolean success;
                try {
                    Process process = new ProcessBuilder(arguments).redirectErrorStream(true).start();
                    Scanner lines = new Scanner(process.getInputStream()).useDelimiter("[\r\n]+");
                    while (lines.hasNext()) {
                        final String line = lines.next();
                        output.append(line).append('\n');
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                handler.onProgress(line);
                            }
                        });
                    }
                    success = process.waitFor() == 0;
                } catch (IOException | InterruptedException e) {
                    output.append(e);
                    success = false;
                }
                final boolean succeeded = success;
                final String message = output.toString();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (succeeded) {
                            handler.onSuccess(message);
                        } else {
                            handler.onFailure(message);
                        }
                        handler.onFinish();
                    }
                });
            }
        });
        running.start();
    }
}
