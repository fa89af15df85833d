/*
 * Wraps a list of locations together with the loader's success flag.
 */
package com.ralbetor.data.loader.result;

import com.ralbetor.data.database.table.ViatorLocation;

import java.util.List;

public class ViatorLocationsResult extends BaseLoaderResult {

    private List<ViatorLocation> list;

    public ViatorLocationsResult(boolean isSuccess, List<ViatorLocation> list) {
        super(isSuccess);
        this.list = list;
    }

    /**
     * The list stays null on this path, so getList returns null after a failure.
     */
    public ViatorLocationsResult(boolean isSuccess, Exception e) {
        super(isSuccess, e);
    }

    public List<ViatorLocation> getList() {
        return list;
    }
}
