/*
 * Shows a dialog where the user ticks activities from a list and then reports the ticked set. A
 * caller sets the full activity list, the already chosen activities and a listener. Each tap on a
 * row adds that activity to chosenActivities or removes it, then rebinds every row so the
 * checkboxes match the set. OK passes chosenActivities to the listener and closes the dialog,
 * while abort only closes it. onResume sizes the window from the screen size and the number of
 * activities.
 */
package de.tallario.taviosapp.search.activity;

import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;

import de.tallario.taviosapp.R;
import de.tallario.taviosapp.model.Activity;

import java.util.ArrayList;

public class SearchActivityActivityselectorFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Set only through setListener and cleared in onDestroy, so a dialog that is created again
     * starts without one.
     */
    private OnActivitiesListener mListener;
    private ActivityAdapter activityAdapter;
    /**
     * Starts empty, so the adapter shows no rows until setActivityList is called.
     */
    private ArrayList<Activity> activityList = new ArrayList<>();
    private RecyclerView activityRecyclerView;

    /**
     * Membership is tested with contains and remove, so it depends on Activity's equals.
     */
    ArrayList<Activity> chosenActivities = new ArrayList<>();

    static SearchActivityActivityselectorFragment newInstance() {
        return new SearchActivityActivityselectorFragment();
    }


    /**
     * The adapter is created here, not in onCreateView, so the setters can notify it before any
     * view exists.
     */
    public SearchActivityActivityselectorFragment() {
        activityAdapter = new ActivityAdapter();
    }


    @Override
    public void onDestroy() {
        mListener = null;
        super.onDestroy();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run in onCreate, before the dialog is built, for the style and the hidden title to
        // take effect.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.ActivityDialog);
    }


    @Override
    public void onResume() {
        super.onResume();


        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        // Sizes are in pixels; for example, a 1080 by 1920 screen gives a width of 1080/1.5+12 =
        // 732 and a maximum height of 1920/1.6 = 1200.
        Double dialogwidth = (width / 1.5) + 12;
        Double maxheight = (height / 1.6) ;


        Double dialogheight = 300.0;
        // Allows 50 dp per activity; for example, 4 activities give 200, which the next max raises
        // to 300 dp.
        dialogheight = activityList.size() *50.0;
        Log.v("slectfragment","maxheight: "+maxheight);
        Log.v("slectfragment","height: "+dialogheight);
        dialogheight = Math.max(dialogheight,300);
        Log.v("slectfragment","height: "+dialogheight);

        Window window = getDialog().getWindow();
        DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
        float dpi = metrics.densityDpi;
        // convert dp to pixels
        dialogheight = dialogheight * (dpi/160);
        dialogheight = Math.min(dialogheight,maxheight);

        Log.v("slectfragment","height: "+dialogheight);

        // intValue truncates any fraction of a pixel.
        window.setLayout(dialogwidth.intValue(), dialogheight.intValue());

        window.setGravity(Gravity.CENTER);


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.search_activity_activityselector, container, false);
        activityRecyclerView = (RecyclerView) view.findViewById(R.id.search_activityselector_recycler_view);
        activityRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        activityRecyclerView.setAdapter(activityAdapter);


        view.findViewById(R.id.ok).setOnClickListener(this);
        view.findViewById(R.id.abort).setOnClickListener(this);


        return view;
    }

    public ArrayList<Activity> getActivityList() {
        return activityList;
    }

    public void setActivityList(ArrayList<Activity> activityList) {
        this.activityList = activityList;
        // The adapter reads the activityList field directly, so after this notify it shows the new
        // list.
        activityAdapter.notifyDataSetChanged();

    }

    public void setChosenActivityList(ArrayList<Activity> activities) {
        // The reference is stored, not copied, so row taps change the caller's list in place.
        this.chosenActivities = activities;
        activityAdapter.notifyDataSetChanged();
        Log.v("ActivitySelFrag", "Set Activities site now " + this.chosenActivities.size());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ok: {
                // A dialog re-created by the system has no listener; OK then only closes it.
                if (mListener != null)
                    mListener.onChoose(chosenActivities);
                dismiss();
                break;
            }
            // Abort does not undo toggles already applied to chosenActivities.
            case R.id.abort: {
                dismiss();
                break;
            }
        }
    }


    public void setListener(OnActivitiesListener listener) {
        this.mListener = listener;
    }


    private class ActivityAdapter extends RecyclerView.Adapter<ActivityAdapter.ViewHolder> {


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Log.v("Activityselector", "onCreateViewHolder");
            View view = LayoutInflater.from(getContext()).inflate(
                    R.layout.search_activity_activityselector_item, parent, false);
            final ViewHolder vh = new ViewHolder(view);
            // vh.activityItem is read when the row is clicked, not when the holder is created, so
            // a recycled holder acts on the item it currently shows.
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("PrescriptionAdaper", "position = " + vh.getAdapterPosition());
                    addOrRemoveActivity(v, vh.activityItem);
                }
            });


            return vh;
        }

        private void addOrRemoveActivity(View v, Activity activityItem) {

            if(chosenActivities.contains(activityItem)){
                Log.v("ActivityAdapter","addOrRemoveActivity "+activityItem.getName()+" removed");
                chosenActivities.remove(activityItem);
            }
            else {
                chosenActivities.add(activityItem);
                Log.v("ActivityAdapter","addOrRemoveActivity "+activityItem.getName()+" added");

            }
            // Rebinds every row so the tapped row's checkbox shows its new state.
            notifyDataSetChanged();

        }


        @Override
        public void onBindViewHolder(final ViewHolder viewHolder, int position) {
            viewHolder.activityItem = activityList.get(position);
            View view = viewHolder.mView;

            CheckBox cb = (CheckBox) view.findViewById(R.id.checkBox);
            cb.setText(viewHolder.activityItem.getName());
            // The checkbox is set in both branches because a recycled row may still carry the
            // state of an earlier item.
            if(chosenActivities.contains(viewHolder.activityItem))
                cb.setChecked(true);
            else
                cb.setChecked(false);

        }




        @Override
        public int getItemCount() {
            return activityList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public final View mView;
            /**
             * Assigned in onBindViewHolder and read by the row's click listener.
             */
            public Activity activityItem;

            public ViewHolder(View view) {
                super(view);
                mView = view;
            }
        }
    }

    public interface OnActivitiesListener {
        void onChoose(ArrayList<Activity> chosenActivities);
    }

}
