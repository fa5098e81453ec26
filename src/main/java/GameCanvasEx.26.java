/*
 * Keeps the shared static state for a two-team baseball game, runs the bookkeeping of a simulated
 * game, and saves and restores game, option, season and playoff state in one RMS record store
 * named "GLBBSave". Record 1 holds one used-flag byte per record ID, and SaveSave sets that flag
 * each time it writes data, so SaveSlotExists can test a slot without reading its contents. Game
 * mode 4 has its own record IDs (14 game, 11 season info, 12 playoff schedule, 13 playoff player
 * stats), while other modes use 3 or 8, 6, 7 and 10. Each loader fills the same static arrays its
 * saver serializes and must read bytes in exactly the order they were written. A simulated game
 * starts with GameSimulationInit, and every run goes through GameSimulationRunnerScore.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

public final class GameCanvasEx extends Canvas implements Runnable
{
    static int s_nVolumeSFX;
    static int s_nVolumeBGM;
    static int _timer;
    static int _gameMode;
    static boolean _offense;
    /**
     * Rows are roster indices; columns 18 to 28 are the per-game counters that
     * ResetPlayerGameStats clears and GameSave stores as 11 shorts per row.
     */
    static short _teamRoster[][];
    /**
     * Columns 21 to 30 are per-game counters stored as 10 shorts per row; column 29 is not zeroed
     * but seeded from pitcherStats[j][8].
     */
    static short _teamRosterPitcher[][];
    static byte _teamPalette[] = new byte[2];
    static byte _lineup[][];
    static byte _bench[][];
    static byte _benchPitcher[][];
    static byte _lineupPitcher[];
    static int _teamOnDefense;
    static int _teamOnOffense;
    static int _homeTeam;
    static int _visitingTeam;
    static byte _atBat[];
    static byte _teamID[] = {18,25};
    static int _difficulty = 0;
    static int _fieldingMode = 1;
    static int _skyType;
    static byte m_bRandomTimeUsed = 0;
    static short playerIndexArray[];
    static short pitcherStats[][];
    static int _strikeCnt;
    static int _ballCnt;
    static int _outCnt;
    static int _inning;
    static int _gameInnings;
    static short _totalScore[];
    static byte _score[];
    /**
     * GameSave fills this from GetRunnersPositions as object indices (0 = empty), but GameLoad
     * fills it with the saved roster indices (-1 = empty).
     */
    static byte runnersPositions[];
    static int _tutorialDisplayed;
    static boolean _showInGameHelp;
    /**
     * One entry per base, holding the _teamRoster row of the runner there, or -1 when the base is
     * empty.
     */
    static int _diamond[];
    static int pitcherERA[];
    static int _seasonTeam;
    static int _currentDay;
    static int _currentMatch;
    static byte _rotationPitcher[];
    static byte _seasonTeamMadeThePlayoffs;
    static byte _teamsInPlayoffs[];
    static int _seasonGameCount;
    static byte _schedule[][][];
    static byte _playoffsSchedule[][][][];
    static int _playoffsCurrentStage;
    static int _playoffsCurrentMatchup;
    static int _playoffsCurrentMatch;
    static byte _winningPitcher[];
    static byte _losingPitcher[];
    static byte _lastWinningPitcher[];
    static byte _lastLosingPitcher[];
    static byte _modifiedTeamLineupAndPos[];
    static byte _allTeamCurrentRotationPitcher[];
    static int _seasonBestPitcher;
    static int _seasonBestHitter;
    static boolean sortSmallToBig;
    static byte m_bVibrate;
    /**
     * While set, SaveSave and SaveSlotExists return false without touching the store.
     */
    static boolean _problemOnRecordStoreInit;
    public static boolean m_bHasIGPBeenVisited;
    static CObject _objects[];
    static Random _rand;

/**
 * Credits one run scored by the runner on base i: roster counters for iT and the runner, the
 * pitcher counter for iT2, and the offensive team's total.
 */
private static void GameSimulationRunnerScore(int i, int iT, int iT2, int offT)
{
    _teamRoster[iT][25]++;
    // _diamond[i] is still used here as a roster index, so it can only be cleared after this line.
    _teamRoster[_diamond[i]][20]++;//run during simulation
    _diamond [i] = -1;//can't change the order of these lines
    //the displayed score has only 2 digits
    if(_totalScore[offT] < 99)
    {
        //offensive team was already leading before this run
        boolean offTeamWasLeading = (_totalScore[offT] > _totalScore[_teamOnDefense]);
        _totalScore[offT]++;
        //(Defensive, Offensive)
        if(!offTeamWasLeading)
        {
            UpdatePitcherWinLoseSavegame(_teamOnDefense, offT);
        }
    }
    _teamRosterPitcher[iT2][25]++;
}

/**
 * Scores the runners on first, second and third in that order, skipping empty bases.
 */
private static void GameSimulationAllRunnersScore(int iT, int iT2, int offT)
{
    if( _diamond[0] != -1 ) GameSimulationRunnerScore (0, iT, iT2, offT);
    if( _diamond[1] != -1 ) GameSimulationRunnerScore (1, iT, iT2, offT);
    if( _diamond[2] != -1 ) GameSimulationRunnerScore (2, iT, iT2, offT);
}

private static void GameSimulationInit()
{
    System.gc();
    // _diamond must be allocated before GameSimulationReset, because clearing the bases loops over
    // its length.
    _diamond = new int [3];
    //1 pitcher for each team !
    pitcherERA = new int [2];
    LoadPlayers(true);
    GameSimulationReset();

    for(int i = 0; i < 2; i++)
    {
        if(_teamID[i] != _seasonTeam)
        {
            // For a team with rotation index 2, the batting slot 8 gets entry 13 of the pitcher
            // rows.
            byte pitcherSlot = (byte) (_allTeamCurrentRotationPitcher[_teamID[i]] + 11);
            //only for teams other than the player's season team
                _lineup[i][8] = pitcherSlot;
        }
        //5% chance to replace a starter....
        if(Math.abs(_rand.nextInt() % 100) < 5)
        {
            //and this starter cannot be the pitcher !!!
            _lineup[i][Math.abs(_rand.nextInt() & 0x7)] = (byte) (8 + Math.abs(_rand.nextInt() % (3)));
        }
    }
    // Runs last, after the lineups are final, so games played are credited to the players who
    // actually start.
    AddGamePlayedToEachPlayer();
}

/**
 * Always sets the visiting team as team 0 and the home team as team 1, so team 0 bats first. It
 * also empties the bases and clears all per-game counters.
 */
private static void GameSimulationReset()
{
    GameSimulationResetRunnerOnBase();
    ResetPlayerGameStats ();
    ResetGame();
    _visitingTeam=0;
    _homeTeam=1;
    _teamOnOffense = _visitingTeam;
    _teamOnDefense = _homeTeam;
    _timer = 0;
}

private static void ResetPlayerGameStats()
{
        for(int j = _teamRoster.length - 1; j>=0 ; j--)
        {
            for(int k = 18; k < 29; k++)
            {
                _teamRoster[j][k] = 0;
            }
        }
        for(int j = _teamRosterPitcher.length - 1; j>=0 ; j--)
        {
            for(int k = 21; k < 31; k++)
            {
                // pitcherStats must have a row for every _teamRosterPitcher row, because the same
                // index j is used in both.
                _teamRosterPitcher[j][k] = k == 29 ? pitcherStats[j][8] : 0;
            }
        }
}

private static void GameSimulationResetRunnerOnBase()
{
    for(int i = 0; i < _diamond.length; i++)
    {
        _diamond[i] = -1;
    }
}

/**
 * Slots are 1-based record IDs, and flag byte slotID-1 of record 1 tells whether that slot was
 * written. It returns false when the store is missing or the marker record cannot be read.
 */
private static boolean SaveSlotExists(int saveSlot)
{
    if(_problemOnRecordStoreInit)return false;
    byte markers[] = SaveLoad(1);
    boolean doesExists = false;
    // SaveLoad returns null when the store or record 1 is missing, and the null check turns that
    // into false.
    if(markers != null && markers[saveSlot-1] != 0)
    {
        doesExists = true;
    }
    return doesExists;
}

/**
 * Opening with createIfNecessary false throws when the store is absent, so the catch means "not
 * there".
 */
private static boolean SaveRecordStoreExists()
{
    try
    {
        RecordStore recordStore = RecordStore.openRecordStore("GLBBSave", false);
        recordStore.closeRecordStore();
        return true;
    }
    catch(Exception exception)
    {
        return false;
    }
}

/**
 * Clears the used-flags for record IDs start to end inclusive. The records' bytes stay in the
 * store, and only SaveSlotExists stops seeing them.
 */
private static void SaveDelete(int start, int end)
{
    byte markers[] = SaveLoad(1);
    for(int i = start; i <= end; i++)
    {
        markers[i - 1] = 0;
    }
    SaveSave(1, markers, markers.length);
}

/**
 * Returns false if the store was flagged as unusable or if either setRecord throws. setRecord only
 * overwrites, so record 1 and the target record must already exist.
 */
private static boolean SaveSave(int saveSlot, byte data[], int size)
{
    if(_problemOnRecordStoreInit)
    {
        return false;
    }
    byte markers[] = SaveLoad(1);
    //record 1 holds a used-flag for each record
    markers[saveSlot - 1] = 1;
    try
    {
        RecordStore recordStore = RecordStore.openRecordStore("GLBBSave", false);
        recordStore.setRecord(1, markers, 0, markers.length);
        //recordID
        recordStore.setRecord(saveSlot, data, 0, size);
        recordStore.closeRecordStore();
        return true;
    }
    catch(Exception exception)
    {
        return false;
    }
}

/**
 * Returns null on any failure, including a missing store or record ID, so every caller must cope
 * with null.
 */
private static byte[] SaveLoad(int recordID)
{
    byte data[] = null;
    try
    {
        RecordStore recordStore = RecordStore.openRecordStore("GLBBSave", false);
        data = recordStore.getRecord(recordID);
        recordStore.closeRecordStore();
    }
    catch(Exception exception) {}
    return data;
}
//1360 bytes for the in-game play record

private static void GameSave()
{
    // Mode 0 is never saved; every other mode first stores the options record.
    if(_gameMode == 0)return;
    GameSaveOptions();
    int writingIndex = 0;
    byte gamePlayBuffer[] = new byte[1360];
    // Entries 0 and 1 are the bench batters of teams 0 and 1, and entries 2 and 3 are the bench
    // pitchers. A null array is saved as size 0.
    byte lineupSize[] = new byte[4];
    if(_bench != null)
    {
        if(_bench[0] != null)
        {
            lineupSize[0] = (byte) _bench[0].length;
        }
        if(_bench[1] != null)
        {
            lineupSize[1] = (byte) _bench[1].length;
        }
    }
    if(_benchPitcher != null)
    {
        if(_benchPitcher[0] != null)
        {
            lineupSize[2] = (byte) _benchPitcher[0].length;
        }
        if(_benchPitcher[1] != null)
        {
            lineupSize[3] = (byte) _benchPitcher[1].length;
        }
    }
    int dataIndex = 0;
    // Header bytes 0 to 16 are fixed. GameLoad's short path reads bytes 13 to 16 directly for home
    // team, visiting team and both palettes.
    gamePlayBuffer[dataIndex++] = _teamID[0];
    gamePlayBuffer[dataIndex++] = _teamID[1];
    gamePlayBuffer[dataIndex++] = (byte) _inning;
    gamePlayBuffer[dataIndex++] = (byte) _gameInnings;
    gamePlayBuffer[dataIndex++] = (byte) _difficulty;
    gamePlayBuffer[dataIndex++] = (byte) _ballCnt;
    gamePlayBuffer[dataIndex++] = (byte) _strikeCnt;
    gamePlayBuffer[dataIndex++] = (byte) _outCnt;
    gamePlayBuffer[dataIndex++] = _atBat[0];
    gamePlayBuffer[dataIndex++] = _atBat[1];
    gamePlayBuffer[dataIndex++] = (byte) (!_offense ? 0 : 1);
    gamePlayBuffer[dataIndex++] = (byte) _teamOnOffense;
    gamePlayBuffer[dataIndex++] = (byte) _teamOnDefense;
    gamePlayBuffer[dataIndex++] = (byte) _homeTeam;
    gamePlayBuffer[dataIndex++] = (byte) _visitingTeam;
    gamePlayBuffer[dataIndex++] = (byte) _teamPalette[0];
    gamePlayBuffer[dataIndex++] = (byte) _teamPalette[1];
    byte lineup[] = _lineup[0];
    System.arraycopy(lineup, 0, gamePlayBuffer, dataIndex, 9);
    dataIndex += 9;
    lineup = _lineup[1];
    System.arraycopy(lineup, 0, gamePlayBuffer, dataIndex, 9);
    dataIndex += 9;
    gamePlayBuffer[dataIndex++] = _lineupPitcher[0];
    gamePlayBuffer[dataIndex++] = _lineupPitcher[1];
    gamePlayBuffer[dataIndex++] = _winningPitcher[0];
    gamePlayBuffer[dataIndex++] = _winningPitcher[1];
    gamePlayBuffer[dataIndex++] = _losingPitcher[0];
    gamePlayBuffer[dataIndex++] = _losingPitcher[1];
    gamePlayBuffer[dataIndex++] = _lastWinningPitcher[0];
    gamePlayBuffer[dataIndex++] = _lastWinningPitcher[1];
    gamePlayBuffer[dataIndex++] = _lastLosingPitcher[0];
    gamePlayBuffer[dataIndex++] = _lastLosingPitcher[1];
    lineup = _score;
    System.arraycopy(lineup, 0, gamePlayBuffer, dataIndex, 20);
    // 17 header bytes, two 9-byte lineups and 10 pitcher bytes end at 45, and the 20 score bytes
    // then bring the index to 65.
    dataIndex += 20;
    //65
    dataIndex = WriteShortLE(gamePlayBuffer, dataIndex, _totalScore[0]);
    dataIndex = WriteShortLE(gamePlayBuffer, dataIndex, _totalScore[1]);
    for(int i = 0; i<_teamRoster.length; i++)
    {
        for(int j = 18; j < 29; j++)
        {
            dataIndex = WriteShortLE(gamePlayBuffer, dataIndex, _teamRoster[i][j]);
        }
    }
    for(int i = 0; i<_teamRosterPitcher.length; i++)
    {
        for(int j = 21; j < 31; j++)
        {
            dataIndex = WriteShortLE(gamePlayBuffer, dataIndex, _teamRosterPitcher[i][j]);
        }
    }
    // Refreshes runnersPositions with the object index on each base before the bases are turned
    // into roster indices.
    GetRunnersPositions();
    for(int i = 0; i < 3; i++)
    {
        gamePlayBuffer[dataIndex++] = runnersPositions[i] == 0 ? -1 : (byte) _objects[runnersPositions[i]]._rosterIndex;
    }
    //_bench[team][player index in the LU]
    for(int i = 0; i<4; i++)
    {
        // i&1 maps entries 0 and 2 to team 0 and entries 1 and 3 to team 1. Each block is a size
        // byte followed by that many bytes.
        byte targetLineup[][] = i < 2 ? _bench : _benchPitcher;
        //because : 0 & 1 are used for batters, 2,3 for pitchers.
        gamePlayBuffer[dataIndex++] = lineupSize[i];
        if(lineupSize[i] > 0)
        {
            System.arraycopy(targetLineup[i&1], 0, gamePlayBuffer, dataIndex, lineupSize[i]);
            dataIndex+=lineupSize[i];
        }
    }
    if(_modifiedTeamLineupAndPos != null)
    {
        System.arraycopy(_modifiedTeamLineupAndPos, 0, gamePlayBuffer, dataIndex, 18);
        dataIndex+=18;
    }
    gamePlayBuffer[dataIndex++] = (byte) _skyType;
    // The last byte is written without moving the index, since nothing follows it.
    gamePlayBuffer[dataIndex] = (byte) _fieldingMode;
    // The record ID must match the one GameLoad picks for the same mode: 3 for mode 1, 14 for mode
    // 4, 8 otherwise.
    if(_gameMode == 1)
    {
        SaveSave(3, gamePlayBuffer, gamePlayBuffer.length);
    }
    else if(_gameMode == 4)
    {
        SaveSave(14, gamePlayBuffer, gamePlayBuffer.length);
    }
    else
    {
        SaveSave(8, gamePlayBuffer, gamePlayBuffer.length);
    }
    System.gc();
}

/**
 * With isNewLegacyGame the whole game is restored in GameSave's byte order. Without it, only the
 * team IDs, home and visiting teams and palettes are read. Nothing changes when the record is
 * missing.
 */
private static void GameLoad(boolean isNewLegacyGame)
{
    byte saveSlot = 8;
    if(_gameMode == 1)
    {
        saveSlot = 3;
    }
    else if(_gameMode == 4)
    {
        saveSlot = 14;
    }
    byte gamePlayBuffer[];
    if((gamePlayBuffer = SaveLoad(saveSlot)) != null)
    {
        int readIndex = 0;
        if(isNewLegacyGame)
        {
            _teamID[0] = gamePlayBuffer[readIndex++];
            _teamID[1] = gamePlayBuffer[readIndex++];
            // Runs after the team IDs are restored and before the per-player counters are copied
            // in, so the saved counters are the values left in _teamRoster and _teamRosterPitcher.
            LoadPlayers(true);
            _inning = gamePlayBuffer[readIndex++];
            _gameInnings = gamePlayBuffer[readIndex++];
            _difficulty = gamePlayBuffer[readIndex++];
            _ballCnt = gamePlayBuffer[readIndex++];
            _strikeCnt = gamePlayBuffer[readIndex++];
            _outCnt = gamePlayBuffer[readIndex++];
            _atBat[0] = gamePlayBuffer[readIndex++];
            _atBat[1] = gamePlayBuffer[readIndex++];
            _offense = gamePlayBuffer[readIndex++] == 1;
            _teamOnOffense = gamePlayBuffer[readIndex++];
            _teamOnDefense = gamePlayBuffer[readIndex++];
            _homeTeam = gamePlayBuffer[readIndex++];
            _visitingTeam = gamePlayBuffer[readIndex++];
            _teamPalette[0] = gamePlayBuffer[readIndex++];
            _teamPalette[1] = gamePlayBuffer[readIndex++];
            System.arraycopy(gamePlayBuffer, readIndex, _lineup[0], 0, 9);
            readIndex+=9;
            System.arraycopy(gamePlayBuffer, readIndex, _lineup[1], 0, 9);
            readIndex+=9;
            _lineupPitcher[0] = gamePlayBuffer[readIndex++];
            _lineupPitcher[1] = gamePlayBuffer[readIndex++];
            _winningPitcher[0] = gamePlayBuffer[readIndex++];
            _winningPitcher[1] = gamePlayBuffer[readIndex++];
            _losingPitcher[0] = gamePlayBuffer[readIndex++];
            _losingPitcher[1] = gamePlayBuffer[readIndex++];
            _lastWinningPitcher[0] = gamePlayBuffer[readIndex++];
            _lastWinningPitcher[1] = gamePlayBuffer[readIndex++];
            _lastLosingPitcher[0] = gamePlayBuffer[readIndex++];
            _lastLosingPitcher[1] = gamePlayBuffer[readIndex++];
            //45 -> 20
            System.arraycopy(gamePlayBuffer, readIndex, _score, 0, 20);
            readIndex+=20;
            //little-endian shorts
            _totalScore[0] = (short) ((gamePlayBuffer[readIndex] & 0xff) + ((gamePlayBuffer[readIndex + 1] & 0xff) << 8));
            readIndex += 2;
            _totalScore[1] = (short) ((gamePlayBuffer[readIndex] & 0xff) + ((gamePlayBuffer[readIndex + 1] & 0xff) << 8));
            readIndex += 2;
            for(int j = 0; j<_teamRoster.length; j++)
            {
                for(int k = 18; k < 29; k++)
                {
                    _teamRoster[j][k] = (short) ((gamePlayBuffer[readIndex] & 0xff) + ((gamePlayBuffer[readIndex + 1] & 0xff) << 8));
                    readIndex+=2;
                }
            }
            for(int j = 0; j<_teamRosterPitcher.length; j++)
            {
                for(int k = 21; k < 31; k++)
                {
                    _teamRosterPitcher[j][k] = (short) ((gamePlayBuffer[readIndex] & 0xff) + ((gamePlayBuffer[readIndex + 1] & 0xff) << 8));
                    readIndex+=2;
                }
            }
            for(int i = 0; i < 3; i++)
            {
                // These are the roster indices or -1 that GameSave stored, not object indices.
                runnersPositions[i] = gamePlayBuffer[readIndex++];
            }
            for(int i = 0; i<4; i++)
            {
                byte lineupSize = gamePlayBuffer[readIndex++];
                byte targetLineup[][] = i < 2 ? _bench : _benchPitcher;
                if(lineupSize > 0)
                {
                    // Each bench array is reallocated to the saved size, and a size of 0 leaves it
                    // null, matching GameSave's null-to-zero rule.
                    targetLineup[i&1] = new byte[lineupSize];
                    System.arraycopy(gamePlayBuffer, readIndex, targetLineup[i&1], 0, lineupSize);
                    readIndex+=lineupSize;
                }
                else
                {
                    targetLineup[i&1] = null;
                }
            }
            _modifiedTeamLineupAndPos = new byte[18];
            System.arraycopy(gamePlayBuffer, readIndex, _modifiedTeamLineupAndPos, 0, 18);
            readIndex+=18;
            _skyType = gamePlayBuffer[readIndex++];
            SetSkyColor(_skyType);
            _fieldingMode = gamePlayBuffer[readIndex];
            m_bRandomTimeUsed = gamePlayBuffer[8];
        }
        else
        {
            // The short path skips the game state and reads the team fields at their fixed header
            // offsets 13 to 16.
            _teamID[0] = gamePlayBuffer[readIndex++];
            _teamID[1] = gamePlayBuffer[readIndex++];
            _homeTeam = gamePlayBuffer[13];
            _visitingTeam = gamePlayBuffer[14];
            _teamPalette[0] = gamePlayBuffer[15];
            _teamPalette[1] = gamePlayBuffer[16];
        }
        System.gc();
    }
}


/**
 * Stores 9 option bytes as record 2; bytes 5 and 7 are always 0.
 */
private static void GameSaveOptions()
{
    byte options[] = new byte[9];
    options[0] = (byte) s_nVolumeSFX;
    options[1] = (byte) s_nVolumeBGM;
    // The condition reduces to: help is on and _tutorialDisplayed is 0 or less.
    options[2] = (byte) (_showInGameHelp && (!_showInGameHelp || _tutorialDisplayed <= 0) ? 1 : 0);
    options[3] = (byte) _fieldingMode;
    options[4] = (byte) (m_bHasIGPBeenVisited ? 1 : 0);
    options[6] = m_bVibrate;
    options[8] = m_bRandomTimeUsed;
    SaveSave(2, options, options.length);
}

/**
 * Creates a zeroed playoff player-stats record (13 in mode 4, else 10) only if its slot is not yet
 * flagged, so existing stats are kept.
 */
private static void CreatePlayoffsPlayersStatsRecordStore()
{
    // Eight blocks of 620 bytes, the same per-team stride SavePlayersStatsRecordStore uses.
    byte emptyData[] = new byte[620 * 8];
    if(_gameMode == 4)
    {
        if(!SaveSlotExists(13))
        {
            SaveSave(13, emptyData, emptyData.length);
        }
    }
    else if(!SaveSlotExists(10))
    {
        SaveSave(10, emptyData, emptyData.length);
    }
    System.gc();
}

/**
 * Writes a zeroed 60-byte team-stats record as ID 5, only the first time.
 */
private static void CreateTeamsStatsRecordStore()
{
    if(SaveSlotExists(5))
    {
        return;
    }
    byte emptyData[] = new byte[60];
    SaveSave(5, emptyData, emptyData.length);
    System.gc();
}

private static void SavePlayoffsSchedule()
{
    byte data[];
    // 205 bytes hold 5 bytes per game for 41 games across the three stages; the schedule must not
    // have more.
    SaveLoadPlayoffsSchedule(data = new byte[205], true);
    if(_gameMode == 4)
    {
        SaveSave(12, data, data.length);
        SaveLoad(12);
    }
    else
    {
        SaveSave(7, data, data.length);
    }
    System.gc();
}

/**
 * Copies the three-stage playoff schedule to or from data, 5 bytes per game. Loading also rebuilds
 * _teamsInPlayoffs.
 */
private static void SaveLoadPlayoffsSchedule(byte data[], boolean save)
{
    int writeReadIndex = 0;
    for(int stage = 0; stage < 3; stage++)
    {
        for(int match = 0; match < _playoffsSchedule[stage].length; match++)
        {
            for(int game = 0; game < _playoffsSchedule[stage][match].length; game++)
            {
                for(int value = 0; value < 5; value++)
                {
                    if(save)
                    {
                        data[writeReadIndex++] = _playoffsSchedule[stage][match][game][value];
                    }
                    else
                    {
                        _playoffsSchedule[stage][match][game][value] = data[writeReadIndex++];
                    }
                }
            }
        }
    }
    if(!save)
    {
        _teamsInPlayoffs = new byte[8];
        playerIndexArray = new short[8];
        short playoffsTeams[] = new short[8];
        //firstRound
        for(int i = 0; i < 8; i++)
        {
            playoffsTeams[i++] = (short) _playoffsSchedule[0][i >> 1][0][0];
            playoffsTeams[i] = (short) _playoffsSchedule[0][i >> 1][0][1];
        }
        // The flag is set only for this sort and restored afterwards. playerIndexArray is
        // allocated before the sort and released after it.
        sortSmallToBig = true;
        Sort(playoffsTeams);
        sortSmallToBig = false;
        for(int i = 0; i < 8; i++)
        {
            _teamsInPlayoffs[i] = (byte) playoffsTeams[i];
        }
        playerIndexArray = null;
        System.gc();
    }
}

/**
 * Packs season progress into 50 bytes: 11 single bytes, two little-endian shorts at 11 and 13, 5
 * player rotation bytes at 15 and 30 per-team rotation bytes at 20.
 */
private static void SaveSeasonInfos()
{
    byte seasonInfos[] = new byte[50];
        seasonInfos[0] = (byte) _seasonGameCount;
        seasonInfos[1] = (byte) _difficulty;
        seasonInfos[2] = (byte) _gameInnings;
        seasonInfos[3] = (byte) _currentDay;
        seasonInfos[4] = (byte) _currentMatch;
        seasonInfos[5] = (byte) _seasonTeam;
        seasonInfos[6] = (byte) _gameMode;
        seasonInfos[7] = (byte) _playoffsCurrentStage;
        seasonInfos[8] = (byte) _playoffsCurrentMatchup;
        seasonInfos[9] = (byte) _playoffsCurrentMatch;
        seasonInfos[10] = _seasonTeamMadeThePlayoffs;
        // The return value is ignored here, because the offsets are fixed.
        WriteShortLE(seasonInfos, 11, _seasonBestPitcher);
        WriteShortLE(seasonInfos, 13, _seasonBestHitter);
        //player team rotations
        System.arraycopy(_rotationPitcher, 0, seasonInfos, 15, 5);
        System.arraycopy(_allTeamCurrentRotationPitcher, 0, seasonInfos, 20, 30);
        if(_gameMode == 4)
        {
            SaveSave(11, seasonInfos, seasonInfos.length);
        }
        else
        {
            SaveSave(6, seasonInfos, seasonInfos.length);
        }
        System.gc();
}

/**
 * Despite its name, gameMode holds the record ID: 11 in mode 4, 6 otherwise. Nothing changes when
 * that slot is not flagged.
 */
private static void LoadSeasonInfos()
{
    int gameMode = 6;
    if(_gameMode == 4)
    {
        gameMode = 11;
    }
    if(SaveSlotExists(gameMode))
    {
        byte seasonInfos[];
        _seasonGameCount = (seasonInfos = SaveLoad(gameMode))[0];
        _difficulty = seasonInfos[1];
        _gameInnings = seasonInfos[2];
        _currentDay = seasonInfos[3];
        _currentMatch = seasonInfos[4];
        _seasonTeam = seasonInfos[5];
        // _gameMode is replaced by the saved mode only after the record ID was chosen from the
        // current mode.
        _gameMode = seasonInfos[6];
        _playoffsCurrentStage = seasonInfos[7];
        _playoffsCurrentMatchup = seasonInfos[8];
        _playoffsCurrentMatch = seasonInfos[9];
        _seasonTeamMadeThePlayoffs = seasonInfos[10];
        // The high byte is sign-extended, so values from 0x8000 up come back negative. Example:
        // 0x05, 0x01 give 5 + 256 = 261.
        _seasonBestPitcher = (seasonInfos[11] & 0xff) + (seasonInfos[12] << 8);
        _seasonBestHitter = (seasonInfos[13] & 0xff) + (seasonInfos[14] << 8);
        _rotationPitcher = new byte[5];
        System.arraycopy(seasonInfos, 15, _rotationPitcher, 0, 5);
        _allTeamCurrentRotationPitcher = new byte[30];
        System.arraycopy(seasonInfos, 20, _allTeamCurrentRotationPitcher, 0, 30);
        System.gc();
    }
}


private static void SaveScheduleRecordStore()
{
    // 4350 bytes is 58 days of 15 matches at 5 bytes each, so _seasonGameCount must not exceed 58.
    byte scheduleDat[] = new byte[4350];
    int idx = 0;
    for(int day = 0; day < _seasonGameCount; day++)
    {
        for(int match = 0; match < 5*3; match++)
        {
            for(int team = 0; team < 5; team++)
            {
                scheduleDat[idx++] = _schedule[day][match][team];
            }
        }
    }
    SaveSave(4, scheduleDat, scheduleDat.length);
    System.gc();
}

/**
 * Writes both teams' player stats into record 9, one team at a time.
 */
private static void SavePlayersStatsRecordStore()
{
    byte playersStats[];
    for(int i = 0; i < 2; i++)
    {
        // Record 9 is read again for each team, so the second update starts from the bytes the
        // first one saved.
        playersStats = SaveLoad(9);
        // The third argument steps 620 bytes per team ID; for example, team 18 starts at byte
        // 11160.
        SaveOneTeamPlayersStats((i*20), (i*9), _teamID[i] * 620, playersStats);
        SaveSave(9, playersStats, playersStats.length);
    }
    System.gc();
}
}
