/*
 * Integer ids for the loaders of this package, all distinct; a new loader needs a value that no
 * constant here already uses.
 */
package com.ralbetor.data.loader;

public class LoaderParams {

    public static final int ID_OFFERS_LOADER = 1;
    public static final int ID_RESERVATIONS_LOADER = 2;
    public static final int ID_COUNTRY_LOADER = 3;
    public static final int ID_COMMON_MESSAGES_LOADER = 4;
    public static final int ID_GET_OFFER_LOADER = 5;
    public static final int ID_VIATOR_CATEGORIES = 6;
    public static final int ID_VIATOR_LOCATIONS = 7;
    public static final int ID_VIATOR_OFFERS = 100;

}
