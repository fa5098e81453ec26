/*
 * Runs several per-frame handlers of a baseball game's state machine, all sharing static fields:
 * the pause menu with its confirmation box and cheat keys, the options and cheat submenus, loading
 * and playing the victory or defeat cutscene, loading and running the field play, and setting up
 * the fireworks screens. Each handler reads and changes _gameState (directly or through
 * setGameState) to pick the next frame's handler. Most of them clear s_InGameMenuAvailable and
 * tell the shared update pass whether to move objects through _updateObjects. _backDrawn makes a
 * handler repaint its static background only once until something resets the flag.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameCanvasEx extends Canvas implements Runnable {

	static int BackBuffer_nContent;

	/* Player Game Area */
	static int nPositionX;
	static int nPositionY;

	static int _timer;

	static int _gameState;
	static int _gamePrevState;
	static int[] _menuPos = new int[2];

	static CObject _objBatter;
	static CObject _objPitcher;
	static CObject _objBall;

	static ASprite[] pStaticASprite = new ASprite[37];

	static int _gameMode;
	static boolean _offense;
	static boolean _backDrawn;

	static byte[][] _bench;
	static byte[][] _benchPitcher;

	static int _teamOnDefense;
	static int _teamOnOffense;

	static int _fieldersReactionTime;
	static int _fieldingMode = 1;
	static int _ballFieldStartX;
	static int _pitcherWaitTime;
	static int _showTime;

	static boolean _isCutScene = false;
	static boolean _isGameOver;
	static boolean _updateObjects = true;
	static boolean s_InGameMenuAvailable = false;
	static boolean _drawCall;

	static int _jumbotronAnim;

	static int _ballTrajectoryLineX;
	static int _ballTrajectoryLineY;
	static boolean _showBallTrajectoryLine;

	/* Fireworks */
	static int[] _fireworks;
	static int[] _fireworks2;
	static int _fireworksPal;
	static int _fireworks2Pal;

	static int s_BaseStealAvailable;
	static int countAssignActionDelay = 0;
	static boolean m_bDrawViewPort = false;

	static int[] _adAnim;

	static int _strikeCnt;
	static int _ballCnt;
	static int _outCnt;
	static int _inning;

	/* SCORE */
	static short[] _totalScore;
	static byte[] _score;

	/* Flags telling if a given runner must tag up. */
	static byte[] runnersShouldTag;

	static boolean _drawHomerun;

	static int m_keys_pressed;

	private static int m_iPageStart;

	static boolean _cheatsEnabled;

	/* Sub title of the options menu. */
	static String _optSubTitle;

	static boolean bPitcherStats;

	static short[] _lastRow = new short[2];

	static int _playoffsPossibleWinner;

	/* Home run derby */
	static byte m_OutCnt;
	static byte m_CurrentRound;
	static byte m_SelectedPlayer;
	static short m_BallDist;
	static byte m_NumberOfPlayers;
	static byte m_HRpct;
	static boolean m_DerbyIsOver;
	static short[][] m_HomerunCount;

	static boolean m_bAlive;

	static Graphics g_graFrontBuffer;

	static int m_iTimeDiff;

	static boolean _problemOnRecordStoreInit;

	static CObject[] _objects;

	static Random _rand;


	/**
	 * Runs the in-game pause menu and its confirmation box.
	 */
	static private void GameState_Pause()
	{
		s_InGameMenuAvailable = false;

		// The batter view is repainted only while _backDrawn is false, so a new repaint happens
		// only after a handler resets the flag, such as after closing the confirmation box.
		if( !_backDrawn ) {
			g_graFrontBuffer.setClip( 0, 0, 176, 220 );
			if( BackBuffer_nContent == 6 ) {
				SetBackBufferCurrentContentType( 0 );
				DrawBatterView$25deca8( false );
			} else {
				SetBackBufferCurrentContentType( 0 );
				DrawBatterView$25deca8( false );
			}
		}

		if( !bPitcherStats ) {
			boolean drawSoftKeys;
			// In state 26 the soft keys are drawn only on the frame that repaints the background.
			// In other states they are drawn every frame.
			if( _gameState == 26 ) {
				drawSoftKeys = !_backDrawn;
			} else {
				drawSoftKeys = true;
			}
			GameExhibitionDynamicInterface$62490681( 15, 110, 145, 10, false, null );
			g_graFrontBuffer.setClip( 0, 0, 176, 220 );
			if( drawSoftKeys ) {
				GameExhibitionDrawSoftKeys( 131073, true );
			}
			_backDrawn = true;
		}

		// Map the visible menu position onto the full item list, skipping hidden items.
		int item = _menuPos[0];
		if( item >= 1 ) {
			item++;
		}
		if( item >= 2 && _gameMode != 5 ) {
			item++;
		}
		if( _offense ) {
			if( item >= 3 && !CheckIfUserCanMakeOffensiveSubstitution( false ) ) {
				item++;
			}
			if( item >= 4 && !CheckIfUserCanMakeOffensiveSubstitution( true ) ) {
				item++;
			}
		} else {
			if( item >= 3 && !CheckIfUserCanMakeDefensiveSubstitution() ) {
				item++;
			}
			if( item >= 4 ) {
				item++;
			}
		}

		// While bPitcherStats is set, the frame shows the yes/no box for the chosen item (2, 6 or
		// 7) instead of the menu list.
		if( bPitcherStats ) {
			/* Confirmation box for restart / quit. */
			String title;
			String message = RM_GetString( 11927552 );
			if( item == 6 ) {
				title = "^" + RM_GetString( 11927553 );
				message += RM_GetString( 11927553 );
			} else if( item == 2 ) {
				title = "^" + RM_GetString( 11337728 );
				message += RM_GetString( 11337729 );
			} else {
				title = "^" + RM_GetString( 11862036 );
				message += RM_GetString( 11862036 );
			}
			message += "? ";

			// The save notice is added only when the record store opened, the mode is at least 1,
			// the item is not the derby restart and the derby has not ended. Its wording depends
			// on whether the previous state was one from which a game gets saved below.
			if( !_problemOnRecordStoreInit && _gameMode >= 1 && item != 2 && !m_DerbyIsOver ) {
				message += RM_GetString( 11927554 );
				if( (_gamePrevState >= 16 && _gamePrevState <= 22) || _gamePrevState == 7 || _gamePrevState == 1 ) {
					message += RM_GetString( 11927556 );
				} else {
					message += RM_GetString( 11927555 );
				}
			}

			int answer = DrawJustifiedMessageBox$43d649c4( title, message, 121, 2 );
			// An answer of 0 keeps the box open for the next frame. Answer 1 carries out the
			// action. Any other nonzero answer just closes the box and returns to the top of the
			// menu.
			if( answer != 0 ) {
				if( answer == 1 ) {
					if( item == 2 ) {
						// Restart the home run derby.
						InGameMenuFree();
						Sound_StopAll();
						// Resets the derby counters and this player's home run count for every
						// round, then reloads the derby and goes to state 45.
						m_OutCnt = 0;
						m_CurrentRound = 1;
						m_BallDist = 0;
						m_NumberOfPlayers = 8;
						m_HRpct = 0;
						m_DerbyIsOver = false;
						_drawCall = false;
						_objBatter._sprite[5] = 1;
						_objBatter._sprite[12] = 1;
						for( int round = 0; round < m_HomerunCount.length; round++ ) {
							m_HomerunCount[round][m_SelectedPlayer] = 0;
						}
						CDerby_StartFirstRound();
						GameDerbyLoad( -1 );
						setGameState( 45 );
					} else {
						// Save the running game before leaving it.
						if( ((_gamePrevState >= 16 && _gamePrevState <= 22) || _gamePrevState == 7 || _gamePrevState == 1)
								&& !m_DerbyIsOver ) {
							if( _gameMode == 5 ) {
								CDerby_Save();
							} else {
								// When three outs were just made, the counts are cleared and
								// offense and defense are swapped before saving. The saved game
								// then holds the sides for the next half-inning rather than a
								// finished one.
								if( (_gamePrevState == 7 || _gamePrevState == 1) && _outCnt == 3 ) {
									_outCnt = 0;
									_ballCnt = 0;
									_strikeCnt = 0;
									_offense = !_offense;
									int team = _teamOnDefense;
									_teamOnDefense = _teamOnOffense;
									_teamOnOffense = team;
								}
								GameSave();
							}
						}
						s_BaseStealAvailable = 0;
						InGameMenuFree();
						Sound_StopAll();
						// Item 6 frees game resources and switches back to the menu with its
						// music. Any other confirmed item clears m_bAlive instead.
						if( item == 6 ) {
							RM_Free( 177 );
							GameFree( true );
							MenuLoadSounds();
							Sound_Play( 12, true );
							StateSwitchNext$4868d30e( 2, 1 );
						} else {
							m_bAlive = false;
						}
					}
				}
				_menuPos[0] = 0;
				bPitcherStats = false;
				_backDrawn = false;
			}
		} else {
			UpdateExhibitionSelectionUpDown( 262152, 2097664 );
			// Confirm keys act on the mapped item. Items 2, 6 and 7 open the confirmation box on
			// the next frame by setting bPitcherStats and forcing a repaint.
			if( (m_keys_pressed & 0x410040) != 0 ) {
				switch( item ) {
					case 0:
						InGameMenuFree();
						break;
					case 2:
					case 6:
					case 7:
						m_iPageStart = 0;
						bPitcherStats = true;
						_backDrawn = false;
						break;
					case 3:
						// Substitutions from item 3 are ignored when the previous state was 8 or
						// 15. The bench length is stored in _lastRow[1] as the list size for the
						// substitution screen.
						if( _gamePrevState != 8 && _gamePrevState != 15 ) {
							PrepareForPlayerChange();
							if( _offense ) {
								_optSubTitle = RM_GetString( 11534339 );
								if( _bench[0] != null ) {
									_lastRow[1] = (short) (byte) _bench[0].length;
								}
								_gameState = 27;
							} else {
								_optSubTitle = RM_GetString( 11534338 );
								if( _benchPitcher[0] != null ) {
									_lastRow[1] = (short) (byte) _benchPitcher[0].length;
								}
								_gameState = 28;
							}
						}
						break;
					case 4:
						PrepareForPlayerChange();
						_optSubTitle = RM_GetString( 11599892 );
						if( _bench[0] != null ) {
							_lastRow[1] = (short) (byte) _bench[0].length;
						}
						_gameState = 29;
						break;
					case 5:
						_gameState = 30;
						break;
					case 8:
						_gameState = 59;
						break;
					default:
						break;
				}
			} else if( (m_keys_pressed & 0x8000) != 0 ) {
				InGameMenuFree();
			}

			/* Cheat keys. */
			if( _cheatsEnabled ) {
				if( (m_keys_pressed & 4) != 0 ) {
					if( _drawHomerun ) {
						_drawHomerun = false;
					}
					// The cheat keys force a result by putting one team a run ahead: key 4 gives
					// slot 0 one more run than slot 1 and goes to state 37, while key 0x10 does
					// the reverse and goes to 38.
					_totalScore[0] = (short) (_totalScore[1] + 1);
					SwitchToVictoryDefeat( 37 );
				} else if( (m_keys_pressed & 0x10) != 0 ) {
					_totalScore[1] = (short) (_totalScore[0] + 1);
					SwitchToVictoryDefeat( 38 );
				} else if( (m_keys_pressed & 0x400) != 0 ) {
					_ballCnt = 0;
					_strikeCnt = 0;
				} else if( (m_keys_pressed & 0x1000) != 0 && _totalScore[_teamOnOffense] < 99 ) {
					boolean wasLeading = _totalScore[_teamOnOffense] > _totalScore[_teamOnDefense];
					_totalScore[_teamOnOffense]++;
					if( !wasLeading ) {
						UpdatePitcherWinLoseSavegame( _teamOnDefense, _teamOnOffense );
					}
					_score[GetCurrentInning()]++;
				}
			}
		}
		_updateObjects = false;
	}

	/**
	 * Initializes the options menu.
	 */
	static private void GameState_Pause_Options_Init()
	{
		s_InGameMenuAvailable = false;
		MenuOptionsInit();
		_gameState = 31;
	}

	/**
	 * Runs the options menu.
	 */
	static private void GameState_Pause_Options()
	{
		s_InGameMenuAvailable = false;
		MenuOptions();
		_updateObjects = false;
	}

	/**
	 * Initializes the cheats menu.
	 */
	static private void GameState_Pause_Cheat_Init()
	{
		s_InGameMenuAvailable = false;
		MenuCheatInit();
		_gameState = 60;
	}

	/**
	 * Runs the cheats menu.
	 */
	static private void GameState_Pause_Cheat()
	{
		s_InGameMenuAvailable = false;
		MenuCheat();
		_updateObjects = false;
	}
  

	/**
	 * Load the cutscene data.
	 */
	static private void GameState_Victory_Cutscene_Load()
	{
		s_InGameMenuAvailable = false;
		// The inning count is advanced before the field reload, and the ball is parked hidden at a
		// fixed spot so it plays no part in the cutscene.
		_inning = _inning + 1;
		GameFieldLoad(true);

		_objBall._doUpdate = false;
		_objBall._draw = false;

		_objBall._posX = 80640;
		_objBall._posY = 57600;
		_objBall._state = 0;

		ResetHasBall();
		ResetControlledFielder();
     
		// Each pair is an x,y offset for objects 1 to 6 around the centre. For example, object 1
		// takes off[0], off[1] and starts at centre x - 2560, 59648 + 2560.
		int[] off = {   -2560, 2560,
						 2560, 2560,
						 -1280, 0,
						 1280,  0,
						 0,     0,
						 1280,  1280,
      					 };

		for(int i = 1; i <= 6; i++) {
			_objects[i]._accSteps = 0;

			_objects[i]._posX = (_gameState == 37 ? 101632 : 59648)
								+ off[(i-1) * 2];
			_objects[i]._posY = 				   59648
									+ off[(i-1) * 2 + 1];
		} // for(int i
     
		// The team palette for sprite 3 is chosen from _offense and the outcome state. This must
		// happen before _offense is forced to true further down.
		if( (_offense && _gameState == 38) ||
			 (!_offense && _gameState == 37) ) {

			pStaticASprite[3] = CreateSprite( 13, _teamOnDefense, true);
			pStaticASprite[3].BuildCacheImages(  _teamOnDefense, 0, -1, -1);

			pStaticASprite[3].FreeRawData();
			pStaticASprite[3]._cur_pal = _teamOnDefense;

		} else {

			pStaticASprite[3] = CreateSprite( 13, _teamOnOffense, true);
			pStaticASprite[3].BuildCacheImages(  _teamOnOffense, 0, -1, -1);

			pStaticASprite[3].FreeRawData();
			pStaticASprite[3]._cur_pal = _teamOnOffense;
		}

		int centerX =
		  ((_gameState == 37) ? 101632 : 59648);

		InitCutSceneTargets( 2, centerX, 59648);

		_backDrawn = false;
		_updateObjects = true;
		_isCutScene = true;
		_timer = 0;
		_offense = true;

		// Releases the batter and pitcher sprites, empties the precalculated image pool and
		// requests garbage collection before resource 178 and the win or lose animation are
		// loaded.
		pStaticASprite[0] = pStaticASprite[1] = null;
		_objBatter = null;
		_objPitcher = null;

		ASprite.SetPrecalImagesPoolSize( 0, 0);
		pStaticASprite[7].m_precalImagesPoolID = -1;
		System.gc();

		RM_Load( 178);

		// State 37 loads animation 0 and goes to state 13; any other state loads animation 1 and
		// goes to 14. Cutscene update code tells the two apart by these states.
		if( _gameState == 37 ) {
			LoadWinLoseAnim( 0);
      Sound_Play( 18, true);
			_gameState = 13;
		} else {
			LoadWinLoseAnim( 1);
      Sound_Play( 17, true);
			_gameState = 14;
		}

		RM_Synchronize();

		_pitcherWaitTime = 0;
	} // GameState_Victory_Cutscene_Load

	/**
	 * Update the cutscene.
	 */
	static private void GameState_Victory_Cutscene_Update()
	{
		s_InGameMenuAvailable = false;
		g_graFrontBuffer.setClip( 0, 0, 176, 220 );
		RepaintField( 88, 110);

		System.out.println("----------- _timer " + _timer);
		int[] off = {   -2560, 2560,
						 2560, 2560,
						 -1280, 0,
						 1280,  0,
						 0,     0,
						 1280,  1280,
					 };
		// _timer counts frames from 0, as set by the load step. Frame 0 sends the six objects to
		// their spots, and frame 31 switches them to their celebration actions.
		switch( _timer )
		{
			case 0:
				_objects[3].AIGoTo(
											80640 + off[4],
											47872 + off[5] );
				// In state 14, objects 4 and 6 aim 1280 units further right than in state 13.
				_objects[4].AIGoTo(
											80640 + off[6] + ((_gameState == 13) ? 0 : 1280),
											47872 + off[7] );
				_objects[6].AIGoTo(
											80640 + off[10] + ((_gameState == 13) ? 0 : 1280),
											47872 + off[11] );
				_objects[5].AIGoTo(
											80640 + off[8],
											47872 + off[9] );
				_objects[2].AIGoTo(
											80640 + off[2],
											47872 + off[3] );
				_objects[1].AIGoTo(
											80640 + off[0],
											47872 + off[1] );
        SetCameraTarget(0, 0, _objects[1], true);
				break;
    case 31:
				AOsetNextAction( _objects[3]._sprite, 78);
				AOsetNextAction( _objects[5]._sprite, 78);
				_objects[3]._update = 7;
				_objects[3]._state = 0;
				_objects[5]._update = 7;
				_objects[5]._state = 0;

				AOsetNextAction( _objects[2]._sprite, 79);
				AOsetNextAction( _objects[1]._sprite, 78);
				_objects[2]._update = 7;
				_objects[2]._state = 0;
				_objects[1]._update = 7;
				_objects[1]._state = 0;

				AOsetNextAction( _objects[4]._sprite, 79);
				AOsetNextAction( _objects[6]._sprite, 79);
				_objects[4]._update = 7;
				_objects[4]._state = 0;
				_objects[6]._update = 7;
				_objects[6]._state = 0;
			default:
				break;
		} // switch(_timer)

		DrawBlackBars();

		_timer++;
	} // GameState_Victory_Cutscene_Update



  /**
   * Loads the Game field.
   */
	static private void GameState_Field_Load()
	{
		GameFieldLoad(true);
		_fieldersReactionTime = 0;

		// A zero reaction counter makes the field-run step start counting fielder reaction frames
		// from the first frame.
		if( _objBatter._sprite[5] == 2 )
			_fieldersReactionTime = 0;

		// With the offense batting and two outs, every runner is moved on before play starts.
		if( (_offense) && ((_outCnt == 2) ) )	{
			AllRunnersAdvance();
		}
		
		
		UpdateViewports();
		setGameState( 3);


  }


    /**
     * Runs Game field and its processes.
     */
    static private void GameState_Field_Run()
    {
        s_InGameMenuAvailable = ( !_drawHomerun );

		// The pitcher and batter are switched off once the field view is running, because only the
		// fielders, runners and ball are updated here.
		if( _objPitcher._doUpdate || _objBatter._doUpdate ) {
			_objPitcher._doUpdate = false;
			_objPitcher._draw = false;
			_objBatter._doUpdate = false;
			_objBatter._draw = false;
		} // if(_objP


		// While runners still have to tag up, hold the play until the delay runs out.
		if( _gameMode !=5 && CObject.runnerCount > 0 &&
			(runnersShouldTag[0] != 0 ||
			 runnersShouldTag[1] != 0 ||
			 runnersShouldTag[2] != 0) )
		{
			if( ++countAssignActionDelay > 42 ) {
				_showTime = 0;
			} else {
				_showTime = 2400;
			}
			
		} else
		{
			countAssignActionDelay = 0;
			_showTime -= m_iTimeDiff;
		}

		// The play ends in derby mode when the ball lacks bit 1 or has bit 0x400 and no call or
		// home run is showing. In other modes it ends when _showTime runs out.
		if( (_gameMode == 5 && ((_objBall._state & 1) == 0 || (_objBall._state & 0x400) != 0) && !_drawCall && !_drawHomerun)
			|| (_gameMode != 5 && _showTime <= 0) )
		{
			// Three outs
			if(_gameMode!=5 && _outCnt > 2 ) {
				if( _isGameOver ) {

					RepaintField( 88, 110);

					if( !_drawCall )
						setGameState( (_totalScore[0] > _totalScore[1] ) ?
										37 : 38 );

					_updateObjects = true;
					return;
				}

				setGameState( 10);

			} else {

				/* Set next state. */
				StartTransition();
			}
			_updateObjects = false;
			return;
		}

		/* Start the infielders first, then the outfielders. */
		if(_gameMode != 5 && _fieldersReactionTime >= 0) {
			_fieldersReactionTime++;
			if( _fieldersReactionTime == CObject.InfielderReactionTime() )
				InitFielders( 1,
							  6);
			if( _fieldersReactionTime == CObject.OutfielderReactionTime() ){
				InitFielders( 7,
							  9);
				_fieldersReactionTime = -1;
			}
		}

		_timer++;
		RepaintField( 88, 110);


		if( _showBallTrajectoryLine && !_offense && (_objBall._state & 0x101) != 0 ) {
			g_graFrontBuffer.setClip( 0, 0, 176, 220 );

			g_graFrontBuffer.setColor( 0xFFFFFF);
			// Catch positions are shifted right by 7, a division by 128, to bring them to the
			// units of nPositionX and nPositionY before the camera offset is subtracted.
			g_graFrontBuffer.drawLine( _ballTrajectoryLineX - nPositionX,
									   _ballTrajectoryLineY - nPositionY,
									   (CObject._catchOutPosX>>7) - nPositionX,
									   (CObject._catchOutPosY>>7) - nPositionY );
		} // if(_showBallTrajectoryLine && !_offense && (_objBall._state

		/* Offense: user can move the runners. */
		if( _offense ) {

			if( (m_keys_pressed & 0x100) != 0 ) {
				MoveAllRunners( 1, false);
			} else if( (m_keys_pressed & 0x400) != 0 ) {
				MoveAllRunners( 2, false);
			}

		// Defense: user can swap fielders.
		} else {

			int idx = FielderControlled();
			
			// The switch to the fielder nearest the ball needs the fielder index to be 0, ball
			// state bit 0x100 set and any key pressed.
			if( idx==0 && (_objBall._state & 0x100) != 0 && m_keys_pressed != 0 && (_fieldingMode != 1 || ( _fieldingMode== 1 && (_objBall._state & 0x100) == 0) )) {
				SelectFielderClosestToBall();
			}

			UpdateOutOfViewArrow( 0 );
		}
		m_bDrawViewPort = true; /* Draw viewport. */
	} // GameState_Field_Run


   
      /**
       * Initializes fireworks states.
       */
      static private void GameState_Fireworks_Load()
      {
          s_InGameMenuAvailable = false;
					// Only state 40 loads end-of-game resources. Outside derby mode, the timer and
					// start frame are 0 and 4 when bit 1 of _playoffsPossibleWinner is set and
					// slot 0 leads, and 30 and 0 otherwise.
					if( _gameState == 40 ) {
						if( _gameMode == 5 ) {
							_ballFieldStartX = 4;
							RM_Load( 202);
						} else {
							int startX;
							if( ((_playoffsPossibleWinner & 1) != 0)&& (_totalScore[0]>_totalScore[1]) ) {
								_timer = 0;
								startX= 4;
							} else {
								_timer = 30;
								startX= 0;
							}
							_ballFieldStartX = startX;
							RM_Load( 201);
						}
						RM_Load( 178);
					}

          _fireworks = NewAnimatedObject( 14, 17);
          AOsetPosition( _fireworks, 88, (_gameState == 40) ? 115 : 110);
          _fireworks[7] = 8;
          _fireworks[10] = 0;
          _fireworks[6] = -1;
          
          _fireworks2 = NewAnimatedObject( 14, 17);
					AOsetPosition( _fireworks2, 44, 118);
					AOsetNextAction( _fireworks2, 0, false);
					// The remainder keeps the sign of nextInt, so it lies in -2..2, and Math.abs
					// turns it into a palette index from 0 to 2.
					_fireworksPal = Math.abs(_rand.nextInt() % 3);
					_fireworks2Pal = Math.abs(_rand.nextInt() % 3);

          int gotoState;
          // State 32 keeps the pitcher and jumbotron on screen and goes to 33. Other states turn
          // on field 10 of both firework objects and go to 41.
          if(_gameState == 32) {
            UpdateAndDrawFielders(false);
						AOsetNextAction( _objPitcher._sprite, 4, false);

						_ballFieldStartX = 1;
						AOsetNextAction( _adAnim, 3);
						_jumbotronAnim = 1;

						RM_Load( 181);

						gotoState = 33;
          } else {
            _fireworks[10] = 1;
            _fireworks2[10] = 1;
            gotoState = 41;
          }
					_gameState = gotoState;
					// The camera offset is reset to zero and _backDrawn is cleared, so the next
					// state repaints its whole background.
					nPositionX = nPositionY = 0;
					_pitcherWaitTime = 0;
					_backDrawn = false;

					RM_Synchronize();
      } // GameState_Fireworks_Load

  
}
