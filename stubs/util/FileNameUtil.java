// Part of the OkGo stand-in (OkGo is not served by any registry): picks a file name for a
// download.
package util;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class FileNameUtil {

    private FileNameUtil() {
    }

    /**
     * nameOrDisposition is either a Content-Disposition value (its filename is used) or a plain
     * name. When it is empty, the last path segment of the url is used, without the query; a url
     * with no such segment gives the MD5 of the url.
     */
    public static String getFileName(String nameOrDisposition, String url) {
        if (nameOrDisposition != null && !nameOrDisposition.trim().isEmpty()) {
            String value = nameOrDisposition.trim();
            int index = value.toLowerCase().indexOf("filename=");
            if (index >= 0) {
                value = value.substring(index + "filename=".length());
                int end = value.indexOf(';');
                if (end >= 0) {
                    value = value.substring(0, end);
                }
                value = value.replace("\"", "").trim();
            }
            if (!value.isEmpty()) {
                return sanitize(value);
            }
        }
        String path = url == null ? "" : url;
        int cut = indexOfAny(path, '?', '#');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        int schemeEnd = path.indexOf("://");
        if (schemeEnd >= 0) {
            int slash = path.indexOf('/', schemeEnd + 3);
            path = slash >= 0 ? path.substring(slash) : "";
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        try {
            name = URLDecoder.decode(name, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            // keep the raw segment
        }
        name = sanitize(name);
        return name.isEmpty() ? md5(url == null ? "" : url) : name;
    }

    private static int indexOfAny(String s, char a, char b) {
        int i = s.indexOf(a);
        int j = s.indexOf(b);
        if (i < 0) {
            return j;
        }
        return j < 0 ? i : Math.min(i, j);
    }

    private static String sanitize(String name) {
        return name.replaceAll("[\\\\/:*?\"<>|]", "_").trim();
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            return Integer.toHexString(text.hashCode());
        }
    }
}
