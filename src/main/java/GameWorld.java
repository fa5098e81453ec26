/*
 * Keeps the game's shared static state on an MIDP canvas, and provides a resource cache, sound
 * playback and small binary and sprite-slot helpers that other code drives. Resources are numbered
 * globally and grouped into packs: requestLoad and requestUnload only mark entries in
 * RESOURCE_DATA and adjust per-pack counters in scores2, and nothing moves until updateResources
 * runs. updateResources first frees released entries and then streams each pack that has pending
 * loads, storing string tables, images or raw bytes in RESOURCES. Sound calls pull their data
 * through the same cache, so a track whose resource is not loaded is loaded synchronously before a
 * Player is built.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class GameWorld extends Canvas implements Runnable {
    private static String[] positionLabels = {"B", "P", "C", "1B", "2B", "3B", "SS", "LF", "CF", "RF"};
    static final int[] VALUE_RANGES = {6, 8, 5, 7, 4, 6, 2, 4, 5, 6, 6, 8, 8, 10, 10, 12};
    /**
     * State of the resource cache: 0 means not set up and every call fails, 1 means idle, 2 means
     * requests are waiting, and 3 and 4 are set while updateResources frees and then reads.
     */
    private static int loadPhase;
    /**
     * Loaded resource objects by global index: a String[] for string tables, an Image for
     * pictures, a byte[] for anything else, and null when not loaded.
     */
    private static Object[] RESOURCES;
    /**
     * Flag byte per resource: bit 1 means wanted, bit 2 means currently held in RESOURCES, and
     * both bits 2 and 4 are set by a completed load.
     */
    private static byte[] RESOURCE_DATA;
    // per pack: resource count [0..56], pending loads [57..113], pending unloads [114..170]
    private static int[] scores2;
    /**
     * The single Player shared by music and effects, so starting any sound first stops and closes
     * whatever is playing.
     */
    private static Player musicPlayer = null;
    private static int currentTrack = -1;
    /**
     * Indexed by the result of getSoundType, so its order must match SOUND_SIGNATURE entry for
     * entry.
     */
    private static String[] SOUND_MIME = {"audio/x-wav", "audio/midi", "audio/amr"};
    /**
     * First-byte markers compared against sound data; the position of the match selects the MIME
     * type at the same position in SOUND_MIME.
     */
    private static byte[] SOUND_SIGNATURE = { 0x52, 0x4D, 0x23 };
    /**
     * playSound uses this as the on/off gate for tracks below 9, and awayRating as the gate for
     * tracks 9 and above; a value of zero or less mutes that group.
     */
    private static int homeRating;
    private static int awayRating;
    /**
     * Scratch buffer that skipBytes allocates on first use and reuses for every skip, 256 bytes
     * long.
     */
    private static byte[] music = null;
    private static int[] rectBuffer = new int[4];
    private static int[][] slots = new int[15][];
    private static int slotIndex;
    private static byte[] slotFlags;
    private static byte gameMode;
    private static byte subMode;
    private static byte prevMode;
    private static int stateTimer;
    private static int stateCounter;
    private static int stateParam;
    private static int frameCount = 0;
    static Graphics graphics;
    private static Image bufferImage;
    static int screenWidth;
    static int screenHeight;
    private static int viewOffset;
    private static Graphics bufferGraphics;
    private static short[] mapData = new short[2491];
    private static Image backgroundImage;
    private static int viewX;
    private static int viewY;
    private static int viewWidth;
    private static int viewHeight;
    static int cameraX;
    static int cameraY;
    private static int cameraSpeed;
    static int[][] arcPath;
    /**
     * Control points are given as x,y pairs; arcPath is assigned inside this initializer so the
     * raw points already exist when the next field's initializer passes them to derivePath, since
     * static initializers run in textual order.
     */
    static int[][] arcCurve = convertPath(arcPath = new int[][]{{1024, 19840}, {35840, 8192}, {71680, 8192}, {106496, 19840}});
    private static int[][] arcCurveMirror = derivePath(arcPath);
    private static int[][] raisedArcPath;
    private static int[][] raisedArcCurve = convertPath(raisedArcPath = new int[][]{{1024, 17792}, {35840, 6144}, {71680, 6144},
            {106496, 17792}});
    static int[][] dropPath;
    /**
     * Same ordering as the arc: dropPath must be assigned here before dropCurveMirror's
     * initializer reads it.
     */
    static int[][] dropCurve = convertPath(dropPath = new int[][]{{1024, 28672}, {53248, 46080}, {54272, 46080}, {106496, 28672}});
    private static int[][] dropCurveMirror = derivePath(dropPath);
    private static int[][] bouncePath;
    private static int[][] bounceCurve = convertPath(bouncePath = new int[][]{{1024, 20736}, {53760, 38400}, {106496, 20864}});
    private static boolean flipped = false;
    static int ballX;
    private static int ballSpeedX;
    static int ballY;
    private static int ballSpeedY;
    private static int[] ballPos = new int[2];
    private static int[] trailBuffer = new int[132];
    static Entity batter;
    static Entity pitcher;
    static Entity catcher;
    private static Entity[] fielders;
    private static int fielderCount;
    private static int activeFielder;
    static Sprite2[] sprites = new Sprite2[40];
    private static int spriteCount;
    static byte inning;
    static byte outs;
    static byte balls;
    static byte strikes;
    private static int selectedIndex = -1;
    static int homeScore;
    static int awayScore;
    static boolean isHomeBatting;
    private static boolean paused;
    static boolean gameOver;
    private static boolean needsRedraw;
    private static boolean inputLocked;
    private static int lastKey = -1;
    static Entity runner;
    static Entity fielder;
    static int targetX;
    static int targetY;
    private static int moveTimer;
    private static int moveStep;
    private static boolean swingStarted;
    static boolean hitBall;
    private static boolean ballCaught;
    static short[][] homeStats;
    static short[][] awayStats;
    private static String[] teamNames;
    private static short[] teamIds;
    private static String[] playerFirstNames;
    private static String[] playerLastNames;
    private static byte[] teamSelection = new byte[2];
    private static byte[] lineup;
    static byte[][] rosters;
    private static byte[][] battingOrders;
    private static byte[][] fieldingPositions;
    private static byte[] playerAttributes;
    static int menuIndex;
    static int menuOffset;
    private static int menuTop;
    private static int menuHeight;
    private static boolean showMenu = true;
    private static Sprite2 fontSprite;
    private static Sprite2 uiSprite;
    private static Sprite2 fieldSprite;
    private static Sprite2 playerSprite;
    private static Sprite2 ballSprite;
    private static Sprite2 effectSprite;
    private static int[] menuItems;
    static int[] menuValues;
    private static int[] menuPositionsX;
    private static int[] menuPositionsY;
    static byte[] settings;
    private static byte[] fontHeights = {18, 20};
    private static int scrollX;
    private static int scrollY;
    static int selectedTeam;
    static int difficulty = 1;
    private static int animFrame;
    private static int animTimer;
    static int pitchType;
    static int pitchSpeed;
    static int pitchLocation;
    private static int pitchResult = -1;
    static int aimX;
    static int aimY;
    private static byte swingType;
    private static int swingTimer;
    private static int swingPower;
    private static int swingAngle;
    static int hitDistance;
    private static int shakeX = 0;
    private static int shakeY = 0;
    private static int shakeTimer = 0;
    private static int flashTimer = 0;
    private static boolean replayMode;
    static boolean homeRun;
    static boolean foulBall = false;
    static int[] runnerBases;
    private static int runnerCount;
    private static int[][] runnerPaths;
    private static boolean runnersMoving;
    static boolean forceOut;
    private static Sprite2 runnerSprite;
    private static Sprite2 baseSprite;
    private static Sprite2 shadowSprite;
    private static int[] throwTargets;
    private static Sprite2 arrowSprite;
    static int throwX;
    static int throwY;
    static int throwTimer;
    private static int catchX;
    private static int catchY;
    private static boolean autoFielding = true;
    private static boolean autoRunning = false;
    static boolean autoBatting = false;
    private static boolean cpuControl;
    private static int[] pointsX;
    private static int[] pointsY;
    private static int pointCount;
    private static int[] particleX;
    private static int[] particleY;
    private static int[] particleLife;
    private static Sprite2 particleSprite;
    static int pointerX;
    static int pointerY;
    static boolean firstFrame = true;
    private static boolean showHud = true;
    private static byte hudMode = 0;
    private static int[] popupX;
    private static int[] popupY;
    private static int[] popupTimer;
    private static int popupCount;
    private static int popupText;
    private static int popupColor;
    private static int messageId = -1;
    private static int[][] cameraPresets = {null, {576, 256, 0}, {440, 200, 2}, {264, 256, 1}, {428, 307, 0}};
    private static int messageTimer;
    private static int messageX;
    private static int messageY;
    private static int lineHeight = 18;
    private static int textWidth;
    private static boolean textWrapped = false;
    private static int textLines;
    private static short[] replayBuffer = new short[7200];
    private static byte[][] replayFlags = new byte[13][200];
    static short[] replayPositions = new short[400];
    private static short[] replayX = new short[200];
    private static short[] replayY = new short[200];
    private static boolean recording;
    static int replayFrame;
    private static int replayLength;
    private static int replayStart;
    private static int replayIndex = 0;
    static int replaySpeed = 0;
    private static int statHits = 0;
    private static int statRuns = 0;
    private static int statErrors = 0;
    private static int statAtBats;
    private static int statWalks;
    private static Sprite2 statsSprite;
    private static boolean statsVisible;
    private static int statsPage;
    private static boolean loadingDone;
    private static boolean loadingStarted;
    private static int loadingStep;
    private static int nextState = -1;
    private static short[] leagueTable;
    private static short[][] seasonResults;
    private static short[][] seasonStats;
    private static short[][] seasonSchedule;
    private static short[] standings;
    private static String inputText;
    private static int inputCursor;
    private static int inputLength;
    private static int inputChar;
    private static boolean inputActive;
    private static int[] keyCodes;
    private static int keyRepeat;
    static int pressedKeys;
    static int heldKeys;
    static int releasedKeys;
    private static int keyTimer;
    static int lastKeyCode;
    private static short[] soundQueue;
    static byte[] saveData;
    private static byte[] saveBuffer;
    static byte[] saveHeader;
    static Entity selectedPlayer;
    private static int playerIndex;
    private static Entity draftPlayer = null;
    static int pendingAction = -1;
    private static Image splashImage;
    static int splashTimer;
    private static int[] colorTable;
    private static int fadeLevel;
    private static int fadeStep;
    private static boolean fading;
    private static int[] gradientColors;
    private static Sprite2 logoSprite;
    private static Sprite2 menuSprite;
    private static Sprite2 iconSprite;
    private static int[] iconX;
    private static int[] iconY;
    static boolean iconsVisible;
    private static int[] blinkTimers = new int[5];
    private static int blinkIndex;
    private static boolean blinkOn;
    private static int cursorFrame;
    private static int[] softKeyRects = {17, 85, 0, 103, 34, 103, 17, 120};
    private static int highlightColor = 10790052;
    private static int textColor = 16711422;
    private static Entity[] baseRunners = new Entity[4];
    private static boolean runnerSelected = false;
    private static int runnerCursor = 0;
    static int trainingMode;
    static int trainingLevel;
    static int trainingScore;
    private static int trainingTimer;
    private static int trainingTarget;
    private static int trainingStreak;
    private static byte[] trainingResults = new byte[4];
    private static int trainingAttempts;
    static boolean isDemo = false;
    private static boolean demoStarted = false;
    static boolean isSeason = false;
    static boolean isPlayoff = false;
    static int gameLength = 12;
    static int seasonWins = 0;
    static int seasonLosses = 0;
    static int seasonDay = 0;
    private static int seasonWeek;
    private static boolean seasonLoaded = false;
    private static boolean seasonSaved;
    private static boolean seasonOver;
    private static String[] menuLabels;
    private static String[][] menuTexts;
    private static String titleText;
    private static byte[] editValues;
    private static byte[][] editRanges;
    private static byte[][] editDefaults;
    static int editField;
    private static int editCursor;
    private static int editScroll = 0;
    private static int[] layoutX;
    private static int[] layoutY;
    private static int layoutCount;
    private static int layoutWidth;
    private static int layoutHeight;
    private static byte[] draftPool;
    private static byte[] draftPicks = new byte[2];
    private static byte[] draftRounds = new byte[2];
    private static byte[] draftOrder = new byte[2];
    private static int draftIndex;
    private static int draftTimer;
    private static byte draftTeam;
    private static byte draftRound;
    private static byte[] tradeList;
    private static int tradeIndex;
    private static byte[][][] tradeOffers;
    private static byte[][][][] scheduleGrid;
    private static int gridRow;
    private static int gridCol;
    private static int gridPage;
    private static final byte[] PATTERN_TABLE = {5, 2, 0, 3, 3, 0, 1, 4, 1, 4, 2, 4, 0, 1, 4, 2, 1, 4, 3, 5, 0, 1, 2, 2, 5, 1, 3,
            5, 3, 0};
    private static byte[] pitchSequence;
    private static byte[] pitchZones;
    private static byte[] pitchHistory;
    private static byte[] pitchWeights;
    private static byte[] pitchCounts = new byte[2];
    private static boolean pitchReady;
    static byte[] aiProfile;
    private static byte[] aiTendencies;
    private static int aiDelay;
    private static int aiChoice;
    private static byte[] aiSides = new byte[2];
    private static short[] teamRuns = new short[2];
    private static short[] teamHits = new short[2];
    private static int bonusPoints;
    private static int bonusLevel;
    private static int bonusTimer;
    private static String statusText = "";
    private static byte[] unlockFlags = new byte[4];
    static boolean unlocked;
    private static long[] recordTimes;
    static byte[] achievementFlags;
    static byte[] awardFlags;
    static byte[] achievementProgress;
    static int achievementIndex;
    static int achievementTimer;
    private static byte[] achievementData;
    private static byte weather;
    private static byte stadium;
    private static byte timeOfDay;
    static byte fieldType;
    private static byte crowdLevel;
    private static short attendance;
    private static byte windDirection;
    static byte windSpeed;
    private static boolean nightGame;
    static boolean domeStadium;
    private static short[] tipIds;
    private static short[][] tipTexts;
    private static byte[][] tipFlags;
    private static short[] tutorialSteps;
    private static int[] tutorialArrows;
    private static int tutorialStep;
    private static int[] meterColors;
    private static boolean tutorialEnabled;
    private static boolean tutorialShown;
    private static boolean tutorialDone;
    private static int meterSpeed;
    private static Graphics savedGraphics;
    private volatile boolean running;
    private long lastFrameTime;
    private long frameDelta;
    private static int fps;
    private static boolean interrupted;
    static Entity[] players;
    static Random random;
    private static int seed;
    private static boolean vibrationOn;
    private static int vibrationTimer;
    private static byte languageIndex;
    private static byte languageCount;
    private static int pendingLanguage;
    private static boolean debugMode;
    private static boolean showFps;
    private static boolean slowMotion;
    private static int menuDepth;
    private static int[] labelIds;

    static {
        // Only the assignments to static fields outlast this block; colors and offsets are locals
        // that nothing here reads.
        int[][] colors = {{4197632, 10971462, 8472101, 5446912, 9721653, 7156756},
                {7421473, 14195319, 11695958, 8670767, 12945510, 10380613}};
        byte[] offsets = {9, 18, 21, 27, 30, 36};
        achievementFlags = new byte[12];
        awardFlags = new byte[3];
        achievementProgress = new byte[12];
        tutorialStep = 0;
        meterColors = new int[]{-8388544, -57344, -49152, -32768, -256};
        tutorialEnabled = true;
        meterSpeed = 10;
        vibrationTimer = 0;
        pendingLanguage = -1;
        debugMode = false;
        showFps = false;
        slowMotion = false;
        labelIds = new int[]{154, 155, 156, 157, 158, 159, 160, 161, 162, 163, 164, 165};
    }

    // id holds the resource index in its high 16 bits and the string index in its low 16 bits
    public static String getString(int id) {
        // Example: id 0x00030005 gives resource 3 and string 5; the unsigned shift keeps the
        // resource part non-negative even when bit 31 is set.
        int resource = id >>> 16;
        int index = id &= 0xFFFF;
        // Returns the empty string when the cache is not set up, the resource index is out of
        // range, the resource is not loaded, or the string index is outside the table; a loaded
        // resource that is not a String[] would fail the cast.
        if (loadPhase != 0)
            if (resource >= 0) {
                if (resource < RESOURCES.length) {
                    if (RESOURCES[resource] != null)
                        if (index >= 0) {
                            if (index < ((String[]) RESOURCES[resource]).length) {
                                return ((String[]) RESOURCES[resource])[index];
                            }
                        }

                }
            }


        return "";
    }

    private static final int getPackIndex(int resource) {
        // Returns -7 before setup and -9 for an index past the table, the same codes used by
        // requestLoad and requestUnload.
        if (loadPhase == 0) {
            return -7;
        }
        if (resource >= RESOURCE_DATA.length) {
            return -9;
        }
        // Subtracts each pack's resource count until the index goes negative. Example: with counts
        // 3 and 2, resource 4 becomes 1 after pack 0 and -1 after pack 1, so it belongs to pack 1.
        int pack = -1;
        while ((resource -= scores2[++pack]) >= 0) ;
        return pack;
    }

    /**
     * Reads a big-endian variable-length integer with 7 bits per byte, where a set top bit (a
     * negative signed byte) means more bytes follow. Example: bytes 0x81 0x05 give 1, then
     * (1<<7)|5 = 133. A null stream returns -9, and a read error returns whatever has been built
     * so far.
     */
    private static final int readVarInt(DataInputStream dataInputStream) {
        if (dataInputStream == null) {
            return -9;
        } else {
            int value = 0;
            try {
                int next;
                do {
                    next = dataInputStream.readByte();
                    value <<= 7;
                    value |= next & 0x7f;
                } while (next < 0);
            } catch (Exception ioexception) {
                return value;
            }
            return value;
        }
    }

    /**
     * Marks one resource as wanted. If the resource is not held, a pending load is counted; if it
     * is still held but was marked for release, the pending unload is cancelled instead. A
     * resource already marked returns -2.
     */
    private static final int requestLoad(int resource) {
        if (loadPhase == 0) {
            return -7;
        }
        if (resource >= RESOURCE_DATA.length) {
            return -9;
        }
        if ((RESOURCE_DATA[resource] & 1) == 0) {
            RESOURCE_DATA[resource] = (byte) (RESOURCE_DATA[resource] | 1);
            int pack = getPackIndex(resource);
            if ((RESOURCE_DATA[resource] & 2) == 0)
                ++scores2[pack + 57];
            else
                --scores2[pack + 114];
            // Moving from idle to pending is what lets the next updateResources call do work;
            // without it, the call returns -1 at once.
            if (loadPhase == 1)
                loadPhase = 2;
            return 0;
        } else {
            return -2;
        }
    }

    /**
     * Mirror of requestLoad: clears the wanted bit, counts a pending unload if the data is held,
     * or cancels a pending load that has not run yet. Returns -3 if the resource was not wanted.
     */
    private static final int requestUnload(int resource) {
        if (loadPhase == 0) {
            return -7;
        }
        if (resource >= RESOURCE_DATA.length) {
            return -9;
        }
        if ((RESOURCE_DATA[resource] & 1) != 0) {
            RESOURCE_DATA[resource] = (byte) (RESOURCE_DATA[resource] & -2);
            int pack = getPackIndex(resource);
            if ((RESOURCE_DATA[resource] & 2) != 0)
                ++scores2[pack + 114];
            else
                --scores2[pack + 57];
            if (loadPhase == 1)
                loadPhase = 2;
            return 0;
        } else {
            return -3;
        }
    }

    /**
     * Reads one entry body whose size the caller already knows. Type 3 is a string table: a varint
     * count, then each string as a varint byte length plus bytes, decoded with the platform
     * default charset. Type 4 becomes an Image built from length bytes, and any other type is kept
     * as raw bytes. On an IOException the slot in RESOURCES is left as it was.
     */
    private static final void readResource(DataInputStream dataInputStream, int resource, int type, int length) {
        try {
            switch (type) {
                case 3:
                    int count = readVarInt(dataInputStream);
                    String[] strings = new String[count];
                    for (int k = 0; k < strings.length; k++) {
                        int size = readVarInt(dataInputStream);
                        byte[] text = new byte[size];
                        dataInputStream.readFully(text);
                        strings[k] = new String(text);
                    }

                    RESOURCES[resource] = strings;
                    break;
                case 4:
                    byte[] imageData = new byte[length];
                    dataInputStream.readFully(imageData);
                    RESOURCES[resource] = Image.createImage(imageData, 0, length);
                    break;
                default:
                    byte[] data = new byte[length];
                    dataInputStream.readFully(data);
                    RESOURCES[resource] = data;
                    break;
            }
        } catch (IOException ioexception) {
            return;
        }
    }

    // drops released resources, then reads the requested ones pack by pack
    private static final int updateResources() {
        // Returns -1 when idle because no requests are waiting, and -4 while another run is in
        // progress in phase 3 or 4.
        if (loadPhase == 0) {
            return -7;
        }
        if (loadPhase == 1) {
            return -1;
        }
        if (loadPhase != 2) {
            return -4;
        }
        int resource = 0;
        // First pass: walks each pack only while it still has pending unloads, then jumps past the
        // rest of that pack's indexes using the count that is left, so the global index stays
        // aligned with the pack.
        loadPhase = 3;
        for (int pack = 0; pack < 57; pack++) {
            int remaining = scores2[pack];
            for (; scores2[pack + 114] > 0; remaining--) {
                // A value of 2 under mask 3 means held but no longer wanted, which is the only
                // case that is freed.
                if ((RESOURCE_DATA[resource] & 3) == 2) {
                    RESOURCES[resource] = null;
                    RESOURCE_DATA[resource] = (byte) (RESOURCE_DATA[resource] & -3);
                    scores2[pack + 114]--;
                }
                resource++;
            }

            resource += remaining;
        }

        // Second pass: only packs with pending loads are opened, and each is read as a series of
        // entries, each prefixed with its size.
        System.gc();
        loadPhase = 4;
        resource = 0;
        for (int pack = 0; pack < 57; pack++) {
            int remaining = scores2[pack];
            if (scores2[pack + 57] > 0) {
                try {
                    // Each pack is a classpath resource named by its number, for example "/5" for
                    // pack 5.
                    DataInputStream datainputstream =
                        new DataInputStream(new Object().getClass().
                                            getResourceAsStream("/" + String.valueOf(pack)));
                    while (scores2[pack + 57] > 0) {
                        // The size covers the type byte plus the body, so the body passed to
                        // readResource is one byte shorter. Example: size 10 gives a 1-byte type
                        // and a 9-byte body.
                        int size = readVarInt(datainputstream);
                        // A value of 1 under mask 3 means wanted but not yet held; held or
                        // unwanted entries are skipped by their size so the stream stays at the
                        // next entry.
                        if ((RESOURCE_DATA[resource] & 3) == 1) {
                            int length = size--;
                            int type = datainputstream.readUnsignedByte();
                            readResource(datainputstream, resource, type, --length);
                            // The counter is lowered even if readResource failed, so the loop
                            // cannot spin on an entry that will not load.
                            RESOURCE_DATA[resource] = (byte) (RESOURCE_DATA[resource] | 6);
                            scores2[pack + 57]--;
                            System.gc();
                            Thread.yield();
                        } else
                            skipBytes(datainputstream, size);
                        resource++;
                        remaining--;
                    }
                    datainputstream.close();
                    System.gc();
                } catch (Exception exception) {
                }
            }
            // Reading stops once a pack's pending loads reach zero, and an exception also leaves
            // the loop early; in both cases the count still left skips the unread indexes so the
            // next pack starts at its correct index.
            resource += remaining;
        }

        // Returns to idle whether or not every read succeeded.
        loadPhase = 1;
        return 0;
    }

    /**
     * Returns -1 for null data, data shorter than 4 bytes, or a first byte matching no marker;
     * otherwise it returns the index of the matching marker.
     */
    private static final int getSoundType(byte[] data) {
        if (data != null)
            if (data.length >= 4) {
                int type = -1;
                byte first = data[0];
                for (int k = 0; k < SOUND_SIGNATURE.length; k++)
                    if (first == SOUND_SIGNATURE[k]) {
                        type = k;
                        break;
                    }

                return type;
            }

        return -1;
    }

    /**
     * A track of -2 asks whether anything is playing. State 400 is Player.STARTED, so a Player
     * that is only realized, prefetched or stopped counts as not playing.
     */
    private static final boolean isPlaying(int track) {
        if (track == -2 || currentTrack == track)
            if (musicPlayer != null)
                try {
                    if (musicPlayer.getState() == 400)
                        return true;
                } catch (Exception exception) {
                    return false;
                }

        return false;
    }

    /**
     * Dropping the reference without stopping the Player is only done after stopSound has closed
     * it, or when there is nothing to close.
     */
    private static final void clearPlayer() {
        currentTrack = -1;
        musicPlayer = null;
    }

    /**
     * Tracks 9 and above are effects and lower numbers are music, which is the split playSound
     * uses for muting and priority.
     */
    private static final boolean isSoundEffect(int track) {
        if (track >= 9)
            return true;
        return false;
    }

    /**
     * Maps the track number to its resource index, loads that resource synchronously through the
     * cache if needed, and builds a new Player from the bytes. A track with no case leaves
     * resource at -1, so the array access throws and the method returns false.
     */
    private static final boolean loadTrack(int track) {
        if (track == -1) return false;
        boolean flag = false;
        try {
            int resource = -1;
            switch (track) {
                default:
                    break;

                case 17:
                    resource = 55;
                    break;

                case 13:
                    resource = 61;
                    break;

                case 14:
                    resource = 59;
                    break;

                case 15:
                    resource = 60;
                    break;

                case 16:
                    resource = 62;
                    break;

                case 10:
                    resource = 56;
                    break;

                case 11:
                    resource = 57;
                    break;

                case 12:
                    resource = 58;
                    break;

                case 9:
                    resource = 63;
                    break;

                case 0:
                    resource = 47;
                    break;

                case 1:
                    resource = 50;
                    break;

                case 2:
                    resource = 52;
                    break;

                case 3:
                    resource = 51;
                    break;

                case 4:
                    resource = 48;
                    break;

                case 5:
                    resource = 53;
                    break;

                case 6:
                    resource = 49;
                    break;

                case 8:
                    resource = 54;
                    break;
            }
            if (RESOURCES[resource] == null) {
                requestLoad(resource);
                updateResources();
            }
            byte[] data;
            if ((data = (byte[]) RESOURCES[resource]) != null) {
                ByteArrayInputStream bytearrayinputstream;
                // The MIME type comes from the data's first byte, not from the track number.
                musicPlayer = Manager.createPlayer(bytearrayinputstream = new ByteArrayInputStream(data), SOUND_MIME[getSoundType(data)]);
                currentTrack = track;
                bytearrayinputstream.close();
                flag = true;
            }
        } catch (Exception exception) {
        }
        return flag;
    }

    /**
     * Reuses the existing Player when it already holds this track; otherwise it loads one. realize
     * and prefetch are done here so start can begin with less delay. If loadTrack left no Player,
     * the call throws and this returns false.
     */
    private static final boolean prepareTrack(int track) {
        if (track == -1) return false;
        try {
            if (currentTrack != track || musicPlayer == null)
                loadTrack(track);
            musicPlayer.realize();
            musicPlayer.prefetch();
        } catch (Exception exception) {
            return false;
        }
        return true;
    }

    /**
     * Negative tracks are ignored, and a track that is already the current one and playing is not
     * restarted.
     */
    static void playSound(int track, boolean interrupt) {
        if (track >= 0) {
            boolean enabled = false;
            // Needs the global suppression flag to be off and the group's gate, homeRating for
            // music or awayRating for effects, to be positive.
            if (!GloftDJ09.soundSuppressed &&
                (track < 9 && homeRating > 0 || track >= 9 && awayRating > 0))
                enabled = true;
            if (enabled)
                if (track != currentTrack || !isPlaying(track)) {
                    // Priority rules: music never cuts off an effect that is still playing, and
                    // without interrupt nothing that is playing is cut off; only when neither case
                    // holds is the current sound stopped and the new one started.
                    if (!isSoundEffect(track) && isSoundEffect(currentTrack) && isPlaying(currentTrack));
                    else if (!interrupt && isPlaying(currentTrack));
                    else {
                        // The single Player must be stopped and closed before prepareTrack builds
                        // the next one.
                        stopSound();
                        try {
                            prepareTrack(track);
                            musicPlayer.start();
                        } catch (Exception exception) {
                        }
                    }
                }
        }
    }

    /**
     * Always ends with no current track, so isPlaying reports false for every track afterwards.
     */
    private static final void stopSound() {
        try {
            if (musicPlayer == null) {
                clearPlayer();
                return;
            }
            // Failures in stop or close are ignored so the reference is still cleared.
            try {
                musicPlayer.stop();
                musicPlayer.close();
            } catch (Exception exception) {
            }
            clearPlayer();
            System.gc();
        } catch (Exception ioexception) {
            return;
        }
    }

    /**
     * Builds a big-endian 32-bit int from four bytes; each mask removes the sign extension of a
     * negative byte. Example: 00 00 01 02 gives 258, and FF FF FF FF gives -1.
     */
    static final int readInt(byte[] data, int offset) {
        return data[offset] << 24 & 0xff000000 | data[offset + 1] << 16 & 0xff0000 | data[offset + 2] << 8 & 0xff00 | data[offset + 3] & 0xff;
    }

    /**
     * Consumes count bytes in 256-byte chunks through the shared scratch buffer. Example: 600
     * reads 256, 256, then 88.
     */
    private static final void skipBytes(InputStream inputstream, int count) {
        if (music == null)
            music = new byte[256];
        for (; count > 256; count -= 256)
            readBytes(inputstream, music, 0, 256);
        if (count > 0)
            readBytes(inputstream, music, 0, count);
    }

    // always fills the buffer from its start; returns the requested length
    private static final int readBytes(InputStream inputstream, byte[] buffer, int offset, int length) {
        int position = 0;
        int remaining = length;
        try {
            // Loops because a single read may return fewer bytes than asked; an exception ends the
            // loop without any report.
            while (remaining > 0) {
                int read = inputstream.read(buffer, position, remaining);
                position += read;
                remaining -= read;
            }
        } catch (Exception ignored) {
        }
        return length;
    }

    /**
     * Returns a fresh 14-int slot whose index 1 stores slotIndex, the position in the sprites
     * table. When load is true, the sprite is loaded into that position first, which replaces any
     * sprite already there.
     */
    private static int[] initSlot(int spriteId, int slotIndex, boolean load) {
        int[] slot = newSlotArray();
        if (load) {
            Sprite2[] spriteTable = sprites;
            int id = spriteId;
            boolean buildCache;
            // The listed sprite ids pass false as loadSprite's third argument, and every other id
            // passes true.
            switch (spriteId) {
                case 1:
                case 11:
                case 17:
                case 24:
                case 31:
                case 32:
                case 33:
                case 35:
                case 38:
                case 44:
                    buildCache = false;
                    break;

                default:
                    buildCache = true;
                    break;
            }
            spriteTable[slotIndex] = loadSprite(spriteId, 0, buildCache);
        }
        slot[1] = slotIndex;
        return slot;
    }

    /**
     * Same as the three-argument form with loading always on.
     */
    static int[] initSlot(int spriteId, int slotIndex) {
        return initSlot(spriteId, slotIndex, true);
    }

    /**
     * Gives a slot that has already had its defaults applied by resetSlot.
     */
    static int[] newSlotArray() {
        int[] slot;
        resetSlot(slot = new int[14]);
        return slot;
    }

    /**
     * Writes index 12, which resetSlot sets to 1 by default.
     */
    private static void setSlotValue(int[] slot, int value) {
        slot[12] = value;
    }

    /**
     * Zeroes every entry except index 1, so a reset slot keeps its sprite table position.
     */
    private static void resetSlot(int[] slot) {
        for (int k = 0; k < slot.length; k++)
            if (k != 1)
                slot[k] = 0;

        // Indexes 9 to 13 default to 1 rather than 0.
        slot[9] = 1;
        slot[13] = 1;
        slot[10] = 1;
        slot[11] = 1;
        slot[12] = 1;
        if (slot[1] == 21)
            slot[13] = 1;
    }

}
