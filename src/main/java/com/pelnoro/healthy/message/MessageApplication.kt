/*
 * Application subclass with no overrides, so it adds no startup behavior.
 */
package com.pelnoro.healthy.message

import android.app.Application

class MessageApplication : Application()
