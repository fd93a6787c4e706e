/*
 * Renders each tutorial string to its own bitmap through MainActivity's text helpers, packs the 33
 * results into one ARGB_8888 atlas bitmap, and records where each one landed. buildTutorialAtlas
 * works in a fixed order: render the strings, copy every width and height into fields, size the
 * atlas from its rows, assign each item an X and Y, draw onto a Canvas, store the atlas size in
 * the static fields, then recycle three source bitmaps. Items are packed in rows from the top-left
 * corner, with each row starting below the tallest item the code measures in the row above.
 * toNormalizedX, toNormalizedY and updateSize convert between atlas pixels and 0 to 1 texture
 * units, so they depend on buildTutorialAtlas having run first.
 */
package com.lanvevan.movenmatch;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.opengl.GLSurfaceView;

class TutorialAtlasRenderer extends SpriteBatch {

    /**
     * Passed to the super constructor and used to size every per-sprite array in the constructor.
     * It is static and not final, so a change made after construction leaves existing arrays at
     * their old length.
     */
    static int tutorialSprites = 35;
    /**
     * Static, so every instance shares one atlas size, and the most recent buildTutorialAtlas call
     * overwrites it. Until that call it is 0, and the normalizing methods then divide by zero.
     */
    private static int atlasWidth;
    private static int atlasHeight;

    MainActivity mainActivity;
    int screenWidth;

    /**
     * The packed atlas. It stays null until buildTutorialAtlas runs, and draw passes it on as it
     * is.
     */
    private Bitmap atlasBitmap;
    /**
     * These three source bitmaps are fields while the rest are locals, because
     * recycleSourceBitmaps reads them after buildTutorialAtlas returns.
     */
    private Bitmap introBitmap;
    private Bitmap intro1Bitmap;
    private Bitmap intro2Bitmap;

    /**
     * The origin of the whole atlas. Because introY is 0, the first row starts at the top, and
     * every later Y is built up from it.
     */
    int introX = 0;
    int introY = 0;
    /**
     * Each group of four fields that follows holds one item's atlas rectangle in pixels. A missing
     * initializer on an X means the item is placed to the right of another one in
     * buildTutorialAtlas.
     */
    int introWidth;
    int introHeight;

    int intro1X = 0;
    int intro1Y;
    int intro1Width;
    int intro1Height;

    int intro2X = 0;
    int intro2Y;
    int intro2Width;
    int intro2Height;

    int intro3X = 0;
    int intro3Y;
    int intro3Width;
    int intro3Height;

    int intro4X = 0;
    int intro4Y;
    int intro4Width;
    int intro4Height;

    int intro5X = 0;
    int intro5Y;
    int intro5Width;
    int intro5Height;

    int intro6X = 0;
    int intro6Y;
    int intro6Width;
    int intro6Height;

    int intro7X = 0;
    int intro7Y;
    int intro7Width;
    int intro7Height;

    int howToMoveX = 0;
    int howToMoveY;
    int howToMoveWidth;
    int howToMoveHeight;

    int howToMove1X = 0;
    int howToMove1Y;
    int howToMove1Width;
    int howToMove1Height;

    int tryItX = 0;
    int tryItY;
    int tryItWidth;
    int tryItHeight;

    int rotateX = 0;
    int rotateY;
    int rotateWidth;
    int rotateHeight;

    int rotate1X = 0;
    int rotate1Y;
    int rotate1Width;
    int rotate1Height;

    int dropX = 0;
    int dropY;
    int dropWidth;
    int dropHeight;

    int drop1X = 0;
    int drop1Y;
    int drop1Width;
    int drop1Height;

    int drop2X = 0;
    int drop2Y;
    int drop2Width;
    int drop2Height;

    int drop3X = 0;
    int drop3Y;
    int drop3Width;
    int drop3Height;

    int clearX = 0;
    int clearY;
    int clearWidth;
    int clearHeight;

    int clear1X = 0;
    int clear1Y;
    int clear1Width;
    int clear1Height;

    int clear2X = 0;
    int clear2Y;
    int clear2Width;
    int clear2Height;

    int classicTitleX = 0;
    int classicTitleY;
    int classicTitleWidth;
    int classicTitleHeight;

    int bulletPointY;
    int bulletPointX = 0;
    int bulletPointWidth;
    int bulletPointHeight;

    int classicX = 0;
    int classicY;
    int classicWidth;
    int classicHeight;

    int classic1X = 0;
    int classic1Y;
    int classic1Width;
    int classic1Height;

    int classic2X = 0;
    int classic2Y;
    int classic2Width;
    int classic2Height;

    int classic3X = 0;
    int classic3Y;
    int classic3Width;
    int classic3Height;

    int classic4X = 0;
    int classic4Y;
    int classic4Width;
    int classic4Height;

    /**
     * No rushTitleHeight field exists, so the layout reads rushTitleBitmap's height directly.
     */
    int rushTitleX = 0;
    int rushTitleY;
    int rushTitleWidth;

    int rushX = 0;
    int rushY;
    int rushHeight;
    int rushWidth;
    /**
     * Set to the same value as rushHeight. It is the one used to place the first speed-up row
     * below the rush text.
     */
    int rushSpan;

    int funX = 0;
    int funY;
    int funWidth;
    int funHeight;

    int speedUpX;
    int speedUpY;
    int speedUpWidth;
    int speedUpHeight;

    int speedUp2X;
    int speedUp2Y;
    int speedUp2Width;
    int speedUp2Height;

    int speedUp3X;
    int speedUp3Y;
    int speedUp3Width;
    int speedUp3Height;

    /**
     * Only stores references and allocates arrays. Nothing is rendered until buildTutorialAtlas is
     * called.
     */
    TutorialAtlasRenderer(MainActivity mainActivity, GameScene parent,
            int screenWidth) {
        super(tutorialSprites, 1, parent);

        // buildTutorialAtlas reads parent.screenWidth for the text size, so parent must be set
        // before that call.
        this.parent = parent;
        this.mainActivity = mainActivity;

        // Used only for the shadow radius. The text size comes from parent.screenWidth instead, so
        // the two values can differ.
        this.screenWidth = screenWidth;

        // The per-sprite arrays and the edge arrays below are all sized by tutorialSprites. The
        // two must stay equal or updateSize can index past an array.
        drawWidths = new int[tutorialSprites];
        drawHeights = new int[tutorialSprites];

        this.leftEdges = new float[tutorialSprites];
        this.topEdges = new float[tutorialSprites];
        this.frameWidths = new float[tutorialSprites];
        this.frameHeights = new float[tutorialSprites];

        sampleIndices = new float[tutorialSprites];

    }

    /**
     * Returns the largest argument. For example, maxOf(3, 7, 5) starts at 3, stays at 3 when it
     * compares 3 >= 3, then takes 7 and keeps it. It needs at least one argument, because
     * values[0] throws ArrayIndexOutOfBoundsException on an empty array. With one argument it
     * returns that argument unchanged.
     */
    private int maxOf(int... values) {
        int maxValue = values[0];
        for (int i = 0; i < values.length; i++) {
            if (values[i] >= maxValue) {
                maxValue = values[i];
            }
        }
        return maxValue;
    }

    /**
     * Must run before draw, toNormalizedX, toNormalizedY, updateSize or recycleSourceBitmaps,
     * because all of them read state this method fills in. Every bitmap uses the same textSize,
     * white colour and shadowRadius, so the whole atlas scales with screen width and
     * GameSettings.sizeScale.
     */
    void buildTutorialAtlas() {

        // Truncated twice, once after the width factor and once after the speed scale. For
        // example, a screenWidth of 1080 gives 48.6, then 48, and a sizeScale of 1 keeps 48.
        int textSize = (int) ((int) (this.parent.screenWidth * .045f) * GameSettings.sizeScale);

        // One 320th of screenWidth, truncated. For example, 1280 gives 4, and any screenWidth below
        // 320 gives a shadow radius of 0.
        int shadowRadius = (int) (this.screenWidth * .003125f);
        introBitmap = mainActivity.textToBitmap(
                mainActivity.getString(R.string.TutorialIntro),
                textSize, Color.WHITE, shadowRadius);

        intro1Bitmap = mainActivity.textToBitmap(
                mainActivity.getString(R.string.TutorialIntro1),
                textSize, Color.WHITE, shadowRadius);

        intro2Bitmap = mainActivity.textToBitmap(
                mainActivity.getString(R.string.TutorialIntro2),
                textSize, Color.WHITE, shadowRadius);

        Bitmap intro3Bitmap = mainActivity.textToBitmap(
                mainActivity.getString(R.string.TutorialIntro3),
                textSize, Color.WHITE, shadowRadius);

        Bitmap intro4Bitmap = mainActivity.textToBitmap(
                mainActivity.getString(R.string.TutorialIntro4),
                textSize, Color.WHITE, shadowRadius);

        Bitmap intro5Bitmap = mainActivity.textToBitmap(
                mainActivity.getString(R.string.TutorialIntro5),
                textSize, Color.WHITE, shadowRadius);

        Bitmap intro6Bitmap = mainActivity.textToBitmap(
                mainActivity.getString(R.string.TutorialIntro6),
                textSize, Color.WHITE, shadowRadius);

        Bitmap intro7Bitmap = mainActivity.textToBitmap(
                mainActivity.getString(R.string.TutorialIntro7),
                textSize, Color.WHITE, shadowRadius);

        Bitmap howToMoveBitmap = mainActivity.textToBitmap(
                mainActivity.getString(R.string.TutorialHowToMove),
                textSize, Color.WHITE, shadowRadius);

        Bitmap howToMove1Bitmap = mainActivity.textToBitmap(
                mainActivity.getString(R.string.TutorialHowToMove1),
                textSize, Color.WHITE, shadowRadius);

        Bitmap tryItBitmap = mainActivity.textToBitmap(
                mainActivity.getString(R.string.TutorialTryIt),
                textSize, Color.WHITE, shadowRadius);

        Bitmap rotateBitmap = mainActivity.textToBitmap(
                mainActivity.getString(R.string.TutorialRotate),
                textSize, Color.WHITE, shadowRadius);

        Bitmap rotate1Bitmap = mainActivity.textToBitmap(
                mainActivity.getString(R.string.TutorialRotate1),
                textSize, Color.WHITE, shadowRadius);

        Bitmap speedUpBitmap = mainActivity.textToBitmap(
                mainActivity.getString(R.string.TutorialSpeedUp),
                textSize, Color.WHITE, shadowRadius);

        Bitmap speedUp2Bitmap = mainActivity.textToBitmap(
                mainActivity.getString(R.string.TutorialSpeedUp2),
                textSize, Color.WHITE, shadowRadius);

        // A few strings use the AtBaseline or WithDescent helpers with a trailing boolean that
        // varies per call, while the rest use plain textToBitmap. Their heights can therefore
        // differ at the same text size, which is why each row takes the maximum of its items'
        // heights.
        Bitmap speedUp3Bitmap = mainActivity.textToBitmapAtBaseline(
                mainActivity.getString(R.string.TutorialSpeedUp3),
                textSize, Color.WHITE, shadowRadius, false);

        Bitmap dropBitmap = mainActivity.textToBitmap(
                mainActivity.getString(R.string.TutorialDrop),
                textSize, Color.WHITE, shadowRadius);

        Bitmap drop1Bitmap = mainActivity.textToBitmap(
                mainActivity.getString(R.string.TutorialDrop1),
                textSize, Color.WHITE, shadowRadius);

        Bitmap drop2Bitmap = mainActivity.textToBitmapWithDescent(
                mainActivity.getString(R.string.TutorialDrop2),
                textSize, Color.WHITE, shadowRadius, false);

        Bitmap drop3Bitmap = mainActivity.textToBitmapWithDescent(
                mainActivity.getString(R.string.TutorialDrop3),
                textSize, Color.WHITE, shadowRadius, false);

        Bitmap clearBitmap = mainActivity.textToBitmap(
                mainActivity.getString(R.string.TutorialClear),
                textSize, Color.WHITE, shadowRadius);

        Bitmap clear1Bitmap = mainActivity.textToBitmapWithDescent(
                mainActivity.getString(R.string.TutorialClear1),
                textSize, Color.WHITE, shadowRadius, false);

        Bitmap clear2Bitmap = mainActivity.textToBitmap(
                mainActivity.getString(R.string.TutorialClear2),
                textSize, Color.WHITE, shadowRadius);

        Bitmap funBitmap = mainActivity.textToBitmapAtBaseline(
                mainActivity.getString(R.string.Fun),
                textSize, Color.WHITE, shadowRadius, false);

        Bitmap classicTitleBitmap = mainActivity.textToBitmapAtBaseline(
                mainActivity.getString(R.string.TutorialClassicTitle),
                textSize, Color.WHITE, shadowRadius, true);

        Bitmap classicBitmap = mainActivity.textToBitmap(
                mainActivity.getString(R.string.TutorialClassic),
                textSize, Color.WHITE, shadowRadius);

        Bitmap classic1Bitmap = mainActivity.textToBitmap(
                mainActivity.getString(R.string.TutorialClassic1),
                textSize, Color.WHITE, shadowRadius);

        Bitmap classic2Bitmap = mainActivity.textToBitmap(
                mainActivity.getString(R.string.TutorialClassic2),
                textSize, Color.WHITE, shadowRadius);

        Bitmap classic3Bitmap = mainActivity.textToBitmap(
                mainActivity.getString(R.string.TutorialClassic3),
                textSize, Color.WHITE, shadowRadius);

        Bitmap classic4Bitmap = mainActivity.textToBitmap(
                mainActivity.getString(R.string.TutorialClassic4),
                textSize, Color.WHITE, shadowRadius);

        Bitmap rushTitleBitmap = mainActivity.textToBitmapAtBaseline(
                mainActivity.getString(R.string.TutorialRushTitle),
                textSize, Color.WHITE, shadowRadius, true);

        Bitmap rushBitmap = mainActivity.textToBitmap(
                mainActivity.getString(R.string.TutorialRush),
                textSize, Color.WHITE, shadowRadius);

        // Passes classicTitleBitmap's height as the first argument, and the bullet is placed on
        // the same line as that title. 0xFFFFFF00 is an opaque yellow ARGB colour int, unlike the
        // white used everywhere else.
        Bitmap bulletPointBitmap = mainActivity.textToBitmapWithHeight(
                classicTitleBitmap.getHeight(),
                mainActivity.getString(R.string.TutorialBulletPoint),
                textSize, 0xFFFFFF00, shadowRadius, false);

        // Every size is copied into a field here, before any layout happens. Later steps read some
        // of these fields (for example classic3Height and speedUpHeight), and recycling makes the
        // source bitmaps unusable.
        introWidth = introBitmap.getWidth();
        introHeight = introBitmap.getHeight();

        intro1Width = intro1Bitmap.getWidth();
        intro1Height = intro1Bitmap.getHeight();

        intro2Width = intro2Bitmap.getWidth();
        intro2Height = intro2Bitmap.getHeight();

        intro3Width = intro3Bitmap.getWidth();
        intro3Height = intro3Bitmap.getHeight();

        intro4Width = intro4Bitmap.getWidth();
        intro4Height = intro4Bitmap.getHeight();

        intro5Width = intro5Bitmap.getWidth();
        intro5Height = intro5Bitmap.getHeight();

        intro6Width = intro6Bitmap.getWidth();
        intro6Height = intro6Bitmap.getHeight();

        intro7Width = intro7Bitmap.getWidth();
        intro7Height = intro7Bitmap.getHeight();

        howToMoveWidth = howToMoveBitmap.getWidth();
        howToMoveHeight = howToMoveBitmap.getHeight();

        howToMove1Width = howToMove1Bitmap.getWidth();
        howToMove1Height = howToMove1Bitmap.getHeight();

        tryItWidth = tryItBitmap.getWidth();
        tryItHeight = tryItBitmap.getHeight();

        rotateHeight = rotateBitmap.getHeight();
        rotateWidth = rotateBitmap.getWidth();

        rotate1Height = rotate1Bitmap.getHeight();
        rotate1Width = rotate1Bitmap.getWidth();

        dropWidth = dropBitmap.getWidth();
        dropHeight = dropBitmap.getHeight();

        drop1Height = drop1Bitmap.getHeight();
        drop1Width = drop1Bitmap.getWidth();

        drop2Height = drop2Bitmap.getHeight();
        drop2Width = drop2Bitmap.getWidth();

        drop3Width = drop3Bitmap.getWidth();
        drop3Height = drop3Bitmap.getHeight();

        clearWidth = clearBitmap.getWidth();
        clearHeight = clearBitmap.getHeight();

        clear1Width = clear1Bitmap.getWidth();
        clear1Height = clear1Bitmap.getHeight();

        clear2Width = clear2Bitmap.getWidth();
        clear2Height = clear2Bitmap.getHeight();

        classicTitleWidth = classicTitleBitmap.getWidth();
        classicTitleHeight = classicTitleBitmap.getHeight();

        classicWidth = classicBitmap.getWidth();
        classicHeight = classicBitmap.getHeight();

        classic1Width = classic1Bitmap.getWidth();
        classic1Height = classic1Bitmap.getHeight();

        classic2Width = classic2Bitmap.getWidth();
        classic2Height = classic2Bitmap.getHeight();

        classic3Width = classic3Bitmap.getWidth();
        classic3Height = classic3Bitmap.getHeight();

        classic4Width = classic4Bitmap.getWidth();
        classic4Height = classic4Bitmap.getHeight();

        rushTitleWidth = rushTitleBitmap.getWidth();

        rushHeight = rushBitmap.getHeight();
        rushWidth = rushBitmap.getWidth();
        rushSpan = rushBitmap.getHeight();

        bulletPointWidth = bulletPointBitmap.getWidth();
        bulletPointHeight = bulletPointBitmap.getHeight();

        funWidth = funBitmap.getWidth();
        funHeight = funBitmap.getHeight();

        speedUpWidth = speedUpBitmap.getWidth();
        speedUpHeight = speedUpBitmap.getHeight();

        speedUp2Width = speedUp2Bitmap.getWidth();
        speedUp2Height = speedUp2Bitmap.getHeight();

        speedUp3Width = speedUp3Bitmap.getWidth();
        speedUp3Height = speedUp3Bitmap.getHeight();

        // The atlas height is the sum of the row heights
        int row1 = maxOf(introBitmap.getHeight(), intro1Bitmap.getHeight());
        int row2 = maxOf(intro2Bitmap.getHeight(), intro3Bitmap.getHeight());
        int row3 = maxOf(intro4Bitmap.getHeight(), intro5Bitmap.getHeight());
        int row4 = maxOf(intro6Bitmap.getHeight(), intro7Bitmap.getHeight());
        int row5 = maxOf(howToMoveBitmap.getHeight(), howToMove1Bitmap.getHeight());
        int row6 = maxOf(tryItBitmap.getHeight(), rotateBitmap.getHeight());
        int row7 = maxOf(rotate1Bitmap.getHeight(), dropBitmap.getHeight());
        int row8 = maxOf(drop1Bitmap.getHeight(), drop2Bitmap.getHeight());
        int row9 = maxOf(drop3Bitmap.getHeight(), clearBitmap.getHeight());
        int row10 = clear1Bitmap.getHeight();
        int row11 = maxOf(clear2Bitmap.getHeight(), classicTitleBitmap.getHeight());
        int row12 = maxOf(classicBitmap.getHeight(), classic1Bitmap.getHeight());
        int row13 = maxOf(classic2Bitmap.getHeight(), funBitmap.getHeight());
        // Stacks three heights into one sum: classic3, then the taller of classic4 and rushTitle,
        // then rush. The single-argument maxOf returns that sum unchanged. For example, 50 +
        // max(55, 48) + 50 gives 155.
        int row14 = maxOf(classic3Bitmap.getHeight()
                + maxOf(classic4Bitmap.getHeight(), rushTitleBitmap.getHeight())
                + rushBitmap.getHeight());
        int row15 = maxOf(speedUpHeight, speedUp2Height);
        int row16 = speedUp3Height;
        int totalHeight = row1 + row2 + row3 + row4 + row5 + row6 + row7 + row8
                + row9 + row10 + row11 + row12 + row13 + row14 + row15 + row16;

        // Each colN is the total width of the items that share a row. For example, an intro of
        // width 400 next to an intro1 of width 300 gives col1 = 700.
        int col1 = introBitmap.getWidth() + intro1Bitmap.getWidth();
        int col2 = intro2Bitmap.getWidth() + intro3Bitmap.getWidth();
        int col3 = intro4Bitmap.getWidth() + intro5Bitmap.getWidth();
        int col4 = intro6Bitmap.getWidth() + intro7Bitmap.getWidth();
        int col5 = howToMoveBitmap.getWidth() + howToMove1Bitmap.getWidth();
        int col6 = tryItBitmap.getWidth() + rotateBitmap.getWidth();
        int col7 = rotate1Bitmap.getWidth() + dropBitmap.getWidth();
        int col8 = drop1Bitmap.getWidth() + drop2Bitmap.getWidth();
        int col9 = drop3Bitmap.getWidth() + clearBitmap.getWidth();
        int col10 = clear1Bitmap.getWidth();
        int col11 = clear2Bitmap.getWidth() + classicTitleBitmap.getWidth() + bulletPointBitmap.getWidth();
        int col12 = classicBitmap.getWidth() + classic1Bitmap.getWidth();
        int col13 = classic2Bitmap.getWidth() + funBitmap.getWidth();
        int col14 = classic3Bitmap.getWidth() + classic4Bitmap.getWidth()
                + rushTitleBitmap.getWidth();
        int col15 = rushBitmap.getWidth();
        int col16 = speedUpWidth + speedUp2Width;
        int col17 = speedUp3Width;
        // The atlas is as wide as its widest row, so narrower rows leave empty space on the right.
        int totalWidth = maxOf(col1, col2, col3, col4, col5, col6, col7, col8,
                col9, col10, col11, col12, col13, col14, col15, col16, col17);

        // ARGB_8888 uses 4 bytes per pixel, so a 1000 by 2000 atlas takes 8,000,000 bytes.
        // createBitmap throws IllegalArgumentException if either total is 0.
        atlasBitmap = Bitmap.createBitmap(totalWidth, totalHeight,
                Bitmap.Config.ARGB_8888);

        // INTRO
        intro1X = introBitmap.getWidth();
        // The embedded assignment sets intro1Y to introY before the second argument reads intro1Y,
        // because Java evaluates arguments from left to right. Later lines rely on the same
        // pattern.
        intro2Y = maxOf((intro1Y = introY) + introBitmap.getHeight(),
                intro1Y + intro1Bitmap.getHeight());
        intro3X = intro2Bitmap.getWidth();
        // intro4 and intro5 share one row, so both get the same Y in a single chained assignment.
        intro5Y = intro4Y = maxOf((intro3Y = intro2Y) + intro2Bitmap.getHeight(),
                intro3Y + intro3Bitmap.getHeight());
        intro5X = intro4Bitmap.getWidth();
        intro6Y = maxOf(intro4Y + intro4Bitmap.getHeight(),
                intro5Y + intro5Bitmap.getHeight());
        intro7X = intro6Bitmap.getWidth();
        howToMoveY = maxOf((intro7Y = intro6Y) + intro6Bitmap.getHeight(),
                intro7Y + intro7Bitmap.getHeight());

        // HOW TO MOVE
        howToMove1X = howToMoveBitmap.getWidth();
        // tryIt and rotate share a row, so both get the Y just below the taller of the two
        // how-to-move items.
        rotateY = tryItY = maxOf((howToMove1Y = howToMoveY) + howToMoveBitmap.getHeight(),
                (howToMove1Y + howToMove1Bitmap.getHeight()));
        rotateX = tryItBitmap.getWidth();
        rotate1Y = maxOf(tryItY + tryItBitmap.getHeight(),
                (rotateY + rotateBitmap.getHeight()));
        dropX = rotate1Bitmap.getWidth();
        drop1Y = maxOf((dropY = rotate1Y) + rotate1Bitmap.getHeight(),
                (dropY + dropBitmap.getHeight()));
        drop2X = drop1Bitmap.getWidth();
        // drop1 and drop2 share a row, so they share a Y.
        drop2Y = drop1Y;
        // drop3 starts the next row at X 0, and clear sits to its right at drop3's width.
        clearX = drop3Bitmap.getWidth();
        int clearTop = maxOf(drop1Y + drop1Bitmap.getHeight(),
                drop2Y + drop2Bitmap.getHeight());
        clearY = clearTop;
        drop3Y = clearTop;
        // clear1 sits alone on its row, at the bottom of the taller of drop3 and clear. clear2 and
        // classicTitle then share the row that starts at clear1Y plus clear1's height.
        classicTitleY = clear2Y = (clear1Y = maxOf(clearTop + drop3Bitmap.getHeight(),
                (clearY + clearBitmap.getHeight()))) + clear1Bitmap.getHeight();
        classicTitleX = clear2Bitmap.getWidth();
        classicY = maxOf(clear2Y + clear2Bitmap.getHeight(),
                (classicTitleY + classicTitleBitmap.getHeight()));
        classic1X = classicBitmap.getWidth();
        classic2Y = maxOf((classic1Y = classicY) + classicBitmap.getHeight(),
                (classic1Y + classic1Bitmap.getHeight()));
        funX = classic2Bitmap.getWidth();
        // classic3 and classic4 share the row below the taller of classic2 and fun. funY was set
        // in the first argument to classic2Y, which puts fun on classic2's row.
        classic4Y = classic3Y = maxOf((funY = classic2Y) + classic2Bitmap.getHeight(),
                (funY + funBitmap.getHeight()));
        classic4X = classic3Bitmap.getWidth();
        rushTitleY = classic4Y;
        // rushTitle is the third item on the classic3 row, so its X is the two widths before it
        // added together.
        rushTitleX = classic3Bitmap.getWidth() + classic4Bitmap.getWidth();
        // rush starts below the tallest of the three items on that row. classic3Height and
        // classic4Height must already hold the measured sizes here.
        rushY = maxOf(classic3Y + classic3Height, classic4Y + classic4Height,
                rushTitleY + rushTitleBitmap.getHeight());
        // The bullet shares classicTitle's row and sits just to its right.
        bulletPointY = classicTitleY;
        bulletPointX = classicTitleX + classicTitleBitmap.getWidth();

        // speedUp and speedUp3 each start a row, so speedUpX and speedUp3X keep X 0 from their
        // field initializers, like the first item of every other row.
        int speedUpTop = rushY + rushSpan;
        speedUpY = speedUpTop;
        speedUp2Y = speedUpTop;
        speedUp2X = speedUpWidth;
        speedUp3Y = speedUpTop + maxOf(speedUpHeight, speedUp2Height);

        // Each drawBitmap call copies a source bitmap's pixels into the atlas at its computed
        // position. A null Paint draws with default settings.
        Canvas atlasCanvas = new Canvas(atlasBitmap);
        atlasCanvas.drawBitmap(introBitmap, introX, introY, null);
        atlasCanvas.drawBitmap(intro1Bitmap, intro1X, intro1Y, null);
        atlasCanvas.drawBitmap(intro2Bitmap, intro2X, intro2Y, null);
        atlasCanvas.drawBitmap(intro3Bitmap, intro3X, intro3Y, null);
        atlasCanvas.drawBitmap(intro4Bitmap, intro4X, intro4Y, null);
        atlasCanvas.drawBitmap(intro5Bitmap, intro5X, intro5Y, null);
        atlasCanvas.drawBitmap(intro6Bitmap, intro6X, intro6Y, null);
        atlasCanvas.drawBitmap(intro7Bitmap, intro7X, intro7Y, null);
        atlasCanvas.drawBitmap(howToMoveBitmap, howToMoveX, howToMoveY, null);
        atlasCanvas.drawBitmap(howToMove1Bitmap, howToMove1X, howToMove1Y, null);
        atlasCanvas.drawBitmap(tryItBitmap, tryItX, tryItY, null);
        atlasCanvas.drawBitmap(rotateBitmap, rotateX, rotateY, null);
        atlasCanvas.drawBitmap(rotate1Bitmap, rotate1X, rotate1Y, null);
        atlasCanvas.drawBitmap(dropBitmap, dropX, dropY, null);
        atlasCanvas.drawBitmap(drop1Bitmap, drop1X, drop1Y, null);
        atlasCanvas.drawBitmap(drop2Bitmap, drop2X, drop2Y, null);
        atlasCanvas.drawBitmap(drop3Bitmap, drop3X, drop3Y, null);
        atlasCanvas.drawBitmap(clearBitmap, clearX, clearY, null);
        atlasCanvas.drawBitmap(clear1Bitmap, clear1X, clear1Y, null);
        atlasCanvas.drawBitmap(clear2Bitmap, clear2X, clear2Y, null);
        atlasCanvas.drawBitmap(classicTitleBitmap, classicTitleX, classicTitleY, null);
        atlasCanvas.drawBitmap(bulletPointBitmap, bulletPointX, bulletPointY, null);
        atlasCanvas.drawBitmap(classicBitmap, classicX, classicY, null);
        atlasCanvas.drawBitmap(classic1Bitmap, classic1X, classic1Y, null);
        atlasCanvas.drawBitmap(classic2Bitmap, classic2X, classic2Y, null);
        atlasCanvas.drawBitmap(classic3Bitmap, classic3X, classic3Y, null);
        atlasCanvas.drawBitmap(classic4Bitmap, classic4X, classic4Y, null);
        atlasCanvas.drawBitmap(rushTitleBitmap, rushTitleX, rushTitleY, null);
        atlasCanvas.drawBitmap(rushBitmap, rushX, rushY, null);
        atlasCanvas.drawBitmap(funBitmap, funX, funY, null);
        atlasCanvas.drawBitmap(speedUpBitmap, speedUpX, speedUpY, null);
        atlasCanvas.drawBitmap(speedUp2Bitmap, speedUp2X, speedUp2Y, null);
        atlasCanvas.drawBitmap(speedUp3Bitmap, speedUp3X, speedUp3Y, null);

        // Read back from the created bitmap, these equal totalWidth and totalHeight. They are
        // stored statically for the normalizing methods.
        atlasWidth = atlasBitmap.getWidth();
        atlasHeight = atlasBitmap.getHeight();

        // Safe to do at this point only because the pixels are already copied into atlasBitmap and
        // every size is already in a field. After this call, introBitmap, intro1Bitmap and
        // intro2Bitmap can no longer be drawn.
        recycleSourceBitmaps();
    }

    /**
     * Converts an atlas pixel X into a 0 to 1 texture coordinate. For example, 256 in a 1024 wide
     * atlas gives 0.25. The float cast avoids integer division, which would give 0.
     */
    float toNormalizedX(int textureX) {
        return (float) textureX / atlasWidth;
    }

    /**
     * Same as toNormalizedX but along the height. For example, 512 in a 2048 high atlas gives
     * 0.25.
     */
    float toNormalizedY(int textureY) {
        return (float) textureY / atlasHeight;
    }

    /**
     * Calling this before buildTutorialAtlas throws NullPointerException, because the three fields
     * are still null.
     */
    void recycleSourceBitmaps() {
        introBitmap.recycle();
        intro1Bitmap.recycle();
        intro2Bitmap.recycle();
    }

    /**
     * Turns the normalized width and height of the sprite mapped to this vertex back into atlas
     * pixels, truncated toward zero. For example, 0.25 in a 1024 wide atlas gives 256.
     * sampleIndices stores the sprite index as a float, and it must fall within 0 to 34.
     */
    void updateSize(int slot) {

        // The cast truncates, so a stored 3.0 gives index 3. The write goes to slot, while the
        // read comes from index, so a slot can show any sprite.
        int index = (int) sampleIndices[slot];

        drawWidths[slot] = (int) (frameWidths[index] * atlasWidth);
        drawHeights[slot] = (int) (frameHeights[index] * atlasHeight);

    }

    /**
     * Passes atlasBitmap to the inherited loadTexture. It depends on buildTutorialAtlas having
     * run, because the field is null until then.
     */
    public void draw(GLSurfaceView view) {
        loadTexture(view, atlasBitmap);
    }
}
