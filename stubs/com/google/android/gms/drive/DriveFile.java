// Stand-in for the Google Drive Android API's DriveFile (com.google.android.gms.drive): a file
// of the local Drive folder, opened for reading.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class DriveFile {

    public static final int MODE_READ_ONLY = 268435456;

    private final String mName;

    DriveFile(String name) {
        mName = name;
    }

    public PendingResult<DriveApi.DriveContentsResult> open(GoogleApiClient client, int mode, Object listener) {
        try {
            return DriveApi.result(new DriveContents(new FileInputStream(new File(DriveApi.folder(client), mName))));
        } catch (FileNotFoundException e) {
            return DriveApi.result(null);
        }
    }
}
