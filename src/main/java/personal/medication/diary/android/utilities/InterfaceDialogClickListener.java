/*
 * Declares a single no-argument, no-result callback method for implementers.
 */
package personal.medication.diary.android.utilities;

public interface InterfaceDialogClickListener
{
	public void onClick();
}
