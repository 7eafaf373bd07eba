/*
 * Crops an image to its centre square and paints it as an anti-aliased circle on a new ARGB_8888
 * bitmap, leaving the corners transparent. The source is recycled and the new bitmap returned, as
 * Picasso expects when a transformation yields a different bitmap; the fixed key lets Picasso
 * cache the result.
 */
package nghe.nhac.general;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation: the centre square of the image, cut to a circle.
 */
public class CircleTransform implements Transformation {
    @Override
    public Bitmap transform(Bitmap source) {
        int w = source.getWidth(), h = source.getHeight(), size = Math.min(w, h);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix m = new Matrix();
        // Shifts the shader so the centre square starts at the origin; a 200x100 image gives size
        // 100 and shifts x by -50, y by 0.
        m.setTranslate(-(w - size) / 2f, -(h - size) / 2f);
        shader.setLocalMatrix(m);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        new Canvas(out).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        source.recycle();
        return out;
    }

    @Override
    public String key() {
        return "circle";
    }
}
