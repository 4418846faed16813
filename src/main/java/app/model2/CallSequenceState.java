package app.model2;

import java.util.Stack;

/** A subscription's call states in order since the last idle, and whether the call was incoming. */
public final class CallSequenceState {
    public Stack stateStack;
    public boolean incoming;
    public int lastCallState;
}
