/*
 * Holds the static state and drawing routines of a MIDP canvas that shows a baseball game. It
 * classifies field points against fixed-point line and curve tables built when the class loads. It
 * scrolls a tiled field through an off-screen ring buffer and copies the visible part to a 128x160
 * screen. It also loads per-team sprite data and draws the scoreboard with balls, strikes, outs
 * and inning. redrawViewport keeps the last drawn tile span in cursorX/cursorY2/clipEndX/clipEndY
 * between calls, so only newly exposed strips are repainted. loadSpriteFrames must fill lineBuffer
 * before drawCachedSprite reads it.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameWorld extends Canvas implements Runnable
{
    private static String[] positionNames = {"B", "P", "C", "1B", "2B", "3B", "SS", "LF", "CF", "RF"};
    private static Object[] resources;
    private static int[] scores2;
    private static byte[] magicBytes = {
        82, 77, 35
    };
    private static byte phase;
    static Graphics screenGraphics;
    private static Image backgroundImage;
    static int bufferWidth;
    static int bufferHeight;
    private static int currentScreen2;
    /**
     * Field map of 47 rows by 53 columns, read row-major through tileIndex; each entry keeps the
     * tile number in its low 12 bits and a mirror flag above them.
     */
    private static short[] tileMap = new short[53 * 47];
    private static Image spriteSheet;
    /**
     * cursorX is set to -1 to mark the ring buffer as empty, which forces redrawViewport to
     * repaint the whole span on its next call.
     */
    private static int cursorX;
    private static int cursorY2;
    /**
     * Last tile column and row origins painted into the ring buffer; with cursorX and cursorY2
     * they bound the span already drawn.
     */
    private static int clipEndX;
    private static int clipEndY;
    static int cameraX;
    static int cameraY;
    private static int fontCharWidth;
    static int clipRects[][];
    /**
     * The point table is assigned inside the argument, so clipRects is set before zoneTable is
     * built from it on the next field; static fields initialise in textual order.
     */
    static int frameRects[][] = computeSegmentLines(clipRects = new int[][] {
        {1024, 19840}, {35840, 8192}, {71680, 8192}, {106496, 19840}
    });
    private static int zoneTable[][] = computeSegmentOffsets(clipRects);
    private static int altRects[][];
    private static int cropRects[][] = computeSegmentLines(altRects = new int[][] {
        {1024, 17792}, {35840, 6144}, {71680, 6144}, {106496, 17792}
    });
    static int curvePoints[][];
    static int fieldRects[][] = computeSegmentLines(curvePoints = new int[][] {
        {1024, 28672}, {53248, 46080}, {54272, 46080}, {106496, 28672}
    });
    private static int fieldRectsCopy[][] = computeSegmentOffsets(curvePoints);
    private static int curveLimits[][];
    /**
     * curveLimits is only read by methods at run time, so its later position among the static
     * initialisers does not matter to the tables above.
     */
    private static int menuRectsCopy[][] = computeSegmentLines(curveLimits = new int[][] {
        {1024, 20736}, {53760, 38400}, {106496, 20864}
    });
    private static boolean paused2 = false;
    static int frameTick;
    static int screenState;
    private static int selection[] = new int[2];
    /**
     * Two blocks of 66 ints: team 0 at offsets 0..65 and team 1 at 66..131, filled by
     * loadSpriteFrames.
     */
    private static int lineBuffer[] = new int[132];
    static Sprite batter;
    static Sprite awayTeam;
    static Sprite2 sprites[] = new Sprite2[40];
    static byte animationPhase;
    static int gameMode;
    private static boolean paused3;
    static boolean redrawNeeded;
    private static boolean musicEnabled;
    private static boolean inningOver;
    private static boolean cameraFollow;
    private static boolean active;
    static short playerStats[][];
    private static byte buffer[] = new byte[2];
    private static int homeIndex;
    private static int awayIndex;
    private static boolean running = true;
    private static int batterPos;
    static boolean paused;
    private static int cursorDelay;
    private static boolean running2 = true;
    private static int cursorY;
    private static boolean canAdvance = true;
    private static int baseTimer;
    static int strikes;
    static int balls;
    static int outs;
    private static int frameCount;
    static Sprite ballPlayer;
    private static Sprite2 catcherSprite;
    static boolean ballReset;
    private static byte baseOccupied[] = new byte[2];
    private static short menuCounts[] = new short[2];
    private static short baseRunners2[] = new short[2];
    private static int lastAction;
    private static int activeList;
    static boolean ascending;
    static int currentBatter;
    private static byte currentOuts;
    private static byte currentInning;
    static byte currentBatterIdx;
    private static short homeRuns[][];
    private static Graphics screenGraphics2;
    static Sprite[] players;
    static Random random;

    /**
     * Passes the first point table and its derived table to distanceToCurve; classifyCell treats a
     * result of zero or more as inside this region.
     */
    public static int cellClassA(int x, int y)
    {
        return distanceToCurve(x, y, clipRects, frameRects, false);
    }

    public static int cellClassB(int x, int y)
    {
        return distanceToCurve(x, y, altRects, cropRects, false);
    }

    public static int cellClassC(int x, int y)
    {
        // The sign is flipped, so classifyCell can test results from this curve with the same zero
        // threshold it uses for the others.
        return -distanceToCurve(x, y, curvePoints, fieldRects, true);
    }

    /**
     * Returns the index of the table segment that holds x. Inside the vertical band between the
     * horizon and the table's first y, points left of the first x give 0 and points right of the
     * last x give table.length. Otherwise the scan stops at table.length-1. Example with
     * clipRects: x=50000 passes 1024 and 35840 but not 71680, so the result is 2.
     */
    static int findZone(int x, int y, int table[][])
    {
        int ch = curveLimits[0][1];
        int cl = table[0][1];
        boolean flag = y >= Math.min(ch, cl) && y <= Math.max(ch, cl);
        int j = table.length;
        if(flag)
        {
            if(x < table[0][0])
                return 0;
            if(x > table[j - 1][0])
                return j;
        }
        int k;
        // The loop body is empty: k advances past every x bound that x reaches, capped at the last
        // segment.
        for(k = 0; k < j - 1 && x >= table[k][0]; k++);
        return k;
    }

    /**
     * Returns a two-int offset for the zone holding the point. Points at or above the horizon use
     * the first table pair and points below it use the curve pair. Zones beyond either end give a
     * fixed push of 128 or -128 with no vertical part.
     */
    static int[] getZoneOffset(int x, int y)
    {
        int ai[] = new int[2];
        int ai2[][];
        int ai3[][];
        if(y <= curveLimits[0][1])
        {
            ai2 = zoneTable;
            ai3 = clipRects;
        } else
        {
            ai2 = fieldRectsCopy;
            ai3 = curvePoints;
        }
        int k = findZone(x, y, ai3);
        int j = ai3.length;
        if(k == 0 || k == j)
        {
            // A zone of 0 lies left of the first point and gives +128. A zone equal to the length
            // lies right of the last point and gives -128.
            ai[0] = k != 0 ? -128 : 128;
            ai[1] = 0;
            return ai;
        } else
        {
            // Zone k sits between points k-1 and k, so its offset is row k-1 of the derived table.
            ai[0] = ai2[k - 1][0];
            ai[1] = ai2[k - 1][1];
            return ai;
        }
    }

    static int getHorizonY()
    {
        return curveLimits[0][1];
    }

    /**
     * Sorts a point into one of the codes 127, 3, 0, 2, 4 or 1. It first checks which side of a
     * split line the point lies on, choosing the line's left or right part by x, then tests the
     * curve regions on that side in order.
     */
    static int classifyCell(int x, int y)
    {
        // The line is y = ((x*slope) >> 7) + intercept, so the slope is a 1/128 fixed-point
        // factor; k >= 0 means the point's y is at or above the line value.
        int k = x >= curveLimits[1][0] ? -(y - ((x * menuRectsCopy[1][0]) >> 7) - menuRectsCopy[1][1]) : -(y - ((x * menuRectsCopy[0][0]) >> 7) - menuRectsCopy[0][1]);
        if(k >= 0)
        {
            int j = cellClassA(x, y);
            if(j >= 0)
                return 127;
            int i = cellClassB(x, y);
            if(i > 0)
                return 3;
            else
                return 0;
        }
        k = cellClassC(x, y);
        if(k >= 0)
            return 2;
        // Below the line, a negative distance down to -512 gives 4 and anything further gives 1;
        // the curve test takes precedence, returning 2 at zero or more.
        return k >= -512 ? 4 : 1;
    }

    // Redraws only the tile strips that scrolled into the ring buffer, then blits the visible area
    private static void redrawViewport(Graphics g, int x, int y)
    {
        // Leaving another screen mode clears the screen and resets the cursors to -1, so the next
        // test forces a full repaint.
        if(currentScreen2 != 6)
        {
            beginScreenMode(6);
            fillScreen(0xff0000ff);
            cursorX = -1;
            cursorY2 = -1;
        }
        // The camera is snapped to the 8-pixel tile grid; i and l are the origins of the last tile
        // column and row that fit in the buffer.
        int k = (cameraX / 8) << 3;
        int j = (cameraY / 8) << 3;
        int i = (k + bufferWidth) - 8;
        int l = (j + bufferHeight) - 8;
        // Near the far map edge the whole span moves back one tile, so it stays below 840
        // horizontally and 376 vertically.
        if(i >= 420 * 2)
        {
            k -= 8;
            i -= 8;
        }
        if(l >= 188 * 2)
        {
            j -= 8;
            l -= 8;
        }
        // The first call, or a jump larger than the buffer, makes incremental repainting
        // pointless, so the whole span is redrawn.
        if(cursorX < 0 || Math.abs(k - cursorX) > bufferWidth || Math.abs(j - cursorY2) > bufferHeight)
        {
            redrawTiles(k, j, i, l);
            cursorX = k;
            cursorY2 = j;
            clipEndX = i;
            clipEndY = l;
        } else
        {
            if(cursorX != k)
            {
                // Moving right paints the new columns after the old end; moving left paints from
                // the new start up to one tile before the old start. The vertical case below works
                // the same way.
                int i1 = cursorX < k ? clipEndX + 8 : k;
                int k1 = cursorX < k ? i : cursorX - 8;
                redrawTiles(i1, j, k1, l);
                cursorX = k;
                clipEndX = i;
            }
            if(cursorY2 != j)
            {
                int j1 = cursorY2 < j ? clipEndY + 8 : j;
                int l1 = cursorY2 < j ? l : cursorY2 - 8;
                redrawTiles(k, j1, i, l1);
                cursorY2 = j;
                clipEndY = l;
            }
        }
        // i2,k2 give where the view's top-left corner lands in the ring buffer, and j2,l2 where
        // its far edges land. If an end wraps to a smaller value, the view straddles the buffer
        // seam and is blitted in 2 or 4 pieces. Example: bufferWidth 136, cameraX 100 gives i2=100
        // and j2=92, so 36 columns come from 100..135 and 92 columns from 0 land at screen x 36.
        int i2 = cameraX % bufferWidth;
        int k2 = cameraY % bufferHeight;
        int j2 = (cameraX + 128) % bufferWidth;
        int l2 = (cameraY + 160) % bufferHeight;
        if(j2 > i2)
        {
            if(l2 > k2)
            {
                drawTileRegion(g, i2, k2, 128, 160, 0, 0);
            } else
            {
                drawTileRegion(g, i2, k2, 128, 160 - l2, 0, 0);
                drawTileRegion(g, i2, 0, 128, l2, 0, 160 - l2);
            }
        } else
        if(l2 > k2)
        {
            drawTileRegion(g, i2, k2, 128 - j2, 160, 0, 0);
            drawTileRegion(g, 0, k2, j2, 160, 128 - j2, 0);
        } else
        {
            drawTileRegion(g, i2, k2, 128 - j2, 160 - l2, 0, 0);
            drawTileRegion(g, i2, 0, 128 - j2, l2, 0, 160 - l2);
            drawTileRegion(g, 0, k2, j2, 160 - l2, 128 - j2, 0);
            drawTileRegion(g, 0, 0, j2, l2, 128 - j2, 160 - l2);
        }
        // The blits leave a small clip behind, so the full screen clip is restored for later
        // drawing.
        screenGraphics2.setClip(0, 0, 128, 160);
    }

    /**
     * Clips to the destination rectangle and draws the whole buffer image shifted so that buffer
     * point (x,y) lands at (x2,y2); anchor 20 is top-left.
     */
    private static void drawTileRegion(Graphics g, int x, int y, int w, int h, int x2, int y2)
    {
        g.setClip(x2, y2, w, h);
        g.drawImage(backgroundImage, x2 - x, y2 - y, 20);
    }

    /**
     * Walks world coordinates in 8-pixel steps from start to end inclusive. Tile indices are
     * world/8, and buffer positions wrap to 0 when they reach the buffer size, which makes the
     * buffer a ring.
     */
    private static void redrawTiles(int startX, int startY, int endX, int endY)
    {
        int k4 = startY % bufferHeight;
        int l4 = startX % bufferWidth;
        int k3 = startY / 8;
        for(int j = startY; j <= endY;)
        {
            int k = l4;
            int l2 = startX / 8;
            for(int i = startX; i <= endX;)
            {
                drawTile(l2, k3, screenGraphics, k, k4);
                l2++;
                k += 8;
                if(k >= bufferWidth)
                    k = 0;
                i += 8;
            }

            k3++;
            k4 += 8;
            if(k4 >= bufferHeight)
                k4 = 0;
            j += 8;
        }

    }

    /**
     * The tile number picks an 8x8 cell in the sheet by column (number % fontCharWidth) and row
     * (number / fontCharWidth). Example: width 16 and tile 35 give source (24,16). When paused2 is
     * set the clip is intersected with the current one instead of replaced.
     */
    private static void drawTile(int i, int j, Graphics g, int k, int l)
    {
        int i1 = tileMap[tileIndex(j, i)] & 0xfff;
        if(!paused2)
            g.setClip(k, l, 8, 8);
        else
            g.clipRect(k, l, 8, 8);
        int j1 = tileMap[tileIndex(j, i)] >> 12;
        // A set flag mirrors a tile in the left half, and the mirrored right half inverts that
        // flag, so mirrored columns draw flipped back. Transform 2 is the MIDP horizontal mirror.
        if(i < 53 && j1 != 0 || i >= 53 && j1 == 0)
            g.drawRegion(spriteSheet, (i1 % fontCharWidth) << 3, (i1 / fontCharWidth) << 3, 8, 8, 2, k, l, 20);
        else
            g.drawImage(spriteSheet, k - ((i1 % fontCharWidth) << 3), l - ((i1 / fontCharWidth) << 3), 20);
    }

    // Columns from 53 on mirror the left half of the map
    private static int tileIndex(int i, int j)
    {
        if(j >= 53)
            j = 53 - (j - 51);
        return i * 53 + j;
    }

    /**
     * Loads the two team resources chosen by buffer[0] and buffer[1] and unpacks each into its
     * 66-int block of lineBuffer, four bytes per int. A resource longer than 264 bytes would not
     * fit its block.
     */
    private static void loadSpriteFrames()
    {
        int ai[] = new int[2];
        ai[0] = 138 + buffer[0];
        ai[1] = 138 + buffer[1];
        // Both resources are marked before the single loadResources call and unmarked once their
        // data is copied out.
        markLoaded(ai[0]);
        markLoaded(ai[1]);
        loadResources();
        int k = 0;
        for(int j = 0; j < 2; j++)
        {
            byte abyte0[] = (byte[])resources[ai[j]];
            for(int i = 0; i < abyte0.length; i += 4)
                lineBuffer[k + (i >> 2)] = readInt(abyte0, i);

            unmarkLoaded(ai[j]);
            k += 66;
        }

    }

    /**
     * When the player's stat 16 is positive, five team-specific values overwrite entries 34..38 of
     * the team's block just for the prepareImages call, and the saved block is put back
     * afterwards. Team must be 0 or 1, because the table holds ten values and lineBuffer two
     * blocks.
     */
    private static void drawCachedSprite(int team, int player, int slot)
    {
        if(!isSpriteStale(team, player, slot))
            return;
        short word0 = playerStats[player][16];
        int j1 = team * 66;
        int ai[] = null;
        if(word0 > 0)
        {
            ai = new int[66];
            int ai1[] = {
                -10932204, -7187416, -7376821, -10141923, -11982575, -732488, -2449530, -7378338,
                -9811385, -11784406
            };
            int k = team * 5;
            System.arraycopy(lineBuffer, j1, ai, 0, 66);
            System.arraycopy(ai1, k, lineBuffer, j1 + 34, 5);
        }
        sprites[slot].prepareImages(team, 0, -1, -1);
        if(word0 > 0)
            System.arraycopy(ai, 0, lineBuffer, j1, 66);
        sprites[slot].releasePixels();
    }

    /**
     * Drops the slot's reference before loading the replacement so both sprites are not held
     * together. It then prepares its images and asks for a collection.
     */
    private static void reloadSprite(int team, int player, int slot, int resource)
    {
        if(!isSpriteStale(team, player, slot))
        {
            return;
        } else
        {
            sprites[slot] = null;
            sprites[slot] = loadSprite(resource, team, true);
            drawCachedSprite(team, player, slot);
            System.gc();
            return;
        }
    }

    /**
     * Only slots 1 and 18 can be current, and only when batterPos equals team plus the player's
     * stat 16. Example: team 1, stat 0, batterPos 1 and slot 18 return false; every other slot
     * always returns true.
     */
    private static boolean isSpriteStale(int team, int player, int slot)
    {
        if((slot != 1 && slot != 18 || batterPos != team + playerStats[player][16]))
            return true;
        return false;
    }

    private static int updateScoreboard(boolean flag)
    {
        return drawScoreboard(flag);
    }

    /**
     * Returns k, the number of rows the play area is pushed down this frame. When flag is set it
     * also sets cameraY to -k and fills the exposed top rows with sky.
     */
    private static int drawScoreboard(boolean flag)
    {
        int k = 0;
        if(flag)
        {
            // A height above 80<<7 scrolls by a fifth of its excess plus 40 pixels. Example:
            // height 100<<7 gives k=(100-40)/5=12 and cameraY=-12.
            if(Sprite.height > 80<<7)
            {
                cameraY = -(k += ((Sprite.height >> 7) - 80 + 40) / 5);
            }
            else if(!paused)
            {
                // Unpaused, the offset eases in from 60 by 2 per tick; at frameTick 10, k is 40.
                // After tick 30 it would go negative and is clamped to 0 below.
                cameraY = -(k += 60 - (frameTick << 1));
            }
            else if(frameTick < 6 && (frameTick & 1) == 0)
            {
                // While paused, even ticks below 6 jolt the view down 4 pixels, giving a short
                // shake.
                cameraY = -4;
                k += 4;
            } else
            {
                cameraY = 0;
            }
            if(cameraY > 0)
            {
                cameraY = 0;
                k = 0;
            }
            if(k > 0)
            {
                screenGraphics2.setClip(0, 0, 128, k);
                // The sky is placed so its bottom sits at row k once raised by 60; k=40 draws it
                // at y=-20.
                drawSky(screenGraphics2, 0, k-60);
            }
        }
        if(currentScreen2 != 1 && currentScreen2 != 2 && currentScreen2 != 3 && currentScreen2 != 4)
            drawScoreboard2(true);
        if(!flag && !redrawNeeded)
        {
            prepareScreen(currentScreen2);
            screenGraphics2.setClip(0, 0, 128, 12);
            if(gameMode == 5)
            {
                // Mode 5 indexes homeRuns with currentInning-1, so currentInning must be at least
                // 1 here.
                drawPairRow(screenGraphics2, 4, 1, 0, getString(13434901), "" + homeRuns[currentInning - 1][currentBatterIdx]);
                drawPairRow(screenGraphics2, 41, 1, 0, getString(13434902), "" + currentOuts);
                screenGraphics2.setClip(0, 0, 128, 20);
                catcherSprite.draw(screenGraphics2, 1, 78, 0, 0, 0, 0);
                drawText(getString(13434900), 81, 4, 2, 0, screenGraphics2);
                drawText("" + currentInning, 119, 4, 2, 2, screenGraphics2);
            } else
            {
                screenGraphics2.setClip(0, 0, 128, 20);
                catcherSprite.draw(screenGraphics2, 0, 0, 0, 0, 0, 0);
                drawPlayerEntry(screenGraphics2, 1, 1, awayIndex);
                drawPlayerEntry(screenGraphics2, 32, 1, homeIndex);
                drawText('~' + ("" + balls), 116, 6, 2, 1, screenGraphics2);
                drawText('~' + ("-" + strikes), 121, 6, 2, 1, screenGraphics2);
                // The suffix is added for 2 or more outs only, so 0 outs shows without it.
                String s3 = outs + " " + getString(13697038) + (outs >= 2 ? "S" : "");
                drawText('~' + s3, 112, 6, 2, 2, screenGraphics2);
                // Two halves make one inning: counts 1 and 2 give inning 1, and 3 and 4 give 2.
                // Counts other than 1, 2 and 3 take "th", so 11 shows as "11 th".
                int l = frameCount + 1 >> 1;
                String s = l + " ";
                switch(l)
                {
                case 1:
                    s += "st";
                    break;

                case 2:
                    s += "nd";
                    break;

                case 3:
                    s += "rd";
                    break;

                default:
                    s += "th";
                    break;
                }
                drawText('~' + s, 70, 6, 2, 0, screenGraphics2);
                screenGraphics2.setClip(0, 0, 128, 160);
                // Small arrow showing which half of the inning is played
                int arrowY = ((frameCount & 1) == 0 ? 4 : 8) + 1 + 3;
                // Odd counts draw an upward arrow at y 12 and even counts a downward one at y 8.
                // Example: count 3 gives points (65,12),(68,9),(71,12).
                int direction = (frameCount & 1) == 0 ? 2 : 0;
                int arrowColor = 0xffffff;
                int arrowX = 68;
                screenGraphics2.setClip(0, 0, 128, 160);
                int x1;
                int y1;
                int x2;
                int y2;
                int x3;
                int y3;
                switch(direction)
                {
                case 0:
                    x1 = arrowX - 3;
                    y1 = arrowY;
                    x2 = arrowX;
                    y2 = arrowY - 3;
                    x3 = arrowX + 3;
                    y3 = arrowY;
                    break;

                case 1:
                    x1 = arrowX;
                    y1 = arrowY - 3;
                    x2 = arrowX + 3;
                    y2 = arrowY;
                    x3 = arrowX;
                    y3 = arrowY + 3;
                    break;

                case 2:
                    x1 = arrowX + 3;
                    y1 = arrowY;
                    x2 = arrowX;
                    y2 = arrowY + 3;
                    x3 = arrowX - 3;
                    y3 = arrowY;
                    break;

                default:
                    x1 = arrowX;
                    y1 = arrowY + 3;
                    x2 = arrowX - 3;
                    y2 = arrowY;
                    x3 = arrowX;
                    y3 = arrowY - 3;
                    break;
                }
                switch(direction)
                {
                case 0:
                    // The narrow clip trims the triangle's outermost columns so the point reads
                    // cleanly.
                    screenGraphics2.setClip(arrowX - 3 + 1, 0, 5, 160);
                    break;

                case 1:
                    screenGraphics2.setClip(0, arrowY - 3 + 1, 128, 5);
                    break;

                case 2:
                    screenGraphics2.setClip(arrowX - 3 + 1, 0, 5, 160);
                    break;

                default:
                    screenGraphics2.setClip(0, arrowY - 3 + 1, 128, 5);
                    break;
                }
                screenGraphics2.setColor(0);
                screenGraphics2.fillTriangle(x1, y1, x2, y2, x3, y3);
                // Shrink the triangle to draw the inner fill over the outline
                switch(direction)
                {
                case 0:
                    x1 += 2;
                    y1--;
                    y2++;
                    x3 -= 2;
                    y3--;
                    break;

                case 1:
                    x1++;
                    y1 += 2;
                    x2--;
                    x3++;
                    y3 -= 2;
                    break;

                case 2:
                    x1 -= 2;
                    y1++;
                    y2--;
                    x3 += 2;
                    y3++;
                    break;

                default:
                    x1--;
                    y1 -= 2;
                    x2++;
                    x3--;
                    y3 += 2;
                    break;
                }
                screenGraphics2.setColor(arrowColor);
                screenGraphics2.fillTriangle(x1, y1, x2, y2, x3, y3);
            }
            restoreGraphics();
        }
        // Without a redraw pending, the full backdrop is drawn k rows lower. Otherwise only the
        // regions under the batter and away-team sprites are restored, or the whole lower area in
        // states 1, 7 and 22.
        if(!redrawNeeded)
            drawBackdrop(true, k + 160);
        else
        if(screenState == 1 || screenState == 7 || screenState == 22)
        {
            drawOverlay(screenGraphics2, 0, 28, 128, 132, 0, k);
        } else
        {
            if(batter.drawable)
            {
                int i1 = batter.side != 0 ? 46 : 0;
                drawOverlay(screenGraphics2, i1, 28, 82, 132, 0, k);
            }
            if(awayTeam.drawable)
            {
                int j1 = currentBatter != 0 ? 53 : 42;
                drawOverlay(screenGraphics2, j1, 63, 33, 39, 0, k);
            }
        }
        // The && terms bind first, so state 22 draws the field overlay by itself, even when
        // awayTeam is null.
        if(awayTeam != null && running2 && awayTeam.state != 2 && screenState != 48 && screenState != 1 || screenState == 22)
            drawFieldOverlay(k);
        // The three player sprites on the top row are hidden in states 9 and 17 and in states 25
        // to 31.
        if(screenState != 9 && (screenState < 25 || screenState > 31) && 17 != screenState)
        {
            drawPlayerSprite(screenGraphics2, 95, 19, 1);
            drawPlayerSprite(screenGraphics2, 54, 19, 2);
            drawPlayerSprite(screenGraphics2, 13, 19, 3);
        }
        return k;
    }

    private static void restartPlay()
    {
        System.gc();
        redrawNeeded = false;
        beginScreenMode(0);
        cursorY = 0;
        // Sprite positions are kept in 1/128-pixel units, so shifting by 7 gives whole pixels.
        setSpritePosition(awayTeam.frameData, awayTeam.posX >> 7, awayTeam.posY >> 7);
        cameraX = 0;
        cameraY = 0;
        int ai[] = batter.frameData;
        queueAnimation(ai, 1, true);
    }

    private static void setTeamsVisible(boolean visible)
    {
        awayTeam.drawable = visible;
        awayTeam.alive = visible;
        // State 4 is set whatever visible holds; only the drawable and alive flags follow the
        // argument.
        awayTeam.state = 4;
        batter.drawable = visible;
        batter.alive = visible;
    }

    private static void resetGame2()
    {
        initGame();
        // Only players 10..13 with bit 0x2000 set are removed; the other players stay.
        for(int i = 10; i < 14; i++)
            if(players[i] != null && (players[i].flags & 0x2000) != 0)
                players[i] = null;

        resetPositions(false);
        setFieldersActive(false);
        // restartPlay queues the batter's animation, and the away team's is queued after it, once
        // the batter sprite is updated.
        restartPlay();
        updateBatterSprite();
        int ai[] = awayTeam.frameData;
        queueAnimation(ai, 1, true);
        ascending = false;
        ballPlayer = null;
        ballReset = false;
        baseTimer = 0;
    }

    static private void resetBases()
    {
        redrawNeeded = false;
        // -1 marks that no action has been taken yet.
        lastAction = -1;
        selection[0] = 0;
        selection[1] = 0;
        baseOccupied[0] = 0;
        baseOccupied[1] = 0;
        menuCounts[0] = 0;
        menuCounts[1] = 0;
        // Only the first entry is set to 1; the second keeps its earlier value.
        baseRunners2[0] = 1;
        activeList = 0;
    }
}
