/*
 * Records microphone audio to one fixed AAC file in an MPEG-4 container, capped at 60 seconds, and
 * reports the recorded length and a rough decibel level. The constructor prepares the file and the
 * recorder. startRecording and stopRecording bracket a take and update recording, startTime and
 * elapsedMillis, and release ends use of the recorder. Each new take overwrites the same file.
 * When the cap is hit, the info listener stops the take and reports 60000 ms to the callback.
 */
package com.lorrovio.lib.util;

import android.media.MediaRecorder;

import com.lorrovio.lib.config.ApiConfig;
import com.lorrovio.sdk.utils.FileUtils;

import java.io.IOException;

/**
 * 音频录音器
 */
public final class AudioRecorder {
    private MediaRecorder recorder;
    private String filePath;

    private boolean recording;
    private long startTime;
    private int elapsedMillis;

    private RecordCallback callback;

    public interface RecordCallback {
        public void onProgress(int ms);
    }

    private MediaRecorder.OnInfoListener infoListener;

    public AudioRecorder(RecordCallback callback) {
        String filePath = ApiConfig.getRecordDir() + "/ktv_recorder.aac";
        if (!FileUtils.isFileExists(filePath)) {
            FileUtils.createFile(filePath);
        }
        try {
            recorder = new MediaRecorder();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        this.callback = callback;
        this.filePath = filePath;
        this.infoListener = new MediaRecorder.OnInfoListener() {

            @Override
            public void onInfo(MediaRecorder mr, int what, int extra) {
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                    stopRecording();
                    if (AudioRecorder.this.callback != null) {
                        // This reports the cap set in startRecording, 60 * 1000 ms, not a measured
                        // time; getElapsedMillis holds the measured value.
                        AudioRecorder.this.callback.onProgress(60000);
                    }
                }
            }
        };
    }

    public String getFilePath() {
        return filePath;
    }

    public int getElapsedMillis() {
        return elapsedMillis;
    }

    public void startRecording() throws IOException {

        if (recorder != null) {
            try {
                // reset returns the recorder to its initial state so it can be configured again.
                // The platform requires the source first, then the format, then the file and
                // encoder, and prepare before start.
                recorder.reset();
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);;
                recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);

                recorder.setOutputFile(filePath);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                recorder.setMaxDuration(60*1000);
                recorder.setOnInfoListener(infoListener);

                // An IOException from prepare is not caught here; it reaches the caller and leaves
                // the flags unchanged.
                recorder.prepare();
                recorder.start();
            } catch (RuntimeException e) {
                e.printStackTrace();
                recording = false;
                elapsedMillis = 0;
                return;
            }
            // These flags are set only when the setup above succeeded, so a later stopRecording
            // calls stop and measures the time.
            recording = true;
            startTime = System.currentTimeMillis();
        }
    }

    public int getAmplitudeDb() {

        int db = 0;
        if (recorder != null) {
            try {
                // getMaxAmplitude gives the peak since the previous call, and the integer division
                // means any peak under 1200 yields 0 dB. Example: a peak of 32767 gives 54, and 20
                // * log10(54) is about 34.6, truncated to 34.
                int amplitude = recorder.getMaxAmplitude() / 600;
                if (amplitude > 1) {
                    db = (int) (20 * Math.log10(amplitude));
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        return db;
    }

    public void stopRecording() {

        if (recording && recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            recording = false;
            // This is wall-clock time from the successful start to this stop. A stop at the cap
            // through the info listener also measures about 60000.
            elapsedMillis = (int) (System.currentTimeMillis() - startTime);
        }
    }

    public void release() {
        stopRecording();
        if (recorder != null) {
            recorder.release();
            // After release the instance cannot record again, because startRecording skips a null
            // recorder.
            recorder = null;
        }
    }
}
