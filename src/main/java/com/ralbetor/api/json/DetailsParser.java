/*
 * Builds a Reservation from the required "item" object and wraps it in a GetDetailsResult. A
 * missing or non-object "item" throws and fails the parse.
 */
package com.ralbetor.api.json;

import com.ralbetor.api.result.GetDetailsResult;
import com.ralbetor.data.database.table.Reservation;

import org.json.JSONObject;

public class DetailsParser extends JsonResultBaseParser<GetDetailsResult>
{

	public DetailsParser(JSONObject result)
	{
		super(result);
	}

	@Override
	protected GetDetailsResult parseInternal() throws Exception
	{
		JSONObject obj = result.getJSONObject("item");
		Reservation r = new Reservation(obj);
		return new GetDetailsResult(r);
	}

}
