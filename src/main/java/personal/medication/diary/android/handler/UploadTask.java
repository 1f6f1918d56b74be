package personal.medication.diary.android.handler;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.WriteMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import es.dmoral.toasty.Toasty;
import personal.medication.diary.android.R;
import personal.medication.diary.android.activities.MyFragmentActivity;

/**
 * Uploads the backup zip to the Dropbox root as "/PMDBackup.zip", where the restore downloads it,
 * replacing the earlier one, and shows a blocking dialog until the task ends.
 */
public class UploadTask extends AsyncTask<Void, Void, FileMetadata> {

    private DbxClientV2 dbxClient;
    private File file;
    private MyFragmentActivity mActivity;
    private ProgressDialog mDialog;

    public UploadTask(DbxClientV2 dbxClient, File file, MyFragmentActivity mActivity) {
        this.dbxClient = dbxClient;
        this.file = file;
        this.mActivity = mActivity;
        // Shown from the constructor, so the task must be created on the UI thread.
        mDialog = ProgressDialog.show(mActivity, "", mActivity.getString(R.string.dialog_uploading), true);
    }

    /**
     * @return the uploaded file's metadata, or null when the upload failed
     */
    @Override
    protected FileMetadata doInBackground(Void... params) {
        try (InputStream inputStream = new FileInputStream(file)) {
            return dbxClient.files().uploadBuilder("/PMDBackup.zip")
                    .withMode(WriteMode.OVERWRITE)
                    .uploadAndFinish(inputStream);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(FileMetadata result) {
        super.onPostExecute(result);
        if (mDialog != null)
            mDialog.dismiss();
        if (result != null) {
            Toasty.success(mActivity, mActivity.getString(R.string.alt_msg_backup_data_successfull), Toast.LENGTH_SHORT, true).show();
        } else {
            Toasty.error(mActivity, mActivity.getString(R.string.lbl_failed), Toast.LENGTH_SHORT, true).show();
        }
    }
}
