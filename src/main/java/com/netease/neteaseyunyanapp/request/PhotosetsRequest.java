/*
 * Fetches one photoset by id with a GET, the id placed as the last path segment, and parses the
 * reply into a YunYanResponse wrapping Photosets.
 */
package com.netease.neteaseyunyanapp.request;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.netease.neteaseyunyanapp.response.Photosets;
import com.netease.neteaseyunyanapp.response.YunYanResponse;
import com.netease.neteaseyunyanapp.util.ApiConfig;

public class PhotosetsRequest extends YunYanGsonRequest {
	private static final String TAG=PhotosetsRequest.class.getSimpleName();
	private long photosetId;

	public PhotosetsRequest(long photosetId, Response.Listener<YunYanResponse<Photosets>> listener, Response.ErrorListener errorListener) {
		super(Method.GET, null, null, new TypeToken<YunYanResponse<Photosets>> (){}, listener,errorListener);
		this.photosetId = photosetId;
	}

	@Override
	public String getUrl() {
		// The long id is appended in decimal, e.g. 42 gives .../api/photosets/42; no query string
		// is added.
		return ApiConfig.getBaseUrl(0)+ "/api/photosets/"+photosetId;
	}
}
