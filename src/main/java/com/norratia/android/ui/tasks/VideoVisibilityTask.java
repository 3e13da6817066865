/*
 * Sends a request to make one video private or public and reports the outcome to an optional
 * listener. The constructor fixes the listener, the target visibility and the video.
 * doInBackground sends the request for video.video_id chosen by visibility. onPostExecute, on the
 * UI thread, turns the response into exactly one listener call, or none when the listener is null.
 */
package com.norratia.android.ui.tasks;

import android.os.AsyncTask;

import com.norratia.android.server.api.video.PrivateVideoApi;
import com.norratia.android.server.api.video.PublicVideoApi;
import com.norratia.android.server.model.sdk.GenericResponseModel;
import com.norratia.android.server.model.sdk.StatusModel;
import com.norratia.android.server.model.sdk.VideoModel;

/*
* Makes a video private or public on the server.
*/
public final class VideoVisibilityTask extends AsyncTask
{
    // Receives the result of a visibility change
    public static interface VisibilityListener
    {
        public abstract void onFailed(VideoVisibilityTask makePublicTask);
        /**
         * Receives the same VideoModel passed to the constructor; nothing in this task changes its
         * fields.
         */
        public abstract void onSucceeded(VideoVisibilityTask makePublicTask, VideoModel video);
    }
    
    public static enum Visibility 
    {
        PRIVATE, PUBLIC
    }
    
    private VisibilityListener listener;
    private VideoModel video;
    public Visibility visibility;
    
    public VideoVisibilityTask(VisibilityListener listener, Visibility visibility, VideoModel video) 
    {
        this.listener = listener;
        this.visibility = visibility;
        this.video = video;
    }
    
    @Override
    protected Object doInBackground(Object[] args) 
    {
        GenericResponseModel response = null;
        
        switch (visibility) 
        {
        case PRIVATE:
            response = PrivateVideoApi.makePrivate(video.video_id);
            break;
        case PUBLIC:
            response = PublicVideoApi.makePublic(video.video_id);
            break;
        default:
        }
        
        return response;
    }

    @Override
    protected void onPostExecute(Object raw_response)
    {
        GenericResponseModel<Object> response = 
            (GenericResponseModel<Object>) raw_response;
        
        // With no listener the result is dropped.
        if (listener != null) 
        {
            // Only a response with an OK status succeeds; a null response, a null status or any
            // other status leads to onFailed.
            if (response != null && response.status != null && 
                response.status.equals(StatusModel.ERROR_CODE_OK)) 
            {
                listener.onSucceeded(this, video);
            }
            else 
            {
                if (response != null) {
                    listener.onFailed(this);
                }
                else {
                    listener.onFailed(this);
                }
            }
        }
    }
}
