public final class CObject {

	int			_type;						// 1-9 fielders
	int 		_posX; 
	int 		_posY;							// position of the player on the field
	int 		_velX; 
	int 		_velY;							// current velocity of the player

	static int      _hitZoneUpperLimit;
	static int      _hitZoneLowerLimit;		     // limits of the hit zone in frames
	static int      _pitchFrameCounter;
	static String   _hitTimingString;
	static int		_thrownToBase;

	int			_state;
	int			_mode;
	int			_runningDir; 
	int[]		_sprite;

	static CObject     	ball;
	static int[]		vBallNormal		= new int[2];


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
