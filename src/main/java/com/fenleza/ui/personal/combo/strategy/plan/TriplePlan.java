/*
 * Compares the candidate's cards, taken from getCards, with each three-card group of the planner.
 * Taking all three plays the triple and taking none keeps it whole, so only taking one or two
 * costs 15.
 */
package com.fenleza.ui.personal.combo.strategy.plan;

import com.fenleza.entity.Card;
import com.fenleza.ui.personal.combo.HandPlanner;
import com.fenleza.ui.personal.combo.RankGroup;
import com.fenleza.ui.personal.combo.strategy.base.StrategyPlan;

import java.util.List;

/**
 * -15 for each triple that the candidate and its kickers break, taking one or two of its cards.
 */
public class TriplePlan extends StrategyPlan {

    public TriplePlan(HandPlanner planner) {
        super(planner);
    }

    @Override
    public int getScore() {
        int score = 0;
        List<Card> cards = getCards();
        for (RankGroup group : planner.getRankGroups().values()) {
            int taken = takenFrom(group, cards);
            if (group.getCount() == 3 && (taken == 1 || taken == 2)) {
                score -= 15;
            }
        }
        return score;
    }
}
