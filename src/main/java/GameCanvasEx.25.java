/*
 * Draws the team picker, the uniform (palette) picker, team stat gauges and two general list menus
 * on a 176x220 canvas, and turns key presses into changes to the menu state. All state lives in
 * static fields shared by every method, so each screen method is called once per frame, reads
 * m_keys_pressed, updates _optSelections, _teamPalette and _menuPos, and moves the flow on by
 * writing m_bySubState. Static backgrounds are drawn once while _backDrawn is false and then
 * reused each frame, and any change that alters them clears _backDrawn again. Palette changes free
 * the cached images of pStaticASprite[14] and call LoadPalettesData so the next paint uses the new
 * colors.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Keeps no instance state: every method is static and works on the same set of static fields, so
 * the order in which the screen methods run decides what they see.
 */
public final class GameCanvasEx extends Canvas implements Runnable {

    // buffered layers
    static Image pBufferedLayers; // used to store static interfaces images

    /*===========================================================================
    /* GAME STATE
    /*===========================================================================*/
    static int _timer;
    /**
     * Together with m_byState and m_bySubState, this value picks the layout variant in the menu
     * drawers; 26 and 31 switch them to the sprite-based menu background.
     */
    static int _gameState;

    // menu
    static int[] _menuPos = new int[2];

    /*===========================================================================
    /* GRAPHICS
    /*===========================================================================*/
    static ASprite[] pStaticASprite = new ASprite[37]; // vector containing all game Static ASprites

    /*===========================================================================
    /* GAME VARIABLES
    /*===========================================================================*/

    // game mode
    static int _gameMode;

    // background buffering (used for rendering optimization)
    static boolean _backDrawn;

    /*===========================================================================
    /* TEAMS VARS
    /*===========================================================================*/
    // palettes
    static byte _teamPalette[] = new byte[2];
    /**
     * Base palette index for each team choice. Team selection copies the entry into _teamPalette
     * and adds 1 for the home team, and the uniform screen reads the low bit of _teamPalette to
     * pick its label.
     */
    static byte _teamPalettes[];
    // home team index
    static int _homeTeam;
    // menu titles sprite
    static ASprite _sprMenuTitles;
    // teams vars
    static byte _teamID[] = {18, 25};
    // celebrating players frame ID
    static int _celebratingRunners[][];
    // team jersey
    static ASprite _sprTeamJersey;

    /*===========================================================================
    /* INPUT VARIABLES
    /*===========================================================================*/
    static int m_keys_pressed;

    /*===========================================================================
    /* MENU VARIABLES
    /*===========================================================================*/
    // menu options names
    static String[] _optOptions;
    /**
     * _optChoices[i] holds the choice strings for option i; row 0 also serves as the team name
     * list on the team and uniform screens, indexed by _optSelections.
     */
    static String[][] _optChoices;

    /**
     * Current choice index for each option. It is a byte, so the team picker wraps the index by
     * hand at both ends.
     */
    static byte[] _optSelections;

    // teams stats
    static byte[][] _teamsStats;


    /*===========================================================================
    /* GLOBAL VARS
    /*===========================================================================*/
    static int _menuPrevSelection;

    static int _seasonTeam; // user selected team in season mode

    // for modified team style
    static byte[] _modifiedTeamLineupAndPos;

    /*===========================================================================
    /* FLOW CONTROL VARIABLES
    /*===========================================================================*/
    // GFX INTERFACE VARIABLES
    static Graphics g_graFrontBuffer; // graphics buffers

    /**
     * The menu code moves the flow on only by writing m_bySubState, and the layout checks always
     * test it together with m_byState.
     */
    static byte m_byState;
    static byte m_bySubState;

   /*===========================================================================
    /* GAME TEAM SELECTION INTERFACE
    /*===========================================================================*/
    private static void GameTeamSelection() {

        // draw static interface
        GameExhibitionStaticInterface(65537);

        // The outer box uses the gradient ends and the wide border; the inner stats box below it
        // is a plain rounded rectangle.
        DrawMenuTextBox$17808378(5, 48, 164, 134, 1600458, 1198725, 43, true, true, true);
        DrawMenuTextBox$17808378(10,  116, 154,  61, 6002655, 1198725, 43, true, false, false);

        int xPos, i;

        // team labels
        for (int j=0; j<_optSelections.length; j++) {

            int height = 9;

            GfxFontSetSpacing(-1, 3, height);
            xPos = 44;
            if (j > 0) {
                xPos = xPos + 88;
                // Only the second column takes this branch, which also draws a label centered at x
                // 88 between the two team columns.
                GfxFontDrawStringColor(RM_GetString(11534344), 88, 44, 2, 1, g_graFrontBuffer);
            }
            if(j == 0) GfxFontDrawStringColor(RM_GetString(11468804), xPos, 44, 2, 1, g_graFrontBuffer);
            if(j == 1) GfxFontDrawStringColor(RM_GetString(11468805), xPos, 44, 2, 1, g_graFrontBuffer);
        }

        // Stat columns start at x 12 and 101; only the first team's column (j == 0) draws the
        // inline bars, and the second uses DrawPowerMeter.
        for (int j=0; j<_optSelections.length; j++) {
            xPos = 12;
            if (j > 0) {
                xPos += 89;
            }
            // Each column's values come from _teamsStats for that team's current choice, so the
            // gauges follow the selection live.
            DrawTeamStats(xPos, 127, j, (j == 0));
        }

        xPos = 2;

        DrawMenuTextBox$17808378(10,  58,  72,  43, 6002655, 1198725, 43, true, false, false);
        DrawMenuTextBox$17808378(90,  58,  72,  43, 6002655, 1198725, 43, true, false, false);

        // team jersey
        i = 0;
        // xPos starts at 2, so the jerseys land at x 23 and 111. _cur_pal set to the team index
        // makes each jersey use that team's palette slot.
        while(i<_optSelections.length) {

            g_graFrontBuffer.setClip(0,0,176, 220);
            _sprTeamJersey._cur_pal = i;
            _sprTeamJersey.PaintFrame(g_graFrontBuffer, 1, xPos+21, 65, 0, 0, 0);

            GfxFontSetSpacing(-2, 3, 11);
            // Team names are centered at x 47 and 130. The overall rating below them comes from
            // stats column 0 of the chosen team and sits at x 65 and 153.
            GfxFontDrawStringColor("]" + _optChoices[0][_optSelections[i]], 47 + (i*83), 54, 2, 1, g_graFrontBuffer);
            GfxFontDrawStringColor("\\" + RM_GetString(11468820), 47 + (i*88)-10, 111, 2, 1, g_graFrontBuffer );
            DrawPowerString(_teamsStats[_optSelections[i]][0], 47 + (i*88)+18, 111, 0);
            i++;
            xPos += 88;

        }

        GfxFontDrawStringColor("~SKILL", 88, 112, 2, 1, g_graFrontBuffer );

        GfxFontSetSpacing(-1, 3, 11);

        GfxFontDrawMultiStringsColor("\\" + RM_GetString(11862043)+"|\\"+RM_GetString(11468823)+"|\\"+
        RM_GetString(11862044)+"|\\"+RM_GetString(11534337)+"|", 90, 127, 2, 1, false);

        GfxFontSetSpacing(-2, 3, 11);

        // team selection
        DrawSelectionTriangles(_optChoices[0][_optSelections[_menuPos[0]]], 47 + (_menuPos[0]*83)-1, 55, -1, 0xa00201,
                false, true, true, false);

        // Masks as used elsewhere in this class: 0x100080 steps right and 0x80020 steps left.
        // Right wins when both are set.
        boolean plr_right = ((m_keys_pressed & 0x100080) != 0);
        boolean plr_left  = ((m_keys_pressed & 0x80020)  != 0);

        if (plr_right || plr_left) {
            byte team_home_id;

            if (plr_right) {
                // increment local team selection
                _optSelections[_menuPos[0]]++;
                // Wrap around at the end of the list: with 20 teams, stepping right from index 19
                // gives 20, which resets to 0.
                if (_optSelections[_menuPos[0]] >= _optChoices[0].length) {
                    _optSelections[_menuPos[0]] = 0;
                }
            }else{
                // decrement local team selection
                _optSelections[_menuPos[0]]--;
                // Stepping left from 0 gives -1, which wraps to the last index (19 when there are
                // 20 teams).
                if (_optSelections[_menuPos[0]] < 0) {
                    _optSelections[_menuPos[0]] = (byte)(_optChoices[0].length-1);
                }
            }

            // assign default team vis color or home color
            team_home_id = _teamPalette[_menuPos[0]];
            // The home team gets its base palette plus 1, so both sides can show the same team and
            // still get separate palettes.
            _teamPalette[_menuPos[0]] = _teamPalettes[_optSelections[_menuPos[0]]];
            if (_homeTeam == _menuPos[0]) {
                _teamPalette[_menuPos[0]]++;
            }

            // free cached jersey images if the old palette is no longer used by either team
            if (team_home_id != _teamPalette[_menuPos[0]] && team_home_id != _teamPalette[_menuPos[0] == 0 ? 1 : 0]) {
                pStaticASprite[14].FreeCacheImages(_menuPos[0], 0, -1, true);
            }

            // LoadPalettesData is called after the palettes change, and clearing _backDrawn makes
            // the next frame draw the static layer again.
            LoadPalettesData();
            _backDrawn = false;
        }else if ((m_keys_pressed & 0x410040) != 0) {

            // Confirm path: the chosen IDs are committed to _teamID first, so the season team
            // below reads the new value.
            Sound_Play(8, false);

            // end selection get IDs
            EndTeamSelection();

            // In sub-state 21 only one team is picked. Game mode 4 goes to sub-state 75 with
            // _timer at -2; any other mode goes to 22.
            if (m_bySubState == 21) {
                // reset back buffer content
                SetBackBufferCurrentContentType(0);
                _seasonTeam = _teamID[0];
                if (_gameMode == 4) {
                    _timer = -2;
                    m_bySubState = 75;
                } else {
                    m_bySubState = 22;
                }

            }else{
                // In the other flows the first confirm moves the cursor to the second team, and
                // the second confirm starts game mode 1 through sub-state 76.
                if (_menuPos[0] != 0) {
                    _gameMode = 1;
                    m_bySubState = 76;
                }else{
                    _menuPos[0] = 1;
                }
            }

            _backDrawn = false;

        }else if ((m_keys_pressed & 0x8000) != 0) {

            Sound_Play(9, false);
            // Back from the second team returns to the first without leaving. Back from the first
            // commits the choices and returns to 18 (season flow) or 8.
            if (_menuPos[0] != 0)
                _menuPos[0] = 0;
            else{
                EndTeamSelection();

                m_bySubState = (m_bySubState == 21) ? (byte) 18 : (byte) 8;

                // reset back buffer content
                SetBackBufferCurrentContentType(0);

            }

            _backDrawn = false;
        }

    }

    private static void EndTeamSelection() {

        // Changing team 0 drops the stored lineup data, because that data belongs to the previous
        // team; choosing the same team again keeps it.
        if(_teamID[0] != _optSelections[0]) {
            _modifiedTeamLineupAndPos = null; // erase last stored formations
            _teamID[0] = _optSelections[0];
        }

        // Sub-state 21 picks only one team, so _teamID[1] is left untouched there.
        if(m_bySubState != 21)
            _teamID[1] = _optSelections[1];

    }

    /*===========================================================================
    /* GAME UNIFORM SELECTION INTERFACE
    /*===========================================================================*/
    private static void UniformSelection() {

        // draw static background into the back buffer
        if (!_backDrawn) {

            // The content type is 10 for a single-team selection and 11 for two teams; everything
            // drawn until RedirectToBackBufferEnd goes into pBufferedLayers.
            RedirectToBackBufferBegin(_optSelections.length == 1 ? 10 : 11);

            GameExhibitionStaticInterface(65537);

            GfxFontDrawStringColor("\\" + RM_GetString(11534344), 88, 49, 2, 1, g_graFrontBuffer );
            int xPos = 0;int px=0; int py;int ylen;

            // teams
            for (int j=0; j<2; j++) {

                // Each team square is a grid of 7 x 6 tiles of 12 px starting at y 59, which
                // covers the 84 x 72 area clipped and outlined below.
                py = 59;
                ylen = 6;
                for (int i=0; i<ylen; i++) {
                    int pixel_x = px + 2;
                    for (int k=0; k<7; k++) {
                        DrawTile(43+k, 14+i,  g_graFrontBuffer, pixel_x, py);
                        pixel_x += 12;
                    }
                    py += 12;
                }

                // clip to the team square
                g_graFrontBuffer.setClip(2+px, 58,  84,  72);
                // The clip keeps long team names inside their square; it is reset to the full
                // screen before the outline is drawn.
                GfxFontDrawStringColor("\\" + _optChoices[0][_optSelections[j]], 47+xPos, 121, 2, 1, g_graFrontBuffer );
                g_graFrontBuffer.setColor( 0xc8c8c8);
                g_graFrontBuffer.setClip(0,0,176, 220);
                g_graFrontBuffer.drawRect(2+px, 58,  84,  72);

                xPos += 88;
                px += 88;
             }
             RedirectToBackBufferEnd();
            _backDrawn = true;
        }

        // The cached background is drawn every frame, and the parts that change (labels, runners,
        // triangles) are painted on top of it.
        g_graFrontBuffer.drawImage(pBufferedLayers, 0, 0, Graphics.TOP|Graphics.LEFT);
        int k = 0;

        // draw option names and jersey side labels
        for (int i=0; i<2; i++) {
            GfxFontDrawStringColor(_optOptions[i], 47 +(i*88), 49, 2, 1, g_graFrontBuffer);
            // The low bit of each team's palette picks one of two label strings, so the label
            // follows every palette step below.
            GfxFontDrawStringColor("\\" + RM_GetString((_teamPalette[i] & 1) == 0 ? 11468807 : 11468806),
                47 +(i*88), 137, 2, 1, g_graFrontBuffer);
        }

        for (int i=0; i<2; i++) {
            // Clips each celebrating animation to its team square at x 2 or 90, and sets the
            // sprite palette to the matching team slot.
            g_graFrontBuffer.setClip(2+k, 58,  84,  72);
            pStaticASprite[14]._cur_pal = i;
            AOdrawCurrentFrame(_celebratingRunners[i], g_graFrontBuffer);

            k += 88;
        }

        DrawSelectionTriangles(RM_GetString(11468817),
        88, 158, 4, -1, true, true, true, false);

        GfxFontDrawStringColor("\\" + RM_GetString(11468817), 88, 157, 2, 1, g_graFrontBuffer);

        boolean modified = false;

        // uniform selection
        if ((m_keys_pressed & 0x80020) != 0) { // left key, selection -- modifies colors
            modified = true;
            int t = (_teamPalette[0] & 1);
            if (t == (_teamPalette[1] & 1)) {
                if (t == 0)
                    _teamPalette[1]++;
                else {
                    _teamPalette[0]--;
                    _teamPalette[1]--;
                }
            }else{
                if (t == 0) {
                    _teamPalette[0]++;
                    _teamPalette[1]--;
                }else{
                    _teamPalette[1]++;
                }
            }
        }else if ((m_keys_pressed & 0x100080) != 0) { // right key, selection -- modifies colors
            modified = true;
            int t = (_teamPalette[0] & 1);
            if (t == (_teamPalette[1] & 1)) {
                if (t == 0) {
                    _teamPalette[0]++;
                    _teamPalette[1]++;
                }else{
                    _teamPalette[1]--;
                }
            }else{
                if (t == 0) {
                    _teamPalette[1]--;
                }else{
                    _teamPalette[0]--;
                    _teamPalette[1]++;
                }
            }
        }else if ((m_keys_pressed & 0x410040) != 0) { // select, next step

            Sound_Play(8, false);

            // Confirm sets game mode 1, resets the timer and cursor, clears the back buffer and
            // moves to sub-state 72.
            _gameMode = 1;
            _timer = 0;
            // set initial chosen option
            _menuPos[0] = 0;
            _backDrawn = false;

            // reset back buffer content
            SetBackBufferCurrentContentType(0);

            m_bySubState = 72;

        }else if ((m_keys_pressed & 0x8000) != 0) { // prev step
            _backDrawn = false;
            // Back returns to sub-state 11 and forces the background to be drawn again; the
            // palettes keep their current values.
            m_bySubState = 11;
        }
        // Both palette slots may have changed, so the cached images of both are freed before the
        // palettes are reloaded.
        if (modified) {
            // free last
            pStaticASprite[14].FreeCacheImages(0, 0, -1, true);
            pStaticASprite[14].FreeCacheImages(1, 0, -1, true);
            LoadPalettesData();
        }
    }

    private static void DrawTeamStats(int x, int y, int itemIndex, boolean verticalBars) {

        // Row 0 of a team's stats is its overall rating, shown elsewhere, so the gauges start at
        // index 1; the row length is taken from _teamsStats[_menuPos[0]].
        for(int i = 1; i<_teamsStats[_menuPos[0]].length; i++) {

            int gauge;

            if(verticalBars) {

                DrawPowerString(_teamsStats[_optSelections[itemIndex]][i], x, y, 0);

                int xOffs = 14; // skip string
                int width = 41;
                int height2 = 8;

                g_graFrontBuffer.setClip(0,0,176, 220);
                g_graFrontBuffer.setColor( 1261724);
                g_graFrontBuffer.drawRect( x + xOffs, y, width, height2);
                g_graFrontBuffer.setColor(5658198);
                g_graFrontBuffer.fillRect( x + xOffs+1, y+1, width-1, height2-1);
                g_graFrontBuffer.setColor(108031);
                // The gauge width is (stat / 5) * 2, using integer division. For example, 85 gives
                // 34 px and 100 gives 40, which fits inside the 41 px frame.
                gauge = (_teamsStats[_optSelections[itemIndex]][i] / 5) << 1;
                // The gauge is drawn right-aligned inside the frame, in two bands of 3 and 4 rows
                // in different colors.
                g_graFrontBuffer.fillRect( x + xOffs + (width - gauge), y+1,  gauge,  3);

                g_graFrontBuffer.setColor(1992183);
                g_graFrontBuffer.fillRect( x + xOffs + (width - gauge), y+1+3,  gauge,  4);

            }else{
                // string of power
                DrawPowerString(_teamsStats[_optSelections[itemIndex]][i], x + 41 + 11, y, 0);

                // Here the meter is drawn to the right of the x + 10 start and the value text at x
                // + 52, after the meter.
                DrawPowerMeter(x + 10, y, 41,  8,  (_teamsStats[_optSelections[itemIndex]][i] / 5) << 1);

            }
            // Each stat row is 11 px below the previous one.
            y += 11;

        }

    }

    private static void DrawPowerString(int pow, int x, int y, int pal) {
        String power_str;
        // Picks a prefix character by threshold: below 70, 70 to 79, 80 to 89, and 90 or above.
        // For example, 85 gives the third prefix followed by "85".
        if (pow < 70) {
            power_str = "~";
        }else if (pow < 80) {
            power_str = "^";
        }else if (pow < 90) {
            power_str = ">";
        }else
            power_str = "\\";

        power_str += pow;

        GfxFontDrawStringColor(power_str, x, y, 2, pal, g_graFrontBuffer);

    }

    private static void DrawPowerMeter(int x, int y, int width, int height, int width2) {

        g_graFrontBuffer.setClip(0,0,176, 220);
        g_graFrontBuffer.setColor( 1261724);
        g_graFrontBuffer.drawRect( x, y, width, height);

        // With height 8, the outline covers 9 rows and the fill inside it covers 7. The same
        // reduced height is passed to FillWithTwoColors.
        height--;

        g_graFrontBuffer.setColor(5658198);
        g_graFrontBuffer.fillRect( x+1, y+1, width-1, height);

        FillWithTwoColors( x, y, width2, height);

    }

    private static void GameDynamicLinespaceInterface(int x, int y, int totalWidth, int itemHeight, int dynamicSelectionHeight, String title) {

        // get total rectangle dimensions
        int totalHeight = (_optOptions.length * itemHeight) + 8 + 8;
        boolean clipMenu = false;
        boolean altMenuBkg = false;
        boolean hideMenuBox = false;
        // Game states 26 and 31, and state 3 with sub-state 9, 19 or 25, use the sprite menu
        // background instead of the title box.
        if ((_gameState == 26) ||
        (_gameState == 31)
        ||
        ((m_bySubState == 9 && m_byState == 3)) ||
        ((m_bySubState == 19 && m_byState == 3)) ||
        ((m_bySubState == 25 && m_byState == 3))) {
            clipMenu = true;
        }

        if((m_bySubState == 9 && m_byState == 3) ||
        (m_bySubState == 19 && m_byState == 3) ||
        (m_bySubState == 25 && m_byState == 3))
            altMenuBkg = true;

        if(m_bySubState == 73 && m_byState == 3)
            hideMenuBox = true;

        int totalTopOffs = 4;
        int spritesTopOffs = 4;

        int downOffs = 0;

        // center options inside the menu background
        if (clipMenu) {
           // Centers the options within 68 px of background: 4 items of 12 px give (68 - 48) / 2 =
           // 10.
           downOffs = ((68 - (_optOptions.length * itemHeight))/2);
        }

        // draw rectangle
        int ty;
        ty = y - (totalHeight >> 1);
        // boxY is taken before the title shift below, so the box keeps its top edge while its
        // height grows by 14.
        int boxY = ty;

        // check for optional title
        if (title != null) {
            totalHeight += 14;
            ty -= 7;
        }

        if (!hideMenuBox) {
            g_graFrontBuffer.setClip( 0, boxY, 176, totalHeight);

            if (!clipMenu) {
                DrawTextBoxTitle(g_graFrontBuffer, x, boxY, totalWidth, totalHeight, 0, title, 1,(!_backDrawn));
            } else {
                g_graFrontBuffer.setClip(0, 0, 176, 220);

                if (_gameState == 26) {
                    _sprMenuTitles.PaintFrame(g_graFrontBuffer, 1, x+9, boxY, 0, 0, 0);
                }

                // paint menu bkg
                pStaticASprite[7].PaintFrame(g_graFrontBuffer, altMenuBkg ? 13 : 6, 88, boxY, 0, 0, 0);
            }
        }

        g_graFrontBuffer.setClip(0, 0, 176, 220);

        String msg;


        GfxFontSetSpacing(-1, 3, itemHeight);

        if (title != null) {
            ty += (itemHeight + 3);
        }
        ty += totalTopOffs;

        // Starts at -itemHeight so the first option lands at offset 0. Each later option then adds
        // one item height.
        int derota_height = -itemHeight;
        for (int i = 0; i < _optOptions.length; i++) {
            // add an extra half line gap before the given option
            derota_height += itemHeight;
            // The half gap stays for every later option: with 12 px items and a gap before index
            // 2, the offsets are 0, 12, 30 and 42.
            if (i == dynamicSelectionHeight)
                derota_height += (itemHeight>>1);

            // get option string
            msg = "";
            // if select
            if (_menuPos[0] == i) {
                msg += "\\"; // highlight
                // The highlight sprite is painted before the text, so the text appears on top of
                // it.
                pStaticASprite[7].PaintFrame(g_graFrontBuffer, _gameState == 26 ? 8 : 9, 88, ty+derota_height+downOffs+spritesTopOffs, 0, 0, 0);
            }else {
                msg += "~";
            }


            msg += _optOptions[i]; // string
            GfxFontDrawStringColor(msg, 88, ty+derota_height+downOffs+spritesTopOffs, 2, 1, g_graFrontBuffer);

        }

        // Saves the drawn selection and marks the background as drawn; callers compare these
        // values on later frames.
        _menuPrevSelection = _menuPos[0];
        _backDrawn = true;

    }

    private static void DrawMenuTextBox$17808378(int x, int y, int width, int height, int outerColor, int borderColor, int innerColor, boolean connectBorders, boolean gradient, boolean wideBorder) {
        int arcs = 6;
        int rnd = 10;

        if (gradient) {
            g_graFrontBuffer.setColor(0xffffff);
            // The gradient ends are two white ellipses, 10 px wide and the full height of the box,
            // centered on the left and right edges.
            g_graFrontBuffer.fillArc(x-4, y, 10, height, 0,360);
            g_graFrontBuffer.fillArc(x+width-3, y, 10, height, 0,360);
        }
        if (wideBorder) {
            // The body starts at x + 2 in both branches, so the box reaches from x + 2 to x + 2 +
            // width.
            DrawGradiant(g_graFrontBuffer, x+2, y, width, height, outerColor, borderColor, innerColor);
        }else{
            g_graFrontBuffer.setColor(outerColor);
            g_graFrontBuffer.fillRoundRect(x+2, y, width, height, rnd, rnd);
        }

        if (connectBorders) {
            g_graFrontBuffer.setColor(0xffffff);
            // The connecting strip is an 8 px white rounded bar centered on the top edge, 3 px
            // wider than the box.
            g_graFrontBuffer.fillRoundRect(x, y-4, width+3, 8, arcs, arcs);
        }

    }

    /**
     * Builds two '|' separated strings, option names and their current values, and draws them as
     * two columns inside a box. Box style, column x offset (cx, chosen by sub-state) and a 10 px
     * upward shift for game state 31 or sub-state 19 all depend on the current state. The selected
     * row gets a marker character, a selection bar or sprite, and, when values are shown,
     * triangles around its value. For example, 4 rows of 12 px give a 64 px box; with clipMenu on,
     * downOffs is (64 - 48) / 2 = 8, or (78 - 48) / 2 = 15 with a title. The method ends by saving
     * the selection and setting _backDrawn.
     */
    private static void GameExhibitionDynamicInterface$62490681(int x, int y, int totalWidth, int itemHeight, boolean getOptionsValues, String title) {

        // get total rectangle dimensions
        int totalHeight = (_optOptions.length * itemHeight) + 8 + 8;
        boolean clipMenu = false;
        // hide menu box
        boolean hideMenuBox = false;
        if ((_gameState == 26) ||
        (_gameState == 31)
        || ((m_bySubState == 9 && m_byState == 3))
        || ((m_bySubState == 19 && m_byState == 3))
        || ((m_bySubState == 25 && m_byState == 3))
        ) {
            clipMenu = true;
        }

        if (m_bySubState == 73 && m_byState == 3) {
            hideMenuBox = true;
        }

        int totalTopOffs = 4;
        int spritesTopOffs = 4;

        int downOffs = 0;

        int selOffs = 0;
        if (_gameState == 31) {
            selOffs = 10;
        }
        // draw rectangle
        int cx;
        int ty = y-(totalHeight >> 1);

        // x offset of the option values column
        switch ((int)m_bySubState) {
            case 4:
                cx = 90;break;
            case 9:
            case 19:
                cx = 83;break;
            default:
                cx = 113;
        }

        String options = "";
        String optionsValues = "";
        for (int i=0; i<_optOptions.length; i++) {
            if(getOptionsValues)
                optionsValues += _menuPos[0] == i ? "_" : "\\";
            if(getOptionsValues)
                optionsValues += _optChoices[i][_optSelections[i]];
            options += _menuPos[0] == i ?
                (_gameState == 26 ? '_' : '\\') : (_gameState == 26 ? '\\' : '~');
            options += _optOptions[i];
            optionsValues += "|";
            options += "|";
        }

        // check for optional title
        if (title != null) {
            totalHeight += 14;
            ty -= 7;
        }
        if (clipMenu) {
            downOffs = ((totalHeight - (_optOptions.length * itemHeight)) / 2);
        }

        GfxFontSetSpacing(-2, 3, itemHeight);

        int dy = ty;
        if (title != null) {
            ty += (itemHeight + 3);
        }
        ty += totalTopOffs;

        if(!hideMenuBox) {
            g_graFrontBuffer.setClip(0, dy, 176, totalHeight);

            if (clipMenu) {
                int ca = 0, cb = 176, cc = 220;
                g_graFrontBuffer.setClip(ca, 0, cb, cc);
                if (_gameState == 26) {
                    _sprMenuTitles.PaintFrame(g_graFrontBuffer, 1, x+9, dy, 0, 0, 0);
                }
                DrawMenuTextBox$17808378(x, dy, totalWidth,  totalHeight,  1600458, 1198725, 43, false, true, true );
            }else
                DrawTextBoxTitle(g_graFrontBuffer, x, dy, totalWidth, totalHeight, 0, title, 1, (!_backDrawn));
        }

        g_graFrontBuffer.setClip(0, 0, 176, 220);
        if (!clipMenu && !hideMenuBox) {
            DrawSelectionBar(g_graFrontBuffer, x+5, ty+(_menuPos[0]*itemHeight)+spritesTopOffs-1, totalWidth-10);
        }
        else {
            g_graFrontBuffer.setClip( 0, 0, 176, 220);
            if((_gameState == 26) || (_gameState == 31) ||
            (m_bySubState == 19))
                pStaticASprite[7].PaintFrame(g_graFrontBuffer, _gameState == 26 ? 8 : 9, 88, ty+downOffs+(_menuPos[0]*itemHeight)+spritesTopOffs
            - 10, 0, 0, 0);
            else
                pStaticASprite[7].PaintFrame(g_graFrontBuffer, _gameState == 26 ? 8 : 9, 88, ty+downOffs+(_menuPos[0]*itemHeight)+spritesTopOffs
            , 0, 0, 0);
        }

        if (getOptionsValues) {
            if((_gameState != 31) && (m_bySubState != 19)) {
                GfxFontDrawStringColor(options, x+1+selOffs+6, ty+downOffs+spritesTopOffs, 2, 0, g_graFrontBuffer);
                GfxFontDrawStringColor(optionsValues, x+1+cx-selOffs, ty+downOffs+spritesTopOffs, 2, 0, g_graFrontBuffer);
            }
            else {
                GfxFontDrawStringColor(options, x+1+selOffs+6, ty+downOffs+spritesTopOffs-10, 2, 0, g_graFrontBuffer);
                GfxFontDrawStringColor(optionsValues, x+1+cx-selOffs, ty+downOffs+spritesTopOffs-10, 2, 0, g_graFrontBuffer);
            }
        }
        else {
            if(_gameState == 26) {
                GfxFontDrawMultiStringsColor(options, 88, ty+downOffs+spritesTopOffs-10, 2, 1, false);
            }
            else
                GfxFontDrawMultiStringsColor(options, 88, ty+downOffs+spritesTopOffs, 2, 1, false);
        }

        _menuPrevSelection = _menuPos[0];
        _backDrawn = true;

        // draw triangles depending of the current selected option
        if (getOptionsValues) {

            if ((m_bySubState == 4) && (m_byState == 2) && (_menuPos[0] == 4)) {
                return;
            }
            String str;
            int fx;
            int fy;
            if((m_bySubState != 19) && (_gameState != 31)) {
                str  = _optChoices[_menuPos[0]][_optSelections[_menuPos[0]]];
                fx = x + 1 + cx - selOffs;
                fy = (ty + downOffs + 1 + spritesTopOffs + (_menuPos[0] * itemHeight));
            }
            else {
                str  = _optChoices[_menuPos[0]][_optSelections[_menuPos[0]]];
                fx = x + 1 + cx - selOffs;
                fy = (ty + downOffs + 1 + spritesTopOffs + (_menuPos[0] * itemHeight) - 10);
            }
            DrawSelectionTriangles(str,
            fx,
            fy,
            4, -1, true, false, false, true );
        }

    }

}
