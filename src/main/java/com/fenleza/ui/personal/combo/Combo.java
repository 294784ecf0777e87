/*
 * Represents a candidate play built from RankGroups, whose type fixes how many cards each group
 * gives. One getter takes cards whatever their marks, and the other takes only unused cards.
 * Neither getter marks anything, so callers decide when cards count as claimed.
 */
package com.fenleza.ui.personal.combo;

import com.fenleza.entity.Card;

import java.util.ArrayList;
import java.util.List;

/**
 * One candidate play made of rank groups. The type fixes how many cards a play takes from each
 * group: one for singles and straights (1, 9), two for pairs and pair runs (2, 14), three for
 * triples and triple runs (3, 10), and all of the group's cards for bombs and fours (6, 15), so
 * the rocket, type 6 over groups 16 and 17, gives one card of each.
 */
public class Combo {

    private int rank;
    private int type;
    private List<RankGroup> groups = new ArrayList<RankGroup>();

    public Combo(int rank, int type) {
        this.rank = rank;
        this.type = type;
    }

    public int getRank() {
        return rank;
    }

    public void addGroup(RankGroup group) {
        groups.add(group);
    }

    public List<RankGroup> getGroups() {
        return groups;
    }

    /**
     * The first cards of each group whatever their marks; the builders mark these as claimed.
     */
    public List<Card> getCards() {
        List<Card> cards = new ArrayList<Card>();
        for (RankGroup group : groups) {
            // Groups are read in the order they were added, so the card order follows the order in
            // which the builder added groups.
            cards.addAll(group.takeCards(cardsFrom(group)));
        }
        return cards;
    }

    /**
     * Unused cards only, or an empty list when any group has fewer unused cards than it must give.
     */
    public List<Card> getPlayableCards() {
        List<Card> cards = new ArrayList<Card>();
        for (RankGroup group : groups) {
            List<Card> taken = group.takeUnusedCards(cardsFrom(group));
            // A short group voids the whole combo rather than giving a partial play; a pair of 7s
            // with one 7 already used gives an empty list.
            if (taken.size() < cardsFrom(group)) {
                return new ArrayList<Card>();
            }
            cards.addAll(taken);
        }
        return cards;
    }

    /**
     * Types not listed, such as 1 and 9, take one card per group. A type 6 group gives its whole
     * count, which is four for a bomb and one for each joker group.
     */
    private int cardsFrom(RankGroup group) {
        switch (type) {
            case 2:
            case 14:
                return 2;
            case 3:
            case 10:
                return 3;
            case 6:
            case 15:
                return group.getCount();
            default:
                return 1;
        }
    }
}
