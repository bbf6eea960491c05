// Stand-in for the NetEase IM SDK: records a voice message with the platform's MediaRecorder into the SDK's storage
// folder ("audio"), up to a longest time (s), and reports to its callback on the main thread.
package com.netease.nimlib.sdk.media.record;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.netease.nimlib.sdk.StandInServer;

import java.io.File;
import java.util.UUID;

/**
 * Records one voice message through MediaRecorder and reports each step to the callback by posting
 * to the main looper. startRecord posts onRecordReady first, then sets up the file, recorder and
 * start time; it is ignored while a recording runs. completeRecord stops the recording and hands
 * over or deletes the file. When MediaRecorder reaches the longest time, it stops itself and keeps
 * the file in endedFile until handleEndRecord settles it.
 */
public class AudioRecorder {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final RecordType recordType;
    private final int maxDuration;
    private final IAudioRecordCallback callback;
    private MediaRecorder recorder;
    private File file;
    private long startTime;
    /** a recording stopped at the longest time, until the app ends it with handleEndRecord */
    private File endedFile;

    public AudioRecorder(Context context, RecordType recordType, int maxDuration, IAudioRecordCallback callback) {
        this.context = context;
        this.recordType = recordType != null ? recordType : RecordType.AAC;
        this.maxDuration = maxDuration;
        this.callback = callback;
    }

    public void startRecord() {
        if (recorder != null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.onRecordReady();
            }
        });
        File dir = StandInServer.storageDir("audio");
        file = new File(dir != null ? dir : context.getCacheDir(), UUID.randomUUID() + recordType.fileSuffix);
        MediaRecorder mediaRecorder = new MediaRecorder();
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(recordType.outputFormat);
            mediaRecorder.setAudioEncoder(recordType.audioEncoder);
            mediaRecorder.setOutputFile(file.getAbsolutePath());
            mediaRecorder.setMaxDuration(maxDuration * 1000);
            mediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                @Override
                public void onInfo(MediaRecorder mr, int what, int extra) {
                    if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED && recorder == mr) {
                        stopRecorder();
                        endedFile = file;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onRecordReachedMaxTime(maxDuration);
                            }
                        });
                    }
                }
            });
            file.createNewFile();
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (Exception e) {
            mediaRecorder.release();
            file.delete();
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onRecordFail();
                }
            });
            return;
        }
        recorder = mediaRecorder;
        startTime = SystemClock.elapsedRealtime();
        final File started = file;
        post(new Runnable() {
            @Override
            public void run() {
                callback.onRecordStart(started, recordType);
            }
        });
    }

    /** ends the recording: cancel drops the file, otherwise it is handed over */
    public void completeRecord(boolean cancel) {
        if (recorder == null) {
            return;
        }
        final long length = SystemClock.elapsedRealtime() - startTime;
        final boolean stopped = stopRecorder();
        finish(file, !cancel && stopped, cancel, length);
    }

    /** ends a recording stopped at the longest time: duration (s) is its length */
    public void handleEndRecord(boolean isSuccess, int duration) {
        File ended = endedFile;
        endedFile = null;
        if (ended != null) {
            finish(ended, isSuccess, !isSuccess, duration * 1000L);
        }
    }

    public int getCurrentRecordMaxAmplitude() {
        try {
            return recorder != null ? recorder.getMaxAmplitude() : 0;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private void finish(final File audio, boolean success, boolean cancel, final long length) {
        if (success && audio.exists()) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onRecordSuccess(audio, length, recordType);
                }
            });
            return;
        }
        audio.delete();
        final boolean cancelled = cancel;
        post(new Runnable() {
            @Override
            public void run() {
                if (cancelled) {
                    callback.onRecordCancel();
                } else {
                    callback.onRecordFail();
                }
            }
        });
    }

    /** false when the recorder had nothing to stop (e.g. stopped right after its start) */
    private boolean stopRecorder() {
        MediaRecorder mediaRecorder = recorder;
        recorder = null;
        boolean stopped = true;
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            stopped = false;
        }
        mediaRecorder.release();
        return stopped;
    }

    private void post(Runnable runnable) {
        handler.post(runnable);
    }
}
