/*
 * Settings shared by the booking binders: the BookingAdapter listener and the section parameters
 * that BookingBinderCreator reads to choose header and footer rows. Both references are fixed at
 * construction.
 */
package com.ralbetor.ui.adapter.binder.booking;

import com.ralbetor.ui.adapter.BookingAdapter;
import com.ralbetor.ui.adapter.binder.BinderSettings;
import com.ralbetor.ui.util.BookingSectionsParam;

public class BookingBinderSettings extends BinderSettings {

    public final BookingAdapter.Listener listener;

    public final BookingSectionsParam mSectionParams;

    public BookingBinderSettings(BookingAdapter.Listener listener, BookingSectionsParam sectionsParam) {
        this.listener = listener;
        mSectionParams = sectionsParam;
    }

}
