package ink.ei.assistant.dao.ppid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class FlowTest {
    private static Operation operation(Step step, String key, String obj, String description) throws Exception {
        Operation operation = new Operation();
        operation.setOperationType(operation.convertJsonFieldToType(key));
        operation.setJson(new JSONObject().put(key, new JSONObject(obj)));
        operation.setDescription(description);
        operation.setStep(step);
        step.add(operation);
        return operation;
    }

    /**
     * START → step1 [click → judge in step: yes step2, no back to click] → step2 [sleep]
     * → judge outside steps (yes step1).
     */
    @Test
    public void generatedJsonParsesBackToTheSameChart() throws Exception {
        Flow start = new Flow();
        start.setType(Flow.FlowType.START);
        start.setName("开始");
        Step step1 = new Step();
        step1.setIndex("1");
        step1.setDescription("打开首页");
        Operation click = operation(step1, "ck", "{\"type\":0}", "点按钮");
        Judge inStep = new Judge();
        inStep.setIndex("1");
        inStep.setDescription("找到了");
        inStep.setCondition(new JSONObject("{\"tlc\":{\"t\":\"确定\",\"w\":1,\"s\":0}}"));
        inStep.setStep(step1);
        step1.add(inStep);
        step1.setFirst(click);
        Step step2 = new Step();
        step2.setIndex("2");
        step2.setDescription("等待");
        Operation sleep = operation(step2, "sp", "{\"t\":3}", "三秒");
        step2.setFirst(sleep);
        Judge outStep = new Judge();
        outStep.setIndex("2");
        outStep.setOutStep(true);
        outStep.setDescription("再来");
        outStep.setCondition(new JSONObject("{\"comp\":{\"type\":1,\"a\":\"$n\",\"b\":\"3\"}}"));
        start.setNext(step1);
        click.setNext(inStep);
        inStep.setYes(step2);
        inStep.setNo(click);
        step1.setNext(step2);
        step2.setNext(outStep);
        outStep.setYes(step1);
        ArrayList<Flow> flows = new ArrayList<>();
        for (Flow flow : new Flow[]{start, step1, click, inStep, step2, sleep, outStep}) {
            flow.setPosition(flows.size());
            flows.add(flow);
        }

        String json = Flow.generateJSON(flows, "app1", 7);
        JSONObject object = new JSONObject(json);
        assertEquals("step1", object.getString("s"));
        assertEquals("{\"aid\":\"app1\",\"pid\":7}", object.getJSONObject("start").toString());

        ArrayList<Flow> parsed = Flow.parseJSON(json);
        assertEquals(json, Flow.generateJSON(parsed, "app1", 7));
        assertEquals(flows.size(), parsed.size());
        for (int i = 0; i < flows.size(); i++) {
            assertEquals(flows.get(i).getType(), parsed.get(i).getType());
            assertEquals(i, parsed.get(i).getPosition());
            assertEquals(flows.get(i).toString(), parsed.get(i).toString());
        }
        Step step1b = (Step) parsed.get(1);
        Operation clickB = (Operation) parsed.get(2);
        Judge inStepB = (Judge) parsed.get(3);
        Judge outStepB = (Judge) parsed.get(6);
        assertSame(step1b, parsed.get(0).getNext());
        assertSame(clickB, step1b.getFirst());
        assertEquals(2, step1b.getContains().size());
        assertSame(step1b, clickB.getStep());
        assertSame(step1b, inStepB.getStep());
        assertEquals(Operation.OperationType.CLICK, clickB.getOperationType());
        assertEquals(Operation.OperationType.SLEEP, ((Operation) parsed.get(5)).getOperationType());
        assertSame(inStepB, clickB.getNext());
        assertSame(parsed.get(4), inStepB.getYes());
        assertSame(clickB, inStepB.getNo());
        assertFalse(inStepB.isOutStep());
        assertTrue(outStepB.isOutStep());
        assertSame(step1b, outStepB.getYes());
        assertEquals("确定", inStepB.getCondition().getJSONObject("tlc").getString("t"));
    }

    @Test
    public void emptyOrBrokenJsonGivesJustStart() {
        for (String json : new String[]{null, "", "{\"s\":\"step1\"}", "null"}) {
            ArrayList<Flow> parsed = Flow.parseJSON(json);
            assertEquals(json, 1, parsed.size());
            assertEquals(json, Flow.FlowType.START, parsed.get(0).getType());
        }
    }
}
