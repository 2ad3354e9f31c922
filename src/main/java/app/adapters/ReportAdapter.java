/*
 * Lists report reasons inside a dialog, and a tap on a reason closes the dialog and passes that
 * reason text to the ad screen's submitReport.
 */
package app.adapters;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iranbl.app.android.R;
import com.tik4.app.charsoogh.activity.ActivitySingleAdvertise;

import java.util.List;

public class ReportAdapter extends RecyclerView.Adapter<ReportAdapter.ReportViewHolder> {

      Context context;
      Dialog dialog;
      List<String> reasons;


      @Override
      public ReportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.single_report_item, parent, false);
            return new ReportViewHolder(view);
      }

      @Override
      public void onBindViewHolder(ReportViewHolder holder, final int position) {


            holder.titleText.setText(reasons.get(position));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {

                        // The dialog is closed first and the reason sent after it. The context
                        // must be an ActivitySingleAdvertise, or the cast throws
                        // ClassCastException.
                        dialog.dismiss();
                        ((ActivitySingleAdvertise) context).submitReport(reasons.get(position));
                  }
            });
      }

      @Override
      public int getItemCount() {
            return reasons.size();
      }


      /**
       * The dialog is the one showing this list, and each string in reasons is both the row text
       * and the value that gets submitted.
       */
      public ReportAdapter(Dialog dialog, Context context, List<String> reasons){
            this.context = context;
            this.dialog = dialog;
            this.reasons = reasons;


      }


      public class ReportViewHolder extends RecyclerView.ViewHolder{

            TextView titleText;

            public ReportViewHolder(View v) {
                  super(v);
                  titleText = v.findViewById(R.id.title_tv);


            }
      }
}
