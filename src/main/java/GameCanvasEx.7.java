/*
 * Drives a multi-frame load of a baseball match and holds the shared static state that the game
 * uses once it is loaded. GameLoadLevel runs once per frame. It first shows the team presentation
 * and a short white flash, then carries out one loading step for each _timer value: sprites,
 * animated objects, field objects and player data. It ends by switching to the game state.
 * LoadPlayers fills the roster, lineup and bench tables for both sides by unpacking bit-packed
 * records through LoadPlayersOneTeam and InitTeamRoster, and then overlays season statistics.
 * UpdateObjects ticks every registered CObject in the _objects table, which is indexed by object
 * id.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvasEx extends Canvas implements Runnable {
	/**
	 * Slot table indexed by CObject._id; UpdateObjects scans the first 16 entries.
	 */
	static CObject[]		_objects;

	static Object[]		RM_Resource;

	static Image		pBufferedLayers;

	static CObject		_objBatter, _objPitcher;

	/**
	 * Shared sprite slots filled during loading; slots 1, 3, 0, 4, 16 and 6 are created here,
	 * while 8 to 11 are only cache-built here.
	 */
	static ASprite[] pStaticASprite = new ASprite[37];

	static int _nextGameState = -1;
	static int _gameMode;

	static boolean		_backDrawn;
	static int			_teamOnDefense;
	static int			_teamOnOffense;
	static ASprite		_sprDugoutRoof;
	static byte[]		_rotationPitcher;
	static byte			m_CurrentRound;
	static boolean		bFromInterrupt;

	private void GameLoadLevel() {
		// When m_bySubState is 14, a partial GameLoad runs on the first tick, and the full
		// GameLoad(true) runs at loading step 1.
		if(_timer==0) {
			if(m_bySubState== 14) {
				GameLoad(false);
			} 	
		}

		if (bFromInterrupt) {
			Sound_Play(12, true);

			g_graFrontBuffer.drawImage(pBufferedLayers, 0, 0, Graphics.TOP | Graphics.LEFT);
			bFromInterrupt = false;
		}

		// Four flash frames follow the presentation: counts 4 and 2 fill the screen white, 3 and 1
		// redraw the buffered layers, 0 redraws once more, drops to -1 and lets loading proceed.
		if (_timer == 0)
			m_iFlashTimer = 4;

		// Loading waits until the presentation reports it is finished, so every earlier tick
		// returns here.
		if (!DrawTeamPresentation())
			return;

		if (m_iFlashTimer == 0) {			
			m_iFlashTimer --;
            g_graFrontBuffer.drawImage(pBufferedLayers, 0, 0, Graphics.TOP | Graphics.LEFT);
        } else if (m_iFlashTimer > 0) {
			if (m_iFlashTimer % 2 == 0) {
				g_graFrontBuffer.setColor(0x00ffffff);
				g_graFrontBuffer.fillRect(0, 0, 176, 220);
			} else {
				g_graFrontBuffer.drawImage(pBufferedLayers, 0, 0, Graphics.TOP | Graphics.LEFT);
			}

			m_iFlashTimer --;
			// Each flash frame takes one from _timer, which shifts the tick at which the loading
			// switch below starts.
			_timer --;
			return;
		}
		// The progress bar is given the timer offset by 20, the same shift the switch uses, and
		// the value is restored right after.
		_timer -= 20;
		UpdateProgressBarColor(212, 0x1d, 11534336, false, 0);
		_timer += 20;

		// Collecting garbage every tick keeps free memory high between allocations that each need
		// a large block.
		System.gc();

		// loading steps start 20 ticks after the presentation
		switch (_timer - 20) {
		case 0:
			// The precalculated image pool is emptied for the length of loading and re-enabled
			// with 36 entries in the final step.
			ASprite.SetPrecalImagesPoolSize(0, 0);

            ResetGame();

			RM_Load(177);
			RM_Synchronize();
			break;
		case 1:
			if (m_bySubState == 14) {
				GameLoad(true);
			} else {
				LoadPlayers(_bench == null && _benchPitcher == null);
			}

			// The first side's nine lineup slots are overwritten from the modified lineup, which
			// is created on first use.
			if (_modifiedTeamLineupAndPos == null) {
				InitModifiedTeamLineup();
			}
			System.arraycopy(_modifiedTeamLineupAndPos, 0, _lineup[0], 0, 9);

			// do we add games played?
			if (m_bySubState != 14)
				AddGamePlayedToEachPlayer();

			// Loads team's jersey
			_sprTeamJersey = CreateSprite(26, 0, false);			
			break;
		case 2:
            // the actual batter
            _objBatter = new CObject(14, 4480, 19456, 0, 0, false, false);

		    pStaticASprite[1]		= CreateSprite(5, _teamOnOffense, true);
			break;
		case 3:
			// Sprite slot 1 is cache-built in step 3 and its raw data is freed only in step 6,
			// after two idle ticks.
			pStaticASprite[1].BuildCacheImages(0 + _teamOnOffense, 0, -1, -1);
			break;
		case 4:
			break;
		case 5:
			break;
		case 6:
			pStaticASprite[1].FreeRawData();
			System.gc();
			break;
		case 7:
			NewBatter();
			break;
        case 8:
            pStaticASprite[3] = CreateSprite(13, _teamOnDefense, true);
            break;
		case 9:
            pStaticASprite[3].BuildCacheImages(_teamOnDefense, 0, -1, -1);
			pStaticASprite[3].FreeRawData();
			break;
		case 10:
			pStaticASprite[0] = CreateSprite(30, _teamOnDefense, true);
			break;
		case 11:
			// Column 20 of a pitcher row holds that pitcher's player index within its side, as set
			// in LoadPlayersOneTeam.
			BuildSkinnedCacheImages(_teamOnDefense, _teamRosterPitcher[_offsetToPitcher][20], 0);
			break;
		case 12:
			pStaticASprite[4]		= CreateSprite(32, _teamOnOffense, true);
            break;
		case 13:
			pStaticASprite[4].BuildCacheImages(0 + _teamOnOffense, 0, -1, -1);
			pStaticASprite[4].FreeRawData();
			break;
		case 14:
            _runnerHRCelebrate = NewAnimatedObject(-1, 16, false);
            
			pStaticASprite[16] = CreateSprite(19, _teamOnOffense, true);
			break;

		case 15:
			pStaticASprite[16].BuildCacheImages(0 + _teamOnOffense, 0, -1, -1);
			pStaticASprite[16].FreeRawData();			
			break;
		case 16:
            // In steps 16 to 20, the sprite slot cache-built after each NewAnimatedObject call
            // matches the second argument passed to that call.
            _calls = NewAnimatedObject(8, 10);

			pStaticASprite[10].BuildCacheImages(0, 0, -1, -1);
            pStaticASprite[10].FreeRawData();
			break;
		case 17:
            _umpire = NewAnimatedObject(12, 8);

			pStaticASprite[8].BuildCacheImages(0, 0, -1, -1);
            pStaticASprite[8].FreeRawData();
			break;
        case 18:
            _flyTarget = NewAnimatedObject(27, 9);

			pStaticASprite[9].BuildCacheImages(0, 0, -1, -1);
            pStaticASprite[9].FreeRawData();
			break;
		case 19:
			pStaticASprite[6] = CreateSprite(0, 0, true);
			pStaticASprite[6].BuildCacheImages(0, 0, -1, -1);
			pStaticASprite[6].FreeRawData();			
			break;
		case 20:
            _homerun = NewAnimatedObject(18, 11);

			pStaticASprite[11].BuildCacheImages(0, 0, -1, -1);
            pStaticASprite[11].FreeRawData();			
			break;
		case 21:
            RM_Load(21);
            RM_Synchronize();

            _sprDugoutRoof = CreateSprite(11, 0, true);
            _sprDugoutRoof.BuildCacheImages(0, 0, -1, -1);
            _sprDugoutRoof.FreeRawData();
			break;
		case 22:
            RM_Load(20);
            RM_Synchronize();
			break;
		case 23: {
            RM_Load(183);
            RM_Synchronize();
			break;
        }
        case 24: {
            // Field objects with ids 1 to 9 are created without the reference being kept here;
            // only the pitcher is stored.
            new CObject(1, 80640, 47872,  0, 2560, false, false);
            new CObject(2, 80640, 62080,  0, 2560, false, false);
            new CObject(3, 104448, 44544,  0, 2560, false, false);

            new CObject(4, 89600, 39936,  0, 2560, false, false);
            new CObject(5, 55296, 45824,  0, 2560, false, false);

			new CObject(6, 64000, 40960,  0, 2560, false, false);
			new CObject(7, 39040, 25216,  0, 2560, false, false);

			new CObject(8, 80512, 19456,  0, 2560, false, false);
			new CObject(9, 122496, 25216,  0, 2560, false, false);

			_objPitcher = new CObject(15, 12288, 17664, 0, 0, false, false); // pitcher

			break;
        }
        case 25: {
            _anmSubstitutionRunner_1 = NewAnimatedObject();
            AOsetAnimatedObjectData(_anmSubstitutionRunner_1, 4);
            
            _anmSubstitutionRunner_2 = NewAnimatedObject();
            AOsetAnimatedObjectData(_anmSubstitutionRunner_2, 4);
            break;
        }
		// Steps 26 and 27 match no case, so those ticks do nothing.
		case 28: {
			GameExhibitionFree();
			break;
		}
		case 29: {
			break ;
		}
		case 30: {
			if (m_bySubState == 14) {
				// For each base that holds a roster index, a runner object is created. The entry
				// is then replaced by that object's id, and empty bases (-1) become 0, so the
				// array switches from roster indices to object ids.
				for (byte i = 0; i < 3; i++) {
					if (runnersPositions[i] != -1) {
						CObject player = new CObject(10, 0, 0, i+1, 0, true, true);
						player._rosterIndex = runnersPositions[i];
						player.SetPlayerSpeed(_teamRoster[runnersPositions[i]][13]);
						player._state = 4;
						player._update = 3;
						runnersPositions[i] = (byte) player._id;
					} else {
						runnersPositions[i] = 0;
					}
				}

			}
			// Flag the current pitcher of each team
			else {

				// Pitcher rows are laid out as side*9 plus starter offset, so side 1 with offset 2
				// marks row 11.
				byte idx = 0;
				idx += _lineupPitcher[0];
				_teamRosterPitcher[idx][30] = 1;

				idx = 9;
				idx += _lineupPitcher[1];
				_teamRosterPitcher[idx][30] = 1;
			}

			setGameState(53);

			Keypad_ResetQueue();

			_isGameOver = false;
			_drawPlayerInfoBoxes = true;
			_backDrawn = false;
			// Resetting _timer and moving m_bySubState to 17 ends this loader; the next frame runs
			// the new state from tick 0.
			_timer = 0;
			m_bySubState = 17;			
			Sound_StopAll();


			ASprite.EnableGlobalPrecalcImage();
			ASprite.SetPrecalImagesPoolSize(0, 36);
			break;
		}
		}

	}

	// Puts pitcher and batter back in place for the derby and switches to the given state
	private static void GameDerbyLoad(int nextState) {
		// The derby state is saved before the players are reset; the state switch is deferred
		// through _nextGameState.
		CDerby_Save();

		_objPitcher._draw = true;
		_objPitcher._doUpdate = true;
		_objPitcher._update = 4;
		AOsetNextAction(_objPitcher._sprite, 1, false);

		_objBatter._draw = true;
		_objBatter._doUpdate = true;
		_objBatter.BatterStand();
		PrepareBatterView();

		CDerby_SortParticipants(m_CurrentRound);

		_objBall.Reset();
		_objPitcher._hasBall = true;

		_showTime = 2400;
		_timer = 0;
		Sound_StopAll();
		_nextGameState = nextState;
	}

    static int[]		_calls;
	static int[]		_homerun;
	static boolean		_drawHomerun;

    static ASprite _sprTeamJersey;

    static int[]		_anmSubstitutionRunner_1;
    static int[]		_anmSubstitutionRunner_2;
    static int[]		_runnerHRCelebrate;
    /**
     * A value of -1 means no flash is running; GameLoadLevel sets it to 4 on its first tick.
     */
    static int			m_iFlashTimer =	-1;

    static byte[] runnersPositions;

    static int[]		_umpire;

	static byte[] _modifiedTeamLineupAndPos;
	static byte[] _allTeamCurrentRotationPitcher;
	static int	_offsetToPitcher;

	/**
	 * Team ids for side 0 and side 1; they select resources and offsets in the npd stream.
	 */
	static byte[]		_teamID = {18, 25};

	static String _teamPlayerNames[];
	static short 	_teamPlayerAvg[];

	/**
	 * Roster rows are side*20 plus the player index (40 rows); pitcher rows are side*9 plus the
	 * pitcher index (18 rows).
	 */
	static short[][] _teamRoster, _teamRosterPitcher;
	static byte[][] _lineup, _bench, _benchPitcher;
	static byte[] _lineupPitcher;

	static String[]	_teamCity;	
	static String[]	_teamCityShort;	

	static void RemoveObject(CObject object) {
		// Clears whatever object currently holds this id's slot, even if it is a different object.
		_objects[object._id] = null;
	}

	static void AddObject(CObject object) {
		_objects[object._id] = object;
	}

    private static void UpdateObjects() {
        int i;
               
        // While no home run is being drawn, any base holding more than one runner resets _showTime
        // to 2400.
        if (CObject.runnerCount > 0 && !_drawHomerun) {
            for(i=1; i<4; i++) {
                if(RunnersAtPos(i, true) > 1) {                    
                    _showTime = 2400;
                    break;
                }
            }

        }

        // Update objects
        for(i=0; i<16; i++) {
            if(_objects[i]!=null && _objects[i]._doUpdate) {
                _objects[i].Update();
            }
        }

    }

	static Graphics g_graFrontBuffer;

	static int _timer;
    static int _showTime;
    static int[]	_flyTarget;
	static CObject _objBall;
	static boolean _isGameOver;
	// A variable to hold the current gameplay state
	static byte m_bySubState;

	static short[][] playerStats, pitcherStats;

	/**
	 * Allocates the shared tables on first use and fills the 20 players of one side. For each
	 * player it unpacks a variable-length record from the lineup resource, derives the average and
	 * places the player in the lineup or on a bench. When fillBench is false, the bench arrays are
	 * left untouched.
	 */
	private static void LoadPlayersOneTeam(boolean fillBench, int team_id, int team_side, boolean loadNames) {
		int t;
		// Init
		if(_teamRoster==null) {
			_teamRoster = new short[40][29];
		}

		if (_teamPlayerAvg==null){
			_teamPlayerAvg = new short[40] ;
		}
		if (_teamPlayerNames==null){
			_teamPlayerNames = new String[40] ;
		}
		if(_teamRosterPitcher==null) {
			_teamRosterPitcher = new short[18][31];
		}
		if (_teamCity==null) {
			_teamCity = new String[2] ;
		}
		if (_teamCityShort==null){
			_teamCityShort = new String[2];
		} 
		if(_lineup==null) {
			_lineup = new byte[2][9];
		}
		if(_lineupPitcher==null) {
			_lineupPitcher = new byte[2];
		}

		// >>Load Team City and Team
		if (loadNames) { 
			_teamCity[team_side] = RM_GetString(5111808+team_id);
			_teamCityShort[team_side] = RM_GetString(5111838+team_id);
		}
		// << Load Team city and team

		byte [] lineupPos = (byte [])RM_Resource[79+team_id];
		// Side 1 players occupy roster rows 20 to 39.
		int base = team_side * 20;
		int benchCount = 0;

		// the team's npd record; every pitcher reads its first word
		InputStream npdStream = "".getClass().getResourceAsStream("/npd.bin");
		byte [] np = new byte[36];
		try {
			npdStream.skip(team_id * 36);
			npdStream.read(np, 0, 36);
		}  catch (Exception e) {e.printStackTrace();}

		int offsetpitcher = 0;
		for(int i=0; i<20; i++) {
			t = base+i;

			if (loadNames) {
				// Addition binds tighter than the shift, so the id is (team_id + 48) << 16 plus
				// the player index.
				_teamPlayerNames[t] = RM_GetString(t % 20 + (team_id + 48 << 16));
			}

			// Every player first takes 12 bytes of the record; pitchers then take 17 more.
			offsetpitcher = InitTeamRoster(lineupPos, offsetpitcher, t);

			// Field 6 scaled by 1000 over field 2; for example 150 and 500 give 300.
			_teamPlayerAvg[t] = (short)(_teamRoster[t][6]*1000/_teamRoster[t][2]);            

			// load the pitcher matrices
			if (i >= 11) {
				// In modes 0 and 1, player 11 always starts. In later modes the rotation picks the
				// starter: a rotation value of 2 makes player 13 the starter, with _lineupPitcher
				// 2. The other pitchers fill the eight bench slots in order.
				if (_gameMode <= 1) {
					if (i == 11) {
						_lineup[team_side][8] = (byte) i;
					} else if (fillBench) {
						_benchPitcher[team_side][benchCount++] = (byte) i;
					}
				} else if (i == 11 + _rotationPitcher[_allTeamCurrentRotationPitcher[team_id]]) {
					_lineupPitcher[team_side] = (byte)(i - 11);
					_lineup[team_side][8] = (byte)i;
				} else if (fillBench) {
					_benchPitcher[team_side][benchCount++] = (byte) i;
				}

				int index = team_side*9 + (i - 11);
				int data = readIntBigEndian(lineupPos, offsetpitcher);
				offsetpitcher+=4;

				// First word: fields 0 to 4 take 7, 8, 5, 5 and 7 bits, from the high end down.
				_teamRosterPitcher[index][0] = (short)((data & 0xfe000000) >>> 25);
				_teamRosterPitcher[index][1] = (short)((data & 0x1fe0000) >>> 17);
				_teamRosterPitcher[index][2] = (short)((data & 0x1f000) >>> 12);
				_teamRosterPitcher[index][3] = (short)((data & 0xf80) >>> 7);
				_teamRosterPitcher[index][4] = (short)(data & 0x7f);

				data = readIntBigEndian(lineupPos, offsetpitcher);
				offsetpitcher+=4;

				_teamRosterPitcher[index][6] = (short)((data & 0x3e00000) >>> 21);
				// Field 29 is derived as five times the 5-bit field 6.
				_teamRosterPitcher[index][29] = (short)(_teamRosterPitcher[index][6]*5);
				_teamRosterPitcher[index][7] = (short)((data & 0x1f0000) >>> 16);
				_teamRosterPitcher[index][8] = (short)((data & 0xf800) >>> 11);
				_teamRosterPitcher[index][9] = (short)((data & 0x7c0) >>> 6);
				_teamRosterPitcher[index][10] = (short)((data & 0x3e) >>> 1);
				_teamRosterPitcher[index][19] = (short)(data & 0x1);
				
				data = readIntBigEndian(lineupPos, offsetpitcher);
				offsetpitcher+=4;

				_teamRosterPitcher[index][11] = (short)((data & 0xf8000) >>> 15);
				_teamRosterPitcher[index][12] = (short)((data & 0x7c00) >>> 10);
				_teamRosterPitcher[index][13] = (short)((data & 0x3e0) >>> 5);
				_teamRosterPitcher[index][14] = (short)((data & 0x1f) >>> 0);

				// This word comes from the team's npd record, yet the lineup cursor still advances
				// four bytes, so every pitcher record keeps its 17-byte span.
				data = readIntBigEndian(np, 0);
				offsetpitcher+=4;

				_teamRosterPitcher[index][15] = (short)((data & 0xf8000) >>> 15);
				_teamRosterPitcher[index][16] = (short)((data & 0x7c00) >>> 10);
				_teamRosterPitcher[index][17] = (short)((data & 0x3e0) >>> 5);
				_teamRosterPitcher[index][18] = (short)((data & 0x1f) >>> 0);

				_teamRosterPitcher[index][5] =  (short) (lineupPos[offsetpitcher++] & 0xff);

				_teamRosterPitcher[index][20] = (short)i;
			}

			// Players 0 to 7 take lineup slots 0 to 7; slot 8 holds the starting pitcher; players
			// 8 to 10 go to the three bench slots.
			if(i<8) {
				_lineup[team_side][i] = (byte)i;			
			} else if(i<11 && fillBench) {
				_bench[team_side][i-8] = (byte)i;
			}
		}
	}

	private static void LoadPlayers(boolean createBench) {
	    // Resource 78 is freed afterwards only if this call loaded it.
	    boolean flag_15k = false; // set if resource 78 was already loaded, so it stays loaded

        RM_Load(79+_teamID[0]);
        RM_Load(79+_teamID[1]);
        RM_Load(48+_teamID[0]);
        RM_Load(48+_teamID[1]);
	    if(RM_Resource[78]!=null)
		    flag_15k = true;

        RM_Load(78);

        RM_Synchronize();

	    // When createBench is false, the existing bench arrays are kept and not refilled.
	    if (createBench) {
		    _bench	=	new byte[2][3]; 
		    _benchPitcher	=	new byte[2][8];
	    }
		LoadPlayersOneTeam(createBench, _teamID[0], 0, true);
		LoadPlayersOneTeam(createBench, _teamID[1], 1, true);

        if(!flag_15k)
            RM_Free(78);

        RM_Free(79+_teamID[0]);
        RM_Free(79+_teamID[1]);
	    RM_Free(48+_teamID[0]);
	    RM_Free(48+_teamID[1]);

        RM_Synchronize();
		
		LoadPlayersSeasonStats();
	}

	private static void LoadPlayersSeasonStats() {
		// Only modes 2 and above load season statistics; in lower modes the stats tables stay as
		// they were.
		if(_gameMode >= 2) {
			playerStats = new short[40][11];
			pitcherStats = new short[18][10];
            
			short[] teamAvgSaved = null;
			int loadStartPos = 0;

			// Save the current averages
			if (m_bySubState == 44 || m_bySubState == 58) {
				teamAvgSaved = new short[40];
				System.arraycopy(_teamPlayerAvg, 0, teamAvgSaved, 0, 40);
			} 

			// In mode 4 the load is skipped in substate 75; otherwise each playoff slot holding
			// one of the two teams loads into that side's row base, 0 or 20.
			if (_gameMode == 4) {
				if (m_bySubState != 75) {
					for (int i = 0; i < 8; i++) {
						if (_teamsInPlayoffs[i] == _teamID[0]) 
							LoadPlayersStatsFromRecordStore$576cfb6e(13, _teamsInPlayoffs[i], _teamsInPlayoffs[i] + 1, 0, i, 0);

						else if (_teamsInPlayoffs[i] == _teamID[1]) 
							LoadPlayersStatsFromRecordStore$576cfb6e(13, _teamsInPlayoffs[i], _teamsInPlayoffs[i] + 1, 20, i, 1);
					}
				}
			} else {
				int team_id = 0;

				// Mode 2 passes nine pages and the team id; other modes pass ten pages and the
				// team's playoff slot index.
				int page_count = 10;

				if (_gameMode == 2)
					page_count --;

				for (int i = 0; i < 2; i++) {
					if (_gameMode != 2) {
						// Search among the teams in the playoffs if our team is one of them
						for (int j = 0; j < 8; j++) {
							if (_teamsInPlayoffs[j] == _teamID[i]) { 
								team_id = j;
								break;
							}
						}
					} else {
						team_id = _teamID[i];
					}


					// The returned position feeds the next side's load, so side 1 continues where
					// side 0 stopped.
					loadStartPos = LoadPlayersStatsFromRecordStore$576cfb6e(page_count, _teamID[i], _teamID[i] + 1, loadStartPos,  team_id, i);
				}
			}

			// Restore the saved averages
			if (m_bySubState == 44 || m_bySubState == 58) {
				_teamPlayerAvg = teamAvgSaved;
			}
		}
	}

	// Unpacks the roster entry of player t from data at offset; returns the offset past it
	private static int InitTeamRoster(byte[] data, int offset, int t) {
		// First word: a 1-bit field 15, then fields 11, 12, 14 and 13 of 5 bits each, a 4-bit
		// field 10 and a 7-bit field 0.
		int value = readIntBigEndian(data, offset);
		offset += 4;

		_teamRoster[t][15] = (short)((value & 0x80000000) >>> 31);
		_teamRoster[t][11] = (short)((value & 0x7c000000) >>> 26);
		_teamRoster[t][12] = (short)((value & 0x3e00000) >>> 21);
		_teamRoster[t][14] = (short)((value & 0x1f0000) >>> 16);
		_teamRoster[t][13] = (short)((value & 0xf800) >>> 11);
		_teamRoster[t][10] = (short)((value & 0x780) >>> 7);
		_teamRoster[t][0] = (short)(value & 0x7f);

		value = readIntBigEndian(data, offset);
		offset += 4;

		// Second word: a 7-bit field 4, a 6-bit field 5, a 10-bit field 2 and a 9-bit field 6.
		_teamRoster[t][4] = (short)((value & 0xfe000000) >>> 25);
		_teamRoster[t][5] =  (short)((value & 0x1f80000) >>> 19);
		_teamRoster[t][2] =  (short)((value & 0x7fe00) >>> 9);
		_teamRoster[t][6] = (short)(value & 0x1ff);

		// One byte splits into a 6-bit field 8 and a 2-bit field 16.
		int packed = data[offset++] & 0xff;
		_teamRoster[t][8] = (short)((packed & 0xfc) >>> 2);
		_teamRoster[t][16] = (short)(packed & 0x3);

		_teamRoster[t][9] =  (short)(data[offset++] & 0xff);
		_teamRoster[t][1] =  (short)(data[offset++] & 0xff);
		_teamRoster[t][3] =  (short)(data[offset++] & 0xff);

		// Field 7 is whatever remains of field 6 after fields 8, 9 and 0; for example 150 - 30 - 5
		// - 20 gives 95.
		_teamRoster[t][7] = (short)(_teamRoster[t][6] - _teamRoster[t][8] - _teamRoster[t][9] - _teamRoster[t][0]);
		return offset;
	}

	static byte[]			_teamsInPlayoffs;
	/**
	 * Set back to true each time GameLoadLevel finishes loading.
	 */
	static boolean 			_drawPlayerInfoBoxes = true;
}
