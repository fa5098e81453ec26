/*
 * Saves and restores match, settings, career and team statistics as byte records through
 * readRecord and writeRecord, and runs a statistics table screen over the same static state.
 * Multi-byte values are packed as unsigned 16-bit little-endian shorts, low byte first. Which
 * record number is used often depends on gamemode, with mode 4 using its own set. The stats screen
 * must be prepared by calling runStartupStep once per frame until it sets nextState2; updateMenu
 * then draws the table and handles keys, both redrawing only while redrawNeeded is false.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameWorld extends Canvas implements Runnable {
    private static String[]     positionNames = {"B", "P", "C", "1B", "2B", "3B", "SS", "LF", "CF", "RF"};
    private static byte[]       scratchBytes;
    private static int          maxScore;
    private static int          maxErrors;
    private static byte[]       tempBuffer;
    private static byte         gamePhase;
    static         int          cameraX;
    private static int[][]      zoneTable = buildCurveNormals(clipRects);
    private static boolean      paused2 = false;
    static         int          stateTimer;
    private static int[]        selection = new int[2];
    static         Sprite2[]    sprites = new Sprite2[40];
    static         int          gamemode;
    static         boolean      isCpuGame;
    private static boolean      paused3;
    static         boolean      redrawNeeded;
    private static boolean      switch1;
    private static boolean      musicEnabled;
    static         short[][]    playerStats;
    static         short[][]    pitcherStats;
    private static short[]      averages;
    private static byte[]       buffer = new byte[2];
    static         byte[][]     lineup;
    private static byte[][]     benchLists;
    private static byte[][]     awayLineup;
    private static byte[]       batterOrder;
    static         int          activeTeam;
    static         int          activeLineup;
    private static int          homeIndex;
    private static int          awayIndex;
    static         byte[]       baseOrderBytes;
    /**
     * Team slot for each side; it picks a side's 620-byte block in the team records and its
     * win/loss byte pair in record 5.
     */
    private static byte[]       defaultSlots = {18, 20};
    static         int          yOff;
    static         int          difficulty2 = 1;
    private static int          persistYOffset;
    private static boolean      stateFlag;
    static         boolean      autoPlay = true;
    private static boolean      canAdvance = true;
    private static byte         controlScheme = 0;
    private static int          debugState;
    private static int          selection1 = -1;
    private static short[]      currentStats;
    private static short[][]    backupCardData;
    private static short[][]    altStatTable;
    private static short[]      availablePlayers;
    private static int          numPlayers;
    private static int          maxPlayers;
    private static int          visibleRows;
    private static int          rowHeight;
    static         int          periodCount;
    static         int          halfTotal;
    static         int          halfIndex;
    private static int          maxHits;
    static         int          brightness;
    private static short[]      teamScores;
    static         byte[]       saveBuffer;
    private static byte[]       slotBytes;
    private static int          flagBits;
    private static boolean      eventEnabled;
    static         int          keyState;
    private static boolean      hasSaved;
    private static int          halfCount;
    private static int          halfNumber;
    private static int          subCount;
    private static byte[]       bitmapData;
    /**
     * Column cursor of the stats table, kept between cursorMin[0] and cursorMax[0]; together with
     * inputBuffer[0] it selects the sort column.
     */
    private static byte[]       cursorPos = new byte[2];
    private static byte[]       cursorMin = new byte[2];
    private static byte[]       cursorMax = new byte[2];
    private static int          highlightRow;
    private static int          keyRepeat;
    private static byte         difficulty;
    private static byte[]       keyMap;
    private static int          teamCount;
    private static byte[][][]   batterData;
    private static byte[][][][] batterStats;
    private static int          matchCounter;
    private static int          turnCounter;
    private static int          roundCounter;
    private static byte[]       awayChoices;
    private static byte[]       countsC;
    private static byte[]       countsD;
    private static byte[]       countsE;
    private static boolean      finished;
    static         byte[]       aggregateData;
    private static byte[]       matchSnapshot;
    private static int          animTimer;
    private static int          batterTimer;
    private static byte[]       inputBuffer = new byte[2];
    /**
     * menuCounts[0] is the entry shown in the top row of the table; menuLimits[0] is the largest
     * value scrolling allows.
     */
    private static short[]      menuCounts = new short[2];
    private static short[]      menuLimits = new short[2];
    static         boolean      ascending;
    private static Graphics     screenGraphics2;
    private static byte         nextState2;

    /**
     * With doubly false, only the side slots, home/away indices and buffer are taken, read at the
     * same fixed offsets the full layout uses for them (0, 1 and 13 to 16).
     */
    private static void loadSavedGame (boolean doubly) {
        byte[] metaData;
        // Mode 1 reads record 3, mode 4 record 14 and every other mode record 8; a missing record
        // leaves all state unchanged.
        if (gamemode == 1) {
            metaData = readRecord(3);
        } else if (gamemode == 4) {
            metaData = readRecord(14);
        } else metaData = readRecord(8);
        if (metaData != null) {
            int index = 0;
            if (doubly) {
                defaultSlots[0] = metaData[index++];
                defaultSlots[1] = metaData[index++];
                // loadAllData runs only after both side slots are set from the record and before
                // the remaining fields are read.
                loadAllData(true);
                maxHits = metaData[index++];
                brightness = metaData[index++];
                yOff = metaData[index++];
                halfTotal = metaData[index++];
                periodCount = metaData[index++];
                halfIndex = metaData[index++];
                baseOrderBytes[0] = metaData[index++];           //8
                baseOrderBytes[1] = metaData[index++];           //9
                isCpuGame = (metaData[index++] == 1);            //10
                activeLineup = metaData[index++];                //11
                activeTeam = metaData[index++];                  //12
                homeIndex = metaData[index++];                   //13
                awayIndex = metaData[index++];                   //14
                buffer[0] = metaData[index++];                   //15
                buffer[1] = metaData[index++];                   //16
                // Each lineup row holds nine bytes, so the two rows fill offsets 17 to 34.
                System.arraycopy(metaData, index, lineup[0], 0, 9);
                index += 9;                                      //17
                System.arraycopy(metaData, index, lineup[1], 0, 9);
                index += 9;
                batterOrder[0] = metaData[index++];
                batterOrder[1] = metaData[index++];
                awayChoices[0] = metaData[index++];
                awayChoices[1] = metaData[index++];
                countsC[0] = metaData[index++];
                countsC[1] = metaData[index++];
                countsD[0] = metaData[index++];
                countsD[1] = metaData[index++];
                countsE[0] = metaData[index++];
                countsE[1] = metaData[index++];
                System.arraycopy(metaData, index, saveBuffer, 0, 20);
                index += 20;
                // Low byte first: stored bytes 0x2C, 0x01 give 0x2C + (0x01 << 8) = 300.
                teamScores[0] = (short) ((metaData[index++] & 0xff) +
                        ((metaData[index++] & 0xff) << 8));
                teamScores[1] = (short) ((metaData[index++] & 0xff) +
                        ((metaData[index++] & 0xff) << 8));
                // Only columns 18 to 28 of each player row and 21 to 30 of each pitcher row are
                // restored, so the record length depends on the sizes of both tables.
                for (int i = 0; i < playerStats.length; ++i) {
                    for (int j = 18; j < 29; ++j) {
                        playerStats[i][j] = (short) ((metaData[index++] & 0xff) +
                                ((metaData[index++] & 0xff) << 8));
                    }
                }
                for (int t = 0; t < pitcherStats.length; t++) {
                    for (int i = 21; i < 31; i++) {
                        pitcherStats[t][i] = (short) ((metaData[index++] & 0xff) +
                                ((metaData[index++] & 0xff) << 8));
                    }
                }
                for (int t = 0; t < 3; t++) {
                    slotBytes[t] = metaData[index++];
                }
                // Four length-prefixed lists follow: t = 0 and 1 go to benchLists[0] and [1], t =
                // 2 and 3 to awayLineup[0] and [1], since t & 1 picks the row.
                for (int t = 0; t < 4; ++t) {
                    byte len = metaData[index++];
                    byte[][] ll;
                    if (t < 2) {
                        ll = benchLists;
                    } else {
                        ll = awayLineup;
                    }
                    // The length is a signed byte, so a stored length of zero, or one above 127
                    // that reads as negative, yields a null list and consumes no data bytes.
                    if (len > 0) {
                        ll[t & 0x1] = new byte[len];
                        System.arraycopy(metaData, index, ll[t & 0x1], 0, len);
                        index += len;
                    } else {
                        ll[t & 0x1] = null;
                    }
                }
                // aggregate
                aggregateData = new byte[18];
                System.arraycopy(metaData, index,
                        aggregateData, 0, 18);
                index += 18;
                persistYOffset = metaData[index++];
                update(persistYOffset);
                difficulty2 = metaData[index++];
                // The index is not advanced after this last byte.
                autoPlay = (metaData[index] != 0);
            } else {
                defaultSlots[0] = metaData[0];
                defaultSlots[1] = metaData[1];
                homeIndex = metaData[13];
                awayIndex = metaData[14];
                buffer[0] = metaData[15];
                buffer[1] = metaData[16];
            }
            System.gc();
        }
    }

    private static void saveSettings () {
        byte[] data = new byte[9];
        data[0] = (byte) maxScore;
        data[1] = (byte) maxErrors;
        // The condition reduces to eventEnabled && flagBits <= 0, so byte 2 is 1 only when the
        // event is enabled and no flag bits are positive.
        if (eventEnabled && (!eventEnabled || flagBits <= 0)) {
            data[2] = 1;
        } else {
            data[2] = 0;
        }
        data[3] = (byte) difficulty2;
        data[4] = (byte) (autoPlay ? 1 : 0);
        data[7] = (byte) (canAdvance ? 1 : 0);
        data[5] = (byte) (hasSaved ? 1 : 0);
        data[8] = controlScheme;
        // Settings go to record 2, nine bytes long.
        writeRecord(2, data, data.length);
    }

    /**
     * store current match
     */
    private static void saveGameState () {
        // The 205 bytes must cover every batterStats entry, five bytes each, across the three
        // tables.
        byte[] aux = new byte[205];
        copyPitcherTables(aux, true);
        // Mode 4 keeps its match state in record 12, other modes in record 7.
        if (gamemode == 4) {
            writeRecord(12, aux, aux.length);
            readRecord(12);
        } else {
            writeRecord(7, aux, aux.length);
        }
        System.gc();
    }

    /**
     * copies the batter stats table into aux, or back from it; when loading, also rebuilds the key map
     *
     * @param aux     is the byte array to copy to or from
     * @param kiloMax true to write the table into aux, false to read it from aux
     */
    private static void copyPitcherTables (byte[] aux, boolean kiloMax) {
        // q runs through aux in the same table, row, entry and byte order for both directions, so
        // a saved buffer reads back into the same slots.
        int q = 0;
        for (int t = 0; t < 3; t++) {
            for (int i = 0; i < batterStats[t].length; i++) {
                for (int j = 0; j < batterStats[t][i].length; j++) {
                    for (int e = 0; e < 5; e++) {
                        if (kiloMax) {
                            aux[q++] = batterStats[t][i][j][e];
                        } else {
                            batterStats[t][i][j][e] = aux[q++];
                        }
                    }
                }
            }
        }
        // On load, keyMap is rebuilt from the first two bytes of entries 0 to 3 of table 0 and
        // sorted ascending; saveLineupData then searches it for a side's slot to find that team's
        // block.
        if (!kiloMax) {
            keyMap = new byte[8];
            currentStats = new short[8];
            // Each pass reads foo[i] and foo[i + 1] from row i >> 1, so i = 0 and 1 come from row
            // 0 and i = 2 and 3 from row 1.
            short[] foo = new short[8];
            // each pass fills two entries from one team
            for (int i = 0; i < 8; i++) {
                foo[i++] = (short) batterStats[0][i >> 1][0][0];
                foo[i] = (short) batterStats[0][i >> 1][0][1];
            }
            // The sort reads its direction from the static ascending flag, which is set only for
            // this call and reset to false after it.
            ascending = true;
            sortAscendingOrDescending(foo);
            ascending = false;
            for (int i = 0; i < 8; i++) {
                keyMap[i] = (byte) foo[i];
            }
            currentStats = null;
            System.gc();
        }
    }

    /**
     * store current match stats
     */
    private static void saveGameStats () {
        // Fixed layout: bytes 0 to 10 hold counters and settings, 11 to 14 two timers as shorts,
        // 15 to 19 bitmapData and 20 to 49 matchSnapshot.
        byte[] data = new byte[50];
        data[0] = (byte) teamCount;
        data[1] = (byte) yOff;
        data[2] = (byte) brightness;
        data[3] = (byte) halfNumber;
        data[4] = (byte) subCount;
        data[5] = (byte) halfCount;
        data[6] = (byte) gamemode;
        data[7] = (byte) matchCounter;
        data[8] = (byte) turnCounter;
        data[9] = (byte) roundCounter;
        data[10] = difficulty;
        writeShort(data, 11, animTimer);
        writeShort(data, 13, batterTimer);
        // bitmapData must hold at least 5 bytes and matchSnapshot at least 30, or the copies
        // throw.
        System.arraycopy(bitmapData, 0, data, 15, 5);
        System.arraycopy(matchSnapshot, 0, data, 20, 30);
        // store
        if (gamemode == 4) {
            writeRecord(11, data, data.length);
        } else {
            writeRecord(6, data, data.length);
        }
        System.gc();
    }

    /**
     * store career stats
     */
    private static void saveCareerStats () {
        // Each team takes 15 rows of 5 bytes, 75 bytes, so 4350 bytes fit 58 teams; bytes past
        // teamCount * 75 are written as zero.
        byte[] data = new byte[4350];
        int q = 0;
        for (int i = 0; i < teamCount; ++i) {
            for (int j = 0; j < 15; ++j) {
                for (int k = 0; k < 5; ++k) {
                    data[q++] = batterData[i][j][k];
                }
            }
        }
        writeRecord(4, data, data.length);
        System.gc();
    }

    /**
     * store simplify team stats
     */
    private static void saveTeamStats () {
        // The record is read again on each pass, so the second side's update is added on top of
        // what the first pass wrote.
        for (int i = 0; i < 2; ++i) {
            byte[] data = readRecord(9);
            // Rows i * 20 of playerStats and i * 9 of pitcherStats start each side's players, and
            // each team block in record 9 is 620 bytes.
            applyStatUpdates(i * 20, i * 9, defaultSlots[i] * 620, data);
            writeRecord(9, data, data.length);
        }
        System.gc();
    }

    /**
     * @param pid    starting player id (reference for statistic data player list)
     * @param offset starting offset where store
     */
    private static void applyStatUpdates (int pid, int howmany, int offset, byte[] data) {
        // Adds one side's match stats into a 620-byte team block: 20 players times 11 shorts is
        // 440 bytes, plus 9 players times 10 shorts for players 11 to 19 is 180 bytes.
        for (int i = 0; i < 20; ++i) {
            for (int j = 18; j < 29; ++j) {
                int x;
                x = ((data[offset] & 0xFF) + ((data[offset + 1] & 0xFF) << 8));
                x += playerStats[pid + i][j];
                writeShort(data, offset, x);
                offset += 2;
            }
            // Players 11 to 19 also carry pitcher rows howmany + 0 to howmany + 8.
            if (i >= 11) {
                for (int n = 21; n < 31; ++n) {
                    // Column 23 is skipped here but its offset still advances, because it is
                    // filled by the ratio computed after the loop.
                    if (n != 23) {
                        int x;
                        if (n == 29) { // column 29 is replaced, not summed
                            x = pitcherStats[howmany + (i - 11)][n];
                        } else {
                            x = (data[offset] & 0xFF) + ((data[offset + 1] & 0xFF) << 8);
                            x += pitcherStats[howmany + (i - 11)][n];
                        }
                        writeShort(data, offset, x);
                    }
                    offset += 2;
                }
                // After the loop, offset sits just past column 30, so offset - 12 holds column 25,
                // offset - 14 column 24 and offset - 16 column 23.
                int x = (data[offset - 12] & 0xFF) + ((data[offset - 12 + 1] & 0xFF) << 8);
                int y = (data[offset - 14] & 0xFF) + ((data[offset - 14 + 1] & 0xFF) << 8);
                // A zero column 24 stores 0 instead of dividing; otherwise brightness 9, column 25
                // = 10 and column 24 = 30 give 9 * 10 * 100 / 30 = 300.
                if (y == 0) {
                    y = 0;
                } else {
                    y = brightness * x * 100 / y;
                }
                writeShort(data, offset - 16, y);
            }
        }
    }

    /**
     * add the match stats of both teams to their entries in the team record
     */
    private static void saveLineupData () {
        int aux;
        if (gamemode == 4) {
            aux = 13;
        } else {
            aux = 10;
        }
        // Mode 4 uses record 13 and other modes record 10, and nothing is written unless that
        // record's save flag is set.
        if (isSaveFlagSet(aux)) {
            byte[] data = readRecord(aux);
            for (int i = 0; i < 2; i++) {
                for (int j = 0; j < 8; j++) {
                    // The block is found by the side slot's position in keyMap, not by the slot
                    // itself; a slot absent from keyMap leaves that side's stats unsaved.
                    if (keyMap[j] == defaultSlots[i]) {
                        applyStatUpdates(i * 20, i * 9, j * 620, data);
                        break;
                    }
                }
            }
            writeRecord(aux, data, data.length);
            System.gc();
        }
    }

    /**
     * store the match result as win and loss counters per team
     */
    private static void saveFieldingStats () {
        // Each slot owns two bytes at slot * 2: the even byte counts wins and the odd byte losses.
        if (isSaveFlagSet(5)) {
            byte[] data = readRecord(5);
            // Equal scores fall to the else branch, which counts a win for the second side.
            // Example: slots {3, 5} with 4 to 2 increment data[6] and data[11].
            if (teamScores[0] > teamScores[1]) { //first side won?
                data[defaultSlots[0] << 1]++;
                data[(defaultSlots[1] << 1) + 1]++;
            } else {
                data[defaultSlots[1] << 1]++;
                data[(defaultSlots[0] << 1) + 1]++;
            }
            writeRecord(5, data, data.length);
            System.gc();
        }
    }

    /**
     * prepares the stats screen over several calls, one step per call
     */
    private static void runStartupStep (boolean B, boolean H) {
        // stateTimer is post-incremented, so each call runs the step after the previous one;
        // values 0 and above 5 only redraw the background.
        if (! redrawNeeded) {
            drawMainMenu(0);
            redrawNeeded = true;
        }
        clearArea(132, 5, 0xd00000, false);
        // The frame is drawn once until redrawNeeded is cleared, but clearArea runs on every call.
        switch (stateTimer++) {
            case 1:
                // Arrays 76 to 105 and 217 allocated here are the ones freed when the screen is
                // left through key 0x8000 in updateMenu.
                for (int i = 76; i < 106; ++i) allocateArray(i);
                allocateArray(217);
                return;
            case 2:
                loadResources();
                return;
            case 3:
                finished = B;
                if (finished) {
                    // highlightRow is the entry count: 72 and 270 are multiples of 9, and 160 and
                    // 600 of 20, matching the divisors updateMenu uses to split an entry into team
                    // and player.
                    cursorMax[0] = 7;
                    cursorPos[0] = -1;
                    if (H) {
                        highlightRow = 72;
                    } else {
                        highlightRow = 270;
                    }
                    keyRepeat = 21;
                } else {
                    cursorMax[0] = 9;
                    cursorPos[0] = -1;
                    if (H) {
                        highlightRow = 160;
                    } else {
                        highlightRow = 600;
                    }
                    keyRepeat = 18;
                }
                // The limit leaves eight rows on screen at the bottom: with 72 entries, scrolling
                // stops at 64 and the last row shows entry 71.
                menuLimits[0] = (short) (highlightRow - 8);
                cursorMin[0] = cursorPos[0];
                return;
            case 4:
                // The entry table must exist before resetPlayfield runs and before updateMenu
                // reads it.
                currentStats = identityShorts(highlightRow);
                resetPlayfield(H);
                return;
            case 5:
                // Scroll and column extension are reset, and clearing redrawNeeded makes the next
                // screen draw itself fully.
                inputBuffer[0] = 0;
                menuCounts[0] = 0;
                redrawNeeded = false;
                if (H) {
                    nextState2 = 28;
                    return;
                }
                nextState2 = 27;
                break;
            default:
                break;
        }
    }

    /**
     * With inverse true, the team part of each entry goes through keyMap before naming the team.
     */
    private static void updateMenu (boolean inverse) {
        if (! redrawNeeded) {
            drawMainMenu(1);
            boolean useKeyMap = inverse;
            //rows
            drawRowStripes(1, 50, 126, 10, 8);
            //draw slider bar
            drawScrollBar(44, 19, 136, 0, 0, false, false);
            //
            for (int i = 0; i <= 2; ++i) {
                screenGraphics2.drawLine(61 + i * 22, 50, 61 + i * 22, 126);
            }
            if (inputBuffer[0] != 1) {
                sprites[7].draw(screenGraphics2, 10, 120, 0x21, 0);
            }
            if (cursorPos[0] != cursorMin[0]) {
                sprites[7].draw(screenGraphics2, 10, 76, 0x21, 1);
            }

            /* header */
            /* column 1 */
            drawText(getString(0xD90012), 30, 42, 2, 1, screenGraphics2);
            /* column 2 */
            drawText(getString(0xD90013), 72, 42, 2, 1, screenGraphics2);
            drawText(getString(0xD8003E), 102, 34, 2, 1, screenGraphics2);

            String numbers = "";//row number
            String names = "";//player name
            String teams = "";//team name
            // Each entry value v splits into team v / divisor and player v % divisor; in the
            // finished layout player names start 11 strings later.
            int divisor = 20;
            int nameOffset = 0;
            if (finished) {
                divisor = 9;
                nameOffset = 11;
            }
            // Eight rows are built from menuCounts[0], so menuCounts[0] + 7 must stay below the
            // table length, which menuLimits[0] ensures.
            for (int i = 0; i < 8; ++i) {
                numbers += (i + menuCounts[0]) + 1 + ".|";
                int teamKey = 6946846;
                int teamIndex;
                if (useKeyMap) {
                    teamIndex = keyMap[currentStats[i + menuCounts[0]] / divisor];
                } else {
                    teamIndex = currentStats[i + menuCounts[0]] / divisor;
                }
                int teamString = teamKey + teamIndex;
                // The string id puts teamIndex + 76 in the upper 16 bits and the player index
                // below; with divisor 9, v = 23 gives team 2 and player 5, so the id is 16 + (78
                // << 16).
                names += getString(nameOffset + currentStats[i + menuCounts[0]] % divisor % 20
                        + (teamIndex + 76 << 16)) + "|";
                teams += getString(teamString) + "|";
            }
            drawText(numbers, 3, 52, 2, 0, screenGraphics2);  //number
            drawText(names, 20, 52, 2, 0, screenGraphics2);   //name
            drawText(teams, 66, 52, 2, 0, screenGraphics2); //team
            drawBatterPanel(86, 42);
            redrawNeeded = true;
        }
        // Moving left first undoes the extra column step held in inputBuffer[0], then lowers
        // cursorPos[0] down to cursorMin[0].
        if ((keyState & 0x80020) != 0) {
            if (inputBuffer[0] == 0) {
                if (--cursorPos[0] < cursorMin[0]) {
                    cursorPos[0] = cursorMin[0];
                }
            } else {
                --inputBuffer[0];
            }
            redrawNeeded = false;
            return;
        } else if ((keyState & 0x100080) != 0) {
            // Moving right past cursorMax[0] keeps the cursor there and adds one extra step in
            // inputBuffer[0], capped at 1, so the selected column reaches cursorMax[0] + 1.
            if (++cursorPos[0] > cursorMax[0]) {
                if (++inputBuffer[0] >= 2) {
                    inputBuffer[0] = 1;
                }
                cursorPos[0] = cursorMax[0];
            }
            redrawNeeded = false;
            return;

        } else if ((keyState & 0x40008) != 0) {
            // Scrolling moves four rows and is clamped between 0 and menuLimits[0].
            menuCounts[0] -= 4;
            if (menuCounts[0] < 0) {
                menuCounts[0] = 0;
            }
            redrawNeeded = false;
            return;
        } else if ((keyState & 0x200200) != 0) {
            menuCounts[0] += 4;
            if (menuCounts[0] > menuLimits[0]) {
                menuCounts[0] = menuLimits[0];
            }
            redrawNeeded = false;
            return;

        } else if ((keyState & 0x400040) != 0) { //fire
            // A sum of -1 is the leftmost column and calls the loader with -1 and true.
            if (cursorPos[0] + inputBuffer[0] == -1) {
                if (finished) {
                    loadStatColumn(-1, highlightRow, true);
                } else {
                    loadRawColumn(-1, highlightRow, true);
                }
            } else {
                // Column numbers start at keyRepeat: finished with cursor 2 and no extra step
                // gives 21 + 2 = 23, the only column sorted ascending.
                int col = keyRepeat + cursorPos[0] + inputBuffer[0];
                if (finished && col == 23) {
                    ascending = true;
                } else {
                    ascending = false;
                }
                if (finished) {
                    loadStatColumn(col, highlightRow, false);
                } else {
                    loadRawColumn(col, highlightRow, false);
                }
            }
            // The chosen column is sorted into availablePlayers, then the flag is reset and the
            // view returns to the top.
            sortAscendingOrDescending(availablePlayers);
            ascending = false;
            menuCounts[0] = 0;
            redrawNeeded = false;
        } else if ((keyState & 0x8000) != 0) {
            // Leaving releases the screen's tables and arrays, reloads resources and moves to
            // state 3 with 0x2a.
            backupCardData = null;
            altStatTable = null;
            availablePlayers = null;
            currentStats = null;
            averages = null;
            backupCardData = null;
            altStatTable = null;
            int i = 76;
            for (; i < 106; ++i) freeArray(i);
            freeArray(217);
            loadResources();
            selection[0] = 0;
            redrawNeeded = false;
            setState(3, 0x2a);
        }
    }

}
