/*
 * Holds reservation ids as a plain int array, stored as passed.
 */
package com.ralbetor.api.result;

public class GetReservationIdsResult {
    public final int[] reservationIds;

    public GetReservationIdsResult(int[] reservationIds) {
        this.reservationIds = reservationIds;
    }
}
