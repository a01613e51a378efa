/*
 * Blurs a bitmap with a separable box filter. doBlur copies the pixels into an array, runs
 * blurLine along every row into a second array, then along every column back into the first, and
 * writes the result into the bitmap. blurLine keeps running per-channel sums over a window of
 * 2*radius+1 pixels, and clamp makes samples past either edge repeat the edge pixel.
 */
package com.fenriza.jingchang.common.util;

import android.graphics.Bitmap;

/**
 * 快速模糊：对每个颜色通道(含透明度)先横向、再纵向做一次半径为 radius 的均值模糊。
 * 边缘外的像素按最近的边缘像素计算。
 */
public class FastBlur {

	private FastBlur() {
	}

	/**
	 * @param sentBitmap 原图
	 * @param radius 模糊半径(像素)，小于 1 时不模糊
	 * @param canReuseInBitmap true 时直接改写原图(原图须可修改)，false 时在副本上模糊
	 * @return 模糊后的图片
	 */
	public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
		Bitmap bitmap;
		if (canReuseInBitmap && sentBitmap.isMutable()) {
			bitmap = sentBitmap;
		} else {
			bitmap = sentBitmap.copy(sentBitmap.getConfig() != null ? sentBitmap.getConfig()
					: Bitmap.Config.ARGB_8888, true);
		}
		if (radius < 1) {
			return bitmap;
		}

		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pix = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		int[] tmp = new int[w * h];

		// 横向：pix -> tmp
		for (int y = 0; y < h; y++) {
			blurLine(pix, tmp, y * w, 1, w, radius);
		}
		// 纵向：tmp -> pix
		for (int x = 0; x < w; x++) {
			blurLine(tmp, pix, x, w, h, radius);
		}

		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * 对一行(或一列)做滑动窗口均值：从 in 读取 length 个像素，
	 * 第 i 个像素位于 start + i * step，结果写入 out 的相同位置。
	 */
	private static void blurLine(int[] in, int[] out, int start, int step, int length, int radius) {
		int div = radius * 2 + 1;
		int sa = 0, sr = 0, sg = 0, sb = 0;
		for (int i = -radius; i <= radius; i++) {
			int p = in[start + clamp(i, length) * step];
			sa += (p >>> 24);
			sr += (p >> 16) & 0xff;
			sg += (p >> 8) & 0xff;
			sb += p & 0xff;
		}
		for (int i = 0; i < length; i++) {
			// Each channel sum is at most div*255, so dividing by div keeps the channel in 0..255;
			// for radius 2, div is 5.
			out[start + i * step] = ((sa / div) << 24) | ((sr / div) << 16) | ((sg / div) << 8) | (sb / div);
			int pOut = in[start + clamp(i - radius, length) * step];
			// Each step of the window drops the sample at i-radius and adds the one at i+radius+1,
			// so each output pixel costs the same work whatever the radius.
			int pIn = in[start + clamp(i + radius + 1, length) * step];
			sa += (pIn >>> 24) - (pOut >>> 24);
			sr += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
			sg += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
			sb += (pIn & 0xff) - (pOut & 0xff);
		}
	}

	private static int clamp(int i, int length) {
		return i < 0 ? 0 : (i >= length ? length - 1 : i);
	}
}
