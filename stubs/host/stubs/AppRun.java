// The app's start as its users have it, with Robolectric as the device: the stand-in server
// started, the app pointed at it, MainActivity launched, and what its screen shows printed.
package stubs;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iranbl.app.android.R;
import com.tik4.app.charsoogh.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppRun {

    /** Lays the list out on a 1080 px wide screen and gives the row at the position. */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(View row, int id) {
        TextView view = row.findViewById(id);
        return view == null || view.getVisibility() != View.VISIBLE ? "" : view.getText().toString();
    }

    @Test
    public void run() throws Exception {
        AppServer server = new AppServer().startFor(RuntimeEnvironment.getApplication());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.idleUntil(() -> activity.feedAdapter != null);
        for (int i = 1; i < activity.feedAdapter.getItemCount(); i++) {
            View row = row(activity.feedList, i);
            System.out.println(text(row, R.id.title_tv) + " | " + text(row, R.id.price_tv) + " | "
                    + text(row, R.id.cat_name) + " | " + text(row, R.id.tarikh_tv));
        }
        server.stop();
    }
}
