/*
 * Parses and writes the little-endian header of a PCM WAVE file. readStream walks the RIFF chunks
 * up to the data chunk and fills the format fields. writeStream emits the fixed 44-byte form from
 * those fields and derives byte rate and block align instead of storing them. Every multi-byte
 * value goes through the byte helpers at the end, which read one byte at a time and throw
 * EOFException on a short stream.
 */
package app.voice;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The RIFF/WAVE header of a PCM wav file (the 44-byte canonical layout that
 * com.jallenia.douqu.media.WavAudioUtils.createWavHeader also writes). All fields are little-endian.
 */
public class WavHeader {
    public static final int HEADER_SIZE = 44;

    /**
     * Defaults describe 16-bit mono PCM (format 1); sampleRate and dataSize start at 0 and must be
     * set, by the constructor or readStream, before writing.
     */
    private short audioFormat = 1;
    private short numChannels = 1;
    private int sampleRate;
    private short bitsPerSample = 16;
    private int dataSize;

    public WavHeader() {
    }

    public WavHeader(short audioFormat, short numChannels, int sampleRate, short bitsPerSample, int dataSize) {
        this.audioFormat = audioFormat;
        this.numChannels = numChannels;
        this.sampleRate = sampleRate;
        this.bitsPerSample = bitsPerSample;
        this.dataSize = dataSize;
    }

    public short getAudioFormat() {
        return audioFormat;
    }

    public short getNumChannels() {
        return numChannels;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public short getBitsPerSample() {
        return bitsPerSample;
    }

    public int getDataSize() {
        return dataSize;
    }

    public void setDataSize(int dataSize) {
        this.dataSize = dataSize;
    }

    public int getByteRate() {
        // E.g. 16000 Hz with 1 channel at 16 bits gives 16000 * 1 * 16 / 8 = 32000 bytes per
        // second.
        return sampleRate * numChannels * bitsPerSample / 8;
    }

    public short getBlockAlign() {
        return (short) (numChannels * bitsPerSample / 8);
    }

    /**
     * Reads the header up to and including the "data" chunk header; chunks other than "fmt " are
     * skipped. Returns the number of bytes consumed.
     */
    public int readStream(InputStream is) throws IOException {
        int offset = 0;
        String riff = readId(is);
        readInt(is); // RIFF size
        String wave = readId(is);
        // offset counts the bytes taken from the stream; for the canonical layout it ends at 12 +
        // 8 + 16 + 8 = 44.
        offset += 12;
        if (!"RIFF".equals(riff) || !"WAVE".equals(wave)) {
            throw new IOException("not a wav stream: " + riff + "/" + wave);
        }
        // The loop ends only on reaching a data chunk; a stream without one ends in EOFException.
        while (true) {
            String chunkId = readId(is);
            int chunkSize = readInt(is);
            offset += 8;
            if ("data".equals(chunkId)) {
                dataSize = chunkSize;
                return offset;
            }
            int consumed = 0;
            if ("fmt ".equals(chunkId)) {
                audioFormat = readShort(is);
                numChannels = readShort(is);
                sampleRate = readInt(is);
                readInt(is); // byte rate
                readShort(is); // block align
                bitsPerSample = readShort(is);
                consumed = 16;
            }
            // Chunks are padded to an even length, so an odd size skips one extra byte: a 25-byte
            // LIST chunk skips 26, and an 18-byte fmt chunk skips the 2 bytes after the 16 already
            // read.
            skipFully(is, chunkSize - consumed + (chunkSize & 1));
            offset += chunkSize + (chunkSize & 1);
        }
    }

    /**
     * Writes the 44-byte canonical header. Returns the number of bytes written.
     */
    public int writeStream(OutputStream os) throws IOException {
        writeId(os, "RIFF");
        // The RIFF size counts everything after its own 8 bytes, that is 36 header bytes plus the
        // samples, e.g. 32000 data bytes give 32036.
        writeInt(os, 36 + dataSize);
        writeId(os, "WAVE");
        writeId(os, "fmt ");
        writeInt(os, 16);
        writeShort(os, audioFormat);
        writeShort(os, numChannels);
        writeInt(os, sampleRate);
        writeInt(os, getByteRate());
        writeShort(os, getBlockAlign());
        writeShort(os, bitsPerSample);
        writeId(os, "data");
        writeInt(os, dataSize);
        return HEADER_SIZE;
    }

    @Override
    public String toString() {
        return "audioFormat=" + audioFormat + ",numChannels=" + numChannels + ",sampleRate=" + sampleRate
                + ",bitsPerSample=" + bitsPerSample + ",dataSize=" + dataSize;
    }

    private static int readByte(InputStream is) throws IOException {
        int b = is.read();
        if (b < 0) {
            throw new EOFException();
        }
        return b;
    }

    private static String readId(InputStream is) throws IOException {
        char[] id = new char[4];
        for (int i = 0; i < 4; i++) {
            id[i] = (char) readByte(is);
        }
        return new String(id);
    }

    private static short readShort(InputStream is) throws IOException {
        // Java evaluates operands left to right, so the first byte read lands in the low bits,
        // which gives little-endian order; the short cast turns values above 32767 negative.
        return (short) (readByte(is) | (readByte(is) << 8));
    }

    private static int readInt(InputStream is) throws IOException {
        // readByte returns 0..255, so the shifted bytes OR together without sign bits spreading.
        return readByte(is) | (readByte(is) << 8) | (readByte(is) << 16) | (readByte(is) << 24);
    }

    private static void skipFully(InputStream is, long n) throws IOException {
        while (n > 0) {
            readByte(is);
            n--;
        }
    }

    private static void writeId(OutputStream os, String id) throws IOException {
        for (int i = 0; i < 4; i++) {
            os.write(id.charAt(i));
        }
    }

    private static void writeShort(OutputStream os, int v) throws IOException {
        os.write(v & 0xff);
        // Writes the low byte first; writeInt reuses this for its low half and then its high half.
        os.write((v >> 8) & 0xff);
    }

    private static void writeInt(OutputStream os, int v) throws IOException {
        writeShort(os, v);
        writeShort(os, v >> 16);
    }
}
