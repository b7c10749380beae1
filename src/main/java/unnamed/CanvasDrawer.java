package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Something that draws onto a {@link Canvas} with a given paint and bitmap.
 */
public interface CanvasDrawer {
    void setBounds(Rect bounds);

    void draw(Canvas canvas, Paint screenPaint, Bitmap canvasBitmap);
}
