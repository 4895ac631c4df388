/*
 * Converts recordings between WAV and Speex files through one Speex codec that is created on first
 * use. convertWavToSpeex reads a whole WAV file, asks the codec for the encoded size, encodes the
 * data and writes it under a new name. readSpeexAsWav decodes a Speex file into a WavFile, and
 * convertSpeexToWav saves that file next to the input. The four static wrappers fix the codec
 * settings (44-byte header, complexity 5, 8000 Hz, 16-bit, mono), so every caller encodes with the
 * same parameters. logWavPreview logs the start of a buffer when debug logging is on.
 */
package app.voice;

import com.zallarix.codec.Speex;
import com.zallarix.util.AppLogger;
import com.zallarix.util.HashUtils;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * 编码工具类
 */
public class SpeexCodec {
    public static final String TAG = "Codecs";

    // speex编码的固定头文件大小
    public static final int HEADER_SIZE = 44;
    // 默认音质
    public static final int COMPLEXITY = 5;
    // 比率
    public static final int SAMPLE_RATE = 8000;
    public static final int BITS_PER_SAMPLE = 16;
    // 频道模式
    public static final int CHANNELS = 1;

    private static Speex encoder;

    /**
     * @return speex编码工具
     */
    public static Speex getCodec() {
        // The codec is created and init() is called on first use; every later call in the process
        // shares the same instance.
        if (encoder == null) {
            encoder = new Speex();
            encoder.init();
        }
        return encoder;
    }

    public static int encodedLength(int waveSize) {
        // Only the bytes after the fixed header are counted: a 16044-byte WAV asks for the encoded
        // length of 16000 PCM bytes.
        return getCodec().speexEncodeLength(waveSize - HEADER_SIZE, COMPLEXITY);
    }

    public static int encode(byte[] rawData, int rawDataLen, byte[] speexBuffer, int speexBufferLen) {
        return getCodec().speexEncode(rawData, rawDataLen, speexBuffer, speexBufferLen, HEADER_SIZE, COMPLEXITY, SAMPLE_RATE, BITS_PER_SAMPLE, CHANNELS);
    }

    public static int decodedLength(byte[] speexInput, int speexLen) {
        return getCodec().speexDecodeLength(speexInput, speexLen);
    }

    public static int decode(byte[] speexInput, int speexLen, byte[] rawData, int rawDataLen) {
        return getCodec().speexDecode(speexInput, speexLen, rawData, rawDataLen);
    }

    public static String convertWavToSpeex(String wavPath) {
        if (AppLogger.isDebugEnabled())
            AppLogger.i(TAG, "------------------> wav2Speex");
        if (wavPath == null)
            return null;
        // Every ".wav" in the path is replaced by a hex string from HashUtils.md5Hex of the
        // current time in milliseconds, followed by ".speex". So "/m/record.wav" becomes
        // "/m/record" + hex + ".speex". A path without ".wav" is left as it is, so speexPath then
        // equals wavPath.
        String speexPath = wavPath.replace(".wav", HashUtils.md5Hex(System.currentTimeMillis() + "") + ".speex");
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(wavPath);
            FileChannel fileChannel = fileInputStream.getChannel();
            int wavLen = (int) fileChannel.size();
            if (AppLogger.isDebugEnabled()) {
                AppLogger.i(TAG, "wavLen=" + wavLen);
            }

            byte[] wavBytes = new byte[wavLen];
            DataInputStream dis = new DataInputStream(fileInputStream);
            dis.read(wavBytes);
            // Closing the DataInputStream also closes fileInputStream. The finally block closes it
            // a second time, which covers the paths where an exception skipped this line.
            dis.close();
            logWavPreview(wavBytes, wavLen);

            int speexLen = encodedLength(wavLen);
            if (AppLogger.isDebugEnabled()) {
                AppLogger.i(TAG, "after getWav2SpeexLength speexLen=" + speexLen);
            }
            // A length of zero or less is treated as failure: no file is written and null is
            // returned.
            if (speexLen <= 0) {
                AppLogger.i(TAG, "speexLen < 0 return null");
                return null;
            }

            byte[] speexBytes = new byte[speexLen];
            // The codec returns the length it actually produced, and only that many bytes of
            // speexBytes are written.
            speexLen = encode(wavBytes, wavLen, speexBytes, speexLen);
            if (AppLogger.isDebugEnabled()) {
                AppLogger.i(TAG, "after wav2Speex speexLen=" + speexLen);
            }
            FileOutputStream fos = new FileOutputStream(speexPath);
            try {
                fos.write(speexBytes, 0, speexLen);
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (IOException e) {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.w("HomeActivity", e);
            }
            return null;
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
        // Callers get the new file's path. An IOException anywhere above gives null instead, while
        // other exceptions propagate.
        return speexPath;
    }

    static WavFile readSpeexAsWav(String speexPath) {
        if (AppLogger.isDebugEnabled())
            AppLogger.i(TAG, "------------------> speex2Wav");
        if (speexPath == null)
            return null;
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(speexPath);
            FileChannel fileChannel = fileInputStream.getChannel();
            int speexLen = (int) fileChannel.size();
            if (AppLogger.isDebugEnabled()) {
                AppLogger.i(TAG, "speexLen:" + String.valueOf(speexLen));
            }

            byte[] speexBytes = new byte[speexLen];
            fileInputStream.read(speexBytes);
            fileInputStream.close();
            // WavFile later parses this decoded buffer by reading a WAV header before the PCM
            // data, so the decoded output is handled as a complete WAV image.
            int wavLen = decodedLength(speexBytes, speexLen);
            if (AppLogger.isDebugEnabled()) {
                AppLogger.i(TAG, "after getSpeex2WavLength wavLen=" + wavLen);
            }
            byte[] wavBytes = new byte[wavLen];
            wavLen = decode(speexBytes, speexLen, wavBytes, wavLen);
            if (AppLogger.isDebugEnabled()) {
                AppLogger.i(TAG, "after speex2Wav wavLen=" + wavLen);
            }
            if (AppLogger.isDebugEnabled()) {
                logWavPreview(wavBytes, wavLen);
            }
            return new WavFile(wavBytes, wavLen);
        } catch (IOException e) {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.w("HomeActivity", e);
            }
            return null;
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static String convertSpeexToWav(String speexPath) {
        WavFile wav = readSpeexAsWav(speexPath);
        if (wav != null) {
            // Every ".speex" in the path becomes ".wav". The path is returned even if saveWav
            // failed, because saveWav only logs its IOException.
            String wavPath = speexPath.replace(".speex", ".wav");
            WavFile.saveWav(wav, wavPath);
            return wavPath;
        } else {
            // Any failure, including a null speexPath, is reported as an empty string rather than
            // null.
            return "";
        }
    }

    public static void logWavPreview(byte[] wavBytes, int wavLen) {
        byte[] showBytes = wavBytes;

        // At most the first 100 bytes are shown. A shorter buffer is shown whole, including any
        // bytes past wavLen, and the bytes are decoded with the platform default charset.
        if (wavLen >= 100) {
            showBytes = new byte[100];
            System.arraycopy(wavBytes, 0, showBytes, 0, 100);
        }
        if (AppLogger.isDebugEnabled()) {
            AppLogger.i(TAG, "wavLen=" + wavLen);
            AppLogger.i(TAG, "wavBytes String=" + new String(showBytes));
        }
    }
}
