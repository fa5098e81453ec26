/*
 * A Canvas game loop's shared state lives in static fields, and the methods here cover the
 * substitution screen, the end-of-game save flow, the final score display, camera tracking and
 * off-screen markers. showSubstituteMenu is called once per frame: it draws its lists when
 * redrawNeeded is false, reads keys through keysDown, and sets finished to bring up a confirm
 * dialog on a later frame. buildScene saves results according to gameMode, tears down scene
 * resources through resetScene and picks nextScreen, while showBanner loads the angleTable
 * animation that updateFinalScore waits on. moveCamera works in fixed point with 7 fractional bits
 * (shift right by 7 for pixels) and records each camera position into the history arrays indexed
 * by endTime.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Player;

public final class GameWorld extends Canvas implements Runnable {
    private static String[] positionNames = {"B", "P", "C", "1B", "2B", "3B", "SS", "LF", "CF", "RF"};
    static final int[] sizeTable = {6, 8, 5, 7, 4, 6, 2, 4, 5, 6, 6, 8, 8, 10, 10, 12};
    private static Object[] resources;
    private static byte[] dataBuffer;
    private static int[] valueTable;
    private static Player musicPlayer = null;
    private static byte[] headerBytes = {82, 77, 35};
    private static byte[] recordData = null;
    private static byte[] extraData;
    private static byte phase;
    private static byte strikes2;
    private static Graphics backGraphics;
    static int cameraX;
    static int cameraY;
    private static int[][] zoneTable = copyTable(((GameWorld) null).clipRects);
    private static int[][] altRects;
    static int[][] fieldGrid;
    private static boolean loaded = false;
    static int stateTimer;
    static int screenState;
    private static int batterIndex;
    /**
     * Cursor rows for the two lists: index 0 is the left list, index 1 the right list, and -1 in
     * index 1 means no row is chosen there yet.
     */
    private static int[] selection = new int[2];
    private static int[] lineBuffer = new int[132];
    static Sprite batter;
    static Sprite awayTeam;
    static Sprite pitcher;
    static SpriteSheet[] sprites = new SpriteSheet[40];
    static int gameMode;
    static int fieldPos;
    static boolean isBatting;
    private static boolean paused;
    static boolean redrawNeeded;
    private static boolean isInningOver;
    static Sprite activeActor;
    static Sprite pendingActor;
    static int lastTargetX;
    static int lastTargetY;
    private static int anchorX;
    private static int anchorY;
    private static boolean cameraFollow;
    static boolean gameOver;
    private static boolean isTransition;
    static short[][] playerStats;
    static short[][] pitcherStats;
    private static String[] playerNames;
    private static String[] teamNames;
    private static byte[] sideFlags = new byte[2];
    private static byte[] scratchBytes;
    static byte[][] lineup;
    private static byte[][] benchLists;
    private static byte[][] awayLineup;
    private static byte[] selectedPlayers;
    static int activeTeam;
    static int activeLineup;
    private static int homeIndex;
    private static int awayIndex;
    private static SpriteSheet scoreSheet;
    private static int[] angleTable;
    static byte[] baseOrderBytes;
    private static int availableCount;
    static int idleTicks;
    private static int lastColor = -1;
    private static int roundValue;
    static int countdown;
    private static int staminaTick = 0;
    private static boolean lineupChanged;
    private static int spriteIndex;
    private static int[][] cameraTable;
    private static boolean viewDirty;
    static int offsetX;
    static int offsetY;
    static int errorCount;
    private static int cursorDelay;
    private static int animationStep;
    private static boolean scoreIntro = true;
    private static boolean autoMode = false;
    private static boolean ready;
    private static boolean firstRun = true;
    private static int crowdCount;
    /**
     * Camera positions in pixels, written by moveCamera at index endTime while screenState is 3,
     * so endTime has to stay below 200.
     */
    private static short[] cameraHistoryX = new short[200];
    private static short[] cameraHistoryY = new short[200];
    static int endTime = 0;
    private static boolean pendingFlag;
    private static boolean doubleHeader;
    private static int bonusTimer = -1;
    private static int baseTimer;
    private static int batCount;
    private static int ballSpeed;
    private static int ballFrame;
    private static int backgroundIndex;
    private static short[] teamScores;
    private static int pitchCount;
    static int ballsThrown;
    private static boolean highlight;
    static boolean isWeatherDelay;
    private static int colorBright = 10790052;
    static int keysDown;
    private static int keysThisFrame;
    private static int cursorRow;
    static int hits = 0;
    static int errors;
    private static int cycleIndex;
    private static boolean finished;
    static byte[] dataBlock;
    private static byte[] inputBuffer = new byte[2];
    private static short[] teamIds = new short[2];
    private static short[] pitcherIds = new short[2];
    private static int capabilityBits;
    private static int lastAction;
    private static int activeList;
    static int selectedField;
    private static byte[] pendingChoice;
    private static int ballPhase;
    private static Graphics activeGraphics;
    static Sprite[] players;
    private static byte screenState2;
    private static byte nextScreen;

    /**
     * Runs once per frame. While redrawNeeded is false it draws the current list on the left and
     * the replacement list on the right, then sets redrawNeeded so later frames only handle input.
     * Mode 27 swaps the current batter, 28 and -1 swap from awayLineup, and any other mode swaps
     * one of the fielders in players slots 10 to 13.
     */
    private static void showSubstituteMenu(int mode) {
        int dialogHeight = 140;
        if (!redrawNeeded) {
            if (mode != -1) {
                boolean cleared = false;
                drawScoreboard(false);
                if (!finished) {
                    // Worked out for each mode: 27 or 29 gives 19 + 130 - 18 = 131, 28 gives 16 +
                    // 135 - 18 = 133, and any other mode gives 19 + 135 - 18 = 136. Mode -1 cannot
                    // reach this line.
                    dialogHeight = (mode != 28 && mode != -1 ? 19 : 16) + (138 - (mode != 27 && mode != 29 ? 3 : 8)) - 18;
                }
                drawStatusBar(131073, true);
            } else {
                drawMainMenu(131073);
            }
            if (!finished) {
                byte[] candidates = null;
                resetTextMetrics();
                if (mode == 27) {
                    drawPlayerCard(2, 75, 124,
                            Math.max(drawRotationList(3, 35, 60, new byte[]{lineup[0][baseOrderBytes[0]]}, getString(13959203), false),
                            drawLineupList(65, 38, 60, benchLists[0], 0)), false);
                } else if (mode != 28 && mode != -1) {
                    // Packs the playerIds of the occupied slots 10 to 13 into candidates in slot
                    // order and stores how many were found in pitcherIds[0]. When fielderCount is
                    // 0, candidates stays null.
                    if (Sprite.fielderCount > 0) {
                        short count = 0;
                        candidates = new byte[Sprite.fielderCount];
                        for (byte slot = 10; slot < 14; slot++) {
                            if (players[slot] != null) {
                                short index = count;
                                count++;
                                candidates[index] = (byte) players[slot].playerId;
                            }
                        }
                        pitcherIds[0] = count;
                    }
                    drawPlayerCard(4, 75, 124, Math.max(drawRotationList(3, 38, 60, candidates, getString(13959204), false), drawLineupList(65, 38, 60, benchLists[0], 0)), false);
                } else {
                    // Shows the single selected player against the first awayLineup row. Mode -1
                    // draws no title and puts the right list 3 pixels lower.
                    byte[] current = {selectedPlayers[0]};
                    int height;
                    if (mode == -1) {
                        height = Math.max(drawRotationList(3, 35, 60, current, "", true), drawLineupList(65, 38, 60, awayLineup[0], 0));
                    } else {
                        height = Math.max(drawRotationList(3, 35, 60, current, getString(13959202), true), drawLineupList(65, 35, 60, awayLineup[0], 0));
                    }
                    drawPlayerCard(2, 72, 124, height, true);
                }
                setDialogHeight(dialogHeight);
                redrawNeeded = true;
            }
        }
        // finished is set by the input branch below, so the dialog only appears after the player
        // has picked a row in the right list. A result of 0 leaves everything unchanged, so the
        // dialog is asked again on the next frame.
        if (finished) {
            int choice;
            if ((choice = showDialog(getString(13959181), getString(13959182) + getString(13959183), 89,
                    mode == -1 ? 2 : 1)) != 0) {
                if (choice == 1) {
                    if (mode == 27) {
                        short pitcherFlag;
                        // Reads the byte nine entries past the batter's dataBlock entry before the
                        // swap and writes it back after updateBatterSprite, so the incoming player
                        // keeps that value.
                        if ((pitcherFlag = (short) dataBlock[baseOrderBytes[0] + 9]) == 1) {
                            updateDuel(activeTeam, activeLineup);
                            selectedPlayers[0] = -1;
                        }
                        // The bench entry under the right cursor replaces the batter in both
                        // lineup[0] and dataBlock, and the incoming player's stat column 18 is
                        // increased by one.
                        lineup[0][baseOrderBytes[0]] = benchLists[0][selection[1]];
                        dataBlock[baseOrderBytes[0]] = benchLists[0][selection[1]];
                        updateBatterSprite();
                        dataBlock[baseOrderBytes[0] + 9] = (byte) pitcherFlag;
                        playerStats[lineup[0][baseOrderBytes[0]]][18]++;
                        // Removes the used bench entry. pitcherIds[1] is refreshed from the new
                        // row length only when a row comes back.
                        benchLists[0] = trimByteRow(benchLists, 0, selection[1]);
                        if (benchLists[0] != null) {
                            pitcherIds[1] = (byte) benchLists[0].length;
                        }
                        batterIndex = 35;
                        crowdCount = 4;
                    } else if (mode != 28 && mode != -1) {
                        // Turns selection[0], which counts only occupied slots, back into a slot
                        // number. For example, with slot 10 empty and slots 11 and 13 filled,
                        // selection[0] = 1 stops the loop at slot 13.
                        int seen = 0;
                        int slot;
                        for (slot = 10; slot < 14; slot++) {
                            if (players[slot] != null) {
                                if (seen == selection[0]) {
                                    break;
                                }
                                seen++;
                            }
                        }
                        // Gives 1 to 4 for slots 10 to 13, and this becomes crowdCount below.
                        int position = slot - 10 + 1;
                        int allowed = 1;
                        // For a playerId of 11 or more the swap goes through only when an
                        // awayLineup row exists. Otherwise allowed stays 0, and only the flags
                        // after the block are updated.
                        if (players[slot].playerId >= 11) {
                            if (awayLineup != null && awayLineup[0] != null) {
                                updateDuel(activeTeam, activeLineup);
                                selectedPlayers[0] = -1;
                            } else {
                                allowed = 0;
                            }
                        }
                        if (allowed != 0) {
                            lineup[0][players[slot].lineupSlot] = benchLists[0][selection[1]];
                            dataBlock[baseOrderBytes[0]] = benchLists[0][selection[1]];
                            players[slot].playerId = benchLists[0][selection[1]];
                            players[slot].setSkill(playerStats[players[slot].playerId][13]);
                            playerStats[players[slot].playerId][18]++;
                            benchLists[0] = trimByteRow(benchLists, 0, selection[1]);
                            if (benchLists[0] != null) {
                                pitcherIds[1] = (byte) benchLists[0].length;
                            }
                        }
                        lineupChanged = true;
                        batterIndex = 35;
                        crowdCount = position;
                    } else {
                        int slot;
                        // A negative result from findFirstSelected skips the lineup and dataBlock
                        // writes, but the pitcher bookkeeping below still runs.
                        if ((slot = findFirstSelected(1)) >= 0) {
                            lineup[0][slot] = awayLineup[0][selection[1]];
                            dataBlock[slot] = awayLineup[0][selection[1]];
                        }
                        if (mode != -1) {
                            updateDuel(activeTeam, activeLineup);
                            playerStats[awayLineup[0][selection[1]]][18]++;
                        }
                        int previous;
                        if ((previous = selectedPlayers[0]) == -1) {
                            // No pitcher chosen yet: take the one with the highest rotation value
                            short best = -1;
                            // The comparison is strict, so on a tie the earliest of the nine
                            // indices is kept.
                            for (int index = 0; index < 9; index++) {
                                if (best < pitcherStats[index][30]) {
                                    best = pitcherStats[index][30];
                                    previous = index;
                                }
                            }
                        }
                        byte incoming = (byte) (awayLineup[0][selection[1]] - 11);
                        selectedPlayers[0] = incoming;
                        if (mode != -1) {
                            pendingChoice[0] = 0;
                            refreshPlayerSprite();
                            reloadSprite(activeTeam, pitcherStats[selectedField][20], 0, 43);
                            awayLineup[0] = trimByteRow(awayLineup, 0, selection[1]);
                            if (awayLineup[0] != null) {
                                pitcherIds[1] = (byte) awayLineup[0].length;
                            }
                            players[1].setTypeByLevel(1);
                            // The incoming pitcher gets a column-30 value one above the pitcher
                            // being replaced, so the highest-value search above picks it on a
                            // later call.
                            pitcherStats[incoming][30] = (short) (pitcherStats[previous][30] + 1);
                        } else {
                            // In mode -1 the list entry is overwritten with the previous pitcher
                            // rather than removed, so the two pitchers trade places.
                            awayLineup[0][selection[1]] = (byte) (previous + 11);
                        }
                        batterIndex = 35;
                        crowdCount = 5;
                    }
                    if (mode != -1) {
                        resetRound();
                    }
                } else if (mode == 28 && selectedPlayers[0] == -1) {
                    finished = false;
                    redrawNeeded = false;
                    return;
                }
                // Puts the screen back at its starting point: left list active with its cursor on
                // row 0, nothing chosen on the right, and a full redraw on the next frame.
                activeList = 0;
                selection[0] = 0;
                selection[1] = -1;
                inputBuffer[0] = 0;
                inputBuffer[1] = -1;
                teamIds[1] = 0;
                lastAction = -1;
                finished = false;
                redrawNeeded = false;
                return;
            }
        } else {
            toggleSide(false);
            // Keys in mask 0x410040 advance in steps. The first press moves the focus to the right
            // list and remembers the left row in lastAction, and a press while the right list is
            // active sets finished so the dialog opens. Nothing happens when the relevant list row
            // is null.
            if ((keysDown & 0x410040) != 0) {
                byte[][] lists;
                if ((lists = mode != 28 && mode != -1 ? benchLists : awayLineup)[0] != null) {
                    if (activeList == 1) {
                        cursorRow = 0;
                        finished = true;
                    } else if (lastAction == -1) {
                        activeList = 1;
                        selection[1] = 0;
                        inputBuffer[1] = 0;
                        lastAction = selection[0];
                    } else {
                        lastAction = -1;
                    }
                    redrawNeeded = false;
                    return;
                }
            } else if ((keysDown & 0x8000) != 0) {
                if (mode == -1) {
                    setState(screenState2, 72);
                    return;
                }
                selection[0] = 0;
                redrawNeeded = false;
                screenState = 25;
            }
        }
    }

    /**
     * Finishes a game according to gameMode. Mode 5 and modes below 2 just tear down the scene and
     * go to state 2 with track 13. Modes 2 and up save their results and set nextScreen to 24 or
     * 43, depending on whether the season check reports it complete.
     */
    private static void buildScene() {
        if (gameMode == 5) {
            resetScene();
            clearSaveFlags(15, 15);
            playTrack(13, true);
            setState(2, 1);
        } else if (gameMode >= 2) {
            if (screenState == 41) {
                // A tied score falls to the else branch, so recordStats is called with 1 and 0.
                if (teamScores[0] > teamScores[1]) {
                    recordStats(0, 1);
                } else {
                    recordStats(1, 0);
                }
            }
            recoverStamina();
            cycleIndices();
            saveGameStats();
            recordPitchResult();
            // dataBlock is released here, before the mode-specific save calls run.
            dataBlock = null;
            boolean isComplete;
            if (gameMode >= 3) {
                if (gameMode == 4) {
                    clearSaveFlags(14, 14);
                } else {
                    clearSaveFlags(8, 8);
                }
                saveGameState();
                saveLineupData();
                isComplete = isPitchSetComplete();
            } else {
                clearSaveFlags(8, 8);
                saveCareerStats();
                saveTeamStats();
                saveFieldingStats();
                isComplete = isLeagueComplete();
            }
            resetScene();
            // The season check is made before resetScene, and initMenu2 runs only when more play
            // remains.
            if (isComplete) {
                saveGameStats();
                nextScreen = 24;
            } else {
                initMenu2();
                nextScreen = 43;
            }
        } else {
            if (gameMode == 1) {
                clearSaveFlags(3, 3);
            }
            resetScene();
            setState(2, 1);
            playTrack(13, true);
        }
        // refreshView also runs inside resetScene, so every path reaches it twice.
        unmarkLoaded(209);
        refreshView();
    }

    /**
     * Releases the banner animation table, sprite slot 13 and the camera table, stops the music
     * player and frees resources, so showBanner must run again before updateFinalScore can
     * animate.
     */
    private static void resetScene() {
        angleTable = null;
        sprites[13] = null;
        cameraTable = null;
        stopPlayer();
        unmarkLoaded(210);
        freeResources(true);
        refreshView();
    }

    private static void showBanner(int animation) {
        int spriteSlot = 13;
        int resourceId = 233;
        // Loads resource 233 into sprite slot 13 and keeps the returned table in angleTable, which
        // updateFinalScore later polls through isAnimationDone.
        angleTable = initSlot(233, spriteSlot, true);
        sprites[13].prepareImages(0, 0, -1, -1);
        sprites[13].releasePixels();
        // 64 is half of the 128-pixel screen width, so the banner is centred horizontally.
        setSpritePosition(angleTable, 64, 64);
        queueAnimation(angleTable, animation, false);
    }

    private static void updateFinalScore() {
        // stateTimer counts frames. Mode 5 moves on after 90 frames; the other modes show the
        // scores for 150 frames first.
        int threshold = 150;
        if (gameMode == 5) {
            threshold = 90;
        }
        if (stateTimer >= threshold) {
            scoreIntro = false;
            // When gameMode is 3 or more, bit 1 of capabilityBits with a home win, or bit 2 with
            // an away win, goes straight to state 40 and skips the summary panel.
            if (gameMode >= 3 && ((capabilityBits & 1) != 0 && teamScores[0] > teamScores[1] || (capabilityBits & 2) != 0 && teamScores[1] > teamScores[0])) {
                endPlay(40);
                return;
            }
            // Reveal the summary panel from the middle outwards
            if (++idleTicks > 10) {
                activeGraphics.setClip(0, 0, 128, 160);
            } else {
                // The clip grows 8 pixels up and 9 down for each tick. Tick 1 gives y 72, height
                // 17, and tick 5 gives y 40, height 85. By tick 10 the clip starts at y 0 with
                // height 170, which covers the 160-pixel screen.
                activeGraphics.setClip(0, 80 - 8 * idleTicks, 128, 17 * idleTicks);
            }
            drawScoreboard2();
            if (idleTicks > 10) {
                updateAndDrawEntry(angleTable, activeGraphics);
            }
            // Any key is accepted only after the banner animation has finished. Mode 5 skips
            // recording stats before moving to state 57.
            if (isAnimationDone(angleTable) && keysDown != 0) {
                setTextMetrics(-1, 3, 9);
                drawText(getString(13631488), 64, 150, 2, 1, activeGraphics);
                if (gameMode != 5) {
                    if (teamScores[0] > teamScores[1]) {
                        recordStats(0, 1);
                    } else {
                        recordStats(1, 0);
                    }
                }
                enterState(57);
                return;
            }
            // (stateTimer & 7) < 4 holds for 4 of every 8 frames, so the prompt blinks.
            if (isAnimationDone(angleTable) && (stateTimer & 7) < 4) {
                drawText("\\" + getString(13697078), 64, 150, 2, 1, activeGraphics);
                return;
            }
        } else if (gameMode != 5) {
            scoreIntro = true;
            drawText("FINAL SCORE", 64, 34, 2, 1, activeGraphics);
            // Before the threshold the score rows appear one after another: the away row from
            // frame 30 and the home row from frame 60.
            if (stateTimer >= 30) {
                drawPlayerRow(awayIndex, 52);
            }
            if (stateTimer >= 60) {
                drawPlayerRow(homeIndex, 113);
            }
        }
    }

    /**
     * Paints the background and, outside mode 5, picks one standout player to describe. Nothing at
     * all is drawn while screenState is 25.
     */
    private static void drawScoreboard2() {
        if (screenState == 25) {
            return;
        }
        activeGraphics.setColor(333660);
        activeGraphics.fillRect(0, 0, 128, 160);
        if (gameMode == 5) {
            return;
        }
        setTextMetrics(-1, 3, 10);
        int bestScore = 0;
        int bestIndex = 0;
        for (int i = 0; i < 40; i++) {
            int hitsTotal;
            // The shift binds looser than the additions, so the whole six-column sum is doubled. A
            // sum of 7 scores 14.
            if ((hitsTotal = playerStats[i][21] + playerStats[i][22] + playerStats[i][23] + playerStats[i][24] + playerStats[i][20] + playerStats[i][25] << 1) > bestScore) {
                bestScore = hitsTotal;
                bestIndex = i;
            }
        }
        for (int i = 0; i < 18; i++) {
            int hitsTotal;
            // Pitchers score column 24 plus twice column 27, minus twice column 25. They are
            // compared on the same running best as the batters, using indices offset by 40.
            if ((hitsTotal = pitcherStats[i][24] + (pitcherStats[i][27] << 1) - (pitcherStats[i][25] << 1)) > bestScore) {
                bestScore = hitsTotal;
                bestIndex = i + 40;
            }
        }
        String title = getString(13762561);
        String bestPlayer;
        // If no score beats 0, bestIndex stays 0 and the first batter is shown.
        if (bestIndex < 40) {
            int playerIndex = bestIndex;
            int team = playerIndex / 20;
            int hitsTotal = playerStats[playerIndex][21] + playerStats[playerIndex][22] + playerStats[playerIndex][23] + playerStats[playerIndex][24];
            bestPlayer = title + "\\" + playerNames[playerIndex] + ", " + teamNames[team] + "|" + "\\" + hitsTotal + "/" + playerStats[playerIndex][19] + " " + playerStats[playerIndex][20] + getString(13762564) + " " + playerStats[playerIndex][24] + getString(13762562) + " " + playerStats[playerIndex][25] + getString(13762563) + " " + playerStats[playerIndex][28] + getString(13762565);
        } else {
            int pitcherIndex = bestIndex - 40;
            int team = pitcherIndex / 9;
            // Each team has 20 name slots, and its nine pitchers occupy slots 11 to 19. Pitcher 12
            // is on team 1 and maps to name 20 + 11 + 3 = 34.
            int nameIndex = pitcherIndex / 9 * 20 + 11 + pitcherIndex % 9;
            bestPlayer = title + "\\" + playerNames[nameIndex] + ", " + teamNames[team] + "|" + "\\" + pitcherStats[pitcherIndex][24] + " " + getString(13762566) + " " + pitcherStats[pitcherIndex][25] + " " + getString(13762564) + " " + pitcherStats[pitcherIndex][27] + " " + getString(13762567);
        }
        layoutText(bestPlayer, 64, 119, 2, 1, true);
        redrawNeeded = true;
    }

    /**
     * Zeroes stateTimer and redrawNeeded after the switch, so the new state counts its frames from
     * 0 and draws in full.
     */
    private static void endPlay(int state) {
        enterState(state);
        stateTimer = 0;
        redrawNeeded = false;
    }

    /**
     * Places the camera so the tracked actor sits at a pixel offset. baseX 8192 is 64 pixels, half
     * the screen width, and baseY is y pixels converted to fixed point.
     */
    private static void moveCamera(int x, int y) {
        int baseX = 8192;
        int baseY = y << 7;
        int targetX;
        int targetY;
        // A waiting actor takes over at once when errorCount is 0. Otherwise the camera holds
        // anchorX and anchorY, or keeps following the current actor when cameraFollow is set.
        if (pendingActor != null) {
            if (errorCount == 0) {
                activeActor = pendingActor;
                offsetX = lastTargetX;
                offsetY = lastTargetY;
                pendingActor = null;
                targetX = activeActor.posX;
                targetY = activeActor.posY;
            } else if (!cameraFollow) {
                targetX = anchorX;
                targetY = anchorY;
            } else {
                targetX = activeActor.posX;
                targetY = activeActor.posY;
            }
        } else if (isBatting && activeActor == pitcher) {
            targetX = activeActor.posX;
            targetY = 30720;
            // The target height stays at 30720 unless the pitcher is more than 54 fixed-point
            // units above it. For example, posY 30700 differs by 20, so 30720 is kept.
            if (30720 - activeActor.posY > 54) {
                targetY = activeActor.posY;
            }
        } else {
            targetX = activeActor.posX;
            targetY = activeActor.posY;
        }
        int viewX;
        int viewY;
        if (!isBatting && screenState == 3) {
            // While errorCount counts down, the offsets move by cursorDelay and animationStep on
            // each frame, sliding the view between framings.
            if (errorCount-- > 0) {
                offsetX -= cursorDelay;
                offsetY -= animationStep;
            }
            viewX = targetX - offsetX;
            viewY = targetY - offsetY;
            if ((pitcher.flags & 0x100) == 0) {
                if (!isTransition) {
                    targetX = cameraX << 7;
                    targetY = cameraY << 7;
                }
                // Keep the view inside the infield box while the target stays there
                if (targetX >= 27648 && targetX + 16384 <= 79872 && targetY >= 19712 && targetY + 20480 <= 46080) {
                    isTransition = true;
                    // The box runs from 216 to 624 pixels across and from 154 to 360 pixels down.
                    // The clamp values 63488 and 25600 equal the far edges minus one 128 by 160
                    // screen, so the whole view stays inside the box.
                    if (viewX < 27648) {
                        viewX = 27648;
                    } else if (viewX + 16384 > 79872) {
                        viewX = 63488;
                    }
                    if (viewY < 19712) {
                        viewY = 19712;
                    } else if (viewY + 20480 > 46080) {
                        viewY = 25600;
                    }
                } else if (isTransition) {
                    // On the first frame the target leaves the box, any waiting actor takes over
                    // immediately with the easing count cleared.
                    isTransition = false;
                    if (pendingActor != null) {
                        activeActor = pendingActor;
                        offsetX = lastTargetX;
                        offsetY = lastTargetY;
                        pendingActor = null;
                        errorCount = 0;
                        viewX = activeActor.posX - offsetX;
                        viewY = activeActor.posY - offsetY;
                    }
                }
            }
        } else if (isBatting && isWeatherDelay && errorCount-- > 0) {
            // During a weather delay while batting, the view is moved from the current camera by
            // the step values instead of being aimed at a target.
            viewX = (cameraX << 7) + cursorDelay;
            viewY = (cameraY << 7) + animationStep;
        } else {
            if ((pitcher.flags & 0x100) != 0 && !isWeatherDelay) {
                baseX = offsetX;
                baseY = offsetY;
            } else if (errorCount-- > 0) {
                offsetX -= cursorDelay;
                offsetY -= animationStep;
                baseX = offsetX;
                baseY = offsetY;
            }
            viewX = targetX - baseX;
            viewY = targetY - baseY;
        }
        boolean blocked = false;
        if (!isWeatherDelay && activeActor == pitcher) {
            // Looks four velocity steps ahead of the pitcher. If classifyCell reports 0 or 1
            // there, the camera is left where it is for this frame.
            int cell = classifyCell(pitcher.posX + (pitcher.velX << 2), pitcher.posY + (pitcher.velY << 2));
            if (cell == 1 || cell == 0) {
                blocked = true;
            }
        }
        if (!blocked || isWeatherDelay && isBatting && gameMode != 5) {
            setCamera(viewX >> 7, viewY >> 7);
        }
        if (screenState == 3 && !isWeatherDelay) {
            cameraHistoryX[endTime] = (short) cameraX;
            cameraHistoryY[endTime] = (short) cameraY;
        }
        // The viewport is drawn first, and the scroll layer is painted over it.
        redrawViewport(activeGraphics, 128, 160);
        drawScrollLayer();
    }

    private static void drawScrollLayer() {
        // The three frames sit at fixed world pixel positions, so subtracting the camera turns
        // them into screen coordinates that scroll with the field.
        sprites[7].drawFrames(activeGraphics, 4, 458 - cameraX, 51 - cameraY, 0, 0, 0);
        sprites[7].drawFrames(activeGraphics, 5, 584 - cameraX, 59 - cameraY, 0, 0, 0);
        sprites[7].drawFrames(activeGraphics, 5, 752 - cameraX, 114 - cameraY, 0, 0, 0);
    }

    /**
     * Clears the fielder flags and the readiness and game-over flags, starts the awayTeam
     * animation at frame 1 and calls beginPlay before asking for a garbage collection.
     */
    private static void initGame() {
        resetFielderFlags();
        setRunnersActive(true, true);
        setFieldersActive(true);
        ready = false;
        gameOver = false;
        int[] frames = awayTeam.frames;
        int startFrame = 1;
        int[] queued = frames;
        queueAnimation(frames, startFrame, true);
        beginPlay();
        System.gc();
    }

    /**
     * Stops the movement and animation of awayTeam and batter, puts the pitcher into action 4 and
     * zeroes the per-play counters so the next play starts fresh.
     */
    private static void resetMatch(boolean resetAnim) {
        System.gc();
        awayTeam.moving = false;
        awayTeam.animating = false;
        batter.moving = false;
        batter.animating = false;
        pitcher.setAction(4);
        lastColor = -1;
        resetPositions(true);
        setFieldersEnabled(true);
        paused = false;
        stateTimer = 0;
        redrawNeeded = false;
        ballsThrown = 0;
        isTransition = false;
        countdown = Integer.MAX_VALUE;
        // An availableCount of 97 survives the reset; any other value goes back to 10.
        if (availableCount != 97) {
            availableCount = 10;
        }
        Sprite.tickCount = 0;
        if (resetAnim) {
            resetBaseState();
        }
        // The hit state is kept only in mode 5 outside screen states 3 and 11.
        if (gameMode != 5 || screenState == 3 || screenState == 11) {
            resetHitState();
        }
        fieldPos = 0;
        ballPhase = 10;
    }

    /**
     * Draws a border arrow pointing at players[slot] when that sprite is off screen, and reports
     * in isInningOver whether one was drawn. Nothing is drawn for an empty slot or a visible
     * sprite.
     */
    private static void drawOffscreenArrow(int slot) {
        isInningOver = false;
        if (players[slot] != null && !players[slot].isOnScreen()) {
            int nearTop = 0;
            int nearLeft = 0;
            int nearBottom = 0;
            int nearRight = 0;
            int dir = 4;
            int px;
            int py;
            // Slot 0 with flag bit 1 set is marked at Sprite.targetX and targetY rather than at
            // its own position.
            if (slot == 0 && (players[slot].flags & 1) != 0) {
                px = Sprite.targetX >> 7;
                py = Sprite.targetY >> 7;
            } else {
                px = players[slot].posX >> 7;
                py = players[slot].posY >> 7;
            }
            // A sprite counts as near an edge once it is within 5 pixels of the 128-pixel width:
            // beyond 123 from the camera on the right, or under 5 on the left. The vertical test
            // uses 139 and 5.
            if (px - cameraX > 123) {
                nearRight = 1;
            } else if (px - cameraX < 5) {
                nearLeft = 1;
            }
            if (py - cameraY > 139) {
                nearBottom = 1;
            } else if (py - cameraY < 5) {
                nearTop = 1;
            }
            // Corners take priority over single edges. On a plain edge, the arrow keeps the
            // sprite's screen coordinate along that edge and is centred on it using half the frame
            // size.
            if (nearTop != 0) {
                py = 5;
                if (nearRight != 0) {
                    px = 128 - sprites[6].frameWidth(3) - 5;
                    dir = 3;
                } else if (nearLeft != 0) {
                    px = 5;
                    dir = 7;
                } else {
                    px = px - cameraX - (sprites[6].frameWidth(0) >> 1);
                    dir = 4;
                }
            } else if (nearBottom != 0) {
                if (nearRight != 0) {
                    px = 128 - sprites[6].frameWidth(2) - 5;
                    py = 160 - sprites[6].frameHeight(2) - 5 - 11;
                    dir = 6;
                } else if (nearLeft != 0) {
                    px = 5;
                    py = 160 - sprites[6].frameHeight(2) - 5 - 11;
                    dir = 2;
                } else {
                    px = px - cameraX - (sprites[6].frameWidth(0) >> 1);
                    // Bottom arrows sit 5 pixels plus an extra 11 pixels above the 160-pixel
                    // screen edge.
                    py = 160 - sprites[6].frameHeight(0) - 5 - 11;
                    dir = 0;
                }
            } else if (nearRight != 0) {
                px = 128 - sprites[6].frameWidth(1) - 5;
                py = py - cameraY - (sprites[6].frameHeight(1) >> 1);
                dir = 5;
            } else if (nearLeft != 0) {
                px = 5;
                py = py - cameraY - (sprites[6].frameHeight(1) >> 1);
                dir = 1;
            }
            // Directions above 3 reuse frames 0-3 with a flip
            sprites[6].drawFrame(activeGraphics, dir & 3, px, py, dir > 3 ? dir == 4 ? 2 : 1 : 0);
            isInningOver = true;
        }
    }
}
