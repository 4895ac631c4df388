/*
 * Static helpers for the local file system: reading files or streams into bytes or UTF-8 text,
 * writing bytes, strings and streams out, copying, moving, renaming, deleting and sizing files and
 * directory trees, and storing objects through Java serialization. Most methods catch exceptions
 * and log them through AppLogger only when its logging check passes. They report failure as null,
 * false, an empty string or a silent return rather than by throwing. saveObject and readObject
 * lock on FileUtil.class, so within this process a read never overlaps a write. The recursive
 * helpers deleteFile, getDirectorySize and moveDirectory handle the children before acting on the
 * parent directory.
 */
package app.file;

import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import app.core.AppContext;

import com.zallarix.util.AppLogger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 文件相关工具类
 */
public final class FileUtil {
	/**
	 * Log tag used by deleteFile and writeStreamToFile; the other methods pass a literal tag
	 * instead.
	 */
	private static final String TAG = "FileUtil";

    /**
     * 判断SD卡是否已经挂载
     */
    public static boolean isSdCardMounted() {
        // A read-only mount reports MEDIA_MOUNTED_READ_ONLY rather than MEDIA_MOUNTED, so it
        // yields false here.
        String status = Environment.getExternalStorageState();
        return status.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Returns the whole file in memory, or null when the path is null or empty, the file is
     * missing, or reading throws.
     */
    public static byte[] readFileBytes(String path) {
		if (TextUtils.isEmpty(path))
			return null;
		File file = new File(path);
		if (!file.exists()) {
			return null;
		}
		FileInputStream fileInputStream = null;
		BufferedInputStream bufferedInputStream = null;
		byte[] bytes = null;
		try {
			fileInputStream = new FileInputStream(path);
			bufferedInputStream = new BufferedInputStream(fileInputStream);
			ByteArrayOutputStream outputStreamWriter = new ByteArrayOutputStream(1024);
			byte[] bytesLines = new byte[1024];
			int lengthLines = -1;
			// read returns -1 only at end of file, and the count limits each write to the bytes
			// actually filled; a 2500-byte file arrives as 1024, 1024 and 452.
			while ((lengthLines = fileInputStream.read(bytesLines)) != -1) {
				outputStreamWriter.write(bytesLines, 0, lengthLines);
			}
			// Stays null if an exception is thrown before this point, so the caller sees the same
			// null as for a missing file.
			bytes = outputStreamWriter.toByteArray();
		} catch (Exception e) {
			if (AppLogger.isLoggingAvailable()) {
                AppLogger.logWarnTrace("HomeActivity", e);
            }
		} finally {
			if (bufferedInputStream != null) {
				try {
					bufferedInputStream.close();
				} catch (IOException e) {
					if (AppLogger.isLoggingAvailable()) {
                        AppLogger.logWarnTrace("HomeActivity", e);
                    }
				}
			}
			if (fileInputStream != null) {
				try {
					fileInputStream.close();
				} catch (IOException e) {
					if (AppLogger.isLoggingAvailable()) {
                        AppLogger.logWarnTrace("HomeActivity", e);
                    }
				}
			}
		}
		return bytes;
	}

	/**
	 * Depth-first: a directory's entries are deleted before the directory itself, because
	 * File.delete fails on a non-empty directory. A null or missing path is a no-op, and failures
	 * are only logged.
	 */
	public static void deleteFile(File path) {

		if (path == null || !path.exists()) {
			return;
		}

		if (path.isDirectory()) {
			File[] files = path.listFiles();
			// listFiles returns null on an I/O error; the loop is then skipped and the parent
			// delete below reports failure.
			if (files != null) {
				for (int i = 0, length = files.length; i < length; ++i) {
					deleteFile(files[i]);
				}
			}
		}

        if (path.delete()) {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logInfo(TAG, "path = " + path.getAbsolutePath() + " 删除成功");
            }
		} else {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logInfo(TAG, "path = " + path.getAbsolutePath() + " 删除失败");
            }
        }
	}

    /**
     * path must be non-null, since new File(null) throws NullPointerException.
     */
    public static void deleteFileByPath(String path) {
        deleteFile(new File(path));
    }

    private static long getFileLength(File path) {
        return path.length();
    }

    /**
     * Sums only the lengths of regular files, recursing into subdirectories; an empty or
     * unlistable directory counts as 0.
     */
    private static long getDirectorySize(File path) {
        File[] files = path.listFiles();
        if (files == null || files.length == 0)
            return 0;
        long size = 0;
        for (File file : files) {
            if (file.isDirectory())
                size += getDirectorySize(file);
            else
                size += getFileLength(file);
        }
        return size;
    }

    /**
     * Buffers the whole stream in memory, then overwrites outputPath from its start. Returns true
     * only after the write and flush succeed. A missing parent directory makes createNewFile
     * throw, which is caught and yields false.
     */
    public static boolean writeStreamToFile(InputStream stream, String outputPath) {
        FileOutputStream output = null;
        try {
            File outFile = new File(outputPath);
            if (!outFile.exists()) {
                if (!outFile.createNewFile())
                    return false;
            }
            // readStreamToBytes also closes the input stream, so the caller must not use it
            // afterwards.
            byte[] buffer = readStreamToBytes(stream);
            output = new FileOutputStream(outFile);
            output.write(buffer);
            output.flush();
            return true;
        } catch (Exception e) {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logWarnTrace(TAG, e);
            }
            return false;
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    if (AppLogger.isLoggingAvailable()) {
                        AppLogger.logWarnTrace(TAG, e);
                    }
                }
            }
        }
    }

    /**
     * Drains the stream to its end and closes it. Closing a ByteArrayOutputStream has no effect,
     * so toByteArray still works after close.
     */
    private static byte[] readStreamToBytes(InputStream stream) throws Exception {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte b[] = new byte[1024];
        int i;
        while ((i = stream.read(b)) != -1) {
            bo.write(b, 0, i);
        }
        bo.flush();
        bo.close();
        stream.close();
        return bo.toByteArray();
    }

	/**
	 * 读取String, 文件不存在返回空
	 */
	public static String readFileToString(File file) {
		// A null or missing file gives "", while a read failure gives null, so callers can tell
		// the two apart. readLine strips \n, \r and \r\n, and each line gets "\n" appended, so
		// "a\r\nb" becomes "a\nb\n".
		if (file == null || !file.exists()) {
			return "";
		}
		BufferedReader reader = null;
		String result = null;
		String temp;
		try {
			reader = new BufferedReader(
                    new InputStreamReader(new FileInputStream(file), "utf-8"));
			StringBuilder builder = new StringBuilder();
			while ((temp = reader.readLine()) != null) {
				builder.append(temp).append("\n");
			}
			result = builder.toString();
		} catch (Exception e) {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logWarnTrace("HomeActivity", e);
            }
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					if (AppLogger.isLoggingAvailable()) {
                        AppLogger.logWarnTrace("HomeActivity", e);
                    }
				}
			}
		}
		return result;
	}


	/**
	 * 文件拷贝
	 * @param src
	 * @param dst
	 */
	public static boolean copyFile(String src, String dst) {
		// Returns false if src is missing, dst cannot be created, or an I/O error is thrown. An
		// existing dst is truncated and overwritten, not appended to.
		InputStream input = null;
		FileOutputStream output = null;
		try {
			File inputFile = new File(src);
			if (!inputFile.exists()) {// 如果文件不存在
				return false;
			}

			input = new FileInputStream(src);
			File outputFile = new File(dst);
			if(!outputFile.exists()) {
				if(!outputFile.createNewFile())
					return false;
			}

			if (outputFile.exists()) { // 有同名文件 , 覆盖
				output = new FileOutputStream(dst);
			} else {
				return false;
			}

			byte[] buffer = new byte[1444];
			int temp;
			while ((temp = input.read(buffer)) != -1) {
				output.write(buffer, 0, temp);
			}
			// The finally block still runs after this return and flushes and closes the output; a
			// failed close is only logged, and true is still returned.
			return true;
		} catch (Exception e) {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logWarnTrace("HomeActivity", e);
            }
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					if (AppLogger.isLoggingAvailable()) {
                        AppLogger.logWarnTrace("HomeActivity", e);
                    }
				}
			}
			if (output != null) {
				try {
					output.flush();
					output.close();
				} catch (IOException e) {
					if (AppLogger.isLoggingAvailable()) {
                        AppLogger.logWarnTrace("HomeActivity", e);
                    }
				}
			}
		}
		return false;
	}

    /**
     * The static synchronized modifier takes the same FileUtil.class lock as saveObject. The lock
     * is reentrant, so if the lambda runs inline on this thread the nested lock does not deadlock.
     */
    public static synchronized void saveObjectAsync(final String path, final Object object) {
        AppContext.getInstance().runOnMainThread(() -> saveObjectInternal(path, object));
    }

    private static void saveObjectInternal(final String path, final Object object) {
        saveObject(path, object);
    }

	/**
	 * 保存对象
	 * @param object
	 * @param filename
	 */
    public static void saveObject(String filename, Object object) {
		// Shares this lock with readObject. The stream is opened with append false, so each save
		// replaces the previous object. The object must be Serializable, or writeObject throws and
		// the error is only logged.
		synchronized (FileUtil.class) {
			File file = new File(filename);
			if (!file.exists()) {
				try {
					// If the file cannot be created, the method returns with no log.
					if (!file.createNewFile()) {
						return;
					}
				} catch (IOException e) {
					return;
				}
			}
			ObjectOutputStream oos = null;
			try {
				oos = new ObjectOutputStream(new FileOutputStream(filename, false));
				oos.writeObject(object);
				oos.flush();
			} catch (Exception e) {
                if (AppLogger.isLoggingAvailable()) {
                    AppLogger.logWarnTrace("HomeActivity", e);
                }
			} finally {
				if (oos != null) {
					try {
						oos.close();
					} catch (IOException e) {
						if (AppLogger.isLoggingAvailable()) {
                            AppLogger.logWarnTrace("HomeActivity", e);
                        }
					}
				}
			}
		}
	}

	/**
	 * 读取对象
	 * @param filename
	 * @return
	 */
	public static Object readObject(String filename) {
		// The caller must cast the result. Null is returned for a missing file, a zero-length
		// file, or any deserialization failure.
		synchronized (FileUtil.class) {
			File f = new File(filename);
			// A zero-length file has no serialization header, and ObjectInputStream would throw on
			// it, so it is treated as "no object" up front.
			if (!f.exists() || f.length() == 0) {
				return null;
			}
			Object obj = null;
			FileInputStream fis = null;
			ObjectInputStream ois = null;
			try {
				fis = new FileInputStream(filename);
				ois = new ObjectInputStream(fis);
				obj = ois.readObject();
			} catch (Exception e) {
                if (AppLogger.isLoggingAvailable()) {
                    AppLogger.logWarnTrace("HomeActivity", e);
                }
				// If the ObjectInputStream constructor throws, ois is still null, so the raw
				// stream is closed here. Otherwise the finally block closes ois, which also closes
				// fis.
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e1) {
						if (AppLogger.isLoggingAvailable()) {
                            AppLogger.logWarnTrace("HomeActivity", e1);
                        }
					}
				}
			} finally {
				if (ois != null) {
					try {
						ois.close();
					} catch (IOException e) {
						if (AppLogger.isLoggingAvailable()) {
                            AppLogger.logWarnTrace("HomeActivity", e);
                        }
					}
				}
			}
			// The concatenation calls obj.toString() only when debug logging is on.
			if (AppLogger.isDebugEnabled()) {
                AppLogger.logDebug("HomeActivity", "readObject object = " + obj);
            }
			return obj;
		}
	}

	public static boolean fileExistsAt(String filePath) {
		if (filePath == null) {
			return false;
		} else if (filePath.startsWith(File.separator)) {
			return new File(filePath).exists();
		}
		return false;
	}


	/**
	 * path 是否是以 "/" 或 "file://" 打头的
	 */
    public static boolean isLocalFilePath(String path) {
        // Checks only the prefix; it does not test whether anything exists at the path.
        return (path != null && (path.startsWith(File.separator) || path.startsWith("file://")));
    }

    /**
     * Writes nothing unless the file already exists. With append true the text is added at the
     * end; with false the existing content is replaced.
     */
    public static void writeStringToFile(String path, boolean append, String str) {
        if (str == null)
            return;

        if (!new File(path).exists()) {
            return;
        }

        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new FileWriter(
                    path, append));
            writer.write(str);
        } catch (Exception e) {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logWarnTrace("HomeActivity", e);
            }
        } finally {
            if (writer != null)
                try {
                    writer.close();
                } catch (IOException e) {
                    if (AppLogger.isLoggingAvailable()) {
                        AppLogger.logWarnTrace("HomeActivity", e);
                    }
                }
        }
    }

    /**
     * The path is not examined; the result is JPEG for every input.
     */
    public static Bitmap.CompressFormat getImageFormat(String path) {
        return Bitmap.CompressFormat.JPEG;
    }

    /**
     * Creates missing parent directories and the file itself, then overwrites any existing content
     * from the start. A name with no parent makes getParentFile return null, and the resulting
     * exception is caught and logged.
     */
    public static void writeBytesToFile(byte[] bytes, String filePath) {
        BufferedOutputStream bufferedOutputStream = null;
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                if (!file.getParentFile().exists()) {
                    if (!file.getParentFile().mkdirs())
                        return;
                }

                if(!file.createNewFile())
                    return;
            }

            bufferedOutputStream = new BufferedOutputStream(
                    new FileOutputStream(file));
            bufferedOutputStream.write(bytes);
            bufferedOutputStream.flush();
        } catch (Exception e) {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logWarnTrace("HomeActivity", e);
            }
        } finally {
            try {
                if (bufferedOutputStream != null) {
                    bufferedOutputStream.flush();
                    bufferedOutputStream.close();
                }
            } catch (Exception e) {
                if (AppLogger.isLoggingAvailable()) {
                    AppLogger.logWarnTrace("HomeActivity", e);
                }
            }
        }
    }

    /**
     * A null or missing file counts as 0. A directory is summed recursively through
     * getDirectorySize.
     */
    public static long getSize(File file) {
        if (file == null || !file.exists())
            return 0;
        if (file.isDirectory())
            return getDirectorySize(file);
        else
            return getFileLength(file);
    }

    /**
     * 取得文件不带后缀的名字
     *
     * @param filename 文件名
     * @return 文件的名字
     */
    public static String getFileNameWithoutExtension(String filename) {
        if (TextUtils.isEmpty(filename))
            return "";

        // The dot only counts when it lies after the last separator. "/sdcard/x/photo.jpg" has its
        // separator at 9 and its dot at 15, giving "photo". In "/a.b/c" the dot at 2 comes before
        // the separator at 4, giving "c".
        int separator = filename.lastIndexOf(File.separator);
        if (separator != -1) {
            int separator2 = filename.lastIndexOf(".");
            if (separator2 != -1 && separator2 > separator) {
                return filename.substring(separator + 1, separator2);
            } else {
                return filename.substring(separator + 1);
            }
        } else {
            return filename;
        }
    }

    /**
     * @param oldFile 原文件路径
     * @param newFileDir 新文件路径
     * @return
     */
    private static boolean moveFile(String oldFile, String newFileDir) {
        // Moves a single regular file into newFileDir, keeping its name. renameTo returns false
        // across file systems. mkdir makes only one level, so newFileDir's parent must already
        // exist.
        File file = new File(oldFile);
        if (!file.exists() || !file.isFile()) {
            return false;
        }
        File dir = new File(newFileDir);
        if (!dir.exists()) {
            if (!dir.mkdir()) {
                return false;
            }
        }
        File newFile = new File(newFileDir + File.separator + file.getName());
        if (file.renameTo(newFile)) {
            return true;
        }
        return false;
    }


    /**
     * Recreates the tree under newPath, moving files and recursing into subdirectories, then
     * deletes oldPath. The result is true only when that final delete succeeds, which requires
     * every child to have been moved out.
     */
    public static boolean moveDirectory(String oldPath, String newPath) {

        File oldFile = new File(oldPath);
        if (!oldFile.exists() || !oldFile.isDirectory()) {
            return false;
        }
        File newDir = new File(newPath);
        if (!newDir.exists()) {
            if (!newDir.mkdir()) {
                return false;
            }
        }

        File[] files = oldFile.listFiles();

        if(files!=null) {
            for (File file : files) {
                if (file.isFile()) {
                    moveFile(file.getAbsolutePath(), newDir.getAbsolutePath());
                } else {
                    // For "/o/sub/f.txt", moveDirectory("/o", "/n") creates "/n/sub", moves the
                    // file to "/n/sub/f.txt", deletes "/o/sub", and then deletes "/o".
                    moveDirectory(file.getAbsolutePath(), newDir.getAbsolutePath() + File.separator + file.getName());
                }

            }
        }

        return oldFile.delete();
    }

    /**
     * 修改文件名字
     * @param oldFile
     * @param name
     */
    public static File rename(File oldFile, String name) {
        // name is taken as a complete path, so to keep the file in its folder, pass the parent
        // path plus the new name. The returned File is built whether or not renameTo succeeds, so
        // check exists() on it.
        File newFile = new File(name);
        oldFile.renameTo(newFile);

        return newFile;
    }

    /**
     * 判断文件是否存在
     * @param filePath
     * @return
     */
    public static boolean fileExists(String filePath) {
        if (TextUtils.isEmpty(filePath))
            return false;

        return new File(filePath).exists();
    }

    /**
     * 创建目录
     * @param path
     * @return
     */
    public static boolean createDirectory(String path) {
        // Returns true only when this call created the directory, including any missing parents. A
        // path that already exists, whether a file or a directory, gives false.
        File file = new File(path);
        if (!file.exists()) {
            return file.mkdirs();
        }
        return false;
    }

    /**
     * Moves the original onto filePath, deleting any existing file there first. If the original is
     * missing, the destination is still deleted and nothing takes its place.
     */
    public static void replaceFile(String originalFilePath, String filePath) {
        if (TextUtils.isEmpty(originalFilePath) || TextUtils.isEmpty(filePath)) {
            return;
        }
        File destFile = new File(filePath);
        if (destFile.exists()) {
            destFile.delete();
        }
        File file = new File(originalFilePath);

        if (file.exists()) {
            try
            {
                file.renameTo(new File(filePath));
            }
            catch (Exception e)
            {
                AppLogger.logWarnTrace("\u5220\u9664\u672c\u5730\u6587\u4ef6\u5931\u8d25", e);
            }
        }
    }

    /**
     * Returns a buffered stream on a freshly emptied file, or null on failure; the caller owns it
     * and must close it. A missing parent directory makes createNewFile throw, so null is
     * returned.
     */
    public static BufferedOutputStream openOutputStream(String filePath) {
        BufferedOutputStream bufferedOutputStream = null;
        try
        {
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
        }
        catch (Exception e)
        {
            AppLogger.logWarnTrace("GetBufferedOutputStreamFromFile" + "\u5f02\u5e38", e);
        }
        return bufferedOutputStream;
    }

}
