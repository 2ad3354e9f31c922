/*
 * Shows stories as round thumbnails inside a colored ring that marks whether each one was read,
 * and opens the linked ad when a story is tapped. A tap fades the ring in; after a short delay
 * DelayedLaunch adds the story id to the read marks kept in AppPrefs, marks the item read in the
 * list and starts the ad screen. FeedAdapter builds the StoryItem list from those same read marks
 * and clears them when the story list changes.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.iranbl.app.android.R;
import com.tik4.app.charsoogh.activity.ActivitySingleAdvertise;
import com.tik4.app.charsoogh.utils.AppPrefs;

import de.hdodenhof.circleimageview.CircleImageView;

import app.models.StoryItem;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class StoryAdapter extends RecyclerView.Adapter<StoryAdapter.StoryViewHolder> {

      public Context context;
      /**
       * Public and shared with DelayedLaunch, which replaces an entry here once it is read.
       */
      public List<StoryItem> stories;

      public StoryAdapter(Context context, List<StoryItem> stories){

            this.context = context;
            this.stories = stories;
      }


      @Override
      public StoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Inflated with no parent, so the layout params of the XML root are not applied here.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.story_layout, null);

            return new StoryViewHolder(view);
      }

      @Override
      public void onBindViewHolder(final StoryViewHolder holder, final int position) {

            final AppPrefs appPrefs = new AppPrefs(context);
            final StoryItem item = this.stories.get(position);

            holder.storyTitle.setText(item.title);
            // An empty URL gets a plain light gray fill; otherwise Glide loads the image with a
            // light gray placeholder and error image.
            if(! item.imageUrl.equalsIgnoreCase("")) {
                  RequestBuilder<Drawable> thumbnail = Glide.with(context).load(item.imageUrl);
                  RequestOptions requestOptions = new RequestOptions();
                  requestOptions = requestOptions.placeholder(new ColorDrawable(Color.parseColor("#eeeeee")))
                       .error(new ColorDrawable(Color.parseColor("#eeeeee")));

                  thumbnail.apply(requestOptions);
                  thumbnail.into(holder.storyImage);
            } else {
                  holder.storyImage.setImageDrawable(new ColorDrawable(Color.LTGRAY));
            }


            // Unread stories get a ring in the app color, read ones a gray ring.
            if(! item.read){
                  // The stored primary color must be hex digits without "#", e.g. "ff0000" becomes
                  // "#ff0000"; otherwise parseColor throws IllegalArgumentException.
                  holder.storyRing.setImageDrawable(new ColorDrawable(Color.parseColor("#" + appPrefs.getPrimaryColor())));
            } else {
                  holder.storyRing.setImageDrawable(new ColorDrawable(Color.GRAY));
            }

            // A new listener on each bind captures this row's item, holder and position.
            holder.itemView.setOnClickListener(new StoryClickListener(this, item, holder, appPrefs, position));


      }

      @Override
      public int getItemCount() {
            return stories.size();
      }


      @Override
      public int getItemViewType(int position) {
            // Each position gets its own view type, so a holder made for one position is never
            // reused for another.
            return position;
      }

      public class StoryViewHolder extends RecyclerView.ViewHolder {

            CircleImageView storyImage, storyRing;
            TextView storyTitle;


            public StoryViewHolder(View view) {
                  super(view);
                  storyImage = view.findViewById(R.id.storyImage);
                  storyRing = view.findViewById(R.id.storyRing);
                  storyTitle = view.findViewById(R.id.storyTitle);
            }
      }

      /**
       * Keeps explicit references to the adapter, the item, the holder, the prefs and the
       * position, which DelayedLaunch later reads through it.
       */
      static class StoryClickListener implements View.OnClickListener {
            final StoryAdapter adapter;
            final StoryItem item;
            final StoryViewHolder holder;
            final AppPrefs prefs;
            final int position;

            StoryClickListener(StoryAdapter adapter, StoryItem item, StoryViewHolder holder, AppPrefs prefs, int position) {
                  this.adapter = adapter;
                  this.item = item;
                  this.holder = holder;
                  this.prefs = prefs;
                  this.position = position;
            }

            @Override
            public void onClick(View v) {
                  try {
                        // Stories with an empty id ignore taps.
                        if (!this.item.id.equalsIgnoreCase("")) {
                              // The ring fades from transparent to opaque over 300 ms and plays
                              // once.
                              Animation animation = new AlphaAnimation(0.0f, 1.0f);
                              animation.setDuration(300);
                              animation.setStartOffset(0);
                              animation.setRepeatMode(0);
                              animation.setRepeatCount(0);

                              holder.storyRing.startAnimation(animation);

                              // Created in onClick on the main thread, so the delayed launch also
                              // runs there.
                              final Handler handler = new Handler();

                              final Intent intent = new Intent(adapter.context, ActivitySingleAdvertise.class);
                              intent.putExtra("postId", item.id);
                              // Opens the ad once the ring animation has finished.
                              handler.postDelayed(new DelayedLaunch(this, intent), 301);
                        }
                  } catch(Exception e){
                        // Any failure is only printed and the tap does nothing more.
                        e.printStackTrace();
                  }
            }

            static class DelayedLaunch implements Runnable {
                  final StoryClickListener clickListener;
                  final Intent intent;

                  DelayedLaunch(StoryClickListener clickListener, Intent intent) {
                        this.clickListener = clickListener;
                        this.intent = intent;
                  }

                  @Override
                  public void run() {
                        JSONObject readStories = new JSONObject();
                        try {
                              // Parses the current read marks, adds this id with "yes" and saves
                              // them; if the stored marks cannot be parsed, nothing is saved, but
                              // the item below is still marked read.
                              readStories = new JSONObject(this.clickListener.prefs.getReadStories());
                              readStories.put(this.clickListener.item.id, "yes");
                              this.clickListener.prefs.setReadStories(readStories.toString());
                        } catch (Exception ignored) {
                        }

                        // Changes only the in-memory list, so the ring turns gray the next time
                        // this row is bound.
                        this.clickListener.item.read = true;
                        this.clickListener.adapter.stories.set(this.clickListener.position, this.clickListener.item);

                        // Starts the ad screen 301 ms after the tap, just after the 300 ms fade
                        // ends.
                        this.clickListener.adapter.context.startActivity(this.intent);
                  }
            }
      }

      // Unread stories first.
      public List<StoryItem> sortStories(List<StoryItem> items) {
            // Sorts in place and returns the same list with unread stories first, the same order
            // FeedAdapter.sortStories gives; the stable sort keeps the earlier order within each
            // group.
            Collections.sort(items, new Comparator<StoryItem>() {
                  @Override
                  public int compare(StoryItem o1, StoryItem o2) {
                        return (o1.read ? 1 : 0) - (o2.read ? 1 : 0);
                  }
            });


            return items;
      }


}
