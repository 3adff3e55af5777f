/*
 * Stand-in for AMap's MapView (com.amap.api.maps.MapView): a plain view with no tiles. It draws a
 * light ground, a cross at the camera target and each marker as a dot with its title, placed by
 * the Web Mercator scale of the camera zoom (256 px world at zoom 0).
 */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.amap.api.maps.model.Marker;

public class MapView extends View {
    private final AMap map = new AMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onDestroy() {
        map.getMapScreenMarkers().clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(0xF2, 0xEF, 0xE9));
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        paint.setColor(Color.GRAY);
        canvas.drawLine(cx - 10, cy, cx + 10, cy, paint);
        canvas.drawLine(cx, cy - 10, cx, cy + 10, paint);
        double scale = 256 * Math.pow(2, map.zoom) * getResources().getDisplayMetrics().density;
        for (Marker marker : map.getMapScreenMarkers()) {
            float x = cx + (float) ((mercX(marker.getPosition().longitude) - mercX(map.target.longitude)) * scale);
            float y = cy + (float) ((mercY(marker.getPosition().latitude) - mercY(map.target.latitude)) * scale);
            paint.setColor(Color.rgb(0xE8, 0x56, 0x2A));
            canvas.drawCircle(x, y, 12, paint);
            if (marker.getTitle() != null) {
                paint.setColor(Color.BLACK);
                paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
                canvas.drawText(marker.getTitle(), x + 16, y + 6, paint);
            }
        }
    }

    private static double mercX(double lng) {
        return lng / 360;
    }

    private static double mercY(double lat) {
        double s = Math.sin(Math.toRadians(lat));
        return -Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }
}
