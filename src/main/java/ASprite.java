/*
 * Parses a packed sprite from a byte array: module sizes, frame modules, frames, animation frames,
 * palettes and per-module pixel data. Drawing walks from animation frame to frame to frame module
 * to module, XORing the mirror bits (1 horizontal, 2 vertical) at each level. A module is decoded
 * from palette-indexed or run-length data into the shared static buffer. It is then drawn straight
 * with drawRGB, turned into an Image cached per palette, or kept in one of three static pools that
 * evict in ring order. Load must run before any paint or cache call.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class ASprite
{
	/**
	 * Shared decode buffer for every instance, so each decode overwrites the last one. A module's
	 * width times height must fit in its length.
	 */
	static int[] 	temp        = new int[3420];
	/**
	 * Used only by data format 25840: the low _i64rle_color_bits bits of a byte select the colour
	 * and the remaining high bits hold the run length minus one.
	 */
	int 	_i64rle_color_mask;
	int 	_i64rle_color_bits;
	/**
	 * Two unsigned bytes per module: width, then height.
	 */
	public byte[] _modules;
	/**
	 * Per frame, the count of frame modules and the index of its first 4-byte record in _fmodules.
	 */
	public byte[] _frames_nfm;
	public short[] _frames_fm_start;
	/**
	 * Four bytes per frame module: id, signed x offset, signed y offset and flags. Flag 0x10 makes
	 * the id a frame to recurse into, and the low four bits are flip bits XORed into the parent's.
	 */
	public byte[] _fmodules;
	/**
	 * Per animation, the count of animation frames and the index of its first 5-byte record in
	 * _aframes: frame id, time, signed x, signed y, flags.
	 */
	public byte[] _anims_naf;
	public short[] _anims_af_start;
	public byte[] _aframes;
	/**
	 * All palettes back to back; palette p starts at p * _colors_cnt.
	 */
	public int[] _pal;
	public int _palettes;
	public int _cur_pal;
	/**
	 * Set during Load when any palette entry is not fully opaque; passed as the transparency flag
	 * for direct draws.
	 */
	public boolean _alpha;
	public short _data_format;
	public byte[] _modules_data;
	/**
	 * Byte offset of each module inside _modules_data, stored as short and read with & 0xFFFF so
	 * offsets up to 65535 work.
	 */
	public short[] _modules_data_off;
	public int _colors_cnt;

	public int _modules_cnt;
	/**
	 * Indexed by palette * _modules_cnt + module.
	 */
	public Image[] _modules_image;
	public boolean m_bWiseModule;
	/**
	 * When above zero, modules with this index or higher decode from _originalPal palette 0
	 * whatever _cur_pal and _pal hold.
	 */
	int m_iSpecialDecodeModule = -1;	
	/**
	 * Copy of the palettes as loaded, so later changes to _pal do not reach it.
	 */
	int[] _originalPal;
	
	
	/**
	 * Three shared pools. Each image array is sized by the summed palette*module blocks of the
	 * sprites registered in it. The matching short array is a ring of cached ids in insertion
	 * order; the stack index is the next slot to overwrite and the max is the ring length.
	 */
	static Image[][]	s_precalcImages =  new Image[3][];	
	static short[][] s_precalcStack =  new short[3][];
	static int[] s_precalcImagesCount = new int[3];
	static int[] s_precalcStackIndex = new int[3];
	static int[] s_precalcStackMax = new int[3];
	// s_precalcImages[m_precalImagesPoolID] == null do not use cache images;
	int m_precalImagesOffset;
	/**
	 * -1 means this sprite uses no pool. Any other value makes FreeCacheImages, FreeRawData and
	 * BuildCacheImages return at once.
	 */
	int m_precalImagesPoolID = -1;
	
	
	final void Load(byte[] aFile, int offset)
	{
		try
		{
			
			// Six header bytes are skipped unread.
			offset ++; //crc
			offset ++; //crc
			offset ++; //sign
			offset ++; //sign
			offset ++; //ver
			offset ++; //ver
			// Counts are little-endian 16-bit: bytes 0x2C, 0x01 give 0x2C + 0x100 = 300.
			_modules_cnt = (short) ((aFile[offset++] & 0xFF) + ((aFile[offset++] & 0xFF) << 8));
			if(_modules_cnt > 0)
			{
				_modules =  new byte[(_modules_cnt) << 1];
				System.arraycopy(aFile, offset, _modules, 0, _modules.length);
				offset += _modules.length;
			}

			short count;
			if((count = (short) ((aFile[offset++] & 0xFF) + ((aFile[offset++] & 0xFF) << 8))) > 0)
			{
				_fmodules = new byte[count << 2];
				System.arraycopy(aFile, offset, _fmodules, 0, _fmodules.length);
				offset += _fmodules.length;
			}

			if((count = (short) ((aFile[offset++] & 0xFF) + ((aFile[offset++] & 0xFF) << 8))) > 0)
			{
				_frames_nfm = new byte[count];
				_frames_fm_start = new short[count];

				for(int i = 0; i < count; i++)
				{
					_frames_nfm[i] = aFile[offset++];
					// The per-frame count is a single byte; the byte after it is skipped.
					offset++;
					_frames_fm_start[i] = (short) ((aFile[offset++] & 0xFF) + ((aFile[offset++] & 0xFF) << 8));
				}
			}

			if((count = (short) ((aFile[offset++] & 0xFF) + ((aFile[offset++] & 0xFF) << 8))) > 0)
			{
				_aframes = new byte[count * 5];
				System.arraycopy(aFile, offset, _aframes, 0, _aframes.length);
				offset += _aframes.length;
			}

			if((count = (short) ((aFile[offset++] & 0xFF) + ((aFile[offset++] & 0xFF) << 8))) > 0)
			{
				_anims_naf = new byte[count];
				_anims_af_start = new short[count];

				for(int i = 0; i < count; i++)
				{
					_anims_naf[i] = aFile[offset++];
					offset++;
					_anims_af_start[i] = (short) ((aFile[offset++] & 0xFF) + ((aFile[offset++] & 0xFF) << 8));
				}
			}
			// Palettes and pixel data follow only when there are modules.
			if(_modules_cnt > 0)
			{
				short pal_format = (short) ((aFile[offset++] & 0xFF) + ((aFile[offset++] & 0xFF) << 8));
				_palettes = aFile[offset++] & 0xFF;		
				_colors_cnt = aFile[offset++] & 0xFF;

				int pal_idx = 0;
				int r, g, b, a;

				_pal = new int[_palettes * _colors_cnt];

				// Every palette block uses the same pal_format; an unknown format leaves that
				// palette zeroed.
				for(int i = 0; i < _palettes; i++)
				{
					switch(pal_format)
					{
					case -30584: // A8R8G8B8
						for(int j = 0; j < _colors_cnt; j++)
						{
							b = aFile[offset++] & 0xFF;
							g = aFile[offset++] & 0xFF;
							r = aFile[offset++] & 0xFF;
							a = aFile[offset++] & 0xFF;
							if((a << 24) != 0xFF000000)
								_alpha = true;
							_pal[pal_idx++] = a << 24 | r << 16 | g << 8 | b;
						}
						break;
					case 21781: // A1R5G5B5
						for(int j = 0; j < _colors_cnt; j++)
						{
							b = aFile[offset++] & 0xFF;
							a = aFile[offset++] & 0xFF;
							b = b + (a << 8);
							if((b & 0x8000) != 0x8000)
							{
								_alpha = true;
								a = 0x00;
							}
							else
								a = 0xFF;
							// Bit 15 chooses fully opaque or fully clear, and each 5-bit channel
							// is shifted to the top of its byte: 0xFC00 gives 0xFFF80000.
							_pal[pal_idx++] = a << 24 | (b & 0x7C00) << 9 | (b & 0x03E0) << 6 | (b & 0x001F) << 3;
						}
						break;
					case 25861: // R5G6B5, magenta is transparent
						for(int j = 0; j < _colors_cnt; j++)
						{
							b = aFile[offset++] & 0xFF;
							a = aFile[offset++] & 0xFF;
							a = b + (a << 8);
							b = 0xFF000000;
							if(a == 0xF81F)
							{
								_alpha = true;
								b = 0x00;
							}
							// Only exact magenta 0xF81F gets alpha 0, keeping its RGB bits; 0xF800
							// becomes 0xFFF80000.
							_pal[pal_idx++] = b | (a & 0xF800) << 8 | (a & 0x07E0) << 5 | (a & 0x001F) << 3;
						}
						break;
					case 17476: // A4R4G4B4
						for(int j = 0; j < _colors_cnt; j++)
						{
							b = aFile[offset++] & 0xFF;
							a = aFile[offset++] & 0xFF;
							a = (b + (a << 8));
							if((a & 0xF000) != 0xF000)
								_alpha = true;
							// Each 4-bit nibble is copied into both halves of its byte, so 0xF0F0
							// becomes 0xFF00FF00.
							_pal[pal_idx++] = (a & 0xF000) << 16 | (a & 0xF000) << 12 | (a & 0x0F00) << 12 | (a & 0x0F00) << 8 | (a & 0x00F0) << 8 | (a & 0x00F0) << 4 | (a & 0x000F) << 4 | a & 0x000F;
						}
						break;

					}
				}
				_originalPal = new int[_pal.length];
				System.arraycopy(_pal, 0, _originalPal, 0, _pal.length);
				_data_format = (short) ((aFile[offset++] & 0xFF) + ((aFile[offset++] & 0xFF) << 8));
				if(_data_format == 25840)
				{
					// bits needed for a color index; the rest of each byte is the run length
					for(count = (short)(_colors_cnt - 1), _i64rle_color_bits = _i64rle_color_mask = 1, _i64rle_color_bits = 0; count != 0; count >>= 1, _i64rle_color_mask<<=1, _i64rle_color_bits++);
					// Example: 16 colours give count 15, four shifts, bits 4 and mask 16 - 1 = 15.
					_i64rle_color_mask--;			
				}
				// Two passes: the first sums the length prefixes to size one buffer and record
				// each module's offset, and the second copies the bytes after each prefix into
				// place.
				if(_modules_cnt > 0)
				{
					_modules_data_off = new short[_modules_cnt];
					int size = 0;
					int ofs = offset;

					for(int i = 0; i < _modules_cnt; i++)
					{
						short len = (short) ((aFile[ofs++] & 0xFF) + ((aFile[ofs++] & 0xFF) << 8));

						_modules_data_off[i] = (short) size;
						ofs += len;
						size += len;
					}

					_modules_data = new byte[size];

					for(int i = 0; i < _modules_cnt; i++)
					{
						short len = (short) ((aFile[offset++] & 0xFF) + ((aFile[offset++] & 0xFF) << 8));
						System.arraycopy(aFile, offset,  _modules_data, _modules_data_off[i]&0xFFFF, len);
						offset += len;
					}
				}
			}
			System.gc();
		}
		catch(Exception e)
		{
			// Any exception, such as reading past truncated data, ends loading quietly and leaves
			// the fields filled so far.
			return;
		}
	}

	/**
	 * Drops cached Images of palette pal for modules ofs through cnt inclusive; cnt -1 means
	 * through the last module.
	 */
	final void FreeCacheImages(int pal, int ofs, int cnt, boolean gc)
	{
		if( m_precalImagesPoolID != -1)
			return;
		
		if(cnt == -1)
			cnt = _modules_cnt - 1;

		if(_modules_image != null)
		{
			pal *= _modules_cnt;
			for(int i = ofs; i <= cnt; i++)
			{
				_modules_image[pal + i] = null;	
			}
		}
		if(gc)
		  System.gc();
	}
	
	/**
	 * Once freed, DecodeImage returns null, so only modules already cached as Images can still be
	 * drawn.
	 */
	final void FreeRawData()
	{
		if( m_precalImagesPoolID != -1)
			return;
		
		_modules_data_off = null;
		_modules_data = null;		
	}
	
	/**
	 * With m_bWiseModule an existing Image is kept. The module is decoded unmirrored, and the
	 * Image is created with transparency only if some pixel is not fully opaque.
	 */
	private  void CacheModuleAsImage(int mod)
	{
		int index = _cur_pal * _modules_cnt;

		
		if(m_bWiseModule && _modules_image[index + mod] != null)
			return;
		
		int width = _modules[mod << 1]&0xFF;
		int height = _modules[(mod << 1) + 1]&0xFF;	
		
		if(width > 0 && height > 0)
		{
			
			
			int[] argb = DecodeImage(mod, 0);
			if(argb == null)
				return;
			
			boolean alpha = false;
			int tempLength = width * height;
			for(int i = 0; i < tempLength; i++)
			{
				if((argb[i] & 0xFF000000) != 0xFF000000)
				{
					alpha = true;
					break;
				}
			}
			
			_modules_image[index + mod] = Image.createRGBImage(argb, width, height, alpha);
		}
	}
	
	private void prepImageCache()
	{
		if(_modules_image == null)
			_modules_image = new Image[_palettes  * _modules_cnt];
		
	}
	
	/**
	 * A baseidx of zero or more copies Image references from palette baseidx into palette pal
	 * without decoding. Otherwise _cur_pal is switched to pal so DecodeImage reads that palette,
	 * then restored.
	 */
	final void BuildCacheImages(int pal, int ofs, int cnt, int baseidx)	
	{	
		if( m_precalImagesPoolID != -1)
			return;
		
		if(_modules == null)
			return;
		if(cnt == -1)
			cnt = (_modules.length >> 1) - 1;
		
		prepImageCache();		
		
	    if(baseidx >= 0)
		{
			int p = pal * _modules_cnt;
			int p2 = baseidx * _modules_cnt;
			for(int i = ofs; i <= cnt; i++)
			{
					_modules_image[p + i] = _modules_image[p2 + i];
			}
		}
		else
		{
			int idx = _cur_pal;
			
			_cur_pal = pal;
			System.gc();
			for(int i = ofs; i <= cnt; i++)
			{
				CacheModuleAsImage(i);
			}
			_cur_pal = idx;		
		}
	}

	final int GetAFrameTime(int aid, int aframe)
	{
		// Record layout is five bytes per animation frame; byte 1 is the time.
		return _aframes[((_anims_af_start[aid] + aframe) * 5) + 1] & 0xFF;
	}

	final int GetAFrames(int aid)
	{
		return _anims_naf[aid] & 0xFF;
	}

	final int GetAnimFrameOffsetX(int aid, int aframe)
	{
		return _aframes[((_anims_af_start[aid] + aframe) * 5) + 2];
	}

	final int GetAnimFrameOffsetY(int aid, int aframe)
	{
		return _aframes[((_anims_af_start[aid] + aframe) * 5) + 3];
	}

	final int GetModuleWidth(int mid)
	{
		if(_modules != null)
		{
		}
		else
			System.out.println("GetModuleWidth is NULL");

		if(_modules.length > (mid << 1))
		{
		}
		else
			System.out.println("GetModuleWidth nModule out of bounds : " + mid + "/" + _modules.length);

		return _modules[mid << 1]&0xFF;
	}

	final int GetModuleHeight(int mid)
	{
		if(_modules != null)
		{
		}
		else
			System.out.println("GetModuleHeight is NULL");

		if(_modules.length > (mid << 1))
		{
		}
		else
			System.out.println("GetModuleHeight nModule out of bounds : " + mid + "/" + _modules.length);

		return _modules[(mid << 1) + 1]&0xFF;
	}

	final void PaintAFrame(Graphics g, int aid, int aframe, int x, int y, int flags, int _flip_x, int _flip_y)
	{
		// Turns the animation's frame index into a byte offset of its 5-byte record.
		aframe = (_anims_af_start[aid] + aframe) * 5;

		int f = _aframes[aframe] & 0xFF;
		// Flags bit 1 adds the offset, otherwise it is subtracted. With _flip_x 0, offset 5 and no
		// flip, anim_x is -5 and the frame is drawn at x + 5.
		int anim_x = (flags & 1) != 0 ? _flip_x + _aframes[aframe + 2] : _flip_x - _aframes[aframe + 2];
		int anim_y = (flags & 2) != 0 ? _flip_y + _aframes[aframe + 3] : _flip_y - _aframes[aframe + 3];
		PaintFrame(g, f, x - anim_x, y - anim_y, flags ^ (_aframes[aframe + 4] & 0x0F), anim_x, anim_y);
	}

	/**
	 * i counts down while the passed index counts up, so frame modules are drawn 0 to n-1 and
	 * later ones end up on top.
	 */
	final void PaintFrame(Graphics g, int fid, int x, int y, int t, int _flip_x, int _flip_y)
	{
		for(int i = _frames_nfm[fid] & 0xFF; i > 0; i--)
			PaintFModule(g, fid, (_frames_nfm[fid] & 0xFF) - i, x, y, t, _flip_x, _flip_y);
	}

	private void PaintFModule(Graphics g, int fid, int fmod, int x, int y, int t, int _flip_x, int _flip_y)
	{
		int f = (_frames_fm_start[fid] + fmod) << 2;
		int tr = _fmodules[f + 3] & 0xFF;
		int mod = _fmodules[f] & 0xFF;

		// Under a horizontal mirror the offset is applied leftward, and likewise vertically for
		// bit 2.
		x = (t & 1) != 0 ? x - _fmodules[f + 1] : x + _fmodules[f + 1];
		y = (t & 2) != 0 ? y - _fmodules[f + 2] : y + _fmodules[f + 2];

		if((tr & 0x10) != 0)
			PaintFrame(g, mod, x, y, t ^ (tr & 0x0F), _flip_x, _flip_y);
		else
		{
			// A mirrored module extends left of its anchor, so its width is taken off to get the
			// top-left corner.
			if((t & 1) != 0)
				x = x - (_modules[mod << 1]&0xFF);

			if((t & 2) != 0)
				y = y - (_modules[(mod << 1) + 1]&0xFF);

			PaintModule(g, mod, x, y, t ^ (tr & 0x0F));
		}
	}

	/**
	 * Pool 2 treats every module as 12x12, both here and in DecodeImage.
	 */
	final void PaintModule(Graphics g, int mid, int x, int y, int t)
	{
		int mx = 0;
		int my = 0;
		int mw = 0;
		int mh = 0;
		
		int tt = mid << 1;
		
		if(m_precalImagesPoolID == 2)
		{
			mw = 12;
			mh = 12;
		}
		else
		{
			mw = _modules[tt]&0xFF;
			mh = _modules[tt+1]&0xFF;	
		}
		
		int mw_ = mw+mx;
		int mh_ = mh+my;

		// Modules are culled against a 176x220 area, widened by 12 on each axis when drawing to
		// any Graphics other than the front buffer.
		int sw = 176 + (g == GameCanvasEx.g_graFrontBuffer?0:12);
		int sh = 220 + (g == GameCanvasEx.g_graFrontBuffer?0:12);

		if(mw<=0 || mh<=0)
			return;

		if(!(x + mw_ >= 0 && y + mh_ >= 0 && x + mx <= sw && y + my <= sh))
			return;

		Image img = null;
		int index = _cur_pal * _modules_cnt;
		if(_modules_image != null)
			img = _modules_image[index + mid];
		
		if(img == null)
		{
			if(m_precalImagesPoolID != -1 &&	s_precalcImages[m_precalImagesPoolID] != null)
			{
				// Each sprite owns a block in the pool starting at m_precalImagesOffset, one slot
				// per palette and module.
				int id = mid + (_cur_pal*_modules_cnt) + m_precalImagesOffset; 				
				
				if(s_precalcImages[m_precalImagesPoolID][id] == null)
				{
					// evict the oldest cached image of this pool
					short old = s_precalcStack[m_precalImagesPoolID][s_precalcStackIndex[m_precalImagesPoolID]];
					if(old >= 0)
						s_precalcImages[m_precalImagesPoolID][old] = null;
					
					s_precalcStack[m_precalImagesPoolID][s_precalcStackIndex[m_precalImagesPoolID]] = (short) id;
					s_precalcStackIndex[m_precalImagesPoolID] = (s_precalcStackIndex[m_precalImagesPoolID]+1)%s_precalcStackMax[m_precalImagesPoolID];
					// Pooled images are decoded unmirrored with transparency on; flips are applied
					// later by drawRegion.
					DecodeImage(mid, 0);
					s_precalcImages[m_precalImagesPoolID][id] = Image.createRGBImage(temp, mw, mh, true);
				}
				img = s_precalcImages[m_precalImagesPoolID][id];				
			}
			else
			{
				// Passing t lets formats 10225 and 25840 mirror horizontally while decoding, when
				// m_bWiseModule is off.
				int temp[] = DecodeImage(mid, t);
				if(temp == null)
					return;
				
				
				if(!m_bWiseModule)
				{
					// Without m_bWiseModule the pixels go straight to the target clipped to
					// 176x220. img stays null, so drawRegion below is skipped.
					drawPartialRGB(g, 176, 220, temp, mw,  0, 0,  x+mx, y+my, mw, mh, _alpha);
				}
				else
					img =  Image.createRGBImage(temp, mw, mh, _alpha);				
			}

		}

		if(img != null && g != null)
		{		
			int w2 = img.getWidth();
			int h2 = img.getHeight();
			int m_flip = 0;
			{
				// Maps flip bits to MIDP Sprite transform values: 3 rotate 180, 2 mirror, 1 mirror
				// rotated 180, 5 rotate 90, 6 rotate 270. Bit 1 is checked first, so bits 4 and 8
				// count only without bits 1 and 2.
				if((t & 1) != 0)
					m_flip = (t & 2) != 0 ? 3 : 2;
				else if((t & 2) != 0)
					m_flip = 1;
				else if((t & 4) != 0)
					m_flip = 5;
				else if((t & 8) != 0)
					m_flip = 6;

			}

			g.drawRegion(img, 0, 0, w2, h2, m_flip, x+mx, y+my, 0);
		}
	}

	/**
	 * Decodes module mid into the shared temp buffer as ARGB. It returns null once raw data is
	 * freed.
	 */
	private int[] DecodeImage(int mid, int t)
	{
		if(_modules_data == null || _modules_data_off == null)
			return null;
		
		int oldpal = _cur_pal;
		int[] oldArray = null;
		
		// Swaps in the original palettes for modules at or above the special index; _pal and
		// _cur_pal are restored before returning.
		if(m_iSpecialDecodeModule>0 && mid >= m_iSpecialDecodeModule)
		{
			oldArray = _pal;
			_pal = _originalPal;		
			_cur_pal = 0;
		}


		int tw = 0;
		int th = 0;
		
		int tt = mid << 1;
		
		if(m_precalImagesPoolID == 2)
		{
			tw = 12;
			th = 12;
		}
		else
		{
			tw = _modules[tt]&0xFF;
			th = _modules[tt+1]&0xFF;	
		}
		
		int[] temp = ASprite.temp;
		int pi = 0;
		int pal = _cur_pal * _colors_cnt;
		int dp = 0;
		int dp_max = tw * th;

		dp = _modules_data_off[mid] & 0xFFFF;		

		// Byte above 127: the next byte's colour is repeated (byte - 128) times, so 0x83, 0x05
		// gives three pixels of colour 5. Otherwise the byte itself is one colour index.
		if(_data_format == 10225)
		{
			if(!m_bWiseModule && (t & 1)!=0)
			{
				// mirrored: fill each row from right to left
				int col = tw;
				// Mirrored rows fill from their right end. With tw 4, indices 3, 2, 1, 0 are
				// written; then i goes -1 + 8 = 7 after the decrement, the last pixel of row 1.
				int i = tw-1;
				int val = 0;
				while(i < dp_max )
				{				
					val = _modules_data[dp++] & 0xFF;
					if(val > 127)
					{
						int c = _modules_data[dp++] & 0xFF;
						c = _pal[pal + (c)];
						for(val -= 128; val > 0; val--)
						{
							temp[i] = c;
							col--;
							if(col==0)
							{
								col = tw;
								i += tw<<1;
							}
							i--;	
						}
					}
					else
					{
						val = _pal[pal + (val)];
						temp[i] = val;
						col--;
						if(col==0)
						{
							col = tw;
							i += tw<<1;
						}
						i--;	
					}
				}
			
			}
			else
			{
				while(pi < dp_max)
				{
					int c = _modules_data[dp++] & 0xFF;

					if(c > 127)
					{
						int val = _modules_data[dp++] & 0xFF;
						val = _pal[pal + (val)];

						for(c -= 128; c > 0; c--)
							temp[pi++] = val;
					}
					else
					{
						int val = _pal[pal + (c)];
						temp[pi++] = val;
					}
				}	
			}
		}
		else if(_data_format == 5632)
		{
			// Two 4-bit indices per byte, high nibble first.
			while(pi < dp_max)
			{
				temp[pi++] = _pal[pal + ((_modules_data[dp] >> 4) & 0x0F)];
				temp[pi++] = _pal[pal + (_modules_data[dp] & 0x0F)];
				dp++;
			}
		}
		else if(_data_format == 1024)
		{
			// Four 2-bit indices per byte, most significant pair first.
			while(pi < dp_max)
			{
				temp[pi++] = _pal[pal + ((_modules_data[dp] >> 6) & 0x03)];
				temp[pi++] = _pal[pal + ((_modules_data[dp] >> 4) & 0x03)];
				temp[pi++] = _pal[pal + ((_modules_data[dp] >> 2) & 0x03)];
				temp[pi++] = _pal[pal + (_modules_data[dp] & 0x03)];
				dp++;
			}
		}
		else if(_data_format == 512)
		{
			// Eight 1-bit indices per byte, most significant bit first.
			while(pi < dp_max)
			{
				temp[pi++] = _pal[pal + ((_modules_data[dp] >> 7) & 1)];
				temp[pi++] = _pal[pal + ((_modules_data[dp] >> 6) & 1)];
				temp[pi++] = _pal[pal + ((_modules_data[dp] >> 5) & 1)];
				temp[pi++] = _pal[pal + ((_modules_data[dp] >> 4) & 1)];
				temp[pi++] = _pal[pal + ((_modules_data[dp] >> 3) & 1)];
				temp[pi++] = _pal[pal + ((_modules_data[dp] >> 2) & 1)];
				temp[pi++] = _pal[pal + ((_modules_data[dp] >> 1) & 1)];
				temp[pi++] = _pal[pal + (_modules_data[dp] & 1)];
				dp++;
			}
		}
		else if(_data_format == 22018)
		{
			// One full byte index per pixel.
			while(pi < dp_max)
				temp[pi++] = _pal[pal + ((_modules_data[dp++] & 0xFF))];
		}
		else if(_data_format == 22258)
		{
			// Byte above 127: (byte - 128) literal indices follow. Otherwise the next index is
			// repeated byte times.
			for(int i = 0; pi < dp_max;)
			{
				if((i = _modules_data[dp++] & 0xFF) > 127)
				{
					// literal run of distinct pixels
					i -= 128;
					for(; i > 0; i--)
						temp[pi++] = _pal[pal + (_modules_data[dp++] & 0xFF)];
				}
				else
				{
					// one pixel repeated
					int val = _pal[pal + (_modules_data[dp++] & 0xFF)];

					for(; i > 0; i--)
						temp[pi++] = val;
				}
			}
		}
		else if(_data_format == 25840)
		{
			if(!m_bWiseModule && (t & 1)!=0)
			{
				int col = tw;
				int i = tw-1;
				int val = 0;
				while(i < dp_max )
				{				
					val = _modules_data[dp++] & 0xFF;
					int c = (_pal[pal + (val & (_i64rle_color_mask))]);
					// The count stored is one less than the run: with 4 colour bits, byte 0x25
					// gives colour 5 three times.
					for(val = val >> _i64rle_color_bits; val >= 0; val--)
					{
						temp[i] = c;
						col--;
						if(col==0)
						{
							col = tw;
							i += tw<<1;
						}
						i--;	
					}
				}
			}
			else
			{
				int val = 0;
				while(pi < dp_max)
				{
					val = (_modules_data[dp++] & 0xFF);
					int c = (_pal[pal + (val & (_i64rle_color_mask))]);
					for(val = val >> _i64rle_color_bits; val >= 0; val--)
					{
						temp[pi++] = c;
					}
				}				
			}
		}
			
		_cur_pal = oldpal;
		if(m_iSpecialDecodeModule>0 && mid >= m_iSpecialDecodeModule)
		{
			_pal = oldArray;
			
		}
			
		return temp;
	}
	
	/**
	 * maxIdx 0 releases the pool, and -1 keeps the current ring length. Images are sized by
	 * s_precalcImagesCount, so every sprite must call EnablePrecalcImage before this allocates.
	 * Ring slots of -1 mean empty.
	 */
	public static void SetPrecalImagesPoolSize(int pool, int maxIdx)
	{
		if(maxIdx == 0)
		{
			s_precalcImages[pool] = null;
			s_precalcStack[pool] = null;
			s_precalcImagesCount[pool] = 0;
			s_precalcStackIndex[pool] = 0;
			s_precalcStackMax[pool] = 0;
			return;
		}
		
		if(s_precalcImages[pool] == null || s_precalcStack[pool] == null || (s_precalcStackMax[pool] != maxIdx && maxIdx != -1))
		{
			if(maxIdx > 0)
			  s_precalcStackMax[pool] = maxIdx;
			
			s_precalcStack[pool] = new short[s_precalcStackMax[pool]];
			s_precalcImages[pool] = new Image[s_precalcImagesCount[pool]];
		}

		 for(int i = 0; i < s_precalcImages[pool].length; i++)
			 s_precalcImages[pool][i] = null;

		 for(int i = 0; i < s_precalcStack[pool].length; i++)
			 s_precalcStack[pool][i] = -1;

	}
	
	/**
	 * m_precalImagesPoolID must already name a pool. The sprite gets the next block of palettes *
	 * modules ids.
	 */
	public final void EnablePrecalcImage()
	{
		m_precalImagesOffset = s_precalcImagesCount[m_precalImagesPoolID];
		s_precalcImagesCount[m_precalImagesPoolID] += _palettes * _modules_cnt;
	}
	
	/**
	 * Registers three of GameCanvasEx's static sprites in pool 0.
	 */
	public static void EnableGlobalPrecalcImage()
	{
		GameCanvasEx.pStaticASprite[21].m_precalImagesPoolID = 0;
		GameCanvasEx.pStaticASprite[21].EnablePrecalcImage();
		GameCanvasEx.pStaticASprite[5].m_precalImagesPoolID = 0;
		GameCanvasEx.pStaticASprite[5].EnablePrecalcImage();
		GameCanvasEx.pStaticASprite[7].m_precalImagesPoolID = 0;
		GameCanvasEx.pStaticASprite[7].EnablePrecalcImage();
	}
	
	private static void drawPartialRGB(Graphics g, int sw, int sh, int[] temp, int mw, int mx, int my,  int x, int y, int w, int h, boolean trans)
	{
		// Skips regions wholly outside the sw by sh area.
		if(!(x < sw && x + w > 0 && y < sh && y + h > 0))
			return;
		
		int tempOffset = mx + my * mw;
		
		if(x <= 0)
		{
			// A negative x moves the source start right and narrows the width: x -3 with w 10
			// starts 3 pixels in and draws 7.
			tempOffset -= x;
			w += x;
			x = 0;
		}
		
		if(x + w >= sw)
		{
			w = sw - x;
		}

		if(y + h >= sh)
		{
			h = sh - y;
		}
		
		if(y <= 0)
		{
			tempOffset -= y * mw;
			h += y;
			y = 0;
		}

		try
		{
			// Any exception from drawRGB is swallowed, so the module is simply not drawn.
			g.drawRGB(temp, tempOffset, mw, x, y, w, h, trans);
		}
		catch(Exception e)
		{
			return;
		}
	}
}
