/*
 * Indexes the given cards by value once. findBeat then classifies the play, turns its type into a
 * shape (cards per value, run length, kicker count and kicker size) and tries tops from one above
 * the play's rank upward. It returns the first shape that collect can fill. Because tops rise, the
 * first match is the lowest; a bomb with no higher bomb falls back to the rocket.
 */
package com.fenleza.ui.personal.combo;

import com.fenleza.entity.Card;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Searches a set of cards for a combination that beats a play of the same type and card count.
 * Bombs and the rocket are not counted against the other types.
 */
public class CardMatcher {

    /**
     * Each list keeps the input order, so collect takes the first cards given of each value.
     */
    private Map<Integer, List<Card>> cardsByValue = new HashMap<Integer, List<Card>>();

    public CardMatcher(List<Card> cards) {
        for (Card card : cards) {
            if (!cardsByValue.containsKey(card.getValue())) {
                cardsByValue.put(card.getValue(), new ArrayList<Card>());
            }
            cardsByValue.get(card.getValue()).add(card);
        }
    }

    /**
     * The lowest combination of the play's type and card count with a higher rank (for a bomb, a
     * higher bomb, else the rocket), or null when there is none.
     */
    public List<Card> findBeat(List<Card> play) {
        int type = HandClassifier.getType(play);
        int rank = HandClassifier.getRank(play);
        // The main part holds width cards of each of length values; kickers are single cards, or
        // pairs when kickerWidth is 2.
        int width = 1;
        int length = 1;
        int kickers = 0;
        int kickerWidth = 1;
        // Example: the play 3,3,3,4,4,4,5,9 is type 11 with 8 cards, so width 3, length 8 / 4 = 2
        // and two single kickers.
        switch (type) {
            case 1:
                break;
            case 2:
                width = 2;
                break;
            case 3:
                width = 3;
                break;
            case 4:
                width = 3;
                kickers = 1;
                break;
            case 5:
                width = 3;
                kickers = 1;
                kickerWidth = 2;
                break;
            case 6:
                width = 4;
                break;
            case 7:
                width = 4;
                kickers = 2;
                break;
            case 8:
                width = 4;
                kickers = 2;
                kickerWidth = 2;
                break;
            case 9:
                length = play.size();
                break;
            case 10:
                width = 3;
                length = play.size() / 3;
                break;
            case 11:
                width = 3;
                length = play.size() / 4;
                kickers = length;
                break;
            case 12:
                width = 3;
                length = play.size() / 5;
                kickers = length;
                kickerWidth = 2;
                break;
            case 14:
                width = 2;
                length = play.size() / 2;
                break;
            default:
                // Nothing beats the rocket, and a list that is no combination finds nothing.
                return null;
        }
        // Runs stop at the A
        int highest = type >= 9 ? 14 : 17;
        // top is the highest value of the main part and low is top - length + 1; for the straight
        // 3-7 (rank 7, length 5) the first try covers 4 to 8.
        for (int top = rank + 1; top <= highest; top++) {
            List<Card> beat = collect(top - length + 1, top, width, kickers, kickerWidth);
            if (beat != null) {
                return beat;
            }
        }
        // Reached only when no higher bomb was found; the rocket is collected as one card each of
        // values 16 and 17.
        if (type == 6) {
            return collect(16, 17, 1, 0, 1);
        }
        return null;
    }

    /**
     * width cards of each value from low to top, then kickers of other values; null when the cards
     * are not there.
     */
    private List<Card> collect(int low, int top, int width, int kickers, int kickerWidth) {
        List<Card> cards = new ArrayList<Card>();
        for (int value = low; value <= top; value++) {
            // A value that is missing, or has fewer than width cards, ends this try at once.
            if (!cardsByValue.containsKey(value) || cardsByValue.get(value).size() < width) {
                return null;
            }
            cards.addAll(cardsByValue.get(value).subList(0, width));
        }
        // needed is the main part plus every kicker card. Kickers come from values outside
        // low..top in rising order, so the lowest spare cards go first.
        int needed = cards.size() + kickers * kickerWidth;
        for (int value = 3; value < 18; value++) {
            if ((value < low || value > top) && cardsByValue.containsKey(value)) {
                List<Card> others = cardsByValue.get(value);
                // Takes kickerWidth cards at a time and may take several kickers from one value,
                // for example two singles from a pair; a value with fewer than kickerWidth cards
                // gives none.
                for (int i = 0; i + kickerWidth <= others.size() && cards.size() < needed; i += kickerWidth) {
                    cards.addAll(others.subList(i, i + kickerWidth));
                }
            }
        }
        // Too few kicker cards makes the whole shape unavailable, and findBeat moves on to the
        // next top.
        if (cards.size() < needed) {
            return null;
        }
        return cards;
    }
}
