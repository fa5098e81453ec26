import javax.microedition.lcdui.Display;

public final class CObject {
	int _type;
	int _posX;
	int _posY;
	static int _posZ;
	int _velX;
	int _velY;
	static int _velZ;
	int _endX;
	int _endY;
	static int _catchOutPosX;
	static int _catchOutPosY;
	static int _landingPosX;
	static int _landingPosY;
	static int _ballPosY;
	static int _powerHitTime;
	static int _tempVelX;
	static int _tempVelY;
	static int _tempVelZ;
	int _dist;
	int _steps;
	int _state;
	int _runningDir;
	int _runnerPos;
	boolean _doUpdate;
	int[] _sprite;
	static int thrower = -1;
	static int hitBallAngle;
	static int hitBallVertAngle;
	static int pitchScore;
	static int powerBonusPct;
	static boolean canScore;
	static boolean hitRight;
	static int[] vBallNormal = new int[2];
	int _battingPower;
	int _battingSkill;
	int _rosterIndex;
	int _battingSide;
	private void HitBall(boolean isSpecial, int contactQuality) {
		// Counter column 19 of the batter's roster row goes up once for every hit.
		GameCanvasEx._teamRoster[GameCanvasEx._objBatter._rosterIndex][19]++;
		GameCanvasEx._objBatter._doUpdate = false;
		_state = 257;
		canScore = false;
		if (!GameCanvasEx._offense) {
			for (int slot = 10; slot < 14; slot++) {
				if (GameCanvasEx._objects[slot] != null) {
					// Clears bits 8 and 16 (mask -25) of the state of objects in slots 10 to 13
					// when not on offense.
					GameCanvasEx._objects[slot]._state &= -25;
				}
			}
		}
		// nextInt() can be negative, so abs keeps the roll in 0 to 99. The same abs(% n) pattern
		// gives values in [0, n) throughout.
		int ballRoll = Math.abs(GameCanvasEx._rand.nextInt() % 100);
		int minDist = 1300;
		int batterPower = GameCanvasEx._objBatter._battingPower;
		int maxDist = 1300 + batterPower;
		if (isSpecial) {
			minDist = 325;
			maxDist = 625;
			hitBallVertAngle = GameCanvasEx._rand.nextInt() % 7;
			hitBallAngle = GameCanvasEx._rand.nextInt() % 128;
		} else if (GameCanvasEx._gameMode == 5) {
			switch (contactQuality) {
			case 1:
				hitBallAngle = 14 + Math.abs(GameCanvasEx._rand.nextInt() % 113);
				break;
			case 2:
				hitBallAngle = -56 + Math.abs(GameCanvasEx._rand.nextInt() % 85);
				break;
			case 3:
				hitBallAngle = -14 - Math.abs(GameCanvasEx._rand.nextInt() % 113);
			}
		} else {
			int offset = 10;
			if (GameCanvasEx._objBatter._battingSide == GameCanvasEx._pitcherPitchingSide) {
				offset = -10;
			}
			// A higher hitScore moves the outcome toward the longer, later bands below. It rises
			// with batter skill and falls with pitchScore. Facing a same-side pitcher costs 20
			// points compared with the opposite side.
			int hitScore = ballRoll - 21 + GameCanvasEx._objBatter._battingSkill * 3 -
			pitchScore + offset;
			if (GameCanvasEx._difficulty == 0) {
				if (GameCanvasEx._offense) {
					hitScore += 15;
				} else {
					hitScore -= 10;
				}
			} else if (GameCanvasEx._difficulty == 2) {
				if (GameCanvasEx._offense) {
					hitScore -= 5;
				} else {
					hitScore += 5;
				}
			} else if (GameCanvasEx._difficulty == 3) {
				if (GameCanvasEx._offense) {
					hitScore -= 10;
				} else {
					hitScore += 10;
				}
			}
			switch (GameCanvasEx._gameInnings) {
			case 1:
				hitScore += 20;
				break;
			case 3:
				hitScore += 15;
				break;
			case 6:
				hitScore += 10;
			}
			byte ballZone = getPitchZone(_posX, _ballPosY);
			int homerRollAdjust = 94;
			byte foulPullPotential = 0;
			// Direction 4 or 6 pulls the hit to one side. A pitch in the far column of zones sets
			// hitScore to 0, which gives the weakest outcome band.
			if (GameCanvasEx._objBatter._runningDir == 4) {
				homerRollAdjust -= 10;
				if (ballZone != 3 && ballZone != 6 && ballZone != 9) {
					foulPullPotential = (byte) (GameCanvasEx._objBatter._battingSide != 0?
					2 : 1);
				} else hitScore = 0;
			} else if (GameCanvasEx._objBatter._runningDir == 6) {
				homerRollAdjust -= 10;
				if (ballZone != 1 && ballZone != 4 && ballZone != 7) {
					foulPullPotential = (byte) (GameCanvasEx._objBatter._battingSide == 0?
					2 : 1);
				} else hitScore = 0;
			}
			// Rolls of homerRollAdjust and above, 94 or 84 when pulling, go to the else branch
			// instead: a wide-angle hit chosen by contactQuality.
			if (ballRoll < homerRollAdjust) {
				int r = Math.abs(GameCanvasEx._rand.nextInt() % 3);
				if (foulPullPotential == 1 || foulPullPotential == 0 && r == 0) {
					hitBallAngle = -28 - Math.abs(GameCanvasEx._rand.nextInt() % 85);
					maxDist -= 20;
				} else if (foulPullPotential == 2 || foulPullPotential == 0 && r == 1) {
					hitBallAngle = 28 + Math.abs(GameCanvasEx._rand.nextInt() % 85);
					maxDist -= 30;
				} else {
					hitBallAngle = -14 + Math.abs(GameCanvasEx._rand.nextInt() % 113);
					maxDist += 70;
				}
				if (GameCanvasEx._objBatter._runningDir != 5 && GameCanvasEx._objBatter._runningDir != 4 &&
				GameCanvasEx._objBatter._runningDir != 6) {
					switch (GameCanvasEx._objBatter._runningDir) {
					case 2:
						if (ballZone > 6) {
							hitBallVertAngle = -7 - Math.abs(GameCanvasEx._rand.nextInt() % 14);
							minDist = 1450;
							break;
						}
						if (hitScore < 20) {
							hitBallVertAngle = 99 + Math.abs(GameCanvasEx._rand.nextInt() % 21);
							break;
						}
						if (hitScore < 40) {
							hitBallVertAngle = 56 + Math.abs(GameCanvasEx._rand.nextInt() % 14);
							maxDist -= 550;
							break;
						}
						if (hitScore < 65) {
							maxDist -= 150;
							hitBallVertAngle = 71 + Math.abs(GameCanvasEx._rand.nextInt() % 28);
							break;
						}
						hitBallVertAngle = 71 + Math.abs(GameCanvasEx._rand.nextInt() % 14);
						minDist = 1690;
						// Extra power scales as battingPower*8/47. For example, a power of 470
						// adds 80.
						maxDist = 1725 + (GameCanvasEx._objBatter._battingPower << 3) / 47;
						break;
					case 8:
						if (ballZone < 4) {
							hitBallVertAngle = 99 + Math.abs(GameCanvasEx._rand.nextInt() % 28);
							maxDist -= 500;
							break;
						}
						if (hitScore < 20) {
							hitBallVertAngle = -7 - Math.abs(GameCanvasEx._rand.nextInt() % 14);
							minDist = 1450;
							maxDist = 1500;
							break;
						}
						if (hitScore < 60) {
							minDist = 1525;
							maxDist += 300;
							hitBallVertAngle = -42 - Math.abs(GameCanvasEx._rand.nextInt() % 14);
						} else {
							minDist = 2025;
							maxDist += 900;
							hitBallVertAngle = -14 - Math.abs(GameCanvasEx._rand.nextInt()) % 21;
						}
						break;
					}
				} else if (hitScore < 20) {
					r = Math.abs(GameCanvasEx._rand.nextInt() % 3);
					if (r > 1) {
						hitBallVertAngle = 99 + Math.abs(GameCanvasEx._rand.nextInt() % 21);
						maxDist = 1500;
					} else if (r > 0) {
						hitBallVertAngle = -7 - Math.abs(GameCanvasEx._rand.nextInt() % 14);
						minDist = 1450;
						maxDist = 1500;
					} else {
						hitBallVertAngle = 21 + Math.abs(GameCanvasEx._rand.nextInt() % 14);
						minDist = 1000;
						maxDist -= 700;
					}
				} else if (hitScore < 25) {
					hitBallVertAngle = 56 + Math.abs(GameCanvasEx._rand.nextInt() % 14);
					maxDist -= 550;
				} else if (hitScore < 30) {
					hitBallVertAngle = 28 + Math.abs(GameCanvasEx._rand.nextInt() % 14);
					minDist = 1300;
					maxDist = 1500;
				} else if (hitScore < 35) {
					hitBallVertAngle = 28 + Math.abs(GameCanvasEx._rand.nextInt() % 21);
					maxDist = 1250;
				} else if (hitScore < 55) {
					hitBallVertAngle = -42 - Math.abs(GameCanvasEx._rand.nextInt() % 14);
					minDist = 1525;
					maxDist += 300;
				} else if (hitScore < 63) {
					hitBallVertAngle = 71 + Math.abs(GameCanvasEx._rand.nextInt() % 28);
					minDist = 1580;
					maxDist = 1630 + (GameCanvasEx._objBatter._battingPower << 3) / 47;
				} else if (hitScore < 90) {
					r = Math.abs(GameCanvasEx._rand.nextInt());
					hitBallVertAngle = -14 - r % 21;
					minDist = 2025;
					maxDist += 900;
					if (GameCanvasEx._objBatter._runningDir == 4) {
						if ((r & 1) == 0) hitBallAngle = -14 - Math.abs(GameCanvasEx._rand.nextInt() % 7);
						else hitBallAngle = -71 + Math.abs(GameCanvasEx._rand.nextInt() % 35);
					}
										else if (GameCanvasEx._objBatter._runningDir == 6) {
						if ((r & 1) == 0) hitBallAngle = 14 + Math.abs(GameCanvasEx._rand.nextInt() % 7);
						else hitBallAngle = 71 + Math.abs(GameCanvasEx._rand.nextInt() % 35);
					}
				} else if (hitScore < 110) {
					hitBallVertAngle = 14 + Math.abs(GameCanvasEx._rand.nextInt() % 28);
					minDist = 1600;
					maxDist += 500;
				} else {
					hitBallVertAngle = 71 + Math.abs(GameCanvasEx._rand.nextInt() % 14);
					minDist = 1620;
					maxDist = 1680 + (GameCanvasEx._objBatter._battingPower << 3) / 47;
				}
			} else {
				hitBallVertAngle = Math.abs(GameCanvasEx._rand.nextInt() % 85);
				if (contactQuality == 3) {
					hitBallAngle = -113 - Math.abs(GameCanvasEx._rand.nextInt() % 35);
				} else if (contactQuality == 2) {
					hitBallVertAngle = 128 + Math.abs(GameCanvasEx._rand.nextInt() % 28);
					hitBallAngle = -92 + Math.abs(GameCanvasEx._rand.nextInt() % 56);
				} else hitBallAngle = 99 + Math.abs(GameCanvasEx._rand.nextInt() % 35);
			}
		}
		// Only the innermost branch can run when the angle is within ±30, so these nested tests
		// add 200 there and 80 everywhere else. The ±43 and ±71 checks never change the result.
		if (hitBallAngle <= 30 && hitBallAngle >= -30) {
			if (hitBallAngle <= 43 && hitBallAngle >= -43) {
				if (hitBallAngle <= 71 && hitBallAngle >= -71) {
					minDist = minDist + 200;
				} else minDist = minDist + 150;
			} else minDist = minDist + 150;
		} else minDist = minDist + 80;
		GameCanvasEx.Freeze();
		_runnerPos = minDist;
		// Without this guard, equal bounds would divide by zero. The random part lies in [0,
		// maxDist-minDist) only when maxDist > minDist. If maxDist is smaller, the sign of the
		// modulo follows the dividend, and abs still gives a non-negative add.
		if (maxDist != minDist) _runnerPos = _runnerPos + Math.abs(GameCanvasEx._rand.nextInt() % (
		maxDist - minDist));
		// Percentages are in 1/128 units. For example, a power of 1600 with powerBonusPct 16 adds
		// 1600*16>>7 = 200.
		_runnerPos = _runnerPos + (_runnerPos * powerBonusPct >> 7);
		// A power hit on offense gets a bonus of 15/128 (about 12%) at difficulty 0. The bonus
		// falls to 6/128 at difficulty 3 and above.
		if (GameCanvasEx._offense && _powerHitTime >= 15) if (GameCanvasEx._difficulty == 0)
		_runnerPos = _runnerPos + (_runnerPos * 15 >> 7); else if (GameCanvasEx._difficulty ==
		1) _runnerPos = _runnerPos + (_runnerPos * 12 >> 7); else if (GameCanvasEx._difficulty ==
		2) _runnerPos = _runnerPos + (_runnerPos * 8 >> 7); else _runnerPos = _runnerPos + (_runnerPos
		* 6 >> 7);
		boolean isHomer = false;
		if (GameCanvasEx._gameMode == 5) {
			if (_powerHitTime >= 15) GameCanvasEx.m_HRpct = GameCanvasEx.m_HRpct + 10;
			if (Math.abs(GameCanvasEx._rand.nextInt() % 100) < GameCanvasEx.m_HRpct) {
				GameCanvasEx.CDerby_IncreaseHRpct();
				isHomer = true;
				hitBallVertAngle = 35 + Math.abs(GameCanvasEx._rand.nextInt() % 28);
				if (hitBallVertAngle > 45) batterPower = batterPower - 200; else batterPower = batterPower + 50;
			} else {
				GameCanvasEx.CDerby_ResetHRpct();
				hitBallVertAngle = Math.abs(GameCanvasEx._rand.nextInt() % 128);
			}
			// In derby mode the roll is replaced by minDist plus a random part in [0,
			// batterPower/2). batterPower must be at least 2, or the modulo divides by zero. A
			// steep homer lowers it by 200 first.
			_runnerPos = minDist + Math.abs(GameCanvasEx._rand.nextInt() % (batterPower >> 1));
		}
		if (GameCanvasEx._enableHardCodeHit) {
			_runnerPos = GameCanvasEx._hardCodeHitBallPower;
			hitBallVertAngle = GameCanvasEx._hardCodeHitVertAngle;
			hitBallAngle = GameCanvasEx._hardCodeHitHorzAngle;
		}
		// The final power and angles are always written back. With _enableHardCodeHit set, the
		// next hit replays this one exactly.
		GameCanvasEx._hardCodeHitBallPower = _runnerPos;
		GameCanvasEx._hardCodeHitVertAngle = hitBallVertAngle;
		GameCanvasEx._hardCodeHitHorzAngle = hitBallAngle;
		// The ball position is saved and swapped for a fixed launch point, so the landing
		// simulation always starts from the same spot. It is restored after the derby adjustment,
		// before the velocities are rebuilt.
		int tx = _posX;
		int ty = _posY;
		int tz = _posZ;
		_posX = 80640;
		_posY = 57600;
		_posZ = 1920;
		if (GameCanvasEx._gameMode == 1) _runnerPos = _runnerPos * 95 / 100;
		int temp = CalculateHitBallVelocity(_runnerPos);
		CalculateBallLandingPosition();
		// Power is retried in a loop until the landing spot matches the derby outcome. A homer
		// raises power by 100 until the landing point is past the outfield fence top check. A
		// non-homer lowers power by 50 until it falls inside the fence bottom check. Each pass
		// recomputes velocity and the landing point.
		if (GameCanvasEx._gameMode == 5) {
			// push the hit power until the landing spot agrees with the derby outcome
			int tlf = GameCanvasEx.GetFieldZone(_endX, _endY);
			int steps;
			if (tlf == 127 && isHomer) {
				if (hitBallVertAngle < 10) hitBallVertAngle = 10 + Math.abs(GameCanvasEx._rand.nextInt()
				% 30);
				while (GameCanvasEx.CollideOutfieldFenceTop(_landingPosX, _landingPosY) >=
				-3000) {
					_runnerPos = _runnerPos + 100;
					temp = CalculateHitBallVelocity(_runnerPos);
					CalculateBallLandingPosition();
				}
				steps = _runnerPos;
				// The added random part can be negative, since nextInt() % 100 may range from -99
				// to 99. The final push is therefore anywhere from -49 to +149.
				_runnerPos = steps + (50 + GameCanvasEx._rand.nextInt() % 100);
				temp = CalculateHitBallVelocity(_runnerPos);
				CalculateBallLandingPosition();
			} else if (tlf == 0 && !isHomer) {
				while (GameCanvasEx.CollideOutfieldFenceBottom(_landingPosX, _landingPosY) <=
				512) {
					_runnerPos = _runnerPos - 50;
					temp = CalculateHitBallVelocity(_runnerPos);
					CalculateBallLandingPosition();
				}
				steps = _runnerPos;
				_runnerPos = steps - (50 + GameCanvasEx._rand.nextInt() % 50);
				temp = CalculateHitBallVelocity(_runnerPos);
				CalculateBallLandingPosition();
			}
		}
		_posX = tx;
		_posY = ty;
		_posZ = tz;
		// This is the perpendicular of the horizontal velocity, normalized for later use.
		vBallNormal[0] = _velY;
		vBallNormal[1] = -_velX;
		normalize(vBallNormal);
		GameCanvasEx._camTarget = this;
		hitRight = hitBallAngle > 0;
		if (hitBallAngle < 32 && hitBallAngle > -32) {
			GameCanvasEx._camTargetX = 11264;
			GameCanvasEx._camTargetY = 22528;
		} else if (hitBallAngle > 0) {
			if (hitBallAngle < 96) {
				GameCanvasEx._camTargetX = 4480;
				GameCanvasEx._camTargetY = 22528;
			} else {
				GameCanvasEx._camTargetX = 4480;
				GameCanvasEx._camTargetY = 14080;
			}
		} else if (hitBallAngle > -96) {
			GameCanvasEx._camTargetX = 18048;
			GameCanvasEx._camTargetY = 22528;
		} else {
			GameCanvasEx._camTargetX = 18048;
			GameCanvasEx._camTargetY = 14080;
		}
		if (GameCanvasEx._offense) GameCanvasEx._camTargetY = 22528;
		thrower = -1;
		// The simulated velocities are kept before _velX and _velY are replaced. The replacement
		// is the horizontal speed from the hit-angle direction alone, flipped when the vertical
		// angle is 128 or more.
		_tempVelX = _velX;
		_tempVelY = _velY;
		_tempVelZ = _velZ;
		tx = hitBallAngle;
		_velX = sin(tx) * temp >> 16;
		_velY = -(cos(tx) * temp >> 16);
		if (hitBallVertAngle >= 128) _velX = -_velX;
		if (GameCanvasEx.m_bVibrate != 0 && GameCanvasEx._offense && _runnerPos > 1800) Vibrate();
	}
	static void Vibrate() {
		Display.getDisplay(GloftDJ09.Instance_Midlet).vibrate(300);
	}
	/**
	 * Returns the horizontal speed, cos(vertical angle) times power in 16.16 fixed point. The ball
	 * velocity is set from it. The <<7 followed by /128 leaves the value unchanged except for
	 * rounding toward zero on negatives.
	 */
	private int CalculateHitBallVelocity(int tempBallVelo) {
		tempBallVelo = cos(hitBallVertAngle) * tempBallVelo >> 16;
		_velX = (sin(hitBallAngle) * tempBallVelo >> 16 << 7) / 128;
		_velY = (-(cos(hitBallAngle) * tempBallVelo >> 16) << 7) / 128;
		_velZ = sin(hitBallVertAngle) * tempBallVelo >> 16;
		if (hitBallVertAngle >= 128) _velX = -_velX;
		return tempBallVelo;
	}
	public final boolean IsOnScreen() {
		return IsOnView(30);
	}
	/**
	 * A type 0 object gets no margin. Other objects count as visible up to viewSize pixels outside
	 * the 176x220 area.
	 */
	private boolean IsOnView(int viewSize) {
		if (_type == 0) viewSize = 0;
		if (_sprite[2] < -viewSize || _sprite[2] > 176 + viewSize) return false;
		if (_sprite[3] < -viewSize || _sprite[3] > 220 + viewSize) return false; else return true;
	}
	/**
	 * Steps a copy of the ball under gravity (50 per step) until it hits the fence or drops below
	 * z 0. The first descent through z 2133 is recorded as the catch point. Velocity and position
	 * are restored afterwards, and _dist is computed in units of >>7.
	 */
	private void CalculateBallLandingPosition() {
		int tempBallVX = _velX;
		int tempBallVY = _velY;
		int tempBallVZ = _velZ;
		int tmpX = _posX;
		int tmpY = _posY;
		int tmpZ = _posZ;
		GameCanvasEx._ballTrajectoryLineX = _posX >> 7;
		GameCanvasEx._ballTrajectoryLineY = _posY >> 7;
		_steps = 0;
		int catchStep = 0;
		do {
			_steps = _steps + 1;
			_velZ = _velZ - 50;
			_posX = _posX + _velX;
			_posY = _posY + _velY;
			_posZ = _posZ + _velZ;
			if (GameCanvasEx._gameMode != 5 && BallCollideWithFence()) {
				BallBackupPastFence();
				_landingPosX = _posX;
				_landingPosY = _posY;
				break;
			} else if (_posZ < 0) {
				_landingPosX = _posX;
				_landingPosY = _posY;
				break;
			} else if (_velZ < 0 && _posZ <= 2133 && catchStep == 0) {
				catchStep = _steps;
				_catchOutPosX = _posX;
				_catchOutPosY = _posY;
			}
		} while (true);
		// If the ball never dropped into catch height, the catch point is the landing point.
		if (catchStep == 0) {
			_catchOutPosX = _landingPosX;
			_catchOutPosY = _landingPosY;
		}
		_endX = _posX;
		_endY = _posY;
		_velX = tempBallVX;
		_velY = tempBallVY;
		_velZ = tempBallVZ;
		_posX = tmpX;
		_posY = tmpY;
		_posZ = tmpZ;
		int distX = (_endX >> 7) - (_posX >> 7);
		int distY = (_endY >> 7) - (_posY >> 7);
		_dist = sqrt(distX * distX + distY * distY);
	}
	/**
	 * The table is indexed by offense (0 or 8) plus difficulty times 2. The infielder entry comes
	 * first and the outfielder entry second.
	 */
	public static int InfielderReactionTime() {
		return GameCanvasEx.FIELDER_REACTION_TIME[(GameCanvasEx._offense ? 0 : 8) +
		(GameCanvasEx._difficulty << 1)];
	}
	public static int OutfielderReactionTime() {
		return GameCanvasEx.FIELDER_REACTION_TIME[(GameCanvasEx._offense ? 0 : 8) +
		(GameCanvasEx._difficulty << 1) + 1];
	}
	private int ReactionTime() {
		// Types up to 6 use infielder timing, and higher types use outfielder timing.
		if (_type <= 6) return InfielderReactionTime(); else return OutfielderReactionTime();
	}
}
