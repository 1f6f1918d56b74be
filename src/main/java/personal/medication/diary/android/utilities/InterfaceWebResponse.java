/*
 * Callback pair for web results: a tagged result object, or a failure message with a network-error
 * flag.
 */
package personal.medication.diary.android.utilities;

public interface InterfaceWebResponse 
{
	public void onSuccess(Object result, String tag);

	public void onFailed(String msg, boolean isNetworkError);
}
