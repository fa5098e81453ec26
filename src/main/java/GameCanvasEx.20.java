/*
 * Draws the fixed parts of a baseball game's screens on a canvas 176 pixels wide: a sky backdrop
 * chosen by time of day, framed text boxes with an optional title and signature, selection bars,
 * stats panels, and the top scoreboard bar with team scores and ball, strike and out counts. All
 * state is static: sprites, team tables, counts and the front-buffer Graphics are assigned
 * elsewhere and only read here. The box helpers apply alignment through AlignX and AlignY, then
 * build the box from bars and panels. Each clipped paint sits between SaveScreenClip and
 * SetSavedScreenClip so the caller's clip returns. Text always goes to g_graFrontBuffer through
 * GfxFontDrawStringColor, whatever Graphics object was passed in.
 */
import java.util.Random;

/**
 * Every member shown is static, so sky, counts and sprites are shared by all instances and survive
 * between screens.
 */
public final class GameCanvasEx extends javax.microedition.lcdui.Canvas implements java.lang.Runnable {
	static String[] _teamCityShort;
	static int _homeTeam;
	static int _visitingTeam;
	static ASprite _sprTextBox;
	static ASprite _sprDerekSignature;
	static int _skyType;
	static int _skyColorUp;
	static int _skyColorDown;
	/**
	 * Set to 1 after the first period-3 request, so only the first "any" sky is guaranteed to be
	 * day.
	 */
	static byte m_bRandomTimeUsed = 0;
	static int _strikeCnt;
	static int _ballCnt;
	static int _outCnt;
	/**
	 * Indexed by the same team index as _teamCityShort; DrawTopBarTeam reads one entry per team.
	 */
	static short[] _totalScore;
	static ASprite _teamColors;
	static ASprite _statsBoxes;
	static ASprite _topBar;
	/**
	 * Puts the stats bar's right edge one pixel short of column 176, so it hugs the right side of
	 * the top bar.
	 */
	public static int TOPBAR_STATS_BAR_X = 176 - GameCanvasEx.TOPBAR_STATS_BAR_W - 1;
	public static int TOPBAR_STATS_BAR_Y = 1;
	public static int TOPBAR_STATS_BAR_H = 13;
	public static int TOPBAR_STATS_BAR_TEXT_Y = GameCanvasEx.TOPBAR_STATS_BAR_Y + 2;
	public static int TOPBAR_HOME_TEAM_X = 1;
	public static int TOPBAR_HOME_TEAM_Y = 1;
	public static int TOPBAR_VISITING_TEAM_X = 42;
	public static int TOPBAR_VISITING_TEAM_Y = 1;
	public static int TOPBAR_SCORE_PANEL_LABEL_MARGIN = 13;
	public static int TOPBAR_SCORE_PANEL_SCORE_MARGIN = 34;
	/**
	 * The three text margins are offsets from TOPBAR_STATS_BAR_X, so the outs, balls and strikes
	 * digits sit 55, 35 and 23 columns left of the bar's right end.
	 */
	public static int TOPBAR_OUTS_TEXT_X_MARGIN = GameCanvasEx.TOPBAR_STATS_BAR_W - 55;
	public static int TOPBAR_BALL_TEXT_X_MARGIN = GameCanvasEx.TOPBAR_STATS_BAR_W - 35;
	public static int TOPBAR_STRIKE_TEXT_X_MARGIN = GameCanvasEx.TOPBAR_STATS_BAR_W - 23;
	public static int TOPBAR_STATS_UPDATE_W = 60;
	/**
	 * The blink area is the rightmost 60 columns of the stats bar; BlinkTopBarStats repaints only
	 * this strip.
	 */
	public static int TOPBAR_STATS_UPDATE_X = GameCanvasEx.TOPBAR_STATS_BAR_X + GameCanvasEx.TOPBAR_STATS_BAR_W
			- GameCanvasEx.TOPBAR_STATS_UPDATE_W;
	public static int TOPBAR_TEXT_Y_MARGIN = 0;
	public static int SPRITE_ID_STATS_PANEL_TOPBAR_BOX_LARGE = 12;
	/**
	 * All text drawn by this class lands here, even when a helper is given another Graphics to
	 * draw its boxes.
	 */
	static javax.microedition.lcdui.Graphics g_graFrontBuffer;

	// Period 3 means "any": the first use gives day, later uses pick at random;
	// values outside 0..2 fall back to the device clock.
	private static void SetSkyColor(int iTimePeriod) {
		// Random pick: abs(nextInt % 4) is 0..3, and after the decrement it is -1..2, so -1 falls
		// to the clock branch and 0..2 pick a fixed sky; _rand must be assigned before the second
		// period-3 call.
		if (iTimePeriod == 3) {
			if (m_bRandomTimeUsed == 1) {
				iTimePeriod = GameCanvasEx._rand.nextInt();
				iTimePeriod = Math.abs(iTimePeriod % 4);
				--iTimePeriod;
			} else {
				iTimePeriod = 0;
				m_bRandomTimeUsed = 1;
			}
		}
		// Out-of-range values are stored here for now, but the recursive call below overwrites
		// _skyType with 0..2.
		GameCanvasEx._skyType = iTimePeriod;
		switch (GameCanvasEx._skyType) {
		case 0:
			GameCanvasEx._skyColorUp = 3368703;
			GameCanvasEx._skyColorDown = 12316415;
			break;
		case 1:
			GameCanvasEx._skyColorUp = 4681101;
			GameCanvasEx._skyColorDown = 16762977;
			break;
		case 2:
			GameCanvasEx._skyColorUp = 2236996;
			GameCanvasEx._skyColorDown = 2250137;
			break;
		default:
			// Calendar field 10 is HOUR (0..11) and 9 is AM_PM (0 for AM). Examples: 7 AM and 7 PM
			// give 1; 11 AM, noon (hour 0, PM) and 3 PM give 0; 10 PM, midnight and 2 AM give 2.
			java.util.Calendar clCurr = java.util.Calendar.getInstance();
			int iHour = clCurr.get(10);
			int iMeridiem = clCurr.get(9);
			int iSkyType;
			if (((iMeridiem == 0) && (iHour >= 6)) && (iHour <= 9)) {
				iSkyType = 1;
			} else if (((iMeridiem == 1) && (iHour >= 6)) && (iHour <= 9)) {
				iSkyType = 1;
			} else if (((iMeridiem == 0) && (iHour > 9)) || ((iMeridiem == 1) && (iHour < 6))) {
				iSkyType = 0;
			} else {
				iSkyType = 2;
			}
			// The recursion always ends, because iSkyType is 0..2 and hits a fixed case.
			GameCanvasEx.SetSkyColor(iSkyType);
			break;
		}
	}

	/**
	 * Covers 163 rows from iY: 60 rows of the upper color, then a 103-row gradient down to the
	 * lower color. The star heights use the same 163.
	 */
	private static void DrawSky(javax.microedition.lcdui.Graphics gra, int iX, int iY) {
		gra.setColor(GameCanvasEx._skyColorUp);
		gra.fillRect(iX, iY, 176, 60);
		DrawGradiant(gra, iX, iY + 60, 176, 58 + 45, GameCanvasEx._skyColorUp, GameCanvasEx._skyColorDown,
				58 + 45);
		if (GameCanvasEx._skyType == 2) {
			// fixed seed so the stars stay in the same places every frame
			java.util.Random rand = new java.util.Random(-559038737L);
			int iNumStars = 18;
			// The loop runs from 18 down to 0, which is 19 passes of three pixels, so 57 stars in
			// three shades. Each x is 0..175 and each y is 0..162 below iY.
			int i = iNumStars;
			while (i >= 0) {
				gra.setColor(16777215);
				gra.fillRect(java.lang.Math.abs(rand.nextInt() % 176), iY
						+ java.lang.Math.abs(rand.nextInt() % 163), 1, 1);
				gra.setColor(12632256);
				gra.fillRect(java.lang.Math.abs(rand.nextInt() % 176), iY
						+ java.lang.Math.abs(rand.nextInt() % 163), 1, 1);
				gra.setColor(8421504);
				gra.fillRect(java.lang.Math.abs(rand.nextInt() % 176), iY
						+ java.lang.Math.abs(rand.nextInt() % 163), 1, 1);
				--i;
			}
		}
	}

	private static void DrawTextBoxNoTitle(javax.microedition.lcdui.Graphics gra, int iX, int iY, int iWidth,
			int iHeight, int iAlignment, boolean cameraOLDOnly) {
		// A null title makes DrawTextBox skip the title panel and start the text panel just under
		// the top bar.
		DrawTextBox(gra, iX, iY, iWidth, iHeight, iAlignment, null, 0, cameraOLDOnly);
	}

	private static void DrawTextBoxNoTitleWithSignature(javax.microedition.lcdui.Graphics gra, int iX, int iY,
			int iWidth, int iHeight, int iAlignment, boolean cameraOLDOnly) {
		DrawTextBoxWithSignature(gra, iX, iY, iWidth, iHeight, iAlignment, null, 0, cameraOLDOnly);
	}

	private static void DrawTextBoxTitleWithSignature(javax.microedition.lcdui.Graphics gra, int iX, int iY,
			int iWidth, int iHeight, int iAlignment, java.lang.String sTitle, int iTitleAlignment, boolean cameraOLDOnly) {
		DrawTextBoxWithSignature(gra, iX, iY, iWidth, iHeight, iAlignment, sTitle, iTitleAlignment, cameraOLDOnly);
	}

	private static void DrawTextBoxWithSignature(javax.microedition.lcdui.Graphics gra, int iX, int iY, int iWidth,
			int iHeight, int iAlignment, java.lang.String sTitle, int iTitleAlignment, boolean cameraOLDOnly) {
		// Gets the unaligned coordinates, so DrawTextBox aligns them itself, and the lines below
		// align again for the signature.
		DrawTextBox(gra, iX, iY, iWidth, iHeight, iAlignment, sTitle, iTitleAlignment, cameraOLDOnly);
		iX = AlignX(iX, iWidth, iAlignment) + 1;
		// Moves to the text panel's origin: one column in, and below the 4-row top bar plus the
		// 14-row title when there is one.
		iY = AlignY(iY, iHeight, iAlignment) + ((sTitle == null) ? 4 : (4 + 14));
		// signature sits in the bottom right corner of the text panel
		int iSprX = ((iX - 2) + (iWidth - 2)) - (GameCanvasEx._sprDerekSignature._modules[0] & 0x0FF);
		// With or without a title this comes to aligned y plus height minus 6, the top of the
		// bottom bar, so the signature's bottom rests on that bar.
		int iSprY = iY + iHeight + ((sTitle == null) ? -11 : (-11 - 14)) + 1;
		iSprY -= (GameCanvasEx._sprDerekSignature._modules[1] & 0x0FF);
		GameCanvasEx._sprDerekSignature.PaintModule(gra, 0, iSprX, iSprY, 0);
	}

	private static void DrawTextBoxTitle(javax.microedition.lcdui.Graphics gra, int iX, int iY, int iWidth, int iHeight,
			int iAlignment, java.lang.String sTitle, int iTitleAlignment, boolean cameraOLDOnly) {
		DrawTextBox(gra, iX, iY, iWidth, iHeight, iAlignment, sTitle, iTitleAlignment, cameraOLDOnly);
	}

	private static void DrawTextBoxGraphicTitle(javax.microedition.lcdui.Graphics gra, int iX, int iY, int iWidth,
			int iHeight, int iAlignment, ASprite sprTitle, int iSpriteFrameId) {
		// Aligns here and passes alignment 0 below, so the box is not shifted a second time and
		// the title frame lines up with its top-left corner.
		iX = AlignX(iX, iWidth, iAlignment);
		iY = AlignY(iY, iHeight, iAlignment);
		// Resets the clip to the full 176 by 220 area before the box and again before the title
		// frame, so a clip left over from earlier drawing cannot cut either one.
		gra.setClip(0, 0, 176, 220);
		DrawTextBox(gra, iX, iY, iWidth, iHeight, 0, null, 0, false);
		gra.setClip(0, 0, 176, 220);
		sprTitle.PaintFrame(gra, iSpriteFrameId, iX, iY, 0, 0, 0);
	}

	private static void DrawTextBox(javax.microedition.lcdui.Graphics gra, int iX, int iY, int iWidth, int iHeight,
			int iAlignment, java.lang.String sTitle, int iTitleAlignment, boolean cameraOLDOnly) {
		iX = AlignX(iX, iWidth, iAlignment);
		iY = AlignY(iY, iHeight, iAlignment);
		// Only when asked is the clip narrowed to the box, and this clip stays set after return,
		// so later drawing by the caller is limited to the box too.
		if (cameraOLDOnly) {
			gra.setClip(iX, iY, iWidth, iHeight);
		}
		DrawTextBoxTopBar(gra, iX, iY, iWidth);
		// The bottom bar is 6 rows and the top bar is 4, so the text panel height subtracts 4 and
		// 7. Example: height 60 with no title gives a panel 49 rows tall at iY+4.
		DrawTextBoxBottomBar(gra, iX, (iY + iHeight) - 6, iWidth);
		if (sTitle == null) {
			DrawTextBoxTextPanel(gra, iX + 1, iY + 4, iWidth - 2, (iHeight - 4) - 7);
		} else {
			// A title panel takes the 14 rows under the top bar; it is drawn after the text panel
			// so its 15th row overlaps the panel's first row.
			DrawTextBoxTextPanel(gra, iX + 1, iY + 4 + 14, iWidth - 2, (iHeight - 18) - 7);
			DrawTextBoxTitlePanel(gra, iX + 1, iY + 4, iWidth - 2, sTitle, iTitleAlignment);
		}
	}

	private static void DrawTextBoxTextPanel(javax.microedition.lcdui.Graphics gra, int iX, int iY, int iWidth,
			int iHeight) {
		gra.setColor(13224393);
		// Three shaded vertical lines form each side border: columns iX-1..iX+1 on the left and
		// iX+iWidth-2..iX+iWidth on the right.
		gra.drawLine(iX - 1, iY, iX - 1, iY + iHeight);
		gra.setColor(6710886);
		gra.drawLine(iX, iY, iX, iY + iHeight);
		gra.setColor(3421238);
		gra.drawLine(iX + 1, iY, iX + 1, iY + iHeight);
		gra.setColor(13224393);
		gra.drawLine(iX + iWidth, iY, iX + iWidth, iY + iHeight);
		gra.setColor(6710886);
		gra.drawLine(iX - 1 + iWidth, iY, iX - 1 + iWidth, iY + iHeight);
		gra.setColor(3421238);
		gra.drawLine(iX - 2 + iWidth, iY, iX - 2 + iWidth, iY + iHeight);
		// The gradient fills only between the inner border lines: it starts two columns in, is
		// four columns narrower, and is one row taller than the border lines.
		DrawTextBoxGradiantPanel(gra, iX + 1 + 1, iY, iWidth - 2 - 2, iHeight + 1);
	}

	private static void DrawTextBoxGradiantPanel(javax.microedition.lcdui.Graphics gra, int iParamX, int iParamY,
			int iWidth, int iHeight) {
		SaveScreenClip(gra);
		// setClip replaces the clip instead of intersecting it, so the gradient is limited to the
		// panel even if the caller's clip was smaller; the saved clip is restored afterward.
		gra.setClip(iParamX, iParamY, iWidth, iHeight);
		DrawGradiant(gra, iParamX, iParamY, iWidth, iHeight, 16711422, 11184810, 16);
		SetSavedScreenClip(gra);
	}

	private static void DrawTextBoxTitlePanel(javax.microedition.lcdui.Graphics gra, int iX, int iY, int iWidth,
			java.lang.String sTitle, int iTitleAlignment) {
		gra.setColor(1600199);
		gra.fillRect(iX, iY, iWidth, 15);
		gra.setColor(13224393);
		gra.drawLine(iX - 1, iY, iX - 1, iY + 15);
		gra.setColor(6710886);
		gra.drawLine(iX, iY, iX, iY + 15);
		gra.setColor(3421238);
		gra.drawLine(iX + 1, iY, iX + 1, iY + 15);
		gra.setColor(13224393);
		gra.drawLine(iX + iWidth, iY, iX + iWidth, iY + 15);
		gra.setColor(6710886);
		gra.drawLine(iX - 1 + iWidth, iY, iX - 1 + iWidth, iY + 15);
		gra.setColor(3421238);
		gra.drawLine(iX - 2 + iWidth, iY, iX - 2 + iWidth, iY + 15);
		if (sTitle != null) {
			int iXOffset;
			int iYOffset = 3;
			int iTextAlignment;
			// Every string passed to the font routine in this class gets a one-character prefix,
			// here a backslash; the text is drawn with font argument 2.
			sTitle = "\\" + sTitle;
			// 0 = left, 1 = centered, 2 = right
			switch (iTitleAlignment) {
			// Left placement, also used for any unknown value: text starts at iX+4. Centered uses
			// the panel middle plus one, and right ends 4 columns inside the panel.
			default:
				iXOffset = 2;
				iXOffset += iX + 2;
				iTextAlignment = 0;
				break;
			case 1:
				iXOffset = 1;
				iXOffset += iX + (iWidth >> 1);
				iTextAlignment = 1;
				break;
			case 2:
				iXOffset = iX + iWidth - 4;
				iTextAlignment = 2;
				break;
			}
			iYOffset += iY;
			// Draws on g_graFrontBuffer, not on gra, so the title ignores the Graphics the box was
			// drawn with.
			GfxFontDrawStringColor(sTitle, iXOffset, iYOffset, 2, iTextAlignment, GameCanvasEx.g_graFrontBuffer);
		}
	}

	private static void DrawTextBoxTopBar(javax.microedition.lcdui.Graphics gra, int iX, int iY, int iWidth) {
		SaveScreenClip(gra);
		// Builds the bar from two frames: frame 5 is drawn from the left edge, and frame 6 is
		// anchored at the right edge iX+iWidth. Each is clipped to its half. For width 100 the
		// left clip covers x..x+50 and the right clip covers x+51..x+100.
		gra.clipRect(iX, iY, (iWidth >> 1) + 1, 4);
		GameCanvasEx._sprTextBox.PaintFrame(gra, 5, iX, iY, 0, 0, 0);
		SetSavedScreenClip(gra);
		// clipRect intersects with the restored clip, so the caller's clip still bounds both
		// halves.
		gra.clipRect((iX + (iWidth >> 1)) + 1, iY, iWidth >> 1, 4);
		GameCanvasEx._sprTextBox.PaintFrame(gra, 6, iX + iWidth, iY, 0, 0, 0);
		SetSavedScreenClip(gra);
	}

	private static void DrawTextBoxBottomBar(javax.microedition.lcdui.Graphics gra, int iX, int iY, int iWidth) {
		SaveScreenClip(gra);
		// Same two-half scheme as the top bar, using frames 2 and 3 and 6 rows.
		gra.clipRect(iX, iY, (iWidth >> 1) + 1, 6);
		GameCanvasEx._sprTextBox.PaintFrame(gra, 2, iX, iY, 0, 0, 0);
		SetSavedScreenClip(gra);
		gra.clipRect((iX + (iWidth >> 1)) + 1, iY, iWidth >> 1, 6);
		GameCanvasEx._sprTextBox.PaintFrame(gra, 3, iX + iWidth, iY, 0, 0, 0);
		SetSavedScreenClip(gra);
	}

	private static void DrawSimpleFrame(javax.microedition.lcdui.Graphics gra, int iX, int iY, int iWidth, int iHeight) {
		gra.setColor(13224393);
		gra.fillRect(iX - 2, iY - 2, iWidth + 4, iHeight + 4);
		gra.setColor(16711422);
		gra.fillRect(iX - 1, iY - 1, iWidth + 2, iHeight + 2);
	}

	private static void DrawSelectionBarForFontBig(javax.microedition.lcdui.Graphics gra, int iX, int iY, int iWidth) {
		DrawSelectionBarForFontBig(gra, iX, iY, iWidth, 12);
	}

	private static void DrawSelectionBarForFontBig(javax.microedition.lcdui.Graphics gra, int iX, int iY, int iWidth,
			int iHeight) {
		SaveScreenClip(gra);
		// Centers the 12-row bar in iHeight with two rows of slack. The default height of 12 gives
		// an offset of -1, so the bar is raised one row.
		int iOffset = (iHeight - 12 - 2) >> 1;
		gra.clipRect(iX, iY + iOffset, (iWidth >> 1) + 1, iHeight);
		GameCanvasEx._sprTextBox.PaintFrame(gra, 7, iX, iY + iOffset, 0, 0, 0);
		SetSavedScreenClip(gra);
		// The right half starts at half the width rounded up. For width 100 the halves overlap by
		// one column; for width 101 they meet exactly.
		gra.clipRect((iX + ((iWidth + 1) >> 1)), iY + iOffset, iWidth >> 1, iHeight);
		GameCanvasEx._sprTextBox.PaintFrame(gra, 8, iX + iWidth, iY + iOffset, 0, 0, 0);
		SetSavedScreenClip(gra);
	}

	private static void DrawSelectionBar(javax.microedition.lcdui.Graphics gra, int iX, int iY, int iWidth) {
		DrawSelectionBar(gra, iX, iY, iWidth, 10);
	}

	private static void DrawSelectionBar(javax.microedition.lcdui.Graphics gra, int iX, int iY, int iWidth, int iHeight) {
		SaveScreenClip(gra);
		// Centers the 10-row bar vertically. Height 16 gives an offset of 3; the default height 10
		// gives 0.
		int iOffset = (iHeight - 10) >> 1;
		gra.clipRect(iX, iY + iOffset, (iWidth >> 1) + 1, 10);
		GameCanvasEx._sprTextBox.PaintFrame(gra, 0, iX, iY + iOffset, 0, 0, 0);
		SetSavedScreenClip(gra);
		gra.clipRect((iX + ((iWidth + 1) >> 1)), iY + iOffset, iWidth >> 1, 10);
		GameCanvasEx._sprTextBox.PaintFrame(gra, 1, iX + iWidth, iY + iOffset, 0, 0, 0);
		SetSavedScreenClip(gra);
	}

	// A color of -1 restores the area from the back buffer instead of filling it
	private static void DrawSelectionTriangleBackground(javax.microedition.lcdui.Graphics gra, int iX, int iY, int iWidth,
			int iHeight, boolean currentlyOnBot, int iTriangleColor) {
		// The clip is saved before the optional clipRect and restored at the end, so the caller's
		// clip survives both branches.
		SaveScreenClip(gra);
		if (iTriangleColor != -1) {
			gra.setColor(iTriangleColor);
			gra.fillRect(iX, iY, iWidth, iHeight);
		} else {
			DrawBackbufferClip(gra, iX, iY, iWidth, iHeight, 0, 0);
		}
		if (currentlyOnBot) {
			gra.clipRect(iX, iY, iWidth, iHeight);
			// The triangle, frame 4, is centered vertically like a 10-row selection bar and is
			// clipped to the given area.
			GameCanvasEx._sprTextBox.PaintFrame(gra, 4, iX, iY + ((iHeight - 10) >> 1), 0, 0, 0);
		}
		SetSavedScreenClip(gra);
	}

	/**
	 * Bit 1 centers and bit 8 right-aligns, the same values as Graphics.HCENTER and
	 * Graphics.RIGHT; centering wins if both are set. Example: x 88, width 101, centered gives 88
	 * - 51 = 37.
	 */
	private static int AlignX(int iX, int iWidth, int iAlignment) {
		if ((iAlignment & 1) != 0) {
			iX -= (iWidth + 1) >> 1;
		} else if ((iAlignment & (1 << 3)) != 0) {
			iX -= iWidth;
		}
		return iX;
	}

	/**
	 * Bit 2 centers and bit 32 bottom-aligns, matching Graphics.VCENTER and Graphics.BOTTOM; any
	 * other alignment leaves iY as the top edge.
	 */
	private static int AlignY(int iY, int iHeight, int iAlignment) {
		if ((iAlignment & (1 << 1)) != 0) {
			iY -= (iHeight + 1) >> 1;
		} else if ((iAlignment & (1 << 5)) != 0) {
			iY -= iHeight;
		}
		return iY;
	}

	private static void DrawPlayerInfosNamePanelBV(int iX, int iY, int iTeamIndex, java.lang.String sName) {
		java.lang.String sCurrTeam = GameCanvasEx._teamCityShort[iTeamIndex];
		sCurrTeam = "\\" + sCurrTeam;
		// The team code is centered 10 columns left of iX and two rows higher, and the name starts
		// left-aligned at iX+21; both go to the front buffer.
		GfxFontDrawStringColor(sCurrTeam, iX - 10, iY - 2, 2, 1, GameCanvasEx.g_graFrontBuffer);
		sName = "\\" + sName;
		GfxFontDrawStringColor(sName, (iX + 20) + 1, iY, 2, 0, GameCanvasEx.g_graFrontBuffer);
	}

	private static void DrawPlayerStatsPanel(javax.microedition.lcdui.Graphics gra, int iX, int iY, int iType, int iTitleRK,
			java.lang.String iNumber) {
		// Type 1 uses frame 1 at 57 wide, type 2 uses frame 2 at 86 wide, and anything else uses
		// frame 0 at 28 wide; the width only serves to center the text.
		int iPanelWidth = 28;
		if (iType == 1) {
			GameCanvasEx._statsBoxes.PaintFrame(gra, 1, iX, iY, 0, 0, 0);
			iPanelWidth = 57;
		} else if (iType == 2) {
			GameCanvasEx._statsBoxes.PaintFrame(gra, 2, iX, iY, 0, 0, 0);
			iPanelWidth = 86;
		} else {
			GameCanvasEx._statsBoxes.PaintFrame(gra, 0, iX, iY, 0, 0, 0);
		}
		// -1 skips the title and null skips the number; the number sits 10 rows below the title,
		// both centered.
		if (iTitleRK != -1) {
			GfxFontDrawStringColor(RM_GetString(iTitleRK), iX + (iPanelWidth >> 1), iY + 2, 2,
					1, GameCanvasEx.g_graFrontBuffer);
		}
		if (iNumber != null) {
			GfxFontDrawStringColor(iNumber, iX + (iPanelWidth >> 1), iY + 2 + 10, 2,
					1, GameCanvasEx.g_graFrontBuffer);
		}
	}

	private static void DrawTopBar(javax.microedition.lcdui.Graphics gra) {
		// Limits drawing to rows 0..14, the stats bar's height plus its top and bottom margin.
		// This clip is not restored on return.
		gra.setClip(0, 0, 176, GameCanvasEx.TOPBAR_STATS_BAR_Y + GameCanvasEx.TOPBAR_STATS_BAR_H + 1);
		GameCanvasEx._topBar.PaintFrame(gra, 0, 0, GameCanvasEx.TOPBAR_STATS_BAR_Y, 0, 0, 0);
		// The panel at TOPBAR_HOME_TEAM_X shows _visitingTeam, and the panel at x 42 shows
		// _homeTeam.
		DrawTopBarTeam(gra, GameCanvasEx.TOPBAR_HOME_TEAM_X, GameCanvasEx.TOPBAR_HOME_TEAM_Y, GameCanvasEx._visitingTeam);
		DrawTopBarTeam(gra, GameCanvasEx.TOPBAR_VISITING_TEAM_X, GameCanvasEx.TOPBAR_VISITING_TEAM_Y, GameCanvasEx._homeTeam);
		DrawTopBarStats(gra, GameCanvasEx.TOPBAR_STATS_BAR_X, GameCanvasEx.TOPBAR_STATS_BAR_TEXT_Y);
	}

	private static void DrawTopBarTeam(javax.microedition.lcdui.Graphics gra, int iX, int iY, int iTeamIndex) {
		java.lang.String sCity = GameCanvasEx._teamCityShort[iTeamIndex];
		// The short score becomes text through string concatenation, so a score of 7 becomes "7"
		// before the prefix is added.
		java.lang.String sScore = "" + GameCanvasEx._totalScore[iTeamIndex];
		DrawTopBarScorePanel(gra, iX, iY, iTeamIndex, sCity, sScore);
	}

	private static void DrawTopBarScorePanel(javax.microedition.lcdui.Graphics gra, int iX, int iY, int iTeamIndex,
			java.lang.String sCity, java.lang.String sScore) {
		// Picks the palette by team index before painting; _cur_pal keeps this value after the
		// call, so later paints of this sprite use the last team's palette.
		GameCanvasEx._teamColors._cur_pal = iTeamIndex;
		GameCanvasEx._teamColors.PaintFrame(gra, 0, iX, iY, 0, 0, 0);
		// The score box frame sits 23 columns in. The city text is centered at 13 and the score at
		// 34, both two rows down.
		GameCanvasEx._topBar.PaintFrame(gra, GameCanvasEx.SPRITE_ID_STATS_PANEL_TOPBAR_BOX_LARGE, iX + 23, iY + 1, 0, 0, 0);
		sCity = "\\" + sCity;
		GfxFontDrawStringColor(sCity, iX + GameCanvasEx.TOPBAR_SCORE_PANEL_LABEL_MARGIN, iY + 2, 2,
				1, GameCanvasEx.g_graFrontBuffer);
		sScore = "\\" + sScore;
		GfxFontDrawStringColor(sScore, iX + GameCanvasEx.TOPBAR_SCORE_PANEL_SCORE_MARGIN, iY + 2, 2,
				1, GameCanvasEx.g_graFrontBuffer);
	}

	// Flags: 4 = strikes, 2 = balls, 1 = outs
	private static void BlinkTopBarStats(int iStatFlags) {
		// First restores the whole update strip from the back buffer, so the previous digit is
		// erased even if nothing new is drawn.
		DrawBackbufferClip(GameCanvasEx.g_graFrontBuffer, GameCanvasEx.TOPBAR_STATS_UPDATE_X, GameCanvasEx.TOPBAR_STATS_BAR_Y, GameCanvasEx.TOPBAR_STATS_UPDATE_W, GameCanvasEx.TOPBAR_STATS_BAR_H, 0, 0);
		java.lang.String sText;
		int iX;
		int iY;
		int iTextAlignment;
		// Flags must match one value exactly; a mix such as 6 restores the strip and draws
		// nothing. Strikes and balls are centered, outs are right-aligned, and all use the caret
		// prefix.
		if (iStatFlags == 4) {
			sText = "^" + GameCanvasEx._strikeCnt;
			iX = GameCanvasEx.TOPBAR_STATS_BAR_X + GameCanvasEx.TOPBAR_STRIKE_TEXT_X_MARGIN;
			iY = GameCanvasEx.TOPBAR_STATS_BAR_TEXT_Y + GameCanvasEx.TOPBAR_TEXT_Y_MARGIN;
			iTextAlignment = 1;
		} else if (iStatFlags == 2) {
			sText = "^" + GameCanvasEx._ballCnt;
			iX = GameCanvasEx.TOPBAR_STATS_BAR_X + GameCanvasEx.TOPBAR_BALL_TEXT_X_MARGIN;
			iY = GameCanvasEx.TOPBAR_STATS_BAR_TEXT_Y + GameCanvasEx.TOPBAR_TEXT_Y_MARGIN;
			iTextAlignment = 1;
		} else if (iStatFlags == 1) {
			sText = "^" + GameCanvasEx._outCnt;
			iX = GameCanvasEx.TOPBAR_STATS_BAR_X + GameCanvasEx.TOPBAR_OUTS_TEXT_X_MARGIN;
			iY = GameCanvasEx.TOPBAR_STATS_BAR_TEXT_Y + GameCanvasEx.TOPBAR_TEXT_Y_MARGIN;
			iTextAlignment = 2;
		} else {
			return;
		}
		GfxFontDrawStringColor(sText, iX, iY, 2, iTextAlignment, GameCanvasEx.g_graFrontBuffer);
	}

	/**
	 * The shared generator used by SetSkyColor's random pick; it must be assigned before a
	 * repeated period-3 request.
	 */
	static Random _rand;

}
