/*
 * Reads the "items" array, parses each entry to an int, sorts the ids from largest to smallest and
 * returns them as a primitive int array.
 */
package com.ralbetor.api.json;

import com.ralbetor.api.result.GetReservationIdsResult;

import java.util.Arrays;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetReservationIdsParser extends JsonResultBaseParser<GetReservationIdsResult>
{

	public GetReservationIdsParser(JSONObject result)
	{
		super(result);
	}

	@Override
	protected GetReservationIdsResult parseInternal() throws Exception
	{
		JSONArray items = result.getJSONArray("items");
		Integer[] ids = new Integer[items.length()];

		int i = 0;
		while (items.length() > i)
		{
			// getString also accepts numeric JSON values as text. An entry that parseInt cannot
			// read throws NumberFormatException, which fails the whole parse.
			ids[i] = Integer.parseInt(items.getString(i));
			i++;
		}
		// Descending order
		Arrays.sort(ids, new Comparator<Integer>()
		{
			@Override
			public int compare(Integer o1, Integer o2)
			{
				// Subtracting o1 from o2 puts larger ids first; for example [3, 10, 7] becomes
				// [10, 7, 3].
				return (o2) - (o1);
			}
		});
		// The ids are sorted as an Integer array because a Comparator works only on objects; this
		// loop then unboxes them into the int array that the result takes.
		int[] checkIds = new int[ids.length];
		for (int j = 0; j < ids.length; j++)
		{
			checkIds[j] = ids[j];
		}

		return new GetReservationIdsResult(checkIds);
	}

}
