/*
 * Moves the camera over the playing field and draws the visible part, plus a radar minimap, edge
 * arrows for objects out of view, and fielder and field resets between plays. World positions are
 * fixed point with 128 units per pixel, so a shift by 7 converts between world units and screen
 * pixels. nPositionX/nPositionY hold the top-left pixel of the 176 by 220 view. RepaintField reads
 * the camera target, offset and step counters kept in shared static fields. GameFieldLoad and
 * UpdateAndDrawFielders put fielders 1 to 9 at fixed spots and clear their _update, so
 * InitFielders will set them up again.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvasEx extends Canvas implements Runnable {

	static Object[] RM_Resource;

	// Celda actual del campo visible
	static int nPositionX,nPositionY;

	static int _timer;

	// Variables de control
	static int _gameState;			// Estado de juego 

	static CObject _objBatter;
	static CObject _objPitcher;
	static CObject _objBall;

	/**
	 * Index 6 holds the edge arrow modules and index 7 the runner number badges drawn on the
	 * radar.
	 */
	static ASprite pStaticASprite[] = new ASprite[37];

	static int _gameMode;			// Tipo de partido

	/**
	 * Compared against 1 to 4 in DrawRadar to choose which base label blinks; 0 means no label
	 * blinks.
	 */
	static int _baseToMakePlay;			// Define la base objetivo de la bola
	static boolean _offense;			// Si se está en ataque
	static boolean _drawPitchSpeed;	// Dibuja velocidad de lanzamiento
	static boolean _backDrawn;			// Dibuja el background
	static boolean _arrowDrawn;		// Flecha de objeto fuera de vista dibujada
	static CObject _camTarget;	// Objetivo de cámara
	static CObject _camNextTarget;	// Objetivo de cámara al siguiente cambio
	static int _camNextTargetX;		// Objetivo de cámara X
	static int _camNextTargetY;	// Objetivo de cámara Y
	/**
	 * World position the camera holds while it steps toward a pending target and is not following
	 * one.
	 */
	static int _camPosX, _camPosY;		// Posición de cámara
	static boolean _camFollowTarget;						// La cámara sigue al objetivo
	static boolean _camIsLocked;							// Bloqueo de cámara Y/N
	static boolean _camIsLockedInInfield;					// Cámara bloqueada dentro del infield
	/**
	 * Only ever 10 (left) or 129 (right) in this code; GameFieldLoad keeps 129 and resets any
	 * other value to 10.
	 */
	static int _radarX;						// Posicion X del radar
	static int _ballPrintColor = 0xffffffff;			// Color bola
	static int _showTime;

	/**
	 * Subtracted from the target's world position to get the view's top-left, so these offsets
	 * decide where on screen the target sits.
	 */
	static int _camTargetX, _camTargetY;		// Desplazamiento de cámara respecto al objetivo
	/**
	 * Frames left in a camera transition; each step shifts the offset by _camStepX/_camStepY.
	 */
	static int _camSteps;
	static int _camStepX, _camStepY;	// Paso de cámara por frame

	static boolean _drawCall;		// Dibuja cantada
	static int _contextHelpBarDisplayed;					// Barra de ayuda contextual mostrando

	static int _interface[];						// Iconos del radar

	static boolean _drawHomerun;					// Does draw zoom home run animation
	static int _FPS;						// Frames por segundo

	static Graphics g_graFrontBuffer;

	static CObject _objects[];

	////////////////////////////////////////////////////////////
	//	Calcula la posición de cámara y dibuja el campo
	private static void RepaintField(int bufferPosX, int bufferPosY) {

		// Default view origin in world units; it changes only when a camera step applies the
		// offset directly.
		int destX = bufferPosX << 7;
		int destY = bufferPosY << 7;
		int posX, posY;

		// A pending target takes over only once _camSteps has reached exactly 0; until then the
		// camera either holds still or keeps tracking the old target.
		if (_camNextTarget != null) {
			if (_camSteps == 0) {
				_camTarget = _camNextTarget;
				_camTargetX = _camNextTargetX;
				_camTargetY = _camNextTargetY;
				_camNextTarget = null;
				posX = _camTarget._posX;
				posY = _camTarget._posY;
			} else if (!_camFollowTarget) {
				posX = _camPosX;
				posY = _camPosY;
			} else {
				posX = _camTarget._posX;
				posY = _camTarget._posY;				
			}
		} else if (_offense && _camTarget == _objBall) {
			posX = _camTarget._posX;
			// Holds the view height at 46080 while batting and tracking the ball, and follows the
			// ball only once it is more than 74 units above that line.
			posY = 46080;
			if (46080 - _camTarget._posY > 74) {
				posY = _camTarget._posY;				
			}
		} else {
			posX = _camTarget._posX;
			posY = _camTarget._posY;
		}

		int deltaX, deltaY;

		// Branch for fielding in game state 3, where the view may be clamped inside the infield
		// rectangle.
		if (!_offense && _gameState == 3) {
			if (_camSteps-- > 0) {
				_camTargetX -= _camStepX;
				_camTargetY -= _camStepY;
			}
			deltaX = posX - _camTargetX;
			deltaY = posY - _camTargetY;
			if ((_objBall._state & 0x100) == 0) {
				if (!_camIsLockedInInfield) {
					// Until the lock is set, the test below uses the current view origin rather
					// than the target.
					posX = (nPositionX << 7);
					posY = (nPositionY << 7);
				}
				// Limita la cámara al infield
				if (posX >= 45312 && posX + 22528 <= 115968
				 && posY >= 32640 && posY + 28160 <= 65280) {
					_camIsLockedInInfield = true;
					if (deltaX < 45312) {
						deltaX = 45312;
					} else if (deltaX + 22528 > 115968) {
						deltaX = 93440;
					}
					if (deltaY < 32640) {
						deltaY = 32640;
					} else if (deltaY + 28160 > 65280) {
						deltaY = 37120;
					}
				} else if (_camIsLockedInInfield) {
					_camIsLockedInInfield = false;
					if (_camNextTarget != null) {
						_camTarget = _camNextTarget;
						_camTargetX = _camNextTargetX;
						_camTargetY = _camNextTargetY;
						_camNextTarget = null;
						_camSteps = 0;
						deltaX = _camTarget._posX - _camTargetX;
						deltaY = _camTarget._posY - _camTargetY;
					}
				}
			}
		} else {
			if (_offense && _drawHomerun && _camSteps-- > 0) {
				// Home run zoom moves the view by a fixed step per frame instead of tracking a
				// target.
				deltaX = (nPositionX << 7) + _camStepX;
				deltaY = (nPositionY << 7) + _camStepY;
			} else {
				if (((_objBall._state & 0x100) == 0) || _drawHomerun) {
					if (_camSteps-- > 0) {
						_camTargetX -= _camStepX;
						_camTargetY -= _camStepY;
						destX = _camTargetX;
						destY = _camTargetY;
					}
				} else {
					destX = _camTargetX;
					destY = _camTargetY;
				}
				deltaX = posX - destX;
				deltaY = posY - destY;
			}
		}

		// No mueve la cámara si la bola va a zona de home run o fair
		boolean catcherZone = false;
		if ((_drawHomerun == false) && (_camTarget == _objBall)) {
			// Looks ahead by four frames of ball velocity, so the camera reacts before the ball
			// reaches zone 0 or 1.
			int currentField = GetFieldZone(_objBall._posX + (_objBall._velX << 2), _objBall._posY + (_objBall._velY << 2));
			catcherZone = (currentField == 1) || (currentField == 0);
		}

		if ((!catcherZone)
		|| ((_drawHomerun) && (_offense) && (_gameMode != 5))) {
			// SetPosition takes pixels, so the world delta is shifted down by 7.
			SetPosition(deltaX >> 7, deltaY >> 7);
		}

		DrawQuads(g_graFrontBuffer, 176, 220);
	}

	private static void ResetField() {
		ResetControlledFielder();
		ResetControlledRunner(true, true);
		UpdateRunners(true);
		_drawCall = false;
		_camIsLocked = false;
		AOsetNextAction(_objPitcher._sprite, 1);
		
		GameResetPitch();
		
		// Requests collection after the reset to reclaim objects freed by the previous play.
		System.gc();
	}


	/**
	 * Prepares the field after a scene change: pitcher and batter are frozen and hidden, fielders
	 * return to their spots and per-play flags are cleared. loadRunners also re-reads runner
	 * positions.
	 */
	private static void GameFieldLoad(boolean loadRunners) {
		System.gc();
		_objPitcher._doUpdate = false;
		_objPitcher._draw = false;
		_objBatter._doUpdate = false;
		_objBatter._draw = false;
		
		_objBall.setBallSize(4);

		_ballPrintColor = 0xffffffff;
		
		UpdateAndDrawFielders(true);
		DrawRunners(true);

		_drawPitchSpeed = false;
		_timer = 0;
		_backDrawn = false;
		_contextHelpBarDisplayed = 0;
		_camIsLockedInInfield = false;
		// Integer.MAX_VALUE is kept here as the value for a timer that is not running.
		_showTime = Integer.MAX_VALUE;
		if (_radarX != 129) {
			_radarX = 10;
		}
		
		CObject.divingDelay = 0;
		if (loadRunners) {
			GetRunnersPositions();
		}
		
		// In mode 5 umpires are reset only in game states 3 and 11; in every other mode they are
		// always reset.
		if ((_gameMode != 5)
		 || (_gameState == 3)
		 || (_gameState == 11)) {
			ResetFieldUmpires();
		}
		_baseToMakePlay = 0;
	
		_FPS = 14;
	}	

	// Dibuja una flecha en el borde de pantalla hacia el objeto fuera de vista
	private static void UpdateOutOfViewArrow(int obj) {
	
		_arrowDrawn = false;
		if (_objects[obj] == null) return;
		if (_objects[obj].IsOnScreen()) return;
		
		int up = 0;
		int left = 0;
		int down = 0;
		int right = 0;
		int frame = 4;
		int posX, posY;
		if ((obj == 0)
		 && ((_objects[obj]._state & 1) != 0)) {
			posX = CObject._catchOutPosX >> 7;
			posY = CObject._catchOutPosY;
		} else {
			posX = _objects[obj]._posX >> 7;
			posY = _objects[obj]._posY;
		}
		posY = posY >> 7;
		// An edge counts as crossed within 5 pixels of it; the bottom margin is 21 pixels.
		if (posX - nPositionX > (176 - 5)) {
			right = 1;
		} else if (posX - nPositionX < (5)) {
			left = 1;
		}

		if (posY - nPositionY > (220 - 21)) {
			down = 1;
		} else if (posY - nPositionY < (5)) {
			up = 1;
		}
		
		// Eight directions come from four modules: frame & 3 selects the module and frames above 3
		// pass a different transform. Up-left is frame 7, so it draws module 3 with transform 1.
		if (up != 0) {
			posY = (5);
			if (right != 0) {
				posX = (176 - pStaticASprite[6].GetModuleWidth(3) - (5));
				frame = (3);
			} else if (left != 0) {
				posX = (5);
				frame = (7);
			} else {
				posX = (posX - nPositionX) - ((pStaticASprite[6].GetModuleWidth(0) >> 1));
				frame = (4);
			}
		} else if (down != 0) {
			if (right != 0) {
				posX = (176 - pStaticASprite[6].GetModuleWidth(2) - (5));
				// Arrows on the bottom row are lifted a further 11 pixels above the 5-pixel
				// margin.
				posY = (((220 - pStaticASprite[6].GetModuleHeight(2)) - (5)) - 11);
				frame = (6);
			} else if (left != 0) {
				posX = (5);
				posY = (((220 - pStaticASprite[6].GetModuleHeight(2)) - (5)) - 11);
				frame = (2);
			} else {
				posX = (posX - nPositionX) - ((pStaticASprite[6].GetModuleWidth(0) >> 1));
				posY = (((220 - pStaticASprite[6].GetModuleHeight(0)) - (5)) - 11);
				frame = (0);
			}
		} else if (right != 0) {
			posX = (176 - pStaticASprite[6].GetModuleWidth(1) - (5));
			posY = (posY - nPositionY) - ((pStaticASprite[6].GetModuleHeight(1) >> 1));
			frame = (5);
		} else if (left != 0) {
			posX = (5);
			posY = (posY - nPositionY) - ((pStaticASprite[6].GetModuleHeight(1) >> 1));
			frame = (1);
		}
		pStaticASprite[6].PaintModule(g_graFrontBuffer, (frame & 3), posX, posY, frame > 3
		 ? (frame == 4 ? 2 : 1)
		 : 0);
		_arrowDrawn = true;
	}
	
	/**
	 * Draws the radar only in game states 3, 4 and 11.
	 */
	private static void DrawRadar() {
		int i;
		int cZ;
		int nObjectY;
		if ((_gameState == 3)
		 || (_gameState == 11)
		 || (_gameState == 4)) {
			// The switch has hysteresis: the radar moves right when sprite[2] drops below 69 and
			// back left only above 119, so values in between never make it flip back and forth.
			if (_camTarget._sprite[3] > 143) {
				if (_radarX == 10) {
					if (_camTarget._sprite[2] < 69) {
						_radarX = 129;
					}
				} else {
					if (_camTarget._sprite[2] > 119) {
						_radarX = 10;
					}
				}
			}

			g_graFrontBuffer.setClip(0, 0, 176, 220);
			// Anchor 20 is TOP|LEFT. The second call draws the same 25 by 50 region with transform
			// 2 (TRANS_MIRROR) one pixel left of x+25, building the right half as a mirror of the
			// left.
			g_graFrontBuffer.drawImage((Image)RM_Resource[20], _radarX - 5, 153, 20);
			g_graFrontBuffer.drawRegion((Image)RM_Resource[20], 0, 0, 25, 50, 2, _radarX - 5 + 25 - 1, 153, 20);
			
			// Only objects 10 to 13 are plotted; hidden ones and those with state bit 0x2000 are
			// skipped.
			for (i = 10; i < 14; i++) {
				if (_objects[i] == null) continue;
				if (!_objects[i]._draw) continue;
				if ((_objects[i]._state & 0x2000) != 0) continue;
				
				g_graFrontBuffer.setClip(0, 0, 176, 220);
				// Scales world units to radar pixels by 23/32768 in X and 70/32768 in Y. For
				// example posX 80640 gives (27648*23)>>15 = 19, so the icon sits at _radarX+19.
				cZ = _radarX + ((((_objects[i]._posX - 52992)) * 23) >> 15);
				nObjectY = 158 + ((((_objects[i]._posY - 39040)) * 70) >> 15);
				int frame = 0;
				switch(_objects[i]._diamondPos) {
					
					case 1: {	frame = (_objects[i]._diamondDest == 1) ? 3 : 1;	break;								}
					
					case 2: {	if (_objects[i]._diamondDest != 2) frame = 2;	break;								}
					
					case 3: {	frame = (_objects[i]._diamondDest == 3) ? 1 : 3;	break;								}

					default: break;	// Do nothing
				}
				AOsetPosition(_interface, cZ, nObjectY);
				AOdrawFrame(_interface, frame, false, g_graFrontBuffer);
	
				// Runner number 2 uses badge 0, 4 uses badge 1, any other nonzero number badge 2,
				// and 0 draws no badge.
				int fc = -1;
				if (_objects[i]._runnerNumber != 0) {
					fc = 2;
					if (_objects[i]._runnerNumber == 2) {
						fc = 0;
					} else if (_objects[i]._runnerNumber == 4) {
						fc = 1;
					}
				}

				if (fc != -1) {
					pStaticASprite[7].PaintModule(g_graFrontBuffer, fc, cZ - 1, nObjectY - 2, 0);				
				}
			}
	
			if (!_offense) {
				// La base objetivo parpadea mientras alguien lleva la bola
				int blink = (((_timer % 10) >= 5) && (GetBallCarrier() != null)) ? 0 : 1;
				if ((_baseToMakePlay != 3) || ((_baseToMakePlay == 3) && (blink != 0))) {
					GfxFontDrawStringColor(new StringBuffer().append('\\').append("4").toString(), _radarX - 3, 173, 2, 0, g_graFrontBuffer);
				}
				if ((_baseToMakePlay != 2) || ((_baseToMakePlay == 2) && (blink != 0))) {
					GfxFontDrawStringColor(new StringBuffer().append('\\').append("2").toString(), _radarX + 16, 155, 2, 0, g_graFrontBuffer);
				}
				if ((_baseToMakePlay != 1) || ((_baseToMakePlay == 1) && (blink != 0))) {
					GfxFontDrawStringColor(new StringBuffer().append('\\').append("6").toString(), _radarX + 36, 173, 2, 0, g_graFrontBuffer);
				}
				if ((_baseToMakePlay != 4) || ((_baseToMakePlay == 4) && (blink != 0))) {
					GfxFontDrawStringColor(new StringBuffer().append('\\').append("8").toString(), _radarX + 16, 192, 2, 0, g_graFrontBuffer);
				}
			}
		}
	}

	/**
	 * Inclusive range. Objects whose _update is already nonzero are skipped, so repeated calls set
	 * up each fielder only once after it was reset to 0.
	 */
	private static void InitFielders(int startObject, int endObject) {
		for (int i = startObject; i <= endObject; i++) {
			if (_objects[i]._update != 0) continue;
			_objects[i]._state = 16;
			_objects[i]._update = 3;
			_objects[i]._mode = 1;
			// Sprite position is screen-relative: world pixels minus the view origin.
			AOsetPosition(_objects[i]._sprite, (_objects[i]._posX >> 7) - nPositionX,(_objects[i]._posY >> 7) - nPositionY);
			AOrewind(_objects[i]._sprite);
			_objects[i]._sprite[5] = 8;
			_objects[i]._runningDir = 5;
			
			if (_objects[i]._type == 2) {
				_objects[i]._sprite[5] = 12;
				_objects[i]._runningDir = 2;
			}
		}
	}

	/**
	 * Mode 5 skips all of this, leaving fielders where they are.
	 */
	private static void UpdateAndDrawFielders(boolean draw) {
		if (_gameMode == 5) {
			return;
		}

		_objects[1]._posX = 80640;
		_objects[1]._posY = 47872;

		_objects[2]._posX = 80640;
		_objects[2]._posY = 62080;
		
		if ((_gameState == 2)
		 && (_objBall._velY < 0)) {
			// In state 2 with the ball moving up, object 2 starts 2304 units (18 pixels) higher.
			_objects[2]._posY -= 2304;
		}
		
		_objects[3]._posX = 104448;
		_objects[3]._posY = 44544;
		
		_objects[4]._posX = 89600;
		_objects[4]._posY = 39936;
		
		_objects[6]._posX = 64000;
		_objects[6]._posY = 40960;

		_objects[5]._posX = 55296;
		_objects[5]._posY = 45824;

		_objects[7]._posX = 39040;
		_objects[7]._posY = 25216;
		
		_objects[8]._posX = 80512;
		_objects[8]._posY = 19456;
		
		_objects[9]._posX = 122496;
		_objects[9]._posY = 25216;
		
		for (int i = 1; i <= 9; ++i) {
			_objects[i]._doUpdate = draw;
			_objects[i]._draw = draw;
			// Clearing _update lets InitFielders set these fielders up again.
			_objects[i]._update = 0;
			_objects[i]._state = 16;
		}		
		
		ResetHasBall();
		
	}

}
