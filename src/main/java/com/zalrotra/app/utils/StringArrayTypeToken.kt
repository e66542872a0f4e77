/*
 * Carries the Array<String> type to Gson for parsing JSON string arrays.
 */
package com.zalrotra.app.utils

import com.google.gson.reflect.TypeToken

class StringArrayTypeToken : TypeToken<Array<String>>()
