/*
 * Runs the per-frame steps of a baseball match on a 176x220 canvas: the fireworks and victory or
 * defeat screens, the home-run and walk sequences, in-game tutorial pop-ups, the scripted pre-game
 * intro and the summary loader. Each GameState_* method runs once per frame and reads the shared
 * key mask m_keys_pressed and the frame counter _timer. It draws through g_graFrontBuffer and
 * leaves by calling setGameState or by writing _gameState directly. The *_Load methods reset
 * shared statics and then switch to another state number, and every method sets _updateObjects and
 * s_InGameMenuAvailable again on each frame.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvasEx extends Canvas implements Runnable
{
    /**
     * Resources are read by index and cast to their type here, as with the Image entries used for
     * the win and lose graphics.
     */
    static Object[] RM_Resource;

    // camera scroll position
    static int nPositionX;
    /**
     * Camera scroll in pixels; world-space drawing subtracts it, or translates by its negative and
     * then restores it.
     */
    static int nPositionY;

    static int _timer;

    /*--------------------------** Reference to all the objects in the game  -----------------------*/
    static int _gameState;
    static int _gamePrevState;
    static CObject _objBatter;
    static CObject _objPitcher;
    static CObject _objBall;
    /**
     * Fixed table of 37 shared sprites; slot 17 has its palette switched between the two fireworks
     * animations.
     */
    static ASprite[] pStaticASprite = new ASprite[37];

    /**
     * Starts at -1; the intro loader sets it to 54.
     */
    static int _nextGameState = -1;
    static int _gameMode;

    // current game info
    static boolean _offense;
    static boolean _backDrawn;

    // team info
    static short[][] _teamRoster;
    static String[] _teamPlayerNames;
    static String[] _teamCity;
    static byte[][] _lineup;
    static int _teamOnDefense;
    static int _teamOnOffense;

    // sprites + animations
    static ASprite _sprDugoutRoof;
    static int[] _anmPitchMeter;
    static int[] _anmWinLose;

    static byte[] _atBat;

    // fireworks
    static int _ballFieldStartX;
    /**
     * Used as the fireworks frame counter; it starts at the next frame after a key press, and the
     * clip for the win or lose view opens from it.
     */
    static int _pitcherWaitTime;

    static int _showTime;
    static boolean _isCutScene = false;
    static boolean _isGameOver;

    // update objects?
    static boolean _updateObjects = true;

    static boolean s_InGameMenuAvailable = false;

    // jumbotron
    static int _jumbotronAnim;

    static int[] _runnerHRCelebrate;
    static int[] _fireworks;
    static int[] _fireworks2;
    static int _fireworksPal;
    static int _fireworks2Pal;

    // Position names shown in the batting order
    static final String[] POS_NAME = {"B", "P", "C", "1B", "2B", "3B", "SS", "LF", "CF", "RF"};

    static int _msgTime;

    /**
     * Two entries, one per team; which result state to enter depends only on whether entry 0 is
     * greater than entry 1, so a tie counts as entry 0 not winning.
     */
    static short[] _totalScore;

    // controlling a batter
    static CObject _hitter;

    /** tutorial screen vars */
    static int[] _currentTutorialInfos = new int[5];
    /**
     * Bitmask of tutorial flags already shown; bit 0x1000 is set silently the first time flag 1024
     * is asked for.
     */
    static int _tutorialDisplayed;

    // help
    static boolean _showInGameHelp;

    /** Current active keys */
    static int m_keys_pressed;

    static String _optSubTitle;
    static int _playoffsPossibleWinner;

    static Graphics g_graFrontBuffer;

    static int m_iTimeDiff;

    /**
     * Entries 1 to 9 are the fielders that the intro loops reset and script; positions are fixed
     * point with 7 fraction bits, so pixel = _posX >> 7.
     */
    static CObject[] _objects;

    static Random _rand;

    private static void GameState_Fireworks_Run()
    {
        // Shared by state 33 (home-run celebration) and state 41 (end of game), with fireworks
        // drawn for both while _ballFieldStartX is above zero.
        s_InGameMenuAvailable = false;
        int iPos = 0;
        _timer++;

        // Grows by one each frame and stops at 60. The clip height and the sky offset both use it,
        // so the scene slides down over the first 60 frames.
        int nBackDrawPos = Math.min(_timer, 60);

        // Field background
        g_graFrontBuffer.setClip(0, 0, 176, nBackDrawPos);
        DrawSky(g_graFrontBuffer, 0, -60 + nBackDrawPos);
        DrawBackgroundImage(true, 220 + nBackDrawPos);

        if (_gameState == 33)
        {
            DrawJumbotron(nBackDrawPos);

            // Run around the field
            AOsetPosition(_runnerHRCelebrate, 176 - (_timer * 3), 126 + nBackDrawPos);
            // The runner's x is 176 - 3 * _timer; at frame 60 it reaches -4, just past the left
            // edge.
            AOdrawCurrentFrame(_runnerHRCelebrate, g_graFrontBuffer);

            // Pitcher
            _objPitcher._sprite[3] = (short) (138 + nBackDrawPos);
            AOdrawCurrentFrame(_objPitcher._sprite, g_graFrontBuffer);
        }

        // Fireworks
        if (_ballFieldStartX > 0)
        {
            pStaticASprite[17]._cur_pal = _fireworksPal;
            AOdrawCurrentFrame(_fireworks, g_graFrontBuffer);
            pStaticASprite[17]._cur_pal = _fireworks2Pal;
            AOdrawCurrentFrame(_fireworks2, g_graFrontBuffer);
            // Each time the second animation ends, a palette 0 to 2 is chosen and one burst is
            // counted off; once the counter reaches 0, the fireworks stop being drawn.
            if (AOisEndOfAnimation(_fireworks2))
            {
                // Randomly choose the next color
                _fireworks2Pal = Math.abs(_rand.nextInt() % 3);
                _ballFieldStartX--;
            }
            if (AOisEndOfAnimation(_fireworks))
            {
                // Randomly choose the next color
                _fireworksPal = Math.abs(_rand.nextInt() % 3);
            }

        }

        if (_gameState == 33)
        {
            // The celebration ends after 60 frames, or sooner if a key in mask 0x10040 is held.
            if ((_timer > 60) || ((m_keys_pressed & 0x10040) != 0))
            {
                FreeFireworks();
                _jumbotronAnim = 1;

                // Game over: play victory or defeat
                if (_isGameOver)
                {
                    if (_totalScore[0] > _totalScore[1])
                    {
                        setGameState(37);
                    } else
                    {
                        setGameState(38);
                    }
                } else
                {
                    if ((m_keys_pressed & 0x10040) != 0)
                    {
                        Homerun_Cleanup();
                        StartTransition();
                    } else
                    {
                        _gameState = 23;
                    }
                }
            } else
            {
                GameExhibitionDrawSoftKeys(67108864, false);
            }
        } else if (_gameState == 41)
        {
            // The scoreboard only appears once 30 frames have passed.
            int HR_CelebrationTime = 30;

            if (_timer > HR_CelebrationTime)
            {
                int winner = 0;
                Image winlose;

                // Highlight the winner, and show result
                if ((_playoffsPossibleWinner & 2) != 0)
                {
                    if (_totalScore[1] > _totalScore[0])
                    {
                        winner = 1;
                    }
                }

                if (_gameMode == 5)
                {
                    winlose = (Image) RM_Resource[202];
                } else
                {
                    winlose = (Image) RM_Resource[201];
                }

                // The scoreboard, along with a victory or defeat graphic
                DrawTextBoxNoTitle(g_graFrontBuffer, 18, 50, 140, 158, 0, true);
                if (_gameMode == 5)
                {
                    g_graFrontBuffer.drawImage(winlose, 88, 93, Graphics.TOP | Graphics.HCENTER);
                } else
                {
                    g_graFrontBuffer.drawImage(winlose, 88, 99, Graphics.TOP | Graphics.HCENTER);
                }
                GfxFontReSetSpacing();
                // This text replaces the winner line only for winner 1, after the fireworks are
                // finished and after frame 120.
                if ((winner == 1) && (_ballFieldStartX == 0) && (_timer > 120))
                {
                    GfxFontDrawMultiStringsColor(RM_GetString(11665417), 88, 59, 2, 1, false);
                } else
                {
                    if (_gameMode == 5)
                    {
                        // Winner
                        String sWinText = "";
                        sWinText += RM_GetString(11665418);
                        sWinText += CDerby_GetWinnerName();
                        sWinText += "!";

                        GfxFontDrawMultiStringsColor(sWinText,
                                88, 58, 2, 1, false);
                    } else
                    {
                        GfxFontDrawMultiStringsColor(RM_GetString(11665416) + _teamCity[winner],
                                88, 59, 2, 1, false);
                    }
                }

                if ((_ballFieldStartX == 0) &&
                        (_timer > 120))
                {
                    // Counts frames after the fireworks are done; it drives the opening of the
                    // view and then the wait for a key.
                    _pitcherWaitTime++;

                    if (_gameMode == 5)
                    {
                        // Clear whole screen
                        g_graFrontBuffer.setClip(0, 0, 176, 220);
                    } else
                    {
                        // Open the victory/defeat view from the middle outwards
                        if (_pitcherWaitTime > 10)
                        {
                            g_graFrontBuffer.setClip(0, 0, 176, 220);
                        } else
                        {
                            // The clip opens from the middle: top = 110 - 11w and height = 23w, so
                            // w = 5 gives top 55 and height 115, and at w = 10 it covers the whole
                            // screen.
                            g_graFrontBuffer.setClip(0, 110 - (11 * _pitcherWaitTime), 176, 23 * _pitcherWaitTime);
                        }
                        VictoryDefeat$1385ff();
                    }

                    if (_pitcherWaitTime > 10)
                    {
                        AOdrawCurrentFrame(_anmWinLose, g_graFrontBuffer);
                        if (_gameMode != 5)
                        {
                            GfxFontDrawStringColor(RM_GetString(11599922), 88, 211, 2, 1, g_graFrontBuffer);
                        } else
                        {
                            GfxFontDrawStringColor(RM_GetString(11599922), 88, 180, 2, 1, g_graFrontBuffer);
                        }

                        // Any key at all ends the game here, after the two result images, resource
                        // 178 and the fireworks are freed.
                        if (m_keys_pressed != 0)
                        {
                            RM_Free(202);
                            RM_Free(201);
                            RM_Free(178);
                            FreeFireworks();
                            EndGame();
                        }
                    }
                }

            }

            // Fireworks still running: allow skipping them
            if ((_timer < 120) || (_ballFieldStartX > 0))
            {
                g_graFrontBuffer.setClip(0, 0, 176, 220);
                GameExhibitionDrawSoftKeys(67108864, false);
                if ((m_keys_pressed & 0x10040) != 0)
                {
                    _timer = 120;
                    _ballFieldStartX = 0;
                }
            }
        }

        // disable all updating
        _updateObjects = false;
    }

    /**
     * Frees both fireworks animations and nulls the references, so the "end of animation" checks
     * are never reached with freed data. It runs on the way out of both states.
     */
    private static void FreeFireworks()
    {
        // Free the fireworks
        AOFree(_fireworks);
        _fireworks = null;
        AOFree(_fireworks2);
        _fireworks2 = null;
        RM_Synchronize();
    }

    /**
     * If the defence finished the game, it goes straight to the result state; otherwise the hitter
     * becomes a runner from third heading home.
     */
    private static void GameState_Homerun_Load()
    {
        s_InGameMenuAvailable = false;
        // Check if game is over
        if (!_offense && _isGameOver)
        {
            if (_totalScore[0] > _totalScore[1])
            {
                setGameState(37);
            } else
            {
                setGameState(38);
            }
            _updateObjects = false;
            return;
        }

        // Place the hitter on third, running home
        _hitter._posX = 66816;
        _hitter._posY = 52928;
        _hitter._diamondPos = 3;
        _hitter._diamondDest = 4;
        _hitter.InitRunner();
        _hitter._update = 4;
        SetCameraTarget(0, 0, _hitter, false);
        // Time budget that GameState_Homerun counts down by m_iTimeDiff each frame.
        _showTime = 2400;
        UpdateAndDrawFielders(true);
        // Object 2 is hidden while the run home plays.
        _objects[2]._draw = false;

        // Run the outro animation
        _gameState = 24;
    }

    private static void GameState_Homerun()
    {
        s_InGameMenuAvailable = false;
        // Show the runner for a bit, and then move to the next game state
        _showTime -= m_iTimeDiff;
        // Stays in the outro while time remains and no skip key is held; either ending leads to
        // the same cleanup.
        if ((_showTime > 0) && ((m_keys_pressed & 0x10040) == 0))
        {
            // Show the outro animation
            RepaintField(88, 110);

            GameExhibitionDrawSoftKeys(67108864, false);
            return;
        }

        // Reset the batter view after the home run
        Homerun_Cleanup();

        StartTransition();

        // Free homerun resources
        RM_Free(181);
        RM_Synchronize();
    }

    /**
     * Shared by the home-run outro and by the key-skip path of the celebration, so both leave the
     * bases empty.
     */
    private static void Homerun_Cleanup()
    {
        // Reset the batter view and clear the bases
        ResetBatterView();
        RemoveAllRunners();
    }

    /**
     * Returns true only when a tutorial was queued, after switching to state 39; the caller's
     * state is saved in slot 4 so the tutorial can return to it.
     */
    private static boolean CheckToDisplayTutorial(int nTutorialRes, int nTutorialFlag, int nSpecialArg, int nSpecialFlag)
    {
        // First time only mark the 0x1000 flag and skip the screen
        if (nTutorialFlag == 1024 && (_tutorialDisplayed & 0x1000) <= 0)
        {
            _tutorialDisplayed |= 0x1000;
            return false;
        }

        // Shown only when in-game help is on and this flag's bit is not yet in _tutorialDisplayed;
        // each flag is expected to be a single bit.
        if (_showInGameHelp && ((_tutorialDisplayed & nTutorialFlag) <= 0))
        {
            // The jumbotron is cleared only when the request comes from state 18 or 21.
            if (_gameState == 18 || _gameState == 21)
            {
                ClearJumbotron(0);
            }

            _currentTutorialInfos[0] = nTutorialRes;
            _currentTutorialInfos[1] = nTutorialFlag;
            _currentTutorialInfos[2] = nSpecialArg;
            _currentTutorialInfos[3] = nSpecialFlag;
            _currentTutorialInfos[4] = _gameState;

            // Special cases for showing screen
            if (nTutorialFlag == 512)
            {
                // Flag 512 also switches the pitch meter animation, which
                // GameState_Ingame_Tutorial later resets with ResetPitchMeterAnimation.
                AOsetNextAction(_anmPitchMeter, 40);
            }
            setGameState(39);
            return true;
        }
        return false;
    }

    /**
     * Reads the resource saved by CheckToDisplayTutorial, so it needs that call to have filled
     * _currentTutorialInfos first.
     */
    private static void GameState_Ingame_Tutorial_Load()
    {
        // Load the tutorial image and display it
        s_InGameMenuAvailable = false;
        RM_Load(_currentTutorialInfos[0]);
        RM_Synchronize();

        // When the previous state is 3, the back buffer keeps its current content type.
        if (_gamePrevState != 3)
        {
            SetBackBufferCurrentContentType(0);
        }

        _backDrawn = false;
        _gameState = 12;
    }

    private static void GameState_Ingame_Tutorial()
    {
        // Flags 1024, 512 and 8192 redraw the screen every frame; any other flag draws it once,
        // until _backDrawn is cleared.
        if ((!_backDrawn) ||
                (_currentTutorialInfos[1] == 1024) ||
                (_currentTutorialInfos[1] == 512) ||
                (_currentTutorialInfos[1] == 8192))
        {
            DrawTutorialScreen(true);
            _backDrawn = true;
        }

        // Close the tutorial screen on key press
        if ((m_keys_pressed & 0x400040) != 0)
        {
            if (_currentTutorialInfos[1] == 512)
            {
                ResetPitchMeterAnimation();
            } else if (_currentTutorialInfos[1] == 1024)
            {
                AOsetNextAction(_objBatter._sprite, 1);
                // The low bit of sprite index 8 is set when the batter's _battingSide is 1.
                _objBatter._sprite[8] |= (_objBatter._battingSide == 1 ? 1 : 0);
            }

            // Mark as already displayed
            _tutorialDisplayed |= _currentTutorialInfos[1];

            // Free + release memory, and return back to game
            RM_Free(_currentTutorialInfos[0]);
            RM_Synchronize();
            _backDrawn = false;

            // Returns to the state saved in slot 4 when the tutorial was queued.
            setGameState(
                    _currentTutorialInfos[4]);
        }
        // Objects stay frozen for as long as the tutorial is open.
        _updateObjects = false;
    }

    // Sets up a walk; on a bases-loaded walk the runner on third becomes the hitter
    private static void GameState_Walk_Load()
    {
        CObject firstRunner = GetFirstRunner();

        // Check if it is a loaded walk
        if ((firstRunner != null) && (firstRunner._diamondPos == 3) && (GetNumberOfRunnersBehind(firstRunner) > 2))
        {
            _teamRoster[_hitter._rosterIndex][25]++;

            // Follow the runner on third instead
            _hitter = firstRunner;
        }

        // Display the player running
        GameFieldLoad(true);
        UpdateAndDrawFielders(true);

        // Point the camera at the hitter
        SetCameraTarget(0, 0, _hitter, false);

        // For this duration, runners can score
        CObject.canScore = true;

        _timer = 0;
        _hitter._draw = true;
        setGameState(11);
    }

    /**
     * _timer stays 0 until the followed player's state has bit 4 set; after that it advances every
     * frame.
     */
    private static void GameState_Walk()
    {
        RepaintField(88, 110);

        // Move on once the time has passed and no message is shown
        if ((_timer != 0) || ((_hitter != null) && ((_hitter._state & 4) != 0)))
        {
            // Evaluated as (++_timer >= 10 && _msgTime <= 0) || _isGameOver, so the counter still
            // increments when the game is over, and a game over ends the wait at once.
            if ((++_timer >= 10) && (_msgTime <= 0) || _isGameOver)
            {
                // The last-inning check can set _isGameOver, so the flag is read again right after
                // it.
                CheckForLastInningVictoryOrDefeat(false);
                if (_isGameOver)
                {
                    _updateObjects = false;
                    if (_totalScore[0] > _totalScore[1])
                    {
                        setGameState(37);
                    } else
                    {
                        setGameState(38);
                    }
                    return;
                }

                StartTransition();
            }
        }
    }

    private static void GameState_Transition()
    {
        s_InGameMenuAvailable = false;
        _updateObjects = false;
    }

    /**
     * The ball is parked hidden at pixel (630, 450), and the fielders' positions and acceleration
     * are zeroed so the intro script can place them.
     */
    private static void GameState_GameIntro_Load()
    {
        s_InGameMenuAvailable = false;
        GameFieldLoad(true);
        _objBall._doUpdate = false;
        _objBall._draw = false;
        _objBall._posX = 630 << 7;
        _objBall._posY = 450 << 7;
        _objBall._state = 0x00000000;
        ResetHasBall();
        ResetControlledFielder();
        for (int i = 1; i <= 9; i++)
        {
            _objects[i]._accSteps = 0;
            _objects[i]._posX = 0;
            _objects[i]._posY = 0;
        }
        // The starting camera x depends on which team defends: 1170 pixels for team 0 and 90
        // otherwise.
        InitCutSceneTargets(2,
                (_teamOnDefense == 0) ? (1170 << 7) : (90 << 7),
                (110 << 7));

        _backDrawn = false;
        _updateObjects = false;
        _isCutScene = true;
        _timer = 0;
        _offense = true;
        _nextGameState = 54;
    }

    /**
     * Scripted by frame number; each case is "1 + N", so an event fires when _timer equals N + 1
     * before the increment at the end.
     */
    private static void GameState_GameIntro_Defense()
    {
        s_InGameMenuAvailable = false;
        _updateObjects = true;

        g_graFrontBuffer.setClip(0, 0, 176, 220);

        RepaintField(88, 110);

        // No object updates during the first frames
        if (_timer < 17)
        {
            _updateObjects = false;
        }

        switch (_timer)
        {
            case 1 + 4:
                SetCutSceneTarget((_teamOnDefense == 0) ? (1170 << 7) : (90 << 7),
                        405 << 7);
                break;
            case 1 + 16:
                SetCutSceneTarget((_teamOnDefense == 0) ? (764 << 7) : (496 << 7),
                        537 << 7);
                break;
            // The three outfielders are placed directly, while the infielders walk out of the
            // dugout one after another, five frames apart.
            case 1 + 34:
                // Place the outfielders, then the first fielder leaves the dugout
                _objects[7]._posX = 39040;
                _objects[7]._posY = 25216;
                _objects[8]._posX = 80512;
                _objects[8]._posY = 19456;
                _objects[9]._posX = 122496;
                _objects[9]._posY = 25216;
                // The target is two fixed-point units different depending on whether this
                // fielder's speed is below 400.
                if (_objects[3]._speed < 400)
                {
                    _objects[3].LeaveDugout(108290, 48254);
                } else
                {
                    _objects[3].LeaveDugout(108288, 48256);
                }
                break;
            case 1 + 39:
                _objects[4].LeaveDugout(80384, 39040);
                break;
            case 1 + 44:
                _objects[6].LeaveDugout(64000, 40960);
                break;
            case 1 + 49:
                _objects[5].LeaveDugout(52992, 48256);
                break;
            case 1 + 84:
                _objects[2].LeaveDugout(80640, 62080);
                break;
            case 1 + 89:
                _objects[1].LeaveDugout(80640, 47872);
                SetCameraTarget(0, 0, _objects[1], true);
                break;
            // The throws run from frame 200 in steps of 20. On the frame after each throw, the
            // fielder who threw walks back to a set spot.
            case 1 + 199:
                GameIntro_ThrowBall(2, 3);
                break;
            case 1 + 219:
                GameIntro_ThrowBall(5, 2);
                break;
            case 1 + 220:
                _objects[5].AIGoTo(55296, 45824);
                break;
            case 1 + 239:
                GameIntro_ThrowBall(4, 1);
                break;
            case 1 + 240:
                _objects[4].AIGoTo(89600, 39936);
                break;
            case 1 + 259:
                GameIntro_ThrowBall(3, 4);
                SetCameraTarget(0, 0, _objects[1], true);
                break;
            case 1 + 260:
                _objects[3].AIGoTo(104448, 44544);
                break;
            case 1 + 279:
                GameIntro_ThrowBall(2, 5);
                SetCameraTarget(0, 0, _objects[1], true);
                break;
            // The script ends at frame 310 by moving to state 55 with _timer reset; a key in mask
            // 0x410040 does the same at once.
            case 1 + 309:
                setGameState(55);
                _timer = 0;
                break;
        }

        _timer++;
        if ((m_keys_pressed & 0x410040) != 0)
        {
            setGameState(55);
            _timer = 0;
        }
    }

    private static void GameState_GameIntro_Offense()
    {
        s_InGameMenuAvailable = false;
        _updateObjects = false;

        // _backDrawn is never set true here, so the field is repainted before the list on every
        // frame.
        if (!_backDrawn)
        {
            // Erase whole field before any rendering
            g_graFrontBuffer.setClip(0, 0, 176, 220);
            RepaintField(88, 110);
        }

        // Show the batting order
        DrawMenuTextBox$17808378(52, 40, 90, 100, 6002655, 1198725, 43, true, true, true);

        // Show team city
        GfxFontDrawStringColor('^' + _teamCity[_teamOnOffense], 88, 36, 2, 1, g_graFrontBuffer);

        // Show each player's position and name
        for (int i = 0; i < 9; i++)
        {
            // Starts from the team's current batter and wraps once: with _atBat at 7, i = 3 gives
            // 10, which becomes 1; a negative value is pinned to 0.
            int nCurPlayer = _atBat[_teamOnOffense] + i;

            // Wrap the index around the batting order
            if (nCurPlayer > 8)
            {
                nCurPlayer -= 9;
            } else if (nCurPlayer < 0)
            {
                nCurPlayer = 0;
            }

            // Get the actual roster slot, then index from that location
            int nPlayerIndex = _teamOnOffense * 20 + _lineup[_teamOnOffense][nCurPlayer];

            GfxFontDrawStringColor("\\" + (i + 1) + "- " + _teamPlayerNames[nPlayerIndex],
                    58, 57 + (9 * i), 2, 0, g_graFrontBuffer);
            // Roster column 10 indexes POS_NAME.
            GfxFontDrawStringColor("\\(" + POS_NAME[_teamRoster[nPlayerIndex][10]] + ")",
                    118, 57 + (9 * i), 2, 0, g_graFrontBuffer);
        }
        g_graFrontBuffer.setClip(0, 0, 176, 220);

        GameExhibitionDrawSoftKeys(67108864, false);

        // Leaves after 40 frames or on a key; this relies on _timer having been reset to 0 when
        // the defence intro ended.
        if (((m_keys_pressed & 0x410040) != 0) || (_timer == 40))
        {
            setGameState(56);
        }
        _timer++;
    }

    private static void GameState_GameIntro_End()
    {
        s_InGameMenuAvailable = false;
        _isCutScene = false;
        FreeCutSceneTargets();
        // Team 0 on defence means team 0 bats second, so _offense is false and state 0 follows;
        // otherwise state 5 follows.
        _offense = (_teamOnDefense != 0);
        int i;
        // The fielders' positions are zeroed again so the intro placements do not carry into play.
        for (i = 1; i <= 9; i++)
        {
            _objects[i]._accSteps = 0;
            _objects[i]._posX = 0;
            _objects[i]._posY = 0;
        }
        setGameState(_offense ? 5 : 0);
    }

    private static void GameState_GameIntro_DrawUI()
    {
        // Show the player names once the camera has settled
        if (_timer >= 8 * 15)
        {
            GameIntro_DrawPlayerNames();
        }

        // Draw dugout roof after player names, so it is drawn on top of the names
        DrawDugOutRoof();

        // Show the team on defense
        String sTitle = '>' + _teamCity[_teamOnDefense];
        String sSubTitle = '>' + RM_GetString(11599924);

        // Center text box horizontally
        int nTextWidth = Math.max(GfxFontGetStringWidth(sTitle), GfxFontGetStringWidth(sSubTitle));
        // Centres a box 12 pixels wider than the text: a text width of 100 gives x = 32 and width
        // 112, so the box spans 32 to 144 around the centre at 88.
        int nTextOffsetX = (176 - 12 - nTextWidth) >> 1;
        DrawTextBoxNoTitle(g_graFrontBuffer, nTextOffsetX, 181, nTextWidth + 12, 37, 0, true);
        GfxFontDrawStringColor(sTitle, 88, 190, 2, 1, g_graFrontBuffer);
        GfxFontDrawStringColor(sSubTitle, 88, 200, 2, 1, g_graFrontBuffer);

        g_graFrontBuffer.setClip(0, 0, 176, 220);
        GameExhibitionDrawSoftKeys(67108864, false);
    }

    private static void GameIntro_DrawPlayerNames()
    {
        // Offset for scroll
        g_graFrontBuffer.translate(-nPositionX, -nPositionY);
        for (int i = 1; i <= 9; i++)
        {
            GfxFontDrawStringColor(_teamPlayerNames[_objects[i]._rosterIndex],
                    _objects[i]._posX >> 7, (_objects[i]._posY >> 7) - 0x21, 2, 1, g_graFrontBuffer);
        }
        g_graFrontBuffer.translate(nPositionX, nPositionY);
    }

    private static void GameIntro_ThrowBall(int nFielder, int nBase)
    {
        // Clears every holder first, so only the throwing fielder has the ball.
        ResetHasBall();
        _objects[nFielder]._hasBall = true;
        _objBall._posX = _objects[nFielder]._posX;
        _objBall._posY = _objects[nFielder]._posY;
        _objBall._doUpdate = true;
        _objBall._draw = true;
        // Both _objBall and CObject.ball are made visible before the throw.
        CObject.ball._draw = true;

        _objects[nFielder].ThrowToBase(nBase);
    }

    private static void DrawDugOutRoof()
    {
        // Draw the dugout roofs, offset by the camera position
        _sprDugoutRoof.PaintFrame(g_graFrontBuffer, 0, 528 - nPositionX, 508 - nPositionY, 0, 0, 0);
        _sprDugoutRoof.PaintFrame(g_graFrontBuffer, 1, 732 - nPositionX, 508 - nPositionY, 0, 0, 0);
    }

    private static void GameState_Summary_Load()
    {
        s_InGameMenuAvailable = false;
        // In mode 5, EndGame runs both before and after the summary setup.
        if (_gameMode == 5)
        {
            EndGame();
        }

        _updateObjects = false;
        _backDrawn = false;
        // Loads resource 181 and sets the menu subtitle before entering state 58 with the timer
        // reset.
        RM_Load(181);
        RM_Synchronize();

        _optSubTitle = RM_GetString(11599926);

        // Go to menu state
        setGameState(58);
        _timer = 0;

        if (_gameMode == 5)
        {
            EndGame();
        }
    }

}
