/*
 * Author details for an article; with GsonFactory's naming policy each camelCase field is read
 * from its snake_case key, e.g. displayName from display_name.
 */
package com.velvera.toolkit.networking.model.spicerack;

public class Byline {

    public String avatar;

    public String bio;

    public String id;

    public String descriptionId;

    public String descriptionVisual;

    public String displayName;

    public String username;

    public String title;

    public String facebookPageUrl;

    public String twitterPageUrl;

    public String email;
}
