/*
 * Holds the whole match state of a baseball game as static fields on a Canvas that also implements
 * Runnable, and supplies the helpers that inspect and update that state during a play. Every
 * helper shares the players array. Slots 1 to 9 hold fielders, and the loops over them expect each
 * to be non-null. Slots 10 to 13 hold runners, which may be null and are skipped when flag 0x2000
 * is set. Runs reach scoreRun, which updates stats, the score, the line score and a banner
 * message, then calls checkGameOver. callStrike and finishPlay close an at-bat through resetPlay
 * and endAtBat, and drawPanel paints a panel strip at a given y before drawing the scoreboard.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameWorld extends Canvas implements Runnable {
    private static String[] positionNames = {"B", "P", "C", "1B", "2B", "3B", "SS", "LF", "CF", "RF"};
    static final int[] positionMetrics = {6, 8, 5, 7, 4, 6, 2, 4, 5, 6, 6, 8, 8, 10, 10, 12};
    private static byte[] dataBytes;
    private static int[] intTable;
    private static byte[] magicBytes = {82, 77, 35};
    private static byte[] recordBuffer = null;
    private static byte recordState;
    private static byte recordMode;
    static int viewWidth;
    static int viewHeight;
    static int[][] grid;
    static int stateTimer;
    static int gameState;
    private static int playState;
    static Sprite batter;
    static Sprite pitcher;
    static Sprite ball;
    private static Sprite[] teamSprites;
    static Sprite2[] sprites = new Sprite2[40];
    static byte inningSetting;
    static byte difficulty;
    static byte soundLevel;
    static int gameMode;
    static boolean replayMode;
    private static boolean showPitchCount;
    private static boolean soundOn;
    private static boolean vibrationOn;
    static Sprite focusPlayer;
    static Sprite trackedRunner;
    private static int cameraTargetX;
    private static int cameraTargetY;
    static boolean paused;
    static short[][] batterStats;
    static short[][] pitcherStats;
    private static String[] playerNames;
    private static String[] teamNames;
    private static String[] teamAbbreviations;
    private static byte[] teamSelection = new byte[2];
    private static byte[] lineupOrder;
    static byte[][] lineups;
    private static byte[][] benchPlayers;
    static int fieldingTeam;
    static int battingTeam;
    private static int homeTeam;
    private static int awayTeam;
    private static boolean showLogo = true;
    private static Sprite2 cursorSprite;
    private static Sprite2 iconSprite;
    static byte[] battingOrderIndex;
    private static boolean inputLocked;
    private static boolean gameDecided;
    static int cameraSpeedX;
    static int cameraSpeedY;
    static int cameraDelay;
    private static int frameCounter;
    static boolean overrideFlag = false;
    private static boolean sacrificeFlag;
    private static int panelMode;
    private static int[] panelAnim;
    private static int[] introAnim;
    private static int[] bannerAnim;
    private static Sprite2 logoSprite;
    private static int panelTimer;
    static short[] ballPositions = new short[400];
    static int bonusPoints;
    private static String messageText;
    private static int messageX;
    private static int messageTimer;
    private static int messageY;
    private static boolean messageShown;
    private static int[] runAnim;
    private static int blinkTimer;
    static int strikes;
    static int balls;
    static int outs;
    /**
     * Counts from 1. checkGameOver ends the game after an odd half inning when the home team leads
     * and after an even one when the away team leads.
     */
    private static int halfInning;
    static int inningsPerGame;
    /**
     * Indexed by team number, as are battingTeam, fieldingTeam, homeTeam and awayTeam. scoreRun
     * stops raising an entry once it reaches 99.
     */
    private static short[] scores;
    /**
     * One run counter per half inning, addressed only through lineScoreIndex so that extra innings
     * fold into the last two columns.
     */
    static byte[] lineScore;
    /**
     * Runner ids by base minus one (0 is first base), with 0 meaning empty. recordStartingBases
     * fills it and finishPlay compares it against where runners ended up.
     */
    private static byte[] startBases;
    /**
     * Ids of runners that finishPlay found away from their starting base. scoreRun refuses an
     * unforced run for any runner listed here.
     */
    static byte[] advancedRunners;
    static Sprite batterRunner;
    private static Sprite previousBatterRunner = null;
    private static int[] homeRunAnim;
    static boolean homeRunHit;
    private static String[][] textTable;
    private static byte[][][] frameData;
    private static byte[][][][] tileData;
    static byte[] settings;
    private static long[] crcTable;
    static int pitcherIndex;
    private static byte derbyRound;
    static byte derbyPlayer;
    private static short lastDistance;
    private static short[] bestDistances;
    private static short[][] derbyHomeRuns;
    private static int derbyTimer;
    private static Graphics graphics;
    private long lastFrameTime;
    /**
     * Slots 1 to 9 are fielders and slots 10 to 13 are runners. Every scan below relies on these
     * fixed ranges.
     */
    static Sprite[] players;
    static Random random;

    /**
     * A forced run (from homeRun) skips the eligibility checks, the per-batter credit, the
     * runner's own score call and the banner. It still updates the runner and pitcher stats and
     * the score, then checks for game over.
     */
    static void scoreRun(Sprite runner, boolean forced) {
        if (!forced && gameState != 11) {
            if (!Sprite.runnersEnabled) {
                return;
            }
            // A runner already recorded as having left its starting base gets no run here, so the
            // same runner cannot be counted twice.
            for (int base = 2; base >= 0; base--) {
                if (advancedRunners[base] == runner.id) {
                    return;
                }
            }
            // Counts other active runners that still have a nonzero destination. Those runners
            // could still produce outs on this play.
            int remaining = 0;
            for (int slot = 10; slot < 14; slot++) {
                Sprite other;
                if ((other = players[slot]) != null && other != runner && (other.flags & 0x2000) == 0 && other.destination() != 0) {
                    remaining++;
                }
            }
            // With 0 to 2 outs, the run is withheld when outs plus still-moving runners reach
            // three. For example, with two outs and one other runner still running, a third out on
            // that runner would wipe out the run.
            if (remaining >= 1 && outs == 2 || remaining >= 2 && outs == 1 || remaining == 3 && outs == 0) {
                return;
            }
            batterStats[batter.playerId][25]++;
        }
        if (gameState != 11) {
            // bonusPoints rises by 2 for every run outside gameState 11, forced or not.
            bonusPoints += 2;
        }
        if (homeTeam == battingTeam) {
            playTrack(-1, true);
        }
        batterStats[runner.playerId][20]++;
        pitcherStats[pitcherIndex][25]++;
        // At 99 the increment, the lead-change call and the line score are skipped, but the stat
        // counters above have already been bumped.
        if (scores[battingTeam] < 99) {
            // The lead is sampled before the increment. onLeadChange therefore fires whenever the
            // batting team was not already ahead: from 3-3 to 4-3, and also from 1-4 to 2-4.
            int wasLeading = scores[battingTeam] > scores[fieldingTeam] ? 1 : 0;
            scores[battingTeam]++;
            if (wasLeading == 0) {
                onLeadChange(fieldingTeam, battingTeam);
            }
            lineScore[lineScoreIndex()]++;
        }
        if (!forced) {
            if (Sprite.pendingRuns > 0) {
                // pendingRuns is only decremented while positive, so it never goes below zero
                // here.
                Sprite.pendingRuns--;
            }
            runner.score();
        }
        if (!forced) {
            // The banner reads away abbreviation and score, then home abbreviation and score. The
            // ^ and ~ markers are kept literally, like the other strings passed to the text
            // drawer.
            String text = new StringBuffer().append(teamAbbreviations[awayTeam]).append("  ^").append(scores[awayTeam]).append(" ~- ").append(teamAbbreviations[homeTeam])
                    .append("  ^").append(scores[homeTeam]).toString();
            int flag = 0;
            int x = 30;
            int y = 70;
            int timer = 64;
            String shown = text;
            messageText = text;
            // The message fields get a timer of 64 and an anchor of (30, 70). messageShown is
            // cleared so the new text counts as unshown.
            messageTimer = 64;
            messageY = 70;
            messageX = 30;
            messageShown = false;
        }
        // Runs only with beforeHalf false, so a run that puts the home team ahead in a final
        // bottom half can end the game at once.
        checkGameOver(false);
    }

    /**
     * Within the array length, the column is halfInning minus 1. Past it, the column alternates by
     * parity between the last two entries. With 18 columns, halfInning 19 gives 16 + 0 = 16 and
     * halfInning 20 gives 16 + 1 = 17, so top and bottom halves keep separate columns.
     */
    static int lineScoreIndex() {
        int index;
        if (halfInning <= lineScore.length) {
            index = halfInning - 1;
        } else {
            // extra innings share the last two columns
            index = lineScore.length - 2 + (halfInning - 1 & 1);
        }
        return index;
    }

    /**
     * Closes an at-bat after the batter runner's play. After this, batterRunner is null, so code
     * that follows must not read it.
     */
    static void finishPlay() {
        Sprite.runnersEnabled = true;
        resetPlay();
        endAtBat(false);
        batterRunner.release();
        batterRunner = null;
        Sprite.pendingRuns--;
        // Runner progress is 128 per base: 128 is first, 256 second and 384 third. A runner that
        // started on a base and no longer shows exactly that progress is copied into
        // advancedRunners. If the play ended with three outs, nothing is recorded.
        if (outs < 3) {
            for (int base = 0; base < 3; base++) {
                if (startBases[base] != 0 && (base == 0 && players[startBases[base]].progress != 128 || base == 1 && players[startBases[base]].progress != 256
                        || base == 2 && players[startBases[base]].progress != 384)) {
                    advancedRunners[base] = startBases[base];
                }
            }
        }
    }

    /**
     * Positions are shifted right by 7, so each unit is 128 position steps, and the squared
     * distance of those units is compared. An offset of 1280 in x gives 10 units and 100. The
     * strict comparison keeps the lower slot on ties. The result is null when no active runner
     * exists.
     */
    static Sprite nearestRunner(int x, int y) {
        Sprite nearest = null;
        int bestDistance = Integer.MAX_VALUE;
        for (int slot = 10; slot < 14; slot++) {
            Sprite runner;
            int distance;
            if ((runner = players[slot]) != null && (runner.flags & 0x2000) == 0 && (distance = ((x >> 7) - (runner.posX >> 7))
                    * ((x >> 7) - (runner.posX >> 7)) + ((y >> 7) - (runner.posY >> 7)) * ((y >> 7) - (runner.posY >> 7))) < bestDistance) {
                nearest = runner;
                bestDistance = distance;
            }
        }
        return nearest;
    }

    /**
     * Scans fielder slots from first through 9 with the same shifted squared distance and returns
     * the first slot found at the smallest distance. The last parameter plays no part.
     */
    static Sprite nearestFielder(int x, int y, int first, int unused) {
        int bestDistance = Integer.MAX_VALUE;
        int bestSlot = first;
        for (int slot = first; slot <= 9; slot++) {
            Sprite fielder = players[slot];
            int distance;
            if ((distance = ((x >> 7) - (fielder.posX >> 7)) * ((x >> 7) - (fielder.posX >> 7))
                    + ((y >> 7) - (fielder.posY >> 7)) * ((y >> 7) - (fielder.posY >> 7))) < bestDistance) {
                bestDistance = distance;
                bestSlot = slot;
            }
        }
        return players[bestSlot];
    }

    static void clearFielderSelection() {
        // In gameMode 5, the mode in which callStrike counts derby outs, fielder selection is left
        // as it is.
        if (gameMode == 5) {
            return;
        }
        for (int slot = 1; slot <= 9; slot++) {
            players[slot].selected = false;
        }
    }

    /**
     * With active set, every active runner is selected and, if sprinting, switched to action 3.
     * With active false, only runners already on action 3 are deselected.
     */
    private static void setRunnersActive(boolean active, boolean sprinting) {
        for (int slot = 10; slot < 14; slot++) {
            Sprite runner;
            if ((runner = players[slot]) != null && (runner.flags & 0x2000) == 0) {
                if (active) {
                    if (sprinting) {
                        runner.action = 3;
                    }
                    runner.selected = true;
                } else if (runner.action == 3) {
                    runner.selected = false;
                }
            }
        }
    }

    /**
     * Returns the lowest selected fielder slot. Since fielder slots start at 1, 0 doubles as "none
     * selected".
     */
    static int selectedFielder() {
        for (int slot = 1; slot <= 9; slot++) {
            if (players[slot].selected) {
                return slot;
            }
        }
        return 0;
    }

    /**
     * Only runners with positive speed are sent. In onlyMoving mode, runners without a positive
     * targetBase stay put and selection is untouched. Otherwise every eligible runner is sent to
     * target and selected.
     */
    private static void advanceRunners(int target, boolean onlyMoving) {
        for (int slot = 10; slot < 14; slot++) {
            Sprite runner;
            if ((runner = players[slot]) != null && runner.speed > 0 && (runner.flags & 0x2000) == 0) {
                if (onlyMoving) {
                    if (runner.targetBase() > 0) {
                        runner.runTo(target);
                    }
                } else {
                    runner.runTo(target);
                    runner.selected = true;
                }
            }
        }
    }

    /**
     * byTarget counts runners headed for the base; otherwise it counts runners standing on it.
     * Flagged (0x2000) runners are never counted.
     */
    static int countRunners(int base, boolean byTarget) {
        int count = 0;
        for (int slot = 10; slot < 14; slot++) {
            Sprite runner;
            if ((runner = players[slot]) != null && (runner.flags & 0x2000) == 0 && (byTarget && runner.targetBase() == base || !byTarget && runner.base == base)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Mask 0x2004 skips runners carrying either flag bit 0x2000 or bit 4. The result is null when
     * no runner passes the checks.
     */
    static Sprite leadRunner() {
        Sprite lead = null;
        int best = 0;
        for (int slot = 10; slot < 14; slot++) {
            Sprite runner;
            if ((runner = players[slot]) != null && (runner.flags & 0x2004) == 0 && runner.state > best) {
                best = runner.base;
                lead = runner;
            }
        }
        return lead;
    }

    /**
     * Returns the first fielder flagged as controlled, or null when none is.
     */
    static Sprite controlledFielder() {
        for (int slot = 1; slot <= 9; slot++) {
            if (players[slot].controlled) {
                return players[slot];
            }
        }
        return null;
    }

    static int highestBase() {
        // The result is at least 1. Each active runner proposes (base & 3) + 1, so a runner on
        // second gives 3 and a runner on base 4 wraps to 1.
        int highest = 1;
        for (int slot = 10; slot < 14; slot++) {
            Sprite runner;
            int next;
            if ((runner = players[slot]) != null && (runner.flags & 0x2000) == 0 && (next = (runner.base & 3) + 1) > highest
                    && (leadRunner() == null || (runner.flags & 4) == 0)) {
                highest = next;
            }
        }
        return highest;
    }

    /**
     * Base values of 0 or below return 0 without scanning. Otherwise the result is the first
     * fielder slot assigned to that base, or 0.
     */
    static int fielderAtBase(int base) {
        if (base > 0) {
            for (int slot = 1; slot <= 9; slot++) {
                if (players[slot].assignedBase() == base) {
                    return slot;
                }
            }
        }
        return 0;
    }

    /**
     * True as soon as any fielder has flag 0x100 and state 2.
     */
    static boolean hasCatchingFielder(int base) {
        for (int slot = 1; slot <= 9; slot++) {
            Sprite fielder;
            if (((fielder = players[slot]).flags & 0x100) != 0 && fielder.state == 2) {
                return true;
            }
        }
        return false;
    }

    static Sprite farthestRunner() {
        // Starting at -1 lets a runner at progress 0 be returned. The strict comparison gives ties
        // to the lower slot.
        int best = -1;
        Sprite farthest = null;
        for (int slot = 10; slot < 14; slot++) {
            Sprite runner;
            if ((runner = players[slot]) != null && runner.progress > best && (runner.flags & 0x2000) == 0) {
                best = runner.progress;
                farthest = runner;
            }
        }
        return farthest;
    }

    /**
     * Both arrays are cleared first, so bases left empty read 0. Each runner below base 4 is then
     * stored at base minus 1, which requires base to be at least 1. Runners on base 4 are not
     * recorded, and the 0x2000 flag is not checked here.
     */
    private static void recordStartingBases() {
        for (int base = 2; base >= 0; base--) {
            startBases[base] = 0;
            advancedRunners[base] = 0;
        }
        for (int slot = 10; slot < 14; slot++) {
            Sprite runner;
            if ((runner = players[slot]) != null && runner.base < 4) {
                startBases[runner.base - 1] = (byte) runner.id;
            }
        }
    }

    /**
     * Counts active runners behind the given one plus other runners level with it. For a runner at
     * 256 with others at 128 and 256, the result is 2.
     */
    static int countTrailingRunners(Sprite runner) {
        int count = 0;
        for (int slot = 10; slot < 14; slot++) {
            Sprite other;
            if ((other = players[slot]) != null && (other.flags & 0x2000) == 0) {
                if (other.progress < runner.progress) {
                    count++;
                } else if (other != runner && other.progress == runner.progress) {
                    count++;
                }
            }
        }
        return count;
    }

    static void callStrike(boolean hideBall) {
        if (gameMode == 5) {
            countDerbyOut();
        } else if (strikes < 2 || batter.anim[5] == 2) {
            strikes++;
        }
        previousBatterRunner = batterRunner;
        for (int slot = 10; slot < 14; slot++) {
            // Each runner gets an animation chosen by base (6 on first, 4 on second, 5 on third or
            // home) and is then marked not alive, whichever base it is on.
            if (players[slot] != null) {
                if (players[slot].base == 1) {
                    int[] anim = players[slot].anim;
                    int id = 6;
                    int[] same = anim;
                    setAnimation(anim, id, true);
                } else if (players[slot].base == 2) {
                    int[] anim = players[slot].anim;
                    int id = 4;
                    int[] same = anim;
                    setAnimation(anim, id, true);
                } else if (players[slot].base == 3) {
                    int[] anim = players[slot].anim;
                    int id = 5;
                    int[] same = anim;
                    setAnimation(anim, id, true);
                } else if (players[slot].base == 4) {
                    int[] anim = players[slot].anim;
                    int id = 5;
                    int[] same = anim;
                    setAnimation(anim, id, true);
                }
                players[slot].alive = false;
            }
        }
        // Flag 0x400 is set on the ball in every case. hideBall additionally stops it from living
        // and drawing.
        ball.flags |= 0x400;
        if (hideBall) {
            ball.alive = false;
            ball.drawable = false;
        }
        if (gameMode != 5) {
            for (int slot = 1; slot <= 9; slot++) {
                players[slot].action = 0;
            }
        }
        // third strike ends the at-bat
        if (strikes > 2) {
            resetPlay();
            endAtBat(false);
            return;
        }
        if (gameMode != 5) {
            // Unless sacrificeFlag is set, stat 19 of the batter is decremented on every strike
            // that does not end the at-bat.
            if (!sacrificeFlag) {
                batterStats[batter.playerId][19]--;
            }
            showCall(3);
        }
    }

    static void homeRun() {
        // The ball is stopped and hidden first. homeRunAnim then plays id 0 in replay mode or id 1
        // otherwise, restarted from its beginning.
        System.gc();
        stateTimer = 0;
        ball.alive = false;
        ball.drawable = false;
        ball.flags &= ~1;
        homeRunHit = true;
        if (replayMode) {
            int[] anim = homeRunAnim;
            int id = 0;
            int[] same = anim;
            setAnimation(anim, id, true);
        } else {
            int[] anim = homeRunAnim;
            int id = 1;
            int[] same = anim;
            setAnimation(anim, id, true);
        }
        resetAnimation(homeRunAnim);
        // Derby path: derbyRound counts from 1, hence the minus 1. Distance is measured from
        // (53760, 38400), which is where placeInfielders puts the catcher, scaled by 128/222,
        // clamped, and kept as a best when it beats the player's record.
        if (gameMode == 5) {
            derbyHomeRuns[derbyRound - 1][derbyPlayer]++;
            if ((lastDistance = clampDistance(lastDistance = (short) ((ball.distanceTo(53760, 38400) << 7) / 222))) > bestDistances[derbyPlayer]) {
                bestDistances[derbyPlayer] = lastDistance;
            }
            endDerbySwing();
            return;
        }
        int feet;
        // Over 540 the distance is re-rolled as 540 plus two values from nextInt() % 10, each of
        // which can range from -9 to 9, giving 522 to 558. That value is converted back by the
        // inverse scale: 545 gives 545 * 222 >> 7 = 945.
        if ((feet = (ball.distance << 7) / 222) > 540) {
            int capped = 540 + random.nextInt() % 10 + random.nextInt() % 10;
            ball.distance = capped * 222 >> 7;
        }
        if (battingTeam == homeTeam) {
            playTrack(-1, true);
        }
        short[] stats = batterStats[batterRunner.playerId];
        short[] sameStats = stats;
        // The batter's stat 25 takes every pending run at once and stat 24 counts the home run.
        // Each runner slot is then scored as a forced run, which skips the per-run eligibility
        // checks.
        stats[25] += Sprite.pendingRuns;
        sameStats[24]++;
        for (int slot = 10; slot < 14; slot++) {
            if (players[slot] != null) {
                scoreRun(players[slot], true);
            }
        }
        // Every fielder except the selected one is returned to its spot and held with flag 0x8000
        // until releaseFielders clears it.
        resetFielders(true, selectedFielder());
        resetPlay();
        // In replay, the camera starts from focusPlayer's position with a delay of 16 and follows
        // the batter runner.
        if (replayMode) {
            cameraDelay = 16;
            trackedRunner = batterRunner;
            cameraTargetX = focusPlayer.posX;
            cameraTargetY = focusPlayer.posY;
            cameraSpeedX = 8192;
            cameraSpeedY = 10240;
        }
        if (!replayMode) {
            playTrack(9, true);
        }
    }

    private static void clearFielderControl() {
        for (int slot = 1; slot <= 9; slot++) {
            players[slot].controlled = false;
        }
        // -1 marks that no fielder is under control, matching every controlled flag being false.
        Sprite.controlledIndex = -1;
    }

    /**
     * Only fielders with any of the bits in 0x48e get action 3. Their flags are replaced with 16,
     * which drops every other bit, plus 0x8000 when hold is set. Passing 0 as except skips nobody,
     * since fielder slots start at 1.
     */
    static void resetFielders(boolean hold, int except) {
        for (int slot = 1; slot <= 9; slot++) {
            Sprite fielder;
            if (except != slot && ((fielder = players[slot]).flags & 0x48e) != 0) {
                fielder.action = 3;
                fielder.flags = 16;
                if (hold) {
                    fielder.flags |= 0x8000;
                }
            }
        }
    }

    static void releaseFielders() {
        for (int slot = 1; slot <= 9; slot++) {
            players[slot].flags &= ~0x8000;
        }
    }

    /**
     * Returns the lowest-slot active runner on that base other than exclude, or null.
     */
    static Sprite runnerAtBase(int base, Sprite exclude) {
        for (int slot = 10; slot < 14; slot++) {
            Sprite runner;
            if ((runner = players[slot]) != null && runner != exclude && runner.base == base && (runner.flags & 0x2000) == 0) {
                return runner;
            }
        }
        return null;
    }

    /**
     * True only when that runner exists and carries flag bit 4.
     */
    static boolean isRunnerMoving(int base, Sprite exclude) {
        Sprite runner;
        if ((runner = runnerAtBase(base, exclude)) != null && (runner.flags & 4) != 0) {
            return true;
        }
        return false;
    }

    static void placeInfielders(boolean includeCatcher) {
        // Fixed spots in the same coordinate units the distance helpers shift by 7. Only slots 3
        // to 6 move, plus the catcher in slot 2 when includeCatcher is set.
        players[3].posX = 72192;
        players[3].posY = 32128;
        players[4].posX = 53760;
        players[4].posY = 26112;
        players[5].posX = 35328;
        players[5].posY = 32128;
        players[6].posX = 49152;
        players[6].posY = 26624;
        if (includeCatcher) {
            players[2].posX = 53760;
            players[2].posY = 38400;
        }
    }

    /**
     * Scans settings[9] to settings[17] and returns the offset of the first entry equal to 1, not
     * the settings index: settings[11] gives 2. The result is -1 when none match, and the argument
     * plays no part.
     */
    private static int firstSelectedSlot(int unused) {
        int found = -1;
        for (int slot = 0; slot < 9; slot++) {
            if (settings[slot + 9] == 1) {
                found = slot;
                break;
            }
        }
        return found;
    }

    /**
     * Swap-removes one entry, so order is not kept, and the row must hold at least one entry. The
     * source row is changed in place before copying. For row [4, 7, 9] and index 0 the row becomes
     * [9, 7, 9] and [9, 7] is returned. A one-entry row returns null, and callers must store the
     * result themselves.
     */
    private static byte[] removeEntry(byte[][] table, int row, int index) {
        byte[] entries;
        int last;
        if ((last = (entries = table[row]).length - 1) == 0) {
            return null;
        }
        byte[] shortened = new byte[last];
        // move the last entry into the removed slot, then drop the tail
        entries[index] = entries[last];
        System.arraycopy(entries, 0, shortened, 0, shortened.length);
        return shortened;
    }

    /**
     * Returns the active runner whose playerId matches, or null.
     */
    private static Sprite runnerForPlayer(int playerId) {
        for (int slot = 10; slot < 14; slot++) {
            Sprite runner;
            if ((runner = players[slot]) != null && (runner.flags & 0x2000) == 0 && runner.playerId == playerId) {
                return runner;
            }
        }
        return null;
    }

    private static boolean isActionAvailable(boolean duringPlay) {
        if (gameMode == 5) {
            return false;
        }
        // Outside play, an action needs overrideFlag, or playState 7 with pitcher.action not 2. It
        // also needs a 0-0 count, and it is refused when the current home-lineup batter has stat
        // 10 equal to 1 and no bench remains. During play it needs pendingRuns above 0 and either
        // overrideFlag, playState 34 with input unlocked, or playState 7 with pitcher.action not
        // 2.
        if (!overrideFlag && (inputLocked || playState != 34 || !duringPlay) && (playState != 7 || pitcher.action == 2)
                || (strikes != 0 || balls != 0 || batterStats[lineups[0][battingOrderIndex[0]]][10] == 1 && benchPlayers[0] == null) && !duringPlay || Sprite.pendingRuns <= 0 && duringPlay) {
            return false;
        }
        return true;
    }

    private static boolean isInTransition() {
        // playState values 16 through 21 inclusive count as transition states.
        if (playState >= 16 && playState <= 21) {
            return true;
        }
        return false;
    }

    private static void checkGameOver(boolean beforeHalf) {
        if (beforeHalf) {
            // Before the last half inning is played: with 9 innings the threshold is 18, so
            // halfInning 17 ends the game when the home team leads and halfInning 18 ends it when
            // the away team leads. gameDecided is only ever set here, never cleared.
            if (halfInning + 1 >= inningsPerGame << 1) {
                if ((halfInning & 1) != 0) {
                    if (scores[homeTeam] > scores[awayTeam]) {
                        gameDecided = true;
                        return;
                    }
                } else if (scores[awayTeam] > scores[homeTeam]) {
                    gameDecided = true;
                    return;
                }
            }
        } else if (!gameDecided && halfInning >= inningsPerGame << 1 && (halfInning & 1) == 0 && scores[homeTeam] > scores[awayTeam]) {
            // the home team took the lead in the last half inning
            int flag = 0;
            for (int slot = 10; slot < 14; slot++) {
                if (players[slot] != null) {
                    players[slot].alive = false;
                }
            }
            outs = 3;
            ball.alive = false;
            ball.drawable = false;
            gameDecided = true;
        }
    }

    private static String ordinalSuffix(int number) {
        int value = number;
        int suffix;
        // 11 to 13, and last digits of 0 or 4 to 9, take TH. Negative inputs also land here
        // because their remainder is not positive. For example, 22 gives ND and 13 gives TH.
        if (number >= 11 && value <= 13 || value % 10 <= 0 || value % 10 >= 4) {
            suffix = 6;
        } else {
            switch (value % 10) {
                case 1:
                    suffix = 3;
                    break;
                case 2:
                    suffix = 4;
                    break;
                default:
                    suffix = 5;
                    break;
            }
        }
        switch (suffix) {
            case 3:
                return "ST";
            case 4:
                return "ND";
            case 5:
                return "RD";
            default:
                return "TH";
        }
    }

    private static void drawPanel(int y) {
        // In gameMode 5 neither the panel nor the scoreboard is drawn here.
        if (gameMode == 5) {
            return;
        }
        // The panel is drawn only while no runner stands on second base. The clip is narrowed to
        // the 49 by 17 panel at (80, y + 31) and restored afterwards, so nothing leaks outside it.
        if (runnerAtBase(2, null) == null) {
            int clipX = graphics.getClipX();
            int clipY = graphics.getClipY();
            int clipWidth = graphics.getClipWidth();
            int clipHeight = graphics.getClipHeight();
            graphics.setClip(80, y + 31, 49, 17);
            // Only the pitch count and modes 1 and 2 repaint the background first; the other modes
            // draw straight over what is there.
            if (showPitchCount || panelMode == 1 || panelMode == 2) {
                clearPanel(y);
            }
            setTextMetrics(-1, 1, 9);
            if (showPitchCount) {
                drawText(new StringBuffer().append("^").append(Sprite.pitchCount).append(" ").append(getText(13697074)).toString(), 108,
                        y + 45 - 10, 2, 1, graphics);
            } else {
                switch (panelMode) {
                    case 1:
                        setAnimationPosition(runAnim, 108, y + 57 - 6);
                        sprites[2].setFrame(1);
                        drawAnimation(runAnim, graphics);
                        sprites[2].setFrame(0);
                        break;
                    case 2:
                        setTextColor(1);
                        // The countdown runs once per draw. From 50 it shows GO at 49 to 40, the
                        // team name at 39 to 30, and GO at 29 to 21, then nothing from 20 to 0. At
                        // -1 it restarts at 50.
                        if (--blinkTimer > 20) {
                            if (blinkTimer >= 30 && blinkTimer < 40) {
                                String prefix = "^";
                                String label;
                                // Home team names longer than 14 characters fall back to the
                                // abbreviation to fit the narrow panel.
                                if (teamNames[homeTeam].length() > 14) {
                                    label = new StringBuffer().append(prefix).append(teamAbbreviations[homeTeam]).toString();
                                } else {
                                    label = new StringBuffer().append(prefix).append(teamNames[homeTeam]).toString();
                                }
                                drawText(label, 105, y + 35, 2, 1, graphics);
                            } else {
                                drawText("^GO", 108, y + 35, 2, 1, graphics);
                            }
                        } else if (blinkTimer < 0) {
                            blinkTimer = 50;
                        }
                        setTextColor(0);
                        break;
                    case 3:
                        sprites[2].setFrame(1);
                        // The intro plays first, then the run animation, and both are reset once
                        // done so mode 3 loops. sprites[2] is switched to frame 1 only while
                        // drawing.
                        if (!isAnimationDone(introAnim)) {
                            setAnimationPosition(introAnim, 80, y + 31);
                            drawAnimation(introAnim, graphics);
                        } else if (!isAnimationDone(runAnim)) {
                            setAnimationPosition(runAnim, 104, y + 57 + 1 - 11);
                            drawAnimation(runAnim, graphics);
                        } else {
                            resetAnimation(introAnim);
                            resetAnimation(runAnim);
                        }
                        sprites[2].setFrame(0);
                        break;
                    case 4:
                        setAnimationPosition(bannerAnim, 82, y + 33);
                        drawAnimation(bannerAnim, graphics);
                        break;
                    case 5:
                        // The logo is skipped in gameState 17 or when showLogo is off.
                        if (gameState != 17 && showLogo) {
                            logoSprite.draw(graphics, 0, 80, 29, 0, 0, 0);
                        }
                        break;
                    case 6:
                        setAnimationPosition(panelAnim, 82, y + 31 + 1);
                        drawAnimation(panelAnim, graphics);
                        break;
                    case 7:
                        // Unlike the other panel modes, this one draws at the fixed y of 30 and
                        // ignores the y argument.
                        setAnimationPosition(panelAnim, 80, 30);
                        drawAnimation(panelAnim, graphics);
                        break;
                    case 8:
                        setAnimationPosition(panelAnim, 80, y + 31);
                        drawAnimation(panelAnim, graphics);
                        break;
                    case 9:
                        setAnimationPosition(panelAnim, 82, y + 31);
                        drawAnimation(panelAnim, graphics);
                        break;
                    default:
                        break;
                }
            }
            graphics.setClip(clipX, clipY, clipWidth, clipHeight);
        }
        // The scoreboard is drawn whether or not a runner on second suppressed the panel.
        drawScoreboard();
    }

    private static void clearPanel(int y) {
        // Uses the same runner-on-second condition as drawPanel and repaints the background over
        // the panel rectangle.
        if (runnerAtBase(2, null) == null) {
            drawBackground(graphics, 80, y + 31, 49, 17, 0, y);
        }
    }

    private static void releasePanelAnimation() {
        // Once nulled, panelAnim must be assigned again before drawPanel reaches modes 6 to 9,
        // which all draw it.
        disposeAnimation(panelAnim);
        panelAnim = null;
    }
}
