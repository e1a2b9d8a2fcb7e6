/*
 * Holds two public Integer fields, num and minDist, both set by the constructor.
 */
package ink.ei.assistant.dao;

public class Node {
    public Integer num;
    public Integer minDist;


    public Node(Integer num, Integer minDist) {
        this.num = num;
        this.minDist = minDist;
    }
}
