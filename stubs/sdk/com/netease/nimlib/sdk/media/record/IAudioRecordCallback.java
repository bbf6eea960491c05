// Stand-in for the NetEase IM SDK: what an AudioRecorder tells its callback (on the main thread).
package com.netease.nimlib.sdk.media.record;

import java.io.File;

public interface IAudioRecordCallback {
    void onRecordReady();

    void onRecordStart(File audioFile, RecordType recordType);

    /** audioLength in ms */
    void onRecordSuccess(File audioFile, long audioLength, RecordType recordType);

    void onRecordFail();

    void onRecordCancel();

    /** the recording stopped at its longest (s); the app ends it with handleEndRecord */
    void onRecordReachedMaxTime(int maxTime);
}
