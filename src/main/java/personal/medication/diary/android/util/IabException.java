package personal.medication.diary.android.util;

/**
 * Exception thrown when something went wrong with in-app billing.
 * An IabException has an associated IabResult (an error).
 * To get the IAB result that caused this exception to be thrown,
 * call {@link #getResult()}.
 */
public class IabException extends Exception
{
    /**
     * This is the result that caused the failure. The exception message is copied from it.
     */
    IabResult mResult;

    public IabException(IabResult r)
    {
        this(r, null);
    }

    public IabException(int response, String message)
    {
        this(new IabResult(response, message));
    }

    public IabException(IabResult r, Exception cause)
    {
        // r must not be null, because the message is read from it before the cause is attached.
        super(r.getMessage(), cause);
        mResult = r;
    }

    public IabException(int response, String message, Exception cause)
    {
        this(new IabResult(response, message), cause);
    }

    /** Returns the IAB result (error) that this exception signals. */
    public IabResult getResult() { return mResult; }
}
