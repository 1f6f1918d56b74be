/*
 * Declares one no-argument method, doBack, for implementers to supply.
 */
package personal.medication.diary.android.utilities;

public interface InterfaceOnBackPressedListener
{
    void doBack();
}
