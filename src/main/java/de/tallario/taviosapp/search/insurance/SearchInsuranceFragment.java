/*
 * Collects the insurance kind in the search flow and moves the hosting SearchActivity between
 * pages. A spinner listener shows a confirmation checkbox row only while the private insurance
 * prompt text is selected. The forward button tells the activity whether private insurance was
 * picked, validates that checkbox through CheckboxValidator when it is showing, and on success
 * asks the activity to refresh resources and advance. The back button only asks the activity to go
 * back. The host must be SearchActivity, since both buttons cast getActivity() to it.
 */
package de.tallario.taviosapp.search.insurance;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;

import de.tallario.taviosapp.R;
import de.tallario.taviosapp.search.SearchActivity;
import de.tallario.taviosapp.validators.CheckboxValidator;

/**
 * Fragment for choosing an insurance in our SearchActivity
 */
public class SearchInsuranceFragment extends Fragment implements View.OnClickListener {
    private Spinner insSpinner;
    /**
     * Looked up the first time private insurance is selected and null until then; checkInsurance
     * treats null as nothing to validate.
     */
    private CheckBox insuCheckBox;
    private Button goToActivityBut;
    private Button gotToFacilitiesBut;

    public static SearchInsuranceFragment newInstance() {
        SearchInsuranceFragment fragment = new SearchInsuranceFragment();

        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View v = inflater.inflate(R.layout.search_fragment_insurance, container, false);
        initViews(v);
        return v;
    }

    private void initViews(final View v) {
        insSpinner = v.findViewById(R.id.search_insurance_spinner);
        insSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Matching is by the selected item's text against the string resource, so the
                // spinner entry and the resource must be exactly equal.
                if (insSpinner.getSelectedItem().toString().equals(getResources().getString(R.string.prompt_private_insurance))) {
                    v.findViewById(R.id.personell_private_check).setVisibility(View.VISIBLE);
                    insuCheckBox = v.findViewById(R.id.private_checkbox);
                } else {
                    v.findViewById(R.id.personell_private_check).setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        goToActivityBut = v.findViewById(R.id.search_goTo_Activity_But);
        goToActivityBut.setOnClickListener(this);
        gotToFacilitiesBut = v.findViewById(R.id.search_goTo_Facilities_But);
        gotToFacilitiesBut.setOnClickListener(this);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View view) {
        SearchActivity activity = (SearchActivity) getActivity();
        switch (view.getId()) {
            case R.id.search_goTo_Activity_But:
                // The private flag is sent as 1 or 0 before validation, so it is updated even when
                // the check below fails.
                if (insSpinner.getSelectedItem().toString().equals(getResources().getString(R.string.prompt_private_insurance))) {
                    Log.v("SearchInsFrag","is private in Spinner");
                    activity.setIsPrivate(1);
                } else {
                    Log.v("SearchInsFrag","is not private in Spinner");
                    activity.setIsPrivate(0);
                }
                if (checkInsurance()) {
                    // Marks resources stale, so the resource page reloads its list for the new
                    // insurance choice the next time it becomes visible.
                    activity.setRefreshResources(true);
                    activity.goForward();
                }
                break;
            case R.id.search_goTo_Facilities_But:
                activity.goBack();
                break;
        }
    }

    private Boolean checkInsurance() {
        // isShown is false once the row is GONE, so switching away from private skips the check
        // even though the checkbox was found earlier.
        if (insuCheckBox != null && insuCheckBox.isShown()) {
            CheckboxValidator checkboxValidator = new CheckboxValidator(insuCheckBox, getActivity());
            return checkboxValidator.checkCheckbox();
        } else {
            return true;
        }
    }
}
