/*
 * Per-frame handlers for the batting, pitching, side-change and pause states of a baseball game
 * drawn on a MIDP canvas. Every handler reads and writes the shared static fields. `_timer` acts
 * as a per-state frame counter that handlers reset when they leave their state. `_backDrawn`
 * records whether the static background is already on screen. `_updateObjects` lets a handler keep
 * objects from updating this frame. Handlers move between states through `setGameState`; a few
 * assign `_nextGameState` or `_gameState` directly. The steal masks built in the pre-steal state
 * are consumed by `StartChosenStealers` when the pitch is released.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * All game state is held in static fields, so each handler depends on values left by the handlers
 * that ran in earlier frames.
 */
public final class GameCanvasEx extends Canvas implements Runnable {

  static Random		_rand;
  static CObject 	_objPitcher, _objBatter;
  static int		_outCnt;
  static byte[][]	_benchPitcher;
  /**
   * Indexed by team number; a value of -1 means the team has no pitcher assigned, which sends the
   * batter view into a substitution flow.
   */
  static byte[] 	_lineupPitcher;
  static int		_gameState;
  static Image		pBufferedLayers;
  static CObject[]	_objects;
  static short[][]  _teamRosterPitcher;
  static short[]	_totalScore;

  /** BACK BUFFER MECHANISM	*/
  static int					BackBuffer_nContent;
  static boolean			_problemOnRecordStoreInit;
  static CObject			_objBall;
  static ASprite[]		pStaticASprite = new ASprite[37];
  static int				nPositionY;
  static int[]				_menuPos = new int[2];
  static int				_timer;
  static boolean			_offense, _batterStrikedOut, bFromInterrupt;
  static boolean 			_prePitchStates = false;
  static int 				_FPS, _displayedHintID;
  static String				_optSubTitle;
  static String[]		_optOptions;
  static byte[]			_selCol = new byte[2];
  static short[]		_firstRow = new short[2], _lastRow = new  short[2];
  static int			_selectedPlayerLineupID, _selectedMode;
  static int			_offsetToPitcher;
  /**
   * `_nextGameState` starts at -1; the pitching wait sets it to 6 instead of calling
   * `setGameState` when on offense.
   */
  static int			_gamePrevState, _nextGameState = -1, _gameMode;
  static boolean		_drawPitchSpeed, _backDrawn;
  static CObject		_camTarget, _hitter;
  static int			_teamOnDefense, _teamOnOffense;
  static ASprite		_sprDugoutRoof;
  static int			_ballFieldStartX, _pitcherWaitTime, _ballPrintColor = -1, _showTime;
  static boolean		_runnerSubstitutionHasBeenMade, _batterHasSwung;
  static boolean		_isCutScene = false, _isGameOver, _isGameStarted, _updateObjects = true;
  static boolean		s_InGameMenuAvailable = false, _drawCall;
  /**
   * Bit masks that use bits 1 to 3 for the bases; bit 0 is never set. `s_BaseStealAvailable` being
   * 0 also means "not yet computed".
   */
  static int			s_BaseStealAvailable, s_BaseStealChosen;
  static int			_msgTime, _strikeCnt, _ballCnt, _inning;
  static byte[]			_score;
  static int			m_pLastOutRunner = -1, m_keys_pressed;
  static boolean		_cheatsEnabled, bPitcherStats;
  static byte[]			_pitcherInitialized;
  static byte			m_OutCnt, m_MaxOutCnt;
  static boolean		m_DerbyIsOver;
  static Graphics		g_graFrontBuffer;

  /**
   * Waits each frame until the pitcher holds the ball, then starts the next step. After a
   * strikeout it brings up a new batter and opens substitution. Otherwise it waits for the
   * batter's action-6 animation to finish before moving on.
   */
  private static void GameState_Pitching_Wait_For_Pitcher_To_Have_Ball() {
  	DrawBatterView(false);
  	_backDrawn = true;

  	if( _gameMode != 5 )
  	{
  		// blink the top bar stats every 10 frames
  		switch( _timer++ % 10) {
  		// On frames where `_timer % 10` is 5 the stats are reset with 0. On multiples of 10 the
  		// argument depends on `_ballFieldStartX`: above 5 gives 1, 4 or 5 gives 4, otherwise 2.
  		// For example, `_ballFieldStartX` = 4 passes 4.
  		case 5:
  			BlinkTopBarStats(0);
  			break;
  		case 0:
  			BlinkTopBarStats(_ballFieldStartX > 5    ? 1
  	                  : _ballFieldStartX > 3 ? 4
  	                  : 2);
  		}
  	}

  	/** SHOW PITCHER */
  	if( _objPitcher._hasBall )
  	{
  		AOsetNextAction(_objPitcher._sprite, 1);
  		_drawPitchSpeed  = false;
  		_batterHasSwung = false;
  		_ballPrintColor = 0xffffffff;

  		// A strikeout is handled once: the flag is cleared here, so the next frame takes the other
  		// branch.
  		if( _batterStrikedOut ) {
  			_showTime = 3000;
  			_timer = 0;
  			_batterStrikedOut = false;
  			_objBatter.BatterStand();
  			NextBatter();
  			NewBatter();

  			GameState_Substitute_Player_Init(0);

  		}else{
  			// If batter sprite slot 5 is not 6 the state advances at once; if it is 6, it waits
  			// until that animation ends.
  			if( _objBatter._sprite[5] != 6 ||  _objBatter._sprite[5] == 6 && AOisEndOfAnimation(_objBatter._sprite) ) {
  				if( _offense ) {
  					_nextGameState = 6;
  				}else{
  					setGameState(18);
  				}
  				_backDrawn = false;
  			}
  		}
  		// Cleared on every frame the pitcher has the ball, so no hit-timing text carries over into
  		// the next pitch.
  		CObject._hitTimingString = null;
  	}
  }


  /**
   * Builds the batter view for a new at-bat. It resets runners, fielders and the ball, gives the
   * ball to `_objects[15]`, and switches to state 16. A new pitcher and batter are only created
   * when the game has not started yet.
   */
  private static void GameState_Batting_Load() {

    PrepareBatterView();
    ShowBatterView(true);
    _objPitcher._draw = true;
    _objBatter._draw = true;

    ResetBaseRunnerPositions();
	// `_drawCall` must be false before the fielders are updated and drawn here.
	_drawCall = false;
	UpdateAndDrawFielders(false);

	_objBall.Reset();
	_objects[15]._hasBall = true;

    _showTime = 3000;
    _timer = 0;
    // The state is switched before `NewPitcher`/`NewBatter` run, so those calls see state 16
    // already set.
    setGameState( 16 );

    if (!_isGameStarted)
    {
      NewPitcher();
      NewBatter();
    }
    AOsetNextAction(_objPitcher._sprite, 1);
    FielderTakeTheirBase(true);
    DrawBatterView(!_isGameStarted);
  }

/* batting preps	*/

    private static void GameState_Batting_Presteal() {
	    // A pre-pitch window where runners can be sent to steal. Each key bit toggles one base,
	    // masked by the available bases, so an empty base cannot be chosen. Example: runners on
	    // first and third give available = 2|8 = 10; pressing the key bit 1 toggles 4 & 10 = 0,
	    // leaving the choice unchanged.
	    _prePitchStates = true;

    	DrawBatterView( false );

	    // The available mask is rebuilt only when it is 0; `StartChosenStealers` clears it after
	    // each pitch. With no runners on base the window is skipped straight to state 61.
	    if( s_BaseStealAvailable == 0 ) {
	        for (int i = 1; i <= 3; i++){
	          if (GetRunnerOnBase(i, null) != null)
	            s_BaseStealAvailable |= 1 << i;
	        }
	        s_BaseStealChosen = 0;
	        if (s_BaseStealAvailable == 0) {
	          setGameState(61);
	          return;
	        }
	    }

	  	DrawControlIndications( (byte) 3, (byte) 142, (byte) 58, (byte) 68, (byte)2, false );

	    if ((m_keys_pressed & 0x800) != 0)
	        s_BaseStealChosen ^= s_BaseStealAvailable & (1<<1);
	    if ((m_keys_pressed & 1) != 0)
	        s_BaseStealChosen ^= s_BaseStealAvailable & (1<<2);
	    if ((m_keys_pressed & 0x1000) != 0)
	        s_BaseStealChosen ^= s_BaseStealAvailable & (1<<3);

	    // The window closes after 40 frames, or earlier when key bit 6 or 22 is pressed.
	    ++_timer;
	    if (_timer == 40 || (m_keys_pressed & ( (1<<6) | (1<<22) )) != 0 ) {

	    	_timer = 0;
	    	setGameState(61);
	    }
	    _backDrawn = true;
	}

    /**
     * Called when the pitch starts and sends each chosen runner off. It relies on the chosen bits
     * being a subset of bases that had a runner, so `GetRunnerOnBase` returns a runner. Both masks
     * are then cleared so the next pre-steal window recomputes them.
     */
    private static void StartChosenStealers() {
    	for (int i = 1; i <= 3; i++)
    		if ((s_BaseStealChosen & (1 << i)) != 0)
    			GetRunnerOnBase(i, null).RunnerStartSteal();
    	s_BaseStealChosen = 0;
    	s_BaseStealAvailable = 0;
    }

/**
 * Shows the pre-pitch indications for 40 frames, or until key bit 6 or 22 is pressed, then moves
 * to state 7.
 */
private static void GameState_Batting_Indications() {
	_prePitchStates = true;

    DrawBatterView(false);

    ++_timer;
    if (_timer == 40 || (m_keys_pressed & ( (1<<6) | (1<<22) )) != 0) {
      _timer = 0;
      setGameState(7);
    }
    _backDrawn = true;
  }


  /**
   * Runs the wait before each pitch. Outside mode 5, three outs end the half inning: a finished
   * game goes to state 37 if team 0 leads and 38 otherwise (ties included), or else to state 10.
   * Mode 5 ends instead when `m_OutCnt` reaches `m_MaxOutCnt`.
   */
  private static void GameState_Batting_Run() {
    _timer++;

    DrawBatterView(false);
    if ((_gameMode != 5) && (_outCnt == 3)) {
      if (!_drawCall)
        if (_isGameOver) {
          _outCnt=0;
          if (_totalScore[0] > _totalScore[1])
            setGameState(37);
          else
            setGameState(38);
        }
        else
          setGameState(10);
    }
    else if (_gameMode == 5 && !_drawCall && m_OutCnt >= m_MaxOutCnt)
       setGameState(46);
    else {
      if (_timer == 1) {
        _objBatter._doUpdate = true;
        // Chosen once, on the first frame. Mode 5 waits 2 frames; otherwise the wait is 15 plus
        // |rand % 16|, giving 15 to 30 frames. A random value of -7 gives 22 frames.
        _pitcherWaitTime = _gameMode == 5 ? 2 : 15 + Math.abs(_rand.nextInt() % 16);
      }

      if (_objPitcher._update == 2) {

    	_backDrawn = true;
      } else {
        // The pitch is released only while batter sprite slot 5 is neither 0 nor 6. In mode 5 that
        // needs at least 10 frames; elsewhere it needs the random wait to pass, capped at 150
        // frames.
        if (_objBatter._sprite[5] != 0 && _objBatter._sprite[5] != 6
            && (_gameMode == 5 && !_drawCall && _timer >= 10
            || _gameMode != 5 && (_timer > _pitcherWaitTime || _timer > 150))
        ) {
          // Setting pitcher update mode 1 begins the pitch. The pitch frame counter and hit-zone
          // limits are zeroed so the swing check starts fresh, and chosen stealers leave at the
          // same moment.
          _objPitcher._update = 1;
          _ballPrintColor = 0xffffffff;
          _drawPitchSpeed = false;
          _backDrawn = false;
          _batterHasSwung = false;
          CObject._pitchFrameCounter = 0;
          CObject._hitZoneUpperLimit = 0;
          CObject._hitZoneLowerLimit = 0;
          StartChosenStealers();
        } else {

          // While idle, the pitcher replays action 1, with a 5% chance of action 3. A running
          // action 3 is not interrupted until it ends.
          if (_objPitcher._sprite[5] != 3 || AOisEndOfAnimation(_objPitcher._sprite))
            AOsetNextAction(_objPitcher._sprite, (Math.abs(_rand.nextInt() % 100) < 5) ?
                    3 : 1, false);

          _backDrawn = true;
        }
      }
    }
    _backDrawn = true;
  }
  /**
   * Freezes the picture for two frames after contact, then launches the ball into the field view
   * and switches to state 2. During the freeze the ball is held in update mode 11.
   */
  private static void GameState_Hit_Freeze() {
	  if( BackBuffer_nContent == 0)
		  LoadBatterViewInBackBuffer(true);

    // Only the first frame plays the sound and redraws the 176×58 top band.
    if (++_timer == 1) {
      Sound_Play(0, true);
      RedrawDirtyBatterViewSection(0, 0, 176, 58);
    }

    if (_timer > 2)
    {
      // The velocities saved during the freeze are restored before `setFlyTarget`, so the target
      // is computed from the real hit.
      _objBall._velX = CObject._tempVelX;
      _objBall._velY = CObject._tempVelY;
      CObject._velZ = CObject._tempVelZ;
      ShowBatterView(false);
      Sound_StopAll();
      // Mode 5 creates no `_hitter`; otherwise it is placed at the same coordinates the ball is
      // given below.
      if (_gameMode != 5)
        _hitter = new CObject((byte) 10, 80640,
                              57600, 0, 0, true, true);
      _objBall.setBallSize(4);
      _objBall._update = 9;
      _objBall._posX = 80640;
      _objBall._posY = 57600;
      CObject._posZ = 1920;
      _objBall._doUpdate = true;
      _objBall.setFlyTarget();
      _objBall._sprite[12] = 1;
      _objBatter._sprite[12] = 1;
      ResetControlledRunner(false, false);
      UpdateRunners(true);
      SetCameraTarget(0, 0, _objBall, false);

      setGameState( 2 );

      _updateObjects = false;
      return;
    }
    _backDrawn = false;
    DrawBatterView(false);

    if (_objBall._update != 11) {
      DrawRunners(false);
      UpdateRunners(false);
      // `_tempVelZ` is captured only once, because the ball mode becomes 11 immediately
      // afterwards.
      CObject._tempVelZ = CObject._velZ;
      _objBall._update = 11;
      _objBall._doUpdate = true;
      _objBall._sprite[12] = 1;
      _objBatter._sprite[12] = 1;
    }
  }

  /**
   * Before the game starts, this plays the intro. The batter switches to action 0 when
   * `nPositionY` reaches -26. Play begins once `nPositionY` is at least 0 and the batter is in
   * action 1. After that it checks that the defending team has a pitcher before drawing the view.
   */
  private static void GameState_BatterView_Step1() {
	_runnerSubstitutionHasBeenMade	=	false;
	_prePitchStates = true;

    if( !_isGameStarted )
    {
		DrawBatterView(true);

		++_timer;
		if(nPositionY == -26)
			AOsetNextAction(_objBatter._sprite, 0, false);
		if( nPositionY >= 0 && _objBatter._sprite[5] == 1)
		{
			_isGameStarted = true;
			_backDrawn = false;
			_timer = 0;
			nPositionY = 0;
			SetBackBufferCurrentContentType(0);
		}
		return;
    }

    AOsetNextAction(_objPitcher._sprite, 1);
    // Team 1 without a pitcher is handled by `AICoachSubstitution`; team 0 gets a pitcher
    // selection menu in state 28 instead.
    if( _teamOnDefense == 1 ) {
    	if( _lineupPitcher[1] == (byte)-1 )
    	{
    		AICoachSubstitution();
    		_updateObjects = false;
    		return;
    	}
    }else{
    	if( _lineupPitcher[0] == -1 )
    	{
    		_selectedPlayerLineupID = -1;
    		_menuPos[0] = -1;
    		_menuPos[1] = 0;
    		_selCol[0] = -1;
    		_selCol[1] = 0;
    		_firstRow[1] = 0;
    		_lastRow[0] = 1;
    		_selectedMode = 1;
    		// The menu's last row is the bench length, and it is set only when team 0 has a bench
    		// array.
    		if( _benchPitcher[0] != null )
    			_lastRow[1] = (short) (byte) _benchPitcher[0].length;

    		_optSubTitle = RM_GetString(11534338);
    		RM_Load(181);
    		RM_Synchronize();

    		setGameState( 28 );
    		_updateObjects = true;
    		return;
    	}
    }

    DrawBatterView(false);
    // The pitcher clip is drawn once per entry to state 16. The x offset is 79 or 1 depending on
    // the batter's side.
    if( !_backDrawn && _gameState == 16 ) {
    	RedirectToBackBufferBegin(3);
    	RedirectToBackBufferEnd();
    	int cameraXPos = _objBatter._battingSide == 0 ? 79 : 1;
    	DrawBackbufferClip(g_graFrontBuffer, cameraXPos, 141, 96, 79, 0, 0);
    }
    _backDrawn = true;
    _objBatter._doUpdate = true;
  }

  /**
   * On its first frame this gives the AI coach a chance to substitute. A substitution resets
   * `_timer`, so the check repeats on the next frame. Otherwise it may play sound 16 and draws a
   * 54-pixel-high clip once.
   */
  private static void GameState_BatterView_Step2() {
	_prePitchStates = true;

    if (_timer++ == 0) {
    	if (AICoachSubstitution()) {
    		_timer = 0;
    		_updateObjects = false;
    		return;
        }

        // |rand % 100| > 80 holds for 81 to 99, i.e. 19 of 100 values.
        if (Math.abs(_rand.nextInt() % 100) > 80)
          Sound_Play(16, false);
        _showTime = 3000;
        _backDrawn = false;
        _objBatter._draw = true;
        _objBatter._doUpdate = true;
      }
      DrawBatterView(false);
      if (!_backDrawn) {

        RedirectToBackBufferBegin(4);
        RedirectToBackBufferEnd();
    	int cameraXPos = _objBatter._battingSide == 0 ? 79 : 1;

        DrawBackbufferClip(g_graFrontBuffer, cameraXPos, 141, 96, 54, 0, 0);
      }
      _backDrawn = true;
  }

  /**
   * Each change handler disables the in-game menu and hands a selection ID to `ChangePlayer`.
   */
  private static void GameState_Change_Batter() {
    s_InGameMenuAvailable = false;
    ChangePlayer(27);
    _updateObjects = false;
  }

  private static void GameState_Change_Runner() {
    s_InGameMenuAvailable = false;
    ChangePlayer(29);
    _updateObjects = false;
  }

  private static void GameState_Change_Pitcher() {
    s_InGameMenuAvailable = false;
    ChangePlayer(28);
    _updateObjects = false;
  }


   /**
   * USED FUNCTIONS FOR SIDE CHANGE
   */

  private static void GameState_Side_Change_Load() {

	// Clears the count, advances the inning, sends the nine fielders to the dugout and swaps the
	// offense and defense teams. It then starts the cut-scene state 8.
	s_InGameMenuAvailable = false;
	System.gc();
	_msgTime = 0;
	_strikeCnt = 0;
	_ballCnt = 0;
	_outCnt = 0;
	_inning++;
	_batterStrikedOut = false;

	// Coming from state 3 skips the field reload.
	if (_gamePrevState != 3) {
	  GameFieldLoad(true);
	  _objBall._doUpdate = false;
	}

	ResetHasBall();
	ResetControlledFielder();
	for (int i = 1; i <= 9; i++) {
	  _objects[i]._accSteps = 0;
	  _objects[i].GoToDugout();
	}

	int tmpTeam = _teamOnDefense;
	_teamOnDefense = _teamOnOffense;
	_teamOnOffense = tmpTeam;
	_camTarget = _objects[1];
	_backDrawn = false;
	System.gc();

	m_pLastOutRunner = -1;
	_objBall._doUpdate = false;

	_isCutScene = true;
	setGameState(8);
  }


  /**
   * Shows the scoreboard over a repaint of the left 88 columns. `_timer` increments only while
   * `_msgTime` is 0. The state leaves after 200 frames, or after 30 frames once key mask 0x10040
   * is pressed. It then zeroes the current inning's score entry, shows a random hint box and moves
   * to state 15.
   */
  private static void GameState_Side_Change() {
	s_InGameMenuAvailable = false;
	g_graFrontBuffer.setClip( 0, 0, 88, 220);
	RepaintField(88, 154);
	if( !_backDrawn ) {
	    g_graFrontBuffer.setColor(6723392);
	    g_graFrontBuffer.fillRect(0, 0, 176, 44);
	    ShowScoreboard(1);
	}
	if( _msgTime == 0 && (_timer++ > 200 || _timer > 30 && (m_keys_pressed & 0x10040) != 0) )
	{
	    _backDrawn = false;
	    _timer = 0;
	    _score[GetCurrentInning()] = 0;
	    SetBackBufferCurrentContentType( 0 );
	    DrawBackgroundImage(true, 220);
	    RM_Load(179);
	    RM_Synchronize();

	    // `_timer` was just set to 0, so a new hint ID is chosen every time.
	    if( _timer == 0 )
	    	_displayedHintID = -1;

	    if( _displayedHintID == -1 )
	    	_displayedHintID = 11730945 + Math.abs(_rand.nextInt() % 7);
	    _backDrawn = false;
	    DrawChangingSideMessageBox(11730944, _displayedHintID, 150);
	    RM_Free(179);
	    RM_Synchronize();
	    setGameState(15);

	    _updateObjects = false;
	}
  }

  /**
   * Spreads the sprite reload for the new side over frames, doing one step per `_timer` value.
   * Case 2 frees the old sprites, and later cases create each sprite and then build its cache
   * before freeing raw data. Until frame 29 a progress bar and upcoming-batter screen are shown.
   */
  private static void GameState_Side_Change_End() {
    s_InGameMenuAvailable = false;
    _isCutScene = false;

    if( bFromInterrupt ) {
    	g_graFrontBuffer.setClip(0, 0, 176, 220);
    	g_graFrontBuffer.drawImage(pBufferedLayers, 0, 0, Graphics.TOP | Graphics.LEFT);
	}

	if( _timer >= 29 ) {
    	g_graFrontBuffer.setClip(0, 0, 176, 220);
		g_graFrontBuffer.drawImage(pBufferedLayers, 0, 0, Graphics.TOP | Graphics.LEFT);
		DrawBlinkingMessage(RM_GetString(11599922), 88, 207, false);
	}else {
		UpdateProgressBarColor( 207, 29, 11534336, true, 0 );
		System.gc();
		ShowUpcomingBatterJumbotron(_timer/10);
	}
    // reload the sprites for the new side step by step, one step per frame
    switch(++_timer)
    {
    	case 2:
    		// The precalculated image pool is emptied before the sprites are dropped; the last
    		// step restores it to 36.
    		ASprite.SetPrecalImagesPoolSize(0, 0);
    		for(int i = 10; i < 14; i++) _objects[i] = null;
    		pStaticASprite[1] = null;
    		pStaticASprite[4] = null;
    		pStaticASprite[16] = null;
    		pStaticASprite[3] = null;
    		pStaticASprite[0] = null;
    		break;
    	case 4:
    		pStaticASprite[1]=CreateSprite(5, _teamOnOffense,true);
    		break;
    	case 5:
    		pStaticASprite[1].BuildCacheImages(_teamOnOffense+0,0, -1, -1);
        	pStaticASprite[1].FreeRawData();
            break;
    	case 6:
    		NewBatter();
    		break;
    	case 7:
    		pStaticASprite[3] = CreateSprite(13, _teamOnDefense,true);
    		break;
    	case 8:
    		pStaticASprite[3].BuildCacheImages(_teamOnDefense,0,-1,-1);
        	pStaticASprite[3].FreeRawData();
    		break;
    	case 12:
    		pStaticASprite[0]=CreateSprite(30, _teamOnDefense,true);
    		break;
    	case 13:
    		BuildSkinnedCacheImages(_teamOnDefense, _teamRosterPitcher[_offsetToPitcher][20], 0);
    		break;
    	case 16:
    		pStaticASprite[4] = CreateSprite(32, _teamOnOffense,true);
    		break;
    	case 17:
    		pStaticASprite[4].BuildCacheImages(_teamOnOffense,0,-1,-1);
        	pStaticASprite[4].FreeRawData();
    		break;
    	case 20:
    		pStaticASprite[16] = CreateSprite(19, _teamOnOffense,true);
    		break;
    	case 21:
    		pStaticASprite[16].BuildCacheImages(_teamOnOffense,0,-1,-1);
    		pStaticASprite[16].FreeRawData();
    		break;
    	case 22:
            CObject.runnerCount	=	0;
    		ResetField();
    		_timer = 22;
            // `_offense` flips here, so the state chosen at the end reflects the new side.
            _offense = !_offense;
            _backDrawn = true;
    		for(int i=1; i<=9; ++i) {
    			_objects[i].InitFielder(i);
            }
        	_pitcherInitialized[_teamOnDefense] = 0;
    		GameSave();
            break;

    	case 23:
        	// Mode 0 jumps to 27, so the next frame becomes 28 and skips the draw steps of cases
        	// 24 and 25.
        	if(_gameMode==0) {
        		_timer = 27;
        	}
        	break;
    	case 24:
    		RedirectToBackBufferBegin(1);
    		RedirectToBackBufferEnd();
       	 	g_graFrontBuffer.drawImage(pBufferedLayers, 0, 0, Graphics.TOP | Graphics.LEFT);
    		break;
    	case 25:
    		GfxFontDrawStringColor(RM_GetString(11599921), 88, 210, 2, 1, g_graFrontBuffer);
    		break;
    	case 28:
    	case 29:
    		break;
    	default:
    		// Cases 28 and 29 break before this, so a key is first accepted at `_timer` 30. Until
    		// then `_timer` keeps counting.
    		if(_timer >= 29 && m_keys_pressed!=0) {
                _timer = 0;
                SetBackBufferCurrentContentType( 0 );
                Keypad_ResetQueue();
                _backDrawn = false;
                setGameState(!_offense ? 0 : 5);
        		NewPitcher();
        		NewBatter();
        		// These sprites get pool ID 0 and precalculation re-enabled, undoing the pool
        		// reset done in case 2.
        		pStaticASprite[8].m_precalImagesPoolID = 0;
                pStaticASprite[8].EnablePrecalcImage();
                pStaticASprite[9].m_precalImagesPoolID = 0;
                pStaticASprite[9].EnablePrecalcImage();
                pStaticASprite[11].m_precalImagesPoolID = 0;
                pStaticASprite[11].EnablePrecalcImage();
                pStaticASprite[10].m_precalImagesPoolID = 0;
                pStaticASprite[10].EnablePrecalcImage();
                pStaticASprite[6].m_precalImagesPoolID = 0;
                pStaticASprite[6].EnablePrecalcImage();
                _sprDugoutRoof.m_precalImagesPoolID = 0;
                _sprDugoutRoof.EnablePrecalcImage();
                ASprite.EnableGlobalPrecalcImage();
                ASprite.SetPrecalImagesPoolSize(0, 36);
            }
        	break;
    }
   _updateObjects = false;
  }


  /**
   * Builds the pause menu and enters state 26 by assigning `_gameState` directly. The array size
   * is counted first: 4 fixed entries plus one per available substitution, mode 5 and cheats.
   * Example: on offense with both substitutions allowed in mode 5 and no cheats, the size is 4 + 2
   * + 1 = 7.
   */
  private static void GameState_Pause_Init() {
	s_InGameMenuAvailable = false;
	int l = 0;
	_FPS = 14;
  	Sound_StopAll();

  	RM_Load(181);
  	RM_Load(182);
    RM_Synchronize();

    l = 4;
    if( _offense )
    {
    	if( CheckIfUserCanMakeOffensiveSubstitution(false) )
    		l++;
    	if( CheckIfUserCanMakeOffensiveSubstitution(true) )
    		l++;
    }else{
    	if( CheckIfUserCanMakeDefensiveSubstitution() )
    		l++;
    }
    if( _gameMode == 5 )
    	l++;

    if( _cheatsEnabled )
    	l++;
    // The fill pass repeats the same checks as the count pass, so they must give the same answers
    // or the array size will not match.
    _optOptions = new String[l];
    l = 0;
    _optOptions[l++] = RM_GetString(11927557);
    if( _gameMode == 5)
    	_optOptions[l++] = RM_GetString(11337728);

    if( _offense )
    {
    	if( CheckIfUserCanMakeOffensiveSubstitution(false) )
    	{
    		_optOptions[l++] = RM_GetString(11927559);
    	}

    	if( CheckIfUserCanMakeOffensiveSubstitution(true) )
    	{
  	        _optOptions[l++] = RM_GetString(11927560);
    	}
    }else{
    	if( CheckIfUserCanMakeDefensiveSubstitution() )
    		_optOptions[l++] = RM_GetString(11927564);
    }
    _optOptions[l++] = RM_GetString(11862016);
    _optOptions[l++] = RM_GetString(11927561);

    // the text of the last entry depends on the current mode and previous state
    if( !_problemOnRecordStoreInit && _gameMode >= 1
        && (_gamePrevState >= 16 && _gamePrevState <= 22 || _gamePrevState == 7 || _gamePrevState == 1)
        && !m_DerbyIsOver )
    	_optOptions[l] = RM_GetString(11927563);
    else
    	_optOptions[l] = RM_GetString(11927562);

    // The last entry was stored at `l` without advancing it, so "CHEATS" uses the pre-increment.
    if( _cheatsEnabled )
    	_optOptions[++l] = "CHEATS";

    Keypad_ResetQueue();
    _menuPos[0] = 0;
    bPitcherStats = false;
    _backDrawn = false;
    _gameState = 26;

  }
}
