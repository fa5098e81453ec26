/*
 * Runs the game's frame loop and holds the state and logic of the derby mode. The constructor sets
 * state 1, and start() queues run() with callSerially. run() asks for a repaint and queues itself
 * again, and paint() times each frame and calls MainLoop, which dispatches on m_byState. Derby
 * setup is spread over several frames by stepping _timer. Eight of thirty players are drawn, the
 * computer players get scores in advance, and the field is cut to 4 and then 2 using a packed
 * ranking key. Progress is stored as a 144-byte record in slot 15.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

public final class GameCanvasEx extends Canvas implements Runnable
{
    // Resource manager
    static Object[] RM_Resource;

    static int AOAnimationCountInQueue;

    /**
     * Multi-frame step counter: CDerby_Init and CDerby_LoadPlayers branch on it, and CDerby_Init
     * bumps it once per call.
     */
    static int _timer;

    static CObject _objBall;

    static boolean _backDrawn;

    static short[][] _teamRoster;
    static String[] _teamPlayerNames;
    static String[] _teamCity;
    static String[] _teamCityShort;
    static byte[][] _lineup;
    static int _pitcherWaitTime;

    static String _optSubTitle;

    static boolean sortSmallToBig;

    // Derby
    static byte m_OutCnt;
    static byte m_MaxOutCnt;
    static byte m_CurrentRound;
    static byte m_SelectedPlayer;
    static byte m_PitcherTeam;
    static short m_BallDist;
    static byte m_NumberOfPlayers;
    static byte m_HRpct;
    static boolean m_DerbyIsOver;

    static short[] m_HomerunDistance;
    /**
     * Indexed [round 0..2][player 0..29]; CDerby_SortParticipants uses the counts as well as the
     * distances in m_HomerunDistance.
     */
    static short[][] m_HomerunCount;
    /**
     * Row 0 lists all 8 entrants, row 1 the 4 who reach the second round, and row 2 the 2
     * finalists.
     */
    static byte[][] m_Participants;
    static short[] m_derbyPlayerIndexArray;
    /**
     * Ranking keys built in parallel with m_derbyPlayerIndexArray; after the final they decide the
     * winner and the loser.
     */
    static int[] m_derbyArrayToSort;

    // Thread
    static boolean m_bAlive;
    static boolean m_bInit;
    static int _FPS;
    static Graphics g_graFrontBuffer;
    volatile boolean m_bPainting;

    long m_lTimeCurrent;
    long m_lTimeLast;
    /**
     * Milliseconds between the starts of the last two frames, set in paint before MainLoop runs.
     */
    static int m_iTimeDiff;

    static Random _rand;

    static boolean _needToDrawTwice;
    static boolean bFromInterrupt;

    static byte m_byState;
    static byte m_bySubState;



    private static void CDerby_Init(boolean isLoad)
    {
        GameCanvasEx._optSubTitle = null;

        // The rest of the method runs once per frame, so loading is paced: step 0 resets state,
        // steps 1-5 load rosters, and step 6 and later leave for state 3.
        GameExhibitionStaticInterface(0);

        _backDrawn = true;

        if (GameCanvasEx._timer == 0)
        {
            m_OutCnt = 0;
            m_CurrentRound = 1;
            m_SelectedPlayer = 0;
            m_MaxOutCnt = (byte)10;
            m_BallDist = 0;
            m_NumberOfPlayers = 8;
            m_HRpct = 0;
            m_DerbyIsOver = false;

            // Step 0 starts a new derby: counters are reset and the score arrays are allocated
            // here, which CDerby_Load needs because it fills them in place.
            GameFree(true);
            m_HomerunCount = new short[3][30];
            m_HomerunDistance = new short[30];
            m_Participants = new byte[3][];
            m_Participants[0] = new byte[8];
            m_Participants[1] = new byte[4];
            m_Participants[2] = new byte[2];

            SetSkyColor(0);
        }
        else if (GameCanvasEx._timer < 6)
        {
            CDerby_LoadPlayers();
        }
        else
        {
            if (isLoad)
            {
                // Resuming reads the saved record into the arrays allocated at step 0 and enters
                // game substate 80. The non-load branch below enters substate 84 instead.
                CDerby_Load();

                GameCanvasEx._pitcherWaitTime = _timer;

                SetBackBufferCurrentContentType(0);

                StateSwitchNext(3, 80);
            }
            else
            {
                GameCanvasEx._pitcherWaitTime = 0;

                StateSwitchNext(3, 84);
            }
        }

        // Runs on every step; the second argument grows by 10 when resuming.
        UpdateProgressBarColor(110, 6 + ((isLoad) ? 10 : 0), 0xB00000, false, 0);

        ++GameCanvasEx._timer;
    }

    private static void CDerby_Free()
    {
        // Only these three arrays are released; the lineup, rosters and index arrays keep their
        // references.
        m_HomerunCount = (short[][])null;
        m_Participants = (byte[][])null;
        m_HomerunDistance = null;
    }

    private static void CDerby_StartFirstRound()
    {
        // Set when the human's player is already among the eight drawn.
        boolean index = false;

        // Randomize player array so that 8 players only get chosen from 30
        m_derbyPlayerIndexArray = InitIndexArray(30);
        Shuffle(m_derbyPlayerIndexArray, 30);

        short[] shuffledPlayerIndexArray = new short[30];
        // Only the first 8 of the 30 shuffled indices are kept.
        System.arraycopy(m_derbyPlayerIndexArray, 0, shuffledPlayerIndexArray, 0, 30);
        m_derbyPlayerIndexArray = new short[8];
        System.arraycopy(shuffledPlayerIndexArray, 0, m_derbyPlayerIndexArray, 0, 8);

        // Make sure human player is in the list
        for (int i = 0; i < 8; ++i)
        {
            if (m_derbyPlayerIndexArray[i] == m_SelectedPlayer)
            {
                index = true;
                break;
            }
        }

        if (!index)
        {
            // Math.abs of a remainder by 8 gives 0..7, so a random slot is overwritten with the
            // human's player.
            m_derbyPlayerIndexArray[Math.abs(_rand.nextInt() % 8)] = m_SelectedPlayer;
        }

        m_derbyArrayToSort = new int[8];

        for (int i = 0; i < 8; ++i)
        {
            m_derbyArrayToSort[i] = _teamRoster[m_derbyPlayerIndexArray[i]][12];
        }

        sortSmallToBig = true;
        // sortSmallToBig is true here, so the entrants are ordered on roster column 12, and entry
        // 0 is the reference for plPowDiff below.
        Sort(m_derbyArrayToSort, m_derbyPlayerIndexArray);

        for (int i = 0; i < 8; ++i)
        {
            _lineup[0][i] = (byte)m_derbyPlayerIndexArray[i];


            int plPowDiff = _teamRoster[m_derbyPlayerIndexArray[i]][12] - _teamRoster[m_derbyPlayerIndexArray[0]][12];

            if (m_derbyPlayerIndexArray[i] != m_SelectedPlayer)
            {
                // All three rounds are set in advance for computer players. Round 2 adds round 1,
                // so it is cumulative. For example, with plPowDiff 4 and random draws 3, 5 and 2:
                // round1 = 5, round2 = 5+5+5 = 15, and round3 = 7+2 = 9.
                m_HomerunCount[0][m_derbyPlayerIndexArray[i]] = (short)((plPowDiff - 2) + Math.abs(_rand.nextInt() % 10));
                m_HomerunCount[1][m_derbyPlayerIndexArray[i]] = (short)((plPowDiff + 1) + Math.abs(_rand.nextInt() % 10) + m_HomerunCount[0][m_derbyPlayerIndexArray[i]]);
                m_HomerunCount[2][m_derbyPlayerIndexArray[i]] = (short)((plPowDiff + 3) + Math.abs(_rand.nextInt() % 10));

                // A result of zero or less is replaced by 0..2. A player left at 0 gets no
                // distance and no floor on the round-3 count.
                if (m_HomerunCount[0][m_derbyPlayerIndexArray[i]] <= 0)
                {
                    m_HomerunCount[0][m_derbyPlayerIndexArray[i]] = (short)Math.abs(_rand.nextInt() % 3);
                }

                if (m_HomerunCount[0][m_derbyPlayerIndexArray[i]] == 0)
                {
                    m_HomerunDistance[_lineup[0][i]] = 0;
                }
                else
                {
                    if (m_HomerunCount[2][m_derbyPlayerIndexArray[i]] < 6)
                    {
                        // A player with any round-1 homer gets at least 6..8 in round 3.
                        m_HomerunCount[2][m_derbyPlayerIndexArray[i]] = (short)(6 + (short)Math.abs(_rand.nextInt() % 3));
                    }

                    m_HomerunDistance[_lineup[0][i]] = CDerby_GetRandomHRdistance();
                }
            }
        }

        System.arraycopy(_lineup[0], 0, m_Participants[0], 0, 8);

        m_derbyArrayToSort = null;

        // The human's rate starts from its roster stats and is stored at once, so a fresh derby
        // can be resumed.
        CDerby_ResetHRpct();

        CDerby_Save();
    }

    static void CDerby_ResetHRpct()
    {
        // Three times the smaller of roster columns 12 and 11; for example, 15 and 20 give 45.
        m_HRpct = (byte)(Math.min(_teamRoster[m_SelectedPlayer][12], _teamRoster[m_SelectedPlayer][11]) * 3);
    }

    static void CDerby_IncreaseHRpct()
    {
        // Grows by 5 per call and stops at 80.
        m_HRpct += 5;

        if (m_HRpct > 80)
        {
            m_HRpct = 80;
        }
    }

    private static boolean CDerby_IsUserGameOver()
    {
        int _participantNo;
        int _participantMax;

        m_DerbyIsOver = false;

        // Only checked once outs reach the limit (10 for a new derby). After round 3 the derby
        // always ends; earlier, it ends unless the human ranks in the top 4 after round 1 or the
        // top 2 after round 2.
        if (m_OutCnt == m_MaxOutCnt)
        {
            if (m_CurrentRound == 3)
            {
                m_DerbyIsOver = true;
            }
            else
            {
                CDerby_SortParticipants(m_CurrentRound);

                _participantNo = 0;
                _participantMax = (m_CurrentRound == 1) ? 4 : 2;

                m_DerbyIsOver = true;

                while (_participantNo < _participantMax)
                {
                    if (m_derbyPlayerIndexArray[_participantNo] == m_SelectedPlayer)
                    {
                        m_DerbyIsOver = false;

                        break;
                    }

                    _participantNo++;
                }
            }
        }

        return m_DerbyIsOver;
    }

    private static void CDerby_AddHR()
    {
        m_HomerunCount[m_CurrentRound - 1][m_SelectedPlayer]++;

        // The ball's distance from the fixed point is scaled by 128/443; a raw 886 becomes 256.
        // The player's best distance keeps only the largest value.
        m_BallDist = (short)((_objBall.GetDistanceTo(80640, 57600) * 128) / 443);

        if (m_BallDist > m_HomerunDistance[m_SelectedPlayer])
        {
            m_HomerunDistance[m_SelectedPlayer] = m_BallDist;
        }
    }

    private static int CDerby_GetHR()
    {
        return m_HomerunCount[m_CurrentRound - 1][m_SelectedPlayer];
    }

    private static short CDerby_GetRandomHRdistance()
    {
        // The remainder by 129 is taken as an absolute value, giving 375..503, which fits the 10
        // bits the ranking key allows for distance.
        return (short)(375 + Math.abs(_rand.nextInt() % 129));
    }

    private static void CDerby_StartRound(int playerCount)
    {
        // The round number before NextRound increments it is also the 0-based row of
        // m_Participants for the round now starting.
        byte currentRound = (byte)m_CurrentRound;
        int i = playerCount - 1;
        int j = 0;

        CDerby_SortParticipants(m_CurrentRound);

        while (j < playerCount)
        {
            // Qualifiers are written in reverse rank, so the leader bats last. With 4 players
            // ranked A, B, C, D, both the lineup and the row read D, C, B, A.
            _lineup[0][i] = (byte)m_derbyPlayerIndexArray[j];
            m_Participants[currentRound][i] = (byte)m_derbyPlayerIndexArray[j];

            short newRandomHRdistance;

            // A computer qualifier with homers planned for the new round may have its best
            // distance raised by a fresh random draw, but never lowered.
            if (m_Participants[currentRound][i] != m_SelectedPlayer &&
                m_HomerunCount[currentRound][m_derbyPlayerIndexArray[j]] != 0 &&
                (newRandomHRdistance = CDerby_GetRandomHRdistance()) > m_HomerunDistance[m_derbyPlayerIndexArray[j]])
            {
                m_HomerunDistance[m_derbyPlayerIndexArray[j]] = newRandomHRdistance;
            }

            ++j;
            --i;
        }

        // Rebuilds row 0 with the qualifiers first and then the eliminated entrants in their old
        // order, so that every later ranking still sees all 8.
        byte[] _tmpPlayerArray = new byte[8];
        System.arraycopy(m_Participants[currentRound], 0, _tmpPlayerArray, 0, playerCount);

        int _tmpPlayerArrayIndex = playerCount;

        for (i = 0; i < 8; ++i)
        {
            boolean index = false;

            for (j = 0; j < playerCount; ++j)
            {
                if (m_Participants[0][i] == m_Participants[currentRound][j])
                {
                    index = true;
                    break;
                }
            }

            if (!index)
            {
                _tmpPlayerArray[_tmpPlayerArrayIndex++] = m_Participants[0][i];
            }
        }

        System.arraycopy(_tmpPlayerArray, 0, m_Participants[0], 0, 8);

        m_NumberOfPlayers = (byte)playerCount;
    }

    private static void CDerby_SortParticipants(int round)
    {
        // Converted to 0-based; only rounds before this one have their counts added below.
        round--;

        // Initialize index array for the 8 participants
        m_derbyPlayerIndexArray = InitIndexArray(8);

        // Make participant array and sort them
        for (int i = 0; i < 8; i++)
        {
            m_derbyPlayerIndexArray[i] = (short)m_Participants[0][i];
        }

        m_derbyArrayToSort = new int[8];

        for (int i = 0; i < 8; i++)
        {
            int lastRoundParticipant = CDerby_LastRoundForParticipant(m_derbyPlayerIndexArray[i]);

            // Key layout: bits 29+ hold the last round reached, bits 20+ that round's count, bits
            // 10+ the sum of the earlier counts, and the low bits the best distance. For example,
            // round index 1, count 7, an earlier count of 5 and distance 420 give
            // (1<<29)+(7<<20)+(5<<10)+420. Reaching a later round outranks any count.
            m_derbyArrayToSort[i] = (lastRoundParticipant << 29) + (m_HomerunCount[lastRoundParticipant][m_derbyPlayerIndexArray[i]] << 20) + m_HomerunDistance[m_derbyPlayerIndexArray[i]];

            for (int j = 0; j < round; j++)
            {
                m_derbyArrayToSort[i] += (m_HomerunCount[j][m_derbyPlayerIndexArray[i]] << 10);
            }
        }

        // The ranking is read from the front: callers treat entries 0..3 or 0..1 as qualifiers.
        sortSmallToBig = false;
        Sort(m_derbyArrayToSort, m_derbyPlayerIndexArray);
    }

    private static void CDerby_NextRound()
    {
        if (m_CurrentRound == 1)
        {
            CDerby_StartRound(4);
            // The human's round-1 total is carried into round 2, matching the cumulative round-2
            // counts given to computer players.
            m_HomerunCount[1][m_SelectedPlayer] = m_HomerunCount[0][m_SelectedPlayer];
        }
        else
        {
            if (m_CurrentRound == 2)
            {
                CDerby_StartRound(2);
            }
            else
            {
                // After the third round, the top two by key are left in row 0 slots 0 and 1.
                // m_derbyArrayToSort keeps their keys, which the winner and loser queries compare.
                m_DerbyIsOver = true;
                CDerby_SortParticipants(m_CurrentRound);

                m_Participants[0][0] = (byte)m_derbyPlayerIndexArray[0];
                m_Participants[0][1] = (byte)m_derbyPlayerIndexArray[1];
                m_NumberOfPlayers = 1;

                return;
            }
        }

        CDerby_ResetHRpct();

        m_OutCnt = 0;

        m_CurrentRound++;

        // If the human did not qualify for the round just entered, the round is simulated straight
        // away by recursing, down to the final ranking.
        if ((m_CurrentRound == 2 || m_CurrentRound == 3) && (CDerby_LastRoundForParticipant(m_SelectedPlayer) < m_CurrentRound - 1))
        {
            CDerby_NextRound();
        }
    }

    private static int CDerby_LastRoundForParticipant(int participant)
    {
        // Rows are checked from the most recent finished round downward, and the highest round
        // that lists the participant is returned. A participant listed in no later row gets 0.
        int rounds = m_CurrentRound - 1;

        while (rounds > 0)
        {
            for (int i = 0; i < m_Participants[rounds].length; i++)
            {
                if (participant == m_Participants[rounds][i])
                {
                    return rounds;
                }
            }

            rounds--;
        }

        return rounds;
    }

    private static boolean CDerby_IsSelectedPlayerTheWinner()
    {
        // Valid only after the final branch of CDerby_NextRound has put the finalists' keys in
        // slots 0 and 1.
        if (m_derbyArrayToSort[0] > m_derbyArrayToSort[1])
        {
            if (m_Participants[0][0] == m_SelectedPlayer)
            {
                return true;
            }
        }
        else if (m_Participants[0][1] == m_SelectedPlayer)
        {
            return true;
        }

        return false;
    }

    private static String CDerby_GetWinnerName()
    {
        if (m_derbyArrayToSort[0] > m_derbyArrayToSort[1])
        {
            return _teamPlayerNames[m_Participants[0][0]];
        }

        return _teamPlayerNames[m_Participants[0][1]];
    }

    private static String CDerby_GetLoserName()
    {
        if (m_derbyArrayToSort[0] < m_derbyArrayToSort[1])
        {
            return _teamPlayerNames[m_Participants[0][0]];
        }

        return _teamPlayerNames[m_Participants[0][1]];
    }

    private static void CDerby_Load()
    {
        // Reads the fields in the same order CDerby_Save writes them. Row 0 must be read before
        // the counts, because the counts are keyed by its player indices.
        byte[] playerSave = SaveLoad(15);

        int byteIndex = 0;

        m_OutCnt = playerSave[byteIndex++];
        m_MaxOutCnt = playerSave[byteIndex++];
        m_CurrentRound = playerSave[byteIndex++];
        m_SelectedPlayer = playerSave[byteIndex++];
        m_PitcherTeam = playerSave[byteIndex++];
        m_NumberOfPlayers = playerSave[byteIndex++];
        m_HRpct = playerSave[byteIndex++];
        m_DerbyIsOver = (playerSave[byteIndex++] != 0);

        System.arraycopy(playerSave, byteIndex, m_Participants[0], 0, 8);
        byteIndex += 8;
        System.arraycopy(playerSave, byteIndex, m_Participants[1], 0, 4);
        byteIndex += 4;
        System.arraycopy(playerSave, byteIndex, m_Participants[2], 0, 2);
        byteIndex += 2;

        // Values are stored as little-endian shorts
        for (int i = 0; i < 30; i++)
        {
            // Low byte first; for example, the bytes 0xF4 and 0x01 give 500.
            m_HomerunDistance[i] = (short)((playerSave[byteIndex++] & 0xFF) + ((playerSave[byteIndex++] & 0xFF) << 8));
        }

        for (int i = 0; i < 3; i++)
        {
            for (int j = 0; j < 8; j++)
            {
                m_HomerunCount[i][m_Participants[0][j]] = (short)((playerSave[byteIndex++] & 0xFF) + ((playerSave[byteIndex++] & 0xFF) << 8));
            }
        }
    }

    private static void CDerby_Save()
    {
        // The fields fill 8+14+60+48 = 130 bytes; the rest of the 144 stays zero.
        byte[] byteArray = new byte[144];

        int byteArrayAddedUpTo = 0;

        byteArray[byteArrayAddedUpTo++] = m_OutCnt;
        byteArray[byteArrayAddedUpTo++] = m_MaxOutCnt;
        byteArray[byteArrayAddedUpTo++] = m_CurrentRound;
        byteArray[byteArrayAddedUpTo++] = m_SelectedPlayer;
        byteArray[byteArrayAddedUpTo++] = m_PitcherTeam;
        byteArray[byteArrayAddedUpTo++] = m_NumberOfPlayers;
        byteArray[byteArrayAddedUpTo++] = m_HRpct;
        byteArray[byteArrayAddedUpTo++] = (byte)((m_DerbyIsOver) ? 1 : 0);
        System.arraycopy(m_Participants[0], 0, byteArray, byteArrayAddedUpTo, 8);
        byteArrayAddedUpTo += 8;
        System.arraycopy(m_Participants[1], 0, byteArray, byteArrayAddedUpTo, 4);
        byteArrayAddedUpTo += 4;
        System.arraycopy(m_Participants[2], 0, byteArray, byteArrayAddedUpTo, 2);
        byteArrayAddedUpTo += 2;

        for (int i = 0; i < 30; i++)
        {
            byteArrayAddedUpTo = WriteShortLE(byteArray, byteArrayAddedUpTo, (short)m_HomerunDistance[i]);
        }

        for (int i = 0; i < 3; i++)
        {
            for (int j = 0; j < 8; j++)
            {
                // Only the 8 entrants' counts are stored for each round, in row-0 order.
                byteArrayAddedUpTo = WriteShortLE(byteArray, byteArrayAddedUpTo, (short)m_HomerunCount[i][m_Participants[0][j]]);
            }
        }

        SaveSave(15, byteArray, byteArray.length);
    }

    private static void CDerby_LoadPlayers()
    {
        // Driven by _timer from CDerby_Init. Steps 1-3 request the roster resources (79..108), the
        // name resources (48..77) and resource 78. Step 4 builds the tables, and step 5 frees the
        // resources.
        switch (GameCanvasEx._timer)
        {
            case 1:

                for (int j = 0; j < 30; j++)
                {
                    RM_Load(79 + j);
                }

                break;

            case 2:

                for (int j = 0; j < 30; j++)
                {
                    RM_Load(48 + j);
                }

                break;

            case 3:
                RM_Load(78);
                break;

            case 4:
                _teamRoster = new short[30][29];
                _teamPlayerNames = new String[30];
                _teamCity = new String[30];
                _teamCityShort = new String[30];
                _lineup = new byte[1][8];

                for (int j = 0; j < 30; j++)
                {
                    // 5111808 is 78<<16, so the city names come from entries 0..29 of resource 78
                    // and the short names from entries 30..59.
                    _teamCity[j] = RM_GetString(5111808 + j);
                    _teamCityShort[j] = RM_GetString(5111838 + j);

                    final byte[] teamRostersBA = (byte[])GameCanvasEx.RM_Resource[79 + j];

                    int index = (j == 18) ? 12 : 36;

                    // The shift applies to (48+j) because + binds tighter. The entry is index/12,
                    // giving 1 for team 18 and 3 for every other team.
                    GameCanvasEx._teamPlayerNames[j] = RM_GetString(48 + j << 16 | (index / 12) % 20);

                    GameCanvasEx.InitTeamRoster(teamRostersBA, index, j);
                }

                break;

            case 5:

                for (int j = 0; j < 30; j++)
                {
                    RM_Free(48 + j);
                    RM_Free(79 + j);
                }

                RM_Free(78);

                break;
        }

        RM_Synchronize();
    }



    public GameCanvasEx()
    {
        // Seeded from the clock, so every run draws different derby entrants and scores.
        GameCanvasEx._rand = new Random(System.currentTimeMillis());
        this.setFullScreenMode(true);
        RM_Initialize();
        StateSwitchNext(1, 0);
        Display.getDisplay(GloftDJ09.Instance_Midlet).setCurrent(this);
        // State 1 is set before this, so the first MainLoop runs StateInit.
        MakeTableCRC();
    }

    public final void start()
    {
        if (GloftDJ09.bSuspended)
        {
            // On resume the canvas must be put on screen again before the loop restarts.
            Display.getDisplay(GloftDJ09.Instance_Midlet).setCurrent(this);
        }

        GloftDJ09.bSuspended = false;
        GameCanvasEx.m_bInit = true;

        this.repaint();

        GloftDJ09.Instance_Display.callSerially(this);
    }

    public final void run()
    {
        // Each call queues the next one only while not suspended, so a suspend stops the loop
        // until start() queues it again.
        if (GameCanvasEx.m_bAlive && GloftDJ09.Instance_Midlet != null)
        {
            if (!GloftDJ09.bSuspended)
            {
                this.repaint();
                GloftDJ09.Instance_Display.callSerially(this);
            }

            Thread.yield();
        }

        // Reached once m_bAlive is false, which ends the application.
        if (GloftDJ09.Instance_Midlet != null && !GameCanvasEx.m_bAlive)
        {
            GloftDJ09.Instance_Midlet.destroyApp(true);
        }
    }

    public final void paint(Graphics arg_G)
    {
        GameCanvasEx.g_graFrontBuffer = arg_G;

        // The flag stops a repaint that arrives during a frame from starting a second MainLoop.
        // Suspended frames draw nothing.
        if (!this.m_bPainting && !GloftDJ09.bSuspended)
        {
            // Copied at the start so that only the frame that began with the flag clears it. A
            // flag raised during this frame survives to the next.
            boolean bBackupFromInterrupt = GameCanvasEx.bFromInterrupt;

            this.m_bPainting = true;

            this.m_lTimeLast = this.m_lTimeCurrent;
            this.m_lTimeCurrent = System.currentTimeMillis();
            GameCanvasEx.m_iTimeDiff = (int)(this.m_lTimeCurrent - this.m_lTimeLast);

            MainLoop();

            // If the clock moved backwards during MainLoop, the start time is pulled back so that
            // the wait below still ends.
            if (System.currentTimeMillis() < this.m_lTimeCurrent)
            {
                this.m_lTimeCurrent = System.currentTimeMillis();
            }

            // Wait out the rest of the frame
            while ((System.currentTimeMillis() - this.m_lTimeCurrent) < (1000 / GameCanvasEx._FPS))
            {
                Thread.yield();
            }

            this.m_bPainting = false;

            if (bBackupFromInterrupt)
            {
                GameCanvasEx.bFromInterrupt = false;
            }
        }
    }



    private void MainLoop()
    {
        // Reset every frame before the state handlers run.
        AOAnimationCountInQueue = 0;

        Keypad_UpdateState();

        // Only states 1 to 3 do any work; any other value skips game logic for that frame.
        switch (m_byState)
        {
            case 1:
                StateInit();
                break;

            case 2:
                StateMenu();
                break;

            case 3:
                StateGame();
                break;
        }

        if (_needToDrawTwice)
        {
            _needToDrawTwice = false;
            // Clearing _backDrawn makes the next frame draw the background again.
            _backDrawn = false;
        }
    }

    private static void StateSwitchNext(int state, int subState)
    {
        // Nothing runs here; the new state takes effect on the next MainLoop dispatch.
        m_byState = (byte)state;
        m_bySubState = (byte)subState;
    }

}
