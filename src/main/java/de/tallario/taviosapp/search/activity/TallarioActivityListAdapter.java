package de.tallario.taviosapp.search.activity;

import android.app.Dialog;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.tallario.taviosapp.R;
import de.tallario.taviosapp.model.Activity;
import de.tallario.taviosapp.search.SearchActivity;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * List adapter to provide a dialog to choose a activity when searching an {@link de.tallario.taviosapp.model.Appointment}.
 */
public class TallarioActivityListAdapter extends ArrayAdapter<String> {

    private ArrayList<Activity> activityList;
    private SearchActivity searchActivity;
    private Dialog activityDialog;
    private Button activityButton;
    private TextView activityText;
    private LinearLayout activityTextLayout;

    /**
     * The ActivityListAdapter constructor builds the list of elements for the dialog from an
     * ArrayList of the available activity names.
     * In addition, it receives a reference to the dialog and to the button showing the activity
     * as text, to create clickable elements.
     * By clicking on an entry, the adapter sets the button text as the name of the
     * chosen activity and saves the activity in the {@link SearchActivity}.
     * @param searchActivity reference to the current {@link SearchActivity}
     * @param activityDialog reference of {@link Dialog} for the activity dialog
     * @param activityButton button showing activity as text
     * @param activityText Textview to show extra info of selected activity
     * @param activities ArrayList of activity names to show
     * @param activityList ArrayList of available {@link Activity}s
     * @param activityTextLayout layout containing the extra info of the selected activity
     */
    public TallarioActivityListAdapter(SearchActivity searchActivity, Dialog activityDialog, Button activityButton, TextView activityText, ArrayList<String> activities, ArrayList<Activity> activityList, LinearLayout activityTextLayout) {
        // The base adapter gets resource id 0 because getView always inflates its own layout; the
        // string list is what getItem and getCount read.
        super(searchActivity, 0, activities);
        Log.v("ActivityListAdapter", "Activities" + Integer.toString(activities.size()));
        // Names in activities are matched against this list by exact name on click, so both lists
        // must describe the same activities.
        this.activityList = activityList;
        Log.v("ActivityListAdapter", Integer.toString(activityList.size()));
        this.searchActivity = searchActivity;
        this.activityDialog = activityDialog;
        this.activityButton = activityButton;
        this.activityText = activityText;
        this.activityTextLayout = activityTextLayout;
    }

    /**
     * Fills the basic template at {@link R.layout#tallario_simple_list_item} with content.
     * The template consists of a normal TextView. Therefore, only one entry of the list
     * is read for each call of the method. The filling takes place
     * as well as the connection of a OnClickListener, which stores the chosen
     * {@link Activity} after a click. In addition, the text of the button will be adapted
     * which shows the chosen activity and the {@link #activityDialog} will be closed.
     * @param pos position of the item to be created
     * @param view View availabile from template {@link R.layout#tallario_simple_list_item}
     * @param parent ViewGroup to which the TextView is appended
     * @return View of the list item
     */
    @Override
    public View getView(int pos, View view, final ViewGroup parent) {
        // Captured by the click listener below, so each listener matches the name shown at this
        // position when it was bound.
        final String text = this.getItem(pos);
        // A recycled row is reused as is; only a null view triggers inflation.
        if (view == null) {
            Log.v("ActivityListAdapter", "Convertview is NULL");
            view = LayoutInflater.from(getContext()).inflate(R.layout.tallario_simple_list_item, parent, false);
        }
        TextView textView = (TextView) view.findViewById(R.id.tallario_simple_list_item_TV);
        Log.v("ActivityListAdapter", "Set Text View");
        textView.setText(text);
        // A new listener replaces any earlier one, so a recycled row never keeps the name of its
        // previous position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loop does not stop at the first match; if two activities share a name, the
                // last one wins and dismiss runs once per match.
                Iterator itr = activityList.iterator();
                while(itr.hasNext()){
                    Activity a = (Activity) itr.next();
                    if(a.getName().equals(text)){
                        System.out.println("Choosen Pain : " + text);
                        // A fresh one-element list replaces the whole previous selection, so only
                        // one activity is ever chosen from this dialog.
                        ArrayList<Activity> chosenActivities = new ArrayList<>();
                        chosenActivities.add(a);
                        searchActivity.setChosenActivities(chosenActivities);
                        activityButton.setText(a.getName());
                        // An empty info text hides the whole layout rather than showing a blank
                        // box.
                        if(a.getOnlineinfotext().isEmpty()){
                            activityTextLayout.setVisibility(View.GONE);
                        }
                        else{
                            activityTextLayout.setVisibility(View.VISIBLE);
                            activityText.setText(a.getOnlineinfotext());
                        }
                        System.out.println("ONLINEINFOTEXT: " + a.getOnlineinfotext());
                        // View.setBackground exists only from API 16; older devices get a plain
                        // primary color instead of the drawable.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            activityButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.standard_button_style));
                        } else {
                            activityButton.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                        }
                        activityDialog.dismiss();
                    }
                }
            }
        });
        return view;
    }


}
