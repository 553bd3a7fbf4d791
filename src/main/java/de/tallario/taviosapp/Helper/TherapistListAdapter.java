/*
 * Array adapter that shows each Resource in the given array as a search_resource_item row with its
 * name and description. getView reads from the array kept at construction, indexed by list
 * position.
 */
package de.tallario.taviosapp.Helper;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import de.tallario.taviosapp.R;
import de.tallario.taviosapp.model.Resource;

/**
 * ArrayAdapter for filling the therapist list with resources
 *
 */
public class TherapistListAdapter extends ArrayAdapter<Resource> implements AdapterView.OnItemClickListener {

    private Context context = null;
    private Resource[] resourceList = null;

    public TherapistListAdapter(Context context, Resource[] values) {
        super(context, R.layout.search_resource_item, values);
        this.context = context;
        this.resourceList = values;

    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {

        // The context is cast to Activity to get its inflater, so the adapter must be built with
        // an Activity; any other Context fails here with a ClassCastException.
        LayoutInflater inflater = ((Activity)context).getLayoutInflater();
        // A new row is inflated for every call, with attachToRoot false so the list can add the
        // row itself.
        View rowView = inflater.inflate(R.layout.search_resource_item, parent, false);

        TextView name = (TextView) rowView.findViewById(R.id.search_resource_name);
        TextView category = (TextView) rowView.findViewById(R.id.search_resource_description);
        CheckBox checkBox = (CheckBox) rowView.findViewById(R.id.search_resource_checkBox);

        // position indexes resourceList directly, so it must lie within the array passed to the
        // constructor.
        name.setText(resourceList[position].getName());
        category.setText(resourceList[position].getDescription());

        return rowView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
