/*
 * Runs setup and lineup screens for a game drawn on a 128x160 area, all through static state. The
 * loaders (loadMenu, startGame, prepareAtBat, loadHelp) mark resources, fill message and menu
 * strings, reset selection and set nextState2 to choose the next screen. handleInput redraws the
 * lineup or rotation editor only when redrawNeeded is false, then reads heldKeys to move, mark and
 * swap entries. The drawing helpers share selection, cursorRows, scrollOffsets, listSizes,
 * activeList and lastAction: index 0 of each pair is the left list and index 1 the right list.
 * Each of them draws into screenGraphics2, so it must be set before any draw call.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameWorld extends Canvas implements Runnable {
    private static String[] positionLabels = {"B", "P", "C", "1B", "2B", "3B", "SS", "LF", "CF", "RF"};
    private static byte[] FADE8;
    private static int[] scores2;
    private static byte phase;
    private static byte strikes2;
    private static Image backgroundImage;
    static int gameState;
    private static int[][] zoneTable = copyTable(baseZones);
    private static boolean paused2 = false;
    static int frameTick;
    static int screenState;
    /**
     * Current item per list: index 0 is the left list (lineup or rotation) and index 1 the right
     * list (bench); the movement code keeps selection equal to scrollOffsets plus cursorRows.
     */
    private static int[] selection = new int[2];
    static Sprite[] sprites = new Sprite[40];
    static int gameMode;
    static boolean isBatting;
    /**
     * False means the next handleInput pass repaints the whole screen; handleInput sets it true
     * once it has drawn, and every key action clears it again.
     */
    static boolean redrawNeeded;
    private static boolean inningOver;
    static Runner activeRunner;
    private static boolean menuActive;
    private static boolean loadPending;
    static short[][] playerStats;
    static short[][] pitcherStats;
    private static String[] playerNames;
    /**
     * Filled by prepareAtBat from rosterOrder for the current player (index 0) and the opponent
     * (index 1), then the side whose index equals homeIndex is raised by one.
     */
    private static byte[] baseOccupied = new byte[2];
    private static byte[] rosterOrder;
    static byte[][] lineup;
    private static byte[][] benchLists;
    private static byte[][] awayLineup;
    private static byte[] selectedPitcher;
    static int activeTeam;
    static int activeLineup;
    private static int homeIndex;
    private static int awayIndex;
    private static boolean soundOn = true;
    static byte[] baseOrderBytes;
    /**
     * Index 0 takes currentPlayerId and index 1 the matched opponent in prepareAtBat; the initial
     * values stay only until that runs.
     */
    private static byte[] defaultSlots = {18, 20};
    private static int availableCount;
    private static boolean vibrateOn;
    private static boolean firstRun = true;
    private static boolean demoMode = false;
    private static boolean resumeAvailable;
    private static short[][] altStatTable;
    private static int auxIndex;
    private static int auxCount;
    private static int auxOffset = 0;
    static int heldKeys;
    private static int auxTimer;
    private static int auxStep;
    private static int auxLimit;
    private static int auxMode;
    private static String[] menuLabels;
    private static String[][] menuOptions;
    private static String message;
    private static byte[] choiceIndices;
    private static int displayFlags = 0;
    private static int currentPlayerId;
    private static int atBatIndex2;
    private static int fielderIndex2;
    private static byte[] indexTable;
    private static int auxTarget;
    private static byte[][][] animFrames;
    private static byte[][][][] bitmapTiles;
    private static int aggression;
    private static int bitmapHeight;
    private static int batterIndex2;
    static byte[] dataBlock;
    /**
     * Row of the highlight inside the visible window of each list, so it stays below the window
     * height passed to moveCursorDown.
     */
    private static byte[] cursorRows = new byte[2];
    /**
     * First visible item of each list; drawScrollBar compares it with listSizes to decide which
     * arrows to show.
     */
    private static short[] scrollOffsets = new short[2];
    private static short[] listSizes = new short[2];
    private static int capabilityBits;
    /**
     * Index in the left list that is marked for a swap, or -1 when nothing is marked.
     */
    private static int lastAction;
    /**
     * Which list has focus: 0 for the left list, 1 for the bench list.
     */
    private static int activeList;
    private static String bannerText = "";
    private static byte[] fieldIndexes = new byte[4];
    static int cameraX;
    private static Graphics screenGraphics2;
    private long timestamp;
    private static byte screenState2;
    private static byte nextState2;

    /**
     * Prepares the two-entry menu: it reads its labels from the string ids that follow the message
     * id, puts the cursor on the first entry and queues screen 66.
     */
    private static void loadMenu() {
        markLoaded(216);
        markLoaded(207);
        loadResources();
        menuLabels = new String[2];
        message = getString(14155800);
        for (int i = 0; i < menuLabels.length; i++) {
            menuLabels[i] = getString(14155801 + i);
        }
        selection[0] = 0;
        redrawNeeded = false;
        nextState2 = 66;
    }

    private static void startGame(boolean flag) {
        markLoaded(216);
        markLoaded(207);
        markLoaded(106);
        loadResources();
        // Passes true to loadAllData only when neither benchLists nor awayLineup exists yet.
        boolean flag2 = benchLists == null && awayLineup == null;
        loadAllData(flag2);
        // Builds player slots only when loading left dataBlock unset, so a lineup that is already
        // present is kept.
        if (dataBlock == null) buildPlayerSlots();
        message = getString(14155800);
        resetListState();
        // The flag picks the editor: a five-entry rotation with four spare pitchers (nine minus
        // five), matching the four entries from findUnusedBench; otherwise a nine-entry lineup
        // with three bench players.
        if (flag) {
            listSizes[0] = 5;
            listSizes[1] = 4;
            nextState2 = 70;
        } else {
            listSizes[0] = 9;
            listSizes[1] = 3;
            nextState2 = 68;
        }
    }

    /**
     * Finds the opponent of currentPlayerId in the schedule for the current round, decides which
     * side bats, resets the game and picks the next screen.
     */
    private static void prepareAtBat() {
        message = getString(14155816);
        defaultSlots[0] = (byte) currentPlayerId;
        int i = 0;
        // In mode 2 the pairs come from animFrames[atBatIndex2], 15 entries of two ids each; being
        // listed first makes the current player the batting side with homeIndex 1.
        if (gameMode == 2) {
            for (; i < 15; i++) {
                if (animFrames[atBatIndex2][i][0] == currentPlayerId) {
                    defaultSlots[1] = animFrames[atBatIndex2][i][1];
                    isBatting = true;
                    homeIndex = 1;
                    break;
                } else if (animFrames[atBatIndex2][i][1] == currentPlayerId) {
                    defaultSlots[1] = animFrames[atBatIndex2][i][0];
                    isBatting = false;
                    homeIndex = 0;
                    break;
                }
            }
        } else {
            resetBases();
            capabilityBits = 0;
            // Zone bits are computed only when aggression is 2; in any other case capabilityBits
            // stays 0.
            if (aggression == 2) {
                capabilityBits = computeZoneBits(bitmapTiles[2][0]);
            }
            // Otherwise the search runs over the first availableCount entries of fieldIndexes,
            // using the pair at batterIndex2 in each chosen tile group, with the same first/second
            // rule as above.
            for (; i < availableCount; i++) {
                if (bitmapTiles[aggression][fieldIndexes[i]][batterIndex2][0] == currentPlayerId) {
                    defaultSlots[1] = bitmapTiles[aggression][fieldIndexes[i]][batterIndex2][1];
                    isBatting = true;
                    homeIndex = 1;
                    break;
                } else if (bitmapTiles[aggression][fieldIndexes[i]][batterIndex2][1] == currentPlayerId) {
                    defaultSlots[1] = bitmapTiles[aggression][fieldIndexes[i]][batterIndex2][0];
                    isBatting = false;
                    homeIndex = 0;
                    break;
                }
            }
            // Keeps the fieldIndexes entry where the loop stopped, so later code knows which tile
            // group held the match.
            bitmapHeight = fieldIndexes[i];
        }
        baseOccupied[0] = rosterOrder[currentPlayerId];
        baseOccupied[1] = rosterOrder[defaultSlots[1]];
        if (homeIndex == 0) {
            baseOccupied[0]++;
        } else {
            baseOccupied[1]++;
        }
        // i is the position where the search stopped, which is the matched pair when one was
        // found.
        fielderIndex2 = i;
        // awayIndex is always the other side from homeIndex, so activeTeam and activeLineup start
        // on opposite sides.
        awayIndex = (homeIndex == 1) ? 0 : 1;
        activeTeam = homeIndex;
        activeLineup = awayIndex;
        redrawNeeded = false;
        resetGame(false);
        frameTick = 0;
        updateSky(-1);
        // Screen 14 is chosen in modes 2 and 3 when isGameMode(8) holds, or in mode 4 when
        // isGameMode(14) holds; every other case goes to screen 13.
        if (((gameMode == 2) || (gameMode == 3)) && isGameMode(8) ||
                ((gameMode == 4) && isGameMode(14)))
            nextState2 = 14;
        else
            nextState2 = 13;
    }

    /**
     * Returns a two-bit mask: bit 0 when countWins is 3 for the current player's side and bit 1
     * when it is 3 for the other side; the side is the one whose id is at b[0][1]. Example:
     * b[0][1] is the current player, countWins(b,1)=3 and countWins(b,0)=2 give 1.
     */
    private static int computeZoneBits(byte[][] b) {
        int i = 0;
        if (b[0][1] == currentPlayerId) {
            if (countWins(b, 1) == 3) i = 1;
            if (countWins(b, 0) == 3) i |= 2;
        } else {
            if (countWins(b, 0) == 3) i = 1;
            if (countWins(b, 1) == 3) i |= 2;
        }
        return i;
    }

    /**
     * Paints the fixed panels of the editor: a full-width title strip, two side-by-side column
     * headers and bodies for the left list at x 2 and the right list at x 65, and a lower card
     * area. handleInput draws its lists and card on top of these panels, and the last color set
     * here stays active for the calls that follow.
     */
    private static void drawBackdrop() {
        screenGraphics2.setColor(1260130);
        screenGraphics2.fillRoundRect(1, 37, 128, 113, 20, 18);
        screenGraphics2.setColor(10061960);
        screenGraphics2.setColor(4947359);
        screenGraphics2.fillRoundRect(4, 92, 120, 48, 10, 10);
        screenGraphics2.fillRoundRect(2, 55, 60, 27, 7, 7);
        screenGraphics2.fillRoundRect(65, 55, 63, 27, 7, 7);
        screenGraphics2.setColor(16120821);
        screenGraphics2.fillRoundRect(2, 36, 127, 9, 3, 3);
        screenGraphics2.fillRoundRect(2, 47, 60, 9, 3, 5);
        screenGraphics2.fillRoundRect(65, 47, 63, 9, 3, 5);
        screenGraphics2.fillRoundRect(4, 85, 119, 9, 3, 5);
        screenGraphics2.setColor(13423826);
        screenGraphics2.fillRoundRect(4, 51, 55, 2, 0, 0);
        screenGraphics2.fillRoundRect(69, 51, 55, 2, 0, 0);
        screenGraphics2.fillRoundRect(4, 89, 119, 2, 0, 0);
        screenGraphics2.setColor(4095);
    }

    /**
     * Repaints first when needed, then handles cursor movement through toggleSide, and then the
     * confirm or back keys held in heldKeys.
     */
    private static void handleInput(boolean isPitcher) {
        if (!redrawNeeded) {
            setCommandFlags(131073);
            drawBackdrop();
            if (isPitcher) {
                // drawRotationList returns -1 unless the left list has focus, and drawLineupList
                // returns -1 unless the bench list has focus, so Math.max yields the id of the
                // focused entry for the card.
                drawPlayerCard(2, 72, 124, Math.max(
                        drawRotationList(3, 37, 60, indexTable, "ROTATION", true),
                        drawLineupList(65, 36, 60, findUnusedBench(), 11)), true);
            } else {
                drawPlayerCard(4, 75, 120, Math.max(
                        drawRotationList(3, 38, 60, dataBlock, "LINEUP", false),
                        drawLineupList(65, 38, 60, benchLists[0], 0)), false);
            }

            drawStatusBar(140);
            redrawNeeded = true;
        }
        toggleSide(isPitcher);
        // The confirm mask either swaps a bench entry into the marked slot (when the bench list
        // has focus) or marks and swaps two slots inside the left list.
        if ((heldKeys & 4259904) != 0) {
            byte[] swapList = null;
            if (isPitcher) swapList = findUnusedBench();
            if (activeList == 1) {
                if (isPitcher) {
                    // Exchanges the bench pitcher with the marked rotation slot; pitcher ids in
                    // lineup and dataBlock are stored with an offset of 11, as in playerNames.
                    byte b = swapList[selection[1]];
                    swapList[selection[1]] = indexTable[lastAction];
                    indexTable[lastAction] = b;
                    int index;
                    if ((index = findFirstSelected(1)) >= 0) {
                        lineup[0][index] = (byte) (b + 11);
                        dataBlock[index] = lineup[0][index];
                    }
                } else {
                    // For the lineup, column 10 of the outgoing and incoming players' stats
                    // decides whether the slot's position byte at lastAction+9 is rewritten.
                    // Example: outgoing value 0 and incoming value 1 sets it to 1; an outgoing
                    // value of 1 sets it to 0.
                    boolean noPitcherOut = false, noPitcherIn = false;
                    if (playerStats[dataBlock[lastAction]][10] == 1) noPitcherOut = true;
                    else if (playerStats[dataBlock[lastAction]][10] == 0) noPitcherIn = true;
                    byte b = benchLists[0][selection[1]];
                    if (playerStats[b][10] == 1) noPitcherOut = true;
                    benchLists[0][selection[1]] = dataBlock[lastAction];
                    dataBlock[lastAction] = b;
                    if (noPitcherIn) {
                        if (noPitcherOut) dataBlock[lastAction + 9] = 1;
                    } else if (noPitcherOut) dataBlock[lastAction + 9] = 0;
                }
                // After a bench swap the bench list returns to its top and focus goes back to the
                // left list on the slot that was swapped.
                scrollOffsets[1] = 0;
                cursorRows[1] = 0;
                selection[1] = 0;
                selection[0] = lastAction;
                // Scrolls the left list so that the swapped slot is visible in the two-row window.
                // Example: lastAction 6, listSizes[0] 9 and offset 0 give offset min(6,7)=6 and
                // cursor row 0.
                if (lastAction < scrollOffsets[0] || lastAction >= scrollOffsets[0] + Math.min(listSizes[0], 2)) {
                    scrollOffsets[0] = (short) Math.min(lastAction, listSizes[0] - 2);
                }
                cursorRows[0] = (byte) (selection[0] - scrollOffsets[0]);
                lastAction = -1;
                activeList = 0;
            } else {
                // The first confirm only marks the slot; the second swaps the marked slot with the
                // current one. In the lineup the position byte nine places on moves together with
                // the player.
                if (lastAction != -1) {
                    if (isPitcher) {
                        byte b = indexTable[lastAction];
                        indexTable[lastAction] = indexTable[selection[0]];
                        indexTable[selection[0]] = b;
                    } else {
                        byte b = dataBlock[lastAction];
                        dataBlock[lastAction] = dataBlock[selection[0]];
                        dataBlock[selection[0]] = b;
                        b = dataBlock[lastAction + 9];
                        dataBlock[lastAction + 9] = dataBlock[selection[0] + 9];
                        dataBlock[selection[0] + 9] = b;
                    }
                    lastAction = -1;
                } else {
                    lastAction = selection[0];
                }
            }
            redrawNeeded = false;
        } else if ((gameMode >= 2) && ((heldKeys & 32768) != 0)) {
            System.gc();
            playTrack(-1, false);
            saveGameStats();
            redrawNeeded = false;
            selection[0] = 0;
            nextState2 = 65;
        } else if ((heldKeys & 32768) != 0) {
            playTrack(-1, false);
            unmarkLoaded(216);
            setState(screenState2, 72);
        }
    }

    // Collects the pitcher indices 0..8 that are not in the five-man rotation.
    private static byte[] findUnusedBench() {
        // Four entries are enough because five distinct rotation ids leave exactly four of the
        // nine indices.
        byte[] re = new byte[4];
        int i = 0;
        for (int j = 0; j < 9; j++) {
            int k = 0;
            for (; k < 5; k++) {
                if (indexTable[k] == j) break;
            }
            if (k >= 5) re[i++] = (byte) j;
        }
        return re;
    }

    /**
     * Moves the cursor up. When the highlight would leave the top of the window, the list scrolls
     * one item instead, unless the selection is already at item 0.
     */
    private static void moveCursorUp() {
        if (--cursorRows[activeList] < 0) {
            if (selection[activeList] > 0) scrollOffsets[activeList]--;
            cursorRows[activeList] = 0;
        }
        if (--selection[activeList] < 0) selection[activeList] = 0;
        redrawNeeded = false;
    }

    /**
     * i is the window height, capped by the list size. Example with nine items and a window of
     * two: at selection 1, row 1 and offset 0, the row would reach 2, so the offset becomes 1, the
     * row stays 1 and the selection becomes 2.
     */
    private static void moveCursorDown(int i) {
        int j = Math.min(listSizes[activeList], i);
        if (++cursorRows[activeList] >= j) {
            if (scrollOffsets[activeList] < listSizes[activeList] - j)
                scrollOffsets[activeList]++;
            cursorRows[activeList]--;
        }
        // Clamps at the last item, so repeated down presses at the end change nothing.
        if (++selection[activeList] >= listSizes[activeList]) selection[activeList]--;
        redrawNeeded = false;
    }

    /**
     * The up and down masks move the cursor in the focused list. The switch mask changes focus
     * only while a left-list slot is marked.
     */
    private static void toggleSide(boolean isPitcher) {
        if ((heldKeys & 262152) != 0) moveCursorUp();
        else if ((heldKeys & 2097664) != 0) moveCursorDown(2);
        else if ((heldKeys & 1573024) != 0 && lastAction != -1) {
            boolean flag = true;
            // In the lineup editor a marked player whose stats column 10 is 1 cannot take focus to
            // the bench list.
            if (!isPitcher) {
                byte b = dataBlock[lastAction];
                if (playerStats[b][10] == 1) flag = false;
            }
            if (flag) {
                if (activeList == 0) activeList = 1;
                else activeList = 0;
                redrawNeeded = false;
            }
        }
    }

    /**
     * Builds three '|'-separated columns (numbers, names and position tags) for the two visible
     * rows from scrollOffsets[0]. It highlights the cursor row and the marked row, and it returns
     * the selected id while the left list has focus.
     */
    private static int drawRotationList(int leftX, int y, int height, byte[] list,
                                        String title, boolean isPitcher) {
        String listStr = "";
        String numberStr = "";
        int selectedId = -1;
        int listLen = 2;
        if (list != null) {
            if ((listLen = list.length) > 2) listLen = 2;
            bannerText = "";
            for (int i = scrollOffsets[0]; i < scrollOffsets[0] + listLen; i++) {
                // Row numbers are added only when the list has at least nine more entries than the
                // row index, as in the 18-byte lineup layout of ids followed by position bytes;
                // the five-entry rotation gets none.
                if (list.length > i + 9) {
                    numberStr = new StringBuffer().append(numberStr).append(i + 1).append(".|").toString();
                }
                if (isPitcher) {
                    // On screen 28, pitcher rows are left out while selectedPitcher[0] is -1.
                    if ((screenState != 28) || (selectedPitcher[0] != -1)) {
                        String match = playerNames[11 + list[i]];
                        listStr = new StringBuffer().append(listStr).append(match).toString();
                        bannerText = new StringBuffer().append(bannerText).append("P|").toString();
                        // Pitcher ids are returned with the offset of 11 so that they index
                        // playerNames and drawPlayerCard directly.
                        if (selection[0] == i) selectedId = 11 + list[i];
                    }
                } else {
                    // The tag column depends on the screen: screen 27 repeats the position of the
                    // slot at baseOrderBytes[0], screen 29 shows the runner's base, and other
                    // screens show each row's own position byte.
                    if (screenState == 27) {
                        bannerText = new StringBuffer().append(bannerText).append(positionName(dataBlock[baseOrderBytes[0] + 9])).toString();
                    } else if (screenState == 29) {
                        bannerText = new StringBuffer().append(bannerText).append("(").append(findRunnerOnBase(list[i]).rank).append("B)").toString();
                    } else {
                        if (list.length <= i + 9) break;
                        bannerText = new StringBuffer().append(bannerText).append(positionName(list[i + 9])).toString();
                    }
                    bannerText = new StringBuffer().append(bannerText).append("|").toString();
                    String match = playerNames[list[i]];
                    listStr = new StringBuffer().append(listStr).append(match).toString();
                    if (selection[0] == i) selectedId = list[i];
                }
                listStr = new StringBuffer().append(listStr).append("|").toString();
            }
        } else {
            listStr = getString(13631492);
        }
        drawText(title, 10, 48, 2, 0, screenGraphics2);
        if (activeList == 0) drawSplitBar(screenGraphics2, 8, y + 8 * cursorRows[0] + 16 - 1 + 8, 54, 9);
        int relIndex;
        // The marked slot gets its own filled bar, but only while it lies inside the visible
        // window.
        if ((lastAction >= 0) && ((relIndex = lastAction - scrollOffsets[0]) >= 0) && (relIndex < listLen)) {
            screenGraphics2.setColor(15777792);
            screenGraphics2.fillRect(5, y + relIndex * 8 + 16 - 1 + 8, 58, 9);
        }
        setTextMetrics(-1, 3, 8);
        if (screenState == 29) {
            drawText(listStr, 8, y + 16 + 8, 2, 0, screenGraphics2);
            drawScrollBar(10, y - 2 + 5, y + 33 + 8, 0, 2, false, false);
        } else {
            drawText(numberStr, 4, y + 16 + 5 + 3, 2, 0, screenGraphics2);
            drawText(listStr, 13, y + 16 + 5 + 3, 2, 0, screenGraphics2);
            drawText(bannerText, 51, y + 16 + 5 + 3, 2, 0, screenGraphics2);
            drawScrollBar(10, y - 2 + 5, y + 33 + 8, 0, 2, false, false);
        }
        if (activeList == 0) return selectedId;
        else return -1;
    }

    /**
     * Lists two visible bench rows from scrollOffsets[1]; baseIndex is added to each entry to get
     * the name index, 0 for batters and 11 for pitchers.
     */
    private static int drawLineupList(int leftX, int y, int width, byte[] list,
                                      int baseIndex) {
        String listStr = getString(13631493);
        int selectedId = -1;
        if (list != null) {
            listStr = "";
            int listLen;
            if ((listLen = list.length) > 2) listLen = 2;
            for (int i = scrollOffsets[1]; i < scrollOffsets[1] + listLen; i++) {
                String match = playerNames[baseIndex + list[i]];
                listStr = new StringBuffer().append(listStr).append(match).append("|").toString();
            }
        } else showListNotice(1, true);
        drawText(getString(13631494), 81, 48, 2, 0, screenGraphics2);
        // When the list is null or the bench list is not focused, focus is forced back to the left
        // list, so focus can never stay on a missing bench list.
        if ((list != null) && (activeList == 1)) {
            selectedId = baseIndex + list[selection[1]];
            drawSplitBar(screenGraphics2, 70, y + 8 * cursorRows[1] + 19 - 1 + 6, 50, 9);
        } else activeList = 0;
        drawText(listStr, 70, y + 19 + 6, 2, 0, screenGraphics2);
        drawScrollBar(78, y - 2 + 6, y + 33 + 9, 1, 2, false, false);
        return selectedId;
    }

    /**
     * Draws the detail card of one player inside a clipped box; a pitcher's playerId arrives with
     * the offset of 11, which is removed at once to index the stats tables.
     */
    private static void drawPlayerCard(int leftX, int y, int width, int playerId,
                                       boolean pitcher) {
        if (pitcher) {
            int barWidth;
            int extra = 0;
            screenGraphics2.setClip(leftX, y, width, 67);
            drawText(playerNames[playerId], 8, 86, 2, 0, screenGraphics2);
            playerId -= 11;
            int energy;
            // The current value comes from pitcherStats[cameraX][29] on screen 28 for the selected
            // pitcher, from the maximum (column 6 times 5) in modes 0 and 1, and from altStatTable
            // otherwise.
            if ((screenState == 28) && (selectedPitcher[0] == playerId))
                energy = pitcherStats[cameraX][29];
            else if (gameMode <= 1) energy = pitcherStats[playerId][6] * 5;
            else energy = altStatTable[playerId][8];
            // Scales the value to the 30-pixel bar: for example 35 gives 70/7 = 10 pixels.
            barWidth = (energy << 1) / 7;
            drawPlayerLine(playerId, leftX + width - 5, y + 4, false, true);
            y += 16;
            for (int i = 0; i < 5; i++) {
                int subtype;
                if (i == 0) {
                    drawText(getString(13631498), leftX + 6, y + 8, 2, 0, screenGraphics2);
                    drawBox(leftX + 50, y + 8, 30, 8, barWidth);
                    String numberStr = new StringBuffer().append("").append(energy).toString();
                    String text = new StringBuffer().append(numberStr).append("/").append(pitcherStats[playerId][6] * 5).toString();
                    drawText(text, leftX + 83, y + 8, 2, 0, screenGraphics2);
                } else if ((subtype = findLeadRunner(i, playerId)) != 12) {
                    drawText(getString(subtype + 13631499), leftX + 6, y + 8, 2, 0, screenGraphics2);
                    drawBox(leftX + 50, y + 8, 30, 8, pitcherStats[playerId][subtype + 7] * 29 / 20);
                    drawText(new StringBuffer().append("").append(pitcherStats[playerId][subtype + 7] * 5).toString(), leftX + 83, y + 8, 2, 0, screenGraphics2);
                }
                y += 8;
            }
        } else {
            String playerStr = new StringBuffer().append(playerNames[playerId]).append(" - (").toString();
            // The tag inside the brackets depends only on whether stats column 15 is zero.
            playerStr = new StringBuffer().append(playerStr).append((playerStats[playerId][15] == 0) ? getString(13959200) : getString(13959199)).toString();
            playerStr = new StringBuffer().append(playerStr).append(") ").toString();
            bannerText = "";
            screenGraphics2.setClip(leftX, y, width, 62);
            drawText(playerStr, 8, 86, 2, 0, screenGraphics2);
            if (screenState == 0) drawText(getString(13959201), leftX + 83, y + 5 + 6, 2, 0, screenGraphics2);
            else drawText(getString(13959201), leftX + 83, y + 5 + 6, 2, 0, screenGraphics2);
            y += 18;
            // Four batter stats from columns 11 to 14: the bar width is twice the value and the
            // label five times it, so 15 gives a 30-pixel bar and a label of 75.
            for (int i = 0; i < 4; i++) {
                drawText(getString(i + 13959195), leftX + 8, y + 7, 2, 0, screenGraphics2);
                drawBox(leftX + 55 - 7, y - 1 + 7, 41, 8, playerStats[playerId][i + 11] << 1);
                drawText(new StringBuffer().append("").append(playerStats[playerId][i + 11] * 5).toString(), leftX + 91, y + 7, 2, 0, screenGraphics2);
                y += 8;
            }
        }
    }

    /**
     * Draws an up arrow when the list is scrolled and a down arrow when items remain below the
     * window of count rows; allRed forces both arrows, and allSet first repaints the background
     * under each arrow.
     */
    private static void drawScrollBar(int x, int y, int base, int index,
                                      int count, boolean allRed, boolean allSet) {
        // The clip is reset first, because the card drawing leaves a narrow clip behind.
        screenGraphics2.setClip(0, 0, 128, 160);
        screenGraphics2.setColor(16777215);
        x -= 4;
        if (allRed || (scrollOffsets[index] > 0)) {
            if (allSet) {
                screenGraphics2.setClip(x, y - 1, 10, 8);
                screenGraphics2.drawImage(backgroundImage, 0, 0, 20);
            }
            sprites[7].drawSprite(screenGraphics2, 10, x + 21, y + 16, 8);
        }
        // Example: nine items, a window of 2 and an offset of 7 show the up arrow only.
        if (allRed || (scrollOffsets[index] < listSizes[index] - count)) {
            if (allSet) {
                screenGraphics2.setClip(x, base - 7, 10, 8);
                screenGraphics2.drawImage(backgroundImage, 0, 0, 20);
            }
            sprites[7].drawSprite(screenGraphics2, 10, x + 21, base - 6 + 5, 4);
        }
        screenGraphics2.setClip(0, 0, 128, 160);
    }

    /**
     * Writes a hint line only while bit 131072 of displayFlags is set. The text depends on focus
     * and on whether a slot is marked in screens 68 or 70, and it is moved 9 pixels lower when
     * nextState2 is 17.
     */
    private static void drawStatusBar(int y) {
        if ((displayFlags & 131072) != 0) {
            if (activeList == 0) {
                if ((nextState2 == 68) || (nextState2 == 70)) {
                    if (lastAction >= 0) {
                        drawText(getString(13959185), 64, y + 1, 2, 1, screenGraphics2);
                    } else if (nextState2 == 17) {
                        drawText(getString(13959184), 64, y + 1 + 9, 2, 1, screenGraphics2);
                    } else {
                        drawText(getString(13959184), 64, y + 1, 2, 1, screenGraphics2);
                    }
                } else if (nextState2 == 17) {
                    drawText(getString(13959184), 64, y + 1 + 9, 2, 1, screenGraphics2);
                } else {
                    drawText(getString(13959184), 64, y + 1, 2, 1, screenGraphics2);
                }
            } else if (nextState2 == 17) {
                drawText(getString(13959186), 64, y + 1 + 9, 2, 1, screenGraphics2);
            } else {
                drawText(getString(13959186), 64, y + 1, 2, 1, screenGraphics2);
            }
        }
    }

    /**
     * Picks a prefix string from the id range and shows the id relative to that range. For
     * example, 40 shows the second prefix with 9 and 100 shows the fourth with 8; a suffix string
     * is appended.
     */
    private static void drawPlayerNumber(int type, int y, int playerId,
                                         boolean drawEffect) {
        String numberStr = (playerId < 32) ? new StringBuffer().append("")
                .append(getString(14155806)).append(playerId).toString()
                : (playerId < 62) ? new StringBuffer().append("")
                .append(getString(14155807)).append(playerId - 31).toString()
                : (playerId < 93) ? new StringBuffer().append("")
                .append(getString(14155808)).append(playerId - 61).toString()
                : (playerId < 124) ? new StringBuffer().append("")
                .append(getString(14155809)).append(playerId - 92).toString()
                : (playerId < 154) ? new StringBuffer().append("")
                .append(getString(14155810)).append(playerId - 123).toString()
                : new StringBuffer().append("")
                .append(getString(14155811)).append(playerId - 153).toString();
        numberStr = new StringBuffer().append(numberStr).append(getString(14155812)).toString();
        if (drawEffect)
            drawStyledText(numberStr, 64, y + 19, 4, -1, true, true, true, false, false);
        drawText(numberStr, 64, y + 18, 2, 1, screenGraphics2);
    }

    /**
     * Sets up the help menu: three labels and one choice with two options, each joined from two
     * strings with a space. The choice starts at 0 and the next screen is 54.
     */
    private static void loadHelp() {
        markLoaded(206);
        loadResources();
        message = getString(14155822);
        (menuLabels = new String[3])[0] = getString(14155784);
        menuLabels[1] = getString(14155785);
        menuLabels[2] = getString(14155786);
        selection[0] = 0;
        choiceIndices = new byte[1];
        (menuOptions = new String[1][])[0] = new String[2];
        menuOptions[0][0] = new StringBuffer().append(getString(13500420)).append(" ").append(getString(13500422)).toString();
        menuOptions[0][1] = new StringBuffer().append(getString(13500421)).append(" ").append(getString(13500422)).toString();
        choiceIndices[0] = 0;
        selection[1] = 0;
        redrawNeeded = false;
        nextState2 = 54;
    }
}
