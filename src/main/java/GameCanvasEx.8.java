/*
 * Game-state logic for a baseball game kept entirely in static fields, so every method reads and
 * writes one shared state: the ball, pitcher, batter, the _objects table (slot 0 painted under
 * _objBall's rules, slots 1 to 9 scanned as fielders, slots 10 to 13 as runners), timers and
 * flags. PaintObjects draws a frame from that state, including the home-run presentation, and can
 * itself change the game state when that presentation ends. PitchEnded and CheckForRunnerStealing
 * settle a pitch or a pickoff and pick the next state, either through _nextGameState or by calling
 * setGameState directly. The runner helpers add, reset and remove base runners by base number.
 * ResetPitchMeterAnimation places the meter that DrawPitchMeter and DrawPitchMeterOverlay then
 * draw.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

//## class GameCanvasEx
public final class GameCanvasEx extends Canvas implements Runnable {

// Attributes
//## attribute nPositionX
    static int nPositionX;
//## attribute nPositionY
    static int nPositionY;
//## attribute _timer
    static int _timer;
//## attribute _gameState
    static int _gameState;
//## attribute _objBatter
    static CObject _objBatter;
//## attribute _objPitcher
    static CObject _objPitcher;
//## attribute _objBall
    static CObject _objBall;
//## attribute pStaticASprite
    static ASprite[] pStaticASprite = new ASprite[37];
//## attribute _pitchMeterPhase
    static int _pitchMeterPhase;
//## attribute _pitchMeterResult
    static byte _pitchMeterResult;
//## attribute _nextGameState
    static int _nextGameState = -1;
//## attribute _gameMode
    static int _gameMode;
//## attribute _offense
    static boolean _offense;
//## attribute _drawPitchSpeed
    static boolean _drawPitchSpeed;
//## attribute _arrowDrawn
    static boolean _arrowDrawn;
//## attribute _batterStrikedOut
    static boolean _batterStrikedOut;
//## attribute _camTarget
    static CObject _camTarget;
//## attribute _camNextTarget
    static CObject _camNextTarget;
//## attribute _teamRoster
    static short[][] _teamRoster;
//## attribute _teamRosterPitcher
    static short[][] _teamRosterPitcher;
//## attribute _teamPlayerNames
    static String[] _teamPlayerNames;
//## attribute _teamOnOffense
    static int _teamOnOffense;
//## attribute _sprMenuTitles
    static ASprite _sprMenuTitles;
//## attribute _anmPitchMeter
    static int[] _anmPitchMeter;
//## attribute _anmPitchMeterArrow
    static int[] _anmPitchMeterArrow;
//## attribute _fieldersReactionTime
    static int _fieldersReactionTime;
//## attribute _difficulty
    static int _difficulty;
//## attribute _pitcherWaitTime
    static int _pitcherWaitTime;
//## attribute _ballPrintColor
    static int _ballPrintColor = 0xFFFFFFFF;
//## attribute _showTime
    static int _showTime;
//## attribute _batterHasSwung
    static boolean _batterHasSwung;
//## attribute _flyTarget
    static int[] _flyTarget;
//## attribute _sprTeamJersey
    static ASprite _sprTeamJersey;
//## attribute _camSteps
    static int _camSteps;
//## attribute _camStepX
    static int _camStepX;
//## attribute _camStepY
    static int _camStepY;
//## attribute playerStats
    static short[][] playerStats;
//## attribute _msgTime
    static int _msgTime;
//## attribute _outCnt
    static int _outCnt;
//## attribute _hitter
    static CObject _hitter;
//## attribute _homerun
    static int[] _homerun;
//## attribute _drawHomerun
    static boolean _drawHomerun;
//## attribute m_keys_pressed
    static int m_keys_pressed;
//## attribute _teamSelectionGrassOffset
    static int _teamSelectionGrassOffset;
//## attribute _pitcherPitchingSide
    static int _pitcherPitchingSide;
//## attribute g_graFrontBuffer
    static Graphics g_graFrontBuffer;
//## attribute _objects
    static CObject[] _objects;
//## attribute PITCHER_METER_INFO
    public static final int PITCHER_METER_INFO[];

// Operations

//## operation PaintObjects()
    private static void PaintObjects() {
        //#[ operation PaintObjects()
        if (_gameState == 3 && !_offense && (_objBall._state & 0x101) == 0x101) {
            // World positions are shifted right by 7 (divided by 128) to get pixels, then offset
            // by the view origin; for example a landing X of 12800 with nPositionX 40 puts the
            // target marker at x 60.
            AOsetPosition(_flyTarget, (CObject._landingPosX >> 7) - nPositionX, (CObject._landingPosY >> 7) - nPositionY);
            AnimationPlayer_Play(_flyTarget, 1);
        }

        for (int c = 0; c < 16; ++c) {
            if (_objects[c] != null && _objects[c]._draw) {
                // When bit 1 of the ball state is set, slot 0 is skipped here and drawn after the
                // loop instead, so it lands on top of the other objects.
                if (c != 0 || (_objBall._state & 1) == 0) {
                    _objects[c].Paint(g_graFrontBuffer);
                }
            }
        }

        // This later draw of slot 0 happens only while the ball is still drawable and the pitcher
        // sprite's index 7 is not 5.
        if (_objBall != null && (_objBall._state & 1) != 0 && _objPitcher._sprite[7] != 5 && _objBall._draw) {
            _objects[0].Paint(g_graFrontBuffer);
        }

        AnimationPlayer_Execute(null);

        AnimationPlayer_Execute(g_graFrontBuffer);

        if (_gameMode != 5 && (_gameState == 3 || _gameState == 11)) {
            PaintFieldUmpires();
        }
        if (_gameMode != 5 && !_drawHomerun && (_objBall._state & 0x400) == 0) {
            DrawRadar();
        }

        if (_gameState == 3) {
            if (!_offense) {
                int c = 1;
                for(; c<=9;++c){
                    // Scans slots 1 to 9 and marks the first object that is controlled, followed
                    // by the camera, in update mode 5, or matched to _teamSelectionGrassOffset
                    // while no fielder is controlled; after the break, c holds that slot, or 10 if
                    // nothing matched.
                    if((_objects[c]._isControlled || _objects[c] == _camTarget || _objects[c]._update == 5) ||
                            ((_objBall._state & 0x100) != 0 && _teamSelectionGrassOffset == _objects[c]._type && FielderControlled() == 0)){
                        int opt = 0;
                        // Module 4 replaces module 0 when the marked object holds the ball; the
                        // marker sits 7 pixels left of and 42 above the sprite's position fields 2
                        // and 3.
                        if (_objects[c]._hasBall) {
                            opt += 4;
                        }
                        pStaticASprite[6].PaintModule(g_graFrontBuffer, opt, _objects[c]._sprite[2] - 7, _objects[c]._sprite[3] - 42, 0);
                        break;
                    }
                }
                if (!_arrowDrawn) {
                    // c is passed on as left by the loop, so it is 10 when no object was marked.
                    UpdateOutOfViewArrow(c);
                }
            } else if (_hitter != null) {
                pStaticASprite[6].PaintModule(g_graFrontBuffer, 0, _hitter._sprite[2] - 7, _hitter._sprite[3] - 42, 0);
            }
        }

        if (_drawHomerun) {
            // _showTime is forced to 2400 on every frame for as long as the home-run animation
            // runs.
            _showTime = 2400;
            if (AOisEndOfAnimation(_homerun)) {
                _drawHomerun = false;
                _msgTime = 0;
                // Both timers are cleared before the state change so the next state starts
                // counting from zero.
                _timer = 0;
                if (_gameMode != 5) {
                    if (_offense) {
                        // Offense and defense leave the home run for different states; in mode 5
                        // no state is set here.
                        setGameState(32);
                    } else {
                        setGameState(23);
                    }
                    return;
                }
            } else {
                if (_gameMode != 5) {
                    if (_offense) {
                        if (_camSteps > 0) {
                            // 11264 is 88 << 7 and 14080 is 110 << 7, so the remaining distance
                            // needed to bring the next target to view offset (88, 110) is split
                            // over _camSteps frames; the guard keeps this from dividing by zero.
                            _camStepX = (_camNextTarget._posX - 11264 - (nPositionX << 7)) / _camSteps;
                            _camStepY = (_camNextTarget._posY - 14080 - (nPositionY << 7)) / _camSteps;
                        }
                        MoveAllRunners(1, true);
                    }
                    // The text box is drawn only while fields 7 and 4 of the home-run animation
                    // are at or below 5 and 12.
                    if (_homerun[7] <= 5 && _homerun[4] <= 12) {
                        /* presentation */
                        int dist = (_objBall.GetDistanceTo(80640, 57600) << 7) / 443;
                        int iRosterIdx = _hitter._rosterIndex;
                        // Index 24 of the roster row is always added; the second term comes from
                        // playerStats column 6 when _gameMode is above 1, and from roster column 0
                        // otherwise.
                        int rbi = _teamRoster[iRosterIdx][24] + ((_gameMode > 1) ? playerStats[iRosterIdx][6] : _teamRoster[iRosterIdx][0]);

                        String line = ">";
                        // Runner counts 1, 2 and 3 each pick their own string, and any other
                        // count, including 0, falls to the last one.
                        if (CObject.runnerCount == 1) {
                            line = line + RM_GetString(11599914);
                        } else if (CObject.runnerCount == 2) {
                            line = line + RM_GetString(11599915);
                        } else if (CObject.runnerCount == 3) {
                            line = line + RM_GetString(11599916);
                        } else {
                            line = line + RM_GetString(11599917);
                        }
                        line = line + "|>" + _teamPlayerNames[iRosterIdx] + "|" + rbi + GetInningEndingString(rbi) + " " + RM_GetString(11599913) + "|" + dist + " " + RM_GetString(11599919);

                        GfxFontReSetSpacing();
                        Sound_Play(11, true);
                        DrawTextBoxNoTitle(g_graFrontBuffer, 30, 150, 115, 59, 0, true);
                        _sprTeamJersey._cur_pal = _teamOnOffense;
                        _sprTeamJersey.PaintFrame(g_graFrontBuffer, 1, 37, 162, 0, 0, 0);
                        GfxFontDrawMultiStringsColor(line, 109, 158, 2, 1, false);
                    }
                }
                // Limits the home-run animation to the 176 by 110 rectangle at the origin; the
                // animation is anchored at (88, 100).
                g_graFrontBuffer.setClip(0, 0, 176, 110);
                AOsetPosition(_homerun, 88, 100);
                AOdrawCurrentFrame(_homerun, g_graFrontBuffer);
            }
        }
    }

//## operation GameResetPitch()
    private static void GameResetPitch() {
        //#[ operation GameResetPitch()
        _objBall.Reset();

        // The ball is always reset, but the pitcher and batter poses are reset only outside state
        // 3, and each is null-checked because either may be absent.
        if (_gameState != 3) {
            if (_objPitcher != null) {
                AOsetNextAction(_objPitcher._sprite, 1);
            }
            if (_objBatter != null) {
                _objBatter.BatterStand();
            }
        }
    }

//## operation PitchEnded()
    static int PitchEnded() {
        //#[ operation PitchEnded()
        _objBatter._doUpdate = true;
        // In mode 5 only a swing counts, recorded as a miss, and the method always goes on to
        // state 22 with result 1, skipping strikes, balls and steals.
        if (_gameMode == 5) {
            if (_batterHasSwung) {
                DerbyRegisterMiss();
            }
            _nextGameState = 22;
            return 1;
        }

        CObject runnerStealing = RunnerStealing();
        // The result color is red for pitch result 1 and blue for anything else.
        _ballPrintColor = (CObject.pitchResult == 1)? 0xFF0000 : 0x0000FF;

        /* balls on strikeouts move? */
        if (_batterHasSwung || CObject.pitchResult == 1) {
            // A swing counts as a strike whatever the pitch result; if the strike ends the third
            // out, the next batter is set up, the ball, pitcher and batter stop updating, and 0 is
            // returned without setting _nextGameState.
            Strike();
            if (_outCnt == 3) {
                _drawPitchSpeed = true;
                NextBatter();
                DisableBatterPitcherBall();
                return 0;
            }
        } else {
            Ball(runnerStealing);
            // Ball may itself move the game to state 36, which ends the pitch here in the same way
            // as a third out.
            if (_gameState == 36) {
                DisableBatterPitcherBall();
                return 0;
            }
        }

        if (_offense) {
            _timer = 0;

            /* reset anim */
            if (_objBatter._sprite[5] == 4 || _objBatter._sprite[5] == 5) {
                _objBatter.BatterStand();
            }
        }

        if (_batterStrikedOut) {
            AOsetNextAction(_objPitcher._sprite, 5, false);
        }

        if (runnerStealing != null) {
            // When a steal follows a strikeout, the flag is cleared and the next batter is set up
            // before the field is loaded for the steal play.
            if (_batterStrikedOut) {
                _batterStrikedOut = false;
                NextBatter();
            }
            GameFieldLoad(false);
            _objects[2]._hasBall = true;
            FielderTakeTheirBase(false);
            // Destination 2 sets _objects[4] and destination 3 sets _objects[5] to state 32; on
            // defense those fielders also get update mode 0, and destination 4 leaves both alone.
            if (runnerStealing._diamondDest != 4) {
                if (runnerStealing._diamondDest == 2) {
                    _objects[4]._state = 32;
                    if (!_offense) {
                        _objects[4]._update = 0;
                    }
                } else if (runnerStealing._diamondDest == 3) {
                    _objects[5]._state = 32;
                    if (!_offense) {
                        _objects[5]._update = 0;
                    }
                }
            }
            if (_offense) {
                if (runnerStealing._diamondDest != 4) {
                    int armPower = _objects[2]._armPower;
                    // Arm power is reduced by 10 percent at difficulty 0 and 5 percent at
                    // difficulty 1, with integer division; for example 80 becomes 72 or 76, and
                    // any other difficulty leaves it unchanged.
                    if (_difficulty == 0) {
                        armPower -= 10 * armPower / 100;
                    } else if (_difficulty == 1) {
                        armPower -= 5 * armPower / 100;
                    }

                    _objects[2].ThrowToBase(runnerStealing._diamondDest);
                    _objects[2]._armPower = armPower;
                    // Sprite field 5 is zeroed and the animation rewound so the throw animation
                    // plays from its first frame.
                    _objects[2]._sprite[5] = 0;
                    AOrewind(_objects[2]._sprite);
                } else {
                    _objects[2].AIGoToBase(4, false);
                }

                SetCameraTarget(0, 0, _objBall, false);
                ResetControlledRunner(true, false);
            } else {//control interim throw
                ResetControlledFielder();
                // On defense _objects[2] is handed to the player with throw power modifier 64 and
                // placed at (80640, 57600), and the camera follows it instead of the ball.
                CObject.throwPowerModif = 64;
                _objects[2]._isControlled = true;
                _objects[2]._mode = 2;
                _objects[2]._posX = 80640;
                _objects[2]._posY = 57600;
                SetCameraTarget(0, 0, _objects[2], false);
            }
            // The ball is moved onto _objects[2] but neither updated nor drawn, so it is carried
            // rather than shown in flight.
            _objBall._posX = _objects[2]._posX;
            _objBall._posY = _objects[2]._posY;

            CObject.canScore = true;
            _objPitcher._doUpdate = true;
            _objPitcher._draw = true;
            _objBatter._doUpdate = true;
            _objBatter._draw = true;
            _objBall._doUpdate = false;
            _objBall._draw = false;
            CObject._posZ = 2560;
            _fieldersReactionTime = -1;
            // Result 0 with _nextGameState 3 starts the steal play; result 1 with state 22 is the
            // plain end of the pitch.
            _nextGameState = 3;
            return 0;
        } else {
            _drawPitchSpeed = true;
            _nextGameState = 22;
            return 1;
        }
    }

//## operation DisableBatterPitcherBall()
    static void DisableBatterPitcherBall() {
        //#[ operation DisableBatterPitcherBall()
        _objBatter._doUpdate = false;
        _objPitcher._doUpdate = false;
        _objBall._doUpdate = false;
        _objBall._draw = false;
        //#]
    }

//## operation GetPitchType(int,int)
    private static int GetPitchType(int inSpeed, int inPitcher) {
        //#[ operation GetPitchType(int,int)
        int speed = inSpeed;
        int pitch = 0;
        for (int i = 7; i <= 14; i++) {
            // Slots 7 to 14 of the pitcher's roster row are pitch types; each positive slot uses
            // up one unit of inSpeed and records its index minus 7, so the result is the
            // inSpeed-th available type counted from one.
            if (speed > 0 && _teamRosterPitcher[inPitcher][i] > 0) {
                speed--;
                pitch = i - 7;
            }
        }
        // For example, with slots 7, 9 and 12 positive, inSpeed 2 returns 2, while inSpeed 4 has 1
        // left over and returns 8; inSpeed 0 returns 0.
        if (speed == 0) {
            return pitch;
        }
        return 8;
    }

//## operation DrawPitchMeter()
    private static void DrawPitchMeter() {
        //#[ operation DrawPitchMeter()
        AOdrawCurrentFrame(_anmPitchMeter, g_graFrontBuffer);
        AOdrawCurrentFrame(_anmPitchMeterArrow, g_graFrontBuffer);

        // The scale is drawn after both animations so it appears on top of them.
        AOdrawPowerMeterScale(pStaticASprite[21]);

        if (_pitchMeterPhase == 0) {
            // Index 12 holds the arrow's status, so the check avoids setting status 2 again on
            // every frame of phase 0.
            if (_anmPitchMeterArrow[12] != 2) {
                AOsetAnimatiedStatus(_anmPitchMeterArrow, 2);
            }
        }

        // The ball's update mode picks the meter frame through PITCHER_METER_INFO, drawn at the
        // meter animation's position fields 2 and 3.
        int idx = _objBall._update;
        pStaticASprite[21].PaintFrame(g_graFrontBuffer, PITCHER_METER_INFO[idx], _anmPitchMeter[2], _anmPitchMeter[3], 0, 0, 0);
        //#]
    }

//## operation DrawPitchMeterOverlay()
    private static void DrawPitchMeterOverlay() {
        //#[ operation DrawPitchMeterOverlay()
        if ((_pitchMeterResult & 3) != 3) {
            if ((_pitchMeterResult & 1) != 0) {
                _sprMenuTitles.PaintFrame(g_graFrontBuffer, 11, 88, 150, 0, 0, 0);
            } else if ((_pitchMeterResult & 4) != 0) {
                _sprMenuTitles.PaintFrame(g_graFrontBuffer, 10, 88, 150, 0, 0, 0);
            } else if ((_pitchMeterResult & 2) != 0) {
                _sprMenuTitles.PaintFrame(g_graFrontBuffer, 12, 88, 150, 0, 0, 0);
            }
        }

        // The perfect-pitch text blinks, shown when the low two bits of _timer are 0 or 1 and
        // hidden when they are 2 or 3, a four-frame cycle.
        if ((_pitchMeterResult & 3) == 3 && (_timer & 3) < 2) {
            GfxFontDrawStringColor("\\PERFECT PITCH", 88, 150, 2, 1, g_graFrontBuffer);
            // Uses the same x offset as the meter, 71 when pitching side is 1 and 61 otherwise, so
            // this frame lines up with the meter.
            pStaticASprite[21].PaintFrame(g_graFrontBuffer, 209, 66 + (_pitcherPitchingSide == 1 ? 5 : -5), 108, 0, 0, 0);
        }
        //#]
    }

//## operation ResetPitchMeterAnimation()
    private static void ResetPitchMeterAnimation() {
        //#[ operation ResetPitchMeterAnimation()
        AOsetNextAction(_anmPitchMeter, 0);
        AOsetNextAction(_anmPitchMeterArrow, 1, false);

        // The meter and its arrow share one anchor at y 108, with x 71 for pitching side 1 and 61
        // for any other side.
        AOsetPosition(_anmPitchMeter, 66 + (_pitcherPitchingSide == 1 ? 5 : -5), 108);
        AOsetPosition(_anmPitchMeterArrow, 66 + (_pitcherPitchingSide == 1 ? 5 : -5), 108);
        //#]
    }

//## operation EnableRunners(boolean)
    private static void EnableRunners(boolean iFrag) {
        //#[ operation EnableRunners(boolean)
        for (int c = 10; c < 14; c++) {
            if (_objects[c] != null) {
                // Slots 10 to 13 may be empty, so null slots are skipped; this writes the same
                // _doUpdate flag that UpdateRunners sets.
                _objects[c]._doUpdate = iFrag;
            }
        }
        //#]
    }

//## operation DrawRunners(boolean)
    private static void DrawRunners(boolean iFrag) {
        //#[ operation DrawRunners(boolean)
        for (int c = 10; c < 14; c++) {
            if (_objects[c] != null) {
                // Only drawing is switched here, so runners hidden this way can keep updating.
                _objects[c]._draw = iFrag;
            }
        }
        //#]
    }

//## operation UpdateRunners(boolean)
    private static void UpdateRunners(boolean iFrag) {
        //#[ operation UpdateRunners(boolean)
        for (int c = 10; c < 14; c++) {
            if (_objects[c] != null) {
                _objects[c]._doUpdate = iFrag;
            }
        }
        //#]
    }

//## operation RemoveAllRunners()
    private static void RemoveAllRunners() {
        //#[ operation RemoveAllRunners()
        for (int c = 10; c < 14; c++) {
            // Unlike the other runner loops this needs no null check; _hitter and runnerCount are
            // cleared as well so no stale reference or count outlives the runners.
            _objects[c] = null;
        }
        _hitter = null;
        CObject.runnerCount = 0;
        //#]
    }

//## operation CheckForRunnerStealing()
    static void CheckForRunnerStealing() {
        //#[ operation CheckForRunnerStealing()
        if (_offense) {
            // On offense a steal is checked only while more than 10 ticks of the pitcher's wait
            // remain; CheckRunnerTryingToSteal returns a base number, or 0 for no attempt.
            if (_pitcherWaitTime - _timer > 10) {
                int iRet = CheckRunnerTryingToSteal();
                if (iRet != 0) {
                    GameFieldLoad(false);
                    // _objects[1] is given the ball at its own position before fielders 1 to 9 are
                    // set up and it throws to the base the runner is heading for.
                    _objects[1]._hasBall = true;
                    _objBall._posX = _objects[1]._posX;
                    _objBall._posY = _objects[1]._posY;
                    InitFielders(1, 9);
                    _fieldersReactionTime = -1;
                    FielderTakeTheirBase(true);
                    _objects[1].ThrowToBase(iRet);
                    _camTarget = _objBall;
                } else {
                    return;
                }
            } else {
                return;
            }
        } else {
            // On defense the throw starts only when a key in mask 0x1801 is pressed; otherwise the
            // method returns before changing state.
            if ((m_keys_pressed & 0x1801) == 0) {
                return;
            }
            GameFieldLoad(false);
            FielderTakeTheirBase(true);
            InitFielders(1, 9);
            _fieldersReactionTime = -1;

            ResetHasBall();
            _objects[1]._hasBall = true;
            _objBall._posX = _objects[1]._posX;
            _objBall._posY = _objects[1]._posY;
            _objBall._doUpdate = true;
            CObject.throwPowerModif = 120;
            // Key 0x800 throws to base 1 and key 1 to base 2, at the same coordinates
            // AddRunnerToBase uses for runners on those bases; any other key in the mask, which
            // here can only be 0x1000, throws to base 3.
            if ((m_keys_pressed & 0x800) != 0) {
                _objects[1].SetThrowAction(108288, 48256);
                _objects[1].ThrowToBase(1);
                _objects[1]._sprite[7] = 4;
            } else if ((m_keys_pressed & 1) != 0) {
                _objects[1].SetThrowAction(80384, 39040);
                _objects[1].ThrowToBase(2);
            } else {
                _objects[1].SetThrowAction(80640, 57600);
                _objects[1].ThrowToBase(3);
            }
            UpdateViewports();
            for (int c = 10; c < 14; c++) {
                // Runners with either bit in 0x18 set are also flagged with 0x800 once the throw
                // starts.
                if (_objects[c] != null && (_objects[c]._state & 0x18) != 0) {
                    _objects[c]._state|=0x800;
                }
            }
            // The current action is restarted and the queued action cleared so that _objects[1]
            // plays only the throw.
            AOsetCurrentAction(_objects[1]._sprite, _objects[1]._sprite[6], 2, 0, false);
            AOsetNextAction(_objects[1]._sprite, -1, false);
            _msgTime = 0;
            SetCameraTarget(0, 0, _objBall, false);
            _camSteps = 0;
            RepaintField(88, 110);
        }
        // Reached only when a steal or pickoff throw actually began; both early returns skip the
        // change to state 3.
        setGameState(3);
        //#]
    }

//## operation ResetBaseRunnerPositions()
    private static void ResetBaseRunnerPositions() {
        //#[ operation ResetBaseRunnerPositions()
        CObject cobj = GetRunnerOnBase(1, null);
        if (cobj != null) {
            // Runners on bases 1 to 3 are reset in place through SetRunnerInfos, while a runner at
            // base 4 is removed from the field.
            cobj.SetRunnerInfos(1);
        }
        cobj = GetRunnerOnBase(2, null);
        if (cobj != null) {
            cobj.SetRunnerInfos(2);
        }
        cobj = GetRunnerOnBase(3, null);
        if (cobj != null) {
            cobj.SetRunnerInfos(3);
        }
        cobj = GetRunnerOnBase(4, null);
        if (cobj != null) {
            RemoveRunnerFromBase(4);
        }
        //#]
    }

//## operation AddRunnerToBase(int)
    private static void AddRunnerToBase(int dest) {
        //#[ operation AddRunnerToBase(int)
        CObject rnr;
        // A runner is created only when the base is empty; any other dest, or an occupied base,
        // returns without change.
        if (dest == 1 && GetRunnerOnBase(1, null) == null) {
            rnr = new CObject(10, 108288, 48256, 0, 0, true, true);
            rnr._diamondPos = 1;
            rnr._diamondDest = 2;
            rnr._update = 3;
            rnr._state = 4;
            rnr._speed = 372;
            rnr._stealPct = 0;
            rnr._rosterIndex = 11;
            // Each base gets _diamondDest one higher than its own, _runnerPos of 128 times the
            // base, and _runnerNumber of 1 shifted left by the base, so base 2 gives 256 and 4.
            rnr._runnerNumber = 2;
            rnr._runnerPos = 128;
        } else if (dest == 2 && GetRunnerOnBase(2, null) == null) {
            rnr = new CObject(10, 80384, 39040, 0, 0, true, true);
            rnr._diamondPos = 2;
            rnr._diamondDest = 3;
            rnr._update = 3;
            rnr._state = 4;
            rnr._speed = 376;
            rnr._stealPct = 0;
            rnr._rosterIndex = 2;
            rnr._runnerNumber = 4;
            rnr._runnerPos = 256;
        } else if (dest == 3 && GetRunnerOnBase(3, null) == null) {
            rnr = new CObject(10, 52992, 48256, 0, 0, true, true);
            rnr._diamondPos = 3;
            rnr._diamondDest = 4;
            rnr._update = 3;
            rnr._state = 4;
            rnr._speed = 376;
            rnr._stealPct = 0;
            rnr._rosterIndex = 1;
            rnr._runnerPos = 384;
            rnr._runnerNumber = 8;
        } else {
            return;
        }
        rnr.SetRunnerWaitAnimation();
        //#]
    }

//## operation RemoveRunnerFromBase(int)
    private static void RemoveRunnerFromBase(int base) {
        //#[ operation RemoveRunnerFromBase(int)
        CObject cobj = GetRunnerOnBase(base, null);
        if (cobj != null) {
            // _hitter is cleared first so PaintObjects stops drawing its marker over a removed
            // runner.
            if (cobj == _hitter) {
                _hitter = null;
            }
            RemoveObject(cobj);
        }
        //#]
    }

//## operation Freeze()
    static void Freeze() {
        //#[ operation Freeze()
        _objBatter._sprite[12] = 2;
        // Writes 2 straight into index 12 of the batter and ball sprites, the status value that
        // DrawPitchMeter sets on its arrow through AOsetAnimatiedStatus.
        _objBall._sprite[12] = 2;
        _objBall._doUpdate = false;
        // The timer is zeroed before entering state 9 so that state starts counting from zero.
        _timer = 0;
        setGameState(9);
        //#]
    }
}
