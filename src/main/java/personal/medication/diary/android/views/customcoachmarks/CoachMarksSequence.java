package personal.medication.diary.android.views.customcoachmarks;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;

/**
 * Shows coach marks one after another and reports each step to the responder. The responder's
 * flag is true when the user skipped the rest of the tour.
 */
public class CoachMarksSequence implements CoachMarkPopupDelegate {

    private Activity mActivity;
    private ArrayList<CoachMark> mArrayListCoachMarks = new ArrayList<>();
    private ArrayList<View> mArrayListTargets = new ArrayList<>();
    private CoachMarkSequenceResponder mResponder;
    private int mIntIndex;

    public CoachMarksSequence(Activity activity) {
        mActivity = activity;
    }

    /**
     * CoachBackgroundView draws a rounded rectangle, the only shape there is.
     */
    public CoachMarksSequence addToSequence(CoachMark coachMark, View target, CoachBackgroundView.CutoutShape shape) {
        mArrayListCoachMarks.add(coachMark);
        mArrayListTargets.add(target);
        return this;
    }

    /**
     * The first mark is posted, so a responder set right after start() hears of it too.
     */
    public void start() {
        mIntIndex = 0;
        mActivity.getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                showCurrent();
            }
        });
    }

    public void setDelegate(CoachMarkSequenceResponder responder) {
        mResponder = responder;
    }

    private void showCurrent() {
        mArrayListCoachMarks.get(mIntIndex).show(mArrayListTargets.get(mIntIndex), this);
    }

    @Override
    public void onCoachMarkWillDisplay(CoachMark coachMark) {
        if (mResponder != null)
            mResponder.onCoachMarksWillDisplay(mIntIndex, coachMark);
    }

    @Override
    public void onCoachMarkWasDismissed() {
        if (mResponder != null)
            mResponder.onCoachMarksWillDissappear(mIntIndex, mArrayListCoachMarks.get(mIntIndex));
        if (++mIntIndex < mArrayListCoachMarks.size())
            showCurrent();
        else if (mResponder != null)
            mResponder.onCoachMarkSequenceDidComplete(false);
    }

    @Override
    public void onCoachMarkSkipped() {
        if (mResponder != null) {
            mResponder.onCoachMarksWillDissappear(mIntIndex, mArrayListCoachMarks.get(mIntIndex));
            mResponder.onCoachMarkSequenceDidComplete(true);
        }
    }
}
