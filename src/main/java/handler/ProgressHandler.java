/*
 * Adds percent progress updates to the final result callback.
 */
package handler;

/** A ResultHandler that also hears how much of the reply has arrived, in percent. */
public interface ProgressHandler extends ResultHandler {
    void onProgress(int percent);
}
