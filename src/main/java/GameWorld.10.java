/*
 * A static-state baseball game canvas that draws the box score, runs the short animated scene
 * after a play, sets up each pitch, and records and plays back a 200-frame replay ring buffer.
 * States flow through setState: startPlayScene enters 34 and updatePlayScene runs each tick until
 * startPitch enters 62. startReplay enters 50, updateReplay runs each tick until it enters 51, and
 * endReplay returns to state 25 or starts a pitch. While currentState is 3 and recording is not
 * paused, each frame expects clearReplayFrame, then recordSprite calls, then advanceReplayFrame.
 * Without the clear, the slot keeps its sprite count from the previous lap of the ring.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Player;

public final class GameWorld extends Canvas implements Runnable {
    private static String[] positionNames = {"B", "P", "C", "1B", "2B", "3B", "SS", "LF", "CF", "RF"};
    private static int[] lookupTable;
    private static Player musicPlayer = null;
    private static byte[] headerBytes = {82, 77, 35};
    private static byte modeByte;
    private static Graphics screenGraphics;
    static int cameraX;
    static int cameraY;
    private static int[][] workTable = copyTable(GameWorld.baseTable);
    static int[][] layoutTable;
    private static boolean resourcesReady = false;
    static int stateTicks;
    private static int savedTicks;
    /**
     * Current state id, written only through setState so previousState always holds the one before
     * it.
     */
    static int currentState;
    private static int previousState;
    static Actor markerActor;
    private static int scrollOffset;
    static Sprite[] sprites = new Sprite[40];
    static byte selectedOption;
    static boolean highlightOn;
    static boolean pitchReady;
    /**
     * -1 until the first pitch, then 0 or 1 as drawn in startPitch.
     */
    private static int randomSide = -1;
    private static int menuTop;
    private static int menuCursor;
    static short[][] playerStats;
    private static String[] playerNames;
    static byte[][] battingOrder;
    private static byte[] defaultSelection;
    static int activeTeam;
    private static int pitchSpeed;
    private static int pitchType;
    private static boolean resetPending = true;
    private static int swingTimer;
    private static int swingPower;
    private static int swingAngle;
    static boolean scenePlaying = false;
    private static boolean redrawAll = true;
    private static boolean transitionPending = false;
    static boolean pitchPhase = false;
    private static boolean swingStarted;
    private static int[] runnerAnim;
    private static int[] fielderAnim;
    private static int outCount;
    private static int playType;
    // Replay ring buffer: per frame up to 12 sprites, 3 shorts each (x, y, frames)
    private static short[] replayData = new short[7200];
    // Rows 0..11 hold sprite ids per frame, row 12 holds the sprite count per frame
    private static byte[][] replaySprites = new byte[13][200];
    /**
     * Two shorts per replay frame (x then y); -1 in the x slot means no ball was recorded for that
     * frame.
     */
    static short[] replayBall = new short[400];
    /**
     * Scroll position per replay frame, applied with setScroll before the frame is redrawn.
     */
    private static short[] replayCamX = new short[200];
    private static short[] replayCamY = new short[200];
    private static boolean replayPlaying;
    /**
     * Values of 2 or more select automatic playback, which ends by itself at the last frame and
     * returns to a new pitch.
     */
    static int replayMode;
    /**
     * Either 25 (manual replay) or 52 (automatic replay); endReplay branches on it.
     */
    private static int replayReturnState;
    private static int replaySavedState;
    /**
     * Ring indices: replayEnd is the slot being recorded, and replayStart moves only once the ring
     * has wrapped.
     */
    private static int replayStart = 0;
    static int replayEnd = 0;
    private static int replayFrame = 0;
    /**
     * -1 forces updateReplay to redraw even when the frame index has not changed.
     */
    private static int replayDrawnFrame = 0;
    private static int replayFrameCount = 0;
    /**
     * Soft key flags; the left one toggles between two values that also select the HUD slide
     * direction.
     */
    private static int replayLeftKey;
    private static int replayRightKey;
    private static Sprite replayHud;
    private static boolean hudSliding;
    /**
     * Vertical HUD position, 0 when fully shown and -20 when hidden.
     */
    private static int hudOffset;
    /**
     * Step flags stay set while the key is held, so a held key moves one frame per tick.
     */
    private static boolean stepForward;
    private static boolean stepBack;
    private static Sprite scoreboardSprite;
    /**
     * When true, the recording calls leave the ring untouched even in state 3.
     */
    static boolean recordingPaused;
    /**
     * Key bit masks for the current tick; the replay tests several combined masks such as
     * 0x400040.
     */
    static int keysPressed;
    static int keysReleased;
    private static byte[] selection = new byte[2];
    private static Graphics bufferGraphics;
    static Actor[] actors;
    static Random random;
    /**
     * When set, every updateReplay tick redraws the full scene.
     */
    private static boolean forceReplayRedraw;

    /**
     * Draws a 9-row batting table for one team, with six stat columns and a totals row. The totals
     * are accumulated in the same loop that prints each row.
     */
    private static void drawBoxScore(Graphics graphics, int team, int offset, int y) {
        drawPanel(graphics, 8, 45, 110, team);
        scoreboardSprite.draw(graphics, 5, 29, 42, 0, 0, 0);
        setTextStyle(1);
        drawText(getText(13697096), 59, 45, 2, 1, bufferGraphics);
        drawText(getText(13697093), 71, 45, 2, 1, bufferGraphics);
        drawText(getText(13697097), 80, 45, 2, 1, bufferGraphics);
        drawText(getText(13697098), 91, 45, 2, 1, bufferGraphics);
        drawText(getText(13697094), 105, 45, 2, 1, bufferGraphics);
        drawText(getText(13697095), 115, 45, 2, 1, bufferGraphics);
        y += 13;
        int total19 = 0;
        int total20 = 0;
        int totalHits = 0;
        int total25 = 0;
        int total26 = 0;
        int total27 = 0;
        for (int row = 0; row < 9; row++) {
            // Each team owns a block of 20 player slots, so team 1's batter with order entry 3 is
            // player 23.
            int player = team * 20 + battingOrder[team][row];
            drawText(playerNames[player], 7, y, 2, 0, bufferGraphics);
            total19 += playerStats[player][19];
            drawText(Integer.toString(playerStats[player][19]), 59, y, 2, 1, bufferGraphics);
            total20 += playerStats[player][20];
            drawText(Integer.toString(playerStats[player][20]), 71, y, 2, 1, bufferGraphics);
            // The hits column is the sum of stat columns 21 through 24.
            int hits = playerStats[player][21] + playerStats[player][22] + playerStats[player][23] + playerStats[player][24];
            totalHits += hits;
            drawText(Integer.toString(hits), 80, y, 2, 1, bufferGraphics);
            total25 += playerStats[player][25];
            drawText(Integer.toString(playerStats[player][25]), 91, y, 2, 1, bufferGraphics);
            total26 += playerStats[player][26];
            drawText(Integer.toString(playerStats[player][26]), 105, y, 2, 1, bufferGraphics);
            total27 += playerStats[player][27];
            drawText(Integer.toString(playerStats[player][27]), 115, y, 2, 1, bufferGraphics);
            y += 8;
        }
        // y is already one row past the last batter, so this is that y plus 13 minus 13; the
        // divider sits there and the totals row 5 pixels lower.
        int footerY = y - 8 + 13 - 5;
        drawDivider(graphics, 8, footerY, 110);
        footerY += 5;
        drawText(getText(13697099), 10, footerY, 2, 0, bufferGraphics);
        drawText(Integer.toString(total19), 59, footerY, 2, 1, bufferGraphics);
        drawText(Integer.toString(total20), 71, footerY, 2, 1, bufferGraphics);
        drawText(Integer.toString(totalHits), 80, footerY, 2, 1, bufferGraphics);
        drawText(Integer.toString(total25), 91, footerY, 2, 1, bufferGraphics);
        drawText(Integer.toString(total26), 105, footerY, 2, 1, bufferGraphics);
        drawText(Integer.toString(total27), 115, footerY, 2, 1, bufferGraphics);
        setTextStyle(0);
    }

    /**
     * Shows all actors, places actors 7 and 8 at the start point for the play type, chooses their
     * animations, hides one actor, and enters state 34 with stateTicks reset.
     */
    private static void startPlayScene(int type) {
        transitionPending = false;
        playType = type;
        showFielders(true);
        showRunners(true);
        showBatter(true);
        resetActors();
        redrawAll = true;
        scenePlaying = true;
        int startX = 0;
        int startY = 0;
        int hiddenIndex = 1;
        // Positions are fixed point with 7 fractional bits: 53760 >> 7 is pixel 420 and 38400 >> 7
        // is 300. Types 0, 4 and 5 keep hiddenIndex 1.
        switch (type) {
            case 0:
            case 4:
                startX = 53760;
                startY = 38400;
                break;
            case 1:
                startX = 72192;
                startY = 32128;
                hiddenIndex = 1;
                break;
            case 2:
                startX = 53760;
                startY = 26112;
                hiddenIndex = 2;
                break;
            case 3:
                startX = 35328;
                startY = 32128;
                hiddenIndex = 3;
                break;
            case 5:
                actors[1].visible = false;
                startX = 53760;
                startY = 32000;
                break;
            default:
                break;
        }
        actors[7].placeAt(startX, startY, activeTeam);
        actors[8].placeAlongside(startX, startY, activeTeam);
        // In every type but 5, actors 7 and 8 are invisible, and runnerAnim and fielderAnim stand
        // in for them with team-dependent animations (3/0 for team 0, 1/2 otherwise).
        if (type != 5) {
            actors[7].visible = false;
            actors[8].visible = false;
            if (activeTeam == 0) {
                setAnimation(runnerAnim, 3, true);
                setAnimation(fielderAnim, 0, true);
            } else {
                setAnimation(runnerAnim, 1, true);
                setAnimation(fielderAnim, 2, true);
            }
        } else {
            actors[7].visible = true;
            actors[8].visible = true;
        }
        actors[7].active = true;
        actors[8].active = true;
        followActor(0, 0, actors[7], false);
        Actor hidden;
        // findActor may return null, so the hide is guarded.
        if ((hidden = findActor(hiddenIndex, null)) != null) {
            hidden.visible = false;
        }
        stateTicks = 0;
        setState(34);
    }

    private static void updatePlayScene() {
        transitionPending = false;
        stateTicks++;
        bufferGraphics.setClip(0, 0, 128, 160);
        setViewOrigin(64, 80);
        if (playType != 5) {
            // The shift converts fixed point to pixels, and subtracting the camera gives screen
            // coordinates.
            setAnimationPosition(runnerAnim, (actors[7].posX >> 7) - cameraX, (actors[7].posY >> 7) - cameraY);
            drawAnimation(runnerAnim, bufferGraphics);
            setAnimationPosition(fielderAnim, (actors[8].posX >> 7) - cameraX, (actors[8].posY >> 7) - cameraY);
            int fielderBottom = actors[8].posY + 341;
            boolean highlight = highlightOn;
            // The fielder animation is skipped once posY + 341 reaches 45824, that is, when posY
            // is 45483 or more.
            if (fielderBottom < 45824) {
                drawAnimation(fielderAnim, bufferGraphics);
            }
        }
        renderActors();
        int finished = 0;
        // Switches the runner to the non-looping animation 22 and marks the scene finished in the
        // same tick.
        if (actors[7].animState == 16) {
            setAnimation(runnerAnim, 22, false);
            finished = 1;
        }
        if (keysPressed != 0 || finished != 0) {
            endPlayScene();
            renderActors();
            // Slots holding -1 stay -1; any other value is reset to the default selection.
            if (selection[0] != -1) {
                selection[0] = defaultSelection[0];
            }
            if (selection[1] != -1) {
                selection[1] = defaultSelection[1];
            }
            stateTicks = 0;
            // Play types 4 and 5 set resetPending before the pitch starts.
            if (playType == 4 || playType == 5) {
                resetPending = true;
            }
            scenePlaying = false;
            startPitch();
        }
    }

    /**
     * Prepares the next pitch: picks a random side, hides batter, runners, actors 1 and 2 and the
     * marker, resets pitch data, and enters state 62 with stateTicks at 1.
     */
    private static void startPitch() {
        // nextInt() % 2 is -1, 0 or 1, so the absolute value gives only 0 or 1.
        randomSide = Math.abs(random.nextInt() % 2);
        stateTicks = 1;
        pitchReady = true;
        showBatter(false);
        showRunners(false);
        actors[1].visible = false;
        actors[2].visible = false;
        markerActor.active = false;
        markerActor.visible = false;
        redrawAll = false;
        pitchPhase = true;
        swingStarted = false;
        resetPitch();
        setState(62);
    }

    /**
     * Loads the HUD sprite from resource 46, which is closed right after. Resource 213 stays open
     * until endReplay.
     */
    private static void startReplay() {
        transitionPending = false;
        openResource(213);
        openResource(46);
        (replayHud = loadSprite(46, 0, false)).prepare(0, 0, -1, -1);
        closeResource(46);
        // Automatic mode starts playing with the HUD hidden at -20; manual mode starts paused with
        // the HUD shown and keeps previousState for endReplay to restore.
        if (replayMode >= 2) {
            replayPlaying = true;
            replayLeftKey = 33554432;
            replayRightKey = 67108864;
            hudOffset = -20;
            replayReturnState = 52;
        } else {
            replayLeftKey = 16777216;
            replayRightKey = 134217728;
            hudOffset = 0;
            replayReturnState = 25;
            replaySavedState = previousState;
        }
        replayDrawnFrame = -1;
        // Playback starts one past replayStart, taken modulo the used length. For example, with no
        // wrap and replayEnd 50 it starts at frame 1; after a wrap with replayStart 120 it starts
        // at 121.
        replayFrame = (replayStart + 1) % (replayStart == 0 ? replayEnd : 200);
        redrawAll = false;
        stepForward = false;
        stepBack = false;
        setState(50);
    }

    /**
     * Runs each tick in state 50. It redraws the recorded frame when needed, draws the HUD and
     * progress bar, applies the transport keys, and advances playback.
     */
    private static void updateReplay() {
        transitionPending = false;
        if (forceReplayRedraw) {
            replayDrawnFrame = -1;
        }
        // Redraws only when the frame changed or the HUD is moving, so a paused replay does not
        // repaint the scene every tick.
        if (replayFrame != replayDrawnFrame || hudSliding) {
            redrawAll = false;
            bufferGraphics.setClip(0, 0, 128, 160);
            setScroll(replayCamX[replayFrame], replayCamY[replayFrame]);
            drawBackground(bufferGraphics, 128, 160);
            drawField();
            if (replayBall[replayFrame << 1] != -1) {
                bufferGraphics.setColor(0);
                bufferGraphics.fillArc(replayBall[replayFrame << 1], replayBall[(replayFrame << 1) + 1], 4, 4, 0, 360);
            }
            byte spriteCount = replaySprites[12][replayFrame];
            // Each frame owns 12 sprite slots of 3 shorts, so frame 5 starts at index 180.
            int dataIndex = replayFrame * 12 * 3;
            for (int slot = 0; slot < spriteCount; slot++) {
                byte spriteId = replaySprites[slot][replayFrame];
                short drawX = replayData[dataIndex];
                short drawY = replayData[dataIndex + 1];
                int frameA = replayData[dataIndex + 2] >> 8 & 0xff;
                int frameB = replayData[dataIndex + 2] & 0xff;
                // A high byte of 255 marks a whole-frame sprite drawn by frameB alone; any other
                // value uses drawPart with both bytes.
                if (frameA == 255) {
                    sprites[spriteId].draw(bufferGraphics, frameB, drawX, drawY, 0, 0, 0);
                } else {
                    sprites[spriteId].drawPart(bufferGraphics, frameA, frameB, drawX, drawY, 0, 0, 0);
                }
                dataIndex += 3;
            }
            bufferGraphics.setClip(0, 0, 128, 160);
            bufferGraphics.setColor(0);
            // Black bars over the top and bottom 30 pixels frame the replay view.
            bufferGraphics.fillRect(0, 0, 128, 30);
            bufferGraphics.fillRect(0, 130, 128, 30);
            drawSoftKeys(replayLeftKey | replayRightKey, false);
        }
        // The HUD is drawn while sliding or when fully shown; once hidden at -20 it is no longer
        // redrawn.
        if (hudSliding || hudOffset == 0) {
            bufferGraphics.setClip(0, 0, 128, 20);
            replayHud.draw(bufferGraphics, 0, 0, hudOffset, 0);
            int progress = replayStart < replayFrame ? replayFrame - replayStart : 200 - replayStart + replayFrame;
            // The bar's clip width scales progress to 128 pixels plus 2. For example, with start
            // 0, end 100 and frame 50: 50*128/100+2 = 66.
            bufferGraphics.setClip(38, 0, (progress << 7) / (replayStart == 0 ? replayEnd - replayStart : 200) + 2, 20);
            replayHud.draw(bufferGraphics, 1, 38, hudOffset + 17, 0);
            if (replayPlaying) {
                bufferGraphics.setClip(0, 0, 128, 20);
                replayHud.draw(bufferGraphics, 2, 78, hudOffset + 11, 0);
            }
        }
        replayDrawnFrame = replayFrame;
        // Only the first matching key group in this chain acts in a tick. Keys 4 and 0x10 jump to
        // the first and last frame and pause.
        if ((keysPressed & 0x400040) != 0) {
            replayPlaying = !replayPlaying;
        } else if ((keysPressed & 0x80020) != 0) {
            stepBack = true;
        } else if ((keysPressed & 0x100080) != 0) {
            stepForward = true;
        } else if ((keysPressed & 4) != 0) {
            replayPlaying = false;
            replayFrame = (replayStart + 1) % 200;
        } else if ((keysPressed & 0x10) != 0) {
            replayPlaying = false;
            replayFrame = replayEnd - 1;
        }
        // Stepping pauses playback and stops at either end of the recorded range instead of
        // wrapping.
        if (stepForward && replayFrame != replayEnd - 1) {
            replayPlaying = false;
            replayFrame = ++replayFrame % (replayStart == 0 ? replayEnd : 200);
        }
        if (stepBack && replayFrame != (replayStart + 1) % 200) {
            replayPlaying = false;
            replayFrame = replayFrame == 0 ? (replayStart == 0 ? replayEnd : 200) - 1 : --replayFrame;
        }
        if ((keysReleased & 0x80020) != 0) {
            stepBack = false;
        } else if ((keysReleased & 0x100080) != 0) {
            stepForward = false;
        }
        // Flipping the left key value reverses the slide direction, so the HUD moves toward 0 or
        // -20.
        if ((keysPressed & 0x8000) != 0) {
            hudSliding = true;
            if (replayLeftKey == 33554432) {
                replayLeftKey = 16777216;
            } else {
                replayLeftKey = 33554432;
            }
        }
        // Key 0x10000 leaves the replay at any time, and automatic mode leaves by itself once it
        // reaches the last frame while playing.
        if ((keysPressed & 0x10000) != 0 || replayMode >= 2 && replayPlaying && replayFrame == replayEnd - 1) {
            savedTicks = stateTicks;
            setState(51);
        }
        if (replayPlaying && replayFrame != replayEnd - 1) {
            replayFrame = ++replayFrame % (replayStart == 0 ? replayEnd : 200);
        }
        // The HUD moves 3 pixels per tick and is clamped, so hiding from 0 takes 7 ticks: -3, ...,
        // -18, -21 clamped to -20.
        if (hudSliding) {
            if (replayLeftKey == 33554432) {
                if ((hudOffset -= 3) < -20) {
                    hudSliding = false;
                    hudOffset = -20;
                }
            } else if ((hudOffset += 3) > 0) {
                hudSliding = false;
                hudOffset = 0;
            }
        }
        bufferGraphics.setClip(0, 0, 128, 160);
        // Blinking caption: marked variant for the first half of every second
        if (System.currentTimeMillis() % 1000L < 500L) {
            drawText(new StringBuffer().append("^").append(getText(13697079)).toString(), 2, 11, 2, 0, bufferGraphics);
            return;
        }
        drawText(getText(13697079), 2, 11, 2, 0, bufferGraphics);
    }

    /**
     * Closes resource 213, frees the HUD sprite, resets playback fields and scroll, and returns to
     * the state chosen in startReplay.
     */
    private static void endReplay() {
        transitionPending = false;
        closeResource(213);
        reclaimMemory();
        replayFrame = 0;
        replayMode = 0;
        replayPlaying = false;
        hudSliding = false;
        redrawAll = false;
        replayHud.release(0, 0, -1, false);
        replayHud = null;
        setState(replayReturnState);
        setScroll(0, 0);
        // Restoring replaySavedState undoes the previousState that setState just overwrote,
        // leaving the pre-replay history intact.
        if (replayReturnState == 25) {
            previousState = replaySavedState;
            return;
        }
        // For automatic replays, startPitch moves straight on from 52 to 62.
        startPitch();
    }

    /**
     * Only the indices are reset. Old frame data is left in place and is overwritten as new frames
     * are cleared and recorded.
     */
    private static void clearReplay() {
        replayStart = 0;
        replayEnd = 0;
        replayFrame = 0;
        replayFrameCount = 0;
    }

    /**
     * Empties the slot about to be recorded: no sprites and no ball.
     */
    private static void clearReplayFrame() {
        if (currentState == 3 && !recordingPaused) {
            replaySprites[12][replayEnd] = 0;
            replayBall[replayEnd << 1] = -1;
            replayBall[(replayEnd << 1) + 1] = -1;
        }
    }

    /**
     * Pulls id, x, y and the two frame values from entry indices 1, 2, 3, 5 and 7.
     */
    private static void recordSpriteState(int[] entry) {
        recordSprite(entry[1], entry[2], entry[3], entry[5], entry[7]);
    }

    /**
     * Appends one sprite to the frame at replayEnd. Calls beyond 12 sprites in a frame are
     * dropped.
     */
    private static void recordSprite(int spriteId, int x, int y, int frameA, int frameB) {
        if (replaySprites[12][replayEnd] >= 12) {
            return;
        }
        if (currentState == 3 && !recordingPaused) {
            byte slot = replaySprites[12][replayEnd];
            int dataIndex = (replayEnd * 12 + slot) * 3;
            replaySprites[slot][replayEnd] = (byte) spriteId;
            replayData[dataIndex] = (short) x;
            replayData[dataIndex + 1] = (short) y;
            // Packs both frame values into one short. For frameA 255 and frameB 3 this stores
            // 0xFF03, which reads back as 255 and 3 through the shift and 0xff masks despite the
            // sign.
            replayData[dataIndex + 2] = (short) (frameA << 8 | frameB);
            replaySprites[12][replayEnd]++;
        }
    }

    private static void advanceReplayFrame() {
        if (currentState == 3 && !recordingPaused) {
            // Starting from an empty ring, the 200th advance brings replayEnd back to 0, equal to
            // replayStart, so replayStart moves to 1 and the oldest frame is discarded.
            replayEnd = ++replayEnd % 200;
            // Ring buffer full: drop the oldest frame
            if (replayStart == replayEnd) {
                replayStart = ++replayStart % 200;
            }
            replayFrameCount++;
        }
    }

    /**
     * Keeps a one-step history, which endReplay and startReplay use to restore the state that was
     * active before a manual replay.
     */
    static void setState(int state) {
        previousState = currentState;
        currentState = state;
    }
}
