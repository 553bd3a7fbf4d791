/*
 * Fills the pain dialog's list with pain names and turns a tap into a choice. Each row shows one
 * name from the string list. Its click handler searches the Pain list for an entry with the same
 * name, stores it on the SearchActivity, writes its name on the pain button, gives the button its
 * chosen style and closes the dialog. The two lists are linked only by the name text.
 */
package de.tallario.taviosapp.search.pain;

import android.app.Dialog;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import de.tallario.taviosapp.R;
import de.tallario.taviosapp.model.Pain;
import de.tallario.taviosapp.search.SearchActivity;

import java.util.ArrayList;

/**
 *
 * Adapter to fill the painList
 */
public class TallarioPainListAdapter extends ArrayAdapter<String> {
    private SearchActivity searchActivity;
    private Button painButton;
    private Dialog painDialog;
    private ArrayList<Pain> painList;

    public TallarioPainListAdapter(SearchActivity _searchActivity, Dialog _painDialog, Button _painButton, ArrayList<String> arrayList, ArrayList<Pain> _painList) {
        super(_searchActivity, 0, arrayList);
        painList = _painList;
        searchActivity = _searchActivity;
        painDialog = _painDialog;
        painButton = _painButton;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Final so the click handler below captures this row's name. The handler is set again on
        // every bind, so a recycled row always uses its current name.
        final String nameOfPain = getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.tallario_simple_list_item, parent, false);
        }
        TextView text = convertView.findViewById(R.id.tallario_simple_list_item_TV);
        text.setText(nameOfPain);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loop does not stop at the first match: with duplicate names each match is
                // applied in turn, and the last one is what SearchActivity keeps. If no name
                // matches, nothing happens and the dialog stays open.
                for (Pain pain : painList) {
                    if (pain.getName().equals(nameOfPain)) {
                        System.out.println("Choosen Pain : " + nameOfPain);
                        searchActivity.setChosenPain(pain);
                        painButton.setText(pain.getName());
                        // setBackground needs API 16; older devices get the plain primary color
                        // instead of the drawable.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            painButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.standard_button_style));
                        } else {
                            painButton.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                        }
                        painDialog.dismiss();
                    }
                }
            }
        });
        return convertView;
    }
}
