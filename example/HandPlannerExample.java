/*
 * Reads a hand and an optional play from the command line, seats the hand as the landlord at seat
 * 1 with the play coming from seat 3, and asks HandPlanner.choosePlay for an answer. It prints the
 * answer's card values comma-separated, or "pass". Both lists draw card numbers from one taken
 * array, so the hand and the play never share a card.
 */
import com.fenleza.entity.Card;
import com.fenleza.ui.personal.combo.HandClassifier;
import com.fenleza.ui.personal.combo.HandPlanner;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the planner for a play. The hand, and optionally a played combination, are comma-separated
 * card values (3-14 for 3 to A, 15 for the 2, 16 and 17 for the jokers). The hand sits at seat 1
 * and is the landlord; a given play comes from seat 3.
 */
public class HandPlannerExample {

    public static void main(String[] args) {
        if (args.length == 0) {
            System.out.println("usage: java -cp target/classes example/HandPlannerExample.java HAND [PLAYED]");
            System.out.println("  e.g. 3,3,7,8,9,10,11,15 5   (HAND and PLAYED are comma-separated card values)");
            return;
        }
        // Shared by both cards calls, so the play's cards take the numbers after the hand's: with
        // hand 3,3 and play 3, the hand gets 0 and 1 and the play gets 2.
        boolean[] taken = new boolean[54];
        List<Card> hand = cards(args[0], taken);
        List<Card> played = args.length > 1 ? cards(args[1], taken) : null;
        HandPlanner planner = new HandPlanner(hand);
        planner.setMySeat(1);
        planner.setLandlordSeat(1);
        planner.setLastLandlordSeat(3);
        // With no play, played stays null and the type passed is 0, the type HandClassifier gives
        // when there is no combination, as the tests do when leading.
        List<Card> choice = planner.choosePlay(played, played == null ? 0 : HandClassifier.getType(played));
        if (choice == null || choice.isEmpty()) {
            System.out.println("pass");
            return;
        }
        StringBuilder line = new StringBuilder();
        for (Card card : choice) {
            line.append(line.length() == 0 ? "" : ",").append(card.getValue());
        }
        System.out.println(line);
    }

    /**
     * Makes each value's card from the first card number of that value not taken yet.
     */
    private static List<Card> cards(String values, boolean[] taken) {
        List<Card> cards = new ArrayList<Card>();
        for (String text : values.split(",")) {
            int value = Integer.parseInt(text.trim());
            // Values 3-15 start at their value's first number, four numbers per value; 16 and 17
            // map to 52 and 53. Example: value 15 gives (15 - 3) * 4 = 48.
            int number = value < 16 ? (value - 3) * 4 : value + 36;
            // Steps past numbers already given out, so a second 3 gets number 1.
            while (taken[number]) {
                number++;
            }
            taken[number] = true;
            cards.add(new Card(number));
        }
        return cards;
    }
}
