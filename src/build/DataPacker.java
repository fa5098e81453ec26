// DataPacker: builds every data file the game reads from its jar, as placeholders made here.
// Writes the resource archives /0 .. /42, /terrain.mda and /npd.bin into <outDir>.
// Text comes from <dataDir>/strings/<id>.txt (one entry a line); all art, sounds, rosters and tables
// are generated below: sprites are outline boxes, the two fonts are drawn with a system font.
// Run: java -Djava.awt.headless=true src/build/DataPacker.java <dataDir> <outDir>
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import javax.imageio.ImageIO;

public class DataPacker {
    static final byte[][] RES = new byte[205][];
    static final int[] TYPE = new int[205];
    // Resources per archive file /0 .. /42; ids run on across the archives.
    static final int[] ARCHIVE = {1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 2,
        1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 13, 1, 62, 61, 1, 27, 1, 1, 3, 1};
    static final Random RND = new Random(2009);
    // Shared sprite palette: 0 transparent, 1 white, 2 navy, 3 yellow, 4 red, 5 black, 6 light grey,
    // 7 green, 8 dirt, 9 orange, 10 blue, 11 dark green, 12 grey, 13 dark dirt, 14 stands, 15 dark grass.
    static final int[] STD = {0, 0xFFFFFFFF, 0xFF1C2E5A, 0xFFFFD23C, 0xFFD03030, 0xFF000000, 0xFFD8D8D8,
        0xFF3C9A46, 0xFFB07840, 0xFFE07820, 0xFF3070D0, 0xFF1E5A28, 0xFF808080, 0xFF6A4A2A, 0xFF4A4A52, 0xFF338A3C};

    public static void main(String[] a) throws Exception {
        Path dir = Path.of(a[0]), out = Path.of(a[1]);
        Files.createDirectories(out);
        for (int id = 172; id <= 197; id++)
            strings(id, Files.readAllLines(dir.resolve("strings/" + id + ".txt")));
        List<String> teams = new ArrayList<>();
        for (int t = 1; t <= 30; t++) teams.add("Team " + t);
        for (int t = 1; t <= 30; t++) teams.add("T" + t);
        strings(78, teams);
        List<String> players = new ArrayList<>();
        for (int p = 1; p <= 20; p++) players.add("Player " + p);
        for (int t = 0; t < 30; t++) strings(48 + t, players);
        sprites();
        teamData();
        raw(29, sine());
        raw(198, fontMap());
        png(20, 25, 50, 0xFF1E5A28, 0xFFFFFFFF);
        png(21, 46, 52, 0xFF1C2E5A, 0xFFFFFFFF);
        png(201, 40, 48, 0xFFE0C040, 0xFF6A4A2A); // at most 40 wide: the tree draws it right of the champion
        png(202, 64, 48, 0xFFE07820, 0xFF6A4A2A);
        png(203, 64, 48, 0xFF3070D0, 0xFFFFFFFF);
        sounds();
        raw(47, new byte[0]);
        int id = 0;
        for (int k = 0; k < ARCHIVE.length; k++) {
            ByteArrayOutputStream o = new ByteArrayOutputStream();
            for (int n = 0; n < ARCHIVE[k]; n++, id++) {
                progInt(o, RES[id].length + 1);
                o.write(TYPE[id]);
                o.write(RES[id]);
            }
            Files.write(out.resolve(String.valueOf(k)), o.toByteArray());
        }
        Files.write(out.resolve("terrain.mda"), terrain());
        Files.write(out.resolve("npd.bin"), npd());
    }

    static void progInt(ByteArrayOutputStream o, int v) {
        int n = 0;
        while ((v >>> (7 * (n + 1))) != 0) n++;
        for (; n > 0; n--) o.write(0x80 | (v >>> (7 * n)) & 0x7F);
        o.write(v & 0x7F);
    }

    static void raw(int id, byte[] b) {
        RES[id] = b;
        TYPE[id] = 0;
    }

    static void strings(int id, List<String> lines) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        progInt(o, lines.size());
        for (String s : lines) {
            for (char c : s.toCharArray())
                if (c < 32 || c > 126) throw new IllegalArgumentException("string " + id + ": not ASCII: " + s);
            progInt(o, s.length());
            o.writeBytes(s.getBytes());
        }
        RES[id] = o.toByteArray();
        TYPE[id] = 3;
    }

    static void png(int id, int w, int h, int fill, int line) throws Exception {
        BufferedImage im = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                im.setRGB(x, y, x == 0 || y == 0 || x == w - 1 || y == h - 1 ? line : fill);
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        ImageIO.write(im, "png", o);
        RES[id] = o.toByteArray();
        TYPE[id] = 4;
    }

    // ---- sprites (ASprite binary: little-endian, palette 0x8888, one index byte a pixel 0x5602) ----

    static class Spr {
        List<int[]> mods = new ArrayList<>();        // w, h
        List<byte[]> pix = new ArrayList<>();
        Map<String, Integer> boxes = new HashMap<>();
        List<int[]> frames = new ArrayList<>();      // (module, dx, dy, flags) * n
        List<int[]> anims = new ArrayList<>();       // (frame, time) * n
        int[][] pal;

        Spr(int[]... pal) { this.pal = pal; }

        int mod(int w, int h, byte[] p) {
            if (w * h > 3420 || w > 255 || h > 255) throw new IllegalArgumentException("module " + w + "x" + h);
            mods.add(new int[] {w, h});
            pix.add(p);
            return mods.size() - 1;
        }

        // A box module: a 1-pixel outline of colour line, the inside of colour fill (0 = transparent).
        int box(int w, int h, int line, int fill) {
            return boxes.computeIfAbsent(w + "," + h + "," + line + "," + fill, k -> {
                byte[] p = new byte[w * h];
                for (int y = 0; y < h; y++)
                    for (int x = 0; x < w; x++)
                        p[y * w + x] = (byte) (x == 0 || y == 0 || x == w - 1 || y == h - 1 ? line : fill);
                return mod(w, h, p);
            });
        }

        // A w x h box at (x, y) as (module, dx, dy) triples; big ones as filled strips plus four edges.
        int[] rect(int w, int h, int x, int y, int line, int fill) {
            if (w * h <= 3420) return new int[] {box(w, h, line, fill), x, y};
            List<Integer> r = new ArrayList<>();
            for (int yy = 0, sh = 3420 / w; fill != 0 && yy < h; yy += sh)
                add(r, box(w, Math.min(sh, h - yy), fill, fill), x, y + yy);
            add(r, box(w, 1, line, line), x, y);
            add(r, box(w, 1, line, line), x, y + h - 1);
            add(r, box(1, h, line, line), x, y);
            add(r, box(1, h, line, line), x + w - 1, y);
            return r.stream().mapToInt(i -> i).toArray();
        }

        static void add(List<Integer> r, int... v) { for (int i : v) r.add(i); }

        // A frame from (module, dx, dy) triples, any number of arrays.
        int frame(int[]... parts) {
            List<Integer> r = new ArrayList<>();
            for (int[] p : parts)
                for (int i = 0; i < p.length; i += 3) add(r, p[i], p[i + 1], p[i + 2], 0);
            frames.add(r.stream().mapToInt(i -> i).toArray());
            return frames.size() - 1;
        }

        int anim(int time, int... fr) {
            int[] af = new int[fr.length * 2];
            for (int i = 0; i < fr.length; i++) { af[2 * i] = fr[i]; af[2 * i + 1] = time; }
            anims.add(af);
            return anims.size() - 1;
        }

        byte[] bytes() {
            // Offsets beyond a signed byte go through an added nested frame (fmodule flag 0x10).
            int real = frames.size();
            for (int f = 0; f < real; f++) {
                int[] fm = frames.get(f);
                for (int i = 0; i < fm.length; i += 4) {
                    int sx = Math.max(-128, Math.min(127, fm[i + 1])), sy = Math.max(-128, Math.min(127, fm[i + 2]));
                    if (sx == fm[i + 1] && sy == fm[i + 2]) continue;
                    frames.add(new int[] {fm[i], fm[i + 1] - sx, fm[i + 2] - sy, fm[i + 3]});
                    fm[i] = frames.size() - 1;
                    fm[i + 1] = sx;
                    fm[i + 2] = sy;
                    fm[i + 3] |= 0x10;
                }
            }
            ByteArrayOutputStream o = new ByteArrayOutputStream();
            o.writeBytes(new byte[6]);
            u16(o, mods.size());
            for (int[] m : mods) { o.write(m[0]); o.write(m[1]); }
            int nfm = 0;
            for (int[] f : frames) nfm += f.length / 4;
            u16(o, nfm);
            for (int[] f : frames) for (int v : f) o.write(v);
            u16(o, frames.size());
            nfm = 0;
            for (int[] f : frames) { o.write(f.length / 4); o.write(0); u16(o, nfm); nfm += f.length / 4; }
            // The aframe table starts with a spare entry, so no animation starts at index 0 (the
            // pitch meter steps its animation back one aframe before reading it).
            int naf = anims.isEmpty() ? 0 : 1;
            for (int[] af : anims) naf += af.length / 2;
            u16(o, naf);
            if (naf > 0) o.writeBytes(new byte[] {0, 1, 0, 0, 0});
            for (int[] af : anims)
                for (int i = 0; i < af.length; i += 2) o.writeBytes(new byte[] {(byte) af[i], (byte) af[i + 1], 0, 0, 0});
            u16(o, anims.size());
            naf = 1;
            for (int[] af : anims) { o.write(af.length / 2); o.write(0); u16(o, naf); naf += af.length / 2; }
            if (mods.isEmpty()) return o.toByteArray();
            u16(o, 0x8888);
            o.write(pal.length);
            o.write(pal[0].length);
            for (int[] p : pal)
                for (int c : p) o.writeBytes(new byte[] {(byte) c, (byte) (c >> 8), (byte) (c >> 16), (byte) (c >>> 24)});
            u16(o, 0x5602);
            for (byte[] p : pix) { u16(o, p.length); o.writeBytes(p); }
            return o.toByteArray();
        }

        static void u16(ByteArrayOutputStream o, int v) { o.write(v); o.write(v >> 8); }
    }

    static int[] seq(int from, int to) {
        int[] r = new int[to - from + 1];
        for (int i = 0; i < r.length; i++) r[i] = from + i;
        return r;
    }

    static int[] rep(int n, int f) {
        int[] r = new int[n];
        java.util.Arrays.fill(r, f);
        return r;
    }

    static void put(int id, Spr s) { raw(id, s.bytes()); }

    // A sprite whose frames are all the same w x h box with its anchor at (x, y).
    static Spr boxes(int frames, int w, int h, int x, int y, int line, int fill) {
        Spr s = new Spr(STD);
        for (int i = 0; i < frames; i++) s.frame(s.rect(w, h, x, y, line, fill));
        return s;
    }

    // Sprites the game creates without image caching (2, 6, 7, 9, 10, 23-26, 28, 171, 199) are drawn with
    // drawRGB, which MicroEmulator copies without blending: their boxes are filled, never see-through.
    static void sprites() {
        Spr s;
        // 0: player marker and off-screen arrows (modules only).
        s = new Spr(STD);
        s.box(14, 9, 3, 0); s.box(9, 14, 3, 0); s.box(11, 11, 3, 0); s.box(11, 11, 3, 3); s.box(14, 9, 4, 3);
        put(0, s);
        // 1: ball; anims 0-3 by height (bigger when higher), 4 at rest.
        s = new Spr(STD);
        for (int k = 0; k < 4; k++) s.anim(1, s.frame(s.rect(3 + k, 3 + k, -1 - k / 2, -1 - k / 2, 1, 1)));
        s.anim(1, 0);
        put(1, s);
        // 2: team presentation background, frame 0 drawn at (0, 40).
        put(2, boxes(1, 176, 95, 0, 0, 1, 2));
        // 3: title logo, centred on its anchor.
        put(3, boxes(1, 120, 40, -60, -20, 3, 0));
        // 4: splash, full screen; palette 1 is the one drawn.
        s = boxes(2, 176, 220, 0, 0, 1, 2);
        s.pal = new int[][] {STD, STD.clone()};
        s.pal[1][2] = 0xFF14401E;
        put(4, s);
        // 5: batter (team palette), anchor between the feet; the bat moves through the swing.
        s = new Spr(STD);
        int[] body = s.rect(22, 58, -11, -58, 1, 0);
        int up = s.box(3, 26, 1, 1), flat = s.box(26, 3, 1, 1);
        int stand = s.frame(body, new int[] {up, 9, -76});
        int[] bat = {s.frame(body, new int[] {up, 13, -72}), s.frame(body, new int[] {flat, 10, -42}),
            s.frame(body, new int[] {flat, 11, -38}), s.frame(body, new int[] {flat, 8, -34}), s.frame(body, new int[] {up, -16, -72})};
        int bunt = s.frame(body, new int[] {flat, 6, -46});
        s.anim(1, bat[0], bat[0], bat[1], bat[2], bat[3], bat[4], bat[4]);
        s.anim(1, stand);
        s.anim(2, bunt);
        s.anim(2, bunt, stand);
        s.anim(1, stand);
        s.anim(1, stand);
        s.anim(2, bat[4], bat[4], stand);
        s.anim(3, stand, bat[0], bat[1], bat[2], bat[3], bat[4], stand, stand);
        put(5, s);
        // 6: batter view: frame 1 at (0, 32): outfield wall, grass, infield dirt.
        s = new Spr(STD);
        int[] view = concat(s.rect(176, 14, 0, 38, 1, 11), s.rect(176, 136, 0, 52, 7, 7), s.rect(120, 70, 28, 118, 8, 8),
            s.rect(40, 10, 68, 100, 13, 13));
        s.frame(view);
        s.frame(view);
        put(6, s);
        // 7: main menu: frame 0 the soft key bar, 1 a button, 2 the selected button; top-left anchored.
        s = new Spr(STD);
        s.frame(s.rect(176, 16, 0, 0, 1, 2));
        s.frame(s.rect(108, 16, 0, 0, 1, 2));
        s.frame(s.rect(108, 16, 0, 0, 3, 9));
        put(7, s);
        // 8: umpire calls OUT, STRIKE, BALL, FOUL.
        s = new Spr(STD);
        for (int w : new int[] {40, 60, 48, 50}) s.anim(2, rep(12, s.frame(s.rect(w, 18, -w / 2, -9, 3, 0))));
        put(8, s);
        // 9: menu titles: 1 a list marker, 2-8 and 14 mode titles (drawn at (63, 24), left of the
        // subtitle), 10-12 pitch results (good, perfect, power) centred; the rest spare.
        s = new Spr(STD);
        for (int f = 0; f < 24; f++)
            s.frame(f == 1 ? s.rect(8, 8, 0, 2, 3, 3) : f >= 10 && f <= 12 ? s.rect(70, 14, -35, -7, 3, 2) : s.rect(58, 14, -58, 1, 1, 2));
        put(9, s);
        // 10: signature under text boxes.
        s = new Spr(STD);
        s.box(40, 12, 2, 6);
        put(10, s);
        // 11: dugout roofs, drawn at field points.
        put(11, boxes(2, 96, 20, 0, 0, 12, 14));
        // 12: field umpires: frames 0-2 standing, safe and out gestures.
        s = new Spr(STD);
        int[] ump = s.rect(12, 26, -6, -26, 5, 0);
        for (int f = 0; f < 3; f++) s.frame(ump);
        int safe = s.frame(ump, s.rect(28, 3, -14, -20, 5, 5)), out = s.frame(ump, s.rect(3, 12, 4, -36, 5, 5));
        for (int k = 0; k < 18; k++) {
            boolean isSafe = k == 2 || k == 3 || k == 6 || k == 7 || k == 8 || k == 9;
            boolean isOut = k == 10 || k == 11 || k >= 14;
            if (isSafe || isOut) s.anim(2, isSafe ? safe : out, isSafe ? safe : out, isSafe ? safe : out, isSafe ? safe : out, 0, 0);
            else s.anim(1, k % 3);
        }
        put(12, s);
        put(13, fielders());
        // 14: fireworks: one burst growing, three palettes.
        s = new Spr(STD, STD.clone(), STD.clone());
        s.pal[1][3] = 0xFFFF5050;
        s.pal[2][3] = 0xFF60C0FF;
        int[] burst = new int[12];
        for (int k = 0; k < 12; k++) burst[k] = s.frame(s.rect(4 + 4 * k, 4 + 4 * k, -2 - 2 * k, -2 - 2 * k, 3, 0));
        s.anim(1, burst);
        put(14, s);
        put(15, font(9, 10, 4, new int[][] {{0, 0xFF000000, 0}, {0, 0xFF1060D0, 0xFFFFFFFF},
            {0, 0xFFE02020, 0xFF000000}, {0, 0xFFFFE040, 0xFF000000}}, true));
        put(16, font(11, 11, 3, new int[][] {{0, 0xFFFFFFFF, 0xFF000000}, {0, 0xFF80E0FF, 0xFF000000},
            {0, 0xFFFFD23C, 0xFF000000}}, false));
        // 17: start-up umpire (drawn on white), one loop awaited.
        s = new Spr(STD);
        int u0 = s.frame(s.rect(30, 60, -15, -60, 2, 0)), u1 = s.frame(s.rect(30, 60, -15, -60, 2, 0), s.rect(40, 4, -20, -44, 4, 4));
        s.anim(2, u0, u0, u1, u1, u1, u0, u0, u0);
        put(17, s);
        // 18: home run banner, anims 0 and 1.
        s = new Spr(STD);
        int h0 = s.frame(s.rect(110, 30, -55, -15, 3, 0)), h1 = s.frame(s.rect(100, 26, -50, -13, 3, 0));
        s.anim(2, h0, h1, h0, h1, h0, h1, h0, h1, h0, h1);
        s.anim(2, h1, h0, h1, h0, h1, h0, h1, h0, h1, h0);
        put(18, s);
        // 19: home run runner trotting (team palette).
        s = new Spr(STD);
        s.anim(2, s.frame(s.rect(12, 24, -6, -24, 1, 0)), s.frame(s.rect(12, 24, -6, -26, 1, 0)));
        put(19, s);
        put(22, iface());
        // 23: stats boxes, top-left anchored.
        put(23, boxes(8, 30, 10, 0, 0, 1, 2));
        // 24: team colour swatches (team palette): outline primary, inside fill.
        put(24, boxes(2, 20, 10, 0, 0, 1, 2));
        // 25: top bar: 0 the bar, 2 mini diamond, 3 occupied base, 5-8 inning suffix, 9/10 outs, 12 box.
        s = new Spr(STD);
        int[][] tb = {{176, 14, 1, 2}, {90, 13, 1, 2}, {16, 13, 1, 7}, {5, 5, 3, 3}, {8, 6, 1, 2}, {8, 5, 1, 2}, {8, 5, 1, 2},
            {8, 5, 1, 2}, {8, 5, 1, 2}, {6, 6, 4, 4}, {6, 6, 4, 4}, {20, 11, 1, 2}, {40, 11, 1, 2}, {20, 11, 1, 2}, {20, 11, 1, 2}, {20, 11, 1, 2}};
        for (int[] b : tb) s.frame(s.rect(b[0], b[1], 0, 0, b[2], b[3]));
        put(25, s);
        // 26: team jersey (team palette), top-left anchored.
        put(26, boxes(2, 40, 44, 0, 0, 1, 2));
        // 27: fly ball target, centred.
        s = new Spr(STD);
        s.anim(2, s.frame(s.rect(16, 8, -8, -4, 3, 0)), s.frame(s.rect(12, 6, -6, -3, 4, 0)));
        put(27, s);
        // 28: menu background panel at (0, 24); frame 0 has a subtitle strip; module 3 is an icon.
        s = new Spr(STD);
        s.box(176, 1, 1, 1); s.box(1, 196, 1, 1); s.box(176, 19, 2, 2); s.box(14, 10, 3, 9);
        int[] panel = s.rect(176, 196, 0, 0, 1, 2);
        s.frame(panel, s.rect(176, 16, 0, 0, 1, 10));
        s.frame(panel);
        for (int f = 2; f < 6; f++) s.frame(s.rect(160, 16, 8, 0, 1, 10));
        put(28, s);
        // 30: pitcher (team palette); anim 0 the pitch: the ball leaves at aframe 5, shows at 8.
        s = new Spr(STD);
        int[] pb = s.rect(16, 32, -8, -32, 1, 0);
        int p0 = s.frame(pb), p1 = s.frame(pb, s.rect(3, 10, 6, -42, 1, 1)), p2 = s.frame(pb, s.rect(10, 3, 6, -24, 1, 1));
        s.anim(1, p0, p0, p1, p1, p1, p2, p2, p2, p0, p0);
        s.anim(1, p0);
        s.anim(2, p1, p1, p0);
        s.anim(2, p0, p1, p0, p1);
        s.anim(2, p1, p2, p1, p2);
        s.anim(2, p0, p1, p0);
        put(30, s);
        put(31, pitchMeter());
        // 32: runners (team palette): 0-7 running, 4-6 waiting, 8-11 slides, 20 arriving substitute.
        s = new Spr(STD);
        int r0 = s.frame(s.rect(12, 24, -6, -24, 1, 0)), r1 = s.frame(s.rect(12, 24, -6, -26, 1, 0)), slide = s.frame(s.rect(24, 10, -12, -10, 1, 0));
        for (int k = 0; k < 24; k++) {
            if (k >= 4 && k <= 6) s.anim(1, r0);
            else if (k >= 8 && k <= 11) s.anim(2, slide, slide, slide, slide);
            else if (k == 20) s.anim(2, r1, r0, r1, r0, r0);
            else s.anim(2, r0, r1);
        }
        put(32, s);
        // 33: celebrating runners on team select (team palette), jumping.
        s = new Spr(STD);
        int c0 = s.frame(s.rect(20, 40, -10, -40, 1, 2)), c1 = s.frame(s.rect(20, 40, -10, -46, 1, 2));
        s.anim(3, c0, c1);
        s.anim(3, c1, c0);
        put(33, s);
        // 171: team presentation overlay: frame 0 header, frame 1 centre badge, module 1 sliding bar.
        s = new Spr(STD);
        int hdr = s.box(150, 20, 1, 2);
        s.box(79, 20, 3, 2);
        s.frame(new int[] {hdr, -75, 0});
        s.frame(s.rect(30, 18, -15, -9, 3, 2));
        put(171, s);
        // 199: text box pieces: each pair is a left half and a right half (anchored at the right),
        // clipped by the game to half the bar each. They are 88 wide, half the screen: enough for any
        // bar, and no overflow where the clip is ignored (MicroEmulator's drawRGB ignores it).
        s = new Spr(STD);
        int[][] tx = {{10, 1, 2}, {6, 12, 12}, {10, 3, 3}, {4, 12, 12}, {12, 1, 2}}; // height, line, fill
        int[] txm = new int[5];
        for (int i = 0; i < 5; i++) txm[i] = s.box(i == 2 ? 8 : 88, tx[i][0], tx[i][1], tx[i][2]);
        s.frame(new int[] {txm[0], 0, 0});
        s.frame(new int[] {txm[0], -88, 0});
        s.frame(new int[] {txm[1], 0, 0});
        s.frame(new int[] {txm[1], -88, 0});
        s.frame(new int[] {txm[2], 0, 0});
        s.frame(new int[] {txm[3], 0, 0});
        s.frame(new int[] {txm[3], -88, 0});
        s.frame(new int[] {txm[4], 0, 0});
        s.frame(new int[] {txm[4], -88, 0});
        put(199, s);
        put(200, tileset());
        // 204: victory (anim 0) and defeat (anim 1) banners, drawn at (88, 15).
        s = new Spr(STD);
        int v0 = s.frame(s.rect(120, 24, -60, 0, 3, 2)), v1 = s.frame(s.rect(120, 24, -60, 0, 4, 2));
        s.anim(2, rep(10, v0));
        s.anim(2, rep(10, v1));
        put(204, s);
    }

    static int[] concat(int[]... parts) {
        return java.util.Arrays.stream(parts).flatMapToInt(java.util.Arrays::stream).toArray();
    }

    // 13: fielders (team palette), anims 0-79 (directions in groups of eight).
    static Spr fielders() {
        Spr s = new Spr(STD);
        int[] b = s.rect(12, 24, -6, -24, 1, 0);
        int stand = s.frame(b), run = s.frame(s.rect(12, 24, -6, -26, 1, 0)), ball = s.frame(b, s.rect(3, 3, 6, -14, 1, 1));
        int catchF = s.frame(b, s.rect(6, 6, 5, -30, 1, 0)), dive = s.frame(s.rect(24, 10, -12, -10, 1, 0));
        int jump = s.frame(s.rect(12, 24, -6, -34, 1, 0)), thr = s.frame(b, s.rect(10, 3, 6, -22, 1, 1)), joy = s.frame(b, s.rect(16, 3, -8, -30, 1, 1));
        for (int k = 0; k < 80; k++) {
            if (k < 8) s.anim(2, stand, run);
            else if (k < 16) s.anim(1, stand);
            else if (k < 24) s.anim(1, ball);
            else if (k < 48) s.anim(2, catchF, catchF, catchF, catchF);
            else if (k < 51) s.anim(2, jump, jump, jump, jump, stand);
            else if (k < 59) s.anim(2, dive, dive, dive, dive, dive, dive);
            else if (k < 75) s.anim(1, ball, ball, thr, thr, thr, thr, stand, stand);
            else if (k < 78) s.anim(1, stand);
            else s.anim(3, joy, stand);
        }
        return s;
    }

    // 22: interface: modules 0-2 runner badges, 7 soft key icon, 10 page arrow, 44 hint; frames 0-3
    // radar dots, 4/5 info panels, 6/13 menu box (centred), 8/9 selection bars (centred).
    static Spr iface() {
        Spr s = new Spr(STD);
        for (int m = 0; m < 48; m++) {
            int w = m < 3 ? 5 : m == 7 ? 12 : m == 10 ? 7 : m == 44 ? 80 : 6, h = m < 3 ? 5 : m == 7 ? 10 : m == 10 ? 5 : m == 44 ? 12 : 6;
            byte[] p = new byte[w * h];
            for (int i = 0; i < p.length; i++) p[i] = (byte) (m < 3 ? 10 + m : (i % w == 0 || i / w == 0 || i % w == w - 1 || i / w == h - 1) ? 1 : 0);
            s.mod(w, h, p);
        }
        for (int f = 0; f < 4; f++) s.frame(s.rect(3, 3, -1, -1, new int[] {1, 4, 3, 10}[f], 0));
        s.frame(s.rect(82, 80, 0, 0, 1, 2));
        s.frame(s.rect(82, 80, 0, 0, 1, 2));
        s.frame(s.rect(140, 100, -70, 0, 5, 6));
        s.frame(s.rect(140, 14, -70, 0, 1, 2));
        s.frame(s.rect(132, 13, -66, -1, 3, 2));
        s.frame(s.rect(132, 12, -66, -1, 3, 2));
        for (int f = 10; f < 24; f++) s.frame(f == 13 ? s.rect(140, 100, -70, 0, 5, 6) : s.rect(60, 12, -30, 0, 1, 0));
        return s;
    }

    // 31: pitch meter. Power gauge above the anchor, accuracy track below it.
    static Spr pitchMeter() {
        Spr s = new Spr(STD);
        int gauge = s.box(8, 32, 1, 0), mark = s.box(12, 2, 3, 3), track = s.box(30, 5, 1, 0), arrow = s.box(3, 7, 4, 4);
        int tick = s.box(4, 3, 4, 4), perfect = s.box(24, 62, 3, 0);
        for (int l = 0; l <= 28; l++) s.frame(new int[] {gauge, -4, -16, mark, -6, 14 - l});
        s.frame(new int[] {track, -15, 20, arrow, -1, 19}); // 29: accuracy at rest
        // Arrow groups: first frame = perfect (centre), last = worst (track end).
        int[][] groups = {{38, 8}, {87, 6}, {106, 4}, {125, 3}, {144, 1}};
        for (int fr = 30; fr < 210; fr++) {
            int[] fm = {gauge, -4, -16};
            for (int[] g : groups)
                if (fr >= g[0] && fr <= g[0] + g[1]) fm = new int[] {track, -15, 20, arrow, (fr - g[0]) * 13 / g[1] - 1, 19};
            if (fr >= 154 && fr <= 165) fm = new int[] {s.box(4 + 2 * (fr - 154), 6, 3, 0), -2 - (fr - 154), -25};
            if (fr >= 166 && fr <= 168) fm = new int[] {tick, -9, 13 - new int[] {28, 24, 15}[fr - 166]};
            if (fr == 169) fm = new int[0];
            if (fr == 209) fm = new int[] {perfect, -12, -26};
            s.frame(fm);
        }
        int[] power = new int[57];
        for (int k = 0; k < 57; k++) power[k] = Math.min(k, 57 - k);
        s.anim(1, power); // 0: the meter; aframes 29..56 fall back, mirroring 28..1
        for (int a = 1; a <= 21; a++) {
            int[] g = groups[a <= 6 ? 0 : a <= 11 ? 1 : a <= 16 ? 2 : 3];
            int[] seq = new int[2 * g[1] + 1];
            for (int i = 0; i < seq.length; i++) seq[i] = g[0] + (i <= g[1] ? i : seq.length - i);
            s.anim(1, seq);
        }
        for (int a = 22; a <= 38; a++) s.anim(1, 29);
        // 39: data only: aframe p's time is the perfect power level of pitch type p.
        int[] t39 = {28, 24, 15, 24, 15, 28, 24, 15, 28, 24, 15, 28};
        s.anim(1, rep(12, 169));
        int[] af39 = s.anims.get(39);
        for (int p = 0; p < 12; p++) af39[2 * p + 1] = t39[p];
        s.anim(1, seq(0, 28)); // 40: power demo
        int[] demo = new int[29];
        for (int i = 0; i < 29; i++) { int t = (i + 10) % 19; demo[i] = 38 + Math.min(8, Math.min(t, 19 - t)); }
        s.anim(1, demo); // 41: accuracy demo, centred at aframes 9 and 28
        for (int k = 0; k < 3; k++) s.anim(1, 166 + k, 166 + k, 169); // 42-44: target level 28, 24, 15
        s.anim(1, 169, 169, 169);
        return s;
    }

    // 15 / 16: fonts. Modules 0..94 hold '!'..'~' (map res 198); index 1 ink, 2 shadow.
    static Spr font(int size, int cellH, int extra, int[][] pals, boolean jumbotron) {
        Spr s = new Spr(pals);
        BufferedImage im = new BufferedImage(40, 30, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = im.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        g.setFont(new Font("DejaVu Sans", Font.BOLD, size));
        g.drawString("E", 4, 20);
        int top = 0;
        while (!rowInk(im, top)) top++;
        top--; // one blank row above the capitals
        for (char c = 33; c < 127; c++) {
            g.setComposite(java.awt.AlphaComposite.Clear);
            g.fillRect(0, 0, 40, 30);
            g.setComposite(java.awt.AlphaComposite.SrcOver);
            g.drawString(String.valueOf(c), 4, 20);
            int x0 = 40, x1 = -1;
            for (int x = 0; x < 40; x++)
                for (int y = top; y < top + cellH; y++)
                    if (im.getRGB(x, y) != 0) { x0 = Math.min(x0, x); x1 = Math.max(x1, x); }
            if (x1 < 0) { x0 = 0; x1 = 2; } // no ink inside the cell (the underscore sits below it)
            int w = x1 - x0 + 1 + extra;
            byte[] p = new byte[w * cellH];
            for (int y = 0; y < cellH; y++)
                for (int x = 0; x < w; x++)
                    p[y * w + x] = (byte) (ink(im, x0 + x, top + y) ? 1 : ink(im, x0 + x - 1, top + y - 1) ? 2 : 0);
            s.mod(w, cellH, p);
        }
        if (jumbotron) // anims 0-4: jumbotron pictures, drawn above the anchor
            for (int a = 0; a < 5; a++)
                s.anim(3, s.frame(s.rect(20 + 8 * a, 12, -10 - 4 * a, -26, 1, 0)), s.frame(s.rect(16 + 8 * a, 8, -8 - 4 * a, -24, 2, 0)));
        return s;
    }

    static boolean rowInk(BufferedImage im, int y) {
        for (int x = 0; x < 40; x++) if (im.getRGB(x, y) != 0) return true;
        return false;
    }

    static boolean ink(BufferedImage im, int x, int y) { return x >= 0 && y >= 0 && x < 40 && im.getRGB(x, y) != 0; }

    static byte[] fontMap() {
        byte[] b = new byte[96];
        b[0] = 99; // space
        for (int i = 1; i < 96; i++) b[i] = (byte) (i - 1);
        return b;
    }

    // 200: field tiles, 60 modules of 12x12: 0 grass, 1 grass stripe, 2 dirt, 3 chalk, 4 base,
    // 5 wall, 6 stands, 7 warning track, 8 mound, 9 home plate; the rest grass.
    static Spr tileset() {
        Spr s = new Spr(STD);
        int[] col = {7, 15, 8, 1, 8, 11, 14, 13, 8, 8};
        for (int t = 0; t < 60; t++) {
            byte[] p = new byte[144];
            for (int i = 0; i < 144; i++) {
                int x = i % 12, y = i / 12, c = col[t < 10 ? t : 0];
                if ((t == 4 || t == 9) && x >= 3 && x < 9 && y >= 3 && y < 9) c = 1;
                if (t == 8 && x >= 4 && x < 8 && y >= 5 && y < 7) c = 1;
                if (t == 6 && (x + y) % 4 == 0) c = 12;
                p[i] = (byte) c;
            }
            s.mod(12, 12, p);
        }
        return s;
    }

    // 47 rows x 53 stored columns; stored column c is world column c (drawn mirrored) and 104 - c.
    static byte[] terrain() {
        byte[] m = new byte[47 * 53];
        for (int r = 0; r < 47; r++)
            for (int c = 0; c < 53; c++) {
                double x = c * 12 + 6, y = r * 12 + 6;
                double fence = x < 420 ? 232 - (x - 12) * 136 / 408 : 96;
                double line = 450 - (630 - x) / 3, foulFence = 336 + (x - 12) / 3;
                double dx = Math.abs(x - 630), dy = y - 377, diamond = dx / 216 + Math.abs(dy) / 73;
                int t = (r / 2) % 2;
                if (y < fence - 24) t = 6;
                else if (y < fence) t = 5;
                else if (y > foulFence) t = 6;
                else if (y < fence + 12 && y < line) t = 7;
                else if (Math.abs(y - line) < 6 && diamond > 0.95) t = 3;
                else if (Math.hypot(dx, dy * 3) < 24) t = 8;
                else if (Math.hypot(dx, (y - 450) * 3) < 12) t = 9;
                else if (Math.hypot(x - 414, (y - 377) * 3) < 16 || Math.hypot(dx, (y - 305) * 3) < 16) t = 4;
                else if (Math.abs(diamond - 1) < 0.1 || Math.hypot(dx, (y - 450) * 3) < 70) t = 2;
                else if (y < line && diamond > 1 && Math.hypot(dx, dy * 3) < 290) t = 2;
                m[r * 53 + c] = (byte) t;
            }
        return m;
    }

    // ---- rosters and team tables ----

    static void teamData() {
        byte[] ratings = new byte[150], map = new byte[30];
        for (int t = 0; t < 30; t++) {
            java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(393);
            int skill = RND.nextInt(7) - 3, con = 0, pow = 0, spd = 0, pit = 0;
            int[] pos = {2, 3, 4, 5, 6, 7, 8, 9};
            for (int i = 7; i > 0; i--) { int j = RND.nextInt(i + 1), k = pos[i]; pos[i] = pos[j]; pos[j] = k; }
            for (int p = 0; p < 20; p++) {
                boolean pitcher = p >= 11;
                int contact = r(pitcher ? 3 : 8 + skill, pitcher ? 8 : 20), power = r(pitcher ? 1 : 4 + skill, pitcher ? 6 : 20);
                int arm = r(6, 20), speed = r(pitcher ? 4 : 6, pitcher ? 12 : 20);
                int position = p < 8 ? pos[p] : pitcher ? 1 : 2 + RND.nextInt(8);
                int ab = pitcher ? r(20, 60) : r(300, 600), h = ab * r(pitcher ? 100 : 220 + 5 * skill, pitcher ? 180 : 330) / 1000;
                int hr = Math.min(h / 4, power * 2 + RND.nextInt(5)), d2 = Math.min(63, h / 6), d3 = Math.max(0, Math.min(speed / 4, h - d2 - hr)), rbi = Math.min(255, hr * 3 + h / 3);
                int sb = Math.min(63, speed > 14 ? speed * 2 : speed / 4);
                // walks and strike-outs: the simulated games draw their chances from them
                int bb = Math.min(127, ab / 11), so = Math.min(255, ab * (28 - contact) / 100);
                b.putInt(RND.nextInt(2) << 31 | contact << 26 | power << 21 | arm << 16 | speed << 11 | position << 7 | hr);
                b.putInt(bb << 25 | sb << 19 | ab << 9 | h);
                b.put((byte) (d2 << 2 | RND.nextInt(2))).put((byte) d3).put((byte) rbi).put((byte) so);
                if (!pitcher) { con += contact; pow += power; spd += speed; continue; }
                int starter = p < 16 ? 1 : 0, endurance = starter == 1 ? r(18, 20) : r(14, 20);
                int[] pitch = new int[8];
                pitch[0] = r(10 + skill, 20);
                pitch[1] = RND.nextInt(4) > 0 ? r(8, 20) : 0;
                pitch[2] = RND.nextInt(3) > 0 ? r(8, 20) : 0;
                pitch[3 + RND.nextInt(5)] = r(8, 20);
                pit += pitch[0] + endurance;
                b.putInt(r(20, 200) << 17 | r(2, 18) << 12 | r(2, 14) << 7 | r(25, 55 - 2 * skill));
                b.putInt(endurance << 21 | pitch[0] << 16 | pitch[1] << 11 | pitch[2] << 6 | pitch[3] << 1 | RND.nextInt(2));
                b.putInt(pitch[4] << 15 | pitch[5] << 10 | pitch[6] << 5 | pitch[7]);
                b.putInt(0).put((byte) 0);
            }
            raw(79 + t, b.array());
            int[] row = {con * 5 / 11, spd * 5 / 11, pow * 5 / 11, pit * 5 / 18};
            ratings[5 * t] = (byte) ((row[0] + row[1] + row[2] + row[3]) / 4);
            for (int k = 0; k < 4; k++) ratings[5 * t + 1 + k] = (byte) Math.min(100, row[k]);
            map[t] = (byte) (2 * t);
            for (int side = 0; side < 2; side++) raw(110 + 2 * t + side, teamPalette(t, side == 1));
        }
        raw(109, ratings);
        raw(170, map);
    }

    static int r(int lo, int hi) { return lo + RND.nextInt(Math.max(1, hi - lo + 1)); }

    // 65 ARGB colours: 0 transparent, 1 team colour, 2 uniform (team colour away, white at home),
    // 3 white, 4 black, 5 trim, 6..33 team shades, 34..38 skin, the rest greys.
    static byte[] teamPalette(int t, boolean home) {
        int main = java.awt.Color.HSBtoRGB((t * 0.618f) % 1f, 0.75f, 0.55f + (t % 3) * 0.15f);
        int trim = java.awt.Color.HSBtoRGB((t * 0.618f + 0.5f) % 1f, 0.6f, 0.9f);
        int[] skin = {0xFFF0C8A0, 0xFFE0B088, 0xFFC89070, 0xFFA07050, 0xFF805838};
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(260);
        for (int i = 0; i < 65; i++) {
            int c = i == 0 ? 0 : i == 1 ? main : i == 2 ? (home ? 0xFFF0F0F0 : main) : i == 3 ? 0xFFFFFFFF : i == 4 ? 0xFF000000
                : i == 5 ? trim : i < 34 ? shade(main, (i - 6) * 8) : i < 39 ? skin[i - 34] : 0xFF000000 | 0x010101 * (i * 3);
            b.putInt(c | (i == 0 ? 0 : 0xFF000000));
        }
        return b.array();
    }

    static int shade(int c, int k) {
        int r = Math.min(255, ((c >> 16) & 255) + k), g = Math.min(255, ((c >> 8) & 255) + k), b = Math.min(255, (c & 255) + k);
        return 0xFF000000 | r << 16 | g << 8 | b;
    }

    static byte[] sine() {
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(129 * 4);
        for (int i = 0; i <= 128; i++) b.putInt((int) Math.round(65536 * Math.sin(i * Math.PI / 256)));
        return b.array();
    }

    // Only the first int of each 36-byte record is read: small AI weights of pitch types 8..11.
    static byte[] npd() {
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(30 * 36);
        for (int t = 0; t < 30; t++) b.putInt(36 * t, RND.nextInt(4) << 15 | RND.nextInt(4) << 10 | RND.nextInt(3) << 5 | RND.nextInt(3));
        return b.array();
    }

    // ---- sounds: archive /33, ids 34..46. Sound ids 11+ are played as MIDI, the rest as WAV. ----

    static void sounds() {
        byte[] wav = new byte[44 + 400];
        java.nio.ByteBuffer w = java.nio.ByteBuffer.wrap(wav).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        w.put("RIFF".getBytes()).putInt(36 + 400).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
            .putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(400);
        java.util.Arrays.fill(wav, 44, wav.length, (byte) 0x80);
        byte[] mid = {'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 0, 0, 1, 0, 96, 'M', 'T', 'r', 'k', 0, 0, 0, 19,
            0, (byte) 0xFF, 0x51, 3, 7, (byte) 0xA1, 0x20, 0, (byte) 0x90, 60, 1, 96, (byte) 0x80, 60, 0, 0, (byte) 0xFF, 0x2F, 0};
        for (int id = 34; id <= 46; id++) raw(id, id <= 38 ? mid : wav);
    }
}
