/*
 * Callback that receives a confirmed time as its formatted display string.
 */
package personal.medication.diary.android.utilities;

public interface InterfaceTimePicker
{
    public void onTimeSet(String time);
}
