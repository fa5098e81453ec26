/*
 * Runs the season screens that pick today's opponent from the regular schedule or the playoff
 * bracket, the team-management menu, and an editor that swaps players within a lineup or pitching
 * rotation and between that list and a bench list. All state is held in static fields shared by
 * every call. Each Init method loads resources, fills titles and list sizes, then sets
 * m_bySubState, and the matching per-frame method reads those values. Drawing is redone only while
 * _backDrawn is false, so every handler that changes a selection clears it. In the paired arrays
 * _menuPos, _selCol, _firstRow and _lastRow, index 0 is the lineup column and index 1 the bench,
 * chosen by _selectedMode.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameCanvasEx extends Canvas implements Runnable {

    static int _timer = 0;

    static int _gameState;
    /**
     * Cursor index into the full list for each column, clamped to 0.._lastRow-1 by the up/down
     * handlers.
     */
    static int[] _menuPos = new int[2];

    static int _gameMode;

    static boolean _offense;

    static boolean _backDrawn;
    static short[][] _teamRoster;
    static String[] _teamPlayerNames;
    static byte[] _teamPalette = new byte[2];
    static byte[] _teamPalettes;
    static byte[][] _lineup;

    static byte[][] _bench;
    static byte[][] _benchPitcher;
    static byte[] _lineupPitcher;
    static int _teamOnDefense;
    static int _teamOnOffense;

    static int _homeTeam;
    static int _visitingTeam;
    static byte[] _atBat;

    /**
     * Index 0 is the season team and index 1 its opponent once SeasonTodaysGameInit has run.
     */
    static byte[] _teamID = {18, 25};

    static int _radarX;

    static int m_keys_pressed;

    static String[] _optOptions;
    static String _optSubTitle;

    static int _seasonTeam;
    static int _currentDay;
    static int _currentMatch;
    static byte[] _rotationPitcher;

    static byte[][][] _schedule;

    static byte[][][][] _playoffsSchedule;

    static int _playoffsCurrentStage;
    static int _playoffsCurrentMatchup;
    static int _playoffsCurrentMatch;

    /**
     * Entries 0..8 hold roster ids in batting order, and the entry 9 further on holds that slot's
     * field-position value, so swaps must move both halves together.
     */
    static byte[] _modifiedTeamLineupAndPos;
    /**
     * Row of the selection bar inside the visible window, never larger than the window height
     * minus one.
     */
    static byte[] _selCol = new byte[2];
    /**
     * Index of the first list entry drawn in the window.
     */
    static short[] _firstRow = new short[2];
    /**
     * Number of entries in each list, set by SeasonTeamManagementLineupInit.
     */
    static short[] _lastRow = new short[2];

    static int _playoffsPossibleWinner;

    static int _selectedPlayerLineupID;//-1 while no lineup player is selected
    static int _selectedMode;//0 lineup, 1 bench

    /**
     * Read as matchup indices into the current playoff stage; the first _radarX entries are
     * searched.
     */
    static byte[] _matchesOfTheDay = new byte[4];

    static Graphics g_graFrontBuffer;

    static byte m_byState;
    static byte m_bySubState;

    private static void SeasonTodaysGameInit() {
        _optSubTitle = RM_GetString(12058664);
        int ix=0;
        _teamID[0] = (byte)_seasonTeam;
        // Regular season scans the day's 15 pairings; if the team appears in none, ix ends at 15
        // and _teamID[1] keeps its previous value.
        if (_gameMode == 2) {
            for (ix=0; ix<15; ix++) {
                // In slot 0 of a pairing the season team bats first, so the opponent (index 1) is
                // home; in slot 1 the season team is home.
                if (_schedule[_currentDay][ix][0] == _seasonTeam) {
                    _teamID[1] = _schedule[_currentDay][ix][1];
                    _offense = true;
                    _homeTeam = 1;
                    break;
                }
                else if (_schedule[_currentDay][ix][1] == _seasonTeam) {
                    _teamID[1] = _schedule[_currentDay][ix][0];
                    _offense = false;
                    _homeTeam = 0;
                    break;
                }
            } 
        } else {
            SeasonPlayoffsInitMatchesOfTheDay();
            _playoffsPossibleWinner = 0;
            // Winner flags are computed only in stage 2, from its first matchup.
            if (_playoffsCurrentStage == 2) {
                _playoffsPossibleWinner = SeasonPlayoffsGetPossibleWinner(_playoffsSchedule[2][0]);
            }
            
            // The break leaves ix at the matchup that holds the season team, which is then stored
            // as the current matchup.
            for (ix=0; ix<_radarX; ix++) {
                if (_playoffsSchedule[_playoffsCurrentStage][ _matchesOfTheDay[ix] ][_playoffsCurrentMatch][0] == _seasonTeam) {
                    _teamID[1] = _playoffsSchedule[_playoffsCurrentStage][_matchesOfTheDay[ix]][_playoffsCurrentMatch][1];
                    _offense = true;
                    _homeTeam = 1;
                    break;
                }
                else if (_playoffsSchedule[_playoffsCurrentStage][_matchesOfTheDay[ix]][_playoffsCurrentMatch][1] == _seasonTeam) {
                    _teamID[1] = _playoffsSchedule[_playoffsCurrentStage][ _matchesOfTheDay[ix] ][_playoffsCurrentMatch][0];
                    _offense = false;
                    _homeTeam = 0;
                    break;
                }
            }
            
            _playoffsCurrentMatchup = _matchesOfTheDay[ix];
        }
        // The home side's palette index is raised by one, so the visitor uses its base palette;
        // for a home season team with base 4 the result is 5.
        _teamPalette[0] = _teamPalettes[_seasonTeam];
        _teamPalette[1] = _teamPalettes[_teamID[1]];
        if (_homeTeam == 0) {
            _teamPalette[0]++;
        }
        else {
            _teamPalette[1]++;
        }
        // Holds the loop index, meaning a schedule row in season mode or a position in
        // _matchesOfTheDay in playoffs.
        _currentMatch = ix;
        // The home team takes the field first and the visitor bats first.
        _visitingTeam = _homeTeam==1 ? 0 : 1;
        _teamOnDefense = _homeTeam;
        _teamOnOffense = _visitingTeam;
        _backDrawn = false;
        GameSeasonFree(false);
        _timer = 0;
        SetSkyColor(-1);
        //next substate depends on whether a save slot exists for the current mode
        m_bySubState = (((_gameMode == 2) || ((_gameMode == 3))) && SaveSlotExists(8)) || ((_gameMode == 4) && SaveSlotExists(14)) ? (byte)14 : (byte)13;
        
    }

    private static int SeasonPlayoffsGetPossibleWinner(byte[][] data) {//bits 0 and 1 flag which teams of the matchup reached 3 victories
        int possWinner = 0;
        // Bit 0 always counts the slot that holds the season team and bit 1 the other slot; for
        // example, if the season team is in slot 1 with 3 wins and the opponent has 2, the result
        // is 1.
        if (data[0][1] == _seasonTeam) {
            if (SeasonPlayoffsGetTeamVictory(data, 1) == 3) {
                possWinner = 1;
            }
            if (SeasonPlayoffsGetTeamVictory(data, 0) == 3) {
                possWinner |= 2;
            }
        } else {
            if (SeasonPlayoffsGetTeamVictory(data, 0) == 3) {
                possWinner = 1;
            }
            if (SeasonPlayoffsGetTeamVictory(data, 1) == 3) {
                possWinner |= 2;
            }
        }
        return possWinner;
    }

    private static void SeasonTeamManagementInit() {
        // Resources are synchronized before any string is read from them.
        RM_Load(0x00B8);
        RM_Load(0x00AF);
        RM_Synchronize();

        _optOptions = new String[2];
        _optSubTitle = RM_GetString(12058648);
        for (int i=0; i<_optOptions.length; i++) {
            // The option labels come from consecutive string ids that follow the subtitle's id.
            _optOptions[i] = RM_GetString(12058649+i);
        }
        _menuPos[0] = 0;
        _backDrawn = false;
        m_bySubState = 66;
    }

    private static void SeasonTeamManagement() {
        // The interface is redrawn and the up/down handling runs before keys are tested, so
        // _menuPos[0] already reflects this frame's move.
        GameExhibitionStaticInterface(65537);
        GameExhibitionDynamicInterface$62490681(15, 110, 145, 12, false, null);
        UpdateExhibitionSelectionUpDown(786472, 3146368);

        // Option 0 leads to substate 67, any other option to 69, and _teamID[0] is reset to the
        // season team for either choice.
        if ((m_keys_pressed & 0x410040) != 0) {
            Sound_Play(8, false);
            _teamID[0] = (byte)_seasonTeam;
            m_bySubState = _menuPos[0]==0 ? (byte)67 : (byte)69;
        }
        else if ((m_keys_pressed & 0x8000) != 0) {
            System.gc();
            Sound_Play(9, false);
            _backDrawn = false;
            _menuPos[0] = 0;
            m_bySubState = 24;

        }
    }

    private static void SeasonTeamManagementLineupInit(boolean setRotation) {
        RM_Load(0x00B8);
        RM_Load(0x00AF);
        RM_Load(78);
        RM_Synchronize();

        // Players are loaded with true only when neither bench array exists yet.
        LoadPlayers(_bench==null && _benchPitcher==null);
        // The edited lineup is created once and kept across visits, so earlier changes survive.
        if (_modifiedTeamLineupAndPos == null) {
            InitModifiedTeamLineup();
        }

        _optSubTitle = RM_GetString(12058648);
        PrepareForPlayerChange();
        // Rotation mode lists 5 rotation pitchers against 4 others; lineup mode lists 9 batters
        // against 3 bench players.
        if (setRotation) {
            _lastRow[0] = (short)5;
            _lastRow[1] = (short)4;
            m_bySubState = 70;
        } else {
            _lastRow[0] = (short)9;
            _lastRow[1] = (short)3;
            m_bySubState = 68;
        }
    }

    private static void SeasonTeamManagementLineup(boolean setRotation) {
        if (!_backDrawn) {
            GameExhibitionStaticInterface(131073);
            int min;
            int ix;
            int infoW;
            if (setRotation) {
                // Only the active column's draw returns a non-negative id, so Math.max yields the
                // id under the cursor for the info panel.
                min = Math.max(SeasonDrawTeamLineup(7, 49, 80, _rotationPitcher, "ROTATION", true), SeasonDrawTeamBench(7+82, 49, 80, GetPitchersNotInRotation(), 11));//11 is base id for pitchers
                ix = 17;
                infoW = 142;
            } else {//draw lineup
                min = Math.max(SeasonDrawTeamLineup(7, 50, 80, _modifiedTeamLineupAndPos, "LINEUP", false), SeasonDrawTeamBench(7+82, 50, 80, _bench[0], 0));//0 is base id for batters
                ix = 18;
                infoW = 140;
            }
            SeasonDrawCurrentPlayerInfos(ix, 7+100, infoW, min, setRotation);
            SeasonDrawSubstitutionHelpMessage(197);
            _backDrawn = true;
        }

        SeasonTeamManagementLineupUpdatePlayerSelection(setRotation);

        // A key press acts in three steps: the first marks a lineup row, the next swaps it with
        // another lineup row or, in bench mode, with the bench row under the cursor.
        if ((m_keys_pressed & 0x410040) != 0) {
            byte[] hurlers = null;
            if (setRotation) {
                hurlers = GetPitchersNotInRotation();
            }
            if (_selectedMode == 1) {
                byte temp=0;//swap selected lineup player w/ selected bench
                if (setRotation) {
                    // The bench pitcher moves into the selected rotation slot; hurlers is rebuilt
                    // on every call, so only _rotationPitcher keeps the change.
                    temp = hurlers[_menuPos[1]];
                    hurlers[_menuPos[1]] = _rotationPitcher[_selectedPlayerLineupID];
                    _rotationPitcher[_selectedPlayerLineupID] = temp;
                    int ix = GetLineupIndex$255f288(1);
                    // If a lineup slot is found, it gets roster id 11 plus the incoming pitcher's
                    // index so the game lineup matches the rotation.
                    if (ix>=0) {
                        _lineup[0][ix] = (byte)((11/*base pitcher id*/) + temp);
                        _modifiedTeamLineupAndPos[ix]=_lineup[0][ix];
                    }
                }
                else {
                    boolean eliminatedPitcher = false;
                    boolean arrivingPitcher = false;
                    // Roster column 10 is read as a flag: an outgoing value of 1 resets the slot's
                    // position entry to 0, while an outgoing 0 with an incoming 1 sets it to 1;
                    // other cases keep the position.
                    if (_teamRoster[_modifiedTeamLineupAndPos[_selectedPlayerLineupID]][10] == 1) {
                        eliminatedPitcher = true;
                    }
                    else if (_teamRoster[_modifiedTeamLineupAndPos[_selectedPlayerLineupID]][10] == 0) {
                        arrivingPitcher = true;
                    }

                    temp = _bench[0][_menuPos[1]];
                    if (_teamRoster[temp][10] == 1) {
                        eliminatedPitcher = true;
                    }

                    _bench[0][_menuPos[1]] = _modifiedTeamLineupAndPos[_selectedPlayerLineupID];
                    _modifiedTeamLineupAndPos[_selectedPlayerLineupID] = temp;
                    if (arrivingPitcher) {
                        if (eliminatedPitcher) {
                            _modifiedTeamLineupAndPos[_selectedPlayerLineupID + 9] = 1;
                        }
                    }
                    else if (eliminatedPitcher) {
                        _modifiedTeamLineupAndPos[_selectedPlayerLineupID + 9] = 0;
                    }
                }
                
                //reset all
                _firstRow[1] = 0;
                _selCol[1] = 0;
                _menuPos[1] = 0;
                _menuPos[0] = _selectedPlayerLineupID;
                // Scrolls the lineup window so the restored cursor is visible; with selection 8,
                // _firstRow 0 and _lastRow 9, 8 >= 0+2 gives _firstRow = min(8, 7) = 7 and _selCol
                // = 1.
                if ((_selectedPlayerLineupID<_firstRow[0]) || (_selectedPlayerLineupID>=_firstRow[0]+Math.min(_lastRow[0], 2))) {//2 is max num of fields written
                    _firstRow[0] = (short)Math.min(_selectedPlayerLineupID, (_lastRow[0]-2));
                }
                _selCol[0] = (byte)(_menuPos[0] - _firstRow[0]);

                _selectedPlayerLineupID=-1;
                _selectedMode=0;

                _backDrawn = false;
            }
            else if (_selectedPlayerLineupID != -1) {//swap two players of lineup
                byte temp0 = 0;
                byte temp1 = 0;
                if (setRotation) {
                    temp0 = _rotationPitcher[_selectedPlayerLineupID];
                    _rotationPitcher[_selectedPlayerLineupID] = _rotationPitcher[_menuPos[0]];
                    _rotationPitcher[_menuPos[0]] = temp0;
                }
                else {
                    temp0 = _modifiedTeamLineupAndPos[_selectedPlayerLineupID];
                    _modifiedTeamLineupAndPos[_selectedPlayerLineupID] = _modifiedTeamLineupAndPos[_menuPos[0]];
                    _modifiedTeamLineupAndPos[_menuPos[0]] = temp0;

                    // Position entries are swapped along with the players, so each player keeps
                    // the position it had.
                    temp1 = _modifiedTeamLineupAndPos[_selectedPlayerLineupID + 9];
                    _modifiedTeamLineupAndPos[_selectedPlayerLineupID + 9] = _modifiedTeamLineupAndPos[_menuPos[0] + 9];
                    _modifiedTeamLineupAndPos[_menuPos[0] + 9] = temp1;
                }
                _selectedPlayerLineupID=-1;
                _backDrawn = false;
            }
            else {
                // The first press only records the cursor row as the selected lineup entry.
                _selectedPlayerLineupID = _menuPos[0];

                _backDrawn = false;
            }
            return;
        }
        // Season modes save and return to substate 65; other modes free a resource and switch
        // state instead.
        if (_gameMode >= 2) {
            if ((m_keys_pressed & 0x8000) != 0) {
                System.gc();
                Sound_Play(9, false);
                SaveSeasonInfos();
                _backDrawn = false;
                _menuPos[0]=0;
                m_bySubState = 65;
            }
        }
        else {
            if ((m_keys_pressed & 0x8000) != 0) {
                Sound_Play(9, false);
                RM_Free(0x00B8);
                StateSwitchNext$4868d30e(m_byState, 72);
            }
        }
    }

    private static byte[] GetPitchersNotInRotation() {
        // The array has room for 4 because 9 pitcher indices minus 5 distinct rotation entries
        // leaves 4.
        byte[] hurlers = new byte[4];
        int count = 0;
        int ix1 = 0;
        int ix0 = 0;
        do {
            for (ix1=0; ix1<5; ix1++) {
                if (_rotationPitcher[ix1] == ix0) {
                    break;
                }
            }
            // ix0 is raised before the test, so ix0-1 is the value just searched; for rotation
            // {0,2,4,6,8} the result is {1,3,5,7}.
            ix0++;
            if (ix1 >= 5) {
                hurlers[count++] = (byte)(ix0-1);
            }
        } while (ix0<9);
        return hurlers;
    }

    private static void SeasonTeamManagementUpUpdate() {
        // When the bar would leave the top, the window scrolls up instead, unless the cursor is
        // already at the first entry; with _firstRow 3, _selCol 0 and _menuPos 3 the result is 2,
        // 0 and 2.
        if ((--_selCol[_selectedMode])<0) {
            if (_menuPos[_selectedMode] > 0) {
                _firstRow[_selectedMode]--;
            }
            _selCol[_selectedMode]=0;
        }
        if ((--_menuPos[_selectedMode])<0) {
            _menuPos[_selectedMode]=0;
        }
        _backDrawn = false;
    }

    private static void SeasonTeamManagementDownUpdate(int numfields) {
        // The window height is the smaller of the list size and numfields.
        int i=Math.min(_lastRow[_selectedMode], numfields);

        // When the bar would pass the window's last row, the window scrolls down while rows
        // remain; with _lastRow 9, _firstRow 0, _selCol 1 and _menuPos 1 the result is 1, 1 and 2.
        if ((++_selCol[_selectedMode]) >= i) {
            if (_firstRow[_selectedMode] < _lastRow[_selectedMode]-i) {
                _firstRow[_selectedMode]++;
            }
            _selCol[_selectedMode]--;
        }
        if ((++_menuPos[_selectedMode])>=_lastRow[_selectedMode]) {
            _menuPos[_selectedMode]--;
        }
        _backDrawn = false;
    }

    private static void SeasonTeamManagementLineupUpdatePlayerSelection(boolean setRotation) {
        if ((m_keys_pressed & 0x40008) != 0) {
            SeasonTeamManagementUpUpdate();
        } else if ((m_keys_pressed & 0x200200) != 0) {
            SeasonTeamManagementDownUpdate(2);
        } else if ((m_keys_pressed & 0x1800a0) != 0 && _selectedPlayerLineupID != -1) {
            boolean applyToBatter=true;
            if (!setRotation) {
                int ix = _modifiedTeamLineupAndPos[_selectedPlayerLineupID];
                if (_teamRoster[ix][10] == 1) {
                    applyToBatter = false;
                }
            }
            if (applyToBatter) {
                _selectedMode = _selectedMode==0 ? 1:0;
                _backDrawn = false;
            }
        }
    }

    /**
     * Builds '|'-separated columns for at most two rows from _firstRow[0] and returns the roster
     * id under the cursor, or -1 when the bench is active.
     */
    private static int SeasonDrawTeamLineup(int x, int y, int w, byte[] lineup, String text, boolean rotation) {
        String namesList = "";
        String posList = "";
        String idList = "";
        int numfields = 1;
        int pickedId = -1;
        if (lineup != null) {
            numfields = lineup.length;
            if (numfields > 2) {
                numfields = 2;
            }
            for (int i=_firstRow[0]; i<_firstRow[0]+numfields; i++) {
                idList += (i+1) + ".|";
                if (rotation == true) {
                    // In game state 28 with no lineup pitcher, rotation names are skipped although
                    // the row numbers are still added.
                    if (_gameState != 28 || _lineupPitcher[0] != -1) {
                        namesList += _teamPlayerNames[11+lineup[i]];
                        posList += "P|";
                        if (_menuPos[0]==i) {
                            pickedId=11+lineup[i];
                        }
                    }
                }
                else {
                    // State 27 shows the current batter's position on every row, state 29 shows
                    // the runner's base, and any other state shows the row's own position entry.
                    posList += (_gameState == 27 ? (GetPlayerFieldPosition(_modifiedTeamLineupAndPos[_atBat[0]+9])) : (_gameState == 29 ? ("("+GetRunnerWithRosterID(lineup[i])._diamondPos + "B)") : GetPlayerFieldPosition(lineup[i+9])))  + "|";
                    namesList += _teamPlayerNames[lineup[i]];
                    if (_menuPos[0]==i) {
                        pickedId=lineup[i];
                    }
                }
                namesList += "|";
            }
        }
        else {
            namesList = RM_GetString(11534340);
        }
        // Height allows 8 pixels per row for at least two rows plus 40, so always 56 for the
        // two-row window.
        final int h = (8*(Math.max(numfields, 2))) + 40;
        DrawTextBoxTitle(g_graFrontBuffer, x, y, w, h, 0, text, 1, true);
        //draw selection bar
        if (_selectedMode == 0) {
            DrawSelectionBar(g_graFrontBuffer, x+5, y+(8*_selCol[0])+20, w-10, 9);
        }
        // The marked lineup entry gets a filled highlight only while its row is inside the visible
        // window.
        if (_selectedPlayerLineupID>=0) {
            if ((_selectedPlayerLineupID-_firstRow[0]) >= 0 && (_selectedPlayerLineupID-_firstRow[0]) < numfields) {
                g_graFrontBuffer.setColor(15777792);
                g_graFrontBuffer.fillRect(x+5, y+(8*(_selectedPlayerLineupID-_firstRow[0]))+20 - 1, w-10, 9);
            }
        }
        GfxFontSetSpacing(-2, 3, 8);
        if (_gameState != 29) {
            GfxFontDrawStringColor(idList, 5+8, y+20, 2, 0, g_graFrontBuffer);
            GfxFontDrawStringColor(namesList, 5+17, y+20, 2, 0, g_graFrontBuffer);
        } else {
            GfxFontDrawStringColor(namesList, x+5, y+20, 2, 0, g_graFrontBuffer);
        }
        GfxFontDrawStringColor(posList, x+(w-5)-3, y+20, 2, 2, g_graFrontBuffer);

        DrawUpDownTriangles(x+(w>>1)-1, y, y+h, 0, 2, false, false);
        if (_selectedMode == 0) {
            return pickedId;
        } else {
            return -1;
        }
    }

    /**
     * Lists at most two bench names from _firstRow[1], each shifted by rosterBase into the name
     * table, and returns the id under the bench cursor or -1.
     */
    private static int SeasonDrawTeamBench(int x, int y, int w, byte[] lineup, int rosterBase) {
        String namesList = RM_GetString(11534341);
        int numfields = 1;
        int pickedId = -1;
        if (lineup != null) {
            namesList = "";
            numfields = lineup.length;
            if (numfields > 2) {
                numfields = 2;
            }
            for (int i=_firstRow[1]; i<_firstRow[1]+numfields; i++) {
                namesList += _teamPlayerNames[rosterBase + lineup[i]] + "|";
            }
        }
        else {
            GameExhibitionDrawSoftKeys(1, true);
        }
        final int h = (8*(Math.max(numfields, 2))) + 40;
        DrawTextBoxTitle(g_graFrontBuffer, x, y, w, h, 0, RM_GetString(11534342), 1, true);
        //draw selection bar
        if (lineup!=null && _selectedMode == 1) {
            // The id uses the absolute cursor _menuPos[1], not the window row.
            pickedId = rosterBase + lineup[_menuPos[1]];
            DrawSelectionBar(g_graFrontBuffer, x+5, y+(8*_selCol[1])+20, w-10, 9);
        }
        else {
            // Returning the focus to the lineup column here means bench mode cannot stay active
            // while no bench list exists.
            _selectedMode = 0;
        }
        GfxFontDrawStringColor(namesList, x+5+1, y+20, 2, 0, g_graFrontBuffer);

        DrawUpDownTriangles(x+(w>>1)-1, y, y+h, 1, 2, false, false);

        return pickedId;
    }

}
