/*
 * Renders a baseball game's field and batter view through a wrap-around back buffer, and keeps the
 * team palettes and player skins those views are drawn with. The tiled field scrolls by redrawing
 * into the buffer only the 12-pixel tiles that newly came into view, then blits the buffer to the
 * screen in up to four clipped pieces. The batter view shifts the scene vertically, draws sky in
 * the strip this exposes, and erases only the regions behind the batter and pitcher once the
 * background is drawn. Shared static state, mainly BackBuffer_nContent, the nPrevAlign values and
 * _backDrawn, decides whether each frame does a full or a partial redraw.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvasEx extends Canvas implements Runnable {
   static short[][] _teamRoster;
   static CObject _objBatter;
   static boolean _backDrawn = false;
   static byte[] _selCol = new byte[]{0, 0};
   static short[] _firstRow = new short[]{0, 0};
   static short[] _lastRow = new short[2];
   static int _selectedPlayerLineupID;
   static int _selectedMode;
   static boolean sortSmallToBig;
   static int _pitcherPitchingSide;
   static int _timer;
   static Graphics pBufferedGraphics;
   static int nBufferWidth;
   static int nBufferHeight;
   static int BackBuffer_nContent;
   /**
    * One byte per stored tile, 53 columns by 47 rows (2491), read unsigned with & 255.
    */
   static byte[] pTileIndexData = new byte[2491];
   static int nPrevAlignX0 = 0;
   static int nPrevAlignY0 = 0;
   /**
    * World scroll position in pixels; DrawQuads derives tile alignment and buffer wrap offsets
    * from it.
    */
   static int nPositionX = 0;
   static int nPositionY = 0;
   static ASprite pASpriteTileset;
   static int _gameState;
   static int[] _menuPos = new int[]{0, 0};
   static int _gameMode;
   static byte[] _teamPalette = new byte[2];
   static int _batterSkin;
   static boolean _isGameStarted;
   static boolean _updateObjects = true;
   static int _jumbotronAnim;
   static int _msgTime;
   static CObject _hitter;
   static boolean _drawHomerun;
   static Object[] RM_Resource;
   /**
    * Six palettes of 65 colors each (390): the two loaded team palettes at 0 and 65, then copies
    * of them at 130/195 and 260/325 with altered entries.
    */
   static int[] _palettesData = new int[390];
   static CObject _objPitcher;
   static ASprite[] pStaticASprite = new ASprite[37];
   static Image pBufferedLayers;
   static int nPrevAlignX1;
   static int nPrevAlignY1;
   static Graphics g_graFrontBuffer;
   static CObject[] _objects;

   /**
    * Outcomes are chosen only by the collision tests. Touching the foul line gives 127 if the
    * fence bottom is hit, 0 if the fence top test is not positive, and 3 otherwise. Off the foul
    * line, a foul fence test of 0 or more gives 2, one below -512 gives 1, and anything between
    * gives 4.
    */
   static int GetFieldZone(int x, int y) {
      if (CollideFoulballLine(x, y) >= 0) {
         if (CollideOutfieldFenceBottom(x, y) >= 0) {
            return 127;
         }

         if (CollideOutfieldFenceTop(x, y) <= 0) {
            return 0;
         }

         return 3;
      }

      int foulFence = CollideFoulballFence(x, y);
      if (foulFence >= 0) {
         return 2;
      }

      if (foulFence < -512) {
         return 1;
      }

      return 4;
   }

   /**
    * Rounds each size up to a multiple of the 12-pixel tile and adds one more tile of margin, so a
    * partly scrolled edge tile still fits. For example 176x220 becomes 180x228 and then 192x240.
    * Setting nPrevAlignX0 to -1 makes the next DrawQuads repaint the whole buffer.
    */
   private static void SetLayerDrawingMethod$3b4dfe4b(int logicWidth, int logicHeight) {
      nBufferWidth = logicWidth;
      if (nBufferWidth % 12 != 0) {
         nBufferWidth = (nBufferWidth / 12 + 1) * 12;
      }

      nBufferHeight = logicHeight;
      if (nBufferHeight % 12 != 0) {
         nBufferHeight = (nBufferHeight / 12 + 1) * 12;
      }

      nBufferWidth += 12;
      nBufferHeight += 12;
      nBufferWidth += 0;
      nBufferHeight += 0;
      pBufferedLayers = Image.createImage(nBufferWidth, nBufferHeight);
      pBufferedGraphics = pBufferedLayers.getGraphics();
      nPrevAlignY0 = nPrevAlignX0 = -1;
   }

   private static void DrawQuads(Graphics g, int logicWidth, int logicHeight) {
      int nBufferRealWidth = nBufferWidth - 0;
      int nBufferRealHeight = nBufferHeight - 0;
      // Switching the back buffer to tiled content clears it and drops the previous alignment, so
      // the code below takes the full-redraw branch.
      if (BackBuffer_nContent != 6) {
         SetBackBufferCurrentContentType(6);
         ClearBackBuffer(-16776961);
         nPrevAlignY0 = nPrevAlignX0 = -1;
      }

      // Snaps the position down to the tile grid. The covered range spans one tile less than the
      // buffer, leaving the extra tile for scrolling.
      int nAlignX0 = nPositionX / 12 * 12;
      int nAlignY0 = nPositionY / 12 * 12;
      int nAlignX1 = nAlignX0 + nBufferRealWidth - 12;
      int nAlignY1 = nAlignY0 + nBufferRealHeight - 12;
      // Keeps the last tile column inside the 1260-pixel-wide (105-column) field. For example, a
      // position of 1080 with a 192-pixel buffer gives 1080..1260, which is shifted back to
      // 1068..1248.
      if (nAlignX1 >= 1260) {
         nAlignX0 -= 12;
         nAlignX1 -= 12;
      }

      if (nAlignY1 >= 564) {
         nAlignY0 -= 12;
         nAlignY1 -= 12;
      }

      int startQuad;
      int endQuad;
      // An incremental update is only possible if the buffer still holds a valid previous view
      // that overlaps the new one. Otherwise every tile in range is redrawn and the alignment is
      // recorded.
      if (nPrevAlignX0 >= 0 && Math.abs(nAlignX0 - nPrevAlignX0) <= nBufferRealWidth && Math.abs(nAlignY0 - nPrevAlignY0) <= nBufferRealHeight) {
         // only redraw the quads that scrolled into view
         if (nPrevAlignX0 != nAlignX0) {
            if (nPrevAlignX0 < nAlignX0) {
               // Scrolling right draws only the columns past the old right edge, and scrolling
               // left only those before the old left edge. Columns are done before rows, and the
               // row pass uses the updated X range.
               startQuad = nPrevAlignX1 + 12;
               endQuad = nAlignX1;
            } else {
               startQuad = nAlignX0;
               endQuad = nPrevAlignX0 - 12;
            }

            CircularDraw(startQuad, nAlignY0, endQuad, nAlignY1);
            nPrevAlignX0 = nAlignX0;
            nPrevAlignX1 = nAlignX1;
         }

         if (nPrevAlignY0 != nAlignY0) {
            if (nPrevAlignY0 < nAlignY0) {
               startQuad = nPrevAlignY1 + 12;
               endQuad = nAlignY1;
            } else {
               startQuad = nAlignY0;
               endQuad = nPrevAlignY0 - 12;
            }

            CircularDraw(nAlignX0, startQuad, nAlignX1, endQuad);
            nPrevAlignY0 = nAlignY0;
            nPrevAlignY1 = nAlignY1;
         }
      } else {
         CircularDraw(nAlignX0, nAlignY0, nAlignX1, nAlignY1);
         nPrevAlignX0 = nAlignX0;
         nPrevAlignY0 = nAlignY0;
         nPrevAlignX1 = nAlignX1;
         nPrevAlignY1 = nAlignY1;
      }

      // the back buffer wraps around, so the visible area may be split into up to four pieces
      int startX0 = nPositionX % nBufferRealWidth;
      int startY0 = nPositionY % nBufferRealHeight;
      // Example with a buffer width of 192, a position of 100 and a width of 176: the start is 100
      // and the end is 84, so the view wraps. Buffer x 100..191 goes to screen x 0 (92 wide), and
      // buffer x 0..83 goes to screen x 92.
      int endX0 = (nPositionX + logicWidth) % nBufferRealWidth;
      int endY0 = (nPositionY + logicHeight) % nBufferRealHeight;
      if (endX0 > startX0) {
         if (endY0 > startY0) {
            DrawOneQuad(g, startX0, startY0, logicWidth, logicHeight, 0, 0);
         } else {
            DrawOneQuad(g, startX0, startY0, logicWidth, logicHeight - endY0, 0, 0);
            DrawOneQuad(g, startX0, 0, logicWidth, endY0, 0, logicHeight - endY0);
         }
      } else if (endY0 > startY0) {
         DrawOneQuad(g, startX0, startY0, logicWidth - endX0, logicHeight, 0, 0);
         DrawOneQuad(g, 0, startY0, endX0, logicHeight, logicWidth - endX0, 0);
      } else {
         DrawOneQuad(g, startX0, startY0, logicWidth - endX0, logicHeight - endY0, 0, 0);
         DrawOneQuad(g, startX0, 0, logicWidth - endX0, endY0, 0, logicHeight - endY0);
         DrawOneQuad(g, 0, startY0, endX0, logicHeight - endY0, logicWidth - endX0, 0);
         DrawOneQuad(g, 0, 0, endX0, endY0, logicWidth - endX0, logicHeight - endY0);
      }

      // Restores a full-screen 176x220 clip on the front buffer after the per-piece clips.
      g_graFrontBuffer.setClip(0, 0, 176, 220);
   }

   /**
    * The parameters are the source x/y in the buffer, the piece width/height, and the screen
    * destination. Clipping to the destination rectangle and offsetting the whole buffer image
    * means only that piece appears. In game state 8 the clip is further limited to screen rows
    * from 88 down.
    */
   private static void DrawOneQuad(Graphics g, int startX0, int startY0, int endX0, int endY0, int startX1, int startY1) {
      g.setClip(startX1, startY1, endX0, endY0);
      if (_gameState == 8) {
         g.clipRect(0, 88, 176, 132);
      }

      g.drawImage(pBufferedLayers, startX1 - startX0, startY1 - startY0, 20);
   }

   /**
    * Walks world tile positions from start to end inclusive and maps each one to buffer pixels
    * modulo the buffer size, wrapping to 0 at the edge. The buffer therefore acts as a ring that
    * newly exposed tiles overwrite.
    */
   private static void CircularDraw(int startX, int startY, int endX, int endY) {
      int nDestQuad_Y = startY % (nBufferHeight - 0);
      int nDestQuad_X0 = startX % (nBufferWidth - 0);
      int nLocalQuad_Y = startY / 12;

      for(int y = startY; y <= endY; y += 12) {
         int nDestQuad_X = nDestQuad_X0;
         int nLocalQuad_X = startX / 12;

         for(int x = startX; x <= endX; x += 12) {
            DrawTile(nLocalQuad_X, nLocalQuad_Y, pBufferedGraphics, nDestQuad_X, nDestQuad_Y);
            ++nLocalQuad_X;
            nDestQuad_X += 12;
            if (nDestQuad_X >= nBufferWidth - 0) {
               nDestQuad_X = 0;
            }
         }

         ++nLocalQuad_Y;
         nDestQuad_Y += 12;
         if (nDestQuad_Y >= nBufferHeight - 0) {
            nDestQuad_Y = 0;
         }
      }

   }

   private static void DrawTile(int nLocalQuad_X, int nLocalQuad_Y, Graphics g, int nDestQuad_X, int nDestQuad_Y) {
      int nTileIndex = pTileIndexData[TileIndexDataOffset$4868d301(nLocalQuad_Y, nLocalQuad_X)] & 255;
      // Columns read from storage and the mirrored columns from 53 on are painted with different
      // final flags to PaintModule.
      if (nLocalQuad_X < 53) {
         pASpriteTileset.PaintModule(g, nTileIndex, nDestQuad_X, nDestQuad_Y, 1);
      } else {
         pASpriteTileset.PaintModule(g, nTileIndex, nDestQuad_X, nDestQuad_Y, 0);
      }

   }

   private static void CreateTilesKit$13462e() {
      // The pool size for pool 2 and EnablePrecalcImage are set before modules 0 to 59 are each
      // painted once with a null Graphics. After that the module data is dropped, and the tileset
      // is drawn through PaintModule only.
      ASprite.SetPrecalImagesPoolSize(2, 0);
      pASpriteTileset = CreateSprite(200, 0, false);
      pASpriteTileset.m_precalImagesPoolID = 2;
      pASpriteTileset.EnablePrecalcImage();
      ASprite.SetPrecalImagesPoolSize(2, 60);

      for(int i = 0; i < 60; ++i) {
         pASpriteTileset.PaintModule((Graphics)null, i, 0, 0, 0);
      }

      pASpriteTileset._modules = null;
   }

   private static int TileIndexDataOffset$4868d301(int quadY, int quadX) {
      // columns from 53 on are read mirrored from the stored columns
      if (quadX >= 53) {
         quadX = 53 - (quadX - 51);
      }

      return quadY * 53 + quadX;
   }

   private static void LoadPalettesData() {
      int[] palIds;
      (palIds = new int[2])[0] = 110 + _teamPalette[0];
      palIds[1] = 110 + _teamPalette[1];
      RM_Load(palIds[0]);
      RM_Load(palIds[1]);
      RM_Synchronize();

      int pDst;
      int i;
      int pDsti;
      for(pDsti = pDst = 0; pDst < palIds.length; ++pDst) {
         byte[] pArray = (byte[])RM_Resource[palIds[pDst]];

         for(i = 0; i < pArray.length; i += 4) {
            int nValue = readIntBigEndian(pArray, i);
            _palettesData[pDsti + (i >> 2)] = nValue;
         }

         RM_Free(palIds[pDst]);
         pDsti += 65;
      }

      // Duplicates team 0's palette into slots 130 and 260 and team 1's into 195 and 325. The
      // fixed colors below then overwrite entries 34 to 38 of each copy: the first five values go
      // into the 130/195 copies and the second five into the 260/325 copies.
      System.arraycopy(_palettesData, 0, _palettesData, 130, 65);
      System.arraycopy(_palettesData, 0, _palettesData, 260, 65);
      System.arraycopy(_palettesData, 65, _palettesData, 195, 65);
      System.arraycopy(_palettesData, 65, _palettesData, 325, 65);
      pDst = 164;
      i = 165;
      int pDstx = 166;
      int pDsty = 167;
      pDsti = 168;
      _palettesData[pDst] = -10932204;
      _palettesData[i] = -7187416;
      _palettesData[pDstx] = -7376821;
      _palettesData[pDsty] = -10141923;
      _palettesData[pDsti] = -11982575;
      pDst = 294;
      i = 295;
      pDstx = 296;
      pDsty = 297;
      pDsti = 298;
      _palettesData[pDst] = -732488;
      _palettesData[i] = -2449530;
      _palettesData[pDstx] = -7378338;
      _palettesData[pDsty] = -9811385;
      _palettesData[pDsti] = -11784406;
      pDst = 229;
      i = 230;
      pDstx = 231;
      pDsty = 232;
      pDsti = 233;
      _palettesData[pDst] = -10932204;
      _palettesData[i] = -7187416;
      _palettesData[pDstx] = -7376821;
      _palettesData[pDsty] = -10141923;
      _palettesData[pDsti] = -11982575;
      pDst = 359;
      i = 360;
      pDstx = 361;
      pDsty = 362;
      pDsti = 363;
      _palettesData[pDst] = -732488;
      _palettesData[i] = -2449530;
      _palettesData[pDstx] = -7378338;
      _palettesData[pDsty] = -9811385;
      _palettesData[pDsti] = -11784406;
   }

   /**
    * When the roster's entry 16 is positive, entries 34 to 38 of the base palette are temporarily
    * replaced with five fixed colors while cache images are built, then restored from a saved
    * copy. genericSkinIdx picks both the 65-color palette and the five colors, so only 0 and 1 fit
    * the ten-color table. The sprite's raw data is freed afterwards.
    */
   private static void BuildSkinnedCacheImages(int genericSkinIdx, int teamIdx, int staticASpriteIdx) {
      if (CheckIfActorNeedsNewSkin(genericSkinIdx, teamIdx, staticASpriteIdx)) {
         int nSkinDarkness = _teamRoster[teamIdx][16];
         int[] _palettesDataBalls = null;
         int nPaletteStartIdx = genericSkinIdx * 65;
         if (nSkinDarkness > 0) {
            _palettesDataBalls = new int[65];
            int[] pBallPalette = new int[]{
               -10932204, -7187416, -7376821, -10141923, -11982575, -732488, -2449530, -7378338, -9811385, -11784406
            };
            int nSkinOffset = genericSkinIdx * 5;
            System.arraycopy(_palettesData, nPaletteStartIdx, _palettesDataBalls, 0, 65);
            System.arraycopy(pBallPalette, nSkinOffset, _palettesData, nPaletteStartIdx + 34, 5);
         }

         pStaticASprite[staticASpriteIdx].BuildCacheImages(genericSkinIdx, 0, -1, -1);
         if (nSkinDarkness > 0) {
            System.arraycopy(_palettesDataBalls, 0, _palettesData, nPaletteStartIdx, 65);
         }

         pStaticASprite[staticASpriteIdx].FreeRawData();
      }
   }

   private static void SetNewActorSkin$3b4dfe4b(int genericSkinIdx, int teamIdx, int staticASpriteIdx) {
      if (CheckIfActorNeedsNewSkin(genericSkinIdx, teamIdx, staticASpriteIdx)) {
         BuildSkinnedCacheImages(genericSkinIdx, teamIdx, staticASpriteIdx);
         System.gc();
      }
   }

   private static boolean CheckIfActorNeedsNewSkin(int genericSkinIdx, int teamIdx, int staticASpriteIdx) {
      // Returns false only when the sprite slot is 1 or 18 and _batterSkin already equals
      // genericSkinIdx plus the roster's entry 16. Every other slot always reports that a new skin
      // is needed.
      return !(staticASpriteIdx != 1 && staticASpriteIdx != 18) && _batterSkin == genericSkinIdx + _teamRoster[teamIdx][16] ? false : true;
   }

   private static int DrawBatterView(boolean backDrawn) {
      int gemoetryY = DrawBatterView$25deca8(backDrawn);
      return gemoetryY;
   }

   private static int DrawBatterView$25deca8(boolean updateLayers) {
      int FB_offsetX = 0;
      int FB_offsetY = 0;
      if (updateLayers) {
         // _posZ is shifted by 7 to pixels. For example, a _posZ of 16640 gives 130, so the offset
         // is (130 - 110 + 55) / 5 = 15, lifting the view 15 pixels. Before the game starts, the
         // offset is 60 - 2 * _timer. On even _timer values below 6, the scene shakes by 4 pixels.
         if (CObject._posZ > 14080) {
            FB_offsetY += ((CObject._posZ >> 7) - 110 + 55) / 5;
            nPositionY = -FB_offsetY;
         } else if (!_isGameStarted) {
            FB_offsetY += 60 - 2 * _timer;
            nPositionY = -FB_offsetY;
         } else if (_timer < 6 && (_timer & 1) == 0) {
            FB_offsetY += 4;
            nPositionY = -4;
         } else {
            nPositionY = 0;
         }

         // A positive nPositionY, such as the pre-game offset once _timer passes 30, is clamped so
         // the view never moves below its rest position.
         if (nPositionY > 0) {
            FB_offsetY = 0;
            nPositionY = 0;
         }

         // Sky fills only the exposed top strip and is drawn 60 pixels above the strip's bottom
         // edge.
         if (FB_offsetY > 0) {
            GameCanvasEx.g_graFrontBuffer.setClip(0, 0, 176, FB_offsetY);
            DrawSky(GameCanvasEx.g_graFrontBuffer, 0, FB_offsetY - 60);
         }
      }

      // Contents 1 to 4 mean the batter view is already in the back buffer. Any other value,
      // including the 0 set by PrepareBatterView, reloads it.
      if (BackBuffer_nContent != 1 && BackBuffer_nContent != 2 && BackBuffer_nContent != 3 && BackBuffer_nContent != 4) {
         LoadBatterViewInBackBuffer(true);
      }

      // The top bar is drawn into the back buffer between the Begin and End redirect calls, so it
      // becomes part of the stored background.
      if (!updateLayers && !_backDrawn) {
         RedirectToBackBufferBegin(BackBuffer_nContent);
         SetTopBarClip(GameCanvasEx.g_graFrontBuffer);
         if (_gameMode == 5) {
            DrawDerbyTopBar(GameCanvasEx.g_graFrontBuffer);
         } else {
            DrawTopBar(GameCanvasEx.g_graFrontBuffer);
         }

         RedirectToBackBufferEnd();
      }

      int batterBack;
      if (!_backDrawn) {
         DrawBackgroundImage(true, 220 + FB_offsetY);
      } else {
         if (_gameState != 1 && _gameState != 7 && _gameState != 22) {
            if (_objBatter._draw) {
               // Once the background is in place, only the rectangles behind the batter and
               // pitcher are repainted from the buffer, placed by batting and pitching side.
               // States 1, 7 and 22 repaint the whole lower 176x145 area instead.
               batterBack = _objBatter._battingSide == 0 ? 0 : 85;
               DrawBackbufferClip(GameCanvasEx.g_graFrontBuffer, batterBack, 75, 91, 145, FB_offsetX, FB_offsetY);
            }

            if (_objPitcher._draw) {
               batterBack = _pitcherPitchingSide == 0 ? 56 : 75;
               DrawBackbufferClip(GameCanvasEx.g_graFrontBuffer, batterBack, 80, 45, 58, FB_offsetX, FB_offsetY);
            }
         } else {
            DrawBackbufferClip(GameCanvasEx.g_graFrontBuffer, 0, 75, 176, 145, FB_offsetX, FB_offsetY);
         }
      }

      // Because && binds tighter than ||, state 22 draws the jumbotron regardless of the pitcher
      // conditions.
      if (_objPitcher != null && _updateObjects && _objPitcher._update != 2 && _gameState != 48 && _gameState != 1 || _gameState == 22) {
         DrawJumbotron(FB_offsetY);
      }

      // Three runner viewports along the top are drawn for bases 1 to 3, except in state 9 and
      // states 25 to 31.
      if (_gameState != 9 && (_gameState < 25 || _gameState > 31)) {
         DrawRunnerViewPort(GameCanvasEx.g_graFrontBuffer, 128, 19, 1);
         DrawRunnerViewPort(GameCanvasEx.g_graFrontBuffer, 72, 19, 2);
         DrawRunnerViewPort(GameCanvasEx.g_graFrontBuffer, 16, 19, 3);
      }

      // Returned so that callers can shift the rest of the drawing by the same vertical offset.
      return FB_offsetY;
   }

   private static void PrepareBatterView() {
      System.gc();
      _backDrawn = false;
      // Content type 0 forces DrawBatterView to reload the batter view into the back buffer, and
      // clearing _backDrawn forces a full background draw.
      SetBackBufferCurrentContentType(0);
      _jumbotronAnim = 0;
      // Object positions carry 7 fractional bits, so shifting by 7 gives sprite pixels.
      AOsetPosition(_objPitcher._sprite, _objPitcher._posX >> 7, _objPitcher._posY >> 7);
      nPositionY = nPositionX = 0;
      AOsetNextAction(_objBatter._sprite, 1);
   }

   private static void ShowBatterView(boolean show) {
      _objPitcher._draw = show;
      _objPitcher._doUpdate = show;
      // _update is always set to 4, which is not the value 2 that stops DrawBatterView from
      // drawing the jumbotron.
      _objPitcher._update = 4;
      _objBatter._draw = show;
      _objBatter._doUpdate = show;
   }

   private static void ResetBatterView() {
      ResetField();

      // Slots 10 to 13 are cleared only when state bit 8192 is set.
      for(int i = 10; i < 14; ++i) {
         if (_objects[i] != null && (_objects[i]._state & 8192) != 0) {
            _objects[i] = null;
         }
      }

      // Fielders and runners are updated with drawing disabled before the view is prepared and a
      // new batter is set up.
      UpdateAndDrawFielders(false);
      DrawRunners(false);
      PrepareBatterView();
      NewBatter();
      AOsetNextAction(_objPitcher._sprite, 1);
      sortSmallToBig = false;
      _hitter = null;
      _drawHomerun = false;
      _msgTime = 0;
   }

   private static void PrepareForPlayerChange() {
      _backDrawn = false;
      _menuPos[0] = _menuPos[1] = 0;
      _selCol[0] = _selCol[1] = 0;
      _firstRow[0] = _firstRow[1] = 0;
      // Only the first entry of _lastRow is set here; the second keeps its value. A lineup ID of
      // -1 means no player is selected.
      _lastRow[0] = 1;
      _selectedPlayerLineupID = -1;
      _selectedMode = 0;
   }
}
