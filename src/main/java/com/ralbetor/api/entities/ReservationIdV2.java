/*
 * Immutable pair of a reservation id and its version number, both int.
 */
package com.ralbetor.api.entities;

public class ReservationIdV2 {

    public final int reservationId;
    public final int version;

    public ReservationIdV2(int reservationId, int version) {
        this.reservationId = reservationId;
        this.version = version;
    }

}
