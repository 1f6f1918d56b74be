// Stand-in for the Dropbox SDK's sign-in screen (com.dropbox.core.android.AuthActivity): the
// stand-in sign-in needs no screen, so it finishes at once and the caller resumes.
package com.dropbox.core.android;

import android.app.Activity;
import android.os.Bundle;

public class AuthActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
