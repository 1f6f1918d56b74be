/*
 * Declares a single no-argument update() callback for implementers to fulfil.
 */
package personal.medication.diary.android.utilities;

public interface InterfaceUpdateFragment
{
    public void update();
}
