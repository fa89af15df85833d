/*
 * Base for one part of a row's binding. It is initialized once with the row view and settings,
 * then fills views from an entity, and it ignores neighbour entities unless the three-argument
 * bind is overridden.
 */
package com.ralbetor.ui.adapter.binder;

import android.view.View;

import com.ralbetor.data.model.Entity;

abstract public class Binder<T extends Entity, K extends BinderSettings> implements BinderItem<T> {

    /**
     * Accepts every entity by default; BinderRoot throws if a child returns false.
     */
    protected boolean isAppropriateType(T entity) {
        return true;
    }

    abstract protected void init(View view, K settings);

    @Override
    public void bind(T entity, T prev, T next) {
        bind(entity);
    }

    @Override
    abstract public void bind(T entity);

}
