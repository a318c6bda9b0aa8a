package com.selvirel.video.qkdbase.event;

/**
 * Posted when the home screen switches between list (1) and video detail (2) mode.
 */
public class ListDetailSwitchEvent {

    /**
     * Both fields start at 0, which is neither mode, so set switchState before posting.
     */
    private int switchState;
    private int transLateY;

    public int getSwitchState() {
        return switchState;
    }

    public void setSwitchState(int switchState) {
        this.switchState = switchState;
    }

    public int getTransLateY() {
        return transLateY;
    }

    public void setTransLateY(int transLateY) {
        this.transLateY = transLateY;
    }
}
