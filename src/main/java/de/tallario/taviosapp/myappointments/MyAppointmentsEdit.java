/*
 * Keeps the two appointment lists of MyAppointmentsActivity, the all list and the future list, in
 * step after an appointment is cancelled or its calendar flag changes. The change is first applied
 * at the given position in the list named by fragmentType. The same appointment is then located in
 * the other list by comparing the arrays from getAppointments with Arrays.equals. Both fragments
 * are fetched from the activity's pager adapter on every use, the all list at position 1 and the
 * future list at position 2. Each change is reported to the list's RecyclerView adapter by
 * position, so only the rows affected are redrawn.
 */
package de.tallario.taviosapp.myappointments;


import de.tallario.taviosapp.Helper.TallarioToaster;
import de.tallario.taviosapp.R;
import de.tallario.taviosapp.model.Appointment;

import java.util.Arrays;

public class MyAppointmentsEdit {

    /**
     * Callers must pass exactly one of these strings; any value other than futureFragment is
     * treated as the all fragment.
     */
    private final String FUTURE_FRAGMENT = "futureFragment";
    private final String ALL_FRAGMENT = "allFragment";
    private MyAppointmentsActivity myAppAct;

    public MyAppointmentsEdit(MyAppointmentsActivity myAppAct){
        this.myAppAct = myAppAct;
    }

    /**
     * updateDeleteAppList will delete the MyAppointment objects from the both subfragments objects
     *
     * @param itemPosition
     * @param editableAppointmentItem
     * @param fragmentType
     */
    public void updateDeleteAppList(int itemPosition, Appointment editableAppointmentItem, String fragmentType) {

        // The source list is changed first. This does not shift the index that findPositionOfItem
        // then returns, because it searches only the other list. Example: cancelling future[0]
        // that also sits at all[3] removes future[0], then all[3].
        if(fragmentType.equals(FUTURE_FRAGMENT)) {
            System.out.println("UPDATEDELETEAPPLIST AT FUTUREFRAGMENT AND POSITION : " + itemPosition);
            deleteAppointment(itemPosition,FUTURE_FRAGMENT);
            deleteAppointment(findPositionOfItem(editableAppointmentItem, FUTURE_FRAGMENT), ALL_FRAGMENT);
        } else {
            deleteAppointment(itemPosition, ALL_FRAGMENT);
            deleteAppointment(findPositionOfItem(editableAppointmentItem,ALL_FRAGMENT),FUTURE_FRAGMENT);
        }
        // A single toast is shown after both lists are updated.
        TallarioToaster tallarioToaster = new TallarioToaster(myAppAct);
        tallarioToaster.initToast(myAppAct, myAppAct.getResources().getString(R.string.app_canceled_appointment), 1);
    }

    /**
     * Removes one row and lets RecyclerView animate it out over 600 ms using notifyItemRemoved
     * instead of a full refresh.
     */
    private void deleteAppointment(int itemPosition, String fragmentType){
        // -1: the appointment is not in that list, so there is nothing to remove from it.
        if(itemPosition < 0) {
            return;
        }
        if(fragmentType.equals(FUTURE_FRAGMENT)) {
            getFutureFragment().getShowAppList().remove(itemPosition);
            getFutureFragment().getRecyclerView().getItemAnimator().setRemoveDuration(600);
            getFutureFragment().getRecyclerView().getAdapter().notifyItemRemoved(itemPosition);
        } else {
            getAllFragment().getShowAppList().remove(itemPosition);
            getAllFragment().getRecyclerView().getItemAnimator().setRemoveDuration(600);
            getAllFragment().getRecyclerView().getAdapter().notifyItemRemoved(itemPosition);
        }

        // Both lists are checked after every removal, so whichever list has become empty shows the
        // empty layout in place of its RecyclerView.
        if(getFutureFragment().getShowAppList().isEmpty()){
            getFutureFragment().showEmptyLayout();
        }

        if(getAllFragment().getShowAppList().isEmpty()){
            getAllFragment().showEmptyLayout();
        }
    }

    /**
     * Looks the appointment up in the list of the other fragment than the given fragmentType.
     */
    private int findPositionOfItem(Appointment myEditedApp, String fragmentType) {

        // Returns -1 when nothing matches, such as a past appointment, which is not in the future
        // list. When several entries match, the last one wins.
        int pos = -1;

        // The fragmentType names the list that was already edited, so the loop searches the
        // opposite one; FUTURE_FRAGMENT means the all list is searched.
        if(fragmentType.equals(FUTURE_FRAGMENT)) {
            for (int i = 0; i < getAllFragment().getShowAppList().size(); i++) {
                if (Arrays.equals(getAllFragment().getShowAppList().get(i).getAppointments(), myEditedApp.getAppointments())) {
                    pos = i;
                }
            }
        } else {
            for (int i = 0; i < getFutureFragment().getShowAppList().size(); i++) {
                if (Arrays.equals(getFutureFragment().getShowAppList().get(i).getAppointments(), myEditedApp.getAppointments())) {
                    pos = i;
                }
            }
        }

        return pos;
    }

    private MyAppointmentsFutureFragment getFutureFragment(){
        // The cast relies on pager position 2 holding the future fragment; getAllFragment relies
        // on position 1 in the same way.
        return (MyAppointmentsFutureFragment) myAppAct.getmSectionsPagerAdapter().findFragmentByPosition(2);
    }

    private MyAppointmentsAllFragment getAllFragment(){
        return (MyAppointmentsAllFragment) myAppAct.getmSectionsPagerAdapter().findFragmentByPosition(1);
    }

    /**
     * Copies the inCalendar flag from myEditedApp to the row at itemPosition in the list named by
     * fragmentType. It then copies the flag to every matching row of the other list, not just the
     * last match as findPositionOfItem does.
     */
    public void updateAddToCalendar(int itemPosition, Appointment myEditedApp, String fragmentType){
        System.out.println("UPDATEADDTOCALENDAR CALLED !!!!!");
        System.out.println("ITEMPOSITION = " + itemPosition);
        System.out.println("GETINCALENDAR == " + myEditedApp.getInCalendar());

        if(fragmentType.equals(FUTURE_FRAGMENT)){
            System.out.println("FROM OF FUTUREFRAGMENT");
            getFutureFragment().getShowAppList().get(itemPosition).setInCalendar(myEditedApp.getInCalendar());
            getFutureFragment().getRecyclerView().getAdapter().notifyItemChanged(itemPosition);
            // A for-each loop has no index, so position counts along with it to give the index
            // that notifyItemChanged needs.
            int position = 0;
            for (Appointment a : getAllFragment().getShowAppList()) {
                System.out.println("POSITION = " + position);
                System.out.println("APPOINTMENT NAME: " + a.getRessourcename());
                System.out.println("APPOINTMENT START: " + a.getStart());
                if (Arrays.equals(a.getAppointments(), myEditedApp.getAppointments())) {
                    System.out.println("HIT YOU ASSHOLE AT POSITION: " + position);
                    getAllFragment().getShowAppList().get(position).setInCalendar(myEditedApp.getInCalendar());
                    getAllFragment().getRecyclerView().getAdapter().notifyItemChanged(position);
                }
                position++;
            }
            // Only prints the future list's flags; nothing in the list changes here.
            for(Appointment a : getFutureFragment().getShowAppList()){
                System.out.println("APPOINTMENTCHECK: " + a.getInCalendar());
            }
        } else {
            System.out.println("FROM OF ALLFRAGMENT");
            getAllFragment().getShowAppList().get(itemPosition).setInCalendar(myEditedApp.getInCalendar());
            getAllFragment().getRecyclerView().getAdapter().notifyItemChanged(itemPosition);
            // Same steps as the future branch with the two lists swapped: the all list is edited
            // at itemPosition, and matches are then looked for in the future list.
            int position = 0;
            for (Appointment a : getFutureFragment().getShowAppList()) {
                System.out.println("POSITION = " + position);
                System.out.println("APPOINTMENT NAME: " + a.getRessourcename());
                System.out.println("APPOINTMENT START: " + a.getStart());
                if (Arrays.equals(a.getAppointments(), myEditedApp.getAppointments())) {
                    System.out.println("HIT YOU ASSHOLE AT POSITION: " + position);
                    getFutureFragment().getShowAppList().get(position).setInCalendar(myEditedApp.getInCalendar());
                    getFutureFragment().getRecyclerView().getAdapter().notifyItemChanged(position);
                }
                position++;
            }
        }
    }
}
