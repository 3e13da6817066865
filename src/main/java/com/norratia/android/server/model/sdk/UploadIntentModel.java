/*
 * Only tampered and default_title are set at construction. Unlike ReserveVideoRequestEntityModel,
 * the shares, metadata and keywords lists start null and must be created before anything is added
 * to them.
 */
package com.norratia.android.server.model.sdk;

import com.norratia.android.NorratiaConfig;

import java.util.List;

public class UploadIntentModel
{
    public boolean tampered = false;
    public boolean is_reshare;
    public String local_id;
    public String server_id;
   public String user_title;
    public String description;
   public String video_directory;
    public boolean voice_enabled;
    public List<ShareModel> shares;
    public List<VideoMetadataModel> metadata;
    public List<String> keywords;
    public String video_hash;
    public String default_title = NorratiaConfig.getDefaultTitle();
}
