/*
 * Settings type for country binders; it adds nothing to BinderSettings.
 */
package com.ralbetor.ui.adapter.binder.country;

import com.ralbetor.ui.adapter.binder.BinderSettings;

public class CountryBinderSettings extends BinderSettings {
}
