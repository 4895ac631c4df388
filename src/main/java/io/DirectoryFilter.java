/*
 * FileFilter accepting only directories; addToZip uses it to list subfolders.
 */
package io;

import java.io.File;
import java.io.FileFilter;

final class DirectoryFilter implements FileFilter{
    @Override
    public boolean accept(File pathname) {
        return pathname.isDirectory();
    }
}
