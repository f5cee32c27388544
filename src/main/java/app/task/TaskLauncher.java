package app.task;

import worker.AsyncTaskRunner;
import handler.ErrorHandler;
import handler.ProgressHandler;
import handler.ResultHandler;

/**
 * Each method creates a new AsyncTaskRunner with the URL, a fixed type code of 0, 1 or 2, and the
 * given handler, then starts it immediately. Nothing is kept, so every call runs its own
 * independent task.
 */
public class TaskLauncher {
    public void executeTypeZero(String url, ResultHandler listener){
        AsyncTaskRunner runner = new AsyncTaskRunner(url, 0, listener);
        runner.execute();
    }

    public void executeTypeTwo(String url, ErrorHandler listener){
        AsyncTaskRunner runner = new AsyncTaskRunner(url, 2, listener);
        runner.execute();
    }

    public void executeTypeOne(String url, ProgressHandler listener){
        AsyncTaskRunner runner = new AsyncTaskRunner(url, 1, listener);
        runner.execute();
    }
}
