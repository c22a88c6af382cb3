/*
 * Installs a custom window title bar on an activity: it requests the custom-title feature, sets
 * the content view, then picks the plain or pulldown title layout and shows either the text title
 * or the spinner in it. When the home flag is set, the arrow text is hidden; otherwise the title
 * icon is made clickable with a click handler that does nothing. setTitle sets the text of the
 * title text view.
 */
package net.landerio.babel.globalAppClasses;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import net.landerio.babel.R;

public class ActivityTitleHelper {

    /**
     * Inflates the layout with no parent and hands the view to the overload below.
     */
    public static void onActivityCreate(Activity activity, int layoutResID, boolean showHomeButton, boolean collapseTitle) {
        LayoutInflater layoutInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = layoutInflater.inflate(layoutResID, null);
        onActivityCreate(activity, v, showHomeButton, collapseTitle);
    }

    public static void onActivityCreate(Activity activity, View contentView, boolean showHomeButton, boolean collapseTitle) {
        // Must call this before setting content view
        activity.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        activity.setContentView(contentView);
        // Must come after setContentView; the layout chosen here supplies the title bar views
        // looked up below.
        activity.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, (collapseTitle ? R.layout.window_title_with_pulldown : R.layout.window_title));

        if (showHomeButton) {
            TextView arrowText = activity.findViewById(R.id.titlebar_arrow);
            arrowText.setVisibility(View.GONE);
        } else {
            ImageView iconButton = activity.findViewById(R.id.titlebar_icon);
            iconButton.setClickable(true);
            iconButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        if (collapseTitle) {
            Spinner spinner = activity.findViewById(R.id.titlebar_pulldown);
            spinner.setVisibility(View.VISIBLE);
        } else {
            TextView titleText = activity.findViewById(R.id.titlebar_title);
            titleText.setVisibility(View.VISIBLE);
        }
    }

    public static void setTitle(Activity activity, String title) {
        TextView titleText = activity.findViewById(R.id.titlebar_title);
        titleText.setText(title);
    }
}
