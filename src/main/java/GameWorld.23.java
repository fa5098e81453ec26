/*
 * Screen handlers and a text-only game simulation for a baseball management game, all kept in
 * static state on one J2ME Canvas. Each screen handler paints once while redrawNeeded is false and
 * then sets it true. On later calls it only reads keyState, and to leave it sets introStage to
 * another stage number and clears redrawNeeded so the next screen repaints. updateInning simulates
 * one half-inning per call from the per-player tables playerStats and pitcherStats, moving players
 * through baseRunners and adding runs to scoreTotals. It then swaps the batting and fielding
 * sides, and once the game is decided it records and saves the results.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameWorld extends Canvas implements Runnable
{
  /**
   * Short codes indexed by position; the entries from "P" onward are the usual baseball fielding
   * positions.
   */
  private static String[] positionNames = { "B", "P", "C",
    "1B", "2B", "3B", "SS", "LF", "CF", "RF" };
  /**
   * Outs in the half-inning that updateInning is simulating; its loop runs until this reaches 3,
   * and the count is reset to 0 afterwards.
   */
  static int outs;
  /**
   * Used by updateInning as the number of innings per game: the game can end once frameCount
   * reaches brightness << 1 half-innings.
   */
  static int brightness;
  static int cameraX;
  static int cameraY;
  /**
   * Index (0 or 1) of the fielding side; updateInning swaps it with activeLineup after each
   * half-inning.
   */
  static int activeTeam;
  static int gameMode;
  private static int dayCounter;
  static int activeLineup;
  /**
   * Half-innings completed in the current game, incremented once per updateInning simulation.
   */
  private static int frameCount;
  private static int batterIndex2;
  private static int fielderIndex2;
  static boolean ascending;
  private static int[] scores2;
  /**
   * Three entries for the runners on first, second and third base, each a player index or -1 when
   * the base is empty.
   */
  private static int[] baseRunners;
  /**
   * Per-team pitching value used to adjust batters' contact chance; 0 means not yet seeded from
   * the pitcher's stats.
   */
  private static int[] fatigueLevels;
  static Random random;
  static byte ballSpin;
  private static byte difficultyLevel;
  /**
   * Entries 0 and 1 are each side's position in the batting order, 0 to 8, wrapping after the
   * ninth batter; entry 2 changes the load prompt text.
   */
  static byte[] baseOrderBytes;
  private static byte[] magicBytes = {
    82, 77, 35
  };
  private static byte[] saveBuffer2 = null;
  static byte[] saveBuffer;
  private static byte[] tempBuffer;
  private static int[][] zoneTable = buildCurveNormals(stadiumRects);
  /**
   * lineup[side][order] is a roster slot inside that side's 20-player block of playerStats, so the
   * player index is side * 20 + slot.
   */
  static byte[][] lineup;
  /**
   * Per-team list of roster slots still available to come in as pitcher; updateInning takes the
   * largest value and removes it.
   */
  private static byte[][] awayLineup;
  /**
   * Per team, the current pitcher's offset within that team's 9-row block of pitcherStats.
   */
  private static byte[] batterOrder;
  private static byte[] teamFlags = new byte[2];
  private static byte[] rosterOrder;
  private static byte[] choiceIndices;
  private static byte[] fieldIndexes = new byte[4];
  /**
   * False means the current screen must be painted on its next call; the handlers set it true once
   * they have painted.
   */
  static boolean redrawNeeded;
  private static int ballCount2;
  private static int highlightRow;
  private static byte introStage;
  private static int blinkCounter = 0;
  private static boolean paused2 = false;
  static boolean finished;
  private static int lastCursor;
  /**
   * selection[0] is the cursor row or category in the current menu; drawLineupMenu also reads
   * selection[1].
   */
  private static int[] selection = new int[2];
  private static boolean paused3;
  private static int keyRepeat;
  private static int batterCount;
  private static int batCount;
  private static int availableCount;
  /**
   * Indexed [category][group][entry][field]: fields 0 and 1 are two player ids, field 2 is 1 once
   * played, and fields 3 and 4 are their scores.
   */
  private static byte[][][][] bitmapTiles;
  private static int aggression;
  private static boolean needsRedraw;
  static short[][] pitcherStats;
  static short[][] playerStats;
  /**
   * Per-player contact value, compared with a 0..1023 roll in updateInning.
   */
  private static short[] averages;
  private static String[] playerNames;
  private static String[] teamNames;
  /**
   * Runs per side; updateInning stops adding once a side has 99.
   */
  private static short[] scoreTotals;
  private static Graphics screenGraphics2;
  private static boolean paused;
  private static short[] rankingOrder;
  private static int bonusTimer = -1;
  private static int animationTimer;
  private static String[] menuLabels;
  private static String[][] menuOptions;
  private static String message;
  static int frameTick;
  private static int colorSecondary;
  private static int currentPlayerId;
  private static boolean running = true;
  /**
   * Thirty entries indexed by player id; drawRosterScreen treats players with equal values as one
   * group when ranking.
   */
  private static final byte[] positionGroups = {
    5, 2, 0,
    3, 3, 0,
    1, 4, 1,
    4, 2, 4,
    0, 1, 4,
    2, 1, 4,
    3, 5, 0,
    1, 2, 2,
    5, 1, 3,
    5, 3, 0 };
  private static int ballFrame = 0;
  private static int baseTimer;
  private static int ballSpeed;
  private static int menuColumn;
  private static int menuRow;
  static int keyState;
  private static GameMidlet midlet;
  
  /**
   * Draws a frame 24 pixels high, split into segments columns of width / segments, with a line
   * across the middle at y + 12. Integer division gives any leftover width to the last column:
   * width 66 with 7 segments places lines every 9 pixels, leaving the last column 12 wide.
   */
  private static void drawSegmentedBar(int x, int y, int width, int height, int segments)
  {
    screenGraphics2.setColor(10040064);
    // Resets the clip to the full 128x160 screen so an earlier clip cannot cut the frame.
    screenGraphics2.setClip(0, 0, 128, 160);
    screenGraphics2.drawRect(x, y, width, 24);
    int segmentWidth = width / segments;
    int offset = 0;
    for (int k = 1; k < segments; k++)
    {
      offset += segmentWidth;
      screenGraphics2.drawLine(x + offset, y, x + offset, y + 24);
    }
    screenGraphics2.drawLine(x, y + 12, x + width, y + 12);
  }
  
  /**
   * Paints the result grid for category selection[0] once, one frame per group in bitmapTiles with
   * the played scores in its cells. It then handles the cursor and the return key.
   */
  private static void drawLineupMenu()
  {
    if (!redrawNeeded)
    {
      drawMainMenu(1);
      setTextFrame(0);
      drawText(menuLabels[selection[0]], 64, 37, 2, 1, screenGraphics2);
      setTextFrame(1);
      if (selection[1] == 0) {
        drawStyledText(menuLabels[selection[0]], 64, 37, 4, -1, true, false, true, false, false);
      }
      setTextMetrics(-1, 3, 12);
      // Default layout for categories from 2 upward: one column at left 25 with 7 cells. Category
      // 0 uses two columns of 5-cell frames, and category 1 alternates between two rows.
      int colSpacing = 0;int rowSpacing = 0;int left = 25;int cells = 7;
      if (selection[0] == 0)
      {
        colSpacing = 65;
        rowSpacing = 45;
        left = 10;
        cells = 5;
      }
      else if (selection[0] == 1)
      {
        colSpacing = 67;
        rowSpacing = 45;
      }
      if (selection[0] < 2)
      {
        drawText(">" + getString(13500420) + " " + getString(13500422), 64, 52, 2, 1, screenGraphics2);
        drawText(">" + getString(13500421) + " " + getString(13500422), 64, rowSpacing + 52, 2, 1, screenGraphics2);
      }
      if (selection[0] == 2) {
        drawText(">" + getString(14155786), 64, 49, 2, 1, screenGraphics2);
      }
      int groupCount = bitmapTiles[selection[0]].length;
      for (int m = 0; m < groupCount; m++)
      {
        int xOffset = 0;
        // Odd groups go to the second row; in category 0 groups are laid out two per row instead,
        // so group 3 sits at xOffset 65, top 45.
        int top = (m & 0x1) * rowSpacing;
        if (selection[0] == 0)
        {
          xOffset = (m & 0x1) * colSpacing;
          top = (m >> 1) * rowSpacing;
        }
        // Frame width cells * 9 + 3 matches the 9-pixel step that each shown score advances
        // xOffset by.
        drawSegmentedBar(left + 3 + xOffset + 1, top + 63, cells * 9 + 3, 24, cells);
        byte b1 = bitmapTiles[selection[0]][m][0][0];
        byte b2 = bitmapTiles[selection[0]][m][0][1];
        int startX = xOffset;
        for (int i5 = 0; i5 < bitmapTiles[selection[0]][m].length; i5++) {
          // Only entries marked played (field 2 == 1) with a non-zero score are drawn, each one
          // cell to the right of the last.
          if ((bitmapTiles[selection[0]][m][i5][2] == 1) && ((bitmapTiles[selection[0]][m][i5][3] != 0) || (bitmapTiles[selection[0]][m][i5][4] != 0)))
          {
            // Keeps b1's score on the left: when the entry lists b1 first its scores print as
            // field3|field4, otherwise they are swapped to field4|field3.
            if (b1 == bitmapTiles[selection[0]][m][i5][0])
            {
              setTextFrame(0);
              drawLabel(bitmapTiles[selection[0]][m][i5][3] + "|" + bitmapTiles[selection[0]][m][i5][4], left + 10 + xOffset, top + 66, 2, 1, false);
              setTextFrame(1);
            }
            else
            {
              drawLabel(bitmapTiles[selection[0]][m][i5][4] + "|" + bitmapTiles[selection[0]][m][i5][3], left + 30 + xOffset - 20, top + 57 + 9, 2, 1, false);
            }
            xOffset += 9;
          }
        }
        String str;
        // Both ids zero means the group's players are not yet known, so it shows "?|?".
        if ((bitmapTiles[selection[0]][m][0][0] == 0) && (bitmapTiles[selection[0]][m][0][1] == 0)) {
          str = "?|?";
        } else {
          // A ">" is put before whichever id is currentPlayerId.
          str = (b1 == currentPlayerId ? ">" : "") + getString(b1 + 6946846) + "|" + (b2 == currentPlayerId ? ">" : "") + getString(b2 + 6946846);
        }
        setTextFrame(0);
        drawLabel(str, left + -10 + startX, top + 67 + -2, 2, 0, false);
        setTextFrame(1);
      }
      resetTextMetrics();
      redrawNeeded = true;
      setTextFrame(0);
    }
    moveCursor(524320, 1048704);
    // Any of these keys forces a repaint on the next call.
    if ((keyState & 0x1800A0) != 0) {
      redrawNeeded = false;
    }
    // The return key resets the cursor and goes back to stage 24.
    if ((keyState & 0x8000) != 0)
    {
      playTrack(-1, false);
      selection[0] = 0;
      redrawNeeded = false;
      introStage = 24;
    }
  }
  
  private static String[] formatPlayerLines(byte[] match, String[] lines)
  {
    byte b1 = match[0];
    byte b2 = match[1];
    if ((b1 == currentPlayerId) || (b2 == currentPlayerId))
    {
      lines[0] = (lines[0] + "^");
      lines[1] = (lines[1] + "^");
      lines[2] = (lines[2] + "^");
    }
    else
    {
      lines[0] = (lines[0] + "~");
      lines[1] = (lines[1] + "~");
      lines[2] = (lines[2] + "~");
    }
    lines[0] = (lines[0] + getString(b1 + 6946846));
    if (match[2] == 1) {
      lines[0] = (lines[0] + " (" + match[3] + ")");
    }
    lines[1] = (lines[1] + getString(13631496));
    lines[2] = (lines[2] + getString(b2 + 6946846));
    if (match[2] == 1) {
      lines[2] = (lines[2] + " (" + match[4] + ")");
    }
    lines[0] = (lines[0] + "|");
    lines[1] = (lines[1] + "|");
    lines[2] = (lines[2] + "|");
    return lines;
  }
  
  /**
   * Loads the season screen's resources, builds the prompt and the two option lists (two entries
   * and three entries), preloads stats and enters stage 40.
   */
  private static void initSeasonMenu()
  {
    markLoaded(206);
    loadResources();
    message = getString(14155794);
    if (gameMode == 3) {
      message = getString(14155817) + " " + message;
    }
    choiceIndices = new byte[2];
    menuOptions = new String[2][];
    menuOptions[0] = new String[2];
    menuOptions[1] = new String[3];
    menuOptions[0][0] = (getString(13500420) + " " + getString(13500422));
    menuOptions[0][1] = (getString(13500421) + " " + getString(13500422));
    // String ids 13500417 to 13500419 fill menuOptions[1][0..2], each followed by the same suffix
    // string.
    for (int j = 13500417; j < 13500420; j++) {
      menuOptions[1][(j - 13500417)] = (getString(j) + " " + getString(13500416));
    }
    // finished is true only while loadPositionStats(3) runs.
    finished = true;
    loadPositionStats(3);
    finished = false;
    selection[0] = 0;
    redrawNeeded = false;
    introStage = 40;
  }
  
  /**
   * Fills menuLabels from consecutive string ids starting at j: four labels in mode 3, otherwise
   * two, with a different starting id in mode 4.
   */
  private static void initTeamSelect()
  {
    markLoaded(216);
    markLoaded(207);
    loadResources();
    int j = 14155796;
    if (gameMode == 3)
    {
      menuLabels = new String[4];
    }
    else
    {
      menuLabels = new String[2];
      if (gameMode == 4) {
        j = 14155798;
      }
    }
    message = getString(14155795);
    for (int i = 0; i < menuLabels.length; i++) {
      menuLabels[i] = getString(j + i);
    }
    selection[0] = 0;
    redrawNeeded = false;
    introStage = 42;
  }
  
  /**
   * Repaints on every call, with no redrawNeeded check, and maps the confirmed cursor row to the
   * next stage.
   */
  private static void handleMainMenu()
  {
    drawMainMenu(65537);
    drawMenuBar(0, 80, 128, 12, false, null);
    moveCursor(786472, 3146368);
    if ((keyState & 0x410040) != 0)
    {
      playTrack(-1, false);
      int i = selection[0];
      // Mode 4 shifts its rows by 2 so they reach cases 2 and 3: row 1 becomes 3, giving stage 31.
      // Any index outside 0..3 leaves introStage unchanged but still clears redrawNeeded and sets
      // frameTick.
      if (gameMode == 4) {
        i += 2;
      }
      switch (i)
      {
      case 0: 
        introStage = 26;
        break;
      case 2: 
        introStage = 33;
        break;
      case 3: 
        introStage = 31;
        break;
      case 1: 
        introStage = 29;
      }
      redrawNeeded = false;
      frameTick = 1;
    }
    else if ((keyState & 0x8000) != 0)
    {
      // Requests garbage collection before returning to stage 24.
      System.gc();
      playTrack(-1, false);
      redrawNeeded = false;
      selection[0] = 0;
      introStage = 24;
    }
  }
  
  /**
   * Frees resources and returns to stage 24. Team stats are saved only when the check for the mode
   * returns true: advanceFieldingGrid for modes from 3 upward, isPitchSetComplete otherwise.
   */
  private static void resetToTitle()
  {
    freeResources(true);
    playTrack(-1, false);
    if (gameMode >= 3)
    {
      if (advanceFieldingGrid()) {
        saveTeamStats();
      }
    }
    else if (isPitchSetComplete()) {
      saveTeamStats();
    }
    redrawNeeded = false;
    introStage = 24;
  }
  
  /**
   * Asks the load question in a dialog. A positive answer clears save flags (14,14 in mode 4, else
   * 8,8) and a negative one advances dayCounter; either goes to stage 44. An answer of 0 changes
   * nothing, so the dialog is shown again on the next call.
   */
  private static void handleLoadPrompt()
  {
    drawMainMenu(0);
    paused = true;
    String prompt = baseOrderBytes[2] == 0 ? getString(14155804) : getString(14155804) + getString(14155805);
    int titleId = 14155791;
    String question = prompt + "?";
    int answer;
    if ((answer = showDialog(getString(titleId), question, 89, 2)) > 0)
    {
      if (gameMode == 4) {
        clearSaveFlags(14, 14);
      } else {
        clearSaveFlags(8, 8);
      }
      Sprite.facingRight = true;
      redrawNeeded = false;
      introStage = 44;
    }
    else if (answer < 0)
    {
      dayCounter += 1;
      redrawNeeded = false;
      introStage = 44;
    }
  }
  
  /**
   * Three paths: the return key discards the runner and fatigue arrays and goes to the title. With
   * gameOver false it simulates one half-inning and swaps sides. With gameOver true it shows a
   * message on the first call and then finalises and saves on the next.
   */
  private static void updateInning(boolean gameOver)
  {
    drawMainMenu(1);
    drawBattingOrder(-1, 50);
    int teamBase;
    int lineupBase;
    if ((keyState & 0x8000) != 0)
    {
      baseRunners = (fatigueLevels = null);
      resetToTitle();
    }
    else if (!gameOver)
    {
      lineupBase = activeLineup * 20;
      // pitcher is the row in pitcherStats; teamBase is kept for when a reliever replaces him.
      int pitcher = (teamBase = activeTeam * 9) + batterOrder[activeTeam];
      if (fatigueLevels[activeTeam] == 0) {
        fatigueLevels[activeTeam] = pitcherStats[pitcher][4];
      }
      // Runs the pitcher had already allowed, so runsAllowed counts only this half-inning.
      short runsAtStart = pitcherStats[pitcher][25];
      int slot = nextSlot();
      // Holds the starting score for now and is turned into the runs scored this half-inning
      // afterwards: starting at 3 and ending at 5 stores 2.
      saveBuffer[slot] = ((byte)scoreTotals[activeLineup]);
      int ended = 0;
      // simulate plate appearances until the half-inning has three outs
      while (outs != 3)
      {
        // Percentage adjustment to contact: fatigue 45 gives 0, 90 gives +100, and 18 gives -60,
        // which is clamped to -40. An average of 300 with +100 becomes 600.
        int fatigueBonus = fatigueLevels[activeTeam] * 100 / 45 - 100;
        if (fatigueBonus < -40) {
          fatigueBonus = -40;
        }
        int batter = lineupBase + lineup[activeLineup][baseOrderBytes[activeLineup]];
        int contactChance = averages[batter] + fatigueBonus * averages[batter] / 100;
        // Each chance is scaled to 1024 to match the 10-bit rolls: walkChance = field4 * 1024 /
        // (field2 + field4), so 10 and 90 give 102, about one roll in ten.
        int walkChance = playerStats[batter][4] << 10;
        walkChance /= playerStats[batter][2] + playerStats[batter][4];
        int strikeoutChance = playerStats[batter][3] << 10;
        strikeoutChance /= playerStats[batter][2];
        int doubleChance = playerStats[batter][8] << 10;
        doubleChance /= playerStats[batter][6];
        int tripleChance = playerStats[batter][9] << 10;
        tripleChance /= playerStats[batter][6];
        int homeRunChance = playerStats[batter][0] << 10;
        homeRunChance /= playerStats[batter][6];
        // The mask already yields 0..1023. The same roll decides a steal first and then a walk.
        int roll = Math.abs(random.nextInt() & 0x3FF);
        // Steal attempt with a runner on first and second empty: succeeds when roll < speed *
        // speed >> 3, so speed 16 gives 32 of 1024.
        if ((baseRunners[0] != -1) && (baseRunners[1] == -1) && (roll < playerStats[baseRunners[0]][13] * playerStats[baseRunners[0]][13] >> 3))
        {
          playerStats[baseRunners[0]][28] += 1;
          baseRunners[1] = baseRunners[0];
          baseRunners[0] = -1;
        }
        if (roll < walkChance)
        {
          pitcherStats[pitcher][26] += 1;
          playerStats[batter][26] += 1;
          // With the bases loaded, the runner on third is passed to recordBaseRunnerOut before the
          // forced moves: second to third only when occupied, first to second, batter to first.
          if ((baseRunners[0] != -1) && (baseRunners[1] != -1) && (baseRunners[2] != -1)) {
            recordBaseRunnerOut(2, batter, pitcher, activeLineup);
          }
          if (baseRunners[0] != -1)
          {
            if (baseRunners[1] != -1) {
              baseRunners[2] = baseRunners[1];
            }
            baseRunners[1] = baseRunners[0];
          }
          baseRunners[0] = batter;
        }
        else
        {
          // Field 19 counts only plate appearances that are not walks.
          playerStats[batter][19] += 1;
          // A fresh roll at or above contactChance makes an out.
          if ((roll = Math.abs(random.nextInt() & 0x3FF)) >= contactChance)
          {
            // With fewer than two outs and a runner on third, 25 rolls in 128 pass that runner to
            // recordBaseRunnerOut; otherwise the next roll may record a strikeout. Either way the
            // out is added.
            if ((outs < 2) && (baseRunners[2] != -1) && (Math.abs(random.nextInt() & 0x7F) < 25)) {
              recordBaseRunnerOut(2, batter, pitcher, activeLineup);
            } else if ((roll = Math.abs(random.nextInt() & 0x3FF)) < strikeoutChance)
            {
              pitcherStats[pitcher][27] += 1;
              playerStats[batter][27] += 1;
            }
            outs += 1;
          }
          else if ((roll = Math.abs(random.nextInt() & 0x3FF)) < doubleChance)
          {
            playerStats[batter][22] += 1;
            if (baseRunners[2] != -1) {
              recordBaseRunnerOut(2, batter, pitcher, activeLineup);
            }
            if (baseRunners[1] != -1) {
              recordBaseRunnerOut(1, batter, pitcher, activeLineup);
            }
            if (baseRunners[0] != -1) {
              // On a double, a runner from first with speed 17 or more goes to
              // recordBaseRunnerOut; a slower one stops at third.
              if (playerStats[baseRunners[0]][13] >= 17) {
                recordBaseRunnerOut(0, batter, pitcher, activeLineup);
              } else
              {
                baseRunners[2] = baseRunners[0];
                baseRunners[0] = -1;
              }
            }
            baseRunners[1] = batter;
          }
          else if (roll < doubleChance + homeRunChance)
          {
            playerStats[batter][24] += 1;
            playerStats[batter][25] += 1;
            playerStats[batter][20] += 1;
            if (scoreTotals[activeLineup] < 99)
            {
              // updateDuel is called when the batting side was not ahead before this run.
              boolean awayWinning = scoreTotals[activeLineup] > scoreTotals[activeTeam];
              scoreTotals[activeLineup] += 1;
              if (awayWinning == false) {
                updateDuel(activeTeam, activeLineup);
              }
            }
            pitcherStats[pitcher][25] += 1;
            recordRunnersOut(batter, pitcher, activeLineup);
          }
          else if (roll < doubleChance + homeRunChance + tripleChance)
          {
            playerStats[batter][23] += 1;
            recordRunnersOut(batter, pitcher, activeLineup);
            baseRunners[2] = batter;
          }
          else
          {
            playerStats[batter][21] += 1;
            if (baseRunners[2] != -1) {
              recordBaseRunnerOut(2, batter, pitcher, activeLineup);
            }
            if (baseRunners[1] != -1) {
              // On a single, a runner on second with speed 15 or more goes to recordBaseRunnerOut,
              // otherwise to third. A runner on first reaches third only if fast and third is
              // empty, otherwise second.
              if (playerStats[baseRunners[1]][13] >= 15) {
                recordBaseRunnerOut(1, batter, pitcher, activeLineup);
              } else
              {
                baseRunners[2] = baseRunners[1];
                baseRunners[1] = -1;
              }
            }
            if (baseRunners[0] != -1) {
              if ((playerStats[baseRunners[0]][13] >= 15) && (baseRunners[2] == -1)) {
                baseRunners[2] = baseRunners[0];
              } else {
                baseRunners[1] = baseRunners[0];
              }
            }
            baseRunners[0] = batter;
          }
        }
        if (++baseOrderBytes[activeLineup] > 8) {
          baseOrderBytes[activeLineup] = 0;
        }
        int runsAllowed = pitcherStats[pitcher][25] - runsAtStart;
        // Stamina (field 29) drops by 1 to 6 per plate appearance, floored at 0.
        pitcherStats[pitcher][29] -= 1 + Math.abs(random.nextInt() % 6);
        if (pitcherStats[pitcher][29] < 0) {
          pitcherStats[pitcher][29] = 0;
        }
        // Below staminaLimit = field6 * 5 / 2, fatigue rises linearly toward twice field 4. With
        // field4 40 and limit 50, stamina 25 gives 40 + (5120 / 50 * 25 >> 7) = 59.
        int staminaLimit = pitcherStats[pitcher][6] * 5 >> 1;
        if (pitcherStats[pitcher][29] < staminaLimit)
        {
          if (pitcherStats[pitcher][29] < 0) {
            fatigueLevels[activeTeam] = (pitcherStats[pitcher][4] << 1);
          } else {
            fatigueLevels[activeTeam] =
              (pitcherStats[pitcher][4] + ((pitcherStats[pitcher][4] << 7) / staminaLimit * (staminaLimit - pitcherStats[pitcher][29]) >> 7));
          }
        }
        // bring in a reliever when the pitcher is tired or giving up runs
        if ((pitcherStats[pitcher][29] <= staminaLimit / 5) || (runsAllowed > 1 + Math.abs(random.nextInt() % 3)) && (pitcherStats[pitcher][29] <= staminaLimit * 3 / 5) ||
          (runsAllowed > 4))
        {
          // A change is due when stamina is at most a fifth of the limit, or more than 4 runs have
          // scored. It is also due when runs exceed a random 2..4 while stamina is at most three
          // fifths. It happens only if the team has a reliever list.
          if ((awayLineup != null) && (awayLineup[activeTeam] != null))
          {
            updateDuel(activeTeam, activeLineup);
            int i13 = -1;
            byte b1 = -1;
            // Takes the largest remaining slot (the first one on ties); slot - 11 becomes the
            // pitcher offset, and the player's field 18 is incremented.
            for (int i14 = 0; i14 < awayLineup[activeTeam].length; i14++) {
              if (awayLineup[activeTeam][i14] > b1)
              {
                i13 = i14;
                b1 = awayLineup[activeTeam][i14];
              }
            }
            batterOrder[activeTeam] = ((byte)(b1 - 11));
            playerStats[(activeTeam * 20 + b1)][18] += 1;
            awayLineup[activeTeam] = trimByteRow(awayLineup, activeTeam, i13);
            pitcher = teamBase + batterOrder[activeTeam];
            fatigueLevels[activeTeam] = pitcherStats[pitcher][4];
          }
          // From here runsAllowed is the pitcher's whole field 25 total.
          runsAtStart = 0;
        }
        // Once frameCount reaches brightness << 1 and is even, the half-inning stops as soon as
        // the batting side leads.
        if ((frameCount >= brightness << 1) && ((frameCount & 0x1) == 0) && (scoreTotals[activeLineup] > scoreTotals[activeTeam]))
        {
          ended = 1;
          break;
        }
      }
      // Clears outs and bases for the next half-inning.
      outs = 0;
      clearRunners();
      saveBuffer[slot] = ((byte)(scoreTotals[activeLineup] - saveBuffer[slot]));
      // Field 24 counts half-innings pitched; it is the divisor for field 23 when the game ends.
      pitcherStats[pitcher][24] += 1;
      frameCount += 1;
      boolean bool = false;
      if (ended != 0)
      {
        recordStats(activeLineup, activeTeam);
        bool = true;
      }
      else
      {
        // Swaps batting and fielding sides.
        if (activeLineup == 0)
        {
          activeLineup = 1;
          activeTeam = 0;
        }
        else
        {
          activeLineup = 0;
          activeTeam = 1;
        }
        // After the regulation half-innings, the game ends on an even count if the new batting
        // side leads, or on an odd count if the scores differ. recordStats receives the leading
        // side first.
        if (frameCount >= brightness << 1) {
          if ((frameCount & 0x1) == 0)
          {
            if (scoreTotals[activeLineup] > scoreTotals[activeTeam])
            {
              recordStats(activeLineup, activeTeam);
              bool = true;
            }
          }
          else if (scoreTotals[activeLineup] != scoreTotals[activeTeam])
          {
            if (scoreTotals[activeLineup] > scoreTotals[activeTeam]) {
              recordStats(activeLineup, activeTeam);
            } else {
              recordStats(activeTeam, activeLineup);
            }
            bool = true;
          }
        }
      }
      if (bool)
      {
        frameTick = 0;
        // Stage 60 then calls this path with gameOver true, starting from frameTick 0.
        introStage = 60;
      }
    }
    else
    {
      // Post-increment: the first call only draws the message, and the next call finalises.
      if (frameTick++ != 0)
      {
        int starter = 9 + batterOrder[1];
        // Field 23 = brightness * 100 / innings * runs: 9 innings, 6 pitched and 2 runs give 900 /
        // 6 * 2 = 300.
        pitcherStats[starter][23] =
          ((short)(brightness * 100 / pitcherStats[starter][24] * pitcherStats[starter][25]));
        starter = 0 + batterOrder[0];
        pitcherStats[starter][23] =
          ((short)(brightness * 100 / pitcherStats[starter][24] * pitcherStats[starter][25]));
        recoverStamina();
        cycleIndices();
        recordPitchResult();
        // Modes from 3 upward save game and lineup data; other modes save career, fielding and
        // game stats.
        if (gameMode >= 3)
        {
          saveGameState();
          saveLineupData();
        }
        else
        {
          saveCareerStats();
          saveFieldingStats();
          saveGameStats();
        }
        // Drops both arrays so the next game has to create them again.
        baseRunners = (fatigueLevels = null);
        dayCounter += 1;
        introStage = 44;
      }
      else
      {
        drawText(getString(13631488), 64, 120, 2, 1, screenGraphics2);
      }
    }
    redrawNeeded = false;
  }
  
  /**
   * Groups in category aggression that hasFieldingPlayer accepts get entry batterIndex2 marked
   * played. The indexes of the others are stored in order in fieldIndexes, counted by
   * availableCount.
   */
  private static void collectAvailableSlots()
  {
    availableCount = 0;
    for (byte b = 0; b < bitmapTiles[aggression].length; b = (byte)(b + 1)) {
      if (hasFieldingPlayer(bitmapTiles[aggression][b])) {
        bitmapTiles[aggression][b][batterIndex2][2] = 1;
      } else {
        fieldIndexes[(availableCount++)] = b;
      }
    }
  }
  
  /**
   * Paints the current player's rank screen once, with strings chosen by difficultyLevel. Later
   * calls call selectBestPlayers while animationTimer is -1 and go to stage 47 on a confirm key.
   */
  private static void drawRosterScreen()
  {
    if (!redrawNeeded)
    {
      drawMainMenu(65536);
      setTextFrame(1);
      if (difficultyLevel == 1)
      {
        drawText(getString(14155824), 64, 35, 2, 1, screenGraphics2);
        drawLabel(getString(14155829), 64, 112, 2, 1, false);
      }
      else
      {
        drawLabel(getString(14155825), 64, 35, 2, 1, false);
        drawText(getString(14155828), 64, 112, 2, 1, screenGraphics2);
      }
      int count = 0;
      loadPositionStats(2);
      // rank of the current player among players of the same position group
      for (int i = 0; i < 30; i++) {
        if (positionGroups[rankingOrder[i]] == positionGroups[currentPlayerId])
        {
          count++;
          if (rankingOrder[i] == currentPlayerId) {
            break;
          }
        }
      }
      int rank = count;
      drawLabel(getString(14155826) + " " + rank + ordinalSuffix(rank) + "|" + getString(14155827), 64, 68, 2, 1, false);
      setTextFrame(0);
      redrawNeeded = true;
    }
    else
    {
      if (animationTimer == -1) {
        selectBestPlayers();
      }
      if ((keyState & 0x410040) != 0) {
        introStage = 47;
      }
    }
  }
}
