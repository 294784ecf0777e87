/*
 * Models a card by its number 0-53 and derives its value from that number. It also carries a used
 * mark that planner code sets while trying plays. Equality and hashing go by number alone, so two
 * Card objects made from the same number are equal whatever their marks.
 */
package com.fenleza.entity;

/**
 * One of the 54 cards, known by its number 0 to 53. Numbers 0-51 are the four suits of each value
 * from 3 to the 2 (value = number / 4 + 3); 52 is the black joker (16) and 53 the red joker (17).
 */
public class Card {

    private int number;
    /**
     * Scratch mark that HandPlanner's builders and selectors set and clear.
     */
    private boolean used = false;

    public Card(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }

    /**
     * 3 to 14 are 3 to A, 15 is the 2, 16 the black joker and 17 the red joker.
     */
    public int getValue() {
        if (number < 52) {
            return number / 4 + 3;
        }
        // Only the jokers reach this line: 52 - 36 = 16 and 53 - 36 = 17.
        return number - 36;
    }

    public boolean isUsed() {
        return used;
    }

    public void setUsed(boolean used) {
        this.used = used;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Card && ((Card) other).number == number;
    }

    @Override
    public int hashCode() {
        return number;
    }
}
