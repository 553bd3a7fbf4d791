/*
 * List adapter for a small choice dialog. Each row shows one string and, in "Gender" mode, a male
 * icon at position 0 and a female icon at position 1. Tapping a row copies its text into the given
 * button and dismisses the dialog, so the choice reaches the caller only through the button's
 * label.
 */
package de.tallario.taviosapp.mydata;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import de.tallario.taviosapp.R;

import java.util.ArrayList;

public class TallarioInsuranceGenderListAdapter extends ArrayAdapter<String> {

    private Activity activity;
    private Dialog dialog;
    private Button button;
    private String mode;
    /**
     * Compared case-sensitively with mode, so any other value, such as "INSURANCE", shows rows
     * without icons.
     */
    private String GENDER_MODE = "Gender";

    public TallarioInsuranceGenderListAdapter(Activity activity, Dialog dialog, Button button, ArrayList<String> values, String mode){
        // Resource 0 is passed because getView inflates its own row layout and never uses the base
        // adapter's.
        super(activity, 0, values);
        this.activity = activity;
        this.dialog = dialog;
        this.button = button;
        this.mode = mode;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent){

        final String text = getItem(position);

        // Recycled rows are reused. The text and click listener are set again on every call so
        // that a reused row reflects its new position.
        if(convertView == null){
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.tallario_simple_list_item, parent, false);
        }
        TextView tv = (TextView) convertView.findViewById(R.id.tallario_simple_list_item_TV);
        tv.setText(text);
        ImageView iv = (ImageView) convertView.findViewById(R.id.tallario_simple_list_item_IV);
        // Outside gender mode, or past position 1, the icon is left unchanged, so a recycled row
        // can still show its earlier image.
        if(mode.equals(GENDER_MODE)){
            if(position == 0){
                iv.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_human_male_black_24dp));
            }
            if(position == 1){
                iv.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_human_female_black_24dp));
            }
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                button.setText(text);
                dialog.dismiss();
            }
        });
        return convertView;
    }
}
