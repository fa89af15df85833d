/*
 * Builds a BeaconsResult from the "items" array, wrapping each element in an EstimoteBeacon in the
 * array's order.
 */
package com.ralbetor.api.json;

import com.ralbetor.api.result.BeaconsResult;
import com.ralbetor.data.database.table.EstimoteBeacon;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BeaconsParser extends JsonResultBaseParser<BeaconsResult>
{
	public BeaconsParser(JSONObject result)
	{
		super(result);
	}

	@Override
	protected BeaconsResult parseInternal() throws Exception
	{
		List<EstimoteBeacon> list = new ArrayList<>();
		// If "items" is absent, optJSONArray gives null and the length call throws; parse then
		// rewraps that exception. An empty array gives an empty list.
		JSONArray jbeacons = result.optJSONArray("items");
		for (int i = 0; i < jbeacons.length(); i++)
		{
			// optJSONObject yields null for an element that is not an object, and that null is
			// handed to EstimoteBeacon as it is.
			list.add(new EstimoteBeacon(jbeacons.optJSONObject(i)));
		}
		return new BeaconsResult(list);
	}
}
