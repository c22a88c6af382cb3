/*
 * Adapter for the favorites list: each row shows a language name and a checkbox, taken from three
 * parallel lists indexed by row position. The names and checkbox states are copied into arrays
 * when the adapter is built, while the id list is kept as passed. getView inflates a new row on
 * every call rather than reusing convertView, fills it, mirrors later checkbox changes into the
 * state array and sets each checkbox's view id to the row's language id.
 */
package net.landerio.babel;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;

public class FavoritesListAdapter extends ArrayAdapter<String> {

	private final Activity context;
	private final String[] langNames;
	private final Boolean[] checkBoxes;
	private final ArrayList<Integer> ids;
	
	public FavoritesListAdapter(Activity context, ArrayList<String> langNames, ArrayList<Boolean> checkBoxes, ArrayList<Integer> ids) {
		super(context, R.layout.favorites_list_layout, langNames);
		this.context=context;
		this.langNames=langNames.toArray(new String[langNames.size()]);
		this.checkBoxes=checkBoxes.toArray(new Boolean[checkBoxes.size()]);
		this.ids=ids;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater=context.getLayoutInflater();
		// With a null parent the attach flag has no effect, so the row is returned unattached for
		// the ListView to add.
		View rowView=inflater.inflate(R.layout.favorites_list_layout, null, true);
		TextView txtTitle = rowView.findViewById(R.id.item);
		CheckBox chkBox = rowView.findViewById(R.id.checkBox);
		txtTitle.setText(langNames[position]);
		// Set before the listener is attached, so restoring the stored state does not write back
		// into the array.
		chkBox.setChecked(checkBoxes[position]);
		// A row rebuilt after scrolling shows the box as the user last left it.
		chkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				checkBoxes[position] = isChecked;
			}
		});
		// the checkbox id carries the language id for the click handler
		chkBox.setId(ids.get(position));
		return rowView;
	}
}
