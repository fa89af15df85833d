/*
 * Holds integer constants for navigation menu positions, social follow-up actions and fragment
 * positions used by the home screen.
 */
package com.ralbetor.ui;

public class HomeActivityParams {
	/**
	 * Menu positions take the values 0 through 6 with no gaps, assigned out of declaration order.
	 * Changing one means checking that no two share a value.
	 */
	public static final int NAVIGATION_POSITION_BOOKINGS           = 1,
							NAVIGATION_POSITION_PROFILE            = 0,
							NAVIGATION_POSITION_KEY_FOR_GUEST      = 2,
							NAVIGATION_POSITION_CONTACT_HOUSEKEEPING = 3,
							NAVIGATION_POSITION_ID_SCAN = 5,
							NAVIGATION_POSITION_PAYMENT = 4,
							NAVIGATION_POSITION_ABOUT        		   = 6;

	/**
	 * These sit in the 501–503 range, apart from the menu positions 0–6, so they never collide
	 * with them.
	 */
	public static final int	NAVIGATION_POSITION_FOLLOW_US_VIA_FACEBOOK    = 501,
							NAVIGATION_POSITION_FOLLOW_US_VIA_TWITTER    = 502,
							NAVIGATION_POSITION_FOLLOW_US_VIA_GOOGLE    = 503;



	/**
	 * A separate numbering from the navigation positions, where a value of 1 here means the
	 * profile fragment rather than bookings. The search variant uses 20001, outside the small
	 * sequence 0–4.
	 */
	public static final int POSITION_MAIN_FRAGMENT = 0,
				POSITION_PROFILE_FRAGMENT = 1,
				POSITION_BOOKING_FRAGMENT = 2,
				POSITION_BOOKING_FRAGMENT_SEARCH = 20001,
				POSITION_ABOUT_FRAGMENT = 3,
				POSITION_KEY_FOR_GUEST_FRAGMENT = 4;
}
