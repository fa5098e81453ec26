/*
 * Runs the in-game frame logic as a state machine over the static _gameState, which GameMain
 * dispatches on each frame; several cases fall through from a load step into its run step. After
 * the handler runs, GameMain updates and paints objects, draws umpire calls, tutorials and runner
 * viewports, and then applies any deferred state. StartTransition freezes the field and enters
 * state 62. The fade-out advances to state 63. The fade-in renders the batter view into a back
 * buffer and reveals it over eight frames. The pitch-meter routine scores timed key presses and
 * then switches to state 1.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Every member is static, so the state handlers share data through these fields rather than
 * through parameters.
 */
public final class GameCanvasEx extends Canvas implements Runnable {

	/**
	 * Handlers count frames within a state in _timer and reset it to 0 when they leave;
	 * _timerBackup keeps it while the pause state runs.
	 */
	static int					_timer, _timerBackup;
	static int					_gameState;
	static int					_gamePrevState;
	/**
	 * Applied at the end of GameMain, after all drawing, and then reset to -1.
	 */
	static int 					_nextGameState = -1;
	/**
	 * Mode 5 selects the derby paths: an out limit per round, a distance readout and a different
	 * out sound.
	 */
	static int					_gameMode;
	static CObject				_objBatter;
	static CObject				_objPitcher;
	static CObject				_objBall;
	static ASprite[]			pStaticASprite = new ASprite[37];
	static boolean				_offense, s_InGameMenuAvailable = false; //_offense is true for Batting
	static boolean				_backDrawn, _arrowDrawn;
	/**
	 * StartTransition picks 0 or 1 at random; any other value makes both fade routines draw
	 * nothing.
	 */
	static int					_fadingType = -1; //0 = triangle fade, 1 = lineal fade

	//----- PITCHING GLOBAL VARS -------
	static short[][]			_teamRosterPitcher;
	static int[]				_anmPitchMeter; //Pitch meter animation
	static int[]				_anmPitchMeterArrow; //Pitch meter arrow animation
	/**
	 * There are 7 fractional bits, so 128 units make one pixel; e.g. 10240 draws an 8-pixel circle
	 * from x=(10240-512)>>7=76, centred on pixel 80.
	 */
	static int					_ballPrintX; //Fixed point position of the ball print
	static int					_ballPrintY;
	static int _ballPrintColor = -1; //-1 means the ball print won't be drawn
	static byte					_pitchMeterSpeed; //The speed of the arrow
	static int					_pitchMeterPhase; //0 = Power phase, otherwise Break phase, 2 = end
	/**
	 * _pitchMeterResult is a bit set: 2 marks perfect power, 1 perfect accuracy, 4 a one-frame
	 * miss, and 8 is set every meter frame and toggled off by a break-phase press.
	 */
	static byte					_pitchMeterResult, _pitchMeterScore, _pitchMeterAccScore, _pitchMeterPowScore;

	static boolean				_updateObjects = true, m_bDrawViewPort = false;
	static boolean				_prePitchStates = false;
	static boolean				_drawCall;

	static int					_substitutionType;
	static int					s_loopTime;
	static int					_msgTime;

	static int					_outCnt;
	static CObject				_hitter;

	static int					_lastInningVictoryOrDefeat;

	static CObject				m_pFoulRunner = null;
	static int					m_pLastOutRunner = -1;

	//--------- Umpire and calls ------------------
	static int					_fieldUmpireAction;
	static boolean				_fieldUmpireInWindow;
	/**
	 * GameMain plays the call sound only while _calls[7] is 2 and _calls[4] is 0, so each call
	 * plays its sound once.
	 */
	static int[]				_calls; //Umpire call animation, [5]: 0 = OUT, 1 = STRIKE, 2 = BALL, 3 = FOUL
	//---------------------------------------------

	static boolean				_drawHomerun;
	/**
	 * Scanned from index 3 down to 0, so at most one left and one right viewport are drawn per
	 * frame.
	 */
	static CObject[]			_viewPortObject = new CObject[4];

	/**
	 * Bit mask of keys pressed this frame, tested against masks such as 0x2000, 0x10000 and
	 * 0x400040.
	 */
	static int m_keys_pressed;

	//------ CHEATS -----------
	static boolean				_enableUnlimitedOuts = false; //Cheat: unlimited outs
	//--------------------------------
	static boolean				_cheatsEnabled;

	static int					_offsetToPitcher; //Row of the pitcher in _teamRosterPitcher

	static byte					m_OutCnt;
	/**
	 * In derby mode, reaching m_MaxOutCnt in m_OutCnt ends the round after the fade-in.
	 */
	static byte					m_MaxOutCnt;

	/**
	 * Recomputed only while bit 1 of the ball state is set, so the last value stays on screen
	 * afterwards.
	 */
	static short				m_BallDist;

	/**
	 * The pitch meter sets this to 14 once a pitch is resolved and lowers it by 5 on a late total
	 * fault.
	 */
	static int					_FPS;

	/**
	 * All drawing targets this graphics context, and the clip is reset to the full 176x220 screen
	 * before drawing.
	 */
	static Graphics				g_graFrontBuffer;

	/**
	 * Entries 1 and 2 are hidden during a transition, and m_pLastOutRunner indexes into this
	 * array.
	 */
	static CObject[]			_objects;
	static Random				_rand;

	// --------------------------------

	private static void StartTransition() {
		// nextInt() % 2 can be -1, 0 or 1, so the abs gives 0 or 1.
		_fadingType = Math.abs(GameCanvasEx._rand.nextInt() % 2);
		_timer = 1;
		_backDrawn = true;
		DrawRunners(false);
		UpdateAndDrawFielders(false);
		_objects[1]._draw = false;
		_objects[2]._draw = false;
		_objBall._doUpdate = false;
		_objBall._draw = false;
		_updateObjects = false;
		_prePitchStates = true;
		_drawCall = false;
		Sound_StopAll();
		setGameState(62);
	}

	private static void GameState_Transition_FadeOut() {
		s_InGameMenuAvailable = false;
		Transition_FadeOut();

		// The draw happens before the check, so frames with _timer 1 through 8 are drawn, and then
		// the state advances.
		if (_timer++ >= 8 || !_backDrawn) {
			_timer = 0;
			setGameState(63);
			// Ends on a fully black screen so the fade-in starts from black.
			g_graFrontBuffer.setColor(0);
			g_graFrontBuffer.fillRect(0, 0, 176, 220);
		}
	}

	private static void GameState_Transition_FadeIn() {
		s_InGameMenuAvailable = false;

		// Only on the first frame are the pitcher and batter painted in action 1 into the back
		// buffer; then they are hidden so only the buffered image is revealed.
		if (++_timer == 1) { //First frame: prepare the batter view in the back buffer
			_backDrawn = false;

			ResetBatterView();
			ShowBatterView(true);
			LoadBatterViewInBackBuffer(true);
			RedirectToBackBufferBegin(5);
			g_graFrontBuffer.setClip(0, 0, 176, 220);
			AOsetCurrentAction(_objPitcher._sprite, 1, 0, 0, false);
			AOsetCurrentAction(_objBatter._sprite, 1, 0, 0, false);
			_objPitcher.Paint(g_graFrontBuffer);
			_objBatter.Paint(g_graFrontBuffer);
			AnimationPlayer_Execute(g_graFrontBuffer);
			RedirectToBackBufferEnd();
			_objPitcher._draw = false;
			_objBatter._draw = false;
			_objects[1]._draw = true;
			_objects[2]._draw = true;
			_backDrawn = true;
		}

		Transition_FadeIn();

		// After eight frames any foul runner is returned to base, the last out runner is removed,
		// and the next state is chosen.
		if (_timer >= 8) {
			if (m_pFoulRunner != null) {
				_hitter = m_pFoulRunner;
				UpdateRunners(false);
				ReturnRunners();
				_hitter = null;
				m_pFoulRunner = null;
			}
			// The test is > 0, so entry 0 of _objects is never cleared here.
			if (m_pLastOutRunner > 0) {
				_objects[m_pLastOutRunner] = null;
				m_pLastOutRunner = -1;
			}

			_timer = 0;
			int state = 0;

			if (_gameMode == 5) {
				if (_gameMode == 5) {

					// Derby mode: when the out limit is reached the round ends in state 46;
					// otherwise the next derby pitch is loaded and state 61 is entered.
					if (m_OutCnt >= m_MaxOutCnt) {
						_objBatter.BatterStand();
						state = 46;
					} else {
						GameDerbyLoad(-1);
						state = 61;
					}
					setGameState(state);
				}

			} else {
				// States 5 and 0 both run GameState_Batting_Load in GameMain.
				state = _offense ? 5 : 0;
				setGameState(state);
			}

		}
		// In derby mode objects 1 and 2 are forced visible on every fade-in frame, not only on the
		// first.
		if (_gameMode == 5) {
			_objects[1]._draw = true;
			_objects[2]._draw = true;
		}
	}

	/**
	 * Type 0 draws the whole back buffer and covers it with two black corner triangles whose legs
	 * shrink by 23 px per step; at _timer 4 the top-left one spans (0,0), (84,0) and (0,128). Type
	 * 1 copies one 23-px column per frame at x=(_timer-1)*23; earlier columns are not redrawn, so
	 * they stay from earlier frames.
	 */
	private static void Transition_FadeIn() {

		g_graFrontBuffer.setClip(0, 0, 176, 220);
		g_graFrontBuffer.setColor(0);
		if (_fadingType == 0) {
			DrawBackbufferClip(g_graFrontBuffer, 0, 0, 176, 220, 0, 0);
			g_graFrontBuffer.fillTriangle(0, 0, 176 - _timer * 23, 0, 0,
					220 - _timer * 23);
			g_graFrontBuffer.fillTriangle(176, 220, _timer * 23, 220, 176,
					_timer * 23);

		} else if (_fadingType == 1) {
			DrawBackbufferClip(g_graFrontBuffer, (_timer - 1) * 23, 0, 23, 220, 0, 0);

		}

	}

	/**
	 * Type 0 grows triangles from the top-right and bottom-left corners by 23 px across and 28 px
	 * down per step, reaching 184 and 224 at step 8. Type 1 draws a rectangle starting at
	 * x=(_timer-8)*23: at step 1 it spans x -161 to 15, and at step 8 the full screen.
	 */
	private static void Transition_FadeOut() {
		g_graFrontBuffer.setClip(0, 0, 176, 220);
		g_graFrontBuffer.setColor(0);
		if (_fadingType == 0) {
			g_graFrontBuffer.fillTriangle(176, 0, 176 - _timer * 23, 0, 176,
					_timer * 28);
			g_graFrontBuffer.fillTriangle(0, 220, 0, 220 - _timer * 28,
					_timer * 23, 220);

		} else if (_fadingType == 1) {
			g_graFrontBuffer.fillRect((_timer - 8) * 23, 0, 176, 220);
		}

		_backDrawn = true;

	}

	/**
	 * Keeps the previous state so that a handler can return to it.
	 */
	static void setGameState(int gameState)
	{
		_gamePrevState = _gameState;
		_gameState = gameState;
	}

	private void GameMain() {

		int state = 0;

		//Cheat: force a side change
		if (_cheatsEnabled && (m_keys_pressed & 0x2000) != 0
				&& _gameState != 8
				&& _gameState != 15) {
			setGameState(10);
			return;
		}

		g_graFrontBuffer.setClip(0, 0, 176, 220);

		// Handlers called by the switch may clear this flag to skip the object update and paint
		// for this frame.
		_updateObjects = true;
		s_InGameMenuAvailable = true;

		// Cases without a break fall through, so a load state also runs its update in the same
		// frame.
		switch (_gameState) {

		case 0:
			GameState_Batting_Load();
			break;

		case 1:
			GameState_Pitching_Run();
			break;

		case 2:
			GameState_Field_Load();
		case 3:
			GameState_Field_Run();
			break;

		case 5:
			GameState_Batting_Load();
			break;

		case 7:
			GameState_Batting_Run();
			break;

		case 6:
			GameState_Batting_Presteal();
			break;

		case 10:
			GameState_Side_Change_Load();
		case 8:
			GameState_Side_Change();
			break;

		case 9:
			GameState_Hit_Freeze();
			break;

		case 36:
			GameState_Walk_Load();
		case 11:
			GameState_Walk();
			break;

		case 39:
			GameState_Ingame_Tutorial_Load();
		case 12:
			GameState_Ingame_Tutorial();
			break;

		case 37:
		case 38:
			GameState_Victory_Cutscene_Load();
		case 13:
		case 14:
			GameState_Victory_Cutscene_Update();
			break;

		case 15:
			GameState_Side_Change_End();
			break;

		case 16:
			GameState_BatterView_Step1();
			break;
		case 17:
			GameState_BatterView_Step2();
			break;

		case 18:
			GameState_Pitching_Step3();
			break;
		case 19:
			GameState_Pitching_Step4();
			break;

		case 21:
			GameState_Pitching_Step5();
			break;
		case 22:
			GameState_Pitching_Wait_For_Pitcher_To_Have_Ball();
			break;

		case 23:
			GameState_Homerun_Load();
		case 24:
			GameState_Homerun();
			break;

		case 25:
			GameState_Pause_Init();
		case 26:
			GameState_Pause();
			break;

		case 27:
			GameState_Change_Batter();
			break;
		case 28:
			GameState_Change_Pitcher();
			break;
		case 29:
			GameState_Change_Runner();
			break;

		case 30:
			GameState_Pause_Options_Init();
		case 31:
			GameState_Pause_Options();
			break;

		case 32:
		case 40:
			GameState_Fireworks_Load();
		case 33:
		case 41:
			GameState_Fireworks_Run();
			break;

		case 35:
			GameState_Substitute_Player_Init(_substitutionType);
			break;
		case 34:
			GameState_Substitute_Player();
			break;

		case 46:
			GameState_Derby_End_Of_Round();
		case 42:
			GameState_Derby_Show_Score_Load();
		case 43:
			GameState_Derby_Show_Score();
			break;

		case 44:
			GameState_Derby_Lose();
			break;
		case 45:
			GameState_Derby_Batter_Intro();
			break;

		case 48:
			GameState_Pitching_Step6();
			break;

		case 52:
			GameState_Transition();
			break;

		case 53:
			GameState_GameIntro_Load();
			break;
		case 54:
			GameState_GameIntro_Defense();
			break;
		case 55:
			GameState_GameIntro_Offense();
			break;
		case 56:
			GameState_GameIntro_End();
			break;

		case 57:
			GameState_Summary_Load();
			break;
		case 58:
			GameState_Summary();
			break;

		case 59:
			GameState_Pause_Cheat_Init();
		case 60:
			GameState_Pause_Cheat();
			break;

		case 61:
			GameState_Batting_Indications();
			break;

		default:
			break;
		}

		// Check if we should update the objects
		if (_updateObjects) {
			_updateObjects = false;
			UpdateObjects();
			PaintObjects();

			//Draw the ball print circle
			if (_ballPrintColor != -1) {
				g_graFrontBuffer.setColor(_ballPrintColor);
				g_graFrontBuffer.setClip(0, 0, 176, 220);
				//Shift by 7 to change from fixed point format to integer pixel value
				g_graFrontBuffer.fillArc((_ballPrintX - 512) >> 7, (_ballPrintY - 512) >> 7, 8, 8, 0, 360);
			}
			DrawUIsAfterUpdate();
			DrawMessage$272d79b7();

			// A pending last-inning result becomes the state once the message timer has run out.
			if (_lastInningVictoryOrDefeat > 0) {
				if (_msgTime == 0) {
					
					setGameState(_lastInningVictoryOrDefeat);
				}
			}

			if (_drawCall) {
				if (_calls[7] == 2) {
					if (_calls[4] == 0) { //This prevents multiple calls to Sound_Play
						// Sound ids: 10 for BALL, 1 for STRIKE, and 3 for OUT in derby mode or 2
						// otherwise; FOUL plays none.
						if (_calls[5] == 2) {
							state = 10;
							Sound_Play(state, true);
						} else if (_calls[5] == 1) {
							state = 1;
							Sound_Play(state, true);
						} else if (_calls[5] == 0) {
							state = (_gameMode == 5) ? 3
									: 2;
							Sound_Play(state, true);

						}
					}
				}
				AOdrawCurrentFrame(_calls, g_graFrontBuffer);
				String text = "" + '_';
				if (_calls[5] == 2) {
					text += "BALL";
				} else if (_calls[5] == 1) {
					text += "STRIKE";
				} else if (_calls[5] == 0) {
					text += "OUT";
				} else if (_calls[5] == 3) {
					text += "FOUL";
				}
				GfxFontDrawStringColor(text, 88, 147, 2, 1, g_graFrontBuffer);

				// The call stays on screen until its animation ends.
				if (AOisEndOfAnimation(_calls)) {
					_drawCall = false;
				}
			}
			if (_gameState == 3 && !_offense
					&& !_drawHomerun) {
				DrawContextHelpBar(false);

			}
			// Tutorial prompts depend on the state and situation; where a call returns false, the
			// same or another prompt is tried next.
			switch (_gameState) {
			case 3:
				if (_offense) {
					if (_hitter != null && _hitter._diamondPos==1 && !_drawHomerun) {
						CheckToDisplayTutorial(188, 128, 0x00BC0000,
								0x00BC000A);
					}
				} else {
					if (FielderControlled() > 0) {
						if (GetBallCarrier() != null) {
							if (!CheckToDisplayTutorial(191, 16, 0x00BF0000, 0x00BF000D)) {
								CheckToDisplayTutorial(191, 16, 0x00BF0000,
										0x00BF000D);
							}
						} else {
							CheckToDisplayTutorial(192, 004, 0x00C00000,
									0x00C00008);
						}
					} else if (_arrowDrawn) {
						CheckToDisplayTutorial(190, 8, 0x00BE0000, 0x00BE0007);
					}
				}
				break;

			case 6:
				if (CObject.runnerCount > 0) {
					CheckToDisplayTutorial(189, 64, 0x00BD0000, 0x00BD0007);
				}
				break;

			case 7:
				if (_gameMode != 5) {
					if (_timer == 1) {
						CheckToDisplayTutorial(187, 32, 0x00BB0000, 0x00BB0008);
					} else if (_timer == 2) {
						CheckToDisplayTutorial(187, 32, 0x00BB0000, 0x00BB0008);
					}
				}
				break;

			case 18:
				if (CObject.runnerCount > 0) {
					CheckToDisplayTutorial(196, 002, 0x00C40000, 0x00C40007);
				} else {
					CheckToDisplayTutorial(193, 001, 0x00C10000, 0x00C10003);
				}
				break;

			case 21:
				if (_timer > 1) {
					DrawBallCursor();
				}

				if (!CheckToDisplayTutorial(194, 256, 0x00C20000, 0x00C20003)) {
					CheckToDisplayTutorial(197, 8192, 0x00C50000, 0x00C5000A);
				}
				break;

			case 48:
				CheckToDisplayTutorial(195, 512, 0x00C30000, 0x00C3000A);
				break;

			default:
				break;
			}

			if (_gameMode == 5 && _gameState == 3)
			{
				if ((_objBall._state & 1) != 0)
				{
					// The ball's distance to (80640, 57600) is scaled by 128 and then divided by
					// 0x1BB before display.
					m_BallDist = (short) (((_objBall.GetDistanceTo(80640, 57600) << 7) / 0x1BB));
				}
				DrawPlayfieldCallsWithBackground("" + m_BallDist + RM_GetString(11337751), 88, 190, 2);
			}
		}

		if (_gameState == 13 || _gameState == 14) {
			DrawFinalScoreAndImage();
		}

		// While an umpire action plays outside its window, no runner viewports are drawn.
		if (!_fieldUmpireInWindow && _fieldUmpireAction != 0) {
			m_bDrawViewPort = false;
		}

		if (m_bDrawViewPort) {
			// draw viewport
			state = 1;

			// state tracks free slots: 1 means both are free, 0 means the left is used and -1
			// means both are used. A runner past 256 fills the left slot only while both are free,
			// so a left runner found after a right one is skipped. Objects in state 8192 are
			// dropped from the list instead of drawn.
			for (int i = 3; i >= 0; i--) {
				CObject cob = null;

				if ((cob = _viewPortObject[i]) != null) {

					int viewPortPos = 0;
					if (cob._runnerPos > 256 && state == 1) {
						//left view port
						viewPortPos = 16;
						state = 0;
					} else if (cob._runnerPos <= 256 && state >= 0) {
						//right view port
						viewPortPos = 128;
						state = -1;
					} else {
						continue;
					}

					if (cob._state != 8192) {
						DrawRunnerViewPort(g_graFrontBuffer, viewPortPos,
								19, cob._runnerPos >> 7, cob);

					} else {
						_viewPortObject[i] = null;
					}
				}
			}

			m_bDrawViewPort = false;
		}

		// Check next state...
		if (_nextGameState != -1) {
			setGameState(_nextGameState);
			_nextGameState = -1;
		}

		if (s_InGameMenuAvailable) {
			DrawInGameMenuSoftKeyLabel();
			// The pause key saves _timer and enters state 25, which falls through into the pause
			// update.
			if ((m_keys_pressed & 0x10000) != 0) {
				_timerBackup = _timer;
				setGameState(25);
			}
		}
		// While this cheat is on, outs are zeroed on every frame.
		if (_cheatsEnabled) {
			if (_enableUnlimitedOuts) {
				_outCnt = 0;
				m_OutCnt = 0;
			}

		}

		// Drawn last so the info panels sit on top of everything else.
		if (_gameState == 16) {
			//Batter infos
			DrawBatterViewBatterInfos$2e711841(1, 141, _objBatter._battingSide, false);
		} else if (_gameState == 17) {
			DrawBatterViewPitcherInfos(false, false);
		}

	}

	/**
	 * Handles pitch-meter input in two phases. A power press is scored against the perfect power
	 * frame and picks the arrow's accuracy animation; a later press is scored against the arrow's
	 * perfect key frame and switches to state 1. If the meter loops twice unpressed, the power
	 * phase triggers on its own.
	 */
	private static void DrawUIsAfterUpdate_GamePitchingStep6() {

		boolean start = false;
		if (_pitchMeterPhase == 0 && AOisEndOfAnimation(_anmPitchMeter) && s_loopTime >= 2) {
			start = true;
		}

		if (AOisEndOfAnimation(_anmPitchMeter)) {
			s_loopTime++;
			// Capped at 2 so the count cannot overflow while the meter keeps looping.
			if (s_loopTime >= 2) {
				s_loopTime = 2;
			}
		}

		if ((m_keys_pressed & 0x400040) != 0 || start) {

			if (_pitchMeterPhase == 0) {
				// Steps back one frame so the frame read below is the one shown when the key was
				// pressed.
				_anmPitchMeter[7]--;
				AOsetAnimatiedStatus(_anmPitchMeterArrow, 1);

			} else {
				_anmPitchMeterArrow[7]--;
			}

			_backDrawn = false;
		}
		DrawPitchMeter();
		_pitchMeterResult |= 8;

		if ((m_keys_pressed & 0x400040) != 0 || start) {

			if (_pitchMeterPhase == 0) {

				int perfectFrame = -1;
				if ((perfectFrame = GetPerfectPowerFrame()) == -1) {
					perfectFrame = 0;
				}

				int pressed = GetMeterAnimatedFrameMapping(28, _anmPitchMeter[7], true);
				int diff = Math.abs(perfectFrame - pressed);
				// The signed offset is passed, so early and late presses can map to different
				// power states.
				int powerState = GetPowerState(pressed - perfectFrame);

				if (powerState == 0) {
					//Perfect
					_pitchMeterResult |= 2;
				}

				// The offset is shifted so that perfect scores 5; e.g. pressed 7 with perfect 5
				// gives 7.
				_pitchMeterPowScore = (byte) (pressed - perfectFrame + 5);

				//Score scaled by the pitcher's stat, at least 1
				diff = (byte) (((5 - diff) * _teamRosterPitcher[_offsetToPitcher][29]) / 100);
				if (diff == 0) {
					diff = 1;
				}

				_pitchMeterScore += diff;

				_anmPitchMeter[12] = 2;
				int accAnim = GetAccAnimByPowerState(powerState);
				int status = GetPitcherStaminaLevel(_teamRosterPitcher[_offsetToPitcher][29]);

				accAnim = Math.max(accAnim, GetAccAnimByStamina(status));

				// The stamina level is also added as an offset to the chosen animation index.
				accAnim += status;
				AOsetNextAction(_anmPitchMeterArrow, accAnim, false);
				AOsetAnimatiedStatus(_anmPitchMeterArrow, 1);

				_pitchMeterPhase = 2; //End of all phases!
			} else {
				// BREAK Phase

				_pitchMeterResult ^= 8;

				//Calc odds of pitch accuracy (fault)
				int diff;
				int perfectFrame = GetPitchPerfectKeyFrame(_anmPitchMeterArrow[5]);

				// The pressed frame is mapped over half the frame count of the arrow's current
				// action.
				int pressed = GetMeterAnimatedFrameMapping((pStaticASprite[21].GetAFrames(_anmPitchMeterArrow[5]) - 1) >> 1, _anmPitchMeterArrow[7], true);

				// get difference from perfect...
				if ((diff = Math.abs(pressed - perfectFrame)) == 0) {
					// Perfect pitch
					if ((_pitchMeterResult & 2) != 0) {
						// Plus bonus
						_pitchMeterScore += 5;
					}
					_pitchMeterAccScore = 5;
					_pitchMeterResult |= 1;
				} else {
					// A one-frame miss sets bit 4 only when the speed is not 2 and one frame is
					// not already the worst distance.
					if (diff == 1 && _pitchMeterSpeed != 2 && diff != (GetPitchWorstKeyFrame(_anmPitchMeterArrow[5]) - perfectFrame)) {
						_pitchMeterResult |= 4;
					}
					// Reaching the worst key frame's distance counts as a total fault.
					if (diff >= (GetPitchWorstKeyFrame(_anmPitchMeterArrow[5]) - perfectFrame)) {
						// A total fault
						_pitchMeterAccScore = -20;
						_pitchMeterScore -= 10;
						_FPS-=5;
						_timer = 0;
						_pitchMeterResult |= 8;
					} else {
						_pitchMeterAccScore = (byte) -diff;
					}
				}

				_anmPitchMeterArrow[12] = 2;

				_FPS = 14;
				_timer = 0;
				setGameState(1);
			}
		}

		// When the arrow animation ends without a press, the phase 0 or 1 arrow switches between
		// actions 1 and 2. Once the phase is 2, the pitch scores as a total fault and play moves
		// to state 1.
		if (_gameState != 1 && AOisEndOfAnimation(_anmPitchMeterArrow)) {
			if (_pitchMeterPhase != 2) {
				int action = (_anmPitchMeterArrow[5] == 1) ? 2 : 1;
				AOsetNextAction(_anmPitchMeterArrow, action, false);
				if (_pitchMeterPhase == 1)
					_pitchMeterPhase = 2;
			} else {
				// A total fault
				_pitchMeterAccScore = -20;
				_pitchMeterScore -= 10;
				_FPS -= 5;
				_timer = 0;
				setGameState(1);
			}
		}
		DrawPitchMeterOverlay();
	}


}
