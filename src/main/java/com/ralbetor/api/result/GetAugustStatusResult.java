/*
 * Carries a single AugustStatusEntity from a status response, fixed at construction.
 */
package com.ralbetor.api.result;

import com.ralbetor.api.entities.AugustStatusEntity;

public class GetAugustStatusResult {
    public final AugustStatusEntity augustStatusEntity;

    public GetAugustStatusResult(AugustStatusEntity augustStatusEntity) {
        this.augustStatusEntity = augustStatusEntity;
    }
}
