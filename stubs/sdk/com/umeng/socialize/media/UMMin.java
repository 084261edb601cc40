// Stand-in for UMeng share (not served here): a WeChat mini program to share.
package com.umeng.socialize.media;

public class UMMin {
    private final String webpageUrl;
    private String title;
    private String description;
    private String userName;
    private String path;
    private UMImage thumb;

    public UMMin(String webpageUrl) {
        this.webpageUrl = webpageUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }
}
