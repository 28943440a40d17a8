/*
 * SGHttpClient.postAsync calls this once per request, on its worker thread, with an empty body on
 * failure.
 */
package com.pelritec.game.interf;

import com.pelritec.sdk.net.SGResponseJson;

public interface SGHttpRequestDelegate {
    void onComplete(SGResponseJson response);
}
