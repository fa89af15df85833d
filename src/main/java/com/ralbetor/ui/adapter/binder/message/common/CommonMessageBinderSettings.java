/*
 * Settings type for common message binders; it adds nothing to BinderSettings.
 */
package com.ralbetor.ui.adapter.binder.message.common;

import com.ralbetor.ui.adapter.binder.BinderSettings;

public class CommonMessageBinderSettings extends BinderSettings {
}
