package com.welvodor.iamalarm.Elements;

/**
 * One notice of the notice server; Gson fills the fields from the "contents" list.
 */
public class Content {

    String title;
    String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
