package com.norratia.example;

import android.app.Activity;
import android.content.Intent;

import com.norratia.android.Norratia;
import com.norratia.android.NorratiaConfig;
import com.norratia.android.ui.NorratiaActivity;

/**
 * What a game does to show the SDK: its configuration, its developer key and secret, and the SDK
 * screen started in a mode (NorratiaActivity.DEFAULT_MODE or WATCH_ONLY_MODE).
 */
public final class HostExample {
    private HostExample() {}

    public static void showNorratia(Activity game, int mode) {
        // init comes first because the SDK reads its preferences through the context it stores
        // here.
        NorratiaConfig.init(game);
        Norratia.initKeyAndSecret("example-developer-key", "example-developer-secret", "Example Game");
        Intent intent = new Intent(game, NorratiaActivity.class);
        // The mode goes to the SDK screen as the "mode" extra of the intent.
        intent.putExtra("mode", mode);
        game.startActivity(intent);
    }
}
