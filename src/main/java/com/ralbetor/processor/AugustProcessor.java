/*
 * Handles three bus requests about the locks tied to a reservation: fetching the lock list,
 * fetching one lock's status, and changing a lock's status. Each request is an HTTP call whose
 * JSON or text response is posted back on the bus under the same event name. The shared state is
 * the RuntimeStateManager singleton, and it is written only when the request's reservation id
 * matches the current reservation. Calls chain: a successful list fetch sends a status request for
 * the current lock, and a successful update sends a fresh status request. Exceptions are caught
 * and reported as failure results.
 */
package com.ralbetor.processor;

import android.os.Bundle;

import com.ixrazo.core.Bus;
import com.ixrazo.core.BusEvent;
import com.ixrazo.core.BusReceiverManaged;
import com.ralbetor.api.HttpExecutor;
import com.ralbetor.api.json.GetAugustListParser;
import com.ralbetor.api.json.GetAugustStatusParser;
import com.ralbetor.api.request.GetAugustListRequest;
import com.ralbetor.api.request.GetAugustStatusRequest;
import com.ralbetor.api.request.UpdateAugustStatusRequest;
import com.ralbetor.api.result.GetAugustListResult;
import com.ralbetor.api.result.GetAugustStatusResult;
import com.ralbetor.config.Settings;
import com.ralbetor.runtime.RuntimeStateManager;
import com.ralbetor.utils.Logger;
import com.ralbetor.utils.bus.BusEventWrapper;

import org.json.JSONObject;

public class AugustProcessor extends HandleProcessor implements BusReceiverManaged {

    private static final String TAG = AugustProcessor.class.getSimpleName();
    private static final boolean LOG = Settings.LOG;

    @Override
    public int getHandlerType() {
        return 4;
    }

    @BusEvent.EventTakerRequest("GET_AUGUST_LIST")
    public void getAugustList(BusEvent event) {
        long reservationServerId = 0;
        if (LOG) Logger.d(TAG, "getAugustList start...");
        // This is read before the try, so the catch can still put the id in its failure bundle; a
        // missing key yields 0.
        reservationServerId = event.bundleInput.getLong("reservation_server_id", 0);
        try {

            if (LOG) Logger.d(TAG, "getAugustList reservationServerId=" + reservationServerId);

            GetAugustListRequest req = new GetAugustListRequest(reservationServerId);
            HttpExecutor exec = new HttpExecutor(req);

            JSONObject res = exec.execToJsonObject();
            if (LOG) Logger.d(TAG, "getAugustList res=" + res);
            GetAugustListResult result = new GetAugustListParser(res).parse();
            if (LOG)
                Logger.d(TAG, "getAugustList locks count = " + result.augustListEntity.list.size());

            // Stamping the id lets later readers of the cached or posted entity tell which
            // reservation it came from.
            result.augustListEntity.setReservationServerId(reservationServerId);
            // Caching happens only for the current reservation. For example, if the current server
            // id is 12 and the request was for 15, nothing is cached, but the list is still posted
            // below.
            if (RuntimeStateManager.getInstance().getCurrentReservation() != null &&
                    RuntimeStateManager.getInstance().getCurrentReservation().getServerId() == reservationServerId) {
                    RuntimeStateManager.getInstance().setAugustListEntity(result.augustListEntity);
            }

            // The status request goes out before the list result is posted. An exception from this
            // line or later skips the success post and sends the -2 result instead, even though
            // the cache may already hold the new list.
            BusEventWrapper.sendEventGetAugustStatus(reservationServerId, result.augustListEntity.getCurrentAugustEntity().lockId);

            Bundle bundle = new Bundle();
            bundle.putParcelable("august_list", result.augustListEntity);
            bundle.putLong("reservation_server_id", reservationServerId);
            // On success this handler posts -1 as the third argument, and on failure it posts -2.
            BusEvent busEvent = new BusEvent("GET_AUGUST_LIST", bundle, -1);
            Bus.sendResult(busEvent);

        } catch (Exception e) {
            if (LOG) Logger.e(TAG, "getAugustList error: " + e.getMessage());
            Bundle bundle = new Bundle();
            bundle.putLong("reservation_server_id", reservationServerId);
            // The failure bundle keeps only the reservation id, so listeners can match the failure
            // to their request.
            BusEvent busEvent = new BusEvent("GET_AUGUST_LIST", bundle, -2);
            Bus.sendResult(busEvent);
        }
    }

    @BusEvent.EventTakerRequest("GET_AUGUST_STATUS")
    public void getAugustStatus(BusEvent event) {
        long reservationServerId = 0;
        String lockId = null;
        try {
            if (LOG) Logger.d(TAG, "getAugustStatus start...");
            reservationServerId = event.bundleInput.getLong("reservation_server_id", 0);
            // A missing lock id stays null and is passed to the request unchanged.
            lockId = event.bundleInput.getString("lock_id", null);
            if (LOG) Logger.d(TAG, "getAugustStatus reservationServerId=" + reservationServerId + "  lockId=" + lockId);

            GetAugustStatusRequest req = new GetAugustStatusRequest(reservationServerId, lockId);
            HttpExecutor exec = new HttpExecutor(req);

            JSONObject res = exec.execToJsonObject();
            if (LOG) Logger.d(TAG, "getAugustStatus result=" + res);
            GetAugustStatusResult result = new GetAugustStatusParser(res).parse();

            Bundle bundle = new Bundle();
            result.augustStatusEntity.setReservationServerId(reservationServerId);

            if (RuntimeStateManager.getInstance().getCurrentReservation() != null &&
                    RuntimeStateManager.getInstance().getCurrentReservation().getServerId() == reservationServerId) {
                    // This uses the same current-reservation check as the list cache.
                    RuntimeStateManager.getInstance().setAugustStatusEntity(result.augustStatusEntity);
            }


            bundle.putParcelable("august_status", result.augustStatusEntity);
            BusEvent busEvent = new BusEvent("GET_AUGUST_STATUS", bundle, -1);
            Bus.sendResult(busEvent);

        } catch (Exception e) {
            if (LOG) Logger.e(TAG, "getAugustStatus error: " + e.getMessage());
            // Unlike the list failure, this error goes through the shared error helper and carries
            // no reservation id.
            BusEventWrapper.sendErrorEvent("GET_AUGUST_STATUS", e);
        }
    }

    @BusEvent.EventTakerRequest("UPDATE_AUGUST_STATUS")
    public void updateAugustStatus(BusEvent event) {
        long reservationServerId = 0;
        String lockId = null;
        String augustStatus = null;
        try {
            reservationServerId = event.bundleInput.getLong("reservation_server_id", 0);
            lockId = event.bundleInput.getString("lock_id", null);
            augustStatus = event.bundleInput.getString("august_status", null);

            if (LOG) Logger.d(TAG, "updateAugustStatus" +
                          " reservationServerId=" + reservationServerId +
                          " lockId="      + lockId +
                          " augustStatus=" + augustStatus);

            UpdateAugustStatusRequest req = new UpdateAugustStatusRequest(reservationServerId, lockId, augustStatus);
            HttpExecutor exec = new HttpExecutor(req);

            // The body and the response code are only logged. Any reply that throws no exception
            // counts as success.
            String result = exec.execToString();
            if (LOG) Logger.d(TAG, "updateAugustStatus result=" + result);
            if (LOG) Logger.d(TAG, "updateAugustStatus httpStatus=" + exec.getResponseCode());

            Bundle bundle = new Bundle();
            // The success result carries an empty bundle. Listeners get the new state from the
            // status event sent next.
            BusEvent busEvent = new BusEvent("UPDATE_AUGUST_STATUS", bundle, -1);
            Bus.sendResult(busEvent);

            // The refresh reuses the input ids, so it fires only after the success result has been
            // posted.
            BusEventWrapper.sendEventGetAugustStatus(reservationServerId, lockId);

        } catch (Exception e) {
            if (LOG) Logger.e(TAG, "updateAugustStatus error: "+ e.getMessage());
            BusEventWrapper.sendErrorEvent("UPDATE_AUGUST_STATUS", e);
        }
    }

}
