/*
 * Shows the subregions of a Region as a list and moves one level down the region tree on each tap.
 * With no extras it starts from the default Region, otherwise from the id passed in LOCATION_ID.
 * Tapping a row opens another instance of this activity for that subregion until the subregions
 * are countries; then the tapped region is handed to GameHandler and a round starts. The button
 * quizzes on the whole current region through GameHandler.
 */
package net.landerio.babel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.landerio.babel.questionOptionGenerators.Region;

public class LocationListActivity extends Activity implements AdapterView.OnItemClickListener {

    public static final String LOCATION_ID =
            "net.landerio.babel.LocationListActivity.LOCATION_ID";

    LocationListAdapter adapter;
    Region reg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);

        Bundle extras = getIntent().getExtras();

        if (extras == null) {
            reg = new Region(this);
        } else {
            int id = extras.getInt(LOCATION_ID);
            reg = new Region(id, this);
        }
        // The type of the rows, one level below the shown region; it picks the flag source in
        // LocationListRow and whether the quiz-all button is shown.
        int type = reg.getLocationType() + 1;

        setContentView(R.layout.location_list);

        ListView listView = findViewById(R.id.list);
        listView.setOnItemClickListener(this);

        List<RowItem> items = new ArrayList<RowItem>();
        ArrayList<String> names = reg.getSubregionNames();
        ArrayList<String> images = reg.getCountryCodes();
        // Names and country codes are paired by index, so the code list must have at least as many
        // items as the name list.
        for (int i = 0; i < names.size(); i++) {
            RowItem item = new RowItem(names.get(i), images.get(i), type);
            items.add(item);
        }

        adapter = new LocationListAdapter(this, items);
        listView.setAdapter(adapter);

        TextView listName = findViewById(R.id.list_name);
        listName.setText(reg.getName());

        Button b = findViewById(R.id.quiz_all_btn);
        // When the rows are continents the button is hidden, so a quiz on the whole region is
        // offered only below that level.
        if (type == Region.REGION_TYPE_CONTINENT) {
            // Hide button
            b.setVisibility(View.GONE);
        } else {
            // Set button text
            b.setText(String.format(getString(R.string.start_quiz_on), reg.getName()));
        }
    }

    @Override
    protected void onPause() {
        // Game state is saved whenever this screen leaves the foreground.
        GameHandler.saveToPreferences();
        super.onPause();
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        // The tapped row's position indexes the subregion id list, which follows the same order as
        // the names shown.
        int nextType = reg.getLocationType() + 1;

        if (nextType != Region.REGION_TYPE_COUNTRY) {
            Bundle bundle = new Bundle();
            int location_id = reg.getSubregionIds().get(position);
            bundle.putInt(LOCATION_ID, location_id);

            // Send user to another list
            Intent intent = new Intent(this, LocationListActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            // Setup for a multiple choice language mode game with options from the clicked region
            int region_id = reg.getSubregionIds().get(position);

            Region qoReg = new Region(region_id, this);
            GameHandler.setupFromRegion(qoReg);
            GameHandler.startRound(this);
        }
    }

    /**
     * Starts a round on the whole shown region instead of one tapped subregion.
     */
    public void quizAllBtnClicked(View view) {
        GameHandler.setupFromRegion(reg);
        GameHandler.startRound(this);
    }
}
