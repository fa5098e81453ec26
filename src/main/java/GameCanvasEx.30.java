/*
 * Draws and drives several season-mode screens: a player's rating panel, a day-by-day match
 * schedule, the playoff series results and a standings menu. Each screen has an Init method that
 * loads its strings, resets `_menuPos[0]` and `_backDrawn` and sets `m_bySubState`. A per-frame
 * method then redraws the whole page only while `_backDrawn` is false and reads `m_keys_pressed`
 * to move the selection. After any move it clears `_backDrawn`, so the next frame repaints. The
 * 0x8000 key leaves each screen by setting sub-state 24, and screens that called `RM_Load(174)` in
 * Init call `RM_Free(174)` on that exit.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvasEx
	extends Canvas
	implements Runnable
{

	//##########################################################
	//#						Visual rendering				   #
	//##########################################################
	static Image pBufferedLayers = null;
	/**
	 * Slot 7 of this sprite table supplies the scroll arrows painted by `DrawUpDownTriangles`,
	 * module 10 in both directions.
	 */
	static ASprite[] pStaticASprite= new ASprite[37];

	//##########################################################
	//#							Gamestate					   #
	//##########################################################
	static int _gameState;

	/**
	 * Only index 0 is read or written by the screens here; it holds the selected day, playoff page
	 * or standings line.
	 */
	static int _menuPos[] = new int[2];

	static Graphics g_graFrontBuffer;

	static int _gameMode;

	/**
	 * False forces the current screen's per-frame method to repaint its full page on the next
	 * call; every key handler clears it after changing state.
	 */
	static boolean _backDrawn = false;

	static short _teamRoster[][];
	static short _teamRosterPitcher[][];
	static String _teamPlayerNames[];
	static byte _lineupPitcher[];
	static short playerIndexArray[];

	static short pitcherStats[][];

	static short teamsStats[][];

	static short arrayToSort[];

	static int m_keys_pressed;

	static String _optOptions[];
	static String _optChoices[][];
	static String _optSubTitle;
	static byte _optSelections[];
	static byte _optIndex[][];

	static int m_iCurrentSoftkeyFlags = 0;

	static int _seasonTeam; //the selected team in season

	static int _currentDay;
	static int _seasonGameCount;
	/**
	 * Indexed as [day][match][field]: fields 0 and 1 are team ids, field 2 equal to 1 marks a
	 * played match, and fields 3 and 4 are the two scores.
	 */
	static byte _schedule[][][];

	/**
	 * Indexed as [page][series][game][field], with the same field layout as `_schedule`; a series
	 * whose first game has both team ids 0 is shown as undecided.
	 */
	static byte _playoffsSchedule[][][][];

	/**
	 * `_firstRow` and `_lastRow` are indexed by screen so `DrawUpDownTriangles` can decide which
	 * scroll arrows apply.
	 */
	static short[] _firstRow = new short[2];
	static short[] _lastRow = new short[2];

	static int _selectedPlayerLineupID;
	static int _selectedMode;

	static boolean sortSmallToBig;

	static int _offsetToPitcher;

	static byte m_bySubState;


	/**
	 * Pitchers show a stamina row plus up to four pitch rows; batters show four rating rows. Every
	 * rating is drawn both as a meter (value << 1) and as a number (value * 5), so a rating of 20
	 * gives a 40-pixel meter and the text 100.
	 */
	private static void SeasonDrawCurrentPlayerInfos(int xShift, int yT, int size, int playerID, boolean isPitcher)
	{
		int a, b, z, c;
		String tmpStr = "";


		if (isPitcher)
		{
			g_graFrontBuffer.setClip(xShift, yT, size, 80);

			DrawTextBoxTitle( g_graFrontBuffer, xShift, yT, size, 80, 0, _teamPlayerNames[playerID], 0, false );
			// The name table is indexed by the unadjusted id, while the pitcher tables use the id
			// minus 11, so this must come after the title is drawn.
			playerID -= 11;


			// The pitcher currently in the first lineup slot during game state 28 reads column 29
			// of the row at `_offsetToPitcher` instead of the stored value.
			if ( _gameState == 28 && _lineupPitcher[0] == playerID)
			{
				z =  _teamRosterPitcher[_offsetToPitcher][29];
			}
			else
			{
				if ( _gameMode <= 1 )
					z =  _teamRosterPitcher[playerID][6] * 5;
				else
					z =  pitcherStats[playerID][8];

			}


			// `a` keeps the unscaled stamina for the text, because `z` is rescaled on the next
			// line.
			a = z;
			// Scales stamina by 2/5 for the meter: 100 becomes 200 / 5 = 40, fitting the 41-pixel
			// bar.
			z = ( z << 1 ) / 5;


			DrawPitcherStats( playerID, xShift + size - 5, yT + 7, false, true );

			yT += 20;
			for( b=0; b<5; b++ )
			{
				if ( b == 0 )
				{
					GfxFontDrawStringColor(  RM_GetString( 11534346 ), xShift + 6, yT, 2, 0, g_graFrontBuffer  );


					DrawPowerMeter(xShift + 55,yT,41,8,z);

					// Builds "current / maximum", with the maximum being column 6 times 5; for
					// example a = 60 and column 6 = 20 gives "60 / 100".
					tmpStr = tmpStr + a;
					c = _teamRosterPitcher[playerID][6] * 5;
					tmpStr = tmpStr + " / " + c;
					GfxFontDrawStringColor( tmpStr, xShift + 99, yT , 2, 0, g_graFrontBuffer  ) ;

				}
				else
				{
					// Slots 1 to 4 each ask for a pitch type; the type picks both the label string
					// and the rating column 7 + type.
					a =  GetPitchType( b,  playerID );
					// 8 means no pitch in this slot
					if ( a != 8 )
					{
						GfxFontDrawStringColor(  RM_GetString( 11534347 + a ), xShift + 6, yT, 2, 0, g_graFrontBuffer  );

						DrawPowerMeter(xShift + 55,yT,41,8,_teamRosterPitcher[playerID][7 +a] << 1);

						tmpStr = "";
						tmpStr = tmpStr + ( _teamRosterPitcher[playerID][7 +a] * 5 );
						GfxFontDrawStringColor( tmpStr, xShift + 99, yT , 2, 0, g_graFrontBuffer  ) ;
					}
				}

				yT += 8;

			}

		}
		else //isBatter
		{

			// Column 15 selects which of two strings follows the player's name in the title.
			a = _teamRoster[playerID][15];
			tmpStr = _teamPlayerNames[playerID] + "  -  ";

			tmpStr = tmpStr + RM_GetString( ( a == 0 ) ? 11862048 : 11862047 );

			g_graFrontBuffer.setClip(xShift, yT, size, 72);

			DrawTextBoxTitle( g_graFrontBuffer, xShift, yT ,  size , 72, 0, tmpStr,  0 , false);



			tmpStr="\\" + RM_GetString( 11862049 ) ;
			GfxFontDrawStringColor( tmpStr, xShift+99, yT+7, 2, 0, g_graFrontBuffer );


			yT += 20;

			// The four batting ratings live in columns 11 to 14 and use the same scaling as the
			// pitch rows.
			for( b=0; b<4; b++ )
			{
				GfxFontDrawStringColor(RM_GetString (11862043 + b) , xShift + 8, yT, 2, 0, g_graFrontBuffer);

				DrawPowerMeter(xShift + 55,yT,41,8,_teamRoster[playerID][11 + b] << 1);
				tmpStr = "" + (_teamRoster[playerID][11 + b] * 5);
				GfxFontDrawStringColor( tmpStr, xShift + 99, yT , 2, 0, g_graFrontBuffer ) ;
				yT += 8;

			}
		}

	}


	/**
	 * The up arrow appears while rows are scrolled off the top, and the down arrow while
	 * `_firstRow` is below `_lastRow` minus `maxRows`. For example, with 15 rows and 10 visible,
	 * the down arrow shows for `_firstRow` 0 to 4; `forceBoth` draws both regardless.
	 */
	private static void DrawUpDownTriangles(int xStart , int imgTopY, int imgBottomY, int mainScreen, int maxRows, boolean forceBoth, boolean deleteOld )
	{
		g_graFrontBuffer.setClip(
			0,
			0,
			176,
			220);

		g_graFrontBuffer.setColor(0xFFFFFF);
		// Moves the arrows 4 pixels left of the given centre x.
		xStart -= 5 - 1;

		if ( forceBoth || _firstRow[ mainScreen ] > 0 )
		{
			if (deleteOld)
			{
				// With `deleteOld`, the arrow's 10x8 area is first repainted from
				// `pBufferedLayers` so a previously drawn arrow disappears.
				g_graFrontBuffer.setClip( xStart, imgTopY-1, 10, 8 );
				g_graFrontBuffer.drawImage( pBufferedLayers, 0, 0, Graphics.TOP | Graphics.LEFT );
			}
			pStaticASprite[ 7 ].PaintModule(g_graFrontBuffer,10, xStart, imgTopY    , 8               );
		}

		if ( forceBoth ||  ( _firstRow[ mainScreen ] < ( _lastRow[ mainScreen ] - (maxRows)) ) )
		{
			if (deleteOld)
			{
				g_graFrontBuffer.setClip( xStart, imgBottomY-7, 10, 8 );
				g_graFrontBuffer.drawImage( pBufferedLayers, 0, 0, Graphics.TOP | Graphics.LEFT );
			}
			pStaticASprite[ 7 ].PaintModule(g_graFrontBuffer,10, xStart, imgBottomY -6, 4  );

		}

		// Restores the full 176x220 clip so later drawing is not confined to the last arrow's
		// rectangle.
		g_graFrontBuffer.setClip( 0,0,176,220);
	}

	private static void SeasonDrawSubstitutionHelpMessage(int yT)
	{
		int j;

		// Draws nothing unless bit 0x20000 is set in the current softkey flags.
		if ( ( m_iCurrentSoftkeyFlags & 0x20000 ) == 0 )
			return;

		if ( _selectedMode == 0 )
		{
			// In mode 0, sub-states 68 and 70 with a lineup player already chosen get a different
			// message than the initial prompt.
			j = ( ( (m_bySubState == 68) || (m_bySubState == 70) ) && ( _selectedPlayerLineupID >= 0 ) ) ? 11862033 : 11862032;

		}
		else
			j = 11862034;

		GfxFontDrawStringColor( RM_GetString( j ), 88, yT, 2, 1, g_graFrontBuffer );

	}

/*****************************************************************************************************************
******************************************************************************************************************
								 SEASON SCHEDULE
******************************************************************************************************************
******************************************************************************************************************/

	private static void SeasonScheduleInit()
	{
		_optSubTitle = RM_GetString(12058626);

		_firstRow[0] = 0;
		// Opens on the current day when the season is still running, otherwise on the first day.
		_menuPos[0] = (_currentDay< _seasonGameCount) ? _currentDay : 0;
		// With 10 rows visible per page, 15 rows allow `_firstRow` to reach 5, the limit enforced
		// when scrolling down.
		_lastRow[0] = 15;
		_backDrawn = false ;
		m_bySubState = 38;
	}

	private static void SeasonSchedule()
	{

		if (!_backDrawn)
		{
			GameExhibitionStaticInterface(1);
			SeasonDrawSchedulePage();
			_backDrawn = true;
		}


		// `_menuPos[0]` is zero-based, while the date lookup receives a one-based game id.
		SeasonDrawDate(88,55, _menuPos[0] + 1, true);


		// previous day
		if (( (m_keys_pressed & 0x80020) != 0))
		{

			// Moving before the first day wraps to the last day of the season.
			if ((--_menuPos[0]) < 0)
			{

				_menuPos[0] = _seasonGameCount - 1;
			}
			else
				_firstRow[0] = 0;
			_backDrawn = false;
			return;
		}
		else
			// next day
			if (( (m_keys_pressed & 0x100080) != 0))
			{
				if ((++_menuPos[0]) >= _seasonGameCount)
				{
					_menuPos[0] = 0;
				}
				else
					_firstRow[0] = 0;
				_backDrawn = false;
				return;
			}
			else
				// scroll the match list down
				if (( (m_keys_pressed & 0x200200) != 0))
				{
					// Caps scrolling at 5, because the page draws rows `_firstRow` to `_firstRow`
					// + 9 of a 15-row day.
					if (++_firstRow[0] > 5)
					{
						_firstRow[0]--;
					}
					_backDrawn = false;
					return;
				}
				else
					// scroll the match list up
					if (( (m_keys_pressed & 0x40008) != 0))
					{
						if ((--_firstRow[0]) < 0)
						{
							_firstRow[0] = 0;
						}
						_backDrawn = false;
						return;
					}
					else
						if ((m_keys_pressed & 0x8000) != 0)
						{
							// Leaving resets the selection and returns to sub-state 24.
							Sound_Play(9, false);
							System.gc();
							_backDrawn = false;
							_menuPos[0] = 0;
							m_bySubState = 24;
						}

	}



	private static void SeasonDrawDate(int posx, int posy, int _gameID, boolean displayHelp)
	{
		String tmpStr = SeasonGetCurrentDate(_gameID);

		// With `displayHelp`, selection triangles are drawn around the date to show it can be
		// changed.
		if (displayHelp)
			DrawSelectionTriangles(tmpStr, posx, posy + 1, 4, -1, true, true, true, false);

		tmpStr = "\\" + tmpStr;
		GfxFontDrawStringColor(tmpStr, posx, posy, 2, 1, g_graFrontBuffer);
	}

	private static void SeasonDrawSchedulePage()
	{
		String _sel[] = { "", "", "" };

		int opponentA, startID;
		int _firstRowPlusMax;


		// Each page shows ten matches starting at `_firstRow[0]`, so the selected day must hold at
		// least `_firstRow[0]` + 10 entries.
		_firstRowPlusMax =  _firstRow[0]+10;
		for (opponentA = _firstRow[0]; opponentA<_firstRowPlusMax; opponentA++)
		{
			// The three column strings grow one "|"-separated row per match and are printed as
			// multi-line strings afterwards.
			_sel = SeasonDrawCurrentMatchResults( _schedule[_menuPos[0]][opponentA], _sel);
		}

		DrawTextBoxNoTitle( g_graFrontBuffer, 15,68 , 145, 106, 0, true);

		// Spacing is reset before measuring, so the width below matches how the middle column is
		// drawn.
		GfxFontReSetSpacing();

		// The side columns sit half the middle column's width plus 4 pixels from the centre x of
		// 88.
		startID = (GfxFontGetStringWidth(_sel[1]) >> 1) + 4;

		g_graFrontBuffer.setClip(0,78,145,88);
		GfxFontDrawMultiStringsColor( _sel[1], 88, 78, 2, 1, false );

		GfxFontDrawMultiStringsColor( _sel[0], 88-startID, 78, 2, 2, false );

		GfxFontDrawMultiStringsColor( _sel[2], 88+startID, 78, 2, 0, false );

		// Scroll arrows are checked against 10 visible rows on screen 0 and never force both.
		DrawUpDownTriangles(88,73,169,0,10,false,false);

	}



/*****************************************************************************************************************
******************************************************************************************************************
								 PLAYOFFS RESULTS
******************************************************************************************************************
******************************************************************************************************************/

	private static void SeasonPlayoffsResultsInit()
	{
		// The results strings come from resource 174, which must be loaded and synchronized before
		// `RM_GetString` reads them.
		RM_Load(174);
		RM_Synchronize();


		_optSubTitle = RM_GetString(12058670);

		// There are three result pages, each naming one playoff round.
		_optOptions = new String[3];
		_optOptions[0] = RM_GetString(12058632);
		_optOptions[1] = RM_GetString(12058633);
		_optOptions[2] = RM_GetString(12058634);

		_menuPos[0] = 0;
		_backDrawn = false;
		m_bySubState = 54;

	}


	/**
	 * Splits the box into `_isols` equal cells with a horizontal midline; for example, width 84
	 * with 7 cells gives vertical lines every 12 pixels at +12 to +72.
	 */
	private static void SeasonDrawPlayoffsResultBox( int posx, int posy, int width, int height, int _isols )
	{
		int a;
		int b;
		int c;

		g_graFrontBuffer.setColor(0x993300);
		g_graFrontBuffer.setClip(0,0,176,220);
		g_graFrontBuffer.drawRect(posx, posy, width, height);

		a = width / _isols;
		b = height >> 1;
		c = 0;

		for( int i=1; i< _isols; i++ )
		{
			c += a;
			g_graFrontBuffer.drawLine( posx+c, posy, posx+c, posy+height  );
		}

		g_graFrontBuffer.drawLine(posx,posy+b,posx+width,posy+b);

	}



	private static void SeasonPlayoffsResults()
	{
		String tmpStr;
		int yCoord, xCoord, xStep, yStep, xBase, startX, _isols, groupID, groupID2, l, j;
		if ( !_backDrawn )
		{
			GameExhibitionStaticInterface(1);
			GfxFontSetDefaultColor(3);

			GfxFontDrawStringColor ( _optOptions[_menuPos[0]], 88, 52, 2, 1, g_graFrontBuffer );

			DrawSelectionTriangles( _optOptions[_menuPos[0]] , 88 , 53, 4, -1, true, false , true , false);

			GfxFontSetSpacing (-2,3,12);


			xStep = 0;
			yStep = 0;
			xBase = 25;
			_isols = 7;

			// Page 0 uses 5 score cells and a two-column grid; page 1 stacks two series 60 pixels
			// apart; page 2 keeps both steps at 0, so all its series share one position.
			if ( _menuPos[0] == 0 )
			{
				xStep = 87;
				yStep = 60;
				xBase = 5;
				_isols = 5;
			}
			else
				if ( _menuPos[0] == 1 )
				{
					xStep = 88;
					yStep = 60;
				}


			// The first two pages label two groups, each 60 pixels apart; the last page uses its
			// own single heading.
			if (_menuPos[0] < 2) {

				GfxFontDrawStringColor( ">" + RM_GetString( 11403268 ) + " " + RM_GetString( 11403270 ), 88, 70, 2, 1, g_graFrontBuffer   );
				GfxFontDrawStringColor( ">" + RM_GetString( 11403269 ) + " " + RM_GetString( 11403270 ), 88, 70+yStep, 2, 1, g_graFrontBuffer   );
			}
			if (_menuPos[0] == 2) {

				GfxFontDrawStringColor( ">" + RM_GetString( 12058634 ), 88, 70, 2, 1, g_graFrontBuffer   );

			}
			l = _playoffsSchedule[_menuPos[0]].length ;
			for( int i=0; i < l; i++ )
			{
				xCoord = 0;
				yCoord = (i & 1) * yStep;
				// the first page shows its series on a two-column grid
				if ( _menuPos[0] == 0 )
				{
					// On page 0, series i goes to column i & 1 and row i >> 1, so i = 3 lands at x
					// + 87 and y + 60.
					xCoord = (i & 1) * xStep;
					yCoord = (i >> 1) * yStep;
				}

				// The box is 12 pixels per cell, matching the 12-pixel step used for each played
				// game below.
				SeasonDrawPlayoffsResultBox( xBase+20 + xCoord, 82+yCoord, 12*_isols, 24, _isols );

				groupID = _playoffsSchedule[_menuPos[0]][i][0][0];
				groupID2 = _playoffsSchedule[_menuPos[0]][i][0][1];
				startX = xCoord;
				for( j=0; j< _playoffsSchedule[_menuPos[0]][i].length; j++ )
				{
					// Only played games with a non-zero score get a cell; a 0-0 played game is
					// skipped and leaves no gap.
					if ( _playoffsSchedule[_menuPos[0]][i][j][2] == 1 && ( _playoffsSchedule[_menuPos[0]][i][j][3] != 0 || _playoffsSchedule[_menuPos[0]][i][j][4] != 0 ) )
					{
						// Scores are ordered so the first team of the series' first game is always
						// on the left, even when a later game lists the teams the other way.
						if ( groupID == _playoffsSchedule[_menuPos[0]][i][j][0] )
							tmpStr = "" + _playoffsSchedule[_menuPos[0]][i][j][3] + "|" + _playoffsSchedule[_menuPos[0]][i][j][4] ;
						else
							tmpStr = "" + _playoffsSchedule[_menuPos[0]][i][j][4] + "|" + _playoffsSchedule[_menuPos[0]][i][j][3] ;

						GfxFontDrawMultiStringsColor( tmpStr, xBase+26 + xCoord, 84+yCoord, 2, 1, false );

						xCoord += 12;
					}
				}
				tmpStr = "";

				// Team ids 0 and 0 in the first game mean the pairing is not yet known.
				if ( ( _playoffsSchedule[_menuPos[0]][i][0][0] == 0 ) && ( _playoffsSchedule[_menuPos[0]][i][0][1] == 0 ) )
					tmpStr += "?|?";
				else
				{
					// A leading ">" marks the player's season team.
					if ( groupID == _seasonTeam )
						tmpStr = tmpStr + ">";

					tmpStr = tmpStr + RM_GetString( 5111838 +  groupID  ) + "|";

					if ( groupID2 == _seasonTeam )
						tmpStr = tmpStr + ">";
					tmpStr = tmpStr + RM_GetString( 5111838 + groupID2   );
				}

				// Names are drawn from the series' original x, saved in `startX` before the score
				// loop advanced `xCoord`.
				GfxFontDrawMultiStringsColor( tmpStr, xBase+18+startX, 84+yCoord, 2, 2, false );
			}

			GfxFontReSetSpacing();

			_backDrawn = true;
			GfxFontSetDefaultColor(0);

		}

		UpdateExhibitionSelectionUpDown( 0x80020, 0x100080 );

		// This mask is the union of the two selection masks, so switching pages forces a full
		// repaint.
		if ( ( m_keys_pressed & 0x1800a0 ) != 0 )
		{
			_backDrawn = false;

		}
		if ( ( m_keys_pressed & 0x8000 ) != 0 )
		{
			RM_Free(174);
			Sound_Play( 9, false);
			_menuPos[0] = 0;
			_backDrawn = false;
			m_bySubState = 24;

		}
	}


	/**
	 * Appends one match row to each of the three columns and returns the same array. Every row
	 * starts with ">" for a match involving the player's team, or "~" otherwise, so the three
	 * columns stay aligned.
	 */
	private static String[] SeasonDrawCurrentMatchResults(byte[] srcMatch, String[] tmpStr)
	{
		int t1, t2;

		t1 = srcMatch[0];
		t2 = srcMatch[1];

		// matches of the player's team are highlighted
		if ( ( t1 == _seasonTeam ) || ( t2 == _seasonTeam ) )
		{
			tmpStr[0] += ">";
			tmpStr[1] += ">";
			tmpStr[2] += ">";
		}
		else
		{
			tmpStr[0] += "~";
			tmpStr[1] += "~";
			tmpStr[2] += "~";
		}

		tmpStr[0] = tmpStr[0] + RM_GetString(  5111838 + srcMatch[0]  );


		// Scores in parentheses are added only for matches whose field 2 is 1.
		if ( srcMatch[2] == 1 )
			tmpStr[0] = tmpStr[0] + " (" + srcMatch[3] + ")";

		tmpStr[1] = tmpStr[1] + RM_GetString( 11534344 );

		tmpStr[2] = tmpStr[2] + RM_GetString( 5111838 + srcMatch[1]  );


		if ( srcMatch[2] == 1 )
			tmpStr[2] = tmpStr[2] + " (" + srcMatch[4] + ")";

		tmpStr[0] += "|" ;

		tmpStr[1] += "|" ;

		tmpStr[2] += "|" ;

		return tmpStr;
	}


	private static void SeasonStandingsInit()
	{
		RM_Load(174);
		RM_Synchronize();


		_optSubTitle = RM_GetString(12058642);

		// Customize the menu
		if ( _gameMode == 3 )
			_optSubTitle = RM_GetString( 12058665 ) + " " + _optSubTitle;

		_optSelections = new byte[ 2 ];
		_optChoices = new String[ 2 ][];
		_optChoices[ 0 ] = new String[2];
		_optChoices[ 1 ] = new String[3];
		_optChoices[ 0 ][ 0 ] = RM_GetString( 11403268 ) + " " + RM_GetString( 11403270 );
		_optChoices[ 0 ][ 1 ] = RM_GetString( 11403269 ) + " " + RM_GetString( 11403270 );
		for ( int i = 11403265; i < 11403268; i++ )
			_optChoices[ 1 ][ i - 11403265 ] = RM_GetString( i ) + " " + RM_GetString( 11403264 );

		// `SortTeams` reads `sortSmallToBig` during the call, so the flag is set just for this
		// sort and restored afterwards.
		sortSmallToBig = true;
		SortTeams( 3 );
		sortSmallToBig = false;

		_menuPos[0] = 0;
		_backDrawn = false;
		m_bySubState = 40;
	}

	private static void SeasonStandings()
	{

		if ( !_backDrawn )
		{
			GameExhibitionStaticInterface( 1 );
			SeasonDrawStandings();
			_backDrawn = true;
		}

		// The triangles follow the current line, 9 pixels lower per line.
		DrawSelectionTriangles( _optChoices[_menuPos[0]][_optSelections[_menuPos[0]]] , 88, 57 + ( _menuPos[0] * 9 ), 4, -1, true, true, true, true);

		// previous choice on the current line
		if ( ( m_keys_pressed & 0x80020 ) != 0 )
		{
			// Left and right cycle the choice within the current line, wrapping at either end; the
			// cast keeps the value in the byte array.
			if ( ( --_optSelections[_menuPos[0]] ) < 0 )
				_optSelections[_menuPos[0]] = (byte) ( _optChoices[_menuPos[0]].length - 1);

			_backDrawn = false;

			return;
		}
		else
			// next choice on the current line
			if ( ( m_keys_pressed & 0x100080 ) != 0 )
			{
				if ( ( ++_optSelections[_menuPos[0]] ) >= _optChoices[_menuPos[0]].length )
					_optSelections[_menuPos[0]] = 0;

				_backDrawn = false;

				return;
			}
			else
				// previous line
				if ( ( m_keys_pressed & 0x40008 ) != 0 )
				{
					// Up and down move between the two lines and wrap around.
					if ( ( --_menuPos[0] ) < 0 )
						_menuPos[0] = _optChoices.length - 1;

					_backDrawn = false;

					return;
				}
				else
					// next line
					if ( ( m_keys_pressed & 0x200200 ) != 0 )
					{
						if ( ( ++_menuPos[0] ) >= _optChoices.length )
							_menuPos[0] = 0;

						_backDrawn = false;

						return;
					}
					else
						if ( ( m_keys_pressed & 0x8000 ) != 0 )
						{
							// Leaving releases the arrays this screen and its sort used, then
							// frees resource 174.
							_optSelections = null;
							_optChoices = null;
							_optIndex = null;
							teamsStats = null;
							playerIndexArray = null;

							arrayToSort = null;

							RM_Free(174);

							RM_Synchronize();
							Sound_Play( 9, false);

							_menuPos[0] = 0;
							_backDrawn = false;
							m_bySubState = 24;

						}
	}


}
