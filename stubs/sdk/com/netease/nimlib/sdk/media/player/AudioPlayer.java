// Stand-in for the NetEase IM SDK: plays a voice message file with the platform's MediaPlayer and reports prepared,
// the position every half second, completion, interruption (stop) and errors to its listener on the main thread.
package com.netease.nimlib.sdk.media.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

public class AudioPlayer {
    private static final long PROGRESS_INTERVAL = 500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final OnPlayListener listener;
    private String filePath;
    private MediaPlayer player;

    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (player != null) {
                if (player.isPlaying() && listener != null) {
                    listener.onPlaying(player.getCurrentPosition());
                }
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public AudioPlayer(Context context, String filePath, OnPlayListener listener) {
        this.filePath = filePath;
        this.listener = listener;
    }

    public void setDataSource(String filePath) {
        this.filePath = filePath;
    }

    /** plays the data source from its start on the given stream; a playback under way is dropped */
    public void start(int audioStreamType) {
        release();
        final MediaPlayer mediaPlayer = new MediaPlayer();
        player = mediaPlayer;
        try {
            mediaPlayer.setAudioStreamType(audioStreamType);
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (player != mp) {
                        return;
                    }
                    if (listener != null) {
                        listener.onPrepared();
                    }
                    mp.start();
                    handler.post(progress);
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (player == mp) {
                        release();
                        if (listener != null) {
                            listener.onCompletion();
                        }
                    }
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    if (player == mp) {
                        release();
                        if (listener != null) {
                            listener.onError("MediaPlayer error " + what + "/" + extra);
                        }
                    }
                    return true;
                }
            });
            mediaPlayer.prepareAsync();
        } catch (final Exception e) {
            release();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onError(String.valueOf(e.getMessage()));
                    }
                }
            });
        }
    }

    public void stop() {
        if (player == null) {
            return;
        }
        release();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onInterrupt();
                }
            }
        });
    }

    /** whether a playback is under way (preparing or playing) */
    public boolean isPlaying() {
        return player != null;
    }

    public void seekTo(int msec) {
        if (player != null) {
            try {
                player.seekTo(msec);
            } catch (IllegalStateException ignored) {
            }
        }
    }

    /** the length (ms) of the file being played, 0 when none is */
    public long getDuration() {
        if (player != null) {
            try {
                return Math.max(player.getDuration(), 0);
            } catch (IllegalStateException ignored) {
            }
        }
        return 0;
    }

    private void release() {
        handler.removeCallbacks(progress);
        if (player != null) {
            MediaPlayer mediaPlayer = player;
            player = null;
            try {
                mediaPlayer.release();
            } catch (Exception ignored) {
            }
        }
    }
}
