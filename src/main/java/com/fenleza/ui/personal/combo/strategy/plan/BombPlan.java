/*
 * Scores a candidate against the hand's fours and jokers and can end the selection early.
 * getAction gathers every unused card across the planner's rank groups and classifies the result.
 * getScore compares the candidate's cards, taken from getCards, with each group's full count
 * rather than its unused count.
 */
package com.fenleza.ui.personal.combo.strategy.plan;

import com.fenleza.entity.Card;
import com.fenleza.ui.personal.combo.HandClassifier;
import com.fenleza.ui.personal.combo.HandPlanner;
import com.fenleza.ui.personal.combo.RankGroup;
import com.fenleza.ui.personal.combo.strategy.base.StrategyPlan;

import java.util.ArrayList;
import java.util.List;

/**
 * -50 for each four of a kind that the candidate and its kickers break, and -50 when they split
 * the two jokers. When what is left after the candidate is one bomb or the rocket, the candidate
 * is played at once (action 2), since the bomb takes the lead back.
 */
public class BombPlan extends StrategyPlan {

    public BombPlan(HandPlanner planner) {
        super(planner);
    }

    @Override
    public int getAction() {
        if (planner.getCurrentCombo() == null) {
            return 1;
        }
        // Relies on the planner's marks: the candidate and its kickers are marked used, so left is
        // what would remain after playing them.
        List<Card> left = new ArrayList<Card>();
        for (RankGroup group : planner.getRankGroups().values()) {
            for (Card card : group.getCards()) {
                if (!card.isUsed()) {
                    left.add(card);
                }
            }
        }
        int type = HandClassifier.getType(left);
        // Example: in hand 4,4,9,9,9,9 with the pair of 4s as candidate, left is 9,9,9,9, which is
        // type 6, so the pair is played. An empty left list is type 0 and gives action 1.
        if (type == 6 || type == 13) {
            return 2;
        }
        return 1;
    }

    @Override
    public int getScore() {
        int score = 0;
        int jokersTaken = 0;
        List<Card> cards = getCards();
        for (RankGroup group : planner.getRankGroups().values()) {
            int taken = takenFrom(group, cards);
            // Taking all four cards plays the bomb itself and taking none leaves it whole, so only
            // taking 1 to 3 costs points.
            if (group.getCount() == 4 && taken >= 1 && taken <= 3) {
                score -= 50;
            }
            if (group.getValue() >= 16) {
                jokersTaken += taken;
            }
        }
        // Applies only when the hand holds both jokers and exactly one is taken; playing the
        // rocket takes both and costs nothing.
        if (jokersTaken == 1 && planner.getRankGroups().containsKey(16) && planner.getRankGroups().containsKey(17)) {
            score -= 50;
        }
        return score;
    }
}
