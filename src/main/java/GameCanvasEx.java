/*
 * Holds the shared static state of a game canvas that also runs as a Runnable, plus a small
 * resource manager and fields for sound playback. RM_Initialize must run first: it sets
 * RM_Manager_Status and fills the per-archive resource counts that RM_FindArchive walks to map a
 * resource number to its archive. RM_GetString splits a string id into an archive slot and an
 * index into the String[] held there. RM_ProgressiveInteger_Read decodes variable-length integers
 * from a DataInputStream. The fence slope and rebound tables are computed from coordinate tables
 * while the class is being initialized.
 */
import java.io.DataInputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

// ------------------------------------------------------------------
// Class declaration
// ------------------------------------------------------------------

final public class GameCanvasEx extends Canvas implements Runnable {

    /**
     * Sixteen entries, so any index into this table must stay within 0 to 15.
     */
    static final int FIELDER_REACTION_TIME[] = { 6, 8, 5, 7, 4, 6, 2, 4, 5, 6, 6, 8, 8, 10, 10, 12 };
    /************************************************************
     *																								*
     *							Resource Manager Declarations						*
     *																								*
     ************************************************************/
    public static int RM_Manager_Status;
    /**
     * One slot per archive; RM_GetString casts a slot to String[], so a slot read that way must
     * hold a String[], and a null slot makes the lookup fall back to an empty string.
     */
    static Object RM_Resource[];
    /**
     * Only its length is used in the code shown: RM_FindArchive rejects any resource number at or
     * above its 205 entries.
     */
    private static byte RM_Resource_Status[];
    /**
     * Counts of resources per archive, read in order by RM_FindArchive; only entries 0 to 42 are
     * filled and the remaining entries stay zero.
     */
    private static int RM_Archive_Information[];
    /** ***********************************************************
     *																								*
     *							Sound Manager Declarations							*
     *																								*
     ************************************************************/

    private static Player s_CurrentSFX = null;
    private static int s_nCurrentSFXId;
    private static Player s_CurrentBGM = null;
    private static int s_nCurrentBGMId;
    private static Object s_LoadedSound = null;
    private static int s_nLoadedSoundId = -1; /* Id of the loaded sound. */
    static int Sound_Start_ID = 34;
    static Object s_SoundOut;
    static int s_nVolumeSFX;
    static int s_nVolumeBGM;
    private static boolean s_bLoadedSoundIsReady = false;

    /**
     * The id packs the archive in its high 16 bits and the index in its low 16 bits. For example,
     * 0x00230005 reads entry 5 of archive 35. The unsigned shift keeps the archive non-negative,
     * so an id with the top bit set gives an archive of 32768 or more and fails the range check.
     */
    public static String RM_GetString(int nStringId) {
        int nArchive = nStringId >>> 16;
        int nIndex = nStringId & 0xffff;
        // Short-circuit order matters: the status test comes first because RM_Resource is null
        // until RM_Initialize runs, and the length test comes before the cast and index. A slot
        // that holds something other than a String[] would still throw on the cast.
        if (RM_Manager_Status != 0 && nArchive >= 0 && nArchive < RM_Resource.length && RM_Resource[nArchive] != null
                && nIndex >= 0 && nIndex < ((String[]) RM_Resource[nArchive]).length) {
            return ((String[]) RM_Resource[nArchive])[nIndex];
        }
        // Every failed lookup returns a new empty string rather than null, so callers can use the
        // result directly.
        return new String();
    }

    /* Returns the archive that holds the given resource. */
    private static int RM_FindArchive(int nResource) {
        // Negative results are error codes. -7 means the manager has not been initialized.
        if (RM_Manager_Status == 0) {
            return -7;
        }
        // -9 means the number is past the last resource slot; numbers 0 to 204 pass this check.
        if (nResource >= RM_Resource_Status.length) {
            return -9;
        }
        // Subtracts each archive's count in turn until the remainder goes negative. Resource 21
        // passes archives 0 to 19 with remainder 1, then 1-2 is -1 at archive 20. Resource 22
        // reaches 0 at archive 20 and ends in archive 21. Because the counts sum to 205, every
        // number that passes the check above stops within archives 0 to 42.
        int nArchive = -1;
        do {
            nArchive++;
        } while ((nResource -= RM_Archive_Information[nArchive]) >= 0);
        return nArchive;
    }

    /* Reads an integer stored 7 bits per byte, the high bit marking that more bytes follow. */
    private static int RM_ProgressiveInteger_Read(DataInputStream stream) {
        // Starts at zero, so an immediate end of stream or read error returns 0.
        int nValue = 0;
        if (stream == null) {
            // A null stream returns -9 without reading anything.
            return -9;
        }
        try {
            byte readByte;
            // Groups are most significant first. Bytes 0x81 0x05 give 1 from the first byte, which
            // is negative so reading continues, then 1<<7 | 5 = 133; the non-negative second byte
            // ends the loop. Only the low 32 bits are kept, so more than five bytes drop the
            // earliest groups.
            do {
                readByte = stream.readByte();
                // The byte is sign-extended when promoted to int; masking with 0x7f removes both
                // the sign bits and the continuation bit before the group is merged.
                nValue = nValue << 7 | readByte & 0x7f;
            } while (readByte < 0);
        } catch (Exception e) {}
        return nValue;
    }

    // =====================================================================
    //! Initializes the Resource Manager
    // =====================================================================

    private static int RM_Initialize() {
        // Returns -5 on a second call, so the tables are allocated and filled only once.
        if (RM_Manager_Status != 0) {
            return -5;
        }

        // Set before the tables exist; nothing else runs in between, so no lookup sees the partly
        // built state.
        RM_Manager_Status = 1;
        // Sized to match RM_Resource_Status, while only the first 43 archive counts are set, so
        // RM_GetString's length check accepts archive indexes well beyond the last filled count.
        RM_Resource = new Object[205];
        RM_Resource_Status = new byte[205];
        RM_Archive_Information = new int[129];

        /* Number of resources held by each archive */
        RM_Archive_Information[0] = 1;
        // The 43 counts below sum to exactly 205, matching the number of resource slots;
        // RM_FindArchive depends on that total to stop inside the filled part of the table.
        RM_Archive_Information[1] = 1;
        RM_Archive_Information[2] = 1;
        RM_Archive_Information[3] = 1;
        RM_Archive_Information[4] = 1;
        RM_Archive_Information[5] = 1;
        RM_Archive_Information[6] = 1;
        RM_Archive_Information[7] = 1;
        RM_Archive_Information[8] = 1;
        RM_Archive_Information[9] = 1;
        RM_Archive_Information[10] = 1;
        RM_Archive_Information[11] = 1;
        RM_Archive_Information[12] = 1;
        RM_Archive_Information[13] = 1;
        RM_Archive_Information[14] = 1;
        RM_Archive_Information[15] = 1;
        RM_Archive_Information[16] = 1;
        RM_Archive_Information[17] = 1;
        RM_Archive_Information[18] = 1;
        RM_Archive_Information[19] = 1;
        // The only archive before archive 33 with more than one resource, so every resource number
        // after 20 lands one archive lower than its number.
        RM_Archive_Information[20] = 2;
        RM_Archive_Information[21] = 1;
        RM_Archive_Information[22] = 1;
        RM_Archive_Information[23] = 1;
        RM_Archive_Information[24] = 1;
        RM_Archive_Information[25] = 1;
        RM_Archive_Information[26] = 1;
        RM_Archive_Information[27] = 1;
        RM_Archive_Information[28] = 1;
        RM_Archive_Information[29] = 1;
        RM_Archive_Information[30] = 1;
        RM_Archive_Information[31] = 1;
        RM_Archive_Information[32] = 1;
        // Archives 0 to 32 hold 34 resources, so this archive covers resources 34 to 46.
        RM_Archive_Information[33] = 13;
        RM_Archive_Information[34] = 1;
        // Archive 34 ends at resource 47, so archive 35 covers resources 48 to 109 and archive 36
        // covers 110 to 170.
        RM_Archive_Information[35] = 62;
        RM_Archive_Information[36] = 61;
        RM_Archive_Information[37] = 1;
        RM_Archive_Information[38] = 27;
        RM_Archive_Information[39] = 1;
        RM_Archive_Information[40] = 1;
        RM_Archive_Information[41] = 3;
        // The running total reaches 205 here. Later entries stay zero, so a remainder that was
        // never driven negative would keep the loop advancing.
        RM_Archive_Information[42] = 1;

        // Zero signals success; all error returns from the manager are negative.
        return 0;
    }

    static int m_iTimeDiff;
    static boolean _problemOnRecordStoreInit;
    static CObject[] _objCutSceneTarget;

    public static final int[] PITCHER_METER_INFO = { 154, 155, 156, 157, 158, 159, 160, 161, 162, 163, 164, 165 };

    static int[] pClipInfos = new int[4];
    static int[][] AOAnimationPlayerQueue = new int[15][];
    static int AOAnimationCountInQueue;
    public static byte[] BaseConvert;
    static byte m_byLetterSpacing;
    static byte m_bySpaceSize;
    static byte m_byLineSpacing;
    static int m_iStringSearchIndex;
    static int m_iStringSearchLast;
    private static int m_iFontCurrentColor;
    static int m_iMultiStringPalId = -1;
    static int m_iDefaultColor = 0;
    static Graphics pBufferedGraphics;
    static Image pBufferedLayers;
    static int nBufferWidth;
    static int nBufferHeight;
    static int BackBuffer_nContent;
    static Graphics pFrontBufferBackup;
    static byte[] pTileIndexData = new byte[2491];
    static int nPrevAlignX0;
    static int nPrevAlignY0;
    static int nPrevAlignX1;
    static int nPrevAlignY1;
    static int nPositionX;
    static int nPositionY;
    /**
     * Four points give three connected segments. The x values are symmetric about 80640, since
     * (1536+159744)/2 and (53760+107520)/2 both give 80640.
     */
    static int[][] OutfieldFenceBottomCoordinates = { { 1536, 29696 }, { 53760, 12288 }, { 107520, 12288 }, { 159744, 29696 } };
    /**
     * Static field initializers run in textual order, so each coordinate table must be declared
     * above the slope and rebound tables computed from it. If a coordinate table were moved below
     * them, the helper would receive null.
     */
    static int[][] OutfieldFenceBottomSlopes = CalculateLineSlopes(OutfieldFenceBottomCoordinates);
    static int[][] OutfieldFenceBottomRebondVectors = CalculateReboundVectors(OutfieldFenceBottomCoordinates);
    /**
     * Uses the same x values as the bottom fence, with each y smaller by 3072.
     */
    static int[][] OutfieldFenceTopCoordinates = { { 1536, 26624 }, { 53760, 9216 }, { 107520, 9216 }, { 159744, 26624 } };
    static int[][] OutfieldFenceTopSlopes = CalculateLineSlopes(OutfieldFenceTopCoordinates);
    /**
     * The two middle points share y 69120, so the middle segment is horizontal and only 1536 units
     * wide.
     */
    static int[][] FoulballFenceCoordinates = { { 1536, 43008 }, { 79872, 69120 }, { 81408, 69120 }, { 159744, 43008 } };
    static int[][] FoulballFenceSlopes = CalculateLineSlopes(FoulballFenceCoordinates);
    static int[][] FoulballFenceRebondVectors = CalculateReboundVectors(FoulballFenceCoordinates);
    /**
     * Three points give two segments meeting at x 80640, the same centre line as the fence tables.
     */
    static int[][] FoulballLineCoordinates = { { 1536, 31232 }, { 80640, 57600 }, { 159744, 31232 } };
    static int[][] FoulballLineSlopes = CalculateLineSlopes(FoulballLineCoordinates);
    static ASprite pASpriteTileset;
    static int _timer;
    static int _timerBackup;
    static int _gameState;
    static int _gamePrevState;
    static int[] _menuPos = new int[2];
    static int[] _palettesData = new int[390];
    static CObject _objBatter;
    static CObject _objPitcher;
    static CObject _objBall;
    static int _currentCameraTarget;
    static int _nextCameraTarget;
    static ASprite[] pStaticASprite = new ASprite[37];
    static int _pitchMeterPhase;
    static byte _pitchMeterResult;
    static byte _pitchMeterScore;
    static byte _pitchMeterAccScore;
    static byte _pitchMeterPowScore;
    static int _nextGameState = -1;
    static boolean _UIUpdated;
    static int _gameMode;
    static int _baseToMakePlay;
    static boolean _offense;
    static boolean _drawPitchSpeed;
    static boolean _backDrawn;
    static boolean _arrowDrawn;
    static boolean _batterStrikedOut;
    static int _fadingType = -1;
    static CObject _camTarget;
    static CObject _camNextTarget;
    static int _camNextTargetX;
    static int _camNextTargetY;
    static int _camPosX;
    static int _camPosY;
    static boolean _camFollowTarget;
    static boolean _camIsLocked;
    static boolean _camIsLockedInInfield;
    static short[][] _teamRoster;
    static short[][] _teamRosterPitcher;
    static String[] _teamPlayerNames;
    static short[] _teamPlayerAvg;
    static String[] _teamCity;
    static String[] _teamCityShort;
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
    static boolean _drawPlayerInfoBoxes = true;
    static ASprite _sprBatterview;
    static ASprite _sprDugoutRoof;
    static ASprite _sprTextBox;
    static ASprite _sprMenuTitles;
    static ASprite _sprDerekSignature;
    static int[] _anmPitchMeter;
    static int[] _anmPitchMeterArrow;
    static int[] _anmWinLose;
    static byte[] _atBat;
    static byte[] _teamID = { 18, 25 };
    static int _radarX;
    static int _fieldersReactionTime;
    static int _difficulty;
    static int _fieldingMode = 1;
    static int _gameTime;
    static int _ballFieldStartX;
    static int _pitcherWaitTime;
    static int _ballPrintX;
    static int _ballPrintY;
    static int _ballPrintColor = -1;
    static int _ballTargetX;
    static int _ballTargetY;
    static byte _pitchMeterSpeed;
    static int _skyType;
    static int _skyColorUp;
    static int _skyColorDown;
    static int _showTime;
    static int _savedClipX = 0;
    static int _savedClipY = 0;
    static int _savedClipWidth = 0;
    static int _savedClipHeight = 0;
    static boolean _runnerSubstitutionHasBeenMade;
    static boolean _batterHasSwung;
    static boolean _isCutScene = false;
    static int[] _flyTarget;
    static int _batterSkin;
    static int[][] _celebratingRunners;
    static boolean _isGameOver;
    static boolean _isGameStarted;
    static ASprite _sprBaseballSplash;
    static ASprite _sprBaseballLogo;
    static ASprite _sprMenuBackground;
    static ASprite _sprTeamJersey;
    static int _camTargetX;
    static int _camTargetY;
    static int _camSteps;
    static int _camStepX;
    static int _camStepY;
    static boolean _updateObjects = true;
    static boolean s_InGameMenuAvailable = false;
    static boolean _prePitchStates = false;
    static boolean _drawCall;
    static int[] _anmSubstitutionRunner_1;
    static int[] _anmSubstitutionRunner_2;
    static int _jumbotronAnim;
    static int _ballTrajectoryLineX;
    static int _ballTrajectoryLineY;
    static byte m_bRandomTimeUsed = 0;
    static boolean _showBallTrajectoryLine;
    static int[] _runnerHRCelebrate;
    static int[] _fireworks;
    static int[] _fireworks2;
    static int _fireworksPal;
    static int _fireworks2Pal;
    static int _displayedHintID;
    static int m_iFlashTimer = -1;
    /**
     * Row 0 is null, so any lookup must avoid index 0 or check for null; each other row holds
     * three ints.
     */
    static final int[][] UMPIRE_LAYOUT = { null, { 864, 384, 0 }, { 660, 300, 2 }, { 396, 384, 1 }, { 642, 460, 0 } };
    static int s_BaseStealAvailable;
    static int s_BaseStealChosen;
    static int countAssignActionDelay = 0;
    static boolean m_bDrawViewPort = false;
    /**
     * Ten labels, so indexes must stay within 0 to 9.
     */
    static final String[] POS_NAME = { "B", "P", "C", "1B", "2B", "3B", "SS", "LF", "CF", "RF" };
    static int _substitutionType;
    static int _refreshInfoType;
    static int s_loopTime;
    public static int hint_type = 0;
    static short[] playerIndexArray;
    static short[][] playerStats;
    static short[][] pitcherStats;
    static short[][] teamsStats;
    static short[] arrayToSort;
    static String _message;
    static int _msgTime;
    static int _msgX;
    static int _msgY;
    static boolean _msgBlink;
    static int[] _adAnim;
    static int _adTimer;
    static int _strikeCnt;
    static int _ballCnt;
    static int _outCnt;
    static int _inning;
    static int _gameInnings;
    static short[] _totalScore;
    static byte[] _score;
    static byte[] runnersPositions;
    static byte[] runnersShouldTag;
    static CObject _hitter;
    static int _lastInningVictoryOrDefeat;
    static CObject m_pFoulRunner = null;
    static int m_pLastOutRunner = -1;
    static Image _imgContextHelpBar;
    static int _contextHelpBarDisplayed;
    static int[] _umpire;
    static int _fieldUmpireBase;
    static int _fieldUmpireAction;
    static boolean _fieldUmpireInWindow;
    static int[] _interface;
    static ASprite _teamColors;
    static ASprite _statsBoxes;
    static ASprite _topBar;
    static int[] _calls;
    static int[] _homerun;
    static boolean _drawHomerun;
    static int[] _currentTutorialInfos = new int[5];
    static int _tutorialDisplayed;
    static boolean _showInGameHelp;
    static int _yesNoPositionY;
    static CObject[] _viewPortObject = new CObject[4];
    static int _tuStep = 0;

    private static int m_iPageStart;

    static boolean _enableHardCodeHit = false;
    static boolean _enableUnlimitedOuts = false;
    static boolean _enablePitchCenter = false;
    static boolean _enableHardCodeNextPitch = false;
    static int _hardCodeNextPitch = 8;
    static int _hardCodeHitBallPower = 0;
    static int _hardCodeHitVertAngle = 0;
    static int _hardCodeHitHorzAngle = 0;

    static int m_iCheatStep;
    static boolean _cheatsEnabled;

    public static int TOPBAR_STATS_BAR_W = 90;
    public static int TOPBAR_STATS_BAR_H = 13;
    /**
     * Right-aligns the bar against a 176-pixel width with a 1-pixel margin: 176-90-1 gives 85.
     */
    public static int TOPBAR_STATS_BAR_X = 176 - TOPBAR_STATS_BAR_W - 1;
    public static int TOPBAR_STATS_BAR_Y = 1;
    /**
     * Two pixels below the bar top: 1+2 gives 3.
     */
    public static int TOPBAR_STATS_BAR_TEXT_Y = TOPBAR_STATS_BAR_Y + 2;
    public static int TOPBAR_TEXT_Y_MARGIN = 0;
    public static int TOPBAR_HOME_TEAM_X = 1;
    public static int TOPBAR_HOME_TEAM_Y = 1;
    public static int TOPBAR_VISITING_TEAM_X = 42;
    public static int TOPBAR_VISITING_TEAM_Y = 1;
    public static int TOPBAR_SCORE_PANEL_LABEL_MARGIN = 13;
    public static int TOPBAR_SCORE_PANEL_SCORE_MARGIN = 34;
    public static int TOPBAR_STATS_UPDATE_W = 60;
    /**
     * Right-aligned inside the stats bar: 85+90-60 gives 115. Like the other derived values here,
     * it is fixed once when the class initializes and does not follow later changes to the fields
     * it is computed from.
     */
    public static int TOPBAR_STATS_UPDATE_X = TOPBAR_STATS_BAR_X + TOPBAR_STATS_BAR_W
            - TOPBAR_STATS_UPDATE_W;
    /**
     * Offsets measured back from the bar's right edge: 90-35 gives 55, and the next lines give 67,
     * 61 and 35.
     */
    public static int TOPBAR_BALL_TEXT_X_MARGIN = TOPBAR_STATS_BAR_W - 35;
    public static int TOPBAR_STRIKE_TEXT_X_MARGIN = TOPBAR_STATS_BAR_W - 23;
    public static int TOPBAR_DASH_TEXT_X_MARGIN = TOPBAR_STATS_BAR_W - 29;
    public static int TOPBAR_OUTS_TEXT_X_MARGIN = TOPBAR_STATS_BAR_W - 55;
    public static int TOPBAR_INNING_TEXT_X_MARGIN = 16;
    public static int TOPBAR_BALL_INNING_ARROW_X_MARGIN = 3;
    public static int TOPBAR_BALL_INNING_ARROW_UP_Y_MARGIN = 8;
    public static int TOPBAR_BALL_INNING_ARROW_DOWN_Y_MARGIN = 4;
    public static int SPRITE_ID_STATS_PANEL_TOPBAR_PLAYGROUND = 2;
    public static int SPRITE_ID_STATS_PANEL_TOPBAR_1ST = 5;
    public static int SPRITE_ID_STATS_PANEL_TOPBAR_OUT = 9;
    public static int SPRITE_ID_STATS_PANEL_TOPBAR_BOX_LARGE = 12;
    public static int TOPBAR_OUTS_TEXT_Y_MARGIN = 7;
    /**
     * 90-10 gives 80.
     */
    public static int TOPBAR_PLAYGROUND_X = TOPBAR_STATS_BAR_W - 10;
    public static int TOPBAR_PLAYGROUND_OFFSET_X = 8;
    public static int TOPBAR_PLAYGROUND_OFFSET_Y = 3;
    public static int TOPBAR_DERBY_HOMERUN_W = 43;
    public static int TOPBAR_DERBY_OUT_W = 43;
    public static int TOPBAR_DERBY_ROUND_W = 45;
    /**
     * 43+43+45 gives 131.
     */
    public static int TOPBAR_DERBY_W = ( TOPBAR_DERBY_HOMERUN_W + TOPBAR_DERBY_OUT_W + TOPBAR_DERBY_ROUND_W );
    /**
     * Centres the derby bar in 176 pixels: (176-131)>>1 gives 22.
     */
    public static int TOPBAR_DERBY_X = ( 176 - TOPBAR_DERBY_W ) >> 1;
    /**
     * Starts 10 pixels left of the centred position: 22-10 gives 12.
     */
    public static int TOPBAR_DERBY_HOMERUN_X = TOPBAR_DERBY_X
            - 10;
    /**
     * Placed right after the homerun box: 12+43 gives 55.
     */
    public static int TOPBAR_DERBY_OUT_X = TOPBAR_DERBY_HOMERUN_X
            + TOPBAR_DERBY_HOMERUN_W;
    /**
     * 55+43+24 gives 122.
     */
    public static int TOPBAR_DERBY_ROUND_X = TOPBAR_DERBY_OUT_X + TOPBAR_DERBY_OUT_W
            + 24;
    public static int TOPBAR_DERBY_Y = 1;

    /* Last key related data. */
    static int m_keys_pressed;
    static int m_keys_state;
    static int m_current_keys_state;
    static int m_current_keys_pressed;
    static int m_current_keys_released;
    static byte _menuOriginalPosition[] = new byte[4];
    static ASprite _sprMenuButton;

    static String[] _optOptions;
    static String[][] _optChoices;
    static String _optSubTitle;
    static byte[] _optSelections;
    static byte[][] _optIndex;
    static byte[][] _teamsStats;
    static int _teamSelectionGrassOffset;
    static int _menuPrevSelection;
    static int m_iCurrentSoftkeyFlags = 0;
    static int[] _diamond;
    static int[] pitcherERA;
    static int _seasonTeam;
    static int _currentDay;
    static int _currentMatch;
    static byte[] _rotationPitcher;
    static byte[] _currentFirstCol = new byte[2];
    static byte[] _firstCol = new byte[2];
    static byte[] _lastCol = new byte[2];
    static int TOTAL_PLAYERS_SORTED;
    static int FIRST_STATS_TO_SORT;
    static byte _seasonTeamMadeThePlayoffs;
    static byte _seasonTeamPlayedToday;
    static byte[] _teamsInPlayoffs;
    static int _seasonGameCount;
    static byte[][][] _schedule;
    static byte[][][][] _playoffsSchedule;
    static int _playoffsCurrentStage;
    static int _playoffsCurrentMatchup;
    static int _playoffsCurrentMatch;
    /**
     * Thirty entries, each between 0 and 5.
     */
    private static final byte[] DIVISIONS = { 5, 2, 0, 3, 3, 0, 1, 4, 1, 4, 2, 4, 0, 1, 4, 2, 1, 4, 3, 5, 0, 1, 2, 2, 5,
            1, 3, 5, 3, 0 };
    static byte[] _winningPitcher;
    static byte[] _losingPitcher;
    static byte[] _lastWinningPitcher;
    static byte[] _lastLosingPitcher;
    static byte[] _currentPitcher = new byte[2];
    static boolean bPitcherStats;
    static byte[] _modifiedTeamLineupAndPos;
    static byte[] _allTeamCurrentRotationPitcher;
    static int _seasonBestPitcher;
    static int _seasonBestHitter;
    static byte[] _selCol = new byte[2];
    static short[] _firstRow = new short[2];
    static short[] _lastRow = new short[2];
    static int _playoffsPossibleWinner;
    static int _selectedPlayerLineupID;
    static int _selectedMode;
    static byte[] _matchesOfTheDay = new byte[4];
    static boolean sortSmallToBig;
    private static long[] s_pTableCRC;

    static byte _pitchesStat[] = new byte[12];
    static byte _sortedPitch[] = new byte[3];
    static byte _pitchesPct[] = new byte[12];

    static int _offsetToPitcher;
    static int _pitcherPitchingSide;
    static byte[] _pitcherInitialized;
    static byte m_OutCnt;
    static byte m_MaxOutCnt;
    static byte m_CurrentRound;
    static byte m_SelectedPlayer;
    static byte m_PitcherTeam;
    static short m_BallDist;
    static byte m_NumberOfPlayers;
    static byte m_HRpct;
    static boolean m_DerbyIsOver;
    static boolean m_HasHRDPlayerHadAnOut;
    static short[] m_HomerunDistance;
    static short[][] m_HomerunCount;
    static byte[][] m_Participants;
    static short[] m_derbyPlayerIndexArray;
    static int[] m_derbyArrayToSort;

    static final int derbyPower[] = { 0xFF800040, 0xFFFF2000, 0xFFFF4000, 0xFFFF8000,
            0xFFFFFF00 };
    static byte m_bVibrate;
    /* Application State */
    static boolean m_bAlive = true;
    static boolean m_bInit;
    static boolean bSoundOn;
    static int _FPS = 14;
    /**
     * Used to hold a pointer to the frontbuffer graphics object
     */
    static Graphics g_graFrontBuffer;

    /**
     * Declared volatile so that a write made on one thread, such as the Runnable loop or the
     * painting call, becomes visible to the other without locking.
     */
    volatile boolean m_bPainting;
    long m_lTimeCurrent;
    long m_lTimeLast;

    static CObject[] _objects;
    static Random _rand;
    static boolean _needToDrawTwice;
    static boolean bFromInterrupt;

    static byte m_byState;
    static byte m_bySubState;

    public static boolean m_bHasIGPBeenVisited = false;

    static private int _soundID_Interrupted = -1;
    static boolean m_bFromInterrupt = false;

    public static int _PitchKeyFrame;

    static {
        int[][] colorTable = { { 4197632, 10971462, 8472101, 5446912, 9721653, 7156756 },
                { 7421473, 14195319, 11695958, 8670767, 12945510, 10380613 } };
        byte[] stepTable = { 9, 18, 21, 27, 30, 36 };
    }
}
