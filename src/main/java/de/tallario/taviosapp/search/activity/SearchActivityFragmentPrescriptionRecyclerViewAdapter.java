/*
 * Shows prescriptions as rows with a date, activity names and remaining count, with a radio button
 * marking the selected row. Every change of selection goes through setSelectedPrescription, which
 * first informs the listener and then stores the item. A tapped row selects its item, and all rows
 * are rebound so that only one radio stays checked. The constructor selects the first item, so the
 * list must hold at least one prescription.
 */
package de.tallario.taviosapp.search.activity;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import de.tallario.taviosapp.R;
import de.tallario.taviosapp.model.Prescription;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class SearchActivityFragmentPrescriptionRecyclerViewAdapter extends RecyclerView.Adapter<SearchActivityFragmentPrescriptionRecyclerViewAdapter.ViewHolder> {
    private ArrayList<Prescription> Prescriptions;
    /**
     * Compared by reference in onBindViewHolder, so a row shows as checked only when this is the
     * very object from Prescriptions.
     */
    private Prescription selectedPrescription;
    private OnPrescriptionChangedListener mListener;
    private Context mContext;

    public boolean hasListener(){
        return  (mListener != null);
    }

    public SearchActivityFragmentPrescriptionRecyclerViewAdapter(ArrayList<Prescription> items, OnPrescriptionChangedListener listener, Context context) {
        // The listener is set before the first selection because setSelectedPrescription calls it
        // without a null check; items.get(0) throws on an empty list.
        setOnPrescriptionChangedListener(listener);
        setSelectedPrescription(items.get(0));
        Prescriptions = items;
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        Log.v("PrescriptionAdaper", "onCreateViewHolder");
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.search_prescription_item, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, because a recycled holder may show a different
                // row than when it was created.
                int position = holder.getAdapterPosition();
                Log.d("PrescriptionAdaper", "position = " + position);
                setSelectedPrescription(Prescriptions.get(position));
                // Every row is rebound so the radio that was checked before is cleared.
                notifyDataSetChanged();
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.PrescriptionItem = getPrescriptions().get(position);
        TextView tv;
        tv = (TextView) holder.mView.findViewById(R.id.search_location_item_city);
        // Formats the date as two-digit day and month and a four-digit year, separated by dots.
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy", Locale.GERMAN);
        String formatteddate = sdf.format(holder.PrescriptionItem.getDate());
        // Html.fromHtml renders the label in bold in front of each value.
        tv.setText(Html.fromHtml("<b>" + mContext.getString(R.string.search_activity_prescdate) + "</b> " + formatteddate));
        tv = (TextView) holder.mView.findViewById(R.id.search_location_item_street);
        tv.setText(Html.fromHtml("<b>" + mContext.getString(R.string.search_activity_prescactivities) + "</b> " + holder.PrescriptionItem.getActivitynames() + "<br><b>" + mContext.getString(R.string.search_activity_prescavailable) + "</b> " + holder.PrescriptionItem.getRemaining()));
        RadioButton rb = (RadioButton) holder.mView.findViewById(R.id.search_prescradioButton);
        if (selectedPrescription == holder.PrescriptionItem) {
            rb.setChecked(true);
        } else {
            rb.setChecked(false);
        }
    }

    @Override
    public int getItemCount() {
        return Prescriptions.size();
    }

    public Prescription getSelectedPrescription() {
        return selectedPrescription;
    }

    public ArrayList<Prescription> getPrescriptions() {
        return Prescriptions;
    }

    public void setSelectedPrescription(Prescription selectedPrescription) {
        Log.v("PrescriptionAdaper", "setSelectedPrescription(); " + selectedPrescription.getId());
        // The listener hears about the new item before the field changes.
        mListener.onSelectionChanged(selectedPrescription);
        this.selectedPrescription = selectedPrescription;
    }

    /**
     * Selects the first prescription whose id matches and stops; with no match, neither the
     * selection nor the listener is touched.
     */
    public void setSelectedPrescription(Integer selectedPrescriptionId) {
        for (Prescription presc : Prescriptions)
        {
            if (presc.getId() == selectedPrescriptionId) {
                setSelectedPrescription(presc);
                break;
            }
        }

    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public Prescription PrescriptionItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
        }

    }

    public void setOnPrescriptionChangedListener(OnPrescriptionChangedListener listener){
        this.mListener = listener;
    }

    public interface  OnPrescriptionChangedListener{
        void onSelectionChanged(Prescription adaperItem);

    }
}
