/*
 * Draws one list row as a title and a flag image. The constructor inflates the row layout into
 * this view, and setItem fills both views from a RowItem, looking up the drawable by a name built
 * from the title for continents and regions, or from the country code for countries.
 */
package net.landerio.babel;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.landerio.babel.questionOptionGenerators.Region;

public class LocationListRow extends RelativeLayout {

    private final static String LOG_TAG = "LocationListRow";  // For debugging

    private TextView mTitle;
    private ImageView mImage;

    public LocationListRow(Context context) {
        super(context);

        // Passing true attaches the inflated views under this layout, so the findViewById calls
        // below find them.
        LayoutInflater.from(context).inflate(R.layout.location_row, this, true);

        mTitle = findViewById(R.id.text);
        mImage = findViewById(R.id.flag);
    }

    public void setItem(RowItem item) {
        mTitle.setText(item.mTitle);

        Resources res = getContext().getResources();

        int id;
        // Set image based on location type
        switch (item.mType) {
            case Region.REGION_TYPE_CONTINENT:
                // The drawable name is the title lowercased, with spaces turned into underscores
                // and commas removed, e.g. "North America" gives "north_america"; getIdentifier
                // returns 0 when there is no such drawable.
                id = res.getIdentifier(item.mTitle.toLowerCase().replaceAll(" ", "_").replaceAll(",", ""), "drawable", getContext().getPackageName());
                break;
            case Region.REGION_TYPE_REGION:
                id = res.getIdentifier(item.mTitle.toLowerCase().replaceAll(" ", "_").replaceAll(",", ""), "drawable", getContext().getPackageName());
                break;
            case Region.REGION_TYPE_COUNTRY:
                // Ensure not null before calling toLowerCase()
                if (item.mImage == null) {
                    Log.e(LOG_TAG, "Missing country code: " + item.mTitle);
                    // Resource 0 clears the image, so a recycled row doesn't keep the previous
                    // flag.
                    mImage.setImageResource(0);
                    return;
                }
                // For a country the flag comes from the lowercased country code instead of the
                // title.
                id = res.getIdentifier(item.mImage.toLowerCase(), "drawable", getContext().getPackageName());
                break;
            default:
                Log.e(LOG_TAG, "Bad location type for: " + item.mTitle);
                // The image view is left unchanged for an unknown type.
                return;
        }
        mImage.setImageResource(id);
        mImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }
}
