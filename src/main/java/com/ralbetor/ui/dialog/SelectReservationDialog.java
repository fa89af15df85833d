/*
 * Shows a single-choice list of reservations, labelled by title and check-in date, with the
 * current reservation preselected. Picking an entry stores it as the current reservation in
 * RuntimeStateManager, closes the dialog and reports it to the listener. The constructor does all
 * of this and shows the dialog, so callers only need to construct it.
 */
package com.ralbetor.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.ralbetor.R;
import com.ralbetor.data.database.table.Reservation;
import com.ralbetor.runtime.RuntimeStateManager;
import com.ralbetor.utils.TimeUtils;

import java.util.List;

public class SelectReservationDialog {
    private Context mContext;
    private List<Reservation> mReservations;

    public SelectReservationDialog(Context context, final List<Reservation> reservations, final SelectListener listener){
        mContext = context;
        mReservations = reservations;

        // Labels map one-to-one to list positions, so the index clicked is also the index into
        // reservations; the list must be non-null.
        String[] array = new String[reservations.size()];
        int index = 0;
        for (Reservation _r: reservations){
            array[index] = _r.getTitle() + " from " + TimeUtils.reservationOnlyDateToString(_r.getCheckIn());
            index++;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.SelectCountryAlertDialogStyle);
        // Stays 0 if getting the current reservation throws. indexOf returns -1 when the current
        // reservation is not in the list, and then no item starts checked.
        int _id = 0;
        try{
            _id = mReservations.indexOf(RuntimeStateManager.getInstance().getCurrentReservation());
        }catch (Exception e){}
        // Updates the global current reservation before dismissing and calling the listener, so
        // the listener already sees the new selection; the listener must be non-null.
        builder.setSingleChoiceItems(array, _id, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Reservation _r = reservations.get(which);
                RuntimeStateManager.getInstance().setCurrentReservation(_r);
                dialog.dismiss();
                listener.onSelectReservation(reservations.get(which));
            }
        });
        // Back or an outside touch closes the list without changing the current reservation.
        builder.setCancelable(true);
        builder.show();
    }


    public interface SelectListener {
        void onSelectReservation(Reservation reservation);
    }
}
