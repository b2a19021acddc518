/*
 * Static helpers that draw arrows, outlined or plain text, scaled bitmaps and rounded boxes on an
 * Android Canvas, and measure text. The text, bitmap and box helpers create their own Paint, so
 * callers pass only colours and sizes. The arrow helpers draw with the caller's Paint. Both
 * measuring methods go through textBounds, which can load a typeface from the activity's assets.
 */
package app.galvilix;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

public class CanvasDrawer {

	public static final Paint.Align ALIGN_LEFT = Paint.Align.LEFT;
	public static final Paint.Align ALIGN_CENTER = Paint.Align.CENTER;
	public static final Paint.Align ALIGN_RIGHT = Paint.Align.RIGHT;




	public static void drawRotatedArrow(Canvas canvas, Paint paint, PointF pos, int offset, double degree, double length, float angleHead) {

		// The arrow is built pointing straight up, with dest lying offset pixels above pos. The
		// canvas rotation then turns it by degree about pos.
		PointF dest = new PointF(pos.x, pos.y - offset);
		// save and restore keep the rotation from applying to later drawing on the same canvas.
		canvas.save();
		canvas.rotate((float) degree, pos.x, pos.y);

		drawArrowHead(canvas, paint, pos, dest, length, angleHead);

		canvas.restore();
	}

	public static void drawArrowHead(Canvas canvas, Paint paint, PointF from, PointF to,
									double arrowLength, float arrowWidthDegree) {

		double goalTheta = Math.toRadians(arrowWidthDegree);

		float dx = from.x - to.x;
		float dy = from.y - to.y;

		// theta is the direction from the tip back to the tail, and the two head strokes are that
		// direction turned by plus and minus arrowWidthDegree. E.g. from (0,10) to (0,0), theta is
		// 90°, so with 30° and length 5 the strokes end near (-2.5, 4.33) and (2.5, 4.33).
		double theta = Math.atan2(dy, dx);

		float x = (float) (to.x + (arrowLength * Math.cos(theta + goalTheta)));
		float y = (float) (to.y + (arrowLength * Math.sin(theta + goalTheta)));

		float x2 = (float) (to.x + (arrowLength * Math.cos(theta - goalTheta)));
		float y2 = (float) (to.y + (arrowLength * Math.sin(theta - goalTheta)));

		// The shaft is drawn first, then the two head strokes, all with the same paint.
		canvas.drawLine(from.x, from.y, to.x, to.y, paint);
		canvas.drawLine(to.x, to.y, x, y, paint);
		canvas.drawLine(to.x, to.y, x2, y2, paint);

	}

	public  static void drawOutlinedText(Canvas canvas, int x, int y, String s, float textSize, int color, float strokeWidth, int strokeColor
	) {

		Paint paint = new Paint();
		paint.setAntiAlias(true);

		// テキスト外枠描画
		paint.setStrokeWidth(strokeWidth);
		paint.setColor(strokeColor);
		// setAlpha has to follow setColor because setColor also sets alpha. The outline is
		// therefore drawn at 0x77 of 0xFF, semi-transparent, whatever alpha strokeColor carries.
		paint.setAlpha(0x77);
		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setStyle(Paint.Style.STROKE);

		canvas.drawText(s, x, y, paint);

		// テキスト内部描画
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(0);
		paint.setColor(color);
		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setStyle(Paint.Style.FILL);

		canvas.drawText(s, x, y, paint);

	}



	public static void drawScaledBitmap(Canvas canvas, int x, int y, Resources resources, int resourceID, float scale ) {


		Paint paint = new Paint();
		Bitmap bmp = BitmapFactory.decodeResource(resources, resourceID);
		// The target rectangle starts at (x, y) and spans the bitmap size times scale; passing
		// null as the source draws the whole bitmap stretched into it. E.g. a 200×100 bitmap at
		// scale 0.5 placed at (10,20) fills (10,20)-(110,70). The resource is decoded again on
		// every call.
		int toX = x + (int) (bmp.getWidth() * scale);
		int toY = y + (int) (bmp.getHeight() * scale);
		Rect src = new Rect(x, y, toX, toY);

		canvas.drawBitmap(bmp, null, src, paint);

	}



	public static void drawRoundBox(Canvas canvas, RectF rect , int color, int alpha, float round)
	{
		// The fill uses the given alpha, while the 2-pixel border drawn afterwards keeps the
		// colour's own alpha.
		Paint paint = new Paint();
		paint.setColor(color);
		paint.setAlpha(alpha);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRoundRect(rect, round, round, paint);

		paint = new Paint();
		paint.setColor(color);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		canvas.drawRoundRect(rect, round, round, paint);

	}


	public static void drawText(Canvas canvas, int x, int y, String text, float textSize, int color)
	{
		Paint paint = new Paint();
		paint.setColor(color);
		paint.setTextSize(textSize);
		canvas.drawText(text, x, y, paint);
	}


	/**
	 * Returns the height of the tight bounds around the glyphs actually in text, not the font's
	 * line height.
	 */
	public static int textHeight(Activity act, String text, float textSize, String font)
	{
		Rect bounds = textBounds(act, text, textSize, font);
		return bounds.height();
	}


	private  static Rect textBounds(Activity act, String text, float textSize, String font)
	{
		Paint paint = new Paint();
		paint.setTextSize(textSize);
		// An empty font name keeps the default typeface. Otherwise the name is an asset path, and
		// the font is loaded again on each call.
		if( !font.isEmpty()){
			Typeface typeface = Typeface.createFromAsset(act.getAssets(), font);
			paint.setTypeface(typeface);
		}
		paint.setStyle(Paint.Style.FILL);
		Rect bounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), bounds);

		return bounds;
	}


	public static int textWidth(Activity act, String text, float textSize, String font)
	{
		Rect bounds = textBounds(act, text, textSize, font);
		return bounds.width();
	}

}
