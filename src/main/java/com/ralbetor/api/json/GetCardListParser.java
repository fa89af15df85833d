/*
 * Builds a GetCardListResult holding one PaymentMethod per element of the required
 * "paymentMethods" array, kept in array order.
 */
package com.ralbetor.api.json;

import com.ralbetor.api.entities.PaymentMethod;
import com.ralbetor.api.result.GetCardListResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetCardListParser extends JsonResultBaseParser<GetCardListResult>
{

	public GetCardListParser(JSONObject result)
	{
		super(result);
	}

	@Override
	protected GetCardListResult parseInternal() throws Exception
	{
		JSONArray list = result.getJSONArray("paymentMethods");
		ArrayList<PaymentMethod> arr = new ArrayList<>();
		for (int i = 0; i < list.length(); i++)
		{
			// getJSONObject throws on any element that is not an object, so a single malformed
			// card fails the whole parse.
			JSONObject pm = list.getJSONObject(i);
			arr.add(new PaymentMethod(pm));
		}
		return new GetCardListResult(arr);
	}

}
