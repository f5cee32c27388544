/*
 * Checks the three TaskLauncher entry points against the stub backend. The plain and
 * progress-reporting variants must deliver the body the backend stores as its version object, and
 * progress must end at 100. The error variant must turn a server failure into the app's
 * maintenance message. Requests run in the background, so every check waits through Host.runUntil
 * until a listener has filled its slot.
 */
package swv.ecc.ugm2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.task.TaskLauncher;
import app.util.AppConstants;
import backend.Backend;
import handler.ErrorHandler;
import handler.ProgressHandler;

/** TaskLauncher runs its request in the background against stubs/backend and hands the reply to its listener. */
@RunWith(RobolectricTestRunner.class)
public class LibCopiesTaskTest extends BackendTest {

    static final String URL = AppConstants.BASE_URL + "android/api/newversion";

    @Test
    public void launcherHandsServerReplyToListener() {
        // There is one slot per launcher call. The array lets the lambda and the anonymous handler
        // store results that the test reads afterwards.
        String[] reply = new String[2];
        new TaskLauncher().executeTypeZero(URL, result -> reply[0] = result);
        assertTrue(Host.runUntil(() -> reply[0] != null));
        // The reply is parsed before comparing, so the check covers JSON structure and ignores key
        // order and spacing.
        assertEquals(backend.store.getAsJsonObject("version"), JsonParser.parseString(reply[0]));

        List<Integer> progress = new ArrayList<>();
        new TaskLauncher().executeTypeOne(URL, new ProgressHandler() {
            public void onProgress(int percent) { progress.add(percent); }
            public void onResult(String result) { reply[1] = result; }
        });
        assertTrue(Host.runUntil(() -> reply[1] != null));
        assertEquals(reply[0], reply[1]);
        // Only the last progress value is asserted; the earlier values and how many there are stay
        // free.
        assertEquals(100, (int) progress.get(progress.size() - 1));
    }

    @Test
    public void failedRequestGoesToErrorHandler() {
        // Replacing the route makes every request to this path fail with status 500 and an empty
        // JSON body.
        backend.route("GET", "android/api/newversion", request -> { throw new Backend.Reply(500, new JsonObject()); });
        String[] heard = new String[1];
        new TaskLauncher().executeTypeTwo(URL, new ErrorHandler() {
            public void onError(String message) { heard[0] = "error: " + message; }
            public void onResult(String result) { heard[0] = "result: " + result; }
        });
        assertTrue(Host.runUntil(() -> heard[0] != null));
        assertEquals("error: Website sedang mengalami perbaikan", heard[0]);
    }
}
