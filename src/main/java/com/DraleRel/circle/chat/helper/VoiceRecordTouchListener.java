/*
 * Turns press-and-hold on the normal view into voice recording through the NIM AudioRecorder, with
 * a 60-second cap. Touch down starts the recorder. The recorder's onRecordStart callback swaps in
 * the recording view and starts two self-reposting tasks: a one-second countdown and a 200 ms
 * amplitude poll. Dragging out of the view toggles a cancel state, and lifting the finger ends the
 * recording, cancelling it if the finger is outside. The touch handler and the recorder callbacks
 * share the recording and pressed flags. A finished recording reaches the action listener through
 * onRecordSuccess.
 */
package com.DraleRel.circle.chat.helper;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.DraleRel.circle.chat.ChatCallbacks;
import com.DraleRel.config.NimConfig;
import com.dralerel.wegoo.music.R;
import com.peldavo.gids.baselibs.utils.AppContextHolder;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.peldavo.gids.baselibs.utils.thread.TaskExecutor;
import com.netease.nimlib.sdk.media.record.AudioRecorder;
import com.netease.nimlib.sdk.media.record.IAudioRecordCallback;
import com.netease.nimlib.sdk.media.record.RecordType;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

public class VoiceRecordTouchListener implements View.OnTouchListener, IAudioRecordCallback {

    private Context context;
    private AudioRecorder recorder;
    private View normalView;
    private View recordingView;
    private ChatCallbacks.RecordListener recordListener;
    private ChatCallbacks.ChatActionListener actionListener;

    /**
     * Set true only by onRecordStart, so cancel-state updates and failure toasts are ignored until
     * the recorder has actually started.
     */
    private boolean recording = false;
    private boolean cancelled = false;
    /**
     * Tracks whether the finger is still down. If it was lifted before onRecordStart arrives, the
     * recording view and tasks are not started.
     */
    private boolean pressed = false;

    private CountdownTask countdownTask;
    /**
     * Seconds since recording started; reset on each start and advanced by CountdownTask.
     */
    private AtomicInteger elapsedSeconds;

    private AmplitudeTask amplitudeTask;

    public VoiceRecordTouchListener(Context context, View normalView, View recordingView) {
        this.context = context;
        this.normalView = normalView;
        this.recordingView = recordingView;

        // Only the normal view gets this listener, and onTouch also requires that view to have the
        // id zz.
        this.normalView.setOnTouchListener(this);
    }

    public void setRecordListener(ChatCallbacks.RecordListener listener) {
        this.recordListener = listener;
    }

    public void setActionListener(ChatCallbacks.ChatActionListener listener) {
        this.actionListener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns true for every event, including those from other view ids, so the touch is
        // always consumed.
        if (v.getId() == R.id.zz) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    this.pressed = true;
                    prepareRecorder();
                    startRecording();
                    break;
                case MotionEvent.ACTION_MOVE:
                    this.pressed = true;
                    updateCancelState(isOutsideTouch(v, event));
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    this.pressed = false;
                    finishRecording(isOutsideTouch(v, event));
                    break;
            }
        }
        return true;
    }

    private void prepareRecorder() {
        if (this.recorder == null) {
            // Created on the first press and reused afterwards. 60 is the maximum length in
            // seconds, which CountdownTask also assumes.
            this.recorder = new AudioRecorder(context, NimConfig.audioRecordType, 60, this);
            this.elapsedSeconds = new AtomicInteger(0);
            this.countdownTask = new CountdownTask();
            this.amplitudeTask = new AmplitudeTask();
        }
    }

    private static boolean isOutsideTouch(View view, MotionEvent event) {
        int[] coords = new int[2];
        view.getLocationOnScreen(coords);
        // A touch is outside when it is left or right of the view, or more than 40 px above its
        // top; dragging downward never counts. With the view at x 100, width 200 and top 500, rawX
        // 350 or rawY 450 is outside, while rawY 900 is not.
        return event.getRawX() < coords[0] || event.getRawX() > coords[0] + view.getWidth() || event.getRawY() < coords[1] - 40;
    }

    private void startRecording() {
        ((Activity) context).getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        this.recorder.startRecord();
        this.cancelled = false;
        this.elapsedSeconds.set(0);
    }

    private void finishRecording(boolean isCancel) {
        this.recording = false;

        ((Activity) context).getWindow().setFlags(
                0,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Passes the outside-touch result from onTouch as the cancel flag.
        this.recorder.completeRecord(isCancel);

        normalView.setVisibility(View.VISIBLE);
        recordingView.setVisibility(View.GONE);

        if (this.recordListener != null) {
            this.recordListener.onRecordEnd();
        }

        // Stops both tasks; they repost themselves and would otherwise keep running.
        TaskExecutor.getInstance().removeCallbacks(this.countdownTask);
        TaskExecutor.getInstance().removeCallbacks(this.amplitudeTask);
    }

    private void updateCancelState(boolean outside) {
        if (recording) {
            // Notifies the listener only when the state flips, not on every move event.
            if (this.cancelled != outside) {
                this.cancelled = outside;

                if (this.recordListener != null) {
                    this.recordListener.onCancelStateChanged(this.cancelled);
                }
            }
        }
    }

    @Override
    public void onRecordReady() {
    }

    @Override
    public void onRecordStart(File audioFile, RecordType recordType) {
        recording = true;

        if (pressed) {
            normalView.setVisibility(View.GONE);
            recordingView.setVisibility(View.VISIBLE);

            if (this.recordListener != null) {
                this.recordListener.onRecordStart();
            }

            TaskExecutor.getInstance().postDelayed(this.countdownTask, 1000);
            TaskExecutor.getInstance().postDelayed(this.amplitudeTask, 200);
        }
    }

    @Override
    public void onRecordSuccess(File audioFile, long audioLength, RecordType recordType) {
        if (actionListener != null) {
            actionListener.onAudioRecorded(audioFile, audioLength);
        }
    }

    @Override
    public void onRecordFail() {
        if (recording) {
            ToastUtils.showShort(this.context, AppContextHolder.getApplicationContextSafe().getString(R.string.l8));
        }
    }

    @Override
    public void onRecordCancel() {
    }

    @Override
    public void onRecordReachedMaxTime(int maxTime) {
        // At the time limit the recorder is ended through handleEndRecord. finishRecording(false)
        // then resets the views and tasks without cancelling.
        recorder.handleEndRecord(true, maxTime);
        finishRecording(false);
    }

    class CountdownTask implements Runnable {
        @Override
        public void run() {
            elapsedSeconds.incrementAndGet();

            // The countdown is reported only in the last 8 seconds: after 52 ticks it sends 8, and
            // after 60 it sends 0.
            if (60 - elapsedSeconds.get() <= 8) {
                if (recordListener != null) {
                    recordListener.onCountdown(60 - elapsedSeconds.get());
                }
            }

            // Reposts itself every second until finishRecording removes it.
            TaskExecutor.getInstance().postDelayed(countdownTask, 1000);
        }
    }

    class AmplitudeTask implements Runnable {
        @Override
        public void run() {
            if (recordListener != null) {
                // Polled every 200 ms. The recorder is read only when a listener is set.
                int amplitude = recorder.getCurrentRecordMaxAmplitude();
                recordListener.onAmplitude(amplitude);
            }

            TaskExecutor.getInstance().postDelayed(amplitudeTask, 200);
        }
    }
}
