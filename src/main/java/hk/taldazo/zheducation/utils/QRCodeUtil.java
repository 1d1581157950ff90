/*
 * Renders a string as a QR code Bitmap using ZXing. The short overload supplies UTF-8, error
 * correction level H, margin 2 and black on white, then calls the full overload. That overload
 * turns its non-empty options into encoding hints and encodes into a BitMatrix of the requested
 * size. It paints each set module in the foreground color and every other module in the background
 * color, then copies the result into an ARGB_8888 bitmap. It returns null for empty data, negative
 * sizes or an encoding failure.
 */
package hk.taldazo.zheducation.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QRCodeUtil {

	/**
	 * @param data                  存放内容
	 * @param width                 宽度
	 * @param height                高度
	 */
	@Nullable
	public static Bitmap createQRCodeBitmap(String data, int width, int height) {
		return createQRCodeBitmap(data, width, height, "UTF-8", "H", "2", Color.BLACK, Color.WHITE);
	}

	/**
	 * 创建二维码位图 (支持自定义配置和自定义样式)
	 *
	 * @param data                  存放内容
	 * @param width                 宽度
	 * @param height                高度
	 * @param characterSet          字符集/字符转码格式 (支持格式:{@link EncodeHintType#CHARACTER_SET })
	 * @param errorCorrectionLevel  容错级别 (支持级别:{@link EncodeHintType#ERROR_CORRECTION })
	 * @param margin                空白边距
	 * @param foregroundColor       前景色
	 * @param backgroundColor       背景色
	 * @return                      生成的二维码
	 */
	@Nullable
	public static Bitmap createQRCodeBitmap(String data, int width, int height,
	                                        @Nullable String characterSet, @Nullable String errorCorrectionLevel, @Nullable String margin,
	                                        @ColorInt int foregroundColor, @ColorInt int backgroundColor) {
		//判断输入是否合法
		if (TextUtils.isEmpty(data) || width < 0 || height < 0) {
			return null;
		}
		try {
			// Options left null or empty are not put into the hints, so ZXing's own defaults apply
			// for them.
			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
			//字符转码格式设置
			if (!TextUtils.isEmpty(characterSet)) {
				hints.put(EncodeHintType.CHARACTER_SET, characterSet);
			}
			//容错级别设置
			if (!TextUtils.isEmpty(errorCorrectionLevel)) {
				hints.put(EncodeHintType.ERROR_CORRECTION, errorCorrectionLevel);
			}
			//空白边距设置
			if (!TextUtils.isEmpty(margin)) {
				hints.put(EncodeHintType.MARGIN, margin);
			}
			//生成二维矩阵,编码时指定大小
			BitMatrix matrix = new QRCodeWriter().encode(data, BarcodeFormat.QR_CODE, width, height, hints);
			//二维矩阵转为一维像素数组(一直横着排)
			int[] pixels = new int[width * height];
			// Fills the array row by row: the module at column x, row y goes to index y * width +
			// x. For example, x=3 and y=2 with width 200 land at index 403.
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					if (matrix.get(x, y)) {
						pixels[y * width + x] = foregroundColor;
					}else{
						pixels[y * width + x] = backgroundColor;
					}
				}
			}
			//生成二维码图片的格式,使用ARGB_8888
			Bitmap bitmap = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_8888);
			// The stride equals width because the array holds exactly width pixels per row, with
			// no padding.
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			return bitmap;
		} catch (WriterException e) {
			e.printStackTrace();
		}
		// Reached only after a WriterException, which is printed and swallowed, so the caller
		// receives null.
		return null;
	}

}
