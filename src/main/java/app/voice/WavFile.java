/*
 * Holds a WAV header inherited from WavHeader together with its PCM bytes, and reads or writes
 * both as one stream: the header first, then getDataSize() bytes of PCM. readWav wraps a raw PCM
 * file in a 16-bit mono header whose data size is the file length. saveWav writes header plus PCM
 * to a file, and readAndSave uses the two to turn a recording into a WAV.
 */
package app.voice;

import com.zallarix.util.AppLogger;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

public class WavFile extends WavHeader {
	private short[] shortData;
	private byte[] pcmData;

	public WavFile() {
	}

	/**
	 * Parses a complete WAV image from the first wavLen bytes. An IOException is only logged,
	 * leaving the object with whatever had been read.
	 */
	public WavFile(byte[] wavBytes, int wavLen) {
		ByteArrayInputStream bis = new ByteArrayInputStream(wavBytes, 0, wavLen);
		try {
			readStream(bis);
		} catch (IOException e) {
			if (AppLogger.isLoggingAvailable()) {
				AppLogger.w("HomeActivity", e);
			}
		}
	}

	public WavFile(short audioFormat, short numChannels, int sampleRate, short bitsPerSample, int dataSize) {
		super(audioFormat, numChannels, sampleRate, bitsPerSample, dataSize);
	}

	/**
	 * 以指定采样率读取 PCM 文件
	 */
	public static WavFile readWav(String filePath, int sampleRate) {
		if (filePath == null) {
			return null;
		}

		try (FileInputStream fis = new FileInputStream(filePath)) {
			FileChannel fileChannel = fis.getChannel();
			int wavLen = (int) fileChannel.size();
			// Format 1, one channel and 16 bits, with the data size taken from the whole file
			// length because the file holds PCM with no header.
			WavFile wav = new WavFile((short) 1, (short) 1, sampleRate, (short) 16, wavLen);
			wav.readPcm(fis);
			return wav;
		} catch (IOException e) {
			if (AppLogger.isLoggingAvailable()) {
				AppLogger.w("HomeActivity", e);
			}
			return null;
		}
	}

	public static void saveWav(WavFile wav, String filePath) {
		try (FileOutputStream fos = new FileOutputStream(filePath)) {
			wav.writeStream(fos);
			fos.flush();
		} catch (IOException e) {
			if (AppLogger.isLoggingAvailable()) {
				AppLogger.w("HomeActivity", e);
			}
		}
	}

	/**
	 * 读取 PCM 文件并保存为 wav 文件
	 */
	public static WavFile readAndSave(String srcWavPath, String wavPath, int sampleRate) {
		WavFile wav = readWav(srcWavPath, sampleRate);
		if (wav != null) {
			saveWav(wav, wavPath);
		}
		// Returned even when saving failed, since saveWav only logs its errors; null only when the
		// source could not be read.
		return wav;
	}

	public byte[] getPcmData() {
		return pcmData;
	}

	public void setPcmData(byte[] pcmData) {
		this.pcmData = pcmData;
	}

	public short[] getShortData() {
		return shortData;
	}

	public void setShortData(short[] shortData) {
		this.shortData = shortData;
	}

	public int readPcm(InputStream wavinputStream) throws IOException {
		// The buffer is sized from the header's data size, so the header fields must already be
		// set, by the constructor or by readStream. The return value is what the single read
		// delivered.
		pcmData = new byte[getDataSize()];
		return wavinputStream.read(pcmData);
	}

	public int writePcm(OutputStream os) throws IOException {
		if (os == null)
			return 0;

		os.write(pcmData, 0, pcmData.length);
		return 0 + pcmData.length;
	}

	@Override
	public int readStream(InputStream wavinputStream) throws IOException {
		// Returns the header byte count reported by WavHeader plus the number of PCM bytes read.
		int offset = 0;
		offset += super.readStream(wavinputStream);
		offset += readPcm(wavinputStream);
		return offset;
	}

	@Override
	public int writeStream(OutputStream os) throws IOException {
		int offset = 0;
		offset += super.writeStream(os);
		offset += writePcm(os);
		return offset;
	}

	@Override
	public String toString() {
		String str = super.toString();
		if (pcmData != null) {
			str += ",pcmByte.length=" + pcmData.length;
		}
		return str;
	}
}
