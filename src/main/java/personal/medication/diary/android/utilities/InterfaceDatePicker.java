/*
 * Callback receiving a picked date; month is zero-based, as DatePicker reports it.
 */
package personal.medication.diary.android.utilities;

public interface InterfaceDatePicker
{
	public void onDateSelected(int year, int month, int day);
}
