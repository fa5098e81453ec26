/*
 * Static subsystems of one game canvas: a resource manager that queues loads and frees per
 * resource id and applies them in one batch that reads numbered archives from the jar, a sound
 * layer that keeps one background-music and one effect Player, animated objects stored as int
 * arrays and drawn through a queue sorted by plane, and font setup. All state is static and
 * shared, so the order of calls matters. RM_Load and RM_Free only mark resources, and nothing
 * changes in RM_Resource until RM_Synchronize runs. Sounds are decoded from raw bytes that
 * Sound_Load_All puts into RM_Resource, and animated objects draw with sprites kept in
 * pStaticASprite by sprite id.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class GameCanvasEx extends Canvas implements Runnable {

    /**
     * Manager state: 0 not set up (every RM call returns -7), 1 in sync, 2 changes waiting for
     * RM_Synchronize, 3 while freeing, 4 while loading.
     */
    public static int RM_Manager_Status = 0;
    static Object[] RM_Resource;
    /**
     * Bit 1 means requested by RM_Load and bit 2 means loaded. A successful load ORs in 6, so bit
     * 4 is set as well.
     */
    private static byte[] RM_Resource_Status;
    // per archive: [0..42] resource count, [43..85] pending loads, [86..128] pending deletes
    private static int[] RM_Archive_Information;
    private static Player s_CurrentSFX;
    private static int s_nCurrentSFXId;
    private static Player s_CurrentBGM;
    private static int s_nCurrentBGMId;
    /**
     * Only one decoded sound is kept. Loading another id replaces it, and s_bLoadedSoundIsReady
     * tells whether it has been realized and prefetched.
     */
    private static Object s_LoadedSound;
    private static int s_nLoadedSoundId = -1;
    /**
     * Sound_Load_All stores entry i of archive 33 at RM_Resource[34 + i], which is why
     * Sound_GetResourceID maps into 34..46.
     */
    static int Sound_Start_ID = 34;
    static Object s_SoundOut;
    static int s_nVolumeSFX;
    static int s_nVolumeBGM;
    private static boolean s_bLoadedSoundIsReady = false;

    /**
     * Clip rectangle x, y, width, height that AOdrawFrame applies to objects whose no-clip slot is
     * 0.
     */
    static int[] pClipInfos = new int[4];

    /**
     * Holds at most 15 objects, kept in ascending plane order by AnimationPlayer_Play.
     */
    static int[][] AOAnimationPlayerQueue = new int[15][];
    static int AOAnimationCountInQueue;

    public static byte BaseConvert[] = null;

    static int nPositionY;
    static int _timer;
    static int _gameState;
    static int _gamePrevState;

    static CObject _objPitcher;
    static CObject _objBall;
    /**
     * Sprites are shared by id: every animated object whose slot 1 holds an id uses this entry,
     * and AOFree clears it for all of them.
     */
    static ASprite[] pStaticASprite = new ASprite[37];

    static boolean _offense;
    static int[] _anmPitchMeter;
    static int _difficulty;
    static int[] _adAnim;
    static int _pitcherPitchingSide;
    static Graphics g_graFrontBuffer;

    /**
     * Marks a resource for loading and returns 0, or -7 if the manager is not set up, -9 if the id
     * is too large, or -2 if it is already requested. If the resource is still loaded but waiting
     * to be freed, this cancels that free instead of counting a new load.
     */
    private static int RM_Load(int iResourceID) {
        int iArchive;
        if (RM_Manager_Status == 0) { 
            return -7;
        }
        if (iResourceID >= RM_Resource_Status.length) {
            return -9;
        }
        if ((RM_Resource_Status[iResourceID] & 1) != 0) {
            return -2;
        }
        RM_Resource_Status[iResourceID] |= 1;
        iArchive = RM_FindArchive(iResourceID);
        if ((RM_Resource_Status[iResourceID] & 2) == 0) {
            RM_Archive_Information[iArchive + 43]++;
        } else {
            RM_Archive_Information[iArchive + 86]--;
        }
        // Moving from 1 to 2 lets RM_Synchronize see that there is work to do. A request made
        // during states 3 or 4 leaves the state as it is.
        if (RM_Manager_Status == 1) {
            RM_Manager_Status = 2;
        }
        return 0;
    }

    /**
     * The mirror of RM_Load. It returns -3 if the resource was never requested, cancels a load
     * that has not run yet, and otherwise counts a pending free.
     */
    private static int RM_Free(int iResourceID) {
        int iArchive;
        if (RM_Manager_Status == 0) {
            return -7;
        }
        if (iResourceID >= RM_Resource_Status.length) {
            return -9;
        }
        if ((RM_Resource_Status[iResourceID] & 1) == 0) {
            return -3;
        }
        RM_Resource_Status[iResourceID] &= ~1;
        iArchive = RM_FindArchive(iResourceID);
        if ((RM_Resource_Status[iResourceID] & 2) != 0) {
            RM_Archive_Information[iArchive + 86]++;
        } else {
            RM_Archive_Information[iArchive + 43]--;
        }
        if (RM_Manager_Status == 1) {
            RM_Manager_Status = 2;
        }
        return 0;
    }

    /**
     * Builds the stored object from the stream by type. Type 4 becomes an Image, type 3 becomes a
     * String array with a count and then length-prefixed strings, and any other type is kept as
     * raw bytes. An IOException is swallowed and leaves the slot unchanged.
     */
    private static void RM_DecodeResource(DataInputStream pIS, int iResource, int iType, int iLength) {
        try {
            switch (iType) {
                case 4: {
                    byte bRes_Data_Image[] = new byte[iLength];
                    pIS.readFully(bRes_Data_Image);
                    RM_Resource[iResource] = Image.createImage(bRes_Data_Image, 0, iLength);
                    break;
                }

                case 3: {
                    // Type 3 ignores iLength and reads by its own counts. The strings use the
                    // platform default encoding.
                    String pStrings[] = new String[RM_ProgressiveInteger_Read(pIS)];
                    for (int i = 0; i < pStrings.length; i++) {
                        int iLength_String = RM_ProgressiveInteger_Read(pIS);
                        byte RM_Resources_Read_Tmp[] = new byte[iLength_String];
                        pIS.readFully(RM_Resources_Read_Tmp);
                        pStrings[i] = new String(RM_Resources_Read_Tmp);
                    }
                    RM_Resource[iResource] = pStrings;
                    break;
                }

                default: {
                    byte RM_Resources_Read_Tmp[] = new byte[iLength];
                    pIS.readFully(RM_Resources_Read_Tmp);
                    RM_Resource[(iResource)] = RM_Resources_Read_Tmp;
                    break;
                }
            }
        } catch (IOException e) {
        }
    }

    /**
     * Resources are numbered one after another across the 43 archives, and
     * RM_Archive_Information[i] gives how many belong to archive i. Frees run first, then
     * System.gc(), then loads, so memory is released before new data is allocated. The method
     * returns -1 when nothing is waiting and -4 if another synchronize is already running.
     */
    private static int RM_Synchronize() {
        if (RM_Manager_Status == 0) {
            return -7;
        }
        if (RM_Manager_Status == 1) {
            return -1;
        }
        if (RM_Manager_Status != 2) {
            return -4;
        }
        int iCurrentresource = 0;
        RM_Manager_Status = 3;
        // release the resources marked for deletion
        for (int i = 0; i < 43; i++) {
            int iArchiveResources = RM_Archive_Information[i];
            // The scan stops as soon as the archive has no frees left. The resources it passed are
            // subtracted from iArchiveResources, and that remainder moves the index to the next
            // archive. Example: archive 0 holds 5 resources and only resource 1 is freed. The loop
            // checks 0 and 1 and exits with index 2 and remainder 3, and 2 + 3 = 5 is the first id
            // of archive 1.
            for (; RM_Archive_Information[i + 86] > 0; iCurrentresource++, iArchiveResources--) {
                // Status & 3 == 2 means loaded but no longer requested.
                if ((RM_Resource_Status[iCurrentresource] & 3) == 2) {
                    RM_Resource[iCurrentresource] = null;
                    RM_Resource_Status[iCurrentresource] &= ~2;
                    RM_Archive_Information[i + 86]--;
                }
            }
            iCurrentresource += iArchiveResources;
        }
        System.gc();
        iCurrentresource = 0;
        RM_Manager_Status = 4;
        // read the resources marked for loading from their archives
        for (int i = 0; i < 43; i++) {
            int iArchiveResources = RM_Archive_Information[i];
            if (RM_Archive_Information[i + 43] > 0) {
                try {
                    // The leading slash makes the path absolute from the jar root, so archive i is
                    // the resource named by its number.
                    DataInputStream pIS = new DataInputStream(new Object().getClass().getResourceAsStream("/" + String.valueOf(i)));
                    for (; RM_Archive_Information[i + 43] > 0; iArchiveResources--) {
                        // Each entry has a length that counts its one type byte, which is why the
                        // length is cut by one before decoding. Entries that are not wanted are
                        // skipped by that length.
                        int iResourceLength = RM_ProgressiveInteger_Read(pIS);
                        // Status & 3 == 1 means requested but not loaded yet. Entries that are
                        // already loaded fall to the skip branch.
                        if ((RM_Resource_Status[iCurrentresource] & 3) == 1) {
                            --iResourceLength;
                            RM_DecodeResource(pIS, iCurrentresource, pIS.readUnsignedByte(), iResourceLength);
                            RM_Resource_Status[iCurrentresource] |= 6;
                            RM_Archive_Information[i + 43]--;
                            System.gc();
                            // give the garbage collector a chance to run
                            Thread.yield();
                        } else {
                            pIS.skip(iResourceLength);
                        }
                        ++iCurrentresource;
                    }
                    pIS.close();
                    System.gc();
                } catch (Exception e) {
                }
            }
            iCurrentresource += iArchiveResources;
        }
        // The state returns to 1 even if an archive threw, because exceptions are swallowed per
        // archive.
        RM_Manager_Status = 1;
        return 0;
    }

    /**
     * Maps sound ids to resource slots. Ids with no case (5 to 7, 13 to 15, above 18) give -1, and
     * Sound_Load then fails inside its try block and returns false.
     */
    private static int Sound_GetResourceID(int nID) {
        int iResource = -1;
        switch (nID) {
            case 0:
                iResource = 40;
                break;
            case 1:
                iResource = 45;
                break;
            case 2:
                iResource = 46;
                break;
            case 3:
                iResource = 43;
                break;
            case 4:
                iResource = 44;
                break;
            case 8:
                iResource = 42;
                break;
            case 9:
                iResource = 41;
                break;
            case 10:
                iResource = 39;
                break;
            case 11:
                iResource = 38;
                break;
            case 12:
                iResource = 36;
                break;
            case 16:
                iResource = 34;
                break;
            case 17:
                iResource = 35;
                break;
            case 18:
                iResource = 37;
                break;
        }

        return iResource;
    }

    private static Object Sound_PD_Decode(byte[] p_data, int nID) throws IOException, MediaException {
        ByteArrayInputStream SourceStream = new ByteArrayInputStream(p_data);
        // Ids 11 and up are decoded as MIDI and lower ids as WAV. Closing a ByteArrayInputStream
        // has no effect, so the Player can still read it.
        Player p_Output = Manager.createPlayer(SourceStream, nID >= 11 ? "audio/midi" : "audio/x-wav");
        SourceStream.close();
        return p_Output;
    }

    /**
     * Passing -1 asks whether either slot is playing. A specific id checks only its own slot, the
     * background slot for 11 and up or the effect slot below 11, and also requires that the slot
     * holds that id.
     */
    private static boolean Sound_PD_IsPlaying(int nID) {
        boolean isBGMPlaying = false;
        boolean isSFXPlaying = false;
        if (nID >= 11 || nID == -1) {
            isBGMPlaying = (s_CurrentBGM != null && s_CurrentBGM.getState() == Player.STARTED);
            if (isBGMPlaying) {
                if (nID != -1) {
                    isBGMPlaying = s_nCurrentBGMId == nID;
                }
            }
        }
        if (nID < 11 || nID == -1) {
            isSFXPlaying = (s_CurrentSFX != null && s_CurrentSFX.getState() == Player.STARTED);
            if (isSFXPlaying) {
                if (nID != -1) {
                    isSFXPlaying = s_nCurrentSFXId == nID;
                }
            }
        }
        return isBGMPlaying || isSFXPlaying;
    }

    /**
     * Closes every current Player that is not the new one, in both slots, so at most one Player
     * stays open. The new Player then goes into the slot for its id and is realized and
     * prefetched.
     */
    private static void Sound_PD_Ready(Object pSound, int nID) throws MediaException {
        Player p_Player = (Player) pSound;
        if (s_CurrentBGM != null && s_CurrentBGM != p_Player) {
            s_CurrentBGM.close();
            s_CurrentBGM = null;
            s_nCurrentBGMId = -1;
        }
        if (s_CurrentSFX != null && s_CurrentSFX != p_Player) {
            s_CurrentSFX.close();
            s_CurrentSFX = null;
            s_nCurrentSFXId = -1;
        }
        if (nID >= 11) {
            s_CurrentBGM = p_Player;
            s_nCurrentBGMId = nID;
        } else {
            s_CurrentSFX = p_Player;
            s_nCurrentSFXId = nID;
        }
        p_Player.realize();
        p_Player.prefetch();
    }

    private static void Sound_PD_Start(Object pSound, int nID) throws MediaException {
        // Sound 0 is played only while _gameState is 9.
        if(nID == 0 && _gameState != 9)
            return;
        
        VolumeControl m_VolumeControl;
        Player p_Player = (Player)pSound;
        m_VolumeControl = (VolumeControl) p_Player.getControl("VolumeControl");
        // Volume uses background volume from id 12 up, while Sound_PD_Decode and the slots split
        // at 11, so id 11 uses the effect volume.
        m_VolumeControl.setLevel((nID >= 12 ? s_nVolumeBGM : s_nVolumeSFX));
        p_Player.stop();
        p_Player.start();
    }

    private static void Sound_PD_StopAll() throws MediaException {
        if (s_CurrentSFX != null) {
            s_CurrentSFX.stop();
        }
        if (s_CurrentBGM != null) {
            s_CurrentBGM.stop();
        }
    }

    /**
     * Reads every entry of archive 33 into RM_Resource without going through the status bits.
     * RM_Archive_Information must already hold the archive's count. Example: an entry with length
     * 1201 is one type byte followed by 1200 data bytes.
     */
    private static void Sound_Load_All() {
        int nResources = RM_Archive_Information[33];
        DataInputStream pIS = new DataInputStream(new Object().getClass().getResourceAsStream("/" + String.valueOf(33)));
        try {
            for (int i = 0; i < nResources; i++) {
                int iLength = RM_ProgressiveInteger_Read(pIS);
                // skip the resource type byte
                pIS.readUnsignedByte();
                byte p_data[] = new byte[iLength - 1];
                pIS.readFully(p_data);
                RM_Resource[Sound_Start_ID + i] = p_data;
            }
            pIS.close();
            System.gc();
        } catch (Exception e) {
            e.toString();
            e.printStackTrace();
        }
    }

    /**
     * Decodes the raw bytes into a new Player and resets the ready flag, so the next Sound_Ready
     * will realize it.
     */
    private static boolean Sound_Load(int nID) {
        boolean isLoaded = false;
        try {
            int iResource = Sound_GetResourceID(nID);
            byte p_data[] = (byte[]) RM_Resource[iResource];
            if (p_data != null) {
                s_LoadedSound = Sound_PD_Decode(p_data, nID);
                s_nLoadedSoundId = nID;
                s_bLoadedSoundIsReady = false;
                isLoaded = true;
            }
        } catch (Exception e) {
        }
        return isLoaded;
    }

    private static void Sound_SetVolumeSFX(int nVolume) {
        s_nVolumeSFX = nVolume;
    }

    private static void Sound_SetVolumeBGM(int nVolume) {
        s_nVolumeBGM = nVolume;
    }

    /**
     * Skips all work when the same id was already prepared. Otherwise it loads the sound if the id
     * differs and prepares s_LoadedSound. If that load fails, the previously loaded sound is
     * prepared under the new id.
     */
    private static boolean Sound_Ready(int nID) {
        boolean isReady = false;
        if (s_nLoadedSoundId == nID && s_bLoadedSoundIsReady) {
            isReady = true;
        } else {
            try {
                if (s_nLoadedSoundId != nID) {
                    Sound_Load(nID);
                }
                Sound_PD_Ready(s_LoadedSound, nID);
                s_bLoadedSoundIsReady = true;
                isReady = true;
            } catch (Exception e) {
            }
        }
        return isReady;
    }

    /**
     * Does nothing while the MIDlet is suspended or when the volume for this id is 0. Sound 11 is
     * never restarted while it plays. Another sound that is playing blocks this one unless
     * bInterrupt is set, and even with bInterrupt the call returns if this same id is already
     * playing.
     */
    private static void Sound_Play(int nID, boolean bInterrupt) {
        
        boolean bSound = nID >= 12 ? s_nVolumeBGM > 0 : s_nVolumeSFX > 0;
        if(!GloftDJ09.bSuspended && bSound) {
            if(nID == 11 && Sound_PD_IsPlaying(11))
                return;
            if (Sound_PD_IsPlaying(-1)) {
                if (!bInterrupt || Sound_PD_IsPlaying(nID)) {
                    return;
                }
                Sound_StopAll();
            }
            try {
                // When s_SoundOut exists, sound 3 plays it directly. That Player is never put in a
                // slot, so Sound_PD_IsPlaying and Sound_PD_StopAll do not see it.
                if (nID != 3 || s_SoundOut == null) {
                    Sound_Ready(nID);
                }
                if (nID == 3 && s_SoundOut != null) {
                    Sound_PD_Start(s_SoundOut, nID);
                } else {
                    Sound_PD_Start(s_LoadedSound, nID);
                }
            } catch (Exception e) {
            }
        }
    }

    private static boolean Sound_IsPlaying(int nID) {
        return Sound_PD_IsPlaying(nID);
    }

    private static void Sound_StopAll() {
        try {
            Sound_PD_StopAll();
        } catch (Exception e) {
        }
    }

    /**
     * Combines four bytes, high byte first. Example: 00 00 01 02 gives 258. A first byte of 0x80
     * or more gives a negative int.
     */
    static int readIntBigEndian(byte[] data, int pos) {
        return ((data[pos] & 0xff) << 24) + ((data[pos + 1] & 0xff) << 16) + ((data[pos + 2] & 0xff) << 8) + ((data[pos + 3] & 0xff) << 0);
    }

    /**
     * When isNew is set, the result of CreateSprite for pAPtr goes into sprite slot pAS. Otherwise
     * an existing sprite is reused by id.
     */
    private static int[] NewAnimatedObject(int pAPtr, int pAS, boolean isNew) {
        int[] pAnimatedObject = NewAnimatedObject();
        if (isNew) {
            pStaticASprite[pAS] = CreateSprite(pAPtr, 0x00, true);
        }
        pAnimatedObject[1] = pAS;
        return pAnimatedObject;
    }

    static int[] NewAnimatedObject(int pAPtr, int pAS) {
        return NewAnimatedObject(pAPtr, pAS, true);
    }

    static int[] NewAnimatedObject() {
        int pAO[] = new int[14];
        AOReset(pAO);
        return pAO;
    }

    private static void AOsetAnimatiedStatus(int[] pAO, int iStatus) {
        pAO[12] = iStatus;
    }

    /**
     * Chooses the scale frame from GetPerfectPowerFrame: 15 gives 44, 24 gives 43, 28 gives 42,
     * and anything else gives 45. The animation frame cycles 0 to 2 and holds each value for four
     * counts. Example: a meter frame of 7 gives 7 % 12 >> 2 = 1.
     */
    private static void AOdrawPowerMeterScale(ASprite pAS) {
        int nFrameScale = 0;
        switch (GetPerfectPowerFrame()) {
            case 15:
                nFrameScale = 44;
                break;
            case 24:
                nFrameScale = 43;
                break;
            case 28:
                nFrameScale = 42;
                break;
            default:
                nFrameScale = 45;
                break;
        }
        int nDeltaX = _pitcherPitchingSide == 1 ? 5 : -5;
        pAS.PaintAFrame(g_graFrontBuffer, nFrameScale, _anmPitchMeter[7] % 12 >> 2, 66 + nDeltaX, 108, 0x00, 0x00, 0x00);
    }

    // Animated object slots: 0 plane position, 1 sprite id, 2/3 position, 4 frame counter,
    // 5 animation, 6 next animation, 7 animation frame, 8 draw flags, 9 frame delay,
    // 10 loop flag, 11 no-clip flag, 12 status, 13 delay multiplier.
    private static void AOReset(int[] pAO) {
        // Slot 1 is kept so that a reset object still points at its sprite. Slot 6 becomes 0, not
        // -1, so the first AOplay switches to animation 0.
        for (int i = 0; i < pAO.length; i++) {
            if (i != 1) {
                pAO[i] = 0;
            }
        }
        pAO[13] = 0x01;
        pAO[9] = 0x01;
        pAO[10] = 0x01;
        pAO[11] = 0x01;
        pAO[12] = 0x01;
    }

    static void AOsetAnimatedObjectData(int[] pAO, int nID) {
        pAO[1] = nID;
    }

    /**
     * Runs only when status is 1. A pending next animation wins and restarts at frame 0. Otherwise
     * the frame advances once the counter reaches the delay. Example: with delay 3 the counter
     * goes 1, 2, 3, then the frame moves on and the counter returns to 0.
     */
    static void AOplay(int[] pAO) {
        if (pAO[12] == 0x01) {
            pAO[4]++;
            ASprite pAS = pStaticASprite[pAO[1]];
            if (pAO[6] != -1) {
                pAO[5] = pAO[6];
                pAO[7] = 0x00;
                pAO[6] = -1;
                pAO[4] = 0x00;
            } else if (pAO[4] >= pAO[9]) {
                pAO[7]++;
                if (pAO[7] >= pAS.GetAFrames(pAO[5])) {
                    // A non-looping animation stays on its last frame with the counter at delay -
                    // 1, which is exactly what AOisEndOfAnimation tests for, so it keeps reporting
                    // the end.
                    if (pAO[10] == 0x00) {
                        pAO[7]--;
                        pAO[4] = (byte) (pAO[9] - 1);
                    } else {
                        pAO[7] = 0x00;
                        pAO[4] = 0x00;
                    }
                } else {
                    pAO[4] = 0x00;
                }
            }
            // The delay is refreshed every tick as the sprite's frame time times the multiplier in
            // slot 13.
            pAO[9] = pAS.GetAFrameTime(pAO[5], pAO[7]) * pAO[13];
        }
    }

    static void AOsetNextAction(int[] pAO, int nextAction, boolean ANIMATIONLOOP) {
        pAO[6] = nextAction;
        pAO[10] = ANIMATIONLOOP ? 0x01 : 0x00;
    }

    static void AOsetCurrentAction(int[] pAO, int nAction, int nAFrame, int nAnimationCounter, boolean ANIMATIONLOOP) {
        pAO[5] = nAction;
        pAO[7] = nAFrame;
        pAO[4] = nAnimationCounter;
        pAO[10] = ANIMATIONLOOP ? 0x01 : 0x00;
    }

    static void AOsetNextAction(int[] pAO, int nextAction) {
        AOsetNextAction(pAO, nextAction, true);
    }

    static void AOsetPosition(int[] pAO, int nX, int nY) {
        pAO[2] = nX;
        pAO[3] = nY;
    }

    /**
     * True only on the last frame with the counter at delay - 1, the state a non-looping animation
     * holds at its end.
     */
    static boolean AOisEndOfAnimation(int[] pAO) {
        if (pAO[7] == (pStaticASprite[pAO[1]].GetAFrames(pAO[5]) - 0x01)) {
            if (pAO[4] == (pAO[9] - 0x01)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Setting the counter to the delay makes the next AOplay advance at once, unless a next
     * animation is pending.
     */
    static void AOrewind(int[] pAO) {
        pAO[7] = 0x00;
        pAO[4] = pAO[9];
    }

    private static void AOdrawFrame(int[] pAO, int nAFrame, boolean bIsAnim, Graphics g) {
        ASprite pAS = pStaticASprite[pAO[1]];
        // An object whose no-clip slot is not 0 draws with whatever clip the Graphics already has.
        if (pAO[11] == 0x00) {
            g.setClip(pClipInfos[0x00], pClipInfos[0x01], pClipInfos[0x02], pClipInfos[0x03]);
        }
        if (bIsAnim) {
            pAS.PaintAFrame(g, pAO[5], nAFrame, pAO[2], pAO[3], pAO[8], 0x00, 0x00);
        } else {
            pAS.PaintFrame(g, nAFrame, pAO[2], pAO[3], pAO[8], 0x00, 0x00);
        }
    }

    /**
     * Insertion sort by plane. The strict comparison keeps objects on equal planes in the order
     * they were added. Example: with planes [1, 3], adding plane 2 moves 3 to index 2 and puts the
     * new object at index 1.
     */
    static void AnimationPlayer_Play(int[] pAO, int nPlanePos) {
        if (pAO == null) {
            return;
        }
        
        pAO[0] = nPlanePos;
        
        // insert sorted by plane position
        int j;
        for(j = AOAnimationCountInQueue; j > 0 && nPlanePos < AOAnimationPlayerQueue[j - 1][0]; j--) {
            AOAnimationPlayerQueue[j] = AOAnimationPlayerQueue[j - 1];
        }
        AOAnimationPlayerQueue[j] = pAO;
        AOAnimationCountInQueue++;        
    }

    /**
     * A null Graphics advances every queued animation without drawing. A real Graphics draws them
     * in plane order, lowest plane first.
     */
    private static void AnimationPlayer_Execute(Graphics g) {
        for (int i = 0; i < AOAnimationCountInQueue; i++) {
            int pAO[] = AOAnimationPlayerQueue[i];
            if (g == null) {
                AOplay(pAO);
            } else {
                if (pAO[1] == 0 || pAO[1] == 1) {
                    if (_gameState != 48 && _gameState != 1) {
                        DrawBatterPitcherArrow();
                    }
                }
                AOdrawFrame(pAO, pAO[7], true, g);
                if (pAO[1] == 0) {
                    if (_gameState != 16 && _gameState != 17) {
                        if (_gameState != 62 && _gameState != 63) {
                            if (_gameState != 1 || (_gameState == 1 && (_timer >= 14 || _timer == 0 && _gamePrevState == 48))) {
                                int colorHitZone = 0xFFFFFF;
                                g.setClip(0x00, 0x00, 176, 220);
                                if (_gameState != 1 && _gameState != 48 || (_gameState == 1 && (_timer >= 6 || _timer == 0 && _gamePrevState == 48))) {
                                    // The zone is red when the ball's y lies within 25088..27904
                                    // and it is in the strike zone, unless _gameState is 22.
                                    // Otherwise it turns green only under the offense,
                                    // pitcher-update, hit-window and difficulty conditions, and
                                    // stays white in every other case.
                                    if (_gameState == 22 || _objBall._posY < 25088 || _objBall._posY > 27904 || !_objBall.IsInStrikeZone()) {
                                        if (_offense && _gameState != 22 && _objPitcher._update == 2 && CObject._pitchFrameCounter >= CObject._hitZoneUpperLimit - 0x01 && CObject._pitchFrameCounter <= CObject._hitZoneLowerLimit - 0x01 && (_difficulty == 0 || _difficulty == 1)) {
                                            colorHitZone = 0x00FF00;
                                        }
                                    } else {
                                        colorHitZone = 0xFF0000;
                                    }
                                    g.setColor(colorHitZone);
                                    // The pitch frame counter that the green test reads is
                                    // advanced once for each drawn frame that shows the zone.
                                    CObject._pitchFrameCounter++;
                                    DrawStrikeZone(g, 67, 121 - nPositionY, 41, 52);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // draws only the four corners of the zone rectangle
    private static void DrawStrikeZone(Graphics g, int x, int y, int w, int h) {
        // Each corner arm is one eighth of the side. Example: w 41 and h 52 give arms of 5 and 6
        // pixels. The arms start one pixel away from the corner point, so the corner pixel itself
        // is not drawn.
        int wtmp = w >> 3;
        int htmp = h >> 3;

        g.drawLine(x + 0x01, y, x + wtmp, y);
        g.drawLine(x, y + 0x01, x, y + htmp);

        g.drawLine(x + w - 0x01, y, x + w - wtmp, y);
        g.drawLine(x + w, y + 0x01, x + w, y + htmp);

        g.drawLine(x + w - 0x01, y + h, x + w - wtmp, y + h);
        g.drawLine(x + w, y + h - 0x01, x + w, y + h - htmp);

        g.drawLine(x + 0x01, y + h, x + wtmp, y + h);
        g.drawLine(x, y + h - 0x01, x, y + h - htmp);
    }

    /**
     * Advances the animation and then draws it, without going through the queue.
     */
    private static void AOdrawCurrentFrame(int[] pAO, Graphics g) {
        AOplay(pAO);
        AOdrawFrame(pAO, pAO[7], true, g);
    }

    static void AOsetClipInfos(int nX, int nY, int nWidth, int nHeight) {
        pClipInfos[0x00] = nX;
        pClipInfos[0x01] = nY;
        pClipInfos[0x02] = nWidth;
        pClipInfos[0x03] = nHeight;
    }

    static void AOFree(int[] pAO) {
        if (pAO != null) {
            pStaticASprite[pAO[1]] = null;
        }
    }

    /**
     * Resource 198 must be loaded and synchronized before its bytes are read. BaseConvert takes
     * the array before RM_Free and RM_Synchronize null the manager's slot, so the bytes stay
     * reachable through BaseConvert. The font sprite goes into slot 2 and builds its cached images
     * once its pool ids are set.
     */
    private static void GfxFontInit() {
        RM_Load(198);
        RM_Synchronize();
        ASprite.SetPrecalImagesPoolSize(1, 0);
        _adAnim = NewAnimatedObject(15, 2, true);
        pStaticASprite[2].m_precalImagesPoolID = 1;
        pStaticASprite[2].EnablePrecalcImage();
        ASprite.SetPrecalImagesPoolSize(1, 15);
        pStaticASprite[2].BuildCacheImages(0, 0, 55, -1);
        pStaticASprite[2].BuildCacheImages(2, 57, -1, -1);
        BaseConvert = (byte[]) RM_Resource[198];
        RM_Free(198);
        RM_Synchronize();
        GfxFontReSetSpacing();
    }
}
