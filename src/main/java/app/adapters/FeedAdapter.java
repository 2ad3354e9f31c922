/*
 * Feeds a RecyclerView of ads in which row 0 is a header holding a horizontal story strip and an
 * image slider, and rows 1 onward each show one ad from a JSON array. Every row is inflated from
 * one layout chosen by the stored list style. onBindViewHolder switches the header and item cards
 * on or off, so one holder type serves both roles. The story strip compares the current stories
 * with the copy saved in AppPrefs, then keeps or resets the per-story read marks stored there, and
 * hands its StoryAdapter to MainActivity; StoryAdapter writes the same read marks when a story is
 * opened. appendFeed and setFeedData change the ad array and redraw the whole list.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.iranbl.app.android.R;
import com.smarteist.autoimageslider.SliderView;
import com.tik4.app.charsoogh.activity.ActivitySingleAdvertise;
import com.tik4.app.charsoogh.activity.MainActivity;
import com.tik4.app.charsoogh.utils.AppPrefs;
import com.tik4.app.charsoogh.utils.General;
import com.tik4.app.charsoogh.utils.TextViewPlus;

import app.models.SliderItem;
import app.models.StoryItem;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.text.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedAdapter extends RecyclerView.Adapter<FeedAdapter.FeedViewHolder> {


      /**
       * Used for inflating, preferences, image loading and starting activities; the story block
       * also checks whether it is a MainActivity.
       */
      public Context context;
      /**
       * Ad objects, read at index position - 1; appendFeed adds to this same array in place.
       */
      public JSONArray feedData;
      /**
       * Slider entries for the header; an empty list hides the slider.
       */
      public List<SliderItem> sliderItems;
      /**
       * Rebuilt on every bind of row 0 and also handed to MainActivity, so the activity holds the
       * newest story adapter.
       */
      public StoryAdapter storyAdapter;

      @Override
      public FeedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // The style is read each time a holder is created, and any value other than "small" or
            // "pro" (case ignored) falls back to the main layout; the same binding code then runs
            // for all three layouts.
            String listStyle = AppPrefs.getInstance(context).getListStyle();

            View view;

            if(listStyle.equalsIgnoreCase("small")) {
                  view = LayoutInflater.from(context).inflate(R.layout.recycler_item_small, parent, false);
            } else if(listStyle.equalsIgnoreCase("pro")) {
                  view = LayoutInflater.from(context).inflate(R.layout.recycler_item_pro, parent, false);
            } else {
                  view = LayoutInflater.from(context).inflate(R.layout.recycler_item_main, parent, false);
            }

            return new FeedViewHolder(view);
      }


      @Override
      public void onBindViewHolder(FeedViewHolder holder, final int position) {

            // The first row holds the stories strip and the slider; feed items start at position 1.
            if(position==0){

                  AppPrefs appPrefs = AppPrefs.getInstance(context);
                  // The stored stories must be a JSON object with a "stories" array; a parse
                  // failure, a missing key or an empty array hides the strip, through the outer
                  // catch or the else below.
                  String storiesData = appPrefs.getStoriesData();
                  JSONArray stories = new JSONArray();


                  try {
                        stories = new JSONObject(storiesData).getJSONArray("stories");

                        if(stories.length() > 0){

                              String newStories = stories.toString();

                              // The last story list, saved as a JSON array string; if it is
                              // missing or unreadable, savedStories stays empty, so any non-empty
                              // new list counts as changed.
                              String oldStories = appPrefs.getSavedStories();

                              JSONArray savedStories = new JSONArray();
                              try {
                                    savedStories = new JSONArray(oldStories);
                              } catch (Exception ignored){}

                              // A changed story list resets the read marks.
                              try {
                                    // The list counts as changed on a different count or a
                                    // different id in the first entry; e.g. 5 saved and 5 new
                                    // stories with the same first id keep their read marks even if
                                    // later entries differ.
                                    if(stories.length() != savedStories.length() ||
                                      stories.length() > 0 && savedStories.length() > 0 && ! stories.getJSONObject(0).get("id").toString().equalsIgnoreCase(savedStories.getJSONObject(0).get("id").toString())){

                                          appPrefs.setSavedStories(newStories);
                                          // Read marks are a JSON object keyed by story id, so
                                          // replacing them with an empty object makes every story
                                          // unread again.
                                          appPrefs.setReadStories(new JSONObject().toString());

                                    }

                              } catch(Exception e){

                              }

                              List<StoryItem> storiesArray = new ArrayList<>();

                              JSONObject readStories = new JSONObject();
                              try {
                                    // An unreadable read-mark string leaves the empty object, so
                                    // all stories show as unread.
                                    readStories = new JSONObject(appPrefs.getReadStories());
                              } catch(Exception e){

                              }


                              // Each story needs "id", "image" and "title"; an entry that lacks
                              // any of them, or is not an object, is skipped and the loop goes on.
                              for(int i=0; i< stories.length(); i++){
                                    try {
                                          JSONObject story = stories.getJSONObject(i);
                                          boolean isRead = false;

                                          // isNull is true for a missing key, so a story counts as
                                          // read only when its id is a key in the read marks.
                                          if(! readStories.isNull(story.get("id").toString())){
                                                isRead = true;
                                          }
                                          storiesArray.add(new StoryItem(story.get("image").toString(), story.get("title").toString(), isRead, story.get("id").toString()));
                                    } catch(Exception e){

                                    }
                              }

                              if(storiesArray.size() > 0){

                                    // Collections.sort is stable, so the server order is kept
                                    // within the unread group and within the read group.
                                    sortStories(storiesArray);

                                    storyAdapter = new StoryAdapter(context, storiesArray);
                                    holder.storyRecycler.setVisibility(View.VISIBLE);
                                    holder.storyRecycler.setAdapter(storyAdapter);

                                    try {

                                          // Lets the activity reach the strip's adapter; other
                                          // contexts skip this step.
                                          if(context instanceof MainActivity){
                                                MainActivity home = (MainActivity) context;
                                                home.setStoryAdapter(storyAdapter);
                                          }
                                    } catch(Exception e){

                                    }
                                    holder.storyRecycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));

                              } else {
                                    holder.storyRecycler.setVisibility(View.GONE);
                              }




                        } else {
                              holder.storyRecycler.setVisibility(View.GONE);
                        }


                  } catch(Exception e){
                        holder.storyRecycler.setVisibility(View.GONE);
                  }



                  // The header row shows the slider card and hides the ad card.
                  holder.sliderCard.setVisibility(View.VISIBLE);
                  holder.slider.setVisibility(View.VISIBLE);
                  holder.cardItem.setVisibility(View.GONE);



                  // Created even for an empty list, but attached to the slider only when there are
                  // items.
                  SliderAdapter adapter = new SliderAdapter(context, sliderItems);



                  if(sliderItems.size() > 0) {

                        // 5 dp converted to pixels and used as the margin on every side of the
                        // slider card.
                        int dp = (int) General.dpToPx(context, 5f);

                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.setMargins(dp, dp, dp, dp);
                        holder.sliderCard.setLayoutParams(new LinearLayout.LayoutParams(params));


                        holder.slider.setVisibility(View.VISIBLE);

                        holder.slider.setSliderAdapter(adapter);
                        holder.slider.startAutoCycle();

                        // The slider is half the screen width tall, e.g. 1080 px wide gives 540
                        // px.
                        float pixels = context.getResources().getDisplayMetrics().widthPixels;
                        float height = pixels / 2f;


                        holder.slider.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) height));

                  } else {


                        holder.slider.setVisibility(View.GONE);

                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        // With no slider, the card keeps only a 1 px top margin.
                        params.setMargins(0, 1, 0, 0);
                        holder.sliderCard.setLayoutParams(new LinearLayout.LayoutParams(params));

                  }

            } else {

                  // Ad rows hide both header parts and show cardItem again, because a recycled
                  // holder may have served as the header before.
                  holder.storyRecycler.setVisibility(View.GONE);
                  holder.sliderCard.setVisibility(View.GONE);
                  holder.cardItem.setVisibility(View.VISIBLE);


                  try {


                        // Everything for one ad sits in this outer try: if position - 1 is out of
                        // range or the object has no "id", binding of the ad stops here. Each
                        // field below has its own try, so one bad field does not stop the others.
                        AppPrefs appPrefs = new AppPrefs(context);
                        JSONObject object = feedData.getJSONObject(position - 1);

                        // Final so the click listener below can capture it.
                        final String postId = object.get("id").toString();



                        try {
                              String title = object.optString("title");

                              // Titles may carry HTML entities, which are turned back into
                              // characters, e.g. "&amp;" becomes "&".
                              title = StringEscapeUtils.unescapeHtml4(title);


                              holder.titleText.setText(title);
                        } catch(Exception ignored){ }



                        try {
                              String imageUrl = object.get("image").toString();

                              // An empty image URL loads the default image from AppPrefs instead.
                              if (imageUrl.equalsIgnoreCase("")) {


                                    RequestBuilder<Drawable> thumbnail = Glide.with(context).load(new AppPrefs(context).getDefaultImage());

                                    RequestOptions requestOptions = new RequestOptions();


                                    int width = 400;
                                    // Integer division runs first: 400 / 4 * 3 = 100 * 3 = 300, so
                                    // the default image is requested at 400 x 300.
                                    int height = width / 4 * 3;

                                    requestOptions = requestOptions.override(width, height);

                                    thumbnail.apply(requestOptions);
                                    thumbnail.into(holder.image);
                              } else {
                                    RequestBuilder<Drawable> thumbnail = Glide.with(context).load(imageUrl);
                                    RequestOptions requestOptions = new RequestOptions();
                                    thumbnail.apply(requestOptions);
                                    thumbnail.into(holder.image);
                              }
                        } catch(Exception ignored){ }

                        try {
                              // featuredCard is null in layouts without it, and then no badge is
                              // shown.
                              if (holder.featuredCard != null) {
                                    // optString returns "" for a missing key, so only the text
                                    // "true" (any case) shows the badge; the stored primary color
                                    // must be hex digits without "#", or parseColor throws and the
                                    // catch skips the rest.
                                    String featured = object.optString("featured");


                                    if (featured.equalsIgnoreCase("true")) {
                                          holder.featuredCard.setVisibility(View.VISIBLE);
                                          holder.featuredTitle.setText(appPrefs.getFeaturedTitle());
                                          holder.featuredCard.setCardBackgroundColor(Color.parseColor("#" + appPrefs.getPrimaryColor()));

                                    } else {
                                          holder.featuredCard.setVisibility(View.GONE);
                                    }
                              }
                        } catch(Exception ignored){}

                        try {
                              String categoryName = object.optString("cat");
                              holder.categoryName.setText(categoryName);
                        } catch(Exception ignored){}


                        try {
                              // "normal" (any case) shows the "date" field; any other mode shows
                              // the relative "human_diff" text.
                              if (appPrefs.getDateMode().equalsIgnoreCase("normal")) {

                                    String dateText = object.get("date").toString();

                                    holder.dateText.setText(dateText);
                              } else {
                                    String dateText = object.get("human_diff").toString();
                                    holder.dateText.setText(dateText);
                              }
                        } catch(Exception ignored){}


                        try {
                              // Only the value "on" (any case) hides the date row.
                              if (appPrefs.getHideDate().equalsIgnoreCase("on")) {
                                    holder.dateLayout.setVisibility(View.GONE);
                              }
                        } catch(Exception ignored){}



                        try {
                              // Only layouts that have a district view show districts.
                              if(holder.districtText!=null) {
                                    JSONArray cityCategories = object.getJSONArray("city_categories");

                                    String districtText = "";


                                    // Lists the districts of the ad, leaving out the selected city itself.
                                    for (int j = 0; j < cityCategories.length(); j++) {

                                          JSONObject categoryObject = cityCategories.getJSONObject(j);
                                          // Example: with city id 5 and entries 5/A, 9/B and 12/C,
                                          // the text becomes B and C joined by the separator.
                                          if (! categoryObject.get("term_id").toString().equalsIgnoreCase(appPrefs.getCityId())) {
                                                if (districtText.length() == 0) {
                                                      districtText += categoryObject.get("name").toString();
                                                } else {
                                                      districtText += " \u060c " + categoryObject.get("name").toString();

                                                }
                                          }
                                    }

                                    // If every entry was the selected city, or the array is empty,
                                    // the view is hidden.
                                    if (districtText.length() > 0) {
                                          holder.districtText.setVisibility(View.VISIBLE);
                                          holder.districtText.setText(districtText);
                                    } else {
                                          holder.districtText.setVisibility(View.GONE);
                                    }
                              }

                        } catch (Exception ignored) {
                              // Any failure, such as a missing "city_categories" array, hides the
                              // district view.
                              if(holder.districtText!=null) {

                                    holder.districtText.setVisibility(View.GONE);
                              }
                        }



                        try {
                              String price = object.get("price").toString();

                              // Zero, an empty value or the text "null" shows the configured
                              // no-price text.
                              if (price.equalsIgnoreCase("0") || price.equalsIgnoreCase("") || price.equalsIgnoreCase("null")) {
                                    holder.price.setText("" + appPrefs.getNoPriceText());
                              } else {
                                    try {


                                          // Whole numbers get grouping separators from the default
                                          // locale, e.g. "2500000" becomes "2,500,000" in an
                                          // English locale. Decimals, letters or values beyond the
                                          // long range throw, and the catch shows the raw text.
                                          price = String.format("%,d", BigInteger.valueOf(Long.parseLong(price)));
                                          holder.price.setText(price + " " + appPrefs.getCurrency());
                                    } catch (Exception e) {
                                          holder.price.setText(price + " " + appPrefs.getCurrency());
                                    }
                              }
                        } catch(Exception ignored){}



                        try {
                              String catId = object.get("cat_id").toString();
                              if(General.isNoPriceCategory(context, catId)){
                                    // INVISIBLE, not GONE, so the card still takes its space in
                                    // the row.
                                    holder.priceCard.setVisibility(View.INVISIBLE);
                              } else {
                                    holder.priceCard.setVisibility(View.VISIBLE);
                              }

                        } catch(Exception ignored){}


                        // Set on each bind so that a recycled row opens the ad it shows now.
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                              @Override
                              public void onClick(View v) {
                                    Intent intent= new Intent(context, ActivitySingleAdvertise.class);
                                    intent.putExtra("postId", postId);
                                    context.startActivity(intent);
                              }
                        });

                  } catch(Exception ignored){}

            }
      }

      @Override
      public int getItemCount() {
            // One extra row for the header at position 0, so an empty feed still shows the header.
            return feedData.length() + 1;
      }



      /**
       * storyAdapter stays null until row 0 is first bound.
       */
      public FeedAdapter(Context context, JSONArray feedData, List<SliderItem> sliderItems){

            this.feedData = feedData;
            this.context = context;

            this.sliderItems = sliderItems;

      }


      /**
       * Puts each new entry after the current ones in the same array, then redraws every row.
       */
      public void appendFeed(JSONArray feed) throws JSONException{

            for(int i=0; i< feed.length(); i++){
                  feedData.put(feed.get(i));
            }

            notifyDataSetChanged();
      }





      // Unread stories first.
      List<StoryItem> sortStories(List<StoryItem> items) {
            // Sorts in place and returns the same list: read maps to 1 and unread to 0, so unread
            // items come first, and the sort's stability keeps their earlier order within each
            // group.
            Collections.sort(items, new Comparator<StoryItem>() {
                  @Override
                  public int compare(StoryItem o1, StoryItem o2) {
                        return (o1.read ? 1 : 0) - (o2.read ? 1 : 0);
                  }
            });


            return items;
      }


      /**
       * Replaces the array, so later appendFeed calls add to the new one.
       */
      public void setFeedData(JSONArray feedData) {
            this.feedData = feedData;
            notifyDataSetChanged();

      }

      /**
       * One holder for all three layouts, holding the header views and the ad views together;
       * binding decides which of them show.
       */
      public class FeedViewHolder extends RecyclerView.ViewHolder {
            public TextViewPlus price, categoryName, dateText, titleText, featuredTitle;
            public ImageView image;
            public TextView districtText;
            RecyclerView storyRecycler;
            public CardView priceCard, cardItem, sliderCard, featuredCard;
            LinearLayout dateLayout;
            public SliderView slider;


            public FeedViewHolder(View v) {
                  super(v);
                  price = v.findViewById(R.id.price_tv);
                  categoryName = v.findViewById(R.id.cat_name);
                  dateText = v.findViewById(R.id.tarikh_tv);
                  titleText = v.findViewById(R.id.title_tv);
                  image = v.findViewById(R.id.image_main);
                  priceCard = v.findViewById(R.id.price_card);
                  slider = v.findViewById(R.id.slider);
                  cardItem = v.findViewById(R.id.card_item);
                  sliderCard = v.findViewById(R.id.card_slider);
                  districtText = v.findViewById(R.id.district_name_tv);
                  dateLayout = v.findViewById(R.id.ll_tarikh);

                  storyRecycler = v.findViewById(R.id.story_recycler);
                  // featuredCard and featuredTitle are looked up only when the layout has
                  // featuredCard; otherwise both stay null.
                  try {
                        if (v.findViewById(R.id.featuredCard) != null) {
                              featuredCard = v.findViewById(R.id.featuredCard);
                              featuredTitle = v.findViewById(R.id.featured_title);
                        }
                  } catch(Exception ignored){}

            }
      }
}
