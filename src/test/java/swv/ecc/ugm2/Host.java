/*
 * Static helpers shared by the tests. createProviders runs before each test. runUntil advances the
 * main looper while background replies arrive. nextStarted, open, views and visibleTexts read what
 * the app did. All of it runs on the test thread, and other threads move forward during the short
 * real-time sleeps in runUntil.
 */
package swv.ecc.ugm2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.facebook.internal.FacebookInitProvider;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The host's part, as on a device: the Picasso and Facebook SDK providers, starting screens, and running the main looper. */
public class Host {

    /**
     * The default wait, in real milliseconds, for runUntil and nextStarted.
     */
    static final long WAIT_MS = 8000;

    public static void createProviders() {
        // The authorities carry the app package as prefix, as the providers would be registered on
        // a device.
        Robolectric.setupContentProvider(PicassoProvider.class, "swv.ecc.ugm2.com.squareup.picasso");
        Robolectric.setupContentProvider(FacebookInitProvider.class, "swv.ecc.ugm2.FacebookInitProvider");
        // each test is a new start of the app: the SDK, set up once, is to hand out this test's application, not the one of the test before
        try {
            Field context = FacebookSdk.class.getDeclaredField("applicationContext");
            context.setAccessible(true);
            context.set(null, RuntimeEnvironment.getApplication());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper, with its clock, until the condition holds; false when time runs out. */
    public static boolean runUntil(BooleanSupplier condition, long millis) {
        // The deadline is in real time, while each pass moves the looper's clock by 10 ms. Delayed
        // callbacks and posted replies both get run.
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            // The condition is tested only after an idle pass, so queued main-thread work runs at
            // least once even when the condition already holds.
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                // The real sleep lets background threads, such as the backend or an AsyncTask,
                // make progress between passes.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a failure.
                return false;
            }
        }
    }

    public static boolean runUntil(BooleanSupplier condition) {
        return runUntil(condition, WAIT_MS);
    }

    /** The next activity that the app started, waiting for it; null when none starts. */
    public static Intent nextStarted(long millis) {
        Intent[] next = new Intent[1];
        // A one-element array lets the lambda keep the intent it took. The intent is removed from
        // the queue, and null stays when the time runs out.
        runUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, millis);
        return next[0];
    }

    public static Intent nextStarted() {
        return nextStarted(WAIT_MS);
    }

    /** Creates, starts and resumes the activity that the intent names, as the system does: with a copy of the intent. */
    @SuppressWarnings("unchecked")
    public static Activity open(Intent intent) throws ClassNotFoundException {
        // The intent must name a component, because the class is loaded from that name.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // The write and read back give the activity a separate intent whose extras went through
        // parceling, as they would on a device.
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        // The parcel goes back to the pool once the copy exists.
        parcel.recycle();
        return Robolectric.buildActivity(type, copy).setup().get();
    }

    /** The texts of the views that show on the activity's screen. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    /** The texts of the views that show under root, such as one page of a pager. */
    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    /** The views of a class under root, in the order of the view tree. */
    public static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        // Depth-first with the root first, so nested matches are included after their parents.
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(views(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }

    private static void collect(View view, List<String> texts) {
        // An invisible or gone view hides its whole subtree, so its children are not visited.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty texts are skipped, so only non-empty labels are collected.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
