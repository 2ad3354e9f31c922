/*
 * Feeds an image slider in one of two modes, picked by the constructor. In banner mode it shows
 * SliderItem images whose tap opens their link. In gallery mode it shows a list of URLs whose tap
 * opens a zoomable viewer. A non-null singleImage selects gallery mode in both getCount and
 * onBindViewHolder, so it decides whether urls or items is read; the other list is null. Image
 * sizes are worked out from the screen width.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.iranbl.app.android.R;
import com.smarteist.autoimageslider.SliderViewAdapter;
import com.tik4.app.charsoogh.activity.PinchZoom;
import com.tik4.app.charsoogh.utils.AppPrefs;

import app.models.SliderItem;

import java.util.List;

import org.json.JSONArray;

public class SliderAdapter extends SliderViewAdapter<SliderAdapter.SliderViewHolder> {

      private Context context;
      /**
       * Banner entries, set only by the first constructor.
       */
      List<SliderItem> items;
      /**
       * Gallery URLs, set only by the gallery constructor.
       */
      List<String> urls;
      JSONArray gallery;
      String singleImage;

      /**
       * Leaves singleImage null, which selects banner mode.
       */
      public SliderAdapter(Context context, List<SliderItem> items){
            this.context = context;
            this.items = items;


      }

      // Gallery mode: shows the given image URLs and opens them zoomable on click.
      public SliderAdapter(Context context, List<String> items, JSONArray gallery, String singleImage){
            this.context = context;
            this.urls = items;
            this.gallery = gallery;
            this.singleImage = singleImage;


      }


      @Override
      public int getCount() {
            // Gallery mode counts urls and banner mode counts items.
            if(this.singleImage != null){
                  return this.urls.size();
            } else {
                  return items.size();
            }
      }

      @Override
      public void onBindViewHolder(final SliderViewHolder holder, final int position) {

            if(singleImage != null){



                  // An empty singleImage shows the default image for each slot and sets no size or
                  // click listener, even though the count still comes from urls.
                  if(singleImage.equalsIgnoreCase("")){
                        RequestBuilder<Drawable> thumbnail = Glide.with(context).load(new AppPrefs(context).getDefaultImage());
                        thumbnail.into(holder.image);
                  } else {

                        float pixels = context.getResources().getDisplayMetrics().widthPixels;

                        String url = urls.get(position);

                        RequestBuilder<Drawable> thumbnail = Glide.with(context).load(url);
                        RequestOptions requestOptions = new RequestOptions();

                        // E.g. a width of 1080 gives 540 + 100 = 640, so the image is loaded at
                        // 1080 x 640 and its view set 640 px tall.
                        int height = (int)(pixels / 2f) + 100;

                        requestOptions = requestOptions.override((int)pixels, height);
                        thumbnail.apply(requestOptions);
                        thumbnail.into(holder.image);
                        holder.image.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));

                        holder.rootView.setOnClickListener(new View.OnClickListener() {
                              @Override
                              public void onClick(View v) {
                                    Intent intent = new Intent(context, PinchZoom.class);
                                    // The viewer gets the single image, the whole gallery as a
                                    // JSON string and the tapped position as text.
                                    intent.putExtra("image", singleImage);

                                    intent.putExtra("gallery", gallery.toString());
                                    intent.putExtra("pos", position + "");


                                    context.startActivity(intent);
                              }
                        });

                  }

            } else {

                  DisplayMetrics metrics = context.getResources().getDisplayMetrics();

                  final SliderItem sliderItem = items.get(position);




                  float pixels = metrics.widthPixels ;

                  // Banners are half the screen width tall, e.g. 1080 px wide gives 540 px.
                  int height = (int) (pixels / 2f);

                  holder.image.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));

                  RequestBuilder<Drawable> thumbnail = Glide.with(context).load(sliderItem.imageUrl);
                  RequestOptions requestOptions = new RequestOptions();
                  requestOptions = requestOptions.override((int) pixels, height);
                  thumbnail.apply(requestOptions);
                  thumbnail.into(holder.image);

                  holder.rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                              if (sliderItem.link.length() > 7) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);


                                    // Non-web links are handled inside the app.
                                    if (! sliderItem.link.startsWith("http")) {
                                          intent.setPackage(context.getPackageName());
                                    }
                                    // Links starting with "http", https included, can go to any
                                    // app that views them. startActivity throws
                                    // ActivityNotFoundException if no app takes the URI.
                                    intent.setData(Uri.parse(sliderItem.link));
                                    context.startActivity(intent);
                              }
                        }
                  });

            }


      }

      @Override
      public SliderViewHolder onCreateViewHolder(ViewGroup parent) {
            // Inflated with no parent, so the layout params of the XML root are not applied here.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_slider_layout_item, null);

            return new SliderViewHolder(view);
      }

      /**
       * rootView takes the tap and image receives the loaded picture.
       */
      class SliderViewHolder extends SliderViewAdapter.ViewHolder {
            View rootView;
            ImageView image;

            public SliderViewHolder(View itemView) {
                  super(itemView);
                  image = itemView.findViewById(R.id.imageView);
                  this.rootView = itemView;

            }
      }
}
