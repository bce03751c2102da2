package com.kwad.sdk.core.response.model;

/** The ad's model. */
public class AdTemplate {
    public String title;
}
