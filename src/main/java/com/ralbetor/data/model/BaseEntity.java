/*
 * Default Entity whose id is fixed at INVALID_ID and cannot be overridden.
 */
package com.ralbetor.data.model;

@SuppressWarnings("ALL")
public class BaseEntity implements Entity {

    @Override
    public final long getId() {
        return INVALID_ID;
    }
}
