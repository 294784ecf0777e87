/*
 * Plans plays for one hand of cards. The constructor groups the cards by value into RankGroup
 * objects, and rebuildGroups carves those groups into pools of candidate combinations: bombs,
 * triple runs, straights, triples, pair runs, pairs and singles. rebuildGroups runs again after
 * every removePlayed. choosePlay leads through chooseLeadPlay when nothing was played, and
 * otherwise answers the played combination from the pool that matches its type. Each candidate is
 * published through setCurrentCombo and setPendingCards and scored by summing the StrategyPlan
 * scores, and any plan may instead hand back its own cards. The per-card used flag is shared
 * scratch state: builders and scorers set it to hide cards from later steps, clearUsedFlags resets
 * it between phases, and setLandlordSeat must run before choosing because the seat is unboxed with
 * intValue.
 */
package com.fenleza.ui.personal.combo;

import com.fenleza.entity.Card;
import com.fenleza.ui.personal.combo.strategy.base.StrategyPlan;
import com.fenleza.ui.personal.combo.strategy.plan.BombPlan;
import com.fenleza.ui.personal.combo.strategy.plan.PairPlan;
import com.fenleza.ui.personal.combo.strategy.plan.SoloPlan;
import com.fenleza.ui.personal.combo.strategy.plan.TriplePlan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 牌型规划器 — 管理手牌，自动按牌型分组
 * 负责牌组构建、出牌选择、状态追踪
 */
public class HandPlanner {

    // ===== 牌组构建器成员 =====
    public List<Card> handCards = new ArrayList<Card>();   //目前手牌
    /**
     * Keyed by card value, which the loops treat as ranks 3 to 17. removePlayed deletes a key once
     * its group is empty, so containsKey also serves as the test for still holding that rank.
     */
    Map<Integer, RankGroup> rankGroups = new HashMap<Integer, RankGroup>();
    /**
     * Pools of candidate combinations, each keyed by the combination's top rank. rebuildGroups
     * clears and refills them, so a Combo taken from here is only current until the next
     * removePlayed.
     */
    Map<Integer, Combo> singleCombos = new HashMap<Integer, Combo>();
    Map<Integer, Combo> pairCombos = new HashMap<Integer, Combo>();
    Map<Integer, Combo> tripleCombos = new HashMap<Integer, Combo>();
    /**
     * Four-of-a-kind groups offered with kickers. buildBombs fills this from the same groups as
     * bombCombos, so every key here is also a key there.
     */
    Map<Integer, Combo> quadKickers = new HashMap<Integer, Combo>();
    /**
     * Four-card groups, plus the two joker groups together under key 17 when both are held.
     */
    Map<Integer, Combo> bombCombos = new HashMap<Integer, Combo>();
    /**
     * Triple runs by length (2 to 6 triples), then by top rank. The constructor registers the five
     * per-length maps once, and rebuildGroups clears those same map objects instead of replacing
     * them, which keeps these entries valid.
     */
    Map<Integer, Map<Integer, Combo>> tripleRuns = new HashMap<Integer, Map<Integer, Combo>>();
    Map<Integer, Combo> tripleRunLen2 = new HashMap<Integer, Combo>();
    Map<Integer, Combo> tripleRunLen3 = new HashMap<Integer, Combo>();
    Map<Integer, Combo> tripleRunLen4 = new HashMap<Integer, Combo>();
    Map<Integer, Combo> tripleRunLen5 = new HashMap<Integer, Combo>();
    Map<Integer, Combo> tripleRunLen6 = new HashMap<Integer, Combo>();
    /**
     * Pair runs by length (3 to 10 pairs), then by top rank. They are registered and cleared the
     * same way as tripleRuns.
     */
    Map<Integer, Map<Integer, Combo>> pairRuns = new HashMap<Integer, Map<Integer, Combo>>();
    Map<Integer, Combo> pairRunLen3 = new HashMap<Integer, Combo>();
    Map<Integer, Combo> pairRunLen4 = new HashMap<Integer, Combo>();
    Map<Integer, Combo> pairRunLen5 = new HashMap<Integer, Combo>();
    Map<Integer, Combo> pairRunLen6 = new HashMap<Integer, Combo>();
    Map<Integer, Combo> pairRunLen7 = new HashMap<Integer, Combo>();
    Map<Integer, Combo> pairRunLen8 = new HashMap<Integer, Combo>();
    Map<Integer, Combo> pairRunLen9 = new HashMap<Integer, Combo>();
    Map<Integer, Combo> pairRunLen10 = new HashMap<Integer, Combo>();
    /**
     * Straights by card count (5 to 12), then by top rank. choosePlay looks up the played
     * straight's size directly, so a size with no registered map yields null and the response
     * passes.
     */
    Map<Integer, Map<Integer, Combo>> straights = new HashMap<Integer, Map<Integer, Combo>>();
    Map<Integer, Combo> straightLen5 = new HashMap<Integer, Combo>();
    Map<Integer, Combo> straightLen6 = new HashMap<Integer, Combo>();
    Map<Integer, Combo> straightLen7 = new HashMap<Integer, Combo>();
    Map<Integer, Combo> straightLen8 = new HashMap<Integer, Combo>();
    Map<Integer, Combo> straightLen9 = new HashMap<Integer, Combo>();
    Map<Integer, Combo> straightLen10 = new HashMap<Integer, Combo>();
    Map<Integer, Combo> straightLen11 = new HashMap<Integer, Combo>();
    Map<Integer, Combo> straightLen12 = new HashMap<Integer, Combo>();
    /**
     * Scoring steps, asked in list order for each candidate. Action 1 adds the step's score to the
     * candidate's priority. Action 2 ends the search at once and returns the step's own cards.
     */
    List<StrategyPlan> planSteps = new ArrayList<StrategyPlan>();
    /**
     * Role flags, refreshed from selfRole and previousRole at the start of each choice. Within
     * this class they are only ever set to true, except that each pair flag is forced false once
     * its solo flag is true. After each refresh at most one flag of each self or opponent pair is
     * set.
     */
    boolean selfSoloFavored = false;
    boolean selfPairFavored = false;
    boolean opponentSoloFavored = false;
    boolean opponentPairFavored = false;
    /**
     * Cards still held. It starts at the input size, removePlayed lowers it and setCardCount can
     * override it. chooseLeadPlay reads it for its two- and four-card shortcuts and for the bomb
     * penalty above ten cards.
     */
    int cardCount = 0;
    /**
     * Boxed, and unboxed with intValue throughout both choosers, so it must be set before any
     * choice reaches a seat comparison.
     */
    private Integer landlordSeat;
    // ===== 出牌选择器成员 =====
    private int mySeat;
    /**
     * Read both raw, in choosePlay's mustRespond and pass tests, and through updateLowestRank,
     * whose running minimum sets the opponent flags.
     */
    private int previousRole;
    /**
     * Seat compared against landlordSeat and against the seat before mySeat in choosePlay's
     * branches; set through setLastLandlordSeat.
     */
    private int lastLandlordSeat;
    /**
     * Running minimum kept by updateLowestRank. Starting at 17, the first nonzero value below 17
     * passed in replaces it.
     */
    private int lowestRank = 17;
    /**
     * Candidate under evaluation, exposed through getCurrentCombo. choosePlay sets it to null
     * before scoring a pass.
     */
    private List<Card> currentCombo = null;
    /**
     * Kickers chosen for the current candidate, or null while the candidate is scored bare.
     */
    private List<Card> pendingCards = null;
    /**
     * One-shot switches that each let choosePlay pass once on a single or a pair under the
     * conditions at their use; nothing in this class resets them.
     */
    private boolean soloYielded = false;
    private boolean pairYielded = false;
    /**
     * One-shot switch for chooseLeadPlay's one-card lead from a low rank. Once it has fired, that
     * branch leaves priority as the previous candidate set it.
     */
    private boolean lowCardYielded = false;
    /**
     * True while leading (playedCards null) and false while answering; readable through
     * isHintMode.
     */
    private boolean hintMode;
    /**
     * Compared with 1 and 2 to set the self flags, and with fixed limits (9, 12, 14) in
     * choosePlay's bomb and joker decisions.
     */
    private int selfRole;

    /**
     * Copies the cards into handCards, groups them by value, registers the per-length pool maps
     * and the four plans, then builds every pool. cards must not be null even though the copy is
     * guarded, because the grouping loop reads cards.size() directly.
     */
    public HandPlanner(List<Card> cards) {
        if (cards != null && cards.size() > 0) {
            this.handCards.addAll(cards);
        }
        // Init tripleRuns map
        tripleRuns.put(2, tripleRunLen2);
        tripleRuns.put(3, tripleRunLen3);
        tripleRuns.put(4, tripleRunLen4);
        tripleRuns.put(5, tripleRunLen5);
        tripleRuns.put(6, tripleRunLen6);
        // Init pairRuns map
        pairRuns.put(3, pairRunLen3);
        pairRuns.put(4, pairRunLen4);
        pairRuns.put(5, pairRunLen5);
        pairRuns.put(6, pairRunLen6);
        pairRuns.put(7, pairRunLen7);
        pairRuns.put(8, pairRunLen8);
        pairRuns.put(9, pairRunLen9);
        pairRuns.put(10, pairRunLen10);
        // Init straights map
        straights.put(5, straightLen5);
        straights.put(6, straightLen6);
        straights.put(7, straightLen7);
        straights.put(8, straightLen8);
        straights.put(9, straightLen9);
        straights.put(10, straightLen10);
        straights.put(11, straightLen11);
        straights.put(12, straightLen12);
        // Init planSteps
        planSteps.add(new SoloPlan(this));
        planSteps.add(new PairPlan(this));
        planSteps.add(new TriplePlan(this));
        planSteps.add(new BombPlan(this));
        // Group cards by rank
        for (int i = cards.size() - 1; i >= 0; i--) {
            int value = cards.get(i).getValue();
            RankGroup group;
            if (getRankGroups().containsKey(value)) {
                group = getRankGroups().get(value);
            } else {
                group = new RankGroup(value);
                getRankGroups().put(value, group);
            }
            group.addCard(cards.get(i));
        }
        // Pools need complete rank groups, so they are built only after grouping; cardCount is
        // then taken from the input size.
        rebuildGroups();
        cardCount = cards.size();
    }

    // ==================== Card selection helper ====================

    private List<Card> pickCards(int count, boolean preferSinglePool) {
        // Picks kickers for a main combination whose cards the caller has already flagged as used.
        // With preferSinglePool, count is a number of single cards, drawn from single combos, then
        // from pairs, then from any rank group. Otherwise count is a number of pairs, drawn from
        // pair combos and then from rank groups. Each picked card is flagged used so that the next
        // draw skips it. Callers flag the returned list themselves right after a successful call.
        List<Card> selected = new ArrayList<Card>();
        List<Card> pickedCards = new ArrayList<Card>();
        if (preferSinglePool) {
            // Singles are visited in HashMap iteration order, not by a rank loop. Only ranks 14
            // and below are taken, so a single 2 or joker is never spent as a kicker at this
            // stage.
            Combo[] singles = singleCombos.values().toArray(new Combo[0]);
            for (int i = 0; i < singles.length; i++) {
                Combo combo = singles[i];
                if (combo.getRank() <= 14) {   // not 2, not joker
                    List<Card> cardsInCombo = combo.getPlayableCards();
                    if (cardsInCombo.size() == 0) {
                        continue;
                    }
                    // Takes the first playable card of the single and flags it, so the later
                    // stages, which draw unused cards, do not offer it again.
                    selected.add(cardsInCombo.get(0));
                    cardsInCombo.get(0).setUsed(true);
                    pickedCards.add(cardsInCombo.get(0));
                    count--;
                    // Example: count 2 with singles at 5 and 9 returns one 5 and one 9 without
                    // touching any pair.
                    if (count <= 0) {
                        markUsed(pickedCards, false);
                        return selected;
                    }
                }
            }
            // Next, pairs are split: up to two cards come from each pair's first group, and count
            // is checked after each card so an odd count can take half a pair. Example: count 3
            // with one usable single leaves 2, which one pair covers.
            Combo[] pairs = pairCombos.values().toArray(new Combo[0]);
            for (int i = 0; i < pairs.length; i++) {
                Combo combo = pairs[i];
                Card card = combo.getGroups().get(0).nextUnusedCard();
                if (card == null) {
                    continue;
                }
                selected.add(card);
                card.setUsed(true);
                pickedCards.add(card);
                count--;
                if (count == 0) {
                    markUsed(pickedCards, false);
                    return selected;
                }
                Card card2 = combo.getGroups().get(0).nextUnusedCard();
                if (card2 != null) {
                    selected.add(card2);
                    card2.setUsed(true);
                    pickedCards.add(card2);
                    count--;
                    if (count == 0) {
                        markUsed(pickedCards, false);
                        return selected;
                    }
                }
            }
            // Last resort over every rank group from 3 to 17, again taking up to two unused cards
            // per rank.
            for (int i = 3; i < 18; i++) {
                if (getRankGroups().containsKey(i)) {
                    // Skips a joker when both jokers are held, keeping them together for the
                    // rocket in bombCombos; a lone joker may be used.
                    if ((i != 16 || !getRankGroups().containsKey(i) || !getRankGroups().containsKey(17)) && (i != 17 || !getRankGroups().containsKey(i) || !getRankGroups().containsKey(16))) {
                        RankGroup group = getRankGroups().get(i);
                        // A rank holding four cards is skipped, so a bomb is never broken up for
                        // kickers.
                        if (group.getCount() == 4) {
                            continue;
                        }
                        Card card = group.nextUnusedCard();
                        if (card != null) {
                            selected.add(card);
                            card.setUsed(true);
                            count--;
                            if (count == 0) {
                                markUsed(pickedCards, false);
                                return selected;
                            }
                            Card card2 = group.nextUnusedCard();
                            if (card2 != null) {
                                selected.add(card2);
                                card2.setUsed(true);
                                count--;
                                if (count == 0) {
                                    markUsed(pickedCards, false);
                                    return selected;
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // Pair mode, lowest rank first, up to 15. Each pair combo with playable cards supplies
            // both its cards and counts as one of the needed pairs, so for count 1 the lowest
            // playable pair is the kicker.
            for (int i = 3; i < 16; i++) {
                if (pairCombos.containsKey(i)) {
                    List<Card> combo = pairCombos.get(i).getPlayableCards();
                    if (combo.size() == 0) {
                        continue;
                    }
                    selected.addAll(combo);
                    // Only the two cards handed back are flagged, which keeps the next loop from
                    // drawing them again.
                    combo.get(0).setUsed(true);
                    combo.get(1).setUsed(true);
                    count--;
                    if (count == 0) {
                        return selected;
                    }
                }
            }
            // Then any rank group whose unused count is not four gives two unused cards, which can
            // split a triple. A group yielding fewer than two is skipped.
            for (int i = 3; i < 16; i++) {
                if (getRankGroups().containsKey(i)) {
                    if (getRankGroups().get(i).getUnusedCount() != 4) {
                        List<Card> pair = getRankGroups().get(i).takeUnusedCards(2);
                        if (pair.size() == 2) {
                            selected.addAll(pair);
                            count--;
                            if (count == 0) {
                                return selected;
                            }
                        }
                    }
                }
            }
        }
        // Cards picked before count ran out are released, as the caller takes none of them.
        markUsed(selected, false);
        return null;
    }

    // ==================== Play legality check ====================

    private List<Card> checkPlayable(List<Card> result, List<Card> subResult) {
        // Accepts a chosen lead and merges its kickers, or returns null so the caller tries the
        // next category. A single or pair (type 1 or 2) must first pass hasBetterPlay, while every
        // other type goes straight to the leftover test. The play is refused when no cards would
        // remain or when the remaining cards classify as type 0. On acceptance, subResult is
        // appended to result in place and result is returned.
        List<Card> playCards = null;
        if (result == null) {
            return playCards;
        }
        int plainType = HandClassifier.getType(result);
        if (plainType == 1 || plainType == 2) {
            if (hasBetterPlay(result)) {
                // Flags the play and its kickers as used only long enough to collect the cards
                // that would stay in hand, then clears the flags again.
                markUsed(result, true);
                if (subResult != null) {
                    markUsed(subResult, true);
                }
                List<Card> remainingCards = new ArrayList<Card>();
                for (RankGroup group : getRankGroups().values()) {
                    for (Card card : group.getCards()) {
                        if (!card.isUsed()) {
                            remainingCards.add(card);
                        }
                    }
                }
                // Returning null here makes chooseLeadPlay move on, keeping its best candidate to
                // compare with later categories.
                if (remainingCards.size() == 0 || HandClassifier.getType(remainingCards) == 0) {
                    markUsed(result, false);
                    return playCards;
                }
                markUsed(result, false);
                if (subResult != null) {
                    markUsed(subResult, false);
                }
                // The containsAll guard matters because chooseLeadPlay calls this twice in a row
                // on the same lists. The first call appends the kickers, and the second finds them
                // already present and does not append them again.
                if (result != null && subResult != null && !result.containsAll(subResult)) {
                    result.addAll(subResult);
                }
                markUsed(result, false);
                playCards = result;
            }
        } else {
            // Same leftover test for all other types, without the hasBetterPlay gate.
            markUsed(result, true);
            if (subResult != null) {
                markUsed(subResult, true);
            }
            List<Card> remainingCards = new ArrayList<Card>();
            for (RankGroup group : getRankGroups().values()) {
                for (Card card : group.getCards()) {
                    if (!card.isUsed()) {
                        remainingCards.add(card);
                    }
                }
            }
            if (remainingCards.size() == 0 || HandClassifier.getType(remainingCards) == 0) {
                markUsed(result, false);
                return playCards;
            }
            markUsed(result, false);
            if (subResult != null) {
                markUsed(subResult, false);
            }
            if (!(result == null || subResult == null || result.containsAll(subResult))) {
                result.addAll(subResult);
            }
            markUsed(result, false);
            playCards = result;
        }
        return playCards;
    }

    /**
     * Sets or clears the used flag of each listed card; no card is added to or removed from any
     * group.
     */
    private void markUsed(List<Card> cards, boolean used) {
        for (Card card : cards) {
            card.setUsed(used);
        }
    }

    /**
     * Returns true when CardPool.groupsFor yields a pool, for the play's size and type, that holds
     * any key from the play's rank up to 17, and a CardMatcher over the cards outside this hand
     * finds no beat for the play. The matcher call does not depend on the loop rank, so the loop
     * only decides whether such a key exists.
     */
    private boolean hasBetterPlay(List<Card> playerPlay) {
        boolean found = false;
        Card[] allPossibleCards = CardPool.allCards();
        List<Card> otherCards = new ArrayList<Card>();
        // Reads handCards, not the rank groups, to decide which cards belong to this hand.
        List<Card> myCards = getHandCards();
        int[] myNumbers = new int[myCards.size()];
        for (int i = 0; i < myCards.size(); i++) {
            myNumbers[i] = myCards.get(i).getNumber();
        }
        // otherCards holds the deck cards at the indexes HandClassifier.indexesOf returns for the
        // hand's numbers. Any hand card still among them is then removed.
        int[] otherNumbers = HandClassifier.indexesOf(myNumbers, allPossibleCards);
        for (int i = 0; i < otherNumbers.length; i++) {
            otherCards.add(allPossibleCards[otherNumbers[i]]);
        }
        for (int i = 0; i < myCards.size(); i++) {
            if (otherCards.contains(myCards.get(i))) {
                otherCards.remove(myCards.get(i));
            }
        }
        int playType = HandClassifier.getType(playerPlay);
        int playRank = HandClassifier.getRank(playerPlay);
        Map<Integer, Combo> targetGroups = CardPool.groupsFor(this, playerPlay.size(), playType);
        for (int i = 17; i >= playRank; i--) {
            if (targetGroups.containsKey(i) && new CardMatcher(otherCards).findBeat(playerPlay) == null) {
                found = true;
                break;
            }
        }
        return found;
    }

    // ==================== Lowest rank tracking ====================

    private int updateLowestRank(int lowestRank) {
        // Keeps the smallest nonzero value ever passed and returns it; zero and larger values
        // leave it unchanged. Example: from 17, passing 5 stores 5, and passing 9 or 0 afterwards
        // returns 5.
        if (!(lowestRank == 0 || lowestRank >= this.lowestRank)) {
            this.lowestRank = lowestRank;
        }
        return this.lowestRank;
    }

    // ==================== Group rebuild & combo builders ====================

    /**
     * 重新构建所有牌组分类
     */
    private void rebuildGroups() {
        // Rebuilds every pool from scratch from the rank groups. Flags are cleared before the
        // build because the builders flag cards so that later builders, which read unused counts,
        // skip them. Flags are cleared again afterwards so the builders' marks do not leak into
        // the choosers.
        singleCombos.clear();
        pairCombos.clear();
        tripleCombos.clear();
        quadKickers.clear();
        bombCombos.clear();
        tripleRunLen2.clear();
        tripleRunLen3.clear();
        tripleRunLen4.clear();
        tripleRunLen5.clear();
        tripleRunLen6.clear();
        pairRunLen3.clear();
        pairRunLen4.clear();
        pairRunLen5.clear();
        pairRunLen6.clear();
        pairRunLen7.clear();
        pairRunLen8.clear();
        pairRunLen9.clear();
        pairRunLen10.clear();
        straightLen5.clear();
        straightLen6.clear();
        straightLen7.clear();
        straightLen8.clear();
        straightLen9.clear();
        straightLen10.clear();
        straightLen11.clear();
        straightLen12.clear();
        clearUsedFlags();
        // Build in priority order
        buildBombs();
        buildTripleRuns();
        buildStraights();
        buildTriples();
        buildPairRuns();
        buildPairs();
        buildSingles();
        clearUsedFlags();
    }

    private void buildSingles() {
        // Ranks 3 to 15 only. The 2 (rank 15) is always listed when held, whatever its count; any
        // other rank is listed only when exactly one of its cards is left unflagged.
        for (int rank = 3; rank < 16; rank++) {
            if (getRankGroups().containsKey(rank)) {
                if (rank == 15 || getRankGroups().get(rank).getUnusedCount() == 1) {
                    RankGroup group = getRankGroups().get(rank);
                    Combo combo = new Combo(group.getValue(), 1);
                    combo.addGroup(group);
                    singleCombos.put(group.getValue(), combo);
                }
            }
        }
        // 统计A以下的单牌数量
        int count = 0;
        // Counts singles below 14 that still have playable cards; that count decides how the
        // jokers are listed.
        for (Combo combo : getSingleCombos().values()) {
            if (combo.getPlayableCards().size() != 0) {
                if (combo.getRank() < 14) {
                    count++;
                }
            }
        }
        // 单牌的数量大于3时加入大小鬼
        if (count > 3) {
            if (getRankGroups().containsKey(16)) {
                RankGroup group = getRankGroups().get(16);
                Combo combo = new Combo(group.getValue(), 1);
                combo.addGroup(group);
                singleCombos.put(group.getValue(), combo);
            }
            if (getRankGroups().containsKey(17)) {
                RankGroup group = getRankGroups().get(17);
                Combo combo = new Combo(group.getValue(), 1);
                combo.addGroup(group);
                singleCombos.put(group.getValue(), combo);
            }
        } else {
            // With three or fewer low singles, a joker is listed only when it is held alone.
            // Holding both keeps them out of singleCombos, so they serve only as the rocket.
            // Example: singles at 3, 6 and 9 give a count of 3 and both jokers stay out, while a
            // fourth single at 10 brings both in.
            if (getRankGroups().containsKey(16) && !getRankGroups().containsKey(17)) {
                RankGroup group = getRankGroups().get(16);
                Combo combo = new Combo(group.getValue(), 1);
                combo.addGroup(group);
                singleCombos.put(group.getValue(), combo);
            }
            if (!getRankGroups().containsKey(16) && getRankGroups().containsKey(17)) {
                RankGroup group = getRankGroups().get(17);
                Combo combo = new Combo(group.getValue(), 1);
                combo.addGroup(group);
                singleCombos.put(group.getValue(), combo);
            }
        }
    }

    private void buildPairs() {
        for (RankGroup group : getRankGroups().values()) {
            // Any rank, the 2 and jokers included, with exactly two unflagged cards. Nothing is
            // flagged here, and because rank 15 is always listed by buildSingles, a pair of 2s
            // also appears among the singles.
            if (group.getUnusedCount() == 2) {
                Combo combo = new Combo(group.getValue(), 2);
                combo.addGroup(group);
                pairCombos.put(group.getValue(), combo);
            }
        }
    }

    private void buildPairRuns() {
        for (int rank = 3; rank < 14; rank++) {
            // A run must start on two consecutive ranks that each hold at least two cards. A rank
            // holding four is refused as either of the first two ranks, so a run never opens on a
            // bomb rank.
            if (getRankGroups().containsKey(rank) && getRankGroups().get(rank).getCount() >= 2 && getRankGroups().containsKey(rank + 1) && getRankGroups().get(rank + 1).getCount() >= 2 && !(getRankGroups().containsKey(rank) && getRankGroups().get(rank).getCount() == 4) && !(getRankGroups().containsKey(rank + 1) && getRankGroups().get(rank + 1).getCount() == 4)) {
                // Lengths grow from 3 pairs. topRank is the run's last rank and is capped at 14,
                // so the 2 never joins. Example: a start at 5 with length 3 gives topRank 7.
                int maxLen = 3;
                while (maxLen <= 10) {
                    int topRank = (rank + maxLen) - 1;
                    if (topRank > 14) {
                        break;
                    }
                    // A topRank holding four cards produces no run of that length, yet the loop
                    // moves on to the next length. A topRank that is missing or holds a single
                    // card ends the growth.
                    if (!getRankGroups().containsKey(topRank) || getRankGroups().get(topRank).getCount() != 4) {
                        if (!getRankGroups().containsKey(topRank) || getRankGroups().get(topRank).getCount() < 2) {
                            break;
                        }
                        // Every rank from the start to topRank joins, so each length stores its
                        // own overlapping Combo keyed by topRank. Example: pairs at 5, 6, 7 and 8
                        // give pairRunLen3 entries at 7 and 8 and a pairRunLen4 entry at 8.
                        Combo runCombo = new Combo(topRank, 14);
                        for (int tempRank = rank; tempRank <= topRank; tempRank++) {
                            runCombo.addGroup(getRankGroups().get(tempRank));
                        }
                        // Flags the run's cards, so buildPairs and buildSingles, which run later,
                        // treat them as claimed.
                        markUsed(runCombo.getCards(), true);
                        pairRuns.get(maxLen).put(topRank, runCombo);
                    }
                    maxLen++;
                }
            }
        }
    }

    private void buildTriples() {
        for (RankGroup group : getRankGroups().values()) {
            // Exactly three cards, since a rank of four belongs to the bomb pools. The test reads
            // the total count, so a rank inside a triple run is still listed here. All three cards
            // are flagged, which keeps the rank out of pairs and singles.
            if (group.getCount() == 3) {
                Combo combo = new Combo(group.getValue(), 3);
                combo.addGroup(group);
                tripleCombos.put(group.getValue(), combo);
                for (Card card : group.getCards()) {
                    card.setUsed(true);
                }
            }
        }
    }

    private void buildBombs() {
        for (RankGroup group : getRankGroups().values()) {
            if (group.getCount() == 4) {
                // Every four-card rank yields both a bomb and a four-with-kickers entry over the
                // same group. Its cards are flagged so they are not offered as pairs or singles.
                Combo combo = new Combo(group.getValue(), 6);
                combo.addGroup(group);
                bombCombos.put(group.getValue(), combo);
                Combo kicker = new Combo(group.getValue(), 15);
                kicker.addGroup(group);
                quadKickers.put(group.getValue(), kicker);
                for (Card card : group.getCards()) {
                    card.setUsed(true);
                }
            }
        }
        // Both jokers together form one bomb under key 17. Their flags are left clear, so
        // buildSingles can still list them separately.
        if (getRankGroups().containsKey(16) && getRankGroups().containsKey(17)) {
            Combo rocketCombo = new Combo(17, 6);
            rocketCombo.addGroup(getRankGroups().get(16));
            rocketCombo.addGroup(getRankGroups().get(17));
            bombCombos.put(17, rocketCombo);
        }
    }

    private void buildTripleRuns() {
        for (int rank = 3; rank < 14; rank++) {
            // The starting rank needs at least three cards, while every later rank must hold
            // exactly three.
            if (!getRankGroups().containsKey(rank) || getRankGroups().get(rank).getCount() < 3) {
                continue;
            }
            // Example: triples at 8, 9 and 10 give tripleRunLen2 entries at 9 and 10 and a
            // tripleRunLen3 entry at 10. The second length-2 run comes from the start at 9.
            int maxLen = 2;
            while (maxLen <= 6) {
                int topRank = (rank + maxLen) - 1;
                // 不能到2
                if (topRank > 14) {
                    break;
                }
                if (!getRankGroups().containsKey(topRank) || getRankGroups().get(topRank).getCount() != 3) {
                    break;
                }
                Combo runCombo = new Combo(topRank, 10);
                for (int tempRank = rank; tempRank <= topRank; tempRank++) {
                    runCombo.addGroup(getRankGroups().get(tempRank));
                }
                markUsed(runCombo.getCards(), true);
                tripleRuns.get(maxLen).put(topRank, runCombo);
                maxLen++;
            }
        }
    }

    private void buildStraights() {
        for (int rank = 3; rank <= 10; rank++) {
            // A start needs its first four ranks present, and the fifth is checked as topRank at
            // length 5. Starts stop at 10 because 10 to 14 is the highest five-card run.
            if (!getRankGroups().containsKey(rank) || !getRankGroups().containsKey(rank + 1) || !getRankGroups().containsKey(rank + 2) || !getRankGroups().containsKey(rank + 3)) {
                continue;
            }
            int maxLen = 5;
            while (maxLen <= 12) {
                int topRank = (rank + maxLen) - 1;
                // 不能到2
                if (topRank > 14) {
                    break;
                }
                // Stop when too many ranks in the run hold triples
                int triplesCount = 0;
                // Counts the ranks inside the run that hold three or more cards. Growth stops once
                // they reach (maxLen + 1) / 3 in integer division. Example: length 5 allows one
                // such rank and length 8 allows two.
                for (int tempRank = rank; tempRank <= topRank; tempRank++) {
                    triplesCount = getRankGroups().containsKey(tempRank) && getRankGroups().get(tempRank).getCount() >= 3 ? triplesCount + 1 : triplesCount;
                }
                if (triplesCount >= ((maxLen + 1) / 3)) {
                    break;
                }
                // Stop when more than half of the ranks hold pairs
                int pairsCount = 0;
                // Growth also stops when more than maxLen / 2 ranks hold two or more cards.
                // Example: length 5 stops at three such ranks and length 6 at four.
                for (int tempRank = rank; tempRank <= topRank; tempRank++) {
                    pairsCount = getRankGroups().containsKey(tempRank) && getRankGroups().get(tempRank).getCount() >= 2 ? pairsCount + 1 : pairsCount;
                }
                if (pairsCount > (maxLen / 2)) {
                    break;
                }
                // topRank's presence is checked after the shape tests, since those tests simply
                // skip missing ranks; the first gap ends the growth.
                if (!getRankGroups().containsKey(topRank)) {
                    break;
                }
                Combo runCombo = new Combo(topRank, 9);
                for (int tempRank = rank; tempRank <= topRank; tempRank++) {
                    runCombo.addGroup(getRankGroups().get(tempRank));
                }
                markUsed(runCombo.getCards(), true);
                straights.get(maxLen).put(topRank, runCombo);
                maxLen++;
            }
        }
    }

    /**
     * Resets every card held in the rank groups. Callers run it before each phase so that flags
     * left by a builder or by an earlier candidate do not hide cards.
     */
    private void clearUsedFlags() {
        for (RankGroup group : getRankGroups().values()) {
            for (Card card : group.getCards()) {
                card.setUsed(false);
            }
        }
    }

    // ==================== Lead play selection ====================

    private List<Card> chooseLeadPlay() {
        // Chooses a lead. It first tallies loose cards and handles two- and four-card hands. It
        // then scores categories in a fixed order: triple runs, pair runs, straights, triples,
        // pairs below 12, singles below 15, pairs 12 to 15, the 2 and jokers, bombs, and
        // four-with-kickers. bestPriority, result and firstComparison carry across categories, and
        // after each category checkPlayable may accept the best so far. A plan returning action 2
        // ends the search at once with its cards.
        clearUsedFlags();
        List<Card> result = null;
        List<Card> subResult = null;
        // 最近查看的候选牌组
        List<Card> candidate = null;
        // 单牌数量
        int singleCount = 0;
        // 对子数量
        int pairCount = 0;
        // 三张牌数量
        int tripleCount = 0;
        // 最优先手牌执行优先级
        int bestPriority = 0;
        // 当前牌执行的优先级
        int priority = 0;

        // 获取单牌牌组
        for (Combo combo : getSingleCombos().values()) {
            // singleCount counts playable singles below 13 and pairCount counts playable pairs
            // below 12. Each held triple and bomb then uses up one single, or one pair once no
            // single is left, as though carrying it as a kicker.
            if (combo.getPlayableCards().size() != 0) {
                if (combo.getRank() < 13) {
                    singleCount++;
                }
            }
        }
        for (Combo combo : getPairCombos().values()) {
            if (combo.getPlayableCards().size() != 0) {
                if (combo.getRank() < 12) {
                    pairCount++;
                }
            }
        }
        // One is subtracted when a joker is listed as a single, even if both are, and the count
        // can go negative.
        if (singleCombos.containsKey(16) || singleCombos.containsKey(17)) {
            singleCount = singleCount - 1;
        }
        // 获取三张牌组
        for (Combo combo : getTripleCombos().values()) {
            // Example: singles at 3, 6 and 9 give singleCount 3; one triple brings singleCount to
            // 2 and tripleCount to 1.
            if (combo.getPlayableCards().size() != 0) {
                tripleCount++;
                // 减少单牌牌数量
                if (singleCount > 0) {
                    singleCount = singleCount - 1;
                } else {
                    pairCount = pairCount - 1;
                }
            }
        }
        // 获取三顺牌组
        for (Map<Integer, Combo> allTripleRuns : tripleRuns.values()) {
            // Each playable triple-run entry adds 2 to tripleCount whatever its length. Keys 4 to
            // 14 cover every top rank a run can have.
            for (int i = 4; i < 15; i++) {
                setPendingCards(null);
                if (allTripleRuns.containsKey(i)) {
                    candidate = allTripleRuns.get(i).getPlayableCards();
                    if (candidate.size() != 0) {
                        tripleCount = tripleCount + 2;
                    }
                }
            }
        }
        for (Combo combo : getBombCombos().values()) {
            if (combo.getPlayableCards().size() != 0) {
                //减少单牌牌数量
                if (singleCount > 0) {
                    singleCount = singleCount - 1;
                } else {
                    pairCount = pairCount - 1;
                }
            }
        }
        // 单牌与对子的数量
        int looseCount = pairCount + singleCount;
        // Same refresh as in choosePlay. The opponent flags follow the running minimum from
        // updateLowestRank, not previousRole itself.
        if (selfRole == 1) {
            selfSoloFavored = true;
        }
        if (selfRole == 2) {
            selfPairFavored = true;
        }
        if (updateLowestRank(previousRole) == 1) {
            opponentSoloFavored = true;
        }
        if (updateLowestRank(previousRole) == 2) {
            opponentPairFavored = true;
        }
        if (selfSoloFavored) {
            selfPairFavored = false;
        }
        if (opponentSoloFavored) {
            opponentPairFavored = false;
        }

        // With two cards left, the lowest pair is led if held, and otherwise a bomb under key 16
        // or 17.
        if (this.cardCount == 2) {
            for (int i = 3; i < 16; i++) {
                if (pairCombos.containsKey(i)) {
                    result = pairCombos.get(i).getPlayableCards();
                    break;
                }
            }
            if (result != null) {
                if (result.size() != 0) {
                    return result;
                }
            }

            // Only keys 16 and 17 are checked, so of the bombs only the rocket, stored under 17,
            // can be led here.
            for (int i = 16; i < 18; i++) {
                if (bombCombos.containsKey(i)) {
                    result = bombCombos.get(i).getPlayableCards();
                    break;
                }
            }
            if (result != null) {
                if (result.size() != 0) {
                    return result;
                }
            }
        }
        clearUsedFlags();

        // With four cards, a four-card bomb of rank 3 to 15 is led as it stands.
        if (this.cardCount == 4) {
            for (int i = 3; i < 16; i++) {
                if (bombCombos.containsKey(i)) {
                    result = bombCombos.get(i).getPlayableCards();
                    break;
                }
            }
            if (result != null) {
                if (result.size() != 0) {
                    return result;
                }
            }
        }
        clearUsedFlags();
        // firstComparison makes the first candidate scored in the whole lead the baseline. Later
        // candidates replace it only with a strictly higher priority, so a tie keeps the earlier
        // category.
        boolean firstComparison = true;
        for (Map<Integer, Combo> allTripleRuns : tripleRuns.values()) {
            for (int i = 4; i < 15; i++) {
                setPendingCards(null);
                if (allTripleRuns.containsKey(i)) {
                    candidate = allTripleRuns.get(i).getPlayableCards();
                    if (candidate.size() != 0) {
                        markUsed(candidate, true);
                        setCurrentCombo(candidate);
                        // Two kicker attempts with one kicker per triple. On attempt 1
                        // preferSingle is false, so pickCards draws pairs; on attempt 2 it draws
                        // singles.
                        for (int attempt = 1; attempt < 3; attempt++) {
                            // Example: a two-triple run of six cards needs 6 / 3 = 2 kickers.
                            int needed = candidate.size() / 3;
                            boolean preferSingle = attempt % 2 != 1;
                            List<Card> extraCards = pickCards(needed, preferSingle);
                            if (extraCards != null) {
                                markUsed(extraCards, true);
                                setPendingCards(extraCards);
                                int comboPriority = 0;
                                // Execute strategy plans
                                for (StrategyPlan planStep : planSteps) {
                                    int action = planStep.getAction();
                                    if (action == 1) {
                                        comboPriority = comboPriority + planStep.getScore();
                                    } else if (action == 2) {
                                        return planStep.getCards();
                                    }
                                }
                                if (firstComparison) {
                                    firstComparison = false;
                                    bestPriority = comboPriority;
                                    subResult = extraCards;
                                    result = candidate;
                                }
                                if (comboPriority > bestPriority) {
                                    bestPriority = comboPriority;
                                    subResult = extraCards;
                                    result = candidate;
                                }
                                markUsed(extraCards, false);
                            }
                        }
                        // The bare run is scored too, with pendingCards null, and competes with
                        // its kicker variants.
                        setPendingCards(null);
                        priority = 0;

                        // Execute strategy plans
                        for (StrategyPlan planStep : planSteps) {
                            int action = planStep.getAction();
                            if (action == 1) {
                                priority = priority + planStep.getScore();
                            } else if (action == 2) {
                                return planStep.getCards();
                            }
                        }

                        if (firstComparison) {
                            firstComparison = false;
                            subResult = null;
                            bestPriority = priority;
                            result = candidate;
                        }
                        if (priority > bestPriority) {
                            subResult = null;
                            bestPriority = priority;
                            result = candidate;
                        }
                        markUsed(candidate, false);
                    }
                }
            }
        }

        // The best so far may come from this category or an earlier one. If checkPlayable refuses
        // it, flags are cleared and the next category competes against the same bestPriority.
        if (checkPlayable(result, subResult) != null) {
            return checkPlayable(result, subResult);
        }
        clearUsedFlags();
        setPendingCards(null);
        for (Map<Integer, Combo> allPairRuns : pairRuns.values()) {
            for (int i = 5; i < 15; i++) {
                if (allPairRuns.containsKey(i)) {
                    candidate = allPairRuns.get(i).getPlayableCards();
                    if (candidate.size() != 0) {
                        markUsed(candidate, true);
                        setCurrentCombo(candidate);
                        priority = 0;

                        // Execute strategy plans
                        for (StrategyPlan planStep : planSteps) {
                            int action = planStep.getAction();
                            if (action == 1) {
                                priority = priority + planStep.getScore();
                            } else if (action == 2) {
                                return planStep.getCards();
                            }
                        }

                        if (firstComparison) {
                            firstComparison = false;
                            subResult = null;
                            bestPriority = priority;
                            result = candidate;
                        }
                        if (priority > bestPriority) {
                            subResult = null;
                            bestPriority = priority;
                            result = candidate;
                        }
                        markUsed(candidate, false);
                    }
                }
            }
        }

        if (checkPlayable(result, subResult) != null) {
            return checkPlayable(result, subResult);
        }
        clearUsedFlags();
        setPendingCards(null);
        // Longest straights first, 12 cards down to 5, and within a length from top rank 7 upward.
        // Because the comparison is strict, an equal score leaves the earlier candidate in place.
        for (int i = 12; i >= 5; i--) {
            Map<Integer, Combo> straightsOfLength = straights.get(i);
            for (int topRank = 7; topRank < 15; topRank++) {
                if (straightsOfLength.containsKey(topRank)) {
                    candidate = straightsOfLength.get(topRank).getPlayableCards();
                    if (candidate.size() != 0) {
                        markUsed(candidate, true);
                        setCurrentCombo(candidate);
                        priority = 0;

                        // Execute strategy plans
                        for (StrategyPlan planStep : planSteps) {
                            int action = planStep.getAction();
                            if (action == 1) {
                                priority = priority + planStep.getScore();
                            } else if (action == 2) {
                                return planStep.getCards();
                            }
                        }

                        if (firstComparison) {
                            firstComparison = false;
                            subResult = null;
                            bestPriority = priority;
                            result = candidate;
                        }
                        if (priority > bestPriority) {
                            subResult = null;
                            bestPriority = priority;
                            result = candidate;
                        }
                        markUsed(candidate, false);
                    }
                }
            }
        }

        if (checkPlayable(result, subResult) != null) {
            return checkPlayable(result, subResult);
        }
        clearUsedFlags();
        setPendingCards(null);
        for (int i = 3; i < 16; i++) {
            if (tripleCombos.containsKey(i)) {
                setPendingCards(null);
                candidate = tripleCombos.get(i).getPlayableCards();
                if (candidate.size() != 0) {
                    markUsed(candidate, true);
                    setCurrentCombo(candidate);
                    for (int attempt = 1; attempt < 3; attempt++) {
                        // preferSingle is false on attempt 1 and true on attempt 2, so a triple is
                        // tried first with one pair and then with one single.
                        boolean preferSingle = attempt % 2 != 1;
                        List<Card> extraCards = pickCards(1, preferSingle);
                        setPendingCards(null);
                        if (extraCards != null) {
                            markUsed(extraCards, true);
                            setPendingCards(extraCards);
                            int comboPriority = 0;
                            // Kicker bonus: when the solo flag that matters for this seat holds
                            // (self when not landlord, opponent when landlord), only the
                            // single-kicker variant gets 10 and the pair variant 0. Otherwise both
                            // variants start at 5.
                            if (this.mySeat != this.landlordSeat.intValue() && selfSoloFavored) {
                                if (attempt % 2 != 1) {
                                    comboPriority = 10;
                                }
                            } else if (this.mySeat == this.landlordSeat.intValue() && opponentSoloFavored) {
                                if (attempt % 2 != 1) {
                                    comboPriority = 10;
                                }
                            } else {
                                comboPriority = 5;
                            }

                            // Execute strategy plans
                            for (StrategyPlan planStep : planSteps) {
                                int action = planStep.getAction();
                                if (action == 1) {
                                    comboPriority = comboPriority + planStep.getScore();
                                } else if (action == 2) {
                                    return planStep.getCards();
                                }
                            }

                            if (firstComparison) {
                                firstComparison = false;
                                bestPriority = comboPriority;
                                subResult = extraCards;
                                result = candidate;
                            }
                            if (comboPriority > bestPriority) {
                                bestPriority = comboPriority;
                                subResult = extraCards;
                                result = candidate;
                            }
                            markUsed(extraCards, false);
                        }
                    }
                    setPendingCards(null);
                    // A bare triple starts at -20 while loose singles or pairs remain (looseCount
                    // above 0) and at -5 otherwise.
                    if (looseCount > 0) {
                        priority = -20;
                    } else {
                        priority = -5;
                    }

                    // Execute strategy plans
                    for (StrategyPlan planStep : planSteps) {
                        int action = planStep.getAction();
                        if (action == 1) {
                            priority = priority + planStep.getScore();
                        } else if (action == 2) {
                            return planStep.getCards();
                        }
                    }

                    if (firstComparison) {
                        firstComparison = false;
                        subResult = null;
                        bestPriority = priority;
                        result = candidate;
                    }
                    if (priority > bestPriority) {
                        subResult = null;
                        bestPriority = priority;
                        result = candidate;
                    }
                    markUsed(candidate, false);
                }
            }
        }

        if (checkPlayable(result, subResult) != null) {
            return checkPlayable(result, subResult);
        }
        clearUsedFlags();
        setPendingCards(null);
        for (int i = 3; i < 12; i++) {
            if (pairCombos.containsKey(i)) {
                candidate = pairCombos.get(i).getPlayableCards();
                if (candidate.size() != 0) {
                    markUsed(candidate, true);
                    setCurrentCombo(candidate);
                    // Base priority is -40 when the pair flag that matters for this seat holds.
                    // Otherwise it is 10 when a pair of 13, 14 or 15 is also held, and 0 if not.
                    if (this.mySeat != this.landlordSeat.intValue() && selfPairFavored) {
                        priority = -40;
                    } else if (this.mySeat == this.landlordSeat.intValue() && opponentPairFavored) {
                        priority = -40;
                    } else {
                        if (pairCombos.containsKey(13) || pairCombos.containsKey(14) || pairCombos.containsKey(15)) {
                            priority = 10;
                        } else {
                            priority = 0;
                        }
                    }

                    // Execute strategy plans
                    for (StrategyPlan planStep : planSteps) {
                        int action = planStep.getAction();
                        if (action == 1) {
                            priority = priority + planStep.getScore();
                        } else if (action == 2) {
                            return planStep.getCards();
                        }
                    }

                    if (firstComparison) {
                        firstComparison = false;
                        bestPriority = priority;
                        result = candidate;
                    }
                    if (priority > bestPriority) {
                        bestPriority = priority;
                        subResult = null;
                        result = candidate;
                    }
                    markUsed(candidate, false);
                }
            }
        }

        if (checkPlayable(result, subResult) != null) {
            return checkPlayable(result, subResult);
        }
        clearUsedFlags();
        setPendingCards(null);
        for (int i = 3; i < 15; i++) {
            if (!singleCombos.containsKey(i)) {
                continue;
            }
            // 三张可带的单牌先留着
            tripleCount--;
            // With tripleCount n, the first n - 1 single ranks met from 3 upward are skipped and
            // kept as future kickers. Example: tripleCount 2 skips the lowest single and scores
            // the rest; tripleCount 1 skips none.
            if (tripleCount > 0) {
                continue;
            }
            candidate = singleCombos.get(i).getPlayableCards();
            if (candidate.size() != 0) {
                markUsed(candidate, true);
                setCurrentCombo(candidate);
                // Base priority is -40 under the solo flag that matters for this seat.
                if (mySeat != landlordSeat.intValue() && selfSoloFavored) {
                    priority = -40;
                } else if (mySeat == landlordSeat.intValue() && opponentSoloFavored) {
                    priority = -40;
                } else if (mySeat != landlordSeat.intValue() && opponentSoloFavored && !selfSoloFavored) {
                    // A non-landlord facing an opponent solo flag, without its own, leads one card
                    // the first time, ignoring the scoring. That card comes from the lowest rank 3
                    // to 12 that holds cards and is not a bombCombos key.
                    if (!lowCardYielded) {
                        for (int rank = 3; rank < 13; rank++) {
                            if (getRankGroups().containsKey(rank) && getRankGroups().get(rank).getCount() >= 1 && (!getRankGroups().containsKey(rank) || !bombCombos.containsKey(rank))) {
                                RankGroup group = getRankGroups().get(rank);
                                if (group.getCards() != null && group.getCards().size() > 0) {
                                    lowCardYielded = true;
                                    return group.takeCards(1);
                                }
                            }
                        }
                    }
                } else {
                    // Otherwise the base is -10 when no 2 or joker single is held, lowered to -20
                    // when singleCount is below 1 or above 3. Holding such a high single raises it
                    // to 8.
                    if (!singleCombos.containsKey(16) && !singleCombos.containsKey(17) && !singleCombos.containsKey(15)) {
                        priority = -10;
                        if (singleCount < 1) {
                            priority = -20;
                        }
                        if (singleCount > 3) {
                            priority = -20;
                        }
                    } else {
                        priority = 8;
                    }
                }

                // Execute strategy plans
                for (StrategyPlan planStep : planSteps) {
                    int action = planStep.getAction();
                    if (action == 1) {
                        priority = priority + planStep.getScore();
                    } else if (action == 2) {
                        return planStep.getCards();
                    }
                }

                if (firstComparison) {
                    firstComparison = false;
                    bestPriority = priority;
                    result = candidate;
                }
                if (priority > bestPriority) {
                    bestPriority = priority;
                    subResult = null;
                    result = candidate;
                }
                markUsed(candidate, false);
            }
        }

        if (checkPlayable(result, subResult) != null) {
            return checkPlayable(result, subResult);
        }
        clearUsedFlags();
        setPendingCards(null);
        // Pairs 12 to 15: the base is -30 under the pair flag that matters for this seat, and 0
        // otherwise.
        for (int i = 12; i < 16; i++) {
            if (pairCombos.containsKey(i)) {
                candidate = pairCombos.get(i).getPlayableCards();
                if (candidate.size() != 0) {
                    markUsed(candidate, true);
                    setCurrentCombo(candidate);
                    if (this.mySeat != this.landlordSeat.intValue() && selfPairFavored) {
                        priority = -30;
                    } else if (this.mySeat == this.landlordSeat.intValue() && opponentPairFavored) {
                        priority = -30;
                    } else {
                        priority = 0;
                    }

                    // Execute strategy plans
                    for (StrategyPlan planStep : planSteps) {
                        int action = planStep.getAction();
                        if (action == 1) {
                            priority = priority + planStep.getScore();
                        } else if (action == 2) {
                            return planStep.getCards();
                        }
                    }

                    if (firstComparison) {
                        firstComparison = false;
                        bestPriority = priority;
                        result = candidate;
                    }
                    if (priority > bestPriority) {
                        bestPriority = priority;
                        subResult = null;
                        result = candidate;
                    }
                    markUsed(candidate, false);
                }
            }
        }

        if (checkPlayable(result, subResult) != null) {
            return checkPlayable(result, subResult);
        }
        clearUsedFlags();
        setPendingCards(null);
        // Ranks 15 to 17: the 2 and the jokers offered as singles. The lowCardYielded one-card lead
        // applies here too.
        for (int i = 15; i < 18; i++) {
            if (singleCombos.containsKey(i)) {
                candidate = singleCombos.get(i).getPlayableCards();
                if (candidate.size() != 0) {
                    markUsed(candidate, true);
                    setCurrentCombo(candidate);
                    if (mySeat != landlordSeat.intValue() && selfSoloFavored) {
                        priority = -30;
                    } else if (mySeat == landlordSeat.intValue() && opponentSoloFavored) {
                        priority = -30;
                    } else if (mySeat != landlordSeat.intValue() && opponentSoloFavored && !selfSoloFavored) {
                        if (!lowCardYielded) {
                            for (int rank = 3; rank < 13; rank++) {
                                if (getRankGroups().containsKey(rank) && getRankGroups().get(rank).getCount() >= 1 && (!getRankGroups().containsKey(rank) || !bombCombos.containsKey(rank))) {
                                    RankGroup group = getRankGroups().get(rank);
                                    if (group.getCards() != null && group.getCards().size() > 0) {
                                        lowCardYielded = true;
                                        return group.takeCards(1);
                                    }
                                }
                            }
                        }
                    } else if (!singleCombos.containsKey(16) && !singleCombos.containsKey(17) && !singleCombos.containsKey(15)) {
                        priority = -5;
                    } else {
                        priority = -10;
                    }

                    // Execute strategy plans
                    for (StrategyPlan planStep : planSteps) {
                        int action = planStep.getAction();
                        if (action == 1) {
                            priority = priority + planStep.getScore();
                        } else if (action == 2) {
                            return planStep.getCards();
                        }
                    }

                    if (firstComparison) {
                        firstComparison = false;
                        bestPriority = priority;
                        result = candidate;
                    }
                    if (priority > bestPriority) {
                        bestPriority = priority;
                        subResult = null;
                        result = candidate;
                    }
                    markUsed(candidate, false);
                }
            }
        }

        if (checkPlayable(result, subResult) != null) {
            return checkPlayable(result, subResult);
        }
        clearUsedFlags();
        setPendingCards(null);
        // Bombs, the rocket under 17 included, come late and carry heavy penalties.
        for (int i = 3; i < 18; i++) {
            if (bombCombos.containsKey(i)) {
                candidate = bombCombos.get(i).getPlayableCards();
                if (candidate.size() != 0) {
                    markUsed(candidate, true);
                    setCurrentCombo(candidate);
                    // -60 when more than ten cards are held. It is also -60 when a pair flag holds
                    // for this seat and the best play so far is not type 2, or a solo flag holds
                    // and it is not type 1. A looseCount of 0 or more gives -60 too, so only a
                    // negative looseCount leaves -50.
                    if (this.cardCount > 10) {
                        priority = -60;
                    } else if (result != null && this.mySeat != this.landlordSeat.intValue() && selfPairFavored && HandClassifier.getType(result) != 2) {
                        priority = -60;
                    } else if (result != null && this.mySeat == this.landlordSeat.intValue() && opponentPairFavored && HandClassifier.getType(result) != 2) {
                        priority = -60;
                    } else if (result != null && this.mySeat != this.landlordSeat.intValue() && selfSoloFavored && HandClassifier.getType(result) != 1) {
                        priority = -60;
                    } else if (result != null && this.mySeat == this.landlordSeat.intValue() && opponentSoloFavored && HandClassifier.getType(result) != 1) {
                        priority = -60;
                    } else if (looseCount >= 0) {
                        priority = -60;
                    } else {
                        priority = -50;
                    }

                    // Execute strategy plans
                    for (StrategyPlan planStep : planSteps) {
                        int action = planStep.getAction();
                        if (action == 1) {
                            priority = priority + planStep.getScore();
                        } else if (action == 2) {
                            return planStep.getCards();
                        }
                    }

                    if (firstComparison) {
                        firstComparison = false;
                        bestPriority = priority;
                        result = candidate;
                    }
                    if (priority > bestPriority) {
                        bestPriority = priority;
                        subResult = null;
                        result = candidate;
                    }
                    markUsed(candidate, false);
                }
            }
        }

        if (checkPlayable(result, subResult) != null) {
            return checkPlayable(result, subResult);
        }
        clearUsedFlags();
        // Four-with-kickers: two kickers with comboPriority 0 under the solo flag for this seat,
        // and -60 otherwise. The bare four then starts at -20 while singles remain and at -10 once
        // none do.
        for (int i = 3; i < 16; i++) {
            if (quadKickers.containsKey(i)) {
                setPendingCards(null);
                candidate = quadKickers.get(i).getPlayableCards();
                if (candidate.size() != 0) {
                    markUsed(candidate, true);
                    setCurrentCombo(candidate);
                    for (int attempt = 1; attempt < 3; attempt++) {
                        int needed = 2;
                        // Unlike triples, singles are tried first here: preferSingle is true on
                        // attempt 1 and false on attempt 2.
                        boolean preferSingle = attempt == 1;
                        List<Card> extraCards = pickCards(needed, preferSingle);
                        if (extraCards != null) {
                            markUsed(extraCards, true);
                            setPendingCards(extraCards);
                            int comboPriority;
                            if (selfSoloFavored && this.mySeat != this.landlordSeat.intValue()) {
                                comboPriority = 0;
                            } else if (opponentSoloFavored && this.mySeat == this.landlordSeat.intValue()) {
                                comboPriority = 0;
                            } else {
                                comboPriority = -60;
                            }

                            // Execute strategy plans
                            for (StrategyPlan planStep : planSteps) {
                                int action = planStep.getAction();
                                if (action == 1) {
                                    comboPriority = comboPriority + planStep.getScore();
                                } else if (action == 2) {
                                    return planStep.getCards();
                                }
                            }

                            if (firstComparison) {
                                firstComparison = false;
                                bestPriority = comboPriority;
                                subResult = extraCards;
                                result = candidate;
                            }
                            if (comboPriority > bestPriority) {
                                bestPriority = comboPriority;
                                subResult = extraCards;
                                result = candidate;
                            }
                            markUsed(extraCards, false);
                        }
                    }
                    setPendingCards(null);
                    if (singleCount > 0) {
                        priority = -20;
                    } else {
                        priority = -10;
                    }

                    // Execute strategy plans
                    for (StrategyPlan planStep : planSteps) {
                        int action = planStep.getAction();
                        if (action == 1) {
                            priority = priority + planStep.getScore();
                        } else if (action == 2) {
                            return planStep.getCards();
                        }
                    }

                    if (firstComparison) {
                        firstComparison = false;
                        subResult = null;
                        bestPriority = priority;
                        result = candidate;
                    }
                    if (priority > bestPriority) {
                        subResult = null;
                        bestPriority = priority;
                        result = candidate;
                    }
                    markUsed(candidate, false);
                }
            }
        }

        if (checkPlayable(result, subResult) != null) {
            return checkPlayable(result, subResult);
        }
        // Nothing passed checkPlayable, so the best candidate is still played, with its kickers
        // appended.
        if (!(result == null || subResult == null)) {
            result.addAll(subResult);
        }
        List<Card> finalPlay = result;
        // Under the solo flag for this seat, a single lead is swapped for the highest single held,
        // scanning from 17 down to 3.
        if (!(result == null || result.size() <= 0 || this.mySeat == this.landlordSeat.intValue() || !selfSoloFavored || HandClassifier.getType(result) != 1)) {
            for (int i = 17; i > 2; i--) {
                if (singleCombos.containsKey(i)) {
                    finalPlay = singleCombos.get(i).getPlayableCards();
                    break;
                }
            }
        }
        if (!(finalPlay == null || this.mySeat != this.landlordSeat.intValue() || !opponentSoloFavored || HandClassifier.getType(finalPlay) != 1)) {
            for (int i = 17; i > 2; i--) {
                if (singleCombos.containsKey(i)) {
                    finalPlay = singleCombos.get(i).getPlayableCards();
                    break;
                }
            }
        }
        // Landlord under opponentPairFavored: a pair lead is replaced by the highest pair for
        // which hasBetterPlay holds. Failing that, one card from the lowest rank held is led.
        if (!(finalPlay == null || this.mySeat != this.landlordSeat.intValue() || !opponentPairFavored || HandClassifier.getType(finalPlay) != 2)) {
            for (int i = 15; i > 2; i--) {
                if (pairCombos.containsKey(i)) {
                    result = pairCombos.get(i).getPlayableCards();
                    if (result != null && result.size() > 0 && hasBetterPlay(result)) {
                        return result;
                    }
                }
            }
            for (int i = 3; i < 18; i++) {
                if (getRankGroups().containsKey(i)) {
                    RankGroup group = getRankGroups().get(i);
                    if (group.getCards().size() > 0) {
                        return group.takeCards(1);
                    }
                }
            }
        }

        // Same replacement for a non-landlord under selfPairFavored.
        if (!(finalPlay == null || this.mySeat == this.landlordSeat.intValue() || !selfPairFavored || HandClassifier.getType(finalPlay) != 2)) {
            for (int i = 15; i > 2; i--) {
                if (pairCombos.containsKey(i)) {
                    result = pairCombos.get(i).getPlayableCards();
                    if (result != null && result.size() > 0 && hasBetterPlay(result)) {
                        return result;
                    }
                }
            }
            for (int i = 3; i < 18; i++) {
                if (getRankGroups().containsKey(i)) {
                    RankGroup group = getRankGroups().get(i);
                    if (group.getCards().size() > 0) {
                        return group.takeCards(1);
                    }
                }
            }
        }
        // finalPlay is null when no category held any playable candidate.
        return finalPlay;
    }

    // ==================== Response play selection ====================

    public List<Card> choosePlay(List<Card> playedCards, int requestType) {
        // Leads when playedCards is null and otherwise answers it; a null return means pass. The
        // response path picks the pool for the played type, refreshes the role flags and tries a
        // whole-hand or exact answer. It then runs role-specific branches and finally scores
        // answers with the plans against the score of passing. Type 13, and any type without a
        // pool, always pass.
        List<Card> result = null;
        if (playedCards == null) {
            hintMode = true;
            result = chooseLeadPlay();
        } else {
            hintMode = false;
            clearUsedFlags();

            // The type of combo to respond
            int comboType = HandClassifier.getType(playedCards);
            int playRank = HandClassifier.getRank(playedCards);
            Map<Integer, Combo> targetGroups = null;

            boolean preferSingles = true;
            int extraCardCount = 0;

            // Kicker counts follow the played size: type 11 uses size / 4 triples with one single
            // each, and type 12 uses size / 5 with one pair each. Example: an eight-card type 11
            // play looks up tripleRuns.get(2) and needs 2 singles, and a ten-card type 12 play
            // also uses length 2 with 2 pairs.
            switch (comboType) {
                case 1:
                    targetGroups = singleCombos;
                    break;
                case 2:
                    targetGroups = pairCombos;
                    break;
                case 3:
                    targetGroups = tripleCombos;
                    break;
                case 4:
                    targetGroups = tripleCombos;
                    extraCardCount = 1;
                    break;
                case 5:
                    targetGroups = tripleCombos;
                    extraCardCount = 1;
                    preferSingles = false;
                    break;
                case 6:
                case 13:
                    targetGroups = bombCombos;
                    break;
                case 7:
                    targetGroups = quadKickers;
                    extraCardCount = 2;
                    break;
                case 8:
                    targetGroups = quadKickers;
                    extraCardCount = 2;
                    preferSingles = false;
                    break;
                case 9:
                    // The lookup uses the played length, so a length with no registered map gives
                    // a null pool and the method passes below.
                    targetGroups = straights.get(playedCards.size());
                    break;
                case 10:
                    targetGroups = tripleRuns.get(playedCards.size() / 3);
                    break;
                case 11:
                    targetGroups = tripleRuns.get(playedCards.size() / 4);
                    extraCardCount = playedCards.size() / 4;
                    break;
                case 12:
                    targetGroups = tripleRuns.get(playedCards.size() / 5);
                    extraCardCount = playedCards.size() / 5;
                    preferSingles = false;
                    break;
                case 14:
                    targetGroups = pairRuns.get(playedCards.size() / 2);
                    break;
                default:
                    break;
            }
            // A null pool means no matching shape is tracked for this play, so the hand passes.
            if (targetGroups == null) {
                return null;
            }
            List<Card> exactMatch = new ArrayList<Card>();
            // 上一步玩家位置（当前玩家上家）
            int prevPlayerSeat = mySeat - 1;
            if (prevPlayerSeat == 0) {
                prevPlayerSeat = 3;
            }
            // 上一手由地主打出，或自己就是地主
            boolean opponentPlayedLast = false;
            // Same flag refresh as in chooseLeadPlay.
            if (selfRole == 1) {
                selfSoloFavored = true;
            }
            if (selfRole == 2) {
                selfPairFavored = true;
            }
            if (updateLowestRank(previousRole) == 1) {
                opponentSoloFavored = true;
            }
            if (updateLowestRank(previousRole) == 2) {
                opponentPairFavored = true;
            }
            if (selfSoloFavored) {
                selfPairFavored = false;
            }
            if (opponentSoloFavored) {
                opponentPairFavored = false;
            }

            // opponentPlayedLast is always true for the landlord, and true for another seat only
            // when lastLandlordSeat equals the landlord's seat.
            if (mySeat != landlordSeat.intValue() && lastLandlordSeat == landlordSeat.intValue()) {
                opponentPlayedLast = true;
            }
            if (mySeat == landlordSeat.intValue()) {
                opponentPlayedLast = true;
            }
            // 即使跟牌得分不如不出也要压牌
            boolean mustRespond = false;
            // mustRespond stops the pass scoring at the end from replacing an answer. A
            // non-landlord gets it under its self flags when lastLandlordSeat is the landlord's
            // seat. The landlord gets it depending on previousRole and on whether lastLandlordSeat
            // is the seat before it.
            if (mySeat != landlordSeat.intValue() && lastLandlordSeat == landlordSeat.intValue() && selfSoloFavored) {
                mustRespond = true;
            }
            if (mySeat != landlordSeat.intValue() && lastLandlordSeat == landlordSeat.intValue() && selfPairFavored) {
                mustRespond = true;
            }
            if (mySeat == landlordSeat.intValue() && lastLandlordSeat == prevPlayerSeat && previousRole == 1) {
                mustRespond = true;
            }
            if (mySeat == landlordSeat.intValue() && lastLandlordSeat == prevPlayerSeat && previousRole == 2) {
                mustRespond = true;
            }
            if (mySeat == landlordSeat.intValue() && lastLandlordSeat != prevPlayerSeat && previousRole == 1 && opponentSoloFavored) {
                mustRespond = true;
            }
            if (mySeat == landlordSeat.intValue() && lastLandlordSeat != prevPlayerSeat && previousRole == 2 && opponentPairFavored) {
                mustRespond = true;
            }
            // 单牌数量
            int singleCount = 0;
            // 对子数量
            int pairCount = 0;
            // 获取单牌牌组
            for (Combo combo : getSingleCombos().values()) {
                if (combo.getPlayableCards().size() != 0) {
                    if (combo.getRank() < 13) {
                        singleCount++;
                    }
                }
            }
            for (Combo combo : getPairCombos().values()) {
                if (combo.getPlayableCards().size() != 0) {
                    if (combo.getRank() < 12) {
                        pairCount++;
                    }
                }
            }
            // Same tally as in chooseLeadPlay, without the triple-run count; it feeds the bomb
            // thresholds below.
            if (singleCombos.containsKey(16) || singleCombos.containsKey(17)) {
                singleCount = singleCount - 1;
            }
            // 获取三张牌组
            for (Combo combo : getTripleCombos().values()) {
                if (combo.getPlayableCards().size() != 0) {
                    if (singleCount > 0) {
                        singleCount = singleCount - 1;
                    } else {
                        pairCount = pairCount - 1;
                    }
                }
            }
            for (Combo combo : getBombCombos().values()) {
                if (combo.getPlayableCards().size() != 0) {
                    if (singleCount > 0) {
                        singleCount = singleCount - 1;
                    } else {
                        pairCount = pairCount - 1;
                    }
                }
            }
            // 单牌与对子的数量
            int looseCount = pairCount + singleCount;
            // Checked only after the tallies, but before any answer is built.
            if (comboType == 13) {
                return null;
            }
            clearUsedFlags();
            // 整手牌
            result = new ArrayList<Card>();
            for (RankGroup group : getRankGroups().values()) {
                for (Card card : group.getCards()) {
                    result.add(card);
                }
            }
            // If the whole hand has the played type and size and the pool holds a combo above the
            // played rank, the whole hand is played at once.
            if (HandClassifier.getType(result) == comboType && result.size() == playedCards.size()) {
                for (int rank = playRank + 1; rank < 18; rank++) {
                    if (targetGroups.containsKey(rank)) {
                        return result;
                    }
                }
            }
            // If the whole hand classifies as type 6 or 13, it is played at once against any
            // non-bomb play, without comparing ranks.
            if (!(targetGroups == bombCombos || result == null || result.size() <= 0 || HandClassifier.getType(result) != 6 && HandClassifier.getType(result) != 13)) {
                return result;
            }
            clearUsedFlags();
            List<Card> extraCards = null;
            // Tries each answering combo from the next rank up, adding kickers when needed. An
            // answer is collected, in place of any collected before, only when the cards left
            // would form one combination, and it is returned here only under the role conditions
            // below.
            for (int rank = playRank + 1; rank < 18; rank++) {
                if (targetGroups.containsKey(rank)) {
                    Combo matchedCombo = targetGroups.get(rank);
                    if (matchedCombo.getRank() > playRank) {
                        List<Card> mainCards = matchedCombo.getPlayableCards();
                        if (!(mainCards == null || mainCards.size() == 0)) {
                            markUsed(mainCards, true);
                            setCurrentCombo(mainCards);
                            // When kickers cannot be found for this rank, the main cards are
                            // released and the next rank is tried.
                            if (extraCardCount > 0) {
                                extraCards = pickCards(extraCardCount, preferSingles);
                                if (extraCards == null) {
                                    markUsed(mainCards, false);
                                    continue;
                                }
                                markUsed(extraCards, true);
                            }
                            // 出牌后剩余的手牌
                            List<Card> leftCards = new ArrayList<Card>();
                            for (RankGroup group : getRankGroups().values()) {
                                for (Card card : group.getCards()) {
                                    if (!card.isUsed()) {
                                        leftCards.add(card);
                                    }
                                }
                            }
                            // exactMatch is cleared and refilled for every accepted rank, so when
                            // nothing is returned it ends up holding the highest accepted answer.
                            if (leftCards.size() != 0 && HandClassifier.getType(leftCards) != 0) {
                                exactMatch.clear();
                                if (mainCards != null) {
                                    exactMatch.addAll(mainCards);
                                }
                                if (extraCards != null) {
                                    exactMatch.addAll(extraCards);
                                }
                                if (exactMatch != null && exactMatch.size() > 0) {
                                    // Returned early only when this seat is not the landlord and
                                    // either its solo flag holds with a non-single answer or its
                                    // pair flag holds with a non-pair answer.
                                    if (this.mySeat != this.landlordSeat.intValue()) {
                                        if (selfSoloFavored && HandClassifier.getType(exactMatch) != 1) {
                                            return exactMatch;
                                        }
                                        if (selfPairFavored && HandClassifier.getType(exactMatch) != 2) {
                                            return exactMatch;
                                        }
                                    }
                                    if (this.mySeat == this.landlordSeat.intValue() && !opponentSoloFavored) {
                                        if (opponentSoloFavored && HandClassifier.getType(exactMatch) != 1) {
                                            return exactMatch;
                                        }
                                        if (opponentPairFavored && HandClassifier.getType(exactMatch) != 2) {
                                            return exactMatch;
                                        }
                                    }
                                }
                            }
                            // Flags are released whether or not the answer was collected, so the
                            // next rank starts from a clean hand.
                            markUsed(mainCards, false);
                            if (extraCards != null) {
                                markUsed(extraCards, false);
                            }
                        }
                    }
                }
            }
            clearUsedFlags();
            // When no exact answer was collected and the play is not answered from bombCombos,
            // bombs are tried from rank 3 upward. The first one whose leftover cards classify as a
            // nonzero type is returned.
            if (!(targetGroups == bombCombos || exactMatch == null || exactMatch.size() != 0)) {
                for (int rank = 3; rank < 18; rank++) {
                    if (bombCombos.containsKey(rank)) {
                        List<Card> bombMatch = bombCombos.get(rank).getPlayableCards();
                        if (!(bombMatch == null || bombMatch.size() == 0)) {
                            markUsed(bombMatch, true);
                            List<Card> leftCards = new ArrayList<Card>();
                            for (RankGroup group : getRankGroups().values()) {
                                for (Card card : group.getCards()) {
                                    if (!card.isUsed()) {
                                        leftCards.add(card);
                                    }
                                }
                            }
                            if (HandClassifier.getType(leftCards) != 0) {
                                if (bombMatch != null) {
                                    exactMatch.addAll(bombMatch);
                                }
                                if (exactMatch != null && exactMatch.size() > 0) {
                                    return exactMatch;
                                }
                            }
                            markUsed(bombMatch, false);
                        }
                    }
                }
            }
            clearUsedFlags();
            // Non-landlord under selfSoloFavored. result starts as exactMatch, bombs are returned
            // early when no single is left, and single and pair plays then get seat-dependent
            // answers.
            if (this.mySeat != this.landlordSeat.intValue() && selfSoloFavored) {
                // Against a type 6 play with no single left, the lowest bomb above the played rank
                // is returned. Against other types with singleCount at most 0, the lowest bomb of
                // any rank is returned.
                if (singleCount < 1 && comboType == 6) {
                    result = exactMatch;
                    for (int rank = playRank + 1; rank < 18; rank++) {
                        if (bombCombos.containsKey(rank)) {
                            result = bombCombos.get(rank).getPlayableCards();
                            if (result != null && result.size() > 0) {
                                return result;
                            }
                        }
                    }
                } else {
                    result = exactMatch;
                }
                if (singleCount <= 0 && comboType != 6) {
                    for (int rank = 3; rank < 18; rank++) {
                        if (bombCombos.containsKey(rank)) {
                            result = bombCombos.get(rank).getPlayableCards();
                            if (result != null && result.size() > 0) {
                                return result;
                            }
                        }
                    }
                }
                // Single plays. When lastLandlordSeat is the landlord's seat, the highest card
                // above the played rank from a non-bomb rank is taken; failing that, a bomb is
                // taken when singleCount is below 2.
                if (comboType == 1) {
                    for (int rank = 3; rank < 18; rank++) {
                        if (bombCombos.containsKey(rank) && singleCount < 1) {
                            result = bombCombos.get(rank).getPlayableCards();
                            if (result != null && result.size() > 0) {
                                return result;
                            }
                        }
                    }
                    if (lastLandlordSeat == landlordSeat.intValue()) {
                        for (int rank = 17; rank > playRank; rank--) {
                            // Ranks keyed in bombCombos are skipped, so a four-card rank, and rank
                            // 17 when the rocket is held, are not split. Rank 16 is never a key
                            // there and may still be taken.
                            if (getRankGroups().containsKey(rank) && getRankGroups().get(rank).getCount() >= 1 && (!getRankGroups().containsKey(rank) || !bombCombos.containsKey(rank))) {
                                result = getRankGroups().get(rank).takeCards(1);
                                if (result != null && result.size() > 0) {
                                    return result;
                                }
                            }
                        }
                        if (result == null || result.size() == 0) {
                            for (int rank = 3; rank < 18; rank++) {
                                if (bombCombos.containsKey(rank) && singleCount < 2) {
                                    result = bombCombos.get(rank).getPlayableCards();
                                    if (result != null && result.size() > 0) {
                                        return result;
                                    }
                                }
                            }
                        }
                    } else if (prevPlayerSeat == lastLandlordSeat && lastLandlordSeat != landlordSeat.intValue()) {
                        // When the seat before this one matches lastLandlordSeat and is not the
                        // landlord's: a bomb when no single is left; otherwise a pass whenever
                        // hasBetterPlay(playedCards) holds; otherwise the highest higher non-bomb
                        // card.
                        for (int rank = 3; rank < 18; rank++) {
                            if (bombCombos.containsKey(rank) && singleCount < 1) {
                                result = bombCombos.get(rank).getPlayableCards();
                                if (result != null && result.size() > 0) {
                                    return result;
                                }
                            }
                        }
                        if ((opponentSoloFavored || opponentPairFavored) && hasBetterPlay(playedCards)) {
                            return null;
                        }
                        for (int rank = 17; rank > playRank; rank--) {
                            if (hasBetterPlay(playedCards)) {
                                return null;
                            }
                            if (getRankGroups().containsKey(rank) && getRankGroups().get(rank).getCount() >= 1 && (!getRankGroups().containsKey(rank) || !bombCombos.containsKey(rank))) {
                                result = getRankGroups().get(rank).takeCards(1);
                                if (result.size() > 0 && result != null) {
                                    return result;
                                }
                            }
                        }
                    } else if (prevPlayerSeat == this.landlordSeat.intValue() && lastLandlordSeat != landlordSeat.intValue()) {
                        // When the landlord sits just before this seat but is not
                        // lastLandlordSeat, only a bomb or the lowest higher single is returned,
                        // each only with singleCount below 1.
                        for (int rank = 3; rank < 18; rank++) {
                            if (bombCombos.containsKey(rank) && singleCount < 1) {
                                result = bombCombos.get(rank).getPlayableCards();
                                if (result != null && result.size() > 0) {
                                    return result;
                                }
                            }
                        }
                        for (int rank = playRank + 1; rank < 18; rank++) {
                            if (singleCombos.containsKey(rank) && singleCount < 1) {
                                result = singleCombos.get(rank).getPlayableCards();
                                if (result != null && result.size() > 0) {
                                    return result;
                                }
                            }
                        }
                    }
                }
                if (comboType == 2) {
                    if (lastLandlordSeat == landlordSeat.intValue()) {
                        for (int rank = 17; rank > playRank; rank--) {
                            if (getRankGroups().containsKey(rank) && getRankGroups().get(rank).getCount() >= 2 && (!getRankGroups().containsKey(rank) || !bombCombos.containsKey(rank))) {
                                result = getRankGroups().get(rank).takeCards(2);
                                if (result != null && result.size() > 0) {
                                    return result;
                                }
                            }
                        }
                        if (result == null || result.size() == 0) {
                            for (int rank = 3; rank < 18; rank++) {
                                if (bombCombos.containsKey(rank) && singleCount < 2) {
                                    result = bombCombos.get(rank).getPlayableCards();
                                    if (result.size() > 0 && result != null) {
                                        return result;
                                    }
                                } else if (bombCombos.containsKey(rank) && bombCombos.size() > 1) {
                                    result = bombCombos.get(rank).getPlayableCards();
                                    if (result != null && result.size() > 0) {
                                        return result;
                                    }
                                }
                            }
                        }
                    } else if (lastLandlordSeat == prevPlayerSeat) {
                        // safeSingles counts playable singles for which hasBetterPlay is false,
                        // minus one per playable triple and bomb while singleCount is positive. A
                        // value below 2 allows the lowest higher pair, and failing that a bomb.
                        int safeSingles = 0;
                        for (Combo combo : getSingleCombos().values()) {
                            if (combo.getPlayableCards().size() != 0 && !hasBetterPlay(combo.getPlayableCards())) {
                                safeSingles++;
                            }
                        }
                        for (Combo combo : getTripleCombos().values()) {
                            if (combo.getPlayableCards().size() != 0 && singleCount > 0) {
                                safeSingles--;
                            }
                        }
                        for (Combo combo : getBombCombos().values()) {
                            if (combo.getPlayableCards().size() != 0 && singleCount > 0) {
                                safeSingles--;
                            }
                        }
                        for (int rank = playRank + 1; rank < 18; rank++) {
                            if (pairCombos.containsKey(rank) && safeSingles < 2) {
                                result = pairCombos.get(rank).getPlayableCards();
                                if (result.size() > 0 && result != null) {
                                    return result;
                                }
                            }
                        }
                        if (result == null || result.size() == 0) {
                            for (int rank = 3; rank < 18; rank++) {
                                if (bombCombos.containsKey(rank) && safeSingles < 2) {
                                    result = bombCombos.get(rank).getPlayableCards();
                                    if (result.size() > 0 && result != null) {
                                        return result;
                                    }
                                }
                            }
                        }
                    } else {
                        // Otherwise a bomb is returned when no single is left, or whenever
                        // opponentSoloFavored holds.
                        for (int rank = 3; rank < 18; rank++) {
                            if (bombCombos.containsKey(rank) && singleCount < 1) {
                                result = bombCombos.get(rank).getPlayableCards();
                                if (result.size() > 0 && result != null) {
                                    return result;
                                }
                            }
                        }
                        if (opponentSoloFavored) {
                            for (int rank = 3; rank < 18; rank++) {
                                if (bombCombos.containsKey(rank)) {
                                    result = bombCombos.get(rank).getPlayableCards();
                                    if (result.size() > 0 && result != null) {
                                        return result;
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Outside that branch, the collected exact answer becomes the default result.
                result = exactMatch;
            }
            clearUsedFlags();
            // Non-landlord under selfPairFavored. This block never overlaps the previous one,
            // because a set selfSoloFavored clears selfPairFavored.
            if (this.mySeat != this.landlordSeat.intValue() && selfPairFavored) {
                // Bombs, both cases only when lastLandlordSeat is the landlord's seat: above the
                // played rank against a type 6 play with looseCount at most 1, or any bomb against
                // other types when singleCount is negative.
                if (lastLandlordSeat == landlordSeat.intValue() && looseCount <= 1 && comboType == 6) {
                    for (int rank = playRank + 1; rank < 18; rank++) {
                        if (bombCombos.containsKey(rank)) {
                            result = bombCombos.get(rank).getPlayableCards();
                            if (result != null && result.size() > 0) {
                                return result;
                            }
                        }
                    }
                }
                if (lastLandlordSeat == landlordSeat.intValue() && singleCount < 0 && comboType != 6) {
                    for (int rank = 3; rank < 18; rank++) {
                        if (bombCombos.containsKey(rank)) {
                            result = bombCombos.get(rank).getPlayableCards();
                            if (result != null && result.size() > 0) {
                                return result;
                            }
                        }
                    }
                }

                // Pair plays from the landlord's seat: the highest pair of rank 12 or more, then
                // bombs while result is still empty (when looseCount is below 3), then two cards
                // of a non-bomb rank 12 or more, then any higher pair, then any two higher
                // non-bomb cards.
                if (comboType == 2 && lastLandlordSeat == landlordSeat.intValue()) {
                    for (int rank = 17; rank > playRank; rank--) {
                        if (pairCombos.containsKey(rank)) {
                            result = pairCombos.get(rank).getPlayableCards();
                            if (result.size() > 0 && result != null && rank > 11) {
                                return result;
                            }
                        }
                    }
                    if (result == null || result.size() == 0) {
                        for (int rank = 3; rank < 18; rank++) {
                            if (bombCombos.containsKey(rank)) {
                                result = bombCombos.get(rank).getPlayableCards();
                                if (result.size() > 0 && looseCount < 3) {
                                    return result;
                                }
                            } else if (bombCombos.containsKey(rank) && bombCombos.size() > 1) {
                                result = bombCombos.get(rank).getPlayableCards();
                                if (result != null && result.size() > 0) {
                                    return result;
                                }
                            }
                        }
                    }
                    for (int rank = 17; rank > playRank; rank--) {
                        if (getRankGroups().containsKey(rank) && getRankGroups().get(rank).getCount() >= 2 && (!getRankGroups().containsKey(rank) || !bombCombos.containsKey(rank))) {
                            result = getRankGroups().get(rank).takeCards(2);
                            if (result.size() > 0 && result != null && rank > 11) {
                                return result;
                            }
                        }
                    }
                    for (int rank = 17; rank > playRank; rank--) {
                        if (pairCombos.containsKey(rank)) {
                            result = pairCombos.get(rank).getPlayableCards();
                            if (result.size() > 0 && result != null) {
                                return result;
                            }
                        }
                    }
                    for (int rank = 17; rank > playRank; rank--) {
                        if (getRankGroups().containsKey(rank) && getRankGroups().get(rank).getCount() >= 2 && (!getRankGroups().containsKey(rank) || !bombCombos.containsKey(rank))) {
                            result = getRankGroups().get(rank).takeCards(2);
                            if (result.size() > 0 && result != null) {
                                return result;
                            }
                        }
                    }
                }

                // Single plays from the landlord's seat: the highest higher single, then the
                // highest higher non-bomb card, then a bomb when looseCount is at most 1.
                if (comboType == 1 && lastLandlordSeat == landlordSeat.intValue()) {
                    for (int rank = 17; rank > playRank; rank--) {
                        if (singleCombos.containsKey(rank)) {
                            result = singleCombos.get(rank).getPlayableCards();
                            if (result.size() > 0 && result != null) {
                                return result;
                            }
                        }
                    }
                    for (int rank = 17; rank > playRank; rank--) {
                        if (getRankGroups().containsKey(rank) && getRankGroups().get(rank).getCount() >= 1 && (!getRankGroups().containsKey(rank) || !bombCombos.containsKey(rank))) {
                            result = getRankGroups().get(rank).takeCards(1);
                            if (result.size() > 0 && result != null) {
                                return result;
                            }
                        }
                    }
                    if (result == null || result.size() == 0) {
                        for (int rank = 3; rank < 18; rank++) {
                            if (bombCombos.containsKey(rank)) {
                                result = bombCombos.get(rank).getPlayableCards();
                                if (result.size() > 0 && looseCount <= 1) {
                                    return result;
                                }
                            } else if (bombCombos.containsKey(rank) && bombCombos.size() > 1) {
                                result = bombCombos.get(rank).getPlayableCards();
                                if (result != null && result.size() > 0) {
                                    return result;
                                }
                            }
                        }
                    }
                }
            }
            clearUsedFlags();
            // Landlord under opponentSoloFavored. Bombs come first when singleCount is at most 0.
            // Singles are answered with one card from the highest higher non-bomb rank. Pairs from
            // the seat before are answered with the lowest higher pair, then two cards from the
            // lowest higher non-bomb rank, then a bomb.
            if (this.mySeat == this.landlordSeat.intValue() && opponentSoloFavored) {
                if (singleCount <= 0 && comboType == 6) {
                    for (int rank = playRank + 1; rank < 18; rank++) {
                        if (bombCombos.containsKey(rank)) {
                            result = bombCombos.get(rank).getPlayableCards();
                            if (result != null && result.size() > 0) {
                                return result;
                            }
                        }
                    }
                }
                if (singleCount <= 0 && comboType != 6) {
                    for (int rank = 3; rank < 18; rank++) {
                        if (bombCombos.containsKey(rank)) {
                            result = bombCombos.get(rank).getPlayableCards();
                            if (result != null && result.size() > 0) {
                                return result;
                            }
                        }
                    }
                }
                if (comboType == 1) {
                    for (int rank = 17; rank > playRank; rank--) {
                        if (getRankGroups().containsKey(rank) && getRankGroups().get(rank).getCount() >= 1 && (!getRankGroups().containsKey(rank) || !bombCombos.containsKey(rank))) {
                            result = getRankGroups().get(rank).takeCards(1);
                            if (result != null && result.size() > 0) {
                                return result;
                            }
                        }
                    }
                    if (result == null || result.size() == 0) {
                        for (int rank = 3; rank < 18; rank++) {
                            if (bombCombos.containsKey(rank) && singleCount <= 0) {
                                result = bombCombos.get(rank).getPlayableCards();
                                if (result != null && result.size() > 0) {
                                    return result;
                                }
                            } else if (bombCombos.containsKey(rank) && bombCombos.size() > 1) {
                                result = bombCombos.get(rank).getPlayableCards();
                                if (result != null && result.size() > 0) {
                                    return result;
                                }
                            }
                        }
                    }
                }
                if (comboType == 2 && lastLandlordSeat == prevPlayerSeat) {
                    for (int rank = playRank + 1; rank < 18; rank++) {
                        if (pairCombos.get(rank) != null) {
                            result = pairCombos.get(rank).getPlayableCards();
                            if (result.size() > 0 && result != null) {
                                return result;
                            }
                        }
                    }
                    for (int rank = playRank + 1; rank < 18; rank++) {
                        if (getRankGroups().containsKey(rank) && getRankGroups().get(rank).getCount() >= 2 && (!getRankGroups().containsKey(rank) || !bombCombos.containsKey(rank))) {
                            result = getRankGroups().get(rank).takeCards(2);
                            if (result.size() > 0 && result != null) {
                                return result;
                            }
                        }
                    }
                    if (result == null || result.size() == 0) {
                        for (int rank = 3; rank < 18; rank++) {
                            if (bombCombos.containsKey(rank) && looseCount <= 1) {
                                result = bombCombos.get(rank).getPlayableCards();
                                if (result != null && result.size() > 0) {
                                    return result;
                                }
                            } else if (bombCombos.containsKey(rank) && bombCombos.size() > 1) {
                                result = bombCombos.get(rank).getPlayableCards();
                                if (result != null && result.size() > 0) {
                                    return result;
                                }
                            }
                        }
                    }
                }
            }
            clearUsedFlags();
            // Landlord with opponentPairFavored; thresholds use looseCount instead.
            if (this.mySeat == this.landlordSeat.intValue() && opponentPairFavored) {
                // Bombs first when looseCount is at most 0: above the played rank against a type 6
                // play, and of any rank otherwise.
                if (looseCount <= 0 && comboType == 6) {
                    for (int rank = playRank + 1; rank < 18; rank++) {
                        if (bombCombos.containsKey(rank)) {
                            result = bombCombos.get(rank).getPlayableCards();
                            if (result != null && result.size() > 0) {
                                return result;
                            }
                        }
                    }
                }
                if (looseCount <= 0 && comboType != 6) {
                    for (int rank = 3; rank < 18; rank++) {
                        if (bombCombos.containsKey(rank)) {
                            result = bombCombos.get(rank).getPlayableCards();
                            if (result != null && result.size() > 0) {
                                return result;
                            }
                        }
                    }
                }

                // Pair plays get two cards from the highest higher non-bomb rank. Failing that,
                // they get a bomb when looseCount is at most 1 or more than one bomb is held.
                if (comboType == 2) {
                    for (int rank = 17; rank > playRank; rank--) {
                        if (getRankGroups().containsKey(rank) && getRankGroups().get(rank).getCount() >= 2 && (!getRankGroups().containsKey(rank) || !bombCombos.containsKey(rank))) {
                            result = getRankGroups().get(rank).takeCards(2);
                            if (result.size() > 0 && result != null) {
                                return result;
                            }
                        }
                    }
                    if (result == null || result.size() == 0) {
                        for (int rank = 3; rank < 18; rank++) {
                            if (bombCombos.containsKey(rank) && looseCount <= 1) {
                                result = bombCombos.get(rank).getPlayableCards();
                                if (result != null && result.size() > 0) {
                                    return result;
                                }
                            } else if (bombCombos.containsKey(rank) && bombCombos.size() > 1) {
                                result = bombCombos.get(rank).getPlayableCards();
                                if (result != null && result.size() > 0) {
                                    return result;
                                }
                            }
                        }
                    }
                }

                // Singles are answered in this block only when previousRole is 2 and the seat
                // before made the last play.
                if (comboType == 1 && previousRole == 2 && lastLandlordSeat == prevPlayerSeat) {
                    for (int rank = playRank + 1; rank < 18; rank++) {
                        if (singleCombos.containsKey(rank)) {
                            result = singleCombos.get(rank).getPlayableCards();
                            if (result.size() > 0 && result != null) {
                                return result;
                            }
                        }
                    }
                    for (int rank = 17; rank > playRank; rank--) {
                        // Here ranks are excluded for holding four cards rather than for being a
                        // bombCombos key, so rank 17 stays eligible when both jokers are held.
                        if (getRankGroups().containsKey(rank) && getRankGroups().get(rank).getCount() >= 1 && (!getRankGroups().containsKey(rank) || getRankGroups().get(rank).getCount() != 4)) {
                            result = getRankGroups().get(rank).takeCards(1);
                            if (result.size() > 0 && result != null) {
                                return result;
                            }
                        }
                    }
                    if (result == null || result.size() == 0) {
                        for (int rank = 3; rank < 18; rank++) {
                            if (bombCombos.containsKey(rank) && looseCount <= 1) {
                                result = bombCombos.get(rank).getPlayableCards();
                                if (result != null && result.size() > 0) {
                                    return result;
                                }
                            } else if (bombCombos.containsKey(rank) && bombCombos.size() > 1) {
                                result = bombCombos.get(rank).getPlayableCards();
                                if (result != null && result.size() > 0) {
                                    return result;
                                }
                            }
                        }
                    }
                }
            }
            clearUsedFlags();
            // Non-landlord when lastLandlordSeat is not the landlord's seat. The hand passes at
            // once when the landlord sits just before; otherwise singles and pairs get a
            // restrained answer.
            if (targetGroups != null && this.mySeat != this.landlordSeat.intValue() && lastLandlordSeat != landlordSeat.intValue()) {
                if (prevPlayerSeat == this.landlordSeat.intValue()) {
                    return null;
                } else if (targetGroups == singleCombos || targetGroups == pairCombos) {
                    if (lastLandlordSeat != this.landlordSeat.intValue()) {
                        // opponentPlayedLast is always false inside this block, so a single is
                        // passed whenever previousRole is 1. A pair is passed when previousRole is
                        // 2 and selfPairFavored is false.
                        if (!(targetGroups != singleCombos || prevPlayerSeat == this.landlordSeat.intValue() || previousRole != 1 || opponentPlayedLast)) {
                            return null;
                        }
                        if (targetGroups == pairCombos && prevPlayerSeat != this.landlordSeat.intValue() && previousRole == 2 && !selfPairFavored) {
                            return null;
                        }
                        // lowSingles counts playable singles below 14. With fewer than three, the
                        // lowest higher single is returned as long as the played rank is below 14.
                        int lowSingles = 0;
                        for (Combo combo : getSingleCombos().values()) {
                            if (combo.getPlayableCards().size() != 0) {
                                if (combo.getRank() < 14) {
                                    lowSingles++;
                                }
                            }
                        }
                        for (int rank = playRank + 1; rank < 18; rank++) {
                            if (targetGroups.containsKey(rank)) {
                                Combo targetCombo = targetGroups.get(rank);
                                if (targetGroups == singleCombos && lowSingles < 3) {
                                    List<Card> singleList = targetCombo.getPlayableCards();
                                    if (singleList != null && singleList.size() > 0 && playRank < 14) {
                                        return singleList;
                                    }
                                }

                                // For played ranks up to 11, the lowest single above rank 10 that
                                // beats the play is returned.
                                if (playRank <= 11) {
                                    List<Card> answerCards = targetCombo.getPlayableCards();
                                    if (targetGroups == singleCombos && answerCards != null && answerCards.size() > 0 && rank > 10 && playRank < 12) {
                                        return answerCards;
                                    }
                                    if (targetGroups == pairCombos && answerCards != null && answerCards.size() > 0 && rank > 10 && targetCombo.getRank() < 11) {
                                        return answerCards;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            clearUsedFlags();
            // Scores every answer above the played rank with the plans, kickers included, and
            // keeps the best in result. bestDiff records that answer's priority for the pass
            // comparison below.
            if (opponentPlayedLast && targetGroups != null) {
                int bestDiff = 0;
                boolean firstComparison = true;
                // Ascending ranks, and an equal priority is skipped, so ties go to the lowest
                // answer.
                for (int rank = playRank + 1; rank < 18; rank++) {
                    if (targetGroups.containsKey(rank)) {
                        Combo matchedCombo = targetGroups.get(rank);
                        if (matchedCombo.getRank() > playRank) {
                            List<Card> mainCards = matchedCombo.getPlayableCards();
                            if (mainCards != null) {
                                if (mainCards.size() != 0) {
                                    markUsed(mainCards, true);
                                    setCurrentCombo(mainCards);
                                    // A rank whose kickers cannot be found is skipped after its
                                    // main cards are released.
                                    if (extraCardCount > 0) {
                                        extraCards = pickCards(extraCardCount, preferSingles);
                                        if (extraCards == null) {
                                            markUsed(mainCards, false);
                                            continue;
                                        }
                                        markUsed(extraCards, true);
                                    }
                                    setPendingCards(extraCards);

                                    int priority = 0;

                                    // Execute strategy plans
                                    for (StrategyPlan planStep : planSteps) {
                                        int action = planStep.getAction();
                                        if (action == 1) {
                                            priority = priority + planStep.getScore();
                                        } else if (action == 2) {
                                            return planStep.getCards();
                                        }
                                    }

                                    // Flags are released straight after scoring and before the
                                    // comparison, so every rank is scored against the same hand.
                                    if (mainCards != null) {
                                        markUsed(mainCards, false);
                                    }
                                    if (extraCards != null) {
                                        markUsed(extraCards, false);
                                    }
                                    if (firstComparison) {
                                        firstComparison = false;
                                    } else if (bestDiff >= priority) {
                                        continue;
                                    }
                                    // clear empties the list result refers to, which may be the
                                    // exactMatch list assigned above.
                                    result.clear();
                                    if (mainCards != null) {
                                        result.addAll(mainCards);
                                    }
                                    if (extraCards != null) {
                                        result.addAll(extraCards);
                                    }
                                    bestDiff = priority;
                                }
                            }
                        }
                    }
                }
                clearUsedFlags();
                // Bomb plays. A non-landlord answering the landlord keeps the best answer when
                // selfRole is at most 12 or looseCount is at most 0, and passes otherwise. The
                // landlord applies the same rule with the running minimum at most 10.
                if (comboType == 6) {
                    if (lastLandlordSeat == landlordSeat.intValue() && mySeat != landlordSeat.intValue()) {
                        if (selfRole <= 12 || looseCount <= 0) {
                            if (result != null && result.size() > 0) {
                                return result;
                            }
                        } else {
                            return null;
                        }
                    }
                    if (mySeat == landlordSeat.intValue()) {
                        if (updateLowestRank(previousRole) <= 10 || looseCount <= 0) {
                            if (result != null && result.size() > 0) {
                                return result;
                            }
                        } else {
                            return null;
                        }
                    }
                    // Remaining cases keep the answer only when it is non-empty and more than two
                    // bombs are held. Example: holding exactly the bombs of 5 and 9 gives a size
                    // of 2, so the answer is dropped.
                    if (result == null || result.size() <= 0 || bombCombos.size() <= 2) {
                        result = null;
                    }
                } else if (comboType == 1 && lastLandlordSeat == landlordSeat.intValue() && mySeat != landlordSeat.intValue() && prevPlayerSeat == landlordSeat.intValue() && !soloYielded && opponentSoloFavored && !selfSoloFavored && !selfPairFavored) {
                    // One-time pass on the landlord's single or pair when the landlord sits just
                    // before, under opponentSoloFavored with neither self flag set. The yielded
                    // switch then stays set, so the next such play is answered normally.
                    soloYielded = true;
                    result = null;
                } else if (comboType == 2 && lastLandlordSeat == landlordSeat.intValue() && mySeat != landlordSeat.intValue() && prevPlayerSeat == landlordSeat.intValue() && !pairYielded && opponentSoloFavored && !selfSoloFavored && !selfPairFavored) {
                    pairYielded = true;
                    result = null;
                } else {
                    // With no scored answer, a bomb is considered when looseCount is at most 1 and
                    // the role limits allow. When looseCount is above 1, the lowest bomb is taken
                    // only if more than two bombs are held.
                    if (result == null || result.size() == 0) {
                        for (int rank = 3; rank < 18; rank++) {
                            if (bombCombos.containsKey(rank) && looseCount <= 1) {
                                if (lastLandlordSeat == landlordSeat.intValue() && mySeat != landlordSeat.intValue() && (comboType != 1 || playRank >= 14 || selfRole <= 9) && (comboType != 2 || playRank >= 11 || selfRole <= 9) && (selfRole <= 12 || looseCount <= 0)) {
                                    result = bombCombos.get(rank).getPlayableCards();
                                    if (result != null && result.size() > 0) {
                                        return result;
                                    }
                                }
                                if (mySeat == landlordSeat.intValue() && (comboType != 1 || playRank >= 14 || updateLowestRank(previousRole) <= 10) && (comboType != 2 || playRank >= 12 || updateLowestRank(previousRole) <= 10) && (updateLowestRank(previousRole) <= 10 || looseCount <= 0) && result != null && result.size() > 0) {
                                    return result;
                                }
                            } else if (bombCombos.containsKey(rank) && bombCombos.size() > 2) {
                                result = bombCombos.get(rank).getPlayableCards();
                                if (result != null && result.size() > 0) {
                                    return result;
                                }
                            }
                        }
                    }
                    // When the played type equals requestType and there is still no answer:
                    // singles fall back to a bomb with looseCount below 2, then one high non-bomb
                    // card. Pairs fall back to two cards, then a bomb with looseCount at most 2.
                    // Other types fall back to a bomb with looseCount at most 1.
                    if (comboType == requestType && result.size() == 0) {
                        if (comboType == 1) {
                            if (result == null || result.size() == 0) {
                                for (int rank = 3; rank < 18; rank++) {
                                    if (bombCombos.containsKey(rank) && looseCount < 2) {
                                        result = bombCombos.get(rank).getPlayableCards();
                                        if (result != null && result.size() > 0) {
                                            return result;
                                        }
                                    }
                                    if (bombCombos.containsKey(rank) && bombCombos.size() > 1 && looseCount < 2) {
                                        result = bombCombos.get(rank).getPlayableCards();
                                        if (result != null && result.size() > 0) {
                                            return result;
                                        }
                                    }
                                }
                            }
                            for (int rank = 17; rank > playRank; rank--) {
                                if (getRankGroups().containsKey(rank) && getRankGroups().get(rank).getCount() >= 1 && (!getRankGroups().containsKey(rank) || !bombCombos.containsKey(rank))) {
                                    result = getRankGroups().get(rank).takeCards(1);
                                    if (result != null && result.size() > 0) {
                                        return result;
                                    }
                                }
                            }
                        } else if (comboType == 2) {
                            for (int rank = 17; rank > playRank; rank--) {
                                if (getRankGroups().containsKey(rank) && getRankGroups().get(rank).getCount() >= 2 && (!getRankGroups().containsKey(rank) || !bombCombos.containsKey(rank))) {
                                    result = getRankGroups().get(rank).takeCards(2);
                                    if (result != null && result.size() > 0) {
                                        return result;
                                    }
                                }
                            }
                            if (result == null || result.size() == 0) {
                                for (int rank = 3; rank < 18; rank++) {
                                    if (bombCombos.containsKey(rank) && looseCount <= 2) {
                                        result = bombCombos.get(rank).getPlayableCards();
                                        if (result.size() > 0 && result != null) {
                                            return result;
                                        }
                                    }
                                }
                            }
                        } else {
                            for (int rank = 3; rank < 18; rank++) {
                                if (bombCombos.containsKey(rank) && looseCount <= 1) {
                                    result = bombCombos.get(rank).getPlayableCards();
                                    if (result.size() > 0 && result != null) {
                                        return result;
                                    }
                                }
                            }
                        }
                    }
                    // A joker answer to a single is held back. A non-landlord answering the
                    // landlord passes when selfRole is above 14 or the played rank is below 11.
                    // The landlord passes when the running minimum is above 12 or
                    // hasBetterPlay(playedCards) is false.
                    if (comboType == 1 && result != null && result.size() > 0 && ((singleCombos.containsKey(16) && result.equals(singleCombos.get(16).getPlayableCards())) || (singleCombos.containsKey(17) && result.equals(singleCombos.get(17).getPlayableCards())))) {
                        if (lastLandlordSeat == landlordSeat.intValue() && mySeat != landlordSeat.intValue()) {
                            if (selfRole > 14 || playRank < 11) {
                                return null;
                            }
                            if (result.size() > 0 && result != null) {
                                return result;
                            }
                        }
                        if (mySeat == landlordSeat.intValue()) {
                            if (updateLowestRank(previousRole) > 12 || !hasBetterPlay(playedCards)) {
                                return null;
                            }
                            if (result.size() > 0 && result != null) {
                                return result;
                            }
                        }
                    }
                    if (comboType == 1 && result.size() == 0) {
                        int lowSingles = 0;
                        for (Combo combo : getSingleCombos().values()) {
                            if (combo.getPlayableCards().size() != 0 && combo.getRank() < 14) {
                                lowSingles++;
                            }
                        }
                        // Holding both jokers with no answer, one card of rank 17 is played alone
                        // when hasBetterPlay holds, which splits the rocket.
                        if (getRankGroups().containsKey(16) && getRankGroups().containsKey(17) && hasBetterPlay(playedCards)) {
                            result = getRankGroups().get(17).takeCards(1);
                            if (result != null && result.size() > 0) {
                                return result;
                            }
                        }
                    }
                    if (comboType != 1) {
                        // 评估不出牌的得分
                        currentCombo = null;
                        // Passing starts at -30 and adds the plan scores with no current combo. It
                        // replaces the best answer when it beats bestDiff, unless mustRespond is
                        // set. Example: bestDiff 5 and plan scores totalling 40 give 10, so the
                        // hand passes. Single plays are never passed this way.
                        int passPriority = -30;

                        // Execute strategy plans
                        for (StrategyPlan planStep : planSteps) {
                            int action = planStep.getAction();
                            if (action == 1) {
                                passPriority = passPriority + planStep.getScore();
                            } else if (action == 2) {
                                return planStep.getCards();
                            }
                        }
                        if (!mustRespond && passPriority > bestDiff) {
                            result = null;
                        }
                    }
                }
            }
        }
        // Null here means pass. Otherwise the list is the chosen answer, or the lead when
        // playedCards was null.
        return result;
    }

    /**
     * Seat that choosePlay compares with landlordSeat and with the seat before mySeat.
     */
    public void setLastLandlordSeat(int seat) {
        lastLandlordSeat = seat;
    }

    /**
     * Must be set before choosing, since both choosers unbox it with intValue.
     */
    public void setLandlordSeat(Integer seat) {
        landlordSeat = seat;
    }

    /**
     * Publishes the candidate under evaluation; the choosers overwrite it for every candidate they
     * score.
     */
    public void setCurrentCombo(List<Card> cards) {
        currentCombo = cards;
    }

    public Integer getLandlordSeat() {
        return landlordSeat;
    }

    /**
     * choosePlay derives the previous seat by subtracting one and wrapping 0 to 3, so seats are
     * expected to run 1 to 3.
     */
    public void setMySeat(int seat) {
        mySeat = seat;
    }

    /**
     * Removes each played card from its rank group using the list's equals-based remove, and drops
     * any group that becomes empty. It then rebuilds every pool and lowers cardCount by the played
     * size. handCards, which hasBetterPlay reads, is left as it is.
     */
    public void removePlayed(List<Card> playedCards) {
        for (Card card : playedCards) {
            RankGroup group = getRankGroups().get(card.getValue());
            if (group != null) {
                // A card whose value has no group is skipped, yet it still counts in the cardCount
                // decrease.
                group.getCards().remove(card);
                if (group.getCards().size() == 0) {
                    getRankGroups().remove(card.getValue());
                }
            }
        }
        // Rebuilding replaces every Combo, so lists taken from the pools before this call no
        // longer reflect the hand.
        rebuildGroups();
        cardCount -= playedCards.size();
    }

    public int getCardCount() {
        return cardCount;
    }

    /**
     * The raw value is read directly by choosePlay's mustRespond and pass tests, and through
     * updateLowestRank for the opponent flags.
     */
    public void setPreviousRole(int role) {
        previousRole = role;
    }

    /**
     * Kickers of the current candidate, or null while it is scored bare.
     */
    public void setPendingCards(List<Card> cards) {
        pendingCards = cards;
    }

    public List<Card> getCurrentCombo() {
        return currentCombo;
    }

    /**
     * Read at every choice to set the self flags, and compared with 9, 12 and 14 in bomb and joker
     * decisions.
     */
    public void setSelfRole(int role) {
        selfRole = role;
    }

    /**
     * Overrides the count behind chooseLeadPlay's two- and four-card shortcuts and its bomb
     * penalty; removePlayed keeps subtracting from whatever value is set.
     */
    public void setCardCount(int count) {
        cardCount = count;
    }

    public boolean isHintMode() {
        return hintMode;
    }

    /**
     * Returns the list itself, so changes made through it are seen by hasBetterPlay.
     */
    public List<Card> getHandCards() {
        return handCards;
    }

    /**
     * Returns the map itself; removing or adding groups through it changes what rebuildGroups and
     * both choosers see.
     */
    public Map<Integer, RankGroup> getRankGroups() {
        return rankGroups;
    }

    public Map<Integer, Combo> getSingleCombos() {
        return singleCombos;
    }

    public Map<Integer, Combo> getPairCombos() {
        return pairCombos;
    }

    public Map<Integer, Combo> getTripleCombos() {
        return tripleCombos;
    }

    public Map<Integer, Combo> getQuadKickers() {
        return quadKickers;
    }

    public Map<Integer, Combo> getBombCombos() {
        return bombCombos;
    }

    public Map<Integer, Map<Integer, Combo>> getTripleRuns() {
        return tripleRuns;
    }

    public Map<Integer, Map<Integer, Combo>> getPairRuns() {
        return pairRuns;
    }

    public Map<Integer, Map<Integer, Combo>> getStraights() {
        return straights;
    }

    public List<Card> getPendingCards() {
        return pendingCards;
    }
}
