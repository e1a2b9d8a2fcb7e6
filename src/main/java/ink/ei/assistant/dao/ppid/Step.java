/*
 * A flow node that groups other nodes: contains holds its children in display order, and first
 * names the child where execution inside the step begins. Operation.getIndex numbers operation
 * children by their order in contains, and getStepRect sizes the step's enclosing box from the
 * child count.
 */
package ink.ei.assistant.dao.ppid;

import android.graphics.RectF;

import ink.ei.assistant.view.DrawView;

import java.util.ArrayList;

public class Step extends Flow {
    public Step() {
        setType(FlowType.STEP);
        setName("步骤");
    }

    public void add(Flow flow) {
        contains.add(flow);
    }

    public void add(int index, Flow flow) {
        contains.add(index, flow);
    }

    private ArrayList<Flow> contains = new ArrayList<>();

    public ArrayList<Flow> getContains() {
        return contains;
    }

    public RectF getStepRect() {
        float left = DrawView.stepLeft;
        // The box starts at the vertical middle of the step's own row and extends one row pitch
        // per child plus half a space.
        float top = getRectF().top + DrawView.rectHeight / 2.0F;
        float right = DrawView.stepRight;
        float bottom = getRectF().bottom + getContains().size() * (DrawView.rectHeight + DrawView.rectSpace)
                + DrawView.rectSpace / 2.0F;

        return new RectF(left, top, right, bottom);
    }

    private Flow first;

    public Flow getFirst() {
        return first;
    }

    public void setFirst(Flow first) {
        this.first = first;
    }
}
