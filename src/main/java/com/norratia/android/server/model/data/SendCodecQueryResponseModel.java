/*
 * Response envelope: a status code and reason, both as strings, plus a nested response, each null
 * until filled.
 */
package com.norratia.android.server.model.data;

import com.google.gson.annotations.SerializedName;

public class SendCodecQueryResponseModel
{
	@SerializedName("status_code")
	public String status_code = null;
	
	@SerializedName("status_reason")
	public String status_reason = null;
	
	@SerializedName("response")
	public CodecQueryResponseModel response = null;
    
}
