/*
 * Builds and shows a dialog with a title and an HTML error message as soon as it is constructed.
 * The message is rendered in a WebView with gray text, and tapping the close area cancels the
 * dialog.
 */
package app.util;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import swv.ecc.ugm2.R;

public class ErrorDialog {
    Dialog dialog;
    RelativeLayout layoutClose;
    WebView webViewError;

    public ErrorDialog(String errorMsg, String title, Context activity) {
        final Dialog errorDialog = new Dialog(activity, R.style.Theme_D1dialog);
        dialog = errorDialog;
        dialog.setContentView(R.layout.dialog_confirmation_vacancy);
        layoutClose = (RelativeLayout) dialog.findViewById(R.id.rl_close);
        TextView tvError = (TextView) dialog.findViewById(R.id.tv_msg_error);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_title);
        webViewError = (WebView) dialog.findViewById(R.id.webviewerror);
        // The TextView is filled but hidden, so only the WebView shows the message.
        tvError.setText(Html.fromHtml(errorMsg));
        tvError.setVisibility(View.GONE);
        // errorMsg is inserted into the markup unchanged, so any HTML in it is rendered.
        String postData = "<html><head><style type=\"text/css\">body{color: #494949;}</style></head><body>"+errorMsg+"</body></html>";
        webViewError.loadDataWithBaseURL(null, postData, "text/html", "utf-8", null);
        tvTitle.setText(title);

        layoutClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refers to the field, which holds the same Dialog as errorDialog.
                dialog.cancel();
            }
        });

        // Showing happens in the constructor, so creating an instance is enough to display it.
        errorDialog.show();
    }
}
