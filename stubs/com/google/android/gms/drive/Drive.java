// Stand-in for the Google Drive Android API's entry point (com.google.android.gms.drive.Drive).
// That API and its service are gone, so this replacement keeps Drive's files in a local folder
// (files/drive/ of the app).
package com.google.android.gms.drive;

public class Drive {

    public static final String API = "drive";
    public static final String SCOPE_FILE = "https://www.googleapis.com/auth/drive.file";
    public static final DriveApi DriveApi = new DriveApi();
}
