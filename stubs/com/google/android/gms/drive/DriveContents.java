// Stand-in for the Google Drive Android API's DriveContents (com.google.android.gms.drive): a
// stored file's bytes to read, or new bytes to write until the create step stores them.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DriveContents {

    private final InputStream mInput;
    final ByteArrayOutputStream mOutput = new ByteArrayOutputStream();

    DriveContents(InputStream input) {
        mInput = input;
    }

    public InputStream getInputStream() {
        return mInput;
    }

    public OutputStream getOutputStream() {
        return mOutput;
    }

    /** Releases these contents without storing them: the stored file's stream is closed. */
    public void discard(GoogleApiClient client) {
        if (mInput != null) {
            try {
                mInput.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
