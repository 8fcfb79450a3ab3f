package com.telmelio.servihogar.model.ui;

/**
 * The values of a crm.claim write that changes only the resolution.
 */
public class ClaimResolutionModel {

    private String resolution;

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }
}
