/*
 * Scores -10 for each single combo ranked below the A that getPlayableCards still finds unused, so
 * plays that spend low loose cards score higher; the A, the 2 and the jokers are not counted.
 */
package com.fenleza.ui.personal.combo.strategy.plan;

import com.fenleza.ui.personal.combo.Combo;
import com.fenleza.ui.personal.combo.HandPlanner;
import com.fenleza.ui.personal.combo.strategy.base.StrategyPlan;

/**
 * -10 for each single below the A that is still playable.
 */
public class SoloPlan extends StrategyPlan {

    public SoloPlan(HandPlanner planner) {
        super(planner);
    }

    @Override
    public int getScore() {
        int score = 0;
        for (Combo combo : planner.getSingleCombos().values()) {
            if (combo.getRank() < 14 && combo.getPlayableCards().size() != 0) {
                score -= 10;
            }
        }
        return score;
    }
}
