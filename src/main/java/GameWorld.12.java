/*
 * Runs one baseball match on a 128x160 screen, with all game state kept in static fields that the
 * methods here share. `updateScreen` switches on `screenState` and, for that state, draws the
 * overlay and moves the state machine on through `setState`, using `frameTick`, `timeLeft`,
 * `keyState` and `elapsedTime` as its clocks and input. State 48 runs the two-step pitch timing
 * game, states 62 and 63 run a black wipe out and back in, and 16 and 17 pick a random
 * celebration. `initGame2` zeroes the per-game counters. `resetRound` drops the dialog and returns
 * to the saved `nextState` and `returnFrameTick`. `freeResources` unregisters and drops the match
 * objects, then reloads resources and resets the queue.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Player;

public final class GameWorld extends Canvas implements Runnable {
   private static String[] positionLabels = {"B", "P", "C", "1B", "2B", "3B", "SS", "LF", "CF", "RF"};
   static final int[] frameSizes = {6, 8, 5, 7, 4, 6, 2, 4, 5, 6, 6, 8, 8, 10, 10, 12};
   private static Object[] resourceCache;
   private static int[] dataTable;
   private static Player musicPlayer = null;
   private static byte[] magicBytes = {82, 77, 35};
   private static byte[] saveBuffer = null;
   private static int[][] slotTables = new int[15][];
   private static byte[] recordData;
   private static byte optionFlag;
   private static byte optionLevel;
   static Graphics screenGraphics;
   static int viewWidth;
   private static int menuMode;
   static int cameraX;
   static int cameraY;
   private static int[][] tileMap = cloneTable(baseTable);
   static int[][] spriteTables;
   static int frameTick;
   private static int returnFrameTick;
   static int screenState;
   private static int nextState;
   private static int[] selection = new int[2];
   static Sprite batter;
   static Sprite awayTeam;
   static Sprite fielder;
   private static int layoutOffset;
   static SpriteSet[] spriteSets = new SpriteSet[40];
   private static int ballCountX;
   static byte baseOrderFlags;
   static byte ballSpeedByte;
   static byte ballSpin;
   static byte swingType;
   static int gameMode;
   static boolean isBatting;
   private static boolean paused3;
   static boolean redrawNeeded;
   private static boolean overlayShown;
   /**
    * Selects the wipe used in states 62 and 63: 0 draws corner triangles, 1 draws a sliding bar,
    * and any other value draws no shape.
    */
   private static int coinSide = -1;
   static Sprite activeActor;
   static boolean ascending;
   private static boolean resetPending;
   static short[][] playerStats;
   static short[][] pitcherStats;
   private static String[] playerNames;
   private static short[] averages;
   private static String[] teamNames;
   private static String[] labels;
   static byte[][] lineup;
   private static byte[][] benchLists;
   private static byte[][] awayLineup;
   private static byte[] batterOrder;
   static int activeTeam;
   static int activeLineup;
   private static int homeIndex;
   private static int awayIndex;
   private static boolean firstPitch = true;
   private static SpriteSet ballSprite;
   private static SpriteSet cursorSprite;
   private static int[] ballTable;
   static int[] ballTrajectory;
   static byte[] baseOrderBytes;
   private static int queueSize;
   static int difficulty;
   private static int lastColor = -1;
   private static byte inningHalf;
   private static int cursorIndex;
   private static int cursorOffset;
   static int timeLeft;
   private static int announcementTimer = 0;
   private static boolean animating;
   static int[] batStats;
   private static int batPos;
   private static int[][] cameraTable;
   private static boolean running;
   static boolean isAutoplay;
   private static SpriteSet markerSprite;
   private static SpriteSet ballPanel;
   static int hitCount3;
   static int pitchY2;
   static int errorCount;
   private static int cursorDelay;
   private static int animationStep;
   private static boolean introPending = true;
   private static boolean running2 = false;
   private static boolean fieldersReady;
   private static int celebrationType;
   private static int[] celebrationAnim;
   private static int[] hudSprite;
   private static int[] menuSprite;
   private static int[] aimTable;
   private static int bufferCount;
   private static int headerOffset;
   private static int lastTimerTick;
   private static int promptType;
   private static boolean pauseRequested;
   private static boolean countVisible;
   private static boolean bonusVisible;
   private static int doneFrames;
   /**
    * Counted down each frame in state 7 when `gameMode` is 5; state 63 sets it to 24, so the bonus
    * effect shows for 24 frames.
    */
   private static int bonusTimer = -1;
   private static int baseTimer;
   private static int bufferHeight;
   static int outs;
   static int balls;
   static int strikes;
   private static int frameCount;
   private static short[] scoreTotals;
   static byte[] countDigits;
   private static byte[] baseRunners;
   static byte[] baseOwners;
   static Sprite ballPlayer;
   private static int pitchCount;
   private static Sprite activeBall = null;
   /**
    * Holds the `players` slot of the active ball; state 63 clears the slot only when this is above
    * 0, then sets it back to -1.
    */
   static int activeBallIndex = -1;
   private static int[] runnerSprites;
   private static int hintType;
   private static int[] fieldPlayers;
   private static int[] aimCurve;
   static boolean isWeatherDelay;
   static int keyState;
   static int pendingInput = 0;
   private static String[] dialogLines;
   private static String[][] dialogPages;
   private static String dialogTitle;
   private static byte[] slotIdsA;
   private static byte[] slotIdsB;
   private static byte[] runnerIdsA;
   private static byte[] runnerIdsB;
   static boolean ballCountX2;
   static int pitcherIndex;
   private static byte[] benchFlags;
   private static byte currentOuts;
   private static byte maxInnings2;
   private static byte challengeLevel;
   private static short[] bestScores;
   private static short[][] homeRuns;
   private static byte[][] orders;
   private static int ballPhase;
   private static Graphics screenGraphics2;
   private static int elapsedTime;
   static Sprite[] players;
   static Random random;

   /**
    * Called once per frame; each case reads the shared statics and may call `setState`, which
    * changes the branch taken on the next frame.
    */
   private void updateScreen() {
      switch(screenState) {
      case 1:
         // Draws the count and accuracy bonus only for the first 14 ticks of state 1, and only
         // when `awayTeam` is flagged as ours.
         if (frameTick < 14 && awayTeam.isOurs) {
            drawCount();
            drawAccuracyBonus();
         }
         break;
      case 3:
         if (hintType == 1) {
            drawTextBox("^" + getString(13697026), 64, 133, 1);
         } else if (hintType == 2) {
            drawTextBox("^" + getString(13697027), 64, 133, 1);
         }
         break;
      case 7:
         // Because of the `&&`, the timer is only decremented in game mode 5.
         if (gameMode == 5 && bonusTimer-- > 0) {
            drawBonusEffect(5, 33, 75, false);
         }

         if (menuMode == 2) {
            drawMenuEntry(0, 93, 50, 70, 0, true);
            redrawNeeded = false;
         }
         break;
      case 8:
      case 55:
         drawScoreboard();
         drawStatusBar(67108864, false);
         break;
      case 11:
         // Shows the text only while the ball player has neither bit of 0x2004 set and `lungeX` is
         // below 64.
         if (ballPlayer != null && (ballPlayer.flags & 0x2004) == 0 && ballPlayer.lungeX < 64) {
            String text = "^";
            if (ballCountX2) {
               text = text + getString(13697029);
            } else {
               text = text + getString(13697028);
            }

            drawTextBox("^" + text, 64, 80, 1);
         }
         break;
      case 16:
         if (isAutoplay) {
            if (redrawNeeded && firstPitch) {
               drawOverlay(screenGraphics2, batter.side == 0 ? 53 : 1, 94, 74, 64, 0, 0);
            }

            // The timer runs down by the real frame time, so the wait does not depend on frame
            // rate.
            timeLeft -= elapsedTime;
            // Stays in state 16 while this is the first pitch and time remains, unless a key
            // without the 0x10000 bit is held; otherwise it re-arms a 3000 time budget for state
            // 17.
            if (firstPitch && timeLeft > 0 && (keyState == 0 || (keyState & 0x10000) != 0)) {
               break;
            }

            timeLeft = 3000;
            frameTick = 0;
            redrawNeeded = false;
            setScreenMode(0);
            setState(17);
         }
         break;
      case 17:
         if (redrawNeeded && firstPitch) {
            drawOverlay(screenGraphics2, batter.side == 0 ? 63 : 1, 17, 64, 47, 0, 0);
         }

         timeLeft -= elapsedTime;
         if (frameTick > 2) {
            awayTeam.isAutoplay = true;
            awayTeam.state = 4;
            // Leaves state 17 once the pitch is not the first, the 3000 budget has run out, or a
            // key without the 0x10000 bit is pressed.
            if (!firstPitch || timeLeft <= 0 || keyState != 0 && (keyState & 0x10000) == 0) {
               frameTick = 0;
               redrawNeeded = false;
               // `roll` falls in 0..99. Below 15 gives type 7 and stops the music, 15–29 gives
               // type 8, 30–44 gives type 2 with `bufferHeight` 50, 45–59 gives type 6, and 60–84
               // gives type 9 with track 10. Rolls 85–99 leave type 0. For example, a roll of 72
               // picks animation 31 in slot 32.
               int roll = Math.abs(random.nextInt() % 100);
               paused3 = false;
               celebrationType = 0;
               clearArrayBuffers();
               int animId = -1;
               int startFrame = -1;
               int slotId = -1;
               if (roll < 15) {
                  animId = 33;
                  startFrame = 0;
                  slotId = 30;
                  celebrationType = 7;
                  playTrack(-1, false);
               } else if (roll < 30) {
                  animId = 35;
                  startFrame = 0;
                  slotId = 31;
                  celebrationType = 8;
               } else if (roll < 45) {
                  bufferHeight = 50;
                  celebrationType = 2;
               } else if (roll < 60) {
                  animId = 32;
                  startFrame = 0;
                  slotId = 29;
                  celebrationType = 6;
               } else if (roll < 85) {
                  animId = 31;
                  startFrame = 0;
                  slotId = 32;
                  celebrationType = 9;
                  playTrack(10, false);
               }

               // Types 0 and 2 set no animation, so `initSlot` is skipped and `animId` -1 is never
               // passed on.
               if (celebrationType != 0 && celebrationType != 1 && celebrationType != 2) {
                  celebrationAnim = initSlot(animId, slotId, true);
                  queueAnimation(celebrationAnim, startFrame, true);
               }

               setScreenMode(0);
               firstPitch = false;
               // The batting side goes to state 6; otherwise the position menu in state 18
               // follows.
               if (isBatting) {
                  setState(6);
               } else {
                  setState(18);
               }
            }
         }
         break;
      case 18:
         drawHeader2();
         drawPositionMenu(batter.side == 0 ? 90 : 10, 90, false);
         break;
      case 19:
         drawHeader2();
         drawPositionMenu(batter.side == 0 ? 90 : 10, 90, true);
         // With `frameTick` at 0 on entry, the test first passes on the sixth frame
         // (post-increment values 0 to 4 fail).
         if (frameTick++ > 4) {
            awayTeam.state = 4;
            awayTeam.drawable = true;
            batter.drawable = true;
            frameTick = 0;
            redrawNeeded = false;
            // The slot is reset before it is placed. Its x is 103 or 25 by batter side, and its y
            // of 118 is shifted by `cameraY` so it tracks the scrolled view.
            resetSlot(ballTable);
            int ballX = batter.side == 0 ? 103 : 25;
            setSpritePosition(ballTable, ballX, 118 - cameraY);
            // Difficulty 0 plays animation 35; every other difficulty plays 36.
            if (difficulty == 0) {
               queueAnimation(ballTable, 35, false);
            } else {
               queueAnimation(ballTable, 36, false);
            }

            setState(21);
         }
         break;
      case 21:
         updateAnnouncement();
         break;
      case 22:
         if (Sprite.hintText != null) {
            drawText("\\" + Sprite.hintText, 64, 144, 2, 1, screenGraphics2);
         }
         break;
      case 24:
         // `posX` is fixed point with 7 fraction bits, as the `>> 7` in state 54 shows, so 53760
         // is 420 pixels.
         if (ballPlayer != null && ballPlayer.targetRank == 4 && ballPlayer.posX > 53760) {
            drawTextBox(labels[awayIndex] + "  ^" + scoreTotals[awayIndex] + " ~- " + labels[homeIndex] + "  ^" + scoreTotals[homeIndex], 64, 106, 1);
         }
         break;
      case 34:
         resetTextMetrics();
         drawActiveTab(3, 127, 58, 3, 123, 20, 0, 29);
         String nameLine;
         if (promptType == 5) {
            // Names are stored 20 per team, so `team * 20 + lineup entry` gives a flat index. For
            // example, team 1 with lineup entry 3 gives name 23.
            nameLine = getString(13697041) + playerNames[activeTeam * 20 + lineup[activeTeam][findFirstSelected(1)]];
         } else {
            nameLine = getString(promptType == 0 ? 13697043 : 13697042) + playerNames[activeLineup * 20 + lineup[activeLineup][baseOrderBytes[activeLineup]]];
         }

         // The portrait palette follows the team whose player is named.
         ballPanel.setPalette(promptType == 5 ? activeTeam : activeLineup);
         ballPanel.drawFrames(screenGraphics2, 1, 8, 17, 0, 0, 0);
         setTextMetrics(-1, 3, 8);
         drawText(nameLine, 40, 17, 2, 0, false);
         drawText(getString(13697078), 64, 50, 2, 1, screenGraphics2);
         drawScoreboard();
         break;
      case 45:
         resetTextMetrics();
         String title;
         String body;
         // Levels below 3 show the level number, with 4 put into the body for level 1 and 2 for
         // level 2. Level 3 and above use the final-level title and body.
         if (challengeLevel < 3) {
            title = getString(13434900) + " " + challengeLevel;
            body = getString(13434905);
            if (challengeLevel == 1) {
               body = body + 4;
            } else {
               body = body + 2;
            }

            body = body + getString(13434906);
         } else {
            title = getString(13434899);
            body = getString(13434907);
         }

         body = body + "||" + getString(13697078);
         // One line is added for the panel title. Height is 10 per line plus 25, and subtraction
         // binds tighter than `>>`, so `panelY` centres the panel on the 160-pixel height. For
         // example, 3 counted lines give 4, a height of 65 and a y of 95 >> 1 = 47.
         int lineCount = countLines(body) + 1;
         int panelHeight = lineCount * 10 + 25;
         int panelY = 160 - panelHeight >> 1;
         drawPanel(screenGraphics2, 4, panelY, 120, panelHeight, 0, title, 1, true);
         // Restores the full-screen clip after `drawPanel` so the body text is not cut.
         screenGraphics2.setClip(0, 0, 128, 160);
         drawText(body, 64, panelY + 18 + 10, 2, 1, false);
         // Any key at all closes the notice.
         if (keyState != 0) {
            setState(61);
         }
         break;
      case 48:
         // Read before `doneFrames` is updated, so an automatic swing fires only on the frame
         // after `doneFrames` has already reached 2, two frames after the ball animation ends.
         boolean autoSwing = ballCountX == 0 && isAnimationDone(ballTable) && doneFrames >= 2;
         if (isAnimationDone(ballTable) && ++doneFrames >= 2) {
            doneFrames = 2;
         }

         // `ballCountX` 0 is the first timing stop on `ballTable`; 1 and 2 mean the second stop on
         // `ballTrajectory`. A press of either 0x400040 key, or an automatic swing, steps the
         // relevant element 7 back by one before it is read.
         if ((keyState & 0x400040) != 0 || autoSwing) {
            if (ballCountX == 0) {
               ballTable[7]--;
               ballTrajectory[12] = 1;
            } else {
               ballTrajectory[7]--;
            }

            redrawNeeded = false;
         }

         if (batter.side == 0) {
            drawOverlay(screenGraphics2, 80, 67, 10, 30, 0, 0);
         } else {
            drawOverlay(screenGraphics2, 32, 73, 15, 30, 0, 0);
         }

         drawCount();
         // Bit 8 is set every frame here; the second-stop branch toggles it back off, and a worst
         // miss sets it again.
         baseOrderFlags |= 8;
         if ((keyState & 0x400040) != 0 || autoSwing) {
            if (ballCountX == 0) {
               int frame;
               if ((frame = getAnimationFrame()) == -1) {
                  frame = 0;
               }

               // `accuracy` comes from the signed gap between target and current frame. For
               // example, target 14 at frame 10 gives offset 4 and accuracy 1; an offset of -10
               // gives 3.
               int target = pingPongIndex(28, ballTable[7], true);
               int distance = Math.abs(frame - target);
               int offset = target - frame;
               int absOffset = Math.abs(offset);
               // 0 = perfect, 1/2 = early/late, 3 and 4 = increasingly off
               int accuracy = absOffset == 0 ? 0 : (absOffset < 9 ? (offset > 0 ? 1 : 2) : (absOffset < 13 ? 3 : 4));
               if (accuracy == 0) {
                  baseOrderFlags |= 2;
               }

               // An exact hit gives `swingType` 5, and each frame of offset shifts it by one.
               swingType = (byte)(5 + (target - frame));
               // The bonus scales 5 minus the gap by the pitcher's stat 29. For example, a gap of
               // 2 with skill 80 gives 3*80/100 = 2. Integer division can truncate small products
               // to 0, which becomes 1; gaps above 5 make it negative.
               byte bonus = (byte)((5 - distance) * pitcherStats[pitcherIndex][29] / 100);
               if (bonus == 0) {
                  bonus = 1;
               }

               ballSpeedByte += bonus;
               ballTable[12] = 2;
               // The delay is 1 for a perfect stop, 7 for early or late, 12 for accuracy 3 and 17
               // for 4. The skill delay maps the five skill bands to 1, 2, 2, 7 and 12.
               int accuracyDelay = accuracy == 0 ? 1 : (accuracy < 3 ? 7 : (accuracy < 4 ? 12 : 17));
               short skill = pitcherStats[pitcherIndex][29];
               int skillLevel = skill >= 90 ? 0 : (skill >= 75 ? 1 : (skill >= 50 ? 2 : (skill >= 25 ? 3 : 4)));
               int skillDelay = skillLevel == 0 ? 1 : (skillLevel < 3 ? 2 : (skillLevel < 4 ? 7 : 12));
               // The slower of the two delays, plus the skill band, picks the next trajectory
               // animation. For example, accuracy 1 (7) with skill 80 (band 1, delay 2) gives 7 +
               // 1 = 8.
               int animation = Math.max(accuracyDelay, skillDelay) + skillLevel;
               queueAnimation(ballTrajectory, animation, false);
               ballTrajectory[12] = 1;
               // Moves on to the second stop, so the next press takes the else branch below.
               ballCountX = 2;
            } else {
               baseOrderFlags ^= 8;
               int wins = countWins(ballTrajectory[5]);
               int miss;
               // `miss` is the distance between the trajectory's middle part and `countWins`. For
               // example, 9 parts give a middle of (9-1)>>1 = 4.
               if ((miss = Math.abs(pingPongIndex(spriteSets[21].getPartCount(ballTrajectory[5]) - 1 >> 1, ballTrajectory[7], true) - wins)) == 0) {
                  // An exact second stop after a perfect first stop (bit 2) also swaps the palette
                  // and adds 5 speed.
                  if ((baseOrderFlags & 2) != 0) {
                     spriteSets[22].setPalette(0);
                     ballSpeedByte += 5;
                  }

                  ballSpin = 5;
                  baseOrderFlags |= 1;
               } else {
                  if (miss == 1 && inningHalf != 2 && miss != findWorstKeyframe(ballTrajectory[5]) - wins) {
                     baseOrderFlags |= 4;
                  }

                  // A miss as large as the worst keyframe distance gets the same penalty as
                  // letting the trajectory run out below; smaller misses just give a negative
                  // spin.
                  if (miss >= findWorstKeyframe(ballTrajectory[5]) - wins) {
                     ballSpin = -20;
                     ballSpeedByte -= 10;
                     ballPhase -= 5;
                     frameTick = 0;
                     baseOrderFlags |= 8;
                  } else {
                     ballSpin = (byte)(-miss);
                  }
               }

               ballTrajectory[12] = 2;
               ballPhase = 10;
               frameTick = 0;
               setState(1);
            }
         }

         // If the trajectory ends with no second stop, it plays animations 1 and 2 in turn and
         // promotes `ballCountX` from 1 to 2. A run that ends at 2 counts as the worst miss.
         if (screenState != 1 && isAnimationDone(ballTrajectory)) {
            if (ballCountX != 2) {
               int nextAnimation = ballTrajectory[5] == 1 ? 2 : 1;
               queueAnimation(ballTrajectory, nextAnimation, false);
               if (ballCountX == 1) {
                  ballCountX = 2;
               }
            } else {
               ballSpin = -20;
               ballSpeedByte -= 10;
               ballPhase -= 5;
               frameTick = 0;
               setState(1);
            }
         }

         drawAccuracyBonus();
         break;
      case 54:
         // After 120 ticks, names are drawn in world coordinates. The camera is undone for drawing
         // and put back afterwards, and each name sits 26 pixels above its player's fixed-point
         // position shifted by 7.
         if (frameTick >= 120) {
            screenGraphics2.translate(-cameraX, -cameraY);
            resetTextMetrics();

            for(int index = 1; index <= 9; ++index) {
               drawText(playerNames[players[index].typeIndex], players[index].posX >> 7, (players[index].posY >> 7) - 26, 2, 1, screenGraphics2);
            }

            screenGraphics2.translate(cameraX, cameraY);
         }

         drawScoreboard();
         String teamLine = "^" + teamNames[activeTeam];
         String promptLine = "^" + getString(13697080);
         // The panel is 12 pixels wider than the longer of the two lines and centred on the
         // 128-pixel width.
         int panelWidth = Math.max(measureText(teamLine), measureText(promptLine)) + 12;
         drawPanel(screenGraphics2, 128 - panelWidth >> 1, 121, panelWidth, 37, 0, true);
         drawText(teamLine, 64, 130, 2, 1, screenGraphics2);
         drawText(promptLine, 64, 140, 2, 1, screenGraphics2);
         screenGraphics2.setClip(0, 0, 128, 160);
         drawStatusBar(67108864, false);
         break;
      case 61:
         if (menuMode != 2 && lastTimerTick < -1) {
            beginScreenMode(2);
            drawMenuEntry(0, 93, 50, gameMode == 5 ? 39 : 70, 0, false);
            restoreGraphics();
            return;
         }
         break;
      case 62:
         running2 = false;
         screenGraphics2.setClip(0, 0, 128, 160);
         screenGraphics2.setColor(0);
         if (coinSide == 0) {
            // Corner triangles grow by 17 pixels across and 21 down per tick. At tick 8 they reach
            // 136 and 168, covering the 128x160 screen.
            screenGraphics2.fillTriangle(128, 0, 128 - frameTick * 17, 0, 128, frameTick * 21);
            screenGraphics2.fillTriangle(0, 160, 0, 160 - frameTick * 21, frameTick * 17, 160);
         } else if (coinSide == 1) {
            // A full-width black rect slides in from x = -136 and covers the screen at tick 8.
            screenGraphics2.fillRect((frameTick - 8) * 17, 0, 128, 160);
         }

         // Because `redrawNeeded` is set just before the test, only `frameTick` decides the
         // return: ticks 0 to 7 return, and the ninth call clears the screen and enters state 63.
         redrawNeeded = true;
         if (frameTick++ < 8 && redrawNeeded) {
            return;
         }

         frameTick = 0;
         setState(63);
         screenGraphics2.setColor(0);
         screenGraphics2.fillRect(0, 0, 128, 160);
         return;
      case 63:
         if (gameMode == 5) {
            bonusTimer = 24;
         }

         running2 = false;
         // On the first tick the scene is rebuilt once. `awayTeam` and `batter` are drawn into it
         // and then hidden, so that fielders 1 and 2 are the ones drawn from then on.
         if (++frameTick == 1) {
            redrawNeeded = false;
            resetGame2();
            setPlayersActive(true);
            drawScoreboard2(true);
            beginScreenMode(5);
            screenGraphics2.setClip(0, 0, 128, 160);
            drawFrameData(awayTeam.frameData, 1, 0, 0, false);
            drawFrameData(batter.frameData, 1, 0, 0, false);
            awayTeam.draw(screenGraphics2);
            batter.draw(screenGraphics2);
            drawEntries(screenGraphics2);
            restoreGraphics();
            awayTeam.drawable = false;
            batter.drawable = false;
            players[1].drawable = true;
            players[2].drawable = true;
            redrawNeeded = true;
         }

         screenGraphics2.setClip(0, 0, 128, 160);
         screenGraphics2.setColor(0);
         if (coinSide == 0) {
            drawOverlay(screenGraphics2, 0, 0, 128, 160, 0, 0);
            // Reverses the wipe in state 62: each tick the overlay is redrawn and the triangles
            // shrink by 17 pixels, or one more 17-pixel column is revealed.
            screenGraphics2.fillTriangle(0, 0, 128 - frameTick * 17, 0, 0, 160 - frameTick * 17);
            screenGraphics2.fillTriangle(128, 160, frameTick * 17, 160, 128, frameTick * 17);
         } else if (coinSide == 1) {
            drawOverlay(screenGraphics2, (frameTick - 1) * 17, 0, 17, 160, 0, 0);
         }

         if (frameTick >= 8) {
            if (activeBall != null) {
               ballPlayer = activeBall;
               setFieldersEnabled(false);

               // Base entries hold player indices, and 0 means an empty base. Each occupied base
               // puts its runner in slot base+1 with flags 4.
               for(int base = 0; base < 3; ++base) {
                  byte runnerIndex = baseRunners[base];
                  Sprite runner = players[runnerIndex];
                  if (runnerIndex != 0 && runner != null) {
                     runner.placeInSlot(base + 1);
                     runner.flags = 4;
                     runner.setAnimFromRank();
                  }
               }

               if (ballPlayer != null) {
                  // If the ball player sits in one of slots 10 to 13, that slot is freed and the
                  // spawn count drops, but never below zero.
                  for(int index = 10; index < 14; ++index) {
                     if (players[index] == ballPlayer) {
                        if (Sprite.spawnedCount > 0) {
                           --Sprite.spawnedCount;
                        }

                        ballPlayer = null;
                        players[index] = null;
                        break;
                     }
                  }
               }

               ballPlayer = null;
               activeBall = null;
            }

            if (activeBallIndex > 0) {
               players[activeBallIndex] = null;
               activeBallIndex = -1;
            }

            frameTick = 0;
            // In mode 5 the round ends at state 46 once `currentOuts` reaches `maxInnings2`;
            // otherwise the game restarts and goes to state 61. Elsewhere, batting goes to state 5
            // and fielding to state 0.
            if (gameMode == 5) {
               if (gameMode == 5) {
                  if (currentOuts >= maxInnings2) {
                     batter.setIdleFrame();
                     setState(46);
                  } else {
                     restartGame(-1);
                     setState(61);
                  }
                  return;
               }
               break;
            } else if (isBatting) {
               setState(5);
               return;
            }

            setState(0);
         }
         break;
      default:
         break;
      }
   }

   /**
    * Must follow code that set `nextState` and `returnFrameTick`. It drops the dialog, unmarks
    * resources 213 and 214, clears sprite set 24 before reloading, then resumes that state at the
    * saved tick.
    */
   private static void resetRound() {
      dialogLines = null;
      dialogTitle = null;
      dialogPages = null;
      selection[0] = 0;
      redrawNeeded = false;
      setScreenMode(0);
      unmarkLoaded(213);
      unmarkLoaded(214);
      spriteSets[24] = null;
      loadResources();
      // Going back to the timing game in state 48 moves `ballPhase` on by 5.
      if (nextState == 48) {
         ballPhase += 5;
      }

      frameTick = returnFrameTick;
      setState(nextState);
   }

   /**
    * Home is the active team and away the active lineup, so play starts batting only when the away
    * index is 0. The two-element arrays hold one entry per side, with -1 meaning no slot or
    * runner, and the three base arrays start at 0, meaning empty.
    */
   private static void initGame2() {
      batPos = -1;
      activeTeam = homeIndex;
      activeLineup = awayIndex;
      isBatting = activeLineup == 0;
      running = false;
      isAutoplay = false;
      slotIdsA = new byte[]{-1, -1};
      slotIdsB = new byte[]{-1, -1};
      runnerIdsA = new byte[]{-1, -1};
      runnerIdsB = new byte[]{-1, -1};
      baseOrderBytes = new byte[2];
      scoreTotals = new short[2];
      countDigits = new byte[20];
      ballPlayer = null;
      strikes = 0;
      balls = 0;
      outs = 0;
      frameCount = 1;
      hitCount3 = 0;
      pitchY2 = 0;
      errorCount = 0;
      cursorDelay = 0;
      animationStep = 0;
      ascending = false;
      paused3 = false;
      ballCountX2 = false;
      isWeatherDelay = false;
      animating = false;
      benchFlags = new byte[2];
      pitchCount = 0;
      Sprite.spawnedCount = 0;
      baseRunners = new byte[3];
      baseOwners = new byte[3];
      baseTimer = 0;
   }

   /**
    * Players 1 to 15 are first removed from the draw list and then nulled; slot 0 is left
    * untouched. Each helper table is also unregistered before it is dropped.
    */
   private static void freeResources(boolean releaseLineups) {
      homeRuns = null;
      orders = null;
      bestScores = null;

      int index;
      for(index = 1; index < 16; ++index) {
         if (players[index] != null) {
            removeDrawEntry(players[index].frameData);
            players[index] = null;
         }
      }

      awayTeam = null;
      batter = null;
      spriteSets[4] = null;
      if (cameraTable != null) {
         for(index = 0; index < cameraTable.length; ++index) {
            removeDrawEntry(cameraTable[index]);
         }

         cameraTable = null;
      }

      removeDrawEntry(hudSprite);
      removeDrawEntry(menuSprite);
      removeDrawEntry(aimTable);
      hudSprite = null;
      menuSprite = null;
      aimTable = null;
      removeDrawEntry(fieldPlayers);
      fieldPlayers = null;
      fieldersReady = false;
      removeDrawEntry(runnerSprites);
      runnerSprites = null;
      removeDrawEntry(batStats);
      batStats = null;
      removeDrawEntry(aimCurve);
      aimCurve = null;
      activeActor = null;
      playerStats = null;
      pitcherStats = null;
      playerNames = null;
      averages = null;
      teamNames = null;
      labels = null;
      // Passing false keeps the lineups, batting order and bench lists, so the next match can
      // reuse them.
      if (releaseLineups) {
         lineup = null;
         batterOrder = null;
         benchLists = null;
         awayLineup = null;
      }

      ballPanel = null;
      screenState = 0;
      lastColor = -1;
      unmarkLoaded(47);
      unmarkLoaded(48);
      unmarkLoaded(54);
      unmarkLoaded(50);
      unmarkLoaded(51);
      unmarkLoaded(52);
      unmarkLoaded(53);
      unmarkLoaded(63);
      unmarkLoaded(49);
      unmarkLoaded(66);
      ballSprite = null;
      unmarkLoaded(205);
      spriteSets[6] = null;
      unmarkLoaded(215);
      // Sprite set 2 keeps its object but has its caches cleared. Then `loadResources` runs after
      // the unmarking, and the draw queue is reset.
      spriteSets[2].clearCache(0, 0, -1, false);
      spriteSets[2].clearCache(1, 0, 55, false);
      loadResources();
      resetQueue();
      lastTimerTick = 0;
   }
}
