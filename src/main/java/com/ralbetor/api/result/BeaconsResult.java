/*
 * Wraps the beacon list of a response and stores the list reference as passed, without copying it.
 */
package com.ralbetor.api.result;

import com.ralbetor.data.database.table.EstimoteBeacon;

import java.util.List;

public class BeaconsResult {
    public final List<EstimoteBeacon> estimoteBeaconList;

    public BeaconsResult(List<EstimoteBeacon> estimoteBeaconList) {
        this.estimoteBeaconList = estimoteBeaconList;
    }
}
