/*
 * Shows related ads as rows with a title and a thumbnail, taken from a list of RelatedItem, and a
 * tap opens the ad screen with that item's post id.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.iranbl.app.android.R;
import com.tik4.app.charsoogh.activity.ActivitySingleAdvertise;
import com.tik4.app.charsoogh.utils.AppPrefs;

import app.models.RelatedItem;

import java.util.List;

public class RelatedAdapter extends RecyclerView.Adapter<RelatedAdapter.RelatedViewHolder> {

      Context context;
      /**
       * Read by position with no copy; its size is the row count.
       */
      List<RelatedItem> items;


      public RelatedAdapter(Context context, List<RelatedItem> items){
            this.context = context;
            this.items = items;

      }

      @Override
      public RelatedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.relative_item, parent, false);
            return new RelatedViewHolder(view);
      }

      @Override
      public void onBindViewHolder(RelatedViewHolder holder, int position) {

            final RelatedItem item = items.get(position);
            holder.titleText.setText(item.title);
            // A non-empty URL loads that image and an empty one loads the default image from
            // AppPrefs; imageUrl must not be null.
            if(item.imageUrl.length() > 0){
                  RequestBuilder<Drawable> thumbnail = Glide.with(context).load(item.imageUrl);
                  RequestOptions requestOptions = new RequestOptions();
                  // A single-value override asks Glide for a 200 x 200 pixel image in both
                  // branches.
                  requestOptions = requestOptions.override(200);
                  thumbnail.apply(requestOptions);
                  thumbnail.into(holder.image);
            } else {
                  RequestBuilder<Drawable> thumbnail = Glide.with(context).load(new AppPrefs(context).getDefaultImage());
                  RequestOptions requestOptions = new RequestOptions();
                  requestOptions = requestOptions.override(200);
                  thumbnail.apply(requestOptions);
                  thumbnail.into(holder.image);
            }

            // The item is captured as final, so each row opens its own post.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                        Intent intent = new Intent(context, ActivitySingleAdvertise.class);
                        intent.putExtra("postId", item.postId);
                        context.startActivity(intent);
                  }
            });

      }

      @Override
      public int getItemCount() {
            return items.size();
      }


      public class RelatedViewHolder extends RecyclerView.ViewHolder {
            TextView titleText;
            ImageView image;
            public RelatedViewHolder(View v) {
                  super(v);
                  titleText = v.findViewById(R.id.title_tv);
                  image = v.findViewById(R.id.image_iv);

            }
      }



}
