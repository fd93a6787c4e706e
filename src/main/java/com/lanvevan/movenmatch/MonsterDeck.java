/*
 * Picks a random monster type for each of the three cells of a new piece from a deck of type
 * entries, held in one lazily created shared instance. Each draw records the type's position in
 * ItemSprite.sampleIndices and counts the type; the second draw of a type within a group calls
 * removeRange on a fixed 15-entry offset. The draw for cell 2 ends the group: the counts return to
 * zero and the deck is restored from the copy that backup made in the constructor. bind must
 * supply the ItemSprite before the first draw.
 */
package com.lanvevan.movenmatch;

import java.util.Random;

class MonsterDeck {
    private static MonsterDeck instance;

    /**
     * deckSize, not the array length, bounds the random draw; backupDeck holds the contents that
     * restore brings back.
     */
    private PuzzleBoard.MonsterType[] deck = new PuzzleBoard.MonsterType[170];
    private PuzzleBoard.MonsterType[] backupDeck = new PuzzleBoard.MonsterType[170];

    int deckSize = 0;
    int backupSize = 0;

    private int redCount, pinkCount, greenCount, lightBlueCount, yellowCount,
                orangeCount, purpleCount, lightPinkCount, brownCount, stripyCount;

    private Random random = new Random();

    private MonsterDeck() {
        addMonsters(PuzzleBoard.MonsterType.RedMonster, 15);
        addMonsters(PuzzleBoard.MonsterType.PinkMonster, 15);
        addMonsters(PuzzleBoard.MonsterType.GreenMonster, 15);
        addMonsters(PuzzleBoard.MonsterType.LightBlueMonster, 15);
        addMonsters(PuzzleBoard.MonsterType.YellowMonster, 15);
        addMonsters(PuzzleBoard.MonsterType.OrangeMonster, 15);
        addMonsters(PuzzleBoard.MonsterType.PurpleMonster, 15);
        addMonsters(PuzzleBoard.MonsterType.LightPinkMonster, 15);
        addMonsters(PuzzleBoard.MonsterType.BrownMonster, 15);
        addMonsters(PuzzleBoard.MonsterType.StripyMonster, 15);

        deckSize = 90;
        backup();
    }

    /**
     * Copies all 170 slots, including those past deckSize, so restore returns exactly this state;
     * the constructor is the only caller.
     */
    private void backup() {
        System.arraycopy(deck, 0, backupDeck, 0, deck.length);
        backupSize = deckSize;
    }

    private void addMonsters(PuzzleBoard.MonsterType type, int count) {
        for (int i = 0; i < count; i++) {
            deck[deckSize] = type;
            deckSize++;
        }
    }

    /**
     * Created on the first call and reused afterwards, so deck state is shared by every caller.
     */
    public static MonsterDeck getInstance() {
        if (instance == null) instance = new MonsterDeck();
        return instance;
    }

    // Shifts the deck left over a block of entries and shrinks the drawable size
    private void removeRange(int startIndex, int count) {
        // Entries from startIndex + count onward move count places toward the front, and the last
        // count slots keep their old values. Example: removeRange(15, 15) copies deck[30] into
        // deck[15], and so on up to deck[169] into deck[154].
        for (int i = startIndex; i < (deck.length - count); i++) {
            if (i < deck.length - 1) deck[i] = deck[i + count];
        }
        // deckSize must stay above zero, because draw passes it to Random.nextInt, which throws
        // IllegalArgumentException otherwise.
        deckSize -= count;
    }

    /**
     * Undoes every removeRange since the constructor's backup, in both contents and size.
     */
    private void restore() {
        System.arraycopy(backupDeck, 0, deck, 0, deck.length);
        deckSize = backupSize;
    }

    PuzzleBoard.MonsterType draw(int cellIndex) {
        // idx falls in 0 to deckSize - 1, so only the first deckSize entries can be drawn.
        int idx = random.nextInt(deckSize);
        PuzzleBoard.MonsterType result = deck[idx];

        // sampleIndices gets the type's position 0 to 9 in constructor order. A type's second draw in a
        // round removes the 15-entry block at position × 15, for example 15 for Pink.
        switch (deck[idx]) {
            case RedMonster:
                itemSprite.sampleIndices[cellIndex] = 0;
                redCount++;
                if (redCount == 2) removeRange(0, 15);
                break;

            case PinkMonster:
                itemSprite.sampleIndices[cellIndex] = 1;
                pinkCount++;
                if (pinkCount == 2) removeRange(15, 15);
                break;

            case GreenMonster:
                itemSprite.sampleIndices[cellIndex] = 2;
                greenCount++;
                if (greenCount == 2) removeRange(30, 15);
                break;

            case LightBlueMonster:
                itemSprite.sampleIndices[cellIndex] = 3;
                lightBlueCount++;
                if (lightBlueCount == 2) removeRange(45, 15);
                break;

            case YellowMonster:
                itemSprite.sampleIndices[cellIndex] = 4;
                yellowCount++;
                if (yellowCount == 2) removeRange(60, 15);
                break;

            case OrangeMonster:
                itemSprite.sampleIndices[cellIndex] = 5;
                orangeCount++;
                if (orangeCount == 2) removeRange(75, 15);
                break;

            case PurpleMonster:
                itemSprite.sampleIndices[cellIndex] = 6;
                purpleCount++;
                if (purpleCount == 2) removeRange(90, 15);
                break;

            case LightPinkMonster:
                itemSprite.sampleIndices[cellIndex] = 7;
                lightPinkCount++;
                if (lightPinkCount == 2) removeRange(105, 15);
                break;

            case BrownMonster:
                itemSprite.sampleIndices[cellIndex] = 8;
                brownCount++;
                if (brownCount == 2) removeRange(120, 15);
                break;

            case StripyMonster:
                itemSprite.sampleIndices[cellIndex] = 9;
                stripyCount++;
                if (stripyCount == 2) removeRange(135, 15);
                break;
        }

        // The draw for cell 2 closes a group of three, so any removal made during draws 0 to 2
        // affects only the rest of that group.
        if (cellIndex == 2) {
            redCount = pinkCount = greenCount = lightBlueCount = yellowCount = orangeCount = purpleCount = lightPinkCount = brownCount = stripyCount = 0;
            restore();
        }

        return result;
    }

    /**
     * Only the two sizes change; the array contents and the type counts stay as they are.
     */
    void reset() {
        deckSize = 90;
        backupSize = 90;
    }

    /**
     * Must run before draw. Until then itemSprite is null, and draw fails when it writes to
     * sampleIndices.
     */
    void bind(GameScene ctx) {
        this.itemSprite = ctx.itemSprite;
    }

    private ItemSprite itemSprite;

}
