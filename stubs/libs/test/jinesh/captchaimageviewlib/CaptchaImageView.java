/*
 * Stand-in for the captcha image view of jineshfrancs' CaptchaImageView library
 * (test.jinesh.captchaimageviewlib), which no registry serves. Written from RegisterActivity's
 * calls only: it makes a random code, draws it with noise lines as its image, and answers the code
 * so that the screen can check what the user typed.
 */
package test.jinesh.captchaimageviewlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.security.SecureRandom;

public class CaptchaImageView extends ImageView {

    private static final String CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghjkmnpqrstuvwxyz23456789";
    private static final int LENGTH = 6, WIDTH = 360, HEIGHT = 120;

    private final SecureRandom random = new SecureRandom();
    private String code;

    public CaptchaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        regenerate();
    }

    /** Makes a new random code and draws it as the view's image. */
    public void regenerate() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < LENGTH; i++) text.append(CHARS.charAt(random.nextInt(CHARS.length())));
        code = text.toString();

        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(238, 238, 238));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(HEIGHT * 0.5f);
        paint.setFakeBoldText(true);
        float step = WIDTH / (LENGTH + 1f);
        for (int i = 0; i < LENGTH; i++) {
            paint.setColor(Color.rgb(random.nextInt(120), random.nextInt(120), random.nextInt(120)));
            canvas.save();
            canvas.rotate(random.nextInt(40) - 20, step * (i + 1), HEIGHT / 2f);
            canvas.drawText(code.substring(i, i + 1), step * (i + 0.6f), HEIGHT * 0.65f, paint);
            canvas.restore();
        }
        paint.setStrokeWidth(2);
        for (int i = 0; i < 5; i++) {
            paint.setColor(Color.rgb(random.nextInt(200), random.nextInt(200), random.nextInt(200)));
            canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
        }
        setImageBitmap(bitmap);
    }

    /** The code that the image shows. */
    public String getCaptchaCode() {
        return code;
    }
}
