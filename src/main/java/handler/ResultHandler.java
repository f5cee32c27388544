/*
 * A single callback that carries a request's outcome back to the code that started it.
 */
package handler;

/** Hears the reply of a request that worker.AsyncTaskRunner ran: its body, or null when it failed. */
public interface ResultHandler {
    void onResult(String result);
}
