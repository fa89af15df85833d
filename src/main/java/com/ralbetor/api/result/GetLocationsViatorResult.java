/*
 * Holds the location rows from a location response. The final field fixes the reference, not the
 * list's contents.
 */
package com.ralbetor.api.result;

import com.ralbetor.data.database.table.ViatorLocation;

import java.util.List;

public class GetLocationsViatorResult {

    public final List<ViatorLocation> viatorLocations;

    public GetLocationsViatorResult(List<ViatorLocation> viatorLocations) {
        this.viatorLocations = viatorLocations;
    }
}
