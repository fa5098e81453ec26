/*
 * Runs the game's screen as a state machine, with all of its progress kept in shared static fields
 * that each call reads and advances. StateInit performs staged start-up, one loading step per
 * call, keyed on m_bySubState and the _timer counter. It then hands off to StateMenu and
 * StateGame, which only route the current substate to its handler. hideNotify and showNotify save
 * and restore sound, menu and timing state around interruptions, and key callbacks only queue
 * events for later processing. The static helpers turn pitch power and pitcher stamina into meter
 * and animation indices, and scan a sprite's frame data for key frames.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreFullException;

public final class GameCanvasEx extends Canvas implements Runnable
{
    /**
     * Indexed by resource id: RM_Load fills a slot, RM_Synchronize must run before it is read, and
     * RM_Free releases it (for example, slot 29 is read as a byte[]).
     */
    static Object[] RM_Resource;
    /**
     * Filled by Sound_Load; StateInit copies it into s_SoundOut and then realizes and prefetches
     * it as a Player.
     */
    private static Object s_LoadedSound;
    static Object s_SoundOut;
    static Image pBufferedLayers;
    /**
     * Step counter for StateInit substates 3 and 77, advanced once per call; hideNotify copies it
     * into _timerBackup before switching the game state.
     */
    static int _timer;
    static int _timerBackup;
    static int _gameState;
    /**
     * Only slot 0 is used here, as the highlighted row of the sound prompt (0 or 1) and as a reset
     * target in showNotify.
     */
    static int[] _menuPos = new int[2];
    static CObject _objBall;
    /**
     * Fixed table of 37 sprite slots; some are created lazily, as slot 19 is in StateInit substate
     * 5 when it is still null.
     */
    static ASprite[] pStaticASprite = new ASprite[37];
    /**
     * When false, the current screen still has to be painted; handlers set it to true after
     * drawing, and showNotify clears it to force a repaint.
     */
    static boolean _backDrawn;
    static ASprite _sprBatterview;
    static ASprite _sprTextBox;
    static ASprite _sprMenuTitles;
    static ASprite _sprDerekSignature;
    static int[] _anmPitchMeter;
    static int[] _anmPitchMeterArrow;
    static int _fieldingMode = 1;
    static ASprite _sprBaseballSplash;
    static ASprite _sprBaseballLogo;
    static boolean s_InGameMenuAvailable;
    static byte m_bRandomTimeUsed;
    static int _adTimer;
    static Image _imgContextHelpBar;
    static int _contextHelpBarDisplayed;
    static int[] _umpire;
    static int[] _interface;
    static ASprite _teamColors;
    static ASprite _statsBoxes;
    static ASprite _topBar;
    static boolean _showInGameHelp;
    /**
     * Bitmask of keys pressed this frame, tested against masks such as 0x410040; m_keys_state
     * holds the keys currently held.
     */
    static int m_keys_pressed;
    static int m_keys_state;
    /**
     * Reset to 0 by hideNotify except in substates 19, 21 and 23, so those screens keep their page
     * position across an interruption.
     */
    private static int m_iPageStart;
    static boolean bPitcherStats;
    static byte m_bVibrate;
    static boolean m_bInit;
    static boolean bSoundOn;
    static Graphics g_graFrontBuffer;
    /**
     * Reset by showNotify on resume, so the next time measurement starts from the moment of
     * resuming.
     */
    long m_lTimeCurrent;
    /**
     * Set when the save store could not be reserved because it was full; it makes substate 77 show
     * an error screen instead of reserving records.
     */
    static boolean _problemOnRecordStoreInit;
    static CObject[] _objects;
    static boolean _needToDrawTwice;
    static boolean bFromInterrupt;
    static byte m_byState;
    static byte m_bySubState;
    public static boolean m_bHasIGPBeenVisited;
    /**
     * Sound id that showNotify restarts; showNotify sets it to -1 after replaying it.
     */
    static int _soundID_Interrupted;
    static boolean m_bFromInterrupt;
    /**
     * Last result of GetPitchPerfectKeyFrame, including -1; GetPitchWorstKeyFrame returns it when
     * it finds no match.
     */
    public static int _PitchKeyFrame;
    

    /**
     * Advances start-up by one step per call. Substates 0 and 1 do the early setup and start the
     * umpire intro (4). Substate 3 loads assets, one _timer value per call. At _timer 23 it goes
     * either to the sound prompt (5) or to save-store creation (77). Substate 6 then applies saved
     * options, and substate 7 switches to state 2.
     */
    private void StateInit()
    {
    	System.gc();

        switch (m_bySubState) {
            case 0: // '\0'
                RM_Load(176);
                RM_Synchronize();
                // continues with the shared setup below

            case 1: // '\001'
                RM_Load(29);
                RM_Synchronize();
                // The trigonometry data must be loaded and synchronized before trigo_init reads
                // it, and it is freed right after because only this call uses it.
                CObject.trigo_init((byte[])RM_Resource[29]);
                RM_Free(29);
                RM_Synchronize();
                _objects = new CObject[16];
                // _objBall and CObject.ball hold the same instance, so code using either one sees
                // the same ball.
                _objBall = CObject.ball = new CObject(0, 11648, 18176, 512, 512, true, true);
                _anmPitchMeter = NewAnimatedObject(31, 21);
                _anmPitchMeterArrow = NewAnimatedObject(31, 21, false);
                SetLayerDrawingMethod$3b4dfe4b(176, 220);
                _umpire = NewAnimatedObject(17, 12);
                AOsetPosition(_umpire, 88, 110);
                // Substate 4 plays the umpire animation before asset loading starts in substate 3.
                m_bySubState = 4;
                break;

            case 3: // '\003'
            	System.gc();
                // Each call runs one loading step chosen by _timer and then adds 1 to it. Values
                // with no case (6, 11–20 and 22) only advance the progress bar, so the save check
                // at 23 happens on the 24th call.
                switch (_timer) {
	                case 0: // 	'\0'
	                    GfxFontInit();
	                    RM_Load(176);
	                    RM_Synchronize();
	                    break;
	
	                case 1: // '\001'
	                    _sprBaseballSplash = CreateSprite(4, 0, true);
	                    break;
	
	                case 2: // '\002'
	                    _sprBaseballLogo = CreateSprite(3, 0, true);
	                    break;
	
	                case 3: // '\003'
	                    _sprBatterview = CreateSprite(6, 0, false);
	                    break;
	
	                case 4: // '\004'
	                     
	                    _sprMenuTitles = CreateSprite(9, 0, false);
	                    _sprTextBox = CreateSprite(199, 0, false);
	                    _teamColors = CreateSprite(24, 0, false);
	                    _statsBoxes = CreateSprite(23, 0, false);
	                    _topBar = CreateSprite(25, 0, false);
	                    _sprDerekSignature = CreateSprite(10, 0, false);
	                    break;
	
	                case 5: // '\005'
	                    CreateTilesKit$13462e();
	                    break;
	
	                case 6: 
	                default:
	                    break;
	
	                case 7: // '\007'
	                    _interface = NewAnimatedObject(22, 7);
	                    break;
	
	                case 8: // '\b'
	                    Sound_Load_All();
	                	Sound_Load(3);
                        s_SoundOut = s_LoadedSound;
                        // If realize or prefetch fails, the exception is ignored and loading
                        // continues, with s_SoundOut still set.
                        try
                        {
	                		((Player)s_SoundOut).realize();
	                		((Player)s_SoundOut).prefetch();
	                	}
	                	catch (Exception e) { }
	                    break;
	
	                case 9: // '\t'
	                    _imgContextHelpBar = Image.createImage(176, 12);
	                    break;
	
	                case 10: // '\n'
	                    RM_Load(29);
	                    RM_Synchronize();
	                    CObject.trigo_init((byte[])RM_Resource[29]);
	                    RM_Free(29);
	                    RM_Synchronize();
	                    break;
	
	                case 21: // '\025'
	                    RM_Load(180);
	                    RM_Load(181);
	                    RM_Synchronize();
	                    break;
	
	                case 23: // '\027'
	                    // With an existing save, the prompt starts on row 1. _timer goes from 23
	                    // to 38, and then to 39 after the increment below. Without one, the method
	                    // returns before the increment so that substate 77 starts from 0.
	                    if(SaveRecordStoreExists()) {
	                    	
	                        _backDrawn = false;
	                        m_bySubState = 5;
	                        _menuPos[0] = 1;
	                        _timer += 15;
	                    } else {
	                        _backDrawn = true;
	                        _timer = 0;
	                        m_bySubState = 77;
	                        return;
	                    }
	                    
	                    break;
            	}
                // When _backDrawn is true (as set by the intro), the buffered layers are not
                // copied again before the progress bar is drawn.
                if(!_backDrawn) {
                	g_graFrontBuffer.drawImage(pBufferedLayers, 0, 0, 20);
                }
                
                UpdateProgressBarColor(207, 38, 0xb00000, false, 208-116);
                
                // Runs after the switch, so a step's effects are visible when the next call picks
                // step _timer + 1.
                _timer++;
                break;

            case 4: // '\004'
                // The umpire frame is drawn into the back buffer on a white fill, and that buffer
                // is copied to the front buffer each frame.
                RedirectToBackBufferBegin(13);
                FillScreen(0xffffff);
                AOdrawCurrentFrame(_umpire, g_graFrontBuffer);
                RedirectToBackBufferEnd();
                g_graFrontBuffer.drawImage(pBufferedLayers, 0, 0, 20);
                // When the animation ends, the umpire is freed and the timer is reset. _backDrawn
                // is set so that substate 3 skips its first layer copy.
                if(AOisEndOfAnimation(_umpire)) {
                    AOFree(_umpire);
                    _umpire = null;
                    _backDrawn = true;
                    _timer = 0;
                    m_bySubState = 3;
                }
                break;

            case 5: // '\005'
                if(pStaticASprite[19] == null)
                    pStaticASprite[19] = CreateSprite(16, 0, true);
                if(!_backDrawn) {
                    FillScreen(0);
                    // The bar's y is 92 + (row + 1) * 22, which gives 114 for row 0 and 136 for
                    // row 1. The first line of the block is a heading above the two choices.
                    DrawSelectionBarForFontBig(g_graFrontBuffer, 38, 92 + (_menuPos[0] + 1) * 22, 100);
                    GfxFontSetSpacing(0, 2, 22);
                    
                    // The two strings differ only in which choice gets the '"' prefix and which
                    // gets '%', so the prefix marks the row at _menuPos[0].
                    if(_menuPos[0] == 0) {
                    	GfxFontDrawMultiStringsColor("{%"+RM_GetString(11796501)+"|"+'"'+RM_GetString(11862037)+"|"+'%'+RM_GetString(11862038), 88, 92, 19, 1, false);
                    } else {
                    	GfxFontDrawMultiStringsColor("{%"+RM_GetString(11796501)+"|"+'%'+RM_GetString(11862037)+"|"+'"'+RM_GetString(11862038), 88, 92, 19, 1, false);
                    }
                    GfxFontReSetSpacing();
                    GameExhibitionDrawSoftKeys(0x20000, false);
                    _backDrawn = true;
                }
                // Any key in this mask moves the row up with wrap-around: 1 becomes 0, and 0 goes
                // to -1, which is reset to 1. _backDrawn is cleared so that the prompt is
                // repainted on the next call.
                if((m_keys_pressed & 0x240208) != 0) {
                    if(--_menuPos[0] < 0)
                        _menuPos[0] = 1;
                    _backDrawn = false;
                    break;
                }
                // Confirming row 0 sets bSoundOn. Confirming row 1 leaves it as it was, and
                // substate 6 then sets both volumes to 0 if it is false.
                if((m_keys_pressed & 0x410040) != 0) {
                    if(_menuPos[0] == 0)
                        bSoundOn = true;
                    m_bySubState = 6;
                }
                break;

            case 77: // 'M'
            	// The first pass clears the whole screen. Later passes clear only the area from y
            	// 132 downward, so the rest of the screen stays.
            	if(!_backDrawn) {
                	FillScreen(0xffffff);
                } else {
                	g_graFrontBuffer.setColor(0xffffff);
                    g_graFrontBuffer.setClip(0, 132, 176, 220);
                    g_graFrontBuffer.fillRect(0, 0, 176, 220);
                }
            	// _timer is raised by 23 only for the UpdateProgressBarColor call and restored
            	// afterwards, so the record counter used below is unchanged.
            	int p = _timer;
            	_timer = p +23;
            	UpdateProgressBarColor(207, 38, 0xb00000, false, 208-116);
            	_timer = p;
            	
            	// If the store was reported full, the short-circuit stops _timer from advancing.
            	// Otherwise the increment runs first, so the switch sees 1 to 15. Once it reaches
            	// 16, all fifteen records exist and the prompt opens on row 1.
            	if((_problemOnRecordStoreInit) || (++_timer > 15)) {
            		if(_problemOnRecordStoreInit) {
            			FillScreen(0);
            			// The error text stays on screen until any key is pressed, and then the
            			// sound prompt opens.
            			GfxFontDrawMultiStringsColor(RM_GetString(11796503), 88, 110, 2, 1, true);
                        if(m_keys_pressed != 0) {
                            _backDrawn = false;
                            m_bySubState = 5;
                            _menuPos[0] = 1;
                        }
            		} else {
            			_backDrawn = false;
                        m_bySubState = 5;
                        _menuPos[0] = 1;
            		}
            		return;
            	}
            	
            	// reserve one record of the save store per frame
            	int recordSize = 0;
            	RecordStore savegame = null;
            	try
                {
            		// The store is opened with creation allowed, and it is opened and closed again
            		// on every call, so each call adds exactly one record.
            		savegame = RecordStore.openRecordStore("GLBBSave", true);
	                // Each _timer value maps to one record size. For example, call 1 adds 15
	                // bytes, call 9 adds 18600 bytes and call 15 adds 143 bytes. Any value without
	                // a case would leave the size at 0.
	                switch (_timer)
	                {
		                case 1: // '\001'
		                	recordSize = 15;
		                    
		                    break;
		
		                case 2: // '\002'
		                    recordSize = 9;
		                    
		                    break;
		
		                case 3: // '\003'
		                    recordSize = 1360;
		                    
		                    break;
		
		                case 4: // '\004'
		                    recordSize = 4350;
		                    
		                    break;
		
		                case 5: // '\005'
		                    recordSize = 60;
		                    
		                    break;
		
		                case 6: // '\006'
		                case 11: // '\013'
		                    recordSize = 50;
		                    
		                    break;
		
		                case 7: // '\007'
		                case 12: // '\f'
		                	recordSize = 205;
		                    
		                    break;
		
		                case 8: // '\b'
		                case 14: // '\016'
		                	recordSize = 1360;
		                    
		                    break;
		
		                case 9: // '\t'
		                	recordSize = 18600;
		                    
		                    break;
		
		                case 10: // '\n'
		                case 13: // '\r'
		                	recordSize = 4960;
		                    
		                    break;
		
		                case 15: // '\017'
		                	recordSize = 143;
		                    
		                    break;
	                }
	                // The record is zero-filled, so a later save can reuse the space that was
	                // reserved at start-up.
	                savegame.addRecord(new byte[recordSize], 0, recordSize);
	                savegame.closeRecordStore();
	                savegame = null;
                }
	            catch (RecordStoreFullException e)
                {
	                try
	                {
	                	// A full store is deleted entirely rather than left with only part of its
	                	// records, and any error during cleanup is ignored.
	                	savegame.closeRecordStore();
	                	RecordStore.deleteRecordStore("GLBBSave");
	                }
	                catch (Exception exc) {}
	                _problemOnRecordStoreInit = true;
	                return;
                }
	            catch (Exception exc) {}
            	return;
            	
            case 6: // '\006'
                if(SaveSlotExists(2)) {
                	byte options[];
                    // The saved options are read by fixed position; positions 5 and 7 are not used
                    // here. If SaveLoad returns null, every field keeps its current value.
                    if((options = SaveLoad(2)) != null) {
                        if(bSoundOn) {
                            byte sfxVolume;
                            // A saved volume of 0 is treated as unset and replaced with 100. The
                            // saved value is applied only when sound was enabled at the prompt.
                            Sound_SetVolumeSFX((sfxVolume = options[0]) != 0 ? sfxVolume : 100);
                            byte bgmVolume;
                            Sound_SetVolumeBGM((bgmVolume = options[1]) != 0 ? bgmVolume : 100);
                        }
                        _showInGameHelp = options[2] == 1;
                        _fieldingMode = options[3];
                        m_bHasIGPBeenVisited = options[4] == 1;
                        m_bVibrate = options[6];
                        m_bRandomTimeUsed = options[8];
                    }
                } else {
                    if(bSoundOn) {
                        Sound_SetVolumeSFX(100);
                        Sound_SetVolumeBGM(100);
                    }
                    m_bVibrate = 0;
                    _showInGameHelp = true;
                }
                // This check runs after the loading above, so turning sound off always ends with
                // both volumes at 0, whatever was saved.
                if(!bSoundOn) {
                    Sound_SetVolumeSFX(0);
                    Sound_SetVolumeBGM(0);
                }
                Sound_Play(12, true);
                RM_Free(36);
                RM_Synchronize();
                m_bySubState = 7;
                break;

            case 7: // '\007'
                // IGP is given the midlet, this canvas and the 176×220 size used by the drawing
                // calls here. Start-up then moves to state 2, substate 0.
                IGP.initialize(GloftDJ09.Instance_Midlet, this, 176, 220);
                SetSkyColor(0);
                _backDrawn = false;
                _timer = 0;
                _adTimer = 0;
                StateSwitchNext$4868d30e(2, 0);
                break;

            case 2: // '\002'
            case 8: // '\b'
            case 9: // '\t'
            case 10: // '\n'
            case 11: // '\013'
            case 12: // '\f'
            case 13: // '\r'
            case 14: // '\016'
            case 15: // '\017'
            case 16: // '\020'
            case 17: // '\021'
            case 18: // '\022'
            case 19: // '\023'
            case 20: // '\024'
            case 21: // '\025'
            case 22: // '\026'
            case 23: // '\027'
            case 24: // '\030'
            case 25: // '\031'
            case 26: // '\032'
            case 27: // '\033'
            case 28: // '\034'
            case 29: // '\035'
            case 30: // '\036'
            case 31: // '\037'
            case 32: // ' '
            case 33: // '!'
            case 34: // '"'
            case 35: // '#'
            case 36: // '$'
            case 37: // '%'
            case 38: // '&'
            case 39: // '\''
            case 40: // '('
            case 41: // ')'
            case 42: // '*'
            case 43: // '+'
            case 44: // ','
            case 45: // '-'
            case 46: // '.'
            case 47: // '/'
            case 48: // '0'
            case 49: // '1'
            case 50: // '2'
            case 51: // '3'
            case 52: // '4'
            case 53: // '5'
            case 54: // '6'
            case 55: // '7'
            case 56: // '8'
            case 57: // '9'
            case 58: // ':'
            case 59: // ';'
            case 60: // '<'
            case 61: // '='
            case 62: // '>'
            case 63: // '?'
            case 64: // '@'
            case 65: // 'A'
            case 66: // 'B'
            case 67: // 'C'
            case 68: // 'D'
            case 69: // 'E'
            case 70: // 'F'
            case 71: // 'G'
            case 72: // 'H'
            case 73: // 'I'
            case 74: // 'J'
            case 75: // 'K'
            case 76: // 'L'
            default:
                break;
        }
    }

    /**
     * Routes each menu substate to its handler. Several substates share a handler, and substates
     * with no case do nothing for that frame.
     */
    private void StateMenu()
    {
        switch (m_bySubState) {
            case 0: // '\0'
            	// Set by hideNotify and showNotify, so sound 12 is restarted once on the first
            	// menu frame after an interruption.
            	if(bFromInterrupt) {
                    Sound_Play(12, true);
                    bFromInterrupt = false;
                }
                MenuMainLoad();
                break;

            case 1: // '\001'
            	if(bFromInterrupt) {
                    Sound_Play(12, true);
                    bFromInterrupt = false;
                }
                MenuInit();
                break;

            case 2: // '\002'
                MenuMain(5);
                break;

            case 3: // '\003'
                MenuOptionsInit();
                break;

            case 4: // '\004'
                MenuOptions();
                break;

            case 5: // '\005'
                // Moves to substate 6 before entering IGP, so the next frame sends input to IGP
                // instead of entering it again.
                m_bySubState = 6;
                IGP.enterIGP("Loading...", 0);
                Sound_StopAll();
                // On the first visit only, the flag is set and saved; StateInit reads it back from
                // position 4 of the saved options.
                if(!m_bHasIGPBeenVisited) {
                    m_bHasIGPBeenVisited = true;
                    GameSaveOptions();
                    break;
                }
                break;

            case 6: // '\006'
                int tmp = 0;
                // The first two checks also accept held keys, so holding those keys keeps sending
                // the code. The rest react only to new presses. The checks are tested in order, so
                // the first matching mask decides tmp.
                if(((m_keys_pressed | m_keys_state) & 0x80020) != 0)
                    tmp = 23;
                else
                if(((m_keys_pressed | m_keys_state) & 0x100080) != 0)
                    tmp = 24;
                else
                if((m_keys_pressed & 0x40008) != 0)
                    tmp = 21;
                else
                if((m_keys_pressed & 0x200200) != 0)
                    tmp = 32;
                else
                if((m_keys_pressed & 0x410040) != 0)
                    tmp = 25;
                else
                if((m_keys_pressed & 0x8000) != 0)
                    tmp = 26;
                // The queue is cleared after reading, so the same presses are not handled again
                // next frame.
                Keypad_ResetQueue();
                // When IGP reports state 4, the menu moves to state 2, substate 1 (MenuInit). The
                // update and paint below still run for this frame.
                if(IGP.getCurrentState() == 4)
                    StateSwitchNext$4868d30e(2, 1);
                IGP.update(tmp);
                IGP.paint(g_graFrontBuffer);
                break;

            case 7: // '\007'
            case 9: // '\t'
            case 55: // '7'
            case 62: // '>'
                MenuSeasonInit();
                break;

            case 8: // '\b'
            case 10: // '\n'
            case 12: // '\f'
            case 56: // '8'
            case 63: // '?'
                MenuMain(2);
                break;

            case 14: // '\016'
            case 15: // '\017'
            case 17: // '\021'
            case 57: // '9'
            case 64: // '@'
                MenuSeasonOverwriteWarning();
                break;

            case 18: // '\022'
                MenuLoadCredits();
                break;

            case 19: // '\023'
                MenuCredits();
                break;

            case 20: // '\024'
                MenuLoadHelp();
                break;

            case 21: // '\025'
                MenuHelp();
                break;

            case 22: // '\026'
                MenuLoadTip();
                break;

            case 23: // '\027'
                MenuTip();
                break;

            case 71: // 'G'
                MenuExitGameConfirm();
                break;

            case 16: // '\020'
            case 24: // '\030'
            case 25: // '\031'
            case 26: // '\032'
            case 27: // '\033'
            case 28: // '\034'
            case 29: // '\035'
            case 30: // '\036'
            case 31: // '\037'
            case 32: // ' '
            case 33: // '!'
            case 34: // '"'
            case 35: // '#'
            case 36: // '$'
            case 37: // '%'
            case 38: // '&'
            case 39: // '\''
            case 40: // '('
            case 41: // ')'
            case 42: // '*'
            case 43: // '+'
            case 44: // ','
            case 45: // '-'
            case 46: // '.'
            case 47: // '/'
            case 48: // '0'
            case 49: // '1'
            case 50: // '2'
            case 51: // '3'
            case 52: // '4'
            case 53: // '5'
            case 54: // '6'
            case 58: // ':'
            case 59: // ';'
            case 60: // '<'
            case 61: // '='
            case 65: // 'A'
            case 66: // 'B'
            case 67: // 'C'
            case 68: // 'D'
            case 69: // 'E'
            case 70: // 'F'
            case 72: // 'H'
            case 73: // 'I'
            case 74: // 'J'
            case 75: // 'K'
            case 76: // 'L'
            default:
                break;
        }
    }

    /**
     * Maps each game substate to one handler. Init and run handlers come in consecutive pairs, and
     * boolean arguments choose between variants. Substates 17 and 81 both run GameMain, and
     * substates with no case do nothing.
     */
    private void StateGame()
    {
        switch (m_bySubState) {
            case 8: // '\b'
                GameExhibitionOptionsInit();
                break;

            case 9: // '\t'
            case 79: // 'O'
                GameExhibitionOptions();
                break;

            case 10: // '\n'
                GameTeamSelectionInit();
                break;

            case 11: // '\013'
                GameTeamSelection();
                break;

            case 13: // '\r'
            case 14: // '\016'
                GameLoadLevel();
                break;

            case 17: // '\021'
                GameMain();
                break;

            case 18: // '\022'
                SeasonNewInit();
                break;

            case 19: // '\023'
                SeasonNew();
                break;

            case 20: // '\024'
                SeasonTeamSelectionInit();
                break;

            case 21: // '\025'
                SeasonTeamSelection();
                break;

            case 22: // '\026'
                SeasonGenerateCalendarInit();
                break;

            case 23: // '\027'
                SeasonGenerateCalendar();
                break;

            case 24: // '\030'
                SeasonMainMenuInit();
                break;

            case 25: // '\031'
                SeasonMainMenu();
                break;

            case 26: // '\032'
                SeasonStatsInit(false, false);
                break;

            case 27: // '\033'
                SeasonStats(false);
                break;

            case 28: // '\034'
                SeasonStats(true);
                break;

            case 29: // '\035'
                SeasonStatsInit(true, false);
                break;

            case 31: // '\037'
                SeasonStatsInit(true, true);
                break;

            case 33: // '!'
                SeasonStatsInit(false, true);
                break;

            case 35: // '#'
                SeasonTodaysGameInit();
                break;

            case 37: // '%'
                SeasonScheduleInit();
                break;

            case 38: // '&'
                SeasonSchedule();
                break;

            case 39: // '\''
                SeasonStandingsInit();
                break;

            case 40: // '('
                SeasonStandings();
                break;

            case 41: // ')'
                SeasonStatisticsInit();
                break;

            case 42: // '*'
                SeasonStatistics();
                break;

            case 43: // '+'
                SeasonSimulateGameInit();
                break;

            case 44: // ','
                SeasonSimulateGame();
                break;

            case 45: // '-'
                SeasonEndOfSeasonInit();
                break;

            case 46: // '.'
                SeasonEndOfSeason();
                break;

            case 47: // '/'
                SeasonHitterPitcherOfTheYearInit(false);
                break;

            case 48: // '0'
                SeasonHitterPitcherOfTheYear(false);
                break;

            case 49: // '1'
                SeasonHitterPitcherOfTheYearInit(true);
                break;

            case 50: // '2'
                SeasonHitterPitcherOfTheYear(true);
                break;

            case 51: // '3'
                SeasonPlayoffsTreeInit();
                break;

            case 52: // '4'
                SeasonPlayoffsTree();
                break;

            case 53: // '5'
                SeasonPlayoffsResultsInit();
                break;

            case 54: // '6'
                SeasonPlayoffsResults();
                break;

            case 58: // ':'
                SeasonSimulationWarning();
                break;

            case 59: // ';'
                SeasonSimulationRun(false);
                break;

            case 60: // '<'
                SeasonSimulationRun(true);
                break;

            case 61: // '='
                SeasonPreparePitcherForPlayoffs();
                break;

            case 65: // 'A'
                SeasonTeamManagementInit();
                break;

            case 66: // 'B'
                SeasonTeamManagement();
                break;

            case 67: // 'C'
                SeasonTeamManagementLineupInit(false);
                break;

            case 68: // 'D'
                SeasonTeamManagementLineup(false);
                break;

            case 69: // 'E'
                SeasonTeamManagementLineupInit(true);
                break;

            case 70: // 'F'
                SeasonTeamManagementLineup(true);
                break;

            case 72: // 'H'
                GamePreGameScreenInit();
                break;

            case 73: // 'I'
                GamePreGameScreen();
                break;

            case 74: // 'J'
                ChangePlayer(-1);
                break;

            case 75: // 'K'
                ChampionshipLoad();
                break;

            case 76: // 'L'
                UniformSelection();
                break;

            case 80: // 'P'
                DerbyGameInit();
                break;

            case 81: // 'Q'
                GameMain();
                break;

            case 82: // 'R'
                CDerby_Init(false);
                break;

            case 83: // 'S'
                CDerby_Init(true);
                break;

            case 84: // 'T'
                DerbyPlayerSelectionInit();
                break;

            case 85: // 'U'
                DerbyPlayerSelection();
                break;

            case 78: // 'N'
            case 86: // 'V'
            case 87: // 'W'
            default:
                break;
        }
    }

    /**
     * Called when the canvas is hidden. It records sound to resume, stops all sound and marks the
     * midlet suspended. If the in-game menu is available, it also switches into game state 25.
     */
    public final void hideNotify()
    {
        // Only sound 12 is remembered, and it has to be checked before Sound_StopAll stops it.
        if(Sound_IsPlaying(12))
            _soundID_Interrupted = 12;
        Sound_StopAll();
        if(m_bySubState != 19 && m_bySubState != 21 && m_bySubState != 23)
            m_iPageStart = 0;
        // The timer is saved only on entry into state 25. Being already in state 25 or 26 skips
        // this, so a second interruption does not overwrite the saved value.
        if(s_InGameMenuAvailable && _gameState != 25 && _gameState != 26)
        {
            _timerBackup = _timer;
            setGameState(25);
        }
        GloftDJ09.bSuspended = true;
        bFromInterrupt = true;
    }

    /**
     * Called when the canvas is shown again. Once initialization is done, it waits briefly, clears
     * queued keys, clears the suspended flag and restarts frame timing. It then resets selections
     * for some screens and forces a full redraw.
     */
    public final void showNotify()
    {
        if(m_bInit)
        {
            System.gc();
            Thread.yield();
            try
            {
                // The 200 ms pause comes before the key queue is cleared, so key events that
                // arrive while resuming are dropped too.
                Thread.sleep(200L);
            }
            catch(Exception e) { }
            Keypad_ResetQueue();
            GloftDJ09.bSuspended = false;
            m_lTimeCurrent = System.currentTimeMillis();
        } 
        
        if(m_byState == 3 && (m_bySubState == 11 || m_bySubState == 21))
            _contextHelpBarDisplayed = -1;
        bFromInterrupt = true;
        if(m_byState == 1 && m_bySubState == 5)
            _menuPos[0] = 1;
        if(_gameState == 26 && !bPitcherStats)
            _menuPos[0] = 0;
        // Plays the sound saved by hideNotify and then sets the id to -1, so it is not played a
        // second time.
        if(_soundID_Interrupted != -1)
        {
            Sound_Play(_soundID_Interrupted, true);
            _soundID_Interrupted = -1;
        }
        // Clearing _backDrawn and setting _needToDrawTwice makes the current screen repaint
        // completely after the interruption.
        _backDrawn = false;
        _needToDrawTwice = true;
        m_bFromInterrupt = true;
    }

    /**
     * Only queues the key, as converted by PhoneToKey, with 1 for press and 0 for release. The
     * state handlers read it on a later frame.
     */
    protected final void keyPressed(int keyCode)
    {
        Keypad_AddEvent(PhoneToKey(keyCode), 1);
    }

    protected final void keyReleased(int keyCode)
    {
        Keypad_AddEvent(PhoneToKey(keyCode), 0);
    }
    
    /**
     * Returns the time value that sprite 21 gives for animation 39 at the ball's _update count.
     */
    private static int GetPerfectPowerFrame()
    {
        return pStaticASprite[21].GetAFrameTime(39, _objBall._update);
    }

    /**
     * Maps a meter index to a frame using the perfect index. Going down, the distance past perfect
     * is doubled: index 5 with perfect 3 gives 7. Going up, the result stops at perfect, or
     * mirrors below it: index 2 with perfect 5 gives 2 - (5 - 2 - 1) = 0.
     */
    private static int GetMeterAnimatedFrameMapping(int index, int iPerfectIndex, boolean bUP)
    {
        if(!bUP)
            return index + (index - iPerfectIndex);
        if(iPerfectIndex <= index)
            return iPerfectIndex;
        else
            return index - (iPerfectIndex - index - 1);
    }

    /**
     * Groups a power value by size and sign. 0 gives 0; sizes 1–8 give 1 if positive and 2 if
     * negative (for example, -5 gives 2); 9–12 give 3; 13 and above give 4.
     */
    private static int GetPowerState(int power)
    {
        int abs = Math.abs(power);
        if(abs == 0)
            return 0;
        if(abs < 9)
        {
            if(power > 0)
                return 1;
            else
                return 2;
        }
        if(abs < 13)
            return 3;
        return 4;
    }

    /**
     * Maps a power state to a starting animation index: 0 gives 1, 1–2 give 7, 3 gives 12, and 4
     * or more give 17. Any negative input also gives 7.
     */
    private static int GetAccAnimByPowerState(int i)
    {
        if(i == 0)
            return 1;
        if(i < 3)
            return 7;
        if(i < 4)
            return 12;
        return 17;
    }

    /**
     * Maps a stamina level from GetPitcherStaminaLevel to an animation index. For example, stamina
     * 80 gives level 1, which gives 2. Level 3 gives 7, and level 4 gives 12.
     */
    private static int GetAccAnimByStamina(int i)
    {
        if(i == 0)
            return 1;
        if(i < 3)
            return 2;
        if(i < 4)
            return 7;
        return 12;
    }

    /**
     * Turns stamina into a level from 0 to 4, where a higher level means lower stamina. The lower
     * bounds are 90, 75, 50 and 25. For example, 74 gives level 2.
     */
    private static int GetPitcherStaminaLevel(int i)
    {
        if(i >= 90)
            return 0;
        if(i >= 75)
            return 1;
        if(i >= 50)
            return 2;
        if(i >= 25)
            return 3;
        return 4;
    }

    /**
     * Looks for the first frame of the animation whose frame id is in the listed set, and returns
     * its position k within the animation. It returns -1 if none match, and stores the result in
     * _PitchKeyFrame either way.
     */
    public static int GetPitchPerfectKeyFrame(int anim)
    {
        int frames = pStaticASprite[21].GetAFrames(anim);
        int frame = 0;
        int KeyFrame = -1;
        for(int k = 0; k < frames; k++)
        {
            // get index into aframes
        	frame = (pStaticASprite[21]._anims_af_start[anim] + k) * 5;
            // Each entry in _aframes takes 5 bytes. For example, an animation starting at entry 10
            // puts k = 2 at byte offset (10 + 2) * 5 = 60.
            byte input = pStaticASprite[21]._aframes[frame];
            // The id byte is masked with 0xff, so ids above 127 compare as positive values instead
            // of sign-extended negatives.
            int frame_id = input & 0xff;
            if(frame_id == 38 || frame_id == 87 || frame_id == 106 || frame_id == 125 || frame_id == 144) {
                KeyFrame = k;
                break;
            }
            
        }

        _PitchKeyFrame = KeyFrame;
        return KeyFrame;
    }
    
    /**
     * Same scan as GetPitchPerfectKeyFrame, but with a different set of frame ids. The first match
     * is returned, and nothing is cached.
     */
    public static int GetPitchWorstKeyFrame(int anim)
    {
        int frames = pStaticASprite[21].GetAFrames(anim);
        int frame = 0;
        for(int k = 0; k < frames; k++) {
        	frame = (pStaticASprite[21]._anims_af_start[anim] + k) * 5;
            byte input = pStaticASprite[21]._aframes[frame];
            int frame_id = input & 0xff;
            if(frame_id == 46 || frame_id == 93 || frame_id == 110 || frame_id == 128 || frame_id == 145)
                return k;
        }

        // When no frame matches, the value cached by the last GetPitchPerfectKeyFrame call is
        // returned. It can be -1, or 0 if that method has never run.
        System.out.println("ATTENTION: NO WORST KEYFRAME!!");
        return _PitchKeyFrame;
    }
}
