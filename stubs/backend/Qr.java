// Part of the stand-in backend (see Server): QR code pictures for the links the server hands out (the app shows
// QR codes only as images it loads). Byte mode, error correction level L, versions 1 to 5, mask 0; a PNG with
// 8 pixels a module and the 4-module quiet zone.
package backend;

import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;

public class Qr {
    /** Data and error correction codewords of versions 1..5 at level L (one block each). */
    private static final int[] DATA = {19, 34, 55, 80, 108}, EC = {7, 10, 15, 20, 26};

    /** The URL of a QR code picture of the link, served from the CDN (made once for the path). */
    static String serve(String path, String link) {
        Server.files.computeIfAbsent(path, k -> new Server.Reply(200, "image/png", png(link)));
        return Cdn.HOST + path;
    }

    public static byte[] png(String text) {
        boolean[][] m = modules(text.getBytes(StandardCharsets.UTF_8));
        int scale = 8, size = (m.length + 8) * scale;
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                int r = y / scale - 4, c = x / scale - 4;
                boolean dark = r >= 0 && c >= 0 && r < m.length && c < m.length && m[r][c];
                img.setRGB(x, y, dark ? 0x000000 : 0xFFFFFF);
            }
        }
        return Cdn.png(img);
    }

    static boolean[][] modules(byte[] text) {
        int v = 0;
        while (v < DATA.length && 12 + text.length * 8 > DATA[v] * 8) v++;
        if (v == DATA.length) throw new IllegalArgumentException("too long for a QR code here: " + text.length + " bytes");
        // mode 0100, 8-bit count, the bytes, a terminator, then the pad bytes
        byte[] data = new byte[DATA[v]];
        int bit = 0;
        bit = put(data, bit, 4, 4);
        bit = put(data, bit, text.length, 8);
        for (byte b : text) bit = put(data, bit, b & 0xFF, 8);
        bit = Math.min(bit + 4, data.length * 8);
        for (int i = (bit + 7) / 8, pad = 0xEC; i < data.length; i++, pad ^= 0xEC ^ 0x11) data[i] = (byte) pad;
        byte[] ec = remainder(data, EC[v]);
        byte[] all = new byte[data.length + ec.length];
        System.arraycopy(data, 0, all, 0, data.length);
        System.arraycopy(ec, 0, all, data.length, ec.length);

        int n = 21 + 4 * v;
        boolean[][] m = new boolean[n][n], fixed = new boolean[n][n];
        for (int i = 0; i < n; i++) {
            set(m, fixed, 6, i, i % 2 == 0);
            set(m, fixed, i, 6, i % 2 == 0);
        }
        int[][] finders = {{3, 3}, {3, n - 4}, {n - 4, 3}};
        for (int[] f : finders) {
            for (int dy = -4; dy <= 4; dy++) {
                for (int dx = -4; dx <= 4; dx++) {
                    int d = Math.max(Math.abs(dx), Math.abs(dy)), y = f[0] + dy, x = f[1] + dx;
                    if (y >= 0 && y < n && x >= 0 && x < n) set(m, fixed, y, x, d != 2 && d != 4);
                }
            }
        }
        if (v > 0) {
            for (int dy = -2; dy <= 2; dy++)
                for (int dx = -2; dx <= 2; dx++) set(m, fixed, n - 7 + dy, n - 7 + dx, Math.max(Math.abs(dx), Math.abs(dy)) != 1);
        }
        // format: level L (01), mask 0, with its BCH code
        int format = 1 << 3, rem = format;
        for (int i = 0; i < 10; i++) rem = (rem << 1) ^ ((rem >>> 9) * 0x537);
        format = (format << 10 | rem) ^ 0x5412;
        for (int i = 0; i <= 5; i++) set(m, fixed, i, 8, (format >>> i & 1) != 0);
        set(m, fixed, 7, 8, (format >>> 6 & 1) != 0);
        set(m, fixed, 8, 8, (format >>> 7 & 1) != 0);
        set(m, fixed, 8, 7, (format >>> 8 & 1) != 0);
        for (int i = 9; i < 15; i++) set(m, fixed, 8, 14 - i, (format >>> i & 1) != 0);
        for (int i = 0; i < 8; i++) set(m, fixed, 8, n - 1 - i, (format >>> i & 1) != 0);
        for (int i = 8; i < 15; i++) set(m, fixed, n - 15 + i, 8, (format >>> i & 1) != 0);
        set(m, fixed, n - 8, 8, true);
        // the codewords in the two-column zigzag from the bottom right, mask 0 on every data module
        int i = 0;
        for (int right = n - 1; right >= 1; right -= 2) {
            if (right == 6) right = 5;
            for (int vert = 0; vert < n; vert++) {
                for (int j = 0; j < 2; j++) {
                    int x = right - j, y = ((right + 1) & 2) == 0 ? n - 1 - vert : vert;
                    if (fixed[y][x]) continue;
                    boolean dark = i < all.length * 8 && (all[i >>> 3] >>> (7 - (i & 7)) & 1) != 0;
                    m[y][x] = dark ^ (x + y) % 2 == 0;
                    i++;
                }
            }
        }
        return m;
    }

    private static int put(byte[] data, int bit, int value, int len) {
        for (int i = len - 1; i >= 0; i--, bit++) if ((value >>> i & 1) != 0) data[bit >>> 3] |= (byte) (0x80 >>> (bit & 7));
        return bit;
    }

    private static void set(boolean[][] m, boolean[][] fixed, int y, int x, boolean dark) {
        m[y][x] = dark;
        fixed[y][x] = true;
    }

    /** Reed-Solomon error correction codewords over GF(256), polynomial 0x11D. */
    private static byte[] remainder(byte[] data, int degree) {
        int[] divisor = new int[degree];
        divisor[degree - 1] = 1;
        for (int i = 0, root = 1; i < degree; i++, root = mul(root, 2)) {
            for (int j = 0; j < degree; j++) {
                divisor[j] = mul(divisor[j], root);
                if (j + 1 < degree) divisor[j] ^= divisor[j + 1];
            }
        }
        int[] r = new int[degree];
        for (byte b : data) {
            int factor = (b & 0xFF) ^ r[0];
            System.arraycopy(r, 1, r, 0, degree - 1);
            r[degree - 1] = 0;
            for (int j = 0; j < degree; j++) r[j] ^= mul(divisor[j], factor);
        }
        byte[] out = new byte[degree];
        for (int j = 0; j < degree; j++) out[j] = (byte) r[j];
        return out;
    }

    private static int mul(int x, int y) {
        int z = 0;
        for (int i = 7; i >= 0; i--) {
            z = (z << 1) ^ ((z >>> 7) * 0x11D);
            z ^= ((y >>> i) & 1) * x;
        }
        return z;
    }
}
