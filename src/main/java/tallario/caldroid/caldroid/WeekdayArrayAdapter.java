/*
 * Supplies the weekday header labels for a calendar grid. Each label is inflated from the
 * weekday_textview layout through an inflater bound to the given theme resource, so the labels
 * take that theme's styles. Every item is reported as disabled, which keeps the headers from being
 * selected or clicked.
 */
package tallario.caldroid.caldroid;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import tallario.caldroid.R;

/*
 * Custom Adapter to disable the items and change the theme of the weekdays 
 */
public class WeekdayArrayAdapter extends ArrayAdapter<String> {

    /**
     * Created once in the constructor and reused for every label.
     */
    LayoutInflater localInflater;

    public WeekdayArrayAdapter(Context context, int textViewResourceId, List<String> objects, int themeResource) {
        super(context, textViewResourceId, objects);
        localInflater = getLayoutInflater(getContext(),themeResource);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so each call inflates a new view. Using a null root means the
        // layout's own root layout params are not applied.
        TextView textView = (TextView) localInflater.inflate(R.layout.weekday_textview, null);
        textView.setText(getItem(position));
        return textView;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Together with isEnabled, tells the AdapterView that no item is clickable.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    private LayoutInflater getLayoutInflater(Context context, int theme) {
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(context, theme);
        LayoutInflater originalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The cloned inflater resolves styles through the themed wrapper, so the theme applies to
        // these views without changing the context's own theme.
        return originalInflater.cloneInContext(contextThemeWrapper);
    }

}
