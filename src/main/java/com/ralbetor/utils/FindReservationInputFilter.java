/*
 * Input filter that removes spaces from text typed or pasted into a field. An insertion such as
 * "AB 12" becomes "AB12". Deletions pass through untouched because the filter returns null, which
 * accepts the change as is. For styled input, spans from the source are copied onto the shortened
 * text.
 */
package com.ralbetor.utils;

import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

public class FindReservationInputFilter implements InputFilter {

	private final static String FIND_EXCLUDE_CHARACTERS = " ";
	
	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		
		if (start < end) {

			char[] characters = new char[end - start];
			TextUtils.getChars(source, start, end, characters, 0);
			String preResult = getFilteredText(new String(characters));

			// For "AB 12", 5 characters in and 4 out gives removedChars = 1. The span range then
			// becomes start to end - 1 of the unfiltered source.
			int removedChars = (end - start) - preResult.length();

			if (source instanceof Spanned) {
				SpannableString result = new SpannableString(preResult);
				TextUtils.copySpansFrom((Spanned) source, start, end
						- removedChars, null, result, 0);
				return result;
			} else {
				return getFilteredText(preResult);
			}
		} else {
			// An empty insertion, such as a deletion, returns null, so the edit is kept as is.
			return null;
		}
	}
	
	private String getFilteredText(String filterAgainst) {
		
		String result = "";
		
		for (int idx = 0 ; idx < filterAgainst.length() ; idx++) {
			String c = filterAgainst.substring(idx, idx+1);
			// FIND_EXCLUDE_CHARACTERS is a set of single characters tested one by one, so adding
			// characters to it excludes each of them.
			if (!FIND_EXCLUDE_CHARACTERS.contains(c)) {
				result += c;
			} 
		}
		return result;
		
	}

}
