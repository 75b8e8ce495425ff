// Stand-in for the JChat UI module's conversation-click gate (jiguang.chat.controller.OnBeforeItemClickListener): onBeforeClick decides whether a conversation opens, toCallback runs when it does not.
package jiguang.chat.controller;

public interface OnBeforeItemClickListener {
    boolean onBeforeClick();

    void toCallback();
}
