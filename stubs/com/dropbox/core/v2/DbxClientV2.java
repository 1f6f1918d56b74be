// Stand-in for the Dropbox SDK's client (com.dropbox.core.v2.DbxClientV2). Dropbox's hosts are
// out of reach, so the account's files are kept in a local folder, Dropbox/<access token>/ on
// external storage (the client has no Context; the app keeps its backups there too).
package com.dropbox.core.v2;

import android.os.Environment;

import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.v2.files.DbxUserFilesRequests;

import java.io.File;

public class DbxClientV2 {

    private final DbxUserFilesRequests mFiles;

    public DbxClientV2(DbxRequestConfig requestConfig, String accessToken) {
        if (accessToken == null || accessToken.isEmpty()) {
            throw new IllegalArgumentException("accessToken");
        }
        mFiles = new DbxUserFilesRequests(new File(Environment.getExternalStorageDirectory(), "Dropbox/" + accessToken));
    }

    public DbxUserFilesRequests files() {
        return mFiles;
    }
}
