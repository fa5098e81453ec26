/*
 * Runs the per-frame steps of a baseball match on a 176x220 MIDP canvas: a timed team-presentation
 * intro, the field umpires' safe/out calls, the derby score screens and the pitching steps. Every
 * routine is static and is meant to be called once per frame, moving forward by the shared _timer
 * and flags such as _backDrawn, then handing over through setGameState, _gameState or
 * _nextGameState. World coordinates become screen coordinates by subtracting the camera
 * nPositionX/nPositionY. Ball and target positions carry 7 fractional bits, so a shift right by 7
 * gives pixels.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvasEx extends Canvas implements Runnable {
	/**
	 * Palette for GfxFontDrawMultiStringsColor; -1 is the resting value, and it is set to 94 only
	 * around the coliseum-name draw in DrawTeamPresentation.
	 */
	static int m_iMultiStringPalId = -1;
    static Image pBufferedLayers;
    static int nPositionX;
    static int nPositionY;
    /**
     * Shared sprite slots indexed by fixed numbers; this code uses 8 for the static umpire frames,
     * 25 and 36 for the presentation art, and nulls 23, 25 and 36 when the intro ends.
     */
    static ASprite[] pStaticASprite = new ASprite[37];

    /**
     * Plays the intro as a 19-step animation driven by _timer and returns false while it runs; it
     * returns true once _timer has passed 18, or when resuming after an interrupt, which only
     * redraws the cached pBufferedLayers and advances.
     */
    private static  boolean DrawTeamPresentation() {

        if(bFromInterrupt) {

            g_graFrontBuffer.drawImage(pBufferedLayers, 0, 0, Graphics.LEFT | Graphics.TOP);
            _timer++;

            return true;
        }
        // The !bFromInterrupt test is always true here, because the interrupt case has already
        // returned.
        if(_timer >= 19 && !bFromInterrupt) {
            _timer++;
            return true;
        }

        // The first step releases game and menu resources, loads the three sprites and renders the
        // static background, bars and coliseum name inside a back-buffer redirect, which the later
        // steps redraw from pBufferedLayers.
        if(_timer == 0) {

            if(!Sound_IsPlaying(12)) {
                Sound_Play(12, true);
            }
            // The coliseum name is picked by _skyType, added to a base string id.
            String coliseumName = RM_GetString(11862055 + _skyType);

            GameFree(false);
            MenuFree();

            LoadPalettesData();
            RM_Synchronize();

            pStaticASprite[25] = CreateSprite(171, 0, false);
            pStaticASprite[36] = CreateSprite(2, 0, false);
            _sprTeamJersey = CreateSprite(26, 0, false);

            RedirectToBackBufferBegin(13);

            g_graFrontBuffer.setClip(0, 0, 176, 220);

            GfxFontReSetSpacing();

            DrawGradiant(g_graFrontBuffer, 0, 0, 176, 37, 0xE3E3E3, 0x9B9B9B, 0x25);
            DrawGradiant(g_graFrontBuffer, 0, 140, 176, 84, 0x575757, 0x726F71, 0x25);

            g_graFrontBuffer.setColor(0x000000);
            g_graFrontBuffer.fillRect(0, 203, 176, 1);
            DrawGradiant(g_graFrontBuffer, 0, 203, 176, 17, 0xEAEAEA, 0x9B9B9B, 0x25);

            g_graFrontBuffer.setColor(0xFFFFFF);
            g_graFrontBuffer.fillRect(0, 37, 176, 5);
            g_graFrontBuffer.fillRect(0, 135, 176, 5);

            pStaticASprite[36].PaintFrame(g_graFrontBuffer, 0, 0, 40, 0, 0, 0);

            m_iMultiStringPalId = 94;
            GfxFontDrawMultiStringsColor(coliseumName, 86, 151, 2, 0, false);
            m_iMultiStringPalId = -1;
            pStaticASprite[25].PaintFrame(g_graFrontBuffer, 0, 88, 1, 0, 0, 0);

            RedirectToBackBufferEnd();

        }
        // Each step before the last starts from the cached background, so the sliding elements
        // below are redrawn on a clean picture every frame.
        if(_timer < 19) {
            g_graFrontBuffer.drawImage(pBufferedLayers, 0, 0, Graphics.LEFT | Graphics.TOP);
        }
        // The last step's drawing falls between this RedirectToBackBufferBegin and the
        // RedirectToBackBufferEnd at step 19, after which pBufferedLayers is drawn once more.
        if(_timer == 18) {
            RedirectToBackBufferBegin(12);
        }
        if(_timer >= 5) {
            // Jerseys slide in from both sides over steps 5 to 10, 27 px per step, capped at 135;
            // at step 7 position is 54, so the visiting jersey sits at x 101 and the home jersey
            // at x 33.
            int position = Math.min(_timer - 5, 5) * 27;
            _sprTeamJersey._cur_pal = _visitingTeam;
            _sprTeamJersey.PaintFrame(g_graFrontBuffer, 1, 176 - position - 21, 70, 0, 0, 0);
            _sprTeamJersey._cur_pal = _homeTeam;
            _sprTeamJersey.PaintFrame(g_graFrontBuffer, 1, position - 21, 70, 0, 0, 0);
        }
        if(_timer >= 11) {
            // Two modules of sprite 25 slide in 26 px per step, capped at 78 from step 13 on; at
            // step 11 position is 26, giving x -53 for the upper module and x 150 for the lower
            // one.
            int position = Math.min(_timer - 10, 3) * 26;
            pStaticASprite[25].m_bWiseModule = true;
            pStaticASprite[25].PaintModule(g_graFrontBuffer, 1, position - 79, 40, 0);
            pStaticASprite[25].PaintModule(g_graFrontBuffer, 1, 176 - position, 115, 1);
            pStaticASprite[25].m_bWiseModule = false;
        }
        if(_timer >= 14) {
            // City names are loaded once, on step 14, and kept in _teamCity; they are indexed by
            // _visitingTeam and _homeTeam, so these two must be 0 and 1 in either order.
            if(_teamCity == null) {
                RM_Load(78);
                RM_Synchronize();

                _teamCity = new String[2];
                _teamCity[_visitingTeam] = RM_GetString(5111808 + _teamID[_visitingTeam]);
                _teamCity[_homeTeam] = RM_GetString(5111808 + _teamID[_homeTeam]);
                RM_Free(78);
            }
            GfxFontDrawStringColor("\\"+_teamCity[_visitingTeam], 43, 44, 2, 1, g_graFrontBuffer);
            GfxFontDrawStringColor("\\"+_teamCity[_homeTeam], 137, 119, 2, 1, g_graFrontBuffer);

            pStaticASprite[25].PaintFrame(g_graFrontBuffer, 1, 88, 83, 0, 0, 0);
        }
        // The step counter advances after drawing, so the cleanup below runs on the call that
        // draws step 18.
        _timer ++;
        if(_timer == 19) {
            RedirectToBackBufferEnd();
            g_graFrontBuffer.drawImage(pBufferedLayers, 0, 0, Graphics.LEFT | Graphics.TOP);
            pStaticASprite[23] = null;
            pStaticASprite[25] = null;
            pStaticASprite[36] = null;
            RM_Synchronize();
        }
        return false;
    }

    /**
     * Draws the four field umpires for the current camera, plus the inset window when the active
     * umpire has a call and _fieldUmpireInWindow is false.
     */
    private static void PaintFieldUmpires() {
        int xx, yy;
        int spr, i;

        // DRAW DIAMOND MANAGER (when on window)
        if(!_fieldUmpireInWindow) {
            if(_fieldUmpireAction != 0) {
                DrawUmpireWindow(15, 15);
                AOsetPosition(_umpire, 49, 53);
                AOdrawCurrentFrame(_umpire, g_graFrontBuffer);
            }
        }
        // DRAW FIELD MANAGERS
        for(i = 1; i <= 4; i++) {
            // UMPIRE_LAYOUT holds world positions, so subtracting the camera gives screen
            // coordinates.
            xx = UMPIRE_LAYOUT[i][0] - nPositionX;
            yy = UMPIRE_LAYOUT[i][1] - nPositionY;
            spr = UMPIRE_LAYOUT[i][2];

            if(!IsUmpireOnScreen(i)) continue;

            // Only the umpire at _fieldUmpireBase is animated through _umpire; the others show
            // their fixed frame from sprite 8.
            if(_fieldUmpireBase != i) {
                pStaticASprite[8].PaintFrame(g_graFrontBuffer, spr, xx, yy,
                        0, 0, 0);
            } else {
                AOsetPosition(_umpire, xx, yy);
                AOdrawCurrentFrame(_umpire, g_graFrontBuffer);
            }
        }
    }

    /**
     * Returns the umpires to idle: umpire 1 active, no call, window flag true and action 0 started
     * at once.
     */
    private static void ResetFieldUmpires() {
        _fieldUmpireBase = 1;
        _fieldUmpireAction = 0;
        _fieldUmpireInWindow = true;
        AOsetNextAction(_umpire, 0, true);
    }

    //============================================
    //SET FRAMES AND MODE FOR UMPIRES ACTIONS
    //
    //INPUT
    //actionCode    1 = SAFE
    //              2 = OUT
    //
    //============================================
    static void SetUmpireAction(int actionCode) {
        // Any actionCode other than 1 or 2 leaves frame at 0, though the out sound still plays.
        int frame = 0;

        ResetFieldUmpires();

        //det the nearest umpire to the ball
        _fieldUmpireBase = GetClosestUmpireToBall();
        _fieldUmpireAction = actionCode;

        // An umpire off screen is shown in the window; one on screen takes the
        // next frame (+1) when he stands near the screen edge
        if(!IsUmpireOnScreen(_fieldUmpireBase)) {
            // An umpire off screen is given the window frames (6 safe, 14 out) and the window flag
            // is cleared, so PaintFieldUmpires draws the inset.
            if(actionCode == 1) frame = 6;
            else if(actionCode == 2) frame = 14;
            _fieldUmpireInWindow = false;
        } else {
            boolean mirrored = false;

            if(_fieldUmpireBase == 1 && actionCode == 1) frame = 2;         //safe
            else if(_fieldUmpireBase == 1 && actionCode == 2) frame = 10;    //out
            else if(_fieldUmpireBase == 2 && actionCode == 1) frame = 6;    //safe
            else if(_fieldUmpireBase == 2 && actionCode == 2) frame = 14;   //out
            else if(_fieldUmpireBase == 3 && actionCode == 1) {
                frame = 8;  //safe
                mirrored = true;
            } else if(_fieldUmpireBase == 3 && actionCode == 2) {
                frame = 16; //out
                mirrored = true;
            } else if(_fieldUmpireBase == 4 && actionCode == 1) frame = 2;  //safe
            else if(_fieldUmpireBase == 4 && actionCode == 2) frame = 10;    //out

            // Screen x of the chosen umpire, used to test the edge; for umpire 1 at world x 864
            // with camera x 713, xx is 151, so the unmirrored frame moves on by one.
            int xx = UMPIRE_LAYOUT[_fieldUmpireBase][0] - nPositionX;

            if((mirrored && xx <= 13) || (!mirrored && xx >= 151)) {
                frame += 1;
            }
        }
        // Sound 3 follows a safe call and sound 4 any other code.
        Sound_Play((actionCode == 1)? 3 : 4, true);
        AOsetNextAction(_umpire, frame, false);
    }

    /**
     * Picks the umpire closest to the ball; the thresholds are the midpoints between the
     * UMPIRE_LAYOUT positions: x 528 between 396 and 660, x 762 between 660 and 864, y 380 between
     * 300 and 460.
     */
    private static  int GetClosestUmpireToBall() {
        // _posX >> 7 turns the fixed-point ball position into world pixels before comparing.
        if(_objBall._posX >> 7 < 528) {
            return 3;
        } else if(_objBall._posX >> 7 > 762) {
            return 1;
        }
        if(_objBall._posY >> 7 < 380) {
            return 2;
        } else return 4;
    }

    /**
     * Treats the umpire as a box 16 px to each side of its anchor, 31 px above and 3 px below, and
     * returns true if that box overlaps the 176x220 view at the camera position.
     */
    private static  boolean IsUmpireOnScreen(int id) {
        int xx = UMPIRE_LAYOUT[id][0];
        int yy = UMPIRE_LAYOUT[id][1];

        if(xx + 16 >= nPositionX && xx - 16 <= nPositionX + 176 &&
                yy + 3 >= nPositionY && yy - 31 <= nPositionY + 220) {
            return true;
        }
        return false;
    }

    /**
     * Draws a 48x48 inset frame filled with a 4x4 grid of 12 px tiles, taken from tile columns 54
     * to 57 and rows 22 to 25.
     */
    private static void DrawUmpireWindow(int x, int y) {

        int xx, yy;
        int i, j;

        // CLIP WINDOW
        g_graFrontBuffer.setClip(0, 0, 176, 220);

        DrawSimpleFrame(g_graFrontBuffer, x, y, 48, 48);

        // yy and i step down the rows while the inner loop resets xx to x for each row, so tiles
        // fill the frame row by row.
        for(xx = x, yy = y, i = 0; i < 4; yy += 12, i++) {
            for(xx = x, j = 0; j < 4; xx += 12, j++) {
                DrawTile(54 + j, 22 + i, g_graFrontBuffer, xx, yy);
            }
        }

        // CLIP WINDOW
        g_graFrontBuffer.setClip(0, 0, 176, 220);
    }

    /**
     * Whether the current state's static screen has already been drawn; states clear it to force
     * one full redraw.
     */
    static boolean _backDrawn;

    static String[] _teamCity;


    static int _homeTeam, _visitingTeam;

    static int[] _anmPitchMeter;
    static int[] _anmPitchMeterArrow;

    /**
     * Team ids added to a base string id to fetch city names; indexed by _homeTeam and
     * _visitingTeam.
     */
    static byte[] _teamID = {18, 25};
    static int _ballPrintColor = -1;
    static int _ballTargetX, _ballTargetY;
    static byte _pitchMeterSpeed;

    static int _skyType;
    static boolean _isGameOver;
    static ASprite _sprTeamJersey;
    static boolean _updateObjects = true;

    static boolean s_InGameMenuAvailable = false;
    static boolean _drawCall = false;

    /**
     * Row 0 is null so umpire ids 1 to 4 index directly; each row is world x, world y and the
     * frame drawn from sprite 8.
     */
    static final int[][] UMPIRE_LAYOUT = {
            null,
            {864, 384, 0},
            {660, 300, 2},
            {396, 384, 1},
            {642, 460, 0}
    };

    static int _outCnt;
    static short[] _totalScore;
    static int[] _umpire;

    static int _fieldUmpireBase;
    static int _fieldUmpireAction;
    static boolean _fieldUmpireInWindow;  //true when on window

    /**
     * Moves the derby on a round, stops all sounds and writes state 42 straight into _gameState
     * rather than going through setGameState.
     */
    private static void GameState_Derby_End_Of_Round() {
        s_InGameMenuAvailable = false;

        CDerby_NextRound();

        Sound_StopAll();

        _gameState = 42;

    }

    static int m_keys_pressed, m_keys_state;

    static byte[] _pitchesStat;
    static int _offsetToPitcher;

    static byte m_CurrentRound;
    static byte m_SelectedPlayer;
    static boolean m_DerbyIsOver;

    static int _FPS;
    static Graphics g_graFrontBuffer;
    static boolean bFromInterrupt;

    /**
     * Freezes pitcher and batter in their poses, sorts the standings up to the current round (or
     * the one before while the derby still runs) and clears _backDrawn so the score screen draws
     * once.
     */
    private static void GameState_Derby_Show_Score_Load() {
        s_InGameMenuAvailable = false;

        _objPitcher._draw = true;
        _objPitcher._doUpdate = false;

        AOsetNextAction(_objPitcher._sprite, 1, false);

        _objBatter._draw = true;
        _objBatter._doUpdate = false;

        _objBatter.BatterStand();

        // SORT PARTICIPANTS
        CDerby_SortParticipants(m_DerbyIsOver ? m_CurrentRound : m_CurrentRound - 1);

        _backDrawn = false;

        setGameState(43);

    }

    private static void GameState_Derby_Show_Score() {
        s_InGameMenuAvailable = false;

        // The score screen is drawn only on the first frame; later frames just wait for a key.
        if(!_backDrawn) {

            DrawBackgroundImage(true, 220);
            GfxFontDrawStringColor(RM_GetString(11796495), 88, 210, 2, 1, g_graFrontBuffer);

            DrawTextBoxTitle(g_graFrontBuffer, 3, 61, 170, 138, 0, RM_GetString(11337752), 1, !_backDrawn);
            DerbyDrawScore(8, 82, 159, 98);

            DisableBatterPitcherBall();

            _objBatter._draw = false;
            _objPitcher._draw = false;

            _backDrawn = true;
        }

        if(m_keys_pressed != 0) {
            // THE DERBY GOES ON FOR THE SELECTED PLAYER
            if(!m_DerbyIsOver && CDerby_LastRoundForParticipant(m_SelectedPlayer) >= m_CurrentRound - 1) {
                GameDerbyLoad(-1);

                setGameState(45);
                _updateObjects = false;
                return;
            }

            SetBackBufferCurrentContentType(0);

            int state;

            // A winner goes to state 40 with animation 0; otherwise animation 1 plays with _timer
            // set to 90 and the state becomes 44.
            if(CDerby_IsSelectedPlayerTheWinner()) {
                LoadWinLoseAnim(0);
                state = 40;
            } else {
                LoadWinLoseAnim(1);
                _timer = 90;
                state = 44;
            }

            setGameState(state);
        }
    }

    private static void GameState_Derby_Lose() {
        s_InGameMenuAvailable = false;
        DrawFinalScoreAndImage();

    }

    private static void GameState_Derby_Batter_Intro() {
        s_InGameMenuAvailable = false;
        DrawBatterView(false);

    }

    /**
     * Waits for one of four direction masks, maps it to pitch slot 1 to 4 through GetPitchType,
     * and accepts the pitch only if the type is not 8, still has a nonzero _pitchesStat entry and
     * lies in 0 to 12.
     */
    private static void GameState_Pitching_Step3() {
        int pitchType = 8;
        boolean pitchSelected = false;

        // The 0x400040 mask also picks slot 1, the same slot as the mask that moves the target up
        // in Step5.
        if((m_keys_pressed & 0x40008) != 0 || (m_keys_pressed & 0x400040) != 0)
        {
            if((pitchType = GetPitchType(1, _offsetToPitcher)) != 8 && _pitchesStat[pitchType] != 0) {
                _objBall._update = pitchType;
                pitchSelected = _objBall._update >= 0 && _objBall._update <= 12;
            }
        } else if((m_keys_pressed & 0x80020) != 0)
        {
            if((pitchType = GetPitchType(2, _offsetToPitcher)) != 8 && _pitchesStat[pitchType] != 0) {
                _objBall._update = pitchType;
                pitchSelected = _objBall._update >= 0 && _objBall._update <= 12;
            }
        } else if((m_keys_pressed & 0x100080) != 0)
        {
            if((pitchType = GetPitchType(3, _offsetToPitcher)) != 8 && _pitchesStat[pitchType] != 0) {
                _objBall._update = pitchType;
                pitchSelected = _objBall._update >= 0 && _objBall._update <= 12;
            }
        } else if((m_keys_pressed & 0x200200) != 0)
        {
            if((pitchType = GetPitchType(4, _offsetToPitcher)) != 8 &&
                    _pitchesStat[pitchType] != 0) {
                _objBall._update = pitchType;
                pitchSelected = _objBall._update >= 0 && _objBall._update <= 12;
            }
        }

        DrawBatterView(false);

        // _UIUpdated is cleared only on the first frame after _backDrawn was reset.
        if(!_backDrawn) _UIUpdated = false;
        _backDrawn = true;

        if(pitchSelected) {
            // _timer is reset so the next state can count its frames from zero.
            _timer = 0;
            setGameState(19);
        }

    }

    /**
     * For the first six frames it restores the background only inside the clip around the chosen
     * slot's icon; the icons sit relative to x 121 for batting side 0 or x 10 otherwise, so slot 1
     * on side 0 is cleared at x 137.
     */
    private static void GameState_Pitching_Step4() {
        if(_timer <= 5) {
            if(_objBall._update == GetPitchType(1, _offsetToPitcher)) {
                g_graFrontBuffer.setClip((_objBatter._battingSide == 0 ? 121 : 10) + 22 - 6, 124, 13, 9);
            } else if(_objBall._update == GetPitchType(2, _offsetToPitcher)) {

                g_graFrontBuffer.setClip((_objBatter._battingSide == 0 ? 121 : 10) - 2 - 6 - 2, 150, 9, 13);
            } else if(_objBall._update == GetPitchType(3, _offsetToPitcher)) {

                g_graFrontBuffer.setClip((_objBatter._battingSide == 0 ? 121 : 10) + 45 + 1, 150, 9, 13);
            } else if(_objBall._update == GetPitchType(4, _offsetToPitcher)) {
                g_graFrontBuffer.setClip((_objBatter._battingSide == 0 ? 121 : 10) + 22 - 6, 180, 13, 9);
            }
            DrawBackgroundImage(false, 220);
        }
        DrawBatterView(false);
        if(!_backDrawn) _UIUpdated = false;
        _backDrawn = true;

    }

    static int _pitchMeterPhase;
    static byte _pitchMeterResult, _pitchMeterScore;

    /**
     * Moves the pitch target each frame and, on the throw mask, sets the pitch meter speed from
     * where the target sits.
     */
    private static void GameState_Pitching_Step5() {
        //UPDATE BALL TARGET
        int leftBound = 111 << 6;
        int rightBound = 241 << 6;

        if(_objBatter._battingSide == 0) {
            leftBound = 71 << 6;
        } else {
            rightBound = 281 << 6;
        }

        //OLD POSITION
        DrawBackbufferClip(g_graFrontBuffer, (_ballTargetX - 512) >> 7, (_ballTargetY - 512) >> 7, 8, 8, 0, 0);
        DrawBackbufferClip(g_graFrontBuffer, (_ballTargetX - 512) >> 7, 203, 8, 8, 0, 0);

        //UPDATE BATTER VIEW
        DrawBatterView(false);
        if(!_backDrawn) _UIUpdated = false;
        _backDrawn = true;

        _timer++;

        // m_keys_pressed | m_keys_state keeps the target moving while a key is held; only the
        // first matching mask applies per frame.
        if(((m_keys_pressed | m_keys_state) & 0x40008) != 0) {
            _ballTargetY -= 320;
        } else if(((m_keys_pressed | m_keys_state) & 0x80020) != 0) {
            _ballTargetX -= 320;
        } else if(((m_keys_pressed | m_keys_state) & 0x100080) != 0) {
            _ballTargetX += 320;
        } else if(((m_keys_pressed | m_keys_state) & 0x200200) != 0) {
            _ballTargetY += 320;
        } else if(((m_keys_pressed | m_keys_state) & 4) != 0) // 45-left-up
        {
            // 226 is about 320 / sqrt 2, so a diagonal step covers the same distance as a straight
            // step of 320, 2.5 px.
            _ballTargetY -= 226;
            _ballTargetX -= 226;
        } else if(((m_keys_pressed | m_keys_state) & 0x10) != 0) // 45-right-up
        {
            _ballTargetY -= 226;
            _ballTargetX += 226;
        } else if(((m_keys_pressed | m_keys_state) & 0x100) != 0) // 45-left-down
        {
            _ballTargetY += 226;
            _ballTargetX -= 226;
        } else if(((m_keys_pressed | m_keys_state) & 0x400) != 0) { // 45-right-down
            _ballTargetY += 226;
            _ballTargetX += 226;
        }

        //CHECK BALL TARGET
        if(_ballTargetX < leftBound) _ballTargetX = leftBound;
        else if(_ballTargetX > rightBound) _ballTargetX = rightBound;

        // The target height stays between 14464 and 24960, which is 113 to 195 px.
        if(_ballTargetY < 14464) _ballTargetY = 14464;
        else if(_ballTargetY > 24960) _ballTargetY = 24960;

        // The tests run in order and the first match wins: an outer band gives speed 2 and an
        // inner band speed 1, so x 9000 gives 2 whatever y is, x 11000 with y 18500 gives 0, and a
        // target in none of the bands gives 1.
        if((m_keys_pressed & 0x400040) != 0) {
            // DETERMINE PITCH SPEED
            if(_ballTargetX >= 8640 && _ballTargetX <= 9514 ||
                _ballTargetX >= 13010 && _ballTargetX <= 13888 ||
                _ballTargetY >= 15488 && _ballTargetY <= 16597 ||
                _ballTargetY >= 21033 && _ballTargetY <= 22144)
                _pitchMeterSpeed = 2;
                else if(_ballTargetX >= 9514 && _ballTargetX <= 10388 ||
                    _ballTargetX >= 12136 && _ballTargetX <= 13010 ||
                    _ballTargetY >= 16362 && _ballTargetY <= 17706 ||
                    _ballTargetY >= 19924 && _ballTargetY <= 21033)
                    _pitchMeterSpeed = 1;
                else if(_ballTargetX >= 10388 && _ballTargetX <= 12136 ||
                        _ballTargetY >= 17706 && _ballTargetY <= 19924)
                    _pitchMeterSpeed = 0;
                    else _pitchMeterSpeed = 1;

            //SET POSITION
            _objBall.setBallSize(2);  //BALL HAS BEEN THROWN
            _objBall._endX = _ballTargetX;
            _objBall._endY = _ballTargetY;
            _objBatter._doUpdate = true;
            _timer = 0;
            // Clearing _backDrawn makes the next state redraw its screen once.
            _backDrawn = false;
            _drawPitchSpeed = false;
            _ballPrintColor = -1;

            //RESET PITCH-TYPE METER
            _pitchMeterPhase = 0;
            _pitchMeterResult = _pitchMeterScore = 0;
            AOReset(_anmPitchMeter);
            AOReset(_anmPitchMeterArrow);
            ResetPitchMeterAnimation();

            _FPS += 5;

            _nextGameState = 48;
        }
    }

    /**
     * Restores the background over the meter areas every frame, then redraws the batter view.
     */
    private static void GameState_Pitching_Step6() {

        // delete meter
        DrawBackbufferClip(g_graFrontBuffer, 54, 98, 55, 56, 0, 0);
        DrawBackbufferClip(g_graFrontBuffer, 50, 150, 76, 9, 0, 0);

        DrawBatterView(false);

        _backDrawn = true;

    }


    /**
     * Counts frames while the pitch plays out, clears the meter for the first 14 frames and
     * decides what follows a third out.
     */
    private static void GameState_Pitching_Run() {
        _timer++;

        // REMOVE PITCH METER
        if(_timer <= 14) {
            DrawBackbufferClip(g_graFrontBuffer, 54, 98, 55, 56, 0, 0);
        }
        DrawBatterView(false);

        if(_outCnt == 3) {
            // Nothing moves on while _drawCall is set, so the third out waits for any call
            // animation to finish.
            if(!_drawCall) {
                if(_isGameOver) {
                    // RESET OUT COUNT
                    _outCnt = 0;

                    // A tie counts as a loss and goes to state 38.
                    if(_totalScore[0] > _totalScore[1])         // G_USER WIN!
                        setGameState(37);
                    else                                        // G_USER LOSE!
                        setGameState(38);

                } else
                    setGameState(10);
            }
        } else
        {
            // On frame 9 of a pitch that is not a third out, the pitcher's _update is set to 1.
            if(_timer == 9)
                _objPitcher._update = 1;
        }

        _backDrawn = true;
    }

	/*====================================================================

		GAME ENGINE: BEGIN

	======================================================================*/

    /*====================================================================

        IN-GAME COMMON DATA, TO BE RESPECTED THROUGHOUT THE GAME (MULTIMODES)

	======================================================================*/
    static int _gameState;
    static int _nextGameState = -1;
    static boolean _UIUpdated;
    static boolean _drawPitchSpeed;


    // Share variables
    static int _timer;
    // GAME VARIABLES
    static CObject _objBatter;
    static CObject _objPitcher;
    static CObject _objBall;
}
