package com.selvirel.video.qkdbase.widget.dialog.base;

/**
 * A condition a queued dialog must meet before it is shown; a dialog without one returns null.
 */
public interface DialogConstraintImp {
}
