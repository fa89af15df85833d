/*
 * Carries the single Reservation row from a details response, fixed at construction.
 */
package com.ralbetor.api.result;

import com.ralbetor.data.database.table.Reservation;

public class GetDetailsResult {

    public final Reservation mReservation;

    public GetDetailsResult(Reservation reservation) {
        this.mReservation = reservation;
    }
}
