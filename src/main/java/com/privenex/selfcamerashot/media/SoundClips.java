/*
 * Maps each shutter sound style to a system tone and hands out players that sound it. getPlayer
 * builds a player that owns its own ToneGenerator. play starts the style's tone for a fixed short
 * time. After release, play does nothing.
 */
package com.privenex.selfcamerashot.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * The shutter's sounds: one system tone for each sound style.
 */
public class SoundClips {

    public enum SoundStyle {
        STYLE_1(ToneGenerator.TONE_PROP_BEEP),
        STYLE_2(ToneGenerator.TONE_PROP_ACK),
        STYLE_3(ToneGenerator.TONE_PROP_BEEP2);

        private final int mTone;

        SoundStyle(int tone) {
            mTone = tone;
        }
    }

    public interface Player {
        void play();
        void release();
    }

    private static final int TONE_DURATION_MS = 150;

    public static Player getPlayer(Context context, final SoundStyle style) {
        return new Player() {
            private ToneGenerator mGenerator = new ToneGenerator(AudioManager.STREAM_SYSTEM, ToneGenerator.MAX_VOLUME);

            @Override
            public synchronized void play() {
                if (mGenerator != null) mGenerator.startTone(style.mTone, TONE_DURATION_MS);
            }

            @Override
            public synchronized void release() {
                // Synchronized with play, so a tone can't start while the generator is being
                // freed. Nulling the field makes a second release a no-op.
                if (mGenerator != null) mGenerator.release();
                mGenerator = null;
            }
        };
    }
}
