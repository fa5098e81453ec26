/*
 * Draws baseball HUD pieces and dialog boxes on a 176 by 220 area through the shared static
 * Graphics g_graFrontBuffer, and randomly picks the next jumbotron animation. Message boxes render
 * once into a back buffer, guarded by _backDrawn, then copy a screen strip back. The two-answer
 * box also reads m_keys_pressed every frame to move a selection and report a confirmation. Pitcher
 * panels read rows of _teamRosterPitcher, or pitcherStats when _gameMode is above 1. Stamina
 * readouts compare column 29 of the row at _offsetToPitcher with five times column 6, so that
 * index must be set before they draw.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvasEx extends Canvas implements Runnable {

	static Object[] RM_Resource;

	/**
	 * Palette id for multi-string text; -1 is the default, and DrawBatterViewStamina sets 92 only
	 * around its warning line.
	 */
	static int m_iMultiStringPalId = -1;

	// pitches
	static CObject _objBatter;

	static CObject _objBall;

	// animations
	static ASprite[] pStaticASprite = new ASprite[37];

	// game
	static int _gameMode;

	// drawing
	static boolean _drawPitchSpeed;

	/**
	 * While true, the message boxes skip rebuilding their back-buffer image, so a box is composed
	 * once until something clears this flag.
	 */
	static boolean _backDrawn;

	static short[][] _teamRoster;

	static short[][] _teamRosterPitcher;

	static String[] _teamPlayerNames;

	/**
	 * Per-team index of the current pitcher, used both as a roster row and as an offset into
	 * _teamPlayerNames.
	 */
	static byte[] _lineupPitcher;

	static int _teamOnDefense;

	static boolean _drawPlayerInfoBoxes = true;

	// CALL
	static boolean _drawCall;

	// jumbotron
	static int _jumbotronAnim;

	/**
	 * Indexed by roster column 10, so that value must stay within 0..9.
	 */
	static final String[] POS_NAME = { "B", "P", "C", "1B", "2B", "3B", "SS", "LF", "CF", "RF" };

	/**
	 * Bit 0x10 must be set for DrawBatterViewPitcherInfos to draw anything.
	 */
	static int _refreshInfoType;

	static short[][] pitcherStats;

	static int[] _adAnim;

	static int _adTimer;

	static int[] _calls;

	// votes
	static int _yesNoPositionY;

	static int m_keys_pressed;

	/**
	 * Holds the highlighted answer of the two-answer box, always 0 or 1.
	 */
	private static int m_iPageStart;

	// menu system
	static String _optSubTitle;

	/**
	 * Row of _teamRosterPitcher whose stamina and pitch types are drawn.
	 */
	static int _offsetToPitcher;

	static Graphics g_graFrontBuffer;

	static Random _rand;

	private static void LoadRandomJumbotronAnim() {
		// Java's % keeps the sign of nextInt, so the raw value is in -99..99 and abs maps it to
		// 0..99.
		int valTrig = Math.abs(_rand.nextInt() % 100);
		_drawPitchSpeed = false;
		_jumbotronAnim = 0;

		// Bands give 15% each to actions 2, 0, the timer and action 4, then 25% to action 1;
		// values 85..99 match no branch and leave _jumbotronAnim at 0.
		if (valTrig < 15) {
			AOsetNextAction(_adAnim, 2);
			_jumbotronAnim = 1;
			Sound_Play(7, false);
		} else if (valTrig < 30) {
			AOsetNextAction(_adAnim, 0);
			_jumbotronAnim = 1;
		} else if (valTrig < 45) {
			// count down before the next animation
			_adTimer = 50;
			_jumbotronAnim = 2;
		} else if (valTrig < 60) {
			AOsetNextAction(_adAnim, 4);
			_jumbotronAnim = 1;
		} else if (valTrig < 85) {
			AOsetNextAction(_adAnim, 1);
			_jumbotronAnim = 1;
			Sound_Play(16, false);
		}
	}

	private static void FillWithTwoColors(int x, int y, int h, int c) {
		// Both fills start one pixel inside the given corner; h is the width and c the total
		// height.
		x++;
		y++;

		GameCanvasEx.g_graFrontBuffer.setColor(0x01A5FF);
		GameCanvasEx.g_graFrontBuffer.fillRect(x, y, h, c >> 1);

		GameCanvasEx.g_graFrontBuffer.setColor(0x1E65F7);
		// The lower band takes the odd pixel, so c = 7 gives a top band of 3 rows and a bottom
		// band of 4.
		GameCanvasEx.g_graFrontBuffer.fillRect(x, y + (c >> 1), h, (c >> 1) + (c & 1));
	}

	private static void DrawBorderedTriangle(int cx, int cy, int r, int which, int topCol, int bottomCol,
			boolean clipCrop) {
		int x0, y0, x1, y1, x2, y2;
		GameCanvasEx.g_graFrontBuffer.setClip(0, 0, 176, 220);
		// which 0 points up, 1 right, 2 down and any other value left, with the base across the
		// centre.
		switch (which) {
		case 0:
			x0 = cx - r;
			y0 = cy;
			x1 = cx;
			y1 = cy - r;
			x2 = cx + r;
			y2 = cy;
			break;
		case 1:
			x0 = cx;
			y0 = cy - r;
			x1 = cx + r;
			y1 = cy;
			x2 = cx;
			y2 = cy + r;
			break;
		case 2:
			x0 = cx + r;
			y0 = cy;
			x1 = cx;
			y1 = cy + r;
			x2 = cx - r;
			y2 = cy;
			break;
		default:
			x0 = cx;
			y0 = cy + r;
			x1 = cx - r;
			y1 = cy;
			x2 = cx;
			y2 = cy - r;
			break;
		}
		// Cropping narrows the clip to 2r-1 pixels along the base, trimming one pixel from each
		// far base corner.
		if (clipCrop) {
			switch (which) {
			case 0:
				GameCanvasEx.g_graFrontBuffer.setClip(cx - r + 1, 0, 2 * r - 1, 220);
				break;
			case 1:
				GameCanvasEx.g_graFrontBuffer.setClip(0, cy - r + 1, 176, 2 * r - 1);
				break;
			case 2:
				GameCanvasEx.g_graFrontBuffer.setClip(cx - r + 1, 0, 2 * r - 1, 220);
				break;
			default:
				GameCanvasEx.g_graFrontBuffer.setClip(0, cy - r + 1, 176, 2 * r - 1);
				break;
			}
		} else {
			GameCanvasEx.g_graFrontBuffer.setClip(0, 0, 176, 220);
		}
		GameCanvasEx.g_graFrontBuffer.setColor(topCol);
		GameCanvasEx.g_graFrontBuffer.fillTriangle(x0, y0, x1, y1, x2, y2);
		// shrink the triangle to draw the inner part over the border
		switch (which) {
		case 0:
			x0 += 2;
			y0--;
			y1++;
			x2 -= 2;
			y2--;
			break;
		case 1:
			x0++;
			y0 += 2;
			x1--;
			x2++;
			y2 -= 2;
			break;
		case 2:
			x0 -= 2;
			y0++;
			y1--;
			x2 += 2;
			y2++;
			break;
		default:
			x0--;
			y0 -= 2;
			x1++;
			x2--;
			y2 += 2;
			break;
		}
		GameCanvasEx.g_graFrontBuffer.setColor(bottomCol);
		GameCanvasEx.g_graFrontBuffer.fillTriangle(x0, y0, x1, y1, x2, y2);
	}

	private static void DrawDoubleBorderedRoundRect(int x, int y, int w, int h) {
		// Black goes one pixel down-right first so the white outline drawn after sits on top, with
		// the black showing as a shadow.
		GameCanvasEx.g_graFrontBuffer.setColor(0);
		GameCanvasEx.g_graFrontBuffer.drawRoundRect(x + 1, y + 1, w - 1, h - 1, 2, 2);
		GameCanvasEx.g_graFrontBuffer.setColor(0xFFFFFF);
		GameCanvasEx.g_graFrontBuffer.drawRoundRect(x, y, w - 1, h - 1, 2, 2);
	}

	private static void SetCall(int call) {
		// Centres the animation at 88,110 and rewinds it so each call replays from its first
		// frame.
		AOsetPosition(_calls, 88, 110);
		AOsetNextAction(_calls, call, false);
		AOrewind(_calls);
		_drawCall = true;
	}

	private static void DrawChangingSideMessageBox(int titleId, int textId, int centerY) {
		DrawChangingSideMessageBox(RM_GetString(titleId), RM_GetString(textId), centerY);
	}

	private static void DrawChangingSideMessageBox(String title, String text, int centerY) {
		GfxFontReSetSpacing();
		int width = Math.max(170, GfxFontGetStringWidth(title) + 6);
		// Shift binds looser than minus, so this is (176 - width) / 2: width 170 gives left 3.
		int left = 176 - width >> 1;
		if (!_backDrawn) {
			String body = "~" + text;
			// The box has a fixed height of 79, so subtracting 39 centres it on centerY.
			int top = centerY - 39;
			g_graFrontBuffer.setClip(0, 0, 176, 220);
			RedirectToBackBufferBegin(16);
			DrawTextBoxTitleWithSignature(g_graFrontBuffer, left, top, width, 79, 0, title, 1, !_backDrawn);
			top += 6;
			g_graFrontBuffer.setClip(0, 0, 176, 220);
			GfxFontDrawMultiStringsColor(body, left + 4, top + 18, 2, 0, false);
			RedirectToBackBufferEnd();
			// After top grew by 6, the copied strip starts 4 pixels above the box and reaches down
			// to y 210.
			DrawBackbufferClip(g_graFrontBuffer, 0, top - 10, 176, 220 - top, 0, 0);
		}
		_backDrawn = true;
	}

	// Returns -1 or 1 once an answer is confirmed, 0 otherwise.
	private static int DrawJustifiedMessageBox$43d649c4(String title, String text, int centerY, int mode) {
		int result = 0;
		// Keys are read only when answers are shown; mode 0 always returns 0.
		if (mode != 0) {
			if ((m_keys_pressed & 0x240208) != 0) {
				// toggle between the two answers
				if (++m_iPageStart > 1) {
					m_iPageStart = 0;
				}
			} else if ((m_keys_pressed & 0x410040) != 0) {
				// Confirming with entry 1 returns 1 and with entry 0 returns -1; the mask tested
				// next always returns -1.
				result = m_iPageStart != 0 ? 1 : -1;
			} else if ((m_keys_pressed & 0x8000) != 0) {
				result = -1;
			}
		}
		GfxFontReSetSpacing();
		int width = Math.max(170, GfxFontGetStringWidth(title) + 6);
		int left = 176 - width >> 1;
		if (!_backDrawn) {
			String body = "~" + text;
			// Nine pixels per text line plus two spare lines: 3 lines with answers give 9 * 5 + 5
			// + 43 = 93, so top is centerY - 46 and the answers sit 62 pixels below it.
			int height = 9 * (GfxFontGetLinesInString(body) + 2) + 5;
			if (mode != 0) {
				height += 43;
			} else {
				height += 10;
			}
			int top = centerY - (height >> 1);
			_yesNoPositionY = top + height - 31;
			g_graFrontBuffer.setClip(0, 0, 176, 220);
			// Mode 1 redraws the batter view background and mode 2 the exhibition screen without a
			// subtitle, before the box is composed over them.
			if (mode == 1) {
				DrawBackgroundImage(false, 220);
			} else if (mode == 2) {
				_optSubTitle = null;
				GameExhibitionStaticInterface(0);
			}
			RedirectToBackBufferBegin(16);
			DrawTextBoxTitle(g_graFrontBuffer, left, top, width, height, 0, title, 1, !_backDrawn);
			top += 6;
			g_graFrontBuffer.setClip(0, 0, 176, 220);
			GfxFontDrawMultiStringsColor(body, 88, top + 18, 2, 1, false);
			RedirectToBackBufferEnd();
			DrawBackbufferClip(g_graFrontBuffer, 0, top - 10, 176, 220 - top, 0, 0);
		}
		// The answer rows redraw on the first frame or any key press: the back-buffer strip under
		// them is restored, then the bar is drawn 11 pixels lower per index.
		if (mode != 0 && (!_backDrawn || m_keys_pressed != 0)) {
			if (!_backDrawn) {
				GameExhibitionDrawSoftKeys(131073, true);
			}
			DrawBackbufferClip(g_graFrontBuffer, left + 5, _yesNoPositionY - 1, width - 10, 20, 0, 0);
			DrawSelectionBar(g_graFrontBuffer, left + 5, _yesNoPositionY - 1 - 1 + m_iPageStart * 11, width - 10);
			// Both answer strings go in one multi-string, split by "|" into two rows matching
			// selection indices 0 and 1.
			GfxFontDrawMultiStringsColor("\\" + RM_GetString(11862038) + "|" + "\\" + RM_GetString(11862037), 88,
					_yesNoPositionY - 1, 2, 1, false);
		}
		_backDrawn = true;
		return result;
	}

	private static void FillScreen(int color) {
		GameCanvasEx.g_graFrontBuffer.setColor(color);
		GameCanvasEx.g_graFrontBuffer.setClip(0, 0, 176, 220);
		GameCanvasEx.g_graFrontBuffer.fillRect(0, 0, 176, 220);
	}

	private static void DrawBackgroundImage(boolean hidden, int yAlign) {
		if (hidden) {
			GameCanvasEx.g_graFrontBuffer.setClip(0, 0, 176, 220);
		}
		DrawBatterViewFromBackBuffer(0, yAlign, hidden);
	}

	private static void DrawGradiant(Graphics g, int x, int y, int h, int c, int colorFrom, int colorTo, int steps) {
		// color channels in 7-bit fixed point
		int red = ((colorFrom & 0xFF0000) >> 16) << 7;
		int green = ((colorFrom & 0xFF00) >> 8) << 7;
		int blue = (colorFrom & 0xFF) << 7;
		// From black to 0xFF0000 in 4 steps, redStep is 32640 / 4 = 8160, so the second band gets
		// red (8160 + 64) >> 7 = 64.
		int redStep = ((((colorTo & 0xFF0000) >> 16) << 7) - red) / steps;
		int greenStep = ((((colorTo & 0xFF00) >> 8) << 7) - green) / steps;
		int blueStep = (((colorTo & 0xFF) << 7) - blue) / steps;
		for (int step = 0; step < steps; step++) {
			int offset = step * c / steps;
			g.setColor(((((red + 64) >> 7) << 16) + (((green + 64) >> 7) << 8) + ((blue + 64) >> 7)));
			// Bands start at step * c / steps but are (c + steps) / steps tall, so they overlap
			// instead of leaving gaps: c = 10, steps = 4 gives offsets 0, 2, 5, 7 with height 3.
			g.fillRect(x, y + offset, h, ((c + steps) / steps));
			red += redStep;
			green += greenStep;
			blue += blueStep;
		}

	}

	private static void DrawGradiantForBackground$64ddb84c(Graphics g, int x, int y, int h, int c, int colorFrom,
			int colorTo) {
		// fills with the middle color of the gradient
		g.setColor(
				(((((((((colorTo & 0xFF0000) >> 16) << 7) + (((colorFrom & 0xFF0000) >> 16) << 7)) / 2) + 64)) >> 7) << 16)
						+ (((((((((colorTo & 0xFF00) >> 8) << 7) + (((colorFrom & 0xFF00) >> 8) << 7)) / 2) + 64)) >> 7) << 8)
						+ (((((((((colorTo & 0xFF) << 7) + (((colorFrom & 0xFF) << 7))) / 2) + 64)) >> 7) << 0))
		);

		// Black and 0xFF0000 average to 16320, which rounds to red 128, filling 0x800000.
		g.fillRect(x, y, h, c);
	}

	private static void DrawPitcherName(int team, int x, int y, int align) {
		// Names are stored 20 per team, with the pitcher entries starting 11 slots in: team 1 with
		// pitcher 2 reads entry 33.
		GfxFontDrawStringColor(_teamPlayerNames[team * 20 + 8 + 3 + _lineupPitcher[team]], x, y, 2, align,
				g_graFrontBuffer);
	}

	private static void DrawPitcherStats(int pitcher, int x, int y, boolean newLine, boolean highlight) {
		// Above mode 1 the record comes from pitcherStats columns 0, 1 and 2; otherwise from
		// roster columns 2, 3 and 4.
		String era = GetPitcherERA((_gameMode > 1 ? pitcherStats[pitcher][2] : _teamRosterPitcher[pitcher][4]),
				_gameMode > 1);
		short wins = _gameMode > 1 ? pitcherStats[pitcher][0] : _teamRosterPitcher[pitcher][2];
		short losses = _gameMode > 1 ? pitcherStats[pitcher][1] : _teamRosterPitcher[pitcher][3];

		String s = wins + " - " + losses;
		if (newLine) {
			s += "|";
		}
		s += " " + era + " " + RM_GetString(11534370);
		// A nonzero roster column 19 selects the LHP label.
		s += _teamRosterPitcher[pitcher][19] != 0 ? " (LHP)" : " (RHP)";
		// The highlight changes only the fifth drawing argument, from 1 to 2.
		if (highlight) {
			GfxFontDrawMultiStringsColor(s, x, y, 2, 2, false);
		} else {
			GfxFontDrawMultiStringsColor(s, x, y, 2, 1, false);
		}
	}

	private static void DrawBatterViewStamina() {
		// The readout goes to the right side at x 124 when _battingSide is 0, otherwise to the
		// left at 13.
		int x = _objBatter._battingSide == 0 ? 124 : 13;
		int percent;
		String s;
		int textX;
		int textY;
		if ((percent = _teamRosterPitcher[_offsetToPitcher][29] * 100
				/ (_teamRosterPitcher[_offsetToPitcher][6] * 5)) >= 60) {
			s = RM_GetString(11534346);
			textX = x + 19;
			textY = 195;
		} else {
			s = RM_GetString(11534355);
			textX = x + 19;
			textY = 194;
		}
		GfxFontDrawStringColor(s, textX, textY, 2, 1, g_graFrontBuffer);
		DrawStaminaBar(x, 190, 39, 4);
		if (percent < 60) {
			// The palette is set only for this line and reset to -1 so later multi-strings use the
			// default.
			m_iMultiStringPalId = 92;
			GfxFontDrawMultiStringsColor(RM_GetString(11534380), x + 19, 201, 2, 1, false);
			m_iMultiStringPalId = -1;
		}
	}

	private static void DrawBatterViewPitcherInfos(boolean drawFirst, boolean batterSide) {
		if (!_drawPlayerInfoBoxes) {
			return;
		}

		if ((_refreshInfoType & 0x10) == 0) {
			return;
		}
		int x;
		int y;
		if (drawFirst) {
			x = batterSide ? 20 : 120;
			y = 200;
		} else {
			x = 83;
			y = 125;
		}

		GameCanvasEx.g_graFrontBuffer.setClip(0, 0, 176, 220);
		// full screen panel
		pStaticASprite[7].PaintFrame(GameCanvasEx.g_graFrontBuffer, 5 - _teamOnDefense, x, y, 0, 0, 0);

		DrawPlayerInfosNamePanelBV$14de696d(x + 5 + 2, y + 7 - 3, _teamOnDefense,
				_teamPlayerNames[_teamOnDefense * 20 + 8 + 3 + _lineupPitcher[_teamOnDefense]]);
		DrawStaminaBar(x + 6, y + 72, 67, 4);
		int pitcher = _lineupPitcher[_teamOnDefense];
		String s = GetPitcherERA((_gameMode > 1 ? pitcherStats[pitcher][2] : _teamRosterPitcher[pitcher][4]),
				_gameMode > 1);
		short wins = _gameMode > 1 ? pitcherStats[pitcher][0] : _teamRosterPitcher[pitcher][2];
		short losses = _gameMode > 1 ? pitcherStats[pitcher][1] : _teamRosterPitcher[pitcher][3];
		// Saves exist only above mode 1; strikeouts come from pitcherStats column 6 there,
		// otherwise roster column 1.
		short saves = _gameMode > 1 ? pitcherStats[pitcher][7] : 0;
		short strikeOuts = _gameMode > 1 ? pitcherStats[pitcher][6] : _teamRosterPitcher[pitcher][1];

		int labelX = x + 5;
		int valueX = x + 75;
		// Rows are 10 pixels apart from y + 24, with labels left of x + 5 and values ending at x +
		// 75; the SAVE row is added only above mode 1.
		int l = y + 24;
		GfxFontDrawStringColor("\\POS", labelX, l, 2, 0, g_graFrontBuffer);
		GfxFontDrawStringColor("\\" + POS_NAME[_teamRoster[pitcher][10]], valueX, l, 2, 2, g_graFrontBuffer);

		l += 10;
		GfxFontDrawStringColor("\\RECORD", labelX, l, 2, 0, g_graFrontBuffer);
		GfxFontDrawStringColor("\\" + wins + "-" + losses, valueX, l, 2, 2, g_graFrontBuffer);

		l += 10;
		GfxFontDrawStringColor("\\ERA", labelX, l, 2, 0, g_graFrontBuffer);
		GfxFontDrawStringColor("\\" + s, valueX, l, 2, 2, g_graFrontBuffer);

		l += 10;
		GfxFontDrawStringColor("\\SO", labelX, l, 2, 0, g_graFrontBuffer);
		GfxFontDrawStringColor("\\" + strikeOuts, valueX, l, 2, 2, g_graFrontBuffer);

		if (_gameMode > 1) {
			l += 10;
			GfxFontDrawStringColor("\\SAVE", labelX, l, 2, 0, g_graFrontBuffer);
			GfxFontDrawStringColor("\\" + saves, valueX, l, 2, 2, g_graFrontBuffer);
		}
		GfxFontDrawStringColor("THIS SEASON", x + 40, y + 13, 2, 1, g_graFrontBuffer);

	}

	private static void DrawPitchSelection(int i, int h, boolean flag) {
		int c = -1;
		GfxFontReSetSpacing();
		g_graFrontBuffer.drawImage((Image) RM_Resource[21], i, h, Graphics.TOP | Graphics.LEFT);
		if (flag) {
			// Without the flag, c stays -1 as the selected type, so the ">" marker is placed only
			// when the flag is set.
			c = _objBall._update;
		}
		// pitch type 8 means no pitch in that slot
		int j = GetPitchType(1, _offsetToPitcher);
		// Slot 1 goes top centre at y 136, slots 2 and 3 left and right at 157 and slot 4 bottom
		// centre at 168, all offset by the batting side.
		if (j != 8) {
			// Pitch names use consecutive string ids, one per pitch type, starting at 11599894.
			String s = (c == j ? ">" : "") + RM_GetString(11599894 + j);
			GfxFontDrawStringColor("\\" + s, (_objBatter._battingSide == 0 ? 121 : 10) + 22 + 1, 136, 2, 1,
					g_graFrontBuffer);
		}
		j = GetPitchType(2, _offsetToPitcher);
		if (j != 8) {
			String s = (c == j ? ">" : "") + RM_GetString(11599894 + j);
			GfxFontDrawMultiStringsColor("\\" + s, (_objBatter._battingSide == 0 ? 121 : 10) + 2, 157, 2, 0, true);
		}
		j = GetPitchType(3, _offsetToPitcher);
		if (j != 8) {
			String s = (c == j ? ">" : "") + RM_GetString(11599894 + j);
			GfxFontDrawMultiStringsColor("\\" + s, (_objBatter._battingSide == 0 ? 121 : 10) + 45 - 2, 157, 2, 2,
					true);
		}
		j = GetPitchType(4, _offsetToPitcher);
		if (j != 8) {
			String s = (c == j ? ">" : "") + RM_GetString(11599894 + j);
			GfxFontDrawStringColor("\\" + s, (_objBatter._battingSide == 0 ? 121 : 10) + 22 + 1, 168, 2, 1,
					g_graFrontBuffer);
		}
	}

	private static void DrawStaminaBar(int i, int h, int c, int j) {
		GameCanvasEx.g_graFrontBuffer.setClip(0, 0, 176, 220);
		GameCanvasEx.g_graFrontBuffer.setColor(0);
		GameCanvasEx.g_graFrontBuffer.fillRect(i, h, c, j);
		// Fill width is the stamina fraction of the c - 2 inner pixels: c = 39 with 150 of 200
		// gives 150 * 37 / 200 = 27.
		int filled = _teamRosterPitcher[_offsetToPitcher][29] * (c - 2)
				/ (_teamRosterPitcher[_offsetToPitcher][6] * 5);
		final int qColor[] = { 0xED1455, 0xFDAA59, 0xE4E542, 0x17CF59, 0xFF0000, 0x00FF00, 0x0000FF };
		int padding = (c - 1) / 3;
		int colorIndex = 0;

		// each part blends from one color to the next
		while (filled > 0) {
			int color = qColor[colorIndex];
			colorIndex++;
			// Parts start one pixel inside the black frame at j - 2 tall; each returned width is
			// taken off the remaining fill and moves x right, with every part blending from one
			// table color into the next.
			int drawn = DrawStaminaBarPart(i + 1, h + 1, j - 2, filled, padding, color, qColor[colorIndex]);
			filled -= drawn;
			i += drawn;
		}
	}
}
