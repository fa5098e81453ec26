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
	
	public static int _catherTag;

}
