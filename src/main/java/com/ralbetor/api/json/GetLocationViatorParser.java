/*
 * Builds a GetLocationsViatorResult holding one ViatorLocation per element of the "locations"
 * array, kept in array order.
 */
package com.ralbetor.api.json;

import com.ralbetor.api.result.GetLocationsViatorResult;
import com.ralbetor.data.database.table.ViatorLocation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetLocationViatorParser extends JsonResultBaseParser<GetLocationsViatorResult>
{

	public GetLocationViatorParser(JSONObject result)
	{
		super(result);
	}

	@Override
	protected GetLocationsViatorResult parseInternal() throws Exception
	{
		List<ViatorLocation> list = new ArrayList<>();
		// If "locations" is absent, optJSONArray gives null and the length call throws, which
		// parse rewraps. Non-object elements reach ViatorLocation as null.
		JSONArray jbeacons = result.optJSONArray("locations");
		for (int i = 0; i < jbeacons.length(); i++)
		{
			list.add(new ViatorLocation(jbeacons.optJSONObject(i)));
		}
		return new GetLocationsViatorResult(list);
	}
}
