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
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * All shown members are static, so any code path that reaches one of them works on the same shared
 * fields.
 */
public final class GameCanvasEx extends Canvas implements Runnable{

    /** Loaded resources, indexed by resource id */
    static Object[] RM_Resource;

    /**
	 * Flag indicating if a temp bitmap has been drawn in the current state.
	 */
    static boolean _backDrawn;
    
	 static CObject _objPitcher;
	 /**
	  * Indexed by team (0 or 1) and used as a pitcher index within that team's nine roster rows;
	  * -1 means no pitcher, as the checks in SetPitcherVictoryLoss show.
	  */
	 static   byte[]   _lineupPitcher ;	
	 static short[][] _teamRosterPitcher ;	// pitcher roster of both teams, 9 entries per team
	 static   int      _teamOnDefense ;         // team on defense (0 or 1); the team on offense is the other one
	 /**
	  * Both entries are used as indices into the 30-entry _allTeamCurrentRotationPitcher, so each
	  * must stay below 30.
	  */
	 static byte _teamID[] = {18,25};
	 static ASprite _sprBaseballSplash;
	 static ASprite _sprBaseballLogo;
	 static   short[] playerIndexArray;        // player indices, moved along with the values in Sort(short[])

  
     static byte[] _modifiedTeamLineupAndPos;
	
    /**
     * True sorts ascending and false sorts descending; both Sort overloads and both
     * isAlreadySorted overloads read it, so set it before calling them.
     */
    static    boolean sortSmallToBig;                

    
    static byte[] _winningPitcher;                    // winning pitcher of each team, -1 if none
    static byte[] _losingPitcher;                     // losing pitcher of each team, -1 if none
    static byte[] _lastWinningPitcher;                // winning pitcher stored at the last update, -1 if none
    static byte[] _lastLosingPitcher;                 // losing pitcher stored at the last update, -1 if none
    static byte[] _currentPitcher  = new byte[2];        // stores pitcher ID of current pitcher in both teams
   
    /**
     * Allocated with 30 entries at load step 0; IncreasePitcherRotation keeps each value in 0..4,
     * matching the five slots of _rotationPitcher.
     */
    static byte[] _allTeamCurrentRotationPitcher;      // current rotation slot of each team
	/**
	 * Filled once by MakeTableCRC and then reused; null until the first call.
	 */
	private static long[] s_pTableCRC;
   
    /** Score buffer, also used to build the pitcher stamina save */
    static byte[] _score;
    /**
     * Indexed by team; UpdatePitcherWinLoseSavegame compares the two entries to decide who is
     * ahead.
     */
    static short[] _totalScore;
    /** id of the currently selected team */
    static int _seasonTeam;
    /** Season day */
    static int _currentDay;
    static int _currentMatch;
    /** indicates if the selected team is in the playoffs */
    static byte _seasonTeamMadeThePlayoffs;
    /** Teams that made the playoffs */
    static byte[] _teamsInPlayoffs;
    /** Current playoffs stage */
    static int _playoffsCurrentStage;
    /** Current playoffs matchup */
    static int _playoffsCurrentMatchup;
    /** Playoffs currently fielded match*/
    static int _playoffsCurrentMatch;
    /** Playoffs games: [stage][matchup][game], with [0] == home team, [1] == away team, [2] == has been played, [3] == home score, [4] == away score */
    static byte[][][][] _playoffsSchedule;
	   /**
	    * Values 2 and 3 make team 1's pitcher lose stamina in DecrementPitcherStamina's 6 or 9
	    * innings branch.
	    */
	   static int	 _difficulty;
	   static   int      _gameInnings                        ;// 6 or 9 innings
    /** Pitcher rotation order */
    static byte[] _rotationPitcher;

    static int _seasonGameCount;
    /**
     * Cleared by GameSeasonFree whether or not freeAll is set.
     */
    static byte[][][] _schedule;

    static byte[] _pitchesStat;
    static byte[] _sortedPitch;
    static byte[] _pitchesPct;
    /**
     * Row in _teamRosterPitcher of the pitcher now fielded, read by InitPitcher and
     * DecrementPitcherStamina.
     */
    static int _offsetToPitcher;
    static int _pitcherPitchingSide;
    /**
     * Indexed by _teamOnDefense; InitPitcher sets the entry to 1 once the pitch order is built.
     */
    static byte[] _pitcherInitialized;
  
    /**
	 * Timer used to know in what state of the load we are. Incremented by one every time a new state is called.
	 */
    static int _timer;

    /**
     * ChampionshipLoad sets this to 24 on its final step.
     */
    static byte m_bySubState;
    static Graphics g_graFrontBuffer;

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
}
