/*
 * Callbacks a coach mark popup makes before showing a mark, after dismissal, and on skip.
 */
package personal.medication.diary.android.views.customcoachmarks;

public interface CoachMarkPopupDelegate {
    public void onCoachMarkWillDisplay(CoachMark coachMark);

    public void onCoachMarkWasDismissed();

    public void onCoachMarkSkipped();
}
