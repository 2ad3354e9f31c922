/*
 * Shows a list of strings in a RecyclerView, one row per string, using the city_row layout. Each
 * string is parsed as HTML before display, so markup such as bold tags is rendered rather than
 * shown as text. PaymentHistoryAdapter builds one of these for each payment row, passing that
 * payment's trimmed, non-empty comments.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iranbl.app.android.R;

import java.util.List;

public class CommentListAdapter extends RecyclerView.Adapter<CommentListAdapter.CommentViewHolder> {
    Context context;
    /**
     * Held by reference, so its size is the item count and each position maps straight to one
     * string.
     */
    List<String> items;

    class CommentViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        View divider;
        public CommentViewHolder(View row){
            super(row);
            this.titleView = row.findViewById(R.id.title_tv);
            this.divider = row.findViewById(R.id.view);
        }
    }


    public CommentListAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }


    @Override
    public int getItemCount() {
        return this.items.size();
    }


    @Override
    public void onBindViewHolder(CommentViewHolder holder, int position) {
        String item =  this.items.get(position);
        holder.titleView.setText(Html.fromHtml(item));
        // The divider color is set on every bind.
        holder.divider.setBackgroundColor(Color.DKGRAY);
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(this.context).inflate(R.layout.city_row, parent, false);
        return new CommentViewHolder(v);
    }
}
