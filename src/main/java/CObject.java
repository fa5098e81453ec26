import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

public final class CObject {

	int[] _aiMark;
	static boolean _showAIMarks = false;

	// Packs a 4-bit mark into the nibble slot given by index; _aiMark[0] holds the highest used word.
	private void AIDEBUG_MARK(int bit, int index) {

		int word = (1 + index / 8);
		int shift = 4 * (index % 8);

		// The check comes before the write, so word 5 is never touched in the 5-int array from
		// AIDEBUG_RESET.
		if (index > 28)
			return;

		_aiMark[word] |= (bit << shift);

		// Word 0 tracks the highest written word so AIDEBUG_STRING prints only used words.
		_aiMark[0] = Math.max(word, _aiMark[0]);
	}

	private void AIDEBUG_RESET() {
		_aiMark = new int[5];
	}

	private static String AIDEBUG_STRING(int[] mark) {
		StringBuffer str = new StringBuffer();
		// Highest word first, each padded to 8 hex digits and joined by "|"; prints empty when
		// word 0 is 0.
		for (int i = mark[0]; i >= 1; i--) {
			String s = Integer.toHexString(mark[i]);
			if (str.length() > 0)
				str.append("|");
			for (int j = 0; j < 8 - s.length(); j++)
				str.append("0");
			str.append(s);

		}
		return str.toString();
	}

	/**
	 * Fixed point with 7 fraction bits: 128 means 1.0.
	 */
	private static final int LOG = 7;
	private static final int SQRT_PRECISION = 14;

	// Square root of a fixed-point value by eight Newton steps.
	private static int fixed_sqrt(int d) {
		// Non-positive input gives 0, which also keeps x from being zero in the divisions below.
		if (d < 0 || d == 0)
			return 0;

		int x;
		// Start from (d + 1.0) / 2; each step is x = (x + d/x) / 2 in fixed point. For d=512
		// (4.0): 320, then 262, settling near 256 (2.0).
		x = (d + (1 << LOG)) >> 1;
		x = (x + (int) (((long) d << SQRT_PRECISION) / x >> LOG)) >> 1;
		x = (x + (int) (((long) d << SQRT_PRECISION) / x >> LOG)) >> 1;
		x = (x + (int) (((long) d << SQRT_PRECISION) / x >> LOG)) >> 1;
		x = (x + (int) (((long) d << SQRT_PRECISION) / x >> LOG)) >> 1;
		x = (x + (int) (((long) d << SQRT_PRECISION) / x >> LOG)) >> 1;
		x = (x + (int) (((long) d << SQRT_PRECISION) / x >> LOG)) >> 1;
		x = (x + (int) (((long) d << SQRT_PRECISION) / x >> LOG)) >> 1;
		x = (x + (int) (((long) d << SQRT_PRECISION) / x >> LOG)) >> 1;

		return x;
	}

	private static int sin(int a) {
		// A full turn is 512 units; the table holds one quarter, indices 0..128, with 128 at the
		// peak.
		int i = a & 0x1FF;

		if (i < 128) {
			return Table_Sin_Cos[i];
		} else if (i < 256) {
			return Table_Sin_Cos[256 - i];
		} else if (i < 384) {
			return -Table_Sin_Cos[i - 256];
		} else {
			return -Table_Sin_Cos[512 - i];
		}
	}

	private static int cos(int a) {
		int i = a & 0x1FF;

		if (i < 128) {
			return Table_Sin_Cos[128 - i];
		} else if (i < 256) {
			return -Table_Sin_Cos[i - 128];
		} else if (i < 384) {
			return -Table_Sin_Cos[384 - i];
		} else {
			return Table_Sin_Cos[i - 384];
		}
	}

	static void trigo_init(byte data[]) {
		Table_Sin_Cos = new int[data.length / 4];
		for (int i = 0; i < data.length; i += 4) {
			Table_Sin_Cos[i >> 2] = GameCanvasEx.readIntBigEndian(data, i);
		}
	}

	private static int lengthOf(int[] a) {
		// Axis-aligned vectors skip the square root and its rounding error.
		return a[0] == 0 ? Math.abs(a[1])
				: (a[1] == 0 ? Math.abs(a[0]) : fixed_sqrt((int) (((long) a[0] * (long) a[0]) >> 7)
						+ (int) (((long) a[1] * (long) a[1]) >> 7)));
	}

	private static void sub(int[] b, int[] a) {
		b[0] -= a[0];
		b[1] -= a[1];
	}

	private static void normalize(int[] a) {
		int d = lengthOf(a);
		// A zero-length vector stays zero instead of dividing by zero.
		if (d != 0) {
			a[0] = (int) (((long) a[0] << 14) / d >> 7);
			a[1] = (int) (((long) a[1] << 14) / d >> 7);
		} else {
			a[0] = 0;
			a[1] = 0;
		}
	}

	private static int dot(int[] a, int[] b) {
		// Products are taken in long and shifted right by 7 to keep the fixed-point scale.
		return (int) (((long) a[0] * (long) b[0]) >> 7) + (int) (((long) a[1] * (long) b[1]) >> 7);
	}

	private static void mul(int f, int[] b) {
		b[0] = (int) (((long) b[0] * (long) f) >> 7);
		b[1] = (int) (((long) b[1] * (long) f) >> 7);
	}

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

	int _nextEndX;
	int _nextEndY;

	static int _catchOutPosX, _catchOutPosY, _landingPosX, _landingPosY, _ballPosY;

	static short[] _knuckleOffsets = new short[20];
	static int _knuckleSteps;

	static int _hitZoneUpperLimit, _hitZoneLowerLimit, _pitchFrameCounter;
	static String _hitTimingString;
	static int _powerHitTime;

	static int _thrownToBase;

	static int _tempVelX;
	static int _tempVelY;
	static int _tempVelZ;

	static int _accX;
	static int _accY;
	static int _accZ;
	static int accModX;

	int _width;
	int _height;

	int _dist;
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

	boolean _modif;
	boolean _draw;
	boolean _doUpdate;
	boolean _isControlled;
	boolean _hasBall;

	int _sprite[];
	
	
	static int Table_Sin_Cos[];
	
	static int pitchResult = 0;
	static int thrower = -1;
	static int runnerCount;
	static int ballSizeChange;
	static int pitchSpeed;
	static int hitBallAngle;
	static int hitBallVertAngle;
	static int counter;
	static int pitchScore;
	static int powerBonusPct;
	static int swingPct;
	static int hitPct;
	static int pitchSeqCnt;
	static byte[] pitchSeq = new byte[5];
	static int timeWithBall;
	static int divingDelay;
	static boolean canScore;
	static boolean hitRight;
	static int throwPowerModif = 64;
	static CObject ball;
	static int[] vBallNormal = new int[2];

	static int _safeOnSlide = -1;
	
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
	
	public static int _throwReceiver;

    private void AIUpdateFielder( int i )
    {
        switch( _update )
        {
        case 0:
            {
                AIDEBUG_MARK( 6, 14 );
                if( GameCanvasEx._gameState == 13 || GameCanvasEx._gameState == 14 )
                {
                    if( _sprite[5] == 48 )
                    {
                        if( !GameCanvasEx.AOisEndOfAnimation( _sprite ) )
                        {
                            AIDEBUG_MARK( 2, 15 );
                            break;
                        }
                        AIDEBUG_MARK( 1, 15 );
                        GameCanvasEx.AOsetNextAction( _sprite,
                            GetActionBasedOnVector( GameCanvasEx._objects[1]._posX - _posX,
                                                    GameCanvasEx._objects[1]._posY - _posY, 8 ) );
                        break;
                    }
                    if( _sprite[5] < 8 )
                    {
                        AIDEBUG_MARK( 3, 15 );
                        GameCanvasEx.AOsetNextAction( _sprite, 48, false );
                        break;
                    }
                    AIDEBUG_MARK( 4, 15 );
                    break;
                }
                if( _sprite[5] != 8 )
                {
                    AIDEBUG_MARK( 5, 15 );
                    if( _type == 2 || GameCanvasEx._gameState == 34 )
                    {
                        GameCanvasEx.AOsetNextAction( _sprite, 12, false );
                    }
                    else
                    {
                        GameCanvasEx.AOsetNextAction( _sprite, 8, false );
                    }
                    break;
                }
                AIDEBUG_MARK( 6, 15 );
            }
            break;

        case 2:
            {
                AIDEBUG_MARK( 1, 14 );
                if( ( _state & 0x480 ) != 0 && _hasBall )
                {
                    AIDEBUG_MARK( 1, 15 );
                    _update = 3;
                    _state = 16;
                    break;
                }
                else if( ( ball._state & 1 ) == 0 && ( _state & 0x80 ) != 0 )
                {
                    if( _type != 1 || ( ball._state & 0x200 ) != 0 || GameCanvasEx._objBatter._sprite[5] == 2 || !AICheckIfBallHasPassedFielder() )
                    {
                        AIDEBUG_MARK( 3, 15 );
                        AIGoTo( ball._posX, ball._posY + 1066 );
                        _state = 128;
                    }
                    else
                    {
                        AIDEBUG_MARK( 2, 15 );
                        AIGoBackToPos();
                    }
                }
                else if( _hasBall && ( _state & 0x100 ) != 0 )
                {
                    CObject object = null;
                    if( GameCanvasEx.FielderAtBase( _diamondDest ) <= 0 )
                    {
                        AIDEBUG_MARK( 11, 15 );
                    }
                    else if( ( object = GameCanvasEx.GetRunnerOnBase( _diamondDest, null ) ) == null )
                    {
                        // Distance is computed on the squared differences, so a coordinate gap
                        // above about 46340 overflows int before sqrt sees it.
                        _dist = sqrt( (_endX - _posX) * (_endX - _posX) + (_endY - _posY) * (_endY - _posY) );
                        // Throws only once the remaining walk takes longer than the ball's flight
                        // (distance over arm power) plus a margin of 5 steps. For example, with
                        // _dist 2000 and _armPower 100, the throw needs more than 25 steps left.
                        if( _steps > (_dist / _armPower) + 5 )
                        {
                            AIDEBUG_MARK( 4, 15 );
                            ThrowTo( _endX, _endY );
                        }
                        else
                        {
                            AIDEBUG_MARK( 5, 15 );
                        }
                    }
                    else if( ( object._velX > 0 && _velX > 0 ) || ( object._velX < 0 && _velX < 0 ) )
                    {
                        // Throws at the runner only while the runner still has fewer than 16 +
                        // _runnerPos steps left and is not heading to base i; otherwise the lead
                        // base is tried instead.
                        if( object._steps < 16 + _runnerPos && i != object._diamondDest )
                        {
                            AIDEBUG_MARK( 6, 15 );
                            ThrowTo( _endX, _endY );
                        }
                        else
                        {
                            int m_highBase = GameCanvasEx.GetHighBase();
                            // Only a base at least two past the runner's current one counts as
                            // worth a throw, so the runner heading to the next base is not chased
                            // there.
                            if( m_highBase > object._diamondPos + 1 ) 
                            {
                                AIDEBUG_MARK( 7, 15 );
                                ThrowToBase( m_highBase );
                            }
                            else
                            {
                                AIDEBUG_MARK( 8, 15 );
                            }
                        }
                    }
                    else if( ( _state & 0x40000 ) != 0 )
                    {
                        AIDEBUG_MARK( 9, 15 );
                        ThrowToBase( _diamondDest );
                    }
                    else
                    {
                        AIDEBUG_MARK( 10, 15 );
                    }
                }
                else 
                {
                    AIDEBUG_MARK( 12, 15 );
                }
                
                //If there are steps left to perform - advance
                if( _steps-- > 0 )
                {   
                    int velX;
                    int velY;
                    //Speed ramps up over the first steps
                    _accSteps++;
                    // Linear ramp over 12 steps, so the full velocity is used from step 13 on. For
                    // example, with _velX 260 and _accSteps 5, this step moves 260*5/13 = 100.
                    if( _accSteps < 13 )
                    {
                        velX = _velX * _accSteps / 13;
                        velY = _velY * _accSteps / 13;
                    }
                    else
                    {
                        velX = _velX;
                        velY = _velY;
                    }
                    
                    _posX += velX;
                    _posY += velY;
                    // A fielder carrying the ball moves it by the same amount, so the two stay
                    // together.
                    if( _hasBall )
                    {
                        AIDEBUG_MARK( 1, 16 );
                        ball._posX += velX;
                        ball._posY += velY;
                    }
                    else
                    {
                        AIDEBUG_MARK( 2, 16 );
                    }
                    
                    // During cut scenes the fence is ignored. On contact this step is undone and
                    // the walk ends where the fielder now stands.
                    if( !GameCanvasEx._isCutScene && CollideWithFenceEx() )
                    {
                        _steps = 0;
                        _posX -= velX;
                        _posY -= velY;
                        
                        _endX = _posX;
                        _endY = _posY;
                        if( _hasBall )
                        {
                            AIDEBUG_MARK( 1, 17 );
                            // The ball is pulled back by the same ramped step the fielder just
                            // used, so the ball and carrier stay together.
                            ball._posX -= velX;
                            ball._posY -= velY;
                        }
                        else
                        {
                            // A stationary ball at the fence counts as caught. The break that
                            // follows skips the standing animation and the switch to update 6.
                            if( ball._velX == 0 && ball._velY == 0 )
                            {
                                AIDEBUG_MARK( 2, 17 );
                                FielderCaughtBall();
                                _update = 3;
                                _state = 16;
                                if( GameCanvasEx._gameState == 34 )
                                {
                                    _update = 0;
                                    GameCanvasEx.AOsetNextAction( _sprite, 12 );
                                    _runningDir = 2;
                                    _isControlled = false;
                                }
                                break;
                            }
                            AIDEBUG_MARK( 3, 17 );
                        }
                        SetFielderStandingAnimation();
                        _update = 6;
                        _state = 2048;
                    }
                    else
                    {
                        AIDEBUG_MARK( 4, 17 );
                    }
                    
                    // A fielder waiting for a fly ball gives up waiting once the ball has dropped
                    // below its end Y, and chases the ball's current position.
                    if( ( _state & 0x400 ) != 0 && !_hasBall )
                    {
                        if( ball._posY >= _endY )
                        {
                            AIDEBUG_MARK( 2, 18 );
                            break;
                        }
                        
                        AIDEBUG_MARK( 1, 18 );
                        GameCanvasEx.ResetFieldersWaitingForBallCaught();
                        AIGoTo( ball._posX, ball._posY );
                        _state = 128;
                    }
                    else
                    {
                        AIDEBUG_MARK( 3, 18 );
                    }
                }
                else if( ( _state & 0x100000 ) != 0 )
                {
                    AIDEBUG_MARK( 5, 17 );
                    AIGoTo( _nextEndX, _nextEndY );
                }
                else
                {
                    AIDEBUG_MARK( 6, 17 );
                    if( GameCanvasEx._gameState == 8)
                    {
                        AIDEBUG_MARK( 1, 18 );
                        _doUpdate = false;
                        _draw = false;
                        break;
                    }
                    
                    // A state-0x1000 fielder holds until its current animation finishes before it
                    // is reset to standing.
                    if( ( _state & 0x1000 ) != 0 && !GameCanvasEx.AOisEndOfAnimation( _sprite ) )
                    {
                        AIDEBUG_MARK( 2, 18 );
                        break;
                    }
                    
                    SetFielderStandingAnimation();
                    if( ( _state & 0x80 ) != 0 && !_hasBall )
                    {
                        if( ( ball._state & 1 ) == 0 )
                        {
                            AIDEBUG_MARK( 3, 18 );
                            GameCanvasEx.ResetFieldersWaitingForBallCaught();
                            AIGoTo( ball._posX, ball._posY );
                            _state = 128;
                        }
                        else
                        {
                            // Fielders other than type 2 stop here if the ball has already passed
                            // them. Otherwise they face the ball, halt the other fielders and wait
                            // in update 5.
                            if( _type != 2 && AICheckIfBallHasPassedFielder() )
                            {
                                AIDEBUG_MARK( 6, 18 );
                                break;
                            }
                            
                            GameCanvasEx.AOsetNextAction( _sprite, GetActionBasedOnVector( ball._posX - _posX, ball._posY - _posY, 40 ) );
                            GameCanvasEx.StopFieldersRunning( true, -1 );
                            
                            if( !GameCanvasEx._offense )
                            {
                                AIDEBUG_MARK( 4, 18 );
                                GameCanvasEx.SetCameraTarget( 0, 0, this, true );
                            }
                            else
                            {
                                AIDEBUG_MARK( 5, 18 );
                            }
                            
                            _update = 5;
                            _state = 16;
                        }
                    }
                    else if( ( _state & 0x400 ) != 0 && !_hasBall )
                    {
                        if( (_state & 0x80000 ) != 0)
                        {
                            AIDEBUG_MARK( 7, 18 );
                            FielderDive( 0, 0 );
                            // The dive moves at double the fielder's speed.
                            CalculateVelocity( _speed << 1 );
                        }
                        else
                        {
                            AIDEBUG_MARK( 8, 18 );
                            AIGoTo( ball._posX, ball._posY );
                            _state = 128;
                        }
                    }
                    else if ( ( _state & 0x20000 ) != 0)
                    {
                        AIDEBUG_MARK( 9, 18 );
                        _runningDir = 0;
                        SetFielderStandingAnimation();
                        _update = 0;
                    }
                    else if ( ( _state & 0xe ) != 0)
                    {
                        AIDEBUG_MARK( 10, 18 );
                        AIFielderRelayBall();
                    }
                    else
                    {
                        AIDEBUG_MARK( 11, 18 );
                        _state = 16;
                        _update = 3;
                    }
                }
            }
            break;

        case 3:
            {
                boolean doThrow = false;
                AIDEBUG_MARK( 2, 14 );
                if( !_hasBall )
                {
                    if( GameCanvasEx._isCutScene)
                    {
                        AIDEBUG_MARK( 4, 15 );
                    }
                    else if( (_sprite[5] >= 40) && (_sprite[5] <= 47) )
                    {
                        AIDEBUG_MARK( 3, 15 );
                        AICheckIfBallHasPassedFielder();
                    }
                    else
                    {
                        int tempAct = GetActionBasedOnVector( ball._posX - _posX, ball._posY - _posY, 8 );
                        if( _sprite[5] != tempAct )
                        {
                            AIDEBUG_MARK( 1, 15 );
                            GameCanvasEx.AOsetNextAction( _sprite, tempAct );
                        }
                        else
                        {
                            AIDEBUG_MARK( 2, 15 );
                        }
                    }
                }
                else 
                {
                    if( !GameCanvasEx._offense )
                    {
                        AIDEBUG_MARK( 5, 15 );
                        SetFielderStandingAnimation();
                        _isControlled = true;
                        break;
                    }
                    else
                    {
                        AIDEBUG_MARK( 6, 15 );
                        doThrow = FielderTag( i );
                    }
                }
                
                _accSteps = 0;
                // When attacking with the ball, a successful tag (doThrow) skips all throw and
                // positioning logic for this tick.
                if( !GameCanvasEx._offense || !_hasBall || !doThrow )
                {
                    AIDEBUG_MARK( 1, 16 );
                    if( _hasBall )
                    {
                        AIDEBUG_MARK( 1, 17 );
                        AIThrowThink( true );
                    }
                    else
                    {
                        AIDEBUG_MARK( 2, 17 );
                        // State 0x8000 keeps a fielder without the ball in place; it does not
                        // reposition by type.
                        if( (_state & 0x8000 ) != 0)
                        {
                            break;
                        }
                        
                        switch( _type )
                        {
                        case 1:
                            if( ( GameCanvasEx._objects[3]._state & 0x10 ) == 0 )
                            {
                                if( ( GameCanvasEx._objects[3]._state & 0x480 ) != 0)
                                {
                                    // Coordinates here are fixed point, with 7 fractional bits,
                                    // the same scale _catchOutPos is shifted by below.
                                    AIGoTo( 108288, 48256 );
                                    break;
                                }
                                else if( ( ball._state & 0x100 ) != 0 && (ball._dist < 250) )
                                {
                                    AIGoTo( _catchOutPosX, _catchOutPosY );
                                    _state = 128;

                                    if( _steps > ball._steps )
                                    {
                                        AIInterceptBallTrajectory();
                                    }
                                }
                                break;
                            }
                            break;
                        case 2:
                            // Both ball bits 0x001 and 0x100 must be set.
                            if( (ball._state & 0x101) == 257 )
                            {
                                // Type 2 goes for the catch on any ball with a vertical angle of
                                // 128 or more. With an angle of 64 or more it does so only on a
                                // short ball (dist under 90) with no runner counted at position 3,
                                // and then only if it can reach the spot before the ball lands.
                                if( hitBallVertAngle >= 128 || (hitBallVertAngle >= 64 && ball._dist < 90 && GameCanvasEx.RunnersAtPos( 3, false ) == 0) )
                                {
                                    // The catch spot is converted from fixed point to whole units
                                    // for the step estimate.
                                    int m_reactionTime = ReactionTime() + GetFielderStepsTo( _catchOutPosX >> 7, _catchOutPosY >> 7 );
                                    if( hitBallVertAngle >= 128 || m_reactionTime < ball._steps)
                                    {
                                        GameCanvasEx.StopFieldersRunning( true, _type );
                                        GameCanvasEx.FielderTakeTheirBase( false );
                                        AIGoTo( _catchOutPosX, _catchOutPosY );
                                        _state = 128;
                                        break;
                                    }
                                }
                            }
                            if( IsOnBase() != 4)
                            {
                                AIGoTo( 80640, 57600 );
                                break;
                            }
                            break;
                        case 3:
                            // The position argument pairs mirror each other across the field for
                            // opposite-side fielders (types 3 and 5, 4 and 6, 7 and 9).
                            Fielder1BAnd3BAI( 1, 85, 256 );
                            break;
                        case 4:
                            Fielder2BAndSSAI( hitRight, 0, 85 );
                            break;
                        case 5:
                            Fielder1BAnd3BAI( 3, -256, -85 );
                            break;
                        case 6:
                            Fielder2BAndSSAI( !hitRight, -85, 0 );
                            break;
                        case 7:
                            OutFielderAI( -256, -28 );
                            break;
                        case 8:
                            OutFielderAI( -42, 42 );
                            break;
                        case 9:
                            OutFielderAI( 28, 256 );
                            break;
                        }
                    }
                    break;
                }
                AIDEBUG_MARK( 2, 16 );
            }
            break;

        case 4:
            {
                AIDEBUG_MARK( 3, 14 );
                if( GameCanvasEx.AOisEndOfAnimation( _sprite ) )
                {
                    if( IsOutFieldPlayer() )
                    {
                        AIDEBUG_MARK( 1, 15 );
                        _update = 3;
                        _state = 16;
                    }
                    else
                    {
                        AIDEBUG_MARK( 2, 15 );
                        AIGoBackToPos();
                    }
                }
                else if( !ball._doUpdate )
                {
                    //Animation frame on which the ball is released
                    if( ( _sprite[5] >= 59 ) && ( _sprite[5] <= 66 ) )
                    {
                        i = 4;
                    }
                    else
                    {
                        i = 0;
                        if( ( _sprite[5] >= 67 ) && ( _sprite[5] <= 74 ) )
                        {
                            i = 2;
                        }
                    }
                    // The ball is released from the thrower's position only on that exact frame,
                    // and only once, because ball._doUpdate becomes true.
                    if( _sprite[7] == i )
                    {
                        AIDEBUG_MARK( 3, 15 );
                        ball._posX = _posX;
                        ball._posY = _posY;
                        ball._doUpdate = true;
                    }
                    else
                    {
                        AIDEBUG_MARK( 4, 15 );
                    }
                }
                else if( _sprite[7] == 6 )
                {
                    AIDEBUG_MARK( 5, 15 );
                    // On frame 6 of the throw, flag 0x2000 is cleared.
                    _state &= ~0x2000;
                }
                else
                {
                    AIDEBUG_MARK( 6, 15 );
                }
            }
            break;

        case 5:
            {
                AIDEBUG_MARK( 4, 14 );
                // Once anyone holds the ball and this fielder's animation has finished, it returns
                // to the standing and idle update 3.
                if( GameCanvasEx.GetBallCarrier() != null && GameCanvasEx.AOisEndOfAnimation( _sprite ) )
                {
                    AIDEBUG_MARK( 1, 15 );
                    SetFielderStandingAnimation();
                    _update = 3;
                }
                else if( !GameCanvasEx._offense )
                {
                    if( (_sprite[5] >= 48) && (_sprite[5] <= 50) )
                    {
                        if( GameCanvasEx.AOisEndOfAnimation( _sprite ) )
                        {
                            AIDEBUG_MARK( 4, 15 );
                            GameCanvasEx.AOsetNextAction( _sprite, GetActionBasedOnVector( ball._posX - _posX, ball._posY - _posY, 40 ) );
                        }
                        else
                        {
                            AIDEBUG_MARK( 5, 15 );
                        }
                    }
                    else if( ( GameCanvasEx.m_keys_pressed & 0x40 ) != 0 )
                    {
                        AIDEBUG_MARK( 2, 15 );
                        FielderJump();
                    }
                    else
                    {
                        AIDEBUG_MARK( 3, 15 );
                    }
                }
                else
                {
                    AIDEBUG_MARK( 6, 15 );
                }
            }
            break;

        case 6:
            {
                AIDEBUG_MARK( 5, 14 );
                if( GameCanvasEx._drawHomerun )
                {
                    AIDEBUG_MARK( 7, 15 );
                    break;
                }
                
                if( ( ball._state & 1 ) == 0 )
                {
                    AIDEBUG_MARK( 1, 15 );
                    AIGoTo( ball._posX, ball._posY );
                    _state = 128;
                }
                else if( _sprite[5] != 48 )
                {
                    // Parameter i is reused as a squared distance. 28800 is about 169 units
                    // squared, and the jump-catch animation starts only when the ball is that
                    // close and above height 2560.
                    i = (ball._posX - _posX) * (ball._posX - _posX) + (ball._posY - _posY) * (ball._posY - _posY);
                    if( i < 28800 && _posZ > 2560 )
                    {
                        AIDEBUG_MARK( 3, 15 );
                        GameCanvasEx.AOsetNextAction( _sprite, 48, false );
                    }
                    else
                    {
                        AIDEBUG_MARK( 4, 15 );
                    }
                }
                else if( GameCanvasEx.AOisEndOfAnimation( _sprite ) )
                {
                    AIDEBUG_MARK( 5, 15 );
                    SetFielderStandingAnimation();
                }
                else
                {
                    AIDEBUG_MARK( 6, 15 );
                }
            }
            break;

        default:
            // Update codes without a case here (such as 1) do nothing in this method.
            return;
        }

    }

    private int AIThrowThink( boolean canThrow )
    {
        // When a throw is allowed, all fielders stop; otherwise this fielder's own type is passed
        // instead.
        GameCanvasEx.StopFieldersRunning( false, canThrow ? -1 : _type );
        // With no runners there is nothing to decide; 0 means no target base.
        if( runnerCount <= 0 )
        {
            AIDEBUG_MARK( 6, 18 );
            return 0;
        }

        //Runners that have to tag up come first
        for( int tagIndex = 2; tagIndex >= 0; tagIndex-- )
        {
            if( GameCanvasEx.runnersShouldTag[tagIndex] != 0 )
            {
                if( canThrow )
                {
                    // Outfielders always relay to the cutoff: type 4 when the ball was hit right,
                    // type 6 otherwise.
                    if( IsOutFieldPlayer() )
                    {
                        if( hitRight )
                        {
                            AIDEBUG_MARK( 1, 18 );
                            ThrowTo( 4 );
                        }
                        else
                        {
                            AIDEBUG_MARK( 2, 18 );
                            ThrowTo( 6 );
                        }
                    }
                    else if( GameCanvasEx.FielderAtBase( tagIndex + 1 ) > 0 )
                    {
                        AIDEBUG_MARK( 3, 18 );
                        ThrowToBase( tagIndex + 1 );
                    }
                    else
                    {
                        AIDEBUG_MARK( 4, 18 );
                        AIGoToBase( tagIndex + 1, true );
                    }
                }
                else
                {
                    AIDEBUG_MARK( 5, 18 );
                }
                return tagIndex + 1;
            }
        }

        int highBase = GameCanvasEx.GetHighBase();
        // Without a throw, the caller gets only the lead base as a hint; nothing is thrown.
        if( !canThrow )
        {
            AIDEBUG_MARK( 1, 19 );
            return highBase;
        }

        boolean shouldThrow = false;
        if( IsOnBase() != highBase )
        {
            AIDEBUG_MARK( 2, 19 );
            if( IsOutFieldPlayer() )
            {
                if( hitRight )
                {
                    AIDEBUG_MARK( 1, 20 );
                    ThrowTo( 4 );
                }
                else
                {
                    AIDEBUG_MARK( 2, 20 );
                    ThrowTo( 6 );
                }
            }
            else if( _type == 3 && GameCanvasEx.GetRunnerOnBase( 4, null ) != null )
            {
                AIDEBUG_MARK( 3, 20 );
                AIGoToBase( 1, false );
            }
            else if( GameCanvasEx._outCnt == 2 )
            {
                //Find the closest forced runner
                int minDist = Integer.MAX_VALUE;
                int forcedBase = 0;
                for( int objIndex = 10; objIndex < 14; objIndex++ )
                {
                    CObject runner = GameCanvasEx._objects[objIndex];
                    if( runner != null && ( runner._state & 0x2000 ) == 0
                            && runner.IsForcedToRun() > 0 && runner._dist < minDist )
                    {
                        forcedBase = runner._diamondPos == 4 ? 1 : runner._diamondPos + 1;
                        minDist = runner._dist;
                    }
                }
                // If no forced runner was found, minDist is still MAX_VALUE, so the lead base is
                // used.
                if( minDist == Integer.MAX_VALUE )
                {
                    if( GameCanvasEx.FielderAtBase( highBase ) > 0 )
                    {
                        AIDEBUG_MARK( 4, 20 );
                        shouldThrow = CheckIfFielderShouldThrow( highBase, false );
                    }
                    else
                    {
                        AIDEBUG_MARK( 5, 20 );
                    }
                }
                else if( GameCanvasEx.FielderAtBase( forcedBase ) > 0 )
                {
                    AIDEBUG_MARK( 6, 20 );
                    shouldThrow = CheckIfFielderShouldThrow( forcedBase, false );
                }
                else
                {
                    AIDEBUG_MARK( 7, 20 );
                }
            }
            else if( _type == 4 )
            {
                CObject runner = GameCanvasEx.GetRunnerOnBase( 1, null );
                // A type 4 fielder goes for the force at base 2 when a forced runner is on 1 and
                // there is at least one out.
                if( runner != null && GameCanvasEx._outCnt > 0 && runner.IsForcedToRun() != 0 )
                {
                    if( GameCanvasEx.FielderAtBase( 2 ) > 0 )
                    {
                        AIDEBUG_MARK( 8, 20 );
                        ThrowToBase( 2 );
                    }
                    else
                    {
                        AIDEBUG_MARK( 9, 20 );
                        AIGoToBase( 2, true );
                    }
                }
                else if( GameCanvasEx.FielderAtBase( highBase ) > 0 )
                {
                    AIDEBUG_MARK( 10, 20 );
                    shouldThrow = CheckIfFielderShouldThrow( highBase, false );
                }
                else
                {
                    AIDEBUG_MARK( 11, 20 );
                }
            }
            else if( highBase == 1 && _type != 3 )
            {
                AIDEBUG_MARK( 12, 20 );
                ThrowToBase( 1 );
            }
            else if( GameCanvasEx.FielderAtBase( highBase ) > 0 || _type == 1 )
            {
                AIDEBUG_MARK( 13, 20 );
                shouldThrow = CheckIfFielderShouldThrow( highBase, false );
            }
            else if( GameCanvasEx.IsARunnerMoving() != null )
            {
                AIDEBUG_MARK( 14, 20 );
                AIGoToBase( highBase, false );
            }
            else
            {
                AIDEBUG_MARK( 15, 20 );
            }
        }
        else
        {
            AIDEBUG_MARK( 3, 19 );
            // This fielder already stands on the lead base, so the runner one base back decides
            // it. A throw is attempted if that runner is between bases with (_runnerPos & 0x7f) at
            // 96 or more, or has state bit 4; otherwise the fielder covers that base.
            CObject runner = GameCanvasEx.GetRunnerOnBase( highBase - 1, null );
            if( runner != null )
            {
                if( runner._diamondDest != runner._diamondPos && ( runner._runnerPos & 0x7f ) >= 96
                        || ( runner._state & 4 ) != 0 )
                {
                    AIDEBUG_MARK( 2, 20 );
                    shouldThrow = true;
                }
                else
                {
                    AIDEBUG_MARK( 1, 20 );
                    AIGoToBase( highBase - 1, false );
                }
            }
            else
            {
                AIDEBUG_MARK( 3, 20 );
            }
        }

        if( shouldThrow )
        {
            int base;
            // The throw goes to the highest base with more than one runner counted there and a
            // fielder covering it. If none qualifies, base ends at 0 and nothing is thrown.
            for( base = 3; base >= 1; base-- )
            {
                if( GameCanvasEx.RunnersAtPos( base, true ) > 1 && GameCanvasEx.FielderAtBase( base ) > 0 )
                {
                    ThrowToBase( base );
                    break;
                }
            }
            AIDEBUG_MARK( base, 21 );
        }
        else
        {
            AIDEBUG_MARK( 4, 21 );
        }
        // The throwing paths always return 0; only the no-throw and tag-up paths return a base.
        return 0;
    }

	private void AIFielderGoToBall()
	{
		AIGoTo( _catchOutPosX, _catchOutPosY);
		_state = 128;
		// If the fielder cannot reach the catch point before the ball does, he cuts across the
		// ball's path instead.
		if (_steps > ball._steps)
		{
			AIInterceptBallTrajectory();
		}
		
	}
	
	private void OutFielderAI(int startAngle, int endAngle)
	{
		if ( (ball._state & 0x100) != 0
				&& (hitBallAngle > startAngle) && (hitBallAngle < endAngle))
		{
			if ( (ball._state & 1) != 0 )
			{
				AIFielderGoToBall();
			} else
			{
				AIInterceptBallTrajectory();
			}
		} 
	}

	 private void Fielder1BAnd3BAI(int nbase, int startAngle, int endAngle)
	 {
	 	if (GameCanvasEx._isCutScene) return;
	 	
		 if ( (ball._state & 0x100) != 0
			&& (hitBallAngle > startAngle) && (hitBallAngle < endAngle) && ball._dist < 330)
		{
		 	AIFielderGoToBall();	
		} else
		{ 
			if (IsOnBase()!= nbase)
					AIGoToBase(nbase, false);
		}
	 }
	 
	 private void Fielder2BAndSSAI(boolean twoBases, int startAngle, int endAngle)
	 {
	 	if (GameCanvasEx._isCutScene) return;
	 	
		if ( (ball._state & 0x100) != 0)
		{
		 	if (twoBases)
			{
				if (ball._dist > 400) 
					AIFielderRelayBall();
				else
				if (hitBallAngle >= startAngle
					&&	hitBallAngle <= endAngle )
				AIFielderGoToBall();	
			} else
			AIGoBackToPos();
			
		} else
			{
				if (IsOnBase() != 2)
					AIGoBackToPos();
			} 
	 }
	 
	private void AIGoBackToPos()
	{	
		switch (_type)
		{
			case 1: AIGoTo(  80640 ,  47872  );        break;
			case 2: AIGoToBase( 4, false);        break; 
			case 3: AIGoToBase( 1, false );      break;
			case 4:
			case 6: 
				if (IsOnBase() != 2)
				{  
					if (GameCanvasEx.FielderAtBase( 2 ) != 0
							|| GameCanvasEx.FielderIsRunningToTagBase( 2 ))
					{
						
							// If second base is already covered, or someone is running to tag it,
							// types 4 and 6 wait at their own spots on each side of the bag.
							AIGoTo(_type == 4?89600:64000, _type == 4?39936:40960);
					}
					else
					{  
						AIGoToBase( 2, false);
					}
					break;
				}
				
				// Type 4 or 6 already on second base just stands.
				_state = 16;
				_update = 3;
				break;
			case 5:AIGoToBase(3, false);        break;           
			case 7: AIGoTo( 39040,25216);		break; 
			case 8: AIGoTo( 80512, 19456);   break;
			case 9: AIGoTo( 122496,  25216 );   break;
		}
	}

	 private void AIFielderRelayBall()
	 {
	 	int relayState;
	 	int relayX, relayY;
		CObject firstRunner = GameCanvasEx.GetFirstRunner();
		if (firstRunner != null)
		{  
			// The first runner's progress picks the relay target. Below 192 the target is second,
			// below 288 it is third, and otherwise it is home.
			if (firstRunner._runnerPos < 192)
			{
				// relay towards 2nd base
				relayState = 2;
				relayX = 80384;
				relayY = 39040;
			} else
			if (firstRunner._runnerPos < 288)
			{
				// relay towards 3rd base
				relayState = 4;
				relayX = 52992;
				relayY = 48256;
			} else
			{
				// relay towards home plate
				relayState = 8;
				relayX = 80640;
				relayY = 57600;
			}
			
			AIFielderRelayBall( relayState, relayX, relayY );   

		}
	 }
	 
	private void AIFielderRelayBall( int state, int x, int y)
	{
		int midX, midY;
		if ((ball._state & 1) != 0)
		{

			// While the ball is flagged with bit 1, the predicted catch point stands in for the
			// ball's position. The relay spot lies halfway between that point and the target base.
			midX = ( (_catchOutPosX + x) >> 1);
			midY = (_catchOutPosY);
		} else
		{

			midX = ( (ball._posX + x) >> 1);
			midY = (ball._posY);	
		}
		
		AIGoTo(midX, ( (midY + y) >> 1));
		
		_state = state;
			
	}
	 
	private int getDistanceToBallTrajectory()
	{
		 int vB[] = new int[2];
		 vB[0] = _posX - ball._posX;
		 vB[1] = _posY - ball._posY;
		 
		 return Math.abs(dot(vBallNormal, vB));
	}
	
	private void AIInterceptBallTrajectory()
	{
		 int vB[] = new int[2];
		 vB[0] = _posX - ball._posX;
		 vB[1] = _posY - ball._posY;
		 int dt = dot(vBallNormal, vB);
		 int vN[] = new int[2];
		 
		 vN[0] = vBallNormal[0];
		 vN[1] = vBallNormal[1];
		 
		 // vN becomes the normal scaled by the fielder's signed distance from the ball's line.
		 // Subtracting it from the fielder's position projects the fielder onto the trajectory, so
		 // he runs straight at the nearest point of the ball's path.
		 mul(dt, vN);
		 
		 int finalX = ((_posX - vN[0]));
		 int finalY = ((_posY - vN[1]));
		 
		 AIGoTo( finalX,finalY );
		 _update = 2;
		 _state = 0x400;
		 
		 if (ball._velY != 0
				 && _posZ <= 1536
				 && GameCanvasEx._objBatter._sprite[5] == 0
				 && _type != 1)
		 {
			// T = s / v
			int adv = ReactionTime() + _steps;
			// This is the number of ball steps until the ball reaches y = 57600. If the fielder
			// would arrive within 10 steps after that, he is given 10 steps back and flagged with
			// 0x80000.
			int ev = Math.abs((57600-finalY)/ball._velY);  
			if (adv > ev && adv - ev <= 10 )
			{
				_steps -= 10;
				_state |= 0x80000;
			}
		 }
	}
	 
	final void AIGoToBase( int base, boolean toTagWhileMoving )
	{	 
		switch( base )
		{
			case 1:  AIGoTo( 108288, 48256 );        break;
			case 2: AIGoTo( 80384, 39040 );        break;
			case 3:  AIGoTo( 52992, 48256 );        break;  
			default: AIGoTo(  80640,  57600 );        break;
		}
		
		_diamondDest = base;
		_state = 256;
		
		if (toTagWhileMoving) _state |= 0x40000;
	}
	
	final void AIGoTo( int destX, int destY )
	{
		// Already close enough to the destination
		if (destX <= _posX + 512 && destX >= _posX - 512
				&& destY <= _posY + 512 && destY >= _posY - 512)
		{
			_steps = 0;
			_state = 16;
			_update = 3;
			return;
		}
		
		// The acceleration counter only resets when starting from rest, so a change of direction
		// mid-run keeps the current acceleration.
		if (_velX == 0 && _velY == 0) _accSteps = 0;
		_endX = destX;
		_endY = destY;
		CalculateVelocity( _speed );
		
		int action = GetActionBasedOnVector(_velX, _velY, 0);
		// Passing -1 keeps the current animation when the direction action has not changed, so the
		// animation does not restart.
		GameCanvasEx.AOsetNextAction( _sprite, 
				(_sprite[5] != action)?action:-1);
		
		// A start from rest is charged 6 extra steps.
		if (_accSteps == 0) _steps += 0x6;
		_update = 2;
		
		_state = 64;
	}
	
	private void AIGoToNext(int x, int y)
	{
		_nextEndX = x;
		_nextEndY = y;
		_state |= 0x100000;
	}

	private boolean AICheckIfBallHasPassedFielder()
	{
		// Check if ball has passed fielder
		if ((ball._posY < _posY ))
		{
			GameCanvasEx.ResetFieldersWaitingForBallCaught();
			if (IsOutFieldPlayer())
			{
				AIGoTo(ball._posX, ball._posY);
				_state = 128;
			} else
			{

				AIGoBackToPos();
			}
			
			return true;
		}
		
		return false;
	}
	
	private void RetreatRunner()
	{
		if ( (_state & 0x20) == 0
				&& _diamondPos != _diamondDest 
		 	&& _diamondPos < 4 	
		 	&& IsRunnerOnBase() == 0)
		{
			// Check if ball has passed runner
			if ((ball._state & 0x101) == 0x101
					&& (_state & 0xc2) == 0
					&& GameCanvasEx._outCnt < 2)
			{  
				CObject F1BOrLF = GameCanvasEx.GetFielderClosestToFunc(_catchOutPosX, _catchOutPosY, 1, 9);
				
					// The coordinates are shifted to pixels because GetFielderStepsTo works in
					// pixel units.
					int totalRetreatSteps = ReactionTime() + F1BOrLF.GetFielderStepsTo( _catchOutPosX>>7, _catchOutPosY>>7 );
					// The runner goes back only if the fielder plus reaction time would reach the
					// catch point before the ball lands.
					if (totalRetreatSteps < ball._steps)
					{
						_diamondDest = _diamondPos;
						_update = 1;
						_state = 513;
																								
					}
					
				return;
			} 
			
			if (IsForcedToRun() == 0)
			{
				
				// runnersShouldTag is indexed by base minus one. That indexing needs _diamondPos
				// between 1 and 3, which the outer check guarantees.
				if (GameCanvasEx.runnersShouldTag[_diamondPos-1] == _id)
				{
					_diamondDest = _diamondPos;
					_update = 1;
					_state = 1;			
					return;	
				}
				
				// One loop to check if there's a runner next to me
				for (int i = 10; i < 14; i++)
				{
					CObject runner = GameCanvasEx._objects[i];
					if (runner != null
							&& runner != this
							&& (runner._state & 0x2000) == 0	
							&& (runner._diamondPos != 4 || runner._diamondDest != 4)
							&& runner._diamondPos == _diamondPos + 1 // the one before
							&& runner._diamondPos == runner._diamondDest)
					{
						_diamondDest = _diamondPos;
						_update = 1;
						_state = 1;			
						return;	
					}
				}
				
				int nextFloorBit;
				switch( _diamondDest)
				{
					case 1: nextFloorBit = 8; break;
					case 2: nextFloorBit = 16; break;
					case 3: nextFloorBit = 32; break;
					default: nextFloorBit = 64; break;
				}
	
				if (ball._doUpdate && ball._update == 9
							&& (ball._state & nextFloorBit) != 0
							&&	(
								ball._steps  + Math.abs(GameCanvasEx._rand.nextInt() & 3) < _steps
								) 
						 )
				
				{
					// A runner standing on his destination advances one base. Otherwise he turns
					// back to the base he is on.
					_diamondDest = _diamondPos == _diamondDest?_diamondDest+1:_diamondPos;
					_update = 1;
					_state = (_state & 0x18 ) | 1;
				}
			}
		}
	}
	

	private int GetFielderStepsTo( int posX, int posY )
	{
		// length of path in pixels
		int pathLength = sqrt( (posX-(_posX>>7)) * (posX-(_posX>>7)) + (posY-(_posY>>7)) * (posY-(_posY>>7) ));
		
		// Walking the path in whole-pixel units keeps the squared terms small, and the shift back
		// by 7 restores the fixed-point scale before dividing by speed. For example, a path of 20
		// pixels at _speed 256 gives 20*128/256 = 10 steps.
		return (pathLength << 7) / _speed;
	}
 
	private void AIRunnerSteal( int stealPct )
	{
		// If it's occupied, let it be
		if (GameCanvasEx.GetRunnerOnBase( _diamondPos + 1, null ) == null
				&&	(Math.abs(GameCanvasEx._rand.nextInt() % 100) < stealPct))
		{

			_state |= 
				(Math.abs(GameCanvasEx._rand.nextInt() % 100) < 20)?16:8;
		}
	}
	
 
	private void AIUpdateRunner()
	{ 
		switch( _update )
		{
		case 1:

			_accSteps = 0;
			
			InitRunner(); 

			// Update steps so run, walk and crawl have different speed
			if ( (_state & 2) != 0 )
			{ 
				AIDEBUG_MARK(1, 3);
				// Crawl, walk and jog scale the step count by 43/128, 51/128 and 77/128. For
				// example, 100 steps become 33, 39 or 60.
				_steps = _steps * 43 >> 7;
			} else
			if ( (_state & 0x80) != 0)
			{
				AIDEBUG_MARK(2, 3); 
				_steps = _steps * 51 >> 7;
			} else
			if ( (_state & 0x40) != 0)
			{ 
				AIDEBUG_MARK(3, 3);
				_steps = _steps * 77 >> 7;
			} else
			if ( !GameCanvasEx._offense)
			{
				if ( (_state & 8) != 0 )
				{ 
					AIDEBUG_MARK(4, 3);
					// Head start
					_accSteps = 12 + 1;
					_steps -= 6; 

				} else
					AIDEBUG_MARK(5, 3);
			}

			_update = 2;

			break;

		case 2:  
			
			break;

		case 3: // stand still

			AIDEBUG_MARK(6, 3); 
			
			// Stand still until next pitch
			SetRunnerWaitAnimation();

			if (GameCanvasEx._gameState != 3
					&& GameCanvasEx._gameState != 11)
			{
				if (IsRunnerOnBase() == 4)
				{ 
					if (GameCanvasEx._outCnt < 3 &&
							GameCanvasEx._gameState != 8) GameCanvasEx.Score(this, false);
					return;
				}
				if (GameCanvasEx._timer == 2
						&& (GameCanvasEx._gameState == 21 || GameCanvasEx._gameState == 48))
				{
					// Full count with two outs: forced runners go on the pitch
					if (GameCanvasEx._ballCnt == 3 && GameCanvasEx._strikeCnt == 2 && GameCanvasEx._outCnt == 2)
					{
						if (IsForcedToRun() > 0) _state |= 8;
					} else
					if (_diamondPos == 2)
					{
						// Stealing from second is 20 percentage points less likely than stealing
						// from first.
						AIRunnerSteal(_stealPct - 20);
					} else
					if (_diamondPos == 1)
					{
						AIRunnerSteal(_stealPct);
					}
					return;
				}
				if ( (_state & 8) != 0)
				{ 
					if (GameCanvasEx._objPitcher._update == 2
							&& GameCanvasEx._objPitcher._sprite[7] >= 0)
					{
						_draw = true;
						_update = 1;
						_state |= 1;
					}
				} else
				if (((_state & 0x10) != 0)
						&& (GameCanvasEx._gameState == 21 || GameCanvasEx._gameState == 1)
						&& GameCanvasEx._timer > 10 + Math.abs(GameCanvasEx._rand.nextInt() % 21))
			 	{
					_update = 1;
			 		_state |= 1;
			 	}
				return;
			}
			
			// Someone else tagged us
			if (_diamondPos < 4 
					&& GameCanvasEx.runnersShouldTag[_diamondPos-1] == _id
					&& (ball._state & 0x100) == 0
					&& IsRunnerOnBase() != 0)
			{
				// The pending tag request for this base is cleared once the runner is back on base
				// while the ball is not in play.
				GameCanvasEx.runnersShouldTag[_diamondPos-1] = 0;
			}
			
			if (IsRunnerOnBase() == 4)
			{
				if (GameCanvasEx._outCnt < 3 &&
						GameCanvasEx._gameState != 8) GameCanvasEx.Score(this, false);
				return;
			}		
			if (GameCanvasEx._gameState == 3)
			{
				if ( (_state & 0xc2 ) != 0)
				{
					 if ( (ball._state & 2) != 0 )
					 {
						 _diamondDest = _diamondPos;
						 _state = 1;
						 _update = 1; 
					 }
					 else
					 if ( (ball._state & 1) == 0 ) 
					 {
						 _mode = 0;
						 _state = 1;
						 _update = 1; 
					 } else
					 if ((ball._state & 0x100) != 0
					 		&& GameCanvasEx._outCnt == 2
					 		&& ( GameCanvasEx._hitter != this
					 			||	GameCanvasEx.RunnersAtPos(_diamondPos, false) == 1) )
					 {
						 _state = 1;
						 _update = 1; 
					 }
				}else
				if (GameCanvasEx._outCnt < 2 && (ball._state & 0x101 ) == 0x101
						
						)
				{	
					if ( (_state & 0x400) == 0 
							&&	(_state & 0x200) == 0
							&& GameCanvasEx.RunnersAtPos(_diamondPos, false) == 1)
					{
						CObject firstBaseFielder =
							 GameCanvasEx.GetFielderClosestToFunc(_catchOutPosX, _catchOutPosY, 1, 9);
						int totalStepsReturn = ReactionTime() + 5 + firstBaseFielder.GetFielderStepsTo(_landingPosX>>7, _landingPosY>>7);
						// 0x400 marks the retreat decision as made, so it is evaluated only once
						// per play.
						_state |= 0x400;
						if (
						totalStepsReturn > ball._steps)
						{
							
							_update = 1;
							_state = 1;
							
							if (!GameCanvasEx._offense)
							{
								// The margin of the fielder's step count over the ball's picks how
								// fast the runner returns: below 10 crawl, below 20 walk, below 30
								// jog, and otherwise full run.
								int adv = totalStepsReturn - ball._steps;
								if (adv < 10)
									_state = 2;
								else
								if (adv < 20)
									_state = 128;
								else
								if (adv < 30)
									_state = 64;
									
							}
						} 
					}
				 
					
				} else
				{
					// Clearing 0x400 and 0x200 lets the retreat check run again on a later play.
					_state &= ~0x600;
					if (IsForcedToRun() > 0
									|| 	  (
											  (ball._state & 0x100) != 0 
											  &&  GameCanvasEx._outCnt == 2
											)
							) 
					{
						if (GameCanvasEx._hitter != this
								|| GameCanvasEx.RunnersAtPos(_diamondPos, false) == 1)
						{ 
							_state = 1;
							_update = 1;
						}
					} else
					if ((ball._state & 2) != 0) 		
					{
						int destX, destY;
						switch( _diamondDest )
						{ 
							case 2: destX = 80384; destY = 39040; break;
							case 3: destX = 52992; destY = 48256; break;										
							default: destX = 80640; destY = 57600; break;
						}
						
						int distToDestSq;
						
						// The squared pixel distance from the ball to the runner's destination
						// base is compared against (30*20)^2, so the runner only goes when the
						// ball is farther than 600 pixels from that base.
						if ( (distToDestSq = ((destX-ball._posX)>>7) * ((destX-ball._posX)>>7) + ((destY-ball._posY)>>7) * ((destY-ball._posY)>>7)) > (30*30*20*20)
						)
						{
							_update = 1;
							_state = 1;
						}	
					} else
					if ( (ball._state & 0xf8) == 0 )
					{
						CObject closest = GameCanvasEx.GetFielderClosestToFunc(ball._posX, ball._posY, 1, 9);
						int dist;
						// This is the squared pixel distance, so the threshold of 30*30 means the
						// nearest fielder is more than 30 pixels from the ball.
						if ((dist =  ((closest._posX>>7)-(ball._posX >>7)) * ((closest._posX>>7)-(ball._posX >>7))
								+ ((closest._posY>>7)-(ball._posY >>7)) * ((closest._posY>>7)-(ball._posY >>7))
						) > 30*30)
						{
							if (GameCanvasEx.RunnersAtPos(_diamondPos, false) == 1)
							{
								_update = 1;
								_state = 1;
							}
						}
					}
				}     
			}
			
			return;

		case 4: // run to celebrate

			AIDEBUG_MARK(7, 3);
			
			RunnerRunToCelebrate();
			return;
			
		case 7: // go back to dugout
			AIDEBUG_MARK(8, 3);
			
			RunnerGoToDugout();
			return;
			
		case 6: // celebrate
			AIDEBUG_MARK(9, 3);
			
			RunnerCelebrate();
			
			return;
		case 8:
			AIDEBUG_MARK(10, 3);
			
			RunnerRunSimple();
			
			return;
			
		default:
			return;
		}
		
		AIDEBUG_MARK(1, 4);
		RunnerRun( true );
	}
	
	private boolean CheckIfFielderShouldThrow(int ifActionIsOnThisPos, boolean returnValue)
	{
		CObject otherRunner = GameCanvasEx.GetFirstRunner();
		int onBase;
		if (otherRunner != null
			 && (otherRunner._state & 0x2004) == 0
			 && ((onBase = IsOnBase()) == 0 
					|| (onBase != otherRunner.IsRunnerOnBase()) ) 
		) 
		{
			ThrowToBase( ifActionIsOnThisPos ); 
			
		} else
		if ((otherRunner = GameCanvasEx.IsARunnerMoving()) != null
				&& (otherRunner._runnerPos & 0x7f) > 60)
		{
			ThrowToBase( otherRunner._diamondDest );  

		} else
			returnValue = true;  
			
		return returnValue;
	}

	public CObject( int type, int x, int y, int width, int height, boolean actionDoUpdate, boolean actionDraw)
	{
		_type = type;
		_id = type;
		_doUpdate = actionDoUpdate;
		_draw = actionDraw;
		
		_posX = x;
		_posY = y;
		_width = width;
		_height = height;

		switch( _type )
		{
		case 0:
			_sprite = GameCanvasEx.NewAnimatedObject(1, 5);
			System.gc();

			GameCanvasEx.AOsetPosition( _sprite, x >> 7, y >> 7 );
			GameCanvasEx.AOsetNextAction( _sprite, 1);
			break;

		// fielders
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
			{
				_state = 16;
				if (GameCanvasEx._gameMode != 5)
					InitFielder(_type);
				
				_mode = 1; // auto walk

				_sprite = GameCanvasEx.NewAnimatedObject( );
				GameCanvasEx.AOsetAnimatedObjectData( _sprite, 3 );
				GameCanvasEx.AOsetPosition( _sprite, (x >> 7) - GameCanvasEx.nPositionX,
								(y >> 7) - GameCanvasEx.nPositionY );
				GameCanvasEx.AOsetNextAction( _sprite, 8, false);
			}
			break;

		// runner
		case 10:
		{ 
			// A runner takes the first free slot from 10 to 13. If none is free, _id keeps the
			// type value 10.
			for (int i = 10; i < 14; i++)
				if ( GameCanvasEx._objects[i] == null )
				{
					_id = i;
					break;
				}
			runnerCount++;
			
			// A nonzero width here is runner info, not a size. A zero width starts the runner at
			// home heading to first.
			if (width != 0) SetRunnerInfos(width);
			else
			{
				_diamondPos = 4;
				_diamondDest = 1;
			}
			
			_isControlled = true;
			_update = 1;
			_state = 1;
			CopyPlayerInfos(GameCanvasEx._objBatter);
			_sprite = GameCanvasEx.NewAnimatedObject( );
			GameCanvasEx.AOsetAnimatedObjectData( _sprite, 4);
			GameCanvasEx.AOsetPosition( _sprite, (_posX >> 7) - GameCanvasEx.nPositionX, 
					(_posY >> 7) - GameCanvasEx.nPositionY );
			GameCanvasEx.AOsetNextAction( _sprite, 1);
			
		} break;

		// batter
		case 14:
			_sprite = GameCanvasEx.NewAnimatedObject();
			GameCanvasEx.AOsetAnimatedObjectData(  _sprite, 1 );
			GameCanvasEx.AOsetPosition( _sprite, x >> 7, y >> 7);
			BatterStand();
			break;

		case 15:
			_sprite = GameCanvasEx.NewAnimatedObject();
			GameCanvasEx.AOsetAnimatedObjectData(  _sprite, 0 );
			GameCanvasEx.AOsetPosition( _sprite, x >> 7, y >> 7);
			GameCanvasEx.AOsetNextAction( _sprite, 1, false);
			_update = 4;
			break;

		default:
			break;
		}

		// Type 17 objects are never added to the object list.
		if (_type != 17) GameCanvasEx.AddObject( this );

		// Creating any object resets the shared knuckle offsets.
		for (int i = 0; i < 20; i++) _knuckleOffsets[i] = 0;


	}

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

                        if (!GameCanvasEx._camIsLocked && !GameCanvasEx._offense && ((_state & 256) != 0) && (GameCanvasEx.FielderControlled() < 7 || GameCanvasEx._camTarget._type < 7) && (GameCanvasEx._lineDriveFielder == 0 || GameCanvasEx._objects[GameCanvasEx._lineDriveFielder]._posY > _posY)) {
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
                                    int distToClosest = (_catchOutPosX - fielder._posX) * (_catchOutPosX - fielder._posX)
                                            + (_catchOutPosY - fielder._posY) * (_catchOutPosY - fielder._posY);
                                    int distToCamTarget = (_catchOutPosX - GameCanvasEx._camTarget._posX)
                                            * (_catchOutPosX - GameCanvasEx._camTarget._posX) +
                                            (_catchOutPosY - GameCanvasEx._camTarget._posY)
                                                    * (_catchOutPosY - GameCanvasEx._camTarget._posY);

                                    // The camera stays on its current target unless the closest
                                    // fielder is more than 10 squared units nearer. This stops the
                                    // camera flipping between two fielders who are almost the same
                                    // distance away.
                                    if (distToCamTarget - distToClosest < 10) {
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
                                GameCanvasEx._lineDriveFielder = 0;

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
                                                    // fielder named by _throwReceiver can catch it, unless
                                                    // _throwReceiver is -1.
                                                    if (distB < (640)) {
                                                        if ((GameCanvasEx._gameState != 3)
                                                                || (_throwReceiver == -1) || (_throwReceiver == fielder._type)) {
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
                                    FielderDirectionAssistance(1, 1024, 9, _diagSpeed, _diagSpeed);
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
			if (_powerHitTime >= 15) GameCanvasEx.m_HRpct += 10;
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

	public final void setFlyTarget() {
		if (!GameCanvasEx._offense) {
			GameCanvasEx._lineDriveFielder = 0;
			GameCanvasEx.ResetControlledFielder();
			GameCanvasEx._flyTarget[13] = 5;
			CObject object;
			if ((object = GetFielderClosestToBallTrajectory(1, 6))
					.FielderCanInterceptLineDrive()) {
				GameCanvasEx._lineDriveFielder = object._type;
			} else if (_landingPosX <= GameCanvasEx.GetHomerunYLimit()
					|| _landingPosX >= 0
					&& _landingPosX < 1260
					&& _landingPosY < 564
					&& GameCanvasEx.GetFieldZone(_landingPosX,_landingPosY) != 1) {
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
		// set receive ball action
		GameCanvasEx.AOsetNextAction(GameCanvasEx._objects[d]._sprite, ThrowTo(GameCanvasEx._objects[d]._posX, GameCanvasEx._objects[d]._posY));
		GameCanvasEx._objects[d]._update = 5;
		_throwReceiver = d;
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
				GameCanvasEx.SetUmpireAction(1);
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
								GameCanvasEx.SetUmpireAction(1);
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
		// 2^30 is the highest power of four in a positive int, so every bit pair of the value is
		// tried; for example sqrt(50) gives 7.
		int bit = 1073741824;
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


	/**
	 * Starts a dive: clears state bits 0x400 and 0x80000, sets 0x1000 and ends in mode 3. Both
	 * speeds are doubled by the left shift.
	 */
	private void FielderDive(int straightSpeed, int diagonalSpeed){
		int action;
		_state &= ~0x400;
		_state &= ~0x80000;
		_state |= 0x1000;
		if(GameCanvasEx._teamOnDefense == 0){
			// running directions follow the numeric keypad layout
			switch (_runningDir) {
			// Keys 5 and 0 have no case, so the dive goes sideways, toward the side of the ball's
			// normal that the fielder is on. _velY is left unchanged here.
			default:
				int []vDirToCover = {_posX - ball._posX, _posY - ball._posY};
				// A negative dot product means the fielder lies on the negative side of
				// vBallNormal relative to the ball, so the dive goes to -X.
				if (dot(vBallNormal, vDirToCover) < 0 ) {
					action = 57;
					_velX = -(straightSpeed << 1);
				} else {
					action = 53;
					_velX =  (straightSpeed << 1);
				}
				break;

			case 1:
				action = 56;
				_velX = -(diagonalSpeed << 1);
				_velY = -(diagonalSpeed << 1);
				break;

			case 2:
				action = 55;
				_velX = 0;
				_velY = -(straightSpeed << 1);
				break;

			case 3:
				action = 54;
				_velX = diagonalSpeed << 1;
				_velY = -(diagonalSpeed << 1);
				break;

			case 4:
				action = 57;
				_velX = -(straightSpeed << 1);
				_velY = 0;
				break;

			case 6:
				action = 53;
				_velX =  (straightSpeed << 1);
				_velY = 0;
				break;

			case 7:
				action = 58;
				_velX = -(diagonalSpeed << 1);
				_velY = diagonalSpeed << 1;
				break;

			case 8:
				action = 51;
				_velX = 0;
				_velY = straightSpeed << 1;
				break;

			case 9:
				action = 52;
				_velX = diagonalSpeed << 1;
				_velY = diagonalSpeed << 1;
				break;
			}
		} else{
			// With the other team on defense the dive follows the current velocity instead of the
			// keys, and 51 is passed as the base action.
			action = GetActionBasedOnVector(_velX, _velY, 51);
		}
		GameCanvasEx.AOsetNextAction(_sprite, action, true);
		GameCanvasEx.AOrewind(_sprite);
		_mode = 3;
	}


	/**
	 * True only if the key is held or newly pressed, the base differs from the runner's target
	 * base, and either sprite frame 5 is below 59 or this base was the last one thrown to.
	 */
	private boolean CheckIfFielderCanThrowToBase(int keystone, int fielderBase, int runningToBase){
		if (
			((GameCanvasEx.m_keys_pressed | GameCanvasEx.m_keys_state) & keystone) != 0 &&
			fielderBase != runningToBase &&
			(_sprite[5] < 59 || _thrownToBase == fielderBase)
			) {
			return true;
		}
		return false;
	}

	final void GoToDugout(int dugoutX, int dugoutY, int team){
		_posX = dugoutX;
		_posY = dugoutY;
		GoToDugout(team);
	}
	final void GoToDugout(){
		GoToDugout(GetPlayerDugout());
	}
	private void GoToDugout(int team){
		// Each team walks to a fixed waypoint first, then on to its own dugout.
		final int DUGOUT_X = team == 0 ? 97792 : 63488;
		final int DUGOUT_Y = 68736;

		AIGoTo(team == 0 ? 96512 : 64768, 64768);
		AIGoToNext(DUGOUT_X,DUGOUT_Y);
	}

	final void LeaveDugout(int x, int y){
		LeaveDugout(x, y, GetPlayerDugout());
	}
	final void LeaveDugout(int x, int y, int team){
		final int DUGOUT_X = team == 0 ? 97792 : 63488;
		final int DUGOUT_Y = 68736;

		_posX = DUGOUT_X;
		_posY = DUGOUT_Y;
		AIGoTo(team == 0 ? 96512 : 64768, 64768);
		AIGoToNext(x,y);
	}

	private int GetPlayerDugout(){
		switch(_type){
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
			// base our dugout choice on where the team is on defense right now
			return GameCanvasEx._teamOnDefense == 0 ? 0 : 1;
		default:
			return GameCanvasEx._teamOnOffense == 0 ? 0 : 1;
		}
	}

	private static void SetHitTimingString(){
		// No string is chosen when the hit zone is empty, meaning both limits are equal.
		if(_pitchFrameCounter > (_hitZoneUpperLimit - 2) && _hitZoneUpperLimit != _hitZoneLowerLimit){			
			if(_pitchFrameCounter >= (_hitZoneLowerLimit + 2)){
				_hitTimingString = GameCanvasEx.RM_GetString(11599947);
			}else{
				_hitTimingString = null;
			}
		}else{
			_hitTimingString = GameCanvasEx.RM_GetString(11599945);
		}
	}

}
