/*
 * Lets ShareHelper2 send a share either to the system sheet or to the WeChat SDK, passing the
 * server's type and context along.
 */
package app.core.callback;

/**
 * Told by ShareHelper2 how the server wants a share done: by the system share sheet or by the
 * WeChat SDK.
 */
public interface ShareCallback {
    void onShareSystemJarCall(String shareType, String shareContext);

    void onShareWxJarCall(String shareType, String target, String title, String desc, String imageUrl, String shareContext);
}
