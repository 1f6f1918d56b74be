// Stand-in for the Google Drive Android API's picker and create screens (com.google.android.gms.drive):
// the file is already chosen or stored, so this answers RESULT_OK with its DriveId at once
// (RESULT_CANCELED when there is none) and finishes.
package com.google.android.gms.drive;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class DriveFileActivity extends Activity {

    static final String EXTRA_NAME = "name";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String name = getIntent().getStringExtra(EXTRA_NAME);
        if (name == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(OpenFileActivityBuilder.EXTRA_RESPONSE_DRIVE_ID, new DriveId(name)));
        }
        finish();
    }
}
