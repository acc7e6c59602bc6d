/*
 * Nested response shapes for a pre-submit step. Each response class takes int s and string m from
 * ResponseBase and differs only in d, which is a D1, a list of Act, or a list of D1110. A D1110
 * pairs an Act with a Node. Node and HandlerNode each hold a handler list and a list of
 * HandlerNodes, which forms a tree whose leaves are Handler entries with user and organization
 * fields.
 */
package com.evrovan.xiaop_android.business.mywork;

import java.util.ArrayList;

public class TodoPresubmitBean {
    /**
     * ResponseBase is package-private, but its public fields can still be reached through the
     * public subclasses.
     */
    static class ResponseBase {
        public int s;
        public String m;
    }

    public static class Response1 extends ResponseBase {
        public D1 d;
    }

    public static class Response100 extends ResponseBase {
        public ArrayList<Act> d;
    }

    public static class Response1110 extends ResponseBase {
        public ArrayList<D1110> d;
    }

    public static class D1 {
        public ArrayList<Act> acts;
        /**
         * A list of handler lists, not a flat list.
         */
        public ArrayList<ArrayList<Handler>> handlers;
    }

    public static class Act {
        public String act_name;
        public String act_title;
        public HandlerRule handlerRule;
    }

    public static class HandlerRule {
        public int handle_type;
    }

    public static class D1110 {
        public Act act;
        public Node node;
    }

    public static class Node {
        public ArrayList<HandlerNode> handlerNodeList;
        public ArrayList<Handler> handlerList;
        public String nodeName;
        public int node_base_on;
    }

    public static class HandlerNode {
        public String nodeId;
        public String nodeName;
        /**
         * Recursive field, so a node can hold child nodes to any depth.
         */
        public ArrayList<HandlerNode> handlerNodeList;
        public ArrayList<Handler> handlerList;
    }

    public static class Handler {
        public String uid;
        public String name;
        public String handlerType;
        public String orgCode;
        public String orgName;
        public String orgFullName;
    }
}
