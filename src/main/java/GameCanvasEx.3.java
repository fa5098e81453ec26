/*
 * Draws bitmap-font text, keeps an off-screen back buffer for the batter view and the menu
 * background, and models the stadium fences in 7-bit fixed point for ball collision and rebound.
 * Text drawing walks each byte of a string and maps it through BaseConvert to a glyph module of a
 * font sprite in pStaticASprite. Some punctuation bytes switch the font sprite and palette instead
 * of drawing, and '|' starts a new line. The back-buffer routines swap g_graFrontBuffer so the
 * same drawing calls land in the buffered image, and tag the buffer with a content type so it is
 * rebuilt only when needed. The fence tables are point lists; the static initializer derives line
 * slopes and rebound normals from them, and the collision queries use those.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvasEx extends Canvas implements Runnable {

    /**
     * Indexed by a byte value minus 32; each entry is a glyph module index in the font sprite, and
     * 99 marks a byte drawn as m_bySpaceSize pixels of blank space.
     */
    public static byte[] BaseConvert;

    /**
     * Added after every drawn glyph; it may be negative so that glyphs overlap, as the reset
     * values -2 and -1 do.
     */
    static byte m_byLetterSpacing;

    static byte m_bySpaceSize;

    static byte m_byLineSpacing;

    /**
     * Tokenizer position shared across calls to GfxFontGetSubString; setting it to 0 restarts the
     * scan of a new string.
     */
    static int m_iStringSearchIndex;

    /**
     * Start of the next segment, or -1 once the final segment has been returned.
     */
    static int m_iStringSearchLast;

    /**
     * Index into pStaticASprite of the font sprite in use; control bytes change it to 2 or 19, and
     * the value left after a draw is read back by GfxFontDrawMultiStringsColor.
     */
    private static int m_iFontCurrentColor;

    /**
     * When not -1, this value is prepended as a character to every line, so a control byte code
     * here sets the sprite and palette of each line.
     */
    static int m_iMultiStringPalId = -1;

    static int m_iDefaultColor = 0;

    static Graphics pBufferedGraphics;

    static Image pBufferedLayers;

    static int nBufferWidth;

    static int nBufferHeight;

    /**
     * 1 to 4 are all accepted as batter view; 8 and 9 are the menu background without and with a
     * subtitle.
     */
    static int BackBuffer_nContent;

    /**
     * Holds the real front graphics only between RedirectToBackBufferBegin and
     * RedirectToBackBufferEnd.
     */
    static Graphics pFrontBufferBackup;

    static byte[] pTileIndexData = new byte[2491];

    static int nPositionX;

    static int nPositionY;

    /**
     * Points in 7-bit fixed point (0x600 is 12.0), ordered by increasing x; consecutive x values
     * must differ because CalculateLineSlopes divides by their difference.
     */
    static int[][] OutfieldFenceBottomCoordinates = {
        {
            0x600, 0x7400
        }, {
            0xD200, 0x3000
        }, {
            0x1A400, 0x3000
        }, {
            0x26E00, 0x7400
        }
    };

    /**
     * One {slope, intercept} pair per segment, so that y = (slope * x >> 7) + intercept in fixed
     * point.
     */
    static int[][] OutfieldFenceBottomSlopes;

    static int[][] OutfieldFenceBottomRebondVectors;

    /**
     * Same x values as the bottom fence, with y smaller by 0xC00 (24.0) at every point.
     */
    static int[][] OutfieldFenceTopCoordinates = {
        {
            0x600, 0x6800
        }, {
            0xD200, 0x2400
        }, {
            0x1A400, 0x2400
        }, {
            0x26E00, 0x6800
        }
    };

    static int[][] OutfieldFenceTopSlopes;

    static int[][] FoulballFenceCoordinates = {
        {
            0x600, 0xA800
        }, {
            0x13800, 0x10E00
        }, {
            0x13E00, 0x10E00
        }, {
            0x26E00, 0xA800
        }
    };

    static int[][] FoulballFenceSlopes;

    static int[][] FoulballFenceRebondVectors;

    /**
     * The first y gives GetHomerunYLimit, and the middle x 0x13B00 splits CollideFoulballLine and
     * also serves as the left/right threshold in CalculateReboundVectors.
     */
    static int[][] FoulballLineCoordinates = {
        {
            0x600, 0x7A00
        }, {
            0x13B00, 0xE100
        }, {
            0x26E00, 0x7A00
        }
    };

    static int[][] FoulballLineSlopes;

    /**
     * The font uses slots 2 and 19, which must be loaded before any text is drawn.
     */
    static ASprite[] pStaticASprite;

    static boolean _backDrawn;

    static ASprite _sprBatterview;

    static ASprite _sprMenuBackground;

    static String _optSubTitle;

    static Graphics g_graFrontBuffer;

    /**
     * Returns the next '|'-separated segment of s, or null when none is left. Callers set
     * m_iStringSearchIndex to 0 first. For example, "AB||C" yields "AB", then "", then "C", then
     * null.
     */
    private static String GfxFontGetSubString(String s) {
        if (m_iStringSearchIndex == 0) {
            m_iStringSearchLast = 0;
        }
        if (m_iStringSearchLast == -1) {
            return null;
        }
        boolean flag = false;
        // Byte positions serve as String indices, so this assumes one byte per character.
        byte abyte0[] = s.getBytes();
        for (m_iStringSearchIndex = m_iStringSearchLast; m_iStringSearchIndex < abyte0.length; m_iStringSearchIndex++) {
            if (abyte0[m_iStringSearchIndex] != 124) {
                continue;
            }
            flag = true;
            break;
        }

        String s1;
        if (flag) {
            if (m_iStringSearchIndex - m_iStringSearchLast == 0) {
                s1 = "";
                m_iStringSearchLast = m_iStringSearchIndex + 1;
                // Stepping past a leading bar keeps the index non-zero; otherwise a string
                // starting with '|' would reset the scan on the next call and repeat forever.
                m_iStringSearchIndex++;
                return s1;
            }
            s1 = s.substring(m_iStringSearchLast, m_iStringSearchIndex);
            m_iStringSearchLast = m_iStringSearchIndex + 1;
        } else {
            s1 = s.substring(m_iStringSearchLast, abyte0.length);
            // With -1 stored, the next call returns null.
            m_iStringSearchLast = -1;
        }
        return s1;
    }

    /**
     * One more than the count of '|' bytes, so "A|B|C" gives 3.
     */
    private static int GfxFontGetLinesInString(String s) {
        int i = 1;
        for (int j = s.length() - 1; j >= 0; j--) {
            if (s.charAt(j) == '|') {
                i++;
            }
        }

        return i;
    }

    /**
     * Draws each segment of s on its own line, starting at y j and stepping by m_byLineSpacing,
     * and returns the top y used. When flag is set the block is centred on j: for 3 lines at
     * spacing 11, 3 * 11 >> 1 = 16 is subtracted, so y 100 draws lines at 84, 95 and 106 and
     * returns 84.
     */
    private static int GfxFontDrawMultiStringsColor(String s, int i, int j, int k, int l, boolean flag) {
        if (s == "") {
            return j;
        }
        // Restarts the shared tokenizer for this string.
        m_iStringSearchIndex = 0;
        String s1;
        if (flag) {
            j -= GfxFontGetLinesInString(s) * m_byLineSpacing >> 1;
        }
        for (int i1 = j; (s1 = GfxFontGetSubString(s)) != null; j += m_byLineSpacing) {
            if (m_iMultiStringPalId != -1) {
                s1 = (new StringBuffer()).append("").append((char) m_iMultiStringPalId).append(s1).toString();
            }
            GfxFontDrawStringColor(s1, i, j, k, l, g_graFrontBuffer);
            // Carries a sprite switched by a control byte into the following lines.
            if (m_iFontCurrentColor != k) {
                k = m_iFontCurrentColor;
            }
        }

        return i1;
    }

    /**
     * Sprite 2's palette set here is also the one every string draw restores on exit.
     */
    private static void GfxFontSetDefaultColor(int i) {
        m_iFontCurrentColor = 2;
        pStaticASprite[m_iFontCurrentColor]._cur_pal = i;
        m_iDefaultColor = i;
    }

    /**
     * Draws s at (i, j) with font sprite k; l of 1 centres the text on i, 2 right-aligns it, and
     * any other value left-aligns. Control bytes are not drawn: + _ > select sprite 2 palette 1, [
     * ^ palette 2, \ palette 3, ~ ] palette 0; " selects sprite 19 palette 2, % { palette 0, }
     * palette 1. A '|' returns to x i and moves down one line. Every other byte must be at least
     * 32 and fall within BaseConvert.
     */
    static void GfxFontDrawStringColor(String s, int i, int j, int k, int l, Graphics g) {
        if (s == "") {
            return;
        }
        int i1 = 0;
        int j1 = 0;
        byte abyte0[] = s.getBytes();
        // Set before measuring so that GfxFontGetStringWidth uses sprite k's glyph widths.
        m_iFontCurrentColor = k;
        switch (l) {
            case 1:
                // A width of 41 shifts the start left by 21.
                i -= GfxFontGetStringWidth(s) + 1 >> 1;
                break;

            case 2:
                i -= GfxFontGetStringWidth(s);
                break;
        }
        for (int k1 = 0; k1 < abyte0.length; k1++) {
            byte byte0;
            switch (abyte0[k1]) {
                default:
                    if ((byte0 = BaseConvert[abyte0[k1] - 32]) != 99) {
                        pStaticASprite[m_iFontCurrentColor].PaintModule(g, byte0, i + i1, (j + j1) + 0, 0);
                        // A glyph's width is the first entry of its module pair in _modules, read
                        // unsigned.
                        i1 += pStaticASprite[m_iFontCurrentColor]._modules[byte0 * 2] & 0xff;
                        i1 += m_byLetterSpacing;
                    } else {
                        i1 += m_bySpaceSize;
                    }
                    break;

                case 43: // '+'
                    m_iFontCurrentColor = 2;
                    pStaticASprite[m_iFontCurrentColor]._cur_pal = 1;
                    break;

                case 95: // '_'
                    m_iFontCurrentColor = 2;
                    pStaticASprite[m_iFontCurrentColor]._cur_pal = 1;
                    break;

                case 91: // '['
                    m_iFontCurrentColor = 2;
                    pStaticASprite[m_iFontCurrentColor]._cur_pal = 2;
                    break;

                case 94: // '^'
                    m_iFontCurrentColor = 2;
                    pStaticASprite[m_iFontCurrentColor]._cur_pal = 2;
                    break;

                case 92: // '\\'
                    m_iFontCurrentColor = 2;
                    pStaticASprite[m_iFontCurrentColor]._cur_pal = 3;
                    break;

                case 126: // '~'
                    m_iFontCurrentColor = 2;
                    pStaticASprite[m_iFontCurrentColor]._cur_pal = 0;
                    break;

                case 93: // ']'
                    m_iFontCurrentColor = 2;
                    pStaticASprite[m_iFontCurrentColor]._cur_pal = 0;
                    break;

                case 62: // '>'
                    m_iFontCurrentColor = 2;
                    pStaticASprite[m_iFontCurrentColor]._cur_pal = 1;
                    break;

                case 34: // '"'
                    m_iFontCurrentColor = 19;
                    pStaticASprite[m_iFontCurrentColor]._cur_pal = 2;
                    break;

                case 37: // '%'
                    m_iFontCurrentColor = 19;
                    pStaticASprite[m_iFontCurrentColor]._cur_pal = 0;
                    break;

                case 123: // '{'
                    m_iFontCurrentColor = 19;
                    pStaticASprite[m_iFontCurrentColor]._cur_pal = 0;
                    break;

                case 125: // '}'
                    m_iFontCurrentColor = 19;
                    pStaticASprite[m_iFontCurrentColor]._cur_pal = 1;
                    break;

                case 124: // '|'
                    i1 = 0;
                    j1 += m_byLineSpacing;
                    break;
            }
        }

        // Only sprite 2's palette is restored; m_iFontCurrentColor keeps the last sprite selected.
        pStaticASprite[2]._cur_pal = m_iDefaultColor;
    }

    /**
     * Returns the widest '|'-separated line in pixels, using the same widths as drawing but
     * omitting the letter spacing after the string's final byte. For example, glyphs 5 and 6 wide
     * with spacing -2 measure 5 - 2 + 6 = 9. Control bytes switch the sprite being measured but
     * change no palette.
     */
    private static int GfxFontGetStringWidth(String s) {
        int i = 0;
        int j = 0;
        int k = m_iFontCurrentColor;
        byte abyte0[] = s.getBytes();
        for (int l = 0; l < abyte0.length; l++) {
            byte byte0;
            switch (abyte0[l]) {
                default:
                    if ((byte0 = BaseConvert[abyte0[l] - 32]) != 99) {
                        i += pStaticASprite[k]._modules[byte0 * 2] & 0xff;
                        if (l < abyte0.length - 1) {
                            i += m_byLetterSpacing;
                        }
                    } else {
                        i += m_bySpaceSize;
                    }
                    continue;

                case 124: // '|'
                    if (i > j) {
                        j = i;
                    }
                    i = 0;
                    continue;

                case 43: // '+'
                case 62: // '>'
                case 91: // '['
                case 92: // '\\'
                case 93: // ']'
                case 94: // '^'
                case 95: // '_'
                case 126: // '~'
                    k = 2;
                    continue;

                case 34: // '"'
                case 37: // '%'
                case 123: // '{'
                case 125: // '}'
                    k = 19;
                    break;
            }
        }

        if (i > j) {
            j = i;
        }
        return j;
    }

    /**
     * Values are stored truncated to bytes.
     */
    private static void GfxFontSetSpacing(int i, int j, int k) {
        m_byLetterSpacing = (byte) i;
        m_bySpaceSize = (byte) j;
        m_byLineSpacing = (byte) k;
    }

    /**
     * Letters overlap by 2 pixels, a space is 3 wide and lines are 11 apart.
     */
    private static void GfxFontReSetSpacing() {
        m_byLetterSpacing = -2;
        m_bySpaceSize = 3;
        m_byLineSpacing = 11;
    }

    /**
     * Letters overlap by 1, a space is 4 wide and lines are 12 apart.
     */
    private static void GfxFontReSetBigFontSpacing() {
        m_byLetterSpacing = -1;
        m_bySpaceSize = 4;
        m_byLineSpacing = 12;
    }

    static void SetBackBufferCurrentContentType(int i) {
        BackBuffer_nContent = i;
        _backDrawn = false;
    }

    private static void RedirectToBackBufferEnd() {
        g_graFrontBuffer = pFrontBufferBackup;
        pFrontBufferBackup = null;
    }

    private static void ClearBackBuffer(int i) {
        // The clip is reset first so that a clip left by RedrawDirtyBatterViewSection does not
        // limit the fill.
        pBufferedGraphics.setClip(0, 0, nBufferWidth, nBufferHeight);
        pBufferedGraphics.setColor(i);
        pBufferedGraphics.fillRect(0, 0, nBufferWidth, nBufferHeight);
    }

    /**
     * Calls must not nest: a second Begin would save the buffer's own graphics as the front and
     * lose the real one.
     */
    private static void RedirectToBackBufferBegin(int i) {
        SetBackBufferCurrentContentType(i);
        pFrontBufferBackup = g_graFrontBuffer;
        g_graFrontBuffer = pBufferedGraphics;
    }

    /**
     * Passing false keeps this rectangle as the clip, so only that area is redrawn.
     */
    private static void RedrawDirtyBatterViewSection(int i, int j, int k, int l) {
        pBufferedGraphics.setClip(i, j, k, l);
        LoadBatterViewInBackBuffer(false);
    }

    private static void DrawBackbufferClip(Graphics g, int i, int j, int k, int l, int i1, int j1) {
        g.setClip(i, j, k, l);
        // Anchor 20 is Graphics.TOP | Graphics.LEFT, so (i1, j1) is where the image's top-left
        // corner lands.
        g_graFrontBuffer.drawImage(pBufferedLayers, i1, j1, 20);
    }

    private static void LoadBatterViewInBackBuffer(boolean flag) {
        // Any content tag other than the four batter-view types is replaced by 1.
        if (BackBuffer_nContent != 1 && BackBuffer_nContent != 2 && BackBuffer_nContent != 3 && BackBuffer_nContent != 4) {
            SetBackBufferCurrentContentType(1);
        }
        if (flag) {
            pBufferedGraphics.setClip(0, 0, 176, 220);
        }
        // The sky is painted first so that the batter-view frame overlays it.
        DrawSky(pBufferedGraphics, 0, -60);
        _sprBatterview.PaintFrame(pBufferedGraphics, 1, 0, 32, 0, 0, 0);
    }

    /**
     * Rebuilds the buffer only when it holds no batter-view content, then draws it with its bottom
     * edge at j; j = 220 puts its top at 0.
     */
    private static void DrawBatterViewFromBackBuffer(int i, int j, boolean flag) {
        if (BackBuffer_nContent != 1 && BackBuffer_nContent != 2 && BackBuffer_nContent != 4 && BackBuffer_nContent != 3) {
            LoadBatterViewInBackBuffer(flag);
        }
        g_graFrontBuffer.drawImage(pBufferedLayers, i, j - 220, 20);
    }

    private static void DrawMenuBackgroundFromBackBuffer() {
        int j;
        int k;
        // Without a subtitle the buffer is tagged 8 and PaintFrame gets 1; with one it is tagged 9
        // and gets 0. The buffer is rebuilt on every call whatever its tag, and the sprite is
        // created only once.
        if (_optSubTitle == null) {
            j = 1;
            k = 8;
        } else {
            j = 0;
            k = 9;
        }
        if (_sprMenuBackground == null) {
            _sprMenuBackground = CreateSprite(28, 0, false);
        }
        ClearBackBuffer(0);
        SetBackBufferCurrentContentType(k);
        DrawGradiantForBackground$64ddb84c(pBufferedGraphics, 0, 0, 176, 220, 14935525, 9343894);
        _sprMenuBackground.PaintFrame(pBufferedGraphics, j, 0, 24, 0, 0, 0);
        g_graFrontBuffer.drawImage(pBufferedLayers, 0, 0, 20);
    }

    // Fixed-point (7 fractional bits) square root by eight Newton iterations.
    private static int fixed_sqrt(int i) {
        // Zero and negative inputs return 0.
        if (i < 0 || i == 0) {
            return 0;
        }
        // Input and result carry 7 fractional bits. The guess starts as the average of i and 1.0
        // (128), and each step sets j to (j + i * 128 / j) / 2. For i = 512 (4.0) it goes 320,
        // 262, 256 and then stays at 256 (2.0).
        int j = i + 128 >> 1;
        j = j + (int) (((long) i << 14) / j >> 7) >> 1;
        j = j + (int) (((long) i << 14) / j >> 7) >> 1;
        j = j + (int) (((long) i << 14) / j >> 7) >> 1;
        j = j + (int) (((long) i << 14) / j >> 7) >> 1;
        j = j + (int) (((long) i << 14) / j >> 7) >> 1;
        j = j + (int) (((long) i << 14) / j >> 7) >> 1;
        j = j + (int) (((long) i << 14) / j >> 7) >> 1;
        j = j + (int) (((long) i << 14) / j >> 7) >> 1;
        return j;
    }

    /**
     * Vector length in 7-bit fixed point; axis-aligned vectors skip the root. For (384, 512), i.e.
     * (3.0, 4.0), the shifted squares sum to 1152 + 2048 = 3200 (25.0), whose root is 640 (5.0).
     */
    private static int lengthOf(int ai[]) {
        if (ai[0] == 0) {
            return Math.abs(ai[1]);
        }
        if (ai[1] == 0) {
            return Math.abs(ai[0]);
        } else {
            return fixed_sqrt((int) ((long) ai[0] * (long) ai[0] >> 7) + (int) ((long) ai[1] * (long) ai[1] >> 7));
        }
    }

    /**
     * Scales the vector in place to length 128, so (384, 512) becomes (76, 102), and a zero vector
     * stays (0, 0).
     */
    private static void normalize(int ai[]) {
        int i = lengthOf(ai);
        if (i != 0) {
            ai[0] = (int) (((long) ai[0] << 14) / (long) i >> 7);
            ai[1] = (int) (((long) ai[1] << 14) / (long) i >> 7);
        } else {
            ai[0] = 0;
            ai[1] = 0;
        }
    }

    private static void LoadPlayfield() {
        InputStream inputstream = GloftDJ09.Instance_Game.getClass().getResourceAsStream("/terrain.mda");
        DataInputStream datainputstream = new DataInputStream(inputstream);
        try {
            // Reads exactly pTileIndexData.length bytes; an IOException, including a short file,
            // returns at once without closing and leaves the array partly filled.
            datainputstream.readFully(pTileIndexData);
            datainputstream.close();
        } catch (IOException _ex) {
            return;
        }
    }

    private static void SetPosition(int i, int j) {
        nPositionX = i;
        nPositionY = j;
        // The view point 88 right and 165 down from the position, converted to fixed point to
        // match the fence tables.
        int k = (nPositionX + 88) << 7;
        int l = (nPositionY + 165) << 7;
        // Adjusts only when the point is past the home-run y limit and on the far side of the foul
        // fence, where CollideFoulballFence is negative.
        if (l > GetHomerunYLimit() && CollideFoulballFence(k, l) < 0) {
            for (int i1 = 0; i1 < FoulballFenceSlopes.length; i1++) {
                if (k >= FoulballFenceCoordinates[i1 + 1][0]) {
                    continue;
                }
                // Puts the point on the line of the first segment ending right of k, then converts
                // back to a pixel position. If k is past the last fence point no segment matches
                // and y is left alone.
                nPositionY = ((FoulballFenceSlopes[i1][0] * k) >> 7) + FoulballFenceSlopes[i1][1];
                nPositionY = nPositionY >> 7;
                nPositionY -= 165;
                break;
            }

        }
        // The final clamp keeps x in 0..1084 and y in 0..344.
        nPositionX = Math.max(nPositionX, 0);
        nPositionY = Math.max(nPositionY, 0);
        nPositionX = Math.min(nPositionX, 1084);
        nPositionY = Math.min(nPositionY, 344);
    }

    private static int[][] CalculateLineSlopes(int ai[][]) {
        int ai1[][] = new int[ai.length - 1][2];
        for (int i = 0; i < ai1.length; i++) {
            long l = (long) (ai[i][0] - ai[i + 1][0]) << 7;
            long l1 = (long) (ai[i][1] - ai[i + 1][1]) << 7;
            long l2 = (l1 << 12) / l;
            // The intercept has 19 fractional bits, since x has 7 and the slope has 12.
            long l3 = (long) (ai[i][1] << 12) - ((long) ai[i][0] * l2);
            // The slope is rounded to 7 bits and the intercept to quarter units before scaling
            // down to 7 bits. On the first bottom-fence segment, slope -1/3 is -1365 in 12 bits
            // and becomes -43, and the intercept 236.0 becomes 30208.
            ai1[i][0] = (int) (Round(l2, 5) >> 5);
            ai1[i][1] = (int) (Round(l3, 17) >> 12);
        }

        return ai1;
    }

    private static int[][] CalculateReboundVectors(int ai[][]) {
        int ai1[][] = new int[ai.length - 1][2];
        for (int i = 0; i < ai1.length; i++) {
            long l = (long) (ai[i][0] - ai[i + 1][0]) << 7;
            long l1 = (long) (ai[i][1] - ai[i + 1][1]) << 7;
            int j = 0x13b00;
            int k = 0x8d00;
            // A horizontal segment gets a straight vertical normal, with its sign chosen by
            // comparing the segment's y with k.
            if (l1 == 0L) {
                ai1[i][0] = 0;
                ai1[i][1] = ai[i][1] >= k ? -128 : 128;
                continue;
            }
            if (l == 0L) {
                ai1[i][0] = ai[i][0] >= j ? -128 : 128;
                ai1[i][1] = 0;
                continue;
            }
            // The perpendicular slope -dx/dy is taken with 12 fractional bits and rounded to 7. On
            // the first bottom-fence segment this is 3.0 (384), and (128, 384) normalizes to about
            // (40, 121).
            long l2 = -((l << 12) / l1);
            long l3 = Round(l2, 5) >> 5;
            // The x sign points toward the apex x j: segments starting left of it get +128, the
            // others -128.
            ai1[i][0] = ai[i][0] >= j ? -128 : 128;
            ai1[i][1] = (ai1[i][0] * (int) l3) >> 7;
            normalize(ai1[i]);
        }

        return ai1;
    }

    private static long Round(long l, int i) {
        // Adds half of 2^i and clears the low i bits, rounding to the nearest multiple with halves
        // going up; Round(-1365, 5) gives -1376.
        return (l + (1 << (i - 1))) >> i << i;
    }

    private static int CollideWithFence(int i, int j, int ai[][], int ai1[][],
        boolean flag) {
        int k = 1;
        if (flag) {
            k = -1;
        }
        // Result 0 means left of the first point, the point count means right of the last one, and
        // anything else selects segment l - 1.
        int l = FindFenceSegment(i, j, ai);
        int i1 = ai.length;
        if (l == 0) {
            // Off either end the result is the signed x distance, negative outside the fence's x
            // range when flag is false.
            return -(ai[0][0] - i) * k;
        }
        if (l == i1) {
            return (ai[i1 - 1][0] - i) * k;
        } else {
            // Between the ends the result is j minus the line's y at i, positive when j is the
            // larger.
            return j - ((ai1[l - 1][0] * i) >> 7) - ai1[l - 1][1];
        }
    }

    public static int CollideOutfieldFenceBottom(int i, int j) {
        return CollideWithFence(i, j, OutfieldFenceBottomCoordinates, OutfieldFenceBottomSlopes, false);
    }

    public static int CollideOutfieldFenceTop(int i, int j) {
        return CollideWithFence(i, j, OutfieldFenceTopCoordinates, OutfieldFenceTopSlopes, false);
    }

    public static int CollideFoulballFence(int i, int j) {
        // The double negation leaves the end cases' signs unchanged but makes the middle case the
        // line's y minus j, so a point with y greater than the foul fence gives a negative value.
        return -CollideWithFence(i, j, FoulballFenceCoordinates, FoulballFenceSlopes, true);
    }

    private static int CollideFoulballLine(int i, int j) {
        // Picks the left or right segment by the apex x and returns the line's y minus j.
        if (i < FoulballLineCoordinates[1][0]) {
            return -(j - ((FoulballLineSlopes[0][0] * i) >> 7) - FoulballLineSlopes[0][1]);
        } else {
            return -(j - ((FoulballLineSlopes[1][0] * i) >> 7) - FoulballLineSlopes[1][1]);
        }
    }

    static int FindFenceSegment(int i, int j, int ai[][]) {
        int k = GetHomerunYLimit();
        int l = ai[0][1];
        // The end cases apply only within the y band between the home-run limit and the fence's
        // first y; outside that band a point right of the last point maps to the last segment,
        // extended.
        boolean flag = j >= Math.min(k, l) && j <= Math.max(k, l);
        int i1 = ai.length;
        if (flag) {
            if (i < ai[0][0]) {
                return 0;
            }
            if (i > ai[i1 - 1][0]) {
                return i1;
            }
        }
        int j1;
        for (j1 = 0; j1 < i1 - 1; j1++) {
            if (i < ai[j1][0]) {
                break;
            }
        }

        return j1;
    }

    static int[] GetFenceReboundVector(int i, int j) {
        int ai[] = new int[2];
        int ai1[][];
        int ai2[][];
        // At or above the home-run y limit the outfield bottom fence is used, and beyond it the
        // foul fence.
        if (j <= GetHomerunYLimit()) {
            ai1 = OutfieldFenceBottomRebondVectors;
            ai2 = OutfieldFenceBottomCoordinates;
        } else {
            ai1 = FoulballFenceRebondVectors;
            ai2 = FoulballFenceCoordinates;
        }
        int k = FindFenceSegment(i, j, ai2);
        int l = ai2.length;
        if (k == 0 || k == l) {
            // Off an end, the rebound is horizontal and points back toward the middle: +128 from
            // the left end, -128 from the right.
            ai[0] = k != 0 ? -128 : 128;
            ai[1] = 0;
        } else {
            ai[0] = ai1[k - 1][0];
            ai[1] = ai1[k - 1][1];
        }
        return ai;
    }

    static int GetHomerunYLimit() {
        // The y where the foul line meets both ends, 0x7A00.
        return FoulballLineCoordinates[0][1];
    }

    static {
        // The coordinate arrays are initialized earlier in textual order, so they are ready here;
        // the top outfield fence gets slopes but no rebound vectors.
        OutfieldFenceBottomSlopes = CalculateLineSlopes(OutfieldFenceBottomCoordinates);
        OutfieldFenceBottomRebondVectors = CalculateReboundVectors(OutfieldFenceBottomCoordinates);
        OutfieldFenceTopSlopes = CalculateLineSlopes(OutfieldFenceTopCoordinates);
        FoulballFenceSlopes = CalculateLineSlopes(FoulballFenceCoordinates);
        FoulballFenceRebondVectors = CalculateReboundVectors(FoulballFenceCoordinates);
        FoulballLineSlopes = CalculateLineSlopes(FoulballLineCoordinates);
        pStaticASprite = new ASprite[37];
    }
}
