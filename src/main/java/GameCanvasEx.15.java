/*
 * Draws the state-specific overlay for each frame after the game update, and handles resetting and
 * freeing match state. The overlay code switches on _gameState. Several cases move the state
 * machine forward through setGameState when a timer runs out or a key is pressed. The class also
 * steers a fixed-point camera, where positions are pixels shifted left by 7. Cut-scene targets are
 * kept in a ring so the camera can move smoothly from one target to the next. All members are
 * static, so these methods share one set of globals and expect the sprites and objects they touch
 * to be loaded already.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameCanvasEx extends Canvas implements Runnable {
	static int BackBuffer_nContent;
	static int nPositionX;
	static int nPositionY;
	/**
	 * Frame or step counter that many states read and reset. InGameMenuFree restores it from
	 * _timerBackup, so the state that was paused continues from where it stopped.
	 */
	static int _timer;
	static int _timerBackup;
	static int _gameState;
	/**
	 * The state to return to when the in-game menu closes.
	 */
	static int _gamePrevState;
	static int[] _menuPos = new int[2];
	static CObject _objBatter;
	static CObject _objPitcher;
	/**
	 * Ring of camera targets for cut scenes. _currentCameraTarget is the slot in use and
	 * _nextCameraTarget is the slot SetCutSceneTarget will fill next.
	 */
	static CObject[] _objCutSceneTarget;
	static int _currentCameraTarget;
	static int _nextCameraTarget;
	static ASprite[] pStaticASprite = new ASprite[37];
	/**
	 * Set once a state has drawn its overlay, so that drawing runs only once until something
	 * clears the flag again.
	 */
	static boolean _UIUpdated;
	static int _gameMode;
	static boolean _offense;
	static boolean _drawPitchSpeed;
	static boolean _backDrawn;
	static CObject _camTarget;
	/**
	 * Target that a smooth camera move is heading for. It stays null when no move is needed.
	 */
	static CObject _camNextTarget;
	static int _camNextTargetX;
	static int _camNextTargetY;
	static int _camPosX;
	static int _camPosY;
	static boolean _camFollowTarget;
	static boolean _camIsLocked;
	static short[][] _teamRoster;
	static short[][] _teamRosterPitcher;
	static String[] _teamPlayerNames;
	static short[] _teamPlayerAvg;
	static String[] _teamCity;
	static String[] _teamCityShort;
	static byte[][] _lineup;
	static byte[][] _bench;
	static byte[][] _benchPitcher;
	static byte[] _lineupPitcher;
	static int _teamOnDefense;
	static int _teamOnOffense;
	static int _homeTeam;
	static int _visitingTeam;
	static boolean _drawPlayerInfoBoxes = true;
	static ASprite _sprDugoutRoof;
	static byte[] _atBat;
	static int _difficulty;
	static int _ballPrintColor = -1;
	/**
	 * Milliseconds left before the player info boxes close. It is reduced by m_iTimeDiff each
	 * frame and set back to 3000 when the boxes are dismissed.
	 */
	static int _showTime;
	static boolean _runnerSubstitutionHasBeenMade;
	static int[] _flyTarget;
	static int _batterSkin;
	static int[][] _celebratingRunners;
	static boolean _isGameOver;
	static boolean _isGameStarted;
	static ASprite _sprTeamJersey;
	static int _camTargetX;
	static int _camTargetY;
	/**
	 * Number of steps in a smooth camera scroll and the fixed-point distance covered per step.
	 * _camSteps is 0 when no scroll is running.
	 */
	static int _camSteps;
	static int _camStepX;
	static int _camStepY;
	static boolean _drawCall;
	static int[] _runnerHRCelebrate;
	static int[] _fireworks;
	static int[] _fireworks2;
	static int _refreshInfoType;
	public static int hint_type = 0;
	static int _msgTime;
	static int _strikeCnt;
	static int _ballCnt;
	static int _outCnt;
	static int _inning;
	static short[] _totalScore;
	static byte[] _score;
	static byte[] runnersPositions;
	static byte[] runnersShouldTag;
	static CObject _hitter;
	static int _lastInningVictoryOrDefeat;
	static int[] _umpire;
	static int _fieldUmpireAction;
	static int[] _calls;
	static int[] _homerun;
	static boolean _drawHomerun;
	static int m_keys_pressed;
	static String[] _optOptions;
	static String[][] _optChoices;
	static String _optSubTitle;
	static byte[] _winningPitcher;
	static byte[] _losingPitcher;
	static byte[] _lastWinningPitcher;
	static byte[] _lastLosingPitcher;
	static boolean sortSmallToBig;
	static byte[] _pitcherInitialized;
	static byte m_CurrentRound;
	static int _FPS;
	static Graphics g_graFrontBuffer;
	static int m_iTimeDiff;
	static CObject[] _objects;

	/**
	 * Draws the overlay for the current state straight to g_graFrontBuffer. Some cases also change
	 * state, so the UI code here can end a phase of play.
	 */
	private void DrawUIsAfterUpdate() {
		// ////////////////////////////////////////////////
		// ///// UI updates? clip for playfield infos
		switch (_gameState) {

		case 1:
			// Shows the pitch meter only during the first 14 timer ticks, and only while the
			// pitcher still holds the ball.
			if (_timer < 14 && _objPitcher._hasBall) {
				DrawPitchMeter();
				DrawPitchMeterOverlay(); // draw pitch meter 
			}
			break;
			
		case 3:
			// Umpire actions 1 and 2 each show their own call text. Any other value draws nothing.
			if (_fieldUmpireAction == 1) {
				DrawPlayfieldCallsWithBackground("^"+RM_GetString(11599874), 88, 191, 1);
			} else if (_fieldUmpireAction == 2) {
				DrawPlayfieldCallsWithBackground("^"+RM_GetString(11599875), 88, 191, 1);
			}
			break;
			
		case 7:
			// Copies the back buffer over the hint area first, to erase the old hint. The area is
			// centred on x 88 and sized to module 44+hint_type.
			DrawBackbufferClip(g_graFrontBuffer,
					88 - pStaticASprite[7].GetModuleWidth(44+hint_type)/2, 190,
					pStaticASprite[7].GetModuleWidth(44+hint_type), pStaticASprite[7].GetModuleHeight(44+hint_type), 0, 0);
			if (BackBuffer_nContent == 2) {
				if (_gameMode == 5) {
					DerbyDrawStatus(3, 20, 75, false);
				}

				DrawControlIndications(3, 129, 58, 81, 0, true);
				_backDrawn = false;
			}
			break;

		case 8:
		case 55:
			DrawDugOutRoof();
			GameExhibitionDrawSoftKeys(67108864, false);
			break;

		// Shows the call only when a hitter exists, has neither of the state bits in 0x2004 set,
		// and has _runnerPos below 64.
		case 11:
			if (_hitter != null && (_hitter._state & 0x2004) == 0
					&& _hitter._runnerPos < 64) {
				String call = "^" + RM_GetString(sortSmallToBig ? 11599877 : 11599876);
				DrawPlayfieldCallsWithBackground("^" + call, 88, 110, 1);
			}
			break;

		case 16:
			if (_isGameStarted) {
				// restore the area behind the player info box
				if (_backDrawn && _drawPlayerInfoBoxes)
					DrawBackbufferClip(g_graFrontBuffer, _objBatter._battingSide == 0 ? 79 : 1,
							141, 96, 79, 0, 0);
				// && binds tighter than ||. The boxes therefore close when they are turned off,
				// when their time runs out, or on any key press whose mask lacks bit 0x10000.
				_showTime -= m_iTimeDiff;
				if (!_drawPlayerInfoBoxes || _showTime <= 0
						|| m_keys_pressed != 0
						&& (m_keys_pressed & 0x10000) == 0) {
					_showTime = 3000;
					_timer = 0;
					_backDrawn = false;
					SetBackBufferCurrentContentType(0); // clear
					setGameState(17);
				}
			}
			break;
			
		// Restores the area behind the info box on the side facing away from the batter. With
		// _battingSide 0 that area is x 79; otherwise it is x 1.
		case 17:
			if (_backDrawn && _drawPlayerInfoBoxes)
				DrawBackbufferClip(g_graFrontBuffer, _objBatter._battingSide == 0 ? 79 : 1,
						141, 96, 79, 0, 0);
			_showTime -= m_iTimeDiff;
			if (_timer > 2) {
				// The pitcher's update flags are set on every frame once _timer passes 2, even
				// before the boxes are dismissed.
				_objPitcher._doUpdate = true;
				_objPitcher._update = 4;
				
				if (!_drawPlayerInfoBoxes || _showTime <= 0
						|| m_keys_pressed != 0
						&& (m_keys_pressed & 0x10000) == 0) {
					_timer = 0;
					_backDrawn = false;
					LoadRandomJumbotronAnim();
					SetBackBufferCurrentContentType(0); // clear
					_drawPlayerInfoBoxes = false;
					_refreshInfoType = 0;

					// set next state
					if (_offense)
						setGameState(6);
					else
						setGameState(18);
				}
			}
			break;

		case 18:
			// pitch view messages
			if (!_UIUpdated) {
				// update pitch meter per batter
				_refreshInfoType = 0;
				DrawBatterViewStamina();
				// Places the pitch selection at x 121 or x 10, depending on which side the batter
				// hits from.
				int m = _objBatter._battingSide == 0 ? 121 : 10;
				DrawPitchSelection(m, 134, false);
				_UIUpdated = true;
			}
			break;
		
		case 19:
			if (!_UIUpdated) {
				// update pitch meter per batter
				int m = _objBatter._battingSide == 0 ? 121 : 10;
				DrawPitchSelection(m, 134, false);
				_UIUpdated = true;
			} else {
				int m = _objBatter._battingSide == 0 ? 121 : 10;
				DrawPitchSelection(m, 134, true);
			}
			
			// The post-increment means that, starting from 0, the test first passes on the sixth
			// call, when _timer is 5.
			if (_timer++ > 4) {
				_objPitcher._update = 4;
				_objPitcher._draw = true;
				_objBatter._draw = true;
				_timer = 0;
				_backDrawn = false;
				// Clearing _UIUpdated lets state 21 draw its own overlay once.
				_UIUpdated = false;
				setGameState(21);
			}
			break;
			
		case 21:
			if (!_UIUpdated) {
				// update pitch meter per batter
				DrawControlIndications(0, 138, 51, 63, 1, false);
				// draw batting or baserunning text
				DrawMessage$272d79b7();
				_UIUpdated = true;
			}
			break;
			
		case 22:
			if (CObject._hitTimingString != null) {
				String str = new StringBuffer().append("").append(
						'+').toString();
				GfxFontDrawStringColor(new StringBuffer().append(str).append(CObject._hitTimingString).toString(),
						88, 182, 2, 1, g_graFrontBuffer);
			}
			break;
			
		case 24:
			if (_hitter != null && _hitter._diamondDest == 4
					&& _hitter._posX > 630 * 128) {
				String matchup;

				// Builds the score line, listing the visiting team first and then the home team.
				matchup = new StringBuffer().append(_teamCityShort[_visitingTeam]).append("  ^")
						.append(_totalScore[_visitingTeam]).append(" ~- ")
						.append(_teamCityShort[_homeTeam]).append("  ^")
						.append(_totalScore[_homeTeam]).toString();

				DrawPlayfieldCallsWithBackground(matchup, 88, 146, 1);
			}
			break;

		case 34:
			DrawSubstitutionInfo();
			DrawDugOutRoof();
			break;

		case 45: {
			GfxFontReSetSpacing();
			String s1 = "";
			String s2 = "";

			if (m_CurrentRound < 3) {
				s1 = new StringBuffer().append(RM_GetString(11337748)).append(" ")
						.append(m_CurrentRound).toString();
				s2 = RM_GetString(11337753);
				// Adding an int to a String adds the digit, so round 1 shows 4 and round 2 shows
				// 2.
				s2 += m_CurrentRound == 1 ? 4 : 2;
				s2 += RM_GetString(11337754);
			} else {
				s1 = RM_GetString(11337747);
				s2 = RM_GetString(11337755);
			}

			String str = s2 + "||" + RM_GetString(11599922);

			// The box height allows 9 pixels per line plus one extra line and 40 pixels of frame.
			// For a two-line string the height is 3*9+40 = 67, and yPos = (220-67)>>1 = 76, which
			// centres the box vertically.
			int h = (GfxFontGetLinesInString(str) + 1) * 9 + 40;
			int yPos = ((220 - h) >> 1);

			DrawTextBoxTitle(g_graFrontBuffer, 28, yPos, 120, h, 0, s1,
					1, true);
			g_graFrontBuffer.setClip(0, 0, 176, 220);
			GfxFontDrawMultiStringsColor(str, 88, yPos + 30,
					2, 1, false);

			// Any key moves on to state 61.
			if (m_keys_pressed != 0) {
				setGameState(61);
			}
			break;
		}

		case 48:
			DrawUIsAfterUpdate_GamePitchingStep6();
			break;

		case 54:
			GameState_GameIntro_DrawUI();
			break;

		case 61:
			// The blinking hint appears only at difficulty 0.
			if (_difficulty != 0)
				break;
			if (_gameMode == 5) {
				DerbyDrawStatus(3, 20, 75, false);
			}
			DrawBackbufferClip(g_graFrontBuffer,
					88 - pStaticASprite[7].GetModuleWidth(44+hint_type)/2, 190,
					pStaticASprite[7].GetModuleWidth(44+hint_type), pStaticASprite[7].GetModuleHeight(44+hint_type), 0, 0);
			// blinking hint
			if ((_timer & 0xf) < 7) {
				pStaticASprite[7].PaintModule(g_graFrontBuffer, 44 + hint_type,
						88 - pStaticASprite[7].GetModuleWidth(44+hint_type)/2, 190, 0);
			}
			// Runs the empty begin/end pair with type 2, but skips it when BackBuffer_nContent is
			// already 2. Case 7 tests that same value.
			if (BackBuffer_nContent != 2) {
				RedirectToBackBufferBegin(2);
				RedirectToBackBufferEnd();
			}
			break;

		case 62:
			GameState_Transition_FadeOut();
			break;

		case 63:
			GameState_Transition_FadeIn();
			break;

		default:
			break;
		}

	}

	/**
	 * Fills black bars 24 pixels tall at the top and bottom of the screen. The lower bar starts at
	 * y 196 and reaches 220. The method then clips further drawing to the band from y 24 to y 196.
	 */
	private static void DrawBlackBars() {
		// DRAW 24 PIXEL BLACK BORDERS ON TOP AND BOTTOM OF SCREEN
		g_graFrontBuffer.setClip( 0, 0, 176, 220);
		g_graFrontBuffer.setColor( 0 );
		g_graFrontBuffer.fillRect(0, 0, 176, 24);
		g_graFrontBuffer.fillRect(0, 204 - 8, 176, 24);
		g_graFrontBuffer.setClip( 0, 24, 176, 220 - 48);
	}

	/**
	 * Closes the in-game menu: it drops the menu strings, frees resources 181 and 182, and returns
	 * to the state and timer saved when the menu opened. The final redraw of the back buffer, 176
	 * wide and 204 tall, covers the area the menu used.
	 */
	private static void InGameMenuFree() {
		_optOptions = null;
		_optSubTitle = null;
		_optChoices = null;
		_backDrawn = false;
		_menuPos[0] = 0;
		SetBackBufferCurrentContentType(0); // clear
											// background
		RM_Free(181);
		RM_Free(182);
		pStaticASprite[24] = null;
		RM_Synchronize();

		// Adds 5 to _FPS whenever the menu returns to state 48.
		if (_gamePrevState == 48)
			_FPS += 5;
		_timer = _timerBackup;
		setGameState(_gamePrevState);

		DrawBackbufferClip(g_graFrontBuffer, 0, 0, 176, 204, 0, 0);
	}

	/**
	 * Sets the counters for a new game. The home team takes the field first and the visiting team
	 * bats first.
	 */
	private static void ResetGame() {


		_batterSkin = -1;
		_teamOnDefense = _homeTeam;
		_teamOnOffense = _visitingTeam;
		// _offense is true when the team at index 0 is the one batting.
		_offense = _teamOnOffense == 0;

		_isGameOver = false;
		_isGameStarted = false;

		// (byte)255 is stored as -1, because Java bytes are signed. Both teams start with that
		// value.
		_winningPitcher = new byte[] { (byte) 255, (byte) 255 };
		_losingPitcher = new byte[] { (byte) 255, (byte) 255 };

		_lastWinningPitcher = new byte[] { (byte) 255, (byte) 255 };
		_lastLosingPitcher = new byte[] { (byte) 255, (byte) 255 };

		_atBat = new byte[2];

		_totalScore = new short[2];
		_score = new byte[20];

		_hitter = null;

		_outCnt = 0;
		_ballCnt = 0;
		_strikeCnt = 0;
		_inning = 1;

		_camTargetX = 0;
		_camTargetY = 0;
		_camSteps = 0;
		_camStepX = 0;
		_camStepY = 0;
		_camIsLocked = false;
		_drawPitchSpeed = false;
		sortSmallToBig = false;
		_drawHomerun = false;
		_runnerSubstitutionHasBeenMade = false;
		_pitcherInitialized = new byte[2];

		_lastInningVictoryOrDefeat = 0;

		CObject.runnerCount = 0;
		runnersPositions = new byte[3];

		runnersShouldTag = new byte[3];

		_msgTime = 0;
	}

	/**
	 * Frees the objects, animations and team data of a match. Only object slots 1 to 15 are freed;
	 * slot 0 is left alone. Lineups and benches are kept unless bLeavingCompetition is true.
	 */
	private static void GameFree(boolean bLeavingCompetition) {
		CDerby_Free();
		for (int o = 1; o < 16; o++) {
			if (_objects[o] != null) {
				AOFree(_objects[o]._sprite);
				_objects[o] = null;
			}
		}

		_objPitcher = null;
		_objBatter = null;
		pStaticASprite[4] = null;

		if (_celebratingRunners != null) {
			for (int i = 0; i < _celebratingRunners.length; i++)
				AOFree(_celebratingRunners[i]);
			_celebratingRunners = null;
		}

		AOFree(_runnerHRCelebrate);
		AOFree(_fireworks);
		AOFree(_fireworks2);
		_runnerHRCelebrate = null;
		_fireworks = null;
		_fireworks2 = null;
		AOFree(_calls);
		_calls = null;
		_drawCall = false;
		AOFree(_umpire);
		_umpire = null;
		AOFree(_flyTarget);
		_flyTarget = null;
		AOFree(_homerun);
		_homerun = null;
		_camTarget = null;
		_teamRoster = null;
		_teamRosterPitcher = null;
		_teamPlayerNames = null;
		_teamPlayerAvg = null;
		_teamCity = null;
		_teamCityShort = null;

		if (bLeavingCompetition) {
			_lineup = null;
			_lineupPitcher = null;
			_bench = null;
			_benchPitcher = null;
		}

		_sprTeamJersey = null;
		// The state is written directly here instead of through setGameState.
		_gameState = 0;
		_ballPrintColor = -1;
		RM_Free(20);
		RM_Free(21);
		_sprDugoutRoof = null;
		RM_Free(173);
		pStaticASprite[6] = null;
		RM_Free(183);
		pStaticASprite[2].FreeCacheImages(1, 0, -1, false);
		pStaticASprite[2].FreeCacheImages(2, 0, 0x37, false);
		RM_Synchronize();
	}

	/**
	 * Chooses a screen anchor from the sign and slope of the offset. Only the direction of ofsX
	 * and ofsY matters, not their size. Anchors are fixed-point pixels: 11264 is 88<<7 and 14080
	 * is 110<<7, the centre of the 176x220 screen.
	 */
	static void SetCameraTarget(int ofsX, int ofsY, CObject target,
			boolean smooth) {
		_camFollowTarget = smooth;

		// A zero offset always centres the target and turns off following, even when smooth is
		// true.
		if (ofsX == 0 && ofsY == 0) {
			// center on screen
			_camFollowTarget = false;
			ofsY = 14080;
			ofsX = 11264;
		} else if (ofsX == 0) {
			// center on x
			ofsX = 11264;
			if (ofsY > 0)
				ofsY = 5632;
			else
				// negative
				ofsY = 22528;
		} else if (ofsY == 0) {
			// center on y
			ofsY = 14080;
			if (ofsX > 0)
				ofsX = 4480;
			else
				// negative
				ofsX = 18048;

		} else {
			// Slope times 128. For ofsX 10 and ofsY 30, t = 3840/10 = 384, which is above 256, so
			// the anchor becomes x 11264, y 5632. A 1:1 slope gives 128, which falls in the middle
			// band.
			int t = Math.abs((ofsY << 7) / ofsX);

			if (ofsY > 0) {
				if (ofsX > 0) {
					if (t > 256) {
						ofsX = 11264;
						ofsY = 5632;
					} else if (t > 64) // average slope
					{
						ofsX = 4480;
						ofsY = 5632;
					} else // flat slope
					{
						ofsX = 4480;
						ofsY = 14080;
					}
				} else {
					if (t > 256) {
						ofsX = 11264;
						ofsY = 5632;
					} else if (t > 64) // average slope
					{
						ofsX = 18048;
						ofsY = 5632;
					} else // flat slope
					{
						ofsX = 18048;
						ofsY = 14080;
					}
				}
			} else {
				if (ofsX > 0) {
					if (t > 256) {
						ofsX = 11264;
						ofsY = 22528;
					} else if (t > 64) // average slope
					{
						ofsX = 4480;
						ofsY = 22528;
					} else // flat slope
					{
						ofsX = 4480;
						ofsY = 14080;
					}
				} else {
					if (t > 256) {
						ofsX = 11264;
						ofsY = 22528;
					} else if (t > 64) // average slope
					{
						ofsX = 18048;
						ofsY = 22528;
					} else // flat slope
					{
						ofsX = 18048;
						ofsY = 14080;
					}
				}
			}
		}

		int x = ofsX;
		int y = ofsY;

		_camNextTarget = null;
		if (smooth) {
			int wantedX = target._posX - x;
			int wantedY = target._posY - y;

			// prevent unnecessary scrolling
			_camSteps = 8;
			_camStepX = (wantedX - (nPositionX << 7)) / _camSteps;
			_camStepY = (wantedY - (nPositionY << 7)) / _camSteps;

			// Starts a scroll only when the whole move is at least 512 units, which is 4 pixels,
			// on either axis. Smaller moves jump straight to the target.
			if (Math.abs(_camSteps * _camStepX) >= 512
					|| Math.abs(_camSteps * _camStepY) >= 512) {
				// When following, the scroll starts at the target's own position. Otherwise it
				// starts at the current view and the plain target offsets are cleared.
				if (_camFollowTarget) {
					_camTarget = target;
					_camPosX = _camTarget._posX;
					_camPosY = _camTarget._posY;
				} else {
					_camPosX = nPositionX << 7;
					_camPosY = nPositionY << 7;
					_camTargetX = 0;
					_camTargetY = 0;
				}

				_camNextTarget = target;
				_camNextTargetX = x;
				_camNextTargetY = y;
				return;
			}

			// No scroll is needed, so any scroll in progress is cancelled and the target is set at
			// once.
			_camSteps = 0;
		}

		_camTargetX = x;
		_camTargetY = y;
		_camTarget = target;
	}

	/**
	 * Creates targetCount cut-scene objects at one start point and centres the camera on the first
	 * one without scrolling. targetCount must be at least 1, because slot 0 is read at once.
	 */
	private static void InitCutSceneTargets(int targetCount, int startX,
			int startY) {
		_objCutSceneTarget = new CObject[targetCount];

		for (int i = 0; i < targetCount; i++)
			_objCutSceneTarget[i] = new CObject(17, startX, startY, 0, 0,
					false, false);

		_currentCameraTarget = 0;
		_nextCameraTarget = 1;

		// With a single target the ring wraps to itself, so every move reuses slot 0.
		if (targetCount == 1)
			_nextCameraTarget = 0;

		_camTarget = _objCutSceneTarget[_currentCameraTarget];

		SetCameraTarget(0, 0,
				_objCutSceneTarget[_currentCameraTarget], false);
	}

	/**
	 * Moves the next slot in the ring to the given point and scrolls the camera there. Because the
	 * offset is 0, the camera centres on the point rather than following it. With 3 targets the
	 * current slot goes 1, 2, 0. InitCutSceneTargets must run first.
	 */
	private static void SetCutSceneTarget(int cutSceneTargetX,
			int cutSceneTargetY) {
		// get current target
		_currentCameraTarget = _nextCameraTarget;

		// move current target
		_objCutSceneTarget[_currentCameraTarget]._posX = cutSceneTargetX;
		_objCutSceneTarget[_currentCameraTarget]._posY = cutSceneTargetY;

		// camera smooth moves to this target
		SetCameraTarget(0, 0,
				_objCutSceneTarget[_currentCameraTarget], true);

		_nextCameraTarget = _currentCameraTarget + 1;
		if (_nextCameraTarget >= _objCutSceneTarget.length)
			_nextCameraTarget = 0;
	}

	/**
	 * Calls Free on each cut-scene target and drops the ring. It returns early when the ring is
	 * null, so calling it twice does nothing the second time.
	 */
	private static void FreeCutSceneTargets() {
		if (_objCutSceneTarget == null)
			return;

		for (int i = 0; i < _objCutSceneTarget.length; i++)
			_objCutSceneTarget[i].Free();

		_objCutSceneTarget = null;
	}

}
