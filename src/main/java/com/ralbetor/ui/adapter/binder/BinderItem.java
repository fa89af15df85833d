/*
 * Binding contract for a row: fill it from one entity, or from one entity with its previous and
 * next neighbours, which may be null.
 */
package com.ralbetor.ui.adapter.binder;

import com.ralbetor.data.model.Entity;

public interface BinderItem<T extends Entity> {

    void bind(T entity);

    void bind(T entity, T prev, T next);

}
