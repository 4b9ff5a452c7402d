// Replacement of an Android ffmpeg runner: the callbacks of one command, on the main thread.
package unnamed;

public interface CommandResponseHandler {

    void onStart();

    void onProgress(String message);

    void onFailure(String message);

    void onSuccess(String message);

    void onFinish();
}
