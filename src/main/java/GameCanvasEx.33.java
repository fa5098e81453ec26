/*
 * Runs the home-run derby mode: a player-selection screen, a loader spread over several frames, an
 * in-game standings box, a final score table, and the bookkeeping for a missed swing. All state
 * lives in static fields, so the methods must run in order. DerbyPlayerSelectionInit prepares the
 * list. DerbyPlayerSelection picks the batter and a random pitcher team, starts the first round
 * and resets _timer. DerbyGameInit then runs once per frame until its last step switches game
 * state. The drawing methods read standings from m_derbyPlayerIndexArray, m_HomerunCount and
 * m_HomerunDistance and build '|'-separated strings, one entry per row, which the font routines
 * draw as columns.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameCanvasEx extends Canvas implements Runnable
{
  static int          _timer;
  static int[]        _menuPos                = new int[2];
  static CObject      _objBatter;
  static CObject      _objPitcher;
  /**
   * Sprite slots used by fixed index: DerbyGameInit fills slots 0, 1 and 3, and the selection
   * screen paints its scroll arrows from slot 7.
   */
  static ASprite[]    pStaticASprite = new ASprite[37];
  static boolean      _offense;
  /**
   * Cleared to force a full redraw of static screen content on the next frame;
   * DerbyPlayerSelection sets it again after redrawing.
   */
  static boolean      _backDrawn;
  static short[][]    _teamRoster;
  static String[]     _teamPlayerNames;
  static String[]     _teamCityShort;
  static byte[]     _teamPalette            = new byte[2];
  static byte[]     _teamPalettes;
  static int          _teamOnDefense;
  static int          _teamOnOffense;
  static int          _homeTeam;
  static int          _visitingTeam;
  static int          _pitcherWaitTime;
  static ASprite       _sprBaseballSplash;
  static ASprite       _sprBaseballLogo;
  static int          _fieldUmpireAction;
  static int[]        _calls;
  static int[]        _homerun;
  static int          m_keys_pressed;
  static String       _optSubTitle;
  static byte[]     _selCol                 = new byte[2];
  static short[]      _firstRow               = new short[2];
  static short[]      _lastRow                = new short[2];
  static int          _selectedMode;
  static int          _pitcherPitchingSide;
  static byte       m_OutCnt;
  static byte       m_CurrentRound;
  static byte       m_SelectedPlayer;
  static byte       m_PitcherTeam;
  static byte       m_NumberOfPlayers;
  static boolean      m_DerbyIsOver;
  static boolean      m_HasHRDPlayerHadAnOut;

  static short[]      m_HomerunDistance;
  /**
   * Home-run counts indexed [round][player]. Row 1 holds the first round plus the semi-final, so
   * DerbyDrawScore subtracts row 0 to get the semi-final alone.
   */
  static short[][]    m_HomerunCount;
  static byte[][]   m_Participants;
  /**
   * Players in standing order; DerbyDrawScore reads its first eight entries and DerbyDrawStatus
   * scans all of them.
   */
  static short[]      m_derbyPlayerIndexArray;
  
  /**
   * One colour per power bar, indexed by bar position, so it needs at least as many entries as the
   * largest power value DerbyDrawPowerBars computes.
   */
  static final int        derbyPower[];
  
  static Graphics g_graFrontBuffer;
  static CObject           [] _objects;
  static Random _rand;
  static byte m_bySubState;
  static boolean m_bFromInterrupt;

  /**
   * Called once per frame. The step number is _timer - _pitcherWaitTime, so step 0 runs once
   * _timer reaches _pitcherWaitTime. Step 4, steps above 10 and negative steps do nothing except
   * advance the progress bar.
   */
  private static void DerbyGameInit() {
System.gc();
// After an interruption the background is redrawn once before loading continues; the flag is
// cleared so this happens only on the first call.
if (m_bFromInterrupt){

_backDrawn = false;
GameCanvasEx.GameExhibitionStaticInterface(0);
    m_bFromInterrupt = false;
}

    // Loading is spread over several frames, one step per frame
    switch( _timer - _pitcherWaitTime )  {
case 0:

          // Frees two resources and drops the splash and logo references so they can be collected
          // before derby assets load; the precalculated-image pool stays at zero until step 10.
          RM_Free( 4 );
          _sprBaseballSplash = null;
          RM_Free( 3 );
          _sprBaseballLogo = null;
          RM_Synchronize();
          ASprite.SetPrecalImagesPoolSize( 0, 0 );

    _optSubTitle = null;
    _backDrawn = false;

    GameCanvasEx.GameExhibitionStaticInterface( 0 );
    break;

case 1:

    GameCanvasEx.ResetGame();
    
    _calls = GameCanvasEx.NewAnimatedObject( 8, 10 );
    _homerun = GameCanvasEx.NewAnimatedObject( 18, 11 );

    
    // Team 0 always visits and bats, and team 1 is always home and fields; the out flag starts
    // cleared for the new derby.
    _visitingTeam = 0;
    _teamOnOffense = 0;
    
    _homeTeam = 1;
    _teamOnDefense = 1;
    
    _offense = true;
    m_HasHRDPlayerHadAnOut = false;
    break;

case 2:

    // Palette 0 follows the selected batter and palette 1 the random pitcher team (0 to 29), so
    // _teamPalettes needs an entry for each. LoadPalettesData must run after both slots are set.
    _teamPalette[0] = GameCanvasEx._teamPalettes[m_SelectedPlayer];
    _teamPalette[1] = GameCanvasEx._teamPalettes[m_PitcherTeam];
    LoadPalettesData();
    break;

case 3:

    _objBatter = new CObject( 0xe, 4480, 19456, 0, 0, false, false );
    pStaticASprite[1] = GameCanvasEx.CreateSprite( 5, 0, true );
    pStaticASprite[1]._cur_pal = 0;
    break;

case 5:
    _objects[1] = new CObject( 1,
        80640, 47872,
        0, 2560, false, true );
    pStaticASprite[3] = GameCanvasEx.CreateSprite( 0xd, 1, true );
    break;

case 6:

    _objPitcher = new CObject( 0xf,
            12288, 17664, 0, 0, false, false );
    pStaticASprite[0] = GameCanvasEx.CreateSprite( 0x1e, 1, true );
    break;

case 7:

    // Relies on step 6 having created pStaticASprite[0]; after the images are cached the raw data
    // is freed, so the cache cannot be rebuilt from this sprite later.
    pStaticASprite[0].BuildCacheImages( 1, 0, -1, -1 );
    pStaticASprite[0].FreeRawData();
    break;

case 8:

    NewBatter();
    break;

case 9:

    _objects[2] = new CObject( 2,
            80640, 57600, 0, 2560, false, true );
    break;

case 10:

      // Resources 177 and 173 are loaded and synchronized before GameDerbyLoad, then the game
      // moves to state 45 with substate 0x51 and the precalculated-image pool is re-enabled with
      // 36 entries.
      RM_Load( 177 );
      GameCanvasEx.RM_Load( 173 );
      RM_Synchronize();

      GameDerbyLoad( -1 );
      GameCanvasEx.setGameState( 45 );

      m_bySubState = 0x51;

      ASprite.EnableGlobalPrecalcImage();
      ASprite.SetPrecalImagesPoolSize( 0, 36 );

      _fieldUmpireAction = 0;
      _pitcherPitchingSide = 0;
      break;

default:

    break;
    }

    // Updated on every call, including the steps that do nothing. Incrementing _timer selects the
    // next step on the next frame.
    UpdateProgressBarColor( 110, 10 +_pitcherWaitTime, 0xB00000, false, 0 );
    _timer++;

  }

  /**
   * Builds a fixed eight-row table. Each row starts with "~" when it is within m_NumberOfPlayers
   * and ">" otherwise, and the selected player's row gets a selection bar on an 11-pixel pitch.
   * Example: a player with 5 homers in round one and 12 in row 1 shows 5 and 7 in the first two
   * round columns, and the total adds them with the final count.
   */
  private static void DerbyDrawScore( int x, int y, int width, int aHeight )
  {

    String playerTeams = "";
    String cities = "";
    String homerunTotals = "";
    String distances = "";
    String[] cumulativeHomeruns = new String[3];
    for( int pos = 0; pos < 3; pos++ ) {
    cumulativeHomeruns[pos] = "";
    }
    String header = null;

    GfxFontReSetSpacing();

    // Each tracker holds [0] = row index and [1] = best value. They are updated only when
    // m_DerbyIsOver, and the comparisons are strict, so ties keep the earlier row and an all-zero
    // result leaves row 0 highlighted.
    int winner[] = new int[2];
    int mostHomeruns[] = new int[2];
    int furthestHomerun[] = new int[2];

    winner[0] = 0; winner[1] = 0;
    mostHomeruns[0] = 0; mostHomeruns[1] = 0;
    furthestHomerun[0] = 0; furthestHomerun[1] = 0;
    
    int playerCnt = m_NumberOfPlayers;

    y += 9;

    for( int i = 0; i < 8; i++ )
    {
      short player = m_derbyPlayerIndexArray[i];
      
      String space = "~";
      if( player == m_SelectedPlayer ) {
        DrawSelectionBar( GameCanvasEx.g_graFrontBuffer, x, y + i * 11 - 1, width + 1 );
      }
      
      if( i >= playerCnt ) {
        space = ">";
      }
      
      playerTeams += space;
      cities += space;
      homerunTotals += space;
      distances += space;
      
      playerTeams += (_teamPlayerNames[player] +'|');
      cities += (_teamCityShort[player] + '|');
      
      int totalHomeruns = 0;
      
      boolean hasDistanceHomerun = false;
      
      for( int pos = 0; pos < 3; pos++ )
      {
        cumulativeHomeruns[pos] += space;
        
        // Rounds past the player's last round show "-" and add nothing to the total. The distance
        // column shows "-" only if no round counted at all.
        if( pos > CDerby_LastRoundForParticipant( player ) ) {
          cumulativeHomeruns[pos] += "-|";
        } else {
          hasDistanceHomerun = true;
          
          // Semi-final count is stored cumulatively with the first round
          if( pos == 1 )
          {
            cumulativeHomeruns[pos] += m_HomerunCount[1][player] - m_HomerunCount[0][player];
          }
          else
          {
            cumulativeHomeruns[pos] += m_HomerunCount[pos][player];
          }
          cumulativeHomeruns[pos] += '|';
          
          if( pos == 1 )
          {
            totalHomeruns += m_HomerunCount[1][player] - m_HomerunCount[0][player];
          }
          else
          {
             totalHomeruns += m_HomerunCount[pos][player];
          }
        }
      }
      
       if( hasDistanceHomerun ) {
           distances += (m_HomerunDistance[player] + "|");
       } else {
           distances += "-|";
       }
      
      if( m_DerbyIsOver )
      {
        if( m_HomerunDistance[player] > furthestHomerun[1] )
        {
          furthestHomerun[0] = i;
          furthestHomerun[1] = m_HomerunDistance[player];
        }
        
        if( totalHomeruns > mostHomeruns[1] )
        {
          mostHomeruns[0] = i;
          mostHomeruns[1] = totalHomeruns;
        }
        
        // Only the first two rows, the finalists, compete for the winner highlight.
        if( i < 2 ) {
          if( m_HomerunCount[2][player] > winner[1] ) {
            winner[0] = i;
            winner[1] = m_HomerunCount[2][m_Participants[0][i]];
          }
        }
      }

      homerunTotals += (totalHomeruns + "|");
    }
    
    // Round 1 puts the selected player's name between two fixed strings. Later rounds depend on
    // whether the selected player reached at least the previous round: if so, the name is followed
    // by round-specific text, or winner-versus-loser text once the derby is over; if not, by a
    // different notice.
    if( m_CurrentRound == 1 )
    {
      header = RM_GetString( 11337730 )
                       + _teamPlayerNames[m_SelectedPlayer]
                       + RM_GetString( 11337731 );
    }
    else if( ( CDerby_LastRoundForParticipant( m_SelectedPlayer ) >= ( m_CurrentRound - 1 ) ) )
    {
      header = _teamPlayerNames[m_SelectedPlayer];
      header += RM_GetString( 11337732 );
      if( m_DerbyIsOver )
      {
        header = CDerby_GetWinnerName() + RM_GetString( 11337733 ) + CDerby_GetLoserName();
      }
      else if( m_CurrentRound == 2 )
      {
        header += RM_GetString( 11337734 );
      }
      else if( m_CurrentRound == 3 )
      {
        header += RM_GetString( 11337735 );
      }
    }
    else
    {
      header = _teamPlayerNames[m_SelectedPlayer];
      header += RM_GetString( 11337736 );
    }
    
    GfxFontDrawStringColor( RM_GetString( 11599922 ), 88, 211, 0x002, 0x001, GameCanvasEx.g_graFrontBuffer );
    GameCanvasEx.g_graFrontBuffer.setColor( 0xFFFFFF );

    // Highlight rectangles use a 9-pixel row height. Their x offsets of 102, 117 and 136 match the
    // column lines drawn below: the winner cell, the total cell and the distance cell.
    int height = 9;
    
    if( m_DerbyIsOver ) {
      GameCanvasEx.g_graFrontBuffer.setColor( 0xFFFF00 );
      GameCanvasEx.g_graFrontBuffer.fillRect( x + 102 + 1, y + winner[0] * height, 14, height + 1 );

      GameCanvasEx.g_graFrontBuffer.setColor( 0xFFD773 );
      GameCanvasEx.g_graFrontBuffer.fillRect( x + 117 + 1, y + mostHomeruns[0] * height, 18, height + 1 );
      GameCanvasEx.g_graFrontBuffer.fillRect( x + 136 + 1, y + furthestHomerun[0] * height, x + width - 136 - 8, height + 1 );
      
      GameCanvasEx.g_graFrontBuffer.setColor( 0xFFFFFF );
      // The separator is placed per stage: below row 1 when the derby is over, below row 4 (plus 6
      // pixels) in round 2, and below row 2 in round 3.
      GameCanvasEx.g_graFrontBuffer.drawLine( x, y + height, x + width, y + height );
    } else if( m_CurrentRound == 2 ) {
      GameCanvasEx.g_graFrontBuffer.drawLine( x, y + height * 4 + 6, x + width, y + height * 4 + 6 );
    } else if( m_CurrentRound == 3 ) {
      GameCanvasEx.g_graFrontBuffer.drawLine( x, y + height * 2, x + width, y + height * 2 );
    }

    GameCanvasEx.g_graFrontBuffer.setColor( 0xFFFFFF );

    // Table header line
   
    GameCanvasEx.g_graFrontBuffer.drawLine( x, y, x + width, y );

    // The footer line sits ten 9-pixel rows below the header line, one pixel up, with the notice
    // text 4 pixels under it.
    int footerY = y + 10 * height - 1;

    // Table footer line and notice text
    GfxFontDrawStringColor( header, 88, footerY + 4, 0x002, 0x001, GameCanvasEx.g_graFrontBuffer );
    GameCanvasEx.g_graFrontBuffer.drawLine( x, footerY, x + width, footerY );

    // Table interior lines
    
    GameCanvasEx.g_graFrontBuffer.drawLine( x + 50,  y, x + 50,  footerY );
    GameCanvasEx.g_graFrontBuffer.drawLine( x + 72,  y, x + 72,  footerY );
    GameCanvasEx.g_graFrontBuffer.drawLine( x + 87,  y, x + 87,  footerY );
    GameCanvasEx.g_graFrontBuffer.drawLine( x + 102,  y, x + 102,  footerY );
    GameCanvasEx.g_graFrontBuffer.drawLine( x + 117,  y, x + 117,  footerY );
    GameCanvasEx.g_graFrontBuffer.drawLine( x + 136,  y, x + 136,  footerY );
    
    // Table header cells

    x += 5;
    y -= 9;

    GfxFontDrawStringColor( RM_GetString( 11337737 ),            x + 21, y, 0x002, 0x001, GameCanvasEx.g_graFrontBuffer );
    
    GfxFontDrawStringColor( RM_GetString( 11337738 ),              x + 56,    y, 0x002, 0x001, GameCanvasEx.g_graFrontBuffer );
    GfxFontDrawStringColor( RM_GetString( 11337739 ),               x + 75 + 0x001, y, 0x002, 0x001, GameCanvasEx.g_graFrontBuffer );
    GfxFontDrawStringColor( RM_GetString( 11337740 ),                x + 90,    y, 0x002, 0x001, GameCanvasEx.g_graFrontBuffer );
    GfxFontDrawStringColor( RM_GetString( 11337741 ),               x + 104 + 0x001, y, 0x002, 0x001,GameCanvasEx.g_graFrontBuffer );
    GfxFontDrawStringColor( RM_GetString( 11337742 ),          x + 122,   y, 0x002, 0x001, GameCanvasEx.g_graFrontBuffer );
    GfxFontDrawStringColor( RM_GetString( 11337743 ),             x + 144,  y, 0x002, 0x001, GameCanvasEx.g_graFrontBuffer );

    // Table content text

    y += 9;

    // The third spacing argument, 11, matches the 11-pixel step used for the selection bars, so
    // the text rows line up with them.
    GfxFontSetSpacing( -2, 3, 11 );
    GfxFontDrawStringColor( playerTeams,       x,  y, 0x002, 0x000, GameCanvasEx.g_graFrontBuffer );
    GfxFontDrawMultiStringsColor( cities,   x + 56, y, 0x002, 0x001, false );
    GfxFontDrawMultiStringsColor( cumulativeHomeruns[0], x + 75, y, 0x002, 0x001, false );
    GfxFontDrawMultiStringsColor( cumulativeHomeruns[1], x + 90,  y, 0x002, 0x001, false );
    GfxFontDrawMultiStringsColor( cumulativeHomeruns[2],    x + 104, y, 0x002, 0x001, false );
    GfxFontDrawMultiStringsColor( homerunTotals,    x + 122, y, 0x002, 0x001, false );
    GfxFontDrawMultiStringsColor( distances,    x + 144, y, 0x002, 0x001, false );
  }

  /**
   * The list has 30 rows, one per selectable player; substate 0x55 hands control to
   * DerbyPlayerSelection.
   */
  private static void DerbyPlayerSelectionInit()
  {
    PrepareForPlayerChange();

    GameCanvasEx.RM_Load( 173 );
    RM_Synchronize();

    _lastRow[0] = 30;

    _optSubTitle = RM_GetString( 11337744 );
    m_bySubState = 0x55;
  }

  /**
   * Up and down keys move the cursor; confirm starts the derby; the back key frees the mode and
   * leaves. The back branch returns before drawing, because its resources have just been freed.
   */
  private static void DerbyPlayerSelection()
  {
    // Update logic

    if( ( m_keys_pressed & 0x40008 ) != 0 ) {
      GameCanvasEx.SeasonTeamManagementUpUpdate();
    } else if( ( m_keys_pressed & 0x200200 ) != 0 ) {
      GameCanvasEx.SeasonTeamManagementDownUpdate( 8 );
    } else if( ( m_keys_pressed & 0x410040 ) != 0 ) {
      GameCanvasEx.Sound_Play( 8, false );

      short playerIndex;
      
      // Row 0 shows player 18, the remaining rows skip it
      if( _menuPos[0] == 0 ) {
        playerIndex = 18;
      } else {
        playerIndex = (short) ( _menuPos[0] - 1 );
        if( playerIndex >= 18 ) ++playerIndex;
      }
      m_SelectedPlayer = (byte) playerIndex;
      // The remainder of nextInt() by 30 lies between -29 and 29, so taking abs gives a team from
      // 0 to 29. Taking abs after the remainder avoids Integer.MIN_VALUE.
      m_PitcherTeam = (byte) Math.abs(_rand.nextInt()%30);
      CDerby_StartFirstRound();
      _timer = 0;
      // Resetting _timer and the back buffer lets DerbyGameInit begin counting its steps from this
      // frame under substate 0x50.
      SetBackBufferCurrentContentType( 0 );
      m_bySubState = 0x50;

      _backDrawn = false;
    } else if( ( m_keys_pressed & 0x8000 ) != 0) {
      Sound_Play( 9, false );

      RM_Free( 173 );
      GameCanvasEx.GameExhibitionFree();
      GameFree( true );

      StateSwitchNext$4868d30e( 2, 1 );

      _backDrawn = false;
      return;
    }

    // Update graphics

    if( !_backDrawn ) {
      // Everything below redraws only when _backDrawn is false, so the list repaints only after an
      // input sets it false.
      GameCanvasEx.GameExhibitionStaticInterface( 65537 );
      DrawTextBoxTitle( GameCanvasEx.g_graFrontBuffer, 28, 56, 120, 120, 0, "", 0, true );
      DrawSelectionBar( GameCanvasEx.g_graFrontBuffer, 33, 86 + 8 * _selCol[0], 110, 9 );

      GfxFontDrawStringColor( "^" + RM_GetString( 11337737 ), 53, 63, 0x002, 0x001, GameCanvasEx.g_graFrontBuffer );
      GfxFontDrawStringColor( "^" + RM_GetString( 11337738 ), 94, 63, 0x002, 0x001, GameCanvasEx.g_graFrontBuffer );
      GfxFontDrawStringColor( "^" + RM_GetString( 11337745 ), 128, 63, 0x002, 0x001, GameCanvasEx.g_graFrontBuffer );

      // Arrows appear only when rows exist above the first or below the last visible row.
      if( _menuPos[_selectedMode] > 0 ) {
        pStaticASprite[7].PaintModule( GameCanvasEx.g_graFrontBuffer, 10, 84, 78, 8 );
      }
      if( _menuPos[_selectedMode] < _lastRow[_selectedMode] - 1 ) {
        pStaticASprite[7].PaintModule( GameCanvasEx.g_graFrontBuffer, 10, 84, 151, 4 );
      }

      String playerNames = "";
      String playerCities = "";
      
	  
	  int position = _firstRow[0];
	  int y       = 86;

      // Eight visible rows start at _firstRow[0] and use the same row-to-player mapping as the
      // confirm key; a position of 29 maps to player 29, the last one.
      for( ; position < _firstRow[0] + 8; position++ ) {

        int playerIndex;

        if( position == 0 ) {
          playerIndex= 18;
        } else {
          playerIndex = position - 1; 
          if( playerIndex >= 18 ) ++playerIndex;
        }
        
        playerNames += _teamPlayerNames[playerIndex] + '|';
        playerCities += _teamCityShort[playerIndex] + '|';

        DerbyDrawPowerBars( 126, y + 8 * ( position - _firstRow[0] ) - 1, playerIndex );
      }

      GfxFontSetSpacing( -2, 3, 8 );
      GfxFontDrawMultiStringsColor( playerNames,    33, y, 0x002, 0x000, false );
      GfxFontDrawMultiStringsColor( playerCities, 94, y, 0x002, 0x001, false );

      _backDrawn = true;
    }
  }

  /**
   * Shows 5 ranked rows in round 1 (and any round other than 2 or 3), 3 rows in round 2 and 2 in
   * round 3. The box height is 40 plus 9 per row, so 5 rows give 85.
   */
  private static void DerbyDrawStatus( int a16, int i17, int i18, boolean t7 )
  {
    int players = 5;

    if( m_CurrentRound == 3 )
    {
      players = 2;
    }
    else if( m_CurrentRound == 2 )
    {
      players = 3;
    }
    
    // Mirror the box to the other side for the opposite batting side
    if( _objBatter._battingSide != 1 ) {
      a16 = 176 - a16 - i18;
    }
    
    int aHeight = 20 + players * 9 + 20;
    
    // In this mode the method only repaints the area under the box, 5 pixels wider and 12 taller,
    // and draws nothing else.
    if( t7 ) {
      RedrawDirtyBatterViewSection( a16, i17, i18 + 5, aHeight + 12 );
      return;
    }
    
    GfxFontReSetSpacing();
    
    DrawTextBoxTitle( GameCanvasEx.g_graFrontBuffer, a16, i17, i18, aHeight, 0, RM_GetString( 11337746 ), 1, true );

    int player;
    String ranks = "";
    String names = "";
    String homeruns = "";
    boolean selectedPlayerIsDisplayed = false;
    
    for( int position = 0; position < m_derbyPlayerIndexArray.length; position++ )
    {
      // Shows the top rows, plus the selected player when ranked lower. If the selected player has
      // not appeared by the last top slot, that slot is skipped. For example, with 5 rows and the
      // player ranked 7th, ranks 1 to 4 and then 7 are shown, with the "^" prefix on the last.
      if( position < players + 0 || m_derbyPlayerIndexArray[position] == m_SelectedPlayer )
      {
        if( m_derbyPlayerIndexArray[position] == m_SelectedPlayer )
        {
          selectedPlayerIsDisplayed = true;
          ranks += "^";
          names += "^";
          homeruns += "^";
        }
        else
        {
          // Keep the last row free for the selected player
          if( position == players + 0 - 1 && !selectedPlayerIsDisplayed ) continue;
          ranks += "~";
          names += "~";
          homeruns += "~";
        }
        ranks += ( (position + 1) + "." );
        ranks += '|';
        player = m_derbyPlayerIndexArray[position];
        names += (_teamPlayerNames[player] + '|');
        // Counts come from m_HomerunCount[m_CurrentRound - 1], so m_CurrentRound must be at least
        // 1 here.
        homeruns += (m_HomerunCount[m_CurrentRound - 1][player] + "|");
      }
    }

    i17 += 20;
    i17 += 2;

    // The clip is reset to the full 176x220 screen because DrawTextBoxTitle may have left a
    // narrower clip.
    GameCanvasEx.g_graFrontBuffer.setClip( 0, 0, 176, 220 );

    GfxFontDrawMultiStringsColor( ranks,    a16 + 5,          i17, 0x002, 0x000, false );
    GfxFontDrawMultiStringsColor( names,       a16 + 18,      i17, 0x002, 0x000, false );
    GfxFontDrawMultiStringsColor( homeruns, a16 + i18 - 8 - 2, i17, 0x002, 0x001, false );
  }

  private static void DerbyDrawPowerBars( int x, int y, int playerIdx )
  {
    // Stat 12 is turned into a bar count: (stat - 10) / 2, at least 1. For example, 20 gives 5
    // bars and 11 gives 0, raised to 1. Each bar is spaced 5 pixels apart, starting 11 pixels left
    // of x.
    int power = ( _teamRoster[playerIdx][12] - 10 ) / 2;
    if( power <= 0 ) {
       power = 1;
     }
    x -= 11;
     
    GameCanvasEx.g_graFrontBuffer.setClip( 0, 0, 176, 220 );
     
    for( int position = 0; position < power; position++ )
    {
      GameCanvasEx.g_graFrontBuffer.setColor( 0x000000 );
      GameCanvasEx.g_graFrontBuffer.drawRect( x,     y,     3, 8 );
      GameCanvasEx.g_graFrontBuffer.setColor( derbyPower[position] );
      GameCanvasEx.g_graFrontBuffer.fillRect( x + 1, y + 1, 3, 7 );
      x += 5;
    }
  }

  /**
   * Counts the miss as an out. If that ends the user's derby the save slot is deleted; otherwise
   * progress is saved. The out flag is set afterwards in either case.
   */
  static void DerbyRegisterMiss()
  {
    SetCall( 0 );

    m_OutCnt++;

    if( CDerby_IsUserGameOver() )
    {
      SaveDelete( 15, 15 );
    }
    else
    {
      CDerby_Save();
    }

    m_HasHRDPlayerHadAnOut = true;
  }

};
