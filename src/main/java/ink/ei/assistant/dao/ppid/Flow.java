/*
 * Models one node of an editable flow chart (a start node, step, operation or judge) and converts
 * a whole list of such nodes to and from a compact JSON document. Each node carries a type, a
 * display name, an index string and a row position used for layout, and links to another node
 * through next. Subclasses add step membership and a second branch. generateJSON walks the list
 * and writes each node under the key built by getJSONField, referring to linked nodes by their
 * keys. parseJSON rebuilds the list in two passes: it first creates every node, then resolves
 * those key references back into object links.
 */
package ink.ei.assistant.dao.ppid;

import android.graphics.RectF;
import android.text.TextUtils;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;

import ink.ei.assistant.view.DrawView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Flow {
    /**
     * Decides which subclass cast getJSONField and generateJSON make; subclasses set it in their
     * constructors, so a plain Flow gets one only through setType, as parseJSON does for the start
     * node.
     */
    private FlowType type;
    private String description;
    /**
     * Kept as a string and only ever joined into names and JSON keys; getIndex passes it through
     * String.valueOf.
     */
    private String index;
    /**
     * Protected so that Operation.getName can read the raw value without the defaulting that
     * getName does here.
     */
    protected String name;
    /**
     * Row number in the vertical layout: getRectF multiplies it by the row pitch, and parseJSON
     * gives each array item its array index plus one.
     */
    private int position;
    //下一条操作
    private Flow next;

    public FlowType getType() {
        return type;
    }

    public void setType(FlowType type) {
        this.type = type;
    }

    public RectF getRectF(){
        // Centers the box horizontally and stacks rows vertically. The top is 16dp plus position
        // times (rectHeight + rectSpace), so position 0 sits at 16dp and position 2 sits two row
        // pitches lower.
        float screenWidth = ScreenUtils.getScreenWidth();
        float left = screenWidth / 2.0F - DrawView.rectWidth / 2.0F;
        float top = SizeUtils.dp2px(16.0F)
                + getPosition() * (DrawView.rectHeight + DrawView.rectSpace);
        return DrawView.createRect(left, top);
    }

    public String getIndex() {
        return String.valueOf(index);
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getName() {
        // A blank name is replaced by "操作" and stored. The start node and any name containing "留空"
        // are returned unchanged; every other node gets its index appended, so a Step with index
        // "2" shows "步骤2".
        if (TextUtils.isEmpty(name)) {
            name = "操作";
        }
        return type == FlowType.START || name.contains("留空") ? name : name + getIndex();
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // The description is added in full-width parentheses and left out when it is null or
        // empty.
        return getName() + (TextUtils.isEmpty(getDescription()) ? "" : "（" + getDescription() + "）");
    }

    public Flow getNext() {
        return next;
    }

    public void setNext(Flow next) {
        this.next = next;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getJSONField() {
        // Builds the key under which a node is written and by which other nodes refer to it:
        // "step" or "op" plus the index, and for a judge "swt" or "swo" chosen by isOutStep. An
        // out-step judge with index 3 gives "swt3". START falls through to an empty string, so the
        // start node never matches a non-empty reference in parseJSON.
        switch (type) {
            case STEP:
                return "step" + getIndex();
            case JUDGE:
                return (((Judge) this).isOutStep() ? "swt" : "swo") + getIndex();
            case OPERATION:
                return "op" + getIndex();
        }
        return "";
    }

    public static String generateJSON(ArrayList<Flow> flows, String aid, int pid) {
        // Output shape: {"s": key of the node after start, "a": [one object per non-start node in
        // list order], "start": {"aid", "pid"}}. References use the target's getJSONField, so keys
        // must be unique for parseJSON to link them back. A JSONException while building an item
        // is printed, and that item stays out of "a" because a.put comes last.
        JSONObject jsonObject = new JSONObject();
        JSONArray a = new JSONArray();
        for (Flow flow : flows) {
            switch (flow.getType()) {
                case START:
                    // The start node itself is never written to "a"; only the key of its successor
                    // is recorded at the top level.
                    if (flow.getNext() != null) {
                        try {
                            jsonObject.put("s", flow.getNext().getJSONField());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case JUDGE:
                    Judge judge = (Judge) flow;
                    JSONObject j = new JSONObject();
                    try {
                        // The yes branch is written as "r" and the no branch as "w"; a missing
                        // branch leaves its key out.
                        if (judge.getYes() != null) {
                            j.put("r", judge.getYes().getJSONField());
                        }
                        if (judge.getNo() != null) {
                            j.put("w", judge.getNo().getJSONField());
                        }
                        j.put("ju", judge.getCondition());
                        j.put("n", flow.getJSONField());
                        // org.json removes a key when put is given null, so a null description
                        // produces no "d".
                        j.put("d", flow.getDescription());
                        a.put(j);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case OPERATION:
                    JSONObject o = new JSONObject();
                    try {
                        if (flow.getNext() != null) {
                            o.put("p", flow.getNext().getJSONField());
                        }
                        // The operation's own payload; parseJSON reads its first key back to
                        // recover the operation type.
                        o.put("obj", ((Operation) flow).getJson());
                        o.put("n", flow.getJSONField());
                        o.put("d", flow.getDescription());
                        a.put(o);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case STEP:
                    JSONObject s = new JSONObject();
                    try {
                        Step step = (Step) flow;
                        // "op" lists the children's keys in contains order and is omitted for an
                        // empty step; "s" names the first child and "p" names the node after the
                        // step.
                        if (!step.getContains().isEmpty()) {
                            JSONArray contains = new JSONArray();
                            for (Flow f : step.getContains()) {
                                contains.put(f.getJSONField());
                            }
                            s.put("op", contains);
                        }
                        if (step.getFirst() != null) {
                            s.put("s", step.getFirst().getJSONField());
                        }
                        if (flow.getNext() != null) {
                            s.put("p", flow.getNext().getJSONField());
                        }
                        s.put("n", flow.getJSONField());
                        s.put("d", flow.getDescription());
                        a.put(s);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
        try {
            jsonObject.put("a", a);
            JSONObject start = new JSONObject();
            start.put("aid", aid);
            start.put("pid", pid);
            jsonObject.put("start", start);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public static ArrayList<Flow> parseJSON(String json) {
        // A null or empty string is parsed as "{}", which yields a list holding only the start
        // node. A JSONException stops parsing, and the nodes built so far are returned.
        json = TextUtils.isEmpty(json) ? "{}" : json;
        ArrayList<Flow> flows = new ArrayList<>();
        try {
            // The start node is created here rather than read from the JSON, so index 0 is always
            // start and array item i lands at list index i + 1. The second pass relies on this to
            // find each item's node with flows.get(i + 1).
            Flow start = new Flow();
            start.setType(FlowType.START);
            start.setName("开始");
            start.setPosition(0);
            flows.add(start);
            JSONObject object = new JSONObject(json);

            JSONArray a = object.optJSONArray("a");
            if (a != null) {
                for (int i = 0; i < a.length(); i++) {
                    JSONObject item = a.optJSONObject(i);
                    String n = item.optString("n");
                    // The prefix of "n" picks the node kind: "step" and "op" are tested first and
                    // anything else becomes a judge. The index is whatever follows the prefix, so
                    // "step4" gives "4", "op12" gives "12", and "swo3" gives "3" with outStep left
                    // false.
                    if (n.startsWith("step")) {
                        Step step = new Step();
                        step.setIndex(n.substring(4));
                        step.setPosition(i + 1);
                        step.setDescription(item.optString("d"));
                        flows.add(step);
                    } else if (n.startsWith("op")) {
                        Operation operation = new Operation();
                        operation.setIndex(n.substring(2));
                        JSONObject obj = item.optJSONObject("obj");
                        if (obj != null) {
                            operation.setJson(obj);
                            JSONArray names = obj.names();
                            // The type comes from the payload's first key. An unknown key converts
                            // to null, which setOperationType ignores, so the name stays unset.
                            if (names != null && names.length() > 0) {
                                operation.setOperationType(operation.convertJsonFieldToType(names.optString(0)));
                            }
                        }
                        operation.setPosition(i + 1);
                        operation.setDescription(item.optString("d"));
                        flows.add(operation);
                    } else {
                        Judge judge = new Judge();
                        judge.setIndex(n.substring(3));
                        judge.setCondition(item.optJSONObject("ju"));
                        if (n.startsWith("swt")) {
                            judge.setOutStep(true);
                        }
                        judge.setPosition(i + 1);
                        judge.setDescription(item.optString("d"));
                        flows.add(judge);
                    }
                }
                // Second pass: every node now exists, so references can be resolved. Each lookup
                // scans the whole list and takes the first node whose current getJSONField equals
                // the reference string; an unmatched reference leaves the link null.
                for (int i = 0; i < a.length(); i++) {
                    JSONObject item = a.optJSONObject(i);
                    String n = item.optString("n");
                    if (n.startsWith("step") || n.startsWith("op")) {
                        String p = item.optString("p");
                        if (!TextUtils.isEmpty(p)) {
                            for (Flow flow : flows) {
                                if (flow.getJSONField().equals(p)) {
                                    // For a step or operation, "p" becomes next.
                                    flows.get(i + 1).setNext(flow);
                                    break;
                                }
                            }
                        }
                        if (n.startsWith("step")) {
                            Step step = (Step) flows.get(i + 1);
                            JSONArray jsonArray = item.optJSONArray("op");
                            if (jsonArray != null) {
                                for (int k = 0; k < jsonArray.length(); k++) {
                                    for (Flow flow : flows) {
                                        if (flow.getJSONField().equals(jsonArray.optString(k))) {
                                            // Setting the step changes an operation child's
                                            // getJSONField, because Operation.getIndex then
                                            // derives the index from the step's index and the
                                            // child's place in contains.
                                            if (flow.getType() == FlowType.OPERATION) {
                                                ((Operation) flow).setStep(step);
                                            } else if (flow.getType() == FlowType.JUDGE) {
                                                ((Judge) flow).setStep(step);
                                            }
                                            step.add(flow);
                                            break;
                                        }
                                    }
                                }
                            }
                            // "s" marks the child where the step starts.
                            String s = item.optString("s");
                            if (!TextUtils.isEmpty(s)) {
                                for (Flow flow : flows) {
                                    if (flow.getJSONField().equals(s)) {
                                        step.setFirst(flow);
                                        break;
                                    }
                                }
                            }
                        }
                    } else {
                        String r = item.optString("r");
                        String w = item.optString("w");
                        // "r" sets the yes branch, which is stored in next, and "w" sets the no
                        // branch. The scan stops once both branches are set.
                        Judge judge = (Judge) flows.get(i + 1);
                       for(Flow flow : flows){
                            if (!TextUtils.isEmpty(r) && flow.getJSONField().equals(r)) {
                                judge.setYes(flow);
                            }
                            if (!TextUtils.isEmpty(w) && flow.getJSONField().equals(w)) {
                                judge.setNo(flow);
                            }
                            if (judge.getNo() != null && judge.getYes() != null) {
                                break;
                            }
                        }
                    }
                }
                // Finally the top-level "s" links the start node to its successor.
                String s = object.optString("s");
                if (!TextUtils.isEmpty(s)) {
                    for (Flow flow : flows) {
                        if (flow.getJSONField().equals(s)) {
                            start.setNext(flow);
                            break;
                        }
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return flows;
    }

    /**
     * START marks the head node that parseJSON creates itself and that has no JSON key.
     */
    public enum FlowType {
        STEP,
        OPERATION,
        JUDGE,
        START
    }
}
