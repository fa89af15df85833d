/*
 * Contract for objects exposing a long id, with -1 marking none.
 */
package com.ralbetor.data.model;

@SuppressWarnings("ALL")
public interface Entity {

    public static final long INVALID_ID = -1;

    public long getId();

}
