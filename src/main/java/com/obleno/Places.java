/*
 * Parses a places search JSON response into its status and a list of results. Each result holds a
 * name, a lat and lng text, a LatLng point and an address. A missing required key throws
 * JSONException, which fails the whole parse.
 */
package com.obleno;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Places{
	String status;
	ArrayList<Result> results = new ArrayList<Result>();
	Places(JSONObject json)throws JSONException {
		this.status = json.getString("status");
		JSONArray results = json.getJSONArray("results");
		for(int i=0; i<results.length(); i++) {
			JSONObject obj = results.getJSONObject(i);
			Result temp_res = new Result(obj);
			this.results.add(temp_res);
		}
	}
	
	public class Result{
		String name,target,formatted_address;
		LatLng point;
		Result(JSONObject json)throws JSONException {
			this.name = json.getString("name");
			this.target =json.getJSONObject("geometry")
					.getJSONObject("location")
					.getString("lat")+","+
					json.getJSONObject("geometry")
					.getJSONObject("location")
					.getString("lng");

			this.point = new LatLng(
					json.getJSONObject("geometry")
				.getJSONObject("location")
				.getDouble("lat"),
				json.getJSONObject("geometry")
				.getJSONObject("location")
				.getDouble("lng"));

			// Without formatted_address, the address becomes the name, a comma and the vicinity
			// field.
			if(json.has("formatted_address")) {
				this.formatted_address = json.getString("formatted_address");	
			} else {
				this.formatted_address = name+ "," + json.getString("vicinity");
			}
		}
	}
}
