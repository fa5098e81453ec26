public final class CObject {
	int _type;
	int _posX, _posY;
	static int _posZ;
	int _velX, _velY;
	static int _velZ;
	int _endX, _endY;
	static int _endZ;
	static int _catchOutPosX, _catchOutPosY;
	static int _landingPosX, _landingPosY;
	static int _ballPosY;
	static short[] _knuckleOffsets = new short[20];
	static int _hitZoneUpperLimit, _hitZoneLowerLimit;
	static int _pitchFrameCounter;
	static int _accX, _accY, _accZ;
	int _dist, _steps;
	int _update, _state, _diamondPos, _diamondDest;
	int _mode, _runnerPos;
	boolean _isControlled;
	static int ballSizeChange, pitchSpeed, hitBallVertAngle,
			pitchScore;
	static CObject ball;
	static int[] vBallNormal = new int[2];

	public final void setFlyTarget() {
		if (!GameCanvasEx._offense) {
			GameCanvasEx._teamSelectionGrassOffset = 0;
			GameCanvasEx.ResetControlledFielder();
			GameCanvasEx._flyTarget[13] = 5;
			CObject object;
			if ((object = GetFielderClosestToBallTrajectory(1, 6))
					.FielderCanInterceptLineDrive()) {
				GameCanvasEx._teamSelectionGrassOffset = object._type;
			} else if (_landingPosX <= GameCanvasEx.GetHomerunYLimit()
					|| _landingPosX >= 0
					&& _landingPosX < 1260
					&& _landingPosY < 564
					&& GameCanvasEx.GetFieldZone(_landingPosX,_landingPosX) != 1) {
				// _dist is stored unscaled, so it is shifted back to fixed point before the
				// distance test.
				if (_dist << 7 > 24795) {
					object = GameCanvasEx.GetFielderClosestToFunc(
							_catchOutPosX, _catchOutPosY, 7, 9);
				} else {
					object = GetFielderClosestToBallTrajectory(7, 9);
				}
				GameCanvasEx.SetCameraTarget(
						_catchOutPosX - object._posX, _catchOutPosY
								- object._posY, object, false);
			} else {
				// The ball leaves the field: the camera follows the ball
				object = this;
				GameCanvasEx._camTarget = this;
				GameCanvasEx._camIsLocked = true;
			}
			if (object._type != 0 && GameCanvasEx._fieldingMode == 0) {
				object._isControlled = true;
				object._mode = 1;
			}
		}
	}

	private boolean FielderCanInterceptLineDrive() {
		// Steep hits are never treated as line drives once the ball has gone 381 or more. Shorter
		// hits are always catchable.
		if (hitBallVertAngle > 28 && ball._dist >= 381) {
			return false;
		}
		if (ball._dist <= 381) {
			return true;
		}
		AIInterceptBallTrajectory();
		_update = 0;
		_state = 16;
		int i = 5;
		if (ball._velY != 0) {
			// Steps for the ball to reach y 57600, plus 5 frames of slack. The fielder intercepts
			// only if his own step count fits within that.
			i = 5 + Math.abs((57600 - _endY) / ball._velY);
		}
		if (i < _steps) {
			return false;
		}
		return true;
	}

	private static CObject GetFielderClosestToBallTrajectory(
			int first, int last) {
		CObject closest = null;
		int bestDist = Integer.MAX_VALUE;
		int[] offset = new int[2];
		for (int index = first; index <= last; index++) {
			// Index 2 is always skipped when choosing a fielder.
			if (index == 2) {
				continue;
			}
			CObject fielder = GameCanvasEx._objects[index];
			offset[0] = fielder._posX - ball._posX;
			offset[1] = fielder._posY - ball._posY;
			int dist;
			// This is the perpendicular distance from the ball's path, taken through the normal
			// vector. It returns null only when every index is skipped.
			if ((dist = Math.abs(dot(vBallNormal, offset))) < bestDist) {
				bestDist = dist;
				closest = fielder;
			}
		}
		return closest;
	}

	private void CalculateVelocity(int speed) {
		long speed2 = speed;
		switch (_type) {
		case 0:
			speed2 = (speed * 180) >> 7;
			break;

		case 1:
		case 2:
			speed2 = (speed * 230) >> 7;
			break;

		case 3:
		case 5:
			speed2 = (speed * 230) >> 7;
			break;

		case 4:
		case 6:
			speed2 = (speed * 230) >> 7;
			break;

		case 7:
		case 8:
		case 9:
			speed2 = (speed * 230) >> 7;
			break;

		case 10:
		case 11:
		case 12:
		case 13:
			speed2 = (speed * 230) >> 7;
			break;
		}
		int dx = (_endX >> 7) - (_posX >> 7);
		int dy = (_endY >> 7) - (_posY >> 7);
		// The x and y distances get different weights (64/128 and 150/128) before the length is
		// taken, so y travel counts for more than x travel.
		dx = dx * 64 >> 7;
		dy = dy * 150 >> 7;
		_dist = sqrt(dx * dx + dy * dy);
		// A zero distance returns early with no steps, which avoids dividing by _dist. Callers
		// that later divide by _steps still get zero there.
		if (_dist == 0) {
			_velX = 0;
			_velY = 0;
			_steps = 0;
			return;
		}
		_dist <<= 7;
		// Pitch speed is converted to steps as speed2 / dist scaled by 2^16, so each velocity
		// component becomes its delta times speed2 / dist. The step count is then computed again
		// as plain dist / speed2.
		_steps = (int) ((speed2 << 16) / _dist);
		_velX = _steps * (_endX - _posX) >> 16;
		_velY = _steps * (_endY - _posY) >> 16;
		_steps = (int) (_dist / speed2);
		_dist >>= 7;
		return;
	}

	private static int CalculatePitchSpeed(int i) {
		// Integer division runs twice here, so small or zero inputs matter. i equal to 0 throws at
		// the first division. An i large enough to make l zero throws at the second.
		long l = 387072000 / (i * 5280);
		return (int) (8320 * (GameCanvasEx._difficulty < 2 ? 58 : 53) / l);
	}

	private boolean CollideWithBallCarrier(int i) {
		if (i > 0) {
			int[] box = new int[4];
			int[] carrierBox = new int[4];
			box[0] = _posX - 768;
			box[1] = _posY - 768;
			box[2] = _posX + 768;
			box[3] = _posY + 768;
			carrierBox[0] = GameCanvasEx._objects[i]._posX - 768;
			carrierBox[1] = GameCanvasEx._objects[i]._posY - 768;
			carrierBox[2] = GameCanvasEx._objects[i]._posX + 768;
			carrierBox[3] = GameCanvasEx._objects[i]._posY + 768;
			if (box[0] > carrierBox[2] || box[2] < carrierBox[0] || box[1] > carrierBox[3]
					|| box[3] < carrierBox[1]) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	public final int IsForcedToRun() {
		if (_diamondPos == 4 && _diamondDest == 1)
			return 1;
		if (_diamondPos == 1 && GameCanvasEx
				.GetNumberOfRunnersBehind(this) > 0)
			return 2;
		if (_diamondPos == 2 && GameCanvasEx
				.GetNumberOfRunnersBehind(this) > 1)
			return 3;
		if (_diamondPos == 3 && GameCanvasEx
				.GetNumberOfRunnersBehind(this) > 2)
			return 4;
		return 0;
	}

	public final int IsOnBase() {
		if (_posX < 109056 && _posX > 107520
				&& _posY < 49024 && _posY > 47488)
			return 1;
		if (_posX < 82688 && _posX > 78080
				&& _posY < 39808 && _posY > 38272)
			return 2;
		if (_posX < 53760 && _posX > 52224
				&& _posY < 49024 && _posY > 47488)
			return 3;
		if (_posX < 81408 && _posX > 79872
				&& _posY < 58368 && _posY > 56832)
			return 4;
		if (_posX < 81408 && _posX > 79872
				&& _posY < 48640 && _posY > 47104)
			return 5;
		return 0;
	}

	public final int IsRunnerOnBase() {
		// Runner positions are multiples of 128, one per base. Any other value means the runner is
		// between bases.
		if (_runnerPos == 128)
			return 1;
		if (_runnerPos == 256)
			return 2;
		if (_runnerPos == 384)
			return 3;
		if (_runnerPos == 512)
			return 4;
		return 0;
	}

	private boolean IsOutFieldPlayer() {
		if (_type >= 7 && _type <= 9)
			return true;
		else
			return false;
	}

	private static boolean Collide(int x1, int y1, int x2, int y2, int w,
			int h) {
		// Edges count as inside the box.
		if (y1 < y2 || y1 > y2 + h || x1 < x2 || x1 > x2 + w)
			return false;
		return true;
	}

	public final boolean IsInStrikeZone() {
		return Collide(_posX, _ballPosY, 8640, 15488, 5248,
				6656);
	}

	private void InitPitch(int baseSpeed) {
		if (_update == 6) {
			for (int i = 0; i < 20; i++)
				_knuckleOffsets[i] = (short) Math.abs(GameCanvasEx._rand.nextInt() % 3);
		}
		if (GameCanvasEx._offense) {
			if (GameCanvasEx._enablePitchCenter) {
				_endX = 11264;
				_endZ = 7680;
			} else if (GameCanvasEx._gameMode == 5) {
				_endX = 11264;
				_endZ = 7680;
			} else {
				SetPitchTarget();
			}
		} else {
			// When the player is not on offense, _endZ comes from _endY before _endY is reset to
			// the plate at 26496.
			_endZ = 26496 - _endY;
		}
		int velocity = CalculatePitchSpeed(baseSpeed);
		_posX = 11648;
		_posY = 18176;
		_posZ = 5120;
		_endY = 26496;
		if (GameCanvasEx._gameMode != 5) {
			pitchScore = GameCanvasEx._pitchesStat[_update];
			if (GameCanvasEx._enableHardCodeNextPitch) {
				if (GameCanvasEx._offense)
					pitchScore = 20;
			}
			int stamina;
			if ((stamina = GameCanvasEx
					.DecrementPitcherStamina(_update)) <= 96) {
				// Pitches lose quality as stamina drops. At stamina 96 or lower the loss is 3 plus
				// one per 6 missing points, so stamina 60 costs 9. Between 97 and 115 the loss is
				// 1.
				pitchScore -= 3 + (96 - stamina) / 6;
			} else if (stamina <= 115) {
				pitchScore--;
			}
			if (GameCanvasEx._offense) {
				GameCanvasEx._pitchMeterAccScore = 0;
				GameCanvasEx._pitchMeterPowScore = (byte) ((GameCanvasEx._rand
						.nextInt() % 6) - 3);
			}
			if (GameCanvasEx._difficulty == 0) {
				if (!GameCanvasEx._offense) {
					pitchScore++;
				} else
					pitchScore--;
			} else if (GameCanvasEx._difficulty == 2) {
				if (GameCanvasEx._offense) {
					pitchScore++;
				} else
					pitchScore--;
			} else if (GameCanvasEx._difficulty == 3) {
				if (GameCanvasEx._offense) {
					pitchScore += 2;
				} else
					pitchScore--;
			}
			GameCanvasEx._pitchMeterPowScore = (byte) (GameCanvasEx._pitchMeterPowScore
					* GameCanvasEx._teamRosterPitcher[GameCanvasEx._offsetToPitcher][29] / 100);
			// A scaled score of zero becomes 1, so the power meter always has some effect.
			if (GameCanvasEx._pitchMeterPowScore == 0)
				GameCanvasEx._pitchMeterPowScore = 1;
			pitchSpeed = baseSpeed + pitchScore
					+ GameCanvasEx._pitchMeterPowScore + (GameCanvasEx._rand.nextInt() % 4 - 1);
			velocity = CalculatePitchSpeed(pitchSpeed);
			if ((GameCanvasEx._pitchMeterResult & 2) != 0) {
				velocity = (velocity * 141) >> 7;
			}
			if ((GameCanvasEx._pitchMeterResult & 1) == 0) {
				GameCanvasEx._pitchMeterAccScore = (byte) (GameCanvasEx._pitchMeterAccScore
						* GameCanvasEx._teamRosterPitcher[GameCanvasEx._offsetToPitcher][29] / 100);
				if (GameCanvasEx._pitchMeterAccScore == 0)
					GameCanvasEx._pitchMeterAccScore = -1;
			}
			if (!GameCanvasEx._offense
					&& (GameCanvasEx._pitchMeterResult & 1) == 0) {
				int accError = Math
						.abs(GameCanvasEx._pitchMeterAccScore);
				int frameRange = GameCanvasEx.GetPitchWorstKeyFrame(GameCanvasEx._anmPitchMeterArrow[5])
						- GameCanvasEx.GetPitchPerfectKeyFrame(GameCanvasEx._anmPitchMeterArrow[5]);
				// The accuracy error is held between 1 and frameRange minus 1. This keeps the
				// modulo divisor nonzero and each offset at or below the full distance to the
				// target.
				if (accError >= frameRange) {
					accError = frameRange - 1;
				}
				if (accError == 0)
					accError = 1;
				int offsetX = Math.abs(11264
						- GameCanvasEx._ballTargetX) * (Math
						.abs(GameCanvasEx._rand.
								nextInt() % accError) + 1) / frameRange;
				int offsetZ = Math.abs(18816
						- GameCanvasEx._ballTargetY) * (Math
						.abs(GameCanvasEx._rand.
								nextInt() % accError) + 1) / frameRange;
				// A zero offset is replaced with 127. This also stops the loops below from running
				// forever when the step size is zero.
				if (offsetX == 0)
					offsetX = 127;
				if (offsetZ == 0)
					offsetZ = 127;
				if ((GameCanvasEx._pitchMeterResult & 8) != 0) {
					// Push the target out of the strike zone sideways
					if (_endX < 11264) {
						for (; _endX >> 7 >= 67; _endX -= offsetX)
							;
					} else {
						for (; _endX >> 7 <= 108; _endX += offsetX)
							;
					}
					_endZ += offsetZ;
				} else {
					_endX += offsetX;
					_endZ += offsetZ;
				}
				// A target too close to the plate height is reset to a fixed height.
				if (26496 - _endZ < 9600)
					_endZ = 16896;
			}
		}
		CalculateVelocity(velocity);
		// Each axis starts at one eighth of its average per-step velocity and gains acceleration
		// each step. The acceleration is 14/8 of that average divided by the step count, so the
		// ball speeds up toward the plate.
		_accX = (_velX + ((_velX * 6) >> 3)) / _steps;
		_accY = (_velY + ((_velY * 6) >> 3)) / _steps;
		_velX >>= 3;
		_velY >>= 3;
		_velZ = (_endZ - _posZ) / _steps;
		_accZ = (_velZ + ((_velZ * 6) >> 3)) / _steps;
		_velZ >>= 3;
		// The ball grows by 768 in total over the pitch, spread evenly across the steps.
		ballSizeChange = 768 / _steps;
		_state = 2;
		if (!GameCanvasEx._offense)
			SimulateUpcomingPitch();
		GetPitchHitZone();
		_pitchFrameCounter = 0;
	}

	// Steps the pitch forward to find the frames in which the ball can be hit
	private int GetPitchHitZone() {
		int halfSteps = 0;
		int vel = _velY;
		int pos = _posY;
		int acc = _accY;
		int frames = 0;
		halfSteps = _steps >> 1;
		_hitZoneLowerLimit = -1;
		_hitZoneUpperLimit = -1;
		do {
			// The lower limit keeps being overwritten while pos is at or below 27904. The upper
			// limit is set only on the first frame past 25088, and both are shifted by fixed
			// margins afterward.
			if (pos <= 27904)
				_hitZoneLowerLimit = frames;
			if (pos > 25088 && _hitZoneUpperLimit == -1)
				_hitZoneUpperLimit = frames;
			// On the halfway step, when _update is 3, velocity and acceleration are halved once.
			if (halfSteps-- == 0)
				if (_update == 3) {
					acc >>= 1;
					vel >>= 1;
				}
			vel += acc;
			pos += vel;
			frames++;
		} while (pos <= 29312);
		_hitZoneLowerLimit -= 3;
		_hitZoneUpperLimit -= 5;
		return frames;
	}

}
