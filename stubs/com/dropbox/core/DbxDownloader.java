// Stand-in for the Dropbox SDK's DbxDownloader (com.dropbox.core): a download's metadata and the
// stored file it copies out.
package com.dropbox.core;

import org.apache.commons.io.IOUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DbxDownloader<R> implements Closeable {

    private final R mResult;
    private final File mFile;

    public DbxDownloader(R result, File file) {
        mResult = result;
        mFile = file;
    }

    public R getResult() {
        return mResult;
    }

    public R download(OutputStream out) throws DbxException, IOException {
        InputStream in = new FileInputStream(mFile);
        try {
            IOUtils.copy(in, out);
        } finally {
            in.close();
        }
        return mResult;
    }

    /** Nothing stays open between calls here: each download opens and closes the stored file. */
    @Override
    public void close() {
    }
}
