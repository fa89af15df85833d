/*
 * Holds reservation ids as ReservationIdV2 objects rather than plain ints, stored as the passed
 * array.
 */
package com.ralbetor.api.result;

import com.ralbetor.api.entities.ReservationIdV2;

public class GetReservationIdsV2Result {
    public final ReservationIdV2[] reservationIds;

    public GetReservationIdsV2Result(ReservationIdV2[] reservationIds) {
        this.reservationIds = reservationIds;
    }
}
