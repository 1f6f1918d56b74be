package personal.medication.diary.android.util;

/**
 * Result of an in-app billing operation: the response code (0, BILLING_RESPONSE_RESULT_OK, is
 * success; the helper's own errors are negative) and a message.
 */
public class IabResult {
    int mResponse;
    String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public String getMessage() { return mMessage; }
    public boolean isSuccess() { return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK; }
    public boolean isFailure() { return !isSuccess(); }
}
