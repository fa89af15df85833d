/*
 * Keeps in-memory app state in one process-wide instance: the current reservation, the
 * reservation, country and offer lists, lock-related entities, loading flags and a Bluetooth
 * dialog counter. The list setters and getters are synchronized on the instance. The other fields
 * are read and written without locking. getFirstReservation scans the stored reservation list to
 * pick the nearest upcoming check-in or check-out. destroy resets session data but keeps
 * countries, the current country and offers.
 */
package com.ralbetor.runtime;

import android.text.TextUtils;

import com.ralbetor.api.entities.AugustListEntity;
import com.ralbetor.api.entities.AugustStatusEntity;
import com.ralbetor.config.Settings;
import com.ralbetor.data.database.table.Offer;
import com.ralbetor.data.database.table.Reservation;
import com.ralbetor.data.model.entity.Country;
import com.ralbetor.data.preferences.FlagsPreferences;
import com.ralbetor.data.preferences.MainPreferences;
import com.ralbetor.utils.Logger;
import com.ralbetor.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class RuntimeStateManager {
	private static final boolean		LOG				= Settings.LOG;
	private static final String			TAG				= RuntimeStateManager.class.getSimpleName();
	private boolean						mReservationsIsLoading	= false;
	private boolean						mOffersLoaded			= false;
	private Reservation					mCurrentReservation;
	private AugustStatusEntity			mAugustStatusEntity;
	private List<Country>				mCountries;
	private Country						mCurrentCountry;
	private List<Reservation>			mCurrentAndUpcomingReservations;
	private List<Offer>					mOffers;
	private AugustListEntity			mAugustListEntity;
	private int							mCountOfBluetoothDialog = 0;

	/**
	 * The holder class is loaded only on the first getInstance call, so the instance is created
	 * lazily, and JVM class initialisation makes that creation happen once.
	 */
	private static class InstanceHolder {
		private static RuntimeStateManager INSTANCE = new RuntimeStateManager();
	}

	public static RuntimeStateManager getInstance() {
		return InstanceHolder.INSTANCE;
	}

	/**
	 * A user counts as registered whenever a non-empty token is stored in preferences. No field
	 * here is consulted.
	 */
	public boolean isUserRegistered() {
		return !TextUtils.isEmpty(MainPreferences.getToken());
	}

	public void setCurrentReservation(Reservation currentReservation) {
		mCurrentReservation = currentReservation;
	}

	public Reservation getCurrentReservation() {
		return mCurrentReservation;
	}

	/**
	 * Returns the reservation whose next actionable time is soonest. Its check-in is used if it is
	 * still ahead and check-in is allowed. Otherwise its check-out is used if that is ahead and
	 * allowed. Example: at time 100, A checks in at 150 and B checked in at 90 and checks out at
	 * 130. A sets firstTime to 150, then B's 130 is smaller, so B is returned. Returns null for a
	 * null or empty list, or when nothing qualifies.
	 */
	public synchronized Reservation getFirstReservation() {
		Reservation firstReservation = null;
		if (mCurrentAndUpcomingReservations == null || mCurrentAndUpcomingReservations.size() == 0) {
			return null;
		}

		// Zero marks that no candidate has been found yet. A real candidate is always greater than
		// currentTime, so it cannot be zero here.
		long firstTime = 0;
		long currentTime = TimeUtils.getCurrentTime();
		for (Reservation reservation : mCurrentAndUpcomingReservations) {
			if (reservation.getCheckIn() > currentTime && reservation.canCheckIn()) {
				// Using >= keeps the earlier list entry on a tie, so list order decides between
				// equal times.
				if (firstTime != 0 && reservation.getCheckIn() >= firstTime) {
					continue;
				}

				firstTime = reservation.getCheckIn();
				firstReservation = reservation;
			} else if (reservation.getCheckOut() > currentTime && reservation.canCheckOut()) {
				if (firstTime != 0 && reservation.getCheckOut() >= firstTime) {
					continue;
				}

				firstTime = reservation.getCheckOut();
				firstReservation = reservation;
			}
		}

		if (LOG) {
			Logger.d(TAG, "getFirstReservation reservation=[" + firstReservation + "]  timeDiff=[" +
						(firstTime - TimeUtils.getCurrentTime()) + "]");
		}

		return firstReservation;
	}

	public synchronized void setCurrentAndUpcomingReservations(List<Reservation> reservation) {
		mCurrentAndUpcomingReservations = reservation;
	}

	public synchronized List<Reservation> getCurrentAndUpcomingReservations() {
		return mCurrentAndUpcomingReservations;
	}

	public AugustStatusEntity getAugustStatusEntity() {
		return mAugustStatusEntity;
	}

	public void setAugustStatusEntity(AugustStatusEntity mAugustStatusEntity) {
		this.mAugustStatusEntity = mAugustStatusEntity;
	}

	public AugustListEntity getAugustListEntity() {
		return mAugustListEntity;
	}

	public void setAugustListEntity(AugustListEntity mAugustListEntity) {
		this.mAugustListEntity = mAugustListEntity;
	}

	public synchronized void setCountries(List<Country> countries) {
		mCountries = countries;
	}

	public synchronized List<Country> getCountries() {
		return mCountries;
	}

	public Country getCurrentCountry() {
		return mCurrentCountry;
	}

	public void setCurrentCountry(Country currentCountry) {
		mCurrentCountry = currentCountry;
	}

	public synchronized void setOffers(List<Offer> offers) {
		mOffers = offers;
	}

	public synchronized List<Offer> getOffers() {
		return mOffers;
	}

	public void setReservationsIsLoading(boolean value) {
		mReservationsIsLoading = value;
	}

	public boolean isReservationLoading() {
		return mReservationsIsLoading;
	}

	public boolean isSettingsLoaded() {
		return FlagsPreferences.getSettingsLoaded();
	}

	/**
	 * The reservation list becomes an empty list rather than null. getFirstReservation then
	 * returns null, and callers of getCurrentAndUpcomingReservations get an empty list. Countries,
	 * the current country and offers are left untouched.
	 */
	public void destroy() {
		mCurrentReservation = null;
		mCurrentAndUpcomingReservations = new ArrayList<>();
		mReservationsIsLoading = false;
		mOffersLoaded = false;
		mCountOfBluetoothDialog = 0;
		mAugustStatusEntity = null;
		mAugustListEntity = null;
	}

	public void setIsOffersLoaded(boolean isLoaded) {
		mOffersLoaded = isLoaded;
	}

	public boolean isOffersLoaded() {
		return mOffersLoaded;
	}

	public int getCountOfBluetoothDialog() {
		return mCountOfBluetoothDialog;
	}

	public void setCountOfBluetoothDialog(int countOfBluetoothDialog) {
		mCountOfBluetoothDialog = countOfBluetoothDialog;
	}

	public void incrementCountOfBluetoothDialog() {
		mCountOfBluetoothDialog++;
	}

	/**
	 * True while fewer than two dialogs have been counted. After two increments it returns false
	 * until setCountOfBluetoothDialog or destroy resets the count.
	 */
	public boolean canShowBluetoothDialog() {
		return mCountOfBluetoothDialog < 2;
	}
}
