/*
 * Keeps the state of a 128x160 full-screen canvas for a three-stage elimination in static fields.
 * loadStage is called once per frameTick value, setting up tables and loading and decoding 30
 * entries before it restores a save or starts fresh. chooseLineup draws 8 of the 30, always
 * including currentBatterIdx. buildOrder and rotateOrder then cut that field to 4 and then to 2,
 * with update and advanceLevel deciding when each cut happens. saveState and the restore branch of
 * loadStage share one byte layout, so they must change together.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

public final class GameWorld extends Canvas implements Runnable {
   private static String[] positionNames = new String[]{"B", "P", "C", "1B", "2B", "3B", "SS", "LF", "CF", "RF"};
   private static int initState;
   private static Object[] resources;
   private static byte[] resourceFlags;
   private static int[] resourceCounts;
   private static byte[] tempBuffer = null;
   private static byte[] recordBuffer;
   private static byte soundFlags;
   static int cameraX;
   private static int[][] fieldZones = buildCurveNormals(stadiumRects);
   private static int[][] curveLimits;
   private static boolean resourcesReady = false;
   /**
    * Step counter for loadStage: 0 resets, 1 to 5 run one loading step each, and 6 or more
    * restores or starts.
    */
   static int frameTick;
   static Batter batter;
   static boolean soundEnabled;
   private static boolean keyHeld;
   static boolean isReversed;
   private static boolean textWrapped;
   private static boolean screenFading;
   static short[][] playerStats;
   private static String[] playerNames;
   private static String[] teamNames;
   private static String[] labels;
   private static byte[] pairBuffer = new byte[2];
   private static byte[] rosterOrder;
   static byte[][] lineup;
   static int idleTicks;
   private static boolean shuffledList;
   private static boolean demoMode = false;
   private static boolean firstRun = true;
   private static boolean skipIntro = false;
   private static String message;
   private static int menuIndex;
   private static int menuCount;
   static boolean ascending;
   /**
    * Counted up by update and compared with maxInnings2 to end a stage; advanceLevel sets it back
    * to 0.
    */
   private static byte currentOuts;
   private static byte maxInnings2;
   /**
    * Stage number, 1 to 3, which selects the rows used in homeRuns and orders.
    */
   private static byte currentInning;
   static byte currentBatterIdx;
   private static byte cursorY3;
   private static short bonus;
   private static byte ballY;
   static byte ballZ;
   private static boolean needsRedraw;
   static boolean isDone;
   /**
    * Per-entry time for all 30 entries; 0 for entries given a zero first-stage value in
    * chooseLineup.
    */
   private static short[] bestScores;
   /**
    * Indexed [stage][entry] over all 30 entries, though only the 8 entries in orders[0] are saved.
    */
   private static short[][] homeRuns;
   /**
    * Entry indices per stage, sized 8, 4 and 2 in loadStage; rotateOrder reorders orders[0] so
    * that the entries moving on come first.
    */
   private static byte[][] orders;
   /**
    * Scratch array that is refilled by chooseLineup and buildOrder; after buildOrder it holds the
    * 8 entries ranked best first.
    */
   private static short[] slots;
   /**
    * Sort keys kept parallel to slots by sortPairs; winnerName reads the keys left by the last
    * buildOrder.
    */
   private static int[] scores;
   private static int scrollOffset;
   private static int[] colors;
   private static boolean dialogOpen;
   private static boolean isSpriteUnloaded;
   private static int frameDelay;
   private static Graphics screenGraphics2;
   /**
    * Volatile because the run thread reads it while other threads may write it.
    */
   private volatile boolean isGameRunning;
   static Random random;
   private static int pauseCounter;
   private static int resumeCounter;
   private static boolean finished2;
   private static boolean hidden;
   private static boolean isLeagueMode;

   /**
    * Shows 4, 3 or 2 rows for stages 1, 2 and 3, inside a panel of rowCount*10+25 pixels (65 for 4
    * rows). Numbers, names and stage values are built as three parallel strings split by "|". The
    * current batter's row is prefixed "^" and every other row "~".
    */
   private static void drawLineup(int x, int y, int count, boolean highlight) {
      int rowCount = 4;
      if (currentInning == 3) {
         rowCount = 2;
      } else if (currentInning == 2) {
         rowCount = 3;
      }

      // Any side other than 1 moves the panel to x = 48, whatever x was passed in.
      if (batter.side != 1) {
         x = 48;
      }

      int panelHeight = rowCount * 10 + 25;
      resetTextMetrics();
      drawTitledPanel(screenGraphics2, x, 33, 75, panelHeight, 0, getString(13434898), 1, true);
      String names = "";
      String numbers = "";
      String values = "";
      boolean hasBatter = false;

      for (int idx = 0; idx < slots.length; idx++) {
         // Rows past the visible count still enter the list when they hold the batter. For
         // example, with 4 rows and the batter at index 6, rows 0 to 2 appear, row 3 is skipped,
         // and row 6 fills the last line.
         if (idx < rowCount || slots[idx] == currentBatterIdx) {
            String prefixNumbers;
            String prefixNames;
            String prefixValues;
            if (slots[idx] == currentBatterIdx) {
               hasBatter = true;
               prefixNumbers = new StringBuffer().append(numbers).append("^").toString();
               prefixNames = new StringBuffer().append(names).append("^").toString();
               prefixValues = new StringBuffer().append(values).append("^").toString();
            } else {
               // keep the last row free for the batter when he is further down the order
               if (idx == rowCount - 1 && !hasBatter) {
                  continue;
               }

               prefixNumbers = new StringBuffer().append(numbers).append("~").toString();
               prefixNames = new StringBuffer().append(names).append("~").toString();
               prefixValues = new StringBuffer().append(values).append("~").toString();
            }

            String numberWithIndex = new StringBuffer().append(prefixNumbers).append(idx + 1).toString();
            numbers = new StringBuffer().append(numberWithIndex).append(".|").toString();
            String namesWithText = new StringBuffer().append(prefixNames).append(playerNames[slots[idx]]).toString();
            names = new StringBuffer().append(namesWithText).append("|").toString();
            String valuesWithText = new StringBuffer().append(prefixValues).append(homeRuns[currentInning - 1][slots[idx]]).toString();
            values = new StringBuffer().append(valuesWithText).append("|").toString();
         }
      }

      screenGraphics2.setClip(0, 0, 128, 160);
      layoutText(numbers, x + 5, 52, 2, 0, false);
      layoutText(names, x + 18 - 2, 52, 2, 0, false);
      layoutText(values, x + 75 - 8 - 2, 52, 2, 1, false);
   }

   /**
    * Draws one bar for every 2 points of stat 12 above 10, with at least one bar. Stat 20 gives 5
    * bars, each a 3x8 outline with a 2x7 colour fill, spaced 5 pixels apart from x-11. The colors
    * array needs one entry per bar.
    */
   private static void drawBars(int x, int y, int index) {
      int barCount = (playerStats[index][12] - 10) / 2;
      if (barCount <= 0) {
         barCount = 1;
      }

      x -= 11;
      screenGraphics2.setClip(0, 0, 128, 160);

      for (int bar = 0; bar < barCount; bar++) {
         screenGraphics2.setColor(0);
         screenGraphics2.drawRect(x, y, 3, 8);
         screenGraphics2.setColor(colors[bar]);
         screenGraphics2.fillRect(x + 1, y + 1, 2, 7);
         x += 5;
      }
   }

   /**
    * Ends a play. A save is kept only while currentBatterIdx is still in the running. When the
    * count reaches maxInnings2 on stage 3, or the batter misses the top 4 after stage 1 or the top
    * 2 after stage 2, record 15's flags are cleared instead. On any other play the state is saved.
    */
   static void update() {
      prepareScreen(0);
      currentOuts++;
      needsRedraw = false;
      if (currentOuts == maxInnings2) {
         if (currentInning == 3) {
            needsRedraw = true;
         } else {
            buildOrder(currentInning);
            int count;
            if (currentInning == 1) {
               count = 4;
            } else {
               count = 2;
            }

            // Assume the batter is out until the batter is found among the top count ranked slots.
            needsRedraw = true;

            for (int idx = 0; idx < count; idx++) {
               if (slots[idx] == currentBatterIdx) {
                  needsRedraw = false;
               }
            }
         }
      }

      if (needsRedraw) {
         clearSaveFlags(15, 15);
      } else {
         saveState();
      }

      isDone = true;
   }

   /**
    * Each call does one step chosen by frameTick, then increments it. That lets the caller spread
    * the loading over several frames. Steps 1 to 5 end with loadResources, so marks made in one
    * step are loaded before the next step reads them.
    */
   private static void loadStage(boolean restore) {
      message = null;
      drawMainMenu(0);
      isReversed = true;
      if (frameTick == 0) {
         currentOuts = 0;
         currentInning = 1;
         currentBatterIdx = 0;
         maxInnings2 = 10;
         bonus = 0;
         ballY = 8;
         ballZ = 0;
         needsRedraw = false;
         freeResources(true);
         homeRuns = new short[3][30];
         bestScores = new short[30];
         orders = new byte[3][];
         orders[0] = new byte[8];
         orders[1] = new byte[4];
         orders[2] = new byte[2];
         updateSky(0);
      } else if (frameTick < 6) {
         switch (frameTick) {
            case 0:
            case 6:
            default:
               break;
            case 1:
               for (int i = 0; i < 30; i++) {
                  markLoaded(i + 107);
               }
               break;
            case 2:
               for (int i = 0; i < 30; i++) {
                  markLoaded(i + 76);
               }
               break;
            case 3:
               markLoaded(106);
               break;
            case 4:
               playerStats = new short[30][29];
               playerNames = new String[30];
               teamNames = new String[30];
               labels = new String[30];
               lineup = new byte[1][8];

               for (int i = 0; i < 30; i++) {
                  teamNames[i] = getString(i + 6946816);
                  labels[i] = getString(i + 6946846);
                  byte[] bytes = (byte[])resources[i + 107];
                  int span;
                  if (i == 18) {
                     span = 12;
                  } else {
                     span = 36;
                  }

                  // The string id puts the resource index i+76 in the high 16 bits and span/12%20
                  // in the low bits, which is 1 for entry 18 and 3 for every other entry. For
                  // example, entry 0 gives (76<<16)+3.
                  playerNames[i] = getString(span / 12 % 20 + (i + 76 << 16));
                  decodeStats(bytes, span, i);
               }
               break;
            case 5:
               for (int i = 0; i < 30; i++) {
                  // Releases the raw records marked in steps 1 to 3, since their data now lives in
                  // playerStats and the name arrays.
                  unmarkLoaded(i + 76);
                  unmarkLoaded(i + 107);
               }

               unmarkLoaded(106);
         }

         loadResources();
      } else if (restore) {
         // same layout as written by saveState
         byte[] record = readRecord(15);
         int pos = 0;
         currentOuts = record[pos++];
         maxInnings2 = record[pos++];
         currentInning = record[pos++];
         currentBatterIdx = record[pos++];
         cursorY3 = record[pos++];
         ballY = record[pos++];
         ballZ = record[pos++];
         needsRedraw = record[pos++] != 0;
         // The orders arrays are restored before homeRuns because the homeRuns rows are written
         // back through the entry indices in orders[0].
         System.arraycopy(record, pos, orders[0], 0, 8);
         pos += 8;
         System.arraycopy(record, pos, orders[1], 0, 4);
         pos += 4;
         System.arraycopy(record, pos, orders[2], 0, 2);
         pos += 2;

         for (int idx = 0; idx < 30; idx++) {
            // Shorts are read low byte first; the & 255 stops sign extension of each byte.
            bestScores[idx] = (short)((record[pos] & 255) + ((record[pos + 1] & 255) << 8));
            pos += 2;
         }

         for (int idx = 0; idx < 3; idx++) {
            for (int inner = 0; inner < 8; inner++) {
               homeRuns[idx][orders[0][inner]] = (short)((record[pos] & 255) + ((record[pos + 1] & 255) << 8));
               pos += 2;
            }
         }

         idleTicks = frameTick;
         setScreenMode(0);
         setState(3, 80);
      } else {
         idleTicks = 0;
         setState(3, 84);
      }

      // A restore shifts the notice down 16 pixels instead of 6.
      drawNotice(80, 6 + (restore ? 10 : 0), 13631488, false);
      frameTick++;
   }

   /**
    * Shuffles all 30 entry indices, keeps the first 8, and forces currentBatterIdx into a random
    * slot from 0 to 7 if it was not drawn. Then it sorts the 8 by stat 12, ascending. Every other
    * entry gets stage values built from its stat gap over the lowest entry plus random amounts.
    */
   private static void chooseLineup() {
      shuffleShorts(slots = identityShorts(30), 30);
      short[] shuffled = new short[30];
      System.arraycopy(slots, 0, shuffled, 0, 30);
      slots = new short[8];
      System.arraycopy(shuffled, 0, slots, 0, 8);
      boolean found = false;

      for (int idx = 0; idx < 8; idx++) {
         if (slots[idx] == currentBatterIdx) {
            found = true;
            break;
         }
      }

      if (!found) {
         slots[Math.abs(random.nextInt() % 8)] = (short)currentBatterIdx;
      }

      scores = new int[8];

      for (int idx = 0; idx < 8; idx++) {
         scores[idx] = playerStats[slots[idx]][12];
      }

      ascending = true;
      // Each call site sets ascending just before sortPairs.
      sortPairs(scores, slots);

      for (int idx = 0; idx < 8; idx++) {
         lineup[0][idx] = (byte)slots[idx];
         int diff = playerStats[slots[idx]][12] - playerStats[slots[0]][12];
         if (slots[idx] != currentBatterIdx) {
            homeRuns[0][slots[idx]] = (short)(diff - 2 + Math.abs(random.nextInt() % 10));
            // Uses the stage-0 value before it is clamped. With diff 4 and a random 3, stage 0 is
            // 5, and stage 1 is at least 5+5 = 10.
            homeRuns[1][slots[idx]] = (short)(diff + 1 + Math.abs(random.nextInt() % 10) + homeRuns[0][slots[idx]]);
            homeRuns[2][slots[idx]] = (short)(diff + 3 + Math.abs(random.nextInt() % 10));
            if (homeRuns[0][slots[idx]] <= 0) {
               // Non-positive first-stage values become a random 0 to 2; a result of 0 also clears
               // the entry's time below.
               homeRuns[0][slots[idx]] = (short)Math.abs(random.nextInt() % 3);
            }

            if (homeRuns[0][slots[idx]] == 0) {
               bestScores[lineup[0][idx]] = 0;
            } else {
               if (homeRuns[2][slots[idx]] < 6) {
                  // Entries that scored in stage 0 get a stage-2 value of at least 6, which is 6
                  // to 8 when raised.
                  homeRuns[2][slots[idx]] = (short)(6 + Math.abs(random.nextInt() % 3));
               }

               bestScores[lineup[0][idx]] = randomTime();
            }
         }
      }

      System.arraycopy(lineup[0], 0, orders[0], 0, 8);
      scores = null;
      computePower();
      saveState();
   }

   static void computePower() {
      // Power is three times the lower of stats 12 and 11; for example, stats 9 and 7 give 21.
      ballZ = (byte)(Math.min(playerStats[currentBatterIdx][12], playerStats[currentBatterIdx][11]) * 3);
   }

   static void addPower() {
      // Adds 5 and caps at 80.
      ballZ = (byte)(ballZ + 5);
      if (ballZ > 80) {
         ballZ = 80;
      }
   }

   private static short clampTime(short time) {
      if (time > 540) {
         // Times over 540 are replaced by 540 plus two random terms, each from -9 to 9, which
         // gives 522 to 558.
         time = (short)(540 + random.nextInt() % 10 + random.nextInt() % 10);
      }

      return time;
   }

   private static short randomTime() {
      // Math.abs of a remainder mod 129 gives 0 to 128, so times fall in 375 to 503.
      return (short)(375 + Math.abs(random.nextInt() % 129));
   }

   /**
    * Ranks the field with buildOrder and copies the top count entries into orders[currentInning]
    * in reverse order. Each of those except the batter that has a nonzero value for the next stage
    * may improve its time. orders[0] is then rebuilt with the moving entries first, followed by
    * the rest in their old order. Ranked A,B,C,D,E.. with count 4 gives D,C,B,A,E...
    */
   private static void rotateOrder(int count) {
      int idx = count - 1;
      byte side = currentInning;
      buildOrder(currentInning);

      for (int n = 0; n < count; n++) {
         lineup[0][idx] = (byte)slots[n];
         orders[side][idx] = (byte)slots[n];
         if (orders[side][idx] != currentBatterIdx && homeRuns[side][slots[n]] != 0) {
            short newTime = randomTime();
            if (newTime > bestScores[slots[n]]) {
               bestScores[slots[n]] = newTime;
            }
         }

         idx--;
      }

      byte[] merged = new byte[8];
      System.arraycopy(orders[side], 0, merged, 0, count);
      int fill = count;

      for (int slot = 0; slot < 8; slot++) {
         boolean dup = false;

         for (int other = 0; other < count; other++) {
            if (orders[0][slot] == orders[side][other]) {
               dup = true;
               break;
            }
         }

         if (!dup) {
            merged[fill++] = orders[0][slot];
         }
      }

      System.arraycopy(merged, 0, orders[0], 0, 8);
      ballY = (byte)count;
   }

   /**
    * Ranks the 8 entries of orders[0] best first into slots, with keys in scores. The argument is
    * the current stage, so stages before it add their values at bit 10. At level 1, with a stage-1
    * value of 7, a stage-0 value of 5 and a time of 400, the key is (1<<29)+(7<<20)+(5<<10)+400.
    */
   private static void buildOrder(int innings) {
      innings--;
      slots = identityShorts(8);

      for (int idx = 0; idx < 8; idx++) {
         slots[idx] = (short)orders[0][idx];
      }

      scores = new int[8];

      for (int idx = 0; idx < 8; idx++) {
         int level = findLevel(slots[idx]);
         // sort key: reached level, then score at that level, then earlier scores, then best time
         scores[idx] = (level << 29) + (homeRuns[level][slots[idx]] << 20) + bestScores[slots[idx]];

         for (int inn = 0; inn < innings; inn++) {
            scores[idx] += homeRuns[inn][slots[idx]] << 10;
         }
      }

      ascending = false;
      sortPairs(scores, slots);
   }

   /**
    * Closes the current stage: stage 1 keeps 4, stage 2 keeps 2, and stage 3 ranks the final pair
    * into orders[0][0..1] and ends the run. The loop keeps going while the batter has not reached
    * the next stage, so the stages the batter misses are played out at once. A batter cut after
    * stage 1 makes the loop run the cut to 2 and then the final ranking.
    */
   private static void advanceLevel() {
      do {
         if (currentInning == 1) {
            rotateOrder(4);
            // Carries the batter's stage-0 value into stage 1.
            homeRuns[1][currentBatterIdx] = homeRuns[0][currentBatterIdx];
         } else {
            if (currentInning != 2) {
               needsRedraw = true;
               buildOrder(currentInning);
               orders[0][0] = (byte)slots[0];
               orders[0][1] = (byte)slots[1];
               ballY = 1;
               return;
            }

            rotateOrder(2);
         }

         computePower();
         currentOuts = 0;
      } while ((++currentInning == 2 || currentInning == 3) && findLevel(currentBatterIdx) < currentInning - 1);
   }

   /**
    * Returns the highest stage below currentInning whose order list holds the value, or 0 if none
    * does. With currentInning 3 and the value only in orders[1], the result is 1.
    */
   private static int findLevel(int value) {
      int level;
      for (level = currentInning - 1; level > 0; level--) {
         for (int idx = 0; idx < orders[level].length; idx++) {
            if (value == orders[level][idx]) {
               return level;
            }
         }
      }

      return level;
   }

   private static String winnerName() {
      // Relies on scores still holding the keys of the last buildOrder, sorted best first; a tie
      // goes to the second entry.
      if (scores[0] > scores[1]) {
         return playerNames[orders[0][0]];
      } else {
         return playerNames[orders[0][1]];
      }
   }

   /**
    * Fills the start of a 144-byte buffer with 8 single-byte fields, then 8+4+2 order bytes, then
    * 30 times, then 3x8 stage values for the entries in orders[0]. That is 130 bytes in all, and
    * it is stored as record 15.
    */
   private static void saveState() {
      byte[] state = new byte[144];
      int pos = 0;
      state[pos++] = currentOuts;
      state[pos++] = maxInnings2;
      state[pos++] = currentInning;
      state[pos++] = currentBatterIdx;
      state[pos++] = cursorY3;
      state[pos++] = ballY;
      state[pos++] = ballZ;
      state[pos++] = (byte)(needsRedraw ? 1 : 0);
      System.arraycopy(orders[0], 0, state, pos, 8);
      pos += 8;
      System.arraycopy(orders[1], 0, state, pos, 4);
      pos += 4;
      System.arraycopy(orders[2], 0, state, pos, 2);
      pos += 2;

      for (int idx = 0; idx < 30; idx++) {
         pos = writeShort(state, pos, bestScores[idx]);
      }

      for (int idx = 0; idx < 3; idx++) {
         for (int inner = 0; inner < 8; inner++) {
            pos = writeShort(state, pos, homeRuns[idx][orders[0][inner]]);
         }
      }

      writeRecord(15, state, state.length);
   }

   public GameWorld() {
      random = new Random(System.currentTimeMillis());
      this.setFullScreenMode(true);
      // one-time allocation of the resource tables
      if (initState == 0) {
         initState = 1;
         resources = new Object[234];
         resourceFlags = new byte[234];
         resourceCounts = new int[171];
         resourceCounts[0] = 1;
         resourceCounts[1] = 1;
         resourceCounts[2] = 1;
         resourceCounts[3] = 1;
         resourceCounts[4] = 1;
         resourceCounts[5] = 1;
         resourceCounts[6] = 1;
         resourceCounts[7] = 1;
         resourceCounts[8] = 1;
         resourceCounts[9] = 1;
         resourceCounts[10] = 1;
         resourceCounts[11] = 1;
         resourceCounts[12] = 1;
         resourceCounts[13] = 1;
         resourceCounts[14] = 1;
         resourceCounts[15] = 1;
         resourceCounts[16] = 1;
         resourceCounts[17] = 1;
         resourceCounts[18] = 1;
         resourceCounts[19] = 1;
         resourceCounts[20] = 1;
         resourceCounts[21] = 1;
         resourceCounts[22] = 1;
         resourceCounts[23] = 1;
         resourceCounts[24] = 1;
         resourceCounts[25] = 1;
         resourceCounts[26] = 1;
         resourceCounts[27] = 1;
         resourceCounts[28] = 1;
         resourceCounts[29] = 1;
         resourceCounts[30] = 1;
         resourceCounts[31] = 1;
         resourceCounts[32] = 1;
         resourceCounts[33] = 1;
         resourceCounts[34] = 1;
         resourceCounts[35] = 1;
         resourceCounts[36] = 1;
         resourceCounts[37] = 1;
         resourceCounts[38] = 1;
         resourceCounts[39] = 1;
         resourceCounts[40] = 1;
         resourceCounts[41] = 1;
         resourceCounts[42] = 1;
         resourceCounts[43] = 1;
         resourceCounts[44] = 1;
         resourceCounts[45] = 1;
         resourceCounts[46] = 1;
         resourceCounts[47] = 26;
         resourceCounts[48] = 1;
         resourceCounts[49] = 1;
         resourceCounts[50] = 1;
         resourceCounts[51] = 62;
         resourceCounts[52] = 65;
         resourceCounts[53] = 1;
         resourceCounts[54] = 28;
         resourceCounts[55] = 1;
         resourceCounts[56] = 1;
      }

      // The state is set before the canvas is shown and its thread starts, so the first frames see
      // it.
      setState(1, 0);
      Display.getDisplay(GloftDJ09.instance).setCurrent(this);
      new Thread(this).start();
      initGame();
      // Pauses and then resumes once after setup, so the game starts through the same path it uses
      // after an interruption.
      DeviceSupport.init(GloftDJ09.instance, this, 128, 160);
      pauseGame();
      resumeGame();
   }

   public final void show() {
      // Puts the canvas back on the display only when it was paused, then clears the pause and
      // asks for a full repaint.
      if (GloftDJ09.paused) {
         Display.getDisplay(GloftDJ09.instance).setCurrent(this);
      }

      GloftDJ09.paused = false;
      isSpriteUnloaded = true;
      this.repaint();
   }

   /**
    * Runs until dialogOpen is cleared or the shared instance is gone. Each pending hide or resume
    * request is reset before it is handled, so it is processed once. Otherwise the loop repaints
    * while idle and not paused, yielding each pass. On exit it destroys the application if the
    * instance still exists.
    */
   public final void run() {
      while (dialogOpen && GloftDJ09.instance != null) {
         if (hidden) {
            hidden = false;
            pauseGame();
         } else if (isLeagueMode) {
            isLeagueMode = false;
            resumeGame();
         } else if (!finished2 && !this.isGameRunning) {
            if (!GloftDJ09.paused) {
               this.repaint();
               this.serviceRepaints();
            }

            Thread.yield();
         }
      }

      if (GloftDJ09.instance != null) {
         GloftDJ09.instance.destroyApp(true);
      }
   }
}
