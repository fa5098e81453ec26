import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

/**
* The GameWorld class is the game's canvas. This part holds the sprite draw list and its animation
* updates, the sprite font text renderer, the scoreboard background and the scrolling camera.
*/
public final class GameWorld extends Canvas implements Runnable
{
	private static String [] positionNames = {"B","P","C","1B","2B","3B","SS","LF","CF","RF"};
	static final int [] baseScores = {6,8,5,7,4,6,2,4,5,6,6,8,8,10,10,12};

	// object array of resources
	private static Object [] resources;
	private static byte [] dataBuffer;
	private static int [] scores2;
	private static  Player musicPlayer = null;
	private static int currentScreen = -1;
	// current clipping rectangle
	private static int[] clipRect = new int [4];
	// draw list entries, kept sorted by their draw order (field 0)
	private static int[][] drawList = new int[15][];
	// number of entries in the draw list
	private static int drawCount;
	// glyph index for each character from ' ' on, 99 where the font has no glyph
	private static byte[] tempBuffer;
	// current font metrics: spacing between glyphs, width of a missing glyph and line height
	private static byte phase;
	private static byte strikes2;
	private static byte keyMapMode;
	// char counter used for splitting text into new lines
	private static int frameCounter;
	// start index of the next line, -1 once the last line has been taken
	private static int fadeSteps;
	// current font
	private static int fontIndex;
	// palette restored on font sprite 2 after drawing text
	private static int fontPalette = 0;
	// Primary graphics context used to draw things over.
	static Graphics screenGraphics;
	// reference to background image
	private static Image backgroundImage;
	// size of the screen buffer
	static int bufferWidth;
	static int bufferHeight;
	private static int currentScreen2;

	private static Graphics backGraphics;
	// current camera x and y offsets
	static int cameraX;
	static int cameraY;

	/**
	 * Built once at class load from boundaryPoints, one unit normal per segment.
	 */
	private static int[][] zoneTable = buildCurveNormals( GameWorld.boundaryPoints );
	// points of the curve that limits the camera's y position
	static int[][] curvePoints;
	/**
	 * Points are in 1/128 px. Assigning curvePoints inside the call keeps it and its
	 * slope/intercept table in step, with one row per segment.
	 */
	static int[][] fieldRects = buildCurveSegments(curvePoints = new int[][]{
			{1024, 28672},
			{53248, 46080},
			{54272, 46080},
			{106496, 28672}
	});
	private static int[][] curveLimits;
	private static boolean paused2 = false;
	static int frameTick;
	static int screenState;
	private static int batterIndex;
	static Sprite homeTeam;
	static Sprite awayTeam;
	static Sprite pitcher;
	static Sprite2[] sprites = new Sprite2[40];
	static int gameMode;
	static boolean isBatting;
	private static boolean paused3;
	static boolean redrawNeeded;
	private static boolean musicEnabled;
	private static boolean running2 = true;
	private static Sprite2 batterSprite;
	static int difficulty;
	private static int currentHalfIndex;
	private static Sprite2 backgroundSprite;
	private static boolean needsRedraw;
	private static boolean autoPlay = true;
	static boolean trailsEnabled = true;
	// overlay entry drawn with entries that use sprite 1
	private static int[] ballEntry;
	// 18 selects hit, 19 selects bunt
	private static int hitOrBuntChoice = 18;
	private static int keyBufferA;
	private static boolean demo;
	static int teamIndex;
	static int activeIndex;
	private static Graphics screenGraphics2;



/**
 * Directly sets the id of a draw list entry.
 *
 * <p>The draw list is a fixed table of small integer arrays. This helper allows changing which
 * sprite resource is used by an already-created entry without rebuilding the array.</p>
 *
 * @param entry the draw entry to update
 * @param newId the new sprite id
 */
static void setSpriteId( int[] entry, int newId )
	{
	entry[ 1 ] = newId;
	}

/**
 * Advances a sprite entry's animation state by one tick.
 *
 * <p>This performs a very small hand-rolled frame-advance state machine because the entity is tracked
 * separately from its animation instance.</p>
 *
 * @param entry the draw entry describing the sprite and animation state
 */
static void advanceAnimation( int[] entry )
	{
	if ( entry[ 12 ] == 1 ) 
		{      // if the entry is animated
		entry[ 4 ]++;
		// advance animation counter
		Sprite2 sprite = sprites[ entry[ 1 ] ];
		// Read before a queued switch is applied, but the switch never reaches the
		// end-of-animation check in the same tick, so the loop flag stored by queueAnimation is
		// what governs the new animation.
		boolean loop = entry[ 10 ] != 0;   // check if the animation loops

		// if an animation was queued (field 6), switch to it from its first frame
		if ( entry[ 6 ] != -1 ) 
			{
			// A queued animation is applied in place of a normal step, so on the tick it takes
			// effect the frame counter is not advanced and frame 0 gets its full duration.
			entry[ 5 ] = entry[ 6 ];
			entry[ 7 ] = 0;         // reset frame counter
			entry[ 4 ] = 0;            // reset animation counter
			entry[ 6 ] = -1;           // clear the queued animation
			}
		// otherwise check if the current frame has been shown long enough
		else if ( entry[ 4 ] >= entry[ 9 ] ) {
			entry[ 7 ]++;             // if true, advance the frame counter

			// check if all frames of this animation have been played
			if ( entry[ 7 ] >= sprite.getPartCount( entry[ 5 ] ) ) 
				{
				if ( loop == true ) 
					{
					entry[ 4 ] = 0;      // reset animation counter
					entry[ 7 ] = 0;      // reset frame counter
					}
				else 
					{
					// hold the last frame
					entry[ 4 ] = (byte)( entry[ 9 ] - 1 ); 
					// Together with the line above this keeps a finished non-looping animation
					// parked: the counter sits one below the frame duration, so the next tick
					// reaches the duration again, steps past the last frame and lands back here.
					// The entry stays on its last frame, which is the state isAnimationDone tests
					// for.
					entry[ 7 ]--;
					}
				}
			else 
				{
				entry[ 4 ] = 0;         // reset animation counter
				}
			}

		// how many ticks the current frame is shown
		entry[ 9 ] = sprite.getPartIndex( entry[ 5 ], entry[ 7 ] ) * entry[ 13 ];
		}
	}

/**
 * Queues an animation change for the entity's animation state machine.
 * 
 * <p>This does not change the current sprite immediately; it only stores the requested animation in the
 * reusable &quot;next&quot; field so the next animation update can switch to it.</p>
 *
 * @param entry the draw entry to update
 * @param anim the animation id to run next
 * @param loop whether the animation should be replayed forever
 */
static void queueAnimation( int[] entry, int anim, boolean loop )
	{

	entry[ 6 ] = anim;      // store the animation id

	entry[ 10 ] = loop ? 1 : 0;    // store the loop flag
	}

/**
 * Starts a specific animation with explicit frame and tick counter values.
 *
 * @param entry the draw entry to update
 * @param anim the animation id to use
 * @param frame the starting frame
 * @param speed the starting tick counter
 * @param loop not used; the animation is set not to loop
 */
static void startAnimation( int[] entry, int anim, int frame, int speed, boolean loop )
	{

	// Unlike queueAnimation this writes the current animation directly and leaves field 6 alone. A
	// request still queued there replaces this animation on the next advanceAnimation call.
	entry[ 5 ] = anim;   // store the desired animation
	entry[ 7 ] = frame;    // store the starting frame
	entry[ 4 ] = speed;   // store the tick counter
	entry[ 10 ] = 0;    // the animation does not loop
	}

/**
 * Queues an animation that loops.
 *
 * @param entry the draw entry to update
 * @param anim the animation id to run
 */
static void playAnimation( int[] entry, int anim )
	{

	queueAnimation( entry, anim, true );
	}

/**
 * Updates the on-screen X and Y position for a draw entry.
 *
 * @param entry the draw entry to update
 * @param x the new x position
 * @param y the new y position
 */
static void setSpritePosition( int[] entry, int x, int y )
	{

	entry[ 2 ] = x;    // set the x position

	entry[ 3 ] = y;    // set the y position
	}

/**
 * Returns true when the entry has reached the final tick of the last frame of its current animation.
 *
 * @param entry the draw entry to check
 * @return true if the current frame and animation step are both at the last frame
 */
static boolean isAnimationDone( int[] entry )
	{

	// Stays true every tick once a non-looping animation is parked on its last frame. For a
	// looping animation it is true for a single tick per cycle.
	if ( entry[ 7 ] == sprites[ entry[ 1 ] ].getPartCount( entry[ 5 ] ) - 1    // check if last frame has been played
			&& entry[ 4 ] == entry[ 9 ] - 1 ) 
		{            // and if the display time is about to run out
		return true;
		}
	else 
		{
		return false;
		}
	}

/**
 * Resets the target entry to the first frame of the current animation.
 *
 * @param entry the draw entry to reset
 */
static void resetAnimation( int[] entry )
	{

	entry[ 7 ] = 0;  // set frame count to start from the top of the set

	// The tick counter is set equal to the frame duration, so the next advanceAnimation call steps
	// from frame 0 to frame 1 straight away. Frame 0 is only shown until that tick.
	entry[ 4 ] = entry[ 9 ]; // reset display timer
	}

/**
 * Renders an arbitrary sprite entry to the supplied graphics context.
 *
 * <p>Contains the common draw routine used by the higher-level wrappers. Entries using sprite 1 are
 * drawn a second time with sprite 18 on top.</p>
 *
 * @param entry the draw entry to render
 * @param frame the frame to draw
 * @param useAnim whether the entry's animation id should be passed along with the frame
 * @param graphics the graphics context to draw into
 */
private static void drawSpriteEntry( int[] entry, int frame, boolean useAnim, Graphics graphics )
	{
	Sprite2 sprite = sprites[ entry[ 1 ] ]; // get the appropriate sprite

	// An entry with field 11 non-zero keeps whatever clip the graphics context already has.
	if ( entry[ 11 ] == 0 ) 
		{     // if the entry uses the shared clip rectangle
		graphics.setClip( clipRect[ 0 ], clipRect[ 1 ], clipRect[ 2 ], clipRect[ 3 ] );
		}
	if ( useAnim == true ) 
		{    // if the animation id is being used
		sprite.drawPart( graphics, entry[ 5 ], frame, entry[ 2 ], entry[ 3 ], entry[ 8 ], 0, 0 );
		}
	else 
		{    // else only the frame id is being used
		sprite.drawFrames( graphics, frame, entry[ 2 ], entry[ 3 ], entry[ 8 ], 0, 0 );
		}
	// Sprite 18 is drawn after the base sprite with the same animation, frame and position, so it
	// always lands on top.
	if ( entry[ 1 ] == 1 ) 
		{     // entries using sprite 1 get the overlay sprite 18
		Sprite2 sprite2 = sprites[ 18 ];
		if ( useAnim == true ) 
			{    // if the animation id is being used
			sprite2.drawPart( graphics, entry[ 5 ], frame, entry[ 2 ], entry[ 3 ], entry[ 8 ], 0, 0 );
			}
		else 
			{    // else only the frame id is being used
			sprite2.drawFrames( graphics, frame, entry[ 2 ], entry[ 3 ], entry[ 8 ], 0, 0 );
			}
		}
	}

/**
 * Inserts a draw entry into the ordered draw table.
 *
 * <p>The scene uses a small hand-ordered draw list so sprites are submitted in depth order each frame.
 * Entries are kept sorted by their first field.</p>
 *
 * @param entry the draw entry to insert
 * @param order the draw depth or insertion priority
 */
static void insertDrawEntry( int[] entry, int order )
	{
	if ( entry == null ) 
		{   // if the entry is null
		return;  // exit method
		}

	entry[ 0 ] = order;  // set sprite order value

	// Insertion sort on field 0. The comparison is strict, so an entry with the same order as
	// existing ones goes after them and equal orders are drawn in insertion order.
	int i = drawCount;    // get draw count
	// shift later entries up until the insertion point is found (ascending order)
	for ( ; i > 0 && order < drawList[ i - 1 ][ 0 ]; i-- ) {
		drawList[ i ] = drawList[ i - 1 ];
		}
	drawList[ i ] = entry;     // insert entry at current sprite position
	// drawList has 15 slots and nothing here checks drawCount, so a 16th insert without clearing
	// the count throws ArrayIndexOutOfBoundsException.
	drawCount++;     // increment sprite count
	}

/**
 * Renders all active entries in the current draw list.
 *
 * <p>Besides the entries themselves this draws the ball trail, the batting marker, the strike zone box and
 * the hit or bunt hint. Passing null advances animation state without rendering.</p>
 *
 * @param graphics the graphics context to draw into, or null to advance animations only
 */
private static void drawEntries( Graphics graphics )
	{

	for ( int i = 0; i < drawCount; i++ ) 
		{   // iterate through each sprite entry
		int[] entry = drawList[ i ];  // get sprite entry

		if ( graphics == null )
			{    // if no graphics context is specified
			if ( entry[ 1 ] == 1 ) 
				{     // entries using sprite 1 also advance their overlay entry
				// The overlay entry copies the host's animation, queued animation and both
				// counters before each advance, so it steps in the same state as the host. It is
				// later drawn with the host's frame and position.
				ballEntry[ 5 ] = entry[ 5 ];   // assign animation id
				ballEntry[ 6 ] = entry[ 6 ];
				ballEntry[ 4 ] = entry[ 4 ];   // assign counters
				ballEntry[ 7 ] = entry[ 7 ];
				advanceAnimation( ballEntry );    // advance the overlay
				}
			advanceAnimation( entry );      // advance the normal sprite
			}
		else 
			{       // else graphics context is specified
			if ( entry[ 1 ] == 5 ) 
				{
				if ( trailsEnabled == true ) 
					{
					if ( screenState != 3 && pitcher.state >= 0 && pitcher.state <= 7 ) 
						{
						// The entry's own fields are used as scratch while drawing the trail. They
						// are restored afterwards so the normal draw below uses the real position,
						// animation and frame.
						int old4 = entry[ 2 ];    // save entry x position
						int old5 = entry[ 3 ];    // save entry y position
						int old6 = entry[ 5 ];    // save entry animation
						int old7 = entry[ 7 ];    // save entry frame
						int i2 = 0;
						int i3 = 0;

						if ( Sprite.trailIndex < Sprite.trail.length ) 
							{ // if a complete trail has not been recorded
							i2 = 0;     // prepare to start from index 0
							i3 = Sprite.trailIndex / 3; // calculate draw count based on index
							}
						else 
							{          // else a complete trail has been recorded
							// Once the buffer has wrapped, trailIndex modulo its length points at
							// the oldest triple, so the 7 marks are drawn oldest first.
							i2 = Sprite.trailIndex % Sprite.trail.length;   // prepare to draw from the oldest item
							i3 = 7;                   // draw all items
							}

						graphics.setClip( 0, 0, 128, 160 );

						for ( ; i3 > 0; i3-- ) 
							{  // loop for each image to draw
							if ( i2 == Sprite.trail.length ) 
								{       // if end of array reached
								i2 = 0;    // set index back to 0 (start of array)
								}

							// The trail buffer is read as triples of size, x and y. The wrap check
							// runs only before the size read, so the buffer length has to be a
							// multiple of 3 for a triple never to straddle the end.
							int size = Sprite.trail[ i2++ ];// get size and advance to next entry value

							// Trail points are in world pixels. Subtracting the camera gives
							// screen space, and subtracting half the size centres the mark on the
							// point.
							entry[ 2 ] = (short) ( Sprite.trail[ i2++ ] - cameraX - ( size >> 1 ) );     // get x
							entry[ 3 ] = (short) ( Sprite.trail[ i2++ ] - cameraY - ( size >> 1 ) );     // get y and advance
							entry[ 7 ] = 0;                 // use the first frame
							if ( entry[ 5 ] == 0 ) 
								{     // animation 0 draws the entry itself
								drawSpriteEntry( entry, entry[ 7 ], true, graphics );
								}
							else 
								{                 // else draw a trail mark sized by the recorded size
									// Size picks the mark frame: above 8 gives frame 0, 7 or 8
									// gives frame 1, anything smaller gives frame 2. For example a
									// recorded size of 9 uses frame 0.
									int si = 2;                  // default index to the smallest size (size 2)
								if ( size > 8 ) 
									{     // if greater then 8 size
											si = 0;                  // set index to 0 to use the largest size
									}
								else if ( size > 6 ) 
									{ // else if greater then 6 size
											si = 1;                  // use medium size (size 1)
								}
									if ( ( pitcher.flags & 1 ) == 0 ) 
										{
										sprites[ 22 ].drawSprite( graphics, si, entry[ 2 ], entry[ 3 ], 0 );
									}
								}
							}

						entry[ 2 ] = old4;    // restore x
						entry[ 3 ] = old5;    // restore y
						entry[ 5 ] = old6;    // restore animation id
						entry[ 7 ] = old7;    // restore animation counter
						}
					else if ( ( pitcher.flags & 0x101 ) == 0x101 && isBatting == true && pitcher.lungeX > 1000 ) 
						{
						// Positions and velocities here carry 7 fractional bits, hence the >> 7
						// when converting to pixels.
						int i2 = pitcher.posX;      // store position
						int i3 = pitcher.posY;
						int i4 = Sprite.height;
						// Each of the five ghosts steps back a quarter of the per-tick motion. A
						// velX of 512 gives a step of 128, one pixel per ghost. Height is
						// subtracted from y so the ghosts follow the raised position.
						int i5 = pitcher.velX >> 2;      // store delta
						int i6 = pitcher.velY >> 2;
						int i7 = Sprite.verticalSpeed >> 2;

						for ( int i8 = 0; i8 < 5; i8++ ) 
							{               // loop for five trails
							i2 -= i5;               // step back along the motion
							i3 -= i6;
							i4 -= i7;
							if ( screenState != 63 ) 
								{
								sprites[ 22 ].drawFrames( graphics, i8, ( i2 >> 7 ) - cameraX, ( ( i3 - i4 ) >> 7 ) - cameraY, 0, 0, 0 );
							}
							}
						}
					}
				}
			if ( entry[ 1 ] == 1 ) 
				{  // draw the overlay entry at this entry's position
				setSpritePosition( ballEntry, entry[ 2 ], entry[ 3 ] );
				drawSpriteEntry( ballEntry, entry[ 7 ], true, graphics );
				}
			// marker drawn before entries using sprite 0 or 1
			if ( ( entry[ 1 ] == 0 || entry[ 1 ] == 1 )
					&& screenState != 48 && screenState != 1 && gameMode != 5 ) 
				{
				int i2;     // marker x
				int i3;     // marker y
				int i4;     // marker frame
				boolean tempBool = true;

				if ( isBatting == true ) 
					{
					i2 = ( homeTeam.side == 1 ) ? 99 : 17;
					i3 = 71;
					i4 = 0;
					}
				else 
					{
					i2 = ( activeIndex == 0 ) ? 58 : 55;
					i3 = 63;
					i4 = 4;
					if ( awayTeam.isOurs == false ) 
						{
						tempBool = false;  // flag as not visible
						}
					}
				if ( tempBool == true && screenState != 17 && running2 == true ) 
					{
					// Drawn into screenGraphics2 rather than the graphics argument. Only y follows
					// the camera; x is a fixed screen column.
					sprites[ 6 ].drawSprite( screenGraphics2, i4, i2, i3 - cameraY, 0 );   // draw it
					}
				}


			drawSpriteEntry( entry, entry[ 7 ], true, graphics );
// draw sprite with its set animation running
			if ( entry[ 1 ] == 0 && screenState != 16 && screenState != 17 && screenState != 62 && screenState != 63
					&& ( screenState != 1 || ( screenState == 1 && ( frameTick >= 14
							|| ( frameTick == 0 && batterIndex == 48 ) ) ) ) ) 
				{
					graphics.setClip( 0, 0, 128, 160 );  // cancel clipping
					if ( screenState != 1 && screenState != 48 
								|| ( screenState == 1 && ( frameTick >= 6
								|| ( frameTick == 0 && batterIndex == 48 ) ) ) ) 
						{
							int x = 51;              // x
							int y = 102 - cameraY;              // upper left y
							int width = 26;              // width
							int height = 32;              // height
							if ( screenState != 22 && pitcher.posY >= 17920 && pitcher.posY <= 20736
									&& pitcher.inSafeZone() == true ) 
								{
									graphics.setColor( 0x00FF0000 );    // use red
								}
							else if ( isBatting == true && screenState != 22 && awayTeam.state == 2
									&& Sprite.bandIndex >= ( Sprite.bandLow - 1 )
									&& Sprite.bandIndex <= ( Sprite.bandHigh - 1 )
									&& ( difficulty == 0 || difficulty == 1 ) ) 
								{
									graphics.setColor( 0x0000FF00 );    // use green
								}
							else 
								{                  // else
									graphics.setColor( 0x00FFFFFF );    // use white
								}
							// The counter is advanced once per frame the box is drawn, so the
							// green window lasts bandHigh - bandLow + 1 drawn frames. With bandLow
							// 5 and bandHigh 7, the box is green while bandIndex is 4 to 6, three
							// frames.
							Sprite.bandIndex++;      // advance test
											// draw the corners of the box
							int y2 = y;              // y copy

								graphics.drawLine( x + 1, y2, x + 3, y2 );
// draw top left first
							graphics.drawLine( x, y2 + 1, x, y2 + 4 );
							graphics.drawLine( x + width - 1, y2, x + width - 3, y2 );// draw top right
							graphics.drawLine( x + width, y2 + 1, x + width, y2 + 4 );
							y2 = y + height;         // move to the bottom edge
							graphics.drawLine( x + width - 1, y2, x + width - 3, y2 );        // draw bottom right
							graphics.drawLine( x + width, y2 - 1, x + width, y2 - 4 );
							graphics.drawLine( x + 1, y2, x + 3, y2 );        // draw bottom left
							graphics.drawLine( x, y2 - 1, x, y2 - 4 );

							if ( difficulty == 0 && isBatting == true
									&& screenState == 7 && keyBufferA < 20 ) 
								{
									String tempString = "";
									if ( gameMode == 5 ) 
										{
											hitOrBuntChoice = 18;        // display hit
									}
									if ( hitOrBuntChoice == 18 ) 
										{           // if selection is hit
											// The leading backslash is never drawn. drawText
											// treats it as a switch to font 2 with palette 1, so
											// it only colours the rest of the line.
											tempString = "\\5 to hit";      // show that message
									}
									else if ( hitOrBuntChoice == 19 ) 
										{      // if selection is bunt
											tempString = "\\1 to bunt";     // show that message
									}
									// Graphics.HCENTER has the value 1, which drawText takes as
									// centring on x.
									drawText( tempString, 66, 140, 2, Graphics.HCENTER, screenGraphics2 );      // display text
								}

							}
						}
					}
			}
	}

/**
 * Advances one entry and immediately draws it.
 *
 * <p>This helper supports sprites that need to animate but do not participate in ordered draw list
 * sorting.</p>
 *
 * @param entry the draw entry to update
 * @param graphics the graphics context to draw into
 */
private static void updateAndDrawEntry( int[] entry, Graphics graphics )
	{

	advanceAnimation( entry );      // update the sprite animation

	drawSpriteEntry( entry, entry[ 7 ], true, graphics );  // draw the sprite with its currently set animation
	}

/**
 * Sets the active clipping rectangle used for subsequent draws.
 *
 * @param x left edge of the clip region
 * @param y top edge of the clip region
 * @param w clip width
 * @param h clip height
 */
static void setClipRect( int x, int y, int w, int h )
	{
	clipRect[ 0 ] = x;   // set x
	clipRect[ 1 ] = y;   // set y
	clipRect[ 2 ] = w;   // set width
	clipRect[ 3 ] = h;	// set height
	}

/**
 * Unloads the sprite referenced by a draw entry.
 *
 * @param entry the draw entry whose sprite should be removed
 */
static void removeDrawEntry( int[] entry )
	{
	if ( entry != null ) 
		{    // if the entry is not null
		// Only the sprite slot is cleared; the entry stays in drawList and drawCount is unchanged.
		// advanceAnimation and drawSpriteEntry look up sprites[entry[1]], so the entry must not be
		// advanced or drawn after this.
		sprites[ entry[ 1 ] ] = null;   // set id entry to null
		}
	}

	// sprite font text rendering: '|' starts a new line, some characters switch font or palette

	/**
	 * Counts how many lines the supplied text has.
	 *
	 * <p>A '|' in the text forces a line break; the renderer uses the count to center text vertically.</p>
	 *
	 * @param text the text to inspect
	 * @return the number of lines in the string
	 */
	private static int countLines(String text)
		{

		int i = 1;      // initialize line count to 1
		// loop from the last character until reaching the first
		for (int i2 = text.length() - 1; i2 >= 0; i2--)
			{
			// if the character at the current index is a line break
			if (text.charAt(i2) == '|')
				{
				i++; // increase the line count
				}
			}

		return i;   // return the line count
		}

	/**
	 * Draws a multi-line block of text immediately using the current sprite font.
	 *
	 * <p>It splits the text on the pipe delimiter, draws each line and advances by the current
	 * line height. A font change inside a line carries over to the next line.</p>
	 *
	 * @param text the text to draw
	 * @param x the x position used as the drawing anchor
	 * @param y the y position used as the starting top line
	 * @param spriteid the font sprite id to use
	 * @param vjustify the horizontal alignment mode
	 * @param vertical whether the text should be vertically centered around y
	 * @return the y position of the first line
	 */
	private static int layoutText(String text, int x, int y, int spriteid, int vjustify, boolean vertical)
		{
		if (text == "")
			{
			return y; // return the y coordinate
			}

		frameCounter = 0;       // reset the char counter
		// center the block vertically around y
		if (vertical == true)
			{
			// This moves the block up by half its total height. For example, 3 lines at line
			// height 9 move it up 27 >> 1 = 13 pixels.
			y -= ((countLines(text) * keyMapMode) >> 1);
			}

		int initY = y;     // store the starting y position
		int i = spriteid;    // set the font equal to the sprite id

		// loop infinitely
		for(;;)
			{
			String newLine = text;

			// if the char counter is at index 0
			if (frameCounter == 0)
				{
				fadeSteps = 0; // reset the textStart index
				}

			if (fadeSteps != -1)
				{    // if the text start index is not disabled (end of text)
				boolean sepFound = false;       // no separator has yet been found

				// convert the main text to bytes
				byte[] bytes = newLine.getBytes();
				// Separators are found by byte index but lines are cut with substring, which uses
				// char indices. The text must use single-byte characters for the two to agree.
				frameCounter = fadeSteps;
				// loop from the char counter until the end of the text
				while (frameCounter < bytes.length)
					{
					// if the char at the current index is a separator
					if (bytes[frameCounter] == '|')
						{
						sepFound = true;    // set flag to break
						break;
						}

					frameCounter++;  // advance to the next char
					}

				// if true, create a text block starting from the start index
				if (sepFound == true)
					{
					// get substring from text starting from ref to sep index
					// if the text between the curr index and ref is 0 length
					if ((frameCounter - fadeSteps) == 0)
						{
						newLine = "";
						fadeSteps = frameCounter + 1; // update start to sep index + 1
						// A leading '|' finds a separator at index 0. Without this increment
						// frameCounter would stay 0, the next pass would reset the start index to
						// 0 again and the loop would never end.
						frameCounter++;       // advance char counter
						}
					else
						{
						newLine = newLine.substring(fadeSteps, frameCounter);
						fadeSteps = frameCounter + 1; // update start to sep index + 1
						}
					}
				else
					{   // else get substring of entire text and disable text start
					newLine = newLine.substring(fadeSteps, bytes.length);
					fadeSteps = -1;   // disable text start idx
					}
				}
			else
				{                 // else there is no more text
				newLine = null;
				}

			if (newLine == null)
				{
				break;              // break if there was no text block to draw
				}

			// draw text block
			drawText(newLine, x, y, i, vjustify, screenGraphics2);

			// if the font has been changed
			if (fontIndex != i)
				{
				i = fontIndex; // set the font equal to font index value
				}

			// The line height is added even when a line is empty, so "a||b" leaves a blank line
			// between a and b.
			y += keyMapMode;     // increase y coordinate
			}
		return initY;
		}

	/**
	 * Selects font sprite 2 with the given palette and remembers the palette so it can be restored
	 * after drawing text.
	 *
	 * @param palette the palette index
	 */
	private static void setTextFrame(int palette)
		{

		fontIndex = 2;   // set value to font index
		sprites[fontIndex].setPalette(palette); // set the colour palette
		fontPalette = palette;          // store current colour value
		}

	/**
	 * Draws a text string immediately using the given font sprite.
	 *
	 * <p>This method iterates over the text and draws the glyphs one by one. Some characters switch the
	 * font sprite or its palette instead of being drawn.</p>
	 *
	 * @param text the text to draw
	 * @param x the x position
	 * @param y the y position
	 * @param font the initial font sprite id
	 * @param anchor 1 to center, 2 to right justify
	 * @param graphics the graphics context to draw into
	 */
	private static void drawText(String text, int x, int y, int font, int anchor, Graphics graphics)
		{
		// if the text block is an empty string
		if (text == "")
			{
			return; // do not draw the text block
			}

		byte test2;
		int w = 0;  // x offset within the block
		int h = 0;     // y offset within the block
		int i = 0;
		byte[] bytes = text.getBytes(); // convert the text block to byte array
		// Must be set before measureText below, because measuring starts from the current
		// fontIndex.
		fontIndex = font; // set the font index to specified font id

		if (anchor == 1)
			{
			// For example, a width of 25 moves x left by 13, so an odd pixel falls to the right of
			// the anchor.
			x -= ((measureText(text) + 1) >> 1);  // get centered x
			}
		else if (anchor == 2)
			{
			x -= measureText(text); // get right justified x
			}

		// loop for each char until there are no more in the string
		for (i = 0; i < bytes.length; i++)
			{
			switch (bytes[i])
				{
				case 2:
					{
					fontIndex = 2;
					sprites[fontIndex].setPalette(2);
					break;
					}
				case 3:
					{
					fontIndex = 2;
					sprites[fontIndex].setPalette(3);
					break;
					}
				case '>':
				case '\\':
				case '^':
					{
					fontIndex = 2;
					sprites[fontIndex].setPalette(1);
					break;
					}
				case '{':
					{
					fontIndex = 19;
					sprites[fontIndex].setPalette(0);
					break;
					}
				case '|':
					{
					w = 0;
					h += keyMapMode;
					break;
					}
				case '}':
					{
					fontIndex = 19;
					sprites[fontIndex].setPalette(1);
					break;
					}
				case '~':
					{
					fontIndex = 2;
					sprites[fontIndex].setPalette(0);
					break;
					}
				default:
				{
					// Character codes index the glyph table from ' ' on. Any byte below ' ' other
					// than the control codes 2 and 3, or past the table's end, throws an index
					// exception.
					test2 = tempBuffer[bytes[i] - ' '];

					// 99 means the font has no glyph for this char
					if (test2 != 99)
						{
						int testy = 0;
						// these two glyphs are drawn one pixel higher
						if (test2 == 51 || test2 == 56)
							{
							testy = -1;
							}

						// draw the char with the current frame
						sprites[fontIndex].drawSprite(graphics, test2, x + w, y + h + testy, 0);

						// advance by the width of the char plus the glyph spacing
						w += (((sprites[fontIndex].moduleSizes[test2 << 1]) & 0xFF) + phase);
						break;
						}

						// no glyph: advance by the blank width
						w += strikes2;
						break;
					}
				}
			}

		// Control characters change the palette of font 2 while drawing, so it is reset here to
		// the palette last chosen by setTextFrame.
		sprites[2].setPalette(fontPalette);
		}

	/**
	 * Measures a piece of text using the current font sprite metadata.
	 *
	 * <p>This replicates the measurement rules used by the renderer so centered menu text and prompts line
	 * up correctly.</p>
	 *
	 * @param text the text to measure
	 * @return the width of the widest line in pixels
	 */
	private static int measureText(String text)
		{

		int i = 0;  // widest line so far
		int i2 = 0;     // width of the current line
		byte bf = 0;    // store char width

		int i3 = fontIndex;    // get the current font sprite reference
		byte[] bi = text.getBytes(); // convert the text block to byte array

		for (int iter = 0; iter < bi.length; iter++)
			{

			switch (bi[iter])
				{
					case '>':
					case '\\':
					case '^':
					case 2:
					case 3:
					case '~':
						i3 = 2;
						break;
					case '{':
					case '}':
						i3 = 19;
						break;
					case '|':
						{
						// Each '|' closes a line and keeps the widest one, so the last line is
						// only compared after the loop.
						if (i2 > i)
							{
							i = i2;
							}
						i2 = 0;
						break;
						}
				default:
					{

					byte test2 = tempBuffer[bi[iter] - ' '];

					// 99 means the font has no glyph for this char
					if (test2 != 99)
						{
						// get the width of the current char from the sprite module data
						bf = sprites[i3].moduleSizes[(test2 << 1)];
						// Glyph widths are stored as the even entries of moduleSizes and read
						// unsigned, 0 to 255.
						i2 += (bf & 0xFF);

						// if the current char is not the last in the block
						if (iter < bi.length - 1)
							{
							// Spacing goes between glyphs but not after the last one. For example,
							// two glyphs of width 5 with spacing -1 measure 5 - 1 + 5 = 9, which
							// is where drawText puts the right edge of the second glyph.
							i2 += phase; // add the glyph spacing
							}
						break;
						}
					else
						{
						i2 += strikes2;
						}
					break;
					}

			}
		}

		if (i2 > i)
			{
			i = i2;
			}

		return i;  // return the largest width in text block
		}

	/**
	 * Sets the current text layout properties for the renderer.
	 *
	 * <p>This groups the font metrics used by <code>layoutText(...)</code>: extra spacing between glyphs,
	 * width of chars without a glyph, and line height.</p>
	 *
	 * @param phase2 the extra spacing between glyphs
	 * @param strikes2_ the width used for chars without a glyph
	 * @param keyboardmode the line height in pixels
	 */
	private static void setTextMetrics(int phase2, int strikes2_, int keyboardmode)
		{

		// All three metrics are stored as bytes, so values must lie in -128 to 127.
		phase = (byte)phase2;        // glyph spacing

		strikes2 = (byte)strikes2_;        // blank width

		keyMapMode = (byte)keyboardmode;        // line height
		}

	/**
	 * Restores the default text-layout metrics.
	 */
	private static void resetTextMetrics()
		{
		// A spacing of -1 lets neighbouring glyphs share one pixel column.
		phase = (byte)-1;       // set the glyph spacing to -1

		strikes2 = (byte)3;      // set the blank width
		keyMapMode = (byte)9;      // set the line height
		}

	/**
	 * Changes the active screen mode used by drawing helpers and clears the redraw flag.
	 *
	 * @param s the requested screen mode
	 */
	static void setScreenMode( int s ) 
		{
		currentScreen2 = s;        // set mode
		redrawNeeded = false;     // clear redraw flag
		}

/**
 * Restores the graphics context swapped out by beginScreenMode().
 */
private static void restoreGraphics()
	{
	// The saved context is dropped after it is put back.
	screenGraphics2 = backGraphics;
// restore backup graphics
	backGraphics = null;    // null backup graphics
	}

/**
 * Fills the whole back buffer with one color.
 *
 * @param color the fill color
 */
private static void fillScreen( int color )
	{

	screenGraphics.setClip( 0, 0, bufferWidth, bufferHeight ); // define clipping for entire screen
	screenGraphics.setColor( color );   // set fill colour
	screenGraphics.fillRect( 0, 0, bufferWidth, bufferHeight );
// fill entire screen
	}

/**
 * Enters a temporary drawing mode and swaps the active graphics surface to the main screen buffer.
 *
 * <p>This helper preserves the current graphics context, records the requested screen mode, and then
 * makes the primary screen graphics active.</p>
 *
 * @param mode the screen mode to activate
 */
private static void beginScreenMode( int mode ) 
	{
	setScreenMode( mode ); 
	// beginScreenMode and restoreGraphics must be paired and not nested. A second begin overwrites
	// the saved context, and a restore without a begin leaves screenGraphics2 null.
	backGraphics = screenGraphics2;
	screenGraphics2 = screenGraphics;
	}


/**
 * Sets a clip rectangle on the main screen graphics surface and redraws the scoreboard immediately.
 *
 * @param x left edge of the clip region
 * @param y top edge of the clip region
 * @param w clip width
 * @param h clip height
 */
private static void setClipAndDraw( int x, int y, int w, int h ) 
	{
		// This clip is left in place because drawScoreboard2 is called with false, so only this
		// rectangle of the buffer is repainted.
		screenGraphics.setClip( x, y, w, h );  // set clipping for provided x, y and width and height
	drawScoreboard2( false );        // draw the scoreboard in the screen buffer
	}


/**
 * Draws the cached background image inside a clip region.
 *
 * @param g the graphics context whose clip is set
 * @param x left edge of the clip region
 * @param y top edge of the clip region
 * @param w clip width
 * @param h clip height
 * @param mode not used
 * @param extraOffset Y position of the image
 */
private static void drawOverlay( Graphics g, int x, int y, int w, int h, int mode, int extraOffset ) 
	{
		// The clip is set on g but the image goes to screenGraphics2, so the clip only limits the
		// image when both are the same context.
		g.setClip( x, y, w, h );  // set clipping for provided x, y and width and height

		screenGraphics2.drawImage( backgroundImage, 0, extraOffset, Graphics.TOP | Graphics.LEFT );
	g.setClip( 0, 0, 128, 160 );       // set clipping to entire screen
	}

/**
 * Repaints the base scoreboard background into the off-screen buffer.
 *
 * @param fullRedraw whether the clip should first be reset to the whole screen
 */
private static void drawScoreboard2( boolean fullRedraw ) 
	{
		// Any mode outside 1 to 4 is forced to 1, which also clears redrawNeeded.
		if ( currentScreen2 != 1 && currentScreen2 != 2 && currentScreen2 != 3 && currentScreen2 != 4 )
			{  // if the mode is not one of 1 to 4
			setScreenMode( 1 );
// default to mode 1
		}

		if ( fullRedraw == true ) 
			{     // if the whole scoreboard should be drawn
			screenGraphics.setClip( 0, 0, 128,  160 );  // set clipping for entire screen buffer
		}

		drawSky( screenGraphics, 0, -60 );        // draw the background image

		backgroundSprite.setPalette( currentHalfIndex );

		backgroundSprite.drawFrames( screenGraphics, 0, 0, 0, 0, 0, 0 ); 
		backgroundSprite.drawFrames( screenGraphics, 1, 128, 0, 0, 0, 0 );


		batterSprite.drawFrames( screenGraphics, 1, 0,  19,0, 0, 0 );

		if ( gameMode != 5 ) 
			{
			Graphics g = screenGraphics;
			setClipRect( 0, 0, 128, 160 );  // set default clip rect
			if ( sprites[ 3 ] != null ) 
				{
				sprites[ 3 ].drawPart( g, 78, 0, 75, 85, 0, 0, 0 );
				sprites[ 3 ].drawPart( g, 79, 0, 6, 94, 0, 0, 0 );
				}
			}

		// Drawn last so this frame sits on top of the background and sprite 3.
		if( currentHalfIndex == 1)
			batterSprite.drawFrames( screenGraphics, 2, 0,  19,0, 0, 0 );	
		}

/**
 * Computes the dot product for two 2D vectors with 7 fractional bits.
 *
 * @param a the first vector
 * @param b the second vector
 * @return the signed dot product
 */
static int dotProduct( int[] a, int[] b ) 
	{
	// Each product is widened to long and shifted separately, so rounding happens per term. For
	// example, (128, 0) · (64, 64) = 64, that is 1.0 · 0.5 = 0.5.
	return (int)(( (long)a[ 0 ] * b[ 0 ] ) >> 7 ) + (int)( ( (long)a[ 1 ] * b[ 1 ] ) >> 7 );
		// return dot product
	}
/**
 * Sets the requested camera position and clamps it against the field boundaries.
 *
 * <p>When the camera center lies past the limiting curve, its Y position is moved onto that curve.
 * The result is then clamped to the field.</p>
 *
 * @param x the requested camera X position
 * @param y the requested camera Y position
 */
private static void setCamera( int x, int y ) 
	{
	cameraX = x;
// set camera x offset
	cameraY = y;
// set camera y offset

	int x0 = ( cameraX + 64 ) << 7;
// get x and y with center offset
	int y0 = ( cameraY + 120 ) << 7;

	// x0 and y0 are the view point 64 px right of and 120 px below the camera, in 1/128 px. For
	// example, cameraX 100 gives x0 = 164 * 128 = 20992.
	if ( y0 > curveLimits[ 0 ][ 1 ] && fieldEdgeDistance( x0, y0 ) < 0 )
		{  // clamp y
		// loop through the curve segments until the one holding x is found
		for ( int i = 0; i < fieldRects.length; i++ ) 
			{
			// The segments are ordered by x. If x0 lies past the last curve point, no segment
			// matches and y is left as requested.
			if ( x0 < curvePoints[ i + 1 ][ 0 ] )
				{  // if x is smaller then the segment's end point
				// The slope has 7 fractional bits and the intercept is in world units. For the
				// first segment this is y = (x * 43 >> 7) + 28320, which gives 28664 at x = 1024,
				// close to the point's 28672.
				y0 = ( x0 * fieldRects[ i ][ 0 ] >> 7 ) + fieldRects[ i ][ 1 ];
					// get y from defined slope
				cameraY = ( y0 >> 7 ) - 120;   // update y
				break;            // break from loop
				}
			}
		}

	cameraX = Math.max( cameraX, 0 );  // make sure x and y is not below zero
	cameraY = Math.max( cameraY, 0 );
	// The final limits are x from 0 to 712 and y from 0 to 216, applied after the curve adjustment
	// so they always win.
	cameraX = Math.min( cameraX, 878 - 166 );  // make sure x and y is not past the edge of the field
	cameraY = Math.min( cameraY, 432 / 2 );
	}

/**
 * Precomputes slope-intercept data for a polyline defined by boundary points.
 *
 * <p>This is the slope-intercept version used by the scrolling camera.</p>
 *
 * @param nodes the boundary points in world space
 * @return the computed slope and intercept pairs
 */
private static int[][] buildCurveSegments( int[][] nodes ) 
	{
	int[][] slopes = new int[ nodes.length - 1 ][ 2 ];

	for ( int i = 0; i < slopes.length; i++ ) 
		{
		long dx = (long)( nodes[ i ][ 0 ] - nodes[ i + 1 ][ 0 ] ) << 7;
		long dy = (long)( nodes[ i ][ 1 ] - nodes[ i + 1 ][ 1 ] ) << 7;
		// Consecutive nodes must differ in x, or this divides by zero. The << 7 on dx and dy
		// cancels out. The << 12 keeps precision before rounding down to 7 fractional bits.
		long slope = ( dy << 12 ) / dx;
		long intercept = ( nodes[ i ][ 1 ] << 12 ) - ( nodes[ i ][ 0 ] * slope );

		// For example, the first camera segment gives a raw slope of 1365 (1/4096 units), which
		// rounds to 1376 and becomes 43 (about 0.336).
		slopes[ i ][ 0 ] = (int)( roundShift( slope, 5 ) >> 5 );
		slopes[ i ][ 1 ] = (int)( roundShift( intercept, 17 ) >> 12 );
		}

	return slopes;
	}
	
/**
 * Precomputes normalized perpendicular vectors for each boundary segment.
 *
 * @param nodes the boundary points in world space
 * @return the computed normal vectors
 */
private static int[][] buildCurveNormals( int[][] nodes )
	{
	int[][] normals = new int[ nodes.length - 1 ][ 2 ];

	for ( int i = 0; i < normals.length; i++ ) 
		{
		long dx = (long)( nodes[ i ][ 0 ] - nodes[ i + 1 ][ 0 ] ) << 7;
		long dy = (long)( nodes[ i ][ 1 ] - nodes[ i + 1 ][ 1 ] ) << 7;

		if ( dy == 0L )
			{
			normals[ i ][ 0 ] = 0;

			// A horizontal segment gets a unit normal straight up or down, 0x80 being 1.0. The
			// side is chosen by whether the segment lies above y = 24064.
			normals[ i ][ 1 ] = nodes[ i ][ 1 ] < 24064 ? 0x80 : -0x80;
			}
		else if ( dx == 0L ) 
			{
			normals[ i ][ 0 ] = nodes[ i ][ 0 ] < 53760 ? 0x80 : -0x80;

			normals[ i ][ 1 ] = 0;
			}
		else 
			{
			// Negating dx over dy gives the slope of the perpendicular, so normal y is normal x
			// times this slope.
			long slope = -( dx << 12 ) / dy;
			slope = roundShift( slope, 5 ) >> 5;

			if ( nodes[ i ][ 0 ] < 53760 ) 
				{
				normals[ i ][ 0 ] = 0x80;
				}
			else 
				{
				normals[ i ][ 0 ] = -0x80;
				}

			normals[ i ][ 1 ] = ( normals[ i ][ 0 ] * (int)slope ) >> 7;

			int[] normal = normals[ i ];
			int mag;
			if ( normal[ 0 ] == 0 ) 
				{
				mag = Math.abs( normal[ 1 ] );

				}
			else if ( normal[ 1 ] == 0 )
				{
				mag = Math.abs( normal[ 0 ] );

				}
			else 
				{
				int lengthSq = (int)( (long)normal[ 0 ] * normal[ 0 ] >> 7 ) + (int)( (long)normal[ 1 ] * normal[ 1 ] >> 7 );

				if ( lengthSq >= 0 && lengthSq != 0 )
					{
					// square root by Newton's method
					int root = ( lengthSq + 0x80 ) >> 1;
					// Newton steps for root = (root + v * 128 / root) / 2, which converges to the
					// 7-bit fixed-point square root. For example, lengthSq 256 (2.0) gives 181
					// (about 1.414).
					root = ( root + (int)( ( (long)lengthSq << 14 ) / root >> 7 ) ) >> 1;
					root = ( root + (int)( ( (long)lengthSq << 14 ) / root >> 7 ) ) >> 1;
					root = ( root + (int)( ( (long)lengthSq << 14 ) / root >> 7 ) ) >> 1;
					root = ( root + (int)( ( (long)lengthSq << 14 ) / root >> 7 ) ) >> 1;
					root = ( root + (int)( ( (long)lengthSq << 14 ) / root >> 7 ) ) >> 1;
					root = ( root + (int)( ( (long)lengthSq << 14 ) / root >> 7 ) ) >> 1;
					root = ( root + (int)( ( (long)lengthSq << 14 ) / root >> 7 ) ) >> 1;
					root = ( root + (int)( ( (long)lengthSq << 14 ) / root >> 7 ) ) >> 1;

					mag = root;

					}
				else 
					{
					mag = 0;
					}
				}

			if ( mag != 0 ) 
				{
				// Scales the normal to length 0x80. For example, (128, 128) with magnitude 181
				// becomes (90, 90), about 0.707 each.
				normal[ 0 ] = (int)( ( (long)normal[ 0 ] << 14 ) / mag >> 7 );
				normal[ 1 ] = (int)( ( (long)normal[ 1 ] << 14 ) / mag >> 7 );
				}
			else 
				{
				normal[ 0 ] = 0;
				normal[ 1 ] = 0;
				}
			}
		}

	return normals;
	}

/**
 * Rounds a fixed-point value to a multiple of 2 to the given power.
 *
 * @param value the value to round
 * @param shift the number of low bits to round away
 * @return the rounded fixed-point result
 */
private static long roundShift( long value, int shift )
	{
	// Rounds half up to a multiple of 2^shift; shift must be 1 to 31. For example,
	// roundShift(1365, 5) = (1365 + 16) >> 5 << 5 = 1376.
	return ( value + ( 1 << ( shift - 1 ) ) ) >> shift << shift;
	}

/**
 * Computes a signed distance of a point against a boundary polyline.
 *
 * @param x the x coordinate to test
 * @param y the y coordinate to test
 * @param nodes the boundary points in world space
 * @param normals the precomputed slope and intercept pairs
 * @param reverse whether the sign of the distance outside the ends should be inverted
 * @return the signed distance-like value
 */
private static int distanceToCurve( int x, int y, int[][] nodes, int[][] normals, boolean reverse )
	{
	int sign = reverse ? -1 : 1;

	int segment = findZone( x, y, nodes );
	int lineCount = nodes.length;

	// Zone 0 is before the first node and zone nodes.length is after the last. There the result is
	// the horizontal distance to that end node, with its sign flipped when reverse is set.
	if ( segment == 0 ) 
		{
		return -( nodes[ 0 ][ 0 ] - x ) * sign;
		}

	if ( segment == lineCount ) 
		{
		return ( nodes[ lineCount - 1 ][ 0 ] - x ) * sign;
		}

	// Inside the curve, zone k uses slope/intercept pair k - 1. The result is the vertical gap to
	// that line, positive when the point lies below it (larger y).
	return y - ( ( x * normals[ segment - 1 ][ 0 ] ) >> 7 ) - normals[ segment - 1 ][ 1 ];
	}
}
