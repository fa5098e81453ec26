/*
 * Holds the shared static state of a baseball game canvas, with helpers that move the camera, swap
 * in pinch hitters and relief pitchers, load saved stat records into tables, format averages, and
 * count balls, strikes and outs. Camera moves go through setCameraTarget: it either snaps at once
 * by setting pitchT, pitchY2 and activeActor, or sets up a 16-step pan through panSteps, panStepX,
 * panStepY and ballSprite2. The stat loaders read records that are guarded by isSaveFlagSet into
 * averages, backupBatterStats, altStatTable and positionStats. loadStatColumn and loadRawColumn
 * then read those tables through the index order in currentStats into columnValues. Roster changes
 * edit lineup, the bench rows and pitcherSlot, and refreshPlayerSprite rebuilds pitch weights once
 * for each newly loaded pitcher.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameWorld extends Canvas implements Runnable {
   private static String[] positionLabels = {"B", "P", "C", "1B", "2B", "3B", "SS", "LF", "CF", "RF"};
   private static Object[] resources;
   private static int[] scratchInts;
   private static byte stateByte;
   private static byte subMode;
   static Graphics screenGraphics;
   private static Image bufferImage;
   /**
    * Camera position in whole pixels; sprite positions carry 7 fractional bits, so code compares
    * posX against cameraX << 7.
    */
   static int cameraX;
   static int cameraY;
   /**
    * curvePoints is assigned inside this argument, so the static initializer on the next line can
    * read it; the two field declarations must stay in this order.
    */
   static int[][] curveSegments = buildCurveSegments(GameWorld.curvePoints = new int[][]{{1024, 19840}, {35840, 8192}, {71680, 8192}, {106496, 19840}});
   private static int[][] curveNormals = buildCurveNormals(GameWorld.curvePoints);
   static int[][] curveTable;
   private static boolean ready = false;
   static int frameTick;
   /**
    * Sized 132 because loadSprite shares it as the palette of several sprites that use 2 palettes
    * of 66 colours each.
    */
   private static int[] lineBuffer = new int[132];
   static Sprite batter;
   static Sprite awayTeam;
   private static Sprite[] activeFielders;
   private static int endFlag;
   private static int catchIndex;
   static Sprite2[] spriteCache = new Sprite2[40];
   static byte modeByte;
   static int gameMode;
   static boolean batterBatting;
   private static boolean pendingFlag;
   private static boolean inningOver;
   static Sprite activeActor;
   static Sprite ballSprite2;
   static int targetOffsetX;
   static int targetOffsetY;
   private static int hitCount;
   private static int anchorY;
   private static boolean cameraFollow;
   static short[][] playerStats;
   static short[][] pitcherStats;
   private static short[] averages;
   private static byte[] pairBytes = new byte[2];
   private static byte[] scratchBytes;
   static byte[][] lineup;
   private static byte[][] benchBatters;
   private static byte[][] benchPitchers;
   private static byte[] pitcherSlot;
   static int activeTeam;
   static int activeLineup;
   private static boolean running = true;
   private static Sprite2 currentSprite;
   static byte[] baseOrderBytes;
   private static int spareCounter;
   static int timeLeft;
   private static int clipX = 0;
   private static int clipY = 0;
   private static int clipWidth = 0;
   private static int clipHeight = 0;
   private static int batterPos;
   private static int[] ballEntry;
   static int pitchT;
   static int pitchY2;
   static int panSteps;
   private static int panStepX;
   private static int panStepY;
   private static boolean locked;
   private static short[] currentStats;
   private static short[][] backupBatterStats;
   private static short[][] altStatTable;
   private static short[][] positionStats;
   private static short[] columnValues;
   private static String announcement;
   private static int alphaWaitTimer;
   private static int announceX;
   private static int announceY;
   private static boolean blinkText;
   static int strikes;
   static int balls;
   static int outs;
   private static int halfInning;
   static int inningCount;
   private static short[] scoreTotals;
   static byte[] baseOwners;
   static Sprite ballPlayer;
   private static int fieldCount;
   private static int batterCount;
   private static byte[][][] animFrames;
   /**
    * Puts each of the 30 positionStats rows into one of six groups, numbered 0 to 5; the largest
    * group has six members, which matches the six-entry members buffer in loadPositionStats.
    */
   private static final byte[] positionGroups = {5, 2, 0, 3, 3, 0, 1, 4, 1, 4, 2, 4, 0, 1, 4, 2, 1, 4, 3, 5, 0, 1, 2, 2, 5, 1, 3,
         5, 3, 0};
   static byte[] pitchWeights;
   static byte[] pitchChoice;
   static byte[] pitchPercents;
   static int activeIndex;
   static int pitcherSide;
   private static byte[] pitcherLoaded;
   static Sprite[] players;
   private static byte displayMode;

   /**
    * The direction picks where the target sits in the view, as an offset in the same fixed point
    * as posX (8192 >> 7 = 64 pixels). A zero direction centres the target on (8192, 10240) and
    * turns off following. A pure axis direction moves the target toward the opposite edge. A
    * diagonal is graded by slope: over 256 counts as vertical, over 64 as a corner, and anything
    * lower as horizontal.
    */
   static void setCameraTarget(int dirX, int dirY, Sprite target, boolean smooth) {
      cameraFollow = smooth;
      int offsetX;
      int offsetY;
      if(dirX == 0 && dirY == 0) {
         cameraFollow = false;
         offsetX = 8192;
         offsetY = 10240;
      } else if(dirX == 0) {
         if(dirY > 0) {
            offsetX = 8192;
            offsetY = 4096;
         } else {
            offsetX = 8192;
            offsetY = 16384;
         }
      } else if(dirY == 0) {
         if(dirX > 0) {
            offsetX = 3200;
            offsetY = 10240;
         } else {
            offsetX = 13184;
            offsetY = 10240;
         }
      } else {
         // slope is |dirY / dirX| scaled by 128, and dirX is non-zero on this path. For dirX = 3
         // and dirY = 4, slope = 512 / 3 = 170, which is above 64, so the corner offsets apply:
         // (3200, 4096) when both are positive.
         int slope = Math.abs((dirY << 7) / dirX);
         if(dirY > 0) {
            if(dirX > 0) {
               if(slope > 256) {
                  offsetX = 8192;
                  offsetY = 4096;
               } else if(slope > 64) {
                  offsetX = 3200;
                  offsetY = 4096;
               } else {
                  offsetX = 3200;
                  offsetY = 10240;
               }
            } else if(slope > 256) {
               offsetX = 8192;
               offsetY = 4096;
            } else if(slope > 64) {
               offsetX = 13184;
               offsetY = 4096;
            } else {
               offsetX = 13184;
               offsetY = 10240;
            }
         } else if(dirX > 0) {
            if(slope > 256) {
               offsetX = 8192;
               offsetY = 16384;
            } else if(slope > 64) {
               offsetX = 3200;
               offsetY = 16384;
            } else {
               offsetX = 3200;
               offsetY = 10240;
            }
         } else if(slope > 256) {
            offsetX = 8192;
            offsetY = 16384;
         } else if(slope > 64) {
            offsetX = 13184;
            offsetY = 16384;
         } else {
            offsetX = 13184;
            offsetY = 10240;
         }
      }

      // Cleared first so that ballSprite2 is non-null only while a pan is set up.
      ballSprite2 = null;
      if(smooth) {
         int goalX = target.posX - offsetX;
         int goalY = target.posY - offsetY;
         panSteps = 16;
         // The distance from the current camera (scaled up to fixed point) to the goal is split
         // into 16 equal steps. A distance of 3200 gives a step of 200. Integer division drops up
         // to 15 units.
         panStepX = (goalX - (cameraX << 7)) / panSteps;
         panStepY = (goalY - (cameraY << 7)) / panSteps;
         // pan over several frames only when the distance is large enough
         if(Math.abs(panSteps * panStepX) >= 341 || Math.abs(panSteps * panStepY) >= 341) {
            // A following pan starts its anchor at the target itself. A plain pan starts at the
            // current camera and zeroes pitchT and pitchY2.
            if(cameraFollow) {
               activeActor = target;
               hitCount = target.posX;
               anchorY = activeActor.posY;
            } else {
               hitCount = cameraX << 7;
               anchorY = cameraY << 7;
               pitchT = 0;
               pitchY2 = 0;
            }

            ballSprite2 = target;
            targetOffsetX = offsetX;
            targetOffsetY = offsetY;
            return;
         }

         // The move is too short to pan, so the step count is cleared and the code falls through
         // to the immediate snap below.
         panSteps = 0;
      }

      // Snap: the offsets take effect at once and the target becomes the active actor.
      pitchT = offsetX;
      pitchY2 = offsetY;
      activeActor = target;
   }

   /**
    * Creates two sprites of type 17 at the same point and snaps the camera to the first.
    * queueActor later uses them in turn, so this method must run before it.
    */
   private static void initActorPool(int type, int x, int y) {
      activeFielders = new Sprite[2];

      for(int i = 0; i < 2; ++i) {
         activeFielders[i] = new Sprite(17, x, y, 0, 0, false, false);
      }

      endFlag = 0;
      catchIndex = 1;
      activeActor = activeFielders[endFlag];
      setCameraTarget(0, 0, activeFielders[endFlag], false);
   }

   /**
    * Moves the next sprite of the two-slot ring to (x, y), pans to it smoothly, then advances
    * catchIndex with wraparound, so the slots alternate 1, 0, 1, and so on.
    */
   private static void queueActor(int x, int y) {
      endFlag = catchIndex;
      activeFielders[endFlag].posX = x;
      activeFielders[endFlag].posY = y;
      setCameraTarget(0, 0, activeFielders[endFlag], true);
      if((catchIndex = endFlag + 1) >= activeFielders.length) {
         catchIndex = 0;
      }
   }

   /**
    * Only team row 1 is changed. When batterBatting is false, a pinch hitter may replace the
    * current batter. When it is true, the pitcher may be replaced. Either change enters a new mode
    * and restarts the frame timer. Returns whether anything changed.
    */
   private static boolean tryStartSubstitution() {
      boolean changed = false;
      if(!batterBatting) {
         if(playerStats[lineup[1][baseOrderBytes[1]] + 20][10] == 1 && pitcherSlot[1] != -1) {
            // Twice column 6, which is 40% of the stamina cap of column 6 times 5 used in
            // recoverStamina. If column 6 is 20, the cap is 100 and the threshold is 40.
            int threshold = (pitcherStats[pitcherSlot[1] + 9][6] * 5 << 1) / 5;
            // The shift binds after the subtraction, so the first test is halfInning >=
            // (inningCount - 1) * 2. The late-game test needs halfInning of 14 or more plus either
            // a score gap of at most 4 or stamina below the threshold.
            if((halfInning >= inningCount - 1 << 1 || halfInning >= 14 && (Math.abs(scoreTotals[0] - scoreTotals[1]) <= 4 || pitcherStats[pitcherSlot[1] + 9][29] < threshold))
                  && benchBatters != null && benchBatters[1] != null && benchPitchers[1] != null) {
               int bestRating = 0;
               int bestIndex = 0;

               for(int i = 0; i < benchBatters[1].length; ++i) {
                  int rating;
                  // The rating is the mean of columns 11 and 12. The strict > keeps the earliest
                  // of tied players, and index 0 wins if every rating is 0.
                  if((rating = playerStats[benchBatters[1][i] + 20][12] + playerStats[benchBatters[1][i] + 20][11] >> 1) > bestRating) {
                     bestRating = rating;
                     bestIndex = i;
                  }
               }

               lineup[1][baseOrderBytes[1]] = benchBatters[1][bestIndex];
               playerStats[lineup[1][baseOrderBytes[1]] + 20][10] = 1;
               playerStats[lineup[1][baseOrderBytes[1]] + 20][18]++;
               updateBatterSprite();
               benchBatters[1] = trimByteRow(benchBatters, 1, bestIndex);
               updateDuel(activeTeam, activeLineup);
               // Setting -1 here makes the pitcher branch treat team 1 as having no pitcher the
               // next time it runs.
               pitcherSlot[1] = -1;
               enterMode(4);
               changed = true;
            }
         }
      } else {
         int slot = 9 + pitcherSlot[1];
         // The pitcher is replaced when there is none, when column 25 exceeds 5, or when remaining
         // stamina (column 29) is under 38/128 of its cap. With column 6 at 20 (cap 100) and 29
         // left, 3712 / 100 = 37, so he is replaced.
         if((pitcherSlot[1] == -1 || pitcherStats[slot][25] > 5 || (pitcherStats[slot][29] << 7) / (pitcherStats[slot][6] * 5) < 38) && benchPitchers != null
               && benchPitchers[1] != null) {
            byte bestIndex = -1;
            byte bestId = -1;

            // Picks the bench entry with the highest id. bestId starts at -1, so any non-negative
            // id beats it.
            for(byte i = 0; i < benchPitchers[1].length; ++i) {
               if(benchPitchers[activeTeam][i] > bestId) {
                  bestIndex = i;
                  bestId = benchPitchers[activeTeam][i];
               }
            }

            if(pitcherSlot[1] != -1) {
               updateDuel(activeTeam, activeLineup);
            }

            lineup[1][findFirstSelected(1)] = bestId;
            // Pitcher ids are offset by 11 from their slot, and team 1's pitcher rows begin at row
            // 9 of pitcherStats.
            byte newSlot = (byte)(bestId - 11);
            byte oldSlot = pitcherSlot[1];
            pitcherSlot[1] = newSlot;
            pitcherStats[newSlot + 9][30] = (short)(pitcherStats[oldSlot + 9][30] + 1);
            playerStats[bestId + 20][18]++;
            // Clearing the loaded flag makes refreshPlayerSprite rebuild the pitch tables for the
            // new pitcher.
            pitcherLoaded[1] = 0;
            refreshPlayerSprite();
            reloadSprite(activeTeam, pitcherStats[activeIndex][20], 0, 43);
            benchPitchers[1] = trimByteRow(benchPitchers, 1, bestIndex);
            players[1].setTypeByLevel(1);
            enterMode(5);
            changed = true;
         }
      }

      if(changed) {
         frameTick = 0;
         timeLeft = 3000;
      }

      return changed;
   }

   /**
    * Marks the id as loaded only while its resource bytes are parsed. For the ids listed, the
    * sprite shares lineBuffer as a palette of 2 by 66 colours before the palette is chosen.
    */
   private static Sprite2 loadSprite(int id, int palette, boolean cached) {
      Sprite2 sprite = new Sprite2();
      markLoaded(id);
      loadResources();
      sprite.load((byte[])resources[id], 0);
      sprite.cacheEnabled = cached;
      unmarkLoaded(id);
      if(id == 5 || id == 8 || id == 73 || id == 30 || id == 28 || id == 74 || id == 25 || id == 43 || id == 18) {
         sprite.paletteCount = 2;
         sprite.colorsPerPalette = 66;
         sprite.palette = lineBuffer;
      }

      sprite.setPalette(palette);
      loadResources();
      return sprite;
   }

   /**
    * Only one clip rectangle is stored, so nested saves overwrite each other; every saveClip must
    * be paired with a restoreClip.
    */
   private static void saveClip(Graphics graphics) {
      clipX = graphics.getClipX();
      clipY = graphics.getClipY();
      clipWidth = graphics.getClipWidth();
      clipHeight = graphics.getClipHeight();
   }

   private static void restoreClip(Graphics graphics) {
      graphics.setClip(clipX, clipY, clipWidth, clipHeight);
   }

   /**
    * Reads record 12 in game mode 4 and record 7 otherwise. The fielding grid is allocated before
    * the pitcher tables are copied.
    */
   private static void reloadSpriteSheet() {
      byte[] data;
      if(gameMode == 4) {
         data = readRecord(12);
      } else {
         data = readRecord(7);
      }

      allocateFieldingGrid();
      copyPitcherTables(data, false);
      System.gc();
   }

   /**
    * Reads 15 frames of 5 bytes per batter in order, so the record must hold batterCount times 75
    * bytes; 20 batters need 1500.
    */
   private static void loadRosterFrames() {
      if(isSaveFlagSet(4)) {
         byte[] data = readRecord(4);
         int offset = 0;
         animFrames = new byte[batterCount][15][5];

         for(int batterIndex = 0; batterIndex < batterCount; ++batterIndex) {
            for(int frame = 0; frame < 15; ++frame) {
               for(int part = 0; part < 5; ++part) {
                  animFrames[batterIndex][frame][part] = data[offset++];
               }
            }
         }

         System.gc();
      }
   }

   /**
    * Allocates 600 batter rows (30 blocks of 20) and 270 pitcher rows (30 blocks of 9). A partial
    * load then fills 8 blocks from record 13 or 10, and a full load fills all 30 from record 9.
    * These arrays must exist before loadStatBlock writes into them.
    */
   private static void resetPlayfield(boolean partial) {
      System.gc();
      averages = new short[600];
      backupBatterStats = new short[600][11];
      altStatTable = new short[270][10];
      if(partial) {
         if(gameMode == 4) {
            loadStatBlock(13, 0, 8, 0, 0, -1);
         } else {
            loadStatBlock(10, 0, 8, 0, 0, -1);
         }
      } else {
         loadStatBlock(9, 0, 30, 0, 0, -1);
      }
   }

   /**
    * Each block takes 620 bytes: 20 entries of 11 shorts (440 bytes) and then 9 pitching entries
    * of 10 shorts (180 bytes). block picks the source offset and row picks the destination.
    * Returns the next free row, returns row unchanged when the flag is unset, and returns -1 when
    * the record reads as null.
    */
   private static int loadStatBlock(int recordId, int first, int last, int row, int block, int team) {
      if(isSaveFlagSet(recordId)) {
         byte[] data;
         if((data = readRecord(recordId)) == null) {
            return -1;
         }

         int current = first;
         while(current < last) {
            int offset = block * 620;

            for(int i = 0; i < 20; ++i) {
               int statRow = row + i;

               for(int column = 0; column < 11; ++column) {
                  // Two bytes are read as unsigned and joined little-endian. Values above 32767
                  // wrap to negative in the short cast.
                  backupBatterStats[statRow][column] = (short)((data[offset] & 255) + ((data[offset + 1] & 255) << 8));
                  offset += 2;
               }

               if(backupBatterStats[statRow][1] == 0) {
                  averages[row + i] = 0;
               } else {
                  // The average is the sum of columns 3 to 6 times 1000 over column 1: 30 over 100
                  // gives 300. A zero in column 1 gives 0 and avoids dividing by zero.
                  averages[row + i] = (short)((backupBatterStats[statRow][3] + backupBatterStats[statRow][4] + backupBatterStats[statRow][5] + backupBatterStats[statRow][6]) * 1000
                        / backupBatterStats[statRow][1]);
               }

               // entries 11..19 of each block of 20 also carry pitching stats
               if(i >= 11) {
                  // Block number times 9 plus the entry minus 11. Row 55 is block 2, entry 15, so
                  // it goes to pitcher row 18 + 4 = 22.
                  int pitcherRow = statRow / 20 * 9 + statRow % 20 - 11;

                  for(int column = 0; column < 10; ++column) {
                     altStatTable[pitcherRow][column] = (short)((data[offset] & 255) + ((data[offset + 1] & 255) << 8));
                     // The target row depends on i, not on the block, so each loaded block writes
                     // the same nine rows of the team and the last block's values remain.
                     if(team >= 0 && column == 8) {
                        pitcherStats[team * 9 + i - 11][29] = altStatTable[pitcherRow][column];
                     }

                     offset += 2;
                  }
               }
            }

            ++current;
            ++block;
            row += 20;
         }

         System.gc();
      }

      return row;
   }

   /**
    * Gives the indices 0 to count - 1, the starting order in which the stat tables are read.
    */
   private static short[] identityShorts(int count) {
      short[] values = new short[count];

      for(short i = 0; i < count; ++i) {
         values[i] = i;
      }

      return values;
   }

   /**
    * Fills column 2 with the share column 0 has of columns 0 and 1, per thousand. For each of six
    * groups it then sets column 3 to the distance from the group's leader. Finally it copies the
    * requested column in index order into columnValues and sorts it.
    */
   private static void loadPositionStats(int statIndex) {
      if(isSaveFlagSet(5)) {
         byte[] data = readRecord(5);
         positionStats = new short[30][4];
         int offset = 0;

         for(int i = 0; i < 30; ++i) {
            for(int j = 0; j < 2; ++j) {
               positionStats[i][j] = (short)data[offset++];
            }

            int total;
            // The bytes are stored sign-extended, so the & 255 reads them as unsigned for the
            // ratio.
            if((total = (positionStats[i][0] & 255) + (positionStats[i][1] & 255)) == 0) {
               positionStats[i][2] = 0;
            } else {
               positionStats[i][2] = (short)((positionStats[i][0] & 255) * 1000 / total);
            }
         }

         System.gc();
         byte[] members = new byte[6];

         for(int group = 0; group < 6; ++group) {
            short bestWins = 0;
            short bestLosses = 0;
            short bestRatio = 0;
            int memberCount = 0;
            int hasWins = 0;

            for(byte i = 0; i < 30; ++i) {
               if(positionGroups[i] == group) {
                  members[memberCount++] = i;
                  if(positionStats[i][0] > 0) {
                     hasWins = 1;
                  }

                  // The leader has the highest ratio; a tie goes to the row with more in column 0.
                  if(positionStats[i][2] > bestRatio || positionStats[i][2] == bestRatio && positionStats[i][0] > bestWins) {
                     bestWins = positionStats[i][0];
                     bestLosses = positionStats[i][1];
                     bestRatio = positionStats[i][2];
                  }
               }
            }

            // If no member has anything in column 0, the leader becomes the member with the fewest
            // in column 1.
            if(hasWins == 0) {
               short fewestLosses = 9999;

               for(int i = 0; i < memberCount; ++i) {
                  if(positionStats[members[i]][1] < fewestLosses) {
                     fewestLosses = positionStats[members[i]][1];
                     bestWins = positionStats[members[i]][0];
                     bestLosses = positionStats[members[i]][1];
                  }
               }
            }

            for(int i = 0; i < memberCount; ++i) {
               // The sum of both differences is shifted as a whole, since addition binds tighter.
               // Leader 10-2 against 7-5 gives (3 + 3) << 6 = 384.
               positionStats[members[i]][3] = (short)(bestWins - positionStats[members[i]][0] + (positionStats[members[i]][1] - bestLosses) << 6);
            }
         }
      }

      currentStats = identityShorts(30);
      int column = statIndex;
      columnValues = new short[30];

      for(int i = 0; i < 30; ++i) {
         columnValues[i] = positionStats[currentStats[i]][column];
      }

      sortAscendingOrDescending(columnValues);
   }

   /**
    * In batting mode, currentStats holds pitcher rows, and each is mapped back to its batter row
    * with the inverse of loadStatBlock's formula: row 22 maps to 40 + 15 = 55, and column 0 is
    * read. Otherwise the caller's column number is offset by 21 into altStatTable.
    */
   private static void loadStatColumn(int column, int count, boolean fromBatting) {
      columnValues = new short[count];
      if(fromBatting) {
         for(int i = 0; i < count; ++i) {
            int blockStart = currentStats[i] / 9 * 20;
            int entry = 11 + currentStats[i] % 9;
            columnValues[i] = backupBatterStats[blockStart + entry][0];
         }
      } else {
         column -= 21;
         for(int i = 0; i < count; ++i) {
            columnValues[i] = altStatTable[currentStats[i]][column];
         }
      }
   }

   /**
    * Reads either the computed averages or a batter column, where the caller's column number is
    * offset by 18.
    */
   private static void loadRawColumn(int column, int count, boolean useAverage) {
      columnValues = new short[count];
      if(useAverage) {
         for(int i = 0; i < count; ++i) {
            columnValues[i] = averages[currentStats[i]];
         }
      } else {
         column -= 18;

         for(int i = 0; i < count; ++i) {
            columnValues[i] = backupBatterStats[currentStats[i]][column];
         }
      }
   }

   private static void countLineupSlots() {
      for(int team = 0; team < 2; ++team) {
         for(int slot = 0; slot < 9; ++slot) {
            // Each team owns 20 rows of playerStats, and column 18 counts how many times a player
            // was placed in the lineup.
            playerStats[team * 20 + lineup[team][slot]][18]++;
         }
      }
   }

   /**
    * Adds 25 stamina to every pitcher, capped at column 6 times 5; with column 6 at 20, 90 becomes
    * 100.
    */
   private static void recoverStamina() {
      for(int i = 0; i < pitcherStats.length; ++i) {
         pitcherStats[i][29] += 25;
         if(pitcherStats[i][29] > pitcherStats[i][6] * 5) {
            pitcherStats[i][29] = (short)(pitcherStats[i][6] * 5);
         }
      }
   }

   /**
    * A per-thousand average shown as baseball text: 1000 gives "1.00", 312 gives ".312", 45 gives
    * ".045" and 7 gives ".007".
    */
   private static String formatAverage(int index) {
      if(averages[index] == 1000) {
         return "1.00";
      } else {
         String text;
         if(((text = new StringBuffer().append("").append(averages[index]).toString()).length()) == 2) {
            text = new StringBuffer().append(".0").append(text).toString();
         } else if(text.length() == 1) {
            text = new StringBuffer().append(".00").append(text).toString();
         } else {
            text = new StringBuffer().append(".").append(text).toString();
         }

         return text;
      }
   }

   /**
    * Tenths get a trailing zero: 37 gives "3.70". Hundredths get zero padding: 305 gives "3.05".
    * In display modes 27 and 28, a two-digit whole part cuts the fraction to one digit, so 1234
    * gives "12.3".
    */
   private static String formatDecimal(int value, boolean twoDigits) {
      int divisor = twoDigits ? 100 : 10;
      String whole = new StringBuffer().append("").append(value / divisor).append(".").toString();
      String fraction = new StringBuffer().append("").append(value % divisor).toString();
      if(divisor == 10) {
         fraction = new StringBuffer().append(fraction).append("0").toString();
      } else if(fraction.length() == 1) {
         fraction = new StringBuffer().append("0").append(fraction).toString();
      }

      if((displayMode == 27 || displayMode == 28) && whole.length() == 3) {
         fraction = fraction.substring(0, 1);
      }

      return new StringBuffer().append(whole).append(fraction).toString();
   }

   private static void updateAnnouncement() {
      resetTextMetrics();
      if(alphaWaitTimer != 0) {
         // With blinking on, the text shows while the timer modulo 10 is below 5, so it is 5
         // frames on and 5 off. The timer drops by one on each call until it reaches 0.
         if(!blinkText || blinkText && alphaWaitTimer % 10 < 5) {
            drawTextBox(announcement, announceX, announceY, 1);
         }

         --alphaWaitTimer;
      }
   }

   /**
    * A strikeout adds to columns 19 and 27 of the batter and column 27 of the pitcher; any other
    * out goes to chooseHitZone. The third out clears the bases and the count and calls
    * updateGameOver, but outs itself is not reset here.
    */
   static void onPitchFinished(boolean strikeout) {
      ++outs;
      if(strikeout) {
         playerStats[batter.typeIndex][19]++;
         playerStats[batter.typeIndex][27]++;
         pitcherStats[activeIndex][27]++;
      } else {
         chooseHitZone(1);
      }

      if(outs == 3) {
         baseOwners[0] = 0;
         baseOwners[1] = 0;
         baseOwners[2] = 0;
         strikes = 0;
         balls = 0;
         inningOver = false;
         updateGameOver(true);
      }

      frameTick = 0;
   }

   static void spawnSpotlight() {
      ballPlayer = new Sprite(10, 53760, 38400, 0, 0, true, true);

      for(int i = 10; i < 14; ++i) {
         Sprite player;
         // Only players 10 to 13 that have chained entries are switched into state 1.
         if((player = players[i]) != null && player.chainCount() > 0) {
            player.state = 1;
            player.flags = 4097;
         }
      }

      beginNextHalfInning();
   }

   private static void refreshPlayerSprite() {
      // Pitcher rows are grouped 9 per team, so row = team * 9 + slot.
      activeIndex = activeTeam * 9 + pitcherSlot[activeTeam];
      // The tables are rebuilt only once per pitcher, until tryStartSubstitution clears
      // pitcherLoaded.
      if(pitcherLoaded[activeTeam] == 0 && pitcherSlot[activeTeam] != -1) {
         awayTeam.lungeX = 0;
         pitcherSide = pitcherStats[activeIndex][19];
         pitcherStats[activeIndex][24]++;
         pitchWeights[0] = (byte)pitcherStats[activeIndex][7];
         pitchWeights[1] = (byte)pitcherStats[activeIndex][8];
         pitchWeights[2] = (byte)pitcherStats[activeIndex][9];
         pitchWeights[3] = (byte)pitcherStats[activeIndex][10];
         pitchWeights[4] = (byte)pitcherStats[activeIndex][11];
         pitchWeights[5] = (byte)pitcherStats[activeIndex][12];
         pitchWeights[6] = (byte)pitcherStats[activeIndex][13];
         pitchWeights[7] = (byte)pitcherStats[activeIndex][14];
         pitchWeights[8] = (byte)pitcherStats[activeIndex][15];
         pitchWeights[9] = (byte)pitcherStats[activeIndex][16];
         pitchWeights[10] = (byte)pitcherStats[activeIndex][17];
         pitchWeights[11] = (byte)pitcherStats[activeIndex][18];
         // The weights come from columns 7 to 18. Percents are truncated, so weights 3 of 7 give
         // 42, and the percents can add up to less than 100. A total of zero would throw
         // ArithmeticException, so a loaded pitcher needs at least one positive weight.
         int total = pitchWeights[0] + pitchWeights[1] + pitchWeights[2] + pitchWeights[3] + pitchWeights[4] + pitchWeights[5] + pitchWeights[6] + pitchWeights[7] + pitchWeights[8] + pitchWeights[9] + pitchWeights[10] + pitchWeights[11];
         pitchPercents[0] = (byte)(pitchWeights[0] * 100 / total);
         pitchPercents[1] = (byte)(pitchWeights[1] * 100 / total);
         pitchPercents[2] = (byte)(pitchWeights[2] * 100 / total);
         pitchPercents[3] = (byte)(pitchWeights[3] * 100 / total);
         pitchPercents[4] = (byte)(pitchWeights[4] * 100 / total);
         pitchPercents[5] = (byte)(pitchWeights[5] * 100 / total);
         pitchPercents[6] = (byte)(pitchWeights[6] * 100 / total);
         pitchPercents[7] = (byte)(pitchWeights[7] * 100 / total);
         pitchPercents[8] = (byte)(pitchWeights[8] * 100 / total);
         pitchPercents[9] = (byte)(pitchWeights[9] * 100 / total);
         pitchPercents[10] = (byte)(pitchWeights[10] * 100 / total);
         pitchPercents[11] = (byte)(pitchWeights[11] * 100 / total);
         // Picks the largest of weights 1 to 3, with ties going to the lower index, and passes the
         // other two to setOrder.
         if(pitchWeights[1] >= pitchWeights[2] && pitchWeights[1] >= pitchWeights[3]) {
            pitchChoice[0] = 1;
            setOrder(2, 3);
         } else if(pitchWeights[2] >= pitchWeights[1] && pitchWeights[2] >= pitchWeights[3]) {
            pitchChoice[0] = 2;
            setOrder(1, 3);
         } else {
            pitchChoice[0] = 3;
            setOrder(1, 2);
         }

         pitcherLoaded[activeTeam] = 1;
      }

      // Column 19 of the pitcher's row sets the facing by clearing or setting bit 0 of
      // frameData[8], and sets x to 70 or 58 pixels.
      if(pitcherSide == 0) {
         awayTeam.frameData[8] &= -2;
         awayTeam.posX = 8960;
      } else {
         awayTeam.frameData[8] |= 1;
         awayTeam.posX = 7424;
      }

      setSpritePosition(awayTeam.frameData, (awayTeam.posX >> 7) - cameraX, (awayTeam.posY >> 7) - cameraY);
   }

   static void beginNextHalfInning() {
      balls = 0;
      strikes = 0;
      running = true;
      // Moves to the next of nine batting slots, wrapping from 8 back to 0.
      ++baseOrderBytes[activeLineup];
      if(baseOrderBytes[activeLineup] > 8) {
         baseOrderBytes[activeLineup] = 0;
      }

      Sprite.historyIndex = 0;
   }

   private static void updateBatterSprite() {
      batter.loadTypeData();
      // Side 1 is mirrored and stands at 98 pixels; any other side stands at 33. Both stand at y
      // 116.
      if(batter.side == 1) {
         batter.frameData[8] |= 1;
         batter.posX = 12544;
      } else {
         batter.frameData[8] &= -2;
         batter.posX = 4224;
      }

      setSpritePosition(batter.frameData, batter.posX >> 7, 116);
      // The mirror bit is copied so that ballEntry faces the same way as the batter.
      ballEntry[8] = batter.frameData[8];
      setSpritePosition(ballEntry, batter.posX >> 7, 116);
      batter.setIdleFrame();
      reloadSprite(activeLineup, batter.typeIndex, 18, 8);
      batterPos = activeLineup + batter.altSide;
   }
}
