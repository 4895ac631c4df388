/*
 * Static byte and file helpers: closers that accept null and swallow IOException, a recursive ZIP
 * writer, in-memory gzip and a read-everything helper. zipFile opens a fresh archive, hands the
 * file or directory to addToZip, which calls itself for children, and then closes the archive
 * through closeQuietly. Errors are logged or ignored, not thrown, so a caller sees failure only as
 * a partial archive, an unchanged gzip input or a null from readBytes.
 */
package io;

import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.zallarix.util.AppLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.util.Date;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileUtils {
    /**
     * Lowercase extensions without the leading dot.
     */
    public static final String[] IMAGE_EXTENSIONS = new String[] { "jpg", "png", "bmp", "gif", "webp" };

    public static void closeQuietly(ParcelFileDescriptor fd) {
        if (fd != null) {
            try {
                fd.close();
            } catch (IOException e) {
                // ignore exception
            }
        }
    }

    public static void closeQuietly(InputStream input) {
        if (input != null) {
            try {
                input.close();
            } catch (IOException e) {
                // ignore exception
            }
        }
    }

    /**
     * The flush has its own try block, so close still runs when the flush fails.
     */
    public static void closeQuietly(OutputStream output) {
        if (output != null) {
            try {
                output.flush();
            } catch (IOException e) {
                // ignore exception
            }

            try {
                output.close();
            } catch (IOException e) {
                // ignore exception
            }
        }
    }

    public static void closeQuietly(Reader input) {
        if (input != null) {
            try {
                input.close();
            } catch (IOException e) {
                // ignore exception
            }
        }
    }

    public static void closeQuietly(Writer output) {
        if (output != null) {
            try {
                output.close();
            } catch (IOException e) {
                // ignore exception
            }
        }
    }

    /**
     * Writes file into the archive under the entry name dirName. A directory gets an entry ending
     * in the separator, then one entry per listed child, named by its path below dirName. Children
     * are passed a null filter, so filter only narrows this directory's own listing.
     */
    public static void addToZip(ZipOutputStream zipOutputStream, File file, String dirName, FileFilter filter){
        if (dirName == null){
            dirName = "";
        }
        FileInputStream in = null;
        try{
            if(file.isDirectory()){
                File[] files;
                if(filter != null){
                    files = file.listFiles(filter);
                }else{
                    files = file.listFiles();
                }

                // For example, dirName "logs" gives the entry "logs/" on a system whose separator
                // is "/", and an empty dirName gives just "/".
                zipOutputStream.putNextEntry(new ZipEntry(dirName + File.separator));
                String subDirName;
                // At the archive root, children get bare names such as "a.txt" instead of
                // "/a.txt".
                if(TextUtils.isEmpty(dirName)){
                    subDirName = "";
                }else {
                    subDirName = dirName + File.separator;
                }
                // listFiles returns null when listing fails, so the loop condition checks files
                // before indexing it.
                for(int i = 0;files != null && i < files.length; i++){
                    addToZip(zipOutputStream, files[i], subDirName + files[i].getName(), null);
                }

                //循环子目录
                File[] subFolders = file.listFiles(new DirectoryFilter());
                if(subFolders != null){
                    for (File subFolder : subFolders) {
                        if (filter == null || filter.accept(subFolder)) {
                            continue;
                        }
                        addToZip(zipOutputStream, subFolder, subDirName + subFolder.getName(), filter);
                    }
                }
            } else {
                ZipEntry zipEntry;
                // A single file passed with no name, as zipFile does, is stored as the current
                // millisecond time plus ".txt", for example "12345.txt" for a time of 12345.
                if (!TextUtils.isEmpty(dirName)) {
                    zipEntry = new ZipEntry(dirName);
                } else {
                    Date now = new Date();
                    zipEntry = new ZipEntry(String.valueOf(now.getTime()) + ".txt");
                }
                zipOutputStream.putNextEntry(zipEntry);
                in = new FileInputStream(file);
                int i;
                byte[] buffer = new byte[1024];
                // Copies in 1 KB chunks; the entry stays open until the next putNextEntry or the
                // close of the archive.
                while((i = in.read(buffer)) != -1){
                    zipOutputStream.write(buffer, 0, i);
                }
            }
        }catch (IOException ioe){
            // An IOException stops only this file or directory; a recursive caller goes on to the
            // next sibling.
            AppLogger.logDebug("FileUtils", "zipFiction failed with exception:" + ioe.toString());
        }finally {
            FileUtils.closeQuietly(in);
        }
    }

    /**
     * Overwrites or creates zipFile (append is false) and archives fileToArchive at the root with
     * a null dirName.
     */
    public static void zipFile(File zipFile, File fileToArchive) {
        ZipOutputStream out = null;
        try {
            out = new ZipOutputStream(new FileOutputStream(zipFile, false));
            FileUtils.addToZip(out, fileToArchive, null, null);
        } catch (FileNotFoundException e) {
            AppLogger.logErrorDefault("FileUtils", "zip file failure + " + e.getMessage());
        } catch (IOException e) {
            AppLogger.logErrorDefault("FileUtils", "zip file failure + " + e.getMessage());
        } finally {
            // Closing the ZipOutputStream writes the end of the archive; errors there are ignored.
            FileUtils.closeQuietly(out);
        }
    }

    /**
     * Returns the gzip bytes, or the input array unchanged if anything throws, so a null input
     * comes back as null. finish and close come before toByteArray so the gzip trailer is already
     * in baos.
     */
    public static byte[] gzipBytes(byte[] imageBytes) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            GZIPOutputStream gos = new GZIPOutputStream(baos);
            gos.write(imageBytes);
            gos.finish();
            gos.close();
            imageBytes = baos.toByteArray();
            baos.close();
        } catch (Exception e) {
        }
        return imageBytes;
    }

    /**
     * 从InputStream中读取bytes
     */
    public static byte[] readBytes(InputStream inputStream){
        // Reads until read returns 0 or -1 and always closes inputStream, so the caller gives up
        // the stream. If reading throws, it prints the stack trace and returns null.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int bytesRead;
        try {
            while((bytesRead = inputStream.read(buffer,0,buffer.length))>0){
                byteArrayOutputStream.write(buffer,0,bytesRead);
            }
            return byteArrayOutputStream.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            FileUtils.closeQuietly(inputStream);
            FileUtils.closeQuietly(byteArrayOutputStream);
        }
    }
}
