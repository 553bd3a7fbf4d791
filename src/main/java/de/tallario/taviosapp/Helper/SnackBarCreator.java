package de.tallario.taviosapp.Helper;

import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.tallario.taviosapp.R;
import de.tallario.taviosapp.myappointments.MyAppointmentsActivity;
import de.tallario.taviosapp.myappointments.MyAppointmentsAllFragment;
import de.tallario.taviosapp.myappointments.MyAppointmentsFutureFragment;
import de.tallario.taviosapp.myappointments.MyAppointmentsPastFragment;

/**
 * Shows the filter bar inside a fragment and moves the shared FAB up by the bar's height so the
 * two do not overlap.
 */
public class SnackBarCreator {
    private MyAppointmentsActivity myAppointmentsActivity;

    public SnackBarCreator(MyAppointmentsActivity myAppAct) {
        this.myAppointmentsActivity = myAppAct;


    }

    public void createSnackBar(final Fragment fragment, String textToShow) {

        fragment.getView().findViewById(R.id.my_appointments_snackbar).setVisibility(View.VISIBLE);
        fragment.getView().findViewById(R.id.my_appointments_snackbar_shadow).setVisibility(View.VISIBLE);

        final FloatingActionButton fab = (FloatingActionButton) myAppointmentsActivity.findViewById(R.id.fab);

        final LinearLayout snackBarLayout = (LinearLayout) fragment.getView().findViewById(R.id.my_appointments_snackbar);
        TextView textView = (TextView) fragment.getView().findViewById(R.id.my_appointments_snackbar_text);
        String finalText = myAppointmentsActivity.getResources().getString(R.string.my_appointments_filter_snackbar_text) + " " + textToShow;
        textView.setText(finalText);

        View button = fragment.getView().findViewById(R.id.my_appointments_snackbar_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each pager position maps to a fixed fragment type: 0 past, 1 all, 2 future.
                // Changing the page order would break these casts.
                if (myAppointmentsActivity.getmViewPager().getCurrentItem() == 0) {
                    ((MyAppointmentsPastFragment) myAppointmentsActivity.getmSectionsPagerAdapter().findFragmentByPosition(0)).showAppointments();
                }
                if (myAppointmentsActivity.getmViewPager().getCurrentItem() == 1) {
                    ((MyAppointmentsAllFragment) myAppointmentsActivity.getmSectionsPagerAdapter().findFragmentByPosition(1)).showAppointments();
                }
                if (myAppointmentsActivity.getmViewPager().getCurrentItem() == 2) {
                    ((MyAppointmentsFutureFragment) myAppointmentsActivity.getmSectionsPagerAdapter().findFragmentByPosition(2)).showAppointments();
                }
                snackBarLayout.setVisibility(View.GONE);
                fragment.getView().findViewById(R.id.my_appointments_snackbar_shadow).setVisibility(View.GONE);
                // Moves the FAB back down by the same height it was raised, so a raise followed by
                // this reset leaves it in its original place; a second reset leaves it there.
                if (fab.isActivated()) {
                    fab.animate().translationYBy(snackBarLayout.getHeight());
                    fab.setActivated(false);
                }
            }
        });

        // The FAB's activated state says it is already raised. It is shared by every instance and
        // fragment of the screen, so a second bar does not raise it twice, and a new screen starts
        // with a FAB that is not raised.
        if (!fab.isActivated()) {
            // Posted so the height is read after layout. The bar was only just made visible, and
            // reading it at once could give 0.
            snackBarLayout.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        int distance = snackBarLayout.getHeight();
                                        fab.animate().translationYBy(-distance);
                                    }
                                }

            );

            // Set right away rather than inside the Runnable, so a second call before the post
            // runs does not queue a second raise.
            fab.setActivated(true);

        }

    }



}
