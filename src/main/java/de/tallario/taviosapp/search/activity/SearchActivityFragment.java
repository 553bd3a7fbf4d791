/*
 * Runs the activity-and-pain step of a search wizard hosted by SearchActivity. onCreate reads the
 * facility, type and location ids from the host and asks for activities, pains and prescriptions
 * in one REST call. The answer fills the lists, and dataLoaded then either shows a fixed yes/no
 * dialog about using a prescription or goes straight to initViews. The dialog answer sets
 * usePrescription, which initViews uses to show either the prescription list or the pain and
 * activity pickers, and to set the host's activity mode and choices. Pain and activity are picked
 * in list dialogs, and the next button moves on only when checkSelections finds the required
 * choices.
 */
package de.tallario.taviosapp.search.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import de.tallario.taviosapp.Helper.TallarioRestCallback;
import de.tallario.taviosapp.Helper.TallarioRetrofit;
import de.tallario.taviosapp.Helper.TallarioToaster;
import de.tallario.taviosapp.R;
import de.tallario.taviosapp.model.APIResponse;
import de.tallario.taviosapp.model.ActPainPres;
import de.tallario.taviosapp.model.Activity;
import de.tallario.taviosapp.model.Pain;
import de.tallario.taviosapp.model.Prescription;
import de.tallario.taviosapp.restAPI.FacilityInterface;
import de.tallario.taviosapp.search.SearchActivity;
import de.tallario.taviosapp.search.pain.TallarioPainListAdapter;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class SearchActivityFragment extends Fragment implements View.OnClickListener {
    private SearchActivity searchActivity;
    private ArrayList<Pain> painList;
    /**
     * Holds the names of painList in the same order; setPainList fills it and the pain dialog
     * adapter receives it.
     */
    private ArrayList<String> painNameArray = new ArrayList<>();
    private ArrayList<Activity> activityList;
    private ArrayList<String> activityNameArray = new ArrayList<>();
    private ArrayList<Prescription> prescriptionList;
    /**
     * Copied from the host in performSearch and sent as the parameters of the REST call; only
     * facilityId has a getter.
     */
    private Integer facilityId, facilitytypeId, locationId;
    private Button painButton, activityButton;
    private RecyclerView prescriptionView;
    private LinearLayout activityTextLayout;
    private TextView activityLabel, painLabel, prescriptionLabel, activityText;
    /**
     * Built by showPrescriptionDialog and kept so that the button handling in onClick can dismiss
     * it.
     */
    private Dialog prescriptionDialog;
    /**
     * Holds the answer of the prescription dialog: false until yes is tapped, and it decides which
     * branch initViews takes.
     */
    private Boolean usePrescription=false;

    /**
     * Created in initViews the first time the prescription branch runs, then reused.
     */
    private SearchActivityFragmentPrescriptionRecyclerViewAdapter prescAdapter;
    private ImageView activityTextIcon;

    public SearchActivityFragment() {
    }

    /**
     * Runs after the REST answer arrives. With at least one prescription the user is asked first,
     * so initViews runs later from the dialog's button handler; with a null or empty list it runs
     * at once.
     */
    public void dataLoaded(){
        if (prescriptionList != null && prescriptionList.size()>0) {
            showPrescriptionDialog();
        } else {
            // no prescription available, proceed as usual
            initViews();
        }
    }

    /**
     * Needs the fragment's view and the lists from performSearch. In the pain-and-activity branch,
     * the widgets reached through getView() are looked up once, guarded by painLabel still being
     * null, and activityLabel is only wired when there are two or more activities. In the
     * prescription branch the RecyclerView gets its adapter once. The second half pushes the mode
     * to the host: PRESCRIPTION with a selected prescription, MULTI for two or more activities,
     * SINGLE with the single activity preselected, and no mode call at all for an empty activity
     * list.
     */
    public void initViews() {
        Log.v("SearchActivityFragment","init views!");
        if (!usePrescription) {
            // not using prescription(s)
            if (painLabel == null){
                // initial setup
                painLabel = (TextView)getView().findViewById(R.id.painLabel);
                painLabel.setOnClickListener(this);
                painButton = (Button)getView().findViewById(R.id.search_fragment_activity_pain_region_but);
                painButton.setOnClickListener(this);
                if (activityList.size() > 1){
                    Log.v("SearchActivityFragment","Multi Activities");
                    activityLabel = (TextView)getView().findViewById(R.id.search_fragment_activity_label);
                    activityLabel.setOnClickListener(this);
                }
            }
            showPrescription(false);
            showPainAndActivity(true);
        } else {
            // we come from the dialog and we chose yes as answer

            // check, if adapter is already set up
            if (prescAdapter == null || !prescAdapter.hasListener()) {
                prescriptionView.setLayoutManager(new LinearLayoutManager(getContext()));
                // Building the adapter reports its first item through this listener, so
                // setChosenPrescription has already run once when the block below executes.
                prescAdapter = new SearchActivityFragmentPrescriptionRecyclerViewAdapter(prescriptionList, new SearchActivityFragmentPrescriptionRecyclerViewAdapter.OnPrescriptionChangedListener() {
                    @Override
                    public void onSelectionChanged(Prescription selectedPresc) {
                        Log.v("SearchActivityFragment", "onSelectionChanged prescId: " + (selectedPresc.getId()));
                        searchActivity.setChosenPrescription(selectedPresc);
                    }
                }, getContext());
                prescriptionView.setAdapter(prescAdapter);
            }
            showPainAndActivity(false);
            showPrescription(true);
        }

        // set selection to the basic adapter settings
        if (usePrescription) {
            // using prescription(s)
            searchActivity.setActivityMode(SearchActivity.ActivityMode.PRESCRIPTION);
            // Keeps a choice the host already holds, for example after coming back to this step;
            // otherwise falls back to the first prescription, looked up by its id.
            if (searchActivity.getChosenPrescription() != null)
                prescAdapter.setSelectedPrescription(searchActivity.getChosenPrescription());
            else
                prescAdapter.setSelectedPrescription(prescriptionList.get(0).getId());
        } else {
            // not using prescription(s)
            if (activityList.size() > 1) {
                searchActivity.setActivityMode(SearchActivity.ActivityMode.MULTI);
            } else
            if (activityList.size() == 1) {
                // if only one activity is available choose this automatically
                searchActivity.setActivityMode(SearchActivity.ActivityMode.SINGLE);
                // With exactly one activity there is nothing to choose, so it becomes the host's
                // chosen list, and checkSelections does not test activities in SINGLE mode.
                ArrayList<Activity> chosenActivities = new ArrayList<>();
                chosenActivities.add(activityList.get(0));
                searchActivity.setChosenActivities(chosenActivities);
            }

        }
    }

    /**
     * Toggles the prescription label and list together, using GONE rather than INVISIBLE so the
     * hidden section takes no space. Both views are set in onCreateView, so before that the call
     * only logs.
     */
    private void showPrescription(boolean isVisible) {
        Log.v("ActivityFragment", "showPrescription: " + String.valueOf(isVisible));
        final int visibility= (isVisible)?View.VISIBLE:View.GONE;
        if (prescriptionLabel!= null && prescriptionView != null){
            prescriptionLabel.setVisibility(visibility);
            prescriptionView.setVisibility(visibility);
        } else {
            Log.v("ActivityFragment", "prescriptionView or prescriptionLabel is Null: ");
        }
    }

    /**
     * Toggles the pain and activity widgets as two groups, each only when both of its guarding
     * views exist. The activity group depends on activityLabel, which initViews only looks up for
     * two or more activities, so with a single activity these widgets keep the visibility set in
     * the layout.
     */
    private void showPainAndActivity(boolean isVisible) {
        Log.v("ActivityFragment", "showPainAndActivity: " + String.valueOf(isVisible));
        final int visibility= (isVisible)?View.VISIBLE:View.GONE;
        if (painButton != null && painLabel!= null) {
            painButton.setVisibility(visibility);
            painLabel.setVisibility(visibility);
        }
        if (activityButton != null && activityLabel != null) {
            activityButton.setVisibility(visibility);
            activityLabel.setVisibility(visibility);
            activityTextIcon.setVisibility(visibility);
            activityText.setVisibility(visibility);


        }

    }

    public Integer getFacilityId(){ return this.facilityId;}

    /**
     * Appends each name to painNameArray, which keeps any earlier entries, then stores list; on a
     * first call the names match list index for index. A null list throws on size().
     */
    public void setPainList(ArrayList<Pain> list){
        for (int i=0; i<list.size(); i++){
            painNameArray.add(list.get(i).getName());
        }
        this.painList = list;
    }

    /**
     * Uses the same scheme as setPainList, for activities; the names and objects go to the
     * activity dialog adapter.
     */
    public void setActivityList(ArrayList<Activity> list){
        for (int i=0; i<list.size(); i++){
            activityNameArray.add(list.get(i).getName());
        }
        this.activityList = list;
    }

    public void setPrescriptionList(ArrayList<Prescription> list) {
        // Stored as given; dataLoaded and setUserVisibleHint treat null like an empty list.
        this.prescriptionList = list;
    }

    public static Fragment newInstance() {
        return new SearchActivityFragment();
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        Log.v("SearchActivityFragment", "I am happy you came back");
        // When the page becomes visible again while resumed and prescriptions exist, both sections
        // are hidden and the yes/no dialog is shown anew, so the user answers again before either
        // section comes back.
        if (visible && isResumed()) {
            if (prescriptionList != null && prescriptionList.size()>0) {
                // activities
                showPainAndActivity(false);
                // prescriptions
                showPrescription(false);
                showPrescriptionDialog();
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.v("SearchActivityFragment", "I am fucking detached!");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.v("SearchActivityFragment", "Help me, my view got destroyed!");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v("SearchActivityFragment", "I got created!");
        // The cast requires the host to be a SearchActivity. The request starts here, before
        // onCreateView, and its callback later reaches the views through initViews and getView().
        searchActivity = (SearchActivity) getActivity();
        performSearch();
    }

    @Override
    public void onDestroy() {
        Log.v("SearchActivityFragment", "I got destroyed!");
        super.onDestroy();
    }

    /**
     * Reads facility, type and location ids from the host and loads activities, pains and
     * prescriptions in one call. The result drives dataLoaded; without an answer the wizard
     * closes with a message.
     */
    private void performSearch() {
        Log.v("SearchActivityFragment", "perform search");
        // perform search
        SearchActivity activity = ((SearchActivity) getActivity());
        this.facilityId = activity.getFacilityId();
        this.facilitytypeId = activity.getFacilitytypeId();
        this.locationId = activity.getLocationId();


        TallarioRetrofit retroFit = new TallarioRetrofit(getActivity());
        Retrofit retrofit = retroFit.get(true);
        FacilityInterface facilityInterface = retrofit.create(FacilityInterface.class);
        // One call returns activities, pains and prescriptions together; the arguments go in the
        // order facility, location, type.
        Call<APIResponse<ActPainPres>> call = facilityInterface.getActPain(facilityId, locationId, facilitytypeId);

        call.enqueue(new TallarioRestCallback<ActPainPres>(getContext(),getResources().getString(R.string.search_act_pain_pres_info_loading)) {
            @Override
            public void onSuccess(Response<APIResponse<ActPainPres>> response) {
                // All three setters run before dataLoaded because dataLoaded and initViews read
                // all three lists.
                setActivityList(response.body().getReturnvalue().getActivities());
                setPainList(response.body().getReturnvalue().getPains());
                setPrescriptionList(response.body().getReturnvalue().getPrescriptions());
                dataLoaded();
            }

            @Override
            public void onError(Throwable t) {
                // Without the lists this step cannot work, so the wizard closes.
                new TallarioToaster(getContext()).initToast(getActivity(), getResources().getString(R.string.connection_failed), 0);
                getActivity().finish();
            }
        });
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.search_fragment_activity, container, false);
        // These views are found here rather than in initViews because showPrescription,
        // showPainAndActivity and onClick use them whether or not the data has arrived.
        activityText = (TextView)v.findViewById(R.id.activity_text);
        activityTextIcon = (ImageView)v.findViewById(R.id.search_activity_activity_text_icon);
        activityButton = (Button)v.findViewById(R.id.search_fragment_activity_button);
        // A tap on the activity button opens the same choice dialog as a tap on activityLabel.
        activityButton.setOnClickListener(this);
        activityButton.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {


                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if(s.toString().trim().equals(getResources().getString(R.string.search_activity_please_choose_activity))){

                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                }

        );

        Button goNextBut = (Button)v.findViewById(R.id.search_goTo_Next);
        goNextBut.setOnClickListener(this);
        Button goBackBut = (Button)v.findViewById(R.id.search_goBack);
        goBackBut.setOnClickListener(this);
        // The prescription branch of initViews calls setLayoutManager on this view, so it has to
        // be assigned here first.
        prescriptionView = (RecyclerView)v.findViewById(R.id.search_prescription_recycler_view);
        prescriptionLabel = (TextView) v.findViewById(R.id.search_fragment_activity_presciptionText);
        activityTextLayout = (LinearLayout)v.findViewById(R.id.search_activity_activity_text_container);
        return v;
    }

    @Override
    public void onClick(View v) {
        // create reference to parent activity
        SearchActivity sa = ((SearchActivity) getActivity());

        switch (v.getId()) {
            case R.id.painLabel:
                // A tap on the label acts like a tap on the pain button and opens the pain dialog.
                painButton.performClick();
                break;

            case R.id.standard_dialog_cancel_but:
                // For no, the flag is reset before initViews so that it shows pain and activity,
                // and then the dialog closes.
                usePrescription=false;
                initViews();
                prescriptionDialog.dismiss();
                break;

            case R.id.standard_dialog_ok_but:
                usePrescription=true;
                // init view (and list if we have more the one element)
                if (prescriptionList.size()>1) {
                    initViews();
                } else {
                    sa.setActivityMode(SearchActivity.ActivityMode.PRESCRIPTION);
                    sa.setChosenPrescription(prescriptionList.get(0));
                    sa.goForward();
                }
                prescriptionDialog.dismiss();
                break;

            case R.id.search_fragment_activity_pain_region_but:
                initPainDialog();
                break;

            case R.id.search_fragment_activity_button:
            case R.id.search_fragment_activity_label:
                Dialog dialog = new Dialog(getContext());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.tallario_listview_dialog);

                // mutate() gives this drawable its own state, so the white tint does not change
                // other uses of ic_add_box.
                Drawable d = ContextCompat.getDrawable(getContext(),R.drawable.ic_add_box).mutate();
                d.setColorFilter(ContextCompat.getColor(getContext(),R.color.colorWhite), PorterDuff.Mode.SRC_IN);
                ((ImageView)dialog.findViewById(R.id.tallario_simple_dialog_title_icon)).setImageDrawable(d);
                ((TextView)dialog.findViewById(R.id.tallario_simple_dialog_title)).setText(R.string.search_activity_please_choose_activity);
                dialog.findViewById(R.id.tallario_simple_dialog_info).setVisibility(View.GONE);
                ListView lv = (ListView) dialog.findViewById(R.id.tallario_simple_dialog_listview);
                // The adapter gets the dialog and the activity views it may update, plus the name
                // list and the object list.
                lv.setAdapter(new TallarioActivityListAdapter(searchActivity, dialog, activityButton,activityText, activityNameArray, activityList,activityTextLayout));
                dialog.getWindow().setWindowAnimations(R.style.DialogTheme);
                dialog.show();
                break;

            case R.id.search_goBack:
                sa.goBack();
                break;

            case R.id.search_goTo_Next:
                // The wizard moves forward only when checkSelections passes; otherwise it has
                // already marked the buttons and shown a toast.
                if (checkSelections()){
                   sa.goForward();
                }
                break;

            default:
                break;
        }
    }

    private void initPainDialog(){
        // Uses the same dialog layout as the activity picker, with the pain list and painButton
        // handed to the adapter.
        Dialog dialog = new Dialog(searchActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.tallario_listview_dialog);

        Drawable d = ContextCompat.getDrawable(getContext(),R.drawable.ic_add_box).mutate();
        d.setColorFilter(ContextCompat.getColor(getContext(),R.color.colorWhite), PorterDuff.Mode.SRC_IN);
        ((ImageView)dialog.findViewById(R.id.tallario_simple_dialog_title_icon)).setImageDrawable(d);

        ((TextView)dialog.findViewById(R.id.tallario_simple_dialog_title)).setText(getResources().getString(R.string.search_activity_please_choose_pain_region));
        dialog.findViewById(R.id.tallario_simple_dialog_info).setVisibility(View.GONE);
        ListView lv = (ListView) dialog.findViewById(R.id.tallario_simple_dialog_listview);
        lv.setAdapter(new TallarioPainListAdapter(searchActivity, dialog, painButton, painNameArray, painList));
        dialog.getWindow().setWindowAnimations(R.style.DialogTheme);
        dialog.show();
    }

    /**
     * Only SINGLE and MULTI modes are checked; any other mode, such as PRESCRIPTION, passes. A
     * missing pain region shows up as painButton still carrying the prompt text. In MULTI mode
     * with no activity and no pain, both buttons are marked; with no activity, only the activity
     * button is marked; otherwise, in either mode, an unset pain fails alone. For example, in
     * MULTI mode with an empty chosen list and a pain picked, the first test fails on the pain
     * text, the second matches and returns false.
     */
    private Boolean checkSelections(){

        if(searchActivity.getActivityMode() == SearchActivity.ActivityMode.SINGLE || searchActivity.getActivityMode() == SearchActivity.ActivityMode.MULTI){
            if(searchActivity.getChosenActivityList().size()==0 && getResources().getString(R.string.search_activity_please_choose_pain_region).equals(painButton.getText().toString()) && searchActivity.getActivityMode() == SearchActivity.ActivityMode.MULTI){
                showError(activityButton);
                showError(painButton);
                TallarioToaster toaster = new TallarioToaster(getContext());
                toaster.initToast(getActivity(),getResources().getString(R.string.search_activity_please_choose_pain_region_and_activity), 2);
                return false;
            }else if(searchActivity.getChosenActivityList().size()==0 && searchActivity.getActivityMode() == SearchActivity.ActivityMode.MULTI){
                showError(activityButton);
                TallarioToaster toaster = new TallarioToaster(getContext());
                toaster.initToast(getActivity(),getResources().getString(R.string.search_activity_please_choose_activity), 2);
                return false;
            }
            else if(getResources().getString(R.string.search_activity_please_choose_pain_region).equals(painButton.getText().toString())){
                showError(painButton);
                TallarioToaster toaster = new TallarioToaster(getContext());
                toaster.initToast(getActivity(),getResources().getString(R.string.search_activity_please_choose_pain_region), 2);

                return false;
            }
        }
        return true;
    }

    private void showError(Button button){

        // View.setBackground exists from API 16; older versions get a plain red color instead of
        // the red drawable.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            button.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.red_button_style));
        }else
            button.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorRed));


    }

    /**
     * The dialog cannot be cancelled by back or an outside tap, so the user must press yes or no,
     * and both presses are routed to onClick. The info text uses the plural string when more than
     * one prescription exists.
     */
    private void showPrescriptionDialog() {
        prescriptionDialog = new Dialog(getContext());
        prescriptionDialog.setCancelable(false);
        prescriptionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        prescriptionDialog.setContentView(R.layout.standard_dialog);

        prescriptionDialog.findViewById(R.id.standard_dialog_title_layout).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        ((TextView)prescriptionDialog.findViewById(R.id.standard_dialog_title)).setText(R.string.search_activity_prescription_dialog_title);
        TextView tv = (TextView) prescriptionDialog.findViewById(R.id.standard_dialog_info);
        if (prescriptionList.size()>1){
            tv.setText(R.string.search_activity_rescriptions_dialog_info);
        } else {
            tv.setText(R.string.search_activity_rescription_dialog_info);
        }

        Button okBut = (Button) prescriptionDialog.findViewById(R.id.standard_dialog_ok_but);
        okBut.setText(R.string.prompt_yes);
        okBut.setOnClickListener(this);

        Button cancelBut = (Button) prescriptionDialog.findViewById(R.id.standard_dialog_cancel_but);
        cancelBut.setText(R.string.prompt_no);
        cancelBut.setOnClickListener(this);
        prescriptionDialog.getWindow().setWindowAnimations(R.style.DialogTheme);
        prescriptionDialog.show();
    }

}
