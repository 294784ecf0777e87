/*
 * Checks the hand rules that HandClassifier and CardMatcher keep. The first test builds card lists
 * from plain values with Deal and compares the type and rank HandClassifier reports against a
 * table. The other tests give CardMatcher a hand and check which cards, read back as values, it
 * plays to beat a given play, or that it returns null. Bombs and the BJ, RJ pair get their own
 * test, since they beat plays of another kind.
 */
package com.fenleza.ui.personal.combo;

import com.fenleza.entity.Card;
import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static com.fenleza.ui.personal.combo.Deal.A;
import static com.fenleza.ui.personal.combo.Deal.BJ;
import static com.fenleza.ui.personal.combo.Deal.J;
import static com.fenleza.ui.personal.combo.Deal.K;
import static com.fenleza.ui.personal.combo.Deal.Q;
import static com.fenleza.ui.personal.combo.Deal.RJ;
import static com.fenleza.ui.personal.combo.Deal.TWO;
import static com.fenleza.ui.personal.combo.Deal.values;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The rules the planner rests on: what a list of cards is, and what beats it.
 */
public class HandRulesTest {

    /**
     * Shared Deal that builds most hands and plays; the table rows and a few single checks build
     * theirs with a fresh Deal instead.
     */
    private Deal deal = new Deal();

    @Test
    public void namesTheTypeAndRankOfEachCombination() {
        // Each row pairs card values with the expected type and rank, and {0, 0} marks a list that
        // is no combination, such as an empty list, two unmatched singles, or a run that reaches
        // TWO. The rank follows the main group, not the kickers: {9, 9, 9, 4, 4} ranks 9 and {5,
        // 5, 5, 6, 6, 6, 3, 9} ranks 6.
        int[][][] rows = {
            {{}, {0, 0}},
            {{3, 5}, {0, 0}},
            {{J, Q, K, A, TWO}, {0, 0}},
            {{3, 3, 3, 4, 4}, {5, 3}},
            {{7}, {1, 7}},
            {{TWO, TWO}, {2, TWO}},
            {{9, 9, 9}, {3, 9}},
            {{TWO, TWO, TWO, 3}, {4, TWO}},
            {{9, 9, 9, 4, 4}, {5, 9}},
            {{8, 8, 8, 8}, {6, 8}},
            {{8, 8, 8, 8, 3, 5}, {7, 8}},
            {{8, 8, 8, 8, 3, 3, 5, 5}, {8, 8}},
            {{8, 8, 8, 8, 9, 9, 9, 9}, {8, 9}},
            {{8, 8, 8, 8, 3, 5, 6, 7}, {0, 0}},
            {{10, J, Q, K, A}, {9, A}},
            {{5, 5, 5, 6, 6, 6, 7, 7, 7, 8, 8, 8}, {10, 8}},
            {{5, 5, 5, 6, 6, 6, 3, 9}, {11, 6}},
            {{5, 5, 5, 6, 6, 6, 3, 3, 9, 9}, {12, 6}},
            {{5, 5, 5, 6, 6, 6, 3, 3, 9, 10}, {0, 0}},
            {{BJ, RJ}, {13, 17}},
            {{4, 4, 5, 5, 6, 6}, {14, 6}},
            {{K, K, A, A, TWO, TWO}, {0, 0}},
        };
        for (int[][] row : rows) {
            List<Card> cards = new Deal().cards(row[0]);
            // The card values serve as the failure message, so a failing row names itself.
            assertEquals(Arrays.toString(row[0]), row[1][0], HandClassifier.getType(cards));
            assertEquals(Arrays.toString(row[0]), row[1][1], HandClassifier.getRank(cards));
        }
    }

    @Test
    public void findsAHigherPlayOfTheSameKindOnly() {
        // The hand holds one triple of 4, a run from 6 to J and a single TWO.
        CardMatcher matcher = new CardMatcher(deal.cards(4, 4, 4, 6, 7, 8, 9, 10, J, TWO));
        // The only triple above 3 is 4, and the kicker played with it here is 6.
        assertEquals(Arrays.asList(4, 4, 4, 6), values(matcher.findBeat(deal.cards(3, 3, 3, 5))));
        // A run from 5 to 9 is beaten by the next run of the same length, 6 to 10, even though the
        // hand could run up to J.
        assertEquals(Arrays.asList(6, 7, 8, 9, 10), values(matcher.findBeat(deal.cards(5, 6, 7, 8, 9))));
        assertEquals(Arrays.asList(TWO), values(matcher.findBeat(deal.cards(A))));
        // Too few other cards for the kickers, and no higher card at all
        assertNull(matcher.findBeat(new Deal().cards(3, 3, 3, 5, 5)));
        assertNull(matcher.findBeat(deal.cards(TWO)));
        // A straight of another length, and cards that are no combination
        assertNull(matcher.findBeat(deal.cards(3, 4, 5, 6, 7, 8, 9)));
        assertNull(matcher.findBeat(deal.cards(5, 10)));
        // Runs stop at the A
        assertNull(new CardMatcher(deal.cards(J, Q, K, A, TWO)).findBeat(deal.cards(10, J, Q, K, A)));
    }

    @Test
    public void beatsABombWithAHigherBombOrTheRocketAndNothingBeatsTheRocket() {
        // The hand holds a bomb of 6 as well as both BJ and RJ.
        CardMatcher matcher = new CardMatcher(deal.cards(6, 6, 6, 6, BJ, RJ));
        assertEquals(Arrays.asList(6, 6, 6, 6), values(matcher.findBeat(deal.cards(5, 5, 5, 5))));
        // The hand has no bomb above 7, so the BJ, RJ pair is played instead.
        assertEquals(Arrays.asList(BJ, RJ), values(matcher.findBeat(deal.cards(7, 7, 7, 7))));
        // A lower bomb never beats a higher one.
        assertNull(new CardMatcher(deal.cards(3, 3, 3, 3)).findBeat(deal.cards(4, 4, 4, 4)));
        assertNull(matcher.findBeat(new Deal().cards(BJ, RJ)));
    }
}
