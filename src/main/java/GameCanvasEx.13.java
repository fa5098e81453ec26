/*
 * Draws the post-game summary pages of a baseball game and runs the cutscene in which a substitute
 * walks between the dugout and the field. GameState_Summary is called each frame and uses _timer
 * as the current page id. It redraws only when the page has changed and moves between pages on key
 * bits. Its drawing helpers all read the shared roster, lineup and pitcher tables through
 * team-based index arithmetic. GameState_Substitute_Player_Init sets up the cutscene objects,
 * camera and animations, then switches state; GameState_Substitute_Player advances and draws the
 * cutscene each frame until it ends, and DrawSubstitutionInfo paints the box naming the player
 * involved.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameCanvasEx extends Canvas implements Runnable
{
    /**
     * Camera offset in screen pixels, subtracted from object pixel positions when placing the
     * substitution animations.
     */
    static int nPositionX;
    static int nPositionY;

    private static final int GAME_COLOR_BLACK       = 0;
    private static final int GAME_COLOR_WHITE       = 2;
    private static final int GAME_COLOR_YELLOW      = 3;

    /**
     * Page ids for the summary, stored in _timer. A team's detail pages are its highlights page
     * times ten, plus 0 for pitchers or 1 for batters, so page 1 opens 10 and 11 and page 2 opens
     * 20 and 21.
     */
    private static final int SUMMARY_TYPE_SCORE            = 0;
    private static final int SUMMARY_TYPE_HOME_HIGHLIGHTS  = 1;
    private static final int SUMMARY_TYPE_AWAY_HIGHLIGHTS  = 2;
    private static final int SUMMARY_TYPE_HOME_PITCHERS    = 10;
    private static final int SUMMARY_TYPE_HOME_BATTERS     = 11;
    private static final int SUMMARY_TYPE_AWAY_PITCHERS    = 20;
    private static final int SUMMARY_TYPE_AWAY_BATTERS     = 21;

    private static final int GAME_SUBSTITUTE_PLAYER             = 34;

    /**
     * Shared counter: the current page id while the summary runs, and a frame counter during the
     * substitution cutscene; the cutscene init resets it to 0 before changing state.
     */
    static int _timer;
    static int _gameMode;

    static boolean _offense;
    /**
     * True when the current summary page is already on screen, so the next frame skips repainting
     * it.
     */
    static boolean _backDrawn;

    /**
     * Batter rows are at teamIndex * 20 + roster slot, and _teamPlayerNames uses the same index
     * for the matching name.
     */
    static short[][] _teamRoster;
    /**
     * Pitcher rows are at teamIndex * 9 + pitcher index 0..8; column 30 holds the ordinal searched
     * by FindPitcherByOrdinal.
     */
    static short[][] _teamRosterPitcher;

    /**
     * Twenty names per team, with pitcher names starting at offset 11, so pitcher 2 of team 1 is
     * name 20 + 11 + 2 = 33.
     */
    static String[] _teamPlayerNames;
    static String[] _teamCityShort;

    /**
     * _lineup[team][battingIndex] gives the roster slot of the batter in that batting position;
     * every summary loop reads nine positions.
     */
    static byte[][] _lineup;
    static byte[] _lineupPitcher;

    static int _teamOnDefense;
    static int _teamOnOffense;

    static int _homeTeam;
    static int _visitingTeam;

    static boolean _drawPlayerInfoBoxes = true;

    /**
     * Per team, the current batting-order position, used as the second index into _lineup.
     */
    static byte[] _atBat;

    static boolean _isCutScene = false;

    /* team colors */
    static ASprite _sprTeamJersey;

    static boolean _updateObjects = true;

    static boolean s_InGameMenuAvailable = false;

    /**
     * Values for _substitutionType; they select where the substitute walks and which base's runner
     * is hidden.
     */
    static final int SUBSTITUTION_FROM_PITCHER  = 0;
    static final int SUBSTITUTION_FROM_1B       = 1;
    static final int SUBSTITUTION_FROM_2B       = 2;
    static final int SUBSTITUTION_FROM_3B       = 3;
    static final int SUBSTITUTION_PH            = 4;
    static final int SUBSTITUTION_DEFENSE_PITCHER = 5;
    
    /**
     * Animation objects drawn in place of objects 7 and 8 for every substitution type except the
     * defensive pitcher change.
     */
    static int[] _anmSubstitutionRunner_1;
    static int[] _anmSubstitutionRunner_2;
    
    /* Substitution info */
    static int _substitutionType;
    /**
     * Bit flags OR-ed in by the substitution init and never cleared in this code.
     */
    static int _refreshInfoType;

    static short[][] pitcherStats;
    static short[] _totalScore;

    static ASprite _teamColors;
    static ASprite _statsBoxes;

    static int m_keys_pressed;

    /**
     * Per team, the local index of the pitcher credited with the win or loss, or -1 when none is
     * recorded.
     */
    static byte[] _winningPitcher;
    static byte[] _losingPitcher;
    /**
     * One entry per team. When the cutscene ends, entries of -1 stay -1 and the others are
     * replaced by the lineup pitcher.
     */
    static byte[] _currentPitcher = new byte[2];

    static Graphics g_graFrontBuffer;

    static CObject[] _objects;

    /**
     * Runs one frame of the post-game summary: paints the current page if needed, then handles
     * keys that move between pages or end the game. _updateObjects is cleared on every frame spent
     * here.
     */
    private static void GameState_Summary()
    {
        s_InGameMenuAvailable = false;

        _updateObjects = false;

        // Nothing is painted while _backDrawn is set. A page change at the end of a frame clears
        // it, so each page is painted once, on the frame after it is chosen.
        if (!_backDrawn)
        {
            // The comparison is strictly greater, so a tie gives isHomeWinning false and the
            // visiting team is passed the winner flag.
            boolean isHomeWinning = _totalScore[_homeTeam] > _totalScore[_visitingTeam];
            // Bit 0 is added on every page except the score page, so page 11 gives 0x10001.
            int drawType = 0x10000 | (_timer > 0 ? 0x00001 : 0x00000);

            GameExhibitionStaticInterface(drawType);

            // Each case draws one page; both highlights pages and all four detail lists start at
            // (8, 54).
            switch (_timer)
            {
                case SUMMARY_TYPE_SCORE:
                {
                    /* team names and scores */
                    GfxFontSetDefaultColor(GAME_COLOR_YELLOW);

                    DrawGameScoreBoard(30, 68);

                    GfxFontSetDefaultColor(GAME_COLOR_BLACK);

                    // The two pitcher boxes are stacked 44 pixels apart, with the visiting team on
                    // top.
                    int yStart = 102;
                    DrawPitcherSummary(g_graFrontBuffer, 17, yStart, 142, _visitingTeam, _homeTeam, !isHomeWinning);
                    DrawPitcherSummary(g_graFrontBuffer, 17, yStart + 44, 142, _homeTeam, _visitingTeam, isHomeWinning);
                    break;
                }

                case SUMMARY_TYPE_HOME_HIGHLIGHTS:
                    DrawTeamHighlights(g_graFrontBuffer, _homeTeam, isHomeWinning, 8, 54);
                    break;

                case SUMMARY_TYPE_AWAY_HIGHLIGHTS:
                    DrawTeamHighlights(g_graFrontBuffer, _visitingTeam, !isHomeWinning, 8, 54);
                    break;

                case SUMMARY_TYPE_HOME_PITCHERS:
                    DrawPitcherSummaryList(g_graFrontBuffer, _homeTeam, 8, 54);
                    break;

                case SUMMARY_TYPE_HOME_BATTERS:
                    DrawBatterSummaryList(g_graFrontBuffer, _homeTeam, 8, 54);
                    break;

                case SUMMARY_TYPE_AWAY_PITCHERS:
                    DrawPitcherSummaryList(g_graFrontBuffer, _visitingTeam, 8, 54);
                    break;

                case SUMMARY_TYPE_AWAY_BATTERS:
                    DrawBatterSummaryList(g_graFrontBuffer, _visitingTeam, 8, 54);
                    break;
            }
        }

        // The three key tests are exclusive, so at most one page move happens per frame, and the
        // previous-page bit takes priority.
        int lastTimer = _timer;

        /* previous page */
        if ((m_keys_pressed & 0x8000) != 0)
        {
            // Going back by decrement gives 1→0, 2→1, 11→10 and 21→20. Dividing by ten returns the
            // detail pitcher pages 10 and 20 to their highlights pages. Page 0 stays where it is.
            switch (_timer)
            {
                case SUMMARY_TYPE_SCORE:
                    break;

                case SUMMARY_TYPE_HOME_PITCHERS:
                case SUMMARY_TYPE_AWAY_PITCHERS:
                    _timer /= 10;
                    break;

                default:
                    _timer--;
            }
        }
        /* next page */
        else if ((m_keys_pressed & 0x10040) != 0)
        {
            // Going forward gives 0→1, 1→2, 10→11 and 20→21. Home batters (11) continue to away
            // highlights (2). The last page of either path, 2 or 21, ends the game instead of
            // moving.
            switch (_timer)
            {
                case SUMMARY_TYPE_AWAY_HIGHLIGHTS:
                case SUMMARY_TYPE_AWAY_BATTERS:
                    EndGame();
                    break;

                case SUMMARY_TYPE_HOME_BATTERS:
                    _timer = SUMMARY_TYPE_AWAY_HIGHLIGHTS;
                    break;

                default:
                    _timer++;
            }
        }
        /* open the detailed lists of a team */
        else if ((m_keys_pressed & 0x1000) != 0)
        {
            // Only the two highlights pages open a detail list; on every other page this key does
            // nothing.
            switch (_timer)
            {
                case SUMMARY_TYPE_HOME_HIGHLIGHTS:
                case SUMMARY_TYPE_AWAY_HIGHLIGHTS:
                    _timer *= 10;
                    break;
            }
        }
        // If the page moved, this becomes false and the next frame repaints; an unchanged page
        // keeps it true and skips drawing.
        _backDrawn = (lastTimer == _timer);
    }

    /**
     * Draws one team's box on the score page: the team header with the decision pitcher's name and
     * a win or loss label, then three stat panels in a row below.
     */
    private static void DrawPitcherSummary(Graphics g, int xPosition, int yPosition, int boxWidth, int teamIndex, int otherTeamIndex, boolean isWinner)
    {
        String winnerLabel = RM_GetString(isWinner ? 11599927 : 11599929);
        // Defaults to the pitcher with ordinal 1. A recorded winner replaces it when isWinner is
        // set; otherwise a recorded loser does, and that includes a winning team whose winner
        // entry is -1.
        int pitcherIndex = FindPitcherByOrdinal(teamIndex, 1);
        if (isWinner && _winningPitcher[teamIndex] != -1)
        {
            pitcherIndex = _winningPitcher[teamIndex];
        }
        else if (_losingPitcher[teamIndex] != -1)
        {
            pitcherIndex = _losingPitcher[teamIndex];
        }
        // Both indices use the local pitcher index: for team 1 and pitcher 3 they give name 20 +
        // 11 + 3 = 34 and data row 9 + 3 = 12.
        int pitcherNameIndex = (teamIndex * 20 + 11) + pitcherIndex;
        int pitcherDataIndex = (teamIndex * 9) + pitcherIndex;
        int boxIndex = 4;

        DrawSummaryTeamColors(g, xPosition, yPosition, boxWidth, teamIndex, _teamPlayerNames[pitcherNameIndex], winnerLabel, boxIndex);

        short pitcherWalksAllowed = _teamRosterPitcher[pitcherDataIndex][27];
        short pitcherStrikeouts = _teamRosterPitcher[pitcherDataIndex][24];
        int otherTeamHits = 0;
        // The third figure is the sum of columns 21 to 24 over the other team's nine lineup
        // batters, the same sum the batter list shows on each row.
        for (int battingIndex = 0; battingIndex < 9; battingIndex++)
        {
            int rosterIndex = (otherTeamIndex * 20) + _lineup[otherTeamIndex][battingIndex];
            otherTeamHits += _teamRoster[rosterIndex][21] + _teamRoster[rosterIndex][22] + _teamRoster[rosterIndex][23] + _teamRoster[rosterIndex][24];
        }

        /* pitcher stats */
        DrawPlayerStatsPanel(g, xPosition - 1, yPosition + 13, 1, 11599932, Integer.toString(pitcherStrikeouts));
        // The panels are 58 pixels apart, at x - 1, x + 57 and x + 115, all 13 pixels below the
        // name line.
        DrawPlayerStatsPanel(g, xPosition + 57, yPosition + 13, 1, 11599933, Integer.toString(pitcherWalksAllowed));
        DrawPlayerStatsPanel(g, xPosition + 115, yPosition + 13, 0, 11599934, Integer.toString(otherTeamHits));
    }

    /**
     * Tiles frame 1 of _teamColors, 60 pixels wide, across width pixels from xPosition; the
     * sprite's current palette decides the colours.
     */
    private static void DrawSummaryTeamColorLine(Graphics g, int xPosition, int yPosition, int width)
    {
        // From here on, width holds the right end rather than the length.
        width = xPosition + width;

        while ((xPosition + 60) <= width)
        {
            _teamColors.PaintFrame(g, 1, xPosition, yPosition, 0, 0, 0);
           xPosition += 60;
        }
        
        /* the last piece is aligned to the right end */
        if ( xPosition < width )
        {
            // Take x 34 and width 135, so the end is 169. Pieces go at 34 and 94; 154 + 60 passes
            // 169, so the last piece goes at 109 and overlaps the one at 94. With a width under
            // 60, the loop draws nothing and the single piece starts left of xPosition.
            _teamColors.PaintFrame( g, 1, width - 60, yPosition, 0, 0, 0);
        }
    }

    /**
     * Paints the team header. It sets the shared sprite's palette to the team, then draws frame 0
     * at the origin, the short city name, and a colour line from 26 pixels in to the end of width.
     */
    private static void DrawSummaryTeamColors(Graphics g, int xPosition, int yPosition, int width, int teamIndex)
    {
        // The palette stays set on the shared sprite after return, so DrawSummaryTeamColorLine and
        // any later _teamColors paint use this team's colours.
        _teamColors._cur_pal = teamIndex;
        _teamColors.PaintFrame(g, 0, xPosition, yPosition, 0, 0, 0);

        GfxFontDrawStringColor("\\" + _teamCityShort[teamIndex], xPosition + 12 + 1 , yPosition + 2, GAME_COLOR_WHITE, 1, g_graFrontBuffer);
        DrawSummaryTeamColorLine(g, xPosition + 26, yPosition + 11, width - 26);
        
    }

    /**
     * Adds a name at x + 26 and a title at x + 130 to the team header; a stats box frame is
     * painted only for box index 4 or 5.
     */
    private static void DrawSummaryTeamColors(Graphics g, int xPosition, int yPositon, int width, int teamIndex, String name, String title, int boxIndex)
    {
        DrawSummaryTeamColors(g, xPosition, yPositon, width, teamIndex);
        GfxFontDrawStringColor("\\" + name, xPosition + 26, yPositon + 1, GAME_COLOR_WHITE, 0, g_graFrontBuffer);
        GfxFontDrawStringColor("\\" + title, xPosition + 130, yPositon + 1, GAME_COLOR_WHITE, 2, g_graFrontBuffer);

        if ((boxIndex == 5) || (boxIndex == 4))
        {
            _statsBoxes.PaintFrame(g, boxIndex, xPosition + 131, yPositon + 0, 0, 0, 0);
        }
    }

    /**
     * Returns the local index 0..8 of the first of the team's nine pitcher rows whose column 30
     * equals the ordinal, or -1 when none matches.
     */
    private static int FindPitcherByOrdinal(int teamIndex, int pitcherOrdinal)
    {
        int foundIndex = -1;
        int i, rosterBase = teamIndex * 9;

        for (i = 0; i < 9; i++)
        {
            if (_teamRosterPitcher[rosterBase + i][30] == pitcherOrdinal)
            {
                foundIndex = i;
                break;
            }
        }

        return foundIndex;
    }

    /**
     * Draws one team's highlights page. It shows the decision pitcher, up to two other pitchers,
     * up to two batters for column 24, up to two for column 28, and a closing string near the
     * bottom.
     */
    private static void DrawTeamHighlights(Graphics g, int teamIndex, boolean isWinner, int xPosition, int yPosition)
    {
        GfxFontSetDefaultColor(GAME_COLOR_YELLOW);

        final int DRAW_WIDTH = 161;
        DrawSummaryTeamColors(g, xPosition, yPosition, DRAW_WIDTH, teamIndex);

        // The pitcher is chosen the same way as in DrawPitcherSummary.
        int pitcherIndex = FindPitcherByOrdinal(teamIndex, 1);
        if (isWinner && _winningPitcher[teamIndex] != -1)
        {
            pitcherIndex = _winningPitcher[teamIndex];
        }
        else if (_losingPitcher[teamIndex] != -1)
        {
            pitcherIndex = _losingPitcher[teamIndex];
        }
        String pitcherTitle = RM_GetString((isWinner) ? 11599928 : 11599930);

        String pitcherStrW = "";
        // A record is shown only when _gameMode is at least 2. It adds this game's decision to the
        // stored columns 0 and 1, so stored values 5 and 3 give " (6-3)" for a winner and " (5-4)"
        // for a loser.
        if (_gameMode >= 2)
        {
            int wins = pitcherStats[(teamIndex * 9) + pitcherIndex][0] + (isWinner ? 1 : 0);
            short losses = pitcherStats[teamIndex * 9 + pitcherIndex][1];
            pitcherStrW = " (" + wins + "-" + (losses + (isWinner ? 0 : 1)) + ")";
        }
        int nNameIndex = (teamIndex * 20 + 11) + pitcherIndex;
        int lineY = yPosition + 18;
        GfxFontDrawStringColor(pitcherTitle + ":", xPosition + 24, lineY, GAME_COLOR_WHITE, 2, g_graFrontBuffer);
        GfxFontDrawStringColor(_teamPlayerNames[nNameIndex] + pitcherStrW, xPosition + 26, lineY, GAME_COLOR_WHITE, 0, g_graFrontBuffer);

        /* other pitchers of the first two ordinals that still get a line */
        int pitcherOrdinal = 1;
        // Used to skip the decision pitcher when the other pitchers are listed.
        short decisionPitcherOrdinal = _teamRosterPitcher[(teamIndex * 9) + pitcherIndex][30];
        int otherPitcherIndex;
        // Checks ordinals 1 and 2 in order and stops at the first ordinal with no pitcher, so a
        // missing ordinal 1 also hides ordinal 2. A listed pitcher needs column 28 above 0 and an
        // ordinal other than the decision pitcher's.
        while (pitcherOrdinal <= 2 && (otherPitcherIndex = FindPitcherByOrdinal(teamIndex, pitcherOrdinal)) != -1)
        {
            if (pitcherOrdinal != decisionPitcherOrdinal && _teamRosterPitcher[teamIndex * 9 + otherPitcherIndex][28] > 0)
            {
                String otherPitcherStr = "";

                if (_gameMode >= 2)
                {
                    // In _gameMode 2 or above, column 7 of pitcherStats plus one is shown in
                    // brackets.
                    int reliefStat = pitcherStats[(teamIndex * 9) + otherPitcherIndex][7] + (1);
                    otherPitcherStr = " (" + reliefStat + ")";
                }

                // Each extra pitcher line is 11 pixels below the previous one.
                lineY += 11;
                GfxFontDrawStringColor(RM_GetString(11599931) + ":", xPosition + 24, lineY, GAME_COLOR_WHITE, 2, g_graFrontBuffer);
                nNameIndex = (teamIndex * 20 + 11) + otherPitcherIndex;
                GfxFontDrawStringColor(_teamPlayerNames[nNameIndex] + otherPitcherStr, xPosition + 26, lineY, GAME_COLOR_WHITE, 0, g_graFrontBuffer);
            }
            pitcherOrdinal++;
        }

        // Two fixed blocks, 27 pixels apart. Entries within a block are 11 pixels apart, taken in
        // batting order, at most two per block.
        int homersY = yPosition + 45;
        int stolenY = yPosition + 72;
        int homersShown = 0, stolenShown = 0;

        for (int battingIndex = 0; battingIndex < 9; battingIndex++)
        {
            // The batter's name and stats share the same index, teamIndex * 20 + lineup slot.
            int rosterIndex = teamIndex * 20 + _lineup[teamIndex][battingIndex];
            short homers = _teamRoster[rosterIndex][24];
            short stolenBases = _teamRoster[rosterIndex][28];
            if (homers > 0 && homersShown < 2)
            {
                homersShown++;
                GfxFontDrawStringColor(_teamPlayerNames[rosterIndex] + " (" + homers + " " + RM_GetString(11534357) + ")", xPosition + 45, homersY, GAME_COLOR_WHITE, 0, g_graFrontBuffer);
                homersY += 11;
            }
            if (stolenBases > 0 && stolenShown < 2)
            {
                stolenShown++;
                GfxFontDrawStringColor(_teamPlayerNames[rosterIndex] + " (" + stolenBases + " " + RM_GetString(11534359) + ")", xPosition + 66, stolenY, GAME_COLOR_WHITE, 0, g_graFrontBuffer);
                stolenY += 11;
            }
        }

        // The block labels are drawn after the loop, so a label appears only when at least one
        // entry was shown.
        if (homersShown > 0)
        {
            GfxFontDrawStringColor(RM_GetString(11599887) + ":", xPosition + 43, yPosition + 45, GAME_COLOR_WHITE, 2, g_graFrontBuffer);
        }
        if (stolenShown > 0)
        {
            GfxFontDrawStringColor(RM_GetString(11599888) + ":", xPosition + 64, yPosition + 72, GAME_COLOR_WHITE, 2, g_graFrontBuffer);
        }

        // Restores the default font colour that was set to yellow at the start, so later drawing
        // is not left in yellow.
        GfxFontSetDefaultColor(GAME_COLOR_BLACK);
        GfxFontDrawStringColor(RM_GetString(11599935), xPosition + 80, yPosition + 124, GAME_COLOR_WHITE, 1, g_graFrontBuffer);
    }
    
    /**
     * Lists the team's pitchers with four columns read from pitcher columns 24 to 27, under a
     * header row in a stats box.
     */
    private static void DrawPitcherSummaryList(Graphics g, int teamIndex, int xPosition, int yPosition)
    {
        final int DRAW_WIDTH = 161;
        DrawSummaryTeamColors(g, xPosition, yPosition, DRAW_WIDTH, teamIndex);

        int nFrameIndex = 4;

        // Header and value columns sit at 83 + 18 * k from xPosition, for k 0..3; with xPosition 8
        // that gives 91, 109, 127 and 145.
        final int STATS_START = 83;
        final int WIDTH_BETWEEN_COLUMNS = 18;
        _statsBoxes.PaintFrame(g, nFrameIndex, xPosition + 27, yPosition + 0, 0, 0, 0);

        GfxFontSetDefaultColor(GAME_COLOR_YELLOW);
        
        GfxFontDrawStringColor(RM_GetString(11599936), xPosition + STATS_START , yPosition + 0, GAME_COLOR_WHITE, 1, g_graFrontBuffer);
        GfxFontDrawStringColor(RM_GetString(11599937), xPosition + STATS_START + WIDTH_BETWEEN_COLUMNS, yPosition + 0, GAME_COLOR_WHITE, 1, g_graFrontBuffer);
        GfxFontDrawStringColor(RM_GetString(11599938), xPosition + STATS_START + WIDTH_BETWEEN_COLUMNS * 2, yPosition + 0, GAME_COLOR_WHITE, 1, g_graFrontBuffer);
        GfxFontDrawStringColor(RM_GetString(11599939), xPosition + STATS_START + WIDTH_BETWEEN_COLUMNS * 3, yPosition + 0, GAME_COLOR_WHITE, 1, g_graFrontBuffer);
        yPosition += 16;

        int nRosterIndex, nNameIndex;
        short firstStat, statValue;
        // All nine pitcher rows are scanned. Rows are 12 pixels apart, and only listed pitchers
        // advance the y position, so skipped rows leave no gap.
        for (int pitcherIndex = 0; pitcherIndex < 9; pitcherIndex++)
        {
            nRosterIndex = (teamIndex * 9) + pitcherIndex;
            nNameIndex = (teamIndex * 20 + 11) + pitcherIndex;
            /* only pitchers with a value in the first column are listed */
            if ((firstStat = _teamRosterPitcher[nRosterIndex][24]) > 0)
            {
                GfxFontDrawStringColor(_teamPlayerNames[nNameIndex], xPosition - 1, yPosition, GAME_COLOR_WHITE, 0, g_graFrontBuffer);
                GfxFontDrawStringColor(Integer.toString(firstStat), xPosition + STATS_START, yPosition, GAME_COLOR_WHITE, 1, g_graFrontBuffer);
                statValue = _teamRosterPitcher[nRosterIndex][25];
                GfxFontDrawStringColor(Integer.toString(statValue), xPosition + STATS_START + WIDTH_BETWEEN_COLUMNS, yPosition, GAME_COLOR_WHITE, 1, g_graFrontBuffer);
                statValue = _teamRosterPitcher[nRosterIndex][26];
                GfxFontDrawStringColor(Integer.toString(statValue), xPosition + STATS_START + WIDTH_BETWEEN_COLUMNS * 2, yPosition, GAME_COLOR_WHITE, 1, g_graFrontBuffer);
                statValue = _teamRosterPitcher[nRosterIndex][27];
                GfxFontDrawStringColor(Integer.toString(statValue), xPosition + STATS_START + WIDTH_BETWEEN_COLUMNS * 3, yPosition, GAME_COLOR_WHITE, 1, g_graFrontBuffer);
                yPosition += 12;
            }
        }
        GfxFontSetDefaultColor(GAME_COLOR_BLACK);
    }
    /**
     * Lists the nine lineup batters with six stat columns, then a totals row under a colour line.
     */
    private static void DrawBatterSummaryList(Graphics g, int teamIndex, int xPosition, int yPosition)
    {
        final int DRAW_WIDTH = 161;
        DrawSummaryTeamColors(g, xPosition, yPosition, DRAW_WIDTH, teamIndex);

        int nFrameIndex = 5;
        // Columns sit at 65, 81, 101, 119, 137 and 155 from xPosition; the second column is 16
        // pixels on, not 18.
        final int STATS_START = 65;
        final int WIDTH_BETWEEN_COLUMNS = 18;
        
        _statsBoxes.PaintFrame(g, nFrameIndex, xPosition + 27, yPosition + 0, 0, 0, 0);

        GfxFontSetDefaultColor(GAME_COLOR_YELLOW);
        GfxFontDrawStringColor(RM_GetString(11599940), xPosition + STATS_START, yPosition + 0, GAME_COLOR_WHITE, 1, g_graFrontBuffer);
        GfxFontDrawStringColor(RM_GetString(11599937), xPosition + STATS_START + 16, yPosition + 0, GAME_COLOR_WHITE, 1, g_graFrontBuffer);
        GfxFontDrawStringColor(RM_GetString(11599941), xPosition + STATS_START + WIDTH_BETWEEN_COLUMNS * 2, yPosition + 0, GAME_COLOR_WHITE, 1, g_graFrontBuffer);
        GfxFontDrawStringColor(RM_GetString(11599942), xPosition + STATS_START + WIDTH_BETWEEN_COLUMNS * 3, yPosition + 0, GAME_COLOR_WHITE, 1, g_graFrontBuffer);
        GfxFontDrawStringColor(RM_GetString(11599938), xPosition + STATS_START + WIDTH_BETWEEN_COLUMNS * 4, yPosition + 0, GAME_COLOR_WHITE, 1, g_graFrontBuffer);
        GfxFontDrawStringColor(RM_GetString(11599939), xPosition + STATS_START + WIDTH_BETWEEN_COLUMNS * 5, yPosition + 0, GAME_COLOR_WHITE, 1, g_graFrontBuffer);
        yPosition += 15;

        int nRosterIndex;
        int totalStat19, totalStat20, totalHits, totalStat25, totalStat26, totalStat27;
        totalStat19 = totalStat20 = totalHits = totalStat25 = totalStat26 = totalStat27 = 0;
        for (int battingIndex = 0; battingIndex < 9; battingIndex++)
        {
            nRosterIndex = (teamIndex * 20) + _lineup[teamIndex][battingIndex];
            GfxFontDrawStringColor(_teamPlayerNames[nRosterIndex], xPosition - 1, yPosition, GAME_COLOR_WHITE, 0, g_graFrontBuffer);

            totalStat19 += _teamRoster[nRosterIndex][19];
            GfxFontDrawStringColor(Integer.toString(_teamRoster[nRosterIndex][19]), xPosition + STATS_START, yPosition, GAME_COLOR_WHITE, 1, g_graFrontBuffer);

            totalStat20 += _teamRoster[nRosterIndex][20];
            GfxFontDrawStringColor(Integer.toString(_teamRoster[nRosterIndex][20]), xPosition + STATS_START + 16, yPosition, GAME_COLOR_WHITE, 1, g_graFrontBuffer);

            // The third column is the sum of columns 21 to 24, both on each row and in totalHits.
            int hits = _teamRoster[nRosterIndex][21] + _teamRoster[nRosterIndex][22] + _teamRoster[nRosterIndex][23] + _teamRoster[nRosterIndex][24];
            totalHits += hits;
            GfxFontDrawStringColor(Integer.toString(hits), xPosition + STATS_START + WIDTH_BETWEEN_COLUMNS * 2, yPosition, GAME_COLOR_WHITE, 1, g_graFrontBuffer);

            totalStat25 += _teamRoster[nRosterIndex][25];
            GfxFontDrawStringColor(Integer.toString(_teamRoster[nRosterIndex][25]), xPosition + STATS_START + WIDTH_BETWEEN_COLUMNS * 3, yPosition, GAME_COLOR_WHITE, 1, g_graFrontBuffer);

            totalStat26 += _teamRoster[nRosterIndex][26];
            GfxFontDrawStringColor(Integer.toString(_teamRoster[nRosterIndex][26]), xPosition + STATS_START + WIDTH_BETWEEN_COLUMNS * 4, yPosition, GAME_COLOR_WHITE, 1, g_graFrontBuffer);

            totalStat27 += _teamRoster[nRosterIndex][27];
            GfxFontDrawStringColor(Integer.toString(_teamRoster[nRosterIndex][27]), xPosition + STATS_START + WIDTH_BETWEEN_COLUMNS * 5, yPosition, GAME_COLOR_WHITE, 1, g_graFrontBuffer);

            yPosition += 11;
        }

        // Moves back to the last row and then 13 pixels below it. With yPosition 54 the rows run
        // from 69 to 157 and the loop leaves 168, so the line is drawn at 170 and the totals at
        // 175.
        yPosition = (yPosition - 11) + 13;
        // The line runs the full width from xPosition, unlike the header line, which starts 26
        // pixels in.
        DrawSummaryTeamColorLine(g, xPosition, yPosition, DRAW_WIDTH);
        yPosition += 5;

        GfxFontDrawStringColor(RM_GetString(11599943), xPosition + 2, yPosition, GAME_COLOR_WHITE, 0, g_graFrontBuffer);

        GfxFontDrawStringColor(Integer.toString(totalStat19), xPosition + STATS_START, yPosition, GAME_COLOR_WHITE, 1, g_graFrontBuffer);
        GfxFontDrawStringColor(Integer.toString(totalStat20), xPosition + STATS_START + 16, yPosition, GAME_COLOR_WHITE, 1, g_graFrontBuffer);
        GfxFontDrawStringColor(Integer.toString(totalHits), xPosition + STATS_START + WIDTH_BETWEEN_COLUMNS * 2, yPosition, GAME_COLOR_WHITE, 1, g_graFrontBuffer);
        GfxFontDrawStringColor(Integer.toString(totalStat25), xPosition + STATS_START + WIDTH_BETWEEN_COLUMNS * 3, yPosition, GAME_COLOR_WHITE, 1, g_graFrontBuffer);
        GfxFontDrawStringColor(Integer.toString(totalStat26), xPosition + STATS_START + WIDTH_BETWEEN_COLUMNS * 4, yPosition, GAME_COLOR_WHITE, 1, g_graFrontBuffer);
        GfxFontDrawStringColor(Integer.toString(totalStat27), xPosition + STATS_START + WIDTH_BETWEEN_COLUMNS * 5, yPosition, GAME_COLOR_WHITE, 1, g_graFrontBuffer);
        GfxFontSetDefaultColor(GAME_COLOR_BLACK);
    }

    /**
     * Starts the substitution cutscene for one of the SUBSTITUTION_ values. It redraws the field,
     * chooses where the substitute walks, sets up objects 7 and 8 and their animations, and aims
     * the camera, then switches to GAME_SUBSTITUTE_PLAYER.
     */
    private static void GameState_Substitute_Player_Init(int playerPositionType)
    {
        s_InGameMenuAvailable = false;

        // Kept for GameState_Substitute_Player and DrawSubstitutionInfo, which branch on it every
        // frame.
        _substitutionType = playerPositionType;

        /* Start the cutscene */
        GameFieldLoad(true);
        UpdateAndDrawFielders(true);
        DrawRunners(true);
        ResetControlledFielder();

        _updateObjects = true;
        _isCutScene = true;

        /* Target position of the substitute, and the base whose runner is hidden */
        final int BASE_FIRST = 1;
        final int BASE_SECOND = 2;
        final int BASE_THIRD = 3;

        // Targets are in world units of 1/128 pixel, as the >> 7 in GameState_Substitute_Player
        // shows: 80640, 57600 is pixel 630, 450.
        int newPositionX = 0;
        int newPositionY = 0;
        // Stays BASE_FIRST for the pitcher, pinch-hit and defensive pitcher cases, so a runner on
        // first is hidden for those too.
        int runnerBase = BASE_FIRST;

        switch (playerPositionType)
        {
            case SUBSTITUTION_FROM_PITCHER:
            case SUBSTITUTION_PH:
            {
                _refreshInfoType = _refreshInfoType | 0x00001;
                newPositionX = 80640;
                newPositionY = 57600;
                break;
            }

            case SUBSTITUTION_FROM_1B:
            {
                newPositionX = 108288;
                newPositionY = 48256;
                runnerBase = BASE_FIRST;
                break;
            }

            case SUBSTITUTION_FROM_2B:
            {
                newPositionX = 80384;
                newPositionY = 39040;
                runnerBase = BASE_SECOND;
                break;
            }

            case SUBSTITUTION_FROM_3B:
            {
                newPositionX = 52992;
                newPositionY = 48256;
                runnerBase = BASE_THIRD;
                break;
            }

            case SUBSTITUTION_DEFENSE_PITCHER:
            {
                // Object 1 is hidden from here on; neither cutscene method sets it back.
                _refreshInfoType = _refreshInfoType | 0x00010;
                _objects[1]._draw = false;
                newPositionX = 80640;
                newPositionY = 47872;
                break;
            }
        }

        // Object 7 walks from the dugout to the target and object 8 walks from the target to the
        // dugout, both for the team on offense.
        _objects[7].LeaveDugout(newPositionX, newPositionY, _teamOnOffense);
        _objects[8].GoToDugout(newPositionX, newPositionY, _teamOnOffense);

        // Except for the defensive pitcher change, the two objects are hidden and the substitution
        // animations are drawn at their positions instead; the starting actions depend on which
        // team is batting.
        if (playerPositionType != SUBSTITUTION_DEFENSE_PITCHER)
        {
            _objects[7]._draw = false;
            _objects[8]._draw = false;
            if (_teamOnOffense == 0)
            {
                AOsetNextAction(_anmSubstitutionRunner_1, 3, true);
                AOsetNextAction(_anmSubstitutionRunner_2, 0, true);
            }
            else
            {
                AOsetNextAction(_anmSubstitutionRunner_1, 1, true);
                AOsetNextAction(_anmSubstitutionRunner_2, 2, true);
            }
        }
        else
        {
            _objects[7]._draw = true;
            _objects[8]._draw = true;
        }

        _objects[7]._doUpdate = true;
        _objects[8]._doUpdate = true;

        // The camera follows the incoming object 7.
        SetCameraTarget(0, 0, _objects[7], false);

        // Null when no runner is found, in which case nothing is hidden; neither cutscene method
        // shows the hidden runner again.
        CObject runnerObject = GetRunnerOnBase(runnerBase, null);

        if (runnerObject != null)
        {
            runnerObject._draw = false;
        }

        // Resets the shared counter so the cutscene counts frames from zero.
        _timer = 0;
        setGameState(GAME_SUBSTITUTE_PLAYER);
    }

    /**
     * Advances and draws one frame of the substitution cutscene; it ends on any key press or when
     * object 7 reaches state 16.
     */
    private static void GameState_Substitute_Player()
    {
        s_InGameMenuAvailable = false;

        _timer++;

        // The clip covers the full 176 x 220 area, so the repaint below is not limited by an
        // earlier clip.
        g_graFrontBuffer.setClip(0, 0, 176, 220);

        RepaintField(88, 110);
        if (_substitutionType != SUBSTITUTION_DEFENSE_PITCHER)
        {
            // Positions go from world units to pixels with >> 7, then to screen space by
            // subtracting the camera offset.
            AOsetPosition(_anmSubstitutionRunner_1, (_objects[7]._posX >> 7) - nPositionX, (_objects[7]._posY >> 7) - nPositionY);
            AOdrawCurrentFrame(_anmSubstitutionRunner_1, g_graFrontBuffer);
            AOsetPosition(_anmSubstitutionRunner_2, (_objects[8]._posX >> 7) - nPositionX, (_objects[8]._posY >> 7) - nPositionY);
            // 4 << 7 is 4 pixels in world units, so the outgoing animation is drawn only while its
            // y plus 4 pixels is below 68736 (pixel 537).
            if ((_objects[8]._posY + (4 << 7)) < 68736)
            {
                AOdrawCurrentFrame(_anmSubstitutionRunner_2, g_graFrontBuffer);
            }
        }

        // Drawn after the animations, so the roof covers them.
        DrawDugOutRoof();

        boolean playerHasStoppedMoving = false;

        // Once object 7 is in state 16, the incoming animation switches to action 20 without
        // looping and the cutscene ends on this frame.
        if (_objects[7]._state == 16)
        {
            AOsetNextAction(_anmSubstitutionRunner_1, 20, false);
            playerHasStoppedMoving = true;
        }

        // Any key press skips the rest of the walk.
        if (m_keys_pressed != 0 || playerHasStoppedMoving)
        {
            DrawDugOutRoof();

            // Entries of -1 stay -1; every other entry takes the lineup pitcher, which the
            // substitution may have changed.
            if (_currentPitcher[0] != -1)
            {
                _currentPitcher[0] = _lineupPitcher[0];
            }
            if (_currentPitcher[1] != -1)
            {
                _currentPitcher[1] = _lineupPitcher[1];
            }

            _timer = 0;
            if (_substitutionType == SUBSTITUTION_PH ||
                _substitutionType == SUBSTITUTION_DEFENSE_PITCHER)
            {
                // Info boxes are switched back on only for the pinch hitter and the defensive
                // pitcher change.
                _drawPlayerInfoBoxes = true;
            }
            _isCutScene = false;
            StartTransition();
        }
    }

    /**
     * Paints the box announcing the substitution: the jersey in the team's palette, a label
     * followed by the player's name, and a closing string.
     */
    private static void DrawSubstitutionInfo()
    {
        GfxFontReSetSpacing();
        DrawTextBoxNoTitle(g_graFrontBuffer, 26, 10, 123, 66, 0, false);

        String playerName;
        if (_substitutionType == SUBSTITUTION_DEFENSE_PITCHER)
        {
            // The defensive pitcher change names the defending team's player at lineup position
            // GetLineupIndex$255f288(1). Every other type names the batter at the current batting
            // position of the team on offense.
            playerName = RM_GetString(11599889) + _teamPlayerNames[(_teamOnDefense * 20) + _lineup[_teamOnDefense][GetLineupIndex$255f288(1)]];
        }
        else
        {
            // Only SUBSTITUTION_FROM_PITCHER gets the first label; the base-runner and pinch-hit
            // types share the other.
            int title = _substitutionType == SUBSTITUTION_FROM_PITCHER ? 11599891 : 11599890;
            playerName = RM_GetString(title) + _teamPlayerNames[(_teamOnOffense * 20) + _lineup[_teamOnOffense][_atBat[_teamOnOffense]]];
        }

        // The jersey uses the palette of the same team whose player is named.
        _sprTeamJersey._cur_pal = (_substitutionType == SUBSTITUTION_DEFENSE_PITCHER) ? _teamOnDefense : _teamOnOffense;
        _sprTeamJersey.PaintFrame(g_graFrontBuffer, 1, 32, 18, 0, 0, 0);
        GfxFontDrawMultiStringsColor(playerName, 78, 18, GAME_COLOR_WHITE, 0, false);
        GfxFontDrawStringColor(RM_GetString(11599922), 88, 58, GAME_COLOR_WHITE, 1, g_graFrontBuffer);
    }
}
