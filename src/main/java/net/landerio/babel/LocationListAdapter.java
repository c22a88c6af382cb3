/*
 * Supplies LocationListRow views for a list of RowItem, reusing a recycled row when one is given
 * and creating one otherwise.
 */
package net.landerio.babel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

public class LocationListAdapter extends ArrayAdapter<RowItem> {

    public LocationListAdapter(Context context, List<RowItem> items) {
        // Resource id 0 is passed because each row is built in code in getView, not inflated from
        // a layout.
        super(context, 0, items);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because getView only ever creates LocationListRow views for this adapter.
        LocationListRow view = (LocationListRow) convertView;
        if (view == null) {
            view = new LocationListRow(getContext());
        }

        RowItem item = getItem(position);
        view.setItem(item);

        return view;
    }
}
