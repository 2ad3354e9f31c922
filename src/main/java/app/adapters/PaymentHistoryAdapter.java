/*
 * Shows payment records in a RecyclerView, one row per Payment. Each bind builds a description
 * from localized strings plus the payment's amount, service, ad title and date. It maps the status
 * string to a label and card color, and fills a nested comment list through CommentListAdapter.
 * The nested list is shown only when at least one comment has non-blank text.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.models.Payment;

import com.iranbl.app.android.R;
import com.tik4.app.charsoogh.utils.AppPrefs;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PaymentHistoryAdapter extends RecyclerView.Adapter<PaymentHistoryAdapter.PaymentViewHolder> {

    Context context;
    /**
     * Held by reference, and its size is the item count.
     */
    List<Payment> paymentList;

    public class PaymentViewHolder extends RecyclerView.ViewHolder{
        TextView descriptionView;
        TextView dateView;
        TextView statusView;
        CardView statusCard;
        RecyclerView commentsList;

        public PaymentViewHolder(View row){
            super(row);
            this.descriptionView = row.findViewById(R.id.textView);
            this.dateView = row.findViewById(R.id.ui_date_tv);
            this.statusView = row.findViewById(R.id.text_status);
            this.statusCard = row.findViewById(R.id.card_accept);
            this.commentsList = row.findViewById(R.id.comments);
        }
    }


    public PaymentHistoryAdapter(Context context, List<Payment> paymentList) {
        this.context = context;
        this.paymentList = paymentList;
    }


    @Override
    public int getItemCount() {
        return this.paymentList.size();
    }


    @Override
    public void onBindViewHolder(PaymentViewHolder holder, int position) {
        Payment payment =  this.paymentList.get(position);
        AppPrefs appPrefs = AppPrefs.getInstance(this.context);
        // Keeps the raw amount when it is not a whole number that fits a long. For example,
        // "1500000" becomes "1,500,000" in an English locale, but "12.5" stays unchanged.
        String priceToString = payment.amount;
        try {
            priceToString = String.format("%,d", BigInteger.valueOf(Long.parseLong(priceToString)));
        } catch (Exception ignored) {

        }
        // The amount carries the currency from AppPrefs. The date appears both inside this text
        // and in its own view.
        String description = this.context.getString(R.string.payment_amount)+" "+priceToString+" "+appPrefs.getCurrency()
                +" \n "+this.context.getString(R.string.forr__)+" "+payment.service+" "+this.context.getString(R.string.due_to_ad)+" "+payment.adTitle
                +" "+this.context.getString(R.string.in_date_of)+" "+payment.date;
        holder.descriptionView.setText(description);
        holder.dateView.setText(payment.date);

        // Matching ignores case. "completed", "pending" and "processing" each get their own label
        // and color, and any other value gets other_status on black.
        if(payment.status.equalsIgnoreCase("completed")){
            holder.statusCard.setCardBackgroundColor(Color.parseColor("#2BAE2C"));
            holder.statusView.setText(R.string.completed);
        }
        else if(payment.status.equalsIgnoreCase("pending")){
            holder.statusCard.setCardBackgroundColor(Color.DKGRAY);
            holder.statusView.setText(R.string.not_paid);
        }
        else if(payment.status.equalsIgnoreCase("processing")){
            holder.statusCard.setCardBackgroundColor(Color.parseColor("#3A74D2"));
            holder.statusView.setText(R.string.payed_and_processing);
        }else {
            holder.statusCard.setCardBackgroundColor(Color.BLACK);
            holder.statusView.setText(R.string.other_status);
        }



        // Visibility is set again on every bind because holders are recycled. Null comments, an
        // empty array, or entries that are all blank or lack comment_content all end with the list
        // hidden.
        if(payment.comments!=null){
            holder.commentsList.setVisibility(View.VISIBLE);
            if(payment.comments.length()>0){
                List<String> comments = new ArrayList<>();
                for (int j = 0; j < payment.comments.length(); j++) {
                    try {
                        JSONObject commentObject = payment.comments.getJSONObject(j);
                        String commentContent = commentObject.get("comment_content").toString();
                        // Only trimmed, non-empty text is kept, so entries "  ok " and "   " give
                        // the single comment "ok". A malformed entry is skipped without stopping
                        // the loop.
                        if(commentContent.trim().length()>0){
                            comments.add(commentContent.trim());
                        }
                    } catch (Exception ignored) {
                    }

                }
                if(comments.size()>0){
                    // A new layout manager and adapter are attached on each bind, so a recycled
                    // row never shows another payment's comments.
                    holder.commentsList.setLayoutManager(new LinearLayoutManager(this.context, RecyclerView.VERTICAL, false));
                    holder.commentsList.setAdapter(new CommentListAdapter(this.context, comments));
                }else {
                    holder.commentsList.setVisibility(View.GONE);
                }
            }else {
                holder.commentsList.setVisibility(View.GONE);
            }
        }else {
            holder.commentsList.setVisibility(View.GONE);
        }

    }

    @Override
    public PaymentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(this.context).inflate(R.layout.payment_history_row, parent, false);
        return new PaymentViewHolder(v);
    }
}
