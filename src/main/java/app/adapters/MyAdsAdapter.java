/*
 * Lists ads from a JSONArray and wires each row's show, edit, upgrade and delete actions.
 * onBindViewHolder fills a row from one JSON object and guards most fields with their own try
 * block, so a missing or malformed field leaves only that view untouched. Deleting goes through
 * showDeleteDialog and then deleteAd, which posts to the server and hands the reply to
 * DeleteResponseListener or DeleteErrorListener; their retry runnables call deleteAd again. The
 * context must be a MyAdsActivity for the delete path and an Activity for edit and upgrade,
 * because those paths cast it.
 */
package app.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.iranbl.app.android.R;
import com.tik4.app.charsoogh.activity.ActivityEditAdvertise;
import com.tik4.app.charsoogh.activity.ActivitySingleAdvertise;
import com.tik4.app.charsoogh.activity.MyAdsActivity;
import com.tik4.app.charsoogh.activity.UpgradeActivity;
import com.tik4.app.charsoogh.utils.AppPrefs;
import com.tik4.app.charsoogh.utils.General;
import com.tik4.app.charsoogh.utils.TextViewPlus;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.text.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAdsAdapter extends RecyclerView.Adapter<MyAdsAdapter.AdViewHolder> {
    public Context context;
    /**
     * appendAds changes this array in place, and getItemCount reads its length on each call.
     */
    public JSONArray ads;

    public MyAdsAdapter(Context context, JSONArray ads) {
        this.ads = ads;
        this.context = context;
    }

    /**
     * Looks up every row view once, so binding makes no findViewById calls.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {
        public TextViewPlus titleView;
        public TextViewPlus dateView;
        public TextViewPlus categoryView;
        public ImageView imageView;
        public TextView adminReviewView;
        public LinearLayout adminReviewLayout;

        public TextViewPlus priceView;
        public CardView showCard;
        public CardView editCard;
        public CardView deleteCard;
        public CardView priceCard;
        public CardView featuredCard;
        public CardView upgradeCard;
        public CardView locationCard;
        public TextView statusView;
        public TextView visitView;
        public TextView locationView;

        public TextView featuredTitleView;

        public AdViewHolder(View view) {
            super(view);
            priceView = view.findViewById(R.id.price_tv);
            categoryView = view.findViewById(R.id.cat_name);
            dateView = view.findViewById(R.id.tarikh_tv);
            titleView = view.findViewById(R.id.title_tv);
            imageView = view.findViewById(R.id.image_main);
            editCard = view.findViewById(R.id.edit_card);
            showCard = view.findViewById(R.id.card_show);
            statusView = view.findViewById(R.id.adv_status_tv);
            upgradeCard = view.findViewById(R.id.upgrade_card);
            featuredCard = view.findViewById(R.id.featuredCard);
            featuredTitleView = view.findViewById(R.id.featured_title);
            visitView = view.findViewById(R.id.visit_tv);
            deleteCard = view.findViewById(R.id.card_delete);
            priceCard = view.findViewById(R.id.price_card);
            adminReviewView = view.findViewById(R.id.admin_review_tv);
            adminReviewLayout = view.findViewById(R.id.admin_review_ll);
            locationView = view.findViewById(R.id.location_tv);
            locationCard = view.findViewById(R.id.card_location);
        }
    }

    /**
     * Package-private, so the delete listeners and retry runnables in this package can call it
     * again with the same context and post id. It shows the loading indicator, and each listener
     * hides it.
     */
    final void deleteAd(final Context context, final String postId) {
        ((MyAdsActivity) context).showLoading();

        // The anonymous subclass overrides getParams, so Volley sends these three values as form
        // fields in the POST body.
        Request<String> request = new StringRequest(Request.Method.POST,General.getInstance().getServerUrl(), new DeleteResponseListener(this, context, postId), new DeleteErrorListener(this, context, postId)){

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> my_params = new HashMap<String, String>();
                my_params.put("action", "deletePost");
                my_params.put("postId", postId);
                // The user id is read when Volley builds the body, not when deleteAd is called.
                my_params.put("userId",new AppPrefs(context).getUserId());
                return my_params;

            }

        };
        // Caching is off, so every delete reaches the server instead of reusing a stored reply.
        request.setShouldCache(false);
        // With a negative retry count Volley makes no automatic retry. A repeat happens only
        // through the runnables the listeners pass to showRetry.
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(0, -1, 1f);
        request.setRetryPolicy(retryPolicy);
        General.getInstance().addToRequestQueue(request);
    }

    /**
     * Asks for confirmation first. Only the yes button gets a listener here, and it dismisses the
     * dialog before starting the request.
     */
    private void showDeleteDialog(final Context context, final String postId) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_normal);
        TextView titleTextView = dialog.findViewById(R.id.title_tv);
        TextView descriptionTextView = dialog.findViewById(R.id.desc_tv);
        titleTextView.setText(context.getString(R.string.delete_advv__));
        descriptionTextView.setText(context.getString(R.string.are_you_sure_delete));
        dialog.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                deleteAd(context, postId);
            }
        });
        // A transparent window background means only the layout's own background shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * The outer catch swallows any failure. An ad without "id", for example, leaves the whole row
     * as the recycled holder last showed it.
     */
    @Override
    public void onBindViewHolder(final AdViewHolder holder, final int position) {
        try {
            final AppPrefs appPrefs = AppPrefs.getInstance(this.context);
            final JSONObject ad = this.ads.getJSONObject(position);
            final String postId = ad.get("id").toString();
            try {
                String  title = ad.optString("title");
                // Unescapes HTML entities in the title, so "&amp;" becomes "&", then appends a
                // fixed label and the post id.
                title = StringEscapeUtils.unescapeHtml4(title)+" - کد آگهی: "+postId;
                holder.titleView.setText(title);
            } catch (Exception ignored) {
            }
            try {
                String imageUrl = ad.get("image").toString();
                // An empty image value loads the default image from AppPrefs instead. Both
                // branches scale the load to 400 by 300 pixels.
                if(imageUrl.equalsIgnoreCase("")){
                    RequestBuilder<Drawable> requestBuilder = Glide.with(this.context).load(new AppPrefs(context).getDefaultImage());
                    RequestOptions request =  new RequestOptions().override(400,300);
                    requestBuilder.apply(request);
                    requestBuilder.into(holder.imageView);
                }else {
                    RequestBuilder<Drawable> requestBuilder = Glide.with(this.context).load(imageUrl);
                    RequestOptions request =  new RequestOptions().override(400,300);
                    requestBuilder.apply(request);
                    requestBuilder.into(holder.imageView);
                }
            } catch (Exception ignored) {
            }
            String catTitle = "";
            try {
                catTitle = ad.optString("cat");
                try {
                    holder.categoryView.setText(catTitle);
                } catch (Exception ignored) {
                }
            } catch (Exception ignored) {
            }
            try{
                String adminMessage = ad.get("admin_review").toString();
                // A non-empty review is shown after the localized admin_message title in bold, as
                // "<b>title</b> text". An empty review hides the whole layout.
                if(adminMessage.length()>0){
                    holder.adminReviewLayout.setVisibility(View.VISIBLE);
                    String messageTitle = this.context.getString(R.string.admin_message);
                    String message = "<b>"+messageTitle+"</b> "+adminMessage;
                    holder.adminReviewView.setText(Html.fromHtml(message));
                }else {
                    holder.adminReviewLayout.setVisibility(View.GONE);
                }
            }catch (Exception ignored){

            }
            // An upgrade option of "none" hides the upgrade card. Any other value makes the card
            // open UpgradeActivity for this post with request code 12.
            if (appPrefs.getUpgradeOption().equalsIgnoreCase("none")) {
                holder.upgradeCard.setVisibility(View.GONE);
            } else {
                holder.upgradeCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, UpgradeActivity.class);
                        intent.putExtra("postId", postId);
                        ((Activity) context).startActivityForResult(intent, 12);
                    }
                });
            }
            try {
                String viewCount = ad.get("visit").toString();
                // Visits are hidden when AppPrefs says "no" or when the count is empty. Otherwise
                // the count is followed by the visits_ string, as in "25" plus that label.
                if (appPrefs.getShowVisits().equalsIgnoreCase("no")) {
                    holder.visitView.setVisibility(View.GONE);
                } else if (!viewCount.equalsIgnoreCase("")) {
                    holder.visitView.setVisibility(View.VISIBLE);
                    holder.visitView.setText(viewCount + " " + this.context.getString(R.string.visits_));
                } else {
                    holder.visitView.setVisibility(View.GONE);

                }
            } catch (Exception ignored) {
            }
            try {
                String postStatus = ad.get("post_status").toString();
                // Both cards are made visible first because holders are recycled. Without this, a
                // row that hid them for an earlier ad would keep them hidden.
                holder.showCard.setVisibility(View.VISIBLE);
                holder.editCard.setVisibility(View.VISIBLE);
                // "publish" keeps both cards, "draft" and "pending" hide only the show card, and
                // "expired" hides show and edit. Any other status clears the text and hides the
                // show card.
                if(postStatus.equalsIgnoreCase("publish")){
                    holder.statusView.setText(context.getString(R.string.publishedd));
                }else if(postStatus.equalsIgnoreCase("draft") || postStatus.equalsIgnoreCase("pending")){
                    holder.statusView.setText(context.getString(R.string.pending__));
                    holder.showCard.setVisibility(View.GONE);
                }else if(postStatus.equalsIgnoreCase("expired")){
                    holder.statusView.setText(context.getString(R.string.expired__));
                    holder.showCard.setVisibility(View.GONE);
                    holder.editCard.setVisibility(View.GONE);
                }else {
                    holder.statusView.setText("");
                    holder.showCard.setVisibility(View.GONE);
                }

            } catch (Exception ignored) {
            }

            try{
                // Joins every city name with a separator, so entries named A and B give A, the
                // separator, then B. A missing array or name falls to the catch, which hides the
                // location card.
                JSONArray cities = ad.getJSONArray("city_categories");
                String citiesList = "";
                for (int j = 0; j< cities.length(); j++){
                    JSONObject cityObj =  cities.getJSONObject(j);
                    if(citiesList.length()==0){
                        citiesList +=  cityObj.get("name").toString();
                    }else {
                        citiesList +=  " ، "+cityObj.get("name").toString();
                    }
                }
                if(citiesList.length()>0){
                    holder.locationCard.setVisibility(View.VISIBLE);
                    holder.locationView.setText(citiesList);
                }else {
                    holder.locationCard.setVisibility(View.GONE);
                }



            }catch (Exception ignored){
                holder.locationCard.setVisibility(View.GONE);
            }
            try {
                String featured = ad.optString("featured");
                // optString gives "" when "featured" is absent, so such ads hide the badge.
                // Featured ads use the configured title and primary color.
                if (featured.equalsIgnoreCase("true")) {
                    holder.featuredCard.setVisibility(View.VISIBLE);
                    holder.featuredTitleView.setText(appPrefs.getFeaturedTitle());
                    holder.featuredCard.setCardBackgroundColor(Color.parseColor("#" + appPrefs.getPrimaryColor()));
                } else {
                    holder.featuredCard.setVisibility(View.GONE);
                }
            } catch (Exception ignored) {
            }

            // Stays "" when "cat_id" is missing. It feeds both the no-price check and the edit
            // intent.
            String catId = "";
            try {
                catId = ad.get("cat_id").toString();
            } catch (Exception ignored) {
            }

            try {
                String date = ad.get("date").toString();
                holder.dateView.setText(date);
            } catch (Exception ignored) {
            }
            try {
                String price = ad.get("price").toString();
                // The literal values "0", "" and "null" all show the configured no-price text.
                if (price.equalsIgnoreCase("0") || price.equalsIgnoreCase("") || price.equalsIgnoreCase("null")) {
                    holder.priceView.setText(appPrefs.getNoPriceText());
                } else {
                    try {
                        // Adds grouping separators for the default locale, so "1500000" becomes
                        // "1,500,000" in English. A value that does not parse as a long, such as
                        // "12.5", is shown unchanged with the currency.
                        price = String.format("%,d", BigInteger.valueOf(Long.parseLong(price)));
                        holder.priceView.setText(price + " " + appPrefs.getCurrency());
                    } catch (Exception ignored) {
                        holder.priceView.setText(price + " " + appPrefs.getCurrency());
                    }
                }


            }


            catch (Exception ignored) {
            }
            try {
                // The category id decides whether the price card is shown at all, separately from
                // the price text set above.
                if (General.isNoPriceCategory(this.context, catId)) {
                    holder.priceCard.setVisibility(View.GONE);
                } else {
                    holder.priceCard.setVisibility(View.VISIBLE);
                }
            } catch (Exception ignored) {
            }

            // Final copies are needed because catId and catTitle are reassigned, and the anonymous
            // listener below can only capture effectively final locals.
            final String catId2 = catId;
            final String catTitle2 = catTitle;
            holder.editCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ActivityEditAdvertise.class);
                    intent.putExtra("postId", postId);
                    intent.putExtra("catId", catId2);
                    intent.putExtra("catTitle", catTitle2);
                    ((Activity) context).startActivityForResult(intent, 12);
                }
            });
            holder.showCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ActivitySingleAdvertise.class);
                    intent.putExtra("postId", postId);
                    context.startActivity(intent);
                }
            });
            String pcolor = appPrefs.getPrimaryColor();
            holder.deleteCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeleteDialog(context, postId);
                }
            });
            // Runs after the post_status block and overrides it. An unpaid ad that is not
            // published shows waiting_for_payment in the primary color, and an unpaid published ad
            // shows published in black. Any other paid status only resets the color to black. A
            // missing "paid_status" leaves the earlier text and color.
            try{
                final String myStatus = ad.get("post_status").toString();
                final String paidStatus = ad.get("paid_status").toString();
                if(paidStatus.equalsIgnoreCase("not_paid")){
                    if(myStatus.equalsIgnoreCase("publish")){
                        holder.statusView.setText(this.context.getString(R.string.publishedd));
                        holder.statusView.setTextColor(Color.parseColor("#000000"));
                    }else {
                        holder.statusView.setText(this.context.getString(R.string.waiting_for_payment));
                        holder.statusView.setTextColor(Color.parseColor("#"+appPrefs.getPrimaryColor()));
                    }
                }
                else {
                    holder.statusView.setTextColor(Color.parseColor("#000000"));
                }

            }catch(Exception ignored){}
            // parseColor throws on a malformed primary color, and the outer catch then skips the
            // remaining card colors.
            holder.deleteCard.setCardBackgroundColor(Color.parseColor("#" + pcolor));
            holder.editCard.setCardBackgroundColor(Color.parseColor("#" + pcolor));
            holder.showCard.setCardBackgroundColor(Color.parseColor("#" + pcolor));
            holder.upgradeCard.setCardBackgroundColor(Color.parseColor("#" + pcolor));
        } catch (Exception ignored) {
        }
    }

    @Override
    public AdViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.myads_row_adapter, viewGroup, false);
        return new AdViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return ads.length();
    }

    /**
     * Appends each new element to the existing array in order, then redraws the whole list, even
     * when the input is empty. A JSONException from get reaches the caller.
     */
    public void appendAds(JSONArray ads) throws JSONException {
        for (int i = 0; i < ads.length(); i++) {
            this.ads.put(ads.get(i));
        }
        this.notifyDataSetChanged();
    }
}
