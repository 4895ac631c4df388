/*
 * Java side of a native Speex codec. init loads the "speex" library and then opens the codec at
 * quality 4; the frame-size, encode, decode, length and close methods are all native calls into
 * that library.
 */
package com.zallarix.codec;

import com.zallarix.util.AppLogger;

public class Speex
{
	private static final int DEFAULT_QUALITY = 4;

	public Speex()
	{
	}

	/**
	 * initialization
	 */
	public void init()
	{
		loadNativeLibrary();
		open(DEFAULT_QUALITY);
	}

	private void loadNativeLibrary() {
		try {
			// Any Throwable, including UnsatisfiedLinkError, is caught and only logged, so init
			// still goes on to call open.
			System.loadLibrary("speex");
		} catch (Throwable e) {
			if (AppLogger.isLoggingAvailable()){
				AppLogger.logError("speex",e,"jni");
			}
		}
	}

	public native int open(int compression);

	public native int getFrameSize();

	public native int decode(byte encoded[], short lin[], int size);

	public native int encode(short lin[], int offset, byte encoded[], int size);

	public native void close();
    
    public native int speexEncodeLength(int rawlen,int quality);
    
    public native int speexDecodeLength(byte[] en,int rawlen);
    
    public native int speexEncode(byte[] in,int rawlen,byte[] out,int outlen,int sampleRate,int level,int bandType,int complexity,int packetSize);
    
    public native int speexDecode(byte[] in,int inlen,byte[] out,int sampleRate);
}
