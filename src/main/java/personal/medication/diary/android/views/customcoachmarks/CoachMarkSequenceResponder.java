/*
 * Callbacks for a coach mark sequence: each mark's appearance and disappearance with its index,
 * then completion.
 */
package personal.medication.diary.android.views.customcoachmarks;

public interface CoachMarkSequenceResponder {
    void onCoachMarkSequenceDidComplete(boolean skipped);

    void onCoachMarksWillDisplay(int idx, CoachMark coachMark);

    void onCoachMarksWillDissappear(int idx, CoachMark coachMark);
}
