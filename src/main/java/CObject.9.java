public final class CObject
{
	int _type;

	/* Identifies which object this is. */
	int _id;
	int _posX;
	int _posY;
	static int _posZ;
	int _velX;
	int _velY;
	int _endX; //specify where the object has to go
	int _endY;
	static int _endZ;
	static int _catchOutPosX;
	static int _catchOutPosY;
	static int _powerHitTime;

	int _steps;
	int _accSteps;
	int _update;
	int _state;
	int _diamondPos;
	int _diamondDest;
	int _mode;
	int _runningDir;
	int _runnerPos;
	int _runnerNumber;
	boolean _draw;
	boolean _doUpdate;
	boolean _isControlled;
	boolean _hasBall;
	int[] _sprite;
	static int thrower = -1;
	static int runnerCount;
	static int timeWithBall;
	static int throwPowerModif = 64;
	static CObject ball;
	/* PLAYER STATS */
	int _battingPower;
	int _battingSkill;
	int _speed;
	int _stealPct;
	int _diagSpeed;
	int _armPower;
	int _rosterIndex;
	int _battingOrder;
	int _battingSide;
	int _skinColor;

	private void SetPitchTarget()
	{
		/* zone probabilities depend on the current ball/strike count */
		if (((GameCanvasEx._ballCnt == 0) && (GameCanvasEx._strikeCnt == 0))
			|| ((GameCanvasEx._ballCnt == 0) && (GameCanvasEx._strikeCnt == 1))
			|| ((GameCanvasEx._ballCnt == 1) && (GameCanvasEx._strikeCnt == 1))
			|| ((GameCanvasEx._ballCnt == 2) && (GameCanvasEx._strikeCnt == 1))
			|| ((GameCanvasEx._ballCnt == 1) && (GameCanvasEx._strikeCnt == 0)))
		{
			SetPitchTarget(25, 35, 15, 15);
		} else if (((GameCanvasEx._ballCnt == 2) && (GameCanvasEx._strikeCnt == 0))
			  || ((GameCanvasEx._ballCnt == 3) && (GameCanvasEx._strikeCnt == 1)))
		{
			SetPitchTarget(25, 40, 20, 10);
		} else if ((GameCanvasEx._ballCnt == 3) && (GameCanvasEx._strikeCnt == 0))
		{
			SetPitchTarget(30, 40, 20, 5);
		} else if ((GameCanvasEx._ballCnt == 0) && (GameCanvasEx._strikeCnt == 2))
		{
			SetPitchTarget(5, 10, 15, 45);
		} else if ((GameCanvasEx._ballCnt == 1) && (GameCanvasEx._strikeCnt == 2))
		{
			SetPitchTarget(5, 10, 25, 35);
		} else if ((GameCanvasEx._ballCnt == 2) && (GameCanvasEx._strikeCnt == 2))
		{
			SetPitchTarget(10, 20, 35, 25);
		} else if ((GameCanvasEx._ballCnt == 3) && (GameCanvasEx._strikeCnt == 2))
		{
			SetPitchTarget(20, 30, 25, 20);
		}
	}

	private void SetPitchTarget(int probIn, int probCenter, int probOut, int probOther)
	{
		int rand;

		// Roll in 0..99; nextInt() % 100 is -99..99, so abs folds negatives back and 0 comes up
		// half as often as other values.
		rand = Math.abs(GameCanvasEx._rand.nextInt() % 100);

		if (GameCanvasEx._difficulty != 0) {
			int bonus;
			// Batter bonus is the batter's power stat.
			bonus = GameCanvasEx._objBatter._battingPower / 47;
			//We'll divide that number by 2 before using it.
			bonus = bonus >> 1;
			// With a bonus of 10 and the 0-0 split 25/35/15/15, the bands become 15/25/25/25:
			// pitches move off the zone while the total stays at the same 100.
			probIn -= bonus;
			probCenter -= bonus;
			probOut += bonus;
			probOther += bonus;
		}

		// The bands are cumulative: rand picks in-zone, center, out, other in that order, and
		// anything at or past their sum falls into the last, widest ring.
		if (rand < probIn) { //return in-zone target
			_endX = 10368 + (Math.abs(GameCanvasEx._rand.nextInt() % 1792));
			_endZ = 8832 + (Math.abs(GameCanvasEx._rand.nextInt() % 2304));
		} else if ((rand >= probIn) && (rand < (probIn + probCenter))) { //return center target
			SetPitchTargetCoord(10368, 17664, 1792, 2304, 3328, 4608);
		} else if ((rand >= (probIn + probCenter)) && (rand < (probIn + probCenter + probOut))) {
			SetPitchTargetCoord(9600, 16512, 3328, 4608, 5248, 6656);
		} else if ((rand >= (probIn + probCenter + probOut)) && (rand < (probIn + probCenter + probOut + probOther))) {
			SetPitchTargetCoord(8640, 15488, 5248, 6656, 6656, 7936);
		} else {
			SetPitchTargetCoord(7936, 14848, 6656, 7936, 8704, 9984);
		}
	}

	private void SetPitchTargetCoord(int minPosX, int minPosZ, int minTo, int maxTo, int minFrom, int maxFrom)
	{
		int tmp;

		// Half the gap between inner and outer edges gives the spread; tmp can be negative, so the
		// result lands on either side of minPosX.
		tmp = GameCanvasEx._rand.nextInt() % ((minFrom - minTo) >> 1);
		_endX = minPosX + tmp;

		// A positive offset is pushed past minTo so the target skips the inner band and lands in
		// this ring; a negative one is not shifted.
		if (tmp > 0) {
			_endX += minTo;
		}

		tmp = GameCanvasEx._rand.nextInt() % ((maxFrom - maxTo) >> 1);
		// Z is mirrored about 26496, so a larger minPosZ gives a lower target; the shift below
		// runs the other way for the same reason.
		_endZ = 26496 - minPosZ + tmp;

		if (tmp > 0) {
			_endZ -= maxTo;
		}
	}

	private void SetFielderStandingAnimation()
	{
		// Actions 8-15 are standing poses without the ball, 16-23 the same poses with it.
		int baseSprNum = 0;

		if (_hasBall) {
			baseSprNum = 8;
		}

		int nextAct;
		switch (_runningDir) {
			case 1:
				nextAct = 13;
				break;
			case 2:
				nextAct = 12;
				break;
			case 3:
				nextAct = 11;
				break;
			case 4:
				nextAct = 14;
				break;
			case 6:
				nextAct = 10;
				break;
			case 7:
				nextAct = 15;
				break;
			case 9:
				nextAct = 9;
				break;
			default:
				nextAct = 8;
				break;
		}
		GameCanvasEx.AOsetNextAction(_sprite, baseSprNum + nextAct);
	}

	private void SetCatchAction()
	{
		int baseAction = 40;
		// The catch pose depends on ball height: below 1600 uses actions 24-31, below 2667 uses
		// 32-39, higher uses 40-47.
		if (CObject._posZ < 1600) {
			baseAction = 24;
		} else if (CObject._posZ < 2667) {
			baseAction = 32;
		}
		// The velocity is negated so the fielder faces the incoming ball; the offset from
		// baseAction is mapped back to a keypad-style direction below.
		int action = GetActionBasedOnVector(-ball._velX, -ball._velY, baseAction);

		GameCanvasEx.AOsetNextAction(_sprite, action);
		switch (action - baseAction) {
			case 1:
				_runningDir = 9;
				break;
			case 2:
				_runningDir = 6;
				break;
			case 3:
				_runningDir = 3;
				break;
			case 4:
				_runningDir = 2;
				break;
			case 5:
				_runningDir = 1;
				break;
			case 6:
				_runningDir = 4;
				break;
			case 7:
				_runningDir = 7;
				break;
			default:
				_runningDir = 8;
				break;
		}
		// Update mode 5 also tells RunnerIsOut not to reset this fielder's pose.
		_update = 5;
	}

	private void FielderDirectionAssistance(int movAction, int keyDir, int newDir, int velX, int velY)
	{
		if (!_hasBall) {
			/* is it a real flyout? */
			int x, y;
			// Both bits set means a fly that will be caught for an out, so the fielder is steered
			// to the catch point instead of the ball's current spot.
			if ((ball._state & 0x101) == 0x101) {
				x = _catchOutPosX;
				y = _catchOutPosY;
			} else {
				x = ball._posX;
				y = ball._posY;
			}

			boolean helpFielder = false;
			// Directions follow a numeric keypad (7 8 9 / 4 6 / 1 2 3); 8 is +Y, so 2 is toward
			// smaller Y.
			switch (newDir) {
				case 1:
					helpFielder = (x < _posX) && (y < _posY);
					break;
				case 2:
					helpFielder = (y < _posY);
					break;
				case 3:
					helpFielder = (x > _posX) && (y < _posY);
					break;
				case 4:
					helpFielder = (x < _posX);
					break;
				case 6:
					helpFielder = (x > _posX);
					break;
				case 7:
					helpFielder = (x < _posX) && (y > _posY);
					break;
				case 8:
					helpFielder = (y > _posY);
					break;
				case 9:
					helpFielder = (x > _posX) && (y > _posY);
					break;
				default:
					break;
			}

			// When the pressed direction already points at the target, auto-steering replaces raw
			// input and the manual velocity update is skipped.
			if (helpFielder) {
				_runningDir = newDir;
				AIGoTo(x, y);
				return;
			}
		}

		FielderUpdateRunningDir(movAction, keyDir, newDir, velX, velY);
	}

	private void FielderUpdateRunningDir(int movAction, int keyDir, int newDir, int velX, int velY)
	{
		if (_sprite[5] != movAction) {
			GameCanvasEx.AOsetNextAction(_sprite, movAction);
		}
		_runningDir = newDir;
		_velX = velX;
		_velY = velY;
		// The camera follows a controlled fielder holding the ball only when the ball is not in
		// flight, unless he is an outfielder.
		if (_hasBall && (GameCanvasEx.m_keys_pressed & keyDir) != 0 && ((ball._state & 0x100) == 0 || IsOutFieldPlayer())) {
			GameCanvasEx.SetCameraTarget(0, 0, this, false);
		}
	}

	public final void InitFielder(int position)
	{
		for (int i = 0; i < 9; i++) {
			// Each team owns a block of 20 roster rows; the lineup entry is the row inside that
			// block.
			int rIndex = (GameCanvasEx._teamOnDefense * 20) + GameCanvasEx._lineup[GameCanvasEx._teamOnDefense][i];
			if (GameCanvasEx._offense) {
				if (position == GameCanvasEx._teamRoster[rIndex][10]) {
					_rosterIndex = rIndex;
					_speed = 300 + GameCanvasEx._teamRoster[rIndex][13] * 4;
					// 181/256 is about 0.707, i.e. 1/sqrt 2, so diagonal moves cover the same
					// distance per step: a speed of 380 gives 268.
					_diagSpeed = (_speed * 181) >> 8; //Optimal diagonal speed is with 181/256.
					_armPower = 990 + GameCanvasEx._teamRoster[rIndex][14] * 35;
					return;
				}
			} else {
				// Entries 9-17 of this table hold the field position for lineup slot i.
				if (position == GameCanvasEx._modifiedTeamLineupAndPos[i + 9]) {
					_rosterIndex = rIndex;
					_speed = 300 + GameCanvasEx._teamRoster[rIndex][13] * 4;
					_diagSpeed = (_speed * 181) >> 8; //Optimal diagonal speed is with 181/256.
					_armPower = 990 + GameCanvasEx._teamRoster[rIndex][14] * 35;
					return;
				}
			}
		}
	}

	public final void InitBatter()
	{
		if (GameCanvasEx._gameMode != 5) {
			_battingOrder = GameCanvasEx._atBat[GameCanvasEx._teamOnOffense];
			_rosterIndex = (GameCanvasEx._teamOnOffense * 20) + GameCanvasEx._lineup[GameCanvasEx._teamOnOffense][_battingOrder];
		} else {
			_rosterIndex = GameCanvasEx.m_SelectedPlayer;
		}
		SetPlayerSpeed(GameCanvasEx._teamRoster[_rosterIndex][13]);
		_battingPower = GameCanvasEx._teamRoster[_rosterIndex][12] * 47;
		_battingSkill = GameCanvasEx._teamRoster[_rosterIndex][11];
		_battingSide = GameCanvasEx._teamRoster[_rosterIndex][15];
		_skinColor = GameCanvasEx._teamRoster[_rosterIndex][16];
		// Steal chance rises with the speed stat: 20 gives 60, 19 gives 40, 18 gives 20, 17 gives
		// 15, 15 gives 5, below 15 gives 0.
		if (GameCanvasEx._teamRoster[_rosterIndex][13] >= 18) {
			_stealPct = 20 * (3 - (20 - GameCanvasEx._teamRoster[_rosterIndex][13]));
		} else if (GameCanvasEx._teamRoster[_rosterIndex][13] >= 15) {
			_stealPct = 5 * (3 - (17 - GameCanvasEx._teamRoster[_rosterIndex][13]));
		} else {
			_stealPct = 0;
		}
		GameCanvasEx._batterHasSwung = false;
	}

	public final void SetPlayerSpeed(int stat)
	{
		_speed = 300 + (stat * 4);
	}

	private void CopyPlayerInfos(CObject other)
	{
		_battingPower = other._battingPower;
		_battingSkill = other._battingSkill;
		_speed = other._speed;
		_stealPct = other._stealPct;
		_diagSpeed = other._diagSpeed;
		_armPower = other._armPower;
		_rosterIndex = other._rosterIndex;
		_battingOrder = other._battingOrder;
		_battingSide = other._battingSide;
		_skinColor = other._skinColor;
	}

	private void FielderCaughtBall()
	{
		GameCanvasEx._camIsLocked = false;
		timeWithBall = 0;
		GameCanvasEx._contextHelpBarDisplayed = 0;

		GameCanvasEx.ResetFieldersWaitingForBallCaught();
		// Saved before ResetControlledFielder so the out handling below can tell whether the user
		// was already steering this fielder.
		boolean isControlled = _isControlled;

		if (!GameCanvasEx._offense) {
			throwPowerModif = 64;
			GameCanvasEx.ResetControlledFielder();
			_isControlled = true;
			int onBase;
			if ((onBase = IsOnBase()) != 0 && onBase != 5) {
				_mode = 2;
			}
			if ((_state & 0x100) != 0) {
				GameCanvasEx.StopFieldersRunning(false, _type);
			}
		}

		GameCanvasEx._objBall._sprite[13] = 1;
		ball.setBallSize(4);

		if (!GameCanvasEx._isCutScene) {
			if (GameCanvasEx._offense && (ball._state & 0x100) != 0) {
				GameCanvasEx.SetCameraTarget(0, 0, this, true);
			} else {
				GameCanvasEx._camTarget = this;
			}
		}

		// The in-flight bit must be cleared before the base check so later logic treats the ball
		// as held.
		ball._state &= ~0x100;

		int baseNum = IsOnBase();
		/* umpire initiates "OUT!" action */
		if ((_state & 0x1000) == 0) {
			if (baseNum > 0 && baseNum < 4) {
				{ //report out only if a runner was not already reported out
					CObject anObj;

					// Slots 10-13 hold runners; a runner marked as needing a tag at this base is
					// put out and the scan stops.
					for (int j = 10; j < 14; j++) {
						if ((anObj = GameCanvasEx._objects[j]) != null) {
							if (GameCanvasEx.runnersShouldTag[baseNum - 1] == anObj._id) {
								anObj.RunnerIsOut(this);
								break;
							}
							if (baseNum == anObj.IsRunnerOnBase()) {
								GameCanvasEx.SetUmpireAction(2);
							}
						}
					}
				}
			}

			if (isControlled) {
				if (_mode != 1) {
					_mode = 2;
				}
			}

			SetCatchAction();
		}

		thrower = -1;
		GameCanvasEx._objects[_type]._hasBall = true;

		// Picks a random wait of 0-5 for the next fielder action.
		_runnerPos = Math.abs(GameCanvasEx._rand.nextInt() % 6);

		if (!GameCanvasEx._isCutScene) {
			GameCanvasEx._timer = 0;
		}
		ball._doUpdate = false;
		ball._draw = false;
		// Bit 0 marks a fly ball: caught in the air, the play ends in a pop-fly out; otherwise the
		// ball is pinned to the fielder.
		if ((ball._state & 1) != 0) {
			ball._state = 2;
			GameCanvasEx.PopFlyOut();
		} else {
			ball._state = 4;
			ball._posX = _posX;
			ball._posY = _posY;
		}
		if (!IsOutFieldPlayer()) {
			if ((GameCanvasEx._objects[4]._state & 0xf) != 0) {
				GameCanvasEx._objects[4]._state = 16;
				GameCanvasEx._objects[4]._update = 3;
			} else {
				if ((GameCanvasEx._objects[6]._state & 0xf) != 0) {
					GameCanvasEx._objects[6]._state = 16;
					GameCanvasEx._objects[6]._update = 3;
				}
			}
		}
	}

	private void RunnerIsOut(CObject fielder)
	{
		/* Stop the tagging fielder */
		if (fielder._update != 5) {
			fielder.SetFielderStandingAnimation();
			fielder._state = 16;
			fielder._update = 3;
		}

		// Clears every tag slot naming this runner so he cannot be put out twice.
		for (int i = 0; i < 3; i++) {
			if (GameCanvasEx.runnersShouldTag[i] == _id) {
				GameCanvasEx.runnersShouldTag[i] = 0;
			}
		}
		if (runnerCount > 0) {
			runnerCount--;
		}

		GameCanvasEx.Out(false);
		SlowDownRunner();
	}

	private static int CollideWithFenceEx(int x, int y)
	{
		return y < GameCanvasEx.GetHomerunYLimit() ? GameCanvasEx.CollideOutfieldFenceBottom(x, y)
			: GameCanvasEx.CollideFoulballFence(x, y);
	}

	private boolean CollideWithFenceEx()
	{
		int dist = CollideWithFenceEx(_posX, _posY);
		if (_type == 0) {
			// For the ball, a hit counts only on the step that crosses the fence: inside now but
			// outside on the previous step, or past the top line.
			return dist <= 0 && (CollideWithFenceEx(_posX - _velX, _posY - _velY) > 0
				|| GameCanvasEx.CollideOutfieldFenceTop(_posX, _posY) >= 0);
		}
		return dist <= 512;
	}

	private boolean BallCollideWithFence()
	{
		// The ball clears the outfield fence above 3072 but the foul fence above only 1024.
		int maxHeight = 3072;
		if (_posY > GameCanvasEx.GetHomerunYLimit()) {
			maxHeight = 1024;
		}
		return _posZ <= maxHeight && CollideWithFenceEx();
	}

	/* Moves the ball back along its path to the point where it crossed the fence. */
	private void BallBackupPastFence()
	{
		int[][] fence;
		int[][] slopes;
		if (_posY < GameCanvasEx.GetHomerunYLimit()) {
			fence = GameCanvasEx.OutfieldFenceBottomCoordinates;
			slopes = GameCanvasEx.OutfieldFenceBottomSlopes;
		} else {
			fence = GameCanvasEx.FoulballFenceCoordinates;
			slopes = GameCanvasEx.FoulballFenceSlopes;
		}
		int segment = GameCanvasEx.FindFenceSegment(_posX, _posY, fence);
		int length = fence.length;
		int ballSlope = 0;
		if (_velX != 0) {
			// Slopes are fixed point with 7 fraction bits; the long shift by 14 and back by 7
			// keeps precision and avoids overflow.
			ballSlope = (int) (((long) _velY << 14) / _velX >> 7);
		}
		int newX;
		int newY;
		// Segment 0 or length means the ball is past either end of the fence, so it is clamped to
		// that end point along its own slope.
		if (segment != 0 && segment != length) {
			/* intersect the ball's path with the fence segment line */
			int fenceSlope = slopes[segment - 1][0];
			int fenceOffset = slopes[segment - 1][1];
			newX = _velX == 0 ? _posX
				: (int) (((long) (fenceOffset - _posY + (int) ((long) _posX * ballSlope >> 7)) << 14) / (ballSlope - fenceSlope) >> 7);
			newY = (int) ((long) fenceSlope * newX >> 7) + fenceOffset;
		} else {
			newX = fence[segment == 0 ? 0 : length - 1][0];
			newY = _posY - (int) ((long) (_posX - newX) * ballSlope >> 7);
		}
		_posX = newX;
		_posY = newY;
	}

	final void SetRunnerInfos(int base)
	{
		// Runner progress along the base paths is 128 per base, so a runner placed on base 2
		// starts at 256.
		int runnerNew = 128;

		_diamondPos = base;
		_diamondDest = base + 1;

		switch (base) {
			case 2:
				_posX = 80384;
				_posY = 39040;
				runnerNew = 256;
				break;
			case 3:
				_posX = 52992;
				_posY = 48256;
				runnerNew = 384;
				break;
			default:
				_posX = 108288;
				_posY = 48256;
				runnerNew = 128;
				break;
		}

		_runnerPos = runnerNew;
	}

	/* Integer square root, bit by bit. */
	public static int sqrt(int value)
	{
		int root = 0;
		// 2^28 is the highest power of four in a positive int, so every bit pair of the value is
		// tried; for example sqrt(50) gives 7.
		int bit = 268435456;
		while (bit != 0) {
			int trial = root + bit;
			root >>= 1;
			if (trial <= value) {
				value -= trial;
				root += bit;
			}
			bit >>= 2;
		}
		return root;
	}

	public final int GetDistanceTo(int x, int y)
	{
		return sqrt(GetDistance2To(_posX, _posY, x, y));
	}

	/* Squared distance with the vertical axis weighted by 3. */
	private static int GetDistance2To(int x1, int y1, int x2, int y2)
	{
		// Coordinates are scaled down by 128 first so the squares stay inside int range.
		int dx = ((x1 >> 7) - (x2 >> 7)) * 1;
		int dy = ((y1 >> 7) - (y2 >> 7)) * 3;
		return dx * dx + dy * dy;
	}

	public final void BatterStand()
	{
		_powerHitTime = 0;
		GameCanvasEx.AOsetNextAction(_sprite, 1);
	}

	public final void SlowDownRunner()
	{
		// The current velocity is stored in these fields so update mode 8 can ease it down over
		// _accSteps steps.
		_runnerPos = _velX;
		_runnerNumber = _velY;
		_accSteps = 5;
		_state = 8192;
		_update = 8;
	}

	public final void SendRunnerToDugout()
	{
		_endX = 64768;
		_endY = 69888;

		if (GameCanvasEx._offense) {
			_endX = 96512;
		}

		CalculateVelocity(260);
		int nextAction = _posX < _endX ? 0 : 2;
		GameCanvasEx.AOsetNextAction(_sprite, nextAction);
		_state = 8192;
		_update = 7;
		_diamondDest = 0;
		_runnerPos = 0;
	}

	private void FielderJump()
	{
		_velX = 0;
		_velY = 0;

		int tmpX = ball._posX - _posX;
		int tmpY = ball._posY - _posY;

		int jumpAct = 48;

		if (tmpY > 0) {
			if (tmpX != 0) {
				// The slope is |dy/dx| times 128: 64 is a ratio of 0.5, 256 a ratio of 2; between
				// them a side-diving jump is used, steeper ones jump straight up.
				int absAngle = Math.abs((tmpY << 7) / tmpX);
				if (tmpX > 0) {

					if (absAngle <= 256) {
						if (absAngle > 64) {
							jumpAct = 49;
							_mode = 3;
						}
					} else {
						_mode = 3;
					}
				} else {

					if (absAngle <= 256) {

						if (absAngle > 64) {
							jumpAct = 50;
							_mode = 3;
						}
					} else {
						_mode = 3;
					}
				}
			} else {
				_mode = 3;
			}
		}

		if (_mode == 3) {
			_state |= 0x4000;
			GameCanvasEx.AOsetNextAction(_sprite, jumpAct);
			GameCanvasEx.AOrewind(_sprite);
		}
	}

	/**
	 * Turns the fielder to face a runner that is about to reach the given base.
	 *
	 * @param runnerDest the base the runner is heading to
	 * @return true if such a runner was found
	 */
	private boolean FielderTag(int runnerDest)
	{
		boolean ret = false;
		if (runnerDest > 0) {
			CObject nearRunner;
			if ((nearRunner = GameCanvasEx.GetRunnerNearestTo(_posX, _posY)) != null) {
				// Only a runner 1-9 steps from this base counts as about to arrive.
				if ((nearRunner._diamondDest == runnerDest) && ((nearRunner._steps < 10)) && (nearRunner._steps > 0)) {
					ret = true;
					/* face the incoming runner */
					int action = GetActionBasedOnVector(-nearRunner._velX, -nearRunner._velY, 24);

					if (_sprite[5] != action) {
						GameCanvasEx.AOsetNextAction(_sprite, action);
					}
					return ret;
				}
			}
			if (_sprite[5] >= 24 && _sprite[5] <= 31) {
				// Actions 24-31 are the facing poses set above; taking 8 returns them to the
				// matching poses 16-23 once no runner is coming.
				GameCanvasEx.AOsetNextAction(_sprite, _sprite[5] - 8);
			}
		}
		return ret;
	}
}
