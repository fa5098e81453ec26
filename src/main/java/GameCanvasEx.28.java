/*
 * Runs the season side of a 30-team league on an MIDP canvas: option entry, team choice, schedule
 * generation, playoff seeding and the season menu. Each method is one step of a state machine and
 * ends by writing the next value into m_bySubState. Long jobs are split over successive calls by
 * counting _timer up from -2, so each call does one slice and redraws through
 * UpdateProgressBarColor. All state is static and shared. The round-robin _schedule, the
 * 620-byte-per-team _score buffer and the playoff tables built from DIVISIONS pass between steps
 * through SaveSave, SaveLoad and the record-store helpers, not through return values.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameCanvasEx extends Canvas implements Runnable {

    /**
     * Step counter for the multi-call jobs. It is set to -2 before a job starts and raised by one
     * per call, so the first call only draws, -1 loads, and 0 upward does numbered work.
     */
    static int _timer; 

    static int[] _menuPos = new int[2];
    static int _gameMode;
	
	static boolean _backDrawn;
	
	/**
	 * InitModifiedTeamLineup reads column 10 of the first nine rows as each starter's position
	 * value.
	 */
	static short[][] _teamRoster;
	
	/**
	 * InitPitcherStamina reads column 6 of the first nine rows and stores five times that value.
	 */
	static short[][] _teamRosterPitcher;

    static byte[] _teamID = {18, 25};

	static int _radarX;

    static int _difficulty;
	
	static ASprite _sprBaseballSplash; 
	
	static ASprite _sprBaseballLogo; 
	
	static ASprite _sprMenuBackground; 

    static short[] playerIndexArray;
	
	static short[][] teamsStats;
	
	static short[] arrayToSort;
	
	static int _gameInnings;
	
	/**
	 * Work buffer of 620-byte blocks, one per team or playoff slot, so 18600 bytes holds 30
	 * blocks. It is held only while a calendar or playoff job runs and is nulled afterwards.
	 */
	static byte[] _score;
	
	/**
	 * Key bits for this call: bits in 0x410040 accept the current option, and bit 0x8000 leaves
	 * the season screens.
	 */
	static int m_keys_pressed;

    static String[] _optOptions;

    static String[][] _optChoices;

    static String _optSubTitle;

    /**
     * Chosen index for each row of _optChoices. SeasonNew reads row 0 as difficulty, row 1 as
     * innings and row 2 as game count.
     */
    static byte[] _optSelections;

    static int _seasonTeam;

    static int _currentDay;

    static byte[] _rotationPitcher;

    static byte _seasonTeamMadeThePlayoffs;

    static byte _seasonTeamPlayedToday;

    static byte[] _teamsInPlayoffs;

    static int _seasonGameCount;

    /**
     * Indexed [day][slot][field] with 15 games a day. Fields 0 and 1 are team ids, and
     * HasTeamPlayedToday compares field 2 with 1.
     */
    static byte[][][] _schedule;

    /**
     * Indexed [stage][series][game][field]; SeasonInitPlayoffsSchedule sets the sizes.
     */
    static byte[][][][] _playoffsSchedule;

    static int _playoffsCurrentStage;

    static int _playoffsCurrentMatch;

    /**
     * Division number 0 to 5 for each team id. PreparePlayoffs puts divisions 0-2 in one playoff
     * group and 3-5 in the other.
     */
    private static final byte[] DIVISIONS = {5, 2, 0, 3, 3, 0, 1, 4, 1, 4, 2, 4, 0, 1, 4, 2, 1, 4, 3, 5, 0, 1, 2, 2, 5, 1, 3, 5, 3, 0};

    /**
     * Eighteen bytes: entries 0-8 are batting slots and entries 9-17 the matching position values.
     */
    static byte[] _modifiedTeamLineupAndPos;

    /**
     * Per team id, an index into _rotationPitcher.
     */
    static byte[] _allTeamCurrentRotationPitcher;

    static int _seasonBestPitcher;

    static int _seasonBestHitter;

    static int _playoffsPossibleWinner;

    /**
     * Series indices for the current playoff day; SeasonMainMenuInit walks the first _radarX
     * entries.
     */
    static byte[] _matchesOfTheDay = new byte[4];

    static Graphics g_graFrontBuffer;

    static Random _rand;

    static byte m_bySubState;
	
	
	
	
	
	   /**
	    * Option screen for a new season. On accept it copies the choices into the season globals,
	    * skipping the game count in mode 4. Innings come from the first character only, so a
	    * choice such as "9 innings" gives 9, and only one digit is ever read.
	    */
	   private static void SeasonNew()
	   {
	    	 GameCanvasEx.GameExhibitionStaticInterface(65537);
		      
	    	    GameCanvasEx.GameExhibitionDynamicInterface$62490681(15, 110, 145, 12, true, null);
	    	   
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
	    	        GameCanvasEx.StateSwitchNext$4868d30e(2, 1);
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

   GameExhibitionDynamicInterface$62490681(15, 125, 145, 12, false, null);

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
      StateSwitchNext$4868d30e(2, 1);
 }
 }
}
