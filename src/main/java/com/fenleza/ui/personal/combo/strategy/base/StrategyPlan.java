/*
 * Base class for the scoring steps. Each step holds the planner it reads from and can build the
 * candidate's full card list from the planner's current combo and pending cards. It can also count
 * how many of a group's cards that list takes. Subclasses supply the score, and the default action
 * 1 adds it.
 */
package com.fenleza.ui.personal.combo.strategy.base;

import com.fenleza.entity.Card;
import com.fenleza.ui.personal.combo.HandPlanner;
import com.fenleza.ui.personal.combo.RankGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * One step of HandPlanner's scoring. The planner marks the candidate and its kickers used and
 * hands them on through setCurrentCombo and setPendingCards before it asks a step; a pass is asked
 * with no current combo and nothing marked.
 */
public abstract class StrategyPlan {

    protected HandPlanner planner;

    public StrategyPlan(HandPlanner planner) {
        this.planner = planner;
    }

    /**
     * 1 adds getScore to the candidate's score; 2 ends the selection with getCards.
     */
    public int getAction() {
        return 1;
    }

    /**
     * The current combo with the pending kickers, or an empty list when there is no current combo.
     */
    public List<Card> getCards() {
        List<Card> cards = new ArrayList<Card>();
        // Pending kickers count only when there is a current combo, so a pass is scored against an
        // empty list.
        if (planner.getCurrentCombo() != null) {
            cards.addAll(planner.getCurrentCombo());
            if (planner.getPendingCards() != null) {
                cards.addAll(planner.getPendingCards());
            }
        }
        return cards;
    }

    /**
     * How many of the group's cards are among cards, the candidate and its kickers as getCards
     * gives them.
     */
    protected int takenFrom(RankGroup group, List<Card> cards) {
        int taken = 0;
        for (Card card : cards) {
            // contains relies on Card.equals, which compares numbers, so a copy of a card made
            // from its number still counts.
            if (group.getCards().contains(card)) {
                taken++;
            }
        }
        return taken;
    }

    public abstract int getScore();
}
