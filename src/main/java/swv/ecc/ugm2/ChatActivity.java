/*
 * Shows a chat screen built on ChatKit. onCreate sets up the toolbar, the message list and the
 * input, and registers with the app EventBus, which onDestroy undoes. Each submitted text is added
 * to the top of the list as a message from a fixed default user and is also posted on the EventBus
 * as an EventMessage. The attachment and typing callbacks do nothing.
 */
package swv.ecc.ugm2;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.stfalcon.chatkit.messages.MessageInput;
import com.stfalcon.chatkit.messages.MessagesList;
import com.stfalcon.chatkit.messages.MessagesListAdapter;

import chat.ChatConfig;

import java.util.ArrayList;
import java.util.Random;

import model.User;
import model.Message;

import util.EventMessage;

import base.BaseActivity;

import eventbus.EventBus;

public class ChatActivity extends BaseActivity implements MessageInput.InputListener,
        MessageInput.AttachmentsListener,
        MessageInput.TypingListener
{

    private MessagesList messagesList;

    public ChatActivity() {
        new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_layout);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        actionBar.setTitle("Budi");

        messagesList = (MessagesList) findViewById(R.id.messagesList);
        setupMessageList();
        final MessageInput input = (MessageInput) findViewById(R.id.input);
        input.setInputListener(this);
        input.setTypingListener(this);
        input.setAttachmentsListener(this);



        new ChatConfig();

        // Paired with the unregister in onDestroy so that bus events stop reaching this activity
        // once it is destroyed.
        EventBus.getInstance().register(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getInstance().unregister(this);
    }






    @Override
    public void onAddAttachments() {

    }

    @Override
    public boolean onSubmit(CharSequence input) {
        // The true argument scrolls the list to the new message; returning true tells MessageInput
        // that the text was accepted.
        adapter.addToStart(new Message("1", createDefaultUser(),  input.toString()), true);
        EventBus.getInstance().post(new EventMessage("hello", input.toString(),2));
        return true;
    }

    private void setupMessageList() {
        // "0" is the id the adapter treats as the current user; createDefaultUser also uses id
        // "0", so submitted messages render as outgoing.
        adapter = new MessagesListAdapter<>( "0", imageLoader);
        adapter.enableSelectionMode(this);
        adapter.setLoadMoreListener(this);
        adapter.registerViewClickListener(R.id.messageUserAvatar, new MessagesListAdapter.OnMessageViewClickListener<Message>() {
            @Override
            public void onMessageViewClick(View view, Message message) {
            }
        });
        messagesList.setAdapter(adapter);
    }

    /**
     * Returns the same user every time; the random draw does not affect the result.
     */
    private static User createDefaultUser() {
        Random r = new Random();
        r.nextInt(3);
        String name="JENENGE";

        String ids = "0";
        String imgUrl = "https://picsum.photos/200/300?image=0";
        return new User(ids, name, imgUrl, true);
    }

    @Override
    public void onStartTyping() {

    }

    @Override
    public void onStopTyping() {

    }


}
