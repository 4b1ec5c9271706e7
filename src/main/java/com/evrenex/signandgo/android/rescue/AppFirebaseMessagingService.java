package com.evrenex.signandgo.android.rescue;

import android.media.MediaPlayer;

import com.evrenex.signandgo.android.rescue.library.AuthenticatorFirebaseMessagingService;

public class AppFirebaseMessagingService extends AuthenticatorFirebaseMessagingService {
    @Override
    public final int getNotificationIcon() {
        return R.drawable.iconshade;
    }

    /**
     * Plays the fallback ring sound once each time a command arrives, releasing the player after it.
     */
    @Override
    public final void onCommandReceived() {
        final MediaPlayer mediaPlayer = MediaPlayer.create(getBaseContext(), R.raw.fallbackring);
        mediaPlayer.setLooping(false);
        mediaPlayer.setOnCompletionListener(MediaPlayer::release);
        mediaPlayer.start();
    }
}
