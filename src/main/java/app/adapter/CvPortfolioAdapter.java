/*
 * Displays portfolio entries with name, HTML-rendered description and URL, plus a thumbnail loaded
 * with Picasso from the first file when the entry has files. Tapping a row puts the entry in
 * CVPortfolioDetailActivity.selectedItem and opens that activity. The delete view goes through a
 * confirmation dialog to deleteItem. deleteItem requests deletion by the entry's id and, on a
 * 200–205 reply, removes the first entry with that id from the list shared with the caller. The
 * date view of the row layout is always hidden.
 */
package app.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.util.AppConstants;
import app.util.ErrorMessages;

import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import model.PortfolioItem;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import swv.ecc.ugm2.R;
import swv.ecc.ugm2.cv.CVPortfolioDetailActivity;
import career.request.RetrofitFactory;
import career.request.TalentApi;

public class CvPortfolioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list, not a copy; deleteItem removes matched entries from it directly.
     */
    ArrayList<PortfolioItem> items;
    Context context;
    /**
     * Replaced by the text of each error before that text is shown.
     */
    String errorMessage = "";
    ProgressDialog progressDialog;

    /**
     * Unlike a position lookup, the id match in the callback removes nothing if no entry has that
     * id, though the list is still refreshed.
     */
    private void deleteItem(final String id, final int position) {
        // The portfolio entry's id forms the final segment of the request URL.
        String urlNya = AppConstants.webBaseUrlSlash + AppConstants.cvPortfolioItemPath + id;
        Log.i("DAta url", "_" + urlNya);

        // Cancelable by Back without stopping the request, since the cancel listener is empty.
        progressDialog = ProgressDialog.show(context, "", "Loading ...", true, true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface arg0) {
            }
        });

        // Each delete builds its own Retrofit instance and API proxy.
        Retrofit retrofit = RetrofitFactory.createDefaultRetrofit();
        TalentApi talentApi = retrofit.create(TalentApi.class);
        Call<JsonObject> call = talentApi.deleteResource(urlNya);

        // Retrofit on Android runs the callback on the main thread, so the list edit and Toasts
        // happen there.
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    // Only 200–205 inside the 2xx range count. For example, 200 removes the match,
                    // while 226 shows respon_failed and keeps it.
                    if (response.code() >= 200 && response.code() <= 205) {
                        Toast.makeText(context, context.getResources().getString(R.string.respon_success), Toast.LENGTH_SHORT).show();

                        // Removal goes by the entry id, so it stays correct even if the list order
                        // changes while the request is pending.
                        for (int i = 0; i < items.size(); i++) {
                            // The id must be non-null here, since equals is called on it. Only the
                            // first equal id is removed because of the break.
                            if (id.equals(items.get(i).id)) {
                                items.remove(i);
                                break;
                            }
                        }
                        // Called even when no id matched, and rebinds the rows so their listeners
                        // see current positions.
                        notifyDataSetChanged();
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.respon_failed), Toast.LENGTH_SHORT).show();
                    }

                } else {
                    // Non-2xx codes such as 500 are converted to text by
                    // ErrorMessages.errorMessage.
                    errorMessage = ErrorMessages.errorMessage(response.code());
                    Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                    Log.i("Respon", errorMessage);
                }

                // Closes the progress dialog for every onResponse path; onFailure does the same
                // itself.
                progressDialog.dismiss();

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                progressDialog.dismiss();
                // Every failure is reported with the time-out string, whatever its cause.
                errorMessage = context.getResources().getString(R.string.message_error_time_out);
                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                Log.i("Respon", errorMessage);
            }
        });
    }

    /**
     * Keeps the context for resources, dialogs and activities, and the caller's list.
     */
    public CvPortfolioAdapter(Context context, ArrayList<PortfolioItem> items, RecyclerView mRV) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PortfolioViewHolder) {
            final PortfolioItem item = items.get(position);
            PortfolioViewHolder vh = (PortfolioViewHolder) holder;

            // The shared row layout's date view is hidden for every portfolio row.
            vh.dateText.setVisibility(View.GONE);

            vh.nameText.setText(item.name);
            // The description is parsed as HTML, so tags such as <b> render as styling rather than
            // as text.
            vh.descText.setText(Html.fromHtml(item.description));
            vh.urlText.setText(item.url);

            // files must be non-null. When it is empty the image area is hidden, so a recycled row
            // does not show an earlier picture.
            if (item.files.size() > 0) {
                String imgFile = item.files.get(0).thumbnail;
                // A thumbnail named exactly "pdf-icon.png" gets a fixed icon URL. Any other
                // thumbnail falls through to the uploaded file's own name.
                if (imgFile.equals("pdf-icon.png")) {
                    vh.imageLayout.setVisibility(View.VISIBLE);
                    vh.imageUrl = AppConstants.webBaseUrlSlash + "/images/icons/pdf-icon.png";
                } else {
                    vh.imageLayout.setVisibility(View.VISIBLE);
                    // Spaces are the only characters escaped: a file name "my cv.png" becomes
                    // ".../public/cv/portfolio/my%20cv.png".
                    vh.imageUrl = AppConstants.webBaseUrlSlash + "public/cv/portfolio/" + item.files.get(0).fileName.replace(" ", "%20");
                }

                Log.i("Respon image", "_" + vh.imageUrl + " - " + item.files.get(0).fileName + " - ");
                // The same default drawable serves as placeholder while loading and as the image
                // if loading fails.
                Picasso.get()
                        .load(vh.imageUrl)
                        .placeholder(R.drawable.im_default_company)
                        .error(R.drawable.im_default_company)
                        .into(vh.projectImage);
            } else {
                vh.imageLayout.setVisibility(View.GONE);
            }

            vh.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The entry is handed over through the static selectedItem field, set before
                    // startActivity; the intent holds only status "update".
                    CVPortfolioDetailActivity.selectedItem = items.get(position);
                    context.startActivity(
                            new Intent(context, CVPortfolioDetailActivity.class)
                                    .putExtra("status", "update")
                    );
                }
            });

            vh.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes name for the message and id for the server request.
                    showDeleteDialog(position, item.name, item.id);
                }
            });


        }
    }

    /**
     * Caches the views of an item_cv_portfolio row. imageUrl keeps the last URL built for this
     * holder.
     */
    public class PortfolioViewHolder extends RecyclerView.ViewHolder {
        public final View rootView;
        TextView dateText;
        TextView nameText;
        TextView descText;
        TextView urlText;
        RelativeLayout deleteButton;
        CircleImageView projectImage;
        /**
         * Set on each bind that has files; a bind without files leaves the old value.
         */
        String imageUrl;
        RelativeLayout imageLayout;

        public PortfolioViewHolder(View v) {
            super(v);
            rootView = v;
            dateText = (TextView) v.findViewById(R.id.tv_date);
            nameText = (TextView) v.findViewById(R.id.tv_name);
            descText = (TextView) v.findViewById(R.id.tv_desc);
            urlText = (TextView) v.findViewById(R.id.tv_url);
            deleteButton = (RelativeLayout) v.findViewById(R.id.rl_delete);
            projectImage = (CircleImageView) v.findViewById(R.id.im_project);
            imageLayout = (RelativeLayout) v.findViewById(R.id.rl_image);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_cv_portfolio, parent, false);

        // A single row type, so viewType is not used.
        return new PortfolioViewHolder(itemView);
    }

    /**
     * OK runs deleteItem and closes the dialog, and the close view just closes it.
     */
    public void showDeleteDialog(final int position, final String name, final String id) {
        final Dialog dialog = new Dialog(context, R.style.Theme_D1dialog);

        dialog.setContentView(R.layout.dialog_cancel_vacancy);
        TextView title = (TextView) dialog.findViewById(R.id.tv_title);
        title.setText(context.getResources().getString(R.string.dialog_confirmation));
        RelativeLayout gotoLogin = (RelativeLayout) dialog.findViewById(R.id.rl_ok);
        RelativeLayout cancel = (RelativeLayout) dialog.findViewById(R.id.rl_close);
        TextView msgText = (TextView) dialog.findViewById(R.id.tv_msg);
        // For a name "X" this is the dialog_body_portfolio text followed by " X ?".
        String msg = context.getResources().getString(R.string.dialog_body_portfolio) + " " + name + " ?";
        msgText.setText(msg);

        gotoLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position argument is not used to find the entry; the id carries the match.
                deleteItem(id, position);

                dialog.cancel();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        dialog.show();
    }
}
