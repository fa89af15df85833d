/*
 * Holds the reservations found by a search. Unlike the other results here, its field is not final
 * and can be reassigned.
 */
package com.ralbetor.api.result;

import com.ralbetor.data.database.table.Reservation;

import java.util.ArrayList;

public class SearchReservationResult {

    public ArrayList<Reservation> reservations;

    public SearchReservationResult(ArrayList<Reservation> reservations) {
        this.reservations = reservations;
    }
}
