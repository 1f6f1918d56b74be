// Stand-in for the Google Drive Android API's create-file screen (com.google.android.gms.drive):
// stores the contents under the title in the local Drive folder (replacing a file of that
// title), and DriveFileActivity answers with its DriveId.
package com.google.android.gms.drive;

import android.content.IntentSender;

import com.google.android.gms.common.api.GoogleApiClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CreateFileActivityBuilder {

    private MetadataChangeSet mMetadata;
    private DriveContents mContents;

    CreateFileActivityBuilder() {
    }

    public CreateFileActivityBuilder setInitialMetadata(MetadataChangeSet metadata) {
        mMetadata = metadata;
        return this;
    }

    public CreateFileActivityBuilder setInitialDriveContents(DriveContents contents) {
        mContents = contents;
        return this;
    }

    public IntentSender build(GoogleApiClient client) {
        String name = mMetadata.mTitle;
        try {
            FileOutputStream out = new FileOutputStream(new File(DriveApi.folder(client), name));
            try {
                mContents.mOutput.writeTo(out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            name = null;
        }
        return DriveApi.sender(client, name);
    }
}
