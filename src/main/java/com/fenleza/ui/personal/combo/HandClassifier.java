/*
 * Classifies a list by counting its cards per value and then testing shapes in a fixed order,
 * taking the first that fits. The order is: empty, one value, the rocket, plain runs, fours with
 * kickers, then triples and triple runs with single or pair kickers. getType and getRank each call
 * classify, so a caller that needs both classifies twice. indexesOf is a separate helper that
 * filters cards by number.
 */
package com.fenleza.ui.personal.combo;

import com.fenleza.entity.Card;

import java.util.ArrayList;
import java.util.List;

/**
 * Names the combination a list of cards makes (its type, 0 when it makes none) and its rank.
 * Types: 1 single, 2 pair, 3 triple, 4 triple with one card, 5 triple with a pair, 6 bomb,
 * 7 four with two cards, 8 four with two pairs, 9 straight, 10 triple run, 11 triple run with one
 * card per triple, 12 triple run with one pair per triple, 13 rocket, 14 pair run. Where a list fits
 * two types, the one without kickers wins, then the four-based ones before the run-based ones.
 */
public class HandClassifier {

    public static int getType(List<Card> cards) {
        return classify(cards)[0];
    }

    public static int getRank(List<Card> cards) {
        return classify(cards)[1];
    }

    /**
     * The indexes, ascending, of the cards whose number is not among numbers.
     */
    public static int[] indexesOf(int[] numbers, Card[] cards) {
        List<Integer> indexes = new ArrayList<Integer>();
        // Compares every card with every number; a repeated number changes nothing.
        for (int i = 0; i < cards.length; i++) {
            boolean listed = false;
            for (int number : numbers) {
                if (cards[i].getNumber() == number) {
                    listed = true;
                }
            }
            if (!listed) {
                indexes.add(i);
            }
        }
        int[] result = new int[indexes.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = indexes.get(i);
        }
        return result;
    }

    /**
     * Returns the type and the rank, in that order.
     */
    private static int[] classify(List<Card> cards) {
        int size = cards.size();
        // Indexed directly by value 3-17, so slots 0-2 stay zero.
        int[] counts = new int[18];
        for (Card card : cards) {
            counts[card.getValue()]++;
        }
        // top is the highest value held, values the number of values, most the largest count
        int top = 0;
        int values = 0;
        int most = 0;
        for (int value = 3; value < 18; value++) {
            if (counts[value] > 0) {
                top = value;
                values++;
                most = Math.max(most, counts[value]);
            }
        }
        // An empty list gives type 0 with rank 0, the no-combination answer.
        if (size == 0) {
            return new int[] {0, 0};
        }
        // For one value with 1, 2 or 3 cards, the size is the type: single 1, pair 2, triple 3.
        if (values == 1 && size < 4) {
            return new int[] {size, top};
        }
        if (values == 1 && size == 4) {
            return new int[] {6, top};
        }
        if (size == 2 && counts[16] == 1 && counts[17] == 1) {
            return new int[] {13, 17};
        }
        // Runs: consecutive values below the 2, each held the same number of times
        if (top <= 14 && values * most == size && hasRun(counts, top - values + 1, top, most)) {
            // Lengths allowed are 5-12 for singles, 3-10 for pairs and 2-6 for triples; a shape
            // outside these limits falls through to the later tests.
            if (most == 1 && values >= 5 && values <= 12) {
                return new int[] {9, top};
            }
            if (most == 2 && values >= 3 && values <= 10) {
                return new int[] {14, top};
            }
            if (most == 3 && values >= 2 && values <= 6) {
                return new int[] {10, top};
            }
        }
        // A four with two cards or with two pairs; the higher four names the rank
        for (int value = 15; value >= 3; value--) {
            // Six cards accept any two others, but eight need the rest in pairs: 9,9,9,9,3,3,4,4
            // is type 8 ranked 9, while 9,9,9,9,3,4,5,6 falls through and ends as type 0.
            if (counts[value] == 4 && (size == 6 || size == 8 && restInPairs(counts, value, value, 4))) {
                return new int[] {size == 6 ? 7 : 8, value};
            }
        }
        // A triple or a triple run with one card per triple (four cards each) or one pair (five)
        if (size % 4 == 0) {
            // size / 4 is the run length: 4 cards are one triple with one card, and 8 cards are
            // two triples with two cards.
            int runTop = tripleRunTop(counts, size / 4, false);
            if (runTop > 0) {
                return new int[] {size == 4 ? 4 : 11, runTop};
            }
        }
        if (size % 5 == 0) {
            // size / 5 is the run length: 5 cards are a triple with a pair, and 10 cards are two
            // triples with two pairs.
            int runTop = tripleRunTop(counts, size / 5, true);
            if (runTop > 0) {
                return new int[] {size == 5 ? 5 : 12, runTop};
            }
        }
        return new int[] {0, 0};
    }

    /**
     * The highest top value of a run of length values held at least three times each, where with
     * pairs the cards outside the run's three-card parts must all pair up; 0 when there is none.
     * A run of one is a triple and may be the 2; longer runs stop at the A.
     */
    private static int tripleRunTop(int[] counts, int length, boolean pairs) {
        // Tries the highest top first and stops at length + 2, so low never falls below 3; for
        // length 2, tops run from 14 down to 4.
        for (int top = length == 1 ? 15 : 14; top >= length + 2; top--) {
            int low = top - length + 1;
            // Single kickers need no check, because the size already fixes their count at length.
            if (hasRun(counts, low, top, 3) && (!pairs || restInPairs(counts, low, top, 3))) {
                return top;
            }
        }
        return 0;
    }

    private static boolean hasRun(int[] counts, int low, int top, int width) {
        for (int value = low; value <= top; value++) {
            if (counts[value] < width) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when, after width cards of each value from low to top, every value has an even count.
     */
    private static boolean restInPairs(int[] counts, int low, int top, int width) {
        for (int value = 3; value < 18; value++) {
            // Inside the run, width cards are set aside first, so a four in the run leaves one
            // card and fails the pairing test.
            int rest = value >= low && value <= top ? counts[value] - width : counts[value];
            if (rest % 2 != 0) {
                return false;
            }
        }
        return true;
    }
}
