/*
 * A flow node for a condition check with two exits: the yes exit lives in the inherited next link
 * and the no exit in its own field. Flow's generateJSON and parseJSON write and read back the
 * condition JSON and the swt/swo choice.
 */
package ink.ei.assistant.dao.ppid;

import org.json.JSONObject;

public class Judge extends Flow{
    //字段前缀用swt还是swo
    private boolean outStep = false;
    //条件
    private JSONObject condition;

    //no
    private Flow no;
    //yes
    public Flow getYes() {
        return getNext();
    }

    public void setYes(Flow yes) {
        setNext(yes);
    }

    public Judge() {
        setType(FlowType.JUDGE);
        setName("条件判断");
    }

    public Flow getNo() {
        return no;
    }

    public void setNo(Flow no) {
        this.no = no;
    }

    public boolean isOutStep() {
        return outStep;
    }

    public void setOutStep(boolean outStep) {
        this.outStep = outStep;
    }

    public JSONObject getCondition() {
        return condition;
    }

    public void setCondition(JSONObject condition) {
        this.condition = condition;
    }

    private Step step;

    public Step getStep() {
        return step;
    }

    public void setStep(Step step) {
        this.step = step;
    }
}
