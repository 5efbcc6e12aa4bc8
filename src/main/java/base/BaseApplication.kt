package base

import android.app.Application

/** Base of the app's Application class; the app needs nothing beyond [Application]. */
open class BaseApplication : Application()
