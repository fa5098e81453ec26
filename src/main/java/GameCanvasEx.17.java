/*
 * Holds the shared state of a baseball game and applies the rules of a play to it: the count, the
 * score, the team rosters, the camera and the object table. Every helper treats slots 1 to 9 of
 * _objects as fielders and slots 10 to 13 as runners. Most helpers scan one of these ranges, skip
 * runners whose state has bit 0x2000 set, and pick an object by base, by distance or by flags.
 * Scoring, fouls, home runs and pop-fly outs change the counts and roster statistics, then hand
 * off to NextBatter, Out, SetMessage and the end-of-game check. GetRunnersPositions must fill
 * runnersPositions and runnersShouldTag before PopFlyOut and Score read them. The jumbotron
 * drawing saves the clip of g_graFrontBuffer and restores it around its own small region.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Every member is static, so the game state is one class-wide set of fields that all these helpers
 * read and write directly.
 */
public final class GameCanvasEx extends Canvas implements Runnable
{
	static CObject  _objBatter    = null;
	static CObject  _objPitcher   = null;
	static CObject  _objBall      = null;
	static int      _gameState; // current state of the game
	
	/**
	 * The substitution checks test this value: a defensive change needs it within 16..21, and the
	 * offensive check compares it with 34 and 7.
	 */
	static int      _gamePrevState   = 0;
	/**
	 * DrawJumbotron briefly switches the palette of entry 2 in this table and then sets it back.
	 */
	static ASprite  pStaticASprite[] = new ASprite[37];
	static int      _gameMode;
	static boolean    _offense;
	static int[]      _adAnim; // ad anim
	static boolean    _drawCall;
	static boolean    _isGameOver;
	static int        _gameInnings;
	static boolean    _runnerSubstitutionHasBeenMade;
	static boolean    _drawHomerun;
	
	static int 	_jumbotronAnim;
	static int  _adTimer;
	/**
	 * Rows are indexed by a player's roster index. Score and FoulBall change columns 20, 25 and
	 * 19. A value of 1 in column 10 of the current batter's row blocks a pinch hitter when
	 * _benchPitcher[0] is null.
	 */
	static short[][] _teamRoster; // all teams roster

	/**
	 * Score adds each run to column 25 of row _offsetToPitcher.
	 */
	static short[][] _teamRosterPitcher; // pitchers' roster

	static String[] _teamCity; // all teams names

	static String[] _teamCityShort;

	/**
	 * _lineup[0][_atBat[0]] gives the roster index of team 0's current batter, as the offensive
	 * substitution check uses it.
	 */
	static byte[][] _lineup;

	/**
	 * ResizeBench shrinks one team's row by moving its last entry into a hole.
	 */
	static byte[][] _benchPitcher;
	static byte[]   _atBat;
	// ---------

	static boolean  _drawPitchSpeed;
	
	// ---------

	static boolean _prePitchStates = false;
	
	/**
	 * Indexed by team number. Score never raises a total past 99.
	 */
	static short[] _totalScore;
	/**
	 * One run tally per inning slot. GetCurrentInning chooses the slot, so extra innings share the
	 * last two slots.
	 */
	static byte[] _score;

	// camera
	static CObject _camTarget;
	/**
	 * HomeRun uses the next-target, position, target and step fields together to set up a 16-step
	 * camera move toward the hitter.
	 */
	static CObject _camNextTarget;
	static int     _camPosX;
	static int     _camPosY;
	static int     _camTargetX;
	static int     _camTargetY;
	static int     _camSteps;

	// teams
	static int _teamOnDefense;
	/**
	 * Indices into _totalScore, _teamCity and _teamCityShort. Score compares _homeTeam with
	 * _teamOnOffense to decide whether to play its sound.
	 */
	static int _teamOnOffense;
	static int _homeTeam;
	static int _visitingTeam;

	// count
	static int _strikeCnt;
	/**
	 * FoulBall raises _strikeCnt. A value above 2 ends the at-bat through NextBatter and Out.
	 */
	static int _ballCnt;
	static int _outCnt;
	/**
	 * Compared with _gameInnings<<1, and its low bit chooses which team's lead ends the game.
	 * GetCurrentInning maps it, 1-based, to a _score slot.
	 */
	static int _inning;

	static int    _contextHelpBarDisplayed;
	/**
	 * GetLineupIndex searches entries 9 to 17 of this array.
	 */
	static byte[] _modifiedTeamLineupAndPos;
	/**
	 * The row of _teamRosterPitcher that Score credits with each run.
	 */
	static int    _offsetToPitcher;
	
	
	//******************************************************************************************************************
	// f(x) Score
	//******************************************************************************************************************
	static void Score( CObject objRunner, boolean newGame ) 
	{
		// A new game, or _gameState 11, skips every check below, so the run counts at once and the
		// batter's column 25 is not credited.
		if( newGame == false && _gameState != 11 )
		{
			// When CObject.canScore is false, no run is recorded at all. PopFlyOut sets it back to
			// true.
			if( CObject.canScore == false ) 
			{
				return;
			}

			// Don't score if the current runner should tag a base
   			for( int j = 2; j>=0; j-- ) 
			{
				if( runnersShouldTag[j] == objRunner._id ) 
				{
					return;
				}
				
			}
			// Count the other runners forced to run
			CObject runner;
			int		iRunner = 0;
			// Only filled slots count here: not objRunner, without bit 0x2000, and with a nonzero
			// IsForcedToRun result.
			for( int i=10; i<14; i++ ) 
			{
				if( (runner = _objects[i]) != null )
				{
				    if( runner != objRunner && (runner._state & 0x2000) == 0 )
				    {
				        if( runner.IsForcedToRun() != 0 )
				        {
				            iRunner++;
				        }
				    }
				}
				
			}

			// The run is withheld when the other forced runners plus the outs reach three. For
			// example, with one out and two other forced runners the second test holds and Score
			// returns. With no outs, only three forced runners block it.
			if( iRunner >= 1 && _outCnt == 2 || iRunner >= 2 && _outCnt == 1 || iRunner == 3 && _outCnt == 0 )
			{
				return; // don't score
			}

			// The credit goes to the current batter's row, not to the runner who scored.
			_teamRoster[_objBatter._rosterIndex][25]++;
		}

		if( _homeTeam == _teamOnOffense )
		{
			Sound_Play(7, true);
		}

		// Roster and pitcher statistics are updated even when the 99 cap below stops the totals
		// from changing.
		_teamRoster      [objRunner._rosterIndex][20]++; // set run on team's struct
		_teamRosterPitcher[_offsetToPitcher][25]++;   // set run on pitcher

		if( _totalScore[_teamOnOffense] < 99 )
		{
			int iScoreTeam = 0;
			// This records whether the offense already led before the run. The pitcher update runs
			// only when it was tied or behind: 2–3 becoming 3–3 calls it, but 4–3 becoming 5–3
			// does not.
			if( _totalScore[_teamOnOffense] > _totalScore[_teamOnDefense] )
			{
				iScoreTeam = 1;
			}
			++_totalScore[_teamOnOffense]; // Increment the score on offense

			if( iScoreTeam == 0 )
			{
				UpdatePitcherWinLoseSavegame(_teamOnDefense, _teamOnOffense);
			}

			// The per-inning tally changes only under the same 99 cap as the total.
			_score[GetCurrentInning()]++;
		}

		// During play the runner leaves the field. runnerCount is guarded so it never drops below
		// zero.
		if( newGame == false )
		{
			// We reduce the number of runners
			if( CObject.runnerCount > 0 )	CObject.runnerCount--; // from field

			objRunner.SendRunnerToDugout();
		}

		// Update the score message
		if( newGame == false )
		{
			// The text is the visiting short name and total, then the home short name and total.
			// The ^ and ~ characters go to SetMessage as written.
			SetMessage(_teamCityShort[_visitingTeam]+"  ^"+_totalScore[_visitingTeam] + " ~- "+
					   _teamCityShort[_homeTeam]+  "  ^"+_totalScore[_homeTeam], 88, 110, 30, false);
		}

		// Runs on every call, including new-game scoring, so a run can end the game once the
		// deciding inning is reached.
		CheckForLastInningVictoryOrDefeat(false);
	}
	
	//******************************************************************************************************************
	// f(x) GetCurrentInning
	//******************************************************************************************************************
	static int GetCurrentInning()
	{
		int inning = _inning;
		// Innings up to the length of _score map straight to slot inning-1.
		if( inning <= _score.length ) return inning-1;
		// Example with _score.length 20: inning 21 gives 18 + 0 = 18, inning 22 gives 18 + 1 = 19,
		// and inning 23 goes back to 18.
		return _score.length-2 + ((inning-1)&1); // extra innings alternate between the last two slots
	}

	//******************************************************************************************************************
	// f(x) PopFlyOut
	//******************************************************************************************************************
	static void PopFlyOut()
	{
		// canScore is turned back on before NextBatter and Out, so runs can count again after the
		// catch.
		CObject.canScore   = true; // allow score
		NextBatter();
		Out( false );
		_hitter.SlowDownRunner();
		// The batter-runner is dropped, and runnerCount goes down by one for it.
		_hitter = null; // remove the player
		CObject.runnerCount--; // from field
		// Only while the inning goes on, each occupied base whose runner has left the spot for
		// slot 0, 1 or 2 (a _runnerPos other than 128, 256 or 384) is marked in runnersShouldTag.
		// Score then withholds that runner's run until the mark is cleared.
		if( _outCnt < 3 )
		{
			for( int i = 0; i < 3; i++)
			{
				if( runnersPositions[i] != 0 && 
					(i == 0 && (_objects[runnersPositions[i]])._runnerPos != 128 || 
					 i == 1 && (_objects[runnersPositions[i]])._runnerPos != 256 || 
					 i == 2 && (_objects[runnersPositions[i]])._runnerPos != 384 )
					)
				{
					runnersShouldTag[i] = runnersPositions[i]; // runner should tag base
				}
			}
		}
	}
	
	//******************************************************************************************************************
	// runner nearest to a position
	//******************************************************************************************************************
	static CObject GetRunnerNearestTo(int x, int y)
	{
		CObject nearest  = null;

		int nearestDist  = Integer.MAX_VALUE;
		CObject curr;
		for( int i = 10; i < 14; i++ )
		{
			if( (curr=_objects[i]) != null && (curr._state & 0x2000) == 0 )
			{
				// Both points are shifted right by 7 before squaring, so the distance uses coarse
				// units and the squares stay small. For example, x 1280 against 256 gives 10 - 2 =
				// 8, which adds 64.
				int dist = ((x >> 7) - (curr._posX >> 7)) * ((x >> 7) - (curr._posX >> 7)) 
				         + ((y >> 7) - (curr._posY >> 7)) * ((y >> 7) - (curr._posY >> 7));
				// The comparison is strict, so on a tie the lower slot wins. The result is null
				// when no runner is active.
				if( (dist < nearestDist) )
				{
					nearest  = curr; // get nearest runner
					nearestDist = dist;
				}
			}
		}
		return nearest;
	}
	
	//******************************************************************************************************************
	// fielder in [iStart, iEnd] closest to a position
	//******************************************************************************************************************
	static CObject GetFielderClosestToFunc(int x, int y, int iStart, int iEnd )
	{
		int nearestDist = Integer.MAX_VALUE;
		int currentId = iStart;
		int current;

		// The range is inclusive and every slot in it must be filled. If iEnd is below iStart,
		// _objects[iStart] is returned unchecked.
		for( int i = iStart; i <= iEnd; i++ )
		{
			current = ((x >> 7)-(_objects[i]._posX >> 7)) * ((x >> 7)-(_objects[i]._posX >> 7)) + 
			          ((y >> 7)-(_objects[i]._posY >> 7)) * ((y >> 7)-(_objects[i]._posY >> 7));
			// The comparison is strict, so on equal distances the lowest index is kept.
			if( current < nearestDist )
			{
				currentId = i;
				nearestDist = current;
			}
		}
		return _objects[currentId];
	}
	
	//******************************************************************************************************************
	// the human player wants to take  the control
	//******************************************************************************************************************
	static void ResetControlledFielder()
	{
		// Mode 5 keeps the current control flags, so SelectFielderClosestToBall then adds a flag
		// without clearing the others.
		if( _gameMode == 5 ) return;
		
		for( int i=1; i<=9; i++ )
		{
			_objects[i]._isControlled = false;
		}
	}
	
	//******************************************************************************************************************
	// helper function
	//******************************************************************************************************************
	private static void ResetControlledRunner(boolean all, boolean running)
	{
		CObject rn;
		for( int i=10; i<14; i++ )
		{
			if( (rn = _objects[i]) != null && (rn._state & 0x2000) == 0 )
			{
				// With all set, every active runner gains control, and with running also gets
				// _update 3. Without it, only runners whose _update is 3 lose control.
				if( all ) 
				{
					if( running )  rn._update    = 3;
					rn._isControlled = true;
				}
				else
				{
					if(rn._update == 3) rn._isControlled = false;
				}
			}
		}
	}

	//******************************************************************************************************************
	// the human player wants to take the control
	//******************************************************************************************************************
	static int FielderControlled()
	{
		/// check which fielder is controlled
		for(int i=1; i<=9; i++)
		{
			// The first flagged fielder wins. 0 means none, and StopFieldersRunning's notThis then
			// excludes nobody, because its loop starts at 1.
			if( _objects[i]._isControlled ) return i;
		}
		return 0;
	}

	//******************************************************************************************************************
	// f(x) MoveAllRunners
	//******************************************************************************************************************
	private static void MoveAllRunners(int status, boolean allOnBase) 
	{
		CObject rn;
		for( int i = 10; i < 14; i++ ) 
		{
			// Runners with _runnerNumber 0 are skipped in both modes.
			if( (rn=_objects[i]) != null && rn._runnerNumber > 0 && (rn._state & 0x2000)==0 )
			{
				if( allOnBase ) 
				{
					if( rn.IsRunnerOnBase() > 0 )
					{
						rn.MoveTheRunner( status ); // Move only the runners on base
					}
				}
				else
				{
					// Outside the on-base mode, every eligible runner moves and also takes
					// control.
					rn.MoveTheRunner( status );
					rn._isControlled = true;
				}
			}
		}
	}
	
	
	//******************************************************************************************************************
	// auto select the fielder closest to the ball
	//******************************************************************************************************************
	private static void SelectFielderClosestToBall()
	{
		_contextHelpBarDisplayed = 0; // remove the help message      
		CObject pCurrentField;
		int ballX;
		int ballY;
		// When ball bit 1 is set, the fielder is chosen by CObject's catch-out position instead of
		// the ball's current position.
		if( (_objBall._state & 1) != 0 )
		{
			ballX = CObject._catchOutPosX;
			ballY = CObject._catchOutPosY;
		}
		else
		{
			ballX = _objBall._posX;
			ballY = _objBall._posY;
		}

		pCurrentField = GetFielderClosestToFunc( ballX, ballY, 1, 9 );

	// focus on the selected fielder
		if((_objBall._state & 0x100) == 0)
		{
			// The camera follows the chosen fielder only while ball bit 0x100 is clear.
			_camTarget = pCurrentField;
		}
		// Clearing the flags first leaves exactly one controlled fielder, except in mode 5, where
		// the reset does nothing.
		ResetControlledFielder(); // unflag all fielders

		pCurrentField._isControlled = true;

		pCurrentField._mode = 1;
	}
	
	//******************************************************************************************************************
	// f(x) RunnersAtPos
	//******************************************************************************************************************
	static int RunnersAtPos(int v, boolean stolenBase)
	{
		int count = 0;
		CObject rn;
		for( int i=10; i<14; i++ )
		{
			// With stolenBase, runners are matched by IsRunnerOnBase. Otherwise they are matched
			// by _diamondPos.
			if( (rn=_objects[i]) != null && (rn._state & 0x2000)==0 && 
				(stolenBase && rn.IsRunnerOnBase() == v || !stolenBase && rn._diamondPos == v))
			{
				count++;
			}
		}
		return count;
	}
	
	//******************************************************************************************************************
	//
	//******************************************************************************************************************
	static CObject IsARunnerMoving()
	{
		int base = 0;
		CObject runner = null;
		CObject current;
		for( int i=10; i<14; i++ )
		{
			// The mask skips runners with bit 0x2000 or bit 4 set. After each pick, the limit
			// becomes the chosen runner's _diamondPos, so a later slot must head past that base to
			// replace it.
			if( (current = _objects[i]) != null && (current._state & 0x2004)==0 && 
				current._diamondDest > base )
			{
				base = current._diamondPos;
				runner = current;
			}
		}
		return runner;
	}
	
	//******************************************************************************************************************
	//
	//******************************************************************************************************************
	static CObject GetBallCarrier()
	{
		for( int i=1; i<=9; i++ )
		{
			// Returns the first fielder holding the ball, or null while nobody holds it.
			if( (_objects[i])._hasBall ) 
			{
				return _objects[i];
			}
		}
		return null;
	}
	
	//******************************************************************************************************************
	// to know which baseman is about to tag  out a runner
	//******************************************************************************************************************
	static int GetHighBase()
	{
		int highBase = 1; // default is first base
		CObject rn;
		int tag;

		for( int i = 10; i < 14; i++)
		{
			if( (rn=_objects[i]) != null && (rn._state & 0x2000)==0 ) 
			{
				// Example: _diamondPos 2 gives tag 3. A runner at 4 gives (4 & 3) + 1 = 1, so it
				// never raises the result above the default.
				if( (tag = ((rn._diamondPos & 3) + 1)) > highBase ) 
				{
					// Only whether this result is null matters. With a runner moving, a candidate
					// counts only if its own bit 4 is clear.
					CObject runner = IsARunnerMoving();
					if( runner == null || (rn._state & 4) == 0 )
					{
						highBase = tag;
					}
				}
			}
		}
		return highBase;
	}
	
	//********************************************************************************************************
	//
	//********************************************************************************************************
	static int FielderAtBase(int whichBase)
	{
		// A base of 0 or less returns 0 at once. 0 also means no fielder stands on that base.
		if( whichBase > 0 ) 
		{
			for( int i=1; i<=9; i++ )
			{
				if( (_objects[i]).IsOnBase() == whichBase ) return i;
			}
		}
		return 0;
	}
	
	//******************************************************************************************************************
	// return true if a fielder is running to tag the base
	//******************************************************************************************************************
	static boolean FielderIsRunningToTagBase(int tag) 
	{
		for( int i=1; i<=9; i++)
		{
			CObject fielder = _objects[i];
			// Both the 0x100 state bit and a matching _diamondDest are needed.
			if( (fielder._state & 0x100) != 0 && fielder._diamondDest == tag ) 
			{
				return true;
			}
		}
		return false;
	}
	
	//******************************************************************************************************************
	//
	//******************************************************************************************************************
	static CObject GetFirstRunner()
	{
		int base = 0;
		CObject runner = null;
		for(int i=10; i<14; i++)
		{
			CObject current;
			// Picks the highest _runnerPos above zero, with ties going to the lower slot. Returns
			// null when every active runner is at 0.
			if( (current=_objects[i]) != null && current._runnerPos > base && (current._state & 0x2000)==0 ) 
			{
				base = current._runnerPos;
				runner = current;
			}
		}
		return runner;
	}
	
	//******************************************************************************************************************
	// f(x) GetRunnersPositions
	//******************************************************************************************************************
	static byte[] runnersPositions;
	static byte[] runnersShouldTag;
	private static void GetRunnersPositions()
	{
		// Both arrays are cleared first, so tag marks from an earlier play are gone. Both must
		// hold at least three entries.
		for(int i = 2; i >= 0; i--)
		{
			runnersPositions[i] = runnersShouldTag[i] = 0;
		}

		for(int i=10; i<14; i++)
		{
			CObject rn = _objects[i];
			// Runners on bases 1 to 3 are stored at index _diamondPos-1 as their object id. When
			// two share a base, the later slot overwrites the earlier one.
			if( rn != null && rn._diamondPos < 4 ) 
			{
				runnersPositions[ rn._diamondPos-1 ] = (byte)rn._id;
			}
		}
	}
	
	//******************************************************************************************************************
	// put the runners back on their bases
	//******************************************************************************************************************
	private static void ReturnRunners()
	{
		for(int i=0; i<3; i++)
		{
			byte runnerId = runnersPositions[i];
			CObject rn = _objects[runnerId];
			// Id 0 marks an empty base. Each stored runner is put back on base i+1 with its state
			// set to exactly 4.
			if( runnerId != 0 && rn != null ) 
			{
				rn.SetRunnerInfos(i + 1);
				rn._state = 4;
				rn.SetRunnerWaitAnimation();
			}
		}

		// The batter-runner is then taken off the field, so only the runners recorded before the
		// play stay.
		RemoveRunner();
	}
	
	//******************************************************************************************************************
	//
	//******************************************************************************************************************
	static int GetNumberOfRunnersBehind(CObject runner)
	{
		CObject current;
		int runnersAhead = 0;

		for( int i = 10; i < 14; i++ )
		{
			// Counts active runners with a lower _runnerPos, plus other runners level with it. For
			// positions 300, 150 and 150, with the runner at 150, the result is 1.
			if( (current=_objects[i]) != null && (current._state & 0x2000)==0 && 
				(current._runnerPos < runner._runnerPos || (current != runner && current._runnerPos == runner._runnerPos)) 
				)
			{
				runnersAhead++;
			}
		}
		return runnersAhead;
	}
	
	//******************************************************************************************************************
	//
	//******************************************************************************************************************
	static CObject m_pFoulRunner = null;
	/**
	 * Mode 5 records a miss and leaves the count alone. Otherwise a strike is added below two
	 * strikes, or when the batter's _sprite[5] is 2. Only that sprite case can reach a third
	 * strike and an out.
	 */
	static void FoulBall(boolean killBall)
	{
		// if it's derby: missed
		if( _gameMode == 5 )
		{
			DerbyRegisterMiss();
		}
		else if( _strikeCnt < 2 || _objBatter._sprite[5] == 2 ) 
		{
			_strikeCnt++;
		}
		
		// The batter-runner is remembered before the freeze below.
		m_pFoulRunner = _hitter;
		
		// Put runners and batter to wont update anymore ..
		for( int i = 10; i < 14; i++ ) 
		{
			// Each runner gets a pose chosen by _diamondPos (6, 4 or 5) and then stops updating. A
			// runner at any other position only stops.
			if( _objects[i] != null) 
			{
				if( _objects[i]._diamondPos == 1 ) 
				{
					AOsetNextAction(_objects[i]._sprite, 6);
				}
				else if( _objects[i]._diamondPos == 2 ) 
				{
					AOsetNextAction(_objects[i]._sprite, 4);
				}
				else if(_objects[i]._diamondPos == 3 || 
						_objects[i]._diamondPos == 4 )
				{
					AOsetNextAction(_objects[i]._sprite, 5);
				}
				_objects[i]._doUpdate = false;
			}
		}

		// Stop the ball
		_objBall._state |= 0x400;

		// Without killBall the ball stays visible and only gets the stop bit 0x400.
		if( killBall ) 
		{
			_objBall._doUpdate = false;
			_objBall._draw     = false;
		}

		// Outside mode 5, every fielder's _update goes back to 0.
		if( _gameMode != 5 )
		{
			// Switch all fielder mode
			for( int i=1; i<=9; i++ )
			{
				_objects[i]._update = 0;
			}
		}

		// Batter Out
		if( _strikeCnt > 2 )
		{			
			NextBatter();
			Out( false );
		}
		else
		{
			// foul ball
			if( _gameMode != 5 )
			{
				// Column 19 of the batter's row is lowered only when no call is being drawn. The
				// call code 3 is then set.
				if( !_drawCall )
				{
					_teamRoster[_objBatter._rosterIndex][19]--;
				}
				SetCall( 3 );
			}
		}
	}
		
	//******************************************************************************************************************
	// f(x) HomeRun
	//******************************************************************************************************************
	static int _timer;
	static CObject _hitter;
	static int[] _homerun;
		
	static void HomeRun()
	{
		// The ball is hidden and bit 1 cleared before the home-run animation starts, so no
		// catch-out position is used afterwards.
		System.gc();
		_timer = 0;
		_objBall._doUpdate = false;
		_objBall._draw     = false;
		_objBall._state    &= ~1;
		_drawHomerun = true;

		// set the homerun animation depending on the player team
		if( _offense )
		{
			AOsetNextAction( _homerun, 0 );
		}
		else
		{
			AOsetNextAction( _homerun, 1 );
		}
		AOrewind(_homerun); // start the animation

		// derby mode?
		if( _gameMode == 5 )
		{
			CDerby_AddHR();
			CDerby_Save();
			return;
		}

		// don't allow too much distance
		int realDist = _objBall._dist << 7;
		realDist /= 443;
		if( realDist > 540 ) 
		{
			realDist  = 540;
			realDist += _rand.nextInt() % 10 + _rand.nextInt() % 10;
			_objBall._dist = realDist * 443 >> 7;
		}

		if( _teamOnOffense == _homeTeam )
		{
			Sound_Play(7,true);
		}

		SetHomerunStats();

		// Every fielder except the controlled one stops, with the forced bit set.
		StopFieldersRunning( true, FielderControlled() ); 

		// update count
		NextBatter();

		if( _offense )
		{
			// The camera moves in 16 steps from its current target's position toward the fixed
			// coordinates, then follows the hitter.
			_camSteps      = 16;
			_camNextTarget = _hitter;
			_camPosX = _camTarget._posX;
			_camPosY = _camTarget._posY;
			_camTargetX = 11264;
			_camTargetY = 14080;
		}
	}
	
	//******************************************************************************************************************
	//    
	//******************************************************************************************************************
	private static void RemoveRunner()
	{
		// _hitter is cleared only when it is found in a runner slot. Otherwise it stays set and
		// the count is unchanged.
		if( _hitter != null ) 
		{
			for( int i = 10; i < 14; i++ )
			{
				if( _objects[i] == _hitter )
				{
					// remove from game
					if( CObject.runnerCount > 0 ) CObject.runnerCount--; // from field
					_hitter = null;
					_objects[i] = null;
					return;
				}
			}
		}
	}
	
	//******************************************************************************************************************
	//
	//******************************************************************************************************************
	private static void ResetHasBall()
	{
		for( int i=1; i<=9; i++ )
		{
			_objects[i]._hasBall = false;
		}
		// Setting _catherTag to -1 clears the tag as well as every fielder's ball flag.
		CObject._catherTag = -1;
	}
	
	//******************************************************************************************************************
	//
	//******************************************************************************************************************
	static void StopFieldersRunning(boolean forced, int notThis)
	{		
		for(int i=1; i<=9; i++)
		{
			CObject fielder;
			// Fielders with any of the bits 0x48e set, other than notThis, get _update 3 and a
			// state of exactly 16, so all their other flags are lost.
			if( notThis != i && ((fielder=_objects[i])._state & 0x48e) != 0 )
			{
				fielder._update = 3;
				fielder._state = 16;

				if( forced )
				{
					// The 0x8000 bit stays until ResetFieldersWaitingForBallCaught clears it.
					fielder._state |= 0x8000;
				}
			}
		}
	}
	
	//******************************************************************************************************************
	// clear the waiting flag of all fielders
	//******************************************************************************************************************
	static void ResetFieldersWaitingForBallCaught() 
	{
		for(int i=1; i<=9; i++)
		{
			_objects[i]._state &= ~0x8000;
		}
	}
		
	//******************************************************************************************************************
	//
	//******************************************************************************************************************
	private static CObject RunnerStealing() 
	{
		int         runner = 0;
		CObject     current;
		int         base = 0;

		for( int i = 10; i < 14; i++ ) 
		{
			// A runner must be updating, have _update 2 and be on a higher base than the previous
			// pick. The furthest such runner is returned.
			if( (current = _objects[i]) != null && current._doUpdate && (current._state & 0x2000)==0 && 
				current._update == 2 && current._diamondPos > base ) 
			{
				base = current._diamondPos;
				runner = i;
			}
		}

		// Runner slots start at 10, so 0 always means none was found.
		if( runner == 0 ) 
		{
			return null;
		}
		return _objects[runner];
	}
	
	//******************************************************************************************************************
	// f(x) GetRunnerOnBase
	//******************************************************************************************************************
	static CObject GetRunnerOnBase( int base, CObject skipped) 
	{
		for( int i = 10; i < 14; i++ ) 
		{
			CObject current;
			// The first match in slot order wins, and skipped lets a caller ignore one runner on
			// the same base.
			if( (current = _objects[i]) != null && current != skipped && current._diamondPos == base && 
				(current._state & 0x2000)==0 ) 
			{
				return current;
			}
		}
		return null; 
	}
	
	//******************************************************************************************************************
	// f(x) IsARunnerCurrentlyOnBase
	//******************************************************************************************************************
	static boolean IsARunnerCurrentlyOnBase(int base, CObject skipped ) 
	{
		CObject runner = GetRunnerOnBase( base, skipped );
		// A runner on that base also needs bit 4 set to count as currently on it.
		if( runner != null && (runner._state & 4 ) != 0 )
		{
			return true;
		}
		return false;
	}
	
	//******************************************************************************************************************
	// highest base a runner is trying to steal, 0 if none
	//******************************************************************************************************************
	private static int CheckRunnerTryingToSteal() 
	{
		int base = 0;
		CObject current;
		for( int i = 10; i < 14; i++ ) 
		{
			// Uses the same filter as RunnerStealing but returns the base number, with 0 meaning
			// none.
			if(   (current = _objects[i]) != null && 
				current._doUpdate && current._update == 2 && 
				current._diamondPos > base && (current._state & 0x2000)==0 ) 
			{
				base = current._diamondPos; 
			}
		}
		return base;
	}
	
	//******************************************************************************************************************
	// place the infielders (and the catcher if asked) on their positions
	//******************************************************************************************************************
	static void FielderTakeTheirBase( boolean withCatcher )
	{
		(_objects[3])._posX = 108288;
		(_objects[3])._posY = 48256;
		(_objects[4])._posX = 80384;
		(_objects[4])._posY = 39040;
		(_objects[5])._posX = 52992;
		(_objects[5])._posY = 48256;
		(_objects[6])._posX = 64000;
		(_objects[6])._posY = 40960;
		// Objects 3 to 6 always get fixed coordinates, and slot 2 moves only when withCatcher is
		// true.
		if( withCatcher )
		{
			(_objects[2])._posX = 80640;
			(_objects[2])._posY = 57600;
		}
	}
		
	//******************************************************************************************************************
	//
	//******************************************************************************************************************
	private static int GetLineupIndex(int lineupId)
	{
		// Returns the 0-based position of lineupId within entries 9 to 17, or -1 when it is
		// absent.
		int lineupIndex = -1;
	    for(int i = 0; i < 9; i++)
	    {
	        if(_modifiedTeamLineupAndPos[i + 9] == lineupId)
	        {
	        	lineupIndex = i;
	        	break;
	        }
	    }
	    return lineupIndex;
	}
	
	//******************************************************************************************************************
	// f(x) AllRunnersAdvance
	// makes all runners on base run to next base
	//******************************************************************************************************************
	private static void AllRunnersAdvance() 
	{
		CObject run;

		for( int i = 10; i < 14; i++ ) 
		{
			// Runners not at position 4 head for the next base with _update 1.
			if( (run = _objects[i]) != null && run._diamondPos != 4 &&
				(run._state & 0x2000)==0 ) 
			{
				run._diamondDest = run._diamondPos + 1;
				run._update = 1;
			}
		}
	}
	
	private static byte[] ResizeBench(byte[][] benchRoster, int team, int nextInLineup)
	{
		byte[] pBench = benchRoster[team];
		
	    // A bench of one entry returns null and leaves the array unchanged.
	    int lenght = pBench.length - 1;

	    // last substitute: nothing more to do.
	    if(lenght == 0)
	        return null;

	    // move the last substitute into the given position
	    pBench[nextInLineup] = pBench[lenght];

	    // resize the bench roster now
	    byte[] newBench = new byte[lenght];
	    // The stored array is changed in place and a copy one entry shorter is returned. For
	    // example, {a,b,c} with nextInLineup 0 becomes {c,b,c}, and {c,b} is returned.
	    System.arraycopy(pBench, 0, newBench, 0, newBench.length);

	    return newBench;
	}
	
	private static CObject GetRunnerWithRosterID(int rosterID) 
	{
		CObject current;
		
		for( int i = 10; i < 14; i++ ) 
		{
			// Matches only active runners. Returns null when that roster index is not running.
			if((current = _objects[i]) != null && (current._state & 0x2000)==0 && 
				current._rosterIndex == rosterID ) 
			{
				return current;
			}
		}
		return null;
	}
	
	//******************************************************************************************************************
	//
	//******************************************************************************************************************
	private static boolean CheckIfUserCanMakeOffensiveSubstitution( boolean runner )
	{
		if( _gameMode == 5 ) 
		{
			return false;
		}

		// By Java precedence, three cases refuse. First: outside the pre-pitch states, when a
		// change was already made, the previous state is not 34, or a hitter is asked for, and
		// also the previous state is not 7 or the pitcher's _update is 2. Second: a hitter request
		// after any pitch, or for a batter whose column 10 is 1 with no bench pitcher. Third: a
		// runner request with no runners.
		if( !_prePitchStates && (_runnerSubstitutionHasBeenMade || _gamePrevState != 34 || !runner)
			&& (_gamePrevState != 7 || _objPitcher._update == 2)
			// pinch hitter: only before the first pitch, and not a pitcher without a pitcher on the bench
			|| (_strikeCnt != 0 || _ballCnt != 0 || _teamRoster[_lineup[0][_atBat[0]]][10] == 1 && _benchPitcher[0] == null)
			&& !runner 
			// pinch runner: no runners on the bases
			|| CObject.runnerCount <= 0 && runner 
		)
		{
			return false;
		}
		return true;
	}

	//******************************************************************************************************************
	//
	//******************************************************************************************************************
	private static boolean CheckIfUserCanMakeDefensiveSubstitution() 
	{
		// Allowed only when the previous state lies between 16 and 21 inclusive.
		if( _gamePrevState >= 16 && _gamePrevState <= 21)
		{
			return true;
		}
		return false;
	}
	
	//******************************************************************************************************************
	//
	//******************************************************************************************************************
	private static void CheckForLastInningVictoryOrDefeat(boolean scored)
	{
		// After a run the game ends only from _inning+1 >= 2*_gameInnings on, and only when the
		// team chosen by the parity of _inning leads strictly.
		if( scored ) 
		{
			if((_inning + 1 < (_gameInnings<<1)) || // not last inning
					((_inning & 1) != 0 ? (_totalScore[_homeTeam] <= _totalScore[_visitingTeam]) :
							         	(_totalScore[_visitingTeam] <= _totalScore[_homeTeam]))) 
			{
				return;
			}
		}
		else
		{
			// Without a run the game ends only on an even _inning of at least 2*_gameInnings, with
			// home ahead. With _gameInnings 9, _inning 18 and a 4–3 home lead, runners stop, three
			// outs are set and the ball is hidden.
			if(_isGameOver || _inning < (_gameInnings<<1) || (_inning & 1) != 0 || 
				_totalScore[_homeTeam] <= _totalScore[_visitingTeam] ) 
			{
				return;
			}
			//game over
			EnableRunners(false);
			_outCnt = 3;
			_objBall._doUpdate = false;
			_objBall._draw = false;
		}
		_isGameOver = true;
	}

	
	private static String GetInningEndingString(int currentInning) 
	{
		// Turns the code from GetInningEnding into an English ordinal suffix.
		switch( GetInningEnding(currentInning) ) 
		{
			case 3:  return "ST";
			case 4:  return "ND";
			case 5:  return "RD";
			default: return "TH";
		}
	}
	
	private static int GetInningEnding(int inning)
	{
		int inEnd = 6; // TH
		// 11 to 13 take TH. Otherwise a last digit of 1, 2 or 3 picks ST, ND or RD: 22 gives 4
		// (ND), while 12 gives 6 (TH).
		if (inning >= 11 && inning <= 13)
			return inEnd;
		if( inning % 10 > 0 && inning % 10 < 4 )
		{
			switch( inning % 10 )
			{
				case 1: inEnd = 3; break; //ST
				case 2: inEnd = 4; break; //ND
				default:inEnd = 5; break; //RD
			}
		}
		return inEnd;
	}
	
	/**
	 * Must be set before DrawJumbotron or ClearJumbotron runs, since both draw straight into it.
	 */
	static Graphics g_graFrontBuffer;
	
	//******************************************************************************************************************
	//
	//******************************************************************************************************************
	private static void DrawJumbotron(int camPosY)
	{
		if( _gameMode == 5 )
		{
			// no jumbotron in derby
			return;
		}

		// The caller's clip is saved so it can be restored after drawing into the 66 by 21 panel.
		final int clipX = g_graFrontBuffer.getClipX();
		final int clipY = g_graFrontBuffer.getClipY();
		final int clipWidth = g_graFrontBuffer.getClipWidth();
		final int clipHeight = g_graFrontBuffer.getClipHeight();
		g_graFrontBuffer.setClip(127, 48 + camPosY, 66, 21);
	
		//--------------------------------------------------------
		// DRAW JUMBOTRON
		//--------------------------------------------------------
		if( _drawPitchSpeed || (_jumbotronAnim == 1) || (_jumbotronAnim == 2) )
		{
			// restauration de l'ecran d'arriere plan
			ClearJumbotron(camPosY);
		}
		// jumbotron text
		GfxFontSetSpacing(-1, 1, 9);
		// The pitch speed takes priority over any animation.
		if( _drawPitchSpeed ) // stadium speed
		{
			String strPounds = String.valueOf( CObject.pitchSpeed );
			String rtext	 = "^" + strPounds +  " " + RM_GetString( 11599918 );
			GfxFontDrawStringColor( rtext, 88, camPosY+54, 2, 1, g_graFrontBuffer );
		}
		else
		{
			// jumbotron animation
			switch( _jumbotronAnim )
			{		
				// Palette 2 of sprite entry 2 is used only for this draw, then reset to 0.
				case 1:
					AOsetPosition( _adAnim, 88, 77+camPosY );
					pStaticASprite[2]._cur_pal = 2;
					AOdrawCurrentFrame( _adAnim, g_graFrontBuffer );
					pStaticASprite[2]._cur_pal = 0;
					break;
				case 2:
					GfxFontSetDefaultColor( 3 );
					String rtext;
					// The countdown drops by one per call. Starting at 50: 49 to 40 show GO, 39 to
					// 30 show the city (its short name if the full one is over 14 characters), 29
					// to 21 show GO, 20 to 0 show nothing, and -1 resets to 50.
					if( --_adTimer > 20 ) // blink "GO" and the home team name
					{
						if( 		 _adTimer >= 30 && _adTimer <  40 ) 
							rtext = (_teamCity[_homeTeam].length()>14) ? "^"+_teamCityShort[_homeTeam] : "^"+_teamCity[_homeTeam]; 
						else rtext = "^GO";
						GfxFontDrawStringColor( rtext, 88, 54+camPosY, 2, 1, g_graFrontBuffer );
					}
					else if( _adTimer < 0 ) 
					{
						_adTimer = 50;
					}
					// The default color is put back so later text is not drawn in color 3.
					GfxFontSetDefaultColor( 0 );
					break;
			}
		}
			
		g_graFrontBuffer.setClip(clipX, clipY, clipWidth, clipHeight);
		// Undoes the spacing set for the jumbotron text.
		GfxFontReSetSpacing();		
	}
	
	//******************************************************************************************************************
	//
	//******************************************************************************************************************
	static void ClearJumbotron(int offset)
	{
		// Copies the back-buffer area over the same panel rectangle, so the old text is wiped
		// before new text is drawn.
		DrawBackbufferClip( g_graFrontBuffer, 127, 48+offset, 
								66, 21, 0, offset );
	}

	//******************************************************************************************************************
	// static fields and function
	//******************************************************************************************************************
	static CObject[] _objects;
	
	/**
	 * HomeRun uses this for distance jitter, so it must be created before any home run.
	 */
	static Random _rand;
}
