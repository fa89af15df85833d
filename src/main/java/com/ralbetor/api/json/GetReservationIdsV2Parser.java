/*
 * Reads the "items" array into ReservationIdV2 pairs of id and version, kept in response order
 * with no sorting, and wraps them in a GetReservationIdsV2Result.
 */
package com.ralbetor.api.json;

import com.ralbetor.api.entities.ReservationIdV2;
import com.ralbetor.api.result.GetReservationIdsV2Result;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetReservationIdsV2Parser extends JsonResultBaseParser<GetReservationIdsV2Result>
{

	public GetReservationIdsV2Parser(JSONObject result)
	{
		super(result);
	}

	@Override
	protected GetReservationIdsV2Result parseInternal() throws Exception
	{
		JSONArray items = result.getJSONArray("items");
		ReservationIdV2[] ids = new ReservationIdV2[items.length()];

		int i = 0;
		while (items.length() > i)
		{
			JSONObject item = items.getJSONObject(i);
			// id is required, and getInt throws when it is missing or not numeric. version is
			// optional, and optInt gives 0 when it is absent.
			int id = item.getInt("id");
			int version = item.optInt("version");
			ids[i] = new ReservationIdV2(id, version);
			i++;
		}

		return new GetReservationIdsV2Result(ids);
	}

}
