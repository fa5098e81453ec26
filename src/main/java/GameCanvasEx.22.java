/*
 * Drives the front-end menus of a baseball game on a 176×220 canvas. It covers the main menu,
 * two-entry save submenus, overwrite and exit confirmations, paged credits and tips, and the
 * frame-by-frame loading of the help screen. All state lives in static fields shared with the rest
 * of the class. `MenuMain` runs once per frame: it repaints from a cached back buffer, redraws the
 * list only when keys are held or `_backDrawn` is false, then moves the selection or changes
 * `m_bySubState` / calls `StateSwitchNext$4868d30e`. `MenuInit` must run before `MenuMain`,
 * because it builds `_optOptions` and seeds the list position.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class GameCanvasEx
  extends Canvas
  implements Runnable
{
  static byte m_byLetterSpacing;
  static Graphics pBufferedGraphics;
  static Image pBufferedLayers;
  /**
   * Tag of what the back buffer currently holds; `RefreshMainMenuBB` treats 7 as "menu background
   * already rendered" and skips rebuilding it.
   */
  static int BackBuffer_nContent;
  static int _timer;
  /**
   * Only slot 0 of this and of `_selCol`, `_firstRow` and `_lastRow` is used here: absolute
   * selected index, visible row of the cursor, index of the top visible row, and option count.
   */
  static int[] _menuPos = new int[2];
  static CObject _objBatter;
  static ASprite[] pStaticASprite = new ASprite[37];
  static int _gameMode;
  /**
   * Cleared whenever the visible menu must be redrawn; the draw routines set it again after
   * painting.
   */
  static boolean _backDrawn;
  static byte[][] _bench;
  static byte[][] _benchPitcher;
  static int _homeTeam;
  static int[] _anmPitchMeter;
  static int[] _anmPitchMeterArrow;
  static byte[] _teamID = {18, 25};
  /**
   * Visible row index (not option index) of the IGP entry while it is unvisited, or -1;
   * `DrawMenuItemBoxes` sets it and `MenuMain` blinks an icon on that row.
   */
  static int _radarX;
  static int _difficulty;
  static int _gameTime;
  static int[] _flyTarget;
  static ASprite _sprBaseballSplash;
  static ASprite _sprBaseballLogo;
  static ASprite _sprMenuBackground;
  static int _gameInnings;
  static int m_keys_pressed;
  static int m_keys_state;
  /**
   * Saved main-menu position: [0] selected index, [1] top row, [2] cursor row; `MenuInit` restores
   * the list from it.
   */
  static byte[] _menuOriginalPosition = new byte[4];
  static ASprite _sprMenuButton;
  /**
   * String id of the credits or tip page shown, or a plain index (reset to 0) in other screens.
   */
  private static int m_iPageStart;
  static String[] _optOptions;
  static String _optSubTitle;
  static int _seasonGameCount;
  static byte[] _modifiedTeamLineupAndPos;
  static byte[] _selCol = new byte[2];
  static short[] _firstRow = new short[2];
  static short[] _lastRow = new short[2];
  static boolean m_bAlive;
  static Graphics g_graFrontBuffer;
  static boolean _problemOnRecordStoreInit;
  static boolean bFromInterrupt;
  static byte m_bySubState;
  public static boolean m_bHasIGPBeenVisited;
  
  /**
   * Releases the menu strings and the resources loaded by `MenuInit` and `RefreshMainMenuBB`, then
   * synchronizes once so all frees take effect together.
   */
  private static void MenuFree()
  {
    _optOptions = null;
    _sprMenuBackground = null;
    RM_Free(180);
    RM_Free(181);
    pStaticASprite[19] = null;
    RM_Free(4);
    _sprBaseballSplash = null;
    RM_Free(3);
    _sprBaseballLogo = null;
    RM_Synchronize();
  }
  
  private static void MenuLoadSounds()
  {
    RM_Load(41);
    RM_Load(42);
    RM_Synchronize();
  }
  
  /**
   * With IGP available the list has 9 entries: ids 11796481..11796483 fill slots 0..2, and slot 3
   * takes one of three strings picked by `IGP.getMenuEntry()`. Slots 4..8 take ids
   * 11796484..11796488, the same strings that slots 3..7 hold in the 8-entry list built without
   * IGP.
   */
  private static void MenuInit()
  {
    RM_Load(180);
    RM_Load(181);
    RM_Load(175);
    RM_Synchronize();
    if (pStaticASprite[19] == null) {
      pStaticASprite[19] = CreateSprite(16, 0, true);
    }
    int j = 11796481;
    boolean bIGP = IGP.IsAvailable();
    if (bIGP)
    {
      _optOptions = new String[9];
      for (int q = j; q <= 11796483; q++) {
        _optOptions[(q - j)] = RM_GetString(q);
      }
      int nEntry = IGP.getMenuEntry();
      if (nEntry == 2) {
        _optOptions[3] = RM_GetString(11796489);
      } else if (nEntry == 0) {
        _optOptions[3] = RM_GetString(11796490);
      } else if (nEntry == 1) {
        _optOptions[3] = RM_GetString(11796491);
      }
      for (int q = 11796485; q <= 11796489; q++) {
        _optOptions[(q - j)] = RM_GetString(q - 1);
      }
    }
    else
    {
      _optOptions = new String[8];
      for (int q = j; q <= 11796488; q++) {
        _optOptions[(q - j)] = RM_GetString(q);
      }
    }
    // Drops any team and roster selection from a previous session and resets match settings to
    // their menu defaults.
    _bench = ((byte[][])null);
    _benchPitcher = ((byte[][])null);
    _modifiedTeamLineupAndPos = null;
    _teamID[0] = -1;
    _teamID[1] = -1;
    _difficulty = 0;
    _gameInnings = 3;
    _homeTeam = 1;
    _radarX = -1;
    _gameTime = 0;
    _gameTime = 0;
    _seasonGameCount = 29;
    // Restores the list position remembered from the last selection, while the option count always
    // comes from the freshly built array.
    _menuPos[0] = _menuOriginalPosition[0];
    _lastRow[0] = ((short)_optOptions.length);
    _firstRow[0] = ((short)_menuOriginalPosition[1]);
    _selCol[0] = _menuOriginalPosition[2];
    _backDrawn = false;
    m_bySubState = 2;
    _backDrawn = false;
  }
  
  /**
   * Rebuilds the static menu background into the back buffer only when the buffer holds something
   * else or an interrupt has just ended, then blits it. The two sprites share precalc pool 0,
   * which is emptied before they are created and sized to 4 afterwards. `_col`, `_spr` and
   * `_palID` only matter for the optional title box drawn outside substate 2.
   */
  private static void RefreshMainMenuBB(int _col, ASprite _spr, int _palID)
  {
    if ((BackBuffer_nContent != 7) || (bFromInterrupt))
    {
      if (bFromInterrupt)
      {
        // After an interrupt, looping menu music restarts only on the main menu (substate 2).
        if (m_bySubState == 2) {
          Sound_Play(12, true);
        }
        bFromInterrupt = false;
      }
      RedirectToBackBufferBegin(7);
      g_graFrontBuffer.setClip(0, 0, 176, 220);
      ASprite.SetPrecalImagesPoolSize(0, 0);
      pStaticASprite[7].m_precalImagesPoolID = -1;
      _sprBaseballSplash = CreateSprite(4, 0, true);
      _sprBaseballSplash._cur_pal = 1;
      _sprBaseballLogo = CreateSprite(3, 0, true);
      _sprBaseballSplash.m_precalImagesPoolID = 0;
      _sprBaseballSplash.EnablePrecalcImage();
      _sprBaseballLogo.m_precalImagesPoolID = 0;
      _sprBaseballLogo.EnablePrecalcImage();
      ASprite.SetPrecalImagesPoolSize(0, 4);
      _sprBaseballSplash.PaintFrame(g_graFrontBuffer, 1, 0, 0, 0, 0, 0);
      if (m_bySubState == 2) {
        GameExhibitionDrawSoftKeys(131072, true);
      } else {
        GameExhibitionDrawSoftKeys(131073, true);
      }
      if (m_bySubState != 2) {
        if (_spr != null) {
          DrawTextBoxGraphicTitle(g_graFrontBuffer, 88, 137, 142, 16 + (_optOptions.length > _col ? 17 : 0) + 14 * _col, 3, _spr, _palID);
        } else {
          DrawMenuTextBox$17808378(36, 110, 100, 60, 1600458, 1198725, 43, false, true, true);
        }
      }
      RedirectToBackBufferEnd();
      g_graFrontBuffer.drawImage(pBufferedLayers, 0, 0, 20);
    }
  }
  
  /**
   * Per-frame menu handler. Navigation wraps: with 8 options and 5 rows, moving up from index 0
   * gives `_menuPos` 7, `_selCol` 4 and `_firstRow` max(0, 8-5) = 3. Moving down past the last
   * option resets all three to 0. Substates 8, 56, 63 and 10 are two-entry submenus; every other
   * substate is treated as the main list.
   */
  private void MenuMain(int menuRows)
  {
    _timer += 1;
    RefreshMainMenuBB(m_bySubState == 2 ? 5 : 2, null, 0);
    int selectorStart = _firstRow[0];
    // Recopies the back-buffer strip behind the blinking icon column every frame, so the icon
    // drawn last frame is erased before it may be drawn again below.
    g_graFrontBuffer.setClip(154, 103, 30, 14 * menuRows + 2);
    g_graFrontBuffer.drawImage(pBufferedLayers, 0, 0, 20);
    g_graFrontBuffer.setClip(0, 0, 176, 220);
    if ((m_keys_state != 0) || (!_backDrawn))
    {
      if (m_bySubState == 2) {
        DrawMainMenu();
      } else {
        ShowMenu();
      }
      CheckForCheatCodeInput();
      if (_backDrawn)
      {
        if ((m_keys_pressed & 0x40008) != 0) {
          // When the cursor row underflows, the list scrolls up one row unless already at index 0;
          // the wrap to the bottom is handled separately just after.
          if (--_selCol[0] < 0)
          {
            if (_menuPos[0] > 0) {
              _firstRow[0] -= 1;
            }
            _selCol[0] = 0;
          }
          if (--_menuPos[0] < 0)
          {
            _menuPos[0] = (_lastRow[0] - 1);
            _selCol[0] = ((byte)(menuRows - 1));
            _firstRow[0] = (short)Math.max(0, _lastRow[0] - menuRows);
          }
          _backDrawn = false;
        }
        else if ((m_keys_pressed & 0x200200) != 0)
        {
          // The cursor row stays inside the visible window: at the bottom row the window scrolls
          // down one while more options remain, and the cursor row is pulled back.
          if (++_selCol[0] >= menuRows)
          {
            if (_firstRow[0] < _lastRow[0] - menuRows) {
              _firstRow[0] += 1;
            }
            _selCol[0] -= 1;
          }
          if (++_menuPos[0] >= _lastRow[0])
          {
            _menuPos[0] = (_firstRow[0] = _selCol[0] = 0);
          }
          _backDrawn = false;
        }
        else if ((m_keys_pressed & 0x410040) != 0)
        {
          Sound_Play(8, false);
          SetBackBufferCurrentContentType(0);
          // Submenu choices: entry 0 leaves to a state picked by the submenu, and entry 1 moves to
          // confirmation substates 17, 14, 15 or 57, which `MenuSeasonOverwriteWarning` handles.
          if ((m_bySubState == 8) || (m_bySubState == 56) || (m_bySubState == 63) || (m_bySubState == 10))
          {
            m_iPageStart = 0;
            switch (_menuPos[0])
            {
            case 0: 
              if (m_bySubState == 10)
              {
                _timer = 0;
                StateSwitchNext$4868d30e(3, 14);
              }
              else if (m_bySubState == 63)
              {
                _timer = 0;
                SetBackBufferCurrentContentType(0);
                StateSwitchNext$4868d30e(3, 83);
              }
              else
              {
                StateSwitchNext$4868d30e(3, 24);
              }
              break;
            case 1: 
              _backDrawn = false;
              m_iPageStart = 0;
              if (m_bySubState == 10) {
                m_bySubState = 17;
              } else if (m_bySubState == 63) {
                m_bySubState = 14;
              } else if (m_bySubState == 8) {
                m_bySubState = 15;
              } else if (m_bySubState == 56) {
                m_bySubState = 57;
              }
              break;
            }
          }
          else
          {
            // The position saved here survives only on the record-store-problem return below;
            // every other choice overwrites it with the top of the list.
            _menuOriginalPosition[0] = ((byte)_menuPos[0]);
            _menuOriginalPosition[1] = ((byte)_firstRow[0]);
            _menuOriginalPosition[2] = _selCol[0];
            int _selected = _menuPos[0] + 0;
            // Without IGP the menu lacks entry 3, so the following entries shift by one
            if ((!IGP.IsAvailable()) && (_selected >= 3)) {
              _selected++;
            }
            // `_selected - 1` undoes the shift above, so the subtitle is read from the actual
            // array slot.
            _optSubTitle = ((!IGP.IsAvailable()) && (_selected >= 3)) ? _optOptions[(_selected - 1)] : _optOptions[_selected];
            // The first three entries need saved data, so a failed record store sends them to
            // substate 64, which shows a notice instead.
            if ((_problemOnRecordStoreInit) && (_selected >= 0) && (_selected <= 2))
            {
              _backDrawn = false;
              m_bySubState = 64;
              return;
            }
            else
            {
              _menuPos[0] = 0;
              _firstRow[0] = 0;
              _selCol[0] = 0;
              _menuOriginalPosition[0] = ((byte)_menuPos[0]);
              _menuOriginalPosition[1] = ((byte)_firstRow[0]);
              _menuOriginalPosition[2] = _selCol[0];
              switch (_selected)
              {
              case 0: 
                _gameMode = 1;
                // An existing save slot leads to a substate that offers continue or overwrite;
                // with no save the matching state starts directly.
                if (SaveSlotExists(3)) {
                  m_bySubState = 9;
                } else {
                  StateSwitchNext$4868d30e(3, 8);
                }
                break;
              case 1: 
                _gameMode = 2;
                if (SaveSlotExists(5)) {
                  m_bySubState = 7;
                } else {
                  StateSwitchNext$4868d30e(3, 18);
                }
                break;
              case 2: 
                _gameMode = 4;
                if (SaveSlotExists(11)) {
                  m_bySubState = 55;
                } else {
                  StateSwitchNext$4868d30e(3, 18);
                }
                break;
              case 3: 
                _timer = 0;
                m_bySubState = 5;
                // Drops the splash logo, precalc pools 0 and 2 and the back buffer before
                // `System.gc()`, freeing memory for whatever substate 5 shows.
                _sprBaseballLogo = null;
                for (int i = 0; i < ASprite.s_precalcImages[0].length; i++) {
                  ASprite.s_precalcImages[0][i] = null;
                }
                for (int i = 0; i < ASprite.s_precalcImages[2].length; i++) {
                  ASprite.s_precalcImages[2][i] = null;
                }
                pBufferedLayers = null;
                pBufferedGraphics = null;
                System.gc();
                break;
              case 4: 
                _gameMode = 11;
                _timer = 0;
                StateSwitchNext$4868d30e(2, 22);
                Sound_StopAll();
                break;
              case 5: 
                _gameMode = 5;
                if (SaveSlotExists(15)) {
                  m_bySubState = 62;
                } else {
                  _timer = 0;
                  SetBackBufferCurrentContentType(0);
                  StateSwitchNext$4868d30e(3, 82);
                }
                break;
              case 6: 
                _gameMode = 6;
                m_bySubState = 3;
                break;
              case 7: 
                _gameMode = 7;
                _timer = 0;
                StateSwitchNext$4868d30e(2, 20);
                Sound_StopAll();
                break;
              case 8: 
                _gameMode = 9;
                m_iPageStart = 0;
                _backDrawn = false;
                m_bySubState = 71;
                Sound_StopAll();
                break;
              case 9: 
                _gameMode = 8;
                StateSwitchNext$4868d30e(2, 18);
                Sound_StopAll();
              }
            }
          }
        }
        else if (((m_keys_pressed & 0x8000) != 0) && 
          ((m_bySubState == 8) || (m_bySubState == 56) || (m_bySubState == 63) || (m_bySubState == 10)))
        {
          Sound_Play(9, false);
          _backDrawn = false;
          m_bySubState = 1;
          SetBackBufferCurrentContentType(0);
        }
      }
    }
    // The icon is drawn on 4 of every 8 ticks and only while its row is in view; for `_radarX` 3
    // and top row 0 it sits at y = 3·14 + 105 = 147.
    if ((_radarX >= 0) && (_radarX - selectorStart < menuRows) && ((_timer & 0x7) < 4))
    {
      int _y = (_radarX - selectorStart) * 14 + 103 + 2;
      g_graFrontBuffer.setClip(0, 0, 176, 220);
      if (_sprMenuBackground == null) {
        _sprMenuBackground = CreateSprite(28, 0, false);
      }
      _sprMenuBackground.PaintModule(g_graFrontBuffer, 3, 154, _y, 0);
    }
  }
  
  /**
   * A result of -1 returns to substate 1 and 1 clears `m_bAlive`; any other result leaves state
   * unchanged, so the box is shown again on the next call.
   */
  private static void MenuExitGameConfirm()
  {
    int result = DrawJustifiedMessageBox$43d649c4(RM_GetString(11862036), RM_GetString(11862030) + RM_GetString(11862036) + "?", 121, 2);
    if (result == -1) {
      m_bySubState = 1;
    } else if (result == 1) {
      m_bAlive = false;
    }
  }
  
  /**
   * Substate 64 shows a notice that any key dismisses. Substates 14, 15, 17 and 57 build the
   * warning text from three string ids, the middle one naming the mode. Answer 1 deletes the
   * matching save range and starts a new run of that mode. Any answer other than 0 or 1 returns to
   * the mode's continue substate (7, 55, 62 or 9).
   */
  private static void MenuSeasonOverwriteWarning()
  {
    int result = 0;
    int select1 = -1;
    int select2 = -1;
    if (m_bySubState == 64)
    {
      result = DrawJustifiedMessageBox$43d649c4(RM_GetString(11796497), RM_GetString(11796503), 121, 0);
      if (m_keys_pressed != 0) {
        m_bySubState = 1;
      }
      return;
    }
    switch (m_bySubState)
    {
    case 14: 
      select1 = 11796498;
      select2 = 11796485;
      break;
    case 15: 
      select1 = 11796498;
      select2 = 11796482;
      break;
    case 17: 
      select1 = 11796498;
      select2 = 11796481;
      break;
    case 57: 
      select1 = 11796499;
      select2 = 11796483;
    }
    result = DrawJustifiedMessageBox$43d649c4(RM_GetString(11796497), RM_GetString(select1) + RM_GetString(select2) + RM_GetString(11796500), 121, 2);
    if ((result != 0) && (result != 1))
    {
      m_bySubState = (m_bySubState == 15 ? (byte)7 : m_bySubState == 57 ? (byte)55 : m_bySubState == 14 ? (byte)62 : (byte)9);
    }
    else if (result == 1)
    {
      if (m_bySubState == 15)
      {
        SaveDelete(4, 8);
        StateSwitchNext$4868d30e(3, 18);
        return;
      }
      if (m_bySubState == 57)
      {
        SaveDelete(11, 14);
        StateSwitchNext$4868d30e(3, 18);
        return;
      }
      if (m_bySubState == 14)
      {
        SaveDelete(15, 15);
        _timer = 0;
        SetBackBufferCurrentContentType(0);
        StateSwitchNext$4868d30e(3, 82);
        return;
      }
      // Substate 17 is the only remaining case reaching here, so it deletes slot range 3..3 and
      // restarts the mode that used slot 3.
      SaveDelete(3, 3);
      StateSwitchNext$4868d30e(3, 8);
    }
  }
  
  /**
   * Draws at most 5 rows of 14 px centred on y = 137: for 5 rows the total height is 71 and `_y`
   * starts at 137 - 35 - 1 = 101. The cleared area is repainted from the back buffer first, so old
   * text does not show through.
   */
  private static void DrawMenuItemBoxes()
  {
    int framesize = 14;
    GfxFontReSetBigFontSpacing();
    int ith = Math.min(5, _optOptions.length);
    int totalSize = framesize * ith + 1;
    int _y = 137 - (totalSize >> 1) - 1;
    DrawBackbufferClip(g_graFrontBuffer, 22, _y + 2, 132, framesize * ith - 2, 0, 0);
    _radarX = -1;
    int optionIndex = _firstRow[0];
    for (int i = _firstRow[0]; i < _firstRow[0] + Math.min(5, _optOptions.length); i++)
    {
      if (i == _menuPos[0]) {
        pStaticASprite[7].PaintFrame(g_graFrontBuffer, 8, 88, _y + 3, 0, 0, 0);
      }
      // Without IGP, row 3 and a top row past 3 advance `optionIndex` one extra step before
      // drawing.
      if (((!IGP.IsAvailable()) && (i == 3)) || ((!IGP.IsAvailable()) && (_firstRow[0] > 3) && (i == _firstRow[0]))) {
        optionIndex++;
      }
      // The IGP entry always uses palette 1 and records its row for the blinking icon until
      // visited; otherwise the selected row uses palette 2.
      if ((IGP.IsAvailable()) && (optionIndex == 3))
      {
        if (!m_bHasIGPBeenVisited) {
          _radarX = i;
        }
        pStaticASprite[19]._cur_pal = 1;
      }
      else if (i == _menuPos[0])
      {
        pStaticASprite[19]._cur_pal = 2;
      }
      else
      {
        pStaticASprite[19]._cur_pal = 0;
      }
      GfxFontDrawStringColor(_optOptions[optionIndex], 88, _y + 3, 19, 1, g_graFrontBuffer);
      // Font palette is put back to 0 after each string, so later text using sprite 19 is not
      // tinted.
      pStaticASprite[19]._cur_pal = 0;
      _y += framesize;
      optionIndex++;
    }
    GfxFontReSetSpacing();
  }
  
  private void ShowMenu()
  {
    DrawMenuItemBoxes();
    _backDrawn = true;
  }
  
  /**
   * Draws every option as a button 18 px apart starting at y = 64, with frame 2 marking the
   * selected entry; it does not scroll.
   */
  private static void DrawMainMenu()
  {
    m_byLetterSpacing = 1;
    GfxFontReSetBigFontSpacing();
    if (_sprMenuButton == null) {
      _sprMenuButton = CreateSprite(7, 0, false);
    }
    pStaticASprite[19]._cur_pal = 0;
    for (int i = 0; i < _optOptions.length; i++)
    {
      _sprMenuButton.PaintFrame(g_graFrontBuffer, i == _menuPos[0] ? 2 : 1, 5, 64 + i * 18, 0, 0, 0);
      GfxFontDrawStringColor(_optOptions[i], 11, 64 + i * 18 + 1, 19, 0, g_graFrontBuffer);
    }
    _sprMenuButton.PaintFrame(g_graFrontBuffer, 0, 0, 300, 0, 0, 0);
    GfxFontDrawStringColor(RM_GetString(11993093), 8, 305, 19, 0, g_graFrontBuffer);
    _backDrawn = true;
  }
  
  /**
   * Loads the credits text and starts at the first page id; the pages run from 11272192 to
   * 11272200, nine pages.
   */
  private static void MenuLoadCredits()
  {
    RM_Load(172);
    RM_Synchronize();
    GfxFontReSetSpacing();
    m_iPageStart = 11272192;
    _backDrawn = false;
    _timer = 0;
    _optSubTitle = null;
    m_bySubState = 19;
  }
  
  private static void MenuFreeCredits()
  {
    RM_Free(172);
    RM_Synchronize();
    _timer = 5;
    _gameMode = 6;
    m_bySubState = 3;
  }
  
  /**
   * Pages advance on a key press or after 150 ticks and go back on a second key mask; both clamp
   * to the nine-page range and reset the timer. The page is redrawn only after a change.
   */
  private void MenuCredits()
  {
    String creditText = null;
    _timer += 1;
    if ((_timer > 150) || ((m_keys_pressed & 0x5000C0) != 0))
    {
      m_iPageStart += 1;
      if (m_iPageStart > 11272200) {
        m_iPageStart = 11272200;
      }
      _timer = 0;
      _backDrawn = false;
    }
    else if ((m_keys_pressed & 0x80020) != 0)
    {
      m_iPageStart -= 1;
      if (m_iPageStart < 11272192) {
        m_iPageStart = 11272192;
      }
      _timer = 0;
      _backDrawn = false;
    }
    else if ((m_keys_pressed & 0x10000) != 0)
    {
      MenuFreeCredits();
      return;
    }
    if (!_backDrawn)
    {
      GameExhibitionStaticInterface(524288);
      DrawMenuPageNumbers(m_iPageStart - 11272192 + 1, 1, 9);
      creditText = RM_GetString(m_iPageStart);
      if (m_iPageStart == 11272192) {
        // Only the first page has the `MIDlet-Version` application property appended.
        creditText = creditText + ((MIDlet)GloftDJ09.Instance_Midlet).getAppProperty("MIDlet-Version");
      }
      // Box height is measured on the unappended string: a 3-line page gives 16 + 27 + 20 = 63.
      int creditTextBordersHeight = 16 + GfxFontGetLinesInString(RM_GetString(m_iPageStart)) * 9 + 20;
      DrawTextBoxNoTitle(g_graFrontBuffer, 88, 121, 150, creditTextBordersHeight, 3, true);
      GfxFontDrawMultiStringsColor(creditText, 88, 123, 2, 1, true);
      _backDrawn = true;
    }
  }
  
  /**
   * Loads the help screen over seven calls, using `_timer` as the step counter, so each frame does
   * one step and the progress bar updates in between. Step 0 frees the menu splash sprites. Step 6
   * enables precalc images with a pool of 36 and switches to substate 21. `_timer` must be 0 on
   * entry.
   */
  private static void MenuLoadHelp()
  {
    _optSubTitle = null;
    GameExhibitionStaticInterface(0);
    _backDrawn = true;
    switch (_timer++)
    {
    case 0: 
      RM_Free(4);
      _sprBaseballSplash = null;
      RM_Free(3);
      _sprBaseballLogo = null;
      RM_Synchronize();
      ASprite.SetPrecalImagesPoolSize(0, 0);
      break;
    case 1: 
      for (int i = 0; i < 11; i++) {
        RM_Load(187 + i);
      }
      RM_Load(20);
      RM_Synchronize();
      break;
    case 2: 
      AOReset(_anmPitchMeter);
      AOReset(_anmPitchMeterArrow);
      AOsetNextAction(_anmPitchMeter, 40);
      break;
    case 3: 
      _flyTarget = NewAnimatedObject(27, 9);
      pStaticASprite[6] = CreateSprite(0, 0, true);
      break;
    case 4: 
      LoadPalettesData();
      break;
    case 5: 
      _objBatter = new CObject(14, 4480, 19456, 0, 0, false, false);
      pStaticASprite[1] = CreateSprite(5, 0, false);
      AOsetNextAction(_objBatter._sprite, 7);
      break;
    case 6: 
      GfxFontReSetSpacing();
      m_iPageStart = 0;
      _backDrawn = false;
      m_bySubState = 21;
      ASprite.EnableGlobalPrecalcImage();
      ASprite.SetPrecalImagesPoolSize(0, 36);
      break;
    }
    UpdateProgressBarColor(110, 6, 11534336, false, 0);
  }
  
  /**
   * Releases what `MenuLoadHelp` created, in no required order apart from the final synchronize.
   * It then sets `_timer` to 5 and switches state.
   */
  private static void MenuFreeHelp()
  {
    pStaticASprite[6] = null;
    AOFree(_flyTarget);
    _flyTarget = null;
    for (int i = 0; i < 11; i++) {
      RM_Free(187 + i);
    }
    RM_Free(20);
    pStaticASprite[1] = null;
    _objBatter = null;
    RM_Synchronize();
    _timer = 5;
    StateSwitchNext$4868d30e(2, 1);
  }
  
  /**
   * Same setup as `MenuLoadCredits`, but with the tips resource and first page id 12189696,
   * entering substate 23.
   */
  private static void MenuLoadTip()
  {
    RM_Load(186);
    RM_Synchronize();
    GfxFontReSetSpacing();
    m_iPageStart = 12189696;
    _backDrawn = false;
    _timer = 0;
    _optSubTitle = null;
    m_bySubState = 23;
  }
}
