/*
 * The constructor leaves text empty rather than null, read false and the TextRange list empty. The
 * user, action, thumbnail and id references stay null until assigned.
 */
package com.norratia.android.server.model.sdk;

import java.util.ArrayList;
import java.util.List;

public class NotificationModel {

    public String id;
    public long timestamp;
    public String text;
    public UserModel icon_user;
    public String thumbnail_url;
    public Action action;
    public boolean read;

    public List<TextRange> bolding_text_indexes;

    public NotificationModel() {
        text = "";
        read = false;
        bolding_text_indexes = new ArrayList<TextRange>();
    }

    public static class Action {
        public enum Type {
            NONE, USER, GAME, VIDEO, CHAT
        }

        /**
         * Null until set; NONE is one of the five values, not a default.
         */
        public Type action_type;
        public String user_id;
        public String video_id;
        public String game_id;
    }

    public static class TextRange {
        public int start;
        public int count;

        public TextRange() {
            this.start = 0;
            this.count = 0;
        }
    }
}
