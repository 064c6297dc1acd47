/*
 * Touches arrive through the TouchView passed to init, are scaled to this view's size and turned
 * into Stroke objects that stamp onto the board bitmap as the finger moves. A finished stroke, or
 * an IPen given to pushPen, goes onto pens and empties undone. undo and redo move the last entry
 * between those lists and rebuild the board with redraw, which paints drawBg and then every entry
 * in order. onDraw paints the background image under the board. init must run before touches
 * arrive, and the board only exists after the first size change, which also fires the init
 * listener once.
 */
package com.bralavan.draw.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bralavan.draw.ShaderNative;
import com.bralavan.draw.pen.IPen;
import com.bralavan.draw.pen.page.BrushInfoConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 画板。原生 OpenGL 画笔渲染器没有重建（见 ShaderNative）：笔迹用 android.graphics 画在画板自己的 Bitmap 上，
 * 沿笔画按 ShaderNative 的纹理、颜色、粗细和 density 盖章，outType 1 擦除；背景图在笔迹之下。
 * 每一笔都保存下来，撤销/恢复时重画。它是普通 View，所以 draw(canvas) 截图能看到画的内容。
 */
public class WhiteboardTextureView extends View {
    /**
     * Called after every push, undo, redo and glClearAll with whether anything can be undone and
     * whether anything can be redone.
     */
    public interface IWhiteboardStatus {
        void hasPen(boolean hasPen, boolean canRedo);
    }

    /**
     * Kept outside the board and painted under it at draw time, so clearing or redrawing strokes
     * never touches it.
     */
    private Bitmap background;
    // 撤销重画时先画的图（涂色页面）
    private Bitmap drawBg;
    /**
     * Same size as the view; rebuilt on each size change and refilled from pens.
     */
    private Bitmap board;
    private Canvas boardCanvas;
    // Stroke 或 IPen（图章）
    private final List<Object> pens = new ArrayList<>();
    /**
     * Undone entries in order; the last one is redone first, and any new push clears the list.
     */
    private final List<Object> undone = new ArrayList<>();
    private Stroke stroke;
    /**
     * Stamps per brush width; e.g. width 20 and density 10 stamp every 2 pixels.
     */
    private int density = 10;
    private BrushInfoConfig brushInfoConfig;
    private IWhiteboardStatus status;
    private onTouchUpListener initListener;
    private onTouchUpListener touchUpListener;
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final RectF rect = new RectF();

    public WhiteboardTextureView(Context context) {
        super(context);
    }

    public WhiteboardTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WhiteboardTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void init(TouchView touchView, IWhiteboardStatus status, BrushInfoConfig brushInfoConfig) {
        this.status = status;
        this.brushInfoConfig = brushInfoConfig;
        touchView.setOnTouchListener(this::onTouch);
    }

    public void setInitListener(onTouchUpListener initListener) {
        this.initListener = initListener;
    }

    public void setTouchUpListener(onTouchUpListener touchUpListener) {
        this.touchUpListener = touchUpListener;
    }

    public void onCanvasInit() {
        if (initListener != null) {
            initListener.onEnd();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w <= 0 || h <= 0) {
            return;
        }
        // Checked before the bitmap is replaced, so the init listener fires only for the first
        // size.
        boolean first = board == null;
        board = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        boardCanvas = new Canvas(board);
        // A new bitmap is empty, so the saved entries are replayed at their stored coordinates,
        // which are not rescaled to the new size.
        redraw();
        if (first) {
            onCanvasInit();
        }
    }

    private boolean onTouch(View v, MotionEvent event) {
        if (board == null) {
            return false;
        }
        // Maps touch-view coordinates to board coordinates; e.g. a 640-wide touch view over a
        // 1280-wide board gives sx 2, so x 100 becomes 200.
        float sx = (float) getWidth() / v.getWidth();
        float sy = (float) getHeight() / v.getHeight();
        // getMode returns null here, so this class always draws strokes; subclasses may switch to
        // stamping images.
        boolean image = "image".equals(getMode());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!image) {
                    stroke = new Stroke(density);
                    stroke.add(boardCanvas, event.getX() * sx, event.getY() * sy);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (stroke != null) {
                    // Batched samples between move events are replayed too, so fast strokes don't
                    // skip stamps.
                    for (int i = 0; i < event.getHistorySize(); i++) {
                        stroke.add(boardCanvas, event.getHistoricalX(i) * sx, event.getHistoricalY(i) * sy);
                    }
                    stroke.add(boardCanvas, event.getX() * sx, event.getY() * sy);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (image) {
                    // The point is passed unscaled, relative to v.
                    drawImage(v, new PointF(event.getX(), event.getY()));
                } else if (stroke != null) {
                    stroke.add(boardCanvas, event.getX() * sx, event.getY() * sy);
                    push(stroke);
                    stroke = null;
                }
                if (touchUpListener != null) {
                    touchUpListener.onEnd();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // 手势中途被截走：已画出的这一笔照样保存，撤销/重画时不会消失
                if (stroke != null) {
                    push(stroke);
                    stroke = null;
                    if (touchUpListener != null) {
                        touchUpListener.onEnd();
                    }
                }
                break;
        }
        // Repainted on every event so stamps show while the finger moves.
        invalidate();
        // Consuming every event, including the first down, keeps the rest of the gesture coming
        // here.
        return true;
    }

    /** 图章模式下点一下：子类在 point（相对 v）处画图并 pushPen */
    public void drawImage(View v, PointF point) {
    }

    public String getMode() {
        return null;
    }

    public void pushPen(IPen pen) {
        push(pen);
    }

    private void push(Object pen) {
        pens.add(pen);
        // A new entry ends any redo chain.
        undone.clear();
        changed();
    }

    public void undo() {
        if (pens.isEmpty()) {
            return;
        }
        // Stamps can't be lifted off the bitmap one by one, so the board is rebuilt without the
        // removed entry.
        undone.add(pens.remove(pens.size() - 1));
        redraw();
        changed();
    }

    public void redo() {
        if (undone.isEmpty()) {
            return;
        }
        pens.add(undone.remove(undone.size() - 1));
        redraw();
        changed();
    }

    private void changed() {
        if (status != null) {
            status.hasPen(!pens.isEmpty(), !undone.isEmpty());
        }
    }

    private void redraw() {
        if (board == null) {
            return;
        }
        // Cleared to transparent so the background shows through wherever nothing was drawn.
        board.eraseColor(Color.TRANSPARENT);
        if (drawBg != null) {
            // Center 0,0 with the view's size makes drawBg fill the whole board.
            drawAt(0, 0, getWidth(), getHeight(), drawBg);
        }
        for (Object pen : pens) {
            if (pen instanceof Stroke) {
                ((Stroke) pen).draw(boardCanvas);
            } else {
                IPen imagePen = (IPen) pen;
                // Image pens are replayed at their position in the -1..1 space that drawAt uses.
                drawAt(imagePen.getPosition().x, imagePen.getPosition().y, imagePen.getWidth(), imagePen.getHeight(), imagePen.getBitmap());
            }
        }
        invalidate();
    }

    /** x, y：图片中心，-1..1 对应画板左/上到右/下；w, h：像素 */
    public void glDrawImage(float x, float y, float w, float h, Bitmap bitmap) {
        if (board == null) {
            return;
        }
        // The image is not added to pens, so the next redraw, from undo, redo, a size change or
        // glClearAll, drops it unless it is also pushed.
        drawAt(x, y, w, h, bitmap);
        invalidate();
    }

    private void drawAt(float x, float y, float w, float h, Bitmap bitmap) {
        // e.g. on an 800 by 600 board, x 0 and y 0 give center 400,300, and w 100, h 50 give the
        // rectangle 350,275 to 450,325; x -1 puts the center on the left edge.
        float cx = (x + 1) / 2 * getWidth();
        float cy = (y + 1) / 2 * getHeight();
        rect.set(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
        boardCanvas.drawBitmap(bitmap, null, rect, bitmapPaint);
    }

    public void setDrawBgBitmap(Bitmap drawBg) {
        // Used from the next redraw on; setting it does not repaint.
        this.drawBg = drawBg;
    }

    public void glBackground(Bitmap background) {
        this.background = background;
        // Only a repaint is needed, since the background is not part of the board.
        invalidate();
    }

    public void glClearBackground() {
        glBackground(null);
    }

    /** 清掉笔迹、撤销记录和 drawBg，背景图保留 */
    public void glClearAll() {
        pens.clear();
        undone.clear();
        drawBg = null;
        stroke = null;
        redraw();
        changed();
    }

    public void setDensity(int density) {
        // Read when a stroke starts, so only later strokes use the new density.
        this.density = density;
    }

    public void setBrushInfoConfig(BrushInfoConfig brushInfoConfig) {
        // Only stored for the getter; strokes take their texture, color, width and outType from
        // ShaderNative.
        this.brushInfoConfig = brushInfoConfig;
    }

    public BrushInfoConfig getBrushInfoConfig() {
        return brushInfoConfig;
    }

    /** 背景 + 笔迹 */
    public Bitmap getBitmap() {
        if (board == null) {
            return null;
        }
        // A new bitmap on each call, the size of the view; the background is stretched to fill it.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        drawBoard(new Canvas(bitmap));
        return bitmap;
    }

    private void drawBoard(Canvas canvas) {
        if (background != null) {
            rect.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(background, null, rect, bitmapPaint);
        }
        // Board and view have the same size, so the board is drawn unscaled at the origin.
        canvas.drawBitmap(board, 0, 0, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (board != null) {
            drawBoard(canvas);
        }
    }

    /** 一笔：按下时的纹理、颜色、粗细、outType，和经过的点 */
    private static class Stroke {
        /**
         * Brush values are read once when the stroke is created, so replaying it later looks the
         * same even if the brush has changed since.
         */
        private final Bitmap texture = ShaderNative.paintTexture;
        private final float width = ShaderNative.paintWidth;
        private final float step;
        private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        private final List<Float> points = new ArrayList<>();
        private final RectF rect = new RectF();
        private float lastX, lastY, rest;

        Stroke(int density) {
            // At least 1 pixel between stamps; e.g. width 15 and density 10 give 1.5, while width
            // 5 gives 0.5, raised to 1.
            step = Math.max(1f, width / density);
            if (ShaderNative.outType == 1) {
                // DST_OUT removes board pixels where the texture is opaque, so the stroke erases.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            } else {
                // 颜色加到纹理上：黑色纹理得到画笔颜色，彩色纹理（画笔颜色为黑）保留自己的颜色
                int c = ShaderNative.paintColor;
                // e.g. a black texel (0,0,0) with red color (255,0,0) becomes (255,0,0); channels
                // clamp at 255, and the texture's alpha is scaled by the color's alpha, so alpha
                // 128 gives about half coverage.
                paint.setColorFilter(new ColorMatrixColorFilter(new float[]{
                        1, 0, 0, 0, Color.red(c),
                        0, 1, 0, 0, Color.green(c),
                        0, 0, 1, 0, Color.blue(c),
                        0, 0, 0, Color.alpha(c) / 255f, 0}));
            }
        }

        void add(Canvas canvas, float x, float y) {
            points.add(x);
            points.add(y);
            // After adding, a size of 2 means this is the stroke's first point.
            walk(canvas, x, y, points.size() == 2);
        }

        void draw(Canvas canvas) {
            for (int i = 0; i < points.size(); i += 2) {
                // Replay walks the same points from the first one, where rest is reset, so stamps
                // land exactly where they did live.
                walk(canvas, points.get(i), points.get(i + 1), i == 0);
            }
        }

        // 从上一点走到 (x, y)，每隔 step 盖一次纹理
        private void walk(Canvas canvas, float x, float y, boolean first) {
            if (first) {
                stamp(canvas, x, y);
                rest = 0;
            } else {
                // rest is the distance walked since the last stamp, carried across segments and
                // kept from 0 up to less than step.
                float dx = x - lastX, dy = y - lastY;
                float d = (float) Math.hypot(dx, dy);
                // t is where the next stamp falls on this segment; e.g. step 2, rest 0.5 and d 5
                // stamp at 1.5 and 3.5, then rest becomes 5 - 3.5 = 1.5.
                float t = step - rest;
                // With d 0, t already exceeds d, so the loop and its division are skipped and rest
                // stays as it was.
                for (; t <= d; t += step) {
                    stamp(canvas, lastX + dx * t / d, lastY + dy * t / d);
                }
                rest = d - (t - step);
            }
            lastX = x;
            lastY = y;
        }

        private void stamp(Canvas canvas, float x, float y) {
            // Each stamp is the texture scaled to a square of side width centered on the point.
            rect.set(x - width / 2, y - width / 2, x + width / 2, y + width / 2);
            canvas.drawBitmap(texture, null, rect, paint);
        }
    }
}
