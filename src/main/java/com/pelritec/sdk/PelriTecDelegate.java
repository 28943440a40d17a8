/*
 * Holds CommonResult, the callback PelriTecCore uses to report a reply's code and message plus a
 * Bundle of returned fields.
 */
package com.pelritec.sdk;

import android.os.Bundle;

import com.pelritec.sdk.model.PelriTecResult;

public class PelriTecDelegate {
    /**
     * 请求结果回调，info 不为 null
     */
    public interface CommonResult {
        void onComplete(PelriTecResult result, Bundle info);
    }
}
