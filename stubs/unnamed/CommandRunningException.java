// Replacement of an Android ffmpeg runner: thrown while an earlier command still runs.
package unnamed;

public class CommandRunningException extends Exception {

    public CommandRunningException(String message) {
        super(message);
    }
}
