package com.selvirel.video.qkdbase.manager;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.support.v4.content.ContextCompat;

import com.selvirel.util.ContextUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records a voice comment from the microphone into a file (AAC through MediaRecorder) and tells its listener
 * when the recorder is ready, fails, or has finished a file.
 */
public class AudioMp3Manager {

    public interface AudioStageListener {
        void wellPrepared();

        void notifyError(boolean needPermission, String error);

        void notifyFinish(float seconds, String filePath);
    }

    private AudioStageListener listener;
    private MediaRecorder recorder;
    private FileOutputStream output;
    private String path;

    public void setAudioStageListener(AudioStageListener listener) {
        this.listener = listener;
    }

    /** Starts recording into {@code filePath}. */
    public void startRecording(String filePath) {
        // This is checked first so that no file is created or truncated when the permission is
        // missing.
        if (ContextCompat.checkSelfPermission(ContextUtil.getContext(), Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            listener.notifyError(true, "没有录音权限");
            return;
        }
        // The path is set before the try so that stop(true) in the catch deletes a partly created
        // file.
        path = filePath;
        try {
            File file = new File(filePath);
            // A bare file name has no parent. The NullPointerException then ends in the catch as a
            // failed recording.
            file.getParentFile().mkdirs();
            // Opening the stream truncates any file already at filePath.
            output = new FileOutputStream(file);
            recorder = new MediaRecorder();
            // MediaRecorder needs source, format, encoder and output set before prepare and start.
            // In another order it throws IllegalStateException, which the catch turns into a
            // failure.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(output.getFD());
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            stop(true);
            listener.notifyError(false, "录音失败");
            return;
        }
        // The listener hears wellPrepared only after start succeeded.
        listener.wellPrepared();
    }

    /** Cancels the recording and deletes its file. */
    public void cancel() {
        stop(true);
    }

    /** Ends the recording of {@code seconds}: the file is kept and handed to the listener unless cancelled. */
    public void finish(float seconds, boolean cancel) {
        // The path is read before stop, which clears it.
        String file = path;
        if (!stop(cancel)) {
            listener.notifyError(false, "录音失败");
        } else if (!cancel) {
            listener.notifyFinish(seconds, file);
        }
    }

    /** The loudness of the recording now, from 1 to {@code maxLevel}. */
    public int getVoiceLevel(int maxLevel) {
        // Reading the recorder into a local means a stop between the check and getMaxAmplitude
        // cannot leave it null.
        MediaRecorder current = recorder;
        // The getMaxAmplitude peak runs from 0 to 32767 and resets on each call. For example,
        // maxLevel 7 and amplitude 16384 give 7 * 16384 / 32768 + 1 = 4.
        return current == null ? 1 : Math.min(maxLevel, maxLevel * current.getMaxAmplitude() / 32768 + 1);
    }

    /** Stops and releases the recorder; false when the file came out unusable (it is then deleted). */
    private boolean stop(boolean delete) {
        boolean ok = true;
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                ok = false; // stopped before any audio was written
            }
            // The recorder is released even when stop threw, so the microphone is freed either
            // way.
            recorder.release();
            recorder = null;
        }
        try {
            if (output != null) {
                output.close();
            }
        } catch (IOException e) {
            ok = false;
        }
        // The stream is cleared even when close failed, so the next recording opens a new stream.
        output = null;
        // A failed stop or close deletes the file even when keeping it was asked for.
        if ((delete || !ok) && path != null) {
            new File(path).delete();
        }
        // The path is cleared so that a second stop or cancel deletes nothing.
        path = null;
        return ok;
    }
}
