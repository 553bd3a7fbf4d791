/*
 * Lets the user pick appointment times at one facility, reserve them one at a time and then
 * confirm all reservations together. When its tab becomes visible, the fragment reads the chosen
 * activities and resources from the host SearchActivity and asks the server for suggestions. It
 * groups them into dateMap by day and then by resource, and draws a row of day buttons and, for
 * the selected day, one row of time buttons per resource. Tapping a time reserves it and appends
 * the result to reservedAppList, which a RecyclerView adapter displays and through which deletions
 * call back. Confirming sends every reserved identifier, then opens MyAppointmentsActivity with
 * the returned ids and finishes the host activity.
 */
package de.tallario.taviosapp.search.appointment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

import de.tallario.taviosapp.AgbDsActivity;
import de.tallario.taviosapp.Helper.CaldroidCreator;
import de.tallario.taviosapp.Helper.DateFormatter;
import de.tallario.taviosapp.Helper.TallarioPhoneCallCreator;
import de.tallario.taviosapp.Helper.TallarioRestCallback;
import de.tallario.taviosapp.Helper.TallarioRetrofit;
import de.tallario.taviosapp.Helper.TallarioToaster;
import de.tallario.taviosapp.R;
import de.tallario.taviosapp.TallarioApplication;
import de.tallario.taviosapp.model.APIResponse;
import de.tallario.taviosapp.model.Appointment;
import de.tallario.taviosapp.model.AppointmentSearch;
import de.tallario.taviosapp.model.AppointmentSuggestion;
import de.tallario.taviosapp.model.Resource;
import de.tallario.taviosapp.myappointments.MyAppointmentsActivity;
import de.tallario.taviosapp.myappointments.MyAppointmentsDeleteTask;
import de.tallario.taviosapp.restAPI.MasterCustomerInterface;
import de.tallario.taviosapp.restAPI.SearchInterface;
import de.tallario.taviosapp.search.SearchActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Acts as the click listener for its own buttons and for the consent view's buttons, and as the
 * callback target of ChosenAppointmentRecyclerViewAdapter, which receives reservedAppList itself
 * rather than a copy made here.
 */
public class SearchAppointmentFragment extends Fragment implements View.OnClickListener, ChosenAppointmentRecyclerViewAdapter.OnListFragmentInteractionListener {

    /**
     * Host activity, assigned in onCreate; searchAppointments, renderSuggestions and
     * reserveAppointment read the chosen pain, location and activity mode from it.
     */
    private SearchActivity searchActivity;
    private ArrayList<Integer> activityIdList = new ArrayList<>();
    private ArrayList<AppointmentSuggestion> appSuggList = new ArrayList<>();
    private Date date = new Date();
    private ArrayList<Integer> resourceIdList = new ArrayList<>();
    /**
     * Maps each normalized day key to its button in the day row; it is cleared and refilled by
     * showScrViewDate, read by showAppointments, and handed to the calendar helper.
     */
    private HashMap<Date, Button> dateButtonMap;
    private Integer presciptionId;
    private ScrollView scrollView;
    private DateFormatter dateFormatter;
    private Integer facilityId;
    /**
     * Day at local midnight, then resource id, then a list of (rounded start, real start) pairs.
     * Insertion order is kept, so day buttons and resource rows follow the order of the server's
     * suggestions.
     */
    private LinkedHashMap<Date, LinkedHashMap<Integer, ArrayList<Pair<Date, Date>>>> dateMap;
    /**
     * Reservations made in this session. The adapter shows this same list, so adding to it and
     * calling notifyDataSetChanged is enough to update the display.
     */
    private ArrayList<Appointment> reservedAppList = new ArrayList<>();
    private Integer[] activityIdArray;
    private ArrayList<Integer> locationsList;
    private Integer[] ressourcesArray;
    /**
     * Resource id to Resource, taken from the host; showAppointments reads each row's displayed
     * name from it, keyed by the suggestion's main resource id.
     */
    private Map<Integer, Resource> chosenResources;
    /**
     * The day button currently drawn in the focused style, so that showAppointments can restore
     * its normal style when another day is chosen.
     */
    private Button previousDateButton;
    private Button confirmAppBut;
    private Boolean confirmedApp = false;
    public Boolean buttonsGenerated = false;
    /**
     * Set from the position passed to deleteReservedAppointment and exposed through
     * getReservedAppPosition.
     */
    private Integer reservedAppPosition;
    /**
     * agbCheck and dsCheck track the two consent checkboxes; firstTime, overwritten by
     * checkFacSuggestion, decides whether a reservation leads to the consent step or straight to a
     * new search.
     */
    private Boolean agbCheck = false, dsCheck = false, firstTime = true;
    /**
     * Found in the fragment view each time the tab becomes visible; reserveAppointment refreshes
     * its adapter.
     */
    private RecyclerView recyclerView;

    public SearchAppointmentFragment() {
        buttonsGenerated = false;
        searchActivity = (SearchActivity) getActivity();
        dateButtonMap = new HashMap<>();
    }

    public static SearchAppointmentFragment newInstance() {
        return new SearchAppointmentFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The field is filled here because the constructor runs before the fragment is attached to
        // an activity.
        searchActivity = (SearchActivity) getActivity();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.search_fragment_appointment, container, false);
        initViews(v);
        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The facility id is read once on attach and reused by every search, reservation, deletion
        // and confirmation request.
        facilityId = ((SearchActivity) getActivity()).getFacilityId();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * The returned list is ignored; only firstTime is changed here: a facility that is not among
     * the user's own asks for the terms and privacy consent on the first reservation.
     */
    private void checkFacSuggestion() {
        ((SearchActivity) getActivity()).getMyFacilitiesIdList();
        firstTime = !((SearchActivity) getActivity()).getFromMyFacility();
    }

    /**
     * Called by the paging container. The work only runs when the tab becomes visible while the
     * fragment is resumed, so the view and the host activity both exist.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            // Parameters must be read first: searchAppointments sends the arrays built here, after
            // checkActivityType has possibly replaced activityIdArray.
            getChosenParams();
            searchAppointments();
            checkFacSuggestion();
            recyclerView = getView().findViewById(R.id.appointmentRecyclerView);
            getRecyclerView().setNestedScrollingEnabled(false);
            // A new adapter is built on every visit, but over the same reservedAppList and
            // chosenResources, so earlier reservations stay listed.
            getRecyclerView().setAdapter(new ChosenAppointmentRecyclerViewAdapter(reservedAppList, chosenResources, this));
        }
    }

    /**
     * Joins the identifiers of one reserved appointment with underscores, e.g. identifiers 101 and
     * 102 give "101_102".
     */
    private String getReservedIdentifiers(int pos) {
        Appointment selectedAppointment = reservedAppList.get(pos);
        String reservedIds = new String();
        for (int j = 0; j < selectedAppointment.getIdentifiers().length; j++) {
            reservedIds += selectedAppointment.getIdentifiers()[j];
            reservedIds += "_";
        }
        // Cuts off the trailing underscore; this expects the appointment to have at least one
        // identifier.
        return reservedIds.substring(0, reservedIds.length() - 1);
    }

    /**
     * Joins the identifiers of every reserved appointment into one underscore-separated string.
     * For appointments with identifiers [101, 102] and [205], the loop builds "101_102_205_" and
     * returns "101_102_205".
     */
    private String getAllReservedIdentifiers() {
        String reservedIds = new String();
        for (Appointment app : reservedAppList) {
            for (int j = 0; j < app.getIdentifiers().length; j++) {
                reservedIds += app.getIdentifiers()[j];
                reservedIds += "_";
            }
        }
        // Drops the trailing underscore; the confirm path only reaches this when reservedAppList
        // is not empty.
        return reservedIds.substring(0, reservedIds.length() - 1);
    }

    /**
     * Wires the static buttons of the inflated layout to onClick and keeps references to the
     * confirm button and scroll view for later use.
     */
    private void initViews(View v) {
        SearchActivity searchActivity =
                (SearchActivity) getActivity();
        TextView facilityNameTextView = v.findViewById(R.id.search_appointment_facilityname);
        facilityNameTextView.setText(searchActivity.getFacilityName());
        final Button goBackBut = v.findViewById(R.id.search_goBack_Therapist_But);
        goBackBut.setOnClickListener(this);
        Button callButton = v.findViewById(R.id.search_appointment_call_button);
        callButton.setOnClickListener(this);
        confirmAppBut = v.findViewById(R.id.search_appointment_confirmApp_But);
        getConfirmAppBut().setOnClickListener(this);
        scrollView = v.findViewById(R.id.search_appointment_scrollview);
        Button calendarButton = v.findViewById(R.id.search_appointment_calendar_button);
        calendarButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // One handler for all buttons, chosen by view id. The agb and ds buttons exist only after
        // showAGBandDS has inflated the consent view and registered this fragment on them.
        switch (view.getId()) {
            case R.id.search_goBack_Therapist_But:
                goBackToRessource();
                break;
            case R.id.search_appointment_calendar_button:
                CaldroidCreator caldrCreator = new CaldroidCreator(getContext(), (SearchActivity) getActivity());
                // The calendar helper receives the current day buttons, the highlighted button and
                // dateMap, so picking a date there can drive the same day selection as the button
                // row.
                caldrCreator.initCaldroidForSearch(getView(), this, previousDateButton, dateButtonMap, dateMap);
                break;
            case R.id.search_appointment_call_button:
                SearchActivity searchActivity = (SearchActivity) getActivity();
                TallarioPhoneCallCreator phone_caller = new TallarioPhoneCallCreator(getActivity(), searchActivity.getLocation().getPhoneLaw());
                phone_caller.call();
                break;
            case R.id.search_appointment_confirmApp_But:
                // Blocks double taps while the confirm request is in flight. It is re-enabled on
                // the empty-list path and after a request that got no answer.
                getConfirmAppBut().setClickable(false);
                // Confirmation is only sent when at least one reservation exists; otherwise a
                // toast explains this and the button is made clickable again.
                if(getReservedAppList().size() > 0){
                    Retrofit retrofit = new TallarioRetrofit(getContext()).get(true);
                    MasterCustomerInterface masterCustomerService = retrofit.create(MasterCustomerInterface.class);
                    confirmAppointments();
                } else {
                    TallarioToaster toaster = new TallarioToaster(getContext());
                    toaster.initToast(getActivity(),getResources().getString(R.string.app_no_appointments_chosen), 2);
                    confirmAppBut.setClickable(true);
                }
               break;
            // Both consent buttons open the same activity; the agbDs extra selects which text it
            // shows, 2 for ds and 1 for agb.
            case R.id.ds_button:
                Intent intent = new Intent(getActivity(), AgbDsActivity.class);
                intent.putExtra("agbDs", 2);
                startActivity(intent);
                break;
            case R.id.agb_button:
                intent = new Intent(getActivity(), AgbDsActivity.class);
                intent.putExtra("agbDs", 1);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Leaving for the resource step is refused while reservations exist, so the user must remove
     * them first.
     */
    public void goBackToRessource() {
        SearchActivity searchActivity = (SearchActivity) getActivity();
        if (!reservedAppList.isEmpty()) {
            TallarioToaster toaster = new TallarioToaster(getContext());
            toaster.initToast(getActivity(), getResources().getString(R.string.search_appointment_first_remove), 0);
        } else {
            searchActivity.setRefreshResources(false); // disallow refreshing of resources
            searchActivity.goBack();

        }
    }

    /**
     * Copies the host's selection into local fields. Resource ids come from the keys of the
     * resource map, so their order follows that map's iteration order.
     */
    private void getChosenParams() {
        SearchActivity sa = (SearchActivity) getActivity();
        activityIdList = sa.getActivityIdList();
        resourceIdList = new ArrayList<>(sa.getResourceMap().keySet());
        chosenResources = sa.getResourceMap();
        presciptionId = sa.getPresciptionId();
        activityIdArray = activityIdList.toArray(new Integer[activityIdList.size()]);
        ressourcesArray = resourceIdList.toArray(new Integer[resourceIdList.size()]);
    }

    /**
     * Shows a one-time hint over the horizontal day row. The single-shot id lets the showcase
     * library remember that it was already shown, so later calls show nothing.
     */
    private void showShowcase() {
        Button continueButton = new Button(getContext());
        continueButton.setText(R.string.hide_showcase);
        continueButton.setBackgroundResource(R.drawable.green_button_style);
        continueButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check, 0);

        new ShowcaseView.Builder(getActivity())
                .setTarget(new ViewTarget(R.id.search_appointment_date_horiScroView, getActivity()))
                .setContentTitle(R.string.showcase_horizontal_scroll)
                .hideOnTouchOutside()
                .singleShot(555)
                .setStyle(R.style.CustomShowcaseTheme)
                .replaceEndButton(continueButton)
                .build();
    }

    /**
     * Sends the current selection to the server and, on success, replaces appSuggList and redraws
     * through renderSuggestions. It also sets dateFormatter, which reserveAppointment later uses,
     * so a search has to run before any reservation.
     */
    public void searchAppointments() {
        // Runs first because it decides the activity ids that the request sends.
        checkActivityType();

        ressourcesArray = resourceIdList.toArray(new Integer[resourceIdList.size()]);

        dateFormatter = new DateFormatter();
        dateFormatter.formatServerDateOnly(date);

        Retrofit retrofit = new TallarioRetrofit(getContext()).get(true);
        SearchInterface searchService = retrofit.create(SearchInterface.class);

        Call<APIResponse<AppointmentSearch>> call = searchService.searchAppointments(facilityId,
                searchActivity.getChosenPainId(), activityIdArray, ressourcesArray,
                searchActivity.getChosenLocation(), TallarioApplication.getVersionCode(), "Android");
        call.enqueue(new TallarioRestCallback<AppointmentSearch>(getContext(), getResources().getString(R.string.search_appointment_dialog)) {
            @Override
            public void onSuccess(Response<APIResponse<AppointmentSearch>> response) {
                // The previous suggestion list is replaced completely, not merged.
                appSuggList = response.body().getReturnvalue().getSuggestions();
                renderSuggestions();
            }

            // Failures leave the current suggestions and buttons as they were.
            @Override
            public void onError(Throwable t) {
            }
        });
    }

    /**
     * Picks one of three screens: the no-suggestions panel with the location's address when
     * nothing is reserved and nothing is offered, a toast with hidden containers when only
     * suggestions are missing, or the day and time picker.
     */
    private void renderSuggestions() {
        // The no-suggestions panel is shown only when both lists are empty; if a reservation
        // exists, the panel is hidden again when it is showing.
        if (getReservedAppList().isEmpty() && appSuggList.isEmpty()) {
            getView().findViewById(R.id.search_appointment_no_suggestions_layout).setVisibility(View.VISIBLE);
            //Setting up the location texts
            ((TextView)getView().findViewById(R.id.search_appointment_facilityPLZ)).setText(searchActivity.getLocation().getZip());
            ((TextView)getView().findViewById(R.id.search_appointment_facilityCity)).setText(searchActivity.getLocation().getCity());
            ((TextView)getView().findViewById(R.id.search_appointment_facilityStreet)).setText(searchActivity.getLocation().getStreet());
            ((TextView)getView().findViewById(R.id.search_appointment_facilityStreetNr)).setText(searchActivity.getLocation().getNumber());

            }  else if (getView().findViewById(R.id.search_appointment_no_suggestions_layout).isShown()) {
                getView().findViewById(R.id.search_appointment_no_suggestions_layout).setVisibility(View.GONE);
            }

        // This check is separate from the one above, so with reservations but no suggestions the
        // toast still appears and the pickers are hidden.
        if (appSuggList.isEmpty()) {
            TallarioToaster toaster = new TallarioToaster(getContext());
            toaster.initToast(getActivity(), getResources().getString(R.string.search_appointment_no_suggestions), 2);
            //hide container
            ((LinearLayout) getView().findViewById(R.id.search_appointment_possible_appointments_container)).setVisibility(View.GONE);
            ((LinearLayout) getView().findViewById(R.id.search_appointment_choose_date_container)).setVisibility(View.GONE);
        } else {

            //show container
            ((LinearLayout) getView().findViewById(R.id.search_appointment_possible_appointments_container)).setVisibility(View.VISIBLE);
            ((LinearLayout) getView().findViewById(R.id.search_appointment_choose_date_container)).setVisibility(View.VISIBLE);


            // Called on every render; the single-shot setting keeps it from repeating.
            showShowcase();

            // group the suggestions by day and then by resource
            dateMap = new LinkedHashMap<>();
            // Example: resource 7 at two times on day A and resource 12 at one time on day B give
            // {A: {7: [p1, p2]}, B: {12: [p3]}}, where each p is a (rounded start, real start)
            // pair.
            for (int i = 0; i < appSuggList.size(); i++) {
                AppointmentSuggestion appsugg = appSuggList.get(i);
                Integer docId = appsugg.getMain_ressource();
                Date realDate = appsugg.getRoundedstart();
                Date realStart = appsugg.getStart();
                Date date = null;
                // Formatting to year-month-day and parsing back drops the time of day, so every
                // suggestion on the same calendar day gets an equal key at midnight.
                SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.GERMAN);
                try {
                    date = dateFormatter.parse(dateFormatter.format(realDate));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                if (!dateMap.containsKey(date)) {
                    dateMap.put(date, new LinkedHashMap<Integer, ArrayList<Pair<Date, Date>>>());
                }
                if (!dateMap.get(date).containsKey(docId)) {
                    dateMap.get(date).put(docId, new ArrayList<Pair<Date, Date>>());
                }
                // The rounded start is shown on the time button; the real start is the value later
                // sent to the server for the reservation.
                dateMap.get(date).get(docId).add(new Pair<>(realDate, realStart));
            } // end of for loop

            // Only reached with at least one suggestion, so dateMap has at least one day when
            // showScrViewDate opens its first key.
            showScrViewDate();
        }
    }

    /**
     * Sets the activity ids that search and reservation send: SINGLE and MULTI modes send the
     * chosen activity ids and reset presciptionId to 0, while any other mode sends the single id
     * 0.
     */
    private void checkActivityType() {
        if (searchActivity.getActivityMode() == SearchActivity.ActivityMode.SINGLE || searchActivity.getActivityMode() == SearchActivity.ActivityMode.MULTI) {
            System.out.println("APP CHOOSENACTIVITYTYPE = 1\n");
            activityIdArray = activityIdList.toArray(new Integer[activityIdList.size()]);
            presciptionId = 0;
        } else {
            System.out.println("APP CHOOSENACTIVITYTYPE = 2\n");
            activityIdArray = new Integer[1];
            activityIdArray[0] = 0;
        }
    }

    /**
     * Rebuilds the row of day buttons from dateMap and then selects the first day.
     */
    private void showScrViewDate() {
        previousDateButton = null;
        LinearLayout horiLayout = (LinearLayout) getView().findViewById(R.id.search_horiScroView_date_holder);
        dateButtonMap.clear();
        int dateButCount = horiLayout.getChildCount();

        // Removing index 0 once per child that was counted beforehand empties the row, even though
        // the child count drops with each removal.
        for (int i = 0; i < dateButCount; i++) {
            horiLayout.removeViewAt(0);
        }

        Iterator it = dateMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pair = (Map.Entry) it.next();

            View dateButToCreate = LayoutInflater.from(getContext()).inflate(R.layout.search_appointment_datebutton, horiLayout, false);
            Button dateBut = (Button) dateButToCreate.findViewById(R.id.dateButton);

            String dateStr = new SimpleDateFormat("dd.MM", Locale.GERMAN).format((Date) pair.getKey());
            dateBut.setText(dateStr);
            dateBut.setBackgroundResource(R.drawable.green_button_style);
            Log.d("fuckingdate", ((Date) pair.getKey()).toString());
            // The day key is stored as the tag, so the click handler can find the same key object
            // in dateMap and dateButtonMap.
            dateBut.setTag(pair.getKey());
            dateBut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Button selDate = (Button) v;
                    Date buttonDate = (Date) selDate.getTag();
                    showAppointments(buttonDate);
                    selDate.setBackgroundResource(R.drawable.green_button_focused_style);
                }
            });
            dateButtonMap.put((Date) pair.getKey(), dateBut);
            horiLayout.addView(dateButToCreate);
        }
        Set set = dateMap.keySet();
        // The first key of the LinkedHashMap is the day of the earliest-listed suggestion, which
        // becomes the preselected day.
        this.showAppointments((Date) set.toArray()[0]);
    }

    /**
     * Highlights the chosen day button, shows the formatted date, and rebuilds one row of time
     * buttons for each resource that has suggestions that day. aptDate has to be a key of both
     * dateMap and dateButtonMap.
     */
    public void showAppointments(Date aptDate) {
        if (previousDateButton != null) {
            previousDateButton.setBackgroundResource(R.drawable.green_button_style);
            Log.v("Interface", "previous date button " + previousDateButton.getTag().toString());
        }
        Log.v("Interface", String.valueOf(dateButtonMap.size()) + " date buttons");
        Log.v("Interface", "date selected" + aptDate.toString());
        // Throws if aptDate is not a key of dateButtonMap, since btnSelect would be null on the
        // next line.
        Button btnSelect = dateButtonMap.get(aptDate);
        btnSelect.setBackgroundResource(R.drawable.green_button_focused_style);
        TextView currentDateText = (TextView) getView().findViewById(R.id.currentDateTextView);
        SimpleDateFormat formatter = new SimpleDateFormat("E dd.MM.yyyy", Locale.GERMAN);
        currentDateText.setText(formatter.format(aptDate));

        previousDateButton = btnSelect;

        //AppsugList
        LinearLayout appointmentsLayout = (LinearLayout) getView().findViewById(R.id.search_appointment_suggestion_view);

        // remove every suggestion view but the first child
        if (appointmentsLayout.getChildCount() > 1) {
            int childCount = appointmentsLayout.getChildCount();

            // Removing index 1 for every child after the first keeps the first child, the layout's
            // fixed header, and drops all earlier suggestion rows.
            for (Integer i = 0; i < childCount; i++) {
                if (i > 0) {
                    appointmentsLayout.removeViewAt(1);
                }
            }
        }

        SimpleDateFormat outputFormatter = new SimpleDateFormat("HH:mm", Locale.GERMAN);

        // The entries of one day are resource ids mapped to their lists of time pairs.
        Iterator entries = dateMap.get(aptDate).entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry entry = (Map.Entry) entries.next();
            View singleAptDoctor = LayoutInflater.from(getContext()).inflate(R.layout.search_appointment_suggestion_layout, appointmentsLayout, false);
            TextView therapistNameTextView = singleAptDoctor.findViewById(R.id.search_appointment_resource_name);
            LinearLayout suggestionHoriLayout = singleAptDoctor.findViewById(R.id.search_appointment_suggestion_horiLayout);

            therapistNameTextView.setText(chosenResources.get(entry.getKey()).getName());

            // The value is cast only to read its size; its elements are Pair objects, unpacked on
            // the lines below.
            for (int i = 0; i < ((ArrayList<Date>) entry.getValue()).size(); i++) {
                View horiLayoutApp = LayoutInflater.from(getContext()).inflate(R.layout.search_appointment_datebutton, suggestionHoriLayout, false);
                Button dateBut = horiLayoutApp.findViewById(R.id.dateButton);
                Log.d("fuggingtimeknöpfle", entry.getKey().toString());
                // The label shows the rounded start as hours and minutes.
                dateBut.setText(outputFormatter.format((Date) ((Pair) ((ArrayList) entry.getValue()).get(i)).first));
                // Three tags keyed by string resource ids carry the resource id, the rounded start
                // and the real start to the click handler.
                dateBut.setTag(R.string.docID, entry.getKey());
                dateBut.setTag(R.string.timeButton, (Date) ((Pair) ((ArrayList) entry.getValue()).get(i)).first);
                dateBut.setTag(R.string.realStart, (Date) ((Pair) ((ArrayList) entry.getValue()).get(i)).second);

                dateBut.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tapped time is hidden right away so it can't be reserved twice. When
                        // the reservation succeeds, or its request fails, a new search rebuilds the
                        // list.
                        v.setVisibility(View.GONE);
                        Integer docId = (Integer) v.getTag(R.string.docID);
                        Date date = (Date) v.getTag(R.string.realStart);
                        String combined = docId.toString() + " " + date.toString();
                        Log.v("TimeButton: ", combined);
                        // The real start, not the rounded one, is sent to the server.
                        reserveAppointment(date, docId);
                    }
                });
                suggestionHoriLayout.addView(horiLayoutApp);

            }
            appointmentsLayout.addView(singleAptDoctor);
        }


    }

    /**
     * Asks the server to reserve one time slot for a resource using the current activities, pain
     * and location. A success adds the first returned appointment to the reserved list and moves
     * on to either the consent step or a fresh search.
     */
    private void reserveAppointment(Date date, int docId) {
        Retrofit retrofit = new TallarioRetrofit(getContext()).get(true);
        SearchInterface searchService = retrofit.create(SearchInterface.class);
        // dateFormatter is the instance set by searchAppointments, so a search must have completed
        // before this call.
        Call<APIResponse<ArrayList<Appointment>>> call = searchService.reserveAppointment(facilityId,
                activityIdArray, docId, dateFormatter.formatServerDateTime(date), searchActivity.getChosenPainId(),
                searchActivity.getChosenLocation() ,TallarioApplication.getVersionCode(), "Android");
        call.enqueue(new TallarioRestCallback<ArrayList<Appointment>>(getContext(), getResources().getString(R.string.search_appointment_reserve_loading)) {
            @Override
            public void onSuccess(Response<APIResponse<ArrayList<Appointment>>> response) {
                ArrayList<Appointment> reservedAppResponse = response.body().getReturnvalue();
                // An empty answer means the slot could not be reserved; the list stays unchanged
                // and only a toast is shown.
                if (reservedAppResponse.isEmpty()) {
                    System.out.println("RESERVEDAPPRESPONSE EMPTY");
                    TallarioToaster toaster = new TallarioToaster(getContext());
                    toaster.initToast(getActivity(), getResources().getString(R.string.search_appointment_cant_reserve), 0);
                } else {
                    ((LinearLayout) getView().findViewById(R.id.search_appointment_reserved_container)).setVisibility(View.VISIBLE);

                    // Only the first returned appointment is kept, even if the server returns
                    // several.
                    reservedAppList.add(reservedAppResponse.get(0));
                    getRecyclerView().getAdapter().notifyDataSetChanged();

                    // The scroll is posted so that it runs after the new row has been laid out,
                    // letting the view scroll to the real bottom.
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        }

                    });
                    Log.v("ResAppList", String.valueOf(getReservedAppList().size()));
                    // checkFacSuggestion sets firstTime each time the tab becomes visible. While
                    // it is true, the confirm button stays hidden until both consent boxes are
                    // ticked.
                    if (getReservedAppList().size() != 0 && !firstTime) {
                        showConfirmButton();
                    }
                }
                //if this is the first time show AGB and DS
                if (firstTime) {
                    // While firstTime is true, the pickers and the confirm button are hidden and
                    // the consent view is added below the reserved list, so no further slots can
                    // be picked until a deletion shows the containers again.
                    hideContainers();
                    hideConfirmButton();
                    showAGBandDS();
                } else {
                    // Searching again refreshes the time buttons, so the reserved slot drops out
                    // of the offer if the server no longer suggests it.
                    searchAppointments();
                }
            }

            @Override
            public void onError(Throwable t) {
                new TallarioToaster(getContext()).initToast(getActivity(), getResources().getString(R.string.search_appointment_cant_reserve), 0);
                // The search after a failure restores the time button that was hidden when it was
                // tapped.
                searchAppointments();
            }

        });
    }

    /**
     * Starts deletion of the reservation at the given adapter position and resets the consent
     * state of the screen. The entry is not removed from reservedAppList here; the request goes
     * through MyAppointmentsDeleteTask.
     */
    public void deleteReservedAppointment(int position) {
        reservedAppPosition = position;
        Retrofit retrofit = new TallarioRetrofit(getContext()).get(true);
        SearchInterface searchService = retrofit.create(SearchInterface.class);

        Log.v("EIEIEIEIEIE", "Length is: " + String.valueOf(getReservedAppList().size()));
        Log.v("EIEIEIEIEIE", "Pos is: " + String.valueOf(position));
        for (Appointment x : getReservedAppList()) {
            Log.v("EIEIEIEIEIE", "Appointments: " + x.getStart());
            for (int i = 0; i < x.getAppointments().length; i++) {
                Log.v("EIEIEIEIEIE", "Appointments: " + String.valueOf(x.getAppointments()[i]));
            }
        }
        MyAppointmentsDeleteTask deleteTask = new MyAppointmentsDeleteTask((SearchActivity) getActivity());
        // The deletion request gets the facility and the underscore-joined identifiers of only the
        // reservation at this position.
        deleteTask.deleteAppointment(facilityId, getReservedIdentifiers(position));

        // Undoes hideContainers from the consent step so the user can pick times again.
        if(firstTime){
            //show container
            ((LinearLayout) getView().findViewById(R.id.search_appointment_possible_appointments_container)).setVisibility(View.VISIBLE);
            ((LinearLayout) getView().findViewById(R.id.search_appointment_choose_date_container)).setVisibility(View.VISIBLE);
        }
        // remove the AGB and DS consent views
        View agbDsContainer = getView().findViewById(R.id.terms_and_condition_agb_container);
        LinearLayout reservedAppContainer = (LinearLayout) getView().findViewById(R.id.search_appointment_reserved_container);
        // The consent view exists only after showAGBandDS has run, so the lookup can return null
        // and removal is skipped then.
        if (agbDsContainer != null) {
            reservedAppContainer.removeView(agbDsContainer);
        }
    }

    /**
     * Confirms every reservation in one request and, on success, hands the returned appointment
     * ids to MyAppointmentsActivity.
     */
    public void confirmAppointments() {
        // The showHelp preference is set to false before the request is sent, whether or not the
        // request succeeds.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(TallarioApplication.getAppContext());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("showHelp",false);
        editor.apply();

        Retrofit retrofit = new TallarioRetrofit(getContext()).get(true);
        SearchInterface searchService = retrofit.create(SearchInterface.class);

        // All identifiers are joined into one string, e.g. "101_102_205" for three reserved
        // identifiers.
        Call<APIResponse<ArrayList<Appointment>>> call = searchService.confirmeAppointments(facilityId, getAllReservedIdentifiers());
        call.enqueue(new TallarioRestCallback<ArrayList<Appointment>>(getContext(), getResources().getString(R.string.search_appointment_confirm_dialog)) {
            @Override
            public void onSuccess(Response<APIResponse<ArrayList<Appointment>>> reponse) {
                ArrayList<Integer> appIdsToSend = new ArrayList<Integer>();

                // Flattens the appointment ids of every returned appointment into a single list,
                // each one converted with Integer.valueOf.
                for (Appointment app : reponse.body().getReturnvalue()) {
                    for (int i = 0; i < app.getAppointments().length; i++) {
                        appIdsToSend.add(Integer.valueOf(app.getAppointments()[i]));
                    }
                }

                // Marks the reservations as confirmed; other code can read this through
                // getConfirmedApp.
                setConfirmedApp(true);

                Intent intent = new Intent(getActivity(), MyAppointmentsActivity.class);
                intent.putIntegerArrayListExtra("confirmAppIdsList", appIdsToSend);
                intent.putExtra("confirmAppointments", true);
                startActivity(intent);
                // The host activity is finished after MyAppointmentsActivity starts, so the search
                // flow is not left on the back stack.
                getActivity().finish();
            }

            @Override
            public void onError(Throwable t) {
                // Makes the button clickable again, since it was blocked in onClick before the
                // request was sent.
                getConfirmAppBut().setClickable(true);
                new TallarioToaster(getContext()).initToast(getActivity(), getResources().getString(R.string.connection_failed), 0);
            }
        });
    }

    /**
     * Restores full opacity and enables the confirm button; the clickable flag set in onClick is
     * handled separately.
     */
    private void showConfirmButton() {
        getConfirmAppBut().setAlpha(1);
        getConfirmAppBut().setEnabled(true);
    }

    /**
     * Dims the button to 10% opacity and disables it, so a tap no longer reaches onClick.
     */
    public void hideConfirmButton() {
        getConfirmAppBut().setAlpha(0.1f);
        getConfirmAppBut().setEnabled(false);
    }

    /**
     * Appends a fresh consent view to the reserved container. Its buttons open the texts through
     * onClick, and its checkboxes enable the confirm button only while both are ticked.
     */
    private void showAGBandDS() {
        ViewGroup reservedContainer = (ViewGroup) getView().findViewById(R.id.search_appointment_reserved_container);
        View root = LayoutInflater.from(getContext()).inflate(R.layout.terms_condition_data_security, reservedContainer, false);
        // A new view is added on each call; deleteReservedAppointment removes the one found by id.
        reservedContainer.addView(root);

        //Setting up AGBs
        final Button agbButton = root.findViewById(R.id.agb_button);
        Drawable agbImg = ContextCompat.getDrawable(getContext(), R.drawable.ic_menu_termsandcondition);
        agbImg.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorStandardText), PorterDuff.Mode.SRC_IN);
        agbButton.setCompoundDrawablesWithIntrinsicBounds(null, null, agbImg, null);
        agbButton.setOnClickListener(this);

        //Setting up DS
        final Button dsButton = root.findViewById(R.id.ds_button);
        Drawable dsImg = ContextCompat.getDrawable(getContext(), R.drawable.ic_menu_datasecurity);
        dsImg.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorStandardText), PorterDuff.Mode.SRC_IN);
        dsButton.setCompoundDrawablesWithIntrinsicBounds(null, null, dsImg, null);
        dsButton.setOnClickListener(this);

        //Setting up AGBCheckbox
        final CheckBox agbCheckBox = (CheckBox) getView().findViewById(R.id.agb_checkbox);
        // Ticking this box shows the confirm button only if the other box is already ticked;
        // unticking it hides the button at once.
        agbCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (agbCheckBox.isChecked()) {
                    agbCheck = true;
                    if (dsCheck) {
                        showConfirmButton();
                    }
                } else {
                    agbCheck = false;
                    hideConfirmButton();
                }
            }
        });

        //Setting up DSCheckbox
        final CheckBox dsCheckBox = (CheckBox) getView().findViewById(R.id.ds_checkbox);
        // Mirrors the agb checkbox: both flags must be true before showConfirmButton runs.
        dsCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dsCheckBox.isChecked()) {
                    dsCheck = true;
                    if (agbCheck) {
                        showConfirmButton();
                    }
                } else {
                    dsCheck = false;
                    hideConfirmButton();
                }
            }
        });
    }

    /**
     * Hides both the time picker and the day picker while consent is pending.
     */
    private void hideContainers() {
        ((LinearLayout) getView().findViewById(R.id.search_appointment_possible_appointments_container)).setVisibility(View.GONE);
        ((LinearLayout) getView().findViewById(R.id.search_appointment_choose_date_container)).setVisibility(View.GONE);
    }


    /**
     * Returns the live list that the adapter also displays, not a copy.
     */
    public ArrayList<Appointment> getReservedAppList() {
        return reservedAppList;
    }

    public Button getConfirmAppBut() {
        return confirmAppBut;
    }

    /**
     * True only after a confirmation request has succeeded.
     */
    public Boolean getConfirmedApp() {
        return confirmedApp;
    }

    public void setConfirmedApp(Boolean confirmedApp) {
        this.confirmedApp = confirmedApp;
    }

    /**
     * Null until the tab has become visible once while resumed.
     */
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Null until deleteReservedAppointment has been called.
     */
    public Integer getReservedAppPosition() {
        return reservedAppPosition;
    }

}
