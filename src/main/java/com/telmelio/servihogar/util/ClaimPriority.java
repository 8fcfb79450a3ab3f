package com.telmelio.servihogar.util;

/**
 * The texts of the claim priorities 1 (most urgent) to 5.
 */
public class ClaimPriority {

    private static final String[] NAMES = {"Muy alta", "Alta", "Normal", "Baja", "Muy baja"};

    private static ClaimPriority instance;

    private ClaimPriority() {
    }

    public static ClaimPriority getInstance() {
        if (instance == null) {
            instance = new ClaimPriority();
        }
        return instance;
    }

    /**
     * The text of the priority; "" for an unknown one.
     */
    public String getById(int id) {
        return (id >= 1 && id <= NAMES.length) ? NAMES[id - 1] : "";
    }
}
