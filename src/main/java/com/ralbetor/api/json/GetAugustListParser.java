/*
 * Turns the "locks" object, which maps each lock id to a name, into a list of AugustEntity pairs.
 */
package com.ralbetor.api.json;

import android.text.TextUtils;

import com.ralbetor.api.entities.AugustEntity;
import com.ralbetor.api.result.GetAugustListResult;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class GetAugustListParser extends JsonResultBaseParser<GetAugustListResult>
{

	public GetAugustListParser(JSONObject result)
	{
		super(result);
	}

	@Override
	protected GetAugustListResult parseInternal() throws Exception
	{
		ArrayList<AugustEntity> list = new ArrayList<>();
		// An absent "locks" key gives null here, and the keys call then throws, failing the parse.
		// An empty object gives an empty list.
		JSONObject products = result.optJSONObject("locks");
		Iterator<String> keysItr = products.keys();
		while (keysItr.hasNext())
		{
			String id = keysItr.next();
			String name = products.optString(id);
			// Entries whose id or name is empty are skipped rather than failing the parse, so the
			// list can be shorter than the number of keys.
			if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(name))
			{
				list.add(new AugustEntity(id, name));
			}
		}
		return new GetAugustListResult(list);
	}

}
