package com.norratia.android.server.model.data;

/**
 * All three fields stay null unless the response sets them, so callers check for null before use.
 */
public class SendCodecQueryResponseModel
{
	@com.a.a.a.KC_b(a="status_code")
	public String status_code = null;
	
	@com.a.a.a.KC_b(a="status_reason")
	public String status_reason = null;
	
	@com.a.a.a.KC_b(a="response")
	public CodecQueryResponseModel response = null;
    
}
