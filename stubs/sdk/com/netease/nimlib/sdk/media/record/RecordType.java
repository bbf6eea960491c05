// Stand-in for the NetEase IM SDK: the formats an AudioRecorder writes.
package com.netease.nimlib.sdk.media.record;

import android.media.MediaRecorder;

/**
 * Pairs each format with its MediaRecorder output format, encoder and file suffix.
 */
public enum RecordType {
    AMR(MediaRecorder.OutputFormat.AMR_NB, MediaRecorder.AudioEncoder.AMR_NB, ".amr"),
    AAC(MediaRecorder.OutputFormat.AAC_ADTS, MediaRecorder.AudioEncoder.AAC, ".aac");

    final int outputFormat;
    final int audioEncoder;
    final String fileSuffix;

    RecordType(int outputFormat, int audioEncoder, String fileSuffix) {
        this.outputFormat = outputFormat;
        this.audioEncoder = audioEncoder;
        this.fileSuffix = fileSuffix;
    }
}
