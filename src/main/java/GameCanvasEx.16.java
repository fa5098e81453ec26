/*
 * Runs the at-bat flow of a baseball game and loads season data. Ball, Strike, Out, Walk and
 * NextBatter update the shared count fields and roster stat columns. NewBatter and NewPitcher then
 * reposition the sprites to match. AICoachSubstitution decides when team 1 swaps a pitcher or a
 * pinch hitter, and it reuses the same roster, bench and lineup arrays. The record-store loaders
 * decode raw save slots into teamsStats, playerStats, pitcherStats and _schedule, and the
 * CreateArrayToSort helpers then pull one key column from those tables into arrayToSort, position
 * by position with playerIndexArray.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameCanvasEx extends Canvas implements Runnable {

	static Object[] RM_Resource;
	static int nPositionX;
	static int nPositionY;
	static int _timer;
	/**
	 * Sized for 6 palettes of 65 colors each (6 × 65 = 390); CreateSprite points the listed
	 * sprites' _pal at this one shared table.
	 */
	static int[] _palettesData = new int[390];
	static CObject _objBatter;
	static CObject _objPitcher;
	static ASprite[] pStaticASprite = new ASprite[37];

	static int _gameMode;
	static boolean _offense;
	static boolean _backDrawn = false;
	static boolean _batterStrikedOut = false;
	/**
	 * Rows are indexed team * 20 + lineup value, as AddGamePlayedToEachPlayer shows; columns are
	 * per-player counters.
	 */
	static short[][] _teamRoster;
	/**
	 * Rows are indexed team * 9 + pitcher slot, matching _offsetToPitcher; column 29 is raised and
	 * capped against five times column 6 by RestoreSomeStamina.
	 */
	static short[][] _teamRosterPitcher;
	static short[] _teamPlayerAvg;
	static byte[][] _lineup;
	static byte[][] _bench = null;
	static byte[][] _benchPitcher = null;
	static byte[] _lineupPitcher;
	static int _teamOnDefense;
	static int _teamOnOffense;
	static boolean _drawPlayerInfoBoxes = true;
	/**
	 * Batting-order position per team, kept in 0..8 by NextBatter.
	 */
	static byte[] _atBat;
	static int _ballFieldStartX;

	static int _showTime;
	static int _savedClipX = 0;
	static int _savedClipY = 0;
	static int _savedClipWidth = 0;
	static int _savedClipHeight = 0;

	static int _batterSkin;
	static int _refreshInfoType;

	static short[] playerIndexArray;
	static short[][] playerStats;
	static short[][] pitcherStats;
	static short[][] teamsStats;
	static short[] arrayToSort;

	static String _message;
	static int _msgTime;
	static int _msgX;
	static int _msgY;
	static boolean _msgBlink;

	static int _strikeCnt;
	static int _ballCnt;
	static int _outCnt;
	static int _inning;
	static int _gameInnings;
	static short[] _totalScore;
	static byte[] runnersShouldTag;
	static CObject _hitter;

	static int _seasonGameCount;
	static byte[][][] _schedule;
	// Division of each of the 30 teams
	private static final byte[] DIVISIONS = {5, 2, 0, 3, 3, 0, 1, 4, 1, 4, 2, 4, 0, 1, 4, 2, 1, 4, 3, 5, 0, 1, 2, 2, 5,
			1, 3, 5, 3, 0};
	
	static int _offsetToPitcher;
	static int _pitcherPitchingSide;
	static byte[] _pitcherInitialized;
	static CObject[] _objects;
	static byte m_bySubState;

	/**
	 * Returns true and starts a 3000 showTime when team 1 makes a change; a missing bench list
	 * means no change is made.
	 */
	private static boolean AICoachSubstitution() {
		boolean result = false;
		// Defense substitution's
		if (_offense) {
			int pitcherRosterIndex = 9 + _lineupPitcher[1];
			// Swaps the pitcher when none is set, column 25 exceeds 5, or column 29 × 128 over
			// five times column 6 falls below 38; e.g. column 6 = 20 gives 100, so column 29 = 29
			// yields 37 and triggers, while 30 yields 38 and does not.
			if ((_lineupPitcher[1] == -1 || _teamRosterPitcher[pitcherRosterIndex][25] > 5 || (_teamRosterPitcher[pitcherRosterIndex][29] << 7)
					/ (_teamRosterPitcher[pitcherRosterIndex][6] * 5) < 38)
					&& (_benchPitcher != null && _benchPitcher[1] != null)) {
				{
					byte newStamiUsed = -1;
					byte pitcherSub = -1;
					{
						// Picks the bench entry with the largest value; with an empty bench
						// newStamiUsed stays -1.
						for (byte ss = 0; ss < _benchPitcher[1].length; ++ss) {
							if (_benchPitcher[_teamOnDefense][ss] > newStamiUsed) {
								pitcherSub = ss;
								newStamiUsed = _benchPitcher[_teamOnDefense][ss];
							}
						}
					}
					if (_lineupPitcher[1] != -1) {
						UpdatePitcherWinLoseSavegame(_teamOnDefense, _teamOnOffense);
					}
					_lineup[1][GetLineupIndex(1)] = (byte) newStamiUsed;
					byte oldPitcher = _lineupPitcher[1];
					_lineupPitcher[1] = (byte) (newStamiUsed - 11);
					_teamRosterPitcher[9 + _lineupPitcher[1]][30] = (short) (_teamRosterPitcher[9 + oldPitcher][30] + 1);
					_teamRoster[20 + newStamiUsed][18]++;
					// Clearing this flag before NewPitcher makes NewPitcher call InitPitcher for
					// the incoming pitcher.
					_pitcherInitialized[1] = 0;
					NewPitcher();
					SetNewActorSkin(_teamOnDefense, _teamRosterPitcher[_offsetToPitcher][20], 0);
					// Drops the chosen entry so it cannot be picked again.
					_benchPitcher[1] = ResizeBench(_benchPitcher, 1, pitcherSub);
					_objects[1].InitFielder(1);
					GameState_Substitute_Player_Init(5);
					result = true;
				}
			}
		}
		// Offense substitution's
		else {
			if (_teamRoster[_lineup[1][_atBat[1]]][10] == 1 && _lineupPitcher[1] != -1) {
				// Forty percent of five times column 6, e.g. column 6 = 20 gives 100 * 2 / 5 = 40.
				int maxStamina = ((_teamRosterPitcher[_lineupPitcher[1]][6] * 5) << 1) / 5;
				// Evaluates as A || (B && (C || D)): either _inning has reached (_gameInnings - 1)
				// << 1 (16 for 9 innings), or it is at least 14 and the score gap is at most 4 or
				// column 29 is below maxStamina.
				if ((_inning >= ((_gameInnings - 1) << 1) || _inning >= 14 && (Math.abs(_totalScore[0] - _totalScore[1]) <= 4 || _teamRosterPitcher[_lineupPitcher[1]][29] < maxStamina))
						&& (_bench != null && _bench[1] != null && _benchPitcher[1] != null)) {
					int avg = 0;
					int benchIndex = 0;
					// Chooses the bench player with the highest mean of columns 11 and 12; ties
					// keep the earlier one, and index 0 is the fallback.
					for (int i = 0; i < _bench[1].length; i++) {
						int newAvg = (_teamRoster[_bench[1][i]][12] + _teamRoster[_bench[1][i]][11]) >> 1;
						if (newAvg > avg) {
							avg = newAvg;
							benchIndex = i;
						}
					}
					_lineup[1][_atBat[1]] = (byte) _bench[1][benchIndex];
					_teamRoster[_lineup[1][_atBat[1]]][10] = 1;
					_teamRoster[_lineup[1][_atBat[1]]][18]++;
					NewBatter();
					_bench[1] = ResizeBench(_bench, 1, benchIndex);
					// The pitcher's win/lose is recorded before _lineupPitcher[1] is cleared to
					// -1, while it still names the departing pitcher.
					UpdatePitcherWinLoseSavegame(_teamOnDefense, _teamOnOffense);
					_lineupPitcher[1] = -1;
					GameState_Substitute_Player_Init(4);
					result = true;
				}
			}
		}

		if (result) {
			_showTime = 3000;
			_timer = 0;
		}
		return result;
	}

	/**
	 * Loads the resource, decodes it into a new sprite, and frees the raw bytes once decoding is
	 * done.
	 */
	private static ASprite CreateSprite(int sprId, int pal_id, boolean bWise) {
		ASprite spr = new ASprite();
		RM_Load(sprId);
		RM_Synchronize();
		spr.Load((byte[]) RM_Resource[sprId], 0);
		if (sprId == 5)
			spr.m_iSpecialDecodeModule = 113;
		spr.m_bWiseModule = bWise;

		RM_Free(sprId);
		// These ids share the global 6 × 65 palette table, so a later _cur_pal change selects one
		// of its six palettes.
		if (sprId == 5 || sprId == 32 || sprId == 26 || sprId == 24 || sprId == 33 || sprId == 19 || sprId == 30 || sprId == 13) {
			spr._palettes = 6;
			spr._colors_cnt = 65;
			spr._pal = _palettesData;
		}
		spr._cur_pal = pal_id;
		// Listed ids draw through precalculated images held in pool 0.
		if (sprId == 5 || sprId == 32 || sprId == 19 || sprId == 30 || sprId == 13 || sprId == 8 || sprId == 18 || sprId == 19 || sprId == 0 || sprId == 11 || sprId == 27 || sprId == 12) {
			spr.m_precalImagesPoolID = 0;
			spr.EnablePrecalcImage();
		}
		RM_Synchronize();
		return spr;
	}

	/**
	 * Pair with SetSavedScreenClip to restore the clip after drawing that narrows it; only one
	 * clip can be saved at a time.
	 */
	private static void SaveScreenClip(Graphics g) {
		_savedClipX = g.getClipX();
		_savedClipY = g.getClipY();
		_savedClipWidth = g.getClipWidth();
		_savedClipHeight = g.getClipHeight();
	}

	private static void SetSavedScreenClip(Graphics g) {
		g.setClip(_savedClipX, _savedClipY, _savedClipWidth, _savedClipHeight);
	}

	/**
	 * Credits the hitter with column 25 += CObject.runnerCount and column 24 + 1, then scores
	 * every runner still held in object slots 10..13.
	 */
	private static void SetHomerunStats() {
		_teamRoster[_hitter._rosterIndex][25] += CObject.runnerCount;
		_teamRoster[_hitter._rosterIndex][24]++;
		for (int runnerIndex = 10; runnerIndex < 14; ++runnerIndex) {
			if (_objects[runnerIndex] != null)
				Score(_objects[runnerIndex], true);
		}
	}

	private static void LoadPlayoffsScheduleFromRecordStore() {
		// Mode 4 reads slot 12, other modes slot 7; the schedule is initialised first and the
		// loaded bytes are applied over it.
		byte[] playoffSchedule = SaveLoad(_gameMode == 4 ? 12 : 7);
		SeasonInitPlayoffsSchedule();
		SaveLoadPlayoffsSchedule(playoffSchedule, false);
		System.gc();
	}

	/**
	 * The slot holds _seasonGameCount × 15 × 5 bytes in game, row, column order, i.e. 75 bytes per
	 * game; a missing slot leaves _schedule untouched.
	 */
	private static void LoadScheduleFromRecordStore() {
		if (SaveSlotExists(4)) {
			byte[] _schedule_raw = SaveLoad(4);
			int ptr = 0;
			_schedule = new byte[_seasonGameCount][15][5];
			for (int i = 0; i < _seasonGameCount; ++i) {
				for (int j = 0; j < 15; ++j) {
					for (int k = 0; k < 5; ++k) {
						_schedule[i][j][k] = _schedule_raw[ptr++];
					}
				}
			}
			System.gc();
		}
	}

	private static void LoadTeamsStatsFromRecordStore() {
		if (SaveSlotExists(5)) {
			byte[] teamsStatsRaw = SaveLoad(5);
			teamsStats = new short[30][4];
			// Each team stores two bytes (wins, losses); column 2 is the winning fraction × 1000,
			// e.g. 6–4 gives 6000 / 10 = 600, and 0 when no games were played.
			for (int k = 0, i = 0; i < 30; ++i) {
				for (int j = 0; j < 2; ++j)
					teamsStats[i][j] = (short) (teamsStatsRaw[k++]);
				teamsStats[i][2] = (short) (((teamsStats[i][0] & 0xff) + (teamsStats[i][1] & 0xff)) == 0 ? 0 : ((teamsStats[i][0] & 0xff) * 1000 / ((teamsStats[i][0] & 0xff) + (teamsStats[i][1] & 0xff))));
			}
			System.gc();
			byte[] divisionTeams = new byte[6];
			for (int division = 0; division < 6; ++division) {
				int divisionTeamsCount, divMaxWinsCount, divMaxLossesCount, max_pct = 0;
				boolean seasonStarted = false;
				divMaxWinsCount = divMaxLossesCount = divisionTeamsCount = 0;
				{
					for (byte i = 0; i < 30; ++i) {
						if (DIVISIONS[i] == division) {
							divisionTeams[divisionTeamsCount++] = i;
							if (teamsStats[i][0] > 0)
								seasonStarted = true;

							// A higher percentage wins; on equal percentage, more wins breaks the
							// tie, and that team's record becomes the leader's record.
							if (teamsStats[i][2] > max_pct || teamsStats[i][2] == max_pct && teamsStats[i][0] > divMaxWinsCount) {
								divMaxWinsCount = teamsStats[i][0];
								divMaxLossesCount = teamsStats[i][1];
								max_pct = teamsStats[i][2];
							}
						}
					}
				}
				// No wins yet: the team with the fewest losses leads the division
				if (!seasonStarted) {
					int maxLosses = 9999;
					{
						for (byte i = 0; i < divisionTeamsCount; ++i) {
							if (teamsStats[divisionTeams[i]][1] < maxLosses) {
								maxLosses = teamsStats[divisionTeams[i]][1];
								divMaxWinsCount = teamsStats[divisionTeams[i]][0];
								divMaxLossesCount = teamsStats[divisionTeams[i]][1];
							}
						}
					}
				}

				byte i = 0;
				do
					// Games behind the division leader, scaled by << 6
					teamsStats[divisionTeams[i]][3] = (short) ((divMaxWinsCount - teamsStats[divisionTeams[i]][0]) + (teamsStats[divisionTeams[i]][1] - divMaxLossesCount) << 6);
				while (++i < divisionTeamsCount);
			}
		}
	}

	/**
	 * Allocates 30 teams × 20 players and 30 × 9 pitchers; true reads slot 13 (mode 4) or 10 for
	 * teams 0..7, false reads slot 9 for all 30 teams.
	 */
	private static void LoadPlayersStatsFromRecordStore(boolean cachePitching) {
		System.gc();
		_teamPlayerAvg = new short[600];
		playerStats = new short[600][11];
		pitcherStats = new short[9 * 30][10];
		if (cachePitching) {
			if (_gameMode == 4) {
				LoadPlayersStatsFromRecordStore(13, 0, 8, 0, 0, -1);
			} else {
				LoadPlayersStatsFromRecordStore(10, 0, 8, 0, 0, -1);
			}
		} else {
			LoadPlayersStatsFromRecordStore(9, 0, 30, 0, 0, -1);
		}
	}

	/**
	 * Returns the player offset after the last team read (20 more per team), the unchanged offset
	 * when the slot is absent, or -1 when loading fails.
	 */
	private static int LoadPlayersStatsFromRecordStore(int saveSlotId, int teamsFrom, int teamsTo, int xPlayerOffset, int xPlayerPitcherOffset, int updateRosterTeamIndex) {
		byte[] raw = null;
		if (SaveSlotExists(saveSlotId)) {
			if ((raw = SaveLoad(saveSlotId)) == null) {
				return -1;
			}
			for (int indy = teamsFrom; indy < teamsTo; indy++) {
				// Each team's record is 620 bytes
				int ptr = xPlayerPitcherOffset * 620;
				int i = 0;
				do {
					int itremNo = i + xPlayerOffset;
					for (int j = 0; j < 11; j++) {
						// Values are little-endian 16-bit: low byte first.
						playerStats[itremNo][j] = (short) ((raw[ptr] & 255) + ((raw[ptr + 1] & 255) << 8));
						ptr += 2;
					}
					// Sum of columns 3..6 × 1000 over column 1, e.g. 30 over 100 gives 300; zero
					// when column 1 is zero.
					_teamPlayerAvg[i + xPlayerOffset] = playerStats[itremNo][1] == 0 ? 0 : (short) (((playerStats[itremNo][3] + playerStats[itremNo][4] + playerStats[itremNo][5] + playerStats[itremNo][6]) * 1000) / playerStats[itremNo][1]);
					if (i >= 11) {
						// Players 11..19 of a team are its pitchers; e.g. item 31 is team 1, slot
						// 11, so 9 + 0 = 9.
						int indPitchStats = ((itremNo / 20) * 9) + (itremNo % 20) - 11;
						for (int j = 0; j < 10; j++) {
							pitcherStats[indPitchStats][j] = (short) ((raw[ptr] & 0xFF) + ((raw[ptr + 1] & 0xFF) << 8));

							// When a team index is given, pitcher column 8 is copied into that
							// team's roster column 29.
							if (updateRosterTeamIndex >= 0) {
								if (j == 8) {
									_teamRosterPitcher[updateRosterTeamIndex * 9 + i - 11][29] = pitcherStats[indPitchStats][j];
								}
							}
							ptr += 2;
						}
					}
				} while (++i < 20);
				xPlayerPitcherOffset++;
				xPlayerOffset += 20;
			}
			System.gc();
		}
		return xPlayerOffset;
	}

	/**
	 * Builds the identity order 0..capacity-1 that the sort key arrays are aligned to.
	 */
	private static short[] InitIndexArray(int capacity) {
		short indexArray[] = new short[capacity];
		short i = 0;
		while (i < capacity) {
			indexArray[i] = i;
			++i;
		}
		return indexArray;
	}

	private static void SortTeams(int key) {
		LoadTeamsStatsFromRecordStore();
		playerIndexArray = InitIndexArray(30);
		CreateArrayToSortTeams(key);
		Sort(arrayToSort);
	}

	private static void CreateArrayToSortTeams(int index) {
		arrayToSort = new short[30];
		for (int i = 0; i < 30; ++i) {
			arrayToSort[i] = teamsStats[playerIndexArray[i]][index];
		}
	}

	private static void CreateArrayToSortPitchers(int index, int length, boolean pitch) {
		arrayToSort = new short[length];
		if (pitch) {
			for (int i = 0, indInner = 0; i < length; ++i) {
				// Maps pitcher index to player row team * 20 + 11 + slot, e.g. pitcher 10 is team
				// 1, slot 1, row 32.
				indInner = ((playerIndexArray[i] / 9) * 20) + 11 + (playerIndexArray[i] % 9);
				arrayToSort[i] = playerStats[indInner][0];
			}
		} else {
			// Key ids from 21 map to pitcherStats columns, e.g. 23 reads column 2.
			index -= 21;
			for (int i = 0; i < length; ++i) {
				arrayToSort[i] = pitcherStats[playerIndexArray[i]][index];
			}
		}
	}

	private static void CreateArrayToSort(int index, int length, boolean average) {
		arrayToSort = new short[length];
		if (average) {
			for (int i = 0; i < length; ++i) {
				arrayToSort[i] = _teamPlayerAvg[playerIndexArray[i]];
			}
		} else {
			// Key ids from 18 map to playerStats columns, e.g. 20 reads column 2.
			index -= 18;
			for (int i = 0; i < length; ++i) {
				arrayToSort[i] = playerStats[playerIndexArray[i]][index];
			}
		}
	}

	private static void AddGamePlayedToEachPlayer() {
		for (int i = 0; i < 2; ++i) {
			for (int j = 0; j < 9; ++j) {
				_teamRoster[i * 20 + _lineup[i][j]][18]++;
			}
		}
	}

	private static void RestoreSomeStamina() {
		// Adds 25 per call, capped at five times column 6, e.g. 90 with column 6 = 20 becomes 100,
		// not 115.
		for (int i = 0; i < _teamRosterPitcher.length; ++i) {
			_teamRosterPitcher[i][29] += 25;
			if (_teamRosterPitcher[i][29] > _teamRosterPitcher[i][6] * 5)
				_teamRosterPitcher[i][29] = (short) (_teamRosterPitcher[i][6] * 5);
		}
	}

	/**
	 * Formats thousandths as a batting average: 325 → ".325", 45 → ".045", 7 → ".007", 1000 →
	 * "1.00".
	 */
	private static String GetPlayerAVG(int i) {
		if (_teamPlayerAvg[i] == 1000) {
			return "1.00";
		}
		String strAverage = "" + _teamPlayerAvg[i];
		return strAverage = (strAverage.length() == 2 ? ".0" : (strAverage.length() == 1 ? ".00" : ".")) + strAverage;
	}

	private static String GetPitcherERA(int value, boolean displayHundreds)
	{
		// With hundreds, 345 → "3.45" and 5 → "0.05"; without, 27 → "2." + "7" + "0" = "2.70".
		int divisor = displayHundreds ? 100 : 10;
		String integralPart = "" + value / divisor + ".";
		String dp = "" + value % divisor;
		dp = divisor == 10 ? (dp + "0") : (dp.length() == 1 ? ("0" + dp) : dp);

		if (m_bySubState == 27 || m_bySubState == 28) {
			// The integral string includes the dot, so length 3 means two digits; e.g. 1234 gives
			// "12.3" in substates 27 and 28.
			if (integralPart.length() == 3) { // two-digit integral part: keep a single decimal
				dp = dp.substring(0, 1);
			}
		}
		integralPart = integralPart + dp;
		return integralPart;
	}

	private static void SetMessage(String text, int x, int y, int duration, boolean blinking) {
		_message = text;
		_msgX = x;
		_msgY = y;
		_msgTime = duration;
		_msgBlink = blinking;
	}

	private static void DrawMessage() {
		GfxFontReSetSpacing();

		if (_msgTime != 0) {
			// Blinking text shows while _msgTime % 10 is below 5, five calls on then five off, as
			// the timer counts down once per call.
			if (!_msgBlink || _msgBlink && (_msgTime % 10) < 5) {
				DrawPlayfieldCallsWithBackground(_message, _msgX, _msgY, 1);
			}
			_msgTime--;
		}
	}

	private static void Ball(CObject obj) {
		_ballCnt++;

		// Walk?
		if (_ballCnt > 3) {
			_teamRoster[_objBatter._rosterIndex][26]++;
			_teamRosterPitcher[_offsetToPitcher][26]++;

			Walk();
			if (obj == null || obj.IsForcedToRun() > 0) {
				setGameState(36);
			}
		} else {
			SetCall(2);
			_ballFieldStartX = _ballCnt;
		}

		_backDrawn = false;
		_timer = 0;
	}

	private static void Strike() {
		_timer = 0;
		_strikeCnt++;
		// Out?
		if (_strikeCnt > 2) {
			_strikeCnt = 0;
			_ballCnt = 0;
			SetCall(0);
			_backDrawn = false;
			_batterStrikedOut = true;

			Out(true);
			if (_outCnt < 3)
				_ballFieldStartX = 5 + _outCnt;
		} else {
			_backDrawn = false;
			_ballFieldStartX = 3 + _strikeCnt;
			SetCall(1);
		}
	}

	static void Out(boolean strikeOut) {
		_outCnt++;

		if (strikeOut) {
			_teamRoster[_objBatter._rosterIndex][19]++;
			_teamRoster[_objBatter._rosterIndex][27]++;
			_teamRosterPitcher[_offsetToPitcher][27]++;
		} else
			SetUmpireAction(1);
		// The third out clears the tag flags and the count before the last-inning check runs.
		if (_outCnt == 3) {
			runnersShouldTag[0] = 0;
			runnersShouldTag[1] = 0;
			runnersShouldTag[2] = 0;
			_strikeCnt = 0;
			_ballCnt = 0;
			_batterStrikedOut = false;
			CheckForLastInningVictoryOrDefeat(true);
		}
		_timer = 0;
	}

	static void Walk() {
		// A fresh hitter object replaces the batter, and every runner forced by it is set to state
		// 4097 with updates on.
		_hitter = new CObject(10, 80640, 57600, 0, 0, true, true);

		for (int runnerIndex = 10; runnerIndex < 14; ++runnerIndex) {
			CObject runner = _objects[runnerIndex];

			if (runner != null) {
				if (runner.IsForcedToRun() > 0) {
					runner._update = 1;
					runner._state = 4097;
				}
			}
		}

		NextBatter();
	}

	private static void NewPitcher() {
		_refreshInfoType |= 0x10;
		// Must run after _lineupPitcher changes, since stat updates in Ball and Out use
		// _offsetToPitcher as the pitcher row.
		_offsetToPitcher = _teamOnDefense * 9 + _lineupPitcher[_teamOnDefense];

		if (_pitcherInitialized[_teamOnDefense] == 0 && _lineupPitcher[_teamOnDefense] != -1) {
			InitPitcher();
		}

		// Side 0 clears the flip bit and puts the pitcher at 48 << 8 (96 after >> 7); side 1 flips
		// and uses 41 << 8 (82), both offset by the camera position.
		if (_pitcherPitchingSide == 0) {
			_objPitcher._sprite[8] &= ~1;
			_objPitcher._posX = 48 << 8;
		} else {
			_objPitcher._sprite[8] |= 1;
			_objPitcher._posX = 41 << 8;
		}
		AOsetPosition(_objPitcher._sprite, (_objPitcher._posX >> 7) - nPositionX, (_objPitcher._posY >> 7) - nPositionY);
	}

	static void NextBatter() {
		_ballCnt = 0;
		_strikeCnt = 0;
		_drawPlayerInfoBoxes = true;
		_atBat[_teamOnOffense]++;
		// Wraps the batting order from the ninth spot back to the first.
		if (_atBat[_teamOnOffense] > 8)
			_atBat[_teamOnOffense] = 0;
		CObject.pitchSeqCnt = 0;
	}

	private static void NewBatter() {
		_refreshInfoType |= 1;
		_objBatter.InitBatter();
		// Change bats side
		if (_objBatter._battingSide == 1) {
			_objBatter._sprite[8] |= 1;
			_objBatter._posX = 71 << 8;
		} else {
			_objBatter._sprite[8] &= ~1;
			_objBatter._posX = 4480;
		}
		AOsetPosition(_objBatter._sprite, _objBatter._posX >> 7, 152);
		_objBatter.BatterStand();
		// Skin is clamped to 0, so the batter palette always equals the offense team index.
		if (_objBatter._skinColor > 0)
			_objBatter._skinColor = 0;
		pStaticASprite[1]._cur_pal = _teamOnOffense + _objBatter._skinColor;
		_batterSkin = _teamOnOffense + _objBatter._skinColor;
	}
}
