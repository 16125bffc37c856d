/*
 * Downloads images over HTTP on a background thread and gives them to an ImageView on the main
 * thread, and makes rounded-corner copies of bitmaps. loadImage puts the head-image base address
 * in front of a file name and delegates to loadImageNoHead, which starts one thread per call.
 * download opens the connection, decodes the body and disconnects in its finally block. A failed
 * download, or one with a status other than 200, leaves the ImageView as it was.
 */
package wb.zhongfeng.v8.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络图片加载与圆角处理
 */
public class BitmapUtil {

	public static final String HEAD_URL = "http://203.0.113.10:8080/VMaiImages/head/";

	/**
	 * Bound to the main looper, so posted runnables set the bitmap on the UI thread, where views
	 * must be touched.
	 */
	private static final Handler handler = new Handler(Looper.getMainLooper());

	/** 加载头像文件 name */
	public static void loadImage(String name, ImageView img) {
		loadImageNoHead(HEAD_URL + name, img);
	}

	/** 加载完整地址 url 的图片 */
	public static void loadImageNoHead(final String url, final ImageView img) {
		new Thread() {
			@Override
			public void run() {
				final Bitmap bitmap = download(url);
				if (bitmap != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							img.setImageBitmap(bitmap);
						}
					});
				}
			}
		}.start();
	}

	private static Bitmap download(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			// decodeStream returns null for bytes it cannot decode, and the caller then skips the
			// update just as for a failed download.
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** 圆角图片 */
	public static Bitmap convertToRoundedCorner(Bitmap bitmap, float pixels) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// The opaque rounded rectangle is drawn first. SRC_IN then keeps source pixels only inside
		// that shape, so the corners stay transparent. For example, a 100x100 bitmap with pixels
		// 10 loses a 10-pixel arc at each corner.
		canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
