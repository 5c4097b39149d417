package com.go247.utils;

import android.app.Activity;
import android.media.MediaPlayer;

import com.go247.R;
import com.go247.model.AppSettingsModel;
import com.google.gson.Gson;

import java.util.Locale;

public class CommonUtils {
    private static final CommonUtils INSTANCE = new CommonUtils();
    private MediaPlayer mediaPlayer;

    public static CommonUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Plays the alert tone over and over until stopMediaPlayer.
     */
    public void playAlert(Activity activity) {
        stopMediaPlayer();
        mediaPlayer = MediaPlayer.create(activity, R.raw.pristine_message_tone);
        // MediaPlayer.create gives null when the tone can't be played; then there is no sound.
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        }
    }

    public void stopMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * The stored settings, or empty settings when none are stored or they can't be read.
     */
    public static AppSettingsModel getSettingsApiModel(String appSettingsData) {
        AppSettingsModel model = null;
        try {
            model = new Gson().fromJson(appSettingsData, AppSettingsModel.class);
        } catch (RuntimeException e) {
            Logger.debug("Stored settings unreadable: " + e.getMessage());
        }
        return model != null ? model : new AppSettingsModel();
    }

    public static String formatFigureToTwoPlaces(double value) {
        return String.format(Locale.US, "%.2f", value);
    }
}
