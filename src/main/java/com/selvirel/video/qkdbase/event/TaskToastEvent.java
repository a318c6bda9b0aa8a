package com.selvirel.video.qkdbase.event;

/**
 * Asks the main screen to toast a task (reward) message.
 */
public class TaskToastEvent {

    private final String toastMessage;

    /**
     * The message is stored as given; a null or empty message is not filtered here.
     */
    public TaskToastEvent(String toastMessage) {
        this.toastMessage = toastMessage;
    }

    public String getToastMessage() {
        return toastMessage;
    }
}
