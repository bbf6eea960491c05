// Stand-in for the 360 video cloud SDK (QHVC player; the real one decodes and renders in native
// code). It decodes nothing: it walks a player's states and fires the callbacks a real one fires,
// on the main thread, with the clock as playback position:
//   setDataSource -> prepareAsync: the source's duration and video size are read on a background
//   thread with MediaMetadataRetriever (a fixed 15 s and 1280x720 when the source cannot be read),
//   then onVideoSizeChanged and onPrepared;
//   start: onInfo(INFO_PLAY_START) the first time, then every 500 ms onBufferingUpdate (1000 for a
//   local file) and onProgressChange(duration, position) until the end: onCompletion;
//   pause / start, seekTo (onSeekComplete; a seek after the end plays again), stop, release.
// The option "position" (ms) of setDataSource is where playback starts; "mute" starts it muted.
package com.qihoo.videocloud;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.qihoo.videocloud.view.QHVCTextureView;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class QHVCPlayer implements IQHVCPlayerAdvanced {

    /** onInfo code sent when playback of a prepared source starts (the first frame is shown). */
    private static final int INFO_PLAY_START = 2001;
    private static final int DEFAULT_DURATION_MS = 15 * 1000;
    private static final int DEFAULT_WIDTH = 1280;
    private static final int DEFAULT_HEIGHT = 720;
    private static final long PROGRESS_INTERVAL_MS = 500;

    private enum State { IDLE, INITIALIZED, PREPARING, PREPARED, STARTED, PAUSED, COMPLETED, STOPPED, RELEASED }

    private static final AtomicInteger HANDLES = new AtomicInteger(1);

    private final int handle = HANDLES.getAndIncrement();
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private State state = State.IDLE;
    private String url;
    private int startPosition;
    private boolean mute;
    private boolean playStartSent;
    private int duration;
    private int videoWidth;
    private int videoHeight;
    private volatile boolean localSource;
    /** Position when the clock last started or stopped, and the uptime it started at. */
    private int basePosition;
    private long startedAt;
    private int prepareGeneration;
    /**
     * This stub keeps the view only until release and draws nothing to it, whereas a real player
     * renders the decoded video onto its display.
     */
    private QHVCTextureView display;

    private OnPreparedListener onPreparedListener;
    private OnInfoListener onInfoListener;
    /**
     * In this stub the buffering-event, error and net-stats listeners are stored and cleared but
     * never called, whereas a real player reports stalls and failures through them.
     */
    private OnBufferingEventListener onBufferingEventListener;
    private OnErrorListener onErrorListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnCompletionListener onCompletionListener;
    private OnPlayerNetStatsListener onPlayerNetStatsListener;
    private onProgressChangeListener onProgressChangeListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            int position;
            boolean completed;
            synchronized (QHVCPlayer.this) {
                if (state != State.STARTED) {
                    return;
                }
                position = currentPosition();
                completed = position >= duration;
                if (completed) {
                    basePosition = duration;
                    state = State.COMPLETED;
                }
            }
            reportProgress(position);
            if (completed) {
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(handle);
                }
            } else {
                handler.postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    public QHVCPlayer(Context context) {
        this.context = context != null ? context.getApplicationContext() : null;
    }

    public synchronized void setDataSource(int playType, String url, String channelId, Map<String, Object> options) {
        if (state != State.IDLE) {
            throw new IllegalStateException("setDataSource in state " + state);
        }
        if (url == null || url.isEmpty()) {
            throw new IllegalArgumentException("url is empty");
        }
        this.url = url;
        Object position = options != null ? options.get("position") : null;
        startPosition = position instanceof Number ? Math.max(0, ((Number) position).intValue()) : 0;
        Object muteOption = options != null ? options.get("mute") : null;
        if (muteOption instanceof Boolean) {
            mute = (Boolean) muteOption;
        }
        state = State.INITIALIZED;
    }

    public void setDisplay(QHVCTextureView view) {
        display = view;
    }

    public void prepareAsync() {
        final String source;
        final int generation;
        synchronized (this) {
            if (state != State.INITIALIZED && state != State.STOPPED) {
                throw new IllegalStateException("prepareAsync in state " + state);
            }
            state = State.PREPARING;
            source = url;
            generation = ++prepareGeneration;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final int[] info = readSource(source);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onSourceRead(generation, info);
                    }
                });
            }
        }, "QHVCPlayer-prepare").start();
    }

    private void onSourceRead(int generation, int[] info) {
        synchronized (this) {
            if (generation != prepareGeneration || state != State.PREPARING) {
                return;
            }
            duration = info[0] > 0 ? info[0] : DEFAULT_DURATION_MS;
            videoWidth = info[1] > 0 && info[2] > 0 ? info[1] : DEFAULT_WIDTH;
            videoHeight = info[1] > 0 && info[2] > 0 ? info[2] : DEFAULT_HEIGHT;
            basePosition = Math.min(startPosition, duration);
            state = State.PREPARED;
        }
        if (onVideoSizeChangedListener != null) {
            onVideoSizeChangedListener.onVideoSizeChanged(handle, videoWidth, videoHeight);
        }
        if (onPreparedListener != null) {
            onPreparedListener.onPrepared();
        }
    }

    /** {duration ms, width, height}, 0 where the source does not say. */
    private int[] readSource(String source) {
        // Any failure to read the source is swallowed, so preparing here never ends in onError,
        // whereas a real player reports a source it cannot open.
        int[] info = new int[3];
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            Uri uri = Uri.parse(source);
            String scheme = uri.getScheme();
            if (scheme == null || "file".equals(scheme)) {
                localSource = true;
                retriever.setDataSource(scheme == null ? source : uri.getPath());
            } else if ("content".equals(scheme) && context != null) {
                localSource = true;
                retriever.setDataSource(context, uri);
            } else {
                localSource = false;
                retriever.setDataSource(source, new HashMap<String, String>());
            }
            info[0] = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            int width = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int height = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            int rotation = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            boolean turned = rotation == 90 || rotation == 270;
            info[1] = turned ? height : width;
            info[2] = turned ? width : height;
        } catch (RuntimeException e) {
            // unreadable source: the defaults apply
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing to free
            }
        }
        return info;
    }

    private static int parse(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return (int) Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void start() {
        boolean firstStart;
        synchronized (this) {
            if (state == State.STARTED) {
                return;
            }
            if (state != State.PREPARED && state != State.PAUSED && state != State.COMPLETED) {
                throw new IllegalStateException("start in state " + state);
            }
            if (state == State.COMPLETED) {
                basePosition = 0;
            }
            state = State.STARTED;
            startedAt = SystemClock.uptimeMillis();
            firstStart = !playStartSent;
            playStartSent = true;
        }
        if (firstStart && onInfoListener != null) {
            onInfoListener.onInfo(handle, INFO_PLAY_START, 0);
        }
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    public synchronized void pause() {
        if (state == State.PAUSED) {
            return;
        }
        if (state != State.STARTED) {
            throw new IllegalStateException("pause in state " + state);
        }
        basePosition = currentPosition();
        state = State.PAUSED;
        handler.removeCallbacks(tick);
    }

    public void seekTo(int msec) {
        seekTo(msec, false);
    }

    public void seekTo(int msec, boolean accurate) {
        boolean resume;
        synchronized (this) {
            if (state != State.PREPARED && state != State.STARTED && state != State.PAUSED
                    && state != State.COMPLETED) {
                throw new IllegalStateException("seekTo in state " + state);
            }
            basePosition = Math.max(0, Math.min(msec, duration));
            startedAt = SystemClock.uptimeMillis();
            resume = state == State.COMPLETED && basePosition < duration;
            if (resume) {
                state = State.STARTED;
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onSeekCompleteListener != null) {
                    onSeekCompleteListener.onSeekComplete(handle);
                }
            }
        });
        if (resume) {
            handler.removeCallbacks(tick);
            handler.post(tick);
        }
    }

    public synchronized void stop() {
        if (state == State.RELEASED) {
            throw new IllegalStateException("stop in state " + state);
        }
        if (state == State.STARTED) {
            basePosition = currentPosition();
        }
        if (state != State.IDLE) {
            state = State.STOPPED;
        }
        handler.removeCallbacks(tick);
    }

    public synchronized void release() {
        state = State.RELEASED;
        prepareGeneration++;
        handler.removeCallbacksAndMessages(null);
        display = null;
        onPreparedListener = null;
        onInfoListener = null;
        onBufferingEventListener = null;
        onErrorListener = null;
        onSeekCompleteListener = null;
        onCompletionListener = null;
        onPlayerNetStatsListener = null;
        onProgressChangeListener = null;
        onBufferingUpdateListener = null;
        onVideoSizeChangedListener = null;
    }

    public synchronized boolean isPlaying() {
        return state == State.STARTED;
    }

    public synchronized boolean isPaused() {
        return state == State.PAUSED;
    }

    public synchronized boolean isMute() {
        return mute;
    }

    /**
     * Only the flag changes in this stub, since it plays no audio, whereas on a real player this
     * silences the output.
     */
    public synchronized void setMute(boolean mute) {
        this.mute = mute;
    }

    /** In milliseconds; 0 until prepared. */
    public synchronized int getDuration() {
        return duration;
    }

    private synchronized int currentPosition() {
        if (state != State.STARTED) {
            return basePosition;
        }
        long position = basePosition + (SystemClock.uptimeMillis() - startedAt);
        return (int) Math.min(position, duration);
    }

    private void reportProgress(int position) {
        if (localSource && onBufferingUpdateListener != null) {
            onBufferingUpdateListener.onBufferingUpdate(handle, 1000);
        }
        if (onProgressChangeListener != null) {
            onProgressChangeListener.onProgressChange(handle, duration, position);
        }
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnBufferingEventListener(OnBufferingEventListener listener) {
        onBufferingEventListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnPlayerNetStatsListener(OnPlayerNetStatsListener listener) {
        onPlayerNetStatsListener = listener;
    }

    public void setOnProgressChangeListener(onProgressChangeListener listener) {
        onProgressChangeListener = listener;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }
}
