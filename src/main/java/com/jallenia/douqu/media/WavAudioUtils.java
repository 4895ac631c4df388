/*
 * Two static helpers for audio files: one opens a file with MediaExtractor and compares its first
 * track's sample rate and channel count with expected values, the other builds the fixed 44-byte
 * RIFF/WAVE header for raw PCM data. The header helper does no I/O. Callers put its bytes in front
 * of the PCM samples, so the data length must be known before the header is built.
 */
package com.jallenia.douqu.media;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.IOException;

public class WavAudioUtils {

    /**
     * 检查第一条音轨的采样率和通道数，传 -1 表示不检查该项
     */
    public static boolean checkTrackFormat(String path, int checkSampleRate, int checkChannelCount) {
        MediaExtractor extractor = new MediaExtractor();
        // A source that cannot be opened counts as a failed check. The extractor is released here
        // because the finally below only covers the second try.
        try {
            extractor.setDataSource(path);
        } catch (IOException e) {
            e.printStackTrace();
            extractor.release();
            return false;
        }
        try {
            MediaFormat trackFormat = extractor.getTrackFormat(0);

            boolean checkSampleRateSuccess = checkSampleRate == -1 ? true
                    : checkSampleRate == trackFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            // The ternary binds looser than &&, so this reads (rateOk && channels == -1) ? true :
            // (rateOk && channels match). A sample rate mismatch therefore always yields false,
            // whatever the channel argument is.
            boolean checkChannelCountSuccess = checkSampleRateSuccess && checkChannelCount
                    == -1 ? true : checkSampleRateSuccess
                    && checkChannelCount == trackFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);

            return checkChannelCountSuccess;
        } finally {
            extractor.release();
        }
    }

    /**
     * 生成wav音频头
     *
     * @param totalAudioLen16 音频数据有效长度
     */
    public static final byte[] createWavHeader(long totalAudioLen16, int channels, long sampleRate,
                                               int bitsPerSample) {
        // The RIFF size field counts everything after its own 8 bytes: the 36 remaining header
        // bytes plus the audio data. For example, 1000 data bytes gives 1036.
        long totalDataLen16 = totalAudioLen16 + 36;
        byte[] header = new byte[44];
        header[0] = 'R'; // RIFF
        header[1] = 'I';
        header[2] = 'F';
        header[3] = 'F';
        // Each multi-byte field is little-endian: each shift takes the next 8 bits, and only the
        // low 32 bits of the long are kept.
        header[4] = (byte) (totalDataLen16 & 0xff);//数据大小
        header[5] = (byte) ((totalDataLen16 >> 8) & 0xff);
        header[6] = (byte) ((totalDataLen16 >> 16) & 0xff);
        header[7] = (byte) ((totalDataLen16 >> 24) & 0xff);
        header[8] = 'W';//WAVE
        header[9] = 'A';
        header[10] = 'V';
        header[11] = 'E';
        header[12] = 'f';// 'fmt ' 块
        header[13] = 'm';
        header[14] = 't';
        header[15] = ' ';
        header[16] = 16; //4 bytes: 块大小
        header[17] = 0;
        header[18] = 0;
        header[19] = 0;
        header[20] = 1; //: 格式 音频格式 (例如, PCM=1 非PCM格式 = 非1)
        header[21] = 0;
        // Channels and bits per sample are stored in one byte each with the high byte zero, so
        // only their low 8 bits survive.
        header[22] = (byte) (channels);//通道数
        header[23] = 0;
        header[24] = (byte) (sampleRate & 0xff);//采样率
        header[25] = (byte) ((sampleRate >> 8) & 0xff);
        header[26] = (byte) ((sampleRate >> 16) & 0xff);
        header[27] = (byte) ((sampleRate >> 24) & 0xff);
        // Bytes per second. For 44100 Hz stereo 16-bit this is 44100 * 2 * 16 / 8 = 176400.
        long byteRate = sampleRate * channels * bitsPerSample / 8;
        header[28] = (byte) (byteRate & 0xff);//字节率
        header[29] = (byte) ((byteRate >> 8) & 0xff);
        header[30] = (byte) ((byteRate >> 16) & 0xff);
        header[31] = (byte) ((byteRate >> 24) & 0xff);
        // Block align is written as channels * bitsPerSample / 8, for example 4 for
        // stereo 16-bit.
        header[32] = (byte) (channels * bitsPerSample / 8); //数据块对齐,每个采样点的所有通道的数据占用的字节数
        header[33] = 0;
        header[34] = (byte) bitsPerSample;// 每个采样点的位数
        header[35] = 0;
        header[36] = 'd';  // 数据 块
        header[37] = 'a';
        header[38] = 't';
        header[39] = 'a';
        header[40] = (byte) (totalAudioLen16 & 0xff);//音频数据的长度
        header[41] = (byte) ((totalAudioLen16 >> 8) & 0xff);
        header[42] = (byte) ((totalAudioLen16 >> 16) & 0xff);
        header[43] = (byte) ((totalAudioLen16 >> 24) & 0xff);
        return header;
    }
}
