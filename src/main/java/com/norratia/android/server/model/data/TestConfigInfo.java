package com.norratia.android.server.model.data;

/**
 * Counters start at zero and the flags start false, so an unset field reads as "did not happen".
 */
public class TestConfigInfo
{
	@com.a.a.a.KC_b(a="init_started")
	public int initStarted = 0;
	
	@com.a.a.a.KC_b(a="init_completed")
	public int initCompleted = 0;
	
	@com.a.a.a.KC_b(a="recording_started")
	public int recordingStarted = 0;
	
	@com.a.a.a.KC_b(a="recording_completed")
	public int recordingCompleted = 0;
	
	@com.a.a.a.KC_b(a="stack_trace")
	public String stackTrace = null;
	
	@com.a.a.a.KC_b(a="compatibility_mode")
	public boolean compatibilityMode = false;
	
	@com.a.a.a.KC_b(a="message_sent")
	public boolean messageSent = false;
}
