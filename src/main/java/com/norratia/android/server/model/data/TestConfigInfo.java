/*
 * Holds four int counters that start at 0, a stack trace string that stays null until set, and two
 * flags that start false, each stored under its SerializedName key.
 */
package com.norratia.android.server.model.data;

import com.google.gson.annotations.SerializedName;

public class TestConfigInfo
{
	@SerializedName("init_started")
	public int initStarted = 0;
	
	@SerializedName("init_completed")
	public int initCompleted = 0;
	
	@SerializedName("recording_started")
	public int recordingStarted = 0;
	
	@SerializedName("recording_completed")
	public int recordingCompleted = 0;
	
	@SerializedName("stack_trace")
	public String stackTrace = null;
	
	@SerializedName("compatibility_mode")
	public boolean compatibilityMode = false;
	
	@SerializedName("message_sent")
	public boolean messageSent = false;
}
