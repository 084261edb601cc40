/*
 * Response base typed to String that only forwards transport errors to errorResponse and has no
 * body parsing of its own.
 */
package com.pelnoro.healthy.http.response;

import com.elmetro.appnetmodule.INetResponse;
import com.elmetro.appnetmodule.http.HttpResponse;

public abstract class EmptyNetResponse extends HttpResponse implements INetResponse<String> {

    @Override
    public void error(int nErrNo, String strErr) {
        errorResponse(nErrNo, strErr);
    }
}
