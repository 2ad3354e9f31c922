/*
 * Checks with Robolectric that payment-history rows and the two spinner adapters show their data.
 * The payment helper builds Payment objects that share the same amount, service, title and date
 * and differ only in status and comments JSON. The first test binds four of them in a RecyclerView
 * and reads each row back through AppRun helpers. The second asks both spinner adapters for their
 * normal and drop-down views.
 */
package app.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.models.Payment;

import com.iranbl.app.android.R;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.AppRun;

@RunWith(RobolectricTestRunner.class)
public class PaymentHistoryAdapterTest {
    /**
     * A real set-up activity gives the adapters a context with the app's theme and resources, and
     * JUnit builds a fresh one for each test method.
     */
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    Payment payment(String status, String comments) throws Exception {
        Payment payment = new Payment();
        payment.amount = "1500000";
        payment.service = "نردبان";
        payment.adTitle = "پراید";
        payment.date = "1403/09/01";
        payment.status = status;
        // Null stays null rather than becoming an empty array, so the rows can cover both a
        // missing and an empty comment list. A malformed string throws JSONException, which is why
        // the helper declares throws Exception.
        payment.comments = comments == null ? null : new JSONArray(comments);
        return payment;
    }

    @Test
    public void rowsShowAmountStatusAndComments() throws Exception {
        // The first payment has two comments with content. The second has only blank content or no
        // comment_content key, the third has none and the fourth has an empty array. Only the
        // first is expected to show its comments list.
        List<Payment> payments = Arrays.asList(
                payment("completed", "[{\"comment_content\": \" <b>پرداخت</b> شد \"}, {\"comment_content\": \"تایید\"}]"),
                payment("pending", "[{\"comment_content\": \"  \"}, {\"other\": 1}]"),
                payment("processing", null),
                payment("refunded", "[]"));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new PaymentHistoryAdapter(activity, payments));

        // Both arrays line up with the payments list by index, so entry i holds the card colour
        // and status label expected for payments.get(i).
        int[] colors = {Color.parseColor("#2BAE2C"), Color.DKGRAY, Color.parseColor("#3A74D2"), Color.BLACK};
        int[] texts = {R.string.completed, R.string.not_paid, R.string.payed_and_processing, R.string.other_status};
        for (int i = 0; i < payments.size(); i++) {
            View row = AppRun.row(list, i);
            // The stored amount 1500000 is expected grouped by thousands as 1,500,000, and only
            // the start of the row text is compared.
            assertTrue(AppRun.text(row, R.id.textView).startsWith("پرداخت مبلغ 1,500,000 تومان"));
            assertEquals("1403/09/01", AppRun.text(row, R.id.ui_date_tv));
            assertEquals(colors[i], ((CardView) row.findViewById(R.id.card_accept)).getCardBackgroundColor().getDefaultColor());
            assertEquals(activity.getString(texts[i]), AppRun.text(row, R.id.text_status));
            assertEquals(i == 0 ? View.VISIBLE : View.GONE, row.findViewById(R.id.comments).getVisibility());
        }

        RecyclerView comments = AppRun.row(list, 0).findViewById(R.id.comments);
        assertEquals(2, comments.getAdapter().getItemCount());
        // The first comment's surrounding spaces and bold tags are expected to be removed, leaving
        // only its plain words.
        assertEquals("پرداخت شد", AppRun.text(AppRun.row(comments, 0), R.id.title_tv));
    }

    @Test
    public void spinnersShowTheirTexts() {
        LinearLayout parent = new LinearLayout(activity);
        StringSpinnerAdapter strings = new StringSpinnerAdapter(activity, R.layout.spinner_row_arrow, Arrays.asList("تهران", "کرج"));
        // StringSpinnerAdapter shows the string itself at position 1 in both the closed and the
        // drop-down view.
        assertEquals("کرج", ((TextView) strings.getView(1, null, parent).findViewById(R.id.title_tv)).getText().toString());
        assertEquals("کرج", ((TextView) strings.getDropDownView(1, null, parent).findViewById(R.id.title_tv)).getText().toString());

        PairSpinnerAdapter pairs = new PairSpinnerAdapter(activity, R.layout.spinner_row_arrow,
                Arrays.asList(new String[]{"1", "تهران"}, new String[]{"2", "کرج"}));
        // PairSpinnerAdapter shows the second element of each pair, so position 0 shows its name
        // rather than the id "1".
        assertEquals("تهران", ((TextView) pairs.getView(0, null, parent).findViewById(R.id.title_tv)).getText().toString());
        assertEquals("کرج", ((TextView) pairs.getDropDownView(1, null, parent).findViewById(R.id.title_tv)).getText().toString());
    }
}
