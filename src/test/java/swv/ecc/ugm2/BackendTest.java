/*
 * Each test gets a fresh backend before it runs and loses it afterwards, so data written by one
 * test never reaches the next.
 */
package swv.ecc.ugm2;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;

import app.util.AppConstants;
import backend.Backend;

/** A test against stubs/backend: the server runs for each test, beside the host's Picasso and Facebook SDK providers. */
public abstract class BackendTest {

    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start();
        Host.createProviders();
    }

    @After
    public void stopBackend() {
        // The null check covers a start that threw.
        if (backend != null) backend.stop();
    }

    /** The session values that a login leaves for a seeded member. */
    protected void signIn(String username) {
        // Sets the token and member id directly, skipping the login screen. The member must be
        // seeded.
        JsonObject member = backend.find("members", "username", username);
        AppConstants.bearerToken = backend.signIn(member);
        AppConstants.memberTypeId = member.get("id").getAsString();
    }
}
