/*
 * Fetches one page of photos filtered by tag ids, as a GET whose query carries the tags, a request
 * time and a page number; the reply is parsed into a YunYanResponse wrapping Photos.
 */
package com.netease.neteaseyunyanapp.request;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.netease.neteaseyunyanapp.response.Photos;
import com.netease.neteaseyunyanapp.response.YunYanResponse;
import com.netease.neteaseyunyanapp.util.ApiConfig;

public class PhotosRequest extends YunYanGsonRequest {
	private static final String TAG=PhotosRequest.class.getSimpleName();
	private long requestTime;
	private int pageNum;
	private String tagIds;

	public PhotosRequest(String tagIds, long requestTime, int pageNum, Response.Listener<YunYanResponse<Photos>> listener, Response.ErrorListener errorListener) {
		super(Method.GET, null, null, new TypeToken<YunYanResponse<Photos>> (){}, listener,errorListener);
		this.tagIds = tagIds;
		this.requestTime = requestTime;
		this.pageNum = pageNum;
	}

	@Override
	public String getUrl() {
			String url = ApiConfig.getBaseUrl(0)+ "/api/photos";
		// Values go in as given, e.g. tags 1,2, time 1000 and page 2 give
		// ?tagIds=1,2&requestTime=1000&pageNum=2; a null tagIds is rendered as the text null.
		url +="?tagIds="+tagIds;
		url +="&requestTime="+requestTime;
		url +="&pageNum="+pageNum;
		return url;
	}
}
