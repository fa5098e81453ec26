import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameWorld extends Canvas implements Runnable {

	private static String[] members = { "B", "P", "C", "1B", "2B", "3B", "SS", "LF", "CF", "RF" };

	private static Object[] dataBuilders;
	private static byte[] GAME_PIN;
	private static byte[] headerBytes = { 82, 77, 35 };
	private static int homeSite;
	private static int visitorSite;
	private static Image backgroundImage;
	private static int currentLayout;
	static int cameraX;
	private static int[][] zipBuffer = buildCurveNormals(clipRects);
	private static boolean stateFlag = false;
	static int frameCounter;
	static int screenState;
	private static int[] cursorIndex = { 0, 0 };
	static Sprite2[] sprites = new Sprite2[40];
	static byte animationPhase;
	static int gameMode;
	static boolean redrawNeeded;
	private static boolean musicEnabled;
	private static boolean extraFlag;
	private static byte[] paletteIds = new byte[2];
	private static byte[] paletteTable;
	private static int homeIndex;
	private static byte[] defaultSlots = { 18, 20 };
	private static int[][] cameraTable;
	private static boolean AUTOMATIC_SWITCH_OUT;
	private static Sprite2 ball;
	static boolean autoPlay = true;
	private static boolean tertiaryOption = true;
	private static int regionX;
	private static int GAMEOVER;
	private static int regionY;
	private static int regionWidth;
	private static int PAUSE_DURATION = 0;
	private static int scrollX = 0;
	private static int scrollY = 0;
	private static int scrollStep = 0;
	private static int animCounter;
	private static int flagBits;
	private static boolean primaryOption;
	static int keyState;
	private static String[] optionLabels;
	private static String[][] optionChoices;
	private static String menuTitle;
	private static byte[] choiceIndices;
	private static byte[][] optionData;
	private static byte[][] backupBytes;
	static int menuCount;
	private static int previousCursor;
	private static int currentPlayerId;
	static byte[] dataBlock;
	private static Graphics screenGraphics;
	private static byte menuContext;
	private static byte gameState;

	private static void initOptionsMenu() {
		menuTitle = null;
		optionLabels = new String[5];
		optionChoices = new String[5][];
		choiceIndices = new byte[5];
		optionLabels[0] = getString(13959178);
		optionChoices[0] = new String[] { getString(13959190), getString(13959189) };
		choiceIndices[0] = (byte) (primaryOption ? 1 : 0);
		optionLabels[1] = getString(13959187);
		optionChoices[1] = optionChoices[0];
		choiceIndices[1] = (byte) (autoPlay ? 1 : 0);
		optionLabels[2] = getString(13959205);
		optionChoices[2] = optionChoices[1];
		choiceIndices[2] = (byte) (tertiaryOption ? 1 : 0);
		optionLabels[3] = getString(13959179);
		optionChoices[3] = new String[] { getString(13959193), getString(13959194) };
		choiceIndices[3] = (byte) (homeSite == 0 ? 0 : 1);
		optionLabels[4] = getString(13959180);
		optionChoices[4] = optionChoices[3];
		choiceIndices[4] = (byte) (visitorSite == 0 ? 0 : 1);
		redrawNeeded = false;
		cursorIndex[0] = 0;
		frameCounter = 0;
		if (gameState == 3) {
			gameState = 4;
		}

	}

	private static void updateOptionsMenu() {
		if (!redrawNeeded) {
			if (menuContext == 2) {
				drawMainMenu(1);
			} else {
				boolean skipped = false;
				drawScoreboard(false);
				drawStatusBar(1, true);
			}
		}
		if (menuContext == 2) {
			drawSelectionList(0, 85, 128, 10, true, null);
		} else {
			drawSelectionList(0, 80, 128, 10, true, menuTitle);
		}
		redrawNeeded = true;
		updateOptionValues();
		if ((keyState & 1573024) != 0) {
			int n;
			if (cursorIndex[0] == 3) {
				n = homeSite = choiceIndices[3] == 0 ? 0 : 100;
				playTrack(4, true);
			}
			if (cursorIndex[0] == 4) {
				n = visitorSite = choiceIndices[4] == 0 ? 0 : 100;
				if (n == 0) {
					stopPlayer();
				} else {
					playTrack(10, true);
				}
				return;
			}
		} else if ((keyState & 32768) != 0) {
			if (choiceIndices[0] == 0) {
				primaryOption = false;
			} else {
				if (!primaryOption) {
					flagBits = 0;
				}
				primaryOption = true;
			}
			autoPlay = choiceIndices[1] == 1;
			tertiaryOption = choiceIndices[2] == 1;
			saveConfig();
			optionLabels = null;
			optionChoices = null;
			choiceIndices = null;
			optionData = null;
			if (menuContext == 2) {
				playTrack(-1, false);
				setState(2, 1);
			} else {
				cursorIndex[0] = 0;
				screenState = 25;
			}
		}
	}

	private static void drawLabel(String string, int n, int n2, boolean bl) {
		int n3 = textWidth(string);
		drawFrames(screenGraphics, 64 - (n3 >> 1) - 1, n2, n3 + 1, 9, 0, 0);
		if ((frameCounter & 0xF) < 8) {
			drawText(string, 64, n2, 2, 1, screenGraphics);
		}
	}

	private static void buildMenuOptions(int n, int n2, int n3, int n4) {
		optionLabels[n] = getString(n2);
		optionChoices[n] = new String[n4 - n3 + 1];
		int n5 = 0;
		for (int i = n3; i <= n4; ++i) {
			optionChoices[n][n5] = getString(i);
			if (n2 == 13565960) {
				if (i == 13565962) {
					StringBuffer stringBuffer = new StringBuffer();
					String[] stringArray = optionChoices[n];
					int n6 = n5;
					stringArray[n6] = stringBuffer.append(stringArray[n6]).append(" ").append(getString(13631495)).toString();
				} else {
					StringBuffer stringBuffer = new StringBuffer();
					String[] stringArray = optionChoices[n];
					int n7 = n5;
					stringArray[n7] = stringBuffer.append(stringArray[n7]).append(" ").append(getString(13565953)).toString();
				}
			}
			++n5;
		}
	}

	private static void moveCursor(int n, int n2) {
		if ((keyState & n2) != 0) {
			previousCursor = cursorIndex[0];
			if (++cursorIndex[0] >= optionLabels.length) {
				cursorIndex[0] = 0;
			}
		} else if ((keyState & n) != 0) {
			previousCursor = cursorIndex[0];
			if (--cursorIndex[0] < 0) {
				cursorIndex[0] = optionLabels.length - 1;
			}
		}
	}

	private static void updateOptionValues() {
		if ((keyState & 524320) != 0) {
			previousCursor = -1;
			if (--choiceIndices[cursorIndex[0]] < 0) {
				choiceIndices[cursorIndex[0]] = (byte) (optionChoices[cursorIndex[0]].length - 1);
			}
		} else if ((keyState & 1048704) != 0) {
			previousCursor = -1;
			if (++choiceIndices[cursorIndex[0]] >= optionChoices[cursorIndex[0]].length) {
				choiceIndices[cursorIndex[0]] = 0;
			}
		} else if ((keyState & 0x514) != 0) {
			if (screenState == 60) {
				previousCursor = -1;
			}
		}
		if (previousCursor == -1 && cursorIndex[0] == 0 && screenState != 60) {
			redrawNeeded = false;
		}
		moveCursor(262152, 2097664);
	}

	private static void loadGameData() {
		markLoaded(106);
		markLoaded(137);
		loadResources();
		int n = 0;
		backupBytes = new byte[30][5];
		byte[] byArray = (byte[]) dataBuilders[137];
		menuTitle = getString(13565969);
		if (gameState == 20) {
			choiceIndices = new byte[1];
		} else {
			choiceIndices = new byte[2];
		}
		optionLabels = new String[] { new StringBuffer().append("\\").append(getString(13565956)).toString(),
				new StringBuffer().append("\\").append(getString(13565957)).toString() };
		optionChoices = new String[1][30];
		for (byte b = 0; b < 30; b = (byte) (b + 1)) {
			optionChoices[0][b] = getString(b + 6946846);
			for (int i = 0; i < 5; ++i) {
				backupBytes[b][i] = byArray[n++];
			}
		}
		if (defaultSlots[0] == -1) {
			choiceIndices[0] = 18;
		} else {
			choiceIndices[0] = defaultSlots[0];
		}
		ball = loadSprite(30, 0, false);
		paletteIds[0] = paletteTable[choiceIndices[0]];
		if (gameMode <= 1) {
			if (defaultSlots[1] == -1) {
				choiceIndices[1] = 20;
			} else {
				choiceIndices[1] = defaultSlots[1];
			}
			paletteIds[1] = paletteTable[choiceIndices[1]];
			if (homeIndex == 0) {
				++paletteIds[0];
			} else {
				++paletteIds[1];
			}
		}
		cameraTable = new int[2][];
		cameraTable[0] = initSlot(74, 14, true);
		cameraTable[1] = initSlot(74, 14, false);
		setSpritePosition(cameraTable[0], 31, 93);
		setSpritePosition(cameraTable[1], 95, 93);
		queueAnimation(cameraTable[0], 0, true);
		queueAnimation(cameraTable[1], 1, true);
		menuCount = 0;
		cursorIndex[0] = 0;
		redrawNeeded = false;
		loadSpriteFrames();
		gameState = 11;
		drawMainMenu(0);
	}

	private static void drawHeaderPanel() {
		screenGraphics.setColor(1260130);
		screenGraphics.fillRoundRect(1, 37, 125, 112, 20, 18);
		screenGraphics.setColor(10061960);
		screenGraphics.drawLine(1, 37, 126, 31);
		screenGraphics.setColor(4947359);
		screenGraphics.fillRoundRect(4, 92, 120, 38, 10, 10);
		screenGraphics.fillRoundRect(4, 55, 55, 28, 9, 7);
		screenGraphics.fillRoundRect(69, 55, 55, 28, 9, 7);
		screenGraphics.setColor(16120821);
		screenGraphics.fillRoundRect(2, 36, 125, 9, 3, 5);
		screenGraphics.fillRoundRect(4, 47, 55, 9, 3, 5);
		screenGraphics.fillRoundRect(69, 47, 55, 9, 3, 5);
		screenGraphics.fillRoundRect(4, 85, 119, 9, 3, 5);
		screenGraphics.setColor(13423826);
		screenGraphics.fillRoundRect(2, 40, 124, 2, 0, 0);
		screenGraphics.fillRoundRect(4, 51, 55, 2, 0, 0);
		screenGraphics.fillRoundRect(69, 51, 55, 2, 0, 0);
		screenGraphics.fillRoundRect(4, 89, 119, 2, 0, 0);
		screenGraphics.setColor(4095);
		for (int n = 0; n < choiceIndices.length; ++n) {
			setTextMetrics(-1, 3, 10);
			int n2 = 32;
			if (n > 0) {
				n2 += 64;
				drawText(new StringBuffer().append('\\').append(getString(13631496)).toString(), 64, 37, 2, 1, screenGraphics);
			}
			if (n == 0) {
				drawText(new StringBuffer().append("").append('\\').append(getString(13565956)).toString(), n2, 37, 2, 1, screenGraphics);
			}
			if (n != 1)
				continue;
			drawText(new StringBuffer().append("").append('\\').append(getString(13565957)).toString(), n2, 37, 2, 1, screenGraphics);
		}
	}

	private static void drawMainScreen() {
		if (!redrawNeeded) {
			int n = choiceIndices.length == 1 ? 10 : 11;
			if (currentLayout != n) {
				beginScreenMode(n);
				drawMainMenu(65537);
			}
			drawMainMenu(65537);
			restoreGraphics();
		}
		screenGraphics.drawImage(backgroundImage, 0, 0, 20);
		screenGraphics.setColor(1260130);
		screenGraphics.fillRoundRect(1, 37, 125, 112, 20, 18);
		screenGraphics.setColor(10061960);
		screenGraphics.setColor(4947359);
		screenGraphics.fillRoundRect(4, 107, 120, 38, 10, 10);
		screenGraphics.fillRoundRect(4, 55, 55, 41, 9, 7);
		screenGraphics.fillRoundRect(69, 55, 55, 41, 9, 7);
		screenGraphics.setColor(16120821);
		screenGraphics.fillRoundRect(2, 36, 125, 9, 3, 5);
		screenGraphics.fillRoundRect(4, 47, 55, 9, 3, 5);
		screenGraphics.fillRoundRect(69, 47, 55, 9, 3, 5);
		screenGraphics.fillRoundRect(4, 97, 119, 9, 3, 5);
		screenGraphics.setColor(13423826);
		screenGraphics.fillRoundRect(2, 40, 124, 2, 0, 0);
		screenGraphics.fillRoundRect(4, 51, 55, 2, 0, 0);
		screenGraphics.fillRoundRect(69, 51, 55, 2, 0, 0);
		screenGraphics.fillRoundRect(4, 101, 119, 2, 0, 0);
		screenGraphics.setColor(4095);
		for (int n = 0; n < choiceIndices.length; ++n) {
			setTextMetrics(-1, 3, 10);
			int n3 = 32;
			if (n > 0) {
				n3 += 64;
				drawText(new StringBuffer().append('\\').append(getString(13631496)).toString(), 64, 37, 2, 1, screenGraphics);
			}
			if (n == 0) {
				drawText(new StringBuffer().append("").append('\\').append(getString(13565956)).toString(), n3, 37, 2, 1, screenGraphics);
			}
			if (n != 1)
				continue;
			drawText(new StringBuffer().append("").append('\\').append(getString(13565957)).toString(), n3, 37, 2, 1, screenGraphics);
		}
		for (int n = 0; n < choiceIndices.length; ++n) {
			int n5 = 6;
			if (n > 0) {
				n5 = 79;
			}
			layoutText(getString(13565973), 22 + n * 66, 87, 2, 1, false);
			drawOptionColumn(n5, 97, n, n == 0);
		}
		setTextMetrics(-1, 3, 9);
		layoutText("skill", 63, 98, 2, 1, false);
		layoutText(
				new StringBuffer().append(getString(13959195)).append("|").append(getString(13565976)).append("|").append(getString(13959196))
						.append("|").append(getString(13631489)).append("|").toString(),
				64, 108, 2, 1, false);
		redrawNeeded = true;
		int n = 5;
		drawStyledText(optionChoices[0][choiceIndices[cursorIndex[0]]], 30 + (cursorIndex[0] << 6), 49, 1, -1, true, true, true, false, false);
		screenGraphics.setClip(12, 47, 100, 8);
		drawHeaderPanel();
		--frameCounter;
		for (int i = 0; i < choiceIndices.length; ++i) {
			screenGraphics.setClip(0, 0, 128, 160);
			ball.setPalette(i);
			ball.drawFrames(screenGraphics, 1, n + 12, 59, 0, 0, 0);
			drawText(optionChoices[0][choiceIndices[i]], 31 + (i << 6), 48, 2, 1, screenGraphics);
			n += 64;
		}
		drawStyledText(optionChoices[0][choiceIndices[cursorIndex[0]]], 30 + (cursorIndex[0] << 6), 49, 1, 13882323, false, true, true, false, false);
		boolean bl = (keyState & 0x100080) != 0;
		boolean bl2 = (keyState & 0x80020) == 0;
		if (bl || !bl2) {
			if (bl) {
				if (++choiceIndices[cursorIndex[0]] >= optionChoices[0].length) {
					choiceIndices[cursorIndex[0]] = 0;
				}
			} else if (--choiceIndices[cursorIndex[0]] < 0) {
				choiceIndices[cursorIndex[0]] = (byte) (optionChoices[0].length - 1);
			}
			byte by = paletteIds[cursorIndex[0]];
			paletteIds[cursorIndex[0]] = paletteTable[choiceIndices[cursorIndex[0]]];
			if (homeIndex == cursorIndex[0]) {
				++paletteIds[cursorIndex[0]];
			}
			if (by != paletteIds[cursorIndex[0]] && by != paletteIds[cursorIndex[0] == 0 ? 1 : 0]) {
				sprites[14].clearCache(cursorIndex[0], 0, -1, true);
			}
			loadSpriteFrames();
		} else if ((keyState & 0x410040) == 0) {
			if ((keyState & 0x8000) != 0) {
				playTrack(-1, false);
				if (cursorIndex[0] == 0) {
					saveOptions();
					if (gameState == 21) {
						gameState = 18;
					} else {
						gameState = 8;
					}
					setScreenMode(0);
				} else {
					cursorIndex[0] = 0;
				}
			} else {
				// no key handled: keep the current screen as drawn
				return;
			}
		} else {
			playTrack(-1, false);
			saveOptions();
			if (gameState == 21) {
				setScreenMode(0);
				currentPlayerId = defaultSlots[0];
				if (gameMode == 4) {
					frameCounter = -2;
					gameState = 75;
				} else {
					gameState = 22;
				}
			} else if (cursorIndex[0] == 0) {
				cursorIndex[0] = 1;
			} else {
				gameMode = 1;
				gameState = 76;
			}
			redrawNeeded = false;
			return;
		}
		redrawNeeded = false;
	}

	private static void saveOptions() {
		if (defaultSlots[0] != choiceIndices[0]) {
			dataBlock = null;
			defaultSlots[0] = choiceIndices[0];
		}
		if (gameState != 21) {
			defaultSlots[1] = choiceIndices[1];
		}
	}

	private static void drawSlotPicker() {
		if (!redrawNeeded) {
			menuTitle = getString(13565969);
			drawMainMenu(65537);
			redrawNeeded = true;
		}
		int n = 0; // x offset
		for (int i = 0; i < 2; ++i) {
			int n3 = 53; // y offset
			for (int j = 0; j < 7; ++j) {
				int n5 = n + 2;
				for (int k = 0; k < 7; ++k) {
					drawTile(k + 43, j + 14, screenGraphics, n5, n3);
					n5 += 8;
				}
				n3 += 8;
			}
			screenGraphics.setClip(n + 2, 52, 56, 57);
			sprites[14].setPalette(i);
			updateAndDrawEntry(cameraTable[i], screenGraphics);
			drawText(optionChoices[0][choiceIndices[i]], n + 31, 99, 2, 1, screenGraphics);
			screenGraphics.setColor(13158600);
			screenGraphics.setClip(0, 0, 128, 160);
			screenGraphics.drawRect(n + 2, 52, 56, 57);
			n += 64;
		}
		drawText(new StringBuffer().append('\\').append(getString(13631496)).toString(), 64, 36, 2, 1, screenGraphics);
		drawText(new StringBuffer().append('\\').append(getString(13565956)).toString(), 32, 36, 2, 1, screenGraphics);
		drawText(new StringBuffer().append('\\').append(getString(13565957)).toString(), 96, 36, 2, 1, screenGraphics);
		drawStyledText(getString(13565970), 64, 127, 4, -1, true, true, true, false, false);
		drawText(getString(13565970), 64, 126, 2, 1, screenGraphics);
		boolean bl = false;
		int n6 = (keyState & 0x80020) != 0 ? 1 : 0;
		if (n6 != 0) {
			bl = true;
			int n7 = paletteIds[0] & 1 ;
			if(n7 == (paletteIds[1] & 1)) {
				if(n7 != 0) {
					paletteIds[0]--;
					paletteIds[1]--;
				} else {
					paletteIds[1]++;
				}
			} else {
				if(n7 == 0) {
					paletteIds[0]++;
					paletteIds[1]--;
				} else {
					paletteIds[1]++;
				}
			}
			redrawNeeded = false;
		} else if ((keyState & 0x100080) != 0) {
			bl = true;
			int n7 = paletteIds[0] & 1;
			if(n7 == (paletteIds[1] & 1)) {
				if(n7 == 0) {
					paletteIds[0]++;
					paletteIds[1]++;
				} else {
					paletteIds[1]--;
				}
			} else {
				if(n7 == 0) {
					paletteIds[1]--;
				} else {
					paletteIds[0]--;
					paletteIds[1]++;
				}
			}
			redrawNeeded = false;
		} else if ((keyState & 0x410040) != 0) {
			playTrack(-1, false);
			gameMode = 1;
			frameCounter = 0;
			cursorIndex[0] = 0;
			redrawNeeded = false;
			setScreenMode(0);
			gameState = 72;
		} else if ((keyState & 0x8000) != 0) {
			redrawNeeded = false;
			gameState = 11;
		}
		if(bl) {
			sprites[14].clearCache(0, 0, -1, true);
			sprites[14].clearCache(1, 0, -1, true);
			loadSpriteFrames();
		}
	}

	private static void drawOptionColumn(int n, int n2, int n3, boolean bl) {
		for (int n4 = 0; n4 < backupBytes[cursorIndex[0]].length; ++n4) {
			if (bl && n4 != 0) {
				drawNumber(backupBytes[choiceIndices[n3]][n4], n, n2 + 1 + 1);
				drawBox(n + 11, n2 + 1 + 1, 30, 6, (backupBytes[choiceIndices[n3]][n4] / 7) << 1);
			} else if (n4 != 0) {
				drawBox(n, n2 + 1 + 1, 30, 6, (backupBytes[choiceIndices[n3]][n4] / 7) << 1);
				drawNumber(backupBytes[choiceIndices[n3]][n4], n + 30 + 2, n2 + 1 + 1);
			} else if (n4 == 0 && bl) {
				drawNumber(backupBytes[choiceIndices[n3]][0], n + 37, n2 + 1 + 1 - 12);
			} else if (!bl && n4 == 0) {
				drawNumber(backupBytes[choiceIndices[n3]][0], n + 37 - 5, n2 + 1 + 1 - 12);
			}
			n2 += 9;
		}
	}

	private static void drawNumber(int n, int n2, int n3) {
		if (n < 70) {
			drawText(new StringBuffer().append("").append(n).toString(), n2, n3, 2, 0, screenGraphics);
		} else if (n < 80) {
			drawText(new StringBuffer().append("\u0002").append(n).toString(), n2, n3, 2, 0, screenGraphics);
		} else if (n < 90) {
			drawText(new StringBuffer().append("\\").append(n).toString(), n2, n3, 2, 0, screenGraphics);
		} else {
			drawText(new StringBuffer().append("\u0003").append(n).toString(), n2, n3, 2, 0, screenGraphics);
		}
	}

	private static void drawBox(int n, int n2, int n3, int n4, int n5) {
		screenGraphics.setClip(0, 0, 128, 160);
		screenGraphics.setColor(1261724);
		screenGraphics.drawRect(n, n2, n3, n4);
		--n4;
		screenGraphics.setColor(5658198);
		screenGraphics.fillRect(n + 1, n2 + 1, n3 - 1, n4);
		drawSplitBar(n, n2, n5, n4);
	}

}
