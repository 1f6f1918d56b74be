// Stand-in for the Google Drive Android API's file picker (com.google.android.gms.drive): picks
// the file stored last in the local Drive folder, and DriveFileActivity answers with its DriveId.
package com.google.android.gms.drive;

import android.content.IntentSender;

import com.google.android.gms.common.api.GoogleApiClient;

import java.io.File;

public class OpenFileActivityBuilder {

    public static final String EXTRA_RESPONSE_DRIVE_ID = "response_drive_id";

    OpenFileActivityBuilder() {
    }

    /** The local folder holds only what the create step stored, so there is nothing to filter. */
    public OpenFileActivityBuilder setMimeType(String[] mimeTypes) {
        return this;
    }

    public IntentSender build(GoogleApiClient client) {
        File last = null;
        for (File f : DriveApi.folder(client).listFiles()) {
            if (last == null || f.lastModified() > last.lastModified()) {
                last = f;
            }
        }
        return DriveApi.sender(client, last == null ? null : last.getName());
    }
}
