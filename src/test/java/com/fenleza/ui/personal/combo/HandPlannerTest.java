/*
 * Exercises HandPlanner through its pool getters and choosePlay. The tests cover pool building,
 * leads made with a null play and type 0, answers to each type, passes, and tracking the hand
 * after removePlayed. landlord seats a hand as the landlord at seat 1 with plays from seat 3.
 * answer deals the hand and play from a fresh Deal on every call, so table rows never collide over
 * card numbers.
 */
package com.fenleza.ui.personal.combo;

import com.fenleza.entity.Card;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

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
import static org.junit.Assert.assertTrue;

/**
 * The planner's jobs, as a game calls them. Unless a test seats it otherwise, the hand is seat 1
 * and the landlord, and plays come from seat 3, the seat before it.
 */
public class HandPlannerTest {

    private Deal deal = new Deal();

    private HandPlanner landlord(List<Card> hand) {
        HandPlanner planner = new HandPlanner(hand);
        planner.setMySeat(1);
        planner.setLandlordSeat(1);
        planner.setLastLandlordSeat(3);
        return planner;
    }

    private static Set<Integer> keys(Integer... values) {
        return new HashSet<Integer>(Arrays.asList(values));
    }

    /**
     * The play is dealt first, so it takes the lower numbers of each value and the hand the later
     * ones. A pass comes back as null rather than being passed to values.
     */
    private List<Integer> answer(int[] hand, int[] played) {
        Deal table = new Deal();
        List<Card> play = table.cards(played);
        List<Card> choice = landlord(table.cards(hand)).choosePlay(play, HandClassifier.getType(play));
        return choice == null ? null : values(choice);
    }

    @Test
    public void groupsAHandIntoItsPools() {
        HandPlanner planner = new HandPlanner(deal.cards(3, 4, 5, 6, 7, 9, 9, 10, 10, J, J, Q, Q, Q, K, K, K, TWO, TWO));
        // Pool keys name the top value: straight 3-7 is key 7 under length 5, pair run 9-J is key
        // J under length 3, and triple run Q-K is key K under length 2.
        assertTrue(planner.getStraights().get(5).containsKey(7));
        assertTrue(planner.getPairRuns().get(3).containsKey(J));
        assertTrue(planner.getTripleRuns().get(2).containsKey(K));
        assertEquals(keys(Q, K), planner.getTripleCombos().keySet());
        // The two 2s appear in both the pair pool and the single pool.
        assertEquals(keys(TWO), planner.getPairCombos().keySet());
        assertEquals(keys(TWO), planner.getSingleCombos().keySet());
        assertTrue(planner.getBombCombos().isEmpty());

        // The same deal is reused, so this hand's 4 and 8s take later numbers. The rocket is filed
        // in the bomb pool under RJ, and the four 8s appear in both the bomb pool and the
        // four-with-kickers pool.
        planner = new HandPlanner(deal.cards(4, 8, 8, 8, 8, BJ, RJ));
        assertEquals(keys(8, RJ), planner.getBombCombos().keySet());
        assertEquals(keys(8), planner.getQuadKickers().keySet());
        assertEquals(keys(4), planner.getSingleCombos().keySet());
        assertEquals(7, planner.getCardCount());
    }

    @Test
    public void leadsATripleWithTheLooseSingleAsKicker() {
        HandPlanner planner = landlord(deal.cards(3, 3, 3, 7, 9, 9, K));
        // The loose 7 goes with the triple, rather than a 9 from the pair or the K.
        assertEquals(Arrays.asList(3, 3, 3, 7), values(planner.choosePlay(null, 0)));
        assertTrue(planner.isHintMode());
    }

    @Test
    public void answersEachTypeWithAHigherPlayOfTheSameKind() {
        // Each row holds the hand, the play and the expected answer. The rows cover types 1-12 and
        // 14, and one row answers a bomb with the rocket because no higher four is held.
        int[][][] rows = {
            {{3, 9, K, K, A}, {5}, {9}},
            {{3, 9, 9, K, K}, {5, 5}, {9, 9}},
            {{3, 9, 9, 9, K, K}, {5, 5, 5}, {9, 9, 9}},
            {{3, 9, 9, 9, K, K}, {5, 5, 5, 4}, {9, 9, 9, 3}},
            {{3, 9, 9, 9, K, K}, {5, 5, 5, 4, 4}, {9, 9, 9, K, K}},
            {{3, 9, 9, 9, 9, K}, {5, 5, 5, 5}, {9, 9, 9, 9}},
            {{3, BJ, RJ}, {5, 5, 5, 5}, {BJ, RJ}},
            {{3, 4, 9, 9, 9, 9, K}, {5, 5, 5, 5, 6, 7}, {9, 9, 9, 9, 3, 4}},
            {{3, 3, 4, 4, 9, 9, 9, 9, K}, {5, 5, 5, 5, 6, 6, 7, 7}, {9, 9, 9, 9, 3, 3, 4, 4}},
            {{8, 9, 10, J, Q, 3, 3}, {3, 4, 5, 6, 7}, {8, 9, 10, J, Q}},
            {{6, 6, 6, 7, 7, 7, 9, K}, {3, 3, 3, 4, 4, 4}, {6, 6, 6, 7, 7, 7}},
            {{6, 6, 6, 7, 7, 7, 9, J, K}, {3, 3, 3, 4, 4, 4, 5, 9}, {6, 6, 6, 7, 7, 7, 9, J}},
            {{6, 6, 6, 7, 7, 7, 9, 9, J, J, K}, {3, 3, 3, 4, 4, 4, 5, 5, 10, 10}, {6, 6, 6, 7, 7, 7, 9, 9, J, J}},
            {{3, 6, 6, 7, 7, 8, 8, K}, {3, 3, 4, 4, 5, 5}, {6, 6, 7, 7, 8, 8}},
        };
        for (int[][] row : rows) {
            // Arrays.asList over an Integer array gives a fixed-size list that set can fill; List
            // equality compares elements, so it matches answer's ArrayList.
            List<Integer> expected = Arrays.asList(new Integer[row[2].length]);
            for (int i = 0; i < row[2].length; i++) {
                expected.set(i, row[2][i]);
            }
            // The played values label any failing row.
            assertEquals(Arrays.toString(row[1]), expected, answer(row[0], row[1]));
        }
    }

    @Test
    public void passesOnTheRocketAndOnWhatIsNoCombination() {
        // Both cases expect a pass: the rocket even against a held bomb of 9s, and 5,6, which is
        // type 0.
        assertNull(answer(new int[] {3, 9, 9, 9, 9, TWO}, new int[] {BJ, RJ}));
        assertNull(answer(new int[] {3, 8, 8, 8, K}, new int[] {5, 6}));
    }

    @Test
    public void followsTheHandAsCardsArePlayed() {
        HandPlanner planner = landlord(deal.cards(3, 3, 3, 7, 9, 9, K));
        // The game reports the played cards by number.
        List<Card> played = new ArrayList<Card>();
        for (Card card : planner.choosePlay(null, 0)) {
            // The copies share only the number with the planner's cards; Card.equals compares
            // numbers, so they still identify those cards.
            played.add(new Card(card.getNumber()));
        }
        planner.removePlayed(played);
        // After 3,3,3,7 leaves, 9,9,K remain: three cards and no triples, with the pair of 9s as
        // the next lead.
        assertEquals(3, planner.getCardCount());
        assertTrue(planner.getTripleCombos().isEmpty());
        assertEquals(Arrays.asList(9, 9), values(planner.choosePlay(null, 0)));
    }

    @Test
    public void leadsWhatLeavesOnlyABomb() {
        // The landlord, told the partners favour pairs, swaps a low pair lead for one card; a pair
        // that leaves just a bomb is led as it is.
        HandPlanner planner = landlord(deal.cards(4, 4, 9, 9, 9, 9));
        planner.setPreviousRole(2);
        assertEquals(Arrays.asList(4, 4), values(planner.choosePlay(null, 0)));
    }

    @Test
    public void leadsALowPairBeforeAStraightThatLeavesIt() {
        // The pair of 3s is expected ahead of the straight 8-Q.
        assertEquals(Arrays.asList(3, 3), values(landlord(deal.cards(3, 3, 8, 9, 10, J, Q, TWO)).choosePlay(null, 0)));
    }

    @Test
    public void leadsATripleRatherThanARunThatBreaksABomb() {
        // A 9-10 triple run would take three of the four 9s, which BombPlan scores -50; the
        // expected lead is the 10s with the 3 as kicker.
        HandPlanner planner = landlord(deal.cards(3, 4, 9, 9, 9, 9, 10, 10, 10, K));
        assertEquals(Arrays.asList(10, 10, 10, 3), values(planner.choosePlay(null, 0)));
    }

    @Test
    public void answersASingleWithTheCardThatCostsLeast() {
        // A lone joker rather than one card of a triple, from a partner at seat 2 answering the
        // landlord's A; one card of a triple rather than one of two jokers.
        HandPlanner partner = new HandPlanner(deal.cards(3, 5, TWO, TWO, TWO, BJ));
        partner.setMySeat(2);
        partner.setLandlordSeat(1);
        partner.setLastLandlordSeat(1);
        assertEquals(Arrays.asList(BJ), values(partner.choosePlay(deal.cards(A), 1)));
        // Holding both jokers, the landlord answers the A with a 2: this breaks the triple, which
        // TriplePlan scores -15, where splitting the jokers would cost -50 in BombPlan.
        assertEquals(Arrays.asList(TWO), answer(new int[] {3, 5, 7, 9, TWO, TWO, TWO, BJ, RJ}, new int[] {A}));
    }

    @Test
    public void leavesThePartnersSingleAloneWhenNoCardOutsideBeatsIt() {
        HandPlanner planner = new HandPlanner(deal.cards(3, 5, 8, TWO, BJ, RJ));
        planner.setMySeat(3);
        planner.setLandlordSeat(1);
        planner.setLastLandlordSeat(2);
        planner.setSelfRole(1);
        // The play is a 2 from seat 2, the partner's seat in this seating, and the expected answer
        // is a pass even though the hand holds both jokers.
        assertNull(planner.choosePlay(deal.cards(TWO), 1));
    }
}
