package personal.medication.diary.android.utilities;

/**
 * Base64 for the encrypted backup text, done by android.util.Base64.
 */
public class Base64 {

    /**
     * @return the bytes as one line without line breaks
     */
    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    /**
     * Line breaks, such as the "\n" the backup readers add to each line, are skipped.
     */
    public static byte[] decode(String data) {
        return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
    }
}
