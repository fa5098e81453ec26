/*
 * Runs the player-substitution screen and the end-of-game sequence on a static, frame-driven
 * canvas. ChangePlayer is re-entered every frame. It draws the static background once per
 * _backDrawn cycle, then either moves the selection cursor or, once bPitcherStats is set, shows a
 * confirmation box and applies the chosen swap to the lineup, bench and roster arrays. After a
 * game, DrawFinalScoreAndImage reveals the score on a timeline, then draws VictoryDefeat$1385ff's
 * best-player summary under the win/lose animation and switches to state 57 on a key press.
 * EndGame saves results according to _gameMode and releases everything through EndGameFree. Any
 * step that clears _backDrawn forces the next frame to redraw the background.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameCanvasEx extends Canvas implements Runnable {
    /**
     * Frame counter compared against 30, 60, 90 and 150 in DrawFinalScoreAndImage;
     * SwitchToVictoryDefeat resets it to 0.
     */
    static int _timer;
    static int _gameState;
    static int _gamePrevState;
    /**
     * Index 0 is the cursor row in the left list (batter, pitcher or runners), index 1 the row in
     * the bench list; -1 at index 1 means no bench row is chosen yet.
     */
    static int[] _menuPos = new int[2];
    /**
     * Slot 13 is read right after NewAnimatedObject(204, 13) in LoadWinLoseAnim and cleared again
     * by EndGameFree.
     */
    static ASprite[] pStaticASprite = new ASprite[37];
    static int _gameMode;
    static boolean _backDrawn;
    /**
     * Rows are roster indices; VictoryDefeat$1385ff scans rows 0 to 39 and takes index / 20 as the
     * team. ChangePlayer increments column 18 for every player it brings in and passes column 13
     * to SetPlayerSpeed.
     */
    static short[][] _teamRoster;
    /**
     * 18 rows, nine per team, addressed by pitcher index; column 30 is compared as a rotation
     * value when choosing and ordering pitchers.
     */
    static short[][] _teamRosterPitcher;
    static String[] _teamPlayerNames;
    static String[] _teamCity;
    /**
     * Row 0 holds roster indices in batting order for the team being managed.
     */
    static byte[][] _lineup;
    static byte[][] _bench;
    static byte[][] _benchPitcher;
    /**
     * Entry 0 is a pitcher index from 0 to 8, or -1 when no pitcher is set; the matching roster
     * and bench value is 11 plus that index.
     */
    static byte[] _lineupPitcher;
    static int _teamOnDefense;
    static int _teamOnOffense;
    static int _homeTeam;
    static int _visitingTeam;
    static int[] _anmWinLose;
    /**
     * Entry 0 is the batting-order slot of the current batter, used to index _lineup[0] and
     * _modifiedTeamLineupAndPos.
     */
    static byte[] _atBat;
    static int _pitcherWaitTime;
    static boolean _runnerSubstitutionHasBeenMade;
    static int[][] _celebratingRunners;
    static boolean _updateObjects = true;
    static int _substitutionType;
    /**
     * Entry 0 is compared with entry 1 to pick the winner; on a tie, index 1 is taken as the
     * winner.
     */
    static short[] _totalScore;
    static int m_keys_pressed;
    private static int m_iPageStart;
    static String _optSubTitle;
    static boolean bPitcherStats;
    /**
     * The first nine entries mirror the batting order as roster indices; entries 9 to 17 hold the
     * position of the same slot, and a position value of 1 makes ChangePlayer clear the current
     * pitcher.
     */
    static byte[] _modifiedTeamLineupAndPos;
    static byte[] _selCol = new byte[2];
    static short[] _firstRow = new short[2];
    static short[] _lastRow = new short[2];
    /**
     * Bit 1 marks that a win by score index 0 can decide the playoffs, bit 2 the same for index 1.
     */
    static int _playoffsPossibleWinner;
    static int _selectedPlayerLineupID;
    /**
     * 0 while picking in the left list, 1 while picking on the bench.
     */
    static int _selectedMode;
    static int _offsetToPitcher;
    static byte[] _pitcherInitialized;
    static Graphics g_graFrontBuffer;
    static CObject[] _objects;
    static byte m_byState;
    static byte m_bySubState;

    // changeType: 27 = batter, 28 = pitcher, -1 = pitcher before the game, anything else = runner
    private static void ChangePlayer(int changeType) {
        // The help text sits at y 197, or at 190 when the subtitle box is drawn.
        int helpMessageY = 197;
        // All drawing in this block runs once, then _backDrawn stays true until a key or a
        // decision clears it.
        if(!GameCanvasEx._backDrawn) {
            if(changeType == -1) {
                GameCanvasEx.GameExhibitionStaticInterface(131073);
            }
            else {
                GameCanvasEx.DrawBatterView(false);
                if(!GameCanvasEx.bPitcherStats) {
                    GameCanvasEx.DrawTextBoxTitle(GameCanvasEx.g_graFrontBuffer, 2, 15, 172, 193, 0, GameCanvasEx._optSubTitle, 1, true);
                    helpMessageY = 190;
                }

                GameCanvasEx.GameExhibitionDrawSoftKeys(131073, true);
            }

            if(!GameCanvasEx.bPitcherStats) {
                int infoX = 17;
                int infoY = 99;
                int listHeight;
                boolean isPitcher;
                if(changeType == 27) {
                    // Both columns report their drawn height, and the taller one decides where the
                    // player-info panel below them goes.
                    listHeight = Math.max(GameCanvasEx.SeasonDrawTeamLineup(7, 38, 80, new byte[]{GameCanvasEx._lineup[0][GameCanvasEx._atBat[0]]}, GameCanvasEx.RM_GetString(11862052), false), GameCanvasEx.SeasonDrawTeamBench(89, 38, 80, GameCanvasEx._bench[0], 0));
                    isPitcher = false;
                }
                else if((changeType == 28) || (changeType == -1)) {
                    byte[] pitcher = new byte[]{GameCanvasEx._lineupPitcher[0]};
                    if(changeType == -1) {
                        // The pre-game pitcher layout starts 11 pixels lower than the in-game one,
                        // so the info panel moves from y 99 to 108.
                        listHeight = Math.max(GameCanvasEx.SeasonDrawTeamLineup(7, 49, 80, pitcher, "", true), GameCanvasEx.SeasonDrawTeamBench(89, 49, 80, GameCanvasEx._benchPitcher[0], 0));
                        infoY = 108;
                    }
                    else {
                        listHeight = Math.max(GameCanvasEx.SeasonDrawTeamLineup(7, 38, 80, pitcher, GameCanvasEx.RM_GetString(11862051), true), GameCanvasEx.SeasonDrawTeamBench(89, 38, 80, GameCanvasEx._benchPitcher[0], 0));
                    }

                    isPitcher = true;
                }
                else {
                    byte[] runners = null;
                    // With no runners on base, runners stays null and the left list is drawn from
                    // a null array.
                    if(CObject.runnerCount > 0) {
                        short runnerIndex = 0;
                        runners = new byte[CObject.runnerCount];
                        // runners occupy object slots 10 to 13
                        for(byte objectIndex = 10; objectIndex < 14; objectIndex++) {
                            if(GameCanvasEx._objects[objectIndex] != null) {
                                runners[runnerIndex++] = ((byte)GameCanvasEx._objects[objectIndex]._rosterIndex);
                            }
                        }

                        // Stores the number of runner rows found, so the left cursor can reach
                        // only existing runners.
                        GameCanvasEx._lastRow[0] = runnerIndex;
                    }

                    listHeight = Math.max(GameCanvasEx.SeasonDrawTeamLineup(7, 38, 80, runners, GameCanvasEx.RM_GetString(11862053), false), GameCanvasEx.SeasonDrawTeamBench(89, 38, 80, GameCanvasEx._bench[0], 0));
                    infoX = 18;
                    isPitcher = false;
                }

                GameCanvasEx.SeasonDrawCurrentPlayerInfos(infoX, infoY, 142, listHeight, isPitcher);
                GameCanvasEx.SeasonDrawSubstitutionHelpMessage(helpMessageY);
                GameCanvasEx._backDrawn = true;
            }
        }

        if(GameCanvasEx.bPitcherStats) {
            // Result 0 means no choice yet, so nothing changes and the box is drawn again next
            // frame. Result 1 confirms the swap; any other nonzero value cancels.
            int answer = GameCanvasEx.DrawJustifiedMessageBox$43d649c4(GameCanvasEx.RM_GetString(11862029), new StringBuffer().append(GameCanvasEx.RM_GetString(11862030)).append(GameCanvasEx.RM_GetString(11862031)).toString(), 121, changeType == -1 ? 2 : 1);
            if(answer != 0) {
                if(answer == 1) {
                    int substitution;
                    if(changeType == 27) {
                        // The outgoing batter's position is read before the swap and written back
                        // after NewBatter, so the incoming player takes over that position.
                        short position = (short)GameCanvasEx._modifiedTeamLineupAndPos[GameCanvasEx._atBat[0] + 9];
                        if(position == 1) {
                            GameCanvasEx.UpdatePitcherWinLoseSavegame(GameCanvasEx._teamOnDefense, GameCanvasEx._teamOnOffense);
                            GameCanvasEx._lineupPitcher[0] = -1;
                        }

                        GameCanvasEx._lineup[0][GameCanvasEx._atBat[0]] = GameCanvasEx._bench[0][GameCanvasEx._menuPos[1]];
                        GameCanvasEx._modifiedTeamLineupAndPos[GameCanvasEx._atBat[0]] = GameCanvasEx._bench[0][GameCanvasEx._menuPos[1]];
                        GameCanvasEx.NewBatter();
                        GameCanvasEx._modifiedTeamLineupAndPos[GameCanvasEx._atBat[0] + 9] = ((byte)position);
                        ++GameCanvasEx._teamRoster[GameCanvasEx._lineup[0][GameCanvasEx._atBat[0]]][18];
                        // ResizeBench takes the chosen entry off the bench. A null result is
                        // allowed, and then _lastRow[1] keeps its old value.
                        GameCanvasEx._bench[0] = GameCanvasEx.ResizeBench(GameCanvasEx._bench, 0, GameCanvasEx._menuPos[1]);
                        if(GameCanvasEx._bench[0] != null) {
                            GameCanvasEx._lastRow[1] = ((short)(byte)GameCanvasEx._bench[0].length);
                        }

                        // Every confirmed substitution sets the previous state to 35.
                        GameCanvasEx._gamePrevState = 35;
                        substitution = 4;
                    }
                    else if((changeType != 28) && (changeType != -1)) {
                        int runnerIndex = 0;
                        int objectIndex;
                        // Walks the occupied runner slots in the same order as the displayed list
                        // until it reaches the _menuPos[0]-th one. For example, slots 10 and 12
                        // occupied with _menuPos[0] equal to 1 stops at slot 12, which gives base
                        // 3.
                        for(objectIndex = 10; objectIndex < 14; objectIndex++) {
                            if(GameCanvasEx._objects[objectIndex] != null) {
                                if(runnerIndex == GameCanvasEx._menuPos[0]) {
                                    break;
                                }

                                ++runnerIndex;
                            }
                        }

                        int base = objectIndex - 10 + 1;
                        int canSubstitute = 1;
                        // Roster indices from 11 up belong to pitchers. A pitcher on base can only
                        // be replaced when a pitcher bench exists, and replacing one clears the
                        // current pitcher.
                        if(GameCanvasEx._objects[objectIndex]._rosterIndex >= 11) {
                            if((GameCanvasEx._benchPitcher == null) || (GameCanvasEx._benchPitcher[0] == null)) {
                                canSubstitute = 0;
                            }
                            else {
                                GameCanvasEx.UpdatePitcherWinLoseSavegame(GameCanvasEx._teamOnDefense, GameCanvasEx._teamOnOffense);
                                GameCanvasEx._lineupPitcher[0] = -1;
                            }
                        }

                        if(canSubstitute != 0) {
                            // The runner's batting-order slot gets the bench player, and the
                            // runner object itself is re-pointed to that roster row with its
                            // speed.
                            GameCanvasEx._lineup[0][GameCanvasEx._objects[objectIndex]._battingOrder] = GameCanvasEx._bench[0][GameCanvasEx._menuPos[1]];
                            GameCanvasEx._modifiedTeamLineupAndPos[GameCanvasEx._objects[objectIndex]._battingOrder] = GameCanvasEx._bench[0][GameCanvasEx._menuPos[1]];
                            GameCanvasEx._objects[objectIndex]._rosterIndex = GameCanvasEx._bench[0][GameCanvasEx._menuPos[1]];
                            GameCanvasEx._objects[objectIndex].SetPlayerSpeed(GameCanvasEx._teamRoster[GameCanvasEx._objects[objectIndex]._rosterIndex][13]);
                            ++GameCanvasEx._teamRoster[GameCanvasEx._objects[objectIndex]._rosterIndex][18];
                            GameCanvasEx._bench[0] = GameCanvasEx.ResizeBench(GameCanvasEx._bench, 0, GameCanvasEx._menuPos[1]);
                            if(GameCanvasEx._bench[0] != null) {
                                GameCanvasEx._lastRow[1] = ((short)(byte)GameCanvasEx._bench[0].length);
                            }
                        }

                        // Set even when no swap happened because canSubstitute was 0.
                        GameCanvasEx._runnerSubstitutionHasBeenMade = true;
                        GameCanvasEx._gamePrevState = 35;
                        // A runner substitution records its base number; batter changes record 4
                        // and pitcher changes record 5.
                        substitution = base;
                    }
                    else {
                        // Only when the pitcher holds a batting slot does that slot receive the
                        // new pitcher's roster index.
                        int lineupIndex = GameCanvasEx.GetLineupIndex$255f288(1);
                        if(lineupIndex >= 0) {
                            GameCanvasEx._lineup[0][lineupIndex] = GameCanvasEx._benchPitcher[0][GameCanvasEx._menuPos[1]];
                            GameCanvasEx._modifiedTeamLineupAndPos[lineupIndex] = GameCanvasEx._benchPitcher[0][GameCanvasEx._menuPos[1]];
                        }

                        // Pre-game swaps skip the win/loss bookkeeping and the column 18 count,
                        // because no game time has passed.
                        if(changeType != -1) {
                            GameCanvasEx.UpdatePitcherWinLoseSavegame(GameCanvasEx._teamOnDefense, GameCanvasEx._teamOnOffense);
                            ++GameCanvasEx._teamRoster[GameCanvasEx._benchPitcher[0][GameCanvasEx._menuPos[1]]][18];
                        }

                        int previousPitcher = GameCanvasEx._lineupPitcher[0];
                        if(previousPitcher == -1) {
                            // no current pitcher: take the one with the highest rotation value
                            short highestRotation = -1;
                            for(int pitcher = 0; pitcher < 9; pitcher++) {
                                if(highestRotation < GameCanvasEx._teamRosterPitcher[0 + pitcher][30]) {
                                    highestRotation = GameCanvasEx._teamRosterPitcher[0 + pitcher][30];
                                    previousPitcher = pitcher;
                                }
                            }
                        }

                        // Bench entries are roster indices, so subtracting 11 gives the pitcher
                        // index: roster 14 becomes pitcher 3.
                        byte newPitcher = ((byte)(GameCanvasEx._benchPitcher[0][GameCanvasEx._menuPos[1]] - 11));
                        GameCanvasEx._lineupPitcher[0] = newPitcher;
                        if(changeType != -1) {
                            GameCanvasEx._pitcherInitialized[0] = 0;
                            GameCanvasEx.NewPitcher();
                            GameCanvasEx.SetNewActorSkin$3b4dfe4b(GameCanvasEx._teamOnDefense, GameCanvasEx._teamRosterPitcher[GameCanvasEx._offsetToPitcher][20], 0);
                            GameCanvasEx._benchPitcher[0] = GameCanvasEx.ResizeBench(GameCanvasEx._benchPitcher, 0, GameCanvasEx._menuPos[1]);
                            if(GameCanvasEx._benchPitcher[0] != null) {
                                GameCanvasEx._lastRow[1] = ((short)(byte)GameCanvasEx._benchPitcher[0].length);
                            }

                            GameCanvasEx._objects[1].InitFielder(1);
                            // The new pitcher's rotation becomes the previous pitcher's plus one:
                            // if the previous pitcher had 3, the new one gets 4.
                            GameCanvasEx._teamRosterPitcher[0 + newPitcher][30] = ((short)(GameCanvasEx._teamRosterPitcher[0 + previousPitcher][30] + 1));
                        }
                        else {
                            // Before the game the outgoing pitcher goes back into the chosen bench
                            // slot, so the bench keeps its size. A previous pitcher 2 is stored as
                            // roster 13.
                            GameCanvasEx._benchPitcher[0][GameCanvasEx._menuPos[1]] = ((byte)(11 + previousPitcher));
                        }

                        GameCanvasEx._gamePrevState = 35;
                        substitution = 5;
                    }

                    GameCanvasEx._substitutionType = substitution;
                    if(changeType != -1) {
                        // In-game menu resources are released only for substitutions made during
                        // play.
                        GameCanvasEx.InGameMenuFree();
                    }
                }
                else if((changeType == 28) && (GameCanvasEx._lineupPitcher[0] == -1)) {
                    GameCanvasEx.bPitcherStats = false;
                    GameCanvasEx._backDrawn = false;
                    return;
                }

                // Returns the cursor to the left list with no bench row chosen, ready for the next
                // substitution.
                GameCanvasEx._selectedMode = 0;
                GameCanvasEx._menuPos[0] = 0;
                GameCanvasEx._menuPos[1] = -1;
                GameCanvasEx._selCol[0] = 0;
                GameCanvasEx._selCol[1] = -1;
                GameCanvasEx._firstRow[1] = 0;
                GameCanvasEx._selectedPlayerLineupID = -1;
                GameCanvasEx.bPitcherStats = false;
                GameCanvasEx._backDrawn = false;
                return;
            }
        }
        else {
            // No confirmation box is pending, so this frame only moves the cursor and handles
            // keys.
            GameCanvasEx.SeasonTeamManagementLineupUpdatePlayerSelection(false);
            if(((GameCanvasEx.m_keys_pressed & 0x410040)) != 0) {
                // Pitcher changes choose from the pitcher bench; with an empty bench the confirm
                // key does nothing.
                byte[][] bench = (changeType == 28) || (changeType == -1) ? GameCanvasEx._benchPitcher : GameCanvasEx._bench;
                if(bench[0] != null) {
                    // A confirm while on the bench opens the confirmation box on the next frame,
                    // starting from page 0.
                    if(GameCanvasEx._selectedMode == 1) {
                        GameCanvasEx.m_iPageStart = 0;
                        GameCanvasEx.bPitcherStats = true;
                    }
                    else {
                        int selectedId = -1;
                        // The first confirm locks the left row and moves the cursor to bench row
                        // 0. A confirm while a row is already locked resets the id to -1.
                        if(GameCanvasEx._selectedPlayerLineupID == -1) {
                            GameCanvasEx._selectedMode = 1;
                            GameCanvasEx._menuPos[1] = 0;
                            GameCanvasEx._selCol[1] = 0;
                            selectedId = GameCanvasEx._menuPos[0];
                        }

                        GameCanvasEx._selectedPlayerLineupID = selectedId;
                    }

                    GameCanvasEx._backDrawn = false;
                    return;
                }
            }
            else if(((GameCanvasEx.m_keys_pressed & 0x8000)) != 0) {
                // Back before the game leaves through state 72; during the game it returns to
                // state 25 with the cursor reset.
                if(changeType == -1) {
                    GameCanvasEx.StateSwitchNext$4868d30e(GameCanvasEx.m_byState, 72);
                    return;
                }

                GameCanvasEx._menuPos[0] = 0;
                GameCanvasEx._backDrawn = false;
                GameCanvasEx._gameState = 25;
            }
        }
    }

    private static void EndGame() {
        // Mode 5 keeps no results: it discards save slot 15 and goes straight back to state 2, 1.
        if(GameCanvasEx._gameMode == 5) {
            GameCanvasEx.EndGameFree();
            GameCanvasEx.SaveDelete(15, 15);
            GameCanvasEx.Sound_Play(12, true);
            GameCanvasEx.StateSwitchNext$4868d30e(2, 1);
        }
        else if(GameCanvasEx._gameMode >= 2) {
            // In state 41 the pitcher win and loss are credited here; the key-press path in
            // DrawFinalScoreAndImage credits them before switching to state 57.
            if(GameCanvasEx._gameState == 41) {
                int winner = GameCanvasEx._totalScore[0] > GameCanvasEx._totalScore[1] ? 0 : 1;
                int loser = winner != 0 ? 0 : 1;
                GameCanvasEx.SetPitcherVictoryLoss(winner, loser);
            }

            GameCanvasEx.RestoreSomeStamina();
            GameCanvasEx.IncreasePitcherRotation();
            GameCanvasEx.SaveSeasonInfos();
            GameCanvasEx.SaveGameScoreInSchedule();
            GameCanvasEx._modifiedTeamLineupAndPos = null;
            boolean nextDayResult = false;
            if(GameCanvasEx._gameMode >= 3) {
                // Mode 4 clears slot 14 and mode 3 clears slot 8 before the playoff schedule and
                // stats are written.
                int saveSlot = GameCanvasEx._gameMode == 4 ? 14 : 8;
                GameCanvasEx.SaveDelete(saveSlot, saveSlot);
                GameCanvasEx.SavePlayoffsSchedule();
                GameCanvasEx.SavePlayoffsPlayersStatsRecordStore();
                nextDayResult = GameCanvasEx.SeasonPlayoffsSwitchToNextDay();
            }
            else {
                GameCanvasEx.SaveDelete(8, 8);
                GameCanvasEx.SaveScheduleRecordStore();
                GameCanvasEx.SavePlayersStatsRecordStore();
                GameCanvasEx.SaveTeamsStatsRecordStore();
                nextDayResult = GameCanvasEx.SeasonSwitchToNextDay();
            }

            // Resources are freed only after every save has read the game state.
            GameCanvasEx.EndGameFree();
            // If the switch to the next day reports true, the season info is saved again and
            // substate 24 follows; otherwise the main menu is rebuilt and substate 43 follows.
            if(nextDayResult) {
                GameCanvasEx.SaveSeasonInfos();
                GameCanvasEx.m_bySubState = 24;
            }
            else {
                GameCanvasEx.SeasonMainMenuInit();
                GameCanvasEx.m_bySubState = 43;
            }
        }
        else {
            // Only mode 1 removes slot 3; mode 0 deletes no save.
            if(GameCanvasEx._gameMode == 1) {
                GameCanvasEx.SaveDelete(3, 3);
            }

            GameCanvasEx.EndGameFree();
            GameCanvasEx.StateSwitchNext$4868d30e(2, 1);
            GameCanvasEx.Sound_Play(12, true);
        }

        // Resource 177 is released in every mode, followed by a synchronize.
        GameCanvasEx.RM_Free(177);
        GameCanvasEx.RM_Synchronize();
    }

    private static void EndGameFree() {
        // Drops the win/lose animation, its sprite and the celebration data, stops all sounds,
        // frees the game, then reloads the menu sounds so the menu that follows has audio.
        int resourceId = 178;
        GameCanvasEx._anmWinLose = null;
        GameCanvasEx.pStaticASprite[13] = null;
        GameCanvasEx._celebratingRunners = ((int[][])null);
        GameCanvasEx.Sound_StopAll();
        GameCanvasEx.RM_Free(resourceId);
        GameCanvasEx.GameFree(true);
        GameCanvasEx.MenuLoadSounds();
    }

    /**
     * The sprite's images are cached and its raw data freed before use. The animation sits at x
     * 88, which is half the 176-pixel width, and plays the given action without looping flag.
     */
    private static void LoadWinLoseAnim(int action) {
        GameCanvasEx._anmWinLose = GameCanvasEx.NewAnimatedObject(204, 13);
        GameCanvasEx.pStaticASprite[13].BuildCacheImages(0, 0, -1, -1);
        GameCanvasEx.pStaticASprite[13].FreeRawData();
        GameCanvasEx.AOsetPosition(GameCanvasEx._anmWinLose, 88, 15);
        GameCanvasEx.AOsetNextAction(GameCanvasEx._anmWinLose, action, false);
    }

    /**
     * Timeline: the score phase lasts 150 frames, or 90 in mode 5, where nothing is drawn. The
     * visitor's result appears at frame 30 and the home result at frame 60. After that the result
     * screen is revealed.
     */
    private static void DrawFinalScoreAndImage() {
        int delay = 150;
        if(GameCanvasEx._gameMode == 5) {
            delay = 90;
        }

        if(GameCanvasEx._timer < delay) {
            if(GameCanvasEx._gameMode == 5) {
                return;
            }

            GameCanvasEx._updateObjects = true;
            GameCanvasEx.GfxFontDrawStringColor("FINAL SCORE", 88, 34, 2, 1, GameCanvasEx.g_graFrontBuffer);
            if(GameCanvasEx._timer >= 30) {
                GameCanvasEx.DrawTeamResult(GameCanvasEx._visitingTeam, 70);
            }

            if(GameCanvasEx._timer >= 60) {
                GameCanvasEx.DrawTeamResult(GameCanvasEx._homeTeam, 141);
            }

            return;
        }

        GameCanvasEx._updateObjects = false;
        // In playoff modes a win by a team flagged in _playoffsPossibleWinner goes to state 40
        // instead, with the timer reset.
        if((GameCanvasEx._gameMode >= 3) && ((((GameCanvasEx._playoffsPossibleWinner & 1) != 0) && (GameCanvasEx._totalScore[0] > GameCanvasEx._totalScore[1])) || (((GameCanvasEx._playoffsPossibleWinner & 2) != 0) && (GameCanvasEx._totalScore[1] > GameCanvasEx._totalScore[0])))) {
            GameCanvasEx.SwitchToVictoryDefeat(40);
            return;
        }

        // the result screen opens vertically from the middle over 10 frames
        if(++GameCanvasEx._pitcherWaitTime > 10) {
            GameCanvasEx.g_graFrontBuffer.setClip(0, 0, 176, 220);
        }
        else {
            // With counter t, the clip is centred on y 110 and grows by 23 rows per frame: t 1
            // gives y 99 with height 23, and t 10 gives y 0 with height 230, covering the whole
            // 220-pixel screen.
            GameCanvasEx.g_graFrontBuffer.setClip(0, 110 - 11 * GameCanvasEx._pitcherWaitTime, 176, 23 * GameCanvasEx._pitcherWaitTime);
        }

        GameCanvasEx.VictoryDefeat$1385ff();
        // The animation is drawn only once the screen is fully open.
        if(GameCanvasEx._pitcherWaitTime > 10) {
            GameCanvasEx.AOdrawCurrentFrame(GameCanvasEx._anmWinLose, GameCanvasEx.g_graFrontBuffer);
        }

        // Any key after the animation ends shows the closing text, credits pitcher win and loss
        // (except in mode 5) and moves to state 57.
        if(GameCanvasEx.AOisEndOfAnimation(GameCanvasEx._anmWinLose) && (GameCanvasEx.m_keys_pressed != 0)) {
            GameCanvasEx.GfxFontSetSpacing(-2, 3, 9);
            GameCanvasEx.GfxFontDrawStringColor(new StringBuffer().append("\\").append(GameCanvasEx.RM_GetString(11534336)).toString(), 88, 211, 2, 1, GameCanvasEx.g_graFrontBuffer);
            if(GameCanvasEx._gameMode != 5) {
                int winner = GameCanvasEx._totalScore[0] > GameCanvasEx._totalScore[1] ? 0 : 1;
                int loser = winner != 0 ? 0 : 1;
                GameCanvasEx.SetPitcherVictoryLoss(winner, loser);
            }

            GameCanvasEx.setGameState(57);
            return;
        }

        // (_timer & 7) < 4 shows the prompt for four frames out of every eight, so it blinks.
        if(GameCanvasEx.AOisEndOfAnimation(GameCanvasEx._anmWinLose) && (((GameCanvasEx._timer & 7)) < 4)) {
            GameCanvasEx.GfxFontDrawStringColor(new StringBuffer().append("\\").append(GameCanvasEx.RM_GetString(11599922)).toString(), 88, 211, 2, 1, GameCanvasEx.g_graFrontBuffer);
        }
    }

    private static void VictoryDefeat$1385ff() {
        // Nothing is drawn in state 25. In mode 5 only the background is filled.
        if(GameCanvasEx._gameState == 25) {
            return;
        }

        GameCanvasEx.g_graFrontBuffer.setColor(333660);
        GameCanvasEx.g_graFrontBuffer.fillRect(0, 0, 176, 220);
        if(GameCanvasEx._gameMode == 5) {
            return;
        }

        GameCanvasEx.GfxFontSetSpacing(-2, 3, 10);
        // pick the best player of the game: batters 0..39, pitchers stored as 40 + pitcher index
        int bestScore = 0;
        int bestPlayer = 0;
        // Batter score is twice the sum of columns 20 to 25. For example, column sums 21 to 24 of
        // 2, with 1 in column 20 and 1 in column 25, give (2+1+1)*2 = 8.
        for(int player = 0; player < 40; player++) {
            int score = (GameCanvasEx._teamRoster[player][21] + GameCanvasEx._teamRoster[player][22] + GameCanvasEx._teamRoster[player][23] + GameCanvasEx._teamRoster[player][24] + GameCanvasEx._teamRoster[player][20] + GameCanvasEx._teamRoster[player][25]) << 1;
            if(score > bestScore) {
                bestScore = score;
                bestPlayer = player;
            }
        }

        // Pitcher score is column 24 plus twice column 27 minus twice column 25: 6, 1 and 2 give
        // 6+2-4 = 4. A strict greater-than keeps the earlier player on ties, so batters win ties,
        // and player 0 is shown when no score is positive.
        for(int pitcher = 0; pitcher < 18; pitcher++) {
            int score = GameCanvasEx._teamRosterPitcher[pitcher][24] + (GameCanvasEx._teamRosterPitcher[pitcher][27] << 1) - (GameCanvasEx._teamRosterPitcher[pitcher][25] << 1);
            if(score > bestScore) {
                bestScore = score;
                bestPlayer = 40 + pitcher;
            }
        }

        String title = GameCanvasEx.RM_GetString(11665409);
        StringBuffer buffer;
        int suffixId;
        if(bestPlayer < 40) {
            // Batters are grouped twenty per team, so rows 20 to 39 belong to team 1.
            int team = bestPlayer / 20;
            int hits = GameCanvasEx._teamRoster[bestPlayer][21] + GameCanvasEx._teamRoster[bestPlayer][22] + GameCanvasEx._teamRoster[bestPlayer][23] + GameCanvasEx._teamRoster[bestPlayer][24];
            buffer = new StringBuffer().append(title).append("\\").append(GameCanvasEx._teamPlayerNames[bestPlayer]).append(", ").append(GameCanvasEx._teamCity[team]).append("|").append("\\").append(hits).append("/").append(GameCanvasEx._teamRoster[bestPlayer][19]).append(" ").append(GameCanvasEx._teamRoster[bestPlayer][20]).append(GameCanvasEx.RM_GetString(11665412)).append(" ").append(GameCanvasEx._teamRoster[bestPlayer][24]).append(GameCanvasEx.RM_GetString(11665410)).append(" ").append(GameCanvasEx._teamRoster[bestPlayer][25]).append(GameCanvasEx.RM_GetString(11665411)).append(" ").append(GameCanvasEx._teamRoster[bestPlayer][28]);
            suffixId = 11665413;
        }
        else {
            bestPlayer -= 40;
            int team = bestPlayer / 9;
            // Pitcher names sit at roster offset 11 within each team's block of 20: pitcher 12 is
            // team 1 with name index 20 + 11 + 3 = 34.
            int nameIndex = bestPlayer / 9 * 20 + 11 + bestPlayer % 9;
            buffer = new StringBuffer().append(title).append("\\").append(GameCanvasEx._teamPlayerNames[nameIndex]).append(", ").append(GameCanvasEx._teamCity[team]).append("|").append("\\").append(GameCanvasEx._teamRosterPitcher[bestPlayer][24]).append(" ").append(GameCanvasEx.RM_GetString(11665414)).append(" ").append(GameCanvasEx._teamRosterPitcher[bestPlayer][25]).append(" ").append(GameCanvasEx.RM_GetString(11665412)).append(" ").append(GameCanvasEx._teamRosterPitcher[bestPlayer][27]).append(" ");
            suffixId = 11665415;
        }

        GameCanvasEx.GfxFontDrawMultiStringsColor(buffer.append(GameCanvasEx.RM_GetString(suffixId)).toString(), 88, 154, 2, 1, true);
        // Marks the summary as drawn.
        GameCanvasEx._backDrawn = true;
    }

    private static void SwitchToVictoryDefeat(int state) {
        // Resets the timer so the new state's timed sequence starts at frame 0, and clears
        // _backDrawn to force a redraw.
        GameCanvasEx.setGameState(state);
        GameCanvasEx._timer = 0;
        GameCanvasEx._backDrawn = false;
    }
}
