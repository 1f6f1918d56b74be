// Stand-in for the Dropbox SDK's file calls (com.dropbox.core.v2.files.DbxUserFilesRequests):
// downloads and uploads on the account's local folder. Paths are matched without regard to
// case, as on Dropbox; a file's revision is its modification time.
package com.dropbox.core.v2.files;

import com.dropbox.core.DbxDownloader;
import com.dropbox.core.DbxException;

import java.io.File;
import java.util.Locale;

public class DbxUserFilesRequests {

    private final File mRoot;

    public DbxUserFilesRequests(File root) {
        mRoot = root;
    }

    public DbxDownloader<FileMetadata> download(String path) throws DbxException {
        return download(path, null);
    }

    /** Fails when the file is missing or, with a rev, when it has changed since that revision. */
    public DbxDownloader<FileMetadata> download(String path, String rev) throws DbxException {
        File file = find(path);
        FileMetadata metadata = metadata(path, file);
        if (!file.isFile() || rev != null && !rev.equals(metadata.getRev())) {
            throw new DbxException("path/not_found: " + path);
        }
        return new DbxDownloader<FileMetadata>(metadata, file);
    }

    public UploadBuilder uploadBuilder(String path) {
        return new UploadBuilder(this, path);
    }

    /** The stored file for the path, or where a new one goes. */
    File find(String path) {
        File file = mRoot;
        for (String name : path.split("/")) {
            if (name.isEmpty()) {
                continue;
            }
            String[] names = file.list();
            File next = new File(file, name);
            for (int i = 0; names != null && i < names.length; i++) {
                if (names[i].equalsIgnoreCase(name)) {
                    next = new File(file, names[i]);
                }
            }
            file = next;
        }
        return file;
    }

    FileMetadata metadata(String path, File file) {
        return new FileMetadata(file.getName(), path.toLowerCase(Locale.ROOT), Long.toHexString(file.lastModified()));
    }
}
