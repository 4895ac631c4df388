/*
 * Records 16-bit mono PCM from the microphone into a file in the media directory, then wraps it as
 * a WAV and optionally converts it to Speex. start() marks the recorder busy and passes itself to
 * AppContext.runOnMainThread. run() then blocks in recordToFile, which reads AudioRecord chunks
 * until stop() sets state to 0 and posts each chunk's volume level to the Handler. After the loop,
 * a cancelled or too-short take skips the conversion, and a too-short take also sends message 2.
 */
package app.voice;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;

import app2.AppContext;
import app.file.StoragePaths;

import com.zallarix.util.AppLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class VoiceRecorder implements Runnable {
    public static final String TAG = "b";

    // 默认音质
    public static final int COMPLEXITY = SpeexCodec.COMPLEXITY;
    public static int SAMPLE_RATE = SpeexCodec.SAMPLE_RATE;
    public static int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
    public static int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * Replaced by AudioRecord.getMinBufferSize whenever a recorder is created. The value is both
     * the AudioRecord buffer size and the size of each read.
     */
    private static int bufferSize = 640;
    public String filePath;
    public String speexPath = StoragePaths.getMediaDir()+"record.speex";

    public String wavPath;

    /**
     * True only while run() is executing; the read loop itself watches state.
     */
    public boolean recording = false;

    /**
     * Milliseconds. A take that ran for less time, counted from the start of run(), is dropped as
     * too short.
     */
    public long minDuration = 1000;
    private AudioRecord audioRecord;
    RecordListener listener;
    int state = 0; //0 空闲,1,录制中
    boolean canceled;
    private Handler handler;
    long startTime;

    /**
     * 录制完毕才转speex
     */
    boolean convertToSpeex = false;
    boolean tooShort = false;

    /**
     * @param handler
     *            用于录制过程中音量大小的回调
     */
    public VoiceRecorder(Handler handler) {
        this.handler = handler;
    }

    public interface RecordListener {

    }

    public void start(RecordListener listener) {
        if (recording)
            return;
        if (state != 0) {
            AppLogger.w(TAG, "voicetool 非0 状态开始了录制");
            return;
        }
        state = 1; //recording state
        canceled = false;
        this.listener = listener;
        AppContext.getInstance().runOnMainThread(this);
    }

    /**
     * Only sets the flags: the read loop in recordToFile sees state 0 on its next pass, and run()
     * then reads canceled.
     */
    public void stop(boolean canceled) {
        state = 0;
        this.canceled = canceled;
    }

    public int getState() {
        return state;
    }

    @Override
    public void run() {
        recording = true;
        startTime = System.currentTimeMillis();
        try {
            recordToFile();
            // Throwing sends both the cancelled case and the too-short case to the catch below,
            // which skips the WAV and Speex output. The finally block then resets the flags for
            // the next take.
            if (canceled) {
                throw new Exception("canceled");
            }
            if (AppLogger.isDebugEnabled()) {
                AppLogger.i("record", "lh-- 录制声音结束 " + System.currentTimeMillis());
            }
            // For example, with minDuration 1000 a release after 700 ms sets tooShort and posts
            // message 2, which VoiceRecordButton turns into the too-short dialog.
            if (System.currentTimeMillis() - startTime < minDuration) {
                tooShort = true;
                if (handler != null) {
                    handler.sendEmptyMessage(2);
                }
                canceled = true;
                throw new Exception("canceled");
            } else {
                tooShort = false;
            }
            wavPath = StoragePaths.getMediaDir()+"record.wav";
            // record.pcm is read whole and saved as record.wav with a 16-bit mono header at
            // SAMPLE_RATE. Each take overwrites the previous files.
            WavFile.readAndSave(filePath, wavPath, SAMPLE_RATE);
            if (convertToSpeex)
                SpeexCodec.convertWavToSpeex(wavPath);
        } catch (Throwable e) {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.w("HomeActivity", e);
            }
        } finally {
            tooShort = false;
            canceled = false;
            recording = false;
        }
    }

    private void recordToFile() throws IOException {
        if (!createAudioRecord()) {
            AppLogger.d(TAG, "newAudioRecord failed!!!");
            // stop(true) sets canceled, so run() drops the take after this early return.
            stop(true);
            return;
        }
        if (AppLogger.isDebugEnabled()) {
            AppLogger.i(TAG, "lh-- 开始录制声音 " + startTime);
            AppLogger.i(TAG, "bufferSize=" + bufferSize);
        }
        audioRecord.startRecording();
        filePath = StoragePaths.getMediaDir()+"record.pcm";
        File pcmFile = new File(filePath);

        // Each take starts from an empty record.pcm.
        if (pcmFile.exists())
            pcmFile.delete();
        pcmFile.createNewFile();
        FileOutputStream fos = new FileOutputStream(pcmFile);
        try {
        byte[] data = new byte[bufferSize];
        int size = 0;
        while (state == 1) {
            if (AppLogger.isDebugEnabled())
                AppLogger.i(TAG, "recording");
            size = audioRecord.read(data, 0, bufferSize);
            if (size == AudioRecord.ERROR_INVALID_OPERATION) {
                if (AppLogger.isDebugEnabled())
                    AppLogger.w(TAG, "read error");
            }
            // Negative results are AudioRecord error codes. They are skipped without writing data
            // or reporting a volume.
            if (size < 0)
                continue;
			if (handler != null) {
				double volume = calculateVolume(data, size);
				int level = volumeToLevel(volume);
				Message m = handler.obtainMessage(1, level, 0);
				handler.sendMessage(m);
			}

			fos.write(data, 0, size);
		}
		fos.flush();
        } finally {
		// Resetting state here also ends the take when a write throws.
		state = 0;
		audioRecord.stop();
		audioRecord.release();
		audioRecord = null;
		fos.close();
        }
    }

    private boolean createAudioRecord() {
        bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL_CONFIG,
                AUDIO_FORMAT);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT, bufferSize);
        if (audioRecord.getState() == AudioRecord.STATE_UNINITIALIZED) {
            // 初始化失败时释放后重试一次
            audioRecord.release();
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                    SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT
                    , bufferSize
            );
        }
        return audioRecord.getState() != AudioRecord.STATE_UNINITIALIZED;
    }

    /**
     * Builds little-endian 16-bit samples: bytes 0x34, 0x12 give 0x1234, and 0xFF, 0xFF give -1.
     * size >> 1 drops an odd trailing byte.
     */
    private short[] toShorts(byte[] buffer, int size) {

        short[] shorts = new short[size >> 1];

        for (int i = 0; i < shorts.length; i++) {

            shorts[i] = (short) (((buffer[i * 2] & 0xff) | (buffer[i * 2 + 1] << 8) & 0xff00));

        }

        return shorts;

    }

    /**
     * Returns 10 * log10 of the mean square of the samples. Samples all at 100 give a mean square
     * of 10000, which is 40 dB. Silence gives negative infinity, and a one-byte read leaves no
     * samples and gives NaN; both map to level 0 in volumeToLevel.
     */
    private double calculateVolume(byte[] buffer, int bufferReadSize) {
        if (bufferReadSize == 0) {
            return 0;
        }
        short[] shorts = toShorts(buffer, bufferReadSize);
        double sum = 0;
        for (int i = 0; i < shorts.length; i++) {
            // Each square is at most 32768 squared, which still fits in an int before it is added
            // to the double sum.
            sum += shorts[i] * shorts[i];
		}
		double decibles = 10 * Math.log10(sum / shorts.length);
		AppLogger.d(TAG, "当前音量大小：" + decibles + "dB" + ", buffer byte size: "
				+ bufferReadSize);
		return decibles;
    }

    /**
     * Sorts the decibel value into ClipDrawable levels from 0 to 10000. For example, 42 dB falls
     * in the 40 to 45 band and gives 2000. NaN fails every comparison and gives 0.
     */
    private int volumeToLevel(double decibles) {
        int level = 0;
        if (decibles >= 80) {
            level = 10000;
        } else if (decibles >= 70) {
            level = 7500;
        } else if (decibles >= 60) {
            level = 6000;
        } else if (decibles >= 50) {
            level = 4500;
        } else if (decibles >= 45) {
            level = 3500;
        } else if (decibles >= 40) {
            level = 2000;
        } else if (decibles >= 30) {
            level = 1000;
        } else {
            level = 0;
        }

        return level;
    }
}
