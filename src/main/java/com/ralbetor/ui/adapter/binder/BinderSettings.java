/*
 * Empty base for the settings handed to each binder's init; subclasses add their own fields.
 */
package com.ralbetor.ui.adapter.binder;

public class BinderSettings {

    public BinderSettings() {

    }

}
