/*
 * Uploads a bitmap as the head picture: a POST whose JSON body carries the image as a PNG data
 * URI, with the reply parsed into a YunYanResponse wrapping HeadPic.
 */
package com.netease.neteaseyunyanapp.request;

import android.graphics.Bitmap;
import android.util.Base64;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.netease.framework.util.JsonUtils;
import com.netease.framework.util.text.StringUtils;
import com.netease.neteaseyunyanapp.response.HeadPic;
import com.netease.neteaseyunyanapp.response.YunYanResponse;
import com.netease.neteaseyunyanapp.util.ApiConfig;

import java.io.ByteArrayOutputStream;

public class HeadPicRequest extends YunYanGsonRequest {
	private static final String TAG=HeadPicRequest.class.getSimpleName();
	/**
	 * Read only when getBody runs, which calls compress on it directly, so it must be non-null by
	 * then.
	 */
	private Bitmap mBitmap;

	public HeadPicRequest(Bitmap bitmap,Response.Listener<YunYanResponse<HeadPic>> listener, Response.ErrorListener errorListener) {
		super(Method.POST, null, null, new TypeToken<YunYanResponse<HeadPic>> (){}, listener,errorListener);
		this.mBitmap = bitmap;
	}

	@Override
	public String getUrl() {
			return ApiConfig.getBaseUrl(0)+ "/api/profile/head-pic";
	}

	@Override
	public byte[] getBody() {
		Body body = new Body();
		//把图片转成base64
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument 100 has no effect; the whole encoded image is
		// held in memory in the stream.
		mBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		byte[] byteArray = baos.toByteArray();
		// Base64.DEFAULT inserts line breaks every 76 characters, so the encoded text spans
		// several lines inside the data URI.
		byte[] encode = Base64.encode(byteArray, Base64.DEFAULT);
		String encodeStr = new String(encode);
		body.setPicText("data:image/png;base64,"+encodeStr);
		String bodyString = JsonUtils.toJson(body);

		// When JsonUtils.toJson gives an empty result, the request body becomes zero bytes.
		if(StringUtils.isEmpty(bodyString)){
			bodyString = "";
		}
		return bodyString.getBytes();
	}

	/**
	 * Holds the single value that JsonUtils turns into the JSON body.
	 */
	private class Body{
		String picText;

		public String getPicText() {
			return picText;
		}

		public void setPicText(String picText) {
			this.picText = picText;
		}

	}

}
