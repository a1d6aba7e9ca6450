/*
 * Stand-in for React Native's native maps under Robolectric: Arguments.createMap() builds a
 * WritableNativeMap, which needs React Native's native library, absent on a JVM. This shadow
 * returns React Native's own Java map instead, as React Native advises for unit tests.
 */
package stubs

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.WritableMap

import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(Arguments::class)
class ShadowArguments {
    companion object {
        @JvmStatic
        @Implementation
        fun createMap(): WritableMap = JavaOnlyMap()
    }
}
