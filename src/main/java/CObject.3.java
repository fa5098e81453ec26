public final class CObject
{
	int _type;
	int _id;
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
	static int _landingPosX;
	static int _landingPosY;
	static short _knuckleOffsets[] = new short[20];
	int _width, _height;
	int _dist;
	int _steps;
	int _accSteps;
	int _update;
	int _state;
	int _diamondPos;
	int _diamondDest;
	int _mode;
	int _runnerPos;
	boolean _draw, _doUpdate, _isControlled;
	int[] _sprite;
	
	static int runnerCount = 0;
	
	static int hitBallAngle;
	static CObject ball;
	static int vBallNormal[] = new int[2];
	int _speed;
	// Steal on base pct
	int _stealPct;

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

}
