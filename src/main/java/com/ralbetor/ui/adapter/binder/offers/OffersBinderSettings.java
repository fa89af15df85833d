package com.ralbetor.ui.adapter.binder.offers;

import com.ralbetor.ui.adapter.binder.BinderSettings;

/**
 * Immutable carrier for the user's coordinates. OffersContentBinder treats zero in either one as
 * having no location.
 */
public class OffersBinderSettings extends BinderSettings {

    public final double currentLatitude;
    public final double currentLongitude;

    public OffersBinderSettings(double currentLatitude, double currentLongitude) {
        this.currentLatitude = currentLatitude;
        this.currentLongitude = currentLongitude;
    }
}
