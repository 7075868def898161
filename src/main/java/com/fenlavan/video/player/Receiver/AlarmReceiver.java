/*
 * Turns an incoming broadcast into a "com.music.time_up" broadcast. It does so only when the
 * stored "sleeptimer" preference is the string "true" and MusicService is running.
 */
package com.fenlavan.video.player.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.util.MediaUtils;

import com.fenlavan.video.player.Services.MusicService;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (MediaUtils.preferences.getString("sleeptimer", "false").equals("true") && MediaUtils.isServiceRunning(MusicService.class.getName(), context)) {
            context.sendBroadcast(new Intent("com.music.time_up"));
        }
    }
}
