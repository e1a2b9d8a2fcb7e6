package ink.ei.assistant.dao.ppid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class OperationTest {
    @Test
    public void everyTypeHasItsOwnFieldThatReadsBackAsTheType() {
        Set<String> fields = new HashSet<>();
        Set<String> names = new HashSet<>();
        for (Operation.OperationType type : Operation.OperationType.values()) {
            Operation operation = new Operation();
            operation.setOperationType(type);
            String field = operation.convertTypeToJsonField();
            assertNotEquals(type.name(), "", field);
            assertEquals(type.name(), type, operation.convertJsonFieldToType(field));
            fields.add(field);
            names.add(operation.getName());
        }
        assertEquals(Operation.OperationType.values().length, fields.size());
        assertEquals(Operation.OperationType.values().length, names.size());
    }

    @Test
    public void unknownFieldKeepsTheTypeAndName() {
        Operation operation = new Operation();
        operation.setIndex("2.1");
        assertNull(operation.convertJsonFieldToType("nope"));
        operation.setOperationType(operation.convertJsonFieldToType("nope"));
        assertNull(operation.getOperationType());
        operation.setOperationType(Operation.OperationType.TIP);
        operation.setOperationType(operation.convertJsonFieldToType("nope"));
        assertEquals(Operation.OperationType.TIP, operation.getOperationType());
        assertEquals("提示操作2.1", operation.getName());
    }
}
