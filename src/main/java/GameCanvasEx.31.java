/*
 * Season-mode screens for a baseball game: division standings, the statistics menu, simulation of
 * one day's matches, the end-of-season summary with pitcher and hitter of the year, and the
 * playoff tree. Each screen is a pair: an Init method that loads resources, resets `_backDrawn`
 * and sets `m_bySubState`, and a per-frame handler that reads `m_keys_pressed` and later sets the
 * next sub-state. Handlers draw static parts only while `_backDrawn` is false, then set it so
 * later frames only poll keys. All state is shared through static fields, so the order of Init and
 * handler calls matters.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvasEx extends Canvas implements Runnable
{
   static Object[] RM_Resource;
   static int _timer;
   static int[] _menuPos = new int[2];
   static int _gameMode;
   /**
    * Cleared whenever a screen must be fully redrawn; handlers draw their static parts only while
    * it is false and then set it.
    */
   static boolean _backDrawn;
   static short[] _teamPlayerAvg;
   static byte[] _atBat;
// Teams
   static byte[] _teamID = {18,25};
   /**
    * For the day being simulated, holds the number of matches to play: 15 in the regular season,
    * or the count of still-open playoff series filled in by SeasonPlayoffsInitMatchesOfTheDay.
    */
   static int _radarX;
   static short[] playerIndexArray;
   static short[][] playerStats;
   static short[][] pitcherStats;
   static short[][] teamsStats;
   static int _gameInnings;
// Multiple keys pressed
   static int m_keys_pressed;
   private static int m_iPageStart;
   static String[] _optOptions;
   static String[][] _optChoices;
   static String _optSubTitle;
   /**
    * Current choice index for each row of `_optChoices`; in the standings, rows 0 and 1 together
    * select a division.
    */
   static byte[] _optSelections;
   static int[] _diamond;
   static int[] pitcherERA;
   static int _seasonTeam;
   static int _currentDay;
   static int _currentMatch;
   static byte _seasonTeamMadeThePlayoffs;
   static int _seasonGameCount;
// [day][match][0 = team 1 id, 1 = team 2 id, 2 = game state]
   static byte[][][] _schedule;
// [stage][matchup][game][0 = team 1 id, 1 = team 2 id, 2 = game state]
   static byte[][][][] _playoffsSchedule;
   static int _playoffsCurrentStage;
   static int _playoffsCurrentMatchup;
   static int _playoffsCurrentMatch;
   /**
    * Maps a team index (0..29) to a division number 0..5; the standings filter and
    * GetPlayerTeamRank compare teams through it.
    */
   private static final byte[] DIVISIONS = {5, 2, 0, 3, 3, 0, 1, 4, 1, 4, 2, 4, 0, 1, 4, 2, 1, 4, 3, 5, 0, 1, 2, 2, 5,
         1, 3, 5, 3, 0};
   static boolean bPitcherStats;
   /**
    * Set to -1 to mean "not computed yet"; SeasonEndOfSeason then computes both best players once.
    */
   static int _seasonBestPitcher;
   static int _seasonBestHitter;
   /**
    * Holds the matchup indices of the current playoff stage whose series are still open, packed
    * from index 0; `_radarX` counts how many entries are valid.
    */
   static byte[] _matchesOfTheDay = new byte[4];
   static Graphics g_graFrontBuffer;
   /**
    * Current screen of the season state machine; each Init method stores the value its handler
    * runs under.
    */
   static byte m_bySubState;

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
      GameExhibitionDynamicInterface$62490681(15, 110, 145, 12, false, null);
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
                  GameSimulationInit$1385ff();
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
      if((iOption = DrawJustifiedMessageBox$43d649c4(RM_GetString(12058639), message, 121, 2)) > 0)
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
      GfxFontSetDefaultColor(3);
      DrawGameScoreBoard(30, 96);
      GfxFontSetDefaultColor(0);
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
         GfxFontSetDefaultColor(3);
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
         GfxFontSetDefaultColor(0);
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
         GfxFontSetDefaultColor(3);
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
         GfxFontSetDefaultColor(0);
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
         GfxFontSetDefaultColor(3);
         // The tree and its results are drawn once; later frames only wait for the back key.
         SeasonDrawPlayoffsTree(10, 68, 30, 18, 8);
         SeasonDrawPlayoffsTreeResults();
         GfxFontSetDefaultColor(0);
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
}
