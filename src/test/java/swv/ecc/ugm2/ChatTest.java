/*
 * Checks the chat screen: typed messages appear as rows in order, and each send posts an
 * EventMessage on the app's EventBus. The subscriber's onEvent collects every posted event into
 * posted. It is registered before each test and removed after, so no listener is left over for a
 * later test.
 */
package swv.ecc.ugm2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import eventbus.EventBus;
import util.EventMessage;

/** The chat screen. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest extends BackendTest {

    final List<EventMessage> posted = new ArrayList<>();
    final Object subscriber = new Object() {
        public void onEvent(EventMessage event) {
            posted.add(event);
        }
    };

    @Before
    public void setUp() throws Exception {
        EventBus.getInstance().register(subscriber);
    }

    @After
    public void tearDown() {
        EventBus.getInstance().unregister(subscriber);
    }

    static void type(ChatActivity chat, String text) {
        // The input view holds its own children, and the first EditText among them is the text
        // box.
        Host.views(chat.findViewById(R.id.input), EditText.class).get(0).setText(text);
    }

    static Button send(ChatActivity chat) {
        // The send button is taken to be the last Button inside the input view.
        List<Button> buttons = Host.views(chat.findViewById(R.id.input), Button.class);
        return buttons.get(buttons.size() - 1);
    }

    /** The message rows of the list, top to bottom. */
    static List<View> rows(ChatActivity chat) {
        RecyclerView list = chat.findViewById(R.id.messagesList);
        // Waits out any pending layout so the rows exist before they are read.
        Host.runUntil(() -> !list.isLayoutRequested());
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        // Children are sorted by their top edge, so the list comes in screen order whatever their
        // child index.
        rows.sort(Comparator.comparingInt(View::getTop));
        return rows;
    }

    @Test
    public void sentMessagesShowInOrderAndArePosted() {
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class).setup().get();
        // The chat opens with the other participant's name on screen.
        assertTrue(Host.visibleTexts(chat).contains("Budi"));
        for (String text : Arrays.asList("Halo Budi", "Jadwal konseling besok?")) {
            type(chat, text);
            assertTrue(ShadowView.clickOn(send(chat)));
        }
        List<View> rows = rows(chat);
        assertEquals(2, rows.size());
        assertEquals("Halo Budi", Host.views(rows.get(0), TextView.class).get(0).getText().toString());
        assertEquals("Jadwal konseling besok?", Host.views(rows.get(1), TextView.class).get(0).getText().toString());
        // sent from this device (sender id "0"): drawn as outgoing, without the avatar
        assertEquals(View.GONE, rows.get(1).findViewById(R.id.messageUserAvatar).getVisibility());
        // Sending clears the input box.
        assertEquals("", Host.views(chat.findViewById(R.id.input), EditText.class).get(0).getText().toString());

        // Each send posts exactly one event, in send order.
        assertEquals(2, posted.size());
        assertEquals("Halo Budi", posted.get(0).message);
        assertEquals("Jadwal konseling besok?", posted.get(1).message);
    }
}
