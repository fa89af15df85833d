/*
 * Loader result holding reservations, reachable both through the public field and through a getter
 * that returns the same list.
 */
package com.ralbetor.data.loader.result;

import com.ralbetor.data.database.table.Reservation;

import java.util.ArrayList;

public class ReservationsResult extends BaseLoaderResult {

    public ArrayList<Reservation> mReservations;

    public ReservationsResult(boolean isSuccess, ArrayList<Reservation> reservations) {
        super(isSuccess);
        this.mReservations = reservations;
    }

    /**
     * Failure leaves an empty, non-null list.
     */
    public ReservationsResult(boolean isSuccess, Exception exception) {
        super(isSuccess, exception);
        mReservations = new ArrayList<>();
    }

    public ArrayList<Reservation> getReservations() {
        return mReservations;
    }
}
