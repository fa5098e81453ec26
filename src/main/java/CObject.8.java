import javax.microedition.lcdui.Graphics;

public final class CObject
{


	// Stuff for AI debugging.
	// This is used to print detailed info about what a player is doing, to convenience AI bug hunting.
	int[] _aiMark;
	static boolean _showAIMarks = false;
	
	
	// base data
	int 	_type;
	int 	_id;
	int		_posX;
	int		_posY;
	static int 		_posZ;
	int		_velX;
	int		_velY;
	int		_endX;
	int		_endY;
	static int _ballPosY;
	int		_width;
	int		_height;
	int		_dist;		// for movements
	int		_steps;
	int 	_accSteps;	// 13
	int 	_update;
	int 	_state;
	int		_diamondPos;
	int		_diamondDest;
	int		_mode;
	int		_runnerPos;
	int		_runnerNumber;

	boolean 	_modif;
	boolean 	_draw;
	boolean 	_doUpdate;
	boolean		_isControlled;


	int[]		_sprite;

	static int pitchResult = 0;
	
	static int timeWithBall;
	static boolean canScore;
	
	static int throwPowerModif = 64;
	
	static CObject ball;
	
	static int _safeOnSlide = -1;
	
	int	 		_rosterIndex;


	private void UpdateRunner()
	{
		if(GameCanvasEx._gameState == 3 && !GameCanvasEx._drawHomerun)
		{
			if((_state & 0x3000) == 0)
			{
				// Runner numbers 2, 4 and 8 each match one of the constants passed to MoveRunner.
				if (_runnerNumber == 2) {
					AIDEBUG_MARK(1, 3);
					MoveRunner(262152);
				} else if(_runnerNumber == 4) {
					AIDEBUG_MARK(2, 3);
					MoveRunner(524320);
				} else if (_runnerNumber == 8) {
					AIDEBUG_MARK(3, 3);
					MoveRunner(2097664);
				} else {
					AIDEBUG_MARK(4, 3);
				}
			} else {
				AIDEBUG_MARK(5, 3);
			}
		} else {
			AIDEBUG_MARK(6, 3);
		}

		switch(_update)
		{
		case 1:
			InitRunner();
			_update = 2;
			// Steal (0x8) and 0x1000 bits survive initialisation; otherwise the state is reset to
			// 1.
			if((_state & 0x1008) != 0) {
				AIDEBUG_MARK(1, 4);
				_state |= 1;
			} else {
				AIDEBUG_MARK(2, 4);
				_state = 1;
			}
			break;
		case 2:
			break;

		case 3:			
			// Runner has reached its base.
			if (IsRunnerOnBase() != 0) {
				// The tag-up marker for this base is cleared only while the ball has no 0x100 flag
				// and this runner is the one recorded there.
				if ((_diamondPos < 4) && (GameCanvasEx.runnersShouldTag[_diamondPos - 1] == _id) && ((ball._state & 0x100) == 0)) {
					// Update the tag flag.
					AIDEBUG_MARK(3, 4);
					GameCanvasEx.runnersShouldTag[_diamondPos - 1] = 0;
				} else {
					AIDEBUG_MARK(4, 4);
				}

				// Time to Score!
				if (canScore && (IsRunnerOnBase() == 4)) {
					AIDEBUG_MARK(1, 5);
					if ((GameCanvasEx._outCnt < 3) && (GameCanvasEx._gameState != 8)) {
						GameCanvasEx.Score(this, false);
					}
				} else {
					AIDEBUG_MARK(2, 5);
				}
			} else {
				AIDEBUG_MARK(5, 4);
			}

			// Falling through to case 2 means the runner keeps moving along its path.
			++_mode;

			SetRunnerWaitAnimation();
			RunnerAssignNumber();
			return;

		case 4:
			// Run towards home plate to celebrate.
			AIDEBUG_MARK(6, 4);
			RunnerRunToCelebrate();
			return;
		case 6:
			AIDEBUG_MARK(8, 4);
			RunnerCelebrate();
			return;
		case 7:
			AIDEBUG_MARK(7, 4);
			RunnerGoToDugout();
			return;
		case 8:
			// Runner should run by himself (no input from user/AI).
			AIDEBUG_MARK(9, 4);
			RunnerRunSimple();
			return;
		default:
			return;
		}

		// Starting or running: move along the base path.
		AIDEBUG_MARK(1, 5);
		RunnerRun(false);
	}

	private void RunnerRunSimple() {
		if(((_state & 0x2000) !=0) && _accSteps >= 0)
		{
			// The post-decrement tests the old value, so a runner with _accSteps = 5 slows for
			// five more frames before heading to the dugout; velocity shrinks in fifths from
			// _runnerPos and _runnerNumber.
			if((_accSteps--) == 0 || (_velX == 0 && _velY == 0))
			{
				SendRunnerToDugout();
			}
			else
			{	  
				_velX = (_runnerPos * _accSteps) / 5;
				_velY = (_runnerNumber * _accSteps) / 5;
			}
		}

		_posX += _velX;
		_posY += _velY;

		// Positions are kept in 1/128 pixel units, so >> 7 turns them into screen pixels before
		// the camera offset is subtracted.
		GameCanvasEx.AOsetPosition(_sprite, (_posX >> 7) - GameCanvasEx.nPositionX, (_posY >> 7) - GameCanvasEx.nPositionY);
	}

	public final void RunnerStartSteal()
	{
		_update = 1;
		_draw = true;
		_mode = 30;
		_accSteps = 0;
		_isControlled = true;		
		_state = 8;
	}

	private void RunnerRun(boolean updateCounter)
	{
		if (GameCanvasEx._drawHomerun == false) {
			AIDEBUG_MARK(1, 6);
			GameCanvasEx._showTime = 40*60;
		} else {
			AIDEBUG_MARK(2, 6);
		}

		int vel_x;
		int vel_y;


		// Speed ramps up over the first 13 steps: at step 6, with _velX = 260, vel_x is 260*6/13 =
		// 120.
		if(++_accSteps < 13)
		{
			AIDEBUG_MARK(1, 7);
			vel_x = (_velX * _accSteps) / 13;
			vel_y = (_velY * _accSteps) / 13;
		}
		else {
			AIDEBUG_MARK(2, 7);
			vel_x = _velX;
			vel_y = _velY;
		}

		if(UpdateRunnerPosition() == true)
		{
			AIDEBUG_MARK(1, 8);
			
			_posX += vel_x;
			_posY += vel_y;
			
			// The leg ends when the step count runs out; a zero velocity component skips this
			// branch.
			if(--_steps == 0 && vel_x != 0 && vel_y != 0)
			{
				_velX = 0;
				_velY = 0;
				_update = 3;
				
				// With updateCounter false, or none of the 0xc2 state bits set, arrival is
				// finalised: snap to the end point, resolve the slide, then advance the base.
				if (updateCounter == false || (_state & 0xc2) == 0)
				{
					_posX = _endX;
					_posY = _endY;

					// check runner on slide safe on a tagging state.
					GameCanvasEx._backDrawn = false;
					
					// A false return means the runner was tagged out, so no base is credited or
					// advanced.
					if(CheckIfRunnerSafeOnSlide() == false) {
						AIDEBUG_MARK(1, 9);
						return;
					}
					
					// Credit the runner with an extra base.
					if(((_state & 0x18) != 0) &&
						((ball._state & 0x100) == 0) &&
						(_diamondDest > _diamondPos)) {
						
						if (GameCanvasEx._gameState != 3) {
							AIDEBUG_MARK(2, 9);
							GameCanvasEx.SetBackBufferCurrentContentType(0);
						} else {
							AIDEBUG_MARK(3, 9);
						}
						GameCanvasEx._teamRoster[_rosterIndex][28]++;
					} else {
						AIDEBUG_MARK(4, 9);
					}

					if(updateCounter == true && (_state & 0x200) != 0) {
						AIDEBUG_MARK(1, 10);
						_state = 516;
					} else {
						AIDEBUG_MARK(2, 10);
						_state = 4;
					}

					// _diamondPos takes the reached base first, then _diamondDest moves to the
					// next base, so a runner always targets the base ahead.
					_diamondPos = _diamondDest;

					// Update the destination base.
					switch (_diamondDest) {

					case 4:
						// Runner reached home.
						_runnerPos = 512;
						break;

					 	case 3:
							_diamondDest = 4;
							_runnerPos = 384;
							break;

						case 2:
							_diamondDest = 3;
							_runnerPos = 256;
							break;

						default:
							// Any destination other than 1..4 is treated as starting from first
							// base.
							if (_diamondDest != 1) {
								_diamondPos = 1;
							}
							_diamondDest = 2;
							_runnerPos = 128;
							break;
					}

					AIDEBUG_MARK(_diamondDest, 11);


					if(updateCounter == true && GameCanvasEx._offense) {
						AIDEBUG_MARK(1, 12);
						_isControlled = true;
					} else {
						AIDEBUG_MARK(1, 13);
					}

				}
			} else if(_steps > 0) {

				// Clearing bit 4 marks the runner as no longer standing on a base while between
				// bases.
				_state &= ~4;

				// Still on the way to the base.
				if(updateCounter == true && (((_state & 0x18) == 0) || (_state & 0x800) != 0))
				{
					AIDEBUG_MARK(5, 9);
					RetreatRunner();
				}
				else {
					AIDEBUG_MARK(6, 9);
				}
			} else {
				AIDEBUG_MARK(7, 9);
			}
				GameCanvasEx.AOsetPosition(_sprite, (_posX >> 7) - GameCanvasEx.nPositionX, (_posY >> 7) - GameCanvasEx.nPositionY);
		}
		else {
			AIDEBUG_MARK(2, 8);
			MoveTheRunner(0);
		}
	}
	
	private boolean CheckIfRunnerSafeOnSlide() {
		
		CObject baseCarrier = GameCanvasEx.GetBallCarrier();
		
		if ((baseCarrier != null) && (baseCarrier.IsOnBase() == _diamondDest)) {
			// The chance of being out grows with the ball carrier's time holding the ball, capped
			// at 5: with speed 3, three of five random remainders (0..2) give an out.
			int speed = Math.min(5, timeWithBall);
					
			// Runners with bit 0x1000 set can never be tagged out here.
			if (((_state & 0x1000) == 0) && Math.abs(GameCanvasEx._rand.nextInt() % 5) < speed) {
				RunnerIsOut(baseCarrier);
				return false;
			} else {
				GameCanvasEx.SetUmpireAction(2);
				_safeOnSlide = _id;
			}
		}
		
		return true;
	}

	private void RunnerGoToDugout()
		{
		_posX += _velX;
		_posY += _velY;
		
	
		GameCanvasEx.AOsetPosition(_sprite, (_posX >> 7) - GameCanvasEx.nPositionX, (_posY >> 7) - GameCanvasEx.nPositionY);
		
		int dugoutX = GameCanvasEx._offense?97792:63488;
		int dugoutY = 68736;
		
		if(GameCanvasEx._offense) {
		}
		
		if(dugoutX <= _posX + 512 && dugoutY <= _posY + 512)
		{
			_doUpdate = false;
			_draw = false;
		}
		--_steps;
		if(_steps == 0) {
			dugoutX = 63488;
			dugoutY = 68736;
			if(GameCanvasEx._offense) {
				dugoutX = 97792;
				dugoutY = 68736;
			}
			
			// The object is removed only once it is within 512 units (4 pixels) of the dugout on
			// both axes when its steps run out.
			if((dugoutX <= _posX + 512 && dugoutX >= _posX - 512 ) && (dugoutY <= _posY + 512 && dugoutY >= _posY - 512))
			{
				// The batter reference is cleared first so nothing uses the removed object through
				// _hitter.
				if(this == GameCanvasEx._hitter)
					GameCanvasEx._hitter = null;
		
				GameCanvasEx.RemoveObject(this);		
				_doUpdate = false;
				_draw = false;
			}
		}
	}

	private void RunnerRunToCelebrate() {
		_posX += _velX;
		_posY += _velY;
		
		GameCanvasEx._showTime = 40*60;

		if(_posX > 80640 && _posY > 57600)
		{
			_steps = 0;

			// Run celebrate all runners.
			for(int i = 10; i < 10 + 4; ++i)
			{
				CObject runner = GameCanvasEx._objects[i];
				
				if(runner != null && runner != GameCanvasEx._hitter) {
					runner._update = 6;
				}
			}
			
			_update = 6;
		}
		GameCanvasEx.AOsetPosition(_sprite, (_posX >> 7) - GameCanvasEx.nPositionX, (_posY >> 7) - GameCanvasEx.nPositionY);
	}

	private void RunnerCelebrate() {

		int showTime = 40*60;


		// After the animation ends, only the batter ends the display time; other runners just
		// stop.
		if (GameCanvasEx.AOisEndOfAnimation(_sprite)) {
			if (this != GameCanvasEx._hitter) {
				return;
			}
			showTime = 0;
		} else {
			_posX += _velX;
			_posY += _velY;	
		}
		
		GameCanvasEx._showTime = showTime;
	}
	
	private void RunnerAssignNumber() {
		// Check how many runners are at this base.
		
		if (GameCanvasEx.RunnersAtPos(_diamondPos, false) == 1 ) {
			// A lone runner on base 1, 2 or 3 gets the number 2, 4 or 8; base 3 would give 6, so
			// it is changed to 8 to keep the values as single bits.
			_runnerNumber = _diamondPos << 1;
			
			if (_runnerNumber == 6) {
				_runnerNumber = 8;
			}
		} else if ((_diamondPos != 1 || _runnerNumber != 2) ) {
			_runnerNumber = 0;
		}
	}

	// Runner stops running and waits on a base.
	final void SetRunnerWaitAnimation() {
		
		// Set the runners as stopped.
		if(_diamondPos == 1) {
			GameCanvasEx.AOsetNextAction(_sprite, 6);
		}
		else if(_diamondPos == 2) {
			GameCanvasEx.AOsetNextAction(_sprite, 4);
		}
		else if(_diamondPos == 3) {
			GameCanvasEx.AOsetNextAction(_sprite, 5);
		}
	}

	// Computes the runner's progress from the given base; returns false when the runner must not continue.
	private boolean UpdateRunnerPosition(int x, int y, int baseOffset, int actionID)
	{

		_dist = sqrt((x - _posX) * (x - _posX) + (y - _posY) * (y - _posY));
		// _dist is the straight-line distance times 128, so dividing by 27648 (216 << 7) maps one
		// base leg to 0..128 in the same 1/128 units as _runnerPos.
		_dist <<= 7;
		int div = _dist / 27648;

		// _runnerPos is the leg's base offset (0, 128, 256, 384) plus progress, so 128 units make
		// one base leg.
		_runnerPos = baseOffset + div;

		// A runner whose destination is its current base is heading back, so progress is counted
		// from the other end of the leg.
		if(_diamondDest == _diamondPos)
			div = 128-div;

		// Only while the ball is in play (state 3), past 100/128 of a leg, and not on the
		// home-to-first leg does the runner check whether the next base is taken.
		if(GameCanvasEx._gameState == 3 && div > 100 && baseOffset != 0)
		{
			// If another runner holds the destination base, the runner may only continue when it
			// already committed (0x20) or its own base is also occupied; scoring from third is
			// exempt.
			if(GameCanvasEx.IsARunnerCurrentlyOnBase(_diamondDest, this) == true && !(_diamondDest == 4 && _diamondPos == 3))
			{
				if((_state & 0x20) != 0 || GameCanvasEx.IsARunnerCurrentlyOnBase(_diamondPos, this) == true)
				{
					return true;
				}

				return false;
			}

			// The ball is headed for this runner's target base, so the runner is flagged as
			// committed and switches to the slide action.
			if(ball._endX == _endX && ball._endY == _endY)
			{
				_state |= 0x20;

				if(_sprite[5] != actionID)
					GameCanvasEx.AOsetNextAction(_sprite, actionID, false);
			}
		}


		return true;
	}

	// Updates the runners position.
	private boolean UpdateRunnerPosition()
	{
		boolean result = false;
		
		if(_diamondPos == 4) {
			result = UpdateRunnerPosition(80640, 57600, 0, -1);
		}
		else if(_diamondPos == 1) {
			result = UpdateRunnerPosition(108288, 48256, 128, _diamondDest == 2 ? 11 : 8);
		}
		else if(_diamondPos == 2) {
			result = UpdateRunnerPosition(80384, 39040, 256, _diamondDest == 3 ? 10 : 9);
		}	  
		else { 
			result = UpdateRunnerPosition(52992, 48256, 384, _diamondDest == 4 ? 8 : 11);
		}
		return result;
	}

	public final void Paint(Graphics g)
	{
		g.setClip(0, 0, 176, 220);

		int showMarks = 0;
		
		switch(_type)
		{
		case 0:
			if(GameCanvasEx._gameState != 3 && (!GameCanvasEx._isCutScene))
			{
				// A ball below its drawn height gets a shadow at its ground position, half as tall
				// as wide.
				if(_posY > _ballPosY) {
					g.setColor(0x00000000);
					g.fillArc(((_posX - (_width>>1)) >> 7) - GameCanvasEx.nPositionX, ((_posY - (_height>>1)) >> 7) - GameCanvasEx.nPositionY, _width>>7, _height >> 8, 0, 360);
				}

				GameCanvasEx.AOsetPosition(_sprite, (_posX >> 7) - GameCanvasEx.nPositionX, (_ballPosY >> 7) - GameCanvasEx.nPositionY);
				GameCanvasEx.AnimationPlayer_Play(_sprite, 2);
			}
			else {

				if(_posZ > 0)
				{
					g.setColor(0x00000000);
					g.fillArc(((_posX - (_width>>1)) >> 7) - GameCanvasEx.nPositionX, ((_posY - (_height>>1)) >> 7) - GameCanvasEx.nPositionY, 4, 4, 0, 360);
				}

				// Below height 64 the ball is drawn on the ground; above it, it is lifted by
				// _posZ.
				if(_posZ < 64)
				{
					GameCanvasEx.AOsetPosition(_sprite, (_posX >> 7) - GameCanvasEx.nPositionX, (_posY >> 7) - GameCanvasEx.nPositionY);
				}
				else
				{
					GameCanvasEx.AOsetPosition(_sprite, (_posX >> 7) - GameCanvasEx.nPositionX, ((_posY - _posZ) >> 7) - GameCanvasEx.nPositionY);
				}

				GameCanvasEx.AnimationPlayer_Play(_sprite, 3);
			}
			break;

		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		
			if(GameCanvasEx._offense == false)
			{
				if(
						((_state & 0x2000) != 0) && ((GameCanvasEx.m_keys_pressed | GameCanvasEx.m_keys_state ) & 0x3C02A8) != 0)
				{
					// Actions 59..74 are the throw animations; each frame the throw key is held
					// adds 11 to the throw power.
					if((_sprite[5] >= 59 && _sprite[5] <= 74 && _sprite[6] == -1) || (_sprite[6] >= 59 && _sprite[6] <= 74 ))
					{
						throwPowerModif += 11;
						
						if(_sprite[7] <= 5) {
							showMarks = 1;
						}
					}
				}
				else
				{		
					_state &= ~0x2000;
				}
			}

			if(_sprite[5] >= 59 && _sprite[5] <= 66 && _sprite[6] == -1)
			{
				ASprite sprite = GameCanvasEx.pStaticASprite[3];

				int pressedX = 0, pressedY = 0, notPressedX = 0, notPressedY = 0;
				// On the last tick of a frame, the offset change to the next frame is added to the
				// position so the sprite does not jump when the frame changes.
				if (GameCanvasEx.AOisEndOfAnimation(_sprite) == false && _sprite[4] == _sprite[9] - 1) {
					notPressedX = sprite.GetAnimFrameOffsetX(_sprite[5], _sprite[7]);
					notPressedY = sprite.GetAnimFrameOffsetY(_sprite[5], _sprite[7]);

					pressedX = sprite.GetAnimFrameOffsetX(_sprite[5], _sprite[7]+1);
					pressedY = sprite.GetAnimFrameOffsetY(_sprite[5], _sprite[7]+1);
				}

				int xFix = pressedX - notPressedX;
				int yFix = pressedY - notPressedY;

				_posX += xFix << 7;
				_posY += yFix << 7;
			}
		
				
			// Throw power bar above the player.
			if (showMarks == 1)
			{
				int x = (_posX >> 7) - GameCanvasEx.nPositionX - 10 + 1;
				int y = (_posY >> 7 ) - GameCanvasEx.nPositionY - 30;
				
				g.setColor(0x00000000);
				g.fillRect(x, y, 20, 2);
				
				// Power starts at 64, so the bar is (power - 64) * 20 / 64 pixels: at 108 that is
				// 13, and at 128 or more it is full and drawn red.
				int throwPower = (throwPowerModif - 64) * 20  / 64;
				
				if (throwPower >= 20) {
					g.setColor(0x00FF0000);
					g.fillRect(x, y, 20, 2);
				} else {
					int rgb = 0;
					int gr = 255;
					int barX = x;
					
					// Each 11 points of power adds a 4-pixel block, shading from green to red in
					// steps of 51.
					for (int power = 64; power < (throwPowerModif - 1); power += 11) {
						g.setColor((rgb << 16) + (gr << 8));
					
						g.fillRect(barX, y, 4, 2);
					
						barX += 4;
					
						rgb += 51;
						gr -= 51;
					}
				}
				
	
				g.setColor(0x00000000);
				g.drawRect(x - 1, y - 1, 20, 3);
			}
			
			
			GameCanvasEx.AOsetPosition(_sprite, (_posX >> 7) - GameCanvasEx.nPositionX, (_posY >> 7) - GameCanvasEx.nPositionY);
			
			if(IsOnScreen() == true)
			{
				if(GameCanvasEx._gameState == 8)
				{
					_sprite[11] = 0;
					GameCanvasEx.AOsetClipInfos(0, 88, 176, 132);
				}
				else {
					_sprite[11] = 1;
				}
				GameCanvasEx.AnimationPlayer_Play(_sprite, 2);
			}
			else {
				GameCanvasEx.AOplay(_sprite);
			}

			break;
		case 10:
	
			if(GameCanvasEx._gameState == 3 ||
			   GameCanvasEx._gameState == 24 ||
			   GameCanvasEx._gameState == 11 ||
			   GameCanvasEx._gameState == 0 ||
			   GameCanvasEx._gameState == 34 ||
			   GameCanvasEx._gameState == 4)
			{
				_sprite[11] = 1;
				GameCanvasEx.AOsetPosition(_sprite, (_posX >> 7) - GameCanvasEx.nPositionX, (_posY >> 7) - GameCanvasEx.nPositionY);
				if(IsOnScreen() == true)
					GameCanvasEx.AnimationPlayer_Play(_sprite, 2);
				else {
					GameCanvasEx.AOplay(_sprite);
				}
			}
			break;
		case 17:
			break;
	
		case 14:
	
			GameCanvasEx.AOsetPosition(_sprite, (_posX >> 7) - GameCanvasEx.nPositionX, (_posY >> 7) - GameCanvasEx.nPositionY);
			GameCanvasEx.AnimationPlayer_Play(_sprite, 3);
			break;
	
		case 15:
			GameCanvasEx.AOsetPosition(_sprite, (_posX >> 7) - GameCanvasEx.nPositionX, (_posY >> 7) - GameCanvasEx.nPositionY);
			GameCanvasEx.AnimationPlayer_Play(_sprite, 1);
			break;
		
		}
		
		if(_showAIMarks) {
			GameCanvasEx.GfxFontDrawStringColor(AIDEBUG_STRING(_aiMark), (_posX >> 7) - GameCanvasEx.nPositionX, (_posY >> 7) - GameCanvasEx.nPositionY, 2, 0, GameCanvasEx.g_graFrontBuffer);
		}

	}

	public final void Reset()
	{
		switch(_type)
		{
		case 0:
			{
				pitchResult = 0;
				_update = 8;
				_state = 0;
				_doUpdate = false;
				_draw = false;
				_modif = false;			
				
				_posX = 11648;
				_posY = 18176;
				_posZ = 0;
				_ballPosY = 13056;
				_velY = 0;
				
				GameCanvasEx._ballTargetX = 11264;
				GameCanvasEx._ballTargetY = 18816;
				setBallSize(2);
				_sprite[13] = 1;
				break;
			}
		case 17:
			break;
		}
	}

	private void setBallSizeFromBatterviewY()
	{
		if(_posY < 18176)
			setBallSize(2);
		else if(_posY < 21504)
			setBallSize(4);
        else if(_posY < 23808)
			setBallSize(6);
        else
			setBallSize(8);
	}


	public final void setBallSize(int size)
	{
		// Size is in pixels; width and height are kept in 1/128 units like positions.
		_width = size << 7;
		_height = _width;
		int nextAction = 0;
		switch(size)
		{
		case 2: nextAction = 0; break;
		case 4: nextAction = 1; break;
		case 6: nextAction = 2; break;
		case 8: nextAction = 3; break;
		// Sizes other than 2, 4, 6 or 8 use the action for size 4.
		default: nextAction = 1; break;
		}

		if(_sprite[5] != nextAction)
			GameCanvasEx.AOsetNextAction(_sprite, nextAction);
	}
	
	public final void Free()
	{
		GameCanvasEx.AOFree(_sprite);
		_sprite 	= null;

		// Type 17 objects are freed without being removed from the object table.
		if(_type != 17)
		{
			GameCanvasEx.RemoveObject(this);
		}

	}

}
