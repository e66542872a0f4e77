/*
 * Declares a memberless singleton object that holds no state or behaviour.
 */
package com.zalrotra.app.operations

object AssetsDownload
