/*
 * Package-private single-method callback that asks its implementer to rerun a coach mark.
 */
package personal.medication.diary.android.views.customcoachmarks;

interface CoachMarkPopupErrorHandlerDelegate {
    void rerunCoachMark();
}
