/*
 * Drives the menu screens of a J2ME game canvas: a tip pager, a help/tutorial pager, a settings
 * menu and a debug menu that edits match state. Every screen routine runs once per frame, reads
 * the key bits in m_keys_pressed and redraws static art only while _backDrawn is false. The
 * settings and debug menus share one table model: parallel arrays _optOptions, _optChoices and
 * _optSelections, plus _menuPos[0] as the highlighted row. An init routine must fill these arrays
 * before the matching per-frame routine reads them. Leaving a screen clears the arrays or hands
 * control on through StateSwitchNext$4868d30e.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameCanvasEx extends Canvas implements Runnable
{
    static int	s_nVolumeSFX;
    static int	s_nVolumeBGM;

	/**
	 * Frame counter for the current screen; MenuTip uses it to turn pages after a delay, and each
	 * init routine resets it.
	 */
	static int     		_timer;
	static int     		_gameState;
		
	/**
	 * Element 0 is the highlighted row of the current option table; the init routines reset it to
	 * 0.
	 */
	static int[]		_menuPos = new int[2];

	static CObject		_objBatter;

	static ASprite[]	pStaticASprite	= new ASprite[37];

    static int 			_gameMode;

	/**
	 * Cleared whenever a screen must repaint its static parts; each screen sets it back to true
	 * after drawing once.
	 */
	static boolean 		_backDrawn;

	static int[]		_anmPitchMeter; 		

    static int 			_strikeCnt;
    static int 			_ballCnt;
    static int			_outCnt;

	static short[]		_totalScore;
	
    static int 			_tutorialDisplayed;

	static boolean 		_showInGameHelp;

	static int			_tuStep = 0;

	static int			m_keys_pressed;

	/**
	 * Holds a string resource id in MenuTip but a zero-based page index in MenuHelp, so each
	 * screen keeps it in its own range.
	 */
	private static int	m_iPageStart;
	
	static boolean 		_enableHardCodeHit = false;
    static boolean 		_enableUnlimitedOuts = false;
	static boolean 		_enablePitchCenter = false;
	
	/**
	 * Index into the debug menu's "Next Pitch" choices; 8 selects the last entry, "Random".
	 */
	static int			_hardCodeNextPitch = 8;
	static int       	_hardCodeHitBallPower = 0;
	static int       	_hardCodeHitVertAngle = 0;
	static int			_hardCodeHitHorzAngle = 0;

	static String[]		_optOptions;
	static String[][] 	_optChoices;
    static String		_optSubTitle;

	static byte[] 		_optSelections;

	/**
	 * Per debug row, [0] is the id stored for that setting and [1] is the row's position in the
	 * table.
	 */
	static byte[][] 	_optIndex;

	static byte m_OutCnt;
	
	static byte m_CurrentRound;
	
	static byte m_SelectedPlayer;
	
	static short[][] m_HomerunCount;
    
	static byte m_bVibrate;

	
	static Graphics g_graFrontBuffer; 
	
	static byte	m_byState, m_bySubState;

	/**
	 * Pages through a run of thirteen consecutive string ids. When no advance key is pressed the
	 * page stays until the timer passes 150 frames (s * 15), then moves on.
	 */
	private void MenuTip()
	{
		_timer++;
		
		final int s = 10;
		
		// the page turns forward on its own after a while, or on a confirm key
		if (_timer <= s * 15 && ((m_keys_pressed & 0x5000c0) == 0))
		{
			// Moving back resets the timer, so the page stays up for another full delay.
			if ((m_keys_pressed & 0x80020) != 0)
			{
				m_iPageStart--;

				// Clamp to the first tip id; the page number shown is then 12189696 - 12189696 + 1
				// = 1.
				if (m_iPageStart < 12189696)
					m_iPageStart = 12189696;

				_timer		= 0;
				_backDrawn	= false;
			}
	
			else if ((m_keys_pressed & 0x10000) != 0)
			{
				MenuFreeTip();
				return;	
			}
		}
		
		else
		{
			m_iPageStart++;

			// Clamp to the last id, page 13 of 13; after that the timer still resets and the last
			// page repaints every 150 frames.
			if (m_iPageStart > 12189708)
				m_iPageStart = 12189708;

			_timer		= 0;
			_backDrawn	= false;
		}
		
		if (!_backDrawn)
		{
			GameExhibitionStaticInterface(0x80000);			
			DrawMenuPageNumbers(m_iPageStart - 12189696 + 1, 1, 13);
			
			final String sz = RM_GetString(m_iPageStart);
			
			// At least five lines are reserved, so short tips get the same box size.
			int l = GfxFontGetLinesInString(sz);
							
			if (l < 5)
			  l = 5;
			
		  	// Box height is a 16-pixel top, 9 pixels per line and a 20-pixel margin; with 5 lines
		  	// that gives 16 + 45 + 20 = 81.
		  	l = 16 * 1 + 9 * l + 20;
		  	
		  	final int x = 88, y = 121;
		  	
		  	DrawTextBoxNoTitleWithSignature(g_graFrontBuffer, x, y, 160, l, 3, true);				
		  	
			// Text starts at x 17 and, with 81 as the height, at y 121 - 40 + 5 = 86, near the top
			// of the box centred on y.
			GfxFontDrawMultiStringsColor(
					sz,
					x - 71,
					 y - (l >> 1) + 5,			
					 2,
					 0,
					 false);			
			
			_backDrawn = true;
		}
	}

	/**
	 * Frees resource 186 and waits with RM_Synchronize before the state switch, so the next state
	 * starts after the release has finished.
	 */
	private static void MenuFreeTip()
	{
		RM_Free(186);
		RM_Synchronize();
		
		_timer = 5;
		
		StateSwitchNext$4868d30e(2, 1);	
	}

	/**
	 * Shows help pages 0 to 10 (shown as 1 to 11). A confirm key moves forward, a back key moves
	 * back, and another key leaves through MenuFreeHelp.
	 */
	private void MenuHelp()
	{
		final int oldStart = m_iPageStart;
		
		if ((m_keys_pressed & 0x5000c0) != 0)
		{
		  	m_iPageStart++;
	
			// Clamps the forward move at the last page, index 10.
			if (m_iPageStart >= 11)
			{
		      	m_iPageStart = 10;
			}
			
			_backDrawn = false;
		}
	
		else if ((m_keys_pressed & 0x80020) != 0)
		{
		  	m_iPageStart--;
	
			if (m_iPageStart < 0)
			{
				m_iPageStart = 0;
			}
			
			_backDrawn = false;
		}
		
		else if ((m_keys_pressed & 0x10000) != 0)
		{
			MenuFreeHelp();
			
			return;
		}
		
		// On a page change the batter sprite, pitch meter animation and _tuStep are reset, so the
		// tutorial animation starts from the beginning on each page.
		if (m_iPageStart != oldStart)
		{
			AOsetNextAction(_objBatter._sprite, 7);
			AOsetNextAction(_anmPitchMeter, 40);
							
			_tuStep = 0;
		}
				
		if (!_backDrawn)
		{
			GameExhibitionStaticInterface(0x80000);			
			
			DrawMenuPageNumbers(m_iPageStart + 1, 1, 11);
		}
		
		// animated pages are redrawn every frame
		if (!_backDrawn || m_iPageStart == 1 || m_iPageStart == 5 || m_iPageStart == 10 || m_iPageStart == 8)
			DrawTutorialScreen(false);
		
		_backDrawn = true;
	}
	
	/**
	 * Paints the previous arrow unless iPage is iStart and the next arrow unless iPage is iEnd,
	 * then draws a fixed prefix followed by "iPage/iEnd", for example "3/11".
	 */
	private static void DrawMenuPageNumbers(int iPage, int iStart, int iEnd)
	{
		String str = "\\";
	  
		if (iPage != iStart)
			pStaticASprite[7].PaintModule(g_graFrontBuffer, 10, 5, 15, 1);
	
		if (iPage != iEnd)
			pStaticASprite[7].PaintModule(g_graFrontBuffer, 10, 41, 15, 0);
	  
	  	str += Integer.toString(iPage);
	  
	  	str += "/";
	  
	  	str += Integer.toString(iEnd);
	  
	  	GfxFontDrawStringColor(str,
	    		26,
	    		15,
	    		2,
	    		1, 
				g_graFrontBuffer);
	}

	 /**
	  * Builds the settings table: help toggle, SFX volume, BGM volume and vibration, plus a fifth
	  * row only when m_byState is 2.
	  */
	 private static void MenuOptionsInit()
	 {
		int i = 1;
	
		// Row count: 1 + 2 + 1 gives 4, and state 2 makes it 5.
		i += 1 + 1;
	
		// Vibration
		i++;
	
		if (m_byState == 2)
		    {
		      i++;
		    }
	
		_optSubTitle		= null;
	
		_optOptions	= new String[i];
		_optChoices	= new String[i][];
		_optSelections	= new byte[i];
	
		_optOptions[0]							= RM_GetString(11862026);
		_optChoices[0]						= new String[2];
		_optChoices[0][0]	= RM_GetString(11862038);
		_optChoices[0][1] = RM_GetString(11862037);
			
		_optSelections[0]						= (byte)(_showInGameHelp ? 1 : 0);
	
		_optOptions[1]							= RM_GetString(11862027) + " " + RM_GetString(11862040);
		_optChoices[1]					= new String[11];
	// Eleven labels "0" to "100" in steps of 10, so a volume of 70 maps to selection 7 and label
	// "70".
	for (int j = 0; j < _optChoices[1].length; j++)
			{
				_optChoices[1][j] = "" + j * 10;
			}
		_optSelections[1]						= (byte)(s_nVolumeSFX / 10);
	
		_optOptions[2]						= RM_GetString(11862028) + " " + RM_GetString(11862040);
		// The BGM row shares the SFX label array rather than building its own.
		_optChoices[2]						= _optChoices[1];
		_optSelections[2]							= (byte)(s_nVolumeBGM / 10);
	
		_optOptions[3]					= RM_GetString(11862050);
		_optChoices[3]				= new String[2];
		_optChoices[3][0]				= RM_GetString(11862041);
		_optChoices[3][1] 	 = RM_GetString(11862042);

		_optSelections[3]		     = m_bVibrate;
	
		if (m_byState == 2)
			{
			_optOptions[4] = RM_GetString(11796492);
			_optChoices[4] = new String[2];
			// The fifth row has empty choice labels and acts only as a selectable entry that
			// MenuOptions checks through _menuPos[0] == 4.
			_optChoices[4][0]						= "";
			_optChoices[4][1] = "";
		}
	
		_backDrawn = false;
	
		_menuPos[0] = 0;
	
		_timer = 0;
	
		// The sub-state moves from 3 to 4 once the table is built, so the init runs one time.
		if (m_bySubState == 3)
		      m_bySubState = 4;
	 }

	 /**
	  * Per-frame settings screen. It draws the background and soft keys, lets
	  * UpdateExhibitionSelection move the row or choice, then applies changes depending on which
	  * key mask is set.
	  */
	 private static void MenuOptions()
	 {
		int flags = 0;
	
		if (m_byState == 2)
		    {
		      // On the fifth row the soft-key flags gain an extra bit; the static interface is
		      // drawn only for the other rows.
		      if (_menuPos[0] == 4)
		        flags |= 0x20001;
		      else
		      {
		        GameExhibitionStaticInterface(1);
		        flags |= 1;
		      }
		    }
	    else
	    {
	      DrawBatterView(false);
	      flags = 1;
	    }
	
		GameExhibitionDrawSoftKeys(flags, true);
	
		// The subtitle is passed only outside state 2; in state 2 the title area gets null.
		if (m_byState == 2)
		      GameExhibitionDynamicInterface$62490681(20, 110, 130, 10, true, null);
		else
		      GameExhibitionDynamicInterface$62490681(20, 110, 130, 10, true, _optSubTitle);
	
		_backDrawn = true;
	
		UpdateExhibitionSelection();
	
		// Left/right changes take effect at once: the label is parsed back into a volume, and a
		// sound plays so the new level can be heard.
		if ((m_keys_pressed & 0x1800a0) != 0)
		{
			switch (_menuPos[0])
		      {
		      case 1:
		        Sound_SetVolumeSFX(Integer.parseInt(_optChoices[1][_optSelections[1]]));
		        Sound_Play(3,true);
		        break;
		      case 2:
		    	  Sound_SetVolumeBGM(Integer.parseInt(_optChoices[2][_optSelections[2]]));
						
						// A music volume of 0 stops all sound instead of playing the preview
						// track.
						if(s_nVolumeBGM == 0)
							Sound_StopAll();
						else 
							Sound_Play(16,true);		        
		        break;
		      case 3://vibracao
		        m_bVibrate = _optSelections[3];
		        if (m_bVibrate != 0)
		              CObject.Vibrate();
		        break;
		      }
		}
		
		else if ((m_keys_pressed & 0x8000) != 0)
		{
			boolean bShowHelp;
	
			if (_optSelections[0] == 0)
		        bShowHelp = false;
			else
		    {
				// Turning help on when it was off resets _tutorialDisplayed, so the tutorials show
				// again.
				if (!_showInGameHelp)
				{
					_tutorialDisplayed = 0;
				}
				
				bShowHelp = true;
		    }
			
			_showInGameHelp = bShowHelp;
			
			// salvar módulo de opções
			GameSaveOptions();
			
			// The arrays are dropped after saving; any table routine run later needs a fresh init
			// first.
			_optOptions	 = null;
			_optChoices		 = null;
			_optSelections	 = null;
			_optIndex			 = null;
			// fim salvar opções
			
			if (m_byState == 2)
			{
				Sound_Play(9, false);
				StateSwitchNext$4868d30e(2, 1);
			}
	
			else
			{
				_menuPos[0] = 0;
				_gameState = 25;
			}
		}
		
		else if ((m_keys_pressed & 0x410040) != 0)
		{
			// Only the fifth row, which exists only in state 2, reacts to this key: it clears the
			// table, sets _gameMode to 8 and switches state.
			if (_menuPos[0] == 4 && m_byState == 2)
			{
				_optOptions	 = null;
				_optChoices		 = null;
				_optSelections	 = null;
				_optIndex			 = null;
	
				_menuPos[0] = 0;
	
				_gameMode = 8;
	
				StateSwitchNext$4868d30e(2, 18);
			}
		}
	}

	 /**
	  * Builds the debug table. Mode 5 gets 3 own rows and other modes get 11, and both then get
	  * the 4 shared hit rows, so 7 or 15 in total.
	  */
	 private static void MenuCheatInit()
	 {
		int nOptions = 15;
		int nOptIndex = 0;
		int optIndex = 0;
		
	    if (_gameMode == 5)
	      nOptions = 7;
	    else
	      nOptions = 15;
	
		_optSubTitle		="CHEAT MENU";
	
		_optOptions	= new String[nOptions];
		_optChoices	= new String[nOptions][];
		_optSelections	= new byte[nOptions];
	
		_optIndex	= new byte[nOptions][2];
	
	    if (_gameMode == 5)
	    {
	      _optOptions[optIndex]							= "Unlimited Outs";
	      _optChoices[optIndex]						= new String[2];
	      _optChoices[optIndex][0]	= RM_GetString(11862038);
	      _optChoices[optIndex][1] = RM_GetString(11862037);
	      _optSelections[optIndex]		= (byte)(_enableUnlimitedOuts ? 1 : 0);
	      _optIndex[optIndex][0]			= 12;
	      // The post-increment writes the current row number into [1] and then advances optIndex
	      // to the next row.
	      _optIndex[optIndex][1]			= (byte)optIndex++;
	
	      _optOptions[optIndex]			= "Outs";
	      _optChoices[optIndex]			= new String[1];
	      _optChoices[optIndex][0]	= "" + m_OutCnt;
	      _optSelections[optIndex]		= 0;
	      _optIndex[optIndex][0]			= 30;
	      _optIndex[optIndex][1]			= (byte)optIndex++;
	
	      _optOptions[optIndex]			= "HomeRuns";
	      _optChoices[optIndex]			= new String[1];
	      // Indexes rounds from 1, so m_CurrentRound must be at least 1 here.
	      _optChoices[optIndex][0]	= "" + m_HomerunCount[m_CurrentRound - 1][m_SelectedPlayer];
	      _optSelections[optIndex]					= 0;
	      _optIndex[optIndex][0]			= 31;
	      _optIndex[optIndex][1]			= (byte)optIndex++;
	    }
	    else
	    {
	      _optOptions[optIndex] = "Runner on first";
	      _optChoices[optIndex] = new String[2];
	      _optChoices[optIndex][0] = RM_GetString(11862038);
	      _optChoices[optIndex][1] = RM_GetString(11862037);
	      // Each runner row starts as 1 when GetRunnerOnBase finds a runner on that base,
	      // otherwise 0.
	      _optSelections[optIndex] = (byte)((GetRunnerOnBase(1, null) != null) ? 1 : 0);
	      // The three runner rows use their own row number (0, 1, 2) as the setting id.
	      _optIndex[optIndex][0] = (byte)optIndex;
	      _optIndex[optIndex][1] = (byte)optIndex++;
	
	      _optOptions[optIndex] = "Runner on second";
	      _optChoices[optIndex] = new String[2];
	      _optChoices[optIndex][0] = RM_GetString(11862038);
	      _optChoices[optIndex][1] = RM_GetString(11862037);
	      _optSelections[optIndex] = (byte)((GetRunnerOnBase(2, null) != null) ? 1 : 0);
	      _optIndex[optIndex][0] = (byte)optIndex;
	      _optIndex[optIndex][1] = (byte)optIndex++;
	
	      _optOptions[optIndex] = "Runner on third";
	      _optChoices[optIndex] = new String[2];
	      _optChoices[optIndex][0] = RM_GetString(11862038);
	      _optChoices[optIndex][1] = RM_GetString(11862037);
	      _optSelections[optIndex] = (byte)((GetRunnerOnBase(3, null) != null) ? 1 : 0);
	      _optIndex[optIndex][0] = (byte)optIndex;
	      _optIndex[optIndex][1] = (byte)optIndex++;
	      
	      _optOptions[optIndex] = "Unlimited Outs";
	      _optChoices[optIndex] = new String[2];
	      _optChoices[optIndex][0] = RM_GetString(11862038);
	      _optChoices[optIndex][1] = RM_GetString(11862037);
	      _optSelections[optIndex] = (byte)((_enableUnlimitedOuts) ? 1 : 0);
	      _optIndex[optIndex][0] = 12;
	      _optIndex[optIndex][1] = (byte)optIndex++;
	  
	      _optOptions[optIndex] = "Outs";
	      _optChoices[optIndex] = new String[3];
	      _optChoices[optIndex][0] = "0";
	      _optChoices[optIndex][1] = "1";
	      _optChoices[optIndex][2] = "2";
	      // Counts are clamped to the last label: an out count of 3 shows as "2", and balls cap at
	      // "3".
	      _optSelections[optIndex] = (byte) Math.min(_outCnt, 2);
	      _optIndex[optIndex][0] = 3;
	      _optIndex[optIndex][1] = (byte)optIndex++;
	  
	      _optOptions[optIndex] = "Strikes";
	      _optChoices[optIndex] = new String[3];
	      _optChoices[optIndex][0] = "0";
	      _optChoices[optIndex][1] = "1";
	      _optChoices[optIndex][2] = "2";
	      _optSelections[optIndex] = (byte) Math.min(_strikeCnt, 2);
	      _optIndex[optIndex][0] = 4;
	      _optIndex[optIndex][1] = (byte) optIndex++;
	  
	      _optOptions[optIndex] = "Balls";
	      _optChoices[optIndex] = new String[4];
	      _optChoices[optIndex][0] = "0";
	      _optChoices[optIndex][1] = "1";
	      _optChoices[optIndex][2] = "2";
	      _optChoices[optIndex][3] = "3";
	      _optSelections[optIndex] = (byte) Math.min(_ballCnt, 3);
	      _optIndex[optIndex][0] = 5;
	      _optIndex[optIndex][1] = (byte) optIndex++;
	  
	      _optOptions[optIndex] = "Player Score";
	      _optChoices[optIndex] = new String[1];
	      // Single-label rows only display the current value; their selection is fixed at 0.
	      _optChoices[optIndex][0] = "" + _totalScore[0];
	      _optSelections[optIndex] = 0;
	      _optIndex[optIndex][0] = 6;
	      _optIndex[optIndex][1] = (byte) optIndex++;
	  
	      _optOptions[optIndex] = "CPU Score";
	      _optChoices[optIndex] = new String[1];
	      _optChoices[optIndex][0] = "" + _totalScore[1];
	      _optSelections[optIndex] = 0;
	      _optIndex[optIndex][0] = 7;
	      _optIndex[optIndex][1] = (byte) optIndex++;

	      _optOptions[optIndex] = "Next Pitch";
	      _optChoices[optIndex] = new String[9];
	      _optChoices[optIndex][0] = "FastBall";
	      _optChoices[optIndex][1] = "Slider";
	      _optChoices[optIndex][2] = "CurveBall";
	      _optChoices[optIndex][3] = "ChangeUp";
	      _optChoices[optIndex][4] = "SuperFB";
	      _optChoices[optIndex][5] = "ScrewBall";
	      _optChoices[optIndex][6] = "Knuckle";
	      _optChoices[optIndex][7] = "Splitter";
	      _optChoices[optIndex][8] = "Random";
	      _optSelections[optIndex] = (byte) _hardCodeNextPitch;
	      _optIndex[optIndex][0] = 13;
	      _optIndex[optIndex][1] = (byte) optIndex++;

	      _optOptions[optIndex] = "Pitch Center";
	      _optChoices[optIndex] = new String[2];
	      _optChoices[optIndex][0] = RM_GetString(11862038);
	      _optChoices[optIndex][1] = RM_GetString(11862037);
	      _optSelections[optIndex] = (byte) (_enablePitchCenter ? 1 : 0);
	      _optIndex[optIndex][0] = 14;
	      _optIndex[optIndex][1] = (byte) optIndex++;
	    }
	
	      _optOptions[optIndex] = "Hardcode Hit";
	      _optChoices[optIndex] = new String[2];
	      _optChoices[optIndex][0] = RM_GetString(11862038);
	      _optChoices[optIndex][1] = RM_GetString(11862037);
	      _optSelections[optIndex] = (byte)((_enableHardCodeHit) ? 1 : 0);
	      _optIndex[optIndex][0] = 8;
	      _optIndex[optIndex][1] = (byte)optIndex++;
	
	      _optOptions[optIndex] = "Ball Power";
	      _optChoices[optIndex] = new String[1];
	      _optChoices[optIndex][0] = "" + _hardCodeHitBallPower;
	      _optSelections[optIndex] = 0;
	      _optIndex[optIndex][0] = 9;
	      _optIndex[optIndex][1] = (byte)optIndex++;
	
	      _optOptions[optIndex] = "Vertical Angle";
	      _optChoices[optIndex] = new String[1];
	      _optChoices[optIndex][0] = "" + _hardCodeHitVertAngle;
	      _optSelections[optIndex] = 0;
	      _optIndex[optIndex][0] = 10;
	      _optIndex[optIndex][1] = (byte)optIndex++;
  
	      _optOptions[optIndex] = "Horizontal Angle";
	      _optChoices[optIndex] = new String[1];
	      _optChoices[optIndex][0] = "" + _hardCodeHitHorzAngle;
	      _optSelections[optIndex] = 0;
	      _optIndex[optIndex][0] = 11;
	      // The last row does not increment, so optIndex ends at nOptions - 1.
	      _optIndex[optIndex][1] = (byte)optIndex;
	
		_backDrawn = false;
	
		_menuPos[0] = 0;
	
		_timer = 0;
	 }
  	   
}
