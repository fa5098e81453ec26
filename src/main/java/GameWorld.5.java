/*
 * Runs a baseball match on a 128x160 canvas by means of static state shared by every method: the
 * players array (slots 0 to 15, with fielders in 1 to 9), pitcher, awayTeam, batter, the camera
 * and the resources table. Team loading reads packed bit fields from a team resource and a
 * separate /npd.bin stream into playerStats, pitcherStats, lineups and averages. loadTeams must
 * run before those tables are read, and its callees need the resources it loads first. Positions
 * in posX and posY are fixed point with 7 fractional bits, so a shift right by 7 minus the camera
 * gives screen pixels. paintScene draws the actors, then the base markers, the radar, the
 * selection marker and the ball panel, in that order.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

public final class GameWorld extends Canvas
    implements Runnable
  {
    private static String positionNames[] = {
      "B","P","C","1B","2B","3B","SS","LF","CF","RF"
    };
    static final int sizeTable[] =
        {6,
        8,
        5,
        7,
        4,
        6,
        2,
        4,
        5,
        6,
        6,
        8,
        8,
        10,
        10,
        12 };

    /**
     * Slots indexed by resource id: loadTeam casts slot teamId+107 to byte[] and paintScene casts
     * slot 66 to Image, so each slot must hold the right type before it is used.
     */
    private static Object []resources;
    private static byte []dataBuffer;
    private static int []scores;

    private static Player musicPlayer = null;
    private static byte []saveBuffer = null;
    private static byte []tempBuffer;
    private static byte phase;

    static Graphics screenGraphics;

    static int cameraX;
    static int cameraY;
    private static int workTable[][] = cloneTable(sourceTable);
    static int gridData[][];
    private static boolean paused = false;
    static int frameTick;
    static int screenState;
    private static int selection[] = new int[2];
    static Sprite batter;
    static Sprite awayTeam;
    static Sprite pitcher;
    static SpriteSheet sprites[] = new SpriteSheet[40];
    static byte ballType;
    private static int lastKey = -1;

    static int gameMode;
    static int fieldPos;
    static boolean isBatting;
    private static boolean running;
    private static boolean musicEnabled;
    static Sprite activeActor;
    static Sprite ballSprite;
    private static boolean isFlipped;
    static short playerStats[][];
    static short pitcherStats[][];
    private static String playerNames[];
    private static short averages[];
    private static String teamNames[];
    private static String labels[];
    private static byte rosterOrder[];
    static byte lineup[][];
    private static byte benchLists[][];
    private static byte awayLineup[][];
    private static byte batterOrder[];
    static int activeLineup;
    /**
     * Team ids for side 0 and side 1; loadTeams loads resources 107+id and 76+id for each and
     * passes the id to loadTeam as teamId.
     */
    private static byte defaultSlots[] = {
      18, 20
    };
    /**
     * Left edge of the radar; paintScene flips it between 10 and 97.
     */
    private static int radarX;
    static int timeLeft;
    static int aimShape[];
    private static boolean needsRedraw;
    private static SpriteSheet ballPanel;
    static int errorCount;
    private static int cursorDelay;
    private static int animationStep;
    private static boolean firstRun = true;
    private static boolean debugMode = false;
    private static boolean ready;
    private static int cursorY;
    private static boolean canAdvance = true;
    /**
     * Entries 1 to 4 are read by base number in paintScene, so slot 0 stays null; each holds world
     * x, world y and a frame index of sprite sheet 8.
     */
    private static int jData[][] = {
        null, {
          576, 256, 0
        }, {
          440, 200, 2
        }, {
          264, 256, 1
        }, {
          428, 307, 0
        }
      };
    private static boolean isDone = false;
    private static boolean demo;
    private static boolean hasSave;
    private static boolean doubleHeader;

    private static short backupBatterStats[][];
    private static short altStatTable[][];
    private static String messageText;
    private static int baseTimer;
    static Sprite ballPlayer;
    private static int batStats[];
    private static int selectedBase;
    private static int actionCounter;
    private static boolean isHitting;
    private static int fieldPlayers[];
    private static int aimCurve[];
    static boolean ballReset;
    static int pendingCount = 0;
    static int menuCount;
    private static byte starterRotation[];
    private static byte teamOrder[];
    private static byte teamIndex[];
    private static byte stageIndex;
    private static int loadState;
    private static Graphics bufferGraphics;

    static Sprite players[];
    private static byte scenarioId;

    /**
     * Wakes the idle players in slots first to last inclusive; a player whose state is not 0 keeps
     * its state, speed and frame data untouched. placeFielders sets state 0 on slots 1 to 9, so a
     * call after it acts on all nine. A kind 2 player gets frame value 12 and speed 2 instead of 8
     * and 5.
     */
    private static void activateFielders(int first, int last)
    {
        for (int i = first; i <= last; i++)
        {
            if (players[i].state == 0)
            {
                players[i].flags = 16;
                players[i].state = 3;
                players[i].moveMode = 1;
                // Fixed point to screen: posX 53760 >> 7 is 420, and with cameraX 300 the frame is
                // placed at x 120.
                setSpritePosition(players[i].frameData, (players[i].posX >> 7) - cameraX, (players[i].posY >> 7) - cameraY);
                initEntry(players[i].frameData);
                players[i].frameData[5] = 8;
                players[i].speed = 5;
                if (players[i].kind == 2)
                {
                    players[i].frameData[5] = 12;
                    players[i].speed = 2;
                }
            }
        }
    }

    /**
     * Puts fielders 1 to 9 at fixed world spots in fixed point (53760, 32000 is pixel 420, 250),
     * sets their visibility and leaves them in state 0 for activateFielders. Mode 5 returns before
     * anything is moved.
     */
    private static void placeFielders(boolean visible)
    {
        if (gameMode == 5)
            return;
        players[1].posX = 53760;
        players[1].posY = 32000;
        players[2].posX = 53760;
        players[2].posY = 41472;
        // In screen state 2, with the pitcher facing a negative direction, player 2 moves up 1536
        // units, which is 12 pixels.
        if (screenState == 2 && pitcher.facing < 0)
            players[2].posY -= 1536;
        players[3].posX = 69632;
        players[3].posY = 29696;
        players[4].posX = 62464;
        players[4].posY = 26624;
        players[6].posX = 49152;
        players[6].posY = 26624;
        players[5].posX = 36864;
        players[5].posY = 30592;
        players[7].posX = 25984;
        players[7].posY = 16768;
        players[8].posX = 53632;
        players[8].posY = 12928;
        players[9].posX = 81664;
        players[9].posY = 16768;
        for (int i = 1; i <= 9; i++)
        {
            players[i].alive = visible;
            players[i].drawable = visible;
            players[i].state = 0;
            players[i].flags = 16;
        }
        // Runs after every position, flag and state is set, so it sees the final layout.
        arrangeFielders();
    }

    /**
     * Resets the scene for a new pitch: clears the play, shows awayTeam in state 4 with animation
     * 1, puts the batter on its idle frame and reapplies the current stage. It then restores the
     * 2000-tick timer and clears frameTick, input and lastKey, so the previous pitch leaves
     * nothing behind.
     */
    private static void startPlay(int mode)
    {
        clearPlay();
        awayTeam.drawable = true;
        awayTeam.alive = true;
        awayTeam.state = 4;
        queueAnimation(awayTeam.frameData, 1, false);
        batter.drawable = true;
        batter.alive = true;
        batter.setIdleFrame();
        resetScene();
        applyStage(stageIndex);
        pitcher.reset();
        awayTeam.isOurs = true;
        timeLeft = 2000;
        frameTick = 0;
        resetInput();
        lastKey = -1;
    }

    /**
     * Decodes one team into side 0 or 1, with player rows at side*20 and pitcher rows at side*9.
     * The first call allocates the shared tables for both sides. resources[teamId+107] must
     * already be loaded, as loadTeams does. When withReserves is true, benchLists and awayLineup
     * must already be allocated.
     */
    private static void loadTeam(boolean withReserves, int teamId, int side, boolean withNames)
    {
        if (playerStats == null)
            playerStats = new short[40][29];
        if (averages == null)
            averages = new short[40];
        if (playerNames == null)
            playerNames = new String[40];
        if (pitcherStats == null)
            pitcherStats = new short[18][31];
        if (teamNames == null)
            teamNames = new String[2];
        if (labels == null)
            labels = new String[2];
        if (lineup == null)
            lineup = new byte[2][9];
        if (batterOrder == null)
            batterOrder = new byte[2];
        if (withNames)
        {
            // Team name strings are looked up by teamId added to fixed base keys, so ids must stay
            // in step with the string table.
            teamNames[side] = getString(teamId + 6946816);
            labels[side] = getString(teamId + 6946846);
        }
        byte data[] = (byte[])resources[teamId + 107];
        int base = side * 20;
        int reserveCount = 0;
        // Each team has 36 bytes of extra pitcher data in /npd.bin
        InputStream in = "".getClass().getResourceAsStream("/npd.bin");
        byte extra[] = new byte[36];
        try
        {
            in.skip(teamId * 36);
            in.read(extra, 0, 36);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            try
            {
                if (in != null)
                    in.close();
            }
            catch (Exception ex)
            {
            }
        }
        int extraOffset = 0;
        int offset = 0;
        // Each team record is read in order with one running offset: 12 bytes per player for slots
        // 0 to 10, and 29 bytes for slots 11 to 19, which also carry pitcher words.
        for (int n = 0; n < 20; n++)
        {
            int slot = base + n;
            if (withNames)
                playerNames[slot] = getString(slot % 20 + ((teamId + 76) << 16));
            offset = readPlayerStats(data, offset, slot);
            // Integer per-mille ratio: stat 6 of 45 over stat 2 of 150 gives 45*1000/150 = 300.
            // Stat 2 of zero makes the division throw ArithmeticException.
            averages[slot] = (short)(playerStats[slot][6] * 1000 / playerStats[slot][2]);
            if (n >= 11)
            {
                // Players 11..19 are pitchers
                if (gameMode <= 1)
                {
                    if (n == 11)
                        lineup[side][8] = (byte)n;
                    else if (withReserves)
                        awayLineup[side][reserveCount++] = (byte)n;
                }
                else if (n == 11 + starterRotation[teamIndex[teamId]])
                {
                    batterOrder[side] = (byte)(n - 11);
                    lineup[side][8] = (byte)n;
                }
                else if (withReserves)
                {
                    awayLineup[side][reserveCount++] = (byte)n;
                }
                // Pitcher row: side 1 with n 13 gives 9 + 2 = 11.
                int p = side * 9 + (n - 11);
                int word1 = readInt(data, offset);
                offset += 4;
                // word1 splits from the top into fields of 7, 8, 5, 5 and 7 bits; the top field
                // runs 0 to 127.
                pitcherStats[p][0] = (short)((word1 & 0xfe000000) >>> 25);
                pitcherStats[p][1] = (short)((word1 & 0x1fe0000) >>> 17);
                pitcherStats[p][2] = (short)((word1 & 0x1f000) >>> 12);
                pitcherStats[p][3] = (short)((word1 & 0xf80) >>> 7);
                pitcherStats[p][4] = (short)(word1 & 0x7f);
                int word2 = readInt(data, offset);
                offset += 4;
                pitcherStats[p][6] = (short)((word2 & 0x3e00000) >>> 21);
                // Field 29 is five times the 5-bit field 6, so 7 gives 35.
                pitcherStats[p][29] = (short)(pitcherStats[p][6] * 5);
                // The mask clears the sign bit, so the signed shift gives the same result as >>>
                // would.
                pitcherStats[p][7] = (short)((word2 & 0x1f0000) >> 16);
                pitcherStats[p][8] = (short)((word2 & 0xf800) >>> 11);
                pitcherStats[p][9] = (short)((word2 & 0x7c0) >>> 6);
                pitcherStats[p][10] = (short)((word2 & 0x3e) >>> 1);
                pitcherStats[p][19] = (short)(word2 & 1);
                int word3 = readInt(data, offset);
                offset += 4;
                pitcherStats[p][11] = (short)((word3 & 0xf8000) >>> 15);
                pitcherStats[p][12] = (short)((word3 & 0x7c00) >>> 10);
                pitcherStats[p][13] = (short)((word3 & 0x3e0) >>> 5);
                pitcherStats[p][14] = (short)(word3 & 0x1f);
                // The fourth word is skipped; its values come from the extra data instead
                offset += 4;
                int word4 = readInt(extra, extraOffset);
                extraOffset += 4;
                pitcherStats[p][15] = (short)((word4 & 0xf8000) >>> 15);
                pitcherStats[p][16] = (short)((word4 & 0x7c00) >>> 10);
                pitcherStats[p][17] = (short)((word4 & 0x3e0) >>> 5);
                pitcherStats[p][18] = (short)(word4 & 0x1f);
                pitcherStats[p][5] = (short)(data[offset++] & 0xff);
                // Stores the player number within the team (11 to 19) on the pitcher row.
                pitcherStats[p][20] = (short)n;
            }
            // Players 0 to 7 take lineup slots 0 to 7 and slot 8 holds the starting pitcher.
            // Players 8 to 10 go to the bench only when reserves are wanted.
            if (n < 8)
                lineup[side][n] = (byte)n;
            else if (n < 11 && withReserves)
                benchLists[side][n - 8] = (byte)n;
        }
    }

    /**
     * Loads the four resources of both teams plus resource 106, decodes both sides, then releases
     * them. Resource 106 is released only if it was not already loaded on entry, so a copy another
     * caller holds survives. Modes 2 and up then overlay stats through applyTeamStats.
     */
    private static void loadTeams(boolean withReserves)
    {
        boolean wasLoaded = false;
        loadResource(107 + defaultSlots[0]);
        loadResource(107 + defaultSlots[1]);
        loadResource(76 + defaultSlots[0]);
        loadResource(76 + defaultSlots[1]);
        if (resources[106] != null)
            wasLoaded = true;
        loadResource(106);
        finishLoading();
        if (withReserves)
        {
            benchLists = new byte[2][3];
            awayLineup = new byte[2][8];
        }
        loadTeam(withReserves, defaultSlots[0], 0, true);
        loadTeam(withReserves, defaultSlots[1], 1, true);
        if (!wasLoaded)
            releaseResource(106);
        releaseResource(107 + defaultSlots[0]);
        releaseResource(107 + defaultSlots[1]);
        releaseResource(76 + defaultSlots[0]);
        releaseResource(76 + defaultSlots[1]);
        finishLoading();
        if (gameMode >= 2)
        {
            backupBatterStats = new short[40][11];
            altStatTable = new short[18][10];
            // Scenarios 44 and 58 copy averages before applyTeamStats runs and reassign that copy
            // afterwards, so those two keep the ratios loadTeam computed.
            short savedAverages[] = null;
            if (scenarioId == 44 || scenarioId == 58)
            {
                savedAverages = new short[40];
                System.arraycopy(averages, 0, savedAverages, 0, 40);
            }
            if (gameMode == 4)
            {
                // Mode 4 scans all 8 teamOrder slots and applies 13 values to each slot holding
                // either team, at row offset 0 or 20 with the slot as position; scenario 75 skips
                // this.
                if (scenarioId != 75)
                {
                    for (int slot = 0; slot < 8; slot++)
                    {
                        if (teamOrder[slot] == defaultSlots[0])
                            applyTeamStats(13, teamOrder[slot], teamOrder[slot] + 1, 0, slot, 0);
                        else if (teamOrder[slot] == defaultSlots[1])
                            applyTeamStats(13, teamOrder[slot], teamOrder[slot] + 1, 20, slot, 1);
                    }
                }
            }
            else
            {
                int offset = 0;
                int count = 10;
                int position = 0;
                if (gameMode == 2)
                    count = 9;
                for (int side = 0; side < 2; side++)
                {
                    // Outside mode 2 the position is the team's index in teamOrder; if no slot
                    // matches, position keeps its last value. Mode 2 passes the team id instead
                    // and applies 9 values rather than 10. The offset returned for side 0 is
                    // passed on for side 1.
                    if (gameMode != 2)
                    {
                        for (int slot = 0; slot < 8; slot++)
                        {
                            if (teamOrder[slot] == defaultSlots[side])
                            {
                                position = slot;
                                break;
                            }
                        }
                    }
                    else
                    {
                        position = defaultSlots[side];
                    }
                    offset = applyTeamStats(count, defaultSlots[side], defaultSlots[side] + 1, offset, position, side);
                }
            }
            if (scenarioId == 44 || scenarioId == 58)
                averages = savedAverages;
        }
    }

    /**
     * Unpacks 12 bytes into one playerStats row and returns offset + 12. Word 1 holds a 1-bit
     * flag, four 5-bit fields, a 4-bit field and a low 7-bit field. Word 2 holds 7-, 6-, 10- and
     * 9-bit fields. Then come a byte split 6/2 and three whole bytes.
     */
    private static int readPlayerStats(byte data[], int offset, int slot)
    {
        int word1 = readInt(data, offset);
        offset += 4;
        playerStats[slot][15] = (short)((word1 & 0x80000000) >>> 31);
        playerStats[slot][11] = (short)((word1 & 0x7c000000) >>> 26);
        playerStats[slot][12] = (short)((word1 & 0x3e00000) >>> 21);
        playerStats[slot][14] = (short)((word1 & 0x1f0000) >> 16);
        playerStats[slot][13] = (short)((word1 & 0xf800) >>> 11);
        playerStats[slot][10] = (short)((word1 & 0x780) >>> 7);
        playerStats[slot][0] = (short)(word1 & 0x7f);
        int word2 = readInt(data, offset);
        offset += 4;
        playerStats[slot][4] = (short)((word2 & 0xfe000000) >>> 25);
        playerStats[slot][5] = (short)((word2 & 0x1f80000) >>> 19);
        playerStats[slot][2] = (short)((word2 & 0x7fe00) >>> 9);
        playerStats[slot][6] = (short)(word2 & 0x1ff);
        int packed = data[offset++] & 0xff;
        playerStats[slot][8] = (short)((packed & 0xfc) >>> 2);
        playerStats[slot][16] = (short)(packed & 3);
        playerStats[slot][9] = (short)(data[offset++] & 0xff);
        playerStats[slot][1] = (short)(data[offset++] & 0xff);
        playerStats[slot][3] = (short)(data[offset++] & 0xff);
        // Derived, not stored: stat 6 of 120 minus 20, 5 and 10 gives stat 7 = 85.
        playerStats[slot][7] = (short)(playerStats[slot][6] - playerStats[slot][8] - playerStats[slot][9] - playerStats[slot][0]);
        return offset;
    }

    /**
     * Frees the slot named by the actor's idx, so updateActors and paintScene skip it from then
     * on.
     */
    static void removeActor(Sprite actor)
    {
        players[actor.idx] = null;
    }

    static void addActor(Sprite actor)
    {
        players[actor.idx] = actor;
    }

    /**
     * If any runner has spawned and no reset is running, one check of bases 1 to 3 finding two or
     * more runners on a base (with pitcher flag 0x400 clear) refills the timer to 2000. Then every
     * non-null slot 0 to 15 updates when alive. While fielding during a ball reset, even slots not
     * alive update.
     */
    private static void updateActors()
    {
        if (Sprite.spawnedCount > 0 && !ballReset)
        {
            for (int j = 1; j < 4; j++)
            {
                if (countRunnersAt(j, true) > 1 && (pitcher.flags & 0x400) == 0)
                {
                    timeLeft = 2000;
                    break;
                }
            }
        }
        for (int j = 0; j < 16; j++)
                if (players[j] != null && (players[j].alive || !isBatting && ballReset))
                    players[j].update();
    }



    /**
     * Draws one frame into the back buffer in layers: aim marker, actors, base markers and panel,
     * radar, selection marker, then the ball reset banner. It also moves the reset on to its next
     * state once the aimCurve animation ends.
     */
    private static void paintScene()
    {
        // 0x101 == 257 requires pitcher flag bits 0 and 8 both set; only then is the aim marker
        // shown at the impact point.
        if(screenState == 3 && !isBatting && (pitcher.flags & 0x101) == 257)
        {
            setSpritePosition(aimShape, (Sprite.impactX >> 7) - cameraX, (Sprite.impactY >> 7) - cameraY);
            insertDrawEntry(aimShape, 1);
        }
        for(int j = 0; j < 16; j++)
            if(players[j] != null && players[j].drawable)
            {
                // With pitcher flag bit 0 set, slot 0 is skipped here and drawn after the loop, on
                // top of the others, unless awayTeam's frame value 7 equals 5.
                if((j != 0 || (pitcher.flags & 1) == 0))
                    players[j].draw(bufferGraphics);
                if(players[j].isOnScreen())
                    queueDrawEntry(players[j].frameData);
            }

        if((pitcher != null) && (pitcher.flags & 1) != 0 && awayTeam.frameData[7] != 5 && pitcher.drawable)
            players[0].draw(bufferGraphics);
        drawEntries(null);
        drawEntries(bufferGraphics);
        if(gameMode != 5 && (screenState == 3 || screenState == 11))
        {
            // Draws a 32x32 bordered box at (15,15) filled with 4x4 tiles of 8 pixels, taken from
            // tile columns 54 to 57 and rows 22 to 25, with the batStats animation at (36,42).
            if(!isHitting && actionCounter != 0)
            {
                bufferGraphics.setClip(0, 0, 128, 160);
                int tileY = 15;
                drawBorder(bufferGraphics, 15, 15, 32, 32);
                for(int row = 0; row < 4; row++)
                {
                    int tileX = 15;
                    for(int col = 0; col < 4; col++)
                    {
                        drawTile(col + 54, row + 22, bufferGraphics, tileX, tileY);
                        tileX += 8;
                    }

                    tileY += 8;
                }

                bufferGraphics.setClip(0, 0, 128, 160);
                setSpritePosition(batStats, 36, 42);
                updateAndDrawEntry(batStats, bufferGraphics);
            }
            for(int base = 1; base <= 4; base++)
            {
                int x = jData[base][0] - cameraX;
                int y = jData[base][1] - cameraY;
                int frame = jData[base][2];
                if(!isZoneVisible(base))
                    continue;
                // The selected base shows the batStats animation instead of its frame from sheet
                // 8.
                if(selectedBase != base)
                {
                    sprites[8].drawFrames(bufferGraphics, frame, x, y, 0, 0, 0);
                    addMarkerEntry(8, x, y, 255, frame);
                } else
                {
                    setSpritePosition(batStats, x, y);
                    updateAndDrawEntry(batStats, bufferGraphics);
                    queueDrawEntry(batStats);
                }
            }

        }
        if(gameMode != 5 && !ballReset && (pitcher.flags & 0x400) == 0 && (screenState == 3 || screenState == 11 || screenState == 4))
        {
            // Move the field radar to the side of the screen away from the active player
            if(activeActor.frameData[3] > 103)
                if(radarX == 10)
                {
                    if(activeActor.frameData[2] < 53)
                        radarX = 97;
                } else
                if(activeActor.frameData[2] > 87)
                    radarX = 10;
            bufferGraphics.setClip(0, 0, 128, 160);
            bufferGraphics.drawImage((Image)resources[66], radarX - 4, 114, 20);
            // Transform 2 is the MIDP mirror and anchor 20 is TOP|LEFT; the left half is drawn
            // again mirrored one pixel left of its right edge, giving a symmetric 31-pixel-wide
            // radar.
            bufferGraphics.drawRegion((Image)resources[66], 0, 0, 16, 32, 2, (radarX - 4) + 16 - 1, 114, 20);
            for(int i = 10; i < 14; i++)
            {
                if(players[i] == null || !players[i].drawable || (players[i].flags & 0x2000) != 0)
                    continue;
                bufferGraphics.setClip(0, 0, 128, 160);
                // World fixed point is scaled to radar pixels: posX 53760 gives (18432*21)>>15 =
                // 11, and posY 41472 gives 118 + ((15360*65)>>15) = 118 + 30 = 148.
                int mapX = radarX + ((((players[i].posX - 35328) * 21) >> 15));
                int mapY = 118 + ((((players[i].posY - 26112) * 65) >> 15));
                int iconFrame = 0;
                // Rank 1 shows 3 if targetRank is 1, else 1. Rank 2 shows 2 unless targetRank is
                // 2. Rank 3 shows 1 if targetRank is 3, else 3. Any other rank shows 0.
                switch(players[i].rank)
                {
                default:
                    break;

                case 1:
                    if(players[i].targetRank != 1)
                    {
                        iconFrame = 1;
                        break;
                    }
                    iconFrame = 3;
                    break;

                case 2:
                    if(players[i].targetRank != 2)
                        iconFrame = 2;
                    break;

                case 3:
                    if(players[i].targetRank == 3)
                    {
                        iconFrame = 1;
                        break;
                    }
                    iconFrame = 3;
                    break;
                }
                setSpritePosition(fieldPlayers, mapX, mapY);
                drawSpriteEntry(fieldPlayers, iconFrame, false, bufferGraphics);
                // lungeY 2 shows badge 0, lungeY 4 shows badge 1, any other nonzero value shows
                // badge 2, and 0 shows none.
                int badge = -1;
                if(players[i].lungeY != 0)
                {
                    badge = 2;
                    if(players[i].lungeY == 2)
                        badge = 0;
                    else
                    if(players[i].lungeY == 4)
                        badge = 1;
                }
                if(badge != -1)
                    sprites[7].drawSprite(bufferGraphics, badge, mapX - 2, mapY - 2, 0);
            }

            if(!isBatting)
            {
                // The label matching fieldPos blinks, on for 5 ticks and off for the next 5,
                // unless no fielder is selected; the other labels stay lit.
                int showLabel = (frameTick % 10 < 5 || findSelectedFielder() == null) ? 1 : 0;
                if(fieldPos != 3 || fieldPos == 3 && showLabel != 0)
                    drawText("4", radarX - 4, 127, 2, 0, bufferGraphics);
                if(fieldPos != 2 || fieldPos == 2 && showLabel != 0)
                    drawText("2", radarX + 9, 114, 2, 0, bufferGraphics);
                if(fieldPos != 1 || fieldPos == 1 && showLabel != 0)
                    drawText("6", radarX + 21, 127, 2, 0, bufferGraphics);
                if(fieldPos != 4 || fieldPos == 4 && showLabel != 0)
                    drawText("8", radarX + 9, 139, 2, 0, bufferGraphics);
            }
        }
        if(screenState == 3)
        {
            if(isBatting)
            {
                if(ballPlayer != null)
                    sprites[6].drawSprite(bufferGraphics, 0, ballPlayer.frameData[2] - 7, ballPlayer.frameData[3] - 25, 0);
            } else
            {
                Sprite s;
                int k;
                // Marks only the first fielder that is ready, is the active actor, is in state 5,
                // or matches menuCount by kind while pitcher flag 0x100 is set and
                // findFlaggedFielder returns 0. If none matches, k ends at 10 and that value goes
                // to drawOffscreenArrow.
                for(k = 1; k <= 9; k++)
                {
                    if(!(s = players[k]).ready && s != activeActor && s.state != 5 && ((pitcher.flags & 0x100) == 0 || menuCount != s.kind || findFlaggedFielder() != 0))
                        continue;
                    int frame = 0;
                    if(s.isOurs)
                        frame = 4;
                    sprites[6].drawSprite(bufferGraphics, frame, s.frameData[2] - 7, s.frameData[3] - 25, 0);
                    break;
                }

                if(!musicEnabled)
                    drawOffscreenArrow(k);
            }
        }
        if(ballReset)
        {
            // The timer is held at 2000 for the whole reset, so it cannot run down while the
            // banner plays.
            timeLeft = 2000;
            if(isAnimationDone(aimCurve))
            {
                ballReset = false;
                baseTimer = 0;
                frameTick = 0;
                // Once the animation ends, the next state is 32 when batting or 23 when fielding;
                // mode 5 changes no state.
                if(gameMode != 5)
                    if(isBatting)
                        setState(32);
                    else
                        setState(23);
            } else
            {
                if(gameMode != 5)
                {
                    if(isBatting)
                    {
                        // Splits the ball's offset from the camera (less 64 and 80 pixels in fixed
                        // point) into errorCount equal steps; the guard avoids dividing by zero.
                        if(errorCount > 0)
                        {
                            cursorDelay = (ballSprite.posX - 8192 - (cameraX << 7)) / errorCount;
                            animationStep = (ballSprite.posY - 10240 - (cameraY << 7)) / errorCount;
                        }
                        applyToRunners(1, true);
                    }
                    if(aimCurve[7] <= 5 && aimCurve[4] <= 12)
                    {
                        int distance;
                        // Scaled pitcher distance from world point (53760,38400): a distanceTo of
                        // 300 gives 300*128/222 = 172. Any result above 540 is shown as 546.
                        if((distance = (pitcher.distanceTo(53760, 38400) << 7) / 222) > 540)
                            distance = 546;
                        int typeIndex = ballPlayer.typeIndex;
                        short baseCount = playerStats[typeIndex][24];
                        int total;
                        // Modes 0 and 1 add stat 0 to column 24; other modes add column 6 of
                        // backupBatterStats.
                        if(gameMode <= 1)
                            total = baseCount + playerStats[typeIndex][0];
                        else
                            total = baseCount + backupBatterStats[typeIndex][6];
                        String prefix = "^";
                        String headline;
                        // Counts 1, 2 and 3 pick their own headline; 0 and anything above 3 share
                        // the fourth.
                        switch(Sprite.spawnedCount)
                        {
                        case 1:
                            headline = prefix + getString(13697070);
                            break;

                        case 2:
                            headline = prefix + getString(13697071);
                            break;

                        case 3:
                            headline = prefix + getString(13697072);
                            break;

                        default:
                            headline = prefix + getString(13697073);
                            break;
                        }
                        String s3 = headline + "|>" + playerNames[typeIndex] + "|" + total + ordinalSuffix(total) + " " + getString(13697069) + "|" + distance + " " + getString(13697075);
                        resetTextMetrics();
                        drawPanel(bufferGraphics, 6, 109, 115, 57, 0, true);
                        ballPanel.setPalette(activeLineup);
                        ballPanel.drawFrames(bufferGraphics, 1, 13, 118, 0, 0, 0);
                        layoutText(s3, 85, 117, 2, 1, false);
                    }
                }
                // Clipping to the top 80 rows keeps the aimCurve animation, centred at (64,70),
                // out of the panel drawn below it.
                bufferGraphics.setClip(0, 0, 128, 80);
                setSpritePosition(aimCurve, 64, 70);
                updateAndDrawEntry(aimCurve, bufferGraphics);
            }
        }
    }


    /**
     * Resets the pitcher each time; outside screen state 3 it also replays awayTeam animation 1
     * and idles the batter, each only when present.
     */
    private static void refreshView()
    {
        pitcher.reset();
        if(screenState != 3)
        {
            if(awayTeam != null)
                queueAnimation(awayTeam.frameData, 1, true);
            if(batter != null)
                batter.setIdleFrame();
        }
    }
  }
