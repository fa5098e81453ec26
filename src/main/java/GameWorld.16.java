import java.util.Calendar;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameWorld extends Canvas implements Runnable {

    private static String[] positionNames = {
        "B", "P", "C", "1B", "2B", "3B", "SS", "LF", "CF", "RF"
    };

    private static Object[] resources;

    static Sprite2[] sprites = new Sprite2[40];

    private static int[] ballTable;
    /**
     * Holds the solid sky colour, which updateSky sets and drawSky draws.
     */
    private static int ballCount;
    /**
     * Holds the lower gradient colour of the sky, set by updateSky.
     */
    private static int frameCounter2;
    private static String[] labels;
    private static short[] scoreTotals;

    /**
     * colorBright and accentColor are the two end colours of the panel-body gradient.
     */
    private static int colorBright = 0xA4A4A4;
    private static int accentColor = 0xFEFEFE;
    private static boolean highlighted = false;
    private static int[] scores2;

    private static boolean running = true;
    private static byte nextState2;
    private static byte[] batterOrder;

    /**
     * Stage flag for page 228. It is 0 while the power prompt shows and 1 for the accuracy prompt,
     * and it flips each time that page's animation finishes.
     */
    private static int catchTimer2 = 0;

    private static int cursorRow;

    static int cameraX;
    private static byte phase;

    private static Graphics screenGraphics2;

    static int[] aimShape;

    private static int batterIndex;
    private static boolean paused3;

    /**
     * Starts at 0 and becomes 1 the first time updateSky gets mode 2. After that, mode-2 calls are
     * random.
     */
    private static byte controlScheme = 0;

    static int strikes;
    static int balls;
    static int outs;

    /**
     * Sky mode chosen by updateSky. drawSky adds stars only when it is 1.
     */
    private static int currentHalfIndex;

    static int frameTick;

    static Sprite batter;

    static Random random;

    private static int[] buttonState = new int[5];

    private static Sprite2 ballSprite3;

    static boolean redrawNeeded;

    private static int[][] zoneTable = buildCurveNormals(clipRects);

    private static boolean active;


    // =========================================================================
    // drawActionMenu
    // =========================================================================
    /**
     * Draws a centred text panel built from the string page stored in
     * resources. Some pages get extra decorations below the text.
     *
     * @param gameplayMode true  = the page index is buttonState[0]; the game view
     *                             or the scoreboard is drawn behind the panel
     *                     false = the page index is cursorRow + 219
     */
    private static void drawActionMenu(boolean gameplayMode) {
        int clipTop  = 0;
        int centerY  = 89;      // default y-centre
        int retVal;

        if (gameplayMode) {
            if (batterIndex == 3) {
                redrawViewport(screenGraphics2, 128, 160);
            } else {
                drawScoreboard(false);
            }
            clipTop = 18;
            retVal  = buttonState[0];
            centerY = 80;
        } else {
            retVal  = cursorRow + 219;
            centerY = 89;
        }

        // ---- measure panel height ----
        String[] pageData = (String[]) resources[retVal];
        int servoTicks = 0;
        // Only the lines after the heading are measured. The heading at index 0 advances 8px when
        // drawn but is covered by the fixed 21px in panelH.
        for (int i = 1; i < pageData.length; i++) {
            // empty string (length 0) = half-height blank line = 8px
            // non-empty string = full line at 10px
            servoTicks += (pageData[i].length() == 0) ? 8 : 10;
        }
        // panel height = text lines plus margins;
        // gameplay mode adds extra 18px
        int panelH = 21 + clipTop + servoTicks;

        // Example: a heading, three text lines and one empty line give 38px of lines. Outside
        // gameplay, panelH is then 21 + 38 = 59 and the text top is 89 - 23 = 66.
        int panelTopY = centerY - ((panelH - 13) >> 1);  // centre panel on centerY

        // ---- draw panel ----
        int textStartY = panelTopY - 2;
        // Flags 3 are HCENTER | VCENTER. The 120px panel therefore spans x 4..123, and its top is
        // centerY - (panelH + 1) / 2, which is 59 in the example above.
        drawPanel(screenGraphics2, 64, centerY, 120, panelH, 3, true);

        int currentY = textStartY;

        resetTextMetrics();

        // first string (index 0) is the heading line
        drawText(pageData[0], 64, currentY, 2, 1, screenGraphics2);
        currentY += 8;

        for (int i = 1; i < pageData.length; i++) {
            drawText(pageData[i], 64, currentY, 2, 1, screenGraphics2);
            currentY += (pageData[i].length() == 0) ? 8 : 10;
        }

        // extra line below the text in gameplay mode
        if (gameplayMode) {
            // Places the extra line near the bottom of the panel, at 80 + panelH/2 - 19, using the
            // gameplay centre of 80.
            drawText(getString(13697076), 66, 80 + (panelH >> 1) - 10 - 9, 2, 1, screenGraphics2);
        }

        // ---- special decorations per page ----
        int pageRetVal = retVal;
        int py = panelTopY;
        switch (pageRetVal) {

            case 224: {
                // animated marker
                setSpritePosition(aimShape, 64, py + 43);
                // toggle between frame 0 and 1 every 2 frames
                drawAnimationFrame(aimShape, (frameTick++ & 3) < 2 ? 0 : 1, false, screenGraphics2);
                break;
            }

            case 222: {
                // small sprite badge at (60, py+15)
                sprites[6].drawSprite(screenGraphics2, 0, 60, py + 15, 0);
                break;
            }

            case 228: {
                // power / accuracy prompt
                if (ballTable[4] == ballTable[9] - 1) {
                    Sprite2 ballSpr = sprites[ballTable[1]];
                    int nextFrame = ballTable[7] + 1;
                    // once the animation has run through, switch between the two stages
                    if (nextFrame >= ballSpr.getPartCount(ballTable[5])) {
                        if (catchTimer2 == 1) {
                            queueAnimation(ballTable, 40, true);
                        } else {
                            queueAnimation(ballTable, 41, true);
                        }
                        catchTimer2 = (catchTimer2 == 1) ? 0 : 1;
                    }
                }

                // catchTimer2==1 means waiting for accuracy press ("Press 5 again")
                if (catchTimer2 == 0) {
                    // first press for power
                    Sprite2 ballSpr = sprites[ballTable[1]];
                    // The two stages swap the x positions of the still frame and the animated
                    // entry (49 and 42).
                    ballSpr.drawFrames(screenGraphics2, 29, 49, py + 33, 0, 0, 0);
                    setSpritePosition(ballTable, 42, py + 33);
                    drawText("Press 5 to set power", 64, py + 9, 2, 1, screenGraphics2);
                } else {
                    // second press for accuracy
                    Sprite2 ballSpr = sprites[ballTable[1]];
                    ballSpr.drawFrames(screenGraphics2, 28, 42, py + 33, 0, 0, 0);
                    setSpritePosition(ballTable, 49, py + 33);
                    drawText("Press 5 again to set accuracy", 64, py + 9, 2, 1, screenGraphics2);
                }
                updateAndDrawEntry(ballTable, screenGraphics2);

                // draw two more lines once the animation reaches frame 28 (or 9 in the second stage)
                if (ballTable[7] == 28 && catchTimer2 == 0) {
                    // Setting ballTable[9] to 20 changes the frame test at the top of this case on
                    // later calls, because ballTable[4] is compared with ballTable[9] - 1.
                    ballTable[9] = 20;
                    drawText(getString(13631535), 64, py + 76, 2, 1, screenGraphics2);
                    drawText(getString(13631536), 64, py + 76 + 10, 2, 1, screenGraphics2);
                } else if ((ballTable[7] == 9 || ballTable[7] == 28) && catchTimer2 == 1) {
                    ballTable[9] = 20;
                    drawText(getString(13631535), 64, py + 76, 2, 1, screenGraphics2);
                    drawText(getString(13631537), 64, py + 76 + 10, 2, 1, screenGraphics2);
                }
                break;
            }

            case 230: {
                // sprite panel
                Sprite spr = batter;
                int[] params = spr.frameData;
                // clear bit 0 of the entry flags
                params[8] &= -2;
                setSpritePosition(params, 30, py + 57);
                // redraw only inside a clipped zone
                screenGraphics2.setClip(9, py, 110, 160);
                updateAndDrawEntry(params, screenGraphics2);
                // overlay text depending on state
                int state = params[7];
                // A value of 0 picks the first text. Any other value below 15, negatives included,
                // picks the second, and 15 and above picks the third.
                if (state == 0) {
                    layoutText(getString(13631541), 82, py + 57 - 20, 2, 1, false);
                } else if (state < 15) {
                    layoutText(getString(13631542), 82, py + 57 - 20, 2, 1, false);
                } else {
                    layoutText(getString(13631543), 82, py + 57 - 20, 2, 1, false);
                }
                break;
            }

            case 223: {
                // image panel with key labels
                screenGraphics2.setClip(0, 0, 128, 160);
                Image helpImg = (Image) resources[66];
                screenGraphics2.drawImage(helpImg, 48, py + 9, Graphics.TOP | Graphics.LEFT);
                // mirrored copy of the left half
                screenGraphics2.drawRegion(helpImg,
                        0, 0, 16, 32,
                        2,
                        64, py + 9,
                        Graphics.TOP | Graphics.LEFT);
                // key labels around the image
                drawText(">2",  52, py + 9,       2, 1, screenGraphics2);
                drawText(">8",  75, py + 9 + 28,  2, 1, screenGraphics2);
                // Anchor 2 ends ">4" at x 46, left of the image. Anchor 0 starts ">6" at x 82, on
                // its right.
                drawText(">4",  46, py + 9 + 12,  2, 2, screenGraphics2);
                drawText(">6",  82, py + 9 + 12,  2, 0, screenGraphics2);
                break;
            }
        }
    }


    // =========================================================================
    // updateSky
    // =========================================================================
    /**
     * Sets the sky colours.
     * A value of 2 gives day the first time; later calls pick a random mode
     * from -1 to 1. Any mode other than 0 and 1 is decided by the system
     * clock: day from 6 AM to before 10 PM, night otherwise.
     *
     * @param timeOfDay 0=day, 1=night, 2=chosen as described above
     */
    private static void updateSky(int timeOfDay) {
        while (true) {
            if (timeOfDay == 2 && controlScheme == 1) {
                // nextInt() % 3 lies in -2..2, so abs gives 0..2 and the result is -1, 0 or 1. A
                // result of -1 goes to the clock check below.
                currentHalfIndex = Math.abs(random.nextInt() % 3) - 1;
            } else if (timeOfDay == 2) {
                // Records that the first mode-2 request has been served. That first request always
                // yields day, and only later ones are random.
                controlScheme = 1;
                currentHalfIndex = 0;
            } else {
                currentHalfIndex = timeOfDay;
            }

            // When this method returns, currentHalfIndex is always 0 or 1. The clock branch either
            // recurses with 0 or loops back with 1.
            switch (currentHalfIndex) {
                case 0:
                    // day
                    ballCount     = 0x3366FF;
                    frameCounter2 = 0xBBEEFF;
                    return;
                case 1:
                    // night
                    ballCount     = 0x222244;
                    frameCounter2 = 0x225599;
                    return;
                default:
                    // check system clock
                    Calendar cal = Calendar.getInstance();
                    int hour = cal.get(Calendar.HOUR);    // 0-11
                    int ampm = cal.get(Calendar.AM_PM);   // 0=AM 1=PM

                    // Calendar.HOUR runs 0-11, with noon as hour 0 PM. This test and the next one
                    // together give day from 6:00 to 21:59. The remaining hours, AM 0-5 and PM
                    // 10-11, fall through to night.
                    if (ampm == Calendar.AM && hour >= 6 && hour <= 9
                            || ampm == Calendar.PM && hour >= 6 && hour <= 9) {
                        updateSky(0);
                        return;
                    }
                    if (ampm == Calendar.AM && hour > 9
                            || ampm == Calendar.PM && hour < 6) {
                        updateSky(0);
                        return;
                    }
                    // night
                    timeOfDay = 1;
                    // Runs the loop once more with timeOfDay 1, which sets currentHalfIndex to 1
                    // and picks the night colours.
                    continue;
            }
        }
    }


    // =========================================================================
    // drawSky
    // =========================================================================
    /**
     * Fills the sky background: solid sky + gradient below.
     * At night also scatters stars using a fixed-seed Random so the
     * pattern is identical every frame.
     *
     * @param g          graphics context
     * @param a          unused
     * @param skyTopY    Y coordinate where the sky starts
     */
    private static void drawSky(Graphics g, int a, int skyTopY) {
        // sky rect: fill solid sky colour from top to +60px
        g.setColor(ballCount);
        g.fillRect(0, skyTopY, 128, 60);

        // gradient below
        fillGradient(g, 0, skyTopY + 60, 128, 115, ballCount, frameCounter2, 5);

        if (currentHalfIndex == 1) {
            // night: 19 rounds of three stars using a fixed seed so the pattern is stable
            Random starRng = new Random(-559038737L);
            for (int i = 18; i >= 0; i--) {
                g.setColor(0xFFFFFF);
                // Each star lands at x 0..127 and y skyTopY..skyTopY+174, which is the 60px solid
                // band plus the 115px gradient.
                g.fillRect(Math.abs(starRng.nextInt() % 128), skyTopY + Math.abs(starRng.nextInt() % 175), 1, 1);

                g.setColor(0xC0C0C0);
                g.fillRect(Math.abs(starRng.nextInt() % 128), skyTopY + Math.abs(starRng.nextInt() % 175), 1, 1);

                g.setColor(0x808080);
                g.fillRect(Math.abs(starRng.nextInt() % 128), skyTopY + Math.abs(starRng.nextInt() % 175), 1, 1);
            }
        }
    }


    // =========================================================================
    // drawPanel
    // =========================================================================
    /**
     * Draws a framed panel without a title bar.
     *
     * @param g           graphics context
     * @param x,y         panel position
     * @param w,h         panel dimensions
     * @param align       anchor flags for the position
     * @param markAlpha   ignored; the panel always sets its clip first
     */
    private static void drawPanel(Graphics g, int x, int y, int w, int h, int align, boolean markAlpha) {
        // plain frame, no title bar
        drawFramedPanel(g, x, y, w, h, align, null, 0, true);
    }


    // =========================================================================
    // drawLabeledPanel
    // =========================================================================
    /**
     * Draws a panel, then a sprite frame in its lower-right corner.
     * If phase == 17, draws the tab-style panel instead of the framed one.
     *
     * @param g           graphics context
     * @param x,y         panel position
     * @param w,h         dimensions
     * @param align       anchor flags for the position
     * @param title       title string (nullable)
     * @param titleAlign  0=left 1=centre 2=right
     * @param separator   passed on as the clip flag of the framed panel
     */
    private static void drawLabeledPanel(Graphics g, int x, int y, int w, int h, int align, String title, int titleAlign, boolean separator) {
        if (phase == 17) {
            // alternate split style
            int st = h / 3;
            // Splits the height in thirds. For h 60, st is 20, and the call passes 18, 17 and 60 -
            // 40 - 3 = 17.
            drawActiveTab(x, w, h, y, 117, st - 2, st - 3, h - (st << 1) - 3);
        } else {
            drawFramedPanel(g, x, y, w, h, align, title, titleAlign, separator);
        }

        // sprite in the lower-right corner, placed from the anchor-adjusted position
        int iconX = alignX(x, w, align) + 1;
        // Both title cases put the icon at the same height. Without a title, y = top + 4 + h - 11
        // - 4 - iconH. With a title, y = top + 16 + h - 23 - 4 - iconH. Both equal top + h - 11 -
        // iconH; for example top 30, h 60 and icon height 8 give 71.
        int iconY = alignY(y, h, align) + (title == null ? 4 : 16);
        ballSprite3.drawSprite(g, 0,
                (iconX - 3 + (w - 2)) - (ballSprite3.moduleSizes[0] & 0xFF),
                (iconY + (h + (title == null ? -11 : -23)) - 4) - (ballSprite3.moduleSizes[1] & 0xFF),
                0);
    }


    // =========================================================================
    // drawTitledPanel
    // =========================================================================
    /**
     * Draws a framed panel with a title bar; the alignment flags are ignored.
     */
    private static void drawTitledPanel(Graphics g, int x, int y, int w, int h, int align, String title, int titleAlign, boolean separator) {
        drawFramedPanel(g, x, y, w, h, 0, title, titleAlign, separator);
    }


    // =========================================================================
    // drawFramedPanel
    // =========================================================================
    /**
     * Core panel-frame drawer.
     * <ul>
     *   <li>Draws a 3-pixel coloured band at the top and bottom.</li>
     *   <li>Optionally draws a title bar with text.</li>
     *   <li>Fills the panel body with a gradient using the global
     *       accentColor / colorBright colours.</li>
     * </ul>
     *
     * @param g            graphics context
     * @param x,y          position
     * @param w,h          dimensions
     * @param align        anchor flags for the position
     * @param title        title to render (null = no title bar)
     * @param titleAlign   0=left 1=centre 2=right
     * @param clipToPanel  if true, first sets the clip to the panel area
     */
    private static void drawFramedPanel(Graphics g, int x, int y, int w, int h, int align, String title, int titleAlign, boolean clipToPanel) {
        // apply anchor offsets
        int px = alignX(x, w, align);
        int py = alignY(y, h, align);

        // ---- optional outer clip ----
        if (clipToPanel) {
            g.setClip(px, py, w, h);
        }

        // ---- top border lines (3 rows) ----
        g.setClip(0, 0, 128, 160);
        // The top band covers rows py-1 to py+1, one row above the panel's top edge.
        g.setColor(0xC9C9C9);
        g.drawLine(px,         py,     px + w - 1, py);
        g.drawLine(px,         py + 1, px + w - 1, py + 1);
        g.drawLine(px,         py - 1, px + w - 1, py - 1);
        g.setColor(0x666666);
        g.drawLine(px + 1,     py + 1, px + w - 2, py + 1);
        g.drawLine(px + 1,     py,     px + w - 2, py);
        g.setColor(0x343436);
        g.drawLine(px + 2,     py + 1, px + w - 3, py + 1);
        restoreClip(g);

        // ---- bottom border lines (3 rows) ----
        int bby = (py + h) - 6 - 2;
        g.setClip(0, 0, 128, 160);
        g.setColor(0xC9C9C9);
        g.drawLine(px,     bby + 2, px + w - 1, bby + 2);
        g.drawLine(px,     bby + 1, px + w - 1, bby + 1);
        g.drawLine(px,     bby,     px + w - 1, bby);
        g.setColor(0x666666);
        g.drawLine(px + 1, bby + 1, px + w - 2, bby + 1);
        g.drawLine(px + 1, bby,     px + w - 2, bby);
        g.setColor(0x343436);
        g.drawLine(px + 2, bby,     px + w - 3, bby);
        restoreClip(g);

        if (title == null) {
            // no title: body starts right below the top border
            drawPanelBody(g, px + 1, (py + 4) - 2, w - 2, h - 11);
            return;
        }

        // ---- title bar ----
        int tby = (py + 4) - 2;
        int tbx = px + 1;
        int tbw = w - 2;
        g.setColor(24, 106, 199);
        // The 13px bar fills rows py+2 to py+14. The body then starts on the bar's last row with
        // height h-23 and ends at py+h-9, as in the untitled case.
        g.fillRect(tbx, tby, tbw, 13);
        // three vertical lines at each end of the bar
        g.setColor(0xC9C9C9); g.drawLine(tbx - 1,    tby, tbx - 1,    tby + 13);
        g.setColor(0x666666); g.drawLine(tbx,        tby, tbx,        tby + 13);
        g.setColor(0x343436); g.drawLine(tbx + 1,    tby, tbx + 1,    tby + 13);
        g.setColor(0xC9C9C9); g.drawLine(tbx + tbw,     tby, tbx + tbw,     tby + 13);
        g.setColor(0x666666); g.drawLine(tbx - 1 + tbw, tby, tbx - 1 + tbw, tby + 13);
        g.setColor(0x343436); g.drawLine(tbx - 2 + tbw, tby, tbx - 2 + tbw, tby + 13);
        // title text
        if (title != null) {
            switch (titleAlign) {
                case 2: drawText(title, tbx + tbw - 4, tby + 3,          2, 2, screenGraphics2); break;
                case 1: drawText(title, tbx + (tbw >> 1) + 1, tby + 3,   2, 1, screenGraphics2); break;
                default: drawText(title, tbx + 4, tby + 3,               2, 0, screenGraphics2); break;
            }
        }

        // ---- body below the title bar ----
        drawPanelBody(g, px + 1, py + 16 - 2, w - 2, h - 23);
    }


    // =========================================================================
    // drawPanelBody  -- builds the interior border + gradient fill for a panel
    // =========================================================================
    private static void drawPanelBody(Graphics g, int bx, int by, int bw, int bh) {
        // left border lines
        g.setColor(0xC9C9C9); g.drawLine(bx - 1, by, bx - 1, by + bh);
        g.setColor(0x666666); g.drawLine(bx,     by, bx,     by + bh);
        // The dark fill spans columns bx+1 to bx+bw-3, between the left and right edge lines.
        g.setColor(0x343436); g.fillRect(bx + 1, by, bw - 3, bh + 1);
        // right border lines
        g.setColor(0xC9C9C9); g.drawLine(bx + bw,     by, bx + bw,     by + bh);
        g.setColor(0x666666); g.drawLine(bx - 1 + bw, by, bx - 1 + bw, by + bh);
        g.setColor(0x343436); g.drawLine(bx - 2 + bw, by, bx - 2 + bw, by + bh);
        // fill gradient: accentColor -> colorBright
        int mh       = bh + 1;
        int mw       = bw - 4;
        int innerY   = by;
        int innerX   = bx + 2;
        // The caller's clip is saved before the inner clip is set and restored afterwards.
        saveClip(g);
        g.setClip(innerX, innerY, mw, mh);
        // The gradient is inset one pixel inside the clip, so the dark fill shows as a one-pixel
        // frame around it.
        fillGradient(g, innerX + 1, innerY + 1, mw - 2, mh - 3, accentColor, colorBright, 0x10);
        restoreClip(g);
    }


    // =========================================================================
    // drawBorder
    // =========================================================================
    /**
     * Draws a box with a 1px coloured border; the border colour depends on
     * the highlighted flag.
     *
     * @param g  graphics context
     * @param x,y  top-left
     * @param w,h  dimensions (border drawn _around_ this box, 1px out)
     */
    private static void drawBorder(Graphics g, int x, int y, int w, int h) {
        // Outer fill
        if (highlighted) {
            g.setColor(0xF81D1D);
        } else {
            g.setColor(0xC9C9C9);
        }
        // The 0xFEFEFE fill one pixel in covers this fill, leaving a 1px coloured ring two pixels
        // outside the box. The box itself is cleared too, so its content must be drawn after this
        // call.
        g.fillRect(x - 2, y - 2, w + 4, h + 4);
        // Inner fill (background colour)
        g.setColor(0xFEFEFE);
        g.fillRect(x - 1, y - 1, w + 2, h + 2);
    }


    // =========================================================================
    // drawSplitBarAt  --  drawSplitBar one pixel higher
    // =========================================================================
    private static void drawSplitBarAt(Graphics g, int x, int y, int w) {
        drawSplitBar(g, x, y - 1, w, 9);
    }


    // =========================================================================
    // drawSplitBar
    // =========================================================================
    /**
     * Draws a 9px-tall bar in two clipped halves, both filled with 0x88AABB.
     * The height argument is not used.
     */
    private static void drawSplitBar(Graphics g, int x, int y, int w, int h) {
        // left half
        saveClip(g);
        // The left clip is one column wider than half. With w 120, the halves cover x..x+60 and
        // x+60..x+119 and share one column.
        g.clipRect(x, y, (w >> 1) + 1, 9);
        g.setColor(0x88AABB);
        // Each half fills only 106px, so a half wider than that is left partly uncovered.
        g.fillRect(x, y, 106, 10);
        restoreClip(g);
        // right half
        g.clipRect(x + (w >> 1), y, w >> 1, 9);
        g.setColor(0x88AABB);
        g.fillRect(x + w - 106, y, 106, 10);
        restoreClip(g);
    }


    // =========================================================================
    // drawMeter
    // =========================================================================
    /**
     * Draws a 7px-tall meter: a filled rectangle of the given colour,
     * or the overlay style when fillColor == -1.
     */
    private static void drawMeter(Graphics g, int x, int y, int w, int h, boolean valid, int fillColor) {
        saveClip(g);
        if (fillColor != -1) {
            g.setColor(fillColor);
            // The h argument is ignored, and the meter is always 7px tall.
            g.fillRect(x, y, w, 7);
        } else {
            drawOverlay(g, x, y, w, 7, 0, 0);
        }
        if (valid) {
            // fill the meter area with the split-bar colour
            g.clipRect(x, y, w, 7);
            g.setColor(0x88AABB);
            g.fillRect(x - 68, y - 1, 170, 10);
        }
        restoreClip(g);
    }


    // =========================================================================
    // alignX / alignY  --  turn anchor flags into a top-left position
    // =========================================================================
    private static int alignX(int x, int width, int align) {
        // HCENTER is tested before RIGHT, so it wins when both flags are set. The extra pixel of
        // an odd width goes to the left: width 7 at x 64 gives 60.
        if ((align & Graphics.HCENTER) != 0) {
            return x - ((width + 1) >> 1);
        }
        if ((align & Graphics.RIGHT) != 0) {
            return x - width;
        }
        return x;
    }

    private static int alignY(int y, int height, int align) {
        // The same rule applies vertically: height 59 centred on 89 gives a top of 59.
        if ((align & Graphics.VCENTER) != 0) {
            return y - ((height + 1) >> 1);
        }
        if ((align & Graphics.BOTTOM) != 0) {
            return y - height;
        }
        return y;
    }


    // =========================================================================
    // drawLabelledValue
    // =========================================================================
    /**
     * Draws the label at labelIdx and the value at x+25, y.
     */
    private static void drawLabelledValue(Graphics g, int x, int y, int labelIdx, String value, int style) {
        g.setClip(x + 1, y, 17, 11);
        g.setClip(0, 0, 128, 160);
        drawText(labels[labelIdx], x, y, 2, 0, screenGraphics2);
        drawText(value, x + 25, y, 2, 0, screenGraphics2);
    }


    // =========================================================================
    // drawOptionalText
    // =========================================================================
    private static void drawOptionalText(int x, int y, int anchor, String text) {
        if (text != null) {
            drawText(text, x, y, 2, 0, screenGraphics2);
        }
    }


    // =========================================================================
    // drawSignboard
    // =========================================================================
    /**
     * Draws a signboard: a coloured header, a small coloured badge,
     * a white inset box, and a darker blue inner box.
     */
    private static void drawSignboard(Graphics g, int x, int y,
            int r1, int b1, int g1, int r2, int g2, int b2) {
        // outer coloured background
        g.setColor(r1, b1, g1);
        g.fillRoundRect(x + 14, y - 2, 60, 11, 10, 15);
        g.setColor(0x333333);
        g.drawRoundRect(x + 14, y - 2, 60, 11, 10, 15);

        g.setColor(0xAAA8A8);
        g.drawLine(x + 17, y - 1, x + 72, y - 1);

        // small badge at the left
        g.setColor(r2, g2, b2);
        g.fillRoundRect(x, y, 18, 8, 1, 2);
        g.setColor(0x333333);
        g.drawRoundRect(x, y, 18, 8, 1, 2);

        // white inset panel
        g.setColor(0xFFFFFF);
        g.fillRoundRect(x + 14, y + 10, 60, 20, 18, 20);
        g.drawRoundRect(x + 14, y + 10, 60, 20, 18, 20);

        // dark blue inner panel
        g.setColor(0x0C409E);
        g.fillRect(x + 14, y + 18, 60, 30);
        g.drawRect(x + 14, y + 18, 60, 30);
        g.fillRoundRect(x + 14, y + 40, 60, 15, 18, 20);
        g.drawRoundRect(x + 14, y + 40, 60, 15, 18, 20);

        g.setColor(0x333333);
        g.drawRoundRect(x + 14, y + 9, 60, 47, 18, 20);
        g.drawLine(x + 17, y - 2, x + 70, y - 2);
    }


    // =========================================================================
    // drawStatusBox
    // =========================================================================
    /**
     * Draws a status box: no text, then a 50x3 meter bar.
     */
    private static void drawStatusBox(Graphics g, int x, int y) {
        // Passing null makes drawOptionalText draw nothing, so only the meter bar appears.
        drawOptionalText(x, y, 2, (String) null);
        drawMeterBar(x, y, 50, 3);
    }


    // =========================================================================
    // drawPlayerEntry
    // =========================================================================
    /**
     * Draws a list row: the label at idx and its score total.
     */
    private static void drawPlayerEntry(Graphics g, int x, int y, int idx) {
        // Concatenating with "" turns the short total into its decimal string.
        drawPairRow(g, x, 1, idx, labels[idx], "" + scoreTotals[idx]);
    }


    // =========================================================================
    // drawBaseIcon
    // =========================================================================
    /**
     * Draws a 13x9 icon: style 0 navy, style 1 red, style 2 white with
     * dark-red edges.
     */
    private static void drawBaseIcon(Graphics g, int x, int y, int base) {
        // Style 0 sits one pixel right of the other styles. Values other than 0, 1 and 2 draw
        // nothing.
        if (base == 0) {
            g.setColor(0x141264);
            g.fillRect(x + 1, y, 13, 9);
        }
        if (base == 1) {
            g.setColor(0xBC252E);
            g.fillRect(x, y, 13, 9);
        }
        if (base == 2) {
            g.setColor(0xDDEEEE);
            g.fillRect(x, y, 13, 9);
            g.setColor(0x50080A);
            // The dark-red strips cover columns x-1..x+1 and x+10..x+12, so the left strip starts
            // one pixel outside the icon.
            g.fillRect(x - 1, y, 3, 9);
            g.fillRect(x + 10, y, 3, 9);
        }
    }


    // =========================================================================
    // drawPairRow
    // =========================================================================
    /**
     * Draws a two-column labelled row, each text on its own icon.
     */
    private static void drawPairRow(Graphics g, int x, int y, int idx,
            String text1, String text2) {
        // Only idx 0 and 1 get a coloured icon behind text1. text2 always gets the style-2 icon at
        // x+18.
        if (idx == 0) {
            drawBaseIcon(g, x + 1, y + 3, 0);
        }
        if (idx == 1) {
            drawBaseIcon(g, x + 3, y + 3, 1);
        }
        drawText(text1, (x + 10) - 1, y + 4, 2, 1, screenGraphics2);
        drawBaseIcon(g, (x + 24) - 6, y + 3, 2);
        drawText(text2, x + 24, y + 4, 2, 1, screenGraphics2);
    }


    // =========================================================================
    // drawCounts
    // =========================================================================
    private static void drawCounts(int type) {
        // The overlay at 67,1, 60x12 in size, is drawn first. Types other than 4, 2 and 1 leave
        // only the overlay.
        drawOverlay(screenGraphics2, 67, 1, 60, 12, 0, 0);
        if (type == 4) {
            drawText("^" + strikes, 121, 3, 2, 1, screenGraphics2);
            return;
        }
        if (type == 2) {
            drawText("^" + balls, 116, 3, 2, 1, screenGraphics2);
            return;
        }
        if (type == 1) {
            String outStr = "^" + outs + " " + getString(13697038);
            // Two or more outs get an "S" appended to the word.
            if (outs >= 2) outStr = outStr + "S";
            drawText(outStr, 109, 3, 2, 2, screenGraphics2);
        }
    }

    private static void drawTextBox(String text, int x, int y, int align) {
        int tw = measureText(text);
        // The box is the text width plus 15, centred on x with the extra pixel on the left. Text
        // 40px wide gives a 55px box starting at x - 28.
        int boxW = tw + 15;
        screenGraphics2.setClip(0, 0, 128, 160);
        fillBoxBackground(x - ((boxW + 1) >> 1), y, boxW - 1, 13);
        // shadow
        int bx = x - ((boxW + 1) >> 1);
        int by = y;
        int bw = boxW;
        // The black outline is drawn one pixel down and right first, so the white outline drawn
        // next sits on top of it.
        screenGraphics2.setColor(0);
        screenGraphics2.drawRoundRect(bx + 1, by + 1, bw - 1, 13, 2, 2);
        // border
        screenGraphics2.setColor(0xFFFFFF);
        screenGraphics2.drawRoundRect(bx, by, bw - 1, 13, 2, 2);
        // shift the anchor for right (2) or left (0) text alignment
        if (align == 2) {
            x += tw >> 1;
        } else if (align == 0) {
            x -= tw >> 1;
        }
        drawText(text, x, y + 4, 2, align, screenGraphics2);
    }

}
