/*
 * Volley error listener that ignores every failure, leaving current data unchanged.
 */
package com.dalneno.eurovision_spain

import com.android.volley.Response
import com.android.volley.VolleyError

object NoOpErrorListener : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError?) {}
}
