/*
 * Drives the menu screens of a baseball game canvas through static methods that share global
 * state. Init methods build three parallel arrays (_optOptions for row labels, _optChoices for
 * each row's texts, _optSelections for the chosen index per row), reset the cursor in _menuPos[0],
 * clear _backDrawn and set m_bySubState so the next frame runs the matching per-frame handler.
 * Each per-frame handler redraws the static background once while _backDrawn is false, then reads
 * the key bits in m_keys_pressed. It moves the cursor or the choice and, on confirm, copies the
 * selections into game globals such as _difficulty, _homeTeam and _gameInnings.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvasEx extends Canvas implements Runnable {
    static Object[] RM_Resource;
    static Image pBufferedLayers;
    /**
     * Frame counter that DrawBlinkingMessage reads through its low four bits.
     */
    static int _timer;
    static int _gameState;
    static int[] _menuPos = new int[2];
    static int _gameMode;
    /**
     * Cleared by every init method so the next handler frame redraws the static background once,
     * then set again.
     */
    static boolean _backDrawn;
    static byte[] _teamPalette = new byte[2];
    static byte[] _teamPalettes;
    static int _homeTeam;
    static int _visitingTeam;
    static byte[] _teamID = {18, 25};
    static int _difficulty;
    static int _fieldingMode = 1;
    static int _gameTime;
    static int[][] _celebratingRunners;
    static ASprite _sprTeamJersey;
    static int _strikeCnt;
    static int _ballCnt;
    static int _outCnt;
    static int _gameInnings;
    static short[] _totalScore;
    static int m_keys_pressed;
    static boolean _enableHardCodeHit = false;
    static boolean _enableUnlimitedOuts = false;
    static boolean _enablePitchCenter = false;
    static boolean _enableHardCodeNextPitch = false;
    /**
     * 8 is the neutral value: MenuCheat enables the fixed next pitch only when the selection
     * differs from 8.
     */
    static int _hardCodeNextPitch = 8;
    static int _hardCodeHitBallPower = 0;
    static int _hardCodeHitVertAngle = 0;
    static int _hardCodeHitHorzAngle = 0;
    /**
     * Position in the cheat key sequence, 0 to 8, advanced only by CheckForCheatCodeInput.
     */
    static int m_iCheatStep;
    static boolean _cheatsEnabled;
    static String[] _optOptions;
    static String[][] _optChoices;
    static String _optSubTitle;
    static byte[] _optSelections;
    /**
     * Per cheat row, [0] is the cheat kind switched on in MenuCheat and [1] is the slot in
     * _optSelections and _optChoices that holds its value.
     */
    static byte[][] _optIndex;
    static byte[][] _teamsStats;
    static int _teamSelectionGrassOffset;
    static int _menuPrevSelection;
    static byte[] _selCol = new byte[2];
    static short[] _firstRow = new short[2];
    static short[] _lastRow = new short[2];
    static byte m_OutCnt;
    static byte m_CurrentRound;
    static byte m_SelectedPlayer;
    static short[][] m_HomerunCount;
    static Graphics g_graFrontBuffer;
    static byte m_bySubState;

    /**
     * Runs one frame of the cheat menu: the 32768 key mask drops the option arrays and sets
     * _gameState to 25; otherwise the current row's cheat is applied again on every frame.
     */
    private static void MenuCheat() {
      if (!_backDrawn) {
         DrawBatterView(false);
         GameExhibitionDrawSoftKeys(1, true);
      }

      GameExhibitionDynamicInterface$62490681(15, 110, 145, 10, true, _optSubTitle);
      _backDrawn = true;
      UpdateExhibitionSelection();
      // The arrays are nulled here, so no later frame of this handler may run before they are
      // rebuilt.
      if ((m_keys_pressed & 32768) != 0) {
         _optOptions = null;
         _optChoices = (String[][])null;
         _optSelections = null;
         _optIndex = (byte[][])null;
         _menuPos[0] = 0;
         _gameState = 25;
      } else {
         // step applied to the numeric cheat values
         int num2 = 0;
         if ((m_keys_pressed & 1048704) != 0) {
            num2 = 1;
         } else if ((m_keys_pressed & 524320) != 0) {
            num2 = -1;
         } else if (_optIndex[_menuPos[0]][0] == 9 | _optIndex[_menuPos[0]][0] == 10 | _optIndex[_menuPos[0]][0] == 11) {
            if ((m_keys_pressed & 16) != 0) {
               num2 = 10;
            } else if ((m_keys_pressed & 4) != 0) {
               num2 = -10;
            } else if ((m_keys_pressed & 1024) != 0) {
               num2 = 100;
            } else if ((m_keys_pressed & 256) != 0) {
               num2 = -100;
            }
         }

         // Runner and count cases read the current selection on every frame, not only on a key
         // press, so the game state always mirrors what the row shows.
         switch(_optIndex[_menuPos[0]][0]) {
         case 0:
            if (_optSelections[_optIndex[_menuPos[0]][1]] == 1) {
               AddRunnerToBase(1);
            } else {
               RemoveRunnerFromBase(1);
            }
            break;
         case 1:
            if (_optSelections[_optIndex[_menuPos[0]][1]] == 1) {
               AddRunnerToBase(2);
            } else {
               RemoveRunnerFromBase(2);
            }
            break;
         case 2:
            if (_optSelections[_optIndex[_menuPos[0]][1]] == 1) {
               AddRunnerToBase(3);
            } else {
               RemoveRunnerFromBase(3);
            }
            break;
         case 3:
            _outCnt = _optSelections[_optIndex[_menuPos[0]][1]];
            break;
         case 4:
            _strikeCnt = _optSelections[_optIndex[_menuPos[0]][1]];
            break;
         case 5:
            _ballCnt = _optSelections[_optIndex[_menuPos[0]][1]];
            break;
         case 6:
            // The score changes only while it is below 99 and has no lower bound here; the label
            // is rebuilt from the new value.
            if (_totalScore[0] < 99) {
               _totalScore[0] += num2;
            }

            _optChoices[_optIndex[_menuPos[0]][1]][0] = "" + _totalScore[0];
            break;
         case 7:
            if (_totalScore[1] < 99) {
               _totalScore[1] += num2;
            }

            _optChoices[_optIndex[_menuPos[0]][1]][0] = "" + _totalScore[1];
            break;
         case 8:
            _enableHardCodeHit = _optSelections[_optIndex[_menuPos[0]][1]] == 1;
            break;
         case 9:
            // Clamped to 0..20000; for example, 19950 plus 100 stores 20000.
            _hardCodeHitBallPower += num2;
            if (_hardCodeHitBallPower < 0) {
               _hardCodeHitBallPower = 0;
            } else if (_hardCodeHitBallPower > 20000) {
               _hardCodeHitBallPower = 20000;
            }

            _optChoices[_optIndex[_menuPos[0]][1]][0] = "" + _hardCodeHitBallPower;
            break;
         case 10:
            _hardCodeHitVertAngle += num2;
            if (_hardCodeHitVertAngle < -180) {
               _hardCodeHitVertAngle = -180;
            } else if (_hardCodeHitVertAngle > 180) {
               _hardCodeHitVertAngle = 180;
            }

            _optChoices[_optIndex[_menuPos[0]][1]][0] = "" + _hardCodeHitVertAngle;
            break;
         case 11:
            _hardCodeHitHorzAngle += num2;
            if (_hardCodeHitHorzAngle < -255) {
               _hardCodeHitHorzAngle = -255;
            } else if (_hardCodeHitHorzAngle > 255) {
               _hardCodeHitHorzAngle = 255;
            }

            _optChoices[_optIndex[_menuPos[0]][1]][0] = "" + _hardCodeHitHorzAngle;
            break;
         case 12:
            _enableUnlimitedOuts = _optSelections[_optIndex[_menuPos[0]][1]] == 1;
            break;
         case 13:
            _hardCodeNextPitch = _optSelections[_optIndex[_menuPos[0]][1]];
            // Selection 8 turns the fixed pitch off and any other index turns it on.
            _enableHardCodeNextPitch = _hardCodeNextPitch != 8;
            break;
         case 14:
            _enablePitchCenter = _optSelections[_optIndex[_menuPos[0]][1]] == 1;
            break;
         case 30:
            m_OutCnt += num2;
            if (m_OutCnt < 0) {
               m_OutCnt = 0;
            } else if (m_OutCnt > 9) {
               m_OutCnt = 9;
            }

            _optChoices[_optIndex[_menuPos[0]][1]][0] = "" + m_OutCnt;
            break;
         case 31:
            // Indexes the round as m_CurrentRound - 1, so m_CurrentRound must be at least 1; the
            // count is clamped to 0..100.
            m_HomerunCount[m_CurrentRound - 1][m_SelectedPlayer] = (short)(m_HomerunCount[m_CurrentRound - 1][m_SelectedPlayer] + num2);
            if (m_HomerunCount[m_CurrentRound - 1][m_SelectedPlayer] < 0) {
               m_HomerunCount[m_CurrentRound - 1][m_SelectedPlayer] = 0;
            } else if (m_HomerunCount[m_CurrentRound - 1][m_SelectedPlayer] > 100) {
               m_HomerunCount[m_CurrentRound - 1][m_SelectedPlayer] = 100;
            }

            _optChoices[_optIndex[_menuPos[0]][1]][0] = "" + m_HomerunCount[m_CurrentRound - 1][m_SelectedPlayer];
            break;
         default:
            break;
         }
      }
   }

   /**
    * Builds a two-row menu, then moves m_bySubState to the follow-on state for 9, 62, 55 or 7 and
    * leaves any other value unchanged.
    */
   private static void MenuSeasonInit() {
      _optOptions = new String[2];
      _optOptions[0] = RM_GetString(11796494);
      _optOptions[1] = RM_GetString(11796493);
      _menuPos[0] = 0;
      _firstRow[0] = 0;
      _selCol[0] = 0;
      _lastRow[0] = 2;
      RefreshMainMenuBB(2, (ASprite)null, 0);
      _backDrawn = false;
      if (m_bySubState == 9) {
         m_bySubState = 10;
      } else if (m_bySubState == 62) {
         m_bySubState = 63;
      } else if (m_bySubState == 55) {
         m_bySubState = 56;
      } else if (m_bySubState == 7) {
         m_bySubState = 8;
      }

      // Anchor 20 is Graphics.TOP | Graphics.LEFT, so the buffered layers are copied with their
      // corner at the screen origin.
      g_graFrontBuffer.drawImage(pBufferedLayers, 0, 0, 20);
   }

   /**
    * Clears a strip width + 1 wide and 9 high centred on x, then draws the text only on half the
    * frames.
    */
   private static void DrawBlinkingMessage(String message, int x, int y, boolean advanceTimer) {
      if (advanceTimer) {
         ++_timer;
      }

      int width = GfxFontGetStringWidth(message);
      DrawBackbufferClip(g_graFrontBuffer, x - (width >> 1) - 1, y, width + 1, 9, 0, 0);
      // Shows the text while the low four bits of _timer are 0 to 7 and hides it for 8 to 15, so
      // it blinks every 8 advances.
      if ((_timer & 15) < 8) {
         GfxFontDrawStringColor(message, x, y, 2, 1, g_graFrontBuffer);
      }
   }

   /**
    * Detects the key pattern 4, 1024, 256, 16 entered twice in a row and toggles _cheatsEnabled
    * when the eighth key arrives.
    */
   private static void CheckForCheatCodeInput() {
      if (m_keys_pressed != 0) {
         if ((m_iCheatStep == 0 || m_iCheatStep == 4) && (m_keys_pressed & 4) != 0) {
            ++m_iCheatStep;
         } else if ((m_iCheatStep == 1 || m_iCheatStep == 5) && (m_keys_pressed & 1024) != 0) {
            ++m_iCheatStep;
         } else if ((m_iCheatStep == 2 || m_iCheatStep == 6) && (m_keys_pressed & 256) != 0) {
            ++m_iCheatStep;
         } else {
            if ((m_iCheatStep == 3 || m_iCheatStep == 7) && (m_keys_pressed & 16) != 0) {
               // The post-increment leaves the step at 8, so the next key press falls through to
               // the reset; any out-of-order key also resets the step to 0 without counting as a
               // new first key.
               if (m_iCheatStep++ == 7) {
                  _cheatsEnabled = !_cheatsEnabled;
                  Sound_Play(_cheatsEnabled ? 8 : 9, true);
                  System.out.println("CHEATS ENABLED!");
               }
            } else {
               m_iCheatStep = 0;
            }
         }
      }

   }
   
   /**
    * Fills one option row with the strings for the inclusive id range firstChoiceId..lastChoiceId;
    * for example, 11468809..11468812 gives four choices.
    */
   private static void GetOptionsAndChoices(int option, int titleId, int firstChoiceId, int lastChoiceId) {
      _optOptions[option] = RM_GetString(titleId);
      _optChoices[option] = new String[lastChoiceId - firstChoiceId + 1];
      int choiceId = firstChoiceId;
      int index = 0;

      while(choiceId <= lastChoiceId) {
         _optChoices[option][index] = RM_GetString(choiceId);
         // Only for this title, each choice text gets a suffix: choice 11468810 gets one string
         // and every other choice gets another.
         if (titleId == 11468808) {
            if (choiceId == 11468810) {
               _optChoices[option][index] = _optChoices[option][index] + " " + RM_GetString(11534343);
            } else {
               _optChoices[option][index] = _optChoices[option][index] + " " + RM_GetString(11468801);
            }
         }

         ++index;
         ++choiceId;
      }

   }

   /**
    * Moves the cursor one row with wraparound, saving the old row first; for example, with four
    * options, moving down from row 3 goes to 0.
    */
   private static void UpdateExhibitionSelectionUpDown(int upKey, int downKey) {
      if ((m_keys_pressed & downKey) != 0) {
         _menuPrevSelection = _menuPos[0];
         if (++_menuPos[0] >= _optOptions.length) {
            _menuPos[0] = 0;
         }
      } else if ((m_keys_pressed & upKey) != 0) {
         _menuPrevSelection = _menuPos[0];
         if (--_menuPos[0] < 0) {
            _menuPos[0] = _optOptions.length - 1;
         }
      }

   }
   
   private static void UpdateExhibitionSelection() {
      // left
      if ((m_keys_pressed & 524320) != 0) {
         // Set to -1 instead of a row index whenever the choice changes rather than the row.
         _menuPrevSelection = -1;
         if (--_optSelections[_menuPos[0]] < 0) {
            _optSelections[_menuPos[0]] = (byte)(_optChoices[_menuPos[0]].length - 1);
         }
      } 
      // right
      else if ((m_keys_pressed & 1048704) != 0) {
          _menuPrevSelection = -1;
          if (++_optSelections[_menuPos[0]] >= _optChoices[_menuPos[0]].length) {
              _optSelections[_menuPos[0]] = 0;
          }
      } 
      else if ((m_keys_pressed & 1300) != 0 && _gameState == 60) {
         _menuPrevSelection = -1;
      }

      // Vertical movement is checked on every call after the horizontal keys, whatever they did.
      UpdateExhibitionSelectionUpDown(262152, 2097664);
   }

   /**
    * Seeds the four rows from the current globals so the menu opens on the active settings; the
    * duration row is set by SetSelectedGameDuration instead.
    */
   private static void GameExhibitionOptionsInit() {
      _optOptions = new String[4];
      _optChoices = new String[4][];
      _optSelections = new byte[4];
      _optSubTitle = RM_GetString(11468802);
      GetOptionsAndChoices(0, 11796507, 11796508, 11796511);
      _optSelections[0] = (byte)_difficulty;
      GetOptionsAndChoices(1, 11468808, 11468809, 11468812);
      SetSelectedGameDuration(1);
      GetOptionsAndChoices(2, 11468803, 11468804, 11468805);
      _optSelections[2] = (byte)_homeTeam;
      GetOptionsAndChoices(3, 11468813, 11468814, 11468815);
      _optSelections[3] = (byte)_gameTime;
      _backDrawn = false;
      _menuPos[0] = 0;
      // Sub state 9 selects GameExhibitionOptions on the next frame.
      m_bySubState = 9;
   }

   private static void GameExhibitionOptions() {
      if (!_backDrawn) {
         GameExhibitionStaticInterface(65537);
      }

      GameExhibitionDynamicInterface$62490681(15, 110, 145, 12, true, (String)null);
      UpdateExhibitionSelection();
      // Confirming commits every row at once; the 32768 mask instead frees the menu and switches
      // state.
      if ((m_keys_pressed & 0x410040) != 0) {
         Sound_Play(8, false);
         _difficulty = _optSelections[0];
         _fieldingMode = 1;
         // The inning count is the first character of the chosen duration text, so every duration
         // choice must begin with a digit; for example, text starting with '3' gives 3 innings.
         _gameInnings = Integer.parseInt(_optChoices[1][_optSelections[1]].substring(0, 1));
         _gameTime = _optSelections[3];
         _homeTeam = _optSelections[2];
         // Teams are only 0 and 1, so the visitor is always the other index.
         _visitingTeam = _homeTeam == 1 ? 0 : 1;
         // sky colour follows the chosen time of day
         SetSkyColor(_optSelections[3] <= 3 ? (int)_optSelections[3] : -1);
         m_bySubState = 10;
      } else if ((m_keys_pressed & 32768) != 0) {
         Sound_Play(9, false);
         GameExhibitionFree();
         StateSwitchNext$4868d30e(2, 1);
      }

   }

   /**
    * Loads the team names, 30 x 5 stat bytes, jersey sprite and celebration animations, then
    * enters sub state 11 and draws the background.
    */
   private static void GameTeamSelectionInit() {
      RM_Load(78);
      RM_Load(109);
      // Waits for the loads so that RM_Resource[109] is filled before it is read below.
      RM_Synchronize();
      int statIndex = 0;
      _teamsStats = new byte[30][5];
      byte[] statsData = (byte[])RM_Resource[109];
      _optSubTitle = RM_GetString(11468816);
      _optSelections = new byte[m_bySubState == 20 ? 1 : 2];
      _optOptions = new String[]{"\\" + RM_GetString(11468804), "\\" + RM_GetString(11468805)};
      _optChoices = new String[1][30];
      int team = 0;

      while(team < 30) {
         _optChoices[0][team] = RM_GetString(5111808 + team);

         for(int stat = 0; stat < 5; ++stat) {
            // Stats are read in team order with five bytes per team, so the resource needs at
            // least 150 bytes.
            _teamsStats[team][stat] = statsData[statIndex++];
         }

         ++team;
      }

      // -1 marks an unset team, in which case the defaults 18 and 25 used in _teamID are chosen.
      if (_teamID[0] != -1) {
         _optSelections[0] = _teamID[0];
      } else {
         _optSelections[0] = (byte)18;
      }

      _sprTeamJersey = CreateSprite(26, 0, false);
      _teamPalette[0] = _teamPalettes[_optSelections[0]];
      if (_gameMode <= 1) {
         if (_teamID[1] != -1) {
            _optSelections[1] = _teamID[1];
         } else {
            _optSelections[1] = (byte)25;
         }

         _teamPalette[1] = _teamPalettes[_optSelections[1]];
         // The home side's palette index is raised by one, so each team's home colours follow its
         // base palette entry.
         if (_homeTeam == 0) {
            ++_teamPalette[0];
         } else {
            ++_teamPalette[1];
         }
      }

      _celebratingRunners = new int[2][];
      _celebratingRunners[0] = NewAnimatedObject(33, 14, true);
      _celebratingRunners[1] = NewAnimatedObject(33, 14, false);
      // One runner stands on each side of the screen at the same height and plays a different
      // action.
      AOsetPosition(_celebratingRunners[0], 47, 113);
      AOsetPosition(_celebratingRunners[1], 135, 113);
      AOsetNextAction(_celebratingRunners[0], 0, true);
      AOsetNextAction(_celebratingRunners[1], 1, true);
      _teamSelectionGrassOffset = 0;
      _menuPos[0] = 0;
      _backDrawn = false;
      LoadPalettesData();
      m_bySubState = 11;
      GameExhibitionStaticInterface(0);
   }
}
