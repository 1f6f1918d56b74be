// Stand-in for the Google Drive Android API's MetadataChangeSet (com.google.android.gms.drive):
// the title a new file is stored under in the local Drive folder.
package com.google.android.gms.drive;

public class MetadataChangeSet {

    final String mTitle;

    private MetadataChangeSet(String title) {
        mTitle = title;
    }

    public static class Builder {

        private String mTitle;

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        /** The local folder keeps no file types. */
        public Builder setMimeType(String mimeType) {
            return this;
        }

        public MetadataChangeSet build() {
            return new MetadataChangeSet(mTitle);
        }
    }
}
