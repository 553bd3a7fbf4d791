/*
 * RecyclerView adapter that lists resources with their name, optional description, picture and a
 * checkbox, and keeps the set of chosen ones. A tap on a row toggles its resource in
 * chosenResources and reports the new list through OnSelectionChangedListener; setChosenResources
 * replaces the whole selection and reports it the same way. Pictures with a non-empty address are
 * loaded by DownloadImageTask behind a progress bar, otherwise a default user icon is shown. A
 * listener must be set before any tap or setChosenResources call, since both call it without a
 * null check.
 */
package de.tallario.taviosapp.search.resource;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.tallario.taviosapp.Helper.DownloadImageTask;
import de.tallario.taviosapp.R;
import de.tallario.taviosapp.model.Resource;
import de.tallario.taviosapp.search.SearchActivity;

import java.util.ArrayList;

/**
 *
 * Adapter to fill items in Resource Activity Resource list
 */
public class SearchResourcesFragmentRecyclerViewAdapter extends RecyclerView.Adapter<SearchResourcesFragmentRecyclerViewAdapter.ViewHolder> {

    private ArrayList<Resource> resourceList;
    private SearchActivity searchActivity;
    private OnSelectionChangedListener mListener;
    private SearchResourceFragment.OnListFragmentInteractionListener resourceListener = null;
    /**
     * Membership is decided by Resource.equals through contains and remove. The same list object
     * is handed to the listener and is replaced by setChosenResources.
     */
    private ArrayList<Resource> chosenResources = new ArrayList<>();
    private Context context;

    public SearchResourcesFragmentRecyclerViewAdapter(ArrayList<Resource> resourceList, SearchResourceFragment.OnListFragmentInteractionListener resourceListener, Context context, Activity activity) {
        this.resourceList = resourceList;
        this.searchActivity = (SearchActivity) activity;
        this.resourceListener = resourceListener;
        this.context = context;
    }

    @Override
    public SearchResourcesFragmentRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_resource_item, parent, false);
        // The click listener is attached once per holder and reads the position at click time, so
        // it stays correct after the holder is rebound to another row.
        final ViewHolder holder = new ViewHolder(view);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("setOnClickListener", "position = " + holder.getAdapterPosition());
                toggleResource(resourceList.get(holder.getAdapterPosition()));
                // Only the tapped row is rebound, which refreshes its checkbox from
                // chosenResources.
                notifyItemChanged(holder.getAdapterPosition());
            }
        });
        return holder;
    }

    private void toggleResource(Resource resource) {
        // Removes the resource if present and adds it otherwise. The listener receives this same
        // list object, not a copy.
        if (chosenResources.contains(resource)) {
            chosenResources.remove(resource);
        } else {
            chosenResources.add(resource);
        }
        mListener.onSelectionChanged(chosenResources);
    }

    @Override
    public void onBindViewHolder(final SearchResourcesFragmentRecyclerViewAdapter.ViewHolder holder, int position) {
        holder.resourceItem = getResourceList().get(position);
        TextView nameView = holder.mView.findViewById(R.id.search_resource_name);
        nameView.setText(holder.resourceItem.getName());
        TextView descriptionView = holder.mView.findViewById(R.id.search_resource_description);
        // An empty description hides its view. VISIBLE is set again in the other branch because a
        // recycled row may still carry GONE from an earlier item.
        if (holder.resourceItem.getDescription().equals("")) {
            descriptionView.setVisibility(View.GONE);
        } else {
            descriptionView.setVisibility(View.VISIBLE);
            descriptionView.setText(holder.resourceItem.getDescription());
        }
        ImageView pictureView = holder.mView.findViewById(R.id.search_resource_image);
        ProgressBar progressBar = holder.mView.findViewById(R.id.search_resource_progressbar);
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(searchActivity, R.color.colorPrimary),
                android.graphics.PorterDuff.Mode.SRC_IN);

        // A new download starts on every bind of a row whose resource has a picture.
        if(!holder.resourceItem.getPicture().equals("")){
            // The progress bar is switched on only while the image view is GONE.
            if (pictureView.getVisibility() == View.GONE) {
                progressBar.setVisibility(View.VISIBLE);
            }
            (new DownloadImageTask(pictureView, progressBar, searchActivity)).execute(holder.resourceItem.getPicture());
            pictureView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorWhite));
        }else{
            // This branch resets visibility explicitly, because a recycled holder may have its
            // image hidden or its progress bar showing.
            pictureView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            pictureView.setBackgroundResource(R.drawable.image_view_circle);
            pictureView.setImageBitmap(BitmapFactory.decodeResource(holder.mView.getResources(), R.drawable.ic_action_user));
        }

        CheckBox checkbox = holder.mView.findViewById(R.id.search_resource_checkBox);
        // The checkbox state comes only from chosenResources, so the notifyDataSetChanged in
        // setChosenResources makes every row match the new selection.
        if (chosenResources.contains(holder.resourceItem)) {
            checkbox.setChecked(true);
        } else {
            checkbox.setChecked(false);
        }
    }

    @Override
    public int getItemCount() {
        return getResourceList().size();
    }

    public ArrayList<Resource> getResourceList() {
        return resourceList;
    }

    public ArrayList<Resource> getChosenResources() {
        return chosenResources;
    }

    /**
     * The given list itself becomes the selection, so later toggles change the caller's list.
     */
    public void setChosenResources(ArrayList<Resource> chosenResources) {
        this.chosenResources = chosenResources;
        notifyDataSetChanged();
        Log.v("SeResFraReViAd", "Set chosen res size now: " + chosenResources.size());
        mListener.onSelectionChanged(this.chosenResources);
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener _mListener) {
        mListener = _mListener;
    }

    /**
     * Notified whenever the chosen resources change.
     */
    public interface OnSelectionChangedListener {
        void onSelectionChanged(ArrayList<Resource> chosenResources);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * The inflated row view; its child views are looked up in it on every bind.
         */
        public final View mView;
        public Resource resourceItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
        }

    }
}
