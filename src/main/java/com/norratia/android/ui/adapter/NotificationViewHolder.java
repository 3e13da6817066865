package com.norratia.android.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

//Holds our references to our views, just like a class holds references to its members
class NotificationViewHolder {
    TextView profileLetter;
    TextView text;
    ImageView thumbnail;
    TextView timestamp;

    NotificationViewHolder() {

    }
}
