// Stand-in for the unserved AgentWeb library (com.just.agentweb): the UI controller whose hooks
// the stand-in calls when a page starts and finishes loading.
package com.just.agentweb

open class AgentWebUIControllerImplBase {
    open fun onLoading(url: String?) {}

    open fun onCancelLoading() {}
}
