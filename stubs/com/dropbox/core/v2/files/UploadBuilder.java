// Stand-in for the Dropbox SDK's UploadBuilder (com.dropbox.core.v2.files): stores the stream
// under the path in the account's local folder.
package com.dropbox.core.v2.files;

import com.dropbox.core.DbxException;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes the stream into the account's local folder instead of uploading it to Dropbox; ADD fails
 * on an existing file.
 */
public class UploadBuilder {

    private final DbxUserFilesRequests mFiles;
    private final String mPath;
    private WriteMode mMode = WriteMode.ADD;

    UploadBuilder(DbxUserFilesRequests files, String path) {
        mFiles = files;
        mPath = path;
    }

    public UploadBuilder withMode(WriteMode mode) {
        mMode = mode;
        return this;
    }

    public FileMetadata uploadAndFinish(InputStream in) throws DbxException, IOException {
        File file = mFiles.find(mPath);
        if (file.exists() && mMode != WriteMode.OVERWRITE) {
            throw new DbxException("path/conflict: " + mPath);
        }
        file.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(file);
        try {
            IOUtils.copy(in, out);
        } finally {
            out.close();
        }
        return mFiles.metadata(mPath, file);
    }
}
