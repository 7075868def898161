/*
 * Maps media-button key events and notification action intents to the app's own
 * "musicplayer.action" broadcasts, or to a full playback teardown. MusicService is started first
 * if it isn't running, and the static preferences are loaded if needed. Stop, delete and key-less
 * media-button intents reset shuffle and repeat, stop the service and call
 * MusicService.stopPlayback(). The stop and key-less paths also cancel notification 1008. Any
 * action not listed returns without broadcasting.
 */
package com.fenlavan.video.player.Receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;

import app.util.MediaUtils;

import com.fenlavan.video.player.Services.MusicService;

public class NotificationBroadcast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Stays null until a branch chooses the action to forward.
        Intent broadcastIntent = null;
        // The service is started whenever it isn't running, even for stop actions, which then stop
        // it again further down.
        if (!MediaUtils.isServiceRunning(MusicService.class.getName(), context)) {
            context.startService(new Intent(context, MusicService.class));
        }
        // The shared static preferences are filled here when null, so the editor calls in the
        // teardown paths have an object to edit.
        if (MediaUtils.preferences == null) {
            MediaUtils.preferences = context.getSharedPreferences("preference", Context.MODE_PRIVATE);
        }
        if (intent.getAction().equals("android.intent.action.MEDIA_BUTTON")) {
            // If the intent has no key-event extra, event is null and the next branch treats the
            // intent as a stop.
            KeyEvent event = (KeyEvent) intent.getExtras().get("android.intent.extra.KEY_EVENT");
            if (event == null) {
                try {
                    // commit() writes synchronously; any exception is printed and the teardown
                    // still goes on.
                    SharedPreferences.Editor prefEditor = MediaUtils.preferences.edit();
                    prefEditor.putBoolean("is_shuffle", false);
                    prefEditor.putBoolean("is_repeat", false);
                    prefEditor.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The manager field is filled when still null, then notification 1008 is cancelled.
                if (MusicService.notificationManager == null) {
                    MusicService.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                }
                MusicService.notificationManager.cancel(1008);
                context.stopService(new Intent(context, MusicService.class));
                MusicService.stopPlayback();
                return;
            } else if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (event.getKeyCode()) {
                    // The headset hook and the play/pause key both send the same play/pause
                    // toggle.
                    case KeyEvent.KEYCODE_HEADSETHOOK:
                        broadcastIntent = new Intent("musicplayer.action.BROADCAST_PLAYPAUSE");
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                        broadcastIntent = new Intent("musicplayer.action.BROADCAST_PLAYPAUSE");
                        break;
                    case KeyEvent.KEYCODE_MEDIA_STOP:
                        // The stop key runs the same teardown as a media-button intent without a
                        // key event.
                        try {
                            SharedPreferences.Editor prefEditor = MediaUtils.preferences.edit();
                            prefEditor.putBoolean("is_shuffle", false);
                            prefEditor.putBoolean("is_repeat", false);
                            prefEditor.commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (MusicService.notificationManager == null) {
                            MusicService.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        }
                        MusicService.notificationManager.cancel(1008);
                        context.stopService(new Intent(context, MusicService.class));
                        MusicService.stopPlayback();
                        return;
                    case KeyEvent.KEYCODE_MEDIA_NEXT:
                        broadcastIntent = new Intent("musicplayer.action.BROADCAST_NEXT");
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                        broadcastIntent = new Intent("musicplayer.action.BROADCAST_PREV");
                        break;
                    // Any other key code returns without broadcasting, so broadcastIntent is never
                    // null at the final send.
                    default:
                        return;
                }
            } else {
                return;
            }
        } else if (intent.getAction().equals("com.MUSIC.play")) {
            // "com.MUSIC.play" forwards the play/pause toggle, while "com.MUSIC.pause" forwards a
            // separate pause action.
            broadcastIntent = new Intent("musicplayer.action.BROADCAST_PLAYPAUSE");
        } else if (intent.getAction().equals("com.MUSIC.pause")) {
            broadcastIntent = new Intent("musicplayer.action.BROADCAST_PAUSE");
        } else if (intent.getAction().equals("com.MUSIC.next")) {
            broadcastIntent = new Intent("musicplayer.action.BROADCAST_NEXT");
        } else if (intent.getAction().equals("com.MUSIC.delete")) {
            if (MediaUtils.preferences == null) {
                MediaUtils.preferences = context.getSharedPreferences("preference", Context.MODE_PRIVATE);
            }
            try {
                SharedPreferences.Editor prefEditor = MediaUtils.preferences.edit();
                prefEditor.putBoolean("is_shuffle", false);
                prefEditor.putBoolean("is_repeat", false);
                prefEditor.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The delete path fills the manager field but, unlike the stop paths, does not cancel
            // notification 1008 before stopping the service.
            if (MusicService.notificationManager == null) {
                MusicService.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            context.stopService(new Intent(context, MusicService.class));
            MusicService.stopPlayback();
            return;
        } else if (intent.getAction().equals("com.MUSIC.audioplayer")) {
            // This action only gets the service start and preference loading done above, then
            // returns with nothing sent.
            return;
        } else {
            if (intent.getAction().equals("com.MUSIC.previous")) {
                broadcastIntent = new Intent("musicplayer.action.BROADCAST_PREV");
            } else {
                return;
            }
        }
        // Every branch reaching this line has set broadcastIntent; the others returned early.
        context.sendBroadcast(broadcastIntent);
    }
}
