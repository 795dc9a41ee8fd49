/*
 * Adapts a Volley success listener: each response of type T is wrapped in an APIResponse and
 * passed to the subclass's onApiResponse.
 */
package net.drarevex.fetvod.service.api;

import com.android.volley.Response;

import net.drarevex.fetvod.service.api.object.APIResponse;

public abstract class APIResponseListener<T> implements Response.Listener<T> {
	private String msTag;
	
	public APIResponseListener(String tag) {
		msTag = tag;
	}
	
	public abstract void onApiResponse(APIResponse response);
	
	@Override
	public void onResponse(T response) {
		onApiResponse(new APIResponse<T>(response));
	}
}
