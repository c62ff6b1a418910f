/*
 * Draws the normal image and, once a positive count is set, overlays a badge near the top-right
 * corner: a white ring around a red disc with the count in white text. setValue stores the count
 * and invalidates the view, so onDraw repaints with the new number. A count of zero or less shows
 * only the image.
 */
package com.ixvelix.horo.custom_views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.ixvelix.horo.ClonesApplication;
import com.ixvelix.horo.utils.Lo;

public class ShapeImageView extends AppCompatImageView {
    private Paint paint, paint_text;
    private Path path;
    private float density;
    private String text = "";
    private int value = 0;
    private Context context;
    public final Lo Lo = new Lo(this);

    public ShapeImageView(Context context) {
        super(context);
        this.context=context;
    }

    public ShapeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
    }

    public ShapeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
    }

    /**
     * Any int is accepted; onDraw shows values above 9 as "9+" and draws no badge for zero or
     * negatives.
     */
    public void setValue(int value) {
        this.value = value;
        this.invalidate();
    }

    public String getText() {
        return text;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Density turns the dp-style constants below into pixels; at density 2 the disc radius is
        // 14 px and the ring adds (int) 2.9 = 2 px.
        density = ClonesApplication.context.getResources().getDisplayMetrics().density;

        if (value > 0) {
            int radius = (int) (7 * density);
            int radius2 = (int) (1.45f * density);

            // The badge centre sits at 82% of the width and 20% of the height, so on a 100x100 px
            // view it is at (82, 20).
            double x = getWidth() * 0.82;
            double y = getHeight() * 0.2;

            Bitmap output = Bitmap.createBitmap(2*(radius+radius2),2*(radius+radius2),
                    Bitmap.Config.ARGB_8888);

            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Color.WHITE);
            // The larger white circle is drawn first so that the red disc painted over it leaves
            // only a ring radius2 wide.
            canvas.drawCircle((int) x, (int) y, radius + radius2, paint);
            paint.setColor(0xFFE61720);
            canvas.drawCircle((int) x, (int) y, radius, paint);

            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            paint.setTextSize(11 * density);
            paint.setSubpixelText(true);
            paint.setTextAlign(Paint.Align.CENTER);

            canvas.drawBitmap(output, (int)x, (int)y, paint);

           // The baseline is 4 dp below the centre so that the centred text looks vertically
           // centred in the disc.
           canvas.drawText(value > 9 ? "9+" : String.valueOf(value), (int) x, (int) y + (4 * density), paint);
        }
    }
}
