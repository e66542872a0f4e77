/*
 * Zoomable image view that paints labelled circles over points given in image coordinates.
 * setCircle stores the list and requests a redraw. Each draw converts every point to view
 * coordinates, so the circles follow pan and zoom, while their size stays fixed in view pixels.
 */
package com.zalrotra.app.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.zalrotra.app.objects.HotSpotObject;

import java.util.List;

public class HotSpotView extends SubsamplingScaleImageView {


    private List<HotSpotObject> hotSpotObjectList;

    public HotSpotView(Context context) {
        this(context, null);
    }

    public HotSpotView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Coordinate conversion needs the loaded image, so the hotspots are not drawn until the
        // image is ready.
        if (!isReady()) {
            return;
        }

        if (hotSpotObjectList == null || hotSpotObjectList.size() == 0)
            return;


        for (HotSpotObject spotObject : hotSpotObjectList) {
            PointF vPin = sourceToViewCoord(new PointF((float) spotObject.getLeft(), (float) spotObject.getTop()));

            // The radius is twice rad in view pixels and does not change with zoom. For rad 10 the
            // radius is 20 px, the label text is 20 px, and its baseline sits about 6.7 px below
            // the centre so the label looks roughly centred.
            float radius = 2 * (float) spotObject.getRad();

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);

            try {
               paint.setColor(Color.parseColor(spotObject.getBg()));
            } catch (Exception e) {
                paint.setColor(Color.BLUE);
            }
            canvas.drawCircle(vPin.x, vPin.y, radius, paint);

            try {
                paint.setColor(Color.parseColor(spotObject.getTextColor()));
            } catch (Exception e) {
                paint.setColor(Color.BLACK);
            }
            paint.setTextSize(radius);
            paint.setAntiAlias(true);
            paint.setTextAlign(Paint.Align.CENTER);

            if(spotObject.getLabel()!=null)
                canvas.drawText(spotObject.getLabel(), vPin.x, vPin.y + (radius / 3), paint);
        }

    }

    public void setCircle(List<HotSpotObject> hotSpotObjectList) {
        this.hotSpotObjectList = hotSpotObjectList;
        invalidate();
    }
}
