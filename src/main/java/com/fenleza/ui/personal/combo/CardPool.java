/*
 * Holds two static helpers: allCards builds the full deck, and groupsFor maps a played type and
 * card count onto the matching pool of a HandPlanner. Run pools are keyed first by run length,
 * which each case derives from the card count, and then by rank.
 */
package com.fenleza.ui.personal.combo;

import com.fenleza.entity.Card;

import java.util.HashMap;
import java.util.Map;

/**
 * The 54 cards, and the planner's pool that answers a given play.
 */
public class CardPool {

    /**
     * A new array of the 54 cards; card i has number i.
     */
    public static Card[] allCards() {
        Card[] cards = new Card[54];
        for (int i = 0; i < cards.length; i++) {
            cards[i] = new Card(i);
        }
        return cards;
    }

    /**
     * The pool that answers a play of this type and card count, picked as HandPlanner.choosePlay
     * picks it, or an empty map where there is none.
     */
    public static Map<Integer, Combo> groupsFor(HandPlanner planner, int size, int type) {
        Map<Integer, Combo> groups = null;
        switch (type) {
            case 1:
                groups = planner.getSingleCombos();
                break;
            case 2:
                groups = planner.getPairCombos();
                break;
            case 3:
            case 4:
            case 5:
                groups = planner.getTripleCombos();
                break;
            case 6:
            // A rocket play is answered from the bomb pool as well.
            case 13:
                groups = planner.getBombCombos();
                break;
            case 7:
            case 8:
                // Both kinds of four with kickers share one pool.
                groups = planner.getQuadKickers();
                break;
            case 9:
                // A straight's card count is its length.
                groups = planner.getStraights().get(size);
                break;
            case 10:
                // Triple runs hold 3 cards per value, 4 with single kickers and 5 with pair
                // kickers; a 10-card type 12 play looks up length 2.
                groups = planner.getTripleRuns().get(size / 3);
                break;
            case 11:
                groups = planner.getTripleRuns().get(size / 4);
                break;
            case 12:
                groups = planner.getTripleRuns().get(size / 5);
                break;
            case 14:
                groups = planner.getPairRuns().get(size / 2);
                break;
            default:
                break;
        }
        // A run length with no pool gives null from get, and an empty map is returned so that
        // callers can iterate it.
        if (groups == null) {
            return new HashMap<Integer, Combo>();
        }
        return groups;
    }
}
