public final class CObject {

    int _type;
    int _id;
    int _posX;
    int _posY;
    static int _posZ;
    int _velX;
    int _velY;
    static int _velZ;
    int _endX;
    int _endY;
    static int _endZ;
    static int _catchOutPosX;
    static int _catchOutPosY;
    static int _landingPosX;
    static int _landingPosY;
    static int _ballPosY;
    static short[] _knuckleOffsets = new short[20];
    static int _knuckleSteps;
    static int _powerHitTime;
    static int _thrownToBase;
    static int _accX;
    static int _accY;
    static int _accZ;
    static int accModX;
    int _dist;
    int _steps;
    int _accSteps;
    int _update;
    int _state;
    int _diamondPos;
    int _mode;
    int _runningDir;
    int _runnerNumber;
    boolean _modif;
    boolean _draw;
    boolean _doUpdate;
    boolean _isControlled;
    boolean _hasBall;
    int[] _sprite;
    static int pitchResult = 0;
    static int thrower = -1;
    static int runnerCount;
    static int ballSizeChange;
    static int counter;
    static int pitchScore;
    static int swingPct;
    static int hitPct;
    static int timeWithBall;
    static int divingDelay;
    static boolean canScore;
    static int throwPowerModif = 64;
    static CObject ball;
    static int _safeOnSlide = -1;

    int _battingPower;
    int _battingSkill;
    int _speed;
    int _diagSpeed;
    int _armPower;
    int _battingSide;

    public static int _catherTag;

    public final void Update() {
        AIDEBUG_RESET();
        switch (_type) { // OBJECT TYPE

            // Ball
            case 0:
                AIDEBUG_MARK(5, 0);
                switch (_update) { // PITCH STAGES
                    // Coordinates are fixed point with 7 fractional bits (>> 7 gives pixels). The
                    // start 11648, 28160 is pixel 91, 220, and the target Y 18176 is pixel 142.
                    // There is no break, so this setup runs straight into case 13 on the same
                    // frame.
                    case 12:
                        AIDEBUG_MARK(1,1);
                        counter = 10;
                        _endX = GameCanvasEx._pitcherPitchingSide == 1 ? 12288 : 10624;
                        _endY = 18176;
                        _endZ = 6144;
                        _posX = 11648;
                        _posY = 28160;
                        _posZ = 8960;
                        _ballPosY = _posY - _posZ;
                        CalculateVelocity(700);
                        _velZ = (_endZ - _posZ) / _steps;
                        _update = 13;

                    case 13:
                        AIDEBUG_MARK(1,2);
                        // hasn't finished yet - keep waiting
                        if (--counter > 0) {
                            return;
                        }

                        if (counter == 0) {
                            GameCanvasEx.AOsetNextAction(GameCanvasEx._objPitcher._sprite, 2, false);
                        }

                        if (!GameCanvasEx.m_HasHRDPlayerHadAnOut && GameCanvasEx._objBatter._sprite[5] == 0
                                && GameCanvasEx._gameMode == 5)
                                GameCanvasEx.DerbyRegisterMiss();

                        _posY += _velY;

                        // if it's off screen - reset
                        if (_posY < _endY) {
                            GameCanvasEx._objects[15]._hasBall = true;
                            GameCanvasEx._objPitcher._update = 4;
                            GameCanvasEx._timer = 0;
                            Reset();
                            return;
                        }

                        _posX += _velX;
                        _posZ += _velZ;
                        _ballPosY = _posY - _posZ;
                        setBallSizeFromBatterviewY(); // update the pitcher ball size
                        _draw = true;
                        return;

                    case 11:
                        AIDEBUG_MARK(10,1);
                        // Speed is scaled by the ball's pixel row. At row 207 the factor is 87/87
                        // = 1, at row 120 it is 0, and rows above 120 reverse it. Both lines use
                        // the row from before the move, but the second line sees the X already
                        // updated.
                        _posX += _velX * ((_posY >> 7) - 120) / 87;
                        _posY += _velY * ((_posY >> 7) - 120) / 87;
                        // Gravity is 50 per frame. When the ball reaches the ground, a quarter of
                        // the speed comes back upward as a bounce.
                        _velZ -= 50;
                        _posZ += _velZ;

                        if (_posZ <= 0) {
                            _velZ = -(_velZ >> 2);
                            _posZ += _velZ;
                        }

                        _ballPosY = _posY - _posZ;
                        setBallSizeFromBatterviewY();
                        return;

                    case 1:
                        AIDEBUG_MARK(3,1);// pitch case 1
                        switch (_state) {
                            case 1:
                                AIDEBUG_MARK(2,2);
                                InitPitch(65);
                                counter = _steps >> 1;
                                // The drift divides by _steps and then by counter (_steps >> 1),
                                // so InitPitch must leave _steps at 2 or more. For example,
                                // pitchScore 10 and _steps 40 give counter 20 and accModX = (10*3
                                // << 7) / 40 / 20 = 3840 / 40 / 20 = 4.
                                accModX = (Math.max(pitchScore, 0) * 3 << 7) / _steps / counter; // Sideways drift based on pitcher power
                                _velX = 0;

                                // Preload the velocity that the drift takes back
                                for (int i = counter; i >= 0; i--)
                                    _velX += accModX;
                                // The drift mirrors with the pitching side. Exactly one of the
                                // start speed or the per-frame change is negated, so they always
                                // have opposite signs.
                                if (GameCanvasEx._pitcherPitchingSide == 1) {
                                    accModX = -accModX;
                                } else {
                                    _velX = -_velX;
                                }
                                break;

                            case 2:
                                AIDEBUG_MARK(3,2);
                                _velX += accModX;
                                UpdateBall();
                                break;
                        }
                        break;

                    case 2:
                        AIDEBUG_MARK(4,1);// pitch case 2
                        switch (_state) {
                            case 1:
                                AIDEBUG_MARK(2,2);
                                InitPitch(65);
                                counter = _steps >> 1;
                                accModX = (Math.max(pitchScore, 0) * 3 << 7) / _steps / counter;
                                _velZ = 0;

                                // Preload the velocity that the drift takes back
                                for (int i = counter; i >= 0; i--) {
                                    _velZ += accModX;
                                }

                                accModX = -accModX;
                                break;

                            case 2:
                                AIDEBUG_MARK(3,2);
                                _velZ += accModX;

                                UpdateBall();
                        }
                        break;

                    case 3:
                        AIDEBUG_MARK(2,1);// pitch case 3
                        switch (_state) {
                            case 1:
                                AIDEBUG_MARK(2,2);
                                InitPitch(66);
                                counter = _steps >> 1;
                                break;

                            case 2:
                                AIDEBUG_MARK(3,2);
                                // The ball slows once, halfway through the flight. When counter
                                // first reaches 0, position speed, acceleration and size growth
                                // are all halved. _modif stops it from happening again and is
                                // cleared only when the pitch ends.
                                if (!_modif && counter-- == 0) {
                                    _modif = true;
                                    _accY >>= 1;
                                    _accZ >>= 1;
                                    _accX >>= 1;
                                    _velY >>= 1;
                                    _velZ >>= 1;
                                    _velX >>= 1;
                                    ballSizeChange >>= 1;
                                }

                                UpdateBall();
                                break;
                        }
                        break;

                    case 4:
                        AIDEBUG_MARK(9,1);// pitch case 4
                        switch (_state) {
                            case 1:
                                AIDEBUG_MARK(2,2);
                                InitPitch(78);
                                break;

                            case 2:
                                AIDEBUG_MARK(3,2);
                                UpdateBall();
                        }
                        break;

                    case 5:
                        AIDEBUG_MARK(8,1);// pitch case 5
                        switch (_state) {
                            case 1:
                                AIDEBUG_MARK(2,2);
                                InitPitch(65);
                                counter = _steps >> 1;
                                accModX = (Math.max(pitchScore, 0) * 3 << 7) / _steps / counter;
                                _velX = 0;

                                // Preload the velocity that the drift takes back
                                for (int i = counter; i >= 0; i--) {
                                    _velX += accModX;
                                }

                                // This is the mirror of pitch 1. The side test is reversed (side 0
                                // here, side 1 there), so this pitch breaks the other way.
                                if (GameCanvasEx._pitcherPitchingSide == 0) {
                                    accModX = -accModX;
                                } else {
                                    _velX = -_velX;
                                }
                                break;

                            case 2:
                                AIDEBUG_MARK(3,2);
                                _velX += accModX;
                                UpdateBall();
                                break;
                        }
                        break;

                    case 6:
                        AIDEBUG_MARK(6,1);// pitch case 6
                        switch (_state) {
                            case 1:
                                AIDEBUG_MARK(2,2);
                                InitPitch(65);
                                counter = _steps >> 1;
                                // The knuckle uses a factor of 4 instead of 3. The vertical
                                // preload and the per-frame vertical change use a quarter of it
                                // (accModX >> 2), so the vertical arc is gentler than the sideways
                                // wobble.
                                accModX = (Math.max(pitchScore, 0) * 4 << 7) / _steps / counter;
                                _velZ = 0;

                                // Preload the velocity that the drift takes back
                                for (int i = counter; i >= 0; i--) {
                                    _velZ += accModX >> 2;
                                }

                                accModX = -accModX;
                                _knuckleSteps = 0;
                                break;

                            case 2:
                                AIDEBUG_MARK(3,2);
                                // One offset is used every second frame, while counter is even.
                                // _knuckleOffsets has 20 entries, so _knuckleSteps goes up by at
                                // most one for every two frames of flight. An entry of 0 pushes
                                // left, 1 pushes right, and any other value leaves _velX unchanged
                                // for that step.
                                if (counter-- % 2 == 0) {
                                    switch (_knuckleOffsets[_knuckleSteps]) {
                                        case 0:
                                            _velX -= accModX;
                                            break;

                                        case 1:
                                            _velX += accModX;
                                            break;
                                    }

                                    _knuckleSteps++;
                                }

                                _velZ += accModX >> 2;
                                UpdateBall();
                                break;
                        }
                        break;

                    case 7:
                        AIDEBUG_MARK(7,1);// pitch case 7
                        switch (_state) {
                            case 1:
                                AIDEBUG_MARK(2,2);
                                InitPitch(65);
                                counter = _steps >> 1;
                                accModX = (Math.max(pitchScore, 0) * 3 << 7) / _steps / counter;
                                accModX = -accModX;
                                break;

                            case 2:
                                AIDEBUG_MARK(3,2);
                                // The drop starts only after half the steps have passed. From then
                                // on accModX, which was negated above, is added to _velZ every
                                // frame.
                                if (counter-- <= 0) {
                                    _velZ += accModX;
                                }

                                UpdateBall();
                                break;
                        }
                        break;

                    case 10:
                        // Throw to a base: pick the target and launch the ball
                        AIDEBUG_MARK(11,1);
                        // The state bits choose the throw target. 0x40 is home (80640, 57600), 8
                        // is first (108288, 48256), 0x10 is second (80384, 39040) and 0x20 is
                        // third (52992, 48256). These points match the ones SetThrowAction gets
                        // for bases 4, 1, 2 and 3. 0x800 is a separate point just in front of
                        // home. With none of these bits set, the old _endX/_endY stay.
                        if ((_state & 0x40) != 0) {
                            _endX = 80640;
                            _endY = 57600;
                        } else if ((_state & 8) != 0) {
                            _endX = 108288;
                            _endY = 48256;
                        } else if ((_state & 0x10) != 0) {
                            _endX = 80384;
                            _endY = 39040;
                        } else if ((_state & 0x20) != 0) {
                            _endX = 52992;
                            _endY = 48256;
                        } else if ((_state & 0x800) != 0) {
                            _endX = 80640;
                            _endY = 47872;
                        }

                        _draw = true;
                        _update = 9;

                        // throwPowerModif is a fraction out of 128. 128 or more means full arm
                        // power. The default 64 halves both the horizontal and the vertical speed
                        // when the defending side throws.
                        if (throwPowerModif < 128 && !GameCanvasEx._offense) {
                            // thrower indexes _objects, so it must be a valid slot here. It is -1
                            // only between throws.
                            CalculateVelocity(GameCanvasEx._objects[thrower]._armPower * throwPowerModif >> 7);
                        } else {
                            CalculateVelocity(GameCanvasEx._objects[thrower]._armPower);
                        }

                        _posZ = 2560;
                        if (GameCanvasEx._objects[thrower].IsOutFieldPlayer()) {
                            // The launch speed upward grows with the flight length: 19 per step
                            // for outfielders and 25 per step for others. With gravity at 50 per
                            // frame, a throw with an upward speed of 25*steps peaks at about half
                            // the flight.
                            _velZ = Math.abs(_steps * -38 >> 1);
                        } else {
                            _velZ = Math.abs(_steps * -50 >> 1);
                        }

                        if (throwPowerModif < 128 && !GameCanvasEx._offense) {
                            _velZ = _velZ * throwPowerModif >> 7;
                        }
                        // No break right here

                    case 9:
                        AIDEBUG_MARK(4,2);// pitch case 9
                        boolean shouldWalk = false;

                        // increase position based on vel
                        if ((_state & 0x400) == 0 && runnerCount > 0) {
                            AIDEBUG_MARK(1,3);
                            if (GameCanvasEx._gameMode != 5) GameCanvasEx._showTime = 2400;
                        } else {
                            AIDEBUG_MARK(2,3);
                        }

                        if (!GameCanvasEx._camIsLocked && !GameCanvasEx._offense && ((_state & 256) != 0) && (GameCanvasEx.FielderControlled() < 7 || GameCanvasEx._camTarget._type < 7) && (GameCanvasEx._teamSelectionGrassOffset == 0 || GameCanvasEx._objects[GameCanvasEx._teamSelectionGrassOffset]._posY > _posY)) {
                            CObject fielder;

                            if ((_state & 1) != 0) {
                                fielder = GameCanvasEx.GetFielderClosestToFunc(_catchOutPosX, _catchOutPosY, 1, 9);

                                // Camera is targeting the closest fielder
                                if (fielder == GameCanvasEx._camTarget) {
                                    AIDEBUG_MARK(3,4);
                                } else {
                                    // These are squared distances in fixed point. Values above
                                    // about 46340 fixed-point units (362 pixels) apart no longer
                                    // fit in an int.
                                    int distToCensor = (_catchOutPosX - fielder._posX) * (_catchOutPosX - fielder._posX)
                                            + (_catchOutPosY - fielder._posY) * (_catchOutPosY - fielder._posY);
                                    int distToCamTarget = (_catchOutPosX - GameCanvasEx._camTarget._posX)
                                            * (_catchOutPosX - GameCanvasEx._camTarget._posX) +
                                            (_catchOutPosY - GameCanvasEx._camTarget._posY)
                                                    * (_catchOutPosY - GameCanvasEx._camTarget._posY);

                                    // The camera stays on its current target unless the closest
                                    // fielder is more than 10 squared units nearer. This stops the
                                    // camera flipping between two fielders who are almost the same
                                    // distance away.
                                    if (distToCamTarget - distToCensor < 10) {
                                        AIDEBUG_MARK(1,4);
                                        fielder = GameCanvasEx._camTarget;
                                    } else {
                                        AIDEBUG_MARK(2,4);
                                    }
                                }
                            } else {
                                AIDEBUG_MARK(4,4);
                                fielder = GameCanvasEx.GetFielderClosestToFunc(_posX, _posY, 1, 9);
                            }

                            // Control and camera move to a new fielder only when the nearest
                            // fielder is an outfielder, is not already the camera target, and the
                            // landing point is in a field zone other than 0.
                            if (fielder.IsOutFieldPlayer() && fielder != GameCanvasEx._camTarget
                                    && GameCanvasEx.GetFieldZone(_landingPosX, _landingPosY) != 0) {
                                GameCanvasEx.ResetControlledFielder();
                                GameCanvasEx._teamSelectionGrassOffset = 0;

                                // Fielding Mode is on manual, we're controlling fielders
                                if (GameCanvasEx._fieldingMode == 0) {
                                    AIDEBUG_MARK(1, 5);
                                    fielder._isControlled = true;
                                } else {
                                    AIDEBUG_MARK(2, 5);
                                }

                                GameCanvasEx.SetCameraTarget(0, 0, fielder, false);
                            } else {
                                AIDEBUG_MARK(3, 5);
                            }
                        } else {
                            AIDEBUG_MARK(5, 4);
                        }

                        // While the ball is in the air, its drawn size steps with height: 8 above
                        // 14080, 6 above 7040 and 4 below. After that gravity is applied.
                        if (_posZ > 0) {
                            // Set ball frame based on remaining steps if game mode isn't derby
                            if (GameCanvasEx._gameMode != 5) {
                                if ((_state & 1) != 0 && !GameCanvasEx._offense) {
                                    AIDEBUG_MARK(1,6);
                                    // A flying batted ball chosen by the defence uses frame min(5,
                                    // _steps / 16), so the frame counts down as it nears its catch
                                    // point.
                                    _sprite[13] = Math.min(5, _steps >> 4);
                                } else {
                                    AIDEBUG_MARK(2,6);
                                }
                            }

                            if (_posZ > 14080) {
                                setBallSize(8);
                            } else if (_posZ > 7040) {
                                setBallSize(6);
                            } else {
                                setBallSize(4);
                            }

                            _velZ -= 50;
                            _posZ += _velZ;
                        } else {
                            // Ball hit the ground
                            if ((_state & 0x101) == 0x101) {
                                GameCanvasEx.runnersShouldTag[0] = 0;
                                GameCanvasEx.runnersShouldTag[1] = 0;
                                GameCanvasEx.runnersShouldTag[2] = 0;
                                int bResult = GameCanvasEx.GetFieldZone(_posX, _posY);
                                // Field zone 0 is a home run, 1 is a foul that ends the play right
                                // away, 2 and 4 are fouls that still let the ball bounce on, and
                                // any other zone is fair.
                                switch (bResult) {
                                    case 1:
                                        AIDEBUG_MARK(4,6);
                                        GameCanvasEx.FoulBall(true);
                                        return;
                                    case 2:
                                    case 4:
                                        AIDEBUG_MARK(5,6);
                                        GameCanvasEx.FoulBall(false);
                                        break;
                                    case 0:
                                        AIDEBUG_MARK(6,6);
                                        GameCanvasEx.HomeRun();
                                        return;
                                    default:
                                        if (GameCanvasEx._gameMode == 5) {
                                            AIDEBUG_MARK(7,6);
                                            GameCanvasEx.DerbyRegisterMiss();
                                        } else {
                                            AIDEBUG_MARK(8,6);
                                            shouldWalk = true;
                                        }

                                        canScore = true;
                                        break;
                                }
                            } else {
                                AIDEBUG_MARK(9,6);
                            }

                            // The bounce keeps 37/128 of the downward speed, roughly 29%, and
                            // points it upward. It is capped at 200 so a hard landing cannot throw
                            // the ball high again.
                            _velZ = -(_velZ * 37 >> 7); // bounce: invert and damp the vertical speed
                            if (_velZ > 200) {
                                _velZ = 200;
                            }
                            _posZ += _velZ;

                            int oldX = _velX;
                            int oldY = _velY;
                            // Each ground contact keeps 70/128, about 55%, of the rolling speed.
                            // An arithmetic shift leaves small values like -1 stuck (-1*70 >> 7 is
                            // -1), so the step below moves them one unit toward zero.
                            _velX = _velX * 70 >> 7; // Build up Friction
                            _velY = _velY * 70 >> 7;

                            if (oldX == _velX && _velX != 0) {
                                _velX = _velX >= 0 ? _velX - 1 : _velX + 1; // make sure it keeps slowing down
                            }
                            if (oldY == _velY && _velY != 0) {
                                _velY = _velY >= 0 ? _velY - 1 : _velY + 1; // make sure it keeps slowing down
                            }

                            // Stopped rolling
                            if (Math.abs(_velX) < 5) {
                                _velX = 0;
                            }
                            if (Math.abs(_velY) < 5) {
                                _velY = 0;
                            }

                            // Ball Has Stopped animation
                            if (_velX == 0 && _velY == 0) {
                                AIDEBUG_MARK(1,7);
                                GameCanvasEx.AOsetNextAction(_sprite, 4);
                            } else {
                                // Rolling animation
                                int nVel = (Math.abs(_velX) + Math.abs(_velY)) >> 1;

                                if (nVel <= 50) {
                                    AIDEBUG_MARK(2,7);
                                    _sprite[13] = 3;
                                } else if (nVel <= 200) {
                                    AIDEBUG_MARK(3,7);
                                    _sprite[13] = 2;
                                } else {
                                    AIDEBUG_MARK(4,7);
                                }
                            }

                            _state &= ~1;
                        }

                        // Validate Z
                        if (_posZ < 0) {
                            _posZ = 0;
                        }

                        _posY += _velY;
                        _posX += _velX;

                        int posXBig = _posX >> 7;
                        int posYBig = _posY >> 7;

                        // Out of bounds
                        if ((_state & 0x101) == 0x101) {
                            // Home run out of bounds
                            if (posYBig <= 0 || (posXBig <= 0 && posYBig <= GameCanvasEx.GetHomerunYLimit() >> 7)
                                    || (posXBig >= 1260 && posYBig <= GameCanvasEx.GetHomerunYLimit() >> 7)) {
                                AIDEBUG_MARK(1,8);
                                GameCanvasEx.HomeRun();
                                return;
                            } else if (posYBig >= 564 || (posXBig <= 0 && posYBig > GameCanvasEx.GetHomerunYLimit() >> 7)
                                    || (posXBig >= 1260 && posYBig > GameCanvasEx.GetHomerunYLimit() >> 7)) {
                                AIDEBUG_MARK(2, 8);
                                GameCanvasEx.FoulBall(true);
                                return;
                            }
                        }

                        AIDEBUG_MARK(3, 8);

                        if (GameCanvasEx._gameMode != 5) {
                            // Check if any body caught the ball
                            for (int i = 1; i <= 9; i++) {
                                CObject fielder = GameCanvasEx._objects[i];

                                // Ignore the thrower
                                if (thrower == fielder._type) {
                                    continue;
                                }

                                int catchZ = 3200;
                                int catchX = 1152;
                                int animID = fielder._sprite[5];

                                // The catch box grows while the fielder plays certain animations.
                                // Ids 51 to 58 double the reach to the side, and ids 48 to 50
                                // raise the catch height from 3200 to 7040.
                                if (animID >= 51 && animID <= 58) {
                                    catchX = 2304;
                                } else if (animID >= 48 && animID <= 50) {
                                    catchZ = 7040;
                                }

                                // Ball too high to be caught 
                                if (_posZ <= catchZ) {
                                    // Slot 1 cannot catch throws to second (16) or home (64). Slot
                                    // 6 can catch a throw to second only while standing on base 2.
                                    if (((i != 1) || ((ball._state != 16) && (ball._state != 64))) && ((i != 6) || (ball._state != 16) || (fielder.IsOnBase() == 2))) {
                                        // if the ball is within catchX on the X from the player (centered on feet)
                                        if ((_posX >= (fielder._posX - catchX)) && (_posX <= (fielder._posX + catchX)) && ((_posY <= (fielder._posY + 1024)) && (_posY >= (fielder._posY - 2176)))) {
                                            if (thrower > 0) {
                                                int dist = (posXBig - (GameCanvasEx._objects[thrower]._posX >> 7))
                                                        * (posXBig - (GameCanvasEx._objects[thrower]._posX >> 7))
                                                        + (posYBig - (GameCanvasEx._objects[thrower]._posY >> 7))
                                                        * (posYBig - (GameCanvasEx._objects[thrower]._posY >> 7));
                                                // The squared pixel distance from the thrower must
                                                // be more than _dist²/4, so a throw can only be
                                                // caught once it is over half of _dist away. This
                                                // stops the thrower's neighbours from taking it at
                                                // release.
                                                int minDistSqr = (_dist * _dist) >> 2;

                                                if (dist > minDistSqr) {
                                                    fielder.FielderCaughtBall();
                                                }
                                            } else {
                                                fielder.FielderCaughtBall();
                                            }
                                            break;
                                        } else {
                                            // if the ball is roughly been aimed for us(X)                                    
                                            int diffX = fielder._posX - _posX;
                                            int diffY = fielder._posY - _posY;

                                            // if the ball is roughly been aimed for us (Y)                                   
                                            if (Math.abs(diffX) < 1536 * 2 && Math.abs(diffY) < 1536 * 2 && _posZ < 3200) {
                                                // Check if ball is traveling in direction of the player
                                                int x1 = fielder._posX - (_posX - _velX);
                                                int y1 = fielder._posY - (_posY - _velY);

                                                // The ball counts as heading toward the fielder if,
                                                // on either axis, the fielder's offset changed sign
                                                // between the last frame and this one.
                                                if ((diffX > 0 && x1 < 0) || (diffX < 0 && x1 > 0) || (diffY > 0 && y1 < 0) || (diffY < 0 && y1 > 0)) {
                                                    // check if the player is within reach of where the ball will be
                                                    // find the distance from the player to thrown ball line
                                                    long distB;
                                                    // The line a·x + b·y + c = 0 runs through the ball
                                                    // along its velocity. Putting the ball's own
                                                    // position into it gives 0. Dividing by √(a² + b²)
                                                    // turns the result into the fielder's perpendicular
                                                    // distance from the ball's path.
                                                    long a = -_velY;
                                                    long b = _velX;
                                                    long c = -((_posY * _velX) - (_posX * _velY));
                                                    // calculate the distance of a point from a line
                                                    if ((a == 0) && (b == 0)) {
                                                        distB = sqrt((int) (((fielder._posX - _posX)
                                                                * (fielder._posX - _posX)) + ((fielder._posY - _posY)
                                                                * (fielder._posY - _posY))));
                                                    } else {
                                                        distB = (Math.abs((a * fielder._posX) + (b * fielder._posY) + c))
                                                                / sqrt((int) ((a * a) + (b * b)));
                                                    }

                                                    // The ball is caught if it passes within 640 (5
                                                    // pixels) of the fielder. In game state 3, only the
                                                    // fielder named by _catherTag can catch it, unless
                                                    // _catherTag is -1.
                                                    if (distB < (640)) {
                                                        if ((GameCanvasEx._gameState != 3)
                                                                || (_catherTag == -1) || (_catherTag == fielder._type)) {
                                                            fielder.FielderCaughtBall();
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        if (BallCollideWithFence()) {
                            // Foul ball hit the fence far far away...
                            if (_posY > GameCanvasEx.GetHomerunYLimit() && ((_state & 0x101) == 0x101)) {
                                AIDEBUG_MARK(2, 8);
                                GameCanvasEx.FoulBall(true);
                                shouldWalk = false;
                            } else if ((_state & 0x101) == 0x101) {
                                if (GameCanvasEx._gameMode == 5) {
                                    AIDEBUG_MARK(1, 9);
                                    GameCanvasEx.DerbyRegisterMiss();
                                } else {
                                    AIDEBUG_MARK(2, 9);
                                    shouldWalk = true;
                                }
                            } else {
                                AIDEBUG_MARK(3, 9);
                            }

                            canScore = true;

                            _state &= ~1;
                            int[] vel = new int[2];
                            vel[0] = _velX;
                            vel[1] = _velY;
                            // The fence normal n reflects the velocity as v − 2(v·n)n, and the
                            // result is cut to a quarter. mul works on nromal itself, so the order
                            // must stay: scale the normal, then subtract it from v.
                            int[] nromal = GameCanvasEx.GetFenceReboundVector(_posX, _posY);

                            // Reflect the velocity off the fence and damp it
                            BallBackupPastFence();
                            mul(dot(vel, nromal) << 1, nromal);
                            sub(vel, nromal);
                            _velX = vel[0] >> 2;
                            _velY = vel[1] >> 2;
                        } else {
                            AIDEBUG_MARK(7, 9);
                        }

                        if (shouldWalk) {
                            GameCanvasEx.NextBatter();
                        }

                        // The flight ends when it runs 10 steps past its planned length, or when
                        // the ball is low (under 128) and slow (both speeds under 384). _steps is
                        // decremented even when the first test fails.
                        if (_steps-- < -10 || (_posZ < 128 && Math.abs(_velY) < 384 && Math.abs(_velX) < 384)) {
                            thrower = -1;
                            _steps = -1;

                            // If any throw-target bits (0xf8) are set, the nearest fielder is sent
                            // to pick up the dead ball, and the ball goes to state 512.
                            if ((_state & 0xf8) != 0) {
                                CObject closestFielder = GameCanvasEx.GetFielderClosestToFunc(ball._posX, ball._posY, 1, 9);
                                closestFielder.AIGoTo(ball._posX, ball._posY);
                                closestFielder._state = 128;
                                _state = 512;
                            }
                        }
                        return;

                    case 0:
                        AIDEBUG_MARK(5, 1);
                        if (_state == 1) {
                            AIDEBUG_MARK(2,2);
                            InitPitch(70);
                        } else if (_state == 2) {
                            AIDEBUG_MARK(3,2);
                            UpdateBall();
                        }
                }

                // The pitch is judged on its pixel position. Row 207 is the plate line: 26496 >> 7
                // = 207.
                int posXBig = _posX >> 7;
                int posYBig = _posY >> 7;

                CObject batter = GameCanvasEx._objBatter;

                // In Strike Zone
                if (IsInStrikeZone() || pitchResult == 1) {
                    // bunt!
                    if (batter._sprite[5] == 2) {
                        // The bunt windows are centred on row 207 and get narrower with
                        // difficulty: 21 rows on easy, 15 on normal and 9 on hard or above.
                        if (
                                // Easy
                                (GameCanvasEx._difficulty == 0 && posYBig >= 197 && posYBig <= 217)
                                        || // Normal
                                        (GameCanvasEx._difficulty == 1 && posYBig >= 200 && posYBig <= 214)
                                        || // Hard
                                        ((GameCanvasEx._difficulty == 2 || GameCanvasEx._difficulty == 3) && posYBig >= 203 && posYBig <= 211)) {
                            HitBall(true, 0);
                            return;
                        }
                    } else {
                        // Normal swing
                        if (batter._sprite[5] == 0) {
                            if (GameCanvasEx._offense) {
                                boolean pullSwing, pushSwing, middleSwing;
                                if (GameCanvasEx._difficulty == 0) {
                                    // Easy
                                    pullSwing = (batter._sprite[7] == 2) && (posYBig >= 207 && posYBig <= 237);
                                    middleSwing = (batter._sprite[7] == 3) && (posYBig >= 192 && posYBig <= 222);
                                    pushSwing = (batter._sprite[7] == 4) && (posYBig >= 177 && posYBig <= 207);
                                } // Normal
                                else if (GameCanvasEx._difficulty == 1) {
                                    pullSwing = (batter._sprite[7] == 2) && (posYBig >= (207 + 0) && posYBig <= (227 + 0));
                                    middleSwing = (batter._sprite[7] == 3) && (posYBig >= (197 + 0) && posYBig <= (217 + 0));
                                    pushSwing = (batter._sprite[7] == 4) && (posYBig >= (187 + 0) && posYBig <= (207 + 0));
                                } else // Hard
                                {
                                    pullSwing = (batter._sprite[7] == 2) && (posYBig >= (207 + 0) && posYBig <= (217 + 1));
                                    middleSwing = (batter._sprite[7] == 3) && (posYBig >= (202 + 0) && posYBig <= (212 + 0));
                                    pushSwing = (batter._sprite[7] == 4) && (posYBig >= (196 + 0) && posYBig <= (207 + 0));
                                }

                                // Power Swing
                                if (_powerHitTime > 3) {
                                    boolean strongHitter = batter._battingSkill > 15 && batter._battingPower > 15;
                                    byte swingResult = getPitchZone(_posX, _ballPosY);
                                    int swingDir = 2;
                                    // Zones 1, 4 and 7 are one column and zones 3, 6 and 9 the
                                    // other. Which one counts as pull (1) or push (3) flips with
                                    // _battingSide. The middle column keeps 2.
                                    switch (swingResult) {
                                        case 1:
                                        case 4:
                                        case 7:
                                            swingDir = (batter._battingSide != 0) ? 3
                                                    : 1;
                                            break;

                                        case 3:
                                        case 6:
                                        case 9:
                                            swingDir = (batter._battingSide == 0) ? 3
                                                    : 1;
                                            break;
                                    }

                                    // Swing frame must match the pitch zone
                                    if ((strongHitter && swingDir == 1 && (pullSwing || middleSwing))
                                            || (swingDir == 2 && (pushSwing || pullSwing))
                                            || (swingDir == 3 && (pushSwing || middleSwing))
                                            || (!strongHitter && middleSwing)) {
                                        HitBall(false, batter._sprite[7] - 1);
                                        return;
                                    }
                                } // Weak Hits
                                else {
                                    // Look at the three swing frames and see if we hit one of them
                                    if (pullSwing || pushSwing || middleSwing) {
                                        HitBall(false, batter._sprite[7] - 1);
                                        return;
                                    }
                                }
                            } else {
                                if (batter._sprite[7] == 3) {
                                    // Random chance to hit based on the hit percentage
                                    if (Math.abs(GameCanvasEx._rand.nextInt() % 100) < hitPct) {
                                        HitBall(false,
                                                1 + Math.abs(GameCanvasEx._rand.nextInt() % 3));
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }

                // Ball reached the plate without being hit
                if (_posY >= 26496 && pitchResult == 0) {
                    // somebody takes a walk
                    if ((batter._sprite[5] == 1) && (((batter._battingSide == 1) && (_posX > 16704) || ((batter._battingSide == 0) && (_posX < 5824))))) {
                        if (_ballPosY > 11776) {
                            GameCanvasEx.Walk();
                            GameCanvasEx.DisableBatterPitcherBall();
                            GameCanvasEx.sortSmallToBig = true;
                            GameCanvasEx.setGameState(36);
                            return;
                        }
                    }

                    GameCanvasEx._ballPrintX = _posX;
                    GameCanvasEx._ballPrintY = _ballPosY;
                    // The strike box in pixels is columns 67 to 108 and screen rows 121 to 173.
                    // Anything outside it is a ball (2).
                    pitchResult = ((posXBig <= 108) && (posXBig >= 67) && (_ballPosY >> 7 <= 173) && (_ballPosY >> 7 >= 121)) ? 1 : 2;
                }

                // PITCH HAS ENDED
                if (posYBig > 220) {
                    // Wait until the pitch has been resolved
                    if (GameCanvasEx.PitchEnded() == 0) {
                        return;
                    }

                    pitchResult = 0;
                    _state = 0;
                    _update = 12;
                    ball._draw = false;
                    _modif = false;
                    _sprite[13] = 1;
                }
                break;

            // Fielders
            case 2:
            case 1:
            case 5:
            case 4:
            case 8:
            case 3:
            case 6:
            case 7:
            case 9:
                // Update stage 7 freezes the fielder completely.
                if (_update == 7) {
                    return;
                }

                AIDEBUG_MARK(4, 0);

                int baseNumber;
                // With three outs, fielders only stand, except in game states 13 and 14.
                if (GameCanvasEx._outCnt == 3 && GameCanvasEx._gameState != 13 && GameCanvasEx._gameState != 14) {
                    AIDEBUG_MARK(1, 1);
                    SetFielderStandingAnimation();
                    return;
                } else {
                    AIDEBUG_MARK(2, 1);
                }

                // Get the Base The Fielder is Currently standing on
                baseNumber = IsOnBase();

                if (_hasBall) {
                    // Bit 0x1000 marks a dive or jump that is still playing. Outs are checked only
                    // when that bit is clear.
                    if ((_state & 0x1000) == 0) {
                        AIDEBUG_MARK(3, 3);
                        // Check each runner for an out
                        for (int i = 10; i < 14; i++) {
                            CObject runner = GameCanvasEx._objects[i];

                            // Runner slots can be empty
                            if (runner != null && (runner._state & 0x3000) == 0
                                    && runner._draw && (_safeOnSlide != runner._id)) {
                                // If we're standing on a base that is forcing this runner
                                // then he's out!
                                if (baseNumber > 0 && (runner.IsForcedToRun() == baseNumber)) {
                                    AIDEBUG_MARK(1, 4 + (i - 10) * 2);
                                    runner.RunnerIsOut(this);
                                } // If the runner has to tag up at the base we're standing on
                                else if (baseNumber < 4 && baseNumber > 0
                                        && GameCanvasEx.runnersShouldTag[baseNumber - 1] == runner._id) {
                                    AIDEBUG_MARK(2, 4 + (i - 10) * 2);
                                    runner.RunnerIsOut(this);
                                } // the runner isn't touching the fielder
                                else if (!CollideWithBallCarrier(i)) {
                                    AIDEBUG_MARK(7, 4 + (i - 10) * 2);
                                } else {
                                    boolean hasPlayedOut = false;

                                    // time for the force play! There are 2+ runners on the same base.
                                    if (baseNumber != 0
                                            && GameCanvasEx.RunnersAtPos(baseNumber, true) > 1) {
                                        AIDEBUG_MARK(3, 4 + (i - 10) * 2);
                                        hasPlayedOut = true;

                                        runner.RunnerIsOut(this);
                                    } // the fielder is standing on a base and the runner is still running
                                    else if (baseNumber != 0
                                            && (runner._state & 0x20) != 0) {
                                        AIDEBUG_MARK(6, 4 + (i - 10) * 2);
                                    } else if (runner.IsRunnerOnBase() != 0 && runner.IsRunnerOnBase() != 4) {
                                        AIDEBUG_MARK(5, 4 + (i - 10) * 2);
                                    } else {
                                        AIDEBUG_MARK(4, 4 + (i - 10) * 2);
                                        hasPlayedOut = true;
                                        runner.RunnerIsOut(this);
                                    }

                                    // Any runner touched while still owing a tag-up at some base
                                    // is out.
                                    if (!hasPlayedOut) {
                                        int index = 0;
                                        for (; index < 3; index++) {
                                            if (GameCanvasEx.runnersShouldTag[index] == runner._id) {
                                                runner.RunnerIsOut(this);
                                                break;
                                            }
                                        }

                                        AIDEBUG_MARK(index + 1, 4 + (i - 10) * 2 + 1);
                                    } else {
                                        AIDEBUG_MARK(5, 4 + (i - 10) * 2 + 1);
                                    }
                                }
                            } else {
                                AIDEBUG_MARK(6, 4 + (i - 10) * 2 + 1);
                            }
                        }

                        _safeOnSlide = -1;

                        // timeWithBall only counts frames spent on a base while holding the ball.
                        if (baseNumber > 0) {
                            AIDEBUG_MARK(1, 12);
                            timeWithBall++;
                        } else {
                            AIDEBUG_MARK(2, 12);
                        }
                    } else if (GameCanvasEx.AOisEndOfAnimation(_sprite)) {
                        AIDEBUG_MARK(1, 3);
                        // Animation finished; reset to standing
                        SetFielderStandingAnimation();
                    } else {
                        AIDEBUG_MARK(2, 3);
                    }
                } else {
                    AIDEBUG_MARK(4, 3);
                }

                // Offense Team
                // AI does all the fielding.    
                if (GameCanvasEx._offense) {
                    AIDEBUG_MARK(1, 13);
                    AIUpdateFielder(baseNumber);
                    return;
                } // Defence Team
                else if (!_isControlled) {
                    AIDEBUG_MARK(2, 13);
                    AIUpdateFielder(baseNumber);
                    return;
                } else {
                    if (_hasBall) {
                        AIDEBUG_MARK(3, 13);
                        GameCanvasEx._baseToMakePlay = AIThrowThink(false);
                    } else {
                        AIDEBUG_MARK(4, 13);
                    }
                }

                if ((ball._state & 0x101) == 0x101) {
                    // we are close to the catch-out spot
                    if ((Math.abs(_posX - _catchOutPosX) < 2560) && (Math.abs(_posY - _catchOutPosY) < 2560)) {
                        if ((_state & 0x1000) == 0) {
                            GameCanvasEx.StopFieldersRunning(true, -1);
                            // send him off towards the catch-out spot
                            AIGoTo(_catchOutPosX, _catchOutPosY);

                            _state = 128;

                            // The catch run is shortened by 6 steps and gets 13 acceleration
                            // steps, but only if it was not already accelerating.
                            if (_accSteps == 0) {
                                AIDEBUG_MARK(1, 22);
                                _steps -= 6;
                                _accSteps = 13;
                            } else {
                                AIDEBUG_MARK(2, 22);
                            }

                            GameCanvasEx.SetCameraTarget(0, 0, this, true);
                            _isControlled = false;
                            return;
                        } else {
                            AIDEBUG_MARK(3, 22);
                        }
                    } else {
                        AIDEBUG_MARK(4, 22);
                    }
                } else {
                    AIDEBUG_MARK(5, 22);
                }

                // divingDelay is shared by all fielders and goes down once per fielder update, so
                // it runs out faster than one per frame.
                divingDelay--;

                switch (_update) {
                    case 5:
                        boolean bRet = true;
                        // test animation. if it's the catch one then set us back into control
                        if (((_sprite[5] >= 24) && (_sprite[5] <= 47))) {
                            GameCanvasEx._contextHelpBarDisplayed = 0;

                            if (GameCanvasEx.AOisEndOfAnimation(_sprite)) {
                                AIDEBUG_MARK(1, 23);
                                SetFielderStandingAnimation();
                                _mode = 2;
                                _update = 2;
                            } else if (
                                    (_sprite[4] >= 1)
                                            && ((GameCanvasEx.m_keys_pressed | GameCanvasEx.m_keys_state) & 0x3c02a8) != 0) {
                                if (_mode != 1) {
                                    _mode = 2;
                                    _update = 2;
                                    bRet = false;
                                } else {
                                    AIDEBUG_MARK(2, 23);
                                }
                            } else {
                                AIDEBUG_MARK(3, 23);
                            }
                        } else {
                            AIDEBUG_MARK(4, 23);
                        }
                        // Skip the control update unless a key cut the catch animation short
                        if (bRet) {
                            break;
                        }
                    default:
                        // Action key: toggle mode with the ball, or jump/dive without it
                        if ((_sprite[5] < 59) && ((GameCanvasEx.m_keys_pressed & 0x400040) != 0)) {
                            if (_hasBall) {
                                GameCanvasEx._contextHelpBarDisplayed = 0;

                                if (_mode == 1) {
                                    AIDEBUG_MARK(1, 24);
                                    _mode = 2;
                                } else {
                                    AIDEBUG_MARK(2, 24);
                                    _mode = 1;
                                }
                            } else {
                                _state &= ~0xf;

                                if ((_state & 0x5000) == 0 && IsOnScreen()) {
                                    if (_posZ >= 3200
                                            && Math.abs(getDistanceToBallTrajectory()) < 1920) {
                                        AIDEBUG_MARK(3, 24);
                                        FielderJump();
                                    } else if (divingDelay <= 0) {
                                        AIDEBUG_MARK(4, 24);
                                        FielderDive(_speed, _diagSpeed);
                                    } else {
                                        AIDEBUG_MARK(5, 24);
                                    }
                                } else {
                                    AIDEBUG_MARK(6, 24);
                                }
                            }
                        }

                        // Mode 1 runs, mode 2 throws and mode 3 plays a dive or jump.
                        switch (_mode) {
                            case 1:
                                AIDEBUG_MARK(4, 25);

                                // Each direction mask joins two key bits, so either key of a pair
                                // moves the same way. The diagonal keys use _diagSpeed on both
                                // axes.
                                if (((GameCanvasEx.m_keys_pressed | GameCanvasEx.m_keys_state) & 0x00200200) != 0) {
                                    FielderDirectionAssistance(0, 2097152 /* 0x00200000 */,
                                            8, 0, _speed);
                                } else if (((GameCanvasEx.m_keys_pressed | GameCanvasEx.m_keys_state) & 0x00040008) != 0) {
                                    FielderDirectionAssistance(4, 262144 /* 0x00040000 */,
                                            2, 0, -_speed);
                                } else if (((GameCanvasEx.m_keys_pressed | GameCanvasEx.m_keys_state) & 0x00080020) != 0) {
                                    FielderDirectionAssistance(6, 524288, 4, -_speed, 0);
                                } else if (((GameCanvasEx.m_keys_pressed | GameCanvasEx.m_keys_state) & 0x00100080) != 0) {
                                    FielderDirectionAssistance(2, 1048576 /* 0x00100000 */,
                                            6, _speed, 0);
                                } else if (((GameCanvasEx.m_keys_pressed | GameCanvasEx.m_keys_state) & 4) != 0) {
                                    FielderDirectionAssistance(5, 4, 1, -_diagSpeed, -_diagSpeed);
                                } else if (((GameCanvasEx.m_keys_pressed | GameCanvasEx.m_keys_state) & 0x00000010) != 0) {
                                    FielderDirectionAssistance(3, 16, 3, _diagSpeed, -_diagSpeed);
                                } else if (((GameCanvasEx.m_keys_pressed | GameCanvasEx.m_keys_state) & 0x00000100) != 0) {
                                    FielderDirectionAssistance(7, 256, 7, -_diagSpeed, _diagSpeed);
                                } else if (((GameCanvasEx.m_keys_pressed | GameCanvasEx.m_keys_state) & 0x00000400) != 0) {
                                    FielderUpdateRunningDir(1, 1024, 9, _diagSpeed, _diagSpeed);
                                } else {
                                    _velX = 0;
                                    _velY = 0;
                                    SetFielderStandingAnimation();
                                }

                                _posX += _velX;
                                _posY += _velY;

                                // The carried ball moves with the fielder and is pulled back with
                                // him at the fence, so the two always stay together.
                                if (_hasBall) {
                                    AIDEBUG_MARK(1, 26);
                                    ball._posX += _velX;
                                    ball._posY += _velY;
                                } else {
                                    AIDEBUG_MARK(2, 26);
                                }

                                if (CollideWithFenceEx()) {
                                    _posX -= _velX;
                                    _posY -= _velY;

                                    if (_hasBall) {
                                        AIDEBUG_MARK(1, 27);
                                        ball._posX -= _velX;
                                        ball._posY -= _velY;
                                    } else {
                                        AIDEBUG_MARK(2, 27);
                                    }
                                } else {
                                    AIDEBUG_MARK(3, 27);
                                    GameCanvasEx.AOsetPosition(_sprite, (_posX >> 7) - GameCanvasEx.nPositionX, (_posY >> 7) - GameCanvasEx.nPositionY);
                                }
                                break;

                            case 2:
                                // Throwing Check
                                if (_hasBall) {
                                    // The throw masks match the move masks: the right keys throw
                                    // to first, up to second, left to third and down to home. The
                                    // else branch sends any other throw key to home.
                                    if (CheckIfFielderCanThrowToBase(262152, 2, baseNumber)
                                            || CheckIfFielderCanThrowToBase(1048704, 1, baseNumber)
                                            || CheckIfFielderCanThrowToBase(524320, 3, baseNumber)
                                            || CheckIfFielderCanThrowToBase(2097664, 4, baseNumber)) {
                                        _state |= 0x2000;

                                        if (_sprite[5] < 59) {
                                            if (((GameCanvasEx.m_keys_pressed | GameCanvasEx.m_keys_state) & 1048704 /* 0x00100080 */) != 0) {
                                                AIDEBUG_MARK(5, 25);
                                                _thrownToBase = 1;
                                                SetThrowAction(_posX, _posY, 108288, 48256);
                                            }
                                            else if (((GameCanvasEx.m_keys_pressed | GameCanvasEx.m_keys_state) & 524320 /* 0x00080020 */) != 0) {
                                                AIDEBUG_MARK(6, 25);
                                                _thrownToBase = 3;
                                                SetThrowAction(_posX, _posY, 52992, 48256);
                                            }
                                            else if (((GameCanvasEx.m_keys_pressed | GameCanvasEx.m_keys_state) & 262152 /* 0x00040008 */) != 0) {
                                                AIDEBUG_MARK(7, 25);
                                                _thrownToBase = 2;
                                                SetThrowAction(_posX, _posY, 80384, 39040);
                                            }
                                            else {
                                                AIDEBUG_MARK(8, 25);
                                                _thrownToBase = 4;
                                                SetThrowAction(_posX, _posY, 80640, 57600);
                                            }
                                        } else {
                                            AIDEBUG_MARK(9, 25);
                                            ThrowToBase(_thrownToBase);
                                        }
                                    } else {
                                        // Throw already started - switch frames and keep throwing
                                        if (_sprite[5] >= 59) {
                                            // Throw animations 59 to 66 move to their
                                            // follow-through (id + 8) while the frame index is
                                            // still 0 or 1.
                                            if (_sprite[5] >= 59 && _sprite[5] <= 66 && _sprite[7] <= 1) {
                                                AIDEBUG_MARK(11, 25);
                                                GameCanvasEx.AOsetCurrentAction(_sprite, _sprite[5] + 8, _sprite[7],
                                                        _sprite[4], false);
                                            } else {
                                                AIDEBUG_MARK(12, 25);
                                            }

                                            // Update the throw
                                            ThrowToBase(_thrownToBase);
                                        } else {
                                            AIDEBUG_MARK(13, 25);
                                        }
                                    }
                                } else {
                                    AIDEBUG_MARK(14, 25);
                                }
                                break;

                            case 3:
                                // Update Dive and Jump. Switch back to field mode at end of animation
                                if ((_state & 0x5000)
                                        != 0 && GameCanvasEx.AOisEndOfAnimation(_sprite)) {
                                    // After a dive or jump ends, the next one must wait 30 fielder
                                    // updates.
                                    divingDelay = 30;

                                    if (_hasBall) {
                                        AIDEBUG_MARK(1, 25);
                                        _mode = 2;
                                    } else {
                                        AIDEBUG_MARK(2, 25);
                                        _mode = 1;
                                    }

                                    _state &= ~0x5000;
                                    SetFielderStandingAnimation();
                                } // wait for the animation to end
                                else {
                                    AIDEBUG_MARK(3, 25);
                                    _posX += _velX;
                                    _posY += _velY;

                                    if (_hasBall) {
                                        AIDEBUG_MARK(1, 26);
                                        ball._posX += _velX;
                                        ball._posY += _velY;
                                    } else {
                                        AIDEBUG_MARK(2, 26);
                                    }

                                    // Keep the fielder inside the fence only while flagged
                                    if ((_state & 0x1000) != 0) {
                                        if (CollideWithFenceEx()) {
                                            _posX -= _velX;
                                            _posY -= _velY;

                                            if (_hasBall) {
                                                AIDEBUG_MARK(1, 27);
                                                ball._posX -= _velX;
                                                ball._posY -= _velY;
                                            } else {
                                                AIDEBUG_MARK(2, 27);
                                            }
                                        } else {
                                            AIDEBUG_MARK(3, 27);
                                            GameCanvasEx.AOsetPosition(_sprite, (_posX >> 7) - GameCanvasEx.nPositionX, (_posY >> 7) - GameCanvasEx.nPositionY);
                                        }
                                    } else {
                                        AIDEBUG_MARK(4, 27);
                                    }
                                }
                        }
                        break;
                }

                // tag a runner while in the tag animation
                if (_hasBall) {
                    // Animations 8 to 23 are tags, so FielderTag runs every frame while one plays.
                    if (_sprite[5] >= 8 && _sprite[5] <= 23) {
                        AIDEBUG_MARK(1, 28);
                        FielderTag(baseNumber);
                        return;
                    }
                }

                AIDEBUG_MARK(2, 28);
                return;

            // Runner
            case 10:
                AIDEBUG_MARK(3, 0);
                if (GameCanvasEx._outCnt == 3) {
                    GameCanvasEx.m_pLastOutRunner = _id;
                }

                if (GameCanvasEx._offense) {
                    // A key press takes control of the matching runner
                    if ((((GameCanvasEx.m_keys_pressed & 8) != 0) && _runnerNumber == 2)
                            || (((GameCanvasEx.m_keys_pressed & 0x20) != 0) && _runnerNumber == 4)
                            || (((GameCanvasEx.m_keys_pressed & 0x200) != 0) && _runnerNumber == 8)) {
                        AIDEBUG_MARK(1, 1);
                        _isControlled = true;
                    } else {
                        AIDEBUG_MARK(2, 1);
                    }

                    if (_isControlled) {
                        AIDEBUG_MARK(1, 2);
                        UpdateRunner();
                    } else {
                        AIDEBUG_MARK(2, 2);
                        AIUpdateRunner();
                    }
                } else {
                    AIDEBUG_MARK(3, 1);
                    AIUpdateRunner();
                }

                return;

            // Pitcher
            case 15:
                AIDEBUG_MARK(1, 0);
                switch (_update) {
                    case 1:
                        AIDEBUG_MARK(3, 1);
                        GameCanvasEx.AOsetNextAction(_sprite, 0, false);
                        GameCanvasEx._prePitchStates = false;
                        GameCanvasEx.ClearJumbotron(0);
                        _update = 2;
                    case 2:
                        AIDEBUG_MARK(1, 2);
                        if (_sprite[5] == 0) {
                            if (_sprite[7] == 5) {
                                if (GameCanvasEx._offense) {
                                    int pitchSwing = Math.abs(GameCanvasEx._rand.nextInt() % 100);
                                    // AI gets to throw random pitches
                                    if (GameCanvasEx._difficulty == 0) {
                                        // This test is true only outside derby mode with
                                        // pitchSwing 50 or more. That half throws a chosen pitch,
                                        // and the other half throws pitch 0.
                                        if (GameCanvasEx._gameMode != 5
                                                && (GameCanvasEx._gameMode == 5 || pitchSwing >= 50)) {
                                            // Throwing three different pitches - select one at random
                                            if ((GameCanvasEx._pitchesStat[2]
                                                    == GameCanvasEx._pitchesStat[3])
                                                    && (GameCanvasEx._pitchesStat[2] == GameCanvasEx._pitchesStat[1])) {
                                                AIDEBUG_MARK(2, 3);
                                                ball._update = 1 + Math.abs(GameCanvasEx._rand.nextInt() % 3);
                                            } else {
                                                if (pitchSwing < 75) {
                                                    AIDEBUG_MARK(3, 3);
                                                    ball._update = GameCanvasEx._sortedPitch[0];
                                                } else
                                                {
                                                    if (pitchSwing < 90) {
                                                        AIDEBUG_MARK(4, 3);
                                                        ball._update = GameCanvasEx._sortedPitch[1];
                                                    } else
                                                    {
                                                        AIDEBUG_MARK(5, 3);
                                                        ball._update = GameCanvasEx._sortedPitch[2];
                                                    }
                                                }
                                            }
                                        } else {
                                            AIDEBUG_MARK(1, 3);
                                            ball._update = 0;
                                        }
                                    } // Other difficulties
                                    else {
                                        // The first three _pitchesPct values are cumulative
                                        // thresholds for pitches 0, 1 and 2. Whatever is left over
                                        // goes to pitch 3.
                                        if (pitchSwing < GameCanvasEx._pitchesPct[0]) {
                                            AIDEBUG_MARK(6, 3);
                                            ball._update = 0;
                                        }
                                        else if (pitchSwing < (GameCanvasEx._pitchesPct[0] + GameCanvasEx._pitchesPct[1])) {
                                            AIDEBUG_MARK(7, 3);
                                            ball._update = 1;
                                        } else if (pitchSwing < (GameCanvasEx._pitchesPct[0]
                                                + GameCanvasEx._pitchesPct[1] + GameCanvasEx._pitchesPct[2])) {
                                            AIDEBUG_MARK(8, 3);
                                            ball._update = 2;
                                        } else {
                                            AIDEBUG_MARK(9, 3);
                                            ball._update = 3;
                                        }
                                    }
                                } // Human throws pitches
                                else {
                                    AIDEBUG_MARK(10, 3);
                                }

                                // Used to force the next pitch to be a certain pitch
                                if (GameCanvasEx._offense && GameCanvasEx._enableHardCodeNextPitch) {
                                    ball._update = GameCanvasEx._hardCodeNextPitch;
                                }

                                ball._state = 1;
                                ball._doUpdate = true;
                                ball._draw = false;
                            } else if (_sprite[7] == 8) {
                                AIDEBUG_MARK(11, 3);
                                GameCanvasEx._objects[_type]._hasBall = false;
                                ball._draw = true;
                            } else {
                                AIDEBUG_MARK(12, 3);
                            }
                        } else {
                            AIDEBUG_MARK(13, 3);
                        }
                        break;

                    case 4:

                        if ((GameCanvasEx._gameState != 11) && (runnerCount > 0)) {
                            AIDEBUG_MARK(1, 1);
                            GameCanvasEx.CheckForRunnerStealing();
                        } else {
                            AIDEBUG_MARK(2, 1);
                        }
                        break;

                    // Default
                    default:
                        AIDEBUG_MARK(5, 1);
                }

                break;

            // Batter Update
            case 14:
                AIDEBUG_MARK(2, 0);

                if ((GameCanvasEx._objPitcher._update == 2)
                        && (_sprite[5] == 0 || _sprite[5] == 2)) {
                    GameCanvasEx._batterHasSwung = true;
                }

                if (GameCanvasEx.AOisEndOfAnimation(_sprite)) {
                    if (_sprite[5] == 0) {
                        AIDEBUG_MARK(1, 1);
                        GameCanvasEx.AOsetNextAction(_sprite, 6, false);
                    }
                    else if (_sprite[5] == 3 || _sprite[5] == 6) {
                        BatterStand();

                        if (GameCanvasEx._gameState == 7) {
                            AIDEBUG_MARK(2, 1);
                            GameCanvasEx._timer = GameCanvasEx._pitcherWaitTime - 5;
                        } else
                        {
                            AIDEBUG_MARK(3, 1);
                        }
                    }
                    else if (ball._update == 13) {
                        // Do Bunt Test
                        if (_sprite[5] == 2) {
                            AIDEBUG_MARK(4, 1);
                            GameCanvasEx.AOsetNextAction(_sprite, 3, false);
                        } else {
                            AIDEBUG_MARK(5, 1);
                            BatterStand();
                        }
                    } else {
                        AIDEBUG_MARK(6, 1);
                    }
                } else {
                    AIDEBUG_MARK(7, 1);
                }

                // Player is batting
                if (GameCanvasEx._offense && ((GameCanvasEx._gameState == 7) || GameCanvasEx._prePitchStates && GameCanvasEx._isGameStarted)) {
                    // Direction keys move the batter in the box
                    if ((((GameCanvasEx.m_keys_pressed | GameCanvasEx.m_keys_state) & 0x001800a0) != 0)) {
                        int bound;

                        if ((((GameCanvasEx.m_keys_pressed | GameCanvasEx.m_keys_state) & 524320 /* 0x00080020 */) != 0)) {
                            // west move
                            _posX -= 256;

                            if (_battingSide == 0) {
                                bound = 3456;
                            } else {
                                bound = 17152;
                            }

                            if (_posX <= bound) {
                                _posX = bound;
                            }
                        } else {
                            // east move
                            _posX += 256;

                            if (_battingSide == 0) {
                                bound = 5504;
                            } else {
                                bound = 19200;
                            }

                            if (_posX >= bound) {
                                _posX = bound;
                            }
                        }

                        GameCanvasEx.AOsetPosition(_sprite, (_posX >> 7) - GameCanvasEx.nPositionX, (_posY >> 7) - GameCanvasEx.nPositionY);
                        return;
                    } else if (GameCanvasEx._gameMode == 5) {
                        // In derby mode only the swing key starts the hit animation
                        if ((GameCanvasEx.m_keys_pressed & 4194368 /* 0x00400040 */) == 0) {
                            return;
                        }
                    }

                    // fire off the hit animation
                    if ((GameCanvasEx.m_keys_pressed & 0x007C02E8) != 0
                            && _sprite[5] == 1) {
                        AIDEBUG_MARK(1, 2);

                        if (!GameCanvasEx._prePitchStates) {
                            SetHitTimingString();
                            GameCanvasEx.AOsetNextAction(_sprite, 0, false);

                            if ((GameCanvasEx.m_keys_pressed & 4194368 /* 0x00400040 */) != 0) {
                                AIDEBUG_MARK(1, 3);
                                _runningDir = 5;
                            } else if ((GameCanvasEx.m_keys_pressed & 262152 /* 0x00040008 */) != 0) {
                                AIDEBUG_MARK(2, 3);
                                _runningDir = 2;
                            } else if ((GameCanvasEx.m_keys_pressed & 524320 /* 0x00080020 */) != 0) {
                                AIDEBUG_MARK(3, 3);
                                _runningDir = 4;
                            } else if ((GameCanvasEx.m_keys_pressed & 1048704 /* 0x00100080 */) != 0) {
                                AIDEBUG_MARK(4, 3);
                                _runningDir = 6;
                            } else {
                                AIDEBUG_MARK(5, 3);
                                _runningDir = 8;
                            }
                        } else {
                            AIDEBUG_MARK(6, 3);
                        }

                        // Setting 1 starts the swing counter that the power-swing check above
                        // compares against 3.
                        _powerHitTime = 1;
                        return;
                    } // Start the Bunt Transform 
                    else if ((GameCanvasEx._gameMode != 5) && (((GameCanvasEx.m_keys_pressed | GameCanvasEx.m_keys_state) & 4) != 0) && (_sprite[5] == 1) && !GameCanvasEx._prePitchStates) {
                        AIDEBUG_MARK(4, 2);
                        GameCanvasEx.AOsetNextAction(_sprite, 2, false);
                        _runningDir = 0;
                        return;
                    } // End the Bunt Transform 
                    else if ((GameCanvasEx._gameMode != 5) && ((((GameCanvasEx.m_keys_pressed | GameCanvasEx.m_keys_state) & 4) == 0) && (_sprite[5] == 2))) {
                        AIDEBUG_MARK(5, 2);
                        GameCanvasEx.AOsetNextAction(_sprite, 3, false);
                        return;
                    }
                } // AI batter
                else if (!GameCanvasEx._offense) {
                    AIDEBUG_MARK(2, 2);

                    if (GameCanvasEx._gameState == 1 && ball._update != 13 && ball._update != 12) {
                        // Swing once the ball nears the plate
                        if (ball._posY > 26496 - (ball._velY << 2)) {
                            _doUpdate = false;
                            int swingDecision = Math.abs(GameCanvasEx._rand.nextInt() % 100);

                            // Random chance to take the pitch
                            if (swingDecision >= swingPct) {
                                AIDEBUG_MARK(1, 3);
                                return;
                            }

                            // Sometimes bunt
                            if (GameCanvasEx._strikeCnt < 2
                                    && ((GameCanvasEx._atBat[1] < 2
                                    && Math.abs(GameCanvasEx._rand.nextInt() % 100) < 10)
                                    || (GameCanvasEx._outCnt < 2
                                    && _battingSkill < 10 && runnerCount == 1
                                    && GameCanvasEx.GetFirstRunner()._diamondPos == 1))) {
                                AIDEBUG_MARK(2, 3);
                                GameCanvasEx.AOsetNextAction(_sprite, 2, false);
                            } else {
                                AIDEBUG_MARK(3, 3);
                                GameCanvasEx.AOsetNextAction(_sprite, 0, false);
                            }

                            // tell the UI that we swung
                            GameCanvasEx._batterHasSwung = true;

                        } else {
                            AIDEBUG_MARK(4, 3);
                        }
                    } else {
                        AIDEBUG_MARK(5, 3);
                    }
                } else {
                    AIDEBUG_MARK(3, 2);
                }

                break;

            default:
                break;
        }
    }


}
