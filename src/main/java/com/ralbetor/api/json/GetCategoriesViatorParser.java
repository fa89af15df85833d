/*
 * Builds a GetCategoriesViatorResult holding one ViatorCategory per element of the "categories"
 * array, in order.
 */
package com.ralbetor.api.json;

import com.ralbetor.api.result.GetCategoriesViatorResult;
import com.ralbetor.data.database.table.ViatorCategory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetCategoriesViatorParser extends JsonResultBaseParser<GetCategoriesViatorResult>
{

	public GetCategoriesViatorParser(JSONObject result)
	{
		super(result);
	}

	@Override
	protected GetCategoriesViatorResult parseInternal() throws Exception
	{
		List<ViatorCategory> list = new ArrayList<>();
		// If "categories" is absent, optJSONArray gives null and the length call throws, which
		// parse rewraps. Non-object elements reach ViatorCategory as null.
		JSONArray jbeacons = result.optJSONArray("categories");
		for (int i = 0; i < jbeacons.length(); i++)
		{
			list.add(new ViatorCategory(jbeacons.optJSONObject(i)));
		}
		return new GetCategoriesViatorResult(list);
	}

}
