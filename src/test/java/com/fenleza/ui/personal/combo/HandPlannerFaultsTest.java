/*
 * Regression tests that seat a HandPlanner and deal the play from the same Deal, so the hand and
 * the play share no card, then compare the values of choosePlay's answer. seated always puts the
 * landlord at seat 1 and lets each test choose the hand's seat and the seat of the last play.
 * Tests that deal a second hand replace deal first.
 */
package com.fenleza.ui.personal.combo;

import com.fenleza.entity.Card;
import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static com.fenleza.ui.personal.combo.Deal.A;
import static com.fenleza.ui.personal.combo.Deal.J;
import static com.fenleza.ui.personal.combo.Deal.K;
import static com.fenleza.ui.personal.combo.Deal.Q;
import static com.fenleza.ui.personal.combo.Deal.RJ;
import static com.fenleza.ui.personal.combo.Deal.TWO;
import static com.fenleza.ui.personal.combo.Deal.values;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * Plays that once came out wrong or illegal.
 */
public class HandPlannerFaultsTest {

    private Deal deal = new Deal();

    /**
     * The type comes from HandClassifier, as a game would pass it. values iterates the result, so
     * this helper suits only tests that expect a play.
     */
    private List<Integer> answer(HandPlanner planner, int... played) {
        List<Card> play = deal.cards(played);
        return values(planner.choosePlay(play, HandClassifier.getType(play)));
    }

    private HandPlanner seated(int mySeat, int lastSeat, int... hand) {
        // mySeat and lastSeat go to setMySeat and setLastLandlordSeat as given; the landlord seat
        // is always 1.
        HandPlanner planner = new HandPlanner(deal.cards(hand));
        planner.setMySeat(mySeat);
        planner.setLandlordSeat(1);
        planner.setLastLandlordSeat(lastSeat);
        return planner;
    }

    @Test
    public void coversThePartnersSingleThatTheCardsOutsideBeat() {
        // The hand sits at seat 3 and answers a 10 from seat 2, with self role 1.
        HandPlanner planner = seated(3, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 8, 9, 10, J, Q, K, A, TWO);
        planner.setSelfRole(1);
        assertEquals(Arrays.asList(TWO), answer(planner, 10));
    }

    @Test
    public void answersASingleWithAHigherOneUnderPreviousRoleTwo() {
        HandPlanner planner = seated(1, 3, 3, 4, 5, 5, 7, 7, 7, 7, 10, 10, 10, 10, Q, K, K, A, TWO);
        // setPreviousRole(2) is the only change from the usual landlord seating; the expected
        // answer is the 4, the lowest single above the played 3.
        planner.setPreviousRole(2);
        assertEquals(Arrays.asList(4), answer(planner, 3));
    }

    @Test
    public void playsTheWholeHandOnlyWhenItHasThePlayedSize() {
        assertEquals(Arrays.asList(4, 5, 6, 7, 8), answer(seated(1, 3, 3, 4, 5, 6, 7, 8, 9), 3, 4, 5, 6, 7));
        // A fresh Deal lets the second hand and play reuse the card numbers the first case took.
        deal = new Deal();
        assertEquals(Arrays.asList(6, 6, 6, 7, 7, 7), answer(seated(1, 3, 6, 6, 6, 7, 7, 7, 8, 8, 8), 3, 3, 3, 4, 4, 4));
    }

    @Test
    public void answersWithOneCombinationAtATime() {
        // The expected answer is one triple, the 8s, not both triples.
        assertEquals(Arrays.asList(8, 8, 8), answer(seated(3, 2, 7, 7, 7, 8, 8, 8), 3, 3, 3));
    }

    @Test
    public void playsTheKickersWithTheTripleThatLeavesABomb() {
        // A 5 as kicker would take one card of the four 5s, which BombPlan scores -50; the
        // expected kicker is the 9.
        assertEquals(Arrays.asList(K, K, K, 9), answer(seated(1, 3, K, K, K, 9, 5, 5, 5, 5), 3, 3, 3, 4));
    }

    @Test
    public void releasesEachAnswerTriedBeforeTheNext() {
        // 5-9 leaves 5 and 10, so 6-10, which leaves the pair of 5s, is tried with all cards free;
        // the bomb of 5s leaves the 7s and the 8, so the 7s may not count that bomb as gone.
        HandPlanner planner = seated(2, 1, 5, 5, 6, 7, 8, 9, 10);
        planner.setSelfRole(1);
        assertEquals(Arrays.asList(6, 7, 8, 9, 10), answer(planner, 3, 4, 5, 6, 7));
        deal = new Deal();
        // Hand 5,5,5,5,7,7,7,7,8 facing a pair of 3s is expected to answer with the bomb of 5s.
        assertEquals(Arrays.asList(5, 5, 5, 5), answer(seated(1, 3, 5, 5, 5, 5, 7, 7, 7, 7, 8), 3, 3));
    }

    @Test
    public void leadsARunWithSingleKickersAfterThePairKickersFallShort() {
        // A lead uses play null and type 0. Type 12 would need two pairs but only the 8s pair, so
        // the expected play is the 5-6 run with the 9 and one 8 as kickers, in that order.
        assertEquals(Arrays.asList(5, 5, 5, 6, 6, 6, 9, 8), values(seated(1, 3, 5, 5, 5, 6, 6, 6, 8, 8, 9).choosePlay(null, 0)));
    }

    @Test
    public void holdsALoneJokerBackFromTheLandlordsSingleBelowTheJack() {
        // The lone red joker is held back against a 9 from the landlord at seat 1 but played over
        // a K; the first case passes type 1 directly.
        assertNull(seated(2, 1, 3, 5, RJ).choosePlay(deal.cards(9), 1));
        deal = new Deal();
        assertEquals(Arrays.asList(RJ), answer(seated(2, 1, 3, 5, RJ), K));
    }
}
