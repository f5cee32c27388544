/*
 * Adds a failure callback that carries a message to the result callback.
 */
package handler;

/** A ResultHandler that hears why a request failed, instead of a null result. */
public interface ErrorHandler extends ResultHandler {
    void onError(String message);
}
