/*
 * One list row: value is the number, URL or HTML acted on, icon a drawable name, action the shown
 * label.
 */
package com.daltavik.bookingtool;

public class Options {
    public String value;
    public String icon;
    public String action;
    public int actionID;

    public Options (String value, String icon, String action, int actionID) {
        this.value = value;
        this.icon = icon;
        this.action = action;
        this.actionID = actionID;
    }
}
