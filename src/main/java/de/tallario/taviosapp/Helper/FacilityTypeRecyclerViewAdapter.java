/*
 * Shows facility types by name in a RecyclerView and reports a tapped type, with its current
 * adapter position, to a SearchFacilityTypeFragment listener.
 */
package de.tallario.taviosapp.Helper;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.tallario.taviosapp.R;
import de.tallario.taviosapp.model.FacilityType;
import de.tallario.taviosapp.search.facilitytype.SearchFacilityTypeFragment;

import java.util.ArrayList;

public class FacilityTypeRecyclerViewAdapter extends RecyclerView.Adapter<FacilityTypeRecyclerViewAdapter.ViewHolder> {

    private ArrayList<FacilityType> facilityTypeList;
    private Context context;

    //Interface Listener
    private SearchFacilityTypeFragment.OnListFragmentInteractionListener ftypelistener = null;

    /**
     * The listener is called on every tap without a null check, so it must not be null.
     */
    public FacilityTypeRecyclerViewAdapter(ArrayList<FacilityType> facilityTypeList, SearchFacilityTypeFragment.OnListFragmentInteractionListener interactListener, Context context) {
        this.facilityTypeList = facilityTypeList;
        ftypelistener = interactListener;
        this.context = context;
    }

    @Override
    public FacilityTypeRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.facilitytype_list_item, parent, false);
        return new FacilityTypeRecyclerViewAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final FacilityTypeRecyclerViewAdapter.ViewHolder holder, int position) {
        holder.facilityItem = facilityTypeList.get(position);
        TextView name = (TextView) holder.mView.findViewById(R.id.facilityName);
        name.setText(holder.facilityItem.getName());

        // Logs each bound item to standard output on every bind.
        System.out.println("holder.facilityItem");
        System.out.println(holder.facilityItem);

        // A new listener replaces the old one on each bind. It reads holder.facilityItem at tap
        // time, so a recycled row reports the item it shows now.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ftypelistener.onListFragmentInteraction(holder.facilityItem, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return facilityTypeList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        /**
         * Reassigned on each bind and read by the click listener.
         */
        public FacilityType facilityItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
        }
    }
}
