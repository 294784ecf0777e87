/*
 * Test helper that deals cards by value from one deck per Deal, tracking the numbers already
 * dealt, and turns card lists back into values for assertions. The constants name values above 10.
 * A fresh Deal is needed to deal the same cards again.
 */
package com.fenleza.ui.personal.combo;

import com.fenleza.entity.Card;

import java.util.ArrayList;
import java.util.List;

/**
 * Deals cards by value, each the first card number of its value not dealt yet, so a hand and the
 * plays made against it never share a card.
 */
class Deal {

    static final int J = 11;
    static final int Q = 12;
    static final int K = 13;
    static final int A = 14;
    static final int TWO = 15;
    static final int BJ = 16;
    static final int RJ = 17;

    private boolean[] dealt = new boolean[54];

    List<Card> cards(int... values) {
        List<Card> cards = new ArrayList<Card>();
        for (int value : values) {
            // Uses the same mapping as the example program: four numbers per value starting at
            // (value - 3) * 4, and 52 and 53 for the jokers.
            int number = value < BJ ? (value - 3) * 4 : value + 36;
            while (dealt[number]) {
                number++;
            }
            // After stepping past dealt numbers, a fifth 3 would land on number 4, whose value is
            // 4; this check throws instead.
            if (new Card(number).getValue() != value) {
                throw new IllegalArgumentException("no card of value " + value + " left to deal");
            }
            dealt[number] = true;
            cards.add(new Card(number));
        }
        return cards;
    }

    static List<Integer> values(List<Card> cards) {
        List<Integer> values = new ArrayList<Integer>();
        for (Card card : cards) {
            values.add(card.getValue());
        }
        return values;
    }
}
