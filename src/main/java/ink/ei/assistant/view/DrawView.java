/*
 * Draws a vertical flow chart of Flow nodes and reports taps on their boxes. setFlows stores the
 * list, sizes the view's height to the lowest box and invalidates. Each onDraw then clears the
 * side-lane maps, and drawFlow walks the list in order, drawing each node by its type together
 * with its outgoing connector. Connectors that cannot run straight go through drawBrokenLine,
 * which reserves a vertical lane beside the boxes in leftLineAreas or rightLineAreas, so later
 * side lines in the same pass shift outward instead of overlapping. onTouchEvent turns a quick
 * press and release into a click on the first node whose box holds the release point.
 */
package ink.ei.assistant.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;

import ink.ei.assistant.R;
import ink.ei.assistant.dao.ppid.Flow;
import ink.ei.assistant.dao.ppid.Judge;
import ink.ei.assistant.dao.ppid.Operation;
import ink.ei.assistant.dao.ppid.Step;
import ink.ei.assistant.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class DrawView extends View {

    private static final String TAG = "DrawView";

    /**
     * Start node look: a pale fill, a blue outline 1 dp wide and a centered blue label, set up in
     * initPaint.
     */
    private final Paint startFillPaint = new Paint();
    private final Paint startStrokePaint = new Paint();
    private final Paint startTextPaint = new Paint();

    /**
     * Stroke paints for connectors and arrowheads: green for step links, orange for judge
     * branches, blue for start and operation links.
     */
    private final Paint greenPaint = new Paint();
    private final Paint orangePaint = new Paint();
    private final Paint bluePaint = new Paint();

    private final Paint stepFillPaint = new Paint();
    private final Paint operationFillPaint = new Paint();
    private final Paint descriptionPaint = new Paint();
    private final Paint namePaint = new Paint();
    private final Paint branchWhiteTextPaint = new Paint();
    private final Paint judgeFillPaint = new Paint();

    /**
     * Every node box is rectWidth by rectHeight (see createRect). rectSpace is the margin added
     * below the lowest box, and it is also the gap the start arrow assumes before the next box.
     */
    public static final int rectHeight = SizeUtils.dp2px(40);
    public static final int rectWidth = SizeUtils.dp2px(160);
    public static final int rectRound = SizeUtils.dp2px(6);
    public static final int rectSpace = SizeUtils.dp2px(24);
    /**
     * Horizontal bounds, fixed at 10% and 90% of the screen width when the class loads, that limit
     * how far drawBrokenLine searches for a free lane.
     */
    public static final float stepLeft = ScreenUtils.getScreenWidth() * 0.1f;
    public static final float stepRight = ScreenUtils.getScreenWidth() * 0.9f;

    /**
     * Side lanes already used in the current draw pass. The key is the lane's outward shift in dp
     * from the first lane, and the value holds the vertical strips drawn in that lane. onDraw
     * clears both maps, so every pass assigns lanes again from scratch in list order.
     */
    private final LinkedHashMap<Integer, ArrayList<RectF>> leftLineAreas = new LinkedHashMap<>();
    private final LinkedHashMap<Integer, ArrayList<RectF>> rightLineAreas = new LinkedHashMap<>();
    /**
     * Node list in draw order. It is null until setFlows is called, and drawFlow and onTouchEvent
     * do nothing while it is null.
     */
    private ArrayList<Flow> flows;

    /**
     * Time of the last ACTION_DOWN, compared on ACTION_UP to tell a tap from a long press.
     */
    private long pressDownTime;
    /**
     * lineWidth is the connector stroke width and also the width of each reserved lane strip.
     * arrowWidth is how far each arrowhead stroke reaches back from its tip on both axes.
     */
    private static final float lineWidth = SizeUtils.dp2px(2);
    private static final float arrowWidth = SizeUtils.dp2px(4);

    private ClickListener clickListener;

    public DrawView(Context context) {
        super(context);
        initPaint();
    }

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public DrawView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Replaces the node list and grows or shrinks the view to fit it. The view must already have
     * layout params, because they are read and written here.
     */
    public void setFlows(ArrayList<Flow> flows) {
        this.flows = flows;

        // A step that contains other nodes has an outer frame (getStepRect) lower than its own
        // box, so that bottom is used; every other node uses its box bottom. Example: boxes ending
        // at 300 and 520 px give a height of 520 + rectSpace, and an empty list gives just
        // rectSpace.
        float maxBottom = 0;
        for (Flow flow : flows) {
            if (flow.getType() == Flow.FlowType.STEP) {
                Step step = (Step) flow;
                if (!step.getContains().isEmpty()) {
                    RectF stepRectF = step.getStepRect();
                    if (stepRectF.bottom > maxBottom) {
                        maxBottom = stepRectF.bottom;
                    }
                    continue;
                }
            }
            if (flow.getRectF().bottom > maxBottom) {
                maxBottom = flow.getRectF().bottom;
            }
        }
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = (int) (maxBottom + rectSpace);
        setLayoutParams(params);

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Log.d(TAG, "onDraw: ");
        super.onDraw(canvas);

        // Lane reservations hold for one pass only; lanes left over from the last frame would
        // otherwise block every new side line.
        leftLineAreas.clear();
        rightLineAreas.clear();

        drawFlow(canvas);
    }

    /**
     * Nodes are drawn in list order, so later nodes paint over earlier ones, and earlier side
     * lines get the first pick of lanes.
     */
    private void drawFlow(Canvas canvas) {

        if (flows == null) return;

        for (Flow flow : flows) {
            switch (flow.getType()) {
                case START: {
                    // 绘制圆角矩形
                    canvas.drawRoundRect(flow.getRectF(), rectRound, rectRound, startFillPaint);
                    // The fill is drawn first and the stroke second, so the outline sits on top of
                    // the fill.
                    canvas.drawRoundRect(flow.getRectF(), rectRound, rectRound, startStrokePaint);

                    // 绘制文字
                    canvas.drawText("开始", flow.getRectF().centerX(), flow.getRectF().top + (rectHeight + SizeUtils.sp2px(15)) / 2f - SizeUtils.dp2px(1), startTextPaint);

                    // 绘制箭头
                    if (flow.getNext() != null) {
                        // Both ends of the line use the start box's centerX, so the line stays
                        // vertical. The arrow tip is placed rectSpace below the start box, so it
                        // meets the line's end only when the next box begins exactly that far
                        // down.
                        Path path = new Path();
                        path.moveTo(flow.getRectF().centerX(), flow.getRectF().bottom);
                        path.lineTo(flow.getRectF().centerX(), flow.getNext().getRectF().top);
                        canvas.drawPath(path, bluePaint);

                        // 箭头
                        drawArrow(canvas, bluePaint, Direction.BOTTOM, flow.getRectF().centerX(), flow.getRectF().bottom + rectSpace);
                    }

                    break;
                }
                case STEP: {
                    // A step that contains nodes is drawn as a green frame (getStepRect) around
                    // them, plus its own filled box.
                    Step step = (Step) flow;

                    // 绘制步骤外框绿线
                    Path path = new Path();
                    path.addRect(step.getStepRect(), Path.Direction.CW);
                    canvas.drawPath(path, greenPaint);

                    // 绘制矩形
                    canvas.drawRoundRect(step.getRectF(), rectRound, rectRound, stepFillPaint);

                    // 绘制文字
                    float textWidth = descriptionPaint.measureText(step.getDescription());
                    // A description wider than the box is cut to rectWidth with an ending
                    // ellipsis. The text is centered with its baseline near mid-box, and the name
                    // is drawn small at the top-left corner.
                    String text = step.getDescription();
                    if (rectWidth < textWidth) {
                        text = TextUtils.ellipsize(step.getDescription(), new TextPaint(descriptionPaint), rectWidth, TextUtils.TruncateAt.END).toString();
                    }
                    canvas.drawText(text, step.getRectF().centerX(), step.getRectF().top + (rectHeight + SizeUtils.sp2px(14)) / 2f - SizeUtils.dp2px(1), descriptionPaint);
                    canvas.drawText(step.getName(), step.getRectF().left + SizeUtils.dp2px(4), step.getRectF().top + SizeUtils.sp2px(8) + SizeUtils.dp2px(2), namePaint);

                    // 绘制箭头
                    if (step.getNext() != null) {
                        Path path2 = new Path();
                        // When the step contains nodes, the link leaves from the bottom of the
                        // outer frame, so it does not cross them. The arrow tip sits at the top
                        // center of the next box.
                        path2.moveTo(step.getRectF().centerX(), step.getContains().isEmpty() ? step.getRectF().bottom : step.getStepRect().bottom);
                        path2.lineTo(step.getNext().getRectF().centerX(), step.getNext().getRectF().top);
                        canvas.drawPath(path2, greenPaint);

                        // 箭头
                        drawArrow(canvas, greenPaint, Direction.BOTTOM, step.getNext().getRectF().centerX(), step.getNext().getRectF().top);
                    }

                    break;
                }
                case JUDGE: {
                    Judge judge = (Judge) flow;

                    // 绘制圆角矩形
                    canvas.drawRoundRect(judge.getRectF(), rectRound, rectRound, judgeFillPaint);

                    // 绘制文字
                    float textWidth = descriptionPaint.measureText(judge.getDescription());
                    String text = judge.getDescription();
                    if (rectWidth < textWidth) {
                        text = TextUtils.ellipsize(judge.getDescription(), new TextPaint(descriptionPaint), rectWidth, TextUtils.TruncateAt.END).toString();
                    }
                    canvas.drawText(text, judge.getRectF().centerX(), judge.getRectF().top + (rectHeight + SizeUtils.sp2px(14)) / 2f - SizeUtils.dp2px(1), descriptionPaint);
                    canvas.drawText(judge.getName(), judge.getRectF().left + SizeUtils.dp2px(4), judge.getRectF().top + SizeUtils.sp2px(8) + SizeUtils.dp2px(2), namePaint);

                    // 绘制箭头
                    if (judge.getYes() != null) {
                        // The Yes branch always leaves to the right and the No branch to the left.
                        // force is true, so a branch is still drawn when no free lane is found.
                        Pair<Boolean, RectF> pair = drawBrokenLine(canvas, orangePaint, judge.getRectF(), judge.getYes().getRectF(), Direction.RIGHT, true);

                        float ellipseWidth = SizeUtils.dp2px(28);
                        float ellipseHeight = SizeUtils.dp2px(16);

                        // pair.second is the vertical strip that was actually used, shifted if a
                        // lane was found. Its center anchors a 28 by 16 dp pill that holds the
                        // branch letter.
                        RectF rectF = pair.second;
                        canvas.drawRoundRect(new RectF(rectF.centerX() - ellipseWidth / 2, rectF.centerY() - ellipseHeight / 2, rectF.centerX() + ellipseWidth / 2, rectF.centerY() + ellipseHeight / 2), ellipseHeight / 2, ellipseHeight / 2, judgeFillPaint);
                        canvas.drawText("Y", rectF.centerX(), rectF.centerY() + SizeUtils.sp2px(3), branchWhiteTextPaint);
                    }
                    if (judge.getNo() != null) {
                        // Mirror of the Yes branch on the left side, labelled N.
                        Pair<Boolean, RectF> pair = drawBrokenLine(canvas, orangePaint, judge.getRectF(), judge.getNo().getRectF(), Direction.LEFT, true);

                        float ellipseWidth = SizeUtils.dp2px(28);
                        float ellipseHeight = SizeUtils.dp2px(16);

                        RectF rectF = pair.second;
                        canvas.drawRoundRect(new RectF(rectF.centerX() - ellipseWidth / 2, rectF.centerY() - ellipseHeight / 2, rectF.centerX() + ellipseWidth / 2, rectF.centerY() + ellipseHeight / 2), ellipseHeight / 2, ellipseHeight / 2, judgeFillPaint);
                        canvas.drawText("N", rectF.centerX(), rectF.centerY() + SizeUtils.sp2px(3), branchWhiteTextPaint);
                    }

                    break;
                }
                case OPERATION: {
                    Operation operation = (Operation) flow;

                    // 绘制圆角矩形
                    canvas.drawRoundRect(operation.getRectF(), rectRound, rectRound, operationFillPaint);

                    // 绘制文字
                    // An operation added without a description has none; it draws as empty text.
                    String text = operation.getDescription() == null ? "" : operation.getDescription();
                    float textWidth = descriptionPaint.measureText(text);
                    if (rectWidth < textWidth) {
                        text = TextUtils.ellipsize(operation.getDescription(), new TextPaint(descriptionPaint), rectWidth, TextUtils.TruncateAt.END).toString();
                    }
                    canvas.drawText(text, operation.getRectF().centerX(), operation.getRectF().top + (rectHeight + SizeUtils.sp2px(14)) / 2f - SizeUtils.dp2px(1), descriptionPaint);
                    canvas.drawText(operation.getName(), operation.getRectF().left + SizeUtils.dp2px(4), operation.getRectF().top + SizeUtils.sp2px(8) + SizeUtils.dp2px(2), namePaint);

                    // 绘制箭头
                    if (operation.getNext() != null) {
                        // A straight link is drawn only if no node's top lies strictly between
                        // this box's bottom and the next box's top. When the next box sits wholly
                        // above this one, this box's own top falls inside that range, so such
                        // links always take the side route.
                        float currentBottom = operation.getRectF().bottom;
                        float nextTop = operation.getNext().getRectF().top;

                        boolean canLine = true;
                        for (Flow obstacleFlow : flows) {
                            if (obstacleFlow.getRectF().top > Math.min(currentBottom, nextTop) && obstacleFlow.getRectF().top < Math.max(currentBottom, nextTop)) {
                                canLine = false;
                                break;
                            }
                        }
                        if (canLine) {
                            // A straight link may slant when the two boxes have different centerX
                            // values. Its arrowhead points down when the next box is lower, and up
                            // otherwise.
                            Path path = new Path();
                            path.moveTo(operation.getRectF().centerX(), currentBottom);
                            path.lineTo(operation.getNext().getRectF().centerX(), nextTop);
                            canvas.drawPath(path, bluePaint);

                            // 箭头
                            drawArrow(canvas, bluePaint, currentBottom < nextTop ? Direction.BOTTOM : Direction.TOP, operation.getNext().getRectF().centerX(), operation.getNext().getRectF().top);

                        } else {
                            // The side with fewer lanes in use this pass is tried first, and a tie
                            // goes right. That first try is unforced, so if it finds no lane it
                            // draws nothing, and the other side is then drawn with force.
                            boolean leftFirst = leftLineAreas.size() < rightLineAreas.size();
                            boolean success = drawBrokenLine(canvas, bluePaint, operation.getRectF(), operation.getNext().getRectF(), leftFirst ? Direction.LEFT : Direction.RIGHT, false).first;
                            if (!success) {
                                drawBrokenLine(canvas, bluePaint, operation.getRectF(), operation.getNext().getRectF(), leftFirst ? Direction.RIGHT : Direction.LEFT, true);
                            }
                        }
                    }

                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Draws a right-angled connector out of one side of currentRect, along a vertical segment, and
     * into the same side of nextRect, ending in an arrowhead. It returns whether a lane was
     * reserved, together with the strip of the vertical segment. With force false and no free
     * lane, it draws nothing and returns false.
     */
    private Pair<Boolean, RectF> drawBrokenLine(Canvas canvas, Paint paint, RectF currentRect, RectF nextRect, Direction lineDirection, boolean force) {
        Log.d(TAG, "drawBrokenLine: ");

        Path path = new Path();
        path.moveTo(lineDirection == Direction.RIGHT ? currentRect.right : currentRect.left, currentRect.centerY());

        // The first lane runs 16 dp outside the box edge. polylineRect is a strip lineWidth wide
        // that spans the two center heights; it serves both for the overlap checks and as the
        // stored reservation.
        float polylinePos = lineDirection == Direction.RIGHT ? currentRect.right + SizeUtils.dp2px(16) : currentRect.left - SizeUtils.dp2px(16);
        RectF polylineRect = new RectF(lineDirection == Direction.RIGHT ? polylinePos : polylinePos - lineWidth, Math.min(currentRect.centerY(), nextRect.centerY()),
                lineDirection == Direction.RIGHT ? polylinePos + lineWidth : polylinePos, Math.max(currentRect.centerY(), nextRect.centerY()));

        boolean success = true;
        // The first line on an empty side takes lane 0 without any checks.
        if ((lineDirection == Direction.RIGHT && rightLineAreas.isEmpty()) || (lineDirection == Direction.LEFT && leftLineAreas.isEmpty())) {
            path.lineTo(polylinePos, currentRect.centerY());
            path.lineTo(polylinePos, nextRect.centerY());

            ArrayList<RectF> list = new ArrayList<>();
            list.add(polylineRect);
            if (lineDirection == Direction.RIGHT) {
                rightLineAreas.put(0, list);
            } else {
                leftLineAreas.put(0, list);
            }
        } else {

            boolean found = false;
            // The search limit is the dp distance from lane 0 to stepRight or stepLeft. Example at
            // 3 px per dp: a 1080 px screen gives stepRight 972, and a box right edge at 700 puts
            // lane 0 at 748. The 224 px gap gives an offset of about 75, so keys up to 74 are
            // tried.
            int offset = SizeUtils.px2dp(lineDirection == Direction.RIGHT ? stepRight - polylinePos : polylinePos - stepLeft);
            for (int i = 0; i < offset; i++) {
                ArrayList<RectF> lineAreas = lineDirection == Direction.RIGHT ? rightLineAreas.get(i) : leftLineAreas.get(i);
                // An unused key is an empty lane. It is reserved at a shift of i dp outward, which
                // is negative x on the left, and the line is routed through it.
                if (lineAreas == null) {

                    lineAreas = new ArrayList<>();
                    float moveX = SizeUtils.dp2px(i);
                    if (lineDirection == Direction.LEFT) moveX *= -1;
                    // polylineRect is shifted in place, so the stored reservation and the returned
                    // strip both reflect the lane actually used.
                    polylineRect.left += moveX;
                    polylineRect.right += moveX;
                    lineAreas.add(polylineRect);

                    if (lineDirection == Direction.RIGHT) {
                        rightLineAreas.put(i, lineAreas);
                    } else {
                        leftLineAreas.put(i, lineAreas);
                    }

                    path.lineTo(polylinePos + moveX, currentRect.centerY());
                    path.lineTo(polylinePos + moveX, nextRect.centerY());

                    found = true;

                    break;
                } else {
                    boolean can = true;

                    // 与该位置已有的竖线纵向重叠时不可用
                    for (RectF rectF : lineAreas) {
                        if (rectF.top < polylineRect.bottom && rectF.bottom > polylineRect.top) {
                            can = false;
                            break;
                        }
                    }

                    if (can) {
                        float moveX = SizeUtils.dp2px(i);
                        if (lineDirection == Direction.LEFT) moveX *= -1;
                        polylineRect.left += moveX;
                        polylineRect.right += moveX;
                        lineAreas.add(polylineRect);

                        if (lineDirection == Direction.RIGHT) {
                            rightLineAreas.put(i, lineAreas);
                        } else {
                            leftLineAreas.put(i, lineAreas);
                        }

                        path.lineTo(polylinePos + moveX, currentRect.centerY());
                        path.lineTo(polylinePos + moveX, nextRect.centerY());

                        found = true;
                        break;
                    } else {
                        // Skipping 3 more plus the loop's own step moves the search to key i + 4,
                        // so lanes sit 4 dp apart. Example: three overlapping lines on one side
                        // land at shifts of 0, 4 and 8 dp.
                        i += 3;
                    }
                }
            }
            // With no lane inside the bounds, a forced line is drawn at lane 0's position without
            // reserving anything. An unforced call returns before drawing.
            if (!found) {
                success = false;
                if (force) {
                    path.lineTo(polylinePos, currentRect.centerY());
                    path.lineTo(polylinePos, nextRect.centerY());
                } else {
                    return new Pair<>(false, polylineRect);
                }
            }
        }

        // The horizontal run enters nextRect on the same side it left currentRect, and the
        // arrowhead points back inward. Example: a RIGHT line ends at nextRect.right with a
        // LEFT-pointing head.
        path.lineTo(lineDirection == Direction.RIGHT ? nextRect.right : nextRect.left, nextRect.centerY());
        canvas.drawPath(path, paint);

        drawArrow(canvas, paint, lineDirection == Direction.RIGHT ? Direction.LEFT : Direction.RIGHT, lineDirection == Direction.RIGHT ? nextRect.right : nextRect.left, nextRect.centerY());

        return new Pair<>(success, polylineRect);
    }

    /**
     * The side a broken line leaves from, or the way an arrowhead points.
     */
    enum Direction {
        LEFT, RIGHT, TOP, BOTTOM
    }

    /**
     * Connector paints use STROKE so that open paths draw as lines rather than filled areas. Fill
     * paints are used for boxes and branch pills, and colors come from the app's color resources.
     */
    private void initPaint() {
        startFillPaint.setColor(0xfff5f7ff);
        startFillPaint.setAntiAlias(true);
        startFillPaint.setStyle(Paint.Style.FILL);

        startStrokePaint.setColor(getContext().getResources().getColor(R.color.blue));
        startStrokePaint.setAntiAlias(true);
        startStrokePaint.setStyle(Paint.Style.STROKE);
        startStrokePaint.setStrokeWidth(SizeUtils.dp2px(1));

        startTextPaint.setColor(getContext().getResources().getColor(R.color.blue));
        startTextPaint.setAntiAlias(true);
        startTextPaint.setTextSize(SizeUtils.sp2px(14));
        startTextPaint.setTextAlign(Paint.Align.CENTER);

        greenPaint.setColor(getContext().getResources().getColor(R.color.green));
        greenPaint.setStyle(Paint.Style.STROKE);
        greenPaint.setStrokeWidth(lineWidth);

        orangePaint.setColor(getContext().getResources().getColor(R.color.orange));
        orangePaint.setStyle(Paint.Style.STROKE);
        orangePaint.setStrokeWidth(lineWidth);

        bluePaint.setColor(getContext().getResources().getColor(R.color.blue));
        bluePaint.setStyle(Paint.Style.STROKE);
        bluePaint.setStrokeWidth(lineWidth);

        stepFillPaint.setColor(getContext().getResources().getColor(R.color.green));
        stepFillPaint.setAntiAlias(true);
        stepFillPaint.setStyle(Paint.Style.FILL);

        operationFillPaint.setColor(getContext().getResources().getColor(R.color.blue));
        operationFillPaint.setAntiAlias(true);
        operationFillPaint.setStyle(Paint.Style.FILL);

        descriptionPaint.setColor(Color.WHITE);
        descriptionPaint.setAntiAlias(true);
        descriptionPaint.setTextSize(SizeUtils.sp2px(14));
        descriptionPaint.setTextAlign(Paint.Align.CENTER);

        namePaint.setColor(Color.WHITE);
        namePaint.setAntiAlias(true);
        namePaint.setTextSize(SizeUtils.sp2px(8));
        namePaint.setTextAlign(Paint.Align.LEFT);

        branchWhiteTextPaint.setColor(Color.WHITE);
        branchWhiteTextPaint.setAntiAlias(true);
        branchWhiteTextPaint.setTextSize(SizeUtils.sp2px(8));
        branchWhiteTextPaint.setTextAlign(Paint.Align.CENTER);

        judgeFillPaint.setColor(getContext().getResources().getColor(R.color.orange));
        judgeFillPaint.setAntiAlias(true);
        judgeFillPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * 创建矩形
     *
     * @param x 左上X坐标
     * @param y 左上Y坐标
     */
    public static RectF createRect(float x, float y) {
        // The size is fixed, which is why drawFlow can ellipsize every label to rectWidth and
        // center text within rectHeight.
        return new RectF(x, y, x + rectWidth, y + rectHeight);
    }

    /**
     * 绘制箭头
     */
    private void drawArrow(Canvas canvas, Paint paint, Direction direction, float targetX, float targetY) {
        Path path = new Path();
        // Two strokes meet at the target point, each reaching arrowWidth back on both axes.
        // Example for BOTTOM: (x−a, y−a) to (x, y) to (x+a, y−a), a V with its tip at the bottom.
        path.moveTo(targetX + (direction == Direction.LEFT ? arrowWidth : -arrowWidth), targetY + (direction == Direction.TOP ? arrowWidth : -arrowWidth));
        path.lineTo(targetX, targetY);
        path.lineTo(targetX + (direction == Direction.RIGHT ? -arrowWidth : arrowWidth), targetY + (direction == Direction.BOTTOM ? -arrowWidth : arrowWidth));
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true even when idle claims the gesture, which is what lets ACTION_UP arrive
        // after ACTION_DOWN.
        if (clickListener == null || flows == null) return true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressDownTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:
                // Only node boxes (getRectF) are hit-tested, not step frames. The first match in
                // list order wins, and a press held 1000 ms or longer is ignored.
                for (Flow flow : flows) {
                    if (flow.getRectF().contains(event.getX(), event.getY())) {
                        Log.d(TAG, "onTouchEvent: " + flow.toString());
                        if (System.currentTimeMillis() - pressDownTime < 1000) {
                            clickListener.onClick(flow);
                        }
                        break;
                    }
                }
                break;
        }
        return true;
    }

    /**
     * Receives the node that onTouchEvent found under a quick tap.
     */
    public interface ClickListener {

        /**
         * 流程节点点击事件
         */
        void onClick(Flow flow);

    }
}
