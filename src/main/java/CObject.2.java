public final class CObject
{
    int _type;

    int _posX;
    int _posY;
    static int _posZ;
    int _velX;
    int _velY;

    int _endX;
    int _endY;
    int _nextEndX;
    int _nextEndY;
    static int _catchOutPosX;
    static int _catchOutPosY;

    int _dist;
    int _steps;
    int _accSteps;

    int _update;
    int _state;

    int _diamondPos;
    int _diamondDest;
    int _runningDir;
    int _runnerPos;
    boolean _draw;
    boolean _doUpdate;
    boolean _isControlled;
    boolean _hasBall;

    int[] _sprite;

    static int runnerCount;
    static int hitBallVertAngle;
    static boolean hitRight;
    static CObject ball;
    int _speed;
    int _armPower;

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
                            // The ball is pulled back by the full velocity, not the ramped one the
                            // fielder just used, so early in the ramp the ball and carrier can
                            // drift apart.
                            ball._posX -= _velX;
                            ball._posY -= _velY;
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
}
