/*
 * The metadata and keywords lists start empty and video_is_inverted starts false. default_title is
 * read from NorratiaConfig once, at construction.
 */
package com.norratia.android.server.model.sdk;

import com.norratia.android.NorratiaConfig;

import java.util.ArrayList;
import java.util.List;

public class ReserveVideoRequestEntityModel
{
   public String user_title;
   public String description;
    public List<VideoMetadataModel> metadata = new ArrayList<VideoMetadataModel>();
    public List<String> keywords = new ArrayList<String>();
    public boolean video_is_inverted;
    public String default_title = NorratiaConfig.getDefaultTitle();
}
