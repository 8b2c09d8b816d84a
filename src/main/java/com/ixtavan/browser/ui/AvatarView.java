package com.ixtavan.browser.ui;

import app.browser.storage.Profile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.LruCache;
import android.view.View;

import java.io.File;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

public final class AvatarView extends View {
    /**
     * Shared by all instances. A plain LruCache counts entries, so at most 8 decoded photos stay
     * cached.
     */
    public static final LruCache bitmapCache = new LruCache(8);
    public Bitmap avatarBitmap;
    public int color;
    public final Paint fillPaint;
    public final Paint imagePaint;
    public String initial;
    public final Paint strokePaint;
    public final Paint textPaint;

    public AvatarView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.WHITE);
        this.strokePaint = strokePaint;
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        this.textPaint = textPaint;
        this.imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        this.color = Color.parseColor("#FF6B00");
        this.initial = "R";
    }

    public final void setProfile(Profile profile) {
        int parsedColor;
        Intrinsics.checkNotNullParameter(profile, "profile");
        // An unparsable colorHex falls back to the default colour instead of throwing.
        try {
            parsedColor = Color.parseColor(profile.colorHex);
        } catch (IllegalArgumentException e) {
            parsedColor = Color.parseColor("#FF6B00");
        }
        this.color = parsedColor;
        // Takes the first character of the trimmed name, uppercased with Locale.ROOT so the result
        // does not depend on the device locale. A blank result falls back to "R".
        String firstLetter = StringsKt.take(StringsKt.trim((CharSequence) profile.name).toString(), 1).toUpperCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(firstLetter, "toUpperCase(...)");
        this.initial = StringsKt.isBlank(firstLetter) ? "R" : firstLetter;
        String photoFile = profile.photoFile;
        Bitmap loadedBitmap = null;
        if (photoFile != null) {
            Context context = getContext();
            Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
            File file = new File(context.getFilesDir(), photoFile);
            if (file.exists()) {
                // Cache key includes the modification time so a replaced photo is reloaded.
                String cacheKey = photoFile + "@" + file.lastModified();
                LruCache cache = bitmapCache;
                Bitmap bitmap = (Bitmap) cache.get(cacheKey);
                if (bitmap == null) {
                    bitmap = null;
                    // A failed decode is not cached, so it is retried on the next call. The view
                    // then draws the initial instead.
                    Bitmap decoded = BitmapFactory.decodeFile(file.getPath());
                    if (decoded != null) {
                        cache.put(cacheKey, decoded);
                        bitmap = decoded;
                    }
                }
                loadedBitmap = bitmap;
            }
        }
        this.avatarBitmap = loadedBitmap;
        // Shaders are cleared because onDraw rebuilds them from the new bitmap or colour.
        this.imagePaint.setShader(null);
        this.fillPaint.setShader(null);
        invalidate();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        float width = getWidth();
        float height = getHeight();
        float radius = Math.min(width, height) / 2.0f;
        // The stroke is 6% of the radius with a 1.5 px minimum. For a 100x80 view: radius 40,
        // stroke 2.4.
        float strokeWidth = Math.max(1.5f, 0.06f * radius);
        Paint ringPaint = this.strokePaint;
        ringPaint.setStrokeWidth(strokeWidth);
        Bitmap bitmap = this.avatarBitmap;
        if (bitmap != null) {
            BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            // Scales so the shorter bitmap side fills the diameter, then centres it (centre-crop).
            // Example: radius 40 and a 200x100 bitmap give scale 0.8, a 160x80 image and, in a
            // 100x80 view, a translate of (-30, 0).
            float scale = (radius * 2.0f) / Math.min(bitmap.getWidth(), bitmap.getHeight());
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            float translateX = ((width / 2.0f) - ((bitmap.getWidth() * scale) / 2.0f)) + 0.0f;
            float translateY = ((height / 2.0f) - ((scale * bitmap.getHeight()) / 2.0f)) + 0.0f;
            matrix.postTranslate(translateX, translateY);
            bitmapShader.setLocalMatrix(matrix);
            Paint photoPaint = this.imagePaint;
            photoPaint.setShader(bitmapShader);
            // The radius is reduced by half the stroke so the ring drawn last stays inside the
            // view.
            canvas.drawCircle(width / 2.0f, height / 2.0f, radius - (strokeWidth / 2.0f), photoPaint);
        } else {
            Paint gradientPaint = this.fillPaint;
            // The gradient starts 18% of the way toward white and ends at the colour itself. For
            // example, a channel of 100 becomes 100 + 0.18 × 155 = 127, capped at 255.
            gradientPaint.setShader(new LinearGradient(0.0f, 0.0f, width, height, Color.rgb(RangesKt.coerceAtMost((int) ((0.18f * (255 - Color.red(this.color))) + Color.red(this.color)), 255), RangesKt.coerceAtMost((int) ((0.18f * (255 - Color.green(this.color))) + Color.green(this.color)), 255), RangesKt.coerceAtMost((int) ((0.18f * (255 - Color.blue(this.color))) + Color.blue(this.color)), 255)), this.color, Shader.TileMode.CLAMP));
            canvas.drawCircle(width / 2.0f, height / 2.0f, radius - (strokeWidth / 2.0f), gradientPaint);
            Paint initialPaint = this.textPaint;
            initialPaint.setTextSize(1.05f * radius);
            String text = this.initial;
            float descent = initialPaint.descent();
            // ascent is negative. Subtracting half of ascent + descent moves the baseline so the
            // glyph is centred vertically.
            canvas.drawText(text, width / 2.0f, (height / 2.0f) - ((initialPaint.ascent() + descent) / 2.0f), initialPaint);
        }
        // The ring is drawn last, over either the photo or the gradient fill.
        canvas.drawCircle(width / 2.0f, height / 2.0f, radius - (strokeWidth / 2.0f), ringPaint);
    }
}
