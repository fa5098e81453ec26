public final class CObject
{
	 int _type;
	 int _posX;
	 int _posY;
	static int _posZ;
	 int _velX;
	 int _velY;
	static int _velZ;
	 int _endX;
	 int _endY;
	static int _ballPosY;
	static short[] _knuckleOffsets = new short[20];
	static int _accX;
	static int _accY;
	static int _accZ;
	static int accModX;
	 int _width;
	 int _height;
	 int _steps;
	 int _accSteps;
	 int _update;
	 int _state;
	 int _diamondPos;
	 int _diamondDest;
	 int _mode;
	 int _runnerNumber;
	boolean _isControlled;
	int[] _sprite;
	static int thrower = -1;
	static int ballSizeChange;
	static int counter;
	static int pitchScore;
	static int powerBonusPct;
	static int swingPct;
	static int hitPct;
	static int pitchSeqCnt;
	static byte[] pitchSeq = new byte[5];
	static int throwPowerModif = 64;
	static CObject ball;
	int _battingSkill;
	int _speed;
	public static int _catherTag;

	private	void SimulateUpcomingPitch()
	{
		int simX    = _velX;
		int simY    = _velY;
		int simZ    = _velZ;
		int simXPos = _posX;
		int simYPos = _posY;
		int simZPos = _posZ;
		int remainingSteps = _steps;
		int knuckleIdx = 0;
		// Half the flight length. Curve modes use it as the break divisor, and modes 3, 6 and 7
		// use it as a step marker.
		counter = _steps >> 1;

		if(_update == 1 ||
			_update == 2)
		{
			// Lateral break per step, scaled by pitchScore (negatives clamp to 0) and spread over
			// the second half of the flight. Example: pitchScore 10, _steps 20, counter 10 gives
			// (30<<7)/20/10 = 19. Dividing by counter means _steps must be at least 2, or this
			// divides by zero.
			accModX = ((3 * Math.max(pitchScore, 0)) <<7 ) / _steps / counter;
			 int accModXSum = 0;
			// Runs counter+1 times, so the start velocity is set to the total break and the
			// reversed accModX pulls it back through zero.
			for (int s = counter; s >= 0; s--)
			{
				accModXSum += accModX;
			}
			if (_update == 2)
			{
				simZ = accModXSum;
				accModX = -accModX;
			}
			else
			{
				if (GameCanvasEx._pitcherPitchingSide != 1)
				{
					simX = -accModXSum;
				}
				else
				{
					simX = accModXSum;
					accModX = -accModX;
				}
			}
		}
		else if (_update == 7)
		{
			accModX = ((3 * Math.max(pitchScore, 0)) <<7 ) / _steps / counter;
			accModX = -accModX;
		}
		else if (_update == 5)
		{
			accModX = ((3 * Math.max(pitchScore, 0)) <<7 ) / _steps / counter;
			simX = 0;
			for (int s = counter; s >= 0; s--)
			{
				simX += accModX;
			}
			if (GameCanvasEx._pitcherPitchingSide != 0)
			{
				simX = -simX;
			}
			else
			{
				accModX = -accModX;
			}
		}
		else if (_update == 6)
		{
			accModX = ((4 * Math.max(pitchScore, 0)) <<7 ) / _steps / counter;
			simZ = 0;
			for (int s = counter; s >= 0; s--)
			{
				simZ += accModX >> 2;
			}
			accModX = -accModX;
		}
		// Dry-runs the same integration that UpdateBall applies to the real ball, on copies, until
		// depth reaches 26496, so the batter's odds come from where the pitch will cross.
		do
		{
			if(_update == 3)
			{
				// Halve the speed once half of the steps are used up
				if( remainingSteps-- == counter )
				{
					simY  >>=  1;
					simZ >>= 1;
				}
			}
			else if(_update == 1)
			{
				simX += accModX;
			}
			else if (_update == 2)
			{
				simZ += accModX;
			}
			else if (_update == 7)
			{
				if (counter-- <= 0)
				{
					simZ += accModX;
				}
			}
			else if (_update == 5)
			{
				simX += accModX;
			}
			else if (_update == 6)
			{
				// Only even counts take a knuckle offset, so at most about _steps/2 entries of
				// _knuckleOffsets are read. That is fine with 20 entries while _steps stays under
				// about 40.
				if (counter-- % 2 == 0)
				{
					switch (_knuckleOffsets[knuckleIdx])
					{
					case 0:
						simX -= accModX;
						break;
					case 1:
						simX += accModX;
						break;
					}
					knuckleIdx++;
				}
				simZ += accModX>>2;
			}

			simX += _accX;
			simXPos += simX;
			simY += _accY;
			simYPos += simY;
			simZ += _accZ;
			simZPos += simZ;
		}
		while (simYPos < 26496);
		// Height is subtracted from depth here, the same way _ballPosY is formed in UpdateBall, so
		// the zone boxes compare screen positions.
		simYPos -= simZPos; // Convert out of 3D space

		powerBonusPct = 0;
		// Clears the slot before the flags are ORed in. Bit 16 marks an in-zone pitch, bits 32 to
		// 96 hold _update-1, and the low four bits hold getPitchZone.
		pitchSeq[pitchSeqCnt] = 0;

		 int hitZone;
		// The boxes are nested from the tightest to the widest, so the first match decides
		// hitZone. Any pitch outside all of them gets hitZone 6 and no swing.
		if( Collide(simXPos, simYPos, 10368, 17664, 1792, 2304) )
		{
			swingPct = 90;
			hitZone = 1;
			pitchSeq[pitchSeqCnt] |= 16;
		}
		else if( Collide(simXPos, simYPos, 9600, 16512, 3328, 4608) )
		{
			swingPct = 80;
			hitZone = 2;
			pitchSeq[pitchSeqCnt] |= 16;
		}
		else if( Collide(simXPos, simYPos, 8640, 15488, 5248, 6656) )
		{
			 int pct = 75;
			if (GameCanvasEx._difficulty == 0)
			{
				pct = 70;
			}
			else if (GameCanvasEx._difficulty == 1)
			{
				pct = 75;
			}
			else if (GameCanvasEx._difficulty == 2)
			{
				pct = 70;
			}
			else if (GameCanvasEx._difficulty == 3)
			{
				pct = 75;
			}
			swingPct = pct;
			hitZone = 3;
			pitchSeq[pitchSeqCnt] |= 16;
		}
		else if( Collide(simXPos, simYPos, 7936, 14848, 6656, 7936) )
		{
			 int pct;
			if (GameCanvasEx._difficulty == 0)
			{
				pct = 40;
			}
			else if (GameCanvasEx._difficulty == 1)
			{
				pct = 33;
			}
			else if (GameCanvasEx._difficulty == 2)
			{
				pct = 30;
			}
			else
			{
				pct = 25;
			}
			swingPct = pct;
			hitZone = 4;
		}
		else if( Collide(simXPos, simYPos, 6912, 13824, 8704, 9984) )
		{
			swingPct = 10;
			hitZone = 5;
		}
		else
		{
			swingPct = 0;
			hitZone = 6;
		}

		if (GameCanvasEx._ballCnt == 3 && GameCanvasEx._strikeCnt == 0)
		{
			swingPct -= 50;
		}

		// Only _update values 1 to 4 fit in the 96 mask that is compared below. Higher modes spill
		// into the byte's sign bit and lose their distinction.
		pitchSeq[pitchSeqCnt] |= (byte)((_update - 1) << 5);
		pitchSeq[pitchSeqCnt] |= getPitchZone(simXPos, simYPos);

		// Adjusts swing chance when the batter sees the same zone again, based on whether the
		// previous one or two pitches were strikes.
		if (pitchSeqCnt > 0 && (pitchSeq[pitchSeqCnt - 1] & 15) == (pitchSeq[pitchSeqCnt] & 15))
		{
			if ((pitchSeq[pitchSeqCnt - 1] & 16) != 0 && ((pitchSeq[pitchSeqCnt] & 16) == 0))
			{
				swingPct += 20;
			}
			else if (pitchSeqCnt > 1 && (pitchSeq[pitchSeqCnt - 2] & 16) != 0 && (pitchSeq[pitchSeqCnt - 1] & 16) != 0)
			{
				swingPct = 100;
			}
			else if (pitchSeqCnt > 1 && (pitchSeq[pitchSeqCnt - 2] & 16) == 0 && (pitchSeq[pitchSeqCnt - 1] & 16) == 0)
			{
				swingPct = 0;
			}
			else if ((pitchSeq[pitchSeqCnt] & 16) != 0)
			{
				swingPct += 10;
			}
			else
			{
				swingPct -= 10;
			}
		}

		hitPct = GameCanvasEx._objBatter._battingSkill * 5;

		if ((pitchSeq[pitchSeqCnt] & 15) == 5)
			hitPct += 20;

		if (pitchSeqCnt > 0)
		{
			// A pitch type that differs from the last one makes the hit harder. A type that
			// repeats the previous one or two makes it easier.
			if ((pitchSeq[pitchSeqCnt] & 96) != (pitchSeq[pitchSeqCnt - 1] & 96))
			{
				if (GameCanvasEx._difficulty == 0)
				{
					hitPct -= 15;
				}
				else if (GameCanvasEx._difficulty == 1)
				{
					hitPct -= 12;
				}
				else if (GameCanvasEx._difficulty == 2)
				{
					hitPct -= 10;
				}
				else
				{
					hitPct -= 7;
				}
			}
			else if (pitchSeqCnt > 1 && (pitchSeq[pitchSeqCnt] & 96) != (pitchSeq[pitchSeqCnt - 2] & 96))
			{
				hitPct += 40;
			}
			else
			{
				if (GameCanvasEx._difficulty == 0)
				{
					hitPct += 10;
				}
				else if (GameCanvasEx._difficulty == 1)
				{
					hitPct += 15;
				}
				else if (GameCanvasEx._difficulty == 2)
				{
					hitPct += 20;
				}
				else
				{
					hitPct += 25;
				}
			}

			 int zone;
			if ((zone = pitchSeq[pitchSeqCnt] & 15) != 5 )
			{
				 int lastZone = pitchSeq[pitchSeqCnt - 1] & 15;
				// Zones form a 3x3 grid with rows 1-3, 4-6 and 7-9. Jumping between the top and
				// bottom rows, or the left and right columns, lowers hitPct. Staying in the same
				// edge row or column raises it.
				if (zone <= 3 && lastZone >= 7 ||
					zone >= 7 && lastZone <= 3)
				{
					hitPct -= 10;
				}
				else if ((zone == 1 || zone == 4 || zone == 7) && (lastZone == 3 || lastZone == 6 || lastZone == 9) ||
					(zone == 3 || zone == 6 || zone == 9) && (lastZone == 1 || lastZone == 4 || lastZone == 7))
				{
					hitPct -= 10;
				}
				else if (
					zone <= 3 && lastZone <= 3 ||
					zone >= 7 && lastZone >= 7)
				{
					hitPct += 20;
				}
				else if ((zone == 1 || zone == 4 || zone == 7) && (lastZone == 1 || lastZone == 4 || lastZone == 7) ||
					(zone == 3 || zone == 6 || zone == 9) && (lastZone == 3 || lastZone == 6 || lastZone == 9))
				{
					if (GameCanvasEx._difficulty == 0)
					{
						hitPct += 10;
					}
					else if (GameCanvasEx._difficulty == 1)
					{
						hitPct += 15;
					}
					else if (GameCanvasEx._difficulty == 2)
					{
						hitPct += 20;
					}
					else
					{
						hitPct += 25;
					}
				}
			}
		}

		// An alternating pattern of A, B, A, B over four pitches is rewarded with a power bonus.
		if (pitchSeqCnt > 2 &&
				((pitchSeq[pitchSeqCnt] & 96) == (pitchSeq[pitchSeqCnt - 2] & 96) &&
				(pitchSeq[pitchSeqCnt-1] & 96) == (pitchSeq[pitchSeqCnt - 3] & 96)))
		{
			if (GameCanvasEx._difficulty == 0)
			{
				powerBonusPct = 9;
				hitPct += 20;
			}
			else if (GameCanvasEx._difficulty == 1)
			{
				powerBonusPct = 13;
				hitPct += 30;
			}
			else if (GameCanvasEx._difficulty == 2)
			{
				powerBonusPct = 17;
				hitPct += 35;
			}
			else
			{
				powerBonusPct = 19;
				hitPct += 35;
			}
		}
		if (GameCanvasEx._difficulty == 0)
		{
			hitPct -= 15;
		}
		else if (GameCanvasEx._difficulty == 1)
		{
			hitPct -= 10;
		}
		else if (GameCanvasEx._difficulty == 2)
		{
			hitPct += 5;
		}
		else
		{
			hitPct += 10;
		}
		hitPct -= GameCanvasEx._pitchMeterScore;

		// Applied last, so zones 5 and 6 can never be hit and the strike zones keep a 15 percent
		// floor.
		if (hitZone == 6)
		{
			hitPct = 0;
		}
		else if (hitZone == 5)
		{
			hitPct = 0;
		}
		else if (hitZone == 4)
		{
			hitPct -= 80;
		}
		else if (hitZone == 3)
		{
			hitPct -= 10;
			if (hitPct < 15)
				hitPct = 15;
		}
		else
		{
			if (hitPct < 15)
				hitPct = 15;
		}

		// Keeps pitchSeqCnt at most length-1. Once full, the oldest entry is dropped and the
		// newest slot is reused.
		pitchSeqCnt++;
		if (pitchSeqCnt == pitchSeq.length)
		{
			pitchSeqCnt--;
			ShiftPitchSequence();
		}
	}

	private static void ShiftPitchSequence()
	{
		// Moves every entry down by one. The last slot keeps its old value until
		// SimulateUpcomingPitch overwrites it.
		for (int i = 1; i < pitchSeq.length; i++)
		{
			pitchSeq[i - 1] = pitchSeq[i];
		}
	}

	/**
	 * Returns a 3x3 grid cell from 1 to 9, row by row, or 0 outside the grid. Cell 5 is the same
	 * box as the central swing zone.
	 */
	private byte getPitchZone(int x, int y)
	{
		if( Collide(x, y, 7936, 14848, 2432, 2816) )
		{
			return 1;
		}
		else if( Collide(x, y, 10368, 14848, 1792, 2816) )
		{
			return 2;
		}
		else if( Collide(x, y, 12160, 14848, 2432, 2816) )
		{
			return 3;
		}

		else if( Collide(x, y, 7936, 17664, 2432, 2304) )
		{
			return 4;
		}
		else if( Collide(x, y, 10368, 17664, 1792, 2304) )
		{
			return 5;
		}
		else if( Collide(x, y, 12160, 17664, 2432, 2304) )
		{
			return 6;
		}

		else if( Collide(x, y, 7936, 19968, 2432, 2816) )
		{
			return 7;
		}
		else if( Collide(x, y, 10368, 19968, 1792, 2816) )
		{
			return 8;
		}
		else if( Collide(x, y, 12160, 19968, 2432, 2816) )
		{
			return 9;
		}

		return 0;
	}

	private void UpdateBallSize()
	{

		_width += ballSizeChange;
		_height = _width;

		// Picks the ball sprite size from the width. The action is only set when it changes, so
		// the animation is not restarted every frame. Widths above 1024 keep the current frame.
		if (_width <= 640)
		{
			if (_sprite[5] != 1)
			{
				GameCanvasEx.AOsetNextAction(_sprite, 1);
			}
		}
		else if (_width <= 768)
		{
			if (_sprite[5] != 2)
			{
				GameCanvasEx.AOsetNextAction(_sprite, 2);
			}
		}
		else if (_width <= 1024)
		{
			if (_sprite[5] != 3)
			{
				GameCanvasEx.AOsetNextAction(_sprite, 3);
			}
		}
		else
		{
			return;
		}
	}

	private void UpdateBall()
	{
			UpdateBallSize();
			_velX += _accX;
			_posX += _velX;
			_velY += _accY;
			_posY += _velY;
			_velZ += _accZ;
			_posZ += _velZ;
			// Screen Y for the ball: height is subtracted from ground depth.
			_ballPosY = _posY  - _posZ;
	}

	
	private static int GetActionBasedOnVector(int velocityX, int velocityY, int action)
	{
		// Offsets the base action by one of eight directions taken from the vector
		if (velocityX == 0)
		{
			if (velocityY < 0)
			{
				action += 4;
			}
		}
		else if (velocityY == 0)
		{
			if (velocityX > 0)
			{
				action += 2;
			}
			else
			{
				action += 6;
			}
		}
		else
		{
			// Slope ratio in 1/128 units. Above 256 (slope over 2) counts as vertical, and 64 or
			// below (slope under 0.5) counts as horizontal. Example: vx 10, vy 30 gives s 384,
			// which counts as vertical.
			int s =  Math.abs((velocityY << 7)/velocityX );

			if (velocityY > 0)
			{
				if (velocityX > 0)
				{
					if (s > 256)
					{
						action += 0;
					}
					else if (s > 64)
					{
						action += 1;
					}
					else
					{
						action += 2;
					}
				}
				else
				{
					if (s  > 256)
					{
						action += 0;
					}
					else if (s  > 64)
					{
						action += 7;
					}
					else
					{
						action += 6;
					}
				}
			}
			else
			{
				if (velocityX > 0)
				{
					if (s  > 256)
					{
						action += 4;
					}
					else if (s  > 64)
					{
						action += 3;
					}
					else
					{
						action += 2;
					}
				}
				else
				{
					if (s  > 256)
					{
						action += 4;
					}
					else if (s  > 64)
					{
						action += 5;
					}
					else
					{
						action += 6;
					}
				}
			}
		}

		return action;
	}

	final  int SetThrowAction(int targetX, int targetY)
	{
		return SetThrowAction(_posX, _posY, targetX, targetY);
	}

	private int SetThrowAction(int fromX, int fromY, int targetX, int targetY)
	{
		 int velX = targetX - fromX;
		int velY = targetY - fromY;
		// Throw actions start at 59 plus one of 8 directions. Each maps to the receiver's catch
		// action, and 63 and the rest fall to 32.
		int action = GetActionBasedOnVector(velX, velY, 59);
		int option;
		switch (action)
		{
		case 59:
			option = 36;
			break;
		case 60:
			option = 37;
			break;
		case 61:
			option = 38;
			break;
		case 62:
			option = 39;
			break;
		case 64:
			option = 33;
			break;
		case 65:
			option = 34;
			break;
		case 66:
			option = 35;
			break;
		default:
			option = 32;
			break;
		}

		// A thrower standing on a base uses the action set 8 higher. This is applied after option
		// is chosen, so the receiver's action is not affected.
		if (IsOnBase() > 0)
		{
			action += 8;
		}
		// The same action is rewound rather than set again, so the throw animation replays.
		if (_sprite[5] != action)
		{
			GameCanvasEx.AOsetNextAction(_sprite, action, false);
		}
		else
		{
			GameCanvasEx.AOrewind(_sprite);
		}
		return option;
	}

	private void ThrowBall()
	{
		_update = 4;
		_state |= 0x200;
		thrower = _type;
		GameCanvasEx._objects[_type]._hasBall = false;
		_isControlled = false;

		if (GameCanvasEx._camSteps > 0)
		{
			GameCanvasEx._camNextTarget = ball;
			GameCanvasEx._camNextTargetX = 11*1024;
			GameCanvasEx._camNextTargetY = 14080;
		}
		else
		{
			GameCanvasEx.SetCameraTarget(0, 0, ball, false);
		}
		ball._update = 10;
	}

	final void ThrowToBase(int base)
	{
		int targetX;
		int targetY;
		int flag;
		if (GameCanvasEx._offense)
		{
			CObject baseRunner = GameCanvasEx.GetRunnerOnBase(base > 1 ? base - 1 : 4, null);
			// On offense, no throw is made while the runner heading to that base has flags 0x3000
			// set.
			if (baseRunner != null && (baseRunner._state & 0x3000) != 0)
				return;
		}

		if (IsOnBase() == base)
		{
			throwPowerModif = 64;
			return;
		}
		int tmpStatus = ball._state;
		switch (base)
		{
		case 1:
			targetX = 108288;
			targetY = 48256;
			flag = 8;
			break;
		case 2:
			targetX = 80384;
			targetY = 39040;
			flag = 16;
			break;
		case 3:
			targetX = 52992;
			targetY = 48256;
			flag = 32;
			break;
		case 5:
			targetX = 80640;
			targetY = 47872;
			flag = 2048;
			break;
		default:
			targetX = 80640;
			targetY = 57600;
			flag = 64;
			break;
		}
		// Flag 2048 goes with base 5, the pitcher's position. The default, flag 64, is home.
		ball._state = flag;
		if (!GameCanvasEx._offense && GameCanvasEx.FielderAtBase(base) == 0)
		{
			GameCanvasEx._baseToMakePlay = 0;
			boolean needToRunFromBase = false;
			if (_type == 3 && base == 1)
			{
				needToRunFromBase = true;
			}
			else
			{
				int diffX = (targetX >> 7) - (_posX >> 7);
				int diffY = (targetY >> 7) - (_posY >> 7);
				// Compared at 1/128 scale to avoid overflow. Under 100 units away, the fielder
				// runs to the base instead of throwing.
				int dist = diffX * diffX + diffY * diffY;
				if (dist < 10000)
				{
					needToRunFromBase = true;
				}
			}
			if (needToRunFromBase)
			{
				// Restores the ball state, because no throw happens in this branch.
				ball._state = tmpStatus;
				GameCanvasEx.StopFieldersRunning(false, -1);
				this._accSteps = 0;
				AIGoToBase(base, false);
				// Shortens the run and starts it at full acceleration, so the fielder gets there
				// quickly.
				this._steps -= 6;
				this._accSteps = 13;
				this._isControlled = false;
				return;
			}
		}
		int option = 0;
		if (GameCanvasEx._offense)
		{
			option = SetThrowAction(_posX, _posY, targetX, targetY);
		}
		ThrowBall();
		if (GameCanvasEx._offense)
		{
			int tmp = GameCanvasEx.FielderAtBase(base);
			if (tmp != 0)
			{
				GameCanvasEx.AOsetNextAction(GameCanvasEx._objects[tmp]._sprite, option); // set receive ball action
				GameCanvasEx._objects[tmp]._update = 5;
			}
		}
	}

	private void ThrowTo(int d)
	{
		int tmp = ThrowTo(GameCanvasEx._objects[d]._posX, GameCanvasEx._objects[d]._posY);
		GameCanvasEx.AOsetNextAction(GameCanvasEx._objects[d]._sprite, tmp); // set receive ball action
		GameCanvasEx._objects[d]._update = 5;
		_catherTag = d;
	}

	private int ThrowTo(int endX, int endY)
	{
		ball._endX = endX;
		ball._endY = endY;
		ball._state = 128;
		int tmp = SetThrowAction(_posX, _posY, ball._endX, ball._endY);
		ThrowBall();
		return tmp;
	}

	final void InitRunner()
	{
		int action;

		if (_diamondDest == 1)
		{
			action = (_diamondPos==4)?1:0;
			_endX = 108288;
			_endY = 48256;
		}
		else if (_diamondDest == 2)
		{
			// The action depends on whether the runner is advancing or retreating to this base.
			action = _diamondDest > _diamondPos ? 3 : 1;
			_endX = 80384;
			_endY = 39040;
		}
		else if (_diamondDest == 3)
		{
			action = _diamondDest > _diamondPos ? 2 : 3;
			_endX = 52992;
			_endY = 48256;
		}
		else
		{
			action = 0;
			_endX = 80640;
			_endY = 57600;
		}

		GameCanvasEx.AOsetNextAction(_sprite, _sprite[5] != action ? action : -1);
		CalculateVelocity(_speed);
		if (GameCanvasEx._offense && _mode < 30)
		{
			_accSteps = 13;
		}
		else
		{
			_steps += 6;
		}
	}

	final void MoveTheRunner(int d)
	{
		if (_diamondPos != 4 && (_state & 0x20) == 0)
		{
			// Branch d==2 only allows retreating. A runner whose number is below twice the base
			// stays put, which keeps runners from overtaking.
			if (d == 1 || _diamondDest <= _diamondPos || IsRunnerOnBase() != 0)
			{
				if (d != 2)
				{
					if (_runnerNumber < (_diamondPos << 1))
					{
						return;
					}
					if (_diamondDest != _diamondPos || IsRunnerOnBase() == 0)
					{
						_mode = 0;
					}
					_diamondDest = _diamondPos + 1;
					_update = 1;
				}
			}
			else
			{
				_diamondDest = _diamondPos;
				_update = 1;
			}
		}
	}

	private void MoveRunner(int d)
	{
		if ((GameCanvasEx.m_keys_pressed & d) != 0)
		{
			MoveTheRunner(0);
		}
	}

}
