// Stand-in for stfalcon ChatKit's com.stfalcon.chatkit.messages.MessageInput (no registry serves
// ChatKit): only the members the app calls, written from its callers.
package com.stfalcon.chatkit.messages;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * A text field with a send button. The button is off while the field is empty; a tap hands the text
 * to the input listener and clears the field when the listener accepts it. Typing starts with the
 * first change and stops after a pause; the attachments button shows once its listener is set.
 */
public class MessageInput extends LinearLayout {

    public interface InputListener {
        /** True when the text is accepted. */
        boolean onSubmit(CharSequence input);
    }

    public interface AttachmentsListener {
        void onAddAttachments();
    }

    public interface TypingListener {
        void onStartTyping();

        void onStopTyping();
    }

    /**
     * Fixed; the library reads the pause from the delayTypingStatus attribute.
     */
    private static final long TYPING_PAUSE_MS = 1500;

    private final EditText text;
    private final Button attach;
    private InputListener inputListener;
    private AttachmentsListener attachmentsListener;
    private TypingListener typingListener;
    private boolean typing;
    private final Runnable stopTyping = () -> {
        typing = false;
        if (typingListener != null) typingListener.onStopTyping();
    };

    public MessageInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        attach = new Button(context);
        attach.setText("+");
        attach.setVisibility(GONE);
        attach.setOnClickListener(v -> attachmentsListener.onAddAttachments());
        addView(attach);
        text = new EditText(context);
        text.setHint("Message");
        addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(context);
        send.setText("Send");
        send.setEnabled(false);
        send.setOnClickListener(v -> {
            if (inputListener != null && inputListener.onSubmit(text.getText())) text.setText("");
        });
        addView(send);
        text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                send.setEnabled(s.length() > 0);
                if (!typing && s.length() > 0) {
                    typing = true;
                    if (typingListener != null) typingListener.onStartTyping();
                }
                removeCallbacks(stopTyping);
                if (typing) postDelayed(stopTyping, TYPING_PAUSE_MS);
            }
        });
    }

    public void setInputListener(InputListener listener) {
        inputListener = listener;
    }

    public void setAttachmentsListener(AttachmentsListener listener) {
        attachmentsListener = listener;
        // Shows the button once a listener is set; the library shows it from the
        // showAttachmentButton attribute.
        attach.setVisibility(listener == null ? GONE : VISIBLE);
    }

    public void setTypingListener(TypingListener listener) {
        typingListener = listener;
    }
}
