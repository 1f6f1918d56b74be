// Stand-in for the Google Drive Android API's DriveApi (com.google.android.gms.drive): new
// contents and the open/create file steps, on the local Drive folder.
package com.google.android.gms.drive;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.io.File;

public class DriveApi {

    public interface DriveContentsResult extends Result {
        DriveContents getDriveContents();
    }

    DriveApi() {
    }

    public PendingResult<DriveContentsResult> newDriveContents(GoogleApiClient client) {
        return result(new DriveContents(null));
    }

    public OpenFileActivityBuilder newOpenFileActivityBuilder() {
        return new OpenFileActivityBuilder();
    }

    public CreateFileActivityBuilder newCreateFileActivityBuilder() {
        return new CreateFileActivityBuilder();
    }

    /** A result holding the contents; null contents mean failure. */
    static PendingResult<DriveContentsResult> result(final DriveContents contents) {
        return new PendingResult<DriveContentsResult>(new DriveContentsResult() {
            @Override
            public Status getStatus() {
                return new Status(contents != null);
            }

            @Override
            public DriveContents getDriveContents() {
                return contents;
            }
        });
    }

    static File folder(GoogleApiClient client) {
        File dir = new File(client.getContext().getFilesDir(), "drive");
        dir.mkdirs();
        return dir;
    }

    /** Starts DriveFileActivity, which answers with the named file, or cancels when name is null. */
    static IntentSender sender(GoogleApiClient client, String name) {
        Context context = client.getContext();
        Intent intent = new Intent(context, DriveFileActivity.class);
        if (name != null) {
            intent.putExtra(DriveFileActivity.EXTRA_NAME, name);
        }
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
                .getIntentSender();
    }
}
