/*
 * Holds the cards of one value in the order they were added and answers questions about their used
 * marks without changing them. Combo reads it through takeCards and takeUnusedCards, and the
 * strategy plans read getCards and getCount.
 */
package com.fenleza.ui.personal.combo;

import com.fenleza.entity.Card;

import java.util.ArrayList;
import java.util.List;

/**
 * The held cards of one value.
 */
public class RankGroup {

    private int value;
    private List<Card> cards = new ArrayList<Card>();

    public RankGroup(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public void addCard(Card card) {
        cards.add(card);
    }

    /**
     * The live list: HandPlanner.removePlayed removes played cards from it.
     */
    public List<Card> getCards() {
        return cards;
    }

    public int getCount() {
        return cards.size();
    }

    public int getUnusedCount() {
        // Counts the marks again on every call, so the result reflects marks set since the last
        // call.
        int count = 0;
        for (Card card : cards) {
            if (!card.isUsed()) {
                count++;
            }
        }
        return count;
    }

    /**
     * The first unused card, left unmarked, or null when every card is used.
     */
    public Card nextUnusedCard() {
        for (Card card : cards) {
            if (!card.isUsed()) {
                return card;
            }
        }
        return null;
    }

    /**
     * Up to n unused cards as a new list. They are not marked, since a caller may drop a short
     * list without taking its cards.
     */
    public List<Card> takeUnusedCards(int n) {
        List<Card> taken = new ArrayList<Card>();
        for (Card card : cards) {
            // Keeps scanning after reaching n without adding more, so the result holds the
            // earliest unused cards, at most n of them.
            if (taken.size() < n && !card.isUsed()) {
                taken.add(card);
            }
        }
        return taken;
    }

    /**
     * The first n cards whatever their marks, as a new list; the group keeps them.
     */
    public List<Card> takeCards(int n) {
        // Asking for more cards than the group holds gives all of its cards rather than failing.
        return new ArrayList<Card>(cards.subList(0, Math.min(n, cards.size())));
    }
}
