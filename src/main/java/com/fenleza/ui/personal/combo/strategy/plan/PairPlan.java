/*
 * Scores -5 for each of the planner's pair combos ranked 3 to J whose cards getPlayableCards still
 * finds unused, so candidates that spend low pairs score higher.
 */
package com.fenleza.ui.personal.combo.strategy.plan;

import com.fenleza.ui.personal.combo.Combo;
import com.fenleza.ui.personal.combo.HandPlanner;
import com.fenleza.ui.personal.combo.strategy.base.StrategyPlan;

/**
 * -5 for each pair below the Q that is still playable.
 */
public class PairPlan extends StrategyPlan {

    public PairPlan(HandPlanner planner) {
        super(planner);
    }

    @Override
    public int getScore() {
        int score = 0;
        for (Combo combo : planner.getPairCombos().values()) {
            if (combo.getRank() < 12 && combo.getPlayableCards().size() != 0) {
                score -= 5;
            }
        }
        return score;
    }
}
