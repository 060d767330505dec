/*
 * Inflates a layout holding a car image and a mouth image, shrinks both to 90%, and on setScores
 * swaps the mouth drawable to a good, middle or bad face according to the score level.
 */
package com.obsatro.concord.score.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obsatro.concord.R;
import com.obsatro.concord.score.scoring.ScoreResult;

/**
 * View with a static car background and a mouth image
 * that depends on the score level
 */
public class ScoreCarQuadrantStaticView extends FrameLayout {

    private ImageView mouthView;

    public ScoreCarQuadrantStaticView(Context context) {
        super(context);
        initViews(context);
    }

    public ScoreCarQuadrantStaticView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        // With this view as root, the layout is attached to this FrameLayout and the root is
        // returned, so the lookups below search the inflated children.
        ViewGroup group = (ViewGroup) inflate(context, R.layout.include_score_quadrant, this);

        ImageView car = (ImageView) group.findViewById(R.id.scoredashboard_car);
        car.setScaleX(0.9f);
        car.setScaleY(0.9f);

        mouthView = (ImageView) group.findViewById(R.id.scorecarquadrant_mouth);

        mouthView.setScaleX(0.9f);
        mouthView.setScaleY(0.9f);
    }

    /**
     * Sets the scores
     * @param scores The score object from scoring
     */
    public void setScores(ScoreResult scores) {
        // A null scores object throws here; a level other than the three handled keeps the mouth
        // image already shown.
        int mouthType = scores.getLevel();
        switch (mouthType) {
            case ScoreResult.Level.GOOD:
                mouthView.setImageResource(R.drawable.scorequadrant_mouth_good);
                break;
            case ScoreResult.Level.WARNING:
                mouthView.setImageResource(R.drawable.scorequadrant_mouth_middle);
                break;
            case ScoreResult.Level.CRITICAL:
                mouthView.setImageResource(R.drawable.scorequadrant_mouth_bad);
                break;
        }
    }
}
