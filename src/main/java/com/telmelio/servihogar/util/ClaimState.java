package com.telmelio.servihogar.util;

/**
 * The claim states as the server codes them, in the order of the backend stages: the stage id is
 * the position plus one. DONE_AND_SIGN is a choice of the app: it is sent as DONE with a
 * signature.
 */
public class ClaimState {

    public static final String IN_PROGRESS = "open";
    public static final String DONE = "done";
    public static final String DONE_AND_SIGN = "done_sign";

    private static final String[] STATES = {"draft", IN_PROGRESS, "pending", DONE, DONE_AND_SIGN};

    public static String[] toArray() {
        return STATES.clone();
    }

    /**
     * The position of the state; 0 for an unknown or empty one.
     */
    public static int getPositionByName(String name) {
        for (int i = 0; i < STATES.length; i++) {
            if (STATES[i].equals(name)) {
                return i;
            }
        }
        return 0;
    }

    public static String getNameByPosition(int position) {
        return STATES[position];
    }
}
