/*
 * Encrypts and decrypts byte arrays with AES/ECB and no cipher padding: encrypt pads the data
 * itself, while decrypt pads the key and trims the plaintext to a length read from it. Both use
 * the concat and truncate helpers.
 */
package com.zallarix.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {

    public static byte[] encrypt(byte[] bArr, byte[] bArr2) {
        byte[] concat = bArr;
        // Always adds 1 to 16 bytes, each equal to the count: 20 bytes get twelve 12s, and 32
        // bytes get a full block of 16s. The length is read outside the try, so null data throws.
        int length = 16 - (concat.length % 16);
        for (int i = 0; i < length; i++) {
            concat = concat(concat, new byte[]{(byte) length});
        }
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(bArr2, "AES");
            Cipher instance = Cipher.getInstance("AES/ECB/NoPadding");
            instance.init(1, secretKeySpec);
            return instance.doFinal(concat);
        } catch (Exception e) {
            e.printStackTrace();
            return new byte[0];
        }
    }

    public static byte[] decrypt(byte[] bArr, byte[] bArr2) {
        // Null stays null, and other unaligned input loses its trailing zero bytes first; if the
        // cipher then rejects it, the catch returns an empty array.
        byte[] truncate = bArr != null && bArr.length % 16 == 0 ? bArr : truncate(bArr, -1);
        try {
            byte[] bArr3 = bArr2;
            // A key that is already a multiple of 16 is left unchanged; a 10-byte key gains six
            // bytes of 6.
            int length = (16 - (bArr2.length % 16)) % 16;
            for (int i = 0; i < length; i++) {
                bArr3 = concat(bArr3, new byte[]{(byte) length});
            }
            SecretKeySpec secretKeySpec = new SecretKeySpec(bArr3, "AES");
            Cipher instance = Cipher.getInstance("AES/ECB/NoPadding");
            instance.init(Cipher.DECRYPT_MODE, secretKeySpec);
            // For example, a byte 4 of 11 keeps 16 bytes; a plaintext shorter than five bytes
            // throws into the catch.
            byte[] doFinal = instance.doFinal(truncate);
            // the length byte at offset 4 gives the payload size after a 5-byte header
            return truncate(doFinal, 3 + toUnsigned(doFinal[4]) + 2);
        } catch (Exception e) {
            e.printStackTrace();
            return new byte[0];
        }
    }

    /**
     * Returns null if either array is null; otherwise it builds a new array.
     */
    public static byte[] concat(byte[] bArr, byte[] bArr2) {
        if (bArr == null || bArr2 == null) {
            return null;
        }
        byte[] obj = new byte[(bArr.length + bArr2.length)];
        System.arraycopy(bArr, 0, obj, 0, bArr.length);
        System.arraycopy(bArr2, 0, obj, bArr.length, bArr2.length);
        return obj;
    }

    /**
     * Cuts the array to the given length; a length of zero or less strips trailing zero bytes.
     */
    public static byte[] truncate(byte[] bArr, int i) {
        byte[] bArr2 = null;
        if (bArr == null) {
            return null;
        }
        if (i > 0) {
            if (bArr.length > i) {
                bArr2 = new byte[i];
                System.arraycopy(bArr, 0, bArr2, 0, i);
            } else {
                // When the array is already short enough, the same array comes back, not a copy.
                bArr2 = bArr;
            }
        } else {
            int length = trimmedLength(bArr);
            // An all-zero or empty input gives -1, so null is returned; {1,2,0,0} becomes {1,2}.
            if (length > 0) {
                bArr2 = new byte[length];
                System.arraycopy(bArr, 0, bArr2, 0, length);
            }
        }
        return bArr2;
    }

    /**
     * Returns the index just past the last non-zero byte, or -1 if there is none.
     */
    private static int trimmedLength(byte[] bArr) {
        for (int length = bArr.length - 1; length >= 0; length--) {
            if (bArr[length] != (byte) 0) {
                return length + 1;
            }
        }
        return -1;
    }

    /**
     * For example, (byte)0xF0, which is -16, gives 240.
     */
    private static int toUnsigned(byte b) {
        return b & 255;
    }

}
