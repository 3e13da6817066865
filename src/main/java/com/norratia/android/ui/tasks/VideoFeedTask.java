/*
 * Fetches one page of videos in the background and reports back on the UI thread. doInBackground
 * picks the request from feedType (GAME, ACCOUNT or USER), passing sortOrder and filter, and
 * returns the raw response. onPostExecute then appends any received videos to the caller's list
 * and calls the listener. The list is only touched in onPostExecute, so it changes on the UI
 * thread. It is appended to and never cleared, so repeated runs with the same list accumulate
 * pages.
 */
package com.norratia.android.ui.tasks;

import android.os.AsyncTask;

import com.norratia.android.server.api.requests.AccountFeedApi;
import com.norratia.android.server.api.requests.GameFeedApi;
import com.norratia.android.server.model.sdk.GenericResponseModel;
import com.norratia.android.server.model.sdk.StatusModel;
import com.norratia.android.server.model.sdk.VideoFeedModel;
import com.norratia.android.server.model.sdk.VideoModel;
import com.norratia.android.server.params.feed.FeedSortOrder;

import java.util.List;

/*
* Loads a video feed (the game's, the account's or a user's) and adds the videos it gets to the given list.
*/
public final class VideoFeedTask extends AsyncTask 
{   
    // Receives the result of a feed load
    public static interface FeedListener 
    {
        /**
         * Called after the videos were appended; nextPageToken and total come straight from the
         * response body.
         */
        abstract void onFeedLoaded(VideoFeedTask feedTask, String nextPageToken, int total);
        abstract void onError(StatusModel status);
    }
    
    private FeedListener listener;
    
    private FeedType feedType = FeedType.GAME; // where the feed comes from
    public FeedSortOrder sortOrder = FeedSortOrder.RECENT; // sort order
    private String filter = null;
    
    private String userId; // whose feed is loaded (USER only)
    
    private List<VideoModel> videos; // the loaded videos are added here
        
    public static enum FeedType 
    {
        GAME, ACCOUNT, USER
    }
   
    public VideoFeedTask(List<VideoModel> videos, FeedListener listener, FeedType feedType, String userId, FeedSortOrder sortOrder, String filter) 
    {
        this.videos = videos;
        this.listener = listener;
        this.feedType = feedType;
        this.userId = userId;
        this.sortOrder = sortOrder;
        this.filter = filter;
    }
   
    @Override
    protected Object doInBackground(Object[] args) 
    {
        GenericResponseModel<VideoFeedModel> response = null;
       
        switch(feedType) 
        {
            case GAME:
                response = GameFeedApi.getGameVideos(sortOrder, filter);
                break;
            case ACCOUNT:
                response = AccountFeedApi.getAccountVideos(sortOrder, filter);
                break;
            case USER:
                // userId is read only here; for GAME and ACCOUNT it may be null.
                response = AccountFeedApi.getUserVideos(userId, sortOrder, filter);
                break;
        }
       
        return response;
    }
   
    @Override
    protected void onPostExecute(Object raw_response) 
    {
        GenericResponseModel<VideoFeedModel> response =
            (GenericResponseModel<VideoFeedModel>) raw_response;
       
        // Success needs a non-null response, status and body, plus an OK status; a null video_list
        // still counts as success with nothing added.
        if (response != null && response.status != null && response.response != null && 
            response.status.equals(StatusModel.ERROR_CODE_OK)) 
        {
            String next_page = response.response.next_page;
            int total = response.response.total;
           
            if (response.response.video_list != null) {
                for (VideoModel video : response.response.video_list) 
                {
                   videos.add(video);
                }
            }
           
        if (listener != null)
                listener.onFeedLoaded(this, next_page, total);
        }
        else if (response != null && response.status != null) 
        {
            // Reached for any non-OK status, and also for an OK status whose body is null, so
            // onError can receive ERROR_CODE_OK.
            if (listener != null)
            listener.onError(response.status);
        }
        else 
        {
            // A missing response, or one without a status, is reported as onError(null).
            if (this.listener != null)
            listener.onError(null);
        }
    }
}
