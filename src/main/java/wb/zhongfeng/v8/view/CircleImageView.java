/*
 * Draws its drawable as a circle whose diameter is the view's smaller side. The image is scaled to
 * cover the view and centred, as in a centre crop. onDraw turns the drawable into a bitmap, builds
 * a shader from it with a scale-and-translate matrix, then paints the circle without calling
 * ImageView's own drawing.
 */
package wb.zhongfeng.v8.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：图片按中心裁剪后画在圆内
 */
public class CircleImageView extends ImageView {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix matrix = new Matrix();

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap bitmap = getBitmap(getDrawable());
		int w = getWidth(), h = getHeight();
		// Nothing is drawn before layout gives the view a size, or when there is no image.
		if (bitmap == null || w == 0 || h == 0) {
			return;
		}
		float radius = Math.min(w, h) / 2f;
		// Taking the larger ratio makes the bitmap cover both sides. For example, a 200x100 bitmap
		// in a 100x100 view gets max(0.5, 1) = 1, so it is drawn 200 wide.
		float scale = Math.max((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
		matrix.setScale(scale, scale);
		// This centres the scaled bitmap. In the example above the x shift is (100 - 200) / 2 =
		// -50 and the y shift is 0.
		matrix.postTranslate((w - bitmap.getWidth() * scale) / 2f, (h - bitmap.getHeight() * scale) / 2f);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(matrix);
		paint.setShader(shader);
		canvas.drawCircle(w / 2f, h / 2f, radius, paint);
	}

	private Bitmap getBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int dw = drawable.getIntrinsicWidth(), dh = drawable.getIntrinsicHeight();
		// Drawables with no intrinsic size are drawn at the view's size instead. Each side is at
		// least 1, so createBitmap never gets zero.
		if (dw <= 0 || dh <= 0) {
			dw = Math.max(getWidth(), 1);
			dh = Math.max(getHeight(), 1);
		}
		Bitmap bitmap = Bitmap.createBitmap(dw, dh, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bitmap);
		drawable.setBounds(0, 0, dw, dh);
		drawable.draw(c);
		return bitmap;
	}
}
