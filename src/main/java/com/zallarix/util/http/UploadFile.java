package com.zallarix.util.http;

import java.io.File;

/**
 * A file to send in a multipart upload: where it is and the file name the server receives.
 */
public class UploadFile {

    private final String path;
    private final String fileName;

    /**
     * A null or empty fileName sends the file's own name.
     */
    public UploadFile(String path, String fileName) {
        this.path = path;
        this.fileName = fileName == null || fileName.isEmpty() ? new File(path).getName() : fileName;
    }

    public String getPath() {
        return path;
    }

    public String getFileName() {
        return fileName;
    }

    public File getFile() {
        return new File(path);
    }
}
