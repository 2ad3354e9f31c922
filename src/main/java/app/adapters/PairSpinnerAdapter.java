/*
 * Supplies spinner views for a list of string arrays and shows only element 1 of each array, in
 * both the closed spinner and its dropdown. The closed view uses spinner_row_arrow and each
 * dropdown row uses city_row. Both methods inflate a new view on every call and ignore the convert
 * view. An array with fewer than two elements throws when its row is drawn.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.iranbl.app.android.R;

import java.util.List;

public class PairSpinnerAdapter extends ArrayAdapter<String[]> {
    Context context;
    public List<String[]> items;

    public PairSpinnerAdapter(Context ctx, int txtViewResourceId, List<String[]> items) {
        super(ctx, txtViewResourceId, items);
        this.context = ctx;
        this.items = items;
    }

    @Override
    public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        View mySpinner = inflater.inflate(R.layout.city_row, prnt, false);
        TextView main_text = mySpinner.findViewById(R.id.title_tv);
        main_text.setText(items.get(position)[1]);
        return mySpinner;
    }

    @Override
    public View getView(int pos, View cnvtView, ViewGroup prnt) {
        View v = LayoutInflater.from(this.context).inflate(R.layout.spinner_row_arrow, prnt, false);
        TextView title = v.findViewById(R.id.title_tv);
        title.setText(items.get(pos)[1]);
        return v;
    }
}
