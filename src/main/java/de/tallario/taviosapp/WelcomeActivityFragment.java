/*
 * Builds the body of the welcome screen: three buttons that lead to appointment booking, the
 * user's data and the user's appointments, plus a greeting with the logged-in customer's name.
 * onCreateView picks a phone or tablet layout and wires the buttons through initViews.
 * onViewCreated then fills in the name, once the view exists. The host activity must implement
 * OnFragmentInteractionListener, and onAttach enforces this.
 */
package de.tallario.taviosapp;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import de.tallario.taviosapp.Helper.TabletPhoneDetect;
import de.tallario.taviosapp.model.MasterCustomer;
import de.tallario.taviosapp.myappointments.MyAppointmentsActivity;
import de.tallario.taviosapp.mydata.MyDataActivity;
import de.tallario.taviosapp.search.facility.SearchMyFacilityOpener;

public class WelcomeActivityFragment extends Fragment {
    private Button arrangeAppointments ;
    private Button myData;
    private Button myAppointments;
    private OnFragmentInteractionListener mListener;


    public WelcomeActivityFragment() {
    }

    public static WelcomeActivityFragment newInstance() {
        return new WelcomeActivityFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view;
        // Both layouts must define every id looked up in initViews and getMasterCustomer, because
        // each view is found by id and used without a null check.
        TabletPhoneDetect tabletPhoneDetect = new TabletPhoneDetect();
        if (tabletPhoneDetect.isPhone(getActivity())) {
            view = inflater.inflate(R.layout.welcome_activity_fragment, container, false);

        } else view = inflater.inflate(R.layout.tablet_welcome_activity_fragment, container, false);
        initViews(view);

        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // This runs right after onCreateView returns, so the name TextViews already exist in the
        // view.
        getMasterCustomer(view);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host without the interface fails immediately with a RuntimeException
        // instead of failing later. WelcomeActivity implements the interface.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference on detach stops the fragment from holding on to an activity that
        // is gone.
        mListener = null;
    }


    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    public void initViews(View view) {
        final Drawable arrangeAppImg = ContextCompat.getDrawable(getContext(), R.drawable.ic_add);
        // mutate gives each drawable its own state, so the color filters set below tint only these
        // copies and not other uses of the same icon resources.
        arrangeAppImg.mutate();
        final Drawable myDataImg = ContextCompat.getDrawable(getContext(), R.drawable.ic_menu_mydata);
        myDataImg.mutate();
        // SRC_IN replaces the icon's colors with the standard text color and keeps its transparent
        // areas.
        arrangeAppImg.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorStandardText), PorterDuff.Mode.SRC_IN);
        myDataImg.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorStandardText), PorterDuff.Mode.SRC_IN);


        arrangeAppointments = view.findViewById(R.id.arrangeAppointment);
        // The icon is placed on the right side of the button, with its intrinsic size as its
        // bounds.
        arrangeAppointments.setCompoundDrawablesWithIntrinsicBounds(null, null, arrangeAppImg, null);
        arrangeAppointments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same opener as the appointment-booking entry in the NavigationActivity
                // drawer.
                new SearchMyFacilityOpener(getContext()).openFacilitySelection();
            }
        });

        myData = view.findViewById(R.id.myData);
        myData.setCompoundDrawablesWithIntrinsicBounds(null, null, myDataImg, null);
        myData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MyDataActivity.class);
                startActivity(intent);
            }
        });

        // This button keeps the icon from its layout; no tint is applied to it.
        myAppointments = view.findViewById(R.id.myAppointments);
        myAppointments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MyAppointmentsActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * holt den eingeloggten MasCust und setzt in den View ein
     */
    public void getMasterCustomer(View view) {
        // The customer is read from preferences through TallarioApplication each time this method
        // is called.
        TallarioApplication application = (TallarioApplication)getActivity().getApplication();
        MasterCustomer customer = application.getMasterCustomer();

        ((TextView)view.findViewById(R.id.welcome_forename)).setText(customer.getFirstname());
        ((TextView)view.findViewById(R.id.welcome_lastname)).setText(customer.getLastname());

    }

}
