package com.ralbetor.ui.util;

/**
 * Section state of the bookings list, shared by the fragment, the loader and the binders. Every
 * flag starts false.
 */
public class BookingSectionsParam {

    public boolean showSections;

    public boolean isMoreCurrentShown;
    public boolean isMorePreviousShown;
    public boolean isMoreUpcomingShown;

    public boolean canShowMoreCurrent;
    public boolean canShowMoreUpcoming;
    public boolean canShowMorePrevious;
}
