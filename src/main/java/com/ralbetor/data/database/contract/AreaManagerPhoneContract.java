/*
 * A table pairing a reservation id with a single phone string, alongside the area_manager_phones
 * JSON column that ReservationContract also declares.
 */
package com.ralbetor.data.database.contract;

public class AreaManagerPhoneContract {

    public static final String TABLE_NAME                       = "AREA_MANAGER_PHONES";
    public static final String COLUMN_NAME_ID                   = "_id";

    public static final String COLUMN_NAME_RESERVATION          = "reservation"; //Reservation id
    public static final String COLUMN_NAME_PHONE                = "phone"; // String
}
