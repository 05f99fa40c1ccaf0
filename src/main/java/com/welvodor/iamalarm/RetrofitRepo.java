/*
 * Response body for both RetrofitService calls: a version string and a Content list, read through
 * getters.
 */
package com.welvodor.iamalarm;

import com.welvodor.iamalarm.Elements.Content;

import java.util.List;

public class RetrofitRepo {

    String version;
    List<Content> contents;

    public String getVersion() {
        return version;
    }

    public List<Content> getContents() {
        return contents;
    }
}
