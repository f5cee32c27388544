/*
 * Drives the app from its splash screen through every screen it opens in turn, printing each
 * screen's class name and visible texts while the stub backend runs for the whole walk.
 */
package swv.ecc.ugm2;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

/**
 * Starts the app as its host does: stubs/backend in-process, the Picasso and Facebook SDK providers, then
 * SplashActivity. It follows each screen that the app opens and prints its visible texts.
 * Run with: mvn test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void launch() throws Exception {
        Backend backend = Backend.start();
        try {
            Host.createProviders();
            Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // Each pass takes the intent the current screen started before printing that screen,
            // so every screen is printed once. The loop ends after the first screen that starts
            // nothing.
            while (true) {
                Intent next = Host.nextStarted();
                print(screen);
                if (next == null) break;
                screen = Host.open(next);
            }
        } finally {
            // Stopping the backend in finally means a failed walk does not leave it running.
            backend.stop();
        }
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName());
        // The continuation lines of a multi-line text get the same indent as its first line.
        for (String text : Host.visibleTexts(screen)) System.out.println("   " + text.replace("\n", "\n   "));
    }
}
