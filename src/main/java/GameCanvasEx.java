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
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreFullException;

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
    static int[][] OutfieldFenceBottomReboundVectors = CalculateReboundVectors(OutfieldFenceBottomCoordinates);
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
    static int[][] FoulballFenceReboundVectors = CalculateReboundVectors(FoulballFenceCoordinates);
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
    static int _lineDriveFielder;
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

    /*
     * Static subsystems of one game canvas: a resource manager that queues loads and frees per
     * resource id and applies them in one batch that reads numbered archives from the jar, a sound
     * layer that keeps one background-music and one effect Player, animated objects stored as int
     * arrays and drawn through a queue sorted by plane, and font setup. All state is static and
     * shared, so the order of calls matters. RM_Load and RM_Free only mark resources, and nothing
     * changes in RM_Resource until RM_Synchronize runs. Sounds are decoded from raw bytes that
     * Sound_Load_All puts into RM_Resource, and animated objects draw with sprites kept in
     * pStaticASprite by sprite id.
     */

    /**
     * Marks a resource for loading and returns 0, or -7 if the manager is not set up, -9 if the id
     * is too large, or -2 if it is already requested. If the resource is still loaded but waiting
     * to be freed, this cancels that free instead of counting a new load.
     */
    private static int RM_Load(int iResourceID) {
        int iArchive;
        if (RM_Manager_Status == 0) { 
            return -7;
        }
        if (iResourceID >= RM_Resource_Status.length) {
            return -9;
        }
        if ((RM_Resource_Status[iResourceID] & 1) != 0) {
            return -2;
        }
        RM_Resource_Status[iResourceID] |= 1;
        iArchive = RM_FindArchive(iResourceID);
        if ((RM_Resource_Status[iResourceID] & 2) == 0) {
            RM_Archive_Information[iArchive + 43]++;
        } else {
            RM_Archive_Information[iArchive + 86]--;
        }
        // Moving from 1 to 2 lets RM_Synchronize see that there is work to do. A request made
        // during states 3 or 4 leaves the state as it is.
        if (RM_Manager_Status == 1) {
            RM_Manager_Status = 2;
        }
        return 0;
    }

    /**
     * The mirror of RM_Load. It returns -3 if the resource was never requested, cancels a load
     * that has not run yet, and otherwise counts a pending free.
     */
    private static int RM_Free(int iResourceID) {
        int iArchive;
        if (RM_Manager_Status == 0) {
            return -7;
        }
        if (iResourceID >= RM_Resource_Status.length) {
            return -9;
        }
        if ((RM_Resource_Status[iResourceID] & 1) == 0) {
            return -3;
        }
        RM_Resource_Status[iResourceID] &= ~1;
        iArchive = RM_FindArchive(iResourceID);
        if ((RM_Resource_Status[iResourceID] & 2) != 0) {
            RM_Archive_Information[iArchive + 86]++;
        } else {
            RM_Archive_Information[iArchive + 43]--;
        }
        if (RM_Manager_Status == 1) {
            RM_Manager_Status = 2;
        }
        return 0;
    }

    /**
     * Builds the stored object from the stream by type. Type 4 becomes an Image, type 3 becomes a
     * String array with a count and then length-prefixed strings, and any other type is kept as
     * raw bytes. An IOException is swallowed and leaves the slot unchanged.
     */
    private static void RM_DecodeResource(DataInputStream pIS, int iResource, int iType, int iLength) {
        try {
            switch (iType) {
                case 4: {
                    byte bRes_Data_Image[] = new byte[iLength];
                    pIS.readFully(bRes_Data_Image);
                    RM_Resource[iResource] = Image.createImage(bRes_Data_Image, 0, iLength);
                    break;
                }

                case 3: {
                    // Type 3 ignores iLength and reads by its own counts. The strings use the
                    // platform default encoding.
                    String pStrings[] = new String[RM_ProgressiveInteger_Read(pIS)];
                    for (int i = 0; i < pStrings.length; i++) {
                        int iLength_String = RM_ProgressiveInteger_Read(pIS);
                        byte RM_Resources_Read_Tmp[] = new byte[iLength_String];
                        pIS.readFully(RM_Resources_Read_Tmp);
                        pStrings[i] = new String(RM_Resources_Read_Tmp);
                    }
                    RM_Resource[iResource] = pStrings;
                    break;
                }

                default: {
                    byte RM_Resources_Read_Tmp[] = new byte[iLength];
                    pIS.readFully(RM_Resources_Read_Tmp);
                    RM_Resource[(iResource)] = RM_Resources_Read_Tmp;
                    break;
                }
            }
        } catch (IOException e) {
        }
    }

    /**
     * Resources are numbered one after another across the 43 archives, and
     * RM_Archive_Information[i] gives how many belong to archive i. Frees run first, then
     * System.gc(), then loads, so memory is released before new data is allocated. The method
     * returns -1 when nothing is waiting and -4 if another synchronize is already running.
     */
    private static int RM_Synchronize() {
        if (RM_Manager_Status == 0) {
            return -7;
        }
        if (RM_Manager_Status == 1) {
            return -1;
        }
        if (RM_Manager_Status != 2) {
            return -4;
        }
        int iCurrentresource = 0;
        RM_Manager_Status = 3;
        // release the resources marked for deletion
        for (int i = 0; i < 43; i++) {
            int iArchiveResources = RM_Archive_Information[i];
            // The scan stops as soon as the archive has no frees left. The resources it passed are
            // subtracted from iArchiveResources, and that remainder moves the index to the next
            // archive. Example: archive 0 holds 5 resources and only resource 1 is freed. The loop
            // checks 0 and 1 and exits with index 2 and remainder 3, and 2 + 3 = 5 is the first id
            // of archive 1.
            for (; RM_Archive_Information[i + 86] > 0; iCurrentresource++, iArchiveResources--) {
                // Status & 3 == 2 means loaded but no longer requested.
                if ((RM_Resource_Status[iCurrentresource] & 3) == 2) {
                    RM_Resource[iCurrentresource] = null;
                    RM_Resource_Status[iCurrentresource] &= ~2;
                    RM_Archive_Information[i + 86]--;
                }
            }
            iCurrentresource += iArchiveResources;
        }
        System.gc();
        iCurrentresource = 0;
        RM_Manager_Status = 4;
        // read the resources marked for loading from their archives
        for (int i = 0; i < 43; i++) {
            int iArchiveResources = RM_Archive_Information[i];
            if (RM_Archive_Information[i + 43] > 0) {
                try {
                    // The leading slash makes the path absolute from the jar root, so archive i is
                    // the resource named by its number.
                    DataInputStream pIS = new DataInputStream(new Object().getClass().getResourceAsStream("/" + String.valueOf(i)));
                    for (; RM_Archive_Information[i + 43] > 0; iArchiveResources--) {
                        // Each entry has a length that counts its one type byte, which is why the
                        // length is cut by one before decoding. Entries that are not wanted are
                        // skipped by that length.
                        int iResourceLength = RM_ProgressiveInteger_Read(pIS);
                        // Status & 3 == 1 means requested but not loaded yet. Entries that are
                        // already loaded fall to the skip branch.
                        if ((RM_Resource_Status[iCurrentresource] & 3) == 1) {
                            --iResourceLength;
                            RM_DecodeResource(pIS, iCurrentresource, pIS.readUnsignedByte(), iResourceLength);
                            RM_Resource_Status[iCurrentresource] |= 6;
                            RM_Archive_Information[i + 43]--;
                            System.gc();
                            // give the garbage collector a chance to run
                            Thread.yield();
                        } else {
                            pIS.skip(iResourceLength);
                        }
                        ++iCurrentresource;
                    }
                    pIS.close();
                    System.gc();
                } catch (Exception e) {
                }
            }
            iCurrentresource += iArchiveResources;
        }
        // The state returns to 1 even if an archive threw, because exceptions are swallowed per
        // archive.
        RM_Manager_Status = 1;
        return 0;
    }

    /**
     * Maps sound ids to resource slots. Ids with no case (5 to 7, 13 to 15, above 18) give -1, and
     * Sound_Load then fails inside its try block and returns false.
     */
    private static int Sound_GetResourceID(int nID) {
        int iResource = -1;
        switch (nID) {
            case 0:
                iResource = 40;
                break;
            case 1:
                iResource = 45;
                break;
            case 2:
                iResource = 46;
                break;
            case 3:
                iResource = 43;
                break;
            case 4:
                iResource = 44;
                break;
            case 8:
                iResource = 42;
                break;
            case 9:
                iResource = 41;
                break;
            case 10:
                iResource = 39;
                break;
            case 11:
                iResource = 38;
                break;
            case 12:
                iResource = 36;
                break;
            case 16:
                iResource = 34;
                break;
            case 17:
                iResource = 35;
                break;
            case 18:
                iResource = 37;
                break;
        }

        return iResource;
    }

    private static Object Sound_PD_Decode(byte[] p_data, int nID) throws IOException, MediaException {
        ByteArrayInputStream SourceStream = new ByteArrayInputStream(p_data);
        // Ids 11 and up are decoded as MIDI and lower ids as WAV. Closing a ByteArrayInputStream
        // has no effect, so the Player can still read it.
        Player p_Output = Manager.createPlayer(SourceStream, nID >= 11 ? "audio/midi" : "audio/x-wav");
        SourceStream.close();
        return p_Output;
    }

    /**
     * Passing -1 asks whether either slot is playing. A specific id checks only its own slot, the
     * background slot for 11 and up or the effect slot below 11, and also requires that the slot
     * holds that id.
     */
    private static boolean Sound_PD_IsPlaying(int nID) {
        boolean isBGMPlaying = false;
        boolean isSFXPlaying = false;
        if (nID >= 11 || nID == -1) {
            isBGMPlaying = (s_CurrentBGM != null && s_CurrentBGM.getState() == Player.STARTED);
            if (isBGMPlaying) {
                if (nID != -1) {
                    isBGMPlaying = s_nCurrentBGMId == nID;
                }
            }
        }
        if (nID < 11 || nID == -1) {
            isSFXPlaying = (s_CurrentSFX != null && s_CurrentSFX.getState() == Player.STARTED);
            if (isSFXPlaying) {
                if (nID != -1) {
                    isSFXPlaying = s_nCurrentSFXId == nID;
                }
            }
        }
        return isBGMPlaying || isSFXPlaying;
    }

    /**
     * Closes every current Player that is not the new one, in both slots, so at most one Player
     * stays open. The new Player then goes into the slot for its id and is realized and
     * prefetched.
     */
    private static void Sound_PD_Ready(Object pSound, int nID) throws MediaException {
        Player p_Player = (Player) pSound;
        if (s_CurrentBGM != null && s_CurrentBGM != p_Player) {
            s_CurrentBGM.close();
            s_CurrentBGM = null;
            s_nCurrentBGMId = -1;
        }
        if (s_CurrentSFX != null && s_CurrentSFX != p_Player) {
            s_CurrentSFX.close();
            s_CurrentSFX = null;
            s_nCurrentSFXId = -1;
        }
        if (nID >= 11) {
            s_CurrentBGM = p_Player;
            s_nCurrentBGMId = nID;
        } else {
            s_CurrentSFX = p_Player;
            s_nCurrentSFXId = nID;
        }
        p_Player.realize();
        p_Player.prefetch();
    }

    private static void Sound_PD_Start(Object pSound, int nID) throws MediaException {
        // Sound 0 is played only while _gameState is 9.
        if(nID == 0 && _gameState != 9)
            return;
        
        VolumeControl m_VolumeControl;
        Player p_Player = (Player)pSound;
        m_VolumeControl = (VolumeControl) p_Player.getControl("VolumeControl");
        // Volume uses background volume from id 12 up, while Sound_PD_Decode and the slots split
        // at 11, so id 11 uses the effect volume.
        m_VolumeControl.setLevel((nID >= 12 ? s_nVolumeBGM : s_nVolumeSFX));
        p_Player.stop();
        p_Player.start();
    }

    private static void Sound_PD_StopAll() throws MediaException {
        if (s_CurrentSFX != null) {
            s_CurrentSFX.stop();
        }
        if (s_CurrentBGM != null) {
            s_CurrentBGM.stop();
        }
    }

    /**
     * Reads every entry of archive 33 into RM_Resource without going through the status bits.
     * RM_Archive_Information must already hold the archive's count. Example: an entry with length
     * 1201 is one type byte followed by 1200 data bytes.
     */
    private static void Sound_Load_All() {
        int nResources = RM_Archive_Information[33];
        DataInputStream pIS = new DataInputStream(new Object().getClass().getResourceAsStream("/" + String.valueOf(33)));
        try {
            for (int i = 0; i < nResources; i++) {
                int iLength = RM_ProgressiveInteger_Read(pIS);
                // skip the resource type byte
                pIS.readUnsignedByte();
                byte p_data[] = new byte[iLength - 1];
                pIS.readFully(p_data);
                RM_Resource[Sound_Start_ID + i] = p_data;
            }
            pIS.close();
            System.gc();
        } catch (Exception e) {
            e.toString();
            e.printStackTrace();
        }
    }

    /**
     * Decodes the raw bytes into a new Player and resets the ready flag, so the next Sound_Ready
     * will realize it.
     */
    private static boolean Sound_Load(int nID) {
        boolean isLoaded = false;
        try {
            int iResource = Sound_GetResourceID(nID);
            byte p_data[] = (byte[]) RM_Resource[iResource];
            if (p_data != null) {
                s_LoadedSound = Sound_PD_Decode(p_data, nID);
                s_nLoadedSoundId = nID;
                s_bLoadedSoundIsReady = false;
                isLoaded = true;
            }
        } catch (Exception e) {
        }
        return isLoaded;
    }

    private static void Sound_SetVolumeSFX(int nVolume) {
        s_nVolumeSFX = nVolume;
    }

    private static void Sound_SetVolumeBGM(int nVolume) {
        s_nVolumeBGM = nVolume;
    }

    /**
     * Skips all work when the same id was already prepared. Otherwise it loads the sound if the id
     * differs and prepares s_LoadedSound. If that load fails, the previously loaded sound is
     * prepared under the new id.
     */
    private static boolean Sound_Ready(int nID) {
        boolean isReady = false;
        if (s_nLoadedSoundId == nID && s_bLoadedSoundIsReady) {
            isReady = true;
        } else {
            try {
                if (s_nLoadedSoundId != nID) {
                    Sound_Load(nID);
                }
                Sound_PD_Ready(s_LoadedSound, nID);
                s_bLoadedSoundIsReady = true;
                isReady = true;
            } catch (Exception e) {
            }
        }
        return isReady;
    }

    /**
     * Does nothing while the MIDlet is suspended or when the volume for this id is 0. Sound 11 is
     * never restarted while it plays. Another sound that is playing blocks this one unless
     * bInterrupt is set, and even with bInterrupt the call returns if this same id is already
     * playing.
     */
    private static void Sound_Play(int nID, boolean bInterrupt) {
        
        boolean bSound = nID >= 12 ? s_nVolumeBGM > 0 : s_nVolumeSFX > 0;
        if(!GloftDJ09.bSuspended && bSound) {
            if(nID == 11 && Sound_PD_IsPlaying(11))
                return;
            if (Sound_PD_IsPlaying(-1)) {
                if (!bInterrupt || Sound_PD_IsPlaying(nID)) {
                    return;
                }
                Sound_StopAll();
            }
            try {
                // When s_SoundOut exists, sound 3 plays it directly. That Player is never put in a
                // slot, so Sound_PD_IsPlaying and Sound_PD_StopAll do not see it.
                if (nID != 3 || s_SoundOut == null) {
                    Sound_Ready(nID);
                }
                if (nID == 3 && s_SoundOut != null) {
                    Sound_PD_Start(s_SoundOut, nID);
                } else {
                    Sound_PD_Start(s_LoadedSound, nID);
                }
            } catch (Exception e) {
            }
        }
    }

    private static boolean Sound_IsPlaying(int nID) {
        return Sound_PD_IsPlaying(nID);
    }

    private static void Sound_StopAll() {
        try {
            Sound_PD_StopAll();
        } catch (Exception e) {
        }
    }

    /**
     * Combines four bytes, high byte first. Example: 00 00 01 02 gives 258. A first byte of 0x80
     * or more gives a negative int.
     */
    static int readIntBigEndian(byte[] data, int pos) {
        return ((data[pos] & 0xff) << 24) + ((data[pos + 1] & 0xff) << 16) + ((data[pos + 2] & 0xff) << 8) + ((data[pos + 3] & 0xff) << 0);
    }

    /**
     * When isNew is set, the result of CreateSprite for pAPtr goes into sprite slot pAS. Otherwise
     * an existing sprite is reused by id.
     */
    private static int[] NewAnimatedObject(int pAPtr, int pAS, boolean isNew) {
        int[] pAnimatedObject = NewAnimatedObject();
        if (isNew) {
            pStaticASprite[pAS] = CreateSprite(pAPtr, 0x00, true);
        }
        pAnimatedObject[1] = pAS;
        return pAnimatedObject;
    }

    static int[] NewAnimatedObject(int pAPtr, int pAS) {
        return NewAnimatedObject(pAPtr, pAS, true);
    }

    static int[] NewAnimatedObject() {
        int pAO[] = new int[14];
        AOReset(pAO);
        return pAO;
    }

    private static void AOsetAnimatiedStatus(int[] pAO, int iStatus) {
        pAO[12] = iStatus;
    }

    /**
     * Chooses the scale frame from GetPerfectPowerFrame: 15 gives 44, 24 gives 43, 28 gives 42,
     * and anything else gives 45. The animation frame cycles 0 to 2 and holds each value for four
     * counts. Example: a meter frame of 7 gives 7 % 12 >> 2 = 1.
     */
    private static void AOdrawPowerMeterScale(ASprite pAS) {
        int nFrameScale = 0;
        switch (GetPerfectPowerFrame()) {
            case 15:
                nFrameScale = 44;
                break;
            case 24:
                nFrameScale = 43;
                break;
            case 28:
                nFrameScale = 42;
                break;
            default:
                nFrameScale = 45;
                break;
        }
        int nDeltaX = _pitcherPitchingSide == 1 ? 5 : -5;
        pAS.PaintAFrame(g_graFrontBuffer, nFrameScale, _anmPitchMeter[7] % 12 >> 2, 66 + nDeltaX, 108, 0x00, 0x00, 0x00);
    }

    // Animated object slots: 0 plane position, 1 sprite id, 2/3 position, 4 frame counter,
    // 5 animation, 6 next animation, 7 animation frame, 8 draw flags, 9 frame delay,
    // 10 loop flag, 11 no-clip flag, 12 status, 13 delay multiplier.
    private static void AOReset(int[] pAO) {
        // Slot 1 is kept so that a reset object still points at its sprite. Slot 6 becomes 0, not
        // -1, so the first AOplay switches to animation 0.
        for (int i = 0; i < pAO.length; i++) {
            if (i != 1) {
                pAO[i] = 0;
            }
        }
        pAO[13] = 0x01;
        pAO[9] = 0x01;
        pAO[10] = 0x01;
        pAO[11] = 0x01;
        pAO[12] = 0x01;
    }

    static void AOsetAnimatedObjectData(int[] pAO, int nID) {
        pAO[1] = nID;
    }

    /**
     * Runs only when status is 1. A pending next animation wins and restarts at frame 0. Otherwise
     * the frame advances once the counter reaches the delay. Example: with delay 3 the counter
     * goes 1, 2, 3, then the frame moves on and the counter returns to 0.
     */
    static void AOplay(int[] pAO) {
        if (pAO[12] == 0x01) {
            pAO[4]++;
            ASprite pAS = pStaticASprite[pAO[1]];
            if (pAO[6] != -1) {
                pAO[5] = pAO[6];
                pAO[7] = 0x00;
                pAO[6] = -1;
                pAO[4] = 0x00;
            } else if (pAO[4] >= pAO[9]) {
                pAO[7]++;
                if (pAO[7] >= pAS.GetAFrames(pAO[5])) {
                    // A non-looping animation stays on its last frame with the counter at delay -
                    // 1, which is exactly what AOisEndOfAnimation tests for, so it keeps reporting
                    // the end.
                    if (pAO[10] == 0x00) {
                        pAO[7]--;
                        pAO[4] = (byte) (pAO[9] - 1);
                    } else {
                        pAO[7] = 0x00;
                        pAO[4] = 0x00;
                    }
                } else {
                    pAO[4] = 0x00;
                }
            }
            // The delay is refreshed every tick as the sprite's frame time times the multiplier in
            // slot 13.
            pAO[9] = pAS.GetAFrameTime(pAO[5], pAO[7]) * pAO[13];
        }
    }

    static void AOsetNextAction(int[] pAO, int nextAction, boolean ANIMATIONLOOP) {
        pAO[6] = nextAction;
        pAO[10] = ANIMATIONLOOP ? 0x01 : 0x00;
    }

    static void AOsetCurrentAction(int[] pAO, int nAction, int nAFrame, int nAnimationCounter, boolean ANIMATIONLOOP) {
        pAO[5] = nAction;
        pAO[7] = nAFrame;
        pAO[4] = nAnimationCounter;
        pAO[10] = ANIMATIONLOOP ? 0x01 : 0x00;
    }

    static void AOsetNextAction(int[] pAO, int nextAction) {
        AOsetNextAction(pAO, nextAction, true);
    }

    static void AOsetPosition(int[] pAO, int nX, int nY) {
        pAO[2] = nX;
        pAO[3] = nY;
    }

    /**
     * True only on the last frame with the counter at delay - 1, the state a non-looping animation
     * holds at its end.
     */
    static boolean AOisEndOfAnimation(int[] pAO) {
        if (pAO[7] == (pStaticASprite[pAO[1]].GetAFrames(pAO[5]) - 0x01)) {
            if (pAO[4] == (pAO[9] - 0x01)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Setting the counter to the delay makes the next AOplay advance at once, unless a next
     * animation is pending.
     */
    static void AOrewind(int[] pAO) {
        pAO[7] = 0x00;
        pAO[4] = pAO[9];
    }

    private static void AOdrawFrame(int[] pAO, int nAFrame, boolean bIsAnim, Graphics g) {
        ASprite pAS = pStaticASprite[pAO[1]];
        // An object whose no-clip slot is not 0 draws with whatever clip the Graphics already has.
        if (pAO[11] == 0x00) {
            g.setClip(pClipInfos[0x00], pClipInfos[0x01], pClipInfos[0x02], pClipInfos[0x03]);
        }
        if (bIsAnim) {
            pAS.PaintAFrame(g, pAO[5], nAFrame, pAO[2], pAO[3], pAO[8], 0x00, 0x00);
        } else {
            pAS.PaintFrame(g, nAFrame, pAO[2], pAO[3], pAO[8], 0x00, 0x00);
        }
    }

    /**
     * Insertion sort by plane. The strict comparison keeps objects on equal planes in the order
     * they were added. Example: with planes [1, 3], adding plane 2 moves 3 to index 2 and puts the
     * new object at index 1.
     */
    static void AnimationPlayer_Play(int[] pAO, int nPlanePos) {
        if (pAO == null) {
            return;
        }
        
        pAO[0] = nPlanePos;
        
        // insert sorted by plane position
        int j;
        for(j = AOAnimationCountInQueue; j > 0 && nPlanePos < AOAnimationPlayerQueue[j - 1][0]; j--) {
            AOAnimationPlayerQueue[j] = AOAnimationPlayerQueue[j - 1];
        }
        AOAnimationPlayerQueue[j] = pAO;
        AOAnimationCountInQueue++;        
    }

    /**
     * A null Graphics advances every queued animation without drawing. A real Graphics draws them
     * in plane order, lowest plane first.
     */
    private static void AnimationPlayer_Execute(Graphics g) {
        for (int i = 0; i < AOAnimationCountInQueue; i++) {
            int pAO[] = AOAnimationPlayerQueue[i];
            if (g == null) {
                AOplay(pAO);
            } else {
                if (pAO[1] == 0 || pAO[1] == 1) {
                    if (_gameState != 48 && _gameState != 1) {
                        DrawBatterPitcherArrow();
                    }
                }
                AOdrawFrame(pAO, pAO[7], true, g);
                if (pAO[1] == 0) {
                    if (_gameState != 16 && _gameState != 17) {
                        if (_gameState != 62 && _gameState != 63) {
                            if (_gameState != 1 || (_gameState == 1 && (_timer >= 14 || _timer == 0 && _gamePrevState == 48))) {
                                int colorHitZone = 0xFFFFFF;
                                g.setClip(0x00, 0x00, 176, 220);
                                if (_gameState != 1 && _gameState != 48 || (_gameState == 1 && (_timer >= 6 || _timer == 0 && _gamePrevState == 48))) {
                                    // The zone is red when the ball's y lies within 25088..27904
                                    // and it is in the strike zone, unless _gameState is 22.
                                    // Otherwise it turns green only under the offense,
                                    // pitcher-update, hit-window and difficulty conditions, and
                                    // stays white in every other case.
                                    if (_gameState == 22 || _objBall._posY < 25088 || _objBall._posY > 27904 || !_objBall.IsInStrikeZone()) {
                                        if (_offense && _gameState != 22 && _objPitcher._update == 2 && CObject._pitchFrameCounter >= CObject._hitZoneUpperLimit - 0x01 && CObject._pitchFrameCounter <= CObject._hitZoneLowerLimit - 0x01 && (_difficulty == 0 || _difficulty == 1)) {
                                            colorHitZone = 0x00FF00;
                                        }
                                    } else {
                                        colorHitZone = 0xFF0000;
                                    }
                                    g.setColor(colorHitZone);
                                    // The pitch frame counter that the green test reads is
                                    // advanced once for each drawn frame that shows the zone.
                                    CObject._pitchFrameCounter++;
                                    DrawStrikeZone(g, 67, 121 - nPositionY, 41, 52);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // draws only the four corners of the zone rectangle
    private static void DrawStrikeZone(Graphics g, int x, int y, int w, int h) {
        // Each corner arm is one eighth of the side. Example: w 41 and h 52 give arms of 5 and 6
        // pixels. The arms start one pixel away from the corner point, so the corner pixel itself
        // is not drawn.
        int wtmp = w >> 3;
        int htmp = h >> 3;

        g.drawLine(x + 0x01, y, x + wtmp, y);
        g.drawLine(x, y + 0x01, x, y + htmp);

        g.drawLine(x + w - 0x01, y, x + w - wtmp, y);
        g.drawLine(x + w, y + 0x01, x + w, y + htmp);

        g.drawLine(x + w - 0x01, y + h, x + w - wtmp, y + h);
        g.drawLine(x + w, y + h - 0x01, x + w, y + h - htmp);

        g.drawLine(x + 0x01, y + h, x + wtmp, y + h);
        g.drawLine(x, y + h - 0x01, x, y + h - htmp);
    }

    /**
     * Advances the animation and then draws it, without going through the queue.
     */
    private static void AOdrawCurrentFrame(int[] pAO, Graphics g) {
        AOplay(pAO);
        AOdrawFrame(pAO, pAO[7], true, g);
    }

    static void AOsetClipInfos(int nX, int nY, int nWidth, int nHeight) {
        pClipInfos[0x00] = nX;
        pClipInfos[0x01] = nY;
        pClipInfos[0x02] = nWidth;
        pClipInfos[0x03] = nHeight;
    }

    static void AOFree(int[] pAO) {
        if (pAO != null) {
            pStaticASprite[pAO[1]] = null;
        }
    }

    /**
     * Resource 198 must be loaded and synchronized before its bytes are read. BaseConvert takes
     * the array before RM_Free and RM_Synchronize null the manager's slot, so the bytes stay
     * reachable through BaseConvert. The font sprite goes into slot 2 and builds its cached images
     * once its pool ids are set.
     */
    private static void GfxFontInit() {
        RM_Load(198);
        RM_Synchronize();
        ASprite.SetPrecalImagesPoolSize(1, 0);
        _adAnim = NewAnimatedObject(15, 2, true);
        pStaticASprite[2].m_precalImagesPoolID = 1;
        pStaticASprite[2].EnablePrecalcImage();
        ASprite.SetPrecalImagesPoolSize(1, 15);
        pStaticASprite[2].BuildCacheImages(0, 0, 55, -1);
        pStaticASprite[2].BuildCacheImages(2, 57, -1, -1);
        BaseConvert = (byte[]) RM_Resource[198];
        RM_Free(198);
        RM_Synchronize();
        GfxFontReSetSpacing();
    }

    /*
     * Draws bitmap-font text, keeps an off-screen back buffer for the batter view and the menu
     * background, and models the stadium fences in 7-bit fixed point for ball collision and rebound.
     * Text drawing walks each byte of a string and maps it through BaseConvert to a glyph module of a
     * font sprite in pStaticASprite. Some punctuation bytes switch the font sprite and palette instead
     * of drawing, and '|' starts a new line. The back-buffer routines swap g_graFrontBuffer so the
     * same drawing calls land in the buffered image, and tag the buffer with a content type so it is
     * rebuilt only when needed. The fence tables are point lists; the static initializer derives line
     * slopes and rebound normals from them, and the collision queries use those.
     */

    /**
     * Returns the next '|'-separated segment of s, or null when none is left. Callers set
     * m_iStringSearchIndex to 0 first. For example, "AB||C" yields "AB", then "", then "C", then
     * null.
     */
    private static String GfxFontGetSubString(String s) {
        if (m_iStringSearchIndex == 0) {
            m_iStringSearchLast = 0;
        }
        if (m_iStringSearchLast == -1) {
            return null;
        }
        boolean flag = false;
        // Byte positions serve as String indices, so this assumes one byte per character.
        byte abyte0[] = s.getBytes();
        for (m_iStringSearchIndex = m_iStringSearchLast; m_iStringSearchIndex < abyte0.length; m_iStringSearchIndex++) {
            if (abyte0[m_iStringSearchIndex] != 124) {
                continue;
            }
            flag = true;
            break;
        }

        String s1;
        if (flag) {
            if (m_iStringSearchIndex - m_iStringSearchLast == 0) {
                s1 = "";
                m_iStringSearchLast = m_iStringSearchIndex + 1;
                // Stepping past a leading bar keeps the index non-zero; otherwise a string
                // starting with '|' would reset the scan on the next call and repeat forever.
                m_iStringSearchIndex++;
                return s1;
            }
            s1 = s.substring(m_iStringSearchLast, m_iStringSearchIndex);
            m_iStringSearchLast = m_iStringSearchIndex + 1;
        } else {
            s1 = s.substring(m_iStringSearchLast, abyte0.length);
            // With -1 stored, the next call returns null.
            m_iStringSearchLast = -1;
        }
        return s1;
    }

    /**
     * One more than the count of '|' bytes, so "A|B|C" gives 3.
     */
    private static int GfxFontGetLinesInString(String s) {
        int i = 1;
        for (int j = s.length() - 1; j >= 0; j--) {
            if (s.charAt(j) == '|') {
                i++;
            }
        }

        return i;
    }

    /**
     * Draws each segment of s on its own line, starting at y j and stepping by m_byLineSpacing,
     * and returns the top y used. When flag is set the block is centred on j: for 3 lines at
     * spacing 11, 3 * 11 >> 1 = 16 is subtracted, so y 100 draws lines at 84, 95 and 106 and
     * returns 84.
     */
    private static int GfxFontDrawMultiStringsColor(String s, int i, int j, int k, int l, boolean flag) {
        if (s == "") {
            return j;
        }
        // Restarts the shared tokenizer for this string.
        m_iStringSearchIndex = 0;
        String s1;
        if (flag) {
            j -= GfxFontGetLinesInString(s) * m_byLineSpacing >> 1;
        }
        int i1 = j;
        for (; (s1 = GfxFontGetSubString(s)) != null; j += m_byLineSpacing) {
            if (m_iMultiStringPalId != -1) {
                s1 = (new StringBuffer()).append("").append((char) m_iMultiStringPalId).append(s1).toString();
            }
            GfxFontDrawStringColor(s1, i, j, k, l, g_graFrontBuffer);
            // Carries a sprite switched by a control byte into the following lines.
            if (m_iFontCurrentColor != k) {
                k = m_iFontCurrentColor;
            }
        }

        return i1;
    }

    /**
     * Sprite 2's palette set here is also the one every string draw restores on exit.
     */
    private static void GfxFontSetDefaultColor(int i) {
        m_iFontCurrentColor = 2;
        pStaticASprite[m_iFontCurrentColor]._cur_pal = i;
        m_iDefaultColor = i;
    }

    /**
     * Draws s at (i, j) with font sprite k; l of 1 centres the text on i, 2 right-aligns it, and
     * any other value left-aligns. Control bytes are not drawn: + _ > select sprite 2 palette 1, [
     * ^ palette 2, \ palette 3, ~ ] palette 0; " selects sprite 19 palette 2, % { palette 0, }
     * palette 1. A '|' returns to x i and moves down one line. Every other byte must be at least
     * 32 and fall within BaseConvert.
     */
    static void GfxFontDrawStringColor(String s, int i, int j, int k, int l, Graphics g) {
        if (s == "") {
            return;
        }
        int i1 = 0;
        int j1 = 0;
        byte abyte0[] = s.getBytes();
        // Set before measuring so that GfxFontGetStringWidth uses sprite k's glyph widths.
        m_iFontCurrentColor = k;
        switch (l) {
            case 1:
                // A width of 41 shifts the start left by 21.
                i -= GfxFontGetStringWidth(s) + 1 >> 1;
                break;

            case 2:
                i -= GfxFontGetStringWidth(s);
                break;
        }
        for (int k1 = 0; k1 < abyte0.length; k1++) {
            byte byte0;
            switch (abyte0[k1]) {
                default:
                    if ((byte0 = BaseConvert[abyte0[k1] - 32]) != 99) {
                        pStaticASprite[m_iFontCurrentColor].PaintModule(g, byte0, i + i1, (j + j1) + 0, 0);
                        // A glyph's width is the first entry of its module pair in _modules, read
                        // unsigned.
                        i1 += pStaticASprite[m_iFontCurrentColor]._modules[byte0 * 2] & 0xff;
                        i1 += m_byLetterSpacing;
                    } else {
                        i1 += m_bySpaceSize;
                    }
                    break;

                case 43: // '+'
                    m_iFontCurrentColor = 2;
                    pStaticASprite[m_iFontCurrentColor]._cur_pal = 1;
                    break;

                case 95: // '_'
                    m_iFontCurrentColor = 2;
                    pStaticASprite[m_iFontCurrentColor]._cur_pal = 1;
                    break;

                case 91: // '['
                    m_iFontCurrentColor = 2;
                    pStaticASprite[m_iFontCurrentColor]._cur_pal = 2;
                    break;

                case 94: // '^'
                    m_iFontCurrentColor = 2;
                    pStaticASprite[m_iFontCurrentColor]._cur_pal = 2;
                    break;

                case 92: // '\\'
                    m_iFontCurrentColor = 2;
                    pStaticASprite[m_iFontCurrentColor]._cur_pal = 3;
                    break;

                case 126: // '~'
                    m_iFontCurrentColor = 2;
                    pStaticASprite[m_iFontCurrentColor]._cur_pal = 0;
                    break;

                case 93: // ']'
                    m_iFontCurrentColor = 2;
                    pStaticASprite[m_iFontCurrentColor]._cur_pal = 0;
                    break;

                case 62: // '>'
                    m_iFontCurrentColor = 2;
                    pStaticASprite[m_iFontCurrentColor]._cur_pal = 1;
                    break;

                case 34: // '"'
                    m_iFontCurrentColor = 19;
                    pStaticASprite[m_iFontCurrentColor]._cur_pal = 2;
                    break;

                case 37: // '%'
                    m_iFontCurrentColor = 19;
                    pStaticASprite[m_iFontCurrentColor]._cur_pal = 0;
                    break;

                case 123: // '{'
                    m_iFontCurrentColor = 19;
                    pStaticASprite[m_iFontCurrentColor]._cur_pal = 0;
                    break;

                case 125: // '}'
                    m_iFontCurrentColor = 19;
                    pStaticASprite[m_iFontCurrentColor]._cur_pal = 1;
                    break;

                case 124: // '|'
                    i1 = 0;
                    j1 += m_byLineSpacing;
                    break;
            }
        }

        // Only sprite 2's palette is restored; m_iFontCurrentColor keeps the last sprite selected.
        pStaticASprite[2]._cur_pal = m_iDefaultColor;
    }

    /**
     * Returns the widest '|'-separated line in pixels, using the same widths as drawing but
     * omitting the letter spacing after the string's final byte. For example, glyphs 5 and 6 wide
     * with spacing -2 measure 5 - 2 + 6 = 9. Control bytes switch the sprite being measured but
     * change no palette.
     */
    private static int GfxFontGetStringWidth(String s) {
        int i = 0;
        int j = 0;
        int k = m_iFontCurrentColor;
        byte abyte0[] = s.getBytes();
        for (int l = 0; l < abyte0.length; l++) {
            byte byte0;
            switch (abyte0[l]) {
                default:
                    if ((byte0 = BaseConvert[abyte0[l] - 32]) != 99) {
                        i += pStaticASprite[k]._modules[byte0 * 2] & 0xff;
                        if (l < abyte0.length - 1) {
                            i += m_byLetterSpacing;
                        }
                    } else {
                        i += m_bySpaceSize;
                    }
                    continue;

                case 124: // '|'
                    if (i > j) {
                        j = i;
                    }
                    i = 0;
                    continue;

                case 43: // '+'
                case 62: // '>'
                case 91: // '['
                case 92: // '\\'
                case 93: // ']'
                case 94: // '^'
                case 95: // '_'
                case 126: // '~'
                    k = 2;
                    continue;

                case 34: // '"'
                case 37: // '%'
                case 123: // '{'
                case 125: // '}'
                    k = 19;
                    break;
            }
        }

        if (i > j) {
            j = i;
        }
        return j;
    }

    /**
     * Values are stored truncated to bytes.
     */
    private static void GfxFontSetSpacing(int i, int j, int k) {
        m_byLetterSpacing = (byte) i;
        m_bySpaceSize = (byte) j;
        m_byLineSpacing = (byte) k;
    }

    /**
     * Letters overlap by 2 pixels, a space is 3 wide and lines are 11 apart.
     */
    private static void GfxFontReSetSpacing() {
        m_byLetterSpacing = -2;
        m_bySpaceSize = 3;
        m_byLineSpacing = 11;
    }

    /**
     * Letters overlap by 1, a space is 4 wide and lines are 12 apart.
     */
    private static void GfxFontReSetBigFontSpacing() {
        m_byLetterSpacing = -1;
        m_bySpaceSize = 4;
        m_byLineSpacing = 12;
    }

    static void SetBackBufferCurrentContentType(int i) {
        BackBuffer_nContent = i;
        _backDrawn = false;
    }

    private static void RedirectToBackBufferEnd() {
        g_graFrontBuffer = pFrontBufferBackup;
        pFrontBufferBackup = null;
    }

    private static void ClearBackBuffer(int i) {
        // The clip is reset first so that a clip left by RedrawDirtyBatterViewSection does not
        // limit the fill.
        pBufferedGraphics.setClip(0, 0, nBufferWidth, nBufferHeight);
        pBufferedGraphics.setColor(i);
        pBufferedGraphics.fillRect(0, 0, nBufferWidth, nBufferHeight);
    }

    /**
     * Calls must not nest: a second Begin would save the buffer's own graphics as the front and
     * lose the real one.
     */
    private static void RedirectToBackBufferBegin(int i) {
        SetBackBufferCurrentContentType(i);
        pFrontBufferBackup = g_graFrontBuffer;
        g_graFrontBuffer = pBufferedGraphics;
    }

    /**
     * Passing false keeps this rectangle as the clip, so only that area is redrawn.
     */
    private static void RedrawDirtyBatterViewSection(int i, int j, int k, int l) {
        pBufferedGraphics.setClip(i, j, k, l);
        LoadBatterViewInBackBuffer(false);
    }

    private static void DrawBackbufferClip(Graphics g, int i, int j, int k, int l, int i1, int j1) {
        g.setClip(i, j, k, l);
        // Anchor 20 is Graphics.TOP | Graphics.LEFT, so (i1, j1) is where the image's top-left
        // corner lands.
        g_graFrontBuffer.drawImage(pBufferedLayers, i1, j1, 20);
    }

    private static void LoadBatterViewInBackBuffer(boolean flag) {
        // Any content tag other than the four batter-view types is replaced by 1.
        if (BackBuffer_nContent != 1 && BackBuffer_nContent != 2 && BackBuffer_nContent != 3 && BackBuffer_nContent != 4) {
            SetBackBufferCurrentContentType(1);
        }
        if (flag) {
            pBufferedGraphics.setClip(0, 0, 176, 220);
        }
        // The sky is painted first so that the batter-view frame overlays it.
        DrawSky(pBufferedGraphics, 0, -60);
        _sprBatterview.PaintFrame(pBufferedGraphics, 1, 0, 32, 0, 0, 0);
    }

    /**
     * Rebuilds the buffer only when it holds no batter-view content, then draws it with its bottom
     * edge at j; j = 220 puts its top at 0.
     */
    private static void DrawBatterViewFromBackBuffer(int i, int j, boolean flag) {
        if (BackBuffer_nContent != 1 && BackBuffer_nContent != 2 && BackBuffer_nContent != 4 && BackBuffer_nContent != 3) {
            LoadBatterViewInBackBuffer(flag);
        }
        g_graFrontBuffer.drawImage(pBufferedLayers, i, j - 220, 20);
    }

    private static void DrawMenuBackgroundFromBackBuffer() {
        int j;
        int k;
        // Without a subtitle the buffer is tagged 8 and PaintFrame gets 1; with one it is tagged 9
        // and gets 0. The buffer is rebuilt on every call whatever its tag, and the sprite is
        // created only once.
        if (_optSubTitle == null) {
            j = 1;
            k = 8;
        } else {
            j = 0;
            k = 9;
        }
        if (_sprMenuBackground == null) {
            _sprMenuBackground = CreateSprite(28, 0, false);
        }
        ClearBackBuffer(0);
        SetBackBufferCurrentContentType(k);
        DrawGradiantForBackground(pBufferedGraphics, 0, 0, 176, 220, 14935525, 9343894);
        _sprMenuBackground.PaintFrame(pBufferedGraphics, j, 0, 24, 0, 0, 0);
        g_graFrontBuffer.drawImage(pBufferedLayers, 0, 0, 20);
    }

    // Fixed-point (7 fractional bits) square root by eight Newton iterations.
    private static int fixed_sqrt(int i) {
        // Zero and negative inputs return 0.
        if (i < 0 || i == 0) {
            return 0;
        }
        // Input and result carry 7 fractional bits. The guess starts as the average of i and 1.0
        // (128), and each step sets j to (j + i * 128 / j) / 2. For i = 512 (4.0) it goes 320,
        // 262, 256 and then stays at 256 (2.0).
        int j = i + 128 >> 1;
        j = j + (int) (((long) i << 14) / j >> 7) >> 1;
        j = j + (int) (((long) i << 14) / j >> 7) >> 1;
        j = j + (int) (((long) i << 14) / j >> 7) >> 1;
        j = j + (int) (((long) i << 14) / j >> 7) >> 1;
        j = j + (int) (((long) i << 14) / j >> 7) >> 1;
        j = j + (int) (((long) i << 14) / j >> 7) >> 1;
        j = j + (int) (((long) i << 14) / j >> 7) >> 1;
        j = j + (int) (((long) i << 14) / j >> 7) >> 1;
        return j;
    }

    /**
     * Vector length in 7-bit fixed point; axis-aligned vectors skip the root. For (384, 512), i.e.
     * (3.0, 4.0), the shifted squares sum to 1152 + 2048 = 3200 (25.0), whose root is 640 (5.0).
     */
    private static int lengthOf(int ai[]) {
        if (ai[0] == 0) {
            return Math.abs(ai[1]);
        }
        if (ai[1] == 0) {
            return Math.abs(ai[0]);
        } else {
            return fixed_sqrt((int) ((long) ai[0] * (long) ai[0] >> 7) + (int) ((long) ai[1] * (long) ai[1] >> 7));
        }
    }

    /**
     * Scales the vector in place to length 128, so (384, 512) becomes (76, 102), and a zero vector
     * stays (0, 0).
     */
    private static void normalize(int ai[]) {
        int i = lengthOf(ai);
        if (i != 0) {
            ai[0] = (int) (((long) ai[0] << 14) / (long) i >> 7);
            ai[1] = (int) (((long) ai[1] << 14) / (long) i >> 7);
        } else {
            ai[0] = 0;
            ai[1] = 0;
        }
    }

    private static void LoadPlayfield() {
        InputStream inputstream = GloftDJ09.Instance_Game.getClass().getResourceAsStream("/terrain.mda");
        DataInputStream datainputstream = new DataInputStream(inputstream);
        try {
            // Reads exactly pTileIndexData.length bytes; an IOException, including a short file,
            // returns at once without closing and leaves the array partly filled.
            datainputstream.readFully(pTileIndexData);
            datainputstream.close();
        } catch (IOException _ex) {
            return;
        }
    }

    private static void SetPosition(int i, int j) {
        nPositionX = i;
        nPositionY = j;
        // The view point 88 right and 165 down from the position, converted to fixed point to
        // match the fence tables.
        int k = (nPositionX + 88) << 7;
        int l = (nPositionY + 165) << 7;
        // Adjusts only when the point is past the home-run y limit and on the far side of the foul
        // fence, where CollideFoulballFence is negative.
        if (l > GetHomerunYLimit() && CollideFoulballFence(k, l) < 0) {
            for (int i1 = 0; i1 < FoulballFenceSlopes.length; i1++) {
                if (k >= FoulballFenceCoordinates[i1 + 1][0]) {
                    continue;
                }
                // Puts the point on the line of the first segment ending right of k, then converts
                // back to a pixel position. If k is past the last fence point no segment matches
                // and y is left alone.
                nPositionY = ((FoulballFenceSlopes[i1][0] * k) >> 7) + FoulballFenceSlopes[i1][1];
                nPositionY = nPositionY >> 7;
                nPositionY -= 165;
                break;
            }

        }
        // The final clamp keeps x in 0..1084 and y in 0..344.
        nPositionX = Math.max(nPositionX, 0);
        nPositionY = Math.max(nPositionY, 0);
        nPositionX = Math.min(nPositionX, 1084);
        nPositionY = Math.min(nPositionY, 344);
    }

    private static int[][] CalculateLineSlopes(int ai[][]) {
        int ai1[][] = new int[ai.length - 1][2];
        for (int i = 0; i < ai1.length; i++) {
            long l = (long) (ai[i][0] - ai[i + 1][0]) << 7;
            long l1 = (long) (ai[i][1] - ai[i + 1][1]) << 7;
            long l2 = (l1 << 12) / l;
            // The intercept has 19 fractional bits, since x has 7 and the slope has 12.
            long l3 = (long) (ai[i][1] << 12) - ((long) ai[i][0] * l2);
            // The slope is rounded to 7 bits and the intercept to quarter units before scaling
            // down to 7 bits. On the first bottom-fence segment, slope -1/3 is -1365 in 12 bits
            // and becomes -43, and the intercept 236.0 becomes 30208.
            ai1[i][0] = (int) (Round(l2, 5) >> 5);
            ai1[i][1] = (int) (Round(l3, 17) >> 12);
        }

        return ai1;
    }

    private static int[][] CalculateReboundVectors(int ai[][]) {
        int ai1[][] = new int[ai.length - 1][2];
        for (int i = 0; i < ai1.length; i++) {
            long l = (long) (ai[i][0] - ai[i + 1][0]) << 7;
            long l1 = (long) (ai[i][1] - ai[i + 1][1]) << 7;
            int j = 0x13b00;
            int k = 0x8d00;
            // A horizontal segment gets a straight vertical normal, with its sign chosen by
            // comparing the segment's y with k.
            if (l1 == 0L) {
                ai1[i][0] = 0;
                ai1[i][1] = ai[i][1] >= k ? -128 : 128;
                continue;
            }
            if (l == 0L) {
                ai1[i][0] = ai[i][0] >= j ? -128 : 128;
                ai1[i][1] = 0;
                continue;
            }
            // The perpendicular slope -dx/dy is taken with 12 fractional bits and rounded to 7. On
            // the first bottom-fence segment this is 3.0 (384), and (128, 384) normalizes to about
            // (40, 121).
            long l2 = -((l << 12) / l1);
            long l3 = Round(l2, 5) >> 5;
            // The x sign points toward the apex x j: segments starting left of it get +128, the
            // others -128.
            ai1[i][0] = ai[i][0] >= j ? -128 : 128;
            ai1[i][1] = (ai1[i][0] * (int) l3) >> 7;
            normalize(ai1[i]);
        }

        return ai1;
    }

    private static long Round(long l, int i) {
        // Adds half of 2^i and clears the low i bits, rounding to the nearest multiple with halves
        // going up; Round(-1365, 5) gives -1376.
        return (l + (1 << (i - 1))) >> i << i;
    }

    private static int CollideWithFence(int i, int j, int ai[][], int ai1[][],
        boolean flag) {
        int k = 1;
        if (flag) {
            k = -1;
        }
        // Result 0 means left of the first point, the point count means right of the last one, and
        // anything else selects segment l - 1.
        int l = FindFenceSegment(i, j, ai);
        int i1 = ai.length;
        if (l == 0) {
            // Off either end the result is the signed x distance, negative outside the fence's x
            // range when flag is false.
            return -(ai[0][0] - i) * k;
        }
        if (l == i1) {
            return (ai[i1 - 1][0] - i) * k;
        } else {
            // Between the ends the result is j minus the line's y at i, positive when j is the
            // larger.
            return j - ((ai1[l - 1][0] * i) >> 7) - ai1[l - 1][1];
        }
    }

    public static int CollideOutfieldFenceBottom(int i, int j) {
        return CollideWithFence(i, j, OutfieldFenceBottomCoordinates, OutfieldFenceBottomSlopes, false);
    }

    public static int CollideOutfieldFenceTop(int i, int j) {
        return CollideWithFence(i, j, OutfieldFenceTopCoordinates, OutfieldFenceTopSlopes, false);
    }

    public static int CollideFoulballFence(int i, int j) {
        // The double negation leaves the end cases' signs unchanged but makes the middle case the
        // line's y minus j, so a point with y greater than the foul fence gives a negative value.
        return -CollideWithFence(i, j, FoulballFenceCoordinates, FoulballFenceSlopes, true);
    }

    private static int CollideFoulballLine(int i, int j) {
        // Picks the left or right segment by the apex x and returns the line's y minus j.
        if (i < FoulballLineCoordinates[1][0]) {
            return -(j - ((FoulballLineSlopes[0][0] * i) >> 7) - FoulballLineSlopes[0][1]);
        } else {
            return -(j - ((FoulballLineSlopes[1][0] * i) >> 7) - FoulballLineSlopes[1][1]);
        }
    }

    static int FindFenceSegment(int i, int j, int ai[][]) {
        int k = GetHomerunYLimit();
        int l = ai[0][1];
        // The end cases apply only within the y band between the home-run limit and the fence's
        // first y; outside that band a point right of the last point maps to the last segment,
        // extended.
        boolean flag = j >= Math.min(k, l) && j <= Math.max(k, l);
        int i1 = ai.length;
        if (flag) {
            if (i < ai[0][0]) {
                return 0;
            }
            if (i > ai[i1 - 1][0]) {
                return i1;
            }
        }
        int j1;
        for (j1 = 0; j1 < i1 - 1; j1++) {
            if (i < ai[j1][0]) {
                break;
            }
        }

        return j1;
    }

    static int[] GetFenceReboundVector(int i, int j) {
        int ai[] = new int[2];
        int ai1[][];
        int ai2[][];
        // At or above the home-run y limit the outfield bottom fence is used, and beyond it the
        // foul fence.
        if (j <= GetHomerunYLimit()) {
            ai1 = OutfieldFenceBottomReboundVectors;
            ai2 = OutfieldFenceBottomCoordinates;
        } else {
            ai1 = FoulballFenceReboundVectors;
            ai2 = FoulballFenceCoordinates;
        }
        int k = FindFenceSegment(i, j, ai2);
        int l = ai2.length;
        if (k == 0 || k == l) {
            // Off an end, the rebound is horizontal and points back toward the middle: +128 from
            // the left end, -128 from the right.
            ai[0] = k != 0 ? -128 : 128;
            ai[1] = 0;
        } else {
            ai[0] = ai1[k - 1][0];
            ai[1] = ai1[k - 1][1];
        }
        return ai;
    }

    static int GetHomerunYLimit() {
        // The y where the foul line meets both ends, 0x7A00.
        return FoulballLineCoordinates[0][1];
    }

    static {
        // The coordinate arrays are initialized earlier in textual order, so they are ready here;
        // the top outfield fence gets slopes but no rebound vectors.
        OutfieldFenceBottomSlopes = CalculateLineSlopes(OutfieldFenceBottomCoordinates);
        OutfieldFenceBottomReboundVectors = CalculateReboundVectors(OutfieldFenceBottomCoordinates);
        OutfieldFenceTopSlopes = CalculateLineSlopes(OutfieldFenceTopCoordinates);
        FoulballFenceSlopes = CalculateLineSlopes(FoulballFenceCoordinates);
        FoulballFenceReboundVectors = CalculateReboundVectors(FoulballFenceCoordinates);
        FoulballLineSlopes = CalculateLineSlopes(FoulballLineCoordinates);
        pStaticASprite = new ASprite[37];
    }

    /*
     * Renders a baseball game's field and batter view through a wrap-around back buffer, and keeps the
     * team palettes and player skins those views are drawn with. The tiled field scrolls by redrawing
     * into the buffer only the 12-pixel tiles that newly came into view, then blits the buffer to the
     * screen in up to four clipped pieces. The batter view shifts the scene vertically, draws sky in
     * the strip this exposes, and erases only the regions behind the batter and pitcher once the
     * background is drawn. Shared static state, mainly BackBuffer_nContent, the nPrevAlign values and
     * _backDrawn, decides whether each frame does a full or a partial redraw.
     */

   /**
    * Outcomes are chosen only by the collision tests. Touching the foul line gives 127 if the
    * fence bottom is hit, 0 if the fence top test is not positive, and 3 otherwise. Off the foul
    * line, a foul fence test of 0 or more gives 2, one below -512 gives 1, and anything between
    * gives 4.
    */
   static int GetFieldZone(int x, int y) {
      if (CollideFoulballLine(x, y) >= 0) {
         if (CollideOutfieldFenceBottom(x, y) >= 0) {
            return 127;
         }

         if (CollideOutfieldFenceTop(x, y) <= 0) {
            return 0;
         }

         return 3;
      }

      int foulFence = CollideFoulballFence(x, y);
      if (foulFence >= 0) {
         return 2;
      }

      if (foulFence < -512) {
         return 1;
      }

      return 4;
   }

   /**
    * Rounds each size up to a multiple of the 12-pixel tile and adds one more tile of margin, so a
    * partly scrolled edge tile still fits. For example 176x220 becomes 180x228 and then 192x240.
    * Setting nPrevAlignX0 to -1 makes the next DrawQuads repaint the whole buffer.
    */
   private static void SetLayerDrawingMethod(int logicWidth, int logicHeight) {
      nBufferWidth = logicWidth;
      if (nBufferWidth % 12 != 0) {
         nBufferWidth = (nBufferWidth / 12 + 1) * 12;
      }

      nBufferHeight = logicHeight;
      if (nBufferHeight % 12 != 0) {
         nBufferHeight = (nBufferHeight / 12 + 1) * 12;
      }

      nBufferWidth += 12;
      nBufferHeight += 12;
      nBufferWidth += 0;
      nBufferHeight += 0;
      pBufferedLayers = Image.createImage(nBufferWidth, nBufferHeight);
      pBufferedGraphics = pBufferedLayers.getGraphics();
      nPrevAlignY0 = nPrevAlignX0 = -1;
   }

   private static void DrawQuads(Graphics g, int logicWidth, int logicHeight) {
      int nBufferRealWidth = nBufferWidth - 0;
      int nBufferRealHeight = nBufferHeight - 0;
      // Switching the back buffer to tiled content clears it and drops the previous alignment, so
      // the code below takes the full-redraw branch.
      if (BackBuffer_nContent != 6) {
         SetBackBufferCurrentContentType(6);
         ClearBackBuffer(-16776961);
         nPrevAlignY0 = nPrevAlignX0 = -1;
      }

      // Snaps the position down to the tile grid. The covered range spans one tile less than the
      // buffer, leaving the extra tile for scrolling.
      int nAlignX0 = nPositionX / 12 * 12;
      int nAlignY0 = nPositionY / 12 * 12;
      int nAlignX1 = nAlignX0 + nBufferRealWidth - 12;
      int nAlignY1 = nAlignY0 + nBufferRealHeight - 12;
      // Keeps the last tile column inside the 1260-pixel-wide (105-column) field. For example, a
      // position of 1080 with a 192-pixel buffer gives 1080..1260, which is shifted back to
      // 1068..1248.
      if (nAlignX1 >= 1260) {
         nAlignX0 -= 12;
         nAlignX1 -= 12;
      }

      if (nAlignY1 >= 564) {
         nAlignY0 -= 12;
         nAlignY1 -= 12;
      }

      int startQuad;
      int endQuad;
      // An incremental update is only possible if the buffer still holds a valid previous view
      // that overlaps the new one. Otherwise every tile in range is redrawn and the alignment is
      // recorded.
      if (nPrevAlignX0 >= 0 && Math.abs(nAlignX0 - nPrevAlignX0) <= nBufferRealWidth && Math.abs(nAlignY0 - nPrevAlignY0) <= nBufferRealHeight) {
         // only redraw the quads that scrolled into view
         if (nPrevAlignX0 != nAlignX0) {
            if (nPrevAlignX0 < nAlignX0) {
               // Scrolling right draws only the columns past the old right edge, and scrolling
               // left only those before the old left edge. Columns are done before rows, and the
               // row pass uses the updated X range.
               startQuad = nPrevAlignX1 + 12;
               endQuad = nAlignX1;
            } else {
               startQuad = nAlignX0;
               endQuad = nPrevAlignX0 - 12;
            }

            CircularDraw(startQuad, nAlignY0, endQuad, nAlignY1);
            nPrevAlignX0 = nAlignX0;
            nPrevAlignX1 = nAlignX1;
         }

         if (nPrevAlignY0 != nAlignY0) {
            if (nPrevAlignY0 < nAlignY0) {
               startQuad = nPrevAlignY1 + 12;
               endQuad = nAlignY1;
            } else {
               startQuad = nAlignY0;
               endQuad = nPrevAlignY0 - 12;
            }

            CircularDraw(nAlignX0, startQuad, nAlignX1, endQuad);
            nPrevAlignY0 = nAlignY0;
            nPrevAlignY1 = nAlignY1;
         }
      } else {
         CircularDraw(nAlignX0, nAlignY0, nAlignX1, nAlignY1);
         nPrevAlignX0 = nAlignX0;
         nPrevAlignY0 = nAlignY0;
         nPrevAlignX1 = nAlignX1;
         nPrevAlignY1 = nAlignY1;
      }

      // the back buffer wraps around, so the visible area may be split into up to four pieces
      int startX0 = nPositionX % nBufferRealWidth;
      int startY0 = nPositionY % nBufferRealHeight;
      // Example with a buffer width of 192, a position of 100 and a width of 176: the start is 100
      // and the end is 84, so the view wraps. Buffer x 100..191 goes to screen x 0 (92 wide), and
      // buffer x 0..83 goes to screen x 92.
      int endX0 = (nPositionX + logicWidth) % nBufferRealWidth;
      int endY0 = (nPositionY + logicHeight) % nBufferRealHeight;
      if (endX0 > startX0) {
         if (endY0 > startY0) {
            DrawOneQuad(g, startX0, startY0, logicWidth, logicHeight, 0, 0);
         } else {
            DrawOneQuad(g, startX0, startY0, logicWidth, logicHeight - endY0, 0, 0);
            DrawOneQuad(g, startX0, 0, logicWidth, endY0, 0, logicHeight - endY0);
         }
      } else if (endY0 > startY0) {
         DrawOneQuad(g, startX0, startY0, logicWidth - endX0, logicHeight, 0, 0);
         DrawOneQuad(g, 0, startY0, endX0, logicHeight, logicWidth - endX0, 0);
      } else {
         DrawOneQuad(g, startX0, startY0, logicWidth - endX0, logicHeight - endY0, 0, 0);
         DrawOneQuad(g, startX0, 0, logicWidth - endX0, endY0, 0, logicHeight - endY0);
         DrawOneQuad(g, 0, startY0, endX0, logicHeight - endY0, logicWidth - endX0, 0);
         DrawOneQuad(g, 0, 0, endX0, endY0, logicWidth - endX0, logicHeight - endY0);
      }

      // Restores a full-screen 176x220 clip on the front buffer after the per-piece clips.
      g_graFrontBuffer.setClip(0, 0, 176, 220);
   }

   /**
    * The parameters are the source x/y in the buffer, the piece width/height, and the screen
    * destination. Clipping to the destination rectangle and offsetting the whole buffer image
    * means only that piece appears. In game state 8 the clip is further limited to screen rows
    * from 88 down.
    */
   private static void DrawOneQuad(Graphics g, int startX0, int startY0, int endX0, int endY0, int startX1, int startY1) {
      g.setClip(startX1, startY1, endX0, endY0);
      if (_gameState == 8) {
         g.clipRect(0, 88, 176, 132);
      }

      g.drawImage(pBufferedLayers, startX1 - startX0, startY1 - startY0, 20);
   }

   /**
    * Walks world tile positions from start to end inclusive and maps each one to buffer pixels
    * modulo the buffer size, wrapping to 0 at the edge. The buffer therefore acts as a ring that
    * newly exposed tiles overwrite.
    */
   private static void CircularDraw(int startX, int startY, int endX, int endY) {
      int nDestQuad_Y = startY % (nBufferHeight - 0);
      int nDestQuad_X0 = startX % (nBufferWidth - 0);
      int nLocalQuad_Y = startY / 12;

      for(int y = startY; y <= endY; y += 12) {
         int nDestQuad_X = nDestQuad_X0;
         int nLocalQuad_X = startX / 12;

         for(int x = startX; x <= endX; x += 12) {
            DrawTile(nLocalQuad_X, nLocalQuad_Y, pBufferedGraphics, nDestQuad_X, nDestQuad_Y);
            ++nLocalQuad_X;
            nDestQuad_X += 12;
            if (nDestQuad_X >= nBufferWidth - 0) {
               nDestQuad_X = 0;
            }
         }

         ++nLocalQuad_Y;
         nDestQuad_Y += 12;
         if (nDestQuad_Y >= nBufferHeight - 0) {
            nDestQuad_Y = 0;
         }
      }

   }

   private static void DrawTile(int nLocalQuad_X, int nLocalQuad_Y, Graphics g, int nDestQuad_X, int nDestQuad_Y) {
      int nTileIndex = pTileIndexData[TileIndexDataOffset(nLocalQuad_Y, nLocalQuad_X)] & 255;
      // Columns read from storage and the mirrored columns from 53 on are painted with different
      // final flags to PaintModule.
      if (nLocalQuad_X < 53) {
         pASpriteTileset.PaintModule(g, nTileIndex, nDestQuad_X, nDestQuad_Y, 1);
      } else {
         pASpriteTileset.PaintModule(g, nTileIndex, nDestQuad_X, nDestQuad_Y, 0);
      }

   }

   private static void CreateTilesKit() {
      // The pool size for pool 2 and EnablePrecalcImage are set before modules 0 to 59 are each
      // painted once with a null Graphics. After that the module data is dropped, and the tileset
      // is drawn through PaintModule only.
      ASprite.SetPrecalImagesPoolSize(2, 0);
      pASpriteTileset = CreateSprite(200, 0, false);
      pASpriteTileset.m_precalImagesPoolID = 2;
      pASpriteTileset.EnablePrecalcImage();
      ASprite.SetPrecalImagesPoolSize(2, 60);

      for(int i = 0; i < 60; ++i) {
         pASpriteTileset.PaintModule((Graphics)null, i, 0, 0, 0);
      }

      pASpriteTileset._modules = null;
   }

   private static int TileIndexDataOffset(int quadY, int quadX) {
      // columns from 53 on are read mirrored from the stored columns
      if (quadX >= 53) {
         quadX = 53 - (quadX - 51);
      }

      return quadY * 53 + quadX;
   }

   private static void LoadPalettesData() {
      int[] palIds;
      (palIds = new int[2])[0] = 110 + _teamPalette[0];
      palIds[1] = 110 + _teamPalette[1];
      RM_Load(palIds[0]);
      RM_Load(palIds[1]);
      RM_Synchronize();

      int pDst;
      int i;
      int pDsti;
      for(pDsti = pDst = 0; pDst < palIds.length; ++pDst) {
         byte[] pArray = (byte[])RM_Resource[palIds[pDst]];

         for(i = 0; i < pArray.length; i += 4) {
            int nValue = readIntBigEndian(pArray, i);
            _palettesData[pDsti + (i >> 2)] = nValue;
         }

         RM_Free(palIds[pDst]);
         pDsti += 65;
      }

      // Duplicates team 0's palette into slots 130 and 260 and team 1's into 195 and 325. The
      // fixed colors below then overwrite entries 34 to 38 of each copy: the first five values go
      // into the 130/195 copies and the second five into the 260/325 copies.
      System.arraycopy(_palettesData, 0, _palettesData, 130, 65);
      System.arraycopy(_palettesData, 0, _palettesData, 260, 65);
      System.arraycopy(_palettesData, 65, _palettesData, 195, 65);
      System.arraycopy(_palettesData, 65, _palettesData, 325, 65);
      pDst = 164;
      i = 165;
      int pDstx = 166;
      int pDsty = 167;
      pDsti = 168;
      _palettesData[pDst] = -10932204;
      _palettesData[i] = -7187416;
      _palettesData[pDstx] = -7376821;
      _palettesData[pDsty] = -10141923;
      _palettesData[pDsti] = -11982575;
      pDst = 294;
      i = 295;
      pDstx = 296;
      pDsty = 297;
      pDsti = 298;
      _palettesData[pDst] = -732488;
      _palettesData[i] = -2449530;
      _palettesData[pDstx] = -7378338;
      _palettesData[pDsty] = -9811385;
      _palettesData[pDsti] = -11784406;
      pDst = 229;
      i = 230;
      pDstx = 231;
      pDsty = 232;
      pDsti = 233;
      _palettesData[pDst] = -10932204;
      _palettesData[i] = -7187416;
      _palettesData[pDstx] = -7376821;
      _palettesData[pDsty] = -10141923;
      _palettesData[pDsti] = -11982575;
      pDst = 359;
      i = 360;
      pDstx = 361;
      pDsty = 362;
      pDsti = 363;
      _palettesData[pDst] = -732488;
      _palettesData[i] = -2449530;
      _palettesData[pDstx] = -7378338;
      _palettesData[pDsty] = -9811385;
      _palettesData[pDsti] = -11784406;
   }

   /**
    * When the roster's entry 16 is positive, entries 34 to 38 of the base palette are temporarily
    * replaced with five fixed colors while cache images are built, then restored from a saved
    * copy. genericSkinIdx picks both the 65-color palette and the five colors, so only 0 and 1 fit
    * the ten-color table. The sprite's raw data is freed afterwards.
    */
   private static void BuildSkinnedCacheImages(int genericSkinIdx, int teamIdx, int staticASpriteIdx) {
      if (CheckIfActorNeedsNewSkin(genericSkinIdx, teamIdx, staticASpriteIdx)) {
         int nSkinDarkness = _teamRoster[teamIdx][16];
         int[] _palettesDataBalls = null;
         int nPaletteStartIdx = genericSkinIdx * 65;
         if (nSkinDarkness > 0) {
            _palettesDataBalls = new int[65];
            int[] pBallPalette = new int[]{
               -10932204, -7187416, -7376821, -10141923, -11982575, -732488, -2449530, -7378338, -9811385, -11784406
            };
            int nSkinOffset = genericSkinIdx * 5;
            System.arraycopy(_palettesData, nPaletteStartIdx, _palettesDataBalls, 0, 65);
            System.arraycopy(pBallPalette, nSkinOffset, _palettesData, nPaletteStartIdx + 34, 5);
         }

         pStaticASprite[staticASpriteIdx].BuildCacheImages(genericSkinIdx, 0, -1, -1);
         if (nSkinDarkness > 0) {
            System.arraycopy(_palettesDataBalls, 0, _palettesData, nPaletteStartIdx, 65);
         }

         pStaticASprite[staticASpriteIdx].FreeRawData();
      }
   }

   private static void SetNewActorSkin(int genericSkinIdx, int teamIdx, int staticASpriteIdx) {
      if (CheckIfActorNeedsNewSkin(genericSkinIdx, teamIdx, staticASpriteIdx)) {
         BuildSkinnedCacheImages(genericSkinIdx, teamIdx, staticASpriteIdx);
         System.gc();
      }
   }

   private static boolean CheckIfActorNeedsNewSkin(int genericSkinIdx, int teamIdx, int staticASpriteIdx) {
      // Returns false only when the sprite slot is 1 or 18 and _batterSkin already equals
      // genericSkinIdx plus the roster's entry 16. Every other slot always reports that a new skin
      // is needed.
      return !(staticASpriteIdx != 1 && staticASpriteIdx != 18) && _batterSkin == genericSkinIdx + _teamRoster[teamIdx][16] ? false : true;
   }

   private static int DrawBatterView(boolean updateLayers) {
      int FB_offsetX = 0;
      int FB_offsetY = 0;
      if (updateLayers) {
         // _posZ is shifted by 7 to pixels. For example, a _posZ of 16640 gives 130, so the offset
         // is (130 - 110 + 55) / 5 = 15, lifting the view 15 pixels. Before the game starts, the
         // offset is 60 - 2 * _timer. On even _timer values below 6, the scene shakes by 4 pixels.
         if (CObject._posZ > 14080) {
            FB_offsetY += ((CObject._posZ >> 7) - 110 + 55) / 5;
            nPositionY = -FB_offsetY;
         } else if (!_isGameStarted) {
            FB_offsetY += 60 - 2 * _timer;
            nPositionY = -FB_offsetY;
         } else if (_timer < 6 && (_timer & 1) == 0) {
            FB_offsetY += 4;
            nPositionY = -4;
         } else {
            nPositionY = 0;
         }

         // A positive nPositionY, such as the pre-game offset once _timer passes 30, is clamped so
         // the view never moves below its rest position.
         if (nPositionY > 0) {
            FB_offsetY = 0;
            nPositionY = 0;
         }

         // Sky fills only the exposed top strip and is drawn 60 pixels above the strip's bottom
         // edge.
         if (FB_offsetY > 0) {
            GameCanvasEx.g_graFrontBuffer.setClip(0, 0, 176, FB_offsetY);
            DrawSky(GameCanvasEx.g_graFrontBuffer, 0, FB_offsetY - 60);
         }
      }

      // Contents 1 to 4 mean the batter view is already in the back buffer. Any other value,
      // including the 0 set by PrepareBatterView, reloads it.
      if (BackBuffer_nContent != 1 && BackBuffer_nContent != 2 && BackBuffer_nContent != 3 && BackBuffer_nContent != 4) {
         LoadBatterViewInBackBuffer(true);
      }

      // The top bar is drawn into the back buffer between the Begin and End redirect calls, so it
      // becomes part of the stored background.
      if (!updateLayers && !_backDrawn) {
         RedirectToBackBufferBegin(BackBuffer_nContent);
         SetTopBarClip(GameCanvasEx.g_graFrontBuffer);
         if (_gameMode == 5) {
            DrawDerbyTopBar(GameCanvasEx.g_graFrontBuffer);
         } else {
            DrawTopBar(GameCanvasEx.g_graFrontBuffer);
         }

         RedirectToBackBufferEnd();
      }

      int batterBack;
      if (!_backDrawn) {
         DrawBackgroundImage(true, 220 + FB_offsetY);
      } else {
         if (_gameState != 1 && _gameState != 7 && _gameState != 22) {
            if (_objBatter._draw) {
               // Once the background is in place, only the rectangles behind the batter and
               // pitcher are repainted from the buffer, placed by batting and pitching side.
               // States 1, 7 and 22 repaint the whole lower 176x145 area instead.
               batterBack = _objBatter._battingSide == 0 ? 0 : 85;
               DrawBackbufferClip(GameCanvasEx.g_graFrontBuffer, batterBack, 75, 91, 145, FB_offsetX, FB_offsetY);
            }

            if (_objPitcher._draw) {
               batterBack = _pitcherPitchingSide == 0 ? 56 : 75;
               DrawBackbufferClip(GameCanvasEx.g_graFrontBuffer, batterBack, 80, 45, 58, FB_offsetX, FB_offsetY);
            }
         } else {
            DrawBackbufferClip(GameCanvasEx.g_graFrontBuffer, 0, 75, 176, 145, FB_offsetX, FB_offsetY);
         }
      }

      // Because && binds tighter than ||, state 22 draws the jumbotron regardless of the pitcher
      // conditions.
      if (_objPitcher != null && _updateObjects && _objPitcher._update != 2 && _gameState != 48 && _gameState != 1 || _gameState == 22) {
         DrawJumbotron(FB_offsetY);
      }

      // Three runner viewports along the top are drawn for bases 1 to 3, except in state 9 and
      // states 25 to 31.
      if (_gameState != 9 && (_gameState < 25 || _gameState > 31)) {
         DrawRunnerViewPort(GameCanvasEx.g_graFrontBuffer, 128, 19, 1);
         DrawRunnerViewPort(GameCanvasEx.g_graFrontBuffer, 72, 19, 2);
         DrawRunnerViewPort(GameCanvasEx.g_graFrontBuffer, 16, 19, 3);
      }

      // Returned so that callers can shift the rest of the drawing by the same vertical offset.
      return FB_offsetY;
   }

   private static void PrepareBatterView() {
      System.gc();
      _backDrawn = false;
      // Content type 0 forces DrawBatterView to reload the batter view into the back buffer, and
      // clearing _backDrawn forces a full background draw.
      SetBackBufferCurrentContentType(0);
      _jumbotronAnim = 0;
      // Object positions carry 7 fractional bits, so shifting by 7 gives sprite pixels.
      AOsetPosition(_objPitcher._sprite, _objPitcher._posX >> 7, _objPitcher._posY >> 7);
      nPositionY = nPositionX = 0;
      AOsetNextAction(_objBatter._sprite, 1);
   }

   private static void ShowBatterView(boolean show) {
      _objPitcher._draw = show;
      _objPitcher._doUpdate = show;
      // _update is always set to 4, which is not the value 2 that stops DrawBatterView from
      // drawing the jumbotron.
      _objPitcher._update = 4;
      _objBatter._draw = show;
      _objBatter._doUpdate = show;
   }

   private static void ResetBatterView() {
      ResetField();

      // Slots 10 to 13 are cleared only when state bit 8192 is set.
      for(int i = 10; i < 14; ++i) {
         if (_objects[i] != null && (_objects[i]._state & 8192) != 0) {
            _objects[i] = null;
         }
      }

      // Fielders and runners are updated with drawing disabled before the view is prepared and a
      // new batter is set up.
      UpdateAndDrawFielders(false);
      DrawRunners(false);
      PrepareBatterView();
      NewBatter();
      AOsetNextAction(_objPitcher._sprite, 1);
      sortSmallToBig = false;
      _hitter = null;
      _drawHomerun = false;
      _msgTime = 0;
   }

   private static void PrepareForPlayerChange() {
      _backDrawn = false;
      _menuPos[0] = _menuPos[1] = 0;
      _selCol[0] = _selCol[1] = 0;
      _firstRow[0] = _firstRow[1] = 0;
      // Only the first entry of _lastRow is set here; the second keeps its value. A lineup ID of
      // -1 means no player is selected.
      _lastRow[0] = 1;
      _selectedPlayerLineupID = -1;
      _selectedMode = 0;
   }

    /*
     * Runs the player-substitution screen and the end-of-game sequence on a static, frame-driven
     * canvas. ChangePlayer is re-entered every frame. It draws the static background once per
     * _backDrawn cycle, then either moves the selection cursor or, once bPitcherStats is set, shows a
     * confirmation box and applies the chosen swap to the lineup, bench and roster arrays. After a
     * game, DrawFinalScoreAndImage reveals the score on a timeline, then draws VictoryDefeat's
     * best-player summary under the win/lose animation and switches to state 57 on a key press.
     * EndGame saves results according to _gameMode and releases everything through EndGameFree. Any
     * step that clears _backDrawn forces the next frame to redraw the background.
     */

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
            int answer = GameCanvasEx.DrawJustifiedMessageBox(GameCanvasEx.RM_GetString(11862029), new StringBuffer().append(GameCanvasEx.RM_GetString(11862030)).append(GameCanvasEx.RM_GetString(11862031)).toString(), 121, changeType == -1 ? 2 : 1);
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
                        substitution = SUBSTITUTION_PH;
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
                        int lineupIndex = GameCanvasEx.GetLineupIndex(1);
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
                            GameCanvasEx.SetNewActorSkin(GameCanvasEx._teamOnDefense, GameCanvasEx._teamRosterPitcher[GameCanvasEx._offsetToPitcher][20], 0);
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
                        substitution = SUBSTITUTION_DEFENSE_PITCHER;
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
                    GameCanvasEx.StateSwitchNext(GameCanvasEx.m_byState, 72);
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
            GameCanvasEx.StateSwitchNext(2, 1);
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
            GameCanvasEx.StateSwitchNext(2, 1);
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

        GameCanvasEx.VictoryDefeat();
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

    private static void VictoryDefeat() {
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

    /*
     * Moves the camera over the playing field and draws the visible part, plus a radar minimap, edge
     * arrows for objects out of view, and fielder and field resets between plays. World positions are
     * fixed point with 128 units per pixel, so a shift by 7 converts between world units and screen
     * pixels. nPositionX/nPositionY hold the top-left pixel of the 176 by 220 view. RepaintField reads
     * the camera target, offset and step counters kept in shared static fields. GameFieldLoad and
     * UpdateAndDrawFielders put fielders 1 to 9 at fixed spots and clear their _update, so
     * InitFielders will set them up again.
     */

	////////////////////////////////////////////////////////////
	//	Calcula la posición de cámara y dibuja el campo
	private static void RepaintField(int bufferPosX, int bufferPosY) {

		// Default view origin in world units; it changes only when a camera step applies the
		// offset directly.
		int destX = bufferPosX << 7;
		int destY = bufferPosY << 7;
		int posX, posY;

		// A pending target takes over only once _camSteps has reached exactly 0; until then the
		// camera either holds still or keeps tracking the old target.
		if (_camNextTarget != null) {
			if (_camSteps == 0) {
				_camTarget = _camNextTarget;
				_camTargetX = _camNextTargetX;
				_camTargetY = _camNextTargetY;
				_camNextTarget = null;
				posX = _camTarget._posX;
				posY = _camTarget._posY;
			} else if (!_camFollowTarget) {
				posX = _camPosX;
				posY = _camPosY;
			} else {
				posX = _camTarget._posX;
				posY = _camTarget._posY;				
			}
		} else if (_offense && _camTarget == _objBall) {
			posX = _camTarget._posX;
			// Holds the view height at 46080 while batting and tracking the ball, and follows the
			// ball only once it is more than 74 units above that line.
			posY = 46080;
			if (46080 - _camTarget._posY > 74) {
				posY = _camTarget._posY;				
			}
		} else {
			posX = _camTarget._posX;
			posY = _camTarget._posY;
		}

		int deltaX, deltaY;

		// Branch for fielding in game state 3, where the view may be clamped inside the infield
		// rectangle.
		if (!_offense && _gameState == 3) {
			if (_camSteps-- > 0) {
				_camTargetX -= _camStepX;
				_camTargetY -= _camStepY;
			}
			deltaX = posX - _camTargetX;
			deltaY = posY - _camTargetY;
			if ((_objBall._state & 0x100) == 0) {
				if (!_camIsLockedInInfield) {
					// Until the lock is set, the test below uses the current view origin rather
					// than the target.
					posX = (nPositionX << 7);
					posY = (nPositionY << 7);
				}
				// Limita la cámara al infield
				if (posX >= 45312 && posX + 22528 <= 115968
				 && posY >= 32640 && posY + 28160 <= 65280) {
					_camIsLockedInInfield = true;
					if (deltaX < 45312) {
						deltaX = 45312;
					} else if (deltaX + 22528 > 115968) {
						deltaX = 93440;
					}
					if (deltaY < 32640) {
						deltaY = 32640;
					} else if (deltaY + 28160 > 65280) {
						deltaY = 37120;
					}
				} else if (_camIsLockedInInfield) {
					_camIsLockedInInfield = false;
					if (_camNextTarget != null) {
						_camTarget = _camNextTarget;
						_camTargetX = _camNextTargetX;
						_camTargetY = _camNextTargetY;
						_camNextTarget = null;
						_camSteps = 0;
						deltaX = _camTarget._posX - _camTargetX;
						deltaY = _camTarget._posY - _camTargetY;
					}
				}
			}
		} else {
			if (_offense && _drawHomerun && _camSteps-- > 0) {
				// Home run zoom moves the view by a fixed step per frame instead of tracking a
				// target.
				deltaX = (nPositionX << 7) + _camStepX;
				deltaY = (nPositionY << 7) + _camStepY;
			} else {
				if (((_objBall._state & 0x100) == 0) || _drawHomerun) {
					if (_camSteps-- > 0) {
						_camTargetX -= _camStepX;
						_camTargetY -= _camStepY;
						destX = _camTargetX;
						destY = _camTargetY;
					}
				} else {
					destX = _camTargetX;
					destY = _camTargetY;
				}
				deltaX = posX - destX;
				deltaY = posY - destY;
			}
		}

		// No mueve la cámara si la bola va a zona de home run o fair
		boolean catcherZone = false;
		if ((_drawHomerun == false) && (_camTarget == _objBall)) {
			// Looks ahead by four frames of ball velocity, so the camera reacts before the ball
			// reaches zone 0 or 1.
			int currentField = GetFieldZone(_objBall._posX + (_objBall._velX << 2), _objBall._posY + (_objBall._velY << 2));
			catcherZone = (currentField == 1) || (currentField == 0);
		}

		if ((!catcherZone)
		|| ((_drawHomerun) && (_offense) && (_gameMode != 5))) {
			// SetPosition takes pixels, so the world delta is shifted down by 7.
			SetPosition(deltaX >> 7, deltaY >> 7);
		}

		DrawQuads(g_graFrontBuffer, 176, 220);
	}

	private static void ResetField() {
		ResetControlledFielder();
		ResetControlledRunner(true, true);
		UpdateRunners(true);
		_drawCall = false;
		_camIsLocked = false;
		AOsetNextAction(_objPitcher._sprite, 1);
		
		GameResetPitch();
		
		// Requests collection after the reset to reclaim objects freed by the previous play.
		System.gc();
	}


	/**
	 * Prepares the field after a scene change: pitcher and batter are frozen and hidden, fielders
	 * return to their spots and per-play flags are cleared. loadRunners also re-reads runner
	 * positions.
	 */
	private static void GameFieldLoad(boolean loadRunners) {
		System.gc();
		_objPitcher._doUpdate = false;
		_objPitcher._draw = false;
		_objBatter._doUpdate = false;
		_objBatter._draw = false;
		
		_objBall.setBallSize(4);

		_ballPrintColor = 0xffffffff;
		
		UpdateAndDrawFielders(true);
		DrawRunners(true);

		_drawPitchSpeed = false;
		_timer = 0;
		_backDrawn = false;
		_contextHelpBarDisplayed = 0;
		_camIsLockedInInfield = false;
		// Integer.MAX_VALUE is kept here as the value for a timer that is not running.
		_showTime = Integer.MAX_VALUE;
		if (_radarX != 129) {
			_radarX = 10;
		}
		
		CObject.divingDelay = 0;
		if (loadRunners) {
			GetRunnersPositions();
		}
		
		// In mode 5 umpires are reset only in game states 3 and 11; in every other mode they are
		// always reset.
		if ((_gameMode != 5)
		 || (_gameState == 3)
		 || (_gameState == 11)) {
			ResetFieldUmpires();
		}
		_baseToMakePlay = 0;
	
		_FPS = 14;
	}	

	// Dibuja una flecha en el borde de pantalla hacia el objeto fuera de vista
	private static void UpdateOutOfViewArrow(int obj) {
	
		_arrowDrawn = false;
		if (_objects[obj] == null) return;
		if (_objects[obj].IsOnScreen()) return;
		
		int up = 0;
		int left = 0;
		int down = 0;
		int right = 0;
		int frame = 4;
		int posX, posY;
		if ((obj == 0)
		 && ((_objects[obj]._state & 1) != 0)) {
			posX = CObject._catchOutPosX >> 7;
			posY = CObject._catchOutPosY;
		} else {
			posX = _objects[obj]._posX >> 7;
			posY = _objects[obj]._posY;
		}
		posY = posY >> 7;
		// An edge counts as crossed within 5 pixels of it; the bottom margin is 21 pixels.
		if (posX - nPositionX > (176 - 5)) {
			right = 1;
		} else if (posX - nPositionX < (5)) {
			left = 1;
		}

		if (posY - nPositionY > (220 - 21)) {
			down = 1;
		} else if (posY - nPositionY < (5)) {
			up = 1;
		}
		
		// Eight directions come from four modules: frame & 3 selects the module and frames above 3
		// pass a different transform. Up-left is frame 7, so it draws module 3 with transform 1.
		if (up != 0) {
			posY = (5);
			if (right != 0) {
				posX = (176 - pStaticASprite[6].GetModuleWidth(3) - (5));
				frame = (3);
			} else if (left != 0) {
				posX = (5);
				frame = (7);
			} else {
				posX = (posX - nPositionX) - ((pStaticASprite[6].GetModuleWidth(0) >> 1));
				frame = (4);
			}
		} else if (down != 0) {
			if (right != 0) {
				posX = (176 - pStaticASprite[6].GetModuleWidth(2) - (5));
				// Arrows on the bottom row are lifted a further 11 pixels above the 5-pixel
				// margin.
				posY = (((220 - pStaticASprite[6].GetModuleHeight(2)) - (5)) - 11);
				frame = (6);
			} else if (left != 0) {
				posX = (5);
				posY = (((220 - pStaticASprite[6].GetModuleHeight(2)) - (5)) - 11);
				frame = (2);
			} else {
				posX = (posX - nPositionX) - ((pStaticASprite[6].GetModuleWidth(0) >> 1));
				posY = (((220 - pStaticASprite[6].GetModuleHeight(0)) - (5)) - 11);
				frame = (0);
			}
		} else if (right != 0) {
			posX = (176 - pStaticASprite[6].GetModuleWidth(1) - (5));
			posY = (posY - nPositionY) - ((pStaticASprite[6].GetModuleHeight(1) >> 1));
			frame = (5);
		} else if (left != 0) {
			posX = (5);
			posY = (posY - nPositionY) - ((pStaticASprite[6].GetModuleHeight(1) >> 1));
			frame = (1);
		}
		pStaticASprite[6].PaintModule(g_graFrontBuffer, (frame & 3), posX, posY, frame > 3
		 ? (frame == 4 ? 2 : 1)
		 : 0);
		_arrowDrawn = true;
	}
	
	/**
	 * Draws the radar only in game states 3, 4 and 11.
	 */
	private static void DrawRadar() {
		int i;
		int cZ;
		int nObjectY;
		if ((_gameState == 3)
		 || (_gameState == 11)
		 || (_gameState == 4)) {
			// The switch has hysteresis: the radar moves right when sprite[2] drops below 69 and
			// back left only above 119, so values in between never make it flip back and forth.
			if (_camTarget._sprite[3] > 143) {
				if (_radarX == 10) {
					if (_camTarget._sprite[2] < 69) {
						_radarX = 129;
					}
				} else {
					if (_camTarget._sprite[2] > 119) {
						_radarX = 10;
					}
				}
			}

			g_graFrontBuffer.setClip(0, 0, 176, 220);
			// Anchor 20 is TOP|LEFT. The second call draws the same 25 by 50 region with transform
			// 2 (TRANS_MIRROR) one pixel left of x+25, building the right half as a mirror of the
			// left.
			g_graFrontBuffer.drawImage((Image)RM_Resource[20], _radarX - 5, 153, 20);
			g_graFrontBuffer.drawRegion((Image)RM_Resource[20], 0, 0, 25, 50, 2, _radarX - 5 + 25 - 1, 153, 20);
			
			// Only objects 10 to 13 are plotted; hidden ones and those with state bit 0x2000 are
			// skipped.
			for (i = 10; i < 14; i++) {
				if (_objects[i] == null) continue;
				if (!_objects[i]._draw) continue;
				if ((_objects[i]._state & 0x2000) != 0) continue;
				
				g_graFrontBuffer.setClip(0, 0, 176, 220);
				// Scales world units to radar pixels by 23/32768 in X and 70/32768 in Y. For
				// example posX 80640 gives (27648*23)>>15 = 19, so the icon sits at _radarX+19.
				cZ = _radarX + ((((_objects[i]._posX - 52992)) * 23) >> 15);
				nObjectY = 158 + ((((_objects[i]._posY - 39040)) * 70) >> 15);
				int frame = 0;
				switch(_objects[i]._diamondPos) {
					
					case 1: {	frame = (_objects[i]._diamondDest == 1) ? 3 : 1;	break;								}
					
					case 2: {	if (_objects[i]._diamondDest != 2) frame = 2;	break;								}
					
					case 3: {	frame = (_objects[i]._diamondDest == 3) ? 1 : 3;	break;								}

					default: break;	// Do nothing
				}
				AOsetPosition(_interface, cZ, nObjectY);
				AOdrawFrame(_interface, frame, false, g_graFrontBuffer);
	
				// Runner number 2 uses badge 0, 4 uses badge 1, any other nonzero number badge 2,
				// and 0 draws no badge.
				int fc = -1;
				if (_objects[i]._runnerNumber != 0) {
					fc = 2;
					if (_objects[i]._runnerNumber == 2) {
						fc = 0;
					} else if (_objects[i]._runnerNumber == 4) {
						fc = 1;
					}
				}

				if (fc != -1) {
					pStaticASprite[7].PaintModule(g_graFrontBuffer, fc, cZ - 1, nObjectY - 2, 0);				
				}
			}
	
			if (!_offense) {
				// La base objetivo parpadea mientras alguien lleva la bola
				int blink = (((_timer % 10) >= 5) && (GetBallCarrier() != null)) ? 0 : 1;
				if ((_baseToMakePlay != 3) || ((_baseToMakePlay == 3) && (blink != 0))) {
					GfxFontDrawStringColor(new StringBuffer().append('\\').append("4").toString(), _radarX - 3, 173, 2, 0, g_graFrontBuffer);
				}
				if ((_baseToMakePlay != 2) || ((_baseToMakePlay == 2) && (blink != 0))) {
					GfxFontDrawStringColor(new StringBuffer().append('\\').append("2").toString(), _radarX + 16, 155, 2, 0, g_graFrontBuffer);
				}
				if ((_baseToMakePlay != 1) || ((_baseToMakePlay == 1) && (blink != 0))) {
					GfxFontDrawStringColor(new StringBuffer().append('\\').append("6").toString(), _radarX + 36, 173, 2, 0, g_graFrontBuffer);
				}
				if ((_baseToMakePlay != 4) || ((_baseToMakePlay == 4) && (blink != 0))) {
					GfxFontDrawStringColor(new StringBuffer().append('\\').append("8").toString(), _radarX + 16, 192, 2, 0, g_graFrontBuffer);
				}
			}
		}
	}

	/**
	 * Inclusive range. Objects whose _update is already nonzero are skipped, so repeated calls set
	 * up each fielder only once after it was reset to 0.
	 */
	private static void InitFielders(int startObject, int endObject) {
		for (int i = startObject; i <= endObject; i++) {
			if (_objects[i]._update != 0) continue;
			_objects[i]._state = 16;
			_objects[i]._update = 3;
			_objects[i]._mode = 1;
			// Sprite position is screen-relative: world pixels minus the view origin.
			AOsetPosition(_objects[i]._sprite, (_objects[i]._posX >> 7) - nPositionX,(_objects[i]._posY >> 7) - nPositionY);
			AOrewind(_objects[i]._sprite);
			_objects[i]._sprite[5] = 8;
			_objects[i]._runningDir = 5;
			
			if (_objects[i]._type == 2) {
				_objects[i]._sprite[5] = 12;
				_objects[i]._runningDir = 2;
			}
		}
	}

	/**
	 * Mode 5 skips all of this, leaving fielders where they are.
	 */
	private static void UpdateAndDrawFielders(boolean draw) {
		if (_gameMode == 5) {
			return;
		}

		_objects[1]._posX = 80640;
		_objects[1]._posY = 47872;

		_objects[2]._posX = 80640;
		_objects[2]._posY = 62080;
		
		if ((_gameState == 2)
		 && (_objBall._velY < 0)) {
			// In state 2 with the ball moving up, object 2 starts 2304 units (18 pixels) higher.
			_objects[2]._posY -= 2304;
		}
		
		_objects[3]._posX = 104448;
		_objects[3]._posY = 44544;
		
		_objects[4]._posX = 89600;
		_objects[4]._posY = 39936;
		
		_objects[6]._posX = 64000;
		_objects[6]._posY = 40960;

		_objects[5]._posX = 55296;
		_objects[5]._posY = 45824;

		_objects[7]._posX = 39040;
		_objects[7]._posY = 25216;
		
		_objects[8]._posX = 80512;
		_objects[8]._posY = 19456;
		
		_objects[9]._posX = 122496;
		_objects[9]._posY = 25216;
		
		for (int i = 1; i <= 9; ++i) {
			_objects[i]._doUpdate = draw;
			_objects[i]._draw = draw;
			// Clearing _update lets InitFielders set these fielders up again.
			_objects[i]._update = 0;
			_objects[i]._state = 16;
		}		
		
		ResetHasBall();
		
	}

    /*
     * Drives a multi-frame load of a baseball match and holds the shared static state that the game
     * uses once it is loaded. GameLoadLevel runs once per frame. It first shows the team presentation
     * and a short white flash, then carries out one loading step for each _timer value: sprites,
     * animated objects, field objects and player data. It ends by switching to the game state.
     * LoadPlayers fills the roster, lineup and bench tables for both sides by unpacking bit-packed
     * records through LoadPlayersOneTeam and InitTeamRoster, and then overlays season statistics.
     * UpdateObjects ticks every registered CObject in the _objects table, which is indexed by object
     * id.
     */

	private void GameLoadLevel() {
		// When m_bySubState is 14, a partial GameLoad runs on the first tick, and the full
		// GameLoad(true) runs at loading step 1.
		if(_timer==0) {
			if(m_bySubState== 14) {
				GameLoad(false);
			} 	
		}

		if (bFromInterrupt) {
			Sound_Play(12, true);

			g_graFrontBuffer.drawImage(pBufferedLayers, 0, 0, Graphics.TOP | Graphics.LEFT);
			bFromInterrupt = false;
		}

		// Four flash frames follow the presentation: counts 4 and 2 fill the screen white, 3 and 1
		// redraw the buffered layers, 0 redraws once more, drops to -1 and lets loading proceed.
		if (_timer == 0)
			m_iFlashTimer = 4;

		// Loading waits until the presentation reports it is finished, so every earlier tick
		// returns here.
		if (!DrawTeamPresentation())
			return;

		if (m_iFlashTimer == 0) {			
			m_iFlashTimer --;
            g_graFrontBuffer.drawImage(pBufferedLayers, 0, 0, Graphics.TOP | Graphics.LEFT);
        } else if (m_iFlashTimer > 0) {
			if (m_iFlashTimer % 2 == 0) {
				g_graFrontBuffer.setColor(0x00ffffff);
				g_graFrontBuffer.fillRect(0, 0, 176, 220);
			} else {
				g_graFrontBuffer.drawImage(pBufferedLayers, 0, 0, Graphics.TOP | Graphics.LEFT);
			}

			m_iFlashTimer --;
			// Each flash frame takes one from _timer, which shifts the tick at which the loading
			// switch below starts.
			_timer --;
			return;
		}
		// The progress bar is given the timer offset by 20, the same shift the switch uses, and
		// the value is restored right after.
		_timer -= 20;
		UpdateProgressBarColor(212, 0x1d, 11534336, false, 0);
		_timer += 20;

		// Collecting garbage every tick keeps free memory high between allocations that each need
		// a large block.
		System.gc();

		// loading steps start 20 ticks after the presentation
		switch (_timer - 20) {
		case 0:
			// The precalculated image pool is emptied for the length of loading and re-enabled
			// with 36 entries in the final step.
			ASprite.SetPrecalImagesPoolSize(0, 0);

            ResetGame();

			RM_Load(177);
			RM_Synchronize();
			break;
		case 1:
			if (m_bySubState == 14) {
				GameLoad(true);
			} else {
				LoadPlayers(_bench == null && _benchPitcher == null);
			}

			// The first side's nine lineup slots are overwritten from the modified lineup, which
			// is created on first use.
			if (_modifiedTeamLineupAndPos == null) {
				InitModifiedTeamLineup();
			}
			System.arraycopy(_modifiedTeamLineupAndPos, 0, _lineup[0], 0, 9);

			// do we add games played?
			if (m_bySubState != 14)
				AddGamePlayedToEachPlayer();

			// Loads team's jersey
			_sprTeamJersey = CreateSprite(26, 0, false);			
			break;
		case 2:
            // the actual batter
            _objBatter = new CObject(14, 4480, 19456, 0, 0, false, false);

		    pStaticASprite[1]		= CreateSprite(5, _teamOnOffense, true);
			break;
		case 3:
			// Sprite slot 1 is cache-built in step 3 and its raw data is freed only in step 6,
			// after two idle ticks.
			pStaticASprite[1].BuildCacheImages(0 + _teamOnOffense, 0, -1, -1);
			break;
		case 4:
			break;
		case 5:
			break;
		case 6:
			pStaticASprite[1].FreeRawData();
			System.gc();
			break;
		case 7:
			NewBatter();
			break;
        case 8:
            pStaticASprite[3] = CreateSprite(13, _teamOnDefense, true);
            break;
		case 9:
            pStaticASprite[3].BuildCacheImages(_teamOnDefense, 0, -1, -1);
			pStaticASprite[3].FreeRawData();
			break;
		case 10:
			pStaticASprite[0] = CreateSprite(30, _teamOnDefense, true);
			break;
		case 11:
			// Column 20 of a pitcher row holds that pitcher's player index within its side, as set
			// in LoadPlayersOneTeam.
			BuildSkinnedCacheImages(_teamOnDefense, _teamRosterPitcher[_offsetToPitcher][20], 0);
			break;
		case 12:
			pStaticASprite[4]		= CreateSprite(32, _teamOnOffense, true);
            break;
		case 13:
			pStaticASprite[4].BuildCacheImages(0 + _teamOnOffense, 0, -1, -1);
			pStaticASprite[4].FreeRawData();
			break;
		case 14:
            _runnerHRCelebrate = NewAnimatedObject(-1, 16, false);
            
			pStaticASprite[16] = CreateSprite(19, _teamOnOffense, true);
			break;

		case 15:
			pStaticASprite[16].BuildCacheImages(0 + _teamOnOffense, 0, -1, -1);
			pStaticASprite[16].FreeRawData();			
			break;
		case 16:
            // In steps 16 to 20, the sprite slot cache-built after each NewAnimatedObject call
            // matches the second argument passed to that call.
            _calls = NewAnimatedObject(8, 10);

			pStaticASprite[10].BuildCacheImages(0, 0, -1, -1);
            pStaticASprite[10].FreeRawData();
			break;
		case 17:
            _umpire = NewAnimatedObject(12, 8);

			pStaticASprite[8].BuildCacheImages(0, 0, -1, -1);
            pStaticASprite[8].FreeRawData();
			break;
        case 18:
            _flyTarget = NewAnimatedObject(27, 9);

			pStaticASprite[9].BuildCacheImages(0, 0, -1, -1);
            pStaticASprite[9].FreeRawData();
			break;
		case 19:
			pStaticASprite[6] = CreateSprite(0, 0, true);
			pStaticASprite[6].BuildCacheImages(0, 0, -1, -1);
			pStaticASprite[6].FreeRawData();			
			break;
		case 20:
            _homerun = NewAnimatedObject(18, 11);

			pStaticASprite[11].BuildCacheImages(0, 0, -1, -1);
            pStaticASprite[11].FreeRawData();			
			break;
		case 21:
            RM_Load(21);
            RM_Synchronize();

            _sprDugoutRoof = CreateSprite(11, 0, true);
            _sprDugoutRoof.BuildCacheImages(0, 0, -1, -1);
            _sprDugoutRoof.FreeRawData();
			break;
		case 22:
            RM_Load(20);
            RM_Synchronize();
			break;
		case 23: {
            RM_Load(183);
            RM_Synchronize();
			break;
        }
        case 24: {
            // Field objects with ids 1 to 9 are created without the reference being kept here;
            // only the pitcher is stored.
            new CObject(1, 80640, 47872,  0, 2560, false, false);
            new CObject(2, 80640, 62080,  0, 2560, false, false);
            new CObject(3, 104448, 44544,  0, 2560, false, false);

            new CObject(4, 89600, 39936,  0, 2560, false, false);
            new CObject(5, 55296, 45824,  0, 2560, false, false);

			new CObject(6, 64000, 40960,  0, 2560, false, false);
			new CObject(7, 39040, 25216,  0, 2560, false, false);

			new CObject(8, 80512, 19456,  0, 2560, false, false);
			new CObject(9, 122496, 25216,  0, 2560, false, false);

			_objPitcher = new CObject(15, 12288, 17664, 0, 0, false, false); // pitcher

			break;
        }
        case 25: {
            _anmSubstitutionRunner_1 = NewAnimatedObject();
            AOsetAnimatedObjectData(_anmSubstitutionRunner_1, 4);
            
            _anmSubstitutionRunner_2 = NewAnimatedObject();
            AOsetAnimatedObjectData(_anmSubstitutionRunner_2, 4);
            break;
        }
		// Steps 26 and 27 match no case, so those ticks do nothing.
		case 28: {
			GameExhibitionFree();
			break;
		}
		case 29: {
			break ;
		}
		case 30: {
			if (m_bySubState == 14) {
				// For each base that holds a roster index, a runner object is created. The entry
				// is then replaced by that object's id, and empty bases (-1) become 0, so the
				// array switches from roster indices to object ids.
				for (byte i = 0; i < 3; i++) {
					if (runnersPositions[i] != -1) {
						CObject player = new CObject(10, 0, 0, i+1, 0, true, true);
						player._rosterIndex = runnersPositions[i];
						player.SetPlayerSpeed(_teamRoster[runnersPositions[i]][13]);
						player._state = 4;
						player._update = 3;
						runnersPositions[i] = (byte) player._id;
					} else {
						runnersPositions[i] = 0;
					}
				}

			}
			// Flag the current pitcher of each team
			else {

				// Pitcher rows are laid out as side*9 plus starter offset, so side 1 with offset 2
				// marks row 11.
				byte idx = 0;
				idx += _lineupPitcher[0];
				_teamRosterPitcher[idx][30] = 1;

				idx = 9;
				idx += _lineupPitcher[1];
				_teamRosterPitcher[idx][30] = 1;
			}

			setGameState(53);

			Keypad_ResetQueue();

			_isGameOver = false;
			_drawPlayerInfoBoxes = true;
			_backDrawn = false;
			// Resetting _timer and moving m_bySubState to 17 ends this loader; the next frame runs
			// the new state from tick 0.
			_timer = 0;
			m_bySubState = 17;			
			Sound_StopAll();


			ASprite.EnableGlobalPrecalcImage();
			ASprite.SetPrecalImagesPoolSize(0, 36);
			break;
		}
		}

	}

	// Puts pitcher and batter back in place for the derby and switches to the given state
	private static void GameDerbyLoad(int nextState) {
		// The derby state is saved before the players are reset; the state switch is deferred
		// through _nextGameState.
		CDerby_Save();

		_objPitcher._draw = true;
		_objPitcher._doUpdate = true;
		_objPitcher._update = 4;
		AOsetNextAction(_objPitcher._sprite, 1, false);

		_objBatter._draw = true;
		_objBatter._doUpdate = true;
		_objBatter.BatterStand();
		PrepareBatterView();

		CDerby_SortParticipants(m_CurrentRound);

		_objBall.Reset();
		_objPitcher._hasBall = true;

		_showTime = 2400;
		_timer = 0;
		Sound_StopAll();
		_nextGameState = nextState;
	}	

	static void RemoveObject(CObject object) {
		// Clears whatever object currently holds this id's slot, even if it is a different object.
		_objects[object._id] = null;
	}

	static void AddObject(CObject object) {
		_objects[object._id] = object;
	}

    private static void UpdateObjects() {
        int i;
               
        // While no home run is being drawn, any base holding more than one runner resets _showTime
        // to 2400.
        if (CObject.runnerCount > 0 && !_drawHomerun) {
            for(i=1; i<4; i++) {
                if(RunnersAtPos(i, true) > 1) {                    
                    _showTime = 2400;
                    break;
                }
            }

        }

        // Update objects
        for(i=0; i<16; i++) {
            if(_objects[i]!=null && _objects[i]._doUpdate) {
                _objects[i].Update();
            }
        }

    }

	/**
	 * Allocates the shared tables on first use and fills the 20 players of one side. For each
	 * player it unpacks a variable-length record from the lineup resource, derives the average and
	 * places the player in the lineup or on a bench. When fillBench is false, the bench arrays are
	 * left untouched.
	 */
	private static void LoadPlayersOneTeam(boolean fillBench, int team_id, int team_side, boolean loadNames) {
		int t;
		// Init
		if(_teamRoster==null) {
			_teamRoster = new short[40][29];
		}

		if (_teamPlayerAvg==null){
			_teamPlayerAvg = new short[40] ;
		}
		if (_teamPlayerNames==null){
			_teamPlayerNames = new String[40] ;
		}
		if(_teamRosterPitcher==null) {
			_teamRosterPitcher = new short[18][31];
		}
		if (_teamCity==null) {
			_teamCity = new String[2] ;
		}
		if (_teamCityShort==null){
			_teamCityShort = new String[2];
		} 
		if(_lineup==null) {
			_lineup = new byte[2][9];
		}
		if(_lineupPitcher==null) {
			_lineupPitcher = new byte[2];
		}

		// >>Load Team City and Team
		if (loadNames) { 
			_teamCity[team_side] = RM_GetString(5111808+team_id);
			_teamCityShort[team_side] = RM_GetString(5111838+team_id);
		}
		// << Load Team city and team

		byte [] lineupPos = (byte [])RM_Resource[79+team_id];
		// Side 1 players occupy roster rows 20 to 39.
		int base = team_side * 20;
		int benchCount = 0;

		// the team's npd record; every pitcher reads its first word
		InputStream npdStream = "".getClass().getResourceAsStream("/npd.bin");
		byte [] np = new byte[36];
		try {
			npdStream.skip(team_id * 36);
			npdStream.read(np, 0, 36);
		}  catch (Exception e) {e.printStackTrace();}
		finally {
			try { if (npdStream != null) npdStream.close(); } catch (Exception e) {}
		}

		int offsetpitcher = 0;
		for(int i=0; i<20; i++) {
			t = base+i;

			if (loadNames) {
				// Addition binds tighter than the shift, so the id is (team_id + 48) << 16 plus
				// the player index.
				_teamPlayerNames[t] = RM_GetString(t % 20 + (team_id + 48 << 16));
			}

			// Every player first takes 12 bytes of the record; pitchers then take 17 more.
			offsetpitcher = InitTeamRoster(lineupPos, offsetpitcher, t);

			// Field 6 scaled by 1000 over field 2; for example 150 and 500 give 300.
			_teamPlayerAvg[t] = (short)(_teamRoster[t][6]*1000/_teamRoster[t][2]);            

			// load the pitcher matrices
			if (i >= 11) {
				// In modes 0 and 1, player 11 always starts. In later modes the rotation picks the
				// starter: a rotation value of 2 makes player 13 the starter, with _lineupPitcher
				// 2. The other pitchers fill the eight bench slots in order.
				if (_gameMode <= 1) {
					if (i == 11) {
						_lineup[team_side][8] = (byte) i;
					} else if (fillBench) {
						_benchPitcher[team_side][benchCount++] = (byte) i;
					}
				} else if (i == 11 + _rotationPitcher[_allTeamCurrentRotationPitcher[team_id]]) {
					_lineupPitcher[team_side] = (byte)(i - 11);
					_lineup[team_side][8] = (byte)i;
				} else if (fillBench) {
					_benchPitcher[team_side][benchCount++] = (byte) i;
				}

				int index = team_side*9 + (i - 11);
				int data = readIntBigEndian(lineupPos, offsetpitcher);
				offsetpitcher+=4;

				// First word: fields 0 to 4 take 7, 8, 5, 5 and 7 bits, from the high end down.
				_teamRosterPitcher[index][0] = (short)((data & 0xfe000000) >>> 25);
				_teamRosterPitcher[index][1] = (short)((data & 0x1fe0000) >>> 17);
				_teamRosterPitcher[index][2] = (short)((data & 0x1f000) >>> 12);
				_teamRosterPitcher[index][3] = (short)((data & 0xf80) >>> 7);
				_teamRosterPitcher[index][4] = (short)(data & 0x7f);

				data = readIntBigEndian(lineupPos, offsetpitcher);
				offsetpitcher+=4;

				_teamRosterPitcher[index][6] = (short)((data & 0x3e00000) >>> 21);
				// Field 29 is derived as five times the 5-bit field 6.
				_teamRosterPitcher[index][29] = (short)(_teamRosterPitcher[index][6]*5);
				_teamRosterPitcher[index][7] = (short)((data & 0x1f0000) >>> 16);
				_teamRosterPitcher[index][8] = (short)((data & 0xf800) >>> 11);
				_teamRosterPitcher[index][9] = (short)((data & 0x7c0) >>> 6);
				_teamRosterPitcher[index][10] = (short)((data & 0x3e) >>> 1);
				_teamRosterPitcher[index][19] = (short)(data & 0x1);
				
				data = readIntBigEndian(lineupPos, offsetpitcher);
				offsetpitcher+=4;

				_teamRosterPitcher[index][11] = (short)((data & 0xf8000) >>> 15);
				_teamRosterPitcher[index][12] = (short)((data & 0x7c00) >>> 10);
				_teamRosterPitcher[index][13] = (short)((data & 0x3e0) >>> 5);
				_teamRosterPitcher[index][14] = (short)((data & 0x1f) >>> 0);

				// This word comes from the team's npd record, yet the lineup cursor still advances
				// four bytes, so every pitcher record keeps its 17-byte span.
				data = readIntBigEndian(np, 0);
				offsetpitcher+=4;

				_teamRosterPitcher[index][15] = (short)((data & 0xf8000) >>> 15);
				_teamRosterPitcher[index][16] = (short)((data & 0x7c00) >>> 10);
				_teamRosterPitcher[index][17] = (short)((data & 0x3e0) >>> 5);
				_teamRosterPitcher[index][18] = (short)((data & 0x1f) >>> 0);

				_teamRosterPitcher[index][5] =  (short) (lineupPos[offsetpitcher++] & 0xff);

				_teamRosterPitcher[index][20] = (short)i;
			}

			// Players 0 to 7 take lineup slots 0 to 7; slot 8 holds the starting pitcher; players
			// 8 to 10 go to the three bench slots.
			if(i<8) {
				_lineup[team_side][i] = (byte)i;			
			} else if(i<11 && fillBench) {
				_bench[team_side][i-8] = (byte)i;
			}
		}
	}

	private static void LoadPlayers(boolean createBench) {
	    // Resource 78 is freed afterwards only if this call loaded it.
	    boolean resource78WasLoaded = false;

        RM_Load(79+_teamID[0]);
        RM_Load(79+_teamID[1]);
        RM_Load(48+_teamID[0]);
        RM_Load(48+_teamID[1]);
	    if(RM_Resource[78]!=null)
		    resource78WasLoaded = true;

        RM_Load(78);

        RM_Synchronize();

	    // When createBench is false, the existing bench arrays are kept and not refilled.
	    if (createBench) {
		    _bench	=	new byte[2][3]; 
		    _benchPitcher	=	new byte[2][8];
	    }
		LoadPlayersOneTeam(createBench, _teamID[0], 0, true);
		LoadPlayersOneTeam(createBench, _teamID[1], 1, true);

        if(!resource78WasLoaded)
            RM_Free(78);

        RM_Free(79+_teamID[0]);
        RM_Free(79+_teamID[1]);
	    RM_Free(48+_teamID[0]);
	    RM_Free(48+_teamID[1]);

        RM_Synchronize();
		
		LoadPlayersSeasonStats();
	}

	private static void LoadPlayersSeasonStats() {
		// Only modes 2 and above load season statistics; in lower modes the stats tables stay as
		// they were.
		if(_gameMode >= 2) {
			playerStats = new short[40][11];
			pitcherStats = new short[18][10];
            
			short[] teamAvgSaved = null;
			int loadStartPos = 0;

			// Save the current averages
			if (m_bySubState == 44 || m_bySubState == 58) {
				teamAvgSaved = new short[40];
				System.arraycopy(_teamPlayerAvg, 0, teamAvgSaved, 0, 40);
			} 

			// In mode 4 the load is skipped in substate 75; otherwise each playoff slot holding
			// one of the two teams loads into that side's row base, 0 or 20.
			if (_gameMode == 4) {
				if (m_bySubState != 75) {
					for (int i = 0; i < 8; i++) {
						if (_teamsInPlayoffs[i] == _teamID[0]) 
							LoadPlayersStatsFromRecordStore(13, _teamsInPlayoffs[i], _teamsInPlayoffs[i] + 1, 0, i, 0);

						else if (_teamsInPlayoffs[i] == _teamID[1]) 
							LoadPlayersStatsFromRecordStore(13, _teamsInPlayoffs[i], _teamsInPlayoffs[i] + 1, 20, i, 1);
					}
				}
			} else {
				int team_id = 0;

				// Mode 2 passes nine pages and the team id; other modes pass ten pages and the
				// team's playoff slot index.
				int page_count = 10;

				if (_gameMode == 2)
					page_count --;

				for (int i = 0; i < 2; i++) {
					if (_gameMode != 2) {
						// Search among the teams in the playoffs if our team is one of them
						for (int j = 0; j < 8; j++) {
							if (_teamsInPlayoffs[j] == _teamID[i]) { 
								team_id = j;
								break;
							}
						}
					} else {
						team_id = _teamID[i];
					}


					// The returned position feeds the next side's load, so side 1 continues where
					// side 0 stopped.
					loadStartPos = LoadPlayersStatsFromRecordStore(page_count, _teamID[i], _teamID[i] + 1, loadStartPos,  team_id, i);
				}
			}

			// Restore the saved averages
			if (m_bySubState == 44 || m_bySubState == 58) {
				_teamPlayerAvg = teamAvgSaved;
			}
		}
	}

	// Unpacks the roster entry of player t from data at offset; returns the offset past it
	private static int InitTeamRoster(byte[] data, int offset, int t) {
		// First word: a 1-bit field 15, then fields 11, 12, 14 and 13 of 5 bits each, a 4-bit
		// field 10 and a 7-bit field 0.
		int value = readIntBigEndian(data, offset);
		offset += 4;

		_teamRoster[t][15] = (short)((value & 0x80000000) >>> 31);
		_teamRoster[t][11] = (short)((value & 0x7c000000) >>> 26);
		_teamRoster[t][12] = (short)((value & 0x3e00000) >>> 21);
		_teamRoster[t][14] = (short)((value & 0x1f0000) >>> 16);
		_teamRoster[t][13] = (short)((value & 0xf800) >>> 11);
		_teamRoster[t][10] = (short)((value & 0x780) >>> 7);
		_teamRoster[t][0] = (short)(value & 0x7f);

		value = readIntBigEndian(data, offset);
		offset += 4;

		// Second word: a 7-bit field 4, a 6-bit field 5, a 10-bit field 2 and a 9-bit field 6.
		_teamRoster[t][4] = (short)((value & 0xfe000000) >>> 25);
		_teamRoster[t][5] =  (short)((value & 0x1f80000) >>> 19);
		_teamRoster[t][2] =  (short)((value & 0x7fe00) >>> 9);
		_teamRoster[t][6] = (short)(value & 0x1ff);

		// One byte splits into a 6-bit field 8 and a 2-bit field 16.
		int packed = data[offset++] & 0xff;
		_teamRoster[t][8] = (short)((packed & 0xfc) >>> 2);
		_teamRoster[t][16] = (short)(packed & 0x3);

		_teamRoster[t][9] =  (short)(data[offset++] & 0xff);
		_teamRoster[t][1] =  (short)(data[offset++] & 0xff);
		_teamRoster[t][3] =  (short)(data[offset++] & 0xff);

		// Field 7 is whatever remains of field 6 after fields 8, 9 and 0; for example 150 - 30 - 5
		// - 20 gives 95.
		_teamRoster[t][7] = (short)(_teamRoster[t][6] - _teamRoster[t][8] - _teamRoster[t][9] - _teamRoster[t][0]);
		return offset;
	}

    /*
     * Game-state logic for a baseball game kept entirely in static fields, so every method reads and
     * writes one shared state: the ball, pitcher, batter, the _objects table (slot 0 painted under
     * _objBall's rules, slots 1 to 9 scanned as fielders, slots 10 to 13 as runners), timers and
     * flags. PaintObjects draws a frame from that state, including the home-run presentation, and can
     * itself change the game state when that presentation ends. PitchEnded and CheckForRunnerStealing
     * settle a pitch or a pickoff and pick the next state, either through _nextGameState or by calling
     * setGameState directly. The runner helpers add, reset and remove base runners by base number.
     * ResetPitchMeterAnimation places the meter that DrawPitchMeter and DrawPitchMeterOverlay then
     * draw.
     */

// Operations

//## operation PaintObjects()
    private static void PaintObjects() {
        //#[ operation PaintObjects()
        if (_gameState == 3 && !_offense && (_objBall._state & 0x101) == 0x101) {
            // World positions are shifted right by 7 (divided by 128) to get pixels, then offset
            // by the view origin; for example a landing X of 12800 with nPositionX 40 puts the
            // target marker at x 60.
            AOsetPosition(_flyTarget, (CObject._landingPosX >> 7) - nPositionX, (CObject._landingPosY >> 7) - nPositionY);
            AnimationPlayer_Play(_flyTarget, 1);
        }

        for (int c = 0; c < 16; ++c) {
            if (_objects[c] != null && _objects[c]._draw) {
                // When bit 1 of the ball state is set, slot 0 is skipped here and drawn after the
                // loop instead, so it lands on top of the other objects.
                if (c != 0 || (_objBall._state & 1) == 0) {
                    _objects[c].Paint(g_graFrontBuffer);
                }
            }
        }

        // This later draw of slot 0 happens only while the ball is still drawable and the pitcher
        // sprite's index 7 is not 5.
        if (_objBall != null && (_objBall._state & 1) != 0 && _objPitcher._sprite[7] != 5 && _objBall._draw) {
            _objects[0].Paint(g_graFrontBuffer);
        }

        AnimationPlayer_Execute(null);

        AnimationPlayer_Execute(g_graFrontBuffer);

        if (_gameMode != 5 && (_gameState == 3 || _gameState == 11)) {
            PaintFieldUmpires();
        }
        if (_gameMode != 5 && !_drawHomerun && (_objBall._state & 0x400) == 0) {
            DrawRadar();
        }

        if (_gameState == 3) {
            if (!_offense) {
                int c = 1;
                for(; c<=9;++c){
                    // Scans slots 1 to 9 and marks the first object that is controlled, followed
                    // by the camera, in update mode 5, or matched to _lineDriveFielder
                    // while no fielder is controlled; after the break, c holds that slot, or 10 if
                    // nothing matched.
                    if((_objects[c]._isControlled || _objects[c] == _camTarget || _objects[c]._update == 5) ||
                            ((_objBall._state & 0x100) != 0 && _lineDriveFielder == _objects[c]._type && FielderControlled() == 0)){
                        int opt = 0;
                        // Module 4 replaces module 0 when the marked object holds the ball; the
                        // marker sits 7 pixels left of and 42 above the sprite's position fields 2
                        // and 3.
                        if (_objects[c]._hasBall) {
                            opt += 4;
                        }
                        pStaticASprite[6].PaintModule(g_graFrontBuffer, opt, _objects[c]._sprite[2] - 7, _objects[c]._sprite[3] - 42, 0);
                        break;
                    }
                }
                if (!_arrowDrawn) {
                    // c is passed on as left by the loop, so it is 10 when no object was marked.
                    UpdateOutOfViewArrow(c);
                }
            } else if (_hitter != null) {
                pStaticASprite[6].PaintModule(g_graFrontBuffer, 0, _hitter._sprite[2] - 7, _hitter._sprite[3] - 42, 0);
            }
        }

        if (_drawHomerun) {
            // _showTime is forced to 2400 on every frame for as long as the home-run animation
            // runs.
            _showTime = 2400;
            if (AOisEndOfAnimation(_homerun)) {
                _drawHomerun = false;
                _msgTime = 0;
                // Both timers are cleared before the state change so the next state starts
                // counting from zero.
                _timer = 0;
                if (_gameMode != 5) {
                    if (_offense) {
                        // Offense and defense leave the home run for different states; in mode 5
                        // no state is set here.
                        setGameState(32);
                    } else {
                        setGameState(23);
                    }
                    return;
                }
            } else {
                if (_gameMode != 5) {
                    if (_offense) {
                        if (_camSteps > 0) {
                            // 11264 is 88 << 7 and 14080 is 110 << 7, so the remaining distance
                            // needed to bring the next target to view offset (88, 110) is split
                            // over _camSteps frames; the guard keeps this from dividing by zero.
                            _camStepX = (_camNextTarget._posX - 11264 - (nPositionX << 7)) / _camSteps;
                            _camStepY = (_camNextTarget._posY - 14080 - (nPositionY << 7)) / _camSteps;
                        }
                        MoveAllRunners(1, true);
                    }
                    // The text box is drawn only while fields 7 and 4 of the home-run animation
                    // are at or below 5 and 12.
                    if (_homerun[7] <= 5 && _homerun[4] <= 12) {
                        /* presentation */
                        int dist = (_objBall.GetDistanceTo(80640, 57600) << 7) / 443;
                        int iRosterIdx = _hitter._rosterIndex;
                        // Index 24 of the roster row is always added; the second term comes from
                        // playerStats column 6 when _gameMode is above 1, and from roster column 0
                        // otherwise.
                        int rbi = _teamRoster[iRosterIdx][24] + ((_gameMode > 1) ? playerStats[iRosterIdx][6] : _teamRoster[iRosterIdx][0]);

                        String line = ">";
                        // Runner counts 1, 2 and 3 each pick their own string, and any other
                        // count, including 0, falls to the last one.
                        if (CObject.runnerCount == 1) {
                            line = line + RM_GetString(11599914);
                        } else if (CObject.runnerCount == 2) {
                            line = line + RM_GetString(11599915);
                        } else if (CObject.runnerCount == 3) {
                            line = line + RM_GetString(11599916);
                        } else {
                            line = line + RM_GetString(11599917);
                        }
                        line = line + "|>" + _teamPlayerNames[iRosterIdx] + "|" + rbi + GetInningEndingString(rbi) + " " + RM_GetString(11599913) + "|" + dist + " " + RM_GetString(11599919);

                        GfxFontReSetSpacing();
                        Sound_Play(11, true);
                        DrawTextBoxNoTitle(g_graFrontBuffer, 30, 150, 115, 59, 0, true);
                        _sprTeamJersey._cur_pal = _teamOnOffense;
                        _sprTeamJersey.PaintFrame(g_graFrontBuffer, 1, 37, 162, 0, 0, 0);
                        GfxFontDrawMultiStringsColor(line, 109, 158, 2, 1, false);
                    }
                }
                // Limits the home-run animation to the 176 by 110 rectangle at the origin; the
                // animation is anchored at (88, 100).
                g_graFrontBuffer.setClip(0, 0, 176, 110);
                AOsetPosition(_homerun, 88, 100);
                AOdrawCurrentFrame(_homerun, g_graFrontBuffer);
            }
        }
    }

//## operation GameResetPitch()
    private static void GameResetPitch() {
        //#[ operation GameResetPitch()
        _objBall.Reset();

        // The ball is always reset, but the pitcher and batter poses are reset only outside state
        // 3, and each is null-checked because either may be absent.
        if (_gameState != 3) {
            if (_objPitcher != null) {
                AOsetNextAction(_objPitcher._sprite, 1);
            }
            if (_objBatter != null) {
                _objBatter.BatterStand();
            }
        }
    }

//## operation PitchEnded()
    static int PitchEnded() {
        //#[ operation PitchEnded()
        _objBatter._doUpdate = true;
        // In mode 5 only a swing counts, recorded as a miss, and the method always goes on to
        // state 22 with result 1, skipping strikes, balls and steals.
        if (_gameMode == 5) {
            if (_batterHasSwung) {
                DerbyRegisterMiss();
            }
            _nextGameState = 22;
            return 1;
        }

        CObject runnerStealing = RunnerStealing();
        // The result color is red for pitch result 1 and blue for anything else.
        _ballPrintColor = (CObject.pitchResult == 1)? 0xFF0000 : 0x0000FF;

        /* balls on strikeouts move? */
        if (_batterHasSwung || CObject.pitchResult == 1) {
            // A swing counts as a strike whatever the pitch result; if the strike ends the third
            // out, the next batter is set up, the ball, pitcher and batter stop updating, and 0 is
            // returned without setting _nextGameState.
            Strike();
            if (_outCnt == 3) {
                _drawPitchSpeed = true;
                NextBatter();
                DisableBatterPitcherBall();
                return 0;
            }
        } else {
            Ball(runnerStealing);
            // Ball may itself move the game to state 36, which ends the pitch here in the same way
            // as a third out.
            if (_gameState == 36) {
                DisableBatterPitcherBall();
                return 0;
            }
        }

        if (_offense) {
            _timer = 0;

            /* reset anim */
            if (_objBatter._sprite[5] == 4 || _objBatter._sprite[5] == 5) {
                _objBatter.BatterStand();
            }
        }

        if (_batterStrikedOut) {
            AOsetNextAction(_objPitcher._sprite, 5, false);
        }

        if (runnerStealing != null) {
            // When a steal follows a strikeout, the flag is cleared and the next batter is set up
            // before the field is loaded for the steal play.
            if (_batterStrikedOut) {
                _batterStrikedOut = false;
                NextBatter();
            }
            GameFieldLoad(false);
            _objects[2]._hasBall = true;
            FielderTakeTheirBase(false);
            // Destination 2 sets _objects[4] and destination 3 sets _objects[5] to state 32; on
            // defense those fielders also get update mode 0, and destination 4 leaves both alone.
            if (runnerStealing._diamondDest != 4) {
                if (runnerStealing._diamondDest == 2) {
                    _objects[4]._state = 32;
                    if (!_offense) {
                        _objects[4]._update = 0;
                    }
                } else if (runnerStealing._diamondDest == 3) {
                    _objects[5]._state = 32;
                    if (!_offense) {
                        _objects[5]._update = 0;
                    }
                }
            }
            if (_offense) {
                if (runnerStealing._diamondDest != 4) {
                    int armPower = _objects[2]._armPower;
                    // Arm power is reduced by 10 percent at difficulty 0 and 5 percent at
                    // difficulty 1, with integer division; for example 80 becomes 72 or 76, and
                    // any other difficulty leaves it unchanged.
                    if (_difficulty == 0) {
                        armPower -= 10 * armPower / 100;
                    } else if (_difficulty == 1) {
                        armPower -= 5 * armPower / 100;
                    }

                    _objects[2].ThrowToBase(runnerStealing._diamondDest);
                    _objects[2]._armPower = armPower;
                    // Sprite field 5 is zeroed and the animation rewound so the throw animation
                    // plays from its first frame.
                    _objects[2]._sprite[5] = 0;
                    AOrewind(_objects[2]._sprite);
                } else {
                    _objects[2].AIGoToBase(4, false);
                }

                SetCameraTarget(0, 0, _objBall, false);
                ResetControlledRunner(true, false);
            } else {//control interim throw
                ResetControlledFielder();
                // On defense _objects[2] is handed to the player with throw power modifier 64 and
                // placed at (80640, 57600), and the camera follows it instead of the ball.
                CObject.throwPowerModif = 64;
                _objects[2]._isControlled = true;
                _objects[2]._mode = 2;
                _objects[2]._posX = 80640;
                _objects[2]._posY = 57600;
                SetCameraTarget(0, 0, _objects[2], false);
            }
            // The ball is moved onto _objects[2] but neither updated nor drawn, so it is carried
            // rather than shown in flight.
            _objBall._posX = _objects[2]._posX;
            _objBall._posY = _objects[2]._posY;

            CObject.canScore = true;
            _objPitcher._doUpdate = true;
            _objPitcher._draw = true;
            _objBatter._doUpdate = true;
            _objBatter._draw = true;
            _objBall._doUpdate = false;
            _objBall._draw = false;
            CObject._posZ = 2560;
            _fieldersReactionTime = -1;
            // Result 0 with _nextGameState 3 starts the steal play; result 1 with state 22 is the
            // plain end of the pitch.
            _nextGameState = 3;
            return 0;
        } else {
            _drawPitchSpeed = true;
            _nextGameState = 22;
            return 1;
        }
    }

//## operation DisableBatterPitcherBall()
    static void DisableBatterPitcherBall() {
        //#[ operation DisableBatterPitcherBall()
        _objBatter._doUpdate = false;
        _objPitcher._doUpdate = false;
        _objBall._doUpdate = false;
        _objBall._draw = false;
        //#]
    }

//## operation GetPitchType(int,int)
    private static int GetPitchType(int inSpeed, int inPitcher) {
        //#[ operation GetPitchType(int,int)
        int speed = inSpeed;
        int pitch = 0;
        for (int i = 7; i <= 14; i++) {
            // Slots 7 to 14 of the pitcher's roster row are pitch types; each positive slot uses
            // up one unit of inSpeed and records its index minus 7, so the result is the
            // inSpeed-th available type counted from one.
            if (speed > 0 && _teamRosterPitcher[inPitcher][i] > 0) {
                speed--;
                pitch = i - 7;
            }
        }
        // For example, with slots 7, 9 and 12 positive, inSpeed 2 returns 2, while inSpeed 4 has 1
        // left over and returns 8; inSpeed 0 returns 0.
        if (speed == 0) {
            return pitch;
        }
        return 8;
    }

//## operation DrawPitchMeter()
    private static void DrawPitchMeter() {
        //#[ operation DrawPitchMeter()
        AOdrawCurrentFrame(_anmPitchMeter, g_graFrontBuffer);
        AOdrawCurrentFrame(_anmPitchMeterArrow, g_graFrontBuffer);

        // The scale is drawn after both animations so it appears on top of them.
        AOdrawPowerMeterScale(pStaticASprite[21]);

        if (_pitchMeterPhase == 0) {
            // Index 12 holds the arrow's status, so the check avoids setting status 2 again on
            // every frame of phase 0.
            if (_anmPitchMeterArrow[12] != 2) {
                AOsetAnimatiedStatus(_anmPitchMeterArrow, 2);
            }
        }

        // The ball's update mode picks the meter frame through PITCHER_METER_INFO, drawn at the
        // meter animation's position fields 2 and 3.
        int idx = _objBall._update;
        pStaticASprite[21].PaintFrame(g_graFrontBuffer, PITCHER_METER_INFO[idx], _anmPitchMeter[2], _anmPitchMeter[3], 0, 0, 0);
        //#]
    }

//## operation DrawPitchMeterOverlay()
    private static void DrawPitchMeterOverlay() {
        //#[ operation DrawPitchMeterOverlay()
        if ((_pitchMeterResult & 3) != 3) {
            if ((_pitchMeterResult & 1) != 0) {
                _sprMenuTitles.PaintFrame(g_graFrontBuffer, 11, 88, 150, 0, 0, 0);
            } else if ((_pitchMeterResult & 4) != 0) {
                _sprMenuTitles.PaintFrame(g_graFrontBuffer, 10, 88, 150, 0, 0, 0);
            } else if ((_pitchMeterResult & 2) != 0) {
                _sprMenuTitles.PaintFrame(g_graFrontBuffer, 12, 88, 150, 0, 0, 0);
            }
        }

        // The perfect-pitch text blinks, shown when the low two bits of _timer are 0 or 1 and
        // hidden when they are 2 or 3, a four-frame cycle.
        if ((_pitchMeterResult & 3) == 3 && (_timer & 3) < 2) {
            GfxFontDrawStringColor("\\PERFECT PITCH", 88, 150, 2, 1, g_graFrontBuffer);
            // Uses the same x offset as the meter, 71 when pitching side is 1 and 61 otherwise, so
            // this frame lines up with the meter.
            pStaticASprite[21].PaintFrame(g_graFrontBuffer, 209, 66 + (_pitcherPitchingSide == 1 ? 5 : -5), 108, 0, 0, 0);
        }
        //#]
    }

//## operation ResetPitchMeterAnimation()
    private static void ResetPitchMeterAnimation() {
        //#[ operation ResetPitchMeterAnimation()
        AOsetNextAction(_anmPitchMeter, 0);
        AOsetNextAction(_anmPitchMeterArrow, 1, false);

        // The meter and its arrow share one anchor at y 108, with x 71 for pitching side 1 and 61
        // for any other side.
        AOsetPosition(_anmPitchMeter, 66 + (_pitcherPitchingSide == 1 ? 5 : -5), 108);
        AOsetPosition(_anmPitchMeterArrow, 66 + (_pitcherPitchingSide == 1 ? 5 : -5), 108);
        //#]
    }

//## operation EnableRunners(boolean)
    private static void EnableRunners(boolean iFrag) {
        //#[ operation EnableRunners(boolean)
        for (int c = 10; c < 14; c++) {
            if (_objects[c] != null) {
                // Slots 10 to 13 may be empty, so null slots are skipped; this writes the same
                // _doUpdate flag that UpdateRunners sets.
                _objects[c]._doUpdate = iFrag;
            }
        }
        //#]
    }

//## operation DrawRunners(boolean)
    private static void DrawRunners(boolean iFrag) {
        //#[ operation DrawRunners(boolean)
        for (int c = 10; c < 14; c++) {
            if (_objects[c] != null) {
                // Only drawing is switched here, so runners hidden this way can keep updating.
                _objects[c]._draw = iFrag;
            }
        }
        //#]
    }

//## operation UpdateRunners(boolean)
    private static void UpdateRunners(boolean iFrag) {
        //#[ operation UpdateRunners(boolean)
        for (int c = 10; c < 14; c++) {
            if (_objects[c] != null) {
                _objects[c]._doUpdate = iFrag;
            }
        }
        //#]
    }

//## operation RemoveAllRunners()
    private static void RemoveAllRunners() {
        //#[ operation RemoveAllRunners()
        for (int c = 10; c < 14; c++) {
            // Unlike the other runner loops this needs no null check; _hitter and runnerCount are
            // cleared as well so no stale reference or count outlives the runners.
            _objects[c] = null;
        }
        _hitter = null;
        CObject.runnerCount = 0;
        //#]
    }

//## operation CheckForRunnerStealing()
    static void CheckForRunnerStealing() {
        //#[ operation CheckForRunnerStealing()
        if (_offense) {
            // On offense a steal is checked only while more than 10 ticks of the pitcher's wait
            // remain; CheckRunnerTryingToSteal returns a base number, or 0 for no attempt.
            if (_pitcherWaitTime - _timer > 10) {
                int iRet = CheckRunnerTryingToSteal();
                if (iRet != 0) {
                    GameFieldLoad(false);
                    // _objects[1] is given the ball at its own position before fielders 1 to 9 are
                    // set up and it throws to the base the runner is heading for.
                    _objects[1]._hasBall = true;
                    _objBall._posX = _objects[1]._posX;
                    _objBall._posY = _objects[1]._posY;
                    InitFielders(1, 9);
                    _fieldersReactionTime = -1;
                    FielderTakeTheirBase(true);
                    _objects[1].ThrowToBase(iRet);
                    _camTarget = _objBall;
                } else {
                    return;
                }
            } else {
                return;
            }
        } else {
            // On defense the throw starts only when a key in mask 0x1801 is pressed; otherwise the
            // method returns before changing state.
            if ((m_keys_pressed & 0x1801) == 0) {
                return;
            }
            GameFieldLoad(false);
            FielderTakeTheirBase(true);
            InitFielders(1, 9);
            _fieldersReactionTime = -1;

            ResetHasBall();
            _objects[1]._hasBall = true;
            _objBall._posX = _objects[1]._posX;
            _objBall._posY = _objects[1]._posY;
            _objBall._doUpdate = true;
            CObject.throwPowerModif = 120;
            // Key 0x800 throws to base 1 and key 1 to base 2, at the same coordinates
            // AddRunnerToBase uses for runners on those bases; any other key in the mask, which
            // here can only be 0x1000, throws to base 3.
            if ((m_keys_pressed & 0x800) != 0) {
                _objects[1].SetThrowAction(108288, 48256);
                _objects[1].ThrowToBase(1);
                _objects[1]._sprite[7] = 4;
            } else if ((m_keys_pressed & 1) != 0) {
                _objects[1].SetThrowAction(80384, 39040);
                _objects[1].ThrowToBase(2);
            } else {
                _objects[1].SetThrowAction(52992, 48256);
                _objects[1].ThrowToBase(3);
            }
            UpdateViewports();
            for (int c = 10; c < 14; c++) {
                // Runners with either bit in 0x18 set are also flagged with 0x800 once the throw
                // starts.
                if (_objects[c] != null && (_objects[c]._state & 0x18) != 0) {
                    _objects[c]._state|=0x800;
                }
            }
            // The current action is restarted and the queued action cleared so that _objects[1]
            // plays only the throw.
            AOsetCurrentAction(_objects[1]._sprite, _objects[1]._sprite[6], 2, 0, false);
            AOsetNextAction(_objects[1]._sprite, -1, false);
            _msgTime = 0;
            SetCameraTarget(0, 0, _objBall, false);
            _camSteps = 0;
            RepaintField(88, 110);
        }
        // Reached only when a steal or pickoff throw actually began; both early returns skip the
        // change to state 3.
        setGameState(3);
        //#]
    }

//## operation ResetBaseRunnerPositions()
    private static void ResetBaseRunnerPositions() {
        //#[ operation ResetBaseRunnerPositions()
        CObject cobj = GetRunnerOnBase(1, null);
        if (cobj != null) {
            // Runners on bases 1 to 3 are reset in place through SetRunnerInfos, while a runner at
            // base 4 is removed from the field.
            cobj.SetRunnerInfos(1);
        }
        cobj = GetRunnerOnBase(2, null);
        if (cobj != null) {
            cobj.SetRunnerInfos(2);
        }
        cobj = GetRunnerOnBase(3, null);
        if (cobj != null) {
            cobj.SetRunnerInfos(3);
        }
        cobj = GetRunnerOnBase(4, null);
        if (cobj != null) {
            RemoveRunnerFromBase(4);
        }
        //#]
    }

//## operation AddRunnerToBase(int)
    private static void AddRunnerToBase(int dest) {
        //#[ operation AddRunnerToBase(int)
        CObject rnr;
        // A runner is created only when the base is empty; any other dest, or an occupied base,
        // returns without change.
        if (dest == 1 && GetRunnerOnBase(1, null) == null) {
            rnr = new CObject(10, 108288, 48256, 0, 0, true, true);
            rnr._diamondPos = 1;
            rnr._diamondDest = 2;
            rnr._update = 3;
            rnr._state = 4;
            rnr._speed = 372;
            rnr._stealPct = 0;
            rnr._rosterIndex = 11;
            // Each base gets _diamondDest one higher than its own, _runnerPos of 128 times the
            // base, and _runnerNumber of 1 shifted left by the base, so base 2 gives 256 and 4.
            rnr._runnerNumber = 2;
            rnr._runnerPos = 128;
        } else if (dest == 2 && GetRunnerOnBase(2, null) == null) {
            rnr = new CObject(10, 80384, 39040, 0, 0, true, true);
            rnr._diamondPos = 2;
            rnr._diamondDest = 3;
            rnr._update = 3;
            rnr._state = 4;
            rnr._speed = 376;
            rnr._stealPct = 0;
            rnr._rosterIndex = 2;
            rnr._runnerNumber = 4;
            rnr._runnerPos = 256;
        } else if (dest == 3 && GetRunnerOnBase(3, null) == null) {
            rnr = new CObject(10, 52992, 48256, 0, 0, true, true);
            rnr._diamondPos = 3;
            rnr._diamondDest = 4;
            rnr._update = 3;
            rnr._state = 4;
            rnr._speed = 376;
            rnr._stealPct = 0;
            rnr._rosterIndex = 1;
            rnr._runnerPos = 384;
            rnr._runnerNumber = 8;
        } else {
            return;
        }
        rnr.SetRunnerWaitAnimation();
        //#]
    }

//## operation RemoveRunnerFromBase(int)
    private static void RemoveRunnerFromBase(int base) {
        //#[ operation RemoveRunnerFromBase(int)
        CObject cobj = GetRunnerOnBase(base, null);
        if (cobj != null) {
            // _hitter is cleared first so PaintObjects stops drawing its marker over a removed
            // runner.
            if (cobj == _hitter) {
                _hitter = null;
            }
            RemoveObject(cobj);
        }
        //#]
    }

//## operation Freeze()
    static void Freeze() {
        //#[ operation Freeze()
        _objBatter._sprite[12] = 2;
        // Writes 2 straight into index 12 of the batter and ball sprites, the status value that
        // DrawPitchMeter sets on its arrow through AOsetAnimatiedStatus.
        _objBall._sprite[12] = 2;
        _objBall._doUpdate = false;
        // The timer is zeroed before entering state 9 so that state starts counting from zero.
        _timer = 0;
        setGameState(9);
        //#]
    }

    /*
     * Runs the per-frame steps of a baseball match on a 176x220 MIDP canvas: a timed team-presentation
     * intro, the field umpires' safe/out calls, the derby score screens and the pitching steps. Every
     * routine is static and is meant to be called once per frame, moving forward by the shared _timer
     * and flags such as _backDrawn, then handing over through setGameState, _gameState or
     * _nextGameState. World coordinates become screen coordinates by subtracting the camera
     * nPositionX/nPositionY. Ball and target positions carry 7 fractional bits, so a shift right by 7
     * gives pixels.
     */

    /**
     * Plays the intro as a 19-step animation driven by _timer and returns false while it runs; it
     * returns true once _timer has passed 18, or when resuming after an interrupt, which only
     * redraws the cached pBufferedLayers and advances.
     */
    private static  boolean DrawTeamPresentation() {

        if(bFromInterrupt) {

            g_graFrontBuffer.drawImage(pBufferedLayers, 0, 0, Graphics.LEFT | Graphics.TOP);
            _timer++;

            return true;
        }
        // The !bFromInterrupt test is always true here, because the interrupt case has already
        // returned.
        if(_timer >= 19 && !bFromInterrupt) {
            _timer++;
            return true;
        }

        // The first step releases game and menu resources, loads the three sprites and renders the
        // static background, bars and coliseum name inside a back-buffer redirect, which the later
        // steps redraw from pBufferedLayers.
        if(_timer == 0) {

            if(!Sound_IsPlaying(12)) {
                Sound_Play(12, true);
            }
            // The coliseum name is picked by _skyType, added to a base string id.
            String coliseumName = RM_GetString(11862055 + _skyType);

            GameFree(false);
            MenuFree();

            LoadPalettesData();
            RM_Synchronize();

            pStaticASprite[25] = CreateSprite(171, 0, false);
            pStaticASprite[36] = CreateSprite(2, 0, false);
            _sprTeamJersey = CreateSprite(26, 0, false);

            RedirectToBackBufferBegin(13);

            g_graFrontBuffer.setClip(0, 0, 176, 220);

            GfxFontReSetSpacing();

            DrawGradiant(g_graFrontBuffer, 0, 0, 176, 37, 0xE3E3E3, 0x9B9B9B, 0x25);
            DrawGradiant(g_graFrontBuffer, 0, 140, 176, 84, 0x575757, 0x726F71, 0x25);

            g_graFrontBuffer.setColor(0x000000);
            g_graFrontBuffer.fillRect(0, 203, 176, 1);
            DrawGradiant(g_graFrontBuffer, 0, 203, 176, 17, 0xEAEAEA, 0x9B9B9B, 0x25);

            g_graFrontBuffer.setColor(0xFFFFFF);
            g_graFrontBuffer.fillRect(0, 37, 176, 5);
            g_graFrontBuffer.fillRect(0, 135, 176, 5);

            pStaticASprite[36].PaintFrame(g_graFrontBuffer, 0, 0, 40, 0, 0, 0);

            m_iMultiStringPalId = 94;
            GfxFontDrawMultiStringsColor(coliseumName, 86, 151, 2, 0, false);
            m_iMultiStringPalId = -1;
            pStaticASprite[25].PaintFrame(g_graFrontBuffer, 0, 88, 1, 0, 0, 0);

            RedirectToBackBufferEnd();

        }
        // Each step before the last starts from the cached background, so the sliding elements
        // below are redrawn on a clean picture every frame.
        if(_timer < 19) {
            g_graFrontBuffer.drawImage(pBufferedLayers, 0, 0, Graphics.LEFT | Graphics.TOP);
        }
        // The last step's drawing falls between this RedirectToBackBufferBegin and the
        // RedirectToBackBufferEnd at step 19, after which pBufferedLayers is drawn once more.
        if(_timer == 18) {
            RedirectToBackBufferBegin(12);
        }
        if(_timer >= 5) {
            // Jerseys slide in from both sides over steps 5 to 10, 27 px per step, capped at 135;
            // at step 7 position is 54, so the visiting jersey sits at x 101 and the home jersey
            // at x 33.
            int position = Math.min(_timer - 5, 5) * 27;
            _sprTeamJersey._cur_pal = _visitingTeam;
            _sprTeamJersey.PaintFrame(g_graFrontBuffer, 1, 176 - position - 21, 70, 0, 0, 0);
            _sprTeamJersey._cur_pal = _homeTeam;
            _sprTeamJersey.PaintFrame(g_graFrontBuffer, 1, position - 21, 70, 0, 0, 0);
        }
        if(_timer >= 11) {
            // Two modules of sprite 25 slide in 26 px per step, capped at 78 from step 13 on; at
            // step 11 position is 26, giving x -53 for the upper module and x 150 for the lower
            // one.
            int position = Math.min(_timer - 10, 3) * 26;
            pStaticASprite[25].m_bWiseModule = true;
            pStaticASprite[25].PaintModule(g_graFrontBuffer, 1, position - 79, 40, 0);
            pStaticASprite[25].PaintModule(g_graFrontBuffer, 1, 176 - position, 115, 1);
            pStaticASprite[25].m_bWiseModule = false;
        }
        if(_timer >= 14) {
            // City names are loaded once, on step 14, and kept in _teamCity; they are indexed by
            // _visitingTeam and _homeTeam, so these two must be 0 and 1 in either order.
            if(_teamCity == null) {
                RM_Load(78);
                RM_Synchronize();

                _teamCity = new String[2];
                _teamCity[_visitingTeam] = RM_GetString(5111808 + _teamID[_visitingTeam]);
                _teamCity[_homeTeam] = RM_GetString(5111808 + _teamID[_homeTeam]);
                RM_Free(78);
            }
            GfxFontDrawStringColor("\\"+_teamCity[_visitingTeam], 43, 44, 2, 1, g_graFrontBuffer);
            GfxFontDrawStringColor("\\"+_teamCity[_homeTeam], 137, 119, 2, 1, g_graFrontBuffer);

            pStaticASprite[25].PaintFrame(g_graFrontBuffer, 1, 88, 83, 0, 0, 0);
        }
        // The step counter advances after drawing, so the cleanup below runs on the call that
        // draws step 18.
        _timer ++;
        if(_timer == 19) {
            RedirectToBackBufferEnd();
            g_graFrontBuffer.drawImage(pBufferedLayers, 0, 0, Graphics.LEFT | Graphics.TOP);
            pStaticASprite[23] = null;
            pStaticASprite[25] = null;
            pStaticASprite[36] = null;
            RM_Synchronize();
        }
        return false;
    }

    /**
     * Draws the four field umpires for the current camera, plus the inset window when the active
     * umpire has a call and _fieldUmpireInWindow is false.
     */
    private static void PaintFieldUmpires() {
        int xx, yy;
        int spr, i;

        // DRAW DIAMOND MANAGER (when on window)
        if(!_fieldUmpireInWindow) {
            if(_fieldUmpireAction != 0) {
                DrawUmpireWindow(15, 15);
                AOsetPosition(_umpire, 49, 53);
                AOdrawCurrentFrame(_umpire, g_graFrontBuffer);
            }
        }
        // DRAW FIELD MANAGERS
        for(i = 1; i <= 4; i++) {
            // UMPIRE_LAYOUT holds world positions, so subtracting the camera gives screen
            // coordinates.
            xx = UMPIRE_LAYOUT[i][0] - nPositionX;
            yy = UMPIRE_LAYOUT[i][1] - nPositionY;
            spr = UMPIRE_LAYOUT[i][2];

            if(!IsUmpireOnScreen(i)) continue;

            // Only the umpire at _fieldUmpireBase is animated through _umpire; the others show
            // their fixed frame from sprite 8.
            if(_fieldUmpireBase != i) {
                pStaticASprite[8].PaintFrame(g_graFrontBuffer, spr, xx, yy,
                        0, 0, 0);
            } else {
                AOsetPosition(_umpire, xx, yy);
                AOdrawCurrentFrame(_umpire, g_graFrontBuffer);
            }
        }
    }

    /**
     * Returns the umpires to idle: umpire 1 active, no call, window flag true and action 0 started
     * at once.
     */
    private static void ResetFieldUmpires() {
        _fieldUmpireBase = 1;
        _fieldUmpireAction = 0;
        _fieldUmpireInWindow = true;
        AOsetNextAction(_umpire, 0, true);
    }

    //============================================
    //SET FRAMES AND MODE FOR UMPIRES ACTIONS
    //
    //INPUT
    //actionCode    1 = SAFE
    //              2 = OUT
    //
    //============================================
    static void SetUmpireAction(int actionCode) {
        // Any actionCode other than 1 or 2 leaves frame at 0, though the out sound still plays.
        int frame = 0;

        ResetFieldUmpires();

        //det the nearest umpire to the ball
        _fieldUmpireBase = GetClosestUmpireToBall();
        _fieldUmpireAction = actionCode;

        // An umpire off screen is shown in the window; one on screen takes the
        // next frame (+1) when he stands near the screen edge
        if(!IsUmpireOnScreen(_fieldUmpireBase)) {
            // An umpire off screen is given the window frames (6 safe, 14 out) and the window flag
            // is cleared, so PaintFieldUmpires draws the inset.
            if(actionCode == 1) frame = 6;
            else if(actionCode == 2) frame = 14;
            _fieldUmpireInWindow = false;
        } else {
            boolean mirrored = false;

            if(_fieldUmpireBase == 1 && actionCode == 1) frame = 2;         //safe
            else if(_fieldUmpireBase == 1 && actionCode == 2) frame = 10;    //out
            else if(_fieldUmpireBase == 2 && actionCode == 1) frame = 6;    //safe
            else if(_fieldUmpireBase == 2 && actionCode == 2) frame = 14;   //out
            else if(_fieldUmpireBase == 3 && actionCode == 1) {
                frame = 8;  //safe
                mirrored = true;
            } else if(_fieldUmpireBase == 3 && actionCode == 2) {
                frame = 16; //out
                mirrored = true;
            } else if(_fieldUmpireBase == 4 && actionCode == 1) frame = 2;  //safe
            else if(_fieldUmpireBase == 4 && actionCode == 2) frame = 10;    //out

            // Screen x of the chosen umpire, used to test the edge; for umpire 1 at world x 864
            // with camera x 713, xx is 151, so the unmirrored frame moves on by one.
            int xx = UMPIRE_LAYOUT[_fieldUmpireBase][0] - nPositionX;

            if((mirrored && xx <= 13) || (!mirrored && xx >= 151)) {
                frame += 1;
            }
        }
        // Sound 3 follows a safe call and sound 4 any other code.
        Sound_Play((actionCode == 1)? 3 : 4, true);
        AOsetNextAction(_umpire, frame, false);
    }

    /**
     * Picks the umpire closest to the ball; the thresholds are the midpoints between the
     * UMPIRE_LAYOUT positions: x 528 between 396 and 660, x 762 between 660 and 864, y 380 between
     * 300 and 460.
     */
    private static  int GetClosestUmpireToBall() {
        // _posX >> 7 turns the fixed-point ball position into world pixels before comparing.
        if(_objBall._posX >> 7 < 528) {
            return 3;
        } else if(_objBall._posX >> 7 > 762) {
            return 1;
        }
        if(_objBall._posY >> 7 < 380) {
            return 2;
        } else return 4;
    }

    /**
     * Treats the umpire as a box 16 px to each side of its anchor, 31 px above and 3 px below, and
     * returns true if that box overlaps the 176x220 view at the camera position.
     */
    private static  boolean IsUmpireOnScreen(int id) {
        int xx = UMPIRE_LAYOUT[id][0];
        int yy = UMPIRE_LAYOUT[id][1];

        if(xx + 16 >= nPositionX && xx - 16 <= nPositionX + 176 &&
                yy + 3 >= nPositionY && yy - 31 <= nPositionY + 220) {
            return true;
        }
        return false;
    }

    /**
     * Draws a 48x48 inset frame filled with a 4x4 grid of 12 px tiles, taken from tile columns 54
     * to 57 and rows 22 to 25.
     */
    private static void DrawUmpireWindow(int x, int y) {

        int xx, yy;
        int i, j;

        // CLIP WINDOW
        g_graFrontBuffer.setClip(0, 0, 176, 220);

        DrawSimpleFrame(g_graFrontBuffer, x, y, 48, 48);

        // yy and i step down the rows while the inner loop resets xx to x for each row, so tiles
        // fill the frame row by row.
        for(xx = x, yy = y, i = 0; i < 4; yy += 12, i++) {
            for(xx = x, j = 0; j < 4; xx += 12, j++) {
                DrawTile(54 + j, 22 + i, g_graFrontBuffer, xx, yy);
            }
        }

        // CLIP WINDOW
        g_graFrontBuffer.setClip(0, 0, 176, 220);
    }  //true when on window

    /**
     * Moves the derby on a round, stops all sounds and writes state 42 straight into _gameState
     * rather than going through setGameState.
     */
    private static void GameState_Derby_End_Of_Round() {
        s_InGameMenuAvailable = false;

        CDerby_NextRound();

        Sound_StopAll();

        _gameState = 42;

    }

    /**
     * Freezes pitcher and batter in their poses, sorts the standings up to the current round (or
     * the one before while the derby still runs) and clears _backDrawn so the score screen draws
     * once.
     */
    private static void GameState_Derby_Show_Score_Load() {
        s_InGameMenuAvailable = false;

        _objPitcher._draw = true;
        _objPitcher._doUpdate = false;

        AOsetNextAction(_objPitcher._sprite, 1, false);

        _objBatter._draw = true;
        _objBatter._doUpdate = false;

        _objBatter.BatterStand();

        // SORT PARTICIPANTS
        CDerby_SortParticipants(m_DerbyIsOver ? m_CurrentRound : m_CurrentRound - 1);

        _backDrawn = false;

        setGameState(43);

    }

    private static void GameState_Derby_Show_Score() {
        s_InGameMenuAvailable = false;

        // The score screen is drawn only on the first frame; later frames just wait for a key.
        if(!_backDrawn) {

            DrawBackgroundImage(true, 220);
            GfxFontDrawStringColor(RM_GetString(11796495), 88, 210, 2, 1, g_graFrontBuffer);

            DrawTextBoxTitle(g_graFrontBuffer, 3, 61, 170, 138, 0, RM_GetString(11337752), 1, !_backDrawn);
            DerbyDrawScore(8, 82, 159, 98);

            DisableBatterPitcherBall();

            _objBatter._draw = false;
            _objPitcher._draw = false;

            _backDrawn = true;
        }

        if(m_keys_pressed != 0) {
            // THE DERBY GOES ON FOR THE SELECTED PLAYER
            if(!m_DerbyIsOver && CDerby_LastRoundForParticipant(m_SelectedPlayer) >= m_CurrentRound - 1) {
                GameDerbyLoad(-1);

                setGameState(45);
                _updateObjects = false;
                return;
            }

            SetBackBufferCurrentContentType(0);

            int state;

            // A winner goes to state 40 with animation 0; otherwise animation 1 plays with _timer
            // set to 90 and the state becomes 44.
            if(CDerby_IsSelectedPlayerTheWinner()) {
                LoadWinLoseAnim(0);
                state = 40;
            } else {
                LoadWinLoseAnim(1);
                _timer = 90;
                state = 44;
            }

            setGameState(state);
        }
    }

    private static void GameState_Derby_Lose() {
        s_InGameMenuAvailable = false;
        DrawFinalScoreAndImage();

    }

    private static void GameState_Derby_Batter_Intro() {
        s_InGameMenuAvailable = false;
        DrawBatterView(false);

    }

    /**
     * Waits for one of four direction masks, maps it to pitch slot 1 to 4 through GetPitchType,
     * and accepts the pitch only if the type is not 8, still has a nonzero _pitchesStat entry and
     * lies in 0 to 12.
     */
    private static void GameState_Pitching_Step3() {
        int pitchType = 8;
        boolean pitchSelected = false;

        // The 0x400040 mask also picks slot 1, the same slot as the mask that moves the target up
        // in Step5.
        if((m_keys_pressed & 0x40008) != 0 || (m_keys_pressed & 0x400040) != 0)
        {
            if((pitchType = GetPitchType(1, _offsetToPitcher)) != 8 && _pitchesStat[pitchType] != 0) {
                _objBall._update = pitchType;
                pitchSelected = _objBall._update >= 0 && _objBall._update <= 12;
            }
        } else if((m_keys_pressed & 0x80020) != 0)
        {
            if((pitchType = GetPitchType(2, _offsetToPitcher)) != 8 && _pitchesStat[pitchType] != 0) {
                _objBall._update = pitchType;
                pitchSelected = _objBall._update >= 0 && _objBall._update <= 12;
            }
        } else if((m_keys_pressed & 0x100080) != 0)
        {
            if((pitchType = GetPitchType(3, _offsetToPitcher)) != 8 && _pitchesStat[pitchType] != 0) {
                _objBall._update = pitchType;
                pitchSelected = _objBall._update >= 0 && _objBall._update <= 12;
            }
        } else if((m_keys_pressed & 0x200200) != 0)
        {
            if((pitchType = GetPitchType(4, _offsetToPitcher)) != 8 &&
                    _pitchesStat[pitchType] != 0) {
                _objBall._update = pitchType;
                pitchSelected = _objBall._update >= 0 && _objBall._update <= 12;
            }
        }

        DrawBatterView(false);

        // _UIUpdated is cleared only on the first frame after _backDrawn was reset.
        if(!_backDrawn) _UIUpdated = false;
        _backDrawn = true;

        if(pitchSelected) {
            // _timer is reset so the next state can count its frames from zero.
            _timer = 0;
            setGameState(19);
        }

    }

    /**
     * For the first six frames it restores the background only inside the clip around the chosen
     * slot's icon; the icons sit relative to x 121 for batting side 0 or x 10 otherwise, so slot 1
     * on side 0 is cleared at x 137.
     */
    private static void GameState_Pitching_Step4() {
        if(_timer <= 5) {
            if(_objBall._update == GetPitchType(1, _offsetToPitcher)) {
                g_graFrontBuffer.setClip((_objBatter._battingSide == 0 ? 121 : 10) + 22 - 6, 124, 13, 9);
            } else if(_objBall._update == GetPitchType(2, _offsetToPitcher)) {

                g_graFrontBuffer.setClip((_objBatter._battingSide == 0 ? 121 : 10) - 2 - 6 - 2, 150, 9, 13);
            } else if(_objBall._update == GetPitchType(3, _offsetToPitcher)) {

                g_graFrontBuffer.setClip((_objBatter._battingSide == 0 ? 121 : 10) + 45 + 1, 150, 9, 13);
            } else if(_objBall._update == GetPitchType(4, _offsetToPitcher)) {
                g_graFrontBuffer.setClip((_objBatter._battingSide == 0 ? 121 : 10) + 22 - 6, 180, 13, 9);
            }
            DrawBackgroundImage(false, 220);
        }
        DrawBatterView(false);
        if(!_backDrawn) _UIUpdated = false;
        _backDrawn = true;

    }

    /**
     * Moves the pitch target each frame and, on the throw mask, sets the pitch meter speed from
     * where the target sits.
     */
    private static void GameState_Pitching_Step5() {
        //UPDATE BALL TARGET
        int leftBound = 111 << 6;
        int rightBound = 241 << 6;

        if(_objBatter._battingSide == 0) {
            leftBound = 71 << 6;
        } else {
            rightBound = 281 << 6;
        }

        //OLD POSITION
        DrawBackbufferClip(g_graFrontBuffer, (_ballTargetX - 512) >> 7, (_ballTargetY - 512) >> 7, 8, 8, 0, 0);
        DrawBackbufferClip(g_graFrontBuffer, (_ballTargetX - 512) >> 7, 203, 8, 8, 0, 0);

        //UPDATE BATTER VIEW
        DrawBatterView(false);
        if(!_backDrawn) _UIUpdated = false;
        _backDrawn = true;

        _timer++;

        // m_keys_pressed | m_keys_state keeps the target moving while a key is held; only the
        // first matching mask applies per frame.
        if(((m_keys_pressed | m_keys_state) & 0x40008) != 0) {
            _ballTargetY -= 320;
        } else if(((m_keys_pressed | m_keys_state) & 0x80020) != 0) {
            _ballTargetX -= 320;
        } else if(((m_keys_pressed | m_keys_state) & 0x100080) != 0) {
            _ballTargetX += 320;
        } else if(((m_keys_pressed | m_keys_state) & 0x200200) != 0) {
            _ballTargetY += 320;
        } else if(((m_keys_pressed | m_keys_state) & 4) != 0) // 45-left-up
        {
            // 226 is about 320 / sqrt 2, so a diagonal step covers the same distance as a straight
            // step of 320, 2.5 px.
            _ballTargetY -= 226;
            _ballTargetX -= 226;
        } else if(((m_keys_pressed | m_keys_state) & 0x10) != 0) // 45-right-up
        {
            _ballTargetY -= 226;
            _ballTargetX += 226;
        } else if(((m_keys_pressed | m_keys_state) & 0x100) != 0) // 45-left-down
        {
            _ballTargetY += 226;
            _ballTargetX -= 226;
        } else if(((m_keys_pressed | m_keys_state) & 0x400) != 0) { // 45-right-down
            _ballTargetY += 226;
            _ballTargetX += 226;
        }

        //CHECK BALL TARGET
        if(_ballTargetX < leftBound) _ballTargetX = leftBound;
        else if(_ballTargetX > rightBound) _ballTargetX = rightBound;

        // The target height stays between 14464 and 24960, which is 113 to 195 px.
        if(_ballTargetY < 14464) _ballTargetY = 14464;
        else if(_ballTargetY > 24960) _ballTargetY = 24960;

        // The tests run in order and the first match wins: an outer band gives speed 2 and an
        // inner band speed 1, so x 9000 gives 2 whatever y is, x 11000 with y 18500 gives 0, and a
        // target in none of the bands gives 1.
        if((m_keys_pressed & 0x400040) != 0) {
            // DETERMINE PITCH SPEED
            if(_ballTargetX >= 8640 && _ballTargetX <= 9514 ||
                _ballTargetX >= 13010 && _ballTargetX <= 13888 ||
                _ballTargetY >= 15488 && _ballTargetY <= 16597 ||
                _ballTargetY >= 21033 && _ballTargetY <= 22144)
                _pitchMeterSpeed = 2;
                else if(_ballTargetX >= 9514 && _ballTargetX <= 10388 ||
                    _ballTargetX >= 12136 && _ballTargetX <= 13010 ||
                    _ballTargetY >= 16362 && _ballTargetY <= 17706 ||
                    _ballTargetY >= 19924 && _ballTargetY <= 21033)
                    _pitchMeterSpeed = 1;
                else if(_ballTargetX >= 10388 && _ballTargetX <= 12136 ||
                        _ballTargetY >= 17706 && _ballTargetY <= 19924)
                    _pitchMeterSpeed = 0;
                    else _pitchMeterSpeed = 1;

            //SET POSITION
            _objBall.setBallSize(2);  //BALL HAS BEEN THROWN
            _objBall._endX = _ballTargetX;
            _objBall._endY = _ballTargetY;
            _objBatter._doUpdate = true;
            _timer = 0;
            // Clearing _backDrawn makes the next state redraw its screen once.
            _backDrawn = false;
            _drawPitchSpeed = false;
            _ballPrintColor = -1;

            //RESET PITCH-TYPE METER
            _pitchMeterPhase = 0;
            _pitchMeterResult = _pitchMeterScore = 0;
            AOReset(_anmPitchMeter);
            AOReset(_anmPitchMeterArrow);
            ResetPitchMeterAnimation();

            _FPS += 5;

            _nextGameState = 48;
        }
    }

    /**
     * Restores the background over the meter areas every frame, then redraws the batter view.
     */
    private static void GameState_Pitching_Step6() {

        // delete meter
        DrawBackbufferClip(g_graFrontBuffer, 54, 98, 55, 56, 0, 0);
        DrawBackbufferClip(g_graFrontBuffer, 50, 150, 76, 9, 0, 0);

        DrawBatterView(false);

        _backDrawn = true;

    }


    /**
     * Counts frames while the pitch plays out, clears the meter for the first 14 frames and
     * decides what follows a third out.
     */
    private static void GameState_Pitching_Run() {
        _timer++;

        // REMOVE PITCH METER
        if(_timer <= 14) {
            DrawBackbufferClip(g_graFrontBuffer, 54, 98, 55, 56, 0, 0);
        }
        DrawBatterView(false);

        if(_outCnt == 3) {
            // Nothing moves on while _drawCall is set, so the third out waits for any call
            // animation to finish.
            if(!_drawCall) {
                if(_isGameOver) {
                    // RESET OUT COUNT
                    _outCnt = 0;

                    // A tie counts as a loss and goes to state 38.
                    if(_totalScore[0] > _totalScore[1])         // G_USER WIN!
                        setGameState(37);
                    else                                        // G_USER LOSE!
                        setGameState(38);

                } else
                    setGameState(10);
            }
        } else
        {
            // On frame 9 of a pitch that is not a third out, the pitcher's _update is set to 1.
            if(_timer == 9)
                _objPitcher._update = 1;
        }

        _backDrawn = true;
    }

    /*
     * Per-frame handlers for the batting, pitching, side-change and pause states of a baseball game
     * drawn on a MIDP canvas. Every handler reads and writes the shared static fields. `_timer` acts
     * as a per-state frame counter that handlers reset when they leave their state. `_backDrawn`
     * records whether the static background is already on screen. `_updateObjects` lets a handler keep
     * objects from updating this frame. Handlers move between states through `setGameState`; a few
     * assign `_nextGameState` or `_gameState` directly. The steal masks built in the pre-steal state
     * are consumed by `StartChosenStealers` when the pitch is released.
     */
    
    
    
    
    /**
     * All game state is held in static fields, so each handler depends on values left by the handlers
     * that ran in earlier frames.
     */

  /**
   * Waits each frame until the pitcher holds the ball, then starts the next step. After a
   * strikeout it brings up a new batter and opens substitution. Otherwise it waits for the
   * batter's action-6 animation to finish before moving on.
   */
  private static void GameState_Pitching_Wait_For_Pitcher_To_Have_Ball() {
  	DrawBatterView(false);
  	_backDrawn = true;

  	if( _gameMode != 5 )
  	{
  		// blink the top bar stats every 10 frames
  		switch( _timer++ % 10) {
  		// On frames where `_timer % 10` is 5 the stats are reset with 0. On multiples of 10 the
  		// argument depends on `_ballFieldStartX`: above 5 gives 1, 4 or 5 gives 4, otherwise 2.
  		// For example, `_ballFieldStartX` = 4 passes 4.
  		case 5:
  			BlinkTopBarStats(0);
  			break;
  		case 0:
  			BlinkTopBarStats(_ballFieldStartX > 5    ? 1
  	                  : _ballFieldStartX > 3 ? 4
  	                  : 2);
  		}
  	}

  	/** SHOW PITCHER */
  	if( _objPitcher._hasBall )
  	{
  		AOsetNextAction(_objPitcher._sprite, 1);
  		_drawPitchSpeed  = false;
  		_batterHasSwung = false;
  		_ballPrintColor = 0xffffffff;

  		// A strikeout is handled once: the flag is cleared here, so the next frame takes the other
  		// branch.
  		if( _batterStrikedOut ) {
  			_showTime = 3000;
  			_timer = 0;
  			_batterStrikedOut = false;
  			_objBatter.BatterStand();
  			NextBatter();
  			NewBatter();

  			GameState_Substitute_Player_Init(0);

  		}else{
  			// If batter sprite slot 5 is not 6 the state advances at once; if it is 6, it waits
  			// until that animation ends.
  			if( _objBatter._sprite[5] != 6 ||  _objBatter._sprite[5] == 6 && AOisEndOfAnimation(_objBatter._sprite) ) {
  				if( _offense ) {
  					_nextGameState = 6;
  				}else{
  					setGameState(18);
  				}
  				_backDrawn = false;
  			}
  		}
  		// Cleared on every frame the pitcher has the ball, so no hit-timing text carries over into
  		// the next pitch.
  		CObject._hitTimingString = null;
  	}
  }


  /**
   * Builds the batter view for a new at-bat. It resets runners, fielders and the ball, gives the
   * ball to `_objects[15]`, and switches to state 16. A new pitcher and batter are only created
   * when the game has not started yet.
   */
  private static void GameState_Batting_Load() {

    PrepareBatterView();
    ShowBatterView(true);
    _objPitcher._draw = true;
    _objBatter._draw = true;

    ResetBaseRunnerPositions();
	// `_drawCall` must be false before the fielders are updated and drawn here.
	_drawCall = false;
	UpdateAndDrawFielders(false);

	_objBall.Reset();
	_objects[15]._hasBall = true;

    _showTime = 3000;
    _timer = 0;
    // The state is switched before `NewPitcher`/`NewBatter` run, so those calls see state 16
    // already set.
    setGameState( 16 );

    if (!_isGameStarted)
    {
      NewPitcher();
      NewBatter();
    }
    AOsetNextAction(_objPitcher._sprite, 1);
    FielderTakeTheirBase(true);
    DrawBatterView(!_isGameStarted);
  }

/* batting preps	*/

    private static void GameState_Batting_Presteal() {
	    // A pre-pitch window where runners can be sent to steal. Each key bit toggles one base,
	    // masked by the available bases, so an empty base cannot be chosen. Example: runners on
	    // first and third give available = 2|8 = 10; pressing the key bit 1 toggles 4 & 10 = 0,
	    // leaving the choice unchanged.
	    _prePitchStates = true;

    	DrawBatterView( false );

	    // The available mask is rebuilt only when it is 0; `StartChosenStealers` clears it after
	    // each pitch. With no runners on base the window is skipped straight to state 61.
	    if( s_BaseStealAvailable == 0 ) {
	        for (int i = 1; i <= 3; i++){
	          if (GetRunnerOnBase(i, null) != null)
	            s_BaseStealAvailable |= 1 << i;
	        }
	        s_BaseStealChosen = 0;
	        if (s_BaseStealAvailable == 0) {
	          setGameState(61);
	          return;
	        }
	    }

	  	DrawControlIndications( (byte) 3, (byte) 142, (byte) 58, (byte) 68, (byte)2, false );

	    if ((m_keys_pressed & 0x800) != 0)
	        s_BaseStealChosen ^= s_BaseStealAvailable & (1<<1);
	    if ((m_keys_pressed & 1) != 0)
	        s_BaseStealChosen ^= s_BaseStealAvailable & (1<<2);
	    if ((m_keys_pressed & 0x1000) != 0)
	        s_BaseStealChosen ^= s_BaseStealAvailable & (1<<3);

	    // The window closes after 40 frames, or earlier when key bit 6 or 22 is pressed.
	    ++_timer;
	    if (_timer == 40 || (m_keys_pressed & ( (1<<6) | (1<<22) )) != 0 ) {

	    	_timer = 0;
	    	setGameState(61);
	    }
	    _backDrawn = true;
	}

    /**
     * Called when the pitch starts and sends each chosen runner off. It relies on the chosen bits
     * being a subset of bases that had a runner, so `GetRunnerOnBase` returns a runner. Both masks
     * are then cleared so the next pre-steal window recomputes them.
     */
    private static void StartChosenStealers() {
    	for (int i = 1; i <= 3; i++)
    		if ((s_BaseStealChosen & (1 << i)) != 0)
    			GetRunnerOnBase(i, null).RunnerStartSteal();
    	s_BaseStealChosen = 0;
    	s_BaseStealAvailable = 0;
    }

/**
 * Shows the pre-pitch indications for 40 frames, or until key bit 6 or 22 is pressed, then moves
 * to state 7.
 */
private static void GameState_Batting_Indications() {
	_prePitchStates = true;

    DrawBatterView(false);

    ++_timer;
    if (_timer == 40 || (m_keys_pressed & ( (1<<6) | (1<<22) )) != 0) {
      _timer = 0;
      setGameState(7);
    }
    _backDrawn = true;
  }


  /**
   * Runs the wait before each pitch. Outside mode 5, three outs end the half inning: a finished
   * game goes to state 37 if team 0 leads and 38 otherwise (ties included), or else to state 10.
   * Mode 5 ends instead when `m_OutCnt` reaches `m_MaxOutCnt`.
   */
  private static void GameState_Batting_Run() {
    _timer++;

    DrawBatterView(false);
    if ((_gameMode != 5) && (_outCnt == 3)) {
      if (!_drawCall)
        if (_isGameOver) {
          _outCnt=0;
          if (_totalScore[0] > _totalScore[1])
            setGameState(37);
          else
            setGameState(38);
        }
        else
          setGameState(10);
    }
    else if (_gameMode == 5 && !_drawCall && m_OutCnt >= m_MaxOutCnt)
       setGameState(46);
    else {
      if (_timer == 1) {
        _objBatter._doUpdate = true;
        // Chosen once, on the first frame. Mode 5 waits 2 frames; otherwise the wait is 15 plus
        // |rand % 16|, giving 15 to 30 frames. A random value of -7 gives 22 frames.
        _pitcherWaitTime = _gameMode == 5 ? 2 : 15 + Math.abs(_rand.nextInt() % 16);
      }

      if (_objPitcher._update == 2) {

    	_backDrawn = true;
      } else {
        // The pitch is released only while batter sprite slot 5 is neither 0 nor 6. In mode 5 that
        // needs at least 10 frames; elsewhere it needs the random wait to pass, capped at 150
        // frames.
        if (_objBatter._sprite[5] != 0 && _objBatter._sprite[5] != 6
            && (_gameMode == 5 && !_drawCall && _timer >= 10
            || _gameMode != 5 && (_timer > _pitcherWaitTime || _timer > 150))
        ) {
          // Setting pitcher update mode 1 begins the pitch. The pitch frame counter and hit-zone
          // limits are zeroed so the swing check starts fresh, and chosen stealers leave at the
          // same moment.
          _objPitcher._update = 1;
          _ballPrintColor = 0xffffffff;
          _drawPitchSpeed = false;
          _backDrawn = false;
          _batterHasSwung = false;
          CObject._pitchFrameCounter = 0;
          CObject._hitZoneUpperLimit = 0;
          CObject._hitZoneLowerLimit = 0;
          StartChosenStealers();
        } else {

          // While idle, the pitcher replays action 1, with a 5% chance of action 3. A running
          // action 3 is not interrupted until it ends.
          if (_objPitcher._sprite[5] != 3 || AOisEndOfAnimation(_objPitcher._sprite))
            AOsetNextAction(_objPitcher._sprite, (Math.abs(_rand.nextInt() % 100) < 5) ?
                    3 : 1, false);

          _backDrawn = true;
        }
      }
    }
    _backDrawn = true;
  }
  /**
   * Freezes the picture for two frames after contact, then launches the ball into the field view
   * and switches to state 2. During the freeze the ball is held in update mode 11.
   */
  private static void GameState_Hit_Freeze() {
	  if( BackBuffer_nContent == 0)
		  LoadBatterViewInBackBuffer(true);

    // Only the first frame plays the sound and redraws the 176×58 top band.
    if (++_timer == 1) {
      Sound_Play(0, true);
      RedrawDirtyBatterViewSection(0, 0, 176, 58);
    }

    if (_timer > 2)
    {
      // The velocities saved during the freeze are restored before `setFlyTarget`, so the target
      // is computed from the real hit.
      _objBall._velX = CObject._tempVelX;
      _objBall._velY = CObject._tempVelY;
      CObject._velZ = CObject._tempVelZ;
      ShowBatterView(false);
      Sound_StopAll();
      // Mode 5 creates no `_hitter`; otherwise it is placed at the same coordinates the ball is
      // given below.
      if (_gameMode != 5)
        _hitter = new CObject((byte) 10, 80640,
                              57600, 0, 0, true, true);
      _objBall.setBallSize(4);
      _objBall._update = 9;
      _objBall._posX = 80640;
      _objBall._posY = 57600;
      CObject._posZ = 1920;
      _objBall._doUpdate = true;
      _objBall.setFlyTarget();
      _objBall._sprite[12] = 1;
      _objBatter._sprite[12] = 1;
      ResetControlledRunner(false, false);
      UpdateRunners(true);
      SetCameraTarget(0, 0, _objBall, false);

      setGameState( 2 );

      _updateObjects = false;
      return;
    }
    _backDrawn = false;
    DrawBatterView(false);

    if (_objBall._update != 11) {
      DrawRunners(false);
      UpdateRunners(false);
      // `_tempVelZ` is captured only once, because the ball mode becomes 11 immediately
      // afterwards.
      CObject._tempVelZ = CObject._velZ;
      _objBall._update = 11;
      _objBall._doUpdate = true;
      _objBall._sprite[12] = 1;
      _objBatter._sprite[12] = 1;
    }
  }

  /**
   * Before the game starts, this plays the intro. The batter switches to action 0 when
   * `nPositionY` reaches -26. Play begins once `nPositionY` is at least 0 and the batter is in
   * action 1. After that it checks that the defending team has a pitcher before drawing the view.
   */
  private static void GameState_BatterView_Step1() {
	_runnerSubstitutionHasBeenMade	=	false;
	_prePitchStates = true;

    if( !_isGameStarted )
    {
		DrawBatterView(true);

		++_timer;
		if(nPositionY == -26)
			AOsetNextAction(_objBatter._sprite, 0, false);
		if( nPositionY >= 0 && _objBatter._sprite[5] == 1)
		{
			_isGameStarted = true;
			_backDrawn = false;
			_timer = 0;
			nPositionY = 0;
			SetBackBufferCurrentContentType(0);
		}
		return;
    }

    AOsetNextAction(_objPitcher._sprite, 1);
    // Team 1 without a pitcher is handled by `AICoachSubstitution`; team 0 gets a pitcher
    // selection menu in state 28 instead.
    if( _teamOnDefense == 1 ) {
    	if( _lineupPitcher[1] == (byte)-1 )
    	{
    		AICoachSubstitution();
    		_updateObjects = false;
    		return;
    	}
    }else{
    	if( _lineupPitcher[0] == -1 )
    	{
    		_selectedPlayerLineupID = -1;
    		_menuPos[0] = -1;
    		_menuPos[1] = 0;
    		_selCol[0] = -1;
    		_selCol[1] = 0;
    		_firstRow[1] = 0;
    		_lastRow[0] = 1;
    		_selectedMode = 1;
    		// The menu's last row is the bench length, and it is set only when team 0 has a bench
    		// array.
    		if( _benchPitcher[0] != null )
    			_lastRow[1] = (short) (byte) _benchPitcher[0].length;

    		_optSubTitle = RM_GetString(11534338);
    		RM_Load(181);
    		RM_Synchronize();

    		setGameState( 28 );
    		_updateObjects = true;
    		return;
    	}
    }

    DrawBatterView(false);
    // The pitcher clip is drawn once per entry to state 16. The x offset is 79 or 1 depending on
    // the batter's side.
    if( !_backDrawn && _gameState == 16 ) {
    	RedirectToBackBufferBegin(3);
    	RedirectToBackBufferEnd();
    	int cameraXPos = _objBatter._battingSide == 0 ? 79 : 1;
    	DrawBackbufferClip(g_graFrontBuffer, cameraXPos, 141, 96, 79, 0, 0);
    }
    _backDrawn = true;
    _objBatter._doUpdate = true;
  }

  /**
   * On its first frame this gives the AI coach a chance to substitute. A substitution resets
   * `_timer`, so the check repeats on the next frame. Otherwise it may play sound 16 and draws a
   * 54-pixel-high clip once.
   */
  private static void GameState_BatterView_Step2() {
	_prePitchStates = true;

    if (_timer++ == 0) {
    	if (AICoachSubstitution()) {
    		_timer = 0;
    		_updateObjects = false;
    		return;
        }

        // |rand % 100| > 80 holds for 81 to 99, i.e. 19 of 100 values.
        if (Math.abs(_rand.nextInt() % 100) > 80)
          Sound_Play(16, false);
        _showTime = 3000;
        _backDrawn = false;
        _objBatter._draw = true;
        _objBatter._doUpdate = true;
      }
      DrawBatterView(false);
      if (!_backDrawn) {

        RedirectToBackBufferBegin(4);
        RedirectToBackBufferEnd();
    	int cameraXPos = _objBatter._battingSide == 0 ? 79 : 1;

        DrawBackbufferClip(g_graFrontBuffer, cameraXPos, 141, 96, 54, 0, 0);
      }
      _backDrawn = true;
  }

  /**
   * Each change handler disables the in-game menu and hands a selection ID to `ChangePlayer`.
   */
  private static void GameState_Change_Batter() {
    s_InGameMenuAvailable = false;
    ChangePlayer(27);
    _updateObjects = false;
  }

  private static void GameState_Change_Runner() {
    s_InGameMenuAvailable = false;
    ChangePlayer(29);
    _updateObjects = false;
  }

  private static void GameState_Change_Pitcher() {
    s_InGameMenuAvailable = false;
    ChangePlayer(28);
    _updateObjects = false;
  }


   /**
   * USED FUNCTIONS FOR SIDE CHANGE
   */

  private static void GameState_Side_Change_Load() {

	// Clears the count, advances the inning, sends the nine fielders to the dugout and swaps the
	// offense and defense teams. It then starts the cut-scene state 8.
	s_InGameMenuAvailable = false;
	System.gc();
	_msgTime = 0;
	_strikeCnt = 0;
	_ballCnt = 0;
	_outCnt = 0;
	_inning++;
	_batterStrikedOut = false;

	// Coming from state 3 skips the field reload.
	if (_gamePrevState != 3) {
	  GameFieldLoad(true);
	  _objBall._doUpdate = false;
	}

	ResetHasBall();
	ResetControlledFielder();
	for (int i = 1; i <= 9; i++) {
	  _objects[i]._accSteps = 0;
	  _objects[i].GoToDugout();
	}

	int tmpTeam = _teamOnDefense;
	_teamOnDefense = _teamOnOffense;
	_teamOnOffense = tmpTeam;
	_camTarget = _objects[1];
	_backDrawn = false;
	System.gc();

	m_pLastOutRunner = -1;
	_objBall._doUpdate = false;

	_isCutScene = true;
	setGameState(8);
  }


  /**
   * Shows the scoreboard over a repaint of the left 88 columns. `_timer` increments only while
   * `_msgTime` is 0. The state leaves after 200 frames, or after 30 frames once key mask 0x10040
   * is pressed. It then zeroes the current inning's score entry, shows a random hint box and moves
   * to state 15.
   */
  private static void GameState_Side_Change() {
	s_InGameMenuAvailable = false;
	g_graFrontBuffer.setClip( 0, 0, 88, 220);
	RepaintField(88, 154);
	if( !_backDrawn ) {
	    g_graFrontBuffer.setColor(6723392);
	    g_graFrontBuffer.fillRect(0, 0, 176, 44);
	    ShowScoreboard(1);
	}
	if( _msgTime == 0 && (_timer++ > 200 || _timer > 30 && (m_keys_pressed & 0x10040) != 0) )
	{
	    _backDrawn = false;
	    _timer = 0;
	    _score[GetCurrentInning()] = 0;
	    SetBackBufferCurrentContentType( 0 );
	    DrawBackgroundImage(true, 220);
	    RM_Load(179);
	    RM_Synchronize();

	    // `_timer` was just set to 0, so a new hint ID is chosen every time.
	    if( _timer == 0 )
	    	_displayedHintID = -1;

	    if( _displayedHintID == -1 )
	    	_displayedHintID = 11730945 + Math.abs(_rand.nextInt() % 7);
	    _backDrawn = false;
	    DrawChangingSideMessageBox(11730944, _displayedHintID, 150);
	    RM_Free(179);
	    RM_Synchronize();
	    setGameState(15);

	    _updateObjects = false;
	}
  }

  /**
   * Spreads the sprite reload for the new side over frames, doing one step per `_timer` value.
   * Case 2 frees the old sprites, and later cases create each sprite and then build its cache
   * before freeing raw data. Until frame 29 a progress bar and upcoming-batter screen are shown.
   */
  private static void GameState_Side_Change_End() {
    s_InGameMenuAvailable = false;
    _isCutScene = false;

    if( bFromInterrupt ) {
    	g_graFrontBuffer.setClip(0, 0, 176, 220);
    	g_graFrontBuffer.drawImage(pBufferedLayers, 0, 0, Graphics.TOP | Graphics.LEFT);
	}

	if( _timer >= 29 ) {
    	g_graFrontBuffer.setClip(0, 0, 176, 220);
		g_graFrontBuffer.drawImage(pBufferedLayers, 0, 0, Graphics.TOP | Graphics.LEFT);
		DrawBlinkingMessage(RM_GetString(11599922), 88, 207, false);
	}else {
		UpdateProgressBarColor( 207, 29, 11534336, true, 0 );
		System.gc();
		ShowUpcomingBatterJumbotron(_timer/10);
	}
    // reload the sprites for the new side step by step, one step per frame
    switch(++_timer)
    {
    	case 2:
    		// The precalculated image pool is emptied before the sprites are dropped; the last
    		// step restores it to 36.
    		ASprite.SetPrecalImagesPoolSize(0, 0);
    		for(int i = 10; i < 14; i++) _objects[i] = null;
    		pStaticASprite[1] = null;
    		pStaticASprite[4] = null;
    		pStaticASprite[16] = null;
    		pStaticASprite[3] = null;
    		pStaticASprite[0] = null;
    		break;
    	case 4:
    		pStaticASprite[1]=CreateSprite(5, _teamOnOffense,true);
    		break;
    	case 5:
    		pStaticASprite[1].BuildCacheImages(_teamOnOffense+0,0, -1, -1);
        	pStaticASprite[1].FreeRawData();
            break;
    	case 6:
    		NewBatter();
    		break;
    	case 7:
    		pStaticASprite[3] = CreateSprite(13, _teamOnDefense,true);
    		break;
    	case 8:
    		pStaticASprite[3].BuildCacheImages(_teamOnDefense,0,-1,-1);
        	pStaticASprite[3].FreeRawData();
    		break;
    	case 12:
    		pStaticASprite[0]=CreateSprite(30, _teamOnDefense,true);
    		break;
    	case 13:
    		BuildSkinnedCacheImages(_teamOnDefense, _teamRosterPitcher[_offsetToPitcher][20], 0);
    		break;
    	case 16:
    		pStaticASprite[4] = CreateSprite(32, _teamOnOffense,true);
    		break;
    	case 17:
    		pStaticASprite[4].BuildCacheImages(_teamOnOffense,0,-1,-1);
        	pStaticASprite[4].FreeRawData();
    		break;
    	case 20:
    		pStaticASprite[16] = CreateSprite(19, _teamOnOffense,true);
    		break;
    	case 21:
    		pStaticASprite[16].BuildCacheImages(_teamOnOffense,0,-1,-1);
    		pStaticASprite[16].FreeRawData();
    		break;
    	case 22:
            CObject.runnerCount	=	0;
    		ResetField();
    		_timer = 22;
            // `_offense` flips here, so the state chosen at the end reflects the new side.
            _offense = !_offense;
            _backDrawn = true;
    		for(int i=1; i<=9; ++i) {
    			_objects[i].InitFielder(i);
            }
        	_pitcherInitialized[_teamOnDefense] = 0;
    		GameSave();
            break;

    	case 23:
        	// Mode 0 jumps to 27, so the next frame becomes 28 and skips the draw steps of cases
        	// 24 and 25.
        	if(_gameMode==0) {
        		_timer = 27;
        	}
        	break;
    	case 24:
    		RedirectToBackBufferBegin(1);
    		RedirectToBackBufferEnd();
       	 	g_graFrontBuffer.drawImage(pBufferedLayers, 0, 0, Graphics.TOP | Graphics.LEFT);
    		break;
    	case 25:
    		GfxFontDrawStringColor(RM_GetString(11599921), 88, 210, 2, 1, g_graFrontBuffer);
    		break;
    	case 28:
    	case 29:
    		break;
    	default:
    		// Cases 28 and 29 break before this, so a key is first accepted at `_timer` 30. Until
    		// then `_timer` keeps counting.
    		if(_timer >= 29 && m_keys_pressed!=0) {
                _timer = 0;
                SetBackBufferCurrentContentType( 0 );
                Keypad_ResetQueue();
                _backDrawn = false;
                setGameState(!_offense ? 0 : 5);
        		NewPitcher();
        		NewBatter();
        		// These sprites get pool ID 0 and precalculation re-enabled, undoing the pool
        		// reset done in case 2.
        		pStaticASprite[8].m_precalImagesPoolID = 0;
                pStaticASprite[8].EnablePrecalcImage();
                pStaticASprite[9].m_precalImagesPoolID = 0;
                pStaticASprite[9].EnablePrecalcImage();
                pStaticASprite[11].m_precalImagesPoolID = 0;
                pStaticASprite[11].EnablePrecalcImage();
                pStaticASprite[10].m_precalImagesPoolID = 0;
                pStaticASprite[10].EnablePrecalcImage();
                pStaticASprite[6].m_precalImagesPoolID = 0;
                pStaticASprite[6].EnablePrecalcImage();
                _sprDugoutRoof.m_precalImagesPoolID = 0;
                _sprDugoutRoof.EnablePrecalcImage();
                ASprite.EnableGlobalPrecalcImage();
                ASprite.SetPrecalImagesPoolSize(0, 36);
            }
        	break;
    }
   _updateObjects = false;
  }


  /**
   * Builds the pause menu and enters state 26 by assigning `_gameState` directly. The array size
   * is counted first: 4 fixed entries plus one per available substitution, mode 5 and cheats.
   * Example: on offense with both substitutions allowed in mode 5 and no cheats, the size is 4 + 2
   * + 1 = 7.
   */
  private static void GameState_Pause_Init() {
	s_InGameMenuAvailable = false;
	int l = 0;
	_FPS = 14;
  	Sound_StopAll();

  	RM_Load(181);
  	RM_Load(182);
    RM_Synchronize();

    l = 4;
    if( _offense )
    {
    	if( CheckIfUserCanMakeOffensiveSubstitution(false) )
    		l++;
    	if( CheckIfUserCanMakeOffensiveSubstitution(true) )
    		l++;
    }else{
    	if( CheckIfUserCanMakeDefensiveSubstitution() )
    		l++;
    }
    if( _gameMode == 5 )
    	l++;

    if( _cheatsEnabled )
    	l++;
    // The fill pass repeats the same checks as the count pass, so they must give the same answers
    // or the array size will not match.
    _optOptions = new String[l];
    l = 0;
    _optOptions[l++] = RM_GetString(11927557);
    if( _gameMode == 5)
    	_optOptions[l++] = RM_GetString(11337728);

    if( _offense )
    {
    	if( CheckIfUserCanMakeOffensiveSubstitution(false) )
    	{
    		_optOptions[l++] = RM_GetString(11927559);
    	}

    	if( CheckIfUserCanMakeOffensiveSubstitution(true) )
    	{
  	        _optOptions[l++] = RM_GetString(11927560);
    	}
    }else{
    	if( CheckIfUserCanMakeDefensiveSubstitution() )
    		_optOptions[l++] = RM_GetString(11927564);
    }
    _optOptions[l++] = RM_GetString(11862016);
    _optOptions[l++] = RM_GetString(11927561);

    // the text of the last entry depends on the current mode and previous state
    if( !_problemOnRecordStoreInit && _gameMode >= 1
        && (_gamePrevState >= 16 && _gamePrevState <= 22 || _gamePrevState == 7 || _gamePrevState == 1)
        && !m_DerbyIsOver )
    	_optOptions[l] = RM_GetString(11927563);
    else
    	_optOptions[l] = RM_GetString(11927562);

    // The last entry was stored at `l` without advancing it, so "CHEATS" uses the pre-increment.
    if( _cheatsEnabled )
    	_optOptions[++l] = "CHEATS";

    Keypad_ResetQueue();
    _menuPos[0] = 0;
    bPitcherStats = false;
    _backDrawn = false;
    _gameState = 26;

  }

    /*
     * Runs several per-frame handlers of a baseball game's state machine, all sharing static fields:
     * the pause menu with its confirmation box and cheat keys, the options and cheat submenus, loading
     * and playing the victory or defeat cutscene, loading and running the field play, and setting up
     * the fireworks screens. Each handler reads and changes _gameState (directly or through
     * setGameState) to pick the next frame's handler. Most of them clear s_InGameMenuAvailable and
     * tell the shared update pass whether to move objects through _updateObjects. _backDrawn makes a
     * handler repaint its static background only once until something resets the flag.
     */


	/**
	 * Runs the in-game pause menu and its confirmation box.
	 */
	static private void GameState_Pause()
	{
		s_InGameMenuAvailable = false;

		// The batter view is repainted only while _backDrawn is false, so a new repaint happens
		// only after a handler resets the flag, such as after closing the confirmation box.
		if( !_backDrawn ) {
			g_graFrontBuffer.setClip( 0, 0, 176, 220 );
			if( BackBuffer_nContent == 6 ) {
				SetBackBufferCurrentContentType( 0 );
				DrawBatterView( false );
			} else {
				SetBackBufferCurrentContentType( 0 );
				DrawBatterView( false );
			}
		}

		if( !bPitcherStats ) {
			boolean drawSoftKeys;
			// In state 26 the soft keys are drawn only on the frame that repaints the background.
			// In other states they are drawn every frame.
			if( _gameState == 26 ) {
				drawSoftKeys = !_backDrawn;
			} else {
				drawSoftKeys = true;
			}
			GameExhibitionDynamicInterface( 15, 110, 145, 10, false, null );
			g_graFrontBuffer.setClip( 0, 0, 176, 220 );
			if( drawSoftKeys ) {
				GameExhibitionDrawSoftKeys( 131073, true );
			}
			_backDrawn = true;
		}

		// Map the visible menu position onto the full item list, skipping hidden items.
		int item = _menuPos[0];
		if( item >= 1 ) {
			item++;
		}
		if( item >= 2 && _gameMode != 5 ) {
			item++;
		}
		if( _offense ) {
			if( item >= 3 && !CheckIfUserCanMakeOffensiveSubstitution( false ) ) {
				item++;
			}
			if( item >= 4 && !CheckIfUserCanMakeOffensiveSubstitution( true ) ) {
				item++;
			}
		} else {
			if( item >= 3 && !CheckIfUserCanMakeDefensiveSubstitution() ) {
				item++;
			}
			if( item >= 4 ) {
				item++;
			}
		}

		// While bPitcherStats is set, the frame shows the yes/no box for the chosen item (2, 6 or
		// 7) instead of the menu list.
		if( bPitcherStats ) {
			/* Confirmation box for restart / quit. */
			String title;
			String message = RM_GetString( 11927552 );
			if( item == 6 ) {
				title = "^" + RM_GetString( 11927553 );
				message += RM_GetString( 11927553 );
			} else if( item == 2 ) {
				title = "^" + RM_GetString( 11337728 );
				message += RM_GetString( 11337729 );
			} else {
				title = "^" + RM_GetString( 11862036 );
				message += RM_GetString( 11862036 );
			}
			message += "? ";

			// The save notice is added only when the record store opened, the mode is at least 1,
			// the item is not the derby restart and the derby has not ended. Its wording depends
			// on whether the previous state was one from which a game gets saved below.
			if( !_problemOnRecordStoreInit && _gameMode >= 1 && item != 2 && !m_DerbyIsOver ) {
				message += RM_GetString( 11927554 );
				if( (_gamePrevState >= 16 && _gamePrevState <= 22) || _gamePrevState == 7 || _gamePrevState == 1 ) {
					message += RM_GetString( 11927556 );
				} else {
					message += RM_GetString( 11927555 );
				}
			}

			int answer = DrawJustifiedMessageBox( title, message, 121, 2 );
			// An answer of 0 keeps the box open for the next frame. Answer 1 carries out the
			// action. Any other nonzero answer just closes the box and returns to the top of the
			// menu.
			if( answer != 0 ) {
				if( answer == 1 ) {
					if( item == 2 ) {
						// Restart the home run derby.
						InGameMenuFree();
						Sound_StopAll();
						// Resets the derby counters and this player's home run count for every
						// round and his longest home run, then reloads the derby and goes to state 45.
						m_OutCnt = 0;
						m_CurrentRound = 1;
						m_BallDist = 0;
						m_NumberOfPlayers = 8;
						m_HRpct = 0;
						m_DerbyIsOver = false;
						_drawCall = false;
						_objBatter._sprite[5] = 1;
						_objBatter._sprite[12] = 1;
						for( int round = 0; round < m_HomerunCount.length; round++ ) {
							m_HomerunCount[round][m_SelectedPlayer] = 0;
						}
						m_HomerunDistance[m_SelectedPlayer] = 0;
						CDerby_StartFirstRound();
						GameDerbyLoad( -1 );
						setGameState( 45 );
					} else {
						// Save the running game before leaving it.
						if( ((_gamePrevState >= 16 && _gamePrevState <= 22) || _gamePrevState == 7 || _gamePrevState == 1)
								&& !m_DerbyIsOver ) {
							if( _gameMode == 5 ) {
								CDerby_Save();
							} else {
								// When three outs were just made, the counts are cleared and
								// offense and defense are swapped before saving. The saved game
								// then holds the sides for the next half-inning rather than a
								// finished one.
								if( (_gamePrevState == 7 || _gamePrevState == 1) && _outCnt == 3 ) {
									_outCnt = 0;
									_ballCnt = 0;
									_strikeCnt = 0;
									_offense = !_offense;
									int team = _teamOnDefense;
									_teamOnDefense = _teamOnOffense;
									_teamOnOffense = team;
								}
								GameSave();
							}
						}
						s_BaseStealAvailable = 0;
						InGameMenuFree();
						Sound_StopAll();
						// Item 6 frees game resources and switches back to the menu with its
						// music. Any other confirmed item clears m_bAlive instead.
						if( item == 6 ) {
							RM_Free( 177 );
							GameFree( true );
							MenuLoadSounds();
							Sound_Play( 12, true );
							StateSwitchNext( 2, 1 );
						} else {
							m_bAlive = false;
						}
					}
				}
				_menuPos[0] = 0;
				bPitcherStats = false;
				_backDrawn = false;
			}
		} else {
			UpdateExhibitionSelectionUpDown( 262152, 2097664 );
			// Confirm keys act on the mapped item. Items 2, 6 and 7 open the confirmation box on
			// the next frame by setting bPitcherStats and forcing a repaint.
			if( (m_keys_pressed & 0x410040) != 0 ) {
				switch( item ) {
					case 0:
						InGameMenuFree();
						break;
					case 2:
					case 6:
					case 7:
						m_iPageStart = 0;
						bPitcherStats = true;
						_backDrawn = false;
						break;
					case 3:
						// Substitutions from item 3 are ignored when the previous state was 8 or
						// 15. The bench length is stored in _lastRow[1] as the list size for the
						// substitution screen.
						if( _gamePrevState != 8 && _gamePrevState != 15 ) {
							PrepareForPlayerChange();
							if( _offense ) {
								_optSubTitle = RM_GetString( 11534339 );
								if( _bench[0] != null ) {
									_lastRow[1] = (short) (byte) _bench[0].length;
								}
								_gameState = 27;
							} else {
								_optSubTitle = RM_GetString( 11534338 );
								if( _benchPitcher[0] != null ) {
									_lastRow[1] = (short) (byte) _benchPitcher[0].length;
								}
								_gameState = 28;
							}
						}
						break;
					case 4:
						PrepareForPlayerChange();
						_optSubTitle = RM_GetString( 11599892 );
						if( _bench[0] != null ) {
							_lastRow[1] = (short) (byte) _bench[0].length;
						}
						_gameState = 29;
						break;
					case 5:
						_gameState = 30;
						break;
					case 8:
						_gameState = 59;
						break;
					default:
						break;
				}
			} else if( (m_keys_pressed & 0x8000) != 0 ) {
				InGameMenuFree();
			}

			/* Cheat keys. */
			if( _cheatsEnabled ) {
				if( (m_keys_pressed & 4) != 0 ) {
					if( _drawHomerun ) {
						_drawHomerun = false;
					}
					// The cheat keys force a result by putting one team a run ahead: key 4 gives
					// slot 0 one more run than slot 1 and goes to state 37, while key 0x10 does
					// the reverse and goes to 38.
					_totalScore[0] = (short) (_totalScore[1] + 1);
					SwitchToVictoryDefeat( 37 );
				} else if( (m_keys_pressed & 0x10) != 0 ) {
					_totalScore[1] = (short) (_totalScore[0] + 1);
					SwitchToVictoryDefeat( 38 );
				} else if( (m_keys_pressed & 0x400) != 0 ) {
					_ballCnt = 0;
					_strikeCnt = 0;
				} else if( (m_keys_pressed & 0x1000) != 0 && _totalScore[_teamOnOffense] < 99 ) {
					boolean wasLeading = _totalScore[_teamOnOffense] > _totalScore[_teamOnDefense];
					_totalScore[_teamOnOffense]++;
					if( !wasLeading ) {
						UpdatePitcherWinLoseSavegame( _teamOnDefense, _teamOnOffense );
					}
					_score[GetCurrentInning()]++;
				}
			}
		}
		_updateObjects = false;
	}

	/**
	 * Initializes the options menu.
	 */
	static private void GameState_Pause_Options_Init()
	{
		s_InGameMenuAvailable = false;
		MenuOptionsInit();
		_gameState = 31;
	}

	/**
	 * Runs the options menu.
	 */
	static private void GameState_Pause_Options()
	{
		s_InGameMenuAvailable = false;
		MenuOptions();
		_updateObjects = false;
	}

	/**
	 * Initializes the cheats menu.
	 */
	static private void GameState_Pause_Cheat_Init()
	{
		s_InGameMenuAvailable = false;
		MenuCheatInit();
		_gameState = 60;
	}

	/**
	 * Runs the cheats menu.
	 */
	static private void GameState_Pause_Cheat()
	{
		s_InGameMenuAvailable = false;
		MenuCheat();
		_updateObjects = false;
	}
  

	/**
	 * Load the cutscene data.
	 */
	static private void GameState_Victory_Cutscene_Load()
	{
		s_InGameMenuAvailable = false;
		// The inning count is advanced before the field reload, and the ball is parked hidden at a
		// fixed spot so it plays no part in the cutscene.
		_inning = _inning + 1;
		GameFieldLoad(true);

		_objBall._doUpdate = false;
		_objBall._draw = false;

		_objBall._posX = 80640;
		_objBall._posY = 57600;
		_objBall._state = 0;

		ResetHasBall();
		ResetControlledFielder();
     
		// Each pair is an x,y offset for objects 1 to 6 around the centre. For example, object 1
		// takes off[0], off[1] and starts at centre x - 2560, 59648 + 2560.
		int[] off = {   -2560, 2560,
						 2560, 2560,
						 -1280, 0,
						 1280,  0,
						 0,     0,
						 1280,  1280,
      					 };

		for(int i = 1; i <= 6; i++) {
			_objects[i]._accSteps = 0;

			_objects[i]._posX = (_gameState == 37 ? 101632 : 59648)
								+ off[(i-1) * 2];
			_objects[i]._posY = 				   59648
									+ off[(i-1) * 2 + 1];
		} // for(int i
     
		// The team palette for sprite 3 is chosen from _offense and the outcome state. This must
		// happen before _offense is forced to true further down.
		if( (_offense && _gameState == 38) ||
			 (!_offense && _gameState == 37) ) {

			pStaticASprite[3] = CreateSprite( 13, _teamOnDefense, true);
			pStaticASprite[3].BuildCacheImages(  _teamOnDefense, 0, -1, -1);

			pStaticASprite[3].FreeRawData();
			pStaticASprite[3]._cur_pal = _teamOnDefense;

		} else {

			pStaticASprite[3] = CreateSprite( 13, _teamOnOffense, true);
			pStaticASprite[3].BuildCacheImages(  _teamOnOffense, 0, -1, -1);

			pStaticASprite[3].FreeRawData();
			pStaticASprite[3]._cur_pal = _teamOnOffense;
		}

		int centerX =
		  ((_gameState == 37) ? 101632 : 59648);

		InitCutSceneTargets( 2, centerX, 59648);

		_backDrawn = false;
		_updateObjects = true;
		_isCutScene = true;
		_timer = 0;
		_offense = true;

		// Releases the batter and pitcher sprites, empties the precalculated image pool and
		// requests garbage collection before resource 178 and the win or lose animation are
		// loaded.
		pStaticASprite[0] = pStaticASprite[1] = null;
		_objBatter = null;
		_objPitcher = null;

		ASprite.SetPrecalImagesPoolSize( 0, 0);
		pStaticASprite[7].m_precalImagesPoolID = -1;
		System.gc();

		RM_Load( 178);

		// State 37 loads animation 0 and goes to state 13; any other state loads animation 1 and
		// goes to 14. Cutscene update code tells the two apart by these states.
		if( _gameState == 37 ) {
			LoadWinLoseAnim( 0);
      Sound_Play( 18, true);
			_gameState = 13;
		} else {
			LoadWinLoseAnim( 1);
      Sound_Play( 17, true);
			_gameState = 14;
		}

		RM_Synchronize();

		_pitcherWaitTime = 0;
	} // GameState_Victory_Cutscene_Load

	/**
	 * Update the cutscene.
	 */
	static private void GameState_Victory_Cutscene_Update()
	{
		s_InGameMenuAvailable = false;
		g_graFrontBuffer.setClip( 0, 0, 176, 220 );
		RepaintField( 88, 110);

		System.out.println("----------- _timer " + _timer);
		int[] off = {   -2560, 2560,
						 2560, 2560,
						 -1280, 0,
						 1280,  0,
						 0,     0,
						 1280,  1280,
					 };
		// _timer counts frames from 0, as set by the load step. Frame 0 sends the six objects to
		// their spots, and frame 31 switches them to their celebration actions.
		switch( _timer )
		{
			case 0:
				_objects[3].AIGoTo(
											80640 + off[4],
											47872 + off[5] );
				// In state 14, objects 4 and 6 aim 1280 units further right than in state 13.
				_objects[4].AIGoTo(
											80640 + off[6] + ((_gameState == 13) ? 0 : 1280),
											47872 + off[7] );
				_objects[6].AIGoTo(
											80640 + off[10] + ((_gameState == 13) ? 0 : 1280),
											47872 + off[11] );
				_objects[5].AIGoTo(
											80640 + off[8],
											47872 + off[9] );
				_objects[2].AIGoTo(
											80640 + off[2],
											47872 + off[3] );
				_objects[1].AIGoTo(
											80640 + off[0],
											47872 + off[1] );
        SetCameraTarget(0, 0, _objects[1], true);
				break;
    case 31:
				AOsetNextAction( _objects[3]._sprite, 78);
				AOsetNextAction( _objects[5]._sprite, 78);
				_objects[3]._update = 7;
				_objects[3]._state = 0;
				_objects[5]._update = 7;
				_objects[5]._state = 0;

				AOsetNextAction( _objects[2]._sprite, 79);
				AOsetNextAction( _objects[1]._sprite, 78);
				_objects[2]._update = 7;
				_objects[2]._state = 0;
				_objects[1]._update = 7;
				_objects[1]._state = 0;

				AOsetNextAction( _objects[4]._sprite, 79);
				AOsetNextAction( _objects[6]._sprite, 79);
				_objects[4]._update = 7;
				_objects[4]._state = 0;
				_objects[6]._update = 7;
				_objects[6]._state = 0;
			default:
				break;
		} // switch(_timer)

		DrawBlackBars();

		_timer++;
	} // GameState_Victory_Cutscene_Update



  /**
   * Loads the Game field.
   */
	static private void GameState_Field_Load()
	{
		GameFieldLoad(true);
		_fieldersReactionTime = 0;

		// A zero reaction counter makes the field-run step start counting fielder reaction frames
		// from the first frame.
		if( _objBatter._sprite[5] == 2 )
			_fieldersReactionTime = 0;

		// With the offense batting and two outs, every runner is moved on before play starts.
		if( (_offense) && ((_outCnt == 2) ) )	{
			AllRunnersAdvance();
		}
		
		
		UpdateViewports();
		setGameState( 3);


  }


    /**
     * Runs Game field and its processes.
     */
    static private void GameState_Field_Run()
    {
        s_InGameMenuAvailable = ( !_drawHomerun );

		// The pitcher and batter are switched off once the field view is running, because only the
		// fielders, runners and ball are updated here.
		if( _objPitcher._doUpdate || _objBatter._doUpdate ) {
			_objPitcher._doUpdate = false;
			_objPitcher._draw = false;
			_objBatter._doUpdate = false;
			_objBatter._draw = false;
		} // if(_objP


		// While runners still have to tag up, hold the play until the delay runs out.
		if( _gameMode !=5 && CObject.runnerCount > 0 &&
			(runnersShouldTag[0] != 0 ||
			 runnersShouldTag[1] != 0 ||
			 runnersShouldTag[2] != 0) )
		{
			if( ++countAssignActionDelay > 42 ) {
				_showTime = 0;
			} else {
				_showTime = 2400;
			}
			
		} else
		{
			countAssignActionDelay = 0;
			_showTime -= m_iTimeDiff;
		}

		// The play ends in derby mode when the ball lacks bit 1 or has bit 0x400 and no call or
		// home run is showing. In other modes it ends when _showTime runs out.
		if( (_gameMode == 5 && ((_objBall._state & 1) == 0 || (_objBall._state & 0x400) != 0) && !_drawCall && !_drawHomerun)
			|| (_gameMode != 5 && _showTime <= 0) )
		{
			// Three outs
			if(_gameMode!=5 && _outCnt > 2 ) {
				if( _isGameOver ) {

					RepaintField( 88, 110);

					if( !_drawCall )
						setGameState( (_totalScore[0] > _totalScore[1] ) ?
										37 : 38 );

					_updateObjects = true;
					return;
				}

				setGameState( 10);

			} else {

				/* Set next state. */
				StartTransition();
			}
			_updateObjects = false;
			return;
		}

		/* Start the infielders first, then the outfielders. */
		if(_gameMode != 5 && _fieldersReactionTime >= 0) {
			_fieldersReactionTime++;
			if( _fieldersReactionTime == CObject.InfielderReactionTime() )
				InitFielders( 1,
							  6);
			if( _fieldersReactionTime == CObject.OutfielderReactionTime() ){
				InitFielders( 7,
							  9);
				_fieldersReactionTime = -1;
			}
		}

		_timer++;
		RepaintField( 88, 110);


		if( _showBallTrajectoryLine && !_offense && (_objBall._state & 0x101) != 0 ) {
			g_graFrontBuffer.setClip( 0, 0, 176, 220 );

			g_graFrontBuffer.setColor( 0xFFFFFF);
			// Catch positions are shifted right by 7, a division by 128, to bring them to the
			// units of nPositionX and nPositionY before the camera offset is subtracted.
			g_graFrontBuffer.drawLine( _ballTrajectoryLineX - nPositionX,
									   _ballTrajectoryLineY - nPositionY,
									   (CObject._catchOutPosX>>7) - nPositionX,
									   (CObject._catchOutPosY>>7) - nPositionY );
		} // if(_showBallTrajectoryLine && !_offense && (_objBall._state

		/* Offense: user can move the runners. */
		if( _offense ) {

			if( (m_keys_pressed & 0x100) != 0 ) {
				MoveAllRunners( 1, false);
			} else if( (m_keys_pressed & 0x400) != 0 ) {
				MoveAllRunners( 2, false);
			}

		// Defense: user can swap fielders.
		} else {

			int idx = FielderControlled();
			
			// The switch to the fielder nearest the ball needs the fielder index to be 0, ball
			// state bit 0x100 set and any key pressed.
			if( idx==0 && (_objBall._state & 0x100) != 0 && m_keys_pressed != 0 && (_fieldingMode != 1 || ( _fieldingMode== 1 && (_objBall._state & 0x100) == 0) )) {
				SelectFielderClosestToBall();
			}

			UpdateOutOfViewArrow( 0 );
		}
		m_bDrawViewPort = true; /* Draw viewport. */
	} // GameState_Field_Run


   
      /**
       * Initializes fireworks states.
       */
      static private void GameState_Fireworks_Load()
      {
          s_InGameMenuAvailable = false;
					// Only state 40 loads end-of-game resources. Outside derby mode, the timer and
					// start frame are 0 and 4 when bit 1 of _playoffsPossibleWinner is set and
					// slot 0 leads, and 30 and 0 otherwise.
					if( _gameState == 40 ) {
						if( _gameMode == 5 ) {
							_ballFieldStartX = 4;
							RM_Load( 202);
						} else {
							int startX;
							if( ((_playoffsPossibleWinner & 1) != 0)&& (_totalScore[0]>_totalScore[1]) ) {
								_timer = 0;
								startX= 4;
							} else {
								_timer = 30;
								startX= 0;
							}
							_ballFieldStartX = startX;
							RM_Load( 201);
						}
						RM_Load( 178);
					}

          _fireworks = NewAnimatedObject( 14, 17);
          AOsetPosition( _fireworks, 88, (_gameState == 40) ? 115 : 110);
          _fireworks[7] = 8;
          _fireworks[10] = 0;
          _fireworks[6] = -1;
          
          _fireworks2 = NewAnimatedObject( 14, 17);
					AOsetPosition( _fireworks2, 44, 118);
					AOsetNextAction( _fireworks2, 0, false);
					// The remainder keeps the sign of nextInt, so it lies in -2..2, and Math.abs
					// turns it into a palette index from 0 to 2.
					_fireworksPal = Math.abs(_rand.nextInt() % 3);
					_fireworks2Pal = Math.abs(_rand.nextInt() % 3);

          int gotoState;
          // State 32 keeps the pitcher and jumbotron on screen and goes to 33. Other states turn
          // on field 10 of both firework objects and go to 41.
          if(_gameState == 32) {
            UpdateAndDrawFielders(false);
						AOsetNextAction( _objPitcher._sprite, 4, false);

						_ballFieldStartX = 1;
						AOsetNextAction( _adAnim, 3);
						_jumbotronAnim = 1;

						RM_Load( 181);

						gotoState = 33;
          } else {
            _fireworks[10] = 1;
            _fireworks2[10] = 1;
            gotoState = 41;
          }
					_gameState = gotoState;
					// The camera offset is reset to zero and _backDrawn is cleared, so the next
					// state repaints its whole background.
					nPositionX = nPositionY = 0;
					_pitcherWaitTime = 0;
					_backDrawn = false;

					RM_Synchronize();
      } // GameState_Fireworks_Load

    /*
     * Runs the per-frame steps of a baseball match on a 176x220 canvas: the fireworks and victory or
     * defeat screens, the home-run and walk sequences, in-game tutorial pop-ups, the scripted pre-game
     * intro and the summary loader. Each GameState_* method runs once per frame and reads the shared
     * key mask m_keys_pressed and the frame counter _timer. It draws through g_graFrontBuffer and
     * leaves by calling setGameState or by writing _gameState directly. The *_Load methods reset
     * shared statics and then switch to another state number, and every method sets _updateObjects and
     * s_InGameMenuAvailable again on each frame.
     */

    private static void GameState_Fireworks_Run()
    {
        // Shared by state 33 (home-run celebration) and state 41 (end of game), with fireworks
        // drawn for both while _ballFieldStartX is above zero.
        s_InGameMenuAvailable = false;
        int iPos = 0;
        _timer++;

        // Grows by one each frame and stops at 60. The clip height and the sky offset both use it,
        // so the scene slides down over the first 60 frames.
        int nBackDrawPos = Math.min(_timer, 60);

        // Field background
        g_graFrontBuffer.setClip(0, 0, 176, nBackDrawPos);
        DrawSky(g_graFrontBuffer, 0, -60 + nBackDrawPos);
        DrawBackgroundImage(true, 220 + nBackDrawPos);

        if (_gameState == 33)
        {
            DrawJumbotron(nBackDrawPos);

            // Run around the field
            AOsetPosition(_runnerHRCelebrate, 176 - (_timer * 3), 126 + nBackDrawPos);
            // The runner's x is 176 - 3 * _timer; at frame 60 it reaches -4, just past the left
            // edge.
            AOdrawCurrentFrame(_runnerHRCelebrate, g_graFrontBuffer);

            // Pitcher
            _objPitcher._sprite[3] = (short) (138 + nBackDrawPos);
            AOdrawCurrentFrame(_objPitcher._sprite, g_graFrontBuffer);
        }

        // Fireworks
        if (_ballFieldStartX > 0)
        {
            pStaticASprite[17]._cur_pal = _fireworksPal;
            AOdrawCurrentFrame(_fireworks, g_graFrontBuffer);
            pStaticASprite[17]._cur_pal = _fireworks2Pal;
            AOdrawCurrentFrame(_fireworks2, g_graFrontBuffer);
            // Each time the second animation ends, a palette 0 to 2 is chosen and one burst is
            // counted off; once the counter reaches 0, the fireworks stop being drawn.
            if (AOisEndOfAnimation(_fireworks2))
            {
                // Randomly choose the next color
                _fireworks2Pal = Math.abs(_rand.nextInt() % 3);
                _ballFieldStartX--;
            }
            if (AOisEndOfAnimation(_fireworks))
            {
                // Randomly choose the next color
                _fireworksPal = Math.abs(_rand.nextInt() % 3);
            }

        }

        if (_gameState == 33)
        {
            // The celebration ends after 60 frames, or sooner if a key in mask 0x10040 is held.
            if ((_timer > 60) || ((m_keys_pressed & 0x10040) != 0))
            {
                FreeFireworks();
                _jumbotronAnim = 1;

                // Game over: play victory or defeat
                if (_isGameOver)
                {
                    if (_totalScore[0] > _totalScore[1])
                    {
                        setGameState(37);
                    } else
                    {
                        setGameState(38);
                    }
                } else
                {
                    if ((m_keys_pressed & 0x10040) != 0)
                    {
                        Homerun_Cleanup();
                        StartTransition();
                    } else
                    {
                        _gameState = 23;
                    }
                }
            } else
            {
                GameExhibitionDrawSoftKeys(67108864, false);
            }
        } else if (_gameState == 41)
        {
            // The scoreboard only appears once 30 frames have passed.
            int HR_CelebrationTime = 30;

            if (_timer > HR_CelebrationTime)
            {
                int winner = 0;
                Image winlose;

                // Highlight the winner, and show result
                if ((_playoffsPossibleWinner & 2) != 0)
                {
                    if (_totalScore[1] > _totalScore[0])
                    {
                        winner = 1;
                    }
                }

                if (_gameMode == 5)
                {
                    winlose = (Image) RM_Resource[202];
                } else
                {
                    winlose = (Image) RM_Resource[201];
                }

                // The scoreboard, along with a victory or defeat graphic
                DrawTextBoxNoTitle(g_graFrontBuffer, 18, 50, 140, 158, 0, true);
                if (_gameMode == 5)
                {
                    g_graFrontBuffer.drawImage(winlose, 88, 93, Graphics.TOP | Graphics.HCENTER);
                } else
                {
                    g_graFrontBuffer.drawImage(winlose, 88, 99, Graphics.TOP | Graphics.HCENTER);
                }
                GfxFontReSetSpacing();
                // This text replaces the winner line only for winner 1, after the fireworks are
                // finished and after frame 120.
                if ((winner == 1) && (_ballFieldStartX == 0) && (_timer > 120))
                {
                    GfxFontDrawMultiStringsColor(RM_GetString(11665417), 88, 59, 2, 1, false);
                } else
                {
                    if (_gameMode == 5)
                    {
                        // Winner
                        String sWinText = "";
                        sWinText += RM_GetString(11665418);
                        sWinText += CDerby_GetWinnerName();
                        sWinText += "!";

                        GfxFontDrawMultiStringsColor(sWinText,
                                88, 58, 2, 1, false);
                    } else
                    {
                        GfxFontDrawMultiStringsColor(RM_GetString(11665416) + _teamCity[winner],
                                88, 59, 2, 1, false);
                    }
                }

                if ((_ballFieldStartX == 0) &&
                        (_timer > 120))
                {
                    // Counts frames after the fireworks are done; it drives the opening of the
                    // view and then the wait for a key.
                    _pitcherWaitTime++;

                    if (_gameMode == 5)
                    {
                        // Clear whole screen
                        g_graFrontBuffer.setClip(0, 0, 176, 220);
                    } else
                    {
                        // Open the victory/defeat view from the middle outwards
                        if (_pitcherWaitTime > 10)
                        {
                            g_graFrontBuffer.setClip(0, 0, 176, 220);
                        } else
                        {
                            // The clip opens from the middle: top = 110 - 11w and height = 23w, so
                            // w = 5 gives top 55 and height 115, and at w = 10 it covers the whole
                            // screen.
                            g_graFrontBuffer.setClip(0, 110 - (11 * _pitcherWaitTime), 176, 23 * _pitcherWaitTime);
                        }
                        VictoryDefeat();
                    }

                    if (_pitcherWaitTime > 10)
                    {
                        AOdrawCurrentFrame(_anmWinLose, g_graFrontBuffer);
                        if (_gameMode != 5)
                        {
                            GfxFontDrawStringColor(RM_GetString(11599922), 88, 211, 2, 1, g_graFrontBuffer);
                        } else
                        {
                            GfxFontDrawStringColor(RM_GetString(11599922), 88, 180, 2, 1, g_graFrontBuffer);
                        }

                        // Any key at all ends the game here, after the two result images, resource
                        // 178 and the fireworks are freed.
                        if (m_keys_pressed != 0)
                        {
                            RM_Free(202);
                            RM_Free(201);
                            RM_Free(178);
                            FreeFireworks();
                            EndGame();
                        }
                    }
                }

            }

            // Fireworks still running: allow skipping them
            if ((_timer < 120) || (_ballFieldStartX > 0))
            {
                g_graFrontBuffer.setClip(0, 0, 176, 220);
                GameExhibitionDrawSoftKeys(67108864, false);
                if ((m_keys_pressed & 0x10040) != 0)
                {
                    _timer = 120;
                    _ballFieldStartX = 0;
                }
            }
        }

        // disable all updating
        _updateObjects = false;
    }

    /**
     * Frees both fireworks animations and nulls the references, so the "end of animation" checks
     * are never reached with freed data. It runs on the way out of both states.
     */
    private static void FreeFireworks()
    {
        // Free the fireworks
        AOFree(_fireworks);
        _fireworks = null;
        AOFree(_fireworks2);
        _fireworks2 = null;
        RM_Synchronize();
    }

    /**
     * If the defence finished the game, it goes straight to the result state; otherwise the hitter
     * becomes a runner from third heading home.
     */
    private static void GameState_Homerun_Load()
    {
        s_InGameMenuAvailable = false;
        // Check if game is over
        if (!_offense && _isGameOver)
        {
            if (_totalScore[0] > _totalScore[1])
            {
                setGameState(37);
            } else
            {
                setGameState(38);
            }
            _updateObjects = false;
            return;
        }

        // Place the hitter on third, running home
        _hitter._posX = 66816;
        _hitter._posY = 52928;
        _hitter._diamondPos = 3;
        _hitter._diamondDest = 4;
        _hitter.InitRunner();
        _hitter._update = 4;
        SetCameraTarget(0, 0, _hitter, false);
        // Time budget that GameState_Homerun counts down by m_iTimeDiff each frame.
        _showTime = 2400;
        UpdateAndDrawFielders(true);
        // Object 2 is hidden while the run home plays.
        _objects[2]._draw = false;

        // Run the outro animation
        _gameState = 24;
    }

    private static void GameState_Homerun()
    {
        s_InGameMenuAvailable = false;
        // Show the runner for a bit, and then move to the next game state
        _showTime -= m_iTimeDiff;
        // Stays in the outro while time remains and no skip key is held; either ending leads to
        // the same cleanup.
        if ((_showTime > 0) && ((m_keys_pressed & 0x10040) == 0))
        {
            // Show the outro animation
            RepaintField(88, 110);

            GameExhibitionDrawSoftKeys(67108864, false);
            return;
        }

        // Reset the batter view after the home run
        Homerun_Cleanup();

        StartTransition();

        // Free homerun resources
        RM_Free(181);
        RM_Synchronize();
    }

    /**
     * Shared by the home-run outro and by the key-skip path of the celebration, so both leave the
     * bases empty.
     */
    private static void Homerun_Cleanup()
    {
        // Reset the batter view and clear the bases
        ResetBatterView();
        RemoveAllRunners();
    }

    /**
     * Returns true only when a tutorial was queued, after switching to state 39; the caller's
     * state is saved in slot 4 so the tutorial can return to it.
     */
    private static boolean CheckToDisplayTutorial(int nTutorialRes, int nTutorialFlag, int nSpecialArg, int nSpecialFlag)
    {
        // First time only mark the 0x1000 flag and skip the screen
        if (nTutorialFlag == 1024 && (_tutorialDisplayed & 0x1000) <= 0)
        {
            _tutorialDisplayed |= 0x1000;
            return false;
        }

        // Shown only when in-game help is on and this flag's bit is not yet in _tutorialDisplayed;
        // each flag is expected to be a single bit.
        if (_showInGameHelp && ((_tutorialDisplayed & nTutorialFlag) <= 0))
        {
            // The jumbotron is cleared only when the request comes from state 18 or 21.
            if (_gameState == 18 || _gameState == 21)
            {
                ClearJumbotron(0);
            }

            _currentTutorialInfos[0] = nTutorialRes;
            _currentTutorialInfos[1] = nTutorialFlag;
            _currentTutorialInfos[2] = nSpecialArg;
            _currentTutorialInfos[3] = nSpecialFlag;
            _currentTutorialInfos[4] = _gameState;

            // Special cases for showing screen
            if (nTutorialFlag == 512)
            {
                // Flag 512 also switches the pitch meter animation, which
                // GameState_Ingame_Tutorial later resets with ResetPitchMeterAnimation.
                AOsetNextAction(_anmPitchMeter, 40);
            }
            setGameState(39);
            return true;
        }
        return false;
    }

    /**
     * Reads the resource saved by CheckToDisplayTutorial, so it needs that call to have filled
     * _currentTutorialInfos first.
     */
    private static void GameState_Ingame_Tutorial_Load()
    {
        // Load the tutorial image and display it
        s_InGameMenuAvailable = false;
        RM_Load(_currentTutorialInfos[0]);
        RM_Synchronize();

        // When the previous state is 3, the back buffer keeps its current content type.
        if (_gamePrevState != 3)
        {
            SetBackBufferCurrentContentType(0);
        }

        _backDrawn = false;
        _gameState = 12;
    }

    private static void GameState_Ingame_Tutorial()
    {
        // Flags 1024, 512 and 8192 redraw the screen every frame; any other flag draws it once,
        // until _backDrawn is cleared.
        if ((!_backDrawn) ||
                (_currentTutorialInfos[1] == 1024) ||
                (_currentTutorialInfos[1] == 512) ||
                (_currentTutorialInfos[1] == 8192))
        {
            DrawTutorialScreen(true);
            _backDrawn = true;
        }

        // Close the tutorial screen on key press
        if ((m_keys_pressed & 0x400040) != 0)
        {
            if (_currentTutorialInfos[1] == 512)
            {
                ResetPitchMeterAnimation();
            } else if (_currentTutorialInfos[1] == 1024)
            {
                AOsetNextAction(_objBatter._sprite, 1);
                // The low bit of sprite index 8 is set when the batter's _battingSide is 1.
                _objBatter._sprite[8] |= (_objBatter._battingSide == 1 ? 1 : 0);
            }

            // Mark as already displayed
            _tutorialDisplayed |= _currentTutorialInfos[1];

            // Free + release memory, and return back to game
            RM_Free(_currentTutorialInfos[0]);
            RM_Synchronize();
            _backDrawn = false;

            // Returns to the state saved in slot 4 when the tutorial was queued.
            setGameState(
                    _currentTutorialInfos[4]);
        }
        // Objects stay frozen for as long as the tutorial is open.
        _updateObjects = false;
    }

    // Sets up a walk; on a bases-loaded walk the runner on third becomes the hitter
    private static void GameState_Walk_Load()
    {
        CObject firstRunner = GetFirstRunner();

        // Check if it is a loaded walk
        if ((firstRunner != null) && (firstRunner._diamondPos == 3) && (GetNumberOfRunnersBehind(firstRunner) > 2))
        {
            _teamRoster[_hitter._rosterIndex][25]++;

            // Follow the runner on third instead
            _hitter = firstRunner;
        }

        // Display the player running
        GameFieldLoad(true);
        UpdateAndDrawFielders(true);

        // Point the camera at the hitter
        SetCameraTarget(0, 0, _hitter, false);

        // For this duration, runners can score
        CObject.canScore = true;

        _timer = 0;
        _hitter._draw = true;
        setGameState(11);
    }

    /**
     * _timer stays 0 until the followed player's state has bit 4 set; after that it advances every
     * frame.
     */
    private static void GameState_Walk()
    {
        RepaintField(88, 110);

        // Move on once the time has passed and no message is shown
        if ((_timer != 0) || ((_hitter != null) && ((_hitter._state & 4) != 0)))
        {
            // Evaluated as (++_timer >= 10 && _msgTime <= 0) || _isGameOver, so the counter still
            // increments when the game is over, and a game over ends the wait at once.
            if ((++_timer >= 10) && (_msgTime <= 0) || _isGameOver)
            {
                // The last-inning check can set _isGameOver, so the flag is read again right after
                // it.
                CheckForLastInningVictoryOrDefeat(false);
                if (_isGameOver)
                {
                    _updateObjects = false;
                    if (_totalScore[0] > _totalScore[1])
                    {
                        setGameState(37);
                    } else
                    {
                        setGameState(38);
                    }
                    return;
                }

                StartTransition();
            }
        }
    }

    private static void GameState_Transition()
    {
        s_InGameMenuAvailable = false;
        _updateObjects = false;
    }

    /**
     * The ball is parked hidden at pixel (630, 450), and the fielders' positions and acceleration
     * are zeroed so the intro script can place them.
     */
    private static void GameState_GameIntro_Load()
    {
        s_InGameMenuAvailable = false;
        GameFieldLoad(true);
        _objBall._doUpdate = false;
        _objBall._draw = false;
        _objBall._posX = 630 << 7;
        _objBall._posY = 450 << 7;
        _objBall._state = 0x00000000;
        ResetHasBall();
        ResetControlledFielder();
        for (int i = 1; i <= 9; i++)
        {
            _objects[i]._accSteps = 0;
            _objects[i]._posX = 0;
            _objects[i]._posY = 0;
        }
        // The starting camera x depends on which team defends: 1170 pixels for team 0 and 90
        // otherwise.
        InitCutSceneTargets(2,
                (_teamOnDefense == 0) ? (1170 << 7) : (90 << 7),
                (110 << 7));

        _backDrawn = false;
        _updateObjects = false;
        _isCutScene = true;
        _timer = 0;
        _offense = true;
        _nextGameState = 54;
    }

    /**
     * Scripted by frame number; each case is "1 + N", so an event fires when _timer equals N + 1
     * before the increment at the end.
     */
    private static void GameState_GameIntro_Defense()
    {
        s_InGameMenuAvailable = false;
        _updateObjects = true;

        g_graFrontBuffer.setClip(0, 0, 176, 220);

        RepaintField(88, 110);

        // No object updates during the first frames
        if (_timer < 17)
        {
            _updateObjects = false;
        }

        switch (_timer)
        {
            case 1 + 4:
                SetCutSceneTarget((_teamOnDefense == 0) ? (1170 << 7) : (90 << 7),
                        405 << 7);
                break;
            case 1 + 16:
                SetCutSceneTarget((_teamOnDefense == 0) ? (764 << 7) : (496 << 7),
                        537 << 7);
                break;
            // The three outfielders are placed directly, while the infielders walk out of the
            // dugout one after another, five frames apart.
            case 1 + 34:
                // Place the outfielders, then the first fielder leaves the dugout
                _objects[7]._posX = 39040;
                _objects[7]._posY = 25216;
                _objects[8]._posX = 80512;
                _objects[8]._posY = 19456;
                _objects[9]._posX = 122496;
                _objects[9]._posY = 25216;
                // The target is two fixed-point units different depending on whether this
                // fielder's speed is below 400.
                if (_objects[3]._speed < 400)
                {
                    _objects[3].LeaveDugout(108290, 48254);
                } else
                {
                    _objects[3].LeaveDugout(108288, 48256);
                }
                break;
            case 1 + 39:
                _objects[4].LeaveDugout(80384, 39040);
                break;
            case 1 + 44:
                _objects[6].LeaveDugout(64000, 40960);
                break;
            case 1 + 49:
                _objects[5].LeaveDugout(52992, 48256);
                break;
            case 1 + 84:
                _objects[2].LeaveDugout(80640, 62080);
                break;
            case 1 + 89:
                _objects[1].LeaveDugout(80640, 47872);
                SetCameraTarget(0, 0, _objects[1], true);
                break;
            // The throws run from frame 200 in steps of 20. On the frame after each throw, the
            // fielder who threw walks back to a set spot.
            case 1 + 199:
                GameIntro_ThrowBall(2, 3);
                break;
            case 1 + 219:
                GameIntro_ThrowBall(5, 2);
                break;
            case 1 + 220:
                _objects[5].AIGoTo(55296, 45824);
                break;
            case 1 + 239:
                GameIntro_ThrowBall(4, 1);
                break;
            case 1 + 240:
                _objects[4].AIGoTo(89600, 39936);
                break;
            case 1 + 259:
                GameIntro_ThrowBall(3, 4);
                SetCameraTarget(0, 0, _objects[1], true);
                break;
            case 1 + 260:
                _objects[3].AIGoTo(104448, 44544);
                break;
            case 1 + 279:
                GameIntro_ThrowBall(2, 5);
                SetCameraTarget(0, 0, _objects[1], true);
                break;
            // The script ends at frame 310 by moving to state 55 with _timer reset; a key in mask
            // 0x410040 does the same at once.
            case 1 + 309:
                setGameState(55);
                _timer = 0;
                break;
        }

        _timer++;
        if ((m_keys_pressed & 0x410040) != 0)
        {
            setGameState(55);
            _timer = 0;
        }
    }

    private static void GameState_GameIntro_Offense()
    {
        s_InGameMenuAvailable = false;
        _updateObjects = false;

        // _backDrawn is never set true here, so the field is repainted before the list on every
        // frame.
        if (!_backDrawn)
        {
            // Erase whole field before any rendering
            g_graFrontBuffer.setClip(0, 0, 176, 220);
            RepaintField(88, 110);
        }

        // Show the batting order
        DrawMenuTextBox(52, 40, 90, 100, 6002655, 1198725, 43, true, true, true);

        // Show team city
        GfxFontDrawStringColor('^' + _teamCity[_teamOnOffense], 88, 36, 2, 1, g_graFrontBuffer);

        // Show each player's position and name
        for (int i = 0; i < 9; i++)
        {
            // Starts from the team's current batter and wraps once: with _atBat at 7, i = 3 gives
            // 10, which becomes 1; a negative value is pinned to 0.
            int nCurPlayer = _atBat[_teamOnOffense] + i;

            // Wrap the index around the batting order
            if (nCurPlayer > 8)
            {
                nCurPlayer -= 9;
            } else if (nCurPlayer < 0)
            {
                nCurPlayer = 0;
            }

            // Get the actual roster slot, then index from that location
            int nPlayerIndex = _teamOnOffense * 20 + _lineup[_teamOnOffense][nCurPlayer];

            GfxFontDrawStringColor("\\" + (i + 1) + "- " + _teamPlayerNames[nPlayerIndex],
                    58, 57 + (9 * i), 2, 0, g_graFrontBuffer);
            // Roster column 10 indexes POS_NAME.
            GfxFontDrawStringColor("\\(" + POS_NAME[_teamRoster[nPlayerIndex][10]] + ")",
                    118, 57 + (9 * i), 2, 0, g_graFrontBuffer);
        }
        g_graFrontBuffer.setClip(0, 0, 176, 220);

        GameExhibitionDrawSoftKeys(67108864, false);

        // Leaves after 40 frames or on a key; this relies on _timer having been reset to 0 when
        // the defence intro ended.
        if (((m_keys_pressed & 0x410040) != 0) || (_timer == 40))
        {
            setGameState(56);
        }
        _timer++;
    }

    private static void GameState_GameIntro_End()
    {
        s_InGameMenuAvailable = false;
        _isCutScene = false;
        FreeCutSceneTargets();
        // Team 0 on defence means team 0 bats second, so _offense is false and state 0 follows;
        // otherwise state 5 follows.
        _offense = (_teamOnDefense != 0);
        int i;
        // The fielders' positions are zeroed again so the intro placements do not carry into play.
        for (i = 1; i <= 9; i++)
        {
            _objects[i]._accSteps = 0;
            _objects[i]._posX = 0;
            _objects[i]._posY = 0;
        }
        setGameState(_offense ? 5 : 0);
    }

    private static void GameState_GameIntro_DrawUI()
    {
        // Show the player names once the camera has settled
        if (_timer >= 8 * 15)
        {
            GameIntro_DrawPlayerNames();
        }

        // Draw dugout roof after player names, so it is drawn on top of the names
        DrawDugOutRoof();

        // Show the team on defense
        String sTitle = '>' + _teamCity[_teamOnDefense];
        String sSubTitle = '>' + RM_GetString(11599924);

        // Center text box horizontally
        int nTextWidth = Math.max(GfxFontGetStringWidth(sTitle), GfxFontGetStringWidth(sSubTitle));
        // Centres a box 12 pixels wider than the text: a text width of 100 gives x = 32 and width
        // 112, so the box spans 32 to 144 around the centre at 88.
        int nTextOffsetX = (176 - 12 - nTextWidth) >> 1;
        DrawTextBoxNoTitle(g_graFrontBuffer, nTextOffsetX, 181, nTextWidth + 12, 37, 0, true);
        GfxFontDrawStringColor(sTitle, 88, 190, 2, 1, g_graFrontBuffer);
        GfxFontDrawStringColor(sSubTitle, 88, 200, 2, 1, g_graFrontBuffer);

        g_graFrontBuffer.setClip(0, 0, 176, 220);
        GameExhibitionDrawSoftKeys(67108864, false);
    }

    private static void GameIntro_DrawPlayerNames()
    {
        // Offset for scroll
        g_graFrontBuffer.translate(-nPositionX, -nPositionY);
        for (int i = 1; i <= 9; i++)
        {
            GfxFontDrawStringColor(_teamPlayerNames[_objects[i]._rosterIndex],
                    _objects[i]._posX >> 7, (_objects[i]._posY >> 7) - 0x21, 2, 1, g_graFrontBuffer);
        }
        g_graFrontBuffer.translate(nPositionX, nPositionY);
    }

    private static void GameIntro_ThrowBall(int nFielder, int nBase)
    {
        // Clears every holder first, so only the throwing fielder has the ball.
        ResetHasBall();
        _objects[nFielder]._hasBall = true;
        _objBall._posX = _objects[nFielder]._posX;
        _objBall._posY = _objects[nFielder]._posY;
        _objBall._doUpdate = true;
        _objBall._draw = true;
        // Both _objBall and CObject.ball are made visible before the throw.
        CObject.ball._draw = true;

        _objects[nFielder].ThrowToBase(nBase);
    }

    private static void DrawDugOutRoof()
    {
        // Draw the dugout roofs, offset by the camera position
        _sprDugoutRoof.PaintFrame(g_graFrontBuffer, 0, 528 - nPositionX, 508 - nPositionY, 0, 0, 0);
        _sprDugoutRoof.PaintFrame(g_graFrontBuffer, 1, 732 - nPositionX, 508 - nPositionY, 0, 0, 0);
    }

    private static void GameState_Summary_Load()
    {
        s_InGameMenuAvailable = false;
        // In mode 5, EndGame runs both before and after the summary setup.
        if (_gameMode == 5)
        {
            EndGame();
        }

        _updateObjects = false;
        _backDrawn = false;
        // Loads resource 181 and sets the menu subtitle before entering state 58 with the timer
        // reset.
        RM_Load(181);
        RM_Synchronize();

        _optSubTitle = RM_GetString(11599926);

        // Go to menu state
        setGameState(58);
        _timer = 0;

        if (_gameMode == 5)
        {
            EndGame();
        }
    }

    /*
     * Draws the post-game summary pages of a baseball game and runs the cutscene in which a substitute
     * walks between the dugout and the field. GameState_Summary is called each frame and uses _timer
     * as the current page id. It redraws only when the page has changed and moves between pages on key
     * bits. Its drawing helpers all read the shared roster, lineup and pitcher tables through
     * team-based index arithmetic. GameState_Substitute_Player_Init sets up the cutscene objects,
     * camera and animations, then switches state; GameState_Substitute_Player advances and draws the
     * cutscene each frame until it ends, and DrawSubstitutionInfo paints the box naming the player
     * involved.
     */

    private static final int GAME_COLOR_BLACK       = 0;
    private static final int GAME_COLOR_WHITE       = 2;
    private static final int GAME_COLOR_YELLOW      = 3;

    /**
     * Page ids for the summary, stored in _timer. A team's detail pages are its highlights page
     * times ten, plus 0 for pitchers or 1 for batters, so page 1 opens 10 and 11 and page 2 opens
     * 20 and 21.
     */
    private static final int SUMMARY_TYPE_SCORE            = 0;
    private static final int SUMMARY_TYPE_HOME_HIGHLIGHTS  = 1;
    private static final int SUMMARY_TYPE_AWAY_HIGHLIGHTS  = 2;
    private static final int SUMMARY_TYPE_HOME_PITCHERS    = 10;
    private static final int SUMMARY_TYPE_HOME_BATTERS     = 11;
    private static final int SUMMARY_TYPE_AWAY_PITCHERS    = 20;
    private static final int SUMMARY_TYPE_AWAY_BATTERS     = 21;

    private static final int GAME_SUBSTITUTE_PLAYER             = 34;

    /**
     * Values for _substitutionType; they select where the substitute walks and which base's runner
     * is hidden.
     */
    static final int SUBSTITUTION_FROM_PITCHER  = 0;
    static final int SUBSTITUTION_FROM_1B       = 1;
    static final int SUBSTITUTION_FROM_2B       = 2;
    static final int SUBSTITUTION_FROM_3B       = 3;
    static final int SUBSTITUTION_PH            = 4;
    static final int SUBSTITUTION_DEFENSE_PITCHER = 5;

    /**
     * Runs one frame of the post-game summary: paints the current page if needed, then handles
     * keys that move between pages or end the game. _updateObjects is cleared on every frame spent
     * here.
     */
    private static void GameState_Summary()
    {
        s_InGameMenuAvailable = false;

        _updateObjects = false;

        // Nothing is painted while _backDrawn is set. A page change at the end of a frame clears
        // it, so each page is painted once, on the frame after it is chosen.
        if (!_backDrawn)
        {
            // The comparison is strictly greater, so a tie gives isHomeWinning false and the
            // visiting team is passed the winner flag.
            boolean isHomeWinning = _totalScore[_homeTeam] > _totalScore[_visitingTeam];
            // Bit 0 is added on every page except the score page, so page 11 gives 0x10001.
            int drawType = 0x10000 | (_timer > 0 ? 0x00001 : 0x00000);

            GameExhibitionStaticInterface(drawType);

            // Each case draws one page; both highlights pages and all four detail lists start at
            // (8, 54).
            switch (_timer)
            {
                case SUMMARY_TYPE_SCORE:
                {
                    /* team names and scores */
                    GfxFontSetDefaultColor(GAME_COLOR_YELLOW);

                    DrawGameScoreBoard(30, 68);

                    GfxFontSetDefaultColor(GAME_COLOR_BLACK);

                    // The two pitcher boxes are stacked 44 pixels apart, with the visiting team on
                    // top.
                    int yStart = 102;
                    DrawPitcherSummary(g_graFrontBuffer, 17, yStart, 142, _visitingTeam, _homeTeam, !isHomeWinning);
                    DrawPitcherSummary(g_graFrontBuffer, 17, yStart + 44, 142, _homeTeam, _visitingTeam, isHomeWinning);
                    break;
                }

                case SUMMARY_TYPE_HOME_HIGHLIGHTS:
                    DrawTeamHighlights(g_graFrontBuffer, _homeTeam, isHomeWinning, 8, 54);
                    break;

                case SUMMARY_TYPE_AWAY_HIGHLIGHTS:
                    DrawTeamHighlights(g_graFrontBuffer, _visitingTeam, !isHomeWinning, 8, 54);
                    break;

                case SUMMARY_TYPE_HOME_PITCHERS:
                    DrawPitcherSummaryList(g_graFrontBuffer, _homeTeam, 8, 54);
                    break;

                case SUMMARY_TYPE_HOME_BATTERS:
                    DrawBatterSummaryList(g_graFrontBuffer, _homeTeam, 8, 54);
                    break;

                case SUMMARY_TYPE_AWAY_PITCHERS:
                    DrawPitcherSummaryList(g_graFrontBuffer, _visitingTeam, 8, 54);
                    break;

                case SUMMARY_TYPE_AWAY_BATTERS:
                    DrawBatterSummaryList(g_graFrontBuffer, _visitingTeam, 8, 54);
                    break;
            }
        }

        // The three key tests are exclusive, so at most one page move happens per frame, and the
        // previous-page bit takes priority.
        int lastTimer = _timer;

        /* previous page */
        if ((m_keys_pressed & 0x8000) != 0)
        {
            // Going back by decrement gives 1→0, 2→1, 11→10 and 21→20. Dividing by ten returns the
            // detail pitcher pages 10 and 20 to their highlights pages. Page 0 stays where it is.
            switch (_timer)
            {
                case SUMMARY_TYPE_SCORE:
                    break;

                case SUMMARY_TYPE_HOME_PITCHERS:
                case SUMMARY_TYPE_AWAY_PITCHERS:
                    _timer /= 10;
                    break;

                default:
                    _timer--;
            }
        }
        /* next page */
        else if ((m_keys_pressed & 0x10040) != 0)
        {
            // Going forward gives 0→1, 1→2, 10→11 and 20→21. Home batters (11) continue to away
            // highlights (2). The last page of either path, 2 or 21, ends the game instead of
            // moving.
            switch (_timer)
            {
                case SUMMARY_TYPE_AWAY_HIGHLIGHTS:
                case SUMMARY_TYPE_AWAY_BATTERS:
                    EndGame();
                    break;

                case SUMMARY_TYPE_HOME_BATTERS:
                    _timer = SUMMARY_TYPE_AWAY_HIGHLIGHTS;
                    break;

                default:
                    _timer++;
            }
        }
        /* open the detailed lists of a team */
        else if ((m_keys_pressed & 0x1000) != 0)
        {
            // Only the two highlights pages open a detail list; on every other page this key does
            // nothing.
            switch (_timer)
            {
                case SUMMARY_TYPE_HOME_HIGHLIGHTS:
                case SUMMARY_TYPE_AWAY_HIGHLIGHTS:
                    _timer *= 10;
                    break;
            }
        }
        // If the page moved, this becomes false and the next frame repaints; an unchanged page
        // keeps it true and skips drawing.
        _backDrawn = (lastTimer == _timer);
    }

    /**
     * Draws one team's box on the score page: the team header with the decision pitcher's name and
     * a win or loss label, then three stat panels in a row below.
     */
    private static void DrawPitcherSummary(Graphics g, int xPosition, int yPosition, int boxWidth, int teamIndex, int otherTeamIndex, boolean isWinner)
    {
        String winnerLabel = RM_GetString(isWinner ? 11599927 : 11599929);
        // Defaults to the pitcher with ordinal 1. A recorded winner replaces it when isWinner is
        // set; otherwise a recorded loser does, and that includes a winning team whose winner
        // entry is -1.
        int pitcherIndex = FindPitcherByOrdinal(teamIndex, 1);
        if (isWinner && _winningPitcher[teamIndex] != -1)
        {
            pitcherIndex = _winningPitcher[teamIndex];
        }
        else if (_losingPitcher[teamIndex] != -1)
        {
            pitcherIndex = _losingPitcher[teamIndex];
        }
        // Both indices use the local pitcher index: for team 1 and pitcher 3 they give name 20 +
        // 11 + 3 = 34 and data row 9 + 3 = 12.
        int pitcherNameIndex = (teamIndex * 20 + 11) + pitcherIndex;
        int pitcherDataIndex = (teamIndex * 9) + pitcherIndex;
        int boxIndex = 4;

        DrawSummaryTeamColors(g, xPosition, yPosition, boxWidth, teamIndex, _teamPlayerNames[pitcherNameIndex], winnerLabel, boxIndex);

        short pitcherWalksAllowed = _teamRosterPitcher[pitcherDataIndex][27];
        short pitcherStrikeouts = _teamRosterPitcher[pitcherDataIndex][24];
        int otherTeamHits = 0;
        // The third figure is the sum of columns 21 to 24 over the other team's nine lineup
        // batters, the same sum the batter list shows on each row.
        for (int battingIndex = 0; battingIndex < 9; battingIndex++)
        {
            int rosterIndex = (otherTeamIndex * 20) + _lineup[otherTeamIndex][battingIndex];
            otherTeamHits += _teamRoster[rosterIndex][21] + _teamRoster[rosterIndex][22] + _teamRoster[rosterIndex][23] + _teamRoster[rosterIndex][24];
        }

        /* pitcher stats */
        DrawPlayerStatsPanel(g, xPosition - 1, yPosition + 13, 1, 11599932, Integer.toString(pitcherStrikeouts));
        // The panels are 58 pixels apart, at x - 1, x + 57 and x + 115, all 13 pixels below the
        // name line.
        DrawPlayerStatsPanel(g, xPosition + 57, yPosition + 13, 1, 11599933, Integer.toString(pitcherWalksAllowed));
        DrawPlayerStatsPanel(g, xPosition + 115, yPosition + 13, 0, 11599934, Integer.toString(otherTeamHits));
    }

    /**
     * Tiles frame 1 of _teamColors, 60 pixels wide, across width pixels from xPosition; the
     * sprite's current palette decides the colours.
     */
    private static void DrawSummaryTeamColorLine(Graphics g, int xPosition, int yPosition, int width)
    {
        // From here on, width holds the right end rather than the length.
        width = xPosition + width;

        while ((xPosition + 60) <= width)
        {
            _teamColors.PaintFrame(g, 1, xPosition, yPosition, 0, 0, 0);
           xPosition += 60;
        }
        
        /* the last piece is aligned to the right end */
        if ( xPosition < width )
        {
            // Take x 34 and width 135, so the end is 169. Pieces go at 34 and 94; 154 + 60 passes
            // 169, so the last piece goes at 109 and overlaps the one at 94. With a width under
            // 60, the loop draws nothing and the single piece starts left of xPosition.
            _teamColors.PaintFrame( g, 1, width - 60, yPosition, 0, 0, 0);
        }
    }

    /**
     * Paints the team header. It sets the shared sprite's palette to the team, then draws frame 0
     * at the origin, the short city name, and a colour line from 26 pixels in to the end of width.
     */
    private static void DrawSummaryTeamColors(Graphics g, int xPosition, int yPosition, int width, int teamIndex)
    {
        // The palette stays set on the shared sprite after return, so DrawSummaryTeamColorLine and
        // any later _teamColors paint use this team's colours.
        _teamColors._cur_pal = teamIndex;
        _teamColors.PaintFrame(g, 0, xPosition, yPosition, 0, 0, 0);

        GfxFontDrawStringColor("\\" + _teamCityShort[teamIndex], xPosition + 12 + 1 , yPosition + 2, GAME_COLOR_WHITE, 1, g_graFrontBuffer);
        DrawSummaryTeamColorLine(g, xPosition + 26, yPosition + 11, width - 26);
        
    }

    /**
     * Adds a name at x + 26 and a title at x + 130 to the team header; a stats box frame is
     * painted only for box index 4 or 5.
     */
    private static void DrawSummaryTeamColors(Graphics g, int xPosition, int yPosition, int width, int teamIndex, String name, String title, int boxIndex)
    {
        DrawSummaryTeamColors(g, xPosition, yPosition, width, teamIndex);
        GfxFontDrawStringColor("\\" + name, xPosition + 26, yPosition + 1, GAME_COLOR_WHITE, 0, g_graFrontBuffer);
        GfxFontDrawStringColor("\\" + title, xPosition + 130, yPosition + 1, GAME_COLOR_WHITE, 2, g_graFrontBuffer);

        if ((boxIndex == 5) || (boxIndex == 4))
        {
            _statsBoxes.PaintFrame(g, boxIndex, xPosition + 131, yPosition + 0, 0, 0, 0);
        }
    }

    /**
     * Returns the local index 0..8 of the first of the team's nine pitcher rows whose column 30
     * equals the ordinal, or -1 when none matches.
     */
    private static int FindPitcherByOrdinal(int teamIndex, int pitcherOrdinal)
    {
        int foundIndex = -1;
        int i, rosterBase = teamIndex * 9;

        for (i = 0; i < 9; i++)
        {
            if (_teamRosterPitcher[rosterBase + i][30] == pitcherOrdinal)
            {
                foundIndex = i;
                break;
            }
        }

        return foundIndex;
    }

    /**
     * Draws one team's highlights page. It shows the decision pitcher, up to two other pitchers,
     * up to two batters for column 24, up to two for column 28, and a closing string near the
     * bottom.
     */
    private static void DrawTeamHighlights(Graphics g, int teamIndex, boolean isWinner, int xPosition, int yPosition)
    {
        GfxFontSetDefaultColor(GAME_COLOR_YELLOW);

        final int DRAW_WIDTH = 161;
        DrawSummaryTeamColors(g, xPosition, yPosition, DRAW_WIDTH, teamIndex);

        // The pitcher is chosen the same way as in DrawPitcherSummary.
        int pitcherIndex = FindPitcherByOrdinal(teamIndex, 1);
        if (isWinner && _winningPitcher[teamIndex] != -1)
        {
            pitcherIndex = _winningPitcher[teamIndex];
        }
        else if (_losingPitcher[teamIndex] != -1)
        {
            pitcherIndex = _losingPitcher[teamIndex];
        }
        String pitcherTitle = RM_GetString((isWinner) ? 11599928 : 11599930);

        String pitcherStrW = "";
        // A record is shown only when _gameMode is at least 2. It adds this game's decision to the
        // stored columns 0 and 1, so stored values 5 and 3 give " (6-3)" for a winner and " (5-4)"
        // for a loser.
        if (_gameMode >= 2)
        {
            int wins = pitcherStats[(teamIndex * 9) + pitcherIndex][0] + (isWinner ? 1 : 0);
            short losses = pitcherStats[teamIndex * 9 + pitcherIndex][1];
            pitcherStrW = " (" + wins + "-" + (losses + (isWinner ? 0 : 1)) + ")";
        }
        int nNameIndex = (teamIndex * 20 + 11) + pitcherIndex;
        int lineY = yPosition + 18;
        GfxFontDrawStringColor(pitcherTitle + ":", xPosition + 24, lineY, GAME_COLOR_WHITE, 2, g_graFrontBuffer);
        GfxFontDrawStringColor(_teamPlayerNames[nNameIndex] + pitcherStrW, xPosition + 26, lineY, GAME_COLOR_WHITE, 0, g_graFrontBuffer);

        /* other pitchers of the first two ordinals that still get a line */
        int pitcherOrdinal = 1;
        // Used to skip the decision pitcher when the other pitchers are listed.
        short decisionPitcherOrdinal = _teamRosterPitcher[(teamIndex * 9) + pitcherIndex][30];
        int otherPitcherIndex;
        // Checks ordinals 1 and 2 in order and stops at the first ordinal with no pitcher, so a
        // missing ordinal 1 also hides ordinal 2. A listed pitcher needs column 28 above 0 and an
        // ordinal other than the decision pitcher's.
        while (pitcherOrdinal <= 2 && (otherPitcherIndex = FindPitcherByOrdinal(teamIndex, pitcherOrdinal)) != -1)
        {
            if (pitcherOrdinal != decisionPitcherOrdinal && _teamRosterPitcher[teamIndex * 9 + otherPitcherIndex][28] > 0)
            {
                String otherPitcherStr = "";

                if (_gameMode >= 2)
                {
                    // In _gameMode 2 or above, column 7 of pitcherStats plus one is shown in
                    // brackets.
                    int reliefStat = pitcherStats[(teamIndex * 9) + otherPitcherIndex][7] + (1);
                    otherPitcherStr = " (" + reliefStat + ")";
                }

                // Each extra pitcher line is 11 pixels below the previous one.
                lineY += 11;
                GfxFontDrawStringColor(RM_GetString(11599931) + ":", xPosition + 24, lineY, GAME_COLOR_WHITE, 2, g_graFrontBuffer);
                nNameIndex = (teamIndex * 20 + 11) + otherPitcherIndex;
                GfxFontDrawStringColor(_teamPlayerNames[nNameIndex] + otherPitcherStr, xPosition + 26, lineY, GAME_COLOR_WHITE, 0, g_graFrontBuffer);
            }
            pitcherOrdinal++;
        }

        // Two fixed blocks, 27 pixels apart. Entries within a block are 11 pixels apart, taken in
        // batting order, at most two per block.
        int homersY = yPosition + 45;
        int stolenY = yPosition + 72;
        int homersShown = 0, stolenShown = 0;

        for (int battingIndex = 0; battingIndex < 9; battingIndex++)
        {
            // The batter's name and stats share the same index, teamIndex * 20 + lineup slot.
            int rosterIndex = teamIndex * 20 + _lineup[teamIndex][battingIndex];
            short homers = _teamRoster[rosterIndex][24];
            short stolenBases = _teamRoster[rosterIndex][28];
            if (homers > 0 && homersShown < 2)
            {
                homersShown++;
                GfxFontDrawStringColor(_teamPlayerNames[rosterIndex] + " (" + homers + " " + RM_GetString(11534357) + ")", xPosition + 45, homersY, GAME_COLOR_WHITE, 0, g_graFrontBuffer);
                homersY += 11;
            }
            if (stolenBases > 0 && stolenShown < 2)
            {
                stolenShown++;
                GfxFontDrawStringColor(_teamPlayerNames[rosterIndex] + " (" + stolenBases + " " + RM_GetString(11534359) + ")", xPosition + 66, stolenY, GAME_COLOR_WHITE, 0, g_graFrontBuffer);
                stolenY += 11;
            }
        }

        // The block labels are drawn after the loop, so a label appears only when at least one
        // entry was shown.
        if (homersShown > 0)
        {
            GfxFontDrawStringColor(RM_GetString(11599887) + ":", xPosition + 43, yPosition + 45, GAME_COLOR_WHITE, 2, g_graFrontBuffer);
        }
        if (stolenShown > 0)
        {
            GfxFontDrawStringColor(RM_GetString(11599888) + ":", xPosition + 64, yPosition + 72, GAME_COLOR_WHITE, 2, g_graFrontBuffer);
        }

        // Restores the default font colour that was set to yellow at the start, so later drawing
        // is not left in yellow.
        GfxFontSetDefaultColor(GAME_COLOR_BLACK);
        GfxFontDrawStringColor(RM_GetString(11599935), xPosition + 80, yPosition + 124, GAME_COLOR_WHITE, 1, g_graFrontBuffer);
    }
    
    /**
     * Lists the team's pitchers with four columns read from pitcher columns 24 to 27, under a
     * header row in a stats box.
     */
    private static void DrawPitcherSummaryList(Graphics g, int teamIndex, int xPosition, int yPosition)
    {
        final int DRAW_WIDTH = 161;
        DrawSummaryTeamColors(g, xPosition, yPosition, DRAW_WIDTH, teamIndex);

        int nFrameIndex = 4;

        // Header and value columns sit at 83 + 18 * k from xPosition, for k 0..3; with xPosition 8
        // that gives 91, 109, 127 and 145.
        final int STATS_START = 83;
        final int WIDTH_BETWEEN_COLUMNS = 18;
        _statsBoxes.PaintFrame(g, nFrameIndex, xPosition + 27, yPosition + 0, 0, 0, 0);

        GfxFontSetDefaultColor(GAME_COLOR_YELLOW);
        
        GfxFontDrawStringColor(RM_GetString(11599936), xPosition + STATS_START , yPosition + 0, GAME_COLOR_WHITE, 1, g_graFrontBuffer);
        GfxFontDrawStringColor(RM_GetString(11599937), xPosition + STATS_START + WIDTH_BETWEEN_COLUMNS, yPosition + 0, GAME_COLOR_WHITE, 1, g_graFrontBuffer);
        GfxFontDrawStringColor(RM_GetString(11599938), xPosition + STATS_START + WIDTH_BETWEEN_COLUMNS * 2, yPosition + 0, GAME_COLOR_WHITE, 1, g_graFrontBuffer);
        GfxFontDrawStringColor(RM_GetString(11599939), xPosition + STATS_START + WIDTH_BETWEEN_COLUMNS * 3, yPosition + 0, GAME_COLOR_WHITE, 1, g_graFrontBuffer);
        yPosition += 16;

        int nRosterIndex, nNameIndex;
        short firstStat, statValue;
        // All nine pitcher rows are scanned. Rows are 12 pixels apart, and only listed pitchers
        // advance the y position, so skipped rows leave no gap.
        for (int pitcherIndex = 0; pitcherIndex < 9; pitcherIndex++)
        {
            nRosterIndex = (teamIndex * 9) + pitcherIndex;
            nNameIndex = (teamIndex * 20 + 11) + pitcherIndex;
            /* only pitchers with a value in the first column are listed */
            if ((firstStat = _teamRosterPitcher[nRosterIndex][24]) > 0)
            {
                GfxFontDrawStringColor(_teamPlayerNames[nNameIndex], xPosition - 1, yPosition, GAME_COLOR_WHITE, 0, g_graFrontBuffer);
                GfxFontDrawStringColor(Integer.toString(firstStat), xPosition + STATS_START, yPosition, GAME_COLOR_WHITE, 1, g_graFrontBuffer);
                statValue = _teamRosterPitcher[nRosterIndex][25];
                GfxFontDrawStringColor(Integer.toString(statValue), xPosition + STATS_START + WIDTH_BETWEEN_COLUMNS, yPosition, GAME_COLOR_WHITE, 1, g_graFrontBuffer);
                statValue = _teamRosterPitcher[nRosterIndex][26];
                GfxFontDrawStringColor(Integer.toString(statValue), xPosition + STATS_START + WIDTH_BETWEEN_COLUMNS * 2, yPosition, GAME_COLOR_WHITE, 1, g_graFrontBuffer);
                statValue = _teamRosterPitcher[nRosterIndex][27];
                GfxFontDrawStringColor(Integer.toString(statValue), xPosition + STATS_START + WIDTH_BETWEEN_COLUMNS * 3, yPosition, GAME_COLOR_WHITE, 1, g_graFrontBuffer);
                yPosition += 12;
            }
        }
        GfxFontSetDefaultColor(GAME_COLOR_BLACK);
    }
    /**
     * Lists the nine lineup batters with six stat columns, then a totals row under a colour line.
     */
    private static void DrawBatterSummaryList(Graphics g, int teamIndex, int xPosition, int yPosition)
    {
        final int DRAW_WIDTH = 161;
        DrawSummaryTeamColors(g, xPosition, yPosition, DRAW_WIDTH, teamIndex);

        int nFrameIndex = 5;
        // Columns sit at 65, 81, 101, 119, 137 and 155 from xPosition; the second column is 16
        // pixels on, not 18.
        final int STATS_START = 65;
        final int WIDTH_BETWEEN_COLUMNS = 18;
        
        _statsBoxes.PaintFrame(g, nFrameIndex, xPosition + 27, yPosition + 0, 0, 0, 0);

        GfxFontSetDefaultColor(GAME_COLOR_YELLOW);
        GfxFontDrawStringColor(RM_GetString(11599940), xPosition + STATS_START, yPosition + 0, GAME_COLOR_WHITE, 1, g_graFrontBuffer);
        GfxFontDrawStringColor(RM_GetString(11599937), xPosition + STATS_START + 16, yPosition + 0, GAME_COLOR_WHITE, 1, g_graFrontBuffer);
        GfxFontDrawStringColor(RM_GetString(11599941), xPosition + STATS_START + WIDTH_BETWEEN_COLUMNS * 2, yPosition + 0, GAME_COLOR_WHITE, 1, g_graFrontBuffer);
        GfxFontDrawStringColor(RM_GetString(11599942), xPosition + STATS_START + WIDTH_BETWEEN_COLUMNS * 3, yPosition + 0, GAME_COLOR_WHITE, 1, g_graFrontBuffer);
        GfxFontDrawStringColor(RM_GetString(11599938), xPosition + STATS_START + WIDTH_BETWEEN_COLUMNS * 4, yPosition + 0, GAME_COLOR_WHITE, 1, g_graFrontBuffer);
        GfxFontDrawStringColor(RM_GetString(11599939), xPosition + STATS_START + WIDTH_BETWEEN_COLUMNS * 5, yPosition + 0, GAME_COLOR_WHITE, 1, g_graFrontBuffer);
        yPosition += 15;

        int nRosterIndex;
        int totalStat19, totalStat20, totalHits, totalStat25, totalStat26, totalStat27;
        totalStat19 = totalStat20 = totalHits = totalStat25 = totalStat26 = totalStat27 = 0;
        for (int battingIndex = 0; battingIndex < 9; battingIndex++)
        {
            nRosterIndex = (teamIndex * 20) + _lineup[teamIndex][battingIndex];
            GfxFontDrawStringColor(_teamPlayerNames[nRosterIndex], xPosition - 1, yPosition, GAME_COLOR_WHITE, 0, g_graFrontBuffer);

            totalStat19 += _teamRoster[nRosterIndex][19];
            GfxFontDrawStringColor(Integer.toString(_teamRoster[nRosterIndex][19]), xPosition + STATS_START, yPosition, GAME_COLOR_WHITE, 1, g_graFrontBuffer);

            totalStat20 += _teamRoster[nRosterIndex][20];
            GfxFontDrawStringColor(Integer.toString(_teamRoster[nRosterIndex][20]), xPosition + STATS_START + 16, yPosition, GAME_COLOR_WHITE, 1, g_graFrontBuffer);

            // The third column is the sum of columns 21 to 24, both on each row and in totalHits.
            int hits = _teamRoster[nRosterIndex][21] + _teamRoster[nRosterIndex][22] + _teamRoster[nRosterIndex][23] + _teamRoster[nRosterIndex][24];
            totalHits += hits;
            GfxFontDrawStringColor(Integer.toString(hits), xPosition + STATS_START + WIDTH_BETWEEN_COLUMNS * 2, yPosition, GAME_COLOR_WHITE, 1, g_graFrontBuffer);

            totalStat25 += _teamRoster[nRosterIndex][25];
            GfxFontDrawStringColor(Integer.toString(_teamRoster[nRosterIndex][25]), xPosition + STATS_START + WIDTH_BETWEEN_COLUMNS * 3, yPosition, GAME_COLOR_WHITE, 1, g_graFrontBuffer);

            totalStat26 += _teamRoster[nRosterIndex][26];
            GfxFontDrawStringColor(Integer.toString(_teamRoster[nRosterIndex][26]), xPosition + STATS_START + WIDTH_BETWEEN_COLUMNS * 4, yPosition, GAME_COLOR_WHITE, 1, g_graFrontBuffer);

            totalStat27 += _teamRoster[nRosterIndex][27];
            GfxFontDrawStringColor(Integer.toString(_teamRoster[nRosterIndex][27]), xPosition + STATS_START + WIDTH_BETWEEN_COLUMNS * 5, yPosition, GAME_COLOR_WHITE, 1, g_graFrontBuffer);

            yPosition += 11;
        }

        // Moves back to the last row and then 13 pixels below it. With yPosition 54 the rows run
        // from 69 to 157 and the loop leaves 168, so the line is drawn at 170 and the totals at
        // 175.
        yPosition = (yPosition - 11) + 13;
        // The line runs the full width from xPosition, unlike the header line, which starts 26
        // pixels in.
        DrawSummaryTeamColorLine(g, xPosition, yPosition, DRAW_WIDTH);
        yPosition += 5;

        GfxFontDrawStringColor(RM_GetString(11599943), xPosition + 2, yPosition, GAME_COLOR_WHITE, 0, g_graFrontBuffer);

        GfxFontDrawStringColor(Integer.toString(totalStat19), xPosition + STATS_START, yPosition, GAME_COLOR_WHITE, 1, g_graFrontBuffer);
        GfxFontDrawStringColor(Integer.toString(totalStat20), xPosition + STATS_START + 16, yPosition, GAME_COLOR_WHITE, 1, g_graFrontBuffer);
        GfxFontDrawStringColor(Integer.toString(totalHits), xPosition + STATS_START + WIDTH_BETWEEN_COLUMNS * 2, yPosition, GAME_COLOR_WHITE, 1, g_graFrontBuffer);
        GfxFontDrawStringColor(Integer.toString(totalStat25), xPosition + STATS_START + WIDTH_BETWEEN_COLUMNS * 3, yPosition, GAME_COLOR_WHITE, 1, g_graFrontBuffer);
        GfxFontDrawStringColor(Integer.toString(totalStat26), xPosition + STATS_START + WIDTH_BETWEEN_COLUMNS * 4, yPosition, GAME_COLOR_WHITE, 1, g_graFrontBuffer);
        GfxFontDrawStringColor(Integer.toString(totalStat27), xPosition + STATS_START + WIDTH_BETWEEN_COLUMNS * 5, yPosition, GAME_COLOR_WHITE, 1, g_graFrontBuffer);
        GfxFontSetDefaultColor(GAME_COLOR_BLACK);
    }

    /**
     * Starts the substitution cutscene for one of the SUBSTITUTION_ values. It redraws the field,
     * chooses where the substitute walks, sets up objects 7 and 8 and their animations, and aims
     * the camera, then switches to GAME_SUBSTITUTE_PLAYER.
     */
    private static void GameState_Substitute_Player_Init(int playerPositionType)
    {
        s_InGameMenuAvailable = false;

        // Kept for GameState_Substitute_Player and DrawSubstitutionInfo, which branch on it every
        // frame.
        _substitutionType = playerPositionType;

        /* Start the cutscene */
        GameFieldLoad(true);
        UpdateAndDrawFielders(true);
        DrawRunners(true);
        ResetControlledFielder();

        _updateObjects = true;
        _isCutScene = true;

        /* Target position of the substitute, and the base whose runner is hidden */
        final int BASE_FIRST = 1;
        final int BASE_SECOND = 2;
        final int BASE_THIRD = 3;

        // Targets are in world units of 1/128 pixel, as the >> 7 in GameState_Substitute_Player
        // shows: 80640, 57600 is pixel 630, 450.
        int newPositionX = 0;
        int newPositionY = 0;
        // Stays BASE_FIRST for the pitcher, pinch-hit and defensive pitcher cases, so a runner on
        // first is hidden for those too.
        int runnerBase = BASE_FIRST;

        switch (playerPositionType)
        {
            case SUBSTITUTION_FROM_PITCHER:
            case SUBSTITUTION_PH:
            {
                _refreshInfoType = _refreshInfoType | 0x00001;
                newPositionX = 80640;
                newPositionY = 57600;
                break;
            }

            case SUBSTITUTION_FROM_1B:
            {
                newPositionX = 108288;
                newPositionY = 48256;
                runnerBase = BASE_FIRST;
                break;
            }

            case SUBSTITUTION_FROM_2B:
            {
                newPositionX = 80384;
                newPositionY = 39040;
                runnerBase = BASE_SECOND;
                break;
            }

            case SUBSTITUTION_FROM_3B:
            {
                newPositionX = 52992;
                newPositionY = 48256;
                runnerBase = BASE_THIRD;
                break;
            }

            case SUBSTITUTION_DEFENSE_PITCHER:
            {
                // Object 1 is hidden from here on; neither cutscene method sets it back.
                _refreshInfoType = _refreshInfoType | 0x00010;
                _objects[1]._draw = false;
                newPositionX = 80640;
                newPositionY = 47872;
                break;
            }
        }

        // Object 7 walks from the dugout to the target and object 8 walks from the target to the
        // dugout, both for the team on offense.
        _objects[7].LeaveDugout(newPositionX, newPositionY, _teamOnOffense);
        _objects[8].GoToDugout(newPositionX, newPositionY, _teamOnOffense);

        // Except for the defensive pitcher change, the two objects are hidden and the substitution
        // animations are drawn at their positions instead; the starting actions depend on which
        // team is batting.
        if (playerPositionType != SUBSTITUTION_DEFENSE_PITCHER)
        {
            _objects[7]._draw = false;
            _objects[8]._draw = false;
            if (_teamOnOffense == 0)
            {
                AOsetNextAction(_anmSubstitutionRunner_1, 3, true);
                AOsetNextAction(_anmSubstitutionRunner_2, 0, true);
            }
            else
            {
                AOsetNextAction(_anmSubstitutionRunner_1, 1, true);
                AOsetNextAction(_anmSubstitutionRunner_2, 2, true);
            }
        }
        else
        {
            _objects[7]._draw = true;
            _objects[8]._draw = true;
        }

        _objects[7]._doUpdate = true;
        _objects[8]._doUpdate = true;

        // The camera follows the incoming object 7.
        SetCameraTarget(0, 0, _objects[7], false);

        // Null when no runner is found, in which case nothing is hidden; neither cutscene method
        // shows the hidden runner again.
        CObject runnerObject = GetRunnerOnBase(runnerBase, null);

        if (runnerObject != null)
        {
            runnerObject._draw = false;
        }

        // Resets the shared counter so the cutscene counts frames from zero.
        _timer = 0;
        setGameState(GAME_SUBSTITUTE_PLAYER);
    }

    /**
     * Advances and draws one frame of the substitution cutscene; it ends on any key press or when
     * object 7 reaches state 16.
     */
    private static void GameState_Substitute_Player()
    {
        s_InGameMenuAvailable = false;

        _timer++;

        // The clip covers the full 176 x 220 area, so the repaint below is not limited by an
        // earlier clip.
        g_graFrontBuffer.setClip(0, 0, 176, 220);

        RepaintField(88, 110);
        if (_substitutionType != SUBSTITUTION_DEFENSE_PITCHER)
        {
            // Positions go from world units to pixels with >> 7, then to screen space by
            // subtracting the camera offset.
            AOsetPosition(_anmSubstitutionRunner_1, (_objects[7]._posX >> 7) - nPositionX, (_objects[7]._posY >> 7) - nPositionY);
            AOdrawCurrentFrame(_anmSubstitutionRunner_1, g_graFrontBuffer);
            AOsetPosition(_anmSubstitutionRunner_2, (_objects[8]._posX >> 7) - nPositionX, (_objects[8]._posY >> 7) - nPositionY);
            // 4 << 7 is 4 pixels in world units, so the outgoing animation is drawn only while its
            // y plus 4 pixels is below 68736 (pixel 537).
            if ((_objects[8]._posY + (4 << 7)) < 68736)
            {
                AOdrawCurrentFrame(_anmSubstitutionRunner_2, g_graFrontBuffer);
            }
        }

        // Drawn after the animations, so the roof covers them.
        DrawDugOutRoof();

        boolean playerHasStoppedMoving = false;

        // Once object 7 is in state 16, the incoming animation switches to action 20 without
        // looping and the cutscene ends on this frame.
        if (_objects[7]._state == 16)
        {
            AOsetNextAction(_anmSubstitutionRunner_1, 20, false);
            playerHasStoppedMoving = true;
        }

        // Any key press skips the rest of the walk.
        if (m_keys_pressed != 0 || playerHasStoppedMoving)
        {
            DrawDugOutRoof();

            // Entries of -1 stay -1; every other entry takes the lineup pitcher, which the
            // substitution may have changed.
            if (_currentPitcher[0] != -1)
            {
                _currentPitcher[0] = _lineupPitcher[0];
            }
            if (_currentPitcher[1] != -1)
            {
                _currentPitcher[1] = _lineupPitcher[1];
            }

            _timer = 0;
            if (_substitutionType == SUBSTITUTION_PH ||
                _substitutionType == SUBSTITUTION_DEFENSE_PITCHER)
            {
                // Info boxes are switched back on only for the pinch hitter and the defensive
                // pitcher change.
                _drawPlayerInfoBoxes = true;
            }
            _isCutScene = false;
            StartTransition();
        }
    }

    /**
     * Paints the box announcing the substitution: the jersey in the team's palette, a label
     * followed by the player's name, and a closing string.
     */
    private static void DrawSubstitutionInfo()
    {
        GfxFontReSetSpacing();
        DrawTextBoxNoTitle(g_graFrontBuffer, 26, 10, 123, 66, 0, false);

        String playerName;
        if (_substitutionType == SUBSTITUTION_DEFENSE_PITCHER)
        {
            // The defensive pitcher change names the defending team's player at lineup position
            // GetLineupIndex(1). Every other type names the batter at the current batting
            // position of the team on offense.
            playerName = RM_GetString(11599889) + _teamPlayerNames[(_teamOnDefense * 20) + _lineup[_teamOnDefense][GetLineupIndex(1)]];
        }
        else
        {
            // Only SUBSTITUTION_FROM_PITCHER gets the first label; the base-runner and pinch-hit
            // types share the other.
            int title = _substitutionType == SUBSTITUTION_FROM_PITCHER ? 11599891 : 11599890;
            playerName = RM_GetString(title) + _teamPlayerNames[(_teamOnOffense * 20) + _lineup[_teamOnOffense][_atBat[_teamOnOffense]]];
        }

        // The jersey uses the palette of the same team whose player is named.
        _sprTeamJersey._cur_pal = (_substitutionType == SUBSTITUTION_DEFENSE_PITCHER) ? _teamOnDefense : _teamOnOffense;
        _sprTeamJersey.PaintFrame(g_graFrontBuffer, 1, 32, 18, 0, 0, 0);
        GfxFontDrawMultiStringsColor(playerName, 78, 18, GAME_COLOR_WHITE, 0, false);
        GfxFontDrawStringColor(RM_GetString(11599922), 88, 58, GAME_COLOR_WHITE, 1, g_graFrontBuffer);
    }

    /*
     * Runs the in-game frame logic as a state machine over the static _gameState, which GameMain
     * dispatches on each frame; several cases fall through from a load step into its run step. After
     * the handler runs, GameMain updates and paints objects, draws umpire calls, tutorials and runner
     * viewports, and then applies any deferred state. StartTransition freezes the field and enters
     * state 62. The fade-out advances to state 63. The fade-in renders the batter view into a back
     * buffer and reveals it over eight frames. The pitch-meter routine scores timed key presses and
     * then switches to state 1.
     */
    
    
    
    /**
     * Every member is static, so the state handlers share data through these fields rather than
     * through parameters.
     */

	// --------------------------------

	private static void StartTransition() {
		// nextInt() % 2 can be -1, 0 or 1, so the abs gives 0 or 1.
		_fadingType = Math.abs(GameCanvasEx._rand.nextInt() % 2);
		_timer = 1;
		_backDrawn = true;
		DrawRunners(false);
		UpdateAndDrawFielders(false);
		_objects[1]._draw = false;
		_objects[2]._draw = false;
		_objBall._doUpdate = false;
		_objBall._draw = false;
		_updateObjects = false;
		_prePitchStates = true;
		_drawCall = false;
		Sound_StopAll();
		setGameState(62);
	}

	private static void GameState_Transition_FadeOut() {
		s_InGameMenuAvailable = false;
		Transition_FadeOut();

		// The draw happens before the check, so frames with _timer 1 through 8 are drawn, and then
		// the state advances.
		if (_timer++ >= 8 || !_backDrawn) {
			_timer = 0;
			setGameState(63);
			// Ends on a fully black screen so the fade-in starts from black.
			g_graFrontBuffer.setColor(0);
			g_graFrontBuffer.fillRect(0, 0, 176, 220);
		}
	}

	private static void GameState_Transition_FadeIn() {
		s_InGameMenuAvailable = false;

		// Only on the first frame are the pitcher and batter painted in action 1 into the back
		// buffer; then they are hidden so only the buffered image is revealed.
		if (++_timer == 1) { //First frame: prepare the batter view in the back buffer
			_backDrawn = false;

			ResetBatterView();
			ShowBatterView(true);
			LoadBatterViewInBackBuffer(true);
			RedirectToBackBufferBegin(5);
			g_graFrontBuffer.setClip(0, 0, 176, 220);
			AOsetCurrentAction(_objPitcher._sprite, 1, 0, 0, false);
			AOsetCurrentAction(_objBatter._sprite, 1, 0, 0, false);
			_objPitcher.Paint(g_graFrontBuffer);
			_objBatter.Paint(g_graFrontBuffer);
			AnimationPlayer_Execute(g_graFrontBuffer);
			RedirectToBackBufferEnd();
			_objPitcher._draw = false;
			_objBatter._draw = false;
			_objects[1]._draw = true;
			_objects[2]._draw = true;
			_backDrawn = true;
		}

		Transition_FadeIn();

		// After eight frames any foul runner is returned to base, the last out runner is removed,
		// and the next state is chosen.
		if (_timer >= 8) {
			if (m_pFoulRunner != null) {
				_hitter = m_pFoulRunner;
				UpdateRunners(false);
				ReturnRunners();
				_hitter = null;
				m_pFoulRunner = null;
			}
			// The test is > 0, so entry 0 of _objects is never cleared here.
			if (m_pLastOutRunner > 0) {
				_objects[m_pLastOutRunner] = null;
				m_pLastOutRunner = -1;
			}

			_timer = 0;
			int state = 0;

			if (_gameMode == 5) {
				if (_gameMode == 5) {

					// Derby mode: when the out limit is reached the round ends in state 46;
					// otherwise the next derby pitch is loaded and state 61 is entered.
					if (m_OutCnt >= m_MaxOutCnt) {
						_objBatter.BatterStand();
						state = 46;
					} else {
						GameDerbyLoad(-1);
						state = 61;
					}
					setGameState(state);
				}

			} else {
				// States 5 and 0 both run GameState_Batting_Load in GameMain.
				state = _offense ? 5 : 0;
				setGameState(state);
			}

		}
		// In derby mode objects 1 and 2 are forced visible on every fade-in frame, not only on the
		// first.
		if (_gameMode == 5) {
			_objects[1]._draw = true;
			_objects[2]._draw = true;
		}
	}

	/**
	 * Type 0 draws the whole back buffer and covers it with two black corner triangles whose legs
	 * shrink by 23 px per step; at _timer 4 the top-left one spans (0,0), (84,0) and (0,128). Type
	 * 1 copies one 23-px column per frame at x=(_timer-1)*23; earlier columns are not redrawn, so
	 * they stay from earlier frames.
	 */
	private static void Transition_FadeIn() {

		g_graFrontBuffer.setClip(0, 0, 176, 220);
		g_graFrontBuffer.setColor(0);
		if (_fadingType == 0) {
			DrawBackbufferClip(g_graFrontBuffer, 0, 0, 176, 220, 0, 0);
			g_graFrontBuffer.fillTriangle(0, 0, 176 - _timer * 23, 0, 0,
					220 - _timer * 23);
			g_graFrontBuffer.fillTriangle(176, 220, _timer * 23, 220, 176,
					_timer * 23);

		} else if (_fadingType == 1) {
			DrawBackbufferClip(g_graFrontBuffer, (_timer - 1) * 23, 0, 23, 220, 0, 0);

		}

	}

	/**
	 * Type 0 grows triangles from the top-right and bottom-left corners by 23 px across and 28 px
	 * down per step, reaching 184 and 224 at step 8. Type 1 draws a rectangle starting at
	 * x=(_timer-8)*23: at step 1 it spans x -161 to 15, and at step 8 the full screen.
	 */
	private static void Transition_FadeOut() {
		g_graFrontBuffer.setClip(0, 0, 176, 220);
		g_graFrontBuffer.setColor(0);
		if (_fadingType == 0) {
			g_graFrontBuffer.fillTriangle(176, 0, 176 - _timer * 23, 0, 176,
					_timer * 28);
			g_graFrontBuffer.fillTriangle(0, 220, 0, 220 - _timer * 28,
					_timer * 23, 220);

		} else if (_fadingType == 1) {
			g_graFrontBuffer.fillRect((_timer - 8) * 23, 0, 176, 220);
		}

		_backDrawn = true;

	}

	/**
	 * Keeps the previous state so that a handler can return to it.
	 */
	static void setGameState(int gameState)
	{
		_gamePrevState = _gameState;
		_gameState = gameState;
	}

	private void GameMain() {

		int state = 0;

		//Cheat: force a side change
		if (_cheatsEnabled && (m_keys_pressed & 0x2000) != 0
				&& _gameState != 8
				&& _gameState != 15) {
			setGameState(10);
			return;
		}

		g_graFrontBuffer.setClip(0, 0, 176, 220);

		// Handlers called by the switch may clear this flag to skip the object update and paint
		// for this frame.
		_updateObjects = true;
		s_InGameMenuAvailable = true;

		// Cases without a break fall through, so a load state also runs its update in the same
		// frame.
		switch (_gameState) {

		case 0:
			GameState_Batting_Load();
			break;

		case 1:
			GameState_Pitching_Run();
			break;

		case 2:
			GameState_Field_Load();
		case 3:
			GameState_Field_Run();
			break;

		case 5:
			GameState_Batting_Load();
			break;

		case 7:
			GameState_Batting_Run();
			break;

		case 6:
			GameState_Batting_Presteal();
			break;

		case 10:
			GameState_Side_Change_Load();
		case 8:
			GameState_Side_Change();
			break;

		case 9:
			GameState_Hit_Freeze();
			break;

		case 36:
			GameState_Walk_Load();
		case 11:
			GameState_Walk();
			break;

		case 39:
			GameState_Ingame_Tutorial_Load();
		case 12:
			GameState_Ingame_Tutorial();
			break;

		case 37:
		case 38:
			GameState_Victory_Cutscene_Load();
		case 13:
		case 14:
			GameState_Victory_Cutscene_Update();
			break;

		case 15:
			GameState_Side_Change_End();
			break;

		case 16:
			GameState_BatterView_Step1();
			break;
		case 17:
			GameState_BatterView_Step2();
			break;

		case 18:
			GameState_Pitching_Step3();
			break;
		case 19:
			GameState_Pitching_Step4();
			break;

		case 21:
			GameState_Pitching_Step5();
			break;
		case 22:
			GameState_Pitching_Wait_For_Pitcher_To_Have_Ball();
			break;

		case 23:
			GameState_Homerun_Load();
		case 24:
			GameState_Homerun();
			break;

		case 25:
			GameState_Pause_Init();
		case 26:
			GameState_Pause();
			break;

		case 27:
			GameState_Change_Batter();
			break;
		case 28:
			GameState_Change_Pitcher();
			break;
		case 29:
			GameState_Change_Runner();
			break;

		case 30:
			GameState_Pause_Options_Init();
		case 31:
			GameState_Pause_Options();
			break;

		case 32:
		case 40:
			GameState_Fireworks_Load();
		case 33:
		case 41:
			GameState_Fireworks_Run();
			break;

		case 35:
			GameState_Substitute_Player_Init(_substitutionType);
			break;
		case GAME_SUBSTITUTE_PLAYER:
			GameState_Substitute_Player();
			break;

		case 46:
			GameState_Derby_End_Of_Round();
		case 42:
			GameState_Derby_Show_Score_Load();
		case 43:
			GameState_Derby_Show_Score();
			break;

		case 44:
			GameState_Derby_Lose();
			break;
		case 45:
			GameState_Derby_Batter_Intro();
			break;

		case 48:
			GameState_Pitching_Step6();
			break;

		case 52:
			GameState_Transition();
			break;

		case 53:
			GameState_GameIntro_Load();
			break;
		case 54:
			GameState_GameIntro_Defense();
			break;
		case 55:
			GameState_GameIntro_Offense();
			break;
		case 56:
			GameState_GameIntro_End();
			break;

		case 57:
			GameState_Summary_Load();
			break;
		case 58:
			GameState_Summary();
			break;

		case 59:
			GameState_Pause_Cheat_Init();
		case 60:
			GameState_Pause_Cheat();
			break;

		case 61:
			GameState_Batting_Indications();
			break;

		default:
			break;
		}

		// Check if we should update the objects
		if (_updateObjects) {
			_updateObjects = false;
			UpdateObjects();
			PaintObjects();

			//Draw the ball print circle
			if (_ballPrintColor != -1) {
				g_graFrontBuffer.setColor(_ballPrintColor);
				g_graFrontBuffer.setClip(0, 0, 176, 220);
				//Shift by 7 to change from fixed point format to integer pixel value
				g_graFrontBuffer.fillArc((_ballPrintX - 512) >> 7, (_ballPrintY - 512) >> 7, 8, 8, 0, 360);
			}
			DrawUIsAfterUpdate();
			DrawMessage();

			// A pending last-inning result becomes the state once the message timer has run out.
			if (_lastInningVictoryOrDefeat > 0) {
				if (_msgTime == 0) {
					
					setGameState(_lastInningVictoryOrDefeat);
				}
			}

			if (_drawCall) {
				if (_calls[7] == 2) {
					if (_calls[4] == 0) { //This prevents multiple calls to Sound_Play
						// Sound ids: 10 for BALL, 1 for STRIKE, and 3 for OUT in derby mode or 2
						// otherwise; FOUL plays none.
						if (_calls[5] == 2) {
							state = 10;
							Sound_Play(state, true);
						} else if (_calls[5] == 1) {
							state = 1;
							Sound_Play(state, true);
						} else if (_calls[5] == 0) {
							state = (_gameMode == 5) ? 3
									: 2;
							Sound_Play(state, true);

						}
					}
				}
				AOdrawCurrentFrame(_calls, g_graFrontBuffer);
				String text = "" + '_';
				if (_calls[5] == 2) {
					text += "BALL";
				} else if (_calls[5] == 1) {
					text += "STRIKE";
				} else if (_calls[5] == 0) {
					text += "OUT";
				} else if (_calls[5] == 3) {
					text += "FOUL";
				}
				GfxFontDrawStringColor(text, 88, 147, 2, 1, g_graFrontBuffer);

				// The call stays on screen until its animation ends.
				if (AOisEndOfAnimation(_calls)) {
					_drawCall = false;
				}
			}
			if (_gameState == 3 && !_offense
					&& !_drawHomerun) {
				DrawContextHelpBar(false);

			}
			// Tutorial prompts depend on the state and situation; where a call returns false, the
			// same or another prompt is tried next.
			switch (_gameState) {
			case 3:
				if (_offense) {
					if (_hitter != null && _hitter._diamondPos==1 && !_drawHomerun) {
						CheckToDisplayTutorial(188, 128, 0x00BC0000,
								0x00BC000A);
					}
				} else {
					if (FielderControlled() > 0) {
						if (GetBallCarrier() != null) {
							if (!CheckToDisplayTutorial(191, 16, 0x00BF0000, 0x00BF000D)) {
								CheckToDisplayTutorial(191, 16, 0x00BF0000,
										0x00BF000D);
							}
						} else {
							CheckToDisplayTutorial(192, 004, 0x00C00000,
									0x00C00008);
						}
					} else if (_arrowDrawn) {
						CheckToDisplayTutorial(190, 8, 0x00BE0000, 0x00BE0007);
					}
				}
				break;

			case 6:
				if (CObject.runnerCount > 0) {
					CheckToDisplayTutorial(189, 64, 0x00BD0000, 0x00BD0007);
				}
				break;

			case 7:
				if (_gameMode != 5) {
					if (_timer == 1) {
						CheckToDisplayTutorial(187, 32, 0x00BB0000, 0x00BB0008);
					} else if (_timer == 2) {
						CheckToDisplayTutorial(187, 32, 0x00BB0000, 0x00BB0008);
					}
				}
				break;

			case 18:
				if (CObject.runnerCount > 0) {
					CheckToDisplayTutorial(196, 002, 0x00C40000, 0x00C40007);
				} else {
					CheckToDisplayTutorial(193, 001, 0x00C10000, 0x00C10003);
				}
				break;

			case 21:
				if (_timer > 1) {
					DrawBallCursor();
				}

				if (!CheckToDisplayTutorial(194, 256, 0x00C20000, 0x00C20003)) {
					CheckToDisplayTutorial(197, 8192, 0x00C50000, 0x00C5000A);
				}
				break;

			case 48:
				CheckToDisplayTutorial(195, 512, 0x00C30000, 0x00C3000A);
				break;

			default:
				break;
			}

			if (_gameMode == 5 && _gameState == 3)
			{
				if ((_objBall._state & 1) != 0)
				{
					// The ball's distance to (80640, 57600) is scaled by 128 and then divided by
					// 0x1BB before display.
					m_BallDist = (short) (((_objBall.GetDistanceTo(80640, 57600) << 7) / 0x1BB));
				}
				DrawPlayfieldCallsWithBackground("" + m_BallDist + RM_GetString(11337751), 88, 190, 2);
			}
		}

		if (_gameState == 13 || _gameState == 14) {
			DrawFinalScoreAndImage();
		}

		// While an umpire action plays outside its window, no runner viewports are drawn.
		if (!_fieldUmpireInWindow && _fieldUmpireAction != 0) {
			m_bDrawViewPort = false;
		}

		if (m_bDrawViewPort) {
			// draw viewport
			state = 1;

			// state tracks free slots: 1 means both are free, 0 means the left is used and -1
			// means both are used. A runner past 256 fills the left slot only while both are free,
			// so a left runner found after a right one is skipped. Objects in state 8192 are
			// dropped from the list instead of drawn.
			for (int i = 3; i >= 0; i--) {
				CObject cob = null;

				if ((cob = _viewPortObject[i]) != null) {

					int viewPortPos = 0;
					if (cob._runnerPos > 256 && state == 1) {
						//left view port
						viewPortPos = 16;
						state = 0;
					} else if (cob._runnerPos <= 256 && state >= 0) {
						//right view port
						viewPortPos = 128;
						state = -1;
					} else {
						continue;
					}

					if (cob._state != 8192) {
						DrawRunnerViewPort(g_graFrontBuffer, viewPortPos,
								19, cob._runnerPos >> 7, cob);

					} else {
						_viewPortObject[i] = null;
					}
				}
			}

			m_bDrawViewPort = false;
		}

		// Check next state...
		if (_nextGameState != -1) {
			setGameState(_nextGameState);
			_nextGameState = -1;
		}

		if (s_InGameMenuAvailable) {
			DrawInGameMenuSoftKeyLabel();
			// The pause key saves _timer and enters state 25, which falls through into the pause
			// update.
			if ((m_keys_pressed & 0x10000) != 0) {
				_timerBackup = _timer;
				setGameState(25);
			}
		}
		// While this cheat is on, outs are zeroed on every frame.
		if (_cheatsEnabled) {
			if (_enableUnlimitedOuts) {
				_outCnt = 0;
				m_OutCnt = 0;
			}

		}

		// Drawn last so the info panels sit on top of everything else.
		if (_gameState == 16) {
			//Batter infos
			DrawBatterViewBatterInfos(1, 141, _objBatter._battingSide, false);
		} else if (_gameState == 17) {
			DrawBatterViewPitcherInfos(false, false);
		}

	}

	/**
	 * Handles pitch-meter input in two phases. A power press is scored against the perfect power
	 * frame and picks the arrow's accuracy animation; a later press is scored against the arrow's
	 * perfect key frame and switches to state 1. If the meter loops twice unpressed, the power
	 * phase triggers on its own.
	 */
	private static void DrawUIsAfterUpdate_GamePitchingStep6() {

		boolean start = false;
		if (_pitchMeterPhase == 0 && AOisEndOfAnimation(_anmPitchMeter) && s_loopTime >= 2) {
			start = true;
		}

		if (AOisEndOfAnimation(_anmPitchMeter)) {
			s_loopTime++;
			// Capped at 2 so the count cannot overflow while the meter keeps looping.
			if (s_loopTime >= 2) {
				s_loopTime = 2;
			}
		}

		if ((m_keys_pressed & 0x400040) != 0 || start) {

			if (_pitchMeterPhase == 0) {
				// Steps back one frame so the frame read below is the one shown when the key was
				// pressed.
				_anmPitchMeter[7]--;
				AOsetAnimatiedStatus(_anmPitchMeterArrow, 1);

			} else {
				_anmPitchMeterArrow[7]--;
			}

			_backDrawn = false;
		}
		DrawPitchMeter();
		_pitchMeterResult |= 8;

		if ((m_keys_pressed & 0x400040) != 0 || start) {

			if (_pitchMeterPhase == 0) {

				int perfectFrame = -1;
				if ((perfectFrame = GetPerfectPowerFrame()) == -1) {
					perfectFrame = 0;
				}

				int pressed = GetMeterAnimatedFrameMapping(28, _anmPitchMeter[7], true);
				int diff = Math.abs(perfectFrame - pressed);
				// The signed offset is passed, so early and late presses can map to different
				// power states.
				int powerState = GetPowerState(pressed - perfectFrame);

				if (powerState == 0) {
					//Perfect
					_pitchMeterResult |= 2;
				}

				// The offset is shifted so that perfect scores 5; e.g. pressed 7 with perfect 5
				// gives 7.
				_pitchMeterPowScore = (byte) (pressed - perfectFrame + 5);

				//Score scaled by the pitcher's stat, at least 1
				diff = (byte) (((5 - diff) * _teamRosterPitcher[_offsetToPitcher][29]) / 100);
				if (diff == 0) {
					diff = 1;
				}

				_pitchMeterScore += diff;

				_anmPitchMeter[12] = 2;
				int accAnim = GetAccAnimByPowerState(powerState);
				int status = GetPitcherStaminaLevel(_teamRosterPitcher[_offsetToPitcher][29]);

				accAnim = Math.max(accAnim, GetAccAnimByStamina(status));

				// The stamina level is also added as an offset to the chosen animation index.
				accAnim += status;
				AOsetNextAction(_anmPitchMeterArrow, accAnim, false);
				AOsetAnimatiedStatus(_anmPitchMeterArrow, 1);

				_pitchMeterPhase = 2; //End of all phases!
			} else {
				// BREAK Phase

				_pitchMeterResult ^= 8;

				//Calc odds of pitch accuracy (fault)
				int diff;
				int perfectFrame = GetPitchPerfectKeyFrame(_anmPitchMeterArrow[5]);

				// The pressed frame is mapped over half the frame count of the arrow's current
				// action.
				int pressed = GetMeterAnimatedFrameMapping((pStaticASprite[21].GetAFrames(_anmPitchMeterArrow[5]) - 1) >> 1, _anmPitchMeterArrow[7], true);

				// get difference from perfect...
				if ((diff = Math.abs(pressed - perfectFrame)) == 0) {
					// Perfect pitch
					if ((_pitchMeterResult & 2) != 0) {
						// Plus bonus
						_pitchMeterScore += 5;
					}
					_pitchMeterAccScore = 5;
					_pitchMeterResult |= 1;
				} else {
					// A one-frame miss sets bit 4 only when the speed is not 2 and one frame is
					// not already the worst distance.
					if (diff == 1 && _pitchMeterSpeed != 2 && diff != (GetPitchWorstKeyFrame(_anmPitchMeterArrow[5]) - perfectFrame)) {
						_pitchMeterResult |= 4;
					}
					// Reaching the worst key frame's distance counts as a total fault.
					if (diff >= (GetPitchWorstKeyFrame(_anmPitchMeterArrow[5]) - perfectFrame)) {
						// A total fault
						_pitchMeterAccScore = -20;
						_pitchMeterScore -= 10;
						_FPS-=5;
						_timer = 0;
						_pitchMeterResult |= 8;
					} else {
						_pitchMeterAccScore = (byte) -diff;
					}
				}

				_anmPitchMeterArrow[12] = 2;

				_FPS = 14;
				_timer = 0;
				setGameState(1);
			}
		}

		// When the arrow animation ends without a press, the phase 0 or 1 arrow switches between
		// actions 1 and 2. Once the phase is 2, the pitch scores as a total fault and play moves
		// to state 1.
		if (_gameState != 1 && AOisEndOfAnimation(_anmPitchMeterArrow)) {
			if (_pitchMeterPhase != 2) {
				int action = (_anmPitchMeterArrow[5] == 1) ? 2 : 1;
				AOsetNextAction(_anmPitchMeterArrow, action, false);
				if (_pitchMeterPhase == 1)
					_pitchMeterPhase = 2;
			} else {
				// A total fault
				_pitchMeterAccScore = -20;
				_pitchMeterScore -= 10;
				_FPS -= 5;
				_timer = 0;
				setGameState(1);
			}
		}
		DrawPitchMeterOverlay();
	}

    /*
     * Draws the state-specific overlay for each frame after the game update, and handles resetting and
     * freeing match state. The overlay code switches on _gameState. Several cases move the state
     * machine forward through setGameState when a timer runs out or a key is pressed. The class also
     * steers a fixed-point camera, where positions are pixels shifted left by 7. Cut-scene targets are
     * kept in a ring so the camera can move smoothly from one target to the next. All members are
     * static, so these methods share one set of globals and expect the sprites and objects they touch
     * to be loaded already.
     */

	/**
	 * Draws the overlay for the current state straight to g_graFrontBuffer. Some cases also change
	 * state, so the UI code here can end a phase of play.
	 */
	private void DrawUIsAfterUpdate() {
		// ////////////////////////////////////////////////
		// ///// UI updates? clip for playfield infos
		switch (_gameState) {

		case 1:
			// Shows the pitch meter only during the first 14 timer ticks, and only while the
			// pitcher still holds the ball.
			if (_timer < 14 && _objPitcher._hasBall) {
				DrawPitchMeter();
				DrawPitchMeterOverlay(); // draw pitch meter 
			}
			break;
			
		case 3:
			// Umpire actions 1 and 2 each show their own call text. Any other value draws nothing.
			if (_fieldUmpireAction == 1) {
				DrawPlayfieldCallsWithBackground("^"+RM_GetString(11599874), 88, 191, 1);
			} else if (_fieldUmpireAction == 2) {
				DrawPlayfieldCallsWithBackground("^"+RM_GetString(11599875), 88, 191, 1);
			}
			break;
			
		case 7:
			// Copies the back buffer over the hint area first, to erase the old hint. The area is
			// centred on x 88 and sized to module 44+hint_type.
			DrawBackbufferClip(g_graFrontBuffer,
					88 - pStaticASprite[7].GetModuleWidth(44+hint_type)/2, 190,
					pStaticASprite[7].GetModuleWidth(44+hint_type), pStaticASprite[7].GetModuleHeight(44+hint_type), 0, 0);
			if (BackBuffer_nContent == 2) {
				if (_gameMode == 5) {
					DerbyDrawStatus(3, 20, 75, false);
				}

				DrawControlIndications(3, 129, 58, 81, 0, true);
				_backDrawn = false;
			}
			break;

		case 8:
		case 55:
			DrawDugOutRoof();
			GameExhibitionDrawSoftKeys(67108864, false);
			break;

		// Shows the call only when a hitter exists, has neither of the state bits in 0x2004 set,
		// and has _runnerPos below 64.
		case 11:
			if (_hitter != null && (_hitter._state & 0x2004) == 0
					&& _hitter._runnerPos < 64) {
				String call = "^" + RM_GetString(sortSmallToBig ? 11599877 : 11599876);
				DrawPlayfieldCallsWithBackground("^" + call, 88, 110, 1);
			}
			break;

		case 16:
			if (_isGameStarted) {
				// restore the area behind the player info box
				if (_backDrawn && _drawPlayerInfoBoxes)
					DrawBackbufferClip(g_graFrontBuffer, _objBatter._battingSide == 0 ? 79 : 1,
							141, 96, 79, 0, 0);
				// && binds tighter than ||. The boxes therefore close when they are turned off,
				// when their time runs out, or on any key press whose mask lacks bit 0x10000.
				_showTime -= m_iTimeDiff;
				if (!_drawPlayerInfoBoxes || _showTime <= 0
						|| m_keys_pressed != 0
						&& (m_keys_pressed & 0x10000) == 0) {
					_showTime = 3000;
					_timer = 0;
					_backDrawn = false;
					SetBackBufferCurrentContentType(0); // clear
					setGameState(17);
				}
			}
			break;
			
		// Restores the area behind the info box on the side facing away from the batter. With
		// _battingSide 0 that area is x 79; otherwise it is x 1.
		case 17:
			if (_backDrawn && _drawPlayerInfoBoxes)
				DrawBackbufferClip(g_graFrontBuffer, _objBatter._battingSide == 0 ? 79 : 1,
						141, 96, 79, 0, 0);
			_showTime -= m_iTimeDiff;
			if (_timer > 2) {
				// The pitcher's update flags are set on every frame once _timer passes 2, even
				// before the boxes are dismissed.
				_objPitcher._doUpdate = true;
				_objPitcher._update = 4;
				
				if (!_drawPlayerInfoBoxes || _showTime <= 0
						|| m_keys_pressed != 0
						&& (m_keys_pressed & 0x10000) == 0) {
					_timer = 0;
					_backDrawn = false;
					LoadRandomJumbotronAnim();
					SetBackBufferCurrentContentType(0); // clear
					_drawPlayerInfoBoxes = false;
					_refreshInfoType = 0;

					// set next state
					if (_offense)
						setGameState(6);
					else
						setGameState(18);
				}
			}
			break;

		case 18:
			// pitch view messages
			if (!_UIUpdated) {
				// update pitch meter per batter
				_refreshInfoType = 0;
				DrawBatterViewStamina();
				// Places the pitch selection at x 121 or x 10, depending on which side the batter
				// hits from.
				int m = _objBatter._battingSide == 0 ? 121 : 10;
				DrawPitchSelection(m, 134, false);
				_UIUpdated = true;
			}
			break;
		
		case 19:
			if (!_UIUpdated) {
				// update pitch meter per batter
				int m = _objBatter._battingSide == 0 ? 121 : 10;
				DrawPitchSelection(m, 134, false);
				_UIUpdated = true;
			} else {
				int m = _objBatter._battingSide == 0 ? 121 : 10;
				DrawPitchSelection(m, 134, true);
			}
			
			// The post-increment means that, starting from 0, the test first passes on the sixth
			// call, when _timer is 5.
			if (_timer++ > 4) {
				_objPitcher._update = 4;
				_objPitcher._draw = true;
				_objBatter._draw = true;
				_timer = 0;
				_backDrawn = false;
				// Clearing _UIUpdated lets state 21 draw its own overlay once.
				_UIUpdated = false;
				setGameState(21);
			}
			break;
			
		case 21:
			if (!_UIUpdated) {
				// update pitch meter per batter
				DrawControlIndications(0, 138, 51, 63, 1, false);
				// draw batting or baserunning text
				DrawMessage();
				_UIUpdated = true;
			}
			break;
			
		case 22:
			if (CObject._hitTimingString != null) {
				String str = new StringBuffer().append("").append(
						'+').toString();
				GfxFontDrawStringColor(new StringBuffer().append(str).append(CObject._hitTimingString).toString(),
						88, 182, 2, 1, g_graFrontBuffer);
			}
			break;
			
		case 24:
			if (_hitter != null && _hitter._diamondDest == 4
					&& _hitter._posX > 630 * 128) {
				String matchup;

				// Builds the score line, listing the visiting team first and then the home team.
				matchup = new StringBuffer().append(_teamCityShort[_visitingTeam]).append("  ^")
						.append(_totalScore[_visitingTeam]).append(" ~- ")
						.append(_teamCityShort[_homeTeam]).append("  ^")
						.append(_totalScore[_homeTeam]).toString();

				DrawPlayfieldCallsWithBackground(matchup, 88, 146, 1);
			}
			break;

		case GAME_SUBSTITUTE_PLAYER:
			DrawSubstitutionInfo();
			DrawDugOutRoof();
			break;

		case 45: {
			GfxFontReSetSpacing();
			String s1 = "";
			String s2 = "";

			if (m_CurrentRound < 3) {
				s1 = new StringBuffer().append(RM_GetString(11337748)).append(" ")
						.append(m_CurrentRound).toString();
				s2 = RM_GetString(11337753);
				// Adding an int to a String adds the digit, so round 1 shows 4 and round 2 shows
				// 2.
				s2 += m_CurrentRound == 1 ? 4 : 2;
				s2 += RM_GetString(11337754);
			} else {
				s1 = RM_GetString(11337747);
				s2 = RM_GetString(11337755);
			}

			String str = s2 + "||" + RM_GetString(11599922);

			// The box height allows 9 pixels per line plus one extra line and 40 pixels of frame.
			// For a two-line string the height is 3*9+40 = 67, and yPos = (220-67)>>1 = 76, which
			// centres the box vertically.
			int h = (GfxFontGetLinesInString(str) + 1) * 9 + 40;
			int yPos = ((220 - h) >> 1);

			DrawTextBoxTitle(g_graFrontBuffer, 28, yPos, 120, h, 0, s1,
					1, true);
			g_graFrontBuffer.setClip(0, 0, 176, 220);
			GfxFontDrawMultiStringsColor(str, 88, yPos + 30,
					2, 1, false);

			// Any key moves on to state 61.
			if (m_keys_pressed != 0) {
				setGameState(61);
			}
			break;
		}

		case 48:
			DrawUIsAfterUpdate_GamePitchingStep6();
			break;

		case 54:
			GameState_GameIntro_DrawUI();
			break;

		case 61:
			// The blinking hint appears only at difficulty 0.
			if (_difficulty != 0)
				break;
			if (_gameMode == 5) {
				DerbyDrawStatus(3, 20, 75, false);
			}
			DrawBackbufferClip(g_graFrontBuffer,
					88 - pStaticASprite[7].GetModuleWidth(44+hint_type)/2, 190,
					pStaticASprite[7].GetModuleWidth(44+hint_type), pStaticASprite[7].GetModuleHeight(44+hint_type), 0, 0);
			// blinking hint
			if ((_timer & 0xf) < 7) {
				pStaticASprite[7].PaintModule(g_graFrontBuffer, 44 + hint_type,
						88 - pStaticASprite[7].GetModuleWidth(44+hint_type)/2, 190, 0);
			}
			// Runs the empty begin/end pair with type 2, but skips it when BackBuffer_nContent is
			// already 2. Case 7 tests that same value.
			if (BackBuffer_nContent != 2) {
				RedirectToBackBufferBegin(2);
				RedirectToBackBufferEnd();
			}
			break;

		case 62:
			GameState_Transition_FadeOut();
			break;

		case 63:
			GameState_Transition_FadeIn();
			break;

		default:
			break;
		}

	}

	/**
	 * Fills black bars 24 pixels tall at the top and bottom of the screen. The lower bar starts at
	 * y 196 and reaches 220. The method then clips further drawing to the band from y 24 to y 196.
	 */
	private static void DrawBlackBars() {
		// DRAW 24 PIXEL BLACK BORDERS ON TOP AND BOTTOM OF SCREEN
		g_graFrontBuffer.setClip( 0, 0, 176, 220);
		g_graFrontBuffer.setColor( 0 );
		g_graFrontBuffer.fillRect(0, 0, 176, 24);
		g_graFrontBuffer.fillRect(0, 204 - 8, 176, 24);
		g_graFrontBuffer.setClip( 0, 24, 176, 220 - 48);
	}

	/**
	 * Closes the in-game menu: it drops the menu strings, frees resources 181 and 182, and returns
	 * to the state and timer saved when the menu opened. The final redraw of the back buffer, 176
	 * wide and 204 tall, covers the area the menu used.
	 */
	private static void InGameMenuFree() {
		_optOptions = null;
		_optSubTitle = null;
		_optChoices = null;
		_backDrawn = false;
		_menuPos[0] = 0;
		SetBackBufferCurrentContentType(0); // clear
											// background
		RM_Free(181);
		RM_Free(182);
		pStaticASprite[24] = null;
		RM_Synchronize();

		// Adds 5 to _FPS whenever the menu returns to state 48.
		if (_gamePrevState == 48)
			_FPS += 5;
		_timer = _timerBackup;
		setGameState(_gamePrevState);

		DrawBackbufferClip(g_graFrontBuffer, 0, 0, 176, 204, 0, 0);
	}

	/**
	 * Sets the counters for a new game. The home team takes the field first and the visiting team
	 * bats first.
	 */
	private static void ResetGame() {


		_batterSkin = -1;
		_teamOnDefense = _homeTeam;
		_teamOnOffense = _visitingTeam;
		// _offense is true when the team at index 0 is the one batting.
		_offense = _teamOnOffense == 0;

		_isGameOver = false;
		_isGameStarted = false;

		// (byte)255 is stored as -1, because Java bytes are signed. Both teams start with that
		// value.
		_winningPitcher = new byte[] { (byte) 255, (byte) 255 };
		_losingPitcher = new byte[] { (byte) 255, (byte) 255 };

		_lastWinningPitcher = new byte[] { (byte) 255, (byte) 255 };
		_lastLosingPitcher = new byte[] { (byte) 255, (byte) 255 };

		_atBat = new byte[2];

		_totalScore = new short[2];
		_score = new byte[20];

		_hitter = null;

		_outCnt = 0;
		_ballCnt = 0;
		_strikeCnt = 0;
		_inning = 1;

		_camTargetX = 0;
		_camTargetY = 0;
		_camSteps = 0;
		_camStepX = 0;
		_camStepY = 0;
		_camIsLocked = false;
		_drawPitchSpeed = false;
		sortSmallToBig = false;
		_drawHomerun = false;
		_runnerSubstitutionHasBeenMade = false;
		_pitcherInitialized = new byte[2];

		_lastInningVictoryOrDefeat = 0;

		CObject.runnerCount = 0;
		runnersPositions = new byte[3];

		runnersShouldTag = new byte[3];

		_msgTime = 0;
	}

	/**
	 * Frees the objects, animations and team data of a match. Only object slots 1 to 15 are freed;
	 * slot 0 is left alone. Lineups and benches are kept unless bLeavingCompetition is true.
	 */
	private static void GameFree(boolean bLeavingCompetition) {
		CDerby_Free();
		for (int o = 1; o < 16; o++) {
			if (_objects[o] != null) {
				AOFree(_objects[o]._sprite);
				_objects[o] = null;
			}
		}

		_objPitcher = null;
		_objBatter = null;
		pStaticASprite[4] = null;

		if (_celebratingRunners != null) {
			for (int i = 0; i < _celebratingRunners.length; i++)
				AOFree(_celebratingRunners[i]);
			_celebratingRunners = null;
		}

		AOFree(_runnerHRCelebrate);
		AOFree(_fireworks);
		AOFree(_fireworks2);
		_runnerHRCelebrate = null;
		_fireworks = null;
		_fireworks2 = null;
		AOFree(_calls);
		_calls = null;
		_drawCall = false;
		AOFree(_umpire);
		_umpire = null;
		AOFree(_flyTarget);
		_flyTarget = null;
		AOFree(_homerun);
		_homerun = null;
		_camTarget = null;
		_teamRoster = null;
		_teamRosterPitcher = null;
		_teamPlayerNames = null;
		_teamPlayerAvg = null;
		_teamCity = null;
		_teamCityShort = null;

		if (bLeavingCompetition) {
			_lineup = null;
			_lineupPitcher = null;
			_bench = null;
			_benchPitcher = null;
		}

		_sprTeamJersey = null;
		// The state is written directly here instead of through setGameState.
		_gameState = 0;
		_ballPrintColor = -1;
		RM_Free(20);
		RM_Free(21);
		_sprDugoutRoof = null;
		RM_Free(173);
		pStaticASprite[6] = null;
		RM_Free(183);
		pStaticASprite[2].FreeCacheImages(1, 0, -1, false);
		pStaticASprite[2].FreeCacheImages(2, 0, 0x37, false);
		RM_Synchronize();
	}

	/**
	 * Chooses a screen anchor from the sign and slope of the offset. Only the direction of ofsX
	 * and ofsY matters, not their size. Anchors are fixed-point pixels: 11264 is 88<<7 and 14080
	 * is 110<<7, the centre of the 176x220 screen.
	 */
	static void SetCameraTarget(int ofsX, int ofsY, CObject target,
			boolean smooth) {
		_camFollowTarget = smooth;

		// A zero offset always centres the target and turns off following, even when smooth is
		// true.
		if (ofsX == 0 && ofsY == 0) {
			// center on screen
			_camFollowTarget = false;
			ofsY = 14080;
			ofsX = 11264;
		} else if (ofsX == 0) {
			// center on x
			ofsX = 11264;
			if (ofsY > 0)
				ofsY = 5632;
			else
				// negative
				ofsY = 22528;
		} else if (ofsY == 0) {
			// center on y
			ofsY = 14080;
			if (ofsX > 0)
				ofsX = 4480;
			else
				// negative
				ofsX = 18048;

		} else {
			// Slope times 128. For ofsX 10 and ofsY 30, t = 3840/10 = 384, which is above 256, so
			// the anchor becomes x 11264, y 5632. A 1:1 slope gives 128, which falls in the middle
			// band.
			int t = Math.abs((ofsY << 7) / ofsX);

			if (ofsY > 0) {
				if (ofsX > 0) {
					if (t > 256) {
						ofsX = 11264;
						ofsY = 5632;
					} else if (t > 64) // average slope
					{
						ofsX = 4480;
						ofsY = 5632;
					} else // flat slope
					{
						ofsX = 4480;
						ofsY = 14080;
					}
				} else {
					if (t > 256) {
						ofsX = 11264;
						ofsY = 5632;
					} else if (t > 64) // average slope
					{
						ofsX = 18048;
						ofsY = 5632;
					} else // flat slope
					{
						ofsX = 18048;
						ofsY = 14080;
					}
				}
			} else {
				if (ofsX > 0) {
					if (t > 256) {
						ofsX = 11264;
						ofsY = 22528;
					} else if (t > 64) // average slope
					{
						ofsX = 4480;
						ofsY = 22528;
					} else // flat slope
					{
						ofsX = 4480;
						ofsY = 14080;
					}
				} else {
					if (t > 256) {
						ofsX = 11264;
						ofsY = 22528;
					} else if (t > 64) // average slope
					{
						ofsX = 18048;
						ofsY = 22528;
					} else // flat slope
					{
						ofsX = 18048;
						ofsY = 14080;
					}
				}
			}
		}

		int x = ofsX;
		int y = ofsY;

		_camNextTarget = null;
		if (smooth) {
			int wantedX = target._posX - x;
			int wantedY = target._posY - y;

			// prevent unnecessary scrolling
			_camSteps = 8;
			_camStepX = (wantedX - (nPositionX << 7)) / _camSteps;
			_camStepY = (wantedY - (nPositionY << 7)) / _camSteps;

			// Starts a scroll only when the whole move is at least 512 units, which is 4 pixels,
			// on either axis. Smaller moves jump straight to the target.
			if (Math.abs(_camSteps * _camStepX) >= 512
					|| Math.abs(_camSteps * _camStepY) >= 512) {
				// When following, the scroll starts at the target's own position. Otherwise it
				// starts at the current view and the plain target offsets are cleared.
				if (_camFollowTarget) {
					_camTarget = target;
					_camPosX = _camTarget._posX;
					_camPosY = _camTarget._posY;
				} else {
					_camPosX = nPositionX << 7;
					_camPosY = nPositionY << 7;
					_camTargetX = 0;
					_camTargetY = 0;
				}

				_camNextTarget = target;
				_camNextTargetX = x;
				_camNextTargetY = y;
				return;
			}

			// No scroll is needed, so any scroll in progress is cancelled and the target is set at
			// once.
			_camSteps = 0;
		}

		_camTargetX = x;
		_camTargetY = y;
		_camTarget = target;
	}

	/**
	 * Creates targetCount cut-scene objects at one start point and centres the camera on the first
	 * one without scrolling. targetCount must be at least 1, because slot 0 is read at once.
	 */
	private static void InitCutSceneTargets(int targetCount, int startX,
			int startY) {
		_objCutSceneTarget = new CObject[targetCount];

		for (int i = 0; i < targetCount; i++)
			_objCutSceneTarget[i] = new CObject(17, startX, startY, 0, 0,
					false, false);

		_currentCameraTarget = 0;
		_nextCameraTarget = 1;

		// With a single target the ring wraps to itself, so every move reuses slot 0.
		if (targetCount == 1)
			_nextCameraTarget = 0;

		_camTarget = _objCutSceneTarget[_currentCameraTarget];

		SetCameraTarget(0, 0,
				_objCutSceneTarget[_currentCameraTarget], false);
	}

	/**
	 * Moves the next slot in the ring to the given point and scrolls the camera there. Because the
	 * offset is 0, the camera centres on the point rather than following it. With 3 targets the
	 * current slot goes 1, 2, 0. InitCutSceneTargets must run first.
	 */
	private static void SetCutSceneTarget(int cutSceneTargetX,
			int cutSceneTargetY) {
		// get current target
		_currentCameraTarget = _nextCameraTarget;

		// move current target
		_objCutSceneTarget[_currentCameraTarget]._posX = cutSceneTargetX;
		_objCutSceneTarget[_currentCameraTarget]._posY = cutSceneTargetY;

		// camera smooth moves to this target
		SetCameraTarget(0, 0,
				_objCutSceneTarget[_currentCameraTarget], true);

		_nextCameraTarget = _currentCameraTarget + 1;
		if (_nextCameraTarget >= _objCutSceneTarget.length)
			_nextCameraTarget = 0;
	}

	/**
	 * Calls Free on each cut-scene target and drops the ring. It returns early when the ring is
	 * null, so calling it twice does nothing the second time.
	 */
	private static void FreeCutSceneTargets() {
		if (_objCutSceneTarget == null)
			return;

		for (int i = 0; i < _objCutSceneTarget.length; i++)
			_objCutSceneTarget[i].Free();

		_objCutSceneTarget = null;
	}

    /*
     * Runs the at-bat flow of a baseball game and loads season data. Ball, Strike, Out, Walk and
     * NextBatter update the shared count fields and roster stat columns. NewBatter and NewPitcher then
     * reposition the sprites to match. AICoachSubstitution decides when team 1 swaps a pitcher or a
     * pinch hitter, and it reuses the same roster, bench and lineup arrays. The record-store loaders
     * decode raw save slots into teamsStats, playerStats, pitcherStats and _schedule, and the
     * CreateArrayToSort helpers then pull one key column from those tables into arrayToSort, position
     * by position with playerIndexArray.
     */

	/**
	 * Returns true and starts a 3000 showTime when team 1 makes a change; a missing bench list
	 * means no change is made.
	 */
	private static boolean AICoachSubstitution() {
		boolean result = false;
		// Defense substitution's
		if (_offense) {
			int pitcherRosterIndex = 9 + _lineupPitcher[1];
			// Swaps the pitcher when none is set, column 25 exceeds 5, or column 29 × 128 over
			// five times column 6 falls below 38; e.g. column 6 = 20 gives 100, so column 29 = 29
			// yields 37 and triggers, while 30 yields 38 and does not.
			if ((_lineupPitcher[1] == -1 || _teamRosterPitcher[pitcherRosterIndex][25] > 5 || (_teamRosterPitcher[pitcherRosterIndex][29] << 7)
					/ (_teamRosterPitcher[pitcherRosterIndex][6] * 5) < 38)
					&& (_benchPitcher != null && _benchPitcher[1] != null)) {
				{
					byte newStamiUsed = -1;
					byte pitcherSub = -1;
					{
						// Picks the bench entry with the largest value; with an empty bench
						// newStamiUsed stays -1.
						for (byte ss = 0; ss < _benchPitcher[1].length; ++ss) {
							if (_benchPitcher[_teamOnDefense][ss] > newStamiUsed) {
								pitcherSub = ss;
								newStamiUsed = _benchPitcher[_teamOnDefense][ss];
							}
						}
					}
					if (_lineupPitcher[1] != -1) {
						UpdatePitcherWinLoseSavegame(_teamOnDefense, _teamOnOffense);
					}
					_lineup[1][GetLineupIndex(1)] = (byte) newStamiUsed;
					byte oldPitcher = _lineupPitcher[1];
					_lineupPitcher[1] = (byte) (newStamiUsed - 11);
					_teamRosterPitcher[9 + _lineupPitcher[1]][30] = (short) (_teamRosterPitcher[9 + oldPitcher][30] + 1);
					_teamRoster[20 + newStamiUsed][18]++;
					// Clearing this flag before NewPitcher makes NewPitcher call InitPitcher for
					// the incoming pitcher.
					_pitcherInitialized[1] = 0;
					NewPitcher();
					SetNewActorSkin(_teamOnDefense, _teamRosterPitcher[_offsetToPitcher][20], 0);
					// Drops the chosen entry so it cannot be picked again.
					_benchPitcher[1] = ResizeBench(_benchPitcher, 1, pitcherSub);
					_objects[1].InitFielder(1);
					GameState_Substitute_Player_Init(SUBSTITUTION_DEFENSE_PITCHER);
					result = true;
				}
			}
		}
		// Offense substitution's
		else {
			if (_teamRoster[20 + _lineup[1][_atBat[1]]][10] == 1 && _lineupPitcher[1] != -1) {
				// Forty percent of five times column 6, e.g. column 6 = 20 gives 100 * 2 / 5 = 40.
				int maxStamina = ((_teamRosterPitcher[9 + _lineupPitcher[1]][6] * 5) << 1) / 5;
				// Evaluates as A || (B && (C || D)): either _inning has reached (_gameInnings - 1)
				// << 1 (16 for 9 innings), or it is at least 14 and the score gap is at most 4 or
				// column 29 is below maxStamina.
				if ((_inning >= ((_gameInnings - 1) << 1) || _inning >= 14 && (Math.abs(_totalScore[0] - _totalScore[1]) <= 4 || _teamRosterPitcher[9 + _lineupPitcher[1]][29] < maxStamina))
						&& (_bench != null && _bench[1] != null && _benchPitcher[1] != null)) {
					int avg = 0;
					int benchIndex = 0;
					// Chooses the bench player with the highest mean of columns 11 and 12; ties
					// keep the earlier one, and index 0 is the fallback.
					for (int i = 0; i < _bench[1].length; i++) {
						int newAvg = (_teamRoster[20 + _bench[1][i]][12] + _teamRoster[20 + _bench[1][i]][11]) >> 1;
						if (newAvg > avg) {
							avg = newAvg;
							benchIndex = i;
						}
					}
					_lineup[1][_atBat[1]] = _bench[1][benchIndex];
					_teamRoster[20 + _lineup[1][_atBat[1]]][10] = 1;
					_teamRoster[20 + _lineup[1][_atBat[1]]][18]++;
					NewBatter();
					_bench[1] = ResizeBench(_bench, 1, benchIndex);
					// The pitcher's win/lose is recorded before _lineupPitcher[1] is cleared to
					// -1, while it still names the departing pitcher.
					UpdatePitcherWinLoseSavegame(_teamOnDefense, _teamOnOffense);
					_lineupPitcher[1] = -1;
					GameState_Substitute_Player_Init(SUBSTITUTION_PH);
					result = true;
				}
			}
		}

		if (result) {
			_showTime = 3000;
			_timer = 0;
		}
		return result;
	}

	/**
	 * Loads the resource, decodes it into a new sprite, and frees the raw bytes once decoding is
	 * done.
	 */
	private static ASprite CreateSprite(int sprId, int pal_id, boolean bWise) {
		ASprite spr = new ASprite();
		RM_Load(sprId);
		RM_Synchronize();
		spr.Load((byte[]) RM_Resource[sprId], 0);
		if (sprId == 5)
			spr.m_iSpecialDecodeModule = 113;
		spr.m_bWiseModule = bWise;

		RM_Free(sprId);
		// These ids share the global 6 × 65 palette table, so a later _cur_pal change selects one
		// of its six palettes.
		if (sprId == 5 || sprId == 32 || sprId == 26 || sprId == 24 || sprId == 33 || sprId == 19 || sprId == 30 || sprId == 13) {
			spr._palettes = 6;
			spr._colors_cnt = 65;
			spr._pal = _palettesData;
		}
		spr._cur_pal = pal_id;
		// Listed ids draw through precalculated images held in pool 0.
		if (sprId == 5 || sprId == 32 || sprId == 19 || sprId == 30 || sprId == 13 || sprId == 8 || sprId == 18 || sprId == 19 || sprId == 0 || sprId == 11 || sprId == 27 || sprId == 12) {
			spr.m_precalImagesPoolID = 0;
			spr.EnablePrecalcImage();
		}
		RM_Synchronize();
		return spr;
	}

	/**
	 * Pair with SetSavedScreenClip to restore the clip after drawing that narrows it; only one
	 * clip can be saved at a time.
	 */
	private static void SaveScreenClip(Graphics g) {
		_savedClipX = g.getClipX();
		_savedClipY = g.getClipY();
		_savedClipWidth = g.getClipWidth();
		_savedClipHeight = g.getClipHeight();
	}

	private static void SetSavedScreenClip(Graphics g) {
		g.setClip(_savedClipX, _savedClipY, _savedClipWidth, _savedClipHeight);
	}

	/**
	 * Credits the hitter with column 25 += CObject.runnerCount and column 24 + 1, then scores
	 * every runner still held in object slots 10..13.
	 */
	private static void SetHomerunStats() {
		_teamRoster[_hitter._rosterIndex][25] += CObject.runnerCount;
		_teamRoster[_hitter._rosterIndex][24]++;
		for (int runnerIndex = 10; runnerIndex < 14; ++runnerIndex) {
			if (_objects[runnerIndex] != null)
				Score(_objects[runnerIndex], true);
		}
	}

	private static void LoadPlayoffsScheduleFromRecordStore() {
		// Mode 4 reads slot 12, other modes slot 7; the schedule is initialised first and the
		// loaded bytes are applied over it.
		byte[] playoffSchedule = SaveLoad(_gameMode == 4 ? 12 : 7);
		SeasonInitPlayoffsSchedule();
		SaveLoadPlayoffsSchedule(playoffSchedule, false);
		System.gc();
	}

	/**
	 * The slot holds _seasonGameCount × 15 × 5 bytes in game, row, column order, i.e. 75 bytes per
	 * game; a missing slot leaves _schedule untouched.
	 */
	private static void LoadScheduleFromRecordStore() {
		if (SaveSlotExists(4)) {
			byte[] _schedule_raw = SaveLoad(4);
			int ptr = 0;
			_schedule = new byte[_seasonGameCount][15][5];
			for (int i = 0; i < _seasonGameCount; ++i) {
				for (int j = 0; j < 15; ++j) {
					for (int k = 0; k < 5; ++k) {
						_schedule[i][j][k] = _schedule_raw[ptr++];
					}
				}
			}
			System.gc();
		}
	}

	private static void LoadTeamsStatsFromRecordStore() {
		if (SaveSlotExists(5)) {
			byte[] teamsStatsRaw = SaveLoad(5);
			teamsStats = new short[30][4];
			// Each team stores two bytes (wins, losses); column 2 is the winning fraction × 1000,
			// e.g. 6–4 gives 6000 / 10 = 600, and 0 when no games were played.
			for (int k = 0, i = 0; i < 30; ++i) {
				for (int j = 0; j < 2; ++j)
					teamsStats[i][j] = (short) (teamsStatsRaw[k++]);
				teamsStats[i][2] = (short) (((teamsStats[i][0] & 0xff) + (teamsStats[i][1] & 0xff)) == 0 ? 0 : ((teamsStats[i][0] & 0xff) * 1000 / ((teamsStats[i][0] & 0xff) + (teamsStats[i][1] & 0xff))));
			}
			System.gc();
			byte[] divisionTeams = new byte[6];
			for (int division = 0; division < 6; ++division) {
				int divisionTeamsCount, divMaxWinsCount, divMaxLossesCount, max_pct = 0;
				boolean seasonStarted = false;
				divMaxWinsCount = divMaxLossesCount = divisionTeamsCount = 0;
				{
					for (byte i = 0; i < 30; ++i) {
						if (DIVISIONS[i] == division) {
							divisionTeams[divisionTeamsCount++] = i;
							if (teamsStats[i][0] > 0)
								seasonStarted = true;

							// A higher percentage wins; on equal percentage, more wins breaks the
							// tie, and that team's record becomes the leader's record.
							if (teamsStats[i][2] > max_pct || teamsStats[i][2] == max_pct && teamsStats[i][0] > divMaxWinsCount) {
								divMaxWinsCount = teamsStats[i][0];
								divMaxLossesCount = teamsStats[i][1];
								max_pct = teamsStats[i][2];
							}
						}
					}
				}
				// No wins yet: the team with the fewest losses leads the division
				if (!seasonStarted) {
					int maxLosses = 9999;
					{
						for (byte i = 0; i < divisionTeamsCount; ++i) {
							if (teamsStats[divisionTeams[i]][1] < maxLosses) {
								maxLosses = teamsStats[divisionTeams[i]][1];
								divMaxWinsCount = teamsStats[divisionTeams[i]][0];
								divMaxLossesCount = teamsStats[divisionTeams[i]][1];
							}
						}
					}
				}

				byte i = 0;
				do
					// Games behind the division leader, scaled by << 6
					teamsStats[divisionTeams[i]][3] = (short) ((divMaxWinsCount - teamsStats[divisionTeams[i]][0]) + (teamsStats[divisionTeams[i]][1] - divMaxLossesCount) << 6);
				while (++i < divisionTeamsCount);
			}
		}
	}

	/**
	 * Allocates 30 teams × 20 players and 30 × 9 pitchers; true reads slot 13 (mode 4) or 10 for
	 * teams 0..7, false reads slot 9 for all 30 teams.
	 */
	private static void LoadPlayersStatsFromRecordStore(boolean cachePitching) {
		System.gc();
		_teamPlayerAvg = new short[600];
		playerStats = new short[600][11];
		pitcherStats = new short[9 * 30][10];
		if (cachePitching) {
			if (_gameMode == 4) {
				LoadPlayersStatsFromRecordStore(13, 0, 8, 0, 0, -1);
			} else {
				LoadPlayersStatsFromRecordStore(10, 0, 8, 0, 0, -1);
			}
		} else {
			LoadPlayersStatsFromRecordStore(9, 0, 30, 0, 0, -1);
		}
	}

	/**
	 * Returns the player offset after the last team read (20 more per team), the unchanged offset
	 * when the slot is absent, or -1 when loading fails.
	 */
	private static int LoadPlayersStatsFromRecordStore(int saveSlotId, int teamsFrom, int teamsTo, int xPlayerOffset, int xPlayerPitcherOffset, int updateRosterTeamIndex) {
		byte[] raw = null;
		if (SaveSlotExists(saveSlotId)) {
			if ((raw = SaveLoad(saveSlotId)) == null) {
				return -1;
			}
			for (int indy = teamsFrom; indy < teamsTo; indy++) {
				// Each team's record is 620 bytes
				int ptr = xPlayerPitcherOffset * 620;
				int i = 0;
				do {
					int itremNo = i + xPlayerOffset;
					for (int j = 0; j < 11; j++) {
						// Values are little-endian 16-bit: low byte first.
						playerStats[itremNo][j] = (short) ((raw[ptr] & 255) + ((raw[ptr + 1] & 255) << 8));
						ptr += 2;
					}
					// Sum of columns 3..6 × 1000 over column 1, e.g. 30 over 100 gives 300; zero
					// when column 1 is zero.
					_teamPlayerAvg[i + xPlayerOffset] = playerStats[itremNo][1] == 0 ? 0 : (short) (((playerStats[itremNo][3] + playerStats[itremNo][4] + playerStats[itremNo][5] + playerStats[itremNo][6]) * 1000) / playerStats[itremNo][1]);
					if (i >= 11) {
						// Players 11..19 of a team are its pitchers; e.g. item 31 is team 1, slot
						// 11, so 9 + 0 = 9.
						int indPitchStats = ((itremNo / 20) * 9) + (itremNo % 20) - 11;
						for (int j = 0; j < 10; j++) {
							pitcherStats[indPitchStats][j] = (short) ((raw[ptr] & 0xFF) + ((raw[ptr + 1] & 0xFF) << 8));

							// When a team index is given, pitcher column 8 is copied into that
							// team's roster column 29.
							if (updateRosterTeamIndex >= 0) {
								if (j == 8) {
									_teamRosterPitcher[updateRosterTeamIndex * 9 + i - 11][29] = pitcherStats[indPitchStats][j];
								}
							}
							ptr += 2;
						}
					}
				} while (++i < 20);
				xPlayerPitcherOffset++;
				xPlayerOffset += 20;
			}
			System.gc();
		}
		return xPlayerOffset;
	}

	/**
	 * Builds the identity order 0..capacity-1 that the sort key arrays are aligned to.
	 */
	private static short[] InitIndexArray(int capacity) {
		short indexArray[] = new short[capacity];
		short i = 0;
		while (i < capacity) {
			indexArray[i] = i;
			++i;
		}
		return indexArray;
	}

	private static void SortTeams(int key) {
		LoadTeamsStatsFromRecordStore();
		playerIndexArray = InitIndexArray(30);
		CreateArrayToSortTeams(key);
		Sort(arrayToSort);
	}

	private static void CreateArrayToSortTeams(int index) {
		arrayToSort = new short[30];
		for (int i = 0; i < 30; ++i) {
			arrayToSort[i] = teamsStats[playerIndexArray[i]][index];
		}
	}

	private static void CreateArrayToSortPitchers(int index, int length, boolean pitch) {
		arrayToSort = new short[length];
		if (pitch) {
			for (int i = 0, indInner = 0; i < length; ++i) {
				// Maps pitcher index to player row team * 20 + 11 + slot, e.g. pitcher 10 is team
				// 1, slot 1, row 32.
				indInner = ((playerIndexArray[i] / 9) * 20) + 11 + (playerIndexArray[i] % 9);
				arrayToSort[i] = playerStats[indInner][0];
			}
		} else {
			// Key ids from 21 map to pitcherStats columns, e.g. 23 reads column 2.
			index -= 21;
			for (int i = 0; i < length; ++i) {
				arrayToSort[i] = pitcherStats[playerIndexArray[i]][index];
			}
		}
	}

	private static void CreateArrayToSort(int index, int length, boolean average) {
		arrayToSort = new short[length];
		if (average) {
			for (int i = 0; i < length; ++i) {
				arrayToSort[i] = _teamPlayerAvg[playerIndexArray[i]];
			}
		} else {
			// Key ids from 18 map to playerStats columns, e.g. 20 reads column 2.
			index -= 18;
			for (int i = 0; i < length; ++i) {
				arrayToSort[i] = playerStats[playerIndexArray[i]][index];
			}
		}
	}

	private static void AddGamePlayedToEachPlayer() {
		for (int i = 0; i < 2; ++i) {
			for (int j = 0; j < 9; ++j) {
				_teamRoster[i * 20 + _lineup[i][j]][18]++;
			}
		}
	}

	private static void RestoreSomeStamina() {
		// Adds 25 per call, capped at five times column 6, e.g. 90 with column 6 = 20 becomes 100,
		// not 115.
		for (int i = 0; i < _teamRosterPitcher.length; ++i) {
			_teamRosterPitcher[i][29] += 25;
			if (_teamRosterPitcher[i][29] > _teamRosterPitcher[i][6] * 5)
				_teamRosterPitcher[i][29] = (short) (_teamRosterPitcher[i][6] * 5);
		}
	}

	/**
	 * Formats thousandths as a batting average: 325 → ".325", 45 → ".045", 7 → ".007", 1000 →
	 * "1.00".
	 */
	private static String GetPlayerAVG(int i) {
		if (_teamPlayerAvg[i] == 1000) {
			return "1.00";
		}
		String strAverage = "" + _teamPlayerAvg[i];
		return strAverage = (strAverage.length() == 2 ? ".0" : (strAverage.length() == 1 ? ".00" : ".")) + strAverage;
	}

	private static String GetPitcherERA(int value, boolean displayHundreds)
	{
		// With hundreds, 345 → "3.45" and 5 → "0.05"; without, 27 → "2." + "7" + "0" = "2.70".
		int divisor = displayHundreds ? 100 : 10;
		String integralPart = "" + value / divisor + ".";
		String dp = "" + value % divisor;
		dp = divisor == 10 ? (dp + "0") : (dp.length() == 1 ? ("0" + dp) : dp);

		if (m_bySubState == 27 || m_bySubState == 28) {
			// The integral string includes the dot, so length 3 means two digits; e.g. 1234 gives
			// "12.3" in substates 27 and 28.
			if (integralPart.length() == 3) { // two-digit integral part: keep a single decimal
				dp = dp.substring(0, 1);
			}
		}
		integralPart = integralPart + dp;
		return integralPart;
	}

	private static void SetMessage(String text, int x, int y, int duration, boolean blinking) {
		_message = text;
		_msgX = x;
		_msgY = y;
		_msgTime = duration;
		_msgBlink = blinking;
	}

	private static void DrawMessage() {
		GfxFontReSetSpacing();

		if (_msgTime != 0) {
			// Blinking text shows while _msgTime % 10 is below 5, five calls on then five off, as
			// the timer counts down once per call.
			if (!_msgBlink || _msgBlink && (_msgTime % 10) < 5) {
				DrawPlayfieldCallsWithBackground(_message, _msgX, _msgY, 1);
			}
			_msgTime--;
		}
	}

	private static void Ball(CObject obj) {
		_ballCnt++;

		// Walk?
		if (_ballCnt > 3) {
			_teamRoster[_objBatter._rosterIndex][26]++;
			_teamRosterPitcher[_offsetToPitcher][26]++;

			Walk();
			if (obj == null || obj.IsForcedToRun() > 0) {
				setGameState(36);
			}
		} else {
			SetCall(2);
			_ballFieldStartX = _ballCnt;
		}

		_backDrawn = false;
		_timer = 0;
	}

	private static void Strike() {
		_timer = 0;
		_strikeCnt++;
		// Out?
		if (_strikeCnt > 2) {
			_strikeCnt = 0;
			_ballCnt = 0;
			SetCall(0);
			_backDrawn = false;
			_batterStrikedOut = true;

			Out(true);
			if (_outCnt < 3)
				_ballFieldStartX = 5 + _outCnt;
		} else {
			_backDrawn = false;
			_ballFieldStartX = 3 + _strikeCnt;
			SetCall(1);
		}
	}

	static void Out(boolean strikeOut) {
		_outCnt++;

		if (strikeOut) {
			_teamRoster[_objBatter._rosterIndex][19]++;
			_teamRoster[_objBatter._rosterIndex][27]++;
			_teamRosterPitcher[_offsetToPitcher][27]++;
		} else
			SetUmpireAction(2);
		// The third out clears the tag flags and the count before the last-inning check runs.
		if (_outCnt == 3) {
			runnersShouldTag[0] = 0;
			runnersShouldTag[1] = 0;
			runnersShouldTag[2] = 0;
			_strikeCnt = 0;
			_ballCnt = 0;
			_batterStrikedOut = false;
			CheckForLastInningVictoryOrDefeat(true);
		}
		_timer = 0;
	}

	static void Walk() {
		// A fresh hitter object replaces the batter, and every runner forced by it is set to state
		// 4097 with updates on.
		_hitter = new CObject(10, 80640, 57600, 0, 0, true, true);

		for (int runnerIndex = 10; runnerIndex < 14; ++runnerIndex) {
			CObject runner = _objects[runnerIndex];

			if (runner != null) {
				if (runner.IsForcedToRun() > 0) {
					runner._update = 1;
					runner._state = 4097;
				}
			}
		}

		NextBatter();
	}

	private static void NewPitcher() {
		_refreshInfoType |= 0x10;
		// Must run after _lineupPitcher changes, since stat updates in Ball and Out use
		// _offsetToPitcher as the pitcher row.
		_offsetToPitcher = _teamOnDefense * 9 + _lineupPitcher[_teamOnDefense];

		if (_pitcherInitialized[_teamOnDefense] == 0 && _lineupPitcher[_teamOnDefense] != -1) {
			InitPitcher();
		}

		// Side 0 clears the flip bit and puts the pitcher at 48 << 8 (96 after >> 7); side 1 flips
		// and uses 41 << 8 (82), both offset by the camera position.
		if (_pitcherPitchingSide == 0) {
			_objPitcher._sprite[8] &= ~1;
			_objPitcher._posX = 48 << 8;
		} else {
			_objPitcher._sprite[8] |= 1;
			_objPitcher._posX = 41 << 8;
		}
		AOsetPosition(_objPitcher._sprite, (_objPitcher._posX >> 7) - nPositionX, (_objPitcher._posY >> 7) - nPositionY);
	}

	static void NextBatter() {
		_ballCnt = 0;
		_strikeCnt = 0;
		_drawPlayerInfoBoxes = true;
		_atBat[_teamOnOffense]++;
		// Wraps the batting order from the ninth spot back to the first.
		if (_atBat[_teamOnOffense] > 8)
			_atBat[_teamOnOffense] = 0;
		CObject.pitchSeqCnt = 0;
	}

	private static void NewBatter() {
		_refreshInfoType |= 1;
		_objBatter.InitBatter();
		// Change bats side
		if (_objBatter._battingSide == 1) {
			_objBatter._sprite[8] |= 1;
			_objBatter._posX = 71 << 8;
		} else {
			_objBatter._sprite[8] &= ~1;
			_objBatter._posX = 4480;
		}
		AOsetPosition(_objBatter._sprite, _objBatter._posX >> 7, 152);
		_objBatter.BatterStand();
		// Skin is clamped to 0, so the batter palette always equals the offense team index.
		if (_objBatter._skinColor > 0)
			_objBatter._skinColor = 0;
		pStaticASprite[1]._cur_pal = _teamOnOffense + _objBatter._skinColor;
		_batterSkin = _teamOnOffense + _objBatter._skinColor;
	}

    /*
     * Holds the shared state of a baseball game and applies the rules of a play to it: the count, the
     * score, the team rosters, the camera and the object table. Every helper treats slots 1 to 9 of
     * _objects as fielders and slots 10 to 13 as runners. Most helpers scan one of these ranges, skip
     * runners whose state has bit 0x2000 set, and pick an object by base, by distance or by flags.
     * Scoring, fouls, home runs and pop-fly outs change the counts and roster statistics, then hand
     * off to NextBatter, Out, SetMessage and the end-of-game check. GetRunnersPositions must fill
     * runnersPositions and runnersShouldTag before PopFlyOut and Score read them. The jumbotron
     * drawing saves the clip of g_graFrontBuffer and restores it around its own small region.
     */
    
    
    
    /**
     * Every member is static, so the game state is one class-wide set of fields that all these helpers
     * read and write directly.
     */
	
	
	//******************************************************************************************************************
	// f(x) Score
	//******************************************************************************************************************
	static void Score( CObject objRunner, boolean newGame ) 
	{
		// A new game, or _gameState 11, skips every check below, so the run counts at once and the
		// batter's column 25 is not credited.
		if( newGame == false && _gameState != 11 )
		{
			// When CObject.canScore is false, no run is recorded at all. PopFlyOut sets it back to
			// true.
			if( CObject.canScore == false ) 
			{
				return;
			}

			// Don't score if the current runner should tag a base
   			for( int j = 2; j>=0; j-- ) 
			{
				if( runnersShouldTag[j] == objRunner._id ) 
				{
					return;
				}
				
			}
			// Count the other runners forced to run
			CObject runner;
			int		iRunner = 0;
			// Only filled slots count here: not objRunner, without bit 0x2000, and with a nonzero
			// IsForcedToRun result.
			for( int i=10; i<14; i++ ) 
			{
				if( (runner = _objects[i]) != null )
				{
				    if( runner != objRunner && (runner._state & 0x2000) == 0 )
				    {
				        if( runner.IsForcedToRun() != 0 )
				        {
				            iRunner++;
				        }
				    }
				}
				
			}

			// The run is withheld when the other forced runners plus the outs reach three. For
			// example, with one out and two other forced runners the second test holds and Score
			// returns. With no outs, only three forced runners block it.
			if( iRunner >= 1 && _outCnt == 2 || iRunner >= 2 && _outCnt == 1 || iRunner == 3 && _outCnt == 0 )
			{
				return; // don't score
			}

			// The credit goes to the current batter's row, not to the runner who scored.
			_teamRoster[_objBatter._rosterIndex][25]++;
		}

		if( _homeTeam == _teamOnOffense )
		{
			Sound_Play(7, true);
		}

		// Roster and pitcher statistics are updated even when the 99 cap below stops the totals
		// from changing.
		_teamRoster      [objRunner._rosterIndex][20]++; // set run on team's struct
		_teamRosterPitcher[_offsetToPitcher][25]++;   // set run on pitcher

		if( _totalScore[_teamOnOffense] < 99 )
		{
			int iScoreTeam = 0;
			// This records whether the offense already led before the run. The pitcher update runs
			// only when it was tied or behind: 2–3 becoming 3–3 calls it, but 4–3 becoming 5–3
			// does not.
			if( _totalScore[_teamOnOffense] > _totalScore[_teamOnDefense] )
			{
				iScoreTeam = 1;
			}
			++_totalScore[_teamOnOffense]; // Increment the score on offense

			if( iScoreTeam == 0 )
			{
				UpdatePitcherWinLoseSavegame(_teamOnDefense, _teamOnOffense);
			}

			// The per-inning tally changes only under the same 99 cap as the total.
			_score[GetCurrentInning()]++;
		}

		// During play the runner leaves the field. runnerCount is guarded so it never drops below
		// zero.
		if( newGame == false )
		{
			// We reduce the number of runners
			if( CObject.runnerCount > 0 )	CObject.runnerCount--; // from field

			objRunner.SendRunnerToDugout();
		}

		// Update the score message
		if( newGame == false )
		{
			// The text is the visiting short name and total, then the home short name and total.
			// The ^ and ~ characters go to SetMessage as written.
			SetMessage(_teamCityShort[_visitingTeam]+"  ^"+_totalScore[_visitingTeam] + " ~- "+
					   _teamCityShort[_homeTeam]+  "  ^"+_totalScore[_homeTeam], 88, 110, 30, false);
		}

		// Runs on every call, including new-game scoring, so a run can end the game once the
		// deciding inning is reached.
		CheckForLastInningVictoryOrDefeat(false);
	}
	
	//******************************************************************************************************************
	// f(x) GetCurrentInning
	//******************************************************************************************************************
	static int GetCurrentInning()
	{
		int inning = _inning;
		// Innings up to the length of _score map straight to slot inning-1.
		if( inning <= _score.length ) return inning-1;
		// Example with _score.length 20: inning 21 gives 18 + 0 = 18, inning 22 gives 18 + 1 = 19,
		// and inning 23 goes back to 18.
		return _score.length-2 + ((inning-1)&1); // extra innings alternate between the last two slots
	}

	//******************************************************************************************************************
	// f(x) PopFlyOut
	//******************************************************************************************************************
	static void PopFlyOut()
	{
		// canScore is turned back on before NextBatter and Out, so runs can count again after the
		// catch.
		CObject.canScore   = true; // allow score
		NextBatter();
		Out( false );
		_hitter.SlowDownRunner();
		// The batter-runner is dropped, and runnerCount goes down by one for it.
		_hitter = null; // remove the player
		CObject.runnerCount--; // from field
		// Only while the inning goes on, each occupied base whose runner has left the spot for
		// slot 0, 1 or 2 (a _runnerPos other than 128, 256 or 384) is marked in runnersShouldTag.
		// Score then withholds that runner's run until the mark is cleared.
		if( _outCnt < 3 )
		{
			for( int i = 0; i < 3; i++)
			{
				if( runnersPositions[i] != 0 && 
					(i == 0 && (_objects[runnersPositions[i]])._runnerPos != 128 || 
					 i == 1 && (_objects[runnersPositions[i]])._runnerPos != 256 || 
					 i == 2 && (_objects[runnersPositions[i]])._runnerPos != 384 )
					)
				{
					runnersShouldTag[i] = runnersPositions[i]; // runner should tag base
				}
			}
		}
	}
	
	//******************************************************************************************************************
	// runner nearest to a position
	//******************************************************************************************************************
	static CObject GetRunnerNearestTo(int x, int y)
	{
		CObject nearest  = null;

		int nearestDist  = Integer.MAX_VALUE;
		CObject curr;
		for( int i = 10; i < 14; i++ )
		{
			if( (curr=_objects[i]) != null && (curr._state & 0x2000) == 0 )
			{
				// Both points are shifted right by 7 before squaring, so the distance uses coarse
				// units and the squares stay small. For example, x 1280 against 256 gives 10 - 2 =
				// 8, which adds 64.
				int dist = ((x >> 7) - (curr._posX >> 7)) * ((x >> 7) - (curr._posX >> 7)) 
				         + ((y >> 7) - (curr._posY >> 7)) * ((y >> 7) - (curr._posY >> 7));
				// The comparison is strict, so on a tie the lower slot wins. The result is null
				// when no runner is active.
				if( (dist < nearestDist) )
				{
					nearest  = curr; // get nearest runner
					nearestDist = dist;
				}
			}
		}
		return nearest;
	}
	
	//******************************************************************************************************************
	// fielder in [iStart, iEnd] closest to a position
	//******************************************************************************************************************
	static CObject GetFielderClosestToFunc(int x, int y, int iStart, int iEnd )
	{
		int nearestDist = Integer.MAX_VALUE;
		int currentId = iStart;
		int current;

		// The range is inclusive and every slot in it must be filled. If iEnd is below iStart,
		// _objects[iStart] is returned unchecked.
		for( int i = iStart; i <= iEnd; i++ )
		{
			current = ((x >> 7)-(_objects[i]._posX >> 7)) * ((x >> 7)-(_objects[i]._posX >> 7)) + 
			          ((y >> 7)-(_objects[i]._posY >> 7)) * ((y >> 7)-(_objects[i]._posY >> 7));
			// The comparison is strict, so on equal distances the lowest index is kept.
			if( current < nearestDist )
			{
				currentId = i;
				nearestDist = current;
			}
		}
		return _objects[currentId];
	}
	
	//******************************************************************************************************************
	// the human player wants to take  the control
	//******************************************************************************************************************
	static void ResetControlledFielder()
	{
		// Mode 5 keeps the current control flags, so SelectFielderClosestToBall then adds a flag
		// without clearing the others.
		if( _gameMode == 5 ) return;
		
		for( int i=1; i<=9; i++ )
		{
			_objects[i]._isControlled = false;
		}
	}
	
	//******************************************************************************************************************
	// helper function
	//******************************************************************************************************************
	private static void ResetControlledRunner(boolean all, boolean running)
	{
		CObject rn;
		for( int i=10; i<14; i++ )
		{
			if( (rn = _objects[i]) != null && (rn._state & 0x2000) == 0 )
			{
				// With all set, every active runner gains control, and with running also gets
				// _update 3. Without it, only runners whose _update is 3 lose control.
				if( all ) 
				{
					if( running )  rn._update    = 3;
					rn._isControlled = true;
				}
				else
				{
					if(rn._update == 3) rn._isControlled = false;
				}
			}
		}
	}

	//******************************************************************************************************************
	// the human player wants to take the control
	//******************************************************************************************************************
	static int FielderControlled()
	{
		/// check which fielder is controlled
		for(int i=1; i<=9; i++)
		{
			// The first flagged fielder wins. 0 means none, and StopFieldersRunning's notThis then
			// excludes nobody, because its loop starts at 1.
			if( _objects[i]._isControlled ) return i;
		}
		return 0;
	}

	//******************************************************************************************************************
	// f(x) MoveAllRunners
	//******************************************************************************************************************
	private static void MoveAllRunners(int status, boolean allOnBase) 
	{
		CObject rn;
		for( int i = 10; i < 14; i++ ) 
		{
			// Runners with _runnerNumber 0 are skipped in both modes.
			if( (rn=_objects[i]) != null && rn._runnerNumber > 0 && (rn._state & 0x2000)==0 )
			{
				if( allOnBase ) 
				{
					if( rn.IsRunnerOnBase() > 0 )
					{
						rn.MoveTheRunner( status ); // Move only the runners on base
					}
				}
				else
				{
					// Outside the on-base mode, every eligible runner moves and also takes
					// control.
					rn.MoveTheRunner( status );
					rn._isControlled = true;
				}
			}
		}
	}
	
	
	//******************************************************************************************************************
	// auto select the fielder closest to the ball
	//******************************************************************************************************************
	private static void SelectFielderClosestToBall()
	{
		_contextHelpBarDisplayed = 0; // remove the help message      
		CObject pCurrentField;
		int ballX;
		int ballY;
		// When ball bit 1 is set, the fielder is chosen by CObject's catch-out position instead of
		// the ball's current position.
		if( (_objBall._state & 1) != 0 )
		{
			ballX = CObject._catchOutPosX;
			ballY = CObject._catchOutPosY;
		}
		else
		{
			ballX = _objBall._posX;
			ballY = _objBall._posY;
		}

		pCurrentField = GetFielderClosestToFunc( ballX, ballY, 1, 9 );

	// focus on the selected fielder
		if((_objBall._state & 0x100) == 0)
		{
			// The camera follows the chosen fielder only while ball bit 0x100 is clear.
			_camTarget = pCurrentField;
		}
		// Clearing the flags first leaves exactly one controlled fielder, except in mode 5, where
		// the reset does nothing.
		ResetControlledFielder(); // unflag all fielders

		pCurrentField._isControlled = true;

		pCurrentField._mode = 1;
	}
	
	//******************************************************************************************************************
	// f(x) RunnersAtPos
	//******************************************************************************************************************
	static int RunnersAtPos(int v, boolean stolenBase)
	{
		int count = 0;
		CObject rn;
		for( int i=10; i<14; i++ )
		{
			// With stolenBase, runners are matched by IsRunnerOnBase. Otherwise they are matched
			// by _diamondPos.
			if( (rn=_objects[i]) != null && (rn._state & 0x2000)==0 && 
				(stolenBase && rn.IsRunnerOnBase() == v || !stolenBase && rn._diamondPos == v))
			{
				count++;
			}
		}
		return count;
	}
	
	//******************************************************************************************************************
	//
	//******************************************************************************************************************
	static CObject IsARunnerMoving()
	{
		int base = 0;
		CObject runner = null;
		CObject current;
		for( int i=10; i<14; i++ )
		{
			// The mask skips runners with bit 0x2000 or bit 4 set. After each pick, the limit
			// becomes the chosen runner's _diamondPos, so a later slot must head past that base to
			// replace it.
			if( (current = _objects[i]) != null && (current._state & 0x2004)==0 && 
				current._diamondDest > base )
			{
				base = current._diamondPos;
				runner = current;
			}
		}
		return runner;
	}
	
	//******************************************************************************************************************
	//
	//******************************************************************************************************************
	static CObject GetBallCarrier()
	{
		for( int i=1; i<=9; i++ )
		{
			// Returns the first fielder holding the ball, or null while nobody holds it.
			if( (_objects[i])._hasBall ) 
			{
				return _objects[i];
			}
		}
		return null;
	}
	
	//******************************************************************************************************************
	// to know which baseman is about to tag  out a runner
	//******************************************************************************************************************
	static int GetHighBase()
	{
		int highBase = 1; // default is first base
		CObject rn;
		int tag;

		for( int i = 10; i < 14; i++)
		{
			if( (rn=_objects[i]) != null && (rn._state & 0x2000)==0 ) 
			{
				// Example: _diamondPos 2 gives tag 3. A runner at 4 gives (4 & 3) + 1 = 1, so it
				// never raises the result above the default.
				if( (tag = ((rn._diamondPos & 3) + 1)) > highBase ) 
				{
					// Only whether this result is null matters. With a runner moving, a candidate
					// counts only if its own bit 4 is clear.
					CObject runner = IsARunnerMoving();
					if( runner == null || (rn._state & 4) == 0 )
					{
						highBase = tag;
					}
				}
			}
		}
		return highBase;
	}
	
	//********************************************************************************************************
	//
	//********************************************************************************************************
	static int FielderAtBase(int whichBase)
	{
		// A base of 0 or less returns 0 at once. 0 also means no fielder stands on that base.
		if( whichBase > 0 ) 
		{
			for( int i=1; i<=9; i++ )
			{
				if( (_objects[i]).IsOnBase() == whichBase ) return i;
			}
		}
		return 0;
	}
	
	//******************************************************************************************************************
	// return true if a fielder is running to tag the base
	//******************************************************************************************************************
	static boolean FielderIsRunningToTagBase(int tag) 
	{
		for( int i=1; i<=9; i++)
		{
			CObject fielder = _objects[i];
			// Both the 0x100 state bit and a matching _diamondDest are needed.
			if( (fielder._state & 0x100) != 0 && fielder._diamondDest == tag ) 
			{
				return true;
			}
		}
		return false;
	}
	
	//******************************************************************************************************************
	//
	//******************************************************************************************************************
	static CObject GetFirstRunner()
	{
		int base = 0;
		CObject runner = null;
		for(int i=10; i<14; i++)
		{
			CObject current;
			// Picks the highest _runnerPos above zero, with ties going to the lower slot. Returns
			// null when every active runner is at 0.
			if( (current=_objects[i]) != null && current._runnerPos > base && (current._state & 0x2000)==0 ) 
			{
				base = current._runnerPos;
				runner = current;
			}
		}
		return runner;
	}
	private static void GetRunnersPositions()
	{
		// Both arrays are cleared first, so tag marks from an earlier play are gone. Both must
		// hold at least three entries.
		for(int i = 2; i >= 0; i--)
		{
			runnersPositions[i] = runnersShouldTag[i] = 0;
		}

		for(int i=10; i<14; i++)
		{
			CObject rn = _objects[i];
			// Runners on bases 1 to 3 are stored at index _diamondPos-1 as their object id. When
			// two share a base, the later slot overwrites the earlier one.
			if( rn != null && rn._diamondPos < 4 ) 
			{
				runnersPositions[ rn._diamondPos-1 ] = (byte)rn._id;
			}
		}
	}
	
	//******************************************************************************************************************
	// put the runners back on their bases
	//******************************************************************************************************************
	private static void ReturnRunners()
	{
		for(int i=0; i<3; i++)
		{
			byte runnerId = runnersPositions[i];
			CObject rn = _objects[runnerId];
			// Id 0 marks an empty base. Each stored runner is put back on base i+1 with its state
			// set to exactly 4.
			if( runnerId != 0 && rn != null ) 
			{
				rn.SetRunnerInfos(i + 1);
				rn._state = 4;
				rn.SetRunnerWaitAnimation();
			}
		}

		// The batter-runner is then taken off the field, so only the runners recorded before the
		// play stay.
		RemoveRunner();
	}
	
	//******************************************************************************************************************
	//
	//******************************************************************************************************************
	static int GetNumberOfRunnersBehind(CObject runner)
	{
		CObject current;
		int runnersAhead = 0;

		for( int i = 10; i < 14; i++ )
		{
			// Counts active runners with a lower _runnerPos, plus other runners level with it. For
			// positions 300, 150 and 150, with the runner at 150, the result is 1.
			if( (current=_objects[i]) != null && (current._state & 0x2000)==0 && 
				(current._runnerPos < runner._runnerPos || (current != runner && current._runnerPos == runner._runnerPos)) 
				)
			{
				runnersAhead++;
			}
		}
		return runnersAhead;
	}
	/**
	 * Mode 5 records a miss and leaves the count alone. Otherwise a strike is added below two
	 * strikes, or when the batter's _sprite[5] is 2. Only that sprite case can reach a third
	 * strike and an out.
	 */
	static void FoulBall(boolean killBall)
	{
		// if it's derby: missed
		if( _gameMode == 5 )
		{
			DerbyRegisterMiss();
		}
		else if( _strikeCnt < 2 || _objBatter._sprite[5] == 2 ) 
		{
			_strikeCnt++;
		}
		
		// The batter-runner is remembered before the freeze below.
		m_pFoulRunner = _hitter;
		
		// Put runners and batter to wont update anymore ..
		for( int i = 10; i < 14; i++ ) 
		{
			// Each runner gets a pose chosen by _diamondPos (6, 4 or 5) and then stops updating. A
			// runner at any other position only stops.
			if( _objects[i] != null) 
			{
				if( _objects[i]._diamondPos == 1 ) 
				{
					AOsetNextAction(_objects[i]._sprite, 6);
				}
				else if( _objects[i]._diamondPos == 2 ) 
				{
					AOsetNextAction(_objects[i]._sprite, 4);
				}
				else if(_objects[i]._diamondPos == 3 || 
						_objects[i]._diamondPos == 4 )
				{
					AOsetNextAction(_objects[i]._sprite, 5);
				}
				_objects[i]._doUpdate = false;
			}
		}

		// Stop the ball
		_objBall._state |= 0x400;

		// Without killBall the ball stays visible and only gets the stop bit 0x400.
		if( killBall ) 
		{
			_objBall._doUpdate = false;
			_objBall._draw     = false;
		}

		// Outside mode 5, every fielder's _update goes back to 0.
		if( _gameMode != 5 )
		{
			// Switch all fielder mode
			for( int i=1; i<=9; i++ )
			{
				_objects[i]._update = 0;
			}
		}

		// Batter Out
		if( _strikeCnt > 2 )
		{			
			NextBatter();
			Out( false );
		}
		else
		{
			// foul ball
			if( _gameMode != 5 )
			{
				// Column 19 of the batter's row is lowered only when no call is being drawn. The
				// call code 3 is then set.
				if( !_drawCall )
				{
					_teamRoster[_objBatter._rosterIndex][19]--;
				}
				SetCall( 3 );
			}
		}
	}
		
	static void HomeRun()
	{
		// The ball is hidden and bit 1 cleared before the home-run animation starts, so no
		// catch-out position is used afterwards.
		System.gc();
		_timer = 0;
		_objBall._doUpdate = false;
		_objBall._draw     = false;
		_objBall._state    &= ~1;
		_drawHomerun = true;

		// set the homerun animation depending on the player team
		if( _offense )
		{
			AOsetNextAction( _homerun, 0 );
		}
		else
		{
			AOsetNextAction( _homerun, 1 );
		}
		AOrewind(_homerun); // start the animation

		// derby mode?
		if( _gameMode == 5 )
		{
			CDerby_AddHR();
			CDerby_Save();
			return;
		}

		// don't allow too much distance
		int realDist = _objBall._dist << 7;
		realDist /= 443;
		if( realDist > 540 ) 
		{
			realDist  = 540;
			realDist += _rand.nextInt() % 10 + _rand.nextInt() % 10;
			_objBall._dist = realDist * 443 >> 7;
		}

		if( _teamOnOffense == _homeTeam )
		{
			Sound_Play(7,true);
		}

		SetHomerunStats();

		// Every fielder except the controlled one stops, with the forced bit set.
		StopFieldersRunning( true, FielderControlled() ); 

		// update count
		NextBatter();

		if( _offense )
		{
			// The camera moves in 16 steps from its current target's position toward the fixed
			// coordinates, then follows the hitter.
			_camSteps      = 16;
			_camNextTarget = _hitter;
			_camPosX = _camTarget._posX;
			_camPosY = _camTarget._posY;
			_camTargetX = 11264;
			_camTargetY = 14080;
		}
	}
	
	//******************************************************************************************************************
	//    
	//******************************************************************************************************************
	private static void RemoveRunner()
	{
		// _hitter is cleared only when it is found in a runner slot. Otherwise it stays set and
		// the count is unchanged.
		if( _hitter != null ) 
		{
			for( int i = 10; i < 14; i++ )
			{
				if( _objects[i] == _hitter )
				{
					// remove from game
					if( CObject.runnerCount > 0 ) CObject.runnerCount--; // from field
					_hitter = null;
					_objects[i] = null;
					return;
				}
			}
		}
	}
	
	//******************************************************************************************************************
	//
	//******************************************************************************************************************
	private static void ResetHasBall()
	{
		for( int i=1; i<=9; i++ )
		{
			_objects[i]._hasBall = false;
		}
		// Setting _throwReceiver to -1 clears the tag as well as every fielder's ball flag.
		CObject._throwReceiver = -1;
	}
	
	//******************************************************************************************************************
	//
	//******************************************************************************************************************
	static void StopFieldersRunning(boolean forced, int notThis)
	{		
		for(int i=1; i<=9; i++)
		{
			CObject fielder;
			// Fielders with any of the bits 0x48e set, other than notThis, get _update 3 and a
			// state of exactly 16, so all their other flags are lost.
			if( notThis != i && ((fielder=_objects[i])._state & 0x48e) != 0 )
			{
				fielder._update = 3;
				fielder._state = 16;

				if( forced )
				{
					// The 0x8000 bit stays until ResetFieldersWaitingForBallCaught clears it.
					fielder._state |= 0x8000;
				}
			}
		}
	}
	
	//******************************************************************************************************************
	// clear the waiting flag of all fielders
	//******************************************************************************************************************
	static void ResetFieldersWaitingForBallCaught() 
	{
		for(int i=1; i<=9; i++)
		{
			_objects[i]._state &= ~0x8000;
		}
	}
		
	//******************************************************************************************************************
	//
	//******************************************************************************************************************
	private static CObject RunnerStealing() 
	{
		int         runner = 0;
		CObject     current;
		int         base = 0;

		for( int i = 10; i < 14; i++ ) 
		{
			// A runner must be updating, have _update 2 and be on a higher base than the previous
			// pick. The furthest such runner is returned.
			if( (current = _objects[i]) != null && current._doUpdate && (current._state & 0x2000)==0 && 
				current._update == 2 && current._diamondPos > base ) 
			{
				base = current._diamondPos;
				runner = i;
			}
		}

		// Runner slots start at 10, so 0 always means none was found.
		if( runner == 0 ) 
		{
			return null;
		}
		return _objects[runner];
	}
	
	//******************************************************************************************************************
	// f(x) GetRunnerOnBase
	//******************************************************************************************************************
	static CObject GetRunnerOnBase( int base, CObject skipped) 
	{
		for( int i = 10; i < 14; i++ ) 
		{
			CObject current;
			// The first match in slot order wins, and skipped lets a caller ignore one runner on
			// the same base.
			if( (current = _objects[i]) != null && current != skipped && current._diamondPos == base && 
				(current._state & 0x2000)==0 ) 
			{
				return current;
			}
		}
		return null; 
	}
	
	//******************************************************************************************************************
	// f(x) IsARunnerCurrentlyOnBase
	//******************************************************************************************************************
	static boolean IsARunnerCurrentlyOnBase(int base, CObject skipped ) 
	{
		CObject runner = GetRunnerOnBase( base, skipped );
		// A runner on that base also needs bit 4 set to count as currently on it.
		if( runner != null && (runner._state & 4 ) != 0 )
		{
			return true;
		}
		return false;
	}
	
	//******************************************************************************************************************
	// highest base a runner is trying to steal, 0 if none
	//******************************************************************************************************************
	private static int CheckRunnerTryingToSteal() 
	{
		int base = 0;
		CObject current;
		for( int i = 10; i < 14; i++ ) 
		{
			// Uses the same filter as RunnerStealing but returns the base number, with 0 meaning
			// none.
			if(   (current = _objects[i]) != null && 
				current._doUpdate && current._update == 2 && 
				current._diamondPos > base && (current._state & 0x2000)==0 ) 
			{
				base = current._diamondPos; 
			}
		}
		return base;
	}
	
	//******************************************************************************************************************
	// place the infielders (and the catcher if asked) on their positions
	//******************************************************************************************************************
	static void FielderTakeTheirBase( boolean withCatcher )
	{
		(_objects[3])._posX = 108288;
		(_objects[3])._posY = 48256;
		(_objects[4])._posX = 80384;
		(_objects[4])._posY = 39040;
		(_objects[5])._posX = 52992;
		(_objects[5])._posY = 48256;
		(_objects[6])._posX = 64000;
		(_objects[6])._posY = 40960;
		// Objects 3 to 6 always get fixed coordinates, and slot 2 moves only when withCatcher is
		// true.
		if( withCatcher )
		{
			(_objects[2])._posX = 80640;
			(_objects[2])._posY = 57600;
		}
	}
		
	//******************************************************************************************************************
	//
	//******************************************************************************************************************
	private static int GetLineupIndex(int lineupId)
	{
		// Returns the 0-based position of lineupId within entries 9 to 17, or -1 when it is
		// absent.
		int lineupIndex = -1;
	    for(int i = 0; i < 9; i++)
	    {
	        if(_modifiedTeamLineupAndPos[i + 9] == lineupId)
	        {
	        	lineupIndex = i;
	        	break;
	        }
	    }
	    return lineupIndex;
	}
	
	//******************************************************************************************************************
	// f(x) AllRunnersAdvance
	// makes all runners on base run to next base
	//******************************************************************************************************************
	private static void AllRunnersAdvance() 
	{
		CObject run;

		for( int i = 10; i < 14; i++ ) 
		{
			// Runners not at position 4 head for the next base with _update 1.
			if( (run = _objects[i]) != null && run._diamondPos != 4 &&
				(run._state & 0x2000)==0 ) 
			{
				run._diamondDest = run._diamondPos + 1;
				run._update = 1;
			}
		}
	}
	
	private static byte[] ResizeBench(byte[][] benchRoster, int team, int nextInLineup)
	{
		byte[] pBench = benchRoster[team];
		
	    // A bench of one entry returns null and leaves the array unchanged.
	    int lenght = pBench.length - 1;

	    // last substitute: nothing more to do.
	    if(lenght == 0)
	        return null;

	    // move the last substitute into the given position
	    pBench[nextInLineup] = pBench[lenght];

	    // resize the bench roster now
	    byte[] newBench = new byte[lenght];
	    // The stored array is changed in place and a copy one entry shorter is returned. For
	    // example, {a,b,c} with nextInLineup 0 becomes {c,b,c}, and {c,b} is returned.
	    System.arraycopy(pBench, 0, newBench, 0, newBench.length);

	    return newBench;
	}
	
	private static CObject GetRunnerWithRosterID(int rosterID) 
	{
		CObject current;
		
		for( int i = 10; i < 14; i++ ) 
		{
			// Matches only active runners. Returns null when that roster index is not running.
			if((current = _objects[i]) != null && (current._state & 0x2000)==0 && 
				current._rosterIndex == rosterID ) 
			{
				return current;
			}
		}
		return null;
	}
	
	//******************************************************************************************************************
	//
	//******************************************************************************************************************
	private static boolean CheckIfUserCanMakeOffensiveSubstitution( boolean runner )
	{
		if( _gameMode == 5 ) 
		{
			return false;
		}

		// By Java precedence, three cases refuse. First: outside the pre-pitch states, when a
		// change was already made, the previous state is not 34, or a hitter is asked for, and
		// also the previous state is not 7 or the pitcher's _update is 2. Second: a hitter request
		// after any pitch, or for a batter whose column 10 is 1 with no bench pitcher. Third: a
		// runner request with no runners.
		if( !_prePitchStates && (_runnerSubstitutionHasBeenMade || _gamePrevState != GAME_SUBSTITUTE_PLAYER || !runner)
			&& (_gamePrevState != 7 || _objPitcher._update == 2)
			// pinch hitter: only before the first pitch, and not a pitcher without a pitcher on the bench
			|| (_strikeCnt != 0 || _ballCnt != 0 || _teamRoster[_lineup[0][_atBat[0]]][10] == 1 && _benchPitcher[0] == null)
			&& !runner 
			// pinch runner: no runners on the bases
			|| CObject.runnerCount <= 0 && runner 
		)
		{
			return false;
		}
		return true;
	}

	//******************************************************************************************************************
	//
	//******************************************************************************************************************
	private static boolean CheckIfUserCanMakeDefensiveSubstitution() 
	{
		// Allowed only when the previous state lies between 16 and 21 inclusive.
		if( _gamePrevState >= 16 && _gamePrevState <= 21)
		{
			return true;
		}
		return false;
	}
	
	//******************************************************************************************************************
	//
	//******************************************************************************************************************
	private static void CheckForLastInningVictoryOrDefeat(boolean scored)
	{
		// After a run the game ends only from _inning+1 >= 2*_gameInnings on, and only when the
		// team chosen by the parity of _inning leads strictly.
		if( scored ) 
		{
			if((_inning + 1 < (_gameInnings<<1)) || // not last inning
					((_inning & 1) != 0 ? (_totalScore[_homeTeam] <= _totalScore[_visitingTeam]) :
							         	(_totalScore[_visitingTeam] <= _totalScore[_homeTeam]))) 
			{
				return;
			}
		}
		else
		{
			// Without a run the game ends only on an even _inning of at least 2*_gameInnings, with
			// home ahead. With _gameInnings 9, _inning 18 and a 4–3 home lead, runners stop, three
			// outs are set and the ball is hidden.
			if(_isGameOver || _inning < (_gameInnings<<1) || (_inning & 1) != 0 || 
				_totalScore[_homeTeam] <= _totalScore[_visitingTeam] ) 
			{
				return;
			}
			//game over
			EnableRunners(false);
			_outCnt = 3;
			_objBall._doUpdate = false;
			_objBall._draw = false;
		}
		_isGameOver = true;
	}

	
	private static String GetInningEndingString(int currentInning) 
	{
		// Turns the code from GetInningEnding into an English ordinal suffix.
		switch( GetInningEnding(currentInning) ) 
		{
			case 3:  return "ST";
			case 4:  return "ND";
			case 5:  return "RD";
			default: return "TH";
		}
	}
	
	private static int GetInningEnding(int inning)
	{
		int inEnd = 6; // TH
		// 11 to 13 take TH. Otherwise a last digit of 1, 2 or 3 picks ST, ND or RD: 22 gives 4
		// (ND), while 12 gives 6 (TH).
		if (inning >= 11 && inning <= 13)
			return inEnd;
		if( inning % 10 > 0 && inning % 10 < 4 )
		{
			switch( inning % 10 )
			{
				case 1: inEnd = 3; break; //ST
				case 2: inEnd = 4; break; //ND
				default:inEnd = 5; break; //RD
			}
		}
		return inEnd;
	}
	
	//******************************************************************************************************************
	//
	//******************************************************************************************************************
	private static void DrawJumbotron(int camPosY)
	{
		if( _gameMode == 5 )
		{
			// no jumbotron in derby
			return;
		}

		// The caller's clip is saved so it can be restored after drawing into the 66 by 21 panel.
		final int clipX = g_graFrontBuffer.getClipX();
		final int clipY = g_graFrontBuffer.getClipY();
		final int clipWidth = g_graFrontBuffer.getClipWidth();
		final int clipHeight = g_graFrontBuffer.getClipHeight();
		g_graFrontBuffer.setClip(127, 48 + camPosY, 66, 21);
	
		//--------------------------------------------------------
		// DRAW JUMBOTRON
		//--------------------------------------------------------
		if( _drawPitchSpeed || (_jumbotronAnim == 1) || (_jumbotronAnim == 2) )
		{
			// restauration de l'ecran d'arriere plan
			ClearJumbotron(camPosY);
		}
		// jumbotron text
		GfxFontSetSpacing(-1, 1, 9);
		// The pitch speed takes priority over any animation.
		if( _drawPitchSpeed ) // stadium speed
		{
			String strPounds = String.valueOf( CObject.pitchSpeed );
			String rtext	 = "^" + strPounds +  " " + RM_GetString( 11599918 );
			GfxFontDrawStringColor( rtext, 88, camPosY+54, 2, 1, g_graFrontBuffer );
		}
		else
		{
			// jumbotron animation
			switch( _jumbotronAnim )
			{		
				// Palette 2 of sprite entry 2 is used only for this draw, then reset to 0.
				case 1:
					AOsetPosition( _adAnim, 88, 77+camPosY );
					pStaticASprite[2]._cur_pal = 2;
					AOdrawCurrentFrame( _adAnim, g_graFrontBuffer );
					pStaticASprite[2]._cur_pal = 0;
					break;
				case 2:
					GfxFontSetDefaultColor(GAME_COLOR_YELLOW);
					String rtext;
					// The countdown drops by one per call. Starting at 50: 49 to 40 show GO, 39 to
					// 30 show the city (its short name if the full one is over 14 characters), 29
					// to 21 show GO, 20 to 0 show nothing, and -1 resets to 50.
					if( --_adTimer > 20 ) // blink "GO" and the home team name
					{
						if( 		 _adTimer >= 30 && _adTimer <  40 ) 
							rtext = (_teamCity[_homeTeam].length()>14) ? "^"+_teamCityShort[_homeTeam] : "^"+_teamCity[_homeTeam]; 
						else rtext = "^GO";
						GfxFontDrawStringColor( rtext, 88, 54+camPosY, 2, 1, g_graFrontBuffer );
					}
					else if( _adTimer < 0 ) 
					{
						_adTimer = 50;
					}
					// The default color is put back so later text is not drawn in color 3.
					GfxFontSetDefaultColor(GAME_COLOR_BLACK);
					break;
			}
		}
			
		g_graFrontBuffer.setClip(clipX, clipY, clipWidth, clipHeight);
		// Undoes the spacing set for the jumbotron text.
		GfxFontReSetSpacing();		
	}
	
	//******************************************************************************************************************
	//
	//******************************************************************************************************************
	static void ClearJumbotron(int offset)
	{
		// Copies the back-buffer area over the same panel rectangle, so the old text is wiped
		// before new text is drawn.
		DrawBackbufferClip( g_graFrontBuffer, 127, 48+offset, 
								66, 21, 0, offset );
	}

    /*
     * Draws baseball HUD pieces and dialog boxes on a 176 by 220 area through the shared static
     * Graphics g_graFrontBuffer, and randomly picks the next jumbotron animation. Message boxes render
     * once into a back buffer, guarded by _backDrawn, then copy a screen strip back. The two-answer
     * box also reads m_keys_pressed every frame to move a selection and report a confirmation. Pitcher
     * panels read rows of _teamRosterPitcher, or pitcherStats when _gameMode is above 1. Stamina
     * readouts compare column 29 of the row at _offsetToPitcher with five times column 6, so that
     * index must be set before they draw.
     */

	private static void LoadRandomJumbotronAnim() {
		// Java's % keeps the sign of nextInt, so the raw value is in -99..99 and abs maps it to
		// 0..99.
		int valTrig = Math.abs(_rand.nextInt() % 100);
		_drawPitchSpeed = false;
		_jumbotronAnim = 0;

		// Bands give 15% each to actions 2, 0, the timer and action 4, then 25% to action 1;
		// values 85..99 match no branch and leave _jumbotronAnim at 0.
		if (valTrig < 15) {
			AOsetNextAction(_adAnim, 2);
			_jumbotronAnim = 1;
			Sound_Play(7, false);
		} else if (valTrig < 30) {
			AOsetNextAction(_adAnim, 0);
			_jumbotronAnim = 1;
		} else if (valTrig < 45) {
			// count down before the next animation
			_adTimer = 50;
			_jumbotronAnim = 2;
		} else if (valTrig < 60) {
			AOsetNextAction(_adAnim, 4);
			_jumbotronAnim = 1;
		} else if (valTrig < 85) {
			AOsetNextAction(_adAnim, 1);
			_jumbotronAnim = 1;
			Sound_Play(16, false);
		}
	}

	private static void FillWithTwoColors(int x, int y, int width, int height) {
		// Both fills start one pixel inside the given corner.
		x++;
		y++;

		GameCanvasEx.g_graFrontBuffer.setColor(0x01A5FF);
		GameCanvasEx.g_graFrontBuffer.fillRect(x, y, width, height >> 1);

		GameCanvasEx.g_graFrontBuffer.setColor(0x1E65F7);
		// The lower band takes the odd pixel, so height = 7 gives a top band of 3 rows and a
		// bottom band of 4.
		GameCanvasEx.g_graFrontBuffer.fillRect(x, y + (height >> 1), width, (height >> 1) + (height & 1));
	}

	private static void DrawBorderedTriangle(int cx, int cy, int r, int which, int topCol, int bottomCol,
			boolean clipCrop) {
		int x0, y0, x1, y1, x2, y2;
		GameCanvasEx.g_graFrontBuffer.setClip(0, 0, 176, 220);
		// which 0 points up, 1 right, 2 down and any other value left, with the base across the
		// centre.
		switch (which) {
		case 0:
			x0 = cx - r;
			y0 = cy;
			x1 = cx;
			y1 = cy - r;
			x2 = cx + r;
			y2 = cy;
			break;
		case 1:
			x0 = cx;
			y0 = cy - r;
			x1 = cx + r;
			y1 = cy;
			x2 = cx;
			y2 = cy + r;
			break;
		case 2:
			x0 = cx + r;
			y0 = cy;
			x1 = cx;
			y1 = cy + r;
			x2 = cx - r;
			y2 = cy;
			break;
		default:
			x0 = cx;
			y0 = cy + r;
			x1 = cx - r;
			y1 = cy;
			x2 = cx;
			y2 = cy - r;
			break;
		}
		// Cropping narrows the clip to 2r-1 pixels along the base, trimming one pixel from each
		// far base corner.
		if (clipCrop) {
			switch (which) {
			case 0:
				GameCanvasEx.g_graFrontBuffer.setClip(cx - r + 1, 0, 2 * r - 1, 220);
				break;
			case 1:
				GameCanvasEx.g_graFrontBuffer.setClip(0, cy - r + 1, 176, 2 * r - 1);
				break;
			case 2:
				GameCanvasEx.g_graFrontBuffer.setClip(cx - r + 1, 0, 2 * r - 1, 220);
				break;
			default:
				GameCanvasEx.g_graFrontBuffer.setClip(0, cy - r + 1, 176, 2 * r - 1);
				break;
			}
		} else {
			GameCanvasEx.g_graFrontBuffer.setClip(0, 0, 176, 220);
		}
		GameCanvasEx.g_graFrontBuffer.setColor(topCol);
		GameCanvasEx.g_graFrontBuffer.fillTriangle(x0, y0, x1, y1, x2, y2);
		// shrink the triangle to draw the inner part over the border
		switch (which) {
		case 0:
			x0 += 2;
			y0--;
			y1++;
			x2 -= 2;
			y2--;
			break;
		case 1:
			x0++;
			y0 += 2;
			x1--;
			x2++;
			y2 -= 2;
			break;
		case 2:
			x0 -= 2;
			y0++;
			y1--;
			x2 += 2;
			y2++;
			break;
		default:
			x0--;
			y0 -= 2;
			x1++;
			x2--;
			y2 += 2;
			break;
		}
		GameCanvasEx.g_graFrontBuffer.setColor(bottomCol);
		GameCanvasEx.g_graFrontBuffer.fillTriangle(x0, y0, x1, y1, x2, y2);
	}

	private static void DrawDoubleBorderedRoundRect(int x, int y, int w, int h) {
		// Black goes one pixel down-right first so the white outline drawn after sits on top, with
		// the black showing as a shadow.
		GameCanvasEx.g_graFrontBuffer.setColor(0);
		GameCanvasEx.g_graFrontBuffer.drawRoundRect(x + 1, y + 1, w - 1, h - 1, 2, 2);
		GameCanvasEx.g_graFrontBuffer.setColor(0xFFFFFF);
		GameCanvasEx.g_graFrontBuffer.drawRoundRect(x, y, w - 1, h - 1, 2, 2);
	}

	private static void SetCall(int call) {
		// Centres the animation at 88,110 and rewinds it so each call replays from its first
		// frame.
		AOsetPosition(_calls, 88, 110);
		AOsetNextAction(_calls, call, false);
		AOrewind(_calls);
		_drawCall = true;
	}

	private static void DrawChangingSideMessageBox(int titleId, int textId, int centerY) {
		DrawChangingSideMessageBox(RM_GetString(titleId), RM_GetString(textId), centerY);
	}

	private static void DrawChangingSideMessageBox(String title, String text, int centerY) {
		GfxFontReSetSpacing();
		int width = Math.max(170, GfxFontGetStringWidth(title) + 6);
		// Shift binds looser than minus, so this is (176 - width) / 2: width 170 gives left 3.
		int left = 176 - width >> 1;
		if (!_backDrawn) {
			String body = "~" + text;
			// The box has a fixed height of 79, so subtracting 39 centres it on centerY.
			int top = centerY - 39;
			g_graFrontBuffer.setClip(0, 0, 176, 220);
			RedirectToBackBufferBegin(16);
			DrawTextBoxTitleWithSignature(g_graFrontBuffer, left, top, width, 79, 0, title, 1, !_backDrawn);
			top += 6;
			g_graFrontBuffer.setClip(0, 0, 176, 220);
			GfxFontDrawMultiStringsColor(body, left + 4, top + 18, 2, 0, false);
			RedirectToBackBufferEnd();
			// After top grew by 6, the copied strip starts 4 pixels above the box and reaches down
			// to y 210.
			DrawBackbufferClip(g_graFrontBuffer, 0, top - 10, 176, 220 - top, 0, 0);
		}
		_backDrawn = true;
	}

	// Returns -1 or 1 once an answer is confirmed, 0 otherwise.
	private static int DrawJustifiedMessageBox(String title, String text, int centerY, int mode) {
		int result = 0;
		// Keys are read only when answers are shown; mode 0 always returns 0.
		if (mode != 0) {
			if ((m_keys_pressed & 0x240208) != 0) {
				// toggle between the two answers
				if (++m_iPageStart > 1) {
					m_iPageStart = 0;
				}
			} else if ((m_keys_pressed & 0x410040) != 0) {
				// Confirming with entry 1 returns 1 and with entry 0 returns -1; the mask tested
				// next always returns -1.
				result = m_iPageStart != 0 ? 1 : -1;
			} else if ((m_keys_pressed & 0x8000) != 0) {
				result = -1;
			}
		}
		GfxFontReSetSpacing();
		int width = Math.max(170, GfxFontGetStringWidth(title) + 6);
		int left = 176 - width >> 1;
		if (!_backDrawn) {
			String body = "~" + text;
			// Nine pixels per text line plus two spare lines: 3 lines with answers give 9 * 5 + 5
			// + 43 = 93, so top is centerY - 46 and the answers sit 62 pixels below it.
			int height = 9 * (GfxFontGetLinesInString(body) + 2) + 5;
			if (mode != 0) {
				height += 43;
			} else {
				height += 10;
			}
			int top = centerY - (height >> 1);
			_yesNoPositionY = top + height - 31;
			g_graFrontBuffer.setClip(0, 0, 176, 220);
			// Mode 1 redraws the batter view background and mode 2 the exhibition screen without a
			// subtitle, before the box is composed over them.
			if (mode == 1) {
				DrawBackgroundImage(false, 220);
			} else if (mode == 2) {
				_optSubTitle = null;
				GameExhibitionStaticInterface(0);
			}
			RedirectToBackBufferBegin(16);
			DrawTextBoxTitle(g_graFrontBuffer, left, top, width, height, 0, title, 1, !_backDrawn);
			top += 6;
			g_graFrontBuffer.setClip(0, 0, 176, 220);
			GfxFontDrawMultiStringsColor(body, 88, top + 18, 2, 1, false);
			RedirectToBackBufferEnd();
			DrawBackbufferClip(g_graFrontBuffer, 0, top - 10, 176, 220 - top, 0, 0);
		}
		// The answer rows redraw on the first frame or any key press: the back-buffer strip under
		// them is restored, then the bar is drawn 11 pixels lower per index.
		if (mode != 0 && (!_backDrawn || m_keys_pressed != 0)) {
			if (!_backDrawn) {
				GameExhibitionDrawSoftKeys(131073, true);
			}
			DrawBackbufferClip(g_graFrontBuffer, left + 5, _yesNoPositionY - 1, width - 10, 20, 0, 0);
			DrawSelectionBar(g_graFrontBuffer, left + 5, _yesNoPositionY - 1 - 1 + m_iPageStart * 11, width - 10);
			// Both answer strings go in one multi-string, split by "|" into two rows matching
			// selection indices 0 and 1.
			GfxFontDrawMultiStringsColor("\\" + RM_GetString(11862038) + "|" + "\\" + RM_GetString(11862037), 88,
					_yesNoPositionY - 1, 2, 1, false);
		}
		_backDrawn = true;
		return result;
	}

	private static void FillScreen(int color) {
		GameCanvasEx.g_graFrontBuffer.setColor(color);
		GameCanvasEx.g_graFrontBuffer.setClip(0, 0, 176, 220);
		GameCanvasEx.g_graFrontBuffer.fillRect(0, 0, 176, 220);
	}

	private static void DrawBackgroundImage(boolean hidden, int yAlign) {
		if (hidden) {
			GameCanvasEx.g_graFrontBuffer.setClip(0, 0, 176, 220);
		}
		DrawBatterViewFromBackBuffer(0, yAlign, hidden);
	}

	private static void DrawGradiant(Graphics g, int x, int y, int width, int height, int colorFrom, int colorTo, int steps) {
		// color channels in 7-bit fixed point
		int red = ((colorFrom & 0xFF0000) >> 16) << 7;
		int green = ((colorFrom & 0xFF00) >> 8) << 7;
		int blue = (colorFrom & 0xFF) << 7;
		// From black to 0xFF0000 in 4 steps, redStep is 32640 / 4 = 8160, so the second band gets
		// red (8160 + 64) >> 7 = 64.
		int redStep = ((((colorTo & 0xFF0000) >> 16) << 7) - red) / steps;
		int greenStep = ((((colorTo & 0xFF00) >> 8) << 7) - green) / steps;
		int blueStep = (((colorTo & 0xFF) << 7) - blue) / steps;
		for (int step = 0; step < steps; step++) {
			int offset = step * height / steps;
			g.setColor(((((red + 64) >> 7) << 16) + (((green + 64) >> 7) << 8) + ((blue + 64) >> 7)));
			// Bands start at step * height / steps but are (height + steps) / steps tall, so they
			// overlap instead of leaving gaps: height = 10, steps = 4 gives offsets 0, 2, 5, 7 with
			// bands 3 tall.
			g.fillRect(x, y + offset, width, ((height + steps) / steps));
			red += redStep;
			green += greenStep;
			blue += blueStep;
		}

	}

	private static void DrawGradiantForBackground(Graphics g, int x, int y, int width, int height, int colorFrom,
			int colorTo) {
		// fills with the middle color of the gradient
		g.setColor(
				(((((((((colorTo & 0xFF0000) >> 16) << 7) + (((colorFrom & 0xFF0000) >> 16) << 7)) / 2) + 64)) >> 7) << 16)
						+ (((((((((colorTo & 0xFF00) >> 8) << 7) + (((colorFrom & 0xFF00) >> 8) << 7)) / 2) + 64)) >> 7) << 8)
						+ (((((((((colorTo & 0xFF) << 7) + (((colorFrom & 0xFF) << 7))) / 2) + 64)) >> 7) << 0))
		);

		// Black and 0xFF0000 average to 16320, which rounds to red 128, filling 0x800000.
		g.fillRect(x, y, width, height);
	}

	private static void DrawPitcherName(int team, int x, int y, int align) {
		// Names are stored 20 per team, with the pitcher entries starting 11 slots in: team 1 with
		// pitcher 2 reads entry 33.
		GfxFontDrawStringColor(_teamPlayerNames[team * 20 + 8 + 3 + _lineupPitcher[team]], x, y, 2, align,
				g_graFrontBuffer);
	}

	private static void DrawPitcherStats(int pitcher, int x, int y, boolean newLine, boolean highlight) {
		// Above mode 1 the record comes from pitcherStats columns 0, 1 and 2; otherwise from
		// roster columns 2, 3 and 4.
		String era = GetPitcherERA((_gameMode > 1 ? pitcherStats[pitcher][2] : _teamRosterPitcher[pitcher][4]),
				_gameMode > 1);
		short wins = _gameMode > 1 ? pitcherStats[pitcher][0] : _teamRosterPitcher[pitcher][2];
		short losses = _gameMode > 1 ? pitcherStats[pitcher][1] : _teamRosterPitcher[pitcher][3];

		String s = wins + " - " + losses;
		if (newLine) {
			s += "|";
		}
		s += " " + era + " " + RM_GetString(11534370);
		// A nonzero roster column 19 selects the LHP label.
		s += _teamRosterPitcher[pitcher][19] != 0 ? " (LHP)" : " (RHP)";
		// The highlight changes only the fifth drawing argument, from 1 to 2.
		if (highlight) {
			GfxFontDrawMultiStringsColor(s, x, y, 2, 2, false);
		} else {
			GfxFontDrawMultiStringsColor(s, x, y, 2, 1, false);
		}
	}

	private static void DrawBatterViewStamina() {
		// The readout goes to the right side at x 124 when _battingSide is 0, otherwise to the
		// left at 13.
		int x = _objBatter._battingSide == 0 ? 124 : 13;
		int percent;
		String s;
		int textX;
		int textY;
		if ((percent = _teamRosterPitcher[_offsetToPitcher][29] * 100
				/ (_teamRosterPitcher[_offsetToPitcher][6] * 5)) >= 60) {
			s = RM_GetString(11534346);
			textX = x + 19;
			textY = 195;
		} else {
			s = RM_GetString(11534355);
			textX = x + 19;
			textY = 194;
		}
		GfxFontDrawStringColor(s, textX, textY, 2, 1, g_graFrontBuffer);
		DrawStaminaBar(x, 190, 39, 4);
		if (percent < 60) {
			// The palette is set only for this line and reset to -1 so later multi-strings use the
			// default.
			m_iMultiStringPalId = 92;
			GfxFontDrawMultiStringsColor(RM_GetString(11534380), x + 19, 201, 2, 1, false);
			m_iMultiStringPalId = -1;
		}
	}

	private static void DrawBatterViewPitcherInfos(boolean drawFirst, boolean batterSide) {
		if (!_drawPlayerInfoBoxes) {
			return;
		}

		if ((_refreshInfoType & 0x10) == 0) {
			return;
		}
		int x;
		int y;
		if (drawFirst) {
			x = batterSide ? 20 : 120;
			y = 200;
		} else {
			x = 83;
			y = 125;
		}

		GameCanvasEx.g_graFrontBuffer.setClip(0, 0, 176, 220);
		// full screen panel
		pStaticASprite[7].PaintFrame(GameCanvasEx.g_graFrontBuffer, 5 - _teamOnDefense, x, y, 0, 0, 0);

		DrawPlayerInfosNamePanelBV(x + 5 + 2, y + 7 - 3, _teamOnDefense,
				_teamPlayerNames[_teamOnDefense * 20 + 8 + 3 + _lineupPitcher[_teamOnDefense]]);
		DrawStaminaBar(x + 6, y + 72, 67, 4);
		int pitcher = _offsetToPitcher;
		String s = GetPitcherERA((_gameMode > 1 ? pitcherStats[pitcher][2] : _teamRosterPitcher[pitcher][4]),
				_gameMode > 1);
		short wins = _gameMode > 1 ? pitcherStats[pitcher][0] : _teamRosterPitcher[pitcher][2];
		short losses = _gameMode > 1 ? pitcherStats[pitcher][1] : _teamRosterPitcher[pitcher][3];
		// Saves exist only above mode 1; strikeouts come from pitcherStats column 6 there,
		// otherwise roster column 1.
		short saves = _gameMode > 1 ? pitcherStats[pitcher][7] : 0;
		short strikeOuts = _gameMode > 1 ? pitcherStats[pitcher][6] : _teamRosterPitcher[pitcher][1];

		int labelX = x + 5;
		int valueX = x + 75;
		// Rows are 10 pixels apart from y + 24, with labels left of x + 5 and values ending at x +
		// 75; the SAVE row is added only above mode 1.
		int l = y + 24;
		GfxFontDrawStringColor("\\POS", labelX, l, 2, 0, g_graFrontBuffer);
		GfxFontDrawStringColor("\\" + POS_NAME[_teamRoster[_teamOnDefense * 20 + 11 + _lineupPitcher[_teamOnDefense]][10]], valueX, l, 2, 2, g_graFrontBuffer);

		l += 10;
		GfxFontDrawStringColor("\\RECORD", labelX, l, 2, 0, g_graFrontBuffer);
		GfxFontDrawStringColor("\\" + wins + "-" + losses, valueX, l, 2, 2, g_graFrontBuffer);

		l += 10;
		GfxFontDrawStringColor("\\ERA", labelX, l, 2, 0, g_graFrontBuffer);
		GfxFontDrawStringColor("\\" + s, valueX, l, 2, 2, g_graFrontBuffer);

		l += 10;
		GfxFontDrawStringColor("\\SO", labelX, l, 2, 0, g_graFrontBuffer);
		GfxFontDrawStringColor("\\" + strikeOuts, valueX, l, 2, 2, g_graFrontBuffer);

		if (_gameMode > 1) {
			l += 10;
			GfxFontDrawStringColor("\\SAVE", labelX, l, 2, 0, g_graFrontBuffer);
			GfxFontDrawStringColor("\\" + saves, valueX, l, 2, 2, g_graFrontBuffer);
		}
		GfxFontDrawStringColor("THIS SEASON", x + 40, y + 13, 2, 1, g_graFrontBuffer);

	}

	private static void DrawPitchSelection(int i, int h, boolean flag) {
		int c = -1;
		GfxFontReSetSpacing();
		g_graFrontBuffer.drawImage((Image) RM_Resource[21], i, h, Graphics.TOP | Graphics.LEFT);
		if (flag) {
			// Without the flag, c stays -1 as the selected type, so the ">" marker is placed only
			// when the flag is set.
			c = _objBall._update;
		}
		// pitch type 8 means no pitch in that slot
		int j = GetPitchType(1, _offsetToPitcher);
		// Slot 1 goes top centre at y 136, slots 2 and 3 left and right at 157 and slot 4 bottom
		// centre at 168, all offset by the batting side.
		if (j != 8) {
			// Pitch names use consecutive string ids, one per pitch type, starting at 11599894.
			String s = (c == j ? ">" : "") + RM_GetString(11599894 + j);
			GfxFontDrawStringColor("\\" + s, (_objBatter._battingSide == 0 ? 121 : 10) + 22 + 1, 136, 2, 1,
					g_graFrontBuffer);
		}
		j = GetPitchType(2, _offsetToPitcher);
		if (j != 8) {
			String s = (c == j ? ">" : "") + RM_GetString(11599894 + j);
			GfxFontDrawMultiStringsColor("\\" + s, (_objBatter._battingSide == 0 ? 121 : 10) + 2, 157, 2, 0, true);
		}
		j = GetPitchType(3, _offsetToPitcher);
		if (j != 8) {
			String s = (c == j ? ">" : "") + RM_GetString(11599894 + j);
			GfxFontDrawMultiStringsColor("\\" + s, (_objBatter._battingSide == 0 ? 121 : 10) + 45 - 2, 157, 2, 2,
					true);
		}
		j = GetPitchType(4, _offsetToPitcher);
		if (j != 8) {
			String s = (c == j ? ">" : "") + RM_GetString(11599894 + j);
			GfxFontDrawStringColor("\\" + s, (_objBatter._battingSide == 0 ? 121 : 10) + 22 + 1, 168, 2, 1,
					g_graFrontBuffer);
		}
	}

	private static void DrawStaminaBar(int x, int y, int width, int height) {
		GameCanvasEx.g_graFrontBuffer.setClip(0, 0, 176, 220);
		GameCanvasEx.g_graFrontBuffer.setColor(0);
		GameCanvasEx.g_graFrontBuffer.fillRect(x, y, width, height);
		// Fill width is the stamina fraction of the width - 2 inner pixels: width = 39 with 150 of
		// 200 gives 150 * 37 / 200 = 27.
		int filled = _teamRosterPitcher[_offsetToPitcher][29] * (width - 2)
				/ (_teamRosterPitcher[_offsetToPitcher][6] * 5);
		final int qColor[] = { 0xED1455, 0xFDAA59, 0xE4E542, 0x17CF59, 0xFF0000, 0x00FF00, 0x0000FF };
		int padding = (width - 1) / 3;
		int colorIndex = 0;

		// each part blends from one color to the next
		while (filled > 0) {
			int color = qColor[colorIndex];
			colorIndex++;
			// Parts start one pixel inside the black frame at height - 2 tall; each returned width
			// is taken off the remaining fill and moves x right, with every part blending from one
			// table color into the next.
			int drawn = DrawStaminaBarPart(x + 1, y + 1, height - 2, filled, padding, color, qColor[colorIndex]);
			filled -= drawn;
			x += drawn;
		}
	}

    /*
     * Draws the in-game overlays of a baseball game onto a fixed 176x220 screen. These are a stamina
     * gradient bar, the on-deck jumbotron line, the batter stats panel, the inning-by-inning line
     * score and scoreboard titles, the zoomed base-runner viewports, and tutorial pages with their
     * animated illustrations. Every routine is static, reads the shared static game state declared
     * below, and paints through g_graFrontBuffer, so that Graphics must be assigned before any draw
     * call. Most routines reset the clip to the full screen before painting, because earlier routines
     * leave narrower clips behind.
     */
    
    
    /**
     * Paints a left-to-right gradient from color1 toward color2 in 1-pixel columns and returns the
     * width drawn, min(length, maxLength). The per-channel step is the channel difference
     * integer-divided by maxLength, so maxLength must be nonzero. For example, red 255 to 0 over
     * 66 gives a step of -3 (not -3.86), so the last column stops near 60 rather than 0.
     */
    private static int DrawStaminaBarPart(int x, int y, int height, int length, int maxLength, int color1, int color2) {
        int length2 = Math.min(length, maxLength);
        // Unpack both 0xRRGGBB colors into separate channels so each one can be stepped
        // independently.
        int r1 = (color1 & 0xff0000) >> 16;
        int g1 = (color1 & 0xff00) >> 8;
        int b1 = color1 & 0xff;
        int r2 = (color2 & 0xff0000) >> 16;
        int g2 = (color2 & 0xff00) >> 8;
        int b2 = color2 & 0xff;
        
        int rcolor = (r2 - r1) / maxLength;
        int gcolor = (g2 - g1) / maxLength;
        int bcolor = (b2 - b1) / maxLength;
        
        for (int i = 0; i < length2; i++) {
            int color = r1 << 16 | g1 << 8 | b1;
            g_graFrontBuffer.setColor(color);
            g_graFrontBuffer.fillRect(x + i, y, 1, height);
            
            r1 += rcolor;
            g1 += gcolor;
            b1 += bcolor;
            
            // Keep each channel inside 0..255 before it is repacked on the next column.
            if (r1 < 0) {
                r1 = 0;
            }
            if (g1 < 0) {
                g1 = 0;
            }
            if (b1 < 0) {
                b1 = 0;
            }
            if (r1 > 255) {
                r1 = 255;
            }
            if (g1 > 255) {
                g1 = 255;
            }
            if (b1 > 255) {
                b1 = 255;
            }
        }
        return length2;
    }
    
    
    /**
     * Writes the upcoming batter's name into the jumbotron region, step slots after the current
     * batter. An index above 8 wraps once by subtracting 9, so _atBat 8 with step 1 shows slot 0.
     * A negative sum is pinned to 0 instead of wrapping, and a sum of 18 or more would still index
     * past the lineup.
     */
    private static void ShowUpcomingBatterJumbotron(int step) {
        g_graFrontBuffer.setClip(127, 48, 66, 21);
        ClearJumbotron(0);
        int batterOnDeck = _atBat[_teamOnOffense] + step;
        int index;
        if (batterOnDeck > 8) {
            index = batterOnDeck - 9;
        } else {
            index = batterOnDeck;
            if (batterOnDeck < 0) {
                index = 0;
            }
        }
        // Rosters are laid out in blocks of 20 per team, so the team slot times 20 plus the lineup
        // offset gives the global roster index.
        int deck = _teamOnOffense * 20 + _lineup[_teamOnOffense][index];
        GfxFontDrawMultiStringsColor(new StringBuffer().append("^COMING UP").append('|').append('^').append(_teamPlayerNames[deck]).toString(), 152, 58, 2, 1, true);
    }
    
    
    /**
     * Draws the current batter's panel with name, stamina bar, position and AVG/HR/RBI/SB. It
     * draws nothing unless info boxes are enabled and bit 0 of _refreshInfoType is set. In mode 0
     * the box sits at x = 80 - boxX (boxX 10 gives 70); in any other mode it sits at boxX + 20
     * (boxX 10 gives 30).
     */
    private static void DrawBatterViewBatterInfos(int boxX, int boxY, int mode, boolean showBunt) {
        if (!_drawPlayerInfoBoxes) {
            return;
        }
        if ((_refreshInfoType & 1) == 0) {
            return;
        }
        int slideX = Math.max(-804, 0);
        int alphaByState = Math.min(5 * Math.max(89, 0), 30);
        int drawX = 0;
        int drawY = 0;
        if (mode == 0) {
            drawX = 80 - boxX;
            drawY = slideX;
        } else {
            drawX = boxX;
            drawY = 20;
        }
        drawX += drawY;
        int drawY2 = boxY;
        // The bunt layout pins the panel at y 125 whatever boxY was passed.
        if (showBunt) {
            drawY2 = 125;
        }
        int batterRoster = _objBatter._rosterIndex;
        g_graFrontBuffer.setClip(0, 0, 176, 220);
        pStaticASprite[7].PaintFrame(g_graFrontBuffer, 5 - _teamOnOffense, drawX, drawY2, 0, 0, 0);
        DrawPlayerInfosNamePanelBV(drawX + 5 + 2, drawY2 + 7 - 3, _teamOnOffense, _teamPlayerNames[batterRoster]);
        DrawStaminaBar(drawX + 8, drawY2 + 71, 66, 4);
        String avg;
        short hr;
        int rbi;
        short sb;
        // Season modes read collected stats from playerStats, while other modes read the base
        // roster values; AVG comes from the same call either way.
        if (_gameMode >= 2) {
            avg = GetPlayerAVG(batterRoster);
            hr = playerStats[batterRoster][6];
            rbi = playerStats[batterRoster][7];
            
            sb = playerStats[batterRoster][10];
        } else {
            avg = GetPlayerAVG(batterRoster);
            hr = _teamRoster[batterRoster][0];
            rbi = _teamRoster[batterRoster][1] & 255;
            
            sb = _teamRoster[batterRoster][5];
        }
        // The five stat rows sit 10 px apart starting 20 px below the panel top, with labels at +5
        // and values at +75.
        GfxFontDrawStringColor("\\POS", drawX + 5, drawY2 + 20, 2, 0, g_graFrontBuffer);
        GfxFontDrawStringColor(new StringBuffer().append("\\").append(POS_NAME[_teamRoster[batterRoster][10]]).toString(), drawX + 75, drawY2 + 20, 2, 2, g_graFrontBuffer);

        GfxFontDrawStringColor("\\AVG", drawX + 5, drawY2 + 20 + 10, 2, 0, g_graFrontBuffer);
        GfxFontDrawStringColor(new StringBuffer().append("\\").append(avg).toString(), drawX + 75, drawY2 + 20 + 10, 2, 2, g_graFrontBuffer);

        GfxFontDrawStringColor("\\HR", drawX + 5, drawY2 + 20 + 20, 2, 0, g_graFrontBuffer);
        GfxFontDrawStringColor(new StringBuffer().append("\\").append(hr).toString(), drawX + 75, drawY2 + 20 + 20, 2, 2, g_graFrontBuffer);

        GfxFontDrawStringColor("\\RBI", drawX + 5, drawY2 + 20 + 30, 2, 0, g_graFrontBuffer);
        GfxFontDrawStringColor(new StringBuffer().append("\\").append(rbi).toString(), drawX + 75, drawY2 + 20 + 30, 2, 2, g_graFrontBuffer);

        GfxFontDrawStringColor("\\SB", drawX + 5, drawY2 + 20 + 40, 2, 0, g_graFrontBuffer);
        GfxFontDrawStringColor(new StringBuffer().append("\\").append(sb).toString(), drawX + 75, drawY2 + 20 + 40, 2, 2, g_graFrontBuffer);

        GfxFontDrawStringColor("THIS SEASON", drawX + 40, drawY2 + 13, 2, 1, g_graFrontBuffer);
    }
    
    
    /**
     * Draws the line score: a header row of inning numbers, a visitor row and a home row, each
     * cell 24 px high and at least 12 px wide, centred in a 120 px band, followed by a totals
     * column. halfInnings is (_inning - 2) >> 1. For example, _inning 6 gives column index 2,
     * which is labelled ">3"; its visitor cell is drawn because 4 < 5, and its home cell is not
     * because 6 is even.
     */
    private static void DrawGameScoreBoard(int x, int y) {
        g_graFrontBuffer.setColor(16777215);
        m_iFontCurrentColor = 2;
        int sum = 0;
        int halfInnings = _inning - 1 - 1 >> 1;
        int allowedLeftOver = Math.min(halfInnings, 9);
        int l4 = allowedLeftOver + 1;
        int j2 = allowedLeftOver;
        // fit as many inning columns as possible into 120 pixels, going back from the current one
        while (l4 > 0) {
            // A cell's width is 2 plus the wider of its two score strings, plus 1, with a minimum
            // of 12 px.
            int w = 2 + Math.max(GfxFontGetStringWidth(new StringBuffer().append("").append(_score[(l4 - 1) << 1]).toString()), GfxFontGetStringWidth(new StringBuffer().append("").append(_score[((l4 - 1) << 1) + 1]).toString()));
            int w2 = Math.max(w + 1, 12);
            if (sum + w2 > 120) {
                break;
            }
            l4--;
            sum += w2;
        }
        // When every played column fits, spare room is filled with empty 12 px columns for future
        // innings, at most (120 - sum) / 12 of them. In a non-9-inning game they are capped at the
        // innings left, and a 9-inning game before column 9 gives one column back.
        if (l4 == 0) {
            int allowedColsOver = (120 - sum) / 12;
            if (_gameInnings != 9) {
                allowedColsOver = Math.min(allowedColsOver, Math.max(0, _gameInnings - halfInnings - 1));
            }
            j2 += allowedColsOver;
            sum += 12 * allowedColsOver;
            if (_gameInnings == 9 && halfInnings < 9) {
                j2--;
                sum -= 12;
            }
        }
        // Left edge that centres the used width inside 120 px; for example, sum 84 gives x + 18.
        int x2 = x + ((120 - sum >> 1) - 0);
        int x3 = x2;
        for (int i6 = l4; i6 <= j2; i6++) {
            int w3 = 2 + Math.max(GfxFontGetStringWidth(new StringBuffer().append("").append(_score[i6 << 1]).toString()), GfxFontGetStringWidth(new StringBuffer().append("").append(_score[(i6 << 1) + 1]).toString()));
            int marker = Math.max(w3 + 1, 12);
            // Horizontal centre of the current cell, used as the anchor for its label and scores.
            int x4 = x3 + 1 + (marker - 1 >> 1);
            String label;
            // The current column gets a ">" marker, earlier columns get a plain number, and
            // columns at index 9 or beyond get no label.
            if (i6 == Math.min(halfInnings, 9)) {
                label = new StringBuffer().append(">").append(halfInnings + 1).toString();
            } else if (i6 < 9) {
                label = new StringBuffer().append("\\").append(i6 + 1).toString();
            } else {
                label = "";
            }
            GfxFontDrawStringColor(label, x4, y - 9 - 1, 2, 1, g_graFrontBuffer);

            int i10 = i6 << 1;
            // A visitor score appears only for half-innings already reached (index below _inning -
            // 1) and present in _score.
            if (i10 < _inning - 1 && i10 < _score.length) {
                GfxFontDrawStringColor(new StringBuffer().append("").append(_score[i10]).toString(), x4, y + 2, 2, 1, g_graFrontBuffer);

                // The home cell appears for earlier columns once its half-inning index is below
                // _inning - 1, or in the last column when _inning is odd.
                if (i6 < j2 && i10 + 1 < _inning - 1 || i6 == j2 && _inning % 2 == 1) {
                    GfxFontDrawStringColor(new StringBuffer().append("").append(_score[i10 + 1]).toString(), x4, y + 12 + 2, 2, 1, g_graFrontBuffer);
                }

            }
                g_graFrontBuffer.setClip(0, 0, 176, 220);
                
                // Each cell gets a 24 px box; the line drawn after the loop at y + 12 splits it
                // into the two team rows.
                g_graFrontBuffer.drawRect(x3, y + 0, marker, 24);

            x3 += marker;
        }
        g_graFrontBuffer.drawLine(x2, y + 12 + 0, x2 + sum, y + 12 + 0);

        String color1 = _teamCityShort[_visitingTeam];
        String color2 = _teamCityShort[_homeTeam];
        
        // season team highlight
        if (m_bySubState == 59 || m_bySubState == 60) {
            if (_teamID[_visitingTeam] == _seasonTeam) {
                color1 = new StringBuffer().append("^").append(color1).toString();
            } else if (_teamID[_homeTeam] == _seasonTeam) {
                color2 = new StringBuffer().append("^").append(color2).toString();
            }
        } else if (_visitingTeam == 0) {
            color1 = new StringBuffer().append('>').append(color1).toString();
        } else {
            color2 = new StringBuffer().append('>').append(color2).toString();
        }

        GfxFontDrawStringColor(color1, x2 - 2, y + 2, 2, 2, g_graFrontBuffer);
        GfxFontDrawStringColor(color2, x2 - 2, y + 12 + 2, 2, 2, g_graFrontBuffer);
        
        // The totals column sits 10 px to the right of the grid's used width.
        GfxFontDrawStringColor("T", x2 + sum + 10, y - 9 - 1, 2, 1, g_graFrontBuffer);
        
        GfxFontDrawStringColor(new StringBuffer().append("").append(_totalScore[_visitingTeam]).toString(), x2 + sum + 10, y + 2, 2, 1, g_graFrontBuffer);
        GfxFontDrawStringColor(new StringBuffer().append("").append(_totalScore[_homeTeam]).toString(), x2 + sum + 10, y + 12 + 2, 2, 1, g_graFrontBuffer);
    }
    
    
    /**
     * Category 0 draws a title built from the half-inning text, the inning number and its suffix;
     * for example, _inning 5 gives inning 3. Any other category draws a plain title and the line
     * score at (30, 40). Both paths set _backDrawn.
     */
    private static void ShowScoreboard(int category) {
        g_graFrontBuffer.setClip(0, 0, 176, 220);
        if (category == 0) {
            int fullInning = (_inning + 1) >> 1;
            String position = ">";
            if ((_inning & 1) == 0) {
                position = new StringBuffer().append(position).append(RM_GetString(11599878)).toString();
            } else {
                position = new StringBuffer().append(position).append(RM_GetString(11599879)).toString();
            }
            position = new StringBuffer().append(position).append(" ").append(RM_GetString(11599880)).append(" ").append(fullInning).append(GetInningEndingString(fullInning)).append(" ").append(RM_GetString(11534343)).toString();
            DrawTextBoxTitle(g_graFrontBuffer, 0, 0, 176, 88, 0, position, 1, true);
        } else {
            DrawTextBoxTitle(g_graFrontBuffer, 0, 0, 176, 88, 0, RM_GetString(11599882), 1, true);
            DrawGameScoreBoard(30, 40);
        }
        _backDrawn = true;
    }
    
    
    /**
     * Refreshes the viewport cache: slot 0 is filled from base 4 and slots 1 to 3 from the
     * matching base.
     */
    private static void UpdateViewports() {
        _viewPortObject[0] = GetRunnerOnBase(4, null);
        
        for (int i = 1; i <= 3; i++) {
            _viewPortObject[i] = GetRunnerOnBase(i, null);
        }
    }
    
    
    /**
     * Passing no runner puts the viewport in live mode, where the runner is looked up on the base.
     */
    private static boolean DrawRunnerViewPort(Graphics g, int x, int y, int base) {
        return DrawRunnerViewPort(g, x, y, base, null);
    }
    
    
    /**
     * Renders a 36x36 zoom around a runner: 4x4 background tiles of 12 px, nearby objects, the
     * runner at (x+24, y+24), and a label. Live mode (runner null) looks the runner up on base and
     * returns false if none is there; it also sets fielder actions and animates sprites, while
     * non-live mode draws stored frames.
     */
    private static boolean DrawRunnerViewPort(Graphics g, int x, int y, int base, CObject runner) {
        boolean live = false;
        if (runner == null) {
            runner = GetRunnerOnBase(base, null);
            live = true;
        }
        if (runner == null) {
            return false;
        }
        if (runner._update == 3) {
            runner.SetRunnerWaitAnimation();
        }
        g.setClip(0, 0, 176, 220);

        // Positions carry 7 fractional bits, so >> 7 gives pixels. The start tile is two tiles
        // left of and above the runner's tile; pixel x 150 gives tile 12, start tile 10, drawn 6
        // px left of x.
        int bg_rmx = (runner._posX >> 7) / 12 - 1;
        int bg_rmy = (runner._posY >> 7) / 12 - 1;
        int bg_ofsx = -((runner._posX >> 7) % 12);
        int bg_drawx = x + bg_ofsx;
        int bg_ofsy = -((runner._posY >> 7) % 12);
        int bg_drawy = y + bg_ofsy;
        bg_rmx--;
        bg_rmy--;
        DrawSimpleFrame(g, x, y, 36, 36);
        g.setClip(x, y, 36, 36);
        for (int by = 0; by < 4; by++) {
            int bx = 0;
            // Each tile row restarts at the pixel-offset left edge.
            bg_drawx = x + (-(runner._posX >> 7) % 12);
            while (bx < 4) {
                g.setClip(x, y, 36, 36);
                DrawTile(bg_rmx + bx, bg_rmy + by, g, bg_drawx, bg_drawy);
                bx++;
                bg_drawx += 12;
            }
            bg_drawy += 12;
        }
        g.setClip(x, y, 36, 36);
        // Only the first 14 objects are scanned, and only those within 18 px of the runner on both
        // axes are drawn, relative to the runner. An offset of (10, -5) lands at (x+34, y+19) and
        // is cut by the 36x36 clip.
        for (int i = 0; i < 14; i++) {
            CObject pPlayer;
            pPlayer = _objects[i];
            if (pPlayer == null || pPlayer == runner) {
                continue;
            }
            int distX = pPlayer._posX - runner._posX >> 7;
            int distY = pPlayer._posY - runner._posY >> 7;
            if (distX < -18 || distX > 18) {
                continue;
            }
            if (distY < -18 || distY > 18) {
                continue;
            }
            // In live mode, the fielder covering this base (object index 1 to 9) is given a
            // base-specific action before it is drawn.
            if (live && FielderAtBase(base) == i && 1 <= i && i <= 9) {
                switch (base) {
                    case 3: {
                        AOsetNextAction(pPlayer._sprite, 11);
                        break;
                    }
                    case 2: {
                        AOsetNextAction(pPlayer._sprite, 9);
                        break;
                    }
                    case 1: {
                        AOsetNextAction(pPlayer._sprite, 15);
                        break;
                    }
                }

            }
            AOsetPosition(pPlayer._sprite, x + 24 + distX, y + 24 + distY);
            // Frozen drawing uses the stored frame [7]. Otherwise [12] is temporarily forced to 1
            // so the current frame can be drawn, then restored, leaving the object's own update
            // state unchanged.
            if (pPlayer._sprite[12] == 1 && !live) {
                int pFrm = pPlayer._sprite[7];
                AOdrawFrame(pPlayer._sprite, pFrm, true, g);
            } else {
                int update = pPlayer._sprite[12];
                pPlayer._sprite[12] = 1;
                AOdrawCurrentFrame(pPlayer._sprite, g);
                pPlayer._sprite[12] = update;
            }
        }
        AOsetPosition(runner._sprite, x + 24, y + 24);
        if (!live) {
            int frm = runner._sprite[7];
            AOdrawFrame(runner._sprite, frm, true, g);
        } else {
            AOdrawCurrentFrame(runner._sprite, g);
        }
        g.setClip(0, 0, 176, 220);
        GfxFontReSetSpacing();
        // State 3 shows the viewport without its text label.
        if (_gameState == 3) {
            return true;
        }

        // The defence sees a resource string and the offence sees "STEAL:", and a base-specific
        // suffix is then appended.
        String viewportText = "";
        if (!_offense) {
            viewportText = RM_GetString(11599903);
        } else {
            viewportText = "STEAL:";
        }
        if (base == 1) {
            viewportText = new StringBuffer().append(viewportText).append(" ^#").toString();
        } else if (base == 2) {
            viewportText = new StringBuffer().append(viewportText).append(" ^0").toString();
        } else {
            viewportText = new StringBuffer().append(viewportText).append(" ^*").toString();
        }
        GfxFontDrawStringColor(viewportText, x + 18, y + 36 - 9, 2, 1, g);
        return true;
    }
    
    
    /**
     * Draws a tutorial text box. Full mode paints a game background first, uses
     * _currentTutorialInfos[0], centres on y 110 and adds 17 px; page mode uses set m_iPageStart +
     * 187 centred on y 115. Body lines cost 9 px, or 8 when empty. For example, three full lines
     * give 27, a box height of 84 in full mode, and text starting at 110 - 34 = 76.
     */
    private static void DrawTutorialScreen(boolean full) {
        int string_set;
        int ofsy = 115;
        int ofsy2 = 0;
        if (full) {
            if (_gamePrevState == 3) {
                DrawQuads(g_graFrontBuffer, 176, 220);
            } else {
                DrawBatterView(false);
            }
            string_set = _currentTutorialInfos[0];
            ofsy2 = 17;
            ofsy = 110;
        } else {
            string_set = m_iPageStart + 187;
        }
        int height = 0;
        String[] lines = (String[]) RM_Resource[string_set];
        for (int i = 1; i < lines.length; i++) {
            height += lines[i].length() == 0 ? 8 : 9;
        }
        int y = ofsy;
        int height2 = height + (24 + ofsy2 + 16);
        y -= (height2 - 16) >> 1;
        int ofsy3 = y;
        DrawTextBoxNoTitle(g_graFrontBuffer, 88, ofsy, 170, height2, 3, true);
        GfxFontReSetSpacing();
        GfxFontDrawStringColor(lines[0], 88, y, 2, 1, g_graFrontBuffer);
        int y2 = y + 8;
        for (int i2 = 1; i2 < lines.length; i2++) {
            GfxFontDrawStringColor(lines[i2], 88, y2, 2, 1, g_graFrontBuffer);
            y2 += lines[i2].length() == 0 ? 8 : 9;
        }
        if (full) {
            // The full-mode prompt is placed just above the box's lower edge, derived from half
            // the box height.
            GfxFontDrawStringColor(RM_GetString(11599920), 90, 110 + (height2 >> 1) - 9 - 9, 2, 1, g_graFrontBuffer);
        }
        // The illustration is positioned from the text's top y, so it moves with the box.
        DrawImageInTutorial(ofsy3, string_set);
    }
    
    
    /**
     * Adds the illustration for certain text sets. Set 192 shows a blinking target, 190 a sprite
     * module, 195 an animated pitch meter demo, 191 an image with its mirrored copy and direction
     * labels, and 197 a framed coloured panel with a caption. Other sets draw nothing.
     */
    private static void DrawImageInTutorial(int ofsy, int string_set) {
        if (string_set == 192) {
            int frame = (_timer++ & 3) < 2 ? 0 : 1;
            AOsetPosition(_flyTarget, 88, ofsy + 46);
            AOdrawFrame(_flyTarget, frame, false, g_graFrontBuffer);
        } else if (string_set == 190) {
            pStaticASprite[6].PaintModule(g_graFrontBuffer, 0, 80, ofsy + 15, 0);
        } else if (string_set == 195) {
            // When [4] has reached [9] - 1 and the next frame would pass the action's frame count,
            // the demo switches to action 40 or 41 and flips _tuStep, so the two phases alternate.
            if (_anmPitchMeter[4] == _anmPitchMeter[9] - 1) {
                ASprite pMeter = pStaticASprite[_anmPitchMeter[1]];
                int meterFrame = _anmPitchMeter[7] + 1;
                if (meterFrame >= pMeter.GetAFrames(_anmPitchMeter[5])) {
                    if (_tuStep == 1) {
                        AOsetNextAction(_anmPitchMeter, 40);
                    } else {
                        AOsetNextAction(_anmPitchMeter, 41);
                    }
                    _tuStep = _tuStep == 1 ? 0 : 1;
                }
            }
            String hint = null;
            if (_tuStep == 0) {
                ASprite pMeter = pStaticASprite[_anmPitchMeter[1]];
                pMeter.PaintFrame(g_graFrontBuffer, 29, 71, ofsy + 46, 0, 0, 0);
                AOsetPosition(_anmPitchMeter, 57, ofsy + 46);
                hint = "Press 5 to set power";
            } else {
                ASprite pMeter = pStaticASprite[_anmPitchMeter[1]];
                pMeter.PaintFrame(g_graFrontBuffer, 28, 57, ofsy + 46, 0, 0, 0);
                AOsetPosition(_anmPitchMeter, 71, ofsy + 46);
                hint = "Press 5 again to set accuracy";
            }
            GfxFontDrawStringColor(hint, 88, ofsy + 19, 2, 1, g_graFrontBuffer);
            AOdrawCurrentFrame(_anmPitchMeter, g_graFrontBuffer);
            // At the listed frames [9] is set to 20 and a two-line result message is shown.
            if (_anmPitchMeter[7] == 28 && _tuStep == 0) {
                _anmPitchMeter[9] = 20;
                 
                GfxFontDrawStringColor(RM_GetString(11534371), 88, ofsy + 96, 2, 1, g_graFrontBuffer);

                GfxFontDrawStringColor(RM_GetString(11534372), 88, ofsy + 96 + 9, 2, 1, g_graFrontBuffer);
                 
            } else if ((_anmPitchMeter[7] == 9 || _anmPitchMeter[7] == 28) && _tuStep == 1) {
                _anmPitchMeter[9] = 20;
                 
                GfxFontDrawStringColor(RM_GetString(11534371), 88, ofsy + 96, 2, 1, g_graFrontBuffer);

                GfxFontDrawStringColor(RM_GetString(11534373), 88, ofsy + 96 + 9, 2, 1, g_graFrontBuffer);
                 
            }
        } else if (string_set == 191) {
            g_graFrontBuffer.setClip(0, 0, 176, 220);
            Image pImg = (Image) RM_Resource[20];
            g_graFrontBuffer.drawImage(pImg, 63, ofsy + 12, 20);
            // Transform 2 is Sprite.TRANS_MIRROR and anchor 20 is TOP|LEFT, so the left 25x50 part
            // is drawn flipped beside the full image.
            g_graFrontBuffer.drawRegion(pImg, 0, 0, 25, 50, 2, 88, ofsy + 12, 20);
            GfxFontDrawStringColor(">2", 76, ofsy + 12 + 0, 2, 1, g_graFrontBuffer);

            GfxFontDrawStringColor(">8", 100, ofsy + 12 + 40, 2, 1, g_graFrontBuffer);

            GfxFontDrawStringColor(">4", 61, ofsy + 12 + 20, 2, 2, g_graFrontBuffer);

            GfxFontDrawStringColor(">6", 115, ofsy + 12 + 20, 2, 0, g_graFrontBuffer);
             
        } else if (string_set == 197) {
            g_graFrontBuffer.setClip(8, ofsy, 160, 220);
            g_graFrontBuffer.setColor(5000268);
            g_graFrontBuffer.drawRect(19, ofsy + 45, 55, 70);
            g_graFrontBuffer.setColor(15963908);
            g_graFrontBuffer.fillRect(20, ofsy + 45 + 1, 54, 69);
            g_graFrontBuffer.setColor(16179200);
            g_graFrontBuffer.fillRect(27, ofsy + 45 + 8, 40, 55);
            String win = RM_GetString(11534382);
            GfxFontDrawMultiStringsColor(win, 90 + 34, ofsy + 45 + 15, 2, 1, false);
        }
    }

    /*
     * Draws the fixed parts of a baseball game's screens on a canvas 176 pixels wide: a sky backdrop
     * chosen by time of day, framed text boxes with an optional title and signature, selection bars,
     * stats panels, and the top scoreboard bar with team scores and ball, strike and out counts. All
     * state is static: sprites, team tables, counts and the front-buffer Graphics are assigned
     * elsewhere and only read here. The box helpers apply alignment through AlignX and AlignY, then
     * build the box from bars and panels. Each clipped paint sits between SaveScreenClip and
     * SetSavedScreenClip so the caller's clip returns. Text always goes to g_graFrontBuffer through
     * GfxFontDrawStringColor, whatever Graphics object was passed in.
     */
    
    /**
     * Every member shown is static, so sky, counts and sprites are shared by all instances and survive
     * between screens.
     */

	// Period 3 means "any": the first use gives day, later uses pick at random;
	// values outside 0..2 fall back to the device clock.
	private static void SetSkyColor(int iTimePeriod) {
		// Random pick: abs(nextInt % 4) is 0..3, and after the decrement it is -1..2, so -1 falls
		// to the clock branch and 0..2 pick a fixed sky; _rand must be assigned before the second
		// period-3 call.
		if (iTimePeriod == 3) {
			if (m_bRandomTimeUsed == 1) {
				iTimePeriod = GameCanvasEx._rand.nextInt();
				iTimePeriod = Math.abs(iTimePeriod % 4);
				--iTimePeriod;
			} else {
				iTimePeriod = 0;
				m_bRandomTimeUsed = 1;
			}
		}
		// Out-of-range values are stored here for now, but the recursive call below overwrites
		// _skyType with 0..2.
		GameCanvasEx._skyType = iTimePeriod;
		switch (GameCanvasEx._skyType) {
		case 0:
			GameCanvasEx._skyColorUp = 3368703;
			GameCanvasEx._skyColorDown = 12316415;
			break;
		case 1:
			GameCanvasEx._skyColorUp = 4681101;
			GameCanvasEx._skyColorDown = 16762977;
			break;
		case 2:
			GameCanvasEx._skyColorUp = 2236996;
			GameCanvasEx._skyColorDown = 2250137;
			break;
		default:
			// Calendar field 10 is HOUR (0..11) and 9 is AM_PM (0 for AM). Examples: 7 AM and 7 PM
			// give 1; 11 AM, noon (hour 0, PM) and 3 PM give 0; 10 PM, midnight and 2 AM give 2.
			java.util.Calendar clCurr = java.util.Calendar.getInstance();
			int iHour = clCurr.get(10);
			int iMeridiem = clCurr.get(9);
			int iSkyType;
			if (((iMeridiem == 0) && (iHour >= 6)) && (iHour <= 9)) {
				iSkyType = 1;
			} else if (((iMeridiem == 1) && (iHour >= 6)) && (iHour <= 9)) {
				iSkyType = 1;
			} else if (((iMeridiem == 0) && (iHour > 9)) || ((iMeridiem == 1) && (iHour < 6))) {
				iSkyType = 0;
			} else {
				iSkyType = 2;
			}
			// The recursion always ends, because iSkyType is 0..2 and hits a fixed case.
			GameCanvasEx.SetSkyColor(iSkyType);
			break;
		}
	}

	/**
	 * Covers 163 rows from iY: 60 rows of the upper color, then a 103-row gradient down to the
	 * lower color. The star heights use the same 163.
	 */
	private static void DrawSky(javax.microedition.lcdui.Graphics gra, int iX, int iY) {
		gra.setColor(GameCanvasEx._skyColorUp);
		gra.fillRect(iX, iY, 176, 60);
		DrawGradiant(gra, iX, iY + 60, 176, 58 + 45, GameCanvasEx._skyColorUp, GameCanvasEx._skyColorDown,
				58 + 45);
		if (GameCanvasEx._skyType == 2) {
			// fixed seed so the stars stay in the same places every frame
			java.util.Random rand = new java.util.Random(-559038737L);
			int iNumStars = 18;
			// The loop runs from 18 down to 0, which is 19 passes of three pixels, so 57 stars in
			// three shades. Each x is 0..175 and each y is 0..162 below iY.
			int i = iNumStars;
			while (i >= 0) {
				gra.setColor(16777215);
				gra.fillRect(java.lang.Math.abs(rand.nextInt() % 176), iY
						+ java.lang.Math.abs(rand.nextInt() % 163), 1, 1);
				gra.setColor(12632256);
				gra.fillRect(java.lang.Math.abs(rand.nextInt() % 176), iY
						+ java.lang.Math.abs(rand.nextInt() % 163), 1, 1);
				gra.setColor(8421504);
				gra.fillRect(java.lang.Math.abs(rand.nextInt() % 176), iY
						+ java.lang.Math.abs(rand.nextInt() % 163), 1, 1);
				--i;
			}
		}
	}

	private static void DrawTextBoxNoTitle(javax.microedition.lcdui.Graphics gra, int iX, int iY, int iWidth,
			int iHeight, int iAlignment, boolean cameraOLDOnly) {
		// A null title makes DrawTextBox skip the title panel and start the text panel just under
		// the top bar.
		DrawTextBox(gra, iX, iY, iWidth, iHeight, iAlignment, null, 0, cameraOLDOnly);
	}

	private static void DrawTextBoxNoTitleWithSignature(javax.microedition.lcdui.Graphics gra, int iX, int iY,
			int iWidth, int iHeight, int iAlignment, boolean cameraOLDOnly) {
		DrawTextBoxWithSignature(gra, iX, iY, iWidth, iHeight, iAlignment, null, 0, cameraOLDOnly);
	}

	private static void DrawTextBoxTitleWithSignature(javax.microedition.lcdui.Graphics gra, int iX, int iY,
			int iWidth, int iHeight, int iAlignment, java.lang.String sTitle, int iTitleAlignment, boolean cameraOLDOnly) {
		DrawTextBoxWithSignature(gra, iX, iY, iWidth, iHeight, iAlignment, sTitle, iTitleAlignment, cameraOLDOnly);
	}

	private static void DrawTextBoxWithSignature(javax.microedition.lcdui.Graphics gra, int iX, int iY, int iWidth,
			int iHeight, int iAlignment, java.lang.String sTitle, int iTitleAlignment, boolean cameraOLDOnly) {
		// Gets the unaligned coordinates, so DrawTextBox aligns them itself, and the lines below
		// align again for the signature.
		DrawTextBox(gra, iX, iY, iWidth, iHeight, iAlignment, sTitle, iTitleAlignment, cameraOLDOnly);
		iX = AlignX(iX, iWidth, iAlignment) + 1;
		// Moves to the text panel's origin: one column in, and below the 4-row top bar plus the
		// 14-row title when there is one.
		iY = AlignY(iY, iHeight, iAlignment) + ((sTitle == null) ? 4 : (4 + 14));
		// signature sits in the bottom right corner of the text panel
		int iSprX = ((iX - 2) + (iWidth - 2)) - (GameCanvasEx._sprDerekSignature._modules[0] & 0x0FF);
		// With or without a title this comes to aligned y plus height minus 6, the top of the
		// bottom bar, so the signature's bottom rests on that bar.
		int iSprY = iY + iHeight + ((sTitle == null) ? -11 : (-11 - 14)) + 1;
		iSprY -= (GameCanvasEx._sprDerekSignature._modules[1] & 0x0FF);
		GameCanvasEx._sprDerekSignature.PaintModule(gra, 0, iSprX, iSprY, 0);
	}

	private static void DrawTextBoxTitle(javax.microedition.lcdui.Graphics gra, int iX, int iY, int iWidth, int iHeight,
			int iAlignment, java.lang.String sTitle, int iTitleAlignment, boolean cameraOLDOnly) {
		DrawTextBox(gra, iX, iY, iWidth, iHeight, iAlignment, sTitle, iTitleAlignment, cameraOLDOnly);
	}

	private static void DrawTextBoxGraphicTitle(javax.microedition.lcdui.Graphics gra, int iX, int iY, int iWidth,
			int iHeight, int iAlignment, ASprite sprTitle, int iSpriteFrameId) {
		// Aligns here and passes alignment 0 below, so the box is not shifted a second time and
		// the title frame lines up with its top-left corner.
		iX = AlignX(iX, iWidth, iAlignment);
		iY = AlignY(iY, iHeight, iAlignment);
		// Resets the clip to the full 176 by 220 area before the box and again before the title
		// frame, so a clip left over from earlier drawing cannot cut either one.
		gra.setClip(0, 0, 176, 220);
		DrawTextBox(gra, iX, iY, iWidth, iHeight, 0, null, 0, false);
		gra.setClip(0, 0, 176, 220);
		sprTitle.PaintFrame(gra, iSpriteFrameId, iX, iY, 0, 0, 0);
	}

	private static void DrawTextBox(javax.microedition.lcdui.Graphics gra, int iX, int iY, int iWidth, int iHeight,
			int iAlignment, java.lang.String sTitle, int iTitleAlignment, boolean cameraOLDOnly) {
		iX = AlignX(iX, iWidth, iAlignment);
		iY = AlignY(iY, iHeight, iAlignment);
		// Only when asked is the clip narrowed to the box, and this clip stays set after return,
		// so later drawing by the caller is limited to the box too.
		if (cameraOLDOnly) {
			gra.setClip(iX, iY, iWidth, iHeight);
		}
		DrawTextBoxTopBar(gra, iX, iY, iWidth);
		// The bottom bar is 6 rows and the top bar is 4, so the text panel height subtracts 4 and
		// 7. Example: height 60 with no title gives a panel 49 rows tall at iY+4.
		DrawTextBoxBottomBar(gra, iX, (iY + iHeight) - 6, iWidth);
		if (sTitle == null) {
			DrawTextBoxTextPanel(gra, iX + 1, iY + 4, iWidth - 2, (iHeight - 4) - 7);
		} else {
			// A title panel takes the 14 rows under the top bar; it is drawn after the text panel
			// so its 15th row overlaps the panel's first row.
			DrawTextBoxTextPanel(gra, iX + 1, iY + 4 + 14, iWidth - 2, (iHeight - 18) - 7);
			DrawTextBoxTitlePanel(gra, iX + 1, iY + 4, iWidth - 2, sTitle, iTitleAlignment);
		}
	}

	private static void DrawTextBoxTextPanel(javax.microedition.lcdui.Graphics gra, int iX, int iY, int iWidth,
			int iHeight) {
		gra.setColor(13224393);
		// Three shaded vertical lines form each side border: columns iX-1..iX+1 on the left and
		// iX+iWidth-2..iX+iWidth on the right.
		gra.drawLine(iX - 1, iY, iX - 1, iY + iHeight);
		gra.setColor(6710886);
		gra.drawLine(iX, iY, iX, iY + iHeight);
		gra.setColor(3421238);
		gra.drawLine(iX + 1, iY, iX + 1, iY + iHeight);
		gra.setColor(13224393);
		gra.drawLine(iX + iWidth, iY, iX + iWidth, iY + iHeight);
		gra.setColor(6710886);
		gra.drawLine(iX - 1 + iWidth, iY, iX - 1 + iWidth, iY + iHeight);
		gra.setColor(3421238);
		gra.drawLine(iX - 2 + iWidth, iY, iX - 2 + iWidth, iY + iHeight);
		// The gradient fills only between the inner border lines: it starts two columns in, is
		// four columns narrower, and is one row taller than the border lines.
		DrawTextBoxGradiantPanel(gra, iX + 1 + 1, iY, iWidth - 2 - 2, iHeight + 1);
	}

	private static void DrawTextBoxGradiantPanel(javax.microedition.lcdui.Graphics gra, int iParamX, int iParamY,
			int iWidth, int iHeight) {
		SaveScreenClip(gra);
		// setClip replaces the clip instead of intersecting it, so the gradient is limited to the
		// panel even if the caller's clip was smaller; the saved clip is restored afterward.
		gra.setClip(iParamX, iParamY, iWidth, iHeight);
		DrawGradiant(gra, iParamX, iParamY, iWidth, iHeight, 16711422, 11184810, 16);
		SetSavedScreenClip(gra);
	}

	private static void DrawTextBoxTitlePanel(javax.microedition.lcdui.Graphics gra, int iX, int iY, int iWidth,
			java.lang.String sTitle, int iTitleAlignment) {
		gra.setColor(1600199);
		gra.fillRect(iX, iY, iWidth, 15);
		gra.setColor(13224393);
		gra.drawLine(iX - 1, iY, iX - 1, iY + 15);
		gra.setColor(6710886);
		gra.drawLine(iX, iY, iX, iY + 15);
		gra.setColor(3421238);
		gra.drawLine(iX + 1, iY, iX + 1, iY + 15);
		gra.setColor(13224393);
		gra.drawLine(iX + iWidth, iY, iX + iWidth, iY + 15);
		gra.setColor(6710886);
		gra.drawLine(iX - 1 + iWidth, iY, iX - 1 + iWidth, iY + 15);
		gra.setColor(3421238);
		gra.drawLine(iX - 2 + iWidth, iY, iX - 2 + iWidth, iY + 15);
		if (sTitle != null) {
			int iXOffset;
			int iYOffset = 3;
			int iTextAlignment;
			// Every string passed to the font routine in this class gets a one-character prefix,
			// here a backslash; the text is drawn with font argument 2.
			sTitle = "\\" + sTitle;
			// 0 = left, 1 = centered, 2 = right
			switch (iTitleAlignment) {
			// Left placement, also used for any unknown value: text starts at iX+4. Centered uses
			// the panel middle plus one, and right ends 4 columns inside the panel.
			default:
				iXOffset = 2;
				iXOffset += iX + 2;
				iTextAlignment = 0;
				break;
			case 1:
				iXOffset = 1;
				iXOffset += iX + (iWidth >> 1);
				iTextAlignment = 1;
				break;
			case 2:
				iXOffset = iX + iWidth - 4;
				iTextAlignment = 2;
				break;
			}
			iYOffset += iY;
			// Draws on g_graFrontBuffer, not on gra, so the title ignores the Graphics the box was
			// drawn with.
			GfxFontDrawStringColor(sTitle, iXOffset, iYOffset, 2, iTextAlignment, GameCanvasEx.g_graFrontBuffer);
		}
	}

	private static void DrawTextBoxTopBar(javax.microedition.lcdui.Graphics gra, int iX, int iY, int iWidth) {
		SaveScreenClip(gra);
		// Builds the bar from two frames: frame 5 is drawn from the left edge, and frame 6 is
		// anchored at the right edge iX+iWidth. Each is clipped to its half. For width 100 the
		// left clip covers x..x+50 and the right clip covers x+51..x+100.
		gra.clipRect(iX, iY, (iWidth >> 1) + 1, 4);
		GameCanvasEx._sprTextBox.PaintFrame(gra, 5, iX, iY, 0, 0, 0);
		SetSavedScreenClip(gra);
		// clipRect intersects with the restored clip, so the caller's clip still bounds both
		// halves.
		gra.clipRect((iX + (iWidth >> 1)) + 1, iY, iWidth >> 1, 4);
		GameCanvasEx._sprTextBox.PaintFrame(gra, 6, iX + iWidth, iY, 0, 0, 0);
		SetSavedScreenClip(gra);
	}

	private static void DrawTextBoxBottomBar(javax.microedition.lcdui.Graphics gra, int iX, int iY, int iWidth) {
		SaveScreenClip(gra);
		// Same two-half scheme as the top bar, using frames 2 and 3 and 6 rows.
		gra.clipRect(iX, iY, (iWidth >> 1) + 1, 6);
		GameCanvasEx._sprTextBox.PaintFrame(gra, 2, iX, iY, 0, 0, 0);
		SetSavedScreenClip(gra);
		gra.clipRect((iX + (iWidth >> 1)) + 1, iY, iWidth >> 1, 6);
		GameCanvasEx._sprTextBox.PaintFrame(gra, 3, iX + iWidth, iY, 0, 0, 0);
		SetSavedScreenClip(gra);
	}

	private static void DrawSimpleFrame(javax.microedition.lcdui.Graphics gra, int iX, int iY, int iWidth, int iHeight) {
		gra.setColor(13224393);
		gra.fillRect(iX - 2, iY - 2, iWidth + 4, iHeight + 4);
		gra.setColor(16711422);
		gra.fillRect(iX - 1, iY - 1, iWidth + 2, iHeight + 2);
	}

	private static void DrawSelectionBarForFontBig(javax.microedition.lcdui.Graphics gra, int iX, int iY, int iWidth) {
		DrawSelectionBarForFontBig(gra, iX, iY, iWidth, 12);
	}

	private static void DrawSelectionBarForFontBig(javax.microedition.lcdui.Graphics gra, int iX, int iY, int iWidth,
			int iHeight) {
		SaveScreenClip(gra);
		// Centers the 12-row bar in iHeight with two rows of slack. The default height of 12 gives
		// an offset of -1, so the bar is raised one row.
		int iOffset = (iHeight - 12 - 2) >> 1;
		gra.clipRect(iX, iY + iOffset, (iWidth >> 1) + 1, iHeight);
		GameCanvasEx._sprTextBox.PaintFrame(gra, 7, iX, iY + iOffset, 0, 0, 0);
		SetSavedScreenClip(gra);
		// The right half starts at half the width rounded up. For width 100 the halves overlap by
		// one column; for width 101 they meet exactly.
		gra.clipRect((iX + ((iWidth + 1) >> 1)), iY + iOffset, iWidth >> 1, iHeight);
		GameCanvasEx._sprTextBox.PaintFrame(gra, 8, iX + iWidth, iY + iOffset, 0, 0, 0);
		SetSavedScreenClip(gra);
	}

	private static void DrawSelectionBar(javax.microedition.lcdui.Graphics gra, int iX, int iY, int iWidth) {
		DrawSelectionBar(gra, iX, iY, iWidth, 10);
	}

	private static void DrawSelectionBar(javax.microedition.lcdui.Graphics gra, int iX, int iY, int iWidth, int iHeight) {
		SaveScreenClip(gra);
		// Centers the 10-row bar vertically. Height 16 gives an offset of 3; the default height 10
		// gives 0.
		int iOffset = (iHeight - 10) >> 1;
		gra.clipRect(iX, iY + iOffset, (iWidth >> 1) + 1, 10);
		GameCanvasEx._sprTextBox.PaintFrame(gra, 0, iX, iY + iOffset, 0, 0, 0);
		SetSavedScreenClip(gra);
		gra.clipRect((iX + ((iWidth + 1) >> 1)), iY + iOffset, iWidth >> 1, 10);
		GameCanvasEx._sprTextBox.PaintFrame(gra, 1, iX + iWidth, iY + iOffset, 0, 0, 0);
		SetSavedScreenClip(gra);
	}

	// A color of -1 restores the area from the back buffer instead of filling it
	private static void DrawSelectionTriangleBackground(javax.microedition.lcdui.Graphics gra, int iX, int iY, int iWidth,
			int iHeight, boolean currentlyOnBot, int iTriangleColor) {
		// The clip is saved before the optional clipRect and restored at the end, so the caller's
		// clip survives both branches.
		SaveScreenClip(gra);
		if (iTriangleColor != -1) {
			gra.setColor(iTriangleColor);
			gra.fillRect(iX, iY, iWidth, iHeight);
		} else {
			DrawBackbufferClip(gra, iX, iY, iWidth, iHeight, 0, 0);
		}
		if (currentlyOnBot) {
			gra.clipRect(iX, iY, iWidth, iHeight);
			// The triangle, frame 4, is centered vertically like a 10-row selection bar and is
			// clipped to the given area.
			GameCanvasEx._sprTextBox.PaintFrame(gra, 4, iX, iY + ((iHeight - 10) >> 1), 0, 0, 0);
		}
		SetSavedScreenClip(gra);
	}

	/**
	 * Bit 1 centers and bit 8 right-aligns, the same values as Graphics.HCENTER and
	 * Graphics.RIGHT; centering wins if both are set. Example: x 88, width 101, centered gives 88
	 * - 51 = 37.
	 */
	private static int AlignX(int iX, int iWidth, int iAlignment) {
		if ((iAlignment & 1) != 0) {
			iX -= (iWidth + 1) >> 1;
		} else if ((iAlignment & (1 << 3)) != 0) {
			iX -= iWidth;
		}
		return iX;
	}

	/**
	 * Bit 2 centers and bit 32 bottom-aligns, matching Graphics.VCENTER and Graphics.BOTTOM; any
	 * other alignment leaves iY as the top edge.
	 */
	private static int AlignY(int iY, int iHeight, int iAlignment) {
		if ((iAlignment & (1 << 1)) != 0) {
			iY -= (iHeight + 1) >> 1;
		} else if ((iAlignment & (1 << 5)) != 0) {
			iY -= iHeight;
		}
		return iY;
	}

	private static void DrawPlayerInfosNamePanelBV(int iX, int iY, int iTeamIndex, java.lang.String sName) {
		java.lang.String sCurrTeam = GameCanvasEx._teamCityShort[iTeamIndex];
		sCurrTeam = "\\" + sCurrTeam;
		// The team code is centered 10 columns left of iX and two rows higher, and the name starts
		// left-aligned at iX+21; both go to the front buffer.
		GfxFontDrawStringColor(sCurrTeam, iX - 10, iY - 2, 2, 1, GameCanvasEx.g_graFrontBuffer);
		sName = "\\" + sName;
		GfxFontDrawStringColor(sName, (iX + 20) + 1, iY, 2, 0, GameCanvasEx.g_graFrontBuffer);
	}

	private static void DrawPlayerStatsPanel(javax.microedition.lcdui.Graphics gra, int iX, int iY, int iType, int iTitleRK,
			java.lang.String iNumber) {
		// Type 1 uses frame 1 at 57 wide, type 2 uses frame 2 at 86 wide, and anything else uses
		// frame 0 at 28 wide; the width only serves to center the text.
		int iPanelWidth = 28;
		if (iType == 1) {
			GameCanvasEx._statsBoxes.PaintFrame(gra, 1, iX, iY, 0, 0, 0);
			iPanelWidth = 57;
		} else if (iType == 2) {
			GameCanvasEx._statsBoxes.PaintFrame(gra, 2, iX, iY, 0, 0, 0);
			iPanelWidth = 86;
		} else {
			GameCanvasEx._statsBoxes.PaintFrame(gra, 0, iX, iY, 0, 0, 0);
		}
		// -1 skips the title and null skips the number; the number sits 10 rows below the title,
		// both centered.
		if (iTitleRK != -1) {
			GfxFontDrawStringColor(RM_GetString(iTitleRK), iX + (iPanelWidth >> 1), iY + 2, 2,
					1, GameCanvasEx.g_graFrontBuffer);
		}
		if (iNumber != null) {
			GfxFontDrawStringColor(iNumber, iX + (iPanelWidth >> 1), iY + 2 + 10, 2,
					1, GameCanvasEx.g_graFrontBuffer);
		}
	}

	private static void DrawTopBar(javax.microedition.lcdui.Graphics gra) {
		// Limits drawing to rows 0..14, the stats bar's height plus its top and bottom margin.
		// This clip is not restored on return.
		gra.setClip(0, 0, 176, GameCanvasEx.TOPBAR_STATS_BAR_Y + GameCanvasEx.TOPBAR_STATS_BAR_H + 1);
		GameCanvasEx._topBar.PaintFrame(gra, 0, 0, GameCanvasEx.TOPBAR_STATS_BAR_Y, 0, 0, 0);
		// The panel at TOPBAR_HOME_TEAM_X shows _visitingTeam, and the panel at x 42 shows
		// _homeTeam.
		DrawTopBarTeam(gra, GameCanvasEx.TOPBAR_HOME_TEAM_X, GameCanvasEx.TOPBAR_HOME_TEAM_Y, GameCanvasEx._visitingTeam);
		DrawTopBarTeam(gra, GameCanvasEx.TOPBAR_VISITING_TEAM_X, GameCanvasEx.TOPBAR_VISITING_TEAM_Y, GameCanvasEx._homeTeam);
		DrawTopBarStats(gra, GameCanvasEx.TOPBAR_STATS_BAR_X, GameCanvasEx.TOPBAR_STATS_BAR_TEXT_Y);
	}

	private static void DrawTopBarTeam(javax.microedition.lcdui.Graphics gra, int iX, int iY, int iTeamIndex) {
		java.lang.String sCity = GameCanvasEx._teamCityShort[iTeamIndex];
		// The short score becomes text through string concatenation, so a score of 7 becomes "7"
		// before the prefix is added.
		java.lang.String sScore = "" + GameCanvasEx._totalScore[iTeamIndex];
		DrawTopBarScorePanel(gra, iX, iY, iTeamIndex, sCity, sScore);
	}

	private static void DrawTopBarScorePanel(javax.microedition.lcdui.Graphics gra, int iX, int iY, int iTeamIndex,
			java.lang.String sCity, java.lang.String sScore) {
		// Picks the palette by team index before painting; _cur_pal keeps this value after the
		// call, so later paints of this sprite use the last team's palette.
		GameCanvasEx._teamColors._cur_pal = iTeamIndex;
		GameCanvasEx._teamColors.PaintFrame(gra, 0, iX, iY, 0, 0, 0);
		// The score box frame sits 23 columns in. The city text is centered at 13 and the score at
		// 34, both two rows down.
		GameCanvasEx._topBar.PaintFrame(gra, GameCanvasEx.SPRITE_ID_STATS_PANEL_TOPBAR_BOX_LARGE, iX + 23, iY + 1, 0, 0, 0);
		sCity = "\\" + sCity;
		GfxFontDrawStringColor(sCity, iX + GameCanvasEx.TOPBAR_SCORE_PANEL_LABEL_MARGIN, iY + 2, 2,
				1, GameCanvasEx.g_graFrontBuffer);
		sScore = "\\" + sScore;
		GfxFontDrawStringColor(sScore, iX + GameCanvasEx.TOPBAR_SCORE_PANEL_SCORE_MARGIN, iY + 2, 2,
				1, GameCanvasEx.g_graFrontBuffer);
	}

	// Flags: 4 = strikes, 2 = balls, 1 = outs
	private static void BlinkTopBarStats(int iStatFlags) {
		// First restores the whole update strip from the back buffer, so the previous digit is
		// erased even if nothing new is drawn.
		DrawBackbufferClip(GameCanvasEx.g_graFrontBuffer, GameCanvasEx.TOPBAR_STATS_UPDATE_X, GameCanvasEx.TOPBAR_STATS_BAR_Y, GameCanvasEx.TOPBAR_STATS_UPDATE_W, GameCanvasEx.TOPBAR_STATS_BAR_H, 0, 0);
		java.lang.String sText;
		int iX;
		int iY;
		int iTextAlignment;
		// Flags must match one value exactly; a mix such as 6 restores the strip and draws
		// nothing. Strikes and balls are centered, outs are right-aligned, and all use the caret
		// prefix.
		if (iStatFlags == 4) {
			sText = "^" + GameCanvasEx._strikeCnt;
			iX = GameCanvasEx.TOPBAR_STATS_BAR_X + GameCanvasEx.TOPBAR_STRIKE_TEXT_X_MARGIN;
			iY = GameCanvasEx.TOPBAR_STATS_BAR_TEXT_Y + GameCanvasEx.TOPBAR_TEXT_Y_MARGIN;
			iTextAlignment = 1;
		} else if (iStatFlags == 2) {
			sText = "^" + GameCanvasEx._ballCnt;
			iX = GameCanvasEx.TOPBAR_STATS_BAR_X + GameCanvasEx.TOPBAR_BALL_TEXT_X_MARGIN;
			iY = GameCanvasEx.TOPBAR_STATS_BAR_TEXT_Y + GameCanvasEx.TOPBAR_TEXT_Y_MARGIN;
			iTextAlignment = 1;
		} else if (iStatFlags == 1) {
			sText = "^" + GameCanvasEx._outCnt;
			iX = GameCanvasEx.TOPBAR_STATS_BAR_X + GameCanvasEx.TOPBAR_OUTS_TEXT_X_MARGIN;
			iY = GameCanvasEx.TOPBAR_STATS_BAR_TEXT_Y + GameCanvasEx.TOPBAR_TEXT_Y_MARGIN;
			iTextAlignment = 2;
		} else {
			return;
		}
		GfxFontDrawStringColor(sText, iX, iY, 2, iTextAlignment, GameCanvasEx.g_graFrontBuffer);
	}

    /*
     * Draws the in-game overlays of a baseball game onto the shared front buffer g_graFrontBuffer: the
     * count and inning top bar, the derby top bar, call and control boxes, the context help bar,
     * arrows and the ball cursor. It also runs the main menu's loading screen one step per frame.
     * Everything is static and shares state through static fields: game counters such as _ballCnt,
     * _outCnt and _inning, the _objects table and the sprite references. Key input passes through two
     * stages: Keypad_AddEvent gathers bits from codes that PhoneToKey maps, and Keypad_UpdateState
     * publishes them once per frame into m_keys_pressed and m_keys_state, which MenuMainLoad reads.
     * The screen is handled as 176 by 220 pixels, so most drawing first resets the clip to that full
     * area.
     */

    /**
     * Draws the ball and strike counts, outs, inning number with its ordinal frame, the
     * half-inning arrow and the mini diamond, all offset from x and y by the TOPBAR margins.
     */
    private static void DrawTopBarStats(Graphics graphics, int x, int y) {
        GfxFontDrawStringColor("\\-", x + TOPBAR_DASH_TEXT_X_MARGIN, y + TOPBAR_TEXT_Y_MARGIN, 2, 1, g_graFrontBuffer);
        GfxFontDrawStringColor(new StringBuffer().append("\\").append(_ballCnt).toString(), x + TOPBAR_BALL_TEXT_X_MARGIN, y + TOPBAR_TEXT_Y_MARGIN, 2, 1, g_graFrontBuffer);
        GfxFontDrawStringColor(new StringBuffer().append("\\").append(_strikeCnt).toString(), x + TOPBAR_STRIKE_TEXT_X_MARGIN, y + TOPBAR_TEXT_Y_MARGIN, 2, 1, g_graFrontBuffer);

        String v_OutsTxt = new StringBuffer().append("\\").append(_outCnt).toString();
        GfxFontDrawStringColor(v_OutsTxt, x + TOPBAR_OUTS_TEXT_X_MARGIN, y, 2, 2, g_graFrontBuffer);
        // With 0 or 1 outs the OUT frame is drawn; with 2 or more the next frame (OUT + 1) is
        // drawn instead.
        _topBar.PaintFrame(graphics, SPRITE_ID_STATS_PANEL_TOPBAR_OUT + (_outCnt > 1 ? 1 : 0), x + TOPBAR_OUTS_TEXT_X_MARGIN + 1, y + TOPBAR_OUTS_TEXT_Y_MARGIN, 0, 0, 0);

        // _inning counts halves, so 1 and 2 give inning 1, 3 and 4 give inning 2, and 7 gives
        // inning 4; odd values use the up margin and arrow direction 0, while even values use the
        // down margin and direction 2.
        int v_CurrentInning = (_inning + 1) >> 1;
        // Innings 1 to 3 each get their own frame, and every later inning shares 1ST + 3; with 1ST
        // = 5, inning 7 maps to frame 8.
        int v_InningSpr = SPRITE_ID_STATS_PANEL_TOPBAR_1ST + (v_CurrentInning > 3 ? 3 : v_CurrentInning - 1);

        GfxFontDrawStringColor(new StringBuffer().append("\\").append(v_CurrentInning).toString(), x + TOPBAR_INNING_TEXT_X_MARGIN, y + TOPBAR_TEXT_Y_MARGIN, 2, 2, g_graFrontBuffer);
        _topBar.PaintFrame(graphics, v_InningSpr, x + TOPBAR_INNING_TEXT_X_MARGIN + 1, y + TOPBAR_OUTS_TEXT_Y_MARGIN, 0, 0, 0);

        g_graFrontBuffer.setClip(0, 0, 176, 220);
        int v_OffsetY = (_inning & 1) == 0 ? TOPBAR_BALL_INNING_ARROW_DOWN_Y_MARGIN : TOPBAR_BALL_INNING_ARROW_UP_Y_MARGIN;

        DrawBorderedTriangle(x + TOPBAR_BALL_INNING_ARROW_X_MARGIN, y + v_OffsetY, (byte) 4, (byte) ((_inning & 1) == 0 ? 2 : 0), 0xFFFFFF, 0xFFFFFF, true);

        // Limits the diamond to the bar height: with Y = 1 and H = 13 the clip ends at row 15.
        graphics.setClip(0, 0, 176, TOPBAR_STATS_BAR_Y + TOPBAR_STATS_BAR_H + 1);

        _topBar.PaintFrame(graphics, SPRITE_ID_STATS_PANEL_TOPBAR_PLAYGROUND, x + TOPBAR_PLAYGROUND_X, y, 0, 0, 0);

        int v_PosDiamond = 0;

        //Mark the occupied bases on the small diamond.
        for (int i = 10; i < 14; ++i) {
            if (null != _objects[i]) {
                v_PosDiamond = _objects[i]._diamondPos;

                switch (v_PosDiamond) {
                    case 1:
                        // Markers are placed relative to the diamond origin: base 1 sits OFFSET_X
                        // - 1 to the right, base 2 at the origin and base 3 OFFSET_X to the left,
                        // with 1 and 3 lowered by OFFSET_Y.
                        _topBar.PaintFrame(graphics, SPRITE_ID_STATS_PANEL_TOPBAR_PLAYGROUND + 1, x + TOPBAR_PLAYGROUND_X + TOPBAR_PLAYGROUND_OFFSET_X - 1, y + TOPBAR_PLAYGROUND_OFFSET_Y, 0, 0, 0);
                        break;

                    case 2:
                        _topBar.PaintFrame(graphics, SPRITE_ID_STATS_PANEL_TOPBAR_PLAYGROUND + 1, x + TOPBAR_PLAYGROUND_X, y, 0, 0, 0);
                        break;

                    case 3:
                        _topBar.PaintFrame(graphics, SPRITE_ID_STATS_PANEL_TOPBAR_PLAYGROUND + 1, x + TOPBAR_PLAYGROUND_X - TOPBAR_PLAYGROUND_OFFSET_X, y + TOPBAR_PLAYGROUND_OFFSET_Y, 0, 0, 0);
                        break;
                }
            }
        }
    }

    /**
     * Shows the home-run count from CDerby_GetHR and m_OutCnt as two panels, then the rounds
     * panel; their x positions are chained in the static block, each one after the previous
     * panel's width.
     */
    private static void DrawDerbyTopBar(Graphics graphics) {
        DrawTopBarScorePanel(graphics, TOPBAR_DERBY_HOMERUN_X, TOPBAR_DERBY_Y, (byte) 0, RM_GetString(11337749), new StringBuffer().append("").append(CDerby_GetHR()).toString());
        DrawTopBarScorePanel(graphics, TOPBAR_DERBY_OUT_X, TOPBAR_DERBY_Y, (byte) 0, RM_GetString(11337750), new StringBuffer().append("").append(m_OutCnt).toString());
        DrawDerbyTopBarRounds(graphics, TOPBAR_DERBY_ROUND_X, TOPBAR_DERBY_Y);
    }

    private static void DrawDerbyTopBarRounds(Graphics graphics, int x, int y) {
        graphics.setColor(0x165CAC);
        // The panel spans from x - 15 to x + ROUND_W + 3; with ROUND_W = 45 it is 63 px wide and
        // 15 px tall.
        graphics.fillRect(x - 15, y, TOPBAR_DERBY_ROUND_W + 18, 15);

        GfxFontDrawStringColor(new StringBuffer().append("\\").append(RM_GetString(11337748)).toString(), x + 2, y + 3, 2, 0, g_graFrontBuffer);
        // The label is drawn at x + 2 with anchor 0, and the round number at x + ROUND_W - 13 (x +
        // 32) with anchor 2.
        GfxFontDrawStringColor(new StringBuffer().append("\\").append(m_CurrentRound).toString(), x + TOPBAR_DERBY_ROUND_W - 13, y + 3, 2, 2, g_graFrontBuffer);
    }

    private static void SetTopBarClip(Graphics graphics) {
        graphics.setClip(0, 0, 176, TOPBAR_STATS_BAR_H);
    }

    /**
     * Draws nothing in game states 62 and 63. The box is the text width plus 15 and is centered on
     * x, so 40 px of text gives a 55 px box whose left edge is x - 28.
     */
    private static void DrawPlayfieldCallsWithBackground(String text, int x, int y, int anchor) {
        if (_gameState == 62 || _gameState == 63) return;

        int v_PixelW = GfxFontGetStringWidth(text);
        int v_BoxW = 15 + v_PixelW;
        g_graFrontBuffer.setClip(0, 0, 176, 220);
        // The fill is one pixel narrower and shorter than the 13 px border drawn next, so it stays
        // inside the border.
        FillWithTwoColors(x - ((v_BoxW + 1) >> 1), y, v_BoxW - 1, 12);
        DrawDoubleBorderedRoundRect(x - ((v_BoxW + 1) >> 1), y, v_BoxW, 13);

        // Anchor 2 moves x right by half the text width and anchor 0 moves it left by the same
        // amount; any other anchor draws at x unchanged.
        switch (anchor) {
            case 2: x = x + (v_PixelW >> 1); break;
            case 0: x = x - (v_PixelW >> 1); break;
        }

        GfxFontDrawStringColor(text, x, y + 3, 2, anchor, g_graFrontBuffer);
    }

    private static void DrawControlIndications(int x, int y, int w, int h, int type, boolean redrawOnly) {
        //Mirror the box to the other side of the screen for this batting side.
        if (0 == _objBatter._battingSide)
        {
            x = 176 - x - w;
        }

        // Mirroring runs before this point, so the repaint covers the mirrored spot, padded 3 px
        // on each side and 8 px below; no box is drawn, and the back buffer is marked as content
        // type 1.
        if (redrawOnly) {
            RedrawDirtyBatterViewSection(x - 3, y, w + 6, h + 8);
            SetBackBufferCurrentContentType(1);
            return;
        }

        g_graFrontBuffer.setClip(0, 0, 176, 220);
        g_graFrontBuffer.setColor(0xFFFFFF);

        // Game mode 5 makes the box 9 px shorter; case 0 also picks a different pair of strings in
        // that mode.
        if (5 == _gameMode) h -= 9;

        GfxFontReSetSpacing();

        switch (type) {
            case 0: {
                DrawTextBoxNoTitle(g_graFrontBuffer, x, y, w, h, 0, true);

                x += 13;

                int v_StrStarts = 0;
                int v_StrSelects = 0;

                if (5 == _gameMode) {
                    v_StrStarts = 11599906;
                    v_StrSelects = 11599907;
                } else {
                    v_StrStarts = 11599904;
                    v_StrSelects = 11599905;
                }

                GfxFontDrawMultiStringsColor(RM_GetString(v_StrStarts), x + 2, y + 6 + 2, 2, 2, false);

                GfxFontDrawStringColor(RM_GetString(v_StrSelects), x + 1 + 2, y + 6 + 2, 2, 0, g_graFrontBuffer);
            }

            break;

            case 1: {
                // The title string id is offset by _objBall._update, so each value of that field
                // selects its own consecutive title.
                String v_Title = RM_GetString(11534347 + _objBall._update);
                DrawTextBoxTitle(g_graFrontBuffer, x, y, w, h, 0, v_Title, 1, true);

                GfxFontDrawMultiStringsColor(RM_GetString(11599908), x + ((w + 1) >> 1), y + 20 + 2, 2, 1, false);
            }

            break;

            case 2: {
                String v_Title = RM_GetString(11599909);
                DrawTextBoxTitle(g_graFrontBuffer, x, y, w, h, 0, v_Title, 1, true);

                // Rows start 24 px below the top to clear the title and step 12 px. Only bases
                // whose bit is set get a row, so the rows pack without gaps: mask bits 1 and 3
                // give rows at y + 24 and y + 36.
                y += 24;

                String v_BaseName = null;

                for (int i = 1; i <= 3; ++i) {
                    if (0 != (s_BaseStealAvailable & (1 << i))) {
                        // Base i uses string id 11599909 + i; offset 0 is the box title itself.
                        v_BaseName = RM_GetString(11599909 + i);

                        String v_BaseNameWithOwnership = (s_BaseStealChosen & (1 << i)) == 0 ? "" + (char) 126 + v_BaseName : "" + (char) 94 + v_BaseName; //'~' and '^' as characters.

                        GfxFontDrawStringColor(v_BaseNameWithOwnership, x + ((w + 1) >> 1), y, 2, 1, g_graFrontBuffer);
                        y += 12;
                    }
                }
            }

            break;
        }
    }

    /**
     * Positions 1 to 9 map to consecutive string ids; every other value, including 0, falls back
     * to the id after them.
     */
    private static String GetPlayerFieldPosition(int position) {
        switch (position) {
            case 1: return RM_GetString(11534360);
            case 2: return RM_GetString(11534361);
            case 3: return RM_GetString(11534362);
            case 4: return RM_GetString(11534363);
            case 5: return RM_GetString(11534364);
            case 6: return RM_GetString(11534365);
            case 7: return RM_GetString(11534366);
            case 8: return RM_GetString(11534367);
            case 9: return RM_GetString(11534368);
        }

        return RM_GetString(11534369);
    }

    /**
     * Draws two separator lines at rows 206 and 207, then a 12 px bar from row 208 to the bottom.
     * clearOnly only paints the bar gray and leaves the cached image and _contextHelpBarDisplayed
     * untouched.
     */
    private static void DrawContextHelpBar(boolean clearOnly) {
        GfxFontReSetSpacing();

        g_graFrontBuffer.setClip(0, 0, 176, 220);
        g_graFrontBuffer.setColor(0xffffff);
        g_graFrontBuffer.drawLine(0, 206, 176, 206);
        g_graFrontBuffer.setColor(0x6d0000);
        g_graFrontBuffer.drawLine(0, 207, 176, 207);

        if (clearOnly) {
            g_graFrontBuffer.setColor(0xaaaaaa);
            g_graFrontBuffer.fillRect(0, 208, 176, 12);
            return;
        }

        if (null == _imgContextHelpBar) _contextHelpBarDisplayed = 0;

        // Text is rendered into _imgContextHelpBar only when no id is cached; otherwise the
        // existing image is drawn again unchanged.
        if (_contextHelpBarDisplayed <= 0) {
            Graphics v_G = _imgContextHelpBar.getGraphics();
            v_G.setColor(0xaaaaaa);
            v_G.fillRect(0, 0, 176, 12);

            CObject v_Ball = GetBallCarrier();

            // An id is chosen only on defense: one for no ball carrier, one for a carrier in mode
            // 2 and one for any other carrier. On offense the value stays at 0 or below, so the
            // bar is left gray.
            if (!_offense) {
                _contextHelpBarDisplayed = (v_Ball == null ? 11993090 : (v_Ball._mode == 2 ? 11993089 : 11993088));
            }

            if (0 != _contextHelpBarDisplayed) {
                GfxFontDrawStringColor(RM_GetString(_contextHelpBarDisplayed), 83, 1, 0, 1, v_G);
            }
        }

        // Anchor 20 is TOP | LEFT in MIDP Graphics, so the image's top-left corner lands at (0,
        // 208).
        g_graFrontBuffer.drawImage(_imgContextHelpBar, 0, 208, 20);
    }

    private static void DrawTeamResult(int team, int y) {
        GfxFontDrawStringColor(new StringBuffer().append("\\").append(_totalScore[team]).toString(), 146, y, 2, 1, g_graFrontBuffer);
        GfxFontDrawStringColor(new StringBuffer().append("\\").append(_teamCity[team]).toString(), 88, y, 2, 1, g_graFrontBuffer);
        g_graFrontBuffer.setClip(0, 0, 176, 220);
        // Setting _cur_pal to the team index before painting draws jersey frame 1 in that team's
        // palette; the value stays set after this call.
        _sprTeamJersey._cur_pal = team;
        _sprTeamJersey.PaintFrame(g_graFrontBuffer, 1, 4, y - 7, 0, 0, 0);
    }

    /**
     * Game mode 5 never shows the arrow. On offense it is placed above the batter, at x 130 or 32
     * depending on batting side; on defense it sits over the pitcher and is drawn only while the
     * pitcher holds the ball. Subtracting nPositionY keeps it moving with the scrolled view.
     */
    private static void DrawBatterPitcherArrow() //Draw Batter/Pitcher arrow.
    {
        if (5 == _gameMode) return;

        int v_ArrowX = 0, v_ArrowY = 0, v_ArrowMod = 0;
        boolean v_DrawArrow = true;

        if (_offense) {
            v_ArrowX = (_objBatter._battingSide == 1 ? 130 : 32);
            v_ArrowY = 82;
            v_ArrowMod = 0;
        } else {
            v_ArrowX = (_pitcherPitchingSide == 0 ? 84 : 79);
            v_ArrowY = 81;
            v_ArrowMod = 4;

            //Hide the arrow when pitcher doesn't have the ball.
            v_DrawArrow = _objPitcher._hasBall;
        }

        if (v_DrawArrow) {
            pStaticASprite[6].PaintModule(g_graFrontBuffer, v_ArrowMod, v_ArrowX, v_ArrowY - nPositionY, 0);
        }
    }

    private static void DrawBallCursor() {
        // Action 3 is set only when it is not already current, so the animation is not restarted
        // every frame.
        if (3 != _objBall._sprite[5]) AOsetNextAction(_objBall._sprite, 3);

        g_graFrontBuffer.setColor(0x000000);
        g_graFrontBuffer.setClip(0, 0, 176, 220);
        // Targets are fixed point with 7 fractional bits, so 11264 >> 7 = 88. The 8 by 4 shadow
        // ellipse is centered on that x at a fixed row of 203.
        g_graFrontBuffer.fillArc((_ballTargetX >> 7) - 4, 203, 8, 4, 0, 360);
        AOsetPosition(_objBall._sprite, _ballTargetX >> 7, _ballTargetY >> 7);
        AOdrawCurrentFrame(_objBall._sprite, g_graFrontBuffer);
    }

    private static void DrawInGameMenuSoftKeyLabel() {
        g_graFrontBuffer.setClip(0, 0, 176, 220);
        //---sprite,module,x,y,flags
        pStaticASprite[7].PaintModule(g_graFrontBuffer, 7, 175 - pStaticASprite[7].GetModuleWidth(7), 219 - pStaticASprite[7].GetModuleHeight(7), 0);
    }

    private static void Keypad_ResetQueue() {
        m_keys_pressed = 0;
        m_keys_state = 0;
        m_current_keys_state = 0;
        m_current_keys_pressed = 0;
        m_current_keys_released = 0;
    }

    /**
     * A press sets the bit in both the press latch and the held state; a release clears the held
     * bit and latches the release. A press and release within one frame still leave the bit in
     * m_current_keys_pressed, so a quick tap is not lost. Any other state value is ignored.
     */
    private static void Keypad_AddEvent(int keys, int state)
    {
        //-- keys = key bits that were pressed or released.
        //-- state = 1 pressed, 0 released. This is not the keycode.

        switch (state) {
            case 1:
                m_current_keys_pressed |= keys;
                m_current_keys_state |= keys;
                break;

            case 0:
                m_current_keys_released |= keys;
                m_current_keys_state &= ~keys;
                break;
        }
    }

    /**
     * Called once per frame: after the snapshot the press latch is cleared, so a press appears in
     * m_keys_pressed for exactly one frame, while m_keys_state keeps held keys.
     */
    private static void Keypad_UpdateState() {
        m_keys_pressed = m_current_keys_pressed;
        m_keys_state = m_current_keys_state;

        //Reset buffers.
        m_current_keys_pressed = 0;
        m_current_keys_released = 0;
    }

    //Maps a device key code to the game's key bit.
    private static int PhoneToKey(int keyCode) {
        // Negative codes and their positive counterparts map to the same bit. 35 and 42 are the
        // '#' and '*' keys, and 48 to 57 are the digit keys '0' to '9', mapped to single bits 1,
        // 4, 8 and up to 1024. Unknown codes return 0 and are ignored.
        switch (keyCode) {
            case -7:
            case 7:
                return 65536;

            case -6:
            case 6:
                return 32768;

            case -5:
            case 5:
            case 8:
                return 4194304;

            case -4:
            case 4:
                return 1048576;

            case -3:
            case 3:
                return 524288;

            case -2:
            case 2:
                return 2097152;

            case -1:
            case 1:
                return 262144;

            case 35: return 2048;
            case 42: return 4096;
            case 48: return 1;
            case 49: return 4;
            case 50: return 8;
            case 51: return 16;
            case 52: return 32;
            case 53: return 64;
            case 54: return 128;
            case 55: return 256;
            case 56: return 512;
            case 57: return 1024;
        }

        return 0;
    }

    /**
     * Stops drawing once _timer exceeds max, and treats negative values as 0. The fill grows
     * outward from x = 88 by 49 * progress / max on each side: _timer 4 with max 10 gives 19,
     * spanning 69 to 107, and at max it spans 39 to 137, inside the 100 px outline at x 38.
     */
    private static void UpdateProgressBarColor(int y, int max, int strId, boolean clearBack, int prefixChar) {
        if (_timer > max) return;

        int v_Progress = _timer;

        if (v_Progress < 0) v_Progress = 0;

        g_graFrontBuffer.setClip(0, 0, 176, 220);

        if (clearBack) {
            g_graFrontBuffer.setColor(0x000000);
            g_graFrontBuffer.fillRect(38, y, 100, 5);
        }

        g_graFrontBuffer.setColor(0x849C9C); //Gray color.
        g_graFrontBuffer.drawRect(38, y, 100, 5);

        GfxFontSetSpacing(-2, 3, 9);

        String v_Text;
        // A positive prefixChar is added to the front of the looked-up string as a single
        // character.
        if (prefixChar > 0) v_Text = (char) prefixChar + RM_GetString(strId);
        else v_Text = RM_GetString(strId);

        GfxFontDrawStringColor(v_Text, 88, y - 9, 2, 1, g_graFrontBuffer);

        int v_Width = (49 * v_Progress / max); //Half of the bar, grown from the middle.

        y += 2;

        g_graFrontBuffer.setColor(0xFFBD73); //Light orange color.
        g_graFrontBuffer.drawLine(88, y, 88 - v_Width, y);
        g_graFrontBuffer.drawLine(88, y, 88 + v_Width, y);

        y += 1;

        g_graFrontBuffer.setColor(0xFF6B31); //Orange color.
        g_graFrontBuffer.drawLine(88, y, 88 - v_Width, y);
        g_graFrontBuffer.drawLine(88, y, 88 + v_Width, y);
    }

    /**
     * Loads the main menu one step per call. The splash and logo are rendered once into the back
     * buffer, guarded by _backDrawn, and then drawn to the screen. Each call advances _timer by
     * one: step 1 loads the playfield and team palettes (resource 170), step 3 creates the menu
     * background sprite, step 8 loads sounds, and step 9 clears _backDrawn so the next call
     * repaints the background. From step 10 on, it waits for a start key.
     */
    private static void MenuMainLoad() {
        if (!_backDrawn) {
            RedirectToBackBufferBegin(15);

            g_graFrontBuffer.setClip(0, 0, 176, 220);
            _sprBaseballSplash.PaintFrame(g_graFrontBuffer, 1, 0, 0, 0, 0, 0);
            _sprBaseballLogo.PaintFrame(g_graFrontBuffer, 0, 88, 120, 0, 0, 0);
            RedirectToBackBufferEnd();

            g_graFrontBuffer.drawImage(pBufferedLayers, 0, 0, 20);

            _backDrawn = true;
        }

        if (_timer < 10) {
            // Uses a max of 10 to match the ten loading steps, and prefix code 92 is the same
            // backslash prefix used on other drawn strings.
            UpdateProgressBarColor(203, 10, 11534336, false, 92);
            // Asks for garbage collection on each loading frame while resources are being loaded.
            System.gc();
        }

        switch (_timer++) {
            case 0: break;

            case 1:
                LoadPlayfield();

                RM_Load(170);
                RM_Synchronize();
                _teamPalettes = (byte[])RM_Resource[170];

                break;

            case 2: break;

            case 3:
                _sprMenuBackground = CreateSprite(28, 0, false);

                break;

            case 4: break;

            case 5: break;

            case 6: break;

            case 7: break;

            case 8:
                MenuLoadSounds();

                break;

            case 9:
                _showTime = 3000;
                _backDrawn = false;
                _adTimer = 0;

                break;

            default:
                // From _timer 10 onward this branch runs every frame: it blinks the prompt and
                // repaints the bottom 15 px strip from the back buffer before drawing the footer
                // text on it.
                GfxFontSetSpacing(-1, 3, 9);

                String v_S = RM_GetString(11796496);
                v_S = '\\' + v_S;
                DrawBlinkingMessage(v_S, 88, 86, false);

                //-- Bottom-middle alignment.
                DrawBackbufferClip(g_graFrontBuffer, 0, 205, 176, 15, 0, 0);
                GfxFontDrawStringColor("\\< 2009 SAMPLE GAMES", 88, 205, 2, 1, g_graFrontBuffer);

                GfxFontReSetSpacing();

                // 0x400040 combines bit 4194304, from codes -5, 5 and 8, with bit 64, from the '5'
                // key, so either key starts play on the frame it is pressed.
                if (0 != (m_keys_pressed & 0x400040)) //--- stop menu, let's play !!!
                {
                    SetBackBufferCurrentContentType(0);
                    _timer = 0;
                    _adTimer = 0;
                    _showTime = 0;
                    m_bySubState = 1;
                    // The splash cache is rebuilt for palette 1, palette 0's cache is freed, and
                    // then the raw data is released, so only palette 1 images remain.
                    _sprBaseballSplash.BuildCacheImages(1, 0, -1, -1);
                    _sprBaseballSplash._cur_pal = 1;
                    _sprBaseballSplash.FreeCacheImages(0, 0, -1, true);
                    _sprBaseballSplash.FreeRawData();
                }

                break;
        }
    }

    static {
    // These margins are pixel offsets from the x and y passed to the drawing methods, and several
    // are derived from TOPBAR_STATS_BAR_W. The derby x values must stay in this order, because
    // OUT_X builds on HOMERUN_X and ROUND_X builds on OUT_X.
    TOPBAR_STATS_BAR_H=13;
    TOPBAR_STATS_BAR_Y=1;
    TOPBAR_TEXT_Y_MARGIN=0;
    TOPBAR_BALL_TEXT_X_MARGIN= TOPBAR_STATS_BAR_W- 35;
    TOPBAR_STRIKE_TEXT_X_MARGIN= TOPBAR_STATS_BAR_W- 23;
    TOPBAR_DASH_TEXT_X_MARGIN= TOPBAR_STATS_BAR_W- 29;
    TOPBAR_OUTS_TEXT_X_MARGIN= TOPBAR_STATS_BAR_W- 55;
    TOPBAR_INNING_TEXT_X_MARGIN=16;
    TOPBAR_BALL_INNING_ARROW_X_MARGIN=3;
    TOPBAR_BALL_INNING_ARROW_UP_Y_MARGIN=8;
    TOPBAR_BALL_INNING_ARROW_DOWN_Y_MARGIN=4;
    SPRITE_ID_STATS_PANEL_TOPBAR_PLAYGROUND=2;
    SPRITE_ID_STATS_PANEL_TOPBAR_1ST=5;
    SPRITE_ID_STATS_PANEL_TOPBAR_OUT=9;
    TOPBAR_OUTS_TEXT_Y_MARGIN=7;
    TOPBAR_PLAYGROUND_X= TOPBAR_STATS_BAR_W- 10;
    TOPBAR_PLAYGROUND_OFFSET_X=8;
    TOPBAR_PLAYGROUND_OFFSET_Y=3;
    TOPBAR_DERBY_ROUND_W=45;
    TOPBAR_DERBY_HOMERUN_X= TOPBAR_DERBY_X- 10;
    TOPBAR_DERBY_OUT_X= TOPBAR_DERBY_HOMERUN_X+ TOPBAR_DERBY_HOMERUN_W;
    TOPBAR_DERBY_ROUND_X= TOPBAR_DERBY_OUT_X+ TOPBAR_DERBY_OUT_W+ 24;
    TOPBAR_DERBY_Y=1;
    }

    /*
     * Drives the front-end menus of a baseball game on a 176×220 canvas. It covers the main menu,
     * two-entry save submenus, overwrite and exit confirmations, paged credits and tips, and the
     * frame-by-frame loading of the help screen. All state lives in static fields shared with the rest
     * of the class. `MenuMain` runs once per frame: it repaints from a cached back buffer, redraws the
     * list only when keys are held or `_backDrawn` is false, then moves the selection or changes
     * `m_bySubState` / calls `StateSwitchNext`. `MenuInit` must run before `MenuMain`,
     * because it builds `_optOptions` and seeds the list position.
     */
  
  /**
   * Releases the menu strings and the resources loaded by `MenuInit` and `RefreshMainMenuBB`, then
   * synchronizes once so all frees take effect together.
   */
  private static void MenuFree()
  {
    _optOptions = null;
    _sprMenuBackground = null;
    RM_Free(180);
    RM_Free(181);
    pStaticASprite[19] = null;
    RM_Free(4);
    _sprBaseballSplash = null;
    RM_Free(3);
    _sprBaseballLogo = null;
    RM_Synchronize();
  }
  
  private static void MenuLoadSounds()
  {
    RM_Load(41);
    RM_Load(42);
    RM_Synchronize();
  }
  
  /**
   * With IGP available the list has 9 entries: ids 11796481..11796483 fill slots 0..2, and slot 3
   * takes one of three strings picked by `IGP.getMenuEntry()`. Slots 4..8 take ids
   * 11796484..11796488, the same strings that slots 3..7 hold in the 8-entry list built without
   * IGP.
   */
  private static void MenuInit()
  {
    RM_Load(180);
    RM_Load(181);
    RM_Load(175);
    RM_Synchronize();
    if (pStaticASprite[19] == null) {
      pStaticASprite[19] = CreateSprite(16, 0, true);
    }
    int j = 11796481;
    boolean bIGP = IGP.IsAvailable();
    if (bIGP)
    {
      _optOptions = new String[9];
      for (int q = j; q <= 11796483; q++) {
        _optOptions[(q - j)] = RM_GetString(q);
      }
      int nEntry = IGP.getMenuEntry();
      if (nEntry == 2) {
        _optOptions[3] = RM_GetString(11796489);
      } else if (nEntry == 0) {
        _optOptions[3] = RM_GetString(11796490);
      } else if (nEntry == 1) {
        _optOptions[3] = RM_GetString(11796491);
      }
      for (int q = 11796485; q <= 11796489; q++) {
        _optOptions[(q - j)] = RM_GetString(q - 1);
      }
    }
    else
    {
      _optOptions = new String[8];
      for (int q = j; q <= 11796488; q++) {
        _optOptions[(q - j)] = RM_GetString(q);
      }
    }
    // Drops any team and roster selection from a previous session and resets match settings to
    // their menu defaults.
    _bench = ((byte[][])null);
    _benchPitcher = ((byte[][])null);
    _modifiedTeamLineupAndPos = null;
    _teamID[0] = -1;
    _teamID[1] = -1;
    _difficulty = 0;
    _gameInnings = 3;
    _homeTeam = 1;
    _radarX = -1;
    _gameTime = 0;
    _gameTime = 0;
    _seasonGameCount = 29;
    // Restores the list position remembered from the last selection, while the option count always
    // comes from the freshly built array.
    _menuPos[0] = _menuOriginalPosition[0];
    _lastRow[0] = ((short)_optOptions.length);
    _firstRow[0] = ((short)_menuOriginalPosition[1]);
    _selCol[0] = _menuOriginalPosition[2];
    _backDrawn = false;
    m_bySubState = 2;
    _backDrawn = false;
  }
  
  /**
   * Rebuilds the static menu background into the back buffer only when the buffer holds something
   * else or an interrupt has just ended, then blits it. The two sprites share precalc pool 0,
   * which is emptied before they are created and sized to 4 afterwards. `_col`, `_spr` and
   * `_palID` only matter for the optional title box drawn outside substate 2.
   */
  private static void RefreshMainMenuBB(int _col, ASprite _spr, int _palID)
  {
    if ((BackBuffer_nContent != 7) || (bFromInterrupt))
    {
      if (bFromInterrupt)
      {
        // After an interrupt, looping menu music restarts only on the main menu (substate 2).
        if (m_bySubState == 2) {
          Sound_Play(12, true);
        }
        bFromInterrupt = false;
      }
      RedirectToBackBufferBegin(7);
      g_graFrontBuffer.setClip(0, 0, 176, 220);
      ASprite.SetPrecalImagesPoolSize(0, 0);
      pStaticASprite[7].m_precalImagesPoolID = -1;
      _sprBaseballSplash = CreateSprite(4, 0, true);
      _sprBaseballSplash._cur_pal = 1;
      _sprBaseballLogo = CreateSprite(3, 0, true);
      _sprBaseballSplash.m_precalImagesPoolID = 0;
      _sprBaseballSplash.EnablePrecalcImage();
      _sprBaseballLogo.m_precalImagesPoolID = 0;
      _sprBaseballLogo.EnablePrecalcImage();
      ASprite.SetPrecalImagesPoolSize(0, 4);
      _sprBaseballSplash.PaintFrame(g_graFrontBuffer, 1, 0, 0, 0, 0, 0);
      if (m_bySubState == 2) {
        GameExhibitionDrawSoftKeys(131072, true);
      } else {
        GameExhibitionDrawSoftKeys(131073, true);
      }
      if (m_bySubState != 2) {
        if (_spr != null) {
          DrawTextBoxGraphicTitle(g_graFrontBuffer, 88, 137, 142, 16 + (_optOptions.length > _col ? 17 : 0) + 14 * _col, 3, _spr, _palID);
        } else {
          DrawMenuTextBox(36, 110, 100, 60, 1600458, 1198725, 43, false, true, true);
        }
      }
      RedirectToBackBufferEnd();
      g_graFrontBuffer.drawImage(pBufferedLayers, 0, 0, 20);
    }
  }
  
  /**
   * Per-frame menu handler. Navigation wraps: with 8 options and 5 rows, moving up from index 0
   * gives `_menuPos` 7, `_selCol` 4 and `_firstRow` max(0, 8-5) = 3. Moving down past the last
   * option resets all three to 0. Substates 8, 56, 63 and 10 are two-entry submenus; every other
   * substate is treated as the main list.
   */
  private void MenuMain(int menuRows)
  {
    _timer += 1;
    RefreshMainMenuBB(m_bySubState == 2 ? 5 : 2, null, 0);
    int selectorStart = _firstRow[0];
    // Recopies the back-buffer strip behind the blinking icon column every frame, so the icon
    // drawn last frame is erased before it may be drawn again below.
    g_graFrontBuffer.setClip(154, 103, 30, 14 * menuRows + 2);
    g_graFrontBuffer.drawImage(pBufferedLayers, 0, 0, 20);
    g_graFrontBuffer.setClip(0, 0, 176, 220);
    if ((m_keys_state != 0) || (!_backDrawn))
    {
      if (m_bySubState == 2) {
        DrawMainMenu();
      } else {
        ShowMenu();
      }
      CheckForCheatCodeInput();
      if (_backDrawn)
      {
        if ((m_keys_pressed & 0x40008) != 0) {
          // When the cursor row underflows, the list scrolls up one row unless already at index 0;
          // the wrap to the bottom is handled separately just after.
          if (--_selCol[0] < 0)
          {
            if (_menuPos[0] > 0) {
              _firstRow[0] -= 1;
            }
            _selCol[0] = 0;
          }
          if (--_menuPos[0] < 0)
          {
            _menuPos[0] = (_lastRow[0] - 1);
            _selCol[0] = ((byte)(menuRows - 1));
            _firstRow[0] = (short)Math.max(0, _lastRow[0] - menuRows);
          }
          _backDrawn = false;
        }
        else if ((m_keys_pressed & 0x200200) != 0)
        {
          // The cursor row stays inside the visible window: at the bottom row the window scrolls
          // down one while more options remain, and the cursor row is pulled back.
          if (++_selCol[0] >= menuRows)
          {
            if (_firstRow[0] < _lastRow[0] - menuRows) {
              _firstRow[0] += 1;
            }
            _selCol[0] -= 1;
          }
          if (++_menuPos[0] >= _lastRow[0])
          {
            _menuPos[0] = (_firstRow[0] = _selCol[0] = 0);
          }
          _backDrawn = false;
        }
        else if ((m_keys_pressed & 0x410040) != 0)
        {
          Sound_Play(8, false);
          SetBackBufferCurrentContentType(0);
          // Submenu choices: entry 0 leaves to a state picked by the submenu, and entry 1 moves to
          // confirmation substates 17, 14, 15 or 57, which `MenuSeasonOverwriteWarning` handles.
          if ((m_bySubState == 8) || (m_bySubState == 56) || (m_bySubState == 63) || (m_bySubState == 10))
          {
            m_iPageStart = 0;
            switch (_menuPos[0])
            {
            case 0: 
              if (m_bySubState == 10)
              {
                _timer = 0;
                StateSwitchNext(3, 14);
              }
              else if (m_bySubState == 63)
              {
                _timer = 0;
                SetBackBufferCurrentContentType(0);
                StateSwitchNext(3, 83);
              }
              else
              {
                StateSwitchNext(3, 24);
              }
              break;
            case 1: 
              _backDrawn = false;
              m_iPageStart = 0;
              if (m_bySubState == 10) {
                m_bySubState = 17;
              } else if (m_bySubState == 63) {
                m_bySubState = 14;
              } else if (m_bySubState == 8) {
                m_bySubState = 15;
              } else if (m_bySubState == 56) {
                m_bySubState = 57;
              }
              break;
            }
          }
          else
          {
            // The position saved here survives only on the record-store-problem return below;
            // every other choice overwrites it with the top of the list.
            _menuOriginalPosition[0] = ((byte)_menuPos[0]);
            _menuOriginalPosition[1] = ((byte)_firstRow[0]);
            _menuOriginalPosition[2] = _selCol[0];
            int _selected = _menuPos[0] + 0;
            // Without IGP the menu lacks entry 3, so the following entries shift by one
            if ((!IGP.IsAvailable()) && (_selected >= 3)) {
              _selected++;
            }
            // `_selected - 1` undoes the shift above, so the subtitle is read from the actual
            // array slot.
            _optSubTitle = ((!IGP.IsAvailable()) && (_selected >= 3)) ? _optOptions[(_selected - 1)] : _optOptions[_selected];
            // The first three entries need saved data, so a failed record store sends them to
            // substate 64, which shows a notice instead.
            if ((_problemOnRecordStoreInit) && (_selected >= 0) && (_selected <= 2))
            {
              _backDrawn = false;
              m_bySubState = 64;
              return;
            }
            else
            {
              _menuPos[0] = 0;
              _firstRow[0] = 0;
              _selCol[0] = 0;
              _menuOriginalPosition[0] = ((byte)_menuPos[0]);
              _menuOriginalPosition[1] = ((byte)_firstRow[0]);
              _menuOriginalPosition[2] = _selCol[0];
              switch (_selected)
              {
              case 0: 
                _gameMode = 1;
                // An existing save slot leads to a substate that offers continue or overwrite;
                // with no save the matching state starts directly.
                if (SaveSlotExists(3)) {
                  m_bySubState = 9;
                } else {
                  StateSwitchNext(3, 8);
                }
                break;
              case 1: 
                _gameMode = 2;
                if (SaveSlotExists(5)) {
                  m_bySubState = 7;
                } else {
                  StateSwitchNext(3, 18);
                }
                break;
              case 2: 
                _gameMode = 4;
                if (SaveSlotExists(11)) {
                  m_bySubState = 55;
                } else {
                  StateSwitchNext(3, 18);
                }
                break;
              case 3: 
                _timer = 0;
                m_bySubState = 5;
                // Drops the splash logo, precalc pools 0 and 2 and the back buffer before
                // `System.gc()`, freeing memory for whatever substate 5 shows.
                _sprBaseballLogo = null;
                for (int i = 0; i < ASprite.s_precalcImages[0].length; i++) {
                  ASprite.s_precalcImages[0][i] = null;
                }
                for (int i = 0; i < ASprite.s_precalcImages[2].length; i++) {
                  ASprite.s_precalcImages[2][i] = null;
                }
                pBufferedLayers = null;
                pBufferedGraphics = null;
                System.gc();
                break;
              case 4: 
                _gameMode = 11;
                _timer = 0;
                StateSwitchNext(2, 22);
                Sound_StopAll();
                break;
              case 5: 
                _gameMode = 5;
                if (SaveSlotExists(15)) {
                  m_bySubState = 62;
                } else {
                  _timer = 0;
                  SetBackBufferCurrentContentType(0);
                  StateSwitchNext(3, 82);
                }
                break;
              case 6: 
                _gameMode = 6;
                m_bySubState = 3;
                break;
              case 7: 
                _gameMode = 7;
                _timer = 0;
                StateSwitchNext(2, 20);
                Sound_StopAll();
                break;
              case 8: 
                _gameMode = 9;
                m_iPageStart = 0;
                _backDrawn = false;
                m_bySubState = 71;
                Sound_StopAll();
                break;
              case 9: 
                _gameMode = 8;
                StateSwitchNext(2, 18);
                Sound_StopAll();
              }
            }
          }
        }
        else if (((m_keys_pressed & 0x8000) != 0) && 
          ((m_bySubState == 8) || (m_bySubState == 56) || (m_bySubState == 63) || (m_bySubState == 10)))
        {
          Sound_Play(9, false);
          _backDrawn = false;
          m_bySubState = 1;
          SetBackBufferCurrentContentType(0);
        }
      }
    }
    // The icon is drawn on 4 of every 8 ticks and only while its row is in view; for `_radarX` 3
    // and top row 0 it sits at y = 3·14 + 105 = 147.
    if ((_radarX >= 0) && (_radarX - selectorStart < menuRows) && ((_timer & 0x7) < 4))
    {
      int _y = (_radarX - selectorStart) * 14 + 103 + 2;
      g_graFrontBuffer.setClip(0, 0, 176, 220);
      if (_sprMenuBackground == null) {
        _sprMenuBackground = CreateSprite(28, 0, false);
      }
      _sprMenuBackground.PaintModule(g_graFrontBuffer, 3, 154, _y, 0);
    }
  }
  
  /**
   * A result of -1 returns to substate 1 and 1 clears `m_bAlive`; any other result leaves state
   * unchanged, so the box is shown again on the next call.
   */
  private static void MenuExitGameConfirm()
  {
    int result = DrawJustifiedMessageBox(RM_GetString(11862036), RM_GetString(11862030) + RM_GetString(11862036) + "?", 121, 2);
    if (result == -1) {
      m_bySubState = 1;
    } else if (result == 1) {
      m_bAlive = false;
    }
  }
  
  /**
   * Substate 64 shows a notice that any key dismisses. Substates 14, 15, 17 and 57 build the
   * warning text from three string ids, the middle one naming the mode. Answer 1 deletes the
   * matching save range and starts a new run of that mode. Any answer other than 0 or 1 returns to
   * the mode's continue substate (7, 55, 62 or 9).
   */
  private static void MenuSeasonOverwriteWarning()
  {
    int result = 0;
    int select1 = -1;
    int select2 = -1;
    if (m_bySubState == 64)
    {
      result = DrawJustifiedMessageBox(RM_GetString(11796497), RM_GetString(11796503), 121, 0);
      if (m_keys_pressed != 0) {
        m_bySubState = 1;
      }
      return;
    }
    switch (m_bySubState)
    {
    case 14: 
      select1 = 11796498;
      select2 = 11796485;
      break;
    case 15: 
      select1 = 11796498;
      select2 = 11796482;
      break;
    case 17: 
      select1 = 11796498;
      select2 = 11796481;
      break;
    case 57: 
      select1 = 11796499;
      select2 = 11796483;
    }
    result = DrawJustifiedMessageBox(RM_GetString(11796497), RM_GetString(select1) + RM_GetString(select2) + RM_GetString(11796500), 121, 2);
    if ((result != 0) && (result != 1))
    {
      m_bySubState = (m_bySubState == 15 ? (byte)7 : m_bySubState == 57 ? (byte)55 : m_bySubState == 14 ? (byte)62 : (byte)9);
    }
    else if (result == 1)
    {
      if (m_bySubState == 15)
      {
        SaveDelete(4, 8);
        StateSwitchNext(3, 18);
        return;
      }
      if (m_bySubState == 57)
      {
        SaveDelete(11, 14);
        StateSwitchNext(3, 18);
        return;
      }
      if (m_bySubState == 14)
      {
        SaveDelete(15, 15);
        _timer = 0;
        SetBackBufferCurrentContentType(0);
        StateSwitchNext(3, 82);
        return;
      }
      // Substate 17 is the only remaining case reaching here, so it deletes slot range 3..3 and
      // restarts the mode that used slot 3.
      SaveDelete(3, 3);
      StateSwitchNext(3, 8);
    }
  }
  
  /**
   * Draws at most 5 rows of 14 px centred on y = 137: for 5 rows the total height is 71 and `_y`
   * starts at 137 - 35 - 1 = 101. The cleared area is repainted from the back buffer first, so old
   * text does not show through.
   */
  private static void DrawMenuItemBoxes()
  {
    int framesize = 14;
    GfxFontReSetBigFontSpacing();
    int ith = Math.min(5, _optOptions.length);
    int totalSize = framesize * ith + 1;
    int _y = 137 - (totalSize >> 1) - 1;
    DrawBackbufferClip(g_graFrontBuffer, 22, _y + 2, 132, framesize * ith - 2, 0, 0);
    _radarX = -1;
    int optionIndex = _firstRow[0];
    for (int i = _firstRow[0]; i < _firstRow[0] + Math.min(5, _optOptions.length); i++)
    {
      if (i == _menuPos[0]) {
        pStaticASprite[7].PaintFrame(g_graFrontBuffer, 8, 88, _y + 3, 0, 0, 0);
      }
      // Without IGP, row 3 and a top row past 3 advance `optionIndex` one extra step before
      // drawing.
      if (((!IGP.IsAvailable()) && (i == 3)) || ((!IGP.IsAvailable()) && (_firstRow[0] > 3) && (i == _firstRow[0]))) {
        optionIndex++;
      }
      // The IGP entry always uses palette 1 and records its row for the blinking icon until
      // visited; otherwise the selected row uses palette 2.
      if ((IGP.IsAvailable()) && (optionIndex == 3))
      {
        if (!m_bHasIGPBeenVisited) {
          _radarX = i;
        }
        pStaticASprite[19]._cur_pal = 1;
      }
      else if (i == _menuPos[0])
      {
        pStaticASprite[19]._cur_pal = 2;
      }
      else
      {
        pStaticASprite[19]._cur_pal = 0;
      }
      GfxFontDrawStringColor(_optOptions[optionIndex], 88, _y + 3, 19, 1, g_graFrontBuffer);
      // Font palette is put back to 0 after each string, so later text using sprite 19 is not
      // tinted.
      pStaticASprite[19]._cur_pal = 0;
      _y += framesize;
      optionIndex++;
    }
    GfxFontReSetSpacing();
  }
  
  private void ShowMenu()
  {
    DrawMenuItemBoxes();
    _backDrawn = true;
  }
  
  /**
   * Draws every option as a button 18 px apart starting at y = 64, with frame 2 marking the
   * selected entry; it does not scroll.
   */
  private static void DrawMainMenu()
  {
    m_byLetterSpacing = 1;
    GfxFontReSetBigFontSpacing();
    if (_sprMenuButton == null) {
      _sprMenuButton = CreateSprite(7, 0, false);
    }
    pStaticASprite[19]._cur_pal = 0;
    for (int i = 0; i < _optOptions.length; i++)
    {
      _sprMenuButton.PaintFrame(g_graFrontBuffer, i == _menuPos[0] ? 2 : 1, 5, 64 + i * 18, 0, 0, 0);
      GfxFontDrawStringColor(_optOptions[i], 11, 64 + i * 18 + 1, 19, 0, g_graFrontBuffer);
    }
    _sprMenuButton.PaintFrame(g_graFrontBuffer, 0, 0, 300, 0, 0, 0);
    GfxFontDrawStringColor(RM_GetString(11993093), 8, 305, 19, 0, g_graFrontBuffer);
    _backDrawn = true;
  }
  
  /**
   * Loads the credits text and starts at the first page id; the pages run from 11272192 to
   * 11272200, nine pages.
   */
  private static void MenuLoadCredits()
  {
    RM_Load(172);
    RM_Synchronize();
    GfxFontReSetSpacing();
    m_iPageStart = 11272192;
    _backDrawn = false;
    _timer = 0;
    _optSubTitle = null;
    m_bySubState = 19;
  }
  
  private static void MenuFreeCredits()
  {
    RM_Free(172);
    RM_Synchronize();
    _timer = 5;
    _gameMode = 6;
    m_bySubState = 3;
  }
  
  /**
   * Pages advance on a key press or after 150 ticks and go back on a second key mask; both clamp
   * to the nine-page range and reset the timer. The page is redrawn only after a change.
   */
  private void MenuCredits()
  {
    String creditText = null;
    _timer += 1;
    if ((_timer > 150) || ((m_keys_pressed & 0x5000C0) != 0))
    {
      m_iPageStart += 1;
      if (m_iPageStart > 11272200) {
        m_iPageStart = 11272200;
      }
      _timer = 0;
      _backDrawn = false;
    }
    else if ((m_keys_pressed & 0x80020) != 0)
    {
      m_iPageStart -= 1;
      if (m_iPageStart < 11272192) {
        m_iPageStart = 11272192;
      }
      _timer = 0;
      _backDrawn = false;
    }
    else if ((m_keys_pressed & 0x10000) != 0)
    {
      MenuFreeCredits();
      return;
    }
    if (!_backDrawn)
    {
      GameExhibitionStaticInterface(524288);
      DrawMenuPageNumbers(m_iPageStart - 11272192 + 1, 1, 9);
      creditText = RM_GetString(m_iPageStart);
      if (m_iPageStart == 11272192) {
        // Only the first page has the `MIDlet-Version` application property appended.
        creditText = creditText + ((MIDlet)GloftDJ09.Instance_Midlet).getAppProperty("MIDlet-Version");
      }
      // Box height is measured on the unappended string: a 3-line page gives 16 + 27 + 20 = 63.
      int creditTextBordersHeight = 16 + GfxFontGetLinesInString(RM_GetString(m_iPageStart)) * 9 + 20;
      DrawTextBoxNoTitle(g_graFrontBuffer, 88, 121, 150, creditTextBordersHeight, 3, true);
      GfxFontDrawMultiStringsColor(creditText, 88, 123, 2, 1, true);
      _backDrawn = true;
    }
  }
  
  /**
   * Loads the help screen over seven calls, using `_timer` as the step counter, so each frame does
   * one step and the progress bar updates in between. Step 0 frees the menu splash sprites. Step 6
   * enables precalc images with a pool of 36 and switches to substate 21. `_timer` must be 0 on
   * entry.
   */
  private static void MenuLoadHelp()
  {
    _optSubTitle = null;
    GameExhibitionStaticInterface(0);
    _backDrawn = true;
    switch (_timer++)
    {
    case 0: 
      RM_Free(4);
      _sprBaseballSplash = null;
      RM_Free(3);
      _sprBaseballLogo = null;
      RM_Synchronize();
      ASprite.SetPrecalImagesPoolSize(0, 0);
      break;
    case 1: 
      for (int i = 0; i < 11; i++) {
        RM_Load(187 + i);
      }
      RM_Load(20);
      RM_Synchronize();
      break;
    case 2: 
      AOReset(_anmPitchMeter);
      AOReset(_anmPitchMeterArrow);
      AOsetNextAction(_anmPitchMeter, 40);
      break;
    case 3: 
      _flyTarget = NewAnimatedObject(27, 9);
      pStaticASprite[6] = CreateSprite(0, 0, true);
      break;
    case 4: 
      LoadPalettesData();
      break;
    case 5: 
      _objBatter = new CObject(14, 4480, 19456, 0, 0, false, false);
      pStaticASprite[1] = CreateSprite(5, 0, false);
      AOsetNextAction(_objBatter._sprite, 7);
      break;
    case 6: 
      GfxFontReSetSpacing();
      m_iPageStart = 0;
      _backDrawn = false;
      m_bySubState = 21;
      ASprite.EnableGlobalPrecalcImage();
      ASprite.SetPrecalImagesPoolSize(0, 36);
      break;
    }
    UpdateProgressBarColor(110, 6, 11534336, false, 0);
  }
  
  /**
   * Releases what `MenuLoadHelp` created, in no required order apart from the final synchronize.
   * It then sets `_timer` to 5 and switches state.
   */
  private static void MenuFreeHelp()
  {
    pStaticASprite[6] = null;
    AOFree(_flyTarget);
    _flyTarget = null;
    for (int i = 0; i < 11; i++) {
      RM_Free(187 + i);
    }
    RM_Free(20);
    pStaticASprite[1] = null;
    _objBatter = null;
    RM_Synchronize();
    _timer = 5;
    StateSwitchNext(2, 1);
  }
  
  /**
   * Same setup as `MenuLoadCredits`, but with the tips resource and first page id 12189696,
   * entering substate 23.
   */
  private static void MenuLoadTip()
  {
    RM_Load(186);
    RM_Synchronize();
    GfxFontReSetSpacing();
    m_iPageStart = 12189696;
    _backDrawn = false;
    _timer = 0;
    _optSubTitle = null;
    m_bySubState = 23;
  }

    /*
     * Drives the menu screens of a J2ME game canvas: a tip pager, a help/tutorial pager, a settings
     * menu and a debug menu that edits match state. Every screen routine runs once per frame, reads
     * the key bits in m_keys_pressed and redraws static art only while _backDrawn is false. The
     * settings and debug menus share one table model: parallel arrays _optOptions, _optChoices and
     * _optSelections, plus _menuPos[0] as the highlighted row. An init routine must fill these arrays
     * before the matching per-frame routine reads them. Leaving a screen clears the arrays or hands
     * control on through StateSwitchNext.
     */

	/**
	 * Pages through a run of thirteen consecutive string ids. When no advance key is pressed the
	 * page stays until the timer passes 150 frames (s * 15), then moves on.
	 */
	private void MenuTip()
	{
		_timer++;
		
		final int s = 10;
		
		// the page turns forward on its own after a while, or on a confirm key
		if (_timer <= s * 15 && ((m_keys_pressed & 0x5000c0) == 0))
		{
			// Moving back resets the timer, so the page stays up for another full delay.
			if ((m_keys_pressed & 0x80020) != 0)
			{
				m_iPageStart--;

				// Clamp to the first tip id; the page number shown is then 12189696 - 12189696 + 1
				// = 1.
				if (m_iPageStart < 12189696)
					m_iPageStart = 12189696;

				_timer		= 0;
				_backDrawn	= false;
			}
	
			else if ((m_keys_pressed & 0x10000) != 0)
			{
				MenuFreeTip();
				return;	
			}
		}
		
		else
		{
			m_iPageStart++;

			// Clamp to the last id, page 13 of 13; after that the timer still resets and the last
			// page repaints every 150 frames.
			if (m_iPageStart > 12189708)
				m_iPageStart = 12189708;

			_timer		= 0;
			_backDrawn	= false;
		}
		
		if (!_backDrawn)
		{
			GameExhibitionStaticInterface(0x80000);			
			DrawMenuPageNumbers(m_iPageStart - 12189696 + 1, 1, 13);
			
			final String sz = RM_GetString(m_iPageStart);
			
			// At least five lines are reserved, so short tips get the same box size.
			int l = GfxFontGetLinesInString(sz);
							
			if (l < 5)
			  l = 5;
			
		  	// Box height is a 16-pixel top, 9 pixels per line and a 20-pixel margin; with 5 lines
		  	// that gives 16 + 45 + 20 = 81.
		  	l = 16 * 1 + 9 * l + 20;
		  	
		  	final int x = 88, y = 121;
		  	
		  	DrawTextBoxNoTitleWithSignature(g_graFrontBuffer, x, y, 160, l, 3, true);				
		  	
			// Text starts at x 17 and, with 81 as the height, at y 121 - 40 + 5 = 86, near the top
			// of the box centred on y.
			GfxFontDrawMultiStringsColor(
					sz,
					x - 71,
					 y - (l >> 1) + 5,			
					 2,
					 0,
					 false);			
			
			_backDrawn = true;
		}
	}

	/**
	 * Frees resource 186 and waits with RM_Synchronize before the state switch, so the next state
	 * starts after the release has finished.
	 */
	private static void MenuFreeTip()
	{
		RM_Free(186);
		RM_Synchronize();
		
		_timer = 5;
		
		StateSwitchNext(2, 1);	
	}

	/**
	 * Shows help pages 0 to 10 (shown as 1 to 11). A confirm key moves forward, a back key moves
	 * back, and another key leaves through MenuFreeHelp.
	 */
	private void MenuHelp()
	{
		final int oldStart = m_iPageStart;
		
		if ((m_keys_pressed & 0x5000c0) != 0)
		{
		  	m_iPageStart++;
	
			// Clamps the forward move at the last page, index 10.
			if (m_iPageStart >= 11)
			{
		      	m_iPageStart = 10;
			}
			
			_backDrawn = false;
		}
	
		else if ((m_keys_pressed & 0x80020) != 0)
		{
		  	m_iPageStart--;
	
			if (m_iPageStart < 0)
			{
				m_iPageStart = 0;
			}
			
			_backDrawn = false;
		}
		
		else if ((m_keys_pressed & 0x10000) != 0)
		{
			MenuFreeHelp();
			
			return;
		}
		
		// On a page change the batter sprite, pitch meter animation and _tuStep are reset, so the
		// tutorial animation starts from the beginning on each page.
		if (m_iPageStart != oldStart)
		{
			AOsetNextAction(_objBatter._sprite, 7);
			AOsetNextAction(_anmPitchMeter, 40);
							
			_tuStep = 0;
		}
				
		if (!_backDrawn)
		{
			GameExhibitionStaticInterface(0x80000);			
			
			DrawMenuPageNumbers(m_iPageStart + 1, 1, 11);
		}
		
		// animated pages are redrawn every frame
		if (!_backDrawn || m_iPageStart == 1 || m_iPageStart == 5 || m_iPageStart == 10 || m_iPageStart == 8)
			DrawTutorialScreen(false);
		
		_backDrawn = true;
	}
	
	/**
	 * Paints the previous arrow unless iPage is iStart and the next arrow unless iPage is iEnd,
	 * then draws a fixed prefix followed by "iPage/iEnd", for example "3/11".
	 */
	private static void DrawMenuPageNumbers(int iPage, int iStart, int iEnd)
	{
		String str = "\\";
	  
		if (iPage != iStart)
			pStaticASprite[7].PaintModule(g_graFrontBuffer, 10, 5, 15, 1);
	
		if (iPage != iEnd)
			pStaticASprite[7].PaintModule(g_graFrontBuffer, 10, 41, 15, 0);
	  
	  	str += Integer.toString(iPage);
	  
	  	str += "/";
	  
	  	str += Integer.toString(iEnd);
	  
	  	GfxFontDrawStringColor(str,
	    		26,
	    		15,
	    		2,
	    		1, 
				g_graFrontBuffer);
	}

	 /**
	  * Builds the settings table: help toggle, SFX volume, BGM volume and vibration, plus a fifth
	  * row only when m_byState is 2.
	  */
	 private static void MenuOptionsInit()
	 {
		int i = 1;
	
		// Row count: 1 + 2 + 1 gives 4, and state 2 makes it 5.
		i += 1 + 1;
	
		// Vibration
		i++;
	
		if (m_byState == 2)
		    {
		      i++;
		    }
	
		_optSubTitle		= null;
	
		_optOptions	= new String[i];
		_optChoices	= new String[i][];
		_optSelections	= new byte[i];
	
		_optOptions[0]							= RM_GetString(11862026);
		_optChoices[0]						= new String[2];
		_optChoices[0][0]	= RM_GetString(11862038);
		_optChoices[0][1] = RM_GetString(11862037);
			
		_optSelections[0]						= (byte)(_showInGameHelp ? 1 : 0);
	
		_optOptions[1]							= RM_GetString(11862027) + " " + RM_GetString(11862040);
		_optChoices[1]					= new String[11];
	// Eleven labels "0" to "100" in steps of 10, so a volume of 70 maps to selection 7 and label
	// "70".
	for (int j = 0; j < _optChoices[1].length; j++)
			{
				_optChoices[1][j] = "" + j * 10;
			}
		_optSelections[1]						= (byte)(s_nVolumeSFX / 10);
	
		_optOptions[2]						= RM_GetString(11862028) + " " + RM_GetString(11862040);
		// The BGM row shares the SFX label array rather than building its own.
		_optChoices[2]						= _optChoices[1];
		_optSelections[2]							= (byte)(s_nVolumeBGM / 10);
	
		_optOptions[3]					= RM_GetString(11862050);
		_optChoices[3]				= new String[2];
		_optChoices[3][0]				= RM_GetString(11862041);
		_optChoices[3][1] 	 = RM_GetString(11862042);

		_optSelections[3]		     = m_bVibrate;
	
		if (m_byState == 2)
			{
			_optOptions[4] = RM_GetString(11796492);
			_optChoices[4] = new String[2];
			// The fifth row has empty choice labels and acts only as a selectable entry that
			// MenuOptions checks through _menuPos[0] == 4.
			_optChoices[4][0]						= "";
			_optChoices[4][1] = "";
		}
	
		_backDrawn = false;
	
		_menuPos[0] = 0;
	
		_timer = 0;
	
		// The sub-state moves from 3 to 4 once the table is built, so the init runs one time.
		if (m_bySubState == 3)
		      m_bySubState = 4;
	 }

	 /**
	  * Per-frame settings screen. It draws the background and soft keys, lets
	  * UpdateExhibitionSelection move the row or choice, then applies changes depending on which
	  * key mask is set.
	  */
	 private static void MenuOptions()
	 {
		int flags = 0;
	
		if (m_byState == 2)
		    {
		      // On the fifth row the soft-key flags gain an extra bit; the static interface is
		      // drawn only for the other rows.
		      if (_menuPos[0] == 4)
		        flags |= 0x20001;
		      else
		      {
		        GameExhibitionStaticInterface(1);
		        flags |= 1;
		      }
		    }
	    else
	    {
	      DrawBatterView(false);
	      flags = 1;
	    }
	
		GameExhibitionDrawSoftKeys(flags, true);
	
		// The subtitle is passed only outside state 2; in state 2 the title area gets null.
		if (m_byState == 2)
		      GameExhibitionDynamicInterface(20, 110, 130, 10, true, null);
		else
		      GameExhibitionDynamicInterface(20, 110, 130, 10, true, _optSubTitle);
	
		_backDrawn = true;
	
		UpdateExhibitionSelection();
	
		// Left/right changes take effect at once: the label is parsed back into a volume, and a
		// sound plays so the new level can be heard.
		if ((m_keys_pressed & 0x1800a0) != 0)
		{
			switch (_menuPos[0])
		      {
		      case 1:
		        Sound_SetVolumeSFX(Integer.parseInt(_optChoices[1][_optSelections[1]]));
		        Sound_Play(3,true);
		        break;
		      case 2:
		    	  Sound_SetVolumeBGM(Integer.parseInt(_optChoices[2][_optSelections[2]]));
						
						// A music volume of 0 stops all sound instead of playing the preview
						// track.
						if(s_nVolumeBGM == 0)
							Sound_StopAll();
						else 
							Sound_Play(16,true);		        
		        break;
		      case 3://vibracao
		        m_bVibrate = _optSelections[3];
		        if (m_bVibrate != 0)
		              CObject.Vibrate();
		        break;
		      }
		}
		
		else if ((m_keys_pressed & 0x8000) != 0)
		{
			boolean bShowHelp;
	
			if (_optSelections[0] == 0)
		        bShowHelp = false;
			else
		    {
				// Turning help on when it was off resets _tutorialDisplayed, so the tutorials show
				// again.
				if (!_showInGameHelp)
				{
					_tutorialDisplayed = 0;
				}
				
				bShowHelp = true;
		    }
			
			_showInGameHelp = bShowHelp;
			
			// salvar módulo de opções
			GameSaveOptions();
			
			// The arrays are dropped after saving; any table routine run later needs a fresh init
			// first.
			_optOptions	 = null;
			_optChoices		 = null;
			_optSelections	 = null;
			_optIndex			 = null;
			// fim salvar opções
			
			if (m_byState == 2)
			{
				Sound_Play(9, false);
				StateSwitchNext(2, 1);
			}
	
			else
			{
				_menuPos[0] = 0;
				_gameState = 25;
			}
		}
		
		else if ((m_keys_pressed & 0x410040) != 0)
		{
			// Only the fifth row, which exists only in state 2, reacts to this key: it clears the
			// table, sets _gameMode to 8 and switches state.
			if (_menuPos[0] == 4 && m_byState == 2)
			{
				_optOptions	 = null;
				_optChoices		 = null;
				_optSelections	 = null;
				_optIndex			 = null;
	
				_menuPos[0] = 0;
	
				_gameMode = 8;
	
				StateSwitchNext(2, 18);
			}
		}
	}

	 /**
	  * Builds the debug table. Mode 5 gets 3 own rows and other modes get 11, and both then get
	  * the 4 shared hit rows, so 7 or 15 in total.
	  */
	 private static void MenuCheatInit()
	 {
		int nOptions = 15;
		int nOptIndex = 0;
		int optIndex = 0;
		
	    if (_gameMode == 5)
	      nOptions = 7;
	    else
	      nOptions = 15;
	
		_optSubTitle		="CHEAT MENU";
	
		_optOptions	= new String[nOptions];
		_optChoices	= new String[nOptions][];
		_optSelections	= new byte[nOptions];
	
		_optIndex	= new byte[nOptions][2];
	
	    if (_gameMode == 5)
	    {
	      _optOptions[optIndex]							= "Unlimited Outs";
	      _optChoices[optIndex]						= new String[2];
	      _optChoices[optIndex][0]	= RM_GetString(11862038);
	      _optChoices[optIndex][1] = RM_GetString(11862037);
	      _optSelections[optIndex]		= (byte)(_enableUnlimitedOuts ? 1 : 0);
	      _optIndex[optIndex][0]			= 12;
	      // The post-increment writes the current row number into [1] and then advances optIndex
	      // to the next row.
	      _optIndex[optIndex][1]			= (byte)optIndex++;
	
	      _optOptions[optIndex]			= "Outs";
	      _optChoices[optIndex]			= new String[1];
	      _optChoices[optIndex][0]	= "" + m_OutCnt;
	      _optSelections[optIndex]		= 0;
	      _optIndex[optIndex][0]			= 30;
	      _optIndex[optIndex][1]			= (byte)optIndex++;
	
	      _optOptions[optIndex]			= "HomeRuns";
	      _optChoices[optIndex]			= new String[1];
	      // Indexes rounds from 1, so m_CurrentRound must be at least 1 here.
	      _optChoices[optIndex][0]	= "" + m_HomerunCount[m_CurrentRound - 1][m_SelectedPlayer];
	      _optSelections[optIndex]					= 0;
	      _optIndex[optIndex][0]			= 31;
	      _optIndex[optIndex][1]			= (byte)optIndex++;
	    }
	    else
	    {
	      _optOptions[optIndex] = "Runner on first";
	      _optChoices[optIndex] = new String[2];
	      _optChoices[optIndex][0] = RM_GetString(11862038);
	      _optChoices[optIndex][1] = RM_GetString(11862037);
	      // Each runner row starts as 1 when GetRunnerOnBase finds a runner on that base,
	      // otherwise 0.
	      _optSelections[optIndex] = (byte)((GetRunnerOnBase(1, null) != null) ? 1 : 0);
	      // The three runner rows use their own row number (0, 1, 2) as the setting id.
	      _optIndex[optIndex][0] = (byte)optIndex;
	      _optIndex[optIndex][1] = (byte)optIndex++;
	
	      _optOptions[optIndex] = "Runner on second";
	      _optChoices[optIndex] = new String[2];
	      _optChoices[optIndex][0] = RM_GetString(11862038);
	      _optChoices[optIndex][1] = RM_GetString(11862037);
	      _optSelections[optIndex] = (byte)((GetRunnerOnBase(2, null) != null) ? 1 : 0);
	      _optIndex[optIndex][0] = (byte)optIndex;
	      _optIndex[optIndex][1] = (byte)optIndex++;
	
	      _optOptions[optIndex] = "Runner on third";
	      _optChoices[optIndex] = new String[2];
	      _optChoices[optIndex][0] = RM_GetString(11862038);
	      _optChoices[optIndex][1] = RM_GetString(11862037);
	      _optSelections[optIndex] = (byte)((GetRunnerOnBase(3, null) != null) ? 1 : 0);
	      _optIndex[optIndex][0] = (byte)optIndex;
	      _optIndex[optIndex][1] = (byte)optIndex++;
	      
	      _optOptions[optIndex] = "Unlimited Outs";
	      _optChoices[optIndex] = new String[2];
	      _optChoices[optIndex][0] = RM_GetString(11862038);
	      _optChoices[optIndex][1] = RM_GetString(11862037);
	      _optSelections[optIndex] = (byte)((_enableUnlimitedOuts) ? 1 : 0);
	      _optIndex[optIndex][0] = 12;
	      _optIndex[optIndex][1] = (byte)optIndex++;
	  
	      _optOptions[optIndex] = "Outs";
	      _optChoices[optIndex] = new String[3];
	      _optChoices[optIndex][0] = "0";
	      _optChoices[optIndex][1] = "1";
	      _optChoices[optIndex][2] = "2";
	      // Counts are clamped to the last label: an out count of 3 shows as "2", and balls cap at
	      // "3".
	      _optSelections[optIndex] = (byte) Math.min(_outCnt, 2);
	      _optIndex[optIndex][0] = 3;
	      _optIndex[optIndex][1] = (byte)optIndex++;
	  
	      _optOptions[optIndex] = "Strikes";
	      _optChoices[optIndex] = new String[3];
	      _optChoices[optIndex][0] = "0";
	      _optChoices[optIndex][1] = "1";
	      _optChoices[optIndex][2] = "2";
	      _optSelections[optIndex] = (byte) Math.min(_strikeCnt, 2);
	      _optIndex[optIndex][0] = 4;
	      _optIndex[optIndex][1] = (byte) optIndex++;
	  
	      _optOptions[optIndex] = "Balls";
	      _optChoices[optIndex] = new String[4];
	      _optChoices[optIndex][0] = "0";
	      _optChoices[optIndex][1] = "1";
	      _optChoices[optIndex][2] = "2";
	      _optChoices[optIndex][3] = "3";
	      _optSelections[optIndex] = (byte) Math.min(_ballCnt, 3);
	      _optIndex[optIndex][0] = 5;
	      _optIndex[optIndex][1] = (byte) optIndex++;
	  
	      _optOptions[optIndex] = "Player Score";
	      _optChoices[optIndex] = new String[1];
	      // Single-label rows only display the current value; their selection is fixed at 0.
	      _optChoices[optIndex][0] = "" + _totalScore[0];
	      _optSelections[optIndex] = 0;
	      _optIndex[optIndex][0] = 6;
	      _optIndex[optIndex][1] = (byte) optIndex++;
	  
	      _optOptions[optIndex] = "CPU Score";
	      _optChoices[optIndex] = new String[1];
	      _optChoices[optIndex][0] = "" + _totalScore[1];
	      _optSelections[optIndex] = 0;
	      _optIndex[optIndex][0] = 7;
	      _optIndex[optIndex][1] = (byte) optIndex++;

	      _optOptions[optIndex] = "Next Pitch";
	      _optChoices[optIndex] = new String[9];
	      _optChoices[optIndex][0] = "FastBall";
	      _optChoices[optIndex][1] = "Slider";
	      _optChoices[optIndex][2] = "CurveBall";
	      _optChoices[optIndex][3] = "ChangeUp";
	      _optChoices[optIndex][4] = "SuperFB";
	      _optChoices[optIndex][5] = "ScrewBall";
	      _optChoices[optIndex][6] = "Knuckle";
	      _optChoices[optIndex][7] = "Splitter";
	      _optChoices[optIndex][8] = "Random";
	      _optSelections[optIndex] = (byte) _hardCodeNextPitch;
	      _optIndex[optIndex][0] = 13;
	      _optIndex[optIndex][1] = (byte) optIndex++;

	      _optOptions[optIndex] = "Pitch Center";
	      _optChoices[optIndex] = new String[2];
	      _optChoices[optIndex][0] = RM_GetString(11862038);
	      _optChoices[optIndex][1] = RM_GetString(11862037);
	      _optSelections[optIndex] = (byte) (_enablePitchCenter ? 1 : 0);
	      _optIndex[optIndex][0] = 14;
	      _optIndex[optIndex][1] = (byte) optIndex++;
	    }
	
	      _optOptions[optIndex] = "Hardcode Hit";
	      _optChoices[optIndex] = new String[2];
	      _optChoices[optIndex][0] = RM_GetString(11862038);
	      _optChoices[optIndex][1] = RM_GetString(11862037);
	      _optSelections[optIndex] = (byte)((_enableHardCodeHit) ? 1 : 0);
	      _optIndex[optIndex][0] = 8;
	      _optIndex[optIndex][1] = (byte)optIndex++;
	
	      _optOptions[optIndex] = "Ball Power";
	      _optChoices[optIndex] = new String[1];
	      _optChoices[optIndex][0] = "" + _hardCodeHitBallPower;
	      _optSelections[optIndex] = 0;
	      _optIndex[optIndex][0] = 9;
	      _optIndex[optIndex][1] = (byte)optIndex++;
	
	      _optOptions[optIndex] = "Vertical Angle";
	      _optChoices[optIndex] = new String[1];
	      _optChoices[optIndex][0] = "" + _hardCodeHitVertAngle;
	      _optSelections[optIndex] = 0;
	      _optIndex[optIndex][0] = 10;
	      _optIndex[optIndex][1] = (byte)optIndex++;
  
	      _optOptions[optIndex] = "Horizontal Angle";
	      _optChoices[optIndex] = new String[1];
	      _optChoices[optIndex][0] = "" + _hardCodeHitHorzAngle;
	      _optSelections[optIndex] = 0;
	      _optIndex[optIndex][0] = 11;
	      // The last row does not increment, so optIndex ends at nOptions - 1.
	      _optIndex[optIndex][1] = (byte)optIndex;
	
		_backDrawn = false;
	
		_menuPos[0] = 0;
	
		_timer = 0;
	 }

    /*
     * Drives the menu screens of a baseball game canvas through static methods that share global
     * state. Init methods build three parallel arrays (_optOptions for row labels, _optChoices for
     * each row's texts, _optSelections for the chosen index per row), reset the cursor in _menuPos[0],
     * clear _backDrawn and set m_bySubState so the next frame runs the matching per-frame handler.
     * Each per-frame handler redraws the static background once while _backDrawn is false, then reads
     * the key bits in m_keys_pressed. It moves the cursor or the choice and, on confirm, copies the
     * selections into game globals such as _difficulty, _homeTeam and _gameInnings.
     */

    /**
     * Runs one frame of the cheat menu: the 32768 key mask drops the option arrays and sets
     * _gameState to 25; otherwise the current row's cheat is applied again on every frame.
     */
    private static void MenuCheat() {
      if (!_backDrawn) {
         DrawBatterView(false);
         GameExhibitionDrawSoftKeys(1, true);
      }

      GameExhibitionDynamicInterface(15, 110, 145, 10, true, _optSubTitle);
      _backDrawn = true;
      UpdateExhibitionSelection();
      // The arrays are nulled here, so no later frame of this handler may run before they are
      // rebuilt.
      if ((m_keys_pressed & 32768) != 0) {
         _optOptions = null;
         _optChoices = (String[][])null;
         _optSelections = null;
         _optIndex = (byte[][])null;
         _menuPos[0] = 0;
         _gameState = 25;
      } else {
         // step applied to the numeric cheat values
         int num2 = 0;
         if ((m_keys_pressed & 1048704) != 0) {
            num2 = 1;
         } else if ((m_keys_pressed & 524320) != 0) {
            num2 = -1;
         } else if (_optIndex[_menuPos[0]][0] == 9 | _optIndex[_menuPos[0]][0] == 10 | _optIndex[_menuPos[0]][0] == 11) {
            if ((m_keys_pressed & 16) != 0) {
               num2 = 10;
            } else if ((m_keys_pressed & 4) != 0) {
               num2 = -10;
            } else if ((m_keys_pressed & 1024) != 0) {
               num2 = 100;
            } else if ((m_keys_pressed & 256) != 0) {
               num2 = -100;
            }
         }

         // Runner and count cases read the current selection on every frame, not only on a key
         // press, so the game state always mirrors what the row shows.
         switch(_optIndex[_menuPos[0]][0]) {
         case 0:
            if (_optSelections[_optIndex[_menuPos[0]][1]] == 1) {
               AddRunnerToBase(1);
            } else {
               RemoveRunnerFromBase(1);
            }
            break;
         case 1:
            if (_optSelections[_optIndex[_menuPos[0]][1]] == 1) {
               AddRunnerToBase(2);
            } else {
               RemoveRunnerFromBase(2);
            }
            break;
         case 2:
            if (_optSelections[_optIndex[_menuPos[0]][1]] == 1) {
               AddRunnerToBase(3);
            } else {
               RemoveRunnerFromBase(3);
            }
            break;
         case 3:
            _outCnt = _optSelections[_optIndex[_menuPos[0]][1]];
            break;
         case 4:
            _strikeCnt = _optSelections[_optIndex[_menuPos[0]][1]];
            break;
         case 5:
            _ballCnt = _optSelections[_optIndex[_menuPos[0]][1]];
            break;
         case 6:
            // The score stays within 0 to 99; the label is rebuilt from the new value.
            _totalScore[0] = (short) Math.max(0, Math.min(99, _totalScore[0] + num2));

            _optChoices[_optIndex[_menuPos[0]][1]][0] = "" + _totalScore[0];
            break;
         case 7:
            _totalScore[1] = (short) Math.max(0, Math.min(99, _totalScore[1] + num2));

            _optChoices[_optIndex[_menuPos[0]][1]][0] = "" + _totalScore[1];
            break;
         case 8:
            _enableHardCodeHit = _optSelections[_optIndex[_menuPos[0]][1]] == 1;
            break;
         case 9:
            // Clamped to 0..20000; for example, 19950 plus 100 stores 20000.
            _hardCodeHitBallPower += num2;
            if (_hardCodeHitBallPower < 0) {
               _hardCodeHitBallPower = 0;
            } else if (_hardCodeHitBallPower > 20000) {
               _hardCodeHitBallPower = 20000;
            }

            _optChoices[_optIndex[_menuPos[0]][1]][0] = "" + _hardCodeHitBallPower;
            break;
         case 10:
            _hardCodeHitVertAngle += num2;
            if (_hardCodeHitVertAngle < -180) {
               _hardCodeHitVertAngle = -180;
            } else if (_hardCodeHitVertAngle > 180) {
               _hardCodeHitVertAngle = 180;
            }

            _optChoices[_optIndex[_menuPos[0]][1]][0] = "" + _hardCodeHitVertAngle;
            break;
         case 11:
            _hardCodeHitHorzAngle += num2;
            if (_hardCodeHitHorzAngle < -255) {
               _hardCodeHitHorzAngle = -255;
            } else if (_hardCodeHitHorzAngle > 255) {
               _hardCodeHitHorzAngle = 255;
            }

            _optChoices[_optIndex[_menuPos[0]][1]][0] = "" + _hardCodeHitHorzAngle;
            break;
         case 12:
            _enableUnlimitedOuts = _optSelections[_optIndex[_menuPos[0]][1]] == 1;
            break;
         case 13:
            _hardCodeNextPitch = _optSelections[_optIndex[_menuPos[0]][1]];
            // Selection 8 turns the fixed pitch off and any other index turns it on.
            _enableHardCodeNextPitch = _hardCodeNextPitch != 8;
            break;
         case 14:
            _enablePitchCenter = _optSelections[_optIndex[_menuPos[0]][1]] == 1;
            break;
         case 30:
            m_OutCnt += num2;
            if (m_OutCnt < 0) {
               m_OutCnt = 0;
            } else if (m_OutCnt > 9) {
               m_OutCnt = 9;
            }

            _optChoices[_optIndex[_menuPos[0]][1]][0] = "" + m_OutCnt;
            break;
         case 31:
            // Indexes the round as m_CurrentRound - 1, so m_CurrentRound must be at least 1; the
            // count is clamped to 0..100.
            m_HomerunCount[m_CurrentRound - 1][m_SelectedPlayer] = (short)(m_HomerunCount[m_CurrentRound - 1][m_SelectedPlayer] + num2);
            if (m_HomerunCount[m_CurrentRound - 1][m_SelectedPlayer] < 0) {
               m_HomerunCount[m_CurrentRound - 1][m_SelectedPlayer] = 0;
            } else if (m_HomerunCount[m_CurrentRound - 1][m_SelectedPlayer] > 100) {
               m_HomerunCount[m_CurrentRound - 1][m_SelectedPlayer] = 100;
            }

            _optChoices[_optIndex[_menuPos[0]][1]][0] = "" + m_HomerunCount[m_CurrentRound - 1][m_SelectedPlayer];
            break;
         default:
            break;
         }
      }
   }

   /**
    * Builds a two-row menu, then moves m_bySubState to the follow-on state for 9, 62, 55 or 7 and
    * leaves any other value unchanged.
    */
   private static void MenuSeasonInit() {
      _optOptions = new String[2];
      _optOptions[0] = RM_GetString(11796494);
      _optOptions[1] = RM_GetString(11796493);
      _menuPos[0] = 0;
      _firstRow[0] = 0;
      _selCol[0] = 0;
      _lastRow[0] = 2;
      RefreshMainMenuBB(2, (ASprite)null, 0);
      _backDrawn = false;
      if (m_bySubState == 9) {
         m_bySubState = 10;
      } else if (m_bySubState == 62) {
         m_bySubState = 63;
      } else if (m_bySubState == 55) {
         m_bySubState = 56;
      } else if (m_bySubState == 7) {
         m_bySubState = 8;
      }

      // Anchor 20 is Graphics.TOP | Graphics.LEFT, so the buffered layers are copied with their
      // corner at the screen origin.
      g_graFrontBuffer.drawImage(pBufferedLayers, 0, 0, 20);
   }

   /**
    * Clears a strip width + 1 wide and 9 high centred on x, then draws the text only on half the
    * frames.
    */
   private static void DrawBlinkingMessage(String message, int x, int y, boolean advanceTimer) {
      if (advanceTimer) {
         ++_timer;
      }

      int width = GfxFontGetStringWidth(message);
      DrawBackbufferClip(g_graFrontBuffer, x - (width >> 1) - 1, y, width + 1, 9, 0, 0);
      // Shows the text while the low four bits of _timer are 0 to 7 and hides it for 8 to 15, so
      // it blinks every 8 advances.
      if ((_timer & 15) < 8) {
         GfxFontDrawStringColor(message, x, y, 2, 1, g_graFrontBuffer);
      }
   }

   /**
    * Detects the key pattern 4, 1024, 256, 16 entered twice in a row and toggles _cheatsEnabled
    * when the eighth key arrives.
    */
   private static void CheckForCheatCodeInput() {
      if (m_keys_pressed != 0) {
         if ((m_iCheatStep == 0 || m_iCheatStep == 4) && (m_keys_pressed & 4) != 0) {
            ++m_iCheatStep;
         } else if ((m_iCheatStep == 1 || m_iCheatStep == 5) && (m_keys_pressed & 1024) != 0) {
            ++m_iCheatStep;
         } else if ((m_iCheatStep == 2 || m_iCheatStep == 6) && (m_keys_pressed & 256) != 0) {
            ++m_iCheatStep;
         } else {
            if ((m_iCheatStep == 3 || m_iCheatStep == 7) && (m_keys_pressed & 16) != 0) {
               // The post-increment leaves the step at 8, so the next key press falls through to
               // the reset; any out-of-order key also resets the step to 0 without counting as a
               // new first key.
               if (m_iCheatStep++ == 7) {
                  _cheatsEnabled = !_cheatsEnabled;
                  Sound_Play(_cheatsEnabled ? 8 : 9, true);
                  System.out.println("CHEATS ENABLED!");
               }
            } else {
               m_iCheatStep = 0;
            }
         }
      }

   }
   
   /**
    * Fills one option row with the strings for the inclusive id range firstChoiceId..lastChoiceId;
    * for example, 11468809..11468812 gives four choices.
    */
   private static void GetOptionsAndChoices(int option, int titleId, int firstChoiceId, int lastChoiceId) {
      _optOptions[option] = RM_GetString(titleId);
      _optChoices[option] = new String[lastChoiceId - firstChoiceId + 1];
      int choiceId = firstChoiceId;
      int index = 0;

      while(choiceId <= lastChoiceId) {
         _optChoices[option][index] = RM_GetString(choiceId);
         // Only for this title, each choice text gets a suffix: choice 11468810 gets one string
         // and every other choice gets another.
         if (titleId == 11468808) {
            if (choiceId == 11468810) {
               _optChoices[option][index] = _optChoices[option][index] + " " + RM_GetString(11534343);
            } else {
               _optChoices[option][index] = _optChoices[option][index] + " " + RM_GetString(11468801);
            }
         }

         ++index;
         ++choiceId;
      }

   }

   /**
    * Moves the cursor one row with wraparound, saving the old row first; for example, with four
    * options, moving down from row 3 goes to 0.
    */
   private static void UpdateExhibitionSelectionUpDown(int upKey, int downKey) {
      if ((m_keys_pressed & downKey) != 0) {
         _menuPrevSelection = _menuPos[0];
         if (++_menuPos[0] >= _optOptions.length) {
            _menuPos[0] = 0;
         }
      } else if ((m_keys_pressed & upKey) != 0) {
         _menuPrevSelection = _menuPos[0];
         if (--_menuPos[0] < 0) {
            _menuPos[0] = _optOptions.length - 1;
         }
      }

   }
   
   private static void UpdateExhibitionSelection() {
      // left
      if ((m_keys_pressed & 524320) != 0) {
         // Set to -1 instead of a row index whenever the choice changes rather than the row.
         _menuPrevSelection = -1;
         if (--_optSelections[_menuPos[0]] < 0) {
            _optSelections[_menuPos[0]] = (byte)(_optChoices[_menuPos[0]].length - 1);
         }
      } 
      // right
      else if ((m_keys_pressed & 1048704) != 0) {
          _menuPrevSelection = -1;
          if (++_optSelections[_menuPos[0]] >= _optChoices[_menuPos[0]].length) {
              _optSelections[_menuPos[0]] = 0;
          }
      } 
      else if ((m_keys_pressed & 1300) != 0 && _gameState == 60) {
         _menuPrevSelection = -1;
      }

      // Vertical movement is checked on every call after the horizontal keys, whatever they did.
      UpdateExhibitionSelectionUpDown(262152, 2097664);
   }

   /**
    * Seeds the four rows from the current globals so the menu opens on the active settings; the
    * duration row is set by SetSelectedGameDuration instead.
    */
   private static void GameExhibitionOptionsInit() {
      _optOptions = new String[4];
      _optChoices = new String[4][];
      _optSelections = new byte[4];
      _optSubTitle = RM_GetString(11468802);
      GetOptionsAndChoices(0, 11796507, 11796508, 11796511);
      _optSelections[0] = (byte)_difficulty;
      GetOptionsAndChoices(1, 11468808, 11468809, 11468812);
      SetSelectedGameDuration(1);
      GetOptionsAndChoices(2, 11468803, 11468804, 11468805);
      _optSelections[2] = (byte)_homeTeam;
      GetOptionsAndChoices(3, 11468813, 11468814, 11468815);
      _optSelections[3] = (byte)_gameTime;
      _backDrawn = false;
      _menuPos[0] = 0;
      // Sub state 9 selects GameExhibitionOptions on the next frame.
      m_bySubState = 9;
   }

   private static void GameExhibitionOptions() {
      if (!_backDrawn) {
         GameExhibitionStaticInterface(65537);
      }

      GameExhibitionDynamicInterface(15, 110, 145, 12, true, (String)null);
      UpdateExhibitionSelection();
      // Confirming commits every row at once; the 32768 mask instead frees the menu and switches
      // state.
      if ((m_keys_pressed & 0x410040) != 0) {
         Sound_Play(8, false);
         _difficulty = _optSelections[0];
         _fieldingMode = 1;
         // The inning count is the first character of the chosen duration text, so every duration
         // choice must begin with a digit; for example, text starting with '3' gives 3 innings.
         _gameInnings = Integer.parseInt(_optChoices[1][_optSelections[1]].substring(0, 1));
         _gameTime = _optSelections[3];
         _homeTeam = _optSelections[2];
         // Teams are only 0 and 1, so the visitor is always the other index.
         _visitingTeam = _homeTeam == 1 ? 0 : 1;
         // sky colour follows the chosen time of day
         SetSkyColor(_optSelections[3] <= 3 ? (int)_optSelections[3] : -1);
         m_bySubState = 10;
      } else if ((m_keys_pressed & 32768) != 0) {
         Sound_Play(9, false);
         GameExhibitionFree();
         StateSwitchNext(2, 1);
      }

   }

   /**
    * Loads the team names, 30 x 5 stat bytes, jersey sprite and celebration animations, then
    * enters sub state 11 and draws the background.
    */
   private static void GameTeamSelectionInit() {
      RM_Load(78);
      RM_Load(109);
      // Waits for the loads so that RM_Resource[109] is filled before it is read below.
      RM_Synchronize();
      int statIndex = 0;
      _teamsStats = new byte[30][5];
      byte[] statsData = (byte[])RM_Resource[109];
      _optSubTitle = RM_GetString(11468816);
      _optSelections = new byte[m_bySubState == 20 ? 1 : 2];
      _optOptions = new String[]{"\\" + RM_GetString(11468804), "\\" + RM_GetString(11468805)};
      _optChoices = new String[1][30];
      int team = 0;

      while(team < 30) {
         _optChoices[0][team] = RM_GetString(5111808 + team);

         for(int stat = 0; stat < 5; ++stat) {
            // Stats are read in team order with five bytes per team, so the resource needs at
            // least 150 bytes.
            _teamsStats[team][stat] = statsData[statIndex++];
         }

         ++team;
      }

      // -1 marks an unset team, in which case the defaults 18 and 25 used in _teamID are chosen.
      if (_teamID[0] != -1) {
         _optSelections[0] = _teamID[0];
      } else {
         _optSelections[0] = (byte)18;
      }

      _sprTeamJersey = CreateSprite(26, 0, false);
      _teamPalette[0] = _teamPalettes[_optSelections[0]];
      if (_gameMode <= 1) {
         if (_teamID[1] != -1) {
            _optSelections[1] = _teamID[1];
         } else {
            _optSelections[1] = (byte)25;
         }

         _teamPalette[1] = _teamPalettes[_optSelections[1]];
         // The home side's palette index is raised by one, so each team's home colours follow its
         // base palette entry.
         if (_homeTeam == 0) {
            ++_teamPalette[0];
         } else {
            ++_teamPalette[1];
         }
      }

      _celebratingRunners = new int[2][];
      _celebratingRunners[0] = NewAnimatedObject(33, 14, true);
      _celebratingRunners[1] = NewAnimatedObject(33, 14, false);
      // One runner stands on each side of the screen at the same height and plays a different
      // action.
      AOsetPosition(_celebratingRunners[0], 47, 113);
      AOsetPosition(_celebratingRunners[1], 135, 113);
      AOsetNextAction(_celebratingRunners[0], 0, true);
      AOsetNextAction(_celebratingRunners[1], 1, true);
      _lineDriveFielder = 0;
      _menuPos[0] = 0;
      _backDrawn = false;
      LoadPalettesData();
      m_bySubState = 11;
      GameExhibitionStaticInterface(0);
   }

    /*
     * Draws the team picker, the uniform (palette) picker, team stat gauges and two general list menus
     * on a 176x220 canvas, and turns key presses into changes to the menu state. All state lives in
     * static fields shared by every method, so each screen method is called once per frame, reads
     * m_keys_pressed, updates _optSelections, _teamPalette and _menuPos, and moves the flow on by
     * writing m_bySubState. Static backgrounds are drawn once while _backDrawn is false and then
     * reused each frame, and any change that alters them clears _backDrawn again. Palette changes free
     * the cached images of pStaticASprite[14] and call LoadPalettesData so the next paint uses the new
     * colors.
     */
    
    
    
    /**
     * Keeps no instance state: every method is static and works on the same set of static fields, so
     * the order in which the screen methods run decides what they see.
     */

   /*===========================================================================
    /* GAME TEAM SELECTION INTERFACE
    /*===========================================================================*/
    private static void GameTeamSelection() {

        // draw static interface
        GameExhibitionStaticInterface(65537);

        // The outer box uses the gradient ends and the wide border; the inner stats box below it
        // is a plain rounded rectangle.
        DrawMenuTextBox(5, 48, 164, 134, 1600458, 1198725, 43, true, true, true);
        DrawMenuTextBox(10,  116, 154,  61, 6002655, 1198725, 43, true, false, false);

        int xPos, i;

        // team labels
        for (int j=0; j<_optSelections.length; j++) {

            int height = 9;

            GfxFontSetSpacing(-1, 3, height);
            xPos = 44;
            if (j > 0) {
                xPos = xPos + 88;
                // Only the second column takes this branch, which also draws a label centered at x
                // 88 between the two team columns.
                GfxFontDrawStringColor(RM_GetString(11534344), 88, 44, 2, 1, g_graFrontBuffer);
            }
            if(j == 0) GfxFontDrawStringColor(RM_GetString(11468804), xPos, 44, 2, 1, g_graFrontBuffer);
            if(j == 1) GfxFontDrawStringColor(RM_GetString(11468805), xPos, 44, 2, 1, g_graFrontBuffer);
        }

        // Stat columns start at x 12 and 101; only the first team's column (j == 0) draws the
        // inline bars, and the second uses DrawPowerMeter.
        for (int j=0; j<_optSelections.length; j++) {
            xPos = 12;
            if (j > 0) {
                xPos += 89;
            }
            // Each column's values come from _teamsStats for that team's current choice, so the
            // gauges follow the selection live.
            DrawTeamStats(xPos, 127, j, (j == 0));
        }

        xPos = 2;

        DrawMenuTextBox(10,  58,  72,  43, 6002655, 1198725, 43, true, false, false);
        DrawMenuTextBox(90,  58,  72,  43, 6002655, 1198725, 43, true, false, false);

        // team jersey
        i = 0;
        // xPos starts at 2, so the jerseys land at x 23 and 111. _cur_pal set to the team index
        // makes each jersey use that team's palette slot.
        while(i<_optSelections.length) {

            g_graFrontBuffer.setClip(0,0,176, 220);
            _sprTeamJersey._cur_pal = i;
            _sprTeamJersey.PaintFrame(g_graFrontBuffer, 1, xPos+21, 65, 0, 0, 0);

            GfxFontSetSpacing(-2, 3, 11);
            // Team names are centered at x 47 and 130. The overall rating below them comes from
            // stats column 0 of the chosen team and sits at x 65 and 153.
            GfxFontDrawStringColor("]" + _optChoices[0][_optSelections[i]], 47 + (i*83), 54, 2, 1, g_graFrontBuffer);
            GfxFontDrawStringColor("\\" + RM_GetString(11468820), 47 + (i*88)-10, 111, 2, 1, g_graFrontBuffer );
            DrawPowerString(_teamsStats[_optSelections[i]][0], 47 + (i*88)+18, 111, 0);
            i++;
            xPos += 88;

        }

        GfxFontDrawStringColor("~SKILL", 88, 112, 2, 1, g_graFrontBuffer );

        GfxFontSetSpacing(-1, 3, 11);

        GfxFontDrawMultiStringsColor("\\" + RM_GetString(11862043)+"|\\"+RM_GetString(11468823)+"|\\"+
        RM_GetString(11862044)+"|\\"+RM_GetString(11534337)+"|", 90, 127, 2, 1, false);

        GfxFontSetSpacing(-2, 3, 11);

        // team selection
        DrawSelectionTriangles(_optChoices[0][_optSelections[_menuPos[0]]], 47 + (_menuPos[0]*83)-1, 55, -1, 0xa00201,
                false, true, true, false);

        // Masks as used elsewhere in this class: 0x100080 steps right and 0x80020 steps left.
        // Right wins when both are set.
        boolean plr_right = ((m_keys_pressed & 0x100080) != 0);
        boolean plr_left  = ((m_keys_pressed & 0x80020)  != 0);

        if (plr_right || plr_left) {
            byte team_home_id;

            if (plr_right) {
                // increment local team selection
                _optSelections[_menuPos[0]]++;
                // Wrap around at the end of the list: with 20 teams, stepping right from index 19
                // gives 20, which resets to 0.
                if (_optSelections[_menuPos[0]] >= _optChoices[0].length) {
                    _optSelections[_menuPos[0]] = 0;
                }
            }else{
                // decrement local team selection
                _optSelections[_menuPos[0]]--;
                // Stepping left from 0 gives -1, which wraps to the last index (19 when there are
                // 20 teams).
                if (_optSelections[_menuPos[0]] < 0) {
                    _optSelections[_menuPos[0]] = (byte)(_optChoices[0].length-1);
                }
            }

            // assign default team vis color or home color
            team_home_id = _teamPalette[_menuPos[0]];
            // The home team gets its base palette plus 1, so both sides can show the same team and
            // still get separate palettes.
            _teamPalette[_menuPos[0]] = _teamPalettes[_optSelections[_menuPos[0]]];
            if (_homeTeam == _menuPos[0]) {
                _teamPalette[_menuPos[0]]++;
            }

            // free cached jersey images if the old palette is no longer used by either team
            if (team_home_id != _teamPalette[_menuPos[0]] && team_home_id != _teamPalette[_menuPos[0] == 0 ? 1 : 0]) {
                pStaticASprite[14].FreeCacheImages(_menuPos[0], 0, -1, true);
            }

            // LoadPalettesData is called after the palettes change, and clearing _backDrawn makes
            // the next frame draw the static layer again.
            LoadPalettesData();
            _backDrawn = false;
        }else if ((m_keys_pressed & 0x410040) != 0) {

            // Confirm path: the chosen IDs are committed to _teamID first, so the season team
            // below reads the new value.
            Sound_Play(8, false);

            // end selection get IDs
            EndTeamSelection();

            // In sub-state 21 only one team is picked. Game mode 4 goes to sub-state 75 with
            // _timer at -2; any other mode goes to 22.
            if (m_bySubState == 21) {
                // reset back buffer content
                SetBackBufferCurrentContentType(0);
                _seasonTeam = _teamID[0];
                if (_gameMode == 4) {
                    _timer = -2;
                    m_bySubState = 75;
                } else {
                    m_bySubState = 22;
                }

            }else{
                // In the other flows the first confirm moves the cursor to the second team, and
                // the second confirm starts game mode 1 through sub-state 76.
                if (_menuPos[0] != 0) {
                    _gameMode = 1;
                    m_bySubState = 76;
                }else{
                    _menuPos[0] = 1;
                }
            }

            _backDrawn = false;

        }else if ((m_keys_pressed & 0x8000) != 0) {

            Sound_Play(9, false);
            // Back from the second team returns to the first without leaving. Back from the first
            // commits the choices and returns to 18 (season flow) or 8.
            if (_menuPos[0] != 0)
                _menuPos[0] = 0;
            else{
                EndTeamSelection();

                m_bySubState = (m_bySubState == 21) ? (byte) 18 : (byte) 8;

                // reset back buffer content
                SetBackBufferCurrentContentType(0);

            }

            _backDrawn = false;
        }

    }

    private static void EndTeamSelection() {

        // Changing team 0 drops the stored lineup data, because that data belongs to the previous
        // team; choosing the same team again keeps it.
        if(_teamID[0] != _optSelections[0]) {
            _modifiedTeamLineupAndPos = null; // erase last stored formations
            _teamID[0] = _optSelections[0];
        }

        // Sub-state 21 picks only one team, so _teamID[1] is left untouched there.
        if(m_bySubState != 21)
            _teamID[1] = _optSelections[1];

    }

    /*===========================================================================
    /* GAME UNIFORM SELECTION INTERFACE
    /*===========================================================================*/
    private static void UniformSelection() {

        // draw static background into the back buffer
        if (!_backDrawn) {

            // The content type is 10 for a single-team selection and 11 for two teams; everything
            // drawn until RedirectToBackBufferEnd goes into pBufferedLayers.
            RedirectToBackBufferBegin(_optSelections.length == 1 ? 10 : 11);

            GameExhibitionStaticInterface(65537);

            GfxFontDrawStringColor("\\" + RM_GetString(11534344), 88, 49, 2, 1, g_graFrontBuffer );
            int xPos = 0;int px=0; int py;int ylen;

            // teams
            for (int j=0; j<2; j++) {

                // Each team square is a grid of 7 x 6 tiles of 12 px starting at y 59, which
                // covers the 84 x 72 area clipped and outlined below.
                py = 59;
                ylen = 6;
                for (int i=0; i<ylen; i++) {
                    int pixel_x = px + 2;
                    for (int k=0; k<7; k++) {
                        DrawTile(43+k, 14+i,  g_graFrontBuffer, pixel_x, py);
                        pixel_x += 12;
                    }
                    py += 12;
                }

                // clip to the team square
                g_graFrontBuffer.setClip(2+px, 58,  84,  72);
                // The clip keeps long team names inside their square; it is reset to the full
                // screen before the outline is drawn.
                GfxFontDrawStringColor("\\" + _optChoices[0][_optSelections[j]], 47+xPos, 121, 2, 1, g_graFrontBuffer );
                g_graFrontBuffer.setColor( 0xc8c8c8);
                g_graFrontBuffer.setClip(0,0,176, 220);
                g_graFrontBuffer.drawRect(2+px, 58,  84,  72);

                xPos += 88;
                px += 88;
             }
             RedirectToBackBufferEnd();
            _backDrawn = true;
        }

        // The cached background is drawn every frame, and the parts that change (labels, runners,
        // triangles) are painted on top of it.
        g_graFrontBuffer.drawImage(pBufferedLayers, 0, 0, Graphics.TOP|Graphics.LEFT);
        int k = 0;

        // draw option names and jersey side labels
        for (int i=0; i<2; i++) {
            GfxFontDrawStringColor(_optOptions[i], 47 +(i*88), 49, 2, 1, g_graFrontBuffer);
            // The low bit of each team's palette picks one of two label strings, so the label
            // follows every palette step below.
            GfxFontDrawStringColor("\\" + RM_GetString((_teamPalette[i] & 1) == 0 ? 11468807 : 11468806),
                47 +(i*88), 137, 2, 1, g_graFrontBuffer);
        }

        for (int i=0; i<2; i++) {
            // Clips each celebrating animation to its team square at x 2 or 90, and sets the
            // sprite palette to the matching team slot.
            g_graFrontBuffer.setClip(2+k, 58,  84,  72);
            pStaticASprite[14]._cur_pal = i;
            AOdrawCurrentFrame(_celebratingRunners[i], g_graFrontBuffer);

            k += 88;
        }

        DrawSelectionTriangles(RM_GetString(11468817),
        88, 158, 4, -1, true, true, true, false);

        GfxFontDrawStringColor("\\" + RM_GetString(11468817), 88, 157, 2, 1, g_graFrontBuffer);

        boolean modified = false;

        // uniform selection
        if ((m_keys_pressed & 0x80020) != 0) { // left key, selection -- modifies colors
            modified = true;
            int t = (_teamPalette[0] & 1);
            if (t == (_teamPalette[1] & 1)) {
                if (t == 0)
                    _teamPalette[1]++;
                else {
                    _teamPalette[0]--;
                    _teamPalette[1]--;
                }
            }else{
                if (t == 0) {
                    _teamPalette[0]++;
                    _teamPalette[1]--;
                }else{
                    _teamPalette[1]++;
                }
            }
        }else if ((m_keys_pressed & 0x100080) != 0) { // right key, selection -- modifies colors
            modified = true;
            int t = (_teamPalette[0] & 1);
            if (t == (_teamPalette[1] & 1)) {
                if (t == 0) {
                    _teamPalette[0]++;
                    _teamPalette[1]++;
                }else{
                    _teamPalette[1]--;
                }
            }else{
                if (t == 0) {
                    _teamPalette[1]--;
                }else{
                    _teamPalette[0]--;
                    _teamPalette[1]++;
                }
            }
        }else if ((m_keys_pressed & 0x410040) != 0) { // select, next step

            Sound_Play(8, false);

            // Confirm sets game mode 1, resets the timer and cursor, clears the back buffer and
            // moves to sub-state 72.
            _gameMode = 1;
            _timer = 0;
            // set initial chosen option
            _menuPos[0] = 0;
            _backDrawn = false;

            // reset back buffer content
            SetBackBufferCurrentContentType(0);

            m_bySubState = 72;

        }else if ((m_keys_pressed & 0x8000) != 0) { // prev step
            _backDrawn = false;
            // Back returns to sub-state 11 and forces the background to be drawn again; the
            // palettes keep their current values.
            m_bySubState = 11;
        }
        // Both palette slots may have changed, so the cached images of both are freed before the
        // palettes are reloaded.
        if (modified) {
            // free last
            pStaticASprite[14].FreeCacheImages(0, 0, -1, true);
            pStaticASprite[14].FreeCacheImages(1, 0, -1, true);
            LoadPalettesData();
        }
    }

    private static void DrawTeamStats(int x, int y, int itemIndex, boolean verticalBars) {

        // Row 0 of a team's stats is its overall rating, shown elsewhere, so the gauges start at
        // index 1; the row length is taken from _teamsStats[_menuPos[0]].
        for(int i = 1; i<_teamsStats[_menuPos[0]].length; i++) {

            int gauge;

            if(verticalBars) {

                DrawPowerString(_teamsStats[_optSelections[itemIndex]][i], x, y, 0);

                int xOffs = 14; // skip string
                int width = 41;
                int height2 = 8;

                g_graFrontBuffer.setClip(0,0,176, 220);
                g_graFrontBuffer.setColor( 1261724);
                g_graFrontBuffer.drawRect( x + xOffs, y, width, height2);
                g_graFrontBuffer.setColor(5658198);
                g_graFrontBuffer.fillRect( x + xOffs+1, y+1, width-1, height2-1);
                g_graFrontBuffer.setColor(108031);
                // The gauge width is (stat / 5) * 2, using integer division. For example, 85 gives
                // 34 px and 100 gives 40, which fits inside the 41 px frame.
                gauge = (_teamsStats[_optSelections[itemIndex]][i] / 5) << 1;
                // The gauge is drawn right-aligned inside the frame, in two bands of 3 and 4 rows
                // in different colors.
                g_graFrontBuffer.fillRect( x + xOffs + (width - gauge), y+1,  gauge,  3);

                g_graFrontBuffer.setColor(1992183);
                g_graFrontBuffer.fillRect( x + xOffs + (width - gauge), y+1+3,  gauge,  4);

            }else{
                // string of power
                DrawPowerString(_teamsStats[_optSelections[itemIndex]][i], x + 41 + 11, y, 0);

                // Here the meter is drawn to the right of the x + 10 start and the value text at x
                // + 52, after the meter.
                DrawPowerMeter(x + 10, y, 41,  8,  (_teamsStats[_optSelections[itemIndex]][i] / 5) << 1);

            }
            // Each stat row is 11 px below the previous one.
            y += 11;

        }

    }

    private static void DrawPowerString(int pow, int x, int y, int pal) {
        String power_str;
        // Picks a prefix character by threshold: below 70, 70 to 79, 80 to 89, and 90 or above.
        // For example, 85 gives the third prefix followed by "85".
        if (pow < 70) {
            power_str = "~";
        }else if (pow < 80) {
            power_str = "^";
        }else if (pow < 90) {
            power_str = ">";
        }else
            power_str = "\\";

        power_str += pow;

        GfxFontDrawStringColor(power_str, x, y, 2, pal, g_graFrontBuffer);

    }

    private static void DrawPowerMeter(int x, int y, int width, int height, int width2) {

        g_graFrontBuffer.setClip(0,0,176, 220);
        g_graFrontBuffer.setColor( 1261724);
        g_graFrontBuffer.drawRect( x, y, width, height);

        // With height 8, the outline covers 9 rows and the fill inside it covers 7. The same
        // reduced height is passed to FillWithTwoColors.
        height--;

        g_graFrontBuffer.setColor(5658198);
        g_graFrontBuffer.fillRect( x+1, y+1, width-1, height);

        FillWithTwoColors( x, y, width2, height);

    }

    private static void GameDynamicLinespaceInterface(int x, int y, int totalWidth, int itemHeight, int dynamicSelectionHeight, String title) {

        // get total rectangle dimensions
        int totalHeight = (_optOptions.length * itemHeight) + 8 + 8;
        boolean clipMenu = false;
        boolean altMenuBkg = false;
        boolean hideMenuBox = false;
        // Game states 26 and 31, and state 3 with sub-state 9, 19 or 25, use the sprite menu
        // background instead of the title box.
        if ((_gameState == 26) ||
        (_gameState == 31)
        ||
        ((m_bySubState == 9 && m_byState == 3)) ||
        ((m_bySubState == 19 && m_byState == 3)) ||
        ((m_bySubState == 25 && m_byState == 3))) {
            clipMenu = true;
        }

        if((m_bySubState == 9 && m_byState == 3) ||
        (m_bySubState == 19 && m_byState == 3) ||
        (m_bySubState == 25 && m_byState == 3))
            altMenuBkg = true;

        if(m_bySubState == 73 && m_byState == 3)
            hideMenuBox = true;

        int totalTopOffs = 4;
        int spritesTopOffs = 4;

        int downOffs = 0;

        // center options inside the menu background
        if (clipMenu) {
           // Centers the options within 68 px of background: 4 items of 12 px give (68 - 48) / 2 =
           // 10.
           downOffs = ((68 - (_optOptions.length * itemHeight))/2);
        }

        // draw rectangle
        int ty;
        ty = y - (totalHeight >> 1);
        // boxY is taken before the title shift below, so the box keeps its top edge while its
        // height grows by 14.
        int boxY = ty;

        // check for optional title
        if (title != null) {
            totalHeight += 14;
            ty -= 7;
        }

        if (!hideMenuBox) {
            g_graFrontBuffer.setClip( 0, boxY, 176, totalHeight);

            if (!clipMenu) {
                DrawTextBoxTitle(g_graFrontBuffer, x, boxY, totalWidth, totalHeight, 0, title, 1,(!_backDrawn));
            } else {
                g_graFrontBuffer.setClip(0, 0, 176, 220);

                if (_gameState == 26) {
                    _sprMenuTitles.PaintFrame(g_graFrontBuffer, 1, x+9, boxY, 0, 0, 0);
                }

                // paint menu bkg
                pStaticASprite[7].PaintFrame(g_graFrontBuffer, altMenuBkg ? 13 : 6, 88, boxY, 0, 0, 0);
            }
        }

        g_graFrontBuffer.setClip(0, 0, 176, 220);

        String msg;


        GfxFontSetSpacing(-1, 3, itemHeight);

        if (title != null) {
            ty += (itemHeight + 3);
        }
        ty += totalTopOffs;

        // Starts at -itemHeight so the first option lands at offset 0. Each later option then adds
        // one item height.
        int derota_height = -itemHeight;
        for (int i = 0; i < _optOptions.length; i++) {
            // add an extra half line gap before the given option
            derota_height += itemHeight;
            // The half gap stays for every later option: with 12 px items and a gap before index
            // 2, the offsets are 0, 12, 30 and 42.
            if (i == dynamicSelectionHeight)
                derota_height += (itemHeight>>1);

            // get option string
            msg = "";
            // if select
            if (_menuPos[0] == i) {
                msg += "\\"; // highlight
                // The highlight sprite is painted before the text, so the text appears on top of
                // it.
                pStaticASprite[7].PaintFrame(g_graFrontBuffer, _gameState == 26 ? 8 : 9, 88, ty+derota_height+downOffs+spritesTopOffs, 0, 0, 0);
            }else {
                msg += "~";
            }


            msg += _optOptions[i]; // string
            GfxFontDrawStringColor(msg, 88, ty+derota_height+downOffs+spritesTopOffs, 2, 1, g_graFrontBuffer);

        }

        // Saves the drawn selection and marks the background as drawn; callers compare these
        // values on later frames.
        _menuPrevSelection = _menuPos[0];
        _backDrawn = true;

    }

    private static void DrawMenuTextBox(int x, int y, int width, int height, int outerColor, int borderColor, int innerColor, boolean connectBorders, boolean gradient, boolean wideBorder) {
        int arcs = 6;
        int rnd = 10;

        if (gradient) {
            g_graFrontBuffer.setColor(0xffffff);
            // The gradient ends are two white ellipses, 10 px wide and the full height of the box,
            // centered on the left and right edges.
            g_graFrontBuffer.fillArc(x-4, y, 10, height, 0,360);
            g_graFrontBuffer.fillArc(x+width-3, y, 10, height, 0,360);
        }
        if (wideBorder) {
            // The body starts at x + 2 in both branches, so the box reaches from x + 2 to x + 2 +
            // width.
            DrawGradiant(g_graFrontBuffer, x+2, y, width, height, outerColor, borderColor, innerColor);
        }else{
            g_graFrontBuffer.setColor(outerColor);
            g_graFrontBuffer.fillRoundRect(x+2, y, width, height, rnd, rnd);
        }

        if (connectBorders) {
            g_graFrontBuffer.setColor(0xffffff);
            // The connecting strip is an 8 px white rounded bar centered on the top edge, 3 px
            // wider than the box.
            g_graFrontBuffer.fillRoundRect(x, y-4, width+3, 8, arcs, arcs);
        }

    }

    /**
     * Builds two '|' separated strings, option names and their current values, and draws them as
     * two columns inside a box. Box style, column x offset (cx, chosen by sub-state) and a 10 px
     * upward shift for game state 31 or sub-state 19 all depend on the current state. The selected
     * row gets a marker character, a selection bar or sprite, and, when values are shown,
     * triangles around its value. For example, 4 rows of 12 px give a 64 px box; with clipMenu on,
     * downOffs is (64 - 48) / 2 = 8, or (78 - 48) / 2 = 15 with a title. The method ends by saving
     * the selection and setting _backDrawn.
     */
    private static void GameExhibitionDynamicInterface(int x, int y, int totalWidth, int itemHeight, boolean getOptionsValues, String title) {

        // get total rectangle dimensions
        int totalHeight = (_optOptions.length * itemHeight) + 8 + 8;
        boolean clipMenu = false;
        // hide menu box
        boolean hideMenuBox = false;
        if ((_gameState == 26) ||
        (_gameState == 31)
        || ((m_bySubState == 9 && m_byState == 3))
        || ((m_bySubState == 19 && m_byState == 3))
        || ((m_bySubState == 25 && m_byState == 3))
        ) {
            clipMenu = true;
        }

        if (m_bySubState == 73 && m_byState == 3) {
            hideMenuBox = true;
        }

        int totalTopOffs = 4;
        int spritesTopOffs = 4;

        int downOffs = 0;

        int selOffs = 0;
        if (_gameState == 31) {
            selOffs = 10;
        }
        // draw rectangle
        int cx;
        int ty = y-(totalHeight >> 1);

        // x offset of the option values column
        switch (m_bySubState) {
            case 4:
                cx = 90;break;
            case 9:
            case 19:
                cx = 83;break;
            default:
                cx = 113;
        }

        String options = "";
        String optionsValues = "";
        for (int i=0; i<_optOptions.length; i++) {
            if(getOptionsValues)
                optionsValues += _menuPos[0] == i ? "_" : "\\";
            if(getOptionsValues)
                optionsValues += _optChoices[i][_optSelections[i]];
            options += _menuPos[0] == i ?
                (_gameState == 26 ? '_' : '\\') : (_gameState == 26 ? '\\' : '~');
            options += _optOptions[i];
            optionsValues += "|";
            options += "|";
        }

        // check for optional title
        if (title != null) {
            totalHeight += 14;
            ty -= 7;
        }
        if (clipMenu) {
            downOffs = ((totalHeight - (_optOptions.length * itemHeight)) / 2);
        }

        GfxFontSetSpacing(-2, 3, itemHeight);

        int dy = ty;
        if (title != null) {
            ty += (itemHeight + 3);
        }
        ty += totalTopOffs;

        if(!hideMenuBox) {
            g_graFrontBuffer.setClip(0, dy, 176, totalHeight);

            if (clipMenu) {
                int ca = 0, cb = 176, cc = 220;
                g_graFrontBuffer.setClip(ca, 0, cb, cc);
                if (_gameState == 26) {
                    _sprMenuTitles.PaintFrame(g_graFrontBuffer, 1, x+9, dy, 0, 0, 0);
                }
                DrawMenuTextBox(x, dy, totalWidth,  totalHeight,  1600458, 1198725, 43, false, true, true );
            }else
                DrawTextBoxTitle(g_graFrontBuffer, x, dy, totalWidth, totalHeight, 0, title, 1, (!_backDrawn));
        }

        g_graFrontBuffer.setClip(0, 0, 176, 220);
        if (!clipMenu && !hideMenuBox) {
            DrawSelectionBar(g_graFrontBuffer, x+5, ty+(_menuPos[0]*itemHeight)+spritesTopOffs-1, totalWidth-10);
        }
        else {
            g_graFrontBuffer.setClip( 0, 0, 176, 220);
            if((_gameState == 26) || (_gameState == 31) ||
            (m_bySubState == 19))
                pStaticASprite[7].PaintFrame(g_graFrontBuffer, _gameState == 26 ? 8 : 9, 88, ty+downOffs+(_menuPos[0]*itemHeight)+spritesTopOffs
            - 10, 0, 0, 0);
            else
                pStaticASprite[7].PaintFrame(g_graFrontBuffer, _gameState == 26 ? 8 : 9, 88, ty+downOffs+(_menuPos[0]*itemHeight)+spritesTopOffs
            , 0, 0, 0);
        }

        if (getOptionsValues) {
            if((_gameState != 31) && (m_bySubState != 19)) {
                GfxFontDrawStringColor(options, x+1+selOffs+6, ty+downOffs+spritesTopOffs, 2, 0, g_graFrontBuffer);
                GfxFontDrawStringColor(optionsValues, x+1+cx-selOffs, ty+downOffs+spritesTopOffs, 2, 0, g_graFrontBuffer);
            }
            else {
                GfxFontDrawStringColor(options, x+1+selOffs+6, ty+downOffs+spritesTopOffs-10, 2, 0, g_graFrontBuffer);
                GfxFontDrawStringColor(optionsValues, x+1+cx-selOffs, ty+downOffs+spritesTopOffs-10, 2, 0, g_graFrontBuffer);
            }
        }
        else {
            if(_gameState == 26) {
                GfxFontDrawMultiStringsColor(options, 88, ty+downOffs+spritesTopOffs-10, 2, 1, false);
            }
            else
                GfxFontDrawMultiStringsColor(options, 88, ty+downOffs+spritesTopOffs, 2, 1, false);
        }

        _menuPrevSelection = _menuPos[0];
        _backDrawn = true;

        // draw triangles depending of the current selected option
        if (getOptionsValues) {

            if ((m_bySubState == 4) && (m_byState == 2) && (_menuPos[0] == 4)) {
                return;
            }
            String str;
            int fx;
            int fy;
            if((m_bySubState != 19) && (_gameState != 31)) {
                str  = _optChoices[_menuPos[0]][_optSelections[_menuPos[0]]];
                fx = x + 1 + cx - selOffs;
                fy = (ty + downOffs + 1 + spritesTopOffs + (_menuPos[0] * itemHeight));
            }
            else {
                str  = _optChoices[_menuPos[0]][_optSelections[_menuPos[0]]];
                fx = x + 1 + cx - selOffs;
                fy = (ty + downOffs + 1 + spritesTopOffs + (_menuPos[0] * itemHeight) - 10);
            }
            DrawSelectionTriangles(str,
            fx,
            fy,
            4, -1, true, false, false, true );
        }

    }

    // pulse counter of the arrows drawn by DrawSelectionTriangles
    static int _trianglesTimer;

    /*===========================================================================
    /* GAME EXHIBITION STATIC INTERFACE
    /*===========================================================================*/
    private static void GameExhibitionStaticInterface(int softKeys) {

        // Drawn only while _backDrawn is false; the callers call it every frame.
        if (!_backDrawn) {

            GfxFontReSetSpacing();

            // The back buffer keeps the menu background, tagged 8 without a subtitle and 9 with
            // one; it is rebuilt only when it holds something else.
            g_graFrontBuffer.setClip(0, 0, 176, 220);
            if (BackBuffer_nContent != (_optSubTitle == null ? 8 : 9)) {
                DrawMenuBackgroundFromBackBuffer();
            } else {
                g_graFrontBuffer.drawImage(pBufferedLayers, 0, 0, 20);
            }

            // mode title
            if (_sprMenuTitles != null) {
                int frame = -1;
                switch (_gameMode) {
                    case 1:
                        frame = 2; break;
                    case 2:
                        frame = 5; break;
                    case 3:
                    case 4:
                        frame = 3; break;
                    case 5:
                        frame = 6; break;
                    case 6:
                        frame = 4; break;
                    case 7:
                        frame = 7; break;
                    case 8:
                        frame = 8; break;
                    case 11:
                        frame = 14; break;
                }
                if (frame != -1) {
                    _sprMenuTitles.PaintFrame(g_graFrontBuffer, frame, 63, 24, 0, 0, 0);
                }
            }

            if (_optSubTitle != null) {
                GfxFontDrawStringColor(_optSubTitle, 122, 28, 2, 1, g_graFrontBuffer);
            }

            // -1 means no soft keys
            if (softKeys != -1) {
                GameExhibitionDrawSoftKeys(softKeys, true);
            }
        }
    }

    /*===========================================================================
    /* SOFT KEYS
    /*===========================================================================*/
    private static void GameExhibitionDrawSoftKeys(int flags, boolean drawBar) {

        // read back by SeasonDrawSubstitutionHelpMessage
        m_iCurrentSoftkeyFlags = flags;

        RM_Load(181);

        // The low bits name the back key (0x8000, left soft key) and the high bits the confirm
        // key (0x10000, right soft key); only the first matching bit counts.
        String back = "";
        if ((flags & 1) != 0)
            back = RM_GetString(11862020);
        else if ((flags & 2) != 0)
            back = RM_GetString(11862038);
        else if ((flags & 4) != 0)
            back = RM_GetString(11862018);
        else if ((flags & 8) != 0)
            back = RM_GetString(11862039);
        else if ((flags & 0x2000000) != 0)
            back = RM_GetString(11862022);
        else if ((flags & 0x1000000) != 0)
            back = RM_GetString(11862023);

        String confirm = "";
        if ((flags & 0x10000) != 0)
            confirm = RM_GetString(11862019);
        else if ((flags & 0x20000) != 0)
            confirm = RM_GetString(11862021);
        else if ((flags & 0x40000) != 0)
            confirm = RM_GetString(11862037);
        else if ((flags & 0x80000) != 0)
            confirm = RM_GetString(11862039);
        else if ((flags & 0x4000000) != 0)
            confirm = RM_GetString(11534393);
        else if ((flags & 0x8000000) != 0)
            confirm = RM_GetString(11862025);

        if (drawBar) {
            // the main menu uses the button sprite's bar, every other screen a flat bar
            if (m_bySubState == 2 || m_bySubState == 63) {
                if (_sprMenuButton == null) {
                    _sprMenuButton = CreateSprite(7, 0, false);
                }
                _sprMenuButton.PaintFrame(g_graFrontBuffer, 0, 0, 204, 0, 0, 0);
            } else {
                g_graFrontBuffer.setClip(0, 0, 176, 220);
                g_graFrontBuffer.setColor(0xa4a4a4);
                g_graFrontBuffer.fillRect(0, 208, 176, 12);
                g_graFrontBuffer.setColor(0xc9c9c9);
                g_graFrontBuffer.fillRect(0, 206, 176, 2);
                g_graFrontBuffer.setColor(0xffffff);
                g_graFrontBuffer.drawLine(0, 207, 176, 207);
            }
        }

        GfxFontDrawStringColor("^\\" + back, 2, 209, 2, 0, g_graFrontBuffer);
        GfxFontDrawStringColor("^\\" + confirm, 174, 209, 2, 2, g_graFrontBuffer);
    }

    private static void GameExhibitionFree() {

        _optOptions = null;
        _optChoices = null;
        _optSelections = null;
        _optSubTitle = null;
        _optIndex = null;

        if (_celebratingRunners != null) {
            AOFree(_celebratingRunners[0]);
            AOFree(_celebratingRunners[1]);
            _celebratingRunners = null;
        }

        _teamsStats = null;

        RM_Free(109);
        _sprMenuBackground = null;
        RM_Free(78);
        RM_Free(175);
        RM_Synchronize();
    }

    // Outlined box of rows stripes; leaves the line spacing at rowH for the caller's multi-line text.
    private static void GameExhibitionMenuItemBackground(int x, int y, int w, int rowH, int rows) {

        GfxFontSetSpacing(-1, 3, rowH);

        g_graFrontBuffer.setClip(0, 0, 176, 220);
        g_graFrontBuffer.setColor(0);
        g_graFrontBuffer.drawRect(x, y, w, rows * rowH + 1);

        for (int i = 0; i < rows; i++) {
            g_graFrontBuffer.setColor((i & 1) == 0 ? 0xfdbc9b : 0xfefefe);
            g_graFrontBuffer.fillRect(x + 1, y + 1 + i * rowH, w - 1, rowH);
        }
    }

    // Choices of the game length option: 1 inning is index 1, 3 is 2, 6 is 3, any other length 0.
    private static void SetSelectedGameDuration(int option) {

        if (_gameInnings == 1)
            _optSelections[option] = 1;
        else if (_gameInnings == 3)
            _optSelections[option] = 2;
        else if (_gameInnings == 6)
            _optSelections[option] = 3;
    }

    /**
     * Pulsing left/right arrows around s. gap is the extra space between the text and the arrows,
     * bgColor the colour filled behind them (-1 restores the back buffer), drawn when drawBg is set
     * and either forceBg is set or bgColor is not -1.
     */
    private static void DrawSelectionTriangles(String s, int x, int y, int gap, int bgColor,
            boolean drawBg, boolean forceBg, boolean center, boolean onBot) {

        int width = GfxFontGetStringWidth(s);

        // offsets 1, 2, 3, 4, 4, 3, 2, 1, then again
        int pulse = _trianglesTimer & 3;
        if ((_trianglesTimer >> 2 & 1) != 0)
            pulse = 3 - pulse;
        pulse++;

        int halfGap = gap >> 1;
        if (center)
            x -= width >> 1;
        int left = x - halfGap;
        y--;

        if (drawBg && (forceBg || bgColor != -1)) {
            DrawSelectionTriangleBackground(g_graFrontBuffer, left - 11, y, 12, 7, onBot, bgColor);
            DrawSelectionTriangleBackground(g_graFrontBuffer, left + width + (halfGap << 1) - 1, y, 11, 7, onBot, bgColor);
        }

        g_graFrontBuffer.setClip(0, 0, 176, 220);
        left -= pulse - 1;
        pStaticASprite[7].PaintModule(g_graFrontBuffer, 10, left - 6, y, 1);
        pStaticASprite[7].PaintModule(g_graFrontBuffer, 10, left + width + (halfGap << 1) + (pulse << 1) - 1, y, 0);

        _trianglesTimer++;
    }

    /*===========================================================================
    /* GAME SIMULATION
    /*===========================================================================*/
    // Simulates one half-inning; returns true when the game is over.
    private static boolean GameSimulation() {

        int batterBase = _teamOnOffense * 20;
        int pitcherBase = _teamOnDefense * 9;
        int pitcher = pitcherBase + _lineupPitcher[_teamOnDefense];

        if (pitcherERA[_teamOnDefense] == 0) {
            pitcherERA[_teamOnDefense] = _teamRosterPitcher[pitcher][4];
        }
        int runsAtStart = _teamRosterPitcher[pitcher][25];

        // holds the score at the start, then the runs of this half-inning
        int inning = GetCurrentInning();
        _score[inning] = (byte)_totalScore[_teamOnOffense];

        boolean walkOff = false;

        while (_outCnt != 3) {

            // a tired pitcher (higher ERA) helps the batter's contact, at worst -40%
            int bonus = pitcherERA[_teamOnDefense] * 100 / 45 - 100;
            if (bonus < -40)
                bonus = -40;

            // chances out of 1024
            int batter = batterBase + _lineup[_teamOnOffense][_atBat[_teamOnOffense]];
            int contact = _teamPlayerAvg[batter] + bonus * _teamPlayerAvg[batter] / 100;
            int walk = (_teamRoster[batter][4] << 10) / (_teamRoster[batter][2] + _teamRoster[batter][4]);
            int strikeOut = (_teamRoster[batter][3] << 10) / _teamRoster[batter][2];
            int hit2B = (_teamRoster[batter][8] << 10) / _teamRoster[batter][6];
            int hit3B = (_teamRoster[batter][9] << 10) / _teamRoster[batter][6];
            int homeRun = (_teamRoster[batter][0] << 10) / _teamRoster[batter][6];

            int roll = _rand.nextInt() & 0x3FF;

            // a lone runner on first steals second
            if (_diamond[0] != -1 && _diamond[1] == -1
                    && roll < (_teamRoster[_diamond[0]][13] * _teamRoster[_diamond[0]][13] >> 3)) {
                _teamRoster[_diamond[0]][28]++;
                _diamond[1] = _diamond[0];
                _diamond[0] = -1;
            }

            if (roll < walk) {
                _teamRosterPitcher[pitcher][26]++;
                _teamRoster[batter][26]++;
                // forced runners
                if (_diamond[0] != -1 && _diamond[1] != -1 && _diamond[2] != -1) {
                    GameSimulationRunnerScore(2, batter, pitcher, _teamOnOffense);
                }
                if (_diamond[0] != -1) {
                    if (_diamond[1] != -1) {
                        _diamond[2] = _diamond[1];
                    }
                    _diamond[1] = _diamond[0];
                }
                _diamond[0] = batter;
            } else {
                _teamRoster[batter][19]++;
                if ((_rand.nextInt() & 0x3FF) >= contact) {
                    // out: sacrifice fly or maybe a strike out
                    if (_outCnt < 2 && _diamond[2] != -1 && (_rand.nextInt() & 0x7F) < 25) {
                        GameSimulationRunnerScore(2, batter, pitcher, _teamOnOffense);
                    } else if ((_rand.nextInt() & 0x3FF) < strikeOut) {
                        _teamRosterPitcher[pitcher][27]++;
                        _teamRoster[batter][27]++;
                    }
                    _outCnt++;
                } else if ((roll = _rand.nextInt() & 0x3FF) < hit2B) {
                    // double
                    _teamRoster[batter][22]++;
                    if (_diamond[2] != -1) {
                        GameSimulationRunnerScore(2, batter, pitcher, _teamOnOffense);
                    }
                    if (_diamond[1] != -1) {
                        GameSimulationRunnerScore(1, batter, pitcher, _teamOnOffense);
                    }
                    if (_diamond[0] != -1) {
                        if (_teamRoster[_diamond[0]][13] >= 17) {
                            GameSimulationRunnerScore(0, batter, pitcher, _teamOnOffense);
                        } else {
                            _diamond[2] = _diamond[0];
                            _diamond[0] = -1;
                        }
                    }
                    _diamond[1] = batter;
                } else if (roll < hit2B + homeRun) {
                    // home run
                    _teamRoster[batter][24]++;
                    _teamRoster[batter][25]++;
                    _teamRoster[batter][20]++;
                    if (_totalScore[_teamOnOffense] < 99) {
                        boolean offTeamWasLeading = _totalScore[_teamOnOffense] > _totalScore[_teamOnDefense];
                        _totalScore[_teamOnOffense]++;
                        if (!offTeamWasLeading) {
                            UpdatePitcherWinLoseSavegame(_teamOnDefense, _teamOnOffense);
                        }
                    }
                    _teamRosterPitcher[pitcher][25]++;
                    GameSimulationAllRunnersScore(batter, pitcher, _teamOnOffense);
                } else if (roll < hit2B + homeRun + hit3B) {
                    // triple
                    _teamRoster[batter][23]++;
                    GameSimulationAllRunnersScore(batter, pitcher, _teamOnOffense);
                    _diamond[2] = batter;
                } else {
                    // single
                    _teamRoster[batter][21]++;
                    if (_diamond[2] != -1) {
                        GameSimulationRunnerScore(2, batter, pitcher, _teamOnOffense);
                    }
                    if (_diamond[1] != -1) {
                        if (_teamRoster[_diamond[1]][13] >= 15) {
                            GameSimulationRunnerScore(1, batter, pitcher, _teamOnOffense);
                        } else {
                            _diamond[2] = _diamond[1];
                            _diamond[1] = -1;
                        }
                    }
                    if (_diamond[0] != -1) {
                        if (_teamRoster[_diamond[0]][13] >= 15 && _diamond[2] == -1) {
                            _diamond[2] = _diamond[0];
                        } else {
                            _diamond[1] = _diamond[0];
                        }
                    }
                    _diamond[0] = batter;
                }
            }

            // next batter
            if (++_atBat[_teamOnOffense] > 8) {
                _atBat[_teamOnOffense] = 0;
            }

            // each batter costs 1 to 6 stamina; under 2.5 x [6] the ERA rises
            int runsAllowed = _teamRosterPitcher[pitcher][25] - runsAtStart;
            _teamRosterPitcher[pitcher][29] -= 1 + Math.abs(_rand.nextInt() % 6);
            if (_teamRosterPitcher[pitcher][29] < 0) {
                _teamRosterPitcher[pitcher][29] = 0;
            }
            int staminaLimit = _teamRosterPitcher[pitcher][6] * 5 >> 1;
            if (_teamRosterPitcher[pitcher][29] < staminaLimit) {
                pitcherERA[_teamOnDefense] = _teamRosterPitcher[pitcher][4]
                        + ((_teamRosterPitcher[pitcher][4] << 7) / staminaLimit * (staminaLimit - _teamRosterPitcher[pitcher][29]) >> 7);
            }

            // bring in the last reliever of the bench when tired or giving up runs
            if (_teamRosterPitcher[pitcher][29] <= staminaLimit / 5
                    || runsAllowed > 1 + Math.abs(_rand.nextInt() % 3) && _teamRosterPitcher[pitcher][29] <= staminaLimit * 3 / 5
                    || runsAllowed > 4) {
                if (_benchPitcher != null && _benchPitcher[_teamOnDefense] != null) {
                    UpdatePitcherWinLoseSavegame(_teamOnDefense, _teamOnOffense);
                    int benchIndex = -1;
                    byte reliever = -1;
                    for (int i = 0; i < _benchPitcher[_teamOnDefense].length; i++) {
                        if (_benchPitcher[_teamOnDefense][i] > reliever) {
                            benchIndex = i;
                            reliever = _benchPitcher[_teamOnDefense][i];
                        }
                    }
                    _lineupPitcher[_teamOnDefense] = (byte)(reliever - 11);
                    _teamRoster[_teamOnDefense * 20 + reliever][18]++;
                    _benchPitcher[_teamOnDefense] = ResizeBench(_benchPitcher, _teamOnDefense, benchIndex);
                    pitcher = pitcherBase + _lineupPitcher[_teamOnDefense];
                    pitcherERA[_teamOnDefense] = _teamRosterPitcher[pitcher][4];
                }
                runsAtStart = 0;
            }

            // walk-off: the home team takes the lead in the last inning or later
            if (_inning >= _gameInnings << 1 && (_inning & 1) == 0
                    && _totalScore[_teamOnOffense] > _totalScore[_teamOnDefense]) {
                walkOff = true;
                break;
            }
        }

        _outCnt = 0;
        GameSimulationResetRunnerOnBase();
        _score[inning] = (byte)(_totalScore[_teamOnOffense] - _score[inning]);
        _teamRosterPitcher[pitcher][24]++;
        _inning++;

        if (!walkOff) {
            int team = _teamOnOffense;
            _teamOnOffense = _teamOnDefense;
            _teamOnDefense = team;
        }

        // Over on a walk-off; otherwise from the last inning on, before a bottom half when the
        // home team leads, or after a bottom half when the score is not tied.
        if (walkOff || _inning >= _gameInnings << 1
                && (_totalScore[_teamOnOffense] > _totalScore[_teamOnDefense]
                    || (_inning & 1) != 0 && _totalScore[_teamOnOffense] != _totalScore[_teamOnDefense])) {
            if (_totalScore[_teamOnOffense] > _totalScore[_teamOnDefense]) {
                SetPitcherVictoryLoss(_teamOnOffense, _teamOnDefense);
            } else {
                SetPitcherVictoryLoss(_teamOnDefense, _teamOnOffense);
            }
            return true;
        }
        return false;
    }

    private static void GameSimulationEndGame() {

        // game ERA of both current pitchers
        for (int t = 0; t < 2; t++) {
            int pitcher = t * 9 + _lineupPitcher[t];
            _teamRosterPitcher[pitcher][23] = (short)(_gameInnings * 100 / _teamRosterPitcher[pitcher][24] * _teamRosterPitcher[pitcher][25]);
        }

        RestoreSomeStamina();
        IncreasePitcherRotation();
        SaveGameScoreInSchedule();

        if (_gameMode >= 3) {
            SavePlayoffsSchedule();
            SavePlayoffsPlayersStatsRecordStore();
        } else {
            SaveScheduleRecordStore();
            SaveTeamsStatsRecordStore();
            SavePlayersStatsRecordStore();
        }

        _diamond = null;
        pitcherERA = null;
    }

    /*===========================================================================
    /* GAME PRE-GAME SCREEN
    /*===========================================================================*/
    private static void GamePreGameScreenInit() {

        // Bench and lineup edits made here, in the lineup screen or in the pitcher change
        // survive: the bench is only created when none exists.
        LoadPlayers(_bench == null && _benchPitcher == null);
        if (_modifiedTeamLineupAndPos == null) {
            InitModifiedTeamLineup();
        }

        _optSubTitle = RM_GetString(11468818);
        _optOptions = new String[3];
        _optOptions[0] = RM_GetString(11468819); // play
        _optOptions[1] = RM_GetString(11468821); // lineup
        _optOptions[2] = RM_GetString(11468822); // starting pitcher

        _menuPos[0] = 0;
        _backDrawn = false;
        m_bySubState = 73;
    }

    private static void GamePreGameScreen() {

        // static part: both teams and their starting pitchers
        if (!_backDrawn) {
            GameExhibitionStaticInterface(65537);

            DrawMenuTextBox(5, 52, 164, 46, 1600458, 1198725, 43, true, true, true);
            GfxFontDrawStringColor("\\" + RM_GetString(11534344), 88, 68, 2, 1, g_graFrontBuffer);
            for (int i = 0; i < 2; i++) {
                GfxFontDrawStringColor("]" + _teamCity[i], 47 + (i*83), 60, 2, 1, g_graFrontBuffer);
                DrawPitcherName(i, 47 + (i*83), 80, 1);
            }
        }

        // GameDynamicLinespaceInterface draws no box in sub-state 73, so the box is drawn here
        // every frame, which also erases the previous selection.
        g_graFrontBuffer.setClip(0, 0, 176, 220);
        DrawMenuTextBox(15, 124, 145, 58, 1600458, 1198725, 43, false, true, true);
        GameDynamicLinespaceInterface(15, 150, 145, 12, 1, null);
        UpdateExhibitionSelectionUpDown(262152, 2097664);

        if ((m_keys_pressed & 0x410040) != 0) {

            Sound_Play(8, false);

            switch (_menuPos[0]) {
                case 0:
                    // new game: GameLoadLevel starts with _timer at 0
                    _timer = 0;
                    m_bySubState = 13;
                    break;
                case 1:
                    // SeasonTeamManagementLineupInit(false); its back key returns to 72
                    m_bySubState = 67;
                    break;
                default:
                    // ChangePlayer(-1); its back key returns to 72
                    PrepareForPlayerChange();
                    _optSubTitle = RM_GetString(11534338);
                    if (_benchPitcher[0] != null) {
                        _lastRow[1] = (short)_benchPitcher[0].length;
                    }
                    m_bySubState = 74;
            }

        } else if ((m_keys_pressed & 0x8000) != 0) {

            Sound_Play(9, false);

            // back to the uniform selection, which shows _optOptions[0..1] and the team subtitle
            _optOptions = new String[]{"\\" + RM_GetString(11468804), "\\" + RM_GetString(11468805)};
            _optSubTitle = RM_GetString(11468816);
            _backDrawn = false;
            m_bySubState = 76;
        }
    }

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
 * store, and only SaveSlotExists stops seeing them. Without a readable record 1 it does nothing.
 */
private static void SaveDelete(int start, int end)
{
    byte markers[] = SaveLoad(1);
    if(markers == null)return;
    for(int i = start; i <= end; i++)
    {
        markers[i - 1] = 0;
    }
    SaveSave(1, markers, markers.length);
}

/**
 * Returns false if the store was flagged as unusable, if record 1 can't be read or if either
 * setRecord throws. setRecord only overwrites, so record 1 and the target record must already exist.
 */
private static boolean SaveSave(int saveSlot, byte data[], int size)
{
    if(_problemOnRecordStoreInit)
    {
        return false;
    }
    byte markers[] = SaveLoad(1);
    if(markers == null)return false;
    //record 1 holds a used-flag for each record
    markers[saveSlot - 1] = 1;
    RecordStore recordStore = null;
    try
    {
        recordStore = RecordStore.openRecordStore("GLBBSave", false);
        recordStore.setRecord(1, markers, 0, markers.length);
        //recordID
        recordStore.setRecord(saveSlot, data, 0, size);
        return true;
    }
    catch(Exception exception)
    {
        return false;
    }
    finally
    {
        if(recordStore != null)
            try { recordStore.closeRecordStore(); } catch(Exception exception) { }
    }
}

/**
 * Returns null on any failure, including a missing store or record ID, so every caller must cope
 * with null.
 */
private static byte[] SaveLoad(int recordID)
{
    byte data[] = null;
    RecordStore recordStore = null;
    try
    {
        recordStore = RecordStore.openRecordStore("GLBBSave", false);
        data = recordStore.getRecord(recordID);
    }
    catch(Exception exception) {}
    finally
    {
        if(recordStore != null)
            try { recordStore.closeRecordStore(); } catch(Exception exception) { }
    }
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
    gamePlayBuffer[dataIndex++] = _teamPalette[0];
    gamePlayBuffer[dataIndex++] = _teamPalette[1];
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

    /*
     * Keeps a baseball season's and playoffs' statistics and schedule. After each game it adds player
     * totals into saved byte blobs, records the score and played flag in the schedule, and updates the
     * saved win and loss counts. The stats screen is set up over several frames by SeasonStatsInit,
     * with _timer choosing the step. SeasonStats then handles one key per frame and clears _backDrawn
     * so DrawStatsScreen and DrawStatsCols repaint a 10-row by 3-column window of the sorted table.
     * The day-switch methods check the played flags to move through the season and to promote playoff
     * series winners.
     */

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

            StateSwitchNext(3, 42);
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

    /*
     * Runs the season side of a 30-team league on an MIDP canvas: option entry, team choice, schedule
     * generation, playoff seeding and the season menu. Each method is one step of a state machine and
     * ends by writing the next value into m_bySubState. Long jobs are split over successive calls by
     * counting _timer up from -2, so each call does one slice and redraws through
     * UpdateProgressBarColor. All state is static and shared. The round-robin _schedule, the
     * 620-byte-per-team _score buffer and the playoff tables built from DIVISIONS pass between steps
     * through SaveSave, SaveLoad and the record-store helpers, not through return values.
     */
	
	
	
	
	
	   /**
	    * Option screen for a new season. On accept it copies the choices into the season globals,
	    * skipping the game count in mode 4. Innings come from the first character only, so a
	    * choice such as "9 innings" gives 9, and only one digit is ever read.
	    */
	   private static void SeasonNew()
	   {
	    	 GameCanvasEx.GameExhibitionStaticInterface(65537);
		      
	    	    GameCanvasEx.GameExhibitionDynamicInterface(15, 110, 145, 12, true, null);
	    	   
	    	    GameCanvasEx.UpdateExhibitionSelection();
	    	      
	    	    if ((GameCanvasEx.m_keys_pressed & 0x410040) != 0)
	    	    {
	    	      GameCanvasEx.Sound_Play(8, false);
	    	      if (GameCanvasEx._gameMode != 4)
	    	        GameCanvasEx._seasonGameCount = Integer.parseInt(GameCanvasEx._optChoices[2][GameCanvasEx._optSelections[2]]);
	    	      GameCanvasEx._difficulty = GameCanvasEx._optSelections[0];
	    	      GameCanvasEx._gameInnings = Integer.parseInt(GameCanvasEx._optChoices[1][GameCanvasEx._optSelections[1]].substring(0, 1));
	    	      GameCanvasEx._backDrawn = false;
	    	      GameCanvasEx.m_bySubState = 20;
	    	    }
	    	    else
	    	    {
	    	      if ((GameCanvasEx.m_keys_pressed & 0x8000) != 0)
	    	      {
	    	        GameCanvasEx.Sound_Play(9, false);
	    	        // Season data is freed before the state switch, in the same order
	    	        // SeasonMainMenu uses on the same key.
	    	        GameCanvasEx.GameSeasonFree(true);
	    	        GameCanvasEx.StateSwitchNext(2, 1);
	    	      }
	    	    }
	    	  }
       /**
        * Sets up the shared team picker, then advances to substate 21.
        */
       private static void SeasonTeamSelectionInit()

    {
     GameCanvasEx.GameTeamSelectionInit();
      GameCanvasEx.m_bySubState = 21;
    }
       private static void SeasonTeamSelection()

    {
    	
       GameCanvasEx.GameTeamSelection();
    }
	   
	   /**
	    * Primes SeasonGenerateCalendar: with _timer at -2, its first call only draws the screen,
	    * and the next call loads data.
	    */
	   private static void SeasonGenerateCalendarInit()

    {
    	
      GameCanvasEx._timer = -2;
      GameCanvasEx.m_bySubState = 23;
    }
	   
	   /**
	    * Random permutation of the first n entries: step i swaps entry i with a random j in 0..i.
	    * Math.abs keeps j in range because nextInt() % (i + 1) lies between -i and i.
	    */
	   private static void Shuffle(byte[] a, int n)

    {
       int i = 0;
       while (i < n)
       {
         int j = Math.abs(GameCanvasEx._rand.nextInt() % (i + 1));
        byte v = a[i];
         a[i] = a[j];
         a[j] = v;
        i++;
       }
     }
	    /**
	     * Same permutation for short arrays; PreparePlayoffs uses it to put the 30 team indices in
	     * random order in mode 4.
	     */
	    private static void Shuffle(short[] a, int n)

    {
       int i = 0;
      while (i < n)
      {
         int j = Math.abs(_rand.nextInt() % (i + 1));
        short v = a[i];
         a[i] = a[j];
         a[j] = v;
        i++;
       }
     }
	   /**
	    * One slice of calendar generation per call, chosen by _timer. Step -1 allocates buffers
	    * and loads resources 79-108; 0-29 each fill one team's block; 30 saves the buffer to slot
	    * 9; 31 frees those resources; 32 builds team stats; 33 draws the schedule; 34 resets
	    * season info; 35 saves the schedule and moves to substate 24.
	    */
	   private static void SeasonGenerateCalendar()

    {
     GameCanvasEx.g_graFrontBuffer.setClip(0, 0, 176, 220);
      GameCanvasEx.GameExhibitionStaticInterface(0);
      GameCanvasEx._backDrawn = true;
       GameCanvasEx.RM_Free(4);
     GameCanvasEx._sprBaseballSplash = null;
       GameCanvasEx.RM_Free(3);
    GameCanvasEx._sprBaseballLogo = null;
      GameCanvasEx.RM_Synchronize();
      ASprite.SetPrecalImagesPoolSize(0, 0);
      UpdateProgressBarColor(110, 35, 11468824, false, 0);
      System.gc();
      if (_timer == -1)
      {
       _rotationPitcher = new byte[]{0, 1, 2, 3, 4};
        _allTeamCurrentRotationPitcher = new byte[30];
       // 30 teams × 620 bytes; InitPitcherStamina addresses block t at t × 620.
       _score = new byte[18600];
         for (int i = 0; i < 30; i++)
       {
           RM_Load(79 + i);
         }
        RM_Synchronize();
        }
       else
       if (_timer >= 0)
       {
         int t;
         if (_timer < 30)
       {
          t = _timer;
            // Block t is filled from team t, so block order matches team ids.
            InitPitcherStamina(_score, t, t);
          }
         else if (_timer == 30)
       {
          SaveSave(9, _score, _score.length);
         }
          else
          switch (_timer)
       {
        case 31:
      {
            for (int i = 0; i < 30; i++)
           {
                RM_Free(79 + i);
             }
             RM_Synchronize();
         }
          break;
        case 32:
       CreateTeamsStatsRecordStore();
          break;
       case 33:
       {
            // Only 29 rows are written below, or 58 when the count is 58; other rows stay zero.
            // The count must be at least 29.
            _schedule = new byte[_seasonGameCount][15][5];

            byte[] teams = new byte[30];
             byte[] slots = new byte[15];
           for (byte i = 0; i < 30; i = (byte)(i + 1))
            {
              teams[i] = i;
            }
           for (byte i = 0; i < 15; i = (byte)(i + 1))
           {
                slots[i] = i;
             }
             // Each pass gives every team one game against every other team; a 58-game season gets
             // two passes with fresh shuffles.
             int n = 1;
             if (_seasonGameCount == 58) {
               n = 2;
            }
             for (int k = 0; k < n; k++)
            {
             // Shuffling teams changes which teams meet on which day; shuffling slots changes
             // where each game sits among the day's 15.
             Shuffle(teams, 30);
             Shuffle(slots, 15);
               // round robin: the first team stays fixed, the other 29 rotate each day
               for (int i = 0; i < 29; i++)
             {
                 for (int j = 0; j < 15; j++)
                {
                  int t1;
                   // On day 0 the paired positions sum to 29: j=0 gives 0 vs 29, j=1 gives 1 vs
                   // 28, and j=14 gives 14 vs 15. On day 1 every moving position shifts by one,
                   // for example j=0 gives 0 vs 1 and j=1 gives 2 vs 29. Over 29 days every pair
                   // meets once.
                   if (j == 0) {
                   t1 = 0;
                    } else {
                  t1 = (i + j - 1) % 29 + 1;
                   }

                    int t2 = (28 - j + i) % 29 + 1;

                    // Day index k*29+i places the second pass right after the first.
                    _schedule[(k * 29 + i)][slots[j]][0] = teams[t1];
                  _schedule[(k * 29 + i)][slots[j]][1] = teams[t2];
                }
            }
            }

           break;
        }
        case 34:
      {
           SeasonInitNewSeasonAndPlayoffs();
            // These are cleared before SaveSeasonInfos stores them.
            _seasonTeamMadeThePlayoffs = 0;
          _seasonBestPitcher = -1;
            _seasonBestHitter = -1;
             SaveSeasonInfos();
        }
          break;
        case 35:
       SaveScheduleRecordStore();
            // The buffer was written to slot 9 at step 30, so it is dropped here.
            _score = null;
            System.gc();
           m_bySubState = 24;
       }
      }

       // This runs after every step, including -2 and -1, which is what advances the job one step
       // per call.
       _timer += 1;
    }

    /**
     * Writes nine shorts with WriteShortLE into block b of p, each five times column 6 of one
     * _teamRosterPitcher row after loading team t. The first lands at b*620+280 and each next one
     * 42 bytes later. For b=0 that gives 280, 322, … 616, ending on byte 617 inside the 620-byte
     * block. During playoffs b is the playoff slot, not the team.
     */
    private static void InitPitcherStamina(byte[] p, int b, int t)

   {
      LoadPlayersOneTeam(false, t, 0, false);
      int nextPitcher = 0;
       int offset = b * 620 + 242;
       for (int i = 0; i < 9; i++) {
           offset += 38;

         WriteShortLE(p, offset, _teamRosterPitcher[nextPitcher++][6] * 5);
         offset += 4;
        }
   }

    /**
     * Entries 0-8 get batting order 0-8, and entries 9-17 get column 10 of each roster row. Entry
     * 8 is then set to 11 and entry 17 to 1. From mode 2 up, the current rotation value is added
     * to entry 8, so a team whose index selects _rotationPitcher value 2 gets 13.
     */
    private static void InitModifiedTeamLineup()

   {
       _modifiedTeamLineupAndPos = new byte[18];
      for (byte p = 0; p < 9; p = (byte)(p + 1))
     {
        _modifiedTeamLineupAndPos[p] = p;
        _modifiedTeamLineupAndPos[(p + 9)] = (byte)_teamRoster[p][10];
       }
   _modifiedTeamLineupAndPos[8] = 11;
      _modifiedTeamLineupAndPos[17] = 1;
     if (_gameMode >= 2) {
        _modifiedTeamLineupAndPos[8] = (byte)(_modifiedTeamLineupAndPos[8] + _rotationPitcher[_allTeamCurrentRotationPitcher[_seasonTeam]]);
       }
   }

   /**
    * Seeds eight playoff teams and fills stage 0. Teams are visited in playerIndexArray order:
    * random in mode 4, otherwise the order it holds after SortTeams(2). The first team seen from
    * each division takes the next of slots 0-2 in its group. The first team that is not first in
    * its division takes slot 3. The bracket is saved, read back, and the temporary arrays dropped.
    */
   private static void PreparePlayoffs()

   {
    CreatePlayoffsPlayersStatsRecordStore();
    if (_gameMode == 4)
    {
     playerIndexArray = InitIndexArray(30);
      Shuffle(playerIndexArray, 30);
    }
   else
    {
     SortTeams(2);
   }
    byte[][] winners = {
      {
      -1, -1, -1, -1
    }
    ,
    {
     -1, -1, -1, -1
     }
  };

   byte[] divWinners = {
     -1, -1, -1, -1, -1, -1
    };

   int w0 = 0;
    int w1 = 0;
   for (int i = 0; i < 30; i++)
  {
     if (divWinners[(DIVISIONS[playerIndexArray[i]])] == -1)
    {
       divWinners[(DIVISIONS[playerIndexArray[i]])] = (byte)playerIndexArray[i];
         
          if (DIVISIONS[playerIndexArray[i]] < 3)
        {
           // A group has only three divisions, so clamping at 2 keeps the index in the row. A
           // filled slot is never overwritten.
           if (winners[0][w0] == -1)
          {
             winners[0][w0] = (byte)playerIndexArray[i];
               w0++;
               if (w0 > 2) {
                w0 = 2;
              }
          }
        }
         else {
          if (winners[1][w1] == -1)
       {
          winners[1][w1] = (byte)playerIndexArray[i];
             w1++;
             if (w1 > 2) {
              w1 = 2;
             }
           }
         }
        }
         else
       {
        if (DIVISIONS[playerIndexArray[i]] < 3)
        {
           if (winners[0][3] == -1) {
            winners[0][3] = (byte)playerIndexArray[i];
          }
        }
          else {
           if (winners[1][3] == -1) {
              winners[1][3] = (byte)playerIndexArray[i];
            }
          }
 
      }
 
  }
  if (_gameMode == 4)
   {
     // In mode 4 the order is random, so the season team is forced into its own group's four if
     // the draw missed it.
     InsertPlayersTeamInPlayoffs(DIVISIONS[_seasonTeam] < 3 ? winners[0] : winners[1]);
    }
 
   SeasonInitPlayoffsSchedule();
  // Series p uses group p>>1. Even p pairs slot 0 with slot 3, and odd p pairs slot 1 with slot 2;
  // for p=3, slot 1 of group 1 meets slot 2.
  for (int p = 0; p < _playoffsSchedule[0].length; p++)
   {
     byte t1 = winners[(p >> 1)][(p & 0x1)];
     byte t2 = winners[(p >> 1)][(3 - (p & 0x1))];

       // Qualification is set here but never reset to 0 in this method.
       if ((t1 == _seasonTeam) || (t2 == _seasonTeam)) {
       _seasonTeamMadeThePlayoffs = 1;
     }
    for (int m = 0; m < _playoffsSchedule[0][p].length; m++)
    {
       // Games 0, 1 and 4 list t2 first and games 2 and 3 list t1 first, so the two sides swap
       // order across the five games.
       if ((m < 2) || (m == 4))
      {
        _playoffsSchedule[0][p][m][0] = t2;
         _playoffsSchedule[0][p][m][1] = t1;
       }
       else
       {
        _playoffsSchedule[0][p][m][0] = t1;
          _playoffsSchedule[0][p][m][1] = t2;
       }

      }

  }

  SavePlayoffsSchedule();
    LoadPlayoffsScheduleFromRecordStore();
    // The freshly loaded bracket is kept only when already in substate 75.
    if (m_bySubState != 75) {
     _playoffsSchedule = null;
    }
   teamsStats = null;
   playerIndexArray = null;
   arrayToSort = null;
    System.gc();
 }

    /**
     * If the season team is not among the entries, it replaces a random one. Because nextInt() & 3
     * gives 0-3, a must have at least four entries. The change is made in place, so the caller's
     * winners row sees it.
     */
    private static void InsertPlayersTeamInPlayoffs(byte[] a)

  {
    int found = 0;
    int i = 0;
    while (i < a.length)
   {
     if (a[i] == _seasonTeam)
     {
        found = 1;
     break;
      }
      i++;
    }

   if (found == 0) {
     a[(Math.abs(_rand.nextInt() & 0x3))] = (byte)_seasonTeam;
  }
 }

   /**
    * Stage 0 holds four series of five games, stage 1 two series of seven, and stage 2 one series
    * of seven, each game five bytes. Fields 0 and 1 are the two teams.
    */
   private static void SeasonInitPlayoffsSchedule()

  {
   _playoffsSchedule = new byte[3][][][];

   _playoffsSchedule[0] = new byte[4][5][5];

   _playoffsSchedule[1] = new byte[2][7][5];

   _playoffsSchedule[2] = new byte[1][7][5];
 }

    /**
     * Loads menu resources and season state, then builds _optOptions for the current phase. Each
     * branch computes the entry count first and then fills exactly that many, and SeasonMainMenu
     * replays the same conditions to map the cursor back. Ends in substate 25, except that a
     * finished season outside modes 3 and 4 hands off to PreparePlayoffs and substate 61.
     */
    private static void SeasonMainMenuInit()

  {
    RM_Load(184);
    RM_Load(175);
   if (_sprMenuBackground == null) {
     _sprMenuBackground = CreateSprite(28, 0, false);
   }
   RM_Load(180);
   RM_Load(181);
    RM_Load(78);
   RM_Synchronize();

   LoadSeasonInfos();

    _teamID[1] = 0;
   if (_gameMode != 4)
  {
     _optSubTitle = RM_GetString(12058636);

     LoadScheduleFromRecordStore();
  }
 else {
     _optSubTitle = RM_GetString(12058680);
  }
  int i = 0;
  // Regular season is over. n2 is the full menu size: 9, or 6 in mode 4, which lacks the last
  // three tail entries.
  if (_currentDay >= _seasonGameCount)
   {
    int n = 0;
     int n2 = (_gameMode == 4) ? 6 : 9;
        _seasonTeamPlayedToday = 0;
   if (_gameMode >= 3)
    {
       _seasonTeamMadeThePlayoffs = 0;
        LoadPlayoffsScheduleFromRecordStore();
  if (_playoffsCurrentStage <= 2)
        {
       SeasonPlayoffsInitMatchesOfTheDay();

       // Checks the first game of each of today's series for the season team, while the played
       // flag comes from the series' current game.
       for (int k = 0; k < _radarX; k++) {
           if ((_playoffsSchedule[_playoffsCurrentStage][(_matchesOfTheDay[k])][0][0] == _seasonTeam) || (_playoffsSchedule[_playoffsCurrentStage][(_matchesOfTheDay[k])][0][1] == _seasonTeam))
           {
               if (_playoffsSchedule[_playoffsCurrentStage][(_matchesOfTheDay[k])][_playoffsCurrentMatch][2] == 1) {
                 _seasonTeamPlayedToday = 1;
             }
              _seasonTeamMadeThePlayoffs = 1;
              break;
          }
        }
        }
       }

    // With n2 = 9: a stage over 2 gives the 6 tail entries; not qualified gives 7; played today
    // gives 8; otherwise 9, or 8 when a possible winner exists.
    if (_playoffsCurrentStage > 2)
        {
       _optOptions = new String[(n2 - 3)];
    }
      else if (_seasonTeamMadeThePlayoffs == 0)
     {
        _optOptions = new String[(n2 - 2)];

       _optOptions[(n++)] = RM_GetString(12058639);
   }
  else
 {
   int shift = 0;
   int j = 3;
   // Already played: shift skips the first string, so the loop adds strings 12058639 and 12058640.
   if ((_gameMode >= 3) && (_seasonTeamPlayedToday == 1))
     {
      _optOptions = new String[(n2 - 1)];
         shift = 1;
       j = 2;
    }
  else
   {
     if (_playoffsCurrentStage == 2)
  {
       _playoffsPossibleWinner = SeasonPlayoffsGetPossibleWinner(_playoffsSchedule[2][0]);
       if (_playoffsPossibleWinner > 0) {
            n2--;
       }
        }

     _optOptions = new String[n2];

     // When the slot exists, string 12058637 takes position 0 in place of 12058638 and the loop
     // starts at 1, so the length is unchanged.
     int saveSlot = (_gameMode == 4) ? 14 : 8;
         if (SaveSlotExists(saveSlot)) {
          _optOptions[(n++)] = RM_GetString(12058637);
            i = 1;
   }
  }

     for (; i < j; i++) {
       if (_playoffsCurrentStage == 2)
         {
            _playoffsPossibleWinner = SeasonPlayoffsGetPossibleWinner(_playoffsSchedule[2][0]);
            // Drops entry i=1 in the final stage when a possible winner exists, matching the n2--
            // above.
            if ((j == 3) && (_playoffsPossibleWinner > 0) && (i == 1)) {
                continue;
         }
     }
    _optOptions[(n++)] = RM_GetString(12058638 + i + shift);
        }
 }

      _optOptions[(n++)] = (RM_GetString(12058666) + " " + RM_GetString(12058667));
   _optOptions[(n++)] = RM_GetString(12058670);
    _optOptions[(n++)] = RM_GetString(12058643);

     if (_gameMode != 4)
  {
     _optOptions[(n++)] = RM_GetString(12058668);
       _optOptions[(n++)] = (RM_GetString(12058665) + " " + RM_GetString(12058642));
      _optOptions[n] = RM_GetString(12058669);
       // Outside mode 3 the menu built here is not shown: playoffs are seeded at once, and control
       // moves to substate 61 with _timer at -2.
       if (_gameMode != 3)
      {
       PreparePlayoffs();
      _playoffsSchedule = null;
         System.gc();

         _backDrawn = false;
         _timer = -2;
       m_bySubState = 61;
        return;
     }
        LoadPlayoffsScheduleFromRecordStore();
   }
  }
   else
  {
    int shift = 0;
    // After the team's game today, the 5 entries are strings 12058639-12058643. Otherwise there
    // are 6 entries from 12058638, with 12058637 replacing the first when slot 8 exists.
    if (HasTeamPlayedToday())
   {
       _optOptions = new String[5];
         shift = 1;
     }
   else
   {
   _optOptions = new String[6];

     if (SaveSlotExists(8)) {
          _optOptions[0] = RM_GetString(12058637);
          i = 1;
      }
   }

   for (; i < _optOptions.length; i++) {
      _optOptions[i] = RM_GetString(12058638 + i + shift);
   }

   }

    if ((_gameMode >= 3) && (_playoffsSchedule == null)) {
    LoadPlayoffsScheduleFromRecordStore();
   }

    _menuPos[0] = 0;

    _backDrawn = false;

   SetBackBufferCurrentContentType(0);
    m_bySubState = 25;
 }

   /**
    * Staged job for the eight playoff teams. Step -1 loads their resources; 0 reads slot 10 into
    * _score; 0-7 fill block _timer from team _teamsInPlayoffs[_timer]; 8 saves slot 10; 9 frees
    * resources and moves to substate 45. The loaded buffer must hold at least 8 × 620 bytes.
    */
   private static void SeasonPreparePitcherForPlayoffs()

  {
    g_graFrontBuffer.setClip(0, 0, 176, 220);
   GameExhibitionStaticInterface(0);
   _backDrawn = true;

   UpdateProgressBarColor(110, 8, 11468824, false, 0);
   System.gc();
   if (_timer >= 0) {
   int p;
    if (_timer == 0)
  {
      // Step 0 falls through and also fills block 0 below.
      _score = SaveLoad(10);
    }
  else if (_timer == 8)
  {
     SaveSave(10, _score, _score.length);
    // This step returns early, so _timer is raised here instead of at the end.
    _timer += 1;
  return;
   }
else if (_timer == 9)
       {
  _score = null;
     for (int i = 0; i < 8; i++) {
    RM_Free(79 + _teamsInPlayoffs[i]);
     }
RM_Synchronize();
     m_bySubState = 45;
return;
  }
    p = _teamsInPlayoffs[_timer];
    InitPitcherStamina(_score, _timer, p);
   } else if (_timer == -1)
  {
    for (int i = 0; i < 8; i++) {
    RM_Load(79 + _teamsInPlayoffs[i]);
    }

 RM_Synchronize();
  }

   _timer += 1;
  }

   /**
    * True only when one of today's 15 games has field 2 equal to 1 and involves the season team.
    * _schedule must be loaded and _currentDay below its row count.
    */
   private static boolean HasTeamPlayedToday()

 {
   for (int i = 0; i < 15; i++)
    {
     if ((_schedule[_currentDay][i][2] == 1) &&
      ((_schedule[_currentDay][i][0] == _seasonTeam) || (_schedule[_currentDay][i][1] == _seasonTeam))) {
      return true;
    }
   }

 return false;
  }

   /**
    * The cursor counts only shown entries. It is shifted back to a fixed option number by
    * replaying the conditions that removed entries, then mapped to a substate.
    */
   private static void SeasonMainMenu()

 {
    GameExhibitionStaticInterface(65537);

   GameExhibitionDynamicInterface(15, 125, 145, 12, false, null);

   UpdateExhibitionSelectionUpDown(786472, 3146368);
    if ((m_keys_pressed & 0x410040) != 0)
   {
     Sound_Play(8, false);

   if (_gameMode == 2)
     {
        // After the team's game today the first entry is missing, so cursor 0 means option 1,
        // substate 43.
        int currentOption = _menuPos[0];
       if (HasTeamPlayedToday()) {
          currentOption++;
      }
     if (_playoffsCurrentStage == 2)
     {
         _playoffsPossibleWinner = SeasonPlayoffsGetPossibleWinner(_playoffsSchedule[2][0]);
        // A possible winner in the final stage removes option 1 for a qualified team, so later
        // cursors move up by one.
        if ((_playoffsPossibleWinner > 0) && (currentOption >= 1) && (_seasonTeamMadeThePlayoffs == 1)) {
             currentOption++;
       }
        }

      byte nextState;
     switch (currentOption)
      {
      case 0:
        nextState = 35;
        break;
      case 1:
        nextState = 43;
        break;
      case 2:
       nextState = 65;
         break;
      case 3:
        nextState = 37;
     break;
      case 4:
      nextState = 39;
        break;
     case 5:
        nextState = 41;
        break;
     default:
        return;
      }

      m_bySubState = nextState;
    }
   else
  {
    int currentOption = _menuPos[0];
   // Example for a team out of the playoffs: cursor 0 becomes option 1 (substate 43), and cursor 1
   // becomes 3 (substate 51), skipping option 2.
   if (_gameMode >= 3)
      {
       // After the last stage only the tail is shown, so cursor 0 is option 3, substate 51.
       if (_playoffsCurrentStage > 2) {
         currentOption += 3;
       }
         else if (_seasonTeamMadeThePlayoffs == 0) {
           if (++currentOption >= 2) {
             currentOption++;
     }
        }
         else if (_seasonTeamPlayedToday == 1) {
        currentOption++;
        }

      }
   if (_playoffsCurrentStage == 2)
       {
       _playoffsPossibleWinner = SeasonPlayoffsGetPossibleWinner(_playoffsSchedule[2][0]);
       if ((_playoffsPossibleWinner > 0) && (currentOption >= 1) && (_seasonTeamMadeThePlayoffs == 1)) {
         currentOption++;
      }
       }

       byte nextState;
      switch (currentOption)
       {
      case 0:
    nextState = 35;
        break;
       case 1:
        nextState = 43;
         break;
      case 2:
        nextState = 65;
        break;
     case 3:
          nextState = 51;
        break;
     case 4:
          nextState = 53;
        break;
     case 5:
          nextState = 41;
        break;
     case 6:
          nextState = 47;
      break;
       case 7:
         nextState = 39;
        break;
      case 8:
         nextState = 37;
         break;
      // Cursor values past the table leave the substate unchanged.
      default:
         return;
       }

      m_bySubState = nextState;
     }
   }
     else if ((m_keys_pressed & 0x8000) != 0)
    {
      // Same exit as SeasonNew: season data is freed before the state switch.
      Sound_Play(9, false);
       GameSeasonFree(true);
      StateSwitchNext(2, 1);
 }
 }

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
        GameExhibitionDynamicInterface(15, 110, 145, 12, false, null);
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
                    int ix = GetLineupIndex(1);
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
                StateSwitchNext(m_byState, 72);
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

    /*
     * Draws and drives several season-mode screens: a player's rating panel, a day-by-day match
     * schedule, the playoff series results and a standings menu. Each screen has an Init method that
     * loads its strings, resets `_menuPos[0]` and `_backDrawn` and sets `m_bySubState`. A per-frame
     * method then redraws the whole page only while `_backDrawn` is false and reads `m_keys_pressed`
     * to move the selection. After any move it clears `_backDrawn`, so the next frame repaints. The
     * 0x8000 key leaves each screen by setting sub-state 24, and screens that called `RM_Load(174)` in
     * Init call `RM_Free(174)` on that exit.
     */


	/**
	 * Pitchers show a stamina row plus up to four pitch rows; batters show four rating rows. Every
	 * rating is drawn both as a meter (value << 1) and as a number (value * 5), so a rating of 20
	 * gives a 40-pixel meter and the text 100.
	 */
	private static void SeasonDrawCurrentPlayerInfos(int xShift, int yT, int size, int playerID, boolean isPitcher)
	{
		int a, b, z, c;
		String tmpStr = "";


		if (isPitcher)
		{
			g_graFrontBuffer.setClip(xShift, yT, size, 80);

			DrawTextBoxTitle( g_graFrontBuffer, xShift, yT, size, 80, 0, _teamPlayerNames[playerID], 0, false );
			// The name table is indexed by the unadjusted id, while the pitcher tables use the id
			// minus 11, so this must come after the title is drawn.
			playerID -= 11;


			// The pitcher currently in the first lineup slot during game state 28 reads column 29
			// of the row at `_offsetToPitcher` instead of the stored value.
			if ( _gameState == 28 && _lineupPitcher[0] == playerID)
			{
				z =  _teamRosterPitcher[_offsetToPitcher][29];
			}
			else
			{
				if ( _gameMode <= 1 )
					z =  _teamRosterPitcher[playerID][6] * 5;
				else
					z =  pitcherStats[playerID][8];

			}


			// `a` keeps the unscaled stamina for the text, because `z` is rescaled on the next
			// line.
			a = z;
			// Scales stamina by 2/5 for the meter: 100 becomes 200 / 5 = 40, fitting the 41-pixel
			// bar.
			z = ( z << 1 ) / 5;


			DrawPitcherStats( playerID, xShift + size - 5, yT + 7, false, true );

			yT += 20;
			for( b=0; b<5; b++ )
			{
				if ( b == 0 )
				{
					GfxFontDrawStringColor(  RM_GetString( 11534346 ), xShift + 6, yT, 2, 0, g_graFrontBuffer  );


					DrawPowerMeter(xShift + 55,yT,41,8,z);

					// Builds "current / maximum", with the maximum being column 6 times 5; for
					// example a = 60 and column 6 = 20 gives "60 / 100".
					tmpStr = tmpStr + a;
					c = _teamRosterPitcher[playerID][6] * 5;
					tmpStr = tmpStr + " / " + c;
					GfxFontDrawStringColor( tmpStr, xShift + 99, yT , 2, 0, g_graFrontBuffer  ) ;

				}
				else
				{
					// Slots 1 to 4 each ask for a pitch type; the type picks both the label string
					// and the rating column 7 + type.
					a =  GetPitchType( b,  playerID );
					// 8 means no pitch in this slot
					if ( a != 8 )
					{
						GfxFontDrawStringColor(  RM_GetString( 11534347 + a ), xShift + 6, yT, 2, 0, g_graFrontBuffer  );

						DrawPowerMeter(xShift + 55,yT,41,8,_teamRosterPitcher[playerID][7 +a] << 1);

						tmpStr = "";
						tmpStr = tmpStr + ( _teamRosterPitcher[playerID][7 +a] * 5 );
						GfxFontDrawStringColor( tmpStr, xShift + 99, yT , 2, 0, g_graFrontBuffer  ) ;
					}
				}

				yT += 8;

			}

		}
		else //isBatter
		{

			// Column 15 selects which of two strings follows the player's name in the title.
			a = _teamRoster[playerID][15];
			tmpStr = _teamPlayerNames[playerID] + "  -  ";

			tmpStr = tmpStr + RM_GetString( ( a == 0 ) ? 11862048 : 11862047 );

			g_graFrontBuffer.setClip(xShift, yT, size, 72);

			DrawTextBoxTitle( g_graFrontBuffer, xShift, yT ,  size , 72, 0, tmpStr,  0 , false);



			tmpStr="\\" + RM_GetString( 11862049 ) ;
			GfxFontDrawStringColor( tmpStr, xShift+99, yT+7, 2, 0, g_graFrontBuffer );


			yT += 20;

			// The four batting ratings live in columns 11 to 14 and use the same scaling as the
			// pitch rows.
			for( b=0; b<4; b++ )
			{
				GfxFontDrawStringColor(RM_GetString (11862043 + b) , xShift + 8, yT, 2, 0, g_graFrontBuffer);

				DrawPowerMeter(xShift + 55,yT,41,8,_teamRoster[playerID][11 + b] << 1);
				tmpStr = "" + (_teamRoster[playerID][11 + b] * 5);
				GfxFontDrawStringColor( tmpStr, xShift + 99, yT , 2, 0, g_graFrontBuffer ) ;
				yT += 8;

			}
		}

	}


	/**
	 * The up arrow appears while rows are scrolled off the top, and the down arrow while
	 * `_firstRow` is below `_lastRow` minus `maxRows`. For example, with 15 rows and 10 visible,
	 * the down arrow shows for `_firstRow` 0 to 4; `forceBoth` draws both regardless.
	 */
	private static void DrawUpDownTriangles(int xStart , int imgTopY, int imgBottomY, int mainScreen, int maxRows, boolean forceBoth, boolean deleteOld )
	{
		g_graFrontBuffer.setClip(
			0,
			0,
			176,
			220);

		g_graFrontBuffer.setColor(0xFFFFFF);
		// Moves the arrows 4 pixels left of the given centre x.
		xStart -= 5 - 1;

		if ( forceBoth || _firstRow[ mainScreen ] > 0 )
		{
			if (deleteOld)
			{
				// With `deleteOld`, the arrow's 10x8 area is first repainted from
				// `pBufferedLayers` so a previously drawn arrow disappears.
				g_graFrontBuffer.setClip( xStart, imgTopY-1, 10, 8 );
				g_graFrontBuffer.drawImage( pBufferedLayers, 0, 0, Graphics.TOP | Graphics.LEFT );
			}
			pStaticASprite[ 7 ].PaintModule(g_graFrontBuffer,10, xStart, imgTopY    , 8               );
		}

		if ( forceBoth ||  ( _firstRow[ mainScreen ] < ( _lastRow[ mainScreen ] - (maxRows)) ) )
		{
			if (deleteOld)
			{
				g_graFrontBuffer.setClip( xStart, imgBottomY-7, 10, 8 );
				g_graFrontBuffer.drawImage( pBufferedLayers, 0, 0, Graphics.TOP | Graphics.LEFT );
			}
			pStaticASprite[ 7 ].PaintModule(g_graFrontBuffer,10, xStart, imgBottomY -6, 4  );

		}

		// Restores the full 176x220 clip so later drawing is not confined to the last arrow's
		// rectangle.
		g_graFrontBuffer.setClip( 0,0,176,220);
	}

	private static void SeasonDrawSubstitutionHelpMessage(int yT)
	{
		int j;

		// Draws nothing unless bit 0x20000 is set in the current softkey flags.
		if ( ( m_iCurrentSoftkeyFlags & 0x20000 ) == 0 )
			return;

		if ( _selectedMode == 0 )
		{
			// In mode 0, sub-states 68 and 70 with a lineup player already chosen get a different
			// message than the initial prompt.
			j = ( ( (m_bySubState == 68) || (m_bySubState == 70) ) && ( _selectedPlayerLineupID >= 0 ) ) ? 11862033 : 11862032;

		}
		else
			j = 11862034;

		GfxFontDrawStringColor( RM_GetString( j ), 88, yT, 2, 1, g_graFrontBuffer );

	}

/*****************************************************************************************************************
******************************************************************************************************************
								 SEASON SCHEDULE
******************************************************************************************************************
******************************************************************************************************************/

	private static void SeasonScheduleInit()
	{
		_optSubTitle = RM_GetString(12058626);

		_firstRow[0] = 0;
		// Opens on the current day when the season is still running, otherwise on the first day.
		_menuPos[0] = (_currentDay< _seasonGameCount) ? _currentDay : 0;
		// With 10 rows visible per page, 15 rows allow `_firstRow` to reach 5, the limit enforced
		// when scrolling down.
		_lastRow[0] = 15;
		_backDrawn = false ;
		m_bySubState = 38;
	}

	private static void SeasonSchedule()
	{

		if (!_backDrawn)
		{
			GameExhibitionStaticInterface(1);
			SeasonDrawSchedulePage();
			_backDrawn = true;
		}


		// `_menuPos[0]` is zero-based, while the date lookup receives a one-based game id.
		SeasonDrawDate(88,55, _menuPos[0] + 1, true);


		// previous day
		if (( (m_keys_pressed & 0x80020) != 0))
		{

			// Moving before the first day wraps to the last day of the season.
			if ((--_menuPos[0]) < 0)
			{

				_menuPos[0] = _seasonGameCount - 1;
			}
			else
				_firstRow[0] = 0;
			_backDrawn = false;
			return;
		}
		else
			// next day
			if (( (m_keys_pressed & 0x100080) != 0))
			{
				if ((++_menuPos[0]) >= _seasonGameCount)
				{
					_menuPos[0] = 0;
				}
				else
					_firstRow[0] = 0;
				_backDrawn = false;
				return;
			}
			else
				// scroll the match list down
				if (( (m_keys_pressed & 0x200200) != 0))
				{
					// Caps scrolling at 5, because the page draws rows `_firstRow` to `_firstRow`
					// + 9 of a 15-row day.
					if (++_firstRow[0] > 5)
					{
						_firstRow[0]--;
					}
					_backDrawn = false;
					return;
				}
				else
					// scroll the match list up
					if (( (m_keys_pressed & 0x40008) != 0))
					{
						if ((--_firstRow[0]) < 0)
						{
							_firstRow[0] = 0;
						}
						_backDrawn = false;
						return;
					}
					else
						if ((m_keys_pressed & 0x8000) != 0)
						{
							// Leaving resets the selection and returns to sub-state 24.
							Sound_Play(9, false);
							System.gc();
							_backDrawn = false;
							_menuPos[0] = 0;
							m_bySubState = 24;
						}

	}



	private static void SeasonDrawDate(int posx, int posy, int _gameID, boolean displayHelp)
	{
		String tmpStr = SeasonGetCurrentDate(_gameID);

		// With `displayHelp`, selection triangles are drawn around the date to show it can be
		// changed.
		if (displayHelp)
			DrawSelectionTriangles(tmpStr, posx, posy + 1, 4, -1, true, true, true, false);

		tmpStr = "\\" + tmpStr;
		GfxFontDrawStringColor(tmpStr, posx, posy, 2, 1, g_graFrontBuffer);
	}

	private static void SeasonDrawSchedulePage()
	{
		String _sel[] = { "", "", "" };

		int opponentA, startID;
		int _firstRowPlusMax;


		// Each page shows ten matches starting at `_firstRow[0]`, so the selected day must hold at
		// least `_firstRow[0]` + 10 entries.
		_firstRowPlusMax =  _firstRow[0]+10;
		for (opponentA = _firstRow[0]; opponentA<_firstRowPlusMax; opponentA++)
		{
			// The three column strings grow one "|"-separated row per match and are printed as
			// multi-line strings afterwards.
			_sel = SeasonDrawCurrentMatchResults( _schedule[_menuPos[0]][opponentA], _sel);
		}

		DrawTextBoxNoTitle( g_graFrontBuffer, 15,68 , 145, 106, 0, true);

		// Spacing is reset before measuring, so the width below matches how the middle column is
		// drawn.
		GfxFontReSetSpacing();

		// The side columns sit half the middle column's width plus 4 pixels from the centre x of
		// 88.
		startID = (GfxFontGetStringWidth(_sel[1]) >> 1) + 4;

		g_graFrontBuffer.setClip(0,78,145,88);
		GfxFontDrawMultiStringsColor( _sel[1], 88, 78, 2, 1, false );

		GfxFontDrawMultiStringsColor( _sel[0], 88-startID, 78, 2, 2, false );

		GfxFontDrawMultiStringsColor( _sel[2], 88+startID, 78, 2, 0, false );

		// Scroll arrows are checked against 10 visible rows on screen 0 and never force both.
		DrawUpDownTriangles(88,73,169,0,10,false,false);

	}



/*****************************************************************************************************************
******************************************************************************************************************
								 PLAYOFFS RESULTS
******************************************************************************************************************
******************************************************************************************************************/

	private static void SeasonPlayoffsResultsInit()
	{
		// The results strings come from resource 174, which must be loaded and synchronized before
		// `RM_GetString` reads them.
		RM_Load(174);
		RM_Synchronize();


		_optSubTitle = RM_GetString(12058670);

		// There are three result pages, each naming one playoff round.
		_optOptions = new String[3];
		_optOptions[0] = RM_GetString(12058632);
		_optOptions[1] = RM_GetString(12058633);
		_optOptions[2] = RM_GetString(12058634);

		_menuPos[0] = 0;
		_backDrawn = false;
		m_bySubState = 54;

	}


	/**
	 * Splits the box into `_isols` equal cells with a horizontal midline; for example, width 84
	 * with 7 cells gives vertical lines every 12 pixels at +12 to +72.
	 */
	private static void SeasonDrawPlayoffsResultBox( int posx, int posy, int width, int height, int _isols )
	{
		int a;
		int b;
		int c;

		g_graFrontBuffer.setColor(0x993300);
		g_graFrontBuffer.setClip(0,0,176,220);
		g_graFrontBuffer.drawRect(posx, posy, width, height);

		a = width / _isols;
		b = height >> 1;
		c = 0;

		for( int i=1; i< _isols; i++ )
		{
			c += a;
			g_graFrontBuffer.drawLine( posx+c, posy, posx+c, posy+height  );
		}

		g_graFrontBuffer.drawLine(posx,posy+b,posx+width,posy+b);

	}



	private static void SeasonPlayoffsResults()
	{
		String tmpStr;
		int yCoord, xCoord, xStep, yStep, xBase, startX, _isols, groupID, groupID2, l, j;
		if ( !_backDrawn )
		{
			GameExhibitionStaticInterface(1);
			GfxFontSetDefaultColor(GAME_COLOR_YELLOW);

			GfxFontDrawStringColor ( _optOptions[_menuPos[0]], 88, 52, 2, 1, g_graFrontBuffer );

			DrawSelectionTriangles( _optOptions[_menuPos[0]] , 88 , 53, 4, -1, true, false , true , false);

			GfxFontSetSpacing (-2,3,12);


			xStep = 0;
			yStep = 0;
			xBase = 25;
			_isols = 7;

			// Page 0 uses 5 score cells and a two-column grid; page 1 stacks two series 60 pixels
			// apart; page 2 keeps both steps at 0, so all its series share one position.
			if ( _menuPos[0] == 0 )
			{
				xStep = 87;
				yStep = 60;
				xBase = 5;
				_isols = 5;
			}
			else
				if ( _menuPos[0] == 1 )
				{
					xStep = 88;
					yStep = 60;
				}


			// The first two pages label two groups, each 60 pixels apart; the last page uses its
			// own single heading.
			if (_menuPos[0] < 2) {

				GfxFontDrawStringColor( ">" + RM_GetString( 11403268 ) + " " + RM_GetString( 11403270 ), 88, 70, 2, 1, g_graFrontBuffer   );
				GfxFontDrawStringColor( ">" + RM_GetString( 11403269 ) + " " + RM_GetString( 11403270 ), 88, 70+yStep, 2, 1, g_graFrontBuffer   );
			}
			if (_menuPos[0] == 2) {

				GfxFontDrawStringColor( ">" + RM_GetString( 12058634 ), 88, 70, 2, 1, g_graFrontBuffer   );

			}
			l = _playoffsSchedule[_menuPos[0]].length ;
			for( int i=0; i < l; i++ )
			{
				xCoord = 0;
				yCoord = (i & 1) * yStep;
				// the first page shows its series on a two-column grid
				if ( _menuPos[0] == 0 )
				{
					// On page 0, series i goes to column i & 1 and row i >> 1, so i = 3 lands at x
					// + 87 and y + 60.
					xCoord = (i & 1) * xStep;
					yCoord = (i >> 1) * yStep;
				}

				// The box is 12 pixels per cell, matching the 12-pixel step used for each played
				// game below.
				SeasonDrawPlayoffsResultBox( xBase+20 + xCoord, 82+yCoord, 12*_isols, 24, _isols );

				groupID = _playoffsSchedule[_menuPos[0]][i][0][0];
				groupID2 = _playoffsSchedule[_menuPos[0]][i][0][1];
				startX = xCoord;
				for( j=0; j< _playoffsSchedule[_menuPos[0]][i].length; j++ )
				{
					// Only played games with a non-zero score get a cell; a 0-0 played game is
					// skipped and leaves no gap.
					if ( _playoffsSchedule[_menuPos[0]][i][j][2] == 1 && ( _playoffsSchedule[_menuPos[0]][i][j][3] != 0 || _playoffsSchedule[_menuPos[0]][i][j][4] != 0 ) )
					{
						// Scores are ordered so the first team of the series' first game is always
						// on the left, even when a later game lists the teams the other way.
						if ( groupID == _playoffsSchedule[_menuPos[0]][i][j][0] )
							tmpStr = "" + _playoffsSchedule[_menuPos[0]][i][j][3] + "|" + _playoffsSchedule[_menuPos[0]][i][j][4] ;
						else
							tmpStr = "" + _playoffsSchedule[_menuPos[0]][i][j][4] + "|" + _playoffsSchedule[_menuPos[0]][i][j][3] ;

						GfxFontDrawMultiStringsColor( tmpStr, xBase+26 + xCoord, 84+yCoord, 2, 1, false );

						xCoord += 12;
					}
				}
				tmpStr = "";

				// Team ids 0 and 0 in the first game mean the pairing is not yet known.
				if ( ( _playoffsSchedule[_menuPos[0]][i][0][0] == 0 ) && ( _playoffsSchedule[_menuPos[0]][i][0][1] == 0 ) )
					tmpStr += "?|?";
				else
				{
					// A leading ">" marks the player's season team.
					if ( groupID == _seasonTeam )
						tmpStr = tmpStr + ">";

					tmpStr = tmpStr + RM_GetString( 5111838 +  groupID  ) + "|";

					if ( groupID2 == _seasonTeam )
						tmpStr = tmpStr + ">";
					tmpStr = tmpStr + RM_GetString( 5111838 + groupID2   );
				}

				// Names are drawn from the series' original x, saved in `startX` before the score
				// loop advanced `xCoord`.
				GfxFontDrawMultiStringsColor( tmpStr, xBase+18+startX, 84+yCoord, 2, 2, false );
			}

			GfxFontReSetSpacing();

			_backDrawn = true;
			GfxFontSetDefaultColor(GAME_COLOR_BLACK);

		}

		UpdateExhibitionSelectionUpDown( 0x80020, 0x100080 );

		// This mask is the union of the two selection masks, so switching pages forces a full
		// repaint.
		if ( ( m_keys_pressed & 0x1800a0 ) != 0 )
		{
			_backDrawn = false;

		}
		if ( ( m_keys_pressed & 0x8000 ) != 0 )
		{
			RM_Free(174);
			Sound_Play( 9, false);
			_menuPos[0] = 0;
			_backDrawn = false;
			m_bySubState = 24;

		}
	}


	/**
	 * Appends one match row to each of the three columns and returns the same array. Every row
	 * starts with ">" for a match involving the player's team, or "~" otherwise, so the three
	 * columns stay aligned.
	 */
	private static String[] SeasonDrawCurrentMatchResults(byte[] srcMatch, String[] tmpStr)
	{
		int t1, t2;

		t1 = srcMatch[0];
		t2 = srcMatch[1];

		// matches of the player's team are highlighted
		if ( ( t1 == _seasonTeam ) || ( t2 == _seasonTeam ) )
		{
			tmpStr[0] += ">";
			tmpStr[1] += ">";
			tmpStr[2] += ">";
		}
		else
		{
			tmpStr[0] += "~";
			tmpStr[1] += "~";
			tmpStr[2] += "~";
		}

		tmpStr[0] = tmpStr[0] + RM_GetString(  5111838 + srcMatch[0]  );


		// Scores in parentheses are added only for matches whose field 2 is 1.
		if ( srcMatch[2] == 1 )
			tmpStr[0] = tmpStr[0] + " (" + srcMatch[3] + ")";

		tmpStr[1] = tmpStr[1] + RM_GetString( 11534344 );

		tmpStr[2] = tmpStr[2] + RM_GetString( 5111838 + srcMatch[1]  );


		if ( srcMatch[2] == 1 )
			tmpStr[2] = tmpStr[2] + " (" + srcMatch[4] + ")";

		tmpStr[0] += "|" ;

		tmpStr[1] += "|" ;

		tmpStr[2] += "|" ;

		return tmpStr;
	}


	private static void SeasonStandingsInit()
	{
		RM_Load(174);
		RM_Synchronize();


		_optSubTitle = RM_GetString(12058642);

		// Customize the menu
		if ( _gameMode == 3 )
			_optSubTitle = RM_GetString( 12058665 ) + " " + _optSubTitle;

		_optSelections = new byte[ 2 ];
		_optChoices = new String[ 2 ][];
		_optChoices[ 0 ] = new String[2];
		_optChoices[ 1 ] = new String[3];
		_optChoices[ 0 ][ 0 ] = RM_GetString( 11403268 ) + " " + RM_GetString( 11403270 );
		_optChoices[ 0 ][ 1 ] = RM_GetString( 11403269 ) + " " + RM_GetString( 11403270 );
		for ( int i = 11403265; i < 11403268; i++ )
			_optChoices[ 1 ][ i - 11403265 ] = RM_GetString( i ) + " " + RM_GetString( 11403264 );

		// `SortTeams` reads `sortSmallToBig` during the call, so the flag is set just for this
		// sort and restored afterwards.
		sortSmallToBig = true;
		SortTeams( 3 );
		sortSmallToBig = false;

		_menuPos[0] = 0;
		_backDrawn = false;
		m_bySubState = 40;
	}

	private static void SeasonStandings()
	{

		if ( !_backDrawn )
		{
			GameExhibitionStaticInterface( 1 );
			SeasonDrawStandings();
			_backDrawn = true;
		}

		// The triangles follow the current line, 9 pixels lower per line.
		DrawSelectionTriangles( _optChoices[_menuPos[0]][_optSelections[_menuPos[0]]] , 88, 57 + ( _menuPos[0] * 9 ), 4, -1, true, true, true, true);

		// previous choice on the current line
		if ( ( m_keys_pressed & 0x80020 ) != 0 )
		{
			// Left and right cycle the choice within the current line, wrapping at either end; the
			// cast keeps the value in the byte array.
			if ( ( --_optSelections[_menuPos[0]] ) < 0 )
				_optSelections[_menuPos[0]] = (byte) ( _optChoices[_menuPos[0]].length - 1);

			_backDrawn = false;

			return;
		}
		else
			// next choice on the current line
			if ( ( m_keys_pressed & 0x100080 ) != 0 )
			{
				if ( ( ++_optSelections[_menuPos[0]] ) >= _optChoices[_menuPos[0]].length )
					_optSelections[_menuPos[0]] = 0;

				_backDrawn = false;

				return;
			}
			else
				// previous line
				if ( ( m_keys_pressed & 0x40008 ) != 0 )
				{
					// Up and down move between the two lines and wrap around.
					if ( ( --_menuPos[0] ) < 0 )
						_menuPos[0] = _optChoices.length - 1;

					_backDrawn = false;

					return;
				}
				else
					// next line
					if ( ( m_keys_pressed & 0x200200 ) != 0 )
					{
						if ( ( ++_menuPos[0] ) >= _optChoices.length )
							_menuPos[0] = 0;

						_backDrawn = false;

						return;
					}
					else
						if ( ( m_keys_pressed & 0x8000 ) != 0 )
						{
							// Leaving releases the arrays this screen and its sort used, then
							// frees resource 174.
							_optSelections = null;
							_optChoices = null;
							_optIndex = null;
							teamsStats = null;
							playerIndexArray = null;

							arrayToSort = null;

							RM_Free(174);

							RM_Synchronize();
							Sound_Play( 9, false);

							_menuPos[0] = 0;
							_backDrawn = false;
							m_bySubState = 24;

						}
	}

    /*
     * Season-mode screens for a baseball game: division standings, the statistics menu, simulation of
     * one day's matches, the end-of-season summary with pitcher and hitter of the year, and the
     * playoff tree. Each screen is a pair: an Init method that loads resources, resets `_backDrawn`
     * and sets `m_bySubState`, and a per-frame handler that reads `m_keys_pressed` and later sets the
     * next sub-state. Handlers draw static parts only while `_backDrawn` is false, then set it so
     * later frames only poll keys. All state is shared through static fields, so the order of Init and
     * handler calls matters.
     */

   private static void SeasonDrawStandings()
   {
      // The top box is drawn once into the back buffer and then copied; later frames redraw only
      // the menu text and the table.
      if(!_backDrawn)
      {
         RedirectToBackBufferBegin(0x10);
         DrawTextBoxNoTitle(g_graFrontBuffer, 15, 50, 145, 34, 0, true);
         RedirectToBackBufferEnd();
         DrawBackbufferClip(g_graFrontBuffer, 15, 50, 145, 34, 0, 0);
      }
      for(int i = 0; i < _optChoices.length; i++)
      {
         if( i == _menuPos[ 0] )
         {
            DrawSelectionBar(g_graFrontBuffer, 20,50 + i * 9 + 7, 135, 9);
         }
         // Each row shows only its current choice, centred at x 88, one 9-pixel line per row.
         GfxFontDrawStringColor(_optChoices[i][_optSelections[i]], 88, 50 + i * 9 + 7, 2, 1, g_graFrontBuffer);
      }
      String a = "", b = "", c = "", d = "", e = "", f = "";
      int k = 0;
      // Walks teams in `playerIndexArray` order, so the table follows whatever sort was last
      // applied. The selected division is `_optSelections[0] * 3 + _optSelections[1]`; for example
      // choices 1 and 2 select division 5. Each column is built as one string with "|" separators
      // so it is drawn as a multi-line block.
      for(int i = 0; i < 30; i++)
      {
         if((_optSelections[0] * 3 + _optSelections[1]) == DIVISIONS[playerIndexArray[i]])
         {
            // Column 3 is a fixed-point value: the high bits are the whole part and any nonzero
            // low 7 bits print as ".5". For example 384 gives "3.0", 400 gives "3.5", and 0 prints
            // as "-".
            f += (teamsStats[playerIndexArray[i]][3] == 0 ? "-" : (teamsStats[playerIndexArray[i]][3] >> 7) + "." + ((teamsStats[playerIndexArray[i]][3] & 0x7F) != 0 ? 5 : 0)) + "|";
            // The season team's name is prefixed with '^' and every other team's name with '~'.
            c += (playerIndexArray[i] == _seasonTeam ? '^' : '~') + RM_GetString(5111838 + playerIndexArray[i]) + "|";
            a += ++k + ".|";
            d += teamsStats[playerIndexArray[i]][0] + "|";
            e += teamsStats[playerIndexArray[i]][1] + "|";
            b += "." + teamsStats[playerIndexArray[i]][2] + "|";
         }
      }
      // The box height grows with `k`, the number of teams in the division, at 9 pixels per row
      // plus 40 for the header.
      DrawTextBoxTitle(g_graFrontBuffer, 15, 90 + 1, 145, 9 * k + 40, 0, " ", 0, true);
      g_graFrontBuffer.setClip(0, 0, 176, 220);
      GfxFontDrawStringColor(RM_GetString( 12058682 ), 65, 91 + 7, 2, 1, g_graFrontBuffer);
      GfxFontDrawStringColor(RM_GetString( 12058683 ), 84, 91 + 7, 2, 1, g_graFrontBuffer);
      GfxFontDrawStringColor(RM_GetString( 12058684 ), 100, 91 + 7, 2, 0, g_graFrontBuffer);
      GfxFontDrawStringColor(RM_GetString( 12058685 ), 136, 91 + 7, 2, 1, g_graFrontBuffer);
      GfxFontDrawStringColor(a, 21, 90 + 22, 2, 0, g_graFrontBuffer);
      GfxFontDrawStringColor(c, 35, 90 + 22, 2, 0, g_graFrontBuffer);
      GfxFontDrawMultiStringsColor(d, 65, 90 + 22, 2, 1, false);
      GfxFontDrawMultiStringsColor(e, 84, 90 + 22, 2, 1, false);
      GfxFontDrawStringColor(b, 100, 90 + 22, 2, 0, g_graFrontBuffer);
      GfxFontDrawMultiStringsColor(f, 136, 90 + 22, 2, 1, false);
   }

   private static void SeasonStatisticsInit()
   {
      RM_Load( 184 );
      RM_Load( 175 );
      RM_Synchronize();
      int offset;
      // Game mode 3 offers four statistics entries and other modes two. In mode 4 the two entries
      // start at a different string offset.
      if(_gameMode == 3)
      {
         _optOptions = new String[4];
         offset = 12058644;
      }
      else
      {
         _optOptions = new String[2];
         offset = 12058644;
         if(_gameMode == 4)
         {
            offset = 12058646;
         }
      }
      _optSubTitle = RM_GetString(12058643);
      for(byte i = 0; i < _optOptions.length; i++)
      {
         _optOptions[i] = RM_GetString(offset + i);
      }
      _menuPos[ 0] = 0;
      _backDrawn = false;
      m_bySubState = 42;
   }

   private static void SeasonStatistics()
   {
      GameExhibitionStaticInterface( 0x10001 );
      GameExhibitionDynamicInterface(15, 110, 145, 12, false, null);
      UpdateExhibitionSelectionUpDown(786472, 3146368);
      if((m_keys_pressed & 0x410040) != 0)
      {
         Sound_Play(8, false);
         // In mode 4 only two entries are listed, so the index is shifted by 2 to reach cases 2
         // and 3.
         int i = _menuPos[ 0];
         if( _gameMode == 4)
         {
            i += 2;
         }
         switch(i)
         {
            case 0:
                m_bySubState = 26;
                break;

            case 1:
                m_bySubState = 29;
                break;

            case 2:
                m_bySubState = 33;
                break;

            case 3:
                m_bySubState = 31;
                break;
         }
         _backDrawn = false;
         // `_timer` is set to 1 before moving to the chosen sub-state.
         _timer = 1;
         return;
      }
      if((m_keys_pressed & 0x8000) != 0)
      {
         System.gc();
         Sound_Play(9, false);
         _backDrawn = false;
         _menuPos[ 0] = 0;
         // The back key returns to sub-state 24, the screen that most season handlers in this
         // class fall back to.
         m_bySubState = 0x18;
      }
   }

   private static void SeasonSimulateGameInit()
   {
      if(_gameMode >= 3)
      {
         // If the stage counter is past 2, there are no playoff stages left to simulate, so
         // control goes straight back to sub-state 24.
         if(_playoffsCurrentStage > 2)
         {
            _backDrawn = false;
            m_bySubState = 24;
            return;
         }
         SeasonPlayoffsInitMatchesOfTheDay();
      }
      else
      {
         // Regular-season days always have 15 matches. In the playoffs the count comes from
         // SeasonPlayoffsInitMatchesOfTheDay.
         _radarX = 15;
      }
      _currentMatch = 0;
      _playoffsCurrentMatchup = 0;
      _backDrawn = false;
      // Clearing `hitRight` means the season team's own match will first go through the warning
      // screen.
      CObject.hitRight = false;
      _optSubTitle = RM_GetString(11796512);
      m_bySubState = 44;
   }

   private static void SeasonSimulateDrawInterface()
   {
      _optSubTitle = RM_GetString(11796512);
      GameExhibitionStaticInterface( 0x00000 );
      SeasonDrawDate(88, 55, _currentDay + 1, false);
      String[] score =
      {
         "", "", ""
      };
      int last_match = 0;
      // Only the last 8 finished results fit. For example, with `_currentMatch` at 11 the rows
      // shown are matches 3 to 10.
      if(_currentMatch > 15 - 5 - 2)
      {
         last_match = _currentMatch - (15 - 5 - 2);
      }
      for(int i = last_match; i < _currentMatch; i++)
      {
         byte[][] schedule;
         int gameNum = i;
         if(_gameMode >= 3)
         {
            // In the playoffs, every matchup of the day plays the same game number of its series,
            // `_playoffsCurrentMatch`.
            schedule = _playoffsSchedule[_playoffsCurrentStage][_matchesOfTheDay[i]];
            gameNum = _playoffsCurrentMatch;
         }
         else
         {
            schedule = _schedule[_currentDay];
         }
         // SeasonDrawCurrentMatchResults adds each result to the three column strings and returns
         // them.
         score = SeasonDrawCurrentMatchResults(schedule[gameNum], score);
      }
      GameExhibitionMenuItemBackground(15, 66, 145, 9, (_radarX < 15 - 5 - 2 ? _radarX : 15 - 5 - 2) + 1);
      // The side columns sit half the centre column's width plus 4 pixels away from x 88, so they
      // stay clear of the centred text.
      int halfWidth = (GfxFontGetStringWidth(score[1]) >> 1) + 2 * 2;
      GfxFontDrawMultiStringsColor(score[1], 88, 68, 2, 1, false);
      GfxFontDrawMultiStringsColor(score[0], 88 - halfWidth, 68, 2, 2, false);
      GfxFontDrawMultiStringsColor(score[2], 88 + halfWidth, 68, 2, 0, false);
      int rsrc = 12058663;
      int y = 68 + Math.min(15 - 5 - 2, _currentMatch) * 9;
      // Once every match of the day is done, a different closing line and an extra prompt are
      // shown instead of the soft keys.
      if(_currentMatch == _radarX)
      {
         rsrc = 12058661;
         GfxFontDrawStringColor(RM_GetString( 12058662 ), 88, y + 9 + 2, 2, 1, g_graFrontBuffer);
      }
      else
      {
         GameExhibitionDrawSoftKeys(1, true);
      }
      GfxFontDrawStringColor(RM_GetString(rsrc), 88, y, 2, 1, g_graFrontBuffer);
      _backDrawn = true;
   }

   private static void SeasonSimulateGame()
   {
      if((m_keys_pressed & 0x8000) != 0)
      {
         _diamond = null;
         pitcherERA = null;
      }
      else
      {
         // The interface is drawn on one frame and the next match is handled on a later frame.
         if(!_backDrawn)
         {
            SeasonSimulateDrawInterface();
            return;
         }
         // Each pass through here handles at most one match and then forces a redraw, so results
         // appear one at a time.
         if(_currentMatch < _radarX)
         {
            byte[][] schedule;
            int gameNum = _currentMatch;
            if(_gameMode >= 3)
            {
               _playoffsCurrentMatchup = _matchesOfTheDay[_currentMatch];
               schedule = _playoffsSchedule[_playoffsCurrentStage][_matchesOfTheDay[_currentMatch]];
               gameNum = _playoffsCurrentMatch;
            }
            else
            {
               schedule = _schedule[_currentDay];
            }
            _atBat = schedule[gameNum];
            _teamID[0] = _atBat[0];
            _teamID[1] = _atBat[1];
            // The season team's match is not simulated directly. It goes to the warning screen
            // (58) unless its state is already 1, in which case it is skipped.
            // SeasonSimulationWarning sets `hitRight` when the player agrees, and the next pass
            // then takes the simulate branch.
            if((!CObject.hitRight) && ((_teamID[0] == _seasonTeam) || (_teamID[1] == _seasonTeam)))
            {
               if(_atBat[2] != 1)
               {
                  m_iPageStart = 0;
                  m_bySubState = 58;
               }
               else
               {
                  _currentMatch++;
               }
            }
            else
            {
               CObject.hitRight = false;
               // Only matches still in state 0 are simulated; any other state is skipped.
               if(_atBat[2] == 0)
               {
                  GameSimulationInit();
                  m_bySubState = 59;
               }
               else
               {
                  _currentMatch++;
               }
            }
            _backDrawn = false;
            return;
         }
         // After all matches are done, the day ends on the next frame with any key pressed.
         if((_currentMatch < _radarX) || (m_keys_pressed == 0))
         {
            return;
         }
      }
      SeasonEndSimulation();
   }

   private static void SeasonEndSimulation()
   {
      GameFree(true);
      Sound_Play(8, false);
      // Moves to the next regular-season or playoff day; the season is saved only when that switch
      // returns true.
      if(_gameMode < 3 ? SeasonSwitchToNextDay() : SeasonPlayoffsSwitchToNextDay())
      {
         SaveSeasonInfos();
      }
      _backDrawn = false;
      m_bySubState = 24;
   }

   private static void SeasonSimulationWarning()
   {
      GameExhibitionStaticInterface( 0x00000 );
      String message;
      bPitcherStats = true;
      // When the match state is not 0, a second string is appended to the question.
      if(_atBat[2] == 0)
      {
         message = RM_GetString(12058652);
      }
      else
      {
         message = RM_GetString(12058652) + RM_GetString(12058653);
      }
      message += "?";
      int iOption;
      // A positive result deletes the save record (14 in mode 4, otherwise 8) and sets `hitRight`,
      // so the match will be simulated. A result of 0 returns without changing state, so the box
      // is asked again next frame. A negative result skips the match.
      if((iOption = DrawJustifiedMessageBox(RM_GetString(12058639), message, 121, 2)) > 0)
      {
         int recordStoreId;
         if(_gameMode == 4)
         {
            recordStoreId = 14;
         }
         else
         {
            recordStoreId = 8;
         }
         SaveDelete(recordStoreId, recordStoreId);
         CObject.hitRight = true;
      }
      else
      {
         if(iOption >= 0)
         {
            return;
         }
         _currentMatch++;
      }
      _backDrawn = false;
      m_bySubState = 44;
   }

   private static void SeasonSimulationRun(boolean extrasOption)
   {
      GameExhibitionStaticInterface( 0x00001 );
      GfxFontSetDefaultColor(GAME_COLOR_YELLOW);
      DrawGameScoreBoard(30, 96);
      GfxFontSetDefaultColor(GAME_COLOR_BLACK);
      if((m_keys_pressed & 0x8000) != 0)
      {
         _diamond = null;
         pitcherERA = null;
         SeasonEndSimulation();
      }
      else
      {
         // After GameSimulation reports the end of a game, the sub-state moves to 60 with `_timer`
         // at 0. In that state the first call only shows a blinking message; the next call
         // finishes the game, advances to the next match and returns to sub-state 44.
         if(extrasOption)
         {
            if(_timer++ == 0)
            {
               DrawBlinkingMessage(RM_GetString( 11534336 ), 88, 165, false);
            }
            else
            {
               GameSimulationEndGame();
               _currentMatch++;
               m_bySubState = 44;
            }
         }
         else if(GameSimulation())
         {
            _timer = 0;
            m_bySubState = 60;
         }
      }
      _backDrawn = false;
   }

   private static void SeasonPlayoffsInitMatchesOfTheDay()
   {
      _radarX = 0;
      // Series that are already decided get state 1 stored for the current game, so simulation
      // skips them. Open series are appended to `_matchesOfTheDay`, which holds only 4 entries, so
      // a stage can have at most 4 open series.
      for(byte i = 0; i < _playoffsSchedule[_playoffsCurrentStage].length; i++)
      {
         byte[] schedule;
         int index;
         byte value;
         if(SeasonPlayoffsIsTheSerieOver(_playoffsSchedule[_playoffsCurrentStage][i]))
         {
            schedule = _playoffsSchedule[_playoffsCurrentStage][i][_playoffsCurrentMatch];
            index = 2;
            value = 1;
         }
         else
         {
            schedule = _matchesOfTheDay;
            index = _radarX;
            _radarX++;
            value = i;
         }
         schedule[index] = value;
      }
   }

   private static void SeasonEndOfSeasonInit()
   {
      _backDrawn = false;
      _optSubTitle = RM_GetString( 12058671 );
      m_bySubState = 46;
   }

   private static int GetPlayerTeamRank()
   {
      int rank = 0;
      // Counts position within the season team's division after sorting with key 2. For example,
      // if two division rivals come first, the result is 3.
      SortTeams(2);
      for(int i = 0; i < 30; i++)
      {
         if(DIVISIONS[playerIndexArray[i]] == DIVISIONS[_seasonTeam])
         {
            rank++;
            if(playerIndexArray[i] == _seasonTeam)
            {
               return rank;
            }
         }
      }
      return rank;
   }

   private static void SeasonEndOfSeason()
   {
      if(!_backDrawn)
      {
         GameExhibitionStaticInterface( 0x10000 );
         GfxFontSetDefaultColor(GAME_COLOR_YELLOW);
         // The headline and footer strings depend on whether the season team reached the playoffs.
         if(_seasonTeamMadeThePlayoffs == 1)
         {
            GfxFontDrawStringColor(RM_GetString(12058672), 88, 52, 2, 1, g_graFrontBuffer);
            GfxFontDrawMultiStringsColor(RM_GetString(12058677), 88, 130 - 1, 2, 1, false);
         }
         else
         {
            GfxFontDrawMultiStringsColor(RM_GetString(12058673), 88, 52, 2, 1, false);
            GfxFontDrawStringColor(RM_GetString(12058676), 88, 130 - 1, 2, 1, g_graFrontBuffer);
         }
         int rank = GetPlayerTeamRank();
         // The rank is shown with an ordinal ending from GetInningEndingString.
         GfxFontDrawMultiStringsColor(RM_GetString(12058674) + " " + rank + GetInningEndingString(rank) + "|" + RM_GetString(12058675), 88, 85, 2, 1, false);
         GfxFontSetDefaultColor(GAME_COLOR_BLACK);
         _backDrawn = true;
         return;
      }
      if(_seasonBestPitcher == -1)
      {
         SeasonGetBestPitcherAndHitter();
      }
      if(((m_keys_pressed & 0x410040) != 0))
      {
         m_bySubState = 47;
      }
   }

   private static void SeasonGetBestPitcherAndHitter()
   {
      LoadPlayersStatsFromRecordStore(false);
      int best = -9999;
      _seasonBestHitter = 0;
      // Covers 600 hitters, 20 per team. A hitter qualifies with at least half the season's games
      // in column 0, and with column 1 at least 45/128 of column 0. The score is average/10 + 4×HR
      // + RBI; for example 300, 20 and 70 give 30 + 80 + 70 = 180.
      for(int i = 0; i < 600; i++)
      {
         if(playerStats[i][0] < (_seasonGameCount >> 1))
         {
            continue;
         }
         int m = (playerStats[i][1] << 7) / playerStats[i][0];
         if(m < 45)
         {
            continue;
         }
         int avg = _teamPlayerAvg[i] / 10;
         int offensive = avg + (playerStats[i][6] << 2) + playerStats[i][7];
         if(offensive > best)
         {
            best = offensive;
            _seasonBestHitter = i;
         }
      }
      // The innings needed grows with season length: `_seasonGameCount / 29` times 9, 14, 18 or
      // 26, depending on the game-length setting. For example, 58 games at setting 9 need 2 × 26 =
      // 52 innings.
      int iSeasonGamesCountDiv = _seasonGameCount / 29;
      best = -9999;
      _seasonBestPitcher = 0;
      for(int i = 0; i < 270; i++)
      {
         short complete_game_innings = pitcherStats[i][3];
         // Only pitchers with enough innings for the chosen game length qualify
         if(!(((_gameInnings == 1) && (complete_game_innings >= iSeasonGamesCountDiv * 9)) ||
               ((_gameInnings == 3) && (complete_game_innings >= iSeasonGamesCountDiv * 14)) ||
               ((_gameInnings == 6) && (complete_game_innings >= iSeasonGamesCountDiv * 18)) ||
               ((_gameInnings == 9) && (complete_game_innings >= iSeasonGamesCountDiv * 26))))
         {
            continue;
         }
         // The pitcher score is innings + strikeouts + 15 × (wins − losses) − 2 × column 4, using
         // the columns the award screen displays as IP, K and W-L.
         int m = pitcherStats[i][3] + pitcherStats[i][6] + ((pitcherStats[i][0] - pitcherStats[i][1]) * 15) - (pitcherStats[i][4] << 1);
         if(m > best)
         {
            best = m;
            _seasonBestPitcher = i;
         }
      }
      // The stats arrays are released here, so SeasonHitterPitcherOfTheYearInit must reload them
      // before the award screen reads them.
      _teamPlayerAvg = null;
      playerStats = null;
      pitcherStats = null;
      System.gc();
   }

   private static void SeasonHitterPitcherOfTheYearInit(boolean is_hitter)
   {
      byte state;
      if(is_hitter)
      {
         RM_Load( 202 );
         state = 50;
      }
      else
      {
         RM_Load( 203 );
         state = 48;
      }

      m_bySubState = state;

      // Loads resources 48 to 77, one per team; player names are read from them through string ids
      // of the form ((team + 48) << 16) + slot.
      for(int i = 48; i < 48 + 30; i++)
      {
         RM_Load(i);
      }
      RM_Load(78);
      RM_Synchronize();
      LoadPlayersStatsFromRecordStore(false);
      _optSubTitle = RM_GetString(12058668);
      _backDrawn = false;
   }

   private static void SeasonHitterPitcherOfTheYear(boolean is_hitter)
   {
      if(!_backDrawn)
      {
         if(_gameMode == 3)
         {
            GameExhibitionStaticInterface( 0x10001 );
            if(is_hitter)
            {
               GameExhibitionStaticInterface( 0x80001 );
            }
         }
         else
         {
            GameExhibitionStaticInterface( 0x10000 );
            if(is_hitter)
            {
               GameExhibitionStaticInterface( 0x80000 );
            }
         }
         g_graFrontBuffer.setClip(0, 0, 176, 220);
         GfxFontSetDefaultColor(GAME_COLOR_YELLOW);
         if(is_hitter)
         {
            g_graFrontBuffer.drawImage((Image) RM_Resource[ 202 ], 88, 88 + 30, Graphics.HCENTER | Graphics.VCENTER);
            GfxFontDrawStringColor(">" + RM_GetString(12058679), 88, 52, 2, 1, g_graFrontBuffer);
            if(_seasonBestHitter != -1)
            {
               // Hitter index / 20 gives the team and index % 20 gives the player slot within it.
               int team = _seasonBestHitter / 20;
               GfxFontDrawMultiStringsColor(RM_GetString(_seasonBestHitter % 20 + ((team + 48) << 16)) + ", " + RM_GetString(5111808 + team) + "|" + GetPlayerAVG(_seasonBestHitter) + " " + playerStats[_seasonBestHitter][6] + " HR " + playerStats[_seasonBestHitter][7] + " RBI", 88, 170, 2, 1, false);
            }
         }
         else
         {
            g_graFrontBuffer.drawImage((Image) RM_Resource[ 203 ], 88, 110, Graphics.HCENTER | Graphics.VCENTER);
            GfxFontDrawStringColor(">" + RM_GetString(12058678), 88, 52, 2, 1, g_graFrontBuffer);
            if(_seasonBestPitcher != -1)
            {
               // Pitchers fill slots 11 to 19 of each team. For example, pitcher 20 is team 2,
               // slot 13, which is player 53.
               int player = ((_seasonBestPitcher / 9) * 20) + 11 + (_seasonBestPitcher % 9);
               int team = player / 20;
               GfxFontDrawMultiStringsColor(RM_GetString(player % 20 + ((team + 48) << 16)) + ", " + RM_GetString(5111808 + team) + "|" + pitcherStats[_seasonBestPitcher][0] + "-" + pitcherStats[_seasonBestPitcher][1] + " " + GetPitcherERA(pitcherStats[_seasonBestPitcher][2], true) + " ERA|" + pitcherStats[_seasonBestPitcher][3] + " IP " + pitcherStats[_seasonBestPitcher][6] + " K", 88, 150, 2, 1, false);
            }
         }
         _backDrawn = true;
         GfxFontSetDefaultColor(GAME_COLOR_BLACK);
      }
      byte state;
      // In mode 3 the two awards act as a two-page viewer. The pitcher page goes back, or forward
      // to the hitter page (49). The hitter page goes back to the pitcher page (47), or on confirm
      // frees resources and exits to 24.
      if(_gameMode == 3)
      {
         if(((!is_hitter) && ((m_keys_pressed & 0x8000) != 0)) ||
               ((is_hitter) && ((m_keys_pressed & 0x410040) != 0)))
         {
            HitterPitcherOfTheYearFree();
            state = 24;
         }
         else if((is_hitter) && ((m_keys_pressed & 0x8000) != 0))
         {
            Sound_Play(9, false);
            state = 47;
         }
         else if((!is_hitter) && ((m_keys_pressed & 0x410040) != 0))
         {
            Sound_Play(8, false);
            state = 49;
         }
         else
         {
            return;
         }
      }
      else
      {
         // Outside mode 3, only confirm is accepted. Leaving the hitter page sets game mode 3 and
         // saves, so later visits use the two-page viewer.
         if((m_keys_pressed & 0x410040) != 0)
         {
            HitterPitcherOfTheYearFree();
            if(is_hitter)
            {
               _gameMode = 3;
               SaveSeasonInfos();
               state = 24;
            }
            else
            {
               state = 49;
            }
         }
         else
         {
            return;
         }
      }
      m_bySubState = state;
   }

   private static void HitterPitcherOfTheYearFree()
   {
      Sound_Play(8, false);
      // Frees the same team resources that SeasonHitterPitcherOfTheYearInit loaded, releases the
      // stats arrays, and frees both award images.
      for(int i = 48; i < 48 + 30; i++)
      {
         RM_Free(i);
      }
      RM_Free(78);
      _teamPlayerAvg = null;
      playerStats = null;
      pitcherStats = null;
      RM_Free(202);
      RM_Free(203);
      RM_Synchronize();
   }

   private static void SeasonPlayoffsTreeInit()
   {
      // Resource 201 is loaded only when the stage counter is past 2; the tree screen frees it on
      // exit in every case.
      if(_playoffsCurrentStage > 2)
      {
         RM_Load(201);
         RM_Synchronize();
      }
      _backDrawn = false;
      m_bySubState = 52;
   }

   private static void SeasonPlayoffsTree()
   {
      if(!_backDrawn)
      {
         GameExhibitionStaticInterface( 0x00001 );
         GfxFontSetDefaultColor(GAME_COLOR_YELLOW);
         // The tree and its results are drawn once; later frames only wait for the back key.
         SeasonDrawPlayoffsTree(10, 68, 30, 18, 8);
         SeasonDrawPlayoffsTreeResults();
         GfxFontSetDefaultColor(GAME_COLOR_BLACK);
         _backDrawn = true;
      }
      if((m_keys_pressed & 0x8000) != 0)
      {
         RM_Free(201);
         RM_Synchronize();
         Sound_Play(9, false);
         m_bySubState = 24;
      }
   }

    /*
     * Runs the season and playoffs side of a baseball game: a step-by-step championship loader,
     * playoff bracket and results drawing, calendar text, pitcher rotation, win and loss tracking, and
     * stamina and pitch-mix setup for the pitcher on the mound. Every member is static, so the methods
     * share one set of fields rather than passing data. ChampionshipLoad advances one step per call
     * through _timer. InitPitcher must run before DecrementPitcherStamina, because both use
     * _offsetToPitcher and the parity counter _objPitcher._runnerPos. UpdatePitcherWinLoseSavegame
     * tracks who holds the win and loss during play, and SetPitcherVictoryLoss later adds them into
     * the roster.
     */
    
    
    
    /**
     * All shown members are static, so any code path that reaches one of them works on the same shared
     * fields.
     */

	/**
	 * Draws the team names and series win counts for every playoff stage reached so far, plus the
	 * champion once stage 3 is current.
	 */
	private static void SeasonDrawPlayoffsTreeResults() {
	
		int y = 57;
		int decalage = 9 ;
		int choose_decalage = 18 ;
		int imax;

		int currentx = 0;
		int currenty = 0;
		
		for(int i = 0 ; i<=3 ; ++i ){
			// the vertical offset adds up from one stage to the next
			y+=decalage*i ;
			int x = 10 + i*30 + ((i>0)?2:0);
			if(i == 3){
				// The champion is shown only when stage 3 is the current stage.
				if(i == _playoffsCurrentStage){
					// the champion is taken from the series of stage 2
					int team = SeasonPlayoffsGetTeamVictory(_playoffsSchedule[2][0] , 0) == 4 ? _playoffsSchedule[2][0][0][0] : _playoffsSchedule[2][0][0][1];
					String champStr = (team == _seasonTeam ?">":"")+RM_GetString(5111838 + team);
					GfxFontDrawStringColor(champStr,x,y+9,2,0,g_graFrontBuffer);
					g_graFrontBuffer.setClip(0, 0, 176, 220 );
					g_graFrontBuffer.drawImage((Image)RM_Resource[201],172,y+9+9,Graphics.RIGHT|Graphics.VCENTER);
				}			 
			 }else{
				 // The spacing is set with the value before it doubles. Stage 0 gets 18 and then
				 // places rows 36 apart, stage 1 gets 36 with rows 72 apart, and stage 2 gets 72
				 // with rows 144 apart.
				 GfxFontSetSpacing(-2,3,choose_decalage);
				 choose_decalage+=choose_decalage ;
				 imax=_playoffsSchedule[i].length;
			 
			 	 for(int j = 0 ; j<imax ; ++j ){
					// Matchups of stages not yet reached are skipped, so the bracket fills in as
					// the playoffs advance.
					if(i <= _playoffsCurrentStage){
						String set = "";
						String set2 = "";
						currentx =x;
						currenty =y+choose_decalage*j;						
						if(_playoffsSchedule[i][j][0][0] == _seasonTeam)set2 = ">";
						// team names on one side, victories on the other
						String names_str = set + RM_GetString(5111838 + _playoffsSchedule[i][j][0][0]) + "|" +
											RM_GetString(5111838 + _playoffsSchedule[i][j][0][1]);
						String victories_str = set2+ SeasonPlayoffsGetTeamVictory(_playoffsSchedule[i][j] , 0)+ "|" +
											((_playoffsSchedule[i][j][0][1] == _seasonTeam) ? ">":"\\") +
											SeasonPlayoffsGetTeamVictory(_playoffsSchedule[i][j] , 1);
						GfxFontDrawStringColor(names_str,currentx , currenty, 2,0, g_graFrontBuffer);
						GfxFontDrawMultiStringsColor(victories_str , currentx + 30 - 2 ,currenty,2,2,false);
					  
					 }
					}
			}
		 }
		// Restores the default spacing after the per-stage changes made by GfxFontSetSpacing.
		GfxFontReSetSpacing();
	}
	/**
	 * Draws the bracket lines recursively. Each level draws iNumber horizontal lines iSizeY apart,
	 * joins them in pairs with vertical lines at the right end, then repeats from the pair
	 * midpoints with half the count and double the spacing. For iNumber 8 the levels draw 8, 4, 2
	 * and 1 lines, and the call with 0 stops.
	 */
	private static void SeasonDrawPlayoffsTree(int iX, int iY, int iSizeX, int iSizeY, int iNumber)
    {
    	int     i;

    	// Clip and colour are reset on every level, including the final call with 0 that draws
    	// nothing.
    	g_graFrontBuffer.setClip(0,0,176,220);
		g_graFrontBuffer.setColor(0x993300);

    	
        // exit condition
        if(iNumber == 0)
        {
            return;
        }
        // print the left matches
        for(i = 0; i < iNumber; i++)
        {
        	g_graFrontBuffer.drawLine(iX , iY + i*iSizeY , iX + iSizeX, iY + i*iSizeY);
        }
        // print the link between these matches
        iNumber>>=1;
        // display the vertical lines
        for(i = 0; i < iNumber; i++)
        {
        	g_graFrontBuffer.drawLine(iX+iSizeX , iY + ((i<<1)  *iSizeY) , iX + iSizeX, iY + (((i<<1)+1)  *iSizeY));
        	
        }
        // go for the center point
        SeasonDrawPlayoffsTree(iX + iSizeX, iY + (iSizeY>>1),iSizeX,iSizeY + iSizeY, iNumber);
    }
	/**
	 * Counts the wins of the team in column iTeam of game 0 in one series. The loop stops at the
	 * first game whose played flag is not 1, so later rows are ignored. Ties count for neither
	 * side. For example, with three played games where the home team wins 5-3 and 2-1 and the away
	 * team wins 4-0, team 0 gets 2 and team 1 gets 1.
	 */
	private static int SeasonPlayoffsGetTeamVictory(byte[][] playoffsSchedule, int iTeam)
   {
       int i, iTeamID;
       // output var
       int iVictory = 0;

       // cache the team ID
       iTeamID = playoffsSchedule[0][iTeam];

       // count the victories
       for(i = 0; (i < playoffsSchedule.length) && (playoffsSchedule[i][2] == 1); i++)
       {
           // look if current team won
           if(playoffsSchedule[i][0] == iTeamID)
           {
               // home team
               if(playoffsSchedule[i][3] > playoffsSchedule[i][4])
               {
                   iVictory++;
               }
           }
           else
           {
               // away team
               if((playoffsSchedule[i][1] == iTeamID) && (playoffsSchedule[i][4] > playoffsSchedule[i][3]))
               {
                   iVictory++;
               }
           }
       }
       // return the result
       return iVictory;
   }
   /**
    * Turns a season day number into a month string plus a day within that month. The months hold
    * 31, 30, 31, 31 and 30 days, and every day past 153 falls in the last month. For example, day
    * 45 gives the second month and 45 - 31 = 14. Day 0 gives the first month with day 0.
    */
   private static String SeasonGetCurrentDate(int iDate)
   {
       String date = "";
       if(iDate < 32)
       {
           // first month
           date += RM_GetString(12058654)+(iDate);
       }
       else if(iDate < 62)
       {
           // second month
           date += RM_GetString(12058655)+(iDate - 31);
       }
       else if(iDate < 93)
       {
           // third month
           date += RM_GetString(12058656)+(iDate - 61);
       }
       else if(iDate < 124)
       {
           // fourth month
           date += RM_GetString(12058657)+(iDate - 92);
       }
       else if(iDate < 154)
       {
           // fifth month
           date += RM_GetString(12058658)+(iDate - 123);
       }
       else
       {
           // sixth month
           date += RM_GetString(12058659)+(iDate - 153);
       }
       // A closing string is always added after the day number.
       return (date + RM_GetString(12058660));
   }
	/**
	 * Clears the season data. freeAll also clears the rotation, lineup and playoff-team arrays
	 * that otherwise survive between calls. The schedules, resource 184 and resources 48 to 77 are
	 * always released before the exhibition and game state are freed, in that order.
	 */
	private static void GameSeasonFree(boolean freeAll)
    {
        if(freeAll)
        {
            // we free all, even the rotation and playoffs teams
        	_allTeamCurrentRotationPitcher   = null;
        	_modifiedTeamLineupAndPos        = null;
        	_rotationPitcher        = null;
        	_teamsInPlayoffs        = null;
        }

        // free allocated memory
    	_schedule    = null;
    	_playoffsSchedule    = null;
        
        // free the slaves
    	RM_Free(184);
    	for(int i = 0; i < 30; ++i )
    	{
    		RM_Free(48 + i); // free the allocated slave
    	}

        // finish by freeing the game exhibition state
       GameExhibitionFree();
       GameFree(freeAll);
    }
    /**
     * Moves both teams in _teamID to their next rotation slot, wrapping after slot 4. For example,
     * 3 becomes 4, and 4 becomes 5 and then 0.
     */
    private static void  IncreasePitcherRotation(){
        // loop to get the team concerned by the change
        for(int t = 0; t < 2; t++)
        {
        	_allTeamCurrentRotationPitcher[_teamID[t]]++;

            if(_allTeamCurrentRotationPitcher[_teamID[t]] > 4)
            {
            	_allTeamCurrentRotationPitcher[_teamID[t]] = 0;
            }
        }

    }
    /**
     * Records which pitchers hold the win and the loss, based on the current score. A new holder
     * is written only when no holder is set yet or the stored one differs from the copy kept at
     * the last update. So a pitcher who takes the lead keeps the win while the lead lasts, even
     * after a change on the mound. A tie clears all four entries.
     */
    private static void UpdatePitcherWinLoseSavegame(int iTeamVisitor, int iTeamHome)
    {
        // choose the winner by team, depending on the score
        if(_totalScore[iTeamVisitor] > _totalScore[iTeamHome])
        {   // visitor team wins
            // check if already set (win or lose)
            if((_winningPitcher[iTeamVisitor] == -1) || (_winningPitcher[iTeamVisitor] != _lastWinningPitcher[iTeamVisitor]))
            {
                // The pitchers in the lineup at this moment are credited, so the call has to
                // follow each score change to capture the right pitcher.
                _winningPitcher[iTeamVisitor] = (_lineupPitcher[iTeamVisitor]);
                _losingPitcher[iTeamVisitor]  = -1;
                _winningPitcher[iTeamHome]    = -1;
                _losingPitcher[iTeamHome]     = _lineupPitcher[iTeamHome];
            }
        }
        else if(_totalScore[iTeamVisitor] < _totalScore[iTeamHome])
        {   // home team wins
            // check if already set (win or lose)
            if((_losingPitcher[iTeamVisitor] == -1) || (_losingPitcher[iTeamVisitor] != _lastLosingPitcher[iTeamVisitor]))
            {
                _winningPitcher[iTeamVisitor] = -1;
                _losingPitcher[iTeamVisitor]  = _lineupPitcher[iTeamVisitor];
                _winningPitcher[iTeamHome]    = _lineupPitcher[iTeamHome];
                _losingPitcher[iTeamHome]     = -1;
            }
        }
        else
        {   // draw: no winner, no looser
            _winningPitcher[iTeamVisitor] = -1;         // no win
            _losingPitcher[iTeamVisitor]  = -1;         // no loss
            _winningPitcher[iTeamHome]    = -1;         // no win
            _losingPitcher[iTeamHome]     = -1;         // no loss
        }
        // store current pitcher
        for(int t = 0; t < 2; t++)
        {
            _lastLosingPitcher[t]  = _losingPitcher[t];
            _lastWinningPitcher[t] = _winningPitcher[t];
        }
    }   
    /**
     * Adds the result to the roster. The visitor's winning pitcher, or its lineup pitcher when no
     * winner is set, gets column 21. The current visitor pitcher gets column 28 when he differs
     * from the winner. The home losing pitcher, or its lineup pitcher, gets column 22. Rows are
     * team * 9 + pitcher index.
     */
    private static void SetPitcherVictoryLoss(int iTeamVisitor, int iTeamHome)
    {
    	// set in league rotation struct
        // winning pitcher for visitor
        if(_winningPitcher[iTeamVisitor] == -1)
        {
            if (_lineupPitcher[iTeamVisitor] != -1)                                      
                _teamRosterPitcher[iTeamVisitor * 9 + (_lineupPitcher[iTeamVisitor])][21]++;          
        }
        else
        {
            // visitor won
        	_teamRosterPitcher[iTeamVisitor * 9 + (_winningPitcher[iTeamVisitor])][21]++;  
            // Only reached when a visitor winner exists, so column 28 is never touched when no win
            // is recorded.
            if(_currentPitcher[iTeamVisitor] != _winningPitcher[iTeamVisitor])             
                                                                                           
            	_teamRosterPitcher[iTeamVisitor * 9 + (_currentPitcher[iTeamVisitor])][28]++;
        }
        // losing pitcher for home
        if(_losingPitcher[iTeamHome] == -1)
        {
            if(_lineupPitcher[iTeamHome] != -1)
            	_teamRosterPitcher[iTeamHome * 9 + _lineupPitcher[iTeamHome]][22]++;               
        }
        else
        {   // home team lost
        	_teamRosterPitcher[iTeamHome * 9 + (_losingPitcher[iTeamHome])][22]++;               
        }        
    }
    /**
     * Loads the championship one step per call, using _timer as the step number. Steps run in this
     * order: 0 allocates the rotation, 1 starts a new season and saves, 2 prepares the playoffs
     * and allocates the 4960-byte stamina buffer, 3 loads the eight playoff teams, 4 to 11 fill
     * the buffer one team each, 12 and 13 save, and 14 frees everything and sets m_bySubState.
     * _timer has to be 0 before the first call.
     */
    private static void ChampionshipLoad()
    {
       int i;

       g_graFrontBuffer.setClip(0,0,176,220);
       // state one of loading: display the exhibition screen
       GameExhibitionStaticInterface(0);
       // already drawn
       _backDrawn = true;

       // free specific assets
       RM_Free(4);
       _sprBaseballSplash    = null;                          // BaseballSplash
       RM_Free(3);
       _sprBaseballLogo      = null;
       // do the freeing
       RM_Synchronize();
       // reset the cache pool
       ASprite.SetPrecalImagesPoolSize(0, 0);

       UpdateProgressBarColor(110,14,0xAF0018,false, 0);
       
       // call the GC
       System.gc();
       
       // There is no default case, so calls with _timer past 14 still do the common work above but
       // change no load state.
       switch(_timer)
       {
          case 0:
             // init the rotation
        	 _rotationPitcher = new byte[5];
             _rotationPitcher[0] = 0;    // ace pitcher
             _rotationPitcher[1] = 1;    //2nd pitcher
             _rotationPitcher[2] = 2;    //3rd pitcher
             _rotationPitcher[3] = 3;    //4th pitcher
             _rotationPitcher[4] = 4;    //5th pitcher
        	 _allTeamCurrentRotationPitcher = new byte[30];
             break;
          case 1:
             // new season, not loaded from savegame
             SeasonInitNewSeasonAndPlayoffs();
             _seasonGameCount = 0;
             // default value
             _seasonTeamMadeThePlayoffs = 1;
             // write this save to the saveslot
             SaveSeasonInfos();
             break;
          case 2:
             // call slave for playoffs data
             PreparePlayoffs();
             // get the season playoffs data
             LoadPlayoffsScheduleFromRecordStore();
             // buffer for the pitcher stamina data
        	 _score = new byte[4960];
             break;
          case 3:
             // load starters data for each team
             for(i = 0; i < 8 ; i++)
             {
                RM_Load(79 + _teamsInPlayoffs[i]);
             }
             // request it
             RM_Synchronize();
             break;
          case 4:
          case 5:
          case 6:
          case 7:
          case 8:
          case 9:
          case 10:
          case 11:
             // one playoffs team per step
             InitPitcherStamina(_score, _timer - 4, _teamsInPlayoffs[_timer - 4]);
             break;
          case 12:
             // request that this data is written
        	 SaveSave(13, _score, _score.length);
             break;
          case 13:
             // write this save to the saveslot
             SaveSeasonInfos();
             break;
          case 14:
             // free the slaves pitcher data
        	 _score = null;
             for(i = 0; i < 8; i++)
             {
                RM_Free(79 + _teamsInPlayoffs[i]);
             }
             RM_Synchronize();
             m_bySubState = 24;
             break;
       }
       // point to the next state
       _timer++;
    }
    
    /**
     * Resets the day, match and playoff counters to the start of a new season. The schedules are
     * left as they are.
     */
    private static void SeasonInitNewSeasonAndPlayoffs()
    {
        // init date
        _currentDay   = 0;
        _currentMatch = 0;
        // reset playoffs progress
        _playoffsCurrentStage       = 0;
        _playoffsCurrentMatch = 0;
        _playoffsCurrentMatchup   = 0;
    }
    /**
     * Stable insertion sort of source in the direction set by sortSmallToBig. Each move is copied
     * into playerIndexArray, which therefore needs at least source.length entries. For example,
     * ascending on {30, 10, 20} with indices {0, 1, 2} gives {10, 20, 30} and {1, 2, 0}.
     */
    private static void Sort(short[] source)
   	{
    	if (isAlreadySorted(source)) {
    		return;
    	}
        // loop through all values
        for (int index = 1; index < source.length; ++index) {
            short tmp = source[index];  // temp to store value
            short tmpIndex = playerIndexArray[index]; //temp for the player

            // loop through all the value before us to see if we are big enough to put in
            int j = index;
            // The strict < 0 test stops at equal values, so equal keys keep their order.
            while (j > 0 && ((sortSmallToBig) ? tmp - source[j-1] : source[j-1] - tmp) < 0) {
                source[j] = source[j - 1];
                playerIndexArray[j] = playerIndexArray[j-1];
                j--;
            }
            source[j] = tmp;
            playerIndexArray[j] = tmpIndex;
        }
    }
    /**
     * Same insertion sort as above, with source2 as the array moved alongside in place of
     * playerIndexArray.
     */
    private static void Sort(int[] source, short[] source2)
   	{
    	if (isAlreadySorted(source)) {
    		return;
    	}
        // loop through all values
        for (int index = 1; index < source.length; ++index) {
            int   tmp = source[index];  // temp to store value
            short tmpIndex = source2[index];

            // loop through all the value before us to see if we are big enough to put in
            int j = index;
            while (j > 0 && ((sortSmallToBig) ? tmp - source[j-1] : source[j-1] - tmp) < 0) {
                source[j] = source[j - 1];
                source2[j] = source2[j - 1];
                j--;
            }
            source[j] = tmp;
            source2[j] = tmpIndex;
        }
    }
    /**
     * Makes one early-exit pass so that ordered input skips the sort. Empty and one-element arrays
     * count as sorted.
     */
    private static boolean isAlreadySorted(short[] source) {
    	for (int i = 1; i < source.length; i++) {
    		if (((sortSmallToBig) ? source[i] - source[i-1] : source[i-1] - source[i]) < 0) {
                return false;
            }
    	}
    	return true;
    }
 	private static boolean isAlreadySorted(int[] source) {
		for (int i = 1; i < source.length; i++) {
			if (((sortSmallToBig) ? source[i] - source[i-1] : source[i-1] - source[i]) < 0) {
				return false;
			}
        }
        return true;
    }
    /**
     * Writes data low byte first into two bytes and returns the index after them. For example,
     * 0x1234 at index 0 writes 0x34 and then 0x12, and returns 2.
     */
    private static int WriteShortLE(byte[] pBuffer , int i, int data)
    {
        pBuffer[i++] = (byte)(data & 0xff);
        pBuffer[i++] = (byte)((data>>8) & 0xff);
        return i ;
    }
    
    /**
     * Builds the standard 256-entry CRC-32 lookup table for the reflected polynomial 0xEDB88320,
     * once; later calls return at once.
     */
    private static void MakeTableCRC() 
    {
		long c;
		if(s_pTableCRC != null) {
			return ;
		}
		s_pTableCRC = new long[256];
		
		for(int n =0; n < 256; n++) 
		{
			c = (long)n&(long)0xFFFFFFFF;
			for(int k =0; k < 8; k++) {
				// Eight shift-and-xor rounds per byte value give that byte's table entry.
				c = ((c&1) != 0) ? (0xEDB88320L ^ ((c>>1))) : (c>>1);
			}
			s_pTableCRC[n] = c&(long)0xFFFFFFFF;
		}
	}
    /** 
     * Copies the pitch statistics of the pitcher now fielded and sorts his pitches.
     */
    private static void InitPitcher()
    {
       int   iTotalPitch;            // total # pitches of the fielded pitcher

       // Resets the counter whose parity DecrementPitcherStamina uses, so each new pitcher starts
       // on an even count.
       _objPitcher._runnerPos = 0;
       // pitching side of the pitcher
       _pitcherPitchingSide = _teamRosterPitcher[_offsetToPitcher][19];
       // Column 24 goes up by one each time this pitcher is set up.
       _teamRosterPitcher[_offsetToPitcher][24]++;
       // copy the pitches of the new pitcher (roster columns 7 to 18)
       _pitchesStat[0]  = (byte)_teamRosterPitcher[_offsetToPitcher][7];
       _pitchesStat[1]  = (byte)_teamRosterPitcher[_offsetToPitcher][8];
       _pitchesStat[2]  = (byte)_teamRosterPitcher[_offsetToPitcher][9];
       _pitchesStat[3]  = (byte)_teamRosterPitcher[_offsetToPitcher][10];
       _pitchesStat[4]  = (byte)_teamRosterPitcher[_offsetToPitcher][11];
       _pitchesStat[5]  = (byte)_teamRosterPitcher[_offsetToPitcher][12];
       _pitchesStat[6]  = (byte)_teamRosterPitcher[_offsetToPitcher][13];
       _pitchesStat[7]  = (byte)_teamRosterPitcher[_offsetToPitcher][14];
       _pitchesStat[8]  = (byte)_teamRosterPitcher[_offsetToPitcher][15];
       _pitchesStat[9]  = (byte)_teamRosterPitcher[_offsetToPitcher][16];
       _pitchesStat[10] = (byte)_teamRosterPitcher[_offsetToPitcher][17];
       _pitchesStat[11] = (byte)_teamRosterPitcher[_offsetToPitcher][18];
       // find the total
       iTotalPitch    = _pitchesStat[0] + _pitchesStat[1] + _pitchesStat[2] + _pitchesStat[3] +
                        _pitchesStat[4] + _pitchesStat[5] + _pitchesStat[6] + _pitchesStat[7] +
                        _pitchesStat[8] + _pitchesStat[9] + _pitchesStat[10] + _pitchesStat[11];
       // find the percentages
       _pitchesPct[0]  = (byte)(_pitchesStat[0]  * 100 / iTotalPitch);
       _pitchesPct[1]  = (byte)(_pitchesStat[1]  * 100 / iTotalPitch);
       _pitchesPct[2]  = (byte)(_pitchesStat[2]  * 100 / iTotalPitch);
       _pitchesPct[3]  = (byte)(_pitchesStat[3]  * 100 / iTotalPitch);
       _pitchesPct[4]  = (byte)(_pitchesStat[4]  * 100 / iTotalPitch);
       _pitchesPct[5]  = (byte)(_pitchesStat[5]  * 100 / iTotalPitch);
       _pitchesPct[6]  = (byte)(_pitchesStat[6]  * 100 / iTotalPitch);
       _pitchesPct[7]  = (byte)(_pitchesStat[7]  * 100 / iTotalPitch);
       _pitchesPct[8]  = (byte)(_pitchesStat[8]  * 100 / iTotalPitch);
       _pitchesPct[9]  = (byte)(_pitchesStat[9]  * 100 / iTotalPitch);
       _pitchesPct[10] = (byte)(_pitchesStat[10] * 100 / iTotalPitch);
       _pitchesPct[11] = (byte)(_pitchesStat[11] * 100 / iTotalPitch);

       SortPitches();                         // sort the data

       _pitcherInitialized[_teamOnDefense] = 1;                                                 // no need to init the pitch sorting again
    }
    
    /**
     * Puts pitches 1 to 3 into _sortedPitch from most to least used; pitch 0 is never ranked. On
     * ties the lower number goes first. For example, counts 5, 9 and 9 give 2 first, and then
     * SortLast2Pitches(1, 3) gives 3 and then 1.
     */
    private static void SortPitches()
    {
       // the most used of pitches 1 to 3 goes first, then the other two are ordered
       int   iPitchA, iPitchB;

       if (_pitchesStat[1] >= _pitchesStat[2] && _pitchesStat[1] >= _pitchesStat[3])  
       {	   
          _sortedPitch[0] = (byte)1;
          iPitchA = 2;
          iPitchB = 3;
       }
       
       else if (_pitchesStat[2] >= _pitchesStat[1] && _pitchesStat[2] >= _pitchesStat[3])
       {
          _sortedPitch[0] = (byte)2;
          iPitchA = 1;
          iPitchB = 3;
       }
       else
       {
          _sortedPitch[0] = (byte)3;
          iPitchA = 1;
          iPitchB = 2;
       }

       SortLast2Pitches(iPitchA, iPitchB);
    }
    
    /**
     * Orders the two remaining pitches into slots 1 and 2, with iPitch1 kept first on a tie.
     */
    private static void SortLast2Pitches(int iPitch1, int iPitch2)
    {
       if (_pitchesStat[iPitch1] >= _pitchesStat[iPitch2])
       {
    	   _sortedPitch[1] = (byte)iPitch1;
    	   _sortedPitch[2] = (byte)iPitch2;
       }

       else
       {
    	   _sortedPitch[1] = (byte)iPitch2;
    	   _sortedPitch[2] = (byte)iPitch1;
       }
    }
    /**
     * Lowers the fielded pitcher's stamina in column 29 and returns it scaled against column 6.
     * When the game length is not 6 or 9 innings, every call costs 1, and 2 when iPitchCount is 4.
     * Otherwise only team 0, or team 1 at difficulty 2 or 3, loses 1 on every second call.
     */
    static int DecrementPitcherStamina(int iPitchCount)
    {
    	if (_gameInnings != 6 && _gameInnings != 9)
    	{
    		// stamina drops on each call
    		_teamRosterPitcher[_offsetToPitcher][29]--;

    		// pitch 4 costs double
    		if (iPitchCount == 4)
    			_teamRosterPitcher[_offsetToPitcher][29]--;
    	}
    	else if ((_teamOnDefense == 0) ||
    			((_teamOnDefense == 1) && ((_difficulty == 3) || (_difficulty == 2))))
        {
    		// 6 or 9 innings: stamina drops only every second call
  			_objPitcher._runnerPos++;
   			// The counter was reset to 0 by InitPitcher, so the 2nd, 4th and later calls take the
   			// point.
   			if (((_objPitcher._runnerPos) & 0x1) == 0)
				_teamRosterPitcher[_offsetToPitcher][29]--;
		}

   	// stamina never goes below zero
   	if (_teamRosterPitcher[_offsetToPitcher][29] < 0)
   		_teamRosterPitcher[_offsetToPitcher][29] = 0;

   	// remaining stamina scaled against the endurance (column 6)
   	return (_teamRosterPitcher[_offsetToPitcher][29] << 7) / ((_teamRosterPitcher[_offsetToPitcher][6]) * 5);
    }

    /*
     * Runs the home-run derby mode: a player-selection screen, a loader spread over several frames, an
     * in-game standings box, a final score table, and the bookkeeping for a missed swing. All state
     * lives in static fields, so the methods must run in order. DerbyPlayerSelectionInit prepares the
     * list. DerbyPlayerSelection picks the batter and a random pitcher team, starts the first round
     * and resets _timer. DerbyGameInit then runs once per frame until its last step switches game
     * state. The drawing methods read standings from m_derbyPlayerIndexArray, m_HomerunCount and
     * m_HomerunDistance and build '|'-separated strings, one entry per row, which the font routines
     * draw as columns.
     */

  /**
   * Called once per frame. The step number is _timer - _pitcherWaitTime, so step 0 runs once
   * _timer reaches _pitcherWaitTime. Step 4, steps above 10 and negative steps do nothing except
   * advance the progress bar.
   */
  private static void DerbyGameInit() {
System.gc();
// After an interruption the background is redrawn once before loading continues; the flag is
// cleared so this happens only on the first call.
if (m_bFromInterrupt){

_backDrawn = false;
GameCanvasEx.GameExhibitionStaticInterface(0);
    m_bFromInterrupt = false;
}

    // Loading is spread over several frames, one step per frame
    switch( _timer - _pitcherWaitTime )  {
case 0:

          // Frees two resources and drops the splash and logo references so they can be collected
          // before derby assets load; the precalculated-image pool stays at zero until step 10.
          RM_Free( 4 );
          _sprBaseballSplash = null;
          RM_Free( 3 );
          _sprBaseballLogo = null;
          RM_Synchronize();
          ASprite.SetPrecalImagesPoolSize( 0, 0 );

    _optSubTitle = null;
    _backDrawn = false;

    GameCanvasEx.GameExhibitionStaticInterface( 0 );
    break;

case 1:

    GameCanvasEx.ResetGame();
    
    _calls = GameCanvasEx.NewAnimatedObject( 8, 10 );
    _homerun = GameCanvasEx.NewAnimatedObject( 18, 11 );

    
    // Team 0 always visits and bats, and team 1 is always home and fields; the out flag starts
    // cleared for the new derby.
    _visitingTeam = 0;
    _teamOnOffense = 0;
    
    _homeTeam = 1;
    _teamOnDefense = 1;
    
    _offense = true;
    m_HasHRDPlayerHadAnOut = false;
    break;

case 2:

    // Palette 0 follows the selected batter and palette 1 the random pitcher team (0 to 29), so
    // _teamPalettes needs an entry for each. LoadPalettesData must run after both slots are set.
    _teamPalette[0] = GameCanvasEx._teamPalettes[m_SelectedPlayer];
    _teamPalette[1] = GameCanvasEx._teamPalettes[m_PitcherTeam];
    LoadPalettesData();
    break;

case 3:

    _objBatter = new CObject( 0xe, 4480, 19456, 0, 0, false, false );
    pStaticASprite[1] = GameCanvasEx.CreateSprite( 5, 0, true );
    pStaticASprite[1]._cur_pal = 0;
    break;

case 5:
    _objects[1] = new CObject( 1,
        80640, 47872,
        0, 2560, false, true );
    pStaticASprite[3] = GameCanvasEx.CreateSprite( 0xd, 1, true );
    break;

case 6:

    _objPitcher = new CObject( 0xf,
            12288, 17664, 0, 0, false, false );
    pStaticASprite[0] = GameCanvasEx.CreateSprite( 0x1e, 1, true );
    break;

case 7:

    // Relies on step 6 having created pStaticASprite[0]; after the images are cached the raw data
    // is freed, so the cache cannot be rebuilt from this sprite later.
    pStaticASprite[0].BuildCacheImages( 1, 0, -1, -1 );
    pStaticASprite[0].FreeRawData();
    break;

case 8:

    NewBatter();
    break;

case 9:

    _objects[2] = new CObject( 2,
            80640, 57600, 0, 2560, false, true );
    break;

case 10:

      // Resources 177 and 173 are loaded and synchronized before GameDerbyLoad, then the game
      // moves to state 45 with substate 0x51 and the precalculated-image pool is re-enabled with
      // 36 entries.
      RM_Load( 177 );
      GameCanvasEx.RM_Load( 173 );
      RM_Synchronize();

      GameDerbyLoad( -1 );
      GameCanvasEx.setGameState( 45 );

      m_bySubState = 0x51;

      ASprite.EnableGlobalPrecalcImage();
      ASprite.SetPrecalImagesPoolSize( 0, 36 );

      _fieldUmpireAction = 0;
      _pitcherPitchingSide = 0;
      break;

default:

    break;
    }

    // Updated on every call, including the steps that do nothing. Incrementing _timer selects the
    // next step on the next frame.
    UpdateProgressBarColor( 110, 10 +_pitcherWaitTime, 0xB00000, false, 0 );
    _timer++;

  }

  /**
   * Builds a fixed eight-row table. Each row starts with "~" when it is within m_NumberOfPlayers
   * and ">" otherwise, and the selected player's row gets a selection bar on an 11-pixel pitch.
   * Example: a player with 5 homers in round one and 12 in row 1 shows 5 and 7 in the first two
   * round columns, and the total adds them with the final count.
   */
  private static void DerbyDrawScore( int x, int y, int width, int aHeight )
  {

    String playerTeams = "";
    String cities = "";
    String homerunTotals = "";
    String distances = "";
    String[] cumulativeHomeruns = new String[3];
    for( int pos = 0; pos < 3; pos++ ) {
    cumulativeHomeruns[pos] = "";
    }
    String header = null;

    GfxFontReSetSpacing();

    // Each tracker holds [0] = row index and [1] = best value. They are updated only when
    // m_DerbyIsOver, and the comparisons are strict, so ties keep the earlier row and an all-zero
    // result leaves row 0 highlighted.
    int winner[] = new int[2];
    int mostHomeruns[] = new int[2];
    int furthestHomerun[] = new int[2];

    winner[0] = 0; winner[1] = 0;
    mostHomeruns[0] = 0; mostHomeruns[1] = 0;
    furthestHomerun[0] = 0; furthestHomerun[1] = 0;
    
    int playerCnt = m_NumberOfPlayers;

    y += 9;

    for( int i = 0; i < 8; i++ )
    {
      short player = m_derbyPlayerIndexArray[i];
      
      String space = "~";
      if( player == m_SelectedPlayer ) {
        DrawSelectionBar( GameCanvasEx.g_graFrontBuffer, x, y + i * 11 - 1, width + 1 );
      }
      
      if( i >= playerCnt ) {
        space = ">";
      }
      
      playerTeams += space;
      cities += space;
      homerunTotals += space;
      distances += space;
      
      playerTeams += (_teamPlayerNames[player] +'|');
      cities += (_teamCityShort[player] + '|');
      
      int totalHomeruns = 0;
      
      boolean hasDistanceHomerun = false;
      
      for( int pos = 0; pos < 3; pos++ )
      {
        cumulativeHomeruns[pos] += space;
        
        // Rounds past the player's last round show "-" and add nothing to the total. The distance
        // column shows "-" only if no round counted at all.
        if( pos > CDerby_LastRoundForParticipant( player ) ) {
          cumulativeHomeruns[pos] += "-|";
        } else {
          hasDistanceHomerun = true;
          
          // Semi-final count is stored cumulatively with the first round
          if( pos == 1 )
          {
            cumulativeHomeruns[pos] += m_HomerunCount[1][player] - m_HomerunCount[0][player];
          }
          else
          {
            cumulativeHomeruns[pos] += m_HomerunCount[pos][player];
          }
          cumulativeHomeruns[pos] += '|';
          
          if( pos == 1 )
          {
            totalHomeruns += m_HomerunCount[1][player] - m_HomerunCount[0][player];
          }
          else
          {
             totalHomeruns += m_HomerunCount[pos][player];
          }
        }
      }
      
       if( hasDistanceHomerun ) {
           distances += (m_HomerunDistance[player] + "|");
       } else {
           distances += "-|";
       }
      
      if( m_DerbyIsOver )
      {
        if( m_HomerunDistance[player] > furthestHomerun[1] )
        {
          furthestHomerun[0] = i;
          furthestHomerun[1] = m_HomerunDistance[player];
        }
        
        if( totalHomeruns > mostHomeruns[1] )
        {
          mostHomeruns[0] = i;
          mostHomeruns[1] = totalHomeruns;
        }
        
        // Only the first two rows, the finalists, compete for the winner highlight.
        if( i < 2 ) {
          if( m_HomerunCount[2][player] > winner[1] ) {
            winner[0] = i;
            winner[1] = m_HomerunCount[2][m_Participants[0][i]];
          }
        }
      }

      homerunTotals += (totalHomeruns + "|");
    }
    
    // Round 1 puts the selected player's name between two fixed strings. Later rounds depend on
    // whether the selected player reached at least the previous round: if so, the name is followed
    // by round-specific text, or winner-versus-loser text once the derby is over; if not, by a
    // different notice.
    if( m_CurrentRound == 1 )
    {
      header = RM_GetString( 11337730 )
                       + _teamPlayerNames[m_SelectedPlayer]
                       + RM_GetString( 11337731 );
    }
    else if( ( CDerby_LastRoundForParticipant( m_SelectedPlayer ) >= ( m_CurrentRound - 1 ) ) )
    {
      header = _teamPlayerNames[m_SelectedPlayer];
      header += RM_GetString( 11337732 );
      if( m_DerbyIsOver )
      {
        header = CDerby_GetWinnerName() + RM_GetString( 11337733 ) + CDerby_GetLoserName();
      }
      else if( m_CurrentRound == 2 )
      {
        header += RM_GetString( 11337734 );
      }
      else if( m_CurrentRound == 3 )
      {
        header += RM_GetString( 11337735 );
      }
    }
    else
    {
      header = _teamPlayerNames[m_SelectedPlayer];
      header += RM_GetString( 11337736 );
    }
    
    GfxFontDrawStringColor( RM_GetString( 11599922 ), 88, 211, 0x002, 0x001, GameCanvasEx.g_graFrontBuffer );
    GameCanvasEx.g_graFrontBuffer.setColor( 0xFFFFFF );

    // Highlight rectangles use a 9-pixel row height. Their x offsets of 102, 117 and 136 match the
    // column lines drawn below: the winner cell, the total cell and the distance cell.
    int height = 9;
    
    if( m_DerbyIsOver ) {
      GameCanvasEx.g_graFrontBuffer.setColor( 0xFFFF00 );
      GameCanvasEx.g_graFrontBuffer.fillRect( x + 102 + 1, y + winner[0] * height, 14, height + 1 );

      GameCanvasEx.g_graFrontBuffer.setColor( 0xFFD773 );
      GameCanvasEx.g_graFrontBuffer.fillRect( x + 117 + 1, y + mostHomeruns[0] * height, 18, height + 1 );
      GameCanvasEx.g_graFrontBuffer.fillRect( x + 136 + 1, y + furthestHomerun[0] * height, x + width - 136 - 8, height + 1 );
      
      GameCanvasEx.g_graFrontBuffer.setColor( 0xFFFFFF );
      // The separator is placed per stage: below row 1 when the derby is over, below row 4 (plus 6
      // pixels) in round 2, and below row 2 in round 3.
      GameCanvasEx.g_graFrontBuffer.drawLine( x, y + height, x + width, y + height );
    } else if( m_CurrentRound == 2 ) {
      GameCanvasEx.g_graFrontBuffer.drawLine( x, y + height * 4 + 6, x + width, y + height * 4 + 6 );
    } else if( m_CurrentRound == 3 ) {
      GameCanvasEx.g_graFrontBuffer.drawLine( x, y + height * 2, x + width, y + height * 2 );
    }

    GameCanvasEx.g_graFrontBuffer.setColor( 0xFFFFFF );

    // Table header line
   
    GameCanvasEx.g_graFrontBuffer.drawLine( x, y, x + width, y );

    // The footer line sits ten 9-pixel rows below the header line, one pixel up, with the notice
    // text 4 pixels under it.
    int footerY = y + 10 * height - 1;

    // Table footer line and notice text
    GfxFontDrawStringColor( header, 88, footerY + 4, 0x002, 0x001, GameCanvasEx.g_graFrontBuffer );
    GameCanvasEx.g_graFrontBuffer.drawLine( x, footerY, x + width, footerY );

    // Table interior lines
    
    GameCanvasEx.g_graFrontBuffer.drawLine( x + 50,  y, x + 50,  footerY );
    GameCanvasEx.g_graFrontBuffer.drawLine( x + 72,  y, x + 72,  footerY );
    GameCanvasEx.g_graFrontBuffer.drawLine( x + 87,  y, x + 87,  footerY );
    GameCanvasEx.g_graFrontBuffer.drawLine( x + 102,  y, x + 102,  footerY );
    GameCanvasEx.g_graFrontBuffer.drawLine( x + 117,  y, x + 117,  footerY );
    GameCanvasEx.g_graFrontBuffer.drawLine( x + 136,  y, x + 136,  footerY );
    
    // Table header cells

    x += 5;
    y -= 9;

    GfxFontDrawStringColor( RM_GetString( 11337737 ),            x + 21, y, 0x002, 0x001, GameCanvasEx.g_graFrontBuffer );
    
    GfxFontDrawStringColor( RM_GetString( 11337738 ),              x + 56,    y, 0x002, 0x001, GameCanvasEx.g_graFrontBuffer );
    GfxFontDrawStringColor( RM_GetString( 11337739 ),               x + 75 + 0x001, y, 0x002, 0x001, GameCanvasEx.g_graFrontBuffer );
    GfxFontDrawStringColor( RM_GetString( 11337740 ),                x + 90,    y, 0x002, 0x001, GameCanvasEx.g_graFrontBuffer );
    GfxFontDrawStringColor( RM_GetString( 11337741 ),               x + 104 + 0x001, y, 0x002, 0x001,GameCanvasEx.g_graFrontBuffer );
    GfxFontDrawStringColor( RM_GetString( 11337742 ),          x + 122,   y, 0x002, 0x001, GameCanvasEx.g_graFrontBuffer );
    GfxFontDrawStringColor( RM_GetString( 11337743 ),             x + 144,  y, 0x002, 0x001, GameCanvasEx.g_graFrontBuffer );

    // Table content text

    y += 9;

    // The third spacing argument, 11, matches the 11-pixel step used for the selection bars, so
    // the text rows line up with them.
    GfxFontSetSpacing( -2, 3, 11 );
    GfxFontDrawStringColor( playerTeams,       x,  y, 0x002, 0x000, GameCanvasEx.g_graFrontBuffer );
    GfxFontDrawMultiStringsColor( cities,   x + 56, y, 0x002, 0x001, false );
    GfxFontDrawMultiStringsColor( cumulativeHomeruns[0], x + 75, y, 0x002, 0x001, false );
    GfxFontDrawMultiStringsColor( cumulativeHomeruns[1], x + 90,  y, 0x002, 0x001, false );
    GfxFontDrawMultiStringsColor( cumulativeHomeruns[2],    x + 104, y, 0x002, 0x001, false );
    GfxFontDrawMultiStringsColor( homerunTotals,    x + 122, y, 0x002, 0x001, false );
    GfxFontDrawMultiStringsColor( distances,    x + 144, y, 0x002, 0x001, false );
  }

  /**
   * The list has 30 rows, one per selectable player; substate 0x55 hands control to
   * DerbyPlayerSelection.
   */
  private static void DerbyPlayerSelectionInit()
  {
    PrepareForPlayerChange();

    GameCanvasEx.RM_Load( 173 );
    RM_Synchronize();

    _lastRow[0] = 30;

    _optSubTitle = RM_GetString( 11337744 );
    m_bySubState = 0x55;
  }

  /**
   * Up and down keys move the cursor; confirm starts the derby; the back key frees the mode and
   * leaves. The back branch returns before drawing, because its resources have just been freed.
   */
  private static void DerbyPlayerSelection()
  {
    // Update logic

    if( ( m_keys_pressed & 0x40008 ) != 0 ) {
      GameCanvasEx.SeasonTeamManagementUpUpdate();
    } else if( ( m_keys_pressed & 0x200200 ) != 0 ) {
      GameCanvasEx.SeasonTeamManagementDownUpdate( 8 );
    } else if( ( m_keys_pressed & 0x410040 ) != 0 ) {
      GameCanvasEx.Sound_Play( 8, false );

      short playerIndex;
      
      // Row 0 shows player 18, the remaining rows skip it
      if( _menuPos[0] == 0 ) {
        playerIndex = 18;
      } else {
        playerIndex = (short) ( _menuPos[0] - 1 );
        if( playerIndex >= 18 ) ++playerIndex;
      }
      m_SelectedPlayer = (byte) playerIndex;
      // The remainder of nextInt() by 30 lies between -29 and 29, so taking abs gives a team from
      // 0 to 29. Taking abs after the remainder avoids Integer.MIN_VALUE.
      m_PitcherTeam = (byte) Math.abs(_rand.nextInt()%30);
      CDerby_StartFirstRound();
      _timer = 0;
      // Resetting _timer and the back buffer lets DerbyGameInit begin counting its steps from this
      // frame under substate 0x50.
      SetBackBufferCurrentContentType( 0 );
      m_bySubState = 0x50;

      _backDrawn = false;
    } else if( ( m_keys_pressed & 0x8000 ) != 0) {
      Sound_Play( 9, false );

      RM_Free( 173 );
      GameCanvasEx.GameExhibitionFree();
      GameFree( true );

      StateSwitchNext( 2, 1 );

      _backDrawn = false;
      return;
    }

    // Update graphics

    if( !_backDrawn ) {
      // Everything below redraws only when _backDrawn is false, so the list repaints only after an
      // input sets it false.
      GameCanvasEx.GameExhibitionStaticInterface( 65537 );
      DrawTextBoxTitle( GameCanvasEx.g_graFrontBuffer, 28, 56, 120, 120, 0, "", 0, true );
      DrawSelectionBar( GameCanvasEx.g_graFrontBuffer, 33, 86 + 8 * _selCol[0], 110, 9 );

      GfxFontDrawStringColor( "^" + RM_GetString( 11337737 ), 53, 63, 0x002, 0x001, GameCanvasEx.g_graFrontBuffer );
      GfxFontDrawStringColor( "^" + RM_GetString( 11337738 ), 94, 63, 0x002, 0x001, GameCanvasEx.g_graFrontBuffer );
      GfxFontDrawStringColor( "^" + RM_GetString( 11337745 ), 128, 63, 0x002, 0x001, GameCanvasEx.g_graFrontBuffer );

      // Arrows appear only when rows exist above the first or below the last visible row.
      if( _menuPos[_selectedMode] > 0 ) {
        pStaticASprite[7].PaintModule( GameCanvasEx.g_graFrontBuffer, 10, 84, 78, 8 );
      }
      if( _menuPos[_selectedMode] < _lastRow[_selectedMode] - 1 ) {
        pStaticASprite[7].PaintModule( GameCanvasEx.g_graFrontBuffer, 10, 84, 151, 4 );
      }

      String playerNames = "";
      String playerCities = "";
      
	  
	  int position = _firstRow[0];
	  int y       = 86;

      // Eight visible rows start at _firstRow[0] and use the same row-to-player mapping as the
      // confirm key; a position of 29 maps to player 29, the last one.
      for( ; position < _firstRow[0] + 8; position++ ) {

        int playerIndex;

        if( position == 0 ) {
          playerIndex= 18;
        } else {
          playerIndex = position - 1; 
          if( playerIndex >= 18 ) ++playerIndex;
        }
        
        playerNames += _teamPlayerNames[playerIndex] + '|';
        playerCities += _teamCityShort[playerIndex] + '|';

        DerbyDrawPowerBars( 126, y + 8 * ( position - _firstRow[0] ) - 1, playerIndex );
      }

      GfxFontSetSpacing( -2, 3, 8 );
      GfxFontDrawMultiStringsColor( playerNames,    33, y, 0x002, 0x000, false );
      GfxFontDrawMultiStringsColor( playerCities, 94, y, 0x002, 0x001, false );

      _backDrawn = true;
    }
  }

  /**
   * Shows 5 ranked rows in round 1 (and any round other than 2 or 3), 3 rows in round 2 and 2 in
   * round 3. The box height is 40 plus 9 per row, so 5 rows give 85.
   */
  private static void DerbyDrawStatus( int a16, int i17, int i18, boolean t7 )
  {
    int players = 5;

    if( m_CurrentRound == 3 )
    {
      players = 2;
    }
    else if( m_CurrentRound == 2 )
    {
      players = 3;
    }
    
    // Mirror the box to the other side for the opposite batting side
    if( _objBatter._battingSide != 1 ) {
      a16 = 176 - a16 - i18;
    }
    
    int aHeight = 20 + players * 9 + 20;
    
    // In this mode the method only repaints the area under the box, 5 pixels wider and 12 taller,
    // and draws nothing else.
    if( t7 ) {
      RedrawDirtyBatterViewSection( a16, i17, i18 + 5, aHeight + 12 );
      return;
    }
    
    GfxFontReSetSpacing();
    
    DrawTextBoxTitle( GameCanvasEx.g_graFrontBuffer, a16, i17, i18, aHeight, 0, RM_GetString( 11337746 ), 1, true );

    int player;
    String ranks = "";
    String names = "";
    String homeruns = "";
    boolean selectedPlayerIsDisplayed = false;
    
    for( int position = 0; position < m_derbyPlayerIndexArray.length; position++ )
    {
      // Shows the top rows, plus the selected player when ranked lower. If the selected player has
      // not appeared by the last top slot, that slot is skipped. For example, with 5 rows and the
      // player ranked 7th, ranks 1 to 4 and then 7 are shown, with the "^" prefix on the last.
      if( position < players + 0 || m_derbyPlayerIndexArray[position] == m_SelectedPlayer )
      {
        if( m_derbyPlayerIndexArray[position] == m_SelectedPlayer )
        {
          selectedPlayerIsDisplayed = true;
          ranks += "^";
          names += "^";
          homeruns += "^";
        }
        else
        {
          // Keep the last row free for the selected player
          if( position == players + 0 - 1 && !selectedPlayerIsDisplayed ) continue;
          ranks += "~";
          names += "~";
          homeruns += "~";
        }
        ranks += ( (position + 1) + "." );
        ranks += '|';
        player = m_derbyPlayerIndexArray[position];
        names += (_teamPlayerNames[player] + '|');
        // Counts come from m_HomerunCount[m_CurrentRound - 1], so m_CurrentRound must be at least
        // 1 here.
        homeruns += (m_HomerunCount[m_CurrentRound - 1][player] + "|");
      }
    }

    i17 += 20;
    i17 += 2;

    // The clip is reset to the full 176x220 screen because DrawTextBoxTitle may have left a
    // narrower clip.
    GameCanvasEx.g_graFrontBuffer.setClip( 0, 0, 176, 220 );

    GfxFontDrawMultiStringsColor( ranks,    a16 + 5,          i17, 0x002, 0x000, false );
    GfxFontDrawMultiStringsColor( names,       a16 + 18,      i17, 0x002, 0x000, false );
    GfxFontDrawMultiStringsColor( homeruns, a16 + i18 - 8 - 2, i17, 0x002, 0x001, false );
  }

  private static void DerbyDrawPowerBars( int x, int y, int playerIdx )
  {
    // Stat 12 is turned into a bar count: (stat - 10) / 2, at least 1. For example, 20 gives 5
    // bars and 11 gives 0, raised to 1. Each bar is spaced 5 pixels apart, starting 11 pixels left
    // of x.
    int power = ( _teamRoster[playerIdx][12] - 10 ) / 2;
    if( power <= 0 ) {
       power = 1;
     }
    x -= 11;
     
    GameCanvasEx.g_graFrontBuffer.setClip( 0, 0, 176, 220 );
     
    for( int position = 0; position < power; position++ )
    {
      GameCanvasEx.g_graFrontBuffer.setColor( 0x000000 );
      GameCanvasEx.g_graFrontBuffer.drawRect( x,     y,     3, 8 );
      GameCanvasEx.g_graFrontBuffer.setColor( derbyPower[position] );
      GameCanvasEx.g_graFrontBuffer.fillRect( x + 1, y + 1, 3, 7 );
      x += 5;
    }
  }

  /**
   * Counts the miss as an out. If that ends the user's derby the save slot is deleted; otherwise
   * progress is saved. The out flag is set afterwards in either case.
   */
  static void DerbyRegisterMiss()
  {
    SetCall( 0 );

    m_OutCnt++;

    if( CDerby_IsUserGameOver() )
    {
      SaveDelete( 15, 15 );
    }
    else
    {
      CDerby_Save();
    }

    m_HasHRDPlayerHadAnOut = true;
  }

    /*
     * Runs the game's frame loop and holds the state and logic of the derby mode. The constructor sets
     * state 1, and start() queues run() with callSerially. run() asks for a repaint and queues itself
     * again, and paint() times each frame and calls MainLoop, which dispatches on m_byState. Derby
     * setup is spread over several frames by stepping _timer. Eight of thirty players are drawn, the
     * computer players get scores in advance, and the field is cut to 4 and then 2 using a packed
     * ranking key. Progress is stored as a 144-byte record in slot 15.
     */



    private static void CDerby_Init(boolean isLoad)
    {
        GameCanvasEx._optSubTitle = null;

        // The rest of the method runs once per frame, so loading is paced: step 0 resets state,
        // steps 1-5 load rosters, and step 6 and later leave for state 3.
        GameExhibitionStaticInterface(0);

        _backDrawn = true;

        if (GameCanvasEx._timer == 0)
        {
            m_OutCnt = 0;
            m_CurrentRound = 1;
            m_SelectedPlayer = 0;
            m_MaxOutCnt = (byte)10;
            m_BallDist = 0;
            m_NumberOfPlayers = 8;
            m_HRpct = 0;
            m_DerbyIsOver = false;

            // Step 0 starts a new derby: counters are reset and the score arrays are allocated
            // here, which CDerby_Load needs because it fills them in place.
            GameFree(true);
            m_HomerunCount = new short[3][30];
            m_HomerunDistance = new short[30];
            m_Participants = new byte[3][];
            m_Participants[0] = new byte[8];
            m_Participants[1] = new byte[4];
            m_Participants[2] = new byte[2];

            SetSkyColor(0);
        }
        else if (GameCanvasEx._timer < 6)
        {
            CDerby_LoadPlayers();
        }
        else
        {
            if (isLoad)
            {
                // Resuming reads the saved record into the arrays allocated at step 0 and enters
                // game substate 80. The non-load branch below enters substate 84 instead.
                CDerby_Load();

                GameCanvasEx._pitcherWaitTime = _timer;

                SetBackBufferCurrentContentType(0);

                StateSwitchNext(3, 80);
            }
            else
            {
                GameCanvasEx._pitcherWaitTime = 0;

                StateSwitchNext(3, 84);
            }
        }

        // Runs on every step; the second argument grows by 10 when resuming.
        UpdateProgressBarColor(110, 6 + ((isLoad) ? 10 : 0), 0xB00000, false, 0);

        ++GameCanvasEx._timer;
    }

    private static void CDerby_Free()
    {
        // Only these three arrays are released; the lineup, rosters and index arrays keep their
        // references.
        m_HomerunCount = (short[][])null;
        m_Participants = (byte[][])null;
        m_HomerunDistance = null;
    }

    private static void CDerby_StartFirstRound()
    {
        // Set when the human's player is already among the eight drawn.
        boolean index = false;

        // Randomize player array so that 8 players only get chosen from 30
        m_derbyPlayerIndexArray = InitIndexArray(30);
        Shuffle(m_derbyPlayerIndexArray, 30);

        short[] shuffledPlayerIndexArray = new short[30];
        // Only the first 8 of the 30 shuffled indices are kept.
        System.arraycopy(m_derbyPlayerIndexArray, 0, shuffledPlayerIndexArray, 0, 30);
        m_derbyPlayerIndexArray = new short[8];
        System.arraycopy(shuffledPlayerIndexArray, 0, m_derbyPlayerIndexArray, 0, 8);

        // Make sure human player is in the list
        for (int i = 0; i < 8; ++i)
        {
            if (m_derbyPlayerIndexArray[i] == m_SelectedPlayer)
            {
                index = true;
                break;
            }
        }

        if (!index)
        {
            // Math.abs of a remainder by 8 gives 0..7, so a random slot is overwritten with the
            // human's player.
            m_derbyPlayerIndexArray[Math.abs(_rand.nextInt() % 8)] = m_SelectedPlayer;
        }

        m_derbyArrayToSort = new int[8];

        for (int i = 0; i < 8; ++i)
        {
            m_derbyArrayToSort[i] = _teamRoster[m_derbyPlayerIndexArray[i]][12];
        }

        sortSmallToBig = true;
        // sortSmallToBig is true here, so the entrants are ordered on roster column 12, and entry
        // 0 is the reference for plPowDiff below.
        Sort(m_derbyArrayToSort, m_derbyPlayerIndexArray);

        for (int i = 0; i < 8; ++i)
        {
            _lineup[0][i] = (byte)m_derbyPlayerIndexArray[i];


            int plPowDiff = _teamRoster[m_derbyPlayerIndexArray[i]][12] - _teamRoster[m_derbyPlayerIndexArray[0]][12];

            if (m_derbyPlayerIndexArray[i] != m_SelectedPlayer)
            {
                // All three rounds are set in advance for computer players. Round 2 adds round 1,
                // so it is cumulative. For example, with plPowDiff 4 and random draws 3, 5 and 2:
                // round1 = 5, round2 = 5+5+5 = 15, and round3 = 7+2 = 9.
                m_HomerunCount[0][m_derbyPlayerIndexArray[i]] = (short)((plPowDiff - 2) + Math.abs(_rand.nextInt() % 10));
                m_HomerunCount[1][m_derbyPlayerIndexArray[i]] = (short)((plPowDiff + 1) + Math.abs(_rand.nextInt() % 10) + m_HomerunCount[0][m_derbyPlayerIndexArray[i]]);
                m_HomerunCount[2][m_derbyPlayerIndexArray[i]] = (short)((plPowDiff + 3) + Math.abs(_rand.nextInt() % 10));

                // A result of zero or less is replaced by 0..2. A player left at 0 gets no
                // distance and no floor on the round-3 count.
                if (m_HomerunCount[0][m_derbyPlayerIndexArray[i]] <= 0)
                {
                    m_HomerunCount[0][m_derbyPlayerIndexArray[i]] = (short)Math.abs(_rand.nextInt() % 3);
                }

                if (m_HomerunCount[0][m_derbyPlayerIndexArray[i]] == 0)
                {
                    m_HomerunDistance[_lineup[0][i]] = 0;
                }
                else
                {
                    if (m_HomerunCount[2][m_derbyPlayerIndexArray[i]] < 6)
                    {
                        // A player with any round-1 homer gets at least 6..8 in round 3.
                        m_HomerunCount[2][m_derbyPlayerIndexArray[i]] = (short)(6 + (short)Math.abs(_rand.nextInt() % 3));
                    }

                    m_HomerunDistance[_lineup[0][i]] = CDerby_GetRandomHRdistance();
                }
            }
        }

        System.arraycopy(_lineup[0], 0, m_Participants[0], 0, 8);

        m_derbyArrayToSort = null;

        // The human's rate starts from its roster stats and is stored at once, so a fresh derby
        // can be resumed.
        CDerby_ResetHRpct();

        CDerby_Save();
    }

    static void CDerby_ResetHRpct()
    {
        // Three times the smaller of roster columns 12 and 11; for example, 15 and 20 give 45.
        m_HRpct = (byte)(Math.min(_teamRoster[m_SelectedPlayer][12], _teamRoster[m_SelectedPlayer][11]) * 3);
    }

    static void CDerby_IncreaseHRpct()
    {
        // Grows by 5 per call and stops at 80.
        m_HRpct += 5;

        if (m_HRpct > 80)
        {
            m_HRpct = 80;
        }
    }

    private static boolean CDerby_IsUserGameOver()
    {
        int _participantNo;
        int _participantMax;

        m_DerbyIsOver = false;

        // Only checked once outs reach the limit (10 for a new derby). After round 3 the derby
        // always ends; earlier, it ends unless the human ranks in the top 4 after round 1 or the
        // top 2 after round 2.
        if (m_OutCnt == m_MaxOutCnt)
        {
            if (m_CurrentRound == 3)
            {
                m_DerbyIsOver = true;
            }
            else
            {
                CDerby_SortParticipants(m_CurrentRound);

                _participantNo = 0;
                _participantMax = (m_CurrentRound == 1) ? 4 : 2;

                m_DerbyIsOver = true;

                while (_participantNo < _participantMax)
                {
                    if (m_derbyPlayerIndexArray[_participantNo] == m_SelectedPlayer)
                    {
                        m_DerbyIsOver = false;

                        break;
                    }

                    _participantNo++;
                }
            }
        }

        return m_DerbyIsOver;
    }

    private static void CDerby_AddHR()
    {
        m_HomerunCount[m_CurrentRound - 1][m_SelectedPlayer]++;

        // The ball's distance from the fixed point is scaled by 128/443; a raw 886 becomes 256.
        // The player's best distance keeps only the largest value.
        m_BallDist = (short)((_objBall.GetDistanceTo(80640, 57600) * 128) / 443);

        if (m_BallDist > m_HomerunDistance[m_SelectedPlayer])
        {
            m_HomerunDistance[m_SelectedPlayer] = m_BallDist;
        }
    }

    private static int CDerby_GetHR()
    {
        return m_HomerunCount[m_CurrentRound - 1][m_SelectedPlayer];
    }

    private static short CDerby_GetRandomHRdistance()
    {
        // The remainder by 129 is taken as an absolute value, giving 375..503, which fits the 10
        // bits the ranking key allows for distance.
        return (short)(375 + Math.abs(_rand.nextInt() % 129));
    }

    private static void CDerby_StartRound(int playerCount)
    {
        // The round number before NextRound increments it is also the 0-based row of
        // m_Participants for the round now starting.
        byte currentRound = (byte)m_CurrentRound;
        int i = playerCount - 1;
        int j = 0;

        CDerby_SortParticipants(m_CurrentRound);

        while (j < playerCount)
        {
            // Qualifiers are written in reverse rank, so the leader bats last. With 4 players
            // ranked A, B, C, D, both the lineup and the row read D, C, B, A.
            _lineup[0][i] = (byte)m_derbyPlayerIndexArray[j];
            m_Participants[currentRound][i] = (byte)m_derbyPlayerIndexArray[j];

            short newRandomHRdistance;

            // A computer qualifier with homers planned for the new round may have its best
            // distance raised by a fresh random draw, but never lowered.
            if (m_Participants[currentRound][i] != m_SelectedPlayer &&
                m_HomerunCount[currentRound][m_derbyPlayerIndexArray[j]] != 0 &&
                (newRandomHRdistance = CDerby_GetRandomHRdistance()) > m_HomerunDistance[m_derbyPlayerIndexArray[j]])
            {
                m_HomerunDistance[m_derbyPlayerIndexArray[j]] = newRandomHRdistance;
            }

            ++j;
            --i;
        }

        // Rebuilds row 0 with the qualifiers first and then the eliminated entrants in their old
        // order, so that every later ranking still sees all 8.
        byte[] _tmpPlayerArray = new byte[8];
        System.arraycopy(m_Participants[currentRound], 0, _tmpPlayerArray, 0, playerCount);

        int _tmpPlayerArrayIndex = playerCount;

        for (i = 0; i < 8; ++i)
        {
            boolean index = false;

            for (j = 0; j < playerCount; ++j)
            {
                if (m_Participants[0][i] == m_Participants[currentRound][j])
                {
                    index = true;
                    break;
                }
            }

            if (!index)
            {
                _tmpPlayerArray[_tmpPlayerArrayIndex++] = m_Participants[0][i];
            }
        }

        System.arraycopy(_tmpPlayerArray, 0, m_Participants[0], 0, 8);

        m_NumberOfPlayers = (byte)playerCount;
    }

    private static void CDerby_SortParticipants(int round)
    {
        // Converted to 0-based; only rounds before this one have their counts added below.
        round--;

        // Initialize index array for the 8 participants
        m_derbyPlayerIndexArray = InitIndexArray(8);

        // Make participant array and sort them
        for (int i = 0; i < 8; i++)
        {
            m_derbyPlayerIndexArray[i] = (short)m_Participants[0][i];
        }

        m_derbyArrayToSort = new int[8];

        for (int i = 0; i < 8; i++)
        {
            int lastRoundParticipant = CDerby_LastRoundForParticipant(m_derbyPlayerIndexArray[i]);

            // Key layout: bits 29+ hold the last round reached, bits 20+ that round's count, bits
            // 10+ the sum of the earlier counts, and the low bits the best distance. For example,
            // round index 1, count 7, an earlier count of 5 and distance 420 give
            // (1<<29)+(7<<20)+(5<<10)+420. Reaching a later round outranks any count.
            m_derbyArrayToSort[i] = (lastRoundParticipant << 29) + (m_HomerunCount[lastRoundParticipant][m_derbyPlayerIndexArray[i]] << 20) + m_HomerunDistance[m_derbyPlayerIndexArray[i]];

            for (int j = 0; j < round; j++)
            {
                m_derbyArrayToSort[i] += (m_HomerunCount[j][m_derbyPlayerIndexArray[i]] << 10);
            }
        }

        // The ranking is read from the front: callers treat entries 0..3 or 0..1 as qualifiers.
        sortSmallToBig = false;
        Sort(m_derbyArrayToSort, m_derbyPlayerIndexArray);
    }

    private static void CDerby_NextRound()
    {
        if (m_CurrentRound == 1)
        {
            CDerby_StartRound(4);
            // The human's round-1 total is carried into round 2, matching the cumulative round-2
            // counts given to computer players.
            m_HomerunCount[1][m_SelectedPlayer] = m_HomerunCount[0][m_SelectedPlayer];
        }
        else
        {
            if (m_CurrentRound == 2)
            {
                CDerby_StartRound(2);
            }
            else
            {
                // After the third round, the top two by key are left in row 0 slots 0 and 1.
                // m_derbyArrayToSort keeps their keys, which the winner and loser queries compare.
                m_DerbyIsOver = true;
                CDerby_SortParticipants(m_CurrentRound);

                m_Participants[0][0] = (byte)m_derbyPlayerIndexArray[0];
                m_Participants[0][1] = (byte)m_derbyPlayerIndexArray[1];
                m_NumberOfPlayers = 1;

                return;
            }
        }

        CDerby_ResetHRpct();

        m_OutCnt = 0;

        m_CurrentRound++;

        // If the human did not qualify for the round just entered, the round is simulated straight
        // away by recursing, down to the final ranking.
        if ((m_CurrentRound == 2 || m_CurrentRound == 3) && (CDerby_LastRoundForParticipant(m_SelectedPlayer) < m_CurrentRound - 1))
        {
            CDerby_NextRound();
        }
    }

    private static int CDerby_LastRoundForParticipant(int participant)
    {
        // Rows are checked from the most recent finished round downward, and the highest round
        // that lists the participant is returned. A participant listed in no later row gets 0.
        int rounds = m_CurrentRound - 1;

        while (rounds > 0)
        {
            for (int i = 0; i < m_Participants[rounds].length; i++)
            {
                if (participant == m_Participants[rounds][i])
                {
                    return rounds;
                }
            }

            rounds--;
        }

        return rounds;
    }

    private static boolean CDerby_IsSelectedPlayerTheWinner()
    {
        // Valid only after the final branch of CDerby_NextRound has put the finalists' keys in
        // slots 0 and 1.
        if (m_derbyArrayToSort[0] > m_derbyArrayToSort[1])
        {
            if (m_Participants[0][0] == m_SelectedPlayer)
            {
                return true;
            }
        }
        else if (m_Participants[0][1] == m_SelectedPlayer)
        {
            return true;
        }

        return false;
    }

    private static String CDerby_GetWinnerName()
    {
        if (m_derbyArrayToSort[0] > m_derbyArrayToSort[1])
        {
            return _teamPlayerNames[m_Participants[0][0]];
        }

        return _teamPlayerNames[m_Participants[0][1]];
    }

    private static String CDerby_GetLoserName()
    {
        if (m_derbyArrayToSort[0] < m_derbyArrayToSort[1])
        {
            return _teamPlayerNames[m_Participants[0][0]];
        }

        return _teamPlayerNames[m_Participants[0][1]];
    }

    private static void CDerby_Load()
    {
        // Reads the fields in the same order CDerby_Save writes them. Row 0 must be read before
        // the counts, because the counts are keyed by its player indices.
        byte[] playerSave = SaveLoad(15);

        int byteIndex = 0;

        m_OutCnt = playerSave[byteIndex++];
        m_MaxOutCnt = playerSave[byteIndex++];
        m_CurrentRound = playerSave[byteIndex++];
        m_SelectedPlayer = playerSave[byteIndex++];
        m_PitcherTeam = playerSave[byteIndex++];
        m_NumberOfPlayers = playerSave[byteIndex++];
        m_HRpct = playerSave[byteIndex++];
        m_DerbyIsOver = (playerSave[byteIndex++] != 0);

        System.arraycopy(playerSave, byteIndex, m_Participants[0], 0, 8);
        byteIndex += 8;
        System.arraycopy(playerSave, byteIndex, m_Participants[1], 0, 4);
        byteIndex += 4;
        System.arraycopy(playerSave, byteIndex, m_Participants[2], 0, 2);
        byteIndex += 2;

        // Values are stored as little-endian shorts
        for (int i = 0; i < 30; i++)
        {
            // Low byte first; for example, the bytes 0xF4 and 0x01 give 500.
            m_HomerunDistance[i] = (short)((playerSave[byteIndex++] & 0xFF) + ((playerSave[byteIndex++] & 0xFF) << 8));
        }

        for (int i = 0; i < 3; i++)
        {
            for (int j = 0; j < 8; j++)
            {
                m_HomerunCount[i][m_Participants[0][j]] = (short)((playerSave[byteIndex++] & 0xFF) + ((playerSave[byteIndex++] & 0xFF) << 8));
            }
        }
    }

    private static void CDerby_Save()
    {
        // The fields fill 8+14+60+48 = 130 bytes; the rest of the 144 stays zero.
        byte[] byteArray = new byte[144];

        int byteArrayAddedUpTo = 0;

        byteArray[byteArrayAddedUpTo++] = m_OutCnt;
        byteArray[byteArrayAddedUpTo++] = m_MaxOutCnt;
        byteArray[byteArrayAddedUpTo++] = m_CurrentRound;
        byteArray[byteArrayAddedUpTo++] = m_SelectedPlayer;
        byteArray[byteArrayAddedUpTo++] = m_PitcherTeam;
        byteArray[byteArrayAddedUpTo++] = m_NumberOfPlayers;
        byteArray[byteArrayAddedUpTo++] = m_HRpct;
        byteArray[byteArrayAddedUpTo++] = (byte)((m_DerbyIsOver) ? 1 : 0);
        System.arraycopy(m_Participants[0], 0, byteArray, byteArrayAddedUpTo, 8);
        byteArrayAddedUpTo += 8;
        System.arraycopy(m_Participants[1], 0, byteArray, byteArrayAddedUpTo, 4);
        byteArrayAddedUpTo += 4;
        System.arraycopy(m_Participants[2], 0, byteArray, byteArrayAddedUpTo, 2);
        byteArrayAddedUpTo += 2;

        for (int i = 0; i < 30; i++)
        {
            byteArrayAddedUpTo = WriteShortLE(byteArray, byteArrayAddedUpTo, (short)m_HomerunDistance[i]);
        }

        for (int i = 0; i < 3; i++)
        {
            for (int j = 0; j < 8; j++)
            {
                // Only the 8 entrants' counts are stored for each round, in row-0 order.
                byteArrayAddedUpTo = WriteShortLE(byteArray, byteArrayAddedUpTo, (short)m_HomerunCount[i][m_Participants[0][j]]);
            }
        }

        SaveSave(15, byteArray, byteArray.length);
    }

    private static void CDerby_LoadPlayers()
    {
        // Driven by _timer from CDerby_Init. Steps 1-3 request the roster resources (79..108), the
        // name resources (48..77) and resource 78. Step 4 builds the tables, and step 5 frees the
        // resources.
        switch (GameCanvasEx._timer)
        {
            case 1:

                for (int j = 0; j < 30; j++)
                {
                    RM_Load(79 + j);
                }

                break;

            case 2:

                for (int j = 0; j < 30; j++)
                {
                    RM_Load(48 + j);
                }

                break;

            case 3:
                RM_Load(78);
                break;

            case 4:
                _teamRoster = new short[30][29];
                _teamPlayerNames = new String[30];
                _teamCity = new String[30];
                _teamCityShort = new String[30];
                _lineup = new byte[1][8];

                for (int j = 0; j < 30; j++)
                {
                    // 5111808 is 78<<16, so the city names come from entries 0..29 of resource 78
                    // and the short names from entries 30..59.
                    _teamCity[j] = RM_GetString(5111808 + j);
                    _teamCityShort[j] = RM_GetString(5111838 + j);

                    final byte[] teamRostersBA = (byte[])GameCanvasEx.RM_Resource[79 + j];

                    int index = (j == 18) ? 12 : 36;

                    // The shift applies to (48+j) because + binds tighter. The entry is index/12,
                    // giving 1 for team 18 and 3 for every other team.
                    GameCanvasEx._teamPlayerNames[j] = RM_GetString(48 + j << 16 | (index / 12) % 20);

                    GameCanvasEx.InitTeamRoster(teamRostersBA, index, j);
                }

                break;

            case 5:

                for (int j = 0; j < 30; j++)
                {
                    RM_Free(48 + j);
                    RM_Free(79 + j);
                }

                RM_Free(78);

                break;
        }

        RM_Synchronize();
    }



    public GameCanvasEx()
    {
        // Seeded from the clock, so every run draws different derby entrants and scores.
        GameCanvasEx._rand = new Random(System.currentTimeMillis());
        this.setFullScreenMode(true);
        RM_Initialize();
        StateSwitchNext(1, 0);
        Display.getDisplay(GloftDJ09.Instance_Midlet).setCurrent(this);
        // State 1 is set before this, so the first MainLoop runs StateInit.
        MakeTableCRC();
    }

    public final void start()
    {
        if (GloftDJ09.bSuspended && m_bInit && Display.getDisplay(GloftDJ09.Instance_Midlet).getCurrent() != this)
        {
            // On resume the canvas must be put on screen again before the loop restarts. The
            // constructor has already set it for the first start, and setting it again while it
            // is current would make the host hide it.
            Display.getDisplay(GloftDJ09.Instance_Midlet).setCurrent(this);
        }

        GloftDJ09.bSuspended = false;
        GameCanvasEx.m_bInit = true;

        this.repaint();

        GloftDJ09.Instance_Display.callSerially(this);
    }

    public final void run()
    {
        // Each call queues the next one only while not suspended, so a suspend stops the loop
        // until start() queues it again.
        if (GameCanvasEx.m_bAlive && GloftDJ09.Instance_Midlet != null)
        {
            if (!GloftDJ09.bSuspended)
            {
                this.repaint();
                GloftDJ09.Instance_Display.callSerially(this);
            }

            Thread.yield();
        }

        // Reached once m_bAlive is false, which ends the application.
        if (GloftDJ09.Instance_Midlet != null && !GameCanvasEx.m_bAlive)
        {
            GloftDJ09.Instance_Midlet.destroyApp(true);
        }
    }

    public final void paint(Graphics arg_G)
    {
        GameCanvasEx.g_graFrontBuffer = arg_G;

        // The flag stops a repaint that arrives during a frame from starting a second MainLoop.
        // Suspended frames draw nothing.
        if (!this.m_bPainting && !GloftDJ09.bSuspended)
        {
            // Copied at the start so that only the frame that began with the flag clears it. A
            // flag raised during this frame survives to the next.
            boolean bBackupFromInterrupt = GameCanvasEx.bFromInterrupt;

            this.m_bPainting = true;

            this.m_lTimeLast = this.m_lTimeCurrent;
            this.m_lTimeCurrent = System.currentTimeMillis();
            GameCanvasEx.m_iTimeDiff = (int)(this.m_lTimeCurrent - this.m_lTimeLast);

            MainLoop();

            // If the clock moved backwards during MainLoop, the start time is pulled back so that
            // the wait below still ends.
            if (System.currentTimeMillis() < this.m_lTimeCurrent)
            {
                this.m_lTimeCurrent = System.currentTimeMillis();
            }

            // Wait out the rest of the frame
            while ((System.currentTimeMillis() - this.m_lTimeCurrent) < (1000 / GameCanvasEx._FPS))
            {
                Thread.yield();
            }

            this.m_bPainting = false;

            if (bBackupFromInterrupt)
            {
                GameCanvasEx.bFromInterrupt = false;
            }
        }
    }



    private void MainLoop()
    {
        // Reset every frame before the state handlers run.
        AOAnimationCountInQueue = 0;

        Keypad_UpdateState();

        // Only states 1 to 3 do any work; any other value skips game logic for that frame.
        switch (m_byState)
        {
            case 1:
                StateInit();
                break;

            case 2:
                StateMenu();
                break;

            case 3:
                StateGame();
                break;
        }

        if (_needToDrawTwice)
        {
            _needToDrawTwice = false;
            // Clearing _backDrawn makes the next frame draw the background again.
            _backDrawn = false;
        }
    }

    private static void StateSwitchNext(int state, int subState)
    {
        // Nothing runs here; the new state takes effect on the next MainLoop dispatch.
        m_byState = (byte)state;
        m_bySubState = (byte)subState;
    }

    /*
     * Runs the game's screen as a state machine, with all of its progress kept in shared static fields
     * that each call reads and advances. StateInit performs staged start-up, one loading step per
     * call, keyed on m_bySubState and the _timer counter. It then hands off to StateMenu and
     * StateGame, which only route the current substate to its handler. hideNotify and showNotify save
     * and restore sound, menu and timing state around interruptions, and key callbacks only queue
     * events for later processing. The static helpers turn pitch power and pitcher stamina into meter
     * and animation indices, and scan a sprite's frame data for key frames.
     */
    

    /**
     * Advances start-up by one step per call. Substates 0 and 1 do the early setup and start the
     * umpire intro (4). Substate 3 loads assets, one _timer value per call. At _timer 23 it goes
     * either to the sound prompt (5) or to save-store creation (77). Substate 6 then applies saved
     * options, and substate 7 switches to state 2.
     */
    private void StateInit()
    {
    	System.gc();

        switch (m_bySubState) {
            case 0: // '\0'
                RM_Load(176);
                RM_Synchronize();
                // continues with the shared setup below

            case 1: // '\001'
                RM_Load(29);
                RM_Synchronize();
                // The trigonometry data must be loaded and synchronized before trigo_init reads
                // it, and it is freed right after because only this call uses it.
                CObject.trigo_init((byte[])RM_Resource[29]);
                RM_Free(29);
                RM_Synchronize();
                _objects = new CObject[16];
                // _objBall and CObject.ball hold the same instance, so code using either one sees
                // the same ball.
                _objBall = CObject.ball = new CObject(0, 11648, 18176, 512, 512, true, true);
                _anmPitchMeter = NewAnimatedObject(31, 21);
                _anmPitchMeterArrow = NewAnimatedObject(31, 21, false);
                SetLayerDrawingMethod(176, 220);
                _umpire = NewAnimatedObject(17, 12);
                AOsetPosition(_umpire, 88, 110);
                // Substate 4 plays the umpire animation before asset loading starts in substate 3.
                m_bySubState = 4;
                break;

            case 3: // '\003'
            	System.gc();
                // Each call runs one loading step chosen by _timer and then adds 1 to it. Values
                // with no case (6, 11–20 and 22) only advance the progress bar, so the save check
                // at 23 happens on the 24th call.
                switch (_timer) {
	                case 0: // 	'\0'
	                    GfxFontInit();
	                    RM_Load(176);
	                    RM_Synchronize();
	                    break;
	
	                case 1: // '\001'
	                    _sprBaseballSplash = CreateSprite(4, 0, true);
	                    break;
	
	                case 2: // '\002'
	                    _sprBaseballLogo = CreateSprite(3, 0, true);
	                    break;
	
	                case 3: // '\003'
	                    _sprBatterview = CreateSprite(6, 0, false);
	                    break;
	
	                case 4: // '\004'
	                     
	                    _sprMenuTitles = CreateSprite(9, 0, false);
	                    _sprTextBox = CreateSprite(199, 0, false);
	                    _teamColors = CreateSprite(24, 0, false);
	                    _statsBoxes = CreateSprite(23, 0, false);
	                    _topBar = CreateSprite(25, 0, false);
	                    _sprDerekSignature = CreateSprite(10, 0, false);
	                    break;
	
	                case 5: // '\005'
	                    CreateTilesKit();
	                    break;
	
	                case 6: 
	                default:
	                    break;
	
	                case 7: // '\007'
	                    _interface = NewAnimatedObject(22, 7);
	                    break;
	
	                case 8: // '\b'
	                    Sound_Load_All();
	                	Sound_Load(3);
                        s_SoundOut = s_LoadedSound;
                        // If realize or prefetch fails, the exception is ignored and loading
                        // continues, with s_SoundOut still set.
                        try
                        {
	                		((Player)s_SoundOut).realize();
	                		((Player)s_SoundOut).prefetch();
	                	}
	                	catch (Exception e) { }
	                    break;
	
	                case 9: // '\t'
	                    _imgContextHelpBar = Image.createImage(176, 12);
	                    break;
	
	                case 10: // '\n'
	                    RM_Load(29);
	                    RM_Synchronize();
	                    CObject.trigo_init((byte[])RM_Resource[29]);
	                    RM_Free(29);
	                    RM_Synchronize();
	                    break;
	
	                case 21: // '\025'
	                    RM_Load(180);
	                    RM_Load(181);
	                    RM_Synchronize();
	                    break;
	
	                case 23: // '\027'
	                    // With an existing save, the prompt starts on row 1. _timer goes from 23
	                    // to 38, and then to 39 after the increment below. Without one, the method
	                    // returns before the increment so that substate 77 starts from 0.
	                    if(SaveRecordStoreExists()) {
	                    	
	                        _backDrawn = false;
	                        m_bySubState = 5;
	                        _menuPos[0] = 1;
	                        _timer += 15;
	                    } else {
	                        _backDrawn = true;
	                        _timer = 0;
	                        m_bySubState = 77;
	                        return;
	                    }
	                    
	                    break;
            	}
                // When _backDrawn is true (as set by the intro), the buffered layers are not
                // copied again before the progress bar is drawn.
                if(!_backDrawn) {
                	g_graFrontBuffer.drawImage(pBufferedLayers, 0, 0, 20);
                }
                
                UpdateProgressBarColor(207, 38, 0xb00000, false, 208-116);
                
                // Runs after the switch, so a step's effects are visible when the next call picks
                // step _timer + 1.
                _timer++;
                break;

            case 4: // '\004'
                // The umpire frame is drawn into the back buffer on a white fill, and that buffer
                // is copied to the front buffer each frame.
                RedirectToBackBufferBegin(13);
                FillScreen(0xffffff);
                AOdrawCurrentFrame(_umpire, g_graFrontBuffer);
                RedirectToBackBufferEnd();
                g_graFrontBuffer.drawImage(pBufferedLayers, 0, 0, 20);
                // When the animation ends, the umpire is freed and the timer is reset. _backDrawn
                // is set so that substate 3 skips its first layer copy.
                if(AOisEndOfAnimation(_umpire)) {
                    AOFree(_umpire);
                    _umpire = null;
                    _backDrawn = true;
                    _timer = 0;
                    m_bySubState = 3;
                }
                break;

            case 5: // '\005'
                if(pStaticASprite[19] == null)
                    pStaticASprite[19] = CreateSprite(16, 0, true);
                if(!_backDrawn) {
                    FillScreen(0);
                    // The bar's y is 92 + (row + 1) * 22, which gives 114 for row 0 and 136 for
                    // row 1. The first line of the block is a heading above the two choices.
                    DrawSelectionBarForFontBig(g_graFrontBuffer, 38, 92 + (_menuPos[0] + 1) * 22, 100);
                    GfxFontSetSpacing(0, 2, 22);
                    
                    // The two strings differ only in which choice gets the '"' prefix and which
                    // gets '%', so the prefix marks the row at _menuPos[0].
                    if(_menuPos[0] == 0) {
                    	GfxFontDrawMultiStringsColor("{%"+RM_GetString(11796501)+"|"+'"'+RM_GetString(11862037)+"|"+'%'+RM_GetString(11862038), 88, 92, 19, 1, false);
                    } else {
                    	GfxFontDrawMultiStringsColor("{%"+RM_GetString(11796501)+"|"+'%'+RM_GetString(11862037)+"|"+'"'+RM_GetString(11862038), 88, 92, 19, 1, false);
                    }
                    GfxFontReSetSpacing();
                    GameExhibitionDrawSoftKeys(0x20000, false);
                    _backDrawn = true;
                }
                // Any key in this mask moves the row up with wrap-around: 1 becomes 0, and 0 goes
                // to -1, which is reset to 1. _backDrawn is cleared so that the prompt is
                // repainted on the next call.
                if((m_keys_pressed & 0x240208) != 0) {
                    if(--_menuPos[0] < 0)
                        _menuPos[0] = 1;
                    _backDrawn = false;
                    break;
                }
                // Confirming row 0 sets bSoundOn. Confirming row 1 leaves it as it was, and
                // substate 6 then sets both volumes to 0 if it is false.
                if((m_keys_pressed & 0x410040) != 0) {
                    if(_menuPos[0] == 0)
                        bSoundOn = true;
                    m_bySubState = 6;
                }
                break;

            case 77: // 'M'
            	// The first pass clears the whole screen. Later passes clear only the area from y
            	// 132 downward, so the rest of the screen stays.
            	if(!_backDrawn) {
                	FillScreen(0xffffff);
                } else {
                	g_graFrontBuffer.setColor(0xffffff);
                    g_graFrontBuffer.setClip(0, 132, 176, 220);
                    g_graFrontBuffer.fillRect(0, 0, 176, 220);
                }
            	// _timer is raised by 23 only for the UpdateProgressBarColor call and restored
            	// afterwards, so the record counter used below is unchanged.
            	int p = _timer;
            	_timer = p +23;
            	UpdateProgressBarColor(207, 38, 0xb00000, false, 208-116);
            	_timer = p;
            	
            	// If the store was reported full, the short-circuit stops _timer from advancing.
            	// Otherwise the increment runs first, so the switch sees 1 to 15. Once it reaches
            	// 16, all fifteen records exist and the prompt opens on row 1.
            	if((_problemOnRecordStoreInit) || (++_timer > 15)) {
            		if(_problemOnRecordStoreInit) {
            			FillScreen(0);
            			// The error text stays on screen until any key is pressed, and then the
            			// sound prompt opens.
            			GfxFontDrawMultiStringsColor(RM_GetString(11796503), 88, 110, 2, 1, true);
                        if(m_keys_pressed != 0) {
                            _backDrawn = false;
                            m_bySubState = 5;
                            _menuPos[0] = 1;
                        }
            		} else {
            			_backDrawn = false;
                        m_bySubState = 5;
                        _menuPos[0] = 1;
            		}
            		return;
            	}
            	
            	// reserve one record of the save store per frame
            	int recordSize = 0;
            	RecordStore savegame = null;
            	try
                {
            		// The store is opened with creation allowed, and it is opened and closed again
            		// on every call, so each call adds exactly one record.
            		savegame = RecordStore.openRecordStore("GLBBSave", true);
	                // Each _timer value maps to one record size. For example, call 1 adds 15
	                // bytes, call 9 adds 18600 bytes and call 15 adds 143 bytes. Any value without
	                // a case would leave the size at 0.
	                switch (_timer)
	                {
		                case 1: // '\001'
		                	recordSize = 15;
		                    
		                    break;
		
		                case 2: // '\002'
		                    recordSize = 9;
		                    
		                    break;
		
		                case 3: // '\003'
		                    recordSize = 1360;
		                    
		                    break;
		
		                case 4: // '\004'
		                    recordSize = 4350;
		                    
		                    break;
		
		                case 5: // '\005'
		                    recordSize = 60;
		                    
		                    break;
		
		                case 6: // '\006'
		                case 11: // '\013'
		                    recordSize = 50;
		                    
		                    break;
		
		                case 7: // '\007'
		                case 12: // '\f'
		                	recordSize = 205;
		                    
		                    break;
		
		                case 8: // '\b'
		                case 14: // '\016'
		                	recordSize = 1360;
		                    
		                    break;
		
		                case 9: // '\t'
		                	recordSize = 18600;
		                    
		                    break;
		
		                case 10: // '\n'
		                case 13: // '\r'
		                	recordSize = 4960;
		                    
		                    break;
		
		                case 15: // '\017'
		                	recordSize = 143;
		                    
		                    break;
	                }
	                // The record is zero-filled, so a later save can reuse the space that was
	                // reserved at start-up.
	                savegame.addRecord(new byte[recordSize], 0, recordSize);
	                savegame.closeRecordStore();
	                savegame = null;
                }
	            catch (RecordStoreFullException e)
                {
	                try
	                {
	                	// A full store is deleted entirely rather than left with only part of its
	                	// records, and any error during cleanup is ignored.
	                	savegame.closeRecordStore();
	                	RecordStore.deleteRecordStore("GLBBSave");
	                }
	                catch (Exception exc) {}
	                _problemOnRecordStoreInit = true;
	                return;
                }
	            catch (Exception exc) {}
            	return;
            	
            case 6: // '\006'
                if(SaveSlotExists(2)) {
                	byte options[];
                    // The saved options are read by fixed position; positions 5 and 7 are not used
                    // here. If SaveLoad returns null, every field keeps its current value.
                    if((options = SaveLoad(2)) != null) {
                        if(bSoundOn) {
                            byte sfxVolume;
                            // A saved volume of 0 is treated as unset and replaced with 100. The
                            // saved value is applied only when sound was enabled at the prompt.
                            Sound_SetVolumeSFX((sfxVolume = options[0]) != 0 ? sfxVolume : 100);
                            byte bgmVolume;
                            Sound_SetVolumeBGM((bgmVolume = options[1]) != 0 ? bgmVolume : 100);
                        }
                        _showInGameHelp = options[2] == 1;
                        _fieldingMode = options[3];
                        m_bHasIGPBeenVisited = options[4] == 1;
                        m_bVibrate = options[6];
                        m_bRandomTimeUsed = options[8];
                    }
                } else {
                    if(bSoundOn) {
                        Sound_SetVolumeSFX(100);
                        Sound_SetVolumeBGM(100);
                    }
                    m_bVibrate = 0;
                    _showInGameHelp = true;
                }
                // This check runs after the loading above, so turning sound off always ends with
                // both volumes at 0, whatever was saved.
                if(!bSoundOn) {
                    Sound_SetVolumeSFX(0);
                    Sound_SetVolumeBGM(0);
                }
                Sound_Play(12, true);
                RM_Free(36);
                RM_Synchronize();
                m_bySubState = 7;
                break;

            case 7: // '\007'
                // IGP is given the midlet, this canvas and the 176×220 size used by the drawing
                // calls here. Start-up then moves to state 2, substate 0.
                IGP.initialize(GloftDJ09.Instance_Midlet, this, 176, 220);
                SetSkyColor(0);
                _backDrawn = false;
                _timer = 0;
                _adTimer = 0;
                StateSwitchNext(2, 0);
                break;

            case 2: // '\002'
            case 8: // '\b'
            case 9: // '\t'
            case 10: // '\n'
            case 11: // '\013'
            case 12: // '\f'
            case 13: // '\r'
            case 14: // '\016'
            case 15: // '\017'
            case 16: // '\020'
            case 17: // '\021'
            case 18: // '\022'
            case 19: // '\023'
            case 20: // '\024'
            case 21: // '\025'
            case 22: // '\026'
            case 23: // '\027'
            case 24: // '\030'
            case 25: // '\031'
            case 26: // '\032'
            case 27: // '\033'
            case 28: // '\034'
            case 29: // '\035'
            case 30: // '\036'
            case 31: // '\037'
            case 32: // ' '
            case 33: // '!'
            case 34: // '"'
            case 35: // '#'
            case 36: // '$'
            case 37: // '%'
            case 38: // '&'
            case 39: // '\''
            case 40: // '('
            case 41: // ')'
            case 42: // '*'
            case 43: // '+'
            case 44: // ','
            case 45: // '-'
            case 46: // '.'
            case 47: // '/'
            case 48: // '0'
            case 49: // '1'
            case 50: // '2'
            case 51: // '3'
            case 52: // '4'
            case 53: // '5'
            case 54: // '6'
            case 55: // '7'
            case 56: // '8'
            case 57: // '9'
            case 58: // ':'
            case 59: // ';'
            case 60: // '<'
            case 61: // '='
            case 62: // '>'
            case 63: // '?'
            case 64: // '@'
            case 65: // 'A'
            case 66: // 'B'
            case 67: // 'C'
            case 68: // 'D'
            case 69: // 'E'
            case 70: // 'F'
            case 71: // 'G'
            case 72: // 'H'
            case 73: // 'I'
            case 74: // 'J'
            case 75: // 'K'
            case 76: // 'L'
            default:
                break;
        }
    }

    /**
     * Routes each menu substate to its handler. Several substates share a handler, and substates
     * with no case do nothing for that frame.
     */
    private void StateMenu()
    {
        switch (m_bySubState) {
            case 0: // '\0'
            	// Set by hideNotify and showNotify, so sound 12 is restarted once on the first
            	// menu frame after an interruption.
            	if(bFromInterrupt) {
                    Sound_Play(12, true);
                    bFromInterrupt = false;
                }
                MenuMainLoad();
                break;

            case 1: // '\001'
            	if(bFromInterrupt) {
                    Sound_Play(12, true);
                    bFromInterrupt = false;
                }
                MenuInit();
                break;

            case 2: // '\002'
                MenuMain(5);
                break;

            case 3: // '\003'
                MenuOptionsInit();
                break;

            case 4: // '\004'
                MenuOptions();
                break;

            case 5: // '\005'
                // Moves to substate 6 before entering IGP, so the next frame sends input to IGP
                // instead of entering it again.
                m_bySubState = 6;
                IGP.enterIGP("Loading...", 0);
                Sound_StopAll();
                // On the first visit only, the flag is set and saved; StateInit reads it back from
                // position 4 of the saved options.
                if(!m_bHasIGPBeenVisited) {
                    m_bHasIGPBeenVisited = true;
                    GameSaveOptions();
                    break;
                }
                break;

            case 6: // '\006'
                int tmp = 0;
                // The first two checks also accept held keys, so holding those keys keeps sending
                // the code. The rest react only to new presses. The checks are tested in order, so
                // the first matching mask decides tmp.
                if(((m_keys_pressed | m_keys_state) & 0x80020) != 0)
                    tmp = 23;
                else
                if(((m_keys_pressed | m_keys_state) & 0x100080) != 0)
                    tmp = 24;
                else
                if((m_keys_pressed & 0x40008) != 0)
                    tmp = 21;
                else
                if((m_keys_pressed & 0x200200) != 0)
                    tmp = 32;
                else
                if((m_keys_pressed & 0x410040) != 0)
                    tmp = 25;
                else
                if((m_keys_pressed & 0x8000) != 0)
                    tmp = 26;
                // The queue is cleared after reading, so the same presses are not handled again
                // next frame.
                Keypad_ResetQueue();
                // When IGP reports state 4, the menu moves to state 2, substate 1 (MenuInit). The
                // update and paint below still run for this frame.
                if(IGP.getCurrentState() == 4)
                    StateSwitchNext(2, 1);
                IGP.update(tmp);
                IGP.paint(g_graFrontBuffer);
                break;

            case 7: // '\007'
            case 9: // '\t'
            case 55: // '7'
            case 62: // '>'
                MenuSeasonInit();
                break;

            case 8: // '\b'
            case 10: // '\n'
            case 12: // '\f'
            case 56: // '8'
            case 63: // '?'
                MenuMain(2);
                break;

            case 14: // '\016'
            case 15: // '\017'
            case 17: // '\021'
            case 57: // '9'
            case 64: // '@'
                MenuSeasonOverwriteWarning();
                break;

            case 18: // '\022'
                MenuLoadCredits();
                break;

            case 19: // '\023'
                MenuCredits();
                break;

            case 20: // '\024'
                MenuLoadHelp();
                break;

            case 21: // '\025'
                MenuHelp();
                break;

            case 22: // '\026'
                MenuLoadTip();
                break;

            case 23: // '\027'
                MenuTip();
                break;

            case 71: // 'G'
                MenuExitGameConfirm();
                break;

            case 16: // '\020'
            case 24: // '\030'
            case 25: // '\031'
            case 26: // '\032'
            case 27: // '\033'
            case 28: // '\034'
            case 29: // '\035'
            case 30: // '\036'
            case 31: // '\037'
            case 32: // ' '
            case 33: // '!'
            case 34: // '"'
            case 35: // '#'
            case 36: // '$'
            case 37: // '%'
            case 38: // '&'
            case 39: // '\''
            case 40: // '('
            case 41: // ')'
            case 42: // '*'
            case 43: // '+'
            case 44: // ','
            case 45: // '-'
            case 46: // '.'
            case 47: // '/'
            case 48: // '0'
            case 49: // '1'
            case 50: // '2'
            case 51: // '3'
            case 52: // '4'
            case 53: // '5'
            case 54: // '6'
            case 58: // ':'
            case 59: // ';'
            case 60: // '<'
            case 61: // '='
            case 65: // 'A'
            case 66: // 'B'
            case 67: // 'C'
            case 68: // 'D'
            case 69: // 'E'
            case 70: // 'F'
            case 72: // 'H'
            case 73: // 'I'
            case 74: // 'J'
            case 75: // 'K'
            case 76: // 'L'
            default:
                break;
        }
    }

    /**
     * Maps each game substate to one handler. Init and run handlers come in consecutive pairs, and
     * boolean arguments choose between variants. Substates 17 and 81 both run GameMain, and
     * substates with no case do nothing.
     */
    private void StateGame()
    {
        switch (m_bySubState) {
            case 8: // '\b'
                GameExhibitionOptionsInit();
                break;

            case 9: // '\t'
            case 79: // 'O'
                GameExhibitionOptions();
                break;

            case 10: // '\n'
                GameTeamSelectionInit();
                break;

            case 11: // '\013'
                GameTeamSelection();
                break;

            case 13: // '\r'
            case 14: // '\016'
                GameLoadLevel();
                break;

            case 17: // '\021'
                GameMain();
                break;

            case 18: // '\022'
                SeasonNewInit();
                break;

            case 19: // '\023'
                SeasonNew();
                break;

            case 20: // '\024'
                SeasonTeamSelectionInit();
                break;

            case 21: // '\025'
                SeasonTeamSelection();
                break;

            case 22: // '\026'
                SeasonGenerateCalendarInit();
                break;

            case 23: // '\027'
                SeasonGenerateCalendar();
                break;

            case 24: // '\030'
                SeasonMainMenuInit();
                break;

            case 25: // '\031'
                SeasonMainMenu();
                break;

            case 26: // '\032'
                SeasonStatsInit(false, false);
                break;

            case 27: // '\033'
                SeasonStats(false);
                break;

            case 28: // '\034'
                SeasonStats(true);
                break;

            case 29: // '\035'
                SeasonStatsInit(true, false);
                break;

            case 31: // '\037'
                SeasonStatsInit(true, true);
                break;

            case 33: // '!'
                SeasonStatsInit(false, true);
                break;

            case 35: // '#'
                SeasonTodaysGameInit();
                break;

            case 37: // '%'
                SeasonScheduleInit();
                break;

            case 38: // '&'
                SeasonSchedule();
                break;

            case 39: // '\''
                SeasonStandingsInit();
                break;

            case 40: // '('
                SeasonStandings();
                break;

            case 41: // ')'
                SeasonStatisticsInit();
                break;

            case 42: // '*'
                SeasonStatistics();
                break;

            case 43: // '+'
                SeasonSimulateGameInit();
                break;

            case 44: // ','
                SeasonSimulateGame();
                break;

            case 45: // '-'
                SeasonEndOfSeasonInit();
                break;

            case 46: // '.'
                SeasonEndOfSeason();
                break;

            case 47: // '/'
                SeasonHitterPitcherOfTheYearInit(false);
                break;

            case 48: // '0'
                SeasonHitterPitcherOfTheYear(false);
                break;

            case 49: // '1'
                SeasonHitterPitcherOfTheYearInit(true);
                break;

            case 50: // '2'
                SeasonHitterPitcherOfTheYear(true);
                break;

            case 51: // '3'
                SeasonPlayoffsTreeInit();
                break;

            case 52: // '4'
                SeasonPlayoffsTree();
                break;

            case 53: // '5'
                SeasonPlayoffsResultsInit();
                break;

            case 54: // '6'
                SeasonPlayoffsResults();
                break;

            case 58: // ':'
                SeasonSimulationWarning();
                break;

            case 59: // ';'
                SeasonSimulationRun(false);
                break;

            case 60: // '<'
                SeasonSimulationRun(true);
                break;

            case 61: // '='
                SeasonPreparePitcherForPlayoffs();
                break;

            case 65: // 'A'
                SeasonTeamManagementInit();
                break;

            case 66: // 'B'
                SeasonTeamManagement();
                break;

            case 67: // 'C'
                SeasonTeamManagementLineupInit(false);
                break;

            case 68: // 'D'
                SeasonTeamManagementLineup(false);
                break;

            case 69: // 'E'
                SeasonTeamManagementLineupInit(true);
                break;

            case 70: // 'F'
                SeasonTeamManagementLineup(true);
                break;

            case 72: // 'H'
                GamePreGameScreenInit();
                break;

            case 73: // 'I'
                GamePreGameScreen();
                break;

            case 74: // 'J'
                ChangePlayer(-1);
                break;

            case 75: // 'K'
                ChampionshipLoad();
                break;

            case 76: // 'L'
                UniformSelection();
                break;

            case 80: // 'P'
                DerbyGameInit();
                break;

            case 81: // 'Q'
                GameMain();
                break;

            case 82: // 'R'
                CDerby_Init(false);
                break;

            case 83: // 'S'
                CDerby_Init(true);
                break;

            case 84: // 'T'
                DerbyPlayerSelectionInit();
                break;

            case 85: // 'U'
                DerbyPlayerSelection();
                break;

            case 78: // 'N'
            case 86: // 'V'
            case 87: // 'W'
            default:
                break;
        }
    }

    /**
     * Called when the canvas is hidden. It records sound to resume, stops all sound and marks the
     * midlet suspended. If the in-game menu is available, it also switches into game state 25.
     */
    public final void hideNotify()
    {
        // Only sound 12 is remembered, and it has to be checked before Sound_StopAll stops it.
        if(Sound_IsPlaying(12))
            _soundID_Interrupted = 12;
        Sound_StopAll();
        if(m_bySubState != 19 && m_bySubState != 21 && m_bySubState != 23)
            m_iPageStart = 0;
        // The timer is saved only on entry into state 25. Being already in state 25 or 26 skips
        // this, so a second interruption does not overwrite the saved value.
        if(s_InGameMenuAvailable && _gameState != 25 && _gameState != 26)
        {
            _timerBackup = _timer;
            setGameState(25);
        }
        GloftDJ09.bSuspended = true;
        bFromInterrupt = true;
    }

    /**
     * Called when the canvas is shown again. Once initialization is done, it waits briefly, clears
     * queued keys, clears the suspended flag and restarts frame timing. It then resets selections
     * for some screens and forces a full redraw.
     */
    public final void showNotify()
    {
        if(m_bInit)
        {
            System.gc();
            Thread.yield();
            try
            {
                // The 200 ms pause comes before the key queue is cleared, so key events that
                // arrive while resuming are dropped too.
                Thread.sleep(200L);
            }
            catch(Exception e) { }
            Keypad_ResetQueue();
            // A hidden canvas let run() stop queueing itself, so the frame loop is started again.
            boolean wasSuspended = GloftDJ09.bSuspended;
            GloftDJ09.bSuspended = false;
            if (wasSuspended)
                GloftDJ09.Instance_Display.callSerially(this);
            m_lTimeCurrent = System.currentTimeMillis();
        } 
        
        if(m_byState == 3 && (m_bySubState == 11 || m_bySubState == 21))
            _contextHelpBarDisplayed = -1;
        bFromInterrupt = true;
        if(m_byState == 1 && m_bySubState == 5)
            _menuPos[0] = 1;
        if(_gameState == 26 && !bPitcherStats)
            _menuPos[0] = 0;
        // Plays the sound saved by hideNotify and then sets the id to -1, so it is not played a
        // second time.
        if(_soundID_Interrupted != -1)
        {
            Sound_Play(_soundID_Interrupted, true);
            _soundID_Interrupted = -1;
        }
        // Clearing _backDrawn and setting _needToDrawTwice makes the current screen repaint
        // completely after the interruption.
        _backDrawn = false;
        _needToDrawTwice = true;
        m_bFromInterrupt = true;
    }

    /**
     * Only queues the key, as converted by PhoneToKey, with 1 for press and 0 for release. The
     * state handlers read it on a later frame.
     */
    protected final void keyPressed(int keyCode)
    {
        Keypad_AddEvent(PhoneToKey(keyCode), 1);
    }

    protected final void keyReleased(int keyCode)
    {
        Keypad_AddEvent(PhoneToKey(keyCode), 0);
    }
    
    /**
     * Returns the time value that sprite 21 gives for animation 39 at the ball's _update count.
     */
    private static int GetPerfectPowerFrame()
    {
        return pStaticASprite[21].GetAFrameTime(39, _objBall._update);
    }

    /**
     * Maps a meter index to a frame using the perfect index. Going down, the distance past perfect
     * is doubled: index 5 with perfect 3 gives 7. Going up, the result stops at perfect, or
     * mirrors below it: index 2 with perfect 5 gives 2 - (5 - 2 - 1) = 0.
     */
    private static int GetMeterAnimatedFrameMapping(int index, int iPerfectIndex, boolean bUP)
    {
        if(!bUP)
            return index + (index - iPerfectIndex);
        if(iPerfectIndex <= index)
            return iPerfectIndex;
        else
            return index - (iPerfectIndex - index - 1);
    }

    /**
     * Groups a power value by size and sign. 0 gives 0; sizes 1–8 give 1 if positive and 2 if
     * negative (for example, -5 gives 2); 9–12 give 3; 13 and above give 4.
     */
    private static int GetPowerState(int power)
    {
        int abs = Math.abs(power);
        if(abs == 0)
            return 0;
        if(abs < 9)
        {
            if(power > 0)
                return 1;
            else
                return 2;
        }
        if(abs < 13)
            return 3;
        return 4;
    }

    /**
     * Maps a power state to a starting animation index: 0 gives 1, 1–2 give 7, 3 gives 12, and 4
     * or more give 17. Any negative input also gives 7.
     */
    private static int GetAccAnimByPowerState(int i)
    {
        if(i == 0)
            return 1;
        if(i < 3)
            return 7;
        if(i < 4)
            return 12;
        return 17;
    }

    /**
     * Maps a stamina level from GetPitcherStaminaLevel to an animation index. For example, stamina
     * 80 gives level 1, which gives 2. Level 3 gives 7, and level 4 gives 12.
     */
    private static int GetAccAnimByStamina(int i)
    {
        if(i == 0)
            return 1;
        if(i < 3)
            return 2;
        if(i < 4)
            return 7;
        return 12;
    }

    /**
     * Turns stamina into a level from 0 to 4, where a higher level means lower stamina. The lower
     * bounds are 90, 75, 50 and 25. For example, 74 gives level 2.
     */
    private static int GetPitcherStaminaLevel(int i)
    {
        if(i >= 90)
            return 0;
        if(i >= 75)
            return 1;
        if(i >= 50)
            return 2;
        if(i >= 25)
            return 3;
        return 4;
    }

    /**
     * Looks for the first frame of the animation whose frame id is in the listed set, and returns
     * its position k within the animation. It returns -1 if none match, and stores the result in
     * _PitchKeyFrame either way.
     */
    public static int GetPitchPerfectKeyFrame(int anim)
    {
        int frames = pStaticASprite[21].GetAFrames(anim);
        int frame = 0;
        int KeyFrame = -1;
        for(int k = 0; k < frames; k++)
        {
            // get index into aframes
        	frame = (pStaticASprite[21]._anims_af_start[anim] + k) * 5;
            // Each entry in _aframes takes 5 bytes. For example, an animation starting at entry 10
            // puts k = 2 at byte offset (10 + 2) * 5 = 60.
            byte input = pStaticASprite[21]._aframes[frame];
            // The id byte is masked with 0xff, so ids above 127 compare as positive values instead
            // of sign-extended negatives.
            int frame_id = input & 0xff;
            if(frame_id == 38 || frame_id == 87 || frame_id == 106 || frame_id == 125 || frame_id == 144) {
                KeyFrame = k;
                break;
            }
            
        }

        _PitchKeyFrame = KeyFrame;
        return KeyFrame;
    }
    
    /**
     * Same scan as GetPitchPerfectKeyFrame, but with a different set of frame ids. The first match
     * is returned, and nothing is cached.
     */
    public static int GetPitchWorstKeyFrame(int anim)
    {
        int frames = pStaticASprite[21].GetAFrames(anim);
        int frame = 0;
        for(int k = 0; k < frames; k++) {
        	frame = (pStaticASprite[21]._anims_af_start[anim] + k) * 5;
            byte input = pStaticASprite[21]._aframes[frame];
            int frame_id = input & 0xff;
            if(frame_id == 46 || frame_id == 93 || frame_id == 110 || frame_id == 128 || frame_id == 145)
                return k;
        }

        // When no frame matches, the value cached by the last GetPitchPerfectKeyFrame call is
        // returned. It can be -1, or 0 if that method has never run.
        System.out.println("ATTENTION: NO WORST KEYFRAME!!");
        return _PitchKeyFrame;
    }
}
