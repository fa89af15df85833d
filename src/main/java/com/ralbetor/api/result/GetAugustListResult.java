/*
 * Wraps the given list in a new AugustListEntity at construction, so callers read the wrapper
 * rather than the raw list.
 */
package com.ralbetor.api.result;

import com.ralbetor.api.entities.AugustEntity;
import com.ralbetor.api.entities.AugustListEntity;

import java.util.ArrayList;

public class GetAugustListResult {
    public final AugustListEntity augustListEntity;

    public GetAugustListResult(ArrayList<AugustEntity> augusts) {
        this.augustListEntity = new AugustListEntity(augusts);
    }
}
