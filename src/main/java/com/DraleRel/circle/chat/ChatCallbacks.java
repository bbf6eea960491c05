/*
 * Groups the callback contracts shared by the chat screen. They cover chat actions (text, media
 * picks, recorded audio, replies and cancel), voice-recording progress, permission checks and
 * dismissal. ChatActionListenerAdapter gives every ChatActionListener method an empty body, so a
 * caller overrides only the events it needs.
 */
package com.DraleRel.circle.chat;

import com.DraleRel.circle.chat.viewholder.MessageItem;

import java.io.File;

public class ChatCallbacks {

    public interface ChatActionListener {
        void onTextSent(String text);
        
        void onImagePick();
        
        void onCameraPick();
        
        void onVideoPick();
        
        void onMorePick();
        
        /**
         * Receives the recorded file and the length the recorder reported, as passed on by
         * VoiceRecordTouchListener.onRecordSuccess.
         */
        void onAudioRecorded(File file, long duration);

        void onReplySent(MessageItem item, String replyFrom, String replyContent);
        void onCancel();
    }

    public interface RecordListener {
        void onRecordStart();
        
        void onRecordEnd();
        
        void onCancelStateChanged(boolean isCancelling);
        
        /**
         * VoiceRecordTouchListener calls this only when eight or fewer seconds remain before its
         * 60-second limit.
         */
        void onCountdown(int remains);
        
        void onAmplitude(int amplitude);
    }

    public interface PermissionChecker {
        boolean checkPermissions(String[] permissions);
    }

    public interface DismissListener {
        void onDismiss();
    }

    public static class ChatActionListenerAdapter implements ChatActionListener {
        @Override
        public void onTextSent(String text) {}

        @Override
        public void onImagePick() {}

        @Override
        public void onCameraPick() {}

        @Override
        public void onVideoPick() {}

        @Override
        public void onMorePick() {}

        @Override
        public void onAudioRecorded(File file, long duration) {}

        @Override
        public void onReplySent(MessageItem item, String replyFrom, String replyContent) {}
        @Override
        public void onCancel() {}
    }
}
