/*
 * Draws the in-game overlays of a baseball game onto the shared front buffer g_graFrontBuffer: the
 * count and inning top bar, the derby top bar, call and control boxes, the context help bar,
 * arrows and the ball cursor. It also runs the main menu's loading screen one step per frame.
 * Everything is static and shares state through static fields: game counters such as _ballCnt,
 * _outCnt and _inning, the _objects table and the sprite references. Key input passes through two
 * stages: Keypad_AddEvent gathers bits from codes that PhoneToKey maps, and Keypad_UpdateState
 * publishes them once per frame into m_keys_pressed and m_keys_state, which MenuMainLoad reads.
 * The screen is handled as 176 by 220 pixels, so most drawing first resets the clip to that full
 * area.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvasEx extends Canvas implements Runnable {
    /**
     * Indexed by resource id; MenuMainLoad reads slot 170 only after RM_Load and RM_Synchronize
     * have run for it.
     */
    static Object[] RM_Resource;
    static Image pBufferedLayers;
    static int nPositionY;
    static int _timer;
    static int _gameState;
    static CObject _objBatter;
    static CObject _objPitcher;
    static CObject _objBall;
    /**
     * 37 shared sprites; this code uses index 6 for the batter/pitcher arrow and index 7 for the
     * soft-key label.
     */
    static ASprite[] pStaticASprite = new ASprite[37];
    static int _gameMode;
    static boolean _offense;
    static boolean _backDrawn;
    static String[] _teamCity;
    static byte[] _teamPalettes;
    static int _ballTargetX;
    static int _ballTargetY;
    static int _showTime;
    static ASprite _sprBaseballSplash;
    static ASprite _sprBaseballLogo;
    static ASprite _sprMenuBackground;
    static ASprite _sprTeamJersey;
    /**
     * Bit i, for i from 1 to 3, marks base i as listed in the steal box; the same bit in
     * s_BaseStealChosen selects which prefix character that row gets.
     */
    static int s_BaseStealAvailable;
    static int s_BaseStealChosen;
    static int _adTimer;
    static int _strikeCnt;
    static int _ballCnt;
    static int _outCnt;
    static int _inning;
    static short[] _totalScore;
    static Image _imgContextHelpBar;
    /**
     * Holds the string id last rendered into _imgContextHelpBar; a value of 0 or less forces the
     * cached image to be redrawn on the next call.
     */
    static int _contextHelpBarDisplayed;
    static ASprite _topBar;
    public static int TOPBAR_STATS_BAR_H;
    public static int TOPBAR_STATS_BAR_Y;
    public static int TOPBAR_TEXT_Y_MARGIN;
    public static int TOPBAR_BALL_TEXT_X_MARGIN;
    public static int TOPBAR_STRIKE_TEXT_X_MARGIN;
    public static int TOPBAR_DASH_TEXT_X_MARGIN;
    public static int TOPBAR_OUTS_TEXT_X_MARGIN;
    public static int TOPBAR_INNING_TEXT_X_MARGIN;
    public static int TOPBAR_BALL_INNING_ARROW_X_MARGIN;
    public static int TOPBAR_BALL_INNING_ARROW_UP_Y_MARGIN;
    public static int TOPBAR_BALL_INNING_ARROW_DOWN_Y_MARGIN;
    public static int SPRITE_ID_STATS_PANEL_TOPBAR_PLAYGROUND;
    public static int SPRITE_ID_STATS_PANEL_TOPBAR_1ST;
    public static int SPRITE_ID_STATS_PANEL_TOPBAR_OUT;
    public static int TOPBAR_OUTS_TEXT_Y_MARGIN;
    public static int TOPBAR_PLAYGROUND_X;
    public static int TOPBAR_PLAYGROUND_OFFSET_X;
    public static int TOPBAR_PLAYGROUND_OFFSET_Y;
    public static int TOPBAR_DERBY_ROUND_W;
    public static int TOPBAR_DERBY_HOMERUN_X;
    public static int TOPBAR_DERBY_OUT_X;
    public static int TOPBAR_DERBY_ROUND_X;
    public static int TOPBAR_DERBY_Y;
    /**
     * The m_keys_* fields hold the per-frame snapshot, while the m_current_keys_* fields collect
     * events until Keypad_UpdateState copies them.
     */
    static int m_keys_pressed;
    static int m_keys_state;
    static int m_current_keys_state;
    static int m_current_keys_pressed;
    static int m_current_keys_released;
    static int _pitcherPitchingSide;
    static byte m_OutCnt;
    static byte m_CurrentRound;
    static Graphics g_graFrontBuffer;
    static CObject[] _objects;
    static byte m_bySubState;

    /**
     * Draws the ball and strike counts, outs, inning number with its ordinal frame, the
     * half-inning arrow and the mini diamond, all offset from x and y by the TOPBAR margins.
     */
    private static void DrawTopBarStats(Graphics graphics, int x, int y) {
        GfxFontDrawStringColor("\\-", x + TOPBAR_DASH_TEXT_X_MARGIN, y + TOPBAR_TEXT_Y_MARGIN, 2, 1, g_graFrontBuffer);
        GfxFontDrawStringColor(new StringBuffer().append("\\").append(_ballCnt).toString(), x + TOPBAR_BALL_TEXT_X_MARGIN, y + TOPBAR_TEXT_Y_MARGIN, 2, 1, g_graFrontBuffer);
        GfxFontDrawStringColor(new StringBuffer().append("\\").append(_strikeCnt).toString(), x + TOPBAR_STRIKE_TEXT_X_MARGIN, y + TOPBAR_TEXT_Y_MARGIN, 2, 1, g_graFrontBuffer);

        String v_OutsTxt = new StringBuffer().append("\\").append(_outCnt).toString();
        GfxFontDrawStringColor(v_OutsTxt, x + TOPBAR_OUTS_TEXT_X_MARGIN, y, 2, 2, g_graFrontBuffer);
        // With 0 or 1 outs the OUT frame is drawn; with 2 or more the next frame (OUT + 1) is
        // drawn instead.
        _topBar.PaintFrame(graphics, SPRITE_ID_STATS_PANEL_TOPBAR_OUT + (_outCnt > 1 ? 1 : 0), x + TOPBAR_OUTS_TEXT_X_MARGIN + 1, y + TOPBAR_OUTS_TEXT_Y_MARGIN, 0, 0, 0);

        // _inning counts halves, so 1 and 2 give inning 1, 3 and 4 give inning 2, and 7 gives
        // inning 4; odd values use the up margin and arrow direction 0, while even values use the
        // down margin and direction 2.
        int v_CurrentInning = (_inning + 1) >> 1;
        // Innings 1 to 3 each get their own frame, and every later inning shares 1ST + 3; with 1ST
        // = 5, inning 7 maps to frame 8.
        int v_InningSpr = SPRITE_ID_STATS_PANEL_TOPBAR_1ST + (v_CurrentInning > 3 ? 3 : v_CurrentInning - 1);

        GfxFontDrawStringColor(new StringBuffer().append("\\").append(v_CurrentInning).toString(), x + TOPBAR_INNING_TEXT_X_MARGIN, y + TOPBAR_TEXT_Y_MARGIN, 2, 2, g_graFrontBuffer);
        _topBar.PaintFrame(graphics, v_InningSpr, x + TOPBAR_INNING_TEXT_X_MARGIN + 1, y + TOPBAR_OUTS_TEXT_Y_MARGIN, 0, 0, 0);

        g_graFrontBuffer.setClip(0, 0, 176, 220);
        int v_OffsetY = (_inning & 1) == 0 ? TOPBAR_BALL_INNING_ARROW_DOWN_Y_MARGIN : TOPBAR_BALL_INNING_ARROW_UP_Y_MARGIN;

        DrawBorderedTriangle(x + TOPBAR_BALL_INNING_ARROW_X_MARGIN, y + v_OffsetY, (byte) 4, (byte) ((_inning & 1) == 0 ? 2 : 0), 0xFFFFFF, 0xFFFFFF, true);

        // Limits the diamond to the bar height: with Y = 1 and H = 13 the clip ends at row 15.
        graphics.setClip(0, 0, 176, TOPBAR_STATS_BAR_Y + TOPBAR_STATS_BAR_H + 1);

        _topBar.PaintFrame(graphics, SPRITE_ID_STATS_PANEL_TOPBAR_PLAYGROUND, x + TOPBAR_PLAYGROUND_X, y, 0, 0, 0);

        int v_PosDiamond = 0;

        //Mark the occupied bases on the small diamond.
        for (int i = 10; i < 14; ++i) {
            if (null != _objects[i]) {
                v_PosDiamond = _objects[i]._diamondPos;

                switch (v_PosDiamond) {
                    case 1:
                        // Markers are placed relative to the diamond origin: base 1 sits OFFSET_X
                        // - 1 to the right, base 2 at the origin and base 3 OFFSET_X to the left,
                        // with 1 and 3 lowered by OFFSET_Y.
                        _topBar.PaintFrame(graphics, SPRITE_ID_STATS_PANEL_TOPBAR_PLAYGROUND + 1, x + TOPBAR_PLAYGROUND_X + TOPBAR_PLAYGROUND_OFFSET_X - 1, y + TOPBAR_PLAYGROUND_OFFSET_Y, 0, 0, 0);
                        break;

                    case 2:
                        _topBar.PaintFrame(graphics, SPRITE_ID_STATS_PANEL_TOPBAR_PLAYGROUND + 1, x + TOPBAR_PLAYGROUND_X, y, 0, 0, 0);
                        break;

                    case 3:
                        _topBar.PaintFrame(graphics, SPRITE_ID_STATS_PANEL_TOPBAR_PLAYGROUND + 1, x + TOPBAR_PLAYGROUND_X - TOPBAR_PLAYGROUND_OFFSET_X, y + TOPBAR_PLAYGROUND_OFFSET_Y, 0, 0, 0);
                        break;
                }
            }
        }
    }

    /**
     * Shows the home-run count from CDerby_GetHR and m_OutCnt as two panels, then the rounds
     * panel; their x positions are chained in the static block, each one after the previous
     * panel's width.
     */
    private static void DrawDerbyTopBar(Graphics graphics) {
        DrawTopBarScorePanel(graphics, TOPBAR_DERBY_HOMERUN_X, TOPBAR_DERBY_Y, (byte) 0, RM_GetString(11337749), new StringBuffer().append("").append(CDerby_GetHR()).toString());
        DrawTopBarScorePanel(graphics, TOPBAR_DERBY_OUT_X, TOPBAR_DERBY_Y, (byte) 0, RM_GetString(11337750), new StringBuffer().append("").append(m_OutCnt).toString());
        DrawDerbyTopBarRounds(graphics, TOPBAR_DERBY_ROUND_X, TOPBAR_DERBY_Y);
    }

    private static void DrawDerbyTopBarRounds(Graphics graphics, int x, int y) {
        graphics.setColor(0x165CAC);
        // The panel spans from x - 15 to x + ROUND_W + 3; with ROUND_W = 45 it is 63 px wide and
        // 15 px tall.
        graphics.fillRect(x - 15, y, TOPBAR_DERBY_ROUND_W + 18, 15);

        GfxFontDrawStringColor(new StringBuffer().append("\\").append(RM_GetString(11337748)).toString(), x + 2, y + 3, 2, 0, g_graFrontBuffer);
        // The label is drawn at x + 2 with anchor 0, and the round number at x + ROUND_W - 13 (x +
        // 32) with anchor 2.
        GfxFontDrawStringColor(new StringBuffer().append("\\").append(m_CurrentRound).toString(), x + TOPBAR_DERBY_ROUND_W - 13, y + 3, 2, 2, g_graFrontBuffer);
    }

    private static void SetTopBarClip(Graphics graphics) {
        graphics.setClip(0, 0, 176, TOPBAR_STATS_BAR_H);
    }

    /**
     * Draws nothing in game states 62 and 63. The box is the text width plus 15 and is centered on
     * x, so 40 px of text gives a 55 px box whose left edge is x - 28.
     */
    private static void DrawPlayfieldCallsWithBackground(String text, int x, int y, int anchor) {
        if (_gameState == 62 || _gameState == 63) return;

        int v_PixelW = GfxFontGetStringWidth(text);
        int v_BoxW = 15 + v_PixelW;
        g_graFrontBuffer.setClip(0, 0, 176, 220);
        // The fill is one pixel narrower and shorter than the 13 px border drawn next, so it stays
        // inside the border.
        FillWithTwoColors(x - ((v_BoxW + 1) >> 1), y, v_BoxW - 1, 12);
        DrawDoubleBorderedRoundRect(x - ((v_BoxW + 1) >> 1), y, v_BoxW, 13);

        // Anchor 2 moves x right by half the text width and anchor 0 moves it left by the same
        // amount; any other anchor draws at x unchanged.
        switch (anchor) {
            case 2: x = x + (v_PixelW >> 1); break;
            case 0: x = x - (v_PixelW >> 1); break;
        }

        GfxFontDrawStringColor(text, x, y + 3, 2, anchor, g_graFrontBuffer);
    }

    private static void DrawControlIndications(int x, int y, int w, int h, int type, boolean redrawOnly) {
        //Mirror the box to the other side of the screen for this batting side.
        if (0 == _objBatter._battingSide)
        {
            x = 176 - x - w;
        }

        // Mirroring runs before this point, so the repaint covers the mirrored spot, padded 3 px
        // on each side and 8 px below; no box is drawn, and the back buffer is marked as content
        // type 1.
        if (redrawOnly) {
            RedrawDirtyBatterViewSection(x - 3, y, w + 6, h + 8);
            SetBackBufferCurrentContentType(1);
            return;
        }

        g_graFrontBuffer.setClip(0, 0, 176, 220);
        g_graFrontBuffer.setColor(0xFFFFFF);

        // Game mode 5 makes the box 9 px shorter; case 0 also picks a different pair of strings in
        // that mode.
        if (5 == _gameMode) h -= 9;

        GfxFontReSetSpacing();

        switch (type) {
            case 0: {
                DrawTextBoxNoTitle(g_graFrontBuffer, x, y, w, h, 0, true);

                x += 13;

                int v_StrStarts = 0;
                int v_StrSelects = 0;

                if (5 == _gameMode) {
                    v_StrStarts = 11599906;
                    v_StrSelects = 11599907;
                } else {
                    v_StrStarts = 11599904;
                    v_StrSelects = 11599905;
                }

                GfxFontDrawMultiStringsColor(RM_GetString(v_StrStarts), x + 2, y + 6 + 2, 2, 2, false);

                GfxFontDrawStringColor(RM_GetString(v_StrSelects), x + 1 + 2, y + 6 + 2, 2, 0, g_graFrontBuffer);
            }

            break;

            case 1: {
                // The title string id is offset by _objBall._update, so each value of that field
                // selects its own consecutive title.
                String v_Title = RM_GetString(11534347 + _objBall._update);
                DrawTextBoxTitle(g_graFrontBuffer, x, y, w, h, 0, v_Title, 1, true);

                GfxFontDrawMultiStringsColor(RM_GetString(11599908), x + ((w + 1) >> 1), y + 20 + 2, 2, 1, false);
            }

            break;

            case 2: {
                String v_Title = RM_GetString(11599909);
                DrawTextBoxTitle(g_graFrontBuffer, x, y, w, h, 0, v_Title, 1, true);

                // Rows start 24 px below the top to clear the title and step 12 px. Only bases
                // whose bit is set get a row, so the rows pack without gaps: mask bits 1 and 3
                // give rows at y + 24 and y + 36.
                y += 24;

                String v_BaseName = null;

                for (int i = 1; i <= 3; ++i) {
                    if (0 != (s_BaseStealAvailable & (1 << i))) {
                        // Base i uses string id 11599909 + i; offset 0 is the box title itself.
                        v_BaseName = RM_GetString(11599909 + i);

                        String v_BaseNameWithOwnership = (s_BaseStealChosen & (1 << i)) == 0 ? "" + (char) 126 + v_BaseName : "" + (char) 94 + v_BaseName; //'~' and '^' as characters.

                        GfxFontDrawStringColor(v_BaseNameWithOwnership, x + ((w + 1) >> 1), y, 2, 1, g_graFrontBuffer);
                        y += 12;
                    }
                }
            }

            break;
        }
    }

    /**
     * Positions 1 to 9 map to consecutive string ids; every other value, including 0, falls back
     * to the id after them.
     */
    private static String GetPlayerFieldPosition(int position) {
        switch (position) {
            case 1: return RM_GetString(11534360);
            case 2: return RM_GetString(11534361);
            case 3: return RM_GetString(11534362);
            case 4: return RM_GetString(11534363);
            case 5: return RM_GetString(11534364);
            case 6: return RM_GetString(11534365);
            case 7: return RM_GetString(11534366);
            case 8: return RM_GetString(11534367);
            case 9: return RM_GetString(11534368);
        }

        return RM_GetString(11534369);
    }

    /**
     * Draws two separator lines at rows 206 and 207, then a 12 px bar from row 208 to the bottom.
     * clearOnly only paints the bar gray and leaves the cached image and _contextHelpBarDisplayed
     * untouched.
     */
    private static void DrawContextHelpBar(boolean clearOnly) {
        GfxFontReSetSpacing();

        g_graFrontBuffer.setClip(0, 0, 176, 220);
        g_graFrontBuffer.setColor(0xffffff);
        g_graFrontBuffer.drawLine(0, 206, 176, 206);
        g_graFrontBuffer.setColor(0x6d0000);
        g_graFrontBuffer.drawLine(0, 207, 176, 207);

        if (clearOnly) {
            g_graFrontBuffer.setColor(0xaaaaaa);
            g_graFrontBuffer.fillRect(0, 208, 176, 12);
            return;
        }

        if (null == _imgContextHelpBar) _contextHelpBarDisplayed = 0;

        // Text is rendered into _imgContextHelpBar only when no id is cached; otherwise the
        // existing image is drawn again unchanged.
        if (_contextHelpBarDisplayed <= 0) {
            Graphics v_G = _imgContextHelpBar.getGraphics();
            v_G.setColor(0xaaaaaa);
            v_G.fillRect(0, 0, 176, 12);

            CObject v_Ball = GetBallCarrier();

            // An id is chosen only on defense: one for no ball carrier, one for a carrier in mode
            // 2 and one for any other carrier. On offense the value stays at 0 or below, so the
            // bar is left gray.
            if (!_offense) {
                _contextHelpBarDisplayed = (v_Ball == null ? 11993090 : (v_Ball._mode == 2 ? 11993089 : 11993088));
            }

            if (0 != _contextHelpBarDisplayed) {
                GfxFontDrawStringColor(RM_GetString(_contextHelpBarDisplayed), 83, 1, 0, 1, v_G);
            }
        }

        // Anchor 20 is TOP | LEFT in MIDP Graphics, so the image's top-left corner lands at (0,
        // 208).
        g_graFrontBuffer.drawImage(_imgContextHelpBar, 0, 208, 20);
    }

    private static void DrawTeamResult(int team, int y) {
        GfxFontDrawStringColor(new StringBuffer().append("\\").append(_totalScore[team]).toString(), 146, y, 2, 1, g_graFrontBuffer);
        GfxFontDrawStringColor(new StringBuffer().append("\\").append(_teamCity[team]).toString(), 88, y, 2, 1, g_graFrontBuffer);
        g_graFrontBuffer.setClip(0, 0, 176, 220);
        // Setting _cur_pal to the team index before painting draws jersey frame 1 in that team's
        // palette; the value stays set after this call.
        _sprTeamJersey._cur_pal = team;
        _sprTeamJersey.PaintFrame(g_graFrontBuffer, 1, 4, y - 7, 0, 0, 0);
    }

    /**
     * Game mode 5 never shows the arrow. On offense it is placed above the batter, at x 130 or 32
     * depending on batting side; on defense it sits over the pitcher and is drawn only while the
     * pitcher holds the ball. Subtracting nPositionY keeps it moving with the scrolled view.
     */
    private static void DrawBatterPitcherArrow() //Draw Batter/Pitcher arrow.
    {
        if (5 == _gameMode) return;

        int v_ArrowX = 0, v_ArrowY = 0, v_ArrowMod = 0;
        boolean v_DrawArrow = true;

        if (_offense) {
            v_ArrowX = (_objBatter._battingSide == 1 ? 130 : 32);
            v_ArrowY = 82;
            v_ArrowMod = 0;
        } else {
            v_ArrowX = (_pitcherPitchingSide == 0 ? 84 : 79);
            v_ArrowY = 81;
            v_ArrowMod = 4;

            //Hide the arrow when pitcher doesn't have the ball.
            v_DrawArrow = _objPitcher._hasBall;
        }

        if (v_DrawArrow) {
            pStaticASprite[6].PaintModule(g_graFrontBuffer, v_ArrowMod, v_ArrowX, v_ArrowY - nPositionY, 0);
        }
    }

    private static void DrawBallCursor() {
        // Action 3 is set only when it is not already current, so the animation is not restarted
        // every frame.
        if (3 != _objBall._sprite[5]) AOsetNextAction(_objBall._sprite, 3);

        g_graFrontBuffer.setColor(0x000000);
        g_graFrontBuffer.setClip(0, 0, 176, 220);
        // Targets are fixed point with 7 fractional bits, so 11264 >> 7 = 88. The 8 by 4 shadow
        // ellipse is centered on that x at a fixed row of 203.
        g_graFrontBuffer.fillArc((_ballTargetX >> 7) - 4, 203, 8, 4, 0, 360);
        AOsetPosition(_objBall._sprite, _ballTargetX >> 7, _ballTargetY >> 7);
        AOdrawCurrentFrame(_objBall._sprite, g_graFrontBuffer);
    }

    private static void DrawInGameMenuSoftKeyLabel() {
        g_graFrontBuffer.setClip(0, 0, 176, 220);
        //---sprite,module,x,y,flags
        pStaticASprite[7].PaintModule(g_graFrontBuffer, 7, 175 - pStaticASprite[7].GetModuleWidth(7), 219 - pStaticASprite[7].GetModuleHeight(7), 0);
    }

    private static void Keypad_ResetQueue() {
        m_keys_pressed = 0;
        m_keys_state = 0;
        m_current_keys_state = 0;
        m_current_keys_pressed = 0;
        m_current_keys_released = 0;
    }

    /**
     * A press sets the bit in both the press latch and the held state; a release clears the held
     * bit and latches the release. A press and release within one frame still leave the bit in
     * m_current_keys_pressed, so a quick tap is not lost. Any other state value is ignored.
     */
    private static void Keypad_AddEvent(int keys, int state)
    {
        //-- keys = key bits that were pressed or released.
        //-- state = 1 pressed, 0 released. This is not the keycode.

        switch (state) {
            case 1:
                m_current_keys_pressed |= keys;
                m_current_keys_state |= keys;
                break;

            case 0:
                m_current_keys_released |= keys;
                m_current_keys_state &= ~keys;
                break;
        }
    }

    /**
     * Called once per frame: after the snapshot the press latch is cleared, so a press appears in
     * m_keys_pressed for exactly one frame, while m_keys_state keeps held keys.
     */
    private static void Keypad_UpdateState() {
        m_keys_pressed = m_current_keys_pressed;
        m_keys_state = m_current_keys_state;

        //Reset buffers.
        m_current_keys_pressed = 0;
        m_current_keys_released = 0;
    }

    //Maps a device key code to the game's key bit.
    private static int PhoneToKey(int keyCode) {
        // Negative codes and their positive counterparts map to the same bit. 35 and 42 are the
        // '#' and '*' keys, and 48 to 57 are the digit keys '0' to '9', mapped to single bits 1,
        // 4, 8 and up to 1024. Unknown codes return 0 and are ignored.
        switch (keyCode) {
            case -7:
            case 7:
                return 65536;

            case -6:
            case 6:
                return 32768;

            case -5:
            case 5:
            case 8:
                return 4194304;

            case -4:
            case 4:
                return 1048576;

            case -3:
            case 3:
                return 524288;

            case -2:
            case 2:
                return 2097152;

            case -1:
            case 1:
                return 262144;

            case 35: return 2048;
            case 42: return 4096;
            case 48: return 1;
            case 49: return 4;
            case 50: return 8;
            case 51: return 16;
            case 52: return 32;
            case 53: return 64;
            case 54: return 128;
            case 55: return 256;
            case 56: return 512;
            case 57: return 1024;
        }

        return 0;
    }

    /**
     * Stops drawing once _timer exceeds max, and treats negative values as 0. The fill grows
     * outward from x = 88 by 49 * progress / max on each side: _timer 4 with max 10 gives 19,
     * spanning 69 to 107, and at max it spans 39 to 137, inside the 100 px outline at x 38.
     */
    private static void UpdateProgressBarColor(int y, int max, int strId, boolean clearBack, int prefixChar) {
        if (_timer > max) return;

        int v_Progress = _timer;

        if (v_Progress < 0) v_Progress = 0;

        g_graFrontBuffer.setClip(0, 0, 176, 220);

        if (clearBack) {
            g_graFrontBuffer.setColor(0x000000);
            g_graFrontBuffer.fillRect(38, y, 100, 5);
        }

        g_graFrontBuffer.setColor(0x849C9C); //Gray color.
        g_graFrontBuffer.drawRect(38, y, 100, 5);

        GfxFontSetSpacing(-2, 3, 9);

        String v_Text;
        // A positive prefixChar is added to the front of the looked-up string as a single
        // character.
        if (prefixChar > 0) v_Text = (char) prefixChar + RM_GetString(strId);
        else v_Text = RM_GetString(strId);

        GfxFontDrawStringColor(v_Text, 88, y - 9, 2, 1, g_graFrontBuffer);

        int v_Width = (49 * v_Progress / max); //Half of the bar, grown from the middle.

        y += 2;

        g_graFrontBuffer.setColor(0xFFBD73); //Light orange color.
        g_graFrontBuffer.drawLine(88, y, 88 - v_Width, y);
        g_graFrontBuffer.drawLine(88, y, 88 + v_Width, y);

        y += 1;

        g_graFrontBuffer.setColor(0xFF6B31); //Orange color.
        g_graFrontBuffer.drawLine(88, y, 88 - v_Width, y);
        g_graFrontBuffer.drawLine(88, y, 88 + v_Width, y);
    }

    /**
     * Loads the main menu one step per call. The splash and logo are rendered once into the back
     * buffer, guarded by _backDrawn, and then drawn to the screen. Each call advances _timer by
     * one: step 1 loads the playfield and team palettes (resource 170), step 3 creates the menu
     * background sprite, step 8 loads sounds, and step 9 clears _backDrawn so the next call
     * repaints the background. From step 10 on, it waits for a start key.
     */
    private static void MenuMainLoad() {
        if (!_backDrawn) {
            RedirectToBackBufferBegin(15);

            g_graFrontBuffer.setClip(0, 0, 176, 220);
            _sprBaseballSplash.PaintFrame(g_graFrontBuffer, 1, 0, 0, 0, 0, 0);
            _sprBaseballLogo.PaintFrame(g_graFrontBuffer, 0, 88, 120, 0, 0, 0);
            RedirectToBackBufferEnd();

            g_graFrontBuffer.drawImage(pBufferedLayers, 0, 0, 20);

            _backDrawn = true;
        }

        if (_timer < 10) {
            // Uses a max of 10 to match the ten loading steps, and prefix code 92 is the same
            // backslash prefix used on other drawn strings.
            UpdateProgressBarColor(203, 10, 11534336, false, 92);
            // Asks for garbage collection on each loading frame while resources are being loaded.
            System.gc();
        }

        switch (_timer++) {
            case 0: break;

            case 1:
                LoadPlayfield();

                RM_Load(170);
                RM_Synchronize();
                _teamPalettes = (byte[])RM_Resource[170];

                break;

            case 2: break;

            case 3:
                _sprMenuBackground = CreateSprite(28, 0, false);

                break;

            case 4: break;

            case 5: break;

            case 6: break;

            case 7: break;

            case 8:
                MenuLoadSounds();

                break;

            case 9:
                _showTime = 3000;
                _backDrawn = false;
                _adTimer = 0;

                break;

            default:
                // From _timer 10 onward this branch runs every frame: it blinks the prompt and
                // repaints the bottom 15 px strip from the back buffer before drawing the footer
                // text on it.
                GfxFontSetSpacing(-1, 3, 9);

                String v_S = RM_GetString(11796496);
                v_S = '\\' + v_S;
                DrawBlinkingMessage(v_S, 88, 86, false);

                //-- Bottom-middle alignment.
                DrawBackbufferClip(g_graFrontBuffer, 0, 205, 176, 15, 0, 0);
                GfxFontDrawStringColor("\\< 2009 SAMPLE GAMES", 88, 205, 2, 1, g_graFrontBuffer);

                GfxFontReSetSpacing();

                // 0x400040 combines bit 4194304, from codes -5, 5 and 8, with bit 64, from the '5'
                // key, so either key starts play on the frame it is pressed.
                if (0 != (m_keys_pressed & 0x400040)) //--- stop menu, let's play !!!
                {
                    SetBackBufferCurrentContentType(0);
                    _timer = 0;
                    _adTimer = 0;
                    _showTime = 0;
                    m_bySubState = 1;
                    // The splash cache is rebuilt for palette 1, palette 0's cache is freed, and
                    // then the raw data is released, so only palette 1 images remain.
                    _sprBaseballSplash.BuildCacheImages(1, 0, -1, -1);
                    _sprBaseballSplash._cur_pal = 1;
                    _sprBaseballSplash.FreeCacheImages(0, 0, -1, true);
                    _sprBaseballSplash.FreeRawData();
                }

                break;
        }
    }

    static {
    // These margins are pixel offsets from the x and y passed to the drawing methods, and several
    // are derived from TOPBAR_STATS_BAR_W. The derby x values must stay in this order, because
    // OUT_X builds on HOMERUN_X and ROUND_X builds on OUT_X.
    TOPBAR_STATS_BAR_H=13;
    TOPBAR_STATS_BAR_Y=1;
    TOPBAR_TEXT_Y_MARGIN=0;
    TOPBAR_BALL_TEXT_X_MARGIN= TOPBAR_STATS_BAR_W- 35;
    TOPBAR_STRIKE_TEXT_X_MARGIN= TOPBAR_STATS_BAR_W- 23;
    TOPBAR_DASH_TEXT_X_MARGIN= TOPBAR_STATS_BAR_W- 29;
    TOPBAR_OUTS_TEXT_X_MARGIN= TOPBAR_STATS_BAR_W- 55;
    TOPBAR_INNING_TEXT_X_MARGIN=16;
    TOPBAR_BALL_INNING_ARROW_X_MARGIN=3;
    TOPBAR_BALL_INNING_ARROW_UP_Y_MARGIN=8;
    TOPBAR_BALL_INNING_ARROW_DOWN_Y_MARGIN=4;
    SPRITE_ID_STATS_PANEL_TOPBAR_PLAYGROUND=2;
    SPRITE_ID_STATS_PANEL_TOPBAR_1ST=5;
    SPRITE_ID_STATS_PANEL_TOPBAR_OUT=9;
    TOPBAR_OUTS_TEXT_Y_MARGIN=7;
    TOPBAR_PLAYGROUND_X= TOPBAR_STATS_BAR_W- 10;
    TOPBAR_PLAYGROUND_OFFSET_X=8;
    TOPBAR_PLAYGROUND_OFFSET_Y=3;
    TOPBAR_DERBY_ROUND_W=45;
    TOPBAR_DERBY_HOMERUN_X= TOPBAR_DERBY_X- 10;
    TOPBAR_DERBY_OUT_X= TOPBAR_DERBY_HOMERUN_X+ TOPBAR_DERBY_HOMERUN_W;
    TOPBAR_DERBY_ROUND_X= TOPBAR_DERBY_OUT_X+ TOPBAR_DERBY_OUT_W+ 24;
    TOPBAR_DERBY_Y=1;
    }
}
