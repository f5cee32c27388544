/*
 * The work is split across the AsyncTask callbacks. doInBackground fetches and reads the body, and
 * sets error when it gives up. onProgressUpdate forwards percentages, and onPostExecute picks the
 * callback. A null result always means failure. The error field is written on the worker thread
 * and read only in onPostExecute, which runs after it.
 */
package worker;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.util.ErrorMessages;
import handler.ErrorHandler;
import handler.ProgressHandler;
import handler.ResultHandler;

/**
 * Sends a GET request for a URL off the main thread and hands the reply to its listener on the
 * main thread. The type code says which kind of listener it has: 0 a ResultHandler, 1 a
 * ProgressHandler (also told the percent received), 2 an ErrorHandler (told why a request failed).
 */
public class AsyncTaskRunner extends AsyncTask<Void, Integer, String> {
    private final String url;
    private final int type;
    private final ResultHandler listener;
    private String error;

    public AsyncTaskRunner(String url, int type, ResultHandler listener) {
        this.url = url;
        this.type = type;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                int code = connection.getResponseCode();
                // A code of 400 or above ends the request without reading a body. The message is
                // looked up in ErrorMessages for that code.
                if (code >= 400) {
                    error = ErrorMessages.errorMessage(code);
                    return null;
                }
                int length = connection.getContentLength();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                try (InputStream in = connection.getInputStream()) {
                    for (int read; (read = in.read(buffer)) != -1; ) {
                        body.write(buffer, 0, read);
                        // Progress is published only for type 1 and only when the server sent a
                        // length. Example: with 20000 bytes announced, once 8192 have arrived it
                        // reports 8192*100/20000 = 40.
                        if (type == 1 && length > 0) publishProgress(body.size() * 100 / length);
                    }
                }
                // The body is decoded as UTF-8, whatever charset the server names.
                return body.toString("UTF-8");
            } finally {
                // Runs on the success path and on the error-code path alike.
                connection.disconnect();
            }
        } catch (IOException e) {
            error = e.toString();
            return null;
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        ((ProgressHandler) listener).onProgress(values[0]);
    }

    @Override
    protected void onPostExecute(String result) {
        // Only type 2 is given the failure reason. Types 0 and 1 get onResult(null) on failure,
        // and a type 2 success still goes to onResult.
        if (result == null && type == 2) {
            ((ErrorHandler) listener).onError(error);
        } else {
            listener.onResult(result);
        }
    }
}
