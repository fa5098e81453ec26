/*
 * Keeps a baseball season's and playoffs' statistics and schedule. After each game it adds player
 * totals into saved byte blobs, records the score and played flag in the schedule, and updates the
 * saved win and loss counts. The stats screen is set up over several frames by SeasonStatsInit,
 * with _timer choosing the step. SeasonStats then handles one key per frame and clears _backDrawn
 * so DrawStatsScreen and DrawStatsCols repaint a 10-row by 3-column window of the sorted table.
 * The day-switch methods check the played flags to move through the season and to promote playoff
 * series winners.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameCanvasEx extends Canvas implements Runnable
{
    /**
     * Step counter for multi-frame setup. SeasonStatsInit reads it and then increments it, so each
     * call runs the next step once.
     */
    static int      _timer = 0;

    static int[]    _menuPos = new int[2];

    static ASprite[] pStaticASprite = new ASprite[37];

    static int      _gameMode = 0;

    /**
     * Cleared whenever the screen must be repainted. The stats handlers check it, draw the static
     * parts once, and set it again.
     */
    static boolean _backDrawn = false;

    static short[][] _teamRoster = null;
    static short[][] _teamRosterPitcher = null;
    static short[] _teamPlayerAvg = null;

    static int _homeTeam = 0;
    static int _visitingTeam = 0;

    static byte[] _teamID = { 18, 25 };

    static int _difficulty = 0;

    static short[] playerIndexArray = null;

    static short[][] playerStats = null;

    static short[][] pitcherStats = null;

    static short[] arrayToSort = null;

    static int _gameInnings = 0;
    static short[] _totalScore = null;

    static int m_keys_pressed = 0;

    static String[] _optOptions = null;
    static String[][] _optChoices = null;
    static String _optSubTitle = null;
    static byte[] _optSelections = null;

    static int _currentDay = 0;
    static int _currentMatch = 0;
    /**
     * Stats column shown at the left of the three visible columns. -1 is the leading column
     * (batting average for hitters), which has no field number.
     */
    static byte[] _currentFirstCol = new byte[2];

    static byte[] _firstCol = new byte[2];
    static byte[] _lastCol = new byte[2];

    static int TOTAL_PLAYERS_SORTED = 0;
    static int FIRST_STATS_TO_SORT = 0;

    static byte[] _teamsInPlayoffs = null;

    static int _seasonGameCount = 0;

    static byte[][][] _schedule = null;

    static byte[][][][] _playoffsSchedule = null;

    static int _playoffsCurrentStage = 0;
    static int _playoffsCurrentMatchup = 0;
    static int _playoffsCurrentMatch = 0;

    static boolean bPitcherStats = false;

    /**
     * Position of the highlighted column inside the visible window, from 0 to 2.
     */
    static byte[] _selCol = new byte[2];

    static short[] _firstRow = new short[2];
    static short[] _lastRow = new short[2];

    /**
     * Read during Sort. It is true only while sorting the pitchers' field 23, which sorts
     * ascending, and is cleared right after.
     */
    static boolean sortSmallToBig = false;

    static Graphics g_graFrontBuffer;

    static byte m_bySubState;

    /**
     * Adds one team's game stats into a saved blob, starting at cPlayoffIndex. Each of the 20
     * roster slots gets 11 hitting shorts (22 bytes), and slots 11 to 19 also get 10 pitching
     * shorts (20 bytes). That makes 20*22 + 9*20 = 620 bytes per team, which is the stride the
     * caller uses.
     */
    private static void SaveOneTeamPlayersStats(int hitterOffset, int myStart,
                                                int cPlayoffIndex, byte[] result)
    {
        int curIndex = cPlayoffIndex;
        int bid = 0;
        int sid = 0;

        for (int i = 0; i < 20; i++)
        {
            // add this game's hitting stats to the stored totals
            for (int j = 18; j < 18 + 11; j++)
            {
                // Reads the stored short as little-endian, with the low byte first, then adds this
                // game's value from roster fields 18 to 28.
                bid = result[curIndex] & 0xFF;
                bid |= ((result[curIndex + 1] & 0xFF) << 8);

                sid = bid + _teamRoster[hitterOffset + i][j];

                WriteShortLE(result, curIndex, sid);

                curIndex += 2;
            }

            // Slots 11 and up are the pitchers, and pitcher row myStart + (i - 11) in
            // _teamRosterPitcher pairs with them.
            if (i >= 11)
            {
                // pitching stats: slot 23 is recomputed below, slot 29 is replaced instead of summed
                for (int k = 21; k < 21 + 10; k++)
                {
                    if (k != 23)
                    {
                        if (k == 29)
                        {
                        	sid = _teamRosterPitcher[myStart + (i - 11)][k];
                        }
                        else
                        {
	                        bid = result[curIndex] & 0xFF;
	                        bid |= ((result[curIndex + 1] & 0xFF) << 8);
	
	                        sid = bid + _teamRosterPitcher[myStart + (i - 11)][k];
                        }
                        WriteShortLE(result, curIndex, sid);
                    }

                    // The cursor also moves past slot 23, so its position stays reserved for the
                    // value computed below.
                    curIndex += 2;
                }
                // The cursor now sits 20 bytes past field 21. So curIndex-12 is field 25,
                // curIndex-14 is field 24, and curIndex-16 is field 23. Example: field 25 = 3, 9
                // innings, field 24 = 27 gives 3*9*100/27 = 100.
                bid = result[curIndex - 12] & 0xFF;
                bid |= ((result[curIndex - 12 + 1] & 0xFF) << 8);
                bid *= _gameInnings;

                sid = result[curIndex - 14] & 0xFF;
                sid |= ((result[curIndex - 14 + 1] & 0xFF) << 8);

                // A zero field 24 would divide by zero, so the result is stored as 0 instead.
                if (sid != 0)
                	bid = bid * 100 / sid;
                else
                	bid = 0;

                WriteShortLE(result, curIndex - 16, bid);
            }
        }
    }

    /**
     * Adds both teams' game stats to the playoff stats slot (slot 13 in game mode 4, otherwise
     * slot 10). Nothing happens if that slot has not been saved.
     */
    private static void SavePlayoffsPlayersStatsRecordStore()
    {
        int saveSlot = 10;
        int myStart = 0;

        if (_gameMode == 4)
        {
            saveSlot = 13;
        }

        if (SaveSlotExists(saveSlot) == true)
        {
            byte[] loadData = SaveLoad(saveSlot);

            // both teams of the game
            for (int i = 0; i < 2; i++)
            {
                // Finds the team's position p among the 8 playoff teams. Its block starts at
                // p*620. A team not in _teamsInPlayoffs is skipped.
                for (int p = 0; p < 8; p++)
                {
                    if (_teamsInPlayoffs[p] == _teamID[i])
                    {
                        // Each team has 20 roster rows (i*20) and 9 pitcher rows (9*i) in the
                        // per-game tables.
                        myStart = 9 * i;

                        SaveOneTeamPlayersStats(i * 20, myStart, p * 620,
                                                loadData);

                        break;
                    }
                }
            }

            // The whole blob is written back once, after both teams have been added.
            SaveSave(saveSlot, loadData, loadData.length);

            System.gc();
        }
        return;
    }

    /**
     * Runs once per frame. It paints the static background once, advances the progress bar, and
     * does one setup step chosen by _timer. Step 0 does only the drawing. Step 5 hands over to the
     * stats substate, and later counts do nothing.
     */
    private static void SeasonStatsInit(boolean pitchers, boolean playoffs)
    {
        if (_backDrawn == false)
        {
            GameExhibitionStaticInterface(0);

            _backDrawn = true;
        }

        UpdateProgressBarColor(194, 5, 0xb00000, false, 0);

        switch(_timer++)
        {
            case 1:
                // Resources 48 to 77 hold the per-team name strings that DrawStatsScreen looks up
                // with (team + 48) << 16.
                for (int rm = 48; rm < 48 + 30; rm++)
                {
                    RM_Load(rm);
                }

                RM_Load(185);

                break;
            case 2:
                RM_Synchronize();

                break;
            case 3:
                bPitcherStats = pitchers;

                if (bPitcherStats)
                {
                    _lastCol[0] = 6;
                    _currentFirstCol[0] = -1;

                    // The row counts follow 9 pitchers or 20 players per team: 72 = 8*9 and 160 =
                    // 8*20 for the 8 playoff teams, and 270 = 30*9 and 600 = 30*20 otherwise.
                    TOTAL_PLAYERS_SORTED = playoffs ? 72 : 270;

                    FIRST_STATS_TO_SORT = 21;
                }
                else
                {
                    _lastCol[0] = 8;
                    _currentFirstCol[0] = -1;

                    TOTAL_PLAYERS_SORTED = playoffs ? 160 : 600;

                    FIRST_STATS_TO_SORT = 18;
                }

                // The last first-row leaves exactly 10 rows on the last page. For example, 600
                // hitters give 590.
                _lastRow[0] = (short)(TOTAL_PLAYERS_SORTED - 10);
                _firstCol[0] = _currentFirstCol[0];

                break;
            case 4:
                // The index array must exist before the stats are loaded and sorted, because every
                // row of the table reads through it.
                playerIndexArray = InitIndexArray(TOTAL_PLAYERS_SORTED);

                LoadPlayersStatsFromRecordStore(playoffs);

                break;
            case 5:
                _selCol[0] = 0;
                _firstRow[0] = 0;

                _backDrawn = false;

                m_bySubState = playoffs ? (byte)28 : (byte)27;

                break;
        }

        return;
    }

    /**
     * Handles at most one key per frame. The else-if chain means the first matching mask wins. Any
     * change clears _backDrawn so the next frame repaints the table.
     */
    private static void SeasonStats(boolean playoffs)
    {
        if (_backDrawn == false)
        {
            GameExhibitionStaticInterface(1);

            DrawStatsScreen(playoffs);

            _backDrawn = true;
        }

        // left
        if ((m_keys_pressed & 0x80020) != 0)
        {
            // Left scrolls the column window only when the highlight is on its first column, and
            // it stops at _firstCol. Otherwise only the highlight moves.
            if (_selCol[0] == 0)
            {
                _currentFirstCol[0]--;
                if (_currentFirstCol[0] < _firstCol[0])
                {
                    _currentFirstCol[0] = _firstCol[0];
                }
            }
            else
            {
                _selCol[0]--;
            }

            _backDrawn = false;
        }
        else
        // right
        if ((m_keys_pressed & 0x100080) != 0)
        {
            // Right scrolls the window first. Once the window reaches _lastCol, the highlight
            // moves instead, up to the third column. For pitchers that is 6 + 2 = 8, which is
            // field 21 + 8 = 29. For hitters it is 8 + 2 = 10, which is field 28.
            _currentFirstCol[0]++;
            if (_currentFirstCol[0] > _lastCol[0])
            {
                _selCol[0]++;
                if (_selCol[0] >= 3)
                    _selCol[0] = 2;
                _currentFirstCol[0] = _lastCol[0];
            }

            _backDrawn = false;
        }
        else
        // up
        if ((m_keys_pressed & 0x40008) != 0)
        {
            // Rows page by 5 and are clamped to 0 through _lastRow. Because _firstRow is a short,
            // the sum is narrowed back by the compound assignment.
            _firstRow[0] -= 5;

            if (_firstRow[0] < 0)
            {
                _firstRow[0] = 0;
            }
            _backDrawn = false;
        }
        else
        // down
        if ((m_keys_pressed & 0x200200) != 0)
        {
            _firstRow[0] += 5;

            if (_firstRow[0] > _lastRow[0])
            {
                _firstRow[0] = _lastRow[0];
            }
            _backDrawn = false;
        }
        else
        // select: sort by the selected column
        if ((m_keys_pressed & 0x400040) != 0)
        {
            // Column -1 has no field number, so it is sorted through the special -1 path with the
            // flag set.
            if ((_currentFirstCol[0] + _selCol[0]) == -1)
            {
                if (bPitcherStats)
                    CreateArrayToSortPitchers(-1, TOTAL_PLAYERS_SORTED, true);
                else
                    CreateArrayToSort(-1, TOTAL_PLAYERS_SORTED, true);
            }
            else
            {
                int field_col = FIRST_STATS_TO_SORT + _currentFirstCol[0] + _selCol[0];

                // Field 23 is the pitching value computed in SaveOneTeamPlayersStats and shown
                // through GetPitcherERA. It is the only column sorted small to big.
                sortSmallToBig = ((bPitcherStats) && (field_col == 23));

                if (bPitcherStats)
                    CreateArrayToSortPitchers(field_col, TOTAL_PLAYERS_SORTED, false);
                else
                    CreateArrayToSort(field_col, TOTAL_PLAYERS_SORTED, false);
            }

            Sort(arrayToSort);

            sortSmallToBig = false;

            // After a sort the view jumps back to the top row.
            _firstRow[0] = 0;
            _backDrawn = false;
        }
        else
        // back
        if ((m_keys_pressed & 0x8000) != 0)
        {
            // Back drops every stats array and frees the same resources that SeasonStatsInit
            // loaded, then returns to the menu with the first item selected.
            playerStats = null;
            pitcherStats = null;
            arrayToSort = null;
            playerIndexArray = null;

            _teamPlayerAvg = null;

            playerStats = null;
            pitcherStats = null;

            for (int rm = 48; rm < 48 + 30; rm++)
            {
                RM_Free(rm);
            }
            RM_Free(185);

            RM_Synchronize();

            _menuPos[0] = 0;

            _backDrawn = false;

            StateSwitchNext$4868d30e(3, 42);
        }
    }

    /**
     * Draws the static frame, the headers and the three text columns (rank, name, team) for the 10
     * visible rows. The 10 rows of each column are joined with "|" into one string and drawn in a
     * single call.
     */
    private static void DrawStatsScreen(boolean playoffs)
    {
        int i;

        GameExhibitionMenuItemBackground(2, 68, 172, 9, 10);

        DrawUpDownTriangles(88, 53,
                            168, 0, 0, false, false);

        // column separators
        for (i = 0; i <= 3; i++)
        {
            // The four separators sit 24 pixels apart at x 78, 102, 126 and 150, the same spacing
            // DrawStatsCols uses for its columns.
            g_graFrontBuffer.drawLine(78 + 24 * i, 68, 78 + 24 * i, 158);
        }

        // scroll arrows
        if (_selCol[0] != 2)
        {
            // One scroll marker is hidden when the highlight is on the third column. The other is
            // hidden when the window is at its first column.
            pStaticASprite[7].PaintModule(g_graFrontBuffer, (11 - 1), 168, 50, 0);
        }

        if (_currentFirstCol[0] != _firstCol[0])
        {
            pStaticASprite[7].PaintModule(g_graFrontBuffer, (11 - 1), 106, 50, 1);
        }

        GfxFontDrawStringColor(RM_GetString(12124178), 39, 59,
                               2, 1, g_graFrontBuffer);
        GfxFontDrawStringColor(RM_GetString(12124179), 90, 59,
                               2, 1, g_graFrontBuffer);
        GfxFontDrawStringColor(RM_GetString(12058686), 141, 50,
                               2, 1, g_graFrontBuffer);

        // player rows
        String numOfPlayer = "";
        String nameOfPlayer = "";
        String teamOfPlayer = "";
        int teamNumOfPlayers = 20;

        int team = 0;
        int string_offset = 0;

        // Pitcher rows count 9 per team, and name lookups add 11 because pitchers occupy roster
        // slots 11 to 19.
        if (bPitcherStats)
        {
            teamNumOfPlayers = 9;
            string_offset = 11;
        }

        for (i = 0; i < 10; i++)
        {
            numOfPlayer += (1 + i + _firstRow[0]) + ".|";

            if (playoffs == true)
            {
                // In the playoffs the row index divided by the team size is a position in
                // _teamsInPlayoffs, which is mapped to the real team number. In the season the
                // quotient is the team number itself.
                team = _teamsInPlayoffs[playerIndexArray[i + _firstRow[0]] / teamNumOfPlayers];
            }
            else
            {
                team = playerIndexArray[i + _firstRow[0]] / teamNumOfPlayers;
            }

            // The name id combines the slot within the team plus the offset with resource 48 +
            // team in the high bits. Example: hitter row 45 gives team 2 and slot 5, so id 5 + (50
            // << 16).
            nameOfPlayer += RM_GetString(
                        playerIndexArray
                        [i + _firstRow[0]] %
                        teamNumOfPlayers
                        %
                        20
                        +
                        string_offset
                        +
                        ((team + 48) << 16)) + "|";

            teamOfPlayer += RM_GetString(5111838 + team) + "|";
        }

        GfxFontDrawStringColor(numOfPlayer, 3, 59 + 11, 2, 0, g_graFrontBuffer);

        GfxFontDrawStringColor(nameOfPlayer, 22, 59 + 11, 2, 0, g_graFrontBuffer);

        GfxFontDrawStringColor(teamOfPlayer, 81, 59 + 11, 2, 0, g_graFrontBuffer);

        DrawStatsCols(77 + 28, 59 + 2);

        return;
    }

    /**
     * Draws the three visible stat columns starting at _currentFirstCol. Each header gets a "^"
     * prefix when it is highlighted. Stat values are read at index y, while the header is chosen
     * from field number FIRST_STATS_TO_SORT + y.
     */
    private static void DrawStatsCols(int pX, int pY)
    {
        for (int j = 0, y = _currentFirstCol[0]; j < 3; j++, y++)
        {
            int string_id;
            int id = FIRST_STATS_TO_SORT + y;

            // The highlighted column is the window start plus _selCol, the same sum the select key
            // uses for sorting.
            String select = (y == _currentFirstCol[0] + _selCol[0]) ? "^" : "";

            if (bPitcherStats)
            {
                switch (id)
                {
                    case 21: string_id = 12124160; break;
                    case 22: string_id = 12124161; break;
                    case 23: string_id = 12124162; break;
                    case 24: string_id = 12124163; break;
                    case 25: string_id = 12124164; break;
                    case 26: string_id = 12124165; break;
                    case 27: string_id = 12124166; break;
                    case 28: string_id = 12124176; break;
                    case 29: string_id = 12124177; break;
                    default: string_id = 12124167; break;
                }
            }
            else
            {
                switch (id)
                {
                    case 18: string_id = 12124167; break;
                    case 19: string_id = 12124168; break;
                    case 20: string_id = 12124164; break;
                    case 21: string_id = 12124169; break;
                    case 22: string_id = 12124170; break;
                    case 23: string_id = 12124171; break;
                    case 24: string_id = 12124172; break;
                    case 25: string_id = 12124173; break;
                    case 26: string_id = 12124165; break;
                    case 27: string_id = 12124166; break;
                    case 28: string_id = 12124174; break;
                    default: string_id = 12124175; break;
                }
            }

            select = select + RM_GetString(string_id);

            GfxFontDrawStringColor(select, pX + j * 24 + 12 - 2, pY - 2,
                                   2, 1, g_graFrontBuffer);

            String freeStackString = "";

            for (int i = 0; i < 10; i++)
        	{
        		if (y == -1)
        		{
        			// batting average
        			if (bPitcherStats == false)
        			{
	        			freeStackString += GetPlayerAVG(playerIndexArray[i + _firstRow[0]]);
        			}
        			else
        			{
        				// Pitcher row index/9 gives the team, which starts at row 20*team of
        				// playerStats, and index%9 gives the pitcher's slot from 11. Example:
        				// index 12 gives 20 + 11 + 3 = 34, read at column 0.
        				int index = playerIndexArray[i + _firstRow[0]];

        				int cPlayoffIndex = 20 * (index / 9);

        				int myStart = 11;

        				index = (index % 9);

        	    		myStart += index;

        	    		freeStackString += playerStats[cPlayoffIndex + myStart][0];
        			}
        		}
        		else
        		if (bPitcherStats)
        		{
        			// Field 23 is formatted through GetPitcherERA. Every other field is printed as
        			// a raw number.
        			if (id == 23)
        			{
	        			freeStackString += GetPitcherERA(pitcherStats[playerIndexArray[i + _firstRow[0]]][y], true);
        			}
        			else
        			{
        				freeStackString += pitcherStats[playerIndexArray[i + _firstRow[0]]][y];
        			}
        	    }
        	    else
        	    {
        	    	freeStackString += playerStats[playerIndexArray[i + _firstRow[0]]][y];
        	    }

	            freeStackString += "|";
        	}

            GfxFontDrawStringColor(freeStackString, pX + j * 24, pY + 9,
                                   2, 0, g_graFrontBuffer);
        }

        return;
    }

    /**
     * Moves to the next season day only when all 15 matches of the current day have the played
     * flag (byte 2 = 1) that SaveGameScoreInSchedule sets. The first unplayed match ends the
     * check.
     */
    private static boolean SeasonSwitchToNextDay()
    {
        boolean result = true;

        for (int i = 0; i < 15; i++)
		{
            if (_schedule[_currentDay][i][2] != 1)
            {
                result = false;

                break;
            }
        }

        if (result == true)
            _currentDay++;

        return result;
    }

    /**
     * Moves to the next playoff day once the current game number is played in every series of the
     * stage. STAGES_OF_PLAYOFFS is actually the count of series in the current stage.
     */
    private static boolean SeasonPlayoffsSwitchToNextDay()
    {
        boolean result = true;
        final int STAGES_OF_PLAYOFFS = _playoffsSchedule[_playoffsCurrentStage].length;

        for (int i = 0; i < STAGES_OF_PLAYOFFS; i++)
		{
            if (_playoffsSchedule[_playoffsCurrentStage][i][_playoffsCurrentMatch][2] != 1)
            {
                result = false;

                break;
            }
        }

        if (result)
        {
            _currentDay++;
            _playoffsCurrentMatch++;
            // every series of the stage is decided
            if (SeasonPlayoffsAreTheSeriesOver())
            {
                // All series are decided, so the game number restarts for the next stage.
                _playoffsCurrentMatch = 0;
                // winners of each pair of series meet in the next stage
                int GAMES_TO_WIN_SERIES = 3;

                if (_playoffsCurrentStage > 0)
                    GAMES_TO_WIN_SERIES++;

                byte[] playoffTeams = new byte[2];

                for (int i = 0; i < STAGES_OF_PLAYOFFS; i += 2)
				{
                    for (int j = 0; j < 2; j++)
					{
                        // The winner is read from game 0 of the series. The side-0 team wins if it
                        // reached the target, otherwise the side-1 team.
                        if (SeasonPlayoffsGetTeamVictory(
                            _playoffsSchedule[_playoffsCurrentStage][i + j], 0) >=
                            GAMES_TO_WIN_SERIES)
                            playoffTeams[j] =
                            _playoffsSchedule[_playoffsCurrentStage][i + j][0][0];
                        else
                            playoffTeams[j] = _playoffsSchedule[_playoffsCurrentStage][i + j][0][1];
                    }

                    // Series i and i+1 feed series i/2 of the next stage. For example, four series
                    // become two.
                    int intoPlayoffStage = i >> 1;

                    for (int j = 0; j < _playoffsSchedule[_playoffsCurrentStage + 1][intoPlayoffStage].length; j++)
					{
                        // Games 2 to 4 of the new series swap the two teams' places. All other
                        // games keep the winner of series i in place 0.
                        if (j >= 2 && j <= 4)
                        {
                            _playoffsSchedule[_playoffsCurrentStage + 1][intoPlayoffStage][j][0] = playoffTeams[1];
                            _playoffsSchedule[_playoffsCurrentStage + 1][intoPlayoffStage][j][1] = playoffTeams[0];
                        }
                        else
                        {
                            _playoffsSchedule[_playoffsCurrentStage + 1][intoPlayoffStage][j][0] = playoffTeams[0];
                            _playoffsSchedule[_playoffsCurrentStage + 1][intoPlayoffStage][j][1] = playoffTeams[1];
                        }
                    }
                }

                _playoffsCurrentStage++;

                // The new pairings are saved only when the stage changes.
                SavePlayoffsSchedule();
            }
        }

        return result;
    }
    /**
     * True as soon as either side's win count equals the target: 3 in stage 0, 4 afterwards.
     */
    private static boolean SeasonPlayoffsIsTheSerieOver(byte[][] currentGame)
    {
        int GAMES_TO_WIN_SERIES = 3;

        if (_playoffsCurrentStage > 0)
            GAMES_TO_WIN_SERIES++;

        if (SeasonPlayoffsGetTeamVictory(currentGame, 0) == GAMES_TO_WIN_SERIES ||
            SeasonPlayoffsGetTeamVictory(currentGame, 1) == GAMES_TO_WIN_SERIES)
            return true;
        return false;
    }

    /**
     * Returns true only when every series in the stage is decided and a next stage exists. After
     * stage 2 it moves the stage to 3 and returns false, so no further promotion happens.
     */
    private static boolean SeasonPlayoffsAreTheSeriesOver()
    {
        final int STAGES_OF_PLAYOFFS = _playoffsSchedule[_playoffsCurrentStage].length;

        for (int i = 0; i < STAGES_OF_PLAYOFFS; i++)
		{
            if (!SeasonPlayoffsIsTheSerieOver(
                _playoffsSchedule[_playoffsCurrentStage][i]))
                // stop at this point
                return false;
        }

        if (_playoffsCurrentStage == 2) // last stage finished
        {
            _playoffsCurrentStage++;
            return false;
        }

        return true;
    }

    /**
     * Records the final score of the current game. Playoff modes (3 and up) write into
     * _playoffsSchedule, other modes into _schedule, and either one is loaded from storage first
     * if it is not in memory.
     */
    private static void SaveGameScoreInSchedule()
    {
        if (_gameMode >= 3)
        {
            if (_playoffsSchedule == null)
            	LoadPlayoffsScheduleFromRecordStore();

            // Byte 3 holds the visiting score and byte 4 the home score. The byte cast keeps only
            // the low 8 bits of each score.
            _playoffsSchedule[_playoffsCurrentStage][_playoffsCurrentMatchup]
                             [_playoffsCurrentMatch][3] =
                             (byte)_totalScore[_visitingTeam];

            _playoffsSchedule[_playoffsCurrentStage][_playoffsCurrentMatchup]
                             [_playoffsCurrentMatch][4] =
                             (byte)_totalScore[_homeTeam];

            // Byte 2 = 1 marks the game as played, which is what the day-switch methods check.
            _playoffsSchedule[_playoffsCurrentStage][_playoffsCurrentMatchup]
                             [_playoffsCurrentMatch][2] = 1;
        }
        else
        {
            if (_schedule == null)
            	LoadScheduleFromRecordStore();

            _schedule[_currentDay][_currentMatch][3] =
                (byte)_totalScore[_visitingTeam];

            _schedule[_currentDay][_currentMatch][4] =
                (byte)_totalScore[_homeTeam];

            _schedule[_currentDay][_currentMatch][2] = 1;
        }
    }

    /**
     * Updates the saved win and loss table in slot 5, which uses two bytes per team: byte 2*id
     * counts wins and byte 2*id+1 counts losses. With the default ids 18 and 25, a win for the
     * first team adds to bytes 36 and 51.
     */
    private static void SaveTeamsStatsRecordStore()
    {
        if (SaveSlotExists(5) == true)
        {
            byte[] loadData = SaveLoad(5);

            // first team won
            if (_totalScore[0] > _totalScore[1])
            {
                loadData[_teamID[0] * 2 + 0]++;

                loadData[_teamID[1] * 2 + 1]++;
            }
            else
            {
                loadData[_teamID[1] * 2 + 0]++;

                loadData[_teamID[0] * 2 + 1]++;
            }

            SaveSave(5, loadData, loadData.length);

            System.gc();
        }

        return;
    }

    /**
     * Builds the new-game options menu (difficulty, game duration and, except in mode 4, a third
     * option) and then switches to substate 19. Its resources are loaded and synchronized before
     * any string is read.
     */
    private static void SeasonNewInit()
    {
        int string_id = 0;

        RM_Load(175);
        RM_Load(184);

        RM_Synchronize();

        int OPTIONS_FOR_NEW_GAME = 3;

        if (_gameMode == 4)
        {
            OPTIONS_FOR_NEW_GAME = 2;

            string_id = 12058681;
        }
        else
        {
            string_id = 12058625;
        }

        _optSubTitle = RM_GetString(string_id);

        _optOptions = new String[OPTIONS_FOR_NEW_GAME];
        _optChoices = new String[OPTIONS_FOR_NEW_GAME][];
        _optSelections = new byte[OPTIONS_FOR_NEW_GAME];

        int index = 0;
        GetOptionsAndChoices(index++, 11796507, 11796508, 11796511);
        // Difficulty is preselected from the current setting, so reopening the menu keeps the last
        // choice.
        _optSelections[0] = (byte)_difficulty;

        index = 1;
        GetOptionsAndChoices(index++, 11468808, 11468809, 11468812);
        SetSelectedGameDuration(1);

        if (_gameMode != 4)
        {
            GetOptionsAndChoices(index++, 12058629, 12058630, 12058631);

            // A season length of 58 games preselects the second choice of the third option. Any
            // other count keeps the first choice.
            if (_seasonGameCount == 58)
            {
                _optSelections[2] = 1;
            }
        }

        _menuPos[0] = 0;

        // The timer and redraw flag are reset so the options screen starts its own steps and
        // repaints from scratch.
        _timer = 0;

        _backDrawn = false;

        m_bySubState = 19;

        return;
    }

};
