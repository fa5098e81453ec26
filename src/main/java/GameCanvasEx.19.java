/*
 * Draws the in-game overlays of a baseball game onto a fixed 176x220 screen. These are a stamina
 * gradient bar, the on-deck jumbotron line, the batter stats panel, the inning-by-inning line
 * score and scoreboard titles, the zoomed base-runner viewports, and tutorial pages with their
 * animated illustrations. Every routine is static, reads the shared static game state declared
 * below, and paints through g_graFrontBuffer, so that Graphics must be assigned before any draw
 * call. Most routines reset the clip to the full screen before painting, because earlier routines
 * leave narrower clips behind.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvasEx extends Canvas implements Runnable
{
    static Object[] RM_Resource;
      
    private static int m_iFontCurrentColor;

    /**
     * Advanced only by the tutorial illustration for string set 192; its low two bits flip that
     * sprite's frame every two calls.
     */
    static int _timer;
    
    /**
     * A value of 3 suppresses the steal label in runner viewports.
     */
    static int _gameState;
    /**
     * A value of 3 makes the full tutorial screen paint DrawQuads as its background instead of the
     * batter view.
     */
    static int _gamePrevState;
    static CObject _objBatter;
                
    /**
     * Shared sprite table: index 7 holds the batter info panel frames and index 6 the tutorial
     * module, while _anmPitchMeter[1] selects the meter sprite.
     */
    static ASprite[] pStaticASprite = new ASprite[37];
    
    static int _gameMode;
  
    static boolean _offense;
 
    static boolean _backDrawn;
    
    /**
     * One row per roster index: column 10 indexes POS_NAME, and columns 0, 1 (low byte) and 5
     * supply HR, RBI and SB when _gameMode is below 2.
     */
    static short[][] _teamRoster;
    
    static String[] _teamPlayerNames;
    static String[] _teamCityShort;
    
    /**
     * Per team, nine batting slots, each holding an offset inside that team's 20-entry roster
     * block.
     */
    static byte[][] _lineup;
    
    /**
     * Team slot 0 or 1; it indexes _atBat, _lineup and _totalScore-style arrays and picks panel
     * frame 5 - slot.
     */
    static int _teamOnOffense;
    static int _homeTeam;
    static int _visitingTeam;
    static boolean _drawPlayerInfoBoxes = true;
    /**
     * Animated-object int array passed to the AO* helpers: [1] is the pStaticASprite index, [5]
     * the action whose frame count is read, [7] the current frame, and [4] is compared with [9] -
     * 1.
     */
    static int[] _anmPitchMeter;
    static byte[] _atBat;
    
    /**
     * Maps team slot to the team id compared against _seasonTeam on the scoreboard.
     */
    static byte[] _teamID = { 18, 25 };
    static int[] _flyTarget;
    static final String[] POS_NAME = { "B", "P", "C", "1B", "2B", "3B", "SS", "LF", "CF", "RF" };
    
    /**
     * Bit 0 must be set for the batter info panel to be drawn.
     */
    static int _refreshInfoType;
    /**
     * Season stats per roster index; columns 6, 7 and 10 are shown as HR, RBI and SB when
     * _gameMode is 2 or more.
     */
    static short[][] playerStats;
    static int _inning;
    
    static int _gameInnings;
    static short[] _totalScore;
    /**
     * Two entries per inning: index 2k is the visiting team's runs in inning k+1 and 2k+1 the home
     * team's.
     */
    static byte[] _score;
    
    /**
     * Slot 0 holds the RM_Resource index of the text shown on the full tutorial screen.
     */
    static int[] _currentTutorialInfos = new int[5];
    
    /**
     * Slot 0 holds the runner found for base 4, and slots 1 to 3 those for bases 1 to 3.
     */
    static CObject[] _viewPortObject = new CObject[4];
    
    /**
     * Toggles between 0 and 1 as the pitch meter demo alternates between its two phases.
     */
    static int _tuStep = 0;
    
    private static int m_iPageStart;
    
    static int _seasonTeam;
    
    static Graphics g_graFrontBuffer;
    
    static CObject[] _objects;
    
    static byte m_bySubState;
    
    
    /**
     * Paints a left-to-right gradient from color1 toward color2 in 1-pixel columns and returns the
     * width drawn, min(length, maxLength). The per-channel step is the channel difference
     * integer-divided by maxLength, so maxLength must be nonzero. For example, red 255 to 0 over
     * 66 gives a step of -3 (not -3.86), so the last column stops near 60 rather than 0.
     */
    private static int DrawStaminaBarPart(int x, int y, int height, int length, int maxLength, int color1, int color2) {
        int length2 = Math.min(length, maxLength);
        // Unpack both 0xRRGGBB colors into separate channels so each one can be stepped
        // independently.
        int r1 = (color1 & 0xff0000) >> 16;
        int g1 = (color1 & 0xff00) >> 8;
        int b1 = color1 & 0xff;
        int r2 = (color2 & 0xff0000) >> 16;
        int g2 = (color2 & 0xff00) >> 8;
        int b2 = color2 & 0xff;
        
        int rcolor = (r2 - r1) / maxLength;
        int gcolor = (g2 - g1) / maxLength;
        int bcolor = (b2 - b1) / maxLength;
        
        for (int i = 0; i < length2; i++) {
            int color = r1 << 16 | g1 << 8 | b1;
            g_graFrontBuffer.setColor(color);
            g_graFrontBuffer.fillRect(x + i, y, 1, height);
            
            r1 += rcolor;
            g1 += gcolor;
            b1 += bcolor;
            
            // Keep each channel inside 0..255 before it is repacked on the next column.
            if (r1 < 0) {
                r1 = 0;
            }
            if (g1 < 0) {
                g1 = 0;
            }
            if (b1 < 0) {
                b1 = 0;
            }
            if (r1 > 255) {
                r1 = 255;
            }
            if (g1 > 255) {
                g1 = 255;
            }
            if (b1 > 255) {
                b1 = 255;
            }
        }
        return length2;
    }
    
    
    /**
     * Writes the upcoming batter's name into the jumbotron region, step slots after the current
     * batter. An index above 8 wraps once by subtracting 9, so _atBat 8 with step 1 shows slot 0.
     * A negative sum is pinned to 0 instead of wrapping, and a sum of 18 or more would still index
     * past the lineup.
     */
    private static void ShowUpcomingBatterJumbotron(int step) {
        g_graFrontBuffer.setClip(127, 48, 66, 21);
        ClearJumbotron(0);
        int batterOnDeck = _atBat[_teamOnOffense] + step;
        int index;
        if (batterOnDeck > 8) {
            index = batterOnDeck - 9;
        } else {
            index = batterOnDeck;
            if (batterOnDeck < 0) {
                index = 0;
            }
        }
        // Rosters are laid out in blocks of 20 per team, so the team slot times 20 plus the lineup
        // offset gives the global roster index.
        int deck = _teamOnOffense * 20 + _lineup[_teamOnOffense][index];
        GfxFontDrawMultiStringsColor(new StringBuffer().append("^COMING UP").append('|').append('^').append(_teamPlayerNames[deck]).toString(), 152, 58, 2, 1, true);
    }
    
    
    /**
     * Draws the current batter's panel with name, stamina bar, position and AVG/HR/RBI/SB. It
     * draws nothing unless info boxes are enabled and bit 0 of _refreshInfoType is set. In mode 0
     * the box sits at x = 80 - boxX (boxX 10 gives 70); in any other mode it sits at boxX + 20
     * (boxX 10 gives 30).
     */
    private static void DrawBatterViewBatterInfos(int boxX, int boxY, int mode, boolean showBunt) {
        if (!_drawPlayerInfoBoxes) {
            return;
        }
        if ((_refreshInfoType & 1) == 0) {
            return;
        }
        int slideX = Math.max(-804, 0);
        int alphaByState = Math.min(5 * Math.max(89, 0), 30);
        int drawX = 0;
        int drawY = 0;
        if (mode == 0) {
            drawX = 80 - boxX;
            drawY = slideX;
        } else {
            drawX = boxX;
            drawY = 20;
        }
        drawX += drawY;
        int drawY2 = boxY;
        // The bunt layout pins the panel at y 125 whatever boxY was passed.
        if (showBunt) {
            drawY2 = 125;
        }
        int batterRoster = _objBatter._rosterIndex;
        g_graFrontBuffer.setClip(0, 0, 176, 220);
        pStaticASprite[7].PaintFrame(g_graFrontBuffer, 5 - _teamOnOffense, drawX, drawY2, 0, 0, 0);
        DrawPlayerInfosNamePanelBV(drawX + 5 + 2, drawY2 + 7 - 3, _teamOnOffense, _teamPlayerNames[batterRoster]);
        DrawStaminaBar(drawX + 8, drawY2 + 71, 66, 4);
        String avg;
        short hr;
        int rbi;
        short sb;
        // Season modes read collected stats from playerStats, while other modes read the base
        // roster values; AVG comes from the same call either way.
        if (_gameMode >= 2) {
            avg = GetPlayerAVG(batterRoster);
            hr = playerStats[batterRoster][6];
            rbi = playerStats[batterRoster][7];
            
            sb = playerStats[batterRoster][10];
        } else {
            avg = GetPlayerAVG(batterRoster);
            hr = _teamRoster[batterRoster][0];
            rbi = _teamRoster[batterRoster][1] & 255;
            
            sb = _teamRoster[batterRoster][5];
        }
        // The five stat rows sit 10 px apart starting 20 px below the panel top, with labels at +5
        // and values at +75.
        GfxFontDrawStringColor("\\POS", drawX + 5, drawY2 + 20, 2, 0, g_graFrontBuffer);
        GfxFontDrawStringColor(new StringBuffer().append("\\").append(POS_NAME[_teamRoster[batterRoster][10]]).toString(), drawX + 75, drawY2 + 20, 2, 2, g_graFrontBuffer);

        GfxFontDrawStringColor("\\AVG", drawX + 5, drawY2 + 20 + 10, 2, 0, g_graFrontBuffer);
        GfxFontDrawStringColor(new StringBuffer().append("\\").append(avg).toString(), drawX + 75, drawY2 + 20 + 10, 2, 2, g_graFrontBuffer);

        GfxFontDrawStringColor("\\HR", drawX + 5, drawY2 + 20 + 20, 2, 0, g_graFrontBuffer);
        GfxFontDrawStringColor(new StringBuffer().append("\\").append((int) hr).toString(), drawX + 75, drawY2 + 20 + 20, 2, 2, g_graFrontBuffer);

        GfxFontDrawStringColor("\\RBI", drawX + 5, drawY2 + 20 + 30, 2, 0, g_graFrontBuffer);
        GfxFontDrawStringColor(new StringBuffer().append("\\").append(rbi).toString(), drawX + 75, drawY2 + 20 + 30, 2, 2, g_graFrontBuffer);

        GfxFontDrawStringColor("\\SB", drawX + 5, drawY2 + 20 + 40, 2, 0, g_graFrontBuffer);
        GfxFontDrawStringColor(new StringBuffer().append("\\").append((int) sb).toString(), drawX + 75, drawY2 + 20 + 40, 2, 2, g_graFrontBuffer);

        GfxFontDrawStringColor("THIS SEASON", drawX + 40, drawY2 + 13, 2, 1, g_graFrontBuffer);
    }
    
    
    /**
     * Draws the line score: a header row of inning numbers, a visitor row and a home row, each
     * cell 24 px high and at least 12 px wide, centred in a 120 px band, followed by a totals
     * column. halfInnings is (_inning - 2) >> 1. For example, _inning 6 gives column index 2,
     * which is labelled ">3"; its visitor cell is drawn because 4 < 5, and its home cell is not
     * because 6 is even.
     */
    private static void DrawGameScoreBoard(int x, int y) {
        g_graFrontBuffer.setColor(16777215);
        m_iFontCurrentColor = 2;
        int sum = 0;
        int halfInnings = _inning - 1 - 1 >> 1;
        int allowedLeftOver = Math.min(halfInnings, 9);
        int l4 = allowedLeftOver + 1;
        int j2 = allowedLeftOver;
        // fit as many inning columns as possible into 120 pixels, going back from the current one
        while (l4 > 0) {
            // A cell's width is 2 plus the wider of its two score strings, plus 1, with a minimum
            // of 12 px.
            int w = 2 + Math.max(GfxFontGetStringWidth(new StringBuffer().append("").append((int) _score[(l4 - 1) << 1]).toString()), GfxFontGetStringWidth(new StringBuffer().append("").append((int) _score[((l4 - 1) << 1) + 1]).toString()));
            int w2 = Math.max(w + 1, 12);
            if (sum + w2 > 120) {
                break;
            }
            l4--;
            sum += w2;
        }
        // When every played column fits, spare room is filled with empty 12 px columns for future
        // innings, at most (120 - sum) / 12 of them. In a non-9-inning game they are capped at the
        // innings left, and a 9-inning game before column 9 gives one column back.
        if (l4 == 0) {
            int allowedColsOver = (120 - sum) / 12;
            if (_gameInnings != 9) {
                allowedColsOver = Math.min(allowedColsOver, Math.max(0, _gameInnings - halfInnings - 1));
            }
            j2 += allowedColsOver;
            sum += 12 * allowedColsOver;
            if (_gameInnings == 9 && halfInnings < 9) {
                j2--;
                sum -= 12;
            }
        }
        // Left edge that centres the used width inside 120 px; for example, sum 84 gives x + 18.
        int x2 = x + ((120 - sum >> 1) - 0);
        int x3 = x2;
        for (int i6 = l4; i6 <= j2; i6++) {
            int w3 = 2 + Math.max(GfxFontGetStringWidth(new StringBuffer().append("").append((int) _score[i6 << 1]).toString()), GfxFontGetStringWidth(new StringBuffer().append("").append((int) _score[(i6 << 1) + 1]).toString()));
            int marker = Math.max(w3 + 1, 12);
            // Horizontal centre of the current cell, used as the anchor for its label and scores.
            int x4 = x3 + 1 + (marker - 1 >> 1);
            String label;
            // The current column gets a ">" marker, earlier columns get a plain number, and
            // columns at index 9 or beyond get no label.
            if (i6 == Math.min(halfInnings, 9)) {
                label = new StringBuffer().append(">").append(halfInnings + 1).toString();
            } else if (i6 < 9) {
                label = new StringBuffer().append("\\").append(i6 + 1).toString();
            } else {
                label = "";
            }
            GfxFontDrawStringColor(label, x4, y - 9 - 1, 2, 1, g_graFrontBuffer);

            int i10 = i6 << 1;
            // A visitor score appears only for half-innings already reached (index below _inning -
            // 1) and present in _score.
            if (i10 < _inning - 1 && i10 < _score.length) {
                GfxFontDrawStringColor(new StringBuffer().append("").append((int) _score[i10]).toString(), x4, y + 2, 2, 1, g_graFrontBuffer);

                // The home cell appears for earlier columns once its half-inning index is below
                // _inning - 1, or in the last column when _inning is odd.
                if (i6 < j2 && i10 + 1 < _inning - 1 || i6 == j2 && _inning % 2 == 1) {
                    GfxFontDrawStringColor(new StringBuffer().append("").append((int) _score[i10 + 1]).toString(), x4, y + 12 + 2, 2, 1, g_graFrontBuffer);
                }

            }
                g_graFrontBuffer.setClip(0, 0, 176, 220);
                
                // Each cell gets a 24 px box; the line drawn after the loop at y + 12 splits it
                // into the two team rows.
                g_graFrontBuffer.drawRect(x3, y + 0, marker, 24);

            int x5 = x3 + marker;
            x3 = x5;
        }
        g_graFrontBuffer.drawLine(x2, y + 12 + 0, x2 + sum, y + 12 + 0);

        String color1 = _teamCityShort[_visitingTeam];
        String color2 = _teamCityShort[_homeTeam];
        
        // season team highlight
        if (m_bySubState == 59 || m_bySubState == 60) {
            if (_teamID[_visitingTeam] == _seasonTeam) {
                color1 = new StringBuffer().append("^").append(color1).toString();
            } else if (_teamID[_homeTeam] == _seasonTeam) {
                color2 = new StringBuffer().append("^").append(color2).toString();
            }
        } else if (_visitingTeam == 0) {
            color1 = new StringBuffer().append('>').append(color1).toString();
        } else {
            color2 = new StringBuffer().append('>').append(color2).toString();
        }

        GfxFontDrawStringColor(color1, x2 - 2, y + 2, 2, 2, g_graFrontBuffer);
        GfxFontDrawStringColor(color2, x2 - 2, y + 12 + 2, 2, 2, g_graFrontBuffer);
        
        // The totals column sits 10 px to the right of the grid's used width.
        GfxFontDrawStringColor("T", x2 + sum + 10, y - 9 - 1, 2, 1, g_graFrontBuffer);
        
        GfxFontDrawStringColor(new StringBuffer().append("").append((int) _totalScore[_visitingTeam]).toString(), x2 + sum + 10, y + 2, 2, 1, g_graFrontBuffer);
        GfxFontDrawStringColor(new StringBuffer().append("").append((int) _totalScore[_homeTeam]).toString(), x2 + sum + 10, y + 12 + 2, 2, 1, g_graFrontBuffer);
    }
    
    
    /**
     * Category 0 draws a title built from the half-inning text, the inning number and its suffix;
     * for example, _inning 5 gives inning 3. Any other category draws a plain title and the line
     * score at (30, 40). Both paths set _backDrawn.
     */
    private static void ShowScoreboard(int category) {
        g_graFrontBuffer.setClip(0, 0, 176, 220);
        if (category == 0) {
            int fullInning = (_inning + 1) >> 1;
            String position = ">";
            if ((_inning & 1) == 0) {
                position = new StringBuffer().append(position).append(RM_GetString(11599878)).toString();
            } else {
                position = new StringBuffer().append(position).append(RM_GetString(11599879)).toString();
            }
            position = new StringBuffer().append(position).append(" ").append(RM_GetString(11599880)).append(" ").append(fullInning).append(GetInningEndingString(fullInning)).append(" ").append(RM_GetString(11534343)).toString();
            DrawTextBoxTitle(g_graFrontBuffer, 0, 0, 176, 88, 0, position, 1, true);
        } else {
            DrawTextBoxTitle(g_graFrontBuffer, 0, 0, 176, 88, 0, RM_GetString(11599882), 1, true);
            DrawGameScoreBoard(30, 40);
        }
        _backDrawn = true;
    }
    
    
    /**
     * Refreshes the viewport cache: slot 0 is filled from base 4 and slots 1 to 3 from the
     * matching base.
     */
    private static void UpdateViewports() {
        _viewPortObject[0] = GetRunnerOnBase(4, null);
        
        for (int i = 1; i <= 3; i++) {
            _viewPortObject[i] = GetRunnerOnBase(i, null);
        }
    }
    
    
    /**
     * Passing no runner puts the viewport in live mode, where the runner is looked up on the base.
     */
    private static boolean DrawRunnerViewPort(Graphics g, int x, int y, int base) {
        return DrawRunnerViewPort(g, x, y, base, null);
    }
    
    
    /**
     * Renders a 36x36 zoom around a runner: 4x4 background tiles of 12 px, nearby objects, the
     * runner at (x+24, y+24), and a label. Live mode (runner null) looks the runner up on base and
     * returns false if none is there; it also sets fielder actions and animates sprites, while
     * non-live mode draws stored frames.
     */
    private static boolean DrawRunnerViewPort(Graphics g, int x, int y, int base, CObject runner) {
        boolean live = false;
        if (runner == null) {
            runner = GetRunnerOnBase(base, null);
            live = true;
        }
        if (runner == null) {
            return false;
        }
        if (runner._update == 3) {
            runner.SetRunnerWaitAnimation();
        }
        g.setClip(0, 0, 176, 220);

        // Positions carry 7 fractional bits, so >> 7 gives pixels. The start tile is two tiles
        // left of and above the runner's tile; pixel x 150 gives tile 12, start tile 10, drawn 6
        // px left of x.
        int bg_rmx = (runner._posX >> 7) / 12 - 1;
        int bg_rmy = (runner._posY >> 7) / 12 - 1;
        int bg_ofsx = -((runner._posX >> 7) % 12);
        int bg_drawx = x + bg_ofsx;
        int bg_ofsy = -((runner._posY >> 7) % 12);
        int bg_drawy = y + bg_ofsy;
        bg_rmx--;
        bg_rmy--;
        DrawSimpleFrame(g, x, y, 36, 36);
        g.setClip(x, y, 36, 36);
        for (int by = 0; by < 4; by++) {
            int bx = 0;
            // Each tile row restarts at the pixel-offset left edge.
            bg_drawx = x + (-(runner._posX >> 7) % 12);
            while (bx < 4) {
                g.setClip(x, y, 36, 36);
                DrawTile(bg_rmx + bx, bg_rmy + by, g, bg_drawx, bg_drawy);
                bx++;
                bg_drawx += 12;
            }
            bg_drawy += 12;
        }
        g.setClip(x, y, 36, 36);
        // Only the first 14 objects are scanned, and only those within 18 px of the runner on both
        // axes are drawn, relative to the runner. An offset of (10, -5) lands at (x+34, y+19) and
        // is cut by the 36x36 clip.
        for (int i = 0; i < 14; i++) {
            CObject pPlayer;
            pPlayer = _objects[i];
            if (pPlayer == null || pPlayer == runner) {
                continue;
            }
            int distX = pPlayer._posX - runner._posX >> 7;
            int distY = pPlayer._posY - runner._posY >> 7;
            if (distX < -18 || distX > 18) {
                continue;
            }
            if (distY < -18 || distY > 18) {
                continue;
            }
            // In live mode, the fielder covering this base (object index 1 to 9) is given a
            // base-specific action before it is drawn.
            if (live && FielderAtBase(base) == i && 1 <= i && i <= 9) {
                switch (base) {
                    case 3: {
                        AOsetNextAction(pPlayer._sprite, 11);
                        break;
                    }
                    case 2: {
                        AOsetNextAction(pPlayer._sprite, 9);
                        break;
                    }
                    case 1: {
                        AOsetNextAction(pPlayer._sprite, 15);
                        break;
                    }
                }

            }
            AOsetPosition(pPlayer._sprite, x + 24 + distX, y + 24 + distY);
            // Frozen drawing uses the stored frame [7]. Otherwise [12] is temporarily forced to 1
            // so the current frame can be drawn, then restored, leaving the object's own update
            // state unchanged.
            if (pPlayer._sprite[12] == 1 && !live) {
                int pFrm = pPlayer._sprite[7];
                AOdrawFrame(pPlayer._sprite, pFrm, true, g);
            } else {
                int update = pPlayer._sprite[12];
                pPlayer._sprite[12] = 1;
                AOdrawCurrentFrame(pPlayer._sprite, g);
                pPlayer._sprite[12] = update;
            }
        }
        AOsetPosition(runner._sprite, x + 24, y + 24);
        if (!live) {
            int frm = runner._sprite[7];
            AOdrawFrame(runner._sprite, frm, true, g);
        } else {
            AOdrawCurrentFrame(runner._sprite, g);
        }
        g.setClip(0, 0, 176, 220);
        GfxFontReSetSpacing();
        // State 3 shows the viewport without its text label.
        if (_gameState == 3) {
            return true;
        }

        // The defence sees a resource string and the offence sees "STEAL:", and a base-specific
        // suffix is then appended.
        String viewportText = "";
        if (!_offense) {
            viewportText = RM_GetString(11599903);
        } else {
            viewportText = "STEAL:";
        }
        if (base == 1) {
            viewportText = new StringBuffer().append(viewportText).append(" ^#").toString();
        } else if (base == 2) {
            viewportText = new StringBuffer().append(viewportText).append(" ^0").toString();
        } else {
            viewportText = new StringBuffer().append(viewportText).append(" ^*").toString();
        }
        GfxFontDrawStringColor(viewportText, x + 18, y + 36 - 9, 2, 1, g);
        return true;
    }
    
    
    /**
     * Draws a tutorial text box. Full mode paints a game background first, uses
     * _currentTutorialInfos[0], centres on y 110 and adds 17 px; page mode uses set m_iPageStart +
     * 187 centred on y 115. Body lines cost 9 px, or 8 when empty. For example, three full lines
     * give 27, a box height of 84 in full mode, and text starting at 110 - 34 = 76.
     */
    private static void DrawTutorialScreen(boolean full) {
        int string_set;
        int ofsy = 115;
        int ofsy2 = 0;
        if (full) {
            if (_gamePrevState == 3) {
                DrawQuads(g_graFrontBuffer, 176, 220);
            } else {
                DrawBatterView(false);
            }
            string_set = _currentTutorialInfos[0];
            ofsy2 = 17;
            ofsy = 110;
        } else {
            string_set = m_iPageStart + 187;
        }
        int height = 0;
        String[] lines = (String[]) RM_Resource[string_set];
        for (int i = 1; i < lines.length; i++) {
            height += lines[i].length() == 0 ? 8 : 9;
        }
        int y = ofsy;
        int height2 = height + (24 + ofsy2 + 16);
        y -= (height2 - 16) >> 1;
        int ofsy3 = y;
        DrawTextBoxNoTitle(g_graFrontBuffer, 88, ofsy, 170, height2, 3, true);
        GfxFontReSetSpacing();
        GfxFontDrawStringColor(lines[0], 88, y, 2, 1, g_graFrontBuffer);
        int y2 = y + 8;
        for (int i2 = 1; i2 < lines.length; i2++) {
            GfxFontDrawStringColor(lines[i2], 88, y2, 2, 1, g_graFrontBuffer);
            y2 += lines[i2].length() == 0 ? 8 : 9;
        }
        if (full) {
            // The full-mode prompt is placed just above the box's lower edge, derived from half
            // the box height.
            GfxFontDrawStringColor(RM_GetString(11599920), 90, 110 + (height2 >> 1) - 9 - 9, 2, 1, g_graFrontBuffer);
        }
        // The illustration is positioned from the text's top y, so it moves with the box.
        DrawImageInTutorial(ofsy3, string_set);
    }
    
    
    /**
     * Adds the illustration for certain text sets. Set 192 shows a blinking target, 190 a sprite
     * module, 195 an animated pitch meter demo, 191 an image with its mirrored copy and direction
     * labels, and 197 a framed coloured panel with a caption. Other sets draw nothing.
     */
    private static void DrawImageInTutorial(int ofsy, int string_set) {
        if (string_set == 192) {
            int frame = (_timer++ & 3) < 2 ? 0 : 1;
            AOsetPosition(_flyTarget, 88, ofsy + 46);
            AOdrawFrame(_flyTarget, frame, false, g_graFrontBuffer);
        } else if (string_set == 190) {
            pStaticASprite[6].PaintModule(g_graFrontBuffer, 0, 80, ofsy + 15, 0);
        } else if (string_set == 195) {
            // When [4] has reached [9] - 1 and the next frame would pass the action's frame count,
            // the demo switches to action 40 or 41 and flips _tuStep, so the two phases alternate.
            if (_anmPitchMeter[4] == _anmPitchMeter[9] - 1) {
                ASprite pMeter = pStaticASprite[_anmPitchMeter[1]];
                int meterFrame = _anmPitchMeter[7] + 1;
                if (meterFrame >= pMeter.GetAFrames(_anmPitchMeter[5])) {
                    if (_tuStep == 1) {
                        AOsetNextAction(_anmPitchMeter, 40);
                    } else {
                        AOsetNextAction(_anmPitchMeter, 41);
                    }
                    _tuStep = _tuStep == 1 ? 0 : 1;
                }
            }
            String hint = null;
            if (_tuStep == 0) {
                ASprite pMeter = pStaticASprite[_anmPitchMeter[1]];
                pMeter.PaintFrame(g_graFrontBuffer, 29, 71, ofsy + 46, 0, 0, 0);
                AOsetPosition(_anmPitchMeter, 57, ofsy + 46);
                hint = "Press 5 to set power";
            } else {
                ASprite pMeter = pStaticASprite[_anmPitchMeter[1]];
                pMeter.PaintFrame(g_graFrontBuffer, 28, 57, ofsy + 46, 0, 0, 0);
                AOsetPosition(_anmPitchMeter, 71, ofsy + 46);
                hint = "Press 5 again to set accuracy";
            }
            GfxFontDrawStringColor(hint, 88, ofsy + 19, 2, 1, g_graFrontBuffer);
            AOdrawCurrentFrame(_anmPitchMeter, g_graFrontBuffer);
            // At the listed frames [9] is set to 20 and a two-line result message is shown.
            if (_anmPitchMeter[7] == 28 && _tuStep == 0) {
                _anmPitchMeter[9] = 20;
                 
                GfxFontDrawStringColor(RM_GetString(11534371), 88, ofsy + 96, 2, 1, g_graFrontBuffer);

                GfxFontDrawStringColor(RM_GetString(11534372), 88, ofsy + 96 + 9, 2, 1, g_graFrontBuffer);
                 
            } else if ((_anmPitchMeter[7] == 9 || _anmPitchMeter[7] == 28) && _tuStep == 1) {
                _anmPitchMeter[9] = 20;
                 
                GfxFontDrawStringColor(RM_GetString(11534371), 88, ofsy + 96, 2, 1, g_graFrontBuffer);

                GfxFontDrawStringColor(RM_GetString(11534373), 88, ofsy + 96 + 9, 2, 1, g_graFrontBuffer);
                 
            }
        } else if (string_set == 191) {
            g_graFrontBuffer.setClip(0, 0, 176, 220);
            Image pImg = (Image) RM_Resource[20];
            g_graFrontBuffer.drawImage(pImg, 63, ofsy + 12, 20);
            // Transform 2 is Sprite.TRANS_MIRROR and anchor 20 is TOP|LEFT, so the left 25x50 part
            // is drawn flipped beside the full image.
            g_graFrontBuffer.drawRegion(pImg, 0, 0, 25, 50, 2, 88, ofsy + 12, 20);
            GfxFontDrawStringColor(">2", 76, ofsy + 12 + 0, 2, 1, g_graFrontBuffer);

            GfxFontDrawStringColor(">8", 100, ofsy + 12 + 40, 2, 1, g_graFrontBuffer);

            GfxFontDrawStringColor(">4", 61, ofsy + 12 + 20, 2, 2, g_graFrontBuffer);

            GfxFontDrawStringColor(">6", 115, ofsy + 12 + 20, 2, 0, g_graFrontBuffer);
             
        } else if (string_set == 197) {
            g_graFrontBuffer.setClip(8, ofsy, 160, 220);
            g_graFrontBuffer.setColor(5000268);
            g_graFrontBuffer.drawRect(19, ofsy + 45, 55, 70);
            g_graFrontBuffer.setColor(15963908);
            g_graFrontBuffer.fillRect(20, ofsy + 45 + 1, 54, 69);
            g_graFrontBuffer.setColor(16179200);
            g_graFrontBuffer.fillRect(27, ofsy + 45 + 8, 40, 55);
            String win = RM_GetString(11534382);
            GfxFontDrawMultiStringsColor(win, 90 + 34, ofsy + 45 + 15, 2, 1, false);
        }
    }

}
