/*
 * Owns a row view and a fixed set of child binders. The constructor inflates the view, tags it
 * with this binder and initializes each child against it. Each bind then runs the children in
 * array order, after checking that each can handle the item.
 */
package com.ralbetor.ui.adapter.binder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralbetor.data.model.Entity;

abstract public class BinderRoot<T extends Entity, K extends BinderSettings> extends Binder<T, K> {

    public View mView;

    public boolean mInitialized;

    public Binder<T, K>[] mBinders;

    public BinderRoot(Context context, ViewGroup parent, K settings, Binder<T, K>... data) {
        // Must be stored before init below, which walks the children.
        mBinders = data;
        LayoutInflater inflater = LayoutInflater.from(context);
        mView = createView(inflater, parent);
        // The binder can be fetched back from its view through getTag.
        mView.setTag(this);
        // Runs inside the constructor, so mInitialized is already true when construction returns.
        init(mView, settings);
    }

    protected abstract View createView(LayoutInflater inflater, ViewGroup parent);

    public View getView() {
        return mView;
    }

    @Override
    public void bind(T item, T previousItem, T nextItem) {
        // Refuses to bind before init has run.
        if (!mInitialized) {
            throw new IllegalStateException("please init binder before biding");
        }
        if (mBinders != null) {
            for (Binder<T, K> binder : mBinders) {
                // Each child is checked just before it binds, so earlier children may already have
                // bound when a later one throws.
                if (!binder.isAppropriateType(item)) {
                    throw new IllegalArgumentException(binder.getClass().getSimpleName() + ", binder can NOT handle entity " + item.getClass().getSimpleName());
                }
                binder.bind(item, previousItem, nextItem);
            }
        }
    }

    @Override
    public void bind(T item) {
        // Neighbours are passed as null.
        bind(item, null, null);
    }


    @Override
    public void init(View view, K settings) {
        if (mBinders != null) {
            for (Binder<T, K> binder : mBinders) {
                binder.init(view, settings);
            }
        }
        // Set only after every child has been initialized.
        mInitialized = true;
    }
}
