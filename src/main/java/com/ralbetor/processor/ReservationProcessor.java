/*
 * Handles reservation requests that arrive on the bus. Each method annotated with an event name
 * runs when that request is sent. It calls the server through HttpExecutor, brings the local
 * reservation tables into line with the response, and answers with Bus.sendResult (-1 for success,
 * -2 for failure) or with an error event. The list handlers share a loading flag in
 * RuntimeStateManager: they set it, and it is cleared by GET_DETAILS, by an error, or by the V2
 * handler when nothing needs fetching, so another list request is ignored until that chain ends.
 * After data changes, methods post a restart of the runtime manager to the main thread and request
 * FIND_CHECK_IN_OUT_RESERVATION, which picks the reservation kept as current in
 * RuntimeStateManager.
 */
package com.ralbetor.processor;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.ixrazo.core.Bus;
import com.ixrazo.core.BusEvent;
import com.ixrazo.core.BusReceiverManaged;
import com.ralbetor.api.HttpExecutor;
import com.ralbetor.api.entities.ReservationIdV2;
import com.ralbetor.api.exception.ReservationIsCancelledException;
import com.ralbetor.api.exception.ReservationNotFoundException;
import com.ralbetor.api.exception.ResourcesNoFoundException;
import com.ralbetor.api.json.DetailsParser;
import com.ralbetor.api.json.GetReservationIdsParser;
import com.ralbetor.api.json.GetReservationIdsV2Parser;
import com.ralbetor.api.json.SearchReservationParser;
import com.ralbetor.api.request.CancelRequest;
import com.ralbetor.api.request.CheckInRequest;
import com.ralbetor.api.request.CheckOutRequest;
import com.ralbetor.api.request.DetailsRequest;
import com.ralbetor.api.request.GetReservationListV2Request;
import com.ralbetor.api.request.GetReservationsListRequest;
import com.ralbetor.api.request.RequestKeysRequest;
import com.ralbetor.api.request.SearchReservationRequest;
import com.ralbetor.api.result.GetDetailsResult;
import com.ralbetor.api.result.GetReservationIdsResult;
import com.ralbetor.api.result.GetReservationIdsV2Result;
import com.ralbetor.api.result.SearchReservationResult;
import com.ralbetor.config.Settings;
import com.ralbetor.data.database.query.AppNotificationQueryHelper;
import com.ralbetor.data.database.query.CommonMessageQueryHelper;
import com.ralbetor.data.database.query.EstimoteBeaconQueryHelper;
import com.ralbetor.data.database.query.PropertyQueryHelper;
import com.ralbetor.data.database.query.ReservationQueryHelper;
import com.ralbetor.data.database.table.Property;
import com.ralbetor.data.database.table.Reservation;
import com.ralbetor.data.preferences.FlagsPreferences;
import com.ralbetor.data.preferences.MainPreferences;
import com.ralbetor.runtime.RuntimeStateManager;
import com.ralbetor.utils.Logger;
import com.ralbetor.utils.bus.BusEventWrapper;
import com.ralbetor.utils.manager.ReservationRuntimeManager;
import com.ralbetor.utils.manager.ReservationUpdateManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Keeps no instance state. Each handler creates its own query helpers and executors, and every
 * value shared between handlers lives in RuntimeStateManager, FlagsPreferences or MainPreferences.
 */
public class ReservationProcessor extends HandleProcessor implements BusReceiverManaged {

    private static final String TAG = "ReservationProcessor";
    /**
     * Every log call checks this flag first, so one setting turns all logging in this class on or
     * off.
     */
    private static final boolean LOG = Settings.LOG;

   @Override
   public int getHandlerType() {
      return 1;
   }

   /**
    * Posting to the main looper lets any handler thread request the restart. The restart runs
    * later on the main thread, so the caller carries on before it happens.
    */
   private void restartReservationRuntimeManager(){
       Handler mainHandler = new Handler(Looper.getMainLooper());
       mainHandler.post(new Runnable() {
           @Override
           public void run() {
               ReservationRuntimeManager.getInstance().restart();
           }
       });
   }

   /**
    * Same pattern as the runtime restart, but for the update manager. Only the full reload uses
    * it.
    */
   private void restartReservationUpdateManager(){
       Handler mainHandler = new Handler(Looper.getMainLooper());
       mainHandler.post(new Runnable() {
           @Override
           public void run() {
               ReservationUpdateManager.getInstance().restart();
           }
       });

   }

    /**
    * GET_RESERVATIONS_LIST
    */
      @BusEvent.EventTakerRequest("GET_RESERVATIONS_LIST")
      public void getReservationsList(BusEvent event) {

          // Guard: while a load is in progress, this request does nothing and sends no result or
          // error event. The flag set below is cleared by GET_DETAILS or by the catch blocks here.
          if(RuntimeStateManager.getInstance().isReservationLoading()){
              if(LOG) Logger.d(TAG, "Get Reservations stop loading because is loading now");
              return;
          }

          // Settings must be loaded first. Returning here leaves the loading flag unset, so a
          // later request can still run.
          if(!RuntimeStateManager.getInstance().isSettingsLoaded()){
              if(LOG) Logger.d(TAG, "Get Reservations stop loading settings is not loaded");
              return;
          }

          // The flag is set before any network work. On errors the catch blocks clear it. On
          // success it stays set until the GET_DETAILS request sent below finishes.
          RuntimeStateManager.getInstance().setReservationsIsLoading(true);

         try {

             // Stays 0 on a first load, or when no stored reservation has a positive server id.
             long fromId = 0;
             boolean mCurrentReservationLoaded = FlagsPreferences.getReservationLoaded();

             GetReservationsListRequest getReservationsListRequest;

             // Incremental load: take the largest stored server id and ask only for reservations
             // after it. For example, stored ids 12, 40 and 7 give fromId 40.
             if(mCurrentReservationLoaded){

                 List<Reservation> mList = new ReservationQueryHelper().getAll();

                 for(Reservation reservation : mList){
                     if(reservation.getServerId()>fromId){
                         fromId = reservation.getServerId();
                     }
                 }
                 if(LOG) Logger.d(TAG, "Get Reservations loaded, fromId="+fromId);
             }

             // Once a full load has completed (GET_DETAILS sets the flag), the request carries
             // fromId. Otherwise the no-argument request fetches the whole list.
             if(mCurrentReservationLoaded){
                 getReservationsListRequest = new GetReservationsListRequest(fromId);
             }
             else{
                 getReservationsListRequest = new GetReservationsListRequest();
             }

             HttpExecutor mHttpExecutor = new HttpExecutor(getReservationsListRequest);
             JSONObject resultJson = mHttpExecutor.execToJsonObject();
             if (LOG) Logger.d(TAG, "Get Reservations result: " + resultJson);
             GetReservationIdsResult reservationIdsResult = new GetReservationIdsParser(resultJson).parse();

             Bundle resultBundle = new Bundle();
             // The same id array goes to two places: a success result for listeners, and a
             // GET_DETAILS request that stores the reservations.
             resultBundle.putIntArray("reservation_ids", reservationIdsResult.reservationIds);

             BusEvent busEvent = new BusEvent("GET_RESERVATIONS_LIST", resultBundle, -1);
             Bus.sendResult(busEvent);

             Bundle bundle= new Bundle();
             bundle.putIntArray("reservation_ids", reservationIdsResult.reservationIds);
             // With update false, GET_DETAILS skips ids already stored and fetches details only
             // for ids that are missing locally.
             bundle.putBoolean("update", false);
             busEvent = new BusEvent("GET_DETAILS", bundle);
             Bus.sendRequest(busEvent);

         } catch (ResourcesNoFoundException e) {
             if(LOG) Logger.e(TAG, "get reservations ResourcesNoFoundException");
             RuntimeStateManager.getInstance().setReservationsIsLoading(false);
             BusEventWrapper.sendErrorEvent("GET_RESERVATIONS_LIST", e);
         } catch (Exception e) {
             if(LOG) Logger.e(TAG, "get reservations list Exception: " + e.getMessage());
             RuntimeStateManager.getInstance().setReservationsIsLoading(false);
             BusEventWrapper.sendErrorEvent("GET_RESERVATIONS_LIST", e);
         }

      }

    /**
     * GET_RESERVATIONS_LIST_V2
     */
    @BusEvent.EventTakerRequest("GET_RESERVATIONS_LIST_V2")
    public void getReservationsListV2(BusEvent event) {

        if(LOG) Logger.d(TAG, "getReservationsListV2");
        try {
            // These guards sit inside the try but return before the flag is set, so the catch
            // block's reset is not reached from here.
            if(RuntimeStateManager.getInstance().isReservationLoading()){
                if(LOG) Logger.d(TAG, "getReservationsListV2 stop loading because is loading now");
                return;
            }

            if(!RuntimeStateManager.getInstance().isSettingsLoaded()){
                if(LOG) Logger.d(TAG, "getReservationsListV2 stop loading settings is not loaded");
                return;
            }

            RuntimeStateManager.getInstance().setReservationsIsLoading(true);

            GetReservationListV2Request getReservationsListRequest;

            // Unlike the first list handler, this one always requests the full list. It finds
            // changes by comparing version numbers instead of using a starting id.
            getReservationsListRequest = new GetReservationListV2Request();

            HttpExecutor mHttpExecutor = new HttpExecutor(getReservationsListRequest);
            JSONObject resultJson = mHttpExecutor.execToJsonObject();
            if (LOG) Logger.d(TAG, "getReservationsListV2 result: " + resultJson);
            GetReservationIdsV2Result reservationIdsResult = new GetReservationIdsV2Parser(resultJson).parse();

            ReservationQueryHelper mReservationQueryHelper = new ReservationQueryHelper();
            List<Reservation> mReservations = mReservationQueryHelper.getAll();
            List<ReservationIdV2> needUpdate = new ArrayList<>();
            // Example: server entry (5, v3) with a stored 5 at v3 is skipped. A stored 5 at v2 is
            // queued. Entry (9, v1) with no stored 9 is queued.
            for(ReservationIdV2 r:reservationIdsResult.reservationIds){
                // Update unless the first local reservation with this id already has the same version
                boolean isNeedUpdate = true;
                for(Reservation reservation : mReservations){
                    if(reservation.getServerId()==r.reservationId){
                        if(reservation.getVersion()==r.version){
                            isNeedUpdate = false;
                        }
                        break;
                    }
                }
                if(isNeedUpdate){
                    needUpdate.add(r);
                }
            }

            // Pruning: a stored reservation that is neither current nor upcoming, and absent from
            // the server list, is deleted. Current and upcoming ones stay even when the server no
            // longer lists them.
            for(Reservation reservation : mReservations){
                if(!reservation.isCurrent() && !reservation.isUpcoming()){
                    boolean hasThisId;
                    hasThisId = false;
                    {
                        for (ReservationIdV2 r : reservationIdsResult.reservationIds) {
                            if (reservation.getServerId() == r.reservationId){
                                hasThisId = true;
                            }
                        }
                    }
                    if(!hasThisId) {
                        mReservationQueryHelper.delete(reservation);
                        // After each deletion, an empty GET_DETAILS result tells listeners the
                        // data changed, followed by the check-in search, a runtime restart and a
                        // settings reload. With several deletions, this whole sequence runs once
                        // per deletion.
                        Bus.sendResult(new BusEvent("GET_DETAILS", new Bundle(), -1));
                        {
                            BusEventWrapper.sendEventFindCheckInCheckOutReservation();
                            restartReservationRuntimeManager();
                            BusEventWrapper.sendEventLoadSettings();
                        }
                    }
                }
            }

            // The two arrays are filled in step, so versions[i] belongs to reservationIds[i].
            // GET_DETAILS relies on that pairing when it records a cancelled or missing
            // reservation.
            if(needUpdate.size()>0){
                int[] reservationIds = new int[needUpdate.size()];
                int[] versions = new int[needUpdate.size()];
                int i=0;
                for(ReservationIdV2 r:needUpdate){
                    reservationIds[i]=r.reservationId;
                    versions[i]=r.version;
                    i++;
                }

                if(LOG) Logger.d(TAG, "getReservationsListV2 needUpdate "+needUpdate.size()+" reservations");

                Bundle mBundle= new Bundle();
                mBundle.putIntArray("reservation_ids", reservationIds);
                mBundle.putBoolean("update", true);
                mBundle.putIntArray("versions", versions);
                Bus.sendRequest(new BusEvent("GET_DETAILS", mBundle));
            }
            else{
                // Nothing to fetch, so no GET_DETAILS will run to clear the flag. It is cleared
                // here instead.
                RuntimeStateManager.getInstance().setReservationsIsLoading(false);
            }

            if(LOG) Logger.d(TAG, "getReservationsListV2 reservationIdsResult: " + reservationIdsResult.reservationIds.length);

        } catch (Exception e) {
            // Errors clear the flag and are logged, but unlike the first list handler no error
            // event is sent.
            RuntimeStateManager.getInstance().setReservationsIsLoading(false);
            if(LOG) Logger.d(TAG, "getReservationsListV2 e:"+ e.getClass().getSimpleName() + "  " + e.getMessage());
        }

    }

     /**
      * CHECK_IN
      */
      @BusEvent.EventTakerRequest("CHECK_IN")
      public void checkIn(BusEvent event) {

         try {
            // The reservation arrives as a parcelable under "reservation". If it is missing,
            // getServerId throws and the catch block sends the error event.
            Reservation mReservation = event.bundleInput.getParcelable("reservation");
            if (LOG) Logger.d(TAG, "checkIn reservation=" + mReservation);
            CheckInRequest checkInRequest = new CheckInRequest(mReservation.getServerId());

            HttpExecutor mHttpExecutor = new HttpExecutor(checkInRequest);
            String result = mHttpExecutor.execToString();

            if (LOG) Logger.d(TAG, "checkIn result: " + result);

            // Success is decided by the executor, not by parsing the body. The local row is marked
            // checked in and then re-read by server id, so the result carries the stored state.
            if(mHttpExecutor.isSuccess()){

               ReservationQueryHelper mQueryHelper = new ReservationQueryHelper();
                mQueryHelper.makeCheckedIn(mReservation);

                Reservation updatedReservation = mQueryHelper.getForServerId(mReservation.getServerId());

                Bundle resultBundle = new Bundle();
                resultBundle.putParcelable("reservation", updatedReservation);

                BusEvent busEvent = new BusEvent("CHECK_IN", resultBundle, -1);
                Bus.sendResult(busEvent);
                if (LOG) Logger.d(TAG, "checkIn send success result");
            }
            else{
                // A refused check-in gets -2 with an empty bundle, with no reason attached.
                Bundle resultBundle = new Bundle();
                BusEvent busEvent = new BusEvent("CHECK_IN", resultBundle, -2);
                Bus.sendResult(busEvent);
                if (LOG) Logger.d(TAG, "checkIn send failure result");
            }

             // The restart and the offer notice below run after both success and refusal, but not
             // after an exception.
             restartReservationRuntimeManager();

             // Both posts go to the same main-thread queue in posting order, so the offer notice
             // runs after the restart.
             Handler mainHandler = new Handler(Looper.getMainLooper());
             mainHandler.post(new Runnable() {
                 @Override
                 public void run() {
                     ReservationRuntimeManager.getInstance().notifyOffersOutIn2Hour();
                 }
             });


         } catch (Exception e) {
            if (LOG) Logger.e(TAG, "checkIn Exception: " + e.getMessage());
            BusEventWrapper.sendErrorEvent("CHECK_IN", e);
         }

      }


     /**
      * CHECK_OUT
      */
      @BusEvent.EventTakerRequest("CHECK_OUT")
      public void checkOut(BusEvent event) {

         try {

            Reservation mReservation = event.bundleInput.getParcelable("reservation");

             if (LOG) Logger.d(TAG, "checkOut reservation=" + mReservation);
            // Same flow as check-in, but the request and the local update mark the reservation as
            // checked out.
            CheckOutRequest checkOutRequest = new CheckOutRequest(mReservation.getServerId());

            HttpExecutor mHttpExecutor = new HttpExecutor(checkOutRequest);
            String result = mHttpExecutor.execToString();

            if (LOG) Logger.d(TAG, "Check out result: " + result);

            if(mHttpExecutor.isSuccess()){

                ReservationQueryHelper mQueryHelper = new ReservationQueryHelper();
                mQueryHelper.makeCheckedOut(mReservation);

                Reservation updatedReservation = mQueryHelper.getForServerId(mReservation.getServerId());

                // Unlike check-in, the refreshed reservation becomes the current reservation at
                // once, so the later search for a current reservation keeps it.
                RuntimeStateManager.getInstance().setCurrentReservation(updatedReservation);

                Bundle resultBundle = new Bundle();
                resultBundle.putParcelable("reservation", updatedReservation);
                BusEvent busEvent = new BusEvent("CHECK_OUT", resultBundle, -1);
                Bus.sendResult(busEvent);
            }
            else{
                Bundle resultBundle = new Bundle();
                BusEvent busEvent = new BusEvent("CHECK_OUT", resultBundle, -2);
                Bus.sendResult(busEvent);
            }

             restartReservationRuntimeManager();

         } catch (Exception e) {
             if (LOG) Logger.e(TAG, "Check out Exception: " + e.getMessage());
             BusEventWrapper.sendErrorEvent("CHECK_OUT", e);
         }

      }


    /**
     * CHANGED_CURRENT_RESERVATION
     */
     @BusEvent.EventTakerRequest("CHANGED_CURRENT_RESERVATION")
      public void changedCurrentReservation(BusEvent event) {

         try {
             // Echoes the given reservation back as a success result so result listeners learn of
             // the change. A missing key yields null and still reports -1. Only an exception gives
             // -2.
             Reservation mReservation = event.bundleInput.getParcelable("reservation");

             Bundle resultBundle = new Bundle();
             resultBundle.putParcelable("reservation", mReservation);
             BusEvent busEvent = new BusEvent("CHANGED_CURRENT_RESERVATION", resultBundle, -1);
             Bus.sendResult(busEvent);

         } catch (Exception e) {
             Bus.sendResult(new BusEvent("CHANGED_CURRENT_RESERVATION", new Bundle(), -2));
         }

      }

    /**
     * CANCEL
     */
      @BusEvent.EventTakerRequest("CANCEL")
      public void cancel(BusEvent event) {
          // The id is read as a long and sent as text. A missing key gives getLong's default of 0,
          // so "0" is sent.
          String reservationId = String.valueOf(event.bundleInput.getLong("reservation_id"));
         try {
            CancelRequest cancelRequest = new CancelRequest(reservationId);
            HttpExecutor mHttpExecutor = new HttpExecutor(cancelRequest);
            // The body is only logged and isSuccess is not checked here. Any call that returns
            // without throwing is reported as -1.
            String resultJson = mHttpExecutor.execToString();
            if (LOG) Logger.d(TAG, "CANCEL result: " + resultJson);

            Bundle resultBundle = new Bundle();
            BusEvent busEvent = new BusEvent("CANCEL", resultBundle, -1);
            Bus.sendResult(busEvent);
         } catch (Exception e) {
            if (LOG) Logger.e(TAG, "CANCEL Exception: " + e.getMessage());
            BusEventWrapper.sendErrorEvent("CANCEL", e);
         }
      }


    /**
     * GET_DETAILS
     */
      @BusEvent.EventTakerRequest("GET_DETAILS")
      public void getDetails(BusEvent event) {

         // The inputs are read before the try. The "versions" array comes only from the V2 list
         // handler; the first list handler sends ids and the update flag only.
         int[] reservation_ids = event.bundleInput.getIntArray("reservation_ids");
          boolean update = event.bundleInput.getBoolean("update", false);
          int[] versions = event.bundleInput.getIntArray("versions");
         try {

             //If no create, else update
             ReservationQueryHelper mQueryHelper = new ReservationQueryHelper();
             PropertyQueryHelper propertyQueryHelper = new PropertyQueryHelper();

            // One details request per id, run in order. An exception for one id ends the loop, and
            // the remaining ids are not fetched.
            for (int i = 0; reservation_ids.length > i; i++) {

               if (LOG) Logger.i(TAG, "getDetails id=" + reservation_ids[i]);

               Reservation currentLocal = mQueryHelper.getForServerId(reservation_ids[i]);
               if (currentLocal != null) {
                  if (LOG) Logger.i(TAG, "getDetails we have reservation with id " + reservation_ids[i]);
                  // With update false, stored reservations are skipped. With update true, they are
                  // fetched again and overwritten.
                  if (!update) continue;
               }

                DetailsRequest detailsRequest = new DetailsRequest(reservation_ids[i]);
               HttpExecutor mHttpExecutor = new HttpExecutor(detailsRequest);
                JSONObject resultJson;
                // A cancelled or missing reservation is handled here as a status change, not as an
                // error, and the loop moves on to the next id.
                try{
                    resultJson = mHttpExecutor.execToJsonObject();
                }
                catch (ReservationIsCancelledException e){
                    if (LOG) Logger.d(TAG, "getDetails ReservationIsCancelledException id " + reservation_ids[i]);
                    // Only a stored reservation is changed. It gets the server's version from
                    // versions[i] and status "canceled", so the V2 comparison will not queue it
                    // again at that version.
                    if(currentLocal != null) {
                        currentLocal.setVersion(versions[i]);
                        currentLocal.setStatus("canceled");
                        mQueryHelper.update(currentLocal);
                        Bus.sendResult(new BusEvent("GET_DETAILS", new Bundle(), -1));
                        restartReservationRuntimeManager();
                    }

                    continue;
                }
                catch (ReservationNotFoundException e){
                    // Same as the cancelled case, but the stored status becomes "no_show". An id
                    // with no local row is simply skipped.
                    if(currentLocal != null) {
                        if (LOG)
                            Logger.d(TAG, "getDetails ReservationNotFoundException id " + reservation_ids[i]);
                        currentLocal.setVersion(versions[i]);
                        currentLocal.setStatus("no_show");
                        mQueryHelper.update(currentLocal);
                        Bus.sendResult(new BusEvent("GET_DETAILS", new Bundle(), -1));
                        restartReservationRuntimeManager();
                    }
                    continue;
                }

                if (LOG) Logger.d(TAG, "getDetails result: " + resultJson);
               GetDetailsResult detailsResult = new DetailsParser(resultJson).parse();

                //Fill property from local database
                Property mProperty = propertyQueryHelper.getForPropertyId(detailsResult.mReservation.getProperty().getPropertyId());
                // The parsed property is replaced only when a property with the same id is stored
                // locally. Otherwise the parsed property stays as it is.
                if(mProperty!=null){
                    detailsResult.mReservation.setProperty(mProperty);
                }

               if (currentLocal != null) {
                  // Copying the local row id makes update target the existing row. Without it, the
                  // same server id would be stored twice.
                  detailsResult.mReservation.setId(currentLocal.getId());
                  mQueryHelper.update(detailsResult.mReservation);
                  if (LOG) Logger.d(TAG, "getDetails updated");
               } else {
                  mQueryHelper.create(detailsResult.mReservation);
                  if (LOG) Logger.d(TAG, "getDetails created");
               }

               // Sent after every stored reservation, so listeners can refresh while the loop is
               // still running.
               Bus.sendResult(new BusEvent("GET_DETAILS", new Bundle(), -1));

                //If it is the user's own reservation and it can be checked in or out
                if(detailsResult.mReservation.getGuestId() == MainPreferences.getUserId() &&
                        (detailsResult.mReservation.canCheckIn() || detailsResult.mReservation.canCheckOut())){
                    // This restart is extra to the one after the loop. It fires as soon as the
                    // user's own reservation becomes usable for check-in or check-out.
                    restartReservationRuntimeManager();
                }

            }

              if(LOG) Logger.d(TAG, "getDetails totalProperties " + propertyQueryHelper.getAll().size());

             // Clearing the flag ends the load started by a list handler. Setting the loaded flag
             // makes the next first-version list request incremental.
             RuntimeStateManager.getInstance().setReservationsIsLoading(false);
             FlagsPreferences.setReservationLoaded(true);

             {
                 // Runs once after the whole loop: search for the check-in/check-out reservation,
                 // restart the runtime, then reload settings.
                 BusEventWrapper.sendEventFindCheckInCheckOutReservation();
                 restartReservationRuntimeManager();
                 BusEventWrapper.sendEventLoadSettings();
             }


         } catch (Exception e) {
             if (LOG) Logger.e(TAG, "getDetails Exception: " + e.getMessage());

             // Here the restart is called directly on this thread, not posted to the main looper
             // as the helper does.
             ReservationRuntimeManager.getInstance().restart();

             BusEventWrapper.sendErrorEvent("GET_DETAILS", e);
             RuntimeStateManager.getInstance().setReservationsIsLoading(false);
             // Resetting the loaded flag makes the next first-version list request fetch the full
             // list again.
             FlagsPreferences.setReservationLoaded(false);
         }

      }


     /**
      * SEARCH_RESERVATION
      */
     @BusEvent.EventTakerRequest("SEARCH_RESERVATION")
      public void searchReservation(BusEvent event) {

         try {
             // The search text goes to the server as given. A missing key passes null into the
             // request.
             String text = event.bundleInput.getString("text");
            SearchReservationRequest searchReservationRequest = new SearchReservationRequest(text);

            HttpExecutor mHttpExecutor = new HttpExecutor(searchReservationRequest);
            JSONObject resultJson = mHttpExecutor.execToJsonObject();

             if (LOG) Logger.d(TAG, "searchReservation resp:" + resultJson);

            SearchReservationResult mSearchReservationResult = new SearchReservationParser(resultJson).parse();

             if (LOG) Logger.d(TAG, "searchReservation result: " + mSearchReservationResult.reservations.size());

            ReservationQueryHelper mQueryHelper = new ReservationQueryHelper();
             // Only reservations not already stored are inserted. Stored ones are left as they are
             // and are not updated from search data.
             for(Reservation reservation : mSearchReservationResult.reservations){
                 Reservation currentLocal = mQueryHelper.getForServerId(reservation.getServerId());
                 if(currentLocal==null){
                     mQueryHelper.create(reservation);

                 }
             }

            Bundle resultBundle = new Bundle();
            // The raw cast assumes the parser returns an ArrayList. Every found reservation is
            // returned, whether it was newly stored or not.
            resultBundle.putParcelableArrayList("array", (ArrayList)mSearchReservationResult.reservations);

            BusEvent busEvent = new BusEvent("SEARCH_RESERVATION", resultBundle, -1);
            Bus.sendResult(busEvent);

         } catch (Exception e) {
             if (LOG) Logger.e(TAG, "searchReservation error:" + e.getMessage());
            BusEventWrapper.sendErrorEvent("SEARCH_RESERVATION", e);
         }

      }


      /**
      * FIND_CHECK_IN_OUT_RESERVATION
      */
      @BusEvent.EventTakerRequest("FIND_CHECK_IN_OUT_RESERVATION")
      public void findCheckInCheckOutReservation(BusEvent event) {

          try {

              if(LOG) Logger.d(TAG, "findCheckInCheckOutReservation start");

              ReservationQueryHelper mQueryHelper = new ReservationQueryHelper();

              List<Reservation> currentAndUpcoming = new ArrayList<>();

              //Read current, upcoming and past reservations
              List<Reservation> mCurrentReservations = mQueryHelper.getCurrentAndUpcoming();
              // Past reservations are checked-out ones. They are added after the current and
              // upcoming ones, so they come last in the merged list.
              List<Reservation> mPastReservations = mQueryHelper.getCheckedOutBefore();

              //Merge current and upcoming
              if (mCurrentReservations != null && mCurrentReservations.size() > 0) {
                  currentAndUpcoming.addAll(mCurrentReservations);
              }

              //Add past reservations
              if (mPastReservations != null && mPastReservations.size() > 0) {
                  currentAndUpcoming.addAll(mPastReservations);
              }

              // No candidates at all: clear the current reservation and the list, then report -2
              // with an empty bundle.
              if(currentAndUpcoming.size()==0){
                  RuntimeStateManager.getInstance().setCurrentReservation(null);
                  RuntimeStateManager.getInstance().setCurrentAndUpcomingReservations(currentAndUpcoming);
                  Bus.sendResult(new BusEvent("FIND_CHECK_IN_OUT_RESERVATION", new Bundle(), -2));
                  return;
              }

              if(LOG) Logger.d(TAG, "findCheckInCheckOutReservation list "+currentAndUpcoming.size()) ;

              List<Reservation> mReservationsCUR = new ArrayList<>();
              List<Reservation> mReservationsUP = new ArrayList<>();
              List<Reservation> mReservationsResult = new ArrayList<>();

              Reservation select = null;

              for(Reservation reservation : currentAndUpcoming){

                  //Only reservations that can be checked in or out
                  if(!reservation.canCheckIn() && !reservation.canCheckOut()) {
                      continue;
                  }

                  // The pick is replaced when a candidate checks in earlier OR checks out earlier.
                  // For example, a pick with in 10 and out 20 is replaced by in 12 and out 15, so
                  // the result depends on list order.
                  if (select == null || select.getCheckIn() > reservation.getCheckIn()
                          || select.getCheckOut() > reservation.getCheckOut()) {
                      select = reservation;
                  }

                  // Current reservations are collected separately. Every other eligible candidate
                  // counts as upcoming here, including past ones that pass the filter.
                  if(reservation.isCurrent()){
                      mReservationsCUR.add(reservation);
                      continue;
                  }
                  mReservationsUP.add(reservation);
              }

              //All current reservations
              if(mReservationsCUR.size()>0){
                  mReservationsResult.addAll(mReservationsCUR);
              }
              //OR the nearest upcoming reservation
              else if(mReservationsUP.size() > 0){
                  // In this branch no candidate is current, so select already holds one of these
                  // items. The loop narrows it to the earliest check-in only; for example,
                  // check-ins 30, 18 and 25 leave 18.
                  for(Reservation item : mReservationsUP){
                      if(select==null || select.getCheckIn() > item.getCheckIn()){
                          select = item;
                      }
                  }
                  mReservationsResult.add(select);
              }


              // When current reservations exist, select still comes from the mixed rule above and
              // is not recomputed from the current list.
              if(LOG) Logger.d(TAG, "findCheckInCheckOutReservation reservation: " + (select!=null?select.getServerId():null));

              //Add past reservations
              mReservationsResult.addAll(mPastReservations);

              // Fallback: with no eligible candidate, the first past reservation is chosen. select
              // can still be null if there are no past reservations either.
              if (select == null && mPastReservations != null && mPastReservations.size() > 0) {
                  select = mPastReservations.get(0);
              }
              // The current reservation is filled only when none is held. A reservation set by
              // check-out or an earlier run survives, even though select is still broadcast and
              // returned below.
              if (RuntimeStateManager.getInstance().getCurrentReservation() == null) {
                  RuntimeStateManager.getInstance().setCurrentReservation(select);
              }

              // Sent before the list is stored and before the result, so
              // CHANGED_CURRENT_RESERVATION listeners run first.
              BusEventWrapper.sendEventChangedCurrentReservation(select);
              RuntimeStateManager.getInstance().setCurrentAndUpcomingReservations(mReservationsResult);

              Bundle resultBundle = new Bundle();
              resultBundle.putParcelable("reservation", select);
              BusEvent busEvent = new BusEvent("FIND_CHECK_IN_OUT_RESERVATION", resultBundle, -1);
              Bus.sendResult(busEvent);

              // The list request is sent when no list entity is held, or when the held one belongs
              // to another reservation. An entity tied to the current reservation suppresses it.
              if(RuntimeStateManager.getInstance().getCurrentReservation()!=null) {
                  if (RuntimeStateManager.getInstance().getAugustListEntity() == null ||
                          RuntimeStateManager.getInstance().getAugustListEntity().getReservationServerId() != RuntimeStateManager.getInstance().getCurrentReservation().getServerId()) {
                      BusEventWrapper.sendEventGetAugustList(RuntimeStateManager.getInstance().getCurrentReservation().getServerId());
                  }
              }

          } catch (Exception e) {
              if (LOG) Logger.e(TAG, "findCheckInCheckOutReservation Exception: " + e.getMessage());

              // On failure, both the current reservation and the list are cleared, so later
              // readers see an empty state.
              RuntimeStateManager.getInstance().setCurrentReservation(null);
              RuntimeStateManager.getInstance().setCurrentAndUpcomingReservations(new ArrayList<Reservation>());

              BusEventWrapper.sendErrorEvent("FIND_CHECK_IN_OUT_RESERVATION", e);
          }

      }

    /**
     * RELOAD_ALL_RESERVATIONS
     */
     @BusEvent.EventTakerRequest("RELOAD_ALL_RESERVATIONS")
     public void reloadAllReservations(BusEvent event) {
     try {
         ReservationQueryHelper mQueryHelper = new ReservationQueryHelper();
         // Deletes reservations, properties, beacons, app notifications and common messages, in
         // that order, before any preference is reset.
         mQueryHelper.deleteAll();
         PropertyQueryHelper mPropertyQueryHelper = new PropertyQueryHelper();
         mPropertyQueryHelper.deleteAll();
         EstimoteBeaconQueryHelper mEstimoteBeaconQueryHelper = new EstimoteBeaconQueryHelper();
         mEstimoteBeaconQueryHelper.deleteAll();
         AppNotificationQueryHelper mAppNotificationQueryHelper = new AppNotificationQueryHelper();
         mAppNotificationQueryHelper.deleteAll();
         CommonMessageQueryHelper mCommonMessageQueryHelper = new CommonMessageQueryHelper();
         mCommonMessageQueryHelper.deleteAll();

         // Clearing the beacon version and last-update time, together with the beacon flag below,
         // marks beacons as never loaded.
         MainPreferences.setBeaconVersion("");
         MainPreferences.setBeaconLastUpdate(0);

         FlagsPreferences.setBeaconsLoaded(false);
         // A false loaded flag makes the next first-version list request fetch everything instead
         // of starting from a stored id.
         FlagsPreferences.setReservationLoaded(false);

         // The loading flag is cleared even if a load is in progress, so a new list request can
         // start at once.
         RuntimeStateManager.getInstance().setReservationsIsLoading(false);

         // Listeners get a success result for RESERVATIONS_CHANGED, because this handler has no
         // result of its own.
         Bus.sendResult(new BusEvent("RESERVATIONS_CHANGED", new Bundle(), -1));

         restartReservationRuntimeManager();

         restartReservationUpdateManager();

         // Notification configuration is requested last, after both managers have been scheduled
         // to restart.
         BusEventWrapper.sendEventConfigNotifications();

     }
     catch (Exception e){
         // Failures are only logged. No result or error event is sent, so listeners are not told
         // that the reload stopped partway.
         if (LOG) Logger.d(TAG, "reloadAllReservations "+e.getMessage());
     }

      }

     /**
     * REQUEST_KEYS
     */
     @BusEvent.EventTakerRequest("REQUEST_KEYS")
      public void requestKeys(BusEvent event) {

         try {

             // The message text and the reservation both come from the input bundle. A missing
             // reservation throws and is reported through the catch block.
             String requestedMessage = event.bundleInput.getString("message");

             if (LOG) Logger.d(TAG, "requestKeys message:" + requestedMessage);

             Reservation reservation = event.bundleInput.getParcelable("reservation");

            RequestKeysRequest requestKeysRequest = new RequestKeysRequest(reservation.getServerId(), requestedMessage);

            HttpExecutor mHttpExecutor = new HttpExecutor(requestKeysRequest);
            String result = mHttpExecutor.execToString();

             if (LOG) Logger.d(TAG, "requestKeys resp:" + result);

             // As with check-in, the outcome depends only on the executor's success state. The
             // response body is just logged.
             if(mHttpExecutor.isSuccess()){
                 Bundle resultBundle = new Bundle();
                 BusEvent busEvent = new BusEvent("REQUEST_KEYS", resultBundle, -1);
                 Bus.sendResult(busEvent);
             }
             else{
                 Bundle resultBundle = new Bundle();
                 BusEvent busEvent = new BusEvent("REQUEST_KEYS", resultBundle, -2);
                 Bus.sendResult(busEvent);
             }

         } catch (Exception e) {

            if (LOG) Logger.d(TAG, "requestKeys "+e.getMessage());

             Bundle resultBundle = new Bundle();
             // Unlike the other handlers, errors here are reported as a normal -2 result carrying
             // the exception under "exception", not through BusEventWrapper.
             resultBundle.putSerializable("exception", e);
             BusEvent busEvent = new BusEvent("REQUEST_KEYS", resultBundle, -2);
             Bus.sendResult(busEvent);
         }

      }
	
}
