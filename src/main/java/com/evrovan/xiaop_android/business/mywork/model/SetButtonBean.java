/*
 * Button setup requested by the page through XiaopTodoAPI.setButtons and posted as event code 1.
 * It holds a list of decision buttons, each with text, color and callback, plus operations and
 * addOpinion as plain strings. Any field missing from the JSON stays null.
 */
package com.evrovan.xiaop_android.business.mywork.model;

import java.util.List;

public class SetButtonBean {


    private List<DecisionItem> decisions;
    private String operations;
    private String addOpinion;

    public List<DecisionItem> getDecisions() {
        return decisions;
    }

    public void setDecisions(List<DecisionItem> decisions) {
        this.decisions = decisions;
    }

    public String getOperations() {
        return operations;
    }

    public void setOperations(String operations) {
        this.operations = operations;
    }

    public String getAddOpinion() {
        return addOpinion;
    }

    public void setAddOpinion(String addOpinion) {
        this.addOpinion = addOpinion;
    }

    /**
     * Declared static, so it can be created without an enclosing SetButtonBean, for example by a
     * deserializer.
     */
    public static class DecisionItem{

        private String text;
        private String color;
        /**
         * The callback string identifies which page action the button fires, and it is passed back
         * as given.
         */
        private String callback;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public String getCallback() {
            return callback;
        }

        public void setCallback(String callback) {
            this.callback = callback;
        }
    }
}
